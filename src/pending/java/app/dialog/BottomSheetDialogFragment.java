package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evbeto.android.camera.lite.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import he.m_2;

import n8.a_2;

import r0.i_2;

public class BottomSheetDialogFragment extends a_2 {

    private me.a_2<m_2> callback = b3.a_2.a();

    @Override
    public Dialog a2(Bundle bundle) {
        // The cast requires super.a2 to return the material bottom sheet dialog, otherwise it
        // throws ClassCastException.
        Dialog dialog = (com.google.android.material.bottomsheet.a_2) super.a2(bundle);
        BottomSheetDialogFragment fragment = this;
        // Set on every creation, so expansion runs each time the dialog is shown, once its sheet
        // view exists.
        dialog.setOnShowListener(di -> onShow(fragment, di));
        return dialog;
    }

    // Expands the bottom sheet as soon as the dialog is shown.
    private static final void onShow(BottomSheetDialogFragment fragment, DialogInterface di) {
        BottomSheetBehavior<FrameLayout> behavior = fragment.findBottomSheetBehavior();
        // Null when there is no dialog or no design_bottom_sheet view; the sheet then keeps its
        // default state.
        if (behavior != null) {
            behavior.S(3);
        }
    }

    private final BottomSheetBehavior<FrameLayout> findBottomSheetBehavior() {
        com.google.android.material.bottomsheet.a_2 bottomSheetDialog = (com.google.android.material.bottomsheet.a_2) Y1();
        FrameLayout bottomSheetLayout = (FrameLayout) (bottomSheetDialog != null ? bottomSheetDialog.findViewById(R.id.design_bottom_sheet) : null);
        if (bottomSheetLayout != null) {
            return BottomSheetBehavior.I(bottomSheetLayout);
        }
        return null;
    }

    public void setupContent() {
        throw null;
    }

    public final void show(i_2 supportFragmentManager) {
        f2(supportFragmentManager, null);
    }

    @Override
    public void J0() {
        super.J0();
        setupContent();
    }

    @Override
    public void C0(Bundle bundle) {
        super.C0(bundle);
        c2(0, R.style.AppTheme_BottomSheetDialog);
    }
}
