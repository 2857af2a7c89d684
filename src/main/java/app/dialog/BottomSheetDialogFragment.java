/*
 * Bottom sheet dialog fragment that applies the app's bottom sheet theme and opens the sheet fully
 * expanded. onCreateDialog attaches a show listener. When the dialog appears, onShow finds the
 * sheet view inside the current dialog, gets its BottomSheetBehavior and sets it to expanded. A
 * small view cache is emptied whenever the fragment's view is destroyed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evbeto.android.camera.lite.R;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.callback.ActionProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BottomSheetDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    private Function0<Unit> callback = ActionProvider.getNoOp();

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The cast requires super.onCreateDialog to return the material bottom sheet dialog, otherwise it
        // throws ClassCastException.
        Dialog dialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        BottomSheetDialogFragment fragment = this;
        // A dialog holds a single show listener, so setting another one later on this dialog
        // replaces the expand behaviour.
        dialog.setOnShowListener(di -> onShow(fragment, di));
        return dialog;
    }

    // Expands the bottom sheet as soon as the dialog is shown.
    private static final void onShow(BottomSheetDialogFragment fragment, DialogInterface di) {
        BottomSheetBehavior<FrameLayout> behavior = fragment.findBottomSheetBehavior();
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private final BottomSheetBehavior<FrameLayout> findBottomSheetBehavior() {
        // getDialog is null before the dialog exists or after it is gone. In that case no view
        // lookup happens and null is returned, which onShow treats as nothing to expand.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
        FrameLayout bottomSheetLayout = (FrameLayout) (bottomSheetDialog != null ? bottomSheetDialog.findViewById(R.id.design_bottom_sheet) : null);
        if (bottomSheetLayout != null) {
            return BottomSheetBehavior.from(bottomSheetLayout);
        }
        return null;
    }

    /**
     * Keyed by view id. It is emptied in onDestroyView so cached views do not outlive the
     * destroyed view hierarchy.
     */
    private final java.util.Map<Integer, android.view.View> findViewCache = new java.util.HashMap<>();

    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }

    /**
     * Shows the sheet without a fragment tag.
     */
    public final void show(FragmentManager supportFragmentManager) {
        show(supportFragmentManager, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The style must be set here, before onCreateDialog builds the dialog, for the theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialog);
    }
}
