package se.altevel.sensation.gateway.sdk.client.data;

public enum RebootResponseCode {
  /**
   * The data collector is rebooted
   */
  OK(200),
  /**
   * Failed to reboot the data collector
   */
  FAILURE(500);

  /**
   * The numeric code; only OK and FAILURE exist.
   */
  private int value;

  private RebootResponseCode(int newValue) {
    this.value = newValue;
  }

  public int getValue() {
    return this.value;
  }
}
