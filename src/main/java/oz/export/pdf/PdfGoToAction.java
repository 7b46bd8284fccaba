/*
 * Writes a PDF GoTo action that jumps to a page and scrolls so that a given offset sits at the
 * top, chaining to a next action when one is set.
 */
package oz.export.pdf;

import collections.OZ;

public class PdfGoToAction extends PdfObject
{
  private int topOffset;
  private int pageIndex;

  public PdfGoToAction()
  {
    super();
  }

  @Override
  public void write()
  {
    objectNumber = getWriter().beginObject(objectNumber);
    getWriter().writeTextCounted("/S /GoTo /D [",13);
    getWriter().writeText(String.valueOf(getWriter().getPage(pageIndex).pageObjectId));
    getWriter().writeTextCounted(" 0 R /FitH ",11);
    // The page converts topOffset to points, and the result is rounded. The page index is checked
    // only against negatives, in setPageIndex.
    getWriter().writeText(String.valueOf(OZ.roundToLong(getWriter().getPage(pageIndex).toPointsY(topOffset))));
    getWriter().writeLineCounted("]",1);
    if( next!=null )
    {
      getWriter().writeTextCounted("/Next ",6);
      getWriter().writeText(PdfUtil.formatInt(next.getObjectNumber()));
      getWriter().writeLineCounted(" 0 R",4);
    }
    getWriter().writeDictEnd();
    getWriter().writeObjectEnd();
  }

  public void setPageIndex(int index)
  {
    if( index<0 )
    {
      throw new AnnotationCreateError("SPageIndexCannotBeNegative");
    }
    pageIndex = index;
    return;
  }

  public void setTopOffset(int offset)
  {
    if( offset<0 )
    {
      throw new AnnotationCreateError("STopOffsetCannotBeNegative");
    }
    topOffset = offset;
  }
}
