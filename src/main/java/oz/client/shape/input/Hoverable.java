package oz.client.shape.input;

/**
 * Implemented by input components that report hover state; SelectionBox counts focus or the mouse
 * pointer.
 */
public interface Hoverable {
	public boolean isHovered();
}
