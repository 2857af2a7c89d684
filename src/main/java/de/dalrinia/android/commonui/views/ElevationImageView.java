/*
 * Renders the image view into an offscreen bitmap of the view's size and, when elevation is above
 * zero, first draws a blurred copy of it as a shadow, then the sharp bitmap on top. The blurred
 * copy is cached until invalidate or a size change clears it, and the elevation and translucency
 * setters both go through invalidate. onSizeChanged must run before onDraw, because it creates the
 * bitmap and its canvas; subclasses draw into that canvas through onBeforeDraw and onAfterDraw.
 */
package de.dalrinia.android.commonui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import de.dalrinia.android.commonui.processing.Blur;

import res.LayoutAttrIds;

public class ElevationImageView extends AppCompatImageView {
    private Bitmap bitmap = null;
    private Canvas bitmapCanvas = null;
    private Bitmap blurredBitmap = null;
    /**
     * Elevation in pixels, mapped to a blur radius by getBlurRadius.
     */
    private float elevation = 0;

    public ElevationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
        init(attrs);
    }

    private void blur(Bitmap bitmap) {
        if (blurredBitmap == null) {
            blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        blurredBitmap = Blur.blur(bitmap, getBlurRadius());
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private Bitmap getBitmapFromDrawable() {
        Drawable drawable = getDrawable();

        final float elevation = getBlurRadius();

        // Example: a 100 by 80 view with blur radius 5 gives a 110 by 90 bitmap, and the drawable
        // is shifted by the padding plus 5, so the blur has room on every side.
        int width = (int) (getWidth() + 2 * elevation);
        int height = (int) (getHeight() + 2 * elevation);

        final Bitmap bitmap;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas bitmapCanvas = new Canvas(bitmap);
        Matrix imageMatrix = getImageMatrix();

        bitmapCanvas.translate(getPaddingLeft() + elevation, getPaddingTop() + elevation);

        if (imageMatrix != null) {
            bitmapCanvas.concat(imageMatrix);
        }

        drawable.draw(bitmapCanvas);
        return bitmap;
    }

    /**
     * Example: at a density of 2 the cap is 48 px, so 12 px of elevation gives 12 / 48 * 25 =
     * 6.25, and 96 px or more is held at 25.
     */
    private float getBlurRadius() {
        final float maxElevationDp = 24;
        final float maxElevationPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxElevationDp, getResources().getDisplayMetrics());
        final float maxBlurRadius = 25;
        return Math.min(elevation / maxElevationPx * maxBlurRadius, maxBlurRadius);
    }

    private void init(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, LayoutAttrIds.elevationImageView);
        int defaultElevation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? (int) elevation : 0;
        // Read as whole pixels, so getBlurRadius sees the same units as setElevation.
        elevation = attributes.getDimensionPixelSize(LayoutAttrIds.elevationImageViewElevation, defaultElevation);
        attributes.getBoolean(LayoutAttrIds.elevationImageViewBoolean, false);
        setTranslucent(attributes.getBoolean(LayoutAttrIds.elevationImageViewTranslucent, false));

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        attributes.recycle();
    }

    /**
     * Empty hooks that let subclasses draw into the offscreen canvas before and after the image.
     */
    protected void onAfterDraw(Canvas canvas) {

    }

    @Override
    public void invalidate() {
        // Dropping the cache here means any redraw request, including those from the setters,
        // rebuilds the shadow on the next draw.
        blurredBitmap = null;
        super.invalidate();
    }

    protected void onBeforeDraw(Canvas canvas) {

    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    public void onDraw(Canvas canvas) {
        // Clearing to transparent keeps the previous frame from showing through transparent parts
        // of the new one.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        onBeforeDraw(bitmapCanvas);
        super.onDraw(bitmapCanvas);
        onAfterDraw(bitmapCanvas);
        if (!isInEditMode()) {
            if (blurredBitmap == null && elevation > 0) {
                blur(bitmap);
            }

            if (blurredBitmap != null) {
                float dstLeft = 0;
                float dstTop = 0;
                float dstRight = getBlurRadius();
                float dstBottom = getBlurRadius();
                // The shadow goes down first at the same origin as the sharp bitmap, which then
                // covers it.
                canvas.drawBitmap(blurredBitmap, dstLeft, dstTop, null);
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        blurredBitmap = null;

        // The bitmap is replaced only when the size differs, and the old one is recycled to free
        // its pixel memory right away.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null) {
                bitmap.recycle();
            }

            // A zero width or height still gets a 1 pixel side, since createBitmap rejects zero
            // sizes.
            bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
    }

    @Override
    public void setElevation(float elevation) {
        this.elevation = elevation;
        invalidate();
    }

    public void setElevationDp(float elevationDp) {
        // Example: 4 dp at a density of 2 becomes 8 px.
        this.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevationDp, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setTranslucent(boolean translucent) {
        invalidate();
    }

    public ElevationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Rect();
        init(attrs);
    }
}
