package oz.usl;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JApplet;

import app.client.util.CJOZAttributeList;

/**
 * The client side of a server's secure-transport plug-in: the server names the implementing
 * class, which is loaded by name and wraps the request and response streams.
 */
public interface OZCUSLClient {
	void setServerIP(String ip);

	void setServerURL(String url);

	void SetOleControl(JApplet applet);

	/** The stream the rest of the request is written through; a CJDataOutputStream. */
	OutputStream createSecureOutputStream(CJDataOutputStream out, CJOZAttributeList params) throws IOException;

	CJDataInputStream createSecureInputStream(CJDataInputStream in, CJOZAttributeList params) throws IOException;
}
