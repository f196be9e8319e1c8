package com.obdatro.englishcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.internal.telephony.ISms;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;

import gameserver.GameServer;

/**
 * The host's part: what a phone gives the app, shared by the start and every test. Robolectric stands in
 * for the phone: the SD card mounted at /mnt/sdcard, the app's directory under /data/data, media info for
 * MediaPlayer, and the game server stand-in on 127.0.0.1 with the server settings pointing at it.
 */
public final class Host {
	public static final File SDCARD = new File("/mnt/sdcard");
	public static final File APP_DIR = new File("/data/data/com.obdatro.englishcity");
	private static GameServer server;

	private Host() {
	}

	/** Readies a fresh phone: clears what earlier runs left on the SD card and in the app's directory. */
	public static GameServer prepare() {
		if (server == null) {
			server = GameServer.start(new File(System.getProperty("englishcity.serverdata")));
			System.setProperty("englishcity.server", server.url());
			System.setProperty("englishcity.files", server.url());
		}
		server.reset();
		delete(new File(SDCARD, "obdatro"));
		delete(APP_DIR);
		APP_DIR.mkdirs();
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The phone's SMS service, which SmsManager asks before splitting a long message.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (o, m, a) -> m.getReturnType() == IBinder.class ? new Binder()
						: m.getReturnType().isPrimitive() && m.getReturnType() != void.class
								? Array.get(Array.newInstance(m.getReturnType(), 1), 0) : null));
		ShadowServiceManager.setServiceAvailability("isms", true);
		return server;
	}

	/** Starts the manifest's launcher activity, as the phone's home screen does. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Starts the activity an intent names, through its whole start-up, with window focus. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			controller.windowFocusChanged(true);
			idle(50);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the activity that {@code from} asked for last, as the system would; null when none. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Lets the main looper run for the given time, as a phone would. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger down and up at a point of a view, in its own pixels. */
	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
