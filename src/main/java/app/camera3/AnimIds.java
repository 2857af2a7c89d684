/*
 * Gives short names to the four tutorial animation resource ids; the private constructor keeps the
 * class from being instantiated.
 */
package app.camera3;

import com.evbeto.android.camera.lite.R;

/**
 * Animations of the tutorial pages.
 */
public final class AnimIds {
    public static final int shutterLoop = R.anim.legacy_tutorial_shutter_loop;
    public static final int legacyCameraHint = R.anim.legacy_tutorial_legacy_camera_hint;
    public static final int pairedFirst = R.anim.legacy_tutorial_paired_first;
    public static final int pairedSecond = R.anim.legacy_tutorial_paired_second;

    private AnimIds() {
    }
}
