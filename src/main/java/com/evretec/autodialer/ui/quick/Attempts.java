/*
 * Process-wide holder of two LiveData values shared between phone-state tracking and the dialer
 * screen: the remaining attempt count and the latest action string.
 */
package com.evretec.autodialer.ui.quick;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class Attempts {

    private Attempts() {
        attemptsNum = new MutableLiveData<>();
        action = new MutableLiveData<>();
    }


    static Attempts instance;
    private MutableLiveData<Integer> attemptsNum;
    private MutableLiveData<String> action;

    /**
     * Creates the instance on the first call, and later calls return the same object.
     */
    public static Attempts getInstance() {
        if (instance == null) {
            return instance = new Attempts();
        }
        return instance;
    }

    public LiveData<Integer> getAttempts() {
        return attemptsNum;
    }

    public LiveData<String> getAction() {
        return action;
    }

    /**
     * setValue delivers the value to active observers at once, and it must run on the main thread.
     */
    public void setAction(String action) {
        this.action.setValue(action);
    }
    public void setAttempts(Integer attemptsNum) {
        this.attemptsNum.setValue(attemptsNum);
    }

}
