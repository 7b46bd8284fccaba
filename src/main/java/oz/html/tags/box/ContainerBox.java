/*
 * Block box subtype with no behavior of its own; copy is overridden only so that copies stay
 * ContainerBox instances.
 */
package oz.html.tags.box;

import oz.html.convert.HtmlDocument;

public class ContainerBox extends BlockBox {

  public ContainerBox() {
    this(null);
  }

  public ContainerBox(HtmlDocument context) {
    super(context);
  }

  @Override
  public Box copy() {
    ContainerBox box = new ContainerBox(getContext());
    box.copyFrom((Box) this);
    return box;
  }
}
