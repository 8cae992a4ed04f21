/*
 * Maps a data collector's status JSON, whose keys are PascalCase, onto private camelCase fields
 * through Gson's SerializedName annotations. Gson fills and reads the fields by reflection, so the
 * getter and setter pairs serve only Java callers: renaming a field leaves the JSON unchanged,
 * while changing an annotation changes the key that must arrive. Keys missing from the JSON leave
 * the numbers at zero and the strings and the card list at null.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataCollectorStatusResponse {

@SerializedName("DataCollectorId")
private String dataCollectorId;
@SerializedName("BluetoothMacAddress")
private String bluetoothMacAddress;
/**
 * Stored as an int, so a pin is held as a number and leading zeros are lost, for example 0042 is
 * kept as 42.
 */
@SerializedName("BluetoothPincode")
private int bluetoothPincode;
@SerializedName("HardwareType")
private String hardwareType;
/**
 * Read as a long here, while other classes in this package hold HardwareTypeId as an int or a
 * String, so the same JSON value has to fit each target type.
 */
@SerializedName("HardwareTypeId")
private long hardwareTypeId;
@SerializedName("HardwareId")
private String hardwareId;
@SerializedName("HardwareVersion")
private String hardwareVersion;
@SerializedName("FirmwareVersion")
private String firmwareVersion;
@SerializedName("SoftwareVersion")
private String softwareVersion;
/**
 * Numeric code; a missing Status key reads as 0, which cannot be told apart from an explicit 0.
 */
@SerializedName("Status")
private int status;
/**
 * Gson builds each array entry as a NetworkCard using that class's own key annotations; an absent
 * key leaves the list null rather than empty.
 */
@SerializedName("NetworkCards")
private java.util.List<NetworkCard> networkCards;


    public String getDataCollectorId() {
        return dataCollectorId;
    }

    public void setDataCollectorId(String dataCollectorId) {
        this.dataCollectorId = dataCollectorId;
    }

    public int getBluetoothPincode() {
        return bluetoothPincode;
    }

    public void setBluetoothPincode(int bluetoothPincode) {
        this.bluetoothPincode = bluetoothPincode;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public long getHardwareTypeId() {
        return hardwareTypeId;
    }

    public void setHardwareTypeId(long hardwareTypeId) {
        this.hardwareTypeId = hardwareTypeId;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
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

    /**
     * Returns the stored list itself, so changes a caller makes through it show up in this object.
     */
    public List<NetworkCard> getNetworkCards() {
        return networkCards;
    }

    public void setNetworkCards(List<NetworkCard> networkCards) {
        this.networkCards = networkCards;
    }

    public String getBluetoothMacAddress() {
        return bluetoothMacAddress;
    }

    public void setBluetoothMacAddress(String bluetoothMacAddress) {
        this.bluetoothMacAddress = bluetoothMacAddress;
    }
}
