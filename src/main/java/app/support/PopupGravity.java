package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * Window animation styles of the 3.x popups (bottom, center, left; bottomPopup and sidePopup also open with a circular reveal) and the preferences theme.
 */
public final class PopupGravity {
    public static final int bottom = R.style.LegacyPopup_Bottom;
    public static final int center = R.style.LegacyPopup_Center;
    public static final int left = R.style.LegacyPopup_Left;
    public static final int bottomPopup = R.style.LegacyPopup_BottomReveal;
    public static final int sidePopup = R.style.LegacyPopup_SideReveal;
    public static final int popupAnimation = R.style.LegacyPopup_Value;
    public static final int preferencesTheme = R.style.LegacyPreferencesTheme;

    private PopupGravity() {
    }
}
