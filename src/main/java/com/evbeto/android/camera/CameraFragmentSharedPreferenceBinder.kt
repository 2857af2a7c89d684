/*
 * Connects six CameraFragment settings to SharedPreferences. bind writes each stored value into
 * the fragment, or a fixed default when the key is absent, and then registers a listener that
 * rewrites only the setting whose key changed. unbind unregisters that listener. Both paths use
 * the same defaults, so removing a key restores its default. The widescreen viewfinder differs:
 * bind assigns the field directly, but a later change goes through
 * updateWidescreenViewfinderPreference.
 */
package com.evbeto.android.camera

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import me.denley.preferencebinder.PreferenceBinder

class `CameraFragment$$SharedPreferenceBinder`<T : CameraFragment> : PreferenceBinder.Binder<T> {

    private val prefsMap = HashMap<T, SharedPreferences?>()
    private val listenerMap = HashMap<T, OnSharedPreferenceChangeListener>()


    private fun initializeTarget(target: T, prefs: SharedPreferences) {
        // The camera page's seek bar stores the delay (ms) as an int.
        if (prefs.contains("p_soft_flash_delay")) {
            // For example, a stored 750 becomes 750L, and an absent key gives 500.
            target.softFlashDelay = prefs.getInt("p_soft_flash_delay", 0).toLong()
        } else {
            target.softFlashDelay = 500
        }
        if (prefs.contains("p_jpeg_quality")) {
            // JPEG qualities are kept as strings such as "100"; contains() ensures getString
            // returns non-null here.
            target.jpegQuality = prefs.getString("p_jpeg_quality", null)!!
        } else {
            target.jpegQuality = "100"
        }
        if (prefs.contains("p_jpeg_thumb")) {
            target.jpegThumbnailEmbed = prefs.getBoolean("p_jpeg_thumb", false)
        } else {
            target.jpegThumbnailEmbed = true
        }
        if (prefs.contains("p_jpeg_thumb_quality")) {
            target.jpegThumbnailQuality = prefs.getString("p_jpeg_thumb_quality", null)!!
        } else {
            target.jpegThumbnailQuality = "100"
        }
        if (prefs.contains("p_widescreen_viewfinder")) {
            // Assigned directly at bind time; only later changes call
            // updateWidescreenViewfinderPreference.
            target.widescreenViewfinder = prefs.getBoolean("p_widescreen_viewfinder", false)
        } else {
            target.widescreenViewfinder = false
        }
        if (prefs.contains("p_ui_orientation")) {
            target.uiOrientationPreference = prefs.getString("p_ui_orientation", null)!!
        } else {
            target.uiOrientationPreference = "ui_orientation_automatic"
        }
    }

    /**
     * key is non-null because the listener drops null keys; unrelated keys fall through every
     * branch untouched.
     */
    private fun updateTarget(target: T, prefs: SharedPreferences, key: String) {
        if ("p_soft_flash_delay" == key) {
            if (prefs.contains("p_soft_flash_delay")) {
                target.softFlashDelay = prefs.getInt("p_soft_flash_delay", 0).toLong()
            } else {
                target.softFlashDelay = 500
            }
        } else if ("p_jpeg_quality" == key) {
            if (prefs.contains("p_jpeg_quality")) {
                target.jpegQuality = prefs.getString("p_jpeg_quality", null)!!
            } else {
                target.jpegQuality = "100"
            }
        } else if ("p_jpeg_thumb" == key) {
            if (prefs.contains("p_jpeg_thumb")) {
                target.jpegThumbnailEmbed = prefs.getBoolean("p_jpeg_thumb", false)
            } else {
                target.jpegThumbnailEmbed = true
            }
        } else if ("p_jpeg_thumb_quality" == key) {
            if (prefs.contains("p_jpeg_thumb_quality")) {
                target.jpegThumbnailQuality = prefs.getString("p_jpeg_thumb_quality", null)!!
            } else {
                target.jpegThumbnailQuality = "100"
            }
        } else if ("p_widescreen_viewfinder" == key) {
            if (prefs.contains("p_widescreen_viewfinder")) {
                target.updateWidescreenViewfinderPreference(prefs.getBoolean("p_widescreen_viewfinder", false))
            } else {
                target.updateWidescreenViewfinderPreference(false)
            }
        } else if ("p_ui_orientation" == key) {
            if (prefs.contains("p_ui_orientation")) {
                target.uiOrientationPreference = prefs.getString("p_ui_orientation", null)!!
            } else {
                target.uiOrientationPreference = "ui_orientation_automatic"
            }
        }
    }

    override fun bind(context: Context, target: T, prefs: SharedPreferences) {
        initializeTarget(target, prefs)
        // A null key, which Android can report after clear(), is dropped instead of reaching
        // updateTarget's non-null parameter.
        val listener = OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key != null) updateTarget(target, sharedPreferences, key)
        }
        prefsMap[target] = prefs
        listenerMap[target] = listener
        // listenerMap holds the listener strongly, because SharedPreferences itself does not.
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unbind(target: T) {
        // A target that was never bound finds nothing in either map, so nothing is unregistered.
        val prefs = prefsMap.remove(target)
        val listener = listenerMap.remove(target)
        if (prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
