/*
 * Records each phone call-state change, stamped with the current time in milliseconds, into a
 * StateArrayList. That list's add method decides from the successive states whether to redial or
 * stop.
 */
package com.evretec.autodialer.ui.listeners;

import android.telephony.PhoneStateListener;
import android.util.Log;

import java.util.Calendar;

public class CallStateListener extends PhoneStateListener {

    StateArrayList<StateItem> list;
    String number;

    public CallStateListener(String number) {
        this.number = number;
        list = new StateArrayList<>();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.e("syr", "CallStateListener onCallStateChanged state: " + state);
        list.add(new StateItem(state, Calendar.getInstance().getTime().getTime()));
    }
}
