package com.obdatro.englishcity;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * MediaPlayer with the host's media info: a looping clip plays on as one playback. Robolectric's player
 * posts the next end of a looping clip twice (on restart and after the event), so its events doubled
 * with every loop; an event posted again now replaces the pending one.
 */
@Implements(MediaPlayer.class)
public class LoopingPlayer extends ShadowMediaPlayer {
	@Override
	public void postEventDelayed(MediaEvent e, long delay) {
		getHandler().removeMessages(MEDIA_EVENT, e);
		super.postEventDelayed(e, delay);
	}
}
