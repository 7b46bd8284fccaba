/*
 * Process-wide logger that keeps four in-memory text logs, named debug, error, bmt and info, and
 * appends messages to one log file once rotateLogs has chosen its path. In API mode, as reported
 * by OZReportAPI.isAPI, debug, info and error go to OZLogger instead and touch neither the buffers
 * nor the file. Most public methods are synchronized on the class, and that lock also covers the
 * single date formatter used for timestamps. Registered PlaceholderDialog listeners get one
 * progress call for each debug, info or error entry.
 */
package collections;

import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import oz.api.OZLogger;
import oz.api.OZReportAPI;
import oz.viewer.error.ReportableException;
import oz.viewer.dialog.PlaceholderDialog;

public class ReportLogger {
   private static StringBuffer debugBuffer;
   private static StringBuffer errorBuffer;
   private static StringBuffer bmtBuffer;
   private static StringBuffer infoBuffer;
   private static String logPath;
   /**
    * Listeners are read by position and null slots are skipped; each kind of entry passes its own
    * code: 1232 for debug, 1233 for error and 1234 for info.
    */
   private static final ObjectArray listeners;

   public static synchronized void rotateLogs(String dir, int maxAgeDays, boolean createNew) {
      String dirPrefix = dir + File.separator;
      // list returns null when the directory is missing, and the loop is then skipped.
      String[] names = (new SafeFile(dirPrefix)).list();
      // Reset first, so a call with createNew false turns file output off until another call sets
      // a path.
      logPath = "";
      // A maxAgeDays of 0 or less keeps every file.
      if (maxAgeDays > 0 && names != null) {
         for(int i = 0; i < names.length; ++i) {
            String path = dirPrefix + names[i];
            if (path.endsWith(".log")) {
               File file = new SafeFile(path);
               if (!file.isDirectory()) {
                  // Age is counted in whole days, rounded down: a file last changed 3.5 days ago
                  // counts as 3 and is kept when maxAgeDays is 3.
                  long ageDays = (System.currentTimeMillis() - file.lastModified()) / 86400000L;
                  if (ageDays > maxAgeDays) {
                     file.delete();
                  }
               }
            }
         }
      }

      if (createNew) {
         int index = 0;

         // Picks the first free log file name.
         while(true) {
            // Tries oz_rv0.log, oz_rv1.log and so on inside dir.
            logPath = String.format("%soz_rv%d.log", dirPrefix, index);
            File file = new SafeFile(logPath);
            if (!file.exists()) {
               try {
                  // A failed creation is ignored, and logPath keeps this name.
                  file.createNewFile();
               } catch (Throwable e) {
               }
               break;
            }

            ++index;
         }
      }

   }

   /**
    * An empty string resets all four buffers; otherwise each kind named anywhere in the string is
    * reset, so "debug,info" clears those two and leaves error and bmt alone. A null string throws
    * NullPointerException.
    */
   public static void clearBuffers(String kinds) {
      if (kinds.length() == 0) {
         debugBuffer = new StringBuffer();
         errorBuffer = new StringBuffer();
         bmtBuffer = new StringBuffer();
         infoBuffer = new StringBuffer();
      } else {
         if (kinds.indexOf("debug") > -1) {
            debugBuffer = new StringBuffer();
         }

         if (kinds.indexOf("error") > -1) {
            errorBuffer = new StringBuffer();
         }

         if (kinds.indexOf("bmt") > -1) {
            bmtBuffer = new StringBuffer();
         }

         if (kinds.indexOf("info") > -1) {
            infoBuffer = new StringBuffer();
         }
      }

   }

   public static synchronized void info(String message) {
      if (OZReportAPI.isAPI()) {
         OZLogger.info(message);
      } else {
         // Buffer lines end in \r\n, while the file gets \n.
         infoBuffer.append(timestampNow()).append(": ").append(message);
         infoBuffer.append("\r\n");

         for(int i = 0; i < listeners.length(); ++i) {
            PlaceholderDialog listener = (PlaceholderDialog)listeners.getAt(i);
            if (listener != null) {
               listener.setProgress(1234, 0, 0);
            }
         }

         writeLine(message);
      }
   }

   /**
    * True while a debugPart line is open, that is, from a debugPart call until the next debug
    * call.
    */
   private static boolean atLineStart = false;

   /**
    * Only the first part of an open line gets a timestamp; later parts are appended bare, and the
    * file gets the text with no line break. This method writes even in API mode.
    */
   public static synchronized void debugPart(String message) {
      if (!atLineStart) {
         debugBuffer.append(timestampNow()).append(": ").append(message);
      } else {
         debugBuffer.append(message);
      }

      writeToFile(message, false);
      atLineStart = true;
   }

   public static synchronized void debug(String message) {
      if (OZReportAPI.isAPI()) {
         OZLogger.debug(message);
      } else {
         debugBuffer.append(timestampNow()).append(": ").append(message);
         // When a debugPart line is open, the buffer gets this message right after the partial
         // text, followed by an extra line break, and the file's open line is ended before the
         // message is written.
         if (atLineStart) {
            atLineStart = false;
            debugBuffer.append("\r\n");
            writeLine("\n");
         }

         debugBuffer.append("\r\n");

         for(int i = 0; i < listeners.length(); ++i) {
            PlaceholderDialog listener = (PlaceholderDialog)listeners.getAt(i);
            if (listener != null) {
               listener.setProgress(1232, 0, 0);
            }
         }

         writeLine(message);
      }
   }

   /**
    * Unlike the other kinds, bmt never checks API mode and notifies no listeners.
    */
   public static synchronized void bmt(String message) {
      bmtBuffer.append(timestampNow()).append(": ").append(message);
      bmtBuffer.append("\r\n");
      writeLine(message);
   }

   public static synchronized void error(String message) {
      if (OZReportAPI.isAPI()) {
         OZLogger.error(message);
      } else {
         errorBuffer.append(timestampNow()).append(": ").append(message);
         errorBuffer.append("\r\n");

         for(int i = 0; i < listeners.length(); ++i) {
            PlaceholderDialog listener = (PlaceholderDialog)listeners.getAt(i);
            if (listener != null) {
               listener.setProgress(1233, 0, 0);
            }
         }

         writeLine(message);
      }
   }

   /**
    * Returns a snapshot; later messages do not change the returned string.
    */
   public static synchronized String getDebugLog() {
      return debugBuffer.toString();
   }

   public static synchronized String getErrorLog() {
      return errorBuffer.toString();
   }

   public static synchronized String getBmtLog() {
      return bmtBuffer.toString();
   }

   public static synchronized String getInfoLog() {
      return infoBuffer.toString();
   }

   /**
    * Does nothing on the server API or when there is no log path. Each call opens the file in
    * append mode, writes the message after OZ.trimChar with '\n', adds one \n when newLine is set,
    * and closes the file; the bytes use the platform default charset.
    */
   private static void writeToFile(String message, boolean newLine) {
      if (!OZReportAPI.isServerAPI()) {
         if (!OZ.isEmpty(logPath)) {
            OutputStream stream = null;

            try {
               stream = new SafeFileOutputStream(logPath, true);
               String text = OZ.trimChar(message, '\n');
               if (newLine) {
                  text = text + "\n";
               }

               stream.write(text.getBytes());
            } catch (Throwable e) {
               ReportableException.printStackTrace_Debug(e);
            } finally {
               try {
                  if (stream != null) {
                     stream.close();
                  }
               } catch (IOException e) {
               }

            }
         }

      }
   }

   private static void writeLine(String message) {
      writeToFile(message, true);
   }

   private static final SimpleDateFormat timestampFormat;
   private static final Date timestamp;

   /**
    * One shared Date and formatter serve every call; all callers run under the class lock, which
    * keeps two threads from using them at once.
    */
   private static String timestampNow() {
      timestamp.setTime(System.currentTimeMillis());
      return timestampFormat.format(timestamp);
   }

   static {
      debugBuffer = new StringBuffer();
      errorBuffer = new StringBuffer();
      bmtBuffer = new StringBuffer();
      infoBuffer = new StringBuffer();
      listeners = new ObjectArray(PlaceholderDialog.class);
      timestampFormat = new SimpleDateFormat("yy/MM/dd hh:mm:ss:SSS");
      timestamp = new Date();
   }
}
