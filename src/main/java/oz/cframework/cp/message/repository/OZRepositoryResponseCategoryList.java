/*
 * Carries a repository response describing categories. After the base header an int response type
 * selects either a count-prefixed list of OZCategoryInfo records for the six list types, or one
 * OZCategoryInfo for type 0xab. Each record serializes itself through its own read and write, so
 * this class frames only the count and the order.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oz.cframework.cp.message.OZCPResponseAbstract;
import collections.ObjectArray;

public class OZRepositoryResponseCategoryList extends OZCPResponseAbstract {
  /**
   * Response type, read and written right after the base header; it alone chooses the body layout.
   */
  protected int type;
  protected ObjectArray cInfoList;
  /**
   * Used only for type 0xab; the list types leave it untouched.
   */
  protected OZCategoryInfo info;

  public OZCategoryInfo getCategoryInfo() {
    return info;
  }

  public void setCategoryInfo(OZCategoryInfo info) {
    this.info = info;
  }

  public OZRepositoryResponseCategoryList() {
    setClassName("oz.framework.cp.message.repository.OZRepositoryResponseCategoryList");
  }

  public ObjectArray getCInfo() {
    return cInfoList;
  }

  public void setCInfo(ObjectArray cInfoList) {
    this.cInfoList = cInfoList;
  }

  public int getType() {
    return type;
  }

  public void setType(final int type) {
    this.type = type;
  }

  public void _printOut() {
  }

  @Override
  public void read(CJDataInputStream _in) throws IOException {
    super.read(_in);
    setType( _in.readInt());
    switch (type) {
      case 0x84: // 132
      case 0xc0: // 192
      case 0x98: // 152
      case 0xc2: // 194
      case 0x99: // 153
      case 0xc3: // 195
        {
          // A negative count throws before any record is read. Records go into a list first, and
          // cInfoList is then rebuilt with exactly that many entries.
          int size = _in.readInt();
          if (size < 0) {
            throw new IOException("Invalid length: " + size);
          }
          List<OZCategoryInfo> infos = new ArrayList<OZCategoryInfo>();
          for (int i = 0; i < size; i++) {
            OZCategoryInfo info = new OZCategoryInfo();
            info.read(_in);
            infos.add(info);
          }
          cInfoList = new ObjectArray(OZCategoryInfo.class, infos.size());
          for (int i = 0; i < infos.size(); i++) {
            cInfoList.set(i, infos.get(i));
          }
        }
        break;
      case 0xab : // 171
        this.info = new OZCategoryInfo();
        this.info.read(_in);
        break;
    }
  }

  @Override
  public void write(CJDataOutputStream _out) throws IOException {
    super.write(_out);
    _out.writeInt(getType());
    switch (type) {
      case 0x84: // 132
      case 0xc0: // 192
      case 0x98: // 152
      case 0xc2: // 194
      case 0x99: // 153
      case 0xc3: // 195
        {
          // Writing a list type needs cInfoList set with OZCategoryInfo elements, and type 0xab
          // needs info set.
          int size = cInfoList.length();
          _out.writeInt(size);
          for (int i = 0; i < size; i++) {
            OZCategoryInfo info = (OZCategoryInfo) cInfoList.getAt(i);
            info.write(_out);
          }
        }
        break;
      case 0xab : // 171
        info.write( _out );
        break;
    }
  }
}
