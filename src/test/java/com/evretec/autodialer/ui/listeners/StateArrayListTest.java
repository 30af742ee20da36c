/*
 * Checks how the call-state list judges an ended call. When the time from off-hook to idle is at
 * least 11 s, the shared Attempts action becomes cancel, and when it is shorter it becomes dial.
 * The second test shows that a lasting call stops the calling on both dialling screens.
 */
package com.evretec.autodialer.ui.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.evretec.autodialer.AppTest;
import com.evretec.autodialer.R;
import com.evretec.autodialer.ui.quick.Attempts;
import com.evretec.autodialer.ui.quick.QuickFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StateArrayListTest extends AppTest {

    /** A call that the phone picks up at 0 ms and hangs up after the given time. */
    private static String call(StateArrayList<StateItem> states, long millis) {
        states.add(new StateItem(TelephonyManager.CALL_STATE_OFFHOOK, 0));
        states.add(new StateItem(TelephonyManager.CALL_STATE_IDLE, millis));
        // Adding the states is what triggers the decision, and the result is read back from the
        // shared Attempts action.
        return Attempts.getInstance().getAction().getValue();
    }

    @Test
    public void aCallOfElevenSecondsOrMoreCountsAsLasting() {
        StateArrayList<StateItem> states = new StateArrayList<>();
        states.add(new StateItem(TelephonyManager.CALL_STATE_IDLE, 0));
        // The first state is idle, and the action is reset so that no value is left over from an
        // earlier test.
        Attempts.getInstance().setAction(null);
        // 10,999 ms is one below the limit and leads to a redial. 11,000 ms is exactly the limit
        // and stops the calling.
        assertEquals("dial", call(states, 10_999));
        assertEquals("cancel", call(states, 11_000));
    }

    @Test
    public void aLastingCallStopsTheCallingOnEitherScreen() {
        start();
        for (int screen : new int[]{R.id.navigation_quick_auto_call, R.id.navigation_custom_auto_call}) {
            QuickFragment dialer = show(screen);
            dialer.button7.performClick();
            dialer.callButton.performClick();
            started();
            // The lasting call goes into the app's own listener list. So no redial comes 3 s
            // later, the dialog is closed and the call button is enabled again.
            call(app.getCallStateListener().list, 11_000);
            after(3000);
            assertNull(started());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(dialer.callButton.isEnabled());
        }
    }
}
