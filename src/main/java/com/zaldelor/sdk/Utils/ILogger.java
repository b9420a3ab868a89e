/*
 * Logging contract: callers set a level and a production flag, then log varargs messages at debug,
 * info, error or production-warning level.
 */
package com.zaldelor.sdk.Utils;

public interface ILogger {
    void setLogLevel(LogLevel logLevel, boolean isProduction);
    void debug(String message, Object... parameters);
    void info(String message, Object... parameters);
    void error(String message, Object... parameters);
    void warnInProduction(String message, Object... parameters);
}
