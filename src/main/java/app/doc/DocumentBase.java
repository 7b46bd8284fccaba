package app.doc;

import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.project.ProjectFile;

public abstract class DocumentBase {
	public DocumentBase() {
		hashBlocks = new ObjectArray(byte[].class);
		sdmBlocks = new ObjectArray(byte[].class);
		keyBlocks = new ObjectArray(byte[].class);
		dataBlocks = new ObjectArray(byte[].class);

		headerBlocks = new ObjectArray(ChainedHashMap.class);

		info = new ReportConfig();
	}

	public abstract void setKeyBlock(int pos, byte[] data);

	public abstract void setHashBlock(int pos, byte[] data);

	public abstract void setSdmBlock(int pos, byte[] data);

	public abstract void setChecksumBlock(int pos, byte[] data);

	public abstract void setHeader(ChainedHashMap header);

	public abstract void setCategory(String category);

	public abstract void storeEntry(String path, String name, byte[] data);

	public abstract void setPath(String path);

	public void setReader(ProjectFile value) {
		reader = value;
	}

	public ProjectFile getReader() {
		return reader;
	}

	public ReportConfig getInfo() {
		return info;
	}

	/** How many reports (hash blocks) the document holds. */
	public int getPageCount() {
		return pageCount;
	}

	/** The i-th key block as read or set, or null when there is none. */
	public byte[] getKeyBlock(int i) {
		return blockAt(keyBlocks, i);
	}

	public byte[] getHashBlock(int i) {
		return blockAt(hashBlocks, i);
	}

	public byte[] getSdmBlock(int i) {
		return blockAt(sdmBlocks, i);
	}

	private static byte[] blockAt(ObjectArray blocks, int i) {
		return (i >= 0 && i < blocks.size()) ? (byte[]) blocks.get(i) : null;
	}

	protected IntArrayList copyPrefix(IntArrayList o, int n) {
		IntArrayList newList = new IntArrayList(n);
		for (int i = 0; i < n - 1; i++)
			newList.set(i, o.get(i));
		return newList;
	}

	protected byte[] concatChunks(int blockCount, IntArrayList lengths, ObjectArray blocks, byte[] result,
			IntHolder resultSize) {
		for (int i = 0; i < blockCount; i++) {
			if (result == null) {
				result = OZ.copyBytes((byte[]) blocks.get(i), lengths.get(i));
				resultSize.value = lengths.get(i);
			} else {
				byte[] old = new byte[resultSize.value];
				System.arraycopy(result, 0, old, 0, resultSize.value);
				result = new byte[resultSize.value + lengths.get(i)];
				System.arraycopy(old, 0, result, 0, resultSize.value);
				System.arraycopy(blocks.get(i), 0, result, resultSize.value, lengths.get(i));

				resultSize.value += lengths.get(i);
			}
		}
		return result;
	}

	protected byte[] appendBytes(int chunkLen, IntHolder totalLen, byte[] chunk, byte[] currentBuf) {
		byte[] result = null;
		if (currentBuf == null) {
			result = OZ.copyBytes(chunk, chunkLen);
		} else {
			result = new byte[chunkLen + totalLen.value];

			System.arraycopy(currentBuf, 0, result, 0, totalLen.value);

			System.arraycopy(chunk, 0, result, totalLen.value, chunkLen);
		}
		totalLen.value += chunkLen;
		return result;
	}

	protected String title = "";
	protected ProjectFile reader;

	protected ReportConfig info;
	protected int headerSize;

	protected int pageCount;
	protected int extraSize;
	protected int extraCount;

	protected IntArrayList lengths;
	protected IntArrayList offsets;
	protected IntArrayList positions;

	protected IntArrayList indexes;

	// How many entries positions and indexes hold, as the page readers count them.
	protected int positionCount;
	protected int indexCount;

	protected int blockCount;

	protected ObjectArray keyBlocks;
	protected ObjectArray hashBlocks;
	protected ObjectArray sdmBlocks;
	protected ObjectArray headerBlocks;
	protected ObjectArray dataBlocks;

	protected ObjectArray names = new ObjectArray(String.class);

	protected byte[] keyData;
	protected int keyDataLength;
	protected byte[] signature;

	protected byte[] sdmData;
	protected int sdmDataLength;
	protected byte[] sdmInfo;
	protected int sdmInfoLength;
	protected byte[] checkData;
	protected int checkDataLength;
}
