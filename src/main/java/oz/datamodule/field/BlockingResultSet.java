/*
 * A Table whose accessors wait for a loader on another thread, polling every 20 ms. getRowCount
 * waits until mode is 0, 2 or 3 and then reports the column count. getColumn waits until the
 * requested column exists and is enabled. The active flag acts as a failure signal, so each wait
 * throws a DataStreamException with the error handler's message once it is set. Interrupts are
 * swallowed and the wait goes on.
 */
package oz.datamodule.field;

import common.io.DataStreamException;

import collections.Disposable;

public class BlockingResultSet extends Table implements Disposable {
   public int capacity;

   public BlockingResultSet() {
      this.capacity = 16;
      this.active = false;
   }

   public BlockingResultSet(String tableName) {
      super(tableName);
      this.capacity = 16;
      this.active = false;
   }

   public void dispose() {
   }

   // Blocks until loading has reached a state in which the column count is final.
   @Override
   public int getRowCount() {
      while(true) {
         if(!this.active) {
            // Any other mode means loading is still under way, so the count is not final yet.
            if(this.mode != 0 && this.mode != 2 && this.mode != 3) {
               try {
                  Thread.sleep(20L);
                  continue;
               } catch (InterruptedException e) {
                  continue;
               }
            }

            return this.columns.length();
         }

         throw new DataStreamException(this.errorHandler.GetErrorMessageSuper());
      }
   }

   // Blocks until the requested column is loaded; past the end a closed placeholder is added.
   @Override
   public Column getColumn(int id) {
      if(id < 0) {
         return null;
      } else if(this.columns.length() > id) {
         Column column = (Column)this.columns.getAt(id);
         if(column == null) {
            return null;
         } else {
            while(true) {
               if(this.active) {
                  throw new DataStreamException(this.errorHandler.GetErrorMessageSuper());
               }

               // Waits for the column to be enabled, as StreamReader.open does for each column it
               // attaches to its reader.
               if(column.isEnabled()) {
                  return column;
               }

               try {
                  Thread.sleep(20L);
               } catch (InterruptedException e) {
                  ;
               }
            }
         }
      } else {
         while(!this.active) {
            if(this.columns.length() > id) {
               Column column = (Column)this.columns.getAt(id);
               if(column == null) {
                  return null;
               }

               // This inner wait also checks active, so a failure after the column appears is
               // seen here.
               while(!column.isEnabled()) {
                  if(this.active) {
                     throw new DataStreamException(this.errorHandler.GetErrorMessageSuper());
                  }

                  try {
                     Thread.sleep(20L);
                  } catch (InterruptedException e) {
                     ;
                  }
               }

               return column;
            }

            // In mode 3 no more columns arrive, so an index past the end gets a placeholder
            // appended at the next free index. With 2 columns and id 5, the placeholder sits at
            // index 2, and that is what is returned.
            if(this.mode == 3) {
               if(this.columns.length() <= id) {
                  BufferedRows rows = new BufferedRows();
                  rows.setName(this.name);
                  rows.setEnabled(true);
                  rows.setClosed(true);
                  this.addColumn(rows);
                  // Returns the last index, which is the placeholder just added.
                  return (Column)this.columns.getAt(this.columns.length() - 1);
               }

               // Reached when the loader added the column between the two length checks.
               return (Column)this.columns.getAt(id);
            }

            try {
               Thread.sleep(20L);
            } catch (InterruptedException e) {
               ;
            }
         }

         throw new DataStreamException(this.errorHandler.GetErrorMessageSuper());
      }
   }
}
