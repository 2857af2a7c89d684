package main;

import com.evbeto.android.camera.lite.R;

/**
 * Animations that slide the 3.x camera bars in and out (immersive mode).
 */
public final class AnimationIds {
    public static final int enter_toolbar = R.anim.legacy_enter_toolbar;
    public static final int exit_toolbar = R.anim.legacy_exit_toolbar;
    public static final int enter_sidebar = R.anim.legacy_enter_sidebar;
    public static final int exit_sidebar = R.anim.legacy_exit_sidebar;
    public static final int enter_bottom = R.anim.legacy_enter_bottom;
    public static final int exit_bottom = R.anim.legacy_exit_bottom;

    private AnimationIds() {
    }
}
