/*
 * A BufferedRows subclass that adds nothing, so it behaves exactly like BufferedRows.
 */
package oz.datamodule.field;

public class StubRecord extends BufferedRows {
}
