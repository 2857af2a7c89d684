/*
 * Builds the main settings screen, wiring the picture-size list, the storage location and
 * custom-folder pair, a hidden legacy-icon toggle and the rate-app bar when preferences are ready.
 * The storage flow runs from a location change or folder click through showStorageFolderDialog to
 * the file picker. The picker's result comes back through onActivityResult, which either keeps the
 * chosen folder URI or reverts the location and disables the folder entry. Each storage change
 * there is written to the shared preferences and also set on the visible preference, so stored and
 * shown values match. brightnessClicksLeft is the only state carried between callbacks.
 */
package com.evbeto.android.camera.preferences

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.evbeto.android.camera.App
import com.evbeto.android.camera.AppPreferences
import com.evbeto.android.camera.isNotSupported
import com.evbeto.android.camera.isSupported
import com.evbeto.android.camera.lite.R
import com.evbeto.android.camera.preferences.internal.RateBarPreference
import com.evbeto.android.interop.cameracompat.Size
import camera.settings.SettingsPageFragment
import de.dalrinia.android.commonui.preferences.PathPreference
import de.dalrinia.android.crashdetector.CrashDetector
import device.DeviceCompat
import dialogs.DialogBuilder
import app.changelog.StoreLauncher
import app.legacy.LegacyIconKt.isFirstRun
import app.legacy.LegacyIconKt.setLegacyIconEnabled
import app.util2.FilePickerHelper
import java.util.Comparator
import java.util.Locale

/**
 * Main settings screen focused on general preferences.
 */
class MainPreferencesFragment : SettingsPageFragment() {

    /**
     * Camera-specific key of the picture-size list. It must be assigned in onPreferencesReady
     * before setupImageSizes reads it, or the lateinit access throws.
     */
    private lateinit var imageSizeKey: String
    /**
     * Drops by one per brightness change. After ten changes it reaches zero, and the eleventh
     * change reveals the legacy-icon toggle.
     */
    private var brightnessClicksLeft = 10

    override fun onPreferencesReady() {
        super.onPreferencesReady()
        // The also block stores the key before syncPreference runs, so setupImageSizes on the next
        // line can use it.
        syncPreference("p_image_size", getCameraKey2("p_image_size").also { imageSizeKey = it })
        setupImageSizes()
        setupStorageFolder()
        setupLegacyIcon()
        setupRateApp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val mediaFile = FilePickerHelper.handlePickResult(activity, requestCode, resultCode, data)
        if (mediaFile != null) {
            if (!mediaFile.isWritable) {
                AlertDialog.Builder(activity)
                        .setMessage(R.string.the_selected_storage_folder_is_not_writable_reverting_to_default_storage_folder)
                        .setPositiveButton(android.R.string.ok, null)
                        .create()
                        .show()
                // Sets both the stored value and the ListPreference so they agree.
                // updateCustomFolderEnabled(null) then reads the stored value back and disables
                // the folder entry.
                preferenceManager.sharedPreferences!!.edit().putString("p_storage_location", "storage_location_dcim").apply()
                (findPreference<Preference>("p_storage_location") as ListPreference).value = "storage_location_dcim"
                updateCustomFolderEnabled(null)
            } else if (!mediaFile.isAvailable) {
                AlertDialog.Builder(activity)
                        .setMessage(R.string.the_selected_storage_folder_is_not_available_or_does_not_exist_reverting_to_default_storage_folder)
                        .setPositiveButton(android.R.string.ok, null)
                        .create()
                        .show()
                preferenceManager.sharedPreferences!!.edit().putString("p_storage_location", "storage_location_dcim").apply()
                (findPreference<Preference>("p_storage_location") as ListPreference).value = "storage_location_dcim"
                updateCustomFolderEnabled(null)
            } else {
                // Only a writable, available folder is kept: its URI string is saved and shown,
                // and the location value is left unchanged.
                preferenceManager.sharedPreferences!!.edit().putString("p_storage_custom_folder", mediaFile.uri.toString()).apply()
                (findPreference<Preference>("p_storage_custom_folder") as PathPreference).setUri(mediaFile.uri)
            }
        } else {
            // A null pick result falls back to storage_location_dcim_camera, a different default
            // from the storage_location_dcim used by the two error branches above.
            preferenceManager.sharedPreferences!!.edit().putString("p_storage_location", "storage_location_dcim_camera").apply()
            (findPreference<Preference>("p_storage_location") as ListPreference).value = "storage_location_dcim_camera"
            updateCustomFolderEnabled(null)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Records the rating in AppPreferences so setupRateApp's isAlreadyRatedApp check keeps the bar
     * hidden later, and hides it right away.
     */
    private fun markAppRated() {
        val rateAppPreference = findPreference<RateBarPreference>("a_rate_app")!!
        context?.let { AppPreferences.Factory.getInstance(it)?.setAlreadyRatedApp(true) }
        rateAppPreference.isVisible = false
    }

    private fun showStorageFolderDialog() {
        // Only on KitKat does an information dialog come first, and its OK opens the picker while
        // ignoring its result. Other versions open the picker at once and show the unsupported
        // message if it returns false.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            DialogBuilder(activity, "dnsa-kitkat-storage")
                    .setMessage(R.string.dnsa_kitkat_storage_information_message)
                    .setPositiveButton(android.R.string.ok) { dialogInterface, which -> onKitkatDialogOk(dialogInterface, which) }
                    .show()
        } else if (!launchFolderPicker()) {
            AlertDialog.Builder(activity)
                    .setMessage(R.string.this_device_does_not_support_custom_storage_folder)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show()
        }
    }

    private fun onKitkatDialogOk(dialogInterface: DialogInterface, which: Int) {
        launchFolderPicker()
    }

    private fun setupImageSizes() {
        val imageSizesPreference = findPreference<ListPreference>(imageSizeKey)!!
        // Sorted largest area first. When isSupported() holds, sizes above 3,500,000 pixels are
        // dropped, e.g. 1920x1080 (2,073,600) stays and 2560x1440 (3,686,400) goes.
        val pictureSizes = cameraCapabilities.supportedPictureSizes
                .sortedWith(AreaComparator())
                .let { sizes ->
                    if (isSupported()) {
                        sizes.filter { it.area <= 3_500_000 }
                    } else {
                        sizes
                    }
                }

        // Taken after filtering, so the empty value means the largest remaining size, not
        // necessarily the camera's largest. An empty list gives null, and then no entry matches.
        val largestSize = pictureSizes.maxByOrNull { it.area }
        val labels = pictureSizes.map { PictureSizeLabels.formatLabel(it) }
        // The largest size is stored as an empty value.
        val values = pictureSizes.map { size -> size.takeUnless { it == largestSize }?.toString() ?: "" }

        imageSizesPreference.entries = labels.toTypedArray()
        imageSizesPreference.entryValues = values.toTypedArray()

        // The buy-pro entry is removed when isNotSupported() holds; otherwise a click opens the
        // store page and reports the click as handled.
        if (isNotSupported()) {
            removePreference2("p_buy_pro")
        } else {
            findPreference<Preference>("p_buy_pro")!!.setOnPreferenceClickListener { preference -> onBuyProClicked(preference) }
        }
    }

    private fun onBuyProClicked(preference: Preference): Boolean {
        StoreLauncher.openProVersionInStore(requireActivity())
        return true
    }

    private fun setupLegacyIcon() {
        val showLegacyIcon = findPreference<Preference>("p_show_legacy_icon")
        // On first run the toggle is bound and keeps its layout visibility. Later runs hide it
        // until the brightness countdown in onBrightnessChanged reveals it.
        if (isFirstRun(requireContext())) {
            bindLegacyIconPreference()
        } else {
            showLegacyIcon!!.isVisible = false
            findPreference<Preference>("p_screen_brightness")!!
                    .setOnPreferenceChangeListener { preference, _ -> onBrightnessChanged(showLegacyIcon, preference) }
        }
    }

    private fun bindLegacyIconPreference() {
        findPreference<Preference>("p_show_legacy_icon")!!
                .setOnPreferenceChangeListener { _, newValue -> onLegacyIconChanged(newValue) }
    }

    /**
     * Always returns true, so each brightness change is saved. The counter stays at zero once
     * reached, so every later change shows the toggle again and rebinds its listener.
     */
    private fun onBrightnessChanged(showLegacyIcon: Preference?, newPreference: Preference): Boolean {
        if (brightnessClicksLeft == 0) {
            showLegacyIcon!!.isVisible = true
            bindLegacyIconPreference()
        } else {
            brightnessClicksLeft--
        }
        return true
    }

    /**
     * Only a Boolean value changes the icon, but the explanation dialog shows for any value and
     * the change is always accepted.
     */
    private fun onLegacyIconChanged(newValue: Any?): Boolean {
        if (newValue is Boolean) {
            setLegacyIconEnabled(requireActivity(), newValue)
        }
        AlertDialog.Builder(requireContext())
                .setMessage(R.string.show_legacy_app_icon_message)
                .setPositiveButton(R.string.got_it, null)
                .create()
                .show()
        return true
    }

    private fun setupRateApp() {
        val rateAppPreference = findPreference<RateBarPreference>("a_rate_app")!!
        // The bar needs no detected crash, the app's rateBarEnabled flag, at least 6 executions
        // and no recorded rating. For example, an execution count of 5 keeps it hidden.
        if (CrashDetector.isCrashFree()) {
            val activity = activity
            if (activity != null && App.fromActivity(activity).rateBarEnabled) {
                val appPreferences = AppPreferences.Factory.getInstance(activity)
                if (appPreferences.executionCount >= 6 && !appPreferences.isAlreadyRatedApp) {
                    // Prefers the store app, falls back to the store web page.
                    val ratePlayIntent: Intent? = context?.let { ctx ->
                        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"))
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        if (DeviceCompat.isNewDocumentSupported()) {
                            // NEW_DOCUMENT is added only where DeviceCompat reports support for
                            // it.
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                        }
                        // The web fallback is kept only if some activity resolves it, so
                        // ratePlayIntent is null when neither intent resolves, and the bar then
                        // stays hidden.
                        if (marketIntent.resolveActivity(ctx.packageManager) != null) {
                            marketIntent
                        } else {
                            Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app"))
                                    .takeIf { it.resolveActivity(ctx.packageManager) != null }
                        }
                    }

                    if (ratePlayIntent != null) {
                        // Rating and dismissing both call markAppRated, so either one hides the
                        // bar and stops it from coming back.
                        rateAppPreference.setRateNowListener { v -> onRateAppClicked(ratePlayIntent, v) }
                        rateAppPreference.setDismissListener { view -> onRateAppDismissed(view) }
                        rateAppPreference.isVisible = true
                    }
                }
            }
        }
    }

    private fun onRateAppClicked(intent: Intent, v: View) {
        markAppRated()
        startActivity(intent)
    }

    private fun onRateAppDismissed(view: View) {
        markAppRated()
    }

    private fun setupStorageFolder() {
        val customFolderPreference = findPreference<PathPreference>("p_storage_custom_folder")!!
        // Loads the stored folder URI string, with an empty default, into the path view before
        // enabling the entry from the stored location.
        customFolderPreference.setPath(customFolderPreference.sharedPreferences!!.getString("p_storage_custom_folder", ""))
        customFolderPreference.setOnPreferenceClickListener { preference -> onCustomFolderClicked(preference) }

        findPreference<Preference>("p_storage_location")!!
                .setOnPreferenceChangeListener { _, newValue -> onStorageLocationChanged(newValue) }
        updateCustomFolderEnabled(null)
    }

    private fun onCustomFolderClicked(preference: Preference): Boolean {
        showStorageFolderDialog()
        return true
    }

    private fun onStorageLocationChanged(newValue: Any?): Boolean {
        // The change listener runs before the new value is saved, so the value is passed to
        // updateCustomFolderEnabled rather than read back. Choosing the custom folder with none
        // stored opens the folder flow at once.
        val value = newValue as String
        updateCustomFolderEnabled(value)
        if (value == "storage_location_custom_folder" && TextUtils.isEmpty(preferenceManager.sharedPreferences!!.getString("p_storage_custom_folder", null))) {
            showStorageFolderDialog()
        }
        return true
    }

    // Opens the folder picker; false means the device cannot pick a custom folder.
    private fun launchFolderPicker(): Boolean {
        return FilePickerHelper.launchFilePicker(this)
    }

    private fun updateCustomFolderEnabled(locationOverride: String?) {
        val customFolderPreference = findPreference<Preference>("p_storage_custom_folder")
        // A non-null override takes priority over the stored location, whose default here is
        // storage_location_dcim_camera. Only storage_location_custom_folder enables the folder
        // entry.
        val location = locationOverride
                ?: preferenceManager.sharedPreferences!!.getString("p_storage_location", "storage_location_dcim_camera")
        customFolderPreference!!.isEnabled = location == "storage_location_custom_folder"
    }

    private object PictureSizeLabels {
        /**
         * Megapixels are width times height over one million, e.g. 4000x3000 gives "12.00 MP". The
         * ratio suffix is added after a space only when ratioLabel matches a range.
         */
        fun formatLabel(size: Size): String {
            val ratioLabel = ratioLabel(size)
            val suffix = if (ratioLabel.isEmpty()) "" else " $ratioLabel"
            return String.format(
                    Locale.getDefault(),
                    "%dx%d (%.2f MP%s)",
                    size.width,
                    size.height,
                    size.width.toFloat() * size.height / 1_000_000f,
                    suffix
            )
        }

        private fun ratioLabel(size: Size): String {
            val ratio = size.ratio
            // The ranges overlap, so the order of checks decides the label: a ratio of 1.58 reads
            // as 3:2 rather than 15:9, and 1.7 as 16:9 rather than 15:9.
            return when {
                ratio in ratio16x9Range -> "16:9"
                ratio in ratio4x3Range -> "4:3"
                ratio in ratio3x2Range -> "3:2"
                ratio in ratio15x9Range -> "15:9"
                else -> ""
            }
        }
    }

    private class AreaComparator : Comparator<Size> {
        override fun compare(lhs: Size, rhs: Size): Int {
            // Arguments are swapped so a larger area sorts first. For example, areas 12,000,000
            // and 2,073,600 put the 12,000,000 size ahead.
            return compareValues(rhs.area, lhs.area)
        }
    }

    companion object {
        /**
         * Each range is its ratio plus or minus 0.1: 16/9 ≈ 1.7778, 4/3 ≈ 1.3333, 3/2 = 1.5 and
         * 15/9 ≈ 1.6667.
         */
        private val ratio16x9Range = 1.6777778f..1.8777778f
        private val ratio4x3Range = 1.2333333f..1.4333334f
        private val ratio3x2Range = 1.4f..1.6f
        private val ratio15x9Range = 1.5666666f..1.7666667f
    }
}
