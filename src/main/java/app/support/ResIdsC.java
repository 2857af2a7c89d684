package app.support;

/**
 * Values are inlined into callers at compile time; rebuild dependents after edits.
 */
public final class ResIdsC {
    public static final int firstId = 2131165278;
    public static final int secondId = 2131165279;
    public static final int thirdId = 2131165280;
    /** Size of the value popup of the scale selectors (not one of the literals above). */
    public static final int popupSize = com.evbeto.android.camera.lite.R.dimen.legacy_scale_popup_size;
}
