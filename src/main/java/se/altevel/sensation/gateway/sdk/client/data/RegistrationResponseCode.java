package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Possible response codes for a registration
 */
public enum RegistrationResponseCode {
  /**
   * Service requested finished without errors
   */
  OK(200),
  /**
   * Failed to register
   */
  FAILED_TO_REGISTER(400);

  /**
   * The numeric code; registration only reports success or failure.
   */
  private int value;

  private RegistrationResponseCode(int newValue) {
    this.value = newValue;
  }

  public int getValue() {
    return this.value;
  }
}
