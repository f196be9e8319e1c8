package com.obdatro.englishcity.task.conditions;

import com.obdatro.englishcity.task.TaskManager;

/**
 * Ignores both arguments and asks the TaskManager singleton whether the task numbered by the
 * configured value is finished.
 */
public class TaskCondition extends BaseTaskCondition {

	@Override
	public boolean fit(Object triger, Object target) {
		return TaskManager.getInstance().isFinish(getValue());
	}

	@Override
	public String getName() {
		return "TaskCondition";
	}

}
