package processing;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

import app.camera.frame.ByteFrame;

/**
 * Builds one picture from many preview frames (NV21, as the camera delivers them), for long
 * exposures made of frames. Subclasses decide how each pixel of a new frame joins the picture.
 */
public abstract class FrameProcessor {
    public static final int DEFAULT_JPEG_QUALITY = 100;

    private int width;
    private int height;
    private int frameCount;

    /**
     * Starts a new picture; the size is taken from the first frame.
     */
    public synchronized void initialize() {
        width = 0;
        height = 0;
        frameCount = 0;
        reset();
    }

    public synchronized void addFrame(ByteFrame frame) {
        byte[] data = frame.getData();
        int w = frame.getWidth();
        int h = frame.getHeight();
        if (data == null || w <= 0 || h <= 0 || data.length < w * h * 3 / 2) {
            return;
        }
        if (frameCount == 0) {
            width = w;
            height = h;
            allocate(w * h);
        } else if (w != width || h != height) {
            return;
        }
        int frameSize = w * h;
        for (int y = 0; y < h; y++) {
            int uvRow = frameSize + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int luma = (data[y * w + x] & 0xff) - 16;
                int uvIndex = uvRow + (x & ~1);
                int v = (data[uvIndex] & 0xff) - 128;
                int u = (data[uvIndex + 1] & 0xff) - 128;
                int c = Math.max(luma, 0) * 1192;
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                accumulate(y * w + x, r, g, b);
            }
        }
        frameCount++;
    }

    public synchronized int getFrameCount() {
        return frameCount;
    }

    /**
     * The picture as JPEG, turned by -rotation degrees (the caller passes the negated capture
     * rotation); null before the first frame.
     */
    public synchronized byte[] getJpegData(int quality, int rotation) {
        if (frameCount == 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (red(i, frameCount) << 16) | (green(i, frameCount) << 8) | blue(i, frameCount);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    protected abstract void reset();

    protected abstract void allocate(int pixelCount);

    protected abstract void accumulate(int index, int r, int g, int b);

    protected abstract int red(int index, int frames);

    protected abstract int green(int index, int frames);

    protected abstract int blue(int index, int frames);
}
