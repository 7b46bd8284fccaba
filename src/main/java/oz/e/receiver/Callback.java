/*
 * Hook a reader runs once it finishes, given the finished value stream and an int id.
 */
package oz.e.receiver;

import oz.datamodule.field.ValueStream;

public abstract class Callback {

    public abstract boolean execute(ValueStream value, int oid);

}
