/*
 * Gson writes it as SensorId and a MeasurementMessages array. Readings are appended one at a time
 * or replaced as a whole. The list starts empty, so a fresh instance writes an empty array.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Vector;

/**
 * The readings of one sensor, posted with PayloadType Measurements.
 */
public class Measurements {
    @SerializedName("SensorId")
    private String sensorId;
    @SerializedName("MeasurementMessages")
    private List<MeasurementMessage> measurementMessages = new Vector<MeasurementMessage>();

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void addMeasurementMessage(MeasurementMessage measurementMessage) {
        this.measurementMessages.add(measurementMessage);
    }

    public void setMeasurementMessages(List<MeasurementMessage> measurementMessages) {
        // Keeps the caller's list itself, so later addMeasurementMessage calls append to that
        // list.
        this.measurementMessages = measurementMessages;
    }
}
