/*
 * Holds the city map's buildings as a lazily created singleton: an 84×84 byte grid recording which
 * building id covers each tile, plus a map from id to Build. Construction fills the grid from the
 * static buildsdata table, or, when viewing a friend's city, swaps each entry for the friend's
 * version of that building. update(map, layer) then places every building sprite on the tiled map
 * at its anchor tile plus a per-type pixel offset, and getBuild turns a tile coordinate back into
 * the building standing there. The other methods walk all buildings to drive animation, upgrade,
 * destroy and open states.
 */
package com.obdatro.englishcity.data;

import android.util.Log;

import com.obdatro.englishcity.AppActivity;
import com.obdatro.englishcity.PageSwitchActivity;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.ne.TMXOrtho;
import com.obdatro.englishcity.task.ScriptReader;
import com.obdatro.englishcity.tools.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2d.layers.CCTMXLayer;
import org.cocos2d.layers.CCTMXTiledMap;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.json.JSONObject;

/**
 * 
 * <p>Project : englishcity</p>
 * <p>Description:builds</p>
 */
public class Builds {
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Builds _inst;
    
    /**
     * cols and rows size the tile grid; both are 84, so the grid is square.
     */
    public static final int cols = 84;
    public static final int rows = 84;
    
    public static CCTexture2D mTreeTexture = null;
    public static CCTexture2D mStreetParkTexture = null;
    public static CCTexture2D mBigParkTexture = null;
    
    /**
     * 当前建筑物ID
     */
    public static int mCurrentBuildID = -1;
    
    /**
     * 已建建筑物数据：名称、背景图、大小、坐标、类型、可否进入、好友可否进入
     */
    public static BuildPrm[] buildsdata = {
    		new BuildPrm("0","",new int[]{0,0},new int[]{0,0},0,false,false),
			new BuildPrm("out_park","",new int[]{9,11},new int[]{4,7},18, true ,true),
			new BuildPrm("art","art.png",new int[]{7,4},new int[]{13,5},23,  true,true),
			new BuildPrm("business_center","business_center.png",new int[]{6,4},new int[]{18,6},32, true ,true),
			new BuildPrm("street_park","street_park.png",new int[]{3,4},new int[]{25,6},30, false ,false),
			new BuildPrm("air_port","air_port.png",new int[]{12,9},new int[]{29,6},24,  true,true),
			new BuildPrm("hospital","hospital.png",new int[]{4,4},new int[]{8,10},4, true ,true),
			new BuildPrm("tree","tree.png",new int[]{2,2},new int[]{13,10},-7,  false,false),
			new BuildPrm("tree","tree.png",new int[]{2,2},new int[]{15,10},-7,  false,false),
			new BuildPrm("rooms","rooms.png",new int[]{2,4},new int[]{17,11},-3,false ,false),
			new BuildPrm("park","park.png",new int[]{2,4},new int[]{19,11},-2,false ,false),
			new BuildPrm("hotel","hotel.png",new int[]{4,4},new int[]{25,11},9, true ,true),
			new BuildPrm("help_center","help_center.png",new int[]{4,4},new int[]{30,11},15,  true,true),
			new BuildPrm("working_building","working_building.png",new int[]{4,4},new int[]{8,16},14,  true,true),
			new BuildPrm("store","store.png",new int[]{3,4},new int[]{13,14},2, true ,true),
			new BuildPrm("zara","inter_zara.png",new int[]{3,4},new int[]{13,18},3, true ,true),
			new BuildPrm("test_center","",new int[]{4,7},new int[]{17,16},10, true ,false),
			new BuildPrm("long_park","long_park.png",new int[]{3,14},new int[]{22,16},31, false ,false),
			new BuildPrm("home","home.png",new int[]{4,4},new int[]{26,16},-4,  true,false),
			new BuildPrm("street_park","street_park.png",new int[]{3,4},new int[]{30,16},30,false ,false),
			new BuildPrm("city_hall","",new int[]{4,4},new int[]{34,16},-1, true ,false),
			new BuildPrm("tenis","tenis.png",new int[]{4,6},new int[]{38,16},22, true ,true),
			new BuildPrm("meeting","meeting.png",new int[]{4,10},new int[]{3,18},17, true ,true),
			new BuildPrm("bank","bank.png",new int[]{4,4},new int[]{8,21},5,  true,true),
			new BuildPrm("hair_cut","hair_cut.png",new int[]{3,4},new int[]{13,22},28, true ,true),
			new BuildPrm("coffie","inter_cenimal.png",new int[]{4,3},new int[]{17,22},13, true ,true),
			new BuildPrm("game_hall","game_hall.png",new int[]{4,4},new int[]{25,21},-8, false ,false),
			new BuildPrm("school","school.png",new int[]{4,4},new int[]{30,21},1, true ,true),
			new BuildPrm("tree","tree.png",new int[]{2,2},new int[]{35,20},-7, false ,false),
			new BuildPrm("tree","tree.png",new int[]{2,2},new int[]{35,22},-7,false ,false),
			new BuildPrm("chat_place","chat_place.png",new int[]{4,4},new int[]{38,23},16, true ,true),
			new BuildPrm("rooms","rooms.png",new int[]{2,4},new int[]{5,28},-3,  false,false),
			new BuildPrm("big_park","big_park.png",new int[]{4,4},new int[]{8,26},-9, false ,false),
			new BuildPrm("cenima","inter_cenimal.png",new int[]{4,4},new int[]{13,26},6,  true,true),
			new BuildPrm("street_park","",new int[]{3,4},new int[]{18,26},30, false ,false),
			new BuildPrm("ret","restrant.png",new int[]{4,4},new int[]{20,26},7,  true,true),
			new BuildPrm("travel","travel.png",new int[]{4,4},new int[]{25,26},12,  true,true),
			new BuildPrm("beer_bar","beer_bar.png",new int[]{2,4},new int[]{30,26},11,  true,true),
			new BuildPrm("gym","gym.png",new int[]{4,4},new int[]{33,26},34, true ,true),
			new BuildPrm("tree","",new int[]{2,2},new int[]{5,32},-7, false ,false),
			new BuildPrm("play_center","play_center.png",new int[]{6,3},new int[]{15,31},33, true ,true),
			new BuildPrm("3c","3c.png",new int[]{6,3},new int[]{20,31},29, true ,true),
			new BuildPrm("net_bar","net_bar.png",new int[]{4,4},new int[]{27,31},21,  true,true),
			new BuildPrm("bus_station","bus_station.png",new int[]{4,4},new int[]{32,31},8, true ,true),
			new BuildPrm("big_park","",new int[]{4,4},new int[]{38,28},-9,  false,false)
			};

    /**
     * 地图
     */
    private byte[][] tiles = new byte[rows][cols];
    /**
     * Keyed by building id, the same id written into tiles, so a tile's byte leads straight to its
     * Build; putting an existing id replaces the entry.
     */
    private Map<Integer, Build> builds = new HashMap<Integer, Build>();
    
    /**
     * 初始经验值
     */
    public static int INIT_SKILL = 10;
    
    /**
     * initTiles must run before init, because init calls put, which writes into tiles.
     */
    private Builds() {
        initTiles();
        init();
    }
    
    /**
     * 获取建筑物的实例
     * @return
     */
    public static Builds getInstance(){
        // Builds the instance on first use, which also runs init, so the Util.isSelf() state at
        // that moment decides how the first set of buildings is loaded.
        if (_inst == null)
            _inst = new Builds();
        return _inst;
    }
    
    /**
     * Sets every cell to 0. Ids from buildsdata start at 1, so a 0 cell has no building unless
     * some Build with id 0 is put.
     */
    private void initTiles() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                tiles[i][j] = 0;
            }
        }
    }
    
    /**
     * Stamps the building's id onto the tiles it covers and registers it in builds. x runs over
     * the width and y over the height; the grid is indexed [x][y]. A later put overwrites any
     * cells an earlier building already marked.
     */
    private void put(Build build) {
        // Type 24 gets an L-shaped footprint rather than a full rectangle.
        if(build.getType() == 24){
        	for (int i = build.getX(); i < build.getX() + build.getWidth(); i++) {
                for (int j = build.getY(); j < build.getY() + build.getHeight(); j++) {
                    // Cells outside the 84×84 grid are skipped, so a building hanging off the edge
                    // is recorded only where it lies on the map.
                    if (i < 0 || i >= rows || j < 0 || j >= cols)
                        continue;
                    // Marks the first four rows (y < Y+4), then only the last three columns below
                    // row Y+4. With X=29 and width 12, columns 38–40 qualify because i > 37; row
                    // Y+4 itself falls in neither part.
                    if( i>(build.getX() + build.getWidth() -4) && j>(build.getY()+4) ||
                    		j<build.getY() + 4)
                    	tiles[i][j] = (byte) build.getId();
                }
            }
        }
        else if(build.getType() == 18){
        	for (int i = build.getX(); i < build.getX() + build.getWidth(); i++) {
                for (int j = build.getY(); j < build.getY() + build.getHeight(); j++) {
                    if (i < 0 || i >= rows || j < 0 || j >= cols)
                        continue;
                    // Type 18: marks the first four columns for every row, plus the last four
                    // columns within the first four rows. With width 9, X+w-5 = X+4, so columns
                    // X+5 to X+8 count.
                    if((i > (build.getX() + build.getWidth()-5)) && (j<(build.getY()+4)) ||
                    		(i<build.getX()+4) )
                    	tiles[i][j] = (byte) build.getId();
                }
            }
        }
        else{
        	// Every other type covers its whole width×height rectangle.
        	for (int i = build.getX(); i < build.getX() + build.getWidth(); i++) {
                for (int j = build.getY(); j < build.getY() + build.getHeight(); j++) {
                    if (i < 0 || i >= rows || j < 0 || j >= cols)
                        continue;
                   
                    	// Ids are stored as bytes, so they must stay in 1–127 to come back
                    	// unchanged and positive in getBuild.
                    	tiles[i][j] = (byte) build.getId();
                }
            }
        }
        
        // Registration happens after stamping, even when every cell was outside the grid.
        builds.put(build.getId(), build);
    }
    
    
    
    /**
     * 清理破坏效果图
     */
    public void clean(){
        for (Build bld : builds.values()) {
            bld.removeDestroyShow();
        }
    }
    
    /**
     * 动画检测
     */
    public void checkAni(){
        for (Build bld : builds.values()) {
            bld.checkAni();
        }
    }
    
    /**
     * 升级检测
     */
    public void checkUdpate(){
        for (Build bld : builds.values()) {
            bld.showUpdate();
        }
    }
    
    /**
     * 解析数据
     */
    public void parseScript(){
        // Builds buildings from builds_script.txt. Each entry gives a type and an x,y; the rest is
        // copied from the BuildsManager template for that type.
        ScriptReader reader = new ScriptReader(EgActivity.egactivity, "builds_script.txt");
        JSONObject jsonObject = reader.getJson();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                JSONObject jobj = jsonObject.getJSONObject(key);
                int type = jobj.getInt("type");
                int x = jobj.getInt("x");
                int y = jobj.getInt("y");
                //从脚本库中查询建筑物
                Build temp = BuildsManager.getInstance().get(type);
                // A type with no template is skipped. A missing field or non-object entry throws
                // and is dropped by the empty catch.
                if (temp == null)
                    continue;
                // Copies the template's fields into a new Build, so placing it does not change the
                // shared template.
                Build bld = new Build();
                bld.setId(temp.getId());
                bld.setWidth(temp.getWidth());
                bld.setHeight(temp.getHeight());
                bld.setType(temp.getType());
                bld.setPath(temp.getPath());
                bld.setInternalPath(temp.getInternalPath());
                bld.setXY(x, y);
                bld.setLevel(1);
                bld.setExp(10);
                bld.init();
                // The id comes from the template, so two entries of the same type share an id. The
                // later one replaces the earlier in builds, but both stay stamped in tiles.
                put(bld);
            } catch (Exception e) {
            }
            
        }
    }
    /**
     * builds初始化
     */
    public void init(){
        // Own city: rebuilds every building from buildsdata. A friend's city: replaces the current
        // entries with the friend's copies.
        if (Util.isSelf()) {
            boolean shown = false;
            // Detaches the old sprites and notes whether any was attached, so the new set is put
            // back on the map only if the old one was showing.
            for (Build old : builds.values()) {
                shown |= old.getParent() != null;
                old.removeSelf();
            }
            // Starts at 1 because row 0 is a placeholder; the index becomes the building id, so
            // buildsdata row i is id i.
            for (int i = 1; i < buildsdata.length; i++) {
                int x = buildsdata[i].location[0];
                int y = buildsdata[i].location[1];
                String name = buildsdata[i].name + ".png";
                int width = buildsdata[i].size[0];
                int height = buildsdata[i].size[1];
                Build bld = new Build(i, x, y, name, height, width,
                        buildsdata[i].backPath, 1, INIT_SKILL,buildsdata[i].type,buildsdata[i].canEnter,buildsdata[i].canFriendEnter);
                // Types 1 to 34 index PageSwitchActivity.TITLE directly, so TITLE needs at least
                // 35 entries. Zero and negative types are named by the switch below: -1 city hall,
                // -2 and -9 park, -3 residential block, -4 personal centre, -5/-6/-7/-10 woods, -8
                // game centre. Type 0 keeps no name.
                if(bld.getType() > 0 && bld.getType() <= 34)
                	bld.setName(PageSwitchActivity.TITLE[bld.getType()]);
                else{
                	switch (bld.getType()) {
					case 0:
						break;
					case -1:
						bld.setName("市政厅");
						break;
					case -2:
						bld.setName("公园");
						break;
					case -3:
						bld.setName("居民楼");
						break;
					case -4:
						bld.setName("个人中心");
						break;
					case -5:
					case -6:
					case -7:
					case -10:
						bld.setName("树林");
						break;
					case -8:
						bld.setName("游戏中心");
						break;
					case -9:
						bld.setName("公园");
						break;
					default:
						break;
					}
                }
                Log.v("Build", "ID=" + bld.getId() + ",Type=" + bld.getType() + ",Exp=" + bld.getExp() +
                        ",Level=" + bld.getLevel());
                bld.check();
                // tiles is not reset here, so a rebuild re-stamps the same cells over the earlier
                // marks.
                put(bld);
            }
            // Only when the old sprites were on screen does this re-place the new ones, on
            // TMXOrtho.map's "Layer 0".
            if (shown) {
                update(TMXOrtho.map, TMXOrtho.map.layerNamed("Layer 0"));
            }
        } else {
           
            // Each current entry is swapped for the friend's build from AppActivity.game. On the
            // first call from the constructor, builds is still empty, so nothing loads here.
            for (Build build : builds.values()) {
                Build bld = AppActivity.game.getFriendBuild(PublicGameDao.friendid, build);
                bld.check();
                builds.put(bld.getId(), bld);
            }
        }

    }
    
    /**
     * 根据类型获取建筑物
     * @param type
     * @return
     */
    public Build getBuildByType(int type){
        Build build = null;
        // Returns the first match in HashMap order. Types such as -7 (four trees), 30 and -9 occur
        // more than once, so which of them is returned is not tied to buildsdata order.
        for (Build bld : builds.values()) {
            if (bld.getType() != type)
                continue;
            build = bld;
            break;
        }
        return build;
    }
    
    /**
     * 更新
     * @param map
     */
    public void update(CCTMXTiledMap map,CCTMXLayer layer) {
        // Positions each building relative to the layer sprite at its anchor tile (x, y). The
        // offsets are pixel nudges chosen per type; unlisted types sit exactly on the tile
        // position.
        for (Build build : builds.values()) {
            
            CCSprite dic = null;
            // tileAt returns null for an empty tile. Such a building is neither positioned nor
            // added to the map, but still gets initAnimate below.
            dic = layer.tileAt(CGPoint.ccp(build.getX(), build.getY()));
            if (dic != null) {
                CGPoint tilePos = dic.getPosition();
                if (build.getType() == 2) {
                    // Example: a tile sprite at (100, 200) puts a type 2 building at (124, 229).
                    build.setPosition(tilePos.x + 30 - 6, tilePos.y + 33 - 4);
                } else if (build.getType() == 3) {//建筑物调整位置
                    build.setPosition(tilePos.x + 30 - 6, tilePos.y + 33 - 4);
                } else if (build.getType() == 28) {//建筑物调整位置
                    build.setPosition(tilePos.x + 30 - 6, tilePos.y + 33 - 4);
                } else if (build.getType() == 30) {//建筑物调整位置
                    build.setPosition(tilePos.x + 0 - 10, tilePos.y + 40 - 48);
                } else if (build.getType() == 31) {//建筑物调整位置
                    build.setPosition(tilePos.x - 13, tilePos.y + 48 - 48);
                } else if (build.getType() == 13) {//建筑物调整位置
                    build.setPosition(tilePos.x + 90 - 25, tilePos.y + 315 - 295);
                } else if (build.getType() == 23) {//建筑物调整位置
                    build.setPosition(tilePos.x + 74 - 30, tilePos.y + 50 - 58);
                } else if (build.getType() == 33) {//建筑物调整位置
                    build.setPosition(tilePos.x + 60 - 60, tilePos.y + 356 - 336);
                } else if (build.getType() == 29) {//建筑物调整位置
                    build.setPosition(tilePos.x + 120 - 0, tilePos.y + 50 - 40);
                } else if (build.getType() == 21) {//建筑物调整位置
                    build.setPosition(tilePos.x + 68 - 30, tilePos.y + 56 - 48);
                } else if (build.getType() == 8) {//建筑物调整位置
                    build.setPosition(tilePos.x + 38, tilePos.y + 48 - 40);
                } else if (build.getType() == 17) {//建筑物调整位置
                    build.setPosition(tilePos.x + 140 - 210, tilePos.y + 105 - 150);
                } else if (build.getType() == -9) {//建筑物调整位置
                	// Type -9 appears twice in buildsdata. Id 32 is the big_park row at (8, 26)
                	// and gets a 44-pixel x offset; the other, id 44 at (38, 28), gets 46.
                	if(build.getId() == 32)//大公园
                		build.setPosition(tilePos.x + 44 , tilePos.y + 13);
                	else
                		build.setPosition(tilePos.x + 46 , tilePos.y + 13);
                } else if (build.getType() == 18) {//建筑物调整位置
                    build.setPosition(tilePos.x - 0 , tilePos.y - 30);
                } else if (build.getType() == 10) {//建筑物调整位置
                    build.setPosition(tilePos.x + 22 - 0, tilePos.y + 36 - 36);
                } else if (build.getType() == 4) {//建筑物调整位置
                    build.setPosition(tilePos.x, tilePos.y - 8);
                } else if (build.getType() == 14) {//建筑物调整位置
                    build.setPosition(tilePos.x + 42 , tilePos.y + 15);
                } else if (build.getType() == 7) {//建筑物调整位置
                    build.setPosition(tilePos.x + 48, tilePos.y + 16);
                } else if (build.getType() == 6) {//建筑物调整位置
                    build.setPosition(tilePos.x + 47, tilePos.y + 14);
                } else if (build.getType() == -8) {//建筑物调整位置
                    build.setPosition(tilePos.x + 42, tilePos.y + 12);
                } else if (build.getType() == 9) {//建筑物调整位置
                    build.setPosition(tilePos.x + 45, tilePos.y + 15);
                } else if (build.getType() == -1) {//建筑物调整位置
                    build.setPosition(tilePos.x + 45 - 46, tilePos.y + 40 - 46);
                } else if (build.getType() == 11) {//建筑物调整位置
                    build.setPosition(tilePos.x + 75 - 80, tilePos.y + 45);
                } else if (build.getType() == 12) {//建筑物调整位置
                    build.setPosition(tilePos.x + 45, tilePos.y + 15);
                } else if (build.getType() == 16) {//建筑物调整位置
                    build.setPosition(tilePos.x + 43, tilePos.y + 13);
                } else if (build.getType() == 15) {//建筑物调整位置
                    build.setPosition(tilePos.x + 45, tilePos.y + 15);
                } else if (build.getType() == 22) {//建筑物调整位置
                    build.setPosition(tilePos.x + 42 - 42, tilePos.y + 51 - 82);
                } else if (build.getType() == 34) {//建筑物调整位置
                    build.setPosition(tilePos.x + 43, tilePos.y + 16);
                } else if (build.getType() == 24) {//建筑物调整位置
                    build.setPosition(tilePos.x + 180, tilePos.y + 212 - 339);
                } else if (build.getType() == 32) {//建筑物调整位置
                    build.setPosition(tilePos.x + 140, tilePos.y + 76 - 120);
                }  else if (build.getType() == -7) {//建筑物调整位置
                    build.setPosition(tilePos.x + 35 - 35, tilePos.y + 38 - 36);
                } else if (build.getType() == 1) {//建筑物调整位置
                    build.setPosition(tilePos.x + 42, tilePos.y + 70 - 58);
                } else if (build.getType() == -4) {//建筑物调整位置
                    build.setPosition(tilePos.x + 26 - 28, tilePos.y + 46 - 16);
                } else if (build.getType() == 5) {//建筑物调整位置
                    build.setPosition(tilePos.x + 80 - 35, tilePos.y + 92 - 76);
                }
                else
                    build.setPosition(tilePos);
                
                
                // The id is used as the z-order, so buildings later in buildsdata are drawn above
                // earlier ones.
                map.addChild(build, build.getId());
            }
            build.initAnimate();
        }
    }
    
    /**
     * 开启动画
     */
    public void startAnimation(){
        // Restarts every building's animation, then the dog, cat, girl and car animations in
        // TMXOrtho.
        for (Build build : builds.values()) {
            build.initAnimate();
        }
        TMXOrtho.getInstance().dogAnimation();
        TMXOrtho.getInstance().catAnimation();
        TMXOrtho.getInstance().girlAnimation();
        TMXOrtho.getInstance().carAnimation();
    }
    
    /**
     * 返回所指定的坐标建筑物
     * @param point
     * @return
     */
    public Build getBuild(CGPoint point){
        // Rounds to the nearest tile. The point must already be in tile coordinates, with x as the
        // first index into tiles.
        int x = Math.round(point.x);
        int y = Math.round(point.y);
        // x or y from 84 to 86 passes this check but lies outside the 84×84 array. The resulting
        // exception is caught below, so the method still returns null.
        if (x < 0 || x >= rows+3 || y < 0 || y >= cols+3)
            return null;
        try {
            // Looks up the id stored in the tile; a 0 tile, or an id not in builds, gives null.
            Integer buildId = Byte.valueOf(tiles[x][y]).intValue();
            return builds.get(buildId);
        } catch(Exception e) {
        }
        return null;
    }  
 
    /**
     * 移除动画
     */
    public void removeAnimation(){
        for (Build bld : builds.values()) {
            bld.removeAnimation();         
        }
    } 
    /**
     * 添加建筑物
     * @param build
     */
    public void add(Build build) {
        builds.put(build.getId(), build);
    }
    /**
     * 刷新数据
     */
    public void refreshData() {
        // Only the building marked by mCurrentBuildID is refreshed: its exp is reloaded from
        // buildDao by its type; -1 or an id not in builds does nothing.
        if (mCurrentBuildID != -1 && builds.get(mCurrentBuildID) != null) {

            builds.get(mCurrentBuildID).setExp(
                    PublicGameDao.buildDao.getCurrentExp(builds.get(mCurrentBuildID).getType()));

        }
    }
    
    /**
     * 破坏效果显示出来
     */
    public void showDestroy(){
        for (Build bld : builds.values()) {
            bld.showFriendDestroy();            
        }
    }
    
    public void update(){
        if (Util.isSelf()) {
            for (Build bld : builds.values()) {
                // Zero and negative types (placeholder, trees, parks, home, city hall, game hall,
                // residential blocks) are skipped. Only positive-type buildings are replaced with
                // the game's current copies.
                if (bld.getType() <= 0)
                    continue;
                Build bid = AppActivity.game.getBuild(bld);
                bid.check();
                builds.put(bld.getId(), bid);
            }
        } else {
            for (Build build : builds.values()) {
                Build bld = AppActivity.game.getFriendBuild(PublicGameDao.friendid, build);
                bld.check();
                // Called on the entry being replaced, not on the friend's copy that replaces it.
                build.showFriendDestroy();
                builds.put(bld.getId(), bld);
            }

        }
    }
    
    /**
     * 开放检查
     */
    public void checkOpen(){
        // Runs only when cityGrade is 11 to 40. Then every building's setOpen is called.
        if(PublicGameDao.cityGrade <= 10 || PublicGameDao.cityGrade >40)
            return;
        for (Build build : builds.values()) {
            build.setOpen();
        }
    }
    
   /**
    * One row of buildsdata. Its array index becomes the building id, and name + ".png" becomes the
    * name passed to Build.
    */
   public static class BuildPrm{
		public String name;
		public String backPath;
		/**
		 * size[0] is passed to Build as the width and size[1] as the height; both arrays are
		 * stored by reference.
		 */
		public int[] size;
		/**
		 * location[0] is the x tile (first tiles index) and location[1] the y tile.
		 */
		public int[] location;
		public int type;
		public boolean canEnter;
		public boolean canFriendEnter;
		
		public BuildPrm(String name,String backPath,int[] size,int[] location,int type,boolean canEnter,boolean canFriendEnter){
			this.name = name;
			this.backPath = backPath;
			this.size = size;
			this.location = location;
			this.type = type;
			this.canEnter = canEnter;
			this.canFriendEnter = canFriendEnter;
		}
	}
}
