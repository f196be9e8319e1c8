/*
 * Launcher activity that hosts the cocos2d GL view and drives the login, registration, settings
 * and self-update flows. onCreate copies a bundled database and sets the shared statics: context,
 * PublicGameDao, the handler and preferences. It then probes the network, parses the manager
 * scripts, starts a login scene scaled from an 800x480 design size and loads TMX data on a worker
 * thread. Other code posts numeric codes to the static mAppHandler, and AppHandler turns each code
 * into a popup, an activity launch or a scene switch. Version updates run as a background check,
 * then a confirm dialog, then an AsyncTask download under a wake lock, then an APK install intent.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.GradeManager;
import com.obdatro.englishcity.head.HeadManager;
import com.obdatro.englishcity.learn.ECLError;
import com.obdatro.englishcity.medal.MedalManager;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.shop.ShopManager;
import com.obdatro.englishcity.skill.SkillManager;
import com.obdatro.englishcity.task.fish.FishManager;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Utilities;
import com.obdatro.englishcity.util.DownloadListenr;
import com.obdatro.englishcity.util.HttpInterface;
import com.obdatro.englishcity.util.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

/**
 * Most state is held in public statics that other classes read, so they stay null until onCreate
 * has run.
 */
public class AppActivity extends Activity {
	private static final String TAG = "AppActivity";

	private CCGLSurfaceView mGLSurfaceView;

	public static Preferences preferences = null;
	/**
	 * Kept so that message 16 can hand the creation bundle to checkVersionUpdate long after
	 * onCreate has returned.
	 */
	private Bundle savedInstanceState;

	/**
	 * Screen size in pixels, captured in onCreate; every scene is scaled by mWidth/800 and
	 * mHeight/480 to fit the 800x480 layout.
	 */
	public static int mWidth;
	public static int mHeight;

	private AlertDialog dialog;

	/**
	 * Reused by buildAnimation, so entering the build scene again shows the same layer instance
	 * rather than a fresh one.
	 */
	private BuildLayer mLayer = null;

	/**
	 * Set to this activity in onCreate; isConnect, exitDialog and the music toggle depend on it.
	 */
	public static Context mContext = null;

	public static PublicGameDao game = null;

	// Handler
	public class AppHandler extends Handler {

		/**
		 * Created in onCreate on the UI thread, so every case runs on the UI thread, which the
		 * popups, dialogs and scene calls need; unknown codes fall through to default and are
		 * ignored.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Registration is offered only when isNetConnect is true; that flag is set once by
			// isConnect in onCreate and is not refreshed here.
			case 10: {
				if (PublicGameDao.isNetConnect) {
					register();
				} else {
					showErrMsg("网络连接不可用");
				}
			}
				break;
			case 11: {
				login();
			}
				break;
			case 12:
				Intent help = new Intent(AppActivity.this, HelpActivity.class);
				startActivity(help);
				break;
			// Full-screen focusable popup anchored to the decor view; its close button is the only
			// dismiss path wired up here.
			case 13: {
				LayoutInflater aboutInflater = (LayoutInflater) AppActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup aboutView = (ViewGroup) aboutInflater.inflate(
						R.layout.main_about, null, true);
				final PopupWindow aboutWindow = new PopupWindow(aboutView,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
				aboutWindow.showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
				aboutWindow.update();
				Button aboutClose = (Button) aboutView
						.findViewById(R.id.about_close_btn);
				aboutClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						aboutWindow.dismiss();
					}
				});
			}
				break;
			// Opens a fixed web page in whatever app handles ACTION_VIEW for that URI.
			case 14: {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://game.10086.cn/a/");
				intent.setData(content_url);
				startActivity(intent);
			}
				break;
			case 15: {
				exitDialog();
			}
				break;
			// Offline users get a warning but the version check still runs; the saved bundle lets
			// a recreated activity skip the check while a download is in progress.
			case 16: {
				if (!PublicGameDao.isNetConnect) {
					showErrMsg("没有开启网络，不能使用其他用户登录以及注册新用户");
				}
				checkVersionUpdate(savedInstanceState);

			}
				break;
			case 17:

				// The running scene is cleaned up before this activity finishes, so EgActivity
				// starts without this scene's nodes still scheduled.
				CCDirector.sharedDirector().getRunningScene().cleanup();
				Intent eg = new Intent(AppActivity.this, EgActivity.class);
				startActivity(eg);
				finish();

				break;
			case 18:
				showErrMsg("快速游戏尚在开发中...");
				break;
			case 19:
				// A u_id of 0 means no default user is known, so the build scene is refused.
				if (PublicGameDao.u_id != 0) {
					buildAnimation();
				} else {
					showErrMsg("没有默认用户，请登录！");
				}

				break;
			case 22:
				// Settings popup: images are first set from the stored preferences, then each
				// toggle flips its preference and swaps the images to match.
				LayoutInflater mLayoutInflater = (LayoutInflater) AppActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup rootView = (ViewGroup) mLayoutInflater.inflate(
						R.layout.setting, null, true);
				final PopupWindow popupWindow = new PopupWindow(rootView,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
				popupWindow.showAtLocation(getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
				popupWindow.update();

				ImageButton close = (ImageButton) rootView
						.findViewById(R.id.set_pop_close);
				close.setOnClickListener(new View.OnClickListener() {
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

				if (preferences.getMusic()) {
					musicOn.setBackgroundResource(R.drawable.setting_open_0);
					musicOff.setBackgroundResource(R.drawable.setting_close_1);
					music.setBackgroundResource(R.drawable.setting_btn_bkg_on);

				} else {
					musicOn.setBackgroundResource(R.drawable.setting_open_1);
					musicOff.setBackgroundResource(R.drawable.setting_close_0);
					music.setBackgroundResource(R.drawable.setting_btn_bkg_off);
				}

				if (preferences.getSound()) {
					soundOn.setBackgroundResource(R.drawable.setting_open_0);
					soundOff.setBackgroundResource(R.drawable.setting_close_1);
					sound.setBackgroundResource(R.drawable.setting_btn_bkg_on);

				} else {
					soundOn.setBackgroundResource(R.drawable.setting_open_1);
					soundOff.setBackgroundResource(R.drawable.setting_close_0);
					sound.setBackgroundResource(R.drawable.setting_btn_bkg_off);
				}

				if (preferences.getPutMsg()) {
					putMsg.setBackgroundResource(R.drawable.check_open);
				} else {
					putMsg.setBackgroundResource(R.drawable.check_close);
				}

				if (preferences.getCheckFri()) {
					checkFriend.setBackgroundResource(R.drawable.check_open);
				} else {
					checkFriend.setBackgroundResource(R.drawable.check_close);
				}

				// Each click reads the current preference rather than a local flag, so the images
				// and the stored value cannot drift apart; turning music off also pauses playback
				// at once, and turning it on restarts the looping background track.
				music.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (preferences.getMusic()) {
							musicOn.setBackgroundResource(R.drawable.setting_open_1);
							musicOff.setBackgroundResource(R.drawable.setting_close_0);
							music.setBackgroundResource(R.drawable.setting_btn_bkg_off);
							preferences.setMusic(false);
							SoundEngine.sharedEngine().pauseSound();

						} else {
							musicOn.setBackgroundResource(R.drawable.setting_open_0);
							musicOff.setBackgroundResource(R.drawable.setting_close_1);
							music.setBackgroundResource(R.drawable.setting_btn_bkg_on);
							preferences.setMusic(true);
							SoundEngine.sharedEngine().playSound(
									AppActivity.mContext, R.raw.background,
									true);
						}
					}
				});

				// Unlike music, the sound toggle only stores the preference and does not touch the
				// SoundEngine.
				sound.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (preferences.getSound()) {
							soundOn.setBackgroundResource(R.drawable.setting_open_1);
							soundOff.setBackgroundResource(R.drawable.setting_close_0);
							sound.setBackgroundResource(R.drawable.setting_btn_bkg_off);
							preferences.setSound(false);

						} else {
							soundOn.setBackgroundResource(R.drawable.setting_open_0);
							soundOff.setBackgroundResource(R.drawable.setting_close_1);
							sound.setBackgroundResource(R.drawable.setting_btn_bkg_on);
							preferences.setSound(true);
						}
					}
				});

				putMsg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (preferences.getPutMsg()) {
							putMsg.setBackgroundResource(R.drawable.check_close);
							preferences.setPutMsg(false);
						} else {
							putMsg.setBackgroundResource(R.drawable.check_open);
							preferences.setPutMsg(true);

						}
					}
				});

				checkFriend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (preferences.getCheckFri()) {
							checkFriend
									.setBackgroundResource(R.drawable.check_close);
							preferences.setCheckFri(false);
						} else {
							checkFriend
									.setBackgroundResource(R.drawable.check_open);
							preferences.setCheckFri(true);
						}
					}
				});

				break;

			case 23: {
				// Quick registration uses the current time in milliseconds as the user name with a
				// fixed password, shows both in a toast, then logs in with the third argument true
				// before entering the build scene; if registerUser returns false nothing is shown.
				String userName = String.valueOf(System.currentTimeMillis());
				String passwd = "111111";
				if (game.registerUser(userName, passwd, 1, null)) {
					showErrMsg("注册成功！用户名是：" + userName + "密码是：" + passwd);
					if (!game.UserLogin(userName, passwd, true)) {
						showErrMsg("登录失败，请重新注册!");
					} else {
						buildAnimation();
					}
				}

			}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Null until onCreate runs, so posting messages before that point throws.
	 */
	public static AppHandler mAppHandler = null;// Handler

	public static final int HANDLER_DISMISS_JUST = 0;
	public static final int HANDLER_LOGIN_SUCCESS = 1;
	public static final int HANDLER_LOGIN_FAILED = 2;
	/**
	 * The values 11 and 12 match AppHandler's login and help cases, so posting these constants to
	 * mAppHandler runs those cases.
	 */
	public static final int HANDLER_PROGRESSDIALOG_SHOW = 11;
	public static final int HANDLER_PROGRESSDIALOG_DISMISS = 12;

	/**
	 * Absolute path of the copied help database, public so other classes can open it.
	 */
	public static String sPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Environment.getDataDirectory() normally returns "/data", so this yields
		// "/data/data/<package>/city_help.db"; the copy must finish before anything opens the
		// database.
		sPath = "/data" + Environment.getDataDirectory().getAbsolutePath()
				+ "/" + getPackageName() + File.separator + "city_help.db";
		copyDbFile(sPath);

		// Must precede isConnect, which reads mContext; if it ran later, the lookup would throw
		// inside isConnect's catch and the network flag would keep its prior value.
		AppActivity.mContext = this;
		// 初始化游戏业务类 以及网络状态检测
		game = new PublicGameDao(this);
		mAppHandler = new AppHandler();
		preferences = new Preferences(this);

		Log.e(TAG, "new PublicGameDao");

		// Sets the static flag that handler cases 10 and 16 read.
		isConnect();

		createNoMedia();
		mGLSurfaceView = new CCGLSurfaceView(this);

		setContentView(mGLSurfaceView);
		// Each manager parses its script before any scene exists, so the layers can read the
		// parsed data when they are built.
		SkillManager.getInstance().parseScript(this);
		ShopManager.getInstsance().parseScript(this);
		MedalManager.getInstance().parseScript(this);
		FishManager.getInstance().parseScript(this);
		GradeManager.getInstance().parseScript(this);
		HeadManager.getInstance().init();
		// attach the openglView to the directory

		CCDirector.sharedDirector().attachInView(mGLSurfaceView);

		// set landscape mode
		CCDirector.sharedDirector().setLandscape(true);

		// show FPS
		CCDirector.sharedDirector().setDisplayFPS(false);

		// frames per second
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);

		CCDirector.sharedDirector().setDeviceOrientation(2);

		// get Screen's Width and Height
		mWidth = getWindowManager().getDefaultDisplay().getWidth();
		mHeight = getWindowManager().getDefaultDisplay().getHeight();
		// The director learns the real screen size before the first scene is created and scaled.
		CCDirector.sharedDirector().setScreenSize(mWidth, mHeight);

		final CCScene scene = CCScene.node_2();
		LoginLayer layer = new LoginLayer();

		// For example, a 1280x720 screen gives scaleX 1280/800 = 1.6 and scaleY 720/480 = 1.5.
		scene.setScaleX(mWidth / 800F);
		scene.setScaleY(mHeight / 480F);

		scene.addChild(layer);

		CCDirector.sharedDirector().runWithScene(scene);

		// TMX maps load on a worker thread while the login scene is already running.
		new Thread(new Runnable() {

			@Override
			public void run() {
				TMXOrtho.loadTmx();
			}
		}).start();

		// onCreate runs on the UI thread, so runOnUiThread executes this at once and mLayer exists
		// before onCreate returns.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLayer = new BuildLayer();
			}
		});

	}

	@Override
	public void onBackPressed() {
		exitDialog();
	}

	@Override
	protected void onPause() {
		// The director and the sound are paused before super.onPause, mirroring onResume.
		CCDirector.sharedDirector().onPause();
		SoundEngine.sharedEngine().pauseSound();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the director's cached data and textures that no node still uses before the
		// activity is torn down.
		CCDirector.sharedDirector().purgeCachedData();
		CCTextureCache.sharedTextureCache().removeUnusedTextures();

		super.onDestroy();
	}

	/**
	 * On confirm this activity is finished first and then CmccExitActivity is started; cancel only
	 * closes the dialog.
	 */
	private void exitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				AppActivity.mContext);

		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppActivity.this.finish();
						Intent app = new Intent(AppActivity.this,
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

	/**
	 * Non-cancelable dialog whose only button finishes the activity; onResume uses it when
	 * external storage is not mounted.
	 */
	private AlertDialog ShowDialog(int msg) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(R.string.m_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}

						});
		AlertDialog alert = builder.create();
		return alert;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			return false;

		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		if (!checkSDCard()) {
			dialog = ShowDialog(R.string.sd_mes);
			dialog.show();
		}

		CCDirector.sharedDirector().onResume();
		if (preferences.getMusic()) {
			SoundEngine.sharedEngine().resumeSound();
		} else {
			SoundEngine.sharedEngine().pauseSound();
		}

		super.onResume();
	}

	/**
	 * Each call wraps mLayer in a new scaled scene and replaces the current one; mLayer is built
	 * here only if onCreate's construction has not happened.
	 */
	private void buildAnimation() {

		final CCScene scene = CCScene.node_2();
		if (mLayer == null) {
			mLayer = new BuildLayer();

		}
		scene.setScaleX(mWidth / 800F);
		scene.setScaleY(mHeight / 480F);

		scene.addChild(mLayer);

		CCDirector.sharedDirector().replaceScene(scene);

	}

	private void showErrMsg(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The raw resource is copied when the target is missing or its length differs from
	 * is.available(). For example, a file left at 0 bytes by an interrupted copy mismatches and is
	 * copied again.
	 */
	private void copyDbFile(String dbfile) {
		InputStream is = null;
		try {
			is = getResources().openRawResource(R.raw.city_help);

			File file = new File(dbfile);
			long fsize = is.available();
			if (!file.exists() || file.length() != fsize) {
				FileOutputStream fos = new FileOutputStream(dbfile);
				try {
					byte[] buffer = new byte[8 * 1024];
					int count = 0;
					// Copies in chunks of up to 8 KB until read returns -1 at end of stream.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
				}
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "copyDbFile failed", e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "copyDbFile failed", e);
			// A failed write deletes the partial file, so the next launch sees it missing and
			// copies again; a FileNotFoundException only logs.
			new File(dbfile).delete();
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isConnect() {
		// The flag is set only when an active network is found and connected; with no active
		// network it keeps its previous value, and the method returns the static flag either way.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						PublicGameDao.isNetConnect = true;
					} else {
						PublicGameDao.isNetConnect = false;
					}
				}
			}
		} catch (Exception e) {
			Log.v(TAG, "isConnect error:" + e.toString());
		}
		return PublicGameDao.isNetConnect;
	}

	private void createNoMedia() {
		// Creates a .nomedia marker in a fixed external directory; mkdir makes only that last
		// directory level, and a failed create is just logged.
		File sfile = new File("/mnt/sdcard/obdatro/.nomedia");

		if (!sfile.exists()) {
			try {
				File sdir = new File("/mnt/sdcard/obdatro");
				if (!sdir.exists()) {
					sdir.mkdir();
				}
				sfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Download state: the task, the in-progress flag (saved across recreation), the progress
	 * dialog and a wake lock held only during a download.
	 */
	private PowerManager.WakeLock wakeLock;
	private DownloadNewVersionTask downloadNewVersionTask;
	private boolean isDownloadingNewVersion;
	private MyProgressDialog mDownloadProgressDialog;

	private void checkVersionUpdate(Bundle savedInstanceStates) {
		// A bundle saying a download was running suppresses a second check after recreation.
		if (savedInstanceStates != null) {
			isDownloadingNewVersion = savedInstanceStates.getBoolean(
					"isdownloading", false);
			if (isDownloadingNewVersion) {
				return;
			}
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs off the UI thread; errNo 1 means an update exists, with
				// its URL in errMsg, and only then is the dialog posted back to the UI thread.
				ECLError err = HttpInterface.checkVersionUpdate(AppActivity.this);
				if (err.getErrNo() == 1) {
					final String downloadurl = err.getErrMsg().trim();
					AppActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showIfDownLoadNewVersionDialog(downloadurl);
						}
					});
				}
			}
		}).start();
	}

	private void showIfDownLoadNewVersionDialog(final String downloadurl) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提示")
				.setMessage(
						"发现有新版本!\n版本号：" + HttpInterface.mNewSoft + "\n是否立即更新升级？")
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Starting a download sets the flag, shows the progress dialog and
								// takes the wake lock; cancelDownloadTask undoes all three.
								downloadNewVersionTask = new DownloadNewVersionTask();
								downloadNewVersionTask.execute(downloadurl);
								isDownloadingNewVersion = true;
								showDownloadProgressDialog();
								acquireWakeLock();
								dialog.dismiss();
							}
						})
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showDownloadProgressDialog() {
		// The dialog cannot be dismissed by back or an outside touch; the only exit is the cancel
		// button, which routes to cancelDownloadTask.
		mDownloadProgressDialog = new MyProgressDialog(this,
				R.style.MyDialog2, onCancelDownloadBtnClickListener);
		mDownloadProgressDialog.setCancelable(false);
		mDownloadProgressDialog.show();
		mDownloadProgressDialog.setMessage("正在下载更新，请稍后...");
	}

	private View.OnClickListener onCancelDownloadBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cancelDownloadTask();
		}
	};

	private void cancelDownloadTask() {
		// The guard makes this safe to call twice, since it runs both on a user cancel and after
		// onPostExecute; cancel(true) interrupts the background thread.
		if (downloadNewVersionTask != null && isDownloadingNewVersion) {
			downloadNewVersionTask.cancel(true);
			isDownloadingNewVersion = false;
			downloadNewVersionTask = null;
			releaseWakeLock();
			cancelDownloadProgressDialog();
		}
	}

	private void cancelDownloadProgressDialog() {
		if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing()) {
			mDownloadProgressDialog.dismiss();
		}
	}

	private class DownloadNewVersionTask extends
			AsyncTask<String, Integer, ECLError> {

		@Override
		protected ECLError doInBackground(String... params) {
			// Each download callback publishes HttpUtil's running byte count as the progress
			// value.
			ECLError err = HttpInterface.downloadNewVersion(params[0],
					new DownloadListenr() {

						@Override
						public void onDownload() {
							publishProgress(HttpUtil.getDownloadLength());
						}
					});
			return err;
		}

		@Override
		protected void onPostExecute(ECLError result) {
			// errNo 1 means the APK was saved to HttpInterface.apkPath; the install intent starts,
			// the task state is cleared and this activity finishes.
			if (result.getErrNo() == 1) {
				String apkPath = HttpInterface.apkPath;
				File apkfile = new File(apkPath);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkfile),
						"application/vnd.android.package-archive");
				startActivity(intent);
				cancelDownloadTask();
				finish();
			} else {
				Utilities.showToast(AppActivity.this, result.getErrMsg());
				cancelDownloadTask();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// While the max is still 100 it is replaced with the file length, so later values
			// count bytes; for example, a file_length of 2,000,000 with 500,000 downloaded shows a
			// quarter-full bar.
			if (mDownloadProgressDialog.getMax() == 100) {
				mDownloadProgressDialog.setMax(HttpUtil.file_length);
				mDownloadProgressDialog.setProgress(0);
			}
			mDownloadProgressDialog.setProgress(values[0]);
			super.onProgressUpdate(values);
		}
	}

	private void acquireWakeLock() {
		// At most one lock is created; SCREEN_DIM keeps the screen on, dimmed, until
		// releaseWakeLock drops it and clears the field.
		if (wakeLock == null) {
			Log.d(TAG, "Acquiring wake lock");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
							.getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Lets checkVersionUpdate know after recreation that a download was running.
		outState.putBoolean("isdownloading", isDownloadingNewVersion);
		super.onSaveInstanceState(outState);
	}

	private boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void register() {
		// Registration popup with name, password and confirm fields; it is dismissed before
		// validation, so any error means reopening it. Empty input, mismatched passwords or a
		// failed registerUser show a toast and clear the fields; success enters the build scene
		// with no separate login call.
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup viewGroup = (ViewGroup) inflate.inflate(
				R.layout.main_register_new, null, true);
		final PopupWindow popupWindow = new PopupWindow(viewGroup,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
		popupWindow.update();
		Button closeBtn = (Button) viewGroup.findViewById(R.id.login_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		final EditText nameInput = (EditText) viewGroup
				.findViewById(R.id.input_name);
		final EditText passwordInput = (EditText) viewGroup
				.findViewById(R.id.input_password);
		final EditText pwsd = (EditText) viewGroup
				.findViewById(R.id.input_pswd);
		Button registerBtn = (Button) viewGroup.findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				String name = nameInput.getText().toString();
				String passwd = passwordInput.getText().toString();
				String pswd = pwsd.getText().toString();
				if (TextUtils.equals(name, "") || TextUtils.equals(passwd, "")) {
					showErrMsg("用户名或密码不能为空!");
					nameInput.setText("");
					passwordInput.setText("");
					pwsd.setText("");
				} else {
					if (TextUtils.equals(passwd, pswd)) {
						if (!game.registerUser(name, passwd, 1, null)) {
							showErrMsg("用户名注册失败!");
							nameInput.setText("");
							passwordInput.setText("");
							pwsd.setText("");
						} else {
							buildAnimation();
						}
					} else {
						showErrMsg("输入密码不一致!");
						nameInput.setText("");
						passwordInput.setText("");
						pwsd.setText("");
					}
				}
			}
		});
	}

	public void login() {
		// Reuses the registration layout with the register button and hint hidden and the login
		// button shown; the third UserLogin argument is false here, whereas quick registration
		// passes true.
		LayoutInflater inflat = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup viewGroup = (ViewGroup) inflat.inflate(R.layout.main_register,
				null, true);
		final PopupWindow popupWindow = new PopupWindow(viewGroup,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
		popupWindow.update();
		Button closeBtn = (Button) viewGroup.findViewById(R.id.login_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		final EditText nameInput = (EditText) viewGroup
				.findViewById(R.id.input_name);
		final EditText passwordInput = (EditText) viewGroup
				.findViewById(R.id.input_password);
		Button registerBtn = (Button) viewGroup.findViewById(R.id.register_btn);
		TextView hintText = (TextView) viewGroup.findViewById(R.id.hint_label);
		Button loginBtn = (Button) viewGroup.findViewById(R.id.login_btn);
		loginBtn.setVisibility(View.VISIBLE);
		registerBtn.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				String name = nameInput.getText().toString();
				String passwd = passwordInput.getText().toString();
				if (TextUtils.equals(name, "") || TextUtils.equals(passwd, "")) {
					showErrMsg("用户名或密码不能为空!");
				} else {
					if (!game.UserLogin(name, passwd, false))
						showErrMsg("用户名登录失败!");
					else {
						buildAnimation();
					}
				}
			}
		});
	}

}
