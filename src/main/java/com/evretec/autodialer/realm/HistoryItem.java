/*
 * Realm model for one history entry, which pairs a number string with a date through public fields
 * and getter/setter pairs; RealmDao stores it.
 */
package com.evretec.autodialer.realm;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass
public class HistoryItem implements RealmModel {
    public String number;
    public Date date;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public HistoryItem() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
