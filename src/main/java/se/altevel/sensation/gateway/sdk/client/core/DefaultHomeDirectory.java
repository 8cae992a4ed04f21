/*
 * Lays out and manages the client's home directory on disk. init resolves the root, then builds a
 * logs directory and a fota tree with system, application and sensor-collection subdirectories,
 * keeping each as a File that the getters return. The registration ticket and the
 * sensor-collection registry are stored as single-line JSON files directly in the root, written
 * and read with Gson. Every path is resolved against homeDirectory, so init must run first; until
 * then the getters return null.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.logging.Logger;

import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.gateway.sdk.client.HomeDirectory;
import se.altevel.sensation.gateway.sdk.client.SensationClientException;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistry;

public class DefaultHomeDirectory implements HomeDirectory {

    private final Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Names joined under the root: the two JSON files sit in the root itself, and the directories
     * form home/logs and home/fota/{system,application,sensorcollection}.
     */
    private static final String FILE_SENSATION_REGISTRATION_TICKET = "registrationticket.json";
    private static final String FILE_DEVICE_REGISTRY = "deviceregistry.json";
    private static final String DIR_LOGS = "logs";
    private static final String FILE_LOGGING = "sensation-client.log";
    private static final String DIR_FOTA = "fota";
    private static final String DIR_FOTA_SYSTEMUPDATE = "system";
    private static final String DIR_FOTA_APPLICATIONUPDATE = "application";
    private static final String DIR_FOTA_SENSORCOLLECTIONUPDATE = "sensorcollection";

    /**
     * Each field stays null until init sets it. homeDirectory is put back to null when resolution
     * fails, so a later init tries again.
     */
    private File homeDirectory;
    private File logsDirectory;
    private File logFile;
    private File fotaDirectory;
    private File systemFotaDirectory;
    private File applicationFotaDirectory;
    private File sensorCollectionFotaDirectory;

    @Override
    public void init() throws SensationClientException {
        // The root is resolved only on the first successful call, so later changes to the
        // environment variable are ignored. The directory steps below run on every call and skip
        // what already exists, so init can be repeated without error.
        if (homeDirectory == null) {
            setHomeDirectory();
        }

        createLogsDirectory();
        createLogsDirectory();
        // setLogFile reads logsDirectory, so it must come after createLogsDirectory.
        setLogFile();
        createFotaDirectories();
    }

    private void setHomeDirectory() throws SensationClientException {

        // When the variable is unset the process working directory (user.dir) is used instead,
        // e.g. a client started in /opt/app resolves its home to /opt/app.
        String sensationHome = System.getenv().get("SENSATION_HOME");

        if (sensationHome == null) {
            sensationHome = System.getProperty("user.dir");
            logger.warning("SENSATION_HOME not set, using working directory."
                    + sensationHome);
        }

        homeDirectory = new File(sensationHome);

        // A path that does not exist and a path naming a regular file both fail isDirectory.
        if (!homeDirectory.isDirectory()) {
            homeDirectory = null;
            throw new SensationClientException(
                    "SENSATION_HOME not set to a directory.");
        }
    }

    /**
     * mkdir creates only this one level and needs the root to exist, which setHomeDirectory has
     * already checked.
     */
    private void createLogsDirectory() throws SensationClientException {
        logsDirectory = new File(homeDirectory, DIR_LOGS);
        if (!logsDirectory.exists()) {
            try {
                // A false return from mkdir is turned into an exception so that the catch below
                // reports it the same way as a SecurityException thrown by mkdir.
                if (!logsDirectory.mkdir())
                    throw new Exception("Failed to create logs directory.");
            } catch (Exception e) {
                throw new SensationClientException(
                        "Failed to create logs directory in SENSATION_HOME.");
            }
        }
    }

    /**
     * fota is created before its three children because mkdir makes one level at a time and needs
     * the parent to be present. The first directory that cannot be created stops init with an
     * exception.
     */
    private void createFotaDirectories() throws SensationClientException {

        // Main folder
        fotaDirectory = new File(homeDirectory, DIR_FOTA);
        if (!fotaDirectory.exists()) {
            try {
                if (!fotaDirectory.mkdir())
                    throw new Exception("Failed to create fota directory.");
            } catch (Exception e) {
                throw new SensationClientException(
                        "Failed to create fota directory in SENSATION_HOME.");
            }
        }

        systemFotaDirectory = new File(fotaDirectory, DIR_FOTA_SYSTEMUPDATE);
        if (!systemFotaDirectory.exists()) {
            try {
                if (!systemFotaDirectory.mkdir())
                    throw new Exception(
                            "Failed to create systemFotaDirectory.");
            } catch (Exception e) {
                throw new SensationClientException(
                        "Failed to create systemFotaDirectory in SENSATION_HOME.");
            }
        }

        applicationFotaDirectory = new File(fotaDirectory,
                DIR_FOTA_APPLICATIONUPDATE);
        if (!applicationFotaDirectory.exists()) {
            try {
                if (!applicationFotaDirectory.mkdir())
                    throw new Exception(
                            "Failed to create applicationFotaDirectory.");
            } catch (Exception e) {
                throw new SensationClientException(
                        "Failed to create applicationFotaDirectory in SENSATION_HOME.");
            }
        }

        sensorCollectionFotaDirectory = new File(fotaDirectory,
                DIR_FOTA_SENSORCOLLECTIONUPDATE);
        if (!sensorCollectionFotaDirectory.exists()) {
            try {
                if (!sensorCollectionFotaDirectory.mkdir())
                    throw new Exception(
                            "Failed to create sensorCollectionFotaDirectory.");
            } catch (Exception e) {
                throw new SensationClientException(
                        "Failed to create sensorCollectionFotaDirectory in SENSATION_HOME.");
            }
        }
    }

    /**
     * Only the path is derived here; the file itself is not created.
     */
    private void setLogFile() {
        logFile = new File(getLogsDirectory(), FILE_LOGGING);
    }

    @Override
    public File getHomeDirectory() {
        return homeDirectory;
    }

    @Override
    public File getLogsDirectory() {
        return logsDirectory;
    }

    @Override
    public File getLogFile() {
        return logFile;
    }

    @Override
    public File getFotaDirectory() {
        return fotaDirectory;
    }

    @Override
    public File getSystemFotaDirectory() {
        return systemFotaDirectory;
    }

    @Override
    public File getApplicationFotaDirectory() {
        return applicationFotaDirectory;
    }

    @Override
    public File getSensorCollectionFotaDirectory() {
        return sensorCollectionFotaDirectory;
    }

    @Override
    public void saveRegistrationTicket(RegistrationTicket registrationTicket)
            throws SensationClientException {
        try {
            File ticketFile = new File(homeDirectory,
                    FILE_SENSATION_REGISTRATION_TICKET);
            logger.info("Saving registration ticket to file : "
                    + ticketFile.getAbsolutePath());
            // An existing ticket is replaced: the old file is deleted and a new one is written.
            // Gson produces compact JSON on a single line, which getRegistrationTicket relies on
            // because it reads only one line.
            if (ticketFile.exists()) {
                // TODO: what do we do here? Fail or replace?
                logger.info("Registration ticket already exists, deleting existing.");
                ticketFile.delete();
            }
            try (FileWriter fw = new FileWriter(ticketFile)) {
                String ticket = new Gson().toJson(registrationTicket);
                fw.write(ticket);
            }
        } catch (Exception e) {
            // Any failure, whether from Gson serialization or from I/O, surfaces as
            // SensationClientException with the cause attached.
            throw new SensationClientException(
                    "Failed to save registration ticket.", e);
        }
    }

    @Override
    public RegistrationTicket getRegistrationTicket()
            throws SensationClientException {
        RegistrationTicket result = null;
        try {
            File ticketFile = new File(homeDirectory,
                    FILE_SENSATION_REGISTRATION_TICKET);
            // A missing file means there is no ticket, so null is returned instead of an
            // exception.
            if (!ticketFile.exists()) {
                return null;
            }
            try (BufferedReader in = new BufferedReader(new FileReader(ticketFile))) {
                // Only the first line is parsed, which matches the single-line output of
                // saveRegistrationTicket. For an empty file readLine returns null, Gson returns
                // null for null input, and so the result is null.
                String ticket = in.readLine();
                result = new Gson().fromJson(ticket, RegistrationTicket.class);
            }
        } catch (Exception e) {
            throw new SensationClientException(
                    "Failed to read registration ticket.", e);
        }
        return result;
    }

    @Override
    public void deleteRegistrationTicket() throws SensationClientException {
        try {
            File ticketFile = new File(homeDirectory,
                    FILE_SENSATION_REGISTRATION_TICKET);
            ticketFile.delete();
        } catch (Exception e) {
            throw new SensationClientException(
                    "Failed to delete registration ticket.", e);
        }
    }

    @Override
    public SensorCollectionRegistry getSensorCollectionRegistry()
            throws SensationClientException {
        // Starting from an empty registry means that a new or empty file yields an empty registry
        // rather than null.
        SensorCollectionRegistry result = new SensorCollectionRegistry();

        try {
            File deviceRegistryFile = new File(homeDirectory,
                    FILE_DEVICE_REGISTRY);
            if (!deviceRegistryFile.exists()) {
                // Creating the file first lets the read below open it instead of failing. A fresh
                // empty file then gives a null first line, and the empty registry is kept.
                deviceRegistryFile.createNewFile();
            }
            try (BufferedReader in = new BufferedReader(new FileReader(deviceRegistryFile))) {
                String json = in.readLine();
                // An empty registry file keeps the new, empty registry
                if (json != null) {
                    // Reading a single line matches the compact Gson output written by
                    // saveSensorCollectionRegistry.
                    result = new Gson().fromJson(json, SensorCollectionRegistry.class);
                }
            }
        } catch (Exception e) {
            throw new SensationClientException("Failed to read device"
                    + " registrations.", e);
        }
        return result;
    }

    @Override
    public void saveSensorCollectionRegistry(
            SensorCollectionRegistry deviceRegistry)
            throws SensationClientException {
        try {
            File deviceRegistryFile = new File(homeDirectory,
                    FILE_DEVICE_REGISTRY);
            // FileWriter truncates any existing content, so each save replaces the whole registry
            // with the serialized object.
            if (!deviceRegistryFile.exists()) {
                deviceRegistryFile.createNewFile();
            }
            try (BufferedWriter out = new BufferedWriter(new FileWriter(deviceRegistryFile))) {
                String json = new Gson().toJson(deviceRegistry);
                out.write(json);
            }
        } catch (Exception e) {
            throw new SensationClientException("Failed to save device"
                    + " registrations.", e);
        }
    }

}
