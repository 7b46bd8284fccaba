/*
 * Parses XML with dom4j's SAXReader, turning off validation and external DTD and entity loading
 * where the parser allows it, and answers XPath queries against the result. Queries wrap results
 * in OZNodeImpl or OZNodeListImpl; when evaluation fails they log the error and return null.
 */
package oz.cframework.cp.client.xml.dom4j;

import java.io.InputStream;
import java.io.Reader;

import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;

import collections.OZ;
import oz.cframework.cp.client.xml.OZNode;
import oz.cframework.cp.client.xml.OZNodeList;
import oz.cframework.cp.client.xml.OZXPath;
import oz.datamodule.DataModuleException;

public class OZXPathImpl implements OZXPath {
	
	/**
	 * Typed as Object so the third constructor can wrap any dom4j node as a query root, not only a
	 * whole document.
	 */
	private Object doc;
	
	public OZXPathImpl(InputStream in) {
		try {
			SAXReader reader = new SAXReader();
			reader.setValidation(false);
	        // A parser that rejects a feature throws here; the error is ignored and parsing goes
	        // on with the parser's default.
	        try {
	        	reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        } catch (Exception e) {         
	        }
	        // do not resolve external entities
	        try {
	        	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (Exception e) {
	        }

			// Any read failure, including I/O errors, is logged and rethrown as
			// DataModuleException with the same message.
			doc = reader.read(in);
		} catch (Throwable t) {
			OZ.SEND_ERROR(t.getMessage(), t);
			throw new DataModuleException(t.getMessage());
		}
	}
	
	public OZXPathImpl(Reader reader) {
		try {
			SAXReader saxreader = new SAXReader();
			saxreader.setValidation(false);
	        try {
	        	saxreader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        } catch (Exception e) {         
	        }
	        // do not resolve external entities
	        try {
	        	saxreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	saxreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (Exception e) {
	        }

	        doc = saxreader.read(reader);
		} catch (Throwable t) {
			OZ.SEND_ERROR(t.getMessage(), t);
			throw new DataModuleException(t.getMessage());
		}
	}

	public OZXPathImpl(Object anOther) {
		this.doc = anOther;
	}
	
	public OZNode selectSingleNode(String xpath) {
		// The expression is compiled outside the try, so a malformed expression reaches the
		// caller; only evaluation and the Node cast are caught.
		XPath xpathSelector = DocumentHelper.createXPath(xpath);
    	Object object;
		try {
			object = xpathSelector.selectSingleNode( doc );
	        Node result = (Node)object;
	        // With no match, result is null and is still wrapped, so the caller gets a wrapper
	        // rather than null.
	        return new OZNodeImpl(result);
		} catch (Throwable e) {
			OZ.SEND_ERROR(e.getMessage(), e);
		}
        return null;
	}

	public OZNodeList selectNodeList(String xpath) {
		XPath xpathSelector = DocumentHelper.createXPath(xpath);
    	
		try {
			return new OZNodeListImpl(xpathSelector.selectNodes(doc));
		} catch (Throwable e) {
			OZ.SEND_ERROR(e.getMessage(), e);
		}
	
		return null;
	}
	
	public String selectSingleNodeString(String xpath) {
		String result = null;
		XPath xpathSelector = DocumentHelper.createXPath(xpath);
    	Object object;
		try {
			object = xpathSelector.selectSingleNode( doc );
			Node node = (Node)object;
			if (node == null) {
				return result;
			}
	        result = node.getStringValue();
	        // Blank text counts as absent, but non-blank text is returned untrimmed: "  a " yields
	        // "  a ", and "   " yields null.
	        if (result != null && result.trim().length() != 0) {
	        	return result;
	        }
		} catch (Throwable e) {
			OZ.SEND_ERROR(e.getMessage(), e);
		}
        return null;
	}

}
