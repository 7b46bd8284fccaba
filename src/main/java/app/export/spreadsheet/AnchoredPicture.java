/*
 * Describes a picture placed on a sheet: its anchor rectangle, line style, border, name, stacking
 * index, rotation and image path. The four-coordinate constructor sets the anchor and path and
 * marks hasImagePath true; the no-argument one leaves the anchor at CellAnchor's defaults and the
 * path empty, with the flag false.
 */
package app.export.spreadsheet;

public class AnchoredPicture
{
	private CellAnchor margins;
	private LineStyle style;
	private String imagePath;
	private String name;
	private PictureBorder border;
	private int zIndex;
	private int rotation;

	private boolean hasImagePath;

	public AnchoredPicture(int aleft, int atop, int aright, int abottom, String path)
	{
		margins = new CellAnchor();
		style = new LineStyle();
		imagePath = "";
		name = "";
		border = new PictureBorder();

		margins.setLeft(aleft);
		margins.setTop(atop);
		margins.setRight(aright);
		margins.setBottom(abottom);
		// Both constructors give the picture the same name, "Picture 1".
		name = "Picture 1";
		imagePath = path;
		zIndex = 0;
		rotation = 0;
		hasImagePath = true;
	}

	public AnchoredPicture()
	{
		margins = new CellAnchor();
		style = new LineStyle();
		imagePath = "";
		name = "";
		border = new PictureBorder();

		name = "Picture 1";
		zIndex = 0;
		rotation = 0;

		hasImagePath = false;
	}

	public CellAnchor getMargins()
	{
		return margins;
	}

	public LineStyle getStyle()
	{
		return style;
	}

	public PictureBorder getBorder()
	{
		return border;
	}

	public String getImagePath()
	{
		return imagePath;
	}

	public String getName()
	{
		return name;
	}

	public int getZIndex()
	{
		return zIndex;
	}

	public int getRotation()
	{
		return rotation;
	}

	/**
	 * Stores the value unchecked; XlsxWriter.writeDrawingRels passes the relationship id of the
	 * picture's image here, so after that call getRotation returns that id.
	 */
	public void setRotation(int irt)
	{
		rotation = irt;
	}
}
