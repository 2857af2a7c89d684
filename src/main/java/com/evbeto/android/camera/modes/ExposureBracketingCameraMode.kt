/*
 * Captures a bracketed series of exposures centred on the current exposure compensation, with
 * frames evStep compensation units apart. When the camera is a BurstCamera that supports exposure
 * mode 5, startCapture builds one parameter set per step and sends them as a single burst.
 * Otherwise it takes one frame at a time: after each JPEG is saved, the UI thread applies the next
 * step and schedules the next shot, and after the last step it restores the base exposure. Images
 * go to a two-thread executor and are posted to the storage service. Shot count and step come from
 * stored prefs, and pause and refocus come from preference bindings made in setup and released in
 * stopCapture.
 */
package com.evbeto.android.camera.modes

import app.camera.indicator.Indicator
import app.camera.indicator.IndicatorClickListener
import app.camera.indicator.IndicatorShadeController
import app.camera.indicator.TextIndicator as IndicatorTextBuilder
import app.camera.indicator.IconIndicator as IndicatorIconBuilder
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.evbeto.android.camera.controllers.CameraSettings2
import com.evbeto.android.camera.controllers.CameraSoundController
import com.evbeto.android.camera.controllers.FileNameController
import com.evbeto.android.camera.lite.R
import com.evbeto.android.camera.modes.exposurebracketing.ExposureBracketingControls
import com.evbeto.android.cameraengine.CameraSettings
import com.evbeto.android.cameraengine.CameraView
import com.evbeto.android.cameraengine.OnPropertyChangedListener
import com.evbeto.android.cameraengine.structures.ExposureTime
import com.evbeto.android.cameraengine.ui.overlays.ShutterAnimationOverlay
import com.evbeto.android.interop.cameracompat.CameraParameters2
import com.evbeto.android.interop.cameracompat.ICamera
import bracketing.BracketingInterface
import bracketing.ExposureCandidate
import bracketing.IsoExposure
import app.media.MediaItem
import app.media.StorageJobData
import app.util.PrefUtils
import app.changelog.AnalyticsLogger
import app.changelog.ViewExtensions.getOverlay
import app.camera.api.BurstCamera
import app.camera.api.BurstCaptureArgs
import app.camera.api.CameraUtils
import app.camera.api.CaptureArgs
import app.camera.api.ImageSink
import app.camera.api.ShutterListener
import injection.Injected
import app.inject.Injector
import threading.UiThread
import injection.Injection.inject
import components.ComponentManager
import me.denley.preferencebinder.BindPref
import me.denley.preferencebinder.PreferenceBinder
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import java.io.InputStream
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.pow

/**
 * Passed as itself to ExposureBracketingControls.create, and registered as the click listener for
 * its own indicators.
 */
class ExposureBracketingCameraMode : CameraMode(), BracketingInterface,
    IndicatorClickListener {

    /**
     * Filled by inject in setup, so methods that touch these fields must run after setup.
     */
    @Injected lateinit var cameraController: CameraSettings2
    @Injected lateinit var cameraSoundController: CameraSoundController
    @Injected lateinit var fileNameController: FileNameController
    @Injected lateinit var cameraView: CameraView
    @Injected lateinit var componentManager: ComponentManager
    @Injected lateinit var indicatorShadeController: IndicatorShadeController
    @Injected lateinit var activity: AppCompatActivity

    /**
     * Number of frames in a bracket; valid counts are odd, so the series has one centre frame.
     */
    private var shotCount: Int = 0
    /**
     * Spacing in exposure compensation units, not EV; the EV value is evStep times
     * getExposureCompensationStep.
     */
    private var evStep: Int = 0

    private var pauseBetweenShots: Boolean = false
    private var pauseDurationMs: Long = 0
    private var refocusBetweenShots: Boolean = false

    /**
     * Position in compensationSteps of the next step to apply in the one-at-a-time path.
     */
    private var shotIndex: Int = 0
    private var savedExposureCompensation: Int = 0
    /**
     * Set by saveBaseExposure; zero means unknown, which makes the burst path keep the copied
     * settings and the manual path fall back to compensation.
     */
    private var baseExposureTime: Long = 0
    private var baseIso: Int = 0
    /**
     * True only in the burst path; it decides whether onShutterDone and the JPEG callback treat
     * the capture as one burst or as one frame of a sequence.
     */
    private var bracketingActive: Boolean = false
    /**
     * Compensation value for each frame, lowest first, rebuilt on every startCapture.
     */
    private var compensationSteps: IntArray = IntArray(0)
    private var totalBurstShots: Int = 0
    /**
     * Set to the burst size at start; onShutterDone logs one photo event per count.
     */
    private val completedBurstShots = AtomicInteger(0)
    /**
     * Image saving runs here, off the UI thread, with at most two saves in parallel.
     */
    private val jpegSaveExecutor = Executors.newFixedThreadPool(2)
    private var pictureSizeChangeListener: OnPropertyChangedListener? = null

    override fun getShotCount(): Int = shotCount
    override fun getEvStep(): Int = evStep

    override fun onShutterUp(): Boolean = false
    override fun onShutterDown(): Boolean = false
    override fun onCancel(): Boolean = false
    override fun shouldShowPreview(): Boolean = true
    override fun requiresSensorData(): Boolean = true

    override fun getExposureCompensationMax(): Int =
        cameraController.capabilities.exposureCompensationMax

    override fun getExposureCompensationMin(): Int =
        cameraController.capabilities.exposureCompensationMin

    override fun getExposureCompensationStep(): Float =
        cameraController.capabilities.exposureCompensationStep

    override fun getExposureCompensation(): Int =
        cameraController.settings.exposureCompensation

    /**
     * Clamps a requested centre so the whole bracket stays inside the supported compensation
     * range.
     */
    override fun mapValue(value: Int): Int = getValidEvValue(value)

    override fun getExposureDuration(): Long = 0

    override fun isBurstMode(): Boolean = false

    /**
     * Valid when the count is odd and the bracket around the current compensation fits; e.g.
     * compensation 0, evStep 2 and 5 shots give half-width 2, so -4..4 must lie within min..max.
     */
    override fun isValidShotCount(shots: Int): Boolean =
        shots >= 1 &&
        shots and 1 != 0 &&
        cameraController.settings.exposureCompensation - evStep * ((shots - 1) / 2) >= cameraController.capabilities.exposureCompensationMin &&
        cameraController.settings.exposureCompensation + ((shots - 1) / 2) * evStep <= cameraController.capabilities.exposureCompensationMax

    /**
     * Same range check for a new step, using the current shot count; (shotCount - 1) / 2 is the
     * number of frames on each side of the centre.
     */
    override fun isValidEvStep(evStep: Int): Boolean =
        evStep > 0 &&
        cameraController.settings.exposureCompensation - (shotCount - 1) / 2 * evStep >= cameraController.capabilities.exposureCompensationMin &&
        cameraController.settings.exposureCompensation + (shotCount - 1) / 2 * evStep <= cameraController.capabilities.exposureCompensationMax

    /**
     * Both setters refresh the indicator text and re-clamp the centre, because both values change
     * the width of the bracket.
     */
    override fun setShotCount(shots: Int) {
        shotCount = shots
        updateIndicatorTexts()
        validateBracketingRange()
    }

    override fun setEvStep(evStep: Int) {
        this.evStep = evStep
        updateIndicatorTexts()
        validateBracketingRange()
    }

    /**
     * Burst capture needs a BurstCamera and support for exposure mode 5, the mode the burst path
     * sets on each frame.
     */
    private fun supportsBracketingMode(): Boolean {
        return cameraController.camera is BurstCamera &&
               cameraController.capabilities.isExposureModeSupported(5)
    }

    /**
     * Mode 0 is treated as auto; any other mode lets the one-at-a-time path change exposure time
     * instead of compensation.
     */
    private fun isAutoExposureMode(): Boolean {
        return cameraController.settings.exposureMode == 0
    }

    /**
     * Both paths call saveBaseExposure first, so compensationSteps and the base values match the
     * current settings before any frame is taken.
     */
    override fun startCapture() {
        if (supportsBracketingMode()) {
            saveBaseExposure()
            bracketingActive = true
            totalBurstShots = compensationSteps.size

            completedBurstShots.set(totalBurstShots)

            startBracketingSequence()
        } else {
            // The one-at-a-time path hides the shutter and menu controls until the last frame is
            // saved or a capture fails.
            disableShutterControls()
            saveBaseExposure()
            bracketingActive = false

            // The first step is applied before the first capture; each later step is applied after
            // the previous JPEG is saved.
            applyNextCompensation()
            if (pauseBetweenShots) {
                cameraView.postDelayed({ startBracketingCapture() }, pauseDurationMs)
            } else {
                startBracketingCapture()
            }
        }
    }

    /**
     * Removes what setup added and stores the shot count and step for the next session.
     */
    override fun stopCapture() {
        removeIndicators()
        removePictureSizeListener()

        PreferenceBinder.unbind(this)

        saveBracketingState()
    }

    /**
     * Injection must come first because every following call uses injected fields. Loading prefs
     * goes through the setters, so the indicator text and the range check run as part of it.
     */
    override fun setup(args: Injector) {
        inject(this, args)
        PreferenceBinder.bind(cameraView.context, this)

        addIndicator()
        loadBracketingPrefs()
        validateBracketingRange()
        listenPictureSizeChanges()

        showTapPrompt()
    }

    /**
     * Reapplies the picture size whenever the settings report a pictureSize change; the notify
     * right after registering applies the current size once at setup.
     */
    private fun listenPictureSizeChanges() {
        val listener = OnPropertyChangedListener { _, property ->
            if ("pictureSize" == property) {
                cameraController.setPictureSize(cameraController.settings?.pictureSize)
            }
        }
        pictureSizeChangeListener = listener
        val settings = cameraController.settings as CameraSettings
        settings.addOnPropertyChangedListener(listener)
        settings.notifyPropertyChanged("pictureSize")
    }

    /**
     * Unregisters only when settings exist, and skips the call if no listener was stored.
     */
    private fun removePictureSizeListener() {
        val settings = cameraController.settings
        if (settings != null) {
            val observable = settings as CameraSettings
            pictureSizeChangeListener?.let { listener ->
                observable.removeOnPropertyChangedListener(listener)
            }
        }
    }

    /**
     * Runs when the camera reports the shutter. It plays the sound and animation, then logs
     * analytics; in the burst path it also clears isTakingPicture, because no per-frame step
     * follows.
     */
    private val onShutterDone = ShutterListener {
        playShutterAnimation()

        if (bracketingActive) {
            cameraController.isTakingPicture = false
            AnalyticsLogger.setUserBooleanProperty(activity, "used_bracketing", true)

            // One photo_taken event per frame in the burst, e.g. five events for a five-shot
            // bracket.
            for (i in 0 until completedBurstShots.get()) {
                AnalyticsLogger.logEvent(activity, "photo_taken", null)
            }
        } else {
            AnalyticsLogger.logEvent(activity, "photo_taken", null)
        }
    }

    /**
     * Each JPEG is saved on the executor, so the camera callback returns at once.
     */
    private val onJpegDataReady = ImageSink { buffer: InputStream, timestamp: Long, mime: String, _: ICamera ->
        jpegSaveExecutor.execute { saveJpegOnWorker(buffer, timestamp, mime) }
    }

    /**
     * RAW frames are saved the same way but never advance the sequence; only the JPEG path does.
     */
    private val onRawDataReady = ImageSink { buffer: InputStream, timestamp: Long, mime: String, _: ICamera ->
        jpegSaveExecutor.execute { saveRawOnWorker(buffer, timestamp, mime) }
    }

    private fun saveJpegOnWorker(buffer: InputStream, timestamp: Long, mime: String) {
        val mediaItem = MediaItem().apply {
            stream = buffer
            setDuration(timestamp)
            setPath(mime)
            setTitle(fileNameController.getNewFileName2(mime))
        }

        // The job is posted once the storage service is ready, which may happen after this method
        // returns.
        componentManager.storageServiceHolder.callWhenReady {
            it.postJob2(mediaItem)
        }

        // Handle shot progression back on the main thread
        UiThread.post {
            // Settings and scheduling are changed only on the UI thread; in the burst path this
            // block does nothing.
            if (!bracketingActive) {
                if (!isBracketingDone()) {
                    applyNextCompensation()
                    scheduleNextShot()
                } else {
                    // After the last frame, the base exposure is restored and the controls are
                    // shown again.
                    restoreExposure()
                    cameraController.isTakingPicture = false
                    enableShutterControls()
                }
            }
            // Burst mode completion is handled by onShutterDone callback
        }
    }

    private fun saveRawOnWorker(buffer: InputStream, timestamp: Long, mime: String) {
        val storageData = StorageJobData().apply {
            stream = buffer
            setDuration(timestamp)
            setPath(mime)
            setTitle(fileNameController.getNewFileName2(mime))
        }

        componentManager.storageServiceHolder.callWhenReady {
            it.postJob2(storageData)
        }
    }

    private fun playShutterAnimation() {
        cameraSoundController.playSound("shutter")

        val overlay = getOverlay(cameraView.overlayView, ShutterAnimationOverlay::class)
        overlay.startShutterAnimation()
    }

    private fun updateIndicatorTexts() {
        indicatorShadeController.updateIndicator(getIndicatorInfo())
    }

    /**
     * Copies the current settings once per compensation value and sends all the copies as one
     * burst request.
     */
    private fun startBracketingSequence() {
        val parametersList = mutableListOf<CameraParameters2>()

        for (stepIndex in compensationSteps) {
            val bracketSettings = CameraSettings.copy((cameraController.settings as CameraSettings))

            // ISO and time are set only when both base values are known; otherwise the copy is
            // used unchanged.
            if (baseExposureTime > 0 && baseIso > 0) {
                val targetExposure: Long = (baseExposureTime.toDouble() *
                        2.0.pow((stepIndex * getExposureCompensationStep()).toDouble())).toLong()
                // The target time follows base × 2^(value × step); e.g. base 10_000_000 ns, value
                // -3 and step 1/3 give 2^-1, so 5_000_000 ns, paired with the base ISO.
                val baseIsoExposure = IsoExposure(targetExposure, baseIso)

                // Longest supported time, converted from seconds to nanoseconds. The search is
                // capped at the smaller of this and 100_000_000 ns, and ISO at the smaller of
                // isoMax and 1600.
                val maxSupportedExposure = (cameraController.capabilities.supportedExposureValues.getLongest().seconds * 1_000_000_000L).toLong()
                val desiredIsoExposure = findNearestIsoExposure(
                    baseIsoExposure,
                    min(100_000_000L, maxSupportedExposure),
                    min(1600, cameraController.capabilities.isoMax)
                )

                // Mode 5 is the same mode that supportsBracketingMode checks for.
                bracketSettings.setExposureMode(5)
                bracketSettings.setIso(desiredIsoExposure.iso)
                bracketSettings.setExposureTime(desiredIsoExposure.exposureTime)

                Log.e("ExposureBracketingCamer", "Bracket EV:$stepIndex: iso=${desiredIsoExposure.iso} exp=${desiredIsoExposure.exposureTime}")
            }

            parametersList.add(bracketSettings.cameraParameterInterface.device)
        }

        val captureArgs = BurstCaptureArgs(
            onShutterDone, onRawDataReady, onJpegDataReady, *parametersList.toTypedArray()
        )
        // Errors are only logged; a false return from burstCapture is what clears isTakingPicture.
        captureArgs.setErrorCallback { logSequenceError(it) }

        val success = CameraUtils.burstCapture(cameraController.camera, captureArgs)
        if (!success) cameraController.isTakingPicture = false
    }

    /**
     * Takes one frame with the current settings; if the request fails, the sequence ends at once
     * and exposure and controls are restored.
     */
    private fun startBracketingCapture() {
        val args = CaptureArgs(
            onShutterDone,
            onRawDataReady,
            onJpegDataReady
        )
        args.setErrorCallback { logPreCaptureError(it) }

        val success = CameraUtils.takePicture(cameraController.camera, args)
        if (!success) {
            restoreExposure()
            cameraController.isTakingPicture = false
            enableShutterControls()
        }
    }

    private fun removeIndicators() {
        indicatorShadeController.removeIndicator("exposureBracketing")
        indicatorShadeController.removeIndicator("exposureBracketingSummary")
        indicatorShadeController.removeListener(this)
    }

    private fun addIndicator() {
        indicatorShadeController.addListener(this)

        val iconBuilder = IndicatorIconBuilder()
        with(iconBuilder) {
            setIconResId(R.drawable.ic_exposure_bracketing)
            setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL)
            setId("exposureBracketing")
            setClickable(true)
            setContentDescription(activity.getString(R.string.accessibility_bracketing_indicator))
        }

        indicatorShadeController.addIndicator(iconBuilder)
    }

    /**
     * The default step is the number of compensation units in one EV, capped at compensationMax;
     * e.g. a step of 0.5 gives ceil(2.0) = 2. A stored value is then clamped to
     * 1..compensationMax.
     */
    private fun loadBracketingPrefs() {
        setShotCount(PrefUtils.getIntPref(activity, "stateBracketingNumShots", 3))

        val exposureCompensationStep = cameraController.capabilities.exposureCompensationStep

        val defaultStopsPerEv = ceil(1.0 / exposureCompensationStep).toInt()
        val maxStopsPerEv = cameraController.capabilities.exposureCompensationMax

        val defaultEvStep = min(defaultStopsPerEv, maxStopsPerEv)

        var stopIndex = PrefUtils.getIntPref(activity, "stateBracketingStopIndex", defaultEvStep)

        if (stopIndex > cameraController.capabilities.exposureCompensationMax) {
            stopIndex = cameraController.capabilities.exposureCompensationMax
        }
        if (stopIndex < 1) {
            stopIndex = 1
        }

        setEvStep(stopIndex)
    }

    private fun saveBracketingState() {
        PrefUtils.putIntPref(activity, "stateBracketingNumShots", shotCount)
        PrefUtils.putIntPref(activity, "stateBracketingStopIndex", evStep)
    }

    /**
     * Either indicator opens the controls sheet, because the id is not checked.
     */
    override fun onIndicatorClick(id: String) {
        showControlsDialog()
    }

    private fun showControlsDialog() {
        val bottomSheet = ExposureBracketingControls.create(this)
        bottomSheet.show(activity.supportFragmentManager)
    }

    /**
     * Shows the prompt only once; the flag is stored before the prompt is shown.
     */
    private fun showTapPrompt() {
        if (!PrefUtils.getBoolPref(activity, "tap_prompt_bracketing", false)) {
            PrefUtils.putBoolPref(activity, "tap_prompt_bracketing", true)

            MaterialTapTargetPrompt.Builder(
                activity,
                R.style.MaterialTapTargetPrompt_Bracketing
            )
                .show()
        }
    }

    /**
     * If the current compensation pushes the bracket past the range, posts the clamped value to
     * the exposure controller on the UI thread; if that controller is null, nothing happens.
     */
    fun validateBracketingRange() {
        val current = getExposureCompensation()
        val validated = getValidEvValue(current)

        if (validated != current) {
            UiThread.post { componentManager.exposureController?.applyAdjuster { validated } }
        }
    }

    /**
     * Clamps the centre so that centre ± half × evStep fits; e.g. range -6..6, 3 shots and evStep
     * 3: value 5 gives 8 > 6, so the result is 6 - 3 = 3. If the bracket is wider than the range,
     * the first branch applies.
     */
    private fun getValidEvValue(value: Int): Int {
        var result = value

        result = when {
            result - (shotCount - 1) / 2 * evStep < getExposureCompensationMin() -> {
                getExposureCompensationMin() + (shotCount - 1) / 2 * evStep
            }
            result + (shotCount - 1) / 2 * evStep > getExposureCompensationMax() -> {
                getExposureCompensationMax() - (shotCount - 1) / 2 * evStep
            }
            else -> {
                result
            }
        }

        return result
    }

    private fun disableShutterControls() {
        cameraController.isMenuButtonVisible = false
        cameraController.isSecondaryControlVisible = false
        cameraController.isPrimaryControlVisible = false
        cameraController.isShutterButtonVisible = false
    }

    /**
     * Refocuses before the next frame unless autofocus is locked or focus mode is 6; the capture
     * follows whether or not focusing succeeded.
     */
    private fun refocusThenCapture() {
        if (!cameraController.settings.isAutoFocusLocked &&
            cameraController.settings.focusMode != 6) {
            componentManager.focusController.startAutoFocus { onAutoFocusDone(it) }
        } else {
            // Focus cannot be changed, so take the next shot right away
            startBracketingCapture()
        }
    }

    private fun onAutoFocusDone(success: Boolean) {
        startBracketingCapture()
    }

    /**
     * Applies compensationSteps[shotIndex], then advances the index. With manual exposure and a
     * known base time it sets a derived exposure time; otherwise it sets the compensation value
     * itself. Once every step is used, it does nothing.
     */
    private fun applyNextCompensation() {
        if (shotIndex < compensationSteps.size) {
            if (!isAutoExposureMode() && baseExposureTime > 0) {
                val newExposureTime = exposureTimeForStep(compensationSteps[shotIndex], baseExposureTime)
                cameraController.settings.setExposureTime(newExposureTime)
            } else {
                cameraController.settings.setExposureCompensation(
                    compensationSteps[shotIndex],
                    false
                )
            }
            shotIndex++
        }
    }

    private fun isBracketingDone(): Boolean = shotIndex >= compensationSteps.size

    /**
     * Uses the same mode test as applyNextCompensation, so the restore matches how the steps were
     * applied.
     */
    private fun restoreExposure() {
        if (!isAutoExposureMode() && baseExposureTime > 0) {
            cameraController.settings.exposureTime = baseExposureTime
        } else {
            cameraController.settings.setExposureCompensation(savedExposureCompensation, false)
        }
        AnalyticsLogger.setUserBooleanProperty(activity, "used_bracketing", true)
    }

    /**
     * Live exposure time and ISO are used when positive; otherwise the configured values are used.
     */
    private fun saveBaseExposure() {
        compensationSteps = computeCompensationSteps()
        shotIndex = 0

        savedExposureCompensation = cameraController.settings.exposureCompensation

        baseExposureTime = if (cameraController.liveExposureTime > 0) cameraController.liveExposureTime
            else cameraController.exposureTime

        baseIso = if (cameraController.liveIso > 0) cameraController.liveIso
            else cameraController.iso
    }

    /**
     * Values run from centre - half × evStep to centre + half × evStep in evStep increments; e.g.
     * centre 1, 3 shots and evStep 2 give [-1, 1, 3]. This relies on an odd count and a positive
     * step, the cases isValidShotCount and isValidEvStep accept.
     */
    private fun computeCompensationSteps(): IntArray {
        val steps = IntArray(getShotCount())
        var value = cameraController.settings.exposureCompensation - (getShotCount() - 1) / 2 * getEvStep()
        var index = 0
        while (value <= cameraController.settings.exposureCompensation + (getShotCount() - 1) / 2 * getEvStep()) {
            steps[index] = value
            index++
            value += getEvStep()
        }
        return steps
    }

    /**
     * Even without a pause, the next frame is posted rather than started directly, so the current
     * UI callback finishes first.
     */
    private fun scheduleNextShot() {
        if (pauseBetweenShots) {
            cameraView.postDelayed({ continueBracketing() }, pauseDurationMs)
        } else {
            cameraView.post { continueBracketing() }
        }
    }

    private fun continueBracketing() {
        if (refocusBetweenShots) {
            refocusThenCapture()
        } else {
            startBracketingCapture()
        }
    }

    /**
     * Checks every supported ISO and time pair under the caps, comparing the product time × ISO
     * with the target's product.
     */
    private fun findNearestIsoExposure(
        isoExposure: IsoExposure,
        maxExposureTime: Long,
        maxIso: Int
    ): IsoExposure {
        val supportedIso = cameraController.capabilities.supportedIsoValues
        val supportedExposureTimes = cameraController.capabilities.supportedExposureTimes

        // Exposure is compared as time × ISO; e.g. 5_000_000 ns at ISO 100 gives 500_000_000.
        val targetExposure = isoExposure.exposureTime * isoExposure.iso
        val candidates = mutableListOf<ExposureCandidate>()

        for (iso in supportedIso) {
            if (iso.toInt() <= maxIso) {
                for (exposureTime in supportedExposureTimes) {
                    if (exposureTime <= maxExposureTime) {
                        val currentExposure = exposureTime * iso
                        val difference = abs(currentExposure - targetExposure)

                        candidates.add(
                            ExposureCandidate(
                                exposureTime,
                                iso,
                                difference
                            )
                        )
                    }
                }
            }
        }

        // Prefers the lowest ISO whose product is within 25% of the target; e.g. for a target of
        // 500_000_000, 4_000_000 ns at ISO 100 passes (difference 100_000_000 < 125_000_000).
        // Failing that, it takes the smallest difference, and a stable sort keeps the lower ISO
        // first on ties. With no candidates, first() throws NoSuchElementException.
        val selectedCandidate = candidates
            .sortedWith(SecondaryKeyComparator())
            .firstOrNull { abs(it.exposureDifference) < (targetExposure * 0.25).toLong() }
            ?: candidates
                .sortedWith(TertiaryKeyComparator())
                .sortedWith(AbsoluteDifferenceComparator())
                .first()

        return IsoExposure(selectedCandidate.exposureTime, selectedCandidate.iso)
    }

    /**
     * Time for one manual step, base × 2^(step × compensation step); positive steps round up to a
     * supported time, and others round down.
     */
    private fun exposureTimeForStep(step: Int, baseExposureTime: Long): ExposureTime {
        val newExposure = (baseExposureTime.toDouble() *
                2.0.pow((step * getExposureCompensationStep()).toDouble())).toLong()

        return findExposureTime(newExposure, shouldRound = step > 0)
    }

    /**
     * Below the shortest supported time it returns the shortest, and above every entry it returns
     * the longest. Otherwise it returns the first entry in index order at or above the target, or
     * the entry before it when rounding down and the match is not exact.
     */
    private fun findExposureTime(maxExposureTime: Long, shouldRound: Boolean): ExposureTime {
        if (maxExposureTime < cameraController.capabilities.supportedExposureValues.getShortest().seconds * 1_000_000_000L) {
            return cameraController.capabilities.supportedExposureValues.getShortest()
        }

        for (i in 0 until cameraController.capabilities.supportedExposureValues.length()) {
            if (cameraController.capabilities.supportedExposureValues.getExposureTime(i).seconds * 1_000_000_000L >= maxExposureTime) {
                return if (shouldRound ||
                    cameraController.capabilities.supportedExposureValues.getExposureTime(i).seconds * 1_000_000_000L <= maxExposureTime) {
                    cameraController.capabilities.supportedExposureValues.getExposureTime(i)
                } else {
                    cameraController.capabilities.supportedExposureValues.getExposureTime(i - 1)
                }
            }
        }

        return cameraController.capabilities.supportedExposureValues.getLongest()
    }

    /**
     * The summary text receives the shot count and the step in EV, e.g. evStep 3 × step 0.5 = 1.5.
     */
    private fun getIndicatorInfo() = IndicatorTextBuilder().apply {
        setText(activity.getString(R.string.bracketing_indicator_text, shotCount, evStep * getExposureCompensationStep()))
        setCategory(Indicator.CATEGORY_CAMERA_MODE_CONTROL)
        setId("exposureBracketingSummary")
        setClickable(true)
    }


    private fun enableShutterControls() {
        cameraController.isMenuButtonVisible = true
        cameraController.isSecondaryControlVisible = true
        cameraController.isPrimaryControlVisible = true
        cameraController.isShutterButtonVisible = true
    }

    /**
     * Pause and duration are read by startCapture and scheduleNextShot, and refocus by
     * continueBracketing, so a change applies from the next frame.
     */
    @BindPref("p_brk_pause")
    fun updatePreferenceBrkPauseBetweenShots(pause: Boolean) {
        pauseBetweenShots = pause
    }

    /**
     * The value arrives as a string; a non-numeric value makes toLong throw NumberFormatException.
     */
    @BindPref("p_brk_pause_duration")
    fun updatePreferenceBrkPauseDuration(value: String) {
        pauseDurationMs = value.toLong()
    }

    @BindPref("p_brk_refocus")
    fun updatePreferenceBrkRefocusBetweenShots(refocus: Boolean) {
        refocusBetweenShots = refocus
    }

    /**
     * Orders candidates by ascending ISO; used when searching for the first candidate within 25%.
     */
    private class SecondaryKeyComparator : Comparator<ExposureCandidate> {
        override fun compare(a: ExposureCandidate, b: ExposureCandidate): Int {
            return compareValues(a.iso, b.iso)
        }
    }

    /**
     * Also orders by ascending ISO; it runs before the difference sort so that ties keep the lower
     * ISO first.
     */
    private class TertiaryKeyComparator : Comparator<ExposureCandidate> {
        override fun compare(a: ExposureCandidate, b: ExposureCandidate): Int {
            return compareValues(a.iso, b.iso)
        }
    }

    /**
     * Orders by absolute exposure difference, smallest first.
     */
    private class AbsoluteDifferenceComparator : Comparator<ExposureCandidate> {
        override fun compare(a: ExposureCandidate, b: ExposureCandidate): Int {
            return compareValues(abs(a.exposureDifference), abs(b.exposureDifference))
        }
    }

    /**
     * Capture error callbacks only report the exception through AnalyticsLogger.
     */
    companion object {
        private fun logSequenceError(throwable: Throwable) {
            AnalyticsLogger.logException(throwable)
        }
        private fun logPreCaptureError(throwable: Throwable) {
            AnalyticsLogger.logException(throwable)
        }
    }
}
