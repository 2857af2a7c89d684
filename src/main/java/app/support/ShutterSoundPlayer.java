/*
 * Plays short camera sounds through a fresh MediaPlayer each time, only in normal ringer mode,
 * with the "camera_sound" preference on and the player not silenced. The constructor reads
 * preferences once through loadPreferences, so later changes take effect only when it is called
 * again. The shutter, timer and burst methods map the stored sound set (0, 1 or 2) to a sound id.
 * playSoundById then maps ids 0 to 10 to SoundResources entries; any other set or id plays
 * nothing.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

public class ShutterSoundPlayer {
    private Context context;
    private boolean enabled;
    private float volume;
    private int soundSet;
    private boolean silenced;
    private AudioManager audioManager;
    /**
     * Holds the most recently started player. The completion listener clears it only while it
     * still points at the finishing player, so an older sound ending never drops a newer one.
     */
    private MediaPlayer mediaPlayer;

    public ShutterSoundPlayer(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService("audio");
        loadPreferences(PreferenceManager.getDefaultSharedPreferences(context));
        setSilenced(false);
    }

    /**
     * MediaPlayer.create returns null when the resource can't be prepared, and then nothing plays;
     * exceptions from setting up or starting the player are logged and swallowed.
     */
    private void playSoundResource(int resId) {
        try {
            mediaPlayer = MediaPlayer.create(this.context, resId);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                    }
                });
                // volume is already within 0..1 from loadPreferences and is applied to both
                // channels.
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSoundEnabled() {
        return enabled;
    }

    public boolean isSilenced() {
        return silenced;
    }

    /**
     * Ringer mode 2 is AudioManager.RINGER_MODE_NORMAL; a disabled or silenced player also returns
     * before any lookup.
     */
    public void playSoundById(int soundId) {
        // Only plays in normal ringer mode
        if (this.audioManager.getRingerMode() != 2 || !enabled || isSilenced()) {
            return;
        }
        switch (soundId) {
            case 0:
                playSoundResource(SoundResources.soundId0);
                return;
            case 1:
                playSoundResource(SoundResources.burstSoundSet0);
                return;
            case 2:
                playSoundResource(SoundResources.timerSoundSet0);
                return;
            case 3:
                playSoundResource(SoundResources.shutterSoundSet0);
                return;
            case 4:
                playSoundResource(SoundResources.soundId4);
                return;
            case 5:
                playSoundResource(SoundResources.burstSoundSet1);
                return;
            case 6:
                playSoundResource(SoundResources.timerSoundSet1);
                return;
            case 7:
                playSoundResource(SoundResources.shutterSoundSet1);
                return;
            case 8:
                playSoundResource(SoundResources.soundSet2);
                return;
            case 9:
                playSoundResource(SoundResources.soundId9);
                return;
            case 10:
                playSoundResource(SoundResources.soundId10);
                return;
            default:
                return;
        }
    }

    public void playShutterSound() {
        playShutterSoundForMode(soundSet);
    }

    /**
     * Set 0 plays id 3, set 1 plays id 7 and set 2 plays id 8; set 2 uses id 8 for shutter, timer
     * and burst alike.
     */
    public void playShutterSoundForMode(int mode) {
        switch (mode) {
            case 1:
                playSoundById(7);
                return;
            case 2:
                playSoundById(8);
                return;
            case 0:
                playSoundById(3);
                return;
            default:
                return;
        }
    }

    public void playTimerSound() {
        playTimerSoundForMode(soundSet);
    }

    /**
     * Sets 0, 1 and 2 play ids 2, 6 and 8.
     */
    public void playTimerSoundForMode(int mode) {
        switch (mode) {
            case 1:
                playSoundById(6);
                return;
            case 2:
                playSoundById(8);
                return;
            case 0:
                playSoundById(2);
                return;
            default:
                return;
        }
    }

    public void playBurstSound() {
        playBurstSoundForMode(soundSet);
    }

    /**
     * Sets 0, 1 and 2 play ids 1, 5 and 8.
     */
    public void playBurstSoundForMode(int mode) {
        switch (mode) {
            case 1:
                playSoundById(5);
                return;
            case 2:
                playSoundById(8);
                return;
            case 0:
                playSoundById(1);
                return;
            default:
                return;
        }
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }

    /**
     * The volume is stored as a percent string: "50" gives 0.5, "150" is capped at 1.0, and a
     * negative value switches sound off instead of being clamped. A value that isn't a number
     * throws NumberFormatException, which also escapes from the constructor.
     */
    public void loadPreferences(SharedPreferences prefs) {
        this.enabled = prefs.getBoolean("camera_sound", true);
        this.volume = Float.parseFloat(prefs.getString("camera_sound_volume", "50")) / 100.0f;
        if (this.volume > 1.0f) {
            this.volume = 1.0f;
        }
        if (this.volume < 0.0f) {
            this.enabled = false;
        }
        // A missing "camera_shutter_sound_set" defaults to set 1; values outside 0 to 2 leave the
        // play methods silent.
        this.soundSet = Integer.parseInt(prefs.getString("camera_shutter_sound_set", "1"));
    }
}
