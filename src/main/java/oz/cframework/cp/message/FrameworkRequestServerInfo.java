package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

/**
 * Asks the server for its state (GET_VERSIONS, GET_MEMORYINFO, ...); the sub-type alone says what.
 */
public class FrameworkRequestServerInfo extends OZCPRequestAbstract {

	public FrameworkRequestServerInfo() {
		setClassName("oz.framework.cp.message.FrameworkRequestServerInfo");
	}

	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);
		setType(stream.readInt());
	}

	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);
		stream.writeInt(getType());
	}
}
