/*
 * Each write method emits a count and then its elements, and each nested row carries its own
 * count, so a table is the outer count followed, for every row, by a row count and that row's
 * values. The stream holds no type tags or markers, so a reader must call the read method that
 * matches each write, in the same order, or later values are misread. The read methods treat any
 * negative count as a null container and put null rows back as null entries, so row positions
 * survive a round trip.
 */
package oz.client;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DoubleArray;
import collections.IntArrayList;
import collections.ObjectArray;

/**
 * Writes arrays, lists and tables to CJ data streams and reads them back.
 * A null container is written as the count -1.
 */
public class OZSerializer {

  /*-------------------------------------------------------------------------
  Write Functions
  -------------------------------------------------------------------------*/

  public static void writeIntArray(CJDataOutputStream dos, IntArrayList val) throws IOException {
    // For a null list the count is -1, so the loop below runs zero times and only the count
    // reaches the stream.
    int arraycount = (val == null) ? -1 : val.count();
    dos.writeInt(arraycount);
    for (int i = 0; i < arraycount; i++) {
      dos.writeInt(val.get(i));
    }
  }

  public static void writeStringList(CJDataOutputStream dos, ObjectArray list) throws IOException {
    int arraycount = (list == null) ? -1 : list.getCount();
    dos.writeInt(arraycount);
    for (int i = 0; i < arraycount; i++) {

      String dataval = (String) list.get(i);
      // Null and the empty string both write a false flag with no text, so they cannot be told
      // apart once written; for example the list "a", null, "" writes 3, true, "a", false, false.
      if (dataval == null || dataval.equals("")) {
        dos.writeBoolean(false);
      } else {
        dos.writeBoolean(true);
        dos.writeUTF2(dataval);
      }
    }
  }

  public static void writeStringTable(CJDataOutputStream dos, ObjectArray list) throws IOException {
    int arraycount = (list == null) ? -1 : list.getCount();
    dos.writeInt(arraycount);
    for (int i = 0; i < arraycount; i++) {
      ObjectArray a = (ObjectArray) list.get(i);
      // A null row writes its own count of -1 in its slot, so the reader still sees one count per
      // row and the rows after it keep their positions.
      int acount = (a == null) ? -1 : a.length();
      dos.writeInt(acount);
      for (int j = 0; j < acount; j++) {
        String dataval = (String) a.get(j);
        if (dataval == null || dataval.equals("")) {
          dos.writeBoolean(false);
        } else {
          dos.writeBoolean(true);
          dos.writeUTF2(dataval);
        }
      }
    }
  }

  public static void writeDoubleTable(CJDataOutputStream dos, ObjectArray list) throws IOException {
    int arraycount = (list == null) ? -1 : list.getCount();
    dos.writeInt(arraycount);
    for (int i = 0; i < arraycount; i++) {
      DoubleArray a = (DoubleArray) list.get(i);
      int acount = (a == null) ? -1 : a.getLength();
      dos.writeInt(acount);
      for (int j = 0; j < acount; j++) {
        dos.writeDouble(a.get(j));
      }
    }
  }

  /**
   * Three levels of counts: the cube count, then for each list its count, then for each array its
   * count followed by its doubles.
   */
  public static void writeDoubleCube(CJDataOutputStream dos, ObjectArray cube) throws IOException {
    int arraycount = (cube == null) ? -1 : cube.getCount();
    dos.writeInt(arraycount);
    for (int d = 0; d < arraycount; d++) {
      ObjectArray list = (ObjectArray) cube.get(d);
      int listcount = (list == null) ? -1 : list.getCount();
      dos.writeInt(listcount);
      for (int i = 0; i < listcount; i++) {
        DoubleArray a = (DoubleArray) list.get(i);
        int acount = (a == null) ? -1 : a.getLength();
        dos.writeInt(acount);
        for (int j = 0; j < acount; j++) {
          dos.writeDouble(a.get(j));
        }
      }
    }
  }

  /*-------------------------------------------------------------------------
  Read Functions
  -------------------------------------------------------------------------*/

  public static IntArrayList readIntArray(CJDataInputStream dis) throws IOException {
    IntArrayList val = null;
    int arraycount = dis.readInt();
    // Any negative count, not just -1, gives null.
    if (arraycount < 0) {
      val = null;
    } else {
      val = new IntArrayList();
      for (int i = 0; i < arraycount; i++) {

        val.append(dis.readInt());
      }
    }
    return val;
  }

  public static ObjectArray readStringList(CJDataInputStream dis) throws IOException {
    ObjectArray list = null;
    int arraycount = dis.readInt();
    if (arraycount < 0) {
      list = null;
    } else {
      list = new ObjectArray(String.class);
      for (int i = 0; i < arraycount; i++) {

        Boolean isNotNull = dis.readBoolean();
        if (isNotNull) {
          list.appendIndex(dis.readUTF2());
        } else {
          // A false flag becomes an empty string, never null, so the earlier example reads back as
          // "a", "", "".
          list.appendIndex("");
        }
      }
    }
    return list;
  }

  public static ObjectArray readStringTable(CJDataInputStream dis) throws IOException {
    ObjectArray list = null;
    int arraycount = dis.readInt();
    if (arraycount < 0) {
      list = null;
    } else {
      list = new ObjectArray(ObjectArray.class);

      for (int i = 0; i < arraycount; i++) {

        int astrcount = dis.readInt();
        // With a negative row count the loop below runs zero times, so the null row is never
        // dereferenced.
        ObjectArray a = (astrcount < 0) ? null : new ObjectArray(String.class);
        for (int j = 0; j < astrcount; j++) {
          
          Boolean isNotNull = dis.readBoolean();
          if (isNotNull) {
            a.appendIndex(dis.readUTF2());
          } else {
            a.appendIndex("");
          }

           
        }
        // A null row is appended as a null entry rather than skipped, so row indexes match the
        // written table.
        list.appendIndex(a);
      }
    }
    return list;
  }

  public static ObjectArray readDoubleTable(CJDataInputStream dis) throws IOException {
    ObjectArray list = null;
    int arraycount = dis.readInt();
    if (arraycount < 0) {
      list = null;
    } else {
      list = new ObjectArray(DoubleArray.class);

      for (int i = 0; i < arraycount; i++) {

        int astrcount = dis.readInt();
        // A negative count gives a null row, and the loop then reads no doubles for it.
        DoubleArray a = (astrcount < 0) ? null : new DoubleArray();
        for (int j = 0; j < astrcount; j++) {
          a.addAndGetIndex(dis.readDouble());
        }
        list.appendIndex(a);
      }
    }
    return list;
  }

  public static ObjectArray readDoubleCube(CJDataInputStream dis) throws IOException {
    ObjectArray cube = null;
    int arraycount = dis.readInt();

    if (arraycount < 0) {
      cube = null;
    } else {
      cube = new ObjectArray(ObjectArray.class);
      for (int d = 0; d < arraycount; d++) {

        int listcount = dis.readInt();
        // A negative list count leaves this list null; its inner loop then runs zero times and it
        // is appended as a null entry.
        ObjectArray list = (listcount < 0) ? null : new ObjectArray(DoubleArray.class);

        for (int i = 0; i < listcount; i++) {

          int astrcount = dis.readInt();
          DoubleArray a = (astrcount < 0) ? null : new DoubleArray();
          for (int j = 0; j < astrcount; j++) {
            a.addAndGetIndex(dis.readDouble());
          }

          // Each array, null ones included, is appended in order, so the nesting mirrors what
          // writeDoubleCube wrote.
          list.appendIndex(a);
        }
        cube.appendIndex(list);
      }
    }
    return cube;
  }
}
