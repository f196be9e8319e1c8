/*
 * Mutable result of a state change: a success flag and a message, both replaceable after
 * construction.
 */
package com.obdatro.englishcity.state;

/*
 * 进入状态的结果，失败时msg为原因
 */
public class StateResult {
	private boolean result;
	private String msg;

	public StateResult(boolean result, String msg) {
		this.result = result;
		this.msg = msg;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
