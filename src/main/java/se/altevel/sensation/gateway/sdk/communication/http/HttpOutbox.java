/*
 * Sends a data collector's messages to an HTTP service as JSON POST requests. The registration
 * ticket supplies the endpoint, the access signature and the data collector id used on every
 * request. prepareRequest builds the common headers, each public method adds its payload-type and
 * id headers, and send serializes the body with Gson and posts it. Measurements go out either at
 * once or, after start has run, through a bounded queue that a MeasurementProcessor worker drains
 * into one POST per interval. start must run before queued measurement sends and before stop,
 * because the queue and the worker are created there.
 */
package se.altevel.sensation.gateway.sdk.communication.http;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;

import se.altevel.sensation.dto.ApplicationRestartResponse;
import se.altevel.sensation.dto.ApplicationUpdateResponse;
import se.altevel.sensation.dto.DataCollectorConfigurationResponse;
import se.altevel.sensation.dto.DataCollectorDeleteResponse;
import se.altevel.sensation.dto.DataCollectorStatusResponse;
import se.altevel.sensation.dto.LogRequest;
import se.altevel.sensation.dto.MeasurementMessage;
import se.altevel.sensation.dto.Measurements;
import se.altevel.sensation.dto.NetworkSettingsResponse;
import se.altevel.sensation.dto.RegistrationTicket;
import se.altevel.sensation.dto.SensorCollectionAvailable;
import se.altevel.sensation.dto.SensorCollectionRegistrationResponse;
import se.altevel.sensation.dto.SensorCollectionStatusResponse;
import se.altevel.sensation.dto.SensorCollectionUpdateResponse;
import se.altevel.sensation.dto.SensorRegistrationResponse;
import se.altevel.sensation.dto.SystemRestartResponse;
import se.altevel.sensation.dto.SystemUpdateResponse;
import se.altevel.sensation.gateway.sdk.communication.IOutbox;
import se.altevel.sensation.gateway.sdk.communication.OutboxException;

/**
 * Http based implementation of the outbox.
 * 
 */
public class HttpOutbox implements IOutbox {

	/**
	 * Logs headers and JSON bodies at the finest level, and failed sends at severe.
	 */
	private final Logger logger = Logger.getLogger(getClass().getName());

	private final static String HeaderKeyAuthorization = "Authorization";

	private final static String HeaderKeyContentType = "ContentType";
	/**
	 * The only data type supported is AtomEntry.
	 */
	private final static String HeaderValueContentType = "application/atom+xml;type=entry;charset=utf-8";

	/**
	 * Key for the type of payload header.
	 */
	private final static String HeaderKeyPayloadType = "PayloadType";

	/**
	 * Key for the Data Collector Id header.
	 */
	private final static String HeaderKeyDatacollectorId = "DataCollectorId";

	/**
	 * Key for the Sensor Collection Id header.
	 */
	private final static String HeaderKeySensorCollectionId = "SensorCollectionId";

	/**
	 * Key for the Correlation Id header.
	 */
	private final static String HeaderKeyCorrelationId = "CorrelationId";

	/**
	 * Key for the Actor Id header.
	 */
	private final static String HeaderKeyActorId = "ActorId";

	/**
	 * Key for the Sensor Id header.
	 */
	private final static String HeaderKeySensorId = "SensorId";

	/**
	 * Header for timestamp.
	 */
	private final static String HeaderKeyTimestamp = "Timestamp";

	/**
	 * Value for Measurements.
	 */
	private final static String HeaderValueMeasurements = "Measurements";

	/**
	 * Value for Data Collector Configuration Update.
	 */
	private final static String HeaderValueDataCollectorConfigurationUpdate = "DataCollectorConfigurationUpdate";

	/**
	 * Value for Data Collector Status Response.
	 */
	private final static String HeaderValueDataCollectorStatusResponse = "DataCollectorStatusResponse";

	/**
	 * Value for Data Collector Configuration Response.
	 */
	private final static String HeaderValueDataCollectorConfigurationResponse = "DataCollectorConfigurationResponse";

	/**
	 * Value for Data Collector Delete Response.
	 */
	private final static String HeaderValueDataCollectorDeleteResponse = "DataCollectorDeleteResponse";

	/**
	 * Value for System Update Response.
	 */
	private final static String HeaderValueSystemUpdateResponse = "SystemUpdateResponse";

	/**
	 * Value for Application Restart Response.
	 */
	private final static String HeaderValueApplicationRestartResponse = "ApplicationRestartResponse";

	/**
	 * Value for Network Settings Response.
	 */
	private final static String HeaderValueNetworkSettingsResponse = "NetworkSettingsResponse";

	/**
	 * Value for Application Update Response.
	 */
	private final static String HeaderValueApplicationUpdateResponse = "ApplicationUpdateResponse";

	/**
	 * Value for Sensor Collection Update Response.
	 */
	private final static String HeaderValueSensorCollectionUpdateResponse = "SensorCollectionUpdateResponse";

	/**
	 * Value for Sensor Collection Available.
	 */
	private final static String HeaderValueSensorCollectionAvailable = "SensorCollectionAvailable";

	/**
	 * Value for Sensor Collection Registration Response.
	 */
	private final static String HeaderValueSensorCollectionRegistrationResponse = "SensorCollectionRegistrationResponse";

	/**
	 * Value for Sensor Collection Status Response.
	 */
	private final static String HeaderValueSensorCollectionStatusResponse = "SensorCollectionStatusResponse";

	/**
	 * Value for System Restart Response.
	 */
	private final static String HeaderValueSystemRestartResponse = "SystemRestartResponse";

	/**
	 * Value for Log Request.
	 */
	private final static String HeaderValueLogRequest = "LogRequest";

	/**
	 * Null until MeasurementProcessor.start creates it, and replaced by a new queue on every
	 * start; enqueue adds to whichever queue is current.
	 */
	private BlockingQueue<Measurements> measurementQueue;
	/**
	 * Read on every request for the service URI, path, access signature and data collector id.
	 */
	private RegistrationTicket ticket;
	/**
	 * The current worker; null until start, which is why stop needs start to have run first.
	 */
	private MeasurementProcessor measurementProcessor;
	/**
	 * Chooses between queuing measurements and posting them at once; start sets it to true.
	 */
	private boolean useMessagingQueue;

	/**
	 * Direct mode: every measurement call posts at once on the caller's thread.
	 */
	public HttpOutbox(RegistrationTicket ticket) {
		this(ticket, false);
	}
	
	/**
	 * Passing true starts no worker, so start must still be called before any measurement is sent,
	 * or enqueue finds no queue.
	 */
	public HttpOutbox(RegistrationTicket ticket, boolean useMessagingQueue) {
		this.ticket = ticket;
		this.useMessagingQueue = useMessagingQueue;
	}

	/**
	 * Switches this outbox to queued mode even if it was built with useMessagingQueue false. Each
	 * call creates a new queue and worker thread, and stops the worker held before.
	 */
	@Override
	public void start(int queueSize, long interval) {
		useMessagingQueue = true;
		// The previous worker keeps its own queue, so stopping it lets it post what it still holds
		// before exiting.
		if (measurementProcessor != null) {
			measurementProcessor.stop();
		}
		measurementProcessor = new MeasurementProcessor(queueSize, interval);
		measurementProcessor.start();
	}
	
	@Override
	public void stop() {
		// Returns without waiting for the worker, which may still be posting its last batch.
		measurementProcessor.stop();
	}

	/**
	 * The URL is the service URI, a slash, the service path and "/messages"; for URI U and path P
	 * it is "U/P/messages".
	 */
	private HttpPost prepareRequest(String correlationId) {
		HttpPost request = new HttpPost(ticket.getOutboxAccessTicket()
				.getHttpServiceUri()
				+ "/"
				+ ticket.getOutboxAccessTicket().getHttpServicePath()
				+ "/messages");
		// The access signature is sent exactly as the ticket holds it.
		request.addHeader(HeaderKeyAuthorization, ticket
				.getOutboxAccessTicket().getHttpSas());
		request.addHeader(HeaderKeyContentType, HeaderValueContentType);
		request.addHeader(HeaderKeyDatacollectorId,
				ticket.getDataCollectorId());
		// Calls made without a correlation id, such as measurements, log requests and the
		// configuration update, send no CorrelationId header.
		if (correlationId != null) {
			request.addHeader(HeaderKeyCorrelationId, correlationId);
		}
		return request;
	}

	/**
	 * Blocks the calling thread until the service replies or the request fails; a successful call
	 * returns nothing and the response body is never read.
	 */
	private void send(HttpPost request, Object body) throws OutboxException {
		try {
			// The check is at fine, but the header lines are written at finest, so they only
			// appear when finest is enabled.
			if (logger.isLoggable(Level.FINE)) {
				logger.finest("Headers:");
				HeaderIterator hi = request.headerIterator();
				while (hi.hasNext()) {
					Header header = hi.nextHeader();
					// Never write the access signature to the log.
					String value = HeaderKeyAuthorization.equals(header.getName()) ? "***" : header.getValue();
					logger.finest(header.getName() + ": " + value);
				}
			}
			// A null body posts a request with no entity, as sendDataCollectorConfigurationUpdate
			// does.
			if (body != null) {
				// A List becomes a JSON array, and a String body becomes a quoted JSON string
				// rather than raw text.
				String json = new Gson().toJson(body);
				StringEntity stringEntity = new StringEntity(json);
				stringEntity.setContentEncoding(new BasicHeader("ContentType",
						"application/json"));
				request.setEntity(stringEntity);
				logger.finest(json);
			}
			// A new client is built for every message, so no connection state is shared between
			// sends. It is closed after the send, which closes its connection too.
			try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
				HttpResponse response = httpClient.execute(request);
				int responseCode = response.getStatusLine().getStatusCode();
				logger.finest("Response Code: " + responseCode);
				// Any status from 200 to 299 counts as success; for example 204 passes, while 301
				// and 404 throw.
				if (responseCode < 200 || responseCode > 299) {
					String reason = response.getStatusLine().getReasonPhrase();
					throw new OutboxException(reason);
				}
			}
		} catch (Exception e) {
			// Every failure, including the OutboxException thrown above for a bad status, is
			// logged here and rethrown wrapped in a new OutboxException.
			logger.log(Level.SEVERE, "Failed to send.", e);
			throw new OutboxException(e);
		}
	}

	/**
	 * Adds the sensor collection id header to the common headers.
	 */
	@Override
	public void sendSensorCollectionRegistrationResponse(
			String correlationId,
			String sensorCollectionId,
			SensorCollectionRegistrationResponse sensorCollectionRegistrationResponse)
			throws OutboxException {
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeySensorCollectionId, sensorCollectionId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueSensorCollectionRegistrationResponse);
		send(request, sensorCollectionRegistrationResponse);
	}

	/**
	 * Carries both the sensor collection id and the sensor id as headers, along with the common
	 * headers.
	 */
	@Override
	public void sendSensorRegistrationResponse(
			String correlationId,
			String sensorCollectionId,
			String sensorId,
			SensorRegistrationResponse sensorRegistrationResponse)
			throws OutboxException {
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeySensorCollectionId, sensorCollectionId);
		request.addHeader(HeaderKeySensorId, sensorId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueSensorCollectionRegistrationResponse);
		send(request, sensorRegistrationResponse);
	}

	@Override
	public void sendDisoveredSensorCollection(String correlationId,
			SensorCollectionAvailable sensorCollectionAvailable)
			throws OutboxException {
		// Overwrites the caller's object so the body always carries this ticket's data collector
		// id, whatever the caller set.
		sensorCollectionAvailable.setDataCollectorId(ticket
				.getDataCollectorId());
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueSensorCollectionAvailable);
		send(request, sensorCollectionAvailable);
	}

	/**
	 * Wraps a single reading as one Measurements for the sensor, holding one MeasurementMessage
	 * with the given values and timestamp, so it takes the same path as a batch.
	 */
	@Override
	public void sendMeasurement(String sensorId, double[] values, long timestamp)
			throws OutboxException {

		List<Measurements> measurementSeries = new LinkedList<Measurements>();
		Measurements measurementSerie = new Measurements();
		measurementSerie.setSensorId(sensorId);
		measurementSeries.add(measurementSerie);
		
		List<MeasurementMessage> measurementMessages = new LinkedList<MeasurementMessage>();
		MeasurementMessage measurement = new MeasurementMessage();
		measurement.setUnixTimestamp(timestamp);
		measurement.setValues(values);
		measurementMessages.add(measurement);
		measurementSerie.setMeasurementMessages(measurementMessages);
		// In queued mode start must already have run, since the queue is created by the processor.
		if (useMessagingQueue) {
			enqueue(measurementSeries);
		} else {
			sendMeasurementsInternal(measurementSeries);
		}
	}

	/**
	 * In queued mode this returns once the items are queued; a later send failure is only logged
	 * by the worker and never reaches the caller.
	 */
	@Override
	public void sendMeasurements(List<Measurements> measurements)
			throws OutboxException {
		if (useMessagingQueue) {
			enqueue(measurements);
		} else {
			sendMeasurementsInternal(measurements);
		}
	}

	/**
	 * A full queue is reported as an OutboxException. Elements added before that point stay
	 * queued.
	 */
	private void enqueue(List<Measurements> measurements) throws OutboxException {
		try {
			// addAll adds the items one by one; for example, with capacity 10, 8 queued and 5 to
			// add, 2 go in and adding the third throws.
			measurementQueue.addAll(measurements);
		} catch (IllegalStateException e) {
			throw new OutboxException(e);
		}
	}

	/**
	 * Used directly in direct mode and by the worker in queued mode; it sends no correlation id.
	 */
	private void sendMeasurementsInternal(List<Measurements> measurements)
			throws OutboxException {
		HttpPost request = prepareRequest(null);
		request.addHeader(HeaderKeyPayloadType, HeaderValueMeasurements);
		// The Timestamp header is the send time in milliseconds since the epoch, not the time of
		// any measurement in the body.
		request.addHeader(HeaderKeyTimestamp,
				Long.toString(System.currentTimeMillis()));
		send(request, measurements);
	}

	@Override
	public void sendDataCollectorStatusResponse(String correlationId, DataCollectorStatusResponse statusResponse)
			throws OutboxException {
		// Identifies only the data collector, through the common header; no collection id is
		// added.
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueDataCollectorStatusResponse);
		send(request, statusResponse);
	}

	@Override
	public void sendSensorCollectionStatusResponse(
			String correlationId,
			String sensorCollectionId,
			SensorCollectionStatusResponse statusResponse) 
					throws OutboxException {
		// Carries the sensor collection id so the status can be tied to that collection.
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueSensorCollectionStatusResponse);
		request.addHeader(HeaderKeySensorCollectionId,
				sensorCollectionId);
		send(request, statusResponse);
	}

	@Override
	public void sendSystemRestartResponse(String correlationId,
			SystemRestartResponse restartResponse) throws OutboxException {
		// Only the common headers and the payload type describe this message.
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType, HeaderValueSystemRestartResponse);
		send(request, restartResponse);
	}

	@Override
	public void sendDataCollectorConfigurationResponse(String correlationId,
			DataCollectorConfigurationResponse dataCollectorConfigurationResponse)
			throws OutboxException {
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueDataCollectorConfigurationResponse);
		send(request, dataCollectorConfigurationResponse);
	}

	@Override
	public void sendDataCollectorDeleteResponse(
			String correlationId,
			DataCollectorDeleteResponse dataCollectorDeleteResponse)
			throws OutboxException {
		// The body is the delete response object, serialized as is.
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueDataCollectorDeleteResponse);
		send(request, dataCollectorDeleteResponse);
	}

	@Override
	public void sendSystemUpdateResponse(
			String correlationId,
			SystemUpdateResponse systemUpdateResponse)
					throws OutboxException {
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueSystemUpdateResponse);
		send(request, systemUpdateResponse);
	}

	@Override
	public void sendApplicationUpdateResponse(
			String correlationId,
			ApplicationUpdateResponse applicationUpdateResponse) 
					throws OutboxException {
		// Posted with the correlation id from the matching request.
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueApplicationUpdateResponse);
		send(request, applicationUpdateResponse);
	}

	@Override
	public void sendSensorCollectionUpdateResponse(
			String correlationId,
			String sensorCollectionId,
			SensorCollectionUpdateResponse sensorCollectionUpdateResponse) 
					throws OutboxException {
		// Like the status response, this adds the sensor collection id next to the payload type.
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueSensorCollectionUpdateResponse);
		request.addHeader(HeaderKeySensorCollectionId, sensorCollectionId);
		send(request, sensorCollectionUpdateResponse);
	}

	@Override
	public void sendLogRequest(LogRequest logRequest) throws OutboxException {
		// Log requests carry no correlation id; the collection header is sent only when the
		// request names a collection.
		HttpPost request = prepareRequest(null);
		request.addHeader(HeaderKeyPayloadType, HeaderValueLogRequest);
		String sensorCollectionId = logRequest.getSensorCollectionId();
		if (sensorCollectionId != null) {
			request.addHeader(HeaderKeySensorCollectionId, sensorCollectionId);
		}
		send(request, logRequest);
	}

	@Override
	public void sendApplicationRestartResponse(
			String correlationId,
			ApplicationRestartResponse applicationRestartResponse)
			throws OutboxException {
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueApplicationRestartResponse);
		send(request, applicationRestartResponse);
	}

	@Override
	public void sendNetworkSettingsResponse(
			String correlationId,
			NetworkSettingsResponse networkSettingsResponse)
			throws OutboxException {
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueNetworkSettingsResponse);
		send(request, networkSettingsResponse);
	}

	@Override
	public void sendCostomCommandResponse(String correlationId, String actorId,
			String payloadType, String payload) throws OutboxException {
		// The payload type comes from the caller instead of a constant, and the string payload is
		// sent as a JSON string literal.
		HttpPost request = prepareRequest(correlationId);
		request.addHeader(HeaderKeyActorId, actorId);
		request.addHeader(HeaderKeyPayloadType, payloadType);
		send(request, payload);
	}

	@Override
	public void sendDataCollectorConfigurationUpdate() throws OutboxException {
		// A bare notice: only headers, with no body and no correlation id.
		HttpPost request = prepareRequest(null);
		request.addHeader(HeaderKeyPayloadType,
				HeaderValueDataCollectorConfigurationUpdate);
		send(request, null);
	}

	/**
	 * An inner class, so it shares the outer measurementQueue field and posts through the outer
	 * sendMeasurementsInternal.
	 */
	private class MeasurementProcessor implements Runnable {

		private final Logger logger = Logger.getLogger(getClass().getName());
		
		/**
		 * Set by start and interrupted by stop; stop needs start to have run first.
		 */
		Thread thread;
		/**
		 * Set by stop and read once per loop pass by run.
		 */
		private boolean stop;
		/**
		 * The initial values are always replaced by the constructor's arguments.
		 */
		private long sendInterval = 1000;
		private int queueSize = 10000;
		
		public MeasurementProcessor(int queueSize, long sendInterval) {
			this.sendInterval = sendInterval;
			this.queueSize = queueSize;
			stop = false;
		}
		
		public void start() {
			// A fresh queue replaces the field; measurements left in an earlier queue are seen
			// only by the worker that owns it.
			measurementQueue = new ArrayBlockingQueue<Measurements>(queueSize);
			stop = false;
			logger.log(Level.INFO, "MeasurementProcessor starting up.");
			// The worker runs on its own thread, so queued measurements are posted off the
			// caller's thread.
			thread = new Thread(this);
			thread.start();
			logger.log(Level.INFO, "MeasurementProcessor started.");			
		}
		
		/**
		 * The flag is set before the interrupt, so a worker woken from sleep sees stop, sends what
		 * is still queued and leaves the loop.
		 */
		public void stop() {
			stop = true;
			thread.interrupt();
		}
		
		@Override
		public void run() {
			// The queue this worker was started with; a later start() replaces the field, not this.
			BlockingQueue<Measurements> queue = measurementQueue;
			// Becomes true only after a pass has read the stop flag, so the loop runs one more
			// full pass after stop.
			boolean stopping = false;
			while (!stopping) {
				// Read before the drain, so the last pass still sends what was queued before stop.
				stopping = stop;
				// Shadows the outer queueSize field; it is just this pass's count.
				int queueSize = queue.size();
				logger.log(Level.FINE, "Message queue size: " + queueSize);
				if (queueSize > 0) {
					List<Measurements> measurements = new Vector<Measurements>();
					// Take at least one measurement and all we can get at this
					// time.
					int drained = queue.drainTo(measurements);
					logger.log(Level.FINE, "Handling " + drained
							+ " measurements.");
					try {
						sendMeasurementsInternal(measurements);
						measurements.clear();
					} catch (OutboxException e) {
						logger.log(
								Level.SEVERE,
								"Unexpected exception in messaging queue.", e);
					}
				}
				try {
					// An interrupt only ends the sleep early. The loop condition decides whether
					// to continue; the last pass does not sleep.
					if (!stopping) Thread.sleep(sendInterval);
				} catch (InterruptedException e) {
				}
			}
		}		
	}
}
