/*
 * Loads SensationClientProperties from a freshly initialised DefaultHomeDirectory and checks the
 * defaults used when settings are missing or cannot be parsed. A report interval that cannot be
 * read falls back to its default, while an unreadable queue size throws when it is read.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import se.altevel.sensation.gateway.sdk.GatewayTestBase;

public class SensationClientPropertiesTest extends GatewayTestBase {

    /**
     * The home directory is initialised before the properties are built on it, and load must run
     * before any getter is used.
     */
    private SensationClientProperties load() throws Exception {
        DefaultHomeDirectory home = new DefaultHomeDirectory();
        home.init();
        SensationClientProperties properties = new SensationClientProperties(home);
        properties.load();
        return properties;
    }

    @Test
    public void missingSettingsFallBackToTheirDefaults() throws Exception {
        new File(HOME, "sensation-client.properties").delete();

        SensationClientProperties properties = load();

        // Defaults with no settings file: a queue of 1024, a report interval of 1000, level INFO
        // and no search string.
        assertEquals(1024, properties.getQueueSize());
        assertEquals(1000, properties.getReportInterval());
        assertEquals("INFO", properties.getLogLevel());
        assertNull(properties.getLoggingSearchString());
    }

    /**
     * The test passes only if NumberFormatException escapes; the report-interval assert runs
     * first, so it is the final getQueueSize call that must throw.
     */
    @Test(expected = NumberFormatException.class)
    public void aBadReportIntervalFallsBackAndABadQueueSizeThrows() throws Exception {
        writeHomeFile("sensation-client.properties", "report_interval=soon\nqueue_size=many\n");

        SensationClientProperties properties = load();

        assertEquals(1000, properties.getReportInterval());
        properties.getQueueSize();
    }
}
