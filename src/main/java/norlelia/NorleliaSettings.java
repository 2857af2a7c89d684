package norlelia;

import com.evbeto.android.cameraengine.Initializable;
import com.evbeto.android.cameraengine.ObservableModel;
import com.evbeto.android.interop.cameracompat.Size;

/**
 * Data model for the norlelia fragment.
 */
public class NorleliaSettings extends ObservableModel implements SettingsDefaults, Initializable {
    private int interval = 5;
    private int totalShots = 100;
    private int shootingDuration = 0;
    private int playbackDuration = 0;
    /**
     * Playback rate; the fragment replaces it with the stored preference, falling back to 30.
     */
    private float framesPerSecond = 30;
    private Size pictureSize = SettingsDefaults.defaultSize;
    /**
     * Mode picks the two inputs and the fragment derives the rest: 0 uses interval and shots, 1
     * interval and shooting time, 2 interval and playback, 3 shooting time and playback, 4 shots
     * and shooting time.
     */
    private int mode = 0;
    private boolean dimScreen = true;

    @Override
    public void initialize() {
        // Fires every property once so an attached observer renders all values.
        notifyPropertyChanged("Interval", "TotalShots", "ShootingDuration", "PlaybackDuration",
                "FramesPerSecond", "PictureSize", "Mode", "DimScreen");
    }

    /**
     * Picture size to shoot.
     */
    public Size getPictureSize() {
        return pictureSize;
    }

    /**
     * Whether to dim the screen or not.
     */
    public boolean isDimScreen() {
        return dimScreen;
    }

    /**
     * Frames per second for playback.
     */
    public float getFramesPerSecond() {
        return framesPerSecond;
    }

    /**
     * Interval between shots in seconds.
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Current shooting mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Duration of playback in seconds.
     */
    public int getPlaybackDuration() {
        return playbackDuration;
    }

    /**
     * Shooting duration in seconds.
     */
    public int getShootingDuration() {
        return shootingDuration;
    }

    /**
     * The total number of shots.
     */
    public int getTotalShots() {
        return totalShots;
    }

    /**
     * Sets whether to dim the screen or not.
     */
    public void setDimScreen(boolean value) {
        dimScreen = value;
        // Each setter notifies even when the value is unchanged. The names must match the cases in
        // NorleliaPropertyBinder.onChange.
        notifyPropertyChanged("DimScreen");
    }

    /**
     * Sets the frames per second.
     */
    public void setFramesPerSecond(float value) {
        framesPerSecond = value;
        notifyPropertyChanged("FramesPerSecond");
    }

    /**
     * Sets the interval between shots in seconds.
     */
    public void setInterval(int value) {
        interval = value;
        notifyPropertyChanged("Interval");
    }

    /**
     * Sets the shooting mode.
     */
    public void setMode(int value) {
        mode = value;
        notifyPropertyChanged("Mode");
    }

    /**
     * Sets the picture size.
     */
    public void setPictureSize(Size value) {
        pictureSize = value;
        notifyPropertyChanged("PictureSize");
    }

    /**
     * Sets the playback duration in seconds.
     */
    public void setPlaybackDuration(int value) {
        playbackDuration = value;
        notifyPropertyChanged("PlaybackDuration");
    }

    /**
     * Sets the shooting duration in seconds.
     */
    public void setShootingDuration(int value) {
        shootingDuration = value;
        notifyPropertyChanged("ShootingDuration");
    }

    /**
     * Sets the total number of shots.
     */
    public void setTotalShots(int value) {
        totalShots = value;
        notifyPropertyChanged("TotalShots");
    }

}
