package com.evbeto.android.cameraengine.utils;

public class ImageProcessing {
    static {
        // Runs on first use of the class. If the native library cannot be loaded, class
        // initialisation fails and none of the methods below are reachable.
        System.loadLibrary("cameraengine");
    }
    /**
     * All of these are implemented in the native library (src/main/c/cameraengine.c). width and
     * height describe the frame held in the source array. Semiplanar frames are NV21, planar ones
     * YV12; the RGB quarter outputs are (width/4)*(height/4) opaque ARGB ints. The exposure calls
     * stack NV21 frames: initializeYuvExposureInt copies the first `width` bytes (the frame length)
     * into the sum map, addYuvExposureInt adds a frame (luma sums stop at max),
     * normalizeYuvExposure writes the stack of `counter` frames back as a frame with `rect` as the
     * white level (255 = mean), and addYuvExposure lightens target with the source pixels whose luma
     * is at least `rect` (light trails).
     */
    public static native void YUVPtoRBGAQuarter(byte[] data, int width, int height, int[] colors);
    public static native void YUVtoRBGAQuarter(byte[] data, int width, int height, int[] colors);
    public static native void yuvPlanarToSemiplanar(byte[] data, int width, int height, byte[] destination);
    public static native void yuvSemiplanarToPlanar(byte[] data, int width, int height, byte[] destination);
    public static native void normalizeYuvExposure(int[] sumMap, byte[] destination, int width, int height, int counter, int rect);
    public static native void initializeYuvExposureInt(int[] sumMap, byte[] source, int width);
    public static native void addYuvExposureInt(int[] sumMap, int width, int height, int max, byte[] source);
    public static native void addYuvExposure(byte[] target, int width, int height, int rect, byte[] source);
}
