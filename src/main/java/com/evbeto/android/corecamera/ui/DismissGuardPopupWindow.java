/*
 * Wraps PopupWindow so that dismiss() can be vetoed: it closes only when no DismissGuard is set or
 * the guard's canDismiss returns true. The size getters read the content view's measured size,
 * which is 0 until it has been measured.
 */
package com.evbeto.android.corecamera.ui;

import android.view.View;
import android.widget.PopupWindow;

public class DismissGuardPopupWindow extends PopupWindow {

    private DismissGuard dismissGuard;

    public DismissGuardPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public int getContentHeight() {
        return getContentView().getMeasuredHeight();
    }

    public int getContentWidth() {
        return getContentView().getMeasuredWidth();
    }

    public void setDismissGuard(DismissGuard dismissGuard) {
        this.dismissGuard = dismissGuard;
    }

    @Override
    public void dismiss() {
        if (dismissGuard == null || dismissGuard.canDismiss()) {
            super.dismiss();
        }
    }

    public interface DismissGuard {
        boolean canDismiss();
    }
}
