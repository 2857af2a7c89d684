// Stand-in for the view accessors that the retired kotlinx.android.synthetic compiler plugin
// generated for layout fragment_camera (import kotlinx.android.synthetic.main.fragment_camera.*).
// Each property finds its view by id on every access; the types are platform types, as the
// plugin's were, so callers may use them directly or compare them with null.

package kotlinx.android.synthetic.main.fragment_camera

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evbeto.android.camera.lite.R
import com.evbeto.android.cameraengine.CameraView
import de.dalrinia.android.commonui.layouts.ZoomRockerLayout
import de.dalrinia.android.commonui.views.ShutterButton

val Fragment.cameraView get() = FragmentCameraViews.find<CameraView>(this, R.id.cameraView)
val Fragment.zoomRocker get() = FragmentCameraViews.find<ZoomRockerLayout>(this, R.id.lZoomRockerLayout)
val Fragment.shutterButton get() = FragmentCameraViews.find<ShutterButton>(this, R.id.shutterButton)
val Fragment.controlsPanel get() = FragmentCameraViews.find<ViewGroup>(this, R.id.main_controls)
val Fragment.viewfinderPanel get() = FragmentCameraViews.find<View>(this, R.id.viewfinderPanel)
val Fragment.sideButton get() = FragmentCameraViews.find<View>(this, R.id.sideButton)
val Fragment.previewWidgets get() = FragmentCameraViews.find<View>(this, R.id.previewWidgets)

val View.cameraView get() = FragmentCameraViews.find<CameraView>(this, R.id.cameraView)
val View.zoomRocker get() = FragmentCameraViews.find<ZoomRockerLayout>(this, R.id.lZoomRockerLayout)
val View.shutterButton get() = FragmentCameraViews.find<ShutterButton>(this, R.id.shutterButton)
val View.controlsPanel get() = FragmentCameraViews.find<ViewGroup>(this, R.id.main_controls)
val View.viewfinderPanel get() = FragmentCameraViews.find<View>(this, R.id.viewfinderPanel)
val View.sideButton get() = FragmentCameraViews.find<View>(this, R.id.sideButton)
val View.previewWidgets get() = FragmentCameraViews.find<View>(this, R.id.previewWidgets)
