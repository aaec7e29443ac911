package com.obrivel.uptourism.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obrivel.uptourism.system.SystemManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Logger of Application, wrapper for android logging. Log level can be changed,
 * and log file can be specified, etc...
 * 
 */

public class LoggerUI {

	/**
	 * Fully qualified class name, used for logcat when callers pass no tag.
	 */
	private static final String TAG = LoggerUI.class.getName();
	private Level currentLevel = Level.INFO;
	private boolean isFileLoggingEnabled;

	private FileHandler mFileHandler = null;

	private static final String LOG_CONFIG_FILE_NAME = "/logging.properties";
	private static final String LOGS_DEFAULT_PATH = "/logs";
	private static final String LOGS_DEFAULT_FILENAME = "/obrivel.log";
	private static final String CONFIG_PATH = "/config";
	private static final String G_LOG_PATH = "/glogs";
	/**
	 * 5 × 1024 × 1024 = 5,242,880 bytes.
	 */
	private static final int LOGS_DEFAULT_MAX_FILE_SIZE = 1024 * 1024 * 5;
	private static final boolean LOGS_DEFAULT_APPEND_MODE = true;
	private static final int LOGS_DEFAULT_LEVEL = ObrivelLogger.WARN;

	/**
	 * Set to input value for logging to Android Logcat.
	 * 
	 * @param isFileLoggingEnabled
	 *            to set boolean value flag of file logging enabled.
	 */

	private void setFileLoggingEnabled(boolean isFileLoggingEnabled) {

			Log.v(TAG, "Setting file logging status: "
					+ isFileLoggingEnabled);

		this.isFileLoggingEnabled = isFileLoggingEnabled;
	}

	/**
	 * Creates logs under the app's external files directory, attaches the file handler there and
	 * sets the level to WARN.
	 */
	private void setDefaultLogFile() {

		File rootPath = SystemManager.getContext().getExternalFilesDir(null);
		
		setFileLoggingEnabled(false);

		if (rootPath.canWrite()) {
			File dir = new File(rootPath, LOGS_DEFAULT_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			setLogFile(dir.getAbsolutePath() + LOGS_DEFAULT_FILENAME,
					LOGS_DEFAULT_MAX_FILE_SIZE, 1, LOGS_DEFAULT_APPEND_MODE);
			setLogLevel(LOGS_DEFAULT_LEVEL);
		}
	}

	private static LoggerUI INSTANCE = null;

	/**
	 * Gets the instance of internal Logger class, If not present, it will call
	 * constructor, so that it is available afterwards for logging.
	 * 
	 * @return Instance to 'this' Object.
	 */
	public static synchronized LoggerUI getInstance() {
		// Synchronized, so concurrent first calls build one instance. The START line re-enters
		// here on the same thread and sees INSTANCE already set.
		if (INSTANCE == null) {
			INSTANCE = new LoggerUI();
			ObrivelLogger.v(TAG,
					"=======================START=======================");
		}
		return INSTANCE;
	}

	/**
	 * Singleton pattern, do not create unless required.
	 */
	private LoggerUI() {
		
		/**
		 * Check in the external storage device for the configuration
		 * information.
		 */
		try {
			boolean defaultLogFileRequired = true;
			 // File logging is switched on only when a logging.properties file was found.
			 defaultLogFileRequired = !updateStandardLoggingPropertiesIfPresent();
			// The root logger receives every record, so the handlers and levels from the
			// properties file apply to it.
			mLoggerInstance = LogManager.getLogManager().getLogger("");
			// we are trying to turn off file logging,
			// this is to make sure that if we return earlier,
			// we don't end up with a lot of unwanted messages
			// that get written to the log file !!
			setFileLoggingEnabled(false);

			if (defaultLogFileRequired) {
				// no configuration file was found, keep file logging off
				setFileLoggingEnabled(false);
			} else {
				setFileLoggingEnabled(true);
			}

			// Mirrors the root logger's level after configuration; it filters the logcat echo in
			// log.
			currentLevel = mLoggerInstance.getLevel();

		} catch (Exception ex) {
			// unfortunate i think all other classes that are logging messages
			// will not have any clue too !!!
		}

	}

	/**
	 * Uncaught exception handler that logs the exception at error level.
	 */
	private Thread.UncaughtExceptionHandler uncaughtExpHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			// Reports the thread id and name at ERROR level.
			log(ObrivelLogger.ERROR, TAG, "UNCAUGHT EXCEPTION in Thread("
					+ t.getId() + ":" + t.getName() + "," + e.getMessage()
					+ ", " + e.getStackTrace() + ")", e);
		}
	};

	/**
	 * Logger instance.
	 */
	private static Logger mLoggerInstance;

	/**
	 * Try to read the logging property file if it is present .
	 * 
	 * @return false if there is no config file or reading it failed, true otherwise.
	 */
	private synchronized boolean updateStandardLoggingPropertiesIfPresent() {
		Context context = SystemManager.getContext();
		if (context == null)
			return false;

		try {
			File rootPath = null;

			rootPath = context.getExternalFilesDir(null);

			if (rootPath == null || !rootPath.canWrite()) {
				return false;
			}

			if (rootPath != null && rootPath.canWrite()) {
				// The config file is looked up in glogs at the external storage root, not in the
				// app directory checked above.
				File dir = new File(Environment.getExternalStorageDirectory(),
						G_LOG_PATH);

				if (!dir.exists()) {
					dir.mkdirs();
				}

				File loggingConfigFile = new File(dir, LOG_CONFIG_FILE_NAME);

				if (loggingConfigFile == null || loggingConfigFile.exists() == false) {
					return false;
				}
				// setLoggingProperties swallows its own errors, so a malformed file still yields
				// true.
				setLoggingProperties(loggingConfigFile);
			}

		} catch (Exception ex) {
			/*
			 * Ignore this ..they aren't serious enough to worry the user
			 */
			Log.v(TAG, "error setting logging configuration: "
					+ ex.toString() + ", ignoring ");
			return false;
		}
		// Reached only after the config file was passed to setLoggingProperties.
		return true;
	}
	private void setLoggingProperties(File logPropertiesFile) throws Exception {
		try {
			if (logPropertiesFile != null && logPropertiesFile.isFile()
					&& logPropertiesFile.exists()) {
				LogManager manager = LogManager.getLogManager();
				FileInputStream fis = new FileInputStream(logPropertiesFile);
				try {
					if (null != manager) {
						// readConfiguration resets the LogManager, which removes existing handlers
						// before applying the file's settings.
						manager.readConfiguration(fis);
					}
				} finally {
					fis.close();
				}
			}
		} catch (Exception ex) {
			Log.v(TAG, "Exception setting log properties: " + ex.toString()
					+ " , ignoring");
		}
	}

	/**
	 * Set the Log File handler the default java log file format.
	 * 
	 * @param logFileName
	 * @param logFileSize
	 * @param logFileCount
	 * @param append
	 */
	public void setLogFile(String logFileName, int logFileSize,
			int logFileCount, boolean append) {
		// Only the first call installs a handler; later calls keep the existing file.
		if (this.mFileHandler == null) {
			try {
				// Creating File Handler
				this.mFileHandler = new FileHandler(logFileName, logFileSize,
						logFileCount, append);
				this.mFileHandler.setFormatter(new SimpleFormatter());
				// Adding File Handler to Logger instance
				this.mLoggerInstance.addHandler(this.mFileHandler);
			} catch (IOException e) {
				// The error goes through this logger, so it reaches logcat or the existing
				// handlers, not the new file.
				log(ObrivelLogger.ERROR,TAG,
						"Exception in creating log file", e);
			}
		} // mFileHandler == null
	}

	private void log(Level level, String TAG, String message, Throwable t) {

		// Record format is "(threadId,threadName,TAG)message" plus any stack trace, e.g.
		// "(12,main,Home)loaded", or "(12,main)loaded" with no tag.
		StringBuffer strBuff = new StringBuffer(512);
		strBuff.append("(");
		strBuff.append(Thread.currentThread().getId());
		strBuff.append(",");
		strBuff.append(Thread.currentThread().getName());
		if (TAG != null) {
			strBuff.append(",");
			strBuff.append(TAG);
		}
		strBuff.append(")");
		strBuff.append(message);
		if (t != null) {
			strBuff.append(Log.getStackTraceString(t));
		}

		this.mLoggerInstance.log(level, strBuff.toString());
	}

	/**
	 * Set Logging level for the current object.
	 * 
	 * @param level
	 *            the input log level.
	 */
	public synchronized void setLogLevel(int level) {
		// Sets both the logcat echo filter and the root logger threshold.
		currentLevel = getUtilLogLevel(level);
		this.mLoggerInstance.setLevel(currentLevel);
	}

	/**
	 * Free the file handles.
	 * 
	 */
	public synchronized void close() {
		if(this.mLoggerInstance != null && this.mFileHandler != null) {
			mLoggerInstance.removeHandler(this.mFileHandler);
			this.mFileHandler.close();
		}
		// The next getInstance call builds a new logger.
		INSTANCE = null;
	}

	private Level getUtilLogLevel(int level) {
		// Unknown codes fall back to FINEST, the most verbose level. DEBUG maps to FINER, which is
		// below INFO.
		Level logLevel = Level.FINEST;
		switch (level) {
		case 0:
			logLevel = Level.FINEST;
			break;
		case 1:
			logLevel = Level.FINER;
			break;
		case 2:
			logLevel = Level.INFO;
			break;
		case 3:
			logLevel = Level.WARNING;
			break;
		case 4:
			logLevel = Level.SEVERE;
			break;
		default:
			logLevel = Level.FINEST;
		}
		return logLevel;
	}

	private static int getAndroidPriority(int level) {
		switch (level) {
		case 1:
			return Log.DEBUG;
		case 2:
			return Log.INFO;
		case 3:
			return Log.WARN;
		case 4:
			return Log.ERROR;
		default:
			return Log.VERBOSE;
		}
	}

	/**
	 * Log information to log file at logLevel by this object.
	 * 
	 * @param logLevelInt
	 *            this is the level at which logging is done.
	 * @param TAG
	 *            this is the tag to be used in the log message.
	 * @param message
	 *            the log message.
	 * @param t
	 *            the exception to log.
	 */
	public void log(int logLevelInt, String TAG, String message, Throwable t) {

		if (isFileLoggingEnabled) {
			Level logLevel = getUtilLogLevel(logLevelInt);

			// Only VERBOSE and DEBUG are echoed to logcat, and only if they pass currentLevel.
			// Every level then goes to the root logger.
			if ((logLevelInt < ObrivelLogger.INFO)) {
				if (logLevel.intValue() >= this.currentLevel.intValue()) {
					if (t == null) {
						Log.v((TAG != null ? TAG : LoggerUI.TAG), message);
					} else {
						Log.v((TAG != null ? TAG : LoggerUI.TAG), message, t);
					}
				}

			}
			log(logLevel, TAG, message, t);
		} else {
			// With file logging off, the integer code is mapped to an Android priority for Log.println.
			Log.println(getAndroidPriority(logLevelInt), (TAG != null ? TAG : LoggerUI.TAG), message);
		}

		// When SU status is set, each entry is also appended to a dated text file, whatever the
		// file-logging switch says.
		if (SystemManager.getSUStatus()){
				StringBuffer strBuff = new StringBuffer();

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
				String currentDateStamp = sdf.format(Calendar.getInstance().getTime());

				// Example: "14:03:07.125 3 Home loaded"; a null tag prints as "null".
				String logMessage = currentDateStamp + " " + logLevelInt + " " + TAG + " " + message;

				strBuff.append(logMessage);
				if (t != null) {
					strBuff.append(Log.getStackTraceString(t));
				}
				appendLog(strBuff);
		}
	}

	public void appendLog(StringBuffer text) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		String currentDateStamp = sdf.format(Calendar.getInstance().getTime());

		// One file per day, named obrivel.log.dd-MM-yyyy. The glogs directory must already exist,
		// otherwise createNewFile fails and nothing is written.
		File logFile = new File(Environment.getExternalStorageDirectory() + "/glogs/obrivel.log."+currentDateStamp);

		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			if(logFile != null && logFile.exists()) {
				//BufferedWriter for performance, true to set append to file flag
				BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
				try {
					buf.append(text);
					buf.newLine();
				} finally {
					buf.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
