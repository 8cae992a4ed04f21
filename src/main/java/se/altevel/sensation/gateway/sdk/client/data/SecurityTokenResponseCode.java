package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Possible response codes when requesting a security token
 */
public enum SecurityTokenResponseCode {
  /**
   * Successfully requested security token 
   */
  OK(200), 
  /**
   * Invalid code entered 
   */
  INVALID_TOKEN(400);

  /**
   * The numeric code; 400 marks a rejected code.
   */
  private int value;

  private SecurityTokenResponseCode(int newValue) {
    this.value = newValue;
  }

  public int getValue() {
    return this.value;
  }
}
