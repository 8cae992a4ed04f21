/*
 * Describes one network interface as listed in DataCollectorStatus. It holds a MAC address, a
 * type, a name and a status, separate IPv4 and IPv6 address, subnet, gateway and DNS values, and a
 * DHCP flag. Every value is a free-form string or a boolean that its setter stores and its getter
 * returns as given. Nothing parses these values or checks that an address is well formed.
 */
package se.altevel.sensation.gateway.sdk.client.data;

public class NetworkCard {

  private String macAddress;
  private String networkType;
  /**
   * Accessor names keep the field's lower-case i (getiPv4Address, setiPv4Address), as do the other
   * iPv4 and iPv6 fields, so code that calls them must use that spelling.
   */
  private String iPv4Address;
  private String iPv4Subnet; 
  private String iPv4Gateway;
  private String iPv4Dns;
  private String iPv6Address; 
  private String iPv6Subnet;
  private String iPv6Gateway;
  private String iPv6Dns; 
  private String status;
  private String name;
  /**
   * False until setDhcpEnabled is called; nothing here clears the static address fields when it is
   * true.
   */
  private boolean dhcpEnabled;
   
  public String getMacAddress() {
    return macAddress;
  }
  public void setMacAddress(String newMacAddress) {
    this.macAddress = newMacAddress;
  }
  public String getNetworkType() {
    return networkType;
  }
  public void setNetworkType(String newNetworkType) {
    this.networkType = newNetworkType;
  }
  public String getiPv4Address() {
    return iPv4Address;
  }
  public void setiPv4Address(String newiPv4Address) {
    this.iPv4Address = newiPv4Address;
  }
  public String getiPv4Subnet() {
    return iPv4Subnet;
  }
  public void setiPv4Subnet(String newiPv4Subnet) {
    this.iPv4Subnet = newiPv4Subnet;
  }
  public String getiPv4Gateway() {
    return iPv4Gateway;
  }
  public void setiPv4Gateway(String newiPv4Gateway) {
    this.iPv4Gateway = newiPv4Gateway;
  }
  public String getiPv4Dns() {
    return iPv4Dns;
  }
  public void setiPv4Dns(String newiPv4Dns) {
    this.iPv4Dns = newiPv4Dns;
  }
  public String getiPv6Address() {
    return iPv6Address;
  }
  public void setiPv6Address(String newiPv6Address) {
    this.iPv6Address = newiPv6Address;
  }
  public String getiPv6Subnet() {
    return iPv6Subnet;
  }
  public void setiPv6Subnet(String newiPv6Subnet) {
    this.iPv6Subnet = newiPv6Subnet;
  }
  public String getiPv6Gateway() {
    return iPv6Gateway;
  }
  public void setiPv6Gateway(String newiPv6Gateway) {
    this.iPv6Gateway = newiPv6Gateway;
  }
  public String getiPv6Dns() {
    return iPv6Dns;
  }
  public void setiPv6Dns(String newiPv6Dns) {
    this.iPv6Dns = newiPv6Dns;
  }
  public String getStatus() {
    return status;
  }
  public void setStatus(String newStatus) {
    this.status = newStatus;
  }
  public String getName() {
    return name;
  }
  public void setName(String newName) {
    this.name = newName;
  }
  public boolean isDhcpEnabled() {
    return dhcpEnabled;
  }
  public void setDhcpEnabled(boolean newDhcpEnabled) {
    this.dhcpEnabled = newDhcpEnabled;
  }
}
