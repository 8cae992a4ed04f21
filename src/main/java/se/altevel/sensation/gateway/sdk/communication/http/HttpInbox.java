/*
 * Pulls command messages for this gateway from an HTTP service and hands each one to registered
 * listeners. start launches a thread named Inbox that executes run, which repeatedly sends one
 * prepared DELETE request built from the registration ticket's inbox URI, path and SAS, reads the
 * body, and picks a handler by the Type header. Most types are parsed from JSON with Gson into a
 * request object, a few are built empty, and custom commands pass on the raw body. Each fire
 * method calls the listeners in turn on the Inbox thread, with the correlation id taken from the
 * response headers. stop sets a volatile flag and interrupts the thread; exceptions inside the
 * loop pause polling for 60 seconds rather than ending it.
 */
package se.altevel.sensation.gateway.sdk.communication.http;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import se.altevel.sensation.dto.ApplicationUpdateRequest;
import se.altevel.sensation.dto.DataCollectorConfigurationRequest;
import se.altevel.sensation.dto.DataCollectorDeleteRequest;
import se.altevel.sensation.dto.DataCollectorStatusRequest;
import se.altevel.sensation.dto.EnableAdvertisingPackageReceivingRequest;
import se.altevel.sensation.dto.NetworkSettingsRequest;
import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.dto.SensorCollectionRegistrationRequest;
import se.altevel.sensation.dto.SensorCollectionStatusRequest;
import se.altevel.sensation.dto.SensorCollectionUpdateRequest;
import se.altevel.sensation.dto.SensorRegistrationRequest;
import se.altevel.sensation.dto.SystemUpdateRequest;
import se.altevel.sensation.gateway.sdk.communication.IInbox;
import se.altevel.sensation.gateway.sdk.communication.InboxListener;

public class HttpInbox implements IInbox {
	private final Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Header names read from each response; their values may arrive wrapped in double quotes,
	 * which cleanHeaderValue strips.
	 */
	private static final String HeaderKeyCorrelationId = "CorrelationId";
	private static final String HeaderKeyPayloadType = "Type";
	private static final String HeaderKeyPayloadCustomType = "PayloadCustomType";
	private static final String HeaderKeyActorId = "ActorId";
	private static final String HeaderKeySensorCollectionId = "SensorCollectionId";

	/**
	 * Supplies the inbox URI, path and SAS; these are read once at the top of run and reused for
	 * every poll of that run.
	 */
	private RegistrationTicket registrationTicket;
	/**
	 * Listeners are notified in the order they were added, and a listener added twice is notified
	 * twice. A listener may be added or removed from another thread while a message is dispatched.
	 */
	private List<InboxListener> listeners = new CopyOnWriteArrayList<InboxListener>();
	/**
	 * Written by start and stop from the caller's thread and read by the Inbox loop, hence
	 * volatile.
	 */
	private volatile boolean stop = false;
	/**
	 * Holds the most recently started thread; start replaces it, including the restart from run's
	 * outer catch, so stop interrupts the latest one.
	 */
	private Thread thread;

	public HttpInbox(RegistrationTicket registrationTicket) {
		this.registrationTicket = registrationTicket;
	}

	@Override
	public void addListener(InboxListener listener) {
		this.listeners.add(listener);

	}

	@Override
	public void removeListener(InboxListener listener) {
		// Removes only the first occurrence, so a listener added twice must be removed twice to
		// stop being notified; removing an unknown listener does nothing.
		if(this.listeners.contains(listener))
			this.listeners.remove(listener);				
	}

	@Override
	public void start() {
		// Resetting the flag lets a stopped inbox be started again; each call starts another
		// thread running run.
		this.stop = false;

		// start thread with this as runnable...
		thread = new Thread(this);
		thread.setName("Inbox");
		thread.start();
	}

	@Override
	public void stop() {
		logger.info("INBOX shutting down.");
		this.stop = true;
		// Interrupts the Inbox thread, also when another thread calls stop. A pending request is
		// not cut short: the thread leaves the loop once it returns, or at once from a sleep.
		thread.interrupt();
	}
	
	/**
	 * Strips at most one double quote from each end: "abc" gives abc, ""abc"" gives "abc", and a
	 * lone " gives an empty string.
	 */
	private String cleanHeaderValue(Header header)
	{
		String value = header.getValue();
		if(value.startsWith("\"")){
			value = value.substring(1);
		}
		if(value.endsWith("\"")){
			value = value.substring(0, value.length()-1);
		}
		return value;
	}

	@Override
	public void run() {
		// The client, and its connections, are closed when this thread leaves.
		try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
			
			// http delete message/head - grab and parse
			// if error(?), wait and retry after a while
			String deleteCommand = this.registrationTicket.getInboxAccessTicket().getHttpServiceUri() + "/" +
					this.registrationTicket.getInboxAccessTicket().getHttpServicePath() + "/messages/head?timeout=10";
			String sas = this.registrationTicket.getInboxAccessTicket().getHttpSas();
			// The request, with its Authorization header set to the SAS, is built once and re-sent
			// unchanged on every pass of the loop.
			HttpDelete httpDelete = new HttpDelete(deleteCommand);
			httpDelete.addHeader("Authorization", sas);

			// Checked before each poll; stop sets the flag before interrupting, so the loop exits
			// even when a caught InterruptedException has cleared the interrupt status.
			while(!Thread.currentThread().isInterrupted() && !stop) { 
				try {
					// Any exception from here on, including a Gson parse error or one thrown by a
					// listener, goes to the catch below.
					CloseableHttpResponse response = httpclient.execute(httpDelete);
					logger.fine("Message Received");
					
					// output headers.
					
					if ( logger.isLoggable(Level.FINE) ) {
						logger.fine("Headers:");
						HeaderIterator hi = response.headerIterator();
						while(hi.hasNext()) {
							Header header = hi.nextHeader();
							logger.fine(header.getName() + ": " + header.getValue());
						}
					}
					
					// A response with no body is skipped and the next poll is sent straight away.
					if(response.getEntity() == null){
						continue;
					}
					HttpEntity entity = response.getEntity();
					// Reads the whole body as text, consuming the entity; the string is kept for
					// Gson and for custom commands that pass it on raw.
					String message = EntityUtils.toString(entity);
					logger.fine("Message:");
					logger.fine(message);
					
					// check type header, deserialize message accordingly and fire event

					if(entity != null){
						Header[] headers = response.getHeaders(HeaderKeyPayloadType);
						String payloadType = null;
						// Only the first Type header is used; without one the message is read but
						// reaches no listener.
						if(headers.length > 0){
							payloadType = cleanHeaderValue(headers[0]); 
							// This second strip after cleanHeaderValue means up to two quotes come
							// off each end: ""Foo"" ends as Foo.
							if(payloadType.startsWith("\"")){
								payloadType = payloadType.substring(1);
							}
							if(payloadType.endsWith("\"")){
								payloadType = payloadType.substring(0, payloadType.length()-1);
							}
							logger.fine("PayloadType:" + payloadType);

							// A missing correlation id is passed on as an empty string, never
							// null.
							String correlationId = "";
							Header[] correlationIdHeaders = response.getHeaders(HeaderKeyCorrelationId);
							if(correlationIdHeaders.length>0){
								correlationId = cleanHeaderValue(correlationIdHeaders[0]);									
							}

							// Types are compared ignoring case and the first match wins; each
							// branch fires at most one event, and none when a header it needs is
							// missing.
							if(payloadType.equalsIgnoreCase("DataCollectorConfigurationRequest")){
								// Gson turns an empty body into null, and here that null is passed
								// to listeners as is; invalid JSON throws instead.
								DataCollectorConfigurationRequest dataCollectorConfigurationRequest = new Gson().fromJson(message, DataCollectorConfigurationRequest.class);
								fireOnDataCollectorConfigurationRequest(correlationId, dataCollectorConfigurationRequest);

							}else if(payloadType.equalsIgnoreCase("DataCollectorStatusRequest")){
								// Status and advertising requests carry no body fields, so a new
								// empty object is sent instead of parsing the message.
								DataCollectorStatusRequest dataCollectorStatusRequest = new DataCollectorStatusRequest();
								fireOnDataCollectorStatusRequest(correlationId, dataCollectorStatusRequest);

							}else if(payloadType.equalsIgnoreCase("DataCollectorDeleteRequest")){
								DataCollectorDeleteRequest dataCollectorDeleteRequest = new Gson().fromJson(message, DataCollectorDeleteRequest.class);
								// Gson reads an empty body as null; it is still a delete, without ForceDelete.
								if(dataCollectorDeleteRequest == null){
									dataCollectorDeleteRequest = new DataCollectorDeleteRequest();
								}
								fireOnDataCollectorDeleteRequest(	correlationId, dataCollectorDeleteRequest);	

							}else if(payloadType.equalsIgnoreCase("SensorCollectionRegistrationRequest")){
								SensorCollectionRegistrationRequest sensorCollectionRegistrationRequest = new Gson().fromJson(message, SensorCollectionRegistrationRequest.class);
								fireOnSensorCollectionRegistrationRequest(correlationId, sensorCollectionRegistrationRequest);

							}else if(payloadType.equalsIgnoreCase("SensorRegistrationRequest")){
								SensorRegistrationRequest sensorRegistrationRequest = new Gson().fromJson(message, SensorRegistrationRequest.class);
								fireOnSensorRegistrationRequest(correlationId, sensorRegistrationRequest);
								
							}else if(payloadType.equalsIgnoreCase("EnableAdvertisingPackageReceivingRequest")){
								EnableAdvertisingPackageReceivingRequest enableAdvertisingPackageReceivingRequest = new EnableAdvertisingPackageReceivingRequest();
								fireOnEnableAdvertisingPackageReceivingRequest(correlationId, enableAdvertisingPackageReceivingRequest);
								
							}else if(payloadType.equalsIgnoreCase("SensorCollectionStatusRequest")){
								SensorCollectionStatusRequest sensorCollectionStatusRequest = new Gson().fromJson(message, SensorCollectionStatusRequest.class);
								fireOnSensorCollectionStatusRequest(correlationId, sensorCollectionStatusRequest);
								
							}else if(payloadType.equalsIgnoreCase("SystemUpdateRequest")){
								SystemUpdateRequest systemUpdateRequest = new Gson().fromJson(message, SystemUpdateRequest.class);
								fireOnSystemUpdateRequest(correlationId, systemUpdateRequest);
								
							}else if(payloadType.equalsIgnoreCase("ApplicationUpdateRequest")){
								ApplicationUpdateRequest applicationUpdateRequest = new Gson().fromJson(message, ApplicationUpdateRequest.class);
								fireOnApplicationUpdateRequest(correlationId, applicationUpdateRequest);
								
							}else if(payloadType.equalsIgnoreCase("SensorCollectionUpdateRequest")){
								String sensorCollectionId = "";
								Header[] sensorCollectionIdHeaders = response.getHeaders(HeaderKeySensorCollectionId);
								// The collection id comes only from this header, not the body;
								// without it the update is logged and dropped.
								if(sensorCollectionIdHeaders.length>0){
									sensorCollectionId = cleanHeaderValue(sensorCollectionIdHeaders[0]);									
									SensorCollectionUpdateRequest sensorCollectionUpdateRequest = new Gson().fromJson(message, SensorCollectionUpdateRequest.class);
									fireOnSensorCollectionUpdateRequest(correlationId, sensorCollectionId, sensorCollectionUpdateRequest);									
								}else{
									logger.log(Level.SEVERE, "SensorCollectionId missing as header in SensorCollectionUpdateRequest");
								}
								
							}else if(payloadType.equalsIgnoreCase("SystemRestartRequest")){									
								// Restart requests pass only the correlation id; their body is not
								// read.
								fireOnSystemRestartRequest(correlationId);
								
							}else if(payloadType.equalsIgnoreCase("ApplicationRestartRequest")){
								fireOnApplicationRestartRequest(correlationId);
								
							}else if(payloadType.equalsIgnoreCase("NetworkSettingsRequest")){
								NetworkSettingsRequest networkSettingsRequest = new Gson().fromJson(message, NetworkSettingsRequest.class);
								fireOnNetworkSettingsRequest(correlationId, networkSettingsRequest);
								
							}else if(payloadType.equalsIgnoreCase("DataCollectorCustomCommandRequest")){
								// Custom commands need a PayloadCustomType header; the body is not
								// parsed and goes to listeners as raw text with that type and an
								// ActorId that is empty when absent.
								Header[] customTypes = response.getHeaders(HeaderKeyPayloadCustomType);
								if(customTypes.length>0){	
									String actorId = "";
									Header[] actorIdHeaders = response.getHeaders(HeaderKeyActorId);
									if(actorIdHeaders.length>0){							
										actorId = cleanHeaderValue(actorIdHeaders[0]);
									}										
									String payloadCustomType = cleanHeaderValue(customTypes[0]);										
									fireOnDataCollectorCustomCommandRequest(correlationId, actorId, payloadCustomType, message);
								}else{
									logger.warning("DataCollectorCustomCommandRequest with no PayloadCustomType header set.");
								}									
							}else{
								// Unknown types are logged and dropped, and the loop goes on to
								// the next poll.
								logger.warning("UNHANDLED PAYLOAD TYPE: " + payloadType);
							}
						}
					}else{
						// THERE ARE NO MESSAGES, wait a bit..
						logger.fine("No messages, waiting.");
						try{
							Thread.sleep(1000);
						}catch(InterruptedException ex){
							this.stop = true;
						}
					}
					// Closing releases the connection so the next execute on the same client can
					// use it.
					response.close();
				} catch (Exception e) {
					// dont terminate inbox thread on unexpected exceptions.
					logger.log(Level.SEVERE, "Unexpected exception caught in inbox. " + e.getMessage() + ". Waiting 60 seconds...", e);
					// An interrupt during this wait is swallowed; the loop then exits only if stop
					// was set.
					try{ Thread.sleep(60000); }catch(InterruptedException ex){}
				}

			}
		} catch (Exception e) {
			// Reached when setup throws, such as creating the client or building the request from
			// the ticket, or when closing the client throws; loop exceptions are taken by the
			// inner catch.
			logger.log(Level.SEVERE, "Inbox exception occured, thread terminating. Starting up new thread in 60 seconds.", e);
			logger.log(Level.SEVERE, "Waiting...", e);
			try{ 
				Thread.sleep(60000); 
				// After 60 seconds start runs a fresh thread, resetting stop to false, and this
				// thread then finishes; an interrupt during the wait cancels the restart.
				start();
			}catch(InterruptedException ex){}			
		}
		// Also logged right after a restart from the catch above, since this thread still ends.
		logger.info("INBOX shutdown complete.");

	}

	/**
	 * Calls listeners one after another on the Inbox thread, over the list as it was when the loop
	 * began; an exception from one listener skips the rest and is handled by run's inner catch, as
	 * in every fire method here.
	 */
	private void fireOnDataCollectorDeleteRequest(String correlationId,	DataCollectorDeleteRequest dataCollectorDeleteRequest) {
		for(InboxListener listener: listeners){
			listener.onDataCollectorDeleteRequest(correlationId, dataCollectorDeleteRequest);
		}
	}

	/**
	 * Despite its name, payloadType receives the PayloadCustomType header value, and payload is
	 * the unparsed body.
	 */
	private void fireOnDataCollectorCustomCommandRequest(String correlationId, String actorId, String payloadType, String payload) {
		for(InboxListener listener: listeners){
			listener.onDataCollectorCustomCommandRequest(correlationId, actorId, payloadType, payload);
		}
	}

	private void fireOnNetworkSettingsRequest(String correlationId, NetworkSettingsRequest networkSettingsRequest) {
		for(InboxListener listener: listeners){
			listener.onNetworkSettingsRequest(correlationId, networkSettingsRequest);
		}
	}

	/**
	 * Same dispatch as the other fire methods, with the correlation id as the only argument.
	 */
	private void fireOnApplicationRestartRequest(String correlationId) {
		for(InboxListener listener: listeners){
			listener.onApplicationRestartRequest(correlationId);
		}
	}

	private void fireOnSystemRestartRequest(String correlationId) {
		for(InboxListener listener: listeners){
			listener.onSystemRestartRequest(correlationId);
		}
	}

	private void fireOnSensorCollectionStatusRequest(String correlationId,	SensorCollectionStatusRequest sensorCollectionStatusRequest) {
		for(InboxListener listener: listeners){
			listener.onSensorCollectionStatusRequest(correlationId, sensorCollectionStatusRequest);
		}
	}

	private void fireOnSystemUpdateRequest(String correlationId,	SystemUpdateRequest systemUpdateRequest) {
		for(InboxListener listener: listeners){
			listener.onSystemUpdateRequest(correlationId, systemUpdateRequest);
		}
	}

	private void fireOnApplicationUpdateRequest(String correlationId,	ApplicationUpdateRequest applicationUpdateRequest) {
		for(InboxListener listener: listeners){
			listener.onApplicationUpdateRequest(correlationId, applicationUpdateRequest);
		}
	}

	/**
	 * sensorCollectionId comes from the SensorCollectionId header, which run requires before
	 * calling this.
	 */
	private void fireOnSensorCollectionUpdateRequest(String correlationId, String sensorCollectionId,	SensorCollectionUpdateRequest sensorCollectionUpdateRequest) {
		for(InboxListener listener: listeners){
			listener.onSensorCollectionUpdateRequest(correlationId, sensorCollectionId, sensorCollectionUpdateRequest);
		}
	}

	private void fireOnDataCollectorConfigurationRequest(String correlationId, DataCollectorConfigurationRequest dataCollectorConfigurationRequest){
		for(InboxListener listener: listeners){
			listener.onDataCollectorConfigurationRequest(correlationId, dataCollectorConfigurationRequest);
		}
	}

	/**
	 * Receives a new, empty request object built in run, not one parsed from the body.
	 */
	private void fireOnDataCollectorStatusRequest(String correlationId, DataCollectorStatusRequest dataCollectorStatusRequest){
		for(InboxListener listener: listeners){
			listener.onDataCollectorStatusRequest(correlationId, dataCollectorStatusRequest);
		}
	}

	private void fireOnSensorCollectionRegistrationRequest(String correlationId,
			SensorCollectionRegistrationRequest sensorCollectionRegistrationRequest) {
		for(InboxListener listener: listeners){
			listener.onSensorCollectionRegistrationRequest(correlationId, sensorCollectionRegistrationRequest);
		}
	}

	private void fireOnSensorRegistrationRequest(String correlationId,SensorRegistrationRequest sensorRegistrationRequest) {
		for(InboxListener listener: listeners){
			listener.onSensorRegistrationRequest(correlationId, sensorRegistrationRequest);
		}
	}

	/**
	 * Like the status request, the object passed on is newly built and empty, not read from the
	 * message.
	 */
	private void fireOnEnableAdvertisingPackageReceivingRequest(String correlationId, EnableAdvertisingPackageReceivingRequest enableAdvertisingPackageReceivingRequest) {
		for(InboxListener listener: listeners){
			listener.onEnableAdvertisingPackageReceivingRequest(correlationId, enableAdvertisingPackageReceivingRequest);
		}		
	}

}
