/*
 * Holds one network interface's addressing for the deployment exchange, mapped by Gson to
 * capitalized JSON keys such as "MacAddress" and "Ipv4dns". Fields start as empty strings, with
 * status 200 and DHCP on. Because the class has a no-argument constructor, Gson keeps those
 * defaults for keys that are missing from incoming JSON. The accessors only read and write the
 * fields.
 */
package se.altevel.sensation.gateway.sdk.deployment.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Network card settings as exchanged with the deployment application.
 * 
 *
 */
public class NetworkCard {
    
    @SerializedName("MacAddress")
	private String macAddress = "";
    
    @SerializedName("NetworkType") 
    private String networkType = "";
	
	@SerializedName("Name")
	private String name = "";

	/**
	 * Address fields hold the text as received; nothing here checks its format.
	 */
	@SerializedName("Ipv4address")
	private String ipv4address = "";

	@SerializedName("Ipv4subnet")
	private String ipv4subnet = "";

	@SerializedName("Ipv4gateway")
	private String ipv4gateway = "";

	@SerializedName("Ipv4dns")
	private String ipv4dns = "";

	@SerializedName("Ipv6address")
	private String ipv6address = "";

	@SerializedName("Ipv6subnet")
	private String ipv6subnet = "";

	@SerializedName("Ipv6gateway")
	private String ipv6gateway = "";

	@SerializedName("Ipv6dns")
	private String ipv6dns = "";

	/**
	 * Defaults to 200 until a setter or a "Status" key overwrites it.
	 */
	@SerializedName("Status")
	private int status = 200;

	/**
	 * DHCP counts as enabled unless the JSON or the setter turns it off.
	 */
	@SerializedName("DhcpEnabled")
	private boolean dhcpEnabled = true;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpv4address() {
		return ipv4address;
	}

	public void setIpv4address(String ipv4address) {
		this.ipv4address = ipv4address;
	}

	public String getIpv4subnet() {
		return ipv4subnet;
	}

	public void setIpv4subnet(String ipv4subnet) {
		this.ipv4subnet = ipv4subnet;
	}

	public String getIpv4gateway() {
		return ipv4gateway;
	}

	public void setIpv4gateway(String ipv4gateway) {
		this.ipv4gateway = ipv4gateway;
	}

	public String getIpv4dns() {
		return ipv4dns;
	}

	public void setIpv4dns(String ipv4dns) {
		this.ipv4dns = ipv4dns;
	}

	public String getIpv6address() {
		return ipv6address;
	}

	public void setIpv6address(String ipv6address) {
		this.ipv6address = ipv6address;
	}

	public String getIpv6subnet() {
		return ipv6subnet;
	}

	public void setIpv6subnet(String ipv6subnet) {
		this.ipv6subnet = ipv6subnet;
	}

	public String getIpv6gateway() {
		return ipv6gateway;
	}

	public void setIpv6gateway(String ipv6gateway) {
		this.ipv6gateway = ipv6gateway;
	}

	public String getIpv6dns() {
		return ipv6dns;
	}

	public void setIpv6dns(String ipv6dns) {
		this.ipv6dns = ipv6dns;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDhcpEnabled() {
		return dhcpEnabled;
	}

	public void setDhcpEnabled(boolean dhcpEnabled) {
		this.dhcpEnabled = dhcpEnabled;
	}
}
