/*
 * Settings screen with five tabs, each keyed by one of the CharSequence constants below.
 * onPreferencesLoaded moves three preferences to their prefixed keys. setTabTitle then wires the
 * preferences of the requested tab: it fills list entries from CameraSettings2, removes or
 * disables items based on CameraSettings2 and CameraUtils checks, and attaches click and change
 * listeners. It finds the resolution lists by their prefixed keys, so it relies on that renaming.
 * Choosing a custom folder launches a chooser, and its result arrives in onActivityResult, which
 * writes the storage preferences. showCameraInformation copies a settings report to the clipboard
 * and offers it for email.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.ClipboardManager;
import android.view.View;

import app.camera.CameraInterface;
import app.camera.api.RawCaptureSupport;
import app.camera.menu2.AnimatedPopup;
import app.camera.menu2.ManualSettingsMenu;
import app.camera3.AppNavigation;
import app.camera3.AppThemeIds;
import app.camera3.DrawableIds;
import app.camera3.StringIds;
import app.rawcapture.Camera2RawCamera;
import app.settings2.PreferenceBinder2;
import app.settings2.TabInfo;
import app.settings2.TabbedPreferenceFragment;
import storage.FileUtils;
import storage.StorageFile;
import app.support.CameraUtils;
import app.ui.DontShowAgainDialog;
import app.ui.DscHelper;

import com.evbeto.android.camera3.CameraActivity;
import com.evbeto.android.corecamera.CameraSettings2;
import com.evbeto.android.corecamera.preferences.PathPreference;

import de.greenrobot.event.EventBus;

import events.FocusRequestEvent;

public class CameraSettingsActivity extends TabbedPreferenceFragment {

    /**
     * Each key labels a tab in createTabs and selects the matching branch in setTabTitle through
     * equals, so a new tab needs an entry in both places to be wired.
     */
    public static final CharSequence QUICK_SETTINGS_KEY = "quick_settings";
    public static final CharSequence GENERAL_SETTINGS_KEY = "general_camera_settings";
    public static final CharSequence PHOTO_ENCODING_KEY = "photo_encoding_settings";
    public static final CharSequence VIEWFINDER_KEY = "viewfinder";
    public static final CharSequence ABOUT_KEY = "about";

    /**
     * Returns false when FileUtils cannot start a chooser. The normal click path then shows an
     * alert, while the API level 19 path ignores the result.
     */
    private boolean openFolderChooser() {
        return FileUtils.startFileChooser(this);
    }

    /**
     * Moves a preference to its prefixed key so it reads and writes the prefixed setting.
     * PreferenceBinder2.loadValue runs after the key change so it binds to the new key.
     */
    protected void updatePreferenceKey(String key) {
        // An absent key is skipped without error. A preference that is not a PreferenceBinder2
        // only gets the new key and no reload.
        Preference p = findPreference(key);
        if (p != null) {
            p.setKey(CameraSettings2.prefixKey(key));

            if (p instanceof PreferenceBinder2) {
                ((PreferenceBinder2) p).loadValue();
            }
        }
    }

    @Override
    protected int getPreferencesResId() {
        return AppThemeIds.appTheme;
    }

    @Override
    protected TabInfo[] createTabs() {
        return new TabInfo[]{
                new TabInfo(DrawableIds.quickSettingsIcon, QUICK_SETTINGS_KEY),
                new TabInfo(DrawableIds.generalSettingsIcon, GENERAL_SETTINGS_KEY),
                new TabInfo(DrawableIds.photoEncodingIcon, PHOTO_ENCODING_KEY),
                new TabInfo(DrawableIds.viewfinderIcon, VIEWFINDER_KEY),
                new TabInfo(DrawableIds.aboutIcon, ABOUT_KEY),
        };
    }

    @Override
    protected void onPreferencesLoaded() {
        // setTabTitle looks up image_resolution and liveview_resolution by their prefixed keys and
        // casts them to ListPreference. Without these renames first, findPreference would return
        // null there and setEntries would throw. rotation_correction is renamed but not otherwise
        // used in this class.
        updatePreferenceKey("image_resolution");
        updatePreferenceKey("liveview_resolution");
        updatePreferenceKey("rotation_correction");
    }

    @Override
    protected void setTabTitle(CharSequence key) {
        if (key.equals(QUICK_SETTINGS_KEY)) {
            // Picture sizes to select
            ListPreference quality = (ListPreference) findPreference(CameraSettings2.prefixKey("image_resolution"));
            // Labels and values are parallel arrays: the list shows the size strings but stores
            // the entry at the same index from getPictureSizeIndices.
            String[] sizes = CameraSettings2.getPictureSizeStrings();
            String[] sizeIndices = CameraSettings2.getPictureSizeIndices();
            quality.setEntries(sizes);
            quality.setEntryValues(sizeIndices);

            // Needs Pro / function
            Preference proNeeded = (Preference) findPreference("buy_pro");
            // The buy_pro entry stays, calling AppNavigation.rateApp on click, only when
            // shouldScanMedia returns true; otherwise it is removed from the screen.
            if (!CameraUtils.shouldScanMedia(getActivity())) {
                removePreference3("buy_pro");
            } else {
                proNeeded.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AppNavigation.rateApp(getActivity());
                        return true;
                    }
                });
            }

            // Pressing on the custom folder
            PathPreference pp = (PathPreference) findPreference("storage_custom_folder");
            // Shows the saved folder. An unset preference yields an empty string, which is passed
            // to setPathString as is.
            SharedPreferences prefs = pp.getSharedPreferences();
            String location = prefs.getString("storage_custom_folder", "");
            pp.setPathString(location);

            // Every branch of this listener returns true, which marks the click as handled.
            findPreference("storage_custom_folder").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // On API level 19 the chooser opens only from the dialog's OK button, and its
                    // return value is ignored there, so no unavailability alert appears on that
                    // path.
                    if (Build.VERSION.SDK_INT == 19) {
                        // On KitKat, show a one-time warning before opening the folder chooser
                        DontShowAgainDialog dsad = new DontShowAgainDialog(getActivity(), "dnsa-kitkat-storage")
                                .setMessageId(StringIds.kitkatStorageWarning)
                                .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        openFolderChooser();
                                    }
                                });
                        dsad.show();
                        return true;
                    }
                    // Reached only on API levels other than 19.
                    if (!openFolderChooser()) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(StringIds.folderChooserUnavailable)
                                .setPositiveButton(StringIds.ok, null)
                                .create().show();
                    }
                    return true;
                }
            });
        } else if (key.equals(GENERAL_SETTINGS_KEY)) {
            final String PREF_RESOLUTION_KEY_PREFIXED = CameraSettings2.prefixKey("liveview_resolution");
            // Liveview resolutions, we list them only if compatibility mode is enabled
            ListPreference resolution = (ListPreference) findPreference(PREF_RESOLUTION_KEY_PREFIXED);
            // The live-view resolution list is kept only when compat mode is on and the camera
            // handle is not a Camera2RawCamera. Otherwise it is removed from the
            // general_camera_settings screen, and its entries are filled only in the kept case.
            if (!CameraInterface.shouldUseCompat(getActivity()) || (CameraSettings2.getCameraHandle() instanceof Camera2RawCamera)) {
                ((PreferenceScreen) findPreference("general_camera_settings")).removePreference(resolution);
            } else {
                String[] resolutionEntries = CameraSettings2.getSizeStrings(false);
                String[] resolutionValues = CameraSettings2.getSizeIndices(false);
                resolution.setEntries(resolutionEntries);
                resolution.setEntryValues(resolutionValues);
            }
            ((PreferenceScreen) findPreference("general_camera_settings")).findPreference("camera_sound").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only switching the sound off shows the warning. The listener returns true
                    // either way, so the new value is saved whether or not the dialog appears.
                    if (newValue instanceof Boolean && !((Boolean) newValue)) {

                        DontShowAgainDialog dialog = new DontShowAgainDialog(getActivity(), "shutter-sound-deactivation")
                                .setMessageId(StringIds.shutterSoundWarning)
                                .setPositiveButton(StringIds.ok, null)
                                .setChecked(true);
                        dialog.show();

                    }
                    return true;
                }
            });
        } else if (key.equals(PHOTO_ENCODING_KEY)) {
            // RAW capture
            Preference dngPreference = findPreference("raw_capture");
            // Three outcomes. If RAW is available and shouldScanMedia is false, raw_capture stays
            // enabled and buy_pro_raw is removed. If RAW is unavailable, raw_capture is disabled
            // with an explanatory summary and buy_pro_raw is removed. If RAW is available but
            // shouldScanMedia is true, raw_capture is disabled, its summary says Pro is required,
            // and buy_pro_raw calls rateApp.
            if (CameraSettings2.isRawCaptureAvailable() && !CameraUtils.shouldScanMedia(getActivity())) {
                removePreference3("buy_pro_raw");
            } else {
                dngPreference.setEnabled(false);
                if (!CameraSettings2.isRawCaptureAvailable()) {
                    // The summary distinguishes a handle that reports RAW support but cannot use
                    // it now from one that lacks support. A handle that is not a RawCaptureSupport
                    // counts as unsupported.
                    if (CameraSettings2.getCameraHandle() instanceof RawCaptureSupport
                            && ((RawCaptureSupport) CameraSettings2.getCameraHandle()).isRawCaptureSupported()) {
                        dngPreference.setSummary(StringIds.rawCaptureUnavailable);
                    } else {
                        dngPreference.setSummary(StringIds.rawCaptureUnsupported);
                    }
                    removePreference3("buy_pro_raw");

                } else {
                    dngPreference.setSummary(StringIds.rawCaptureRequiresPro);
                    findPreference("buy_pro_raw").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            AppNavigation.rateApp(getActivity());
                            return true;
                        }
                    });
                }
            }
            findPreference("custom_filename_patterns").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning false rejects the edit, so an invalid pattern is never stored. The
                    // cast assumes the preference delivers a String value.
                    if (!CameraSettings2.isValidFilenamePattern((String) newValue)) {
                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setMessage(StringIds.invalidFilenamePattern)
                                .setPositiveButton(getString(StringIds.ok), null).create();
                        dialog.show();
                        return false;
                    }
                    return true;
                }
            });
            findPreference("counter_options").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    DscHelper.showDscDialog(getActivity());
                    return true;
                }
            });

            // Image parameters
            final Preference setImageParameters = findPreference("set_image_parameters");
            setImageParameters.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The hosting activity must be a CameraActivity, because its camera controller
                    // is passed to the menu; any other host throws ClassCastException here.
                    final ManualSettingsMenu prefs = new ManualSettingsMenu(getActivity(), ((CameraActivity) getActivity()).getCameraController());
                    // Only in landscape is this view faded and the FocusRequestEvent posted. In portrait
                    // the menu opens without them.
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        prefs.setListener(new AnimatedPopup.PopupListener() {
                            @Override
                            public void onOpened(AnimatedPopup popup) {
                                View view = getView();
                                if (view != null) {
                                    // getView is null once the fragment's view is gone, and the
                                    // fade is then skipped; onClosed restores the alpha to 1.
                                    view.animate().alpha(0);
                                }
                                // Double-brace initialization creates an anonymous FocusRequestEvent
                                // subclass. Opening posts state 1 with force false. Closing
                                // posts state 0 and leaves force at its default.
                                FocusRequestEvent event = new FocusRequestEvent() {{
                                    focusRequest = 1;
                                    force = false;
                                }};
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onClosed(AnimatedPopup popup) {
                                View view = getView();
                                if (view != null) {
                                    view.animate().alpha(1);
                                }
                                FocusRequestEvent event = new FocusRequestEvent() {{
                                    focusRequest = 0;
                                }};
                                EventBus.getDefault().post(event);
                            }
                        });
                    }
                    // setupContent runs in both orientations, after any listener has been
                    // attached.
                    prefs.setupContent();
                    return true;
                }
            });
        } else if (key.equals(VIEWFINDER_KEY)) {
            if (!CameraSettings2.isSamsungFlagship()) {
                removePreference3("request_image_parameters");
            }

            // Widescreen is forced off and disabled when compat mode is off or the device check on
            // the next line matches. CheckBoxPreference.setChecked(false) also persists false, so
            // a stored true is overwritten.
            CheckBoxPreference checkWidescreen = (CheckBoxPreference) findPreference("widescreen_viewfinder");
            if (CameraSettings2.isSamsungGalaxyS4() || !CameraInterface.shouldUseCompat(getActivity())) {
                checkWidescreen.setEnabled(false);
                checkWidescreen.setChecked(false);
            }
        } else if (key.equals(ABOUT_KEY)) {
            // Names and codes are parallel arrays: the list shows a language name but stores the
            // code at the same index.
            ListPreference language = (ListPreference) findPreference("language");
            String[] languageString = AppNavigation.getLanguageNames(getActivity());
            String[] languageValues = AppNavigation.getLanguageCodes(getActivity());
            language.setEntries(languageString);
            language.setEntryValues(languageValues);


            findPreference("show_about_dialog").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    AppNavigation.openAboutScreen(getActivity());
                    return true;
                }
            });
            findPreference("show_help").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    AppNavigation.openHelpScreen(getActivity());
                    return true;
                }
            });

            findPreference("show_camera_information").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    showCameraInformation();
                    return true;
                }
            });

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See if a new storage location has been returned
        StorageFile rv;
        // When getFileFromResult returns null, nothing is written and only the superclass handles
        // the result.
        if ((rv = FileUtils.getFileFromResult(getActivity(), requestCode, resultCode, data)) != null) {

            // Check if we have write access capabilities
            if (rv.exists() && !rv.canWrite()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(StringIds.folderNotWritable)
                        .setPositiveButton(StringIds.ok, null)
                        .create().show();
                getPreferenceManager().getSharedPreferences().edit()
                        .putString("storage_location", "1")
                        .apply();
            }
            else if(!rv.exists()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(StringIds.folderNotFound)
                        .setPositiveButton(StringIds.ok, null)
                        .create().show();
                getPreferenceManager().getSharedPreferences().edit()
                        .putString("storage_location", "1")
                        .apply();

            } else {
                // The URI is stored as a string, which matches the getString read in the
                // quick-settings tab. The path preference is updated so the new folder shows right
                // away.
                getPreferenceManager().getSharedPreferences().edit()
                        .putString("storage_custom_folder", rv.getUri().toString())
                        .apply();
                ((PathPreference) findPreference("storage_custom_folder")).setPath(rv.getUri());
            }
        }
        // The superclass receives every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("StringFormatInvalid")
    protected void showCameraInformation() {
        // The report goes to the clipboard before any dialog work, so it stays available even if
        // building or showing the dialog fails.
        final String information = CameraSettings2.buildSettingsReport();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(information);
        String informationMessage;
        // If formatting the report into cameraInformation throws, the same report is formatted
        // into cameraInformationFallback instead; that second call is not wrapped in a try.
        try {
            informationMessage = getString(StringIds.cameraInformation, information);
        } catch (Exception e) {
            informationMessage = getString(StringIds.cameraInformationFallback, information);
        }
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(informationMessage)
                    .setTitle(getString(StringIds.cameraInformationTitle))
                    .setPositiveButton(getString(StringIds.close), null)
                    .setNeutralButton(getString(StringIds.sendByEmail), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The email carries the support address, a subject formatted with
                            // Build.MANUFACTURER and Build.MODEL, and the full report as its text.
                            // createChooser asks the user which app sends it.
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("plain/text");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                            i.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.supportEmailSubject, Build.MANUFACTURER, Build.MODEL));
                            i.putExtra(Intent.EXTRA_TEXT, information);
                            getActivity().startActivity(Intent.createChooser(i, getString(StringIds.chooseEmailApp)));
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            // If the dialog cannot be built or shown, nothing more is done; the report is already
            // on the clipboard.
        }
    }
}
