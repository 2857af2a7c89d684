package overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import app.overlay.OverlayRegistry;

/**
 * Progress of a long exposure, drawn as a ring in the middle of the preview while visible. The
 * ring fills with the progress (0 to 1); a negative progress means the duration is unknown and a
 * full, dimmer ring is drawn.
 */
public class LongExposureOverlay extends OverlayRegistry {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float strokeWidth;
    private volatile float progress = -1f;
    private volatile boolean visible;

    public LongExposureOverlay(Context context) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.argb(96, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public RectF draw(Canvas canvas, RectF area) {
        if (!visible) {
            return area;
        }
        float radius = Math.min(area.width(), area.height()) / 6;
        ring.set(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);
        canvas.drawOval(ring, trackPaint);
        float value = progress;
        if (value >= 0) {
            canvas.drawArc(ring, -90, 360 * Math.min(value, 1f), false, progressPaint);
        }
        return area;
    }
}
