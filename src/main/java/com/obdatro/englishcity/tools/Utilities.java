/*
 * Static helpers used across the app: they check and copy the database files, show one shared
 * toast for error codes, compare dotted version strings, check the network, and record each
 * building and grade's database version from a manifest or a fallback file. They also turn stored
 * experience into playback rates, draw bounded random numbers and do date arithmetic. gToast is
 * shared state reused by every showToast call. The experience helpers read the static
 * PageSwitchActivity.grade, and initDBVersion writes through AppActivity.game, so both must be set
 * before these methods run.
 */
package com.obdatro.englishcity.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.PageSwitchActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.GradeManager;
import com.obdatro.englishcity.learn.ECLError;
import com.obdatro.englishcity.learn.IConstants;
import com.obdatro.englishcity.util.ZipFileUncompress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Utilities implements IConstants {
	
	// keys of the map returned by getExpValues
	public static final String CLIP_LENGTH="cliplevel";
	/**
	 * Values stored under these keys: CLIP_LENGTH is at most 10000 and INT_RATE is at most 100,
	 * both derived from the same skill fraction.
	 */
	public static final String INT_RATE="intrate";
	
    public static boolean isExternalStorageFileExists(String filepath){
    	File file = new File(filepath);
    	return file.exists();
    }
    public static boolean isExternalStorageAccessable(){
    	// A read-only mount reports a different state string, so it counts as not accessible here.
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Copies srcFile to destFile in 8 KB chunks, creating or truncating the destination; errors
     * are only logged, so the caller cannot tell a failed copy from a successful one, and a
     * partial destination can remain if reading fails midway.
     */
    public static void copyDBFile(String srcFile, String destFile){
    	InputStream is = null;
    	FileOutputStream fos = null;
    	try{
    		File newFile = new File(destFile);
    		is = new FileInputStream(new File(srcFile));
    		fos = new FileOutputStream(newFile);
    		byte[] temp = new byte[8192];
    		int count;
    		while((count = is.read(temp)) > 0){
    			fos.write(temp, 0, count);
    		}
    		fos.close();
    		is.close();
    	} catch(FileNotFoundException e){
    		Log.e("Database", "File not found");
    		e.printStackTrace();
    	} catch(IOException e){
    		Log.e("Database", "IO exception");
    		e.printStackTrace();
    	} finally {
    		// The finally block closes both streams on the exception paths, where the closes
    		// inside the try were never reached.
    		closeQuietly(fos);
    		closeQuietly(is);
    	}
    }
    
    /**
     * Accepts null so the finally block can run when a stream was never opened; close failures are
     * printed, not rethrown.
     */
    private static void closeQuietly(java.io.Closeable c){
    	if(c == null)
    		return;
    	try{
    		c.close();
    	} catch(IOException e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Each code from 20 to 30 maps to exactly one message; any other code shows nothing.
     */
    public static void showErrToast(Context context, ECLError err){
    	int errno = err.getErrNo();
    	switch(errno){
    	case 20:
    		Utilities.showToast(context, "外存储设备（SDCARD）不存在或没有访问权限...");
    		break;
    	case 21:
    		Utilities.showToast(context, "数据库不存在或找不到数据库...");
    		break;
    	case 22:
    		Utilities.showToast(context, "数据库数据丢失...");
    		break;
    	case 23:
    		Utilities.showToast(context, "生词本为空，请在各场景学习环节中添加内容");
    		break;
    	case 24:
    		Utilities.showToast(context, "生词本没有生词...");
    		break;
    	case 30:
    		Utilities.showToast(context, "数据库操作发生异常...");
    		break;
    	case 25:
    		Utilities.showToast(context, "成功加入生词本...");
    		break;
    	case 27:
    		Utilities.showToast(context, "已加入生词本中，请勿重复加入...");
    		break;
    	case 28:
    		Utilities.showToast(context, "成功从生词本删除...");
    		break;
    	case 26:
    		Utilities.showToast(context, "加入生词失败...");
    		break;
    	case 29:
    		Utilities.showToast(context, "数据库数据丢失，删除失败...");
    		break;
    	}
    }
    
    /**
     * One Toast shared by all callers: it is created with the first caller's context, and every
     * later call swaps in a freshly inflated view.
     */
    public static Toast gToast = null;
    public static void showToast(Context context, String str){
    	
    	if(gToast == null){
    		gToast = new Toast(context);
    		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
    		TextView tv = (TextView)view.findViewById(R.id.toast_msg);
    		tv.setText(str);
    		// Centered horizontally, 100 pixels above the bottom edge.
    		gToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 100);
    		gToast.setView(view);
    		gToast.setDuration(Toast.LENGTH_SHORT);
    	} else {
    		
    		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
    		TextView tv = (TextView)view.findViewById(R.id.toast_msg);
    		tv.setText(str);
    		gToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 100);
    		gToast.setView(view);
    		gToast.setDuration(Toast.LENGTH_SHORT);
    	}
    	
    	gToast.show();
    }
    
    
    
    /**
     * Finishes the activity for codes 20 to 24 and 30, while codes 25 to 29 leave it open; context
     * must really be an Activity, or the cast throws ClassCastException.
     */
    public static void checkIfNeedFinish(Context context, ECLError err){
    	
    	switch(err.getErrNo()){
    	case 21:
    	case 20:
    	case 22:
    	case 24:
    	case 23:
    	case 30:
    		((Activity)context).finish();
    		break;
    		
    	}
    }
    
    public static boolean isAssetsFileExists(Context context, String filename){
    	// Returns true for any name; the asset is not looked up.
    	return true;
    }
    
    /** The drawable of an asset file; the asset's stream is closed before it returns. */
    public static Drawable loadAssetDrawable(Context context, String path) throws IOException {
    	// Throws IOException when the asset is missing, before any decoding is tried.
    	InputStream is = context.getAssets().open(path);
    	try {
    		return Drawable.createFromStream(is, null);
    	} finally {
    		is.close();
    	}
    }
    
    //  version1>version2：return positive value;version1<version2：return negtive value
    // version1=version2：return 0;
    public static int compareVersion(String version1, String version2) {
      // The dot is escaped because split takes a regular expression; for example "1.2.10" vs
      // "1.2.9" gives segments compared as numbers, so 10 - 9 = 1 and the first is newer.
      String[] versionArray1 = version1.split("\\.");//Pay attention to the point here "."
      String[] versionArray2 = version2.split("\\.");
      int idx = 0;
      int minLength = Math.min(versionArray1.length, versionArray2.length);
      int diff = 0;
      // The loop stops at the first differing segment, leaving its difference in diff.
      while (idx < minLength
          && (diff = getInt(versionArray1[idx]) - getInt(versionArray2[idx])) == 0) {
        idx++;
      }

      // When all shared segments match, the longer string wins: "1.2" vs "1.2.0" gives 2 - 3 = -1.
      diff = (diff != 0) ? diff : versionArray1.length - versionArray2.length;

      return diff;
    }
    
    
    
    public static int getInt(String value) {
      // Null or empty means 0; a non-numeric segment such as "0-beta" throws
      // NumberFormatException, and values beyond the int range wrap in the cast.
      return (value == null || value.isEmpty()) ? 0 : (int) Long.parseLong(value.trim());
    }
    
    
    
    public static boolean isJsonKeyValueValid(String key, JSONObject json){
    	// True only when the key is present and its value is not JSON null.
    	return json.has(key) && !json.isNull(key);
    }
    
    /**
     * Falls back to "0" when the package is not found or has no version name, so compareVersion
     * ranks it below any version whose first segment is positive.
     */
    public static String getCurrentVersion(Context context){
		PackageManager pkgMgr = context.getPackageManager();
		PackageInfo info;
		String versionName;
		try {
			info = pkgMgr.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "0";
            }
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "0";
		}
		
		return versionName;
    }
    
    
    public static Boolean judgeNet(Context context){
    	ConnectivityManager cManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = cManager.getActiveNetworkInfo();
    	// Only checks that an active network exists and reports itself available.
    	if(info!=null&&info.isAvailable()){
    		return true;
    	}else{
    		return false;
    	}
    }
    

	
	public static boolean isDataExists(int _buildid, int _grade) {
		// The marker file's path depends only on the building id.
		File downloadFlag = new File(ZipFileUncompress.mRootPath
				+ "data" + "/build" + _buildid
				+ "/imp.systems");
		return downloadFlag.exists();
	}

	/**
	 * judge all grade data exists or not.
	 */
	public static boolean isAccessableDBAllExists(Integer buildid, Integer grade) {

		// A grade of 0 or less skips the loop and returns true.
		for (int i = 1; i <= grade; i++) {
			if (!isDataExists(buildid, i))
				return false;
		}

		return true;
	}

	public static String getDBParentPath(Integer buildid, Integer grade) {

		return ZipFileUncompress.mRootPath + "/data/build" + buildid + "/grade" + grade;
	}
	/**
	 * Without manifest.xml, version 1 is recorded only if learn/<buildid>_<grade>_1.db exists, and
	 * otherwise nothing is recorded. With a manifest, every direct child element named version
	 * records its integer, so a later one overwrites an earlier one. Nested elements are not
	 * searched, and parse errors are printed and swallowed.
	 */
	public static void initDBVersion(int buildid, int grade) {

		File f = new File(getDBParentPath(buildid, grade), "manifest.xml");

		if (!f.exists()) {
				File localDB = new File(getDBParentPath(buildid, grade)
						+ "/learn/" + buildid +"_"+ grade + "_" + "1.db");
				if (localDB.exists()) {
					AppActivity.game.updateLocalDBVersion(buildid, grade, 1);
				}

			return;
		}
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(f));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations where the parser supports it
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(bis);
			Element root = dom.getDocumentElement();
			NodeList items = root.getChildNodes();
			for (int j = 0; j < items.getLength(); j++) {
				Node item = items.item(j);
				if (item.getNodeType() == Node.ELEMENT_NODE) {
					Element book = (Element) item;
					if (book.getNodeName().equals("version")) {
						System.out.println("version="+book.getTextContent());
						// Text that does not parse as an integer is caught below as
						// NumberFormatException, and nothing is recorded.
						AppActivity.game.updateLocalDBVersion(buildid, grade, Integer.parseInt(book.getTextContent().trim()));
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if(bis != null)
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Progress is the fraction of the way from the current grade's threshold to the next one,
	 * capped at 1. For example, last 200, next 700 and mExp 450 give 250 / 500 = 0.5, so cliplevel
	 * is 5000 and intrate is 50. There is no lower clamp, so experience below lastGradeExp gives
	 * negative values.
	 */
	public static HashMap<String, Integer> getExpValues(int buildid){
		
		HashMap<String, Integer> expValues = new HashMap<String, Integer>();
		
		int curGradeExp = GradeManager.getInstance().getExp(buildid, PageSwitchActivity.grade + 1);
		// A next-grade threshold above 1000000 is treated as complete progress.
		if(curGradeExp > 1000000){
			expValues.put(Utilities.CLIP_LENGTH, 10000);//make it 1x
			expValues.put(Utilities.INT_RATE, 100);//make it 100% 
		} else {
		
			int mExp = PublicGameDao.buildDao.getCurrentExp(buildid);
			int lastGradeExp = 0;
			// At grade 1 or below, the starting threshold is taken as 0.
			if(PageSwitchActivity.grade > 1)
				lastGradeExp = GradeManager.getInstance().getExp(buildid, PageSwitchActivity.grade);
			
			System.out.println("=============mExperence："+mExp);
			System.out.println("=============lastGradeExp："+lastGradeExp);
			System.out.println("=============curGradeExp："+curGradeExp);
			// The float division does not throw when both thresholds are equal: a positive gap
			// gives Infinity, which is capped to 1, and 0/0 gives NaN, which casts to 0.
			float mSkillRate = (mExp - lastGradeExp) * 1.f / (curGradeExp - lastGradeExp);
			if(mSkillRate > 1.f)
				mSkillRate = 1.f;
			
			int mClipLevel = (int)(10000 * mSkillRate);
			int mIntRate = (int) (100 * mSkillRate);
	
			expValues.put(Utilities.CLIP_LENGTH, mClipLevel);
			expValues.put(Utilities.INT_RATE, mIntRate);
		}
		
		return expValues;
		
	}
	
	/**
	 * Same computation as the INT_RATE entry of getExpValues, without the logging.
	 */
	public static Integer getExpIntRate(int buildid){
		int curGradeExp = GradeManager.getInstance().getExp(buildid, PageSwitchActivity.grade + 1);
		if(curGradeExp > 1000000){
			return 100; //make it 100% 
		} else {
		
			int mExp = PublicGameDao.buildDao.getCurrentExp(buildid);
			int lastGradeExp = 0;
			if(PageSwitchActivity.grade > 1)
				lastGradeExp = GradeManager.getInstance().getExp(buildid, PageSwitchActivity.grade);
			
			float mSkillRate = (mExp - lastGradeExp) * 1.f / (curGradeExp - lastGradeExp);
			if(mSkillRate > 1.f)
				mSkillRate = 1.f;
			int mIntRate = (int) (100 * mSkillRate);
	
			return mIntRate;
		}
	}
	
	/**
	 *
	 * @param lowerLimit
	 * @param highLimit
	 * @return random int value in [lowerLimit, highLimit]
	 */
	public static Integer getRandomInt(Integer lowerLimit, Integer highLimit){
		Random random = new Random();
		int upperLimit = highLimit + 1;
		int ran = random.nextInt(upperLimit);
		while(ran < lowerLimit)
			ran = random.nextInt(upperLimit);
		return ran;
	}
	
	/**
	 * The month is zero-based as in Calendar, and the hour, minute, second and millisecond keep
	 * the current time's values, so two results built at different moments differ by that time of
	 * day.
	 */
	public static long computeTimeInMillis(int year, int month, int day){
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		return cal.getTimeInMillis();
	}
	
	/**
	 * compute days difference between two time
	 * @param timeinmillisSmall : smaller time
	 * @param timeinmillisBig : bigger time
	 */
	public static int computeDiffDays(long timeinmillisSmall, long timeinmillisBig){
		long diff = timeinmillisBig - timeinmillisSmall;
		// Integer division truncates toward zero: 36 hours gives 1 day, and reversed arguments
		// give a negative count.
		return (int)(diff / DateUtils.DAY_IN_MILLIS);	
	}
	
	public static Date convertMillis2Date(long millis){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal.getTime();
	}

}
