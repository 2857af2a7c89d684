package base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base activity of the 3.x camera screen (com.evbeto.android.corecamera.BaseCamera). It is a
 * FragmentActivity, so the screen can host the picker dialogs its menus open on it
 * (app.camera.menu.DriveModeMenu shows a number picker with its fragment manager).
 */
public abstract class CameraActivity extends FragmentActivity {
}
