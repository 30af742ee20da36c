/*
 * An ArrayList that checks, on each add, whether a call went from off-hook to idle, and reports
 * the outcome through Attempts. A call that stayed off-hook for under 11 seconds sets the action
 * "dial"; a longer one sets "cancel".
 */
package com.evretec.autodialer.ui.listeners;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.evretec.autodialer.ui.quick.Attempts;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The type parameter is named StateItem and hides the class of that name, so elements are cast to
 * the fully qualified class to read their state and time.
 */
public class StateArrayList<StateItem> extends ArrayList<StateItem> {

    @Override
    public boolean add(StateItem stateItem) {
        // Runs only once two items are already stored, so the first two items added never trigger
        // an action.
        if (size() > 1) {
            com.evretec.autodialer.ui.listeners.StateItem current = (com.evretec.autodialer.ui.listeners.StateItem) stateItem;
            com.evretec.autodialer.ui.listeners.StateItem last = (com.evretec.autodialer.ui.listeners.StateItem) get(size() - 1);
            int currentState = current.getState();
            int lastState = last.getState();
            long currentTime = current.getTime();
            long lastTime = last.getTime();
            if (lastState == TelephonyManager.CALL_STATE_OFFHOOK && currentState == TelephonyManager.CALL_STATE_IDLE) {
                long diffInMs = currentTime - lastTime;
                // toSeconds truncates. For example, 10999 ms gives 10, which dials again, while
                // 11000 ms gives 11, which cancels.
                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMs);
                Log.d("syr diffInSec", "" + diffInSec);

                if (diffInSec < 11) {
                    // call failed
                    Attempts.getInstance().setAction("dial");
                } else {
                    Attempts.getInstance().setAction("cancel");
                }

            }
        }
        return super.add(stateItem);


    }
}
