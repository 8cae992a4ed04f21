/*
 * Example device program: the caller's part of the SDK and no more. Its Platform prints each
 * callback with its arguments and answers OK. It registers with the ticket file named by its
 * argument unless a ticket is stored already, then sends each line "<serialNumber>
 * <hardwareTypeId> <value>" of standard input as a measurement, and stops at the end of input.
 * The client's home is SENSATION_HOME.
 */
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.gateway.sdk.client.Platform;
import se.altevel.sensation.gateway.sdk.client.SensationClient;
import se.altevel.sensation.gateway.sdk.client.core.SensationClientProperties;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorDeleteResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatus;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatusCode;
import se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSetting;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSettingResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.RebootResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.RestartApplicationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.SensorCollectionRegistrationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.SensorMeasurement;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackage;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackageResponseCode;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistration;

/**
 * Each callback here prints one line through print and, where a result is due, returns the success
 * code. Any command the client passes on is therefore reported as done, though nothing is acted
 * on.
 */
public class ExampleGateway implements Platform {

    /**
     * The ticket file is read on every run, even when the client turns out to be registered
     * already. So args[0] must name a readable JSON file, or main fails before the client starts.
     */
    public static void main(String[] args) throws IOException {
        RegistrationTicket ticket;
        try (Reader reader = new FileReader(args[0])) {
            // Gson fills the ticket from the keys DataCollectorId, InboxAccessTicket and
            // OutboxAccessTicket. An empty file gives a null ticket.
            ticket = new Gson().fromJson(reader, RegistrationTicket.class);
        }
        SensationClient client = new SensationClient(new ExampleGateway());
        client.start();
        // isRegistered is asked only after start(). register runs only when it answers false, and
        // its result is printed as a "register" line.
        if (!client.isRegistered()) {
            print("register", client.register(ticket));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop reads until end of input, where readLine returns null; only then is the client
        // stopped.
        for (String line; (line = in.readLine()) != null;) {
            // Surrounding blanks are trimmed and runs of whitespace split fields, so "  AA:BB 3
            // 21.5 " gives three fields. A blank line gives one empty field and gets the usage
            // message.
            String[] fields = line.trim().split("\\s+");
            if (fields.length != 3) {
                System.out.println("expected: <serialNumber> <hardwareTypeId> <value>");
                continue;
            }
            SensorMeasurement measurement = new SensorMeasurement();
            measurement.setSerialNumber(fields[0]);
            // A type id or value that does not parse throws NumberFormatException, which nothing
            // here catches.
            measurement.setSensorHardwareTypeId(Integer.parseInt(fields[1]));
            // The single value is wrapped in a one-element array.
            measurement.setValue(new double[] { Double.parseDouble(fields[2]) });
            // The timestamp is the wall-clock milliseconds when the line is read, not when the
            // reading was taken.
            measurement.setUnixTimestampUTC(System.currentTimeMillis());
            client.sendSensorMeasurement(measurement);
        }
        client.stop();
    }

    /**
     * Builds "platform: <callback>" and then each argument after a space, using its toString or
     * "null". For example, print("deleteDataCollector", true) gives "platform: deleteDataCollector
     * true".
     */
    private static void print(String callback, Object... arguments) {
        StringBuilder line = new StringBuilder("platform: ").append(callback);
        for (Object argument : arguments) {
            line.append(' ').append(argument);
        }
        System.out.println(line);
    }

    /**
     * Example result: "sc-1 (serial number AA:BB:CC, 2 sensors)" for a collection holding two
     * sensor registrations.
     */
    private static String describe(SensorCollectionRegistration registration) {
        return registration.getSensorCollectionId() + " (serial number " + registration.getSerialNumber() + ", "
                + registration.getSensorRegistrations().size() + " sensors)";
    }

    @Override
    public void init(SensationClient client) {
        print("init", client.getHomeDirectory().getHomeDirectory());
    }

    @Override
    public void acknowledgeMeasurementsSent(List<ISensorMeasurement> sensorMeasurements) {
        // One line per acknowledged measurement; an empty list prints nothing.
        for (ISensorMeasurement measurement : sensorMeasurements) {
            print("acknowledgeMeasurementsSent", measurement.getSerialNumber(),
                    measurement.getSensorHardwareTypeId(), measurement.getAcknowledge());
        }
    }

    @Override
    public void reportDiscoveredSensorCollections(String correlationId) {
        print("reportDiscoveredSensorCollections", correlationId);
    }

    @Override
    public SensorCollectionRegistrationResponseCode sensorCollectionRegistrationCreated(
            SensorCollectionRegistration registration) {
        print("sensorCollectionRegistrationCreated", describe(registration));
        // Every created registration is accepted with ADD_OK, as is every update below.
        return SensorCollectionRegistrationResponseCode.ADD_OK;
    }

    @Override
    public SensorCollectionRegistrationResponseCode sensorCollectionRegistrationUpdated(
            SensorCollectionRegistration registration) {
        print("sensorCollectionRegistrationUpdated", describe(registration));
        return SensorCollectionRegistrationResponseCode.ADD_OK;
    }

    @Override
    public SensorCollectionRegistrationResponseCode sensorCollectionRegistrationDeleted(
            SensorCollectionRegistration registration) {
        print("sensorCollectionRegistrationDeleted", describe(registration));
        // Deletion is always answered with DELETE_OK.
        return SensorCollectionRegistrationResponseCode.DELETE_OK;
    }

    @Override
    public SensorCollectionRegistration updateSensorCollectionStatus(SensorCollectionRegistration registration) {
        print("updateSensorCollectionStatus", describe(registration));
        // The registration comes back unchanged, so the status and versions it reports are the
        // ones it arrived with.
        return registration;
    }

    @Override
    public UpdatePackageResponseCode updateSystem(UpdatePackage updatePackage) {
        print("updateSystem", updatePackage.getFile(), updatePackage.getVersion());
        // The downloaded file is only printed and OK returned; nothing is installed. The same
        // holds for the two update callbacks below.
        return UpdatePackageResponseCode.OK;
    }

    @Override
    public UpdatePackageResponseCode updateApplication(UpdatePackage updatePackage) {
        print("updateApplication", updatePackage.getFile(), updatePackage.getVersion());
        return UpdatePackageResponseCode.OK;
    }

    @Override
    public UpdatePackageResponseCode updateSensorCollection(SensorCollectionRegistration registration,
            UpdatePackage updatePackage) {
        print("updateSensorCollection", describe(registration), updatePackage.getFile(), updatePackage.getVersion());
        return UpdatePackageResponseCode.OK;
    }

    @Override
    public DataCollectorStatus updateDataCollectorStatus() {
        print("updateDataCollectorStatus");
        // Only the status code is set; every other field of the status keeps its default.
        DataCollectorStatus status = new DataCollectorStatus();
        status.setStatus(DataCollectorStatusCode.OK);
        return status;
    }

    @Override
    public void updateDataCollectorSettings(SensationClientProperties properties) {
        // Runs of whitespace, including line breaks, collapse to single spaces, so the multi-line
        // toString prints as one line.
        print("updateDataCollectorSettings", properties.toString().replaceAll("\\s+", " "));
    }

    @Override
    public DataCollectorDeleteResponseCode deleteDataCollector(boolean rebootWhenDone) {
        print("deleteDataCollector", rebootWhenDone);
        // The flag is only printed; nothing is deleted or rebooted before answering OK.
        return DataCollectorDeleteResponseCode.OK;
    }

    @Override
    public RestartApplicationResponseCode restartApplication() {
        print("restartApplication");
        return RestartApplicationResponseCode.OK;
    }

    @Override
    public RebootResponseCode reboot() {
        print("reboot");
        return RebootResponseCode.OK;
    }

    @Override
    public NetworkSettingResponseCode addNetworkSetting(NetworkSetting networkSetting) {
        // Only the network type and SSID are printed; other setting fields are left out of the
        // line.
        print("addNetworkSetting", networkSetting.getNetworkType(), networkSetting.getSsid());
        return NetworkSettingResponseCode.OK;
    }

    @Override
    public void handleCustomCommand(String correlationId, String actorId, String payloadType, String payload) {
        // All four values are printed; the method returns nothing, so no answer is sent from here.
        print("handleCustomCommand", correlationId, actorId, payloadType, payload);
    }
}
