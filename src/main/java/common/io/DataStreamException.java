/*
 * Error type for malformed stream content. Each constructor passes its cause, its message or both
 * straight to AppError, and GetErrorMessageSuper just delegates upward.
 */
package common.io;

import app.error.AppError;

/**
 * Thrown when a data stream holds malformed content.
 */
public class DataStreamException extends AppError {

	public DataStreamException(Throwable e) {
		super(e);
	}

	public DataStreamException(Throwable e, String mainMsg) {
		super(e, mainMsg);
	}

	public DataStreamException(String mainMsg) {
		super(mainMsg);
	}

	@Override
	public String GetErrorMessageSuper() {
		return super.GetErrorMessageSuper();
	}
	
}
