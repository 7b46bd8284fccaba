package oz.viewer.print;

import javax.print.attribute.standard.MediaSizeName;

/**
 * Display labels of printer media: the report's paper type name when the media is one of them,
 * else the media's own name.
 */
public class MediaSizeLabels {

  public static String getLabel(MediaSizeName media) {
    return media == null ? "" : PaperSizeMapper.getPaperNameForCode(media.getValue());
  }
}
