package app.camera.indicator

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evbeto.android.camera.lite.R
import com.evbeto.android.cameraengine.CameraView
import threading.UiThread
import util.ViewLayoutUtil

/**
 * Controller of the layout responsible for showing indicators.
 *
 * The backing layout is located on the "layout_indicator_shade.xml" layout file.
 *
 * The Shade Layout has the following structure:
 *   - layoutNotificationShade (containing the two layouts below)
 *      - layoutNotifications (this one accepts notifications)
 *      - layoutCameraModeControls (this one accepts camera mode controls)
 *
 *   Each indicator is placed in one of those layouts, depending on its category (see [Indicator]).
 *
 *
 * Indicators can be of 2 types:
 *   - IconIndicators (that's an Indicator combined with an image + text resource)
 *   - TextIndicators (that's an Indicator that shows a text)
 *
 * The purpose of this class is simple: indicators need to be updated from all
 * sorts of threads (producers), this controller will centralize the UI update
 * on the UI thread. This implies two things:
 * <ol>
 *  <li>Indicators are kept in a list synchronized with a lock.</li>
 *  <li>The UI update is deferred to the UI thread, where the indicator list
 *  is read within the same lock in order to keep it consistent.</li>
 * </ol>
 */
class IndicatorShadeControllerImpl(private val cameraView: CameraView) : IndicatorShadeController,
        android.view.View.OnClickListener {

    private val TAG = "IndicatorShadeControlle"
    private val indicators = ArrayList<Indicator>()
    private val listeners = ArrayList<IndicatorClickListener>()
    /**
     * Ids dropped from indicators whose views still need removing on the UI thread. Entries are
     * added under the indicators lock.
     */
    private val pendingRemovals = ArrayList<String>()

    private var shadeLayout: ViewGroup? = null
    private lateinit var notificationsLayout: ViewGroup
    private lateinit var cameraModeControlsLayout: ViewGroup

    /**
     * The lateinit sub-layouts must be assigned here before any update or updateVisibility runs.
     * Otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    fun attach() {
        val previewLayout = cameraView.getPreviewWidgetLayout()
        shadeLayout = previewLayout.findViewById(R.id.layoutNotificationShade)

        // If a shade is already in the preview layout it is reused. Otherwise one is inflated,
        // attached, and then looked up.
        if( shadeLayout == null ) {
            LayoutInflater.from(cameraView.context).inflate(R.layout.layout_indicator_shade, previewLayout, true)
            previewLayout
                    .findViewById<ViewGroup>(R.id.layoutNotificationShade)!!.let {
                        // Keep references to important sub-layouts here
                        notificationsLayout = it.findViewById<ViewGroup>(R.id.layoutNotifications)!!
                        cameraModeControlsLayout = it.findViewById<ViewGroup>(R.id.layoutCameraModeControls)!!

                        shadeLayout = it
                    }
        }
        else {
            notificationsLayout = shadeLayout!!.findViewById<ViewGroup>(R.id.layoutNotifications)!!
            cameraModeControlsLayout = shadeLayout!!.findViewById<ViewGroup>(R.id.layoutCameraModeControls)!!
        }

        // Set visibility of the inner layouts, depending on whether they contain indicators or not:
        updateVisibility()
    }

    /**
     * The indicator list is kept. A later attach inflates an empty shade, and the next update pass
     * recreates views for every indicator.
     */
    override fun detach() {
        val cameraPreviewLayout = cameraView.getPreviewWidgetLayout()
        shadeLayout = cameraPreviewLayout.findViewById(R.id.layoutNotificationShade)
        if( shadeLayout != null ) {
            cameraPreviewLayout.removeView(shadeLayout)
        }
    }

    override fun addListener(listener: IndicatorClickListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: IndicatorClickListener) {
        listeners.remove(listener)
    }

    override fun addIndicator(indicator: Indicator) {
        Log.e(TAG, "addIndicator($indicator)")
        // The duplicate check and the add share one lock, so two threads cannot both register the
        // same id.
        synchronized(indicators) {
            // Make sure there's no indicator with the same id registered
            if (indicators.any{ i -> i.getId().equals(indicator.getId()) }) {
                throw RuntimeException("The indicator with the id = " + indicator.getId() + " already exists")
            }

            // Add to the list
            indicators.add(indicator)
        }

        // Update is done on the UI thread:
        UiThread.post { updateIndicatorsOnAdd(this@IndicatorShadeControllerImpl) }
    }

    override fun hasIndicator(id: String) : Boolean {
        synchronized(indicators) {
            return indicators.any { i -> i.getId().equals(id) }
        }
    }

    override fun removeIndicator(id: String) : Boolean {
        Log.e(TAG, "removeIndicator($id)")
        var removed = false
        synchronized(indicators) {
            // Every indicator with a matching id is removed. The id is queued only if something
            // was actually removed.
            removed = indicators.removeAll { i -> i.getId().equals(id) }
            if(removed) {
                // Add to pending removals, so the UI thread can appropriately
                // remove associated view.
                pendingRemovals.add(id)
            }
        }

        // Update is done on the UI thread:
        UiThread.post { updateIndicatorsOnRemove(this@IndicatorShadeControllerImpl) }

        // Returns true only if any indicator matched.
        return removed
    }

    override fun updateIndicator(newIndicator : Indicator) {
        Log.e(TAG, "updateIndicator($newIndicator)")
        synchronized(indicators) {
            // Remove previous indicator (if existing):
            indicators.removeAll { i -> i.getId().equals(newIndicator.getId()) }

            // Add new item to the list:
            indicators.add(newIndicator)
        }

        // Update is done on the UI thread:
        UiThread.post { updateIndicatorsOnChange(this@IndicatorShadeControllerImpl) }
    }

    override fun onClick(v : View) {
        for (listener in listeners) {
            // Relies on the String id tag set in addIndicatorToLayout.
            listener.onIndicatorClick(v.tag as String)
        }
    }

    private fun updateIndicatorsOnAdd(manager: IndicatorShadeControllerImpl) {
        manager.updateIndicatorsInternal2()
    }

    private fun updateIndicatorsOnRemove(manager: IndicatorShadeControllerImpl) {
        manager.updateIndicatorsInternal2()
    }

    private fun updateIndicatorsOnChange(manager: IndicatorShadeControllerImpl) {
        manager.updateIndicatorsInternal2()
    }

    /**
     * Actual update method.
     *
     * This method processes the pending removals and adds or updates the views
     * of the current indicators as appropriate.
     *
     * This should always be called from the UI thread.
     */
    private fun updateIndicatorsInternal2() {
        Log.e(TAG, "updateIndicatorsInternal()")
        // Remove everything that needs to be removed (do this in the UI thread):
        synchronized(indicators) {
        for (id in pendingRemovals) {
            Log.e(TAG, "-- view removed from layout")
            removeIndicatorView(id);
        }
        // Once all views have effectively been removed then clear the
        // pending removals list.
        pendingRemovals.clear();
        }

        // Now process each modification.
        synchronized(indicators) {

            // The lock is held for the whole walk, so producers block until this UI pass finishes.
            for (newIndicator in indicators) {

                val id = newIndicator.getId()

                // Find the associated indicator in the layout:
                val view = findIndicatorView(id)

                if (view == null) {
                    // There's no view that corresponds to this id, it will be added:
                    addIndicatorToLayout(newIndicator)
                    Log.e(TAG, "-- view added to layout")
                } else {
                    // There *is* a view in this layout that corresponds to this id, so we only to update it if the hashcode is different from what's on the newIndicator:
                    val latestIndicatorHashcode = view.getTag(R.id.tag_indicator_hash) as Int
                    // A view is redrawn only when the hash differs. If fields change but the hash
                    // comes out the same, the old view is kept.
                    if (latestIndicatorHashcode != newIndicator.hashCode()) {
                        updateIndicatorView(newIndicator, view)
                    }
                }
            }
        }
    }

    private fun addIndicatorToLayout(newIndicator: Indicator) {
        // Indicator view:
        val indicatorView: View
        val targetLayout: ViewGroup

        // Find the layout where we should add this icon:
        when (newIndicator.getCategory()) {
            -1 -> throw RuntimeException("The category NONE cannot be used!")

            0 -> targetLayout =  notificationsLayout

            1 -> targetLayout =  cameraModeControlsLayout

            else -> throw RuntimeException("The category provided to IndicatorShadeControllerImpl.addIndicator() (" +newIndicator.getCategory()+") is not recognized")
        }

        if (newIndicator is IconIndicator) {
            val iconIndicator = newIndicator

            // Inflate the clickable or unclickable layout based on the indicator's clickable attribute:
            val layoutId: Int = if( iconIndicator.isClickable() )
                R.layout.layout_icon_indicator_clickable
            else
                R.layout.layout_icon_indicator_unclickable

            indicatorView = LayoutInflater.from(shadeLayout!!.context).inflate(layoutId, targetLayout, false)
            // Use the common update method to set content:
            updateIndicatorView(newIndicator, indicatorView)

            // Because we'll be removing views when they're no longer needed, we store an id tag so we
            // can locate the same indicator when we need to update or remove it.
            // We'll also add the hashcode, so we can skip not-needed updates.
            indicatorView.tag = newIndicator.getId()
            indicatorView.setTag(R.id.tag_indicator_hash, newIndicator.hashCode())

            // Set this as a click listener if the indicator is clickable:
            indicatorView.setOnClickListener(if (newIndicator.isClickable()) this else null)

        } else if (newIndicator is TextIndicator) {
            indicatorView = LayoutInflater.from(shadeLayout!!.context).inflate(R.layout.layout_text_indicator, targetLayout, false)

            // Use the common update method to set content:
            updateIndicatorView(newIndicator, indicatorView)

            // Because we'll be removing views when they're no longer needed, we store an id tag so we
            // can locate the same indicator when we need to update or remove it.
            // We'll also add the hashcode, so we can skip not-needed updates.
            indicatorView.tag = newIndicator.getId()
            indicatorView.setTag(R.id.tag_indicator_hash, newIndicator.hashCode())

            // Set this as a click listener if the indicator is clickable:
            indicatorView.setOnClickListener(if (newIndicator.isClickable()) this else null)
        } else {
            throw RuntimeException("The indicator provided to IndicatorShadeControllerImpl.addIndicatorToLayout() is not supported.")
        }

        indicatorView.visibility = View.VISIBLE
        indicatorView.alpha = 1.0f

        // Add this view to the actual layout (this should ALWAYS happen in the UI thread):
        targetLayout.addView(indicatorView)

        // Finally, update visibility
        updateVisibility()
    }
    /**
     * Removes the view that is associated to the indicator with the given id.
     *
     * This should always run in the UI thread.
     */
    private fun removeIndicatorView(indicatorId: String) {
        val view = this.findIndicatorView(indicatorId)
        Log.e("IndicatorShadeControl", "cameraMode: removeIndicator 1")
        // No view is not an error. For example, an indicator added and then removed before this UI
        // pass runs is queued for removal but never got a view.
        if( view == null ) return
        Log.e("IndicatorShadeControl", "cameraMode: removeIndicator 2")
        if( view.parent == null ) {
            throw RuntimeException("The indicator view with id = " + indicatorId + " had a null parent, this should not happen")
        }
        Log.e("IndicatorShadeControl", "cameraMode: removeIndicator 3")
        if( !( view.parent is ViewGroup ) ) {
            throw RuntimeException("The indicator view with id = " + indicatorId + " had a parent of a type different of the expected ViewGroup")
        }
        Log.e("IndicatorShadeControl", "cameraMode: removeIndicator 4")
        // Remove view from parent:
        (view.parent as ViewGroup).removeView(view)
        // Update visibility now that we have removed one item:
        updateVisibility()
        Log.e("IndicatorShadeControl", "cameraMode: removeIndicator 5")
    }

    private fun findIndicatorView( indicatorId : String ) : View? {
        return shadeLayout?.findViewWithTag(indicatorId);
    }

    /**
     * Updates the given view with the content of the given indicator.
     */
    private fun updateIndicatorView(updatedIndicator: Indicator, view: View) {
        if (updatedIndicator is IconIndicator) {
            (view as ImageView).let {
                imageView ->
                        imageView.setImageResource(updatedIndicator.getIconResId())
                        // A text resource id of 0 means there is no text to apply.
                        if(updatedIndicator.getTextResId() != 0) {
                            ViewCompat.setTooltipText( imageView, notificationsLayout.context.getString(updatedIndicator.getTextResId()))
                        }

                        // An empty description clears the content description to null.
                        imageView.contentDescription = if(updatedIndicator.getContentDescription().length > 0) updatedIndicator.getContentDescription() else null
            }

        } else if (updatedIndicator is TextIndicator) {
            (view as TextView).text = updatedIndicator.getText()
        }
        else {
            throw RuntimeException("The indicator provided to IndicatorShadeControllerImpl.updateIndicatorView() is not supported. This should not happen!")
        }

        // Update the hash, so we can distinguish the version this view corresponds:
        view.setTag(R.id.tag_indicator_hash, updatedIndicator.hashCode())

        // Make sure that the click events of this view/indicator are properly set:
        view.setOnClickListener(if (updatedIndicator.isClickable()) this@IndicatorShadeControllerImpl else null)
    }


    private fun updateVisibility() {
        // Each sub-layout is shown only while it has at least one child.
        notificationsLayout.visibility = ViewLayoutUtil.toVisibility(notificationsLayout.getChildCount() > 0)
        cameraModeControlsLayout.visibility = ViewLayoutUtil.toVisibility(cameraModeControlsLayout.getChildCount() > 0)
    }

}
