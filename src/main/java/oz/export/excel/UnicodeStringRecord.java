package oz.export.excel;

/** A shared string stored as UTF-16LE characters (string type 1). */
public class UnicodeStringRecord extends CellRecord {
}
