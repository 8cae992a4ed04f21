/*
 * Bundles a list of log messages with a data collector id and a sensor collection id, written
 * under the JSON keys DataCollectorId, SensorCollectionId and Logs.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogRequest {
    @SerializedName("DataCollectorId")
    public String dataCollectorId;
    @SerializedName("SensorCollectionId")
    public String sensorCollectionId;
    /**
     * Package-private, unlike the two public id fields, so code outside this package reaches it
     * only through getLogs and setLogs; Gson still reads and writes it by reflection.
     */
    @SerializedName("Logs")
    List<LogMessage> logs;

    public String getDataCollectorId() {
        return dataCollectorId;
    }

    public void setDataCollectorId(String dataCollectorId) {
        this.dataCollectorId = dataCollectorId;
    }

    public String getSensorCollectionId() {
        return sensorCollectionId;
    }

    public void setSensorCollectionId(String sensorCollectionId) {
        this.sensorCollectionId = sensorCollectionId;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<LogMessage> getLogs() {
        return logs;
    }

    public void setLogs(List<LogMessage> logs) {
        this.logs = logs;
    }
}
