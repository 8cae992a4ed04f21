/*
 * Checked exception for home directory failures; SensationClient catches and logs it, returning
 * false from isRegistered or FAILED_TO_REGISTER from register rather than propagating it.
 */
package se.altevel.sensation.gateway.sdk.client;

public class SensationClientException extends Exception {

    private static final long serialVersionUID = 1980774052114416281L;

    public SensationClientException() {
        super();
    }

    public SensationClientException(String message) {
        super(message);
    }

    public SensationClientException(Throwable cause) {
        super(cause);
    }

    public SensationClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public SensationClientException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
