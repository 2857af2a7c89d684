package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.viewpager.widget.ViewPager;

import com.evbeto.android.camera.controllers.CameraSettingsImpl;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.interop.cameracompat.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.changelog.ShotCounter;

/** The settings pages and the secondary screens, reached from the camera screen as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

    /** Page i of the settings pager (0 basic, 1 camera, 2 photo, 3 viewfinder, 4 about). */
    private static PreferenceFragmentCompat page(CameraScreen screen, SettingsActivity settings, int i) {
        ((ViewPager) settings.findViewById(R.id.viewPager)).setCurrentItem(i);
        screen.idle();
        Fragment pager = settings.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        return (PreferenceFragmentCompat) pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    /** A click on a nested page's entry opens it in the settings dialog screen. */
    private static PreferenceFragmentCompat nested(PreferenceFragmentCompat page, String key) {
        Intent intent = page.findPreference(key).getIntent();
        SettingsDialogActivity dialog = Robolectric.buildActivity(SettingsDialogActivity.class, intent).setup().get();
        return (PreferenceFragmentCompat) dialog.getSupportFragmentManager().findFragmentById(R.id.settingsDialogContainer);
    }

    private static void choose(Preference preference, String value) {
        if (preference.callChangeListener(value)) {
            ((ListPreference) preference).setValue(value);
        }
    }

    private static CameraFragment fragment(CameraScreen screen) {
        for (Fragment f : screen.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraFragment) return (CameraFragment) f;
        }
        throw new AssertionError("no camera fragment");
    }

    @Test
    public void aPictureSizeChosenForTheFrontCameraIsTheSizeItShootsWith() {
        CameraScreen screen = new CameraScreen();
        // Settings opened before: the pages' defaults are stored (storing them restarts the driver choice).
        androidx.preference.PreferenceManager.setDefaultValues(screen.app, R.xml.preferences_basic, false);
        screen.start();
        screen.activity.findViewById(R.id.cSwitchCamera).performClick();
        screen.await(() -> "framework1".equals(screen.cameraView().getCamera().getId()) && screen.cameraView().isPreviewRunning());
        PreferenceFragmentCompat basic = page(screen, screen.openSettings(), 0);
        ListPreference size = basic.findPreference("framework1_p_image_size");
        assertEquals("[1920x1080 (2.07 MP 16:9), 1280x960 (1.23 MP 4:3), 640x480 (0.31 MP 4:3)]", java.util.Arrays.toString(size.getEntries()));
        choose(size, "1280x960");
        screen.back();
        screen.await(() -> new Size(1280, 960).equals(((CameraSettingsImpl) fragment(screen).getCameraController()).getSettings().getPictureSize()));
    }

    @Test
    public void everyNestedPageOpensWithItsPreferences() {
        CameraScreen screen = new CameraScreen().start();
        SettingsActivity settings = screen.openSettings();
        String[][] nestedKeys = {{"compatibility_screen"}, {}, {"image_parameters_screen", "patterns_screen", "counter_screen"}, {"ui_buttons_screen"}, {"about_screen", "privacy_screen"}};
        for (int i = 0; i < nestedKeys.length; i++) {
            PreferenceFragmentCompat page = page(screen, settings, i);
            for (String key : nestedKeys[i]) {
                PreferenceGroup screenOfPage = nested(page, key).getPreferenceScreen();
                assertEquals(key, screenOfPage.getKey());
                assertTrue(key, screenOfPage.getPreferenceCount() > 0);
            }
        }
    }

    @Test
    public void aboutShowsTheVersionAndCameraAndOpensTheLicences() {
        CameraScreen screen = new CameraScreen().start();
        PreferenceFragmentCompat about = nested(page(screen, screen.openSettings(), 4), "about_screen");
        assertEquals("framework0", about.findPreference("camera_id").getSummary());
        assertFalse(about.findPreference("app_version").getSummary().toString().isEmpty());
        about.findPreference("show_licenses").performClick();
        Intent doc = shadowOf(about.requireActivity()).getNextStartedActivity();
        DocumentDisplayActivity licences = Robolectric.buildActivity(DocumentDisplayActivity.class, doc).setup().get();
        WebView web = licences.findViewById(R.id.webView);
        screen.await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<h"));
    }

    @Test
    public void theDriverChosenOnTheCompatibilityPageOpensTheCamera() {
        CameraScreen screen = new CameraScreen().start();
        PreferenceFragmentCompat compatibility = nested(page(screen, screen.openSettings(), 0), "compatibility_screen");
        ListPreference driver = compatibility.findPreference("p_camera_driver");
        assertEquals("[, framework, compat]", java.util.Arrays.toString(driver.getEntryValues()));
        choose(driver, "compat");
        screen.back();
        screen.await(() -> screen.cameraView().getCamera().getId().startsWith("compat"));
    }

    @Test
    public void thePatternPageRefusesAnUnknownPlaceholderAndTheCameraNamesWithAValidOne() {
        CameraScreen screen = new CameraScreen().start();
        PreferenceFragmentCompat patterns = nested(page(screen, screen.openSettings(), 2), "patterns_screen");
        Preference pattern = patterns.findPreference("p_custom_filename_patterns");
        assertFalse(pattern.callChangeListener("IMG_<nosuchplaceholder>"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(pattern.callChangeListener("IMG:<counter>"));
        assertTrue(pattern.callChangeListener("IMG_<counter>"));
        pattern.getSharedPreferences().edit().putString("p_custom_filename_patterns", "IMG_<counter>").apply();
        new ShotCounter(screen.app).setCount(41);
        screen.back();
        assertEquals("IMG_0041", fragment(screen).getComponentManager().getFileNameController().getFormatter().getBaseName());
    }

    @Test
    public void theCounterPageResetsTheCounterToOne() {
        CameraScreen screen = new CameraScreen().start();
        new ShotCounter(screen.app).setCount(57);
        PreferenceFragmentCompat counter = nested(page(screen, screen.openSettings(), 2), "counter_screen");
        assertTrue(counter.findPreference("counter_status").getSummary().toString().contains("57"));
        counter.findPreference("counter_reset").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertEquals(1, new ShotCounter(screen.app).getCount());
        assertTrue(counter.findPreference("counter_status").getSummary().toString().contains("1"));
    }
}
