/*
 * Carries a repository response describing groups. After the base header an int response type
 * selects either a count-prefixed list of OZGroupInfo records, for types 119, 140, 155, 311 and
 * 406, or a single OZGroupInfo for type 184. Each record serializes itself, so this class frames
 * only the count and the order, and read and write must list the same types.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oz.cframework.cp.message.OZCPResponseAbstract;
import collections.ObjectArray;

public class OZRepositoryResponseGroupList extends OZCPResponseAbstract {
  protected int type;
  protected ObjectArray gInfoList;
  /**
   * Held only through its accessors; neither read nor write puts it on the stream.
   */
  protected int cid; // category id
  /**
   * Filled only by type 184; the list types leave it as it was.
   */
  protected OZGroupInfo info = null;

  public void setGroupInfo(OZGroupInfo info) {
    this.info = info;
  }

  public OZGroupInfo getGroupInfo() {
    return info;
  }

  public OZRepositoryResponseGroupList() {
    setClassName("oz.framework.cp.message.repository.OZRepositoryResponseGroupList");
  }

  public int getType() {
    return type;
  }

  public void setType(final int type) {
    this.type = type;
  }

  public ObjectArray getGInfoList() {
    return gInfoList;
  }

  public void setGInfoList(ObjectArray gInfoList) {
    this.gInfoList = gInfoList;
  }

  public int getCid() {
    return cid;
  }

  public void setCid(int cid) {
    this.cid = cid;
  }

  public void _printOut() {
  }

  @Override
  public void read(CJDataInputStream _in) throws IOException {
    super.read(_in);
    setType( _in.readInt());
    switch (type) {
      case 119: // 0x77
      case 140: // 0x8C
      case 155:
      case 311:
      case 406:
        {
          // A negative count throws. The records go into a list, and gInfoList is then replaced by
          // an ObjectArray sized to the records read.
          int size = _in.readInt();
          if (size < 0) {
            throw new IOException("Invalid length: " + size);
          }
          List<OZGroupInfo> infos = new ArrayList<OZGroupInfo>();
          for (int i = 0; i < size; i++) {
            OZGroupInfo info = new OZGroupInfo();
            info.read(_in);
            infos.add(info);
          }
          gInfoList = new ObjectArray(OZGroupInfo.class, infos.size());
          for (int i = 0; i < infos.size(); i++) {
            gInfoList.set(i, infos.get(i));
          }
        }
        break;
      case 184 :
        this.info = new OZGroupInfo();
        this.info.read(_in);
        break;
    }
  }

  @Override
  public void write(CJDataOutputStream _out) throws IOException {
    super.write(_out);
    _out.writeInt(getType());
    // Type 155 is read as a list, so it writes the list like the other list types.
    switch (type) {
      case 119:
      case 140:
      case 155:
      case 311:
      case 406:
        {
          int size = gInfoList.length();
          _out.writeInt(size);
          for (int i = 0; i < size; i++) {
            OZGroupInfo info = (OZGroupInfo) gInfoList.getAt(i);
            info.write(_out);
          }
        }
        break;
      // Type 184 needs info set before writing; unlisted types write nothing after the type.
      case 184 :
        this.info.write( _out );
    }
  }
}
