/*
 * Plain holder for a record's id, uid, state, buildid and long start value, set only by the
 * constructor.
 */
package com.obdatro.englishcity.dao;

public class DestroyDao {

	public DestroyDao(int id,int uid,int state,int buildid,long start){
		this.id=id;
		this.uid=uid;
		this.state=state;
		this.buildid=buildid;
		this.start=start;
	}
	public int id;
	public int uid;
	public int state;
	public int buildid;
	public long start;
}
