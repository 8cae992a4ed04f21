/*
 * End-to-end tests of SensationClient driven through its public methods, using the client,
 * platform, home directory and message helpers that GatewayTestBase provides. Each test starts a
 * client on a prepared home directory, calls a client method, and then checks the Message that
 * take returns for the expected type, headers and JSON body. Where the client must also call back,
 * the test checks the RecordingPlatform call it awaits. Sensor and collection ids such as sc-1,
 * s-1 and s-2 come from the collection that registerCollection sets up for serial AA:BB:CC.
 */
package se.altevel.sensation.gateway.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.gateway.sdk.GatewayTestBase;
import se.altevel.sensation.gateway.sdk.client.data.DiscoveredSensorCollection;
import se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement;
import se.altevel.sensation.gateway.sdk.client.data.RegistrationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.SensorMeasurement;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistration;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistry;
import se.altevel.sensation.gateway.sdk.communication.SensationCommunicationManager;

public class SensationClientTest extends GatewayTestBase {

    @Test
    public void startLaysOutHomeLoadsSettingsLogsAndRegistryAndRegistersWithTheStoredTicket() throws Exception {
        // The settings file is written before startClient so start reads it: log level SEVERE and
        // the search string "needle".
        writeHomeFile("sensation-client.properties", "log_level=SEVERE\nlog_search_string=needle\n");
        SensorCollectionRegistry registry = new SensorCollectionRegistry();
        SensorCollectionRegistration registration = new SensorCollectionRegistration();
        registration.setSensorCollectionId("sc-9");
        registration.setSerialNumber("SN-9");
        registry.addRegistration(registration);
        // The registry is stored as Gson JSON under the name start loads, so sc-9 with serial SN-9
        // should be known right after start.
        writeHomeFile("deviceregistry.json", new Gson().toJson(registry));

        startClient();

        // start must create the home layout: the log folder and one folder per kind of firmware
        // download.
        for (String dir : new String[] { "logs", "fota/system", "fota/application", "fota/sensorcollection" }) {
            assertTrue(dir, new File(HOME, dir).isDirectory());
        }
        assertTrue(new File(HOME, "logs/sensation-client-0.log").isFile());
        Logger root = Logger.getLogger("");
        assertEquals(Level.SEVERE, root.getLevel());
        // The first handler of the root logger carries the search-string filter, so only SEVERE
        // records containing "needle" pass through it.
        Filter filter = root.getHandlers()[0].getFilter();
        assertTrue(filter.isLoggable(new LogRecord(Level.SEVERE, "a needle here")));
        assertFalse(filter.isLoggable(new LogRecord(Level.SEVERE, "hay")));
        assertTrue(client.isSerialNumberRegistered("SN-9"));
        // init is passed the very client instance, not a copy, so assertSame is used.
        assertSame(client, platform.await("init").get(0));

        // With no ticket stored, start() registers with the ticket given to the constructor.
        client.stop();
        new File(HOME, "registrationticket.json").delete();
        // A new client is built here because the old one was stopped, with the ticket parsed from
        // the same JSON the base class provides.
        client = new SensationClient(new Gson().fromJson(ticketJson(), RegistrationTicket.class), platform);
        client.start();
        // The posted status response is the sign that start registered with the constructor's
        // ticket.
        take("DataCollectorStatusResponse");
        assertTrue(client.isRegistered());
    }

    @Test
    public void registerStoresTheTicketAndPostsTheStatus() throws Exception {
        startUnregistered();
        assertFalse(client.isRegistered());

        assertEquals(RegistrationResponseCode.OK, client.register(new Gson().fromJson(ticketJson(), RegistrationTicket.class)));
        communicationStarted();

        // The stored ticket must be one line of JSON whose DataCollectorId matches the ticket that
        // was registered.
        List<String> lines = FileUtils.readLines(new File(HOME, "registrationticket.json"), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        assertEquals(dataCollectorId, new Gson().fromJson(lines.get(0), RegistrationTicket.class).getDataCollectorId());
        Message status = take("DataCollectorStatusResponse");
        assertEquals(dataCollectorId, status.header("DataCollectorId"));
        // Unlike the reply to a DataCollectorStatusRequest, which carries correlation id c1, the
        // status posted after register has no correlation id.
        assertNull(status.header("CorrelationId"));
        // 200 is the value the platform's OK status code maps to; DtoMapperTest shows FAILURE
        // mapping to 400.
        assertEquals(200, status.json().getAsJsonObject().get("Status").getAsInt());
        assertEquals("test-gateway", status.json().getAsJsonObject().get("HardwareType").getAsString());

        // The communication manager also takes the ticket as a JSON string.
        new SensationCommunicationManager(ticketJson()).getOutbox().sendDataCollectorConfigurationUpdate();
        assertEquals(dataCollectorId, take("DataCollectorConfigurationUpdate").header("DataCollectorId"));
    }

    @Test
    public void stopEndsInboxAndOutboxThreadsAndLeavesTheCallerAsItWas() throws Exception {
        startClient();

        client.stop();

        // stop must not leave the interrupt flag set on the thread that called it.
        assertFalse(Thread.currentThread().isInterrupted());
        command("NoSuchRequest", "{}"); // ends the inbox's pending poll early
        // The check covers every thread started since the test began, including the inbox and
        // outbox threads.
        assertNewThreadsEnd();
    }

    @Test
    public void sendSensorMeasurementPostsTheReadingAndAcknowledgesIt() throws Exception {
        startClient();
        registerCollection();
        SensorMeasurement measurement = measurement("AA:BB:CC", 3, 21.5);

        client.sendSensorMeasurement(measurement);

        Message posted = take("Measurements");
        // The reading is grouped under sensor s-1, the sensor registered for hardware type 3 on
        // collection AA:BB:CC, with its value 21.5 in a one-element Values array.
        assertEquals("[{\"SensorId\":\"s-1\",\"MeasurementMessages\":[{\"UnixTimestamp\":1021,\"Values\":[21.5]}]}]",
                posted.body);
        // The platform is given a list equal to the one reading sent, and the reading itself is
        // marked ACK.
        assertEquals(Arrays.asList(measurement), platform.await("acknowledgeMeasurementsSent").get(0));
        assertEquals(SensorMeasurementAcknowledge.ACK, measurement.getAcknowledge());
    }

    @Test
    public void sendSensorMeasurementsPostsTheBatchGroupedBySensorAndAcknowledgesEach() throws Exception {
        startClient();
        registerCollection();
        // Four readings: two for hardware type 3 (values 1 and 3), one for type 4 (value 2), and
        // one for a serial that is not registered (value 4).
        List<ISensorMeasurement> batch = Arrays.<ISensorMeasurement>asList(measurement("AA:BB:CC", 3, 1),
                measurement("AA:BB:CC", 4, 2), measurement("AA:BB:CC", 3, 3), measurement("UNKNOWN", 3, 4));

        client.sendSensorMeasurements(batch);

        JsonArray posted = take("Measurements").json().getAsJsonArray();
        // Only two groups are posted: s-1 with two messages and s-2 with one, because the unknown
        // serial maps to no sensor.
        assertEquals(2, posted.size());
        JsonObject first = posted.get(0).getAsJsonObject();
        assertEquals("s-1", first.get("SensorId").getAsString());
        assertEquals(2, first.getAsJsonArray("MeasurementMessages").size());
        // The second message of s-1 holds value 3, so within a group readings keep their batch
        // order.
        assertEquals(3, first.getAsJsonArray("MeasurementMessages").get(1).getAsJsonObject().get("Values")
                .getAsJsonArray().get(0).getAsInt());
        assertEquals("s-2", posted.get(1).getAsJsonObject().get("SensorId").getAsString());
        // The whole batch is acknowledged, including the reading with the unknown serial, and
        // every reading ends up ACK.
        assertEquals(batch, platform.await("acknowledgeMeasurementsSent").get(0));
        for (ISensorMeasurement measurement : batch) {
            assertEquals(SensorMeasurementAcknowledge.ACK, measurement.getAcknowledge());
        }
    }

    @Test
    public void reportDiscoveredSensorCollectionPostsItWithTheCorrelationId() throws Exception {
        startClient();
        DiscoveredSensorCollection discovered = new DiscoveredSensorCollection();
        discovered.setSerialNumber("DD:EE:FF");
        discovered.setSignalStrength(-60);
        discovered.setLastObserved(1234);

        // The correlation id passed here must come back as the CorrelationId header of the post.
        client.reportDiscoveredSensorCollection("c7", discovered);

        Message posted = take("SensorCollectionAvailable");
        assertEquals("c7", posted.header("CorrelationId"));
        JsonObject body = posted.json().getAsJsonObject();
        // The serial number is posted as MacAddress, and the client adds its own DataCollectorId
        // to the body.
        assertEquals("DD:EE:FF", body.get("MacAddress").getAsString());
        assertEquals(dataCollectorId, body.get("DataCollectorId").getAsString());
        assertEquals(-60, body.get("SignalStrength").getAsInt());
    }

    @Test
    public void sendCustomCommandResponsePostsThePayloadWithActorAndType() throws Exception {
        startClient();

        client.sendCustomCommandResponse("c8", "actor-1", "MyPayload", "done");

        // The payload type becomes the message type the test takes.
        Message posted = take("MyPayload");
        assertEquals("actor-1", posted.header("ActorId"));
        assertEquals("c8", posted.header("CorrelationId"));
        // The payload is posted JSON-encoded, so the text done arrives as a quoted JSON string.
        assertEquals("\"done\"", posted.body);
    }

    @Test
    public void requestDataCollectorConfigurationUpdatePostsTheRequest() throws Exception {
        startClient();

        // The count taken before the loop is the baseline; the final check allows up to 9 extra
        // descriptors for files opened elsewhere in the JVM, while 20 leaked sockets would exceed
        // it.
        long openFiles = openFiles();

        for (int i = 0; i < 20; i++) {
            client.requestDataCollectorConfigurationUpdate();
            // The configuration update request is posted with an empty body.
            assertEquals("", take("DataCollectorConfigurationUpdate").body);
        }
        // Each post closes its connection, so posting leaves no socket open.
        assertTrue(openFiles() - openFiles + " more files open", openFiles() < openFiles + 10);
    }

    private static long openFiles() {
        // The cast works only on JVMs whose OS bean is the Unix variant; elsewhere it throws
        // ClassCastException.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void registeredSensorCollectionsCanBeLookedUp() throws Exception {
        startClient();
        registerCollection();

        // Lookups go by serial number; an unknown serial is reported as not registered and its
        // registration lookup returns null.
        assertTrue(client.isSerialNumberRegistered("AA:BB:CC"));
        assertFalse(client.isSerialNumberRegistered("UNKNOWN"));
        assertEquals("sc-1", client.getSensorCollectionRegistration("AA:BB:CC").getSensorCollectionId());
        assertNull(client.getSensorCollectionRegistration("UNKNOWN"));
        assertEquals(1, client.getRegisteredSensorCollections().size());
    }
}
