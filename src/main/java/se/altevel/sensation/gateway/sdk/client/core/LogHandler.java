/*
 * Attaches a rotating file handler to the root logger, then gives every root handler the same
 * filter and formatter and sets levels from the properties. The logs directory must exist before
 * init is called. updateLogLevel uses the file handler created by init, and it can be called again
 * later to apply a changed level property.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import se.altevel.sensation.gateway.sdk.client.HomeDirectory;

/**
 * A class that sets up logging.
 *
 */
public class LogHandler {

    private final Logger logger = Logger.getLogger(this.getClass().getName());

    private FileHandler loggerFileHandler;
    private SensationClientProperties properties;
    private HomeDirectory homeDirectory;

    /**
     * Constructor.
     * @param properties the log properties
     * @param homeDirectory the home directory
     */
    public LogHandler(SensationClientProperties properties,
            HomeDirectory homeDirectory) {
        this.properties = properties;
        this.homeDirectory = homeDirectory;
    }

    /**
     * Initializes the log handler.
     * @throws IOException on I/O error.
     */
    public void init() throws IOException {
        logger.info("Setting up logging...");

        Logger rootLogger = LogManager.getLogManager().getLogger("");
        // With %g, a limit of 1024000 bytes and a count of 5, output rotates through
        // sensation-client-0.log to sensation-client-4.log, each about 1 MB. The false argument
        // starts new files instead of appending to existing ones.
        loggerFileHandler = new FileHandler(homeDirectory.getLogsDirectory()
                .getAbsolutePath() + "/sensation-client-%g.log", 1024000, 5,
                false);

        rootLogger.addHandler(loggerFileHandler);

        DefaultLoggingFilter loggingFilter = new DefaultLoggingFilter();
        String filter = properties.getLoggingSearchString();
        loggingFilter.setFilter(filter);

        // This loop runs after addHandler, so the new file handler gets the filter and formatter
        // along with any handler already on the root logger.
        for (Handler handler : rootLogger.getHandlers()) {
            handler.setFilter(loggingFilter);
            handler.setFormatter(new DefaultLoggingFormatter());
        }

        updateLogLevel();

        logger.info("Logging setup done.");
    }

    /**
     * Updates the log level
     */
    public void updateLogLevel() {
        String level = properties.getLogLevel();
        try {
            // Upper-casing lets a property value such as "info" parse as INFO. An unknown name
            // throws IllegalArgumentException, which is logged below and leaves the previous
            // levels in place.
            Level newLevel = Level.parse(level.toUpperCase());
            Logger rootLogger = Logger.getLogger("");
            for (Handler handler : rootLogger.getHandlers()) {
                handler.setLevel(newLevel);
            }
            loggerFileHandler.setLevel(newLevel);
            // A record must pass both the logger's level and each handler's level, so the handlers
            // and the root logger are all set to the same level.
            rootLogger.setLevel(newLevel);
            logger.info("Loglevel set to " + newLevel);
        } catch (IllegalArgumentException e) {
            logger.log(Level.WARNING, "Failed to set level to " + level, e);
        }
    }
}
