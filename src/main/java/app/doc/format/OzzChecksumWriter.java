/*
 * Builds a protected document file from four streams of per-page byte blocks: key, hash, SDM and
 * checksum blocks. The four setters each record a block and its length in a matching pair of
 * lists, so item i of every list belongs to page i. prepare() must run first. It joins each stream
 * into one array and takes a SHA-1 digest of each one. It also derives vendor, key-data and master
 * digests and lays out a fixed header in buffer, with its length kept in revision. writeBody()
 * then writes that header and a ZIP archive holding four entries for each page.
 */
package app.doc.format;

import java.io.IOException;

import app.doc.DocumentSaver;
import app.doc.VersionCode;
import collections.ByteDataOutput;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import oz.viewer.error.ReportableException;

/**
 * Four counters track the four block streams: headerSize for key blocks, pageCount for hash
 * blocks, extraSize for SDM blocks and extraCount for checksum blocks. writeBody only loops up to
 * pageCount, but it indexes all four lists with that same i, so each stream needs at least
 * pageCount blocks.
 */
public class OzzChecksumWriter extends DocumentSaver {

    public OzzChecksumWriter(String path, String comm, boolean compr) {
        super();
        filePath = path;
        comment = comm;
        compressed = compr;
        info.setVersion(new VersionCode(1,1,1,3));
    }

    @Override
    public void setKeyBlock(int dataLength, byte data[]) {
        byte[] b = OZ.copyBytes(data, dataLength);
        // The counter is raised before it is used, so after the first call it is 1 and the new
        // length lands in slot headerSize-1.
        this.headerSize++;
        if (headerSize==1)
        {
            // On the first call the length list is built new with a single slot, and any list left
            // over from earlier use is discarded.
            lengths = new IntArrayList(headerSize);
            lengths.set(0, dataLength);
        }
        else
        {
            // On later calls, copyPrefix is given the list and the new count, and the new length
            // goes in the last slot. For example, on the third call it goes at index 2.
            lengths = copyPrefix(lengths, headerSize);
            lengths.set(headerSize-1, dataLength);
        }
        // The block is appended in the same call that records its length, so keyBlocks.get(i) and
        // lengths.get(i) always describe the same block.
        keyBlocks.add(b);
    }

    @Override
    public void setHashBlock(int dataLength, byte data[]) {
        byte[] b = OZ.copyBytes(data, dataLength);
        // This is the same counter-and-list pattern as setKeyBlock, here for hash blocks. offsets
        // holds their lengths, so offsets.get(i) bounds hashBlocks.get(i).
        this.pageCount++;
        if (pageCount==1)
        {
            offsets = new IntArrayList(pageCount);
            offsets.set(0, dataLength);
        }
        else
        {
            offsets = copyPrefix(offsets, pageCount);
            offsets.set(pageCount-1, dataLength);
        }
        hashBlocks.add(b);
    }

    @Override
    public void setSdmBlock(int dataLength, byte data[]) {
        byte[] b = OZ.copyBytes(data, dataLength);
        // This is the same pattern for SDM blocks. positions holds their lengths, and positions
        // stays null until this has been called at least once.
        this.extraSize++;
        if (extraSize==1)
        {
            positions = new IntArrayList(extraSize);
            positions.set(0, dataLength);
        }
        else
        {
            positions = copyPrefix(positions, extraSize);
            positions.set(extraSize-1, dataLength);
        }
        sdmBlocks.add(b);
    }

    @Override
    public void setChecksumBlock(int dataLength, byte data[]) {
        byte[] b = OZ.copyBytes(data, dataLength);
        // This is the same pattern for checksum blocks. indexes holds their lengths, and the
        // blocks later form the d entries and the signature array.
        this.extraCount++;
        if (extraCount==1)
        {
            indexes = new IntArrayList(extraCount);
            indexes.set(0, dataLength);
        }
        else
        {
            indexes = copyPrefix(indexes, extraCount);
            indexes.set(extraCount-1, dataLength);
        }
        dataBlocks.add(b);
    }
    
    /**
     * Nothing is recorded, so calls to storeEntry have no effect on the written file.
     */
    @Override
    public void storeEntry(String p1, String p2, byte p3[]) {
    }
    
    @Override
    public void setHeader(ChainedHashMap header) {
        // Headers and categories are collected, but neither prepare nor writeBody in this class
        // reads headerBlocks or names.
        headerBlocks.add(header);
    }

    @Override
    public void setCategory(String s) {
        names.add(s);
    }
    
    @Override
    public void setPath(String s) {
    }
    
    @Override
    public void prepare() {
        java.security.MessageDigest digest;
        
        try {
            // The digest comes from the standard JCA provider lookup. If no SHA-1 is available,
            // that is raised as a DocumentException before any state changes.
            digest = java.security.MessageDigest.getInstance("SHA-1");
        } catch (java.security.NoSuchAlgorithmException ouch) {
            throw new DocumentException(ouch);
        }
        
        IntHolder position;
        
        position = new IntHolder(0);
        
        // The holder is seeded with the current length, and concatChunks reports the new total
        // through it, which is read back into sdmDataLength.
        position.value = sdmDataLength;
        this.sdmData = concatChunks(pageCount, offsets, hashBlocks, sdmData, position);
        this.sdmDataLength = position.value;
        
        // Only the first sdmDataLength bytes are hashed. SHA-1 gives 20 bytes, which matches the
        // length passed to each setter.
        digest.update(sdmData, 0, sdmDataLength);
        byte[] b = null;
        b = digest.digest();         
        info.setSdmDataDigest(b, 20);
        digest.reset();
        
        position.value = sdmInfoLength;
        this.sdmInfo = concatChunks(headerSize, lengths, keyBlocks, sdmInfo, position);
        this.sdmInfoLength = position.value;
        
        digest.update(sdmInfo, 0, sdmInfoLength);         
        b = null;
        b = digest.digest();
        info.setSdmInfoDigest(b, 20);
        digest.reset();
        
        // The flags carry only whether a comment exists. The comment text itself enters the file
        // only through the master digest.
        if (OZ.isEmpty(comment))
            info.setHasComment(false);
        else
        {
            info.setHasComment(true);
        }
        info.setCompressed(compressed);
        
        byte[] binaryValue;
        // This digest depends only on a fixed text, so it is the same for every file this class
        // writes.
        binaryValue = OZ.toBytes("Sample Works Inc. For OZZ Editor #1");
        digest.update(binaryValue, 0, binaryValue.length);         
        b = null;
        b = digest.digest();
        info.setVendorDigest(b, 20);
        digest.reset();
        
        // No digest is taken here, so the flag text prefixes the key data. The key-data digest is
        // SHA-1 of "true" or "false" followed by the keyDataLength bytes of keyData.
        binaryValue = OZ.toBytes(compressed ? "true" : "false");
        digest.update(binaryValue, 0, binaryValue.length);
        
        position.value = keyDataLength;        
        this.keyData = concatChunks(extraSize, positions, sdmBlocks, keyData, position);
        this.keyDataLength = position.value;
        
        digest.update(keyData, 0, keyDataLength);         
        b = null;
        b = digest.digest();
        info.setKeyDataDigest(b, 20);
        digest.reset();
        
        // The checksum blocks are joined into signature in the same way, and checkDataLength
        // receives their total length.
        position.value = checkDataLength;        
        this.signature = concatChunks(extraCount, indexes, dataBlocks, signature, position);
        this.checkDataLength = position.value;
        
        digest.update(signature, 0, checkDataLength);         
        b = null;
        b = digest.digest();
        info.setChecksumDigest(b, 20);
        digest.reset();
        
        binaryValue = OZ.toBytes(comment);
        digest.update(binaryValue, 0, binaryValue.length);
        // This comment digest is not stored. It only feeds the master digest below.
        binaryValue = digest.digest();

        digest.reset();
        // The master digest is SHA-1 over 80 bytes: the comment digest, then the SDM data, SDM
        // info and checksum digests, in that order. Changing the order changes the stored value.
        digest.update(binaryValue, 0, 20);
        digest.update(info.getSdmDataDigest(), 0, 20);
        digest.update(info.getSdmInfoDigest(), 0, 20);
        digest.update(info.getChecksumDigest(), 0, 20);

        binaryValue = digest.digest();        
        info.setMasterDigest(binaryValue, 20);
        binaryValue = null;
        digest.reset();
        digest = null;

        int count = "OZZ".length();
        // The 5 covers the 4 version bytes and 1 flags byte. With six 20-byte digests the header
        // is 3+5+120 = 128 bytes.
        int totalLength = count+5+info.getVendorDigestLength()+info.getMasterDigestLength()+info.getSdmDataDigestLength()+info.getSdmInfoDigestLength()+info.getKeyDataDigestLength()+info.getChecksumDigestLength();
        java.io.ByteArrayOutputStream bytarr = new java.io.ByteArrayOutputStream(totalLength);
        try {
            bytarr.write(OZ.toBytes("OZZ"));
            OZByteArray arr = new OZByteArray();
            arr.setLength(4);
            // The version is written into a separate 4-byte array and then copied whole after the
            // "OZZ" magic.
            info.getVersion().writeTo(arr);
            bytarr.write(arr.array(), 0, arr.length());
            bytarr.write(info.getFlags());
            bytarr.write(info.getVendorDigest());
            bytarr.write(info.getMasterDigest());
            bytarr.write(info.getSdmDataDigest());
            bytarr.write(info.getSdmInfoDigest());
            bytarr.write(info.getKeyDataDigest());
            bytarr.write(info.getChecksumDigest());
            // revision keeps the header length so that writeBody copies exactly this many bytes
            // from buffer.
            this.revision = totalLength;
            bytarr.flush();
            arr = null; arr = new OZByteArray(bytarr.toByteArray());
            this.buffer = arr;
        }
        catch (Throwable ouch$)
        {
            // Any failure while building the header, including a digest getter that returns null,
            // surfaces as a DocumentException.
            throw new DocumentException(ouch$);
        }
        finally
        {
            try {
                bytarr.close();
            } catch (Exception ouch$) {
            }
        }
    }
    
    @Override
    public boolean writeBody(ByteDataOutput target)
    throws IOException {
        // The whole archive is built in memory first and is only copied to target after
        // zip.finish(), so target never receives a partial archive from this method.
        java.io.ByteArrayOutputStream bytArr = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytArr);
        
        try
        {
            for (int i = 0; i< pageCount; i++)
            {
                byte data[] = null;
                // Entry names are the letter followed by the page index, for example a0, b0, c0
                // and d0 for page 0, then a1 and so on.
                String name = 
                    "a"+String.valueOf(i);
                
                java.util.zip.ZipEntry zipEnt = new java.util.zip.ZipEntry(name);
                zip.putNextEntry(zipEnt);
                // The write is limited to the recorded length, so any bytes past it in the stored
                // block are left out.
                zip.write((byte[])hashBlocks.get(i), 0, offsets.get(i));
                zip.closeEntry();
                
                name = 
                    "b"+String.valueOf(i);
                zipEnt = new java.util.zip.ZipEntry(name);
                zip.putNextEntry(zipEnt);
                zip.write((byte[])keyBlocks.get(i), 0, lengths.get(i));
                zip.closeEntry();
                
                name = 
                    "c"+String.valueOf(i);
                zipEnt = new java.util.zip.ZipEntry(name);
                zip.putNextEntry(zipEnt);

                if (positions==null)
                {
                    zip.write((byte[])keyBlocks.get(i));
                }
                else
                {
                    // The c entry holds the SDM block for this page whenever positions is set.
                    data = (byte[])sdmBlocks.get(i);
                    zip.write(data, 0, positions.get(i));
                }
                zip.closeEntry();
                
                name = 
                    "d"+String.valueOf(i);
                zipEnt = new java.util.zip.ZipEntry(name);
                zip.putNextEntry(zipEnt);

                // The d entry carries the page's checksum block, bounded by indexes.get(i).
                zip.write((byte[])dataBlocks.get(i), 0, indexes.get(i));
                zip.closeEntry();
            }
            zip.finish();

            try {
                OZByteArray arr = new OZByteArray(bytArr.toByteArray());
                bytArr = null;
                int arrSize = arr.length();
                
                // The header bytes come first, then the whole archive. The header itself holds no
                // length for the archive that follows it.
                target.writeBytes(buffer, 0, revision);
                target.writeBytes(arr, 0, arrSize);
                arr = null;
                // buffer is cleared after writing, so a second writeBody needs prepare() to run
                // again.
                this.buffer = null;
            } catch (Throwable ouch) {
                throw new ReportableException(ouch, true);
            }
        } 
        finally
        {
            // The ZIP stream is closed even when writing fails. Close errors are ignored so they
            // do not hide the original exception.
            if (zip != null)
            {
                try {
                    zip.close();  zip = null;
                } catch (java.lang.Exception ouch) {}
            }
        }
        return true;
    }
}
