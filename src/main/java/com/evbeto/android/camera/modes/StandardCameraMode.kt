package com.evbeto.android.camera.modes

import android.content.Context
import app.camera.api.CameraUtils
import app.camera.api.CaptureArgs
import com.evbeto.android.camera.controllers.CameraSettings2
import com.evbeto.android.camera.controllers.CameraSoundController
import com.evbeto.android.camera.controllers.FileNameController
import com.evbeto.android.camera.lite.R
import com.evbeto.android.cameraengine.CameraSettings
import com.evbeto.android.cameraengine.CameraView
import com.evbeto.android.cameraengine.OnPropertyChangedListener
import com.evbeto.android.cameraengine.ui.overlays.ShutterAnimationOverlay
import com.evbeto.android.interop.cameracompat.ICamera
import components.ComponentManager
import app.inject.Injector
import injection.Injected
import injection.Injection.inject
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.media.MediaItem
import app.media.StorageJobData
import threading.UiThread
import app.changelog.AnalyticsLogger.logEvent
import app.changelog.AnalyticsLogger.logException
import app.changelog.ViewExtensions.announceText
import app.changelog.ViewExtensions.getOverlay

open class StandardCameraMode : CameraMode() {

    @Injected
    protected lateinit var cameraController: CameraSettings2

    @Injected
    protected lateinit var cameraSoundController: CameraSoundController

    @Injected
    protected lateinit var fileNameController: FileNameController

    @Injected
    protected lateinit var cameraView: CameraView

    @Injected
    protected lateinit var componentManager: ComponentManager

    /**
     * True only when exposureMode is non-zero and exposureTime exceeds 750000000. For example,
     * 500000000 gives false whatever the mode is.
     */
    override fun requiresSensorData(): Boolean =
        cameraController.settings.exposureMode != 0 &&
                cameraController.settings.exposureTime > 750000000L

    /**
     * exposureTime is divided by 1000000, so 2000000000 becomes 2000. The duration is 0 whenever
     * requiresSensorData is false.
     */
    override fun getExposureDuration(): Long =
        if (requiresSensorData()) cameraController.settings.exposureTime / 1000000L else 0

    override fun isBurstMode(): Boolean = true

    override fun onShutterUp(): Boolean = false

    override fun onShutterDown(): Boolean = false

    override fun onCancel(): Boolean = false

    override fun setup(args: Injector) {
        inject(this, args)

        // After setup, exposureMode is never left at 1, 2, 3 or 4; any of those is reset to 0.
        if (cameraController.settings.exposureMode == 1 ||
            cameraController.settings.exposureMode == 2 ||
            cameraController.settings.exposureMode == 3 ||
            cameraController.settings.exposureMode == 4
        ) {
            cameraController.settings.setExposureMode(0)
        }
        // Reapplies the picture size whenever the "pictureSize" property changes. The notify call
        // below fires it once immediately, so the current size is applied on setup too.
        propertyListener = OnPropertyChangedListener { _, property ->
            if ("pictureSize" == property) {
                cameraController.setPictureSize(cameraController.settings?.pictureSize)
            }
        }
        (cameraController.settings as CameraSettings).addOnPropertyChangedListener(
            propertyListener!!
        )
        (cameraController.settings as CameraSettings).notifyPropertyChanged("pictureSize")
    }

    override fun startCapture() {
        cameraController.isPicturePending = false
        startCapture2()
    }

    override fun stopCapture() {
        // Without settings there is nothing to detach from, so the listener is not removed.
        if (cameraController.settings != null) {
            propertyListener?.let {
                (cameraController.settings as CameraSettings).removeOnPropertyChangedListener(it)
            }
        }
    }

    private var propertyListener: OnPropertyChangedListener? = null

    /**
     * Two threads, so the primary and secondary storage jobs of one shot may run at the same time,
     * in either order.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)

    /**
     * Queues the captured data by submitting it to the thread pool executor.
     *
     * @param data the capture data
     * @param fileSize the size of the file in bytes
     * @param mime the type of the file
     * @param camera the camera that has taken the data
     */
    private fun queueCapturedData(
        data: InputStream,
        fileSize: Long,
        mime: String,
        camera: ICamera
    ) {
        // The secondary result is only enqueued. It never touches the taking-picture flag or
        // reports a finished capture.
        executor.execute {
            val storageJob = StorageJobData()
            storageJob.setStream(data)
            storageJob.setDuration(fileSize)
            storageJob.setPath(mime)
            storageJob.setTitle(fileNameController.getNewFileName2(mime))
            componentManager.storageServiceHolder.callWhenReady { service -> service.postJob2(storageJob) }
        }
    }

    /**
     * Hands the captured data to the storage service on the thread pool executor and then
     * finishes the shot on the UI thread.
     *
     * @param data the capture data
     * @param fileSize the size of the file in bytes
     * @param mime the mime type of the file
     * @param camera the camera instance
     */
    protected open fun saveCapturedData(
        data: InputStream,
        fileSize: Long,
        mime: String,
        camera: ICamera
    ) {
        executor.execute {
            val storageJob = MediaItem()
            storageJob.setStream(data)
            storageJob.setDuration(fileSize)
            storageJob.setPath(mime)
            storageJob.setTitle(fileNameController.getNewFileName2(mime))
            componentManager.storageServiceHolder.callWhenReady { service -> service.postJob2(storageJob) }
            // The flag change and the callback go to the UI thread after the job is enqueued.
            // setTakingPicture(false) always runs, but onCaptureFinished only runs when no picture
            // is pending.
            UiThread.post(Runnable {
                // Report the finished capture unless another picture is still pending
                if (!cameraController.isPicturePending) {
                    onCaptureFinished()
                }
                cameraController.setTakingPicture(false)
            })
        }
    }

    /**
     * Announces that the capture finished.
     */
    open fun announceCaptureFinished() {
        announceText(cameraView, R.string.accessibility_capture_finished)
    }

    /**
     * Called when the capture finished. The default implementation announces that the
     * capture finished.
     */
    open fun onCaptureFinished() {
        announceCaptureFinished()
    }

    /**
     * Plays the shutter sound and animates the shutter
     */
    protected fun playShutterEffect() {
        cameraSoundController.playSound("shutter")
        val shutterOverlay =
            getOverlay(cameraView.overlayView, ShutterAnimationOverlay::class)
        shutterOverlay.startShutterAnimation()
    }

    protected fun startCapture2() {
        val args = CaptureArgs()
        args.setShutterListener { playShutterEffect() }
        args.setSecondaryCallback { data, fileSize, mime, camera ->
            queueCapturedData(
                data,
                fileSize,
                mime,
                camera
            )
        }
        args.setPrimaryCallback { data, fileSize, mime, camera ->
            saveCapturedData(
                data,
                fileSize,
                mime,
                camera
            )
        }
        args.setErrorCallback { logException(it) }
        val takingPicture = CameraUtils.takePicture(cameraController.camera, args)
        // When takePicture returns false, both flags are cleared so the mode is not left marked as
        // taking a picture. The event is logged only on success.
        if (!takingPicture) {
            cameraController.setTakingPicture(false)
            cameraController.isPicturePending = false
        } else {
            logEvent(viewContext, "photo_taken", null)
        }
    }

    /**
     * Returns the context of the camera view.
     *
     * @return the view context
     */
    protected val viewContext: Context
        protected get() = cameraView.context

    companion object
}
