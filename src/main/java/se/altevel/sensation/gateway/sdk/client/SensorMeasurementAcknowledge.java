/*
 * Delivery outcome the client sets on each measurement before handing it back to the platform.
 */
package se.altevel.sensation.gateway.sdk.client;

public enum SensorMeasurementAcknowledge {
    ACK, NACK
}
