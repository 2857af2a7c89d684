/*
 * Mutable box that carries one Bitmap reference between callers.
 */
package com.evbeto.android.cameraengine.structures;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap bitmap;
}
