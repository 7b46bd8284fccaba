package oz.export.excel;

/** A shared string stored as 8 bit characters (string type 0). */
public class PlainStringRecord extends CellRecord {
}
