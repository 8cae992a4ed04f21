/*
 * Gson writes it as UnixTimestamp and Values. Gson skips null fields by default, so an instance
 * whose array was never set carries no Values key, and one whose time was never set sends 0.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One reading: its time and its values.
 */
public class MeasurementMessage {
    @SerializedName("UnixTimestamp")
    private long unixTimestamp;
    @SerializedName("Values")
    private double[] values;

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public void setValues(double[] values) {
        this.values = values;
    }
}
