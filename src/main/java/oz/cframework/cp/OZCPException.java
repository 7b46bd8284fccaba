package oz.cframework.cp;

import collections.DocumentException;

/*
 *
 * OZCFrameWork Message 관련 Core 모듈
 *
 * OZCPException is purely for the use of communication protocol problems.
 */
public class OZCPException extends DocumentException
{
	private static final long serialVersionUID = 7336389434764453843L;
	/**
	 * <p>
	 * Construct a new exception with the specified parameter Throwable.
	 *
	 * @param e
	 */
	public OZCPException( Throwable e )
	{
		super( e );
	}

	public OZCPException( Throwable e, String msg )
	{
		super( e, msg );
	}

	/**
	 * Exceptions made from a Throwable keep code 0, the same as the message-only constructor.
	 */
	private int	code	= 0;

	/**
	 * <p>
	 * Construct a new exception with the specified parameter message.
	 *
	 * @param message
	 *            The error message describing the exception.
	 */
	public OZCPException( String message )
	{
		// Code 0 means no specific error code was given.
		this( 0, message );
	}

	/**
	 * <p>
	 * Constructs a new exception with the specified parameter message and the
	 * code.
	 *
	 * @param code
	 *            the error code.
	 * @param message
	 *            the error message describing the exception
	 */
	public OZCPException( int code, String message )
	{
		// A null message is replaced by "<<no message>>", so getMessage never returns null for
		// exceptions built this way.
		super( message == null ? "<<no message>>" : message );
		this.code = code;
	}

	/**
	 * <p>
	 * Return a short description of this exception.
	 *
	 * @return a short description of this exception.
	 */
	@Override
	public String toString()
	{
		return super.toString();
	}

	/**
	 * <p>
	 * Returns the detail message string.
	 *
	 * @return The detail message
	 */
	@Override
	public String getMessage()
	{
		return super.getMessage();
	}

	/**
	 * <p>
	 * Return the error code in the exception.
	 *
	 * @return the error code
	 */
	public int getErrorCode()
	{
		return code;
	}
}
