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
	 * The queue size and report interval are passed through from
	 * SensationCommunicationManager.start.
	 */
	void start(int queueSize, long reportInterval);

	void stop();
	
	/**
	 * Each response is addressed by the data collector serial number; failures are reported as
	 * OutboxException.
	 */
	void sendNetworkSettingsResponse(String serialNumber, NetworkSettingsResponse response) throws OutboxException;

	void sendDataCollectorConfigurationResponse(String serialNumber,
			DataCollectorConfigurationResponse response) throws OutboxException;

	void sendDataCollectorDeleteResponse(String serialNumber,
			DataCollectorDeleteResponse response) throws OutboxException;
	
    void sendSystemUpdateResponse(String serialNumber,
			SystemUpdateResponse response) throws OutboxException;

	void sendApplicationUpdateResponse(String serialNumber,
            ApplicationUpdateResponse response) throws OutboxException;
	
	/**
	 * Collection-level responses also carry the sensor collection id so the server can match them.
	 */
	void sendSensorCollectionUpdateResponse(String serialNumber,String sensorCollectionId,
			SensorCollectionUpdateResponse response) throws OutboxException;

	void sendLogRequest(LogRequest logRequest) throws OutboxException;

	void sendApplicationRestartResponse(String serialNumber,ApplicationRestartResponse response)throws OutboxException;

	void sendDataCollectorStatusResponse(String serialNumber, DataCollectorStatusResponse response) throws OutboxException;

	void sendDisoveredSensorCollection(String serialNumber, SensorCollectionAvailable data) throws OutboxException;

	/**
	 * Sends a batch of measurements in a single call, unlike sendMeasurement, which sends values
	 * for one sensor.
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

	void sendSensorCollectionRegistrationResponse(String serialNumber, String sensorCollectionId, SensorCollectionRegistrationResponse response) throws OutboxException;

	void sendSensorRegistrationResponse(String serialNumber, String sensorCollectionId, String sensorId, SensorRegistrationResponse response) throws OutboxException;

	void sendSensorCollectionStatusResponse(String serialNumber, String sensorCollectionId, SensorCollectionStatusResponse response) throws OutboxException;

	void sendSystemRestartResponse(String serialNumber, SystemRestartResponse response) throws OutboxException;

	/**
	 * The result is passed as a plain string with no DTO around it.
	 */
	void sendCostomCommandResponse(String serialNumber, String sensorCollectionId, String commandId, String result)throws OutboxException;

	/**
	 * Takes no arguments, so the implementation has to gather the configuration itself.
	 */
	void sendDataCollectorConfigurationUpdate() throws OutboxException;	
	
}
