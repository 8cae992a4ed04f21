package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a sensor collection update; the collection is named by the SensorCollectionId header
 * and the file at Uri is stored under the Id.
 */
public class SensorCollectionUpdateRequest {
    /**
     * This is not the collection's id, which arrives in the SensorCollectionId header. This Id
     * names the stored file.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("Uri")
    private String uri;
    @SerializedName("Checksum")
    private String checksum;
    @SerializedName("Version")
    private String version;

    public String getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getVersion() {
        return version;
    }
}
