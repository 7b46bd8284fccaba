/*
 * Builds an XPath-capable document from a stream or a reader. It uses the dom4j implementation
 * when org.dom4j.Document can be loaded and the JDK DOM one otherwise.
 */
package oz.cframework.cp.client.xml;

import java.io.InputStream;
import java.io.Reader;

import collections.OZ;

public class OZXPathFactory {
	
	public static OZXPath createXPathDocument(InputStream stream) {
		OZXPath ret = null;
		try {
			// Only a missing class triggers the fallback; a parse failure thrown by either
			// implementation's constructor reaches the caller.
			Class.forName("org.dom4j.Document");
			ret = new oz.cframework.cp.client.xml.dom4j.OZXPathImpl(stream);
			OZ.SEND_DEBUG("XPath Parser is dom4j.");
		} catch (ClassNotFoundException e) {
			ret = new oz.cframework.cp.client.xml.xerces.OZXPathImpl(stream);
			OZ.SEND_DEBUG("XPath Parser is xerces.");
		}
		return ret;
	}
	
	public static OZXPath createXPathDocument(Reader reader) {
		OZXPath ret = null;
		try {
			Class.forName("org.dom4j.Document");
			ret = new oz.cframework.cp.client.xml.dom4j.OZXPathImpl(reader);
			OZ.SEND_DEBUG("XPath Parser is dom4j.");
		} catch (ClassNotFoundException e) {
			ret = new oz.cframework.cp.client.xml.xerces.OZXPathImpl(reader);
			OZ.SEND_DEBUG("XPath Parser is xerces.");
		}
		return ret;
	}
}
