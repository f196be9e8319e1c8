/*
 * Plays SelectPictureActivity (type 2). It checks that the bugle starts the MediaPlayer and that
 * pictures picked right and wrong are recorded. It also checks the timeout ending, and that a pack
 * missing its type2 table makes the game finish at once.
 */
package com.obdatro.englishcity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;

import com.obdatro.englishcity.Host;

import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureActivityTest {

	@Before
	public void setUp() {
		Play.player();
	}

	/** The bugle replays the word; after it is heard again the pictures take answers. */
	@Test
	public void picturesPickedRightAndWrongEndWithTheRate() throws Exception {
		Activity a = Play.game(2);
		List<Question> data = Play.get(a, "mData");
		Sprite[] pictures = Play.get(a, "mOptionsSprite");
		Play.tap(a, (Sprite) Play.get(a, "mBugleSprite"));
		assertTrue(((MediaPlayer) Play.get(a, "mMediaPlayer")).isPlaying());
		for (int i = 0; i < 5; i++) {
			int right = SingleChoiceActivityTest.right(2, data.get(i));
			// The second question gets (right + 2) % 3, always another picture, so it is recorded
			// wrong; with right at 0 it picks 2.
			Play.tap(a, pictures[i == 1 ? (right + 2) % 3 : right]);
			Host.idle(500);
			assertEquals(i == 1 ? 0 : 1, Play.record(2, data.get(i).id));
		}
		Play.ended(a, 80, false);
	}

	@Test
	public void runningOutOfTimeEndsWithTimeout() throws Exception {
		Activity a = Play.game(2);
		Host.idle(43000);
		Play.ended(a, 0, true);
	}

	/** A pack whose questions cannot be read shows the error and closes the game instead of crashing. */
	@Test
	public void aPackWithoutItsQuestionsClosesTheGame() throws Exception {
		// The intent is taken from the wheel while the pack is still whole; only then is the table
		// dropped, so only the game meets the broken pack.
		Intent intent = Play.gameIntent(2);
		SQLiteDatabase db = Play.pack();
		db.execSQL("drop table type2");
		db.close();
		assertTrue(Host.start(intent).isFinishing());
	}
}
