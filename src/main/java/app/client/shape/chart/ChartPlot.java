/*
 * Holds the named drawing layers of one chart plot, draws them in a fixed order, and finds which
 * chart element lies under a point. Drawing runs in two passes: drawAll paints each layer's
 * shapes, then drawLabels paints their text, so every label is painted over every shape. When
 * depth is positive, some layers are shifted left by a depth offset and clipped to clipOuter or
 * clipInner. Hit testing walks the same layers and returns the first element found. In 3D mode the
 * front and back shape lists are rendered last in drawing and searched first in hit testing, front
 * pane before back pane.
 */
package app.client.shape.chart;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.Canvas;

public class ChartPlot
{
   public ChartLayer layerBackground;
   public ChartLayer layerGrid;
   public ChartLayer layerSeries;
   public ChartLayer layerLines;
   public ChartLayer layerBars;
   public ChartLayer layerAreas;
   public ChartLayer layerPoints;
   public ChartLayer layerLabels;
   public ChartLayer layerMarkers;
   public ChartLayer layerFrame;
   public ChartLayer layerTicks;
   public ChartLayer layerLegend;
   public ChartLayer layerTitle;
   public ChartLayer layerBorder;
   // Axis labels and the secondary axis titles, one layer per axis (the script commands read them
   // by axis); the chart titles and the primary axis titles stand in layerBackground.
   public ChartLayer xAxis;
   public ChartLayer yLeftAxis;
   public ChartLayer yRightAxis;
   public ChartLayer zAxis;
   public ChartLayer yRightTitles;
   // Pie charts: 3D slices, value labels and the per-pie titles.
   public ChartLayer layerArcs;
   public ChartLayer layerValues;
   public ChartLayer layerTitles;
   // Radar charts: the plot background (primary when shadowed, else secondary), the value axis
   // labels, the value labels and the series shapes.
   public ChartLayer primaryLayer;
   public ChartLayer secondaryLayer;
   public ChartLayer tickLabels;
   public ChartLayer valueLabels;
   public ChartLayer markers;
   // Connector lines drawn between neighbouring bars.
   public ChartLayer annotationLayer;

   // Used in 3D only:
   public ShapeList frontPane;
   public ShapeList backPane;

   /**
    * Extra elements painted only by drawChildren; each entry is cast to ChartElement there, and
    * none of them take part in hit testing.
    */
   public ObjectArray children;
   /**
    * When above zero, drawLayers and both hit tests take their offset branch; zero or a negative
    * value selects the plain branch with no clip or shift.
    */
   public double depth;
   private boolean threeDimensional;   // is three-dimensional or two-dimensional
   public double ratio;                // (3D only) ratio passed when rendering the panes
   public AffineTransform3 tilt;       // (3D only) rotation passed when rendering the panes
   public OZRect clipOuter;            // clip bounds for ticks and title when drawn with depth
   public OZRect clipInner;            // clip bounds for series, labels and markers when drawn with depth
   
   public ChartPlot(boolean threeDimensional)
   {
      layerBackground = new ChartLayer();
      layerGrid = new ChartLayer();
      layerSeries = new ChartLayer();
      layerLines = new ChartLayer();
      layerBars = new ChartLayer();
      layerAreas = new ChartLayer();
      layerPoints = new ChartLayer();
      layerLabels = new ChartLayer();
      layerMarkers = new ChartLayer();
      layerFrame = new ChartLayer();
      layerTicks = new ChartLayer();
      layerLegend = new ChartLayer();
      layerTitle = new ChartLayer();
      layerBorder = new ChartLayer();
      xAxis = new ChartLayer();
      yLeftAxis = new ChartLayer();
      yRightAxis = new ChartLayer();
      zAxis = new ChartLayer();
      yRightTitles = new ChartLayer();
      layerArcs = new ChartLayer();
      layerValues = new ChartLayer();
      layerTitles = new ChartLayer();
      primaryLayer = new ChartLayer();
      secondaryLayer = new ChartLayer();
      tickLabels = new ChartLayer();
      valueLabels = new ChartLayer();
      markers = new ChartLayer();
      annotationLayer = new ChartLayer();
      children = new ObjectArray(ChartElement.class);
      clipOuter = new OZRect();
      clipInner = new OZRect();
      depth = 0;
      this.threeDimensional = threeDimensional;
      // Set in both modes but read only by the pane rendering at the end of drawLayers, which runs
      // only in 3D.
      ratio = 0.85;
      // tilt, frontPane and backPane stay null in 2D; every use of them below sits behind a
      // threeDimensional check, so that check must stay in place.
      if (threeDimensional)
      {
         this.tilt = new AffineTransform3();
         // The tilt is built in two calls, Z first and then X; it is handed unchanged to both
         // panes on every render.
         tilt.rotateZ(-20.0);
         tilt.rotateX(10.0);
         this.frontPane = new ShapeList();
         this.backPane = new ShapeList();
      }
   }
   /**
    * Plain point hit test, the same as hitTestOffset with an offset of 0.
    */
   public ChartElement hitTest(double x, double y)
   {
      return hitTestOffset(x, y, 0);
   }
   /**
    * Returns the first element that claims the point: the 3D panes first, then the layers from
    * background up to labels. The order decides which of several overlapping elements wins. When
    * depth is positive, offset is subtracted from x for background, grid, bars, areas, lines and
    * points, but series, markers and labels get x unchanged. For example, with offset 5 a click at
    * x 100 is tested at 95 against bars and at 100 against markers.
    */
   public ChartElement hitTestOffset(double x, double y, double offset)
   {
      ChartElement ret = null;
      if (threeDimensional)
      {
         ret = frontPane.hitTest(x, y);
         if (ret != null)
            return ret;
         ret = backPane.hitTest(x, y);
         if (ret != null)
            return ret;
      }
     
      // Both branches test the same layers in the same order and differ only in the x passed to
      // six of them.
      if (depth > 0)
      {
         ret = layerBackground.hitTest(x - offset, y);
         if (ret != null) return ret;
         ret = layerGrid.hitTest(x -offset, y);
         if (ret != null) return ret;
         ret = layerBars.hitTest(x -offset, y);
         if (ret != null) return ret;
         ret = layerAreas.hitTest(x -offset, y);
         if (ret != null) return ret;
         ret = layerLines.hitTest(x -offset, y);
         if (ret != null) return ret;
         ret = layerSeries.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerPoints.hitTest(x - offset, y);
         if (ret != null) return ret;
         ret = layerMarkers.hitTest(x, y);
         if (ret != null) 
            return ret;
         ret = layerLabels.hitTest(x, y);
         if (ret != null) 
            return ret;
      }
      else
      {
         ret = layerBackground.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerGrid.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerBars.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerAreas.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerLines.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerSeries.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerPoints.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerMarkers.hitTest(x, y);
         if (ret != null) 
            return ret;
         ret = layerLabels.hitTest(x, y);
         if (ret != null) 
            return ret;
      }
      return null;
   }
   /**
    * Same as hitTestBackOffset with an offset of 0.
    */
   public ChartElement hitTestBack(double x, double y)
   {      
      return hitTestBackOffset(x, y, 0);
   }
   /**
    * Matches hitTestOffset in order and offsets except for three calls: the front pane is asked
    * through hitTestLabel, and the marker and label layers through hitTestEdge instead of hitTest.
    */
   public ChartElement hitTestBackOffset(double x, double y, double offset)
   {
      ChartElement ret = null;
      if (threeDimensional)
      {
         ret = frontPane.hitTestLabel(x, y);
         if (ret != null)
            return ret;
         ret = backPane.hitTest(x, y);
         if (ret != null)
            return ret;
      }
      
      if (depth > 0)
      {
         ret = layerBackground.hitTest(x - offset, y);
         if (ret != null) return ret;
         ret = layerGrid.hitTest(x -offset, y);
         if (ret != null) return ret;
         ret = layerBars.hitTest(x -offset, y);
         if (ret != null) return ret;
         ret = layerAreas.hitTest(x -offset, y);
         if (ret != null) return ret;
         ret = layerLines.hitTest(x -offset, y);
         if (ret != null) return ret;
         ret = layerSeries.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerPoints.hitTest(x - offset, y);
         if (ret != null) return ret;
         ret = layerMarkers.hitTestEdge(x, y);
         if (ret != null) 
            return ret;
         ret = layerLabels.hitTestEdge(x, y);
         if (ret != null) 
            return ret;
      }
      else
      {
         ret = layerBackground.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerGrid.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerBars.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerAreas.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerLines.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerSeries.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerPoints.hitTest(x, y);
         if (ret != null) return ret;
         ret = layerMarkers.hitTestEdge(x, y);
         if (ret != null) 
            return ret;
         ret = layerLabels.hitTestEdge(x, y);
         if (ret != null) 
            return ret;
      }
      return null;
   }
   /**
    * Draws both passes and then the 3D panes; offsetDepthUnits is the horizontal shift used only
    * in the depth branch. Each translate by minus the offset is paired with a translate by plus
    * the offset, and each setClip with a rectangle is followed by setClip(null). Each block
    * therefore leaves the canvas with no clip and its original translation; dropping either half
    * would shift or clip every layer drawn after it.
    */
   public void drawLayers(Canvas canvas, double offsetDepthUnits)
   {
      if (depth > 0)
      {
         // Backgrounds and the frame go first, so the series shapes drawn next cover them.
         primaryLayer.drawAll(canvas);
         secondaryLayer.drawAll(canvas);
         layerFrame.drawAll(canvas);
         drawSeriesShapes(canvas);
         // Ticks are clipped to the outer bounds and shifted left; for example, with 8 depth units
         // a tick at x 120 is painted at 112.
         canvas.setClip(new OZRect(clipOuter.left, clipOuter.top, clipOuter.right, clipOuter.bottom));
         canvas.translate(-offsetDepthUnits, 0);
         layerTicks.drawAll(canvas);
         canvas.translate(offsetDepthUnits, 0);
         canvas.setClip(null);
         // Data labels and markers use the inner clip with the same left shift.
         canvas.setClip(new OZRect(clipInner.left, clipInner.top, clipInner.right, clipInner.bottom));
         canvas.translate(-offsetDepthUnits, 0);
         layerLabels.drawAll(canvas);        
         layerMarkers.drawAll(canvas);
         canvas.translate(offsetDepthUnits, 0);
         canvas.setClip(null);
         // The legend is drawn with no clip and no shift.
         layerLegend.drawAll(canvas);
         canvas.setClip(new OZRect(clipOuter.left, clipOuter.top, clipOuter.right, clipOuter.bottom));
         canvas.translate(-offsetDepthUnits, 0);
         layerTitle.drawAll(canvas);
         canvas.translate(offsetDepthUnits, 0);
         canvas.setClip(null);
         
         // Second pass starts here; all text below is painted after every shape above, so no shape
         // can cover a label.
         canvas.setClip(new OZRect(clipOuter.left, clipOuter.top, clipOuter.right, clipOuter.bottom));
         canvas.translate(-offsetDepthUnits, 0);
         layerTicks.drawLabels(canvas);
         canvas.translate(offsetDepthUnits, 0);
         canvas.setClip(null);
            
         canvas.setClip(new OZRect(clipInner.left, clipInner.top, clipInner.right, clipInner.bottom));
         canvas.translate(-offsetDepthUnits, 0);
         layerSeries.drawLabels(canvas);
         canvas.translate(offsetDepthUnits, 0);
         canvas.setClip(null);
         
         // Line, area, bar and point labels and the axis and frame text are drawn unshifted and
         // unclipped.
         layerLines.drawLabels(canvas);
         layerAreas.drawLabels(canvas);
         layerBars.drawLabels(canvas);
         layerPoints.drawLabels(canvas);
         drawAxisLabels(canvas);
         layerFrame.drawLabels(canvas);
         layerGrid.drawLabels(canvas);
         layerBackground.drawLabels(canvas);
         // Label and marker text gets the same inner clip and shift as their shapes received in
         // the first pass, so the text lines up with its shapes.
         canvas.setClip(new OZRect(clipInner.left, clipInner.top, clipInner.right, clipInner.bottom));
         canvas.translate(-offsetDepthUnits, 0);
         layerLabels.drawLabels(canvas);
         layerMarkers.drawLabels(canvas);
         canvas.translate(offsetDepthUnits, 0);
         canvas.setClip(null);
      }
      else
      {
         // Without depth the same two passes run with no clip or shift, and the border layer is
         // drawn between markers and legend.
         primaryLayer.drawAll(canvas);
         secondaryLayer.drawAll(canvas);
         layerFrame.drawAll(canvas);
         drawSeriesShapes(canvas);
         layerTicks.drawAll(canvas);
         layerLabels.drawAll(canvas);
         layerMarkers.drawAll(canvas);
         layerBorder.drawAll(canvas);
         layerLegend.drawAll(canvas);
         layerTitle.drawAll(canvas);
         
         layerTicks.drawLabels(canvas);
         layerSeries.drawLabels(canvas);
         layerLines.drawLabels(canvas);
         layerAreas.drawLabels(canvas);
         layerBars.drawLabels(canvas);
         layerPoints.drawLabels(canvas);
         drawAxisLabels(canvas);
         layerFrame.drawLabels(canvas);
         layerGrid.drawLabels(canvas);
         layerBackground.drawLabels(canvas);
         layerLabels.drawLabels(canvas);
         layerMarkers.drawLabels(canvas);
      }
      // The 3D panes come last so they paint over both passes; back before front, so front shapes
      // cover back ones.
      if (threeDimensional)
      {
         backPane.render(canvas, tilt, ratio);
         frontPane.render(canvas, tilt, ratio);
      }
   }
   /**
    * Paints each child under a pen made from width 3.0 and grey 128,128,128 with no fill, then
    * restores the previous fill and pen. With no children it returns before touching any canvas
    * state.
    */
   public void drawChildren(Canvas canvas)
   {
      if (children.length() < 1)
         return;
      
      Brush brush = canvas.createPen(3.0, OZ.rgb(128, 128, 128));
      ColorValue oldFill = canvas.setFill(null);
      Brush oldBrush = canvas.setPen(brush);
      
      for (int i = 0; i < children.length(); ++i)
      {
         // Each child draws its shapes and then its labels before the next child starts, so a
         // later child can paint over an earlier child's labels.
         ChartElement target = (ChartElement)children.get(i);
         target.draw(canvas);
         target.drawLabels(canvas);
      }
      
      canvas.setFill(oldFill);
      canvas.setPen(oldBrush);
   }
   /** Text pass of the axis label and title layers (their labels draw nothing in the first pass). */
   private void drawAxisLabels(Canvas canvas)
   {
      xAxis.drawLabels(canvas);
      yLeftAxis.drawLabels(canvas);
      yRightAxis.drawLabels(canvas);
      zAxis.drawLabels(canvas);
      yRightTitles.drawLabels(canvas);
      layerArcs.drawLabels(canvas);
      markers.drawLabels(canvas);
      layerValues.drawLabels(canvas);
      layerTitles.drawLabels(canvas);
      tickLabels.drawLabels(canvas);
      valueLabels.drawLabels(canvas);
   }
   /** First pass of the pie slices, the radar series and the bar connectors, over the frame. */
   private void drawSeriesShapes(Canvas canvas)
   {
      layerArcs.drawAll(canvas);
      markers.drawAll(canvas);
      annotationLayer.drawAll(canvas);
   }
   /** In 3D the axes stand in backPane, the shape list the script commands read. */
   public boolean hasShapeList()
   {
      return threeDimensional;
   }
   public boolean isThreeDimensional()
   {
      return threeDimensional;
   }
}
