package com.evretec.autodialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evretec.autodialer.ui.quick.QuickFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as Android does (App, then MainActivity) and closes it after each test, so that
 * no screen of an earlier test still observes the shared attempts. The phone is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final App app = (App) RuntimeEnvironment.getApplication();
    protected final TelephonyManager phone =
            (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected <T extends Fragment> T start(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return screen();
    }

    /** Starts the app with the permissions that it asks for granted, on its first screen. */
    protected <T extends Fragment> T start() {
        return start(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
    }

    /** Selects a bottom navigation item and returns the screen that it shows. */
    protected <T extends Fragment> T show(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(item);
        idle();
        return screen();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen() {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("number", text));
    }

    protected static String number(QuickFragment screen) {
        return screen.numberView.getText().toString();
    }

    /** The next activity that the app started, or null. */
    protected Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The phone picks up and hangs up at once. */
    protected void shortCall() {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    /** Keys, the long press on 0, backspace and the long press on the number, on either keypad. */
    protected void checkKeypad(QuickFragment screen) {
        for (View key : new View[]{screen.button1, screen.button2, screen.button3, screen.button4,
                screen.button5, screen.button6, screen.button7, screen.button8, screen.button9,
                screen.buttonStar, screen.button0, screen.buttonHash}) {
            key.performClick();
        }
        screen.button0.performLongClick();
        assertEquals("123456789*0#+", number(screen));
        screen.backspace.performClick();
        assertEquals("123456789*0#", number(screen));
        // Twelve drops, then one more on the empty number.
        for (int i = 0; i < 13; i++) screen.backspace.performClick();
        assertEquals("", number(screen));
        copy("+15550100");
        screen.numberView.performLongClick();
        assertEquals("+15550100", number(screen));
    }

    /**
     * Calls the number on the screen and ends every call at once: it is dialled as many times as
     * the attempts say, each redial 3 s after the call ends, and then the calling stops.
     */
    protected void checkRedials(QuickFragment screen, int attempts) {
        String number = number(screen);
        screen.callButton.performClick();
        for (int call = 1; call <= attempts; call++) {
            assertEquals("tel:" + number, started().getDataString());
            assertFalse(screen.callButton.isEnabled());
            shortCall();
            after(2999);
            assertNull(started());
            after(1);
        }
        assertNull(started());
        assertTrue(screen.callButton.isEnabled());
    }

    @After
    public void close() {
        if (controller != null) controller.close();
    }
}
