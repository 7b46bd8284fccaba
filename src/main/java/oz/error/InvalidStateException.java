package oz.error;

import app.error.AppError;

/**
 * Thrown when work meets a state that ends it, such as a report whose loading was cancelled or
 * that is already loaded.
 */
public class InvalidStateException extends AppError {
	private static final long serialVersionUID = 1L;

	public InvalidStateException() {
		super();
	}
}
