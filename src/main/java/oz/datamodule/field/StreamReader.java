/*
 * Attaches one in-memory stream to every column of every contained table so that the columns can
 * be read from it.
 */
package oz.datamodule.field;

import common.io.DataStreamException;

import java.io.IOException;

import collections.OZByteArray;
import oz.storage.cache.Cache;
import oz.storage.cache.MemoryCache;
import oz.e.stream.ArrayByteInput;
import oz.e.stream.DataInputWrapper;

/**
 * Reports kind 1 while open sets the stored kind to 17 and reset sets 16.
 */
public class StreamReader extends TableContainer {
   @Override
   public int getKind() {
      return 1;
   }

   @Override
   public void open(Cache cache) throws IOException {
      this.kind = 17;
      MemoryCache mc = (MemoryCache)cache;
      OZByteArray bo = mc.toByteArray();
      // Rewinds the byte array so reading starts at its first byte.
      bo.setPosition(0);
      ArrayByteInput b1 = new ArrayByteInput(bo.array());
      Object factory = null;
      if(b1 == null) {
         throw new DataStreamException("out of memory");
      } else {
         DataInputWrapper dp = new DataInputWrapper(b1);
         if(dp == null) {
            throw new DataStreamException("out of memory");
         } else {
            Table rc = null;
            Object stub = null;

            // For a BlockingResultSet, getRowCount blocks and returns the column count, so the
            // inner loop walks its columns. Each column then shares the one reader dp and is
            // enabled, which releases any getColumn waiting on it.
            for(int index = 0; index < this.items.length(); ++index) {
               rc = (Table)this.items.getAt(index);
               int count = rc.getRowCount();

               for(int i = 0; i < count; ++i) {
                  Column dl = rc.getColumn(i);
                  if(dl != null) {
                     dl.setConverter(dp);
                     dl.setEnabled(true);
                  }
               }
            }

         }
      }
   }

   @Override
   public void reset() throws IOException {
      this.kind = 16;
      // Always throws, so this reader cannot be rewound.
      throw new IOException("unsupport");
   }
}
