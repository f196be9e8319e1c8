/*
 * Holds one public mutable flag, DEBUG, which starts as true.
 */
package com.obdatro.englishcity.util;

/**
 * 针对发布版本的相关配置
 */

public final class ReleaseConfig {
    public static boolean DEBUG = true;
}
