/*
 * Field of kind 2 that carries a second text, its root text, next to the base label, plus an
 * attached object of any type. getText returns the root text, and writeFields appends it after the
 * base record, matching the extra string DataSetManager.readRecord reads for kind 2.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import oz.e.stream.DataReader;

public class StringField extends BaseField {
   protected Object value;
   protected String text2;

   public StringField() {
      this(0, "");
   }

   public StringField(int sqlType) {
      this(sqlType, "");
   }

   public StringField(int sqlType, String text) {
      super(2, sqlType);
      if(text == null) {
         text = "";
      }

      this.text2 = text;
   }

   @Override
   public String getText() {
      return this.text2;
   }

   public void setText3(String expr) {
      this.text2 = expr;
   }

   @Override
   public void readFrom(DataReader input) {
   }

   public void setValue(Object value) {
      this.value = value;
   }

   public Object getValue() {
      return this.value;
   }

   @Override
   public void writeFields(CJDataOutputStream output) throws IOException {
      super.writeFields(output);
      // An empty root text is reported through SEND_ERROR but is still written.
      if(this.text2.length() == 0) {
         OZ.SEND_ERROR("[Write]: expr is null");
      }

      output.writeUTF2(this.text2);
   }
}
