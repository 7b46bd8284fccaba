/*
 * Serializes a CommandRecord request in a wire layout chosen by the peer protocol version that
 * env.getCPYourVersion() reports. Callers set the record with setTransaction, and optionally
 * setCompress and bIgnoreType, before calling write. read only delegates to the superclass, so no
 * transaction is decoded here.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.ExposedByteArrayOutputStream;
import common.io.compress.ByteDecompressor;

import java.io.IOException;

import oz.cframework.serial.CommandRecord;

public class FrameworkRequestDAC extends OZCPRequestAbstract {
	/**
	 * The record to send. It may stay null, and then only the version-dependent prefix (the
	 * compress flag and/or marker int) is written.
	 */
	protected CommandRecord dt;
	/**
	 * Honored only when the peer version is 20110224 or later; every older layout ignores it.
	 */
	protected boolean doCompress;
	/**
	 * Defaults to true, which writes marker 0 followed by the extended form. When false, it writes
	 * marker 1 followed by the raw form. The marker exists only for peers at 20060614 or later.
	 */
	public boolean bIgnoreType;

	public FrameworkRequestDAC() {
		setClassName("oz.framework.cp.message.FrameworkRequestDAC");
		dt = null;
		bIgnoreType = true;
		doCompress = false;
	}

	public void setTransaction(CommandRecord t) {
		dt = t;
	}


	public CommandRecord getTransaction() {
		return dt;
	}

	public void setCompress(boolean bCompress) {
		this.doCompress = bCompress;
	}


	public void read(CJDataInputStream stream) throws IOException {

		super.read(stream);
	}

	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);
		// the layout of the transaction depends on the server's protocol version
		if (env.getCPYourVersion()>=20110224)
		{
			// The flag precedes the body so the reader knows whether a length-prefixed compressed
			// block follows.
			stream.writeBoolean(doCompress);
			if(doCompress)
			{
				// The marker and record go to a memory buffer first so the whole body is
				// compressed in one call; 4096 is only the initial capacity.
				ExposedByteArrayOutputStream out=new ExposedByteArrayOutputStream(4096);
				CJDataOutputStream tmp= new CJDataOutputStream(out);
				if (bIgnoreType) {
					tmp.writeInt(0);
					if (dt != null) {
						dt.writeExtended(tmp);
					}
				}
				else {
					tmp.writeInt(1);
					if (dt != null) {
						dt.writeRaw(tmp);
					}
				}
				// getBuffer can be longer than the data written, so only out.size() bytes are
				// compressed.
				byte[] buffer=ByteDecompressor.compress(out.getBuffer(), 0, out.size());
				// The compressed body is framed as an int byte count followed by that many bytes.
				stream.writeInt(buffer.length);
				stream.write(buffer, 0, buffer.length);
			}
			else
			{
				if (bIgnoreType) {
					stream.writeInt(0);
					if (dt != null) {
						dt.writeExtended(stream);
					}
				}
				else {
					stream.writeInt(1);
					if (dt != null) {
						dt.writeRaw(stream);
					}
				}
			}
		}else if (env.getCPYourVersion() >= 20060614) {
			if (bIgnoreType) {
				stream.writeInt(0);
				if (dt != null) {
					dt.writeExtended(stream);
				}
			}
			else {
				stream.writeInt(1);
				if (dt != null) {
					dt.writeRaw(stream);
				}
			}
		}
		else if (env.getCPYourVersion() >= 20051223) {
			// Peers from 20051223 up to but not including 20060614 get the extended form with no
			// marker int.
			if (dt != null) {
				dt.writeExtended(stream);
			}
		}
		else if (env.getCPYourVersion() >= 20050407) {
			// Peers from 20050407 up to but not including 20051223 get the compact form.
			if (dt != null)
				dt.writeCompact(stream);
		}
		else {
			// Peers older than 20050407 get the full form.
			if (dt != null)
				dt.writeFull(stream);
		}	
	}

	public void _printOut() {

	}
}
