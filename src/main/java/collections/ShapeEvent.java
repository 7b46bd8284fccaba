package collections;

/**
 * An event handed to a composite shape's dispatch(int, ShapeEvent); the callers read no member of
 * it.
 */
public class ShapeEvent {
}
