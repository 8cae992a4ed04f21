package se.altevel.sensation.gateway.sdk.client.core;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Lets through only the records whose message contains the search string (the log_search_string
 * setting). With no search string set every record passes.
 */
public class DefaultLoggingFilter implements Filter {

    private String filter;

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // Once a search string is set, a record with a null message is dropped. The match is
        // case-sensitive.
        return filter == null || (record.getMessage() != null && record.getMessage().contains(filter));
    }
}
