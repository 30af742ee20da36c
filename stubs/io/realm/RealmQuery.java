// Stand-in for Realm's query (see Realm.java): all stored objects of one class.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final Class<E> clazz;
    private final List<Object> objects;

    RealmQuery(Class<E> clazz, List<Object> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    /**
     * The stored objects of the class, in insertion order.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(objects);
        for (Object object : objects) {
            if (clazz.isInstance(object)) results.add(clazz.cast(object));
        }
        return results;
    }
}
