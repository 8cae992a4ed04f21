/*
 * Abstracts the on-disk storage the client relies on: directories for logs and firmware packages,
 * plus saving the registration ticket and the sensor collection registry. SensationClient calls
 * init() before anything else and gives up on start when it throws. It treats a null from
 * getRegistrationTicket() as not registered, and only then saves a new ticket.
 */
package se.altevel.sensation.gateway.sdk.client;

import java.io.File;

import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistry;

public interface HomeDirectory {

    public abstract void init() throws SensationClientException;

    public abstract File getHomeDirectory();

    public abstract File getLogsDirectory();

    public abstract File getLogFile();

    public abstract File getFotaDirectory();

    public abstract File getSystemFotaDirectory();

    public abstract File getApplicationFotaDirectory();

    public abstract File getSensorCollectionFotaDirectory();

    /**
     * A failure here makes SensationClient.register return FAILED_TO_REGISTER before any
     * communication starts.
     */
    public abstract void saveRegistrationTicket(
            RegistrationTicket registrationTicket)
            throws SensationClientException;

    public abstract RegistrationTicket getRegistrationTicket()
            throws SensationClientException;

    public abstract void deleteRegistrationTicket() throws SensationClientException;

    public abstract SensorCollectionRegistry getSensorCollectionRegistry()
            throws SensationClientException;

    public abstract void saveSensorCollectionRegistry(
            SensorCollectionRegistry sensorCollectionRegistry)
            throws SensationClientException;

}
