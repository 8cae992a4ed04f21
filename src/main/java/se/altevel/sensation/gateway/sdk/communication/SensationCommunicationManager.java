package se.altevel.sensation.gateway.sdk.communication;

import com.google.gson.Gson;

import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.gateway.sdk.communication.http.HttpInbox;
import se.altevel.sensation.gateway.sdk.communication.http.HttpOutbox;

/**
 * This class provides access to a communication channel with the cloud server.
 * The channel consists of an inbox and an outbox. Received commands read from the inbox
 * are passed to the listeners (see addInboxListener).  
 * 
 * Notice the:
 * 
 * addInboxListener();
 * start();
 * stop();
 *
 */
public class SensationCommunicationManager 
{
	private IInbox inbox;
	private IOutbox outbox;

	/**
	 * Creates the HTTP inbox and outbox; the given protocol is not used.
	 */
	public SensationCommunicationManager(RegistrationTicket registrationTicket, CommunicationProtocol communicationProtocol)
    {
        outbox = new HttpOutbox(registrationTicket);
        inbox = new HttpInbox(registrationTicket);
    }
	
	public SensationCommunicationManager(RegistrationTicket registrationTicket)
	{
		this(registrationTicket, CommunicationProtocol.AutoDetect);
	}
    
	public SensationCommunicationManager(String registrationTicket, CommunicationProtocol communicationProtocol)
	{
		// The JSON string is parsed into a RegistrationTicket with Gson; malformed JSON throws
		// before any box is created.
		this(new Gson().fromJson(registrationTicket, RegistrationTicket.class), communicationProtocol);
	}
	
	public SensationCommunicationManager(String registrationTicket)
	{
		this(new Gson().fromJson(registrationTicket, RegistrationTicket.class), CommunicationProtocol.AutoDetect);
	}

	/**
	 * Add listeners before start so that no request arrives without a listener.
	 */
	public void addInboxListener(InboxListener inboxListener)
	{
		inbox.addListener(inboxListener);
	}

	/**
	 * The inbox starts first; stop keeps the same order.
	 */
	public void start(int queueSize, long reportInterval)
	{
		inbox.start();
		outbox.start(queueSize, reportInterval);
	}

	public void stop()
	{
		inbox.stop();
		outbox.stop();
	}

    public IOutbox getOutbox()
    {
        return outbox;
    }

}
