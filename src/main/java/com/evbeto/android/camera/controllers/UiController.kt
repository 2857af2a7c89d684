/*
 * Runs a camera screen's control panel: a shadow backdrop opened with a circular reveal from a
 * trigger view, a container filled with ContainerView controls built by reflection and bound
 * through an Injector, and a start-side navigation drawer. showControls is the entry point. The
 * first call waits for layout, creates the controls and reveals them through openMenuFrom and
 * startFadeIn. Later calls either hide the panel, when the same type is requested again, or
 * cross-fade to a new type. The shared animating and ready flags gate these paths. Drawer open and
 * close callbacks are reported once per change, using a 0.1 slide threshold.
 */
package com.evbeto.android.camera.controllers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import hooks.DependencyContainer
import com.evbeto.android.camera.lite.R
import com.evbeto.android.cameraengine.CameraUtils
import device.compat.SdkLevels
import app.view.ContainerView
import app.inject.Injector
import com.balysv.materialmenu.MaterialMenuDrawable
import util.ViewLayoutUtil

public class UiController
public constructor(
    public val shadowControlParams: View,
    private val shadowControlParams2: View,
    public val controlParamsContainer: ViewGroup,
    public val menuButton: ImageView,
    private val menuLayout: ViewGroup,
    private val drawerLayout: DrawerLayout
) {
    // Set to true only when startFadeIn's container fade finishes, and cleared by hideControls.
    // showControls uses it to choose between toggling or switching and opening fresh.
    private var ready: Boolean = false

    // Set at the start of every open, switch and hide, and cleared in that animation's end action.
    // showControls returns at once while it is true, so taps during an animation are dropped.
    private var animating: Boolean = false

    public var onBeforeShow: (() -> Unit)? = null

    public var onHideDone: (() -> Unit)? = null

    public var onShown: (() -> Unit)? = null

    public var onDrawerOpened: (() -> Unit)? = null

    public var onDrawerClosed: (() -> Unit)? = null

    // Holds the last drawer state that was reported, so onDrawerOpened and onDrawerClosed fire
    // once per change even though both slide and settle callbacks can report it.
    private var drawerOpen: Boolean = false

    public var controlsListener: ((Class<out ContainerView>) -> Unit)? = null

    // The controls now filling the container, or null after a hide. isControlsOfType compares
    // requests against it.
    private var currentControls: ContainerView? = null

    // The view that last opened or switched the panel. restoreControls collapses the shadow back
    // toward its centre.
    private var triggerView: View? = null

    private var previousControls: ContainerView? = null

    public val isReady: Boolean
        get() = ready

    // Runs after the shadow is revealed. The container fades from 0 to 1 in 120 ms, and only then
    // are animating cleared and ready set. The second shadow fades in over 480 ms alongside it,
    // and the flags do not wait for it.
    private fun startFadeIn(): Unit {
        controlParamsContainer.alpha = 0f
        controlParamsContainer.animate().alpha(1f).setDuration(120L).withEndAction {
            animating = false
            ready = true
        }
        shadowControlParams2.alpha = 0f
        shadowControlParams2.animate().setDuration(480L).alpha(1f)
    }

    // The inset goes in a different argument position in landscape and in portrait. This matches
    // updateControlsInset, which measures width in landscape and height in portrait.
    private fun applyShadowInset(i: Int): Unit {
        val orientation: Int = shadowControlParams.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewLayoutUtil.applyInsets(shadowControlParams, i, 0, 0, 0)
        } else {
            ViewLayoutUtil.applyInsets(shadowControlParams, 0, i, 0, 0)
        }
    }

    // Fades the container out in 120 ms, calls onAttach on the outgoing controls, records the
    // trigger, builds the new controls and fades back in. ready stays true throughout, so the next
    // showControls still toggles or switches.
    private fun fadeOutAndSwitch(
        trigger: View,
        controls: Class<out ContainerView>,
        onControlsCreate: (Injector) -> Unit
    ): Unit {
        animating = true
        controlParamsContainer.animate().alpha(0f).setDuration(120L).withEndAction {
            currentControls?.onAttach()
            triggerView = trigger
            createControls(controls, onControlsCreate)
            controlParamsContainer.animate().alpha(1f).setDuration(120L).withEndAction {
                animating = false
                onShown?.invoke()
            }
        }
    }

    // Measures the container unconstrained along one axis and exactly along the other, and takes
    // its size minus controlMainContainer's. Example: in landscape a container measuring 300 px
    // wide around a 240 px main container gives an inset of 60. If there is no
    // controlMainContainer, the inset is 0.
    private fun updateControlsInset(): Unit {
        val inset: Int
        val mainContainer: View? = controlParamsContainer.findViewById(R.id.controlMainContainer)
        if (mainContainer != null) {
            val orientation: Int = controlParamsContainer.resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The exact spec uses the current laid-out height, which is why showControls
                // defers this until the container has been laid out.
                controlParamsContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(controlParamsContainer.height, View.MeasureSpec.EXACTLY)
                )
                inset = controlParamsContainer.measuredWidth - mainContainer.measuredWidth
            } else {
                val viewGroup: ViewGroup = controlParamsContainer
                viewGroup.measure(
                    View.MeasureSpec.makeMeasureSpec(viewGroup.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                inset = controlParamsContainer.measuredHeight - mainContainer.measuredHeight
            }
        } else {
            inset = 0
        }
        applyShadowInset(inset)
    }

    // isInstance also matches subclasses, so a subclass of the requested type counts as already
    // shown.
    private fun isControlsOfType(controlsType: Class<out ContainerView>): Boolean {
        return currentControls != null && controlsType.isInstance(currentControls)
    }

    // Fades the container and second shadow out, then collapses the shadow circularly into the
    // centre of to. setFinalVariables clears both flags, detaches and removes the controls, resets
    // the inset, and calls onShown after the next global layout.
    private fun hideControls(to: View): Unit {
        animating = true
        val setFinalVariables = fun() {
            animating = false
            ready = false
            if (currentControls != null) {
                currentControls?.onAttach()
                currentControls = null
                controlParamsContainer.removeAllViews()
                applyShadowInset(0)
            }
            CameraUtils.runOnGlobalLayout(shadowControlParams) {
                onShown?.invoke()
            }
        }
        shadowControlParams2.animate().alpha(0f).setDuration(120L)
        controlParamsContainer.alpha = 1f
        controlParamsContainer.animate().alpha(0f).setDuration(120L).withEndAction {
            // A circular reveal cannot start on a detached view, so in that case the state is
            // reset directly with no collapse.
            if (ViewCompat.isAttachedToWindow(shadowControlParams)) {
                if (SdkLevels.isAtLeastLollipopCompat()) {
                    // The centre is the trigger's midpoint relative to the shadow. Example:
                    // to.left 100, width 40, shadow.left 20 gives x = 100. The radius shrinks from
                    // revealRadius to 0.
                    val anim = ViewAnimationUtils.createCircularReveal(
                        shadowControlParams,
                        (to.left + (to.width / 2)) - shadowControlParams.left,
                        (to.top + (to.height / 2)) - shadowControlParams.top,
                        ViewLayoutUtil.revealRadius(to, shadowControlParams),
                        0.0f
                    )
                    anim.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            shadowControlParams.alpha = 0.0f
                            setFinalVariables()
                        }
                    })
                    anim.setDuration(120L)
                    anim.start()
                } else {
                    // Older platforms fade the shadow out at the default duration instead of
                    // collapsing it.
                    shadowControlParams.alpha = 1f
                    shadowControlParams.animate().alpha(0f).withEndAction { setFinalVariables() }
                }
            } else {
                setFinalVariables()
            }
            // Runs as soon as the collapse starts, before setFinalVariables when an animation is
            // running.
            onHideDone?.invoke()
        }
    }

    // Three cases. While animating the call is ignored. When ready, a request for the shown type
    // hides the panel and any other type is cross-faded in. Otherwise the panel is opened fresh.
    // controlsListener is told of every opened or switched type, but not of hides.
    public fun showControls(
        trigger: View,
        controls: Class<out ContainerView>,
        onControlsCreate: (Injector) -> Unit
    ): Unit {
        if (animating) {
            return
        }
        if (isReady) {
            if (isControlsOfType(controls)) {
                hideControls(trigger)
            } else {
                fadeOutAndSwitch(trigger, controls, onControlsCreate)
                controlsListener?.invoke(controls)
            }
        } else {
            // The reveal coordinates depend on positions after layout, so opening waits for the
            // shadow's next layout change. The listener removes itself and runs only once.
            shadowControlParams.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ): Unit {
                    view.removeOnLayoutChangeListener(this)
                    openMenuFrom(trigger)
                }
            })
            val viewGroup: ViewGroup = controlParamsContainer
            // Before the first layout, or while a layout is pending, width and height are stale,
            // so the inset is computed after the next layout instead.
            if (!ViewCompat.isLaidOut(viewGroup) || viewGroup.isLayoutRequested) {
                viewGroup.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ): Unit {
                        view.removeOnLayoutChangeListener(this)
                        updateControlsInset()
                    }
                })
            } else {
                updateControlsInset()
            }
            // Controls of the requested type that are still present are reused rather than
            // rebuilt.
            if (!isControlsOfType(controls)) {
                createControls(controls, onControlsCreate)
            }
            controlsListener?.invoke(controls)
        }
    }

    // Constructs the controls through their no-arg constructor and lets the caller fill a fresh
    // DependencyContainer. The container is set before bind and populateContainer. currentControls
    // changes only on success. On a reflection failure the stack trace is printed and the old
    // controls stay.
    private fun createControls(
        controls: Class<out ContainerView>,
        onControlsCreate: ((Injector) -> Unit)?
    ): Unit {
        try {
            val newControls: ContainerView = controls.newInstance()
            val binding: Injector = DependencyContainer()
            onControlsCreate?.invoke(binding)
            newControls.container = controlParamsContainer
            newControls.bind(binding)
            newControls.populateContainer()
            updateControlsInset()
            currentControls = newControls
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        }
    }

    // Builds and binds like createControls but calls onDetach instead of populateContainer and
    // drops the instance. currentControls and the inset are left untouched.
    public fun preloadControls(controls: Class<out ContainerView>, onControlsCreate: (Injector) -> Unit): Unit {
        try {
            val newControls: ContainerView = controls.newInstance()
            val binding: Injector = DependencyContainer()
            onControlsCreate(binding)
            newControls.container = controlParamsContainer
            newControls.bind(binding)
            newControls.onDetach()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        }
    }

    public fun bindMenuButton(): Unit {
        menuButton.setOnClickListener { toggleMenu() }
    }

    public val isMenuOpen: Boolean
        get() = drawerLayout.isDrawerOpen(GravityCompat.START)

    // Repopulates the current controls and recomputes the inset, since the measured axis depends
    // on orientation.
    public open fun onConfigurationChanged(config: Configuration): Unit {
        currentControls?.let {
            it.populateContainer()
            updateControlsInset()
        }
        previousControls?.populateContainer()
    }

    public fun toggleMenu(): Unit {
        if (isMenuOpen) {
            closeMenu()
        } else {
            openMenu()
        }
    }

    public fun openMenu(): Unit {
        drawerLayout.openDrawer(GravityCompat.START)
    }

    // Sets animating, then calls onBeforeShow and onShown before any animation runs. The shadow is
    // revealed from the centre of from, with a radius going from 0 to revealRadius over 120 ms,
    // and startFadeIn follows.
    public fun openMenuFrom(from: View): Unit {
        triggerView = from
        animating = true
        val startFadeIn = Runnable { startFadeIn() }
        onBeforeShow?.invoke()
        onShown?.invoke()
        if (!SdkLevels.isAtLeastLollipopCompat()) {
            shadowControlParams.alpha = 0f
            shadowControlParams.animate().alpha(1f).withEndAction(startFadeIn)
        } else {
            Log.e("UiController", "from.left = " + from.left + " shadowControlParams.left = " + shadowControlParams.left)
            val anim = ViewAnimationUtils.createCircularReveal(
                shadowControlParams,
                (from.left + (from.width / 2)) - shadowControlParams.left,
                (from.top + (from.height / 2)) - shadowControlParams.top,
                0.0f,
                ViewLayoutUtil.revealRadius(from, shadowControlParams)
            )
            // Animator calls onAnimationEnd after a cancel too, so the fade-in, and the clearing
            // of animating, still happen if the reveal is cancelled.
            anim.addListener(RunnableAnimatorListener(startFadeIn))
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                // The shadow becomes opaque only once the reveal starts, so it shows only inside
                // the growing circle.
                override fun onAnimationStart(animator: Animator) {
                    shadowControlParams.alpha = 1f
                }
            })
            anim.setDuration(120L)
            anim.start()
        }
    }

    // Adapts a Runnable to an Animator listener that runs it when the animation ends. The other
    // callbacks do nothing.
    class RunnableAnimatorListener(private val runnable: Runnable) : Animator.AnimatorListener {
        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {

        }

        override fun onAnimationEnd(animator: Animator) {
            runnable.run()
        }

        override fun onAnimationStart(animator: Animator) {

        }
    }


    public fun closeMenu(): Unit {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    // Collapses the panel toward the last trigger, and does nothing if nothing was ever shown.
    // Unlike showControls, it does not check animating.
    public fun restoreControls(): Unit {
        triggerView?.let { hideControls(it) }
    }

    // Installs the morphing menu icon and the drawer listener, which the slide callback's cast
    // depends on.
    public fun initDrawer(): Unit {
        menuButton.setImageDrawable(
            MaterialMenuDrawable(
                menuButton.context,
                Color.WHITE,
                MaterialMenuDrawable.Stroke.THIN,
                800
            )
        )
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            // The icon morph follows the drag. Example: while closed, an offset of 0.15 reports
            // opened once, and while open, dropping to 0.05 reports closed. Callbacks can
            // therefore fire mid-drag, before the drawer settles.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float): Unit {
                (menuButton.drawable as MaterialMenuDrawable).setTransformationOffset(slideOffset)
                if (drawerOpen) {
                    if (slideOffset < 0.1f) {
                        drawerOpen = false
                        onDrawerClosed?.invoke()
                    }
                } else if (slideOffset > 0.1f) {
                    drawerOpen = true
                    onDrawerOpened?.invoke()
                }
            }

            // The settle callbacks report only when the slide threshold has not already done so.
            override fun onDrawerOpened(drawerView: View) {
                if (!drawerOpen) {
                    drawerOpen = true
                    onDrawerOpened?.invoke()
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                if (drawerOpen) {
                    drawerOpen = false
                    onDrawerClosed?.invoke()
                }
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
        // Consume all touches on the menu so they don't reach the views behind it
        menuLayout.setOnTouchListener(View.OnTouchListener { _, _ -> true })
    }

    public companion object Defaults {
    }
}
