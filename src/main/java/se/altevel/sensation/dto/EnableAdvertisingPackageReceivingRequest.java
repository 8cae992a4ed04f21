package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Carries only a long; a missing key deserializes to 0.
 */
public class EnableAdvertisingPackageReceivingRequest {
    @SerializedName("EnabledUntil")
    public long enabledUntil;
}
