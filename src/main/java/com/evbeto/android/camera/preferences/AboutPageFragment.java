/*
 * Shows the About settings page. Each time the fragment resumes, it attaches click handlers that
 * open the privacy policy and the licences in DocumentDisplayActivity. It also fills read-only
 * summaries with the app version name, the active camera id and a fixed build timestamp shown as a
 * date. A view cache map is emptied when the view is destroyed.
 */
package com.evbeto.android.camera.preferences;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import androidx.preference.Preference;

import com.evbeto.android.camera.DocumentDisplayActivity;
import com.evbeto.android.camera.lite.R;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import camera.settings.SettingsPageFragment;
import app.changelog.AppVersion;

public final class AboutPageFragment extends SettingsPageFragment {
    /**
     * Fixed timestamp in epoch milliseconds; onResume formats it with the device's date format, so
     * the shown text follows the user's locale.
     */
    private static final long APP_VERSION_DATE = 1762283604718L;  // milliseconds since epoch

    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    static {
        new Companion();
    }

    public AboutPageFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are set again on every resume. findPreference results are used without a null
        // check, so each key read here must exist on the page.
        findPreference("show_privacy_policy")
                .setOnPreferenceClickListener((preference) -> {
                    // The document is passed by raw resource id under 'name', and its heading
                    // under 'title'.
                    startActivity(new Intent(getContext(),
                            DocumentDisplayActivity.class)
                            .putExtra("title", getString(R.string.privacy_policy_link))
                            .putExtra("name", R.raw.privacy_policy));
                    return true;
                });

        findPreference("show_licenses")
                .setOnPreferenceClickListener((preference) -> {
                    startActivity(new Intent(getContext(),
                            DocumentDisplayActivity.class)
                            .putExtra("title", "Licenses")
                            .putExtra("name", R.raw.licenses));
                    return true;
                });

        final Preference appVersionPref = findPreference("app_version");
        appVersionPref.setSelectable(false);
        appVersionPref.setSummary(AppVersion.getAppVersionName(requireContext()));
        final Preference cameraIdPref = findPreference("camera_id");
        cameraIdPref.setSelectable(false);
        cameraIdPref.setSummary(getCameraCapabilities().getCameraId());
        Date date = new Date(APP_VERSION_DATE);
        final Preference privacyDatePref = findPreference("app_version_date");
        privacyDatePref.setSelectable(false);
        privacyDatePref.setSummary(DateFormat.getDateFormat(requireContext()).format(date));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view cache is cleared after the superclass has run its own onDestroyView().
        clearFindViewByIdCache();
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
