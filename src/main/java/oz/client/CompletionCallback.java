package oz.client;

/**
 * Listener passed to <code>AsyncImage</code> when an image is requested.
 */
public interface CompletionCallback {

  /**
   * Execute an action upon completion of another action.
   */
  public void onComplete();
}
