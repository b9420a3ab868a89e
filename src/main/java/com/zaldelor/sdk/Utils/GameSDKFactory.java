/*
 * Supplies one shared ILogger, created lazily under a lock; its Logger writes each message under
 * one fixed tag and drops those below the chosen level.
 */
package com.zaldelor.sdk.Utils;

import android.util.Log;

import java.util.Locale;

public class GameSDKFactory {

    private static ILogger sLogger;

    public static synchronized ILogger getLogger() {
        if (sLogger == null) {
            sLogger = new Logger();
        }
        return sLogger;
    }

    /**
     * Prints to android.util.Log under GAME_LOG_TAG the messages at or above the level set;
     * SUPRESS prints nothing.
     */
    static class Logger implements ILogger {
        /**
         * Starts at INFO, so debug messages are dropped until setLogLevel lowers the level.
         */
        private LogLevel logLevel = LogLevel.INFO;

        @Override
        public void setLogLevel(LogLevel logLevel, boolean isProduction) {
            this.logLevel = logLevel;
        }

        @Override
        public void debug(String message, Object... parameters) {
            print(LogLevel.DEBUG, message, parameters);
        }

        @Override
        public void info(String message, Object... parameters) {
            print(LogLevel.INFO, message, parameters);
        }

        @Override
        public void error(String message, Object... parameters) {
            print(LogLevel.ERROR, message, parameters);
        }

        @Override
        public void warnInProduction(String message, Object... parameters) {
            print(LogLevel.WARN, message, parameters);
        }

        private void print(LogLevel level, String message, Object... parameters) {
            // A message passes only when its androidLogLevel is at least the configured level's.
            if (logLevel == LogLevel.SUPRESS || level.androidLogLevel < logLevel.androidLogLevel) {
                return;
            }
            // Without parameters the text prints as is, so a literal % needs no escaping; with
            // parameters, a bad format specifier makes String.format throw.
            String text = parameters.length == 0 ? message : String.format(Locale.US, message, parameters);
            Log.println(level.androidLogLevel, APJConstant.GAME_LOG_TAG, text);
        }
    }
}
