/*
 * Collects document blocks one per setter call and writes them as a header followed by an
 * in-memory ZIP archive. Each of four setters appends a block to a list and records its length in
 * a parallel list that grows with every call. prepare joins three of those collections into
 * sdmData, sdmInfo and keyData, hashes them with SHA-1 together with a fixed vendor string, the
 * compression flag and the comment, and builds the header in buffer. writeBody then writes that
 * header and three entries per page. Calls must run as setters, then prepare, then writeBody,
 * because writeBody reads buffer, which only prepare fills.
 */
package app.doc.format;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.doc.DocumentSaver;
import app.doc.VersionCode;
import collections.ByteDataOutput;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import oz.viewer.error.ReportableException;

/**
 * ZipFileフォーマットで、内部に複数のエントリを含むドキュメントを書き出すクラス。
 * エントリ名は a, b, c に連番を付けたものになる。
 */
public class MultiEntryZipWriter extends DocumentSaver
{
	/**
	 * コンストラクタ
	 */
	public MultiEntryZipWriter(final String path, final String comment, final boolean encrypted) {
		filePath = path;
		this.comment = comment;
		// The encrypted argument is kept as the compressed flag; prepare records it in info and
		// hashes it as the text true or false.
		this.compressed = encrypted;
		// prepare writes this version into a four-byte area of the header.
		info.setVersion(new VersionCode(1, 1, 1, 2));
	}
	/**
	 * キー情報を追加する。
	 */
	@Override
	public void setKeyBlock(final int ivp, final byte[] key) {
		// 配列コピー
		headerSize++;
		// Each call adds one key block: the count grows by one, copyPrefix rebuilds the length
		// list at the new size, and the length goes at the last index, so the third call stores
		// its length at index 2; writeBody writes block i as page i's b entry.
		if (headerSize == 1) {
			lengths = new IntArrayList(headerSize);
			lengths.set(0, ivp);
		}
		else {
			lengths = copyPrefix(lengths, headerSize);
			lengths.set(headerSize - 1, ivp);
		}
		keyBlocks.add(key);
	}
	
	/**
	 * ページごとのハッシュ情報を追加する。
	 */
	@Override
	public void setHashBlock(final int sp, final byte[] hash) {
		// 配列コピー
		pageCount++;
		// Same growth as setKeyBlock; pageCount counted here is the number of pages writeBody
		// loops over, and block i with its length becomes page i's a entry.
		if (pageCount == 1) {
			offsets = new IntArrayList(pageCount);
			offsets.set(0, sp);
		}
		else {
			offsets = copyPrefix(offsets, pageCount);
			offsets.set(pageCount - 1, sp);
		}
		hashBlocks.append(hash);
	}
	
	/**
	 * SDMグループを追加する。
	 */
	@Override
	public void setSdmBlock(final int ibp, final byte[] idx) {
		// 配列コピー
		extraSize++;
		// Same growth pattern; writeBody writes only positions.get(i) bytes of each block as the c
		// entry, and falls back to the key block when positions is null.
		if (extraSize == 1) {
			positions = new IntArrayList(extraSize);
			positions.set(0, ibp);
		}
		else {
			positions = copyPrefix(positions, extraSize);
			positions.set(extraSize - 1, ibp);
		}
		sdmBlocks.add(idx);
	}
	
	/**
	 * データグループを追加する。
	 */
	@Override
	public void setChecksumBlock(final int startIdx, final byte[] data) {
		// 配列コピー
		extraCount++;
		// Same growth pattern, kept in indexes and dataBlocks.
		if (extraCount == 1) {
			indexes = new IntArrayList(extraCount);
			indexes.set(0, startIdx);
		}
		else {
			indexes = copyPrefix(indexes, extraCount);
			indexes.set(extraCount - 1, startIdx);
		}
		dataBlocks.add(data);
	}
	
	/**
	 * ページごとのそのほかの属性を追加する。
	 */
	@Override
	public void setHeader(final ChainedHashMap attr) {
		headerBlocks.add(attr);
	}
	
	@Override
	public void setPath(final String path) {
		
	}
	
	/**
	 * 名前を追加する。
	 */
	@Override
	public void setCategory(final String category) {
		names.add(category);
	}
	
	@Override
	public void storeEntry(final String source, final String timestampSource, final byte[] data) {
		
	}
	
	/**
	 * 各データのハッシュを計算し、ヘッダ領域を作成する。
	 */
	@Override
	public void prepare() {
		final MessageDigest digester;
		try {
			// SHA-1 digests are 20 bytes, which matches the length 20 passed to every set...Hash
			// call; this one digester serves every hash below.
			digester = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new DocumentException(e);
		}
		final IntHolder builderSize = new IntHolder(0);
		// The holder carries the current length into concatChunks, and the value left in it
		// afterwards becomes the new length; the same holder is reused for sdmInfo and keyData.
		builderSize.value = sdmDataLength;
		sdmData = concatChunks(pageCount, offsets, hashBlocks, sdmData, builderSize);
		sdmDataLength = builderSize.value;
		// Only the first sdmDataLength bytes of the joined array are hashed.
		digester.update(sdmData, 0, sdmDataLength);
		info.setSdmDataHash(digester.digest(), 20);
		digester.reset();
		builderSize.value = sdmInfoLength;
		sdmInfo = concatChunks(headerSize, lengths, keyBlocks, sdmInfo, builderSize);
		sdmInfoLength = builderSize.value;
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
			// The vendor hash covers only a fixed string, so it is the same for every document.
			digester.update(s, 0, s.length);
		}
		info.setVendorHash(digester.digest(), 20);
		digester.reset();
		{
			byte[] s;
			// The digest is not taken after this text, so the key data hash below covers the text
			// true or false followed by keyData.
			if (this.compressed) {
				s = OZ.toBytes("true");
			}
			else {
				s = OZ.toBytes("false");
			}
			digester.update(s, 0, s.length);
		}
		builderSize.value = keyDataLength;
		keyData = concatChunks(extraSize, positions, sdmBlocks, keyData, builderSize);
		keyDataLength = builderSize.value;
		digester.update(keyData, 0, keyDataLength);
		info.setKeyDataHash(digester.digest(), 20);
		digester.reset();
		// The comment's own hash is not stored; it only feeds the summary hash.
		final byte[] s2 = OZ.toBytes(comment);
		digester.update(s2, 0, s2.length);
		final byte[] HF = digester.digest();
		digester.reset();
		// コメントのハッシュと二つのハッシュをまとめてハッシュする
		digester.update(HF, 0, 20);
		digester.update(info.sdmDataHash(), 0, info.sdmDataHashLength());
		digester.update(info.sdmInfoHash(), 0, info.sdmInfoHashLength());
		info.setSummaryHash(digester.digest(), 20);
		digester.reset();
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
			// revision keeps the header length so that writeBody writes exactly that many bytes of
			// buffer.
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
	
	/**
	 * Name prefixes for each page's hash entry and key entry; the third entry uses the literal c.
	 */
	static final String HEADER_PREFIX = "a";
	static final String DATA_PREFIX = "b";
	@Override
	public boolean writeBody(final ByteDataOutput e) throws IOException {
		// ページごとに a, b, c のエントリを書き出す
		final ByteArrayOutputStream array = new ByteArrayOutputStream();
		// The whole archive is built in memory and written only after the header.
		final ZipOutputStream output = new ZipOutputStream(array);
		try {
			// Page i gives three entries with i appended to the name, so page 0 yields a0, b0 and
			// c0; keyBlocks, and sdmBlocks when positions is set, must hold at least pageCount
			// blocks.
			for (int i = 0; i < pageCount; i++) {
				{
					// ハッシュ
					final String name = HEADER_PREFIX + String.valueOf(i);
					final ZipEntry entry = new ZipEntry(name);
					OutputStream os;
					output.putNextEntry(entry);
					os = output;
					// Only offsets.get(i) bytes are written, the length recorded with this block.
					os.write((byte[]) hashBlocks.get(i), 0, offsets.get(i));
					output.closeEntry();
				}
				{
					// 各ページのキー情報
					final String name = DATA_PREFIX + String.valueOf(i);
					final ZipEntry entry = new ZipEntry(name);
					OutputStream os;
					output.putNextEntry(entry);
					os = output;
					os.write((byte[]) keyBlocks.get(i), 0, lengths.get(i));
					output.closeEntry();
				}
				{
					final String name = "c" + String.valueOf(i);
					final ZipEntry entry = new ZipEntry(name);
					OutputStream os;
					output.putNextEntry(entry);
					os = output;
					// Without sdm lengths, the whole key block array is written rather than
					// lengths.get(i) bytes.
					if (this.positions == null) {
						os.write((byte[]) keyBlocks.get(i));
					}
					else {
						os.write((byte[]) sdmBlocks.get(i), 0, positions.get(i));
					}
					output.closeEntry();
				}
			}
			// finish writes the ZIP's closing directory before the bytes are taken from array.
			output.finish();
			OZByteArray ze = null;
			try {
				ze = new OZByteArray(array.toByteArray());
				final int size = ze.length();
				// The header goes first and the archive second; buffer is cleared afterwards, so
				// another writeBody needs a new prepare.
				e.writeBytes(buffer, 0, revision);
				e.writeBytes(ze, 0, size);
				ze = null;
				buffer = null;
			}
			catch (final Error lds) {
				buffer = null;
				throw new ReportableException(lds, true);
			}
		}
		finally {
			// Closing the ZIP stream is best-effort, and its failures are ignored.
			if (output != null) {
				try {
					output.close();
				}
				catch (final Exception ex) {}
			}
		}
		return true;
	}
}
