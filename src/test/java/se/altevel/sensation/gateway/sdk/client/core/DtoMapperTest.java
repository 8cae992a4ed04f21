/*
 * Checks how DtoMapper turns a DataCollectorStatus into the DataCollectorStatusResponse sent to
 * the service: the status code becomes a number, the hardware type id is kept, and each network
 * card is copied field by field. A null status still gives a response object rather than null.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import se.altevel.sensation.dto.DataCollectorStatusResponse;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatus;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatusCode;
import se.altevel.sensation.gateway.sdk.client.data.NetworkCard;

public class DtoMapperTest {

    @Test
    public void statusAndEachNetworkCardAreMapped() {
        NetworkCard card = new NetworkCard();
        card.setName("eth0");
        card.setiPv4Address("10.0.0.2");
        card.setDhcpEnabled(true);
        DataCollectorStatus status = new DataCollectorStatus();
        status.setStatus(DataCollectorStatusCode.FAILURE);
        status.setHardwareTypeId(12);
        status.setNetworkCards(Arrays.asList(card));

        DataCollectorStatusResponse response = DtoMapper.toDataCollectorStatusResponse(status);

        // FAILURE maps to 400; the client tests show OK mapping to 200.
        assertEquals(400, response.getStatus());
        assertEquals(12, response.getHardwareTypeId());
        assertEquals(1, response.getNetworkCards().size());
        assertEquals("eth0", response.getNetworkCards().get(0).getName());
        assertEquals("10.0.0.2", response.getNetworkCards().get(0).getiPv4Address());
        assertTrue(response.getNetworkCards().get(0).isDhcpEnabled());
    }

    @Test
    public void noStatusGivesAnEmptyResponse() {
        // A null status gives an empty response instead of an exception: status 0 and no
        // network-card list at all, not an empty one.
        DataCollectorStatusResponse response = DtoMapper.toDataCollectorStatusResponse(null);

        assertEquals(0, response.getStatus());
        assertNull(response.getNetworkCards());
    }
}
