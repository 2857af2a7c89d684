package components;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.evbeto.android.cameralibrary.controllers.ScreenAwakeController;
import com.evbeto.android.cameralibrary.controllers.ScreenBrightnessController;

import me.denley.preferencebinder.PreferenceBinder;

/**
 * Activity-wide parts of the camera screens: keeping the screen on and its brightness, both
 * following their preferences. They are created when the activity is created (its window exists
 * only then) and released when it is destroyed; camera modes reach them through the mode's
 * dependencies.
 */
public class BaseActivityComponentManager implements LifecycleObserver {
    private final ComponentActivity activity;
    private ScreenAwakeController screenOnController;
    private ScreenBrightnessController screenBrightnessController;

    public BaseActivityComponentManager(ComponentActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        screenOnController = new ScreenAwakeController(activity);
        screenBrightnessController = new ScreenBrightnessController(activity.getWindow());
        PreferenceBinder.bind(activity, screenOnController);
        PreferenceBinder.bind(activity, screenBrightnessController);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        screenOnController.refreshSleepProtection();
        screenBrightnessController.updateBrightness();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        PreferenceBinder.unbind(screenOnController);
        PreferenceBinder.unbind(screenBrightnessController);
    }

    public ScreenAwakeController getScreenOnController() {
        return screenOnController;
    }

    public ScreenBrightnessController getScreenBrightnessController() {
        return screenBrightnessController;
    }
}
