/*
 * Exercises SensorCollectionRegistryManager against the shared test platform: each test feeds it
 * registration requests built from JSON, then checks the response codes, the platform callbacks
 * they trigger and what the manager reports as registered. Registration type words match whatever
 * their case, as the mix of NEW, new and Replace shows. A second manager started on a fresh home
 * directory has to read back what the first one stored.
 */
package se.altevel.sensation.gateway.sdk.client.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import se.altevel.sensation.dto.SensorCollectionRegistrationRequest;
import se.altevel.sensation.gateway.sdk.GatewayTestBase;
import se.altevel.sensation.gateway.sdk.client.core.DefaultHomeDirectory;
import se.altevel.sensation.gateway.sdk.client.data.SensorCollectionRegistrationResponseCode;

public class SensorCollectionRegistryManagerTest extends GatewayTestBase {

    private final SensorCollectionRegistryManager manager = new SensorCollectionRegistryManager();

    /**
     * Runs before each test; home.init() has to come before manager.init so the manager receives a
     * prepared home directory.
     */
    @Before
    public void initManager() throws Exception {
        DefaultHomeDirectory home = new DefaultHomeDirectory();
        home.init();
        manager.init(platform, home);
    }

    /**
     * Builds the request through Gson so the keys follow the DTO's JSON form; the MAC address,
     * which isRegistered and getSensorId look up by, is SN- plus the id. For example
     * request("new", "a", 3) gives id a, MAC SN-a, hardware type "7", settings mode new and one
     * sensor s-3 of hardware type 3.
     */
    private static SensorCollectionRegistrationRequest request(String type, String id, int sensorType) {
        return new Gson().fromJson("{\"RegistrationType\":\"" + type + "\",\"Id\":\"" + id + "\",\"MacAddress\":\"SN-"
                + id + "\",\"HardwareTypeId\":\"7\",\"Settings\":{\"mode\":\"" + type + "\"},"
                + "\"Sensors\":[{\"Id\":\"s-" + sensorType + "\",\"HardwareTypeId\":" + sensorType + "}]}",
                SensorCollectionRegistrationRequest.class);
    }

    @Test
    public void unknownIdsAndTypesChangeNothingAndTypesMatchInAnyCase() throws Exception {
        manager.handleSensorCollectionRegistrationRequest(request("NEW", "a", 3));
        // Waits for the creation callback so the later asserts see collection a registered.
        platform.await("sensorCollectionRegistrationCreated");

        // A delete of an unknown id and an unrecognised type both still answer ADD_OK, and the
        // asserts below show that neither of them deleted or registered anything.
        assertEquals(SensorCollectionRegistrationResponseCode.ADD_OK,
                manager.handleSensorCollectionRegistrationRequest(request("delete", "unknown", 3)));
        assertEquals(SensorCollectionRegistrationResponseCode.ADD_OK,
                manager.handleSensorCollectionRegistrationRequest(request("rename", "b", 3)));
        assertFalse(platform.called("sensorCollectionRegistrationDeleted"));
        assertFalse(manager.isRegistered("SN-b"));

        assertEquals(SensorCollectionRegistrationResponseCode.ADD_OK,
                manager.handleSensorCollectionRegistrationRequest(request("Replace", "a", 4)));
        // Replacing a deletes the old registration and leaves one entry whose only sensor is s-4,
        // so hardware type 3 no longer resolves.
        platform.await("sensorCollectionRegistrationDeleted");
        assertEquals(1, manager.getRegisteredSensorCollections().size());
        assertEquals(null, manager.getSensorId("SN-a", 3));
        assertEquals("s-4", manager.getSensorId("SN-a", 4));
    }

    @Test
    public void registrationsAreSavedAndLoadBackIntoANewManager() throws Exception {
        manager.handleSensorCollectionRegistrationRequest(request("new", "a", 3));

        // The new manager gets no requests of its own, so anything it reports as registered must
        // come from what the first manager saved.
        SensorCollectionRegistryManager loaded = new SensorCollectionRegistryManager();
        DefaultHomeDirectory home = new DefaultHomeDirectory();
        home.init();
        loaded.init(platform, home);

        assertTrue(loaded.isRegistered("SN-a"));
        assertEquals("s-3", loaded.getSensorId("SN-a", 3));
        SensorCollectionRegistration registration = loaded.getRegistrationById("a");
        assertEquals(7, registration.getHardwareTypeId());
        assertEquals("new", registration.getSettings().get("mode"));
    }
}
