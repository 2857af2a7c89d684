package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BottomSheetDialogFragment;

/**
 * Bottom sheet holding the settings controls of a camera mode. Subclasses inflate their controls in
 * createContentView; with no parent given, inflating returns the controls' own root, which becomes
 * the sheet's content.
 */
public abstract class ControlsFragment extends BottomSheetDialogFragment {

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, null, savedInstanceState);
    }
}
