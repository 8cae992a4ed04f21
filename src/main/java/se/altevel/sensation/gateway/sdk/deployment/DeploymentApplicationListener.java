package se.altevel.sensation.gateway.sdk.deployment;

import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.gateway.sdk.client.data.RegistrationResponseCode;

/**
 * A listener that notifies the application about events from the
 * deployment application manager.
 * 
 *
 */
public interface DeploymentApplicationListener {

    /**
     * Called when a registration ticket has arrived from the deployment app
     * 
     * @param registrationTicket
     *            - the registration ticket
     * @return the result of the registration
     */
    public RegistrationResponseCode onRegistrationTicket(RegistrationTicket registrationTicket);
    
    /**
     * Called when we can start receiving messages from the DA
     */
    public void onWaiting();
    
    /**
     * Called when the deployment app connects - YAY
     */
    public void onClientConnected();

    /**
     * Called when the deployment app disconnects - NAY
     */
    public void onClientDisConnected();

    /**
     * Called when the manager has started - YAY
     */
    public void onStart();

    /**
     * Called when the manager has stopped - NAY
     */
    public void onStop();
}
