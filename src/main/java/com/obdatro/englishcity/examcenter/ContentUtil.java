/*
 * Opens the SQLite exam database for one exam type and id and turns its tables into Question,
 * Options, ReadNode and SortQuestion objects for the exam screens. The connection m_Db is static,
 * so every instance shares it, and openDatabase must succeed before any getter runs, because each
 * getter calls m_Db.get_table directly. Each call to openDatabase closes whatever connection was
 * open before, so the last instance to open it decides which file the getters read. When a query
 * throws, most getters show a dialog that finishes the activity and then still return an empty or
 * partial result.
 */
package com.obdatro.englishcity.examcenter;

import SQLite3.Database;
import SQLite3.TableResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.work.Options;
import com.obdatro.englishcity.work.Question;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentUtil
{
	private static final String TAG = "ContentUtil";
	private Activity mActivity;
	/**
	 * Root folder on external storage; each exam lives in a subfolder named type_id, holding
	 * test.db.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obdatro/englishcity/data/examCenter/";
	/**
	 * Key passed to m_Db.key after opening; it is built in the constructor from the exam type.
	 */
	private String passwd;
	private String mDatabasePath;
	
	
	/**
	 * Four (type, id) pairs put their own type in front of the key suffix; every other pair uses
	 * 4. For example, type 6 with id 6 gives a key starting with "6", while type 6 with id 3 gives
	 * one starting with "4". The path for type 6, id 6 is PATH + "6_6/test.db".
	 */
	public ContentUtil(Activity activity, int type, int id)
	{
		mActivity = activity;
		Log.i(TAG,"type ="+type+"; id = "+id);
		if((type == 4 && id == 8) || (type == 6 && id == 6) || (type == 10 && id == 7) || (type == 16 && id == 9)){
			passwd = String.valueOf(type)+"M*R*D*F*";
		}else{
			passwd = String.valueOf(4)+"M*R*D*F*";
		}
		mDatabasePath = PATH+type+"_"+id+"/test.db";
		
	}

	/**
	 * Returns false when the file is missing or when open or key throws; in that case m_Db is left
	 * null. If closing the old connection throws, the old Database object is kept and opened again
	 * on the new path.
	 */
	public boolean openDatabase()
	{
		if (m_Db != null){
			try{
				m_Db.close();
				m_Db = null;
			}catch(SQLite3.Exception ex){
				Log.v("DB","close Exception");
				ex.printStackTrace();
			}
		}			
		boolean retValue = false;
		File file = new File(mDatabasePath);
		if (file.exists()){
			try{
				if(m_Db == null){
					m_Db = new Database();
				}
				m_Db.open(mDatabasePath, 0x06);
				m_Db.key(passwd);
				retValue = true;
			}catch(SQLite3.Exception ex){
				Log.v("DB","open Exception");
				retValue = false;
				m_Db = null;
			}
		}
		return retValue;
	}

	/**
	 * Codes the callers pass to getContent and getRowCount; the codes 8 and 9 are also handled
	 * there as plain literals.
	 */
	private static final int TYPE_WORD = 0;
	private static final int TYPE_LISTEN = 1;
	private static final int TYPE_TRANSLATE = 5;
	private static final int TYPE_WRITE = 6;
	
	private static final String QUESTION = "question";
	private static final String ANSWER = "answer";
	private static final String AUDIO = "audio";
	private static final String EXPLANATION = "explain";
	private static final String OPTION1 = "opt1";

	private static Database m_Db = null;

	/**
	 * Reused by getContent, so each call clears and refills the list returned by the previous
	 * call.
	 */
	private List<Question> mQuestion = new ArrayList<Question>();
	
	/**
	 * Builds one Question per row of the table chosen by type, with the answer column taken as
	 * 1-based. For example, answer 3 sets value 1 on option j = 2 and value 0 on the rest. The
	 * returned list is the shared field mQuestion.
	 */
	public List<Question> getContent(int type)
	{
		mQuestion.clear();
		
		String sqlstr = null;
		switch(type){
		case TYPE_WORD:
			sqlstr = "select * from word";
			break;
		case TYPE_LISTEN:
			sqlstr = "select * from listen";
			break;
		case TYPE_TRANSLATE:
			sqlstr = "select * from translate";
			break;
		case TYPE_WRITE:
			sqlstr = "select * from write";
			break;
		case 8:
			sqlstr = "select * from math";
			break;
		case 9:
			sqlstr = "select * from verbal";
			break;
		}
		TableResult result = null;
		try
		{
			result = m_Db.get_table(sqlstr);
		}catch (SQLite3.Exception e)
		{
			showAlert();
		}
		if(result == null){
			return mQuestion;
		}
		int count = result.ncolumns;
		Log.e(TAG, "count = " + count);
		int rows = result.nrows;
		Log.e(TAG, "rows = " + rows);
		
		
		for(int i = 0;i < rows;i++){
			Question question = new Question();
			// The "id" and "answer" columns must hold integers, or parseInt throws and nothing
			// after it runs.
			question.id = Integer.parseInt(result.rows.elementAt(i)[result.getColumnIndex("id")]);
			switch(type){
			case TYPE_WORD:
			case TYPE_TRANSLATE:
			case TYPE_WRITE:
				question.topic = (result.rows.elementAt(i)[result.getColumnIndex(QUESTION)]);
				break;
			case TYPE_LISTEN:
				question.audio = (result.rows.elementAt(i)[result.getColumnIndex(AUDIO)]);
				break;
			case 8:
				question.topic = (result.rows.elementAt(i)[result.getColumnIndex(QUESTION)]);
				question.image = (result.rows.elementAt(i)[result.getColumnIndex("picture")]);
				break;
			case 9:
				question.topic = (result.rows.elementAt(i)[result.getColumnIndex(QUESTION)]);
				question.image = (result.rows.elementAt(i)[result.getColumnIndex("png")]);
				break;
			}
			int value = Integer.parseInt(result.rows.elementAt(i)[result.getColumnIndex(ANSWER)]);
			List<Options> mOptions = new ArrayList<Options>();
			// count the consecutive optN columns present in the table
			int optnum = 1;
			// Starting from 1, the count grows while opt2, opt3 and so on exist; a table with opt1
			// through opt4 gives optnum = 4.
			while(result.getColumnIndex("opt"+String.valueOf(optnum + 1)) > 0){
				optnum++;
			}
			for(int j = 0;j < optnum;j++){
				Options option = new Options();
				option.id = j;
				// Options are read by offset from the opt1 column, so the optN columns must sit
				// next to each other in table order.
				option.content = result.rows.elementAt(i)[result.getColumnIndex(OPTION1)+j];
				if((value - 1) == j){
					option.value = 1;
				}else{
					option.value = 0;
				}
				option.selected = 0;
				mOptions.add(option);
			}
			question.options = mOptions;
			question.explanation = result.rows.elementAt(i)[result.getColumnIndex(EXPLANATION)];
			mQuestion.add(question);
		}
		
		return mQuestion;
	}
	
	/**
	 * Returns the row count of the section table for types 6 and 10; type 10 has no listen
	 * mapping. Returns 0 when the query fails or yields no result.
	 */
	public int getRowCount(int type, int position)
	{
		String sqlstr = null;
		switch(type){
		case 6:
			switch(position){
			case TYPE_WORD:
				sqlstr = "select * from word";
				break;
			case TYPE_LISTEN:
				sqlstr = "select * from listen";
				break;
			case TYPE_TRANSLATE:
				sqlstr = "select * from translate";
				break;
			case TYPE_WRITE:
				sqlstr = "select * from write";
				break;
			}
			break;
		case 10:
			switch(position){
			case TYPE_WORD:
				sqlstr = "select * from word";
				break;
			case TYPE_TRANSLATE:
				sqlstr = "select * from translate";
				break;
			case TYPE_WRITE:
				sqlstr = "select * from write";
				break;
			}
			break;
			
		}
		TableResult result = null;
		try
		{
			result = m_Db.get_table(sqlstr);
		}catch (SQLite3.Exception e)
		{
			showAlert();
		}
		if(result == null){
			return 0;
		}
		
		int rows = result.nrows;
		Log.e(TAG, "rows = " + rows);
		return rows;
	}
	
	/**
	 * Reads only the first row of the sort table, which has seven option columns plus answer and
	 * explanation. Returns null when the query throws, without showing the dialog.
	 */
	public SortQuestion getSortData()
	{
		SortQuestion question = null;
		try{
			TableResult result = m_Db.get_table("select * from sort");
			if(result != null)
			{
				question = new SortQuestion();
				question.opt1 = result.rows.elementAt(0)[result.getColumnIndex("opt1")];
				question.opt2 = result.rows.elementAt(0)[result.getColumnIndex("opt2")];
				question.opt3 = result.rows.elementAt(0)[result.getColumnIndex("opt3")];
				question.opt4 = result.rows.elementAt(0)[result.getColumnIndex("opt4")];
				question.opt5 = result.rows.elementAt(0)[result.getColumnIndex("opt5")];
				question.opt6 = result.rows.elementAt(0)[result.getColumnIndex("opt6")];
				question.opt7 = result.rows.elementAt(0)[result.getColumnIndex("opt7")];
				question.answer = result.rows.elementAt(0)[result.getColumnIndex("answer")];
				question.explain = result.rows.elementAt(0)[result.getColumnIndex("explain")];
				
			}else{
				question = null;
			}
			
		}catch(SQLite3.Exception ex)
		{
			ex.printStackTrace();
			question = null;
		}
		return question;
	}

	/**
	 * Joins articles with their questions and groups the rows by articleid into one ReadNode per
	 * article, kept in the order each article first appears. Grouping uses a linear search of the
	 * list.
	 */
	public List<ReadNode> getReadData()
	{
		List<ReadNode> readlist = new ArrayList<ReadNode>();
		try{
			TableResult result = m_Db.get_table("select a.article,b.* from read1 a join read2 b on a.id = b.articleid");
			if(result != null){
				for(int i = 0;i < result.nrows;i++)
				{
					boolean isAt = false;
					String said = result.rows.elementAt(i)[result.getColumnIndex("articleid")];
					int aid = Integer.parseInt(said);
					int readidx = 0;
					for(int j = 0;j < readlist.size();j++)
					{
						if(readlist.get(j).id == aid)
						{
							isAt = true;
							readidx = j;
							break;
						}
					}
					if(!isAt)
					{
						ReadNode node = new ReadNode();
						node.id = aid;
						node.article = result.rows.elementAt(i)[result.getColumnIndex("article")];
						// The regex matches a literal backslash followed by n in the stored text.
						// The replacement turns it into a real newline plus two tabs, and the
						// leading tabs indent the first paragraph the same way.
						node.article = "\t\t" + node.article.replaceAll("\\\\n", "\\\n\t\t");
						node.questions = new ArrayList<Question>();
						readlist.add(node);
						// The node was just appended, so this search ends at the last index.
						for(int j = 0;j < readlist.size();j++)
						{
							if(readlist.get(j).id == aid)
							{
								readidx = j;
								break;
							}
						}
					}
					
					Question qut = new Question();
					// Converted to a 0-based option index, which is used below to flag the correct
					// option.
					qut.value = Integer.parseInt(result.rows.elementAt(i)[result.getColumnIndex("answer")]) - 1;
					qut.topic = result.rows.elementAt(i)[result.getColumnIndex("question")];
					qut.explanation = "";
					if(result.rows.elementAt(i)[result.getColumnIndex("explain")] != null)
					{
						qut.explanation = result.rows.elementAt(i)[result.getColumnIndex("explain")];
						qut.explanation = "\t\t" + qut.explanation.replaceAll("\\\\n", "\\\n\t\t");
					}
					qut.id = Integer.parseInt(result.rows.elementAt(i)[result.getColumnIndex("id")]);
					qut.options = new ArrayList<Options>();
					// At least four options are read; opt5, opt6 and so on are added while those
					// columns exist.
					int selectid = 4;
					while(result.getColumnIndex("opt"+String.valueOf(selectid + 1)) > 0){
						selectid++;
					}
					for(int k = 1;k <= selectid;k++)
					{
						Options opt = new Options();
						opt.id = k - 1;
						opt.content = result.rows.elementAt(i)[result.getColumnIndex("opt"+k)];
						opt.value = 0;
						opt.selected = 0;
						qut.options.add(opt);
					}
					// The correct option is flagged before the shuffle so the flag moves with it,
					// and opt.id keeps its original position.
					qut.options.get(qut.value).value = 1;
					Collections.shuffle(qut.options);
					readlist.get(readidx).questions.add(qut);
				}
			}
		}catch(SQLite3.Exception ex)
		{
			ex.printStackTrace();
			showAlert();
		}
		
		return readlist;
	}
	
	/**
	 * Same grouping as getReadData, but each question has no topic and always exactly four
	 * options, opt1 to opt4.
	 */
	public List<ReadNode> getClozeData()
	{
		List<ReadNode> clozelist = new ArrayList<ReadNode>();
		try{
			TableResult result = m_Db.get_table("select a.article,b.* from cloze1 a join cloze2 b on a.id = b.articleid");
			if(result != null)
			{
				for(int i = 0;i < result.nrows;i++)
				{
					boolean isAt = false;
					String said = result.rows.elementAt(i)[result.getColumnIndex("articleid")];
					int aid = Integer.parseInt(said);
					int readidx = 0;
					for(int j = 0;j < clozelist.size();j++)
					{
						if(clozelist.get(j).id == aid)
						{
							isAt = true;
							readidx = j;
							break;
						}
					}
					if(!isAt)
					{
						ReadNode node = new ReadNode();
						node.id = aid;
						node.article = result.rows.elementAt(i)[result.getColumnIndex("article")];
						node.article = "\t\t" + node.article.replaceAll("\\\\n", "\\\n\t\t");
						node.questions = new ArrayList<Question>();
						clozelist.add(node);
						for(int j = 0;j < clozelist.size();j++)
						{
							if(clozelist.get(j).id == aid)
							{
								readidx = j;
								break;
							}
						}
					}
					
					Question qut = new Question();
					qut.value = Integer.parseInt(result.rows.elementAt(i)[result.getColumnIndex("answer")]) - 1;
					qut.explanation = "";
					if(result.rows.elementAt(i)[result.getColumnIndex("explain")] != null)
					{
						qut.explanation = result.rows.elementAt(i)[result.getColumnIndex("explain")];
						qut.explanation = "\t\t" + qut.explanation.replaceAll("\\\\n", "\\\n\t\t");
					}
					qut.id = Integer.parseInt(result.rows.elementAt(i)[result.getColumnIndex("id")]);
					qut.options = new ArrayList<Options>();
					for(int k = 1;k < 5;k++)
					{
						Options opt = new Options();
						opt.id = k - 1;
						opt.content = result.rows.elementAt(i)[result.getColumnIndex("opt"+k)];
						opt.value = 0;
						opt.selected = 0;
						qut.options.add(opt);
					}
					qut.options.get(qut.value).value = 1;
					Collections.shuffle(qut.options);
					clozelist.get(readidx).questions.add(qut);
				}
			}
		}catch(SQLite3.Exception ex)
		{
			ex.printStackTrace();
			showAlert();
		}
		
		return clozelist;
	}
	
	/**
	 * Typeid 6 reads banked_cloze and any other value reads sentence_cloze. Each row becomes its
	 * own ReadNode holding a single Question that carries the shared option pool.
	 */
	public List<ReadNode> getBankedClozeData(int typeid)
	{
		List<ReadNode> clozelist = new ArrayList<ReadNode>();
		try{
			TableResult result;
			if (typeid == 6)
				result = m_Db.get_table("select * from banked_cloze");
			else
				result = m_Db.get_table("select * from sentence_cloze");
			if(result != null){
				for(int i = 0;i < result.nrows;i++)
				{
					ReadNode node = new ReadNode();
					node.article = result.rows.elementAt(i)[result.getColumnIndex("article")];
					node.article = "\t\t" + node.article.replaceAll("\\\\n", "\\\n\t\t");
					
					String said = result.rows.elementAt(i)[result.getColumnIndex("id")];
					
					node.explanation = "";
					if(result.rows.elementAt(i)[result.getColumnIndex("explain")] != null)
					{
						node.explanation = result.rows.elementAt(i)[result.getColumnIndex("explain")];
						node.explanation = "\t\t" + node.explanation.replaceAll("\\\\n", "\\\n\t\t");
					}
					node.id = Integer.parseInt(said);
					node.questions = new ArrayList<Question>();
	
					Question qut = new Question();
					// The answer is stored on the node as the raw column string; it is not parsed,
					// and no option is flagged.
					node.value = result.rows.elementAt(i)[result.getColumnIndex("answer")];
					qut.topic = "";
					qut.explanation = "";
					qut.id = 1;
					qut.options = new ArrayList<Options>();
					// The loop runs while k < count, so it reads opt1 to opt15, or opt1 to opt7
					// for typeid 10. The options are not shuffled.
					int count = 16;
					if (typeid == 10)
						count = 8;
					for(int k = 1;k < count;k++)
					{
						Options opt = new Options();
						opt.id = k - 1;
						opt.content = result.rows.elementAt(i)[result.getColumnIndex("opt"+k)];
						opt.value = 0;
						opt.selected = 0;
						qut.options.add(opt);
					}
					node.questions.add(qut);
					clozelist.add(node);
				}
			}
		}catch(SQLite3.Exception ex)
		{
			ex.printStackTrace();
			showAlert();
		}
		
		return clozelist;
	}
	
	/**
	 * Non-cancelable dialog whose only button closes it and finishes the activity; the calling
	 * method keeps running after it is shown.
	 */
	private void showAlert()
	{
		new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_title)
				.setMessage(R.string.dlg_message).setCancelable(false)
				.setPositiveButton(R.string.m_yes,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.cancel();
								mActivity.finish();
							}
						}).show();
	}

	/**
	 * Returns the raw questioninit table, or null after showing the dialog when the query fails.
	 */
	public TableResult initExamReault(){
		TableResult result = null;
		try{
			result = m_Db.get_table("select * from questioninit");
		}catch(SQLite3.Exception ex){
			showAlert();
		}
		
		return result;
	}
	
	/**
	 * Splits the first row's arr column on underscores, so "0_1_5_6" becomes {0, 1, 5, 6}. Returns
	 * an empty array when the query fails.
	 */
	public int[] getType(){
		String sqlStr = "select * from type_array";
		TableResult result = null;
		try{
			result = m_Db.get_table(sqlStr);
		}catch(SQLite3.Exception ex){
			new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_title)
			.setMessage(R.string.dlg_message).setCancelable(false)
			.setPositiveButton(R.string.m_yes,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,
								int which)
						{
							dialog.cancel();
							mActivity.finish();
						}
					}).show();
		}
		if(result == null){
			return new int[0];
		}
		String[] strArr = (result.rows).elementAt(0)[result.getColumnIndex("arr")].split("_");
		int[] arr = new int[strArr.length];
		for(int i = 0;i < strArr.length;i++){
			arr[i] = Integer.parseInt(strArr[i]);
			Log.e(TAG, "arr["+i+"] = " + (arr[i]));
		}
		
		return arr;
	}
	
	
}
