package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.dialog.BottomSheetDialogFragment;

/**
 * Bottom sheet holding the settings controls of a camera mode. Subclasses inflate their controls
 * into the sheet's container in createContentView.
 */
public abstract class ControlsFragment extends BottomSheetDialogFragment {

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        createContentView(inflater, content, savedInstanceState);
        return content;
    }
}
