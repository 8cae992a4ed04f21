package se.altevel.sensation.gateway.sdk.deployment;

import se.altevel.sensation.gateway.sdk.deployment.dto.DeployMessage;

/**
 * The component responsible for a specific communication protocol (BT, RFCPO, TCP, ...)
 * between the "DeploymentApplication" and the "DeploymentApplicationManager"
 * 
 *
 */
public interface DeploymentApplicationConnector {
    
    /**
     * Add a listener that will be notified when a deployment message has 
     * arrived.
     * 
     * @param listener - the deployment application manager
     */
    void addListener(DeploymentApplicationConnectorListener listener);
    
    /**
     * Start the connector.
     */
    void start();
    
    /**
     * Stop the connector.
     */
    void stop();
    
    /**
     * Send a message to the DeploymentApplication
     * @param deployMessage - the DeployMessage that will be converted into json
     */
    void sendMessage(DeployMessage deployMessage);
    
    /**
     * Get the bluetooth mac address or code that the dc can be reached on
     * @return
     *   "00:1B:63:84:45:E6" (without quotes)
     *   or
     *  "1234"
     */
    String getBluetoothAddress();
}
