/*
 * Drives the Quick screen through typing, speech input, choosing a SIM on a two-SIM phone, the
 * first call and its history record, redials after short calls, and stopping by cancel or back.
 * Started calls are read as started activities, and call states are set on the phone. The main
 * looper is advanced by hand, so the 3 s redial delay runs when the test chooses.
 */
package com.evretec.autodialer.ui.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.evretec.autodialer.AppTest;
import com.evretec.autodialer.R;
import com.evretec.autodialer.realm.HistoryItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class QuickFragmentTest extends AppTest {

    @Test
    public void keypadTypesTheNumber() {
        checkKeypad(start());
    }

    @Test
    public void speechFillsTheNumberOrToastsWithoutARecogniser() {
        QuickFragment quick = start();
        quick.buttonSpeak.performClick();
        // The speech request is started for a result, and of the results it returns, only the
        // first becomes the number.
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                        new ArrayList<>(List.of("5550100", "5550101"))));
        assertEquals("5550100", number(quick));

        // With activity checking on, nothing resolves the speech intent, so the screen shows the
        // not-supported toast instead of starting it.
        shadowOf(app).checkActivities(true);
        quick.buttonSpeak.performClick();
        assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onTwoSimsTheSimButtonPicksTheSlotAndAccountOfTheCall() {
        // Two SIM slots, each with one enabled phone account, registered in slot order so that
        // list index equals slot.
        shadowOf(phone).setPhoneCount(2);
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        List<PhoneAccountHandle> accounts = new ArrayList<>();
        for (String id : new String[]{"sim1", "sim2"}) {
            PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName(app, "Sim"), id);
            telecom.registerPhoneAccount(PhoneAccount.builder(handle, id)
                    .setIsEnabled(true).build());
            accounts.add(handle);
        }
        QuickFragment quick = start();
        quick.button1.performClick();
        // SIM2 dials on slot 1 and the second account, then SIM1 on slot 0 and the first.
        for (int slot : new int[]{1, 0}) {
            quick.simButton.performClick();
            assertEquals("SIM" + (slot + 1), quick.simButton.getText().toString());
            quick.callButton.performClick();
            Intent call = started();
            // Each call carries the slot in the slot extra, together with the account handle whose
            // index matches that slot.
            assertEquals(slot, call.getIntExtra("com.android.phone.extra.slot", -1));
            assertEquals(accounts.get(slot),
                    call.getParcelableExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE"));
            // Cancelling ends the calling, so the next click on call can dial again.
            quick.cancelCalling();
        }
    }

    @Test
    public void callRecordsTheNumberShowsTheAttemptsAndDials() {
        QuickFragment quick = start();
        quick.callButton.performClick();
        // With no number typed, pressing call starts nothing.
        assertNull(started());
        // On a one-SIM phone, a click on the SIM button shows SIM1.
        quick.simButton.performClick();
        assertEquals("SIM1", quick.simButton.getText().toString());
        quick.button5.performClick();
        quick.buttonHash.performClick();
        quick.callButton.performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("5#", call.getData().getSchemeSpecificPart());
        // The short "slot" extra holds 0 for SIM1.
        assertEquals(0, call.getIntExtra("slot", -1));
        // Dialling registers the app's call-state listener with the phone.
        assertSame(app.getCallStateListener(), shadowOf(phone).getListener());
        // The first dial uses one of the ten attempts, so the view shows 9 left.
        assertEquals(app.getString(R.string.attempts_left) + " 9", quick.attemptsView.getText().toString());
        assertFalse(quick.callButton.isEnabled());
        // The looper runs first so that the history list is up to date. Its newest item is the
        // last one.
        idle();
        List<HistoryItem> history = quick.dashboardViewModel.getHistoryItems().getValue();
        assertEquals("5#", history.get(history.size() - 1).getNumber());
    }

    @Test
    public void shortCallsRedialUntilNoAttemptsAreLeft() {
        QuickFragment quick = start();
        quick.button7.performClick();
        checkRedials(quick, 10);
        // When the attempts run out, the calling dialog is gone as well.
        assertNull(quick.alertDialog);
    }

    @Test
    public void cancelOrBackStopsTheCallingAtOnce() {
        QuickFragment quick = start();
        quick.button7.performClick();
        quick.callButton.performClick();
        started();
        // The short call ends before the cancel, and the cancel must still drop the pending
        // redial.
        shortCall();
        cancel(quick);
        after(3000);
        assertNull(started());
        assertNull(quick.alertDialog);
        assertTrue(quick.callButton.isEnabled());

        quick.callButton.performClick();
        started();
        // Back on the dialog stops the calling just as cancel does, so a short call afterwards
        // brings no redial.
        quick.alertDialog.onBackPressed();
        idle();
        shortCall();
        after(3000);
        assertNull(started());
        assertTrue(quick.callButton.isEnabled());
    }

    @Test
    public void aSecondCallingRedialsOncePerShortCall() {
        QuickFragment quick = start();
        quick.button7.performClick();
        // A calling that is cancelled and then started again must still give exactly one redial
        // per short call, 3 s after it, and no second one.
        quick.callButton.performClick();
        cancel(quick);
        started();
        quick.callButton.performClick();
        started();
        shortCall();
        after(3000);
        assertEquals("tel:7", started().getDataString());
        assertNull(started());
    }

    private static void cancel(QuickFragment quick) {
        // The calling dialog must be showing, since its cancel button is looked up in it.
        quick.alertDialog.findViewById(R.id.button_cancel).performClick();
    }
}
