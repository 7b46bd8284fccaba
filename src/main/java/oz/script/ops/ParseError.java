package oz.script.ops;

import collections.DocumentException;

/**
 * This exception is thrown when parse errors are encountered.
 */
public class ParseError extends DocumentException {

  public ParseError(String message) {
  	super(message);
    hasExpected = false;
  }
  
  	
  	private boolean hasCustomMessage = false;
  	private String customMessage;
  	/**
  	 * A token-based error with a custom message reports that message as is from getMessage.
  	 */
  	public ParseError(String message, Token tok) { 
  		super(message);
  		
  		hasExpected = false;
  		hasCustomMessage = true;
  		this.token = tok; 
  		customMessage = message;
  	}
  	

  /**
   * This variable determines which constructor was used to create
   * this object and thereby affects the semantics of the
   * "getMessage" method (see below).
   */
  protected boolean hasExpected;

  public ParseError() {
    super();
    hasExpected = false;
  }

  /**
   * Creates the exception from the current token, the expected
   * token sequences and the token images.
   */
  public ParseError(Token currentTokenVal, 
		                    int[][] expectedTokenSequencesVal, 
		                    String[] tokenImageVal
		                   ) 
  {
    super("");
    hasExpected = true;
    token = currentTokenVal;
    expectedSequences = expectedTokenSequencesVal;
    tokenImages = tokenImageVal;
  }

  /**
   * This is the last token that has been consumed successfully.  If
   * this object has been created due to a parse error, the token
   * followng this token will (therefore) be the first error token.
   */
  public Token token;

  /**
   * Each entry in this array is an array of integers.  Each array
   * of integers represents a sequence of tokens (by their ordinal
   * values) that is expected at this point of the parse.
   */
  public int[][] expectedSequences;

  /**
   * The token images used to print the expected tokens.
   */
  public String[] tokenImages;

  /**
   * Returns the custom message if one was given, the standard message
   * if the exception was not created from a token.  Otherwise it uses
   * "token" and "expectedSequences" to generate a parse error message.
   */
  public String getMessage() {
  	
	if (hasCustomMessage) 
		return customMessage;
		
    if (!hasExpected) {
      return super.getMessage();
    } else {
      String expected = "";
      int maxSize = 0;
      // Each expected sequence is listed on its own line. A sequence that does not end in token
      // kind 0 gets "..." appended to show it continues.
      for (int i = 0; i < expectedSequences.length; i++) {
        if (maxSize < expectedSequences[i].length) {
          maxSize = expectedSequences[i].length;
        }
        for (int j = 0; j < expectedSequences[i].length; j++) {
          expected += tokenImages[expectedSequences[i][j]] + " ";
        }
        if (expectedSequences[i][expectedSequences[i].length - 1] != 0) {
          expected += "...";
        }
        expected += newline + "    ";
      }
      String retval = "Encountered \"";
      // The tokens shown start after the last consumed token, up to the longest expected sequence,
      // and stop at kind 0, which is printed as tokenImages[0].
      Token tok = token.next;
      for (int i = 0; i < maxSize; i++) {
        if (i != 0) retval += " ";
        if (tok.kind == 0) {
          retval += tokenImages[0];
          break;
        }
        retval += escape(tok.image);
        tok = tok.next; 
      }
      // The position reported is that of the first unconsumed token.
      retval += "\"" + " at line " + token.next.line + ", column " + token.next.column;
      retval += "." + newline;
      if (expectedSequences.length == 1) {
        retval += "Was expecting:" + newline + "    ";
      } else {
        retval += "Was expecting one of:" + newline + "    ";
      }
      retval += expected;
      return retval;
    }
  }

  /**
   * The end of line string for this machine.
   */
  protected String newline = System.getProperty("line.separator", "\n");
 
  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  protected String escape(String str) {
  	
    StringBuffer retval = new StringBuffer();
    
	for (int i = 0; i < str.length(); i++) {
	  char ch;
	  switch (str.charAt(i)) {
	
	  // NUL characters are dropped from the output.
	  case 0 :
		continue;
	
	  case '\b':
		retval.append("\\b");
		continue;
	
	  case '\t':
		retval.append("\\t");
		continue;

	  case '\n':
		retval.append("\\n");
		continue;

	  case '\f':
		retval.append("\\f");
		continue;

	  case '\r':
		retval.append("\\r");
		continue;

	  case '\"':
		retval.append("\\\"");
		continue;

	  case '\'':
		retval.append("\\\'");
		continue;

	  case '\\':
		retval.append("\\\\");
		continue;

	  default:
		if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
		  String s = "0000" + Integer.toString(ch, 16);
		  retval.append("\\u" + s.substring(s.length() - 4, s.length()));
		} else {
		  retval.append(ch);
		}
	  	continue;
	  }
	}
    return retval.toString();
  }

}
