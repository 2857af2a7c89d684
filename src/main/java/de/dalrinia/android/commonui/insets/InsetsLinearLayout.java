/*
 * A LinearLayout counterpart of the insets frame layout. It turns window insets, from
 * onApplyWindowInsets on newer platforms or fitSystemWindows on older ones, into an Insets value
 * stored in a field. With the optional extension rectangle added, it hands that value to
 * InsetsHelper to pad or move tagged descendants. Insets are requested again whenever the layout
 * is attached to a window.
 */
package de.dalrinia.android.commonui.insets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import device.compat.SdkLevels;
import tc.Insets;
import tc.InsetsHost;

public class InsetsLinearLayout extends LinearLayout implements InsetsHost {
    private Insets insets;
    private Rect insetsExtension;

    public InsetsLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public InsetsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestInsets() {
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
        // Runs InsetsHelper first, then returns the default LinearLayout handling of the same
        // insets.
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestInsets();
    }

    /**
     * Only stores the reference; a change reaches the children on the next inset dispatch, such as
     * one started by requestInsets.
     */
    public void setInsetsExtension(Rect insets) {
        this.insetsExtension = insets;
    }
}
