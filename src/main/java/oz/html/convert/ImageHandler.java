/*
 * Turns an IMG element into an image box. It gathers width and height from attributes and CSS
 * styles, asks the report's image loader for the picture, fills in any missing dimension from the
 * image's own size, and finally sets the style string.
 */
package oz.html.convert;

import collections.OZ;
import oz.client.AsyncImage;
import app.client.shape.ReportShape;
import oz.html.tags.box.ImageBox;

final class ImageHandler implements TagHandler {

  public void handle(ElementContext context) {
    ImageBox box = new ImageBox(context.getRootFlow().getDocument());
    box.setTagName("IMG");
    // The box is added to the flow before sizing. If the early return below is taken, the box
    // stays in the flow with no image and no style string.
    context.getFlow().getBoxes().addBox(box);

    // Register image size. Find width either in style or tag
    String measurement = OZ.normalize((String) context.getElement().getAttributes().get("width"));
    // Attribute sizes are multiplied by 0.75 and truncated; width="201" gives 150.
    if (!OZ.isBlank(measurement))
      box.setAttrWidth((int) (OZ.parseNumber(measurement) * 0.75));

    if (context.getStyles().containsKey("width")) {
      measurement = OZ.normalize((String) context.getStyles().get("width"));
      if (!OZ.isBlank(measurement))
        box.setCssWidth((int) StyleValues.parseLength(measurement));
      // The CSS width is removed here, and the height below likewise, so buildStyleAttribute at
      // the end runs without them.
      context.getStyles().remove("width");
    }

    // Same for height
    measurement = OZ.normalize((String) context.getElement().getAttributes().get("height"));
    if (!OZ.isBlank(measurement))
      box.setAttrHeight((int) (OZ.parseNumber(measurement) * 0.75));

    if (context.getStyles().containsKey("height")) {
      measurement = OZ.normalize((String) context.getStyles().get("height"));
      if (!OZ.isBlank(measurement))
        box.setCssHeight((int) StyleValues.parseLength(measurement));
      context.getStyles().remove("height");
    }

    String src = OZ.normalize((String) context.getElement().getAttributes().get("src"));
    box.setText(src);

    if (!OZ.isBlank(src)) {
      AsyncImage image = null;
      
      // The loader is told whether both a width and height are already specified.
      boolean sizeKnown = (box.getCssWidth() == -1 || box.getCssHeight() == -1) ? false : true;
      ReportShape shape = (ReportShape) context.getTag().getRenderTarget();
      if (shape == null)
        return;
      image = shape.report.imageLoader.getOrCreate(src, sizeKnown, shape.getResolution());

      if (!sizeKnown) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Take missing dimensions from the image, scaling to keep its aspect ratio
        if (box.getWidth() == -1) {
          // With neither dimension known, the image's own width and height are used unchanged.
          if (box.getHeight() == -1) {
            box.setCssWidth(width);
            box.setCssHeight(height);
          } else {
            // getWidth and getHeight fall back to the attribute sizes. Example: for a 400x200
            // image with box height 100, the scale is 0.5, so the CSS width becomes 200.
            double scale = (double) box.getHeight() / (double) height;
            box.setCssWidth((int)(scale * (double)width));
          }
        } else {
          if (box.getHeight() == -1) {
            double scale = (double) box.getWidth() / (double) width;
            box.setCssHeight((int)(scale * (double)height));
          }
        }
      }
      
      // Register the loaded image!
      box.setImage(image);
    }
    
    box.setLang(HtmlConverter.buildStyleAttribute(context));
  }
}
