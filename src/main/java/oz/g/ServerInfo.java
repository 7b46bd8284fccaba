package oz.g;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record of a server-info answer (FrameworkResponseServerInfo): named values, on the stream as
 * their count and then each name and value, in the form the same message uses for its licence
 * groups. read takes back what write puts.
 */
public class ServerInfo {
	protected final LinkedHashMap values = new LinkedHashMap();

	public void read(CJDataInputStream in) throws IOException {
		values.clear();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			String key = in.readString();
			values.put(key, in.readString());
		}
	}

	public void write(CJDataOutputStream out) throws IOException {
		out.writeInt(values.size());
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			out.writeString((String) e.getKey());
			out.writeString((String) e.getValue());
		}
	}
}
