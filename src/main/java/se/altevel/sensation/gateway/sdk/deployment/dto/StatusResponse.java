/*
 * A set-only holder of nine fields, each written by Gson under its PascalCase key. Gson's default
 * drops strings left null, while ints that were never set still go out as 0.
 */
package se.altevel.sensation.gateway.sdk.deployment.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The data collector status sent back to the deployment application.
 */
public class StatusResponse {
    @SerializedName("BluetoothMacAddress")
    private String bluetoothMacAddress;
    /**
     * The pincode is an int, so leading zeros do not survive: a pincode 0123 is set and sent as
     * 123.
     */
    @SerializedName("BluetoothPincode")
    private int bluetoothPincode;
    @SerializedName("FirmwareVersion")
    private String firmwareVersion;
    @SerializedName("HardwareId")
    private String hardwareId;
    /**
     * Both a type name and a numeric type id are sent, each set separately with nothing keeping
     * them consistent.
     */
    @SerializedName("HardwareType")
    private String hardwareType;
    @SerializedName("HardwareTypeId")
    private int hardwareTypeId;
    @SerializedName("HardwareVersion")
    private String hardwareVersion;
    @SerializedName("SoftwareVersion")
    private String softwareVersion;
    /**
     * With no setStatus call, Status is sent as 0.
     */
    @SerializedName("Status")
    private int status;

    public void setBluetoothMacAddress(String bluetoothMacAddress) {
        this.bluetoothMacAddress = bluetoothMacAddress;
    }

    public void setBluetoothPincode(int bluetoothPincode) {
        this.bluetoothPincode = bluetoothPincode;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public void setHardwareTypeId(int hardwareTypeId) {
        this.hardwareTypeId = hardwareTypeId;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
