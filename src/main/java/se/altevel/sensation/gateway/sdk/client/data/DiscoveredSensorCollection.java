/*
 * Describes one sensor collection found by discovery, holding its serial number, when it was last
 * observed and its signal strength as plain get/set properties with no checks.
 */
package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Sensor collection and basic information about the sensor collection
 */
public class DiscoveredSensorCollection {
  private String serialNumber;
  /**
   * Stored as a raw long with no unit conversion, and 0 until set.
   */
  private long lastObserved;
  private int signalStrength;


  public int getSignalStrength() {
    return this.signalStrength;
  }

  public void setSignalStrength(int newSignalStrength) {
    this.signalStrength = newSignalStrength;
  }

  public long getLastObserved() {
    return this.lastObserved;
  }

  public void setLastObserved(long newLastObserved) {
    this.lastObserved = newLastObserved;
  }

  public String getSerialNumber() {
    return this.serialNumber;
  }

  public void setSerialNumber(String newSerialNumber) {
    this.serialNumber = newSerialNumber;
  }
}
