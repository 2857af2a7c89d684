/*
 * Draws an image on a shared circular background drawable that stays a centered square however the
 * view is sized, and tints the image when highlighted. init loads the highlight color and drawable
 * and records the padding, onSizeChanged wraps the same drawable in a new inset to fit the size,
 * and setHighlighted switches the color filter. Resource loading is skipped in the layout editor.
 */
package de.dalrinia.android.commonui.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

import widget.Highlightable;

import res.ColorIds;
import res.DrawableIds;

public class CircularBackgroundHighlightImageButton extends ElevationImageView implements Highlightable {
    private boolean highlighted;
    private Drawable backgroundDrawable;
    private InsetDrawable insetBackground;
    private int highlightColor;
    private Rect padding;

    public CircularBackgroundHighlightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        if (!isInEditMode()) {
            // This can run before highlightColor is loaded because the false branch only clears
            // the filter.
            setHighlighted(false);
            highlightColor = getResources().getColor(ColorIds.highlight);
            backgroundDrawable = getResources().getDrawable(DrawableIds.circularBackground);
            insetBackground = new InsetDrawable(backgroundDrawable, 0);
            setBackgroundDrawable(insetBackground);
        }
        padding = new Rect(getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Example: 100 wide and 140 high gives insets of 20 at top and bottom, so the background
        // fills a centered 100 by 100 square; a square size keeps the current background.
        if (!isInEditMode() && width != height) {
            if (height > width) {
                int insetHeight = (height - width) / 2;
                insetBackground = new InsetDrawable(backgroundDrawable, 0, insetHeight, 0, insetHeight);
            } else {
                int insetWidth = (width - height) / 2;
                insetBackground = new InsetDrawable(backgroundDrawable, insetWidth, 0, insetWidth, 0);
            }
            setBackgroundDrawable(insetBackground);
            // Setting a background can replace the view's padding with the drawable's own, so the
            // padding recorded in init is put back.
            setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (isHighlighted()) {
            setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
        } else {
            setColorFilter(null);
        }
    }
}
