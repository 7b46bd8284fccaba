/*
 * Reads and writes a project archive: a magic block, then an encrypted body holding a table
 * header, one fixed-size entry per stored file, and the compressed file bytes packed back to back.
 * load decrypts and bounds-checks that body into entries and the data block. putEntry compresses
 * bytes and appends both an entry and its data; readEntry and readEntryBytes decompress one
 * entry's slice; save writes everything back under a key. Entries and data must agree: each
 * entry's offset and length index into data, and the lengths sum to its size. resolveResource maps
 * resource paths through the project's ra.conf text, cached per project.
 */
package oz.project;

import common.io.BufferInputStream;
import common.io.DataStreamException;
import common.io.KeyedDecryptInputStream;
import common.io.KeyedEncryptOutputStream;
import common.io.compress.ByteDecompressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;

import app.error.magic.MagicChecker;
import app.error.magic.MagicOptions;
import collections.ByteDataOutput;
import collections.ChainedHashMap;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.repository.ImageData;

public class ProjectFile
{
  /**
   * Concatenated compressed file bodies, null until load or the first putEntry. Its size is taken
   * from dataSize(), the sum of entry lengths, not from the array.
   */
  private OZByteArray data;
  private TableHeader header;
  public ObjectArray entries;
  /**
   * Decoded ra.conf text keyed by the projFile argument of resolveResource, so each project's file
   * is read and decoded once.
   */
  private ChainedHashMap pathCache;
  /**
   * Key for the body cipher in load and hasValidHeader; save takes its key as an argument instead.
   */
  private String password;
  private String path;
  public ProjectFile()
  {
    this("");
  }
  public ProjectFile(String path)
  {
    this.header = new TableHeader();
    this.entries = new ObjectArray(FileEntry.class);
    this.data = null;
    this.pathCache = new ChainedHashMap();
    this.resetHeader(this.header);
    this.password = "FORCS_OZPROJECT";
    this.path = path;
  }
  /**
   * Returns true only when the magic block is found and its stored key text equals, ignoring case,
   * the user-password marker that save writes for a non-default key.
   */
  public boolean verifyPassword(OZByteArray a)
  {
    MagicChecker f = new MagicChecker("OZP");
    if (0 == f.checkMagic(a))
    {
      return false;
    }
    String fsmag = OZ.toText(f.getKey());
    return OZ.sameText("UserPassword_Entered".toUpperCase(), fsmag.toUpperCase());
  }
  public void setPassword(String newPassword)
  {
    this.password = newPassword;
  }
  /**
   * Decrypts the first 11 bytes from pi's position and compares them with the check string that
   * save writes; a null pi skips decryption.
   */
  public boolean hasValidHeader(OZByteArray pi)
  {
    byte[] magic = new byte[12];
    if (pi != null)
    {
      ByteArrayInputStream istream = new ByteArrayInputStream(pi.array(), pi.position(), pi.length());
      KeyedDecryptInputStream cis = new KeyedDecryptInputStream(this.password, istream);
      cis.resetState();
      try
      {
        cis.read(magic, 0, 11);
      }
      catch (IOException ioe)
      {
        throw new DataStreamException(ioe);
      }
    }
    boolean valid = (0 == OZ.compareBytes(magic, "dkanehahffk", 11));
    return valid;
  }
  public boolean load(OZByteArray pi) throws IOException
  {
    // All ints in the body are little-endian.
    pi.setEndian(ByteOrder.LITTLE_ENDIAN);
    MagicChecker checker = new MagicChecker("OZP");
    // A zero result means no magic block was found.
    int magicOffset = checker.checkMagic(pi);
    if (0 == magicOffset)
    {
      return false;
    }
    BufferInputStream istream = new BufferInputStream(pi);
    KeyedDecryptInputStream cis = new KeyedDecryptInputStream(this.password, istream);
    String checkStr = "dkanehahffk";
    byte[] b = new byte[checkStr.length()];
    // The cipher state is reset before the check string and again before the body, matching the
    // two resets in save, so each segment decrypts from the state it was encrypted from.
    cis.resetState();
    cis.read(b, 0, b.length);
    String decryptedCheckStr = OZ.toText(b);
    if (!decryptedCheckStr.equals(checkStr))
    {
      return false;
    }
    // Counts bytes from pi's current position to its end; that whole remainder is decrypted as
    // header, entry table and data.
    int nRemain = pi.length() - pi.position();
    OZByteArray bi = new OZByteArray(nRemain);
    cis.resetState();
    cis.read(bi.array(), 0, nRemain);
    bi.setPosition(0);
    bi.setEndian(ByteOrder.LITTLE_ENDIAN);
    this.header.readFrom(bi);
    int nFiles = this.header.entryCount;
    // Caps the count by how many 532-byte entries fit after the 8-byte header, so a corrupt count
    // cannot drive reads past bi. Example: nRemain 1172 gives (1172 - 8) / 532 = 2.
    int maxEntries = (nRemain - TableHeader.size()) / FileEntry.size();
    if (nFiles < 0 || nFiles > maxEntries)
    {
      return false;
    }
    // Bytes left for file data after the table; long arithmetic keeps the product and the sums
    // from overflowing int.
    long dataAvailable = (long) nRemain - TableHeader.size() - (long) FileEntry.size() * nFiles;
    long totalLength = 0;
    for (int i = 0; i < nFiles; i++)
    {
      FileEntry ent = new FileEntry();
      this.resetEntry(ent);
      ent.readFrom(bi);
      // Each entry must lie inside the data area or the whole load returns false; entries read
      // before the failing one stay in the list.
      if (ent.offset < 0 || ent.length < 0
          || (long) ent.offset + ent.length > dataAvailable)
      {
        return false;
      }
      totalLength += ent.length;
      this.entries.appendIndex(ent);
    }
    // The block copied below has size dataSize(), the sum of all lengths, so that sum must fit as
    // well.
    if (totalLength > dataAvailable)
    {
      return false;
    }
    int tableSize = this.tableSize();
    int dataSize = this.dataSize();
    if (this.data != null)
    {
      this.data = null;
    }
    // Copies dataSize bytes starting just past the table in bi; entry offsets are relative to this
    // block, not to the file.
    this.data = new OZByteArray(dataSize);
    this.data.setPosition(0);
    this.data.writeBytes(bi, tableSize, dataSize);
    return true;
  }
  /**
   * If the joined path is not found and dir starts with '/', retries once with that slash removed.
   * The entry's slice of data is copied out and decompressed; a null or empty result returns false
   * and writes nothing to obuf.
   */
  public synchronized boolean readEntry(String dir, String name, OZByteArray obuf)
  {
    int entryIndex = this.findEntryIndex(dir, name);
    if (-1 == entryIndex)
    {
      if (dir.length() > 0 && dir.charAt(0) == '/')
      {
        String relDir = OZ.substringFrom(dir, 1);
        entryIndex = this.findEntryIndex(relDir, name);
        if (-1 == entryIndex)
        {
          return false;
        }
      }
      else
      {
        return false;
      }
    }
    FileEntry ent = (FileEntry) this.entries.getAt(entryIndex);
    if (!this.isEntryInData(ent))
    {
      return false;
    }
    int fileOffset = ent.offset;
    int fileLength = ent.length;
    byte[] buf = new byte[fileLength];
    System.arraycopy(this.data.array(), fileOffset, buf, 0, fileLength);
    byte[] decomp = ByteDecompressor.decompress(buf);
    if (decomp != null && decomp.length > 0)
    {
      obuf.writeBytes(decomp, 0, decomp.length);
      return true;
    }
    return false;
  }
  /**
   * Same lookup and decompression as readEntry, returning the bytes directly; every failure,
   * including an empty result, yields an empty array rather than null.
   */
  public byte[] readEntryBytes(String dir, String name)
  {
    int entryIndex = this.findEntryIndex(dir, name);
    if (-1 == entryIndex)
    {
      if (dir.length() > 0 && dir.charAt(0) == '/')
      {
        String relDir = OZ.substringFrom(dir, 1);
        entryIndex = this.findEntryIndex(relDir, name);
        if (-1 == entryIndex)
        {
          return new byte[0];
        }
      }
      else
      {
        return new byte[0];
      }
    }
    FileEntry ent = (FileEntry) this.entries.get(entryIndex);
    if (!this.isEntryInData(ent))
    {
      return new byte[0];
    }
    int fileOffset = ent.offset;
    int fileLength = ent.length;
    byte[] buf = new byte[fileLength];
    System.arraycopy(this.data.array(), fileOffset, buf, 0, fileLength);
    byte[] decomp = ByteDecompressor.decompress(buf);
    if (decomp != null && decomp.length > 0)
    {
      return decomp;
    }
    return new byte[0];
  }
  /**
   * Builds the plain body in bo: a header whose dataOffset is the table size and whose count is
   * the current entry count, the entries in list order, then the data block at tableSize. The
   * writer receives the magic block first, then the encrypted check string and body.
   */
  public void save(ByteDataOutput writer, String key) throws IOException
  {
    int tableSize = this.tableSize();
    int dataSize = this.dataSize();
    int totalSize = tableSize + dataSize;
    OZByteArray bo = new OZByteArray();
    bo.setLength(totalSize);
    bo.setEndian(ByteOrder.LITTLE_ENDIAN);
    TableHeader inheader = new TableHeader();
    this.resetHeader(inheader);
    inheader.dataOffset = tableSize;
    inheader.entryCount = this.entries.length();
    inheader.writeTo(bo);
    for (int i = 0; i < this.entries.length(); i++)
    {
      FileEntry e = (FileEntry) this.entries.get(i);
      e.writeTo(bo);
    }
    bo.setPosition(tableSize);
    bo.writeBytes(this.data, 0, dataSize);
    String checkStr = "dkanehahffk";
    int checkSize = checkStr.length();
    ByteArrayOutputStream baos = new ByteArrayOutputStream(
        totalSize + checkSize);
    KeyedEncryptOutputStream cos = new KeyedEncryptOutputStream(key, baos);
    cos.resetState();
    // The check string and the body are encrypted as two segments, each from a freshly reset
    // state, which is the layout load expects.
    cos.write(OZ.toBytes(checkStr), 0, 11);
    cos.resetState();
    cos.write(bo.array(), 0, totalSize);
    cos.flush();
    MagicChecker checker = new MagicChecker("OZP");
    MagicOptions option = new MagicOptions();
    option.type = 3;
    option.level = 0;
    option.extra = 0;
    option.flags = 1;
    checker.setOptions(option);
    // The magic key records only whether the default key was used; verifyPassword reads this
    // marker, not the key itself.
    if (key.equals("FORCS_OZPROJECT"))
    {
      checker.setKey("NoPassword_Entered");
    }
    else
    {
      checker.setKey("UserPassword_Entered");
    }
    checker.writeTo(writer);
    byte[] finalData = cos.getOutputBytes();
    cos.close();
    writer.writeBytes(finalData, 0, finalData.length);
  }
  /**
   * Long addition keeps offset + length from wrapping; offset Integer.MAX_VALUE with length 1
   * would wrap to a negative int and pass an int comparison.
   */
  private boolean isEntryInData(FileEntry ent)
  {
    if (this.data == null || ent.offset < 0 || ent.length < 0)
    {
      return false;
    }
    return (long) ent.offset + ent.length <= this.data.array().length;
  }
  private void resetHeader(TableHeader e)
  {
    e.dataOffset = 0;
    e.entryCount = 0;
  }
  private void resetEntry(FileEntry e)
  {
    e.nameByteLength = 0;
    e.offset = 0;
    e.length = 0;
    e.name = "";
  }
  private int tableSize()
  {
    int nents = this.entries.getCount();
    int size = TableHeader.size() + FileEntry.size() * nents;
    return size;
  }
  private int dataSize()
  {
    int dsize = 0;
    for (int i = 0; i < this.entries.getCount(); i++)
    {
      FileEntry ent = (FileEntry) this.entries.get(i);
      dsize += ent.length;
    }
    return dsize;
  }
  /**
   * An empty name uses dir alone, and a '/' is inserted only when dir does not already end with
   * one, so ("img", "a.png") and ("img/", "a.png") both give "img/a.png". Null or empty input, or
   * a failed compression, adds nothing. Putting an existing key adds a second entry, and lookups
   * return the earlier one.
   */
  public void putEntry(String dir, String name, OZByteArray ibuf)
  {
    if (ibuf == null || ibuf.length() == 0)
    {
      return;
    }
    String key;
    if (OZ.isEmpty(name))
    {
      key = dir;
    }
    else if (dir.length() > 0
        && dir.charAt(dir.length() - 1) == '/')
    {
      key = dir + name;
    }
    else
    {
      key = dir + "/" + name;
    }
    FileEntry ne = new FileEntry();
    this.resetEntry(ne);
    int dataSize = ibuf.length();
    if (dataSize == 0)
    {
      return;
    }
    byte[] origData = new byte[dataSize];
    ibuf.readBytes(origData, 0, origData.length);
    byte[] compData = ByteDecompressor.compress(origData);
    if (compData == null)
    {
      return;
    }
    // fillEntry and appendData both use dataSize(), which sums entries already in the list, so the
    // new entry is appended only after them; otherwise the offset would include its own length and
    // appendData would copy past the old data.
    this.fillEntry(key, compData.length, ne);
    this.appendData(compData);
    this.entries.appendIndex(ne);
  }
  private void fillEntry(String key, int size, FileEntry ent)
  {
    if (size > 0)
    {
      int dataOffset = this.dataSize();
      // Stored as two bytes per UTF-16 char, the unit that FileEntry.readFrom halves when trimming
      // the name.
      ent.nameByteLength = key.length() * 2;
      ent.name = key;
      ent.offset = dataOffset;
      ent.length = size;
    }
    else
    {
      ent.nameByteLength = key.length() * 2;
      ent.name = key;
      ent.offset = 0;
      ent.length = 0;
    }
  }
  /**
   * Allocates old size plus new length, copies the old data and then the new bytes, and replaces
   * data, so each put copies the whole block.
   */
  private void appendData(byte[] newData)
  {
    int dataLen = this.dataSize();
    OZByteArray bi = new OZByteArray();
    bi.setLength(dataLen + newData.length);
    if (this.data != null)
    {
      bi.writeBytes(this.data, 0, dataLen);
    }
    bi.writeBytes(newData, 0, newData.length);
    if (this.data != null)
    {
      this.data = null;
    }
    this.data = bi;
  }
  /**
   * Tries up to four stored spellings in order and returns the first matching index, or -1. For
   * dir "img" and name "a" these are "img/a", "/img/a", "img//a", "/img//a". With dir empty or
   * "/", only the first form is tried, so ("", "a") looks for "/a" alone.
   */
  public int findEntryIndex(String dir, String name)
  {
    String key;
    if (dir.length() > 0 && dir.charAt(dir.length() - 1) == '/')
    {
      key = dir + name;
    }
    else
    {
      key = dir + "/" + name;
    }
    for (int i = 0; i < this.entries.length(); i++)
    {
      FileEntry ent = (FileEntry) this.entries.get(i);
      if (key.equals(ent.name))
      {
        return i;
      }
    }
    if (dir.length() == 0 || dir.equals("/"))
    {
      return -1;
    }
    // retry with a leading slash, then with a doubled separator
    String altdir = "/" + key;
    for (int i = 0; i < this.entries.length(); i++)
    {
      FileEntry ent = (FileEntry) this.entries.get(i);
      if (altdir.equals(ent.name))
      {
        return i;
      }
    }
    if (dir.length() > 0 && dir.charAt(dir.length() - 1) == '/')
    {
      key = dir + "/" + name;
    }
    else
    {
      key = dir + "//" + name;
    }
    for (int i = 0; i < this.entries.length(); i++)
    {
      FileEntry ent = (FileEntry) this.entries.get(i);
      if (key.equals(ent.name))
      {
        return i;
      }
    }
    altdir = "/" + key;
    for (int i = 0; i < this.entries.length(); i++)
    {
      FileEntry ent = (FileEntry) this.entries.get(i);
      if (altdir.equals(ent.name))
      {
        return i;
      }
    }
    return -1;
  }
  /**
   * Looks up resPath in the project's ra.conf and, on a match, stores the mapped path in
   * newResPath.value. A line maps as path, then "@#$=", then the replacement; a separator counts
   * only when it follows the matched path directly or the text after the match begins with "://".
   */
  public boolean resolveResource(String projFile, String resPath,
      ImageData imageData, ResultHolder newResPath, boolean objDataPath)
  {
    if (OZ.isEmpty(resPath))
    {
      return false;
    }
    String raConf = null;
    if (this.pathCache.containsKey(projFile))
    {
      raConf = (String) this.pathCache.get(projFile);
    }
    else
    {
      OZByteArray raConfBA = new OZByteArray();
      // ra.conf is read from the directory named by projFile; a missing or empty file returns
      // false and caches nothing.
      boolean success = this.readEntry(projFile, "ra.conf", raConfBA);
      if (!success)
      {
        return false;
      }
      raConfBA.writeShort(0);
      raConfBA.setPosition(0);
      raConfBA.setEndian(ByteOrder.LITTLE_ENDIAN);
      // Decodes length / 2 two-byte little-endian chars, including the zero char just appended.
      raConf = OZ.readText(raConfBA, raConfBA.length() / 2);
      raConf = OZ.replaceText(raConf, "ozp:///", "ozp://");
      this.pathCache.put(projFile, raConf);
    }
    if (objDataPath)
    {
      resPath = resPath + "_obj_stream";
    }
    String s = resPath;
    String searchPath = s;
    searchPath = OZ.replaceText(searchPath, "ozp:///", "ozp://");
    TextCursor it = null;
    it = TextCursor.indexOf(raConf, searchPath);
    String rpart = null;
    // First fallback: if resPath contains "://ozp", only the part before it is searched; otherwise
    // rpart is resPath itself, which has already failed.
    if (it == null)
    {
      int endPos = s.indexOf("://ozp");
      if (-1 == endPos)
      {
        rpart = resPath;
      }
      else
      {
        rpart = OZ.slice(resPath, 0, endPos);
      }
      if (!OZ.isEmpty(rpart))
      {
        searchPath = OZ.replaceText(rpart, "ozp:///", "ozp://");
        it = TextCursor.indexOf(raConf, searchPath);
      }
    }
    // Second fallback: a path ending in ".odi" is searched with ".xml" appended, so "a/b.odi"
    // becomes "a/b.odi.xml"; any other path retries rpart from the first fallback.
    if (it == null)
    {
      String ext = OZ.substringFrom(s, s.length() - 4);
      if (ext.equals(".odi"))
      {
        rpart = s + ".xml";
      }
      if (rpart.length() > 0)
      {
        searchPath = OZ.replaceText(rpart, "ozp:///", "ozp://");
        it = TextCursor.indexOf(raConf, searchPath);
      }
    }
    if (it == null)
    {
      return false;
    }
    TextCursor prevIt = null;
    for (; ; )
    {
      TextCursor it2 = TextCursor.indexOf(prevIt = it, "@#$=");
      if (null == it2)
      {
        return false;
      }
      // t2 points just past the matched path; compare gives 0 when it sits on the separator found
      // next, meaning the separator follows the path immediately.
      TextCursor t2 = prevIt.skip(searchPath.length());
      if (0 == TextCursor.compare(it2, t2)
          || 0 == TextCursor.compareUpTo(t2, new TextCursor("://"), 3))
      {
        TextCursor t3 = it2.skip(4);
        // The replacement runs to the next newline. A last line with no newline runs to the end
        // of the text.
        TextCursor it3 = TextCursor.indexOf(t3, "\n");
        int endOffset = (it3 != null) ? it3.offset : t3.text.length();
        // For the text "a/b.odi@#$=x/y.odi\n" and resPath "a/b.odi", the value is "x/y.odi".
        newResPath.value = OZ.slice(t3.text, t3.offset, endOffset
            - t3.offset);
        return true;
      }
      // Otherwise searches for the path again from the separator onward, so a hit that is not
      // followed by its separator moves on to later text.
      it = TextCursor.indexOf(it2, searchPath);
      if (null == it)
      {
        return false;
      }
    }
  }
}
