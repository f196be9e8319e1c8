/*
 * Builds the home-screen overlay of avatar, buttons and resource bars, and turns touches on it
 * into navigation. The constructor picks one of two layouts from Util.isSelf(). In one's own city
 * it adds settings, learning, shop and message buttons plus coin, level and stamina widgets, laid
 * out leftward from the learning button. Otherwise it adds only a back-home arrow. The friends
 * button and avatar are added in both cases. onEnter registers the layer as a touch delegate, and
 * ccTouchesBegan hit-tests whichever buttons exist, so fields left null by the other layout are
 * skipped.
 */
package com.obdatro.englishcity.ne;

import android.content.Intent;
import android.view.MotionEvent;

import com.obdatro.englishcity.MyMessageActivity;
import com.obdatro.englishcity.ShopActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.data.Builds;
import com.obdatro.englishcity.data.Button;
import com.obdatro.englishcity.data.Head;
import com.obdatro.englishcity.data.ImageLabel;
import com.obdatro.englishcity.data.Progresser;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.learn.LearnScene;
import com.obdatro.englishcity.msg.MessageManager;
import com.obdatro.englishcity.tools.Util;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 用于显示主页界面上的个、头人信息和添加一些功能按钮。 概要介绍该类用途、关键算法、主要外部接口：能够显示头像和昵称，等级，user拥有的其他资源：添加一些流程界面的功能按钮。
 */
public class Face extends CCLayer {
	public static final String LOG_TAG = Face.class.getSimpleName();
	public static final int kTagTileMap = 1;

	private CCMenuItem msgItem;
	private CCMenu menu;
	private Head head;
	private Button shezhiBtn;
	private Button haoyouBtn;
	private Button goumaiBtn;
	private Button xuexiBtn;
	private Button xiaoxiBtn;
	private Button backHomeBtn;

	private Progresser tiliPrg;
	private Progresser levelPrg;
	private ImageLabel coinLabel;
	private float topHeight = 0;

	public Face() {
		// ask director the the window size
		this.setIsTouchEnabled(true);
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// Every top-row item shares this y.
		topHeight = winSize.height - 62;
		// Bottom-row y shared by the settings, shop and friends buttons.
		float y = 70;

		int interval = 10;

		if (Util.isSelf()) {
			// 设置
			shezhiBtn = new Button("shezhi.png", 66, 70, null, null);
			addChild(shezhiBtn.getSprite());
			// 学习
			xuexiBtn = new Button("xuexiguanli.png", winSize.width - 66,
					topHeight, this, null);
			addChild(xuexiBtn.getSprite());
			goumaiBtn = new Button("goumai.png", winSize.width - 160, 70,
					this, "openShop");
			addChild(goumaiBtn.getSprite());

			// Each top-row widget is placed relative to the one on its right. With an 800-wide
			// window and positions as passed in, the learning button is at 734, messages at 734 -
			// 82 = 652 and the coin label at 652 - 10 - 120 = 522.
			float x = xuexiBtn.getPosition().x - 82;
			xiaoxiBtn = new Button("xiaoxi.png", x, topHeight, this,
					"openMsg");

			addChild(xiaoxiBtn.getSprite());
			MessageManager.getInstance().update();

			MessageManager.getInstance().getUnreadSize();

			// 金币数
			float z = xiaoxiBtn.getPosition().x - interval - 120;
			coinLabel = new ImageLabel("coin.png", z, topHeight, User
					.getInstance().getCoin());
			coinLabel.onAddChild(this);

			// 威望
			z = coinLabel.getX() - interval - 80;
			levelPrg = new Progresser("weiwang.png", "weiwangjingdu.png", z,
					topHeight, 50);
			levelPrg.onAddChild(this);

			// 体力
			float t = levelPrg.getPosition().x - interval - 120;
			tiliPrg = new Progresser("tili.png", "tilijingdu.png", t,
					topHeight, 50);
			tiliPrg.onAddChild(this);

		} else {

			// Visiting layout: a single arrow at the fixed x 450 on the top row.
			backHomeBtn = new Button("right_arrow.png", 450, topHeight, this,
					"backHome");
			addChild(backHomeBtn.getSprite());
		}

		// Added in both layouts, at the bottom-right corner.
		haoyouBtn = new Button("haoyou.png", winSize.width - 66, y, null,
				null);
		addChild(haoyouBtn.getSprite());

		// 头像
		String headPath = "touxiang.png"; // 默认头像
		int picid = User.getInstance().getPicId();
		if (picid == 1) {
			headPath = "touxiang.png";
		}
		head = new Head("wanjia.png", 60, topHeight, User.getInstance()
				.getName(), "12", headPath);
		head.onAdd(this);
	}
	
	

	// 标题
	public String title() {
		return "Level 2";
	}

	public void onEnter() {
		super.onEnter();
		// Removing before adding keeps repeated onEnter calls from registering the layer twice.
		// The priority near Integer.MIN_VALUE puts it ahead of ordinary delegates, since cocos2d
		// dispatches lower values first.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCTouchDispatcher.sharedDispatcher().addDelegate(this,
				-2147483647);
	}

	/**
	 * Only ccTouchesBegan acts; the other touch callbacks do nothing beyond their return values.
	 */
	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return true;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	/**
	 * Android y grows downward, so y is flipped against the screen height before each hit test. Every
	 * non-null button is tested in turn, and the method always returns true.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		Intent intent = null;
		CGPoint cg = CGPoint.ccp(event.getX(),
				CCDirector.sharedDirector().winSize().height - event.getY());

		// 消息
		if (xiaoxiBtn != null) {
			if (xiaoxiBtn.onTouch(cg.x, cg.y)) {
				// EgActivity.egactivity is the Context for every launched activity, so it must
				// refer to a live activity before any button is tapped.
				intent = new Intent(EgActivity.egactivity,
						MyMessageActivity.class);
				EgActivity.egactivity.startActivity(intent);
			}
		}

		// 设置
		if (shezhiBtn != null) {
			shezhiBtn.onTouch(cg.x, cg.y);
		}

		// 学习
		if (xuexiBtn != null) {
			if (xuexiBtn.onTouch(cg.x, cg.y)) {
				Util.runScene(new LearnScene());
			}
		}

		// 好友
		if (haoyouBtn != null) {
			if (haoyouBtn.onTouch(cg.x, cg.y)) {
				Util.initFriend();
			}
		}
		
		if (goumaiBtn != null) {
			if (goumaiBtn.onTouch(cg.x, cg.y)) {
				intent = new Intent(EgActivity.egactivity,
						ShopActivity.class);
				EgActivity.egactivity.startActivity(intent);
			}
		}

		if (backHomeBtn != null) {
			if (backHomeBtn.onTouch(cg.x, cg.y)) {
				// Clears the visiting flag and reloads building data before EgActivity is started
				// again.
				PublicGameDao.isFriend = false;
				intent = new Intent(EgActivity.egactivity, EgActivity.class);
				Builds.getInstance().update();
				EgActivity.egactivity.startActivity(intent);
			}
		}
		return true;
	}

	public void backHome() {
	}

	public void openMsg() {
	}

	public void openShop() {
	}

}
