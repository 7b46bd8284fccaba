/*
 * Sends debug, info and error text to whichever logger setCategory last accepted, a log4j Category
 * or an OZLog, and prints to standard output while neither is set. The two static fields are
 * shared by the whole process.
 */
package oz.api;

import com.forcs.log4oz.OZLog;

import org.apache.log4j.Category;

public class OZLogger
{
 private static Category categoryLogger = null;
 private static OZLog ozLogger = null;
 public static void setCategory(Object logger)
 {
  // A null or unrecognized argument matches neither branch, so the logger set before stays in
  // effect.
  if(logger instanceof Category)
  {
    categoryLogger = (Category)logger;
    ozLogger = null;
  }
  else if(logger instanceof OZLog)
  {
   ozLogger = (OZLog)logger;
   categoryLogger = null;
  }
 }
 public static void debug(String text)
 {
   if(categoryLogger != null)categoryLogger.debug(text);
   else if(ozLogger != null)ozLogger.debug(text);
   else System.out.println(text);
 }
 public static void info(String text)
 {
   if(categoryLogger != null)categoryLogger.info(text);
   else if(ozLogger != null)ozLogger.info(text);
   else System.out.println(text);
 }
 public static void error(String text)
 {
   if(categoryLogger != null)categoryLogger.error(text);
   else if(ozLogger != null)ozLogger.error(text);
   else System.out.println(text);
 }
}
