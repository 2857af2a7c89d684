package util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

/**
 * Small static helpers for view visibility, layout parameters and layouts inflated at run time.
 */
public final class ViewLayoutUtil {

    private ViewLayoutUtil() {
    }

    /**
     * VISIBLE when shown, GONE otherwise (a hidden view takes no space).
     */
    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Replaces the children of parent with the inflated layout. The resource is resolved for the
     * current configuration, so calling this after a rotation picks the layout-land variant.
     */
    public static void applyLayout(ViewGroup parent, @LayoutRes int layoutRes) {
        parent.removeAllViews();
        LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, true);
    }

    /**
     * Inflates the layout for the current configuration with parent's layout parameters, without
     * adding it to parent, and returns its root.
     */
    public static View inflateLayout(ViewGroup parent, @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    /**
     * Sets the layout size in dp.
     */
    public static void setSize(View view, float widthDp, float heightDp) {
        final float density = view.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = (int) (widthDp * density + 0.5f);
        params.height = (int) (heightDp * density + 0.5f);
        view.setLayoutParams(params);
    }

    /**
     * Sets the layout gravity of a view inside a FrameLayout (other parents have no gravity).
     */
    public static void setGravity(View view, int gravity) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            view.setLayoutParams(params);
        } else if (params == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity == 0 ? Gravity.NO_GRAVITY : gravity));
        }
    }

    /**
     * Sets the margins of view to the given insets in pixels.
     */
    public static void applyInsets(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /**
     * Radius of a circular reveal of target that starts at the centre of origin (both in the
     * same parent): the distance from that point to target's farthest corner.
     */
    public static float revealRadius(View origin, View target) {
        final float cx = origin.getLeft() + origin.getWidth() / 2f - target.getLeft();
        final float cy = origin.getTop() + origin.getHeight() / 2f - target.getTop();
        final float dx = Math.max(cx, target.getWidth() - cx);
        final float dy = Math.max(cy, target.getHeight() - cy);
        return (float) Math.hypot(dx, dy);
    }

    /**
     * Shows onRes while state is true and offRes otherwise.
     */
    public static void setImageForState(ImageView view, boolean state, @DrawableRes int onRes, @DrawableRes int offRes) {
        view.setImageResource(state ? onRes : offRes);
    }

    public static void setToggleImage(ImageView view, boolean state, @DrawableRes int onRes, @DrawableRes int offRes) {
        setImageForState(view, state, onRes, offRes);
    }

    /**
     * Shows the closed lock while locked and the open lock otherwise.
     */
    public static void setLockIcon(ImageView view, boolean locked, @DrawableRes int lockedRes, @DrawableRes int unlockedRes) {
        setImageForState(view, locked, lockedRes, unlockedRes);
    }
}
