/*
 * Carries one sensor's registration data: a type string, an id, an int hardware type id, a
 * settings Hashtable and a sensor collection id. It is the element type of the Sensors list in
 * SensorCollectionRegistrationRequest.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;

public class SensorRegistrationRequest {

    @SerializedName("RegistrationType")
    public String registrationType;
    @SerializedName("Id")
    public String id;
    /**
     * An int, so a missing key yields 0 rather than null, and an absent id cannot be told apart
     * from an id of 0.
     */
    @SerializedName("HardwareTypeId")
    public int hardwareTypeId;
    @SerializedName("Settings")
    public Hashtable<String, String> settings;
    /**
     * No code here copies this from the enclosing collection request, so a nested sensor sends
     * whatever the caller set, or nothing if it is null.
     */
    @SerializedName("SensorCollectionId")
    public String sensorCollectionId;

    public String getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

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

    public String getSensorCollectionId() {
        return sensorCollectionId;
    }

    public void setSensorCollectionId(String sensorCollectionId) {
        this.sensorCollectionId = sensorCollectionId;
    }
}
