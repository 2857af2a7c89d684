/*
 * Factory.newInstance stores the current type and the callback on a new fragment before it is
 * shown, and onCreateView inflates an auto-orienting layout. bindView then checks the button that
 * matches the stored type and wires both buttons to select. The layout's update listener runs
 * bindView again on its new first child, so a replaced layout shows the same choice and reacts to
 * clicks. select records the choice, calls the callback and dismisses the sheet, in that order.
 */
package syntheticexposure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.controls.SyntheticTypeBinding;
import app.controls.SyntheticTypeSettingsBinding;
import app.dialog.BottomSheetDialogFragment;

import de.dalrinia.android.commonui.layouts.AutoOrientationFrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Bottom sheet of the synthetic exposure mode: film (0) or light trail (1). The chosen type goes
 * to the callback and the sheet closes.
 */
public final class ExposureTypeFragment extends BottomSheetDialogFragment {
    /**
     * One shared factory instance; it holds no state, so it can be reused for every sheet.
     */
    public static final Factory factory = new Factory();
    private int type;
    private Function1<Integer, Unit> onTypeSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding's root is the orienting frame, and the buttons live in its first child.
        AutoOrientationFrameLayout layout = SyntheticTypeSettingsBinding.inflate(inflater, container, false).getRoot();
        bindView(layout.getChildAt(0));
        // When the layout reports an update, its new first child is bound again so the check state
        // and listeners match the stored type; without this the new buttons would show no choice
        // and do nothing.
        layout.setLayoutUpdatedListener(updated -> bindView(updated.getChildAt(0)));
        return layout;
    }

    private void bindView(View view) {
        SyntheticTypeBinding binding = SyntheticTypeBinding.bind(view);
        binding.filmType.setChecked(type == 0);
        binding.lightTrail.setChecked(type == 1);
        binding.filmType.setOnClickListener(v -> select(0));
        binding.lightTrail.setOnClickListener(v -> select(1));
    }

    private void select(int selected) {
        // Stored before the callback so any later rebinding checks the new choice.
        type = selected;
        onTypeSelected.invoke(selected);
        dismiss();
    }

    public static final class Factory {
        public BottomSheetDialogFragment newInstance(int type, Function1<Integer, Unit> onTypeSelected) {
            ExposureTypeFragment fragment = new ExposureTypeFragment();
            // The callback must be set here: select invokes it with no null check.
            fragment.type = type;
            fragment.onTypeSelected = onTypeSelected;
            return fragment;
        }
    }
}
