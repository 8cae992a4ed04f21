/*
 * Carries a collection-level registration, with a type, an id, a name, a MAC address, a settings
 * map, a data collector id and a hardware type id, and nests one SensorRegistrationRequest per
 * list entry, so a single JSON body holds the collection and its sensors. Each field is public and
 * also has a getter and setter; Gson uses the fields and their PascalCase keys.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;
import java.util.List;

public class SensorCollectionRegistrationRequest {

    @SerializedName("RegistrationType")
    public String registrationType;
    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    @SerializedName("MacAddress")
    public String macAddress;
    /**
     * Hashtable refuses null keys and values, so a JSON Settings object that has a null value
     * cannot be stored in it as is.
     */
    @SerializedName("Settings")
    public Hashtable<String, String> settings;
    /**
     * Each nested request has its own RegistrationType and SensorCollectionId, which this class
     * neither fills in nor compares with its own values.
     */
    @SerializedName("Sensors")
    public List<SensorRegistrationRequest> sensors;
    @SerializedName("DataCollectorId")
    public String dataCollectorId;
    /**
     * Held as a String here, whereas SensorRegistrationRequest holds HardwareTypeId as an int.
     */
    @SerializedName("HardwareTypeId")
    public String hardwareTypeId;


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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Hashtable<String, String> getSettings() {
        return settings;
    }

    public void setSettings(Hashtable<String, String> settings) {
        this.settings = settings;
    }

    /**
     * Returns the live list, so edits made through it change this request.
     */
    public List<SensorRegistrationRequest> getSensors() {
        return sensors;
    }

    public void setSensors(List<SensorRegistrationRequest> sensors) {
        this.sensors = sensors;
    }

    public String getDataCollectorId() {
        return dataCollectorId;
    }

    public void setDataCollectorId(String dataCollectorId) {
        this.dataCollectorId = dataCollectorId;
    }

    public String getHardwareTypeId() {
        return hardwareTypeId;
    }

    public void setHardwareTypeId(String hardwareTypeId) {
        this.hardwareTypeId = hardwareTypeId;
    }
}
