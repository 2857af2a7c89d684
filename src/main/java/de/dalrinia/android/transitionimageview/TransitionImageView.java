/*
 * An image view that clips its content to a rounded rectangle shaped by a progress value from 0 to
 * 1. At 0 the clip is the padded content area with square corners; at 1 it is the centered square
 * of the shorter side, with a corner radius of half the view width. Every image setter converts
 * the drawable to a bitmap, and updateShader recomputes radius, bounds and shader from size,
 * padding and progress. onDraw only clips with those stored values before the normal image
 * drawing. The static ROUNDING_PROGRESS property lets animators drive the progress.
 */
package de.dalrinia.android.transitionimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.LayoutIds;

public class TransitionImageView extends AppCompatImageView
{
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();

    private final Paint bitmapPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private ColorFilter colorFilter;
    private Bitmap bitmap;
    private BitmapShader shader;
    private boolean initialized;
    /**
     * Set when updateShader runs before init, for example from an image setter reached through the
     * superclass constructor; init then replays the update. Neither field has an initializer, so a
     * value set during super() is kept.
     */
    private boolean pendingShaderUpdate;
    private float cornerRadius;

    private Path clipPath = new Path();

    /**
     * Starts at 1, fully rounded, unless the layout attribute sets another value.
     */
    private float roundingProgress = ProgressRange.MAX.getValue();

    /**
     * Views of other types are ignored by set, so the property can target any View without a type
     * error.
     */
    public static final Property<View, Float> ROUNDING_PROGRESS = new Property<View, Float>(Float.class, "roundingProgress")
    {
        @Override
        public void set(View view, Float value)
        {
            if (view instanceof TransitionImageView)
            {
                ((TransitionImageView) view).setRoundingProgress(value);
            }
        }

        @Override
        public Float get(View object)
        {
            return null;
        }
    };

    public TransitionImageView(Context context) {
        super(context);
        init();
    }

    public TransitionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransitionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributes = context.obtainStyledAttributes(attrs, LayoutIds.layoutIds, defStyle, 0);

        // The attribute defaults to 1 and is clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        this.roundingProgress = clamp(attributes.getFloat(LayoutIds.zero, ProgressRange.MAX.getValue()), ProgressRange.MIN.getValue(), ProgressRange.MAX.getValue());
        attributes.recycle();

        init();
    }

    private float clamp(float value, float min, float max)
    {
        if (value < min)
        {
            value = min;
        }
        else if (value > max)
        {
            value = max;
        }

        return value;
    }

    private void applyColorFilter() {
        if (bitmapPaint != null) {
            bitmapPaint.setColorFilter(colorFilter);
        }
    }

    // Shrinks the content area towards a centered square as the rounding progress grows
    private RectF computeBounds()
    {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Interpolates each side from its full length toward the shorter side. Example with 200 by
        // 100 content at progress 0.5: width 200 + 0.5 × (100 − 200) = 150, height stays 100, and
        // left is paddingLeft + 25. The int cast truncates fractions.
        int sideLength = (int) (availableWidth + roundingProgress * (Math.min(availableWidth, availableHeight) - availableWidth));
        int sideHeight = (int) (availableHeight + roundingProgress * (Math.min(availableWidth, availableHeight) - availableHeight));

        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideHeight) / 2f;

        return new RectF(left, top, left + sideLength, top + sideHeight);
    }

    private Bitmap toBitmap(Drawable drawable)
    {
        if (drawable == null)
        {
            return null;
        }
        else if (drawable instanceof BitmapDrawable)
        {
            // A BitmapDrawable's own bitmap is returned without copying.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try
        {
            Bitmap image;
            if (drawable instanceof ColorDrawable)
            {
                // A color has no intrinsic size, so a small bitmap filled with that color stands
                // in for it.
                image = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            }
            else if ((drawable.getIntrinsicWidth() <= 0) || (drawable.getIntrinsicHeight() <= 0))
            {
                // Other drawables without an intrinsic size yield no bitmap, so onDraw draws
                // nothing.
                return null;
            }
            else
            {
                image = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(image);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return image;
        }
        catch (Exception e)
        {
            // Any exception while creating or drawing the bitmap also leaves the view without a
            // bitmap.
            e.printStackTrace();
            return null;
        }
    }

    private void init()
    {
        initialized = true;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.RED);

        if (pendingShaderUpdate)
        {
            updateShader();

            pendingShaderUpdate = false;
        }
    }

    private void updateBitmap()
    {
        // Reads getDrawable after the superclass setter ran, so the bitmap always follows the
        // newly set image.
        bitmap = toBitmap(getDrawable());

        updateShader();
    }

    private void updateShader()
    {
        if (!initialized)
        {
            pendingShaderUpdate = true;
        }
        else if ((getWidth() == 0) && (getHeight() == 0))
        {
            return;
        }
        else if (bitmap == null)
        {
            // Redraw so the previous image disappears, since onDraw draws nothing without a
            // bitmap.
            invalidate();
        }
        else
        {
            // Based on the full width, ignoring padding: width 200 at progress 0.5 gives a radius
            // of 50.
            this.cornerRadius = ((getWidth() / 2.0f) * roundingProgress);

            // We have a bitmap, recreate the shader
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(shader);

            bitmap.getHeight();
            bitmap.getWidth();

            // Copied into the final bounds object that onDraw reads, instead of replacing it.
            bounds.set(computeBounds());

            invalidate();
        }
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public float getRoundingProgress()
    {
        return roundingProgress;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap == null)
        {
            return;
        }

        // The path is rebuilt on every draw from the stored bounds and radius, and clipping before
        // super.onDraw confines the image the superclass draws.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Size changes alter both the bounds and the width-based radius.
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Only the same reference is skipped; an equal but distinct filter is still applied.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        super.setColorFilter(cf);
        applyColorFilter();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        updateBitmap();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        // Padding feeds computeBounds, so the clip must be recomputed.
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);

        updateShader();
    }

    public void setRoundingProgress(float roundingProgress)
    {
        float clampedRoundingProgress = clamp(roundingProgress, ProgressRange.MIN.getValue(), ProgressRange.MAX.getValue());

        // Compared after clamping, so setting 1.3 when the value is already 1 does nothing.
        if (this.roundingProgress == clampedRoundingProgress)
        {
            return;
        }

        this.roundingProgress = clampedRoundingProgress;

        updateShader();
    }

    /**
     * Bounds used for clamping the rounding progress: 0 for square corners and 1 for the fully
     * rounded square.
     */
    public enum ProgressRange
    {
        MIN(0f),
        MAX(1f);

        private float value;

        ProgressRange(float value)
        {
            this.value = value;
        }

        public float getValue()
        {
            return value;
        }
    }
}
