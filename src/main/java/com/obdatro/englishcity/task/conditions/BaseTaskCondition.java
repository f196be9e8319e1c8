package com.obdatro.englishcity.task.conditions;

/**
 * A condition of task_script ("conditions":[{"name","value"}]), made by ConditionRegister with
 * its value, checked by Task before the task can be accepted.
 */
public abstract class BaseTaskCondition {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public abstract boolean fit(Object triger, Object target);

	public abstract String getName();

	@Override
	public String toString() {
		return getName() + "(" + value + ")";
	}
}
