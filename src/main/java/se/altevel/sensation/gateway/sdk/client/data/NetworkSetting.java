/*
 * Carries network configuration values as plain properties with no validation: a network type, an
 * SSID, an encryption method and key, and a DHCP flag.
 */
package se.altevel.sensation.gateway.sdk.client.data;

public class NetworkSetting {

  private String networkType;
  private String ssid;
  private String encryptionKey;
  /**
   * Free-form string; nothing here ties it to encryptionKey, so either one can be set without the
   * other.
   */
  private String encryptionMethod; 
  private boolean dhcpEnabled;
  
  public String getNetworkType() {
    return networkType;
  }
  public void setNetworkType(String newNetworkType) {
    this.networkType = newNetworkType;
  }
  public String getSsid() {
    return ssid;
  }
  public void setSsid(String newSsid) {
    this.ssid = newSsid;
  }
  public String getEncryptionKey() {
    return encryptionKey;
  }
  public void setEncryptionKey(String newEncryptionKey) {
    this.encryptionKey = newEncryptionKey;
  }
  public String getEncryptionMethod() {
    return encryptionMethod;
  }
  public void setEncryptionMethod(String newEncryptionMethod) {
    this.encryptionMethod = newEncryptionMethod;
  }
  public boolean isDhcpEnabled() {
    return dhcpEnabled;
  }
  public void setDhcpEnabled(boolean newDhcpEnabled) {
    this.dhcpEnabled = newDhcpEnabled;
  }


}
