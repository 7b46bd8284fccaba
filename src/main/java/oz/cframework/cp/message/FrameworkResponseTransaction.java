package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

/**
 * Answer to FrameworkRequestTransaction: whether it succeeded, a code and the server's message.
 */
public class FrameworkResponseTransaction extends OZCPResponseAbstract {

	protected int type;
	protected boolean success;
	protected int errorCode;
	protected String responseMessage = "";

	public FrameworkResponseTransaction() {
		setClassName("oz.framework.cp.message.FrameworkResponseTransaction");
	}

	public boolean getSuccess() {
		return success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getResposeMessage() {
		return responseMessage;
	}

	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);
		type = stream.readInt();
		success = stream.readBoolean();
		errorCode = stream.readInt();
		responseMessage = stream.readString();
	}

	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);
		stream.writeInt(type);
		stream.writeBoolean(success);
		stream.writeInt(errorCode);
		stream.writeString(responseMessage);
	}
}
