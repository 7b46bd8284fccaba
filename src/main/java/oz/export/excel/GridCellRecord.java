/*
 * A CellRecord subclass that declares no members of its own.
 */
package oz.export.excel;

public class GridCellRecord extends CellRecord {
}
