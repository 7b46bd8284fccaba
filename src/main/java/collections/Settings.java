package collections;

/** Settings object a flow layout carries; its callers read no member of it. */
public class Settings {
}
