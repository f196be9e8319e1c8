/*
 * Keeps the current player's profile and wealth in one shared instance. The constructor reads
 * stored profile fields through PublicGameDao.userInfoDao and wealth from AppActivity.game. The
 * change* methods send deltas to the game, reload wealth from it and refresh InfoLayer, while
 * setLocate, setPicId, setAge and setSex also write their field back to userInfoDao. reset either
 * rebuilds the instance for the player's own id or copies a friend's data into this object.
 */
package com.obdatro.englishcity.data;

import android.util.Log;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.domain.UserBasic;
import com.obdatro.englishcity.domain.Wealth;
import com.obdatro.englishcity.friend.Friend;
import com.obdatro.englishcity.friend.FriendManager;
import com.obdatro.englishcity.ne.InfoLayer;

public class User {
	
	/**
	 * Copied from PublicGameDao.u_id when the object is built; later changes to u_id do not reach
	 * an existing User.
	 */
	private int uid = PublicGameDao.u_id ;
	private boolean on_ani;
	private String name;
	private int coin;
	private int cash;
	private long exp;
	private int level;
	private String city;
	private int recp;
	private int sex;
	private String head;
	private String nick;
	private int age;
	private int picid;
	private int hp;
	private String locate;
	private String password;
	
	public void setOnAni(boolean value)
	{
		on_ani = value;
	}
	
	public boolean getOnAni()
	{
		return on_ani;
	}
	
	private static User _inst;

	public static User getInstance(){
		if(_inst == null)
			_inst = new User();
		
		return _inst;
	}
	public void reset(int uid) {
		// For the own player a new instance replaces the singleton, but this object keeps its
		// values, so references taken earlier stay stale until getInstance is called again.
		if(uid == 0|| uid == PublicGameDao.self_id){
			_inst = new User();
		}else{
			Friend friend = FriendManager.getInstance().getFriend(uid);
			Log.v("Load", "reset friend "+uid);
			// An unknown friend id leaves every field unchanged; uid is never changed here, so
			// update and the saving setters still write under the earlier uid.
			if(friend != null){
				Log.v("Load", "reset friend is not null :"+uid);
				this.coin = friend.gold;
				this.city = friend.cityName;
				this.name = friend.userName;
				this.hp = friend.hp;
				this.picid = friend.picid;
				this.exp = friend.exp;
				this.nick = "";
				this.level = friend.cityGrade;
				}
			}
	}
	private UserBasic toDao()
	{
		UserBasic bs = new UserBasic(uid,1,1,city,"",picid,1,name);
		return bs;
	}
	public void update()
	{
		PublicGameDao.userInfoDao.update(toDao());
	}
	private User(){
		if(PublicGameDao.userInfoDao == null)
		{
			Log.v("Load","game.userInfoDao is null");
		}
		UserBasic u = PublicGameDao.userInfoDao.findUser(PublicGameDao.u_id);
		if(u != null){
			if(u.getName()!=null)
			{
				Log.v("Load","uid="+uid+",name="+u.getName());
				name = u.getName();	
			}

			age = u.getAge();
			sex = u.getSex();
			if(u.getPcity() != null)
			{
				locate = u.getPcity();
			}
		}
		
		city = AppActivity.game.getCityName();
		
		if(city == null || city.isEmpty())
		{
			city = "mycity";
		}
		
		// picid, recp, head, nick, password and the default locate are filled only when wealth
		// loads; if getWealth returns null they keep their field defaults.
		if(updateWealth()){
		
			if(u != null && u.getPicid() !=null)
			{
				picid = u.getPicid();
			}
			
			recp =0;
			head ="touxiang.png";
			nick ="self";
			password = "123";
			if(locate == null || locate.isEmpty())
			{
				locate = "北京";
			}
		}
	}
	public boolean updateWealth(){
		Wealth wh = AppActivity.game.getWealth();
		if(wh == null)return false;
		coin = wh.getGold();
		cash = wh.getMoney();
		// Experience is narrowed to int before it is stored in the long field.
		exp = wh.getExp().intValue();
		hp = wh.getHp();
		Log.v("Wealth", "updateWealth Cash="+cash+",Coin="+coin+",exp="+exp+",hp="+hp);
		return true;
	}
	public String getLocate()
	{
		return locate;
	}
	public void setLocate(String locate)
	{
		this.locate = locate;
		PublicGameDao.userInfoDao.updatePcity(uid,locate);
	}
	public String getPassword(){
		return this.password;
	}
	public void setPassword(String password){
		this.password = password;
	}
	public String getNick() {
		return nick;
	}
	/**
	 * addCoin and addExp change only this object; nothing is sent to the game or refreshed.
	 */
	public void addCoin(int delta){
		coin +=delta;
	}
	public void addExp(int delta)
	{
		exp+=delta;
	}
	public String getCity() {
		return city;
	}
	public void setCityName(String name)
	{
		city = name;
		AppActivity.game.setCityName(name);
	}
	
	public int getHp(){
		return hp;
	}
	public void setRecp(int recp) {
		this.recp = recp;
	}

	public int getRecp() {
		return recp;
	}

	public String getPath() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns the instance without creating one, so it is null before the first getInstance call.
	 */
	public static User get_inst() {
		return _inst;
	}

	public static void set_inst(User _inst) {
		User._inst = _inst;
	}

	@Override
	public String toString() {
		return "User [uid=" + uid 
				+ ", name=" + name 
				+ ", coin=" + coin 
				+ ", cash=" + cash 
				+ ", exp=" + exp 
				+ ", level=" + level + "]";
	}
	public void changeRecp(int recp)
	{
		// Changes recp only in this object and then refreshes the info layer; the value is not
		// saved.
		setRecp(getRecp()+recp);
		InfoLayer.getInstance().fresh();	
	}
	public void changeCash(int cash)
	{	
		// The local sum is at once overwritten by updateWealth from the game's figures, so it
		// lasts only when getWealth returns null; as these three methods call it, changeWealthNum
		// takes exp first, coin third and cash fourth.
		setCash(getCash()+cash);
		AppActivity.game.changeWealthNum(0, 0 , 0, cash);					
		updateWealth();	
		InfoLayer.getInstance().fresh();
	}
	public void changeCoin(int coin)
	{
		setCoin(getCoin()+coin);
		AppActivity.game.changeWealthNum(0, 0, coin , 0);					
		updateWealth();	
		InfoLayer.getInstance().fresh();
	}
	public void changeExp(int exp)
	{
		setExp(getExp()+exp);
		AppActivity.game.changeWealthNum(exp, 0 , 0, 0);					
		updateWealth();	
		InfoLayer.getInstance().fresh();
	}
	/**
	 * Like setLocate, setPicId, setAge and setSex each write their one field through userInfoDao
	 * under this object's uid.
	 */
	public void setPicId(int picId)
	{
		this.picid = picId;
		PublicGameDao.userInfoDao.updatePic(this.uid,picId);
	}
	public int getPicId()
	{
		return this.picid;
	}
	public int getAge()
	{
		return this.age;
	}
	public void setAge(int age)
	{
		this.age = age; 
		PublicGameDao.userInfoDao.updateAge(this.uid,age);
	}
	public int getSex()
	{
		return sex;
	}
	public void setSex(int sex)
	{
		this.sex = sex;
		PublicGameDao.userInfoDao.updateSex(this.uid,sex);
	}
}
