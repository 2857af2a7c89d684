// Stand-in for com.codetroopers.betterpickers.hmspicker.HmsPickerDialogFragment of the
// BetterPickers library (its registry build targets the old support library, not AndroidX). This
// is a stand-in, not the library: a dialog with hours, minutes and seconds fields that hands the
// time to the handlers, the activity and the target fragment that implement
// HmsPickerDialogHandlerV2, as the library does.
package com.codetroopers.betterpickers.hmspicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class HmsPickerDialogFragment extends DialogFragment {
    static final String REFERENCE = "HmsPickerDialogFragment_ReferenceKey";
    static final String STYLE = "HmsPickerDialogFragment_ThemeResIdKey";

    public interface HmsPickerDialogHandlerV2 {
        void onDialogHmsSet(int reference, boolean isNegative, int hours, int minutes, int seconds);
    }

    private List<HmsPickerDialogHandlerV2> handlers = new ArrayList<>();
    private EditText hours;
    private EditText minutes;
    private EditText seconds;

    void setHandlers(List<HmsPickerDialogHandlerV2> handlers) {
        this.handlers = new ArrayList<>(handlers);
    }

    private EditText field(String hint) {
        EditText e = new EditText(getActivity());
        e.setInputType(InputType.TYPE_CLASS_NUMBER);
        e.setHint(hint);
        e.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return e;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        hours = field("h");
        minutes = field("m");
        seconds = field("s");
        row.addView(hours);
        row.addView(minutes);
        row.addView(seconds);
        // Three plain number fields stand in for the library's keypad picker, and the STYLE
        // argument is never read, so unlike the library no theme is applied.
        return new AlertDialog.Builder(getActivity())
                .setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static int read(EditText e) {
        try {
            return Integer.parseInt(e.getText().toString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    void deliver() {
        int reference = getArguments() != null ? getArguments().getInt(REFERENCE, -1) : -1;
        int h = read(hours);
        int m = read(minutes);
        int s = read(seconds);
        List<HmsPickerDialogHandlerV2> targets = new ArrayList<>(handlers);
        if (getActivity() instanceof HmsPickerDialogHandlerV2) {
            targets.add((HmsPickerDialogHandlerV2) getActivity());
        }
        Fragment target = getTargetFragment();
        if (target instanceof HmsPickerDialogHandlerV2) {
            targets.add((HmsPickerDialogHandlerV2) target);
        }
        for (HmsPickerDialogHandlerV2 handler : targets) {
            // isNegative is always false in this stub; the library's picker can report a negative
            // time through its plus/minus key.
            handler.onDialogHmsSet(reference, false, h, m, s);
        }
    }
}
