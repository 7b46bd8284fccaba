package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

/**
 * Asks which USL (secure layer) the server uses: GET_USL for a report, USE_USL whether any.
 */
public class FrameworkRequestUSL extends OZCPRequestAbstract {

	protected String reportName = "";
	protected String categoryName = "";

	public FrameworkRequestUSL() {
		setClassName("oz.framework.cp.message.FrameworkRequestUSL");
	}

	public void setReportName(String name) {
		reportName = name;
	}

	public void setCategoryName(String name) {
		categoryName = name;
	}

	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);
		setType(stream.readInt());
		if (type == GET_USL) {
			reportName = stream.readString();
			categoryName = stream.readString();
		}
	}

	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);
		stream.writeInt(getType());
		if (type == GET_USL) {
			stream.writeString(reportName);
			stream.writeString(categoryName);
		}
	}
}
