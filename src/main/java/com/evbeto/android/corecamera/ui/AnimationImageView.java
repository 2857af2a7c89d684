/*
 * An image view that starts its drawable's frame animation on creation when the drawable is an
 * AnimationDrawable; startDrawableAnimation can be called again after the drawable changes.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

public class AnimationImageView extends androidx.appcompat.widget.AppCompatImageView {

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startDrawableAnimation();
    }

    public void startDrawableAnimation() {
        if (getDrawable() instanceof AnimationDrawable) ((AnimationDrawable) getDrawable()).start();
    }


}
