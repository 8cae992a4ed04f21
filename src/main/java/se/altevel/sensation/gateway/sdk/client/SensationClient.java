package se.altevel.sensation.gateway.sdk.client;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.altevel.sensation.dto.MeasurementMessage;
import se.altevel.sensation.dto.Measurements;
import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.dto.SensorCollectionAvailable;
import se.altevel.sensation.gateway.sdk.client.core.DefaultHomeDirectory;
import se.altevel.sensation.gateway.sdk.client.core.DtoMapper;
import se.altevel.sensation.gateway.sdk.client.core.LogHandler;
import se.altevel.sensation.gateway.sdk.client.core.SensationClientProperties;
import se.altevel.sensation.gateway.sdk.client.core.SensationInboxHandler;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatus;
import se.altevel.sensation.gateway.sdk.client.data.DiscoveredSensorCollection;
import se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement;
import se.altevel.sensation.gateway.sdk.client.data.RegistrationResponseCode;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistration;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistryManager;
import se.altevel.sensation.gateway.sdk.communication.OutboxException;
import se.altevel.sensation.gateway.sdk.communication.SensationCommunicationManager;

/**
 * Entry point of the gateway SDK. Construct it with a Platform, then call start(). start() runs
 * init once and, when a ticket is stored or was given to the constructor, registers and begins
 * communication.
 */
public class SensationClient {

    private final Logger logger = Logger.getLogger(this.getClass().getName());
    private SensationClientProperties properties;
    private LogHandler logHandler;
    private SensorCollectionRegistryManager registryManager;
    private SensationCommunicationManager sensationCommunicationManager;
    private Platform platform;
    private HomeDirectory homeDirectory;
    private RegistrationTicket registrationTicket;
    List<Measurements> listOfMeasurements = new Vector<Measurements>();
    private boolean initialized = false;

    public SensationClient(Platform platform) {
        this(null, platform, new DefaultHomeDirectory());
    }

    public SensationClient(RegistrationTicket registrationTicket, Platform platform) {
        this(registrationTicket, platform, new DefaultHomeDirectory());
    }

    /**
     * Only the ticket, platform and home directory are set here. Properties, log handler, registry
     * and communication manager stay null until init() and register() run.
     */
    public SensationClient(RegistrationTicket registrationTicket, Platform platform, HomeDirectory home) {
        this.registrationTicket = registrationTicket;
        this.homeDirectory = home;
        this.platform = platform;
    }

    public HomeDirectory getHomeDirectory() {

        return this.homeDirectory;
    }

    public SensationClientProperties getProperties() {

        return this.properties;
    }

    /**
     * Check if this has this client already register with a registrationTicket.
     * 
     * @return true if the client is already register.
     */
    public boolean isRegistered() {

        // Registration means only that a ticket is stored in the home directory. A load failure
        // counts as not registered instead of being thrown.
        try {
            if (this.homeDirectory.getRegistrationTicket() == null)
                return false;
            else
                return true;
        } catch (SensationClientException e) {
            logger.log(Level.SEVERE, "Failed to load registration ticket.", e);
            return false;
        }
    }

    /**
     * This method register the gateway with the provided registrationTicket.
     * This operation is sync and try to call the server and you handle the status in the returned
     * RegistrationResponseCode.
     * 
     * @param registrationTicket - The ticket to register with.
     * @return Registration status.
     */
    public RegistrationResponseCode register(RegistrationTicket registrationTicket) {

        // A ticket that is already stored is kept. The given ticket is written only when none is
        // stored, but the connection below always uses the given ticket.
        if (!isRegistered()) {
            try {
                this.homeDirectory.saveRegistrationTicket(registrationTicket);
            } catch (SensationClientException e) {
                logger.log(Level.SEVERE, "Failed to save registration ticket to file.", e);
                return RegistrationResponseCode.FAILED_TO_REGISTER;
            }
        }

        // Precondition: init() has run. Properties is read below, and the handler receives
        // logHandler and registryManager. A manager started before is stopped, not left running.
        if (sensationCommunicationManager != null) {
            sensationCommunicationManager.stop();
        }
        sensationCommunicationManager = new SensationCommunicationManager(registrationTicket);
        SensationInboxHandler inboxHandler = new SensationInboxHandler(this.homeDirectory, this.logHandler,
                this.properties, this.sensationCommunicationManager, this.registryManager, this.platform);

        sensationCommunicationManager.addInboxListener(inboxHandler);
        sensationCommunicationManager.start(this.properties.getQueueSize(), this.properties.getReportInterval());
        try {
            logger.info("calling platform for data collector status.");

            // Status is pushed straight after connecting, with a null correlation id because no
            // request prompted it. A failure here returns FAILED_TO_REGISTER although the ticket
            // is already saved.
            DataCollectorStatus status = this.platform.updateDataCollectorStatus();
            this.sensationCommunicationManager.getOutbox().sendDataCollectorStatusResponse(null,
                    DtoMapper.toDataCollectorStatusResponse(status));

            logger.info("Data collector status sent.");
        } catch (OutboxException e) {
            logger.log(Level.SEVERE, "Failed to call DataCollectorStatusResponse on gateway", e);
            return RegistrationResponseCode.FAILED_TO_REGISTER;
        }

        return RegistrationResponseCode.OK;
    }

    /**
     * Start the gateway and if it has a registration this will connect and receive tasks
     * asynchronous from the server.
     */
    public void start() {
        // After a failed init, initialized stays false, so the next start() tries init again.
        if (!initialized) {
            if (!init()) {
                logger.log(Level.SEVERE, "Can not start SensationClient before calling init().");
                return;
            }
        }
        if (isRegistered()) {
            try {
                // Every start re-registers from the stored ticket, which rebuilds and starts the
                // communication manager and inbox handler.
                RegistrationTicket registrationTicket = this.homeDirectory.getRegistrationTicket();
                register(registrationTicket);
            } catch (SensationClientException e) {
                logger.log(Level.SEVERE, "Failed to load RegistrationTicket.", e);
            }
        } else if (this.registrationTicket != null) {
            // No ticket is stored yet, so the one given to the constructor is registered.
            register(this.registrationTicket);
        } else {
            logger.log(Level.INFO, "Sensation client not yet registered.");
        }
    }

    /**
     * Call this to stop the gateway communication.
     */
    public void stop() {
        // Requires a prior register(). Until then the communication manager is null.
        this.sensationCommunicationManager.stop();
    }

    /**
     * The order matters, since each step uses the results of the earlier ones. Returns false on
     * the first fatal failure.
     */
    private boolean init() {
        logger.info("SensationClient initializing");
        try {
            // Runs first, because the properties and log handler below read from the home
            // directory.
            this.homeDirectory.init();
        } catch (Exception e) {
            System.out.println("SEVERE ERROR: Failed to intitalize Sensation home directory.");
            logger.log(Level.SEVERE, "Failed to intitalize Sensation home directory.", e);

            return false;
        }

        try {
            logger.info("Reading settings.");
            this.properties = new SensationClientProperties(this.homeDirectory);
            this.properties.load();
            logger.log(Level.INFO, "### Settings ###");
            logger.log(Level.INFO, this.properties.toString());
        } catch (Exception e) {
            System.out.println("SEVERE ERROR: Failed to load Sensation client settings file.");
            logger.log(Level.SEVERE, "Failed to load Sensation client settings file.", e);
            return false;
        }

        try {
            // Needs the properties loaded above.
            this.logHandler = new LogHandler(this.properties, this.homeDirectory);
            this.logHandler.init();
        } catch (IOException e) {
            System.out.println("SEVERE ERROR: Failed to setup log handler.");
            logger.log(Level.SEVERE, "Failed to setup log handler.", e);
            return false;
        }

        // Init Sensor collection registry
        logger.info("Sensor collection registry initialising.");
        this.registryManager = new SensorCollectionRegistryManager();
        // A registry failure is only logged, and start-up continues.
        try {
            this.registryManager.init(this.platform, this.homeDirectory);
            logger.info("Sensor collection registry initialised.");
        } catch (SensationClientException e) {
            logger.log(Level.SEVERE, "Failed to init sensor collection registry", e);
        }

        try {
            logger.info("Initialising platform...");
            // Runs last, so the platform can call back into a client whose properties and registry
            // are already set.
            this.platform.init(this);
            logger.info("Platform initialised.");
        } catch (PlatformInitialisationException e) {
            System.out.println("SEVERE ERROR: Failed to intitalize platform.");
            logger.log(Level.SEVERE, "Failed to intitalize platform.", e);
            return false;
        }

        this.initialized = true;
        return true;
    }

    /**
     * Returns the first group whose sensorId equals the given id, or null. Entries with a null id
     * never match. This is a linear scan, so grouping n readings costs O(n^2) at worst.
     */
    private Measurements getMeasurementsForSensorId(String sensorId, List<Measurements> listOfmeasurements) {
        for (Measurements measurements : listOfmeasurements) {
            if (measurements.getSensorId() != null && measurements.getSensorId().equals(sensorId)) {
                return measurements;
            }
        }
        return null;
    }

    /**
     * Check if the provided serial number is registered in Sensation.
     * 
     * @param serialNumber - Sensor collection serial number or mac address.
     * @return true if the sensor collection is registered in Sensation
     */
    public boolean isSerialNumberRegistered(String serialNumber) {

        return this.registryManager.isRegistered(serialNumber);
    }

    /**
     * Get the SensorCollectionRegistration for the for the given serial number.
     * 
     * @param serialNumber - Sensor collection serial number or mac address.
     */
    public SensorCollectionRegistration getSensorCollectionRegistration(String serialNumber) {

        return this.registryManager.getRegistrationBySerialNumber(serialNumber);
    }

    /**
     * Get a list of the registered sensor collections.
     */
    public List<SensorCollectionRegistration> getRegisteredSensorCollections() {

        return this.registryManager.getRegisteredSensorCollections();
    }

    /**
     * Asks Sensation for a data collector configuration update.
     */
    public void requestDataCollectorConfigurationUpdate() {

        // Sent only when a ticket is stored. Otherwise the call is just logged.
        try {
            if (isRegistered()) {
                this.sensationCommunicationManager.getOutbox().sendDataCollectorConfigurationUpdate();
            } else {
                logger.log(Level.INFO,
                        "Can not call requestDataCollectorConfigurationUpdate before " +
                                "gateway is registrered to AppIoT.");
            }
        } catch (OutboxException e) {
            logger.log(Level.SEVERE, "Failed to call requestDataCollectorConfiguration", e);
        }
    }

    /**
     * This is used to manage individual measurements and their acknowledge.
     * 
     * @param sensorMeasurement
     */
    public void sendSensorMeasurement(ISensorMeasurement sensorMeasurement) {

        // The reading is dropped without any platform callback when the gateway or the serial
        // number is unregistered, or when no sensor id maps to the hardware type.
        if (isRegistered() && this.registryManager.isRegistered(sensorMeasurement.getSerialNumber())) {
            String sensorId = this.registryManager.getSensorId(sensorMeasurement.getSerialNumber(),
                    sensorMeasurement
                            .getSensorHardwareTypeId());
            if (sensorId != null) {
                try {
                    this.sensationCommunicationManager.getOutbox().sendMeasurement(sensorId,
                            sensorMeasurement.getValue(), sensorMeasurement.getUnixTimestampUTC());
                    // The platform is told for each reading, as a one-element list, whether the
                    // outbox accepted it.
                    sensorMeasurement.setAcknowledge(SensorMeasurementAcknowledge.ACK);
                    List<ISensorMeasurement> acks = new Vector<ISensorMeasurement>();
                    acks.add(sensorMeasurement);
                    this.platform.acknowledgeMeasurementsSent(acks);
                } catch (OutboxException e) {
                    logger.log(Level.SEVERE, "Failed to call sendMeasurement on gateway", e);
                    sensorMeasurement.setAcknowledge(SensorMeasurementAcknowledge.NACK);
                    List<ISensorMeasurement> acks = new Vector<ISensorMeasurement>();
                    acks.add(sensorMeasurement);
                    this.platform.acknowledgeMeasurementsSent(acks);
                }
            }
        }

    }

    /**
     * This method is preferred to be used for sending measurements and its acknowledge to
     * Sensation platform.
     * 
     * @param sensorMeasurements
     */
    public void sendSensorMeasurements(List<ISensorMeasurement> sensorMeasurements) {

        if (isRegistered()) {
            // Groups readings by sensor id. For example, readings for sensors A, A, B become two
            // Measurements entries: A with two messages and B with one.
            List<Measurements> listOfMeasurements = new Vector<Measurements>();

            for (ISensorMeasurement sensorMeasurement : sensorMeasurements) {

                int sensorHardwareTypeId = sensorMeasurement.getSensorHardwareTypeId();
                if (this.registryManager.isRegistered(sensorMeasurement.getSerialNumber())) {
                    String sensorId = this.registryManager.getSensorId(sensorMeasurement.getSerialNumber(),
                            sensorHardwareTypeId);
                    // Readings that do not resolve to a sensor id are left out of the send but
                    // still get the ACK or NACK below.
                    if (sensorId != null) {

                        Measurements measurements = getMeasurementsForSensorId(sensorId, listOfMeasurements);

                        if (measurements == null) {
                            measurements = new Measurements();
                            measurements.setSensorId(sensorId);
                            listOfMeasurements.add(measurements);
                        }
                        MeasurementMessage msm = new MeasurementMessage();
                        msm.setUnixTimestamp(sensorMeasurement.getUnixTimestampUTC());
                        msm.setValues(sensorMeasurement.getValue());
                        measurements.addMeasurementMessage(msm);
                    }
                }
            }

            try {
                // Sent even when empty, for example when no reading resolved to a sensor id. The
                // logged count is the number of sensor groups, not the number of readings.
                this.sensationCommunicationManager.getOutbox().sendMeasurements(listOfMeasurements);
                logger.log(Level.INFO, "Sent " + listOfMeasurements.size() + " measurements to Sensation.");
                // ACK or NACK is applied to every input reading, including those skipped above.
                acknowledgeMeasurements(sensorMeasurements, SensorMeasurementAcknowledge.ACK);
            } catch (OutboxException oe) {
                logger.log(Level.SEVERE, "Failed to call sendMeasurement on gateway", oe);
                acknowledgeMeasurements(sensorMeasurements, SensorMeasurementAcknowledge.NACK);

            } catch (Exception e) {
                logger.log(Level.SEVERE, "Unexpected exception caught.", e);
                acknowledgeMeasurements(sensorMeasurements, SensorMeasurementAcknowledge.NACK);
            }
            // The platform is notified once with the whole list after the flags are set. Nothing
            // is reported when the gateway is not registered.
            this.platform.acknowledgeMeasurementsSent(sensorMeasurements);
        }
    }

    /**
     * Only sets the flag. The caller notifies the platform.
     */
    private void acknowledgeMeasurements(List<ISensorMeasurement> sensorMeasurements,
            SensorMeasurementAcknowledge acknowledge) {

        for (ISensorMeasurement sensorMeasurement : sensorMeasurements) {
            sensorMeasurement.setAcknowledge(acknowledge);
        }
    }

    /**
     * This method is used to inform Sensation of newly discovered sensor collection.
     * This is used as an result of the callback reportDiscoveredSensorCollections
     * 
     * @param correlationId
     * @param discoveredSensorCollection
     */
    public void reportDiscoveredSensorCollection(String correlationId,
            DiscoveredSensorCollection discoveredSensorCollection) {
        SensorCollectionAvailable sca = new SensorCollectionAvailable();
        sca.setLastObserved(discoveredSensorCollection.getLastObserved());
        // The serial number is sent in the MAC address field. This class uses the two as the same
        // identifier.
        sca.setMacAddress(discoveredSensorCollection.getSerialNumber());
        sca.setSignalStrength(discoveredSensorCollection.getSignalStrength());
        // There is no registration check, so a communication manager must already exist. Send
        // failures are only logged.
        try {
            logger.info("Active sensorCollection serial number: " + discoveredSensorCollection.getSerialNumber());
            this.sensationCommunicationManager.getOutbox().sendDisoveredSensorCollection(correlationId, sca);
        } catch (OutboxException e) {
            logger.log(Level.SEVERE, "Failed to call sendDisoveredSensorCollection on gateway", e);
        }
    }

    /**
     * This method is used to send custom data to Sensation.
     * 
     * @param correlationId
     * @param actorId
     * @param payloadType
     * @param payload
     */
    public void sendCustomCommandResponse(String correlationId, String actorId, String payloadType, String payload) {
        // Every exception is logged and swallowed, so the caller never learns of a failure.
        try {
            this.sensationCommunicationManager.getOutbox().sendCostomCommandResponse(correlationId, actorId,
                    payloadType, payload);
            logger.log(Level.INFO, "Sent custom command to Sensation.");
        } catch (OutboxException oe) {
            logger.log(Level.SEVERE, "Failed to call sendCustomCommandResponse", oe);

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Unexpected exception caught", e);
        }
    }

}
