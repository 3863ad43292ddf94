/*
 * Four log levels; only error and warn also take a throwable.
 */
package unnamed;

/**
 * Where LogUtil writes.
 */
public interface LogSink {
    void debug(String log);

    void info(String log);

    void error(String log, Throwable e);

    void warn(String log, Throwable e);
}
