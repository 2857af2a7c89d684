// Stand-in for com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment of the
// BetterPickers library (its registry build targets the old support library, not AndroidX). This
// is a stand-in, not the library: a dialog with a number field that checks the min/max limits and
// hands the number to the handlers, the activity and the target fragment that implement
// NumberPickerDialogHandlerV2, as the library does.
package com.codetroopers.betterpickers.numberpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * The builder's style resource is passed in as STYLE but never read, so nothing is themed, unlike
 * BetterPickers, which styles its picker with it; a plain EditText with the system keyboard also
 * stands in for the library's own keypad.
 */
public class NumberPickerDialogFragment extends DialogFragment {
    static final String REFERENCE = "NumberPickerDialogFragment_ReferenceKey";
    static final String STYLE = "NumberPickerDialogFragment_ThemeResIdKey";
    static final String LABEL = "NumberPickerDialogFragment_LabelTextKey";
    static final String MIN = "NumberPickerDialogFragment_MinNumberKey";
    static final String MAX = "NumberPickerDialogFragment_MaxNumberKey";
    static final String PLUS_MINUS = "NumberPickerDialogFragment_PlusMinusVisibilityKey";
    static final String DECIMAL = "NumberPickerDialogFragment_DecimalVisibilityKey";
    static final String CURRENT = "NumberPickerDialogFragment_CurrentNumberKey";

    public interface NumberPickerDialogHandlerV2 {
        void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber);
    }

    private List<NumberPickerDialogHandlerV2> handlers = new ArrayList<>();
    private EditText input;

    void setHandlers(List<NumberPickerDialogHandlerV2> handlers) {
        this.handlers = new ArrayList<>(handlers);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        input = new EditText(getActivity());
        int type = InputType.TYPE_CLASS_NUMBER;
        if (args.getInt(PLUS_MINUS, View.VISIBLE) == View.VISIBLE) {
            type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        if (args.getInt(DECIMAL, View.VISIBLE) == View.VISIBLE) {
            type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        input.setInputType(type);
        String label = args.getString(LABEL);
        if (label != null) {
            input.setHint(label);
        }
        if (args.containsKey(CURRENT)) {
            input.setText(String.valueOf(args.getInt(CURRENT)));
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(label)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deliver()) {
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    /** Returns false (and marks the field) when the text is no number or lies outside the limits. */
    boolean deliver() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        BigDecimal value;
        try {
            value = new BigDecimal(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            input.setError("?");
            return false;
        }
        BigDecimal min = (BigDecimal) args.getSerializable(MIN);
        BigDecimal max = (BigDecimal) args.getSerializable(MAX);
        if (min != null && value.compareTo(min) < 0) {
            input.setError("min " + min.toPlainString());
            return false;
        }
        if (max != null && value.compareTo(max) > 0) {
            input.setError("max " + max.toPlainString());
            return false;
        }
        int reference = args.getInt(REFERENCE, -1);
        boolean negative = value.signum() < 0;
        BigDecimal abs = value.abs();
        BigInteger number = abs.toBigInteger();
        double decimal = abs.subtract(new BigDecimal(number)).doubleValue();
        List<NumberPickerDialogHandlerV2> targets = new ArrayList<>(handlers);
        if (getActivity() instanceof NumberPickerDialogHandlerV2) {
            targets.add((NumberPickerDialogHandlerV2) getActivity());
        }
        Fragment target = getTargetFragment();
        if (target instanceof NumberPickerDialogHandlerV2) {
            targets.add((NumberPickerDialogHandlerV2) target);
        }
        for (NumberPickerDialogHandlerV2 handler : targets) {
            handler.onDialogNumberSet(reference, number, decimal, negative, value);
        }
        return true;
    }
}
