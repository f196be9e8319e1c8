/*
 * Shows the screen for one city building. It reads the building id and grade from the launching
 * Intent, copies them into static fields and the application object, and fills the layout with
 * asset images, a star row, an experience bar and a looping music track. Before Work or Learn can
 * be used, downloadData checks the building's local lesson data. When that data is absent or
 * outdated, it asks for consent and runs DownloadTask in the background, keeping a progress dialog
 * and a screen wake lock active. The task reports back through onProgressUpdate and mHandler, and
 * the Work and Learn buttons pass the same id, grade and background name on to their activities.
 */
package com.obdatro.englishcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.learn.ECLError;
import com.obdatro.englishcity.learn.LearnLevelActivity;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.task.fish.FishManager;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Util;
import com.obdatro.englishcity.tools.Utilities;
import com.obdatro.englishcity.util.DownloadListenr;
import com.obdatro.englishcity.util.HttpInterface;
import com.obdatro.englishcity.util.HttpUtil;
import com.obdatro.englishcity.work.WorkActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PageSwitchActivity extends Activity {

	private static final String TAG = "PageSwitchActivity";

	/**
	 * Static, so other classes can read the current building once this screen sets it; each
	 * onCreate overwrites these from the Intent, and a missing extra defaults to 1.
	 */
	public static int buildid;
	public static int grade;
	/**
	 * Asset name of the scene background, built as inter_<buildid>.png, e.g. buildid 7 gives
	 * inter_7.png.
	 */
	public static String background;

	/**
	 * Page titles indexed directly by buildid, so usable ids run from 0 to 34 (35 entries); a few
	 * slots hold only their own index as text.
	 */
	public static final String[] TITLE = { "0", "学校", "杂货铺", "服装店", "诊所", "银行", "电影院",
			"餐厅", "公共交通", "酒店", "考试中心", "酒吧", "旅行社", "咖啡店", "写字楼", "帮助中心",
			"闲聊广场", "会展中心", "户外公园", "19", "游戏中心", "网吧", "运动场", "美术馆", "机场",
			"25", "26", "27", "理发店", "3C卖场", "公园", "公园", "商务中心",
			"休闲中心", "健身房" };

	/**
	 * Background of the skill bar; a ClipDrawable level from 0 to 10000 sets how much of the bar
	 * is drawn.
	 */
	private ClipDrawable clipDrawable = null;
	public static String iconPath = null;
	/**
	 * Static drawables for the scene and the building icon; onDestroy sets both back to null.
	 */
	public static Drawable bg = null;
	public static Drawable buildIcon = null;
	public static int mExperence = 0;
	/**
	 * Filled by getExpValues: mClipLevel drives the bar and mIntRate the percentage label.
	 */
	public static int mClipLevel = 0;
	public static int mIntRate = 0;

	private ImageView mSkillBarImageView, mStar1, mStar2, mStar3, mStar4;
	private TextView mRateTextView;
	private Preferences mPreferences;
	TextView m_PageTitle;

	MediaPlayer music;
	private PowerManager.WakeLock wakeLock;

	// 下载状态对话框
	private MyProgressDialog dialog = null;
	// 场景数据下载任务
	private static DownloadTask downloadTask;
	/**
	 * Written to the saved state in onSaveInstanceState, so a recreated instance can tell that a
	 * download was under way; the task reference above is static and is cleared by
	 * cancelDownloadTask.
	 */
	private boolean isDownloadTaskRunning = false;
	private String TAG1 = "DownloadTask";
	private boolean isAgreesDownload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The shared game object is needed for version checks and wealth, so without it the screen
		// closes at once.
		if(AppActivity.game == null){
			Log.v("Load","EgActivity.game is null");
			finish();
			return;
		}
		Intent intent = getIntent();
		buildid = intent.getIntExtra("buildid", 1);
		grade = intent.getIntExtra("grade", 1);
		background = "inter_" + String.valueOf(buildid) + ".png";

		mPreferences = new Preferences(this);
		mPreferences.setLastRandom(0);// 重置随机种子
		// Mirrors building, grade and background into the application object so other screens can
		// read them.
		EgApplication eg = (EgApplication) getApplicationContext();
		eg.setBuildid(buildid);
		eg.setGrade(grade);
		eg.setBgroundName(background);

		// Order matters: initContentView calls setContentView, and every later findViewById
		// depends on that inflated layout.
		initContentView();
		initPerson();
		initGradeStar(grade);
		initBuidingIcon();
		m_PageTitle = (TextView) findViewById(R.id.page_title);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"font/mijse.ttf");
		m_PageTitle.setTypeface(typeFace);
		// buildid indexes TITLE directly, e.g. 2 shows the third entry.
		m_PageTitle.setText(TITLE[buildid]);

		//下载数据
		if(!downloadData(savedInstanceState)){
			
			// Reached when downloadData returns false, which happens only for buildid 0 or when a
			// download was running when state was saved; the rest of onCreate still runs before
			// the activity closes.
			setResult(-1);
			this.finish();
		}

		// 音乐播放器//
		music = new MediaPlayer();
		music.release();
		music = MediaPlayer.create(PageSwitchActivity.this, R.raw.build_page);
		music.setLooping(true);// 设置循环
		try {
			music.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		music.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});

		Log.i(TAG, mPreferences.getMusic() + "");
		// Playback follows the stored music preference; onResume and onPause start and pause it
		// again as the screen gains and loses the foreground.
		if (mPreferences.getMusic()) {
			music.start();
		} else {
			if (music.isPlaying()) {
				music.pause();
			}
		}

		// A non-self user sees a different Learn button image, and onClick ignores Learn presses
		// for that user.
		if (!Util.isSelf()) {
			ImageButton learn_btn = (ImageButton) findViewById(R.id.btn_learn);
			if (learn_btn != null) {
				learn_btn.setBackgroundResource(R.drawable.study_new_2);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isdownloading", isDownloadTaskRunning);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns true when local data is usable or the download prompt has been shown, false when the
	 * screen should close. Tracing compareDBVersion: a result of 0 or -5 keeps local data, -100000
	 * or lower re-initialises the stored version and keeps the data, and any positive result
	 * deletes the database path and prompts for download.
	 */
	private boolean downloadData(Bundle savedInstanceState) {
		boolean flag = false;
		if (savedInstanceState != null) {
			isDownloadTaskRunning = savedInstanceState.getBoolean(
					"isdownloading", false);
			if (isDownloadTaskRunning) {
				// 程序在下载过程中被暂停
				return flag;
			}
		}
		if (buildid != 0) {
			boolean exists = Utilities
					.isDataExists(buildid, 1);
			Log.i(TAG1, "?=" + exists);

			if (Utilities.isDataExists(buildid, 1)) {
				// 文件已经存在
				if(AppActivity.game == null){
					// Without the game object the versions can't be compared, so the existing
					// files are used as they are.
					Log.e(TAG1,"game is null");
					return true;
				}
				int compareRlt = AppActivity.game.compareDBVersion(buildid,
						1);
				Log.i(TAG1, "compareRlt = " + compareRlt);
				if (compareRlt <= 0) {
					if (compareRlt > -100000) {
						Log.e(TAG1, "do true");
						return true;
					}
					Log.e(TAG1, "do false");
					Utilities.initDBVersion(buildid, 1);
					return true;
				}
				// 有新版本,删除原有的，并到服务器下载
				Log.e(TAG1, "download new files");
				File db = new File(Utilities.getDBParentPath(buildid,
						1));
				if (db.exists()) {
					db.delete();
				}
			}
			// Reached when no data exists or when an outdated copy was just deleted.
			showDownlaodDialog();
			flag = true;
		}
		return flag;
	}

	/**
	 * Confirming starts DownloadTask with (buildid, grade), marks it running and takes a wake
	 * lock; declining closes the screen with result -1.
	 */
	private void showDownlaodDialog() {
		new AlertDialog.Builder(this)
				.setTitle("下载提示")
				.setMessage(
						"需要下载新的课程，请保证开启您的WIFI链接，否则会以GPRS方式下载课程，下载产生的相关流量费用由运营商收取。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Log.e(TAG1, "downlaoding...");
						downloadTask = new DownloadTask();
						downloadTask.execute(buildid, grade);
						isDownloadTaskRunning = true;
						acquireWakeLock();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						setResult(-1);
						PageSwitchActivity.this.finish();
					}
				}).create().show();

	}

	/**
	 * Used by DownloadTask when Utilities.judgeNet reports no network; closing it finishes the
	 * screen with result -1.
	 */
	protected void showErrorDialog() {
		new AlertDialog.Builder(this).setTitle("下载提示")
				.setMessage("无法下载新的课程，请检查您的网络环境是否可用。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						setResult(-1);
						PageSwitchActivity.this.finish();
					}
				}).create().show();
	}

	/**
	 * Opened through mHandler message 2; like showErrorDialog, it finishes the screen with result
	 * -1.
	 */
	protected void showErrorDialog2() {
		new AlertDialog.Builder(this).setTitle("下载提示")
				.setMessage("您的网络环境不稳定，下载无法完成，请重试。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						setResult(-1);
						PageSwitchActivity.this.finish();
					}
				}).create().show();
	}

	/**
	 * Creates the non-cancellable progress dialog once and reuses it; its cancel button runs
	 * onCancelDownloadBtnClickListener. It touches views, so DownloadTask posts it with
	 * runOnUiThread.
	 */
	private void showDownloadProgressDialog() {
		if (dialog == null) {
			dialog = new MyProgressDialog(this, R.style.MyDialog2,
					onCancelDownloadBtnClickListener);
			dialog.setCancelable(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * When the background asset exists it is decoded into the static bg; a failed read is only
	 * logged, and the layout keeps its own background.
	 */
	private void initContentView() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.page_switch_layout, null);
		try {
			if (background != null && background != ""
					&& Utilities.isAssetsFileExists(this, background)) {
				InputStream inStream = getAssets().open(background);
				bg = Drawable.createFromStream(inStream, null);
				inStream.close();
				layout.setBackgroundDrawable(bg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("----", e.getMessage());
		}
		setContentView(layout);
	}

	/**
	 * Loads skill<buildid>.png, e.g. skill7.png for building 7, into the static buildIcon and sets
	 * it on the icon view when it is non-null.
	 */
	private void initBuidingIcon() {
		iconPath = "skill" + buildid + ".png";
		try {
			if (Utilities.isAssetsFileExists(this, iconPath)) {
				buildIcon = Utilities.loadAssetDrawable(getApplicationContext(), iconPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (buildIcon != null) {
			ImageView buildIconImgView = (ImageView) findViewById(R.id.iv_skill);
			buildIconImgView.setBackgroundDrawable(buildIcon);
		}
	}

	/**
	 * Fills stars from the left: grade n shows n full stars out of four, e.g. grade 3 gives three
	 * full and one empty. A grade outside 1–4 leaves the layout's own images.
	 */
	private void initGradeStar(int mgrade) {
		mStar1 = (ImageView) findViewById(R.id.iv_star1);
		mStar2 = (ImageView) findViewById(R.id.iv_star2);
		mStar3 = (ImageView) findViewById(R.id.iv_star3);
		mStar4 = (ImageView) findViewById(R.id.iv_star4);

		switch (mgrade) {
		case 1:
			mStar1.setBackgroundResource(R.drawable.star_full);
			mStar2.setBackgroundResource(R.drawable.star);
			mStar3.setBackgroundResource(R.drawable.star);
			mStar4.setBackgroundResource(R.drawable.star);
			break;
		case 2:
			mStar1.setBackgroundResource(R.drawable.star_full);
			mStar2.setBackgroundResource(R.drawable.star_full);
			mStar3.setBackgroundResource(R.drawable.star);
			mStar4.setBackgroundResource(R.drawable.star);
			break;
		case 3:
			mStar1.setBackgroundResource(R.drawable.star_full);
			mStar2.setBackgroundResource(R.drawable.star_full);
			mStar3.setBackgroundResource(R.drawable.star_full);
			mStar4.setBackgroundResource(R.drawable.star);
			break;
		case 4:
			mStar1.setBackgroundResource(R.drawable.star_full);
			mStar2.setBackgroundResource(R.drawable.star_full);
			mStar3.setBackgroundResource(R.drawable.star_full);
			mStar4.setBackgroundResource(R.drawable.star_full);
			break;
		default:
			break;
		}
	}

	/**
	 * Person image follows inter_<buildid>_p.png, e.g. inter_7_p.png; when that asset is absent
	 * the view stays as in the layout.
	 */
	private void initPerson() {
		String fileName = "inter_" + buildid + "_p.png";
		Drawable d = null;
		try {
			if (Utilities.isAssetsFileExists(this, fileName)) {
				d = Utilities.loadAssetDrawable(this, fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (d != null) {
			ImageView personImgView = (ImageView) findViewById(R.id.iv_person);
			personImgView.setBackgroundDrawable(d);
		}
	}

	private void initExperenceView() {
		mRateTextView = (TextView) findViewById(R.id.tv_skill_rate);
		mSkillBarImageView = (ImageView) findViewById(R.id.iv_skill_bar);
		// The bar's background must be a ClipDrawable, or this cast throws ClassCastException.
		clipDrawable = (ClipDrawable) mSkillBarImageView.getBackground();
	}

	/**
	 * Copies the cliplevel and intrate entries of this building's map into the static fields.
	 */
	public void getExpValues() {
		HashMap<String, Integer> values = Utilities.getExpValues(buildid);
		mClipLevel = values.get("cliplevel");
		mIntRate = values.get("intrate");
	}

	/**
	 * Called from onResume, so the bar and label are re-read each time the screen returns to the
	 * foreground.
	 */
	private void initExperence() {
		initExperenceView();
		getExpValues();
		clipDrawable.setLevel(mClipLevel);
		// The rate is shown with a percent sign, e.g. 45 becomes "45%".
		mRateTextView.setText(new StringBuilder(String.valueOf(mIntRate))
				.append("%").toString());
	}

	@Override
	protected void onResume() {
		initExperence();
		if (music != null && mPreferences.getMusic()) {
			music.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the static drawables before releasing the player.
		bg = null;
		buildIcon = null;
		if (music != null) {
			music.release();
		}
		super.onDestroy();
	}

	/**
	 * Acts only while a task is running: it cancels the task with interruption, clears the static
	 * reference, hides the progress dialog and frees the wake lock.
	 */
	private void cancelDownloadTask() {
		if (downloadTask != null && isDownloadTaskRunning) {
			downloadTask.cancel(true);
			downloadTask = null;
			isDownloadTaskRunning = false;
			dismissDialog();
			releaseWakeLock();
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 人物任务事件发送
	 */
	private void sendTaskEvent() {
		// Only building 2 sends an event from the Work button; every other id sends nothing.
		switch (buildid) {
		case 2:
			Util.sendEevent(3, 1, 1, User.getInstance(), null);
			break;

		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_work:
			// A FishManager index of 5 blocks Work with a prompt to learn first; index 6 blocks
			// Learn the same way further down.
			if (FishManager.getInstance().getIndex() == 5) {
				Toast.makeText(PageSwitchActivity.this, "您还没有学习，请先完成学习",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (Util.isSelf()) {
				// When onFish() is true, message 5 goes to EgActivity.myHandler in place of the
				// task event.
				if (FishManager.getInstance().onFish()) {
					EgActivity.myHandler.sendEmptyMessage(5);
				} else {
					sendTaskEvent();
				}
			}
			Wealth wealth = AppActivity.game.getWealth();
			// Work needs at least 1 hp; at 0 only the toast appears and no activity starts.
			if (wealth.getHp() < 1) {
				Toast.makeText(getApplicationContext(), "亲，体力值不足哦！",
						Toast.LENGTH_SHORT).show();
				break;
			}

			Intent workIntent = new Intent(PageSwitchActivity.this,
					WorkActivity.class);
			workIntent.putExtra("buildid", buildid);
			workIntent.putExtra("grade", grade);
			workIntent.putExtra("background", background);

			startActivity(workIntent);
			break;
		case R.id.btn_learn:
			// For a non-self user a Learn press does nothing.
			if (Util.isSelf()) {
				if (FishManager.getInstance().getIndex() == 6) {
					Toast.makeText(PageSwitchActivity.this, "您还没有实习，请先完成实习",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (Util.isSelf()) {
					if (FishManager.getInstance().onFish()) {
						EgActivity.myHandler.sendEmptyMessage(5);
					}
					// Each Learn press by a self user sends event (2, 1, 1), whatever onFish()
					// returned.
					Util.sendEevent(2, 1, 1, User.getInstance(),
							null);
				}
				Intent intent = new Intent(this, LearnLevelActivity.class);
				intent.putExtra("buildid", buildid);
				intent.putExtra("grade", grade);
				intent.putExtra("background", background);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the dialog text for grades 1–4 and leaves the message unchanged for any other value;
	 * the dialog must already exist.
	 */
	public void updateDialogMsg(int mGrade) {
		if (mGrade == 1) {
			dialog.setMessage(getString(R.string.download_msg_one));
		} else if (mGrade == 2) {
			dialog.setMessage(getString(R.string.download_msg_two));
		} else if (mGrade == 3) {
			dialog.setMessage(getString(R.string.download_msg_three));
		} else if (mGrade == 4) {
			dialog.setMessage(getString(R.string.download_msg_four));
		}
	}

	/**
	 * At most one lock is held, so a call while one exists does nothing; SCREEN_DIM keeps the
	 * screen on, dimmed, during the download.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			Log.d(TAG, "Acquiring wake lock");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm
					.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
							.getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * Releases and forgets the lock, so acquireWakeLock can create a fresh one later.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Downloads lesson data for params[0], the building id, and stores params[1] as maxGrade.
	 * Network work runs off the main thread, while dialogs are shown through runOnUiThread and
	 * mHandler.
	 */
	class DownloadTask extends AsyncTask<Integer, Integer, Boolean> {
		int mBuildID = 0;
		int maxGrade = 1;
		int lastGrade = 0;

		@Override
		protected Boolean doInBackground(Integer... params) {
			mBuildID = params[0];
			maxGrade = params[1];
			Log.e(TAG1, "buildId = " + mBuildID);

			if (mBuildID != 0) {
				// With no network the error dialog opens and Work and Learn are made unclickable,
				// yet the task still returns true.
				if (!Utilities.judgeNet(PageSwitchActivity.this)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showErrorDialog();
							findViewById(R.id.btn_work).setClickable(false);
							findViewById(R.id.btn_learn).setClickable(false);
						}
					});
					return true;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDownloadProgressDialog();
					}
				});

				// Each listener callback publishes stage 1 together with the byte count downloaded
				// so far.
				ECLError err = HttpInterface.downLoad(mBuildID,
						1, new DownloadListenr() {
							@Override
							public void onDownload() {
								publishProgress(1,
										HttpUtil.getDownloadLength());
							}
						});
				// When downLoad returns an ECLError whose number is 0, message 2 is posted to
				// mHandler, which opens showErrorDialog2 on the main thread.
				if (err != null && err.getErrNo() == 0) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The first update carries stage 1 while lastGrade is 0, so the message, the maximum
			// (HttpUtil.file_length) and zero progress are set once; later stage-1 updates only
			// move the bar.
			int _grade = values[0];
			int _progress = values[1];
			if (lastGrade != _grade) {
				updateDialogMsg(_grade);
				dialog.setMax(HttpUtil.file_length);
				dialog.setProgress(0);
				lastGrade = _grade;
			}

			// Once progress equals the maximum the bar stops moving and the next update switches
			// the text, e.g. with a maximum of 5000, the update after progress reaches 5000 shows
			// the unzip message.
			if (dialog.getProgress() != dialog.getMax()) {
				dialog.setProgress(_progress);
			} else {
				dialog.setMessage(getText(R.string.un_zip_msg));
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Clears the running flag, the dialog and the wake lock once the background work
			// returns.
			isDownloadTaskRunning = false;
			dismissDialog();
			releaseWakeLock();

			cancel(true);
		}

		@Override
		protected void onCancelled() {
			// On cancellation the screen closes only when no local data exists for the building.
			if (!Utilities.isDataExists(mBuildID, 1)) {
				PageSwitchActivity.this.finish();
				super.onCancelled();
			}
		}

	}

	/**
	 * Main-thread handler: message 1 reopens the download prompt and message 2 shows the
	 * unstable-network dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 显示警告提示对话框
				showDownlaodDialog();
			} else if (msg.what == 2) {
				showErrorDialog2();
			}
		}

	};

	/**
	 * Cancel button of the progress dialog: stops the task, then closes the screen with result -1.
	 */
	private View.OnClickListener onCancelDownloadBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelDownloadTask();
			setResult(-1);
			PageSwitchActivity.this.finish();
		}
	};

}
