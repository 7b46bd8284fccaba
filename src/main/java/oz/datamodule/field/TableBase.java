/*
 * A RecordBuffer subclass that adds nothing, so it behaves exactly like RecordBuffer.
 */
package oz.datamodule.field;

public class TableBase extends RecordBuffer {
}
