/*
 * Registry of states by id, plus the current state id and the time it was entered.
 * enterSingleState runs any registered state without touching the current one. nextState follows
 * the current state's nextId and moves the current id and timestamp only on success.
 */
package com.obdatro.englishcity.state;

import java.util.HashMap;

public class StateManager {
	private HashMap<Integer, State> states = new HashMap<Integer, State>();
	private int currentStateId;
	private long currentStateTime;

	public void addState(State state) {
		states.put(state.getId(), state);
	}

	public State getState(int id) {
		return states.get(id);
	}

	public StateResult enterSingleState(int id, Object user,
			Object target, boolean buy) {
		StateResult stateResult =new StateResult(false,"");
		State state = getState(id);
		if (state != null) {
			stateResult= state.enterState(user, target, buy);
		} else {
			stateResult.setMsg("State is null");
		}
		return stateResult;
	}

	/**
	 * A current id of 0 counts as no state, so nothing is entered. Entering the state that is
	 * already current also fails, as does an unknown id, each with an empty message.
	 */
	private StateResult enterState(int id, Object user, Object target, boolean buy) {
		StateResult sr = new StateResult(false, "");
		if(currentStateId == 0){
		}else if (currentStateId != id) {
			State state = getState(id);
			if (state != null) {
				sr = state.enterState(user, target, buy);
				if(sr.isResult()){
					currentStateId = id;
					currentStateTime = System.currentTimeMillis();
				}
				
			}
		} 
		return sr;
	}

	/**
	 * Needs setCurrentStateId first; if the current id is not registered, it returns a failed
	 * result.
	 */
	public StateResult nextState(Object user, Object target, boolean buy){
		StateResult sr = new StateResult(false, "");
		State cstate = getState(currentStateId);
		if(cstate != null){
			int id = cstate.getNextId();
			sr = enterState(id, user, target, buy);
		}
		
		return sr;
	}

	public int getCurrentStateId() {
		return currentStateId;
	}

	public void setCurrentStateId(int currentStateId) {
		this.currentStateId = currentStateId;
	}

	public long getCurrentStateTime() {
		return currentStateTime;
	}

	public void setCurrentStateTime(long currentStateTime) {
		this.currentStateTime = currentStateTime;
	}
}
