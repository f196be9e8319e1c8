package com.obdatro.englishcity.learn;

/**
 * Result of a download, version check or learning-database call. errNo starts at 0 (fail); 1 is
 * success, 2 a failed open-platform login, 20-30 the learning codes of IConstants.
 */
public class ECLError {
	private int errNo = 0;
	private String errMsg = "";

	public int getErrNo() {
		return errNo;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
