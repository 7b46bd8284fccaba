package oz.viewer.action;

/**
 * A queued command with its two arguments, as postCommand queues them and the drain loops of the
 * viewer and the print progress dialog handle them in order.
 */
public class ViewerMessage {
	public final int id;
	public final Object arg1;
	public final Object arg2;

	public ViewerMessage(int id, Object arg1, Object arg2) {
		this.id = id;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}
}
