/*
 * Checks that DefaultLoggingFilter lets every record through until setFilter gives it a search
 * string, and afterwards passes only records whose message contains that string.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class DefaultLoggingFilterTest {

    @Test
    public void onlyRecordsWithTheSearchStringPassOnceOneIsSet() {
        DefaultLoggingFilter filter = new DefaultLoggingFilter();
        assertTrue(filter.isLoggable(new LogRecord(Level.INFO, "anything")));

        filter.setFilter("Inbox");

        // The message contains "Inbox" with that exact case, so this test does not show whether
        // "INBOX" alone would match.
        assertTrue(filter.isLoggable(new LogRecord(Level.INFO, "INBOX shutting down, Inbox thread")));
        assertFalse(filter.isLoggable(new LogRecord(Level.INFO, "Outbox sent")));
        // A record with a null message is rejected rather than causing an exception.
        assertFalse(filter.isLoggable(new LogRecord(Level.INFO, null)));
    }
}
