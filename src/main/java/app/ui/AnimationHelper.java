/*
 * Static helpers for view animations: fading a view to full alpha, loading XML animations with an
 * optional start offset, moving a view to absolute coordinates with an optional interpolator, and
 * setting alpha to 0 when the platform check passes.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.support.CameraUtils;

public class AnimationHelper {

    public static void fadeIn(View view) {
        view.animate().alpha(1f);
    }

    public static Animation loadAnimation(Context context, int resId) {
        return loadAnimationWithOffset(context, resId, 0);
    }

    public static Animation loadAnimationWithOffset(Context context, int resId, int offset) {
        Animation result = AnimationUtils.loadAnimation(context, resId);
        // An offset of 0 keeps the start offset the animation resource already defines.
        if (offset != 0) {
            result.setStartOffset(offset);
        }
        return result;
    }

    public static void animateTo(final View view, int x, int y, int interpolatorResId) {
        ViewPropertyAnimator animator = view.animate().x(x).y(y)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Redraws the parent once the move ends; skipped when the parent is not a
                        // View.
                        if (view.getParent() instanceof View) {
                            ((View) view.getParent()).invalidate();
                        }
                    }
                });
        // -1 keeps the animator's default interpolator.
        if (interpolatorResId != -1) {
            animator.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(), interpolatorResId));
        }
    }

    @TargetApi(11)
    public static void resetAlpha(View view) {
        if (CameraUtils.isHoneycombOrLater()) {
            view.setAlpha(0.0F);
        }
    }
}
