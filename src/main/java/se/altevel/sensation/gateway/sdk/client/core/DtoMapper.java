/*
 * Copies data field by field between the client's domain types and the DTO types. A data-collector
 * status, including its list of network cards, becomes a response DTO, and network-setting DTOs
 * become domain NetworkSetting objects. All methods are static and build new objects on each call,
 * so nothing is shared between calls.
 */
package se.altevel.sensation.gateway.sdk.client.core;

import java.util.List;
import java.util.Vector;

import se.altevel.sensation.dto.DataCollectorStatusResponse;
import se.altevel.sensation.dto.NetworkCard;
import se.altevel.sensation.dto.NetworkSettingsRequest;
import se.altevel.sensation.gateway.sdk.client.data.DataCollectorStatus;
import se.altevel.sensation.gateway.sdk.client.data.NetworkSetting;

/**
 * This class converts domain objects of the client to the common objects in the
 * DTO package.
 */
public class DtoMapper {

    /**
     * Converts Domain object data collector to the DTO object.
     * 
     * @param status the domain object.
     * @return the DTO.
     */
    public static DataCollectorStatusResponse toDataCollectorStatusResponse(
            DataCollectorStatus status) {
        // A null status yields an empty response rather than null, so callers always get an object
        // back.
        DataCollectorStatusResponse response = new DataCollectorStatusResponse();

        if (status != null) {
            response.setBluetoothPincode(status.getBluetoothPincode());
            response.setDataCollectorId(status.getDataCollectorId());
            response.setFirmwareVersion(status.getFirmwareVersion());
            response.setHardwareId(status.getHardwareId());
            response.setHardwareType(status.getHardwareType());
            response.setHardwareTypeId(status.getHardwareTypeId());
            response.setHardwareVersion(status.getHardwareVersion());
            response.setSoftwareVersion(status.getSoftwareVersion());
            // The status enum is flattened to its getValue() form. Unlike the other getters this
            // result is dereferenced, so a non-null status requires getStatus() to be non-null as
            // well.
            response.setStatus(status.getStatus().getValue());

            List<NetworkCard> listOfNetworkCards = new Vector<NetworkCard>();

            // When the domain status has no card list, setNetworkCards is never called and the
            // response keeps its own default. An empty domain list gives an empty list.
            if (status.getNetworkCards() != null) {
                // The domain NetworkCard is written with its full name because the DTO type with
                // the same simple name is imported.
                for (se.altevel.sensation.gateway.sdk.client.data.NetworkCard networkCard : status
                        .getNetworkCards()) {
                    NetworkCard result = new NetworkCard();

                    result.setDhcpEnabled(networkCard.isDhcpEnabled());
                    result.setiPv4Address(networkCard.getiPv4Address());
                    result.setiPv4Dns(networkCard.getiPv4Dns());
                    result.setiPv4Gateway(networkCard.getiPv4Gateway());
                    result.setiPv4Subnet(networkCard.getiPv4Subnet());
                    result.setiPv6Address(networkCard.getiPv6Address());
                    result.setiPv6Dns(networkCard.getiPv6Dns());
                    result.setiPv6Gateway(networkCard.getiPv6Gateway());
                    result.setiPv6Subnet(networkCard.getiPv6Subnet());
                    result.setMacAddress(networkCard.getMacAddress());
                    result.setName(networkCard.getName());
                    result.setNetworkType(networkCard.getNetworkType());
                    result.setStatus(networkCard.getStatus());
                    listOfNetworkCards.add(result);
                }

                response.setNetworkCards(listOfNetworkCards);
            }
        }
        return response;
    }

    /**
     * Converts DTO object networkSetting to the domain object.
     * @param networkSetting the DTO object
     * @return the domain object
     */
    public static NetworkSetting toNetworkSetting(
            se.altevel.sensation.dto.NetworkSetting networkSetting) {
        // A null DTO likewise gives a default-constructed NetworkSetting rather than null.
        NetworkSetting result = new NetworkSetting();

        if (networkSetting != null) {
            // Only these five fields are carried over to the domain object.
            result.setDhcpEnabled(networkSetting.isDhcpEnabled());
            result.setEncryptionKey(networkSetting.getEncryptionKey());
            result.setEncryptionMethod(networkSetting.getEncryptionMethod());
            result.setNetworkType(networkSetting.getNetworkType());
            result.setSsid(networkSetting.getSsid());
        }

        return result;
    }

    /**
     * Converts DTO object networkSettings to the domain object.
     * @param request the DTO object
     * @return the domain objects
     */
    public static List<NetworkSetting> toNetworkSettings(
            NetworkSettingsRequest request) {

        // The request's order is kept, with one domain object per DTO element; a null element
        // becomes a default NetworkSetting through toNetworkSetting. The request and its settings
        // list must both be non-null.
        List<NetworkSetting> resultList = new Vector<NetworkSetting>();

        for (se.altevel.sensation.dto.NetworkSetting networkSetting : request
                .getNetworkSettings()) {
            resultList.add(toNetworkSetting(networkSetting));
        }

        return resultList;
    }
}
