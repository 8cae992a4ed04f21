package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Status codes of a data collector
 */
public enum DataCollectorStatusCode {
  /**
   * Service requested finished without errors
   */
  OK(200),
  /**
   * Unknown error occurred
   */
  FAILURE(400);

  /**
   * The numeric code for each status, fixed when the constant is declared.
   */
  private int value;

  private DataCollectorStatusCode(int newValue) {
    this.value = newValue;
  }

  /**
   * Two constants here share the values 200 and 400 with other response enums, so the number alone
   * does not tell which enum it came from.
   */
  public int getValue() {
    return this.value;
  }
}
