/*
 * Layout resource ids of the seek-bar preference row and its number input dialog.
 */
package seekbar;

import com.evbeto.android.camera.lite.R;

public final class LayoutRes {
    public static final int seekBarPreference = R.layout.seekbar_preference;
    public static final int numberInputDialog = R.layout.number_input_dialog;

    private LayoutRes() {
    }
}
