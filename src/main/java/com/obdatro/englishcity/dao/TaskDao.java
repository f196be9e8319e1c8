/*
 * Plain holder for one task record: user, task, event and object ids, a value, a state and a long
 * timestamp. The empty constructor leaves every field 0.
 */
package com.obdatro.englishcity.dao;

public class TaskDao {
	public int uid;
	public int taskId;
	public int eventId;
	public int objectId;
	public int value;
	public int state;
	public long timestamp;
	
	public TaskDao(){};
	
	public TaskDao(int uid,int taskId,int eventId,int objectId,int value,int state,long timestamp){
		this.uid = uid;
		this.taskId = taskId;
		this.eventId = eventId;
		this.objectId = objectId;
		this.value = value;
		this.state = state;
		this.timestamp = timestamp;
	}
	
}
