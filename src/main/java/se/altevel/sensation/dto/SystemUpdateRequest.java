package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a system update: the file at Uri is stored under the Build name.
 */
public class SystemUpdateRequest {
    /**
     * Filled by Gson from the keys below. A key absent from the JSON leaves its field null.
     */
    @SerializedName("Build")
    private String build;
    @SerializedName("Uri")
    private String uri;
    @SerializedName("Checksum")
    private String checksum;
    @SerializedName("Version")
    private String version;

    public String getBuild() {
        return build;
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
