/*
 * A highlight image button that replaces the standard background with a circular button drawable
 * after the base setup, except in edit mode.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;

import app.support.DrawableResources;

public class CircularHighlightImageButton extends HighlightImageButton {

    public CircularHighlightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        if (!isInEditMode())
            setBackgroundResource(DrawableResources.circularButton);
    }

}
