/*
 * Function object that dismisses the wrapped AlertDialog only while it is showing, so repeated
 * invocations dismiss it at most once.
 */
package com.evbeto.android.camera

import androidx.appcompat.app.AlertDialog

class DismissDialogAction(private val dialog: AlertDialog) : () -> Unit {
    override fun invoke() = dismissIfShowing()

    private fun dismissIfShowing() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
