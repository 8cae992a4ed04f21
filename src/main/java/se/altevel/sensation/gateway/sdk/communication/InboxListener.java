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
	 * Callbacks for requests received by the inbox; each one gets the correlation id of the message
	 * that carried it.
	 */
	public void onNetworkSettingsRequest(String correlationId, NetworkSettingsRequest request);

	public void onDataCollectorDeleteRequest(String correlationId, DataCollectorDeleteRequest request);
	
    public void onSystemUpdateRequest(String correlationId, SystemUpdateRequest request);

	public void onApplicationUpdateRequest(String correlationId,ApplicationUpdateRequest request);

	/**
	 * Requests aimed at one sensor collection carry its id in addition to the correlation id.
	 */
	public void onSensorCollectionUpdateRequest(String correlationId,String sensorCollectionId, SensorCollectionUpdateRequest request);

	public void onApplicationRestartRequest(String correlationId, ApplicationRestartRequest request);

	public void onDataCollectorConfigurationRequest(String correlationId, DataCollectorConfigurationRequest request);

	public void onDataCollectorStatusRequest(String correlationId, DataCollectorStatusRequest request);

	public void onSensorCollectionRegistrationRequest(String correlationId, SensorCollectionRegistrationRequest request);

	public void onSensorRegistrationRequest(String correlationId, SensorRegistrationRequest request);

	public void onSensorCollectionStatusRequest(String correlationId, SensorCollectionStatusRequest request);

	public void onEnableAdvertisingPackageReceivingRequest(String correlationId, EnableAdvertisingPackageReceivingRequest request);

	/**
	 * Restart requests carry no payload; the overload without a request object is the one used
	 * when nothing is sent along.
	 */
	public void onSystemRestartRequest(String correlationId);

	public void onApplicationRestartRequest(String correlationId);

	/**
	 * A custom command carries the actor id, its payload type and the payload as plain strings.
	 */
	public void onDataCollectorCustomCommandRequest(String correlationId, String actorId, String payloadType, String payload);
}
