package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Possible response codes for datacollector delete
 */
public enum DataCollectorDeleteResponseCode {
  /**
   * DataCollector is successfully deleted
   */
  OK(200),
  /**
   * One or more SensorCollections are still connected to the data collector
   */
  SENSORCOLLECTIONS_STILL_REGISTERED(501),
  /**
   * Sensor/Sensorcollection is still sending data
   */
  MEASUREMENT(502);

  /**
   * Numeric code carried with each constant; it is fixed per constant and never changes after
   * construction.
   */
  private int value;

  /**
   * Only the constants declared above call this; Java forbids creating enum instances elsewhere.
   */
  private DataCollectorDeleteResponseCode(int newValue) {
    this.value = newValue;
  }

  public int getValue() {
    return this.value;
  }

}
