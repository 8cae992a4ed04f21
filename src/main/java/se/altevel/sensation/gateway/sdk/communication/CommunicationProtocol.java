package se.altevel.sensation.gateway.sdk.communication;

/**
 * This enumerator defines the different kind of communication protocols that can be passed to the SensationCommunicationManager.
 */
public enum CommunicationProtocol
{
	/**
	 * Every constructor in SensationCommunicationManager builds HTTP boxes whatever value is
	 * chosen.
	 */
	AutoDetect, // let the protocol be chosen automatically
	Amqp,       // AMQP protocol
	Http        // HTTP protocol
}
