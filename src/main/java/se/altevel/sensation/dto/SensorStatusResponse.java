/*
 * Describes one entry in the Sensors list of SensorCollectionStatusResponse: an id, an int
 * hardware type id and a Hashtable of settings, each mapped from a PascalCase JSON key.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;

public class SensorStatusResponse {
    @SerializedName("Id")
    String id;
    @SerializedName("HardwareTypeId")
    int hardwareTypeId;
    /**
     * An absent Settings key leaves this null rather than an empty table, so callers must check it
     * before iterating.
     */
    @SerializedName("Settings")
    Hashtable<String, String> settings;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHardwareTypeId() {
        return hardwareTypeId;
    }

    public void setHardwareTypeId(int hardwareTypeId) {
        this.hardwareTypeId = hardwareTypeId;
    }

    public Hashtable<String, String> getSettings() {
        return settings;
    }

    public void setSettings(Hashtable<String, String> settings) {
        this.settings = settings;
    }
}
