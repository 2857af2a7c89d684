package com.evbeto.android.cameraengine.ui.overlays;

import android.content.Context;

/**
 * The self-timer's seconds left, drawn as a big number in the middle of the preview; 0 hides it.
 */
public class CountdownOverlay extends NumberOverlay {

    public CountdownOverlay(Context context) {
        super(context);
    }

    public void setCount(int count) {
        setNumber(count);
    }
}
