/*
 * Holds the size, position, span, alignment and border settings of one table cell, filled in
 * through the constructors or directly through its public fields.
 */
package oz.export.hwpml;

//***************************************************************************************************************************************************************
// Class CellFormat : 표의 각 셀의 서식정보를 표현하기 위한 클래스
//***************************************************************************************************************************************************************
public class CellFormat {
  public int align = 0;
  public double width = 0;
  public double height = 0;
  public double marginLeft = 0;
  public double marginTop = 0;
  public int rowIndex = 0;
  public int colIndex = 0;
  public int rowSpan = 0;
  public int colSpan = 0;
  public int type;
  public boolean bold = false;
  public int borderWidth = 0;
  public boolean visible;
  /**
   * Each side's line style defaults to "Solid", both here and in the twelve-argument constructor.
   */
  public String topLine = "Solid";
  public String bottomLine = "Solid";  
  public String leftLine = "Solid"; 
  public String rightLine = "Solid"; 
  /**
   * Set from the constructor argument named isTotal; defaults to "Total".
   */
  public String label = "Total";

  /**
   * Leaves every field at its initializer, so type is 0 and visible is false.
   */
  public CellFormat() {
  }

  /**
   * Delegates to the full constructor with all four line styles "Solid", borderWidth 0 and label
   * "Total", which match the field defaults.
   */
  public CellFormat(int alignment, double cellWidth, double cellHeight, double left, double top, int cellType, int row, int col, int rowSpan, int colSpan,
    boolean isBold, boolean cellVisible) {
    this(alignment, cellWidth, cellHeight, left, top, cellType, row, col, rowSpan, colSpan, isBold, cellVisible, "Solid", "Solid", "Solid", "Solid", 0,
      "Total");
  }

  /**
   * Copies each argument into the field with the same role; the last String argument becomes
   * label, and bottomeLine sets bottomLine.
   */
  public CellFormat(int alignment, double cellWidth, double cellHeight, double left, double top, int cellType, int row, int col, int rowSpan, int colSpan,
    boolean isBold, boolean cellVisible, String topLine, String bottomeLine, String leftLine, String rightLine, int borderWidth, String isTotal) {
    this.align = alignment;
    this.width = cellWidth;
    this.height = cellHeight;
    this.marginLeft = left;
    this.marginTop = top;
    this.type = cellType;
    this.rowIndex = row;
    this.colIndex = col;
    this.rowSpan = rowSpan;
    this.colSpan = colSpan;
    this.bold = isBold;
    this.visible = cellVisible;
    this.borderWidth = borderWidth;
    this.topLine = topLine;
    this.bottomLine = bottomeLine;
    this.leftLine = leftLine;
    this.rightLine = rightLine;
    this.label = isTotal;
  }
}
