/*
 * Stores per-user game progress and app-wide audio switches in Android SharedPreferences. Two
 * files are opened once in the constructor: a per-user file named "user_" plus PublicGameDao.u_id,
 * and a shared "sound" file. Each setter writes through the editor made in the constructor and
 * commits at once. Each getter reads with a fixed default, so keys that were never written give 0,
 * false or null, except music and sound, which default to true.
 */
package com.obdatro.englishcity.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obdatro.englishcity.dao.PublicGameDao;


public class Preferences {
	static final String KEY_INCOME = "income";
	static final String KEY_PRESTIGE = "prestige";
	static final String KEY_RANDOM = "random";
	static final String KEY_FIRST = "first";
	static final String KEY_MUSIC = "music";
	static final String KEY_SOUND = "sound";

	static final String KEY_DATE = "date";
	static final String KEY_TIME = "time";
	static final String KEY_RATE = "rate";
	static final String KEY_COUNT = "count";
	static final String KEY_PUT_MSG = "msg";
	static final String KEY_CHECK_FRI = "friend";

	/**
	 * Multiplier for card grants: setIncomeCount(2) adds 20 to the stored income count.
	 */
	static final int _COUNT = 10;

	SharedPreferences mPreferences;
	String mFilename;
	SharedPreferences.Editor mEditor;
	Context mContext;

	SharedPreferences mPreferencesSound;
	SharedPreferences.Editor mEditorSound;

	/**
	 * The user file name is fixed here from PublicGameDao.u_id, so a later change of u_id is not
	 * seen by this instance.
	 */
	public Preferences(Context context) {
		mContext = context;
		mFilename = "user_" + PublicGameDao.u_id;
		mPreferences = mContext.getSharedPreferences(mFilename,
				Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();

		mPreferencesSound = mContext.getSharedPreferences("sound",
				Context.MODE_PRIVATE);

		mEditorSound = mPreferencesSound.edit();
	}

	public void setIncomeCount(int value) {
		int income = this.getIncomeCount();
		mEditor.putInt(KEY_INCOME, income + value * _COUNT).commit();
	}

	public int getIncomeCount() {
		return mPreferences.getInt(KEY_INCOME, 0);
	}

	public void useIncomeCard() {
		int count = getIncomeCount();
		// A negative stored count is written as 0; any other count is lowered by one.
		mEditor.putInt(KEY_INCOME, count < 0 ? 0 : count - 1).commit();
	}

	public void setPrestigeCount(int value) {
		int prestige = getPrestigeCount();
		mEditor.putInt(KEY_PRESTIGE, prestige + value * _COUNT).commit();
	}

	public int getPrestigeCount() {
		return mPreferences.getInt(KEY_PRESTIGE, 0);
	}

	public void usePrestigeCard() {
		int count = getPrestigeCount();
		mEditor.putInt(KEY_PRESTIGE, count < 0 ? 0 : count - 1).commit();
	}

	public void setFirst(int which, boolean value) {
		// The flag's key is the decimal form of which, so which 3 reads and writes key "3".
		mEditor.putBoolean(Integer.toString(which), value).commit();
	}

	public boolean getFirst(int which) {
		return mPreferences.getBoolean(Integer.toString(which), false);
	}


	public boolean getMusic() {
		boolean mBool = mPreferencesSound.getBoolean(KEY_MUSIC, true);
		Log.v("xxx", "getMusic " + mBool);
		return mBool;
	}

	public void setMusic(boolean is) {
		mEditorSound.putBoolean(KEY_MUSIC, is).commit();
		Log.v("xxx", "setMusic " + is);
	}

	public void setSound(boolean is) {
		mEditorSound.putBoolean(KEY_SOUND, is).commit();
	}

	public boolean getSound() {
		return mPreferencesSound.getBoolean(KEY_SOUND, true);
	}

	public void setLastRandom(int which) {
		mEditor.putInt(KEY_RANDOM, which).commit();
	}

	public int getLastRandom() {
		return mPreferences.getInt(KEY_RANDOM, 0);
	}

	/**
	 * Integer average of the running rate sum: a sum of 250 over 3 records gives 83, and no
	 * records gives 0.
	 */
	public int getAvgCorrectRate() {
		int rate = mPreferences.getInt(KEY_RATE, 0);
		int count = getCount();
		return count > 0 ? rate / getCount() : 0;
	}

	/**
	 * Keeps a running sum of up to five rates. On the sixth call count becomes 6, which is more
	 * than 5, so the sum restarts at this rate and count becomes 6 % 5 = 1.
	 */
	public void setCorrectRate(int rate) {

		int count = getCount();
		int result = getCorrectRate();

		++count;

		if (count > 5) {
			mEditor.putInt(KEY_RATE, 0).commit();
			result = rate;
			count %= 5;
		} else
			result += rate;

		setCount(count);
		mEditor.putInt(KEY_RATE, result).commit();
	}

	private int getCorrectRate() {
		return mPreferences.getInt(KEY_RATE, 0);
	}

	private void setCount(int count) {
		mEditor.putInt(KEY_COUNT, count).commit();
	}

	private int getCount() {
		return mPreferences.getInt(KEY_COUNT, 0);
	}

	public void setDate(String date) {
		mEditor.putString(KEY_DATE, date).commit();
	}

	public String getDate() {
		// Returns null until setDate has stored a value.
		return mPreferences.getString(KEY_DATE, null);
	}

	public void setTime(int time) {
		mEditor.putInt(KEY_TIME, time).commit();
	}

	public int getTime() {
		return mPreferences.getInt(KEY_TIME, 0);
	}

	public void setPutMsg(boolean is) {
		mEditor.putBoolean(KEY_PUT_MSG, is).commit();
	}

	public boolean getPutMsg() {
		return mPreferences.getBoolean(KEY_PUT_MSG, false);
	}

	public void setCheckFri(boolean is) {
		mEditor.putBoolean(KEY_CHECK_FRI, is).commit();
	}

	public boolean getCheckFri() {
		return mPreferences.getBoolean(KEY_CHECK_FRI, false);
	}
}
