/*
 * Holds one network configuration entry exchanged as JSON: a network type, an SSID, an encryption
 * method and key, and a DHCP flag, each mapped from a PascalCase key onto a private field with a
 * matching getter and setter.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

public class NetworkSetting {
    @SerializedName("NetworkType")
    private String networkType;
    /**
     * This and the other strings stay null when their keys are absent, and Gson leaves null fields
     * out of its output unless configured otherwise.
     */
    @SerializedName("Ssid")
    private String ssid;
    @SerializedName("EncryptionKey")
    private String encryptionKey;
    @SerializedName("EncryptionMethod")
    private String encryptionMethod;
    /**
     * The key here is DhcpEnabled, while NetworkCard uses DHCPEnabled, so JSON for one class does
     * not fill this flag in the other; a missing key reads as false.
     */
    @SerializedName("DhcpEnabled")
    private boolean dhcpEnabled;


    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getEncryptionMethod() {
        return encryptionMethod;
    }

    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    public boolean isDhcpEnabled() {
        return dhcpEnabled;
    }

    public void setDhcpEnabled(boolean dhcpEnabled) {
        this.dhcpEnabled = dhcpEnabled;
    }
}
