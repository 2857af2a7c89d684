/*
 * Gives short names to the animation resource ids used by the camera screen, its popups and
 * preference tabs; each constant copies a field of the generated R.anim class, so renaming or
 * removing a legacy_ animation resource stops this class from compiling.
 */
package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * View animations of the 3.x camera screen, its popups and preference tabs.
 */
public final class AnimationIds {
    /**
     * Four edges each for sliding in and sliding out; the in and out animations for one edge are
     * separate resources, so editing one leaves its partner unchanged.
     */
    public static final int SLIDE_IN_BOTTOM = R.anim.legacy_slide_in_bottom;
    public static final int SLIDE_IN_LEFT = R.anim.legacy_slide_in_left;
    public static final int SLIDE_IN_RIGHT = R.anim.legacy_slide_in_right;
    public static final int SLIDE_IN_TOP = R.anim.legacy_slide_in_top;
    public static final int SLIDE_OUT_BOTTOM = R.anim.legacy_slide_out_bottom;
    public static final int SLIDE_OUT_LEFT = R.anim.legacy_slide_out_left;
    public static final int SLIDE_OUT_RIGHT = R.anim.legacy_slide_out_right;
    public static final int SLIDE_OUT_TOP = R.anim.legacy_slide_out_top;
    /**
     * The backward and forward pairs each point to their own legacy_ resource, apart from the
     * slide set.
     */
    public static final int backwardIn = R.anim.legacy_backward_in;
    public static final int backwardOut = R.anim.legacy_backward_out;
    public static final int fade_in = R.anim.legacy_fade_in;
    public static final int fade_out = R.anim.legacy_fade_out;
    public static final int forwardIn = R.anim.legacy_forward_in;
    public static final int forwardOut = R.anim.legacy_forward_out;
    public static final int metering_point_appear = R.anim.legacy_metering_point_appear;
    public static final int popupItemEnter = R.anim.legacy_popup_item_enter;
    public static final int shake = R.anim.legacy_shake;
    public static final int transitionEnter = R.anim.legacy_transition_enter;
    public static final int transitionExit = R.anim.legacy_transition_exit;

    /**
     * Private so the class stays a holder of constants and is never instantiated.
     */
    private AnimationIds() {
    }
}
