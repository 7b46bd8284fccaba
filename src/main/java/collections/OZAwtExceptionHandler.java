package collections;

import app.error.AppError;

/**
 * Handler for exceptions that escape the AWT event thread, named through the
 * sun.awt.exception.handler property: the JRE makes one with the public no-argument constructor
 * and calls handle.
 */
public class OZAwtExceptionHandler {
    public void handle(Throwable t) {
        AppError.printStackTrace_Debug(t);
    }
}
