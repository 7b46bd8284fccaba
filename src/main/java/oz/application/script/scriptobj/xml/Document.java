/*
 * Wraps a DOM document for scripts: load parses an XML file named by a path and loadXML parses an
 * XML string, both namespace-aware and with external entities resolved to empty input.
 * documentElement and selectNodes return their results as Element and ElementCollection script
 * objects created through the engine's context and scope. selectNodes needs
 * setProperty("SelectionLanguage", "xpath") beforehand, since that call creates the XPath, and it
 * also needs a loaded document. Failures, checked or not, reach the script caller through rethrow.
 */
package oz.application.script.scriptobj.xml;

import java.io.FileInputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import collections.OZ;
import oz.application.script.scriptobj.OZSDMScript;
import oz.client.shape.cmd.OZCmd;

import org.mozilla.javascript.Scriptable;

public class Document extends OZCmd {
	// external entities and DTDs resolve to empty input
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	private org.w3c.dom.Document xDoc = null;
	private XPath xpath = null; 

	private OZSDMScript engine;
	
	public Document() {}
	public Document(Object arg0) {
		engine = (OZSDMScript)arg0;
	}
	
	/**
	 * Wraps the root in a new Element each time it is read; it needs a document loaded first.
	 */
	public Scriptable jsGet_documentElement() {
		return engine.m_context.newObject( engine.m_scope, "Element", new Object[] { engine, xDoc.getDocumentElement() } );
	}
	
	public void jsFunction_load(Object arg0) {
		try {
			if ( OZ.isString( arg0 ) ) {
				try {
					FileInputStream pIStream = new FileInputStream( (String)arg0 );
					DocumentBuilderFactory pDBF = DocumentBuilderFactory.newInstance();
					pDBF.setNamespaceAware(true);
					DocumentBuilder pDB = pDBF.newDocumentBuilder();
					pDB.setEntityResolver(NO_EXTERNAL_ENTITIES);
					// xDoc is replaced only after a successful parse, so a failed load keeps the
					// previous document.
					Document.this.xDoc = pDB.parse( new InputSource(pIStream) );
				} catch ( Exception e ) {
					throw e;
				}
				return;
			}
			// Reached only for non-string arguments; the outer catch sends this exception through
			// rethrow as well.
			throw new Exception( "Argument Type must be string" );
		} catch ( Throwable e ) {
			throw rethrow( e );
		}
	}

	public void jsFunction_loadXML(Object arg0) {
		try {
			if ( OZ.isString( arg0 ) ) {
				try {
					Reader pIStream = new StringReader( (String)arg0 );
					DocumentBuilderFactory pDBF = DocumentBuilderFactory.newInstance();
					pDBF.setNamespaceAware(true);
					DocumentBuilder pDB = pDBF.newDocumentBuilder();
					pDB.setEntityResolver(NO_EXTERNAL_ENTITIES);
					Document.this.xDoc = pDB.parse( new InputSource( pIStream ) );
				} catch ( Exception e ) {
					throw e;
				}
				return;
			}
			throw new Exception( "Argument Type must be string" );
		} catch ( Throwable e ) {
			throw rethrow( e );
		}
	}

	/**
	 * Other property names or values are accepted and ignored as long as both are strings. Each
	 * matching call creates a new XPath.
	 */
	public void jsFunction_setProperty(Object arg0, Object arg1) {
		try {
			if ( OZ.isString( arg0 ) && OZ.isString( arg1 ) ) {
				
				if ( "SelectionLanguage".equalsIgnoreCase( (String)arg0 ) && "xpath".equalsIgnoreCase( (String)arg1 ) ) {
					Document.this.xpath = XPathFactory.newInstance().newXPath();
				}
			} else {
				throw new Exception( "Argument Type must be string" );
			}
		} catch ( Throwable e ) {
			throw rethrow( e );
		}
	}
	
	public Scriptable jsFunction_selectNodes(Object arg0) {
		try {
			if ( OZ.isString( arg0 ) ) {
				// The expression is compiled again on every call, and the whole loaded document is
				// the evaluation context.
				XPathExpression expr = Document.this.xpath.compile( (String)arg0 );
				Object result = expr.evaluate( Document.this.xDoc, XPathConstants.NODESET );
				return engine.m_context.newObject(engine.m_scope, "ElementCollection", new Object[] { engine, (NodeList)result });
			} else {
				throw new Exception( "Argument Type must be string" );
			}
		} catch ( Throwable e ) {
			throw rethrow( e );
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because of erasure the cast is unchecked, so checked exceptions such as parse or I/O
		// errors leave unchanged and undeclared. The RuntimeException return type lets callers
		// write "throw rethrow(e)".
		throw (T) thrown;
	}
}
