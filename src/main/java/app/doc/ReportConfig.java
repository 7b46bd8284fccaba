/*
 * Holds one document's header settings for the readers and writers: a VersionCode, two boolean
 * flags, fixed hash fields each paired with the length it was set with, an ordered category list,
 * a format-flags byte and a name-keyed map of further digests. ReportLoader.readHeader fills it in
 * one of two ways. From the binary header it takes the version bytes, the flag byte through
 * setAllBits and six 20-byte hashes. In package mode it reads a startup INI, whose Category value
 * goes through addParams and whose HasPassword and UseMemo values set the two flags. The
 * package-mode switch is kept on ThreadContext.current(), not on an instance.
 */
package app.doc;

import collections.ThreadContext;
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
  // A fresh config starts with a default VersionCode, so getInfo and version never return null
  // unless setInfo or setVersion is given null.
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
  // Stores whatever OZ.copyOf returns for data and len, and records len separately for
  // getModiLength; each hash setter below follows the same pattern with its own field pair.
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
  // Only bit 0x0001 is read and every other bit is ignored, so setModiBits(0x0003) and
  // setModiBits(0x0001) both set the flag, while setModiBits(0x0002) clears it.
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
  // Only bit 0x0002 is read: setParamBits(0x0003) sets the flag and setParamBits(0x0001) clears
  // it.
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
  // Rebuilds the header bit layout from the two flags: both flags true give 0x0003 and param alone
  // gives 0x0002. Other bits do not survive a setAllBits/getAllBits round trip, so
  // setAllBits(0x0007) reads back as 0x0003.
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
  // Each piece StringUtil.split returns for the ';' separator is appended in order. Nothing here
  // clears paramList, so repeated calls accumulate and getParam indexes run across all of them.
  String params[] = StringUtil.split(";", category);

  for (int i = 0; i < params.length; i++)
   paramList.appendIndex(params[i]);
 }

 public String getParam(int idx) {
  // idx must be below getParamCount; the stored element is cast back to String.
  return ((String)paramList.get(idx));
 }

 public int getParamCount() {
  return paramList.getCount();
 }

 // 글로벌 플래그
 public static void setGlobalFlag(boolean data) {
  // The flag lives on the object ThreadContext.current() returns, so every caller reading that
  // same context sees it. ReportLoader uses it to choose between INI and binary header parsing and
  // between its two canOpen limits.
  ThreadContext.current().enabled = data;
 }

 public static boolean isGlobalFlag() {
  return ThreadContext.current().enabled;
 }
 // ---- The version under the name the readers and writers use: the same VersionCode as info.

 public void setVersion(VersionCode version) {
  // setVersion, getVersion and version all work on the same info field as setInfo and getInfo.
  setInfo(version);
 }

 public VersionCode getVersion() {
  return info;
 }

 public VersionCode version() {
  return info;
 }

 // A package (OZP) was opened: the global flag that DocumentOpener sets.
 public static boolean isPackageMode() {
  return isGlobalFlag();
 }

 // ---- Format flags of the header byte: bit 0 compressed body, bit 1 a comment present.

 private byte flags;

 public void setFlag(byte flags) {
  this.flags = flags;
 }

 public byte getFlags() {
  return flags;
 }

 public int formatFlags() {
  // Masks to the unsigned range 0..255: a stored byte 0x83 reads as -125 from getFlags but as 131
  // here.
  return flags & 0xFF;
 }

 public boolean isFlagged() {
  // Tests only bit 0, the bit setCompressed writes.
  return (flags & 0x01) != 0;
 }

 public void setCompressed(boolean compressed) {
  // Sets or clears one bit and keeps the rest: starting from 0x02, setCompressed(true) gives 0x03,
  // and a following setHasComment(false) gives 0x01.
  flags = (byte) (compressed ? flags | 0x01 : flags & ~0x01);
 }

 public void setHasComment(boolean hasComment) {
  flags = (byte) (hasComment ? flags | 0x02 : flags & ~0x02);
 }

 // ---- Digests of the document's parts, each kept as a copy of the given length.

 private final java.util.HashMap digests = new java.util.HashMap();

 private void putDigest(String name, byte[] data, int len) {
  // A second put under the same name replaces the earlier array. The Digest and Hash accessors use
  // distinct keys, such as sdmData and sdmDataHash, so they do not overwrite each other.
  digests.put(name, OZ.copyOf(data, len));
 }

 private byte[] digest(String name) {
  return (byte[]) digests.get(name);
 }

 private int digestLength(String name) {
  byte[] d = digest(name);
  // The fixed hash fields report the len passed to their setter, but this length comes from the
  // stored array, and it is 0 for a name never set.
  return d == null ? 0 : d.length;
 }

 public void setPasswordDigest(byte[] d, int len) { putDigest("password", d, len); }
 public byte[] getPasswordDigest() { return digest("password"); }
 public int getPasswordDigestLength() { return digestLength("password"); }

 public void setSdmDataDigest(byte[] d, int len) { putDigest("sdmData", d, len); }
 public byte[] getSdmDataDigest() { return digest("sdmData"); }
 public int getSdmDataDigestLength() { return digestLength("sdmData"); }

 public void setSdmInfoDigest(byte[] d, int len) { putDigest("sdmInfo", d, len); }
 public byte[] getSdmInfoDigest() { return digest("sdmInfo"); }
 public int getSdmInfoDigestLength() { return digestLength("sdmInfo"); }

 public void setKeyDataDigest(byte[] d, int len) { putDigest("keyData", d, len); }
 public byte[] getKeyDataDigest() { return digest("keyData"); }
 public int getKeyDataDigestLength() { return digestLength("keyData"); }

 public void setExtraDigest(byte[] d, int len) { putDigest("extra", d, len); }

 public void setPageDigest(byte[] d, int len) { putDigest("page", d, len); }
 public byte[] getPageDigest() { return digest("page"); }
 public int getPageDigestLength() { return digestLength("page"); }

 public void setSignatureDigest(byte[] d, int len) { putDigest("signature", d, len); }
 public byte[] getSignatureDigest() { return digest("signature"); }
 public int getSignatureDigestLength() { return digestLength("signature"); }

 public void setChecksumDigest(byte[] d, int len) { putDigest("checksum", d, len); }
 public byte[] getChecksumDigest() { return digest("checksum"); }
 public int getChecksumDigestLength() { return digestLength("checksum"); }

 public void setEntryDataDigest(byte[] d, int len) { putDigest("entryData", d, len); }
 public byte[] getEntryDataDigest() { return digest("entryData"); }
 public int getEntryDataDigestLength() { return digestLength("entryData"); }

 public void setMasterDigest(byte[] d, int len) { putDigest("master", d, len); }
 public byte[] getMasterDigest() { return digest("master"); }
 public int getMasterDigestLength() { return digestLength("master"); }

 public void setVendorDigest(byte[] d, int len) { putDigest("vendor", d, len); }
 public byte[] getVendorDigest() { return digest("vendor"); }
 public int getVendorDigestLength() { return digestLength("vendor"); }

 // The hashes the zip writers put into the header.

 public void setSdmDataHash(byte[] d, int len) { putDigest("sdmDataHash", d, len); }
 public byte[] sdmDataHash() { return digest("sdmDataHash"); }
 public int sdmDataHashLength() { return digestLength("sdmDataHash"); }

 public void setSdmInfoHash(byte[] d, int len) { putDigest("sdmInfoHash", d, len); }
 public byte[] sdmInfoHash() { return digest("sdmInfoHash"); }
 public int sdmInfoHashLength() { return digestLength("sdmInfoHash"); }

 public void setKeyDataHash(byte[] d, int len) { putDigest("keyDataHash", d, len); }
 public byte[] keyDataHash() { return digest("keyDataHash"); }
 public int keyDataHashLength() { return digestLength("keyDataHash"); }

 public void setVendorHash(byte[] d, int len) { putDigest("vendorHash", d, len); }
 public byte[] vendorHash() { return digest("vendorHash"); }
 public int vendorHashLength() { return digestLength("vendorHash"); }

 public void setSummaryHash(byte[] d, int len) { putDigest("summaryHash", d, len); }
 public byte[] summaryHash() { return digest("summaryHash"); }
 public int summaryHashLength() { return digestLength("summaryHash"); }
}
