// Stand-in for Realm's annotation of stored classes (see io/realm/Realm.java).
package io.realm.annotations;

public @interface RealmClass {
}
