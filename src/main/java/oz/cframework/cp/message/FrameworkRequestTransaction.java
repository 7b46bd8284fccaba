package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.datamodule.ParamSet;

/**
 * Runs a transaction of an ODI on the server: the ODI name, its input as JSON, the parameters
 * (index/name pairs, as FrameworkRequestDataModule sends them) and the count of attached files.
 */
public class FrameworkRequestTransaction extends OZCPRequestAbstract {

	protected String odiName = "";
	protected String inputJSon = "";
	protected ParamSet params = new ParamSet();
	protected int fileCount;

	public FrameworkRequestTransaction() {
		setClassName("oz.framework.cp.message.FrameworkRequestTransaction");
	}

	public void setOdiName(String name) {
		odiName = name;
	}

	public void setInputJSon(String json) {
		inputJSon = json;
	}

	public void setFileCount(int count) {
		fileCount = count;
	}

	/** A null set leaves the parameters unchanged; entries are merged in. */
	public void setParameters(ParamSet paramSet) {
		if (paramSet == null)
			return;
		for (int i = 0; i < paramSet.size(); i++)
			params.put(paramSet.getEntry(i).name, paramSet.getEntry(i).value);
	}

	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);
		setType(stream.readInt());
		odiName = stream.readString();
		inputJSon = stream.readString();
		int n = stream.readInt();
		for (int i = 0; i < n; i++) {
			String index = stream.readString();
			params.put(index, stream.readString());
		}
		fileCount = stream.readInt();
	}

	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);
		stream.writeInt(getType());
		stream.writeString(odiName);
		stream.writeString(inputJSon);
		int n = params.size();
		stream.writeInt(n);
		for (int i = 0; i < n; i++) {
			stream.writeString(params.getEntry(i).name);
			stream.writeString(params.getEntry(i).value);
		}
		stream.writeInt(fileCount);
	}
}
