package app.doc;

import collections.Context2;
import collections.OZ;
import collections.ObjectArray;
import oz.util.StringUtil;

public class ReportConfig {
 private boolean modiFlag, paramFlag;
 private int modiLength, paramLength, paramwLength, odiLength, odiParamLength, confLength, inputLength;
 private byte[] modiHash, paramHash, paramwHash, odiHash, odiParamHash, confHash, inputHash;
 private VersionCode info;
 private ObjectArray dataList = new ObjectArray(String.class);

 private String category = "";
 private ObjectArray paramList = new ObjectArray(String.class);

 // 생성자
 public ReportConfig() {
  info = new VersionCode();
 }

 // 버전 정보
 public void setInfo(VersionCode info) {
  if (this.info != null)
   this.info = null;
  this.info = info;
 }

 public VersionCode getInfo() {
  return info;
 }

 // Modi Hash
 public void setModiHash(byte[] data, int len) {
  if (modiHash != null)
   modiHash = null;
  modiHash = OZ.copyOf(data, len);
  modiLength = len;
 }

 public byte[] getModiHash() {
  return modiHash;
 }

 // Modi Flag
 public void setModiFlag(boolean param) {
  modiFlag = param;
 }

 public void setModiBits(int data) {
  setModiFlag((data & 0x0001) != 0);
 }

 public boolean isModiFlag() {
  return modiFlag;
 }

 public int getModiBits() {
  if (modiFlag)
   return 0x0001;
  return 0x0000;
 }

 // Param Flag
 public void setParamFlag(boolean param) {
  paramFlag = param;
 }

 public void setParamBits(int data) {
  setParamFlag((data & 0x0002) != 0);
 }

 public boolean isParamFlag() {
  return paramFlag;
 }

 public int getParamBits() {
  if (paramFlag)
   return 0x0002;
  return 0x0000;
 }

 // 모든 비트
 public int getAllBits() {
  return getModiBits() | getParamBits();
 }

 public void setAllBits(int data) {
  setModiBits(data);
  setParamBits(data);
 }

 // Param Hash
 public void setParamHash(byte[] data, int len) {
  if (paramHash != null)
   paramHash = null;
  paramHash = OZ.copyOf(data, len);
  paramLength = len;
 }

 public byte[] getParamHash() {
  return paramHash;
 }

 // Paramw Hash
 public void setParamwHash(byte[] data, int len) {
  if (paramwHash != null)
   paramwHash = null;
  paramwHash = OZ.copyOf(data, len);
  paramwLength = len;
 }

 public byte[] getParamwHash() {
  return paramwHash;
 }

 // Odi Hash
 public void setOdiHash(byte[] data, int len) {
  if (odiHash != null)
   odiHash = null;
  odiHash = OZ.copyOf(data, len);
  odiLength = len;
 }

 public byte[] getOdiHash() {
  return odiHash;
 }

 // OdiParam Hash
 public void setOdiParamHash(byte[] data, int len) {
  if (odiParamHash != null)
   odiParamHash = null;
  odiParamHash = OZ.copyOf(data, len);
  odiParamLength = len;
 }

 public byte[] getOdiParamHash() {
  return odiParamHash;
 }

 // Conf Hash
 public void setConfHash(byte[] data, int len) {
  if (confHash != null)
   confHash = null;
  confHash = OZ.copyOf(data, len);
  confLength = len;
 }

 public byte[] getConfHash() {
  return confHash;
 }

 // Input Hash
 public void setInputHash(byte[] data, int len) {
  if (inputHash != null)
   inputHash = null;
  inputHash = OZ.copyOf(data, len);
  inputLength = len;
 }

 public byte[] getInputHash() {
  return inputHash;
 }

 // Modi Length
 public int getModiLength() {
  return modiLength;
 }

 // Paramw Length
 public int getParamwLength() {
  return paramwLength;
 }

 // OdiParam Length
 public int getOdiParamLength() {
  return odiParamLength;
 }

 // Odi Length
 public int getOdiLength() {
  return odiLength;
 }

 // Param Length
 public int getParamLength() {
  return paramLength;
 }

 // Conf Length
 public int getConfLength() {
  return confLength;
 }

 // Input Length
 public int getInputLength() {
  return inputLength;
 }

 public void addParams(String category) {
  String params[] = StringUtil.split(";", category);

  for (int i = 0; i < params.length; i++)
   paramList.appendIndex(params[i]);
 }

 public String getParam(int idx) {
  return ((String)paramList.get(idx));
 }

 public int getParamCount() {
  return paramList.getCount();
 }

 // 글로벌 플래그
 public static void setGlobalFlag(boolean data) {
  Context2.current().enabled = data;
 }

 public static boolean isGlobalFlag() {
  return Context2.current().enabled;
 }
}
