package app.support;

import com.evbeto.android.camera.lite.R;

/**
 * Sounds of the 3.x camera (ShutterSoundPlayer ids): 0 focus success, 4 focus failure, 9 timer tick, 10 last timer second; shutter sets 0 (D30), 1 (D200) and 2 (synthetic).
 */
public final class SoundResources {
    public static final int soundId0 = R.raw.focus_success;
    public static final int soundId4 = R.raw.focus_error;
    public static final int soundId9 = R.raw.timer_increment;
    public static final int soundId10 = R.raw.timer_final_second;
    public static final int shutterSoundSet0 = R.raw.shutter_d30;
    public static final int burstSoundSet0 = R.raw.shutter_d30_close;
    public static final int timerSoundSet0 = R.raw.shutter_d30_open;
    public static final int shutterSoundSet1 = R.raw.shutter_d200;
    public static final int burstSoundSet1 = R.raw.shutter_d200_close;
    public static final int timerSoundSet1 = R.raw.shutter_d200_open;
    public static final int soundSet2 = R.raw.shutter_synth;

    private SoundResources() {
    }
}
