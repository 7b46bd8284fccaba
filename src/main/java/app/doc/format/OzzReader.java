/*
 * Loads a document stored as a ZIP archive by dispatching its entries by name. readContent copies
 * every available source byte into data, then walks the archive from openZipStream(). It sends
 * entries named a, b and c to the hash, key and SDM setters, which keep the last block of each
 * kind. getFormat walks the archive again but fills a new ReportData instead. It runs only once,
 * guarded by pending, which canOpen reports.
 */
package app.doc.format;

import app.doc.DocumentLoader;
import app.doc.ReportData;
import collections.ByteReader;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.OZ;
import collections.OZByteArray;
import oz.viewer.error.ReportableException;

public class OzzReader extends DocumentLoader {
    public OzzReader(String outputDir) {
        super();
        // pending starts true and is cleared by the first getFormat call, so canOpen then returns
        // false.
        this.pending = true;
        this.outputDir = outputDir;
    }

    @Override
    public void setKeyBlock(int dataLength, byte data[]) {
        // Each setter keeps a single block and overwrites the previous one. Key blocks go to
        // sdmInfo, hash blocks to sdmData, SDM blocks to keyData and checksum blocks to signature.
        this.sdmInfoLength = dataLength;
        this.sdmInfo = OZ.copyBytes(data, dataLength);
    }

    @Override
    public void setHashBlock(int dataLength, byte data[]) {
        this.sdmDataLength = dataLength;
        this.sdmData = OZ.copyBytes(data, dataLength);
    }

    @Override
    public void setSdmBlock(int dataLength, byte data[]) {
        this.keyDataLength = dataLength;
        this.keyData = OZ.copyBytes(data, dataLength);
    }

    @Override
    public void setChecksumBlock(int dataLength, byte data[]) {
        this.checkDataLength = dataLength;
        this.signature = OZ.copyBytes(data, dataLength);
    }
    
    @Override
    public void storeEntry(String p1, String p2, byte p3[]) {
    }
    
    @Override
    public void setHeader(ChainedHashMap header) {
        // Headers and category names build up across calls instead of being replaced.
        headerBlocks.append(header);
    }

    @Override
    public void setCategory(String s) {
        names.append(s);
    }
    
    @Override
    public void setPath(String s) {
    }

    @Override
    public void readContent(ByteReader source) {
        
        // All remaining source bytes are taken in one read. If none are available, data is an
        // empty array.
        int dataLen = source.available();
        
        this.data = new byte[dataLen];
        source.readBytes(this.data, 0, dataLen);
        
        java.util.zip.ZipInputStream entries = openZipStream();
        
        int llen;
        java.util.zip.ZipEntry e;
        
        OZByteArray buf = new OZByteArray();
        
        try
        {
            // The loop ends when getNextEntry returns null, meaning the archive is exhausted.
            for (e = entries.getNextEntry(); e!=null; e = entries.getNextEntry())
            {
                if (e==null)
                    throw new ReportableException("OZZ ZIP Error", true);
                
                try
                {
                    // Names are compared whole and ignoring case, so "A" matches but "a0" does
                    // not. Entries with other names are skipped.
                    if (e.getName().equalsIgnoreCase("a"))
                    {
                        // One buffer is reused for every entry. Its position is reset so each read
                        // starts at offset 0, and llen gives the bytes valid for this entry.
                        buf.position(0);
                        llen = readStreamInto(entries, buf);
                        setHashBlock(llen, buf.array());
                    }
                    else if (e.getName().equalsIgnoreCase("b"))
                    {
                        buf.position(0);
                        llen = readStreamInto(entries, buf);
                        setKeyBlock(llen, buf.array());
                    }
                    else if (e.getName().equalsIgnoreCase("c"))
                    {
                        buf.position(0);
                        llen = readStreamInto(entries, buf);
                        setSdmBlock(llen, buf.array());
                    }
                }
                catch (Throwable ex)
                {
                    // A failure on a single entry is wrapped as a ReportableException and then, by
                    // the outer catch, as a DocumentException. Callers therefore see only
                    // DocumentException.
                    throw new ReportableException(ex, true);
                }
            }
        }
        catch (Throwable err)
        {
            throw new DocumentException(err);            
        }
        finally
        {
            // The ZIP stream is closed whether or not reading failed, and close errors are
            // dropped.
            if (entries!=null)
            {
                try {
                    entries.close();  entries = null;
                } catch (java.io.IOException ignored) {}
            }
        }
    }
    
    @Override
    public boolean canOpen() {
        return pending;
    }
    
    @Override
    public ReportData getFormat() {
        ReportData result = new ReportData();
        // Once pending is false the method returns null, so a second call yields no format even
        // though the archive is unchanged.
        if (!pending)
            return null;
        pending = false;
        java.util.zip.ZipInputStream entries = openZipStream();
        
        int llen;
        java.util.zip.ZipEntry e;

        OZByteArray buf = new OZByteArray();
        
        try
        {
            for (e = entries.getNextEntry(); e!=null; e = entries.getNextEntry())
            {
                if (e==null)
                    throw new ReportableException("OZZ ZIP Error", true);
                
                try
                {
                    if (e.getName().equalsIgnoreCase("a"))
                    {
                        buf.position(0);
                        llen = readStreamInto(entries, buf);
                        // Here the same entries fill the result instead: a becomes the modi data,
                        // b the param data and c the contents of result.buffer.
                        result.setModiData(buf.array(), llen);                        
                    }
                    else if (e.getName().equalsIgnoreCase("b"))
                    {
                        buf.position(0);
                        llen = readStreamInto(entries, buf);
                        result.setParamData(buf.array(), llen);
                    }
                    else if (e.getName().equalsIgnoreCase("c"))
                    {
                        buf.position(0);
                        llen = readStreamInto(entries, buf);
                        result.buffer.setData(buf.array(), llen);
                    }
                }
                catch (Throwable ex)
                {
                    // On a failed entry, result is dropped and the error is raised, so a partly
                    // filled ReportData is never returned.
                    result = null;
                    throw new ReportableException(ex, true);
                }
            }
        }
        catch (Throwable err)
        {
            throw new DocumentException(err);            
        }
        finally
        {
            if (entries!=null)
            {
                try {
                    entries.close();  entries = null;
                } catch (java.io.IOException ignored) {}
            }
        }

        return result;
    }
    
    private boolean pending;
}
