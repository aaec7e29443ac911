package com.obrivel.uptourism.util;

/**
 * Logger of Application, wrapper for android logging. Log level can be changed,
 * and log file can be specified, etc...
 */
public class ObrivelLogger {
	/**
	 * Codes rise with severity. LoggerUI.getUtilLogLevel maps 0 to 4 onto java.util.logging
	 * levels.
	 */
	public static final int VERBOSE = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int LOGLEVEL_LOW = VERBOSE;
	public static final int LOGLEVEL_MEDIUM = DEBUG;
	public static final int LOGLEVEL_HIGH = INFO;

	/**
	 * Log message.
	 * 
	 * @param logLevel
	 *            this is the level at which logging is done.
	 * @param TAG
	 *            this is the tag to be used in the log message.
	 * @param message
	 *            the log message.
	 * @param t
	 *            the exception to log.
	 */
	public static void log(int logLevel, String TAG, String message, Throwable t) {
		// Any failure inside LoggerUI, including its construction, falls back to stdout, so
		// logging never throws to callers.
		try {
			LoggerUI.getInstance().log(logLevel, TAG, message, t);
		} catch (Exception e) {
			System.out.println("Log MSG :" + message);
		}
	}

	/**
	 * With a null tag, LoggerUI uses its own class name for logcat.
	 */
	public static void log(int logLevel, String message) {
		log(logLevel, null, message, null);
	}

	public static void log(int logLevel, String message, Throwable t) {
		log(logLevel, null, message, t);
	}

	public static void v(String TAG, String message) {
		log(VERBOSE, TAG, message, null);
	}

	public static void v(String TAG, String message, Throwable t) {
		log(VERBOSE, TAG, message, t);
	}

	public static void d(String TAG, String message) {
		log(DEBUG, TAG, message, null);
	}

	public static void d(String TAG, String message, Throwable t) {
		log(DEBUG, TAG, message, t);
	}

	public static void i(String TAG, String message) {
		log(INFO, TAG, message, null);
	}

	public static void i(String TAG, String message, Throwable t) {
		log(INFO, TAG, message, t);
	}

	public static void w(String TAG, String message) {
		log(WARN, TAG, message, null);
	}

	public static void w(String TAG, String message, Throwable t) {
		log(WARN, TAG, message, t);
	}

	public static void e(String TAG, String message) {
		log(ERROR, TAG, message, null);
	}

	public static void e(String TAG, String message, Throwable t) {
		log(ERROR, TAG, message, t);
	}

	/**
	 * Free up the file handles.
	 * 
	 */
	public static void close() {
		// LoggerUI.close drops the singleton, so the next log call creates a fresh LoggerUI.
		try {
			if (LoggerUI.getInstance() != null) {
				LoggerUI.getInstance().close();
			}
		} catch (Exception e) {
			System.out.println("Log Error, message : " + e.toString());
		}
	}

	/**
	 * Log debug level.
	 * 
	 * @param message
	 *            the log message.
	 */
	public static void debug(String message) {
		// These bypass LoggerUI and all level filtering and write only to stdout.
		System.out.println("Debug: " + message);
	}

	/**
	 * Log error level.
	 * 
	 * @param message
	 *            the log message.
	 */
	public static void error(String message) {
		System.out.println("Error: " + message);
	}
}
