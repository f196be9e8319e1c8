package com.obdatro.englishcity.domain;

/**
 * A cityMap row: owner, city name, city grade and ring count.
 */
public class CityMap {
	private Integer _id;
	private String cityName;
	private int cityGrade;
	private int ringCount;

	public CityMap() {
		_id = 0;
		cityName = "";
	}

	/**
	 * A new user's map, named like SyncThread's fallback layout.
	 */
	public CityMap(int uid) {
		_id = uid;
		cityName = "mycity";
		ringCount = 1;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer id) {
		this._id = id;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getCityGrade() {
		return cityGrade;
	}

	public void setCityGrade(int cityGrade) {
		this.cityGrade = cityGrade;
	}

	public int getRingCount() {
		return ringCount;
	}

	public void setRingCount(int ringCount) {
		this.ringCount = ringCount;
	}
}
