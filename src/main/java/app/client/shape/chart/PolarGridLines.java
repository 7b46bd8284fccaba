/*
 * Draws grid lines for a polar axis: an optional straight line across outerBounds, then concentric
 * arcs around centerBounds, each grown outward by an offset on every side. On a linear scale,
 * division i2 lies at stepSize * i2, with every majorStep-th division drawn in the major color and
 * every minorStep-th one in between in the minor color. On a log scale, logSpacing turns each
 * decade and its 2 to 9 multiples into a distance. Grid mode 4 suppresses the matching arcs.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class PolarGridLines extends ChartPiece {
	private int axisIndex;
	private OZRect outerBounds;
	private OZRect centerBounds;
	private int tickLength;
	private int divisionCount;
	private double stepSize;
	private boolean logScale;
	private double maxValue;
	private double minValue;
	private boolean logReversed;

	public PolarGridLines(OZRect outerBounds, OZRect centerBounds, int len,
			int quantity, double distance, int axisIndex, ChartModel shape) {
		this(outerBounds, centerBounds, len, quantity, distance, axisIndex,
				shape, false, 0.0D, 0.0D, false);
	}

	public PolarGridLines(OZRect outerBounds, OZRect centerBounds, int len,
			int quantity, double distance, int axisIndex,
			ChartModel shape, boolean logscale, double dataMax,
			double dataMin, boolean reversed) {
		super(shape);
		this.axisIndex = axisIndex;
		this.outerBounds = outerBounds;
		this.centerBounds = centerBounds;
		tickLength = len;
		divisionCount = quantity;
		stepSize = distance;
		logScale = logscale;
		maxValue = dataMax;
		minValue = dataMin;
		logReversed = reversed;
	}

	/**
	 * Distance on a logarithmic axis, scaled to the full length of all divisions.
	 */
	private double logSpacing(double v, double majorValue,
			double previousMajor) {
		// Non-positive values have no logarithm, so they map to the full length when reversed and
		// to 0 otherwise.
		if ((v <= 0.0D) || (majorValue <= 0.0D) || (previousMajor <= 0.0D))
			return logReversed ? stepSize * divisionCount : 0.0D;
		// Not reversed: for min 1, max 1000, stepSize 10 and 3 divisions, major 100 against
		// previous 1 gives (2 - 0) / 3 * 30 = 20. Negative ratios and empty ranges give 0.
		double ratio;
		if (logReversed)
			ratio = Math.log10(v) - Math.log10(majorValue);
		else
			ratio = Math.log10(majorValue) - Math.log10(previousMajor);
		if (ratio < 0.0D)
			return 0.0D;
		double range = Math.log10(maxValue) - Math.log10(minValue);
		if (range <= 0.0D)
			return 0.0D;
		ratio /= range;
		return ratio * (stepSize * divisionCount);
	}

	@Override
	public void draw(Canvas g) {
		if (!isVisible())
			return;
		double offset;

		if (outerBounds != null) {

			drawLineSegment(g, outerBounds.left, outerBounds.top,
					outerBounds.right,
					outerBounds.bottom,
					shape.getOuterLineColor(), 1.0D);
		}

		if (centerBounds == null)
			return;
		int majorColor = shape.getMajorColor();
		int minorColor = shape.getMinorColor();
		offset = 0.0D;
		// For min 2 and max 5000, decades = 3 - 1 = 2 and majorValue starts at 1, so the first
		// pass draws minor arcs at 2 through 9, skipping any multiple below the minimum.
		if (logScale) {
			double decades = Math.floor(Math.log10(maxValue))
					- Math.ceil(Math.log10(minValue));
			double majorValue = Math.pow(10.0D,
					Math.ceil(Math.log10(minValue)) - 1.0D);
			if (shape.getMinorGridMode() != 4)
				for (int n = 2; n <= 9; n++)
					if (majorValue * n < minValue) {
						continue;
					} else {
						offset = logSpacing(maxValue, majorValue * n, minValue) / 2.0D;
						drawArc(g, new OZRect(centerBounds.left - offset,
								centerBounds.top - offset, centerBounds.right
								+ offset, centerBounds.bottom + offset),
								tickLength - 5 / n, 10 / n, minorColor, 1.0D);
					}

			// Majors run n = 1 to decades + 1: in the example 10, 100 and 1000. Minor arcs between
			// majors are skipped after the last one.
			for (int n = 1; n < decades + 2.0D; n++) {
				majorValue = Math.pow(10.0D,
						Math.ceil(Math.log10(minValue)) + n - 1.0D);
				offset = logSpacing(maxValue, majorValue, minValue) / 2.0D;
				if (shape.getMajorGridMode() != 4)
					drawArc(g, new OZRect(centerBounds.left - offset,
							centerBounds.top - offset, centerBounds.right
							+ offset, centerBounds.bottom + offset),
							tickLength - 5 / n, 10 / n, majorColor, 1.0D);

				if ((!shape.hasMinorTicks()) || (n >= decades + 1.0D)
						|| (shape.getMinorGridMode() == 4))
					continue;
				majorValue = Math.pow(10.0D, Math.ceil(Math.log10(minValue))
						+ n - 1.0D);

				for (int step = 2; step <= 9; step++) {
					offset = logSpacing(maxValue, majorValue * step, minValue) / 2.0D;
					drawArc(g,
							new OZRect(centerBounds.left - offset,
									centerBounds.top - offset,
									centerBounds.right + offset,
									centerBounds.bottom + offset),
									tickLength - 5 / step, 10 / step, minorColor,
									1.0D);
				}
			}

			// After the last decade, the multiples 2 to 9 up to the maximum are drawn; in the
			// example 2000 to 5000.
			if ((shape.getMinorGridMode() != 4) && (decades > 0.0D)) {
				majorValue = Math.pow(10.0D, Math.ceil(Math.log10(minValue))
						+ decades);
				for (int n = 2; n <= 9; n++) {
					if (majorValue * n > maxValue)
						continue;
					offset = logSpacing(maxValue, majorValue * n, minValue) / 2.0D;
					drawArc(g,
							new OZRect(centerBounds.left - offset,
									centerBounds.top - offset,
									centerBounds.right + offset,
									centerBounds.bottom + offset),
									tickLength - 5 / n, 10 / n, minorColor, 1.0D);
				}
			}
		} else {
			int majorStep = shape.getMajorStep();
			int minorStep = shape.getMinorStep();
			int q = 0;
			int step = majorStep;
			// With majorStep 5 and minorStep 2, majors fall at 5 and 10 and minors at 2, 4, 7 and
			// 9, because q restarts after each major. A minorStep of 0 draws no minors and avoids
			// a modulo by zero.
			for (int i2 = 1; i2 < divisionCount + 1; i2++) {
				offset = stepSize * i2;
				if (i2 == step) {
					if (shape.getMajorGridMode() != 4)
						drawArc(g,
								new OZRect(centerBounds.left - offset,
										centerBounds.top - offset,
										centerBounds.right + offset,
										centerBounds.bottom + offset),
										tickLength - 5 / i2, 10 / i2, majorColor, 1.0D);

					step += majorStep;
					q = 0;
				} else if (minorStep != 0 && (q + 1) % minorStep == 0) {
					q++;
					if (shape.getMinorGridMode() != 4)
						drawArc(g,
								new OZRect(centerBounds.left - offset,
										centerBounds.top - offset,
										centerBounds.right + offset,
										centerBounds.bottom + offset),
										tickLength - 5 / i2, 10 / i2, minorColor, 1.0D);

				} else {
					q++;
				}
			}
		}
	}
}
