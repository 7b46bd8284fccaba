package app.client.shape;

import collections.ChainedHashMap;
import collections.DoubleValue;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import app.client.util.Extent;

public class FlowLayout2 extends CompositeShape {

  protected boolean compact;
  private String label;
  private int depth;
  private int depth2;
  private boolean needsRelayout;
  private boolean breakPending;
  private boolean measured;
  private boolean overflowed;
  private boolean inNode;
  private BandShape firstLine;
  private BandShape drawStyle;
  private ShapePage anchors;
  private ObjectArray children2;
  private Extent cursor;

  public ChainedHashMap anchor = new ChainedHashMap();

  private boolean layoutItems(ChartShape chart, BaseDataSource parentRow, int bandAxis, Band lineBand, ObjectArray lineSet, ObjectArray itemGroups) {
    // With no groups the cursor is left untouched and false is returned.
    if (itemGroups.sizeOf() < 1) return false;

    // The script text is empty here, so no component script is run.
    String scriptText = "";
    if (scriptText.length() != 0) {
      for (int v = 0; v < itemGroups.sizeOf(); v++) {
        ObjectArray set = (ObjectArray) itemGroups.getAt(v);
        for (int vv = 0; vv < set.sizeOf(); vv++) {
          ReportComponent comp = (ReportComponent) set.getAt(vv);
          comp.runScript(scriptText, null, 0);
        }
      }
    }

    // The break flag is cleared during layout and restored at the end, so breaks set by nested
    // line layout do not outlast this call.
    boolean savedBreak = breakPending;
    breakPending = false;
    // Holds the start x on entry. Empty-group exits restore it. Later it carries the widest x,
    // which is merged back by expandStartX at the end.
    double savedX = cursor.getStartX();

    // Unless compact, end y is this shape's size y.
    if (!compact) cursor.setEndY(getSizeY());

    // Start x at the chart's top.
    cursor.setStartX(chart.getTop());

    // In node mode, leave room for the draw style's size y.
    if (inNode && drawStyle != null) {
      // The draw style's height is taken off the end y so node content leaves room for it.
      cursor.setEndY(cursor.getEndY() - drawStyle.getSizeY());
    }

    // 1 lays out only the first item. 3 and 6 lay out a column, and 6 is rotated. 2 and 5 lay out
    // a run, and 5 is rotated. Any other value lays out each group as its own run.
    int position = chart.getLegendPosition();

    if (position == 1) {
      // Only the first item of the first group is laid out.
      cursor.setStartY(chart.getLeft());
      ObjectArray rowA = (ObjectArray) itemGroups.getAt(0);
      if (rowA == null || rowA.sizeOf() <= 0) { cursor.setStartX(savedX); return false; }

      ObjectArray combined = ObjectArray.create(ReportComponent.class);
      ReportComponent firstComp0 = (ReportComponent) rowA.getAt(0);
      double cellHeight = firstComp0.getSizeX();
      if (advanceTo(cellHeight)) {
        needsRelayout = false;
        layoutLine(lineSet, lineBand, parentRow, bandAxis);
      }
      combined.appendIndex(firstComp0);
      // Passed by reference so layoutRun can reset the carried x to 0 when it lays out a line. The
      // result is read back into savedX.
      DoubleValue wrapRef = new DoubleValue(savedX);
      layoutRun(chart, combined, false, parentRow, bandAxis, lineBand, lineSet, wrapRef);
      savedX = wrapRef.value;
      cursor.setStartX(cursor.getStartX() + cellHeight);
      if (inNode) cursor.setStartY(cursor.getStartY() + chart.getSizeY());

    } else if (position == 3 || position == 6) {
      // Flatten all groups and lay them out as a column.
      cursor.setStartY(chart.getLeft());
      ObjectArray rowA = (ObjectArray) itemGroups.getAt(0);
      if (rowA == null || rowA.sizeOf() <= 0) { cursor.setStartX(savedX); return false; }

      ReportComponent firstComp0 = (ReportComponent) rowA.getAt(0);
      double cellStart = firstComp0.getSizeY();

      // Flatten all groups into one item list.
      ObjectArray combined = ObjectArray.create(ReportComponent.class);
      for (int vq = 0; vq < itemGroups.sizeOf(); vq++) {
        ObjectArray set = (ObjectArray) itemGroups.getAt(vq);
        if (set.sizeOf() == 0) continue;
        for (int vv = 0; vv < set.sizeOf(); vv++) combined.appendIndex(set.getAt(vv));
      }

      // The column's fit check uses the first item's size y. A move happens only when it fits,
      // without advancing the cursor.
      if (fitsWithinHeight(cellStart)) advanceWithoutMove();
      DoubleValue widthRef = new DoubleValue(savedX);
      layoutColumn(chart, combined,
        position == 6,
        parentRow, bandAxis, lineBand, lineSet, widthRef);
      savedX = widthRef.value;

    } else if (position == 2 || position == 5) {
      // Flatten all groups and lay them out as one run.
      cursor.setStartY(chart.getLeft());

      ObjectArray rowA = (ObjectArray) itemGroups.getAt(0);
      if (rowA == null || rowA.sizeOf() <= 0) { cursor.setStartX(savedX); return false; }

      ReportComponent firstComp0 = (ReportComponent) rowA.getAt(0);
      double cellHeight = firstComp0.getSizeX();

      // Flatten all groups into one item list.
      ObjectArray combined = ObjectArray.create(ReportComponent.class);
      for (int vq = 0; vq < itemGroups.sizeOf(); vq++) {
        ObjectArray set = (ObjectArray) itemGroups.getAt(vq);
        if (set.sizeOf() == 0) continue;
        for (int vv = 0; vv < set.sizeOf(); vv++) combined.appendIndex(set.getAt(vv));
      }

      if (advanceTo(cellHeight)) {
        needsRelayout = false;
        layoutLine(lineSet, lineBand, parentRow, bandAxis);
      }
      DoubleValue widthRef = new DoubleValue(savedX);
      layoutRun(chart, combined,
        position == 5,
        parentRow, bandAxis, lineBand, lineSet, widthRef);
      savedX = widthRef.value;
      cursor.setStartX(cursor.getStartX() + cellHeight);
      if (inNode) cursor.setStartY(cursor.getStartY() + chart.getSizeY());

    } else {
      // Each group is laid out as a separate run.
      ObjectArray rowA = (ObjectArray) itemGroups.getAt(0);
      if (rowA == null || rowA.sizeOf() <= 0) {
        if (compact) {
          // In compact mode an empty first group still reserves the chart's size x plus one
          // scaleMin gap.
          cursor.setStartX(cursor.getStartX() + chart.getSizeX() + chart.getScaleMin());
          cursor.expandStartX(savedX);
        } else {
          cursor.setStartX(savedX);
        }
        return false;
      }

      for (int vq = 0; vq < itemGroups.sizeOf(); vq++) {
        cursor.setStartY(chart.getLeft());
        ObjectArray set = (ObjectArray) itemGroups.getAt(vq);
        if (set.sizeOf() == 0) continue;

        ReportComponent comp = (ReportComponent) set.getAt(0);
        double cellHeight = comp.getSizeX();
        if (advanceTo(cellHeight)) {
          needsRelayout = false;
          layoutLine(lineSet, lineBand, parentRow, bandAxis);
          // A finished line starts a fresh width, so the x carried from earlier groups is dropped.
          savedX = 0.0;
        }
        DoubleValue widthRef = new DoubleValue(savedX);
        layoutRun(chart, set, false, parentRow, bandAxis, lineBand, lineSet, widthRef);
        savedX = widthRef.value;
        // A scaleMin gap is added between groups but not after the last one. For example, heights
        // 20 and 30 with scaleMin 5 advance start x by 55.
        if (vq != itemGroups.sizeOf() - 1) {
          cursor.setStartX(cursor.getStartX() + cellHeight + chart.getScaleMin());
        } else {
          cursor.setStartX(cursor.getStartX() + cellHeight);
        }
      }
    }

    // Compact and node layouts each add the chart's size y once more.
    if (compact) cursor.setStartY(cursor.getStartY() + chart.getSizeY());
    // Compact and node mode each add one chart size y, so together they add it twice.
    if (inNode)  cursor.setStartY(cursor.getStartY() + chart.getSizeY());

    breakPending = savedBreak;
    cursor.expandStartX(savedX);
    return true;
  }

  private boolean layoutRun(ChartShape chart, ObjectArray comps, boolean rotate90, BaseDataSource parentRow, int bandAxis, Band lineBand, ObjectArray lineSet, DoubleValue wrapRef) {
    double parentAdvance = 0.0;
    // The advance is the start y on entry for fixed-position charts and 0 otherwise.
    if (chart.isFixedPosition()) parentAdvance = cursor.getStartY();

    for (int vw = 0; vw < comps.sizeOf(); vw++) {
      ReportComponent comp = (ReportComponent) comps.getAt(vw);
      double compW = comp.getSizeY();
      double compH = comp.getSizeX();

      // Wrapping is considered only when the component's size y fits the height test. Otherwise it
      // is placed at the current cursor.
      if (fitsWithinHeight(compW)) {
        if (rotate90) {
          // Start a new line: reset start y and move start x past this component.
          cursor.setStartY(chart.getLeft());
          cursor.setStartX(cursor.getStartX() + compH + chart.getScaleMin());
          if (advanceTo(compH)) {
            needsRelayout = false;
            layoutLine(lineSet, lineBand, parentRow, bandAxis);
            wrapRef.value = 0.0;
          }
        } else if (inNode) {
          // Node mode: continue from the wrapped start x with the draw style applied.
          double savedX = cursor.getStartX();
          cursor.setStartX(wrapRef.value);
          // applyTimeStep may change breakPending. It is restored here and then forced true below,
          // so this wrap is recorded as a pending break.
          boolean savedBreak2 = breakPending;
          applyTimeStep(drawStyle);
          breakPending = savedBreak2;
          advanceWithoutMove();
          adjustEdgeTimes(firstLine, drawStyle);
          breakPending = true;
          overflowed = true;
          cursor.setStartX(savedX);
        } else {
          // Otherwise advance by the start y saved for fixed-position charts.
          advanceBy(parentAdvance);
        }
      }

      // Place item at current cursor position.
      comp.setTop(cursor.getStartX());
      comp.setLeft(cursor.getStartY());
      anchors.add(comp);
      needsRelayout = false;
      measured = false;

      // No scaleMax gap follows the last component, so the cursor ends right at its start y.
      if (vw != comps.sizeOf() - 1) {
        // Separator between components — gap in along-row direction.
        cursor.setStartY(cursor.getStartY() + compW + chart.getScaleMax());
      }
    }

    if (!inNode) hasPendingItems();
    return true;
  }

  private boolean layoutColumn(ChartShape chart, ObjectArray comps, boolean rotate90, BaseDataSource parentRow, int bandAxis, Band lineBand, ObjectArray lineSet, DoubleValue wrapRef) {
    double parentAdvance = 0.0;
    // The advance is the start y on entry for fixed-position charts and 0 otherwise.
    if (chart.isFixedPosition()) parentAdvance = cursor.getStartY();

    ObjectArray rowVec = ObjectArray.create(ReportComponent.class);

    for (int vw = 0; vw < comps.sizeOf(); vw++) {
      ReportComponent comp = (ReportComponent) comps.getAt(vw);
      double compW = comp.getSizeY();
      double compH = comp.getSizeX();

      // The column wraps only when the component's size x passes the width test.
      if (fitsWithinWidth(compH)) {
        if (rotate90) {
          // Start a new column: reset start x and move start y past this component.
          cursor.setStartX(chart.getTop());
          cursor.setStartY(cursor.getStartY() + compW + chart.getScaleMax());
          if (fitsWithinHeight(compW)) {
            if (inNode) {
              // Node mode: continue from the wrapped start x with the draw style applied.
              double savedX = cursor.getStartX();
              cursor.setStartX(wrapRef.value);
              boolean savedBreak2 = breakPending;
              applyTimeStep(drawStyle);
              breakPending = savedBreak2;
              advanceWithoutMove();
              adjustEdgeTimes(firstLine, drawStyle);
              breakPending = true;
              overflowed = true;
              cursor.setStartX(savedX);
            } else {
              // Otherwise advance by the start y saved for fixed-position charts.
              advanceBy(parentAdvance);
            }
          }
        } else {
          if (advanceTo(compH)) {
            needsRelayout = false;
            layoutLine(lineSet, lineBand, parentRow, bandAxis);
            wrapRef.value = 0.0;
          }
        }
      }

      comp.setTop(cursor.getStartX());
      comp.setLeft(cursor.getStartY());
      rowVec.add(comp);
      anchors.add(comp);
      needsRelayout = false;
      measured = false;

      // Gap after each component; after the last one too when rotated.
      if (vw != comps.sizeOf() - 1 || rotate90) {
        cursor.setStartX(cursor.getStartX() + compH + chart.getScaleMin());
      }
    }

    if (!inNode) hasPendingItems();

    // Move start x past the placed components.
    ReportComponent comp = (ReportComponent) comps.getAt(0);
    if (rotate90) {
      // Largest top among the components; comp ends as the last one.
      double farRight = 0;
      for (int va = 0; va < comps.sizeOf(); va++) {
        comp = (ReportComponent) comps.getAt(va);
        farRight = farRight > comp.getTop() ? farRight : comp.getTop();
      }
      cursor.setStartX(farRight + comp.getSizeX());
    } else {
      cursor.setStartX(cursor.getStartX() + comp.getSizeX());
    }
    return true;
  }

}
