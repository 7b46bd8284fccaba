/*
 * Carries a script evaluation error with its source position and severity, and builds the message
 * text as soon as it is constructed. Each constructor that takes a line stores its fields and then
 * calls formatErrorMessage, which passes the finished text to the superclass through
 * SetErrorMessage. The no-argument and Throwable constructors skip that step.
 */
package oz.script.ops;

import collections.DocumentException;

public class EvalException extends DocumentException {
  
  /**
   * Operators in this package pass 2. The default 0, and the -1 line and column, remain only when
   * a constructor does not set them.
   */
  public int severity = 0;
  
  public int line = -1;
  public int column = -1;
  
  private String description = "Unknown error";
  private Object operand1;
  private Object operand2;
  private Object operand3;

  public EvalException(){ }
  public EvalException(Throwable th){ super(th); }

  public EvalException( int line ) {
    this.line = line;
    formatErrorMessage( description, null, null, null );
  }

  public EvalException( 
    int line,
    int column,
    int severity,
    String description ) 
  {
    super();
    this.line = line;
    this.column = column;
    this.severity = severity;
    this.description = description;
    // The operand fields are still null at this point, so only the position and the description go
    // into the message.
    formatErrorMessage( description, this.operand1, this.operand2, this.operand3 );
  }

  public EvalException( 
    int line,
    int column,
    int severity,
    String description, 
    Object operand1, 
    Object operand2,
    Object operand3 ) 
  {
    super();
    this.line = line;
    this.column = column;
    this.severity = severity;
    this.description = description;
    this.operand1 = operand1;
    this.operand2 = operand2;
    this.operand3 = operand3;
    formatErrorMessage( description, operand1, operand2, operand3 );
  }

  @Override
  public String getMessage()
  {
    return super.getMessage();
  }


  public void formatErrorMessage(
    String description, 
    Object operand1, 
    Object operand2,
    Object operand3 ) 
  {
    String errorMessage = "" +
      "Error[" + "L" + line + "," + "C" + column + "]: " + description + "[";
    
    if ( operand1 instanceof String ) errorMessage += "\""+operand1+"\" ";      
    else if ( operand1 != null ) errorMessage += operand1;

    if ( operand2 != null ) errorMessage += operand2;

    if ( operand3 instanceof String ) errorMessage += " \""+operand3+"\"'";
    else if ( operand3 != null ) errorMessage += operand3+"]";

    super.SetErrorMessage(errorMessage);
  }
}
