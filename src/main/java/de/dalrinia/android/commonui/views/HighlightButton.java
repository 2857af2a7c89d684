/*
 * Button whose background swaps between two drawables with its highlighted state, starting
 * unhighlighted with white text; in the layout editor neither is applied, and the layout's own
 * settings stay.
 */
package de.dalrinia.android.commonui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import widget.Highlightable;

import res.DrawableIds;

public class HighlightButton extends AppCompatButton implements Highlightable {

    public HighlightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean highlighted;

    private void init() {
        if (!isInEditMode()) {
            setHighlighted(false);
            // -1 is the color int with every channel at 255, which is opaque white.
            setTextColor(-1);
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if(isHighlighted()) {
            setBackgroundResource(DrawableIds.highlightedButtonBackground);
        } else {
            setBackgroundResource(DrawableIds.buttonBackground);
        }
    }
}
