package de.dalrinia.android.commonui.processing;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps in Java: three box-blur passes per axis, which come close to a Gaussian blur.
 */
public final class Blur {
    public static final float MAX_RADIUS = 25;

    private Blur() {
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding source blurred by radius pixels
     * (at most 25). A radius below 1 returns an unblurred copy. All four channels are blurred, so
     * transparent surroundings blend into the edges.
     */
    public static Bitmap blur(Bitmap source, float radius) {
        final int width = source.getWidth();
        final int height = source.getHeight();
        final Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        final int r = Math.round(Math.min(radius, MAX_RADIUS));
        if (r < 1 || width == 0 || height == 0) {
            return result;
        }
        // Three passes of radius r / 3 (at least 1) spread about as far as one Gaussian of radius r.
        final int passRadius = Math.max(1, r / 3);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, passRadius, true);
            boxBlur(buffer, pixels, width, height, passRadius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns; samples beyond the edge repeat the
     * edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        final int lines = horizontal ? height : width;
        final int length = horizontal ? width : height;
        final int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, rr = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((rr / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                rr += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
