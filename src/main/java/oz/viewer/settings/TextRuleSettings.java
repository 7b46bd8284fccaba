package oz.viewer.settings;

/**
 * Line width thresholds of the text export (TextExporter): a rule thinner than the width ratio is
 * left out, and a horizontal rule at least the height ratio wide is printed with '=', not '-'.
 */
public class TextRuleSettings extends BaseOptions {
	private double widthRatio;
	private double heightRatio;

	/**
	 * Initializes spacing settings with the specified context.
	 * 
	 * @param viewerContext the optional rendering context
	 */
	public TextRuleSettings(ViewerContext viewerContext) {
		super(viewerContext);
		resetRatios();
	}

	@Override
	public ViewerContext getContext() {
		return context;
	}

	/**
	 * Resets width and height ratios to default values.
	 */
	public void resetRatios() {
		// These defaults are restored only by this method; the constructor relies on it to set the
		// initial ratios.
		widthRatio = 0.2d;
		heightRatio = 0.3d;
	}

	/**
	 * Sets the width ratio value.
	 *
	 * @param w1 the width ratio
	 */
	public void setWidthRatio(double w1) {
		widthRatio = w1;
	}

	/**
	 * Returns the current width ratio.
	 *
	 * @return the width ratio value
	 */
	public double getWidthRatio() {
		return widthRatio;
	}

	/**
	 * Sets the height ratio value.
	 *
	 * @param w1 the height ratio
	 */
	public void setHeightRatio(double w1) {
		heightRatio = w1;
	}

	/**
	 * Returns the current height ratio.
	 *
	 * @return the height ratio value
	 */
	public double getHeightRatio() {
		return heightRatio;
	}

	@Override
	public void copyTo(BaseOptions baseOptions) {
		super.copyTo(baseOptions);
		TextRuleSettings spacingSettings2 = (TextRuleSettings) baseOptions;
		// The target is cast without a check, so it must be a TextRuleSettings; both ratios are
		// copied after the base fields.
		spacingSettings2.widthRatio = widthRatio;
		spacingSettings2.heightRatio = heightRatio;
	}
}
