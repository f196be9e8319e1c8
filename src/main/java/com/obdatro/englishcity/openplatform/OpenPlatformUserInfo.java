/*
 * Plain holder of one third-party user. Its String fields start as "" rather than null, so a field
 * that was never set reads as empty text.
 */
package com.obdatro.englishcity.openplatform;

/**
 * 第三方平台用户的基本信息. gender: 1 boy, 0 girl, as in the game's own user.
 */
public class OpenPlatformUserInfo {
	private String uid = "";
	private String name = "";
	/**
	 * Starts at 0, the girl value, until setGender is called.
	 */
	private int gender;
	private String photo = "";
	private String location = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
