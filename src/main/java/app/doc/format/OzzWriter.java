/*
 * Writes a versioned document file: a header of digests and category names followed by a ZIP
 * archive of per-page entries. The setters record key, hash, SDM and checksum blocks with their
 * lengths in matching lists, and setHeader and setCategory collect header maps and names.
 * prepare() hashes the header maps' binary data, each joined block stream, a fixed vendor text and
 * the comment. It then lays out the header in buffer, with revision holding its length.
 * writeBody() writes that header, then a ZIP holding page entries a, b and c plus one entry per
 * non-null header value.
 */
package app.doc.format;

import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Set;

import app.doc.DocumentSaver;
import app.doc.VersionCode;
import collections.ByteDataOutput;
import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import app.client.shape.BinaryData;
import oz.viewer.error.ReportableException;

public class OzzWriter extends DocumentSaver {
    public OzzWriter(String path, String comm, boolean compr) {
        super();
        filePath = path;
        comment = comm;
        compressed = compr;
        info.setVersion(new VersionCode(2,1,2,2));
    }

    @Override
    public void setKeyBlock(int dataLength, byte data[]) {
        // The counter is raised first, so the length of the n-th key block goes at index n-1 of
        // lengths. The array passed in is stored as is.
        this.headerSize++;
        if (headerSize==1)
        {
            // The first call starts a one-slot list. Later calls pass the list and new count
            // through copyPrefix, then fill the last slot.
            lengths = new IntArrayList(headerSize);
            lengths.set(0, dataLength);
        }
        else
        {
            lengths = copyPrefix(lengths, headerSize);
            lengths.set(headerSize-1, dataLength);
        }
        this.keyBlocks.add(data);
    }

    @Override
    public void setHashBlock(int dataLength, byte data[]) {
        // This is the same pattern for hash blocks, with lengths in offsets. pageCount also sets
        // how many pages writeBody emits.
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
        this.hashBlocks.add(data);
    }

    @Override
    public void setSdmBlock(int dataLength, byte data[]) {
        // This is the same pattern for SDM blocks. writeBody reads positions.get(i) for every
        // page, so at least pageCount SDM blocks must be set.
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
        this.sdmBlocks.add(data);
    }

    @Override
    public void setChecksumBlock(int dataLength, byte data[]) {
        // This is the same pattern for checksum blocks. This class joins them into nothing and
        // writes no d entry for them.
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
        this.dataBlocks.add(data);
    }
    
    @Override
    public void storeEntry(String p1, String p2, byte p3[]) {
    }
    
    @Override
    public void setHeader(ChainedHashMap header) {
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
        ChainedHashMap ch;
        BinaryData bd;
        IntHolder position;
        byte dig[] = new byte[20];

        position = new IntHolder(0);

        // Every non-null BinaryData value of every header map is appended to checkData. blockCount
        // travels through the holder as the running length.
        for (int i=0; i<headerBlocks.size(); i++)
        {
            ch = (ChainedHashMap)headerBlocks.get(i);
            // The same keySet walk in writeBody numbers the extra entries, so the digest and the
            // entry order both follow the map's iteration order.
            for (String nxt : (Set<String>) ch.keySet())
            {            
                bd = (BinaryData) ch.get(nxt);
                if (bd != null)
                {
                    position.value = blockCount;
                    checkData = appendBytes(bd.getLength(), position, bd.getData(), checkData);
                    blockCount = position.value;
                }
            }    
        }
        Sha1Digest digest = new Sha1Digest();
        
        // Only the first blockCount bytes are hashed, since checkData may be larger than the data
        // actually used; with no header data (checkData null) the digest is that of no bytes.
        if (checkData != null)
            digest.update(checkData, blockCount);
        digest.digestInto(dig);

        // The entry-data digest takes the place of the checksum digest used by the other writer,
        // both in the header and in the master digest.
        info.setEntryDataDigest(dig, 20);
        dig = null;
        digest.reset();
        
        position.value = sdmDataLength;
        // The holder is seeded with the current length, and concatChunks reports the new length
        // through it.
        this.sdmData = concatChunks(pageCount, offsets, hashBlocks, sdmData, position);
        this.sdmDataLength = position.value;

        digest.update(sdmData, sdmDataLength);
        dig = new byte[20];
        digest.digestInto(dig);

        info.setSdmDataDigest(dig, 20);
        dig = null;
        digest.reset();
        
        position.value = sdmInfoLength;
        this.sdmInfo = concatChunks(headerSize, lengths, keyBlocks, sdmInfo, position);
        this.sdmInfoLength = position.value;
        
        digest.update(sdmInfo, sdmInfoLength);
        dig = new byte[20];
        digest.digestInto(dig);

        info.setSdmInfoDigest(dig, 20);
        dig = null;
        digest.reset();
        
        if (OZ.isEmpty(comment))
            info.setHasComment(false);
        else
        {
            info.setHasComment(true);
        }
        info.setCompressed(compressed);

        // This is a fixed text, so the vendor digest is identical for every file.
        OZByteArray arr = new OZByteArray(OZ.toBytes("Sample Works Inc. For OZZ Editor #1" ));
        digest.update(arr, arr.length());
        dig = new byte[20];
        digest.digestInto(dig);
        
        info.setVendorDigest(dig, 20);
        dig = null;
        arr = null;
        digest.reset();
        
        arr = new OZByteArray(OZ.toBytes(compressed ? "true" : "false"));
        // No digest is taken after the flag text, so the key-data digest covers "true" or "false"
        // followed by the joined SDM blocks.
        digest.update(arr, arr.length());
        
        position.value = keyDataLength;        
        this.keyData = concatChunks(extraSize, positions, sdmBlocks, keyData, position);
        this.keyDataLength = position.value;
        
        digest.update(keyData, keyDataLength);
        dig = new byte[20];
        digest.digestInto(dig);
        
        info.setKeyDataDigest(dig, 20);
        dig = null;
        digest.reset();
        
        arr = new OZByteArray(OZ.toBytes(comment));
        digest.update(arr, arr.length());
        byte[] dgst = new byte[20];
        // This comment digest is used only as the first input to the master digest and is not
        // stored.
        digest.digestInto(dgst);

        digest.reset();
        // The master digest is SHA-1 over the comment digest, then the SDM data, SDM info and
        // entry-data digests, in that order.
        digest.update(dgst, 20);
        digest.update(info.getSdmDataDigest(), info.getSdmDataDigestLength());
        digest.update(info.getSdmInfoDigest(), info.getSdmInfoDigestLength());
        digest.update(info.getEntryDataDigest(), info.getEntryDataDigestLength());

        dgst = null;

        dgst = new byte[20];
        digest.digestInto(dgst);
        
        info.setMasterDigest(dgst, 20);
        dgst = null;
        digest.reset();
        digest = null;
        
        dgst = null;

        int count = "OZZ".length();
        // The space reserved is 3 bytes of magic, 5 for version and flags, six digests and 4 for
        // the category count. With 20-byte digests that is 3+5+120+4 = 132 bytes, and the category
        // names are added to it later.
        int totalLength = count+5+info.getVendorDigestLength()+info.getMasterDigestLength()+info.getSdmDataDigestLength()+info.getSdmInfoDigestLength()+info.getKeyDataDigestLength()+info.getEntryDataDigestLength()+4;
        buffer = new OZByteArray();
        buffer.setLength(totalLength);
        
        buffer.writeBytes(OZ.toBytes("OZZ"), 0, count);
        // revision serves as both the write offset and the header length. It reaches 128 after the
        // six digests and 132 after the count.
        revision = count;
        OZByteArray tmpi = new OZByteArray();
        tmpi.setLength(4);
        info.getVersion().writeTo(tmpi);
        
        buffer.setPosition(revision);
        buffer.writeBytes(tmpi, 0, 4);      
        revision+=4;
        
        // The flags byte follows the 4 version bytes directly, at offset 7.
        buffer.writeByte(info.getFlags());
        revision+=1;

        buffer.setPosition(revision);
        buffer.writeBytes(info.getVendorDigest(), 0, info.getVendorDigestLength());
        revision+=info.getVendorDigestLength();
        
        buffer.setPosition(revision);
        buffer.writeBytes(info.getMasterDigest(), 0, info.getMasterDigestLength());
        revision+=info.getMasterDigestLength();

        buffer.setPosition(revision);
        buffer.writeBytes(info.getSdmDataDigest(), 0, info.getSdmDataDigestLength());
        revision+=info.getSdmDataDigestLength();

        buffer.setPosition(revision);
        buffer.writeBytes(info.getSdmInfoDigest(), 0, info.getSdmInfoDigestLength());
        revision+=info.getSdmInfoDigestLength();

        buffer.setPosition(revision);
        buffer.writeBytes(info.getKeyDataDigest(), 0, info.getKeyDataDigestLength());
        revision+=info.getKeyDataDigestLength();
        
        buffer.setPosition(revision);
        buffer.writeBytes(info.getEntryDataDigest(), 0, info.getEntryDataDigestLength());
        revision+=info.getEntryDataDigestLength();

        int categories = names.size();
        OZByteArray countArr = new OZByteArray();
        countArr.setLength(4);
        countArr.writeInt(categories);
        
        // the category count is stored with its bytes reversed
        tmpi = new OZByteArray();
        tmpi.setLength(4);
        // Byte x of tmpi takes byte 3-x of countArr, so byte 0 holds what writeInt wrote last.
        for (int x = 0; x<4; x++)
            tmpi.set(x, countArr.get(4-(x+1)));
        
        buffer.setPosition(revision);
        buffer.writeBytes(tmpi, 0, 4);      
        revision+=4;
        tmpi = null;

        java.io.ByteArrayOutputStream bytOut;
        CJDataOutputStream dataOut;
        
        byte objects[][];

        // Each name is encoded on its own with writeUTF2, and buffer is rebuilt one name longer
        // each time, so revision ends as the full header length.
        for (int i = 0; i<categories; i++)
        {
            objects = new byte[1][];
            bytOut = new java.io.ByteArrayOutputStream();
            dataOut = new CJDataOutputStream(bytOut);
            try
            {
                dataOut.writeUTF2((String)names.get(i));
                dataOut.close(); dataOut = null;
                objects[0] = bytOut.toByteArray();
                bytOut.close(); bytOut=null;
                bytOut = null;
            }
            catch (Throwable err)
            {
                // If encoding fails, prepare returns early. buffer and revision then cover only
                // the names already added.
                return;
            }
            OZByteArray inArr;
            inArr = new OZByteArray();
            // The new array holds the old revision bytes plus the encoded name, which is copied in
            // starting at offset revision.
            inArr.setLength(revision + objects[0].length);
            inArr.writeBytes(buffer, 0, revision);
            inArr.setPosition(revision);
            inArr.writeBytes(objects[0], 0, objects[0].length);
            revision+=objects[0].length;
            buffer = null;
            buffer = inArr;
            inArr = null;
            objects = null;
        }        
    }

    @Override
    public boolean writeBody(ByteDataOutput target)
    throws IOException {
        java.io.ByteArrayOutputStream bytArr = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytArr);
        
        for (int i = 0; i< pageCount; i++)
        {
            byte data[] = null;
            // Each page's entries sit under a folder named by the page index, for example 0/a0,
            // 0/b0 and 0/c0.
            String name = 
                String.valueOf(i)+"/"+
                "a"+
                String.valueOf(i);

            java.util.zip.ZipEntry zipEnt = new java.util.zip.ZipEntry(name);
            zip.putNextEntry(zipEnt);
            zip.write((byte[])hashBlocks.get(i), 0, offsets.get(i));
            zip.closeEntry();

            name = 
                String.valueOf(i)+"/"+
                "b"+
                String.valueOf(i);
            zipEnt = new java.util.zip.ZipEntry(name);
            zip.putNextEntry(zipEnt);
            zip.write((byte[])keyBlocks.get(i), 0, lengths.get(i));
            zip.closeEntry();
            
            name = 
                String.valueOf(i)+"/"+
                "c"+
                String.valueOf(i);
            zipEnt = new java.util.zip.ZipEntry(name);
            zip.putNextEntry(zipEnt);

            zip.write((byte[])sdmBlocks.get(i), 0, positions.get(i));
            zip.closeEntry();
            
            // headerBlocks is indexed by page, so there must be one header map for each page.
            ChainedHashMap ch = (ChainedHashMap)headerBlocks.get(i);
            int serial = 1;
            
            for (String nxt : (Set<String>) ch.keySet())
            {
                BinaryData bd;            
                
                bd = (BinaryData) ch.get(nxt);
                
                if (bd != null)
                {
                    // data is still null here, so the name ends in the text "null", for example
                    // "0/1null".
                    name = 
                        String.valueOf(i)+"/"+
                        String.valueOf(serial)+
                        data;
                    
                    zipEnt = new java.util.zip.ZipEntry(name);
                    zip.putNextEntry(zipEnt);
                    // When positions is null, the whole key block is written instead of the header
                    // value.
                    if (positions==null)
                    {
                        zip.write((byte[])keyBlocks.get(i));
                    }
                    else
                    {
                        zip.write(bd.getData(), 0, bd.getLength());
                    }
                    zip.closeEntry();
                    serial++;
                }
            }
        }
        
        // The archive is finished before its bytes are taken, so the central directory is included
        // in arr.
        zip.finish();      zip = null;
        
        try {
            OZByteArray arr = new OZByteArray(bytArr.toByteArray());
            bytArr = null;
            int arrSize = arr.length();
            
            // The first revision bytes of buffer go out first, so prepare must have run. After
            // this, buffer is cleared and prepare is needed again before another write.
            target.writeBytes(buffer, 0, revision);
            target.writeBytes(arr, 0, arrSize);
            arr = null;
            buffer = null;
            return true;
        } catch (java.lang.Error ouch) {
            buffer = null;
            throw new ReportableException(ouch, true);
        }
    }
}
