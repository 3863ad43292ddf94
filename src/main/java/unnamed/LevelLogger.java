/*
 * Logs messages at a java.util.logging level, with or without a throwable.
 */
package unnamed;

import java.util.logging.Level;

public interface LevelLogger {
    void log(Level level, String message);

    void logWithThrowable(Level level, String message, Throwable throwable);

    /**
     * get returns m53.b().a when m53.a() holds; otherwise it returns a new ConsoleLogger on each
     * call.
     */
    class LoggerFactory {
        public static LevelLogger get() {
            if (m53.a()) {
                return m53.b().a;
            } else {
                return new ConsoleLogger();
            }
        }
    }

    /**
     * Writes to standard output as "[LEVEL] message"; Level.INFO with "hi" prints "[INFO] hi".
     */
    class ConsoleLogger implements LevelLogger {
        @Override
        public void log(Level level, String message) {
            System.out.println("[" + level + "] " + message);
        }

        @Override
        public void logWithThrowable(Level level, String message, Throwable throwable) {
            System.out.println("[" + level + "] " + message);
            // The stack trace follows the message on standard output; a null throwable throws
            // here.
            throwable.printStackTrace(System.out);
        }
    }
}
