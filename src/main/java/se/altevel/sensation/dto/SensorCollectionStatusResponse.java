/*
 * Holds the status JSON of a sensor collection: a hardware type id, three version strings, a
 * numeric status, two string maps named Settings and Custom, and a list of SensorStatusResponse
 * entries. The fields are package-private and filled by Gson through their SerializedName keys,
 * and the getters and setters expose them outside the package.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;
import java.util.List;

public class SensorCollectionStatusResponse {

/**
 * An int here but a long in DataCollectorStatusResponse, so a value above Integer.MAX_VALUE
 * (2147483647), such as 3000000000, fits only the latter.
 */
@SerializedName("HardwareTypeId")
int hardwareTypeId;
@SerializedName("HardwareVersion")
String hardwareVersion;
@SerializedName("FirmwareVersion")
String firmwareVersion;
@SerializedName("SoftwareVersion")
String softwareVersion;
@SerializedName("Status")
int status;
/**
 * Both maps are Hashtables, which reject null keys and values; an absent key leaves the whole map
 * null rather than empty.
 */
@SerializedName("Settings")
Hashtable<String, String> settings;
@SerializedName("Custom")
Hashtable<String, String> custom;
@SerializedName("Sensors")
List<SensorStatusResponse> sensors;

    public int getHardwareTypeId() {
        return hardwareTypeId;
    }

    public void setHardwareTypeId(int hardwareTypeId) {
        this.hardwareTypeId = hardwareTypeId;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Hashtable<String, String> getSettings() {
        return settings;
    }

    public void setSettings(Hashtable<String, String> settings) {
        this.settings = settings;
    }

    /**
     * Returns the map itself, so entries a caller adds or removes change this response.
     */
    public Hashtable<String, String> getCustom() {
        return custom;
    }

    public void setCustom(Hashtable<String, String> custom) {
        this.custom = custom;
    }

    public List<SensorStatusResponse> getSensors() {
        return sensors;
    }

    public void setSensors(List<SensorStatusResponse> sensors) {
        this.sensors = sensors;
    }
}
