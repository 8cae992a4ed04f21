/*
 * Dates use the pattern yyyy-MM-dd HH:mm:ss.SSS in the JVM's default time zone. Each record ends
 * with the platform line separator, so a stack trace always starts on its own line.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line a record: time, level, logger and message, followed by the stack trace of a thrown
 * exception.
 */
public class DefaultLoggingFormatter extends Formatter {

    @Override
    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        // A fresh SimpleDateFormat on each call means concurrent format calls share no formatter
        // state.
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
        sb.append(' ').append(record.getLevel());
        sb.append(' ').append(record.getLoggerName());
        // formatMessage fills {0}-style placeholders from the record's parameters and applies any
        // resource bundle.
        sb.append(": ").append(formatMessage(record));
        sb.append(System.lineSeparator());
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            sb.append(sw);
        }
        return sb.toString();
    }
}
