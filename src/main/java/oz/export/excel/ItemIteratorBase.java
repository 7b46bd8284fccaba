package oz.export.excel;

/** Base of the shared string record variants that carry only the cell record's data. */
public class ItemIteratorBase extends CellRecord {
}
