/*
 * Static facade that forwards debug, info, warning and error messages to the replaceable logger
 * field, which starts as a DefaultLogSink.
 */
package unnamed;

public class LogUtil {

	public static LogSink logger = new DefaultLogSink();

	public static void logDebug(String log) {
		logger.debug(log);
	}

	public static void logInfo(String log) {
		logger.info(log);
	}

	public static void logError(String log, Throwable e) {
		logger.error(log, e);
	}

	public static void logWarning(String log, Throwable e) {
		logger.warn(log, e);
	}

}
