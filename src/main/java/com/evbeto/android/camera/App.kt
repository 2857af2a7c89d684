/*
 * Sets up the application process: it clears camera preferences left by a detected crash, builds
 * one CompatCameraProvider from stored preferences, wraps it in a CameraController, and binds
 * preference handlers that keep the provider in step with later changes. cameraInterface and
 * cameraAccess are assigned in onCreate before the binder first calls the handlers. prefsBound
 * tells those handlers whether they are running inside the initial bind. A driver or legacy change
 * made after binding clears stored camera settings and the controller's camera id. Firebase starts
 * only through the consent dialog callback, and remote config decides rateBarEnabled.
 */
package com.evbeto.android.camera

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import app.camera.api.CameraManager2
import com.evbeto.android.camera.lite.R
import com.evbeto.android.cameraengine.AndroidDeviceModelSource
import com.evbeto.android.cameraengine.CameraCapabilities
import com.evbeto.android.cameraengine.CameraCapabilities2
import com.evbeto.android.interop.cameracompat.CompatCameraProvider
import com.evbeto.android.interop.cameracompat.ICamera
import com.evbeto.android.interop.cameracompat.ModelFlags
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import consent.LegalConsentManager
import de.dalrinia.android.crashdetector.CrashDetector
import me.denley.preferencebinder.BindPref
import me.denley.preferencebinder.PreferenceBinder
import remoteconfig.ConfigSettings
import camera.session.CameraControl
import camera.session.CameraController
import threading.UiThread
import app.util2.LogCleaner

open class App : Application() {

    /**
     * Assigned in onCreate to the CompatCameraProvider; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var cameraInterface: CameraManager2

    open lateinit var cameraAccess: CameraControl

    /**
     * Written only by loadRateBarSetting and stays false until initFirebase runs, which onCreate
     * reaches only through the consent dialog callback.
     */
    var rateBarEnabled: Boolean = false
        private set

    /**
     * Stays false while PreferenceBinder.bind makes its first handler calls, so those calls
     * configure the provider without wiping stored settings.
     */
    private var prefsBound = false

    private fun initCrashDetector() {
        // Runs before the provider is built in onCreate, so the reset force-compat and driver
        // values are the ones read later on the same launch.
        if (CrashDetector.isCrashDetected()) {
            val prefs = CameraPreferences.getOrCreate(this)
            prefs.resetForceCompatCamera()
            prefs.resetCameraDriver()
        }
    }

    // Clears the stored camera settings after the camera driver selection changed
    private fun reinitCameraSettings() {
        val store = CameraSettingsStore.getInstance(this)
        store.clearCameraId()
        store.clearExposureMode()
        store.clearMeteringMode()
        store.clearFocusMode()
        store.clearWhiteBalanceMode()
        store.clearExposureCompensation()
        store.clearExposureDurationCompat()
        store.clearExposureTime()
        // Only a CompatCameraProvider has its cache cleared; any other CameraManager2 just gets
        // the stored settings and camera id cleared.
        if (cameraInterface is CompatCameraProvider) {
            (cameraInterface as CompatCameraProvider?)?.clearCache()
        }
        // Clears the controller's camera id as well, matching the stored id cleared above.
        cameraAccess.cameraId = null
    }

    private fun loadRateBarSetting(fbConfig: FirebaseRemoteConfig) {
        rateBarEnabled = fbConfig.getBoolean("rate_bar_enabled")
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    open fun createCameraCapabilities(camera: ICamera): CameraCapabilities2 {
        // Takes the first CameraInfo whose id equals the camera's id; with no match it throws
        // RuntimeException rather than building capabilities without info.
        val caminfos = cameraInterface.cameraInfos
        val caminfo = caminfos.firstOrNull { c -> c.id == camera.id }
                ?: throw RuntimeException("The camera with id " + camera.id + " was not found in CameraInterface")
        return CameraCapabilities(camera, caminfo, AndroidDeviceModelSource(this))
    }

    open fun initFirebase() {
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        val fbConfig = FirebaseRemoteConfig.getInstance()
        // Remote values are fetched at most once per 3600 seconds (one hour); fetches inside that
        // window reuse cached values.
        fbConfig.setConfigSettingsAsync(ConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build())
        fbConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // Read once now, from defaults or earlier activated values, then again after a successful
        // fetchAndActivate; if the fetch fails the first value stays.
        loadRateBarSetting(fbConfig)
        fbConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                loadRateBarSetting(fbConfig)
            }
        }
    }

    open fun showStartupDialog() {
        // initFirebase runs only from the callback given to LegalConsentManager.show, so
        // analytics, crash reporting and remote config all wait on that callback.
        LegalConsentManager(this).show { initFirebase() }
    }

    override fun onCreate() {
        super.onCreate()
        initCrashDetector()
        val prefs = AppPreferences.getInstance(this)
        // The flag is written before the task is posted, so log cleanup is queued only on the
        // first launch that finds it unset, even if the cleanup later fails.
        if (!prefs.readLogcatCleanupPerformed()) {
            prefs.setLogcatCleanupPerformed(true)
            UiThread.post(Runnable { startBackgroundTasks() })
        }
        val provider = CompatCameraProvider(this)
        provider.setPreferLegacy(CameraPreferences.getOrCreate(this).readForceCompatCamera())
        provider.setPreferFront(ModelFlags.isFrontCompat())
        provider.setPreferBack(ModelFlags.isRearCompat())
        provider.setPreferredType(normalizeDriverPref(CameraPreferences.getOrCreate(this).cameraDriver))
        // Both lateinit fields must be set before bind: binding calls the handlers, which touch
        // cameraInterface.
        cameraInterface = provider
        cameraAccess = CameraController(cameraInterface)
        // Binding calls the handlers at once; p_force_v1 is always delivered, so stored camera
        // settings are cleared only for changes made after binding.
        PreferenceBinder.bind(this, this)
        prefsBound = true
        showStartupDialog()
    }

    override fun onTerminate() {
        super.onTerminate()
        Log.e("CameraFV5App", "onTerminate()")
        PreferenceBinder.unbind(this)
    }

    @BindPref("p_camera_driver")
    fun updatePreferenceCameraDriver(value: String) {
        // as? yields null for any other CameraManager2, so then only the stored-settings reset
        // below can run.
        val provider = cameraInterface as? CompatCameraProvider
        provider?.setPreferredType(normalizeDriverPref(value))
        if (prefsBound) reinitCameraSettings()
    }

    @BindPref("p_force_v1")
    fun updatePreferenceLegacyCamera(value: Boolean) {
        val provider = cameraInterface as? CompatCameraProvider
        provider?.setPreferLegacy(value)
        if (prefsBound) reinitCameraSettings()
    }

    @BindPref("use_legacy_interface")
    fun updatePreferenceUseLegacyInterface(value: Boolean) {}

    companion object {
        fun fromActivity(activity: Activity): App {
            // Throws ClassCastException if the activity's application is not an App.
            return activity.application as App
        }

        private fun startBackgroundTasks() {
            LogCleaner.deleteLogsSafely()
        }

        // An empty or "auto" driver preference means no preferred driver
        fun normalizeDriverPref(pref: String): String? {
            // The comparison is exact, so "AUTO" or " auto" pass through unchanged, as does any
            // other string.
            if (pref == "" || pref == "auto") {
                return null
            }
            return pref
        }
    }
}
