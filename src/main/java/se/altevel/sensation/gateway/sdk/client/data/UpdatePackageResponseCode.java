package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Various response codes while trying to update software on a data collector or 
 * a sensor collection
 */
public enum UpdatePackageResponseCode {
  /**
   * The update package was applied successfully
   */
  OK(200),
  /**
   * Timed out while trying to update
   */
  TIMEOUT(400),
  /**
   * Unknown failure occurred while trying to update
   */
  UNKNOWN_ERROR(500),
  /**
   * Unable to download update package from the provided URL and arguments
   */
  FAILED_TO_DOWNLOAD(501),
  /**
   * Update package downloaded successfully, but failed to apply it
   */
  FAILED_TO_APPLY(502);

  /**
   * The numeric code; 400 is a timeout, and 500 and above are unknown, download or apply failures.
   */
  private int value;

  private UpdatePackageResponseCode(int newValue) {
    this.value = newValue;
  }

  public int getValue() {
    return this.value;
  }
}
