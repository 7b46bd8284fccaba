/*
 * Exception type for document errors that adds no state of its own: every constructor passes its
 * arguments unchanged to the matching AppError constructor, which covers a message, a numeric
 * code, a boolean flag, a wrapped AppError and a Throwable cause.
 */
package collections;

import app.error.AppError;

public class DocumentException extends AppError {
   /**
    * Java serialization matches the class by this fixed value instead of one computed from the
    * class shape.
    */
   private static final long serialVersionUID = -4952181477774527275L;

   public DocumentException() {
   }

   public DocumentException(String message) {
      super(message);
   }

   public DocumentException(int code) {
      super(code);
   }

   public DocumentException(String message, int code) {
      super(message, code);
   }

   public DocumentException(boolean flag, String message) {
      super(flag, message);
   }

   public DocumentException(boolean flag, int code) {
      super(flag, code);
   }

   public DocumentException(boolean flag, String message, int code) {
      super(flag, message, code);
   }

   public DocumentException(AppError error) {
      super(error);
   }

   public DocumentException(Throwable cause, String message) {
      super(cause, message);
   }

   public DocumentException(Throwable cause) {
      super(cause);
   }
}
