/*
 * Runs on the next animation frame after the popup window attaches. It first runs the end action,
 * which sends the open notifications, and then starts the reveal the popup computes. An
 * IllegalStateException from creating the reveal is swallowed, so the popup appears without it.
 */
package app.camera.menu2;

import android.animation.Animator;
import android.view.ViewAnimationUtils;

import app.ui.Dimensions;

class PostAttachRunnable implements Runnable {
    final WindowAttachListener owner;

    PostAttachRunnable(WindowAttachListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.endAction != null) {
            owner.endAction.run();
        }
        Dimensions d = owner.popup.computeRevealCircle(owner.animationType, owner.show);
        try {
            Animator anim = ViewAnimationUtils.createCircularReveal(owner.popup.window.getContentView(),
                    d.width, d.height, d.scaleX, d.scaleY);
            anim.start();
        } catch (IllegalStateException ise) {
        }
    }
}
