/*
 * Style record kept in a StyledBox entry stack. It holds a color plus a flag that tells an
 * explicit color from the default black, a ratio with its scale, an offset, an index, some text,
 * and a list of TextState children.
 */
package oz.html.tags.box;

import collections.OZ;
import collections.ObjectArray;

public class StyleState {
  private ObjectArray children = new ObjectArray(TextState.class);
  private StyledBox parent = null;
  private boolean colorSet = false;
  private int color = OZ.rgb(0, 0, 0);
  private int offset = 0;
  private int index = -1;
  private double ratio = 0d;
  private int scale = 1;
  private String text = "";

  /**
   * The new state receives the scalar fields but none of the children.
   */
  public StyleState copy() {
    StyleState state = new StyleState();

    parent = null;
    state.colorSet = colorSet;
    state.color = color;
    state.offset = offset;
    state.index = index;
    state.ratio = ratio;
    state.scale = scale;
    state.text = text;

    return state;
  }

  public TextState addChild() {
    // The new TextState is given this state and appended, keeping children in creation order.
    TextState state = new TextState(this);
    children.push(state);
    return state;
  }

  public int childCount() {
    return children.getCount();
  }

  public TextState getChild(int index) {
    return (TextState) children.get(index);
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setRatio(double ratio) {
    // A bare ratio takes a scale of 2; setRatioAndScale sets any other scale.
    setRatioAndScale(ratio, 2);
  }
  
  public void setRatioAndScale(double ratio, int scale) {
    this.ratio = ratio;
    this.scale = scale;
  }

  public void setColor(int color) {
    colorSet = true;
    this.color = color;
  }

  public boolean isColorSet() {
    return colorSet;
  }

  public int getColor() {
    return color;
  }

  public double getRatio() {
    return ratio;
  }

  public int getScale() {
    return scale;
  }

  public String getText() {
    return text;
  }

}
