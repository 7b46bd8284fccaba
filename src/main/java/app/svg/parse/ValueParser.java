package app.svg.parse;

import app.error.AppError;
import collections.OZ;
import collections.ResultHolder;
import oz.util.HexBuilder;

/**
 * Used to extract data strings and values from the drawing text (see DrawingParser.java)
 *
 *
 */
public abstract class ValueParser extends TextScanner
  {

  /*-------------------------------------------------------------------------
   * PROTECTED (String manipulation)
   *------------------------------------------------------------------------*/

  // Handle the command character just read; return false if it is not a command

  protected abstract boolean isMatch(char current);


  // Extract string having specified index value from string table

  protected String parseString(int index) {return "";}


  // Parse an optionally signed floating-point value from the content text,
  // starting at the current position, and return the float value. The
  // seek position changes accordingly, or an exception is thrown.

  protected float parseFloat()
    {
    // Kept so every failure can rewind to where the call began, before any leading separators.
    int start = position; // get starting position
    int mode = 0, signBit = 0, point = 0, pos = 0;
    int vstart = position;

    // Our char record
    ResultHolder record = new ResultHolder(Character.valueOf('\0'));

    // Establish whether the first char is a digit, a sign, or invalid
    if (nextChar(record)) // Is a char available?
      {
      char digit = (char)record.value; // If so, check it

      // A number must start with a digit or a sign, so ".5" or "e3" is rejected here.
      if (isDigit(digit))      // If char is digit
        {
        // nextChar leaves the position just past the character it returned, hence the minus one.
        vstart = position-1;   // Change start to include char
        mode   = 2;            // Mode: integer
        }

      else if (digit=='-'||
               digit=='+')     // If char is sign
        {
        vstart   = position-1; // Change start to include char
        mode     = 1;          // Mode: sign seen
        signBit  = 1;          // Sign encountered
        }

      else                     // Otherwise char is (currently) invalid
        {
        position = start;      // Restore incoming position
        throw new AppError();  // Raise application exception
        }
      }

    // Determine mode according to the next non-space character
    char current;

    // Separators are not skipped inside the number, so one ends it. Example "-1.5,2": the sign
    // gives mode 1, "1" mode 2, "." mode 3, "5" mode 2, and the comma ends the scan. "-1.5" is
    // parsed and the position is left on the comma.
    for (pos=position; pos<text.length(); ++pos)
      {
      // Get char from content string
      current = text.charAt(pos);

      switch(mode)
        {
        case 1: // We've seen a sign but no digit yet
        case 3: // We've seen a point but no digit after it yet
          // A sign or a point must be followed by a digit, so "1.," or "-x" throws.
          if (isDigit(current))        // If we get a digit
            mode = 2;                  // Continue as Integer Part
          else                         // Otherwise we're in an invalid state here
            {
            position = start;
            throw new AppError();      // so throw an exception
            }
          break;                       // And back into the loop

        case 2: // We've seen some digits
          // No exponent is read: in "1e5" the 'e' ends the number at 1 and is left for the caller.
          if (isDigit(current))        // If by chance we encounter more digits
            break;                     // Continue and back to loop
          if (current=='.')            // If we encounter a decimal point
            {
            // A second point throws instead of ending the number, so "1.2.3" fails as a whole.
            if (point>0)               // If we've seen a point before
              {
              position = start;
              throw new AppError();    // Raise exception
              }
            point = 1;                 // Remember the point
            mode = 3;                  // Switch into Fractional Part
            }
          else                         // If we encounter anything other than digit or point
            {
            float v = (float) OZ.parseDouble(text.substring(vstart,pos));
            position = pos;            // Continue after the number
            return v;                  // Return current value.
            }
        }
      }

    // We've slipped off the end of the content string here, so it's probably just a
    // number on its own. We can parse up to what we have and return the number. If
    // there is an issue with the number we will fail on the internal numeric conversion.

    float v = (float) OZ.parseDouble(text.substring(vstart,pos));
    position = pos;                    // Continue after the number
    return v;                          // Return current value
    }


  // Parse a quoted string (or an @index into the string table) from the
  // drawing text at the current seek position, and return it. Increments
  // the seek position accordingly. Throws an exception on any syntax error.

  protected String parseQuoted()
    {
    ResultHolder record = new ResultHolder(Character.valueOf('\0'));

    if (nextChar(record))
      {
      char current = (char)record.value;

      // After '@' the index is read as a number, truncated to int, and looked up in the string
      // table.
      if (current=='@')
        return parseString((int)parseFloat());

      if (current=='"')
        {
        // The text between the quotes is returned as is. A backslash only stops the next character
        // from closing the string, and the backslash stays in the result.
        for (int pos=position, start=pos; pos<text.length(); ++pos)
          {
          current = text.charAt(pos);
          switch(current)
            {
            case '\\':
              ++pos;
              break;
            case '"':
              position = pos+1;
              return text.substring(start,pos);
            }
          }
        }
      }

    // Reached on end of text, on any other first character, or when the closing quote is missing.
    throw new AppError();
    }


  // Parse a color in the hex form #g, #gg, #rgb, #argb, #rrggbb or
  // #aarrggbb at the current position and return it as ARGB. Increments
  // the seek position accordingly. Throws an exception on any syntax error.

  protected int parseColor()
    {
    int pstart = position;
    int r=0, g=0, b=0, a=0xff;

    ResultHolder holder = new ResultHolder((char)0);

    if (nextChar(holder))
      {
      char prefix = (char)holder.value;      // Retrieve extracted character

      if (prefix=='#')                       // If the character is color prefix
        {
        int pos = position;                  // Remember where we started
        // The hex digits must follow the '#' directly; the first non-hex character ends the field.
        while (position<text.length()&&isHexDigit(text.charAt(position)))
          ++position;                        // Skip over the hex digits

        // Only lengths 1, 2, 3, 4, 6 and 8 are valid; any other length falls through to the error.
        switch (position-pos)                // Calculate size of color field
          {
          case 1: // Gray is n
            // A single digit is doubled into a byte, so "#a" gives 0xaa and an opaque gray of
            // 0xaaaaaa.
            r = hexValue(text.charAt(pos+0));
            r = (r<<4)|r;
            return 0xff000000|OZ.rgb(r,r,r);

          case 2: // Gray is nn
            r = (hexValue(text.charAt(pos+0))<<4)|
                 hexValue(text.charAt(pos+1));
            return 0xff000000|OZ.rgb(r,r,r);

          case 3: // RGB is nnn
            r = hexValue(text.charAt(pos+0));
            r = (r<<4)|r;
            g = hexValue(text.charAt(pos+1));
            g = (g<<4)|g;
            b = hexValue(text.charAt(pos+2));
            b = (b<<4)|b;
            return 0xff000000|OZ.rgb(r,g,b);

          case 4: // ARGB is nnnn
            // The first digit is alpha here, doubled like the others: "#8f00" gives alpha 0x88 and
            // red 0xff.
            a = hexValue(text.charAt(pos+0));
            a = (a<<4)|a;
            r = hexValue(text.charAt(pos+1));
            r = (r<<4)|r;
            g = hexValue(text.charAt(pos+2));
            g = (g<<4)|g;
            b = hexValue(text.charAt(pos+3));
            b = (b<<4)|b;
            return (a<<24)|OZ.rgb(r,g,b);

          case 6: // RGB is nnnnnn
            r = (hexValue(text.charAt(pos+0))<<4)|
                 hexValue(text.charAt(pos+1));
            g = (hexValue(text.charAt(pos+2))<<4)|
                 hexValue(text.charAt(pos+3));
            b = (hexValue(text.charAt(pos+4))<<4)|
                 hexValue(text.charAt(pos+5));
            return 0xff000000|OZ.rgb(r,g,b);

          case 8: // ARGB is nnnnnnnn
            a = (hexValue(text.charAt(pos+0))<<4)|
                 hexValue(text.charAt(pos+1));
            r = (hexValue(text.charAt(pos+2))<<4)|
                 hexValue(text.charAt(pos+3));
            g = (hexValue(text.charAt(pos+4))<<4)|
                 hexValue(text.charAt(pos+5));
            b = (hexValue(text.charAt(pos+6))<<4)|
                 hexValue(text.charAt(pos+7));
            return (a<<24)|OZ.rgb(r,g,b);
          }
        }
      }

    // If at any point we fall through here, this is an error
    position = pstart;
    throw new AppError();
    }


  // Parse embedded hex data prefixed by ':' at the current seek position,
  // copy at most size bytes of it into data and return the full length of
  // the decoded data, or -1 if there is no ':' prefix.

  protected int parseEmbeddedBytes(byte[] data, int size)
    {
    int p2   = 0;
    int pos  = 0;
    int pend = 0;
    int pos8 = 0;
    int datasize = 0;
    int pstart = position;

    ResultHolder record = new ResultHolder(Character.valueOf('\0'));
    // Only a leading ':' marks embedded data; any other character rewinds and reports -1.
    if (nextChar(record))
      if ((char)record.value!=':')
        {position=pstart;return -1;}

    // Find the end of the hex text
    for (pos=position,pend=pos; pend<text.length(); ++pend)
      {
      char chr = text.charAt(pend);
      if (isSeparator(chr))
        break;
      if (!HexBuilder.isHexChar(chr))
        {
        position = pstart;
        throw new AppError();
        }
      }

    // Decode the hex text and copy at most size bytes into data
    String str8 = text.substring(pos,pend);
    HexBuilder buf = new HexBuilder(str8);
    // Copying stops at size bytes, but the full decoded length is returned: 10 decoded bytes with
    // size 4 copies 4 and returns 10.
    int limit = OZ.min(buf.length(),size);
    for(int i=0;i<limit;++i)
      {
      data[i] = (byte)buf.byteAt(i);     // Transfer bytes...
      }
    position = pend;

    return buf.length(); // Return size of parsed data
    }


  // Pass each command character from the current seek position to isMatch
  // until one is not recognized or the text ends. On any error the seek
  // position is restored and false is returned.

  public boolean skipSeparators(boolean endOnly)
    {
    int pstart = -1, pend = text.length();
    if (pend==position) // If no text to parse, return true
      return true;

    // Remember where we started
    pstart = position;

    // Any throwable from a command rewinds to where this call began and returns false. Commands
    // already run are not undone.
    try
      {
      // Process the content in the current field
      ResultHolder holder = new ResultHolder((char)0);
      do // Loop running commands until one is not recognized
        {
        if (position>=pend)
          return true;

        int pos = position;
        if (!nextChar(holder))
          return true;
        char current = (char) holder.value;

        // Stop before the first character that is not a known command
        if (!isMatch(current))
          {
          // Rewind to before the unrecognized character and its leading separators, so the caller
          // can read it.
          position = pos;
          break;
          }
        }
    while(true);
    }
  catch(Throwable any)
    {
    // Making any exception non-fatal
    position = pstart;
    return false;
    }

    return true;
    }



  }



// The End //
