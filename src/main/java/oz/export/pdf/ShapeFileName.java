/*
 * Builds an output file name from the text of a named image shape on a report page. The
 * constructor finds the first matching shape and keeps its text. getFileName then swaps characters
 * that file names do not allow for dots and joins the result to the directory.
 */
package oz.export.pdf;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;

public class ShapeFileName
{
  private String fileName;
  private String directory;

  /**
   * Returns the text of the first image shape whose title equals str. Sub-kind 8 is evaluated
   * through a renderer, and an empty string means no match.
   */
  private String findShapeText(ShapePage page, String str)
  {
    ReportShape shape;
    GraphicsRenderer renderer;

    // One renderer is built per lookup from the page context's variables, layout mode, clip and
    // font DPI.
    renderer = new GraphicsRenderer(null,
        page.context.variables,
        false,
        page.context.getLayoutMode(),
        page.context.clipX,
        page.context.getFontDpi());

    ObjectArray array = page.getChildren();

    for( int i = 0; i<array.getSize(); i++ )
    {
      ReportComponent comp = (ReportComponent)array.get(i);

      if( !isImageShape(comp) )
      {
        continue;
      }
      shape = (ReportShape)comp;
      if( !str.equals(shape.getTitle()) )
      {
        continue;
      }
      if( shape.getSubKind()==8 )
      {
        return(shape.evaluateText(renderer));
      }
      return(shape.getText());
    }
    return("");
  }

  private boolean isImageShape(ReportComponent comp)
  {
    int kind;

    kind = -1;
    // Only components whose tail kind is 7 are cast to ReportShape, and only sub-kinds 1 and 8
    // count.
    if( ShapeCodes.getTailKind(comp.getType())==7 )
    {
      if( ((ReportShape)comp).getSubKind()==1 ||
          ((ReportShape)comp).getSubKind()==8 )
      {
        return(true);
      }
    }
    return(false);
  }

  public ShapeFileName(ShapePage page, String str, String dir)
  {
    super();
    directory = dir;
    fileName = findShapeText(page, str);
  }


  // replaces characters that are not allowed in file names
 public String getFileName()
  {
    if( OZ.hasText(fileName) )
    {
      fileName = OZ.replace(fileName, "\\", ".");
      fileName = OZ.replace(fileName, "/", ".");
      fileName = OZ.replace(fileName, ":", ".");
      fileName = OZ.replace(fileName, "*", ".");
      fileName = OZ.replace(fileName, "?", ".");
      fileName = OZ.replace(fileName, "\"", ".");
      fileName = OZ.replace(fileName, "<", ".");
      fileName = OZ.replace(fileName, ">", ".");
      fileName = OZ.replace(fileName, "|", ".");
      // A directory ending in '/' is used as a path prefix; otherwise it is joined with '_'. Text
      // "a/b" gives "out/a.b" under "out/" and "report_a.b" under "report". With no text, the
      // directory alone is returned.
      if( directory.charAt(directory.length()-1)=='/' )
      {
        fileName = directory+fileName;
      }
      else
      {
        fileName = directory+"_"+fileName;
      }
    }
    else
    {
      fileName = directory;
    }
    return(fileName);
  }

}
