/*
 * Shows the given task list, held by reference, as numbered rows. Each row reads its task's name
 * when it is drawn.
 */
package com.obdatro.englishcity.task.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdatro.englishcity.R;
import com.obdatro.englishcity.task.Task;

import java.util.List;

/**
 * One row per task: its number in the list and its name.
 */
public class TaskListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Task> tasks;

	public TaskListAdapter(Context context, List<Task> tasks) {
		mInflater = LayoutInflater.from(context);
		this.tasks = tasks;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled ones are refilled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_item, null);
		}
		TextView num = (TextView) convertView.findViewById(R.id.task_item_num);
		TextView content = (TextView) convertView.findViewById(R.id.task_item_content);
		// Numbering is one-based: position 0 shows "1".
		num.setText(String.valueOf(position + 1));
		// getName is called on every bind, so a renamed task shows its new name at the next
		// redraw.
		content.setText(tasks.get(position).getName());
		return convertView;
	}
}
