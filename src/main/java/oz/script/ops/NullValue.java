package oz.script.ops;

/**
 * This represents the null value. It's a singleton object.
 */
public final class NullValue {

  /**
   * Private so INSTANCE is the only NullValue.
   */
  private NullValue() { } // to ensure singleton

  @Override
  public String toString() {
    return "null";
  }

  /**
   * The single shared instance.
   */
  public static final NullValue INSTANCE = new NullValue();
}
