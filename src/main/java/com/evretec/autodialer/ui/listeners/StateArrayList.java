/*
 * Records phone-state items as they are added. When a call goes from off-hook to idle, it sets the
 * shared Attempts action from how long the call lasted: under 11 seconds asks for a redial, and
 * anything longer ends the sequence.
 */
package com.evretec.autodialer.ui.listeners;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.evretec.autodialer.ui.quick.Attempts;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StateArrayList<T extends StateItem> extends ArrayList<T> {

    @Override
    public boolean add(T current) {
        // The check runs only when the list already holds two items, so only the third and later
        // additions are compared with the one before them.
        if (size() > 1) {
            StateItem last = get(size() - 1);
            int currentState = current.getState();
            int lastState = last.getState();
            long currentTime = current.getTime();
            long lastTime = last.getTime();
            if (lastState == TelephonyManager.CALL_STATE_OFFHOOK && currentState == TelephonyManager.CALL_STATE_IDLE) {
                long diffInMs = currentTime - lastTime;
                // toSeconds truncates, so 10,999 ms gives 10 and counts as a short call, while
                // 11,000 ms gives 11 and cancels.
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
        // The item is appended in every case, after the check has looked at the previous last
        // element.
        return super.add(current);


    }
}
