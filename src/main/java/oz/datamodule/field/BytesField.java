/*
 * Holds a binary field value as a byte array with its length, read from a stream as a length
 * followed by that many bytes; length 0 means null. Its text form is a "#hash;length;serial" token
 * rather than the content, and setText takes that token back only to size an empty buffer of the
 * named length. writeTo sends the bytes through ByteDecompressor.transform and writes the result's
 * length before it.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;
import common.io.DataStreamException;

import java.io.IOException;

import common.io.compress.ByteDecompressor;
import collections.OZ;
import oz.e.stream.DataReader;

public class BytesField extends BaseField {
   private int length;
   private byte[] bytes;
   /**
    * While set, getText returns an empty string; readFrom and setText set it first, and only a
    * valid setText token clears it.
    */
   private boolean invalid;
   private int serial = 0;

   public BytesField() {
   }

   public BytesField(int type, int sqlType) {
      super(type, sqlType);
   }

   @Override
   public String getText() {
      // The serial goes up on every call, so two calls on the same field give different text, such
      // as "#h;10;1" and then "#h;10;2".
      return !this.invalid && !this.isNull && this.bytes != null?(this.length == 0?"":"#" + this.bytes.hashCode() + ";" + this.length + ";" + ++this.serial):"";
   }

   @Override
   public byte[] getBytes() {
      return this.bytes;
   }

   @Override
   public void readFrom(DataReader input) {
      this.invalid = true;
      int n = input.readInt();
      // Negative lengths abort; zero marks the field null and drops the buffer.
      if(n < 0) {
         throw new DataStreamException("invalid byte length: " + n);
      }

      this.isNull = n == 0;
      if(!this.isNull) {
         this.bytes = new byte[n];
         this.length = n;
         input.read(this.bytes, 0, n);
      } else {
         this.bytes = null;
      }

   }

   // Parses the "#hash;length;serial" form produced by getText.
   @Override
   public void setText(String expr) {
      this.bytes = null;
      this.isNull = true;
      this.length = 0;
      this.invalid = true;
      if(expr.indexOf("#") == 0) {
         int firstSemicolon = expr.indexOf(";");
         if(firstSemicolon <= 0) {
            return;
         }

         int hash = OZ.toInt(OZ.mid(expr, 1, firstSemicolon - 1));
         int next = expr.indexOf(";", firstSemicolon + 1);
         int n;
         if(next < 0) {
            n = OZ.toInt(OZ.substringFrom(expr, expr.length() - firstSemicolon - 1));
         } else {
            n = OZ.toInt(OZ.mid(expr, firstSemicolon + 1, next - firstSemicolon - 1));
         }

         // A zero hash or a non-positive length leaves the field null. Otherwise a zero-filled
         // buffer of that length is made, since the token carries no content.
         if(hash == 0 || n <= 0) {
            return;
         }

         this.length = n;
         this.bytes = new byte[n];
         this.invalid = false;
         this.isNull = false;
      }

   }

   @Override
   public void reset(boolean isNull) {
      super.reset(isNull);
      if(isNull) {
         this.bytes = null;
         this.length = 0;
      }

   }

   @Override
   public void writeTo(CJDataOutputStream out) throws IOException {
      // Zero or negative lengths write only the length, with no payload.
      if(this.length <= 0) {
         out.writeInt(this.length);
      } else {
         byte[] gs = ByteDecompressor.transform(this.bytes);
         out.writeInt(gs.length);
         out.write(gs, 0, gs.length);
      }

   }

   @Override
   public BaseField createSibling(int type, int sqlType) {
      return new BytesField(type, sqlType);
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else {
         BytesField that = (BytesField)o;
         return that == null?false:this.isNull == that.isNull && this.invalid == that.invalid && this.length == that.length?(this.bytes == that.bytes?true:OZ.bytesEqual(this.bytes, that.bytes)):false;
      }
   }

   /**
    * Copies this field's state into the argument, giving it its own copy of the byte array.
    */
   @Override
   public void copyFrom(ValueBase source) {
      ((BaseField)source).isNull = this.isNull;
      BytesField os = (BytesField)source;
      os.invalid = this.invalid;
      os.length = this.length;
      if(this.bytes != null) {
         os.bytes = new byte[this.length];
         System.arraycopy(this.bytes, 0, os.bytes, 0, this.bytes.length);
      } else {
         os.bytes = null;
      }

   }
}
