/*
 * Routes library log messages to Android's Log through one Logger per LogLevel constant, filtered
 * against a process-wide application level held in static fields. Logging.log compares the message
 * level's ordinal with applicationLogLevel and, if it is at or above it, hands tag and text to
 * that constant's logger, which a caller may replace with setLogger. A separate network level is
 * mapped to a native number by LogSettings.a2nLogLevel and pushed to nanoStream.rtmpStream when
 * that reference exists. LogSettings bundles a log file path and name, level, enabled flag and
 * debug mode into one value.
 */
package net.lanvarel.nanoStream.streamer;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Class defines a log level for the library
 * 
 */
public class Logging {
    /**
     * Constant order is the severity order used for filtering: ordinals run VERBOSE 0, DEBUG 1,
     * INFO 2, WARN 3, ERROR 4, ASSERT 5, so reordering the constants changes which messages pass.
     */
    public enum LogLevel {
        VERBOSE(new Logger() {
            @Override
            public final int log(String tag, String msg) {
                return Log.v(tag, msg);
            }

            @Override
            public final int log(String tag, String msg, Throwable tr) {
                return Log.v(tag, msg, tr);
            }
        }),
        DEBUG(new Logger() {
            @Override
            public final int log(String tag, String msg) {
                return Log.d(tag, msg);
            }

            @Override
            public final int log(String tag, String msg, Throwable tr) {
                return Log.d(tag, msg, tr);
            }
        }),
        INFO(new Logger() {
            @Override
            public final int log(String tag, String msg) {
                return Log.i(tag, msg);
            }

            @Override
            public final int log(String tag, String msg, Throwable tr) {
                return Log.i(tag, msg, tr);
            }
        }),
        WARN(new Logger() {
            @Override
            public final int log(String tag, String msg) {
                return Log.w(tag, msg);
            }

            @Override
            public final int log(String tag, String msg, Throwable tr) {
                return Log.w(tag, msg, tr);
            }
        }),
        ERROR(new Logger() {
            @Override
            public final int log(String tag, String msg) {
                return Log.e(tag, msg);
            }

            @Override
            public final int log(String tag, String msg, Throwable tr) {
                return Log.e(tag, msg, tr);
            }
        }),
        ASSERT(new Logger() {
            @Override
            public final int log(String tag, String msg) {
                return Log.println(Log.ASSERT, tag, msg);
            }

            @Override
            public final int log(String tag, String msg, Throwable tr) {
                return Log.println(Log.ASSERT, tag, msg);
            }
        });

        /**
         * Not final because setLogger swaps it, and since each enum constant exists once per
         * process the replacement affects every caller logging at that level.
         */
        private Logger logger;

        private LogLevel(Logger logger) {
            this.logger = logger;
        };

        /**
         * Sets an external directed logger
         * 
         * @param logger
         *            object with a log interface implemented
         */
        public final void setLogger(Logger logger) {
            this.logger = logger;
        };

        /**
         * Both overloads return an int, which the built-in loggers pass through from Android's Log
         * calls.
         */
        public interface Logger {
            public int log(String tag, String msg);

            public int log(String tag, String msg, Throwable tr);
        }
    }

    /**
     * Holds file logging options by value; the getters are package-private, so only code in this
     * package reads them, and getNativeLogLevel converts the stored level on each call.
     */
    public static class LogSettings {
        private String path;
        private String fileName;
        private LogLevel logLevel;
        private int logEnabled;
        private int debugMode;

        public LogSettings() {
            // The default path is the external storage directory turned into a file URI string,
            // and the level defaults to ERROR with logging enabled and debug mode off.
            this.path = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "")).toString();
            this.fileName = "RTMPStream.log";
            this.logLevel = LogLevel.ERROR;
            this.logEnabled = 1;
            this.debugMode = 0;
        }

        public LogSettings(LogLevel logLevel, int logEnabled) {
            this.path = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "")).toString();
            this.fileName = "RTMPStream.log";
            this.logLevel = logLevel;
            this.logEnabled = logEnabled;
            this.debugMode = 0;
        }

        public LogSettings(String path, String fileName, LogLevel logLevel, int logEnabled) {
            this.path = path;
            this.fileName = fileName;
            this.logLevel = logLevel;
            this.logEnabled = logEnabled;
            this.debugMode = 0;
            // Only the path-taking constructors echo their arguments to the debug log, and
            // debugMode is not part of that line.
            Log.d("LogSettings", "LogPath: " + path + " LogName: " + fileName + " LogLevel: " + logLevel
                + " LogEnabled: " + logEnabled);
        }

        public LogSettings(String path, String fileName, LogLevel logLevel, int logEnabled, int debugMode) {
            this.path = path;
            this.fileName = fileName;
            this.logLevel = logLevel;
            this.logEnabled = logEnabled;
            this.debugMode = debugMode;
            Log.d("LogSettings", "LogPath: " + path + " LogName: " + fileName + " LogLevel: " + logLevel
                + " LogEnabled: " + logEnabled);
        }

        /**
         * Field-by-field copy; a null argument throws NullPointerException at the first field
         * read.
         */
        public LogSettings(LogSettings logSettings) {
            this.path = logSettings.path;
            this.fileName = logSettings.fileName;
            this.logLevel = logSettings.logLevel;
            this.logEnabled = logSettings.logEnabled;
            this.debugMode = logSettings.debugMode;
        }

        /**
         * Maps the Java levels onto the native numbering, where a higher number means more
         * verbose: ASSERT 3, ERROR 4, WARN 5, INFO 6, DEBUG 7, VERBOSE 9, so WARN yields 5. A null
         * argument throws NullPointerException from the enum switch before anything is logged.
         */
        public static int a2nLogLevel(LogLevel a_eLogLevel) {
            int n_nLogLevel = 0;
            switch (a_eLogLevel) {
                case ASSERT:
                    n_nLogLevel = 3;
                    break;
                case ERROR:
                    n_nLogLevel = 4;
                    break;
                case WARN:
                    n_nLogLevel = 5;
                    break;
                case INFO:
                    n_nLogLevel = 6;
                    break;
                case DEBUG:
                    n_nLogLevel = 7;
                    break;
                case VERBOSE:
                    n_nLogLevel = 9;
                    break;
                // All six constants have cases, so the initial 0 is returned only if the enum
                // gains a constant without a matching case.
                default:
                    break;
            }
            Log.d("LogSettings", "a2nLogLevel: a: " + a_eLogLevel + " n: " + n_nLogLevel);
            return n_nLogLevel;
        }

        final String getPath() {
            return path;
        }

        final String getFileName() {
            return fileName;
        }

        final LogLevel getLogLevel() {
            return logLevel;
        }

        final int getNativeLogLevel() {
            return a2nLogLevel(logLevel);
        }

        final int getLogEnabled() {
            return logEnabled;
        }

        final int getDebugMode() {
            return debugMode;
        }
    }

    /**
     * Both levels start at VERBOSE, so until a setter runs every message passes the filter; they
     * are plain static fields shared by all threads.
     */
    private static LogLevel applicationLogLevel = LogLevel.VERBOSE;
    private static LogLevel networkLogLevel = LogLevel.VERBOSE;

    /**
     * Set the log level for internal log messages
     * 
     * @param logLevel
     *            the required log level
     */
    public static void setApplicationLogLevel(LogLevel logLevel) {
        Logging.applicationLogLevel = logLevel;
    }

    /**
     * Set the log level for native log messages of the network layer implementation
     * 
     * @param logLevel
     *            the required log level
     */
    public static void setNativeLogLevel(LogLevel logLevel) {
        Logging.networkLogLevel = logLevel;
        // The level is stored first so getNetworkLogLevel reflects it even when no stream exists
        // yet; the native side is updated only when the reference is non-null.
        if (nanoStream.rtmpStream != null) {
            nanoStream.rtmpStream.SetLogLevel(LogSettings.a2nLogLevel(networkLogLevel));
        }
    }

    public static LogLevel getApplicationLogLevel() {
        return applicationLogLevel;
    }

    public static LogLevel getNetworkLogLevel() {
        return networkLogLevel;
    }

    /**
     * Internally used to log to the enabled log level
     * 
     * @param logLevel
     *            level of the log message
     * @param tag
     *            tag for display filter
     * @param msg
     *            log message
     */
    public static void log(LogLevel logLevel, String tag, String msg) {
        // Example: with applicationLogLevel set to WARN (ordinal 3), an INFO message (2) is
        // dropped and an ERROR message (4) is passed to the ERROR logger.
        if (logLevel.ordinal() >= applicationLogLevel.ordinal()) {
            logLevel.logger.log(tag, msg);
        }
    }

    /**
     * Internally used to log to the enabled log level
     * 
     * @param logLevel
     *            level of the log message
     * @param tag
     *            tag for display filter
     * @param msg
     *            log message
     * @param exception
     *            an exception to log
     */
    public static void log(LogLevel logLevel, String tag, String msg, Throwable exception) {
        // Same filter as the two-argument form; the Throwable goes to the level's logger alongside
        // the message.
        if (logLevel.ordinal() >= applicationLogLevel.ordinal()) {
            logLevel.logger.log(tag, msg, exception);
        }
    }
}
