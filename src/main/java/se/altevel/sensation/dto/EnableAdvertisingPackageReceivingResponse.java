package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Same single field and key as the request, so one JSON body fits either type.
 */
public class EnableAdvertisingPackageReceivingResponse {
    @SerializedName("EnabledUntil")
    public long enabledUntil;
}
