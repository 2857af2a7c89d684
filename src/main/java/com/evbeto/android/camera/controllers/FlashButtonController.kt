/*
 * Shows, hides and drives an optional flash button inside a camera controls container. A
 * preference bound at construction decides whether the button layout is inflated into the
 * container or removed again. attachSettings supplies the settings and capabilities, registers
 * this controller as a property listener and builds the ordered list of supported modes. A tap
 * moves to the next mode in that list and saves it to settings and CameraSettingsStore, and a long
 * press sets mode 2. The icon changes on the UI thread when settings report a flashMode change.
 * Call release to unbind the preference and the listener.
 */
package com.evbeto.android.camera.controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evbeto.android.camera.CameraSettingsStore
import com.evbeto.android.camera.lite.R
import com.evbeto.android.cameraengine.CameraCapabilities2
import com.evbeto.android.cameraengine.CameraSettings2
import com.evbeto.android.cameraengine.PropertyChangeSource
import com.evbeto.android.cameraengine.OnPropertyChangedListener
import me.denley.preferencebinder.BindPref
import me.denley.preferencebinder.PreferenceBinder
import threading.UiThread
import app.changelog.AnalyticsLogger
import app.changelog.ViewExtensions.announceText
import app.changelog.ViewExtensions.setContentDescriptionRes

class FlashButtonController(private val container: ViewGroup) : OnPropertyChangedListener {

    /**
     * Holds the supported modes in the fixed order 3, 0, 2, 7, 4, skipping any the capabilities
     * reject; a tap steps through this list and wraps back to its start.
     */
    private val supportedModes: MutableList<Int> = mutableListOf()
    private var settings: CameraSettings2? = null
    private var capabilities: CameraCapabilities2? = null
    private var flashButton: ImageView? = null
    /**
     * Keeps the last p_tool_flash value, so updateToolFlashPreference inflates or removes the
     * button only when that value actually changes.
     */
    private var toolFlashEnabled: Boolean = false

    init {
        // Binding calls updateToolFlashPreference straight away with the stored value, or true
        // when unset, so the button can be inflated during construction.
        PreferenceBinder.bind(container.context, this)
    }

    // region PUBLIC METHODS
    fun release() {
        // Unbinding first means no later preference change can inflate the button again after
        // release.
        PreferenceBinder.unbind(this)
        detachSettings()
        // The button is in the container only while the tool preference is on.
        if (toolFlashEnabled) {
            removeButton()
        }
    }

    /**
     * Applies the saved flash mode (or mode 3 when the saved one is not supported) and updates
     * the flashButton state. Without flash support the button is reset to mode 3 and disabled.
     */
    fun initializeFlashButton() {
        val caps = capabilities
        // Without capabilities or flash support, the icon shows mode 3, which gets the off icon
        // and label, and the button is dimmed and disabled.
        if (caps == null || !caps.isFlashSupported) {
            UiThread.post {
                updateIconFor(3)
                updateEnabledState()
            }
            return
        }

        val button = flashButton
        val store =
            if (button != null) CameraSettingsStore.getInstance(button.context) else null
        // Falls back to 3 when the button is not inflated yet, because the store needs its
        // context, or when the store is null.
        var mode: Int = store?.flashMode ?: 3
        if (!caps.isFlashModeSupported(mode)) {
            // Saved mode is not supported by this camera - use 3 instead
            mode = 3
        }

        // The icon is not set here; onPropertyChanged sets it if settings report the flashMode
        // change.
        applyFlashMode(mode)
        UiThread.post { updateEnabledState() }
    }

    fun attachSettings(settings: CameraSettings2, capabilities: CameraCapabilities2) {
        // Re-attaching unregisters from the previous settings, so only one settings object
        // notifies this controller.
        if (this.settings != null) {
            detachSettings()
        }

        this.settings = settings
        this.capabilities = capabilities

        (settings as PropertyChangeSource).addOnPropertyChangedListener(this)

        // Determine supported modes and order them
        supportedModes.clear()
        // Example: if the capabilities support only 0, 2 and 3, the list becomes [3, 0, 2].
        if (capabilities.isFlashModeSupported(3)) supportedModes.add(3)
        if (capabilities.isFlashModeSupported(0)) supportedModes.add(0)
        if (capabilities.isFlashModeSupported(2)) supportedModes.add(2)
        if (capabilities.isFlashModeSupported(7)) supportedModes.add(7)
        if (capabilities.isFlashModeSupported(4)) supportedModes.add(4)
    }

    @BindPref("p_tool_flash")
    fun updateToolFlashPreference(enabled: Boolean) {
        if (enabled != toolFlashEnabled) {
            if (enabled) {
                inflateButton()
            } else {
                removeButton()
            }
        }
        toolFlashEnabled = enabled
    }
    // endregion

    // region SETUP AND DETACH
    private fun inflateButton() {
        // Inflation is posted to the UI thread, so flashButton stays null until this block runs.
        UiThread.post {
            LayoutInflater.from(container.context)
                .inflate(R.layout.controls_tertiary_flash, container, true)

            // With attachToRoot set to true the inflater returns the container, so the button is
            // found by id inside it.
            flashButton = container.findViewById(R.id.cFlash) as ImageView?
            flashButton?.apply {
                setOnClickListener { cycleFlashMode() }
                setOnLongClickListener { forceFlashOn() }
            } ?: run {
                throw RuntimeException("The layout 'controls_tertiary_flash' didn't contain a button with id 'cFlash'")
            }

            // Runs after the button exists, so the store can be reached through its context.
            initializeFlashButton()
        }
    }

    private fun removeButton() {
        container.removeView(flashButton)
    }

    private fun detachSettings() {
        val detachedSettings = settings
        (detachedSettings as PropertyChangeSource?)?.removeOnPropertyChangedListener(this)
    }
    // endregion

    // region PRIVATE METHODS
    private fun cycleFlashMode() {
        val caps = capabilities
        if (caps == null || !caps.isFlashSupported) return

        val s = settings
        if (s == null) {
            throw RuntimeException("Flash button was clicked but settings was null")
        }

        val current = s.flashMode
        // Starting at size means a current mode missing from the list moves past the end and wraps
        // to index 0.
        var selectedIndex = supportedModes.size

        // Find out what is the currently selected mode
        for (i in supportedModes.indices) {
            if (supportedModes[i] == current) {
                selectedIndex = i
                break
            }
        }

        // With [3, 0, 2], current 0 gives index 1 and then 2 (mode 2); current 2 gives 2 and then
        // 3, which wraps to 0 (mode 3).
        selectedIndex += 1

        // If index is greater than or equal to the number of supported modes, rollback to 0
        if (selectedIndex >= supportedModes.size) selectedIndex = 0

        val newMode = supportedModes[selectedIndex]

        applyFlashMode(newMode)

        flashButton?.let {
            // Saves the choice so initializeFlashButton restores it next time.
            CameraSettingsStore.getInstance(it.context)?.apply {
                setFlashMode(newMode)
            }
        }

        flashButton?.let { announceText(it, labelResFor(newMode)) }
        AnalyticsLogger.log("event:flashButtonClicked mode=$newMode")
    }

    private fun forceFlashOn(): Boolean {
        // A long press always jumps to mode 2 and, unlike a tap, does not save it or log it;
        // returning true consumes the long click, so no normal click follows.
        applyFlashMode(2)
        return true
    }

    private fun applyFlashMode(mode: Int) {
        settings?.apply {
            setFlashMode(mode)
        }
    }
    // endregion

    // region HELPER METHODS
    private fun updateIcon() {
        val s = settings
            ?: throw RuntimeException("updateFlashButtonIcon() was called but settings was null")
        // Reads the mode from settings rather than a cached value, so the icon matches whichever
        // caller changed it.
        updateIconFor(s.flashMode)
    }

    private fun updateIconFor(mode: Int) {
        flashButton?.setImageResource(iconResFor(mode))
        flashButton?.let { setContentDescriptionRes(it, labelResFor(mode)) }
    }

    private fun updateEnabledState() {
        // Missing capabilities count as no flash support.
        val supported = capabilities?.isFlashSupported ?: false
        flashButton?.apply {
            alpha = if (supported) 1.0f else 0.5f
            isClickable = supported
            isEnabled = supported
        }
    }
    // endregion

    // region INTERFACE IMPLEMENTATIONS
    override fun onPropertyChanged(obj: Any, property: String) {
        // Only flashMode changes matter; posting keeps the view update on the UI thread whichever
        // thread sends the notification.
        if ("flashMode" == property) {
            UiThread.post { updateIcon() }
        }
    }
    // endregion

    companion object {
        @StringRes
        private fun labelResFor(flashMode: Int): Int = when (flashMode) {
            0    -> R.string.accessibility_flash_auto
            7    -> R.string.accessibility_flash_on_screen
            2    -> R.string.accessibility_flash_on
            4    -> R.string.accessibility_flash_torch
            else -> R.string.accessibility_flash_off
        }

        @DrawableRes
        private fun iconResFor(flashMode: Int): Int = when (flashMode) {
            0       -> R.drawable.ic_flash_auto
            // Modes 7 and 2 share the on icon but keep separate labels.
            7, 2    -> R.drawable.ic_flash_on
            4       -> R.drawable.ic_flash_torch
            else    -> R.drawable.ic_flash_off
        }
    }

}
