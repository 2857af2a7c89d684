package com.evbeto.android.camera;

/**
 * Static one-element array; every reader gets this same instance.
 */
public final class ThemeAttributes {
    // Attribute resource ids. Debian's aapt puts attrs first (type 0x01), so the literal 0x7f040035
    // of the original resource table cannot be kept; the id comes from R.
    public static final int[] attributeIds = {com.evbeto.android.camera.lite.R.attr.animationResource};
}
