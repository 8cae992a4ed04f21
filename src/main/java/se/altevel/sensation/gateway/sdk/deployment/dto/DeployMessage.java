package se.altevel.sensation.gateway.sdk.deployment.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A deploy message that will be serialized into json and sent over the air.
 *
 *
 */
public class DeployMessage {

    /**
     * The wire keys are "MessageType" and "MessageObject". MessageObject carries the payload as
     * JSON text, so the payload is encoded twice.
     */
    @SerializedName("MessageType")
    public String messageType;

    @SerializedName("MessageObject")
    public String messageObject;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageObject() {
        return messageObject;
    }

    public void setMessageObject(String messageObject) {
        this.messageObject = messageObject;
    }
}
