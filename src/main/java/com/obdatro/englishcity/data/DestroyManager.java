/*
 * Tracks and plays disaster effects on one building. The constructor builds one DestroyState per
 * disaster kind into a map keyed by kind. destroy saves a new disaster with the current time
 * through DestroyNativeDao, under PublicGameDao.friendid and the building id. isShowing reads that
 * record back to decide whether the disaster is still inside its one-hour window, so
 * showCurrentDestroy can replay the stored kind later.
 */
package com.obdatro.englishcity.data;

import com.obdatro.englishcity.dao.DestroyDao;
import com.obdatro.englishcity.dao.PublicGameDao;
import com.obdatro.englishcity.dao.nativedao.DestroyNativeDao;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.config.ccMacros;

public class DestroyManager {

	private Map<Integer, DestroyState> states;
	private int currentState;
	private long startTime;
	private Build build;
	
	public DestroyManager(Build build) {
		this.build = build;
		states = new HashMap<Integer, DestroyState> ();
		currentState = Constants.NO_STATE;
		ccMacros.CCLOG("FFF", "show current state in init");
		init();
	}
	
	private void init() {
		
		DestroyState flashState = new DestroyState(build, Constants.BUILD_STATE_FLASH, 60, "flash1.png", "flash%d.png");
		add(flashState);
		
		DestroyState tornadoState = new DestroyState(build, Constants.BUILD_STATE_TORNADO, 60, "tornado1.png", "tornado%d.png");
		add(tornadoState);
		
		DestroyState iceState = new DestroyState(build, Constants.BUILD_STATE_ICE, 60, "flash1.png", "flash%d.png");
		add(iceState);
		
		DestroyState quakeState = new DestroyState(build, Constants.BUILD_STATE_QUAKE, 60, "flash1.png", "flash%d.png");
		add(quakeState);
		
	}
	
	/**
	 * Keyed by getId(), so a second state of the same kind replaces the first.
	 */
	private void add(DestroyState state) {
		states.put(state.getId(), state);
	}
	
	public boolean isShowing() {
		DestroyDao dao = DestroyNativeDao.find(PublicGameDao.friendid, build.getId());
		if (dao != null) {
			long start = dao.start;
			// Elapsed whole seconds since the stored start; e.g. a start 1800000 ms ago gives
			// 1800, still under the 3600 limit, while 3600 or more ends the disaster.
			long interval = (System.currentTimeMillis() - start) / 1000;
			ccMacros.CCLOG("FFF", "on the start = " + start + ", interval = " + interval);
			if (interval < 60 * 60) {
				return true; //还在灾难期间
			}
		}
		return false;
	}
	
	public boolean canDestroy() {
		return !isShowing();
	}
	
	public void showCurrentDestroy() {
		if (isShowing()) {
			DestroyDao dao = DestroyNativeDao.find(PublicGameDao.friendid, build.getId());
			// Uses the saved kind rather than currentState, which only destroy sets, so the right
			// effect is shown even when this manager did not start the disaster.
			DestroyState ds = states.get(dao.state);
			if (ds != null) {
				ds.show();
			}
		}
	}
	
	//灾难
	public void destroy(int state) {
		if (canDestroy()) {
			this.currentState = state;
			startTime = System.currentTimeMillis();
			DestroyNativeDao.save(PublicGameDao.friendid, build.getId(), state, startTime);
			DestroyState ds = states.get(state);
			if (ds != null) {
				ds.show();
			}
		}
	}
}
