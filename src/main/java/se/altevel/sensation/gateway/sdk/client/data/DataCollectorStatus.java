/*
 * Holds a snapshot of a data collector as plain mutable properties: its identity, hardware and
 * software versions, Bluetooth address and pincode, a status code and its network cards. Each
 * setter only assigns its field and each getter returns it unchanged, so there is no validation,
 * no derived value and no required call order. Fields that are never set keep Java defaults: null
 * for the strings, the status and the card list, and 0 for the two int fields. The network card
 * list is stored and returned as the same reference, so changes a caller makes through it are seen
 * by every holder of this object.
 */
package se.altevel.sensation.gateway.sdk.client.data;

import java.util.List;

/**
 * This class wraps DataCollectorStatus data.
 * 
 * The DataCollectorStatus provides basic information about the data 
 * collectors state and its network cards
 */
public class DataCollectorStatus {
  private String dataCollectorId;
  private String bluetoothMacAddress;
  /**
   * Kept as an int, so a pincode with leading zeros such as 0123 is held as 123; a caller that
   * needs a fixed width must pad it again.
   */
  private int bluetoothPincode;
  private String hardwareType;
  private int hardwareTypeId;
  private String hardwareId;
  private String hardwareVersion;
  private String firmwareVersion;
  private String softwareVersion;
  /**
   * Stays null until setStatus is called; DataCollectorStatusCode offers only OK and FAILURE.
   */
  private DataCollectorStatusCode status;
  private List<NetworkCard> networkCards;

  public String getDataCollectorId() {
    return dataCollectorId;
  }

  public void setDataCollectorId(String newDataCollectorId) {
    this.dataCollectorId = newDataCollectorId;
  }

  public int getBluetoothPincode() {
    return bluetoothPincode;
  }

  public void setBluetoothPincode(int newBluetoothPincode) {
    this.bluetoothPincode = newBluetoothPincode;
  }

  public String getHardwareType() {
    return hardwareType;
  }

  public void setHardwareType(String newHardwareType) {
    this.hardwareType = newHardwareType;
  }

  public int getHardwareTypeId() {
    return hardwareTypeId;
  }

  public void setHardwareTypeId(int newHardwareTypeId) {
    this.hardwareTypeId = newHardwareTypeId;
  }

  public String getHardwareId() {
    return hardwareId;
  }

  public void setHardwareId(String newHardwareId) {
    this.hardwareId = newHardwareId;
  }

  public String getHardwareVersion() {
    return hardwareVersion;
  }

  public void setHardwareVersion(String newHardwareVersion) {
    this.hardwareVersion = newHardwareVersion;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  public void setFirmwareVersion(String newFirmwareVersion) {
    this.firmwareVersion = newFirmwareVersion;
  }

  public String getSoftwareVersion() {
    return softwareVersion;
  }

  public void setSoftwareVersion(String newSoftwareVersion) {
    this.softwareVersion = newSoftwareVersion;
  }

  public DataCollectorStatusCode getStatus() {
    return status;
  }

  public void setStatus(DataCollectorStatusCode newStatus) {
    this.status = newStatus;
  }

  public List<NetworkCard> getNetworkCards() {
    return networkCards;
  }

  public void setNetworkCards(List<NetworkCard> newNetworkCards) {
    this.networkCards = newNetworkCards;
  }

  public String getBluetoothMacAddress() {
    return bluetoothMacAddress;
  }

  public void setBluetoothMacAddress(String newBluetoothMacAddress) {
    this.bluetoothMacAddress = newBluetoothMacAddress;
  }
}
