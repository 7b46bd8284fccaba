package oz.client;

/**
 * Information About The OZClient API.
 */
public final class OZInformation {

  /**
   * Does nothing.
   *
   * @param path
   *          The class path.
   */
  public static synchronized void setOZClassPath(String path) {
  }
}
