/*
 * Makes unique file names under a base path and can create the named file empty. A name is the
 * base path followed directly by a timestamp and a suffix built from the runtime and thread hash
 * codes and a static counter, ending in ".sdm". The previous name is kept when a new one is made,
 * and a base path that does not exist is replaced by the cache directory.
 */
package oz.datamodule.field;

import common.io.DataStreamException;
import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;
import oz.project.SharedFileCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileName {
   private int maxSize = 1073741824;
   private String baseName = SharedFileCache.cacheDirectory();
   private String previousName = null;
   private String currentName = null;
   private static int counter = -1;

   private void resetBaseName() {
      // Any base other than the very string object returned by cacheDirectory is checked for
      // existence.
      if(this.baseName != SharedFileCache.cacheDirectory()) {
         try {
            SafeFile file = new SafeFile(this.baseName);
            if(!file.exists()) {
               this.baseName = SharedFileCache.cacheDirectory();
            }
         } catch (Exception e) {
            this.baseName = SharedFileCache.cacheDirectory();
         }

      }
   }

   private synchronized void bumpCounter() {
      ++counter;
   }

   public String generateName(String baseName) {
      if(baseName != null) {
         this.baseName = new String(baseName);
      }

      this.resetBaseName();
      String fileName = new String(this.baseName);
      // The opening quote makes everything after the millisecond field literal, so a counter value
      // of 3 appears as "#3" just before ".sdm".
      String pattern = new String("yyyy.MM.dd.HH.mm.ss.SSS\'.#");
      this.bumpCounter();
      // Runtime, thread and counter values keep names unique within the same millisecond.
      pattern = pattern.concat(Runtime.getRuntime().hashCode() + "_" + '#' + Thread.currentThread().hashCode() + '_' + '#' + counter);
      pattern = pattern.concat(".sdm\'");
      SimpleDateFormat sdf = new SimpleDateFormat(pattern);
      Date dateNow = new Date();
      if(this.currentName != null) {
         this.previousName = new String(this.currentName);
      }

      // No separator is added, so the base path must end with one for the file to land inside it.
      this.currentName = fileName.concat(sdf.format(dateNow));
      return this.currentName;
   }

   public String getName() {
      return this.currentName;
   }

   public void createFile() {
      this.currentName = this.generateName(this.baseName);
      File f = new SafeFile(this.currentName);

      try {
         // A file that cannot be written, including one that does not exist, is opened for output
         // and closed; any failure becomes a DataStreamException.
         if(!f.canWrite()) {
            SafeFileOutputStream th = new SafeFileOutputStream(this.currentName);
            th.close();
         }
      } catch (Throwable e) {
         throw new DataStreamException("[File]: create file fail for writing");
      }
   }
}
