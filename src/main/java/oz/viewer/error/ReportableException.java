/*
 * An AppError carrying a showDialog flag that tells handlers whether to display it. Constructors
 * take a cause, a message or both, and the flag defaults to true unless given.
 */
package oz.viewer.error;

import app.error.AppError;

public class ReportableException extends AppError
{

	public boolean showDialog;
	
	public ReportableException(Throwable inner)
	{
		super(inner);
		showDialog = true;
	}
	
	public ReportableException(String txt)
	{
		super();
		SetErrorMessage(txt);
		showDialog = true;
	}
  
	public ReportableException(Throwable inner, String txt)
	{
		super(inner);
    SetErrorMessage("\n" + txt);
		showDialog = true;	
    
	}
  
	public ReportableException(String txt, boolean showLine)
	{
		super();
		SetErrorMessage(txt);
		showDialog = showLine;
	}
  
	public ReportableException(Throwable inner, boolean showLine)
	{
		super(inner);
		showDialog = showLine;
    
	}
  
  public Throwable getInnerException()
  {
    return getCause();
  }
}
