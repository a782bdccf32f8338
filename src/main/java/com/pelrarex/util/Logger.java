package com.pelrarex.util;

import java.util.ArrayList;

/**
 * The Logger object is used to perform logging functions for applications
 * needing leveled logging functionality.
 * A number of loggers (based on distinct entities) may be desired for a
 * running application.
 * Logger offers various debug levels to suit the current desired effect.
 */
public class Logger {

	/**
	 * Every getLogger call appends a new Logger, so asking twice for the same name registers two
	 * loggers.
	 */
	private static ArrayList loggers = new ArrayList();
	private String name;
	public static final int OFF = 0;
	public static final int DEBUG = 1;
	public static final int WARNING = 2;
	public static final int INFO = 3;
	public static final int ERROR = 4;
	public static final int ALL = 255;	
	/**
	 * Indexed by level value, so this order must match the constants 0 to 4. ALL has no name here.
	 */
	private static final String[] levelNames = {
		"OFF",
		"DEBUG",
		"WARNING",
		"INFO",
		"ERROR"
	};
	
	private void setName(String name) {
		this.name = name;
	}
	
	// Default debug level
	private static int debugLevel = INFO;
	
	/**
	* Get a tagged logger for the specified class name
	* 
	* @param className - An identifier for retrieving a dedicated logger
	* 		             for a specific entity
	* @return Logger - The logger that was requested.
	*/
	public static Logger getLogger(String className) {
		if (loggers == null) {
			loggers = new ArrayList();
		}
		
		// Create logger for entity
		Logger logger = new Logger();

		// Set the logger name to be the last word in a dotted sequence
		// (if any), i.e., if className is org.abc.def, logger name will be "def"
		ArrayList result = Util.stringSplit(className, ".");
		if (result != null) {
			// If the split returns null, the name stays null and messages show it as "null".
			logger.setName((String)result.get(result.size()-1));
		}		
		// Register with Logger class
		loggers.add(logger);
		
		return logger;
	}
	
	/**
	 * Set the debugging level 
	 * 
	 * @param level - The debug level to be set
	 */
	public void setDebugLevel(int level) {
		// Any value from 0 to 255 is accepted, including values between ERROR and ALL.
		if (level < OFF || level > ALL) {
			System.out.println("Could not set debug level to " + level);
			return;
		}
		System.out.println("Debug level set to: " + level);
		// Changes the level for all loggers, not just this one.
		debugLevel = level;
	}
	
	/**
	 * Send the message if it meets debugging criteria
	 * 
	 * @param level - The logging level of the message
	 * @param message - The message to be logged
	 */
	private void send(int level, String message) {
		// A message prints at the debug level or above it. At the default INFO (3), INFO and ERROR
		// print, but DEBUG and WARNING do not. OFF, or any level from 5 below ALL, blocks
		// everything, while ALL prints all four.
		if (debugLevel != OFF && level >= debugLevel || debugLevel == ALL) {
			StringBuilder sb = null;
			// Guards the levelNames lookup. No public method sends a level outside 1 to 4.
			if (level < OFF || level >= levelNames.length) {
				return;
			} 
			else {
				sb = new StringBuilder(levelNames[level] + ": " + name + ": ");
			}
			sb.append(message);
			System.out.println(sb.toString());			
		}
	}
	
	/**
	 * Log a message with info severity
	 * 
	 * @param message - The message to be logged
	 */
	public void info(String message) {
		send(INFO, message);
	}

	/**
	 * Log a message with debug severity
	 * 
	 * @param message - The message to be logged
	 */
	public void debug(String message) {
		send(DEBUG, message);
	}

	/**
	 * Log a message with warning severity
	 * 
	 * @param message - The message to be logged
	 */
	public void warn(String message) {
		send(WARNING, message);
	}

	/**
	 * Log a message with error severity
	 * 
	 * @param message - The message to be logged
	 */	
	public void error(String message) {
		send(ERROR, message);
	}
	
	/**
	 * Log a message with info severity; the object is ignored
	 * 
	 * @param obj - The object to be logged
	 */
	public void info(String message, Object obj) {
		send(INFO, message);
	}

	/**
	 * Log a message with debug severity; the object is ignored
	 * 
	 * @param obj - The object to be logged
	 */
	public void debug(String message, Object obj) {
		send(DEBUG, message);
	}

	/**
	 * Log a message with warning severity; the object is ignored
	 * 
	 * @param obj - The object to be logged
	 */
	public void warn(String message, Object obj) {
		send(WARNING, message);
	}

	/**
	 * Log a message with error severity; the object is ignored
	 * 
	 * @param obj - The object to be logged
	 */	
	public void error(String message, Object obj) {
		send(ERROR, message);
	}
	
	/**
	 * Log an object with error severity (if object type is Exception) 
	 * 
	 * @param obj - The object to be logged
	 */
	public void error(Object obj) {
		// Objects that are not Exceptions are dropped silently. A null exception message prints as
		// "null".
		if (obj instanceof Exception) {
			Exception e = (Exception)obj;
			send(ERROR, e.getMessage());
		}
	}
}
