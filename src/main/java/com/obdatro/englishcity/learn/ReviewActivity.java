/*
 * Shows the user's review list as a word tab and a sentence tab, and lets the user delete items
 * they remember. Each resume reloads the items from LearnDao, splits them into two lists that are
 * also handed to the application object, and gives the current tab's list to a new adapter. A
 * successful delete removes the item from the store and from the lists, and counts toward a
 * reward. Each tenth counted delete grants the reward and shows a short popup, and the back key is
 * ignored while the popup is up.
 */
package com.obdatro.englishcity.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.EgApplication;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.LearnDao;
import com.obdatro.englishcity.tools.DataStorage;
import com.obdatro.englishcity.tools.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单词复习界面
 */
public class ReviewActivity extends Activity implements IConstants {

	private EgApplication eg;

	/**
	 * 显示复习单词或复习句子列表
	 */
	private ImageView rIvBorder;

	private View mRootView;

	private PopupWindow popupWindow;// 能量值动画

	private Typeface mFontText;

	private ListView rListView;

	private LearnDao.WordInfo[] rwords;// 复习单词or句子

	/**
	 * 复习单词/句子
	 */
	private ArrayList<LearnDao.WordInfo> wordGroup, sentenceGroup;

	private ECLError err;

	/**
	 * Result of LearnDao.getReviewWords(): under key true it holds a WordInfo array, under key
	 * false an ECLError.
	 */
	private HashMap<Boolean, Object> result;

	private ArrayList<String> delArr;// 要删除的单词音频路径

	Button BackBtn;

	/**
	 * 3 selects the word tab and 4 the sentence tab; the adapter uses the same two values to pick
	 * its row layout.
	 */
	private int rType = 3;// 默认为单词复习

	// 记住多少单词，增加体力
	private int mRememberQuatity = 0;// 默认为0个
	/**
	 * Set when the reward popup is shown; onKeyUp swallows the back key while it is true, and the
	 * popup's dismiss listener clears it.
	 */
	private boolean isPoppupAnimStarted = false; // popup动画还在持续，或已开始

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this precedes
		// setContentView().
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// setContentView() also assigns eg, so it must run before eg is used on the next lines.
		setContentView();
		delArr = new ArrayList<String>();

		eg.setCurrentLearnType(2);

		mFontText = Typeface.createFromAsset(getAssets(),
				"font/mnjpw.ttf");

		rIvBorder = (ImageView) findViewById(R.id.review_border);

		rListView = (ListView) findViewById(R.id.review_listview);

		BackBtn = (Button) findViewById(R.id.review_close);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {

		mRememberQuatity = DataStorage.readReviewRememberQuantity(this);

		// On success both groups are rebuilt as new lists; on failure they keep their old values,
		// which are null on the first resume.
		result = LearnDao.getReviewWords();
		if (result.containsKey(true)) {
			rwords = (LearnDao.WordInfo[]) result.get(true);
			if (rwords != null && rwords.length > 0) {
				wordGroup = new ArrayList<LearnDao.WordInfo>();
				sentenceGroup = new ArrayList<LearnDao.WordInfo>();
				for (int i = 0; i < rwords.length; i++) {
					LearnDao.WordInfo temp = rwords[i];
					// An item goes to the sentence group if either field is 1. For example,
					// mBuildID 0 with mType 1 is a sentence, and mBuildID 1 with mType 0 is also a
					// sentence, shown later with its word and meaning.
					if (temp.mBuildID == 1
							|| temp.mType == 1) {
						sentenceGroup.add(temp);
					} else {
						wordGroup.add(temp);
					}
				}

				eg.setReviewwords(wordGroup);
				eg.setReviewsentences(sentenceGroup);
			} else {
				Utilities.showToast(this, "数据库查询失败！");
				finish();
			}
		} else {
			// Without a true key the error is shown, and Utilities decides whether the screen
			// closes.
			err = (ECLError) result.get(false);
			Utilities.showErrToast(this, err);
			Utilities.checkIfNeedFinish(this, err);
		}
	}

	private void setContentView() {
		mRootView = LayoutInflater.from(this).inflate(R.layout.review, null);
		eg = (EgApplication) getApplicationContext();
		String bg_name = eg.getBgroundName();
		// The background is replaced only when the name is non-null, non-empty and names an
		// existing asset; otherwise the layout's own background stays.
		if (bg_name != null) {
			try {
				if (!"".equals(bg_name)) {
					if (Utilities.isAssetsFileExists(this, bg_name)) {
						BitmapDrawable bd = (BitmapDrawable) Utilities.loadAssetDrawable(
								this, bg_name);
						mRootView.setBackgroundDrawable(bd);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setContentView(mRootView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from the detail screen, so both lists are
		// rebuilt from the store each time.
		initData();
		if (rType == 3) {
			rListView.setAdapter(new ReviewListAdapter(this, wordGroup,
					3));
		} else {
			rListView.setAdapter(new ReviewListAdapter(this, sentenceGroup,
					4));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Switching tabs updates rType, swaps the border image and builds a new adapter over that
		// tab's list.
		case R.id.btn_wordgroup:
			rType = 3;
			rIvBorder.setBackgroundResource(R.drawable.word_group_bg);
			rListView.setAdapter(new ReviewListAdapter(this, wordGroup,
					rType));
			break;
		case R.id.btn_sengroup:
			rType = 4;
			rIvBorder.setBackgroundResource(R.drawable.sen_group_bg);
			rListView.setAdapter(new ReviewListAdapter(this, sentenceGroup,
					rType));
			break;

		default:
			break;
		}
	}

	private class ReviewListAdapter extends BaseAdapter {

		private Context context;

		private ArrayList<LearnDao.WordInfo> words;

		private int type;

		public ReviewListAdapter(Context context,
				ArrayList<LearnDao.WordInfo> words, int type) {
			this.context = context;
			this.words = words;
			this.type = type;
		}

		@Override
		public int getCount() {
			// A null group, for example after a failed first load, yields an empty list instead of
			// an exception.
			return (words != null) ? (words.size()) : 0;
		}
 
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {

				if (type == 3) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.review_list_itemword, null);
				}
				if (type == 4) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.review_list_itemsentence, null);
				}

				holder = new ViewHolder();
				holder.txtLayout = convertView.findViewById(R.id.layout_txt);
				holder.tvNumber = (TextView) convertView
						.findViewById(R.id.item_tvnumber);
				holder.tvNumber.setTypeface(mFontText, Typeface.NORMAL);
				holder.tvEn = (TextView) convertView.findViewById(R.id.item_tven);
				holder.tvZh = (TextView) convertView.findViewById(R.id.item_tvzh);
				holder.btnDel = (ImageButton) convertView
						.findViewById(R.id.btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (words != null && words.size() > 0) {

				final LearnDao.WordInfo wordInfo = words.get(position);

				String stren = "";// 单词或句子原文
				String strzh = "";// 释义或译文

				// Word rows always show word and meaning; sentence rows pick their fields by
				// mType.
				if (type == 3) {
					stren = wordInfo.mWord;
					strzh = wordInfo.mMean;
				}

				if (type == 4) {
					if (wordInfo.mType == 0) { // 非短语
						stren = wordInfo.mWord;
						strzh = wordInfo.mMean;
					} else { // 短语
						stren = wordInfo.mSentence;
						strzh = wordInfo.mTranslation;
					}
				}

				holder.tvNumber.setText(String.valueOf(position + 1));
				holder.tvEn.setText(stren);
				holder.tvZh.setText(strzh);

				// Copies the adapter's type so the delete handler knows which group to update.
				final int tp = type;
				holder.btnDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (delArr == null) {
							delArr = new ArrayList<String>();
						}

						// The list is cleared first, so each delete call sends exactly one audio
						// path.
						if (delArr.size() > 0) {
							delArr.clear();
						}

						delArr.add(wordInfo.mSoundFile);
						ECLError err = LearnDao.deleteReviewWords(delArr);

						Utilities.showErrToast(ReviewActivity.this, err);

						// Only error number 28 advances the counter. For example, at 9 the next
						// such delete reaches 10, grants the reward, resets to 0 and shows the
						// popup; the value is saved either way.
						if (err.getErrNo() == 28) {
							mRememberQuatity++;
							if (mRememberQuatity >= 10) {
								AppActivity.game.changeWealthNum(0, 2, 0, 0); // 增加体力
								mRememberQuatity = 0;
								showAddTiliPopupToast(ReviewActivity.this);
							}
							DataStorage.saveReviewRememberQuantity(ReviewActivity.this, mRememberQuatity);

						}

						// When the adapter holds the same list object as the group, this removal
						// already takes the item out, so the contains checks below find nothing
						// more to remove.
						if (words.contains(wordInfo)) {
							words.remove(wordInfo);
						}
						notifyDataSetChanged();

						if (tp == 3) {
							if (wordGroup.contains(wordInfo)) {
								wordGroup.remove(wordInfo);
							}
						} else {
							if (sentenceGroup.contains(wordInfo)) {
								sentenceGroup.remove(wordInfo);
							}
						}
					}
				});

				holder.txtLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ReviewActivity.this,
								LearnDetailActivity.class);
						// Passes the row position and the current tab so the detail screen can
						// open the same item; request code 2 is matched in onActivityResult.
						intent.putExtra("count", position);
						intent.putExtra("rtype", rType);
						startActivityForResult(intent, 2);
					}
				});

			}
			return convertView;
		}
	}

	/** 列表项，View Holder pattern */
	static class ViewHolder {

		View txtLayout;
		TextView tvNumber, tvEn, tvZh;
		ImageButton btnDel;
	}

	void showAddTiliPopupToast(Context context) {
		isPoppupAnimStarted = true;
		try {
			// The three images, 40 + 30 + 30 pixels wide, fill the 100-pixel popup width exactly.
			ImageView heart = new ImageView(context.getApplicationContext());
			heart.setImageDrawable(Utilities.loadAssetDrawable(context, "work/heart.png"));
			ImageView plus = new ImageView(context.getApplicationContext());
			plus.setImageDrawable(Utilities.loadAssetDrawable(context, "work/plus.png"));

			ImageView one = new ImageView(context.getApplicationContext());
			one.setImageDrawable(Utilities.loadAssetDrawable(context, "work/2.png"));

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.addView(heart, new LinearLayout.LayoutParams(40, 45));
			linearLayout.addView(plus, new LinearLayout.LayoutParams(30, 45));
			linearLayout.addView(one, new LinearLayout.LayoutParams(30, 45));

			popupWindow = new PopupWindow(linearLayout, 100, 135, false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			popupWindow.setAnimationStyle(R.style.PopupToastAnimation);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isPoppupAnimStarted = false;
					popupWindow = null;
				}
			});

			popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);

			// The popup closes after 1000 ms, which runs the dismiss listener and re-enables the
			// back key.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					popupWindow.dismiss();
				}
			}, 1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request 2 is only logged; the list itself is refreshed by onResume.
		switch (requestCode) {
		case 2:// 复习用词返回
			if (resultCode == RESULT_OK) {
				System.out.println("------------RESULT_OK");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isPoppupAnimStarted) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		eg.setCurrentLearnType(-1);

		// Grants the reward once more if the counter has reached 10, then saves the counter so it
		// carries over to the next visit.
		if (mRememberQuatity >= 10) { // 增加体力
			AppActivity.game.changeWealthNum(0, 2, 0, 0);
			mRememberQuatity = 0;
		}
		DataStorage.saveReviewRememberQuantity(this, mRememberQuatity);
	}
}
