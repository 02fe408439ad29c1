/*
 * Gives the Microsoft Graph SDK a logger that drops debug, error and verbose messages and prints
 * info messages with a [Graph INFO] prefix; the stored level is only read back, never consulted.
 */
package cloud;

import com.microsoft.graph.logger.ILogger;
import com.microsoft.graph.logger.LoggerLevel;

public class SilentLogger implements ILogger {
    private LoggerLevel level = LoggerLevel.ERROR;

    @Override
    public void logDebug(String message) {

    }

    @Override
    public void logError(String message, Throwable throwable) {
    }

    public void logError(String s) {}

    public void logVerbose(String s) {}

    public void logInfo(String s) {
        System.out.println("[Graph INFO] " + s);
    }
    @Override
    public LoggerLevel getLoggingLevel() {
        return this.level;
    }

    @Override
    public void setLoggingLevel(LoggerLevel level) {
        this.level = level;
    }
}
