/*
 * Keeps an in-memory table of sensor collection registrations keyed by serial number, next to a
 * list of the same serial numbers. Every add, remove and clear updates both, so the list mirrors
 * the table's keys. Lookups by serial number go through the table, isRegistered scans the list,
 * and lookups by collection id scan the table's values.
 */
package se.altevel.sensation.gateway.sdk.client.registry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SensorCollectionRegistry
{
	// The registry is a  table of SensorCollectionRegistrations, indexed by their serial number:
	private Hashtable<String, SensorCollectionRegistration 	> 	registry 				= new Hashtable<String, SensorCollectionRegistration>();

	// serial numbers of all registrations, kept in sync with the registry table
	private List 						<String					> 	registeredSerialNumbers = new Vector<String>();	
	
	public SensorCollectionRegistry ()
	{
		// empty registry;
	}

	/**
	 * Linear scan of the serial-number list; a null argument returns false because equals(null)
	 * never matches.
	 */
	public boolean isRegistered(String serialNumber)
	{
		boolean result = false;

		for (String sn : registeredSerialNumbers)
		{
		
			if (sn.equals(serialNumber))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Returns a fresh Vector copy in the Hashtable's unspecified order, so adding to or removing
	 * from it leaves the registry unchanged.
	 */
	public List<SensorCollectionRegistration> getRegisteredSensorCollections() 
	{
		List<SensorCollectionRegistration> result = new Vector<SensorCollectionRegistration>();
		
		Enumeration<SensorCollectionRegistration> registations = registry.elements();
		
		while (registations.hasMoreElements())
		{
			result.add(registations.nextElement());
		}
				
		return result;
	}

	public SensorCollectionRegistration getRegistrationBySerialNumber(String serialNumber) 
	{
		SensorCollectionRegistration result = null;
		
		if (registry.containsKey( serialNumber ))
		{
			result = registry.get(serialNumber);
		}
		
		return result;
	}

	public void addRegistration(SensorCollectionRegistration registration) 
	{
		// put replaces any registration already stored under the same serial number, and the
		// contains check keeps the list free of duplicates.
		registry.put(registration.getSerialNumber(), registration);

		if (!registeredSerialNumbers.contains(registration.getSerialNumber())){
			registeredSerialNumbers.add(registration.getSerialNumber());
		}
	}

	public void removeRegistration(SensorCollectionRegistration registration) 
	{
		if (registry.containsKey( registration.getSerialNumber() ))
		{
			registry.remove(registration.getSerialNumber());			
			
			registeredSerialNumbers.remove(registration.getSerialNumber());
		}
	}

	public void removeRegistration(String serialNumber) 
	{
		if (registry.containsKey( serialNumber ))
		{
			registry.remove(serialNumber);			
			registeredSerialNumbers.remove(serialNumber);
		}		
	}

    /**
     * Resolves the id to a registration first, then removes it by that registration's serial
     * number.
     */
    public void removeRegistrationById(String id) 
	{
		SensorCollectionRegistration registration = getRegistrationById(id);
		removeRegistration(registration);
	}
	
	/**
	 * Matches ids ignoring case and returns the first hit in table iteration order, or null when
	 * none matches.
	 */
	public SensorCollectionRegistration getRegistrationById(String id) 
	{
		SensorCollectionRegistration result = null;
		
		for (SensorCollectionRegistration registration : registry.values())
		{
			String registrationId = registration.getSensorCollectionId();
			
			if (registrationId.equalsIgnoreCase(id))
			{
				result = registration;
				break;
			}
		}
		
		return result;
	}

	public void clearRegistry() 
	{
		registry.clear();
		registeredSerialNumbers.clear();
	}
	
}
