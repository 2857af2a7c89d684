/*
 * Builds the camera screen out of its components and controllers and tears it down again. The
 * caller sets the lateinit fields and, if it has them, the activity and key dispatcher. start then
 * creates the parts that work without a camera. initialize runs after every camera load and swaps
 * the camera-bound parts; those that touch views are created on the UI thread. stop releases both
 * sets. Each component object lives as long as the manager and is handed its inputs just before it
 * creates or releases a controller. Inside start, one part's output feeds another, so the order of
 * the steps matters.
 */
package components

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.evbeto.android.camera.lite.R
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import app.callback.StateListener
import app.camera.api.CameraManager2
import app.camera.frame.FrameDispatcher
import app.camera.indicator.IndicatorShadeController
import app.util2.KeyListenerDispatcher
import com.evbeto.android.camera.components.BatteryIndicatorManager
import com.evbeto.android.camera.components.CameraSoundManager
import com.evbeto.android.camera.components.CameraSwitchPanel
import com.evbeto.android.camera.components.CaptureComponent
import com.evbeto.android.camera.components.ExposureCompensationController
import com.evbeto.android.camera.components.ExposureModeComponent
import com.evbeto.android.camera.components.ExposureModePanel
import com.evbeto.android.camera.components.ExposureTransitionComponent
import com.evbeto.android.camera.components.FaceDetectionComponent
import com.evbeto.android.camera.components.FileNameComponent
import com.evbeto.android.camera.components.FlashButtonComponent
import com.evbeto.android.camera.components.FocusComponent
import com.evbeto.android.camera.components.GalleryComponent
import com.evbeto.android.camera.components.GridButtonComponent
import com.evbeto.android.camera.components.GridComponent
import com.evbeto.android.camera.components.GuideComponent
import com.evbeto.android.camera.components.HistogramButtonComponent
import com.evbeto.android.camera.components.HistogramComponent
import com.evbeto.android.camera.components.ImageReviewComponent
import com.evbeto.android.camera.components.IntentControllerManager
import com.evbeto.android.camera.components.KeyFunctionHandler
import com.evbeto.android.camera.components.KeyPressComponent
import com.evbeto.android.camera.components.LocationComponent
import com.evbeto.android.camera.components.ManualControlsPanel
import com.evbeto.android.camera.components.MultiCameraSwitchComponent
import com.evbeto.android.camera.components.OverlayComponent
import com.evbeto.android.camera.components.PictureSizeIndicatorManager
import com.evbeto.android.camera.components.PreviewComponent
import com.evbeto.android.camera.components.SelfTimerComponent
import com.evbeto.android.camera.components.StorageComponent
import com.evbeto.android.camera.components.StorageRegistrationComponent
import com.evbeto.android.camera.components.StorageSpaceIndicatorManager
import com.evbeto.android.camera.components.TouchCaptureComponent
import com.evbeto.android.camera.components.VideoModeComponent
import com.evbeto.android.camera.components.WidescreenViewfinderPanel
import com.evbeto.android.camera.controllers.BatteryIndicatorReceiver
import com.evbeto.android.camera.controllers.CameraController
import com.evbeto.android.camera.controllers.CameraModeController
import com.evbeto.android.camera.controllers.CameraSoundController
import com.evbeto.android.camera.controllers.CameraSwitchController
import com.evbeto.android.camera.controllers.FaceDetectionOverlayController
import com.evbeto.android.camera.controllers.FileNameController
import com.evbeto.android.camera.controllers.FlashButtonController
import com.evbeto.android.camera.controllers.FocusController
import com.evbeto.android.camera.controllers.GridButtonController
import com.evbeto.android.camera.controllers.HistogramButtonController
import com.evbeto.android.camera.controllers.ImageCaptureIntentController
import com.evbeto.android.camera.controllers.ImageReviewController
import com.evbeto.android.camera.controllers.KeyController
import com.evbeto.android.camera.controllers.LastPhotoThumbnailController
import com.evbeto.android.camera.controllers.LocationController
import com.evbeto.android.camera.controllers.LongExposureOverlayController
import com.evbeto.android.camera.controllers.ManualControlsController
import com.evbeto.android.camera.controllers.MediaStoreRegistrar
import com.evbeto.android.camera.controllers.MultiCameraSwitchController
import com.evbeto.android.camera.controllers.PhysicalShutterButtonController
import com.evbeto.android.camera.controllers.PictureSizeIndicator
import com.evbeto.android.camera.controllers.SelfTimerButtonController
import com.evbeto.android.camera.controllers.StorageSpaceIndicatorController
import com.evbeto.android.camera.controllers.TouchCaptureButtonController
import com.evbeto.android.camera.controllers.TouchMeteringController
import com.evbeto.android.camera.controllers.TransitionHandler
import com.evbeto.android.camera.controllers.UiController
import com.evbeto.android.camera.controllers.VideoSwitchController
import com.evbeto.android.camera.controllers.WidescreenViewfinderButtonController
import com.evbeto.android.camera.modes.CameraMode
import com.evbeto.android.cameraengine.CameraCapabilities2
import com.evbeto.android.cameraengine.CameraSettings
import com.evbeto.android.cameraengine.CameraView
import com.evbeto.android.cameraengine.storage.StorageServiceConnector
import com.evbeto.android.cameralibrary.controllers.DoubleBackCloseController
import com.evbeto.android.cameralibrary.controllers.GridController
import com.evbeto.android.cameralibrary.controllers.GuideController
import com.evbeto.android.cameralibrary.controllers.HistogramController
import com.evbeto.android.cameralibrary.controllers.ParameterScrollController
import com.evbeto.android.cameralibrary.controllers.StorageController
import facedetection.FaceDetectionManager
import handlers.CaptureKeyListener
import handlers.KeyguardHandler
import handlers.PermissionRequestHandler
import me.denley.preferencebinder.PreferenceBinder
import switching.CameraSwitchListener
import threading.UiThread

/**
 * Creates, wires and releases the parts of the camera screen (components/ and controllers/).
 * CameraFragment fills the fields below; start creates the parts that work without a camera,
 * initialize (after each camera load) the parts that need the camera's settings and
 * capabilities, stop releases everything.
 */
class ComponentManager {
    /**
     * Used by parts that need no view. The indicators in start take rootView's context instead.
     */
    lateinit var applicationContext: Context
    /**
     * Optional. Without it, neither the capture-intent controller nor the video switch is created,
     * and back handling also needs this to be a ComponentActivity.
     */
    var activity: Activity? = null
    lateinit var captureKeyListener: CaptureKeyListener
    lateinit var permissionRequestHandler: PermissionRequestHandler
    lateinit var keyguardHandler: KeyguardHandler
    lateinit var cameraSwitchListener: CameraSwitchListener
    lateinit var storageServiceManager: StorageServiceConnector
    lateinit var cameraInterface: CameraManager2
    /**
     * Handed to most components. start adds property listeners to it once per instance (see
     * listenedController).
     */
    lateinit var cameraController: CameraController
    lateinit var frameDispatcher: FrameDispatcher
    lateinit var faceDetectionController: FaceDetectionManager
    /**
     * Optional. Without it, start creates no physical shutter controller and initializeViewParts
     * creates no key controller.
     */
    var keyPressManager: KeyListenerDispatcher? = null
    lateinit var tertiaryControlsLayout: ViewGroup
    lateinit var cameraView: CameraView
    lateinit var rootView: View

    /** Set by each camera load, before initialize. */
    lateinit var capabilities: CameraCapabilities2
    /**
     * Read by initialize and by the UI-thread view setup. Calling initialize before a camera load
     * has set it throws UninitializedPropertyAccessException.
     */
    lateinit var settings: CameraSettings

    /** The current camera mode; the exposure compensation scroller maps its range through it. */
    var cameraMode: CameraMode? = null
        set(value) {
            // The field changes at once, and only the scroller update is posted. Code that reads
            // cameraMode sees the new mode even before that block runs.
            field = value
            // The range follows the new mode (on the main thread, it changes the scroller); without a
            // mode it stays as it was.
            UiThread.runOnUiThread {
                // exposureCompensation is null before the first initializeViewParts and after
                // releaseViewParts, so the safe call skips it then. In that case the next
                // initializeViewParts reads cameraMode itself.
                exposureCompensation?.cameraMode = value
                if (value != null) {
                    // updateRange needs the scroll controller, and that exists only once the view
                    // parts of a camera load have been created.
                    exposureController?.let { exposureCompensation?.updateRange(it) }
                }
            }
        }

    // Parts created by start.
    lateinit var cameraSoundController: CameraSoundController
        /**
         * The fragment can read it, but only start assigns it; reading it before start throws.
         */
        private set
    lateinit var fileNameController: FileNameController
        private set
    lateinit var indicatorShadeController: IndicatorShadeController
        private set
    lateinit var uiController: UiController
        private set
    lateinit var longExposureOverlayController: LongExposureOverlayController
        private set
    /**
     * Parts in this nullable group may never be created, for example without an activity or key
     * dispatcher. stop releases only the ones that are non-null.
     */
    private var storageController: StorageController? = null
    private var mediaStoreRegistrar: MediaStoreRegistrar? = null
    private var imageReviewController: ImageReviewController? = null
    private var imageCaptureIntentController: ImageCaptureIntentController? = null
    private var lastPhotoThumbnailController: LastPhotoThumbnailController? = null
    private var physicalShutterButtonController: PhysicalShutterButtonController? = null
    private var locationController: LocationController? = null
    private var exposureModeController: CameraModeController? = null
    private var manualControlsController: ManualControlsController? = null
    private var transitionHandler: TransitionHandler? = null
    private var cameraSwitchController: CameraSwitchController? = null
    private var multiCameraSwitchController: MultiCameraSwitchController? = null
    private var gridButtonController: GridButtonController? = null
    private var histogramButtonController: HistogramButtonController? = null
    private var selfTimerButtonController: SelfTimerButtonController? = null
    private var touchCaptureButtonController: TouchCaptureButtonController? = null
    private var widescreenViewfinderButtonController: WidescreenViewfinderButtonController? = null
    private var gridController: GridController? = null
    private var guideController: GuideController? = null
    private var histogramController: HistogramController? = null
    private var faceDetectionOverlayController: FaceDetectionOverlayController? = null
    private var batteryIndicatorReceiver: BatteryIndicatorReceiver? = null
    private var pictureSizeIndicator: PictureSizeIndicator? = null
    private var storageSpaceIndicatorController: StorageSpaceIndicatorController? = null
    /**
     * Created only when the activity is a ComponentActivity, because the back callback needs its
     * OnBackPressedDispatcher.
     */
    private var doubleBackCloseController: DoubleBackCloseController? = null

    /** Back on the camera screen goes to the double-back controller, which finishes the activity. */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        // The callback is created enabled. While it is registered, it takes every back press away
        // from the activity's default handling.
        override fun handleOnBackPressed() {
            doubleBackCloseController?.onBackPressed()
        }
    }

    // Parts created by initialize, once per camera load.
    lateinit var focusController: FocusController
        /**
         * Replaced on every initialize. releaseCameraParts reads it only while initialized is
         * true, so it is never read unset there.
         */
        private set
    lateinit var meteringController: TouchMeteringController
        private set
    /**
     * Created in a UI-thread run posted by initialize, so callers can see null between a camera
     * load and that run, and again after release.
     */
    var exposureController: ParameterScrollController? = null
        private set
    private var flashButtonController: FlashButtonController? = null
    /**
     * Kept across camera loads: the first initializeViewParts that has an activity creates it, and
     * later loads only update it.
     */
    private var videoSwitchController: VideoSwitchController? = null
    private var keyController: KeyController? = null

    /**
     * These component objects are created once with the manager and reused across start, stop and
     * every camera load; their inputs are reassigned before each use.
     */
    private val soundManager = CameraSoundManager()
    private val fileNameComponent = FileNameComponent()
    private val storageComponent = StorageComponent()
    private val storageRegistrationComponent = StorageRegistrationComponent()
    private val imageReviewComponent = ImageReviewComponent()
    private val intentControllerManager = IntentControllerManager()
    private val galleryComponent = GalleryComponent()
    private val previewComponent = PreviewComponent()
    private val keyPressComponent = KeyPressComponent()
    private val overlayComponent = OverlayComponent()
    private val manualControlsPanel = ManualControlsPanel()
    private val exposureModeComponent = ExposureModeComponent()
    private val exposureModePanel = ExposureModePanel()
    private val exposureTransitionComponent = ExposureTransitionComponent()
    private val locationComponent = LocationComponent()
    private val cameraSwitchPanel = CameraSwitchPanel()
    private val multiCameraSwitchComponent = MultiCameraSwitchComponent()
    private val gridButtonComponent = GridButtonComponent()
    private val histogramButtonComponent = HistogramButtonComponent()
    private val selfTimerComponent = SelfTimerComponent()
    private val touchCaptureComponent = TouchCaptureComponent()
    private val widescreenViewfinderPanel = WidescreenViewfinderPanel()
    private val gridComponent = GridComponent()
    private val guideComponent = GuideComponent()
    private val histogramComponent = HistogramComponent()
    private val faceDetectionComponent = FaceDetectionComponent()
    private val batteryIndicatorManager = BatteryIndicatorManager()
    private val pictureSizeIndicatorManager = PictureSizeIndicatorManager()
    private val storageSpaceIndicatorManager = StorageSpaceIndicatorManager()
    private val focusComponent = FocusComponent()
    private val captureComponent = CaptureComponent()
    /**
     * Unlike the other components, this one is rebuilt on each camera load and set to null on
     * release.
     */
    private var exposureCompensation: ExposureCompensationController? = null
    private val flashButtonComponent = FlashButtonComponent()
    private val videoModeComponent = VideoModeComponent()
    private val keyFunctionHandler = KeyFunctionHandler()

    /**
     * Turns repeated start calls into no-ops until stop resets it.
     */
    private var started = false
    /**
     * True between initialize and the next releaseCameraParts, so camera parts are never released
     * twice or before they exist.
     */
    private var initialized = false

    /** The controller that already carries the screen's property listeners, which are added once per controller. */
    private var listenedController: CameraController? = null

    /** Hardware capture keys reach the screen through this: focus key down, release, full press. */
    private val shutterControlHandler = object : StateListener {
        // Each stage of a hardware capture key press maps one-to-one onto the capture key
        // listener, so both key parts share this single StateListener.
        override fun onStart() = captureKeyListener.onCaptureKeyDown()
        override fun onStop() = captureKeyListener.onCaptureKeyUp()
        override fun onRelease() = captureKeyListener.onCaptureKeyPressed()
    }

    /** The storage service connection, for camera modes that save their own pictures. */
    val storageServiceHolder: StorageServiceConnector
        get() = storageServiceManager

    /**
     * Creates the parts that need no camera: sounds, file names, storage and media registration,
     * review, ACTION_IMAGE_CAPTURE answer, gallery thumbnail, indicators, keys, location, switches,
     * the manual controls panel and the tertiary buttons.
     */
    fun start() {
        if (started) return
        started = true
        val context = applicationContext
        // The battery, picture size and storage space indicators are given this context rather
        // than applicationContext.
        val viewContext = rootView.context

        soundManager.context = context
        cameraSoundController = soundManager.createController()

        // The storage controller sets the service's folder before the file name controller reads it.
        storageComponent.context = context
        storageComponent.storageServiceManager = storageServiceManager
        storageController = storageComponent.createController()

        fileNameComponent.context = context
        fileNameComponent.controller = cameraController
        fileNameComponent.storageServiceManager = storageServiceManager
        fileNameController = fileNameComponent.createFileNameController()

        storageRegistrationComponent.context = context
        storageRegistrationComponent.storageServiceManager = storageServiceManager
        mediaStoreRegistrar = storageRegistrationComponent.createController()

        imageReviewComponent.cameraView = cameraView
        imageReviewComponent.storageServiceManager = storageServiceManager
        imageReviewController = imageReviewComponent.createController()

        // Without an activity, no capture-intent controller is made, and stop then has nothing of
        // that kind to release.
        activity?.let {
            intentControllerManager.activity = it
            intentControllerManager.controller = cameraController
            intentControllerManager.storageServiceManager = storageServiceManager
            imageCaptureIntentController = intentControllerManager.createController()
        }

        galleryComponent.view = rootView
        galleryComponent.cameraView = cameraView
        galleryComponent.storageServiceManager = storageServiceManager
        galleryComponent.secureUi = keyguardHandler
        lastPhotoThumbnailController = galleryComponent.createController()

        (activity as? ComponentActivity)?.let {
            // Its preferences are bound with the application context and unbound again in stop.
            doubleBackCloseController = DoubleBackCloseController(it).also { back -> PreferenceBinder.bind(context, back) }
            // Registered until stop removes it; while registered, every back press reaches
            // doubleBackCloseController.
            it.onBackPressedDispatcher.addCallback(backPressedCallback)
        }

        previewComponent.cameraView = cameraView
        // The shade controller must exist before the battery, picture size and storage space
        // indicators below. The exposure compensation in initializeViewParts also takes it.
        indicatorShadeController = previewComponent.createController()

        keyPressManager?.let {
            keyPressComponent.keyPressManager = it
            keyPressComponent.shutterControlHandler = shutterControlHandler
            physicalShutterButtonController = keyPressComponent.createController()
        }

        overlayComponent.cameraView = cameraView
        overlayComponent.controller = cameraController
        longExposureOverlayController = overlayComponent.createOverlayController()

        // Pinch zoom on the viewfinder follows the controller's gesture flag (off while the shutter is held).
        if (listenedController !== cameraController) {
        // These listeners are never removed. The identity check keeps a stop and start on the same
        // controller from stacking a second copy, while a new controller instance gets its own
        // pair.
        listenedController = cameraController
        // Property names arrive as strings, and this listener reacts only to GestureEnabled.
        cameraController.addOnPropertyChangedListener { _, property ->
            if (property == "GestureEnabled") cameraView.isZoomEnabled = cameraController.isGestureEnabled
        }
        // The screen parts a mode locks (the interval mode while its series runs) stop responding.
        cameraController.addOnPropertyChangedListener { _, property ->
            val enabled = cameraController.isScreenFlagEnabled(property)
            // enabled and review are read when the property changes. If review is null at that
            // moment, an AutoReviewEnabled change does nothing.
            val review = imageReviewController
            // View changes go through rootView.post, so they run on the view's thread whichever
            // thread sent the notification.
            rootView.post {
                // ModeSelectorEnabled toggles every child of the group that holds the
                // standard-mode button. Views missing from the layout are skipped by the safe
                // calls.
                when (property) {
                    "ModeSelectorEnabled" -> (rootView.findViewById<View>(R.id.cStandardMode)?.parent as? ViewGroup)
                            ?.let { modes -> for (i in 0 until modes.childCount) modes.getChildAt(i).isEnabled = enabled }
                    "SettingsEnabled" -> rootView.findViewById<View>(R.id.cSettings)?.isEnabled = enabled
                    "GalleryButtonEnabled" -> rootView.findViewById<View>(R.id.cGallery)?.isEnabled = enabled
                    "AutoReviewEnabled" -> if (review != null) storageServiceManager.callWhenReady {
                        // Auto review works by adding the review controller to the storage
                        // service's completion listeners, or by removing it from them.
                        if (enabled) it.addCompletionListener(review) else it.removeCompletionListener(review)
                    }
                }
            }
        }
        }

        manualControlsPanel.view = rootView
        manualControlsPanel.controller = cameraController
        manualControlsPanel.cameraView = cameraView
        // uiController has to exist before exposureModePanel below, which takes it.
        uiController = manualControlsPanel.buildControlsPanel()

        exposureModeComponent.context = context
        exposureModeComponent.controller = cameraController
        // This one mode controller feeds the panel and the transition component here.
        // initializeViewParts then reconfigures it on every camera load.
        val modeController = exposureModeComponent.createExposureModeController()
        exposureModeController = modeController

        exposureModePanel.view = rootView
        exposureModePanel.controller = cameraController
        exposureModePanel.uiController = uiController
        exposureModePanel.exposureModeController = modeController
        manualControlsController = exposureModePanel.createExposureModeController().also {
            exposureModePanel.attachExposureMode(it)
        }

        exposureTransitionComponent.context = context
        exposureTransitionComponent.controller = cameraController
        exposureTransitionComponent.exposureModeController = modeController
        transitionHandler = exposureTransitionComponent.createTransitionController().also {
            exposureTransitionComponent.bindTransitionController(it)
        }

        locationComponent.context = context
        locationComponent.controller = cameraController
        locationComponent.permissionsHandler = permissionRequestHandler
        locationController = locationComponent.createLocationController()

        cameraSwitchPanel.view = rootView
        cameraSwitchPanel.cameraInterface = cameraInterface
        cameraSwitchPanel.cameraSwitchUi = cameraSwitchListener
        cameraSwitchPanel.controller = cameraController
        cameraSwitchPanel.cameraView = cameraView
        // Created here but activated only in initializeViewParts, once a camera is loaded; the
        // multi-camera switch follows the same pattern.
        cameraSwitchController = cameraSwitchPanel.createSwitchController()

        multiCameraSwitchComponent.cameraInterface = cameraInterface
        multiCameraSwitchComponent.cameraSwitchUi = cameraSwitchListener
        multiCameraSwitchComponent.controller = cameraController
        multiCameraSwitchComponent.cameraView = cameraView
        multiCameraSwitchComponent.view = rootView
        multiCameraSwitchController = multiCameraSwitchComponent.createController()

        // These tertiary buttons share one layout. The flash button joins the same layout on each
        // camera load in initializeViewParts.
        gridButtonComponent.tertiaryControls = tertiaryControlsLayout
        gridButtonController = gridButtonComponent.createController()
        histogramButtonComponent.tertiaryControls = tertiaryControlsLayout
        histogramButtonController = histogramButtonComponent.createController()
        selfTimerComponent.controller = cameraController
        selfTimerComponent.tertiaryControls = tertiaryControlsLayout
        selfTimerButtonController = selfTimerComponent.createController()
        touchCaptureComponent.controller = cameraController
        touchCaptureComponent.tertiaryControls = tertiaryControlsLayout
        touchCaptureButtonController = touchCaptureComponent.createController()
        widescreenViewfinderPanel.tertiaryControls = tertiaryControlsLayout
        widescreenViewfinderButtonController = widescreenViewfinderPanel.createController()

        gridComponent.cameraView = cameraView
        gridController = gridComponent.createController()
        guideComponent.cameraView = cameraView
        guideController = guideComponent.createController()

        faceDetectionComponent.cameraView = cameraView
        faceDetectionComponent.faceDetectionManager = faceDetectionController
        faceDetectionOverlayController = faceDetectionComponent.createFaceDetectionController()

        batteryIndicatorManager.context = viewContext
        batteryIndicatorManager.indicatorShadeController = indicatorShadeController
        batteryIndicatorReceiver = batteryIndicatorManager.startBatteryIndicator()

        pictureSizeIndicatorManager.pictureSizeProvider = cameraController
        pictureSizeIndicatorManager.indicatorShadeController = indicatorShadeController
        pictureSizeIndicatorManager.context = viewContext
        pictureSizeIndicator = pictureSizeIndicatorManager.createPictureSizeIndicatorController().also {
            pictureSizeIndicatorManager.attachController(it)
        }

        storageSpaceIndicatorManager.storageServiceManager = storageServiceManager
        storageSpaceIndicatorManager.controller = cameraController
        storageSpaceIndicatorManager.indicatorShadeController = indicatorShadeController
        storageSpaceIndicatorManager.context = viewContext
        storageSpaceIndicatorController = storageSpaceIndicatorManager.createController().also {
            storageSpaceIndicatorManager.attach(it)
        }
    }

    /**
     * Runs after each camera load, once settings and capabilities are set: creates the parts that
     * work on the loaded camera, releasing those of the previous camera first.
     */
    fun initialize() {
        // On the first call initialized is false, so nothing is released.
        releaseCameraParts()
        // Set here so that the next initialize or stop releases what this call creates.
        initialized = true
        val context = applicationContext

        focusComponent.capabilities = capabilities
        focusComponent.cameraView = cameraView
        focusComponent.context = context
        focusComponent.settings = settings
        // Focus and metering are created on the calling thread, unlike the view parts that follow.
        focusController = focusComponent.createController().also { focusComponent.configureController(it) }

        captureComponent.cameraView = cameraView
        captureComponent.controller = cameraController
        meteringController = captureComponent.createController().also { captureComponent.configureController(it) }

        // A camera loads on a background thread; the parts below change the view hierarchy.
        UiThread.runOnUiThread { initializeViewParts() }
    }

    private fun initializeViewParts() {
        val context = applicationContext
        // A fresh compensation controller on each load reads cameraMode at this point. A mode set
        // while exposureCompensation was null still reaches it this way.
        exposureCompensation = ExposureCompensationController().also { compensation ->
            compensation.cameraMode = cameraMode
            compensation.cameraView = cameraView
            compensation.controller = cameraController
            compensation.indicatorShadeController = indicatorShadeController
            compensation.settings = settings
            compensation.captureSettings = capabilities
            // Calling updateRange right after creation sets the scroller's range from the loaded
            // capabilities and the current mode.
            exposureController = compensation.createCompensationController().also { compensation.updateRange(it) }
        }

        flashButtonComponent.tertiaryControls = tertiaryControlsLayout
        flashButtonComponent.settings = settings
        flashButtonComponent.capabilities = capabilities
        flashButtonController = flashButtonComponent.createFlashButtonController().also {
            flashButtonComponent.setupFlashButton(it)
        }

        activity?.let {
            videoModeComponent.activity = it
            videoModeComponent.controller = cameraController
            videoModeComponent.view = rootView
            val video = videoSwitchController
            // Only the first load with an activity creates the switch; later loads pass the
            // existing one to updateController.
            if (video == null) {
                videoSwitchController = videoModeComponent.createController()
            } else {
                videoModeComponent.updateController(video)
            }
        }

        // The mode controller made in start is applied to each newly loaded camera here.
        exposureModeController?.let { exposureModeComponent.configureExposureMode(it) }
        cameraSwitchController?.let { cameraSwitchPanel.activate(it) }
        multiCameraSwitchController?.let { multiCameraSwitchComponent.activateController(it) }
        // The histogram reads the camera when its preferences are bound.
        histogramComponent.cameraView = cameraView
        // The histogram is given the camera view's context, not applicationContext.
        histogramComponent.context = cameraView.context
        histogramComponent.previewCallbackManager = frameDispatcher
        histogramController = histogramComponent.createController().also { histogramComponent.refreshController(it) }

        keyPressManager?.let { keys ->
            keyFunctionHandler.context = context
            keyFunctionHandler.controller = cameraController
            // exposureController is non-null here, because the same UI-thread run set it a few
            // steps earlier.
            keyFunctionHandler.exposureCompensationController = exposureController
            keyFunctionHandler.keyPressManager = keys
            keyFunctionHandler.cameraView = cameraView
            keyFunctionHandler.shutterControlHandler = shutterControlHandler
            keyFunctionHandler.multiCameraSwitchButtonController = multiCameraSwitchController
            keyController = keyFunctionHandler.createKeyController()
        }
    }

    private fun releaseCameraParts() {
        if (!initialized) return
        initialized = false
        focusComponent.unbindController(focusController)
        // Focus and metering are released on the calling thread, and the view parts go through
        // UiThread. initialize calls this before it queues initializeViewParts, so the old view
        // parts are handled first.
        captureComponent.releaseController(meteringController)
        UiThread.runOnUiThread { releaseViewParts() }
    }

    private fun releaseViewParts() {
        // Detaching needs both the scroll controller and the compensation that made it, so it runs
        // before either is set to null.
        exposureController?.let { exposureCompensation?.detachController(it) }
        exposureController = null
        exposureCompensation = null
        flashButtonController?.let { flashButtonComponent.releaseFlashButton(it) }
        flashButtonController = null
        keyController?.let { keyFunctionHandler.unbindKeyController(it) }
        keyController = null
        histogramController?.let { histogramComponent.unbindController(it) }
        histogramController = null
    }

    /** Releases every part created by start and initialize. */
    fun stop() {
        // Runs even if start never did, and returns at once when no camera parts exist.
        releaseCameraParts()
        if (!started) return
        started = false
        soundManager.unbindController(cameraSoundController)
        storageController?.let { storageComponent.unbindController(it) }
        mediaStoreRegistrar?.let { storageRegistrationComponent.removeController(it) }
        imageReviewController?.let { imageReviewComponent.unbindController(it) }
        imageCaptureIntentController?.let { intentControllerManager.releaseController(it) }
        lastPhotoThumbnailController?.let { galleryComponent.releaseController(it) }
        // Removing the callback gives back presses to the activity's other handlers again.
        backPressedCallback.remove()
        doubleBackCloseController?.let { PreferenceBinder.unbind(it) }
        // The shade controller is released after the indicators that use it were created, but
        // before those indicators are detached further down.
        previewComponent.releaseController(indicatorShadeController)
        physicalShutterButtonController?.let { keyPressComponent.releaseController(it) }
        overlayComponent.disableOverlay(longExposureOverlayController)
        transitionHandler?.let { exposureTransitionComponent.detachTransitionController(it) }
        locationController?.let { locationComponent.releaseController(it) }
        gridButtonController?.let { gridButtonComponent.releaseController(it) }
        histogramButtonController?.let { histogramButtonComponent.releaseController(it) }
        selfTimerButtonController?.let { selfTimerComponent.releaseController(it) }
        touchCaptureButtonController?.let { touchCaptureComponent.releaseController(it) }
        widescreenViewfinderButtonController?.let { widescreenViewfinderPanel.releaseController(it) }
        gridController?.let { gridComponent.unbindController(it) }
        guideController?.let { guideComponent.unbindController(it) }
        faceDetectionOverlayController?.let { faceDetectionComponent.releaseController(it) }
        batteryIndicatorReceiver?.let { batteryIndicatorManager.releaseController(it) }
        pictureSizeIndicator?.let { pictureSizeIndicatorManager.detachController(it) }
        storageSpaceIndicatorController?.let { storageSpaceIndicatorManager.detach(it) }
    }

    /** The layout was swapped for the new orientation. */
    fun onConfigurationChanged(newConfig: Configuration) {
        // uiController is lateinit and set only by start, so the started check keeps it from being
        // read unset.
        if (started) {
            uiController.onConfigurationChanged(newConfig)
        }
        // Null until the first camera's view parts exist and again after release, so the safe call
        // skips it then.
        exposureController?.onConfigurationChanged(newConfig)
    }
}
