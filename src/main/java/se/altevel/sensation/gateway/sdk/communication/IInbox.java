package se.altevel.sensation.gateway.sdk.communication;

/**
 * The inbox runs as a Runnable and passes each received request to all registered listeners.
 */
public interface IInbox extends Runnable {

	/**
	 * Starts the inbox
	 */
	void start();

	/**
	 * Stops the inbox
	 */
	void stop();

	/**
	 * Adds an listener for the Inbox
	 * @param listener the inbox listener instance. 
	 */
	void addListener(InboxListener listener);

	/**
	 * Removes a listener for the Inbox
	 * @param listener the inbox listener instance.
	 */
	void removeListener(InboxListener listener);
	
}
