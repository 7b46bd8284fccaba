/*
 * Loads a document packed as a ZIP archive. readContent takes every remaining byte from the reader
 * and walks the archive, sorting each entry into one of three block lists by the letter its name
 * contains. It then joins each list into one array with its total length: "a" entries into
 * sdmData, "b" into sdmInfo and "c" into keyData. getFormat can then be called repeatedly, and
 * each successful call reads the entries a<n>, b<n> and c<n> for the current counter n into a new
 * ReportData.
 */
package app.doc.format;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.doc.DocumentLoader;
import app.doc.ReportData;
import collections.ByteReader;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import oz.viewer.error.ReportableException;

public class PlainPageReader extends DocumentLoader {
   private int entryIndex;

   public PlainPageReader(String outputDir) {
      this.outputDir = outputDir;
      this.entryIndex = 0;
   }

   @Override
   public boolean canOpen() {
      return false;
   }

   @Override
   public void setKeyBlock(int length, byte[] bytes) {
      byte[] copy = OZ.copyOf(bytes, length);
      // The count is raised first so it includes this block, which makes slot headerSize - 1 the
      // place for the new length. The first block gets a fresh one-slot list, and later blocks go
      // through copyPrefix with the new count, so lengths[i] stays the length of the i-th block
      // appended to keyBlocks.
      ++this.headerSize;
      if(this.headerSize == 1) {
         this.lengths = new IntArrayList(this.headerSize);
         this.lengths.set(0, length);
      } else {
         this.lengths = copyPrefix(this.lengths, this.headerSize);
         this.lengths.set(this.headerSize - 1, length);
      }

      this.keyBlocks.append(copy);
   }

   @Override
   public void setHashBlock(int length, byte[] bytes) {
      byte[] copy = OZ.copyOf(bytes, length);
      // Same pattern for "a" entries: pageCount, offsets and hashBlocks move in step, and
      // offsets[i] is the length of the i-th appended block.
      ++this.pageCount;
      if(this.pageCount == 1) {
         this.offsets = new IntArrayList(this.pageCount);
         this.offsets.set(0, length);
      } else {
         this.offsets = copyPrefix(this.offsets, this.pageCount);
         this.offsets.set(this.pageCount - 1, length);
      }

      this.hashBlocks.append(copy);
   }

   @Override
   public void setSdmBlock(int length, byte[] bytes) {
      byte[] copy = OZ.copyOf(bytes, length);
      // Same pattern for "c" entries: positionCount, positions and sdmBlocks stay aligned by
      // index.
      ++this.positionCount;
      if(this.positionCount == 1) {
         this.positions = new IntArrayList(this.positionCount);
         this.positions.set(0, length);
      } else {
         this.positions = copyPrefix(this.positions, this.positionCount);
         this.positions.set(this.positionCount - 1, length);
      }

      this.sdmBlocks.append(copy);
   }

   @Override
   public void setChecksumBlock(int length, byte[] bytes) {
      byte[] copy = OZ.copyOf(bytes, length);
      // Same pattern for indexCount, indexes and dataBlocks; readContent here never feeds this
      // list.
      ++this.indexCount;
      if(this.indexCount == 1) {
         this.indexes = new IntArrayList(this.indexCount);
         this.indexes.set(0, length);
      } else {
         this.indexes = copyPrefix(this.indexes, this.indexCount);
         this.indexes.set(this.indexCount - 1, length);
      }

      this.dataBlocks.append(copy);
   }

   @Override
   public void setHeader(ChainedHashMap header) {
      this.headerBlocks.add(header);
   }

   @Override
   public void setCategory(String category) {
      this.names.add(category);
   }

   @Override
   public void setPath(String path) {
   }

   @Override
   public ReportData getFormat() {
      ReportData report = new ReportData();

      // The one buffer is reset to size zero before each of the three reads. size is what
      // readZipEntry returns, and any value of -1 or lower throws before entryIndex moves, so a
      // later call retries the same index.
      try {
         // For entryIndex 2 the three names read are "a2", "b2" and "c2".
         String entryName = "a";
         String suffix = "" + this.entryIndex;
         entryName = entryName + suffix;
         Object unused = null;
         OZByteArray buffer = new OZByteArray();
         buffer.setSize(0);
         int size = this.readZipEntry(entryName, buffer);
         if(size <= -1) {
            if(report != null) {
               report = null;
            }

            throw new ReportableException("Zip Error", true);
         }

         report.setModiData(buffer.array(), size);
         entryName = "b";
         suffix = "" + this.entryIndex;
         entryName = entryName + suffix;
         unused = null;
         buffer.setSize(0);
         size = this.readZipEntry(entryName, buffer);
         if(size <= -1) {
            if(report != null) {
               report = null;
            }

            throw new ReportableException("Zip Error", true);
         }

         report.setParamData(buffer.array(), size);
         entryName = "c";
         suffix = "" + this.entryIndex;
         entryName = entryName + suffix;
         unused = null;
         buffer.setSize(0);
         size = this.readZipEntry(entryName, buffer);
         if(size <= -1) {
            if(report != null) {
               report = null;
            }

            throw new ReportableException("Zip Error", true);
         }

         report.body.load(buffer.array(), size);
         // Advanced only after all three entries have loaded, so the next call reads the following
         // set.
         ++this.entryIndex;
         return report;
      } catch (IOException e) {
         // I/O failures while reading entries are rethrown wrapped in DocumentException.
         throw new DocumentException(e);
      }
   }

   @Override
   public void readContent(ByteReader reader) {
      // Takes every byte the reader still has; after this the archive is read through
      // openZipStream and the reader is not used again.
      int available = reader.available();
      this.data = new byte[available];
      reader.readBytes(this.data, 0, available);
      ZipInputStream zip = this.openZipStream();
      ZipEntry entry = null;
      OZByteArray buffer = new OZByteArray();
      int size = 0;

      try {
         for(entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if(entry == null) {
               throw new ReportableException("Zip Error", true);
            }

            // Names are tested with indexOf in the order a, b, c, so a name containing "a" goes to
            // the hash blocks even if it also holds "b" or "c". Names with none of the three
            // letters are skipped. "a" entries feed setHashBlock and "b" entries feed setKeyBlock.
            if(entry.getName().indexOf("a") != -1) {
               // The position is reset so each entry is read from the start of the shared buffer;
               // size is that entry's byte count.
               buffer.position(0);
               size = readStreamInto(zip, buffer);
               this.setHashBlock(size, buffer.array());
            } else if(entry.getName().indexOf("b") != -1) {
               buffer.position(0);
               size = readStreamInto(zip, buffer);
               this.setKeyBlock(size, buffer.array());
            } else if(entry.getName().indexOf("c") != -1) {
               buffer.position(0);
               size = readStreamInto(zip, buffer);
               this.setSdmBlock(size, buffer.array());
            }
         }

         // IntHolder carries each running length in and the joined length back out. Each call gets
         // one kind's count, per-block lengths and block list, and the returned array replaces the
         // field.
         IntHolder holder = new IntHolder(0);
         holder.value = this.sdmDataLength;
         this.sdmData = concatChunks(this.pageCount, this.offsets, this.hashBlocks, this.sdmData, holder);
         this.sdmDataLength = holder.value;
         holder.value = this.sdmInfoLength;
         this.sdmInfo = concatChunks(this.headerSize, this.lengths, this.keyBlocks, this.sdmInfo, holder);
         this.sdmInfoLength = holder.value;
         holder.value = this.keyDataLength;
         this.keyData = concatChunks(this.positionCount, this.positions, this.sdmBlocks, this.keyData, holder);
         this.keyDataLength = holder.value;
      } catch (IOException e) {
         throw new DocumentException(e);
      } finally {
         if (zip != null) {
            try {
               zip.close();
               zip = null;
            } catch (IOException e) {
            }
         }

      }
   }

   @Override
   public void storeEntry(String name, String path, byte[] bytes) {
   }
}
