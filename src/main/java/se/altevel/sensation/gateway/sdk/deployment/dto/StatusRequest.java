/*
 * Carries the "SecurityToken" value that DeploymentApplicationManager compares with its own token
 * before answering a status request.
 */
package se.altevel.sensation.gateway.sdk.deployment.dto;

import com.google.gson.annotations.SerializedName;

public class StatusRequest {
    @SerializedName("SecurityToken")
    private String securityToken;

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
