package se.altevel.sensation.gateway.sdk.client.data;

import java.util.Hashtable;

/**
 * This class wraps SensorStatus data.
 * 
 * This provides basic information about the sensors state and the sensor settings
 */
public class SensorStatus {

  /**
   * Package-private fields, so classes in this package can set them without the setters.
   */
  String id;
  int hardwareTypeId;
  /**
   * The table is shared by reference; Hashtable rejects null keys and values.
   */
  Hashtable<String, String> settings;
  public String getId() {
    return id;
  }
  public void setId(String newId) {
    this.id = newId;
  }
  public int getHardwareTypeId() {
    return hardwareTypeId;
  }
  public void setHardwareTypeId(int newHardwareTypeId) {
    this.hardwareTypeId = newHardwareTypeId;
  }
  public Hashtable<String, String> getSettings() {
    return settings;
  }
  public void setSettings(Hashtable<String, String> newSettings) {
    this.settings = newSettings;
  }

}
