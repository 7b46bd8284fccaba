/*
 * Holds a float value. readFrom reads a boolean null flag and, when false, the float, while
 * writeTo writes only the float; text goes through String.valueOf and OZ.toFloat.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import oz.e.stream.DataReader;

public class FloatField extends BaseField {
   private float floatValue;

   public FloatField() {
   }

   public FloatField(int type, int sqlType) {
      super(type, sqlType);
   }

   @Override
   public String getText() {
      return String.valueOf(this.floatValue);
   }

   @Override
   public int getInt() {
      // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
      return (int)this.floatValue;
   }

   @Override
   public double getDouble() {
      return (double)this.floatValue;
   }

   @Override
   public void readFrom(DataReader input) {
      this.isNull = input.readBoolean();
      if(!this.isNull) {
         this.floatValue = input.readFloat();
      } else {
         this.floatValue = 0.0F;
      }

   }

   /**
    * Any exception from the parse makes the field null with value 0.
    */
   @Override
   public void setText(String expr) {
      try {
         this.floatValue = OZ.toFloat(expr);
         this.isNull = false;
      } catch (Exception e) {
         this.floatValue = 0.0F;
         this.isNull = true;
      }

   }

   @Override
   public void reset(boolean isNull) {
      super.reset(isNull);
      if(isNull) {
         this.floatValue = 0.0F;
      }

   }

   @Override
   public void writeTo(CJDataOutputStream out) throws IOException {
      out.writeFloat(this.floatValue);
   }

   @Override
   public BaseField createSibling(int type, int sqlType) {
      return new FloatField(type, sqlType);
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else {
         FloatField that = (FloatField)o;
         return that != null?this.isNull == that.isNull && this.floatValue == that.floatValue:false;
      }
   }

   /**
    * Copies this field's null flag and value into the argument.
    */
   @Override
   public void copyFrom(ValueBase source) {
      ((BaseField)source).isNull = this.isNull;
      ((FloatField)source).floatValue = this.floatValue;
   }
}
