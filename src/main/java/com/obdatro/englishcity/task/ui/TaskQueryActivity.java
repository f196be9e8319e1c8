/*
 * Shows the player's accepted tasks in a list, with a text view that describes one task at a time.
 * Views are looked up once in onCreate. Each onStart reloads the list from TaskManager, sets a new
 * adapter, shows the first task and installs a click listener that shows the tapped task's
 * description.
 */
package com.obdatro.englishcity.task.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.task.Task;
import com.obdatro.englishcity.task.TaskManager;

import java.util.List;

/**
 * 任务列表查询界面
 */
public class TaskQueryActivity extends Activity {

	/** 列表显示（仅可查看详细任务） */
	private ListView mTaskListView;

	/** 简短描述任务资料 */
	private TextView mTaskSingleDetailView;

	private TaskListAdapter adapter;

	private List<Task> tasks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_layout);
		mTaskListView = (ListView) findViewById(R.id.task_listview);
		mTaskSingleDetailView = (TextView) findViewById(R.id.task_tv_single_detail);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloaded on every start, so tasks accepted while this screen was stopped appear when it
		// returns.
		tasks = TaskManager.getInstance().getAccepts();
		adapter = new TaskListAdapter(this, tasks);
		mTaskListView.setAdapter(adapter);
		if (!tasks.isEmpty()) {
			Task task = tasks.get(0);
			mTaskSingleDetailView.setText(task.getContentDesc());
		}
		mTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, and it indexes the same list the adapter was
				// built from.
				Task task = tasks.get(arg2);
				mTaskSingleDetailView.setText(task.getContentDesc());
			}
		});
	}
	/** 返回事件 */
	public void onBackClick(View v) {
		finish();
	}
}
