package com.obdatro.englishcity.task.bonuse;

import com.obdatro.englishcity.task.TaskManager;

/**
 * When the trigger is a TaskManager, calls its newTask with the configured value, the manager
 * itself as trigger, and the unchanged target.
 */
public class TaskBonuse extends BaseTaskBonuse {

	@Override
	public void doBonuse(Object triger, Object target) {
		if(triger instanceof TaskManager)
		{
			TaskManager tm = (TaskManager)triger;
			tm.newTask(getValue(), triger, target);
		}
	}

	@Override
	public String getName() {
		return TaskBonuse.class.getName();
	}

}
