package se.altevel.sensation.gateway.sdk.deployment;

import se.altevel.sensation.gateway.sdk.deployment.dto.DeployMessage;

/**
 * A listener that is notified when the deployment application tells us that
 * something has happened.
 * 
 *
 */
public interface DeploymentApplicationConnectorListener {
	/**
	 * The deployment application was disconnected.
	 * 
	 */
	void onDisconnect();
	
	/**
	 * A DeployMessage arrived.
	 * 
	 * @param message - the actual message
	 */
	void onDeploymentApplicationMessage(DeployMessage message);
	
	/**
	 * Ready for instructions from the DeploymentApplication.
	 */
	void onWaiting();
	
	/**
	 * The deployment application has connected and is sending us stuff :D.
	 */
	void onClientConnected();
}
