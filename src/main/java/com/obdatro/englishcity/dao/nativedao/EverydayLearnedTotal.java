/*
 * Records how many words and sentences the current user (PublicGameDao.u_id) learns each local
 * calendar day, with one learn_total row per user per day. setTodayLearnedNum uses
 * findTodayLearned to decide between creating today's row and adding to it. getSevenDayLearned
 * turns the rows into seven running totals, one per day, with today last, for a weekly chart.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;
import android.util.Log;

import com.obdatro.englishcity.dao.PublicGameDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EverydayLearnedTotal {
    //设置每天完成几个词？句子，是否有记录
    public static void setTodayLearnedNum(int num,int type){
    	// Values are positional: userid, today's local date, word count, sentence count. Whichever
    	// kind is not being recorded starts at 0.
    	if(!findTodayLearned()){   	    		
    		//第一次
			if(type == 0)//type:0,单词；1，句子
				PublicGameDao.sqldb.execSQL("insert into learn_total values(?,date('now','localtime'),?,0)",new String[]{String.valueOf(PublicGameDao.u_id),String.valueOf(num)});
			else
				PublicGameDao.sqldb.execSQL("insert into learn_total values(?,date('now','localtime'),0,?)",new String[]{String.valueOf(PublicGameDao.u_id),String.valueOf(num)});
    	}else{
    		// Adds num to today's existing count rather than replacing it, so repeated calls on
    		// the same day add up.
    		if(type == 0)
    					//update
				PublicGameDao.sqldb.execSQL("update learn_total set word = word + ? where userid = ? and day = date('now','localtime')",new String[]{String.valueOf(num),String.valueOf(PublicGameDao.u_id)});
			else
				PublicGameDao.sqldb.execSQL("update learn_total set sentence = sentence + ? where userid = ? and day = date('now','localtime')",new String[]{String.valueOf(num),String.valueOf(PublicGameDao.u_id)});
    	}
    }
    //查看当天是否有记录
    public static boolean findTodayLearned(){
    	Cursor cursor = PublicGameDao.sqldb.rawQuery("select * from learn_total where userid = ? and day = date('now','localtime')",new String[]{String.valueOf(PublicGameDao.u_id)});
    	boolean succ;
    	if(cursor.getCount() > 0){
    		succ = true;
    		cursor.close();
    	}else{
    		succ = false;
    		cursor.close();
    	}
    	return succ;
    }
    //获取七天的单词和句子总数
    public static WandS[] getSevenDayLearned(){
    	WandS[] nums = new WandS[7];
    	for(int i =0 ;i < 7;i++)
    		nums[i] = new WandS();
    	//获取七天之前的总数，为以后七天量还需要累加到这里
    	int sword = 0,ssentence = 0;
    	// Everything dated seven or more days back is summed into a baseline. The later loop adds
    	// it to the oldest slot so the totals are cumulative from the start.
    	Cursor cursor = PublicGameDao.sqldb.rawQuery("select sum(word) sword,sum(sentence) ssentence from learn_total where userid = ? and day <= date('now','-7 day','localtime')",new String[]{String.valueOf(PublicGameDao.u_id)});
    	if(cursor != null){
    		if(cursor.moveToNext()){
    			sword = cursor.getInt(cursor.getColumnIndex("sword"));
    			ssentence = cursor.getInt(cursor.getColumnIndex("ssentence"));
    		}
    		cursor.close();
    	}
    	//获取七天，并放到nums对应的位置
    	cursor = PublicGameDao.sqldb.rawQuery("select * from learn_total where userid = ? and day > date('now','-7 day','localtime') order by day",new String[]{String.valueOf(PublicGameDao.u_id)});
    	if(cursor != null){
    		while(cursor.moveToNext()){
    			String sdate = cursor.getString(cursor.getColumnIndex("day"));
        		int wnum = cursor.getInt(cursor.getColumnIndex("word"));
        		int snum = cursor.getInt(cursor.getColumnIndex("sentence"));
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        		try {
    				Date data = sdf.parse(sdate);
    				Date now = new Date();
    				// The parsed date is midnight, so the floored difference is whole days
    				// elapsed. For example, a row from two days ago gives day 2, which goes in
    				// slot 4, and today's row goes in slot 6.
    				long day = (now.getTime() - data.getTime()) / (1000 * 60 * 60 * 24);
    				Log.v("Rec","date="+sdate+",word="+wnum+",sentence="+snum+",day="+day);
    				if(day >= 0 && day < 7){
    					nums[(int)(6 - day)].mSenNum = snum;
    					nums[(int)(6 - day)].mWordNum = wnum;
    				}
    			} catch (ParseException e) {
    				e.printStackTrace();
    			}		
    		}
    	}
    	if(cursor != null)
    		cursor.close();
    	//累加
    	ArrayList<WandS> aws = new ArrayList<WandS>();
    	boolean bStart = false;
    	int emptynum = 0;
    	// Turns per-day counts into running totals. With a baseline of 3 words and 2 words learned
    	// in slot 3, the slots read 3,3,3,5,5,5,5.
    	for(int i =0;i < 7;i++){
    		//累加
    		if(i == 0){
    			nums[i].mSenNum += ssentence;nums[i].mWordNum += sword;    			
    		}else{
    			nums[i].mSenNum = nums[i-1].mSenNum + nums[i].mSenNum;
    			nums[i].mWordNum = nums[i-1].mWordNum + nums[i].mWordNum;    			
    		}
    		//非零值
    		if(nums[i].mSenNum == 0 && nums[i].mWordNum == 0){
    			if(!bStart){
    				emptynum++;
    			}
    		}else{
    			bStart = true;
    		}
    		aws.add(nums[i]);
    	}
    	Log.v("Rec","emptynum="+emptynum);
    	//去掉历史零数据
    	if(emptynum > 0){
    		// Rotates the leading zero slots to the end, so the chart starts at the first day with
    		// data. For example, 0,0,3,3,5,5,8 becomes 3,3,5,5,8,0,0.
    		for(int i = 0;i < emptynum;i ++){
    			aws.add(aws.remove(0));
    		}
    	}
    	return aws.toArray(new WandS[7]);
    }
}
