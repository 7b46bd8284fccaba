package app.doc;

import collections.OZ;

public class DocumentHeader {
	// Nullable
	private byte[] keyBlock;
	private byte[] hashBlock;
	private byte[] sdmBlock;
	private byte[] checksumBlock;
	private int keyBlockLength = 0;
	private int hashBlockLength = 0;
	private int sdmBlockLength = 0;
	private int checksumBlockLength = 0;

	private String category = "";
	private boolean hasPassword = false;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setKeyBlock(byte[] bytes, int length) {
		keyBlock = OZ.copyBytes(bytes, length);
		keyBlockLength = length;
	}

	public void setHashBlock(byte[] bytes, int length) {
		hashBlock = OZ.copyBytes(bytes, length);
		hashBlockLength = length;
	}

	public void setSdmBlock(byte[] bytes, int length) {
		sdmBlock = OZ.copyBytes(bytes, length);
		sdmBlockLength = length;
	}

	public void setChecksumBlock(byte[] bytes, int length) {
		checksumBlock = OZ.copyBytes(bytes, length);
		checksumBlockLength = length;
	}

	public byte[] getKeyBlock() {
		return keyBlock;
	}

	public byte[] getHashBlock() {
		return hashBlock;
	}

	public byte[] getSdmBlock() {
		return sdmBlock;
	}

	public byte[] getChecksumBlock() {
		return checksumBlock;
	}

	public int getKeyBlockLength() {
		return keyBlockLength;
	}

	public int getHashBlockLength() {
		return hashBlockLength;
	}

	public int getSdmBlockLength() {
		return sdmBlockLength;
	}

	public int getChecksumBlockLength() {
		return checksumBlockLength;
	}

	public boolean hasPassword() {
		return hasPassword;
	}

	public void setHasPassword(boolean value) {
		hasPassword = value;
	}

	// The body entry ("c") of the document, kept as read.
	private byte[] data;
	private int dataLength = 0;

	public void setData(byte[] bytes, int length) {
		data = OZ.copyBytes(bytes, length);
		dataLength = length;
	}

	public void load(byte[] bytes, int length) {
		setData(bytes, length);
	}

	public byte[] getData() {
		return data;
	}

	public int getDataLength() {
		return dataLength;
	}
}
