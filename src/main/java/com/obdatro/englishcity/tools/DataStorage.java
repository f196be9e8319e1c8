/*
 * Persists app state in two ways: small values go into SharedPreferences files opened with
 * MODE_PRIVATE, and whole objects are written with Java serialization into an "openplatform"
 * folder under the app's files directory. Every method is static, takes a Context and opens its
 * store afresh on each call, so nothing is cached in memory. A saved value is seen only by the
 * read that uses the same file name and key. The rank and friend helpers pick their file from
 * PublicGameDao.u_id at the moment of the call.
 */
package com.obdatro.englishcity.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.openplatform.OpenPlatformUserInfo;
import com.obdatro.englishcity.openplatform.SinaAccessToken;
import com.tencent.weibo.oauthv1.OAuthV1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 提供数据存储服务
 */
public class DataStorage {

	/**
	 * Key in the default preferences file for the highest level reached; it reads back as 0 when
	 * never saved.
	 */
	private static final String LEARNED_LEVEL = "learnedLevel";

	/**
	 * Preferences file for values not tied to a user or platform: learned level, database update
	 * time and position, and the review count.
	 */
	private static final String FILENAME_DEFAULT = "pref_englishcity";

	/** 聚合平台持久类所在文件夹 */
	private static final String PLATFORM_FILE_FOLDER = "/openplatform";

	/** QQ开放平台需保存的对象所在文件 */
	public static final String SERIALIZABLE_OBJECT_SAVE_FILE_NAME_WEIBO_QQ = "qqweibo.token";

	/** 新浪开放平台需保存的对象所在文件 */
	public static final String SERIALIZABLE_OBJECT_SAVE_FILE_NAME_WEIBO_SINA = "sinaweibo.token";

	// sharedferences版本更新信息
	private static final String PREFS_DB_VERSION_UPDATE_POS = "db_version_update_pos";

	public static final String PREFS_DB_VERSION_UPDATE_POS_GRADE = "grade";

	public static final String PREFS_DB_VERSION_UPDATE_POS_BUILDID = "buildid";

	private static final String PREFS_DB_VERSION_UPDATE_TIME = "db_version_update_time";

	private static final String PREFS_REVIEW_REMEMBER_QUANTITY = "prefs_review_remember_quantity";
	/**
	 * This key and the two below are stored in the per-user file built from PublicGameDao.u_id,
	 * not in the default file.
	 */
	private static final String PRRFS_CITY_RANK = "city_rank";
	private static final String PREFS_EXP_RANK = "exp_rank";
	private static final String PREFS_FRIEND_SUM = "friend_sum";

	// 用来记录所有用所在最大关卡的ID
	public static void saveLearnedLevel(Context context, int level) {
		// commit() writes synchronously on the calling thread, so the value is on disk when this
		// returns.
		SharedPreferences prefs = context.getSharedPreferences(
				FILENAME_DEFAULT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(LEARNED_LEVEL, level);
		editor.commit();
	}

	public static int readLearnedLevel(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				FILENAME_DEFAULT, Context.MODE_PRIVATE);
		return prefs.getInt(LEARNED_LEVEL, 0);
	}

	/**
	 * 保存序列化的对象到存储空间
	 * 
	 * @param context
	 *            上下文
	 * @param serialObj
	 *            待序列化对象
	 * @param filename
	 *            持久化文件名
	 */
	public static void saveSerializableObjectToFile(Context context,
			Object serialObj, String filename) {
		// The target path is filesDir plus "/openplatform" plus the file name;
		// readSerializableObjectFromFile builds the same path, so both must be given the same
		// name.
		File filedir = context.getFilesDir();
		String storagepath = filedir.getAbsolutePath() + PLATFORM_FILE_FOLDER;
		File storagefile = new File(storagepath);
		// 保证文件夹已经创建
		if (!storagefile.exists()) {
			// mkdirs also creates any missing parent; its result is not checked, so a failure
			// shows up as the FileNotFoundException below, which is only printed.
			storagefile.mkdirs();
		}
		File absolutefile = new File(storagepath, filename);
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			// Opening without append truncates any existing file, so each save replaces the
			// earlier object.
			fos = new FileOutputStream(absolutefile);
			oos = new ObjectOutputStream(fos);
			// serialObj must be Serializable; otherwise writeObject throws
			// NotSerializableException, an IOException, which is caught and only printed, so the
			// caller gets no sign of failure.
			oos.writeObject(serialObj);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				// 先关闭对象流，确保缓冲的数据写入文件
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据文件名读取持久化对象
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            持久化文件名
	 * @return 返回持久化对象
	 */
	public static Object readSerializableObjectFromFile(Context context,
			String filename) {
		// Stays null when the file is missing or any read error is caught, so every caller must
		// accept a null result.
		Object token = null;
		File filedir = context.getFilesDir();
		String tokenpath = filedir.getAbsolutePath() + PLATFORM_FILE_FOLDER
				+ "/" + filename;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		File file = new File(tokenpath);
		// A missing file is the normal case before the first save and returns null without
		// logging.
		if (!file.exists()) {
			return token;
		}
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// The stored class must be on the classpath in a compatible form; otherwise
			// ClassNotFoundException or an IOException such as InvalidClassException is caught and
			// null is returned.
			token = ois.readObject();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (StreamCorruptedException sce) {
			sce.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return token;
	}

	/**
	 * 保存QQOAuthV1至存储空间
	 * 
	 * @param context
	 *            上下文
	 * @param oAuth
	 *            OAuthV1封装对象
	 */
	public static void saveQQWeiboOAuthV1(Context context, OAuthV1 oAuth) {
		// Writes to qqweibo.token in the openplatform folder, the same file readQQWeiboOAuthV1
		// reads.
		saveSerializableObjectToFile(context, oAuth,
				SERIALIZABLE_OBJECT_SAVE_FILE_NAME_WEIBO_QQ);
	}

	/**
	 * 读取QQ开放平台的OAuthV1实例
	 * 
	 * @param context
	 *            上下文
	 * @return 返回的OAuthV1实例（可能为null）
	 */
	public static OAuthV1 readQQWeiboOAuthV1(Context context) {
		// The cast throws ClassCastException if the file holds some other type; a null result
		// passes through the cast unchanged.
		return (OAuthV1) readSerializableObjectFromFile(context,
				SERIALIZABLE_OBJECT_SAVE_FILE_NAME_WEIBO_QQ);
	}

	/**
	 * 保存新浪微博的SinaAccessToken对象至硬盘
	 * 
	 * @param context
	 *            上下文
	 * @param accessToken
	 *            SinaAccessToken实例
	 */
	public static void saveSinaWeiboAccessToken(Context context,
			SinaAccessToken accessToken) {
		saveSerializableObjectToFile(context, accessToken,
				SERIALIZABLE_OBJECT_SAVE_FILE_NAME_WEIBO_SINA);
	}

	/**
	 * 读取新浪微博的授权持久对象
	 * 
	 * @param context
	 *            上下文
	 * @return 返回持久化SinaAccessToken对象，可能为null
	 */
	public static SinaAccessToken readSinaAccessToken(Context context) {
		// Null when nothing was saved or the read failed.
		return (SinaAccessToken) readSerializableObjectFromFile(context,
				SERIALIZABLE_OBJECT_SAVE_FILE_NAME_WEIBO_SINA);
	}

	/**
	 * 保存accessToken
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            存储文件名
	 * @param token
	 *            accessToken
	 * @param token_secret
	 *            accessTokenSecret
	 */
	public static void saveAccessToken(Context context, String filename,
			String token, String token_secret) {
		// The token pair goes into the preferences file the caller names, under keys "tk" and
		// "tks". readToken, readTokenSecret and clearUnionPlatformStorageData use the same keys,
		// so each must get the same file name.
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("tk", token);
		editor.putString("tks", token_secret);

		editor.commit();
	}

	/**
	 * 读取accessToken
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            存储文件名
	 * @return 读取结果
	 */
	public static String readToken(Context context, String filename) {
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		// Null when no token was saved in this file.
		return prefs.getString("tk", null);
	}

	/**
	 * 读取accessTokenSecret
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            存储文件名
	 * @return 读取结果
	 */
	public static String readTokenSecret(Context context, String filename) {
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		return prefs.getString("tks", null);
	}

	/**
	 * 保存当前登录的平台(-1:未登录)
	 */
	public static void saveCurrentPlatform(Context context, int currentStatus) {
		// Kept in its own preferences file "status" under key "status"; readCurrentPlatform
		// returns -1 when nothing has been saved.
		SharedPreferences prefs = context.getSharedPreferences("status",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("status", currentStatus);
		editor.commit();
		// Reads the value back right after commit and logs it under the tag "tag".
		Log.i("tag", prefs.getInt("status", -1) + "");
	}

	/**
	 * 读取当前登录的平台
	 */
	public static int readCurrentPlatform(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("status",
				Context.MODE_PRIVATE);
		int currentPlatform = prefs.getInt("status", -1);
		return currentPlatform;
	}

	/**
	 * 保存用户登录名
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            存储文件名
	 * @param id
	 *            用户登录名
	 */
	public static void saveUserId(Context context, String filename, String id) {
		// Key "id" is not among the keys clearUnionPlatformStorageData removes, so a saved login
		// name survives that call.
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("id", id);

		editor.commit();
	}

	/**
	 * 读取用户登录名
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            存储文件名
	 * @return 用户登录名
	 */
	public static String readUserId(Context context, String filename) {
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		// Null when no id was saved.
		String id = prefs.getString("id", null);
		return id == null ? null : id;
	}

	/**
	 * 保存openId
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            存储文件名
	 * @param uid
	 *            openId
	 */
	public static void saveUID(Context context, String filename, String uid) {
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("uid", uid);
		editor.commit();
	}

	/**
	 * 读取openId
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            存储文件名
	 * @return openId
	 */
	public static String readUID(Context context, String filename) {
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		// Unlike readToken and readUserId, a missing uid reads as an empty string, not null.
		String uid = prefs.getString("uid", "");
		return uid;
	}

	/**
	 * 保存联合开放平台的用户信息
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            持久化文件名
	 * @param userInfo
	 *            用户信息对象
	 */
	public static void saveUnionPlatformUserInfo(Context context,
			String filename, OpenPlatformUserInfo userInfo) {
		// userInfo must not be null. It writes the same "uid" key as saveUID, so with the same
		// file name each overwrites the other's value.
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("uid", userInfo.getUid());
		editor.putString("name", userInfo.getName());
		editor.putInt("gender", userInfo.getGender());
		editor.putString("photo", userInfo.getPhoto());
		editor.putString("location", userInfo.getLocation());
		editor.commit();
	}

	/**
	 * 读取联合开放平台用户登录后的个人信息
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            持久化文件名
	 * @return 包含个人信息对象的OpenPlatfromUserInfo实例，若没保存则为null
	 */
	public static OpenPlatformUserInfo readUnionPlatformUserInfo(
			Context context, String filename) {
		OpenPlatformUserInfo userInfo = null;
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		// The presence of "uid" alone decides the result. If saveUID wrote a uid to this file but
		// no full user info was saved, an object still comes back with empty name, photo and
		// location and a gender of 0.
		if (prefs.getString("uid", null) != null) {
			userInfo = new OpenPlatformUserInfo();
			userInfo.setUid(prefs.getString("uid", ""));
			userInfo.setName(prefs.getString("name", ""));
			userInfo.setGender(prefs.getInt("gender", 0));
			userInfo.setPhoto(prefs.getString("photo", ""));
			userInfo.setLocation(prefs.getString("location", ""));
		}
		return userInfo;
	}

	/**
	 * 清除联合开发平台持久数据
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            持久化文件名
	 */
	public static void clearUnionPlatformStorageData(Context context,
			String filename) {
		SharedPreferences prefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		// All the removals are applied together in one commit, and "id" from saveUserId is left in
		// place.
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("tk");
		editor.remove("tks");
		editor.remove("uid");
		editor.remove("name");
		editor.remove("gender");
		editor.remove("photo");
		editor.remove("location");
		editor.commit();
	}

	// //////////////
	//
	// 保存数据库升级的时间
	//
	// ////////////////
	public static void saveDBVersionUpdateTimeInMillis(Context context,
			long timeMillis) {
		// Stored as a long in the default file; readDBVersionUpdateTimeInMillis returns 0 when it
		// was never saved.
		SharedPreferences prefs = context.getSharedPreferences(
				FILENAME_DEFAULT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREFS_DB_VERSION_UPDATE_TIME, timeMillis);
		editor.commit();
	}

	public static long readDBVersionUpdateTimeInMillis(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				FILENAME_DEFAULT, Context.MODE_PRIVATE);
		return prefs.getLong(PREFS_DB_VERSION_UPDATE_TIME, 0);
	}

	// ////////////////
	//
	// 保存上此数据库保存的位置
	//
	// /////////////////////
	public static void saveDBVersionUpdatePostion(Context context, int pos) {
		SharedPreferences prefs = context.getSharedPreferences(
				FILENAME_DEFAULT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREFS_DB_VERSION_UPDATE_POS, pos);
		editor.commit();
	}

	public static Integer readDBVersionUpdatePostion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				FILENAME_DEFAULT, Context.MODE_PRIVATE);
		// Defaults to 1, not 0, when nothing is stored; the int is boxed into the Integer return
		// value, so the result is never null.
		return prefs.getInt(PREFS_DB_VERSION_UPDATE_POS, 1);
	}

	// //////////
	// 记住的单词个数
	// ///////
	public static int readReviewRememberQuantity(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				FILENAME_DEFAULT, Context.MODE_PRIVATE);
		// 0 when never saved.
		return prefs.getInt(PREFS_REVIEW_REMEMBER_QUANTITY, 0);
	}

	public static void saveReviewRememberQuantity(Context context,
			int mRememberQuatity) {
		context.getSharedPreferences(FILENAME_DEFAULT, Context.MODE_PRIVATE)
				.edit().putInt(PREFS_REVIEW_REMEMBER_QUANTITY, mRememberQuatity)
				.commit();
	}

	// 保存城市排名
	public static void saveCityRank(Context context, int mRank) {
		// The file name depends on PublicGameDao.u_id at call time. If u_id were 42, the rank goes
		// to "user_42", and a read made after u_id changes looks in another file and returns 0.
		String filename = "user_" + PublicGameDao.u_id;
		context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
				.putInt(PRRFS_CITY_RANK, mRank).commit();
	}

	// 保存经验排名
	public static void saveExpRank(Context context, int mExpRank) {
		String filename = "user_" + PublicGameDao.u_id;
		context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
				.putInt(PREFS_EXP_RANK, mExpRank).commit();
	}

	// 保存好友总数
	public static void saveFriendSum(Context context, int mSum) {
		String filename = "user_" + PublicGameDao.u_id;
		context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit()
				.putInt(PREFS_FRIEND_SUM, mSum).commit();
	}

	// 读取城市排名
	public static int readCityRank(Context context) {
		String filename = "user_" + PublicGameDao.u_id;
		// 0 when nothing was saved for the current u_id; the two readers below behave the same
		// way.
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE)
				.getInt(PRRFS_CITY_RANK, 0);
	}

	// 读取经验排名
	public static int readExpRank(Context context) {
		String filename = "user_" + PublicGameDao.u_id;
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE)
				.getInt(PREFS_EXP_RANK, 0);
	}

	// 读取好友总数
	public static int readFriendSum(Context context) {
		String filename = "user_" + PublicGameDao.u_id;
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE)
				.getInt(PREFS_FRIEND_SUM, 0);
	}
}
