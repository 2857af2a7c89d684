/*
 * Extends the base activity so the window draws edge to edge with the navigation bar hidden,
 * applied right after the base onCreate.
 */
package com.evbeto.android.camera;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import device.compat.SdkLevels;

@SuppressLint("Registered")
public class ImmersiveAppCompatActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImmersiveMode();
    }

    protected final void setupImmersiveMode() {
        if (SdkLevels.isAtLeastLollipopCompat()) {
            // The bar-backgrounds flag is needed for the transparent navigation bar colour to take
            // effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        // The layout flags let content extend under the bars with stable insets; IMMERSIVE keeps
        // the navigation bar hidden until the user swipes from the edge.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

}
