package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The result of a sensor collection update and the versions the collection reports after it.
 */
public class SensorCollectionUpdateResponse {
    @SerializedName("Status")
    private int status;
    /**
     * The versions are null until set. Gson omits null fields by default, so an unset version is
     * left out of the JSON.
     */
    @SerializedName("FirmwareVersion")
    private String firmwareVersion;
    @SerializedName("SoftwareVersion")
    private String softwareVersion;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
