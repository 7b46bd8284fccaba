/*
 * A RecordBuffer subclass that adds nothing to its parent.
 */
package oz.datamodule.field;

public class DefaultRecord extends RecordBuffer
{
}
