package se.altevel.sensation.gateway.sdk.client.data;

public enum RestartApplicationResponseCode {
  /**
   * The service is restarted
   */
  OK(200),
  /**
   * Failed to restart application
   */
  FAILURE(500);

  /**
   * The numeric code; only OK and FAILURE exist.
   */
  private int value;

  private RestartApplicationResponseCode(int newValue) {
    this.value = newValue;
  }

  public int getValue() {
    return this.value;
  }
}
