/*
 * Loads a report set in one of two modes, picked by ReportConfig.isGlobalFlag. In package mode,
 * readHeader takes the category list and two flags from a startup INI entry, and each getFormat
 * reads one category's entries into a new ReportData. Otherwise, readHeader parses a binary header
 * and readContent unpacks a zip whose entries are sorted by name into block lists and grouped data
 * entries. canOpen and getFormat share reportIndex: canOpen compares it with the current mode's
 * limit, and only a getFormat that returns normally advances it.
 */
package app.doc.format;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.doc.DocumentLoader;
import app.doc.ReportConfig;
import app.doc.ReportData;
import common.io.CJDataInputStream;
import collections.ByteReader;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import oz.cframework.cp.io.Environment;
import app.client.shape.BinaryData;
import oz.util.IniFile;
import oz.viewer.error.ReportableException;

public class ReportLoader extends DocumentLoader
{
 private int reportIndex = 0;

 public ReportLoader(String project) {
  super();
  outputDir = project;
 }

 @Override
 public boolean canOpen()
 {
  // global flag 없으면 -> 리포트 수목록만큼
  // 있으면 -> 카테고리 개수만큼
  if (ReportConfig.isGlobalFlag())
  {
   // If readHeader found no startup entry, it returned before addParams, so the count is still 0
   // and the first call already returns false.
   if(reportIndex >= getInfo().getParamCount())
   {
    return(false);
   }
  }
  else
  {
   // pageCount counts the hash blocks readContent collected, one per entry whose name contains an
   // a.
   if(reportIndex >= pageCount)
   {
    return(false);
   }
  }

  return(true);
 }

 @Override
 public void readHeader(ByteReader stream) throws IOException
 {
  if(ReportConfig.isGlobalFlag())
  {
   OZByteArray startupData = new OZByteArray();
   IniFile iniConfig;

   // The wide-character startup.confw is preferred; startup.conf is tried only when the first is
   // absent, and is read as single-byte text.
   if (reader.readEntry("/@oz_system/ozreport3.0", "startup.confw", startupData))
   {
    String startupContents2 = OZ.readWideString(startupData);
    iniConfig = new IniFile(startupContents2);
   }
   else
   {

    // startup.conf
    startupData = new OZByteArray();

    if (!reader.readEntry("/@oz_system/ozreport3.0", "startup.conf", startupData))
    {
     return;
    }

    String startupContents1 = OZ.readString(startupData);
    iniConfig = new IniFile(startupContents1);
   }

   // The Category value is the ';'-joined list ArchiveReportWriter.prepare wrote. HasPassword and
   // UseMemo default to 1, so a missing line turns its flag on, and any nonzero value also counts
   // as on.
   getInfo().addParams(iniConfig.getString("REPORTINFO", "Category"));

   // ini의 내용에 따라서 모디파이, 파람 업데이트
   getInfo().setModiFlag(iniConfig.getInt("REPORTINFO", "HasPassword", 1) !=0);
   getInfo().setParamFlag(iniConfig.getInt("REPORTINFO", "UseMemo", 1) !=0);
  }
  else
  {
   // 버전
   byte[] data = new byte[stream.available()];

   int len = Math.min(stream.available(), data.length);
   stream.readBytes(data, 0, len);

   ByteArrayInputStream in = new ByteArrayInputStream(data, 0, len);
   CJDataInputStream dataIn = new CJDataInputStream(in);

   try {
    // Layout read here: four version bytes, then one flag byte whose bits 0 and 1 become the modi
    // and param flags. Six 20-byte hashes follow at offsets 5 to 124, then an int count at offset
    // 125 and that many readUTF2 strings.
    getInfo().getInfo().majorVersion = dataIn.readByte();
    getInfo().getInfo().minorVersion = dataIn.readByte();
    getInfo().getInfo().buildVersion = dataIn.readByte();
    getInfo().getInfo().patchVersion = dataIn.readByte();
    int flags = dataIn.readByte();
    getInfo().setAllBits(flags);

    // File Hash
    OZByteArray array = new OZByteArray();

    // The same OZByteArray is re-sized to 20 before each of the six reads. The hashes are stored
    // in the order modi, param, paramw, odi, odiParam, input; conf is not read here.
    array.setLength(20);
    dataIn.read(array, 0, 20);
    getInfo().setModiHash(array.array(), 20);

    array.setLength(20);
    dataIn.read(array, 0, 20);
    getInfo().setParamHash(array.array(), 20);

    array.setLength(20);
    dataIn.read(array, 0, 20);
    getInfo().setParamwHash(array.array(), 20);

    array.setLength(20);
    dataIn.read(array, 0, 20);
    getInfo().setOdiHash(array.array(), 20);

    array.setLength(20);
    dataIn.read(array, 0, 20);
    getInfo().setOdiParamHash(array.array(), 20);

    array.setLength(20);
    dataIn.read(array, 0, 20);
    getInfo().setInputHash(array.array(), 20);

    array = null;

    // Data List 정보 수집
    String temp = null;

    int count = dataIn.readInt();

    for (int i = 0; i < count; i++) {
     temp = dataIn.readUTF2();
     setCategory(temp);
    }
   }
   finally
   {
    // Close failures are swallowed so they cannot replace an exception thrown by the parsing
    // above.
    try
    {
     if (dataIn != null)
     {
      dataIn.close();
     }

     if (in != null)
     {
      in.close();
     }

     in = null;
     data = null;
    }
    catch (Exception e)
    {}
   }
  }
 }

 @Override
 public boolean verifyPassword(String password)
 {
  boolean check = true;
  check = verifyDigests(password, null);

  return(check);
 }

 @Override
 public boolean verifyDigests(String password, OZByteArray array)
 {
  boolean result = false;
  // The password is set on the ProjectFile before the check, so hasValidHeader runs with it; the
  // result is that check's answer.
  reader.setPassword(password);

  if (reader.hasValidHeader(array))
  {
   result = true;
  }
  else
  {
   result = false;
  }

  return(result);
 }

 @Override
 public void setKeyBlock(int len, byte[] data) {
  byte[] block = OZ.copyOf(data, len);
  // Same bookkeeping as ArchiveReportWriter.setKeyBlock: headerSize counts calls, lengths is
  // rebuilt at that size with len at its last index, and the block joins keyBlocks. The three
  // setters below do the same for hash, sdm and checksum blocks.
  headerSize = headerSize + 1;

  if (headerSize == 1) {
   lengths = new IntArrayList(headerSize);
   lengths.set(0, len);
  }
  else {
   lengths = copyPrefix(lengths, headerSize);
   lengths.set(headerSize - 1, len);
  }

  keyBlocks.push(block);
 }

 @Override
 public void setHashBlock(int offset, byte[] data) {
  byte[] array = OZ.copyOf(data, offset);
  pageCount = pageCount + 1;

  if (pageCount == 1)
  {
   offsets = new IntArrayList(pageCount);
   offsets.set(0, offset);
  }
  else
  {
   offsets = copyPrefix(offsets, pageCount);
   offsets.set(pageCount - 1, offset);
  }

  hashBlocks.push(array);
 }

 @Override
 public void setSdmBlock(int pos, byte[] data) {
  byte[] chunk = OZ.copyOf(data, pos);
  extraSize = extraSize + 1;

  if (extraSize == 1)
  {
   positions = new IntArrayList(extraSize);
   positions.set(0, pos);
  }
  else
  {
   positions = copyPrefix(positions, extraSize);
   positions.set(extraSize - 1, pos);
  }

  sdmBlocks.push(chunk);
 }

 @Override
 public void setChecksumBlock(int size, byte[] data)
 {
  byte[] datum = OZ.copyOf(data, size);
  extraCount = extraCount + 1;

  if (extraCount == 1)
  {
   indexes = new IntArrayList(extraCount);
   indexes.set(0, size);
  }
  else
  {
   indexes = copyPrefix(indexes, extraCount);
   indexes.set(extraCount - 1, size);
  }

  dataBlocks.push(datum);
 }

 @Override
 public void setHeader(ChainedHashMap candData)
 {
  headerBlocks.appendIndex(candData);
 }

 @Override
 public void setCategory(String cat)
 {
  names.appendIndex(cat);
 }

 /**
  * Paths are ignored on load; the category list comes from readHeader instead.
  */
 @Override
 public void setPath(String param) {}

 @Override
 public ReportData getFormat()
 {
  ReportData buffer = new ReportData();

  try
  {
   // Every lookup uses the category at reportIndex as the entry's folder, and an entry whose bytes
   // come back empty is treated as absent.
   byte[] modi = reader.readEntryBytes(getInfo().getParam(reportIndex) , "report.modi");
   if(modi.length > 0)
   {
    buffer.buffer.setKeyBlock(modi, modi.length);
    modi = null;
   }

   // report.paramww, report.paramw and report.param are tried in that order, and the first
   // non-empty one goes into paramwData; paramWide is true only for the first variant.
   byte[] paramw = reader.readEntryBytes(getInfo().getParam(reportIndex), "report.paramww");

   if (paramw.length > 0)
   {
    buffer.setParamWide(true);
    buffer.setParamwData(paramw, paramw.length);
    paramw = null;
   }
   else
   {
    paramw = reader.readEntryBytes(getInfo().getParam(reportIndex), "report.paramw");

    if (paramw.length > 0)
    {
     buffer.setParamWide(false);
     buffer.setParamwData(paramw, paramw.length);
     paramw = null;
    }
    else
    {
     paramw = reader.readEntryBytes(getInfo().getParam(reportIndex), "report.param");

     if (paramw.length > 0)
     {
      buffer.setParamWide(false);
      buffer.setParamwData(paramw, paramw.length);
      paramw = null;
     }
    }
   }

   // report.odiparamw wins over report.odiparam; both go into the odi data, with odiWide marking
   // which one was found.
   byte[] ozoparam = reader.readEntryBytes(getInfo().getParam(reportIndex), "report.odiparamw");

   if (ozoparam.length > 0)
   {
    buffer.setOdiData(ozoparam, ozoparam.length);
    buffer.setOdiWide(true);
    ozoparam = null;
   }
   else
   {
    ozoparam = reader.readEntryBytes(getInfo().getParam(reportIndex), "report.odiparam");

    if (ozoparam.length > 0)
    {
     buffer.setOdiWide(false);
     buffer.setOdiData(ozoparam, ozoparam.length);
     ozoparam = null;
    }
   }

   // The report's own startup config, wide version first, goes into the odiParam field, with
   // confWide marking the variant.
   byte[] confw = reader.readEntryBytes(getInfo().getParam(reportIndex), "startup.confw");

   if (confw.length > 0)
   {
    buffer.setOdiParamData(confw, confw.length);
    buffer.setConfWide(true);
    confw = null;
   }
   else
   {
    confw = reader.readEntryBytes(getInfo().getParam(reportIndex), "startup.conf");

    if (confw.length > 0)
    {
     buffer.setOdiParamData(confw, confw.length);
     buffer.setConfWide(false);
     confw = null;
    }
   }

   byte[] paramww = reader.readEntryBytes(getInfo().getParam(reportIndex), "report.changeparamw");

   if (paramww.length > 0)
   {
    buffer.buffer.setHashBlock(paramww, paramww.length);
    paramww = null;
   }

   byte[] userDefineParamw = reader.readEntryBytes(getInfo().getParam(reportIndex), "userdefine.paramw");

   if (userDefineParamw.length > 0)
   {
    buffer.setConfData(userDefineParamw, userDefineParamw.length);
    userDefineParamw = null;
   }

   byte[] sdm = reader.readEntryBytes(getInfo().getParam(reportIndex), "report.input");

   if (sdm.length > 0)
   {
    // Environment.s_beForm is a class-level switch; this code only sets it to true, whenever
    // report.input or report.cud exists.
    Environment.s_beForm = true;
    buffer.buffer.setSdmBlock(sdm, sdm.length);
    sdm = null;
   }

   byte[] cud = reader.readEntryBytes(getInfo().getParam(reportIndex), "report.cud");

   if (cud.length > 0)
   {
    Environment.s_beForm = true;
    buffer.buffer.setChecksumBlock(cud, cud.length);
    cud = null;
   }


  }
  catch (ReportableException ex)
  {
   if (buffer !=null)
   {
    buffer = null;
   }

   // reportIndex is not advanced on failure, so a later call retries the same category.
   throw new ReportableException(ex, true);
  }

  reportIndex = reportIndex + 1;

  return(buffer);
 }

 @Override
 public void readContent(ByteReader stream) {
  data = new byte[stream.available()];
  stream.readBytes(data, 0, stream.available());

  ZipInputStream in = openZipStream();
  ZipEntry handle = null;

  OZByteArray buffer = new OZByteArray(); // Temp buffer

  int position = 0;
  int len = 0;
  int count = 0; // 그룹에 추가된 항목 번호, 0부터 시작
  String firstCat = "";
  String nextCat = "";
  boolean isFirst = true;

  ChainedHashMap group = new ChainedHashMap();

  try
  {
   // found the first entry
   handle = in.getNextEntry();

   while (handle !=null)
   {
    if (handle == null)
    {
     throw new ReportableException("Zip Error", true);
    }

    // skip to the beginning of the data block
    buffer.setPosition(0);

    // 현재 엔트리를 버퍼로 읽기
    len = readStreamInto(in, buffer);
    String key = String.valueOf(count);

    // Names are tested for a, then b, then c, so a name containing both a and b counts as a hash
    // block.
    if (handle.getName().indexOf("a") != -1)
    {
     setHashBlock(len, buffer.array());

     // 해쉬 블럭
     if (isFirst)
     {
      // firstCat is the hash-entry name the current group started under and nextCat is the latest
      // one; a difference between them is what closes a group.
      firstCat = handle.getName();
      isFirst = false;
     }

     nextCat = handle.getName();
    }
    else if (handle.getName().indexOf("b") != -1)
    {
     // 키 블럭
     setKeyBlock(len, buffer.array());
    }
    else if (handle.getName().indexOf("c") != -1)
    {
     setSdmBlock(len, buffer.array());
    }
    else
    {
     // Example: entries a1, d1, d2, a2, d3 put d1 and d2 under keys 0 and 1 of one group. At d3,
     // nextCat a2 differs from firstCat a1, so that group goes to setHeader and d3 starts a new
     // group under key 0. Data entries before any hash entry compare empty with empty and join the
     // first group.
     if (firstCat.equals(nextCat))
     {
      group.put(key, new BinaryData(buffer.array(), len));
     }
     else
     {
      setHeader(group);

      count = 0;
      key = String.valueOf(count);
      group = new ChainedHashMap();
      group.put(key, new BinaryData(buffer.array(), len));
      firstCat = nextCat;
     }

     count++;
    }

    handle = in.getNextEntry();
   }
  }
  catch (IOException ex)
  {
   throw new DocumentException(ex, "Zip Error");
  }
  finally
  {
   try
   {
    if (in !=null)
    {
     in.close();
    }

    handle = null;
    in = null;
    buffer = null;
   }
   catch (Exception e)
   {}
  }

  // The last open group is flushed here, even when it is empty because the zip had no data
  // entries.
  setHeader(group);

  IntHolder res = new IntHolder(0);

  // IntHolder carries each running length into concatChunks and back out. Hash blocks feed
  // sdmData, key blocks feed sdmInfo and sdm blocks feed keyData.
  res.value = sdmDataLength;
  sdmData = concatChunks(pageCount, offsets, hashBlocks, sdmData, res);
  sdmDataLength = res.value;

  res.value = sdmInfoLength;
  sdmInfo = concatChunks(headerSize, lengths, keyBlocks, sdmInfo, res);
  sdmInfoLength = res.value;

  res.value = keyDataLength;
  keyData = concatChunks(extraSize, positions, sdmBlocks, keyData, res);
  keyDataLength = res.value;

  // 헤더 블럭을 처리한다.
  for (int i = 0; i < headerBlocks.sizeOf(); i++)
  {
   ChainedHashMap memo = (ChainedHashMap)headerBlocks.get(i);
   Set set = memo.keySet();
   BinaryData binary = null;
   String key = "";

   for (Iterator j = set.iterator(); j.hasNext();)
   {
    key = (String)j.next();
    binary = (BinaryData)memo.get(key);

    if (binary !=null)
    {
     // Every BinaryData of every group is appended to checkData, with blockCount carried through
     // res in the same way.
     res.value = blockCount;
     checkData = appendBytes(binary.getLength(), res, binary.getData(), checkData);
     blockCount = res.value;
    }
   }
  }
 }

 @Override
 public void storeEntry(String category, String entry, byte[] data) {
  OZByteArray target = new OZByteArray(data);
  reader.putEntry(category, entry, target);
 }

}
