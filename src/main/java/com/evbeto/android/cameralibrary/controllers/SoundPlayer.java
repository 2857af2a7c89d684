/*
 * Loads sound resources into a SoundPool under string names and plays them at one shared volume
 * unless muted. Lollipop and later use sonification audio attributes, while older versions use the
 * notification stream; both allow three streams at once. Integer.MIN_VALUE marks a failed load, so
 * play and unload skip it. close releases the pool.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evbeto.android.cameraengine.CameraUtils;

import device.compat.SdkLevels;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayer implements Closeable {

	private Map<String, Integer> soundIds;
	private SoundPool soundPool;
	private Context context;
	private float volume = .5f;

	public SoundPlayer(Context context) {
		this.context = context;
		this.soundIds = new HashMap<>();
		if(SdkLevels.isAtLeastLollipopCompat()) {
			this.soundPool = new SoundPool.Builder().setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).setMaxStreams(3).build();
		} else {

			//noinspection deprecation
			this.soundPool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0);
		}
	}
	
	private boolean muted = false;

	public boolean hasSound(String soundId) {
		return soundIds.containsKey(soundId);
	}
	
	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setVolume(float volume) {
		// Clamped into 0..1, e.g. 1.4 becomes 1.
		this.volume = CameraUtils.clamp(volume, 0f, 1f);
	}

	/**
	 * A name that is already present is ignored and keeps its first resource. A failed load is
	 * still recorded, so hasSound stays true for it.
	 */
	public void loadSound(String name, int soundId) {
		if(!hasSound(name)) {
			int id = Integer.MIN_VALUE;
			try {
				id = soundPool.load(context, soundId, 1);
			} catch(Exception e) {
				e.printStackTrace();
			}
			soundIds.put(name, id);
		}
	}
	
	@Override
    public void close(){
		soundPool.release();
    }

	public boolean isMuted() {
		return this.muted;
	}

	/**
	 * An unknown name throws even when muted, because the existence check comes first.
	 */
	public void playSound2(String name) {		
		if(!hasSound(name))
			throw new RuntimeException("playSound() failed: the sound with id = "+name+" does not exist");

		// Check if the sound has been muted
		if(isMuted())
			return;
		
		int id = soundIds.get(name);
		// Check if the sound loaded successfully
		if(id == Integer.MIN_VALUE)
			return;
		
		// Same volume on both channels, priority 1, no loop, normal playback rate.
		soundPool.play(id, volume, volume, 1, 0, 1f);
	}

	/**
	 * Returns whether the name was known; the entry is removed even if its load had failed.
	 */
	public boolean unloadSound(String name) {
		if(hasSound(name)) {
			int id = soundIds.get(name);
			if(id != Integer.MIN_VALUE)
				this.soundPool.unload(id);
			this.soundIds.remove(name);
			return true;
		} else
			return false;		
	}
	
}
