package oz.export.excel;

/**
 * Adds nothing to CellRecord.
 */
public class ShapeCellRecord extends CellRecord {
}
