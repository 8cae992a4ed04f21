package se.altevel.sensation.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The ticket a data collector registers with: its id and the access tickets of its inbox and
 * outbox. Stored by the home directory as one line of JSON.
 */
public class RegistrationTicket {
    /**
     * Gson sets these from the keys below. A ticket missing a key leaves that field null instead
     * of failing to parse.
     */
    @SerializedName("DataCollectorId")
    private String dataCollectorId;
    @SerializedName("InboxAccessTicket")
    private AccessTicket inboxAccessTicket;
    @SerializedName("OutboxAccessTicket")
    private AccessTicket outboxAccessTicket;

    public String getDataCollectorId() {
        return dataCollectorId;
    }

    public AccessTicket getInboxAccessTicket() {
        return inboxAccessTicket;
    }

    public AccessTicket getOutboxAccessTicket() {
        return outboxAccessTicket;
    }
}
