/*
 * An image button that shows its highlighted state by multiplying the image with a highlight color
 * filter; setHighlighted returns the button so calls can be chained. init runs from the
 * constructor, and the circular subclasses override it to replace the background.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.support.ColorResources;
import app.support.DrawableResources;

public class HighlightImageButton extends AppCompatImageButton {

    private boolean highlighted;
    private int highlightColor;

    public HighlightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        if (isInEditMode()) return;
        // Safe before highlightColor is loaded, because the false branch only clears the filter
        // and does not read the color.
        setHighlighted(false);
        setBackgroundResource(DrawableResources.buttonBackground);
        // In edit mode this line is skipped and highlightColor stays 0.
        highlightColor = getResources().getColor(ColorResources.highlight);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public HighlightImageButton setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (isHighlighted()) {
            // MULTIPLY combines each image channel with the color's, so white parts take the
            // highlight color and black parts stay black.
            setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
        } else {
            setColorFilter(null);
        }
        return this;
    }

}
