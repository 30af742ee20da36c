/*
 * Keeps one Realm instance open for the life of the view model and publishes all stored history
 * items through a LiveData. The constructor loads the items once, and onChange reloads them.
 */
package com.evretec.autodialer.ui.history;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evretec.autodialer.realm.HistoryItem;
import com.evretec.autodialer.realm.OnChangeListener;
import com.evretec.autodialer.realm.RealmDao;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class DashboardViewModel extends ViewModel implements OnChangeListener {

    private MutableLiveData<List<HistoryItem>> items;
    private RealmDao realmDao;

    /**
     * Opened when the view model is built and closed in onCleared, so the DAO from getDao and any
     * results read through it must not be used after the view model is cleared.
     */
    private Realm mDb = Realm.getInstance(mRealmConfiguration);

    @Override
    protected void onCleared() {
        mDb.close();
        super.onCleared();
    }

    public RealmDao getDao() {
        // Built on first use with this view model as its change listener, then reused on later
        // calls.
        return realmDao == null ? realmDao = new RealmDao(mDb, this) : realmDao;
    }

    public DashboardViewModel() {
        items = new MutableLiveData<>();
        onChange();
    }

    public MutableLiveData<List<HistoryItem>> getHistoryItems() {
        return items;
    }

    @Override
    public void onChange() {
        RealmResults<HistoryItem> results = mDb.where(HistoryItem.class).findAll();
        // An empty result is never posted, so observers keep whatever list they last received.
        if (!results.isEmpty()) {
            items.postValue(results);
        }

    }

}
