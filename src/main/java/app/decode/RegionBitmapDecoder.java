/*
 * Decodes rectangular parts of an image at a chosen subsampling, so a large image can be shown
 * tile by tile. init opens the image once and sets the pixel format from the high-quality setting.
 * decodeRegion then reuses that decoder and one shared options object until recycle.
 */
package app.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

import settings.AppSettings;

public class RegionBitmapDecoder implements ImageRegionDecoder {

    private BitmapRegionDecoder decoder;
    private BitmapFactory.Options options;
    private final Object lock = new Object();

    @Override
    public Bitmap decodeRegion(Rect rect, int sampleSize) {
        // The lock guards the shared options, whose sample size is rewritten on each call; for
        // example, sample size 4 turns a 400x400 region into a 100x100 bitmap.
        synchronized (lock) {
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decoder.decodeRegion(rect, options);
            // A null result becomes an exception, so callers get either a bitmap or an error.
            if (bitmap == null) {
                throw new RuntimeException("Region decoder returned null bitmap - image format may not be supported");
            }
            return bitmap;
        }
    }

    @Override
    public Point init(Context context, Uri uri) throws IOException {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            decoder = BitmapRegionDecoder.newInstance(is, false);
        }
        options = new BitmapFactory.Options();
        boolean isHighQuality = AppSettings.getInstance(context).isHighQualityEnabled();
        options.inPreferredConfig = isHighQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        return new Point(decoder.getWidth(), decoder.getHeight());
    }

    @Override
    public boolean isReady() {
        // Reads the field once so that the null check and the recycled check apply to the same
        // decoder.
        BitmapRegionDecoder decoder = this.decoder;
        return decoder != null && !decoder.isRecycled();
    }

    @Override
    public void recycle() {
        decoder.recycle();
    }
}
