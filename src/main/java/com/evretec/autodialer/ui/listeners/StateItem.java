package com.evretec.autodialer.ui.listeners;

/**
 * One call-state change: the TelephonyManager state and the time it was seen, in milliseconds.
 */
public class StateItem {
    private final int state;
    private final long time;

    public StateItem(int state, long time) {
        this.state = state;
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }
}
