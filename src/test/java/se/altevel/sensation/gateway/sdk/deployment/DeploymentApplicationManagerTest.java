/*
 * Drives DeploymentApplicationManager with two stubs: a listener that keeps the ticket and answers
 * OK, and a connector that captures the manager's listener and records every outgoing message.
 * Tests inject inbound messages through the captured listener, then check the replies in order,
 * their Status fields, the calls recorded on RecordingPlatform and what reached the listener. A
 * matching security token lets a registration ticket through, while a wrong one gets a 400
 * acknowledgement for each message.
 */
package se.altevel.sensation.gateway.sdk.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.gateway.sdk.RecordingPlatform;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSetting;
import se.altevel.sensation.gateway.sdk.client.data.RegistrationResponseCode;
import se.altevel.sensation.gateway.sdk.deployment.dto.DeployMessage;

public class DeploymentApplicationManagerTest {

    private final RecordingPlatform platform = new RecordingPlatform();
    private final List<DeployMessage> sent = new ArrayList<DeployMessage>();
    /**
     * Set by addListener and used directly by receive; start is never called, so the tests depend
     * on the manager having registered by the time they run.
     */
    private DeploymentApplicationConnectorListener connectorListener;
    /**
     * Stays null unless the manager hands a ticket to onRegistrationTicket.
     */
    private RegistrationTicket received;

    private final DeploymentApplicationManager manager = new DeploymentApplicationManager(
            new DeploymentApplicationListener() {
                public RegistrationResponseCode onRegistrationTicket(RegistrationTicket registrationTicket) {
                    received = registrationTicket;
                    return RegistrationResponseCode.OK;
                }

                public void onWaiting() {
                }

                public void onClientConnected() {
                }

                public void onClientDisConnected() {
                }

                public void onStart() {
                }

                public void onStop() {
                }
            }, new DeploymentApplicationConnector() {
                public void addListener(DeploymentApplicationConnectorListener listener) {
                    connectorListener = listener;
                }

                public void start() {
                }

                public void stop() {
                }

                // Messages are appended in send order, which is the order assertSent indexes.
                public void sendMessage(DeployMessage deployMessage) {
                    sent.add(deployMessage);
                }

                public String getBluetoothAddress() {
                    return "00:1B:63:84:45:E6";
                }
            }, platform);

    /**
     * Delivers a message to the manager as if the connector had received it; the tests read sent
     * right after this call, so they expect the replies to be recorded by then.
     */
    private void receive(String type, String object) {
        DeployMessage message = new DeployMessage();
        message.setMessageType(type);
        message.setMessageObject(object);
        connectorListener.onDeploymentApplicationMessage(message);
    }

    /**
     * Checks the type of the index-th sent message and the integer Status in its JSON body; in
     * these tests 200 means accepted and 400 refused.
     */
    private void assertSent(int index, String type, int status) {
        assertEquals(type, sent.get(index).getMessageType());
        JsonObject object = JsonParser.parseString(sent.get(index).getMessageObject()).getAsJsonObject();
        assertEquals(status, object.get("Status").getAsInt());
    }

    @Test
    public void registrationTicketIsCheckedItsNetworkSettingsAppliedAndHandedToTheListener() throws Exception {
        // The token is set before the ticket arrives so that the ticket's SecurityToken 1234
        // matches it.
        manager.setToken("1234");

        receive("RegistrationTicket", "{\"SecurityToken\":\"1234\",\"DataCollectorId\":\"dc-7\","
                + "\"InboxAccessTicket\":{\"HttpServiceUri\":\"http://127.0.0.1:8080\",\"HttpServicePath\":\"dc-7/inbox\"},"
                + "\"OutboxAccessTicket\":{\"HttpSas\":\"sas\"},"
                + "\"NetworkSettings\":[{\"NetworkType\":\"wifi\",\"Ssid\":\"home\",\"EncryptionKey\":\"secret\"}]}");

        // await returns the recorded call's arguments; the first one is the NetworkSetting built
        // from the ticket's wifi entry.
        assertEquals("home", ((NetworkSetting) platform.await("addNetworkSetting").get(0)).getSsid());
        assertEquals("dc-7", received.getDataCollectorId());
        assertEquals("dc-7/inbox", received.getInboxAccessTicket().getHttpServicePath());
        assertEquals("sas", received.getOutboxAccessTicket().getHttpSas());
        // Expected order: token acknowledged, then network connectivity, then gateway
        // authorisation, each with status 200.
        assertEquals(3, sent.size());
        assertSent(0, "SecurityTokenAcknowledge", 200);
        assertSent(1, "NetworkConnectivityAcknowledge", 200);
        assertSent(2, "GatewayAuthorizationAcknowledge", 200);
    }

    @Test
    public void statusRequestIsAnsweredWithThePlatformStatus() {
        // No token is set here, and a request carrying no SecurityToken is still answered.
        receive("StatusRequest", "{}");

        assertSent(0, "StatusResponse", 200);
        JsonObject status = JsonParser.parseString(sent.get(0).getMessageObject()).getAsJsonObject();
        assertEquals("test-gateway", status.get("HardwareType").getAsString());
    }

    @Test
    public void aWrongSecurityTokenIsRefused() {
        manager.setToken("1234");

        receive("RegistrationTicket", "{\"SecurityToken\":\"9999\",\"DataCollectorId\":\"dc-7\"}");
        receive("StatusRequest", "{\"SecurityToken\":\"9999\"}");

        // Two messages of different types get the same 400 token acknowledgement and nothing more,
        // and neither the listener nor the platform is reached.
        assertEquals(2, sent.size());
        assertSent(0, "SecurityTokenAcknowledge", 400);
        assertSent(1, "SecurityTokenAcknowledge", 400);
        assertNull(received);
        assertFalse(platform.called("addNetworkSetting"));
        assertFalse(platform.called("updateDataCollectorStatus"));
    }
}
