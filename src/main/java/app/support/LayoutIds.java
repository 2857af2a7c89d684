package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * Layouts of the 3.x camera screen, its popups, dialogs and preference tabs.
 */
public final class LayoutIds {
    public static final int toastLayout = R.layout.legacy_toast;
    public static final int dontShowAgainDialog = R.layout.legacy_dont_show_again_dialog;
    public static final int c = R.layout.legacy_document_display;

    private LayoutIds() {
    }
}
