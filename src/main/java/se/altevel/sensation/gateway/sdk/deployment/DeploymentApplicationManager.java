/*
 * Turns deployment messages that arrive through a connector into replies sent back through that
 * same connector, and passes connection events on to an optional application listener. The
 * constructor registers the manager with the connector, so the connector's callbacks drive
 * onDeploymentApplicationMessage, which picks a handler by message type. A status request gets a
 * StatusResponse built from the platform's data collector status. A registration ticket gets a
 * sequence of acknowledgements while its network settings are applied to the platform and the
 * ticket is handed to the listener. Both handlers first check the shared token.
 */
package se.altevel.sensation.gateway.sdk.deployment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.altevel.sensation.dto.NetworkSetting;
import se.altevel.sensation.gateway.sdk.client.Platform;
import se.altevel.sensation.gateway.sdk.client.core.DtoMapper;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatus;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSettingResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.RegistrationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.SecurityTokenResponseCode;
import se.altevel.sensation.gateway.sdk.deployment.dto.DeployMessage;
import se.altevel.sensation.gateway.sdk.deployment.dto.GatewayAuthorizationAcknowledge;
import se.altevel.sensation.gateway.sdk.deployment.dto.NetworkConnectivityAcknowledge;
import se.altevel.sensation.gateway.sdk.deployment.dto.RegistrationTicket;
import se.altevel.sensation.gateway.sdk.deployment.dto.SecurityTokenAcknowledge;
import se.altevel.sensation.gateway.sdk.deployment.dto.StatusRequest;
import se.altevel.sensation.gateway.sdk.deployment.dto.StatusResponse;

/**
 * Handles the messages that the deployment application sends through the
 * connector and answers them.
 * 
 *
 */
public class DeploymentApplicationManager implements DeploymentApplicationConnectorListener {
    /**
     * Expected security token. While it is null, incoming tokens are not checked at all. Once it
     * is set through setToken, each later ticket or status request must carry a string that is
     * exactly equal to it, including case.
     */
    private String token = null;

    /**
     * May be null. Every use is guarded, and without a listener a registration is answered with
     * FAILED_TO_REGISTER.
     */
    private DeploymentApplicationListener listener;

    private final Logger logger = Logger.getLogger(this.getClass().getName());

    private DeploymentApplicationConnector connector;

    private Platform platform;

    /**
     * Create the manager
     * 
     * @param listener
     *            - the actual listener to send the ticket to
     */
    public DeploymentApplicationManager(DeploymentApplicationListener listener,
            DeploymentApplicationConnector connector, Platform platform) {
        this.listener = listener;
        this.connector = connector;
        this.platform = platform;
        // Registers this manager so the connector routes disconnects, waiting, connects and
        // incoming messages here.
        connector.addListener(this);
    }

    /**
     * Start the connector...
     */
    public void start() {
        // The connector is started before the listener's onStart, so the listener is told only
        // after the connector's start returned without throwing.
        connector.start();
        if (listener != null) {
            listener.onStart();
        }
        logger.log(Level.INFO, "DeployApplicationManager started.");
    }

    /**
     * Stop the connector...
     */
    public void stop() {
        connector.stop();
        if (listener != null) {
            listener.onStop();
        }
        logger.log(Level.INFO, "DeployApplicationManager stopped.");
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Do the actual handling of the ticket
     * 
     * @param registrationTicket
     *            - the registration ticket object
     */
    private void handleRegistrationTicket(RegistrationTicket registrationTicket) {
        String ticketToken = registrationTicket.getSecurityToken();

        // A mismatch is answered with one INVALID_TOKEN acknowledgement and nothing else: no
        // network settings are applied and no gateway acknowledgement follows.
        if (token != null) {
            if (!token.equals(ticketToken)) {
                sendSecurityTokenAcknowledge(SecurityTokenResponseCode.INVALID_TOKEN);
                return;
            }
        }
        sendSecurityTokenAcknowledge(SecurityTokenResponseCode.OK);

        // Null and empty lists both produce a single OK network acknowledgement. Otherwise each
        // setting is applied and acknowledged separately, so the application receives 2 + n
        // messages for n settings. For example, two settings give 4 messages, while no settings
        // give 3.
        ArrayList<NetworkSetting> listOfNetworkSettings = registrationTicket.getNetworkSettings();
        if (listOfNetworkSettings == null) {
            // it's empty, send ok !
            sendNetworkConnectivityAcknowledge(NetworkSettingResponseCode.OK);
        } else if (listOfNetworkSettings.size() == 0) {
            // it's empty, send ok !
            sendNetworkConnectivityAcknowledge(NetworkSettingResponseCode.OK);
        } else {
            for (NetworkSetting networkSetting : listOfNetworkSettings) {
                // Each setting's result is sent right after it is applied, and a failure response
                // code does not stop the loop from applying the remaining settings.
                NetworkSettingResponseCode responseCode = platform.addNetworkSetting(DtoMapper
                        .toNetworkSetting(networkSetting));
                sendNetworkConnectivityAcknowledge(responseCode);
            }
        }

        // Convert the deployment ticket into the common dto ticket for the listener.
        se.altevel.sensation.dto.RegistrationTicket cleanTicket = new Gson().fromJson(
                new Gson().toJson(registrationTicket), se.altevel.sensation.dto.RegistrationTicket.class);

        if (listener != null) {
            // The listener's response code becomes the gateway acknowledgement, which is sent
            // last, after the token and network acknowledgements.
            sendGatewayAcknowledge(listener.onRegistrationTicket(cleanTicket));
        } else {
            sendGatewayAcknowledge(RegistrationResponseCode.FAILED_TO_REGISTER);
            logger.log(Level.WARNING, "No listener registered to handle registration ticket.");
        }

    }

    /**
     * Each send helper wraps a status object as a JSON string inside the envelope and sets the
     * message type to the status class's simple name, so the payload is JSON nested as a string.
     */
    private void sendSecurityTokenAcknowledge(SecurityTokenResponseCode responseCode) {
        DeployMessage securityTokenAckResponse = new DeployMessage();
        SecurityTokenAcknowledge securityTokenAck = new SecurityTokenAcknowledge();
        securityTokenAck.setStatus(responseCode.getValue());
        securityTokenAckResponse.setMessageType(securityTokenAck.getClass().getSimpleName());
        securityTokenAckResponse.setMessageObject(new Gson().toJson(securityTokenAck));
        sendResponse(securityTokenAckResponse);
    }

    private void sendNetworkConnectivityAcknowledge(NetworkSettingResponseCode responseCode) {
        DeployMessage networkConnectivityAckResponse = new DeployMessage();
        NetworkConnectivityAcknowledge networkConnectivityAcknowledge = new NetworkConnectivityAcknowledge();
        networkConnectivityAcknowledge.setStatus(responseCode.getValue());
        networkConnectivityAckResponse.setMessageType(networkConnectivityAcknowledge.getClass().getSimpleName());
        networkConnectivityAckResponse.setMessageObject(new Gson().toJson(networkConnectivityAcknowledge));
        sendResponse(networkConnectivityAckResponse);
    }

    private void sendGatewayAcknowledge(RegistrationResponseCode responseCode) {
        DeployMessage gatewayAuthorizationAcknowledgeResponse = new DeployMessage();
        GatewayAuthorizationAcknowledge gatewayAuthorizationAcknowledge = new GatewayAuthorizationAcknowledge();
        gatewayAuthorizationAcknowledge.setStatus(responseCode.getValue());
        gatewayAuthorizationAcknowledgeResponse.setMessageType(gatewayAuthorizationAcknowledge.getClass()
                .getSimpleName());
        gatewayAuthorizationAcknowledgeResponse.setMessageObject(new Gson().toJson(gatewayAuthorizationAcknowledge));
        sendResponse(gatewayAuthorizationAcknowledgeResponse);
    }

    private void handleStatusRequest(StatusRequest statusRequest) {
        // A null request, which Gson yields for a null message object, counts as a missing token.
        // It is rejected when a token is set and answered normally when none is.
        String requestToken = statusRequest != null ? statusRequest.getSecurityToken() : null;

        if (token != null) {
            if (!token.equals(requestToken)) {
                // The rejection reuses the security token acknowledgement instead of sending a
                // StatusResponse.
                sendSecurityTokenAcknowledge(SecurityTokenResponseCode.INVALID_TOKEN);
                return;
            }
        }
        
        // The platform status is fetched anew for each accepted request.
        DataCollectorStatus dcStatus = platform.updateDataCollectorStatus();
        
        StatusResponse status = new StatusResponse();
        status.setBluetoothMacAddress(dcStatus.getBluetoothMacAddress());
        status.setBluetoothPincode(dcStatus.getBluetoothPincode());
        status.setFirmwareVersion(dcStatus.getFirmwareVersion());
        status.setHardwareId(dcStatus.getHardwareId());
        status.setHardwareType(dcStatus.getHardwareType());
        status.setHardwareTypeId(dcStatus.getHardwareTypeId());
        status.setHardwareVersion(dcStatus.getHardwareVersion());
        status.setSoftwareVersion(dcStatus.getSoftwareVersion());
        // The status is sent as its numeric code from getValue, not as its enum name.
        status.setStatus(dcStatus.getStatus().getValue());   

        DeployMessage response = new DeployMessage();
        response.setMessageType(StatusResponse.class.getSimpleName());
        response.setMessageObject(new Gson().toJson(status));
        
        sendResponse(response);
    }

    private void sendResponse(DeployMessage deployMessage) {
        connector.sendMessage(deployMessage);
    }

    @Override
    public void onDeploymentApplicationMessage(DeployMessage message) {
        // Type names are matched ignoring case, so "statusrequest" also matches. Any other type is
        // dropped without a reply.
        if (message.getMessageType().equalsIgnoreCase("StatusRequest")) {
            StatusRequest statusRequest = new Gson().fromJson(message.getMessageObject(), StatusRequest.class);
            handleStatusRequest(statusRequest);
        } else {
            if (message.getMessageType().equalsIgnoreCase("RegistrationTicket")) {
                RegistrationTicket ticket = new Gson().fromJson(message.getMessageObject(),
                        RegistrationTicket.class);
                handleRegistrationTicket(ticket);
            }
        }
    }

    @Override
    public void onDisconnect() {
        // Connector events are forwarded only when a listener exists; otherwise they are dropped.
        if (listener != null) {
            listener.onClientDisConnected();
        }

    }

    @Override
    public void onWaiting() {
        if (listener != null) {
            listener.onWaiting();
        }
    }

    @Override
    public void onClientConnected() {
        if (listener != null) {
            listener.onClientConnected();
        }
    }
}
