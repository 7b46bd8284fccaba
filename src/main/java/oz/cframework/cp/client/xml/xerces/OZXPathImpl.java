/*
 * Parses XML into a namespace-aware JDK DOM document, turning off validation, external DTD
 * loading, external entities and entity-reference expansion where supported, then answers XPath
 * queries through javax.xml.xpath. The stream and reader constructors both funnel into the single
 * InputSource constructor, and each query builds a fresh XPath object.
 */
package oz.cframework.cp.client.xml.xerces;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import collections.OZ;
import oz.cframework.cp.client.xml.OZNode;
import oz.cframework.cp.client.xml.OZNodeList;
import oz.cframework.cp.client.xml.OZXPath;
import oz.datamodule.DataModuleException;

public class OZXPathImpl implements OZXPath {
	
	private Object doc;
	
	public OZXPathImpl(InputStream in) {
		this(new InputSource(in));
	}

	public OZXPathImpl(Reader reader) {
		this(new InputSource(reader));
	}

	private OZXPathImpl(InputSource in) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			
	        try {
	        	// Set as an attribute rather than a feature; a factory that does not recognise it
	        	// throws, and that error is ignored.
	        	factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", new Boolean(false));
	        } catch (Exception e) {         
	        }
	        // do not resolve external entities
	        try {
	        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (Exception e) {
	        }
	        factory.setExpandEntityReferences(false);

			// Parse or configuration failures are logged and rethrown as DataModuleException.
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Throwable t) {
			OZ.SEND_ERROR(t.getMessage(), t);
			throw new DataModuleException(t.getMessage());
		}
	}
	
	public OZXPathImpl(Object anOther) {
		this.doc = anOther;
	}
	
	public OZNode selectSingleNode(String xpath) {
		XPathFactory factory = XPathFactory.newInstance();
		XPath xPath = factory.newXPath();

		try {
			// A NODE evaluation with no match yields null, which is wrapped rather than returned
			// as null.
			return new OZNodeImpl(xPath.evaluate(xpath, doc, XPathConstants.NODE));
		} catch (XPathExpressionException e) {
			OZ.SEND_ERROR(e.getMessage(), e);
		}
        return null;
	}

	public OZNodeList selectNodeList(String xpath) {
		XPathFactory factory = XPathFactory.newInstance();
		XPath xPath = factory.newXPath();
		
		try {
			NodeList nodelist = (NodeList)xPath.evaluate(xpath, doc, XPathConstants.NODESET);
			return new OZNodeListImpl(nodelist);
		} catch (XPathExpressionException e) {
			OZ.SEND_ERROR(e.getMessage(), e);
		}
	
		return null;
	}
	
	public String selectSingleNodeString(String xpath) {
		XPathFactory factory = XPathFactory.newInstance();
		XPath xPath = factory.newXPath();
		
		String str = null;
		try {
			// A STRING evaluation yields the empty string when nothing matches, so the blank check
			// turns both no match and whitespace-only text into null; non-blank text is returned
			// untrimmed.
			str = (String)xPath.evaluate(xpath, doc, XPathConstants.STRING);
	        if (str == null || str.trim().length() == 0) {
	        	return null;
	        }
		} catch (XPathExpressionException e) {
			// On a bad expression str is still null, so null is returned.
			OZ.SEND_ERROR(e.getMessage(), e);
		}
		return str;
	}
}
