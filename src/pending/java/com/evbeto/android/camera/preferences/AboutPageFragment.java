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

import settings.SettingsPageFragment;
import app.changelog.AppVersion;

public final class AboutPageFragment extends SettingsPageFragment {
    /**
     * A fixed instant in milliseconds since the epoch, shown as the version date in the device's
     * own date format.
     */
    private static final long APP_VERSION_DATE = 1762283604718L;  // milliseconds since epoch

    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    static {
        new Companion();
    }

    public AboutPageFragment() {
    }

    @Override
    public void W0() {
        super.W0();

        c("show_privacy_policy")
                .R0((preference) -> {
                    // The raw resource id goes in the "name" extra and the shown heading in
                    // "title"; the licenses entry below uses the same two keys.
                    R1(new Intent(P(),
                            DocumentDisplayActivity.class)
                            .putExtra("title", g0(R.string.privacy_policy_link))
                            .putExtra("name", R.raw.privacy_policy));
                    return true;
                });

        c("show_licenses")
                .R0((preference) -> {
                    R1(new Intent(P(),
                            DocumentDisplayActivity.class)
                            .putExtra("title", "Licenses")
                            .putExtra("name", R.raw.licenses));
                    return true;
                });

        final Preference appVersionPref = c("app_version");
        appVersionPref.T0(false);
        appVersionPref.W0(AppVersion.getAppVersionName(A1()));
        final Preference cameraIdPref = c("camera_id");
        cameraIdPref.T0(false);
        cameraIdPref.W0(getCameraCapabilities().getCameraId());
        // Formatted with the context's locale date format, so the shown text differs between
        // devices for the same instant.
        Date date = new Date(APP_VERSION_DATE);
        final Preference privacyDatePref = c("app_version_date");
        privacyDatePref.T0(false);
        privacyDatePref.W0(DateFormat.getDateFormat(A1()).format(date));
    }

    @Override
    public void J0() {
        super.J0();
        // The view cache is cleared after the superclass has run its own J0().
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
