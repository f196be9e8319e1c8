package com.obdatro.englishcity.task;

/**
 * A task step or progress event: event id, object id and a count. As a script content entry
 * the value is the count needed; as progress it is added up per event id.
 */
public class TaskEvent {
	private int id;
	private int objectId;
	private int value;
	public Object triger;
	public Object target;

	public TaskEvent(int id, int objectId, int value) {
		this.id = id;
		this.objectId = objectId;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public int getObjectId() {
		return objectId;
	}

	public int getValue() {
		return value;
	}

	public void addValue(int value) {
		this.value += value;
	}

	@Override
	public String toString() {
		return "TaskEvent [id=" + id + ", objectId=" + objectId + ", value=" + value + "]";
	}
}
