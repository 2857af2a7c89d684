/*
 * Binds six views found under a source view to click handlers on a CameraFragment, and undoes the
 * binding in unbind. The constructor looks up each view by id, keeps it in a field and gives it a
 * debouncing listener that calls one handler. unbind clears the target and every listener, so the
 * views no longer reach the fragment.
 */
package com.evbeto.android.camera;

import android.view.View;

import butterknife.Unbinder;

import com.evbeto.android.camera.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class CameraFragment_ViewBinding implements Unbinder {
    private CameraFragment target;

    /**
     * Each view field holds one bound view so that unbind can remove its listener.
     */
    private View view2131230888;

    private View view2131230924;

    private View view2131230814;

    private View view2131230854;

    private View view2131230823;

    private View view2131230930;

    public CameraFragment_ViewBinding(final CameraFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an error naming the quoted method when the id is absent under
        // the source view, so every id must exist in the layout.
        view = Utils.findRequiredView(source, R.id.cSettings, "method 'onSettingsClick'");
        view2131230888 = view;
        // DebouncingOnClickListener ignores a click that arrives before the main thread has
        // handled the previous accepted one, which stops a burst of taps from firing several
        // handlers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cStandardMode, "method 'onStandardModeClick'");
        view2131230924 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStandardModeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.cBracketingMode, "method 'onBracketingModeClick'");
        view2131230814 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBracketingModeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.cNorleliaMode, "method 'onNorleliaModeClick'");
        view2131230854 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNorleliaModeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.cBurstMode, "method 'onBurstModeClick'");
        view2131230823 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBurstModeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.cSyntheticExposureMode, "method 'onSyntheticExposureModeClick'");
        view2131230930 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSyntheticExposureModeClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the target first and then each listener leaves no reference from the views
            // back to the fragment.
            target = null;
            view2131230888.setOnClickListener(null);
            view2131230888 = null;
            view2131230924.setOnClickListener(null);
            view2131230924 = null;
            view2131230814.setOnClickListener(null);
            view2131230814 = null;
            view2131230854.setOnClickListener(null);
            view2131230854 = null;
            view2131230823.setOnClickListener(null);
            view2131230823 = null;
            view2131230930.setOnClickListener(null);
            view2131230930 = null;
        }
    }
}
