/*
 * Checked exception declared by every IOutbox send method; each constructor hands its arguments
 * straight to Exception.
 */
package se.altevel.sensation.gateway.sdk.communication;

public class OutboxException extends Exception
{
	private static final long serialVersionUID = 4511847597582203692L;

	public OutboxException()
	{
		super();
	}

	public OutboxException(String detailMessage)
	{
		super(detailMessage);
	}

	public OutboxException(Throwable throwable)
	{
		super(throwable);
	}

	public OutboxException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	/**
	 * The two flags set whether suppressed exceptions are recorded and whether a stack trace is
	 * filled in.
	 */
	public OutboxException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writeableStackTrace)
	{
		super(detailMessage, throwable, enableSuppression, writeableStackTrace);
	}

}
