/*
 * Reads a document stored as a fixed header followed by a ZIP archive, and checks it against the
 * digests kept in that header. readHeader runs first and takes the version bytes, a flag, six
 * 20-byte digests and the category names. readContent then consumes the rest: it joins entries
 * whose names contain "a", "b" or "c" into sdmData, sdmInfo and keyData, and concatenates every
 * other entry, grouped per page, into checkData. verifyDigests needs both steps done, since it
 * hashes those arrays and compares each result with the matching header digest, throwing on the
 * first mismatch.
 */
package app.doc.format;

import common.io.CJDataInputStream;

import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.doc.DocumentLoader;
import app.doc.ErrorMessages;
import app.doc.ReportData;
import collections.ByteReader;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import app.client.shape.BinaryData;
import oz.viewer.error.ReportableException;

public class ZipPageReader extends DocumentLoader {
   private int cursor;

   public ZipPageReader(String outputDir) {
      this.outputDir = outputDir;
      this.cursor = 0;
   }

   @Override
   public boolean canOpen() {
      // True while cursor is below pageCount, the number of "a" entries seen; with no such entries
      // it is false from the start.
      return this.cursor >= this.pageCount?false:true;
   }

   @Override
   public void readHeader(ByteReader reader) throws IOException {
      // the header is read from the reader itself, so the ZIP body after it stays for readContent
      java.io.InputStream byteStream = new java.io.InputStream() {
         @Override
         public int read() {
            return reader.available() > 0 ? reader.readByte() & 0xFF : -1;
         }
      };
      CJDataInputStream input = new CJDataInputStream(byteStream);

      try {
         // Header layout read in order: four version bytes (major, minor, build, patch), one flag
         // byte, six 20-byte digests, an int count, then that many strings.
         this.getInfo().getVersion().majorVersion = input.readByte();
         this.getInfo().getVersion().minorVersion = input.readByte();
         this.getInfo().getVersion().buildVersion = input.readByte();
         this.getInfo().getVersion().patchVersion = input.readByte();
         this.getInfo().setFlag(input.readByte());
         // The same buffer is set to 20 bytes before each read and passed with length 20 to each
         // digest setter, in the order password, sdmData, sdmInfo, keyData, extra, page.
         OZByteArray buffer = new OZByteArray();
         buffer.setLength(20);
         input.read(buffer, 0, 20);
         this.getInfo().setPasswordDigest(buffer.array(), 20);
         buffer.setLength(20);
         input.read(buffer, 0, 20);
         this.getInfo().setSdmDataDigest(buffer.array(), 20);
         buffer.setLength(20);
         input.read(buffer, 0, 20);
         this.getInfo().setSdmInfoDigest(buffer.array(), 20);
         buffer.setLength(20);
         input.read(buffer, 0, 20);
         this.getInfo().setKeyDataDigest(buffer.array(), 20);
         buffer.setLength(20);
         input.read(buffer, 0, 20);
         this.getInfo().setExtraDigest(buffer.array(), 20);
         buffer.setLength(20);
         input.read(buffer, 0, 20);
         this.getInfo().setPageDigest(buffer.array(), 20);
         buffer = null;
         int count = input.readInt();

         // Each string goes through setCategory, so names grows by count entries; a count of zero
         // or less adds none.
         for(int i = 0; i < count; ++i) {
            this.setCategory(input.readUTF2());
         }
      } finally {
         // Closing errors are swallowed so they cannot mask an exception from the reads above.
         try {
            if(input != null) {
               input.close();
            }

            if(byteStream != null) {
               byteStream.close();
            }

            input = null;
            byteStream = null;
         } catch (Exception e) {
         }
      }

   }

   @Override
   public boolean verifyPassword(String password) {
      return this.verifyDigests(password, (OZByteArray)null);
   }

   @Override
   public boolean verifyDigests(String password, OZByteArray buffer) {
      // A password that OZ.isEmpty accepts is replaced by the empty string before hashing. Every
      // failed check throws a ReportableException, so this method either returns true or throws
      // and never returns false.
      if(OZ.isEmpty(password)) {
         password = "";
      }

      Sha1Digest digest = null;
      digest = new Sha1Digest();
      OZByteArray input = new OZByteArray(OZ.toBytes(password));
      // Stage one digests the password bytes to 20 bytes, then digests that hash again together
      // with the stored sdmData, sdmInfo and page digests. The result must equal the stored
      // password digest, so a wrong password or an altered header digest both fail with code 1.
      digest.update(input, input.length());
      byte[] hash = new byte[20];
      digest.digestInto(hash);
      digest.reset();
      digest.update(hash, 20);
      digest.update(this.getInfo().getSdmDataDigest(), this.getInfo().getSdmDataDigestLength());
      digest.update(this.getInfo().getSdmInfoDigest(), this.getInfo().getSdmInfoDigestLength());
      digest.update(this.getInfo().getPageDigest(), this.getInfo().getPageDigestLength());
      hash = new byte[20];
      digest.digestInto(hash);
      if(!Sha1Digest.sameBytes(this.getInfo().getPasswordDigest(), this.getInfo().getPasswordDigestLength(), hash, 20)) {
         hash = null;
         throw new ReportableException(ErrorMessages.formatError("The OZD file has been changed or is invalid to open.", 1));
      } else {
         // The next two stages hash the joined sdmData and sdmInfo arrays over their recorded
         // lengths and compare them with their header digests, failing with codes 3 and 4.
         digest.reset();
         digest.update(this.sdmData, this.sdmDataLength);
         hash = new byte[20];
         digest.digestInto(hash);
         if(!Sha1Digest.sameBytes(this.getInfo().getSdmDataDigest(), this.getInfo().getSdmDataDigestLength(), hash, 20)) {
            hash = null;
            throw new ReportableException(ErrorMessages.formatError("Invalid SDM information in OZD file", 3));
         } else {
            digest.reset();
            digest.update(this.sdmInfo, this.sdmInfoLength);
            hash = new byte[20];
            digest.digestInto(hash);
            if(!Sha1Digest.sameBytes(this.getInfo().getSdmInfoDigest(), this.getInfo().getSdmInfoDigestLength(), hash, 20)) {
               throw new ReportableException(ErrorMessages.formatError("Invalid SDM information in OZD file", 4));
            } else {
               hash = null;
               digest.reset();
               // The flag goes into the digest as the text "true" or "false" ahead of keyData, so
               // changing the flag byte in the header also breaks this check (code 5).
               String flagText;
               if(this.getInfo().isFlagged()) {
                  flagText = "true";
               } else {
                  flagText = "false";
               }

               input = new OZByteArray(OZ.toBytes(flagText));
               digest.update(input, input.length());
               digest.update(this.keyData, this.keyDataLength);
               hash = new byte[20];
               digest.digestInto(hash);
               if(!Sha1Digest.sameBytes(this.getInfo().getKeyDataDigest(), this.getInfo().getKeyDataDigestLength(), hash, 20)) {
                  hash = null;
                  throw new ReportableException(ErrorMessages.formatError("Invalid SDM information in OZD file", 5));
               } else {
                  hash = null;
                  digest.reset();
                  // The last stage hashes the first blockCount bytes of checkData, built by
                  // readContent from the grouped entries, against the page digest. A mismatch is
                  // also reported with code 5.
                  digest.update(this.checkData, this.blockCount);
                  hash = new byte[20];
                  digest.digestInto(hash);
                  if(!Sha1Digest.sameBytes(this.getInfo().getPageDigest(), this.getInfo().getPageDigestLength(), hash, 20)) {
                     hash = null;
                     throw new ReportableException(ErrorMessages.formatError("Invalid Page information in OZD file", 5));
                  } else {
                     hash = null;
                     digest.reset();
                     return true;
                  }
               }
            }
         }
      }
   }

   @Override
   public void setKeyBlock(int length, byte[] bytes) {
      byte[] copy = OZ.copyOf(bytes, length);
      // The count is raised first, so slot headerSize - 1 receives this block's length. lengths
      // and keyBlocks stay aligned by index, which concatChunks relies on.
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
      // Same pattern for "a" entries: pageCount also bounds canOpen, and offsets[i] is the length
      // of the i-th hash block.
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
      // Same pattern for "c" entries, keeping positions aligned with sdmBlocks.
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
      // Same pattern for indexCount, indexes and dataBlocks, which readContent does not fill here.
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
      return null;
   }

   @Override
   public void readContent(ByteReader reader) {
      // Every byte left after the header is moved into data before the archive is opened.
      this.data = new byte[reader.available()];
      reader.readBytes(this.data, 0, reader.available());
      ZipInputStream zip = this.openZipStream();
      ZipEntry entry = null;
      OZByteArray buffer = new OZByteArray();
      int index = 0;
      int size = 0;
      String groupName = "";
      String pageName = "";
      boolean first = true;
      ChainedHashMap group = new ChainedHashMap();

      try {
         for(entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if(entry == null) {
               throw new ReportableException("ZIP Error", true);
            }

            // Each entry is read in full before its name is checked, so entries of every kind are
            // consumed and size is that entry's byte count.
            buffer.setPosition(0);
            size = readStreamInto(zip, buffer);
            Integer number = new Integer(index);
            // key is the decimal text of index, meaning the entry's position inside the current
            // group.
            String key = "" + number.toString();
            // The first "a" name seeds groupName, and every "a" name updates pageName. This marks
            // the page to which the entries that follow belong.
            if(entry.getName().indexOf("a") != -1) {
               this.setHashBlock(size, buffer.array());
               if(first) {
                  groupName = entry.getName();
                  first = false;
               }

               pageName = entry.getName();
            } else if(entry.getName().indexOf("b") != -1) {
               this.setKeyBlock(size, buffer.array());
            } else if(entry.getName().indexOf("c") != -1) {
               this.setSdmBlock(size, buffer.array());
            } else {
                // other entries are grouped under the latest "a" entry; a new group starts when it changes
                if(groupName.equals(pageName)) {
                   // With entries a1, x, y, a2, z: x and y go into the first group under keys "0"
                   // and "1". At z the names differ, so that group is stored through setHeader, a
                   // new group gets z under "0", and groupName becomes a2. Other entries seen
                   // before any "a" entry match because both names are still "", and they join the
                   // first group.
                   group.put(key, new BinaryData(buffer.array(), size));
                } else {
                  this.setHeader(group);
                  index = 0;
                  number = new Integer(index);
                  key = "" + number.toString();
                  group = new ChainedHashMap();
                  group.put(key, new BinaryData(buffer.array(), size));
                  groupName = pageName;
                }

                // index counts the entries in the current group; after a restart it becomes 1,
                // because the restarting entry took key "0".
                ++index;
            }
         }
      } catch (IOException e) {
         // I/O failures are wrapped in DocumentException labelled "Zip Error"; the stream is still
         // closed in finally, and close errors are ignored.
         throw new DocumentException(e, "Zip Error");
      } finally {
         if (zip != null) {
            try {
               zip.close();
               zip = null;
            } catch (Exception e) {
            }
         }

      }

      // Stores the group still open when the loop ends. It is added even when empty, so
      // headerBlocks holds at least one map from this call.
      this.setHeader(group);
      
      // IntHolder passes each running length in and takes the joined length out: "a" blocks become
      // sdmData, "b" blocks sdmInfo and "c" blocks keyData.
      IntHolder blen = new IntHolder(0);
      blen.value = this.sdmDataLength;
      this.sdmData = concatChunks(this.pageCount, this.offsets, this.hashBlocks, this.sdmData, blen);
      this.sdmDataLength = blen.value;
      blen.value = this.sdmInfoLength;
      this.sdmInfo = concatChunks(this.headerSize, this.lengths, this.keyBlocks, this.sdmInfo, blen);
      this.sdmInfoLength = blen.value;
      blen.value = this.keyDataLength;
      this.keyData = concatChunks(this.positionCount, this.positions, this.sdmBlocks, this.keyData, blen);
      this.keyDataLength = blen.value;

      // checkData is built by appending every non-null block, group by group, in the order each
      // map's keySet yields them, with blockCount as the running length. verifyDigests hashes
      // exactly these bytes against the page digest, so this order decides whether it matches.
      for(int i = 0; i < this.headerBlocks.size(); ++i) {
         ChainedHashMap blocks = (ChainedHashMap)this.headerBlocks.elementAt(i);

         for(String blockKey : (Set<String>)blocks.keySet()) {
            BinaryData block = (BinaryData)blocks.get(blockKey);
            if(block != null) {
               blen.value = this.blockCount;
               this.checkData = appendBytes(block.getLength(), blen, block.getData(), this.checkData);
               this.blockCount = blen.value;
            }
         }
      }
   }

   @Override
   public void storeEntry(String name, String path, byte[] bytes) {
   }
}
