package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

/**
 * Answer to FrameworkRequestUSL: the USL class names and version (GET_USL) or whether the server
 * uses USL at all (USE_USL).
 */
public class FrameworkResponseUSL extends OZCPResponseAbstract {

	protected int type;
	protected String serverUSLName = "";
	protected String clientUSLName = "";
	protected int uslVersion;
	protected boolean useUSL;

	public FrameworkResponseUSL() {
		setClassName("oz.framework.cp.message.FrameworkResponseUSL");
	}

	public String getServerUSLName() {
		return serverUSLName;
	}

	public String getClientUSLName() {
		return clientUSLName;
	}

	public int getUSLVersion() {
		return uslVersion;
	}

	public boolean useUSL() {
		return useUSL;
	}

	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);
		type = stream.readInt();
		if (type == GET_USL) {
			serverUSLName = stream.readString();
			clientUSLName = stream.readString();
			uslVersion = stream.readInt();
		} else if (type == USE_USL) {
			useUSL = stream.readBoolean();
		}
	}

	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);
		stream.writeInt(type);
		if (type == GET_USL) {
			stream.writeString(serverUSLName);
			stream.writeString(clientUSLName);
			stream.writeInt(uslVersion);
		} else if (type == USE_USL) {
			stream.writeBoolean(useUSL);
		}
	}
}
