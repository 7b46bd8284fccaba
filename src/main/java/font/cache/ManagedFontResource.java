/*
 * Base for objects that hold a stream: dispose releases the stream only when ownsTable is set, and
 * the disposed flag makes later calls, including the one from finalize, do nothing.
 */
package font.cache;

import collections.Disposable;
import oz.export.stream.BaseStream;

public class ManagedFontResource extends BaseHeader implements Disposable
{
   protected boolean disposed = false;
   protected boolean ownsTable = false;
   protected BaseStream table;
   @Override
   protected void finalize() throws Throwable
   {
      dispose();
      super.finalize();
   }
   public void dispose()
   {
      if (!disposed)
      {
         if (ownsTable)
         {
            if (table != null) { table.dispose(); table = null; }
         }
         disposed = true;
      }
   }
}
