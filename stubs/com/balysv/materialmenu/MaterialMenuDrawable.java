// Stand-in for the material-menu library (com.balysv.materialmenu:material-menu), which no
// registry serves: only the members the camera screen's UiController calls. It draws the
// three-line menu icon, which turns into a back arrow as the transformation offset goes from 0
// (menu) to 1 (arrow), as the drawer slides open.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class MaterialMenuDrawable extends Drawable {
    /** Line width of the icon. */
    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        final int strokeWidth;

        Stroke(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int transformDuration;
    private float offset;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke, int transformDuration) {
        float density = context.getResources().getDisplayMetrics().density;
        this.size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        this.transformDuration = transformDuration;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.strokeWidth * density);
    }

    /**
     * 0 shows the menu icon, 1 the back arrow; values in between morph from one to the other.
     */
    public void setTransformationOffset(float value) {
        offset = Math.max(0f, Math.min(1f, value));
        invalidateSelf();
    }

    public float getTransformationOffset() {
        return offset;
    }

    public int getTransformDuration() {
        return transformDuration;
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width();
        float h = getBounds().height();
        float left = getBounds().left + w * 0.2f;
        float right = getBounds().left + w * 0.8f;
        float top = getBounds().top + h * 0.3f;
        float middle = getBounds().top + h * 0.5f;
        float bottom = getBounds().top + h * 0.7f;
        // The outer lines turn towards the left end of the middle line to form the arrow head.
        float tipX = left;
        float headX = left + (right - left) * 0.45f;
        canvas.drawLine(left + (tipX - left) * offset, top + (middle - top) * offset,
                right + (headX - right) * offset, top, paint);
        canvas.drawLine(left, middle, right, middle, paint);
        canvas.drawLine(left + (tipX - left) * offset, bottom + (middle - bottom) * offset,
                right + (headX - right) * offset, bottom, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
