/*
 * Static helpers for the cocos2d game screens and for the host activity. The two tile helpers
 * convert between map space and tile indices. The factories build sprites, centred labels and
 * progress timers at a given position. The scene helpers swap the director's running scene. The
 * rest work through the static EgActivity.egactivity and EgActivity.myHandler, so they rely on
 * those being set before they are called.
 */
package com.obdatro.englishcity.tools;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.friend.FriendActivity;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.ne.EnterLayer;
import com.obdatro.englishcity.task.TaskEvent;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class Util {

	/**
	 * Divides x by the tile width and measures y down from the map top. For a map 10 tiles high
	 * with 32-pixel tiles, y = 64 gives (320 − 64) / 32 = 8.
	 */
	public static CGPoint tileCoordToPosition(CGPoint tileCoord,
			CCTMXTiledMap map) {

		int x = Math.round(tileCoord.x / map.getTileSize().width);
		int y = Math.round((map.getMapSize().height * map.getTileSize().height - tileCoord.y)
				/ map.getTileSize().height);

		tileCoord = CGPoint.ccp(x, y);


		return tileCoord;
	}

	/**
	 * Removes the map offset and zoom and maps the point to isometric tile indices. For a 10×10 map
	 * with 64×32 tiles, relative point (320, 160) gives div (5, 5) and tile (5, 5).
	 */
	public static CGPoint tilePosFromLocation(CGPoint location,
			CCTMXTiledMap tilemap) {
		CGPoint pos = CGPoint.ccpSub(location, tilemap.getPosition());
		pos = CGPoint.make(pos.x / tilemap.getScale(), pos.y / tilemap.getScale());
		float halfMapWidth = 0.5f * tilemap.getMapSize().width;
		float mapHeight = tilemap.getMapSize().height;
		float tileWidth = tilemap.getTileSize().width;
		float tileHeight = tilemap.getTileSize().height;

		CGPoint tilePosDiv = CGPoint.make(pos.x / tileWidth, pos.y / tileHeight);
		float mapHeightDiff = mapHeight - tilePosDiv.y;
		// halfMapWidth is counted in tiles, so it shifts the index origin to the map's horizontal
		// centre.
		int posX = Math.round(tilePosDiv.x + mapHeightDiff - halfMapWidth);
		int posY = Math.round(mapHeightDiff - tilePosDiv.x + halfMapWidth);
		return CGPoint.make(posX, posY);
	}

	public static CCSprite createSprite(String res, float x, float y) {
		CCSprite sprite = null;
		// A null path gives a null sprite instead of an exception, so callers must check the
		// result.
		if (res != null) {
			CCTexture2D text = CCTextureCache.sharedTextureCache().addImage(
					res);
			sprite = CCSprite.sprite(text);
			sprite.setPosition(CGPoint.ccp(x, y));
		}
		return sprite;
	}

	public static CCLabel createLabel(String text, float width, float height,
			int font_size, float x, float y) {
		CCLabel label = CCLabel.makeLabel(text, CGSize.make(width, height),
				CCLabel.TextAlignment.CENTER, "Arial", font_size);
		label.setPosition(CGPoint.ccp(x, y));
		return label;
	}

	public static CCProgressTimer createProgressTimer(String res, float x,
			float y, int percent) {
		CCProgressTimer cpt = CCProgressTimer.progress(res);
		cpt.setPosition(x, y);
		cpt.setPercentage(0);
		cpt.setType(2);
		// The requested percent is applied after the type is set.
		cpt.setPercentage(percent);

		return cpt;
	}
	

	/**
	 * Wraps the layer in a new scene and replaces the running one, so the previous scene is not
	 * kept to return to.
	 */
	public static void runScene(CCLayer layer) {

		System.out.println("Util -> runScene()");
		CCScene sc = CCScene.node_2();
		sc.addChild(layer);
		CCDirector.sharedDirector().replaceScene(sc);

	}

	/**
	 * Always builds a new EnterLayer rather than restoring an earlier instance.
	 */
	public static void backScene() {

		System.out.println("Util -> backScene()");
		CCScene sc = CCScene.node_2();
		sc.addChild(new EnterLayer());
		CCDirector.sharedDirector().replaceScene(sc);
	}
	

	public static void initFriend() {
		Intent intent = new Intent(EgActivity.egactivity, FriendActivity.class);
		EgActivity.egactivity.startActivity(intent);
	}
	
	public static void promot(String value) {
		// A null value throws NullPointerException at toString before any toast is shown.
		Toast.makeText(EgActivity.egactivity.getApplicationContext(), value.toString(),
		Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Packs a TaskEvent with its trigger and target into a message with what = 2. The handler then
	 * processes it on its own thread, not inside this call.
	 */
	public static void sendEevent(int type, int count, int targetIndex,
			Object triger, Object target) {
		Message msg = new Message();
		TaskEvent event = new TaskEvent(type, count, targetIndex);
		msg.what = 2;
		msg.obj = event;
		event.target = target;
		event.triger = triger;
		
		EgActivity.myHandler.sendMessage(msg);
	}
	
	public static boolean isSelf() {
		// Returns true while the shared isFriend flag is false.
		return !PublicGameDao.isFriend;
	}
}
