// Stand-in for cocos2d-android's SoundEngine: one background music track (a raw resource played with
// android.media.MediaPlayer, which pauseSound/resumeSound act on) and fire-and-forget effects.
package org.cocos2d.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Asking again for the current music resource only updates looping and starts it if not playing; a
 * new resource releases the old player first.
 */
public class SoundEngine {
	private static SoundEngine instance;

	private MediaPlayer music;
	private int musicId;

	public static synchronized SoundEngine sharedEngine() {
		if (instance == null) {
			instance = new SoundEngine();
		}
		return instance;
	}

	public void playSound(Context ctx, int resId, boolean loop) {
		if (music != null && musicId == resId) {
			music.setLooping(loop);
			if (!music.isPlaying()) {
				music.start();
			}
			return;
		}
		if (music != null) {
			music.release();
		}
		music = MediaPlayer.create(ctx, resId);
		if (music == null) {
			Log.w("cocos2d", "SoundEngine: cannot play music resource " + resId);
			return;
		}
		musicId = resId;
		music.setLooping(loop);
		music.start();
	}

	public void playEffect(Context ctx, int resId) {
		MediaPlayer p = MediaPlayer.create(ctx, resId);
		if (p == null) {
			Log.w("cocos2d", "SoundEngine: cannot play effect resource " + resId);
			return;
		}
		p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		p.start();
	}

	public void pauseSound() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public void resumeSound() {
		if (music != null && !music.isPlaying()) {
			music.start();
		}
	}
}
