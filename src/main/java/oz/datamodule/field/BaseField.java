/*
 * Base value holder for a dataset field. It keeps a kind code, an SQL type code, a label text, a
 * null flag and a locked flag, and leaves value storage, parsing and binary I/O to subclasses,
 * whose getText override feeds the shared converters. getTimestamp, getEpoch and getRawTime split
 * that text on ':', '-', ' ' and '.' into calendar fields. They return -1 when the field is null
 * or the text lacks the separators. writeFields emits kind, SQL type, label and locked flag in the
 * order DataSetManager.readRecord reads them back.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Calendar;

import collections.OZ;
import collections.OZByteArray;
import app.client.util.ZonedCalendar;
import oz.e.stream.DataReader;

public class BaseField extends ValueBase {
   protected int sqlType;
   protected int kind;
   /**
    * Label text, set by setText2 and returned by getLabel and getName; it is separate from the
    * value text that getText returns.
    */
   protected String text = "";
   protected boolean isNull;
   /**
    * Locked flag; setLocked and setDefault write it, and isDefault reads it.
    */
   protected boolean readOnly;

   public BaseField() {
      this.kind = 1;
      // '\f' is char 12, so a default field has kind 1 and SQL type 12, and starts out null.
      this.sqlType = '\f';
      this.isNull = true;
   }

   public BaseField(int kind, int sqlType) {
      this.kind = kind;
      this.sqlType = sqlType;
      this.isNull = true;
   }

   /**
    * Value subclasses override this to make an empty field of their own class; here there is no
    * value class to copy, so it returns null.
    */
   public BaseField createSibling(int type, int sqlType) {
      return null;
   }

   /**
    * Returns the label, not the value text.
    */
   public String getDisplayText() {
      return this.getLabel();
   }

   public void setText2(String s) {
      this.text = s;
   }

   @Override
   public String getLabel() {
      return this.text;
   }

   @Override
   public int getKind() {
      return this.kind;
   }

   /**
    * Returns the SQL type code given to the constructor.
    */
   @Override
   public int getCount() {
      return this.sqlType;
   }

   /**
    * Reads "H:M:S" from getText. For "13:05:30" the first ':' at 2 and the last at 5 give hour 13,
    * minute 5 and second 30, set on a Calendar that keeps today's date.
    */
   @Override
   public long getTimestamp() {
      if(this.isNull) {
         return -1L;
      } else {
         String dt = this.getText();
         if(!dt.equals("") && dt != null) {
            Calendar cal = Calendar.getInstance();
            if(cal == null) {
               return -1L;
            } else {
               int h_pos = dt.indexOf(58);
               int s_pos = dt.lastIndexOf(58);
               if(h_pos == -1 || s_pos == -1) {
                  return -1L;
               }

               // Calendar field 11 is HOUR_OF_DAY (24-hour), 12 is MINUTE, 13 is SECOND; milliseconds
               // keep the current value.
               cal.set(11, OZ.toInt(OZ.mid(dt, 0, h_pos)));
               cal.set(12, OZ.toInt(OZ.mid(dt, h_pos + 1, s_pos - h_pos - 1)));
               cal.set(13, OZ.toInt(OZ.substringFrom(dt, s_pos + 1)));
               long m3 = cal.getTime().getTime();
               return m3;
            }
         } else {
            return -1L;
         }
      }
   }

   /**
    * Reads "Y-M-D" from getText into a time at midnight. For "2020-03-15" this gives year 2020,
    * month 3 decremented to 2 before setDateTime, and day 15; null, empty or dash-free text gives
    * -1.
    */
   @Override
   public long getEpoch() {
      if(this.isNull) {
         return -1L;
      } else {
         String dt = this.getText();
         if(!dt.equals("") && dt != null) {
            int h_pos = dt.indexOf(45);
            int s_pos = dt.lastIndexOf(45);
            if(h_pos == -1 || s_pos == -1) {
               return -1L;
            }

            int year = OZ.toInt(OZ.mid(dt, 0, h_pos));
            int month = OZ.toInt(OZ.mid(dt, h_pos + 1, s_pos - h_pos - 1));
            --month;
            int day = OZ.toInt(OZ.substringFrom(dt, s_pos + 1));
            ZonedCalendar jcal = new ZonedCalendar();
            jcal.setDateTime(year, month, day, 0, 0, 0);
            return jcal.getTimeInMillis();
         } else {
            return -1L;
         }
      }
   }

   /**
    * Parses "Y-M-D H:M:S.mmm" (32 is space, 46 is '.'); the last '.', if any, splits off the
    * milliseconds.
    */
   @Override
   public long getRawTime() {
      String dt = this.getText();
      if(!dt.equals("") && dt != null) {
         int h_pos = dt.indexOf(32);
         // With no '.', the whole time is kept and the milliseconds are 0.
         int s_pos = dt.lastIndexOf(46);
         if(s_pos == -1) {
            s_pos = dt.length();
         }
         if(h_pos == -1 || s_pos == -1) {
            return -1L;
         }

         // For "2020-03-15 13:05:30.250" the space at 10 and the last '.' at 19 give date
         // "2020-03-15", time "13:05:30" and milliseconds "250".
         String datePart = OZ.mid(dt, 0, h_pos);
         String timePart = OZ.mid(dt, h_pos + 1, s_pos - h_pos - 1);
         String milisPart = OZ.substringFrom(dt, s_pos + 1);
         int plat_pos = timePart.indexOf(58);
         int alat_pos = timePart.lastIndexOf(58);
         if(plat_pos == -1 || alat_pos == -1) {
            return -1L;
         }

         int hour = OZ.toInt(OZ.mid(timePart, 0, plat_pos));
         int miniute = OZ.toInt(OZ.mid(timePart, plat_pos + 1, alat_pos - plat_pos - 1));
         int second = OZ.toInt(OZ.substringFrom(timePart, alat_pos + 1));
         int milisecond = OZ.toInt(milisPart);
         int dplat_pos = datePart.indexOf(45);
         int dalat_pos = datePart.lastIndexOf(45);
         // The date then goes through the same dash split and month decrement as getEpoch; a date
         // part with no dash gives -1 even when the time parsed.
         if(dplat_pos != -1 && dalat_pos != -1) {
            int _year = OZ.toInt(OZ.mid(datePart, 0, dplat_pos));
            int _month = OZ.toInt(OZ.mid(datePart, dplat_pos + 1, dalat_pos - dplat_pos - 1));
            --_month;
            int _day = OZ.toInt(OZ.substringFrom(datePart, dalat_pos + 1));
            ZonedCalendar jcal = new ZonedCalendar();
            jcal.setDateTime(_year, _month, _day, hour, miniute, second);
            jcal.set(14, milisecond);
            return jcal.getTimeInMillis();
         } else {
            return -1L;
         }
      } else {
         return -1L;
      }
   }

   @Override
   public boolean isNull() {
      return this.isNull;
   }

   @Override
   public byte[] getBytes() {
      return null;
   }

   /**
    * Null fields read as 0 here and 0.0 below, without looking at the text.
    */
   @Override
   public int getInt() {
      return this.isNull?0:OZ.toInt(this.getText());
   }

   @Override
   public double getDouble() {
      return this.isNull?0.0D:OZ.toDouble(this.getText());
   }

   /**
    * True only when the field is non-null and its text is exactly "TRUE"; "true" or "1" give
    * false.
    */
   @Override
   public boolean isValid() {
      return this.isNull?false:this.getText().equals("TRUE");
   }

   @Override
   public void readFrom(DataReader input) {
   }

   @Override
   public void setText(String expr) {
   }

   /**
    * Value text is empty at this level, so until a subclass overrides it the timestamp converters
    * above return -1.
    */
   @Override
   public String getText() {
      return "";
   }

   @Override
   public String toString() {
      return this.getText();
   }

   @Override
   public boolean isDefault() {
      return this.readOnly;
   }

   /**
    * StringField appends its root text after these four values.
    */
   public void writeFields(CJDataOutputStream output) throws IOException {
      output.writeInt(this.kind);
      output.writeInt(this.sqlType);
      output.writeUTF2(this.text);
      output.writeBoolean(this.readOnly);
   }

   /**
    * Changes only the null flag; subclasses also clear their stored value when isNull is true.
    */
   @Override
   public void reset(boolean isNull) {
      this.isNull = isNull;
   }

   @Override
   public void setBytes(OZByteArray buf, int offset) {
   }

   @Override
   public void setNullable(boolean nullable) {
   }

   @Override
   public void setTextRaw(String text) {
   }

   @Override
   public void setInt(int value) {
   }

   @Override
   public void setIntRaw(int value) {
   }

   @Override
   public void setDouble(double value) {
   }

   @Override
   public void setDoubleRaw(double value) {
   }

   @Override
   public void writeTo(CJDataOutputStream output) throws IOException {
   }

   @Override
   public void setLocked(boolean locked) {
      this.readOnly = locked;
   }

   /**
    * Two fields are equal here when both are null or both are non-null; label, kind and type are
    * not compared.
    */
   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else {
         BaseField that = (BaseField)o;
         return that != null?this.isNull == that.isNull:false;
      }
   }

   // The callers name some of the members above otherwise; these hand on to them.
   public void setDefault(boolean isDefault) {
      setLocked(isDefault);
   }

   /** The field's name (its label). */
   public String getName() {
      return getLabel();
   }

   public int getSqlType() {
      return this.sqlType;
   }
}
