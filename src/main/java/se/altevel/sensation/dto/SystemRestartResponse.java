/*
 * Holds nothing; Gson turns any instance into {} on serialization.
 */
package se.altevel.sensation.dto;

public class SystemRestartResponse {
}
