package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Codes for a network settings change; a download failure and a failure to apply are kept apart so
 * the caller can tell which step failed.
 */
public enum NetworkSettingResponseCode {
  /**
   * Successfully updated the network settings
   */
  OK(200),
  /**
   * Unknown failure occurred
   */
  UNKNOWN_ERROR(500),
  /**
   * Unable to download the network settings
   */
  FAILED_TO_DOWNLOAD(501),
  /**
   * Network settings downloaded successfully, but failed to apply them
   */
  FAILED_TO_APPLY(502);

  /**
   * The numeric code, fixed for each constant.
   */
  private int value;

  private NetworkSettingResponseCode(int newValue) {
    this.value = newValue;
  }

  public int getValue() {
    return this.value;
  }
}
