/*
 * Extends DataOutput with bulk writes that take a byte range from either an OZByteArray or a plain
 * byte array.
 */
package collections;

import java.io.DataOutput;

public interface ByteDataOutput extends DataOutput {
   void writeBytes(OZByteArray array, int offset, int length);

   void writeBytes(byte[] bytes, int offset, int length);

   /**
    * This form takes a length but no offset.
    */
   void writeBytes(OZByteArray array, int length);
}
