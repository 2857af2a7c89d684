/*
 * A settings screen built on SettingsFragment2. Each onCreateView call sets the settings menu and
 * registers five preference pages before the base class creates the view. Each addPreferencePage2
 * call pairs a preference XML, a menu item id, an icon and the fragment class that shows that
 * page. The pages are added in the order written here. pageViews is an id-to-view map that this
 * class empties whenever the view is destroyed.
 */
package com.evbeto.android.camera.preferences.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.camera.preferences.LanguageSettingsPageFragment;
import com.evbeto.android.camera.preferences.MainPreferencesFragment;
import com.evbeto.android.camera.preferences.PhotoSettingsPageFragment;
import com.evbeto.android.camera.preferences.LiveViewPreferencesFragment;
import com.evbeto.android.camera.preferences.PlainPageFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import settings.SettingsFragment2;

public final class SettingsFragment extends SettingsFragment2 {


    /**
     * Cache of views by id
     */
    public Map<Integer,View> pageViews;

    public SettingsFragment() {
        // LinkedHashMap keeps the cached views in the order they were put.
        pageViews = new LinkedHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The menu and all page registrations come before super.onCreateView in this method.
        setMenuResId(R.menu.menu_settings);

        addPreferencePage2(R.xml.preferences_basic, R.id.action_basic, R.drawable.ic_settings, MainPreferencesFragment.class);

        addPreferencePage2(R.xml.preferences_general, R.id.action_camera, R.drawable.ic_camera, LiveViewPreferencesFragment.class);
        addPreferencePage2(R.xml.preferences_photo, R.id.action_image, R.drawable.ic_image, PhotoSettingsPageFragment.class);
        addPreferencePage2(R.xml.preferences_viewfinder, R.id.action_viewfinder, R.drawable.ic_viewfinder, PlainPageFragment.class);
        addPreferencePage2(R.xml.preferences_about, R.id.action_about, R.drawable.ic_help, LanguageSettingsPageFragment.class);

        View superView = super.onCreateView(inflater, container, savedInstanceState);

        return superView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy that was just destroyed. Clearing them here stops
        // the map from keeping them alive after onDestroyView.
        clearPageViews();
    }

    /**
     * Releases the cached views
     */
    public void clearPageViews() {
        pageViews.clear();
    }

}
