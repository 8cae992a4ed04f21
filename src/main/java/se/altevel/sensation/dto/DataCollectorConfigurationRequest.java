package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Hashtable;

/**
 * Client settings to store, keyed as in sensation-client.properties (log_level, queue_size, ...).
 */
public class DataCollectorConfigurationRequest {
    /**
     * Null when the JSON has no Settings key. Gson builds the Hashtable itself.
     */
    @SerializedName("Settings")
    public Hashtable<String, String> settings;
}
