/*
 * Writes a document as a header followed by an in-memory ZIP archive holding exactly three entries
 * named a, b and c. Each setter keeps one array and a byte count, and a later call replaces the
 * earlier one. prepare hashes those arrays with SHA-1, together with a fixed vendor string, the
 * compression flag and the comment, and builds the header in buffer. writeBody writes that header
 * and the archive. prepare must run before writeBody, which consumes buffer.
 */
package app.doc.format;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.doc.DocumentSaver;
import app.doc.VersionCode;
import collections.ByteDataOutput;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.OZ;
import collections.OZByteArray;
import oz.viewer.error.ReportableException;

/**
 * ZipFileフォーマットで、内部に a, b, c の三つのエントリを含むドキュメントを書き出すクラス。
 */
public class SingleEntryZipWriter extends DocumentSaver
{
	public SingleEntryZipWriter(final String path, final String comment, final boolean encrypted) {
		filePath = path;
		this.comment = comment;
		this.compressed = encrypted;
		// prepare writes this version into a four-byte area of the header.
		info.setVersion(new VersionCode(1, 1, 1, 1));
	}
	
	@Override
	public void setKeyBlock(final int size, final byte[] iv) {
		// The key block becomes sdmInfo, which is written as entry b and hashed into sdmInfoHash.
		sdmInfoLength = size;
		sdmInfo = iv;
	}
	@Override
	public void setHashBlock(final int size, final byte[] hash) {
		// The hash block becomes sdmData, which is written as entry a and hashed into sdmDataHash.
		sdmDataLength = size;
		sdmData = hash;
	}
	
	@Override
	public void setSdmBlock(final int size, final byte[] sdmInitialValue) {
		// The sdm block becomes keyData, which is written as entry c and hashed after the
		// compression flag text.
		keyDataLength = size;
		keyData = sdmInitialValue;
	}
	@Override
	public void setChecksumBlock(final int size, final byte[] data) {
		checkDataLength = size;
		signature = data;
	}
	@Override
	public void setHeader(final ChainedHashMap attr) {
		headerBlocks.add(attr);
	}
	@Override
	public void setPath(final String path) {
		
	}
	@Override
	public void setCategory(final String category) {
		names.add(category);
	}
	@Override
	public void storeEntry(final String source, final String timestampSource, final byte[] data) {
		
	}
	
	@Override
	public void prepare() {
		final MessageDigest digester;
		try {
			digester = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new DocumentException(e);
		}
		// The arrays are hashed as given, with no joining step; only the first sdmDataLength bytes
		// count.
		digester.update(sdmData, 0, sdmDataLength);
		info.setSdmDataHash(digester.digest(), 20);
		digester.reset();
		digester.update(sdmInfo, 0, sdmInfoLength);
		info.setSdmInfoHash(digester.digest(), 20);
		digester.reset();
		if (OZ.isEmpty(comment)) {
			info.setHasComment(false);
		}
		else {
			info.setHasComment(true);
		}
		info.setCompressed(this.compressed);
		{
			final byte[] s = OZ.toBytes("Example Vendor Inc. For OZZ Editor #1");
			digester.update(s, 0, s.length);
		}
		info.setVendorHash(digester.digest(), 20);
		digester.reset();
		{
			byte[] s;
			if (this.compressed) {
				s = OZ.toBytes("true");
			}
			else {
				s = OZ.toBytes("false");
			}
			digester.update(s, 0, s.length);
		}
		// The digester still holds the text true or false, so keyDataHash covers that text
		// followed by keyData.
		digester.update(this.keyData, 0, this.keyDataLength);
		info.setKeyDataHash(digester.digest(), 20);
		digester.reset();
		// The comment hash is not stored; it only feeds the summary hash.
		final byte[] s2 = OZ.toBytes(comment);
		digester.update(s2, 0, s2.length);
		final byte[] HF = digester.digest();
		digester.reset();
		// コメントのハッシュと二つのハッシュをまとめてハッシュする
		digester.update(HF, 0, 20);
		// The summary hash covers the comment hash, then the sdmData hash, then the sdmInfo hash.
		digester.update(info.sdmDataHash(), 0, info.sdmDataHashLength());
		digester.update(info.sdmInfoHash(), 0, info.sdmInfoHashLength());
		info.setSummaryHash(digester.digest(), 20);
		// バージョン情報領域の作成
		int bufferSize = 5 + "OZZ".length();
		bufferSize += info.vendorHashLength();
		bufferSize += info.summaryHashLength();
		bufferSize += info.sdmDataHashLength();
		bufferSize += info.sdmInfoHashLength();
		bufferSize += info.keyDataHashLength();
		final ByteArrayOutputStream s = new ByteArrayOutputStream(bufferSize);
		try {
			s.write(OZ.toBytes("OZZ"));
			final OZByteArray sarr = new OZByteArray();
			sarr.setLength(4);
			info.version().writeTo(sarr);
			s.write(sarr.array(), 0, sarr.length());
			s.write((byte) info.formatFlags());
			s.write(info.vendorHash());
			s.write(info.summaryHash());
			s.write(info.sdmDataHash());
			s.write(info.sdmInfoHash());
			s.write(info.keyDataHash());
			// revision holds the header length for writeBody.
			revision = bufferSize;
			s.flush();
			buffer = new OZByteArray(s.toByteArray());
		}
		catch (final Throwable ex2) {
			throw new DocumentException(ex2);
		}
		finally {
			try {
				s.close();
			}
			catch (final Exception ex3) {}
		}
	}
	@Override
	public boolean writeBody(final ByteDataOutput e) throws IOException {
		final ByteArrayOutputStream array = new ByteArrayOutputStream();
		// The archive is assembled in memory and written after the header.
		final ZipOutputStream output = new ZipOutputStream(array);
		{
			// The entries hold only the lengths given to the setters, the same bytes that were
			// hashed.
			output.putNextEntry(new ZipEntry("a"));
			output.write(sdmData, 0, sdmDataLength);
			output.closeEntry();
		}
		{
			// キー情報
			output.putNextEntry(new ZipEntry("b"));
			output.write(sdmInfo, 0, sdmInfoLength);
			output.closeEntry();
		}
		{
			// Entry c holds the first keyDataLength bytes of keyData.
			output.putNextEntry(new ZipEntry("c"));
			output.write(this.keyData, 0, this.keyDataLength);
			output.closeEntry();
		}
		// finish writes the ZIP's closing directory before the bytes are taken.
		output.finish();
		OZByteArray t = null;
		try {
			t = new OZByteArray(array.toByteArray());
			final int size = t.length();
			// Writes the header, then the archive; buffer is cleared afterwards, so a second
			// writeBody needs a new prepare.
			e.writeBytes(buffer, this.revision);
			e.writeBytes(t, 0, size);
			t = null;
			buffer = null;
		}
		catch (final Throwable lds) {
			buffer = null;
			throw new ReportableException(lds, true);
		}
		finally {
			if (output != null) {
				try {
					output.close();
				}
				catch (IOException ex) {}
			}
		}
		return true;
	}
}
