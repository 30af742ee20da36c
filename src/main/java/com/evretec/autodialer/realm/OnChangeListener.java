/*
 * Defines the callback RealmDao fires after each committed write, and holds the Realm
 * configuration that MainActivity makes the default.
 */
package com.evretec.autodialer.realm;

import io.realm.RealmConfiguration;

public interface OnChangeListener {

    public static RealmConfiguration mRealmConfiguration = new RealmConfiguration.Builder()
            .name("masksDB.realm")
            .deleteRealmIfMigrationNeeded()
            .build();


    public void onChange();
}
