/*
 * Plays short click sounds through one lazily built SoundPlayer that holds a two-stream SoundPool
 * on the music stream. The mute flag lives in the private "flashlight" preferences under "NoSound"
 * as 1 or 0. It is read once when the instance is built and is then updated together with the
 * preference by setSoundDisabled.
 */
package com.rallario.flashlight.partner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.rallario.flashlight.R;

import java.util.HashMap;

@SuppressLint("NewApi")
public final class SoundPlayer {
	private static SoundPlayer instance = null;

	private AudioManager audioManager;

	private Context context;

	private boolean noSound = false;

	/**
	 * Static, but assigned only in the constructor, which getInstance calls only while no instance
	 * exists.
	 */
	private static SoundPool soundPool;

	private static HashMap soundIds;

	private SoundPlayer(Context context) {
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

		soundIds = new HashMap();
		// Key 1 is the click-off sound and key 2 the click-on sound; only these two keys are
		// mapped.
		soundIds.put(1, soundPool.load(context, R.raw.click_off, 1));
		soundIds.put(2, soundPool.load(context, R.raw.click_on, 1));
		this.context = context;
		this.audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		this.noSound = isSoundDisabled(context);
	}

	/**
	 * Checks whether we should need to mute the sounds.
	 */
	public static boolean isSoundDisabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"flashlight", Context.MODE_PRIVATE);
		return preferences.getInt("NoSound", 0) == 1;
	}

	public static SoundPlayer getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed after the instance exists are
		// ignored.
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	/**
	 * Plays key 1, the click-off sound.
	 */
	public static void playDefault(Context context) {
		getInstance(context).playSound(1);
	}

	public final int playSound(int sound) {
		if (!noSound) {
			int streamVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			LogUtil.logDebug("SoundPlayer", "streamVolume:" + streamVolume);

			// Plays at full left and right volume, priority 1, with no loop and at normal rate;
			// the logged stream volume is not applied.
			soundPool.play((Integer) soundIds.get(sound), 1.0F, 1.0F, 1, 0, 1.0F);
		}
		return 0;
	}

	public final void setSoundDisabled(Context context, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(
				"flashlight", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("NoSound", value ? 1 : 0);
		edit.commit();
		this.noSound = value;
	}
}
