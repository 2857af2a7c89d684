package app.imaging;

import android.graphics.Bitmap;

/**
 * A decoded image: the bitmap (possibly scaled down and turned upright) and the size of the full
 * image.
 */
public class DecodedImage {
    public Bitmap bitmap;
    public int width;
    public int height;
}
