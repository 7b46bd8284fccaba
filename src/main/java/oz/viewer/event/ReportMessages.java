/*
 * Writes viewer events as plain-text blocks through IoUtils.print: an opening "<oz ...>" tag line,
 * one line per value, then the matching closing tag line. Every method is static and keeps no
 * state, and each builds the whole block before a single print call, so one event goes out as one
 * string. The ObjectArray variants read a fixed number of leading entries as Strings and print
 * nothing when the array is null.
 */
package oz.viewer.event;

import collections.ObjectArray;
import oz.viewer.json.IoUtils;

public class ReportMessages
{
  public static void sendPrinterEvent(String cmd, String printerName, String papersize, String dm_papersize, String orientation, String copies, String collate, String fromPage, String toPage, String PathAndName)
  {
    // Values are joined by string concatenation, so a null argument is written as the text null
    // rather than skipped.
    String message = "<oz printer>\n";
    message = message + cmd + "\n";
    message = message + printerName + "\n";
    message = message + papersize + "\n";
    message = message + dm_papersize + "\n";
    message = message + orientation + "\n";
    message = message + copies + "\n";
    message = message + collate + "\n";
    message = message + fromPage + "\n";
    message = message + toPage + "\n";
    message = message + PathAndName + "\n";

    message = message + "</oz printer>\n";

    IoUtils.print(message);
  }

  /**
   * The OZPrintCommand values of a finished print, in the order the print dialog passes them.
   */
  public static void sendPrintCommand(String status, String kind, String reportName, String printerName, String copies, String pages, String documentName, String fileName, String printerInfo, String userData)
  {
    // Ten value lines follow in argument order, so a reader has to know the argument order to tell
    // which line is the printer, copies or page range.
    String message = "<oz print>\n";
    message = message + status + "\n";
    message = message + kind + "\n";
    message = message + reportName + "\n";
    message = message + printerName + "\n";
    message = message + copies + "\n";
    message = message + pages + "\n";
    message = message + documentName + "\n";
    message = message + fileName + "\n";
    message = message + printerInfo + "\n";
    message = message + userData + "\n";

    message = message + "</oz print>\n";

    IoUtils.print(message);
  }

  public static void sendExportDialogEvent(String cmd, String exportFormat, String saveFilePath, String useSuggestedFileName, String autoCallSaveFile)
  {
    // The line order is cmd, format, save path, suggested-name flag, the closing tag, then
    // autoCallSaveFile, so that last value comes after the closing tag line.
    String message = "<oz export dlg>\n";
    message = message + cmd + "\n";
    message = message + exportFormat + "\n";
    message = message + saveFilePath + "\n";
    message = message + useSuggestedFileName + "\n";

    message = message + "</oz export dlg>\n";
    message = message + autoCallSaveFile + "\n";

    IoUtils.print(message);
  }

  public static void sendAppExit()
  {
    String message = "<oz app exit>\n";
    // The block carries one empty line between the tags, so the event has no payload.
    message = message + "\n";
    message = message + "</oz app exit>\n";

    IoUtils.print(message);
  }

  public static void sendLink(ObjectArray params) {
    if (params == null) return;
    String message = "<oz link>\n";
    // Entries 0 to 3 are cast to String, so a non-String entry throws ClassCastException before
    // anything is printed.
    message = message + (String)params.getAt(0) + "\n";
    message = message + (String)params.getAt(1) + "\n";
    message = message + (String)params.getAt(2) + "\n";
    message = message + (String)params.getAt(3) + "\n";

    message = message + "</oz link>\n";

    IoUtils.print(message);
  }

  public static void sendInformation(String msg)
  {
    String message = "<oz information>\n";
    // The message is inserted unchanged, so newlines inside msg add lines to the block and a
    // reader cannot rely on a fixed line count.
    message = message + msg + "\n";

    message = message + "</oz information>\n";

    IoUtils.print(message);
  }

  public static void sendProgress(String cmd, String userkey, String userdata)
  {
    String message = "<oz progress>\n";
    message = message + cmd + "\n";
    message = message + userkey + "\n";
    message = message + userdata + "\n";

    message = message + "</oz progress>\n";

    IoUtils.print(message);
  }

  public static void sendUserAction(ObjectArray params)
  {
    if (params == null) return;
    String message = "<oz useraction>\n";
    // Only the first two entries are written, and any further entries are ignored.
    message = message + (String)params.getAt(0) + "\n";
    message = message + (String)params.getAt(1) + "\n";

    message = message + "</oz useraction>\n";

    IoUtils.print(message);
  }

  public static void sendMail(String msg) {
    String message = "<oz mail>\n";
    // As with sendInformation, newlines inside msg become extra lines inside the block.
    message = message + msg + "\n";

    message = message + "</oz mail>\n";

    IoUtils.print(message);
  }

  public static void sendAppError(String errortype, String errortitle, String errormsg, String stringformattxt)
  {
    String message = "<oz app error>\n";
    message = message + errortype + "\n";
    message = message + errortitle + "\n";
    message = message + errormsg + "\n";
    message = message + stringformattxt + "\n";

    message = message + "</oz app error>\n";

    IoUtils.print(message);
  }

  public static void sendBankbookPrint(ObjectArray params)
  {
    if (params == null) return;

    String message = "<oz bankbookprint>\n";
    // The block holds a single value line, taken from the first entry.
    message = message + (String)params.getAt(0) + "\n";

    message = message + "</oz bankbookprint>\n";

    IoUtils.print(message);
  }

  public static void sendPageChange(ObjectArray params) {
    if (params == null) return;

    String message = "<oz pagechange>\n";
    message = message + (String)params.getAt(0) + "\n";

    message = message + "</oz pagechange>\n";

    IoUtils.print(message);
  }

  public static void sendPageBind(ObjectArray params) {
    if (params == null) return;

    String message = "<oz pagebind>\n";
    // The block holds two lines, from entries 0 and 1.
    message = message + (String)params.getAt(0) + "\n";
    message = message + (String)params.getAt(1) + "\n";

    message = message + "</oz pagebind>\n";

    IoUtils.print(message);
  }

  public static void sendReportChange(ObjectArray params) {
    if (params == null) return;

    String message = "<oz reportchange>\n";
    message = message + (String)params.getAt(0) + "\n";

    message = message + "</oz reportchange>\n";

    IoUtils.print(message);
  }

  public static void sendUserEvent(ObjectArray params) {
    if (params == null) return;

    String message = "<oz userevent>\n";
    // The block holds three lines, from entries 0 to 2.
    message = message + (String)params.getAt(0) + "\n";
    message = message + (String)params.getAt(1) + "\n";
    message = message + (String)params.getAt(2) + "\n";

    message = message + "</oz userevent>\n";

    IoUtils.print(message);
  }

  public static void sendEformInputEvent(ObjectArray params)
  {
    if (params == null) return;

    String message = "<oz eforminputevent>\n";
    // Uses the same four-entry layout as sendLink, built with += instead of reassignment, and the
    // output has the same form.
    message += (String)params.getAt(0)+"\n";
    message += (String)params.getAt(1)+"\n";
    message += (String)params.getAt(2)+"\n";
    message += (String)params.getAt(3)+"\n";

    message += "</oz eforminputevent>\n";

    IoUtils.print(message);
  }
}
