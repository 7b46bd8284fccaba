package oz.viewer.settings;

/**
 * Line width thresholds of the text export (TextExporter): a rule thinner than the minimum rule
 * width is left out, and a horizontal rule at least the double rule width wide is printed with
 * '=', not '-'.
 */
public class TextRuleSettings extends BaseOptions {
	private double minRuleWidth;
	private double doubleRuleWidth;

	/**
	 * Initializes the rule width thresholds with the specified context.
	 * 
	 * @param viewerContext the optional rendering context
	 */
	public TextRuleSettings(ViewerContext viewerContext) {
		super(viewerContext);
		resetWidths();
	}

	@Override
	public ViewerContext getContext() {
		return context;
	}

	/**
	 * Resets both rule width thresholds to their default values.
	 */
	public void resetWidths() {
		// These defaults are restored only by this method; the constructor relies on it to set the
		// initial thresholds.
		minRuleWidth = 0.2d;
		doubleRuleWidth = 0.3d;
	}

	/**
	 * Sets the minimum rule width: thinner rules are left out.
	 *
	 * @param w1 the minimum rule width
	 */
	public void setMinRuleWidth(double w1) {
		minRuleWidth = w1;
	}

	/**
	 * Returns the minimum rule width: thinner rules are left out.
	 *
	 * @return the minimum rule width
	 */
	public double getMinRuleWidth() {
		return minRuleWidth;
	}

	/**
	 * Sets the double rule width: horizontal rules at least this wide print as '='.
	 *
	 * @param w1 the double rule width
	 */
	public void setDoubleRuleWidth(double w1) {
		doubleRuleWidth = w1;
	}

	/**
	 * Returns the double rule width: horizontal rules at least this wide print as '='.
	 *
	 * @return the double rule width
	 */
	public double getDoubleRuleWidth() {
		return doubleRuleWidth;
	}

	@Override
	public void copyTo(BaseOptions baseOptions) {
		super.copyTo(baseOptions);
		TextRuleSettings other = (TextRuleSettings) baseOptions;
		// The target is cast without a check, so it must be a TextRuleSettings; both thresholds
		// are copied after the base fields.
		other.minRuleWidth = minRuleWidth;
		other.doubleRuleWidth = doubleRuleWidth;
	}
}
