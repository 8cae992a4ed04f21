package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Possible response codes to have a measurement delivered to a sensor
 */
public enum MeasurementSentAcknowledge {
  /**
   * Measurement is delivered to sensor successfully
   */
  OK(200),
  /**
   * Measurement could not be sent to sensor
   */
  FAILURE(500);

  /**
   * The numeric code for the delivery result; only OK and FAILURE exist.
   */
  private int value;

  private MeasurementSentAcknowledge(int newValue) {
    this.value = newValue;
  }

  public int getValue() {
    return this.value;
  }
}
