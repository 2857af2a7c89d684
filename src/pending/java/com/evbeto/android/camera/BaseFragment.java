package com.evbeto.android.camera;

import android.app.Activity;
import android.view.View;

import he.m_2;

import java.util.LinkedHashMap;
import java.util.Map;

import me.a_2;

import ne.g_2;

public class BaseFragment extends r0.d_2 {
    private final Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    public void _$_clearFindViewByIdCache() {
        throw null;
    }

    /**
     * Null while F() yields no activity, so callers must handle a detached fragment.
     */
    public final App getApp() {
        r0.e_2 activity = F();
        if (activity != null) {
            return App.Companion.getApp(activity);
        }
        return null;
    }

    @Override
    public void J0() {
        super.J0();
        _$_clearFindViewByIdCache();
    }

    /**
     * Returns false and drops the action when there is no activity. True only means the action was
     * queued on the decor view, not that it ran.
     */
    public final boolean postDelayed(long delayInMilliseconds, a_2<m_2> what) {
        g_2.e(what, "what");
        Activity activity = F();
        if (activity == null) {
            return false;
        }
        activity.getWindow().getDecorView().postDelayed(() -> runPostedAction(what), delayInMilliseconds);
        return true;
    }

    /**
     * Same contract as postDelayed, but the action runs on an animation frame after the delay.
     */
    public final boolean postOnAnimationDelayed(long delayInMilliseconds, a_2<m_2> what) {
        g_2.e(what, "what");
        Activity activity = F();
        if (activity == null) {
            return false;
        }
        activity.getWindow().getDecorView().postOnAnimationDelayed(() -> runAnimationAction(what), delayInMilliseconds);
        return true;
    }

    private static final void runPostedAction(a_2 action) {
        g_2.e(action, "$tmp0");
        action.a();
    }

    private static final void runAnimationAction(a_2 action) {
        g_2.e(action, "$tmp0");
        action.a();
    }
}
