/*
 * Receives gateway requests through the InboxListener callbacks and hands each one to the
 * platform, the sensor collection registry or the client settings, then replies through the
 * communication manager's outbox under the same correlation ID. The three firmware update handlers
 * share one flow: they resolve a file inside their FOTA directory, download it only if absent,
 * wrap it in an UpdatePackage for the platform, and turn failures into update response codes. When
 * sending a reply fails, the error is logged and not rethrown to the caller. Restart, reboot,
 * advertising, configuration and custom command requests send no reply from this class.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

import se.altevel.sensation.dto.ApplicationRestartRequest;
import se.altevel.sensation.dto.ApplicationUpdateRequest;
import se.altevel.sensation.dto.ApplicationUpdateResponse;
import se.altevel.sensation.dto.DataCollectorConfigurationRequest;
import se.altevel.sensation.dto.DataCollectorDeleteRequest;
import se.altevel.sensation.dto.DataCollectorDeleteResponse;
import se.altevel.sensation.dto.DataCollectorStatusRequest;
import se.altevel.sensation.dto.EnableAdvertisingPackageReceivingRequest;
import se.altevel.sensation.dto.NetworkSettingsRequest;
import se.altevel.sensation.dto.NetworkSettingsResponse;
import se.altevel.sensation.dto.SensorCollectionRegistrationRequest;
import se.altevel.sensation.dto.SensorCollectionRegistrationResponse;
import se.altevel.sensation.dto.SensorCollectionStatusRequest;
import se.altevel.sensation.dto.SensorCollectionStatusResponse;
import se.altevel.sensation.dto.SensorCollectionUpdateRequest;
import se.altevel.sensation.dto.SensorCollectionUpdateResponse;
import se.altevel.sensation.dto.SensorRegistrationRequest;
import se.altevel.sensation.dto.SensorRegistrationResponse;
import se.altevel.sensation.dto.SystemUpdateRequest;
import se.altevel.sensation.dto.SystemUpdateResponse;
import se.altevel.sensation.gateway.sdk.client.HomeDirectory;
import se.altevel.sensation.gateway.sdk.client.Platform;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorDeleteResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatus;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSetting;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSettingResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.SensorCollectionRegistrationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackage;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackageResponseCode;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistration;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistryManager;
import se.altevel.sensation.gateway.sdk.communication.InboxListener;
import se.altevel.sensation.gateway.sdk.communication.OutboxException;
import se.altevel.sensation.gateway.sdk.communication.SensationCommunicationManager;

public class SensationInboxHandler implements InboxListener {

	private final Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Supplies the outbox for every reply; it is also stopped and restarted when settings change,
	 * and stopped when the data collector is deleted.
	 */
	private SensationCommunicationManager gatewayManager;
	private SensorCollectionRegistryManager registryManager;
	private SensationClientProperties properties;
	private Platform platform;
	private LogHandler logHandler;
	private HomeDirectory homeDirectory;

	public SensationInboxHandler(HomeDirectory homeDirecotry, LogHandler logHandler, 
			SensationClientProperties properties, SensationCommunicationManager gatewayManager,
			SensorCollectionRegistryManager registryManager, Platform platform) {
		this.homeDirectory = homeDirecotry;
		this.logHandler = logHandler;
		this.properties = properties;
		this.gatewayManager = gatewayManager;
		this.registryManager = registryManager;
		this.platform = platform;
	}

	/**
	 * Copies the registration's status, hardware, software, custom and settings fields into a
	 * status response and persists all registrations before sending, so the saved state already
	 * matches what the gateway is told. A failed send is only logged, and the registrations stay
	 * saved.
	 */
	public void sendSensorCollectionRegistrationStatusUpdate(String correlationId, SensorCollectionRegistration registration) {
		SensorCollectionStatusResponse response = new SensorCollectionStatusResponse();
		response.setStatus(registration.getStatus());
		response.setHardwareTypeId(registration.getHardwareTypeId());
		response.setCustom(registration.getCustom());
		response.setHardwareVersion(registration.getHardwareVersion());
		response.setSettings(registration.getSettings());
		response.setSoftwareVersion(registration.getSoftwareVersion());
		registryManager.saveRegistrations();
		try {
			gatewayManager.getOutbox().sendSensorCollectionStatusResponse(correlationId,
					registration.getSensorCollectionId(), response);
		} catch (OutboxException e) {
			logger.log(Level.SEVERE, "Failed to call sendDisoveredSensorCollection on gateway", e);
		}
	}

	/**
	 * Each key in the request overwrites the stored setting; keys not in the table keep their
	 * values. After saving, the log level is reapplied and the communication manager is stopped
	 * and started again so a new queue size or report interval takes effect. A null table throws
	 * NullPointerException out of the caller.
	 */
	private void updateSettings(Hashtable<String, String> settings) {
		for (String key : settings.keySet()) {
			String value = settings.get(key);
			properties.setSetting(key, value);
		}
		properties.save();
		logHandler.updateLogLevel();
		gatewayManager.stop();
		gatewayManager.start(properties.getQueueSize(), properties.getReportInterval());
	}

	@Override
	public void onSensorCollectionRegistrationRequest(String correlationId,
			SensorCollectionRegistrationRequest sensorCollectionRegistrationRequest) {
		// The inner catch turns any registry failure into DATACOLLECTOR_UNHANDLED_EXCEPTION, so
		// the gateway still gets a response for this request id; only an outbox failure skips the
		// reply.
		try {
			SensorCollectionRegistrationResponse response = new SensorCollectionRegistrationResponse();
			try {
				SensorCollectionRegistrationResponseCode responseCode = registryManager
						.handleSensorCollectionRegistrationRequest(sensorCollectionRegistrationRequest);
				response.setStatus(responseCode.getValue());
			} catch (Exception e) {
				response.setStatus(SensorCollectionRegistrationResponseCode.DATACOLLECTOR_UNHANDLED_EXCEPTION.getValue());
				logger.log(Level.SEVERE, "Failed to call handleSensorCollectionRegistrationRequest on platform", e);
			}

			gatewayManager.getOutbox().sendSensorCollectionRegistrationResponse(correlationId,
					sensorCollectionRegistrationRequest.id, response);
		} catch (OutboxException oe) {
			logger.log(Level.SEVERE, "Failed to call sendSensorCollectionRegistrationResponse on gateway", oe);
		}

	}

	@Override
	public void onSensorRegistrationRequest(String correlationId, SensorRegistrationRequest sensorRegistrationRequest) {
		try {
			SensorRegistrationResponse response = new SensorRegistrationResponse();
			// Registry failures become DATACOLLECTOR_UNHANDLED_EXCEPTION, as for collection
			// registration; the reply carries both the collection id and the sensor id from the
			// request.
			try {
				SensorCollectionRegistrationResponseCode responseCode = registryManager
						.handleSensorRegistrationRequest(sensorRegistrationRequest);
				response.setStatus(responseCode.getValue());
			} catch (Exception e) {
				response.setStatus(SensorCollectionRegistrationResponseCode.DATACOLLECTOR_UNHANDLED_EXCEPTION.getValue());
				logger.log(Level.SEVERE, "Failed to call handleSensorCollectionRegistrationRequest on platform", e);
			}

			gatewayManager.getOutbox().sendSensorRegistrationResponse(correlationId,
					sensorRegistrationRequest.sensorCollectionId, sensorRegistrationRequest.id, response);
		} catch (OutboxException oe) {
			logger.log(Level.SEVERE, "Failed to call sendSensorCollectionRegistrationResponse on gateway", oe);
		}		
	}

	@Override
	public void onEnableAdvertisingPackageReceivingRequest(String correlationId,
			EnableAdvertisingPackageReceivingRequest enableAdvertisingPackageReceivingRequest) {
		logger.info("Calling platform get discovered sensor collections.");
		// The platform gets the correlation ID so it can answer on its own; this handler sends
		// nothing.
		platform.reportDiscoveredSensorCollections(correlationId);
	}

	@Override
	public void onDataCollectorStatusRequest(String correlationId, DataCollectorStatusRequest dataCollectorStatusRequest) {
		try {
			// The platform's status object is mapped by DtoMapper into the response DTO. Only
			// outbox failures are caught here, so an exception from the platform propagates to the
			// caller.
			DataCollectorStatus response = platform.updateDataCollectorStatus();
			gatewayManager.getOutbox().sendDataCollectorStatusResponse(correlationId, DtoMapper.toDataCollectorStatusResponse(response));
		} catch (OutboxException e) {
			logger.log(Level.SEVERE, "Failed to call sendDataCollectorStatusResponse on gateway", e);
		}
	}

	@Override
	public void onDataCollectorConfigurationRequest(String correlationId,
			DataCollectorConfigurationRequest dataCollectorConfigurationRequest) {
		// Settings are saved and the communication manager restarted before the platform sees the
		// updated properties.
		updateSettings(dataCollectorConfigurationRequest.settings);
		platform.updateDataCollectorSettings(properties);
	}

	@Override
	public void onSensorCollectionStatusRequest(String correlationId,
			SensorCollectionStatusRequest sensorCollectionStatusRequest) {		
		// An unknown collection id gets no reply at all.
		SensorCollectionRegistration registration = registryManager.getRegistrationById(sensorCollectionStatusRequest.getSensorCollectionId());
		if (registration != null) {
			logger.info("onSensorCollectionStatusRequest called.");
			logger.info("Registration: " + registration);
			SensorCollectionRegistration updatedRegistration = platform.updateSensorCollectionStatus(registration);
			// A null from the platform means it changed nothing, so the stored registration is
			// reported as it is.
			if (updatedRegistration == null) updatedRegistration = registration;			
			sendSensorCollectionRegistrationStatusUpdate(correlationId, updatedRegistration);
		}
	}

	@Override
	public void onSystemRestartRequest(String correlationId) {
		platform.reboot();
	}

	@Override
	public void onNetworkSettingsRequest(String correlationId, NetworkSettingsRequest networkSettingsRequest) {
		// Each setting is sent to the platform separately and each result is sent as its own
		// response under the same correlation ID, so a request with three settings produces three
		// responses.
		List<NetworkSetting> networkSettings = DtoMapper.toNetworkSettings(networkSettingsRequest);
		for (NetworkSetting setting : networkSettings) {
			NetworkSettingResponseCode result = platform.addNetworkSetting(setting);
			NetworkSettingsResponse response = new NetworkSettingsResponse();
			response.setStatus(result.getValue());
			try {
				gatewayManager.getOutbox().sendNetworkSettingsResponse(correlationId, response);
			} catch (OutboxException e) {
				logger.log(Level.SEVERE, "Failed to call sendDisoveredSensorCollection on gateway", e);
			}
		}		
	}

	@Override
	public void onDataCollectorDeleteRequest(String correlationId,
			DataCollectorDeleteRequest dataCollectorDeleteRequest) {
		try {
			// forceDelete is passed to the platform unchanged.
			DataCollectorDeleteResponseCode result = platform.deleteDataCollector(dataCollectorDeleteRequest.forceDelete);
			if (result == null) result = DataCollectorDeleteResponseCode.OK; // Implementation did not update response code, set to OK
			DataCollectorDeleteResponse response = new DataCollectorDeleteResponse();
			response.setStatus(result.getValue());
			// The reply is sent before the local data is removed and before the communication
			// manager is stopped, so it leaves while the manager is still running. Any exception
			// in these steps skips the rest: a failed send leaves the registrations and local
			// registration data in place.
			gatewayManager.getOutbox().sendDataCollectorDeleteResponse(correlationId, response);

			// Delete registration ticket
			homeDirectory.deleteRegistrationTicket();

			// Clear all locally saved registrations
			registryManager.clearDeviceRegistrations();

			gatewayManager.stop();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to delete data collector.", e);
		}
	}

	@Override
	public void onSystemUpdateRequest(String correlationId, SystemUpdateRequest systemUpdateRequest) {
		SystemUpdateResponse response = new SystemUpdateResponse();
		try {
			// MalformedURLException is a subclass of IOException, so it must be caught first; both
			// map to FAILED_TO_DOWNLOAD, as does a build name rejected by resolveFotaFile. Any
			// other exception, such as a null build name or a null result from the platform, maps
			// to UNKNOWN_ERROR.
			try {
				File fotaDir = homeDirectory.getSystemFotaDirectory();
				// The build string serves as the file name, so two requests with the same build
				// share one file.
				String fotaFileName = systemUpdateRequest.getBuild();
				File file = resolveFotaFile(fotaDir, fotaFileName);
				// A file already present under this build name is reused without downloading
				// again. A download that breaks off leaves only its .part file, so a retry
				// downloads the file again.
				if (!file.exists()) {
					downloadFotaFile(new URL(systemUpdateRequest.getUri()), file);
				}
				UpdatePackage updatePackage = new UpdatePackage();
				updatePackage.setBuild(systemUpdateRequest.getBuild());
				updatePackage.setChecksum(systemUpdateRequest.getChecksum());
				updatePackage.setFile(file);
				updatePackage.setVersion(systemUpdateRequest.getVersion());
				UpdatePackageResponseCode result = platform.updateSystem(updatePackage);
				response.setStatus(result.getValue());
			} catch (MalformedURLException e) {
				logger.log(Level.SEVERE, "Failed to download FOTA update file.", e);
				response.setStatus(UpdatePackageResponseCode.FAILED_TO_DOWNLOAD.getValue());
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Failed to download FOTA update file.", e);
				response.setStatus(UpdatePackageResponseCode.FAILED_TO_DOWNLOAD.getValue());
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Failed flash device", e);
				response.setStatus(UpdatePackageResponseCode.UNKNOWN_ERROR.getValue());
			}
			// The reply is sent in every case handled above, since each catch sets a status; only
			// a failure of the send itself reaches the outer catch.
			gatewayManager.getOutbox().sendSystemUpdateResponse(correlationId, response);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to call sendApplicationUpdateResponse on gateway", e);
		}		
	}
	
	@Override
	public void onApplicationUpdateRequest(String correlationId,
			ApplicationUpdateRequest applicationUpdateRequest) {
		ApplicationUpdateResponse response = new ApplicationUpdateResponse();
		try {
			// Same flow as the system update, but it uses the application FOTA directory and hands
			// the package to platform.updateApplication.
			try {
				File fotaDir = homeDirectory.getApplicationFotaDirectory();
				String fotaFileName = applicationUpdateRequest.getBuild();
				File file = resolveFotaFile(fotaDir, fotaFileName);
				if (!file.exists()) {
					downloadFotaFile(new URL(applicationUpdateRequest.getUri()), file);
				}
				UpdatePackage updatePackage = new UpdatePackage();
				updatePackage.setBuild(applicationUpdateRequest.getBuild());
				updatePackage.setChecksum(applicationUpdateRequest.getChecksum());
				updatePackage.setFile(file);
				updatePackage.setVersion(applicationUpdateRequest.getVersion());
				UpdatePackageResponseCode result = platform.updateApplication(updatePackage);
				response.setStatus(result.getValue());
			} catch (MalformedURLException e) {
				logger.log(Level.SEVERE, "Failed to download FOTA update file.", e);
				response.setStatus(UpdatePackageResponseCode.FAILED_TO_DOWNLOAD.getValue());
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Failed to download FOTA update file.", e);
				response.setStatus(UpdatePackageResponseCode.FAILED_TO_DOWNLOAD.getValue());
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Failed flash device", e);
				response.setStatus(UpdatePackageResponseCode.UNKNOWN_ERROR.getValue());
			}
			gatewayManager.getOutbox().sendApplicationUpdateResponse(correlationId, response);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to call sendApplicationUpdateResponse on gateway", e);
		}		
	}

	@Override
	public void onSensorCollectionUpdateRequest(String correlationId, String sensorCollectionId,
			SensorCollectionUpdateRequest sensorCollectionUpdateRequest) {
		try {
			SensorCollectionUpdateResponse response = new SensorCollectionUpdateResponse();
			String uri = sensorCollectionUpdateRequest.getUri();
			SensorCollectionRegistration registration = registryManager.getRegistrationById(sensorCollectionId);
			// With no registration for the id, the response is still sent, but with no status or
			// versions set.
			if (registration != null) {
				try {
					File fotaDir = homeDirectory.getSensorCollectionFotaDirectory();
					// The request id, not a build, names the file, and no build is set on this
					// package.
					String fotaFileName = sensorCollectionUpdateRequest.getId();
					File file = resolveFotaFile(fotaDir, fotaFileName);
					if (!file.exists()) {
						downloadFotaFile(new URL(uri), file);
					}
					UpdatePackage updatePackage = new UpdatePackage();
					updatePackage.setChecksum(sensorCollectionUpdateRequest.getChecksum());
					updatePackage.setFile(file);
					updatePackage.setVersion(sensorCollectionUpdateRequest.getVersion());
					UpdatePackageResponseCode result = platform.updateSensorCollection(registration, updatePackage);
					// Versions are read after the platform update, so they show whatever the
					// platform wrote into the registration.
					response.setFirmwareVersion(registration.getFirmwareVersion());
					response.setSoftwareVersion(registration.getSoftwareVersion());
					response.setStatus(result.getValue());
				} catch (MalformedURLException e) {
					logger.log(Level.SEVERE, "Failed to download FOTA update file.", e);
					response.setStatus(UpdatePackageResponseCode.FAILED_TO_DOWNLOAD.getValue());
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Failed to download FOTA update file.", e);
					response.setStatus(UpdatePackageResponseCode.FAILED_TO_DOWNLOAD.getValue());
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Failed flash device", e);
					response.setStatus(UpdatePackageResponseCode.UNKNOWN_ERROR.getValue());
				}
			}
			gatewayManager.getOutbox().sendSensorCollectionUpdateResponse(correlationId, sensorCollectionId, response);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to call sendSensorCollectionUpdateResponse on gateway", e);
		}
	}
	
	@Override
	public void onApplicationRestartRequest(String correlationId, ApplicationRestartRequest applicationRestartRequest) {
		// The request object is not read; both restart overloads do the same thing.
		platform.restartApplication();
	}

	@Override
	public void onApplicationRestartRequest(String correlationId) {
		platform.restartApplication();
	}

	/**
	 * Both paths are made canonical, which resolves ".." and symbolic links. The target must lie
	 * strictly under the base, and Path.startsWith compares whole name parts. Example: with
	 * directory /home/fota, the name "../x" becomes /home/x, which does not start with /home/fota,
	 * so an IOException is thrown. An empty name or "." resolves to the directory itself and is
	 * also rejected. A sibling such as /home/fotax fails because its last part differs. With a
	 * null directory, the base is the current working directory.
	 */
	private static File resolveFotaFile(File fotaDir, String fotaFileName) throws IOException {
		File file = new File(fotaDir, fotaFileName);
		File base = (fotaDir != null ? fotaDir : new File("")).getCanonicalFile();
		File target = file.getCanonicalFile();
		if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
			throw new IOException("Update file name resolves outside of FOTA directory: " + fotaFileName);
		}
		return file;
	}

	/**
	 * Downloads into a ".part" file beside the target and gives it the target's name only once the
	 * copy has completed, so a download that breaks off never stands under the target's name.
	 */
	private static void downloadFotaFile(URL url, File file) throws IOException {
		File partFile = new File(file.getPath() + ".part");
		// copyURLToFile overwrites a .part file left by an earlier broken download. moveFile
		// throws an IOException if the target already exists.
		FileUtils.copyURLToFile(url, partFile);
		FileUtils.moveFile(partFile, file);
	}

	@Override
	public void onDataCollectorCustomCommandRequest(String correlationId,
			String actorId, String payloadType, String payload) {
		// The command is passed through unchanged, with the correlation ID so the platform can
		// answer itself; nothing is sent from here.
		platform.handleCustomCommand(correlationId, actorId, payloadType, payload);
	}
}
