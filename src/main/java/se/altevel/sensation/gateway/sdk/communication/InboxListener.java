package se.altevel.sensation.gateway.sdk.communication;

import se.altevel.sensation.dto.ApplicationRestartRequest;
import se.altevel.sensation.dto.ApplicationUpdateRequest;
import se.altevel.sensation.dto.DataCollectorConfigurationRequest;
import se.altevel.sensation.dto.DataCollectorDeleteRequest;
import se.altevel.sensation.dto.DataCollectorStatusRequest;
import se.altevel.sensation.dto.EnableAdvertisingPackageReceivingRequest;
import se.altevel.sensation.dto.NetworkSettingsRequest;
import se.altevel.sensation.dto.SensorCollectionRegistrationRequest;
import se.altevel.sensation.dto.SensorCollectionStatusRequest;
import se.altevel.sensation.dto.SensorCollectionUpdateRequest;
import se.altevel.sensation.dto.SensorRegistrationRequest;
import se.altevel.sensation.dto.SystemUpdateRequest;

/**
 * See {@link InboxException}
 *
 */
public interface InboxListener
{
	/**
	 * Callbacks for requests received by the inbox; each one gets the serial number of the data
	 * collector it was sent to.
	 */
	public void onNetworkSettingsRequest(String serialNumber, NetworkSettingsRequest request);

	public void onDataCollectorDeleteRequest(String serialNumber, DataCollectorDeleteRequest request);
	
    public void onSystemUpdateRequest(String serialNumber, SystemUpdateRequest request);

	public void onApplicationUpdateRequest(String serialNumber,ApplicationUpdateRequest request);

	/**
	 * Requests aimed at one sensor collection carry its id in addition to the serial number.
	 */
	public void onSensorCollectionUpdateRequest(String serialNumber,String sensorCollectionId, SensorCollectionUpdateRequest request);

	public void onApplicationRestartRequest(String serialNumber, ApplicationRestartRequest request);

	public void onDataCollectorConfigurationRequest(String serialNumber, DataCollectorConfigurationRequest request);

	public void onDataCollectorStatusRequest(String serialNumber, DataCollectorStatusRequest request);

	public void onSensorCollectionRegistrationRequest(String serialNumber, SensorCollectionRegistrationRequest request);

	public void onSensorRegistrationRequest(String serialNumber, SensorRegistrationRequest request);

	public void onSensorCollectionStatusRequest(String serialNumber, SensorCollectionStatusRequest request);

	public void onEnableAdvertisingPackageReceivingRequest(String serialNumber, EnableAdvertisingPackageReceivingRequest request);

	/**
	 * Restart requests carry no payload; the overload without a request object is the one used
	 * when nothing is sent along.
	 */
	public void onSystemRestartRequest(String serialNumber);

	public void onApplicationRestartRequest(String serialNumber);

	/**
	 * A custom command carries its command id and the command text as plain strings.
	 */
	public void onDataCollectorCustomCommandRequest(String serialNumber, String sensorCollectionId, String commandId, String comm);
}
