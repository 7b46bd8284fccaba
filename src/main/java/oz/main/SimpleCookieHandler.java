package oz.main;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cookie store for when java.net.CookieManager cannot be loaded: keeps the
 * "name=value" part of each Set-Cookie value per host and sends the host's cookies back in a
 * Cookie header.
 */
public class SimpleCookieHandler extends CookieHandler
{
	private final Map<String, Map<String, String>> cookies = new HashMap<String, Map<String, String>>();

	public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders)
	{
		Map<String, String> jar = cookies.get(String.valueOf(uri.getHost()));
		if (jar == null || jar.isEmpty())
			return Collections.emptyMap();
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = jar.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> e = it.next();
			sb.append(e.getKey()).append('=').append(e.getValue());
			if (it.hasNext())
				sb.append("; ");
		}
		List<String> value = new ArrayList<String>();
		value.add(sb.toString());
		return Collections.singletonMap("Cookie", value);
	}

	public synchronized void put(URI uri, Map<String, List<String>> responseHeaders)
	{
		String host = String.valueOf(uri.getHost());
		for (Map.Entry<String, List<String>> h : responseHeaders.entrySet()) {
			if (h.getKey() == null || !h.getKey().equalsIgnoreCase("Set-Cookie"))
				continue;
			for (String c : h.getValue()) {
				String pair = c.split(";", 2)[0].trim();
				int eq = pair.indexOf('=');
				if (eq <= 0)
					continue;
				Map<String, String> jar = cookies.get(host);
				if (jar == null) {
					jar = new LinkedHashMap<String, String>();
					cookies.put(host, jar);
				}
				jar.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}
}
