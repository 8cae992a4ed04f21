/*
 * Defines the outgoing half of the cloud channel: a start/stop lifecycle plus one send method per
 * message type, each of which can fail with OutboxException. SensationCommunicationManager builds
 * an HTTP implementation, starts it after the inbox with the queue size and report interval it was
 * given, and stops it after the inbox. Replies to InboxListener callbacks take the correlation id
 * of their request, while log requests, measurements and configuration updates take none.
 */
package se.altevel.sensation.gateway.sdk.communication;

import java.util.List;

import se.altevel.sensation.dto.ApplicationRestartResponse;
import se.altevel.sensation.dto.ApplicationUpdateResponse;
import se.altevel.sensation.dto.DataCollectorConfigurationResponse;
import se.altevel.sensation.dto.DataCollectorDeleteResponse;
import se.altevel.sensation.dto.DataCollectorStatusResponse;
import se.altevel.sensation.dto.LogRequest;
import se.altevel.sensation.dto.Measurements;
import se.altevel.sensation.dto.NetworkSettingsResponse;
import se.altevel.sensation.dto.SensorCollectionAvailable;
import se.altevel.sensation.dto.SensorCollectionRegistrationResponse;
import se.altevel.sensation.dto.SensorCollectionStatusResponse;
import se.altevel.sensation.dto.SensorCollectionUpdateResponse;
import se.altevel.sensation.dto.SensorRegistrationResponse;
import se.altevel.sensation.dto.SystemRestartResponse;
import se.altevel.sensation.dto.SystemUpdateResponse;

/**
 * See {@link OutboxException}
 *
 */
public interface IOutbox
{
	/**
	 * queueSize and reportInterval arrive unchanged from SensationCommunicationManager.start.
	 */
	void start(int queueSize, long reportInterval);

	void stop();
	
	/**
	 * Each response carries the correlation id of the request it answers; failures are reported as
	 * OutboxException.
	 */
	void sendNetworkSettingsResponse(String correlationId, NetworkSettingsResponse response) throws OutboxException;

	void sendDataCollectorConfigurationResponse(String correlationId,
			DataCollectorConfigurationResponse response) throws OutboxException;

	void sendDataCollectorDeleteResponse(String correlationId,
			DataCollectorDeleteResponse response) throws OutboxException;
	
    void sendSystemUpdateResponse(String correlationId,
			SystemUpdateResponse response) throws OutboxException;

	void sendApplicationUpdateResponse(String correlationId,
            ApplicationUpdateResponse response) throws OutboxException;
	
	/**
	 * Responses about one collection add its id next to the correlation id; sensor registration
	 * responses add the sensor id as well.
	 */
	void sendSensorCollectionUpdateResponse(String correlationId,String sensorCollectionId,
			SensorCollectionUpdateResponse response) throws OutboxException;

	void sendLogRequest(LogRequest logRequest) throws OutboxException;

	void sendApplicationRestartResponse(String correlationId,ApplicationRestartResponse response)throws OutboxException;

	void sendDataCollectorStatusResponse(String correlationId, DataCollectorStatusResponse response) throws OutboxException;

	/**
	 * Reports a discovered sensor collection and, unlike sendLogRequest and the measurement
	 * methods, takes a correlation id.
	 */
	void sendDisoveredSensorCollection(String correlationId, SensorCollectionAvailable data) throws OutboxException;

	/**
	 * Sends a batch of Measurements objects, while sendMeasurement below sends one sensor's raw
	 * values with their timestamp.
	 */
	void sendMeasurements(List<Measurements> measurements) throws OutboxException;	

    /**
     * 
     * @param sensorId
     * @param values
     * @param timestamp - timestamp of the measurement
     * @throws OutboxException
     */
	void sendMeasurement(String sensorId, double[] values, long timestamp) throws OutboxException;

	void sendSensorCollectionRegistrationResponse(String correlationId, String sensorCollectionId, SensorCollectionRegistrationResponse response) throws OutboxException;

	void sendSensorRegistrationResponse(String correlationId, String sensorCollectionId, String sensorId, SensorRegistrationResponse response) throws OutboxException;

	void sendSensorCollectionStatusResponse(String correlationId, String sensorCollectionId, SensorCollectionStatusResponse response) throws OutboxException;

	void sendSystemRestartResponse(String correlationId, SystemRestartResponse response) throws OutboxException;

	/**
	 * The payload is passed as a plain string with no DTO around it.
	 */
	void sendCostomCommandResponse(String correlationId, String actorId, String payloadType, String payload)throws OutboxException;

	/**
	 * Takes neither a correlation id nor a payload.
	 */
	void sendDataCollectorConfigurationUpdate() throws OutboxException;	
	
}
