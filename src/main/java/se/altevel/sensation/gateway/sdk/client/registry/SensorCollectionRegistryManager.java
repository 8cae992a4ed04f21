/*
 * Connects incoming registration requests, the in-memory SensorCollectionRegistry, its stored copy
 * in the home directory and the platform callbacks. init must run first: it stores the platform
 * and home directory that the request handlers and saveRegistrations use, and loads the registry,
 * which getRegistry replaces with an empty one if absent. Changes made by the handlers are written
 * back through saveRegistrations before the platform is told of them, and the platform's response
 * code becomes the handler's result.
 */
package se.altevel.sensation.gateway.sdk.client.registry;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.altevel.sensation.dto.SensorCollectionRegistrationRequest;
import se.altevel.sensation.dto.SensorRegistrationRequest;
import se.altevel.sensation.gateway.sdk.client.HomeDirectory;
import se.altevel.sensation.gateway.sdk.client.Platform;
import se.altevel.sensation.gateway.sdk.client.SensationClientException;
import se.altevel.sensation.gateway.sdk.client.data.SensorCollectionRegistrationResponseCode;

public class SensorCollectionRegistryManager 
{
	// to get logger with correct class name
	private final Logger logger 			= Logger.getLogger(getClass().getName());

	/**
	 * Request types are compared ignoring case, so "NEW" and "new" select the same branch.
	 */
	private static final String REGISTRATION_TYPE_DELETE  	= "delete";
	private static final String REGISTRATION_TYPE_UPDATE   	= "update";
	private static final String REGISTRATION_TYPE_NEW  		= "new";
	private static final String REGISTRATION_TYPE_REPLACE  	= "replace";	
	
	private SensorCollectionRegistry 	registry 			= null;		
	private Platform					platform			;
	private HomeDirectory   			sensationHome		;
	

	public void init(Platform platform, HomeDirectory sensationHome) throws SensationClientException
	{
		// save internal references to the data collector platform and the home directory:
		this.platform 		= platform;
		this.sensationHome 	= sensationHome; 

		// load the current device registry from the home directory:
		registry = sensationHome.getSensorCollectionRegistry();
		
	}
	
	
	// lazy instantiation of the registry model object
	private SensorCollectionRegistry getRegistry() 
	{
		// Null here means init was not called or the home directory gave no registry; the empty
		// one created is not saved until a later change.
		if (registry == null)
		{
			// no list of registered devices exists - create empty list

			registry = new SensorCollectionRegistry();
		}
		
		return registry;

	}

	public boolean isRegistered(String serialNumber)
	{
		return getRegistry().isRegistered(serialNumber);
	}

	public SensorCollectionRegistration getRegistrationById(String sensorCollectionId) 
	{
		return getRegistry().getRegistrationById(sensorCollectionId);
	}

	public List<SensorCollectionRegistration> getRegisteredSensorCollections() 
	{
		return getRegistry().getRegisteredSensorCollections();
	}

	public SensorCollectionRegistration getRegistrationBySerialNumber(String serialNumber) 
	{
		return getRegistry().getRegistrationBySerialNumber(serialNumber);		
	}
	
	/**
	 * Two lookups, serial number to collection and then hardware type to sensor; null if either
	 * step finds nothing.
	 */
	public String getSensorId(String serialNumber, int sensorHardwareTypeId) 
	{
		String  result 				= null;
		
		SensorCollectionRegistration registration = getRegistry().getRegistrationBySerialNumber(serialNumber);
		
		if (registration != null) 
		{
			SensorRegistration sensorRegistration = registration.getSensorRegistrationBySensorHardwareTypeId(sensorHardwareTypeId) ; 
			
			if (sensorRegistration != null) 
			{
				result = sensorRegistration.getSensorId() ; 
			}
		}

		return result;
	}	


	public SensorCollectionRegistrationResponseCode handleSensorCollectionRegistrationRequest(SensorCollectionRegistrationRequest request) 
	{
		// ADD_OK comes back unchanged when the type matches none of the four constants, or when a
		// delete finds no registration, because the platform is then never called.
		SensorCollectionRegistrationResponseCode result = SensorCollectionRegistrationResponseCode.ADD_OK;
		
		if (request.registrationType.equalsIgnoreCase(REGISTRATION_TYPE_NEW))
		{
			// add a new registration
	
			SensorCollectionRegistration registration = this.addOrUpdateRegistration(request);
	
			// addOrUpdateRegistration always returns a registration, so every new or update
			// request that does not throw reaches the platform.
			if (registration != null)
			{
				result = platform.sensorCollectionRegistrationCreated(registration);
			}

		}
		else 
			if (request.registrationType.equalsIgnoreCase(REGISTRATION_TYPE_UPDATE))
		{
			// update a existing registration:
			SensorCollectionRegistration registration = this.addOrUpdateRegistration(request);

			if (registration != null)
			{
				result = platform.sensorCollectionRegistrationUpdated(registration);
			}
			
			
		}
			else
				if (request.registrationType.equalsIgnoreCase(REGISTRATION_TYPE_DELETE))
		{
			// delete an existing registration:
			SensorCollectionRegistration registration = this.deleteRegistration(request);

			if (registration != null)
			{
				result = platform.sensorCollectionRegistrationDeleted(registration);
			}
	
			
		} 
				else
					if (request.registrationType.equalsIgnoreCase(REGISTRATION_TYPE_REPLACE))
			{
		
				// remove any existing registration:
				SensorCollectionRegistration registration = this.deleteRegistration(request);
				
				// Replace deletes by id first, so the add below builds a fresh registration and
				// drops sensors absent from the request, unlike update, which keeps them.
				if (registration != null)
				{
					result = platform.sensorCollectionRegistrationDeleted(registration);
				}
		
				
				// then add the registration:
				registration = this.addOrUpdateRegistration(request);
	
				if (registration != null)
				{
					// The created result overwrites the deleted result, so a replace reports the
					// outcome of the add.
					result = platform.sensorCollectionRegistrationCreated(registration);
				}
			}
		



		return result;
	}


	/**
	 * Reads the registry field directly instead of through getRegistry, so it depends on init
	 * having loaded a registry. Whatever the type, even an unrecognised one, the registry is saved
	 * and the platform gets an updated notification.
	 */
	public SensorCollectionRegistrationResponseCode handleSensorRegistrationRequest(SensorRegistrationRequest request)
	{
		// first, get the registration corresponding to the sensor:
		SensorCollectionRegistration registration =  registry.getRegistrationById(request.sensorCollectionId);

		// then, get the sensor registration to be updated:
		SensorRegistration sensorRegistration = registration.getSensorRegistrationBySensorHardwareTypeId(request.hardwareTypeId);

		if (request.registrationType.equalsIgnoreCase(REGISTRATION_TYPE_NEW))
		{
			// add a new registration

			// this sensor is new, so it should be created
	
			sensorRegistration=  new SensorRegistration();
	
			sensorRegistration.setHardwareTypeId( request.getHardwareTypeId() );	
			sensorRegistration.setSensorId(request.getId());	
			sensorRegistration.setSerialNumber(registration.getSerialNumber());
			sensorRegistration.setSettings( request.getSettings() );			
		
			registration.addSensorRegistration(sensorRegistration);
		}
		else 
			if (request.registrationType.equalsIgnoreCase(REGISTRATION_TYPE_UPDATE))
		{
		    // Update replaces only the settings; the id and hardware type stay as registered.
		    sensorRegistration.setSettings( request.getSettings() );			
		}
			else
				if (request.registrationType.equalsIgnoreCase(REGISTRATION_TYPE_DELETE))
		{
			registration.removeSensorRegistration(sensorRegistration);
		    
		} 

		saveRegistrations();

		// notify the platform of the updated registration:
		return platform.sensorCollectionRegistrationUpdated(registration);		
	}
	
	/**
	 * A failed save is logged and swallowed, so callers get no signal and keep the in-memory
	 * change.
	 */
	public void saveRegistrations()
	{
		try 
		{
			sensationHome.saveSensorCollectionRegistry(getRegistry());
		} 
		catch (SensationClientException e) 
		{
			logger.log(Level.SEVERE, "Failed to save device registry.", e);
		}
	}

	private SensorCollectionRegistration deleteRegistration(SensorCollectionRegistrationRequest request) 
	{
		String id = request.getId();
				
		SensorCollectionRegistration registration = getRegistry().getRegistrationById(id);
		
		if (registration != null)
		{
			getRegistry().removeRegistrationById(id);
		}

		// Saves even when no registration matched the id; callers tell the two cases apart by the
		// null return.
		saveRegistrations();
		
		return registration;
	}

	public void clearDeviceRegistrations() 
	{
		getRegistry().clearRegistry();
		saveRegistrations();
	}	
		
	public SensorCollectionRegistration addOrUpdateRegistration(SensorCollectionRegistrationRequest request) 
	{
		String id = request.getId();
				
		SensorCollectionRegistration registration = getRegistry().getRegistrationById(id);
		// The request's MAC address serves as the serial number for the collection and for each of
		// its sensors.
		String serialNumber = request.getMacAddress();
		
		// Existing registrations are matched by id, ignoring case; only a miss creates one and
		// stores it under the serial number.
		if (registration == null)
		{
			// add a new registration

			// this sensor collection is new, so it should be created
	
			registration =  new SensorCollectionRegistration();
			
			
			registration.setSensorCollectionId(request.getId() );
			registration.setSerialNumber(serialNumber);
				
			getRegistry().addRegistration(registration);
		}

		
		// For an existing registration this overwrites the serial number, but the registry table
		// keeps the entry under the key it was added with.
		registration.setSerialNumber(serialNumber);
		// A non-numeric hardware type id throws NumberFormatException here, after a new
		// registration is already in the in-memory registry but before anything is saved.
		registration.setHardwareTypeId(Integer.parseInt( request.getHardwareTypeId() ));
								
		registration.setSettings(request.getSettings());			
		registration.setSettings(request.getSettings());			

		// Sensors are matched by hardware type id: matches are updated, unknown types are added,
		// and stored sensors missing from the request are kept. Example: stored types 3 and 7 with
		// request types 3 and 5 leaves 3 updated, 5 added and 7 untouched.
		for( SensorRegistrationRequest sensor :  request.getSensors()  )
		{			
			String 	sensorId 			= sensor.getId();
			int 	hardwareTypeId		= sensor.getHardwareTypeId();
			
			SensorRegistration sensorRegistration = registration.getSensorRegistrationBySensorHardwareTypeId(hardwareTypeId);

			if (sensorRegistration == null)
			{
				// this sensor is new, so it should be created
	
				sensorRegistration=  new SensorRegistration();

				registration.addSensorRegistration(sensorRegistration);
			}

			sensorRegistration.setSerialNumber(serialNumber);
			sensorRegistration.setSensorId(sensorId);	
			sensorRegistration.setHardwareTypeId( hardwareTypeId );	
			sensorRegistration.setSettings( sensor.getSettings() );			
		}
		
		saveRegistrations();
		
		return registration;
	}



}
