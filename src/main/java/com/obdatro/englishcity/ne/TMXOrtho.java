/*
 * Builds the city map layer: a tiled map loaded once into a static field, centred on screen, with
 * its "Layer 0" tiles handed to Builds. getInstance hands out one shared layer. onEnter resets the
 * user to the player or a friend, attaches the info layer and either a TouchLayer or a
 * FriendLayer, and schedules timed checks that post messages to UI handlers. Touches are split
 * three ways: a tap under 200 ms opens a popup for the build under it, a one-finger drag pans the
 * map inside fixed bounds, and a two-finger gesture zooms between 0.5 and 1. Decoration sprites
 * loop back and forth on the map when their items are shown.
 */
package com.obdatro.englishcity.ne;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.ItemDecoDao;
import com.obdatro.englishcity.data.Build;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.task.fish.FishManager;
import com.obdatro.englishcity.tools.Preferences;
import com.obdatro.englishcity.tools.Util;
import com.obdatro.englishcity.treasure.TreasureManager;
import com.obdatro.englishcity.util.ReleaseConfig;

import java.util.ArrayList;
import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * 程里所有建筑物所在的层，基于TiledMapLayer
 * 
 */
public class TMXOrtho extends CCLayer {
	
	public static  final String LOG_TAG = TMXOrtho.class.getSimpleName();
	/** 
	 * the tile map
	 */
	public static CCTMXTiledMap map = null;

	/**
	 * singleton instance
	 */
	private static TMXOrtho _inst;
	/**
	 * GL-space point of the latest touch-down. Each accepted drag step moves it to the current
	 * finger position, and pinch zoom measures distances from it.
	 */
	private CGPoint touchPoint;
	private long touchBeginTime;
	/**
	 * When non-null, this becomes the map position once the enter transition finishes.
	 */
	private static CGPoint lastPoint = null;

	/**
	 * the tile layer that has builds
	 */
	private CCTMXLayer buildsLayer;
	
	/**
	 * Creates the shared layer on the first call. release() clears it so the next call builds a
	 * new one, but the static map is kept and reused.
	 */
	public static TMXOrtho getInstance() {
		if (_inst == null) {
			_inst = new TMXOrtho();
		}
		return _inst;
	}

	public static void release() {
		_inst = null;
	}

	/**
	 * 建筑物的所有层
	 */
	public static final int buildLayer = 0;
	public static final int internalLayer = 1; 
	public static final int touchLayer = 3;
	public static final int interfaceLayer = 3;
	/**
	 * touchLayer and interfaceLayer share z-order 3. The tag -103 lets onEnter find and replace
	 * the previous touch or friend layer.
	 */
	public static final int touchLayertag = -103;
	
	/**
	 * if it is in map scene
	 */
	public static boolean isMapScene = false;
	
	private ArrayList<CGPoint> stopPoints;
	CCTexture2D texture;

	public TMXOrtho() {
		setIsTouchEnabled(true);
		CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_4444);
		
		// init values
		stopPoints = new ArrayList<CGPoint>();
	
		// If reading the activity sizes throws, the exception is ignored and the screen sizes stay
		// 0.
		try {
			screenWidth = EgActivity.mWidth;
			screenHeight = EgActivity.mHeight;
		} catch (Exception e) {
		}
		winSize = CGSize.make(screenWidth, screenHeight);
		// mx and my offset an 800x480 design area to the screen centre; for example, a 1280x720
		// screen gives mx = 240 and my = 120.
		mx = (screenWidth - 800) / 2;
		my = (screenHeight - 480) / 2;

		CCColorLayer color = CCColorLayer.node(ccColor4B.ccc4(140, 185, 57, 255));
		addChild(color, -1);

		// The map must be loaded before it is positioned, added and searched for layers below.
		loadTmx();
		// center the map
		map.setPosition(winSize.width/2, winSize.height/2);
		// Tag 0 is how singleTouch and onEnterTransitionDidFinish find the map again.
		addChild(map, 0, 0);
		// find out where its builds layers are
		buildsLayer = map.layerNamed("Layer 0");
		buildsLayer.getTexture().setAntiAliasTexParameters();
		buildsLayer.addChild(color, Integer.MIN_VALUE);
		Builds.getInstance().update(map, buildsLayer);
		// Callbacks for menus, actions and schedules are given as method-name strings, so these
		// must match the public method names in this class.
		handItem = CCMenuItemImage.item("hand.png", "hand.png", this, "onHand");
		handMenu = CCMenu.menu(handItem);
		handItem.setScale(0.5f);
		
		moveToCenter();
		fireWorks = FireWorksLayer.getInstance();
		addChild(fireWorks);
	}
	
	/**
	 * Runs every second for new users. It sends message 5 when FishManager allows the next step
	 * and clears the flag so it fires once per allowance. At index 4 it sends the message
	 * regardless, and it unschedules itself once onFinish reports true.
	 */
	public void fishShow(float dt) {
		if (FishManager.getInstance().canNext()) {
			EgActivity.myHandler.sendEmptyMessage(5);
			FishManager.getInstance().setCanNext(false);
		} else {
			if (FishManager.getInstance().getIndex() == 4) {
				FishManager.getInstance().setCanNext(false);
				EgActivity.myHandler.sendEmptyMessage(5);
			}
			if (FishManager.getInstance().onFinish()) {
				unschedule("fishShow");
			}
		}

	}
	
	/**
	 * One-shot: it unschedules itself, so the roads are built once, one second after onEnter.
	 */
	public void initRoads(float dt) {
		unschedule("initRoads");
		initRoads();
	}
	
	
	/**
	 * A coordinate whose tile is missing is skipped, so roads can hold fewer than the seven
	 * requested points.
	 */
	private void addRoads(int x, int y) {
		CCSprite sp = buildsLayer.tileAt(CGPoint.ccp(x, y));
		if (sp != null) {
			roads.add(sp.getPosition());
		}
	}
	
	private void initRoads() {
		roads = new ArrayList<CGPoint>();
		addRoads(28, 31);
		addRoads(33, 36);
		addRoads(37, 46);
		addRoads(45, 36);
		addRoads(45, 46);
		addRoads(50, 41);
		addRoads(58, 46);
		treasureOnRoad();
	}
	
	/**
	 * Each can... check is true when any one of its three item ids is shown for the current user.
	 */
	private boolean canGirl() {
		return ItemDecoDao.onShow(User.getInstance().getUid(), 40) ||
		ItemDecoDao.onShow(User.getInstance().getUid(), 41) ||
		ItemDecoDao.onShow(User.getInstance().getUid(), 42);
	}
	
	private boolean canCar() {
		return ItemDecoDao.onShow(User.getInstance().getUid(), 28) ||
		ItemDecoDao.onShow(User.getInstance().getUid(), 29) ||
		ItemDecoDao.onShow(User.getInstance().getUid(), 30);
	}
	
	private boolean canCat() {
		return ItemDecoDao.onShow(User.getInstance().getUid(), 31) ||
		ItemDecoDao.onShow(User.getInstance().getUid(), 32) ||
		ItemDecoDao.onShow(User.getInstance().getUid(), 33);
	}
	
	private boolean canDog() {
		return ItemDecoDao.onShow(User.getInstance().getUid(), 34) ||
		ItemDecoDao.onShow(User.getInstance().getUid(), 35) ||
		ItemDecoDao.onShow(User.getInstance().getUid(), 36);
	}
	
	/**
	 * Swaps the texture through the shared texture cache. It is called at the end of each leg of
	 * the girl's loop.
	 */
	public void backGirl() {
		girlText = CCTextureCache.sharedTextureCache().addImage(
				"60012.png");
		girlSprite.setTexture(girlText);
	}  
  
	public void topGirl() {
		girlText = CCTextureCache.sharedTextureCache().addImage(
				"60001.png");
		girlSprite.setTexture(girlText);
	}
	
	/**
	 * Removes the old sprite first so repeated calls don't stack copies. The sequence moves
	 * +40,+25 in one second, swaps the texture, moves back and swaps again, repeating forever with
	 * no net drift. Its z of 2147483646 (Integer.MAX_VALUE - 1) puts it just below the cat and the
	 * dog.
	 */
	public void girlAnimation() {
		map.removeChild(girlSprite, true);
		if (canGirl()) {
			girlSprite = CCSprite.sprite("60001.png");
			CCSprite sp = buildsLayer.tileAt(CGPoint.ccp(29, 24));
			if (sp != null) {
				girlSprite.setPosition(sp.getPosition());
				map.addChild(girlSprite, 2147483646);
				CCIntervalAction action1 = CCMoveBy.action_4(1,
						CGPoint.ccp(40, 25));
				CCCallFunc callback1 = CCCallFunc.action(this, "topGirl");
				CCIntervalAction action2 = CCMoveBy.action_4(1,
						CGPoint.ccp(-40, -25));
				CCCallFunc callback2 = CCCallFunc.action(this, "backGirl");

				CCIntervalAction seq = CCSequence.actions(action1,
						callback1, action2, callback2);

				CCRepeatForever rep = CCRepeatForever.action(seq);
				girlSprite.runAction(rep);
			}
		}
	}

	public void backChe() {
		carText = CCTextureCache.sharedTextureCache().addImage(
				"chuzc.png");
		carSprite.setTexture(carText);
	}

	public void topChe() {
		carText = CCTextureCache.sharedTextureCache().addImage(
				"chuzc2.png");
		carSprite.setTexture(carText);
	}

	/**
	 * Same loop as the girl's, but the sprite is added at the default z-order.
	 */
	public void carAnimation() {
		map.removeChild(carSprite, true);
		if (canCar()) {
			carSprite = CCSprite.sprite("chuzc.png");
			CCSprite sp = buildsLayer.tileAt(CGPoint.ccp(24, 22));
			if (sp != null) {
				carSprite.setPosition(sp.getPosition());
				map.addChild(carSprite);
				CCIntervalAction action1 = CCMoveBy.action_4(1,
						CGPoint.ccp(40, 25));
				CCCallFunc callback1 = CCCallFunc.action(this, "topChe");
				CCIntervalAction action2 = CCMoveBy.action_4(1,
						CGPoint.ccp(-40, -25));
				CCCallFunc callback2 = CCCallFunc.action(this, "backChe");

				CCIntervalAction seq = CCSequence.actions(action1,
						callback1, action2, callback2);

				CCRepeatForever rep = CCRepeatForever.action(seq);
				carSprite.runAction(rep);
			}
		}
	}
	
	public void backCat() {
		catText1 = CCTextureCache.sharedTextureCache().addImage(
				"cat_30001.png");
		catSprite.setTexture(catText1);
	}

	public void topCat() {
		catText1 = CCTextureCache.sharedTextureCache().addImage(
				"cat_40001.png");
		catSprite.setTexture(catText1);
	}

	/**
	 * Same loop at half scale and maximum z-order, starting from tile (16,25).
	 */
	public void catAnimation() {
		map.removeChild(catSprite, true);
		if (canCat()) {
			catSprite = CCSprite.sprite("cat_30001.png");
			catSprite.setScale(0.5f);
			CCSprite sp = buildsLayer.tileAt(CGPoint.ccp(16, 25));
			if (sp != null) {
				catSprite.setPosition(sp.getPosition());
				map.addChild(catSprite, Integer.MAX_VALUE);
				CCIntervalAction action1 = CCMoveBy.action_4(1,
						CGPoint.ccp(40, 25));
				CCCallFunc callback1 = CCCallFunc.action(this, "topCat");
				CCIntervalAction action2 = CCMoveBy.action_4(1,
						CGPoint.ccp(-40, -25));
				CCCallFunc callback2 = CCCallFunc.action(this, "backCat");

				CCIntervalAction seq = CCSequence.actions(action1,
						callback1, action2, callback2);

				CCRepeatForever rep = CCRepeatForever.action(seq);
				catSprite.runAction(rep);
			}
		}
	}
	
	public void backDog() {
		dogText1 = CCTextureCache.sharedTextureCache().addImage(
				"dog10010.png");
		dogSprite.setTexture(dogText1);
	}

	public void topDog() {
		dogText1 = CCTextureCache.sharedTextureCache().addImage(
				"dog10001.png");
		dogSprite.setTexture(dogText1);
	}

	/**
	 * Unlike the other loops, backDog runs after the outward move and topDog after the return.
	 * Since the sprite starts on backDog's texture, it keeps that texture for the first leg.
	 */
	public void dogAnimation() {
		map.removeChild(dogSprite, true);
		if (canDog()) {
			dogSprite = CCSprite.sprite("dog10010.png");
			dogSprite.setScale(0.3f);
			CCSprite sp = buildsLayer.tileAt(CGPoint.ccp(37, 22));
			if (sp != null) {
				dogSprite.setPosition(sp.getPosition());

				map.addChild(dogSprite, Integer.MAX_VALUE);
				CCIntervalAction seq = CCSequence.actions(CCMoveBy
						.action_4(1, CGPoint.ccp(40, 25)), CCCallFunc
						.action(this, "backDog"), CCMoveBy.action_4(1,
						CGPoint.ccp(-40, -25)), CCCallFunc.action(this,
						"topDog"));
				CCRepeatForever rep = CCRepeatForever.action(seq);
				dogSprite.runAction(rep);
			}
		}
	}
	
	ArrayList<CGPoint> roads;
	CCTexture2D carText;
	private CCSprite carSprite;
	CCTexture2D catText1;
	private CCSprite catSprite;
	CCTexture2D dogText1;
	private CCSprite dogSprite;
	private CCSprite girlSprite;
	CCTexture2D girlText;
	
	/**
	 * Runs only in DEBUG builds. nextInt needs a positive bound, so roads must hold at least one
	 * point. The index ranges over 0..size-1.
	 */
	private void treasureOnRoad() {
		if (ReleaseConfig.DEBUG) {
			Random rand = new Random();
			int index = rand.nextInt(roads.size());
			CGPoint cp = roads.get(index);
			TreasureManager.getInstance().show(cp.x, cp.y);
		}
	}
	
	/**
	 * Static and guarded by null, so the TMX file is parsed once per process and reused by every
	 * later instance.
	 */
	public static void loadTmx() {
		if (map == null) {
			Log.v("Load", "map loading");
			map = CCTMXTiledMap.tiledMap("final2.tmx");
			Log.v("Load", "map loaded");
		}
	}
	
	InfoLayer info;

	CCColorLayer color;
	private CCMenuItemImage handItem;
	private CCMenu handMenu;

	
	/**
	 * One-shot: it unschedules itself, so the build animations are checked once, a second after
	 * entering.
	 */
	public void checkAni(float dt) {
		unschedule("checkAni");
		Builds.getInstance().checkAni();
	}
	
	/**
	 * Not unscheduled here, so it repeats every 3 seconds while the layer is scheduled.
	 */
	public void checkUpdate(float dt) {
		Builds.getInstance().checkUdpate();
	}
	
	/**
	 * Posts what = 1 to LeftMenuLayer's handler every 3 seconds.
	 */
	public void checkTask(float dt) {
		Message msg = new Message();
		msg.what = 1;
		LeftMenuLayer.handler.sendMessage(msg);
	}
	
	/**
	 * Posts what = 3 to EgActivity's handler every second.
	 */
	public void finish(float dt) {
		Message msg = new Message();
		msg.what = 3;
		EgActivity.myHandler.sendMessage(msg);
	}
	
	/**
	 * The move methods set pos to the next stop. Successive calls go centre → home (pos 1) → store
	 * (pos 2), and then do nothing.
	 */
	public void moveHand() {
		switch (pos) {
		case 0:
			moveToHome();
			break;
		case 1:
			moveToStore();
			break;
		default:
			break;
		}
	}
	
	public void onHand(Object sender) {
	}
	
	public void removeHand() {
		if (color != null) {
			removeChild(color, true);
		}
		if (handMenu != null) {
			removeChild(handMenu, true);
		}
	}
	
	/**
	 * Calls removeHand first so the shared menu is never added twice. It is placed at screen
	 * centre with z and tag 3.
	 */
	public void showHand(float x, float y) {
		removeHand();
		handMenu.setPosition(screenWidth/2, screenHeight/2);
		addChild(handMenu, touchLayer, touchLayer);
	}
	
	float mx;
	float my;
	float screenWidth;
	float screenHeight;
	CGSize winSize;
	
	/**
	 * The target is relative to the centred design area: (mx + x, my + y), reached in one second.
	 */
	private void move(float x, float y) {
		CCMoveTo action = CCMoveTo.action(1, CGPoint.ccp(mx + x, my + y));
		map.runAction(action);
	}
	
	/**
	 * The map's middle is shifted by design-area offsets. For example, a 100x100 map of 32-pixel
	 * tiles gives x = -1200 and y = -1500, so the target is (mx - 1200, my - 1450).
	 */
	private void moveToCenter() {
		CGSize ms = map.getMapSize();
		CGSize ts = map.getTileSize();
		float x = -ms.width*ts.width/2 + 400;
		float y = -ms.height*ts.height/2 + 100;
		pos = 0;
		move(x, 50 + y);
	}
	
	private void moveToHome() {
		pos = 1;
		move(-1440, -490);
	}
	
	private void moveToStore() {
		pos = 2;
		move(-1060, -760);
	}
	
	private void moveToBank() {
		pos = 1;
		move(-630, -690);
	}
	
	private void moveToHospital() {
		pos = 2;
		move(-1000, -870);
	}
	
	public String title() {
		return "Level 1";
	}
	
	private int pos = 0;

	/**
	 * Clears all touch delegates first; this layer registers itself again as the last step.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		User.getInstance().setOnAni(false);
		CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
		Preferences p = new Preferences(EgActivity.egactivity);
		if (p.getMusic()) {
			SoundEngine.sharedEngine().playSound(EgActivity.egactivity,
					R.raw.background, true);
		}
		remoeFriendTouchLayer();
		if (Util.isSelf()) {
			User.getInstance().reset(PublicGameDao.u_id);
		} else {
			User.getInstance().reset(PublicGameDao.friendid);
		}
		info = InfoLayer.getInstance();
		try {
			info.fresh();
		} catch (Exception e) {
		}
		// Scale from the screen to the 800x480 design size; for example, 1600x960 gives xs = ys =
		// 0.5.
		xs = 800.0f/screenWidth;
		ys = 480.0f/screenHeight;
		info.setScaleX(xs);
		info.setScaleY(ys);
		// Detaching before re-adding keeps the shared InfoLayer from being added twice on
		// re-entry.
		removeChild(info, false);
		addChild(info, interfaceLayer, interfaceLayer);
		CCNode node = getChildByTag(touchLayertag);
		if (node != null) {
			node.removeSelf();
		}
		if (Util.isSelf()) {
			TouchLayer tl = new TouchLayer();
			tl.setScaleX(xs);
			tl.setScaleY(ys);
			addChild(tl, touchLayer, touchLayertag);
			Builds.getInstance().startAnimation();
		} else {
			FriendLayer fl = new FriendLayer();
			fl.setScaleX(xs);
			fl.setScaleY(ys);
			addChild(fl, touchLayer, touchLayertag);
		}
		isMapScene = true;
		
		// Periodic checks, road setup and build animations run only when viewing your own city.
		if (Util.isSelf()) {
			schedule("checkAni", 1.0f);
			schedule("checkTask", 3.0f);
			schedule("finish", 1.0f);
			schedule("checkUpdate", 3.0f);
			schedule("initRoads", 1.0f);
		}
		
		if (PublicGameDao.newuser) {
			schedule("fishShow", 1.0f);
		}
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);  
	}

	private float distance = 0;
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint point = CGPoint.make(event.getX(), event.getY());
		touchPoint = CCDirector.sharedDirector().convertToGL(point);
		touchBeginTime = System.currentTimeMillis();
		// 261 = second pointer down: start pinch zoom
		if (event.getAction() == 261) {
			isScale = true;
		} else {
			isScale = false;
		}
		// touches is reset for every new gesture.
		touches = 0;
		Util.sendEevent(6, 1, 1, User.getInstance(), null);
		return true;
	}
	
	
	public void cleanDamage(float dt) {
		if (Util.isSelf())
			Builds.getInstance().clean();
	}
	
	public void removeAnimation() {
		map.removeChild(dogSprite, true);
		map.removeChild(carSprite, true);
		map.removeChild(catSprite, true);
		map.removeChild(girlSprite, true);
		Builds.getInstance().removeAnimation();
	}
	
	/**
	 * A drag also updates touchPoint, so the tile lookup uses the last accepted drag point. A tap
	 * on a missing tile returns false.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint point = CGPoint.make(event.getX(), event.getY());
		point = CCDirector.sharedDirector().convertToGL(point);
		long currentTime = System.currentTimeMillis();
		long newTime = currentTime - touchBeginTime;
		// a short tap opens the touch menu of the build under it
		if (newTime >= 0 && newTime < 200) {
			CGPoint tip = Util.tilePosFromLocation(touchPoint, map);
			if (tip == null) {
				return false;
			}
			Build  build = Builds.getInstance().getBuild(tip);
			if (build != null) {
				// Converts the touch into the map's frame. With an 800x480 window, the map at
				// (-800,-600) and a touch at (400,240), pt = (1200,840) - (400,240) = (800,600).
				CGPoint pt = CGPoint.ccpSub(touchPoint, map.getPosition());
				pt = CGPoint.ccpSub(pt, CGPoint.ccp(winSize.width/2, winSize.height/2));
				addFriendTouchLayer(build, pt);
			}
			isMove = false;
		}
		return true;
	}
	
	/**
	 * Scheduled 20 seconds after a popup opens. It unschedules itself only when a popup exists,
	 * and it is also called directly to clear the old popup.
	 */
	public void removeFriendTouch(float dt) {
		if (friendTouchLayer != null) {
			map.removeChild(friendTouchLayer, true);
			friendTouchLayer = null;
			unschedule("removeFriendTouch");
		}
	}
	
	/**
	 * Type -7 builds play the bird animation. Builds with a pending update show a confirm dialog
	 * instead. Any other build gets a popup at pt on top of the map, removed after 20 seconds.
	 */
	public void addFriendTouchLayer(Build build, CGPoint pt) {
		removeFriendTouch(1.0f);
		if (build.getType() == -7) {
			build.birdFly();
		} else if (build.isShowUpdate()) {
			build.removeUpdateImage();
			build.popConfirm(null);
		} else {
			friendTouchLayer = new FriendTouchLayer(build);
			friendTouchLayer.setPosition(pt);
			map.addChild(friendTouchLayer, Integer.MAX_VALUE);
			schedule("removeFriendTouch", 20.0f);
		}
	}
	
	/**
	 * Same as removeFriendTouch but leaves any schedule alone; onEnter calls it.
	 */
	public void remoeFriendTouchLayer() {
		if (friendTouchLayer != null) {
			map.removeChild(friendTouchLayer, true);
			friendTouchLayer = null;
		}
	}

	private void carAni() {
		CCSprite car = CCSprite.sprite("chuzc0.png");	
		CCSprite start = buildsLayer.tileAt(CGPoint.make(21, 21));
		car.setPosition(start.getPosition());
		addChild(car);
		
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return true;
	}
	
	
	/**
	 * The finger delta is doubled, so the map moves twice as far as the finger. A move is accepted
	 * only if the new position stays within x in [-2100,-400] and y in [-1000,-100]. For example,
	 * the map at (-1000,-500) with a finger move of (+30,-10) goes to (-940,-520). A rejected move
	 * sets isMove false and keeps touchPoint.
	 */
	private void singleTouch(CGPoint nowLocation) {
		
		if (touchPoint != null) {
			CGPoint diff = CGPoint.ccpSub(nowLocation, touchPoint);
			diff.x *= 2;
			diff.y *= 2;
			CCNode node = getChildByTag(0);
			CGPoint currentPos = node.getPosition();
			currentPos = CGPoint.ccpAdd(currentPos, diff);
			// only drag the map inside its bounds
			if (currentPos.x >= -2100 && currentPos.x <= -400 && 
					currentPos.y >= -1000 && currentPos.y <= -100) {
				CGPoint ori = node.getPosition();
				if (!ori.equals(nowLocation)) {
					node.setPosition(currentPos);
					touchPoint = nowLocation;
					isMove = true;
					return;
				}
			}
			isMove = false;
		}
	}
	
	private boolean isScale = false;
	private boolean isMove;
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (!isScale) {
			if (touchPoint == null) {
				return false;
			}
			CGPoint nowLocation = CGPoint.make(event.getX(), event.getY());
			nowLocation = CCDirector.sharedDirector().convertToGL(nowLocation);
			singleTouch(nowLocation);
		} else if (isScale) {
			// Compares the two latest historical samples of the primary pointer against
			// touchPoint. With fewer than two samples the event is ignored.
			int size = event.getHistorySize();
			if (size < 2) {
				return true;
			}
			float x2 = event.getHistoricalX(size - 1);
			float y2 = event.getHistoricalY(size - 1);
			CGPoint p1 = CGPoint.make(x2, y2);
			p1 = CCDirector.sharedDirector().convertToGL(p1);
			
			x2 = event.getHistoricalX(size - 2);
			y2 = event.getHistoricalY(size - 2);
			CGPoint p2 = CGPoint.make(x2, y2);
			p2 = CCDirector.sharedDirector().convertToGL(p2);
			
			CGPoint p3 = touchPoint;
			float dis1 = CGPoint.ccpDistance(p1, p3);
			float dis2 = CGPoint.ccpDistance(p2, p3);
			float scale = map.getScale();
			// zoom in while moving away from the first touch, out while moving closer
			if (dis1 > dis2) {
				// Steps are 0.02 and are applied only if they stay inside [0.5,1]. From 0.99 a
				// step to 1.01 is refused, so zoom can stop below 1.
				if (scale + 0.02 <= 1) {
					map.setScale(scale + 0.02f);
				}
			} else if (dis1 < dis2) {
				if (scale - 0.02 >= 0.5) {
					map.setScale(scale - 0.02f);
				}
			}
		}
		
		return true;
	}

	private int touches;
	FriendTouchLayer friendTouchLayer;
	/**
	 * Set in onEnter and shared statically.
	 */
	public static float xs;
	public static float ys;
	private NewbieGuideLayer newbie;
	FireWorksLayer fireWorks;

	/**
	 * Pauses music, detaches this layer, unregisters touches and lets the cache drop textures no
	 * longer in use.
	 */
	@Override
	public void onExit() {
		super.onExit();
		SoundEngine.sharedEngine().pauseSound();
		isMapScene = false;
		removeSelf();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
	}

	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		isMapScene = true;
		if (lastPoint != null) {
			CCNode node = getChildByTag(0);
			node.setPosition(lastPoint);
		}
	}
	


}
