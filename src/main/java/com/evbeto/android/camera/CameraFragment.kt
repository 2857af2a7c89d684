/*
 * Hosts the camera viewfinder screen: it opens the camera through a connection object, builds
 * capability and settings objects once the camera is open, restores the saved exposure, metering,
 * focus and white balance choices, and drives capture from the shutter button, hardware keys and
 * taps. Work is shared with a ComponentManager that holds the sub-controllers and the current
 * camera mode, and with a CameraController whose visibility and capture flags the UI follows.
 * Setup follows the lifecycle: onCreate wires the manager, onCreateView inflates and binds views,
 * onViewCreated registers camera callbacks and overlays, and ON_RESUME opens the camera. Two
 * atomic flags make the image preferences apply only after both the engine setup and the first
 * preview start have happened, and actions that need a running camera wait in a pending queue.
 */
package com.evbeto.android.camera

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.core.math.MathUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.evbeto.android.camera.controllers.CameraController
import com.evbeto.android.camera.controllers.CameraSettingsImpl
import com.evbeto.android.camera.controllers.CameraSoundController
import com.evbeto.android.camera.controllers.FileNameController
import com.evbeto.android.camera.controllers.UiController
import com.evbeto.android.camera.lite.R
import com.evbeto.android.camera.modes.CameraMode
import com.evbeto.android.camera.storage.PhotoStorageService
import com.evbeto.android.cameraengine.CameraCapabilities2
import com.evbeto.android.cameraengine.CameraSettings
import com.evbeto.android.cameraengine.CameraUtils
import com.evbeto.android.cameraengine.CameraView
import com.evbeto.android.cameraengine.OnPropertyChangedListener
import com.evbeto.android.cameraengine.SharedPreferenceStore
import com.evbeto.android.cameraengine.storage.StorageServiceConnector
import com.evbeto.android.cameraengine.structures.Bounds
import com.evbeto.android.cameraengine.ui.overlays.CameraSwitchOverlay
import com.evbeto.android.cameraengine.ui.overlays.CountdownOverlay
import com.evbeto.android.cameraengine.ui.overlays.DotMatrixOverlay
import com.evbeto.android.cameraengine.ui.overlays.FocusAreaOverlay
import com.evbeto.android.cameraengine.ui.overlays.GridOverlay
import com.evbeto.android.cameraengine.ui.overlays.LetterboxOverlay
import com.evbeto.android.cameraengine.ui.overlays.MarkerOverlay
import com.evbeto.android.cameraengine.ui.overlays.RoundedRectOverlay
import com.evbeto.android.cameraengine.ui.overlays.ShutterAnimationOverlay
import com.evbeto.android.cameraengine.ui.overlays.SolidBackgroundOverlay
import com.evbeto.android.cameralibrary.ui.FocusMarkerDrawable
import com.evbeto.android.interop.cameracompat.CameraParameters2
import com.evbeto.android.interop.cameracompat.ICamera
import com.evbeto.android.interop.cameracompat.Size

import de.dalrinia.android.commonui.insets.InsetsFrameLayout
import de.dalrinia.android.commonui.views.ShutterButton

import java.util.concurrent.atomic.AtomicBoolean

import app.camera.api.ExposureSource
import app.camera.api.CameraUtils.fetchCameraInfo as editParameters
import device.compat.CameraQuirks
import device.compat.SdkLevels
import components.ComponentManager
import camera.session.CameraControl as CameraConnection
import facedetection.FaceDetectionManager as FaceDetectionController
import handlers.BackPressHandler
import handlers.CaptureKeyListener
import handlers.KeyEventHandler
import handlers.KeyguardHandler
import handlers.PermissionCallback
import handlers.PermissionRequestHandler
import app.changelog.AnalyticsLogger.isDeviceReported
import app.changelog.AnalyticsLogger.log as logBreadcrumb
import app.changelog.AnalyticsLogger.logEvent as logAnalyticsEvent
import app.changelog.AnalyticsLogger.markDeviceReported
import app.changelog.AnalyticsLogger.setCrashKey
import app.changelog.HelpDialogs.isHelpShown
import app.changelog.HelpDialogs.setHelpShown
import app.changelog.HelpDialogs.showHelpDialog as showHelpPrompt
import app.changelog.ViewExtensions
import app.changelog.ViewExtensions.isTouchExplorationOn as isTouchExplorationEnabled
import app.changelog.hasMoreChangelog
import app.changelog.isDigestShown
import app.changelog.setDigestShown
import app.changelog.shouldNotifyChangelog
import helpers.showChangelog
import app.legacy.LegacyIconKt
import app.overlay.OverlayRegistry
import app.drawable.MarkerDrawable
import app.widget.OverlayView
import kotlin.reflect.KClass
import hooks.DependencyContainer
import hooks.LifecycleHooks
import hooks.PendingAction
import hooks.PendingActions
import app.camera.indicator.IndicatorShadeController
import app.util2.KeyListenerDispatcher
import overlays.LongExposureOverlay
import overlays.ReviewOverlay
import camera.ui.CameraUiSync as ControllerLifecycleHook
import host.PickerHost
import host.PickerHostOwner
import app.camera.frame.FrameDispatcher
import registry.CameraModeRegistry
import report.DeviceReportDialog
import switching.CameraSwitchListener
import threading.TaskExecutor
import threading.UiThread
import ui.BackgroundDrawables
import app.ui.DontShowAgainDialog as DontAskAgainDialog
import ui.ScreenHelper

import kotlinx.android.synthetic.main.fragment_camera.*

import me.denley.preferencebinder.BindPref
import me.denley.preferencebinder.PreferenceBinder

import org.parceler.Parcels

import permissions.dispatcher.PermissionRequest

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

class CameraFragment : BaseFragment(), LifecycleObserver, ShutterButton.OnShutterButtonEventListener,
        CaptureKeyListener, PermissionRequestHandler, KeyguardHandler, CameraSwitchListener, BackPressHandler,
        KeyEventHandler, PickerHostOwner {
    private var unbinder: Unbinder? = null
    private var camera: ICamera? = null
    /**
     * Capture rotation in degrees from applyRotationCorrection; startCapture hands it to the
     * settings and the mode before every shot.
     */
    private var rotation: Int = 0

    private lateinit var keyPressManager: KeyListenerDispatcher
    private lateinit var rootView: InsetsFrameLayout

    /**
     * Countdown started by startSelfTimer, kept so cancelSelfTimer can stop it on pause.
     */
    private var selfTimer: CountDownTimer? = null

    private lateinit var storageServiceManager: StorageServiceConnector

    /**
     * Set once by setupCameraComponents from the app's camera access; startCamera hands it to the
     * view, and onCameraSwitchRequested changes its camera id.
     */
    private var cameraConnection: CameraConnection? = null

    /**
     * Milliseconds startCapture waits after lighting the soft flash overlay before taking the
     * picture.
     */
    @BindPref("p_soft_flash_delay")
    @JvmField
    var softFlashDelay: Long = 0

    /**
     * Read only when binding (listen = false); later changes arrive through
     * updateWidescreenViewfinderPreference. layoutPreview copies it into the layout's fillScreen.
     */
    @BindPref(listen = false, value = ["p_widescreen_viewfinder"])
    @JvmField
    var widescreenViewfinder: Boolean = false

    /**
     * Only replaceable from inside; the same instance goes to componentManager in onCreateView and
     * into every camera mode's dependencies.
     */
    var cameraController: CameraController = CameraSettingsImpl()
        private set

    private val frameDispatcher = FrameDispatcher()
    private val faceDetectionController = FaceDetectionController()

    private val handler = Handler()

    private var lifecycleHooks = LifecycleHooks()
    /**
     * Actions queued by runWhenCameraReady; run from the camera opened listener and dropped in
     * onDestroy.
     */
    private var pendingActions = PendingActions()

    /**
     * Quality strings from preferences, parsed by startCapture on every shot.
     */
    @BindPref("p_jpeg_quality")
    @JvmField
    var jpegQuality: String = "100"

    @BindPref("p_jpeg_thumb")
    @JvmField
    var jpegThumbnailEmbed: Boolean = true

    @BindPref("p_jpeg_thumb_quality")
    @JvmField
    var jpegThumbnailQuality: String = "100"

    @BindPref("p_ui_orientation")
    @JvmField
    var uiOrientationPreference: String = "ui_orientation_automatic"

    /**
     * Per-camera choice read in updateController2; an unrecognized value falls to the else branch
     * of applyRotationCorrection, which adds no extra turn.
     */
    private var rotationCorrection: String = "rotation_correction_none"

    /**
     * Handshake between engine setup and preview start: updateController2's background task sets
     * resumePending, the preview start listener sets previewStarted, and whichever runs second
     * wins compareAndSet(true, false) and calls onCameraAndPreviewReady exactly once. onPause,
     * camera switches and onCameraAndPreviewReady clear both flags.
     */
    private val resumePending = AtomicBoolean(false)
    private val previewStarted = AtomicBoolean(false)

    val componentManager = ComponentManager()

    /**
     * The setter mirrors each change into componentManager so both always point at the same mode,
     * including null after disposeCameraMode.
     */
    var cameraMode: CameraMode? = null
        set(value) {
            field = value
            componentManager.cameraMode = value
        }

    /**
     * Lazy so requireContext is only called on first use; a read before the fragment is attached
     * throws.
     */
    private val settingsLazy by lazy {
        AppPreferences.getInstance(requireContext())
    }

    /**
     * Gesture state saved at shutter press and restored on release or cancel, since shutter
     * behaviours 1 and 2 switch gestures off while the finger is down.
     */
    private var gestureEnabledBeforePress = true

    private fun runPendingActions() {
        pendingActions.runAll()
    }

    private fun startCamera() {
        logBreadcrumb("event:startCamera")
        cameraView.setCameraAccess(cameraConnection)
    }

    /**
     * Runs on the UI thread under the fragment's monitor, so a resume and a camera switch hand the
     * connection to the view one after the other.
     */
    private fun openCamera() {
        UiThread.execute {
            synchronized(this) {
                startCamera()
            }
        }
    }

    private fun showIntroductionActivity() {
        // 2901 is the request code onActivityResult checks to show the permission message after
        // the intro.
        startActivityForResult(Intent(context, IntroActivity::class.java), 2901)
    }

    private fun getDisplayRotation(): Int {
        // Normalized display rotation; computeCaptureRotation converts it to degrees.
        return ScreenHelper.normalizeRotation(requireActivity().windowManager.defaultDisplay.rotation)
    }

    private fun applyColorChannelMode(value: String) {
        // Only "luminance" selects channel mode 1; "rgb" and any other string select 0.
        cameraController.settings.setColorChannelMode(if (value == "luminance") 1 else if (value == "rgb") 0 else 0)
    }

    private val fileNameController: FileNameController
        get() = componentManager.fileNameController

    private fun loadCameraEngine() {
        // Nothing happens until the opened listener has stored the camera; capabilities are then
        // built from it and, when non-null, the whole controller setup is rebuilt.
        camera?.let { camera ->
            val capabilities = app?.createCameraCapabilities(camera)
            if (capabilities != null) {
                updateController2(capabilities)
            }
        }
    }

    /**
     * Called for each opened camera. It builds fresh settings, forwards setting changes to the
     * controller, installs the camera mode, focus marker, zoom and tap handlers, restores saved
     * capture settings and arms the readiness handshake. Settings and capabilities must sit on the
     * controller and componentManager before the mode is injected and before
     * applySavedCaptureSettings reads the capabilities.
     */
    private fun updateController2(capabilities: CameraCapabilities2) {
        Log.e("CameraFragment", "updateController()")

        val settings = CameraSettings(camera, capabilities)
        cameraController.capabilities = capabilities
        cameraController.settings = settings
        componentManager.capabilities = capabilities
        componentManager.settings = settings
        cameraController.camera = camera

        val isExposureSource = camera is ExposureSource

        // Forwards setting changes to the controller so the UI follows; ISO and exposure mode
        // forwarding is added below depending on the camera.
        settings.addOnPropertyChangedListener { _, property ->
            when (property) {
                "flashMode" -> cameraController.setFlashMode(cameraController.settings.flashMode)
                "meteringMode" -> cameraController.meteringMode = cameraController.settings.meteringMode
                "focusMode" -> cameraController.focusMode = cameraController.settings.focusMode
                "whiteBalanceMode" -> cameraController.whiteBalanceMode = cameraController.settings.whiteBalanceMode
            }
        }

        // Baseline modes; applySavedCaptureSettings later replaces them with stored values the
        // capabilities support.
        settings.setFocusMode(5)
        settings.setWhiteBalanceMode(0)
        settings.setMeteringMode(0)

        // A camera of this kind feeds live ISO and exposure time into the controller, so only the
        // exposure mode is forwarded from settings, not ISO.
        if (isExposureSource) {
            // the camera reports the exposure values it is currently using
            (camera as? ExposureSource)?.requestExposure { parameters ->
                parameters.intSetting?.let {
                    cameraController.liveIso = it.toInt()
                }
                parameters.longSetting?.let {
                    cameraController.liveExposureTime = it.toLong()
                }
            }

            settings.addOnPropertyChangedListener { _, property ->
                if (property == "exposureMode") {
                    cameraController.exposureMode = cameraController.settings.exposureMode
                }
            }
        } else {
            // Without live reporting the live values are zeroed and ISO from settings is mirrored
            // onto the controller instead.
            cameraController.liveExposureTime = 0L
            cameraController.liveIso = 0

            settings.addOnPropertyChangedListener { _, property ->
                when (property) {
                    "iso" -> cameraController.iso = cameraController.settings.iso
                    "exposureMode" -> cameraController.exposureMode = cameraController.settings.exposureMode
                }
            }
        }

        // Reset before the mode and saved settings load; applySavedCaptureSettings sets the stored
        // values where there are any.
        cameraController.iso = 0
        cameraController.exposureMode = 0

        // An existing mode is injected again with the new controller state; without one, the
        // stored or standard mode is created.
        cameraMode?.let {
            initializeCameraMode(it)
        } ?: loadDefaultCameraMode()

        // componentManager already holds the mode here, through the cameraMode setter.
        componentManager.initialize()

        setupFocusMarker()
        cameraController.isGestureEnabled = true

        cameraView.setZoomCallback(ZoomController(settings, capabilities))
        cameraView.setZoomListener(object : CameraView.ZoomListener {
            // Pinch zoom hides every control, blocks UI rotation and closes an open menu;
            // onZoomEnd shows them all again.
            override fun onZoomStart() {
                cameraController.isZooming = true
                cameraController.isPrimaryControlVisible = false
                cameraController.isSecondaryControlVisible = false
                cameraController.isMenuButtonVisible = false
                cameraController.isUiRotationEnabled = false
                resetUiStateIfNeeded()
            }

            override fun onZoomChanged(newValue: Float) {
                // Reports zoom as a 35 mm equivalent focal length from the zoom value, the
                // horizontal view angle and the lens focal length.
                cameraController.setZoomFocalLength35mm(CameraUtils.calculateZoomFactor(
                        newValue, cameraController.capabilities.horizontalViewAngle,
                        cameraController.capabilities.focalLength))
            }

            override fun onZoomEnd() {
                cameraController.isZooming = false
                cameraController.isPrimaryControlVisible = true
                cameraController.isSecondaryControlVisible = true
                cameraController.isMenuButtonVisible = true
                cameraController.isUiRotationEnabled = true
            }
        })
        // Confirmed single taps go to handleTouch, which handles touch capture and focus while
        // locked.
        cameraView.setSingleTapConfirmedListener { x, y, w, h ->
            handleTouch(x, y, w, h)
        }
        // A tap-up while the menu is open only closes the menu and is consumed; otherwise the
        // focus ring is cancelled and tap focus is tried, and the tap is not consumed when the
        // preview is not running.
        cameraView.setSingleTapUpListener { x, y, w, h ->
            if (uiController.isMenuOpen) {
                logBreadcrumb("event:controlsClosed")
                uiController.closeMenu()
                return@setSingleTapUpListener true
            }
            resetFocusMarker()
            if (cameraView.isPreviewRunning) componentManager.focusController.tryFocusOnTap(x, y, w, h) else false
        }

        // The rocker starts from the current zoom ratio and spans to the camera's maximum;
        // controls are hidden only when the menu is closed, so an open menu stays usable.
        zoomRocker.setOnZoomRockerStartListener {
            zoomRocker.setRange(cameraController.settings.zoomRatio, cameraController.capabilities.zoomMaxRatio)
            cameraController.isZooming = true
            if (!uiController.isMenuOpen) {
                cameraController.isPrimaryControlVisible = false
                cameraController.isMenuButtonVisible = false
                cameraController.isSecondaryControlVisible = false
            }
            cameraController.isUiRotationEnabled = false
        }
        zoomRocker.setOnZoomRockerFinishListener {
            cameraController.isZooming = false
            if (!uiController.isMenuOpen) {
                cameraController.isPrimaryControlVisible = true
                cameraController.isMenuButtonVisible = true
                cameraController.isSecondaryControlVisible = true
            }
            cameraController.isUiRotationEnabled = true
            // Recording use here keeps shouldShowShutterZoomTip from offering the shutter zoom tip
            // again.
            settingsLazy.setUsedZoomRocker(true)
            logAnalyticsEvent(context, "used_zoom_rocker", null)
        }
        zoomRocker.setOnZoomRockerMoveListener { _, ratio ->
            cameraController.settings.setZoomAbsoluteRatio(ratio)
        }

        // Restored after the mode is injected, so the exposure adjuster of the mode can be
        // reached.
        applySavedCaptureSettings()

        // After restoring focus mode 3, the focus state is reset to 0 on the UI thread.
        if (cameraController.focusMode == 3) {
            UiThread.runOnUiThread {
                componentManager.focusController.focusState = 0
            }
        }

        shutterButton.setOnShutterButtonEventListener(this)

        // Binding after the settings exist lets the preference fields and handlers act on this
        // camera; onPause unbinds again.
        PreferenceBinder.bind(context, this)

        // Engine half of the handshake, run in the background: if the preview already started this
        // call completes it, otherwise the preview start listener will.
        TaskExecutor.getInstance().execute {
            resumePending.set(true)
            if (previewStarted.get() && resumePending.compareAndSet(true, false)) {
                onCameraAndPreviewReady()
            }
        }

        // Rotation correction is stored under a key built for the current camera, so each camera
        // keeps its own choice.
        val key = CameraUtils.buildCameraSettingKey(app2.cameraInterface, "p_rotation_correction")
        rotationCorrection = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString(key, "rotation_correction_none") ?: "rotation_correction_none"
        applyRotationCorrection()
    }

    /**
     * Capture angle in degrees. The display angle is shifted by 270; a rear camera adds the sensor
     * orientation, and a camera whose info orientation is 2 mirrors the sum. Example: display 0
     * gives 270; a sensor of 90 yields (90 + 270) % 360 = 0, while orientation 2 with sensor 270
     * yields (360 - (270 + 270 + 180) % 360) % 360 = 0.
     */
    private fun computeCaptureRotation(): Int {
        val displayDegrees = (ScreenHelper.rotationToDegrees(getDisplayRotation()) + 270) % 360
        val cameraInfo = app2.cameraInterface.currentInfo
        val isFrontFacing = cameraInfo.orientation == 2
        val sensorOrientation = cameraInfo.sensorOrientation
        return if (isFrontFacing) {
            (360 - (sensorOrientation + displayDegrees + 180) % 360) % 360
        } else {
            (sensorOrientation + displayDegrees) % 360
        }
    }

    private val uiController: UiController
        get() = componentManager.uiController

    /**
     * Hides the controls, counts down selfTimer milliseconds with one tick per second, then shows
     * the controls and takes the photo with the focus check. The shown count rounds up: with 3000
     * ms the first tick near 2999 ms shows 3, and the last sound changes once under 1500 ms
     * remain. With touch exploration on, the number is announced instead of played.
     */
    private fun startSelfTimer() {
        hideControls()
        val isTouchExplorationOn = isTouchExplorationEnabled(context)
        val timer = object : CountDownTimer(cameraController.selfTimer.toLong(), 1000L) {
            override fun onFinish() {
                (cameraView as CameraView?)?.overlayView?.getOverlay(CountdownOverlay::class)?.setCount(0)
                showControls()
                takePhoto()
            }

            override fun onTick(millisUntilFinished: Long) {
                val count = (millisUntilFinished / 1000).toInt() + 1
                (cameraView as CameraView?)?.let {
                    it.overlayView.getOverlay(CountdownOverlay::class).setCount(count)
                    if (isTouchExplorationOn) {
                        it.announceForAccessibility(count.toString())
                    } else if (millisUntilFinished > 1500L) {
                        cameraSoundController.playSound("timer")
                    } else {
                        cameraSoundController.playSound("timerLast")
                    }
                }
            }
        }
        timer.start()
        selfTimer = timer
    }

    /**
     * Converts a region saved in the other screen orientation to the current one, applies it as
     * focus area and passes it to [callback].
     */
    private fun mapRegionToPreview(x: Int, y: Int, width: Int, height: Int,
                                   callback: (Int, Int, Int, Int) -> Unit): Boolean {
        // A zero or negative stored size means nothing usable was saved: returns false and skips
        // the callback.
        if (width > 0 && height > 0) {
            // A region saved in the other orientation is turned a quarter turn. Example: stored in
            // landscape as x=100, y=50 in a 400×300 frame and restored in portrait, it becomes x =
            // 300 - 50 = 250, y = 100, with size 300×400.
            val storedLandscape = width > height
            val rotated = storedLandscape != isLandscape()
            val mappedX = if (storedLandscape && !isLandscape()) {
                height - y
            } else if (!storedLandscape && isLandscape()) {
                y
            } else {
                x
            }
            val mappedY = if (storedLandscape && !isLandscape()) {
                x
            } else if (!storedLandscape && isLandscape()) {
                width - x
            } else {
                y
            }
            // The focus rectangle is set on the UI thread, while the callback runs right away on
            // the calling thread.
            UiThread.runOnUiThread {
                componentManager.focusController.focusOnRect(mappedX, mappedY,
                        if (rotated) height else width, if (rotated) width else height, true, false)
            }
            callback(mappedX, mappedY, if (rotated) height else width, if (rotated) width else height)
            return true
        }
        return false
    }

    private fun requestCameraPermissions() {
        dispatchPermissionRequest()
    }

    private fun markIntroShown() {
        settingsLazy.setFirstTime(false)
    }

    /**
     * Registers the connection's callbacks before storing it. The opened listener is where a
     * camera becomes usable: it stores the camera, rebuilds the engine, runs queued actions and
     * registers the camera id.
     */
    private fun setupCameraComponents() {
        val connection = app2.cameraAccess
        connection.setCloseHandler { _ ->
            context?.let {
                // A close error offers only OK, and dismissing the dialog finishes the activity.
                AppCompatAlertDialog.Builder(it)
                        .setMessage(R.string.error_opening_camera_driver_a_device_restart_might_me_required)
                        .setPositiveButton(R.string.ok, null)
                        .setOnDismissListener { activity?.finish() }
                        .create()
                        .show()
            }
            logBreadcrumb("event:initializeCamera callback=error")
        }
        connection.setUsageListener { camera ->
            logBreadcrumb("event:initializeCamera callback=opening")
            // While the camera opens, the stored image size is pushed into its raw parameters.
            applyImageSizeFromPrefs(camera)
        }
        connection.setOpenedListener { camera ->
            logBreadcrumb("event:initializeCamera callback=opened")
            this.camera = camera
            loadCameraEngine()
            runPendingActions()
            registerCamera(camera)
        }
        connection.setClosingListener {
            logBreadcrumb("event:initializeCamera callback=closing")
            // Face detection is switched off and its results cleared before the camera goes away.
            cameraController.settings.setFaceDetectionEnabled(false)
            faceDetectionController.clear()
        }

        // reopen the camera that was used last, if it still exists
        val store = CameraSettingsStore.getInstance(requireContext())
        // Only a non-empty id still found among the known cameras is reused; otherwise the
        // connection keeps its own choice.
        if (store.hasCameraId()) {
            val lastCameraId = store.cameraId
            if (lastCameraId.isNotEmpty()) {
                if (app2.cameraInterface.cameraInfos.any { it.id == lastCameraId }) {
                    connection.setCameraId(lastCameraId)
                }
            }
        }
        cameraConnection = connection
    }

    /**
     * Writes the capture state to the store so applySavedCaptureSettings can restore it; called on
     * pause and before a camera switch. Values that only matter for one mode are written only in
     * that mode: the metering region for metering mode 3, the focus rectangle for focus mode 3,
     * the focus distance for focus mode 6 and the temperature for white balance mode -1.
     */
    private fun saveCameraState() {
        val store = CameraSettingsStore.getInstance(app2)
        store.setCameraMode(cameraController.cameraMode)
        store.setExposureMode(cameraController.settings.exposureMode)
        store.setIso(cameraController.settings.iso)
        store.setExposureTime(cameraController.settings.exposureTime)
        store.setExposureDurationCompat(cameraController.exposureDurationCompat)
        store.setExposureCompensation(cameraController.settings.exposureCompensation)
        store.setMeteringMode(cameraController.settings.meteringMode)
        if (cameraController.settings.meteringMode == 3) {
            componentManager.meteringController.lastRegion?.let {
                store.setTouchMeteringX(it.left).setTouchMeteringY(it.top).setTouchMeteringWidth(it.right)
                        .setTouchMeteringHeight(it.bottom)
            }
        }
        store.setFocusMode(cameraController.settings.focusMode)
        when (cameraController.settings.focusMode) {
            3 -> componentManager.focusController.focusRect?.let {
                store.setFocusTouchX(it.left).setFocusTouchY(it.top).setFocusTouchWidth(it.right)
                        .setFocusTouchHeight(it.bottom)
            }
            6 -> store.setFocusPosition(cameraController.settings.focusDistance)
        }
        store.setWhiteBalanceMode(cameraController.settings.whiteBalanceMode)
        if (cameraController.settings.whiteBalanceMode == -1) {
            store.setWhiteBalanceTemperature(cameraController.settings.whiteBalanceTemperature)
        }
        // The remembered id is read back by setupCameraComponents on the next start.
        cameraConnection?.cameraId?.let {
            store.setCameraId(it)
        }
    }

    /**
     * Offers the camera modes tip from the third run on, when the modes menu was never used,
     * permissions are granted and the tip was not shown yet. It is marked shown only when the
     * ready callback actually runs.
     */
    private fun showModesTipIfNeeded() {
        val context = context
        if (context != null && !shouldShowIntro()) {
            if (AppPreferences.getInstance(context).executionCount >= 3L
                    && !AppPreferences.getInstance(context).isUsedCameraModesMenu
                    && hasCameraPermissions(context)
                    && !isHelpShown(context, "camera_modes")) {
                runWhenCameraReady {
                    UiThread.runOnUiThread {
                        activity?.let {
                            setHelpShown(it, "camera_modes", true)
                            MaterialTapTargetPrompt.Builder(it, R.style.MaterialTapTargetPrompt_CameraModes).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The digest appears only when there is no further changelog, a changelog notice is due, the
     * user did not opt out and a non-empty digest is still unshown.
     */
    private fun maybeShowChangelog() {
        if (!hasMoreChangelog(requireContext())) {
            if (shouldNotifyChangelog(requireContext())
                    && !DontAskAgainDialog.getDontShowAgain(requireContext(), "dnsa-changelog")) {
                if (hasPendingDigest(requireContext())) {
                    showDigest(requireContext())
                }
            }
        }
    }

    /**
     * Adds the chosen correction to the computed capture angle and normalizes it.
     * "rotation_correction_180portrait" turns only the angles 90 and 270: a computed 90 passes 90
     * + 180 to normalizeAngle, a computed 0 passes 0 unchanged.
     */
    private fun applyRotationCorrection() {
        val corrected = when (rotationCorrection) {
            "rotation_correction_minus90" -> CameraUtils.normalizeAngle(computeCaptureRotation() - 90)
            "rotation_correction_180" -> CameraUtils.normalizeAngle(computeCaptureRotation() + 180)
            "rotation_correction_180portrait" -> {
                if (computeCaptureRotation() != 90 && computeCaptureRotation() != 270) {
                    CameraUtils.normalizeAngle(computeCaptureRotation())
                } else {
                    CameraUtils.normalizeAngle(computeCaptureRotation() + 180)
                }
            }
            "rotation_correction_plus90" -> CameraUtils.normalizeAngle(computeCaptureRotation() + 90)
            else -> CameraUtils.normalizeAngle(computeCaptureRotation())
        }
        // Kept for startCapture and pushed to the current mode at once.
        rotation = corrected
        cameraMode?.setRotation(corrected)
    }

    /**
     * Offers the exposure compensation tip once, after the intro and with permissions; the upgrade
     * tip follows when that prompt finishes, or at once when the tip was shown before. This tip is
     * marked shown before waiting for the camera.
     */
    private fun showExposureCompensationTipIfNeeded() {
        if (!shouldShowIntro()) {
            if (hasCameraPermissions(requireContext())) {
                if (!isHelpShown(requireContext(), "exposure_compensation")) {
                    setHelpShown(requireContext(), "exposure_compensation", true)
                    runWhenCameraReady {
                        UiThread.runOnUiThread {
                            activity?.let {
                                showHelpPrompt(it, "exposure_compensation") {
                                    showUpgradeTipIfNeeded()
                                }
                            }
                        }
                    }
                } else {
                    showUpgradeTipIfNeeded()
                }
            }
        }
    }

    private fun setRawCapture(value: Boolean) {
        cameraController.settings.setRawCaptureEnabled(value)
    }

    /**
     * Chooses the picture size from a preference string: an empty string, one Size.parse cannot
     * read, or a size the camera does not list all fall back to the largest supported size by
     * area. Throws when capabilities give no list or an empty one.
     */
    private fun updatePreferenceImageResolution(value: String) {
        val supportedPictureSizes = cameraController.capabilities.supportedPictureSizes
                ?: throw RuntimeException("At updatePreferenceImageResolution the supportedPictureSizes property of capabilities was unexpectedly null")
        if (supportedPictureSizes.size == 0) {
            throw RuntimeException("At updatePreferenceImageResolution the supportedPictureSizes property of capabilities returned an empty list")
        }

        // Lazy so the largest size is searched only when a fallback is needed.
        val largestSize = lazy { supportedPictureSizes.maxByOrNull { it.area } }

        var size = if (value.isEmpty()) largestSize.value else Size.parse(value)
        if (size == null || !supportedPictureSizes.contains(size)) {
            size = largestSize.value
        }
        cameraController.settings.setPictureSize(size)
    }

    /**
     * Uses the stored mode name when the registry accepts it, else the standard mode; the
     * controller learns the name first without notifying, then the mode object is created.
     */
    private fun loadDefaultCameraMode() {
        val store = context?.let { CameraSettingsStore.getInstance(it) }
        var modeName = "com.evbeto.android.camera.modes.StandardCameraMode"
        val savedModeName = store?.cameraMode ?: "com.evbeto.android.camera.modes.StandardCameraMode"
        if (savedModeName.isNotEmpty() && CameraModeRegistry.isValid(savedModeName)) {
            modeName = savedModeName
        }
        cameraController.setCameraModeAndNotify(modeName, false)
        switchCameraMode(modeName)
    }

    @SuppressLint("RtlHardcoded")
    private fun updateControlsBackground() {
        // Half-transparent black (alpha 127) panel background, anchored to the bottom in portrait
        // and to the right edge in landscape, or the left edge in right-to-left layouts.
        controlsPanel.background = BackgroundDrawables.create(Color.argb(127, 0, 0, 0), 8,
                if (isLandscape()) (if (isRtl()) Gravity.LEFT else Gravity.RIGHT) else Gravity.BOTTOM)
    }

    private fun setupPreview() {
        // The view follows the fragment lifecycle, and overlays exist before any preview callback
        // looks them up.
        lifecycle.addObserver(cameraView)
        setupOverlays()

        cameraView.setPreviewStartListener {
            // Preview half of the handshake; see resumePending.
            previewStarted.set(true)
            if (resumePending.compareAndSet(true, false)) {
                onCameraAndPreviewReady()
            }
        }
        // One callback buffer is allocated per preview setup and queued again after every frame,
        // so frames reuse the same memory. Example: a 1920×1080 preview needs 1920 × 1080 × 3 / 2
        // = 3,110,400 bytes.
        cameraView.setPreviewSetupListener { previewSize ->
            (cameraView as CameraView?)?.camera?.let { camera ->
                // NV21 frame: one luminance byte per pixel plus half as many chroma bytes
                val buffer = ByteArray(previewSize.width * previewSize.height * 3 / 2)
                camera.addCallbackBuffer(buffer)
                camera.setPreviewCallback { data, previewCamera ->
                    frameDispatcher.addSemiplanarImage(data, previewSize.width, previewSize.height)
                    previewCamera.addCallbackBuffer(buffer)
                }
                camera.setFaceDetectionListener { faces, _ ->
                    faceDetectionController.onFacesDetected(faces)
                }
            }
        }
        cameraView.setPreviewLayoutListener(::layoutPreview)
    }

    private fun showPermissionDeniedDialog() {
        // Not cancelable; OK asks for the permissions again.
        AppCompatAlertDialog.Builder(requireContext())
                .setMessage(R.string.minimum_permissions_denied)
                .setPositiveButton(R.string.ok) { _, _ -> requestCameraPermissions() }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Adds the viewfinder overlays in a fixed order; the dot matrix overlay is added only on
     * devices that need the camera workaround. Later lookups by class (countdown, marker, solid
     * background, camera switch) expect these to be present.
     */
    private fun setupOverlays() {
        val overlayView = cameraView.overlayView
        overlayView.addOverlay(LetterboxOverlay())
        overlayView.addOverlay(GridOverlay(overlayView.context), LetterboxOverlay::class.java)
        overlayView.addOverlay(FocusAreaOverlay(overlayView.context))
        if (CameraQuirks.needsCameraWorkaround()) {
            overlayView.addOverlay(DotMatrixOverlay(overlayView.context))
        }
        overlayView.addOverlay(ShutterAnimationOverlay())
        overlayView.addOverlay(MarkerOverlay())
        overlayView.addOverlay(LongExposureOverlay(overlayView.context))
        overlayView.addOverlay(CountdownOverlay(overlayView.context))
        overlayView.addOverlay(ReviewOverlay())
        val cornerRadius = overlayView.resources.getDimension(R.dimen.viewfinder_corner_radius)
        val cornerColor = overlayView.resources.getColor(R.color.viewfinder_corner_color)
        overlayView.addOverlay(RoundedRectOverlay(cornerRadius, cornerColor))
        overlayView.addOverlay(SolidBackgroundOverlay())
        overlayView.addOverlay(CameraSwitchOverlay())
    }

    private fun dispatchPermissionRequest() {
        // Picks the request by platform level: media permission from Tiramisu on, read storage
        // from Android 10, requestCameraStoragePermission below that.
        if (SdkLevels.isAtLeastTiramisu()) {
            CameraPermissions.requestCameraMediaPermission(this)
        } else if (SdkLevels.isAtLeastAndroid10()) {
            CameraPermissions.requestReadStoragePermission(this)
        } else {
            CameraPermissions.requestCameraStoragePermission(this)
        }
    }

    /**
     * Runs when the handshake completes. Reads per-camera keys and sets the picture size first,
     * then a preview size fitting it, then raw capture and color channels.
     */
    private fun applyImagePreferences() {
        app?.let { app ->
            val imageSizeKey = CameraUtils.buildCameraSettingKey(app.cameraInterface, "p_image_size")
            val rawCaptureKey = CameraUtils.buildCameraSettingKey(app.cameraInterface, "p_raw_capture")
            val colorChannelKey = CameraUtils.buildCameraSettingKey(app.cameraInterface, "p_color_channels")
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())

            val resolution = prefs.getString(imageSizeKey, "") ?: ""
            updatePreferenceImageResolution(resolution)
            // The live-view page's entry (an index into the preview sizes), else the selector's
            // choice among the sizes of the picture's aspect.
            val previewSizes = cameraController.capabilities.supportedPreviewSizes
            val pictureRatio = cameraController.settings.pictureSize?.ratio
            // Example: a stored "2" selects previewSizes[2]; a blank, non-numeric or out-of-range
            // entry falls to the selector, which gets the sizes with the picture's ratio, or all
            // sizes when none match.
            val liveView = prefs.getString(CameraUtils.buildCameraSettingKey(app.cameraInterface, "p_liveview_resolution"), "")
            (cameraView as CameraView?)?.setPreviewSize(liveView?.toIntOrNull()?.let { previewSizes.getOrNull(it) }
                    ?: PreviewSizeSelector(previewSizes.filter { it.ratio == pictureRatio }.ifEmpty { previewSizes })())

            setRawCapture(prefs.getBoolean(rawCaptureKey, false))

            val colorChannels = prefs.getString(colorChannelKey, "rgb") ?: "rgb"
            applyColorChannelMode(colorChannels)
        }
    }

    /**
     * Runs while the camera opens, before capabilities exist, so it works on raw parameters. A
     * blank preference becomes Size(0, 0); a string Size.parse rejects leaves the parameters
     * untouched.
     */
    private fun applyImageSizeFromPrefs(camera: ICamera) {
        val key: String? = app?.let {
            CameraUtils.buildCameraSettingKey(it.cameraInterface, "p_image_size")
        }
        val prefs = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        if (key != null && prefs != null) {
            val sizeValue = prefs.getString(key, "") ?: ""
            val size: Size? = if (sizeValue == "") Size(0, 0) else Size.parse(sizeValue)
            if (size != null) {
                editParameters(camera) { parameters ->
                    applyPictureSize(size, parameters)
                }
            }
        }
    }

    private fun showPermissionRationale(request: PermissionRequest) {
        // Not cancelable; OK proceeds with the system request and Cancel cancels it.
        AppCompatAlertDialog.Builder(requireContext())
                .setMessage(R.string.minimum_permissions_rationale)
                .setPositiveButton(R.string.ok) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.cancel) { _, _ -> request.cancel() }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Changes only the preview size: the picture size, or the largest supported one when empty,
     * selects the preview size with the closest aspect. Without listed sizes the parameters stay
     * as they are.
     */
    private fun applyPictureSize(pictureSize: Size, parameters: CameraParameters2) {
        var size = pictureSize
        // an empty size means the largest supported picture size
        if (size.isEmpty) {
            val supportedPictureSizes = parameters.supportedPictureSizes
            if (supportedPictureSizes != null) {
                val largest = supportedPictureSizes.maxByOrNull { it.area }
                if (largest != null) {
                    size = largest
                }
            }
        }
        if (!size.isEmpty) {
            parameters.supportedPreviewSizes?.let {
                val previewSize = CameraUtils.findClosestAspectSize(it, size.width, size.height)
                parameters.setPreviewSize(previewSize.width, previewSize.height)
            }
        }
    }

    /**
     * Restores exposure, ISO, metering, focus and white balance from the store, each checked
     * against capabilities and replaced by a default when unsupported.
     */
    private fun applySavedCaptureSettings() {
        val store = CameraSettingsStore.getInstance(app2)
        // The per-camera keys of the settings pages (image parameters); the store's values follow.
        cameraController.settings.setCameraInterface(app2.cameraInterface)
        // Settings load from shared preferences first; the store values below then override
        // exposure and the three modes.
        cameraController.settings.load(SharedPreferenceStore(app2))

        var exposureMode = store.exposureMode
        // An exposure mode the camera does not support becomes 0.
        if (!cameraController.capabilities.isExposureModeSupported(exposureMode)) {
            exposureMode = 0
        }
        cameraController.settings.setExposureMode(exposureMode)
        cameraController.exposureMode = exposureMode
        // Modes 1 to 4 use a duration of at least 500 ms (a stored 200 becomes 500); other
        // non-zero modes restore ISO and a positive exposure time; mode 0 restores ISO and any
        // non-zero compensation.
        if (exposureMode != 0) {
            if (exposureMode != 1 && exposureMode != 2 && exposureMode != 3 && exposureMode != 4) {
                applyIsoFromPrefs(store)
                val exposureTime = store.exposureTime
                if (exposureTime > 0L) {
                    cameraController.settings.setExposureTime(exposureTime)
                    cameraController.exposureTime = exposureTime
                }
            } else {
                val exposureDuration = store.exposureDurationCompat
                if (exposureDuration >= 500L) {
                    cameraController.exposureDurationCompat = exposureDuration
                } else {
                    cameraController.exposureDurationCompat = 500L
                }
            }
        } else {
            applyIsoFromPrefs(store)
            val compensation = store.exposureCompensation
            if (compensation != 0) {
                // Compensation is applied on the UI thread, and only if a mode exists by then.
                UiThread.runOnUiThread {
                    if (cameraMode != null) {
                        componentManager.exposureController?.applyAdjuster { _ -> compensation }
                    }
                }
            }
        }

        var meteringMode = store.meteringMode
        // Metering modes 0 to 2 stay as stored, 3 only when touch metering is supported; any other
        // value becomes 0.
        if (meteringMode != 0 && meteringMode != 1 && meteringMode != 2
                && (meteringMode != 3 || !cameraController.capabilities.isTouchMeteringSupported)) {
            meteringMode = 0
        }
        cameraController.settings.setMeteringMode(meteringMode)
        if (meteringMode == 3) {
            mapRegionToPreview(store.touchMeteringX, store.touchMeteringY, store.touchMeteringWidth,
                    store.touchMeteringHeight) { x, y, width, height ->
                componentManager.meteringController.setMeteringRegion(Bounds(x, y, width, height))
            }
        }

        // Focus is restored only on cameras that support it; an unsupported stored mode becomes 5.
        if (cameraController.capabilities.isFocusSupported) {
            var focusMode = store.focusMode
            if (!cameraController.capabilities.isFocusModeSupported(focusMode)) {
                focusMode = 5
            }
            cameraController.settings.setFocusMode(focusMode)
            if (focusMode != 3) {
                if (focusMode == 6) {
                    // The stored distance is clamped to 0 to 1, e.g. 1.4 becomes 1.0.
                    val focusDistance = MathUtils.clamp(store.focusPosition, 0.0f, 1.0f)
                    cameraController.settings.setFocusDistance(focusDistance)
                }
            } else {
                mapRegionToPreview(store.focusTouchX, store.focusTouchY, store.focusTouchWidth,
                        store.focusTouchHeight) { x, y, width, height ->
                    UiThread.runOnUiThread {
                        componentManager.focusController.focusOnRect(x, y, width, height, true, false)
                    }
                }
            }
        }

        // For mode -1 the temperature is applied only within the camera's min–max range; outside
        // it the settings keep their current temperature.
        if (cameraController.capabilities.isWhiteBalanceSupported) {
            var whiteBalanceMode = store.whiteBalanceMode
            if (!cameraController.capabilities.isWhiteBalanceModeSupported(whiteBalanceMode)) {
                whiteBalanceMode = 0
            }
            cameraController.settings.setWhiteBalanceMode(whiteBalanceMode)
            if (whiteBalanceMode == -1) {
                val temperature = store.whiteBalanceTemperature
                val temperatureMin = cameraController.capabilities.whiteBalanceTemperatureMin
                if (temperature <= cameraController.capabilities.whiteBalanceTemperatureMax
                        && temperatureMin <= temperature) {
                    cameraController.settings.setWhiteBalanceTemperature(temperature)
                }
            }
        }
    }

    /**
     * Runs once per handshake; both flags are cleared first, so nothing fires again until
     * updateController2 re-arms resumePending.
     */
    private fun onCameraAndPreviewReady() {
        resumePending.set(false)
        previewStarted.set(false)
        restartCameraSwitch()
        applyImagePreferences()
    }

    /**
     * A positive ISO is clamped into range when ISO is supported and the range is not a single
     * value, e.g. 6400 with 100–3200 becomes 3200; otherwise a positive ISO changes nothing. Zero
     * or negative means automatic: settings get -1 and the controller 0.
     */
    private fun applyIsoFromPrefs(store: CameraSettingsStore) {
        val iso = store.iso
        if (iso > 0) {
            if (cameraController.capabilities.isIsoSupported
                    && cameraController.capabilities.isoMax != cameraController.capabilities.isoMin) {
                val clampedIso = iso.coerceIn(cameraController.capabilities.isoMin,
                        cameraController.capabilities.isoMax)
                cameraController.settings.setIso(clampedIso)
                cameraController.iso = clampedIso
            }
        } else {
            cameraController.settings.setIso(-1)
            cameraController.iso = 0
        }
    }

    /**
     * Cancels the focus ring; the cast expects the marker set up by setupFocusMarker.
     */
    private fun resetFocusMarker() {
        (cameraView as CameraView?)?.let {
            (it.overlayView.getOverlay(MarkerOverlay::class).getMarker(MarkerDrawable.ID_FOCUS) as FocusMarkerDrawable).cancelFocusRing()
        }
    }

    /**
     * True only when the view exists and its preview runs; capture, settings and tips use this as
     * their readiness test.
     */
    private fun isCameraViewReady(): Boolean {
        return cameraView != null && cameraView.isPreviewRunning
    }

    private fun shouldShowIntro(): Boolean {
        return settingsLazy.isFirstTime
    }

    /**
     * startCapture's background thread uses this to drop a shot once the fragment is no longer
     * resumed.
     */
    private fun isResumedFlag(): Boolean {
        return lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    /**
     * Saves state on every pause, skipped while settings are still null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onSaveCameraState() {
        if (cameraController.settings != null) {
            saveCameraState()
        }
    }

    /**
     * Also clears the countdown number so a stopped timer leaves no digit on screen.
     */
    private fun cancelSelfTimer() {
        selfTimer?.cancel()
        cameraView.overlayView.getOverlay(CountdownOverlay::class).setCount(0)
    }

    private fun restartIfPermitted() {
        if (hasCameraPermissions(requireContext())) {
            openCamera()
        }
    }

    private fun resetUiStateIfNeeded() {
        // Returns early when CameraUtils reports the activity not alive; otherwise closes an open
        // menu.
        if (!CameraUtils.isActivityAlive(context)) {
            return
        }
        if (uiController.isMenuOpen) {
            uiController.closeMenu()
        }
    }

    /**
     * Offers the shutter zoom tip from the fifth run on when the zoom rocker was never used.
     * Returns true only when the tip is newly queued, which makes showHelpDialogsIfNeeded skip the
     * modes tip on that resume.
     */
    private fun shouldShowShutterZoomTip(): Boolean {
        var shown = false
        if (!shouldShowIntro() && settingsLazy.executionCount >= 5L && !settingsLazy.isUsedZoomRocker) {
            if (hasCameraPermissions(requireContext())) {
                if (!isHelpShown(requireActivity(), "shutter_button_zoom")) {
                    setHelpShown(requireActivity(), "shutter_button_zoom", true)
                    runWhenCameraReady {
                        UiThread.runOnUiThread {
                            showHelpPrompt(requireActivity(), "shutter_button_zoom", null)
                        }
                    }
                    shown = true
                }
            }
        }
        return shown
    }

    /**
     * Records the camera id for crash reports and, once per camera id, offers a device report;
     * confirming runs the camera info action and marks the id reported.
     */
    private fun registerCamera(camera: ICamera) {
        setCrashKey("cameraId", camera.id)
        val context = context
        if (context != null) {
            if (!isDeviceReported(context, camera.id)) {
                DeviceReportDialog(context).show {
                    CameraInfoAction(context, camera).invoke()
                    markDeviceReported(context, camera.id, true)
                }
            }
        }
    }

    /**
     * At most one tip per resume: the modes tip is tried only when the shutter zoom tip was not
     * queued.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun showHelpDialogsIfNeeded() {
        if (!shouldShowShutterZoomTip()) {
            showModesTipIfNeeded()
        }
    }

    /**
     * The upgrade tip is marked shown inside the ready callback, and the prompt appears only when
     * LegacyIconKt reports a first run.
     */
    private fun showUpgradeTipIfNeeded() {
        val context = context
        if (context != null && !isHelpShown(context, "upgrade_from_3x")) {
            runWhenCameraReady {
                UiThread.runOnUiThread {
                    activity?.let {
                        setHelpShown(it, "upgrade_from_3x", true)
                        if (LegacyIconKt.isFirstRun(it)) {
                            MaterialTapTargetPrompt.Builder(requireActivity(), R.style.MaterialTapTargetPrompt_Upgrade)
                                    .show()
                        }
                    }
                }
            }
        }
    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun isRtl(): Boolean {
        return resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    override fun onCaptureKeyDown() {
        onShutterPressed()
    }

    val cameraSoundController: CameraSoundController
        get() = componentManager.cameraSoundController

    /**
     * Prepares the storage connector and hands componentManager its context, handlers and camera
     * interface before any view exists; registering as lifecycle observer last enables the
     * annotated handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logBreadcrumb("event:onCreate")

        val storageManager = StorageServiceConnector(requireContext())
        storageManager.setServiceClass(PhotoStorageService::class.java)
        // The service is started and bound here only when already resumed and in the foreground;
        // onDestroy unbinds in every case.
        if (isResumedFlag() && isInForeground()) {
            storageManager.startAndBind()
        }
        storageServiceManager = storageManager

        showChangelog(requireActivity())

        componentManager.applicationContext = requireContext().applicationContext
        componentManager.activity = activity
        componentManager.captureKeyListener = this
        componentManager.permissionRequestHandler = this
        componentManager.keyguardHandler = this
        componentManager.cameraSwitchListener = this
        componentManager.storageServiceManager = storageServiceManager
        componentManager.cameraInterface = app2.cameraInterface

        lifecycle.addObserver(this)
    }

    /**
     * Consumes the tap while the menu is open. With touch capture on, a one-shot focus result
     * listener is set that removes itself and shoots without another focus check when focus
     * succeeded or photos without focus are allowed. Focus while locked is tried only while the
     * preview runs.
     */
    protected fun handleTouch(x: Int, y: Int, w: Int, h: Int): Boolean {
        var consumed = false
        if (uiController.isMenuOpen) {
            consumed = true
        } else {
            if (cameraController.isTouchCapture) {
                componentManager.focusController.setFocusResultListener { focused ->
                    componentManager.focusController.setFocusResultListener(null)
                    if (componentManager.focusController.photoWithoutFocus || focused) {
                        takePhoto(false)
                    }
                }
            }
            val view = cameraView as CameraView?
            if (view != null && view.isPreviewRunning) {
                consumed = componentManager.focusController.tryFocusOnTapWhenLocked(x, y, w, h)
            }
        }
        return consumed
    }

    /**
     * Focuses first when focus-before-capture is on, the check is requested and auto focus is not
     * locked; otherwise captures directly.
     */
    fun takePhoto(checkFocus: Boolean = true) {
        if (componentManager.focusController.focusBeforeCapture && checkFocus
                && !cameraController.settings.isAutoFocusLocked) {
            requestAutoFocusThenCapture()
        } else {
            startCapture()
        }
    }

    /**
     * Wires the controller, frame dispatcher, face detection and a new key dispatcher into
     * componentManager before inflating, then binds preferences and views. The lookups of
     * rootView, tertiary controls and camera view throw if the layout lacks them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        logBreadcrumb("event:onCreateView")
        lifecycleHooks.attach(context)
        componentManager.cameraController = cameraController
        componentManager.frameDispatcher = frameDispatcher
        componentManager.faceDetectionController = faceDetectionController
        keyPressManager = KeyListenerDispatcher()
        componentManager.keyPressManager = keyPressManager
        val view = inflater.inflate(R.layout.fragment_camera, container, false)
        PreferenceBinder.bind(context, this)
        unbinder = ButterKnife.bind(this, view)
        rootView = view.findViewById<InsetsFrameLayout>(R.id.rootView)!!
        componentManager.tertiaryControlsLayout = view.findViewById<ViewGroup>(R.id.layoutTertiaryControls)!!
        componentManager.cameraView = view.findViewById<CameraView>(R.id.cameraView)!!
        componentManager.rootView = view
        return view
    }

    val indicatorShadeController: IndicatorShadeController
        get() = componentManager.indicatorShadeController

    /**
     * Skips the focus check of takePhoto.
     */
    fun captureImmediately() {
        startCapture()
    }

    /**
     * Unbinds the storage service and drops queued actions so none run after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        storageServiceManager.service?.noOp()
        storageServiceManager.unbind()
        pendingActions.clear()
    }

    /**
     * Starts one capture or, when a picture is already in progress in a continuous mode, requests
     * a stop. The shot itself runs on a new thread; continuous modes re-arm through a
     * TakingPicture listener, and soft flash (flash mode 7) lights an overlay, waits
     * softFlashDelay, shoots and turns the overlay off afterwards.
     */
    fun startCapture() {
        // isTakingPicture is the guard against overlapping captures; it is cleared on the capture
        // thread when the shot is dropped.
        if (!cameraController.isTakingPicture) {
            cameraController.isTakingPicture = true
            // A quality string that does not parse falls back to 100, e.g. "abc" gives 100.
            cameraController.settings.setJpegQuality(jpegQuality.toIntOrNull() ?: "100".toInt())
            cameraController.settings.setJpegThumbnailQuality(jpegThumbnailQuality.toIntOrNull() ?: "100".toInt())
            cameraController.settings.setJpegThumbnailEmbed(jpegThumbnailEmbed)
            val softFlash = cameraController.settings.flashMode == 7

            // Written by the capture thread and read by the continuous listener, so a dropped shot
            // does not start another one.
            var captureCalled = false
            val photoCall: () -> Unit = {
                Thread {
                    // Rotation and location are applied right before each shot so the latest
                    // orientation is used.
                    cameraController.settings.setRotation(rotation)
                    cameraMode?.setRotation(rotation)
                    val location = cameraController.location
                    if (location != null) {
                        cameraController.settings.setLocationData(location.latitude, location.longitude,
                                location.altitude, location.time)
                    }
                    val mode = cameraMode
                    // Long exposure hides every control and blocks UI rotation until TakingPicture
                    // turns false; that listener then stops the overlay, restores the controls and
                    // removes itself.
                    if (mode != null && mode.isLongExposure) {
                        componentManager.longExposureOverlayController.start(mode.longExposureDuration)
                        cameraController.isPrimaryControlVisible = false
                        cameraController.isSecondaryControlVisible = false
                        cameraController.isMenuButtonVisible = false
                        cameraController.isShutterButtonVisible = false
                        cameraController.isLongExposureActive = true
                        cameraController.isUiRotationEnabled = false
                        cameraController.addOnPropertyChangedListener(object : OnPropertyChangedListener {
                            override fun onPropertyChanged(sender: Any, property: String) {
                                if (property == "TakingPicture" && !cameraController.isTakingPicture) {
                                    componentManager.longExposureOverlayController.stop(true)
                                    cameraController.removeOnPropertyChangedListener(this)
                                    cameraController.isPrimaryControlVisible = true
                                    cameraController.isSecondaryControlVisible = true
                                    cameraController.isMenuButtonVisible = true
                                    cameraController.isShutterButtonVisible = true
                                    cameraController.isUiRotationEnabled = true
                                }
                            }
                        })
                    } else {
                        cameraController.isLongExposureActive = false
                    }
                    // The shot is dropped when the preview is not running or the fragment is no
                    // longer resumed; clearing isTakingPicture lets the next press work.
                    if (isCameraViewReady() && isResumedFlag()) {
                        captureCalled = true
                        requireCameraMode().capture()
                        logBreadcrumb("event:cameraModeCapture")
                    } else {
                        captureCalled = false
                        cameraController.isTakingPicture = false
                    }
                }.start()
            }

            // Registered before the shot starts so the end of this picture is seen. It shoots
            // again only while the shutter is held, this shot ran and the fragment is resumed,
            // then removes itself; every capture adds a fresh listener.
            if (requireCameraMode().isContinuous) {
                // capture again once the current picture is done
                cameraController.addOnPropertyChangedListener(object : OnPropertyChangedListener {
                    override fun onPropertyChanged(sender: Any, property: String) {
                        if (property == "TakingPicture" && !cameraController.isTakingPicture) {
                            if (cameraController.isContinuousCaptureActive && captureCalled && isResumedFlag()) {
                                performCapture()
                            }
                            cameraController.removeOnPropertyChangedListener(this)
                        }
                    }
                })
            }
            // Soft flash: a listener turns the overlay off when the picture ends, if flash mode is
            // still 7, and the shot waits softFlashDelay ms after the overlay lights.
            if (!softFlash) {
                photoCall()
            } else {
                cameraController.addOnPropertyChangedListener(object : OnPropertyChangedListener {
                    override fun onPropertyChanged(sender: Any, property: String) {
                        if (property == "TakingPicture" && !cameraController.isTakingPicture) {
                            if (cameraController.settings.flashMode == 7) {
                                stopSoftFlash()
                            }
                            cameraController.removeOnPropertyChangedListener(this)
                        }
                    }
                })
                startSoftFlash()
                // Below Jelly Bean the delay uses postDelayed instead of postOnAnimationDelayed.
                if (SdkLevels.isAtLeastJellyBean()) {
                    postOnAnimationDelayed(softFlashDelay, photoCall)
                } else {
                    postDelayed(softFlashDelay, photoCall)
                }
            }
        } else {
            // A press during a running continuous capture requests a stop instead of a new
            // capture.
            if (cameraMode?.isContinuous == true) {
                cameraController.isStopRequested = true
            }
        }
    }

    /**
     * Throws with a message instead of a null pointer when no mode is set.
     */
    fun requireCameraMode(): CameraMode {
        return cameraMode
                ?: throw RuntimeException("requireCameraMode was called but cameraMode was null at that point")
    }

    /**
     * Shared capture entry: closes an open menu, then starts the self timer when it is positive,
     * else takes the photo with the focus check.
     */
    fun performCapture() {
        resetUiStateIfNeeded()
        if (cameraController.selfTimer > 0) {
            startSelfTimer()
        } else {
            takePhoto()
        }
    }

    /**
     * Undoes the observers added in onCreate and setupPreview and the bindings made in
     * onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        lifecycle.removeObserver(this)
        lifecycle.removeObserver(cameraView)
        PreferenceBinder.unbind(this)
        unbinder?.unbind()
    }

    /**
     * Fits the preview into the view and sets widget insets so the side controls frame it. Ratios
     * are turned to at least 1 so portrait and landscape share one rule. Without fill screen, a
     * view longer than 16:9 showing a 4:3 or squarer preview is aligned to the end and padded by
     * the panel margin; other previews are centered when the view is longer, or fill it.
     */
    fun layoutPreview(previewLayoutInfo: CameraView.PreviewLayoutInfo, previewLayout: CameraView.PreviewLayout) {
        previewLayout.fillScreen = widescreenViewfinder
        var viewRatio = previewLayoutInfo.viewSize.ratio
        var previewRatio = previewLayoutInfo.previewSize.ratio
        // the sizes are not known yet
        if (viewRatio == 0f || previewRatio == 0f
                || viewRatio == Float.POSITIVE_INFINITY || previewRatio == Float.POSITIVE_INFINITY) {
            return
        }
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // Space the viewfinder panel takes along the long axis: from its left edge to the view's
        // end in landscape, up to its right edge in right-to-left landscape, and from its top in
        // portrait.
        val margin = if (isLandscape) {
            if (isRtl()) {
                viewfinderPanel.left + viewfinderPanel.width
            } else {
                cameraView.width - viewfinderPanel.left
            }
        } else {
            cameraView.height - viewfinderPanel.top
        }

        // normalize the ratios so that they are always >= 1
        if (viewRatio < 1.0f) viewRatio = 1f / viewRatio
        if (previewRatio < 1.0f) previewRatio = 1f / previewRatio

        val startOffset: Int
        val endOffset: Int
        if (previewLayout.fillScreen) {
            previewLayout.alignment = CameraView.Alignment.CENTER
            startOffset = -(if (isLandscape) rootView.insets.left else rootView.insets.top)
            endOffset = -(if (isLandscape) rootView.insets.right else rootView.insets.bottom)
        } else {
            // 1.3333334f sits just above the float value of 4/3, so 4:3 previews qualify.
            if (viewRatio > 1.7777778f && previewRatio <= 1.3333334f) {
                previewLayout.alignment = CameraView.Alignment.END
                previewLayout.paddingEnd = margin
            }
            if (viewRatio > previewRatio) {
                if (previewLayout.alignment == CameraView.Alignment.END) {
                    if (isLandscape) {
                        startOffset = (cameraView.width.toFloat() - margin - rootView.insets.left
                                - cameraView.height * previewRatio).toInt()
                        endOffset = (cameraView.width.toFloat() - startOffset - rootView.insets.right
                                - cameraView.height * previewRatio).toInt()
                    } else {
                        // Portrait example: view 1080×2340, margin 400, top inset 80, bottom inset
                        // 0, preview ratio 4/3: start = 2340 - 400 - 80 - 1440 = 420, end = 2340 -
                        // 420 - 0 - 1440 = 480.
                        startOffset = (cameraView.height.toFloat() - margin - rootView.insets.top
                                - cameraView.width * previewRatio).toInt()
                        endOffset = (cameraView.height.toFloat() - startOffset - rootView.insets.bottom
                                - cameraView.width * previewRatio).toInt()
                    }
                } else {
                    // Centered: the spare length is split evenly, e.g. portrait 1080×2340 with a
                    // 16:9 preview leaves (2340 - 1920) / 2 = 210 per side before insets.
                    startOffset = (if (isLandscape) {
                        (cameraView.width - cameraView.height * previewRatio) / 2 - rootView.insets.left
                    } else {
                        (cameraView.height - cameraView.width * previewRatio) / 2 - rootView.insets.top
                    }).toInt()
                    endOffset = (if (isLandscape) {
                        (cameraView.width - cameraView.height * previewRatio) / 2 - rootView.insets.right
                    } else {
                        (cameraView.height - cameraView.width * previewRatio) / 2 - rootView.insets.bottom
                    }).toInt()
                }
            } else {
                // The preview is at least as long as the view, so only the insets are taken off.
                startOffset = -(if (isLandscape) rootView.insets.left else rootView.insets.top)
                endOffset = -(if (isLandscape) rootView.insets.right else rootView.insets.bottom)
            }
        }

        // Widget margins are the button sizes minus the space the preview leaves free, never below
        // 0.
        var startMargin = (if (isLandscape) sideButton.width else sideButton.height) - startOffset
        var endMargin = if (isLandscape) {
            previewWidgets.width - endOffset - rootView.insets.right
        } else {
            previewWidgets.height - endOffset - rootView.insets.bottom + rootView.insets.top
        }
        if (startMargin < 0) startMargin = 0
        if (endMargin < 0) endMargin = 0

        if (isLandscape) {
            val widgetInsets = previewLayout.widgetInsets
            widgetInsets.left = startMargin
            widgetInsets.right = endMargin
            if (previewLayout.fillScreen) {
                val viewSize = previewLayoutInfo.viewSize
                // In fill screen the preview overflows across the short axis and half the overflow
                // becomes the inset. Example: a 2340×1080 view with a 4:3 preview gives (2340 /
                // 1.3333 - 1080) / 2, about 337.
                val verticalInset = ((viewSize.width / previewRatio - viewSize.height) / 2).toInt().coerceAtLeast(0)
                previewLayout.widgetInsets.bottom = verticalInset
                previewLayout.widgetInsets.top = verticalInset
            }
        } else {
            val widgetInsets = previewLayout.widgetInsets
            widgetInsets.top = startMargin
            widgetInsets.bottom = endMargin
            if (previewLayout.fillScreen) {
                val viewSize = previewLayoutInfo.viewSize
                val horizontalInset = ((viewSize.height / previewRatio - viewSize.width) / 2).toInt().coerceAtLeast(0)
                previewLayout.widgetInsets.left = horizontalInset
                previewLayout.widgetInsets.right = horizontalInset
            }
        }
        Log.d("CameraFragment", previewLayoutInfo.toString())
        Log.d("CameraFragment", previewLayout.toString())
    }

    fun hideControls() {
        cameraController.isPrimaryControlVisible = false
        cameraController.isSecondaryControlVisible = false
        cameraController.isMenuButtonVisible = false
        cameraController.isShutterButtonVisible = false
        cameraController.isPreviewWidgetsVisible = false
    }

    /**
     * Stops frame delivery, closes menus, restores controls when the UI controller is ready,
     * resets the handshake so the next resume waits for both signals again, and unbinds
     * preferences.
     */
    override fun onPause() {
        super.onPause()
        frameDispatcher.stop()
        resetUiStateIfNeeded()
        if (uiController.isReady) {
            uiController.restoreControls()
        }
        resumePending.set(false)
        previewStarted.set(false)
        PreferenceBinder.unbind(this)
        logBreadcrumb("event:onPause")
    }

    /**
     * Returns when the current mode is already of the requested kind. Otherwise the old mode is
     * closed, the new one is created and injected, and only then becomes current, so
     * componentManager never sees an uninjected mode.
     */
    fun switchCameraMode(mode: String) {
        val currentMode = cameraMode
        if (currentMode != null && CameraModeRegistry.isInstanceOf(currentMode, mode)) {
            return
        }
        if (cameraMode != null) {
            disposeCameraMode()
        }
        // Throws when the registry returns no CameraMode; loadDefaultCameraMode checks names with
        // isValid first.
        val newMode = CameraModeRegistry.create(mode) as? CameraMode
                ?: throw RuntimeException("Could not load camera mode " + mode
                        + ", if the mode does not exist it should have been detected already!")
        initializeCameraMode(newMode)
        Log.e("CameraFragment", "cameraMode: initialized")
        setCrashKey("cameraMode", mode)
        cameraMode = newMode
    }

    /**
     * Collects the collaborators a mode may need into a container and injects them; activity
     * services are added only when the activity is a BaseAppCompatActivity.
     */
    fun initializeCameraMode(mode: CameraMode) {
        val dependencies = DependencyContainer()
        dependencies.add(cameraController)
        dependencies.add(cameraSoundController)
        dependencies.add(fileNameController)
        dependencies.add(cameraView)
        dependencies.add(app2)
        dependencies.add(indicatorShadeController)
        dependencies.add(componentManager)
        dependencies.add(activity)
        if (activity is BaseAppCompatActivity) {
            dependencies.add((activity as BaseAppCompatActivity).activityServices)
        }
        mode.inject(dependencies)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CameraPermissions.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Frame delivery resumes with the fragment; onPause stops it.
        frameDispatcher.start2()
        logBreadcrumb("event:onResume")
    }

    override fun getPickerHost() = activity as? PickerHost

    fun findViewByIdCached(id: Int): View? = view?.findViewById(id)

    fun onMediaPermissionsDenied() {
        showPermissionDeniedDialog()
    }

    fun onReadPermissionsDenied() {
        showPermissionDeniedDialog()
    }

    /**
     * Registers camera callbacks before the preview so the opened listener is in place when
     * ON_RESUME opens the camera. The zoom rocker starts disabled. First runs go to the intro;
     * later runs ask for permissions or, with them granted, may show the changelog digest.
     */
    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logBreadcrumb("event:onViewCreated")
        lifecycleHooks.add(ControllerLifecycleHook(this, cameraController))
        setupCameraComponents()
        ScreenHelper.setupWindow(activity?.window)
        cameraController.isUiRotationEnabled = true
        setupPreview()
        updateControlsBackground()
        zoomRocker.setRockerEnabled(false)
        if (shouldShowIntro()) {
            showIntroductionActivity()
            // Marked right after launching, so the next start skips the intro.
            markIntroShown()
        } else {
            if (!hasCameraPermissions(requireContext())) {
                requestCameraPermissions()
            } else {
                maybeShowChangelog()
            }
        }
    }

    fun onWritePermissionsDenied() {
        showPermissionDeniedDialog()
    }

    /**
     * Adds the focus marker once, with sizes and colors from resources, resets the view's touch
     * focus rectangle, and makes the marker follow the focus controller's focusState.
     */
    protected fun setupFocusMarker() {
        val markerOverlay = cameraView.overlayView.getOverlay(MarkerOverlay::class)
        if (markerOverlay.getMarker(MarkerDrawable.ID_FOCUS) == null) {
            val focusMarker = FocusMarkerDrawable()
            focusMarker.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.focus_indicator_stroke_width))
            focusMarker.setRestColor(resources.getColor(R.color.focus_indicator_color_unfocused))
            focusMarker.setSecondaryColor(resources.getColor(R.color.focus_indicator_color_focused))
            focusMarker.setTertiaryColor(resources.getColor(R.color.focus_indicator_color_error))
            focusMarker.setMarkerSize(resources.getDimensionPixelSize(R.dimen.focus_indicator_size))
            markerOverlay.addMarker(MarkerDrawable.ID_FOCUS, focusMarker)
        }
        cameraView.resetTouchFocusRect()
        componentManager.focusController.addOnPropertyChangedListener { _, property ->
            if (property == "focusState") {
                val marker = cameraView.overlayView.getOverlay(MarkerOverlay::class).getMarker(MarkerDrawable.ID_FOCUS) as FocusMarkerDrawable
                marker.setState(componentManager.focusController.focusState)
            }
        }
    }

    fun startCameraWithMediaPermissions() {
        restartIfPermitted()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun cancelSelfTimerOnPause() {
        cancelSelfTimer()
    }

    /**
     * Ignored while the preview is not running. Any release ends continuous capture; behaviour 0
     * captures here unless the mode disables shutter-up. Gestures go back to their state before
     * the press.
     */
    override fun onShutterReleased() {
        if (!isCameraViewReady()) {
            return
        }
        val mode = cameraMode
        // Lifting the finger ends a continuous capture.
        cameraController.isContinuousCaptureActive = false
        if (mode != null && !mode.isShutterUpDisabled && mode.shutterBehavior == 0) {
            performCapture()
        }
        cameraController.isGestureEnabled = gestureEnabledBeforePress
    }

    fun startCameraWithReadPermissions() {
        restartIfPermitted()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disposeCameraMode() {
        val mode = cameraMode
        if (mode != null) {
            mode.close()
            cameraMode = null
        } else {
            Log.e("CameraFragment", "cameraMode: close() called but cameraMode was already disposed")
        }
        cameraController.isStopRequested = false
        cameraController.isTakingPicture = false
    }

    /**
     * Shutter behaviours: 0 captures on release (see onShutterReleased). 1 runs performCapture on
     * press, including the self timer. 2 starts the capture on press, without the self timer.
     * Gestures are off during the press for 1 and 2, and are restored on release or cancel.
     */
    override fun onShutterPressed() {
        if (!isCameraViewReady()) {
            return
        }
        // Saved even when the mode ignores presses, so release restores the same value.
        gestureEnabledBeforePress = cameraController.isGestureEnabled
        val mode = cameraMode
        if (mode != null && !mode.isShutterDownDisabled) {
            // A continuous mode keeps capturing while the shutter is held (see startCapture).
            cameraController.isContinuousCaptureActive = mode.isContinuous
            val behavior = mode.shutterBehavior
            if (behavior == 1 || behavior == 2) {
                cameraController.isGestureEnabled = false
            }
            if (behavior != 1) {
                if (behavior == 2) {
                    val photoCall: () -> Unit = {
                        startCapture()
                    }
                    // Behaviour 2 focuses first unless auto focus is locked, focus is already
                    // reached or focus mode is 6; the capture then runs from the focus callback
                    // whatever its result.
                    if (!cameraController.settings.isAutoFocusLocked && !componentManager.focusController.isFocused
                            && cameraController.settings.focusMode != 6) {
                        componentManager.focusController.startAutoFocus { _ -> photoCall() }
                        return
                    }
                    photoCall()
                }
            } else {
                performCapture()
            }
        }
    }

    fun startCameraWithWritePermissions() {
        restartIfPermitted()
    }

    @TargetApi(16)
    override fun isSecureKeyguardLocked(): Boolean {
        // Below Jelly Bean this reports false; otherwise true only when the keyguard is both
        // locked and secure.
        if (!SdkLevels.isAtLeastJellyBean()) {
            return false
        }
        val keyguardManager = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        return keyguardManager != null && keyguardManager.isKeyguardLocked && keyguardManager.isKeyguardSecure
    }

    /**
     * Ending the press without release stops continuous capture, cancels the mode's current work
     * and restores gestures.
     */
    override fun onShutterCancelled() {
        cameraController.isContinuousCaptureActive = false
        cameraMode?.cancel()
        cameraController.isGestureEnabled = gestureEnabledBeforePress
    }

    fun showMediaPermissionsRationale(request: PermissionRequest) {
        showPermissionRationale(request)
    }

    override fun onCaptureKeyUp() {
        onShutterReleased()
    }

    fun showReadPermissionsRationale(request: PermissionRequest) {
        showPermissionRationale(request)
    }

    fun showWritePermissionsRationale(request: PermissionRequest) {
        showPermissionRationale(request)
    }

    fun showPermissionNeverAskAgain() {
        // Not cancelable; OK finishes the activity and the neutral button opens the app's
        // settings.
        AppCompatAlertDialog.Builder(requireContext())
                .setMessage(R.string.minimum_permissions_never_ask_again)
                .setPositiveButton(R.string.ok) { _, _ -> activity?.finish() }
                .setNeutralButton(R.string.open_app_manager) { _, _ ->
                    openAppSettings(requireContext())
                }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Focuses first when the camera is not focused and focus mode is not 6, or while focusing is
     * in progress; otherwise captures at once. The callback condition reduces to: focus failed and
     * photos without focus are off. Then a dialog appears and no photo is taken; its positive
     * button only enables capture without focus for later shots. Any other result captures
     * immediately.
     */
    fun requestAutoFocusThenCapture() {
        if (!componentManager.focusController.isFocused && cameraController.settings.focusMode != 6
                || componentManager.focusController.isFocusing) {
            componentManager.focusController.isAutoFocusRequested = true
            componentManager.focusController.startAutoFocus { focused ->
                if (!componentManager.focusController.photoWithoutFocus
                        && (componentManager.focusController.photoWithoutFocus || !focused)) {
                    DontAskAgainDialog(context, "photo-not-taken-focus-failure")
                            .setMessageId(R.string.photo_not_taken_focus_failure_message)
                            .setPositiveButton(R.string.take_photos_although_focus_fails) { _, _ ->
                                CameraPreferences.getOrCreate(requireContext()).setCaptureWithoutFocus(true)
                                DontAskAgainDialog.setDontShowAgain(requireContext(), "focus-failure", true)
                                AlertDialog.Builder(context)
                                        .setMessage(R.string.photos_will_now_be_taken_even_without_focus_confirmation)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .create()
                                        .show()
                            }
                            .setNegativeButton(android.R.string.cancel, null)
                            .show()
                } else {
                    captureImmediately()
                }
            }
        } else {
            startCapture()
        }
    }

    override fun requestPermission(requestId: String, callback: PermissionCallback) {
        // Only the "location" request id is handled; other ids get no answer.
        if (requestId == "location") {
            CameraPermissions.requestCameraPermission(this, callback)
        }
    }

    fun requestLocation(callback: PermissionCallback) {
        // Reports success at once without any prompt.
        callback.onResult(true)
    }

    fun onMediaPermissionsNeverAskAgain() {
        showPermissionNeverAskAgain()
    }

    /**
     * Each mode button restores the controls, then asks the controller to switch to the named mode
     * class.
     */
    @OnClick
    fun onBracketingModeClick() {
        logBreadcrumb("event:cameraModeButtonClicked mode=com.evbeto.android.camera.modes.ExposureBracketingCameraMode")
        uiController.restoreControls()
        cameraController.setCameraMode("com.evbeto.android.camera.modes.ExposureBracketingCameraMode")
    }

    @OnClick
    fun onBurstModeClick() {
        logBreadcrumb("event:cameraModeButtonClicked mode=com.evbeto.android.camera.modes.BurstCameraMode")
        uiController.restoreControls()
        cameraController.setCameraMode("com.evbeto.android.camera.modes.BurstCameraMode")
    }

    /**
     * Swaps in a freshly inflated layout and tells componentManager. Rotation correction is
     * recomputed only with permissions, a running preview and an open camera. Configuration
     * orientation values 1 and 2 are the platform's portrait and landscape constants.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newLayout = LayoutInflater.from(context).inflate(R.layout.fragment_camera, null) as ViewGroup
        ScreenHelper.replaceLayout(view as ViewGroup, newLayout)
        componentManager.onConfigurationChanged(newConfig)
        if (hasCameraPermissions(requireContext()) && isCameraViewReady()
                && camera != null) {
            applyRotationCorrection()
        }
        updateControlsBackground()
        val orientation = newConfig.orientation
        logBreadcrumb("event:onConfigurationChanged orientation=" + when (orientation) {
            1 -> "portrait"
            2 -> "landscape"
            else -> "unknown"
        })
    }

    @OnClick
    fun onNorleliaModeClick() {
        logBreadcrumb("event:cameraModeButtonClicked mode=com.evbeto.android.camera.modes.NorleliaCameraMode")
        uiController.restoreControls()
        cameraController.setCameraMode("com.evbeto.android.camera.modes.NorleliaCameraMode")
    }

    /**
     * Behind a secure lock screen only a message appears. With the preview running, settings open
     * with the parceled capabilities, camera ids, camera list and file name placeholders; before
     * the camera starts the click is only logged.
     */
    @OnClick
    fun onSettingsClick() {
        if (isSecureKeyguardLocked()) {
            showUnlockMessage()
            logBreadcrumb("event:settingsButtonClicked situation=keyguardLocked")
        } else if (isCameraViewReady()) {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.putExtra("cameraCapabilities", Parcels.wrap(cameraController.capabilities))
            intent.putExtra("cameraId", cameraController.capabilities.cameraId)
            intent.putExtra("defaultCameraId", app2.cameraInterface.currentId)
            intent.putExtra("cameraList", Parcels.wrap(app2.cameraInterface.cameraInfos))
            intent.putExtra("placeholderNames", ArrayList(componentManager.fileNameController.formatter.placeholderNames))
            logBreadcrumb("event:settingsButtonClicked situation=intent")
            startActivity(intent)
        } else {
            logBreadcrumb("event:settingsButtonClicked situation=cameraNotStarted")
        }
    }

    @OnClick
    fun onStandardModeClick() {
        logBreadcrumb("event:cameraModeButtonClicked mode=com.evbeto.android.camera.modes.StandardCameraMode")
        uiController.restoreControls()
        cameraController.setCameraMode("com.evbeto.android.camera.modes.StandardCameraMode")
    }

    @OnClick
    fun onSyntheticExposureModeClick() {
        logBreadcrumb("event:cameraModeButtonClicked mode=com.evbeto.android.camera.modes.SyntheticExposureCameraMode")
        uiController.restoreControls()
        cameraController.setCameraMode("com.evbeto.android.camera.modes.SyntheticExposureCameraMode")
    }

    fun onLocationPermissionDenied() {
        AppCompatAlertDialog.Builder(requireContext())
                .setMessage(R.string.geotagging_permission_denied)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show()
    }

    fun onReadPermissionsNeverAskAgain() {
        showPermissionNeverAskAgain()
    }

    fun onLocationNeverAskAgain() {
        AppCompatAlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.geotagging_permission_wont_ask_again))
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.open_app_manager) { _, _ ->
                    openAppSettings(requireContext())
                }
                .create()
                .show()
    }

    fun onWritePermissionsNeverAskAgain() {
        showPermissionNeverAskAgain()
    }

    /**
     * Opens the camera on each resume when permissions are held; the connection's listeners drive
     * the rest.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        if (hasCameraPermissions(requireContext())) {
            openCamera()
        }
    }

    fun showLocationRationale(request: PermissionRequest) {
        AppCompatAlertDialog.Builder(requireContext())
                .setMessage(R.string.geotagging_permission_rationale)
                .setPositiveButton(R.string.ok) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.cancel) { _, _ -> request.cancel() }
                .create()
                .show()
    }

    /**
     * Fragment start and stop are forwarded to componentManager.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Throws(IntentFilter.MalformedMimeTypeException::class)
    fun start() {
        componentManager.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        componentManager.stop()
    }

    /**
     * A key press counts as a full press and release, so each shutter behaviour shoots once
     * through its usual path.
     */
    override fun onCaptureKeyPressed() {
        onShutterPressed()
        onShutterReleased()
    }

    /**
     * Called when camera and preview are ready: fades out the switch overlay shown by
     * onCameraSwitchRequested and shows every control.
     */
    fun restartCameraSwitch() {
        UiThread.runOnUiThread {
            (cameraView as CameraView?)?.let {
                it.overlayView.getOverlay(CameraSwitchOverlay::class).fadeOut()
            }
            cameraController.isPrimaryControlVisible = true
            cameraController.isSecondaryControlVisible = true
            cameraController.isMenuButtonVisible = true
            cameraController.isShutterButtonVisible = true
            cameraController.isPreviewWidgetsVisible = true
        }
    }

    /**
     * The message hides itself after 3000 ms.
     */
    override fun showUnlockMessage() {
        val dialog = AppCompatAlertDialog.Builder(requireContext())
                .setMessage(R.string.unlock_the_device_to_access_the_apps_settings)
                .create()
        dialog.show()
        val hideDialog: () -> Unit = {
            dialog.dismiss()
        }
        // the same instance is needed to cancel the delayed hide
        val hideRunnable = Runnable { hideDialog() }
        // A manual dismissal removes the pending hide so it does not run later.
        dialog.setOnDismissListener {
            handler.removeCallbacks(hideRunnable)
        }
        handler.postDelayed(hideRunnable, 3000L)
    }

    fun showControls() {
        cameraController.isPrimaryControlVisible = true
        cameraController.isSecondaryControlVisible = true
        cameraController.isMenuButtonVisible = true
        cameraController.isShutterButtonVisible = true
        cameraController.isPreviewWidgetsVisible = true
    }

    /**
     * Counts starts; the tips compare this count with 3 and 5.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun updateExecutionCounter() {
        settingsLazy.setExecutionCount(settingsLazy.executionCount + 1L)
    }

    /**
     * init = false: only later changes call this; the first value comes from the field binding.
     */
    @BindPref(init = false, value = ["p_widescreen_viewfinder"])
    fun updateWidescreenViewfinderPreference(widescreenViewfinder: Boolean) {
        this.widescreenViewfinder = widescreenViewfinder
        cameraView.adjustAspectRatio()
    }

    /**
     * Back first closes an open menu; otherwise the key dispatcher decides whether the press is
     * consumed.
     */
    override fun onBackPressed(): Boolean {
        return if (uiController.isMenuOpen) {
            uiController.closeMenu()
            true
        } else {
            keyPressManager.dispatchKey(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        }
    }

    /**
     * Runs the action at once while the preview runs, else queues it; queued actions run from the
     * camera opened listener without waiting for the preview.
     */
    fun runWhenCameraReady(callback: PendingAction) {
        if (isCameraViewReady()) {
            callback.run()
        } else {
            pendingActions.add(callback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2901 is the intro's request code. Without permissions a non-cancelable dialog offers to
        // close the app or request them again; the tip chain starts after any result.
        if (requestCode == 2901) {
            if (!hasCameraPermissions(requireContext())) {
                AppCompatAlertDialog.Builder(requireContext())
                        .setMessage(R.string.minimum_permissions_check_message)
                        .setPositiveButton(R.string.close) { _, _ -> activity?.finish() }
                        .setNeutralButton(R.string.minimum_permissions_try_again) { _, _ -> requestCameraPermissions() }
                        .setCancelable(false)
                        .create()
                        .show()
            }
        }
        showExposureCompensationTipIfNeeded()
    }

    /**
     * componentManager gets the dispatcher in onCreateView; a key event without one throws.
     */
    override fun onKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        val manager = componentManager.keyPressManager
                ?: throw RuntimeException("onKeyEvent was raised but keyPressManager was null")
        return manager.dispatchKey(keyCode, event)
    }

    /**
     * Resolves the app from the attached activity on each read; throws when detached or when
     * App.fromActivity returns null.
     */
    val app2: App
        get() {
            val activity = activity
            if (activity != null) {
                val app = App.fromActivity(activity)
                if (app != null) {
                    return app
                }
            }
            throw RuntimeException("The app property was accessed but activity is null. Is the fragment attached to an activity?")
        }

    /**
     * Turns the solid overlay off and shows the preview widgets again, undoing startSoftFlash.
     */
    fun stopSoftFlash() {
        cameraView.overlayView.getOverlay(SolidBackgroundOverlay::class).setEnabled(false)
        cameraController.isPreviewWidgetsVisible = true
    }

    /**
     * Sets the new id, hides controls, saves the current camera's state before its mode is
     * disposed, shows the switch overlay, resets the handshake and reopens; restartCameraSwitch
     * fades the overlay out once the new preview is ready.
     */
    override fun onCameraSwitchRequested(cameraId: String) {
        cameraConnection?.setCameraId(cameraId)
        cameraController.isPrimaryControlVisible = false
        cameraController.isSecondaryControlVisible = false
        cameraController.isMenuButtonVisible = false
        cameraController.isShutterButtonVisible = false
        cameraController.isPreviewWidgetsVisible = false
        saveCameraState()
        cameraView.overlayView.getOverlay(CameraSwitchOverlay::class).fadeIn()
        disposeCameraMode()
        resumePending.set(false)
        previewStarted.set(false)
        openCamera()
    }

    /**
     * Hides the preview widgets and lights the solid overlay used as soft flash.
     */
    fun startSoftFlash() {
        cameraController.isPreviewWidgetsVisible = false
        cameraView.overlayView.getOverlay(SolidBackgroundOverlay::class).setEnabled(true)
    }
}

/**
 * The overlay of the given class on the camera view's overlay layer; throws when it is missing.
 */
private fun <T : OverlayRegistry> OverlayView.getOverlay(type: KClass<T>): T = ViewExtensions.getOverlay(this, type)

/**
 * The digest of the current version's changes waits until it has been shown once.
 */
private fun hasPendingDigest(context: Context): Boolean =
        !isDigestShown(context) && context.getString(R.string.changelogCurrentDigest).isNotEmpty()

/**
 * Shows the digest of the current version's changes and marks it shown.
 */
private fun showDigest(context: Context) {
    AppCompatAlertDialog.Builder(context)
            .setMessage(context.getString(R.string.changelogCurrentDigest))
            .setPositiveButton(R.string.ok, null)
            .show()
    // Marked right after showing, so the digest appears once whatever the user does.
    setDigestShown(context, true)
}
