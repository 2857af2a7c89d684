/*
 * Plays camera feedback and shutter sounds through one SoundPlayer, addressed by string ids. The
 * constructor loads the focus and timer sounds once. The shutter sounds under "shutterOpen",
 * "shutterClose" and "shutter" are loaded only when updatePreferenceShutterSoundSet runs, which
 * the generated binder does at bind time. Mute and volume also arrive through the bound preference
 * methods, and close hands shutdown to the player.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameralibrary.controllers.SoundPlayer;

import java.io.Closeable;

import me.denley.preferencebinder.BindPref;

import component.Component;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CameraSoundController implements Component, Closeable {
    private final SoundPlayer soundPlayer;

    static {
        new Companion(null);
    }

    public CameraSoundController(Context context) {
        super();
        soundPlayer = new SoundPlayer(context);

        loadFeedbackSounds();
    }

    /**
     * Frees the three shutter ids so a loader can put a different set under the same ids.
     */
    private void unloadShutterSounds() {
        soundPlayer.unloadSound("shutterOpen");
        soundPlayer.unloadSound("shutterClose");
        soundPlayer.unloadSound("shutter");
    }

    private void loadD200ShutterSounds() {
        unloadShutterSounds();
        soundPlayer.loadSound("shutterOpen", R.raw.shutter_d200_open);
        soundPlayer.loadSound("shutterClose", R.raw.shutter_d200_close);
        soundPlayer.loadSound("shutter", R.raw.shutter_d200);
    }

    private void loadD30ShutterSounds() {
        unloadShutterSounds();
        soundPlayer.loadSound("shutterOpen", R.raw.shutter_d30_open);
        soundPlayer.loadSound("shutterClose", R.raw.shutter_d30_close);
        soundPlayer.loadSound("shutter", R.raw.shutter_d30);
    }

    /**
     * The synth set uses one clip for all three shutter ids.
     */
    private void loadSynthShutterSounds() {
        unloadShutterSounds();
        soundPlayer.loadSound("shutterOpen", R.raw.shutter_synth);
        soundPlayer.loadSound("shutterClose", R.raw.shutter_synth);
        soundPlayer.loadSound("shutter", R.raw.shutter_synth);
    }

    /**
     * Loaded once in the constructor and, unlike the shutter sets, never unloaded by any method of
     * this class.
     */
    private void loadFeedbackSounds() {
        soundPlayer.loadSound("focusSuccess", R.raw.focus_success);
        soundPlayer.loadSound("focusError", R.raw.focus_error);
        soundPlayer.loadSound("timer", R.raw.timer_increment);
        soundPlayer.loadSound("timerLast", R.raw.timer_final_second);
    }

    public final void playSound(String id) {
        soundPlayer.playSound2(id);
    }

    @Override
    public void close() {
        soundPlayer.close();
    }

    @BindPref("p_camera_shutter_sound_set")
    public final void updatePreferenceShutterSoundSet(String soundSet) {
        // "0", "1" and "2" pick the D200, D30 and synth sets; any other value leaves the loaded
        // set untouched. The binder's default for a missing key is "1".
        switch (soundSet) {
            case "0":
                loadD200ShutterSounds();
                break;
            case "1":
                loadD30ShutterSounds();
                break;
            case "2":
                loadSynthShutterSounds();
                break;
        }
    }

    @BindPref("p_camera_sound")
    public final void updatePreferenceSound(boolean sound) {
        // The preference means "sound on", so it is inverted into the player's muted flag.
        soundPlayer.setMuted(!sound);
    }

    @BindPref("p_camera_sound_volume")
    public final void updatePreferenceSoundVolume(String volume) {
        float v;
        try {
            // The stored value is a percentage: "50" gives 0.5, while "150" gives 1.5 and "-10"
            // gives -0.1, both rejected below.
            v = Float.parseFloat(volume) / 100;
            if (v > 1.0f) {
                throw new RuntimeException("Preference p_camera_sound_volume updated with a volume larger than 1.0");
            }
            if (v < 0.0f) {
                throw new RuntimeException("Preference p_camera_sound_volume updated with a volume lower than 0.0");
            }
            soundPlayer.setVolume(v);

        } catch (NumberFormatException e) {
            // Non-numeric text here, and a null value in the next branch, both become a
            // RuntimeException, so a bad stored volume fails the bind or change callback instead
            // of being skipped.
            throw new RuntimeException("Preference p_camera_sound_volume updated with an invalid value: " + e.getMessage());
        } catch (NullPointerException e) {
            throw new RuntimeException("Preference p_camera_sound_volume updated with an invalid value: " + e.getMessage());
        }
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
