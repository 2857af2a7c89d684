/*
 * Resource ids of the seek-bar preference row and of its number input dialog, held as static
 * constants so both can be looked up with findViewById. The private constructor means the class
 * only serves as a holder. The row's ids cover the bar, the value, the unit text and their
 * container; the dialog's ids cover its min and max labels, the input field, the title area and
 * the two buttons.
 */
package seekbar;

import com.evbeto.android.camera.lite.R;

public final class Ids {
    // Row of the seek-bar preference
    public static final int seekBar = R.id.seekBarPreferenceSeekBar;
    public static final int seekBarValue = R.id.seekBarPreferenceValue;
    public static final int measurementUnit = R.id.seekBarPreferenceUnit;
    public static final int valueHolder = R.id.seekBarPreferenceValueHolder;

    // Number input dialog
    public static final int minText = R.id.numberInputMinText;
    public static final int maxText = R.id.numberInputMaxText;
    public static final int input = R.id.numberInputField;
    public static final int titleLayout = R.id.numberInputTitleLayout;
    public static final int okButton = R.id.numberInputOk;
    public static final int cancelButton = R.id.numberInputCancel;

    private Ids() {
    }
}
