/*
 * Loads a zip-packaged document, checks it against stored SHA digests and hands out its pages one
 * at a time. readHeader reads a version, a flag and six 20-byte digests into getInfo().
 * readContent copies the remaining input, walks the zip entries and sends each to one of four
 * setters by a letter in its name; each setter collects copies and their lengths, and each group
 * is then joined into sdmData, sdmInfo, keyData or signature. verifyDigests checks the password
 * chain and then each joined buffer, throwing on the first mismatch. getFormat reads the four
 * entries for entryIndex, and canOpen reports whether another page remains.
 */
package app.doc.format;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import oz.viewer.error.ReportableException;

public class DigestPageReader extends DocumentLoader {
   /**
    * Index of the next page getFormat reads; it starts at 0 and only getFormat advances it.
    */
   private int entryIndex;

   public DigestPageReader(String outputDir) {
      this.outputDir = outputDir;
      this.entryIndex = 0;
   }

   @Override
   public boolean canOpen() {
      // More pages remain while entryIndex is below pageCount; with pageCount 3, this is true for
      // indexes 0, 1 and 2 and false from 3 on.
      return this.entryIndex >= this.pageCount?false:true;
   }

   @Override
   public boolean verifyPassword(String password) {
      // verifyDigests never reads its buffer argument, so passing null here has no effect.
      return this.verifyDigests(password, (OZByteArray)null);
   }

   @Override
   public boolean verifyDigests(String password, OZByteArray buffer) {
      // Passwords that OZ.isEmpty reports as empty are replaced by an empty string, so toBytes is
      // never handed the original value.
      if(OZ.isEmpty(password)) {
         password = "";
      }

      MessageDigest digest = null;

      try {
         // "SHA" is the standard Java name for SHA-1, whose 20-byte output matches the 20-byte
         // digests that readHeader stores.
         digest = MessageDigest.getInstance("SHA");
      } catch (NoSuchAlgorithmException e) {
         throw new DocumentException(e);
      }

      // The password is hashed on its own first; the digest is then reset and that hash is fed
      // back in, followed by three stored digests in a fixed order. Changing this order would
      // change the result and fail the comparison.
      digest.update(OZ.toBytes(password));
      byte[] passwordHash = digest.digest();
      digest.reset();
      digest.update(passwordHash);
      digest.update(this.getInfo().getSdmDataDigest(), 0, this.getInfo().getSdmDataDigestLength());
      digest.update(this.getInfo().getSdmInfoDigest(), 0, this.getInfo().getSdmInfoDigestLength());
      digest.update(this.getInfo().getSignatureDigest(), 0, this.getInfo().getSignatureDigestLength());
      byte[] hash = digest.digest();
      // MessageDigest.isEqual compares the whole arrays, so a stored digest of a different length
      // also counts as a mismatch.
      if(!MessageDigest.isEqual(this.getInfo().getPasswordDigest(), hash)) {
         hash = null;
         throw new ReportableException(ErrorMessages.formatError("The OZD file has been changed or is invalid to open", 1));
      } else {
         // After the password check passes, each joined buffer is hashed again and compared with
         // its stored digest; the second argument to formatError tells which check failed.
         digest.reset();
         digest.update(this.sdmData, 0, this.sdmDataLength);
         byte[] digestBuffer = new byte[20];
         hash = digest.digest();
         if(!MessageDigest.isEqual(this.getInfo().getSdmDataDigest(), hash)) {
            hash = null;
            throw new ReportableException(ErrorMessages.formatError("The OZD file has been changed or is invalid to open", 3));
         } else {
            digest.reset();
            digest.update(this.sdmInfo, 0, this.sdmInfoLength);
            hash = digest.digest();
            if(!MessageDigest.isEqual(this.getInfo().getSdmInfoDigest(), hash)) {
               hash = null;
               throw new ReportableException(ErrorMessages.formatError("The OZD file has been changed or is invalid to open", 4));
            } else {
               hash = null;
               digest.reset();
               String flagText;
               // The flag is hashed as the text "true" or "false" ahead of keyData, so flipping
               // the flag byte alone makes this check fail.
               if(this.getInfo().isFlagged()) {
                  flagText = "true";
               } else {
                  flagText = "false";
               }

               digest.update(OZ.toBytes(flagText));
               digest.update(this.keyData, 0, this.keyDataLength);
               hash = digest.digest();
               if(!MessageDigest.isEqual(this.getInfo().getKeyDataDigest(), hash)) {
                  hash = null;
                  throw new ReportableException(ErrorMessages.formatError("The OZD file has been changed or is invalid to open", 5));
               } else {
                  hash = null;
                  digest.reset();
                  // This check is skipped when signature is null; otherwise only its first
                  // checkDataLength bytes are hashed.
                  if(this.signature != null) {
                     digest.update(this.signature, 0, this.checkDataLength);
                     hash = digest.digest();
                     if(!MessageDigest.isEqual(this.getInfo().getSignatureDigest(), hash)) {
                        hash = null;
                        throw new ReportableException(ErrorMessages.formatError("The OZD file has been changed or is invalid to open", 5));
                     }

                     hash = null;
                     digest.reset();
                  }

                  return true;
               }
            }
         }
      }
   }

   @Override
   public void setKeyBlock(int length, byte[] bytes) {
      // Only the first length bytes are copied, because readContent reuses one buffer for every
      // entry and would overwrite the data. headerSize counts key blocks; lengths is resized to
      // that count through copyPrefix and the new length goes in the last slot. For example, a
      // third block of 100 bytes gives headerSize 3 and lengths[2] = 100.
      byte[] copy = OZ.copyOf(bytes, length);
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
      // Uses the same pattern as setKeyBlock. pageCount counts these blocks and also sets how many
      // pages canOpen allows.
      byte[] copy = OZ.copyOf(bytes, length);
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
      // Uses the same copy-and-record pattern, with positionCount and positions.
      byte[] copy = OZ.copyOf(bytes, length);
      ++this.positionCount;
      if(this.positionCount == 1) {
         this.positions = new IntArrayList(this.positionCount);
         this.positions.set(0, length);
      } else {
         this.positions = copyPrefix(this.positions, this.positionCount);
         this.positions.set(this.positionCount - 1, length);
      }

      this.sdmBlocks.add(copy);
   }

   @Override
   public void setChecksumBlock(int length, byte[] bytes) {
      // Uses the same copy-and-record pattern, with indexCount and indexes.
      byte[] copy = OZ.copyOf(bytes, length);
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
      try {
         ReportData report = new ReportData();
         // Entry names are a letter followed by entryIndex; at index 2 the entries read are "a2",
         // "b2", "c2" and "d2". A size of -1 or less from readZipEntry ends the read with "Zip
         // Error".
         String entryName = "a";
         String suffix = "" + this.entryIndex;
         entryName = entryName + suffix;
         Object unused = null;
         OZByteArray buffer = new OZByteArray();
         // The shared buffer is reset to size 0 before each read, so only the size bytes read from
         // the current entry count.
         buffer.setSize(0);
         int size = this.readZipEntry(entryName, buffer);
         if(size <= -1) {
            if(report != null) {
               report = null;
            }

            throw new ReportableException("Zip Error", true);
         }

         // Entry "a" fills modiData, "b" fills paramData, "c" is loaded into body and "d" fills
         // paramwData.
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
            throw new ReportableException("Zip Error", true);
         }

         report.body.load(buffer.array(), size);
         entryName = "d";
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

         report.setParamwData(buffer.array(), size);
         // The index moves forward only after all four entries are read, so a failed call leaves
         // it on the same page.
         ++this.entryIndex;
         return report;
      } catch (IOException e) {
         throw new DocumentException(e);
      }
   }

   @Override
   public void readContent(ByteReader reader) {
      // All bytes still available from the reader are kept in data before the zip stream is
      // opened.
      this.data = new byte[reader.available()];
      reader.readBytes(this.data, 0, reader.available());
      ZipInputStream zip = this.openZipStream();
      ZipEntry entry = null;
      OZByteArray buffer = new OZByteArray();
      int size = 0;

      try {
         for(entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if(entry == null) {
               throw new ReportableException("Zip Error", true);
            }

            // The letters are checked in the order a, b, c, d and the first one found in the name
            // wins. "c0" goes to setSdmBlock, a name holding both "a" and "b" counts as an "a"
            // entry, and names with none of the four letters are skipped.
            if(entry.getName().indexOf("a") != -1) {
               // The position is reset to 0 for each entry so the shared buffer is filled from its
               // start.
               buffer.setPosition(0);
               size = readStreamInto(zip, buffer);
               this.setHashBlock(size, buffer.array());
            } else if(entry.getName().indexOf("b") != -1) {
               buffer.setPosition(0);
               size = readStreamInto(zip, buffer);
               this.setKeyBlock(size, buffer.array());
            } else if(entry.getName().indexOf("c") != -1) {
               buffer.setPosition(0);
               size = readStreamInto(zip, buffer);
               this.setSdmBlock(size, buffer.array());
            } else if(entry.getName().indexOf("d") != -1) {
               buffer.setPosition(0);
               size = readStreamInto(zip, buffer);
               this.setChecksumBlock(size, buffer.array());
            }
         }
      } catch (IOException e) {
         throw new DocumentException(e);
      } finally {
         // The stream is closed in the finally block even when reading fails, and any error from
         // close is ignored.
         if (zip != null) {
            try {
               zip.close();
               zip = null;
            } catch (IOException e) {
            }
         }

      }

      // holder carries each buffer's current length into concatChunks and brings back the new
      // length, which is then stored in the matching length field.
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
      holder.value = this.checkDataLength;
      this.signature = concatChunks(this.indexCount, this.indexes, this.dataBlocks, this.signature, holder);
      this.checkDataLength = holder.value;
   }

   @Override
   public void readHeader(ByteReader reader) {
      // Header layout: 4 version bytes, 1 flag byte, then six 20-byte digests in a fixed order,
      // 125 bytes in all. verifyDigests does not use the extra digest.
      OZByteArray buffer = new OZByteArray();
      buffer.setLength(4);
      reader.readBytes(buffer, 0, 4);
      this.getInfo().getVersion().majorVersion = buffer.get(0);
      this.getInfo().getVersion().minorVersion = buffer.get(1);
      this.getInfo().getVersion().buildVersion = buffer.get(2);
      this.getInfo().getVersion().patchVersion = buffer.get(3);
      byte flag = reader.readByte();
      this.getInfo().setFlag(flag);
      buffer.setLength(20);
      reader.readBytes(buffer, 0, 20);
      this.getInfo().setPasswordDigest(buffer.array(), 20);
      buffer.setLength(20);
      reader.readBytes(buffer, 0, 20);
      this.getInfo().setSdmDataDigest(buffer.array(), 20);
      buffer.setLength(20);
      reader.readBytes(buffer, 0, 20);
      this.getInfo().setSdmInfoDigest(buffer.array(), 20);
      buffer.setLength(20);
      reader.readBytes(buffer, 0, 20);
      this.getInfo().setKeyDataDigest(buffer.array(), 20);
      buffer.setLength(20);
      reader.readBytes(buffer, 0, 20);
      this.getInfo().setExtraDigest(buffer.array(), 20);
      buffer.setLength(20);
      reader.readBytes(buffer, 0, 20);
      this.getInfo().setSignatureDigest(buffer.array(), 20);
      buffer = null;
   }

   @Override
   public void storeEntry(String name, String path, byte[] bytes) {
   }
}
