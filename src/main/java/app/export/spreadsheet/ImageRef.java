/*
 * Pairs a path with a relationship index, a public use count and a flag that turns true on the
 * first setPath; Workbook uses it both for shared strings and for images.
 */
package app.export.spreadsheet;

public class ImageRef
{
	private String path;
	private int index;
	private boolean assigned;
	public int refCount;
	
	public ImageRef()
	{
		path = "";
		index = 0;
		refCount = 0;
		assigned = false;
	}
	
	public String getPath()
	{
		return path;
	}
	
  public void setPath(String path)
  {
    this.path = path;
    assigned = true;
  }
	
	public int getIndex()
	{
		return index;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public boolean isAssigned()
	{
		return assigned;
	}

	public String getAlias() {
		return path;
	}

	public int computeKey() {
		// Mixes the index, rotated left by 1, with the path's hash, so the key changes whenever
		// setIndex changes the index, as XlsxWriter.writeSheetRels does.
		return XmlUtil.rotateLeft(index, 1) ^ path.hashCode();
	}
}
