package oz.render.box;

import collections.OZ;
import oz.html.tags.box.BlockBox;

/**
 * Table cell specification
 */
public class Cell {
  /**
   * NONE is null, so a comparison with it is a null check on what the grid returned.
   */
  public final static Cell NONE = null;

  /** A grid position no cell stands on. */
  public final static Cell EMPTY = NONE;

  /** A cell's alignment */
  private int align;
  /** HorizontalMerge - Describes the number of columns involved */
  private int colSpan;
  /** VerticalMerge - Describes the number of rows involved */
  private int rowSpan;
  /**
   * Whether or not the cell's fill color has been set.
   */
  private boolean fillSet;
  /**
   * color of this cell.
   */
  private int fillColor;

  private int
      borderColor, backgroundColor, textColor;
  private int verticalAlign;
  // padding
  private int padding;
  // table cell contents
  private BoxNode content;
  // box presentation of cell
  private BlockBox style;
  // plain text of the cell
  private String text;

  /**
   * Constructor for the Cell object
   */
  public Cell() {
    text = "";
    content = null;
    // Spans start at 1, because Table.rowSpan and columnSpan treat values below 1 as 1 anyway.
    colSpan = 1;
    rowSpan = 1;
    this.fillSet = false;
    // fillColor is not drawn until fillSet becomes true, so the default fill is never painted.
    this.fillColor = OZ.rgb(0xff, 0xff, 0xff);
    this.borderColor = OZ.rgb(0, 0, 0);
    this.backgroundColor = OZ.rgb(0, 0, 0);
    this.textColor = OZ.rgb(0, 0, 0);
    this.style = null;
    // 0 means middle in Table.paintCellContent, so new cells are centered vertically.
    this.verticalAlign = 0;
  }

  /**
   * Sets the align attribute of the Cell object
   *
   * @param index The new align value
   */
  public void setAlign(int index) {
    this.align = index;
  }

  public int getAlign() {
    return this.align;
  }

  // the row of the source table this cell came from
  private int row;

  public void setRow(int row) {
    this.row = row;
  }

  public int getRow() {
    return this.row;
  }

  /**
   * Gets the content attribute of the Cell object
   *
   * @return The content value
   */
  public BoxNode getContent() {
    return this.content;
  }

  /**
   * Sets the content attribute of the Cell object
   *
   * @param box The new content value
   */
  public void setContent(BoxNode box) {
    this.content = box;
  }

  /**
   * Sets the colSpan attribute of the Cell object
   *
   * @param index The new colSpan value
   */
  public void setColSpan(int index) {
    this.colSpan = index;
  }

  /**
   * Gets the colSpan attribute of the Cell object
   *
   * @return The colSpan value
   */
  public int getColSpan() {
    return this.colSpan;
  }

  /**
   * Sets the fillColor attribute of the Cell object
   *
   * @param argb The new fillColor value
   */
  public void setFillColor(int argb) {
    // Marks the fill as set before storing it, so any color, black included, is then painted.
    this.fillSet = true;
    this.fillColor = argb;
  }

  /**
   * Gets the fillColor attribute of the Cell object
   *
   * @return The fillColor value
   */
  public int getFillColor() {
    return this.fillColor;
  }

  /**
   * Gets the fillSet attribute of the Cell object
   *
   * @return The fillSet value
   */
  public boolean hasFillColor() {
    return this.fillSet;
  }

  /**
   * Sets the borderColor attribute of the Cell object
   *
   * @param argb The new borderColor value
   */
  public void setBorderColor(int argb) {
    this.borderColor = argb;
  }

  /**
   * Sets the backgroundColor attribute of the Cell object
   *
   * @param argb The new backgroundColor value
   */
  public void setBackgroundColor(int argb) {
    this.backgroundColor = argb;
  }

  /**
   * Sets the textColor attribute of the Cell object
   *
   * @param argb The new textColor value
   */
  public void setTextColor(int argb) {
    this.textColor = argb;
  }

  /**
   * Sets the rowSpan attribute of the Cell object
   *
   * @param index The new rowSpan value
   */
  public void setRowSpan(int index) {
    this.rowSpan = index;
  }

  /**
   * Gets the rowSpan attribute of the Cell object
   *
   * @return The rowSpan value
   */
  public int getRowSpan() {
    return this.rowSpan;
  }

  /**
   * Gets the verticalAlign attribute of the Cell object
   *
   * @return The verticalAlign value
   */
  public int getVerticalAlign() {
    return this.verticalAlign;
  }

  /**
   * Sets the verticalAlign attribute of the Cell object
   *
   * @param index The new verticalAlign value
   */
  public void setVerticalAlign(int index) {
    this.verticalAlign = index;
  }

  /**
   * Gets the padding attribute of the Cell object
   *
   * @return The padding value
   */
  public int getPadding() {
    return this.padding;
  }

  /**
   * Sets the padding attribute of the Cell object
   *
   * @param index The new padding value
   */
  public void setPadding(int index) {
    this.padding = index;
  }

  /**
   * Sets the text attribute of the Cell object
   *
   * @param text The new text value
   */
  public void setText(String text) {
    this.text = text;
  }

  /**
   * Gets the text attribute of the Cell object
   *
   * @return The text value
   */
  public String getText() {
    return this.text;
  }

  /**
   * Gets the style attribute of the Cell object
   *
   * @return The style value
   */
  public BlockBox getStyle() {
    return this.style;
  }

  /**
   * Sets the style attribute of the Cell object
   *
   * @param style The new style value
   */
  public void setStyle(BlockBox style) {
    this.style = style;
  }

}
