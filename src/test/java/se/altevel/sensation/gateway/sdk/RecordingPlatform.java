/*
 * Records every Platform callback as a list holding the call name and then its arguments, and
 * hands back a fixed success answer so the client under test carries on. Test threads use await to
 * block until a named call shows up and take it, or use called to check for one without taking it.
 * All three work on the calls list under this object's monitor, and record wakes waiters after
 * each append. Calls of one name are matched oldest first, so repeated callbacks are taken in the
 * order they happened.
 */
package se.altevel.sensation.gateway.sdk;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import se.altevel.sensation.gateway.sdk.client.Platform;
import se.altevel.sensation.gateway.sdk.client.SensationClient;
import se.altevel.sensation.gateway.sdk.client.core.SensationClientProperties;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorDeleteResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatus;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatusCode;
import se.altevel.sensation.gateway.sdk.client.data.ISensorMeasurement;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSetting;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSettingResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.RebootResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.RestartApplicationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.SensorCollectionRegistrationResponseCode;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackage;
import se.altevel.sensation.gateway.sdk.client.data.UpdatePackageResponseCode;
import se.altevel.sensation.gateway.sdk.client.registry.SensorCollectionRegistration;

/** A caller's Platform that records each call (its name, then its arguments) and answers OK. */
public class RecordingPlatform implements Platform {

    /**
     * Each entry is [name, arg1, arg2, ...], in the order the client made the calls; only await
     * removes entries, and all access holds this object's monitor.
     */
    private final List<List<Object>> calls = new ArrayList<List<Object>>();

    /**
     * The generic answer parameter lets each callback record and return its response in one
     * expression, typed as the interface requires; synchronized keeps appends from client threads
     * apart from scans in await.
     */
    private synchronized <T> T record(T answer, String name, Object... arguments) {
        List<Object> call = new ArrayList<Object>();
        call.add(name);
        call.addAll(Arrays.asList(arguments));
        calls.add(call);
        // notifyAll rather than notify, because several awaits may be waiting for different names
        // and each must rescan; waking just one could wake the wrong waiter.
        notifyAll();
        return answer;
    }

    /** Waits for a call of that name, takes it from the record and returns its arguments. */
    public synchronized List<Object> await(String name) throws InterruptedException {
        // The deadline is fixed once, so wake-ups caused by unrelated calls do not extend the
        // five-second limit.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The iterator's own remove is used so that taking a call while scanning does not
            // throw ConcurrentModificationException.
            for (Iterator<List<Object>> it = calls.iterator(); it.hasNext();) {
                List<Object> call = it.next();
                if (call.get(0).equals(name)) {
                    it.remove();
                    // For example record(null, "init", client) stores ["init", client], and
                    // await("init") returns [client], so get(0) is the client; the view is over a
                    // list no longer in calls, so nothing else changes it.
                    return call.subList(1, call.size());
                }
            }
            long left = end - System.currentTimeMillis();
            // Failing once left is zero or less also keeps wait(0) from running, since wait(0)
            // would wait with no timeout at all.
            assertTrue("platform was not called: " + name, left > 0);
            // wait releases the monitor so record can append; the thread may wake for another name
            // or spuriously, so the loop rescans before checking the time again.
            wait(left);
        }
    }

    /** Whether a call of that name is recorded and not yet taken. */
    public synchronized boolean called(String name) {
        // Unlike await, this leaves the matching call in place, so a later await can still take
        // it.
        for (List<Object> call : calls) {
            if (call.get(0).equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void init(SensationClient client) {
        record(null, "init", client);
    }

    @Override
    public void acknowledgeMeasurementsSent(List<ISensorMeasurement> sensorMeasurements) {
        // The list is copied so the record keeps the measurements as they were at call time, even
        // if the caller's list changes afterwards.
        record(null, "acknowledgeMeasurementsSent", new ArrayList<ISensorMeasurement>(sensorMeasurements));
    }

    @Override
    public void reportDiscoveredSensorCollections(String correlationId) {
        record(null, "reportDiscoveredSensorCollections", correlationId);
    }

    @Override
    public SensorCollectionRegistrationResponseCode sensorCollectionRegistrationCreated(
            SensorCollectionRegistration registration) {
        return record(SensorCollectionRegistrationResponseCode.ADD_OK, "sensorCollectionRegistrationCreated", registration);
    }

    @Override
    public SensorCollectionRegistrationResponseCode sensorCollectionRegistrationUpdated(
            SensorCollectionRegistration registration) {
        return record(SensorCollectionRegistrationResponseCode.ADD_OK, "sensorCollectionRegistrationUpdated", registration);
    }

    @Override
    public SensorCollectionRegistrationResponseCode sensorCollectionRegistrationDeleted(
            SensorCollectionRegistration registration) {
        return record(SensorCollectionRegistrationResponseCode.DELETE_OK, "sensorCollectionRegistrationDeleted", registration);
    }

    /** Reports the collection as fine: status 200. */
    @Override
    public SensorCollectionRegistration updateSensorCollectionStatus(SensorCollectionRegistration registration) {
        // The status is set on the same object the client passed in, so both the recorded argument
        // and the returned registration carry 200.
        registration.setStatus(200);
        return record(registration, "updateSensorCollectionStatus", registration);
    }

    @Override
    public UpdatePackageResponseCode updateSystem(UpdatePackage updatePackage) {
        return record(UpdatePackageResponseCode.OK, "updateSystem", updatePackage);
    }

    @Override
    public UpdatePackageResponseCode updateApplication(UpdatePackage updatePackage) {
        return record(UpdatePackageResponseCode.OK, "updateApplication", updatePackage);
    }

    /** Flashes the collection: its firmware version becomes "fw-" and the package version. */
    @Override
    public UpdatePackageResponseCode updateSensorCollection(SensorCollectionRegistration registration,
            UpdatePackage updatePackage) {
        // With package version "2.0" the collection's firmware version becomes "fw-2.0", and the
        // response posted to the service shows it.
        registration.setFirmwareVersion("fw-" + updatePackage.getVersion());
        return record(UpdatePackageResponseCode.OK, "updateSensorCollection", registration, updatePackage);
    }

    @Override
    public DataCollectorStatus updateDataCollectorStatus() {
        // The client test expects this status to be posted with Status 200 and HardwareType
        // "test-gateway".
        DataCollectorStatus status = new DataCollectorStatus();
        status.setStatus(DataCollectorStatusCode.OK);
        status.setHardwareType("test-gateway");
        return record(status, "updateDataCollectorStatus");
    }

    @Override
    public void updateDataCollectorSettings(SensationClientProperties properties) {
        record(null, "updateDataCollectorSettings", properties);
    }

    @Override
    public DataCollectorDeleteResponseCode deleteDataCollector(boolean rebootWhenDone) {
        // The boolean is boxed into the argument list, so tests compare it with true or false as
        // an Object.
        return record(DataCollectorDeleteResponseCode.OK, "deleteDataCollector", rebootWhenDone);
    }

    @Override
    public RestartApplicationResponseCode restartApplication() {
        return record(RestartApplicationResponseCode.OK, "restartApplication");
    }

    @Override
    public RebootResponseCode reboot() {
        return record(RebootResponseCode.OK, "reboot");
    }

    @Override
    public NetworkSettingResponseCode addNetworkSetting(NetworkSetting networkSetting) {
        return record(NetworkSettingResponseCode.OK, "addNetworkSetting", networkSetting);
    }

    @Override
    public void handleCustomCommand(String correlationId, String actorId, String payloadType, String payload) {
        record(null, "handleCustomCommand", correlationId, actorId, payloadType, payload);
    }
}
