package oz.export.drawing;

/**
 * Chunk of data to expand
 */
public class Payload {
	/**
	 * Describes the type of content
	 */
	public int id;
	
	/**
	 * Generated content
	 */
	public byte[] data;

	/**
	 * id has no getter and data has no setter; both fields are public.
	 */
	public void setId(int value) {
		id = value;
	}


	/**
	 * @return the generated content
	 */
	public byte[] getData() {
		return data;
	}

}
