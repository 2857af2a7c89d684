/*
 * Base fragment that gives subclasses a cache for view lookups, emptied when the view is
 * destroyed, and a way to reach App from the hosting activity. It also has helpers that post
 * Kotlin lambdas to the activity window's decor view.
 */
package com.evbeto.android.camera;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public class BaseFragment extends Fragment {
    /**
     * Keyed by view id. Insertion order is kept by LinkedHashMap.
     */
    private final Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    /**
     * Null while getActivity() yields no activity, so callers must handle a detached fragment.
     */
    public final App getApp() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return App.Companion.fromActivity(activity);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * Returns false and drops the action when no activity is attached. The action is queued on the
     * window's decor view, not on this fragment's view, so it can still run after onDestroyView.
     */
    public final boolean postDelayed(long delayInMilliseconds, Function0<Unit> what) {
        Intrinsics.checkNotNullParameter(what, "what");
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        activity.getWindow().getDecorView().postDelayed(() -> runPostedAction(what), delayInMilliseconds);
        return true;
    }

    /**
     * Same contract as postDelayed, but after the delay the action runs on the decor view's next
     * animation frame.
     */
    public final boolean postOnAnimationDelayed(long delayInMilliseconds, Function0<Unit> what) {
        Intrinsics.checkNotNullParameter(what, "what");
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        activity.getWindow().getDecorView().postOnAnimationDelayed(() -> runAnimationAction(what), delayInMilliseconds);
        return true;
    }

    /**
     * Invokes the Kotlin lambda. It is reached only through the lambda passed to postDelayed.
     */
    private static final void runPostedAction(Function0 action) {
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
    }

    private static final void runAnimationAction(Function0 action) {
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke();
    }
}
