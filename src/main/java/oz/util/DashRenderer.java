/*
 * Draws dashed straight segments on a Canvas in two ways: as stroked moveTo/lineTo paths, or as
 * filled shapes when strokeThickDashedSegment gets a thickness other than 1. Each public method
 * picks a helper by the segment's orientation (horizontal, vertical or diagonal). Each helper
 * walks from one end in steps of dash plus gap, draws whole dashes while a dash and its gap both
 * fit, then draws one closing piece. drawDashedSegmentRemainder also returns how far into the
 * pattern the next segment should start, so a caller that feeds each result back in as carryOver
 * keeps the dash phase continuous along a polyline.
 */
package oz.util;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import oz.client.OZPoint;
import oz.client.render.Canvas;

/**
 * Holds no fields and every method is static; each public entry point restores any fill color and
 * brush it replaced.
 */
public class DashRenderer
{
	/**
	 * Fills dashes with the color of onColor. offColor is used as a style switch rather than a
	 * color: 0 gives solid dashes of dashLength with gapLength between them, and 1 gives pattern
	 * squares of side thickness that are gapLength apart. A diagonal whose horizontal extent is at
	 * most thickness is drawn as a vertical strip at startX. One whose vertical extent is at most
	 * thickness is drawn as a horizontal strip at startY. Only diagonals longer than thickness on
	 * both axes reach the oblique helpers.
	 */
	public static void strokeThickDashedSegment(Canvas drawTool, double startX, double startY, double endX, double endY,
		double dashLength, double gapLength, double thickness, int onColor, int offColor)
	{
		ColorValue currFillerColor;
		Brush currBrush;
		// Thickness 1 goes to the stroked-path version with a 1-unit brush and returns before any
		// fill or brush state is changed here.
		if (thickness == 1)
		{
			strokeDashedPath(drawTool, startX, startY, endX, endY, dashLength, gapLength, 1, onColor);
			return;
		}
		// Keeps the previous values returned by these setters so they can be put back at the end;
		// the fills below use onColor's color with the brush set to null.
		currFillerColor = drawTool.setFillColor(drawTool.getColor(onColor));
		currBrush = drawTool.setBrush((Brush) null);
		// non-horizontal, non-vertical case:
		if ((startX != endX) && (startY != endY))
		{
			// Example: from (0,0) to (3,100) with thickness 4, |endX - startX| is 3, which is at
			// most 4, so the segment becomes a vertical strip at x 0 from y 0 to 100 and the
			// 3-unit slant is dropped.
			if (thickness >= OZ.abs(endX - startX))
			{ // almost vertical
				if (offColor == 0)
					drawVerticalDashes(drawTool, startX, startY, endY, dashLength, gapLength, thickness, onColor);
				else
					drawVerticalPatternDashes(drawTool, startX, startY, endY, dashLength, gapLength, thickness, onColor);
			}
			else if (thickness >= OZ.abs(endY - startY))
			{ // almost horizontal
				if (offColor == 0)
					drawHorizontalDashes(drawTool, startX, endX, startY, dashLength, gapLength, thickness, onColor);
				else
					drawHorizontalPatternDashes(drawTool, startX, endX, startY, dashLength, gapLength, thickness, onColor);
			}
			else
			{ // All weird cases:
				// In this branch only offColor 0 and 1 draw anything; in the two branches above,
				// any nonzero value takes the pattern path.
				if (offColor == 0)
					drawObliqueBand(drawTool, startX, startY, endX, endY, dashLength, gapLength, thickness);
				else if (offColor == 1)
					drawObliqueSquares(drawTool, startX, startY, endX, endY, dashLength, gapLength, thickness);
			}
		}
		// horizontal or vertical case:
		else if (startX == endX)
		{ // vertical
			if (offColor == 0)
				drawVerticalDashes(drawTool, startX, startY, endY, dashLength, gapLength, thickness, onColor);
			else if (offColor == 1)
				drawVerticalPatternDashes(drawTool, startX, startY, endY, dashLength, gapLength, thickness, onColor);
		}
		else if (startY == endY)
		{ // horizontal
			if (offColor == 0)
				drawHorizontalDashes(drawTool, startX, endX, startY, dashLength, gapLength, thickness, onColor);
			else if (offColor == 1)
				drawHorizontalPatternDashes(drawTool, startX, endX, startY, dashLength, gapLength, thickness, onColor);
		}
		// Reached for every thickness except 1, including when no branch drew anything, so the
		// saved state is always restored.
		drawTool.setBrush(currBrush);
		drawTool.setFillColor(currFillerColor);
	}

	/**
	 * Fills solid dashes along a parallelogram band that lies inside the segment's bounding box.
	 * Each dash is a quadrilateral cut from both long edges of the band at the same distances
	 * along them. The last piece runs to the band's far end, so it may be shorter than onLength.
	 */
	private static void drawObliqueBand(Canvas drawTool, double x1, double y1, double x2, double y2, double onLength,
		double offLength, double thickness)
	{
		double startX;
		double startY;
		double endX;
		double endY;
		double dx;
		double dy;
		int sign;
		double offsetX;
		double offsetY;
		double x3;
		double y3;
		double x4;
		double y4;
		double dx3;
		double dy3;
		double vlength;
		double onLen;
		OZPoint[] pointSet;
		// Orders the endpoints so that x grows from start to end; the direction of y is carried by
		// sign.
		if (x1 > x2)
		{
			startX = x2;
			startY = y2;
			endX = x1;
			endY = y1;
		}
		else
		{
			startX = x1;
			startY = y1;
			endX = x2;
			endY = y2;
		}
		dx = Math.abs(x2 - x1);
		dy = Math.abs(y2 - y1);
		vlength = Math.sqrt(dx * dx + dy * dy);
		// sign is -1 when x and y change in opposite directions, so y falls as x grows, and 1
		// otherwise.
		sign = ((x2 - x1) * (y2 - y1) < 0) ? -1 : 1;
		// offsetX reduces to thickness*dy/vlength, so offsetX and offsetY form a vector of length
		// thickness perpendicular to the segment. For (0,0) to (30,40) with thickness 5, vlength
		// is 50, offsetY is 3 and offsetX is 4.
		offsetY = thickness * dx / vlength;
		offsetX = (thickness * dx / vlength * dy) / dx;
		// (x2,y2)-(x3,y3) is one edge of the band, (x4,y4)-(x1,y1) the other one
		if (sign < 0)
		{
			x2 = startX;
			y2 = startY - offsetY;
			x3 = endX - offsetX;
			y3 = endY;
			x4 = startX + offsetX;
			y4 = startY;
			x1 = endX;
			y1 = endY + offsetY;
		}
		else
		{
			// In the example, sign is 1 and the corners are (x2,y2)=(4,0), (x3,y3)=(30,37),
			// (x4,y4)=(0,3) and (x1,y1)=(26,40). Both long edges then share the direction (26,37).
			x2 = startX + offsetX;
			y2 = startY;
			x3 = endX;
			y3 = endY - offsetY;
			x4 = startX;
			y4 = startY + offsetY;
			x1 = endX - offsetX;
			y1 = endY;
		}
		// From here on, distances are measured along the band's edge, whose length replaces
		// vlength; in the example dx3 is 26, dy3 is 37 and vlength is about 45.2.
		dx3 = x3 - x2;
		dy3 = Math.abs(y3 - y2);
		vlength = Math.sqrt(dx3 * dx3 + dy3 * dy3);
		onLen = 0;
		pointSet = new OZPoint[4];
		if ((offLength > 0) && (onLength > 0))
		{
			// onLen is the start of the next dash and advances by onLength + offLength on each
			// pass. All four points are built before the increments, so advancing onLen ahead of
			// fillPolygon does not shift the dash being filled.
			while (onLen <= vlength - offLength - onLength)
			{
				pointSet[0] = new OZPoint(x2 + dx3 * onLen / vlength, y2 + sign * dy3 * onLen / vlength);
				pointSet[1] = new OZPoint(x4 + dx3 * onLen / vlength, y4 + sign * dy3 * onLen / vlength);
				pointSet[2] = new OZPoint(x4 + dx3 * (onLen + onLength) / vlength, y4 + sign * dy3 * (onLen + onLength)
					/ vlength);
				pointSet[3] = new OZPoint(x2 + dx3 * (onLen + onLength) / vlength, y2 + sign * dy3 * (onLen + onLength)
					/ vlength);
				onLen += onLength;
				onLen += offLength;
				drawTool.fillPolygon(pointSet, 4);
			}
			// If one more full dash fits, the closing corners are moved to that dash's end;
			// otherwise they stay at the band's end and the last dash is cut short. onLen is put
			// back afterwards so the final polygon starts at the dash start.
			if (onLen <= vlength - onLength)
			{
				onLen += onLength;
				x1 = x4 + dx3 * onLen / vlength;
				y1 = y4 + sign * dy3 * onLen / vlength;
				x3 = x2 + dx3 * onLen / vlength;
				y3 = y2 + sign * dy3 * onLen / vlength;
				onLen -= onLength;
			}
		}
		// When onLength or offLength is not positive, onLen is still 0 and this one polygon fills
		// the whole band.
		pointSet[0] = new OZPoint(x2 + dx3 * onLen / vlength, y2 + sign * dy3 * onLen / vlength);
		pointSet[1] = new OZPoint(x4 + dx3 * onLen / vlength, y4 + sign * dy3 * onLen / vlength);
		pointSet[2] = new OZPoint(x1, y1);
		pointSet[3] = new OZPoint(x3, y3);
		drawTool.fillPolygon(pointSet, 4);
	}

	/**
	 * Places pattern-filled squares of side thickness along the diagonal, spaced thickness +
	 * offLength apart in distance along their path. One more square is always drawn where the walk
	 * stops.
	 */
	private static void drawObliqueSquares(Canvas drawTool, double x1, double y1, double x2, double y2,
		double onLength, double offLength, double thickness)
	{
		double startX;
		double startY;
		double endX;
		double endY;
		double dx;
		double dy;
		int sign;
		double vlength;
		double walkedAlready;
		if (x1 > x2)
		{
			startX = x2;
			startY = y2;
			endX = x1;
			endY = y1;
		}
		else
		{
			startX = x1;
			startY = y1;
			endX = x2;
			endY = y2;
		}
		sign = ((x2 - x1) * (y2 - y1) < 0) ? -1 : 1;
		// The run is shortened by thickness on both axes so that the last square, which reaches
		// thickness to the right and thickness up or down from its corner, stays inside the
		// segment's bounding box. The caller reaches this helper only when thickness is below both
		// extents, so dx and dy are positive and vlength is not zero.
		dx = endX - startX - thickness;
		dy = Math.abs(endY - startY) - thickness;
		vlength = Math.sqrt(dx * dx + dy * dy);
		walkedAlready = 0;
		OZPoint tempPoint = new OZPoint();
		if (thickness > 0)
		{
			// Example: with vlength 20, thickness 4 and offLength 2, the loop draws at 0, 6 and 12
			// (each is at most 14) and stops at 18; the call below then draws a fourth square at
			// 18.
			while (walkedAlready <= vlength - offLength - thickness)
			{
				tempPoint.x = startX + dx * walkedAlready / vlength;
				tempPoint.y = startY + sign * dy * walkedAlready / vlength;
				if (sign < 0)
					drawTool.fillPatternRect(tempPoint.x, tempPoint.y - thickness, tempPoint.x + thickness, tempPoint.y);
				else
					drawTool.fillPatternRect(tempPoint.x, tempPoint.y, tempPoint.x + thickness, tempPoint.y + thickness);
				walkedAlready += offLength + thickness;
			}
		}
		// This also runs when thickness is not positive, and then places a single square at the
		// start.
		tempPoint.x = startX + dx * walkedAlready / vlength;
		tempPoint.y = startY + sign * dy * walkedAlready / vlength;
		if (sign < 0)
			drawTool.fillPatternRect(tempPoint.x, tempPoint.y - thickness, tempPoint.x + thickness, tempPoint.y);
		else
			drawTool.fillPatternRect(tempPoint.x, tempPoint.y, tempPoint.x + thickness, tempPoint.y + thickness);
	}

	/**
	 * Fills solid bars from x to x + thickness, walking from the smaller y to the larger. Example:
	 * y 0 to 25 with onLength 5 and offLength 5: the loop fills 0-5 and 10-15 and stops at 20.
	 * Because 20 <= 25 - 5, the end is set to 25 and the last fill is 20-25. With endY 23 instead,
	 * the last fill is the short piece 20-23.
	 */
	private static void drawVerticalDashes(Canvas drawTool, double x, double startY, double endY, double onLength,
		double offLength, double thickness, int colorNum)
	{
		double startYBy;
		double endYBy;
		startYBy = startY;
		endYBy = endY;
		if (startY > endY)
		{
			startYBy = endY;
			endYBy = startY;
		}
		if ((offLength > 0) && (onLength > 0))
		{
			while (startYBy <= endYBy - onLength - offLength)
			{
				drawTool.fillRect(x, startYBy, x + thickness, startYBy + onLength);
				startYBy += onLength + offLength;
			}
			if (startYBy <= endYBy - onLength)
				endYBy = startYBy + onLength;
		}
		// This fill always happens; with non-positive lengths it covers the whole span as one
		// solid bar.
		drawTool.fillRect(x, startYBy, x + thickness, endYBy);
	}

	/**
	 * Uses the same walk as drawVerticalDashes, but along x, with bars from y to y + thickness.
	 */
	private static void drawHorizontalDashes(Canvas drawTool, double startX, double endX, double y, double onLength,
		double offLength, double thickness, int colorNum)
	{
		double startXBy;
		double endXBy;
		startXBy = startX;
		endXBy = endX;
		if (startX > endX)
		{
			startXBy = endX;
			endXBy = startX;
		}
		if ((offLength > 0) && (onLength > 0))
		{
			while (startXBy <= endXBy - offLength - onLength)
			{
				drawTool.fillRect(startXBy, y, startXBy + onLength, y + thickness);
				startXBy += onLength + offLength;
			}
			if (startXBy <= endXBy - onLength)
				endXBy = startXBy + onLength;
		}
		drawTool.fillRect(startXBy, y, endXBy, y + thickness);
	}

	/**
	 * Fills pattern squares of side thickness down a vertical run, thickness + offLength apart, in
	 * the color that colorNum looks up. The fill color and brush are saved before drawing and
	 * restored after it.
	 */
	private static void drawVerticalPatternDashes(Canvas drawTool, double x, double startY, double endY,
		double onLength, double offLength, double thickness, int colorNum)
	{
		ColorValue currFillerColor;
		Brush currBrush;
		double startYBy;
		double endYBy;
		startYBy = startY;
		endYBy = endY;
		if (startY > endY)
		{
			startYBy = endY;
			endYBy = startY;
		}
		currFillerColor = drawTool.lookupColor(colorNum);
		// An unknown color number leaves the canvas untouched.
		if (currFillerColor == null)
			return;
		currFillerColor = drawTool.setFillColor(currFillerColor);
		currBrush = drawTool.setBrush((Brush) null);
		if (thickness > 0)
		{
			while (startYBy <= endYBy - offLength - thickness)
			{
				drawTool.fillPatternRect(x, startYBy, x + thickness, startYBy + thickness);
				startYBy += offLength + thickness;
			}
			if (startYBy <= endYBy - thickness)
				endYBy = startYBy + thickness;
		}
		// No shorter closing piece is drawn here; the last fill happens only when a full square
		// still fits. Example: for a run from 0 to 23 with thickness 5 and offLength 5, squares
		// are drawn at 0 and 10, and the span from 20 to 23 stays empty.
		if (startYBy <= endYBy - thickness)
			drawTool.fillPatternRect(x, startYBy, x + thickness, endYBy);
		drawTool.setFillColor(currFillerColor);
		drawTool.setBrush(currBrush);
		currFillerColor = null;
		currBrush = null;
	}

	/**
	 * Horizontal twin of drawVerticalPatternDashes, walking from the smaller x.
	 */
	private static void drawHorizontalPatternDashes(Canvas drawTool, double startX, double endX, double y,
		double onLength, double offLength, double thickness, int colorNum)
	{
		ColorValue currFillerColor;
		Brush currBrush;
		double startXBy;
		double endXBy;
		startXBy = startX;
		endXBy = endX;
		if (startX > endX)
		{
			startXBy = endX;
			endXBy = startX;
		}
		currFillerColor = drawTool.lookupColor(colorNum);
		if (currFillerColor == null)
			return;
		currFillerColor = drawTool.setFillColor(currFillerColor);
		currBrush = drawTool.setBrush((Brush) null);
		if (thickness > 0)
		{
			while (startXBy <= endXBy - offLength - thickness)
			{
				drawTool.fillPatternRect(startXBy, y, startXBy + thickness, y + thickness);
				startXBy += thickness + offLength;
			}
			if (startXBy <= endXBy - thickness)
				endXBy = startXBy + thickness;
		}
		if (startXBy <= endXBy - thickness)
			drawTool.fillPatternRect(startXBy, y, endXBy, y + thickness);
		drawTool.setFillColor(currFillerColor);
		drawTool.setBrush(currBrush);
		currFillerColor = null;
		currBrush = null;
	}

	/**
	 * Strokes each dash as a moveTo/lineTo pair, and all of them are collected between one
	 * beginPath and endPath call.
	 */
	public static void strokeDashedPath(Canvas drawTool, double startX, double startY, double endX, double endY,
		double dashLength, double gapLength, double thickness, int colorID)
	{
		ColorValue origFillerColor = null;
		Brush origBrush = null;
		// A brush is made and installed, and the fill color set to null, only for non-negative
		// thickness. With a negative thickness the canvas state is used as it stands and nothing
		// is restored afterwards.
		if (thickness >= 0)
		{
			Brush newBrush = drawTool.createBrush(thickness, colorID);
			origFillerColor = drawTool.setFillColor((ColorValue) null);
			origBrush = drawTool.setBrush(newBrush);
		}
		drawTool.beginPath();
		// case of true diagonal:
		if ((startX != endX) && (startY != endY))
		{
			drawDashedDiagonalPolyline(drawTool, startX, startY, endX, endY, dashLength, gapLength);
		}
		else
		{
			// horizontal or vertical case:
			if (startX == endX)
			{
				// A zero-length segment, with both coordinates equal, also comes here as a run of
				// length zero.
				drawDashedVerticalLine(drawTool, startX, startY, endY, dashLength, gapLength);
			}
			else if (startY == endY)
			{ // horizontal
				drawDashedHorizontalLine(drawTool, startX, endX, startY, dashLength, gapLength);
			}
		}
		drawTool.endPath();
		if (thickness >= 0)
		{
			drawTool.setBrush(origBrush);
			drawTool.setFillColor(origFillerColor);
		}
	}

	/**
	 * currX/currY hold the start of the next dash, and each dash ends onLength further along.
	 * Example: (0,0) to (30,40) has length 50; with onLength 10 and offLength 5 the dashes are
	 * 0-10, 15-25 and 30-40. The loop stops at 45, which is above 35, no full dash fits after it,
	 * and the final piece runs from 45 to the far end.
	 */
	private static void drawDashedDiagonalPolyline(Canvas drawTool, double x1, double y1, double x2, double y2,
		double onLength, double offLength)
	{
		double endX;
		double endY;
		double dx;
		double dy;
		double startX;
		double startY;
		double currX;
		double currY;
		int sign;
		double vlength;
		double walkedAlready;
		startX = x1;
		endX = x2;
		startY = y1;
		endY = y2;
		if (x1 > x2)
		{
			startX = x2;
			startY = y2;
			endX = x1;
			endY = y1;
		}
		currX = startX;
		currY = startY;
		dx = Math.abs(x2 - x1);
		dy = Math.abs(y2 - y1);
		vlength = Math.sqrt(dx * dx + dy * dy);
		sign = ((x2 - x1) * (y2 - y1) < 0) ? -1 : 1;
		walkedAlready = 0;
		if ((offLength > 0) && (onLength > 0))
		{
			while (walkedAlready <= vlength - offLength - onLength)
			{
				drawTool.moveTo(currX, currY);
				drawTool.lineTo(startX + dx * (walkedAlready + onLength) / vlength, startY + sign * dy
					* (walkedAlready + onLength) / vlength);
				walkedAlready = walkedAlready + onLength + offLength;
				currX = startX + dx * walkedAlready / vlength;
				currY = startY + sign * dy * walkedAlready / vlength;
			}
			if (walkedAlready <= vlength - onLength)
			{
				endX = startX + dx * (walkedAlready + onLength) / vlength;
				endY = startY + sign * dy * (walkedAlready + onLength) / vlength;
			}
		}
		// Skips a zero-length last stroke, which occurs when currX/currY already equal the end.
		if ((currX != endX) || (currY != endY))
		{
			drawTool.moveTo(currX, currY);
			drawTool.lineTo(endX, endY);
		}
	}

	/**
	 * Path form of drawVerticalDashes, with the same walk and closing rule and each dash drawn as
	 * a moveTo/lineTo at x.
	 */
	private static void drawDashedVerticalLine(Canvas drawTool, double x, double startY, double endY, double dashLength,
		double gapLength)
	{
		double startYBy, endYBy;
		startYBy = startY;
		endYBy = endY;
		if (startY > endY)
		{
			startYBy = endY;
			endYBy = startY;
		}
		if ((gapLength > 0) && (dashLength > 0))
		{
			while (startYBy <= endYBy - dashLength - gapLength)
			{
				drawTool.moveTo(x, startYBy);
				drawTool.lineTo(x, startYBy + dashLength);
				startYBy += dashLength + gapLength;
			}
			if (startYBy <= endYBy - dashLength)
				endYBy = startYBy + dashLength;
		}
		// Skips a zero-length closing stroke.
		if (startYBy != endYBy)
		{
			drawTool.moveTo(x, startYBy);
			drawTool.lineTo(x, endYBy);
		}
	}

	/**
	 * Horizontal twin of drawDashedVerticalLine.
	 */
	private static void drawDashedHorizontalLine(Canvas drawTool, double startX, double endX, double y, double dashLength,
		double gapLength)
	{
		double startXBy;
		double endXBy;
		startXBy = startX;
		endXBy = endX;
		if (startX > endX)
		{
			startXBy = endX;
			endXBy = startX;
		}
		if ((gapLength > 0) && (dashLength > 0))
		{
			while (startXBy <= endXBy - gapLength - dashLength)
			{
				drawTool.moveTo(startXBy, y);
				drawTool.lineTo(startXBy + dashLength, y);
				startXBy += dashLength + gapLength;
			}
			if (startXBy <= endXBy - dashLength)
				endXBy = startXBy + dashLength;
		}
		if (startXBy != endXBy)
		{
			drawTool.moveTo(startXBy, y);
			drawTool.lineTo(endXBy, y);
		}
	}

	/**
	 * Draws one segment of a dashed polyline, starting carryOver units into the dash pattern, and
	 * returns the offset for the next segment to continue from.
	 */
	public static double drawDashedSegmentRemainder(Canvas drawTool, double x1, double y1, double x2, double y2,
		double onLength, double offLength, double carryOver)
	{
		// case of true diagonal:
		if ((x1 != x2) && (y1 != y2))
		{
			// The helper named Horizontal walks along y at a fixed x, so it takes the x1 == x2
			// case. The one named Vertical walks along x and takes y1 == y2. A zero-length segment
			// takes the x1 == x2 branch.
			return drawDashedDiagonalRemainder(drawTool, x1, y1, x2, y2, onLength, offLength, carryOver);
		}
		else
		{
			// horizontal or vertical case:
			if (x1 == x2)
			{
				return drawDashedHorizontalRemainder(drawTool, x1, y1, y2, onLength, offLength, carryOver);
			}
			else if (y1 == y2)
			{ // horizontal
				return drawDashedVerticalRemainder(drawTool, x1, x2, y1, onLength, offLength, carryOver);
			}
		}
		return carryOver;// shouldn't happen
	}

	// returns the amount of the carryOver
	private static double drawDashedDiagonalRemainder(Canvas drawTool, double x1, double y1, double x2, double y2,
		double onLength, double offLength, double carryOver)
	{
		// Keeps the given direction from (x1,y1) to (x2,y2) so the phase flows on into the next
		// segment. walkedAlready is the distance along the segment where the next dash starts. A
		// positive carryOver is gap still owed. A negative carryOver is how much of a dash the
		// previous segment already drew, so the first lineTo, drawn without a moveTo, finishes
		// that dash from the path's current point.
		double currX, currY;
		double endX;
		double endY;
		double dx;
		double dy;
		double startX;
		double startY;
		int signX;
		int sign;
		double vlength;
		double walkedAlready = 0;
		double remainder;
		startX = x1;
		endX = x2;
		startY = y1;
		endY = y2;
		dx = Math.abs(x2 - x1);
		dy = Math.abs(y2 - y1);
		vlength = Math.sqrt(dx * dx + dy * dy);
		signX = (x1 > x2) ? -1 : 1;
		sign = ((x2 - x1) * (y2 - y1) < 0) ? -1 : 1;
		// sign starts at -1 when x and y change in opposite directions; multiplying by signX turns
		// it into the sign of y2 - y1.
		sign *= signX;
		// we start walking already != 0:
		walkedAlready = carryOver;
		currX = x1 + signX * dx * walkedAlready / vlength;
		currY = y1 + sign * dy * walkedAlready / vlength;
		if ((offLength > 0) && (onLength > 0))
		{
			//
			// going until we met the start of the OFF (invisible)
			//
			if (walkedAlready <= vlength - offLength - onLength)
			{
				// With carryOver 0 there is no moveTo, so the first dash continues the path from
				// wherever the previous segment ended.
				if (carryOver > 0)
					drawTool.moveTo(currX, currY);
				drawTool.lineTo(x1 + signX * dx * (walkedAlready + onLength) / vlength, y1 + sign * dy
					* (walkedAlready + onLength) / vlength);
				walkedAlready = walkedAlready + onLength + offLength;
				currX = x1 + signX * dx * walkedAlready / vlength;
				currY = y1 + sign * dy * walkedAlready / vlength;
			}
			while (walkedAlready <= vlength - offLength - onLength)
			{
				drawTool.moveTo(currX, currY);
				drawTool.lineTo(x1 + signX * dx * (walkedAlready + onLength) / vlength, y1 + sign * dy
					* (walkedAlready + onLength) / vlength);
				walkedAlready = walkedAlready + onLength + offLength;
				currX = x1 + signX * dx * walkedAlready / vlength;
				currY = y1 + sign * dy * walkedAlready / vlength;
			}
			//
			// drawing the last visible part:
			//
			if (walkedAlready <= vlength - onLength)
			{
				drawTool.moveTo(currX, currY);
				drawTool.lineTo(x1 + signX * dx * (walkedAlready + onLength) / vlength, y1 + sign * dy
					* (walkedAlready + onLength) / vlength);
				// Returns the gap still owed, which is how far walkedAlready + onLength +
				// offLength lies beyond vlength; the value is in (0, offLength]. Example: vlength
				// 42, onLength 10, offLength 5 and carryOver 0 give dashes 0-10, 15-25 and 30-40,
				// and the method returns 5 - 42 + 40 = 3.
				return offLength - vlength + (walkedAlready + onLength);
			}
		}
		// walkedAlready still equals carryOver when no dash was drawn above, including when
		// onLength or offLength is not positive. In that case the path is extended to the end with
		// lineTo and 0 is returned.
		if (walkedAlready == carryOver)
		{
			drawTool.lineTo(endX, endY);
			remainder = 0;
		}
		else
		{
			// Here walkedAlready is at most vlength and lies inside a dash that does not fit, so
			// the result is minus the length of the piece drawn to the end. Example: vlength 50
			// with the same lengths stops at 45 and returns -5, and the next segment, called with
			// carryOver -5, draws the remaining 5 of that dash.
			remainder = -vlength + walkedAlready;
			// ending part of the last stroke:
			if ((currX != endX) || (currY != endY))
			{
				drawTool.moveTo(currX, currY);
				drawTool.lineTo(endX, endY);
			}
		}
		return remainder;
	}

	// returns the amount of the carryOver
	private static double drawDashedHorizontalRemainder(Canvas drawTool, double x, double startY, double endY,
		double onLength, double offLength, double carryOver)
	{
		// Walks along y at a fixed x, toward smaller y when startY > endY and toward larger y
		// otherwise. Each branch mirrors the diagonal version, but walkedAlready is a y coordinate
		// here rather than a distance.
		double walkedAlready;
		double remainder;
		if (startY > endY)
		{
			walkedAlready = startY - carryOver;
			if ((offLength > 0) && (onLength > 0))
			{
				//
				// going until we met the start of the OFF (invisible)
				//
				if (walkedAlready >= endY + onLength + offLength)
				{
					if (carryOver > 0)
						drawTool.moveTo(x, walkedAlready);
					drawTool.lineTo(x, walkedAlready - onLength);
					walkedAlready -= onLength + offLength;
				}
				//
				// ---- starting the loop for as many off-on cycles possible
				while (walkedAlready >= endY + onLength + offLength)
				{
					drawTool.moveTo(x, walkedAlready);
					drawTool.lineTo(x, walkedAlready - onLength);
					walkedAlready -= onLength + offLength;
				}
				//
				// drawing the last visible part:
				//
				if (walkedAlready >= endY + onLength)
				{
					drawTool.moveTo(x, walkedAlready);
					drawTool.lineTo(x, walkedAlready - onLength);
					// Gap still owed: the next dash would start at walkedAlready - onLength -
					// offLength, which lies below endY by the returned amount.
					return onLength + offLength + endY - walkedAlready;
				}
			}
			if (walkedAlready == endY - carryOver)
			{
				drawTool.lineTo(x, endY);
			}
			else if (walkedAlready != endY)
			{
				drawTool.moveTo(x, walkedAlready);
				drawTool.lineTo(x, endY);
			}
			// When walkedAlready is at or above endY, this is minus the length of the closing
			// piece.
			remainder = endY - walkedAlready;
		}
		else
		{
			walkedAlready = startY + carryOver;
			if ((offLength > 0) && (onLength > 0))
			{
				//
				// going until we met the start of the OFF (invisible)
				//
				if (walkedAlready <= endY - onLength - offLength)
				{
					if (carryOver > 0)
						drawTool.moveTo(x, walkedAlready);
					drawTool.lineTo(x, walkedAlready + onLength);
					walkedAlready += onLength + offLength;
				}
				//
				// ---- starting the loop for as many off-on cycles possible
				while (walkedAlready <= endY - onLength - offLength)
				{
					drawTool.moveTo(x, walkedAlready);
					drawTool.lineTo(x, walkedAlready + onLength);
					walkedAlready += onLength + offLength;
				}
				//
				// drawing the last visible part:
				//
				if (walkedAlready <= endY - onLength)
				{
					drawTool.moveTo(x, walkedAlready);
					drawTool.lineTo(x, walkedAlready + onLength);
					// Gap still owed on the upward walk: how far walkedAlready + onLength +
					// offLength lies past endY.
					return onLength + offLength - endY + walkedAlready;
				}
			}
			if (walkedAlready == startY + carryOver)
			{
				drawTool.lineTo(x, endY);
				remainder = 0;
			}
			else
			{
				if (walkedAlready != endY)
				{
					drawTool.moveTo(x, walkedAlready);
					drawTool.lineTo(x, endY);
				}
				// walkedAlready is at most endY here, so this is zero or minus the part of the
				// dash drawn up to endY.
				remainder = -endY + walkedAlready;
			}
		}
		return remainder;
	}

	// returns the amount of the carryOver
	private static double drawDashedVerticalRemainder(Canvas drawTool, double startX, double endX, double y,
		double onLength, double offLength, double carryOver)
	{
		// Same scheme as drawDashedHorizontalRemainder, with x as the walking coordinate at a
		// fixed y.
		double walkedAlready;
		double remainder;
		if (startX > endX)
		{
			walkedAlready = startX - carryOver;
			if ((offLength > 0) && (onLength > 0))
			{
				//
				// going until we met the start of the OFF (invisible)
				//
				if (walkedAlready >= endX + offLength + onLength)
				{
					if (carryOver > 0)
						drawTool.moveTo(walkedAlready, y);
					drawTool.lineTo(walkedAlready - onLength, y);
					walkedAlready -= onLength + offLength;
				}
				//
				// ---- starting the loop for as many off-on cycles possible
				while (walkedAlready >= endX + offLength + onLength)
				{
					drawTool.moveTo(walkedAlready, y);
					drawTool.lineTo(walkedAlready - onLength, y);
					walkedAlready -= onLength + offLength;
				}
				//
				// drawing the last visible part:
				//
				if (walkedAlready >= endX + onLength)
				{
					drawTool.moveTo(walkedAlready, y);
					drawTool.lineTo(walkedAlready - onLength, y);
					// Gap still owed before the next dash, measured past endX.
					return onLength + offLength + endX - walkedAlready;
				}
			}
			if (walkedAlready == endX - carryOver)
			{
				drawTool.lineTo(endX, y);
			}
			else if (walkedAlready != endX)
			{
				drawTool.moveTo(walkedAlready, y);
				drawTool.lineTo(endX, y);
			}
			remainder = endX - walkedAlready;
		}
		else
		{
			walkedAlready = startX + carryOver;
			if ((offLength > 0) && (onLength > 0))
			{
				//
				// going until we met the start of the OFF (invisible)
				//
				if (walkedAlready <= endX - offLength - onLength)
				{
					if (carryOver > 0)
						drawTool.moveTo(walkedAlready, y);
					drawTool.lineTo(walkedAlready + onLength, y);
					walkedAlready += onLength + offLength;
				}
				//
				// ---- starting the loop for as many off-on cycles possible
				while (walkedAlready <= endX - offLength - onLength)
				{
					drawTool.moveTo(walkedAlready, y);
					drawTool.lineTo(walkedAlready + onLength, y);
					walkedAlready += onLength + offLength;
				}
				//
				// drawing the last visible part:
				//
				if (walkedAlready <= endX - onLength)
				{
					drawTool.moveTo(walkedAlready, y);
					drawTool.lineTo(walkedAlready + onLength, y);
					return onLength + offLength - endX + walkedAlready;
				}
			}
			if (walkedAlready == startX + carryOver)
			{
				drawTool.lineTo(endX, y);
			}
			else if (walkedAlready != endX)
			{
				drawTool.moveTo(walkedAlready, y);
				drawTool.lineTo(endX, y);
			}
			// Zero or minus the part of the dash drawn up to endX.
			remainder = -endX + walkedAlready;
		}
		return remainder;
	}
}
