package collections;

/**
 * A pen or fill that a canvas hands out and takes back; Brush is the one kind there is.
 */
public interface Paint {
}
