// Stand-in for Realm's query results (see Realm.java): a list of what was found, which can delete
// its objects from the Realm they were found in.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    private final List<Object> objects;

    RealmResults(List<Object> objects) {
        this.objects = objects;
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = objects.removeAll(this);
        clear();
        return deleted;
    }
}
