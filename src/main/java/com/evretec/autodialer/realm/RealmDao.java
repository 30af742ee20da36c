/*
 * Writes history entries through the Realm handed in by the caller and notifies the listener after
 * every committed transaction.
 */
package com.evretec.autodialer.realm;

import io.realm.Realm;

public class RealmDao {
    private Realm mRealm;
    private OnChangeListener onChangeListener;

    public RealmDao(Realm mRealm, OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
        this.mRealm = mRealm;

    }

    public void addHistoryItem(HistoryItem item) {
        // More than 400 stored entries wipes the table before the insert. For example, 401 entries
        // become 1, and onChange then fires twice, once from deleteAll and once here.
        if (mRealm.where(HistoryItem.class).findAll().size() > 400) deleteAll();
        mRealm.beginTransaction();
        mRealm.insert(item);
        mRealm.commitTransaction();
        onChangeListener.onChange();
    }

    public void deleteAll() {
        mRealm.beginTransaction();
        mRealm.where(HistoryItem.class).findAll().deleteAllFromRealm();
        mRealm.commitTransaction();
        onChangeListener.onChange();
    }

}
