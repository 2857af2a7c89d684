/*
 * Exercises the settings pages and the secondary screens the way a user reaches them, through the
 * CameraScreen helper. page selects a pager tab, idles, and finds that tab's fragment. nested
 * builds SettingsDialogActivity from a nested entry's intent. choose stores a list value only when
 * the change listener accepts it. Most tests seed preferences before start, change settings,
 * return with back and then await the camera screen's state. After each test, freshInstall drops
 * the singletons and analytics state so the next test begins as a new install.
 */
package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import app.changelog.AnalyticsLogger;
import app.changelog.HelpDialogs;
import app.changelog.ShotCounter;
import consent.ConsentPreferences;
import consent.LegalConsentManager;
import de.dalrinia.android.crashdetector.CrashDetectorInitProvider;

/** The settings pages and the secondary screens, reached from the camera screen as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

    /** Page i of the settings pager (0 basic, 1 camera, 2 photo, 3 viewfinder, 4 about). */
    private static PreferenceFragmentCompat page(CameraScreen screen, SettingsActivity settings, int i) {
        ((ViewPager) settings.findViewById(R.id.viewPager)).setCurrentItem(i);
        // Idling lets the pager attach the fragment for item i before it is looked up.
        screen.idle();
        Fragment pager = settings.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so the lookup succeeds only once the pager has instantiated item i; before
        // that the result is null.
        return (PreferenceFragmentCompat) pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    /** A click on a nested page's entry opens it in the settings dialog screen. */
    private static PreferenceFragmentCompat nested(PreferenceFragmentCompat page, String key) {
        // No click is performed: the activity is built straight from the intent the entry carries,
        // and after setup the nested fragment is read from settingsDialogContainer.
        Intent intent = page.findPreference(key).getIntent();
        SettingsDialogActivity dialog = Robolectric.buildActivity(SettingsDialogActivity.class, intent).setup().get();
        return (PreferenceFragmentCompat) dialog.getSupportFragmentManager().findFragmentById(R.id.settingsDialogContainer);
    }

    private static void choose(Preference preference, String value) {
        // callChangeListener returns false when the listener vetoes the value, and the stored
        // value then stays unchanged, as after a rejected choice in the list dialog.
        if (preference.callChangeListener(value)) {
            ((ListPreference) preference).setValue(value);
        }
    }

    private static CameraFragment fragment(CameraScreen screen) {
        // Scans the activity's top-level fragments and throws rather than returning null, so a
        // missing camera fragment fails the test at this point.
        for (Fragment f : screen.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraFragment) return (CameraFragment) f;
        }
        throw new AssertionError("no camera fragment");
    }

    @Test
    public void aPictureSizeChosenForTheFrontCameraIsTheSizeItShootsWith() {
        // Built but not yet started, so the basic page's defaults are stored before the activity
        // first reads preferences.
        CameraScreen screen = new CameraScreen();
        // Settings opened before: the pages' defaults are stored (storing them restarts the driver choice).
        androidx.preference.PreferenceManager.setDefaultValues(screen.app, R.xml.preferences_basic, false);
        screen.start();
        screen.activity.findViewById(R.id.cSwitchCamera).performClick();
        // The switch is asynchronous: this waits until the front camera, "framework1", is current
        // and its preview is running before settings are opened.
        screen.await(() -> "framework1".equals(screen.cameraId()) && screen.cameraView().isPreviewRunning());
        PreferenceFragmentCompat basic = page(screen, screen.openSettings(), 0);
        ListPreference size = basic.findPreference("framework1_p_image_size");
        // The size list is keyed per camera id, so the front camera's three sizes must appear
        // under framework1's key, largest first, each with megapixels and aspect ratio.
        assertEquals("[1920x1080 (2.07 MP 16:9), 1280x960 (1.23 MP 4:3), 640x480 (0.31 MP 4:3)]", java.util.Arrays.toString(size.getEntries()));
        choose(size, "1280x960");
        screen.back();
        // The driver takes up the new size after returning to the camera screen, so this polls the
        // controller's settings until they report 1280x960.
        screen.await(() -> new Size(1280, 960).equals(((CameraSettingsImpl) fragment(screen).getCameraController()).getSettings().getPictureSize()));
    }

    @Test
    public void everyNestedPageOpensWithItsPreferences() {
        CameraScreen screen = new CameraScreen().start();
        SettingsActivity settings = screen.openSettings();
        // Row i holds the nested-screen keys of page i, and the camera page has none; each nested
        // screen's key must equal the entry key, and the screen must hold at least one preference.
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
        // The about screen names the camera in use, which on a fresh start is expected to be
        // "framework0".
        assertEquals("framework0", about.findPreference("camera_id").getSummary());
        assertFalse(about.findPreference("app_version").getSummary().toString().isEmpty());
        about.findPreference("show_licenses").performClick();
        // Robolectric records the intent instead of starting the licence viewer, so the test pops
        // it from the shadow and builds the activity by hand.
        Intent doc = shadowOf(about.requireActivity()).getNextStartedActivity();
        DocumentDisplayActivity licences = Robolectric.buildActivity(DocumentDisplayActivity.class, doc).setup().get();
        WebView web = licences.findViewById(R.id.webView);
        // The WebView's content arrives later, so this waits until loadDataWithBaseURL has been
        // recorded and then checks that the data holds a heading tag.
        screen.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h"));
    }

    @Test
    public void theDriverChosenOnTheCompatibilityPageOpensTheCamera() {
        CameraScreen screen = new CameraScreen().start();
        PreferenceFragmentCompat compatibility = nested(page(screen, screen.openSettings(), 0), "compatibility_screen");
        ListPreference driver = compatibility.findPreference("p_camera_driver");
        // Three values are offered: the empty value first, then "framework" and "compat".
        assertEquals("[, framework, compat]", java.util.Arrays.toString(driver.getEntryValues()));
        choose(driver, "compat");
        screen.back();
        // String.valueOf turns a null id during the driver restart into "null", which fails the
        // prefix check, so polling continues instead of throwing.
        screen.await(() -> String.valueOf(screen.cameraId()).startsWith("compat"));
    }

    @Test
    public void thePatternPageRefusesAnUnknownPlaceholderAndTheCameraNamesWithAValidOne() {
        CameraScreen screen = new CameraScreen().start();
        PreferenceFragmentCompat patterns = nested(page(screen, screen.openSettings(), 2), "patterns_screen");
        Preference pattern = patterns.findPreference("p_custom_filename_patterns");
        // An unknown placeholder is refused and an alert is shown; "IMG:<counter>" is refused too,
        // even though its placeholder is valid, so characters outside the placeholders are checked
        // as well.
        assertFalse(pattern.callChangeListener("IMG_<nosuchplaceholder>"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(pattern.callChangeListener("IMG:<counter>"));
        // Its dialog: the text typed, then the counter from the placeholder presets, then OK.
        pattern.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The pattern dialog's views have no ids the test knows, so the first EditText and the
        // first ListView in its tree are found by class.
        android.widget.EditText text = (android.widget.EditText) find(dialog.getWindow().getDecorView(), android.widget.EditText.class);
        text.setText("IMG_");
        // The cursor goes after the four typed characters, so the chosen preset lands at the end,
        // giving the pattern "IMG_<counter>".
        text.setSelection(4);
        android.widget.ListView presets = (android.widget.ListView) find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        // The preset list's rows follow the filename_placeholders array, so the index of
        // "<counter>" in that array is the row to click.
        presets.performItemClick(null, java.util.Arrays.asList(screen.app.getResources().getStringArray(R.array.filename_placeholders)).indexOf("<counter>"), 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The counter is set after the pattern is saved; a count of 41 must format as "0041",
        // zero-padded to four digits, in the base name read back after returning.
        new ShotCounter(screen.app).setCount(41);
        screen.back();
        assertEquals("IMG_0041", fragment(screen).getComponentManager().getFileNameController().getFormatter().getBaseName());
    }

    @Test
    public void theCounterPageResetsTheCounterToOne() {
        CameraScreen screen = new CameraScreen().start();
        // 57 makes the status summary distinct before the reset; afterwards the count must be 1,
        // and the summary must show it.
        new ShotCounter(screen.app).setCount(57);
        PreferenceFragmentCompat counter = nested(page(screen, screen.openSettings(), 2), "counter_screen");
        assertTrue(counter.findPreference("counter_status").getSummary().toString().contains("57"));
        counter.findPreference("counter_reset").performClick();
        // The reset asks for confirmation first, so the count changes only once the positive
        // button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertEquals(1, new ShotCounter(screen.app).getCount());
        assertTrue(counter.findPreference("counter_status").getSummary().toString().contains("1"));
    }
    /** Each test is a fresh install and process: no choice or analytics state carried over. */
    @After
    public void freshInstall() {
        // setInstance(null) drops each held instance, so the next test builds them again from its
        // own preferences.
        ConsentPreferences.setInstance(null);
        CameraPreferences.setInstance(null);
        AppPreferences.setInstance(null);
        CameraSettingsStore.setInstance(null);
        // Analytics collection is turned off, and any default uncaught-exception handler installed
        // during the test is removed, so neither reaches later tests.
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).setAnalyticsCollectionEnabled(false);
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The shown dialog whose message contains the text, or null. */
    private static Dialog dialogSaying(String text) {
        // Only a dialog that is still showing counts; the isShowing check skips dialogs dismissed
        // since they were shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && message.getText().toString().contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static int analyticsEvents(CameraScreen screen) {
        // Logs a probe event, then counts the recorded events. The count grows by one only while
        // collection is on, so comparing two calls shows whether analytics is enabled.
        AnalyticsLogger.logEvent(screen.app, "probe", null);
        return FirebaseAnalytics.getInstance(screen.app).getLoggedEvents().size();
    }

    @Test
    public void theFirstStartAsksForConsentAndAcceptingTurnsOnAnalytics() {
        CameraScreen screen = new CameraScreen().start();
        AlertDialog consent = (AlertDialog) dialogSaying("usage statistics");
        assertNotNull(consent);
        // Counted while consent is still pending; after acceptance, one more probe must add
        // exactly one recorded event.
        int before = analyticsEvents(screen);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertEquals(LegalConsentManager.CONSENT_GIVEN, new LegalConsentManager(screen.app).getConsentState());
        assertEquals(before + 1, analyticsEvents(screen));
    }

    @Test
    public void optingOutOnThePrivacyPageKeepsAnalyticsOffAtTheNextStart() {
        CameraScreen screen = new CameraScreen().start();
        // The privacy page is opened as a nested screen, and the idle lets its entries reach their
        // initial state before the title is read.
        PreferenceFragmentCompat privacy = nested(page(screen, screen.openSettings(), 4), "privacy_screen");
        screen.idle();
        Preference opt = privacy.findPreference("a_privacy_opt");
        // Not chosen yet, where GDPR applies: off until the user opts in.
        assertEquals(privacy.getString(R.string.privacy_opt_out), opt.getTitle());
        // Each click flips the choice: opt-out to opt-in, then back to opt-out, so the user has
        // now explicitly opted out.
        opt.performClick();
        screen.idle();
        assertEquals(privacy.getString(R.string.privacy_opt_in), opt.getTitle());
        opt.performClick();
        screen.idle();
        assertEquals(privacy.getString(R.string.privacy_opt_out), opt.getTitle());
        screen.app.showStartupDialog(); // the next start

        // The left call runs first; equal counts mean the right call's probe was not recorded, so
        // analytics stays off after the opt-out.
        assertEquals(analyticsEvents(screen), analyticsEvents(screen));
        opt.performClick();
        screen.idle();
        screen.app.showStartupDialog();
        // After opting back in and a new start, the right call sees the left call's probe, so it
        // counts one more.
        assertEquals(analyticsEvents(screen) + 1, analyticsEvents(screen));
    }

    @Test
    public void theChangelogShowsOnceAfterAnUpdate() {
        CameraScreen screen = new CameraScreen();
        // A stored changelog version of 0 makes the current version look newer, so the first start
        // must show the changelog, and the start after dismissing it must not.
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit().putLong("changelog_version", 0L).apply();
        screen.start();
        Dialog changelog = dialogSaying("updated to version 1.0");
        assertNotNull(changelog);
        changelog.dismiss();
        screen.startAgain();
        assertEquals(null, dialogSaying("updated to version"));
    }

    /** The first view of the class in the tree. */
    private static View find(View v, Class<?> cls) {
        // Depth-first and in tree order: the view itself is checked before its children, and the
        // first match wins.
        if (cls.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    private static View prompt(View v) {
        // Matched by class-name suffix, so any class ending in PromptView is found without
        // referring to it by type.
        if (v.getClass().getName().endsWith("PromptView")) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View p = prompt(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void theCameraModesTipShowsOnceAtTheThirdStart() {
        CameraScreen screen = new CameraScreen();
        // With two runs already counted, the start below is the third, the one at which the
        // camera-modes tip must appear.
        AppPreferences.getInstance(screen.app).setExecutionCount(2L);
        screen.start();
        screen.await(() -> prompt(screen.activity.getWindow().getDecorView()) != null);
        assertTrue(HelpDialogs.isHelpShown(screen.app, "camera_modes"));
        // The tip is now recorded as shown, so a second start must show no prompt.
        screen.startAgain().idle();
        assertEquals(null, prompt(screen.activity.getWindow().getDecorView()));
    }
    @Test
    public void theJpegQualityChosenOnThePhotoPageIsTheCameraScreens() {
        CameraScreen screen = new CameraScreen().start();
        choose(page(screen, screen.openSettings(), 2).findPreference("p_jpeg_quality"), "90");
        screen.back();
        // The fragment's jpegQuality field holds the stored string, read straight back after
        // returning.
        assertEquals("90", fragment(screen).jpegQuality);
    }

    @Test
    public void aToolbarButtonSwitchedOnShowsOnTheCameraScreen() {
        CameraScreen screen = new CameraScreen().start();
        // The grid button is absent by default; switching p_tool_grid on must add it once the
        // camera screen is back.
        assertEquals(null, screen.activity.findViewById(R.id.cGrid));
        nested(page(screen, screen.openSettings(), 3), "ui_buttons_screen").findPreference("p_tool_grid").performClick();
        screen.back();
        screen.await(() -> screen.activity.findViewById(R.id.cGrid) != null);
    }

    /** At 320 dp five 60 dp slots leave room for three tools: the first three the user did not switch off. */
    @Test
    public void theToolsThatFitTheScreenAreOnUnlessSwitchedOff() {
        CameraScreen screen = new CameraScreen();
        // With the histogram off, the three slots are expected to go to self timer, widescreen
        // viewfinder and grid, and touch capture gets no slot.
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit().putBoolean("p_tool_histogram", false).commit();
        screen.start();
        screen.await(() -> screen.activity.findViewById(R.id.cSelfTimer) != null
                && screen.activity.findViewById(R.id.cWidescreenViewfinder) != null && screen.activity.findViewById(R.id.cGrid) != null);
        assertEquals(null, screen.activity.findViewById(R.id.cHistogram));
        assertEquals(null, screen.activity.findViewById(R.id.cTouchCaptureSwitch));
    }

    /** An uncaught exception in one run: the next start has the default camera driver and no rate bar. */
    @Test
    public void afterACrashTheNextStartHasTheDefaultDriverAndNoRateBar() throws Exception {
        CameraScreen screen = new CameraScreen();
        // The host starts no manifest providers: the initializer runs as Android runs it, before App.onCreate.
        Robolectric.setupContentProvider(CrashDetectorInitProvider.class);
        // Both driver choices are set away from their defaults, so the test can see each of them
        // reset after the crash.
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit().putBoolean("p_force_v1", true).putString("p_camera_driver", "compat").commit();
        // Crash free, the rate bar would show: sixth run, consent given (remote config on), a store app.
        AppPreferences.getInstance(screen.app).setExecutionCount(6L);
        new LegalConsentManager(screen.app).setConsentState(LegalConsentManager.CONSENT_GIVEN);
        // Registers an activity for the market view intent, so the app finds a store able to open
        // its page.
        shadowOf(screen.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=com.example.app")), ShadowResolveInfo.newResolveInfo("Store", "com.android.vending"));
        // The exception is thrown on its own thread, so it reaches the default uncaught-exception
        // handler without failing the test thread; join waits until it has been handled.
        Thread crash = new Thread(() -> { throw new IllegalStateException("crash"); });
        crash.start();
        crash.join();

        // The provider setup and then onCreate replay the order of a new process start; start then
        // opens the camera screen as the launcher would.
        Robolectric.setupContentProvider(CrashDetectorInitProvider.class); // the next start
        screen.app.onCreate();
        screen.start(); // from the launcher
        CameraPreferences prefs = CameraPreferences.getOrCreate(screen.app);
        // After the crash, both driver choices must be back to their defaults, and the basic page
        // must hide the rate entry even though its other conditions hold.
        assertFalse(prefs.readForceCompatCamera());
        assertEquals("", prefs.getCameraDriver());
        assertFalse(page(screen, screen.openSettings(), 0).findPreference("a_rate_app").isVisible());
    }

    @Test
    public void theCropGuideChosenOnTheViewfinderPageShadesTheViewfinder() {
        CameraScreen screen = new CameraScreen().start();
        choose(page(screen, screen.openSettings(), 3).findPreference("p_crop_guides"), "crop_guide_widescreen");
        screen.back();
        // 16:9 in the middle: the overlay darkens the bands above and below it.
        View overlay = screen.cameraView().getOverlayView();
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        overlay.draw(new android.graphics.Canvas(shown));
        // At row 1, mid-width, the point lies in the top band, which is shaded at alpha 127; at a
        // quarter of the width and half the height, it lies inside the 16:9 area, which stays
        // fully transparent.
        assertEquals(127, android.graphics.Color.alpha(shown.getPixel(overlay.getWidth() / 2, 1)));
        assertEquals(0, android.graphics.Color.alpha(shown.getPixel(overlay.getWidth() / 4, overlay.getHeight() / 2)));
    }

    @Test
    public void theLanguageChosenIsTheNextScreensLocale() {
        CameraScreen screen = new CameraScreen().start();
        ListPreference language = page(screen, screen.openSettings(), 4).findPreference("p_language");
        assertEquals("[, en]", java.util.Arrays.toString(language.getEntryValues()));
        choose(language, "en");
        // The locale applies to the next screen: startAgain recreates the activity, and its
        // configuration's first locale must be "en".
        assertEquals("en", screen.startAgain().activity.getResources().getConfiguration().getLocales().get(0).toString());
    }

    @Test
    public void theHiddenLegacyIconSwitchAppearsAtTheEleventhBrightnessChangeAndSwitchesTheIcon() {
        CameraScreen screen = new CameraScreen().start();
        PreferenceFragmentCompat basic = page(screen, screen.openSettings(), 0);
        Preference legacy = basic.findPreference("p_show_legacy_icon");
        // The entry is checked hidden before each of the 11 clicks, so it becomes visible only
        // after the eleventh.
        for (int i = 0; i < 11; i++) {
            assertFalse(legacy.isVisible());
            basic.findPreference("p_screen_brightness").performClick();
        }
        assertTrue(legacy.isVisible());
        // on is the state expected after the click toggles the switch; the legacy launcher
        // component's enabled setting must follow it.
        boolean on = !((androidx.preference.TwoStatePreference) legacy).isChecked();
        legacy.performClick();
        android.content.ComponentName icon = new android.content.ComponentName(screen.app, "com.evbeto.android.cameralegacy.Main");
        assertEquals(on ? android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED : android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                screen.app.getPackageManager().getComponentEnabledSetting(icon));
    }
    @Test
    public void theDeviceReportIsAskedOnceForACamera() {
        CameraScreen screen = new CameraScreen().start();
        // The report dialog appears some time after start, so this waits for it before clicking
        // the positive button.
        screen.await(() -> dialogSaying("capabilities of this device") != null);
        ((androidx.appcompat.app.AlertDialog) dialogSaying("capabilities of this device")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.idle();
        assertTrue(AnalyticsLogger.isDeviceReported(screen.app, "framework0"));
        // The database records each write path; one must start with "devices/" and end with the
        // camera id.
        assertTrue(com.google.firebase.database.FirebaseDatabase.getInstance().getRecordedWrites().keySet()
                .stream().anyMatch(path -> path.startsWith("devices/") && path.endsWith("/framework0")));
        // The camera is recorded as reported, so a second start must not ask again.
        screen.startAgain().idle();
        assertEquals(null, dialogSaying("capabilities of this device"));
    }

    @Test
    public void showHelpOpensTheIntroductionAgain() {
        CameraScreen screen = new CameraScreen().start();
        PreferenceFragmentCompat about = page(screen, screen.openSettings(), 4);
        about.findPreference("a_show_help").performClick();
        Intent intro = shadowOf(about.requireActivity()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The introduction started from settings must stay open rather than finishing as soon as
        // it is set up.
        assertFalse(Robolectric.buildActivity(IntroActivity.class, intro).setup().get().isFinishing());
    }
    @Test
    public void theLiteEditionKeepsRawOffAndBuyProOpensTheStorePage() {
        CameraScreen screen = new CameraScreen().start();
        SettingsActivity settings = screen.openSettings();
        // In the lite edition, the raw capture entry on the photo page is disabled.
        assertFalse(page(screen, settings, 2).findPreference("raw_capture_screen").isEnabled());
        page(screen, settings, 0).findPreference("p_buy_pro").performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("market://details?id="));
    }

    @Test
    public void imageParametersAndTheLiveViewSizeChosenOnThePagesReachTheOldApiCamerasParameters() {
        CameraScreen screen = new CameraScreen();
        PreferenceManager.getDefaultSharedPreferences(screen.app).edit().putString("p_camera_driver", "compat").commit();
        screen.start();
        SettingsActivity settings = screen.openSettings();
        // Entries 1 and 0 of the parameters screen are set by position; the awaited device
        // parameters show them as saturation 4 and contrast 1.
        PreferenceGroup parameters = nested(page(screen, settings, 2), "image_parameters_screen").getPreferenceScreen();
        ((de.dalrinia.android.commonui.preferences.SeekBarPreference) parameters.getPreference(1)).setProgress(4);
        ((de.dalrinia.android.commonui.preferences.SeekBarPreference) parameters.getPreference(0)).setProgress(1);
        ListPreference liveView = page(screen, settings, 1).findPreference("p_liveview_resolution");
        // The value "0" is expected to give a 320x240 preview in the old-API camera's parameters.
        choose(liveView, "0");
        screen.back();
        // The old-API parameters are read by name as strings from the device, and they change only
        // after the camera restarts, hence the awaits.
        screen.await(() -> "4".equals(screen.cameraView().getCamera().getDevice().get("saturation"))
                && "1".equals(screen.cameraView().getCamera().getDevice().get("contrast")));
        screen.await(() -> "320x240".equals(screen.cameraView().getCamera().getDevice().get("preview-size")));
    }

    @Test
    @Config(shadows = CameraControlsTest.RecordingSession.class)
    public void geotaggingSwitchedOffAndTheThumbnailQualityChosenOnThePhotoPageReachTheNextPhoto() {
        // Location permissions, geotagging on, and GPS enabled with a simulated fix make the
        // controller hold a location before geotagging is switched off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("p_geotagging_enable", true).commit();
        android.location.LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(new android.location.Location(android.location.LocationManager.GPS_PROVIDER));
        CameraScreen screen = new CameraScreen().start();
        screen.await(() -> fragment(screen).getCameraController().getLocation() != null);
        PreferenceFragmentCompat photo = page(screen, screen.openSettings(), 2);
        // The click toggles geotagging off, and the thumbnail quality is set to 70, before
        // returning to the camera screen.
        photo.findPreference("p_geotagging_enable").performClick();
        choose(photo.findPreference("p_jpeg_thumb_quality"), "70");
        screen.back();
        // Requests recorded by the RecordingSession shadow are cleared, so only those made after
        // the shutter tap are searched.
        CameraControlsTest.requests.clear();
        screen.tap(R.id.shutterButton);
        // The still capture is taken to be the first request carrying JPEG_QUALITY; it must hold
        // no GPS location and a thumbnail quality of 70, read as a byte.
        screen.await(() -> CameraControlsTest.requests.stream().anyMatch(r -> r.get(CaptureRequest.JPEG_QUALITY) != null));
        CaptureRequest still = CameraControlsTest.requests.stream().filter(r -> r.get(CaptureRequest.JPEG_QUALITY) != null).findFirst().get();
        assertEquals(null, still.get(CaptureRequest.JPEG_GPS_LOCATION));
        assertEquals(70, (byte) still.get(CaptureRequest.JPEG_THUMBNAIL_QUALITY));
    }

    @Test
    public void theViewfinderAndCameraPagesEntriesReachTheCameraScreen() {
        CameraScreen screen = new CameraScreen().start();
        SettingsActivity settings = screen.openSettings();
        PreferenceFragmentCompat viewfinder = page(screen, settings, 3);
        PreferenceFragmentCompat camera = page(screen, settings, 1);
        // Every value the lists offer is one their readers take.
        for (String key : new String[]{"p_grid_thickness", "p_histogram_type", "p_histogram_size", "p_histogram_style",
                "p_indicator_battery_visibility", "p_indicator_storage_visibility", "p_camera_shutter_sound_set", "p_camera_sound_volume"}) {
            // Each key lives on either the viewfinder or the camera page; every value its list
            // offers is chosen in turn, so each must pass the change listener.
            ListPreference list = viewfinder.findPreference(key) != null ? viewfinder.findPreference(key) : camera.findPreference(key);
            for (CharSequence value : list.getEntryValues()) choose(list, value.toString());
        }
        // Single values whose effects are checked once the camera screen is back.
        choose(viewfinder.findPreference("p_indicator_picture_size_visibility"), "never");
        choose(viewfinder.findPreference("p_ui_orientation"), "ui_orientation_landscape");
        choose(camera.findPreference("p_volume_keys_function_string"), "zoom");
        camera.findPreference("p_volume_keys_reverse").performClick();
        // The flash delay is written straight to the shared preferences instead of through its
        // widget.
        camera.findPreference("p_soft_flash_delay").getSharedPreferences().edit().putInt("p_soft_flash_delay", 1000).commit();
        screen.back();
        // Waits until the picture-size indicator is gone, which shows the new settings have
        // reached the camera screen.
        screen.await(() -> !fragment(screen).getComponentManager().getIndicatorShadeController().hasIndicator("pictureSizeIndicator"));
        long t = android.os.SystemClock.uptimeMillis();
        // With the volume keys set to zoom and reversed, volume down must raise the zoom ratio
        // above 1.
        screen.activity.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN, 0));
        screen.await(() -> fragment(screen).getCameraController().getSettings().getZoomRatio() > 1f);
        // The fragment's fields are read directly: the 1000 ms delay and the landscape orientation
        // must have been taken up.
        assertEquals(1000L, fragment(screen).softFlashDelay);
        assertEquals("ui_orientation_landscape", fragment(screen).uiOrientationPreference);
    }
}
