package com.obdatro.englishcity;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
