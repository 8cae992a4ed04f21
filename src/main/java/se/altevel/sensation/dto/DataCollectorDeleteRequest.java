/*
 * Holds one flag under the JSON key ForceDelete; Gson reads and writes the public field directly,
 * and a body without that key leaves it false.
 */
package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

public class DataCollectorDeleteRequest {
    @SerializedName("ForceDelete")
    public boolean forceDelete;

    public boolean isForceDelete() {
        return forceDelete;
    }

    public void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }
}
