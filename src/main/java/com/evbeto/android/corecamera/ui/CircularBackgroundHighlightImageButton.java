/*
 * A highlight image button whose background is replaced with a circular drawable after the base
 * setup, except in edit mode.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.support.DrawableResources;

public class CircularBackgroundHighlightImageButton extends HighlightImageButton {

    public CircularBackgroundHighlightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        // The base init sets the standard background first; setting this one afterwards replaces
        // it.
        super.init();
        if (!isInEditMode())
            setBackgroundResource(DrawableResources.circularBackgroundButton);
    }

}
