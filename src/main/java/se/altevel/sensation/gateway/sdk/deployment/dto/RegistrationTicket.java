package se.altevel.sensation.gateway.sdk.deployment.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import se.altevel.sensation.dto.NetworkSetting;

/**
 * The registration ticket as the deployment application sends it: the common ticket, under the
 * same keys, with the security token and the network settings to apply first.
 */
public class RegistrationTicket extends se.altevel.sensation.dto.RegistrationTicket {

    /**
     * Gson also fills the inherited fields, so one JSON object yields the common ticket plus these
     * two keys.
     */
    @SerializedName("SecurityToken")
    private String securityToken;

    /**
     * This NetworkSetting is the dto class, not the client.data one that the Platform's
     * addNetworkSetting receives.
     */
    @SerializedName("NetworkSettings")
    private ArrayList<NetworkSetting> networkSettings;

    public String getSecurityToken() {
        return securityToken;
    }

    public ArrayList<NetworkSetting> getNetworkSettings() {
        return networkSettings;
    }
}
