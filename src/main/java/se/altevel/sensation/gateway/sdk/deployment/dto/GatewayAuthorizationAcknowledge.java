/*
 * A single Status int for Gson; serialized as 0 when never set.
 */
package se.altevel.sensation.gateway.sdk.deployment.dto;

import com.google.gson.annotations.SerializedName;

public class GatewayAuthorizationAcknowledge {
    @SerializedName("Status")
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
