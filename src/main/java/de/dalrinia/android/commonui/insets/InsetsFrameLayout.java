/*
 * A FrameLayout that turns incoming window insets into an Insets value, adds the optional
 * extension rectangle, and passes the sum to InsetsHelper, which pads or moves tagged descendants.
 * On newer platforms the insets arrive through onApplyWindowInsets and on older ones through
 * fitSystemWindows, and both paths store the result in the insets field. Insets are requested
 * again when the layout is attached to a window and after each configuration change.
 */
package de.dalrinia.android.commonui.insets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import device.compat.SdkLevels;
import tc.Insets;
import tc.InsetsHost;

/**
 * Wrapper for FrameLayout that, for API levels <20, emulates View.onApplyWindowInsets from API level 20
 */
public class InsetsFrameLayout extends FrameLayout implements InsetsHost {
    private Insets insets;
    /**
     * Extra amounts added to each side of the insets; null adds nothing.
     */
    private Rect insetsExtension;

    public InsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestInsets() {
        // Below version 20, nothing is requested unless the SdkLevels check passes.
        if (Build.VERSION.SDK_INT >= 20) {
            requestApplyInsets();
        } else if (SdkLevels.isAtLeastJellyBean()) {
            requestFitSystemWindows();
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        this.insets = InsetsHelper.insetsFromRect(insets);
        InsetsHelper.applyInsets(this, this.insets, this.insetsExtension);
        // Returning false leaves the insets unconsumed, so the rest of the hierarchy still
        // receives them.
        return false;
    }

    public Insets getInsets() {
        return insets;
    }

    public Rect getInsetsExtension() {
        return insetsExtension;
    }

    @TargetApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        this.insets = InsetsHelper.insetsFromWindowInsets(insets);
        InsetsHelper.applyInsets(this, this.insets, this.insetsExtension);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestInsets();
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        requestInsets();
    }

    public void setInsetsExtension(Rect insets) {
        this.insetsExtension = insets;
    }
}
