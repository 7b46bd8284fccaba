/*
 * Holds two lists of field definitions, primary and secondary, and moves them to and from a stream
 * as a count followed by that many records, primary first. Each record is what
 * BaseField.writeFields writes, plus a root text for kind 2, which becomes a StringField. Other
 * kinds are built by createField under protocol 2 ("UTFSet") and by createTypedField otherwise, so
 * one SQL type can map to different classes. The loaded flag and version keep the lists from being
 * rebuilt on repeated reads.
 */
package oz.datamodule.field;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import app.error.AppError;
import collections.ObjectArray;

public class DataSetManager {
   private ObjectArray primaryList;
   private ObjectArray secondaryList;
   private boolean loaded = false;
   private int version = 0;

   /**
    * Calls clear on the list before dropping it, which also empties it for any other holder of the
    * same list.
    */
   public void clearPrimary() {
      if(this.primaryList != null) {
         this.primaryList.clear();
         this.primaryList = null;
      }

   }

   public void clearSecondary() {
      if(this.secondaryList != null) {
         this.secondaryList.clear();
         this.secondaryList = null;
      }

   }

   public void clear() {
      this.clearPrimary();
      this.clearSecondary();
      this.loaded = false;
   }

   /**
    * The previous list is cleared first, so passing the current list back in leaves it cleared.
    */
   public void setPrimary(ObjectArray list) {
      this.clearPrimary();
      this.primaryList = list;
   }

   public void setSecondary(ObjectArray list) {
      this.clearSecondary();
      this.secondaryList = list;
   }

   public ObjectArray getPrimary() {
      return this.primaryList;
   }

   public ObjectArray getSecondary() {
      return this.secondaryList;
   }

   // Field for the UTF protocol: numeric and date SQL types share one field class.
   public static BaseField createField(int type, int sqlType) {
      // For example, sqlType 4 gives a StringValue here but an IntValue from createTypedField;
      // unlisted codes fall to CompressedStringValue in both.
      switch(sqlType) {
      case -7:
      case -6:
      case -5:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 91:
      case 92:
      case 93:
         return new StringValue(type, sqlType);
      case -4:
      case -3:
      case -2:
      case 2004:
         return new BytesField(type, sqlType);
      case -1:
      case 1:
      case 12:
      case 2005:
      default:
         return new CompressedStringValue(type, sqlType);
      }
   }

   /**
    * Builds a non-null text value through the typed factory with SQL type 12, which yields a
    * CompressedStringValue.
    */
   public static ValueBase createTextField(String str) {
      ValueBase bf = createTypedField(1, 12);
      bf.reset(false);
      bf.setTextRaw(str);
      return bf;
   }

   // Field with a dedicated class for each SQL type.
   public static BaseField createTypedField(int type, int sqlType) {
      switch(sqlType) {
      case -7:
         return new BooleanField(type, sqlType);
      case -6:
      case 5:
         return new IntField(type, sqlType);
      case -5:
         return new LongField(type, sqlType);
      case -4:
      case -3:
      case -2:
      case 2004:
         return new BytesField(type, sqlType);
      case -1:
      case 1:
      case 12:
      case 2005:
         return new CompressedStringValue(type, sqlType);
      case 2:
      case 3:
         return new StringValue(type, sqlType);
      case 4:
         return new IntValue(type, sqlType);
      case 6:
      case 8:
         return new DoubleField(type, sqlType);
      case 7:
         return new FloatField(type, sqlType);
      case 91:
         return new DateValue(type, sqlType);
      case 92:
         return new TimeValue(type, sqlType);
      case 93:
         return new DateTimeValue(type, sqlType);
      default:
         return new CompressedStringValue(type, sqlType);
      }
   }

   /**
    * Reads one record: int kind, int SQL type, UTF label, boolean locked, then for kind 2 a second
    * UTF string.
    */
   public BaseField readRecord(CJDataInputStream in, int protocolCode) throws IOException {
      int type = in.readInt();
      int sqlType = in.readInt();
      String expr = in.readUTF2();
      boolean locked = in.readBoolean();
      BaseField f = null;
      // Kind 2 bypasses both factories; sqlType is kept, but the class is always StringField.
      if(type == 2) {
         String rootText = in.readUTF2();
         StringField sf = new StringField(sqlType);
         sf.setText3(rootText);
         sf.setText2(expr);
         sf.setLocked(locked);
         return sf;
      } else {
         if(protocolCode == 2) {
            f = createField(type, sqlType);
         } else {
            f = createTypedField(type, sqlType);
         }

         f.setText2(expr);
         f.setLocked(locked);
         return f;
      }
   }

   /**
    * A change of protocol code forces the lists to be rebuilt.
    */
   public void readSet(CJDataInputStream in, int protocolCode) throws IOException {
      if(this.version != protocolCode) {
         this.loaded = false;
      }

      this.version = protocolCode;
      int n = in.readInt();
      BaseField f;
      // A count of zero leaves the current list as it is, even on a first load.
      if(n != 0) {
         if(!this.loaded) {
            this.clearPrimary();
            this.primaryList = new ObjectArray(BaseField.class);
         }

         // Records are read even when loaded is set, so the stream moves past them; they are then
         // dropped and the existing list is kept.
         for(int i = 0; i < n; ++i) {
            f = this.readRecord(in, this.version);
            if(!this.loaded) {
               this.primaryList.appendIndex(f);
            }
         }
      }

      n = in.readInt();
      if(n != 0) {
         if(!this.loaded) {
            this.clearSecondary();
            this.secondaryList = new ObjectArray(BaseField.class);
         }

         for(int i = 0; i < n; ++i) {
            f = this.readRecord(in, this.version);
            if(!this.loaded) {
               this.secondaryList.appendIndex(f);
            }
         }
      }

      // Set after both lists, so the next read with the same protocol code only skips records.
      this.loaded = true;
   }

   /**
    * A null list is written as count 0, which readSet takes as leaving that list unchanged.
    */
   public void writeSet(CJDataOutputStream out) throws IOException {
      int i;
      int n;
      if(this.primaryList != null) {
         n = this.primaryList.length();
         out.writeInt(n);

         for(i = 0; i < n; ++i) {
            ((BaseField)this.primaryList.getAt(i)).writeFields(out);
         }
      } else {
         out.writeInt(0);
      }

      if(this.secondaryList != null) {
         n = this.secondaryList.length();
         out.writeInt(n);

         for(i = 0; i < n; ++i) {
            ((BaseField)this.secondaryList.getAt(i)).writeFields(out);
         }
      } else {
         out.writeInt(0);
      }

   }

   public int getVersion() {
      return this.version;
   }

   /**
    * Unknown names throw AppError rather than falling back to a default.
    */
   public static int protocolCode(String protocol) {
      if(protocol.equals("ByteArraySet")) {
         return 1;
      } else if(protocol.equals("UTFSet")) {
         return 2;
      } else {
         throw new AppError("unknown dataset protocol name: \'" + protocol + "\'");
      }
   }
}
