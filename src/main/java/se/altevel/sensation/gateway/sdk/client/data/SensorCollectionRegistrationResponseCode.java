package se.altevel.sensation.gateway.sdk.client.data;

/**
 * Possible response codes when registering a sensor collection
 */
public enum SensorCollectionRegistrationResponseCode {

  /**
   * Requested sensor collection serial number was added to the existing REGISTERED sensor collections
   */
  ADD_OK(200),
  /**
   * Previous registered sensor collections are removed and a new requested sensor collection serial number was added
   */
  DELETE_AND_CLEAR_OK(201),
  /**
   * The requested sensor collection serial number was removed from the registered sensor collections
   */
  DELETE_OK(202),
  /**
   * Service was unable to find the requested sensor collection serial number in discovered sensor collections list in the gateway. 
   * The sensor collection was probably not discovered at the requested data collector
   */
  SENSOR_COLLECTION_NOT_REGISTERED(400),
  /**
   * Unhandled exception in the data collector occurred while trying to
   * register a sensor collection.
   */
  DATACOLLECTOR_UNHANDLED_EXCEPTION(500),
  /**
   * The registration request could not be handled
   */
  UNABLE_TO_HANDLE_REGISTRATION_REQUEST(501); 
  /**
   * Codes in the 200 range are all successes, and each tells which change was made to the
   * registered list; 400 and above are failures.
   */
  private int value;

  private SensorCollectionRegistrationResponseCode(int newValue) { 
    this.value = newValue; 
  }

  /**
   * Each constant has a distinct value, so a value maps back to at most one constant by scanning
   * values().
   */
  public int getValue() {
    return this.value;
  }

}
