package com.obdatro.englishcity.task.bonuse;

/**
 * A bonus of task_script ("bonuses":[{"name","value"}]), made by BonuseRegister with its value,
 * paid by Task when the task is finished.
 */
public abstract class BaseTaskBonuse {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public abstract void doBonuse(Object triger, Object target);

	public abstract String getName();

	@Override
	public String toString() {
		return getName() + "(" + value + ")";
	}
}
