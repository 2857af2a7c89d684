/*
 * Exposure bracketing controls: two pickers, one for the shot count and one for the EV step, plus
 * a stops display, all backed by a BracketingInterface that create supplies before the view is
 * built. setupControls binds the views, builds each picker's options by asking the interface which
 * values are valid, selects the current settings and registers this fragment as the listener for
 * both pickers. A change in either picker is written to the interface, the other picker's options
 * are rebuilt and the display is redrawn. Each picker holds a position into parallel label and
 * value arrays, not the setting itself.
 */
package com.evbeto.android.camera.modes.exposurebracketing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bracketing.BracketingInterface
import butterknife.BindView
import butterknife.ButterKnife
import com.evbeto.android.camera.lite.R
import com.shawnlin.numberpicker.NumberPicker
import de.dalrinia.android.commonui.layouts.AutoOrientationFrameLayout
import de.dalrinia.android.commonui.views.StopsDisplay
import fragments.ControlsFragment
import java.util.Locale

class ExposureBracketingControls : ControlsFragment(), NumberPicker.OnValueChangeListener {

    @BindView(R.id.listPhotoNumber)
    lateinit var listPhotoNumber: NumberPicker

    @BindView(R.id.listStopIndex)
    lateinit var listStopIndex: NumberPicker

    @BindView(R.id.bracketingStopsDisplay)
    lateinit var bracketingStopsDisplay: StopsDisplay

    /**
     * Parallel arrays: picker position i shows photoNumberLabels[i] and stands for
     * photoNumberValues[i], and the stop index arrays pair up the same way.
     */
    private var photoNumberValues = IntArray(0)
    private var photoNumberLabels = emptyArray<String>()
    private var stopIndexValues = IntArray(0)
    private var stopIndexLabels = emptyArray<String>()

    /**
     * Assigned only in create, and setupControls reads it at once, so the fragment must be made
     * through create.
     */
    private lateinit var bracketingInterface: BracketingInterface

    /**
     * Returns the position of the given photo number in the options, or 0 if it isn't there.
     *
     * @return the index of the photo number
     */
    private fun indexOfPhotoNumber(photoNumber: Int): Int {
        for (i in photoNumberValues.indices) {
            if (photoNumberValues[i] == photoNumber) {
                return i
            }
        }
        return 0
    }

    /**
     * Updates the number of photos options arrays
     */
    private fun updatePhotoNumberOptions() {
        val groupValues2: MutableList<String> = ArrayList()
        val values: MutableList<Int> = ArrayList()
        // Candidates are the odd counts 3, 5, 7 and 9, and only those the interface accepts are
        // kept; if only 3 and 5 are valid, the labels are "3", "5" and the values are [3, 5].
        var i = 3
        while (i <= 9) {
            if (bracketingInterface.isValidShotCount(i)) {
                groupValues2.add(i.toString())
                values.add(i)
            }
            i += 2
        }
        photoNumberLabels = groupValues2.toTypedArray()
        photoNumberValues = values.toIntArray()
    }

    /**
     * Updates the number of photos UI.
     */
    private fun updatePhotoNumberPicker() {
        updatePhotoNumberOptions()

        listPhotoNumber.setMinValue(0)
        val maxValue = photoNumberLabels.size - 1
        // The current position is clamped first so it stays within the new, possibly shorter,
        // option list.
        if (listPhotoNumber.getValue() > maxValue) {
            listPhotoNumber.setValue(maxValue)
        }
        // The order depends on the direction of change. When the range grows, the labels are set
        // before the max, and when it shrinks, the max is lowered before the shorter labels are
        // set, so the displayed array covers the range at every step.
        if (maxValue > listPhotoNumber.getMaxValue()) {
            listPhotoNumber.setDisplayedValues(photoNumberLabels)
            listPhotoNumber.setMaxValue(maxValue)
        } else {
            listPhotoNumber.setMaxValue(maxValue)
            listPhotoNumber.setDisplayedValues(photoNumberLabels)
        }
        listPhotoNumber.setWrapSelectorWheel(false)
    }

    /**
     * Updates the stop index options array
     */
    private fun updateStopIndexOptions() {
        val groupValues2: MutableList<String> = java.util.ArrayList()
        val values: MutableList<Int> = java.util.ArrayList()
        // Options reach at most 2 EV: with a 0.5 EV step, 2 / 0.5 gives 4, so indices 1 to 4 are
        // tried and labelled like "0.5 EV" through "2.0 EV" in the default locale's number format.
        val maxStopNumber =
            (2f / bracketingInterface.getExposureCompensationStep()).toInt()
        for (i in 1..maxStopNumber) {
            if (bracketingInterface.isValidEvStep(i)) {
                groupValues2.add(
                    String.format(
                        Locale.getDefault(),
                        "%.1f EV",
                        i * bracketingInterface.getExposureCompensationStep()
                    )
                )
                values.add(i)
            }
        }
        stopIndexLabels = groupValues2.toTypedArray()
        stopIndexValues = values.toIntArray()
    }

    /**
     * Updates the stop index picker;
     */
    private fun updateStopIndexPicker() {
        updateStopIndexOptions()

        listStopIndex.setMinValue(0)
        val maxValue = stopIndexLabels.size - 1
        // Same clamp-then-resize sequence as the photo number picker, applied to the EV step
        // options.
        if (listStopIndex.getValue() > maxValue) {
            listStopIndex.setValue(maxValue)
        }
        if (maxValue > listStopIndex.getMaxValue()) {
            listStopIndex.setDisplayedValues(stopIndexLabels)
            listStopIndex.setMaxValue(maxValue)
        } else {
            listStopIndex.setMaxValue(maxValue)
            listStopIndex.setDisplayedValues(stopIndexLabels)
        }
        listStopIndex.setWrapSelectorWheel(false)
        listStopIndex.postInvalidate()
    }

    /**
     * Updates the stops display after a value changes.
     */
    private fun updateStopsDisplay() {
        // Reads the settings back from the interface rather than from the pickers, so the display
        // shows what the interface actually holds.
        bracketingStopsDisplay.setBracketingNumShots(bracketingInterface.getShotCount())
        bracketingStopsDisplay.setBracketingStopIndex(bracketingInterface.getEvStep())
        bracketingStopsDisplay.redraw()
    }

    /**
     * Sets up the controls in this view
     */
    private fun setupControls(view: View) {
        ButterKnife.bind(this, view)
        updatePhotoNumberPicker()
        // The stored shot count is mapped back to its picker position, and a count missing from
        // the options falls to position 0.
        listPhotoNumber.setValue(indexOfPhotoNumber(bracketingInterface.getShotCount()))
        listPhotoNumber.setOnValueChangedListener(this)
        updateStopIndexPicker()
        // The position is set as the EV step minus one, so step 2 selects position 1.
        listStopIndex.setValue(bracketingInterface.getEvStep() - 1)
        listStopIndex.setOnValueChangedListener(this)
        // The range, step and compensation are only set up here, while updateStopsDisplay
        // refreshes just the shot count and the EV step.
        bracketingStopsDisplay.setMinStopIndex(bracketingInterface.getExposureCompensationMin())
        bracketingStopsDisplay.setMaxStopIndex(bracketingInterface.getExposureCompensationMax())
        bracketingStopsDisplay.setStep(bracketingInterface.getExposureCompensationStep())
        bracketingStopsDisplay.setExposureCompensationIndex(bracketingInterface.getExposureCompensation())
        bracketingStopsDisplay.setCompactDisplay(true)
        updateStopsDisplay()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val controlsLayout =
            inflater.inflate(R.layout.mode_bracketing_settings_layout, container, true) as AutoOrientationFrameLayout

        // Setup the view after creation
        setupControls(controlsLayout)

        // Listen to updates in the layout and refresh the controls.
        controlsLayout.setLayoutUpdatedListener { setupControls(it) }
        return controlsLayout
    }

    /**
     * After each change the other picker's options are rebuilt, because isValidShotCount and
     * isValidEvStep are queried again against the new setting.
     */
    override fun onValueChange(picker: NumberPicker, oldValue: Int, newValue: Int) {
        // Both pickers share this listener, so the view id tells which one changed.
        when (picker.getId()) {
            R.id.listPhotoNumber -> {
                // newValue is a picker position, turned into a shot count through
                // photoNumberValues.
                bracketingInterface.setShotCount(photoNumberValues[newValue])
                updateStopIndexPicker()
                updateStopsDisplay()
            }
            R.id.listStopIndex -> {
                // Setting the EV step can change which shot counts are valid, so the photo number
                // picker is rebuilt next.
                bracketingInterface.setEvStep(stopIndexValues[newValue])
                updatePhotoNumberPicker()
                updateStopsDisplay()
            }
        }
    }

    companion object {
        /**
         * The only place bracketingInterface is assigned; it stores the interface on a new
         * instance before any view creation can use it.
         */
        fun create(bracketingInterface: BracketingInterface): ExposureBracketingControls {
            val controls = ExposureBracketingControls()
            controls.bracketingInterface = bracketingInterface
            return controls
        }
    }
}
