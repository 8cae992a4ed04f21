/*
 * Callbacks the hosting device implements so the client can hand work off to it. SensationClient
 * calls init(this) as the last step of its own init, after the registry manager, and an exception
 * there stops start. During register it calls updateDataCollectorStatus() and sends the result
 * upstream. After every measurement send it passes the measurements, each marked ACK or NACK, to
 * acknowledgeMeasurementsSent. The same instance is also handed to the registry manager and the
 * inbox handler.
 */
package se.altevel.sensation.gateway.sdk.client;

import java.util.List;

import se.altevel.sensation.gateway.sdk.client.core.SensationClientProperties;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorDeleteResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatus;
import se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSetting;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSettingResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.RebootResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.RestartApplicationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.SensorCollectionRegistrationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackage;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackageResponseCode;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistration;

public interface Platform {
    /**
     * Called after both successful and failed sends, so check each measurement's acknowledge value
     * rather than assuming it was delivered.
     */
    void acknowledgeMeasurementsSent(List<ISensorMeasurement> sensorMeasurements);

    /**
     * Receives the client itself, with its properties and home directory already loaded; throwing
     * makes start return without registering.
     */
    void init(SensationClient client) throws PlatformInitialisationException;

    void reportDiscoveredSensorCollections(String correlationId);

    SensorCollectionRegistrationResponseCode sensorCollectionRegistrationCreated(
            SensorCollectionRegistration registration);

    SensorCollectionRegistrationResponseCode sensorCollectionRegistrationUpdated(
            SensorCollectionRegistration registration);

    SensorCollectionRegistrationResponseCode sensorCollectionRegistrationDeleted(
            SensorCollectionRegistration registration);

    SensorCollectionRegistration updateSensorCollectionStatus(
            SensorCollectionRegistration registration);

    UpdatePackageResponseCode updateSystem(UpdatePackage updatePackage);

    UpdatePackageResponseCode updateApplication(UpdatePackage updatePackage);

    UpdatePackageResponseCode updateSensorCollection(
            SensorCollectionRegistration registration,
            UpdatePackage updatePackage);

    DataCollectorStatus updateDataCollectorStatus();

    void updateDataCollectorSettings(SensationClientProperties properties);

    DataCollectorDeleteResponseCode deleteDataCollector(boolean rebootWhenDone);

    RestartApplicationResponseCode restartApplication();

    RebootResponseCode reboot();

    NetworkSettingResponseCode addNetworkSetting(NetworkSetting networkSetting);

    void handleCustomCommand(String correlationId, String actorId, String payloadType, String payload);
}
