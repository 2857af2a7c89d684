package com.evbeto.android.camera.review;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.d.a.ah;
import com.evbeto.android.camera.events.ImmersiveToggleEvent;
import com.evbeto.android.camera.events.UriEvent;

/**
 * Base class for all review dialogs. It maintains the Immersive Mode property
 * across all subclasses, and provides a unified way to control it through
 * application events.
 */
public class BaseReviewDialog extends AppCompatActivity {
    /**
     * Starts true. Each type-1 toggle flips it and saves the new value under
     * "state_review_immersive_mode".
     */
    private boolean immersiveMode = true;

    public void onEventMainThread(UriEvent event) {
        onUriChanged(event.uri);
    }

    public void onEventMainThread(ImmersiveToggleEvent event) {
        // Only events of type 1 flip the mode; events of any other type are ignored here.
        if (event.type == 1) {
            immersiveMode = !immersiveMode;
            applyImmersiveMode(immersiveMode);
            // Keep track of the latest setting for the review mode
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("state_review_immersive_mode", immersiveMode)
                    .apply();
        }
    }

    /**
     * Performs the actual application of the immersive mode state with the right
     * animation.
     *
     * @param immersive Whether to show the action bar and set the immersive flag.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void applyImmersiveMode(boolean immersive) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (immersive) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
        final TypedValue value = new TypedValue();
        // Default to gray as background
        int defaultColor = Color.DKGRAY;
        getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // The background is used only when it resolves to a color. A drawable background leaves
        // dark gray as the fallback.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            defaultColor = value.data;
        }
        // When the flag is true, the background fades from black to the theme color; when false,
        // it fades the other way.
        Integer colorFrom = immersive ? Color.BLACK : defaultColor;
        Integer colorTo = immersive ? defaultColor : Color.BLACK;
        // Animate the background between black and the theme background color
        ah colorAnimation = ah.a(new com.d.a.d(), new Object[]{colorFrom, colorTo});
        colorAnimation.a(new BackgroundColorUpdateListener(this));
        colorAnimation.a();
        // Set the activity's immersive flag where the API supports it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // setImmersive needs JELLY_BEAN_MR2 or later; older devices only get the action bar
            // change and the color fade.
            setImmersive(immersive);
        }
    }

    /**
     * Hook for subclasses, called with the URI of each UriEvent. Does nothing here.
     */
    protected void onUriChanged(Uri uri) {

    }

    @Override
    protected void onPause() {
        a.a.a.c.a().d(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        a.a.a.c.a().a(this);
        // The saved setting is applied only when it is true. With the default of false, the
        // current state is left as it is.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("state_review_immersive_mode", false)) {
            applyImmersiveMode(true);
        }
        super.onResume();
    }
}
