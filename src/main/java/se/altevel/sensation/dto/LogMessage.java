package se.altevel.sensation.dto;

/**
 * An entry of LogRequest.logs.
 */
public class LogMessage {
}
