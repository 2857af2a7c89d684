package com.evbeto.android.camera

import androidx.appcompat.app.b_2

class DismissDialogAction(private val dialog: b_2) : () -> Unit {
    override fun invoke() = dismissIfShowing()

    private fun dismissIfShowing() {
        // Invoking after the dialog is already dismissed does nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
