/*
 * Writes column values into a field's DataWriter and records each written record as a span.
 * writeTyped turns a string into the binary form for its java.sql.Types code, and writeDefault
 * writes the null or default form for the same code. Calling markStart before writing and markEnd
 * after turns the bytes written in between into one span.
 */
package oz.storage.cache;

import java.io.IOException;
import java.util.Vector;

import common.io.compress.ByteDecompressor;
import collections.OZ;
import collections.ResultHolder;
import oz.e.stream.DataWriter;
import oz.util.Base64Codec;
import oz.util.DateFormatter;
import oz.util.DateTime;

public class ValueField extends CacheField
{
  private boolean nullable= true;
  /** Whether writeValue(int, String) writes its values zipped (the isZIP of writeValue). */
  private boolean compressed= false;

  public void setCompressed(boolean compressed)
  { this.compressed= compressed;
  }

  public void writeValue(int jdbcType, String value)
  throws IOException
  { writeValue(jdbcType, value, compressed);
  }

  public void writeValue(int jdbcType, String value, boolean isZIP)
  throws IOException
  { writeTyped(this.output, jdbcType, value, isZIP);
  }

  /**
   * Strings (CHAR, VARCHAR, LONGVARCHAR, CLOB) are written as a false flag then the UTF2 text, so
   * an empty string is kept as a value rather than as null.
   */
  public static void writeTyped(DataWriter output, int jdbcType, String value, boolean isZIP
  )
  throws IOException
  { switch(jdbcType)
    { case 1 :
      case 12:
      case-1 :
      case 2005:
        output.writeBoolean(false);
        output.writeUTF2   (value);
        break;

      case -4:
      case -3:
      case -2:
      case 2004:
        // Binary types (BINARY, VARBINARY, LONGVARBINARY, BLOB) write an int length then the
        // bytes, and an empty value writes length 0. A data URL prefix, matched
        // case-insensitively, is stripped and the rest base64-decoded; the gzip form is also
        // decompressed.
        if (value.length() <  1) output.writeInt(0);
        else if(OZ.substring(value,0,13).toLowerCase().equals("data:;base64,") )
        { byte[] ba= Base64Codec.decode(OZ.substringFrom(value,13));

          output.writeInt  (ba.length);
          if  (ba.length>0)
               output.write(ba,0,ba.length);
          else output.writeInt(0);
        }
        else if(OZ.substring(value,0,42).toLowerCase().equals("data:application/x-gzip-compressed;base64,") )
        { byte[] ba=  ByteDecompressor.decompress(Base64Codec.decode(OZ.substringFrom(value,42)));
          if (ba.length > 0) { output.writeInt(ba.length); output.write(ba,0,ba.length); }
          else               output.writeInt(0);
        }
        else if(isZIP)
        { byte[] ba= Base64Codec.decode(value);
          output.writeInt  (ba.length);
          if  (ba.length>0)
               output.write(ba,0,ba.length);
          else output.writeInt(0);
        }
        else output.writeInt  (0);

        break;

      // NUMERIC and DECIMAL keep their text unparsed, with no null flag.
      case  2:
      case  3:
        output.writeUTF2   (value);
        break;

      case  6:
      case  8:
        // FLOAT, DOUBLE, INTEGER, REAL and BIGINT write true alone for an empty value, else false
        // then the parsed number; BIGINT parses as a double then truncates to long, so 12.9
        // becomes 12.
        if(OZ.compare(value,"") == 0){output.writeBoolean(true); break;}
        output.writeBoolean(false);
        output.writeDouble (OZ.parseDouble(value));break;

      case  4:
        if(OZ.compare(value,"") == 0){output.writeBoolean(true); break;}
        output.writeBoolean(false);
        output.writeInt (OZ.parseInt(value));break;

      case  7:
        if(OZ.compare(value,"") == 0){output.writeBoolean(true); break;}
        output.writeBoolean(false);
        output.writeDouble (OZ.parseDouble(value));break;

      case -5:
        if(OZ.compare(value,"") == 0){output.writeBoolean(true); break;}
        output.writeBoolean(false);
        output.writeLong ((long) OZ.parseDouble(value));break;

      case  5:
      case -6:
        // SMALLINT and TINYINT have no flag; Integer.MIN_VALUE marks an empty value.
        if(OZ.compare(value,"") == 0){output.writeInt(Integer.MIN_VALUE); break;}
        output.writeInt  (OZ.parseInt(value)); break;


      case -7:
        // BIT is true only for the text true or 1 as OZ.compare matches them; anything else,
        // including empty, is false.
        output.writeBoolean((OZ.compare(value,"true") == 0||OZ.compare(value,"1") == 0));
        break;

      //date, time and timestamp
      case 91:
      case 92:
      case 93:
        // DATE, TIME and TIMESTAMP write Long.MIN_VALUE for empty; a value that OZ.parseLong reads
        // as nonzero is written as that number, and other text is parsed by pattern.
        if(OZ.compare(value,"") == 0) {output.writeLong(Long.MIN_VALUE); break;}

        long time2= OZ.parseLong(value);
        if(  time2 != 0 ) {output.writeLong(time2); break;}

        DateFormatter formatter= new DateFormatter();
        ResultHolder  holder= new ResultHolder(new DateTime());

        try
        {
          if  (jdbcType== 91)
          { formatter.parse(holder, value, "yyyy-MM-dd");
          }
          else
          if  (jdbcType== 92)
          { formatter.parse(holder, value, "HH:mm:ss");
          }
          else
          if  (jdbcType== 93)
          { 
            // Timestamps try four patterns in order, each on a fresh DateTime; the first that
            // parses without throwing is kept, and if all throw the value is null.
            try { formatter.parse(holder, value, "yyyy-MM-ddTHH:mm:ss"); } catch(Throwable t) { holder.value= null; }
            if (holder.value==null){ holder.value= new DateTime(); try { formatter.parse(holder, value, "yyyy-MM-dd HH:mm:ss.SSS"); } catch(Throwable t) { holder.value= null; } }
            if (holder.value==null){ holder.value= new DateTime(); try { formatter.parse(holder, value, "yyyy-MM-dd HH:mm:ss.S"); } catch(Throwable t) { holder.value= null; } }
            if (holder.value==null){ holder.value= new DateTime(); try { formatter.parse(holder, value, "yyyy-MM-dd HH:mm:ss:SSS"); } catch(Throwable t) { holder.value= null; } }
          }

          // A parsed value is written as getTime2; a null result or an Error from parsing writes
          // Long.MIN_VALUE instead.
          if (holder.value != null ) 
              { output.writeLong((((DateTime) holder.value).getTime2()));}
          else{ output.writeLong(Long.MIN_VALUE);}		
        }
        catch (Error e)
        {
          output.writeLong(Long.MIN_VALUE);
        }

        break;

      // Unknown codes write only a true flag.
      default: //set-bit
        output.writeBoolean(true);
    }
  }

  public void  writeDefault(int jdbcType)
  throws IOException
  { writeDefault(output, jdbcType);
  }

  /**
   * Writes the form writeTyped gives an empty value: true for flagged numbers, 0 for binary,
   * Long.MIN_VALUE for dates, Integer.MIN_VALUE for small ints and an empty UTF2 string for
   * NUMERIC. Strings differ: here they get a lone true flag, while writeTyped writes false plus
   * empty text, so a reader tells null from empty by that first boolean.
   */
  public void writeDefault(DataWriter output, int jdbcType)
  throws IOException
  { switch(jdbcType)
    { case 1 :
      case 12:
      case-1 :
      case 2005:
        output.writeBoolean(true);
        break;

      case -4:
      case -3:
      case -2:
      case 2004:
        output.writeInt  (0);
        break;

      case  2:
      case  3:
        output.writeUTF2   ("");
        break;

      case  6:
      case  8:
        output.writeBoolean(true);
        break;

      case  4:
        output.writeBoolean(true);
        break;

      case  7:
        output.writeBoolean(true);
        break;

      case -5:
        output.writeBoolean(true);
        break;

      case  5:
      case -6:
        output.writeInt     (Integer.MIN_VALUE);
        break;

      case -7:
        output.writeBoolean (false);
        break;

      //date, time and timestamp
      case 91:
      case 92:
      case 93:
        output.writeLong(Long.MIN_VALUE); break;

      default: //set-bit
        output.writeBoolean(true);
    }
  }

  /** The writer the values go to, as setOutput. */
  public void setSchema(DataWriter output)
  { setOutput(output);
  }

  public void setNullable(boolean nullable)
  { this.nullable= nullable;
  }

  /** Starts a record, as markStart. */
  public void build()
  { markStart();
  }

  /** Ends the record, as markEnd. */
  public void commit()
  { markEnd();
  }

  /**
   * Requires a writer set through setOutput or setSchema.
   */
  public void markStart()
  { mark= output.size();
  }

  public void markEnd()
  {
    // The list is created here for a field filled by writing rather than by reading.
    if (spans == null)
    { capacity= 16;
      spans   = new Vector();
    }
    count++;

    int end   = output.size();
    // The span stores the start position and the number of bytes written since; for example, mark
    // 100 and size 130 give offset 100, count 30.
    Span span = new Span(mark, end - mark);
    spans.add(span);
    // Moving mark to the end lets a following markEnd without markStart take the next bytes as a
    // new span.
    mark = end;
  }
}
