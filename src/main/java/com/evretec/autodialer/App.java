package com.evretec.autodialer;

import android.app.Application;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evretec.autodialer.ui.listeners.CallStateListener;

public class App extends Application {
    private static App instance;

    public CallStateListener getCallStateListener() {
        return callStateListener;
    }

    private CallStateListener callStateListener;

    /**
     * Runs when the system creates the application object; until then getContext returns null.
     */
    public App() {
        instance = this;
    }

    public static App getContext() {
        return instance;
    }

    TelephonyManager tm;

    /**
     * Each call replaces the stored listener with a new one for phoneNumber and registers it for
     * call-state changes only; the replaced one stops listening.
     */
    public void listen(String phoneNumber) {
        tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (callStateListener != null) tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        callStateListener = new CallStateListener(phoneNumber);
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
