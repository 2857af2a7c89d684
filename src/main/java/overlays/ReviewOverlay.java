package overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.evbeto.android.cameraengine.ui.overlays.BitmapOverlay;

/**
 * The photo just taken, shown over the preview for review. The picture keeps its aspect ratio,
 * centred on black; with no bitmap nothing is drawn.
 */
public class ReviewOverlay extends BitmapOverlay {
    private final RectF target = new RectF();

    @Override
    public RectF draw(Canvas canvas, RectF area) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return area;
        }
        canvas.save();
        canvas.clipRect(area);
        canvas.drawColor(Color.BLACK);
        canvas.restore();
        float scale = Math.min(area.width() / bitmap.getWidth(), area.height() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        target.set(area.centerX() - width / 2, area.centerY() - height / 2,
                area.centerX() + width / 2, area.centerY() + height / 2);
        canvas.drawBitmap(bitmap, srcRect, target, paint);
        return area;
    }
}
