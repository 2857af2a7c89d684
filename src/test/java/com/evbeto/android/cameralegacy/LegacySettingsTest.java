/*
 * Robolectric tests that drive the settings of the legacy camera screen, each starting from a Main
 * opened by LegacyLaunch. openTab clicks the settings button, idles the main looper, finds the
 * preferences fragment by its tag and clicks a tab found by its view tag. follow fires a
 * preference's click listener directly, checks the class named in the intent Main recorded and
 * builds that activity, since Robolectric only records started activities and launches none. The
 * other tests check a dialog's result through the controller, location listeners, an icon refresh
 * and the shutter button's alpha.
 */
package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ImageButton;

import app.camera3.ViewIds;
import app.support.DrawableResources;
import app.settings2.TabbedPreferenceFragment;
import com.evbeto.android.camera3.dialogs.About;
import com.evbeto.android.camera3.help.HelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacySettingsTest {

    /**
     * Idling after each click lets work the click posted run before the next lookup, so the
     * fragment and then the tab's content are in place.
     */
    private static TabbedPreferenceFragment openTab(Main main, String tab) {
        main.findViewById(ViewIds.button_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabbedPreferenceFragment settings =
                (TabbedPreferenceFragment) main.getFragmentManager().findFragmentByTag("fragmentPreferences");
        // findViewWithTag gives null when no view carries the tag, which ends in a
        // NullPointerException here rather than an assertion failure.
        settings.getView().findViewWithTag(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so two follow calls in a
     * row each check their own start; setup() then runs create, start and resume and makes the
     * window visible.
     */
    private static Activity follow(Main main, TabbedPreferenceFragment settings, String key, Class<? extends Activity> screen) {
        Preference item = settings.findPreference(key);
        item.getOnPreferenceClickListener().onPreferenceClick(item);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void settingsButtonOpensTheTabbedSettings() {
        Main main = LegacyLaunch.open();
        TabbedPreferenceFragment settings = openTab(main, "viewfinder");
        // Clicking the "viewfinder" tab is expected to make tab index 3 current, so reordering the
        // tabs changes this number.
        assertEquals(3, settings.getCurrentTab());
        assertTrue(settings.getPreferenceScreen().getPreferenceCount() > 0);
    }

    @Test
    public void aboutTabOpensAboutAndHelp() {
        Main main = LegacyLaunch.open();
        TabbedPreferenceFragment settings = openTab(main, "about");
        assertTrue(follow(main, settings, "show_about_dialog", About.class).getWindow().getDecorView().isShown());
        assertTrue(follow(main, settings, "show_help", HelpDialog.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void theFileNamePatternTakesAPresetPlaceholderAndNamesThePhotos() {
        Main main = LegacyLaunch.open();
        Preference pattern = openTab(main, "photo_encoding_settings").findPreference("custom_filename_patterns");
        pattern.getOnPreferenceClickListener().onPreferenceClick(pattern);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText text = (android.widget.EditText) find(dialog.getWindow().getDecorView(), android.widget.EditText.class);
        text.setText("IMG_");
        // With the cursor at 4, the end of "IMG_", the "<counter>" row is picked by its index in
        // the legacy_filename_placeholders array, so the dialog's list must keep that array's
        // order.
        text.setSelection(4);
        ((android.widget.ListView) find(dialog.getWindow().getDecorView(), android.widget.ListView.class)).performItemClick(null,
                java.util.Arrays.asList(main.getResources().getStringArray(com.evbeto.android.camera.lite.R.array.legacy_filename_placeholders)).indexOf("<counter>"), 0);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is read from Main by the field name "cameraController" through
        // reflection, so renaming that field fails here at run time, not at compile time.
        com.evbeto.android.corecamera.CameraSettings2 camera = org.robolectric.util.ReflectionHelpers.getField(main, "cameraController");
        assertTrue(camera.buildFilename(), camera.buildFilename().matches("IMG_\\d{4}"));
    }

    @Test
    public void geotaggingTurnedOffStopsTheLocationUpdates() {
        Main main = LegacyLaunch.open();
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = main.getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(main);
        // commit() from the main thread, where the test runs, notifies preference listeners before
        // it returns, so no looper idle is needed before counting listeners.
        prefs.edit().putString("geotagging", "1").commit();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(android.location.LocationManager.GPS_PROVIDER).size());
        prefs.edit().putString("geotagging", "0").commit();
        assertTrue(shadowOf(locations).getLocationUpdateListeners(android.location.LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** The first view of the class in the tree. */
    private static android.view.View find(android.view.View v, Class<?> cls) {
        // Checks the view itself before its children and walks depth-first in child order; a view
        // that is no ViewGroup ends the loop at once.
        if (cls.isInstance(v)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void changeNoticeOfTheSettingsRefreshesTheCameraScreen() {
        Main main = LegacyLaunch.open();
        TabbedPreferenceFragment settings = openTab(main, "quick_settings");
        // The ISO is changed on the controller directly, bypassing the settings screen; the check
        // below expects the change notice to bring the button icon in line.
        main.getCameraController().setIso(400);
        // the tabs' change notice (their own click path has no keys to send it for)
        settings.postChangeEvent();
        ImageButton iso = main.findViewById(app.support.ViewIds.iso_button);
        assertEquals(DrawableResources.iso_400, shadowOf(iso.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "land")
    public void imageParametersOverTheSettingsHideTheCameraControls() {
        Main main = LegacyLaunch.open();
        TabbedPreferenceFragment settings = openTab(main, "photo_encoding_settings");
        Preference item = settings.findPreference("set_image_parameters");
        item.getOnPreferenceClickListener().onPreferenceClick(item);
        // idleFor moves the looper clock one second ahead, so timed work such as an animation has
        // finished by the check; idle() alone runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, main.findViewById(ViewIds.shutter_button).getAlpha(), 0f);
    }
}
