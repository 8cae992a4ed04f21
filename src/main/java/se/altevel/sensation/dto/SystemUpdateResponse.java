/*
 * Single Status int written by Gson; it is 0 until setStatus runs.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

public class SystemUpdateResponse {
    @SerializedName("Status")
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
