/*
 * Carries four values read from JSON: a MAC address, a data collector id, an int SignalStrength
 * and a long LastObserved.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

public class SensorCollectionAvailable {

    /**
     * These fields have package access only, which Gson still maps by reflection; code in other
     * packages goes through the accessors.
     */
    @SerializedName("MacAddress") String macAddress;
    @SerializedName("DataCollectorId") String dataCollectorId;
    @SerializedName("SignalStrength") int signalStrength;
    /**
     * An absent LastObserved or SignalStrength key reads as 0.
     */
    @SerializedName("LastObserved") long lastObserved;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDataCollectorId() {
        return dataCollectorId;
    }

    public void setDataCollectorId(String dataCollectorId) {
        this.dataCollectorId = dataCollectorId;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public long getLastObserved() {
        return lastObserved;
    }

    public void setLastObserved(long lastObserved) {
        this.lastObserved = lastObserved;
    }
}
