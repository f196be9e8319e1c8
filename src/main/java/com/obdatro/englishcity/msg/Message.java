/*
 * Holds one message's fields as the caller sets them; nothing here checks the type or state codes.
 */
package com.obdatro.englishcity.msg;

/**
 * A message of the current user. type: 0 system notice, 1 friend request, 2 friend message.
 * state: 0 unread, 1 read, 2 deleted.
 */
public class Message {
	/**
	 * Like every int field, 0 after the no-arg constructor; the String fields start null.
	 */
	private int id;
	private String title;
	private int fromUid;
	private String fromName;
	private int toUid;
	private String toName;
	private int state;
	private int type;
	/**
	 * Kept as the text given, not parsed into a date.
	 */
	private String timestamp;
	private String content;
	private int itemId;

	public Message() {
	}

	/**
	 * Sets every field except itemId, which stays 0 until setItemId is called.
	 */
	public Message(int id, String title, int fromUid, String fromName, int toUid, String toName,
			int state, int type, String timestamp, String content) {
		this.id = id;
		this.title = title;
		this.fromUid = fromUid;
		this.fromName = fromName;
		this.toUid = toUid;
		this.toName = toName;
		this.state = state;
		this.type = type;
		this.timestamp = timestamp;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFromUid() {
		return fromUid;
	}

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	/**
	 * The recipient fields and itemId have setters but no getters, so they can be written through
	 * this class but not read back.
	 */
	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
}
