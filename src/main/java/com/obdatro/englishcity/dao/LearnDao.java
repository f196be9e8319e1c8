/*
 * Reads lesson units (words or sentences) from per-scene password-keyed SQLite files on external
 * storage, records each user's learned state inside those same files, and keeps a shared review
 * notebook in review.db. Each public method checks that external storage is usable, opens a
 * Database, does its work and closes it in a finally block. Most of them report failures as
 * ECLError codes rather than exceptions; recordLearned only logs. getLearnWords picks a loader by
 * build ID and type, and every loader turns table rows into WordInfo objects and asks
 * getLearnedTag for each row's learned state on the same open connection. Build 1 loaders also
 * attach dialog lines keyed by dialog id. insertReviewWords copies those lines into rdialog, and
 * getReviewWords reads them back through queryReviewDialog, matching on the sound file name.
 */
package com.obdatro.englishcity.dao;

import SQLite3.Database;
import SQLite3.TableResult;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obdatro.englishcity.learn.ECLError;
import com.obdatro.englishcity.learn.IConstants;
import com.obdatro.englishcity.tools.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学习记录与生词本的数据库访问
 */
 
public class LearnDao implements IConstants {

	private final static String PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/obdatro/englishcity/data/build";

	/**
	 * 根据 mBuildID,mGrade,mType 组装数据库路径字符串并读取学习内容
	 * 
	 * @param buildID
	 *            场景代号
	 * @param grade
	 *            年级
	 * @param type
	 *            类型，0为单词，1为句子
	 * @return 出错时返回键为false的ECLError，否则为键为true的WordInfo[]
	 */
	public static HashMap<Boolean, Object> getLearnWords(int buildID,
			int grade, int type) {
		// The map ends up holding exactly one entry on every path: true mapped to a non-empty
		// WordInfo[], or false mapped to the ECLError. Callers test which key is present.
		HashMap<Boolean, Object> resultmap = new HashMap<Boolean, Object>();
		ECLError eclerror = new ECLError();
		// Checked first, so code 20 is returned without trying to open any file.
		if (Utilities.isExternalStorageAccessable()) {
			int mBuildID = buildID;
			int mGrade = grade;
			int mType = type;
			WordInfo[] winfos = null;
			String dppath = null;
			Database mdb = new Database();
			try {
				// Build 1 has its own loaders, because only build 1 reads dialog tables. Its file
				// name is fixed to start with "1", which equals mBuildID here. The path is
				// therefore built the same way as in the else branch.
				if (mBuildID == 1) {
					dppath = PATH + mBuildID + "/learn/" + "1" + "_" + mGrade
							+ "_" + "1" + ".db";
					// For example, build 1 and grade 2 give PATH + "1/learn/1_2_1.db". A missing
					// file yields code 21 without ever opening the database.
					boolean exits = Utilities.isExternalStorageFileExists(dppath);
					if (exits) {
						mdb.open(dppath, 6);
						// 数据库加了密码
						StringBuilder sb = new StringBuilder();
						sb.append(mBuildID).append(mGrade).append("M*R*D*F*");
						// The key must be applied right after open and before any query. It is the
						// build ID and grade joined as digits plus a fixed suffix, so build 1 and
						// grade 2 start with "12". The same recipe is repeated in recordLearned
						// and must stay in step with it.
						mdb.key(sb.toString());
						// 如果没有iflearned这个table就画一个
						String iflearned = "create table IF NOT EXISTS iflearned(uid integer,type integer,id integer,learned integer)";
						// Creating iflearned up front means getLearnedTag can query it for every
						// row. A scene file that has never been studied gets an empty table, so
						// every unit reads as -1.
						mdb.exec(iflearned, null);
						// A type other than 0 or 1 leaves winfos null, which falls through to
						// error 22 below.
						if (mType == 0) {
							winfos = initBuild1WordInfo(mdb, mBuildID, mGrade,
									mType);
						}
						if (mType == 1) {
							winfos = initBuild1SentenceInfo(mdb, mBuildID,
									mGrade, mType);
						}
						// A null result and an empty result are both reported as missing data
						// (22). The true key is only set when there is at least one unit.
						if (winfos != null && winfos.length > 0) {
							resultmap.put(true, winfos);
						} else {
							eclerror.setErrNo(22);
							eclerror.setErrMsg("数据库数据丢失...");
							resultmap.put(false, eclerror);
						}
					} else {
						eclerror.setErrNo(21);
						eclerror.setErrMsg("数据库不存在或找不到数据库...");
						resultmap.put(false, eclerror);
					}

				} else {
					// Non-1 builds use the build ID in both the folder and the file name. For
					// example, build 3 and grade 2 give PATH + "3/learn/3_2_1.db".
					dppath = PATH + mBuildID + "/learn/" + mBuildID + "_"
							+ mGrade + "_" + "1" + ".db";
					boolean exits = Utilities.isExternalStorageFileExists(dppath);
					if (exits) {
						mdb.open(dppath, 6);
						// 数据库加了密码
						StringBuilder sb = new StringBuilder();
						sb.append(mBuildID).append(mGrade).append("M*R*D*F*");
						String k = sb.toString();
						mdb.key(k);
						// 如果没有iflearned这个table就画一个
						String iflearned = "create table IF NOT EXISTS iflearned(uid integer,type integer,id integer,learned integer)";
						mdb.exec(iflearned, null);
						if (mType == 0) {
							winfos = initWordInfo(mdb, mBuildID, mGrade, mType);
						}
						if (mType == 1) {
							winfos = initSentenceInfo(mdb, mBuildID, mGrade,
									mType);
						}
						if (winfos != null && winfos.length > 0) {
							resultmap.put(true, winfos);
						} else {
							eclerror.setErrNo(22);
							eclerror.setErrMsg("数据库数据丢失...");
							resultmap.put(false, eclerror);
						}
					} else {
						eclerror.setErrNo(21);
						eclerror.setErrMsg("数据库不存在或找不到数据库...");
						resultmap.put(false, eclerror);
					}

				}

			} catch (SQLite3.Exception e) {
				// Any SQLite3.Exception thrown while opening, keying, creating the table or
				// loading becomes code 30. Because the true key is only put after loading ends,
				// the map still holds a single entry.
				eclerror.setErrNo(30);
				eclerror.setErrMsg("数据库操作发生异常...");
				resultmap.put(false, eclerror);
				e.printStackTrace();
			} finally {
				try {
					// Runs on every path, including after errors, so the connection is never left
					// open.
					mdb.close();
				} catch (SQLite3.Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			eclerror.setErrNo(20);
			eclerror.setErrMsg("外存储设备（SDCARD）不存在或没有访问权限...");
			resultmap.put(false, eclerror);
		}

		return resultmap;
	}

	/**
	 * Loads every row of the sentence table in table order. Each row gives one WordInfo with the
	 * build, grade and type passed in and mID taken from senid. No dialogs are read here. The
	 * method returns null when the table has no rows or columns.
	 */
	private static WordInfo[] initSentenceInfo(Database mdb, int buildid,
			int grade, int type) throws SQLite3.Exception {

		int mBuildid = buildid;
		int mGrade = grade;
		int mType = type;
		WordInfo[] winfos = null;
		TableResult sentencetb = mdb.get_table("select * from sentence");
		int nsentence = sentencetb.nrows;
		int ncol = sentencetb.ncolumns;
		if (nsentence > 0 && ncol > 0) {
			winfos = new WordInfo[nsentence];
			String soundfile = null;
			String sentence = null;
			String translation = null;
			for (int i = 0; i < nsentence; i++) {
				winfos[i] = new WordInfo();
				String[] record = sentencetb.rows.elementAt(i);

				winfos[i].mBuildID = mBuildid;
				winfos[i].mGrade = mGrade;
				winfos[i].mType = mType;

				// senid is parsed with Integer.valueOf after trimming. A NULL or non-numeric cell
				// throws, and that exception escapes to getLearnWords' catch blocks.
				int id = Integer.valueOf(record[sentencetb
						.getColumnIndex("senid")].trim());
				winfos[i].mID = id;

				soundfile = record[sentencetb.getColumnIndex("soundfile")]
						.trim();
				winfos[i].mSoundFile = soundfile;

				sentence = record[sentencetb.getColumnIndex("sentence")].trim();
				winfos[i].mSentence = sentence;

				translation = record[sentencetb
						.getColumnIndex("sentence_translation")].trim();
				winfos[i].mTranslation = translation;

				// This runs one iflearned query per sentence, so the cost grows with the row
				// count. The stored value is -1 when no learned record exists.
				Integer learned = getLearnedTag(mdb, mType, id);
				winfos[i].mLearned = learned;

			}
			// 句子是没有对话的

			return winfos;
		} else {
			return winfos;
		}
	}

	/**
	 * Same mapping as the unranged version, but it only reads sentences whose senid falls in the
	 * half-open range [from, to). For example, from=1 and to=11 covers ids 1 through 10.
	 */
	private static WordInfo[] initSentenceInfo(Database mdb, int buildid,
			int grade, int type, int from, int to) throws SQLite3.Exception {

		int mBuildid = buildid;
		int mGrade = grade;
		int mType = type;
		int mFrom = from;
		int mTo = to;
		WordInfo[] winfos = null;
		// The %q placeholders are filled from args in order, with SQLite's printf-style quoting.
		String sql = "select * from sentence where senid>='%q' and senid <'%q'";
		String[] args = new String[] { String.valueOf(mFrom),
				String.valueOf(mTo) };
		TableResult sentencetb = mdb.get_table(sql, args);
		int nsentence = sentencetb.nrows;
		int ncol = sentencetb.ncolumns;
		if (nsentence > 0 && ncol > 0) {
			winfos = new WordInfo[nsentence];
			String soundfile = null;
			String sentence = null;
			String translation = null;
			for (int i = 0; i < nsentence; i++) {
				winfos[i] = new WordInfo();
				String[] record = sentencetb.rows.elementAt(i);

				winfos[i].mBuildID = mBuildid;
				winfos[i].mGrade = mGrade;
				winfos[i].mType = mType;

				int id = Integer.valueOf(record[sentencetb
						.getColumnIndex("senid")].trim());
				winfos[i].mID = id;

				soundfile = record[sentencetb.getColumnIndex("soundfile")]
						.trim();
				winfos[i].mSoundFile = soundfile;

				sentence = record[sentencetb.getColumnIndex("sentence")].trim();
				winfos[i].mSentence = sentence;

				translation = record[sentencetb
						.getColumnIndex("sentence_translation")].trim();
				winfos[i].mTranslation = translation;

				Integer learned = getLearnedTag(mdb, mType, id);
				winfos[i].mLearned = learned;

			}
			// 句子是没有对话的

			return winfos;
		} else {
			return winfos;
		}
	}

	/**
	 * Maps every row of the word table to a WordInfo, including phonetic, example sentence and
	 * translation. It returns null when the table is empty. Every referenced column must exist and
	 * be non-NULL, because each value is trimmed.
	 */
	private static WordInfo[] initWordInfo(Database mdb, int buildid,
			int grade, int type) throws SQLite3.Exception {

		int mBuildid = buildid;
		int mGrade = grade;
		int mType = type;
		WordInfo[] winfos = null;
		TableResult wordtb = mdb.get_table("select * from word");
		int nword = wordtb.nrows;
		int ncol = wordtb.ncolumns;
		// The array length equals the row count, and index i follows table order rather than
		// wordid.
		if (nword > 0 && ncol > 0) {
			winfos = new WordInfo[nword];
			for (int i = 0; i < nword; i++) {
				winfos[i] = new WordInfo();
				String[] wordrecord = wordtb.rows.elementAt(i);
				winfos[i].mBuildID = mBuildid;
				winfos[i].mGrade = mGrade;
				winfos[i].mType = mType;

				int id = Integer.valueOf(wordrecord[wordtb
						.getColumnIndex("wordid")].trim());
				winfos[i].mID = id;

				winfos[i].mWord = wordrecord[wordtb.getColumnIndex("word")]
						.trim();
				winfos[i].mPhonetic = wordrecord[wordtb
						.getColumnIndex("phonetic")].trim();
				winfos[i].mMean = wordrecord[wordtb.getColumnIndex("mean")]
						.trim();
				winfos[i].mSentence = wordrecord[wordtb
						.getColumnIndex("sentence")].trim();
				winfos[i].mTranslation = wordrecord[wordtb
						.getColumnIndex("translation")].trim();
				winfos[i].mSoundFile = wordrecord[wordtb
						.getColumnIndex("soundfile")].trim();

				//learned
				Integer learned = getLearnedTag(mdb, mType, id);
				winfos[i].mLearned = learned;
			}
		}
		return winfos;
	}
	
	/**
	 * The ranged form of initWordInfo: only rows with wordid in [from, to) are read, and they are
	 * mapped field for field the same way.
	 */
	private static WordInfo[] initWordInfo(Database mdb, int buildid,
			int grade, int type, int from, int to) throws SQLite3.Exception {

		int mBuildid = buildid;
		int mGrade = grade;
		int mType = type;
		int mFrom = from;
		int mTo = to;	
		WordInfo[] winfos = null;
		// The lower bound is inclusive and the upper bound exclusive, matching the sentence and
		// dialog range queries.
		String sql = "select * from word where wordid>='%q' and wordid <'%q'";
		String[] args = new String[] { String.valueOf(mFrom),
				String.valueOf(mTo) };
		TableResult wordtb = mdb.get_table(sql, args);
		int nword = wordtb.nrows;
		int ncol = wordtb.ncolumns;
		if (nword > 0 && ncol > 0) {
			winfos = new WordInfo[nword];
			for (int i = 0; i < nword; i++) {
				winfos[i] = new WordInfo();
				String[] wordrecord = wordtb.rows.elementAt(i);
				winfos[i].mBuildID = mBuildid;
				winfos[i].mGrade = mGrade;
				winfos[i].mType = mType;

				int id = Integer.valueOf(wordrecord[wordtb
						.getColumnIndex("wordid")].trim());
				winfos[i].mID = id;

				winfos[i].mWord = wordrecord[wordtb.getColumnIndex("word")]
						.trim();
				winfos[i].mPhonetic = wordrecord[wordtb
						.getColumnIndex("phonetic")].trim();
				winfos[i].mMean = wordrecord[wordtb.getColumnIndex("mean")]
						.trim();
				winfos[i].mSentence = wordrecord[wordtb
						.getColumnIndex("sentence")].trim();
				winfos[i].mTranslation = wordrecord[wordtb
						.getColumnIndex("translation")].trim();
				winfos[i].mSoundFile = wordrecord[wordtb
						.getColumnIndex("soundfile")].trim();

				//learned
				Integer learned = getLearnedTag(mdb, mType, id);
				winfos[i].mLearned = learned;
			}
		}
		return winfos;
	}

	/**
	 * Builds sentence units and then attaches their dialog lines. The sentence_dialog pass runs
	 * even when the sentence table was empty. In that case winfos stays null, so any dialog row
	 * would throw a NullPointerException.
	 */
	private static WordInfo[] initBuild1SentenceInfo(Database mdb, int buildid,
			int grade, int type) throws SQLite3.Exception {

		int mBuildid = buildid;
		int mGrade = grade;
		int mType = type;
		WordInfo[] winfos = null;

		// sentence
		TableResult sentencetb = mdb.get_table("select * from sentence");
		int nsentence = sentencetb.nrows;
		int ncol = sentencetb.ncolumns;
		if (nsentence > 0 && ncol > 0) {

			winfos = new WordInfo[nsentence];
			String soundfile = null;
			String sentence = null;
			String translation = null;
			for (int i = 0; i < nsentence; i++) {
				winfos[i] = new WordInfo();
				String[] record = sentencetb.rows.elementAt(i);

				winfos[i].mBuildID = mBuildid;
				winfos[i].mGrade = mGrade;
				winfos[i].mType = mType;

				int id = Integer.valueOf(record[sentencetb
						.getColumnIndex("senid")].trim());
				winfos[i].mID = id;

				soundfile = record[sentencetb.getColumnIndex("soundfile")]
						.trim();
				winfos[i].mSoundFile = soundfile;

				sentence = record[sentencetb.getColumnIndex("sentence")].trim();
				winfos[i].mSentence = sentence;

				translation = record[sentencetb
						.getColumnIndex("sentence_translation")].trim();
				winfos[i].mTranslation = translation;

				Integer learned = getLearnedTag(mdb, mType, id);
				winfos[i].mLearned = learned;
			}
		}

		// sentence_dialog
		TableResult sentence_dialog = mdb
				.get_table("select * from sentence_dialog");
		// ncol is reused for the dialog table, and its own column check guards this second pass.
		int ndialog = sentence_dialog.nrows;
		ncol = sentence_dialog.ncolumns;
		if (ndialog > 0 && ncol > 0) {
			int senid = 0;
			int diaid = 0;
			String diaen = null;
			String diazh = null;
			for (int i = 0; i < ndialog; i++) {
				String[] diarecord = sentence_dialog.rows.elementAt(i);
				senid = Integer.valueOf(diarecord[sentence_dialog
						.getColumnIndex("senid")].trim());
				diaid = Integer.valueOf(diarecord[sentence_dialog
						.getColumnIndex("diaid")].trim());
				diaen = diarecord[sentence_dialog.getColumnIndex("diasen")]
						.trim();
				diazh = diarecord[sentence_dialog
						.getColumnIndex("diasen_translation")].trim();
				HashMap<String, String> dialog = new HashMap<String, String>();
				dialog.put("en", diaen);
				dialog.put("zh", diazh);
				// The dialog is attached by position, senid - 1, not by searching mID. This
				// requires sentence rows to be stored in senid order starting at 1 with no gaps,
				// so that senid 5 sits at index 4. Each diaid key replaces any earlier entry with
				// the same diaid.
				winfos[senid - 1].dialogs.put(diaid, dialog);
			}
		}
		return winfos;
	}
	
	/**
	 * The ranged version reads sentences and their dialogs restricted to senid in [from, to),
	 * using the same half-open bounds for both queries.
	 */
	private static WordInfo[] initBuild1SentenceInfo(Database mdb, int buildid,
			int grade, int type, int from, int to) throws SQLite3.Exception {

		int mBuildid = buildid;
		int mGrade = grade;
		int mType = type;
		int mFrom = from;
		int mTo = to;	
		

		// sentence
		String sql = "select * from sentence where senid>='%q' and senid <'%q'";
		String[] args = new String[] { String.valueOf(mFrom),
				String.valueOf(mTo) };
		TableResult sentencetb = mdb.get_table(sql, args);
		int nsentence = sentencetb.nrows;
		int ncol = sentencetb.ncolumns;
		WordInfo[] winfos = null;
		if (nsentence > 0 && ncol > 0) {
			winfos = new WordInfo[nsentence];
			String soundfile = null;
			String sentence = null;
			String translation = null;
			for (int i = 0; i < nsentence; i++) {
				winfos[i] = new WordInfo();
				String[] record = sentencetb.rows.elementAt(i);

				winfos[i].mBuildID = mBuildid;
				winfos[i].mGrade = mGrade;
				winfos[i].mType = mType;

				int id = Integer.valueOf(record[sentencetb
						.getColumnIndex("senid")].trim());
				winfos[i].mID = id;

				soundfile = record[sentencetb.getColumnIndex("soundfile")]
						.trim();
				winfos[i].mSoundFile = soundfile;

				sentence = record[sentencetb.getColumnIndex("sentence")].trim();
				winfos[i].mSentence = sentence;

				translation = record[sentencetb
						.getColumnIndex("sentence_translation")].trim();
				winfos[i].mTranslation = translation;

				Integer learned = getLearnedTag(mdb, mType, id);
				winfos[i].mLearned = learned;
			}
		}

		// sentence_dialog
		String sql2 = "select * from sentence_dialog where senid>='%q' and senid <'%q'";
		String[] args2 = new String[] { String.valueOf(mFrom),
				String.valueOf(mTo) };
		// Dialogs are filtered by the same range as the sentences, so only lines for the loaded
		// sentences come back.
		TableResult sentence_dialog = mdb.get_table(sql2,args2);
		int ndialog = sentence_dialog.nrows;
		ncol = sentence_dialog.ncolumns;
		if (ndialog > 0 && ncol > 0) {
			int senid = 0;
			int diaid = 0;
			String diaen = null;
			String diazh = null;
			for (int i = 0; i < ndialog; i++) {
				String[] diarecord = sentence_dialog.rows.elementAt(i);
				senid = Integer.valueOf(diarecord[sentence_dialog
						.getColumnIndex("senid")].trim());
				diaid = Integer.valueOf(diarecord[sentence_dialog
						.getColumnIndex("diaid")].trim());
				diaen = diarecord[sentence_dialog.getColumnIndex("diasen")]
						.trim();
				diazh = diarecord[sentence_dialog
						.getColumnIndex("diasen_translation")].trim();
				HashMap<String, String> dialog = new HashMap<String, String>();
				dialog.put("en", diaen);
				dialog.put("zh", diazh);
				// Indexing is still senid - 1 against an array that only holds the range. This
				// maps correctly only when from is 1, so that senid n lands at index n - 1.
				winfos[senid - 1].dialogs.put(diaid, dialog);
			}
		}
		return winfos;
	}

	/**
	 * Word units for build 1 carry no phonetic, example sentence or translation, only word, mean
	 * and sound. Every unit first gets two empty dialog slots, 1 and 2, and rows from word_dialog
	 * then overwrite them.
	 */
	private static WordInfo[] initBuild1WordInfo(Database mdb, int buildid,
			int grade, int type) throws SQLite3.Exception {

		int mBuildid = buildid;
		int mGrade = grade;
		int mType = type;
		WordInfo[] winfos = null;

		// word
		TableResult wordtb = mdb.get_table("select * from word");
		// Debug prints go to standard output on each load.
		System.out.println("word table:" + wordtb);

		int nword = wordtb.nrows;
		System.out.println("word TableResult length:" + nword);

		int ncol = wordtb.ncolumns;
		// Counts rows with a non-NULL wordid. A first pass is needed because the array size must
		// be known before filling.
		int realcol = 0;
		// Rows whose wordid is NULL get no WordInfo. The array is sized to the number of non-null
		// rows and is filled in row order, skipping the NULL rows.
		if (nword > 0 && ncol > 0) {

			// 统计wordid不为空的行数
			int k = 0;
			while (k < nword) {
				String[] wordrecord = wordtb.rows.elementAt(k);
				String strwordid=wordrecord[wordtb
				                    				.getColumnIndex("wordid")];
				if(strwordid!=null){
					realcol++;
				}
				k++;	
			}
			
			winfos = new WordInfo[realcol];
			// r walks every table row, while i only advances when a WordInfo is written. For
			// example, rows with wordid 1, NULL, 2 fill indexes 0 and 1.
			for (int r = 0, i = 0; r < nword; r++) {
				String[] wordrecord = wordtb.rows.elementAt(r);

				String strwordid=wordrecord[wordtb
					                    				.getColumnIndex("wordid")];
				if(strwordid!=null){
					winfos[i] = new WordInfo();
					winfos[i].mBuildID = mBuildid;
					winfos[i].mGrade = mGrade;
					winfos[i].mType = mType;
					
					// Unlike the other loaders, the wordid is not trimmed before parsing, so
					// surrounding spaces would make parsing fail.
					int id = Integer.valueOf(strwordid);
					winfos[i].mID = id;
					winfos[i].mWord = wordrecord[wordtb.getColumnIndex("word")]
							.trim();
					winfos[i].mMean = wordrecord[wordtb.getColumnIndex("mean")]
							.trim();
					// This is not trimmed and may be null when the column is NULL, unlike the
					// defaults of "" elsewhere.
					winfos[i].mSoundFile = wordrecord[wordtb
							.getColumnIndex("soundfile")];
					//learned
					Integer learned = getLearnedTag(mdb, mType, id);
					winfos[i].mLearned = learned;
					i++;
				}
			}
		}

		// Set up dialog
		for (int i = 0; winfos != null && i < winfos.length; i++) {
			// dialogs is initialised at declaration in WordInfo. This null check only matters if
			// something assigns it null before this point.
			if (winfos[i].dialogs == null) {
				winfos[i].dialogs = new HashMap<Integer, HashMap<String, String>>();
			}
			// One placeholder map is shared under keys 1 and 2. Editing it in place would show
			// under both keys, whereas word_dialog rows below replace the entries with new maps.
			HashMap<String, String> initDialog = new HashMap<String, String>();
			initDialog.put("en", "");
			initDialog.put("zh", "");
			winfos[i].dialogs.put(1, initDialog);
			winfos[i].dialogs.put(2, initDialog);
		}

		// word_dialog
		TableResult worddialog = mdb.get_table("select * from word_dialog");
		System.out.println("word dialog table:" + worddialog);

		int nwordialog = worddialog.nrows;
		System.out.println("word dialog TableResult length:" + nwordialog);

		ncol = worddialog.ncolumns;
		if (nwordialog > 0 && ncol > 0) {
			int wordid = 0, diaid = 0;
			String diaen = null;
			String diazh = null;
			for (int i = 0; i < nwordialog; i++) {
				String[] diarecord = worddialog.rows.elementAt(i);
				wordid = Integer.valueOf(diarecord[worddialog
						.getColumnIndex("wordid")].trim());
				diaid = Integer.valueOf(diarecord[worddialog
						.getColumnIndex("diaid")].trim());

				diaen = diarecord[worddialog.getColumnIndex("diasen")].trim();
				diazh = diarecord[worddialog
						.getColumnIndex("diasen_translation")].trim();
				HashMap<String, String> dialog = new HashMap<String, String>();
				dialog.put("en", diaen);
				dialog.put("zh", diazh);
				// Dialogs are attached by position wordid - 1. This relies on the non-NULL words
				// being in wordid order from 1 without gaps, so that each wordid matches its array
				// slot.
				winfos[wordid - 1].dialogs.put(diaid, dialog);
			}
		}
		return winfos;
	}

	/**
	 * The ranged form of the build 1 word loader. Unlike the unranged form, it neither skips NULL
	 * wordids nor pre-fills empty dialog slots 1 and 2, and it trims the sound file.
	 */
	private static WordInfo[] initBuild1WordInfo(Database mdb, int buildid,
			int grade, int type, int from, int to) throws SQLite3.Exception {

		int mBuildid = buildid;
		int mGrade = grade;
		int mType = type;
		int mFrom = from;
		int mTo = to;
		WordInfo[] winfos = null;

		// word
		String sql = "select * from word where wordid>='%q' and wordid <'%q'";
		String[] args = new String[] { String.valueOf(mFrom),
				String.valueOf(mTo) };
		TableResult wordtb = mdb.get_table(sql, args);
		int nword = wordtb.nrows;
		int ncol = wordtb.ncolumns;
		if (nword > 0 && ncol > 0) {
			winfos = new WordInfo[nword];
			for (int i = 0; i < nword; i++) {
				winfos[i] = new WordInfo();
				String[] wordrecord = wordtb.rows.elementAt(i);
				winfos[i].mBuildID = mBuildid;
				winfos[i].mGrade = mGrade;
				winfos[i].mType = mType;

				int id = Integer.valueOf(wordrecord[wordtb
						.getColumnIndex("wordid")].trim());
				winfos[i].mID = id;

				winfos[i].mWord = wordrecord[wordtb.getColumnIndex("word")]
						.trim();
				winfos[i].mMean = wordrecord[wordtb.getColumnIndex("mean")]
						.trim();
				winfos[i].mSoundFile = wordrecord[wordtb
						.getColumnIndex("soundfile")].trim();
				//learned
				Integer learned = getLearnedTag(mdb, mType, id);
				winfos[i].mLearned = learned;		
			}
		}

		// word_dialog
		String sql2 = "select * from word_dialog where wordid>='%q' and wordid <'%q'";
		String[] args2 = new String[] { String.valueOf(mFrom),
				String.valueOf(mTo) };
		TableResult worddialog = mdb.get_table(sql2, args2);
		int nwordialog = worddialog.nrows;
		ncol = worddialog.ncolumns;
		if (nwordialog > 0 && ncol > 0) {
			int wordid = 0, diaid = 0;
			String diaen = null;
			String diazh = null;
			for (int i = 0; i < nwordialog; i++) {
				String[] diarecord = worddialog.rows.elementAt(i);
				wordid = Integer.valueOf(diarecord[worddialog
						.getColumnIndex("wordid")].trim());
				diaid = Integer.valueOf(diarecord[worddialog
						.getColumnIndex("diaid")].trim());

				diaen = diarecord[worddialog.getColumnIndex("diasen")].trim();
				diazh = diarecord[worddialog
						.getColumnIndex("diasen_translation")].trim();
				HashMap<String, String> dialog = new HashMap<String, String>();
				dialog.put("en", diaen);
				dialog.put("zh", diazh);
				// The array holds only the range but is indexed by wordid - 1, so it lines up only
				// when from is 1.
				winfos[wordid - 1].dialogs.put(diaid, dialog);
			}
		}
		return winfos;
	}

	/**
	 * 从review.db中读取生词
	 * 
	 * @return 返回map，如果查询出错map只有一个false键的错误提示， 否则为true键的wordinfo[]生词
	 */
	public static HashMap<Boolean, Object> getReviewWords() {

		// As in getLearnWords, the map gets exactly one entry: true mapped to the WordInfo[], or
		// false mapped to an ECLError.
		HashMap<Boolean, Object> resultmap = new HashMap<Boolean, Object>();
		ECLError eclerror = new ECLError();
		if (Utilities.isExternalStorageAccessable()) {
			Database db = new Database();
			// The review notebook lives at a fixed absolute path rather than under PATH. The same
			// literal appears in each review method.
			String dbpath = "/mnt/sdcard/obdatro/englishcity/data/review.db";
			boolean exist = Utilities.isExternalStorageFileExists(dbpath);
			if (exist) {
				try {
					db.open(dbpath, 6);
					String sql = "select * from rword";
					TableResult tb = db.get_table(sql);
					int rword_amount = tb.nrows;
					int col = tb.ncolumns;
					if (col > 0 && rword_amount > 0) {
						WordInfo[] words = new WordInfo[rword_amount];
						for (int k = 0; k < rword_amount; k++) {
							String[] rowvalue = tb.rows.elementAt(k);
							words[k] = new WordInfo();
							int bid = Integer
									.valueOf(rowvalue[tb
											.getColumnIndex("buildid")].trim());
							words[k].mBuildID = bid;
							int type = Integer.valueOf(rowvalue[tb
									.getColumnIndex("type")].trim());
							words[k].mType = type;
							int grade = Integer.valueOf(rowvalue[tb
									.getColumnIndex("grade")].trim());
							words[k].mGrade = grade;
							int originalid = Integer.valueOf(rowvalue[tb
									.getColumnIndex("originalid")].trim());
							words[k].mID = originalid;
							words[k].mSoundFile = rowvalue[tb
									.getColumnIndex("sound")].trim();
							// The fields filled depend on build and type. Build 1 words keep only
							// word and mean, while other builds also keep phonetic, sentence and
							// translation. Sentences keep sentence and translation in both cases.
							if (bid == 1) {
								if (type == 0) {
									words[k].mWord = rowvalue[tb
											.getColumnIndex("word")].trim();
									words[k].mMean = rowvalue[tb
											.getColumnIndex("mean")].trim();
								}
								if (type == 1) {
									words[k].mSentence = rowvalue[tb
											.getColumnIndex("sentence")].trim();
									words[k].mTranslation = rowvalue[tb
											.getColumnIndex("translation")]
											.trim();
								}
								// 生词本里有对话
								HashMap<Integer, HashMap<String, String>> rdialogs = queryReviewDialog(rowvalue[tb
										.getColumnIndex("sound")].trim());
								// A null result means no dialogs were found or a query failed. In
								// that case the unit keeps the empty map it got from WordInfo.
								if (rdialogs != null) {
									words[k].dialogs = rdialogs;// 给这条生词填充dialog
								}
							} else {
								// A type other than 0 or 1 leaves only the id, build, grade, type
								// and sound fields set.
								if (type == 0) {
									words[k].mWord = rowvalue[tb
											.getColumnIndex("word")].trim();
									words[k].mPhonetic = rowvalue[tb
											.getColumnIndex("phonetic")].trim();
									words[k].mMean = rowvalue[tb
											.getColumnIndex("mean")].trim();
									words[k].mSentence = rowvalue[tb
											.getColumnIndex("sentence")].trim();
									words[k].mTranslation = rowvalue[tb
											.getColumnIndex("translation")]
											.trim();
								}
								if (type == 1) {
									words[k].mSentence = rowvalue[tb
											.getColumnIndex("sentence")].trim();
									words[k].mTranslation = rowvalue[tb
											.getColumnIndex("translation")]
											.trim();
								}
							}
						}
						// Every row becomes a unit. An empty rword table gives code 24, and a
						// missing file gives code 23, not 21.
						resultmap.put(true, words);
					} else {
						eclerror.setErrNo(24);
						eclerror.setErrMsg("生词本没有生词...");
						resultmap.put(false, eclerror);
					}

				} catch (SQLite3.Exception e) {
					eclerror.setErrNo(30);
					eclerror.setErrMsg("数据库操作发生异常...");
					resultmap.put(false, eclerror);
					e.printStackTrace();
				} finally {
					try {
						db.close();
					} catch (SQLite3.Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				eclerror.setErrNo(23);
				eclerror.setErrMsg("生词本为空，请在各场景学习环节中添加内容");
				resultmap.put(false, eclerror);
			}
		} else {
			eclerror.setErrNo(20);
			eclerror.setErrMsg("外存储设备（SDCARD）不存在或没有访问权限...");
			resultmap.put(false, eclerror);
		}
		return resultmap;
	}

	/**
	 * 生词的dialog 外部已经判断是否是1章节的了
	 * 
	 * @param soundfile
	 * @return 没找到或出错时为null
	 */
	private static HashMap<Integer, HashMap<String, String>> queryReviewDialog(
			String soundfile) {
		// Opens its own connection to review.db. When called from getReviewWords, this is a second
		// handle on the file that is already open there.
		String sound = soundfile;
		Database db = new Database();
		String dbpath = "/mnt/sdcard/obdatro/englishcity/data/review.db";
		boolean exist = Utilities.isExternalStorageFileExists(dbpath);
		if (exist) {
			try {
				db.open(dbpath, 6);
				// Rows are matched by sound file name only, which means the sound name is treated
				// as the unique key of a saved unit.
				String sql = "select * from rdialog where sound='%q'";
				String[] args = new String[] { sound };
				TableResult queryreivewdialog = db.get_table(sql, args);
				int rdialog_amount = queryreivewdialog.nrows;
				int col = queryreivewdialog.ncolumns;
				// 为null表示没找到~
				if (col > 0 && rdialog_amount > 0) {
					// Keys are diaid values. Two rows with the same diaid leave only the later
					// one.
					HashMap<Integer, HashMap<String, String>> diaids = new HashMap<Integer, HashMap<String, String>>();
					for (int i = 0; i < rdialog_amount; i++) {
						HashMap<String, String> engAndchi = new HashMap<String, String>();
						String[] dialogrecord = queryreivewdialog.rows
								.elementAt(i);
						engAndchi.put(
								"en",
								dialogrecord[queryreivewdialog
										.getColumnIndex("diasen")].trim());
						engAndchi.put(
								"zh",
								dialogrecord[queryreivewdialog
										.getColumnIndex("diasen_translation")]
										.trim());
						diaids.put(
								Integer.valueOf(dialogrecord[queryreivewdialog
										.getColumnIndex("diaid")].trim()),
								engAndchi);
					}
					return diaids;
				}
			} catch (SQLite3.Exception e) {
				e.printStackTrace();
				// Query errors are logged and turned into null, so a broken rdialog never fails
				// the whole review load.
				return null;
			} finally {
				try {
					db.close();
				} catch (SQLite3.Exception e) {
					e.printStackTrace();
				}
			}

		}
		// Reached when the file is missing or the query returned no rows.
		return null;
	}

	/**
	 * 记录学习状态，没有记录时插入，有记录时更新
	 * 
	 * @param wordinfo
	 *            要学的学习单元
	 * @param learned
	 *            学习状态
	 */
	public static void recordLearned(Context context, WordInfo wordinfo,
			int learned) {

		// Failures here are only logged. The caller gets no result, so a lost write cannot be
		// detected from the return value.
		if (Utilities.isExternalStorageAccessable()) {

			// The path recipe matches the non-1 branch of getLearnWords. For build 1 it produces
			// the same "1_<grade>_1.db" name used by the build 1 branch.
			String dbpath = PATH
					+ wordinfo.mBuildID + "/learn/" + wordinfo.mBuildID + "_"
					+ wordinfo.mGrade + "_1" + ".db";
			Database mdb = new Database();
			try {
				mdb.open(dbpath, 6);
				StringBuilder sb = new StringBuilder();
				sb.append(wordinfo.mBuildID).append(wordinfo.mGrade)
						.append("M*R*D*F*");
				mdb.key(sb.toString());
				// Looks for an existing row for this user, type and unit. The user is taken from
				// PublicGameDao.u_id at call time.
				TableResult selectcursor = mdb
						.get_table(
								"select * from iflearned where uid='%q' and type='%q' and id='%q'",
								new String[] {
										String.valueOf(PublicGameDao.u_id),
										String.valueOf(wordinfo.mType),
										String.valueOf(wordinfo.mID) });

				// 没有iflearned这个table时先创建
				if (selectcursor.ncolumns <= 0) {
					// If the select reports no columns, the table is created and a row is inserted
					// straight away, without checking again for an existing one.
					String iflearned = "create table IF NOT EXISTS iflearned(uid integer,type integer,id integer,learned integer)";
					mdb.exec(iflearned, null);
					// 该语句不改未学变已学这样的修改，只在最后插入数据
					String insertstatement = "insert into iflearned(uid,type,id,learned) values('%q','%q','%q','%q')";
					mdb.exec(insertstatement,
							null,
							new String[] { String.valueOf(PublicGameDao.u_id),
									String.valueOf(wordinfo.mType),
									String.valueOf(wordinfo.mID),
									String.valueOf(learned) });
				} else {
					// No matching row means an insert. One row per (uid, type, id) is kept by
					// choosing between insert and update here.
					if (selectcursor.nrows <= 0) {// 没找到数据，插入一条learned
						String insertstatement = "insert into iflearned(uid,type,id,learned) values('%q','%q','%q','%q')";
						mdb.exec(insertstatement,
								null,
								new String[] {
										String.valueOf(PublicGameDao.u_id),
										String.valueOf(wordinfo.mType),
										String.valueOf(wordinfo.mID),
										String.valueOf(learned) });
					} else {
						// 已有记录，修改learned
						String updatastatement = "update iflearned set learned='%q' where uid='%q' and type='%q' and id='%q'";
						// Updates the existing row, or rows, for this key with the new learned
						// value.
						mdb.exec(updatastatement,
								null,
								new String[] { String.valueOf(learned),
										String.valueOf(PublicGameDao.u_id),
										String.valueOf(wordinfo.mType),
										String.valueOf(wordinfo.mID) });
					}
				}
			} catch (SQLite3.Exception e) {
				Log.e("recordLearned", ("数据库操作发生异常..."));
				e.printStackTrace();
			} finally {
				try {
					mdb.close();
				} catch (SQLite3.Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.e("recordLearned", ("外存储设备（SDCARD）不存在或没有访问权限..."));
		}
	}

	/**
	 * 查询学习状态，没查到时返回-1，表iflearned不存在时负责创建
	 * 
	 * @param type
	 * @param id
	 * @return
	 * @throws SQLite3.Exception
	 */
	public static Integer getLearnedTag(Database mdb, int type, int id)
			throws SQLite3.Exception {
		// The result is -1 when there is no table, no row, or an empty learned cell. Otherwise it
		// is the stored integer, and a non-numeric value throws NumberFormatException.
		Integer learned = null;
		TableResult learnedcursor = mdb
				.get_table(
						"select * from iflearned where uid='%q' and type='%q' and id='%q'",
						new String[] { String.valueOf(PublicGameDao.u_id),
								String.valueOf(type), String.valueOf(id) });

		// Creates the table on the same connection when the select has no columns, so later calls
		// find it.
		if (learnedcursor.ncolumns <= 0) {
			String iflearned = "create table IF NOT EXISTS iflearned(uid integer,type integer,id integer,learned integer)";
			mdb.exec(iflearned, null);
			learned = -1;
		} else {
			// Only the first matching row is read, even if duplicates exist.
			if (learnedcursor.nrows > 0) {
				String[] record = learnedcursor.rows.elementAt(0);
				String learnTag = record[learnedcursor
						.getColumnIndex("learned")];
				// TextUtils.isEmpty is true for both null and "", so a NULL learned column reads
				// as -1.
				if (TextUtils.isEmpty(learnTag)) {
					learned = -1;
				} else {
					learned = Integer.parseInt(learnTag);
				}
			} else {
				learned = -1;
			}
		}

		return learned;
	}

	/**
	 * 把学习单元加入生词本
	 * 
	 * @param context
	 * @param wordInfo
	 * @return 加入结果
	 */
	public static ECLError insertReviewWords(Context context,
			WordInfo wordInfo) {
		// The returned code tells the caller the outcome: 25 added, 27 already present, 30
		// database error, 20 storage unavailable.
		ECLError errcode = new ECLError();

		if (Utilities.isExternalStorageAccessable()) {

			String dbpath = "/mnt/sdcard/obdatro/englishcity/data/review.db";
			// When review.db is missing, an empty database is created through LearnDBOpenHelper
			// and its file is copied to the external path. The open below then finds a file in
			// place.
			if (!Utilities.isExternalStorageFileExists(dbpath)) {
				// 说明没有，先画一个
				LearnDBOpenHelper lDBOpenHelper = new LearnDBOpenHelper(context);
				// The helper's database is closed before copying, so the file is copied while no
				// handle is open.
				SQLiteDatabase sdb = lDBOpenHelper.getWritableDatabase();
				String dbpath1 = sdb.getPath();
				sdb.close();
				Utilities.copyDBFile(dbpath1, dbpath);
			}
			// 生词本里查询
			WordInfo word = wordInfo;
			Database db = new Database();
			try {
				db.open(dbpath, 6);
				// Duplicates are detected by sound file alone, so two units sharing a sound file
				// cannot both be saved.
				TableResult rwordcursor = db.get_table(
						"select * from rword where sound='%q'",
						new String[] { word.mSoundFile });

				// The create runs only when the select returned no columns. rwordcursor keeps its
				// earlier row count, which is used just below.
				if (rwordcursor.ncolumns <= 0) {
					// 说明没有生词本
					String rword = "create table IF NOT EXISTS rword(buildid INTEGER DEFAULT 0,grade INTEGER DEFAULT 0,type INTEGER DEFAULT 0,originalid INTEGER DEFAULT 0,word CHAR(255),phonetic CHAR(255),mean CHAR(255),sentence CHAR(255),translation CHAR(255),sound CHAR(255))";
					db.exec(rword, null);
				}

				int amountrwordcursor = rwordcursor.nrows;
				// An existing entry returns code 27 and writes nothing, including no dialog rows.
				if (amountrwordcursor > 0) {
					// 生词本添加过相同的生词
					errcode.setErrNo(27);
					errcode.setErrMsg("已加入生词本中，请勿重复加入...");
				} else {
					// 往生词本里插入真的生词
					String insertstatement = "insert into rword(buildid,grade,type,originalid,word,phonetic,mean,sentence,translation,sound) values('%q','%q','%q','%q','%q','%q','%q','%q','%q','%q')";
					db.exec(insertstatement,
							null,
							new String[] { String.valueOf(word.mBuildID),//
									String.valueOf(word.mGrade),//
									String.valueOf(word.mType),//
									String.valueOf(word.mID),//
									word.mWord,//
									word.mPhonetic,//
									word.mMean,//
									word.mSentence,//
									word.mTranslation,//
									word.mSoundFile });
					// 是否有对话
					if (wordInfo.mBuildID == 1) {
						// Only build 1 units carry dialogs into the notebook. Other builds store
						// just the rword row.
						TableResult rdialogcursor = db.get_table(

						"select * from rdialog where sound='%q'",
								new String[] { word.mSoundFile });

						if (rdialogcursor.ncolumns <= 0) {
							String rdialog = "create table IF NOT EXISTS rdialog(buildid INTEGER DEFAULT 0,grade INTEGER DEFAULT 0,type INTEGER DEFAULT 0,originalid INTEGER DEFAULT 0,diaid INTEGER DEFAULT 0,diasen VARCHAR2(400),diasen_translation VARCHAR2(200),sound CHAR(255))";
							db.exec(rdialog, null);
						}

						// Dialog rows are inserted only if none exist yet for this sound. This
						// stops repeated adds from duplicating them.
						if (rdialogcursor.nrows <= 0) {
							// 如果生词本没有这个对话，则插入~
							HashMap<Integer, HashMap<String, String>> dialogs = word.dialogs;
							// Each dialog id becomes one rdialog row holding its "en" and "zh"
							// text. The two empty placeholder slots from initBuild1WordInfo are
							// stored too when no real dialog replaced them.
							for (Map.Entry<Integer, HashMap<String, String>> dialog : dialogs
									.entrySet()) {// 每个dialog对于一个id
								int diaid = dialog.getKey();
								String diasen = dialog.getValue().get("en");
								String diasen_translation = dialog.getValue()
										.get("zh");
								insertstatement = "insert into rdialog(buildid,grade,type,originalid,diaid,diasen,diasen_translation,sound) "
										+ "values('%q','%q','%q','%q','%q','%q','%q','%q')";
								db.exec(insertstatement,
										null,
										new String[] {
												String.valueOf(word.mBuildID),
												String.valueOf(word.mGrade),
												String.valueOf(word.mType),
												String.valueOf(word.mID),
												String.valueOf(diaid), diasen,
												diasen_translation,
												word.mSoundFile });
							}
						}

					}
					// Success is set only after the rword insert and any dialog inserts, so an
					// exception in between reports 30 instead.
					errcode.setErrNo(25);
					errcode.setErrMsg("成功加入生词本...");
				}
			} catch (SQLite3.Exception e) {
				errcode.setErrNo(30);
				errcode.setErrMsg("数据库操作发生异常...");
				e.printStackTrace();
			} finally {
				try {
					db.close();
				} catch (SQLite3.Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			errcode.setErrNo(20);
			errcode.setErrMsg("外存储设备（SDCARD）不存在或没有访问权限...");
		}

		return errcode;
	}

	/**
	 * 从生词本删除指定声音文件对应的生词及其对话
	 * 
	 * @param soundfiles
	 * @return 删除结果
	 */
	public static ECLError deleteReviewWords(ArrayList<String> soundfiles) {

		// Codes returned: 28 deleted, 29 rword empty or without columns, 21 file missing, 30
		// database error, 20 storage unavailable.
		ECLError errcode = new ECLError();
		if (Utilities.isExternalStorageAccessable()) {
			Database db = new Database();
			String dbpath = "/mnt/sdcard/obdatro/englishcity/data/review.db";
			boolean exist = Utilities.isExternalStorageFileExists(dbpath);
			if (exist) {
				try {
					db.open(dbpath, 6);
					String rword = "select * from rword";
					TableResult rwordcursor = db.get_table(rword);
					// Deletion is skipped, with code 29, when the notebook has no rows.
					if (rwordcursor.ncolumns > 0 && rwordcursor.nrows > 0) {
						StringBuilder sb = new StringBuilder();
						// Builds one IN list with a placeholder per sound file. For example, two
						// files give "delete from rword where sound in('%q','%q')".
						sb.append("delete from rword where sound in(");
						for (int i = 0; i < soundfiles.size(); i++) {
							sb.append("'%q',");
						}
						// Removes the trailing comma. With an empty list there is no comma,
						// lastIndexOf returns -1 and deleteCharAt throws, so callers must pass at
						// least one file.
						sb.deleteCharAt(sb.lastIndexOf(","));
						sb.append(")");
						String sql = sb.toString();
						// The args array length matches the placeholder count, so the placeholders
						// line up with the list elements in order.
						String[] args = new String[soundfiles.size()];
						args = soundfiles.toArray(args);
						db.exec(sql, null, args);
						// 删除对话
						rword = "select * from rdialog";
						rwordcursor = db.get_table(rword);
						// Dialog rows are deleted with the same sound list, but only when rdialog
						// has rows.
						if (rwordcursor.nrows > 0 && rwordcursor.ncolumns > 0) {
							sb = new StringBuilder();
							sb.append("delete from rdialog where sound in(");
							for (int i = 0; i < soundfiles.size(); i++) {
								sb.append("'%q',");
							}
							sb.deleteCharAt(sb.lastIndexOf(","));
							sb.append(")");
							sql = sb.toString();
							args = new String[soundfiles.size()];
							args = soundfiles.toArray(args);
							db.exec(sql, null, args);
						}
						// Code 28 is reported even if none of the given sound files matched a row.
						errcode.setErrNo(28);
						errcode.setErrMsg("成功从生词本删除...");
					} else {
						errcode.setErrNo(29);
						errcode.setErrMsg("数据库数据丢失，删除失败...");
					}
				} catch (SQLite3.Exception e) {
					errcode.setErrNo(30);
					errcode.setErrMsg("数据库操作发生异常...");
					e.printStackTrace();
				} finally {
					try {
						db.close();
					} catch (SQLite3.Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				errcode.setErrNo(21);
				errcode.setErrMsg("数据库不存在或找不到数据库...");
			}
		} else {
			errcode.setErrNo(20);
			errcode.setErrMsg("外存储设备（SDCARD）不存在或没有访问权限...");
		}

		return errcode;
	}

	/**
	 * Empties both notebook tables. rdialog is cleared only when rword had rows. On success no
	 * error number is set here, so the ECLError keeps whatever state its constructor gives it,
	 * while the failure paths set 29, 30, 21 or 20.
	 */
	public static ECLError deleteAllReviews() {
		ECLError errcode = new ECLError();

		if (Utilities.isExternalStorageAccessable()) {

			Database db = new Database();
			String dbpath = "/mnt/sdcard/obdatro/englishcity/data/review.db";
			boolean exist = Utilities.isExternalStorageFileExists(dbpath);
			if (exist) {
				try {
					db.open(dbpath, 6);
					String rword = "select * from rword";
					TableResult rwordcursor = db.get_table(rword);
					if (rwordcursor.ncolumns > 0 && rwordcursor.nrows > 0) {
						// 清空生词本
						db.exec("delete from rword", null);
						// rdialog is only checked after rword was cleared, so dialog rows left
						// behind while rword is empty are not removed by this method.
						rword = "select * from rdialog";
						rwordcursor = db.get_table(rword);
						if (rwordcursor.ncolumns > 0 && rwordcursor.nrows > 0) {
							db.exec("delete from rdialog", null);
						}
					} else {
						// An already empty notebook is reported as lost data (29), not as success.
						errcode.setErrNo(29);
						errcode.setErrMsg("数据库数据丢失，删除失败...");
					}
				} catch (SQLite3.Exception e) {
					errcode.setErrNo(30);
					errcode.setErrMsg("数据库操作发生异常...");
					e.printStackTrace();
				} finally {
					try {
						db.close();
					} catch (SQLite3.Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				errcode.setErrNo(21);
				errcode.setErrMsg("数据库不存在或找不到数据库...");
			}
		} else {
			errcode.setErrNo(20);
			errcode.setErrMsg("外存储设备（SDCARD）不存在或没有访问权限...");
		}
		return errcode;
	}

	/**
	 * 学习单元：单词或句子
	 */
	public static class WordInfo {
		/**
		 * mType is 0 for a word and 1 for a sentence, and -1 means not yet set. mID holds wordid
		 * or senid depending on the type.
		 */
		public int mBuildID = 0, mGrade = 0, mType = -1, mID = 0;// 学习类型：单词、句子
		public String mWord = "";
		public String mPhonetic = "";
		public String mMean = "";
		public String mSentence = "";
		public String mTranslation = "";

		/** 每个word与相关的对话
		 * 
			key = 1,对话组1
			key = 2,对话组2
	
	 	每组分 en 和 zh
		 */
		public HashMap<Integer, HashMap<String, String>> dialogs = new HashMap<Integer, HashMap<String, String>>();
		/**
		 * The sound file name doubles as the key that matches rword and rdialog rows in the review
		 * notebook.
		 */
		public String mSoundFile = "";

		/**
		 * Starts at 0, but after loading it holds the value from getLearnedTag, which is -1 when
		 * no learned record exists.
		 */
		public Integer mLearned = 0;

	}
}
