/*
 * Callback that the scroll layout fires when a fling occurs.
 */
package com.obdatro.englishcity.examcenter;

public interface FlingListener {
	void onFing();
}
