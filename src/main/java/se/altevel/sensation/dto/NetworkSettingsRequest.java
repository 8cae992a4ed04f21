/*
 * Wraps a list of NetworkSetting entries together with a registration type string, serialized
 * under RegistrationType and NetworkSettings.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetworkSettingsRequest {
    /**
     * A String rather than RegistrationRequestType, so Gson accepts any text here; a value from
     * that enum, such as Update, has to be written by its name.
     */
    @SerializedName("RegistrationType")
    private String registrationType;
    @SerializedName("NetworkSettings")
    private java.util.List<NetworkSetting> networkSettings;


    public String getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    public List<NetworkSetting> getNetworkSettings() {
        return networkSettings;
    }

    public void setNetworkSettings(List<NetworkSetting> networkSettings) {
        this.networkSettings = networkSettings;
    }
}
