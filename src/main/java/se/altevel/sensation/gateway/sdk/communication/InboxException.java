/*
 * Checked exception for inbox failures, which InboxListener's documentation links to; each
 * constructor hands its arguments straight to Exception.
 */
package se.altevel.sensation.gateway.sdk.communication;

public class InboxException extends Exception
{
	private static final long serialVersionUID = -2164699149158242921L;

	public InboxException()
	{
		super();
	}

	public InboxException(String detailMessage)
	{
		super(detailMessage);
	}

	public InboxException(Throwable throwable)
	{
		super(throwable);
	}

	public InboxException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	/**
	 * The two flags set whether suppressed exceptions are recorded and whether a stack trace is
	 * filled in.
	 */
	public InboxException(String detailMessage, Throwable throwable, boolean enableSuppression, boolean writeableStackTrace)
	{
		super(detailMessage, throwable, enableSuppression, writeableStackTrace);
	}

}
