/*
 * Plain holder for one sensor of a sensor collection: its id, hardware type id, the owning
 * collection's serial number and a settings map. The map starts empty, and setSettings keeps the
 * reference it is given, which may be null.
 */
package se.altevel.sensation.gateway.sdk.client.registry;

import java.util.Hashtable;

public class SensorRegistration 
{
    private String      		serialNumber;
    
    private String 				sensorId;
	
	private int 				hardwareTypeId;

    private Hashtable<String,String>  settings = new Hashtable<String,String>(); 

	public Hashtable<String,String> getSettings() {
		return settings;
	}

	public void setSettings(Hashtable<String,String> settings) {
		this.settings = settings;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public int getHardwareTypeId() {
		return hardwareTypeId;
	}

	public void setHardwareTypeId(int hardwareTypeId) {
		this.hardwareTypeId = hardwareTypeId;
	}
    

	
	
	
}
