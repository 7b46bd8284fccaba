/*
 * Carries a repository request about a single item. After the base header it writes or reads an
 * int request type, and that type alone decides which of the item id, user id, version, checkout
 * folder, keep-checkout flag and byte payload follow. read and write must branch the same way for
 * each type, because values sit back to back with no field tags. Only type 0xa4 carries the
 * payload, held as a stream in bArray and framed as an int length followed by the bytes.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.compress.ByteDecompressor;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import collections.OZByteArray;
import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestItemCheck extends OZCPRequestAbstract {
  protected int itemId;
  protected int cid;
  protected int uid;
  protected int itemVersion;
  protected boolean keepCheckOut;

  protected String checkoutFolder;
  /**
   * Payload for type 0xa4. readBArray fills it, and both write variants read it until read returns
   * no bytes, so after one write it is exhausted.
   */
  protected CJDataInputStream bArray;

  protected int item_size;

  public OZRepositoryRequestItemCheck() {
    setClassName("oz.framework.cp.message.repository.OZRepositoryRequestItemCheck");
  }

  public CJDataInputStream getBArray() {
    return bArray;
  }

  public void setBArray(CJDataInputStream bArray) {
    this.bArray = bArray;
  }

  /**
   * Reads an int length, then that many bytes, and returns a new stream over an in-memory copy,
   * leaving _in just past the payload. A negative length throws and zero gives an empty stream; a
   * length of 20000 is taken in reads of at most 8192, 8192 and 3616 bytes.
   */
  public CJDataInputStream readBArray(CJDataInputStream _in)
    throws IOException {
    int sz = _in.readInt();
    if (sz < 0) {
      throw new IOException("Invalid length: " + sz);
    }
    OZByteArray data = new OZByteArray();
    byte[] buffer = new byte[Math.min(sz, 8192)];
    int remaining = sz;
    while (remaining > 0) {
      int nread = _in.read(buffer, 0, Math.min(buffer.length, remaining));
      // If the input ends before the declared length, the loop stops and the result holds only the
      // bytes that arrived, with no error.
      if (nread <= 0) {
        break;
      }
      data.writeBytes(buffer, 0, nread);
      remaining -= nread;
    }
    ByteArrayInputStream bais = new ByteArrayInputStream(data.array(), 0, data.size());

    CJDataInputStream tempStream = new CJDataInputStream(bais);
    return tempStream;
  }

  /**
   * Sends the payload raw: an int count taken from available(), then every byte read from bArray.
   * The count matches the bytes sent only when available() reports all remaining bytes.
   */
  public void writeBArray(CJDataOutputStream os) throws IOException {
    os.writeInt(bArray.available());
    byte[] buffer = new byte[1024];
    int nread = 0;
    while ((nread = bArray.read(buffer)) > 0) {
      os.write(buffer, 0, nread);
    }
  }

  /**
   * Collects the whole payload in memory because the compressor takes one array, then writes the
   * compressed length and the compressed bytes. The length therefore counts compressed bytes, not
   * the original ones.
   */
  public void writeBArray2(CJDataOutputStream os) throws IOException {
    OZByteArray barray = new OZByteArray();
    byte[] buffer = new byte[1024];
    int nread = 0;
    while ((nread = bArray.read(buffer)) > 0) {
      barray.writeBytes(buffer, 0, nread);
    }

    byte[] compressed = ByteDecompressor.compress(barray.array(), 0, barray.size());
    os.writeInt(compressed.length);
    os.write(compressed, 0, compressed.length);
  }

  public String getCheckoutFolder() {
    return checkoutFolder;
  }

  public void setCheckoutFolder(String checkoutFolder) {
    this.checkoutFolder = checkoutFolder;
  }

  public int getUid() {
    return uid;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  public int getItemVersion() {
    return itemVersion;
  }

  public void setItemVersion(int itemVersion) {
    this.itemVersion = itemVersion;
  }

  public int getItemId() {
    return itemId;
  }

  public void setItemId(int itemId) {
    this.itemId = itemId;
  }

  public int getCategoryId() {
    return cid;
  }

  public void setCategoryId(int categoryId) {
    this.cid = categoryId;
  }

  public boolean getKeepCheckOut() {
    return keepCheckOut;
  }

  public void setKeepCheckOut(boolean keepCheckOut) {
    this.keepCheckOut = keepCheckOut;
  }

  public void setItemSize(int input_size) {
    item_size = input_size;
  }

  public int getItemSize() {
    return item_size;
  }

  public void _printOut() {
  }

  @Override
  public void read(CJDataInputStream _in) throws IOException {
    super.read(_in);
    setType(_in.readInt()); // RequestType
    // A type not listed reads nothing after the type, so the fields keep their previous values.
    switch (type) {
      case 0x0a4: //164
        setKeepCheckOut( _in.readBoolean());
        setItemId( _in.readInt());
        setUid( _in.readInt());
        setBArray(readBArray(_in));
        break;
      case 0x0a5: //165:
      case 0x0a7: //167:
      case 0x0a9: //169:
        setItemId( _in.readInt());
        setItemVersion( _in.readInt());
        break;
      case 0x0a3: //163:
        setItemId( _in.readInt());
        setUid( _in.readInt());
        setCheckoutFolder( _in.readString());
        break;
      case 0x0a6: // 166:
      case 0x0aa: // 170
        setItemId( _in.readInt() );
        setUid( _in.readInt() );
        break;
      case 0x0a8: // 168:
        setItemId( _in.readInt() );
        break;
    }
  }

  @Override
  public void write(CJDataOutputStream _out) throws IOException {
    super.write(_out);
    _out.writeInt(getType());
    switch (type) {
      case 0x0a3: //163:
        _out.writeInt(getItemId());
        _out.writeInt(getUid());
        _out.writeString(getCheckoutFolder());
        break;
      case 0x0a4:
        _out.writeBoolean(getKeepCheckOut());
        _out.writeInt(getItemId());
        _out.writeInt(getUid());
        // Peers whose reported version is at or above this threshold get the compressed payload
        // from writeBArray2; older ones get the raw bytes from writeBArray.
        if( env.getCPYourVersion() >= 20060526 )
          writeBArray2(_out);
        else
          writeBArray(_out);
        break;
      case 0x0a5: // 165:
      case 0x0a7: // 167:
      case 0x0a9: // 169:
        _out.writeInt(getItemId());
        _out.writeInt(getItemVersion());
        break;
      case 0x0a6: // 166:
      case 0x0aa: // 170:
        _out.writeInt(getItemId());
        _out.writeInt(getUid());
        break;
      case 0x0a8: // 168:
        _out.writeInt(getItemId());
        break;
    }
  }
}
