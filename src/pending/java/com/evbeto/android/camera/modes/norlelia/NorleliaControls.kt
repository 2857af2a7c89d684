/*
 * Lets the user plan an interval shooting run from linked values: seconds between shots, total
 * shots, shooting duration, and playback time at a frame rate. A shared NorleliaState holds these
 * values. The selected mode decides which of them are inputs, and recalculateValues derives the
 * rest, then writes the interval and shot count back to the NorleliaCallbacks passed to create.
 * Views are bound on inflation and again on every layout update, and each bind reloads the state
 * from the callbacks and stored preferences. The spinner, J and q report user choices, and for the
 * cases they handle they end in a recalculation.
 */
package com.evbeto.android.camera.modes.norlelia

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnItemSelected
import butterknife.Unbinder

import com.evbeto.android.camera.utils.TimeUtils
import com.evbeto.android.camera.lite.R
import com.evbeto.android.camera.fragments.BaseModeFragment
import com.evbeto.android.cameraengine.utils.PreferenceUtils

import de.dalrinia.android.commonui.layouts.AutoOrientationFrameLayout
import de.dalrinia.android.commonui.layouts.LayoutUpdatedListener

import java.math.BigDecimal
import java.math.BigInteger

class NorleliaControls : BaseModeFragment(),
    com.codetroopers.betterpickers.hmspicker.b.c,
    com.codetroopers.betterpickers.numberpicker.b.c,
    DialogInterface.OnDismissListener {
    /**
     * Assigned by ButterKnife in bindViews; reading it before the first bind throws.
     */
    @BindView(R.id.sNorleliaMode)
    lateinit var sNorleliaMode: Spinner
    /**
     * This state outlives view rebinds and is shared with NorleliaViewBinder on every bind.
     */
    private val norleliaState: NorleliaState = NorleliaState()
    private lateinit var norleliaInterface: NorleliaCallbacks
    /**
     * Holds the current ButterKnife binding so it can be released before a rebind or when the view
     * is destroyed.
     */
    private var unbinder: Unbinder? = null

    // Setup all necessary elements to start working
    private fun setupControls() {
        // Each call resets the state from the callbacks and preferences, so values derived before
        // a rebind are rebuilt rather than kept.
        norleliaState.pictureSize = norleliaInterface!!.pictureSize

        // Norlelia mode spinner
        val modeAdapter: ArrayAdapter<*> = ArrayAdapter<Any?>(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            requireContext().resources.getTextArray(R.array.norlelia_modes)
        )
        sNorleliaMode!!.adapter = modeAdapter

        // Seconds between shots
        norleliaState!!.secondsBetweenShots = norleliaInterface!!.secondsBetweenShots

        // Total number of shots
        norleliaState!!.totalShots = norleliaInterface!!.totalShots

        // Set default shooting duration
        norleliaState!!.shootingDuration =
            norleliaState!!.secondsBetweenShots * norleliaState!!.totalShots

        // Set the default playback time
        norleliaState!!.fps = PreferenceUtils.getFloat(
            activity,
            "state_norlelia_fps",
            30f
        )
        // Integer shots divided by a float rate, then truncated: 300 shots at 30 fps give 10
        // seconds, while 299 shots give 9.
        norleliaState!!.playbackTime =
            (norleliaState!!.totalShots / norleliaState!!.fps).toInt()

        // Set default mode
        setMode(
            PreferenceUtils.getInt(
                activity,
                "state_norlelia_mode",
                0
            )
        )
        // Shows in the spinner the mode that setMode has just applied and stored.
        sNorleliaMode!!.setSelection(norleliaState!!.mode)
    }

    // Depending on the mode, recalculate the values that are not set from user input
    private fun recalculateValues() {
        // Recalculate values
        when (norleliaState!!.mode) {
            // Mode 0 takes the interval and shot count as inputs. For example, 5 s times 300 shots
            // gives 1500 s of shooting, and 300 shots at 30 fps give 10 s of playback.
            0 -> {
                norleliaState!!.shootingDuration =
                    norleliaState!!.secondsBetweenShots * norleliaState!!.totalShots
                norleliaState!!.playbackTime =
                    (norleliaState!!.totalShots / norleliaState!!.fps).toInt()
            }
            // Mode 1 takes the interval and duration as inputs. Integer division turns 1000 s at 3
            // s into 333 shots and 11 s of playback, and a zero interval yields 0 shots instead of
            // dividing by zero.
            1 -> {
                norleliaState!!.totalShots = when {
                    norleliaState!!.secondsBetweenShots > 0 -> norleliaState!!.shootingDuration / norleliaState!!.secondsBetweenShots
                    else -> 0
                }
                norleliaState!!.playbackTime =
                    (norleliaState!!.totalShots / norleliaState!!.fps).toInt()
            }
            // Mode 2 takes the interval and playback time as inputs: 10 s at 30 fps gives 300
            // shots, which at a 5 s interval take 1500 s.
            2 -> {
                norleliaState!!.totalShots =
                    (norleliaState!!.playbackTime * norleliaState!!.fps).toInt()
                norleliaState!!.shootingDuration =
                    norleliaState!!.secondsBetweenShots * norleliaState!!.totalShots
            }
            // Mode 3 takes the playback time and duration as inputs: 10 s at 30 fps gives 300
            // shots, and 1000 s divided by 300 truncates to a 3 s interval. Zero shots give a zero
            // interval.
            3 -> {
                norleliaState!!.totalShots =
                    (norleliaState!!.playbackTime * norleliaState!!.fps).toInt()
                norleliaState!!.secondsBetweenShots = when {
                    norleliaState!!.totalShots > 0 -> norleliaState!!.shootingDuration / norleliaState!!.totalShots
                    else -> 0
                }
            }
            // Mode 4 takes the shot count and duration as inputs, and the interval is truncated
            // the same way as in mode 3. A mode outside 0 to 4 matches no branch and only pushes
            // the current values.
            4 -> {
                norleliaState!!.secondsBetweenShots = when {
                    norleliaState!!.totalShots > 0 -> norleliaState!!.shootingDuration / norleliaState!!.totalShots
                    else -> 0
                }
                norleliaState!!.playbackTime =
                    (norleliaState!!.totalShots / norleliaState!!.fps).toInt()
            }
        }

        // Update mode values
        norleliaInterface!!.secondsBetweenShots =
            norleliaState.secondsBetweenShots
        // This line and the one above send only the interval and shot count to the callbacks.
        // Duration and playback time exist only in norleliaState and are rebuilt on each bind.
        norleliaInterface!!.totalShots = norleliaState!!.totalShots
    }

    // Sets the mode, recalculates the values and stores the mode
    private fun setMode(mode: Int) {
        // The mode is set before recalculating because recalculateValues branches on it. It is
        // stored last, so the next setupControls reads it back.
        norleliaState!!.mode = mode
        recalculateValues()

        // Store preference
        PreferenceUtils.putInt(activity, "state_norlelia_mode", mode)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view must be an AutoOrientationFrameLayout, or the cast throws.
        val layout = inflater.inflate(
            R.layout.mode_norlelia_settings_layout,
            container,
            false
        ) as AutoOrientationFrameLayout
        // Binding right away means setupControls has run before the view is returned.
        bindViews(layout)
        // Each reported layout update binds the view passed to the listener again and reruns
        // setupControls on it.
        layout.setLayoutUpdatedListener(object : LayoutUpdatedListener {
            override fun onLayoutUpdated(v: AutoOrientationFrameLayout) {
                bindViews(v)
            }
        })
        return layout
    }

    private fun bindViews(view: View) {
        // Bind my custom bindable views
        NorleliaViewBinder(view, norleliaState)
        // Releasing the previous binding first leaves only one ButterKnife binding alive, the one
        // for the current view.
        unbinder?.unbind()
        unbinder = ButterKnife.bind(this, view)

        // Set up the controls to start working
        setupControls()
    }

    // Handle NumberPicker response
    override fun J(
        reference: Int,
        number: BigInteger,
        decimal: Double,
        isNegative: Boolean,
        fullNumber: BigDecimal
    ) {
        // Reference 0 sets the interval, 1 the shot count, and 4 the frame rate from the full
        // decimal value, and other references are ignored. Only the frame rate is saved as a
        // preference; the interval and shot count reach the callbacks through recalculateValues.
        when (reference) {
            0 -> {
                norleliaState.secondsBetweenShots = number.toInt()
                recalculateValues()
            }
            1 -> {
                norleliaState.totalShots = number.toInt()
                recalculateValues()
            }
            4 -> {
                norleliaState.fps = fullNumber.toFloat()
                PreferenceUtils.putFloat(
                    activity,
                    "state_norlelia_fps",
                    norleliaState.fps
                )
                recalculateValues()
            }
        }
    }

    // Norlelia Mode selection
    @OnItemSelected(R.id.sNorleliaMode)
    fun onModeSelected(spinner: Spinner, position: Int) {
        // Positions outside 0 to 4 leave the mode unchanged.
        when (position) {
            0 -> setMode(0)
            1 -> setMode(1)
            2 -> setMode(2)
            3 -> setMode(3)
            4 -> setMode(4)
        }
    }

    // HMS picker for playback time
    @OnClick(R.id.bPlaybackTime)
    fun onSetPlaybackTimeClick() {
        val hmsPicker = com.codetroopers.betterpickers.hmspicker.a()
        hmsPicker.b(parentFragmentManager)
        hmsPicker.d(R.style.FvBetterPickersDialogFragment)
        hmsPicker.c(3)
        hmsPicker.a(this)
        hmsPicker.e()
    }

    // Numpad picker for seconds between shots
    @OnClick(R.id.bSecondsBetweenShots)
    fun onSetSecondsBetweenShotsClick() {
        val numberPicker = com.codetroopers.betterpickers.numberpicker.a()
        numberPicker.c(parentFragmentManager)
        numberPicker.i(R.style.FvBetterPickersDialogFragment)
        numberPicker.d(getString(R.string.norlelia_unit_seconds))
        numberPicker.e(BigDecimal(3600))
        numberPicker.f(BigDecimal(1))
        numberPicker.b(4)
        numberPicker.g(4)
        numberPicker.h(0)
        numberPicker.a(this)
        numberPicker.j()
    }

    // HMS picker for shooting duration
    @OnClick(R.id.bShootingDuration)
    fun onSetShootingDurationClick() {
        val hmsPicker = com.codetroopers.betterpickers.hmspicker.a()
        hmsPicker.b(parentFragmentManager)
        hmsPicker.d(R.style.FvBetterPickersDialogFragment)
        hmsPicker.c(2)
        hmsPicker.a(this)
        hmsPicker.e()
    }

    // Numpad picker for total shots
    @OnClick(R.id.bTotalShots)
    fun onSetTotalShotsClick() {
        val numberPicker = com.codetroopers.betterpickers.numberpicker.a()
        numberPicker.c(parentFragmentManager)
        numberPicker.i(R.style.FvBetterPickersDialogFragment)
        numberPicker.d(getString(R.string.norlelia_unit_photos))
        numberPicker.f(BigDecimal(1))
        numberPicker.e(BigDecimal(99999))
        numberPicker.b(4)
        numberPicker.g(4)
        numberPicker.h(1)
        numberPicker.a(this)
        numberPicker.j()
    }

    // HMS handler
    override fun q(reference: Int, isNegative: Boolean, hours: Int, minutes: Int, seconds: Int) {
        // Reference 2 sets the shooting duration and reference 3 the playback time, both from
        // TimeUtils.toSeconds, and any other reference is ignored.
        when (reference) {
            2 -> {
                norleliaState.shootingDuration = TimeUtils.toSeconds(hours, minutes, seconds)
                recalculateValues()
            }
            3 -> {
                norleliaState.playbackTime = TimeUtils.toSeconds(hours, minutes, seconds)
                recalculateValues()
            }
        }
    }

    /**
     * Unbinding and clearing the reference means a later onCreateView starts without a stale
     * binding to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        unbinder = null
        clearViewCache()
    }

    private var viewCache: HashMap<Any?, Any?>? = null
    override fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        // Creates the controls bound to the given norlelia interface
        fun create(norleliaInterface: NorleliaCallbacks): NorleliaControls {
            // setupControls reads norleliaInterface, which is only assigned here, so
            // instances must be created through this method before their views are inflated.
            val f = NorleliaControls()
            f.norleliaInterface = norleliaInterface
            return f
        }
    }
}
