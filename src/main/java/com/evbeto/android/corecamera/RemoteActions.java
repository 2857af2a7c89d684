package com.evbeto.android.corecamera;

import app.support.CaptureListener;

/**
 * Actions requested from outside the camera screen (codes 100-105 shutter, focus, grid and crop
 * guides; 200-203 RAW shots and settings), handed to the listener the screen sets.
 */
public class RemoteActions {
    private CaptureListener listener;

    public void setOnActionListener(CaptureListener listener) {
        this.listener = listener;
    }

    /** Delivers one action code; without a listener the action is dropped. */
    public void perform(int action) {
        if (listener != null) {
            listener.onStateChanged(action);
        }
    }
}
