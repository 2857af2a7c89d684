package app.events;

import android.graphics.Rect;

/**
 * Faces found in a reviewed photo (in preview pixels), sorted from left to right.
 */
public class FaceResult {
    public Rect[] faceRects;
}
