package com.evbeto.android.camera.preferences;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import camera.settings.SettingsPageFragment;

/**
 * A page with no behaviour of its own; it only clears its view cache after the superclass onDestroyView().
 */
public final class PlainPageFragment extends SettingsPageFragment {
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    public PlainPageFragment() {
    }

    @Override
    protected void onPreferencesReady() {
        super.onPreferencesReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }
}
