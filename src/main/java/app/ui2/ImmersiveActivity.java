/*
 * Toggles an immersive mode that hides the action bar and fades the window background to black, or
 * shows the bar and fades back. The mode is saved as a preference, reapplied in onResume, and
 * flipped by ReviewActionEvents with action 1. EventBus delivers these only between onResume and
 * onPause. UriSelectedEvents are passed to the onUriSelected hook.
 */
package app.ui2;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;

import app.events.ReviewActionEvent;
import app.events.UriSelectedEvent;
import app.support.CameraUtils;
import app.ui.PreferenceHelper;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

public class ImmersiveActivity extends androidx.appcompat.app.AppCompatActivity {
    private boolean immersive = true;

    /**
     * Resolves the theme's windowBackground attribute. If it resolves to a color value, that color
     * is returned; anything else, such as a drawable, gives dark gray.
     */
    public int getWindowBackgroundColor() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        } else {
            return Color.DKGRAY;
        }
    }

    @TargetApi(18)
    public void setImmersiveMode(boolean immersive) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (immersive) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }

        int windowColor = getWindowBackgroundColor();
        // Entering fades from the window color to black; leaving fades from black back to the
        // window color.
        Integer fromColor = ( immersive ? windowColor : Color.BLACK);
        Integer toColor = ( immersive ? Color.BLACK : windowColor);

        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor , toColor);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getWindow().getDecorView().setBackgroundColor( ((Integer) animation.getAnimatedValue()).intValue() );
            }
        });
        animator.start();

        if (CameraUtils.isJellyBeanMr2OrLater()) {
            setImmersive(immersive);
        }
    }

    public void onEventMainThread(UriSelectedEvent evt) {
        onUriSelected(evt.uri);
    }

    /**
     * Empty hook for subclasses, called on the main thread for each UriSelectedEvent.
     */
    protected void onUriSelected(Uri uri) {
    }

    @Override
    protected void onPause() {
        // Unregisters before pausing so no events arrive while paused; onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);

        // Only a saved "on" state is applied here. When the preference is false, the activity's
        // look is left as it is.
        immersive = PreferenceHelper.getBooleanPref(this, "state_review_immersive_mode", false /*default*/);
        if (immersive) {
            setImmersiveMode(true);
        }
        super.onResume();
    }

    public void onEventMainThread(ReviewActionEvent evt) {
        // Only action 1 flips the mode and saves the new value; any other action is ignored.
        switch (evt.action) {
            case 1:
                immersive = !immersive;
                setImmersiveMode(immersive);
                PreferenceHelper.putBooleanPref(this, "state_review_immersive_mode", immersive);
                break;
        }
    }
}
