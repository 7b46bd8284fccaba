package app.svg.parse;

import collections.ResultHolder;

/**
 * Character- and sub-string manipulation
 *
 */
public class TextScanner
  {

  /*-------------------------------------------------------------------------
   * PUBLIC
   *------------------------------------------------------------------------*/

  public                TextScanner()                                       {text="";position=0;}
  /**
   * Loading new text always rewinds to the start, so no position from earlier text carries over.
   */
  public        void    setText(String s)                                   {text=s;position=0;}
  public        int     getPosition()                                       {return position;}
  /**
   * No range check here; a position at or past the end of the text makes nextChar report end of
   * text.
   */
  public        void    setPosition(int pos)                                {position=pos;}


  /*-------------------------------------------------------------------------
   * PROTECTED (Character and string utilities)
   *------------------------------------------------------------------------*/

  // Determine whether specified character is a digit 0 to 9

  protected static boolean isDigit(char c)
    {
    return c>='0'&&c<='9';
    }


  // Determine whether specified character is a hex digit 0 to 9, A to F, or a to f

  protected static boolean isHexDigit(char c)
    {
    return isDigit(c)||(c>='A'&&c<='F')||(c>='a'&&c<='f');
    }


  // Determine whether specified character is an upper case letter

  protected static boolean isUpper(char c)
    {
    return c>='A'&&c<='Z';
    }


  // Determine whether specified character is a lower case letter

  protected static boolean isLower(char c)
    {
    return c>='a'&&c<='z';
    }


  // Return true if specified character is a numeric separator

  protected static boolean isSeparator(char c)
    {
    // Only these five characters separate values; other whitespace, such as a form feed, is read
    // as data.
    switch(c)
      {
      case ' ':
      case ',':
      case '\n':
      case '\r':
      case '\t':
        return true;
      }
    return false;
    }


  // Convert a hex digit as 0 to 15

  protected static int hexValue(char hex)
    {
    if (isDigit(hex))
        return hex-'0';

    // parseColor calls this only on characters accepted by isHexDigit, so only a to f reach here;
    // for example 'c' gives 12.
    if (isLower(hex))
        return hex-'a'+10;

    if (isUpper(hex))
        return hex-'A'+10;

    return -1;
    }


  // Locate next non-separator character in the text string, and return it
  // in the specified record. Updates the seek position. Returns true
  // if a non-separator character was found, false if end of text reached.

  protected boolean nextChar(ResultHolder record)
    {
    // Scan on a copy so that running off the end leaves the position where it was.
    int pos = position;

    while (pos<text.length())
      {
      char c = text.charAt(pos++); // Extract next char from text string
      if (!isSeparator(c)&&c!=',') // If it is not a separator
        {
        position = pos;            // Update primary position field
        record.value = c;          // Return character
        return true;               // in specified record
        }
      }

    return false;
    }


  /*-------------------------------------------------------------------------
   * PROTECTED (Fields)
   *------------------------------------------------------------------------*/

  protected String  text;     // Drawing text
  protected int     position; // Current position within text



  }



// The End //
