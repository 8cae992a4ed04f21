/*
 * Carries one id under the JSON key SensorCollectionId; by default Gson leaves a null id out of
 * its output.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

public class SensorCollectionStatusRequest {

    @SerializedName("SensorCollectionId")
    String sensorCollectionId;

    public String getSensorCollectionId() {
        return sensorCollectionId;
    }

    public void setSensorCollectionId(String sensorCollectionId) {
        this.sensorCollectionId = sensorCollectionId;
    }
}
