package com.evbeto.android.camera.preferences;

import android.view.View;

import androidx.preference.Preference;

import com.evbeto.android.camera.PermissionHelpersKt;
import com.evbeto.android.camera.lite.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.camera.api.CameraUtils;
import app.changelog.StoreLauncher;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import camera.settings.SettingsPageFragment;

public final class PhotoSettingsPageFragment extends SettingsPageFragment {
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    static {
        new Companion();
    }

    /**
     * Makes the 'custom photo prefix' and 'patterns' preferences either available or 'grayed out',
     * depending on the status of the 'photo numbering' list preference.
     *
     * @param state The new photo numbering state.
     */
    @BindPref("p_photo_numbering")
    public final void updateNamingOptions(final String state) {
        final Preference
                custom_prefix = this.findPreference("p_custom_photo_prefix"),
                photo_patterns = this.findPreference("patterns_screen");
        // The literal is on the left so a null state disables both entries instead of throwing.
        custom_prefix.setEnabled("photo_numbering_custom_prefix".equals(state));
        photo_patterns.setEnabled("photo_numbering_custom_pattern".equals(state));
    }

    public PhotoSettingsPageFragment() {
    }

    /**
     * Raw supported and rating not enabled: the raw screen stays and the buy entry is removed.
     * Otherwise the raw screen stays visible but disabled, with a summary giving the reason.
     */
    private void configureRawCapture() {
        final Preference
                rawPreference = this.findPreference("raw_capture_screen");

        // Raw is only supported on lollipop+ and disabled on the lite version
        if (!this.getCameraCapabilities().isRawCaptureSupported() ||
                StoreLauncher.isRatingEnabled(requireContext())) {
            rawPreference.setEnabled(false);
            // Unsupported raw gets one of two messages by OS level, and the buy entry is dropped;
            // only supported raw keeps the buy entry, linked to the store.
            if (!getCameraCapabilities().isRawCaptureSupported()) {
                if (CameraUtils.isLollipopOrLater()) {
                    rawPreference.setSummary(R.string.this_device_does_not_support_raw_capture);
                } else {
                    rawPreference.setSummary(R.string.raw_requires_android_5);
                }
                this.removePreference2("p_buy_pro_raw");
            } else {
                rawPreference.setSummary(R.string.this_device_supports_raw_capture_but_it_is_not_available_on_the_lite_version);
                this.findPreference("p_buy_pro_raw")
                        .setOnPreferenceClickListener((p) -> {
                            StoreLauncher.openProVersionInStore(this.requireActivity());
                            return true;
                        });
            }
        } else {
            this.removePreference2("p_buy_pro_raw");
        }
    }

    @Override
    protected void onPreferencesReady() {
        super.onPreferencesReady();

        // Make the rotation correction wrap the according camera preference
        this.syncPreference("p_rotation_correction", getCameraKey2("p_rotation_correction"));

        // Channel mode might not be supported by the camera
        if (getCameraCapabilities().isColorChannelModeSupported(1)) {
            this.syncPreference("p_color_channels", getCameraKey2("p_color_channels"));
        } else {
            this.findPreference("p_color_channels").setEnabled(false);
        }

        // Raw capture settings
        configureRawCapture();

        // Remove the pro purchase element if not available
        if (PermissionHelpersKt.isNotSupported()) {
            // This can target an entry that configureRawCapture() has already removed.
            this.removePreference2("p_buy_pro_raw");
        }

        // Binding calls updateNamingOptions() at once with the stored value, so it must come after
        // the preferences it enables exist.
        PreferenceBinder.bind(this.getContext(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void onDestroy() {
        PreferenceBinder.unbind(this);
        super.onDestroy();
    }

    @Override
    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
