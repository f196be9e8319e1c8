/*
 * Runs the cocos2d game view in a full-screen landscape activity. onCreate first checks that the
 * shared objects from AppActivity exist and ends the process if they don't. It then attaches the
 * GL surface to the shared director and starts either EnterLayer or MiddleLayer, chosen by
 * Util.isSelf(). The static fields egactivity, preferences, myHandler, mWidth and mHeight expose
 * this instance to other game code. MyHandler handles numbered messages for tasks, toasts,
 * fishing, treasure, the settings popup and build upgrades. The accelerometer is registered in
 * onStart and unregistered in onStop; it turns shake strength into progress for the treasure
 * stored by message 6.
 */
package com.obdatro.englishcity.ne;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.CmccExitActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.DayLoginDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.task.Task;
import com.obdatro.englishcity.task.TaskEvent;
import com.obdatro.englishcity.task.TaskManager;
import com.obdatro.englishcity.task.fish.FishManager;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Util;
import com.obdatro.englishcity.treasure.Treasure;

import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

public class EgActivity extends Activity implements SensorEventListener {

	public final static String LOG_TAG = EgActivity.class.getSimpleName();
	/**
	 * Set in onCreate; popUpdate and the music toggle use it for system services, the decor view
	 * and sound playback.
	 */
	public static EgActivity egactivity = null;
	private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Created in onCreate and read by onResume and the settings popup, so neither may run before
	 * onCreate.
	 */
	public static Preferences preferences;
	private Context mContext;

	/**
	 * The display size is stored here before the first layer is built, because EnterLayer's
	 * constructor reads these values.
	 */
	public static float mWidth;
	public static float mHeight;

	/**
	 * A new handler replaces this one on every onCreate.
	 */
	public static MyHandler myHandler;
	/**
	 * Set by message 6 and cleared by message 7; while it is null, shakes and message 8 add no
	 * progress.
	 */
	private Treasure treasure;

	private SensorManager mSensorManager;
	private Sensor sensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		egactivity = this;
		mContext = this;

		/** 初始化数据相关 */
		if (AppActivity.mContext == null) {
			Log.v("Load", "AppActivity is null");
			exit();
		}
		if (AppActivity.game == null) {
			Log.v("Load", "game is null");
			exit();
		}
		if (PublicGameDao.userInfoDao == null) {
			Log.v("Load", "game.userInfoDao is null");
			exit();
		}

		/** 初始化背景画面相关 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		myHandler = new MyHandler();
		preferences = new Preferences(this);
		mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView);
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setLandscape(true);
		CCDirector.sharedDirector().setDisplayFPS(false); // 设置是否显示FPS标识
		// An interval of 1/34 ≈ 0.0294 s per frame gives about 34 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 34.0f); // 设置FPS值
		CCDirector.sharedDirector().setDeviceOrientation(
				CCDirector.kCCDeviceOrientationLandscapeLeft);

		mWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		mHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		CCDirector.sharedDirector().setScreenSize(mWidth, mHeight);

		CCScene scene = CCScene.node_2();

		// isSelf picks the entry layer for the player's own city or the middle layer for someone
		// else's.
		if (Util.isSelf()) {
			/** 进入自己的场景 */
			scene.addChild(new EnterLayer());
		} else {
			/** 进入别人的场景 */
			scene.addChild(new MiddleLayer());
		}

		/** Builds更新 */
		Builds.getInstance().update();

		// Cached data is purged before the new scene replaces the current one.
		CCDirector.sharedDirector().purgeCachedData();
		CCDirector.sharedDirector().replaceScene(scene);

		/** 数据同步 */
		AppActivity.game.startSync();

		Log.v("xxxx", "EG onCreate");

		/** 接收定时刷新 */
		LeftMenuLayer.TaskHandler handler = new LeftMenuLayer().new TaskHandler();
		LeftMenuLayer.handler = handler;

		/** 签到 */
		if (!DayLoginDao.isToday()) {
			DayLoginDao.add();
		}
	}

	@Override
	public void onPause() {
		CCDirector.sharedDirector().onPause();
		SoundEngine.sharedEngine().pauseSound();
		super.onPause();
	}

	@Override
	public void onResume() {

		/** 初始化数据相关 */
		if (AppActivity.mContext == null) {
			Log.v("Load", "AppActivity is null");
			exit();
		}
		if (AppActivity.game == null) {
			Log.v("Load", "game is null");
			exit();
		}
		if (PublicGameDao.userInfoDao == null) {
			Log.v("Load", "game.userInfoDao is null");
			exit();
		}

		CCDirector.sharedDirector().onResume();
		Log.v("xxxx", "EG onResume");
		// The music preference decides whether sound resumes or stays paused.
		if (preferences.getMusic()) {
			SoundEngine.sharedEngine().resumeSound();
		} else {
			SoundEngine.sharedEngine().pauseSound();
		}

		// Wealth and build data are refreshed only for the player's own city, but the update check
		// runs for any city.
		if (Util.isSelf()) {
			User.getInstance().updateWealth();
			Builds.getInstance().refreshData();
		}
		Builds.getInstance().checkUdpate();
		super.onResume();
	}

	@Override
	public void onStart() {

		// Registers the sensor on every start, matching the unregister call in onStop.
		enableSensor();
		super.onStart();
	}

	@Override
	public void onStop() {

		// Frees cached data and unused textures whenever the activity leaves the screen.
		CCDirector.sharedDirector().purgeCachedData();
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys return false without going through the activity's own key handling; all
		// other keys use normal dispatch, which reaches onKeyDown.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return false;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Confirming finishes this activity and opens CmccExitActivity; cancelling only closes the
	 * dialog.
	 */
	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						EgActivity.this.finish();

						Intent app = new Intent(EgActivity.this,
								CmccExitActivity.class);
						startActivity(app);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is consumed, except while the user's animation flag is set. In that case
		// the method returns false and nothing else happens here; EnterLayer sets that flag in
		// onEnter.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// on the map ask to exit, otherwise go back a scene
			if (TMXOrtho.isMapScene) {
				exitDialog();
			} else {
				if (User.getInstance().getOnAni()) {
					System.out.println("car is running!");
					result = false;
				} else {
					Util.backScene();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Opens the home screen and then ends the whole process, so code after a call to exit() does
	 * not run.
	 */
	public void exit() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		System.exit(0);
	}

	/**
	 * The message codes are: 1 shows a new task, 2 runs a task event, 3 shows every finished task
	 * and 4 toasts a string. Code 5 shows fishing, 6 stores a treasure and opens its dialog, 7
	 * clears it and 8 adds 3 progress. Code 9 opens settings and 10 opens the upgrade prompt for a
	 * build. For codes 1, 2, 4, 6 and 10, msg.obj must have the type it is cast to.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Task task = (Task) msg.obj;
				TaskManager.getInstance().showNewTask(task);
				break;
			case 2:
				TaskEvent event = (TaskEvent) msg.obj;
				TaskManager.getInstance().exec(event, event.triger,
						event.target);
				break;
			case 3:
				List<Task> tasks = TaskManager.getInstance().getFinish();
				for (Task fini : tasks) {
					TaskManager.getInstance().showFinishTask(fini);
				}
				break;
			case 4:
				String pro = (String) msg.obj;
				Toast.makeText(mContext, pro, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				FishManager.getInstance().show();
				break;
			case 6:
				treasure = (Treasure) msg.obj;
				treasure.popupDialog();
				break;
			case 7:
				treasure = null;
				break;
			case 8:
				sendTreasureProgress(3);
				break;
			case 9:
				LayoutInflater mLayoutInflater = (LayoutInflater) EgActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup rootView = (ViewGroup) mLayoutInflater.inflate(
						R.layout.setting, null, true);
				// The settings popup fills the screen and takes focus; only the close button
				// inside it dismisses it.
				final PopupWindow popupWindow = new PopupWindow(rootView,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
				popupWindow.showAtLocation(EgActivity.this.getWindow()
						.getDecorView(), Gravity.CENTER, 0, 0);
				popupWindow.update();
				ImageButton close = (ImageButton) rootView
						.findViewById(R.id.set_pop_close);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				final ImageView musicOn = (ImageView) rootView
						.findViewById(R.id.set_music_on);
				final ImageView musicOff = (ImageView) rootView
						.findViewById(R.id.set_music_off);
				final ImageView soundOn = (ImageView) rootView
						.findViewById(R.id.set_sound_on);
				final ImageView soundOff = (ImageView) rootView
						.findViewById(R.id.set_sound_off);
				final ImageView putMsg = (ImageView) rootView
						.findViewById(R.id.set_put_msg);
				final ImageView checkFriend = (ImageView) rootView
						.findViewById(R.id.set_friend);

				final View music = rootView
						.findViewById(R.id.set_music_layout);
				final View sound = rootView
						.findViewById(R.id.set_sound_layout);

				// Each control is painted from the stored preference at the moment the popup
				// opens.
				if (EgActivity.preferences.getMusic()) {
					musicOn.setBackgroundResource(R.drawable.setting_open_0);
					musicOff.setBackgroundResource(R.drawable.setting_close_1);
					music.setBackgroundResource(R.drawable.setting_btn_bkg_on);
				} else {
					musicOn.setBackgroundResource(R.drawable.setting_open_1);
					musicOff.setBackgroundResource(R.drawable.setting_close_0);
					music.setBackgroundResource(R.drawable.setting_btn_bkg_off);
				}

				if (EgActivity.preferences.getSound()) {
					soundOn.setBackgroundResource(R.drawable.setting_open_0);
					soundOff.setBackgroundResource(R.drawable.setting_close_1);
					sound.setBackgroundResource(R.drawable.setting_btn_bkg_on);
				} else {
					soundOn.setBackgroundResource(R.drawable.setting_open_1);
					soundOff.setBackgroundResource(R.drawable.setting_close_0);
					sound.setBackgroundResource(R.drawable.setting_btn_bkg_off);
				}

				if (EgActivity.preferences.getPutMsg()) {
					putMsg.setBackgroundResource(R.drawable.check_open);
				} else {
					putMsg.setBackgroundResource(R.drawable.check_close);
				}

				if (EgActivity.preferences.getCheckFri()) {
					checkFriend.setBackgroundResource(R.drawable.check_open);
				} else {
					checkFriend.setBackgroundResource(R.drawable.check_close);
				}

				music.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click reads the stored flag again, so repeated taps keep switching
						// between the two states.
						if (EgActivity.preferences.getMusic()) {
							musicOn.setBackgroundResource(R.drawable.setting_open_1);
							musicOff.setBackgroundResource(R.drawable.setting_close_0);
							music.setBackgroundResource(R.drawable.setting_btn_bkg_off);

							EgActivity.preferences.setMusic(false);
							SoundEngine.sharedEngine().pauseSound();
						} else {
							musicOn.setBackgroundResource(R.drawable.setting_open_0);
							musicOff.setBackgroundResource(R.drawable.setting_close_1);
							music.setBackgroundResource(R.drawable.setting_btn_bkg_on);

							EgActivity.preferences.setMusic(true);
							// Turning music on plays the background track in a loop; turning it
							// off pauses the sound engine.
							SoundEngine.sharedEngine().playSound(
									EgActivity.egactivity, R.raw.background,
									true);
						}
					}
				});

				sound.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The sound switch only stores the flag and changes the images; it starts
						// or stops nothing.
						if (EgActivity.preferences.getSound()) {
							soundOn.setBackgroundResource(R.drawable.setting_open_1);
							soundOff.setBackgroundResource(R.drawable.setting_close_0);
							sound.setBackgroundResource(R.drawable.setting_btn_bkg_off);

							EgActivity.preferences.setSound(false);
						} else {
							soundOn.setBackgroundResource(R.drawable.setting_open_0);
							soundOff.setBackgroundResource(R.drawable.setting_close_1);
							sound.setBackgroundResource(R.drawable.setting_btn_bkg_on);

							EgActivity.preferences.setSound(true);
						}
					}
				});

				putMsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (EgActivity.preferences.getPutMsg()) {
							putMsg.setBackgroundResource(R.drawable.check_close);
							EgActivity.preferences.setPutMsg(false);
						} else {
							putMsg.setBackgroundResource(R.drawable.check_open);
							EgActivity.preferences.setPutMsg(true);
						}
					}
				});

				checkFriend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (EgActivity.preferences.getCheckFri()) {
							checkFriend
									.setBackgroundResource(R.drawable.check_close);
							EgActivity.preferences.setCheckFri(false);
						} else {
							checkFriend
									.setBackgroundResource(R.drawable.check_open);
							EgActivity.preferences.setCheckFri(true);
						}
					}
				});

				break;
			case 10:
				Build build = (Build) msg.obj;
				popUpdate(build);
				break;
			default:
				break;
			}
		}
	}

	public static boolean isPing = false;

	/**
	 * Clearing AppActivity.game makes the checks in onCreate and onResume end the process unless
	 * something sets it again. The shared director is then ended.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	
		AppActivity.game=null;
		
		CCDirector.sharedDirector().end();
	}

	/**
	 * Shows an upgrade prompt that includes the build's name. The two pay buttons close the popup
	 * and pass 1 or 2 to popConfirmUpdate; the close button only dismisses the popup.
	 */
	private void popUpdate(final Build build) {
		LayoutInflater mLayoutInflater = (LayoutInflater) egactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup rootView = (ViewGroup) mLayoutInflater.inflate(
				R.layout.update_pop_confirm, null, true);
		final PopupWindow popupWindow = new PopupWindow(rootView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(egactivity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		popupWindow.update();

		TextView pro = (TextView) rootView.findViewById(R.id.update_prom);
		String proStr = "        " + build.getName()
				+ "在你的努力建设下可以升级啦！升级后你可以学习很多新的知识哦！加油吧！";
		pro.setText(proStr);

		Button rmb = (Button) rootView.findViewById(R.id.update_rmb_btn);
		Button jb = (Button) rootView.findViewById(R.id.update_jb_btn);
		Button close = (Button) rootView.findViewById(R.id.update_close_btn);

		rmb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				build.popConfirmUpdate(1);
			}
		});

		jb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				build.popConfirmUpdate(2);
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Starts at 0, so the first sensor event always passes the 100 ms check. That first sample has
	 * a huge time difference and zero previous values, so its speed is near 0 and it subtracts 1.
	 */
	long lastUpdate = 0;

	private void enableSensor() {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * x, y and z hold the current sample and the last_ fields hold the previous one; speed is
	 * reset at the start of every event.
	 */
	float x, y, z, last_x, last_y, last_z, speed = 0;

	private void sendTreasureProgress(int value) {
		if (treasure != null) {
			treasure.addProgress(value);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		speed = 0;

		if (event.sensor == null)
			return;

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			long curTime = System.currentTimeMillis();
			// 每100毫秒检测一次
			if ((curTime - lastUpdate) > 100) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;

				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];

				// Speed is the change in the summed axes divided by elapsed milliseconds, times
				// 10000. For example, a change of 6 over 120 ms gives 6 / 120 × 10000 = 500, which
				// earns 15 progress.
				speed = Math.abs(x + y + z - last_x - last_y - last_z)
						/ diffTime * 10000;

				// Above 800 adds 25, above 600 adds 20, above 400 adds 15 and above 200 adds 10.
				// Anything else, including exactly 200, subtracts 1.
				if (speed > 800) {
					sendTreasureProgress(25);
				} else if (speed > 600) {
					sendTreasureProgress(20);
				} else if (speed > 400) {
					sendTreasureProgress(15);
				} else if (speed > 200) {
					sendTreasureProgress(10);
				} else {
					sendTreasureProgress(-1);
				}

				// Previous values are updated only when a sample is taken, so each comparison
				// covers the same interval as diffTime.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}
	/**
	 * Finishes this activity and starts AppActivity with transition animations turned off, both by
	 * the intent flag and by the calls before and after finish.
	 */
	public void reload() {
			Intent intent = new Intent(this, AppActivity.class);
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 finish();
	        overridePendingTransition(0, 0);
			startActivity(intent);

	}

}
