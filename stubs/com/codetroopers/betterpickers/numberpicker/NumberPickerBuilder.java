// Stand-in for com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder of the BetterPickers
// library. The registry build of BetterPickers (3.1.0) is made for the old support library, which
// this tree does not use (it uses AndroidX fragments). This is a stand-in, not the library: the
// builder shows NumberPickerDialogFragment, a plain number-entry dialog.
package com.codetroopers.betterpickers.numberpicker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NumberPickerBuilder {
    private FragmentManager manager;
    private Fragment targetFragment;
    private int styleResId;
    private String labelText;
    private BigDecimal minNumber;
    private BigDecimal maxNumber;
    private int plusMinusVisibility = 0;
    private int decimalVisibility = 0;
    private int reference = -1;
    private Integer currentNumber;
    private final List<NumberPickerDialogFragment.NumberPickerDialogHandlerV2> handlers = new ArrayList<>();

    public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public NumberPickerBuilder setStyleResId(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    public NumberPickerBuilder setTargetFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
        return this;
    }

    public NumberPickerBuilder setLabelText(String labelText) {
        this.labelText = labelText;
        return this;
    }

    public NumberPickerBuilder setMinNumber(BigDecimal minNumber) {
        this.minNumber = minNumber;
        return this;
    }

    public NumberPickerBuilder setMaxNumber(BigDecimal maxNumber) {
        this.maxNumber = maxNumber;
        return this;
    }

    /** View.VISIBLE lets a negative number be entered; INVISIBLE or GONE does not. */
    public NumberPickerBuilder setPlusMinusVisibility(int visibility) {
        this.plusMinusVisibility = visibility;
        return this;
    }

    /** View.VISIBLE lets a decimal point be entered; INVISIBLE or GONE does not. */
    public NumberPickerBuilder setDecimalVisibility(int visibility) {
        this.decimalVisibility = visibility;
        return this;
    }

    /** The number the dialog starts with. */
    public NumberPickerBuilder setCurrentNumber(Integer currentNumber) {
        this.currentNumber = currentNumber;
        return this;
    }

    public NumberPickerBuilder setReference(int reference) {
        this.reference = reference;
        return this;
    }

    public NumberPickerBuilder addNumberPickerDialogHandler(NumberPickerDialogFragment.NumberPickerDialogHandlerV2 handler) {
        handlers.add(handler);
        return this;
    }

    public void show() {
        if (manager == null) {
            return;
        }
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(NumberPickerDialogFragment.REFERENCE, reference);
        args.putInt(NumberPickerDialogFragment.STYLE, styleResId);
        args.putString(NumberPickerDialogFragment.LABEL, labelText);
        if (minNumber != null) {
            args.putSerializable(NumberPickerDialogFragment.MIN, minNumber);
        }
        if (maxNumber != null) {
            args.putSerializable(NumberPickerDialogFragment.MAX, maxNumber);
        }
        args.putInt(NumberPickerDialogFragment.PLUS_MINUS, plusMinusVisibility);
        args.putInt(NumberPickerDialogFragment.DECIMAL, decimalVisibility);
        if (currentNumber != null) {
            args.putInt(NumberPickerDialogFragment.CURRENT, currentNumber);
        }
        fragment.setArguments(args);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }
        fragment.setHandlers(handlers);
        fragment.show(manager, "number_dialog");
    }
}
