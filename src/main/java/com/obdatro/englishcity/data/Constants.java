/*
 * Holds the game's shared constants: map place ids, decoration ids, screen states, message codes,
 * currency and spend types, disaster kinds, task states, item use targets and shop tabs. Every
 * member is a public static final primitive, so callers get the values inlined at compile time and
 * the class keeps no state. Groups are marked only by naming, and the same number can appear in
 * more than one group, so a value has to be read together with the group it came from.
 */
package com.obdatro.englishcity.data;

public class Constants {
	
	/**
	 * Negative and positive place ids share one id space, e.g. CITYHALL_ID is -1 while SCHOOL_ID
	 * is 1, so any lookup keyed by these ids must accept negatives.
	 */
	public static final int  CITYHALL_ID= - 1;
	public static final int SCHOOL_ID = 1;
	public static final int STORE_ID  = 2;
	public static final int ZARA_ID  = 3;
	public static final int AIR_PORT_ID  = 24;
	public static final int HOSPITAL_ID =  4;
	public static final int BANK_ID  = 5;
	public static final int CENIMAL_ID  = 6;
	public static final int RET_ID  = 7;
	public static final int BUS_STATION_ID  = 8;
	public static final int HOTEL_ID  = 9;

	public static final int TEST_CENTER_ID = 10;
	public static final int BEER_BAR_ID  = 11;
	public static final int COFFIED_ID  = 13;
	public static final int WORKING_ID  = 14;// 家居店
	public static final int HELP_CENTER_ID  = 15;//救助中心
	public static final int TENIS_ID  = 22;//网球场
	public static final int ART_ID  = 23;
	public static final int GYM_ID  = 34;
	public static final int TRAVE_ID  = 12;//旅行社
	public static final int CHAT_PLACE_ID  = 16;
	public static final int MEETING_ID  = 17;
	public static final int NET_BAR_ID = 21;
	public static final int BUSINESS_CENTER_ID= 32;
	
	public static final int HOME_ID  = -4;
	public static final int PARK_ID  = -2;
	public static final int OUT_PARK_ID  = 18;
	public static final int ROOMS_ID  = -3;
	public static final int BIG_PARK = -9;
	public static final int BIG_TREE = -10;
	public static final int PLAYER_CENTER  = 33;
	public static final int LONG_PARK_ID  = 31;
	public static final int STREET_PARK_ID  = 30;
	public static final int TREE_ID = -7;
	public static final int TREE_ID_1 = -6;
	public static final int TREE_ID_2 = -5;
	public static final int GAME_HALL_ID=-8;//游戏厅
	public static final int HAIR_CUT_STORE_ID=28;//理发厅

	public static final int THREEC_ID  = 29;
	/**
	 * Decoration ids run from 25 to 48 in threes, each kind with a base id and _1 and _2 variants;
	 * 28 to 34 are also used by place ids above, e.g. 28 is both CAR_DEC and HAIR_CUT_STORE_ID, so
	 * the two sets would collide in one map keyed by id.
	 */
	public static final int BIRD_DEC  = 25;
	public static final int BIRD_DEC_1  = 26;
	public static final int BIRD_DEC_2  = 27;
	public static final int CAR_DEC  = 28;
	public static final int CAR_DEC_1  = 29;
	public static final int CAR_DEC_2  = 30;
	public static final int CAT_DEC  = 31;
	public static final int CAT_DEC_1  = 32;
	
	
	
	public static final int CAT_DEC_2  = 33;
	public static final int DOG_DEC  = 34;
	public static final int DOG_DEC_1  = 35;
	public static final int DOG_DEC_2  = 36;
	public static final int DUCK_DEC  = 37;
	public static final int DUCK_DEC_1  = 38;
	public static final int DUCK_DEC_2  = 39;
	public static final int GIRL_DEC  = 40;
	public static final int GIRL_DEC_1  = 41;
	public static final int GIRL_DEC_2  = 42;
	public static final int AMULANCE = 43;
	public static final int AMULANCE_1 = 44;
	public static final int AMULANCE_2 = 45;
	
	public static final int BOSS_DEC = 46;
	public static final int BOSS_DEC_1 = 47;
	public static final int BOSS_DEC_2 = 48;
	
	
	public static final boolean show_task = true;
	
	/**
	 * DestroyManager starts its currentState at NO_STATE (0), a value no BUILD_STATE_* kind uses
	 * because those start at 1.
	 */
	public static final int MENU_STATE		 = 1;
	public static final int ANIM_STATE 		 = 2;
	public static final int MAP_STATE        = 3;
	public static final int NO_STATE         = 0;
	
	public static final int MESSAGE_TYPE_ALL = 0;
	public static final int MESSAGE_TYPE_SYS = 1;
	public static final int MESSAGE_TYPE_FRI = 2;
	
	/**
	 * MSG_POP_UPDATE and MSG_MENU_REGISTER share the value 10, so only context tells them apart,
	 * and one switch cannot list both as cases.
	 */
	public static final int MSG_SETTING_WINDOW		= 9;
	public static final int MSG_POP_UPDATE          = 10;
	public static final int MSG_MENU_REGISTER       = 10;
	public static final int MSG_MENU_LOGIN          = 11;
	public static final int MSG_MENU_HELP           = 12;
	public static final int MSG_MENU_ABOUT          = 13;
	public static final int MSG_MENU_MORE           = 14;
	public static final int MSG_MENU_EXIT           = 15;
	public static final int MSG_ON_ENTER            = 16;
	public static final int MSG_ANIMA_END           = 17;
	public static final int MSG_MENU_QUICK          = 18;
	public static final int MSG_MENU_CONTINUE       = 19;
	public static final int MSG_MAP_LOADED			= 20;
	public static final int MSG_ANIMA_START			= 21;
	public static final int MSG_MENU_SETTING        = 22;
	public static final int MSG_MENU_FAST_REG       = 23;

	/**
	 * Task and treasure codes use 1 to 8, below the 9 to 23 of the menu codes, so the two sets do
	 * not collide.
	 */
	public static final int MSG_NEW_TASK            = 1;
	public static final int MSG_TASK_EVENT          = 2;
	public static final int MSG_TASK_FINISH         = 3;
	public static final int MSG_PROMOT     			= 4;
	public static final int MSG_FISH_TASK     		= 5;
	public static final int MSG_TREASURE_OPEN     	= 6;
	public static final int MSG_TREASURE_CLOSE     	= 7;
	public static final int MSG_TREASURE_TIMER     	= 8;


	/**
	 * USE_DB and USE_RMB both equal 1, so a comparison against one also matches the other.
	 */
	public static final int USE_DB      = 1;
	public static final int USE_RMB 	= 1;
	public static final int USE_JB 		= 2;
	

	
	public static final int GOOD_SPEND_CASH = 1;
	public static final int GOOD_SPEND_COIN = 2;
	public static final int GOOD_SPEND_RMB = 3;
	
	public static final boolean TEST_FISH = false;
	
	public static final boolean on_music = true ;// 是否打开音乐的开关
	
	/**
	 * DestroyManager keys its DestroyState map by these kinds and saves them through
	 * DestroyNativeDao, so changing a number changes which effect a saved record replays.
	 */
	public static final int BUILD_STATE_ICE = 1;
	public static final int BUILD_STATE_QUAKE = 2;
	public static final int BUILD_STATE_FLASH = 3;
	public static final int BUILD_STATE_TORNADO = 4;

	public static final boolean DEBUG_TREASURE = true;
	public static final boolean DEBUG_SHOW_TREASURE = false;
	
	public static final int TASK_UNACCEPT = 1;
	public static final int TASK_DOING = 2;
	public static final int TASK_FINISH = 3;// 还没有领取奖励
	public static final int TASK_DESTROY = 4;
	
	public static final int ITEM_USE_TYPE_CASH = 0;
	public static final int ITEM_USE_TYPE_SELF = 1;
	public static final int ITEM_USE_TYPE_OTHER = 2;
	
	/**
	 * SHOP_TYPE_DIA_AND_ITE is its own value, 4, not a bit combination of 1 and 2, since 1|2 would
	 * be 3, the decoration tab.
	 */
	public static final int SHOP_TYPE_DIA = 1;
	public static final int SHOP_TYPE_ITE = 2;
	public static final int SHOP_TYPE_DEC = 3;
	public static final int SHOP_TYPE_DIA_AND_ITE = 4;
	
	public static final boolean DEBUG_REVIEW = false; //是否是打开测试复习的，测试打开。

}
