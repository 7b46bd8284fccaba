/*
 * Loads a compressed resource that records, for each of the 65536 char values, which code pages
 * cover that char, and answers which code page or font name to use for a char. load reads a magic
 * check, the code page entries, the name aliases and the per-char masks in that order. buildIndex
 * then links mask bit positions, code page numbers and names. One default map is loaded lazily
 * from a bundled resource and shared.
 */
package font.cache;

import app.error.AppError;
import common.io.compress.ByteDecompressor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import collections.IntIntMap;
import collections.OZ;
import collections.ObjectArray;
import oz.export.stream.BaseStream;

public class CodePageMap
{
   protected CodePageMap() { }
   private ObjectArray entries = new ObjectArray(ConstantPoolEntry.class);
   private ObjectArray aliases = new ObjectArray(TaggedString.class);
   private int[] bitToIndex;
   private int[] indexToBit;
   private String[] names;
   private final IntIntMap sortedBits = new IntIntMap();
   /**
    * Bit i of a char's mask is set when the entry at position i of entries covers that char.
    */
   public int[] charMasks = new int[0x10000];
   protected static final byte[] magic = new byte[] {(byte)0xA8, (byte)0x6A};
   protected void buildIndex()
   {
      // indexToBit maps an entry position to its code page number, bitToIndex maps back with -1
      // for numbers no entry uses, and names holds each position's alias or null.
      indexToBit = new int[entries.getSize()];
      OZ.fillInts(indexToBit, 0);
      names = new String[entries.getSize()];
      OZ.fillObjects(names, (String)null);
      sortedBits.clear();
      int maxBitIndex = 0;
      for (int i = 0; i < entries.getSize(); ++i)
      {
         int bitIndex = ((ConstantPoolEntry)(entries.get(i))).index;
         sortedBits.put(bitIndex, i);
         indexToBit[i] = bitIndex;
         if (maxBitIndex < bitIndex) { maxBitIndex = bitIndex; }
      }
      bitToIndex = new int[maxBitIndex + 1];
      OZ.fillInts(bitToIndex, -1);
      for (int i = 0; i < entries.getSize(); ++i)
      {
         bitToIndex[ ((ConstantPoolEntry)(entries.get(i))).index ] = i;
      }
      for (int i = 0; i < aliases.getSize(); ++i)
      {
         TaggedString entry = (TaggedString)aliases.get(i);
         // Every alias code must be some entry's code page; otherwise the lookup gets -1 or runs
         // past bitToIndex and throws.
         names[bitToIndex[entry.code]] = entry.text;
      }
   }
   /**
    * The preferred code page wins when its bit is set in the char's mask; otherwise the lowest set
    * bit decides. With mask 0b0110 and a preferred page at position 0, position 1 is the first set
    * bit, so indexToBit[1] is returned. A zero mask gives -1.
    */
   public int findCodePage(char ch, int prefferedCodePage)
   {
      int msk = charMasks[ch];
      if (prefferedCodePage < bitToIndex.length)
      {
         int prefferedIndex = bitToIndex[prefferedCodePage];
         if (prefferedIndex > -1)
         {
            if ((msk & (1 << prefferedIndex)) != 0)
            {
               return prefferedCodePage;
            }
         }
      }
      int bit = 1;
      for (int i = 0; i < indexToBit.length; ++i)
      {
         if ((msk & bit) != 0)
         {
            return indexToBit[i];
         }
         else
         {
            bit <<= 1;
         }
      }
      return -1;
   }
   public String getFontNameForChar(char ch)
   {
      FontFallback fallback = FontFallback.getInstance();
      return fallback.getFontNameAt(fallback.getFallbackIndex(ch));
   }
   public String getFontNameForCodePage(int codePage)
   {
      String result = null;
      if (codePage >= 0 && codePage < bitToIndex.length)
      {
         int index = bitToIndex[codePage];
         if (index > -1) { result = names[index]; }
      }
      if (result == null)
      {
         result = "Arial";
      }
      return result;
   }
   protected static boolean checkMagic(BaseStream ts)
   {
      byte[] mgc = new byte[2];
      ts.read(mgc, 0, 2);
      return (OZ.compareBytes(magic, mgc, 2) == 0);
   }
   protected void readEntries(BaseStream ts)
   {
      entries.clear();
      entries.resize(ts.readInt16BE());
      for (int i = 0; i < entries.getSize(); ++i)
      {
         ConstantPoolEntry entry = ConstantPoolEntry.read(ts);
         if (entry != null) { entries.set(i, entry); }
      }
   }
   protected void readAliases(BaseStream ts)
   {
      aliases.clear();
      aliases.resize(ts.readInt16BE());
      for (int i = 0; i < aliases.getSize(); ++i)
      {
         TaggedString entry = TaggedString.read(ts);
         if (entry != null) { aliases.set(i, entry); }
      }
   }
   public void readCharMasks(BaseStream ts)
   {
      int count = ts.readInt32BE();
      byte[] comp = new byte[count];
      ts.read(comp, 0, comp.length);
      // The mask table is read with absolute big-endian getInt, so the decompressed data must hold
      // at least 4 * 65536 bytes.
      ByteBuffer buff = ByteBuffer.wrap(ByteDecompressor.decompress(comp)).order(ByteOrder.BIG_ENDIAN);
      for (int i = 0; i < charMasks.length; ++i)
      {
         charMasks[i] = buff.getInt(i * 4);
      }
   }
   public void load(BaseStream ts)
   {
      if (!checkMagic(ts))
      {
         throw new AppError("Invalid codepage map magic");
      }
      readEntries(ts);
      readAliases(ts);
      readCharMasks(ts);
      // buildIndex comes last because it needs both the entries and the aliases.
      buildIndex();
   }
   private static CodePageMap instance = null;
   public static synchronized CodePageMap getInstance()
   {
      if (instance == null)
      {
         instance = loadDefault();
      }
      return instance;
   }
   public static CodePageMap loadDefault()
   {
      try
      {
         BaseStream ts = OZ.loadResource("oz/util/font/codepage.cpmap");
         CodePageMap result = new CodePageMap();
         result.load(ts);
         ts.dispose();
         return result;
      }
      catch(Throwable ex)
      {
         // Any failure yields null, which getInstance stores, so the next getInstance call tries
         // loading again.
         return null;
      }
   }
}
