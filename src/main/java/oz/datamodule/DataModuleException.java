/*
 * Error type for the data-module code; its message, and any cause, go to AppError, and
 * GetErrorMessageSuper returns that message.
 */
package oz.datamodule;

import app.error.AppError;

public class DataModuleException extends AppError
{
	public DataModuleException(String msg)
	{
		this(msg, "", 0);
	}
	public DataModuleException(Throwable e, String msg)
	{
		super(e, msg);
	}

	/**
	 * Only msg reaches AppError; originatingClass and nErrorCode are not kept.
	 */
	public DataModuleException(String msg, String originatingClass, int nErrorCode)
	{
		super(msg);
	}

	@Override
	public String GetErrorMessageSuper()
	{
		return getMessage();
	}

}
