package se.altevel.sensation.gateway.sdk.client.data;

import se.altevel.sensation.gateway.sdk.client.SensorMeasurementAcknowledge;

/**
 * A measurement taken by a sensor
 */
public interface ISensorMeasurement {

  /**
   * Get the serial number of the sensor
   * @return serial number
   */
  String getSerialNumber();

  /**
   * Get the sensor hardware id
   * @return sensor hardware id
   */
  int getSensorHardwareTypeId();

  /**
   * Get sensor measurement values
   * @return sensor measurement values in an array
   */
  double[] getValue();

  /**
   * Get the time when the measurement data was registered
   * @return unixtimestamp in UTC timezone
   */
  long getUnixTimestampUTC();
  
  /**
   * Get ack object that allows to send an ack object through the gateway to the sensor
   */
  SensorMeasurementAcknowledge getAcknowledge();
  
  /**
   * Set ack object that allows to send an ack object through the gateway to the sensor
   */
  void setAcknowledge(SensorMeasurementAcknowledge newAck);

}
