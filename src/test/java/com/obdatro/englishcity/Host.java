package com.obdatro.englishcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.android.internal.telephony.ISms;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.util.SyncThread;

import gameserver.GameServer;

/**
 * The host's part: what a phone gives the app, shared by the start and every test. Robolectric stands in
 * for the phone: the SD card mounted at /mnt/sdcard, the app's directory under /data/data, media info for
 * MediaPlayer, an accelerometer, and the game server stand-in on 127.0.0.1 with the server settings
 * pointing at it.
 */
public final class Host {
	public static final File SDCARD = new File("/mnt/sdcard");
	public static final File APP_DIR = new File("/data/data/com.obdatro.englishcity");
	private static GameServer server;

	private Host() {
	}

	/** Readies a fresh phone with a fresh install (see reinstall) and a server that knows only William. */
	public static GameServer prepare() {
		if (server == null) {
			server = GameServer.start(new File(System.getProperty("englishcity.serverdata")));
			System.setProperty("englishcity.server", server.url());
			System.setProperty("englishcity.files", server.url());
		}
		reinstall();
		server.reset();
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The phone's SMS service, which SmsManager asks before splitting a long message.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (o, m, a) -> m.getReturnType() == IBinder.class ? new Binder()
						: m.getReturnType().isPrimitive() && m.getReturnType() != void.class
								? Array.get(Array.newInstance(m.getReturnType(), 1), 0) : null));
		ShadowServiceManager.setServiceAvailability("isms", true);
		return server;
	}

	/** A fresh install on this phone, in a new process: the app's databases and files go, the server keeps its users. */
	public static void reinstall() {
		newProcess();
		delete(new File(SDCARD, "obdatro"));
		delete(APP_DIR);
		APP_DIR.mkdirs();
		for (String db : RuntimeEnvironment.getApplication().databaseList()) {
			RuntimeEnvironment.getApplication().deleteDatabase(db);
		}
	}

	/**
	 * The app's process ended and a new one in its place, as the phone starts one at the next launch: the
	 * game's threads and scenes end, and the statics start as they are at a launch (the player's ids, and
	 * every object of the app's and the engine's classes that a static field holds: every singleton, the
	 * loaded city map, the screens and daos remembered). The app's files stay.
	 */
	public static void newProcess() {
		stopSync();
		CCDirector.sharedDirector().end();
		PublicGameDao.u_id = PublicGameDao.self_id = PublicGameDao.friendid = 0;
		PublicGameDao.newuser = PublicGameDao.isFriend = false;
		newProcess(new File(System.getProperty("englishcity.target"), "classes"), "");
	}

	private static void newProcess(File dir, String pkg) {
		for (File f : dir.listFiles()) {
			String name = pkg + f.getName();
			if (f.isDirectory()) {
				newProcess(f, name + ".");
			} else if (name.endsWith(".class")) {
				try {
					for (Field field : Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()).getDeclaredFields()) {
						String type = field.getType().getName();
						if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
								&& (type.startsWith("com.obdatro.") || type.startsWith("org.cocos2d."))) {
							field.setAccessible(true);
							field.set(null, null);
						}
					}
				} catch (ReflectiveOperationException | LinkageError e) {
					throw new IllegalStateException(name, e);
				}
			}
		}
	}

	/** Stops the game's sync threads (util.SyncThread) that earlier screens started, as ending the app does. */
	public static void stopSync() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof SyncThread) {
				((SyncThread) t).setStop(true);
				while (t.isAlive()) {
					t.interrupt();
					try {
						t.join(20);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Wakes the game's sync thread whenever it sleeps, until {@code done} holds; fails after 10 s. */
	public static void syncUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the sync did not get there in 10 s");
			}
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof SyncThread && t.getState() == Thread.State.TIMED_WAITING) {
					t.interrupt();
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Wakes the game's sync thread until every change flagged for the player is uploaded; none is then under way. */
	public static void synced() {
		syncUntil(() -> {
			Cursor c = PublicGameDao.sqldb.rawQuery("select userinfo + cityMap + userWealth + builds from synctask where userid = ?",
					new String[] { String.valueOf(PublicGameDao.u_id) });
			boolean done = c.moveToFirst() && c.getInt(0) == 0;
			c.close();
			return done;
		});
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

	/** Launches, answers the music question and returns the main menu's activity once its scene runs. */
	public static Activity mainMenu() {
		Activity sound = launch();
		tap(sound.findViewById(R.id.imageViewNo), 5, 5);
		Activity app = follow(sound);
		idle(200);
		return app;
	}

	/**
	 * A finger down and up at a point of the 800x480 scene (y up) of a cocos2d activity. As on a phone, a popup
	 * of the activity that holds the point, or any that is touch modal (a focusable one is, and a touch outside
	 * it closes it), takes the finger before the game view.
	 */
	public static void touch(Activity a, float x, float y) {
		View game = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		float sx = x * game.getWidth() / 800f, sy = game.getHeight() - y * game.getHeight() / 480f;
		for (View w : popups()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
			if (lp.token == game.getWindowToken() && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
				Rect r = new Rect();
				Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, game.getWidth(), game.getHeight()), lp.x, lp.y, r);
				if (r.contains((int) sx, (int) sy) || (lp.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
					tap(w, sx - r.left, sy - r.top);
					return;
				}
			}
		}
		tap(game, sx, sy);
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Fills and sends the main menu's register popup. */
	public static void register(Activity app, String name, String password, String again) {
		touch(app, 400 - 187, 180 + 90);
		View p = popup();
		((EditText) p.findViewById(R.id.input_name)).setText(name);
		((EditText) p.findViewById(R.id.input_password)).setText(password);
		((EditText) p.findViewById(R.id.input_pswd)).setText(again);
		p.findViewById(R.id.register_btn).performClick();
	}

	/** Fills and sends the main menu's login popup. */
	public static void login(Activity app, String name, String password) {
		touch(app, 400 + 187, 180 + 90);
		View p = popup();
		((EditText) p.findViewById(R.id.input_name)).setText(name);
		((EditText) p.findViewById(R.id.input_password)).setText(password);
		p.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * The own city as a newly registered player, through the real screens: the main menu, the register
	 * popup (password 111111), the build-up animation and the intro. The newbie guide's first popup,
	 * which shows a second after the map, is put away with the Back key, as a player who skips the
	 * guide does (the guide stays at its first step). Returns the city's EgActivity.
	 */
	public static Activity enterCity(String name) {
		Activity app = mainMenu();
		register(app, name, "111111", "111111");
		Activity city = city(app);
		idle(600);
		putAway();
		return city;
	}

	/** Puts away the popups that show, from the top, with the Back key (as a player who skips the guide does). */
	public static void putAway() {
		idle(10);
		for (View w : popups()) {
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}

	/** The popup windows (sub-windows) that show, the top one first. */
	private static List<View> popups() {
		List<View> out = new ArrayList<View>();
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
			int type = ((WindowManager.LayoutParams) w.getLayoutParams()).type;
			if (w.isShown() && type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
				out.add(0, w);
			}
		}
		return out;
	}

	/** The own city as an existing server user, logged in through the main menu's login popup. */
	public static Activity loginCity(String name, String password) {
		Activity app = mainMenu();
		login(app, name, password);
		return city(app);
	}

	/** The own city after the build-up animation that {@code app} has just started. */
	public static Activity city(Activity app) {
		idle(6000);
		Activity city = follow(app);
		idle(3500);
		return city;
	}

	/** All bytes of a stream or a file. */
	public static byte[] read(Object from) {
		try (InputStream in = from instanceof File ? new FileInputStream((File) from) : (InputStream) from) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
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
