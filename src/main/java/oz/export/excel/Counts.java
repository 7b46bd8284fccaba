package oz.export.excel;

/**
 * Running counters while the shared string table is written: the stream position of the open
 * record's length field, the bytes still free in that record, and the used length patched in.
 */
public class Counts {
	public int first;
	public int second;
	public int third;
}
