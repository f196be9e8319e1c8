package com.obdatro.englishcity.item;

/**
 * An item definition (copied from a shop Good by Good.toItem) or a count of one item id. type: 1
 * self card, 2 tool, 3 decoration; useType as Constants.ITEM_USE_TYPE_*; value is the count.
 */
public class Item {
	private int id;
	private int type;
	private int resId;
	private String name;
	private String desc;
	private int useType;
	private int value;

	public Item() {
	}

	public Item(int id, int value) {
		this.id = id;
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
