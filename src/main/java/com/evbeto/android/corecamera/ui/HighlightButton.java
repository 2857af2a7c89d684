/*
 * setHighlighted always updates the flag and the background together, so isHighlighted matches the
 * drawable shown. In edit mode init returns early, leaving both the background and the text color
 * as the XML set them.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import app.support.DrawableResources;

/**
 * Button whose background shows whether it is highlighted.
 *
 * Can be highlighted with setHighlighted.
 */
public class HighlightButton extends Button {

    private boolean highlighted;

    public HighlightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (isInEditMode()) return;
        setHighlighted(false);
        setTextColor(Color.WHITE);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (isHighlighted()) setBackgroundResource(DrawableResources.buttonBackgroundHighlighted);
        else setBackgroundResource(DrawableResources.buttonBackground);
    }

}
