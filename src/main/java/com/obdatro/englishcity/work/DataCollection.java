/*
 * Reads exercise questions from an encrypted SQLite file for one building and tracks each user's
 * answer state in a record table. openDatabase must succeed before any read. On the first read of
 * a type, initRecord seeds one record per question for the user. The getData methods then join
 * each typeN table with those records to build Question objects, and setValue writes a state back.
 * m_Db is static, so every instance shares the connection of the one constructed last. mQuestion
 * belongs to each instance, and every getData call appends to it.
 */
package com.obdatro.englishcity.work;

import SQLite3.Database;
import SQLite3.TableResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.examcenter.ListComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 数据库处理
 * 
 */
public class DataCollection {
	private static final String QUESTION = "question";
	private static final String ANSWER = "answer";
	private static final String VALUE = "value";
	private static final String GRADE = "grade";
	private static final String AUDIO = "audio";
	private static final String PICTURE = "picture";
	private static final String OPTION1 = "opt1";
	private static final String _ID = "id";
    /**
     * Holds one row per user, question type and question id, with value storing that question's
     * state.
     */
    private static final String CREATE_TABLE_RECORD ="create table IF NOT EXISTS record(\n" +
    		" [id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
    		" [userid] integer NOT NULL DEFAULT 0, \n" +
    		" [type] integer NOT NULL DEFAULT 0, \n" +
    		" [qid] integer NOT NULL DEFAULT 0, \n" +
    		" [value] integer NOT NULL DEFAULT 0)";

    private String passwd = null;
    public static Database m_Db = null;
    private Activity mActivity;
    private List<Question> mQuestion = new ArrayList<Question>();
	private String mDatabasePath;

	public DataCollection(Activity activity, int build_id, int level) {
		mActivity = activity;
		m_Db = new Database();
		// The key is built from the build id plus a fixed suffix and is applied in openDatabase.
		this.passwd = String.valueOf(build_id) + "M*R*D*F*";
		// For example, build_id 3 gives PATH + "/build3/work/citywork.db".
		mDatabasePath = Constant.PATH + "/build" + String.valueOf(build_id) + "/work/citywork.db";
    }

	/**
	 * Returns false without touching the database if the file is missing or if any SQLite call
	 * fails. The key is set before the first statement runs.
	 */
	public boolean openDatabase() {
		
		boolean b = false;
		File file = new File(mDatabasePath);
		if (file.exists()) {
			try {
				m_Db.open(mDatabasePath, 6);
				m_Db.key(passwd);
				m_Db.execDML(CREATE_TABLE_RECORD);
				b = true;
			} catch (SQLite3.Exception e) {
				b = false;
			}
		}
		return b;
    }
    
	// 读取图片与音频题目及答题记录
    public List<Question> getData6(int type){
    	// Seeding comes first, so the join finds a record row for every question on the user's
    	// first visit.
    	initRecord(type);
        // b.value is aliased as value, so the VALUE column below is the user's stored state, not a
        // question column.
        String sqlStr = "select a.*,b.value value from type"+type+" a, record b where " +
        		" a.id= b.qid and b.userid="+PublicGameDao.u_id+" and b.type ="+type;
    	TableResult table = null;
		try {
			table = m_Db.get_table(sqlStr);
		} catch (SQLite3.Exception e) {
			// The dialog finishes the activity when it is confirmed, and an empty list is returned
			// meanwhile.
			showErrorDialog();
			return new ArrayList<Question>();
		}
    	int size = table.nrows;
        for (int i = 0; i < size; i++) {
        	Question q = new Question();
        	q.id = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(_ID)]);
        	q.image = table.rows.elementAt(i)[table.getColumnIndex(QUESTION)];
        	q.audio = table.rows.elementAt(i)[table.getColumnIndex(AUDIO)];
        	// q.value takes the table's answer column, while q.answer takes the record state,
        	// which is -1 until one is set.
        	q.value = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(ANSWER)]);
        	q.answer = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(VALUE)]);
        	q.grade = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(GRADE)]);
    		this.mQuestion.add(q);
        }
        // The comparator decides the order. If the first question after sorting already has state
        // STATE_RIGHT, the whole list is shuffled; otherwise the sorted order is kept. The first
        // five are then returned.
        Collections.sort(mQuestion, new ListComparator());
        //题目乱序
        if(mQuestion.get(0).answer==Constant.STATE_RIGHT){
        	 Collections.shuffle(mQuestion);
         }
        return mQuestion.subList(0, 5);
    }
    
	// 读取带三个选项的题目及答题记录
    public List<Question> getData(int type){
    	initRecord(type);
        String sqlStr = "select a.*,b.value value from type"+type+" a, record b where " +
        		" a.id= b.qid and b.userid="+PublicGameDao.u_id+" and b.type ="+type;
    	TableResult table = null;
		try {
			table = m_Db.get_table(sqlStr);
		} catch (SQLite3.Exception e) {
			showErrorDialog();
			return new ArrayList<Question>();
		}
    	int size = table.nrows;
        for (int i = 0; i < size; i++) {
        	Question q = new Question();
        	q.id = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(_ID)]);
        	// Only the fields listed for each type are filled; any other type gets options but no
        	// topic, audio or image.
        	switch (type) {
        	case Constant.WORK_EIGHT:
        		q.topic = table.rows.elementAt(i)[table.getColumnIndex(QUESTION)];
        		q.image = table.rows.elementAt(i)[table.getColumnIndex(PICTURE)];
				break;
        	case Constant.WORK_SIX:
        		q.audio = table.rows.elementAt(i)[table.getColumnIndex(AUDIO)];
        		q.image = table.rows.elementAt(i)[table.getColumnIndex(QUESTION)];
				break;
        	case Constant.WORK_FIVE:
        		q.audio = table.rows.elementAt(i)[table.getColumnIndex(AUDIO)];
        		q.topic = table.rows.elementAt(i)[table.getColumnIndex(QUESTION)];
				break;
			default:
				break;
			}
        	int value = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(ANSWER)]);
        	List<Options> mOptions = new ArrayList<Options>();
			// The three options come from opt1 and the two columns after it, so the option columns
			// must be adjacent in the table.
			for (int j = 0; j < Constant.OPTIONS_COUNT; j++) {
				Options o = new Options();
				o.content = table.rows.elementAt(i)[table.getColumnIndex(OPTION1)+j];
				// The answer column is 1-based; for example, answer 2 marks the option taken from
				// the second option column as correct.
				if (value-1 == j) {
					o.value=1;
				}else {
					o.value=0;
				}
				mOptions.add(o);
			}
			//选项乱序
			Collections.shuffle(mOptions);
			q.options = mOptions;
        	q.answer = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(VALUE)]);
			q.grade = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(GRADE)]);
    		this.mQuestion.add(q);
        }
        Collections.sort(mQuestion, new ListComparator());
        //题目乱序
        if(mQuestion.get(0).answer==Constant.STATE_RIGHT){
        	 Collections.shuffle(mQuestion);
         }
        return mQuestion.subList(0, 5);
    }
    
    /**
     * If the user has no records for this type, one row per question in typeN is inserted with
     * value -1. A failed count leaves size at 0, so the insert is still tried, and errors from
     * either statement are ignored.
     */
    private void initRecord(int type){
        String sql = "Select value from record where userid = " +
				PublicGameDao.u_id+" and type = "+type;
        int size =0;
        try {
        	size =m_Db.get_table(sql).nrows;
        }catch(SQLite3.Exception e){
        }
        //插入记录
        if(size==0){
	        String in1 = "INSERT INTO  record(userid,type,qid,value) SELECT "
			+ PublicGameDao.u_id + ", " + type + ", id,-1 FROM type" + type+ ";";
	        try {
				m_Db.exec(in1, null);
			} catch (SQLite3.Exception e) {
			}
        }
    }
    
    public void setValue(int type,int id,int value){
    	// Matches on type and qid for the current userid. Errors are ignored.
    	String sql = "UPDATE record SET value = "+value+" WHERE type ="+type+" AND qid = "+id+" AND userid = "+PublicGameDao.u_id+";";
        try {
			m_Db.exec(sql, null);
		} catch (SQLite3.Exception e) {
		}	
    }
    
	// 读取带三个选项的题目及答题记录
    public List<Question> getData2(int type){
    	// WORK_TWO and WORK_THREE read audio, WORK_ONE reads the question text, and WORK_SEVEN and
    	// WORK_NINE read the picture column into image.
    	initRecord(type);
        String sqlStr = "select a.*,b.value value from type"+type+" a, record b where " +
        		" a.id= b.qid and b.userid="+PublicGameDao.u_id+" and b.type ="+type;
    	TableResult table = null;
		try {
			table = m_Db.get_table(sqlStr);
		} catch (SQLite3.Exception e) {
			showErrorDialog();
			return new ArrayList<Question>();
		}
    	int size = table.nrows;
        for (int i = 0; i < size; i++) {
        	Question q = new Question();
        	q.id = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(_ID)]);
        	switch (type) {
        	case Constant.WORK_TWO:
        		q.audio = table.rows.elementAt(i)[table.getColumnIndex(AUDIO)];
				break;
        	case Constant.WORK_ONE:
        		q.topic = table.rows.elementAt(i)[table.getColumnIndex(QUESTION)];
				break;
        	case Constant.WORK_THREE:
        		q.audio = table.rows.elementAt(i)[table.getColumnIndex(AUDIO)];
				break;
        	case Constant.WORK_SEVEN:
        		q.image = table.rows.elementAt(i)[table.getColumnIndex(PICTURE)];
				break;
        	case Constant.WORK_NINE:
        		q.image = table.rows.elementAt(i)[table.getColumnIndex(PICTURE)];
				break;
			default:
				break;
			}
        	int value = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(ANSWER)]);
        	List<Options> mOptions = new ArrayList<Options>();
			for (int j = 0; j < Constant.OPTIONS_COUNT; j++) {
				Options o = new Options();
				o.content = table.rows.elementAt(i)[table.getColumnIndex(OPTION1)+j];
				if (value-1 == j) {
					o.value=1;
				}else {
					o.value=0;
				}
				mOptions.add(o);
			}
			//选项乱序
			Collections.shuffle(mOptions);
			q.options = mOptions;
        	q.answer = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(VALUE)]);
			q.grade = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(GRADE)]);
    		this.mQuestion.add(q);
        }
        Collections.sort(mQuestion, new ListComparator());
        //题目乱序
        if(mQuestion.get(0).answer==Constant.STATE_RIGHT){
        	 Collections.shuffle(mQuestion);
         }
        return mQuestion.subList(0, 5);
    }
    
	// 读取音频或文字题目及答题记录
    public List<Question> getData4(int type){
    	// These questions carry no options. WORK_FOUR reads audio, every other type reads question
    	// text, and q.value holds the answer.
    	initRecord(type);
        String sqlStr = "select a.*,b.value value from type"+type+" a, record b where" +
        		" a.id= b.qid and b.userid="+PublicGameDao.u_id+" and b.type ="+type;
    	TableResult table = null;
		try {
			table = m_Db.get_table(sqlStr);
		} catch (SQLite3.Exception e) {
			showErrorDialog();
			return new ArrayList<Question>();
		}
    	int size = table.nrows;
        for (int i = 0; i < size; i++) {
        	Question q = new Question();
        	q.id = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(_ID)]);
        	if(type==Constant.WORK_FOUR){
        		q.audio = table.rows.elementAt(i)[table.getColumnIndex(AUDIO)];
        	}else{
        		q.topic = table.rows.elementAt(i)[table.getColumnIndex(QUESTION)];
        	}
        	q.value = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(ANSWER)]);
        	q.answer = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(VALUE)]);
			q.grade = Integer.parseInt(table.rows.elementAt(i)[table.getColumnIndex(GRADE)]);
    		this.mQuestion.add(q);
        }
        Collections.sort(mQuestion, new ListComparator());
        //题目乱序
        if(mQuestion.get(0).answer==Constant.STATE_RIGHT){
        	 Collections.shuffle(mQuestion);
         }
        return mQuestion.subList(0, 5);
    }
    
    /**
     * Only the first row with grade 1 is used. Its arr column is split on underscores, so "3_1_5"
     * becomes {3, 1, 5}. On a query error the result is an empty array.
     */
    public int[] getType(){
        String sqlStr = "select * from type_array where grade = 1";
    	TableResult table = null;
		try {
			table = m_Db.get_table(sqlStr);
		} catch (SQLite3.Exception e) {
			showErrorDialog();
			return new int[0];
		}
        String []str1 = table.rows.elementAt(0)[table.getColumnIndex("arr")].split("_");
    	int[] arr = new int[str1.length];
        for (int i = 0; i < str1.length; i++) {
        	arr[i]=Integer.parseInt(str1[i]);
        }
        return arr;
    }
    
    protected void showErrorDialog(){
    	// The dialog cannot be cancelled, so its only button is the one way out, and that button
    	// closes the activity.
    	new AlertDialog.Builder(mActivity)
    		.setTitle(R.string.dlg_title)
    		.setMessage(R.string.dlg_message)
    		.setCancelable(false)
            .setPositiveButton(R.string.m_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    mActivity.finish();
                }
            })
            .show();
    }
}
