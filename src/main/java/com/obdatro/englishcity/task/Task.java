/*
 * A quest built from one JSON script entry. It has conditions and bonuses created by name through
 * registries, target events (contents), and accumulated progress (values) keyed by event id. State
 * goes from 1 to 2 through accept, and to 3 inside exec once every content target is met. destroy
 * then resets a looping task to 1 or marks it 4. Acceptance and progress are saved through
 * TaskNativeDao for the current user, and parseDao replays saved rows.
 */
package com.obdatro.englishcity.task;

import com.obdatro.englishcity.dao.TaskDao;
import com.obdatro.englishcity.dao.nativedao.TaskNativeDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.task.bonuse.BaseTaskBonuse;
import com.obdatro.englishcity.task.bonuse.BonuseRegister;
import com.obdatro.englishcity.task.conditions.BaseTaskCondition;
import com.obdatro.englishcity.task.conditions.ConditionRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Task {
	private int id = 0;
	private List<BaseTaskCondition> conditions = new ArrayList<BaseTaskCondition>();
	private List<BaseTaskBonuse> bonuses = new ArrayList<BaseTaskBonuse>();
	private List<TaskEvent> contents = new ArrayList<TaskEvent>();
	/**
	 * Progress per event id; the objectId kept is the one from the first event seen for that id.
	 */
	private HashMap<Integer, TaskEvent> values = new HashMap<Integer, TaskEvent>();

	private String name;
	private String contentDesc;
	private String bonuseDesc;
	private String npc;
	private String npcName;
	private int loop;
	private String image;
	private long acceptTime;
	private long finishTime;
	private int state = 1; // 任务状态1接受；2已经接受；3完成；4过期；

	/**
	 * Overwrites id and state from one saved row and adds the row's value to the progress for its
	 * event id. Several rows with the same event id therefore sum.
	 */
	public void parseDao(TaskDao dao) {
		id = dao.taskId;
		state = dao.state;
		TaskEvent event = new TaskEvent(dao.eventId, dao.objectId, dao.value);
		addValue(event);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Task [");
		sb.append("id=");
		sb.append(id);
		sb.append(", conditions=");
		sb.append(toConditionsString());
		sb.append(", cotents=");
		sb.append(toContentsString());
		sb.append(", bonuse=");
		sb.append(toBonusesString());
		sb.append(", values=");
		sb.append(toValuesString());
		sb.append(", state=");
		sb.append(state);
		return sb.toString();
	}

	private String toConditionsString() {
		StringBuffer sb = new StringBuffer();
		for (BaseTaskCondition con : conditions) {
			sb.append(con.toString());
			sb.append(",");
		}
		return sb.toString();
	}

	private String toContentsString() {
		StringBuffer sb = new StringBuffer();
		for (TaskEvent con : contents) {
			sb.append(con.toString());
			sb.append(",");
		}
		return sb.toString();
	}

	private String toBonusesString() {
		StringBuffer sb = new StringBuffer();
		for (BaseTaskBonuse con : bonuses) {
			sb.append(con.toString());
			sb.append(",");
		}
		return sb.toString();
	}

	private String toValuesString() {
		StringBuffer sb = new StringBuffer();
		for (TaskEvent con : values.values()) {
			sb.append(con.toString());
			sb.append(",");
		}
		return sb.toString();
	}

	/**
	 * A missing or mistyped field stops the parse, so a missing "image" leaves conditions, bonuses
	 * and contents empty. The stack trace is printed and nothing is thrown.
	 */
	public void parseScript(JSONObject obj) {
		try {
			id = obj.getInt("id");
			name = obj.getString("name");
			contentDesc = obj.getString("desc");
			bonuseDesc = obj.getString("bonuseDesc");
			npc = obj.getString("npc");
			npcName = obj.getString("npcName");
			loop = obj.getInt("loop");
			image = obj.getString("image");

			JSONArray conArr = obj.getJSONArray("conditions");
			parseConditions(conArr);

			JSONArray bonArr = obj.getJSONArray("bonuses");
			parseBonuses(bonArr);

			JSONArray contArr = obj.getJSONArray("contents");
			parseContent(contArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An entry that is not an object, or lacks a field, ends the loop; earlier entries are kept.
	 */
	private void parseContent(JSONArray contArr) {
		try{
			for (int i = 0; i < contArr.length(); i++) {
				JSONObject contObj = (JSONObject) contArr.get(i);
				int id = contObj.getInt("id");
				int objectId = contObj.getInt("objectId");
				int value = contObj.getInt("value");
				TaskEvent event = new TaskEvent(id, objectId, value);
				contents.add(event);
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * Names the register does not know give null and are skipped. A malformed entry ends the loop,
	 * and earlier ones are kept.
	 */
	private void parseConditions(JSONArray conArr) {
		try {
			for (int i = 0; i < conArr.length(); i++) {
				JSONObject conObj = (JSONObject) conArr.get(i);
				String conName = conObj.getString("name");
				int value = conObj.getInt("value");
				BaseTaskCondition con = ConditionRegister.getInstance().create(
						conName, value);
				if (con != null)
					conditions.add(con);
			}
		} catch (Exception e) {

		}
	}

	private void parseBonuses(JSONArray bonArr) {
		try {
			for (int i = 0; i < bonArr.length(); i++) {
				JSONObject bonObj = (JSONObject) bonArr.get(i);
				String name = bonObj.getString("name");
				int value = bonObj.getInt("value");
				BaseTaskBonuse bon = BonuseRegister.getInstance().create(name,
						value);
				if (bon != null)
					bonuses.add(bon);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only state 1 qualifies, and every condition must fit; an empty list accepts.
	 */
	private boolean canAccept(Object triger, Object target) {
		if (getState() == 1) {
			for (BaseTaskCondition con : conditions)
				if (!con.fit(triger, target))
					return false;
			return true;

		}
		return false;
	}

	/**
	 * Any row that findAccepted returns for this user and task blocks acceptance. On success the
	 * state becomes 2, and a row with zero event id, object id and value is saved.
	 */
	public boolean accept(Object triger, Object target) {
		List<TaskDao> daos = TaskNativeDao.findAccepted(User.getInstance()
				.getUid(), getId());
		if (daos.size() <= 0 && this.canAccept(triger, target)) {
			state = 2;
			acceptTime = System.currentTimeMillis();
			TaskNativeDao.save(getId(), User.getInstance().getUid(), 0, 0, 0,
					state);
			return true;
		}
		return false;
	}

	/**
	 * An event counts only when both its id and its objectId match a content entry. Each match
	 * adds its value, checks completion (which may pay bonuses and set state 3), and saves the
	 * event's value with the current state.
	 */
	public void exec(TaskEvent event, Object triger, Object target) {
		if (getState() == 2) {
			for (TaskEvent content : contents) {
				if (content.getId() == event.getId()
						&& content.getObjectId() == event.getObjectId()){
					this.addValue(event);
					this.bonuse(triger, target); 
					TaskNativeDao.update(getId(), User.getInstance().getUid(), event.getId(), event.getObjectId(),
							event.getValue(), state);
				}
			}
		}
	}

	private void bonuse(Object triger, Object target) {
		if (canFinish()) {
			finishTime = System.currentTimeMillis();
			state = 3;
			doBonuse(triger, target);
		}
	}

	/**
	 * Example: with progress 2 for event 5, an event 5 of value 3 makes it 5. A first event 5 is
	 * copied into a new entry instead of being stored.
	 */
	private void addValue(TaskEvent eve) {
		TaskEvent event = this.values.get(eve.getId());
		if (event != null) {
			event.addValue(eve.getValue());
		} else
			values.put(eve.getId(), new TaskEvent(eve.getId(), eve.getObjectId(), eve.getValue()));
	}

	/**
	 * Compares by event id only. For example, a target of 10 against progress 7 gives false. Empty
	 * contents count as finished.
	 */
	private boolean canFinish() {
		for (TaskEvent event : contents) {
			TaskEvent value = this.values.get(event.getId());
			if (value == null || value.getValue() < event.getValue())
				return false;
		}
		return true;
	}

	private void doBonuse(Object triger, Object target) {
		for (BaseTaskBonuse bonuse : bonuses) {
			bonuse.doBonuse(triger, target);
		}
	}

	/**
	 * Only finished tasks change. Loop 1 clears progress so the task can be accepted again, and
	 * any other loop value expires it.
	 */
	public void destroy() {
		if (this.getState() == 3) {
			if (this.getLoop() == 1) {
				this.setState(1);
				values.clear();
			} else {
				this.setState(4);
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getNpc() {
		return npc;
	}

	public String getName() {
		return name;
	}

	public String getContentDesc() {
		return contentDesc;
	}

	public String getBonuseDesc() {
		return bonuseDesc;
	}

	public String getNpcName() {
		return npcName;
	}

	public int getLoop() {
		return loop;
	}

	public void setLoop(int loop) {
		this.loop = loop;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
