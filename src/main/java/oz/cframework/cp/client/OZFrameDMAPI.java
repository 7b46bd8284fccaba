/*
 * Fetches report data from a server over an inherited channel and turns it into ValueStream
 * objects filled by a form builder, either at once or by a background reader. Requests go out as
 * framework messages via broker.sendMessage or as URL-encoded HTTP queries via broker.send2HTTP.
 * For raw HTTP responses getFXType sniffs the header, swapping the stream in a ResultHolder for a
 * decoded copy where needed, and getFXDataModule_ dispatches on the kind it found. Streamed
 * results get a ReaderThread that keeps reading after the method returns and takes over the
 * stream. The compression flag set through SetCompress is shared state that RunRealTimeReport
 * reads later.
 */
package oz.cframework.cp.client;

import app.error.AppError;
import common.io.CJDataInputStream;
import common.io.DataStreamException;
import common.io.DecompressingInputStream;
import common.io.KeyedDecryptInputStream;
import common.io.compress.ByteDecompressor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import collections.BooleanHolder;
import collections.DocumentException;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.cframework.cp.LoginInfo;
import oz.cframework.cp.client.xml.OZXPath;
import oz.cframework.cp.client.xml.OZXPathFactory;
import oz.cframework.cp.message.FrameworkRequestDataModule;
import oz.cframework.cp.message.FrameworkRequestTransaction;
import oz.cframework.cp.message.FrameworkResponseDataModule;
import oz.cframework.cp.message.FrameworkResponseTransaction;
import oz.datamodule.DataModuleException;
import oz.datamodule.DataModuleHeader;
import oz.datamodule.NameValue;
import oz.datamodule.ParamSet;
import oz.e.builder.FormBuilder;
import oz.storage.cache.CacheFactory;
import oz.storage.cache.Cache;
import oz.datamodule.field.TableFactory;
import oz.datamodule.field.Table;
import oz.datamodule.field.ValueFactory;
import oz.datamodule.field.ValueStream;
import oz.e.receiver.ReaderFactory;
import oz.e.receiver.ReaderThread;
import oz.e.receiver.ScriptTask;
import common.io.ExposedByteArrayOutputStream;
import oz.util.DelimitedReader;
import oz.util.UrlEncoder;
import oz.json.JsonTokener;

/**
 * Uses the inherited broker, connection fields, connect() and release(). The public request
 * methods call connect() first and, in most of them, release() afterwards, so the channel is freed
 * even when an error occurs.
 */
public class OZFrameDMAPI extends OZAPIChannel
{

    /**
     * Leaves the connection settings to the parent's no-argument constructor and sets only the
     * threading flag.
     */
    public OZFrameDMAPI()
    {
        m_bRunThread = false;
        // With the flag true, runFileReport, runMemoryReport and RunRealTimeReport start their
        // ReaderThread instead of running it on the caller's thread, so they return before the
        // data has been read.
        m_bRunThread = true;
    }

    /**
     * Delegates with bIsTCP set to true.
     */
    public OZFrameDMAPI(String sIP, int nPort, String sID, String sPW)
    {
        this(sIP, nPort, sID, sPW, true);
    }

    /**
     * Passes the address and credentials to the parent channel, then enables threaded readers in
     * the same way as the other constructors.
     */
    public OZFrameDMAPI(String sIP, int nPort, String sID, String sPW, boolean bIsTCP)
    {
        super(sIP, nPort, sID, sPW, bIsTCP);
        m_bRunThread = false;
        m_bRunThread = true;
    }

    /**
     * URL form of the constructor; like the address form, it defaults bIsTCP to true.
     */
    public OZFrameDMAPI(String sURL, String sID, String sPW)
    {
        this(sURL, sID, sPW, true);
    }

    public OZFrameDMAPI(String sURL, String sID, String sPW, boolean bIsTCP)
    {
        super(sURL, sID, sPW, bIsTCP);
        m_bRunThread = false;
        m_bRunThread = true;
    }

    /**
     * Requests a data module by item name and category as a framework message with request type
     * 382 and compression on, then builds it at once with runBasicReport. Any exception is only
     * logged, so the result is null on failure. release() runs in every case.
     */
    public ValueStream getHCUSDM(String sName, String sCategory)
    {
        FrameworkRequestDataModule pFrameworkRequestMessage = new FrameworkRequestDataModule();
        CJDataInputStream pTmp = null;
        ValueStream pStream = null;
        // Adds a leading slash to categories longer than one character: "sales" becomes "/sales",
        // while "/sales", "a" and "" are left as they are.
        if(sCategory.length() > 1 && !sCategory.startsWith("/"))
            sCategory = (new StringBuilder("/")).append(sCategory).toString();
        try
        {
            connect();
            setUserInMessage(pFrameworkRequestMessage);
            pFrameworkRequestMessage.setType(382);
            pFrameworkRequestMessage.setItemName(sName);
            pFrameworkRequestMessage.setItemType(20002);
            pFrameworkRequestMessage.setCategoryName(sCategory);
            pFrameworkRequestMessage.setCompress(true);
            broker.sendMessage(pFrameworkRequestMessage);
            // The reply is cast straight to FrameworkResponseDataModule. Any other reply type ends
            // in the catch below and gives a null result.
            Cache pDataModule = ((FrameworkResponseDataModule)broker.receiveMessage()).getDataModule();
            pStream = runBasicReport(pDataModule);
        }
        catch(Exception e) {
            DocumentException.printStackTrace_Debug(e);
        }
        finally {
            try
            {
                release();
            }
            catch(IOException ioexception) { }
        }
        return pStream;
    }

    /**
     * Sends the same request as getHCUSDM, but with request type 384 and a local cache key. This
     * path is used only when a cached login exists for this channel and its m_cpVersion is not
     * below the threshold checked here. Otherwise the call falls back to getHCUSDM.
     */
    public ValueStream getHCUSDM2(String sName, String sCategory)
    {
        // The login cache key is "LOGIN: " + id + ":" followed by ip:port: when m_url is empty, or
        // by :0:url otherwise. For id "u", host "h", port 80 and no URL, the key is "LOGIN:
        // u:h:80:".
        LoginInfo loginInfo = (LoginInfo)LoginInfo.global_OZCPCache().get((new StringBuilder("LOGIN: ")).append(m_id).append(":").append("".equals(m_url) ? (new StringBuilder(String.valueOf(m_ip))).append(":").append(m_port).append(":").toString() : (new StringBuilder(":0:")).append(m_url).toString()).toString());
        if(loginInfo == null || loginInfo.m_cpVersion < 20050712)
            return getHCUSDM(sName, sCategory);
        String sToken = "";
        // Builds the cache key from the URL, host, port padded to four digits, category and item,
        // then URL-encodes it. For an empty URL, host "h", port 80, category "c" and item "n", the
        // raw text "ozsdm/h:0080@c/n&1" becomes "ozsdm%2Fh%3A0080%40c%2Fn%261". The category is
        // used as passed, because the slash is added only afterwards.
        sToken = URLEncoder.encode(String.format("ozsdm%s/%s:%04d@%s/%s&%d", new Object[] {
            m_url, m_ip, Integer.valueOf(m_port), sCategory, sName, Integer.valueOf(1)
        }));
        FrameworkRequestDataModule pFrameworkRequestMessage = new FrameworkRequestDataModule();
        CJDataInputStream pTmp = null;
        ValueStream pStream = null;
        if(sCategory.length() > 1 && !sCategory.startsWith("/"))
            sCategory = (new StringBuilder("/")).append(sCategory).toString();
        try
        {
            connect();
            setUserInMessage(pFrameworkRequestMessage);
            pFrameworkRequestMessage.setType(384);
            pFrameworkRequestMessage.setItemName(sName);
            pFrameworkRequestMessage.setItemType(20002);
            pFrameworkRequestMessage.setCategoryName(sCategory);
            pFrameworkRequestMessage.setCompress(true);
            pFrameworkRequestMessage.setLocalCacheKey(sToken);
            broker.sendMessage(pFrameworkRequestMessage);
            Cache pDataModule = ((FrameworkResponseDataModule)broker.receiveMessage()).getDataModule();
            pStream = runBasicReport(pDataModule);
        }
        catch(Exception e) {
            DocumentException.printStackTrace_Debug(e);
        }
        finally {
            try
            {
                release();
            }
            catch(IOException ioexception) { }
        }
        return pStream;
    }

    /**
     * Sends the parameters as an HTTP query, sniffs the response kind and builds the matching
     * ValueStream. The charset passed on to getFXDataModule_ is the one from the Content-Type
     * header, and it is empty when the header names none.
     */
    public ValueStream getFXDataModule(ParamSet pParam, int nPriority, int nReaderType, int nModuleType, int nFetchType, String sCharset, ObjectArray invalidDataSets)
        throws IOException
    {
        Object obj = null;
        Object obj12 = null;
        ResultHolder holderTmpData = new ResultHolder(null);
        try
        {
            connect();
            StringBuffer sb = new StringBuffer();
            int nSize = pParam.size();
            for(int i = 0; i < nSize; i++)
            {
                if(i > 0)
                    sb.append("&");
                sb.append(UrlEncoder.encodeQuery(pParam.getEntry(i).name));
                sb.append("=");
                // Values are encoded with the caller's charset when one is given, and otherwise
                // with UrlEncoder.encodeQuery. Names always use encodeQuery.
                if(sCharset == null || "".equals(sCharset))
                    sb.append(UrlEncoder.encodeQuery(pParam.getEntry(i).value));
                else
                    sb.append(UrlEncoder.encode(pParam.getEntry(i).value, sCharset));
            }

            String sParam = sb.toString();
            broker.send2HTTP(sParam);
            ResultHolder holderEncoding = new ResultHolder("Content-Type");
            // receiveMessageCore2 is given the header name in the holder. The next line treats the
            // holder's value as the Content-Type text to parse.
            holderTmpData.value = broker.receiveMessageCore2(holderEncoding);
            sCharset = getResponseCharSet((String)holderEncoding.value);
            // Seeding the holder with the header charset means getFXType fills in a
            // byte-order-mark encoding only when the header gave none.
            holderEncoding.value = sCharset;
            // getFXType may replace holderTmpData.value with an in-memory copy. From here on the
            // stream must be read from the holder, never from a saved reference.
            int fx_type = getFXType(holderTmpData, holderEncoding);
            ValueStream valuestream = getFXDataModule_(fx_type, holderTmpData, nPriority, nReaderType, nModuleType, nFetchType, invalidDataSets, pParam, sCharset);
            return valuestream;
        }
        catch(AppError e) {
            throw e;
        }
        finally {
            // getFXDataModule_ nulls the holder when a reader thread takes over the stream. In
            // that case neither close() nor release() runs here, which leaves the stream and the
            // connection to that thread.
            if(holderTmpData.value != null)
                try
                {
                    ((CJDataInputStream)holderTmpData.value).close();
                    release();
                }
                catch(IOException e3)
                {
                    OZ.SEND_ERROR((new StringBuilder("Fail to close a inpu-stream.")).append(e3.getMessage()).toString(), e3);
                    DocumentException.printStackTrace_Debug(e3);
                }
        }
    }

    /**
     * Joins the parameters as name=value pairs separated by '&', encoding both sides with the
     * platform-default URLEncoder.encode. Entries {a: "x y", b: "1"} give "a=x+y&b=1", and an
     * empty set gives an empty string.
     */
    private String ChangeParameterToString(ParamSet pParam)
    {
        StringBuffer sb = new StringBuffer();
        int nSize = pParam.size();
        for(int i = 0; i < nSize; i++)
        {
            if(i > 0)
                sb.append("&");
            sb.append(URLEncoder.encode(pParam.getEntry(i).name));
            sb.append("=");
            sb.append(URLEncoder.encode(pParam.getEntry(i).value));
        }

        return sb.toString();
    }

    /**
     * Returns the charset parameter of a Content-Type value, lower-cased and trimmed, or "" when
     * there is none. The argument must not be null, because toLowerCase is called on it at once.
     */
    public static String getResponseCharSet(String sContentType)
    {
        String sCharSet = "";
        String sTmp = sContentType.toLowerCase();
        int nIdx = sTmp.indexOf("charset");
        if(nIdx >= 0)
        {
            // Looks for '=' after the word "charset" and accepts it only if nothing but spaces
            // lies between them. So "charset = utf-8" matches, while "charsetx=utf-8" yields "".
            int nIdx2 = sTmp.indexOf(61, nIdx + 7);
            if(nIdx2 >= 0)
            {
                String sTmp2 = sTmp.substring(nIdx + 7, nIdx2);
                sTmp2 = sTmp2.trim();
                if(sTmp2.length() == 0)
                {
                    // For "text/html; charset=UTF-8", the lowered text has "charset" at index 11
                    // and '=' at 18. The value "utf-8" is taken from index 19 up to the first ';'
                    // found after index 0 of the rest, then trimmed.
                    sTmp2 = sTmp.substring(nIdx2 + 1);
                    nIdx2 = sTmp2.indexOf(59);
                    if(nIdx2 > 0)
                        sTmp2 = sTmp2.substring(0, nIdx2);
                    sTmp2 = sTmp2.trim();
                    sCharSet = sTmp2;
                }
            }
        }
        return sCharSet;
    }

    /**
     * Sends the parameters as an HTTP query and wraps the response stream in a DelimitedReader.
     * The reader's encoding is the Content-Type charset, or "" when the header names none.
     */
    public DelimitedReader getCSVStringReader(ParamSet pParam)
        throws IOException
    {
        InputStream pStream = null;
        Object obj11 = null;
        ResultHolder holderTmpData = new ResultHolder(null);
        DelimitedReader df;
        try
        {
            connect();
            String sParam = ChangeParameterToString(pParam);
            broker.send2HTTP(sParam);
            ResultHolder holderEncoding = new ResultHolder("Content-Type");
            holderTmpData.value = broker.receiveMessageCore2(holderEncoding);
            String sCharset = getResponseCharSet((String)holderEncoding.value);
            df = new DelimitedReader((InputStream)holderTmpData.value);
            df.setEncoding(sCharset);
        }
        catch(AppError e) {
            throw e;
        }
        finally {
            try
            {
                release();
            }
            catch(IOException ioexception) { }
        }
        return df;
    }

    /**
     * Reads the whole HTTP response into memory and decodes it with the Content-Type charset. The
     * outer catch passes every throwable on through sneakyThrow, so checked exceptions escape even
     * though none are declared.
     */
    public String getStringData(ParamSet pParam)
    {
        try
        {
            InputStream pStream;
            Object obj;
            pStream = null;
            obj = null;
            ResultHolder holderTmpData = new ResultHolder(null);
            try
            {
                connect();
                String sParam = ChangeParameterToString(pParam);
                broker.send2HTTP(sParam);
                ResultHolder holderEncoding = new ResultHolder("Content-Type");
                holderTmpData.value = broker.receiveMessageCore2(holderEncoding);
                String sCharset = getResponseCharSet((String)holderEncoding.value);
                ExposedByteArrayOutputStream pStreamBuffer = new ExposedByteArrayOutputStream();
                byte bData[] = new byte[1024];
                int nRead = -1;
                try
                {
                    // Reads in 1 KB chunks until read returns zero or less. An exception during
                    // reading ends the loop quietly, so whatever was read so far is still decoded.
                    while((nRead = ((CJDataInputStream)holderTmpData.value).read(bData)) > 0) 
                        pStreamBuffer.write(bData, 0, nRead);
                }
                catch(Exception exception) { }
                finally
                {
                    if(pStreamBuffer != null)
                        try
                        {
                            pStreamBuffer.close();
                        }
                        catch(Exception exception1) { }
                }
                ((CJDataInputStream)holderTmpData.value).close();
                // Passing size() limits decoding to the bytes actually written, not to the whole
                // backing buffer.
                String s = DelimitedReader.decodeBytes(pStreamBuffer.getBuffer(), pStreamBuffer.size(), sCharset);
                return s;
            }
            catch(AppError e) {
                throw e;
            }
            finally
            {
                try
                {
                    release();
                }
                catch(IOException ioexception) { }
            }
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Parses the HTTP response as XML with OZXPathFactory. The response stream is closed once
     * parsing ends, whether or not it succeeded, and the channel is released afterwards.
     */
    public OZXPath getXMLData(ParamSet pParam)
        throws IOException
    {
        InputStream pStream;
        Object obj;
        Object obj12;
        pStream = null;
        obj = null;
        obj12 = null;
        ResultHolder holderTmpData = new ResultHolder(null);
        try
        {
            connect();
            String sParam = ChangeParameterToString(pParam);
            broker.send2HTTP(sParam);
            ResultHolder holderEncoding = new ResultHolder("Content-Type");
            holderTmpData.value = broker.receiveMessageCore2(holderEncoding);
            Object obj8 = null;
            try
            {
                OZXPath pDoc = OZXPathFactory.createXPathDocument((InputStream)holderTmpData.value);
                return pDoc;
            }
            finally
            {
                ((CJDataInputStream)holderTmpData.value).close();
                Object obj11 = null;
            }
        }
        catch(AppError e)
        {
            throw e;
        }
        finally
        {
            try
            {
                release();
            }
            catch(IOException ioexception) { }
        }
    }

    /**
     * Runs the same sniffing and dispatch as the HTTP overload, but on bytes already in memory,
     * from index 0 up to nTmpDataSize. Because the encoding holder starts empty, any byte-order
     * mark found by getFXType becomes the charset passed on.
     */
    public ValueStream getFXDataModule(byte bTmpData[], int nTmpDataSize, int nPriority, int nReaderType, int nModuleType, 
            int nFetchType, ObjectArray invalidDataSets, ParamSet pParam)
    {
        ResultHolder holderTmpData = new ResultHolder(null);
        try
        {
            holderTmpData.value = new CJDataInputStream(new ByteArrayInputStream(bTmpData, 0, nTmpDataSize));
            ResultHolder holderEncoding = new ResultHolder("");
            int nFXType = getFXType(holderTmpData, holderEncoding);
            ValueStream valuestream = getFXDataModule_(nFXType, holderTmpData, nPriority, nReaderType, nModuleType, nFetchType, invalidDataSets, pParam, (String)holderEncoding.value);
            return valuestream;
        }
        catch(AppError e5) {
            throw e5;
        }
        finally {
            try
            {
                release();
            }
            catch(IOException e6) { }
        }
    }

    /**
     * Builds a ValueStream from a stream already positioned by getFXType, by kind: 0 reads and
     * throws the server's error, 1 loads a batch cache, 2 sets up a streamed concurrent read, 3
     * parses XML and 4 parses JSON. Throwables leave through sneakyThrow, so IOException and
     * DataModuleException reach the caller unwrapped.
     */
    ValueStream getFXDataModule_(int nFXType, ResultHolder holderTmpData, int nPriority, int nReaderType, int nModuleType, int nFetchType, ObjectArray invalidDataSets, ParamSet pParam, String sCharset)
    {
        try
        {
            ResultHolder holderTmp = holderTmpData;
            // reader is written back to the holder in the finally block. Setting it to null below
            // therefore tells the caller that a reader thread now owns the stream.
            CJDataInputStream reader = (CJDataInputStream)holderTmp.value;

            try {

                String message;

                if(nFXType == 0)
                {
                    // The error payload is an int version, checked by
                    // DataModuleHeader.isSupportedVersion, followed by a readUTF2 string. Either
                    // way, this branch ends by throwing an IOException that carries a message.
                    int nClientVersion = reader.readInt();
                    if(!DataModuleHeader.isSupportedVersion(nClientVersion))
                    {
                        message = String.format("[OZ Error Code : %d ] Invalid version of OZ Data Module Streaming. Expected %d, but read %d", new Object[] {
                            Integer.valueOf(15012), Integer.valueOf(2040), Integer.valueOf(nClientVersion)
                        });
                        throw new IOException(message);
                    }

                    message = reader.readUTF2();
                    throw new IOException(message);
                }

                switch(nFXType) {
                    case 1:
                    {
                        Cache tmpDM;
                        ValueStream ivaluestream;
                        switch(nModuleType)
                        {
                        // Module type 2 makes a memory cache and module type 3 a file cache. Each
                        // is loaded from the stream's header and then fed by a reader that keeps
                        // reading the same stream. nFetchType goes into the reader-type slot of
                        // runMemoryReport and runFileReport.
                        case 2: // '\002'
                            tmpDM = CacheFactory.create(2);
                            tmpDM.load(reader);
                            ivaluestream = runMemoryReport(nPriority, nFetchType, tmpDM, "", reader);
                            // The reader thread now owns the stream, so the holder is cleared on
                            // the way out.
                            reader = null;
                            return ivaluestream;

                        case 3: // '\003'
                            tmpDM = CacheFactory.create(3);
                            tmpDM.load(reader);
                            ivaluestream = runFileReport(nPriority, nFetchType, tmpDM, "", reader);
                            reader = null;
                            return ivaluestream;
                        }

                        // Any other module type loads a basic cache that is read fully here, so
                        // the channel is released at once. The holder keeps the stream, so a
                        // caller that checks it can still close it.
                        tmpDM = CacheFactory.create(1);
                        tmpDM.load(reader);
                        ivaluestream = runBasicReport(tmpDM);
                        release();
                        return ivaluestream;
                    }

                    case 2:
                    {
                        ValueStream cmpb;
                        // Module type 3 selects ValueFactory kind 3, and every other type selects
                        // kind 2.
                        switch(nModuleType)
                        {
                        case 3: // '\003'
                            cmpb = ValueFactory.create(3);
                            break;

                        default:
                            cmpb = ValueFactory.create(2);
                            break;
                        }
                        Cache pTmpDataModule = null;
                        // The concurrent header is a field count, followed by one name and one
                        // label per field, each read with readUTF2. Every field is created as type
                        // 16 in mode 1.
                        int nCount = reader.readInt();
                        for(int i = 0; i < nCount; i++)
                        {
                            Table pField = TableFactory.createFromType(16, reader.readUTF2());
                            pField.setLabel(reader.readUTF2());
                            pField.setMode(1);
                            cmpb.add(pField);
                        }

                        // An "OZParam" field is added when the server did not send one, so the
                        // target always ends up with a field of that name.
                        if(cmpb.find("OZParam") == null)
                        {
                            Table pFnd = TableFactory.createFromType(16, "OZParam");
                            pFnd.setMode(1);
                            cmpb.add(pFnd);
                        }
                        ValueStream cmpb2 = cmpb;
                        // Force refresh is set on the target before the reader is started.
                        cmpb2.setForceRefresh(true);
                        // Arguments go by position: nFetchType fills RunRealTimeReport's
                        // reader-type slot and nReaderType its module-type slot. No cache and no
                        // script are passed.
                        cmpb = RunRealTimeReport(nPriority, null, cmpb2, nFetchType, nReaderType, "", reader, null);
                        reader = null;
                        return cmpb;
                    }

                    case 3:
                    {
                        // The XML is parsed whole. A non-empty value at ./OZERROR is turned into a
                        // DataModuleException before any data is built.
                        OZXPath pDoc = OZXPathFactory.createXPathDocument(reader);
                        String sErrorMessage = pDoc.selectSingleNodeString("./OZERROR");
                        if(sErrorMessage != null && !"".equals(sErrorMessage))
                            throw new DataModuleException(sErrorMessage);

                        Cache pTmp = null;
                        // invalidDataSets and pParam pass through to OZDataManager. A null result
                        // means the XML could not be turned into a cache.
                        pTmp = OZDataManager.makeIDataModuleFromXMLData(pDoc, invalidDataSets, pParam);
                        if(pTmp == null)
                            throw new DataModuleException("error in xml data");
                        // Builds a kind 1 target at once, the same way runBasicReport does, but
                        // without its AppError wrapping.
                        ValueStream pStream = ValueFactory.create(1);
                        new FormBuilder(pTmp, pStream).build();
                        pStream.setSource(pTmp);
                        return pStream;
                    }

                    case 4:
                    {
                        // Reads the JSON text whole in 1 KB chunks, with read errors ending the
                        // loop quietly, then decodes it with sCharset. Text that OZ.isEmpty treats
                        // as empty throws before parsing.
                        ExposedByteArrayOutputStream pStreamBuffer = new ExposedByteArrayOutputStream();
                        byte bData[] = new byte[1024];
                        int nRead = -1;
                        try
                        {
                            while((nRead = reader.read(bData)) > 0)
                                pStreamBuffer.write(bData, 0, nRead);
                        }
                        catch(Exception exception) { }
                        finally
                        {
                            if(pStreamBuffer != null)
                                try
                                {
                                    pStreamBuffer.close();
                                }
                                catch(Exception exception1) { }
                        }
                        String sJSONData = DelimitedReader.decodeBytes(pStreamBuffer.getBuffer(), pStreamBuffer.size(), sCharset);
                        if(OZ.isEmpty(sJSONData))
                            throw new DataModuleException("error in json data");
                        JsonTokener pParser = new JsonTokener(sJSONData);
                        Cache pTmpDataModule2 = OZDataManager.makeIDataModuleFromFixedJSONData(pParser, invalidDataSets, pParam);
                        if(pTmpDataModule2 == null)
                            throw new DataModuleException("error in json data");
                        ValueStream pStream = ValueFactory.create(1);
                        new FormBuilder(pTmpDataModule2, pStream).build();
                        pStream.setSource(pTmpDataModule2);
                        return pStream;
                    }
                }
                // getFXType never returns a kind outside 0 to 4, so only a caller passing its own
                // code gets here.
                throw new IOException("invalid protocol version.");

            }
            finally {
                holderTmp.value = reader;
            }
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a kind 1 ValueStream from a fully loaded cache. FormBuilder creates the fields from
     * the cache, then the cache is set as the stream's source. Any failure is wrapped in AppError.
     */
    private ValueStream runBasicReport(Cache pTmp)
    {
        OZ.SEND_DEBUG("Run Basic Module Report :::");
        try
        {
            ValueStream pStream = ValueFactory.create(1);
            new FormBuilder(pTmp, pStream).build();
            pStream.setSource(pTmp);
            return pStream;
        }
        catch(Throwable t)
        {
            throw new AppError(t);
        }
    }

    /**
     * Builds a kind 3 target from the cache, then opens a kind 2 ReaderThread that reads
     * pStreamSrc into it, attached to the broker's viewer handle. An empty sScript means no script
     * callback. With m_bRunThread true the target is returned while the thread is still filling
     * it; otherwise run() finishes first.
     */
    private ValueStream runFileReport(int nPriority, int nReaderType, Cache pTmp, String sScript, CJDataInputStream pStreamSrc)
    {
        CJDataInputStream pStream = null;
        OZ.SEND_DEBUG("Run File Module Report :::");
        try
        {
            ValueStream pStreamTarget = ValueFactory.create(3);
            new FormBuilder(pTmp, pStreamTarget).build();
            pStreamTarget.setSource(pTmp);
            ReaderThread pReader = ReaderFactory.create(2, nReaderType, nPriority);
            pReader.setAttachment(broker.GetViewerHandle());
            if(!"".equals(sScript))
            {
                ScriptTask pTask = new ScriptTask();
                pTask.setCode(sScript);
                pReader.setCallback(pTask);
            }
            pReader.open(null, pStreamSrc, pTmp, pStreamTarget);
            if(m_bRunThread)
                pReader.start();
            else
                pReader.run();
            return pStreamTarget;
        }
        catch(Throwable t)
        {
            throw new AppError(t);
        }
        
    }

    /**
     * Follows the same steps as runFileReport, but the target is ValueFactory kind 2.
     */
    private ValueStream runMemoryReport(int nPriority, int nReaderType, Cache pTmp, String sScript, CJDataInputStream pStreamSrc)
    {
        CJDataInputStream pStream = null;
        OZ.SEND_DEBUG("Run Memory Module Report :::");
        try
        {
            ValueStream pStreamTarget = ValueFactory.create(2);
            new FormBuilder(pTmp, pStreamTarget).build();
            pStreamTarget.setSource(pTmp);
            ReaderThread pReader = ReaderFactory.create(2, nReaderType, nPriority);
            pReader.setAttachment(broker.GetViewerHandle());
            if(!"".equals(sScript))
            {
                ScriptTask pTask = new ScriptTask();
                pTask.setCode(sScript);
                pReader.setCallback(pTask);
            }
            pReader.open(null, pStreamSrc, pTmp, pStreamTarget);
            if(m_bRunThread)
                pReader.start();
            else
                pReader.run();
            return pStreamTarget;
        }
        catch(Throwable t)
        {
            throw new AppError(t);
        }
        
    }

    /**
     * Opens a kind 4 ReaderThread that reads the live stream into the already built pStream, with
     * no cache. When threaded, pStream is returned while reading is still under way.
     */
    private ValueStream RunRealTimeReport(int nPriority, Cache pTmp, ValueStream pStream, int nReaderType, int nModuleType, String sScript, CJDataInputStream pStreamSrc, Object objAttachment)
    {
        CJDataInputStream pStream2 = null;
        ReaderThread pReader = ReaderFactory.create(4, nReaderType, nPriority);
        pReader.setAttachment(broker.GetViewerHandle());
        if(!"".equals(sScript))
        {
            ScriptTask pTask = new ScriptTask();
            pTask.setCode(sScript);
            pReader.setCallback(pTask);
        }
        // The reader gets two attachments: the caller's object at index 0, which is the socket or
        // URL connection in the concurrent getDataModule, and the raw source stream at index 1.
        Object pAddees[] = new Object[2];
        pAddees[0] = objAttachment;
        pAddees[1] = pStreamSrc;
        Object obj = null;
        // m_bCompress comes from the most recent SetCompress call, made either by getFXType or
        // from the response message. That call must therefore come before this one.
        if(m_bCompress)
            pStream2 = new CJDataInputStream(new DecompressingInputStream(pStreamSrc));
        else
            pStream2 = pStreamSrc;
        pReader.open(pAddees, pStream2, null, pStream);
        if(m_bRunThread)
            pReader.start();
        else
            pReader.run();
        return pStream;
    }

    // Detects the payload kind (0 error, 1 batch, 2 concurrent, 3 xml, 4 json) and leaves a readable stream in holderTmpData
    public int getFXType(ResultHolder holderTmpData, ResultHolder holderEncoding)
    {
        // Callers must read from holderTmpData afterwards, because the finally block stores
        // whichever stream is current, possibly an in-memory copy. holderEncoding is filled from a
        // byte-order mark only when it is empty.
        CJDataInputStream reader = (CJDataInputStream)holderTmpData.value;
        try
        {
            byte bData[];
            int nSize;
            OZByteArray arr;
            byte bData2[] = new byte[1024];
            int nRead = -1;
            // bData is the 256-byte work buffer. Its first five bytes hold the sniffing window,
            // and it later receives the encrypted id, which is why that id's length is capped at
            // 256.
            bData = new byte[256];
            int len;
            // Skips leading whitespace two bytes at a time. nSize counts whitespace bytes at the
            // front of the pair, and a pair of two whitespace bytes is discarded and refilled.
            len = reader.read(bData, 0, 2);
            if(len != 2)
                throw new DataStreamException("invalid protocol version.");
            nSize = 0;
            do
            {
                if(!OZ.isWhitespace((char) bData[nSize]))
                    break;
                if(++nSize >= 2)
                {
                    nSize = 0;
                    len = reader.read(bData, 0, 2);
                    if(len != 2)
                        throw new DataStreamException("invalid protocol version.");
                }
            } while(true);
            // When exactly one leading byte was whitespace, the pair is shifted left and one more
            // byte is read. bData[0..1] then hold the first two non-whitespace bytes, so for " <?"
            // the pair ' ','<' becomes '<','?'.
            if(nSize > 0)
            {
                bData[0] = bData[1];
                len = reader.read(bData, nSize, 1);
                if(len != 1)
                    throw new DataStreamException("invalid protocol version.");
            }
            // Bytes 0x1F 0x8B start a gzip stream, and the next two must be compression method 8
            // with the top three flag bits clear. The whole body, including those four bytes, is
            // collected and decompressed in memory. Sniffing then continues on the first two bytes
            // of the result.
            if(bData[0] == 31 && bData[1] == -117)
            {
                len = reader.read(bData, 0, 2);
                if(len != 2)
                    throw new DataStreamException("invalid protocol version.");
                if(bData[0] != 8 || (bData[1] & 0xe0) != 0)
                    throw new DataStreamException("invalid protocol version.");
                OZByteArray pByte = new OZByteArray();
                pByte.writeByte((byte)31);
                pByte.writeByte((byte)-117);
                pByte.writeByte(bData[0]);
                pByte.writeByte(bData[1]);
                nRead = -1;
                try
                {
                    while((nRead = reader.read(bData2, 0, 1024)) > 0) 
                        pByte.writeBytes(bData2, 0, nRead);
                }
                catch(Throwable t)
                {
                    DataStreamException.printStackTrace_Debug(t);
                }
                byte bTmp[] = ByteDecompressor.decompress(pByte.toArray());
                pByte = null;
                reader = new CJDataInputStream(new ByteArrayInputStream(bTmp));
                len = reader.read(bData, 0, 2);
                if(len != 2)
                    throw new DataStreamException("invalid protocol version.");
            }
            // Each byte-order-mark branch consumes the mark, reads the next five bytes into
            // bData[0..4] and fills in the matching encoding when none is set. The four bytes 00
            // 00 FE FF set UTF-16BE.
            if(bData[0] == 0 && bData[1] == 0)
            {
                len = reader.read(bData, 0, 2);
                if(len != 2)
                    throw new DataStreamException("invalid protocol version.");
                if(bData[0] != -2 || bData[1] != -1)
                    throw new DataStreamException("invalid protocol version.");
                len = reader.read(bData, 0, 5);
                if(len != 5)
                    throw new DataStreamException("invalid protocol version.");
                if(OZ.isEmpty((String)holderEncoding.value))
                    holderEncoding.value = "UTF-16BE";
            } else
            if(bData[0] == -1 && bData[1] == -2)
            {
                // After FF FE, a following 00 00 is consumed together with the mark. Otherwise
                // those two bytes are already content, so only three more are read behind them to
                // fill the five-byte window.
                len = reader.read(bData, 0, 2);
                if(len != 2)
                    throw new DataStreamException("invalid protocol version.");
                if(bData[0] == 0 && bData[1] == 0)
                {
                    len = reader.read(bData, 0, 5);
                    if(len != 5)
                        throw new DataStreamException("invalid protocol version.");
                } else
                {
                    len = reader.read(bData, 2, 3);
                    if(len != 3)
                        throw new DataStreamException("invalid protocol version.");
                }
                if(OZ.isEmpty((String)holderEncoding.value))
                    holderEncoding.value = "UTF-16LE";
            } else
            if(bData[0] == -2 && bData[1] == -1)
            {
                len = reader.read(bData, 0, 5);
                if(len != 5)
                    throw new DataStreamException("invalid protocol version.");
                if(OZ.isEmpty((String)holderEncoding.value))
                    holderEncoding.value = "UTF-16BE";
            } else
            if(bData[0] == -17 && bData[1] == -69)
            {
                // EF BB counts as the UTF-8 mark only when followed by BF. Any other third byte is
                // rejected rather than treated as content.
                len = reader.read(bData, 0, 1);
                if(len != 1)
                    throw new DataStreamException("invalid protocol version.");
                if(bData[0] != -65)
                    throw new DataStreamException("invalid protocol version.");
                len = reader.read(bData, 0, 5);
                if(len != 5)
                    throw new DataStreamException("invalid protocol version.");
                if(OZ.isEmpty((String)holderEncoding.value))
                    holderEncoding.value = "UTF-8";
            } else
            {
                // With no mark, the two bytes already held are content, and three more complete
                // the five-byte window.
                len = reader.read(bData, 2, 3);
                if(len != 3)
                    throw new DataStreamException("invalid protocol version.");
            }
            // Slides the five-byte window one byte at a time until bData[0] is not whitespace,
            // reading each new byte into bData[4].
            while(OZ.isWhitespace((char) bData[0])) 
            {
                bData[0] = bData[1];
                bData[1] = bData[2];
                bData[2] = bData[3];
                bData[3] = bData[4];
                len = reader.read(bData, 4, 1);
                if(len != 1)
                    throw new DataStreamException("invalid protocol version.");
            }
            // Binary kinds begin with a two-byte big-endian length, as written by
            // DataOutput.writeUTF, followed by that many characters. The lengths are 18 for
            // "OZBINDEDDATAMODULE" and "ORDINARYCONCURRENT", 20 for "COMPRESSEDCONCURRENT" and 7
            // for "OZERROR". The window holds the length and the first three characters, and the
            // rest are read and compared next.
            if((bData[0] << 8) + (bData[1] << 0) == 18 && OZ.compareRegion(bData, 2, "OZB", 0, 3) == 0)
            {
                len = reader.read(bData, 0, 15);
                if(len != 15)
                    throw new DataStreamException("invalid protocol version.");
                if(OZ.compareBytes(bData, "INDEDDATAMODULE", 15) == 0)
                {
                    // The consumed header is written back in front of the remaining bytes, so the
                    // in-memory stream handed on starts at the same point as the server's stream.
                    arr = new OZByteArray();
                    arr.writeByte(0);
                    arr.writeByte(18);
                    arr.writeBytes(OZ.toBytes("OZBINDEDDATAMODULE"), 18);
                    nRead = -1;
                    try
                    {
                        while((nRead = reader.read(bData2, 0, 1024)) > 0) 
                            arr.writeBytes(bData2, 0, nRead);
                    }
                    catch(Throwable t)
                    {
                        DataStreamException.printStackTrace_Debug(t);
                    }
                    reader = new CJDataInputStream(new ByteArrayInputStream(arr.toArray()));
                    return 1;
                }
                if(OZ.compareBytes(bData, "INDEDDATAMODENC", 15) == 0)
                {
                    // The encrypted batch layout is an int id length of at most 256, the id bytes
                    // (decrypted to a string), an int payload size, then the payload. At least
                    // nSize2 bytes must arrive, and only the first nSize2 are decrypted. The
                    // stream handed on holds only the decrypted bytes, without the header.
                    int nIDLen = reader.readInt();
                    if(nIDLen > 256)
                        throw new DataStreamException("invalid protocol version.");
                    len = reader.read(bData, 0, nIDLen);
                    if(len != nIDLen)
                        throw new DataStreamException("invalid protocol version.");
                    String sID = KeyedDecryptInputStream.decryptString("mtrpdmvpddhwmdml", OZ.bytesToString(bData, 0, nIDLen), false);
                    int nSize2 = reader.readInt();
                    arr = new OZByteArray();
                    nRead = -1;
                    try
                    {
                        while((nRead = reader.read(bData2, 0, 1024)) > 0) 
                            arr.write(bData2, 0, nRead);
                    }
                    catch(Throwable t2)
                    {
                        DataStreamException.printStackTrace_Debug(t2);
                    }
                    if(arr.GetSize() < nSize2)
                        throw new DataStreamException("invalid protocol version.");
                    byte bTmp[] = KeyedDecryptInputStream.decryptBytes(true, sID, true, arr.toArray(), 0, nSize2);
                    arr = null;
                    reader = new CJDataInputStream(new ByteArrayInputStream(bTmp));
                    return 1;
                } else
                {
                    throw new DataStreamException("invalid protocol version.");
                }
            }
            if((bData[0] << 8) + (bData[1] << 0) == 18 && OZ.compareRegion(bData, 2, "ORD", 0, 3) == 0)
            {
                len = reader.read(bData, 0, 15);
                if(len != 15)
                    throw new DataStreamException("invalid protocol version.");
                // The plain concurrent kind turns compression off and the compressed kind turns it
                // on. RunRealTimeReport later wraps the stream in a DecompressingInputStream when
                // compression is on. The stream itself is left in place, just after the header.
                if(OZ.compareBytes(bData, "INARYCONCURRENT", 15) == 0)
                {
                    SetCompress(false);
                    return 2;
                }
                else
                    throw new DataStreamException("invalid protocol version.");
            }
            if((bData[0] << 8) + (bData[1] << 0) == 20 && OZ.compareRegion(bData, 2, "COM", 0, 3) == 0)
            {
                len = reader.read(bData, 0, 17);
                if(len != 17)
                    throw new DataStreamException("invalid protocol version.");
                if(OZ.compareBytes(bData, "PRESSEDCONCURRENT", 17) == 0)
                {
                    SetCompress(true);
                    return 2;
                } else
                {
                    throw new DataStreamException("invalid protocol version.");
                }
            }
            // XML is recognised by a leading "<?xml". Those five bytes are put back and the rest
            // of the stream is collected into memory.
            if(OZ.compareBytes(bData, "<?xml", 5) == 0)
            {
                arr = new OZByteArray();
                arr.writeBytes(OZ.toBytes("<?xml"), 5);
                nRead = -1;
                try
                {
                    while((nRead = reader.read(bData2, 0, 1024)) > 0) 
                        arr.writeBytes(bData2, 0, nRead);
                }
                catch(Throwable t3)
                {
                    DataStreamException.printStackTrace_Debug(t3);
                }
                reader = new CJDataInputStream(new ByteArrayInputStream(arr.toArray()));
                return 3;
            }
            // A window starting with '{' or '[' is taken as JSON, and the five window bytes are
            // put back in front of the rest.
            if(bData[0] == 123 || bData[0] == 91 || (bData[0] == 123 || bData[0] == 91) && bData[0] == 0)
            {
                arr = new OZByteArray();
                arr.writeBytes(bData, 5);
                nRead = -1;
                try
                {
                    while((nRead = reader.read(bData2, 0, 1024)) > 0) 
                        arr.writeBytes(bData2, 0, nRead);
                }
                catch(Throwable t4)
                {
                    DataStreamException.printStackTrace_Debug(t4);
                }
                reader = new CJDataInputStream(new ByteArrayInputStream(arr.toArray()));
                return 4;
            }
            // An error reply makes this return 0. getFXDataModule_ then reads the version and
            // message that follow the header.
            if((bData[0] << 8) + (bData[1] << 0) == 7 && OZ.compareRegion(bData, 2, "OZE", 0, 3) == 0)
            {
                len = reader.read(bData, 0, 4);
                if(len != 4)
                    throw new DataStreamException("invalid protocol version.");
                if(OZ.compareBytes(bData, "RROR", 4) == 0)
                    return 0;
                else
                    throw new DataStreamException("invalid protocol version.");
            } else
            {
                // Any other start ends in a DataStreamException.
                throw new DataStreamException("invalid protocol version.");
            }
        }
        catch(IOException e)
        {
            // IOExceptions raised while reading are wrapped in DataStreamException, and the
            // finally block still stores the current stream in the holder.
            throw new DataStreamException(e);
        }
        finally
        {
            holderTmpData.value = reader;
        }
    }

    /**
     * Sniffs a byte array up to nSize and returns only the kind. The stream copy and any detected
     * encoding are dropped, and release() runs afterwards.
     */
    public int getFXType(byte bData[], int nSize)
        throws IOException
    {
        int i;
        ResultHolder holderTemp = new ResultHolder(null);
        i = -1;

        try {
            holderTemp.value = new CJDataInputStream(new ByteArrayInputStream(bData, 0, nSize));
            i = getFXType(holderTemp, new ResultHolder(""));
        }
        catch(AppError e) {
            throw e;
        }
        finally {
            release();
        }
        return i;
    }

    /**
     * Defaults sBaseLineDate to an empty string.
     */
    public ValueStream getDataModule(int nPriority, String sName, String sCategory, ParamSet pParam, boolean bCompress, boolean bIsForceRefresh, 
    		int nDMType, int nModuleType, int nReaderType, String sScript, String sReqType)
    {
        return getDataModule(nPriority, sName, sCategory, pParam, bCompress, bIsForceRefresh, nDMType, nModuleType, nReaderType, sScript, sReqType, "");
    }

    public ValueStream getDataModule(int nPriority, String sName, String sCategory, ParamSet pParam, boolean bCompress, boolean bIsForceRefresh, 
    		int nDMType, int nModuleType, int nReaderType, String sScript, String sReqType, String sBaseLineDate)
    {
        // Supplies an empty String list of invalid datasets, an empty NameValue list of max rows
        // and cached DM type 32.
        return getDataModule(nPriority, sName, sCategory, pParam, bCompress, bIsForceRefresh, nDMType, nModuleType, new ObjectArray(String.class),new ObjectArray(NameValue.class), 32, nReaderType, sScript, sReqType, sBaseLineDate);
    }

    public ValueStream getDataModule(int nPriority, String sName, String sCategory, ParamSet pParam, boolean bCompress, boolean bIsForceRefresh, 
    		int nDMType, int nModuleType, ObjectArray invalidDataSets,ObjectArray maxRows, int cachedDMType, int nReaderType, String sScript, String sReqType)
    {
        // Keeps the caller's lists and defaults sBaseLineDate to an empty string.
        return getDataModule(nPriority, sName, sCategory, pParam, bCompress, bIsForceRefresh, nDMType, nModuleType,invalidDataSets, maxRows, cachedDMType, nReaderType, sScript, sReqType, "");
    }

    /**
     * Batch fetch. Only nModuleType 17 is handled; any other value returns null at once. The
     * request goes out as a framework message when sReqType is null or empty, as a built HTTP
     * query when it starts with "default", and as sReqType itself otherwise. The response's DM
     * type selects basic, memory or file building, and any other DM type returns null.
     */
    public ValueStream getDataModule(int nPriority, String sName, String sCategory, ParamSet pParam, boolean bCompress, boolean bIsForceRefresh, 
    		int nDMType, int nModuleType,ObjectArray invalidDataSets, ObjectArray maxRows, int cachedDMType, int nReaderType, String sScript, String sReqType, String sBaseLineDate)
    {
        if(nModuleType != 17)
            return null;
        // Under the server API the request is forced to no compression, DM type 1 and cached type
        // 32, whatever the arguments say.
        if(OZReportAPI.isServerAPI())
        {
            bCompress = false;
            nDMType = 1;
            cachedDMType = 32;
        }
        CJDataInputStream pTmp = null;
        ValueStream pStream = null;
        if(sCategory.length() > 1 && !sCategory.startsWith("/"))
            sCategory = (new StringBuilder("/")).append(sCategory).toString();
        try
        {
            connect();
            if(sReqType != null && !"".equals(sReqType))
                if(sReqType.startsWith("default"))
                {
                    // Builds the query as
                    // _OZ_ODIFetchType_=DM_BATCH_FETCH&_OZ_ODIITEM_=<name>&_OZ_ODICATEGORY_=<category>,
                    // then appends &name=value for each parameter. With name "n", category "/c"
                    // and no parameters, the result is
                    // "_OZ_ODIFetchType_=DM_BATCH_FETCH&_OZ_ODIITEM_=n&_OZ_ODICATEGORY_=%2Fc".
                    StringBuffer sb = new StringBuffer();
                    sb.append("_OZ_ODIFetchType_");
                    sb.append("=DM_BATCH_FETCH&");
                    sb.append("_OZ_ODIITEM_");
                    sb.append("=");
                    sb.append(URLEncoder.encode(sName));
                    sb.append("&");
                    sb.append("_OZ_ODICATEGORY_");
                    sb.append("=");
                    sb.append(URLEncoder.encode(sCategory));
                    int nSize = pParam.size();
                    for(int i = 0; i < nSize; i++)
                    {
                        sb.append("&");
                        sb.append(URLEncoder.encode(pParam.getEntry(i).name));
                        sb.append("=");
                        sb.append(URLEncoder.encode(pParam.getEntry(i).value));
                    }

                    // Any text after "default" is appended as it
                    // stands. For "default&x=1", "&x=1" is added. It must begin with '&' to form a
                    // separate parameter.
                    if(sReqType.length() > 7)
                        sb.append(OZ.substringFrom(sReqType, 7));
                    String sParam = sb.toString();
                    broker.send2HTTP(sParam);
                } else
                {
                    // Any other non-empty sReqType is sent unchanged as the whole query.
                    broker.send2HTTP(sReqType);
                }
            else
            {
                FrameworkRequestDataModule pFrameworkRequestMessage = new FrameworkRequestDataModule();
                setUserInMessage(pFrameworkRequestMessage);
                pFrameworkRequestMessage.setType(380);
                pFrameworkRequestMessage.setItemName(sName);
                pFrameworkRequestMessage.setItemType(10000);
                pFrameworkRequestMessage.setCategoryName(sCategory);
                pFrameworkRequestMessage.setParameters(pParam);
                pFrameworkRequestMessage.setCompress(bCompress);
                pFrameworkRequestMessage.setForceRefresh(bIsForceRefresh);
                pFrameworkRequestMessage.setDMType(nDMType);
                pFrameworkRequestMessage.setCachedDMType(cachedDMType);
                // nModuleType goes in as the fetch type, and at this point it is always 17.
                pFrameworkRequestMessage.setFetchType(nModuleType);
                pFrameworkRequestMessage.setInvalidDataSetList(invalidDataSets);
                pFrameworkRequestMessage.setMaxRow(maxRows);
                pFrameworkRequestMessage.setBaselineDatetime(sBaseLineDate);
                broker.sendMessage(pFrameworkRequestMessage);
            }
            FrameworkResponseDataModule pFrameworkResponseMessage = (FrameworkResponseDataModule)broker.receiveMessage();
            // Stores the response's compression flag in the shared m_bCompress that
            // RunRealTimeReport reads.
            SetCompress(pFrameworkResponseMessage.isCompress());
            switch(pFrameworkResponseMessage.getDMType())
            {
            case 1: // '\001'
            {
                Cache pDataModule = pFrameworkResponseMessage.getDataModule();
                pStream = runBasicReport(pDataModule);
                break;
            }

            case 2: // '\002'
            {
                Cache pDataModule = pFrameworkResponseMessage.getDataModule();
                // Memory and file modules hand the response's remaining stream pTmp to a reader
                // thread, which, when threaded, keeps reading it after this method returns.
                pStream = runMemoryReport(nPriority, nReaderType, pDataModule, sScript, pFrameworkResponseMessage.pTmp);
                break;
            }

            case 3: // '\003'
            {
                Cache pDataModule = pFrameworkResponseMessage.getDataModule();
                pStream = runFileReport(nPriority, nReaderType, pDataModule, sScript, pFrameworkResponseMessage.pTmp);
                break;
            }
            }
        }
        catch(Throwable e){
            // Every failure, including an unexpected reply type, becomes an AppError, and
            // release() still runs.
            throw new AppError(e);
        }
        finally {
            try
            {
                release();
            }
            catch(IOException ioexception) { }
        }
        
        return pStream;

    }

    /**
     * Concurrent fetch into the caller's pStreamTarget. The request is sent as in the batch
     * overload, but with DM_CONCURRENT_FETCH in the "default" query. A kind 4 reader thread then
     * reads the reply's remaining data, holding the socket or URL connection as its attachment.
     * This method contains no release() call. On failure the target is disposed and an AppError is
     * thrown.
     */
    public ValueStream getDataModule(int mode, int nPriority, String sName, String sCategory, ParamSet pParam, boolean bCompress, boolean bIsForceRefresh, 
    		int nDMType, int nModuleType, ObjectArray invalidDataSets, ObjectArray maxRows, int cachedDataSetMode, ValueStream pStreamTarget, int nCharEncType, String sScript, String sReqType, String sBaseLineDate)
    {
        CJDataInputStream pTmp = null;
        ValueStream pStream = pStreamTarget;
        pStreamTarget.setForceRefresh(bIsForceRefresh);
        if(sCategory.length() > 1 && !sCategory.startsWith("/"))
            sCategory = (new StringBuilder("/")).append(sCategory).toString();
        // Module type 16 never asks for DM type 1; that value is raised to 2.
        if(nModuleType == 16 && nDMType == 1)
            nDMType = 2;
        try
        {
            connect();
            if(sReqType != null && !"".equals(sReqType))
                if(sReqType.startsWith("default"))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("_OZ_ODIFetchType_");
                    sb.append("=DM_CONCURRENT_FETCH&");
                    sb.append("_OZ_ODIITEM_");
                    sb.append("=");
                    sb.append(URLEncoder.encode(sName));
                    sb.append("&");
                    sb.append("_OZ_ODICATEGORY_");
                    sb.append("=");
                    sb.append(URLEncoder.encode(sCategory));
                    int nSize = pParam.size();
                    for(int i = 0; i < nSize; i++)
                    {
                        sb.append("&");
                        sb.append(URLEncoder.encode(pParam.getEntry(i).name));
                        sb.append("=");
                        sb.append(URLEncoder.encode(pParam.getEntry(i).value));
                    }

                    if(sReqType.length() > 7)
                        sb.append(OZ.substringFrom(sReqType, 7));
                    String sParam = sb.toString();
                    broker.send2HTTP(sParam);
                } else
                {
                    broker.send2HTTP(sReqType);
                }
            else
            {
                FrameworkRequestDataModule pFrameworkRequestMessage = new FrameworkRequestDataModule();
                setUserInMessage(pFrameworkRequestMessage);
                pFrameworkRequestMessage.setType(380);
                pFrameworkRequestMessage.setItemName(sName);
                pFrameworkRequestMessage.setItemType(10000);
                pFrameworkRequestMessage.setCategoryName(sCategory);
                pFrameworkRequestMessage.setParameters(pParam);
                pFrameworkRequestMessage.setCompress(bCompress);
                pFrameworkRequestMessage.setForceRefresh(bIsForceRefresh);
                pFrameworkRequestMessage.setDMType(nDMType);
                pFrameworkRequestMessage.setCachedDMType(cachedDataSetMode);
                pFrameworkRequestMessage.setFetchType(nModuleType);
                pFrameworkRequestMessage.setInvalidDataSetList(invalidDataSets);
                pFrameworkRequestMessage.setMaxRow(maxRows);
                pFrameworkRequestMessage.setBaselineDatetime(sBaseLineDate);
                broker.sendMessage(pFrameworkRequestMessage);
            }
            CJDataInputStream pReader;
            Object objAttactment;
            // The raw input of the socket or URL connection is wrapped in a 4096-byte buffer. The
            // connection object itself is kept so the reader can go on using it.
            if(isTCP)
            {
                objAttactment = broker.sock;
                pReader = new CJDataInputStream(new BufferedInputStream(broker.sock.getInputStream(), 4096));
            } else
            {
                objAttactment = broker.urlConnection;
                pReader = new CJDataInputStream(new BufferedInputStream(broker.urlConnection.getInputStream(), 4096));
            }
            ResultHolder cmh = new ResultHolder(pReader);
            // fetchMessage gets the stream in a holder, and cmh.value is read again afterwards.
            // The reader therefore continues from whatever stream the holder holds once the
            // message header is consumed.
            FrameworkResponseDataModule pFrameworkResponseMessage = (FrameworkResponseDataModule)broker.fetchMessage(cmh);
            SetCompress(pFrameworkResponseMessage.isCompress());
            switch(pFrameworkResponseMessage.getDMType())
            {
            // DM type 1 and unknown types return the target with no reader attached.
            case 1: // '\001'
            default:
                break;

            case 2: // '\002'
            case 3: // '\003'
                Cache pDataModule = pFrameworkResponseMessage.getDataModule();
                // Arguments go by position: mode fills the priority slot, nCharEncType the
                // reader-type slot and nPriority the module-type slot.
                pStream = RunRealTimeReport(mode, pDataModule, pStream, nCharEncType, nPriority, sScript, (CJDataInputStream)cmh.value, objAttactment);
                break;
            }
        }
        catch(Throwable e) {
        	// The target is disposed before rethrowing, so a caller must not use it after an
        	// AppError.
        	pStream.dispose();
        	throw new AppError(e);
        }
        
        return pStream;

    }

    /**
     * Sends a transaction request of type 1801 with a file count of 0 and reports back through the
     * holders. pSuccess gets the success flag, nErrorMsgLength the error code and szErrorMsg the
     * message. Exceptions are turned into codes instead of being thrown, and release() runs after
     * both the normal and the caught-exception paths.
     */
    public void RequestTransactionFunc(String szODIName, String szInputJSon, ParamSet pParam, BooleanHolder pSuccess, IntHolder nErrorMsgLength, ResultHolder szErrorMsg)
    {
        Object obj = null;
        FrameworkResponseTransaction pFrameworkResponseMessage = null;
        int fileCount = 0;
        FrameworkRequestTransaction pFrameworkRequestMessage = new FrameworkRequestTransaction();
        setUserInMessage(pFrameworkRequestMessage);
        pFrameworkRequestMessage.setType(1801);
        pFrameworkRequestMessage.setOdiName(szODIName);
        pFrameworkRequestMessage.setInputJSon(szInputJSon);
        pFrameworkRequestMessage.setParameters(pParam);
        pFrameworkRequestMessage.setFileCount(fileCount);
        try
        {
            connect();
            broker.sendMessage(pFrameworkRequestMessage);
            pFrameworkResponseMessage = (FrameworkResponseTransaction)broker.receiveMessage();
            pSuccess.value = pFrameworkResponseMessage.getSuccess();
            nErrorMsgLength.value = pFrameworkResponseMessage.getErrorCode();
            szErrorMsg.value = pFrameworkResponseMessage.getResposeMessage();
        }
        catch(AppError e) {
        	nErrorMsgLength.value  = e.GetErrorCode();
        	// AppError code 10902000 becomes 404. Other codes whose decimal text is eight
        	// characters long and does not start with "26" become 500. So 11223344 maps to 500,
        	// while 26001234 and 123 are kept.
        	if(nErrorMsgLength.value  == 10902000) {
        		nErrorMsgLength.value  = 404;
        	}
        	else {
        		String odsErrorCodeToStr = String.format("%d",nErrorMsgLength.value);
        		if(odsErrorCodeToStr.length() == 8 
        		&& 0 != OZ.compareStrings(odsErrorCodeToStr.substring(0, 2),"26")) {
        			nErrorMsgLength.value = 500;
        		}
        	}
        	szErrorMsg.value = e.GetErrorMessageSuper();
        }
        catch(Exception e) {
        	
        	// Any other exception is reported as 404 with that exception's own message.
        	nErrorMsgLength.value = 404;
        	szErrorMsg.value = e.getMessage();
        }

        if(pFrameworkRequestMessage != null)
        	pFrameworkRequestMessage = null;
        if(pFrameworkResponseMessage != null)
        	pFrameworkResponseMessage = null;
        try
        {
        	release();
        }
        catch(IOException e) { }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The method is declared to return RuntimeException so callers can write throw
        // sneakyThrow(t) and the compiler sees that path end. The method itself never returns.
        throw (T)thrown;
    }

    /**
     * Set to true by every constructor, and read by the three report runners that start a
     * ReaderThread.
     */
    protected boolean m_bRunThread;
    /**
     * This is the starting value of the kind in getFXType(byte[], int) before sniffing sets it.
     */
    public static final int SDM_NONE = -1;
    /**
     * getFXDataModule_ branches on these same values, and any value outside them makes it throw.
     */
    public static final int SDM_ERROR = 0;
    public static final int SDM_BATCH = 1;
    public static final int SDM_CONCURRENT = 2;
    public static final int SDM_XML = 3;
    public static final int SDM_JSON = 4;
}
