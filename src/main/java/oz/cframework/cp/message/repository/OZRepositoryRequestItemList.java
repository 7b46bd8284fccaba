/*
 * Carries a repository request for item or permission listings. After the base header an int
 * request type decides which of the category id, user id, group id, item id, category name and
 * permission byte follow, and read and write keep the same order for each type. Type 161 instead
 * carries a count-prefixed list of item names followed by a count-prefixed list of int operators.
 * Types not listed send and read nothing after the type.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oz.cframework.cp.message.OZCPRequestAbstract;
import collections.ObjectArray;

public class OZRepositoryRequestItemList extends OZCPRequestAbstract {
  protected int cid;
  protected int gid; // group id
  protected int uid; // user id
  protected int itemId; // for one item

  protected byte perm; // permission

  protected ObjectArray itemIndex; // category_name/item_name
  /**
   * Operator codes for type 161; only the first size entries are written.
   */
  protected int[] oper;
  /**
   * Number of oper entries sent for type 161. setOperator sets it, and read sets it to the count
   * it decoded, so after read it equals oper.length.
   */
  protected int size;
  protected String categoryName;

  public void setCategoryName(String input_name) {
    this.categoryName = input_name;
  }

  public String getCategoryName() {
    return this.categoryName;
  }

  public OZRepositoryRequestItemList() {
    setClassName("oz.framework.cp.message.repository.OZRepositoryRequestItemList");
  }

  public int getItemId() {
    return itemId;
  }

  public void setItemId(int itemId) {
    this.itemId = itemId;
  }

  public int getGid() {
    return gid;
  }

  public void setGid(int gid) {
    this.gid = gid;
  }

  public int getCid() {
    return cid;
  }

  public void setCid(int cid) {
    this.cid = cid;
  }

  public int getUid() {
    return uid;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  public byte getPermission() {
    return perm;
  }

  public void setPermission(byte permission) {
    this.perm = permission;
  }

  public void setItemIndex(ObjectArray itemIndex) {
    this.itemIndex = itemIndex;
  }

  public ObjectArray getItemIndex() {
    return itemIndex;
  }

  /**
   * size may be smaller than oper.length to send only a prefix, but it must not exceed it, or
   * write throws ArrayIndexOutOfBoundsException.
   */
  public void setOperator(int[] oper, int size) {
    this.oper = oper;
    this.size = size;
  }

  public int[] getOperator() {
    return oper;
  }

  public void _printOut() {
  }

  @Override
  public void read(CJDataInputStream _in) throws IOException {
    super.read(_in);
    setType(_in.readInt()); // RequestType
    switch (type) {
      case 0x83: //131:
        setCid( _in.readInt());
        break;
      case 137: // 0x89
        setUid( _in.readInt());
        setPermission( _in.readByte());
        break;
      case 138: // 0x8a
        setGid( _in.readInt());
        setPermission( _in.readByte());
        break;
      case 197 : // 0xc5
        setCategoryName( _in.readString() );
        break;
      case 198 : // 0xc6
        setCategoryName( _in.readString());
        setUid( _in.readInt() );
        setPermission( _in.readByte());
        break;
      case 199 : // 0xc7
        setCategoryName( _in.readString());
        setGid( _in.readInt() );
        setPermission( _in.readByte() );
        break;
      // Wire layout: int n, then n strings for itemIndex, then int m, then m ints for oper. For
      // two names and one operator that is int 2, two strings, int 1 and one int.
      case 161: //0xa1
        {
          int size = _in.readInt();
          // A negative count throws; zero yields an empty ObjectArray and moves straight on to the
          // operator count.
          if (size < 0) {
            throw new IOException("Invalid length: " + size);
          }
          // Names are gathered in a list and then copied into a String ObjectArray of matching
          // size, so itemIndex is replaced rather than appended to.
          List<String> names = new ArrayList<String>();
          for (int i=0; i < size; i++) {
            names.add(_in.readString());
          }
          itemIndex = new ObjectArray(String.class, names.size());
          for (int i=0; i < names.size(); i++) {
            itemIndex.set(i, names.get(i));
          }
          int operSize = _in.readInt();
          if (operSize < 0) {
            throw new IOException("Invalid length: " + operSize);
          }
          List<Integer> opers = new ArrayList<Integer>();
          for (int i = 0; i < operSize; i++) {
            opers.add(Integer.valueOf(_in.readInt()));
          }
          this.size = opers.size();
          oper = new int[this.size];
          for (int i = 0; i < this.size; i++) {
            oper[i] = opers.get(i).intValue();
          }
        }
        break;
      case 191 :
        setCid( _in.readInt() );
        setUid( _in.readInt() );
        setPermission( _in.readByte() );
        break;
      case 193 :
        setCid(_in.readInt() );
        setGid(_in.readInt() );
        setPermission( _in.readByte() );
        break;
      case 172 :
        setItemId( _in.readInt() );
        break;
    }
  }

  @Override
  public void write(CJDataOutputStream _out) throws IOException {
    super.write(_out);
    _out.writeInt(getType());
    switch (type) {
      case 0x83: //131:
        _out.writeInt(getCid());
        break;
      case 137: // 0x89
        _out.writeInt(getUid());
        _out.writeByte(getPermission());
        break;
      case 138: // 0x8a
        _out.writeInt(getGid());
        _out.writeByte(getPermission());
        break;
      case 197 : // 0xc5
        _out.writeString( getCategoryName() );
        break;
      case 198 : // 0xc6
        _out.writeString( getCategoryName() );
        _out.writeInt( getUid() );
        _out.writeByte( getPermission() );
        break;
      case 199 : // 0xc7
        _out.writeString( getCategoryName() );
        _out.writeInt( getGid() );
        _out.writeByte( getPermission() );
        break;
      case 161: //0xa1
        {
          // Requires itemIndex to be set with String elements. The count written is its full
          // length, unlike oper, whose count comes from size.
          int total_item_size =itemIndex.length();
          _out.writeInt(total_item_size );
          for (int i = 0; i < total_item_size; i++) {
            _out.writeString((String) itemIndex.getAt(i));
          }
          _out.writeInt(this.size);
          for (int i = 0; i < this.size; i++) {
            _out.writeInt(oper[i]);
          }
        }
        break;
      case 191 :
        _out.writeInt( getCid() );
        _out.writeInt( getUid() );
        _out.writeByte( getPermission() );
        break;
      case 193 :
        _out.writeInt( getCid() );
        _out.writeInt( getGid());
        _out.writeByte( getPermission() );
        break;
      case 172 :
        _out.writeInt( getItemId() );
        break;
    }
  }
}
