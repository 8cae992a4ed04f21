/*
 * Tests for each kind of command the client handles. Every test starts a client and puts a command
 * of a given type, JSON body and optional headers into its inbox. It then checks the response
 * message taken from the outbox, the platform call awaited from RecordingPlatform and the files
 * under HOME that the command should change. Responses to commands carry correlation id c1. Update
 * commands share the update helper, which serves the package from a file URI and checks where the
 * download lands.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import se.altevel.sensation.gateway.sdk.GatewayTestBase;
import se.altevel.sensation.gateway.sdk.client.SensorMeasurementAcknowledge;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSetting;
import se.altevel.sensation.gateway.sdk.client.data.SensorMeasurement;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackage;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistration;
import se.altevel.sensation.gateway.sdk.client.registry.SensorRegistration;

/** Commands put into the inbox, as the service would, and the answers read from the outbox. */
public class SensationInboxHandlerTest extends GatewayTestBase {

    /**
     * The %<s reuses the previous argument, so String.format(UPDATE, "pkg-1.bin", uri) gives Build
     * and Id both "pkg-1.bin", Uri the given uri, Checksum "abc" and Version "2.0".
     */
    private static final String UPDATE = "{\"Build\":\"%s\",\"Id\":\"%<s\",\"Uri\":\"%s\",\"Checksum\":\"abc\",\"Version\":\"2.0\"}";

    private static int status(Message message) {
        // Reads the numeric Status field from a response body, for example 200 for success or 501
        // for a failed update.
        return message.json().getAsJsonObject().get("Status").getAsInt();
    }

    private static String read(File file) throws IOException {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    private SensorCollectionRegistration awaitRegistration(String platformCall) throws InterruptedException {
        return (SensorCollectionRegistration) platform.await(platformCall).get(0);
    }

    private SensorRegistration sensor(int hardwareTypeId) {
        // Finds the sensor with that hardware type on the collection with serial AA:BB:CC, or
        // gives null once it has been removed.
        return client.getSensorCollectionRegistration("AA:BB:CC").getSensorRegistrationBySensorHardwareTypeId(hardwareTypeId);
    }

    @Test
    public void sensorCollectionRegistrationNewUpdateReplaceAndDelete() throws Exception {
        startClient();
        registerCollection();
        // registerCollection sets up sc-1 with hardware type 7 and sensor s-2 at hardware type 4,
        // and the registry file is rewritten to include it.
        SensorCollectionRegistration created = awaitRegistration("sensorCollectionRegistrationCreated");
        assertEquals(7, created.getHardwareTypeId());
        assertEquals("s-2", created.getSensorRegistrationBySensorHardwareTypeId(4).getSensorId());
        assertTrue(read(new File(HOME, "deviceregistry.json")).contains("\"sc-1\""));

        // HardwareTypeId is sent as the string "8" and still ends up as the number 8 on the
        // updated registration.
        command("SensorCollectionRegistrationRequest", "{\"RegistrationType\":\"update\",\"Id\":\"sc-1\","
                + "\"MacAddress\":\"AA:BB:CC\",\"HardwareTypeId\":\"8\",\"Sensors\":[]}");
        assertEquals(200, status(take("SensorCollectionRegistrationResponse")));
        assertEquals(8, awaitRegistration("sensorCollectionRegistrationUpdated").getHardwareTypeId());

        // A replace reaches the platform as a delete followed by a create, and afterwards the
        // collection holds only the sensors in the request, so the old type-3 sensor is gone.
        command("SensorCollectionRegistrationRequest", "{\"RegistrationType\":\"replace\",\"Id\":\"sc-1\","
                + "\"MacAddress\":\"AA:BB:CC\",\"HardwareTypeId\":\"9\",\"Sensors\":[{\"Id\":\"s-9\",\"HardwareTypeId\":9}]}");
        assertEquals(200, status(take("SensorCollectionRegistrationResponse")));
        // await matches by name, so these two lines check that both calls happened but not the
        // order between them.
        awaitRegistration("sensorCollectionRegistrationDeleted");
        awaitRegistration("sensorCollectionRegistrationCreated");
        assertNull(sensor(3));
        assertEquals("s-9", sensor(9).getSensorId());

        // A delete needs only the id; it is answered with 202, not 200, and removes the collection
        // from memory and from the registry file.
        command("SensorCollectionRegistrationRequest", "{\"RegistrationType\":\"delete\",\"Id\":\"sc-1\"}");
        Message deleted = take("SensorCollectionRegistrationResponse");
        assertEquals("sc-1", deleted.header("SensorCollectionId"));
        assertEquals("c1", deleted.header("CorrelationId"));
        assertEquals(202, status(deleted));
        assertFalse(client.isSerialNumberRegistered("AA:BB:CC"));
        assertFalse(read(new File(HOME, "deviceregistry.json")).contains("\"sc-1\""));
    }

    @Test
    public void sensorRegistrationNewUpdateAndDelete() throws Exception {
        startClient();
        registerCollection();

        command("SensorRegistrationRequest", "{\"RegistrationType\":\"new\",\"Id\":\"s-5\",\"HardwareTypeId\":5,"
                + "\"SensorCollectionId\":\"sc-1\",\"Settings\":{\"unit\":\"C\"}}");
        // A sensor registration is answered with the collection registration response type, with
        // both the collection id and the sensor id as headers.
        Message response = take("SensorCollectionRegistrationResponse");
        assertEquals("sc-1", response.header("SensorCollectionId"));
        assertEquals("s-5", response.header("SensorId"));
        assertEquals(200, status(response));
        platform.await("sensorCollectionRegistrationUpdated");
        assertEquals("s-5", sensor(5).getSensorId());
        // The new sensor takes its serial number from the collection it is added to.
        assertEquals("AA:BB:CC", sensor(5).getSerialNumber());
        assertTrue(read(new File(HOME, "deviceregistry.json")).contains("\"s-5\""));

        command("SensorRegistrationRequest", "{\"RegistrationType\":\"update\",\"Id\":\"s-5\",\"HardwareTypeId\":5,"
                + "\"SensorCollectionId\":\"sc-1\",\"Settings\":{\"unit\":\"F\"}}");
        take("SensorCollectionRegistrationResponse");
        // An update replaces the sensor's settings, so unit goes from C to F.
        assertEquals("F", sensor(5).getSettings().get("unit"));

        command("SensorRegistrationRequest", "{\"RegistrationType\":\"delete\",\"Id\":\"s-5\",\"HardwareTypeId\":5,"
                + "\"SensorCollectionId\":\"sc-1\"}");
        take("SensorCollectionRegistrationResponse");
        assertNull(sensor(5));
    }

    @Test
    public void dataCollectorStatusRequestIsAnswered() throws Exception {
        startClient();

        command("DataCollectorStatusRequest", "{}");

        Message response = take("DataCollectorStatusResponse");
        assertEquals("c1", response.header("CorrelationId"));
        assertEquals(200, status(response));
    }

    @Test
    public void typeMatchesQuotedAndInAnyCase() throws Exception {
        startClient();

        // The type still dispatches although it is wrapped in JSON quotes and written in mixed
        // case.
        command("\"datacollectorSTATUSrequest\"", "{}");

        assertEquals("c1", take("DataCollectorStatusResponse").header("CorrelationId"));
    }

    @Test
    public void configurationIsSavedAppliedAndRestartsCommunicationWithTheNewQueue() throws Exception {
        startClient();

        // Setting values arrive as strings; the queue size of 1 and the 60-second interval are
        // used further down to force a full queue.
        command("DataCollectorConfigurationRequest",
                "{\"Settings\":{\"log_level\":\"SEVERE\",\"queue_size\":\"1\",\"report_interval\":\"60000\"}}");

        // The platform is passed the properties after the new settings are applied, so the queue
        // size already reads 1.
        SensationClientProperties properties = (SensationClientProperties) platform.await("updateDataCollectorSettings")
                .get(0);
        assertEquals(1, properties.getQueueSize());
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(new File(HOME, "sensation-client.properties"))) {
            saved.load(in);
        }
        assertEquals("60000", saved.getProperty("report_interval"));
        // The new log level is applied to the root logger as well as saved.
        assertEquals(Level.SEVERE, Logger.getLogger("").getLevel());
        // The old inbox thread ends and the new one serves the inbox.
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds, because the old inbox thread ends and the new one starts
        // asynchronously after the configuration is applied.
        while (aliveInboxThreads() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, aliveInboxThreads());
        registerCollection();
        // With a queue of one and a long interval, the second reading finds the queue full.
        SensorMeasurement first = measurement("AA:BB:CC", 3, 1);
        SensorMeasurement second = measurement("AA:BB:CC", 3, 2);
        client.sendSensorMeasurement(first);
        client.sendSensorMeasurement(second);
        // Acknowledgement is set as each reading is sent: the first fits in the one-slot queue,
        // and the second is refused at once with NACK.
        assertEquals(SensorMeasurementAcknowledge.ACK, first.getAcknowledge());
        assertEquals(SensorMeasurementAcknowledge.NACK, second.getAcknowledge());
        // The oldest acknowledgement call is taken first and discarded; the next one must list
        // only the refused second reading.
        platform.await("acknowledgeMeasurementsSent");
        assertEquals(Arrays.asList(second), platform.await("acknowledgeMeasurementsSent").get(0));
    }

    private int aliveInboxThreads() {
        // Counts live threads named Inbox among those started since the test began.
        int alive = 0;
        for (Thread thread : newThreads()) {
            if (thread.getName().equals("Inbox") && thread.isAlive()) {
                alive++;
            }
        }
        return alive;
    }

    @Test
    public void sensorCollectionStatusRequestIsAnsweredWithTheRegistration() throws Exception {
        startClient();
        registerCollection();

        command("SensorCollectionStatusRequest", "{\"SensorCollectionId\":\"sc-1\"}");

        Message response = take("SensorCollectionStatusResponse");
        assertEquals("sc-1", response.header("SensorCollectionId"));
        assertEquals(200, status(response));
        // The response carries the stored registration, here hardware type 7 and the setting
        // mode=fast from registerCollection.
        assertEquals(7, response.json().getAsJsonObject().get("HardwareTypeId").getAsInt());
        assertEquals("fast", response.json().getAsJsonObject().getAsJsonObject("Settings").get("mode").getAsString());
        // The platform is also asked to refresh the collection's status, which RecordingPlatform
        // sets to 200.
        platform.await("updateSensorCollectionStatus");
    }

    @Test
    public void networkSettingsGoToThePlatformOneResponseEach() throws Exception {
        startClient();

        // Two settings in one request: the service gets one response per setting, and the platform
        // gets one addNetworkSetting call each, in list order.
        command("NetworkSettingsRequest", "{\"NetworkSettings\":[{\"NetworkType\":\"wifi\",\"Ssid\":\"home\","
                + "\"DhcpEnabled\":true},{\"NetworkType\":\"ethernet\"}]}");

        assertEquals(200, status(take("NetworkSettingsResponse")));
        assertEquals(200, status(take("NetworkSettingsResponse")));
        NetworkSetting wifi = (NetworkSetting) platform.await("addNetworkSetting").get(0);
        assertEquals("home", wifi.getSsid());
        assertTrue(wifi.isDhcpEnabled());
        // The second setting gives only its type, and it still reaches the platform.
        assertEquals("ethernet", ((NetworkSetting) platform.await("addNetworkSetting").get(0)).getNetworkType());
    }

    @Test
    public void dataCollectorDeleteAnswersThenDeletesTicketClearsRegistryAndStops() throws Exception {
        startClient();
        registerCollection();

        command("DataCollectorDeleteRequest", "{\"ForceDelete\":true}");

        // The response is posted before the client stops, and ForceDelete true reaches the
        // platform as rebootWhenDone true.
        assertEquals(200, status(take("DataCollectorDeleteResponse")));
        assertEquals(true, platform.await("deleteDataCollector").get(0));
        assertNewThreadsEnd();
        // After the delete the ticket file is gone, the client is unregistered, and the registry
        // is empty both in memory and on disk.
        assertFalse(new File(HOME, "registrationticket.json").exists());
        assertFalse(client.isRegistered());
        assertTrue(client.getRegisteredSensorCollections().isEmpty());
        assertFalse(read(new File(HOME, "deviceregistry.json")).contains("\"sc-1\""));

        // An empty body is still a delete, without ForceDelete.
        startClient();
        command("DataCollectorDeleteRequest", "");
        assertEquals(false, platform.await("deleteDataCollector").get(0));
        assertNewThreadsEnd();
    }

    /** Posts an update of file pkg-1.bin, checks its download and returns the response. */
    private Message update(String type, String folder, String platformCall, String... headers) throws Exception {
        File source = new File(HOME, "source.bin");
        // The package source is a file under HOME, and its file URI is what the command downloads.
        FileUtils.write(source, "new firmware", StandardCharsets.UTF_8);

        command(type, String.format(UPDATE, "pkg-1.bin", source.toURI()), headers);

        // The response type is the request type with Request replaced by Response, for example
        // SystemUpdateRequest becomes SystemUpdateResponse.
        Message response = take(type.replace("Request", "Response"));
        assertEquals(200, status(response));
        List<Object> call = platform.await(platformCall);
        // The package is the last argument recorded, since updateSensorCollection records the
        // registration before the package.
        UpdatePackage updatePackage = (UpdatePackage) call.get(call.size() - 1);
        // Both sides are made canonical so that relative and absolute forms of the same path
        // compare equal; the download must land in fota/<folder>/ under the build name.
        assertEquals(new File(HOME, "fota/" + folder + "/pkg-1.bin").getCanonicalFile(),
                updatePackage.getFile().getCanonicalFile());
        assertEquals("new firmware", read(updatePackage.getFile()));
        assertEquals("2.0", updatePackage.getVersion());
        assertEquals("abc", updatePackage.getChecksum());
        return response;
    }

    /** A URI whose download breaks off after its first bytes. */
    private static String brokenOffDownload() throws IOException {
        // Port 0 lets the OS pick a free port, with a backlog of one on the loopback address,
        // because the server serves exactly one connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            public void run() {
                // Try-with-resources closes both the accepted socket and the server socket after
                // that one connection.
                try (ServerSocket closed = server; Socket socket = server.accept()) {
                    // The request is read before answering so the client has sent it before any
                    // response arrives.
                    socket.getInputStream().read(new byte[4096]);
                    // The reply announces chunked transfer and sends one 4-byte chunk, "part",
                    // without the terminating zero-length chunk; the socket then closes, so the
                    // download ends early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\npart\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                }
            }
        }.start();
        // The URL uses the same loopback address and the port the OS chose.
        return "http://127.0.0.1:" + server.getLocalPort() + "/pkg-1.bin";
    }

    @Test
    public void systemUpdateIsDownloadedAndApplied() throws Exception {
        startClient();
        // A download that breaks off gives 501 and leaves nothing under the build name, so the
        // retry below downloads the file again.
        command("SystemUpdateRequest", String.format(UPDATE, "pkg-1.bin", brokenOffDownload()));
        // The broken download is answered with 501 before the successful update below runs.
        assertEquals(501, status(take("SystemUpdateResponse")));
        update("SystemUpdateRequest", "system", "updateSystem");
    }

    @Test
    public void applicationUpdateIsDownloadedAndApplied() throws Exception {
        startClient();
        update("ApplicationUpdateRequest", "application", "updateApplication");
    }

    @Test
    public void sensorCollectionUpdateIsDownloadedAndAppliedAndReportsTheNewVersion() throws Exception {
        startClient();
        registerCollection();

        // The collection update needs the SensorCollectionId header naming a registered
        // collection.
        Message response = update("SensorCollectionUpdateRequest", "sensorcollection", "updateSensorCollection",
                "SensorCollectionId", "sc-1");

        assertEquals("sc-1", response.header("SensorCollectionId"));
        // The new firmware version, "fw-2.0", is what RecordingPlatform set from package version
        // 2.0.
        assertEquals("fw-2.0", response.json().getAsJsonObject().get("FirmwareVersion").getAsString());
    }

    @Test
    public void updateNamesThatEscapeTheFotaFolderGive501AndDownloadNothing() throws Exception {
        startClient();
        File source = new File(HOME, "source.bin");
        FileUtils.write(source, "new firmware", StandardCharsets.UTF_8);

        // A build name that climbs out of the fota/system folder is refused with 501, and nothing
        // appears one level up.
        command("SystemUpdateRequest", String.format(UPDATE, "../escape.bin", source.toURI()));

        assertEquals(501, status(take("SystemUpdateResponse")));
        assertFalse(new File(HOME, "fota/escape.bin").exists());
        // A name that is the folder itself would have the download written over it.
        command("SystemUpdateRequest", String.format(UPDATE, ".", source.toURI()));
        assertEquals(501, status(take("SystemUpdateResponse")));
        // Neither refused update ever reached the platform.
        assertFalse(platform.called("updateSystem"));
    }

    @Test
    public void restartRequestsRebootOrRestartThePlatform() throws Exception {
        startClient();

        command("SystemRestartRequest", "{}");
        command("ApplicationRestartRequest", "{}");

        // Each restart request maps to its own platform call: SystemRestartRequest to reboot, and
        // ApplicationRestartRequest to restartApplication.
        platform.await("reboot");
        platform.await("restartApplication");
    }

    @Test
    public void advertisingRequestAsksThePlatformToReportDiscoveredCollections() throws Exception {
        startClient();

        command("EnableAdvertisingPackageReceivingRequest", "{\"EnabledUntil\":0}");

        // The platform gets the command's correlation id so its report can answer this request.
        assertEquals("c1", platform.await("reportDiscoveredSensorCollections").get(0));
    }

    @Test
    public void customCommandGoesToThePlatformWithItsRawPayload() throws Exception {
        startClient();

        // Headers are given as name, value pairs; the payload type arrives JSON-quoted and reaches
        // the platform unquoted, while the body is passed through raw.
        command("DataCollectorCustomCommandRequest", "{\"x\":1}", "PayloadCustomType", "\"MyCommand\"", "ActorId",
                "actor-1");

        assertEquals(Arrays.<Object>asList("c1", "actor-1", "MyCommand", "{\"x\":1}"),
                platform.await("handleCustomCommand"));
    }

    @Test
    public void commandsWithoutTheirHeadersAreDropped() throws Exception {
        startClient();

        command("DataCollectorCustomCommandRequest", "{\"x\":1}");
        command("SensorCollectionUpdateRequest", String.format(UPDATE, "pkg-1.bin", "file:/nowhere"));
        // The status request serves as a marker: once its response is taken, the two earlier
        // commands, if handled in the order sent, have had their turn.
        command("DataCollectorStatusRequest", "{}");

        take("DataCollectorStatusResponse");
        // The custom command without its PayloadCustomType and ActorId headers never reached the
        // platform.
        assertFalse(platform.called("handleCustomCommand"));
    }
}
