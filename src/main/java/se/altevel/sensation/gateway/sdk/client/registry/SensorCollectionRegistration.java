/*
 * The identity, settings and version fields sit beside the list of sensor registrations, and the
 * type lookup walks that list in insertion order. Both tables and the list start empty rather than
 * null, so callers can add to them without checks.
 */
package se.altevel.sensation.gateway.sdk.client.registry;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A registered sensor collection and its sensors. Saved by Gson inside SensorCollectionRegistry.
 * The platform may set the status and versions it reports.
 */
public class SensorCollectionRegistration 
{
	private String						sensorCollectionId;

	private String						serialNumber;

	private int							hardwareTypeId;

	/**
	 * A Hashtable, so put with a null key or value throws NullPointerException.
	 */
	private Hashtable<String,String>	settings 			= new Hashtable<String,String>();

	private Hashtable<String,String>	custom 				= new Hashtable<String,String>();

	private int							status;

	private String						hardwareVersion;

	private String						softwareVersion;

	private String						firmwareVersion;

	private List<SensorRegistration>	sensorRegistrations = new Vector<SensorRegistration>();

	public String getSensorCollectionId() {
		return sensorCollectionId;
	}

	public void setSensorCollectionId(String sensorCollectionId) {
		this.sensorCollectionId = sensorCollectionId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getHardwareTypeId() {
		return hardwareTypeId;
	}

	public void setHardwareTypeId(int hardwareTypeId) {
		this.hardwareTypeId = hardwareTypeId;
	}

	/**
	 * Returns the live table, so changes through it alter this registration. After
	 * setSettings(null) it returns null.
	 */
	public Hashtable<String,String> getSettings() {
		return settings;
	}

	public void setSettings(Hashtable<String,String> settings) {
		this.settings = settings;
	}

	/**
	 * The custom table has no setter; it is filled through the table returned here.
	 */
	public Hashtable<String,String> getCustom() {
		return custom;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * No setter exists for the hardware version, so it stays null unless deserialization fills the
	 * field.
	 */
	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public List<SensorRegistration> getSensorRegistrations() {
		return sensorRegistrations;
	}

	/**
	 * Returns the first sensor with the given hardware type id, or null.
	 */
	public SensorRegistration getSensorRegistrationBySensorHardwareTypeId(int sensorHardwareTypeId) 
	{
		// A linear scan in list order. With sensors of types 3, 4, 3, asking for 3 returns the
		// first one added.
		for (SensorRegistration sensorRegistration : sensorRegistrations)
		{
			if (sensorRegistration.getHardwareTypeId() == sensorHardwareTypeId)
			{
				return sensorRegistration;
			}
		}
		return null;
	}

	public void addSensorRegistration(SensorRegistration sensorRegistration) 
	{
		// No duplicate check is made; adding the same sensor twice lists it twice.
		sensorRegistrations.add(sensorRegistration);
	}

	public void removeSensorRegistration(SensorRegistration sensorRegistration) 
	{
		// Removes only the first element equal to the argument by equals. When none matches, the
		// list is unchanged.
		sensorRegistrations.remove(sensorRegistration);
	}
}
