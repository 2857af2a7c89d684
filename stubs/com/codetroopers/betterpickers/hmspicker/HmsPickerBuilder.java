// Stand-in for com.codetroopers.betterpickers.hmspicker.HmsPickerBuilder of the BetterPickers
// library (its registry build targets the old support library, not AndroidX). This is a stand-in,
// not the library: the builder shows HmsPickerDialogFragment, a plain hours/minutes/seconds dialog.
package com.codetroopers.betterpickers.hmspicker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class HmsPickerBuilder {
    private FragmentManager manager;
    private Fragment targetFragment;
    private int styleResId;
    private int reference = -1;
    private final List<HmsPickerDialogFragment.HmsPickerDialogHandlerV2> handlers = new ArrayList<>();

    public HmsPickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public HmsPickerBuilder setStyleResId(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    public HmsPickerBuilder setTargetFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
        return this;
    }

    public HmsPickerBuilder setReference(int reference) {
        this.reference = reference;
        return this;
    }

    public HmsPickerBuilder addHmsPickerDialogHandler(HmsPickerDialogFragment.HmsPickerDialogHandlerV2 handler) {
        handlers.add(handler);
        return this;
    }

    /**
     * Returns without showing anything when no fragment manager is set, as the library does;
     * unlike the library, whose show also requires setStyleResId, a style of 0 passes here.
     */
    public void show() {
        if (manager == null) {
            return;
        }
        HmsPickerDialogFragment fragment = new HmsPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(HmsPickerDialogFragment.REFERENCE, reference);
        args.putInt(HmsPickerDialogFragment.STYLE, styleResId);
        fragment.setArguments(args);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }
        fragment.setHandlers(handlers);
        fragment.show(manager, "hms_dialog");
    }
}
