/*
 * Singleton that owns every task, loaded from the task script and then overlaid with the current
 * user's saved rows. newTask and getNewTask accept tasks, exec forwards game events to accepted
 * tasks, and the list getters filter by state. parse must run before anything else finds tasks.
 * Accepting or finishing shows an Android popup over the activity held by EgActivity, and
 * showFinishTask also advances the task through destroy.
 */
package com.obdatro.englishcity.task;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.dao.TaskDao;
import com.obdatro.englishcity.dao.nativedao.TaskNativeDao;
import com.obdatro.englishcity.data.User;
import com.obdatro.englishcity.ne.EgActivity;
import com.obdatro.englishcity.tools.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

public class TaskManager {
	private Map<Integer, Task> tasks = new HashMap<Integer, Task>();
	private ScriptReader scriptReader;
	private static TaskManager _inst;
	PopupWindow popupWindow;
	public static TaskManager getInstance() {
		if (_inst == null)
			_inst = new TaskManager();
		return _inst;
	}

	private TaskManager() {

	}

	/**
	 * The script loads first because saved rows only apply to tasks already loaded.
	 */
	public void parse(Context context) {
		parseScript(context);
		parseDao();
	}

	/**
	 * Rows whose task id is not in the script are ignored; the rows apply in the order returned.
	 */
	private void parseDao() {
		List<TaskDao> daos = TaskNativeDao.find(User.getInstance().getUid());
		for (TaskDao dao : daos) {
			Task task = findTask(dao.taskId);
			if (task != null)
				task.parseDao(dao);
		}
	}

	/**
	 * Linear scan by each task's own id, which parseScript also uses as the map key.
	 */
	private Task findTask(int taskId) {
		for (Task task : tasks.values()) {
			if (task.getId() == taskId)
				return task;
		}
		return null;
	}

	/**
	 * True only for state 3; an unknown id gives false.
	 */
	public boolean isFinish(int id) {
		Task task = findTask(id);

		if (task != null && task.getState() == 3)
			return true;
		return false;
	}

	/**
	 * Tasks are keyed by the id inside each entry, not by the JSON key, so entries sharing an id
	 * keep the later one in iteration order. A value that is not a JSON object is skipped. An
	 * entry whose fields fail still goes in with whatever was parsed.
	 */
	private void parseScript(Context context) {
		scriptReader = new ScriptReader(context, ScriptReader.TASK_PATH);
		JSONObject o = scriptReader.getJson();
		if (o == null) {
			return;
		}
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				JSONObject imgo = o.getJSONObject(key);
				Task task = new Task();
				task.parseScript(imgo);
				tasks.put(task.getId(), task);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A task already in state 2 returns false before storage is queried. On success the accept
	 * popup is shown.
	 */
	public boolean newTask(int id, Object triger, Object target) {
		Task task = tasks.get(id);
		if (task != null && task.getState() != 2
				&& task.accept(triger, target)) {
			showNewTask(task);
			return true;
		}
		return false;
	}

	public Task getTask(int id) {
		return tasks.get(id);
	}

	/**
	 * Each accepted task receives the same event, and Task.exec checks the state again.
	 */
	public void exec(TaskEvent te, Object triger, Object target) {
		for (Task task : tasks.values()) {
			if (task.getState() == 2)
				task.exec(te, triger, target);
		}
	}

	public List<Task> getAccepts() {
		List<Task> taskList = new ArrayList<Task>();
		for (Task task : tasks.values()) {
			if (task.getState() == 2)
				taskList.add(task);
		}
		return taskList;
	}

	public List<Task> getFinish() {
		List<Task> finishList = new ArrayList<Task>();
		for (Task task : tasks.values()) {
			if (task.getState() == 3)
				finishList.add(task);
		}
		return finishList;

	}

	/**
	 * Tries to accept every task, so each one that passes moves to state 2 and is saved. For each,
	 * a message with what 1 and the task is posted to the activity's handler. Tasks in other
	 * states are rejected inside Task.accept.
	 */
	public List<Task> getNewTask(Object triger, Object target) {
		List<Task> tasks = new ArrayList<Task>();
		for (Task task : this.tasks.values()) {
			if (task.accept(triger, target)){
				tasks.add(task);
				Message msg = new Message();
				msg.what =1;
				msg.obj = task;
				EgActivity.myHandler.sendMessage(msg);
			}
		}
		return tasks;
	}
	/**
	 * destroy runs before the popup, so by the time it shows, a looping task is already back at
	 * state 1 or expired at 4. The NPC image is looked up from the task's npc name.
	 */
	public void showFinishTask(Task task){
		task.destroy();
		LayoutInflater layoutInflater = (LayoutInflater) EgActivity.egactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.task_finish, null, true);
		ImageView head = (ImageView) rootView.findViewById(R.id.task_finish_npc_head);
		int id = ResourceManager.getInstance().getResId(task.getNpc());
		head.setImageResource(id);
		TextView content = (TextView) rootView.findViewById(R.id.task_finish_bonuse);
		content.setText(task.getBonuseDesc());
		
		// The popup is focusable, sized to its content and centred over the activity's decor view.
		// Its button dismisses this popup, also when several are shown at once.
		final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CCDirector.sharedDirector().winSize();
		popupWindow.showAtLocation(EgActivity.egactivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.update();
		
		Button button = (Button) rootView.findViewById(R.id.task_finish_confrim);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
			
		});
	}
	/**
	 * Shows the content and bonus text with a fixed head image rather than the task's npc.
	 */
	public void showNewTask(Task task){
		LayoutInflater layoutInflater = (LayoutInflater) EgActivity.egactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.task_accept, null, true);
		ImageView head = (ImageView) rootView.findViewById(R.id.task_accept_npc_head);
		head.setImageResource(R.drawable.inter_16_p);
		
		TextView content = (TextView) rootView.findViewById(R.id.task_accept_content);
		content.setText(task.getContentDesc());
		TextView bonuse = (TextView) rootView.findViewById(R.id.task_accept_bonuse);
		bonuse.setText(task.getBonuseDesc());

		final PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CCDirector.sharedDirector().winSize();
		popupWindow.showAtLocation(EgActivity.egactivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.update();
		
		Button button = (Button) rootView.findViewById(R.id.task_accept_confrim);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
			
		});
	}
}
