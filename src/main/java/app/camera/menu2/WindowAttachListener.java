/*
 * Holds the reveal parameters until the popup's window attaches, then posts a PostAttachRunnable
 * to the content view for the next animation frame. This way the reveal starts only on an attached
 * view. Detaching needs no handling and does nothing.
 */
package app.camera.menu2;

import android.view.View;
import android.view.ViewTreeObserver;

class WindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    final Runnable endAction;
    final int animationType;
    final boolean show;
    final AnimatedPopup popup;

    WindowAttachListener(AnimatedPopup popup, Runnable endAction, int animationType, boolean show) {
        this.popup = popup;
        this.endAction = endAction;
        this.animationType = animationType;
        this.show = show;
    }

    @Override
    public void onWindowAttached() {
        View contentView = popup.window.getContentView();
        contentView.postOnAnimation(new PostAttachRunnable(WindowAttachListener.this));
    }

    @Override
    public void onWindowDetached() {
    }
}
