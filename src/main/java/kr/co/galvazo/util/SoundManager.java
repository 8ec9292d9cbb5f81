/*
 * Plays short sounds through one SoundPool, addressing each sound by an integer key the caller
 * chooses. The expected order is the constructor, then create, then load for each key, then play
 * or playLoop. stop, pause and resume act on the stream started by the last play of a key. Every
 * method catches its own exceptions and only logs them, so a call made out of order fails with
 * nothing but a log line.
 */
package kr.co.galvazo.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager {
	private static final String LOG_TAG = SoundManager.class.getSimpleName();

	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	// The stream id of the last play of each key, which stop, pause and resume need.
	private HashMap<Integer, Integer> mStreamIdMap = new HashMap<Integer, Integer>();
	private AudioManager mAudioManager;
	private Context mContext;


	public SoundManager(Context context) {
		try {
			mContext = context;

		} catch (Exception e) {
		}
	}

	public void create() {
		try {

			// At most 17 streams play at once, on the music stream, with sample quality 0.
			mSoundPool = new SoundPool(17, AudioManager.STREAM_MUSIC, 0);
			mSoundPoolMap = new HashMap<Integer, Integer>();
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		} catch (Exception e) {
			Log.e("SoundManager", "destroy.. error ");
		}
	}

	/**
	 * Unloads every loaded sound, releases the pool and drops the map. After this, load and play
	 * fail until create() runs again.
	 */
	public void destroy() {

		try {

			if (mSoundPoolMap != null) {

				Integer[] soundIds = mSoundPoolMap.values().toArray(new Integer[mSoundPoolMap.size()]);

				for (int soundId : soundIds) {
					mSoundPool.unload(soundId);
					Log.d(LOG_TAG, "destroy sound id " + soundId);
				}
				mSoundPool.release();
				mSoundPoolMap = null;
			}
		} catch (Exception e) {
			Log.e("SoundManager", "destroy.. error ");
		}
	}

	public void load(int key, int soundId) {
		try {
			// A key that is already loaded keeps its first sound; loading is asynchronous, so a
			// play right after load may produce no sound.
			if (!mSoundPoolMap.containsKey(key)) {
				mSoundPoolMap.put(key, mSoundPool.load(mContext, soundId, 1));
				
			}
		} catch (Exception e) {
			Log.e("SoundManager", "load.. error ");
		}
	}

	public void play(int key) {
		try {
			mStreamIdMap.put(key, mSoundPool.play(mSoundPoolMap.get(key), 1, 1, 1, 0, 1f));
			Log.d(LOG_TAG, "실행됨");

		} catch (Exception e) {
			Log.e("SoundManager", "play.. error ");
		}
	}

	public void playLoop(int key) {
		Log.d(LOG_TAG, "playLoop...");
			try{
			// A loop value of -1 repeats the sound until stop or pause is called for this key,
			// while play passes 0 for a single run.
			mStreamIdMap.put(key, mSoundPool.play(mSoundPoolMap.get(key), 1, 1, 1, -1, 1f));
		} catch (Exception e) {
			Log.e("SoundManager", "playLoop.. error ");
		}
	}

	public void stop(int key) {

		try {
			// A key that was never played gives null here, and unboxing it throws; the exception
			// is caught and logged.
			mSoundPool.stop(mStreamIdMap.get(key));
		} catch (Exception e) {
			Log.e("SoundManager", "stop.. error ");
		}
	}

	public void pause(int key) {
		try {
			mSoundPool.pause(mStreamIdMap.get(key));
		} catch (Exception e) {
			Log.e("SoundManager", "pause.. error ");
		}
	}

	public void resume(int key) {
		try {
			mSoundPool.resume(mStreamIdMap.get(key));
		} catch (Exception e) {
			Log.e("SoundManager", "resume.. error ");
		}
	}
}
