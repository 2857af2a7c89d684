/*
 * Pushes p_image_review and p_image_review_time into an ImageReviewController. bind sets both from
 * the stored preferences, then registers a listener that routes later changes for either key
 * through updateTarget. The preferences and listener are kept per target, so unbind can unregister
 * the listener that bind registered.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class ImageReviewController$$SharedPreferenceBinder<T extends ImageReviewController> implements PreferenceBinder.Binder<T> {

    /**
     * Both maps use the target as key; unbind with a target that was never bound finds nulls and
     * unregisters nothing.
     */
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<T, SharedPreferences>();
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener>();

    private void initializeTarget(T target, SharedPreferences preferences) {
        // Review is off when p_image_review is absent.
        if (preferences.contains("p_image_review")) {
            target.updatePreferenceImageReview(preferences.getBoolean("p_image_review", false));
        } else {
            target.updatePreferenceImageReview(false);
        }

        // Unlike the boolean, the delay falls back to the string "2" when the key is absent, which
        // the target turns into 2 × 1000 = 2000 ms.
        if (preferences.contains("p_image_review_time")) {
            target.updatePreferenceImageReviewTime(preferences.getString("p_image_review_time", null));
        } else {
            target.updatePreferenceImageReviewTime("2");
        }
    }

    private void updateTarget(T target, SharedPreferences preferences, String key) {
        // A null key re-runs the full initialisation; keys other than the two bound ones fall
        // through with no call.
        if (key == null) {
            initializeTarget(target, preferences);
        } else if (key.equals("p_image_review")) {
            if (preferences.contains("p_image_review")) {
                target.updatePreferenceImageReview(preferences.getBoolean("p_image_review", false));
            } else {
                target.updatePreferenceImageReview(false);
            }
        } else if (key.equals("p_image_review_time")) {
            if (preferences.contains("p_image_review_time")) {
                target.updatePreferenceImageReviewTime(preferences.getString("p_image_review_time", null));
            } else {
                target.updatePreferenceImageReviewTime("2");
            }
        }
    }

    @Override
    public void bind(Context context, final T target, SharedPreferences preferences) {
        // Both values are applied before any change notification can arrive through this listener.
        initializeTarget(target, preferences);

        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                updateTarget(target, prefs, key);
            }
        };

        prefsMap.put(target, preferences);
        listenerMap.put(target, listener);

        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unbind(T target) {
        SharedPreferences preferences = prefsMap.remove(target);
        SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(target);

        if (preferences != null && listener != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
