/*
 * Manages the local SQLite database "city.db": it creates every table and trigger on first open,
 * and on a version change it drops them all and builds them again. Triggers do the bookkeeping
 * inside SQLite. A row inserted into userWealthAdd adds its amounts to userWealth. Updates to
 * userWealth, userInfo and cityMap, and any insert or update on builds, set that user's flag in
 * synctask. After the schema exists, onCreate deletes an exam directory on external storage. It
 * then seeds gameDBVersion from per-building, per-grade manifest files through initDBVersionTable,
 * initDBVersion and insertDBVersion.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obdatro.englishcity.tools.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DBOpenHelper extends SQLiteOpenHelper {



	/**
	 * One row per user holding change flags that default to 0. The triggers below only set them to
	 * 1, and they only touch a row that already exists for that userid. The wealthsyncid column is
	 * not written anywhere in this code.
	 */
	private static final String synctask = "create table IF NOT EXISTS synctask(userid integer primary key,userinfo integer DEFAULT 0 ,cityMap integer DEFAULT 0,userWealth integer DEFAULT 0,builds integer DEFAULT 0,wealthsyncid integer DEFAULT 0)";
	private static final String citymap = "create table IF NOT EXISTS cityMap(userid integer primary key,layout blob,cityname varchar,citygrade integer,ringcount integer)";
	private static final String userinfo = "create table IF NOT EXISTS userInfo(userid integer primary key,username varchar, sex integer,age integer,pcity varchar,phoneno varchar,name varchar,picid integer,defuser integer NOT NULL DEFAULT 0)";
	private static final String userwealth = "create table IF NOT EXISTS userWealth(userid integer primary key,exp integer,hp integer,gold integer,money integer)";
	private static final String times = "create table IF NOT EXISTS times(userid integer primary key,utimes integer)";
	/**
	 * Has no primary key, so one userid can own many building rows. The builds flag in synctask is
	 * raised per user, not per building.
	 */
	private static final String builds = "create table IF NOT EXISTS builds(userid integer ,buildid integer,buildtype integer, buildexp integer,buildgrade integer,buildname varchar)";
	/**
	 * Unlike the first tables, this has no IF NOT EXISTS, so the statement fails if the table
	 * already exists. It only runs safely on a fresh database or after onUpgrade has dropped the
	 * table. Each row is a delta, stamped by SQLite when uptime is omitted.
	 */
	private static final String userwealthadd = "CREATE TABLE [userWealthAdd] ( \n" +
												" [id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
												" [userid] integer NOT NULL DEFAULT 0, \n" +
												" [exp] integer NOT NULL DEFAULT 0, \n" +
												" [hp] integer NOT NULL DEFAULT 0, \n" +
												" [gold] integer NOT NULL DEFAULT 0, \n" +
												" [money] integer NOT NULL DEFAULT 0, \n" +
												" [uptime] TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);";
	
	/**
	 * Applies each delta row to the running totals. For example, userWealth gold 100 plus an
	 * inserted row with gold 20 leaves gold 120. If the user has no userWealth row, the update
	 * matches nothing and only the delta row is kept.
	 */
	private static final String userwealthadd_tigger = "CREATE TRIGGER [add_wealth] \n" +
														" AFTER INSERT \n" +
														" ON [userWealthAdd] \n" +
														" FOR EACH ROW \n" +
														" BEGIN \n" +
														"      update userWealth set exp = exp + NEW.exp,hp = hp + NEW.hp,gold = gold + NEW.gold,money = money + NEW.money where userid = NEW.userid; \n" +
														" END;";
	
	
	/**
	 * Fires on the update made by add_wealth, so a single insert into userWealthAdd ends with
	 * synctask.userWealth = 1 for that user. SQLite matches the column name without regard to
	 * case.
	 */
	private static final String sync_wealth_tigger = "CREATE TRIGGER [sync_wealth] \n" +
														" AFTER UPDATE \n" +
														" ON [userWealth] \n" +
														" FOR EACH ROW \n" +
														" BEGIN \n" +
														"      update synctask set userwealth = 1 where userid = NEW.userid; \n" +
														" END;";

	/**
	 * SQLite table names are case-insensitive, so [userinfo] and [citymap] refer to the userInfo
	 * and cityMap tables created above.
	 */
	private static final String sync_userinfo_tigger = "CREATE TRIGGER [sync_userinfo] \n" +
														" AFTER UPDATE \n" +
														" ON [userinfo] \n" +
														" FOR EACH ROW \n" +
														" BEGIN \n" +
														"      update synctask set userinfo = 1 where userid = NEW.userid; \n" +
														" END;";
	
	
	
	private static final String sync_citymap_tigger = "CREATE TRIGGER [sync_citymap] \n" +
														" AFTER UPDATE \n" +
														" ON [citymap] \n" +
														" FOR EACH ROW \n" +
														" BEGIN \n" +
														"      update synctask set citymap = 1 where userid = NEW.userid; \n" +
														" END;";

	
	private static final String sync_builds_tigger = "CREATE TRIGGER [sync_builds] \n" +
														" AFTER UPDATE \n" +
														" ON [builds] \n" +
														" FOR EACH ROW \n" +
														" BEGIN \n" +
														"      update synctask set builds = 1 where userid = NEW.userid; \n" +
														" END;";
	
	/**
	 * Together with sync_builds, this flags the user on both new and changed building rows.
	 * Deletes from builds raise no flag.
	 */
	private static final String sync_builds_insert_tigger = "CREATE TRIGGER [sync_builds_insert] \n" +
														" AFTER INSERT \n" +
														" ON [builds] \n" +
														" FOR EACH ROW \n" +
														" BEGIN \n" +
														"      update synctask set builds = 1 where userid = NEW.userid; \n" +
														" END;";
	
	
	
	
	private static final String message="create table IF NOT EXISTS message(userid integer ,msgid integer,title varchar, fromuid integer,fromname varchar,state integer,type integer,sendtime varchar,content varchar,svrstate integer NOT NULL DEFAULT 0)";

	/**
	 * SQLite accepts VARCHAR2 and the other type names here and gives them affinity by substring:
	 * names containing CHAR get TEXT affinity, names containing INT get INTEGER affinity.
	 */
	private static final String testtype_table="CREATE TABLE [testtype] ( \n" +
											   "  [id] INT,  \n" +
											   "  [name] VARCHAR2(50),  \n" +
											   "  [abstract] VARCHAR2(20),  \n" +
											   "  [type] INT,  \n" +
											   "  [questionnum] INT);";
		

	private static final String question_table="CREATE TABLE [questionlist] ( \n" +
											   "  [id] INT,  \n" +
											   "  [testid] INT,  \n" +
											   "  [price] DOUBLE,  \n" +
											   "  [abstruct] VARCHAR2(500),  \n" +
											   "  [url] VARCHAR2(100));";
	private static final String question_download_table="CREATE TABLE [questionlist_download] ( \n" +
														"  [id] INT,  \n" +
														"  [testid] INT,  \n" +
														"  [download] INT NOT NULL DEFAULT 0);";

	private static final String create_table_examplan = "CREATE TABLE [exam_plan] ( \n" +
														"[uid] INT,  \n" +
														"[eid] INT,  \n" +
														"[edate] BIGINT,  \n" +
														"[enameabbr] VARCHAR2(20),  \n" +
														"[enamefull] VARCHAR2(50));";
	private static final String create_table_examresult = "CREATE TABLE [exam_result] (\n" +
														  "[uid] INTEGER DEFAULT 0, \n" +
														  "[etype] INTEGER DEFAULT 0, \n" +
														  "[enumber] INTEGER DEFAULT 0, \n" +
														  "[eqtype] INTEGER DEFAULT 0, \n" +
														  "[eqnumber] INTEGER DEFAULT 0, \n" +
														  "[eanswer] CHAR(255), \n" +
														  "[erighttag] INTEGER DEFAULT -1);";
	
	private static final String create_table_exam_rrate = "CREATE TABLE [exam_result_rrate] (\n" +
														  "[uid] INTEGER DEFAULT 0, \n" +
														  "[etype] INTEGER DEFAULT 0, \n" +
														  "[enumber] INTEGER DEFAULT 0, \n" +
														  "[eover] INTEGER DEFAULT 0, \n" +
														  "[enrate] INTEGER DEFAULT 0);";
	 
	private static final String create_table_exam_rtrate = "CREATE TABLE [exam_result_rtrate] (\n" +
														   "[uid] INTEGER DEFAULT 0, \n" +
														   "[etype] INTEGER DEFAULT 0, \n" +
														   "[enumber] INTEGER DEFAULT 0, \n" +
														   "[eqtype] INTEGER DEFAULT 0, \n" +
														   "[eqtrate] INTEGER DEFAULT 0);";
	
	private static final String create_table_task = "CREATE TABLE IF NOT EXISTS [task] (\n" +
													"[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
													"[taskId] INTEGER DEFAULT 0, \n" +
													"[uid] INTEGER DEFAULT 0, \n" +
													"[eventId] INTEGER DEFAULT 0, \n" +
													"[objId] INTEGER DEFAULT 0, \n" +
													"[value] INTEGER DEFAULT 0, \n" +
													"[state] INTEGER DEFAULT 0);";
	
	
	private static final String create_table_item =	"CREATE TABLE [item] ( \n" +
													"[uid] INT,  \n" +
													"[itemid] INT,  \n" +
													"[num] INT);";
	
	/**
	 * Filled by initDBVersionTable with one row per version found for a buildid/grade pair. Both
	 * version columns start out equal.
	 */
	private static final String create_table_db_version = "CREATE TABLE [gameDBVersion] ( \n" +
															"[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
															"[buildid] INT,  \n" +
															"[grade] INT,  \n" +
															"[local_version] INT,  \n" +
															"[new_version] INT);";
	private static final String create_table_learn_record = "CREATE TABLE [learn_record] ( \n" +
															"[userid] INT,  \n" +
															"[buildid] INT,  \n" +
															"[itemid] INT, \n" +
															"[lasttime] varchar);";
	private static final String create_table_learn_total = "CREATE TABLE [learn_total] ( \n" +
															"[userid] INT,  \n" +
															"[day] varchar,  \n" +
															"[word] INT,  \n" +
															"[sentence] INT);";
	private static final String create_test_help ="CREATE TABLE [test_help] ( \n" +
													"[first] INTEGER  NOT NULL PRIMARY KEY);";
	private static final String create_item_deco ="CREATE TABLE [item_deco] ( \n" +
													"[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
													"[uid] INT,  \n" +
													"[itemid] INT,  \n" +
													"[start] BIGING);";
	private static final String create_destroy = "create table [destroy] ( \n" +
													"[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
													"[uid] INT, \n" +
													"[buildid] INT, \n" +
													"[start] BIGINT, \n" +
													"[state] INT);";
	private static final String day_login = "create table [day_login] (\n" +
												" [day] INTEGER NOT NULL PRIMARY KEY, \n" +
												"[timestamp] BIGINT);";
	/**
	 * Database file name passed to SQLiteOpenHelper; the file lives in the app's database
	 * directory.
	 */
	private static final String DBNAME = "city.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which wipes every
	 * table listed there.
	 */
	private static final int VERSION = 16;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each trigger is created after the table it is attached to, so moving a trigger statement
		// above its table makes onCreate fail.
		db.execSQL(synctask);
		db.execSQL(citymap);
		db.execSQL(userinfo);
		db.execSQL(userwealth);
		db.execSQL(times);
		db.execSQL(builds);
		db.execSQL(userwealthadd);
		db.execSQL(userwealthadd_tigger);
		db.execSQL(sync_wealth_tigger);
		db.execSQL(sync_userinfo_tigger);
		db.execSQL(sync_citymap_tigger);
		db.execSQL(sync_builds_tigger);
		db.execSQL(sync_builds_insert_tigger);
		db.execSQL(message);
		db.execSQL(testtype_table);
		db.execSQL(question_table);
		db.execSQL(question_download_table);
		db.execSQL(create_table_examplan);
		db.execSQL(create_table_examresult);
		db.execSQL(create_table_exam_rrate);
		db.execSQL(create_table_exam_rtrate);
		db.execSQL(create_table_task);
		db.execSQL(create_table_item);
		db.execSQL(create_table_db_version);
		db.execSQL(create_table_learn_record);
		db.execSQL(create_table_learn_total);
		db.execSQL(create_test_help);
		db.execSQL(create_item_deco);
		db.execSQL(create_destroy);
		db.execSQL(day_login);
		
		
		// Fixed external-storage path, checked after the schema exists. A leftover examCenter
		// directory from an earlier install is removed along with its contents.
		File file = new File("/mnt/sdcard/obdatro/englishcity/data/examCenter");
		if(file.exists()){
			Log.v("Load","delete examCenter file");
			    DeleteRecursive(file);
			}
		// Runs inside the same onCreate call, so gameDBVersion is seeded only when the database is
		// created or recreated by onUpgrade.
		this.initDBVersionTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every table no matter what oldVersion and newVersion are, then rebuilds through
		// onCreate, so all local data is lost on any upgrade. SQLite removes triggers along with
		// their tables, which lets onCreate create them again without a name clash. Keyword case
		// such as "EXISts" does not matter to SQLite.
		db.execSQL("drop table IF EXISTS cityMap");
		db.execSQL("drop table IF EXISTS userInfo");
		db.execSQL("drop table IF EXISTS userWealth");
		db.execSQL("drop table IF EXISTS times");
		db.execSQL("drop table IF EXISTS builds");
		db.execSQL("drop table IF EXISTS message");
		db.execSQL("drop table IF EXISTS synctask");
		db.execSQL("drop table IF EXISTS userWealthAdd");
		db.execSQL("drop table IF EXISTS questionlist");
		db.execSQL("drop table IF EXISTS testtype");
		db.execSQL("drop table IF EXISTS questionlist_download");
		db.execSQL("drop table IF EXISTS exam_plan");
		db.execSQL("drop table IF EXISTS exam_result");
		db.execSQL("drop table IF EXISTS exam_result_rrate");
		db.execSQL("drop table IF EXISTS exam_result_rtrate");
		db.execSQL("drop table IF EXISts task");
		db.execSQL("drop table IF EXISts item");
		db.execSQL("drop table IF EXISts gameDBVersion");
		db.execSQL("drop table IF EXISts learn_record");
		db.execSQL("drop table IF EXISts learn_total");
		db.execSQL("drop table IF EXISTs test_help");
		db.execSQL("drop table IF EXISTs item_deco");
		db.execSQL("drop table IF EXISTs destroy");
		db.execSQL("drop table IF EXISTS day_login");
		onCreate(db);

	}
	
	/**
	 * Acts only on directories: given a plain file, it does nothing. Children are deleted
	 * depth-first so each directory is empty before its own delete. The boolean results of delete
	 * are not checked, so anything left behind stays quietly.
	 */
	public void DeleteRecursive(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            File temp = new File(dir, children[i]);
	            if (temp.isDirectory()) {
	                DeleteRecursive(temp);
	            } else {
	                temp.delete();
	            }
	        }
	        dir.delete();
	    }
	}

	public void initDBVersionTable(SQLiteDatabase db){
		// Walks buildid 1 through 34 and grade 1 through 4, which is 136 calls. Each call may add
		// zero, one or several rows.
		for(int i = 1; i < 35; i++){
			for(int j = 1; j <= 4; j++){
				this.initDBVersion(db, i, j);
			}
		}
	}
	
	/**
	 * Reads the version for one buildid/grade from manifest.xml in the directory that
	 * Utilities.getDBParentPath returns.
	 */
	private void initDBVersion(SQLiteDatabase db,int buildid, int grade){
		BufferedInputStream bis = null;
			try {
			File manifestFile = new File(Utilities.getDBParentPath(buildid,grade), "manifest.xml");
			// With no manifest, a file such as "<parent>/learn/3_2_1.db" for buildid 3 and grade 2
			// makes version 1 the recorded value. If that file is also absent, no row is added.
			if(!manifestFile.exists()){
				// without a manifest, a present first learn database counts as version 1
				File learn_or_divide_file = new File(Utilities.getDBParentPath(buildid,grade) + "/learn/"
										+ buildid + "_" + grade + "_" + "1.db");
				if(learn_or_divide_file.exists()){	
					insertDBVersion(db,buildid,grade,1);
				}
				return;
			}
			
				bis = new BufferedInputStream(new FileInputStream(manifestFile));
				
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
			// Entity references are left as reference nodes in the DOM rather than being replaced
			// by their text.
			dbf.setExpandEntityReferences(false);
		    DocumentBuilder db_xml  = dbf.newDocumentBuilder();
		    Document doc = db_xml.parse(bis);
		    Element manifest = doc.getDocumentElement();
		    // Only direct children of the root element are checked. Each <version> child adds its
		    // own row, so two such elements give two rows, and <version> elements nested deeper
		    // are ignored.
		    for (int i = 0; i < manifest.getChildNodes().getLength(); i++) {
				Node pnode = manifest.getChildNodes().item(i);
				if (pnode.getNodeType() == Node.ELEMENT_NODE) {
					Element node = (Element) pnode;
					if (node.getNodeName().equals("version")) {
						// The value must be a plain integer; surrounding whitespace is ignored. An
						// empty element or non-numeric text is only logged and adds no row.
						try {
							insertDBVersion(db,buildid,grade,Integer.parseInt(node.getTextContent().trim())) ;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} finally {
				// bis stays null on the no-manifest path and if opening the stream fails, so the
				// check prevents a close on a stream that was never opened.
				if(bis!=null){
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}
	
	/**
	 * Adds one gameDBVersion row; id comes from AUTOINCREMENT. Values are bound as strings and
	 * stored by column affinity, so buildid 3, grade 2 and version 5 store the row (3, 2, 5, 5).
	 */
	private void insertDBVersion(SQLiteDatabase db,int buildid, int grade, int version){
		String insert_sql = "insert into gameDBVersion(buildid,grade,local_version, new_version) values(?,?,?,?)";
		String[] args = new String[]{String.valueOf(buildid),
				String.valueOf(grade), 
				String.valueOf(version),
				String.valueOf(version)};
		db.execSQL(insert_sql, args);
	}
}
