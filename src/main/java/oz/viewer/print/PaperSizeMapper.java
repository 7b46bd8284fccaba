package oz.viewer.print;

import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import collections.IntSize;

/**
 * Maps the report's paper types (0 UserDefined, 1 A4 ... 14 EnvelopeMonarch) to printer paper
 * codes, which are the values of javax.print's MediaSizeName. Code 0 stands for no mapped paper.
 */
public class PaperSizeMapper {

  private static final String[] TYPE_NAMES = { "UserDefined", "A4", "A3", "B4", "B5JIS", "A5",
      "Letter", "Tabloid", "Legal", "Executive", "Envelope_10", "EnvelopeDL", "EnvelopeC5",
      "EnvelopeB5", "EnvelopeMonarch" };

  private static final MediaSizeName[] TYPE_MEDIA = { null, MediaSizeName.ISO_A4,
      MediaSizeName.ISO_A3, MediaSizeName.JIS_B4, MediaSizeName.JIS_B5, MediaSizeName.ISO_A5,
      MediaSizeName.NA_LETTER, MediaSizeName.TABLOID, MediaSizeName.NA_LEGAL,
      MediaSizeName.EXECUTIVE, MediaSizeName.NA_NUMBER_10_ENVELOPE,
      MediaSizeName.ISO_DESIGNATED_LONG, MediaSizeName.ISO_C5, MediaSizeName.ISO_B5,
      MediaSizeName.MONARCH_ENVELOPE };

  /** Gives access to MediaSizeName's table of all its values, indexed by value. */
  private static final class MediaTable extends MediaSizeName {
    private static final long serialVersionUID = 1L;

    MediaTable() {
      super(0);
    }

    EnumSyntax[] values() {
      return getEnumValueTable();
    }
  }

  private static final EnumSyntax[] ALL_MEDIA = new MediaTable().values();

  /** Printer paper code for a report paper type; 0 when the type has none. */
  public static int toPaperCode(int paperType) {
    if (paperType <= 0 || paperType >= TYPE_MEDIA.length)
      return 0;
    return TYPE_MEDIA[paperType].getValue();
  }

  /** Report paper type for a printer paper code; 0 (UserDefined) when none matches. */
  public static int toPaperIndex(int paperCode) {
    for (int i = 1; i < TYPE_MEDIA.length; i++) {
      if (TYPE_MEDIA[i].getValue() == paperCode)
        return i;
    }
    return 0;
  }

  /**
   * Report paper type given as a number ("1") or a type name ("A4", any case); 0 for anything
   * else.
   */
  public static int parsePaperIndex(String text) {
    if (text == null)
      return 0;
    String s = text.trim();
    for (int i = 1; i < TYPE_NAMES.length; i++) {
      if (TYPE_NAMES[i].equalsIgnoreCase(s))
        return i;
    }
    try {
      int type = Integer.parseInt(s);
      return (type > 0 && type < TYPE_NAMES.length) ? type : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** The MediaSizeName with the given paper code, or null. */
  public static MediaSizeName toMediaSizeName(int paperCode) {
    if (paperCode < 0 || paperCode >= ALL_MEDIA.length)
      return null;
    return (MediaSizeName) ALL_MEDIA[paperCode];
  }

  /** Standard size in points (1/72 inch) of a report paper type; 0 x 0 for UserDefined. */
  public static IntSize getPaperDimensions(int paperType) {
    MediaSizeName media = toMediaSizeName(toPaperCode(paperType));
    MediaSize size = (paperType > 0 && media != null) ? MediaSize.getMediaSizeForName(media) : null;
    if (size == null)
      return new IntSize();
    return new IntSize(Math.round(size.getX(MediaSize.INCH) * 72f),
        Math.round(size.getY(MediaSize.INCH) * 72f));
  }

  /**
   * Display name of a paper code: the report's type name when the code belongs to one, else the
   * media name; "" for an unknown code.
   */
  public static String getPaperNameForCode(int paperCode) {
    int type = toPaperIndex(paperCode);
    if (type > 0)
      return TYPE_NAMES[type];
    MediaSizeName media = toMediaSizeName(paperCode);
    return media == null ? "" : media.toString();
  }
}
