package se.altevel.sensation.gateway.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;

import se.altevel.sensation.gateway.sdk.client.SensationClient;
import se.altevel.sensation.gateway.sdk.client.data.SensorMeasurement;
import standin.MessageServiceStandIn;

/**
 * Runs the SDK as a caller does: a SensationClient with a RecordingPlatform, its home in
 * SENSATION_HOME (emptied before each test), talking to the stand-in service on a free loopback
 * port. Each test has its own data collector id, and so its own inbox and outbox.
 */
public abstract class GatewayTestBase {

    /**
     * SENSATION_HOME must be set. new File(null) throws NullPointerException and fails class
     * initialization.
     */
    protected static final File HOME = new File(System.getenv("SENSATION_HOME"));
    private static MessageServiceStandIn service;
    /**
     * The counter is static and so runs across all tests in the JVM, giving dc-1, dc-2, and so on.
     * Every test gets fresh queues.
     */
    private static int dataCollectors;

    protected final RecordingPlatform platform = new RecordingPlatform();
    protected String dataCollectorId;
    protected SensationClient client;
    private boolean communicating;
    private Set<Thread> threadsBefore;

    /** A message as the service hands it out: status, headers and body. */
    protected static class Message {
        public int status;
        public HttpURLConnection connection;
        public String body;

        public String header(String name) {
            return connection.getHeaderField(name);
        }

        public JsonElement json() {
            return JsonParser.parseString(body);
        }
    }

    @Before
    public void setUpGateway() throws IOException {
        // One service is shared by the whole run and started lazily by the first test.
        if (service == null) {
            service = new MessageServiceStandIn(0);
        }
        dataCollectorId = "dc-" + (++dataCollectors);
        HOME.mkdirs();
        // Runs after mkdirs because cleanDirectory throws when the directory does not exist.
        FileUtils.cleanDirectory(HOME);
        writeHomeFile("sensation-client.properties", "log_level=WARNING\nreport_interval=50\n");
        // Taken after setup, so newThreads counts only the threads the test itself starts.
        threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    }

    @After
    public void tearDownGateway() {
        if (communicating) {
            client.stop();
        }
        // Each client's LogHandler adds a file handler to the root logger.
        Logger root = Logger.getLogger("");
        // getHandlers returns an array, so removing handlers inside the loop is safe.
        for (Handler handler : root.getHandlers()) {
            if (handler instanceof FileHandler) {
                handler.close();
                root.removeHandler(handler);
            }
        }
    }

    protected static void writeHomeFile(String name, String content) throws IOException {
        FileUtils.write(new File(HOME, name), content, StandardCharsets.UTF_8);
    }

    protected String ticketJson() {
        String uri = "http://127.0.0.1:" + service.getPort();
        // With id dc-1 the inbox path is "dc-1/inbox" and the outbox path "dc-1/outbox", both on
        // the service's port.
        return "{\"DataCollectorId\":\"" + dataCollectorId + "\","
                + "\"InboxAccessTicket\":{\"HttpServiceUri\":\"" + uri + "\",\"HttpServicePath\":\"" + dataCollectorId
                + "/inbox\",\"HttpSas\":\"sas\"},"
                + "\"OutboxAccessTicket\":{\"HttpServiceUri\":\"" + uri + "\",\"HttpServicePath\":\"" + dataCollectorId
                + "/outbox\",\"HttpSas\":\"sas\"}}";
    }

    /** Starts a client with a stored ticket; start() registers and posts the status first. */
    protected void startClient() throws IOException {
        writeHomeFile("registrationticket.json", ticketJson());
        startUnregistered();
        // Set before waiting, so teardown still stops the client when the take below fails.
        communicating = true;
        take("DataCollectorStatusResponse");
    }

    protected void startUnregistered() {
        client = new SensationClient(platform);
        client.start();
    }

    protected void communicationStarted() {
        communicating = true;
    }

    private HttpURLConnection open(String queue, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + service.getPort() + "/"
                + dataCollectorId + queue).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    /** Puts a command into the gateway's inbox; headers are given as name, value, ... */
    protected void command(String type, String body, String... headers) throws IOException {
        HttpURLConnection connection = open("/inbox/messages", "POST");
        connection.setRequestProperty("Type", type);
        connection.setRequestProperty("CorrelationId", "c1");
        // Headers come in name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The service answers 201 when it has queued the message.
        assertEquals(201, connection.getResponseCode());
    }

    /** Takes the next message the gateway posted to its outbox, waiting up to 5 seconds. */
    protected Message take() throws IOException {
        Message message = new Message();
        // A DELETE on the head removes and returns the oldest message, waiting up to 5 seconds for
        // one.
        message.connection = open("/outbox/messages/head?timeout=5", "DELETE");
        message.status = message.connection.getResponseCode();
        // For a status of 400 or more, getInputStream throws, so take() fails with IOException
        // instead of returning that status.
        try (InputStream in = message.connection.getInputStream()) {
            message.body = IOUtils.toString(in, StandardCharsets.UTF_8);
        }
        return message;
    }

    protected Message take(String payloadType) throws IOException {
        Message message = take();
        assertEquals(200, message.status);
        assertEquals(payloadType, message.header("PayloadType"));
        return message;
    }

    /** Registers collection sc-1 (serial AA:BB:CC, type 7) with sensors s-1 (type 3) and s-2 (type 4). */
    protected void registerCollection() throws IOException {
        command("SensorCollectionRegistrationRequest", "{\"RegistrationType\":\"new\",\"Id\":\"sc-1\","
                + "\"MacAddress\":\"AA:BB:CC\",\"HardwareTypeId\":\"7\",\"Settings\":{\"mode\":\"fast\"},"
                + "\"Sensors\":[{\"Id\":\"s-1\",\"HardwareTypeId\":3},{\"Id\":\"s-2\",\"HardwareTypeId\":4}]}");
        take("SensorCollectionRegistrationResponse");
    }

    protected static SensorMeasurement measurement(String serialNumber, int hardwareTypeId, double value) {
        SensorMeasurement measurement = new SensorMeasurement();
        measurement.setSerialNumber(serialNumber);
        measurement.setSensorHardwareTypeId(hardwareTypeId);
        measurement.setValue(new double[] { value });
        // The timestamp follows the value, and the cast truncates: a value of 2.5 gives 1002.
        measurement.setUnixTimestampUTC(1000L + (long) value);
        return measurement;
    }

    /** Non-daemon threads started since the test began. */
    protected Set<Thread> newThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Daemon threads are ignored, since they do not keep the JVM alive.
            if (!thread.isDaemon() && !threadsBefore.contains(thread)) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** Every thread the test started ends within the inbox's poll timeout. */
    protected void assertNewThreadsEnd() throws InterruptedException {
        for (Thread thread : newThreads()) {
            // Each thread gets its own 12-second wait, so the total can reach 12 seconds times the
            // number of threads.
            thread.join(12000);
            assertFalse(thread.getName() + " still runs", thread.isAlive());
        }
    }
}
