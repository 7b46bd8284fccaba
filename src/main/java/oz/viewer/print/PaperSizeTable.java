package oz.viewer.print;

import java.util.ArrayList;

import javax.print.attribute.standard.MediaTray;

import collections.IntSize;
import collections.ObjectArray;

/**
 * The papers and trays one printer offers. Papers are kept by paper code (MediaSizeName value)
 * with their size in tenths of a millimetre; sizes are handed out in points.
 */
public class PaperSizeTable {

  /** A printer's paper sources (trays), by position and by tray code. */
  public static class Trays {
    private final ArrayList<Integer> codes = new ArrayList<Integer>();
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<MediaTray> trays = new ArrayList<MediaTray>();

    public int getCount() {
      return names.size();
    }

    public String getName(int index) {
      return names.get(index);
    }

    /** Name of the tray with the given code, or "". */
    public String getNameByCode(int code) {
      int i = codes.indexOf(Integer.valueOf(code));
      return i < 0 ? "" : names.get(i);
    }
  }

  private final ArrayList<Integer> codes;
  private final ArrayList<String> names;
  private final ArrayList<IntSize> sizes;
  private final Trays trays = new Trays();

  public PaperSizeTable(int capacity) {
    codes = new ArrayList<Integer>(capacity);
    names = new ArrayList<String>(capacity);
    sizes = new ArrayList<IntSize>(capacity);
  }

  public void addPaper(int code, IntSize tenthsOfMm, String name) {
    codes.add(Integer.valueOf(code));
    sizes.add(tenthsOfMm);
    names.add(name);
  }

  public void addTray(int code, String name, MediaTray tray) {
    trays.codes.add(Integer.valueOf(code));
    trays.names.add(name);
    trays.trays.add(tray);
  }

  private static int toPoints(int tenthsOfMm) {
    return Math.round(tenthsOfMm * 72f / 254f);
  }

  private int indexOfCode(int code) {
    return codes.indexOf(Integer.valueOf(code));
  }

  private int indexOfName(String name) {
    return name == null ? -1 : names.indexOf(name);
  }

  /** Size in points of the paper with the given code; 0 x 0 when the printer lacks it. */
  public IntSize getScaledPaperSizeById(int code) {
    int i = indexOfCode(code);
    if (i < 0)
      return new IntSize();
    IntSize d = sizes.get(i);
    return new IntSize(toPoints(d.width), toPoints(d.height));
  }

  /** Size in points of the named paper; 0 x 0 when the printer lacks it. */
  public IntSize getScaledPaperSizeByName(String name) {
    int i = indexOfName(name);
    return i < 0 ? new IntSize() : getScaledPaperSizeById(codes.get(i).intValue());
  }

  /** Same as getScaledPaperSizeById. */
  public IntSize getPaperDimension(int code) {
    return getScaledPaperSizeById(code);
  }

  public IntSize getPaper(String name) {
    return getScaledPaperSizeByName(name);
  }

  /** Paper code of the named paper, or -1. */
  public int getPaperIdByName(String name) {
    int i = indexOfName(name);
    return i < 0 ? -1 : codes.get(i).intValue();
  }

  /** Name of the paper with the given code, or "". */
  public String getPaperName(int code) {
    int i = indexOfCode(code);
    return i < 0 ? "" : names.get(i);
  }

  public String getPaperNameById(int code) {
    return getPaperName(code);
  }

  /** Same as getPaperIdByName. */
  public int getPaperCode(String name) {
    return getPaperIdByName(name);
  }

  /**
   * Name of the paper whose size matches the given size in points within 2 points, in either
   * orientation; "" when none does.
   */
  public String findPaperName(IntSize points) {
    for (int i = 0; i < sizes.size(); i++) {
      int w = toPoints(sizes.get(i).width);
      int h = toPoints(sizes.get(i).height);
      if ((Math.abs(w - points.width) <= 2 && Math.abs(h - points.height) <= 2)
          || (Math.abs(h - points.width) <= 2 && Math.abs(w - points.height) <= 2))
        return names.get(i);
    }
    return "";
  }

  public ObjectArray<String> getPaperNames() {
    ObjectArray<String> list = new ObjectArray<String>(String.class);
    for (String name : names)
      list.add(name);
    return list;
  }

  public int[] getPaperCodes() {
    int[] list = new int[codes.size()];
    for (int i = 0; i < list.length; i++)
      list[i] = codes.get(i).intValue();
    return list;
  }

  /** True when the printer lists its first paper wider than tall. */
  public boolean isRotated() {
    return !sizes.isEmpty() && sizes.get(0).width > sizes.get(0).height;
  }

  public Trays getPaperSources() {
    return trays;
  }

  /** Code of the named tray, or -1. */
  public short getTrayId(String name) {
    int i = name == null ? -1 : trays.names.indexOf(name);
    return (short) (i < 0 ? -1 : trays.codes.get(i).intValue());
  }

  public MediaTray getTray(short code) {
    int i = trays.codes.indexOf(Integer.valueOf(code));
    return i < 0 ? null : trays.trays.get(i);
  }

  public String getTrayName(short code) {
    return trays.getNameByCode(code);
  }
}
