/*
 * Adds nothing to RecordBuffer beyond a public no-argument constructor.
 */
package oz.datamodule.field;

public class RecordBufferImpl extends RecordBuffer {

	public RecordBufferImpl() {
	}

}
