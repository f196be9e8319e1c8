/*
 * Reads and writes rows of the builds table through the shared PublicGameDao.sqldb connection,
 * with each row keyed by user id and building id. save replaces a row, update adds an amount to
 * one column, and the two findBuild overloads load either all buildings of a user or one Build
 * object. getCurrentExp and getCityGrade take the user from PublicGameDao.u_id, so that field and
 * sqldb must be set before they are called.
 */
package com.obdatro.englishcity.dao.nativedao;

import android.database.Cursor;
import android.util.Log;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.domain.BuildData;

import java.util.ArrayList;

/**
 * 建筑物类中响应SQLite数据库操作
 */
public class BuildNativeDao {
	/**保存建筑物的方法，先删除旧记录再插入*/
	public boolean save(BuildData buildData) {
		// Deleting the matching userid/buildid rows first makes the insert below act as a replace,
		// so repeated saves of one building leave a single row.
		PublicGameDao.sqldb.execSQL("delete from builds where userid="
				+ buildData.getU_id() + " and buildid=" + buildData.getB_id());
		PublicGameDao.sqldb
				.execSQL(
						"insert into builds(userid,buildid,buildexp,buildgrade,buildname) values(?,?,?,?,?)",
						new Object[] { buildData.getU_id(),
								buildData.getB_id(), buildData.getExp(),
								buildData.getGrade(), buildData.getName() });
		return true;
	}
	/**将建筑物的某一列加上给定数值的方法*/
	public void update(Integer uid, Integer build, String col, Integer val) {
		// The column is increased in place: with col "buildexp" and val 5, a stored 20 becomes 25;
		// if no row matches, nothing is created.
		String sql = "update builds set '" + col + "' = " + col + " + " + val
				+ " where userid = " + uid + " and buildid = " + build;
		Log.v("Build", "sql=" + sql);
		PublicGameDao.sqldb.execSQL(sql);
	}
	/**根据用户ID查找所有建筑物信息的方法*/
	public ArrayList<BuildData> findBuild(Integer u_id) {
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select * from builds where userid = ?",
				new String[] { u_id.toString() });
		ArrayList<BuildData> buildDatas = new ArrayList<BuildData>();
		while (cursor.moveToNext()) {
			Integer b_id = cursor.getInt(cursor.getColumnIndex("buildid"));
			Integer exp = cursor.getInt(cursor.getColumnIndex("buildexp"));
			Integer grade = cursor.getInt(cursor.getColumnIndex("buildgrade"));
			// The type is taken to be the building id, since builds stores no separate type
			// column.
			Integer type = b_id;
			String name = cursor.getString(cursor.getColumnIndex("buildname"));
			BuildData mBuild = new BuildData(u_id, b_id, exp, grade, type, name);
			buildDatas.add(mBuild);
		}
		cursor.close();
		return buildDatas;
	}
	/**读取单个建筑物的经验和等级，没有记录时插入一条*/
	public Build findBuild(Integer u_id, Build bud) {
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select * from builds where userid = ? and buildid = ?",
				new String[] { u_id.toString(), String.valueOf(bud.getType()) });
		boolean issave = false;
		// Only the first matching row is read, and its exp and grade overwrite what the caller had
		// set on bud.
		if (cursor != null && cursor.moveToNext()) {
			bud.setExp(cursor.getInt(cursor.getColumnIndex("buildexp")));
			bud.setLevel(cursor.getInt(cursor.getColumnIndex("buildgrade")));
			issave = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		// With no stored row, the caller's current exp and level are written with an empty name,
		// so later lookups find the building.
		if (!issave) {
			PublicGameDao.sqldb
					.execSQL(
							"insert into builds(userid,buildid,buildexp,buildgrade,buildname) values(?,?,?,?,?)",
							new Object[] { u_id, bud.getType(),
									bud.getExp(), bud.getLevel(), "" });
		}
		return bud;
	}
	/**得到现在建筑物的经验的方法*/
	public int getCurrentExp(int buildid){
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select * from builds where userid = ? and buildid = ?",
				new String[] { String.valueOf(PublicGameDao.u_id), String.valueOf(buildid) });
		int exp = 0;
		// Zero is returned when the current user has no row for this building.
		if(cursor.moveToFirst()){
			exp = cursor.getInt(cursor.getColumnIndex("buildexp"));
		}
		cursor.close();
		return exp;
	}
	/**得到城市等级的方法*/
	public int getCityGrade(){
		int cityGrade = 0;
		// Each building above grade 1 adds its grade minus one, so grades 1, 3 and 4 give 0 + 2 +
		// 3 = 5.
		Cursor cursor = PublicGameDao.sqldb.rawQuery(
				"select sum(buildgrade - 1) citygrade from builds where userid = ? and buildgrade > 1",
				new String[] { String.valueOf(PublicGameDao.u_id) });
		if (cursor.moveToFirst()) {
			cityGrade = cursor.getInt(cursor.getColumnIndex("citygrade"));
			cursor.close();
		}
		return cityGrade;
	}
}
