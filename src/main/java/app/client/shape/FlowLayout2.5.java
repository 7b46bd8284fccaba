package app.client.shape;

import collections.ChainedHashMap;
import collections.CodepageTable;
import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;
import collections.TreeNode2;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import app.client.util.Extent;

public class FlowLayout2 extends CompositeShape {

  protected boolean compact;
  protected boolean complete;
  private String label;
  private int depth;
  public int frameIndex2;
  private int colCount;
  private int frameIndex;

  private boolean bordered;
  private boolean active;

  private boolean needsRelayout;
  private boolean breakPending;

  private boolean inNode;

  private boolean overflowed;

  private boolean overflowed2;

  private boolean skipNext;

  private boolean visible4;

  private BandShape firstLine;
  private BandShape drawStyle;

  private boolean printed;

  private ShapePage anchors;

  private ObjectArray frames;

  private ObjectArray children2;

  private ObjectArray backgroundBands;

  private Extent cursor;

  private ChainedHashMap attributeMap = new ChainedHashMap();

  public ChainedHashMap anchor = new ChainedHashMap();

  private Canvas context;

  private boolean closed;

  /**
   * Lays out every data child of the list between the bands found under keys 17 and 18; only the
   * first band of each kind is used. Returns false as soon as one child fails, skipping the
   * closing band.
   */
  private boolean processBands(DataListShape source) {
    ObjectArray children = ObjectArray.create(DataShape.class);
    source.findChildren(source.getSubDataList(), children);
    ObjectArray bands = ObjectArray.create(BandShape.class);
    source.findChildren(17, bands);
    BandShape prevBand = bands.getSize() > 0 ? (BandShape)bands.get(0):null;
    bands.clear();
    source.findChildren(18, bands);
    BandShape nextBand = bands.getSize() > 0 ? (BandShape)bands.get(0):null;
    boolean result=true;
    // The leading band goes first so that the rows start below it and the end limit leaves room
    // for the trailing band.
    adjustEdgeTimes(prevBand, nextBand);
    for (int i = 0; i < children.getSize(); i++) {
      // Each top-level child starts with no pending overflow, so a header repeat is not carried
      // over from the previous child.
      this.overflowed = false;
      ObjectArray parents = ObjectArray.create(BandShape.class);
      if (((DataShape)children.get(i)).getType() == 71) {
        result = runSequence((BandShape)children.get(i), prevBand, nextBand);
      } else {
        result = processNode(source, (DataShape)children.get(i), 0, 0, parents, prevBand, nextBand);
      }
      if (!result) {
        return result;
      }
    }
    // A break still pending after the last row means the page just opened holds nothing, so it is
    // dropped from the frames and the column count is reduced.
    if (this.breakPending) {
      for(int i=0; i<this.frames.getSize(); i++) {
        if(this.frames.get(i) == this.anchors) {
          this.frames.removeAt(i);
          break;
        }
      }
      this.colCount--;
    }
    // In compact mode the trailing band flows straight after the content. Otherwise applyTimeStep
    // pins it to the bottom of the page.
    if(this.compact) {
      if(nextBand != null) {
        BandShape band = nextBand.copyBandShape();
        band.updateBinding();
        if (band.isPrintable4()) {
          if (band.isVisible8()) {
            measureBlock(band);
            double deltaY1 = layoutRow(band, null, 0);
            cursor.setStartY(cursor.getStartY() + deltaY1);
          } else {
            measureBlock(band);
          }
        }
      }
    } else {
      applyTimeStep(nextBand);
    }
    return result;
  }

  /**
   * Places the leading band at the cursor and, when not compact, moves the end limit up by the
   * trailing band's height. For example, a page height of 800 and a band height of 40 give an end
   * limit of 760.
   */
  private void adjustEdgeTimes(BandShape prevBand, BandShape nextBand) {
    if(prevBand != null) {
      BandShape band = prevBand.copyBandShape();
      band.updateBinding();
      if (band.isPrintable4()) {
        if (band.isVisible8()) {
          measureBlock(band);
          double deltaY1 = layoutRow(band, null, 0);
          cursor.setStartY(cursor.getStartY() + deltaY1);
        } else {
          measureBlock(band);
        }
      }
    }
    // The trailing band only reserves space when it would be printed and visible. A hidden one
    // leaves the end limit unchanged.
    if(!compact) {
      cursor.getStartY();
      if(nextBand != null && nextBand.isPrintable4()) {
        if(nextBand.isVisible8()) {
          double h = nextBand.getWidth();
          cursor.setEndY(getWidth() - h);
        }
      }
    }
  }

  /**
   * Draws the band at the bottom edge: startY becomes the page height minus the measured height.
   * This does nothing in compact mode.
   */
  private void applyTimeStep(BandShape prevBand) {
    if(compact) return;
    if(prevBand != null) {
      BandShape band = prevBand.copyBandShape();
      band.updateBinding();
      if (band.isPrintable4()) {
        if (band.isVisible8()) {
          double h = measureBlock(band);
          cursor.setStartY(getWidth() - h);
          layoutRow(band, null, 0);
        } else {
          measureBlock(band);
        }
      }
    }
  }

  /**
   * Lays out one data node recursively: header band, intro children, one band copy per row (with
   * nested children), outro children, then footer band. Returns false as soon as a nested node
   * fails.
   */
  private boolean processNode(DataListShape source, DataShape rootNode, int rootRow, int rootPage, ObjectArray parents, BandShape prevBand, BandShape nextBand) {
    this.firstLine = prevBand;
    this.drawStyle = nextBand;
    boolean empty = false;
    double breakTime = 0.0D;
    double unusedTime = 0.0D;
    boolean result = true;
    BaseDataSource dataSource = rootNode.getStyleSheet();
    if (dataSource == null) {
      return true;
    } else {
      int setIndex = rootNode.getOrder();
      // Normally the set is positioned at the row and page given by the parent. When closed, or
      // for type 42, it continues from its own cursor, and a negative cursor is first reset to 0.
      if (!closed && getType() != 42) {
        if (this.anchors == null || !this.anchors.isHidden()) {
          dataSource.seekRow(setIndex, rootRow, rootPage);
        }
      } else {
        if (dataSource.getCursor(setIndex) < 0) {
          dataSource.seekRow(setIndex, 0, 0);
        }
        dataSource.seekRow(setIndex, dataSource.getCursor(setIndex), dataSource.getLevel());
        rootRow = dataSource.getCursor(setIndex);
      }
      // An empty set still produces rows when the node has a repeat count above zero; these rows
      // are filled as padding.
      if (!dataSource.hasData(setIndex)) {
        empty = true;
      }
      ScheduleShape.planBarType.put(rootNode.getCode() + "/" + rootNode.getHint(), rootNode.getOrder());
      rootNode.bindings = ObjectArray.create(BindShape.class);
      rootNode.bindingGroups = new ObjectArray(ObjectArray.class);
      BandShape headerBand = source.findBand(13, rootNode.getTitle());
      if (headerBand != null) {
        if (dataSource != null) {
          ObjectArray introChildren = new ObjectArray(ReportComponent.class);
          source.findChildren(headerBand.getIntroKey(), introChildren);
          if (introChildren.getSize() > 0) {
            // Fetch and rewind come in pairs so that intro children can read the first row without
            // moving the set for the header.
            dataSource.fetch(setIndex);
            runSequenceChildren(introChildren, prevBand, nextBand, source);
            dataSource.rewind(setIndex);
          }
          if (!empty || rootNode.getRepeatCount() > 0) {
            BandShape br = headerBand.copyBandShape();
            dataSource.fetch(setIndex);
            br.updateBinding();
            if (br.isPrintable4()) {
              if (br.isVisible8()) {
                if (fitsWithinHeight(measureBlock(br))) {
                  // Page-break sequence: applyTimeStep lays out a band and so clears breakPending.
                  // The saved value is restored before the new page is started, then the flag is
                  // set so the next layoutRow knows it sits at a page top.
                  boolean continuingPage = this.breakPending;
                  applyTimeStep(nextBand);
                  this.breakPending = continuingPage;
                  advanceWithoutMove();
                  adjustEdgeTimes(prevBand, nextBand);
                  this.breakPending = true;
                  this.overflowed = true;
                }
                double deltaY1 = layoutRow(br, dataSource, setIndex);
                cursor.setStartY(cursor.getStartY() + deltaY1);
              } else {
                measureBlock(br);
              }
              if (!compact) {
                if (br.isForceNewPage()) {
                  boolean continuingPage = this.breakPending;
                  applyTimeStep(nextBand);
                  this.breakPending = continuingPage;
                  advanceWithoutMove();
                  adjustEdgeTimes(prevBand, nextBand);
                  this.breakPending = true;
                  this.overflowed = true;
                }
              }
            }
            dataSource.rewind(setIndex);
          }
          ObjectArray extroChildren = new ObjectArray(ReportComponent.class);
          source.findChildren(headerBand.getOutroKey(), extroChildren);
          if (extroChildren.getSize() > 0) {
            runSequenceChildren(extroChildren, prevBand, nextBand, source);
          }
        }
      }
      ObjectArray startChildren = new ObjectArray(ReportComponent.class);
      source.findChildren(rootNode.getIntroKey(), startChildren);
      if (startChildren.getSize() > 0) {
        dataSource.fetch(setIndex);
        runSequenceChildren(startChildren, prevBand, nextBand, source);
        dataSource.rewind(setIndex);
      }
      // rowObjectType counts the rows emitted so far, and offset holds the required repeat count.
      // Once the data runs out, padding rows continue until the count is reached.
      int rowObjectType = 0;
      int offset = rootNode.getRepeatCount();
      if (!empty || offset > 0) {
        ObjectArray children = ObjectArray.create(DataShape.class);
        source.findChildren(rootNode.getChildKey(), children);
        boolean groupNode = rootNode.repeatable || children.getSize() > 0;
        int nextRow = groupNode ? dataSource.getFirstRow(setIndex):0;
        int lastRow = 0;
        int nextPage = 0;
        // firstLine tracks whether a real row is still present. secondLine records whether the set
        // had any row at all and is passed to padding rows.
        boolean firstLine = dataSource.fetch(setIndex);
        boolean secondLine = firstLine;
        int colOffset = groupNode ? dataSource.getColumn(setIndex):0;
        // The loop runs while there is data or while padding is still owed. For example, 3 data
        // rows with a repeat count of 5 give 3 real rows and 2 empty ones.
        while (firstLine || rowObjectType < offset) {
          lastRow = dataSource.getRow(setIndex);
          rowObjectType++;
          if (rootNode.repeatable) {
            rootNode.bindRow(dataSource.getPageIndex(), dataSource.getPageOffset(), rootRow, rootPage, nextRow, colOffset, rootNode.getTitle());
          }
          for (int i2 = 0; i2 < children.getSize(); i2++) {
            ((DataShape)children.get(i2)).setPosition(nextRow, colOffset);
          }
          BandShape br = rootNode.copyBandShape();
          if (!firstLine) {
            br.setEmptyRow(true);
            br.setHasRows(secondLine);
            dataSource.setPadding(true);
          }
          br.updateBinding();
          // The repeat count is read again from the bound copy, because binding may change it. A
          // padding row beyond that count ends the loop without being drawn.
          offset = br.getRepeatCount();
          if (!firstLine && rowObjectType > offset) {
            break;
          }
          if (br.isPrintable4()) {
            if (br.isVisible8()) {
              // When the row does not fit, a new page is started and the parent and header bands
              // are drawn again on it, as the node requests.
              if (fitsWithinHeight(measureBlock(br))) {
                boolean continuingPage = this.breakPending;
                applyTimeStep(nextBand);
                this.breakPending = continuingPage;
                advanceWithoutMove();
                adjustEdgeTimes(prevBand, nextBand);
                this.breakPending = true;
                this.overflowed = true;
                if(rootNode.isParentRepeated()) {
                  int row = dataSource.getRow(setIndex);
                  if (rootNode.isHeaderRepeated()) {
                    layoutNodes(parents, headerBand, dataSource, setIndex);
                  } else {
                    layoutNodes(parents, (BandShape)null, dataSource, setIndex);
                  }
                  // Redrawing the parents moves the row of this set, so it is set to one past the
                  // row saved before.
                  dataSource.setRow(setIndex, row + 1);
                } else if (rootNode.isHeaderRepeated()) {
                  layoutNodes(null, headerBand, dataSource, setIndex);
                }
              } else if (!compact && this.overflowed) {
                if(rootNode.isParentRepeated()) {
                  if (rootNode.isHeaderRepeated()) {
                    layoutNodes(parents, headerBand, dataSource, setIndex);
                  } else {
                    layoutNodes(parents, (BandShape)null, dataSource, setIndex);
                  }
                } else if (rootNode.isHeaderRepeated()) {
                  layoutNodes(null, headerBand, dataSource, setIndex);
                }
                this.overflowed = false;
              }
              double deltaY1 = layoutRow(br, dataSource, setIndex);
              cursor.setStartY(cursor.getStartY() + deltaY1);
            }  else {
              measureBlock(br);
            }
            // The header and this node are pushed onto parents only while a child wants parents
            // repeated. They are removed again after the children, so the list mirrors the current
            // nesting.
            if (rootNode.isHeaderRepeated() && headerBand != null) {
              for (int i2 = 0; i2 < children.getSize(); i2++) {
                DataShape child = (DataShape)children.get(i2);
                if (child.isParentRepeated()) {
                  parents.add(headerBand);
                  break;
                }
              }
            }
            if (rootNode != null) {
              for (int i2 = 0; i2 < children.getSize(); i2++) {
                DataShape child = (DataShape)children.get(i2);
                if (child.isParentRepeated()) {
                  parents.add(rootNode);
                  break;
                }
              }
            }
            if (!compact) {
              if (br.isForceNewPage()) {
                cursor.setStartY(cursor.getEndY());
              }
            }
            // Children may move this set's row; it is restored so that the next fetch continues
            // from this row.
            int r = dataSource.getRow(setIndex);
            for (int i2 = 0; i2 < children.getSize(); i2++) {
              result = processNode(source, (DataShape)children.get(i2), nextRow, colOffset, parents, prevBand, nextBand);
              if (!result) {
                // Padding is switched off before an early return so it does not leak into later
                // nodes.
                dataSource.setPadding(false);
                return result;
              }
            }
            dataSource.setRow(setIndex, r);
            if (rootNode.isHeaderRepeated() && headerBand != null) {
              for (int i2 = 0; i2 < children.getSize(); i2++) {
                DataShape child = (DataShape)children.get(i2);
                if (child.isParentRepeated()) {
                  for (int i3 = 0; i3 < parents.getSize(); i3++) {
                    if (parents.get(i3) == headerBand) {
                      parents.removeAt(i3);
                      break;
                    }
                  }
                  break;
                }
              }
            }
            if (rootNode != null) {
              for (int i2 = 0; i2 < children.getSize(); i2++) {
                DataShape child = (DataShape)children.get(i2);
                if (child.isParentRepeated()) {
                  for (int i3 = 0; i3 < parents.getSize(); i3++) {
                    if (parents.get(i3) == rootNode) {
                      parents.removeAt(i3);
                      break;
                    }
                  }
                  break;
                }
              }
            }
          }
          nextRow = nextRow+1;
          if (firstLine) {
            firstLine = dataSource.fetch(setIndex);
            // If fetch did not move past the last row, the row is forced to lastRow+1 and its
            // existence checked. This keeps the loop from repeating the same row without end.
            if (firstLine && lastRow >= dataSource.getRow(setIndex)) {
              dataSource.setRow(setIndex, lastRow + 1);
              firstLine = dataSource.hasRow(setIndex, lastRow + 1);
            }
            colOffset = groupNode ? dataSource.getColumn(setIndex):0;
          } else {
            colOffset++;
          }
        }
        dataSource.setPadding(false);
      }
      ObjectArray exitChildren = ObjectArray.create(BandShape.class);
      source.findChildren(rootNode.getOutroKey(), exitChildren);
      if (exitChildren.getSize() > 0) {
        runSequenceChildren(exitChildren, prevBand, nextBand, source);
      }
      // An empty node with no repeat count prints no footer.
      if (empty && rootNode.getRepeatCount() == 0) {
        return true;
      }
      BandShape bandFooter = source.findBand(15, rootNode.getTitle());
      if (bandFooter != null) {
        // The footer is bound to the first row (rewind then fetch), and the row is restored at the
        // end so the caller's position is kept.
        int ri = dataSource.getRow(setIndex);
        ObjectArray summarChildren = new ObjectArray(ReportComponent.class);
        source.findChildren(bandFooter.getIntroKey(), summarChildren);
        if (summarChildren.getSize() > 0) {
          dataSource.rewind(setIndex);
          dataSource.fetch(setIndex);
          runSequenceChildren(summarChildren, prevBand, nextBand, source);
        }
        BandShape fbr = bandFooter.copyBandShape();
        dataSource.rewind(setIndex);
        dataSource.fetch(setIndex);
        fbr.updateBinding();
        if (fbr.isPrintable4()) {
          if (fbr.isVisible8()) {
            if (fitsWithinHeight(measureBlock(fbr))) {
              boolean continuingPage = this.breakPending;
              applyTimeStep(nextBand);
              this.breakPending = continuingPage;
              advanceWithoutMove();
              adjustEdgeTimes(prevBand, nextBand);
              this.breakPending = true;
              this.overflowed = true;
              // After a break caused by the footer, the header is drawn again above it when the
              // node repeats headers.
              if(headerBand != null) {
                if (rootNode.isHeaderRepeated()) {
                  BandShape fbrClone = headerBand.copyBandShape();
                  measureBlock(fbrClone);
                  double deltaY2 = layoutRow(fbrClone, dataSource, setIndex);
                  cursor.setStartY(cursor.getStartY() + deltaY2);
                }
              }
            }
            double deltaY1 = layoutRow(fbr, dataSource, setIndex);
            cursor.setStartY(cursor.getStartY() + deltaY1);
          } else {
            measureBlock(fbr);
          }
          if (!compact) {
            if (fbr.isForceNewPage()) {
              boolean continuingPage = this.breakPending;
              applyTimeStep(nextBand);
              this.breakPending = continuingPage;
              advanceWithoutMove();
              adjustEdgeTimes(prevBand, nextBand);
              this.breakPending = true;
              this.overflowed = true;
            }
          }
        }
        ObjectArray summaryChildrenFoot = new ObjectArray(ReportComponent.class);
        source.findChildren(bandFooter.getOutroKey(), summaryChildrenFoot);
        if (summaryChildrenFoot.getSize() > 0) {
          dataSource.rewind(setIndex);
          dataSource.fetch(setIndex);
          runSequenceChildren(summaryChildrenFoot, prevBand, nextBand, source);
        }
        dataSource.setRow(setIndex, ri);
      }
      this.firstLine = null;
      this.drawStyle = null;
      return result;
    }
  }

  /**
   * Binds and paints a band's children and returns its height. When selectable, this is the
   * largest left+width+delta over the children; otherwise it is the fixed band width.
   */
  private double measureBlock(BandShape band) {
    double breakTime = 0.0D;
    double unusedTime = 0.0D;
    double h = band.getWidth();
    ObjectArray children = band.getShapes();
    for (int i = 0; i < children.getSize(); i++) {
      ReportComponent child = (ReportComponent)children.get(i);
      child.setParentBand(band);
      switch (child.getType()) {
        case 23:
        case 24:
        case 25:
        case 49:
          ((ColoredShape)child).refresh();
          continue;
        case 42:

          // Type 42 children get the space left after them, never negative. For example, a band
          // size of 100 with left 20 and width 50 gives 30.
          double w = h - child.getLeft() - child.getWidth();
          ((BindShape)child).offsetX = w > 0 ? w:0;
          // Two type 42 children in a row: the earlier one is set up as a frame.
          if(i > 0) {
            ReportComponent prev = (ReportComponent)children.get(i - 1);
            if(prev.getType() == 42) {
              ((BindShape)prev).setupFrame(true);
            }
          }
          continue;
        case 44:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 57:
        case 58:
        case 59:
        case 60:
        case 82:
          ReportShape prop = (ReportShape)child;
          switch(prop.getKind()) {
            case 6:
            // Kind 6 with an empty target or "Self" is bound to this band; other targets are
            // skipped here.
            if(prop.getReferenceTarget().equals("") || prop.getReferenceTarget().equals("Self")) {
              bindSelfReference(prop, band, false);
            }
            break;
            default:
              prop.renderContent();
              prop.clearDataSource();
          }
          break;
        default:
          break;
      }
      if(child.isSelectable()) {
        child.paint(context, children, band.numberAttributes, band.secondaryNumbers);
      }
    }
    band.arrange();
    if(band.isSelectable()) {
      double maxBase = 0.0D;
      for (int i = 0; i < children.getSize(); i++) {
        ReportComponent child = (ReportComponent)children.get(i);
        double baseLine = child.getLeft() + child.getWidth() + band.getDoubleValue(child.getUid());
        maxBase = maxBase >= baseLine ? maxBase:baseLine;
      }
      return maxBase;
    } else {
      return h;
    }
  }

  /**
   * Places the band's children at the cursor, registers them on the current page and returns how
   * far the cursor should move.
   */
  private double layoutRow(BandShape band, BaseDataSource ds, int setIndex) {
    double maxBase = 0.0D;
    double breakTime = 0.0D;
    double h = band.getWidth();
    double baseLine = 0.0D;
    boolean isGrid = false;
    ObjectArray children = band.getShapes();
    if(children.getSize() > 0) {
      // isGrid ends true only when a break was pending and every child is type 42. The flags are
      // then set again after layout, so the next band still sees the page top.
      if(this.breakPending) {
        for(int i=0;i<children.getSize(); i++) {
          ReportComponent child = (ReportComponent)children.get(i);
          if(child.getType() != 42) {
            isGrid = false;
            break;
          } else {
            isGrid = true;
          }
        }
      }
      // The layout flags are cleared only for bands that have children; an empty band leaves them
      // as they were.
      this.needsRelayout = false;
      this.breakPending = false;
      this.overflowed = false;
      }

    double top = cursor.getStartY();
    double left = cursor.getStartX();

    CodepageTable lutXY = new CodepageTable();

    boolean swap = false;
    boolean lut = false;
    boolean summary = false;

    for (int i = 0; i <children.getSize(); i++) {

      ReportComponent child = (ReportComponent)children.get(i);
      double shapeBase = child.getLeft() + child.getWidth() + band.getDoubleValue(child.getUid());
      // The cursor's startY is added to each child's left and startX to its top, together with the
      // band's per-child deltas.
      child.setLeft(top + child.getLeft() + band.getDoubleValue(child.getUid()));
      child.setTop(left + child.getTop() + band.getSecondaryValue(child.getUid()));

      switch (child.getType()) {

        case 42:

          BindShape grid = (BindShape)child;
          // A grid that fails to lay out contributes no extent.
          if(!calculateGrid((FlowLayout2)child, null, 0, null, null, null, band, null)) {
            baseLine = 0.0D;
            shapeBase = 0.0D;
            break;
          }
          if(this.skipNext) {
            this.skipNext = false;
            break;
          }
          if(!band.isSelectable()) {
            cursor.setStartY(cursor.getStartY() + grid.offsetX);
          }
          baseLine = h;
          isGrid = false;
          break;
        case 44:
          ReportShape prop = (ReportShape)child;
          switch(prop.getKind()) {
            case 6:
              if(attributeMap.containsKey(prop.getTitle())) {
                ShapeState stamps = (ShapeState)attributeMap.get(prop.getTitle());
                int pin = prop.getMergeMode();
                // With merge mode other than 3, a duplicate in a new frame repeats the remembered
                // marker text instead of its own.
                if(pin != 3 && stamps.dirty == false && stamps.depth != frameIndex2) {
                  if(prop.isDuplicate()) {
                    prop.setDisplayText(stamps.marker);
                    prop.refreshDataSource();
                    lut=true;
                    if(prop.getDisplayText().length()>0) {
                      prop.formatText();
                      if(prop.isMultiLine()) {
                        prop.setDisplayText(OZ.replace(prop.getDisplayText(), "\r\n", "\n"));
                      }
                    }
                    if(prop.isSelectable()) {
                      prop.paint(context, children, band.numberAttributes, band.secondaryNumbers);
                    }
                  }
                }
                // A dirty state, or a duplicate in a new frame, makes this cell the new owner that
                // later cells may merge into.
                if(stamps.dirty != false || (stamps.depth != frameIndex2 && prop.isDuplicate())) {
                  anchors.add((ReportComponent)children.get(i));
                  stamps.owner = child;
                } else {
                  // Mode 3 always starts a new owner. Mode 2 does too but shows no text.
                  if(pin == 3 || pin == 2) {
                    if(pin == 2) {
                      prop.setDisplayText("");
                    }
                    anchors.add((ReportComponent)children.get(i));
                    stamps.owner = child;
                  } else if(pin == 4 && stamps.owner != null) {
                    if(stamps.depth != frameIndex2) {
                      if(stamps.locked) {
                        prop.setDisplayText("");
                        prop.refreshDataSource();
                        lut=true;
                        if(prop.getDisplayText().length()>0) {
                          prop.formatText();
                          if(prop.isMultiLine()) {
                            prop.setDisplayText(OZ.replace(prop.getDisplayText(), "\r\n", "\n"));
                          }
                          if(prop.isSelectable()) {
                            prop.paint(context, children, band.numberAttributes, band.secondaryNumbers);
                          }
                        }
                        anchors.add((ReportComponent)children.get(i));
                        stamps.owner = child;
                      }
                    } else  if(prop.getBorder() != null){
                      if(stamps.hidden == false) {
                        if(prop.getBorder().offset == 0) {
                          // cells are grouped by the high byte of their border style
                          int key = prop.getBorder().style & ~0xffffff;
                          if(band.eventList.containsKey(key)) {
                            IntRect result = (IntRect)band.eventList.get(key);
                            stamps.hidden = result.right == prop.getBorder().span;
                          }
                        }
                      }
                      // A merge needs the owner's right edge to meet this cell's left edge, with
                      // equal top and top edge, all compared with nearlyEqual.
                      if(stamps.hidden && OZ.nearlyEqual(stamps.owner.getLeft() + stamps.owner.getWidth(), prop.getLeft()) && OZ.nearlyEqual(stamps.owner.getTop(), prop.getTop()) && OZ.nearlyEqual(stamps.owner.getTopEdge(), prop.getTopEdge())) {
                        ReportShape dad = (ReportShape)stamps.owner;
                        Border parentBorder = dad.getBorder();
                        dad.setSpan(parentBorder.style, parentBorder.offset, parentBorder.weight, parentBorder.span + prop.getBorder().span, parentBorder.color);
                        stamps.owner.setWidth(stamps.owner.getWidth() + child.getWidth());
                        stamps.locked = true;
                        // The high byte groups the cells. For example, style 0x12345678 gives key
                        // 0x12000000.
                        int key = parentBorder.style & ~0xffffff;
                        int style = parentBorder.style;
                        if(lutXY.containsKey(key)) {
                          style = lutXY.get(key);
                        }
                        if(style != 0) {
                          style=OZ.mergeStyle(style, parentBorder.style);
                        } else {
                          style = parentBorder.style;
                        }
                        lutXY.put(key, style);
                        summary = true;
                      }
                    } else  if(OZ.nearlyEqual(stamps.owner.getLeft() + stamps.owner.getWidth(), prop.getLeft()) && OZ.nearlyEqual(stamps.owner.getTop(), prop.getTop()) && OZ.nearlyEqual(stamps.owner.getTopEdge(), prop.getTopEdge())) {
                      stamps.owner.setWidth(stamps.owner.getWidth() + child.getWidth());
                      stamps.locked = true;
                    }
                  }
                }
                // A group that is seen but not merged is stored as 0, which marks it as not merged
                // in the passes below.
                if(prop.getBorder() != null) {
                  int key = prop.getBorder().style & ~0xffffff;
                  if(!lutXY.containsKey(key)) {
                    lutXY.put(key, 0);
                    summary = true;
                  }
                }
                // Stamps the state with the current frame so that a later frame is recognised as
                // new.
                stamps.depth = frameIndex2;
              }
              break;
            default:
              anchors.add((ReportComponent)children.get(i));
          }
          prop.clearDataSource();
          break;
        default:
          anchors.add((ReportComponent)children.get(i));
          break;
      }
      maxBase  = maxBase >= shapeBase ? maxBase:shapeBase;
    }
    this.overflowed2 = false;
    if(isGrid) {
      this.breakPending = true;
      this.needsRelayout = true;
    }
    if(lut) {
      band.arrange();
    }
    // Merged groups shift each cell's border offset by the group's left+right. Then each group's
    // rect advances its left by right, and unmerged groups reset left to 0.
    if(summary) {
      for (int i = 0; i < children.getSize(); i++) {
        ReportComponent child = (ReportComponent)children.get(i);
        switch(child.getType()) {
          case 44:
            ReportShape prop = (ReportShape)child;
            Border border = prop.getBorder();
            if(border != null) {
              int key = border.style & ~0xffffff;
              if(lutXY.containsKey(key)) {
                int richEditStyle = lutXY.get(key);
                if(richEditStyle != 0 && band.eventList.containsKey(key)) {
                  IntRect stamps = (IntRect)band.eventList.get(key);
                  if(stamps.left + stamps.right > 0) {
                    prop.setSpan(richEditStyle, border.offset + stamps.left + stamps.right, border.weight, border.span, border.color);
                  }
                }
              }
            }
        }
      }
      TreeNode2 cursor = lutXY.keys().getChild();
      while(cursor.hasNext()) {
        int richEditStyle = cursor.getChild().getValue();
        if(lutXY.get(richEditStyle) != 0) {
          if(band.eventList.containsKey(richEditStyle)) {
            IntRect rect = (IntRect)band.eventList.get(richEditStyle);
            rect.left += rect.right;
            band.eventList.put(richEditStyle, rect);
          }
        } else {
          if(band.eventList.containsKey(richEditStyle)) {
            IntRect rect = (IntRect)band.eventList.get(richEditStyle);
            rect.left = 0;
            band.eventList.put(richEditStyle, rect);
          }
        }
      }
    }
    // A selectable band with a laid-out grid does not move the cursor. Otherwise it moves by the
    // largest extent found. A non-selectable band moves by its size less baseLine, which is 0
    // after a grid.
    if(band.isSelectable()) {
      if(baseLine > 0.0D) {
        return 0.0D;
      } else {
        // After rearranging, extents are measured again relative to top, skipping type 42
        // children.
        if(lut) {
          for (int i = 0; i < children.getSize(); i++) {
            ReportComponent child = (ReportComponent)children.get(i);
            switch(child.getType()) {
              case 42:
                break;
              default:
                double shapeBase = child.getLeft() + child.getWidth() - top;
                maxBase  = maxBase >= shapeBase ? maxBase:shapeBase;
                break;
            }
          }
        }
      }
      return maxBase;
    } else {
      return h - baseLine;
    }
  }

  private double layoutAtom(Band band, BaseDataSource ds, int setIndex) {
    return measureLine(band, ds, setIndex, false);
  }

}
