/*
 * Represents one building on the city map as a cocos2d layer: it holds the building's data (tile,
 * image path, size, level, experience, type, entry flags), loads and shows its sprite, and reacts
 * when the building is tapped. init loads the image, and check swaps in a new image for a new
 * level, then setOpen greys out buildings the city grade has not unlocked. The upgrade path runs
 * showUpdate, then the marker tap, popConfirm, popConfirmUpdate, updateGrade, updateAni and
 * finally finishUpdate. The destroy calls go to a DestroyManager, and small decorative animations
 * hang off the same layer as child sprites.
 */
package com.obdatro.englishcity.data;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.englishcity.CityHallActivity;
import com.obdatro.englishcity.PageSwitchActivity;
import com.obdatro.englishcity.R;
import com.obdatro.englishcity.TestHelpActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.ItemDecoDao;
import com.obdatro.englishcity.dao.nativedao.TestHelpDao;
import com.obdatro.englishcity.examcenter.ExamTypeActivity;
import com.obdatro.englishcity.friend.FriendManager;
import com.obdatro.englishcity.internal.InternalScene;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.ne.FireWorksLayer;
import com.obdatro.englishcity.person.SelfLayer;
import com.obdatro.englishcity.state.StateManager;
import com.obdatro.englishcity.task.fish.FishManager;
import com.obdatro.englishcity.tools.Util;
import com.obdatro.englishcity.tools.Utilities;

import java.util.Random;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.CCFormatter;
import org.json.JSONObject;

public class Build extends CCLayer {
	/**
	 * Boxed so it can be left unset; getId unboxes it, so a value must first come from the full
	 * constructor, setId or parseConstractScript.
	 */
	private Integer id;
	private String name = "";
	/**
	 * Grid coordinates; getX, getY and getKey read it rounded, and both setCoor and setTile write
	 * it.
	 */
	private CGPoint tile; 
	private String path;
	private int width;
	private int height;
	private int level;
	private int exp;
	/**
	 * The building image, added at z -100 by update; setOpen tints it and isOpen reads that tint
	 * back.
	 */
	private CCSprite sprite;
	private String internalPath;
	private StateManager stateManagers;
	private int type;
	private CCMenuItemImage updateItemImage;
	private boolean canEnter;//是否可以进入
	private boolean canFriendEnter;//好友是否可进入
	private boolean showUpdate;
	/**
	 * Holds only the per-building texture of types other than -7, 30 and -9; those types share
	 * static textures in Builds instead.
	 */
	private CCTexture2D texture;
	private CCSprite fs;
	/**
	 * The destroy methods and showFriendDestroy all hand their work to this manager, which
	 * receives this building.
	 */
	private DestroyManager destroyManager = new DestroyManager(this);
	
	
	public int getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public CGPoint getCoor() {
		return tile;
	}

	public void setCoor(CGPoint tile) {
		this.tile = tile;
	}

	
	@Override
	public String toString() {
		return "Build [id=" + id + ", path=" + path + ", width=" + Integer.toString(width) + ", height=" + Integer.toString(height) + "]";
	}

	public Build() {
	}

	public void setXY(int x, int y) {
		this.tile = CGPoint.ccp(x, y);
	}

	/**
	 * Clears the old image so init can load a new one: it drops this building's own texture from
	 * the shared cache and detaches the sprite with cleanup, leaving the static shared textures in
	 * Builds in place.
	 */
	private void removeImage(){
		if(texture != null){
		    CCTextureCache.sharedTextureCache().removeTexture(texture);
		}
		if(sprite != null){
		    this.removeChild(sprite, true);
		}
	}
	/**
	 * Types -7, 30 and -9 load their texture once into a static field of Builds, and every later
	 * building of that type reuses it. Type -7 also gets mipmaps. All branches set alias (nearest)
	 * filtering.
	 */
	public void init() {
		if(this.getPath() != null){
		   removeImage();
		   if (getType() == -7) {
			   if (Builds.mTreeTexture == null) {
				   Builds.mTreeTexture = CCTextureCache.sharedTextureCache().addImage(this.getPath());
				   Builds.mTreeTexture.generateMipmap();
				   Builds.mTreeTexture.setAliasTexParameters();
			   }
			   this.sprite = CCSprite.sprite(Builds.mTreeTexture);
		   } else if(getType() == 30) {
			   if (Builds.mStreetParkTexture == null) {
				   Builds.mStreetParkTexture = CCTextureCache.sharedTextureCache().addImage(this.getPath());
				   Builds.mStreetParkTexture.setAliasTexParameters();
			   }
			   this.sprite = CCSprite.sprite(Builds.mStreetParkTexture);
		   } else if (getType() == -9) {
	          if (Builds.mBigParkTexture == null) {
	              Builds.mBigParkTexture = CCTextureCache.sharedTextureCache().addImage(this.getPath());
	              Builds.mBigParkTexture.setAliasTexParameters();
	          }
	          this.sprite = CCSprite.sprite(Builds.mBigParkTexture);
		   } else {
			   texture = CCTextureCache.sharedTextureCache().addImage(this.getPath());
			   texture.setAliasTexParameters();
			   this.sprite = CCSprite.sprite(texture);
		   }
		}
		// Each call makes a new StateManager, so a reload from check also starts a fresh one.
		stateManagers = new StateManager();
		// With a null path no sprite is loaded, and update then adds nothing.
		this.update();	
    }
	/**
	 * The arguments give height before width; backPath becomes internalPath. init runs last
	 * because it needs path and type already set.
	 */
	public Build(int id, int x, int y, String path, int height, int width, String backPath,int level,int exp,int type,boolean canEnter,boolean canFriendEnter) {
		this();
		this.id = id;
		this.tile = CGPoint.ccp(x, y);
		this.path = path;
		this.width = width;
		this.height = height;
		this.internalPath = backPath;
		this.level=level;
		this.exp=exp;
		this.type=type;
		this.canEnter = canEnter;
		this.canFriendEnter = canFriendEnter;
		init();
	}
	
	public void checkAni() {
		if (fs != null) {
			this.removeChild(fs, true);
		}		
	}

	
	
	/**
	 * Asks GradeManager for the image of the current type and level; for example, after an upgrade
	 * that returns a path different from the current one and present in assets, the building moves
	 * by that level's dx and dy and reloads. Otherwise only a log line is written. setOpen runs in
	 * both cases.
	 */
	public void check() {
		String levePath = GradeManager.getInstance().getPath(this.getType(), this.getLevel());
		if (levePath != null && !levePath.equals(this.path)) {
			if (Utilities.isAssetsFileExists(EgActivity.egactivity, levePath)) {
				Log.v("Build", "Update Type=" + this.getType() + ",Exp=" + this.getExp() + ",Level=" + this.getLevel() + ",path="+ levePath);
				this.path = levePath;
				float x = this.getPosition().x;
				float y = this.getPosition().y;
				x += GradeManager.getInstance().getDx(this.getType(), this.getLevel());
				y += GradeManager.getInstance().getDy(this.getType(), this.getLevel());
				// The shift is applied before init, so the new sprite is built at its final
				// position.
				this.setPosition(x,y);
				this.init();
		        // Re-shows any current destroy state, since init replaced the sprite.
		        this.showFriendDestroy();
			} else {
    			Log.v("Build", "not found: " + levePath);
			}
		} 
	  
	     this.setOpen();
	}
	
	/**
	 * id and type both come from the "type" key, and path is the "name" value plus ".png". A
	 * missing key throws, which is caught and printed, so fields read before it keep their new
	 * values and later ones stay as they were.
	 */
	public void parseConstractScript(JSONObject value) {
		try {
			id = value.getInt("type");
			width = value.getInt("width");
			height = value.getInt("height");
			path = value.getString("name") + ".png";
			internalPath = value.getString("in_image");
			// An empty internal path makes getInternalScene return no inner scene.
			if (internalPath.equals("no.png"))internalPath = "";
			type = value.getInt("type");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void addLabel() {
		// The label text is the part of the path before the first dot, for example "park.png"
		// gives "park".
		String[] name = this.path.split("\\.");
		if(name.length >= 1){
		    try{
			    // Removing the label of an earlier click before making the new one keeps repeated
			    // clicks from leaving a label on screen.
			    this.removeChild(textLabel, true);
			    textLabel = CCLabel.makeLabel(name[0],"DroidSans", 25);
			    // Placed at half the sprite width minus 100 on x and at 100 on y, in layer
			    // coordinates.
			    textLabel.setPosition(this.sprite.getContentSize().width / 2.0f - 100, 100);
			    this.addChild(textLabel);
		    }catch(Exception e){
		    	
		    }
			// removeLabel is scheduled with a 5 s interval and clears the label; errors while
			// building the label are swallowed and the schedule still runs.
			this.schedule("removeLabel", 5.0f);
		}
	}
	/**
	 * Rounded tile x plus width; for example, tile x 3.4 with width 2 gives 5.
	 */
	public int getCentX() {
		return getX() + width + 0;
	}
	public int getCentY() {
		return getY() + height + 0;
	}
	
	private CCLabel textLabel;
	/**
	 * Takes dt because the scheduler calls it.
	 */
	public void removeLabel(float dt) {
		try{
			this.removeChild(textLabel, true);
			textLabel = null;
		}catch(Exception e){
			
		}
	}
	
	private CCSprite aniSprite;
	/**
	 * Starts one bird at the layer origin at scale 0.1. Seven frames, 10001.png to 10007.png at
	 * 0.1 s each, play together with a 1.2 s move by a random offset of 0 to 300 on each axis,
	 * after which the sprite hides. The aniSprite field is overwritten on each call.
	 */
	private void onbird() {
		   CCTexture2D texturex = CCTextureCache.sharedTextureCache().addImage("10001.png");
		   this.aniSprite = CCSprite.sprite(texturex);
		   aniSprite.setScale(0.1f);
		   aniSprite.setPosition(0,0);
		   addChild(aniSprite);
	  	  CCAnimation animation = CCAnimation.animation("bird", 0.1f);
	  	  for(int i = 1; i<= 7; i++) {
			  	CCFormatter formatter = new CCFormatter();
				String aniFrameString = formatter.format("1000%d.png", i);
				animation.addFrame(aniFrameString);
		  }
	  	  CCIntervalAction action = CCAnimate.action(animation);
	  	  Random rand = new Random();
		  float x = (float)(rand.nextFloat() * 300);
		  float y = (float)(rand.nextFloat()  * 300);
		  CCIntervalAction act = CCSequence.actions(CCMoveBy.action_4(1.2f, CGPoint.make(x, y)),CCHide.action_2());		
		  CCIntervalAction act1 = CCSpawn.actions(action,act);
		  this.aniSprite.runAction(act1);
		  SoundEngine.sharedEngine().playEffect(EgActivity.egactivity, R.raw.bird_sound);
	  }
  /**
   * True when any of the decoration items 25, 26 or 27 is shown for the current user.
   */
  private boolean canFly() {
	  return ItemDecoDao.onShow(User.getInstance().getUid(), 25)
			  || ItemDecoDao.onShow(User.getInstance().getUid(), 26)
			  || ItemDecoDao.onShow(User.getInstance().getUid(), 27);
  }
  public void birdFly() {
	  if (canFly()) {
		   Random r = new Random();
		   // nextInt(3) gives 0 to 2, so one to three birds fly, each with its own sound.
		   int number = r.nextInt(3) + 1;
		   int i;
		   for(i = 0; i < number; i++) {
			   onbird();
		   }
		  } 
	  }
 
  CCSprite base ;
  private boolean canUpdate() {
	  // Always removes an existing upgrade marker first, so the caller can add it again only if
	  // the test still passes.
	  CCNode node = getChildByTag(0xfffffffe);
	  if (node != null) {
		  node.removeSelf();
	  } 
	  if (!PublicGameDao.isFriend) {
		  // The own city only: for example, at level 2 with 520 exp, where level 3 needs 500, this
		  // returns true.
		  int nextExp = GradeManager.getInstance().getExp(this.getType(), this.getLevel() + 1);
		  if (this.getExp() >= nextExp) {
			  return true;
		  }
	  }	
	  return false;  
  }
  
  /**
   * In the own city the marker is re-evaluated through canUpdate; while visiting it is only
   * removed.
   */
  public void showUpdate() {
	  if (Util.isSelf()) {
		  if (this.canUpdate())  {
	          this.showUpdateImage();
		  }
	  } else {
		 CCNode node = getChildByTag(0xfffffffe);
		  if (node != null) {
			  node.removeSelf();
		  } 
	  }
  }
  
  
	/**
	 * Dispatches on the building type: birds, sounds or labels for some decorations, an activity
	 * for the exam, city hall and default buildings, the self scene for -4, and nothing for 30 and
	 * 31.
	 */
	public void onClick() {
		String pro = "你的等级尚不能挑战此建筑，请继续努力";
	    Message msg = new Message();
	    msg.what = 4;
	    msg.obj = pro;
		  Intent intent = null;
		  switch(this.getType()) {
		  case -7:
              birdFly();
              break;
		  case -2:
			  SoundEngine.sharedEngine().playEffect(EgActivity.egactivity, R.raw.duck_sound);
			  addLabel();
              break;
	     case 10: //考试建筑
	    	 // The help screen is started instead of the exam types while TestHelpDao reports it
	    	 // as new.
	    	 if (TestHelpDao.isNew()) {
	    		 intent = new Intent(EgActivity.egactivity, TestHelpActivity.class);
	    		 intent.putExtra("back", 0);
	    		 EgActivity.egactivity.startActivity(intent);
	    	 } else {
	    		 intent = new Intent(EgActivity.egactivity, ExamTypeActivity.class);
	             EgActivity.egactivity.startActivity(intent);
	    	 }
	         break;
	      case -10:
	    	  addLabel();
	    	  break;
	    	  
	      case -9:
	    	  addLabel();
	    	  break;
	      case -8:
	    	  addLabel();
	    	  break;
	      case -3:
	    	  addLabel();
	    	  break;
	     case -1:
			   intent = new Intent(EgActivity.egactivity, CityHallActivity.class);
			   EgActivity.egactivity.startActivity(intent);
	            break;
	      case -4:
              this.replaceScene();
              break;
		  case 30:
	      case 31:
		   break;
		  default:
			  // Every type not listed opens the page switch screen with the type, level,
			  // background and a sound resource, after pausing sound and recording this id as the
			  // current building.
			  Log.e("Intent Activity", "buildid(type)=" + this.getType() + ",grade=" + this.getLevel());
			  SoundEngine.sharedEngine().pauseSound();
			  Builds.getInstance();
			Builds.mCurrentBuildID = this.getId();
  			 intent = new Intent();
			 intent.putExtra("buildid", this.getType());
			 intent.putExtra("grade", this.getLevel());
			 intent.putExtra("background", this.getInternalPath());
			 intent.putExtra("sound", R.raw.ambulance_sound);
	   		 intent.setClass(EgActivity.egactivity, PageSwitchActivity.class);
	   		 EgActivity.egactivity.startActivity(intent);
			 // While fishing is active, opening type 5 or 4 lets the fishing task advance.
			 if (this.getType() == 5 && FishManager.getInstance().onFish())
			 {
				 FishManager.getInstance().setCanNext(true);
			 }
			 else if (this.getType() == 4 && FishManager.getInstance().onFish())
			 {
				 FishManager.getInstance().setCanNext(true);
			 }

		   break;
		  }
	}
	public String getKey() {
		// For example, tile (3.4, 5.6) gives "3:6".
		return Integer.toString(this.getX()) + ":" + Integer.toString(this.getY());
	}

	public boolean isShowUpdate() {
		return showUpdate;
	}
	
	private CCMenu updateMenu;
	/**
	 * A new menu is built on each call, but it is added only when no child already holds the
	 * marker tag, so at most one marker is shown; tapping it calls popConfirm.
	 */
	private void showUpdateImage() {
		this.updateItemImage = CCMenuItemImage.item("build_update.png", "build_update.png", this, "popConfirm");
		this.updateMenu = CCMenu.menu(updateItemImage);
		updateMenu.setPosition(0,0);
		CCNode node = this.getChildByTag(0xfffffffe);
		if(node == null) {
			this.showUpdate = true;
	        this.addChild(updateMenu,1,0xfffffffe);
		}
	}
	
	/**
	 * Leaves the cocos2d menu callback by posting what=10 with this building as obj to
	 * EgActivity.myHandler.
	 */
	public void popConfirm(Object sender) {
		Message msg = new Message();
		msg.what = 10;
		msg.obj = this;
		EgActivity.myHandler.sendMessage(msg);
	}
	
	/**
	 * The parameter type is the payment kind, not the building type: 1 costs 2 cash, any other
	 * value 6000 coins.
	 */
	public void popConfirmUpdate(final int type) {
		LayoutInflater inflater = (LayoutInflater) EgActivity.egactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.update_pop_pay, null, true);  
		// The last argument makes the popup focusable, so it takes touches until dismissed.
		final PopupWindow popupWindow =new PopupWindow(rootView ,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		popupWindow.showAtLocation(EgActivity.egactivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.update();
		TextView pro = (TextView) rootView.findViewById(R.id.update_pay_prom);
		String proStr = "        " + "升级建筑将花费你";
		if (type == 1) {
			proStr = proStr + "2颗钻石";
		} else {
			proStr = proStr + "6000金币";
		}
		proStr = proStr +"，点击确定建筑物将进行升级，点击取消返回到地图界面。"; 
		pro.setText(proStr);
	    Button yes = (Button) rootView.findViewById(R.id.update_pay_yes_btn);
		Button no = (Button) rootView.findViewById(R.id.update_pay_no_btn);
		yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// Funds are checked when Yes is tapped, not when the popup opens; the price is
				// taken before updateGrade runs.
				if (canBuy(type)) {
					if (type == 1) {
						User.getInstance().changeCash(-2);
					} else {
					    User.getInstance().changeCoin(-6000);
					} 
					updateGrade();
				} else {
					popupBuyResult(type);
				}
			}
		});
		no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Posts what=4 with the text to EgActivity.myHandler, naming cash for kind 1 and coins
	 * otherwise.
	 */
	private void popupBuyResult(int type) {
		String result = "";
		if (type == 1) {
			result += "钻石数量";
		} else {
			result += "游戏币";
		}
		result += "不足，无法升级";
		result += "\n";
		result += "去努力吧";
        Message msg = new Message();
        msg.what = 4;
        msg.obj = result;
        EgActivity.myHandler.sendMessage(msg);			
	}
	
	/**
	 * Amounts equal to the price pass, for example exactly 6000 coins.
	 */
	private boolean canBuy(int type) {
		if (type == 1) {
			return User.getInstance().getCash() >= 2; 
		} else {
			return User.getInstance().getCoin() >= 6000;
		} 
	}
	
	/**
	 * The only shown place that clears the showUpdate flag, and only when a marker exists.
	 */
	public void removeUpdateImage() {
		CCNode node = this.getChildByTag(0xfffffffe);
		if(node != null) {
			this.showUpdate = false;
			node.removeSelf();
		}
	}
	/**
	 * Raises the level locally, then calls PublicGameDao.changeBuildGrade with the building type
	 * field. The image swap waits for finishUpdate, after the animation.
	 */
	public void updateGrade() {
        this.setLevel(this.getLevel() + 1);
        PublicGameDao.changeBuildGrade(type, 1);       
        this.removeUpdateImage();    
    	FireWorksLayer.getInstance().start();
    	this.updateAni();
	}
	
	private CCSprite updateSprite;
	/**
	 * Frames xulie0002.png to xulie0005.png play at 0.1 s each while the sprite moves in four 1 s
	 * steps. The steps sum to zero, so it ends where it started, and finishUpdate is called after
	 * about 4 s.
	 */
	private void updateAni() {
		CCTexture2D texturex = CCTextureCache.sharedTextureCache().addImage("xulie0002.png");
		updateSprite = CCSprite.sprite(texturex);
        updateSprite.setPosition(this.sprite.getContentSize().width / 2.0f - 100, 20);
  		this.addChild(updateSprite);
		CCAnimation ani = CCAnimation.animation("update_build", 0.1f);
		  for(int i = 2; i<= 5; i++) {
			  	CCFormatter formatter = new CCFormatter();
				String aniFrameString = formatter.format("xulie00%02d.png", i);
				ani.addFrame(aniFrameString);
		  }
		CCIntervalAction action = CCAnimate.action(ani);
		CCIntervalAction seq = CCSequence.actions(
				CCMoveBy.action_4(1f, CGPoint.make(-50, +50)),
				CCMoveBy.action_4(1f, CGPoint.make(-50, -50)),
				CCMoveBy.action_4(1f, CGPoint.make(+50, -50)),
				CCMoveBy.action_4(1f, CGPoint.make(+50, +50)),
				CCCallFunc.action(this, "finishUpdate"));
		CCIntervalAction xx = CCSpawn.actions(seq, action);
		updateSprite.runAction(xx);
	}
	
	/**
	 * Runs once the four 1 s moves of updateAni end. check swaps the image where the new level has
	 * another one, and keeps the old sprite otherwise, before showUpdate and checkOpen re-evaluate it.
	 */
	public void finishUpdate() {
		this.removeChild(updateSprite, true);
		Log.v("Build", "finishUpdate");
		this.check();
		this.showUpdate();
		Builds.getInstance().checkOpen();
	}
	
	CCSprite bossSprite;
	/**
	 * Any earlier boss sprite is removed first, so repeated calls keep one walker.
	 */
	private void bossWalk() {
		removeChild(bossSprite, true);
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("301.png");
		bossSprite = CCSprite.sprite(texture);
		bossSprite.setPosition(40, -60);
		bossSprite.setScale(0.8f);
		addChild(bossSprite);	
     	CCAnimation animation = CCAnimation.animation("boss_right", 0.3f);
     	for(int i = 1; i<= 36; i++) {
	  			CCFormatter formatter = new CCFormatter();
	  			String aniFrameString = formatter.format("3%02d.png", i);
	  			animation.addFrame(aniFrameString);
     	}
     	// 36 frames (301.png to 336.png) at 0.3 s make 10.8 s, while the out-and-back move takes
     	// 10 s. The spawn lasts the longer 10.8 s, so each loop ends with a 0.8 s pause at the
     	// start point.
     	CCIntervalAction action = CCAnimate.action(animation);
     	
     	CCIntervalAction seq = CCSequence.actions(
    			 CCMoveBy.action_4(5,CGPoint.make(80, 30)),
    			 CCMoveBy.action_4(5, CGPoint.make(-80, -30)));
        CCIntervalAction act = CCSpawn.actions(action, seq);
		
		CCRepeatForever rep1 = CCRepeatForever.action(act);
	   	bossSprite.runAction(rep1); 
	}
	private CCSprite duck2;
	/**
	 * Two ducks start 40 apart and move 40 toward each other over 5 s, so they swap places. Each
	 * is then hidden and snapped back to its start, and the loop repeats forever.
	 */
	private void duckAni() {
		   CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("30001.png");
		   aniSprite = CCSprite.sprite(texture);
           aniSprite.setPosition(-60,-15);
           aniSprite.setScale(2);
           addChild(aniSprite);
           CCIntervalAction ac = CCSequence.actions(CCShow.action_2(),
                   CCMoveBy.action_4(5, CGPoint.make(40, 0)), CCHide.action(1), CCMoveTo.action(0,
                           CGPoint.make(-60,-15)));
           CCRepeatForever rep = CCRepeatForever.action(ac);
           if ( aniSprite != null) {
               aniSprite.runAction(rep);
           }
           CCTexture2D texture1 = CCTextureCache.sharedTextureCache().addImage("30002.png");
           duck2 = CCSprite.sprite(texture1);
           duck2.setPosition(-20,-15);
           duck2.setScale(2);
           addChild(duck2);
           CCIntervalAction ac2 = CCSequence.actions(CCShow.action_2(),
                   CCMoveBy.action_4(5, CGPoint.make(-40, 0)), CCHide.action(1), CCMoveTo.action(0,
                           CGPoint.make(-20,-15)));
           CCRepeatForever rp = CCRepeatForever.action(ac2);
           if (duck2 != null) {
        	   duck2.runAction(rp);
           }
	}
	
		  
	private boolean canDestroy() {
		return destroyManager.canDestroy();
	}
	  
	/**
	 * The state codes are 1 ice, 2 quake, 3 flash and 4 tornado; nothing happens unless the
	 * manager allows destruction.
	 */
	private void destroy(int state) {
		  if (canDestroy()) {
			  destroyManager.destroy(state);			  
		  }
    } 
	  
	public void tornadoDestroy() {
		   destroy(4);
	}
	  
	public void flashDestroy() {
		   destroy(3);
	}
	  
	public void iceDestroy() {
		   destroy(1);
	}
	public void quakeDestroy() {
		   destroy(2);
	}
	  
	public void showFriendDestroy() {
		destroyManager.showCurrentDestroy();
	}
	
	public void removeDestroyShow() {
		if (base != null) {
			this.removeChild(base, true);
			base = null;
		}
	}
	/**
	 * Keeps base so removeDestroyShow can detach it later; a second call before that replaces only
	 * the reference.
	 */
	public void show(CCSprite base, CCAction act) {
		this.base = base;
		this.addChild(base);
		base.runAction(act);
	}
	
	private void cenimalAni() {
		
	}
	
	private CCSprite aniLight;
    /**
     * The light is a child of the vehicle sprite, tinting red then blue every 0.3 s forever, so it
     * moves and is removed along with it.
     */
    private void embulance() {
		aniSprite = CCSprite.sprite("50001.png");
		aniSprite.setPosition(20,-90);
		aniLight = CCSprite.sprite("40000.png");
		aniLight.setPosition(41,78);
		CCSequence action = CCSequence.actions(CCTintTo.action(0.3f, ccColor3B.ccc3(255,0,0)),CCTintTo.action(0.3f, ccColor3B.ccc3(0,0,255)));
        CCRepeatForever rep = CCRepeatForever.action(action);
        aniLight.runAction(rep);
        aniSprite.addChild(aniLight);
		this.addChild(aniSprite);
	}
	
    /**
     * Removes whatever the animation fields currently reference, so initAnimate can rebuild
     * without stacking.
     */
    public void removeAnimation() {
        this.removeChild(aniSprite, true);
        this.removeChild(duck2, true);
        this.removeChild(bossSprite, true);
    }
	/**
	 * Type 4 gets an ambulance, type 2 a boss and type -2 ducks, once for each matching decoration
	 * item on show; other types get no animation.
	 */
	public void initAnimate() {
		this.removeAnimation();
	    switch(type) {
	    case 4:
	      if (ItemDecoDao.onShow(User.getInstance().getUid(), 43)) {
	    	  embulance();
	      }
	      if (ItemDecoDao.onShow(User.getInstance().getUid(), 44)) {
	    	  embulance();
	      }
	      if (ItemDecoDao.onShow(User.getInstance().getUid(), 45)) {
	    	  embulance();
	      }
	   	   break;
	   case 2:
		      if (ItemDecoDao.onShow(User.getInstance().getUid(), 47)) {
		    	  bossWalk();
		      }
		      if (ItemDecoDao.onShow(User.getInstance().getUid(), 48)) {
		    	  bossWalk();
		      }
		      if (ItemDecoDao.onShow(User.getInstance().getUid(), 46)) {
		    	  bossWalk();
		      }
		   	break;
	   case -2:
		      if (ItemDecoDao.onShow(User.getInstance().getUid(), 37)) {
		    	  duckAni();
		      }
		      if (ItemDecoDao.onShow(User.getInstance().getUid(), 38)) {
		    	  duckAni();
		      }
		      if (ItemDecoDao.onShow(User.getInstance().getUid(), 39)) {
		    	  duckAni();
		      }
		   	  break;
		   
	   }
	}
	
	private void update() {
		if(sprite != null){
		   // At z -100 the image stays behind labels, markers and animations added at the default
		   // z or at 1.
		   this.addChild(sprite, -100);
		}
	}

	public int getX() {
		// Math.round rounds halves up, so 2.5 gives 3; a null tile gives 0.
		return tile!=null ? Math.round(tile.x) : 0;
	}
	
	public int getY() {
		return tile!=null ? Math.round(tile.y) : 0;
	}
	
	public CGPoint getTile() {
		return tile;
	}

	public void setTile(CGPoint tile) {
		this.tile = tile;
	}


	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setSprite(CCSprite sprite) {
		this.sprite = sprite;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public StateManager getStateManager() {
		return stateManagers;
	}

	public String getInternalPath() {
		return internalPath;
	}

	public void setInternalPath(String internalPath) {
		this.internalPath = internalPath;
	}

	/**
	 * Wraps the building's inner layer in a new scene; when getInternalScene returns null the
	 * current scene stays.
	 */
	public void replaceScene(){  
		System.out.println("Build -> replaceScene");
	   CCScene sc = CCScene.node_2();  
	   CCLayer layer = this.getInternalScene();	
	   if (layer != null) {
		   sc.addChild( layer);  
		   CCDirector.sharedDirector().replaceScene(sc); 
	   }
	 }
	 
	/**
	 * Type 10 has no inner layer, and -7 only releases birds and returns null. Type -4 gets a
	 * SelfLayer; any other type with a non-empty internal path gets an InternalScene keyed by its
	 * id as text.
	 */
	public CCLayer getInternalScene() {
		CCLayer layer = null;
		if (getType() == 10) {  
		    layer = null;
		  } else if (getType() == -7) {
			  birdFly();
		  } else if (getType() == -4) {
		      layer = new SelfLayer();
		  } else if(!this.getInternalPath().equals("")) {
		      layer = new InternalScene("" + this.getId(),this.getInternalPath());
		  }
		return layer;
	}
	public int getType() { 
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public CCSprite getSprite() { return sprite; }   
	private int state;

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
	public boolean isCanEnter() {
		return canEnter;
	}
	public void setCanEnter(boolean canEnter) {
		this.canEnter = canEnter;
	}
	public boolean isCanFriendEnter() {
		return canFriendEnter;
	}
	public void setCanFriendEnter(boolean canFriendEnter) {
		this.canFriendEnter = canFriendEnter;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	// Greys out buildings that the current city grade has not unlocked yet
	public void setOpen() {
		// While visiting, the friend's city grade is used if FriendManager knows the friend;
		// otherwise the own grade stays.
		int level = PublicGameDao.cityGrade;
		if (!Util.isSelf()) {
			if (FriendManager.getInstance().getFriend(PublicGameDao.friendid) != null) {
				level = FriendManager.getInstance().getFriend(PublicGameDao.friendid).cityGrade;
							
			}
		}
		// Types up to 7, 10, 15, 30 and 31, or a negative grade, keep their current tint; the
		// method needs a sprite, so path must have been set.
		if (this.getType() <= 7 || this.getType() == 10 || this.getType() == 15 || this.getType() == 31|| this.getType() == 30|| level < 0) return;
	    // Greys first, then whitens each group whose grade has been reached: 8, 9 and 11 at 10; 12
	    // to 14 at 15; 16 to 18 at 20; 21 to 23 at 25; 24, 28 and 29 at 30; 32 to 34 at 35. For
	    // example, at grade 22 type 17 is white and type 21 grey; other types such as 19 stay grey
	    // at any grade.
	    sprite.setColor(ccColor3B.ccc3(102,102,102));
	    if (level >= 10) {
	    	if (this.getType() == 8 
	    			|| this.getType() == 9 
	    			|| this.getType() == 11) {
	    		sprite.setColor(ccColor3B.ccWHITE);
	    	}
	        if (level >= 15) {
       		  if (this.getType() == 12 
       				  || this.getType() == 13 
       				  || this.getType() == 14) {
       			sprite.setColor(ccColor3B.ccWHITE);
       		  }
	    		if (level >= 20) {
	    			if (this.getType() == 16 
	    					|| this.getType() == 17 
	    					|| this.getType() == 18) {
	    				sprite.setColor(ccColor3B.ccWHITE);
	    			}
	    			if (level >= 25) {
	    				if (this.getType() == 21 
	    						|| this.getType() == 22 
	    						|| this.getType() == 23) {
	    					sprite.setColor(ccColor3B.ccWHITE);
	    				}
	    				if (level >= 30) {
	    					if (this.getType() == 24 
	    							|| this.getType() == 28 
	    							|| this.getType() == 29) {
	    						sprite.setColor(ccColor3B.ccWHITE);
	    					}
	    					if (level >= 35) {
	    						if (this.getType() == 32 
	    								|| this.getType() == 33 
	    								|| this.getType() == 34) {
	    							sprite.setColor(ccColor3B.ccWHITE);
	    						}
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
	}
	
	public boolean isOpen() {
		// Reads the unlock state back from the tint; a sprite that setOpen left untouched keeps
		// cocos2d's default white and counts as open.
		return sprite.getColor().b == ccColor3B.ccWHITE.b
		 && sprite.getColor().g == ccColor3B.ccWHITE.g
		 && sprite.getColor().r == ccColor3B.ccWHITE.r;
	}

}
