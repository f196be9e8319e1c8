package com.obdatro.englishcity.work;

import java.util.List;

/**
 * A question of the word games and the exam centre. value is the right answer (its meaning
 * depends on the loader); answer is the chosen option index, -1 for none (in the word games the
 * record state -1/0/1).
 */
public class Question {
	public int id;
	public String topic;
	public String audio;
	public String image;
	public String explanation;
	public int grade;
	public int value;
	public int answer = -1;
	public List<Options> options;

	/**
	 * Marks the option at pos as the only selected one and takes pos as the answer.
	 */
	public void setSelected(int pos) {
		answer = pos;
		for (int i = 0; i < options.size(); i++) {
			options.get(i).selected = i == pos ? 1 : 0;
		}
	}

	/**
	 * Restores a saved answer given as option text; answer stays -1 when no option has it.
	 */
	public void getCustomSelected(String text) {
		for (Options opt : options) {
			if (opt.content != null && opt.content.equals(text)) {
				answer = opt.id;
				opt.selected = 1;
			} else {
				opt.selected = 0;
			}
		}
	}

	/**
	 * The list index of the option with this id (options may be shuffled), or -1.
	 */
	public int getOptIndex(int optionId) {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).id == optionId)
				return i;
		}
		return -1;
	}

	/**
	 * The list index of the right option (value 1), or -1.
	 */
	public int getRightOpt() {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).value == 1)
				return i;
		}
		return -1;
	}

	/**
	 * The list index of the selected option, or -1.
	 */
	public int getSelectPos() {
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).selected == 1)
				return i;
		}
		return -1;
	}

	public void clearClozeSelected() {
		for (Options opt : options) {
			opt.clozeselected = 0;
		}
	}
}
