/*
 * Describes one network interface as JSON: a MAC address, a type, a name, a status, a DHCP flag,
 * and separate IPv4 and IPv6 address, subnet, gateway and DNS values. Each of these values except
 * the DHCP flag is a plain String, so no parsing or validation happens here. Gson maps each
 * PascalCase key onto the matching private field, and the getters and setters are plain
 * pass-throughs for Java code.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

public class NetworkCard {
    /**
     * The key is spelled MACAddress here but MacAddress in other classes of this package; Gson
     * matches keys case-sensitively, so each sender must use the spelling of the class it targets.
     */
    @SerializedName("MACAddress")
    private String macAddress;
    @SerializedName("NetworkType")
    private String networkType;
    /**
     * The accessors keep the field's lowercase i, as in getiPv4Address and setiPv4Address, so
     * callers must use that exact spelling.
     */
    @SerializedName("IPv4Address")
    private String iPv4Address;
    @SerializedName("IPv4Subnet")
    private String iPv4Subnet;
    @SerializedName("IPv4Gateway")
    private String iPv4Gateway;
    @SerializedName("IPv4Dns")
    private String iPv4Dns;
    @SerializedName("IPv6Address")
    private String iPv6Address;
    @SerializedName("IPv6Subnet")
    private String iPv6Subnet;
    @SerializedName("IPv6Gateway")
    private String iPv6Gateway;
    @SerializedName("IPv6Dns")
    private String iPv6Dns;
    /**
     * Held as text here, while DataCollectorStatusResponse holds its Status as an int, so the two
     * Status keys are read with different types.
     */
    @SerializedName("Status")
    private String status;
    @SerializedName("Name")
    private String name;
    /**
     * An absent DHCPEnabled key leaves this false.
     */
    @SerializedName("DHCPEnabled")
    private boolean dhcpEnabled;


    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getiPv4Address() {
        return iPv4Address;
    }

    public void setiPv4Address(String iPv4Address) {
        this.iPv4Address = iPv4Address;
    }

    public String getiPv4Subnet() {
        return iPv4Subnet;
    }

    public void setiPv4Subnet(String iPv4Subnet) {
        this.iPv4Subnet = iPv4Subnet;
    }

    public String getiPv4Gateway() {
        return iPv4Gateway;
    }

    public void setiPv4Gateway(String iPv4Gateway) {
        this.iPv4Gateway = iPv4Gateway;
    }

    public String getiPv4Dns() {
        return iPv4Dns;
    }

    public void setiPv4Dns(String iPv4Dns) {
        this.iPv4Dns = iPv4Dns;
    }

    public String getiPv6Address() {
        return iPv6Address;
    }

    public void setiPv6Address(String iPv6Address) {
        this.iPv6Address = iPv6Address;
    }

    public String getiPv6Subnet() {
        return iPv6Subnet;
    }

    public void setiPv6Subnet(String iPv6Subnet) {
        this.iPv6Subnet = iPv6Subnet;
    }

    public String getiPv6Gateway() {
        return iPv6Gateway;
    }

    public void setiPv6Gateway(String iPv6Gateway) {
        this.iPv6Gateway = iPv6Gateway;
    }

    public String getiPv6Dns() {
        return iPv6Dns;
    }

    public void setiPv6Dns(String iPv6Dns) {
        this.iPv6Dns = iPv6Dns;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDhcpEnabled() {
        return dhcpEnabled;
    }

    public void setDhcpEnabled(boolean dhcpEnabled) {
        this.dhcpEnabled = dhcpEnabled;
    }
}
