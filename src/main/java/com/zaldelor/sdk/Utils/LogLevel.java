/*
 * Pairs each level with its android.util.Log priority; SUPRESS uses Integer.MAX_VALUE, so it ranks
 * above ERROR and every real priority.
 */
package com.zaldelor.sdk.Utils;

import android.util.Log;

public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    SUPRESS(Integer.MAX_VALUE);

    final int androidLogLevel;

    LogLevel(int androidLogLevel) {
        this.androidLogLevel = androidLogLevel;
    }
}
