/*
 * Checked exception a Platform throws from init(); SensationClient logs it and leaves itself
 * uninitialised, so a later start() runs init again.
 */
package se.altevel.sensation.gateway.sdk.client;

public class PlatformInitialisationException extends Exception {

    private static final long serialVersionUID = -3737442325989229163L;

    public PlatformInitialisationException() {
        super();
    }

    public PlatformInitialisationException(String message) {
        super(message);
    }

    public PlatformInitialisationException(Throwable cause) {
        super(cause);
    }

    public PlatformInitialisationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Passes the suppression and stack-trace flags straight through to Exception.
     */
    public PlatformInitialisationException(String message, Throwable cause,
            boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
