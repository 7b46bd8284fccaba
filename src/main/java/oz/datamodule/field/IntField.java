/*
 * Holds an int value, read from a stream as one int in which Integer.MIN_VALUE marks null, and
 * written by writeTo as a short. A null field keeps value 0, so getText then returns "0".
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import oz.e.stream.DataReader;

public class IntField extends BaseField {
   private int value;

   public IntField() {
   }

   public IntField(int type, int sqlType) {
      super(type, sqlType);
   }

   @Override
   public String getText() {
      return String.valueOf(this.value);
   }

   @Override
   public int getInt() {
      return this.value;
   }

   @Override
   public double getDouble() {
      return (double)this.value;
   }

   @Override
   public void readFrom(DataReader input) {
      int n = input.readInt();
      this.isNull = n == -2147483648;
      if(this.isNull) {
         this.value = 0;
      } else {
         this.value = n;
      }

   }

   @Override
   public void setText(String expr) {
      try {
         // On a parse failure the field becomes null but keeps its previous value.
         this.value = OZ.parseInt(expr);
         this.isNull = false;
      } catch (NumberFormatException e) {
         this.isNull = true;
      }

   }

   @Override
   public void reset(boolean isNull) {
      super.reset(isNull);
      if(isNull) {
         this.value = 0;
      }

   }

   /**
    * Sets the value without touching the null flag, so a null field stays null.
    */
   @Override
   public void setInt(int value) {
      this.value = value;
   }

   @Override
   public void writeTo(CJDataOutputStream out) throws IOException {
      out.writeShort(this.value);
   }

   @Override
   public BaseField createSibling(int type, int sqlType) {
      return new IntField(type, sqlType);
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else {
         IntField that = (IntField)o;
         return that != null?this.isNull == that.isNull && this.value == that.value:false;
      }
   }

   /**
    * Copies into the argument, not from it.
    */
   @Override
   public void copyFrom(ValueBase source) {
      ((BaseField)source).isNull = this.isNull;
      ((IntField)source).value = this.value;
   }
}
