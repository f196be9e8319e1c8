/*
 * Holds one shop good: its id, price, type, image resource and optional purchase fields. A good is
 * filled either by the five-argument constructor or from a JSON script through parseScript. toItem
 * turns a good into an Item carrying a subset of these fields. remove frees the bitmap of the
 * ImageView attached with setView. The getters return the stored fields, except getDay, which
 * works out its value from the price.
 */
package com.obdatro.englishcity.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obdatro.englishcity.item.Item;
import com.obdatro.englishcity.tools.ResourceManager;

import org.json.JSONObject;

public class Good {
	private long time;
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Good(){
	}
	
	/**
	 * Name, description, image and the optional fields keep their defaults. resId is stored as
	 * given instead of being looked up from an image name.
	 */
	public Good(int id,int price,int type,int resId,int useType){
		this.id = id;
		this.price = price;
		this.type = type;
		this.resid = resId;
		this.useType=useType;
	}
	
	private int id;
	private int price;
	private int priceType;//是金币还是人民币
	private int type;
	private int resid;
	private String image;
	private int useType;
	private String name;
	private String desc;
	private ImageView view;
	private int buy_level;
	private int day;
	private int friend_card;
	private int correspondid;
	private int correspondvalue;
	
	/**
	 * getInt throws on a missing key, so optional keys are checked with has first. Any other
	 * exception is swallowed, so fields read before the failing key take new values
	 * and later ones keep their old values.
	 */
	public void parseScript(JSONObject dao){
		try {
			id = dao.getInt("id");
			name = dao.getString("name");
			price = dao.getInt("price");
			priceType = dao.getInt("priceType");
			type = dao.getInt("type");
			useType = dao.getInt("useType");
			image = dao.getString("image");
			desc = dao.getString("desc");
			// The resource id is looked up by image name, so it relies on image having been read
			// on the line above.
			resid = ResourceManager.getInstance().getResId(image);
			
			// A missing key gives null here and becomes 0. A present value that getInt cannot
			// convert throws, which ends parsing at this point.
			Integer correspondid = dao.has("correspond_id") ? dao.getInt("correspond_id") : null;
			if(correspondid!=null)
				this.correspondid = correspondid;
			else
				this.correspondid = 0;
			
			Integer corvalue = dao.has("correspond_value") ? dao.getInt("correspond_value") : null;
			if(corvalue!=null)
				this.correspondvalue = corvalue;
			else
				this.correspondvalue = 0;
			
			// Unlike the other optional keys, a missing day keeps the field's previous value
			// instead of resetting it to 0.
			Integer day = dao.has("day") ? dao.getInt("day") : null;
			if(day!=null)
				this.day = day;
			
			Integer buy_level = dao.has("buy_level") ? dao.getInt("buy_level") : null;
			if(buy_level!=null)
				this.buy_level = dao.getInt("buy_level");
			else
				this.buy_level = 0;
			
			Integer friend_card = dao.has("friend_card") ? dao.getInt("friend_card") : null;
			if(friend_card!=null)
				this.friend_card = friend_card;
			else
				this.friend_card = 0;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Copies id, type, resource id, name, description and use type into a new Item. Price, price
	 * type and the optional purchase fields are not carried over.
	 */
	public Item toItem(){
		Item item = new Item();
		item.setId(id);
		item.setType(type);
		item.setResId(resid);
		item.setName(name);
		item.setDesc(desc);
		item.setUseType(useType);
		return item;
	}
	
	/**
	 * cashCount and consumeCode are set only through their setters. The constructors and
	 * parseScript leave them at 0 and null.
	 */
	private int cashCount;

	private String consumeCode;
	
	public int getCashCount() {
		return cashCount;
	}

	public void setCashCount(int cashCount) {
		this.cashCount = cashCount;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}	
	public int getResId() {
		return resid;
	}
	/**
	 * Returns the same resid as getResId.
	 */
	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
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

	public ImageView getView() {
		return view;
	}

	public void setView(ImageView view) {
		this.view = view;
	}
	
	/**
	 * The view's drawable must be a BitmapDrawable for this cast. A recycled bitmap can no longer
	 * be drawn, so the view reference is dropped with it. With no view set, the call does nothing.
	 */
	public void remove(){
		if(view!=null){
			Bitmap bitmap = ((BitmapDrawable)view.getDrawable()).getBitmap();
			bitmap.recycle();
			view = null;
		}
	}

	public int getBuyLevel() {
		return buy_level;
	}
	
	public int getFriendCard() {
		return friend_card;
	}
	
	/**
	 * The value comes from price, not from the parsed day field. Price 1 gives 3, price 2 gives 7,
	 * and any other price, such as 0 or 5, gives 30.
	 */
	public int getDay() {
		if(price==1)
			return 3;
		else if(price==2)
			return 7;
		else
			return 30;
	}
	
	public int getCorrespond(){
		return correspondid;
	}
	
	public int getCorrespondValue(){
		return correspondvalue;
	}
}
