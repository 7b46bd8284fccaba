package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

/**
 * The server's answer when it failed to handle a request: the error text.
 */
public class OZCPExceptionMessage extends OZCPResponseAbstract {

	protected String message = "";

	public OZCPExceptionMessage() {
		setClassName("oz.framework.cp.message.OZCPExceptionMessage");
	}

	public String getMessage() {
		return message;
	}

	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);
		message = stream.readString();
	}

	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);
		stream.writeString(message);
	}
}
