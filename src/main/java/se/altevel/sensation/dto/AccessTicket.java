package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Where one message queue is reached: the service URI, the queue path under it and the shared
 * access signature sent as the Authorization header.
 */
public class AccessTicket {
    /**
     * Keys match by exact case. A key spelled differently in the JSON leaves its field null.
     */
    @SerializedName("HttpServiceUri")
    private String httpServiceUri;
    @SerializedName("HttpServicePath")
    private String httpServicePath;
    @SerializedName("HttpSas")
    private String httpSas;

    public String getHttpServiceUri() {
        return httpServiceUri;
    }

    public String getHttpServicePath() {
        return httpServicePath;
    }

    public String getHttpSas() {
        return httpSas;
    }
}
