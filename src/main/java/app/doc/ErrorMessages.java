package app.doc;

public class ErrorMessages {
	public static final String[] errorNames = { "UNKNOWN ERROR", "PASSWORD INCORECT", "CORUPT FILE", "FORM IS EDITED",
			"DATA IS EDITED", "MODI IS EDITED", "IO ERROR", "NOT OZZ FILE" };

	public static String formatError(String msg, int errcode) {
		String message = msg;
		message += " - ERROR CODE : ";
		message += errorNames[errcode];
		message += "(";
		message += String.valueOf(errcode);
		message += ")";

		return message;
	}
}
