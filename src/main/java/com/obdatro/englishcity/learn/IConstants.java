/*
 * Shared int codes and user-facing messages for the learning screens: learn states 0 to 2, status
 * codes 20 to 37 for storage, database, vocabulary-book and exam-plan results, column names for
 * the exam plan table, review modes 3 and 4, and question pages 6 to 9. Interface fields are
 * implicitly public static final, so implementing classes read them unqualified.
 */
package com.obdatro.englishcity.learn;

public interface IConstants {
	int STATE_WORD = 0;      //梳理生词
	int STATE_SENTENCE = 1;	//梳理例句
	int STATE_REVIEW = 2;		//复习
	
	int SDCARD_NOT_ACCESSABLE = 20;	//外存设备（SD Card）不存在或没有访问权限
	String SDCARD_NOT_ACCESSABLE_MSG = "外存设备（SDCARD）不存在或没有访问权限...";
	
	int DB_NOT_EXISTS = 21;	//数据库文件不存在
	String DB_NOT_EXISTS_MSG = "数据库不存在或找不到数据库...";
    
    int DB_IS_NULL = 22;		//数据库文件为空
    String DB_IS_NULL_MSG = "数据库数据丢失...";
    /**
     * Codes 23 and 24 both concern an empty vocabulary book but carry different messages, so
     * callers must pick the matching code and message pair.
     */
    int DB_REVIEW_NOT_EXISTS = 23;//生词为空
    String DB_REVIEW_NOT_EXISTS_MSG = "生词本为空，请在各场景学习环节中添加内容";
    int DB_REVIEW_IS_NULL = 24;//生词为空
    String DB_REVIEW_IS_NULL_MSG = "生词本没有生词...";
    int INSERT_REVIEW_SUCCESS = 25;//生词表数据插入成功
    String INSERT_REVIEW_SUCCESS_MSG = "成功加入生词本...";
    int INSERT_REVIEW_FAIL = 26;//生词表数据插入失败
    String INSERT_REVIEW_FAIL_MSG = "加入生词失败...";
    int REVIEW_EXISTS = 27;//生词表数据已存在
    String REVIEW_EXISTS_MSG = "已加入生词本中，请勿重复加入...";
    int REVIEW_DELETE_SUCCESS = 28;//生词表数据删除成功
    String REVIEW_DELETE_SUCCESS_MSG = "成功从生词本删除...";
    int REVIEW_DELETE_FAIL = 29;//生词表数据删除失败
    String REVIEW_DELETE_FAIL_MSG = "数据库数据丢失，删除失败...";
    
    int DB_EXCEPTION = 30;//数据库异常情况
    String DB_EXCEPTION_MSG = "数据库操作发生异常...";
    
    /**
     * Exam plan codes 31 to 37 have no dedicated messages; the generic insert and delete messages
     * below are worded for any record.
     */
    int DB_EXAM_PLAN_NOT_EXISTS = 31;//计划表找不到
    int DB_EXAM_PLAN_IS_NULL = 32;//计划表丢失
    int INSERT_EXAM_PLAN_SUCCESS = 33;//计划表数据插入成功
    int INSERT_EXAM_PLAN_FAIL = 34;//计划表数据插入失败
    int EXAM_PLAN_EXISTS = 35;//计划表数据已存在
    int EXAM_PLAN_DELETE_SUCCESS = 36;//计划表数据删除成功
    int EXAM_PLAN_DELETE_FAIL = 37;//计划表数据删除失败
    
    
    String INSERT_SUCCESS_MSG = "添加成功...";
    String INSERT_FAIL_MSG = "添加失败...";
    
    String DELETE_SUCCESS_MSG = "成功删除...";
    String DELETE_FAIL_MSG = "删除失败...";
    
    
    String EXAM_PLAN_EID = "eid";
    String EXAM_PLAN_ENAMEABBR = "enameabbr";
    String EXAM_PLAN_ENAMEFULL = "enamefull";
    String EXAM_PLAN_UID = "uid";
    String EXAM_PLAN_EDATE = "edate";
	
	
	//梳理生词
	int REVIEW_WORD = 3;
	
	//梳理例句
	int REVIEW_SENTENCE = 4;
	
	public final int LEVEL_PAGE_ONE = 6;//第一题
	public final int LEVEL_PAGE_TWO = 7;//第二题
	public final int LEVEL_PAGE_THREE = 8;//第三题
	public final int LEVEL_PAGE_FOUR = 9;//第四题
}
