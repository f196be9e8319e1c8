/*
 * Exercises the game's storage on a device: wealth rows, exam results and TN rates, items and
 * local database version records. Most methods build a PublicGameDao from the test context, call
 * one method with fixed ids and print the result instead of asserting it. Some read back what
 * others write: testSetExamOver marks key 1, 1, 2 that testcheckExamIfIsOver reads, and the TN
 * rate save and get tests share their keys, so the order the tests run in changes what they print.
 */
package com.obdatro.englishcity.dao;

import android.test.AndroidTestCase;

import com.obdatro.englishcity.dao.nativedao.BuildNativeDao;
import com.obdatro.englishcity.dao.nativedao.UserWealthWealthDao;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.examcenter.ExamResultEntity;
import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.item.ItemManager;

import java.util.Random;

public class TestDB  extends AndroidTestCase{

	public void TestPublicDao(){
		new PublicGameDao(getContext());
	}
	public void TestUserDao(){
	}
	public void TestmapDao(){
	}
	public void TestBasicDao(){
	}
	public void TestWealthDao() {
		// Saves ids 1 to 3 with 100 in each field, overwrites id 1 with 200, 800, 500, 20, deletes
		// id 2, then prints id 1, so the output shows whether the update took effect.
		UserWealthWealthDao dao = new UserWealthWealthDao();

		// 保存测试
		Wealth wealth_1 = new Wealth(1, 100, 100, 100, 100);
		Wealth wealth_2 = new Wealth(2, 100, 100, 100, 100);
		Wealth wealth_3 = new Wealth(3, 100, 100, 100, 100);
		dao.save(wealth_1);
		dao.save(wealth_2);
		dao.save(wealth_3);

		// 更新测试
		Wealth wealth_4 = new Wealth(1, 200, 800, 500, 20);
		dao.update(wealth_4);

		// 删除测试
		dao.delete(2);

		// 查找测试
		Wealth wealth = dao.findWealth(1);
		System.out.println(wealth.get_id() + "==" + wealth.getExp() + "=="
				+ wealth.getHp() + "==" + wealth.getGold() + "=="
				+ wealth.getMoney());
	}
	public void TestBuildDao(){
		new BuildNativeDao();
	}
	
	   
	/**
     * 测试数据库设置考试结果方法
     */
	public void testSetExamResult(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		// 每次循环i额外自增，循环变量按步长2前进
		/**测试type不同的数据**/
		for(int i=0; i<10; i++){
			// Five rows, fifth argument 1, 3, 5, 7, 9; the sixth is a random string "1" to "4" and
			// the last a random 0 or 1.
			mGameDao.setExamResult(new ExamResultEntity(1,1,1,1,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<10; i++){
			// i+1 is read before ++i, so the second and fifth arguments match: 1, 3, 5, 7, 9.
			mGameDao.setExamResult(new ExamResultEntity(1,i+1,1,1,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<10; i++){
			mGameDao.setExamResult(new ExamResultEntity(1,1,i+1,1,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<10; i++){
			// i++ passes the old i and ++i adds one more, so the fourth and fifth arguments are
			// (0,2), (3,5), (6,8), (9,11); with the loop's own step i rises by three per pass,
			// giving four rows.
			mGameDao.setExamResult(new ExamResultEntity(1,1,1,i++,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		/**测试某一个type数据量比较大的情况**/
		for(int i=0; i<10; i++){
			mGameDao.setExamResult(new ExamResultEntity(1,1,1,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<10; i++){
			mGameDao.setExamResult(new ExamResultEntity(1,1,2,1,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<10; i++){
			mGameDao.setExamResult(new ExamResultEntity(1,2,3,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		/**测试buildId不同**/
		for(int i=0; i<5; i++){
			// A bound of 5 gives three rows, fifth argument 1, 3 and 5.
			mGameDao.setExamResult(new ExamResultEntity(2,1,1,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		/**测试不列举选项情况**/
		for(int i=0; i<20; i++){
			// Bound 20 gives ten rows with odd fifth arguments 1 to 19, and -1 as the last
			// argument instead of a random 0 or 1.
			mGameDao.setExamResult(new ExamResultEntity(1,2,3,2,++i,String.valueOf(new Random().nextInt(4)+1),-1));
		}
		/**不同的buildId数量扩大**/
		for(int i=0; i<5; i++){
			// This loop and the five after it repeat the three-row pattern for first argument 3
			// through 8.
			mGameDao.setExamResult(new ExamResultEntity(3,1,1,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<5; i++){
			mGameDao.setExamResult(new ExamResultEntity(4,1,1,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<5; i++){
			mGameDao.setExamResult(new ExamResultEntity(5,1,1,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<5; i++){
			mGameDao.setExamResult(new ExamResultEntity(6,1,1,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<5; i++){
			mGameDao.setExamResult(new ExamResultEntity(7,1,1,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		for(int i=0; i<5; i++){
			mGameDao.setExamResult(new ExamResultEntity(8,1,1,2,++i,String.valueOf(new Random().nextInt(4)+1),new Random().nextInt(2)));
		}
		
	}
	
	/**
     * 测试查询考试结果方法
     */
	public void testQueryExamResults(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		System.out.println("==============================");
		System.out.println("==============================");
		// Key 1, 1, 1, 2 with 5 is one of the rows written by the loop in testSetExamResult that
		// fixes the fourth argument at 2.
		ExamResultEntity entity = mGameDao.queryExamResults(1, 1, 1, 2, 5);
		System.out.println(entity.toString());
		System.out.println("==============================");
		System.out.println("==============================");
	}

	 /**
     * 测试删除考试结果
     */
	public void testDeleteExamResult(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		mGameDao.deleteExamResult(1,1,1,1,5);
	}

	/**
     * 测试检查考试是否结束
     */
	public void testCheckExamCompleted(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		// Uses key 1, 2, 3, whose rows testSetExamResult writes but which no test here marks as
		// over.
		boolean isComplement = mGameDao.checkExamIfIsOver(1, 2, 3);
		System.out.println(String.valueOf(isComplement));
	}
	
	/**
     * 测试保存考试TN比率
     */
	public void testSaveExamTNRate(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		// Stores 80 under key 1, 1, 1, the key testGetExamTNRate reads.
		mGameDao.saveExamTNRate(1,1,1,80);
	}
	
	/**
     * 测试保存考试题目TN比率
     */
	public void testSaveExamTNQtRate(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		// Stores 100 under key 1, 1, 1, 1, the key testGetExamTNQtRate reads.
		mGameDao.saveExamTNQtRate(1,1,1,1,100);
	}
	
	/**
     * 测试获取考试TN比率
     */
	public void testGetExamTNRate(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		System.out.println(String.valueOf(mGameDao.getExamTNRate(1,1,1)));
	}
	
	/**
     * 测试获取考试题目TN比率
     */
	public void testGetExamTNQtRate(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		System.out.println(String.valueOf(mGameDao.getExamTNQtRate(1,1,1,1)));
	}
	
	/**
     * 测试清除考试结果
     */
	public void testClearExamResult(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		mGameDao.clearExamResult(1,1,1);
	}
	
	/**
     * 测试设置考试结束
     */
	public void testSetExamOver(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		mGameDao.setExamOver(1,1,2,true);
	}
	
	/**
     * 测试检查考试是否结束
     */
	public void testcheckExamIfIsOver(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		boolean over = mGameDao.checkExamIfIsOver(1, 1, 2);
		System.out.println(String.valueOf(over));
	}
	
	/**
     * 测试将道具存于数据库方法
     */
	public void testAddItemToDB(){
		// The DAO instance is not kept; only its construction comes before the ItemManager calls.
		new PublicGameDao(getContext());
		for(int i=1; i<=5; i++){
			// Adds Item(1,10) through Item(1,50); the next loop adds Item(2,20) through
			// Item(2,100).
			ItemManager.getInstance().addItemToDB(new Item(1,10*i));
		}
		for(int i=1; i<=5; i++){
			ItemManager.getInstance().addItemToDB(new Item(2,20*i));
		}
		for(int i=1; i<=5; i++){
			// Both arguments vary here: Item(1,30), Item(2,60) up to Item(5,150).
			ItemManager.getInstance().addItemToDB(new Item(i,30*i));
		}
	}
	
	/**
     * 测试查询数据库道具个数
     */
	public void testQueryItemNum(){
		new PublicGameDao(getContext());
		int itemNum = ItemManager.getInstance().getItemNum( 1 );
		System.out.println("item num="+itemNum);
	}
	
	/**
     * 测试删除道具
     */
	public void testDeleteItem(){
		new PublicGameDao(getContext());
		for(int i=1; i<=2; i++){
			// Deletes with ids 1 and 2 only.
			ItemManager.getInstance().deleteItem(i);
		}
	}
	
	/**
     * 测试删除全部道具
     */
	public void testDeleteAllItem(){
		new PublicGameDao(getContext());
		ItemManager.getInstance().deleteAllItem();
	}
	
	/**
     * 测试本地数据库版本更新
     */
	public void testUpdateDBVersion(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		mGameDao.updateLocalDBVersion(29,1,1);
	}
	
	public void testUpdateDBNewVersion(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		mGameDao.updateDBNewVersion(7,2,2);
	}	
	
	/**
     * 测试获取本地数据库版本号
     */
	public void testGetLocalDbVersion(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		// Reads the version for build 1 and build 2 at grade 1, as the printed labels name them.
		int rlt = mGameDao.getLocalDBVersion(1,1);
		System.out.println( "build1 grade1 version:"+rlt);	
		rlt = mGameDao.getLocalDBVersion(2,1);
		System.out.println( "build2 grade1 version:"+rlt);
	}
	
	/**
     * 测试获取本地数据库NEW版本号
     */
	public void testGetLocalDbNewVersion(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		int rlt = mGameDao.getLocalDBNewVersion(1,1);
		System.out.println( "build1 grade1 NewVersion:"+rlt);		
		rlt = mGameDao.getLocalDBNewVersion(2,1);
		System.out.println( "build2 grade1 NewVersion:"+rlt);
	}
	
	/**
     * 测试删除本地数据库版本
     */
	public void testDeleteDBVersion(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		// Removes two entries, 14 and 15, both with second argument 1.
		mGameDao.deleteDBVersion(14,1);
		mGameDao.deleteDBVersion(15,1);
	}
	
	/**
     * 测试删除全部本地数据库版本
     */
	public void testDeleteAllDBVersion(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		mGameDao.deleteAllDBVersion();
	}
	
	/**
     * 测试对比本地数据库版本号
     */
	public void testCompareDBVersion(){
		PublicGameDao mGameDao = new PublicGameDao(getContext());
		// An Integer is printed as is, so a null result shows as "compareVersion:null".
		Integer rlt = mGameDao.compareDBVersion(1,1);
		System.out.println("compareVersion:"+rlt);
	}
}
