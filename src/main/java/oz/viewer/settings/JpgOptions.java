package oz.viewer.settings;

/**
 * Options of the JPEG image export (JpgOptionPanel, ImageExporter): a ratio in percent
 * (lineSpacing, 10..1000) and the quality in percent (charSpacing, 0..100), each clamped on
 * every set, so copies and getters never see an out-of-range value.
 */
public class JpgOptions extends oz.viewer.settings.BaseOptions
{
	private int lineSpacing;
	private int charSpacing;
	
	public JpgOptions(oz.viewer.settings.ViewerContext owner)
	{
		super(owner);
		lineSpacing = 100;
		charSpacing = 100;
	}
	/**
	 * An empty string leaves the value unchanged; a parse failure shows an error dialog and also
	 * leaves it unchanged.
	 */
	public void setLineSpacingText(String text)
	{
		if (text.length() == 0)
			return;
		int s = 0;
		try {
			s = oz.viewer.json.NumericUtils.parseChecked(text);
		}
		catch (oz.viewer.error.ReportableException err) {
			oz.viewer.error.ErrorReporter.showErrorDialog(
				oz.viewer.error.ErrorReporter.translate("61125"),
				1020010002,
				oz.viewer.error.ErrorReporter.translate("61127"),
				oz.viewer.error.ErrorReporter.describe(err));
			return;
		}
		// Goes through the clamping setter, so text "5" stores 10 and "2000" stores 1000.
		setLineSpacing(s);
	}
	@Override
	public void copyTo(oz.viewer.settings.BaseOptions in)
	{
		super.copyTo(in);
		// Throws ClassCastException unless the target is a JpgOptions.
		oz.viewer.settings.JpgOptions spacing = (oz.viewer.settings.JpgOptions)in;
		copyExportFieldsTo(spacing);
		spacing.lineSpacing = lineSpacing;
		spacing.charSpacing = charSpacing;
	}
	/**
	 * Clamps to 10..1000: 5 becomes 10, 1500 becomes 1000, 250 is kept.
	 */
	public void setLineSpacing(int spacing)
	{
		if (spacing < 10) {
			lineSpacing = 10;
		}
		else {
			if (spacing > 1000) {
				lineSpacing = 1000;
			}
			else {
				lineSpacing = spacing;
			}
		}
	}
	public int getLineSpacing()
	{
		return lineSpacing;
	}
	public void setCharSpacingText(String text)
	{
		// Unlike setLineSpacingText, this empty check goes through collections.OZ.isEmpty rather
		// than length().
		if (collections.OZ.isEmpty(text))
			return;
		int s = 0;
		try {
			s = oz.viewer.json.NumericUtils.parseChecked(text);
		}
		catch (oz.viewer.error.ReportableException err) {
			oz.viewer.error.ErrorReporter.showErrorDialog(
				oz.viewer.error.ErrorReporter.translate("61125"),
				1020010002, oz.viewer.error.ErrorReporter.translate("62021"),
				oz.viewer.error.ErrorReporter.describe(err));
			return;
		}
		setCharSpacing(s);
	}
	/**
	 * Clamps to 0..100: -3 becomes 0, 120 becomes 100.
	 */
	public void setCharSpacing(int value)
	{
		if (value < 0) {
			charSpacing = 0;
		}
		else {
			if (value > 100) {
				charSpacing = 100;
			}
			else {
				charSpacing = value;
			}
		}
	}
	public int getCharSpacing()
	{
		return charSpacing;
	}

	/**
	 * The JPEG quality in percent (0..100) as the JPEG options tab sets it through
	 * setCharSpacingText and the image export hands it to the encoder.
	 */
	public int getCharSpacingMax()
	{
		return charSpacing;
	}

   // ---- members named as the exporters and the export events read them ----
   private int zoom = 100;
   private int quality = 90;
   public int getZoom() { return zoom; }
   public void setZoom(int v) { zoom = v; }
   public int getQuality() { return quality; }
   public void setQuality(int v) { quality = v; }
   private void copyExportFieldsTo(JpgOptions o) {
      o.zoom = zoom; o.quality = quality;
   }
}
