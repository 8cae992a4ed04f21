/*
 * Concrete measurement from one sensor, holding a serial number, a hardware type id, an array of
 * values, a UTC Unix timestamp and an acknowledge handle, exposed through ISensorMeasurement.
 * Readers need only the interface getters. The four data setters exist on this class alone, while
 * the acknowledge setter is on both, so code that builds a measurement needs the concrete type.
 * Nothing is validated and there is no required call order; unset fields stay null or 0.
 */
package se.altevel.sensation.gateway.sdk.client.data;

import se.altevel.sensation.gateway.sdk.client.SensorMeasurementAcknowledge;

/**
 * A measurement taken by a sensor
 */
public class SensorMeasurement implements ISensorMeasurement {

  private String serialNumber;
  private int sensorHardwareTypeId;
  /**
   * The array itself is stored and handed out, so a caller that changes an element through
   * getValue also changes this measurement's data.
   */
  private double[] value;
  private long unixTimestampUTC;
  /**
   * Null until setAcknowledge is called, so getAcknowledge can return null.
   */
  private SensorMeasurementAcknowledge acknowledge;

  /*
   * (non-Javadoc)
   * @see se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement#getSerialNumber()
   */
  @Override
  public String getSerialNumber() {
    return this.serialNumber;
  }

  /*
   * (non-Javadoc)
   * @see se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement#getSensorHardwareTypeId()
   */
  @Override
  public int getSensorHardwareTypeId() {
    return this.sensorHardwareTypeId;
  }

  /*
   * (non-Javadoc)
   * @see se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement#getValue()
   */
  @Override
  public double[] getValue() {
    return this.value;
  }

  /*
   * (non-Javadoc)
   * @see se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement#getUnixTimestampUTC()
   */
  @Override
  public long getUnixTimestampUTC() {
    return this.unixTimestampUTC;
  }

  public void setSerialNumber(String newSerial) {
    this.serialNumber = newSerial;
  }

  public void setSensorHardwareTypeId(int newSensorHardwareTypeId) {
    this.sensorHardwareTypeId = newSensorHardwareTypeId;
  }

  public void setValue(double[] newValue) {
    this.value = newValue;
  }

  public void setUnixTimestampUTC(long newUnixTimestampUTC) {
    this.unixTimestampUTC = newUnixTimestampUTC;
  }
  
  /*
   * (non-Javadoc)
   * @see se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement#getAcknowledge()
   */
  @Override  
  public SensorMeasurementAcknowledge getAcknowledge() {
    return acknowledge;
  }

  /*
   * (non-Javadoc)
   * @see se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement#setAcknowledge(se.altevel.sensation.gateway.sdk.client.SensorMeasurementAcknowledge)
   */
  @Override  
  public void setAcknowledge(SensorMeasurementAcknowledge newAck) {
    this.acknowledge = newAck;
  }

  

}
