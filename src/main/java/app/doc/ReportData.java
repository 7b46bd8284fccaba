/*
 * Carries one report's entries as ReportLoader.getFormat collects them: byte arrays with recorded
 * lengths, three wide flags telling which variant of an entry was found, and two DocumentHeader
 * objects for block-style entries. The field names differ from the entry names: getFormat stores
 * report.odiparam in the odi field, startup.conf in the odiParam field and userdefine.paramw in
 * the conf field.
 */
package app.doc;

import collections.OZ;

public class ReportData {
 public DocumentHeader buffer;
 // The body entry as the page readers load it.
 public DocumentHeader body = new DocumentHeader();
 private int modiLength, paramLength, paramwLength, odiLength, odiParamLength, confLength;
 private byte[] modiData, paramData, paramwData, odiData, odiParamData, confData;
 private boolean paramWide, odiWide, confWide;
 private String reportName, reportTitle;

 public ReportData() {
  // Lengths start at 0 and the arrays stay null until their setter runs, so a getter whose setter
  // never ran returns null.
  modiLength = 0;
  paramLength = 0;
  paramwLength = 0;
  odiLength = 0;
  odiParamLength = 0;
  confLength = 0;

  reportName = "";
  reportTitle = "";

  odiWide = false;
  paramWide = false;
  confWide = false;

  buffer = new DocumentHeader();
 }

 public void setModiData(byte[] data, int len) {
  // len is recorded as given, not taken from the array.
  modiData = OZ.copyOf(data, len);
  modiLength = len;
 }

 public void setParamData(byte[] data, int len) {
  paramData = OZ.copyOf(data, len);
  paramLength = len;
 }

 public void setParamwData(byte[] data, int len) {
  paramwData = OZ.copyOf(data, len);
  paramwLength = len;
 }

 public void setOdiData(byte[] data, int len) {
  odiData = OZ.copyOf(data, len);
  odiLength = len;
 }

 public void setOdiParamData(byte[] data, int len) {
  odiParamData = OZ.copyOf(data, len);
  odiParamLength = len;
 }

 public void setConfData(byte[] data, int len) {
  confData = OZ.copyOf(data, len);
  confLength = len;
 }

 public byte[] getModiData() {
  return modiData;
 }

 public byte[] getParamData() {
  return paramData;
 }

 public byte[] getParamwData() {
  return paramwData;
 }

 public byte[] getOdiData() {
  return odiData;
 }

 public byte[] getOdiParamData() {
  return odiParamData;
 }

 public byte[] getConfData() {
  return confData;
 }

 public int getModiLength() {
  return modiLength;
 }

 public int getParamLength() {
  return paramLength;
 }

 public int getParamwLength() {
  return paramwLength;
 }

 public void setParamWide(boolean param) {
  paramWide = param;
 }

 public boolean isParamWide() {
  return paramWide;
 }

 public void setOdiWide(boolean param) {
  odiWide = param;
 }

 public boolean isOdiWide() {
  return odiWide;
 }

 public void setConfWide(boolean param) {
  confWide = param;
 }

 public boolean isConfWide() {
  return confWide;
 }
}
