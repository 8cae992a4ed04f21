package se.altevel.sensation.gateway.sdk.client.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.altevel.sensation.gateway.sdk.client.HomeDirectory;

/**
 * Takes care of the Sensation Client configuration properties.
 */
public class SensationClientProperties {

    private final Logger logger = Logger.getLogger(this.getClass().getName());

    private static final String FILE_PROPERTIES = "sensation-client.properties";

    private static final String KEY_DEPLOYMENT_APPLICATION_CONNECTOR = "deployment_application_connector";
    private static final String KEY_LOG_LEVEL = "log_level";
    private static final String KEY_LOG_SEARCH_STRING = "log_search_string";
    private static final String KEY_QUEUE_SIZE = "queue_size";
    private static final String KEY_REPORT_INTERVAL = "report_interval";

    private Properties properties = new Properties();
    HomeDirectory sensationHome;

    public SensationClientProperties(HomeDirectory sensationHome) {
        this.sensationHome = sensationHome;

    }

    /**
     * Loads the properties from file.
     */
    public void load() {

        try {
            File propFile = new File(sensationHome.getHomeDirectory(),
                    FILE_PROPERTIES);
            // Each load discards earlier in-memory settings, including values set but not saved.
            properties = new Properties();
            if (propFile.exists()) {
                try (FileInputStream in = new FileInputStream(propFile)) {
                    properties.load(in);
                }
                // Writes the level back as a setting, so a later save() stores log_level even if
                // the file lacked it.
                setLogLevel(properties.getProperty(KEY_LOG_LEVEL, "INFO"));
            } else {
                setLogLevel("INFO");
            }
        } catch (IOException e) {
            logger.severe("Failed to load " + FILE_PROPERTIES);
        }
    }

    /**
     * Save the properties to the file
     */
    public void save() {
        // The stream is closed once store() has written it.
        try (FileOutputStream fos = new FileOutputStream(new File(
                sensationHome.getHomeDirectory(), FILE_PROPERTIES))) {
            properties.store(fos, null);
        } catch (IOException e) {
            logger.severe("Failed to save " + FILE_PROPERTIES);
        }
    }

    /**
     * Gets the Deployment Application connector class name.
     * 
     * @return the application connector class name.
     */
    public String getDeploymentApplicationConnectorClassName() {
        return getSetting(KEY_DEPLOYMENT_APPLICATION_CONNECTOR);
    }

    /**
     * Sets the Deployment Application Connector class name.
     * 
     * @param className the application connector class name.
     */
    public void setDeploymentApplicationConnectorClassName(String className) {
        setSetting(KEY_DEPLOYMENT_APPLICATION_CONNECTOR, className);
    }

    /**
     * Gets the report interval.
     * 
     * @return the report interval
     */
    public long getReportInterval() {
        // Missing or non-numeric values fall back to 1000. A missing key logs a warning; a bad
        // value logs SEVERE.
        String value = getSetting(KEY_REPORT_INTERVAL, "1000");
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            result = 1000;
            logger.log(Level.SEVERE, "Failed to read setting "
                    + KEY_REPORT_INTERVAL + " ", e);
        }
        return result;
    }

    /**
     * Sets the report interval.
     * 
     * @param reportInterval the report interval
     */
    public void setReportInterval(long reportInterval) {
        setSetting(KEY_REPORT_INTERVAL, Long.toString(reportInterval));
    }

    /**
     * Gets the queue size.
     * 
     * @return the queue size
     */
    public int getQueueSize() {
        String value = getSetting(KEY_QUEUE_SIZE, "1024");
        // Unlike getReportInterval, a non-numeric value throws NumberFormatException to the
        // caller.
        return Integer.parseInt(value);
    }

    /**
     * Sets the queue size
     * 
     * @param queueSize the queue size
     */
    public void setQueueSize(int queueSize) {
        setSetting(KEY_QUEUE_SIZE, Integer.toString(queueSize));
    }

    /**
     * Gets the log level.
     * 
     * @return the log level
     */
    public String getLogLevel() {
        return getSetting(KEY_LOG_LEVEL, "INFO");
    }

    /**
     * Sets the log level
     * 
     * @param logLevel the log level
     */
    public void setLogLevel(String logLevel) {
        setSetting(KEY_LOG_LEVEL, logLevel);
    }

    /**
     * Gets the logging search string,
     * 
     * @return the search string
     */
    public String getLoggingSearchString() {
        // Returns null when unset, with no warning logged.
        return getSetting(KEY_LOG_SEARCH_STRING);
    }

    /**
     * Sets the logging search string.
     * 
     * @param searchString the search string.
     */
    public void setLoggingSearchString(String searchString) {
        setSetting(KEY_LOG_SEARCH_STRING, searchString);
    }

    /**
     * Gets a property setting or a default value if not found.
     * 
     * @param key the key.
     * @param defaultValue the default value.
     * @return the setting or the default.
     */
    public String getSetting(String key, String defaultValue) {
        String result = properties.getProperty(key);
        if (result == null) {
            result = defaultValue;
            // Every lookup of a missing key logs a warning, so frequent callers repeat it.
            logger.log(Level.WARNING, "Failed to read setting " + key
                    + " using default value " + defaultValue);
        }
        return result;
    }

    /**
     * Gets a property setting.
     * 
     * @param key the key.
     * @return the setting or null if not found
     */
    public String getSetting(String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets a property setting.
     * @param key the key.
     * @param value the value.
     */
    public void setSetting(String key, String value) {
        // Properties rejects null, so a null key or value throws NullPointerException.
        properties.setProperty(key, value);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(KEY_LOG_LEVEL);
        sb.append(":");
        sb.append(getSetting(KEY_LOG_LEVEL));
        // Each entry ends with "\n\r", a newline followed by a carriage return. Unset keys print
        // as "null".
        sb.append("\n\r");

        sb.append(KEY_LOG_SEARCH_STRING);
        sb.append(":");
        sb.append(getSetting(KEY_LOG_SEARCH_STRING));
        sb.append("\n\r");

        sb.append(KEY_REPORT_INTERVAL);
        sb.append(":");
        sb.append(getSetting(KEY_REPORT_INTERVAL));
        sb.append("\n\r");

        sb.append(KEY_QUEUE_SIZE);
        sb.append(":");
        sb.append(getSetting(KEY_QUEUE_SIZE));
        sb.append("\n\r");

        return sb.toString();

    }
}
