/*
 * Puts one circular background drawable behind a HistogramButton and keeps it a centered square by
 * rebuilding its inset on each non-square resize, then reapplying the padding recorded at init.
 * Highlighting multiplies the image by a resource color, and clearing it removes the filter.
 * Outside the layout editor, init must run before the first size change, since onSizeChanged uses
 * the drawable and padding that init sets up.
 */
package de.dalrinia.android.commonui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

import widget.Highlightable;
import widget.HistogramButton;

import res.ColorIds;
import res.DrawableIds;

public class CircularBackgroundHighlightImageSwitchButton
        extends HistogramButton implements Highlightable {

    public CircularBackgroundHighlightImageSwitchButton(Context context,
                                                        AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean highlighted;
    private Drawable backgroundDrawable;
    private int highlightColor;
    private InsetDrawable insetBackground;
    private Rect padding;

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth,
                                 int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (!isInEditMode() && width != height) {
            // Example: 90 wide and 150 high gives insets of 30 above and below, leaving a 90 by 90
            // circle in the middle; equal sides skip the rebuild.
            if (height > width) {
                int insetHeight = (height - width) / 2;
                insetBackground = new InsetDrawable(backgroundDrawable, 0,
                        insetHeight, 0, insetHeight);
            } else {
                int insetWidth = (width - height) / 2;
                insetBackground = new InsetDrawable(backgroundDrawable,
                        insetWidth, 0, insetWidth, 0);
            }
            setBackgroundDrawable(insetBackground);
            // Reapplied because setting the inset background can swap the view's padding for the
            // drawable's own.
            setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    protected void init() {
        if (!isInEditMode()) {
            setHighlighted(false);
            highlightColor = getResources().getColor(ColorIds.highlight);
            backgroundDrawable = getResources().getDrawable(DrawableIds.circularBackground);
            insetBackground = new InsetDrawable(backgroundDrawable, 0);
            setBackgroundDrawable(insetBackground);
        }
        padding = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom());
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (isHighlighted()) {
            // MULTIPLY can only darken or tint the image toward highlightColor, never lighten it.
            setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
        } else {
            setColorFilter(null);
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
