package app.client.shape;

import collections.BooleanHolder;
import collections.ChainedHashMap;
import collections.DoubleArray;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.data.SystemDataSource;
import oz.client.render.Canvas;
import app.client.util.Extent;

public class FlowLayout2 extends CompositeShape
   {
   protected boolean compact;
   public SystemDataSource output;
   private double startOffset;
   private boolean inNode;
   private BandShape drawStyle;
   private BandShape firstLine;
   private int depth;
   private boolean dirty;
   private String label;
   private boolean needsRelayout;
   private boolean breakPending;
   private boolean overflowed;
   private boolean skipNext;
   private boolean compactFlag;
   private ObjectArray children2;
   private ObjectArray headerList;
   private ObjectArray rowList;
   private ObjectArray bodyList;
   private ObjectArray backgroundBands;
   private Extent cursor;
   private int levelIndex;
   private int columnCount;
   private double scale;
   public ChainedHashMap anchor = new ChainedHashMap();
   public ChainedHashMap endState = new ChainedHashMap();
   private Extent bounds;
   private int colCount;
   private int depth2;
   private Canvas context;

   /**
    * Places one bound shape and its built rows into the flow. A continued shape is only queued and
    * returns true. When shapes are already queued, this shape is added and the whole queue is
    * arranged into levels of columns, then laid out. Otherwise this shape is placed alone and
    * false is returned when it has no rows to place. breakPending is saved on entry and put back
    * on every path that returns true.
    */
   private boolean placeRun(FlowLayout2 shape, BaseDataSource dataSource, int rowIndex, Band band, ObjectArray lineList, Band ownerBand, BandShape ownerShape, BooleanHolder pageBreak) {
      // Kind 7 is mirrored horizontally inside the cursor: its distance from the cursor start is
      // measured back from the cursor max. For example, with startX 10, maxX 200 and x 30 the new
      // x is 200 - 20 = 180. Its width becomes the bounds max minus the band width, or the whole
      // bounds max when band is null.
      if (((BindShape)shape).getKind() == 7) {
         double bandWidth = 0.0D;
         if (band != null) {
            bandWidth = band.getWidth();
         }

         double offsetX = shape.getX() - this.cursor.getStartX();
         shape.setX(this.cursor.getMaxX() - offsetX);
         shape.setWidth(this.bounds.getMaxX() - bandWidth);
      }

      // Shapes with a data source build rows for its current group key and value. Without one,
      // empty strings are passed as the group key and value.
      BooleanHolder continued = new BooleanHolder(false);
      ObjectArray rows;
      if (dataSource != null) {
         rows = ((BindShape)shape).buildRows(this.context, this.output, this.compact, 1, 0, 1, dataSource.getGroupKey(), dataSource.getGroupValue(), continued);
         // Once the rows are continued, advanceRow is called until it returns false. This leaves
         // the data source past every row of this group, so the next caller does not see them
         // again.
         if (continued.value) {
            // move the data source past the remaining rows
            while(dataSource.advanceRow(rowIndex)) {
               ;
            }
         }
      } else {
         rows = ((BindShape)shape).buildRows(this.context, this.output, this.compact, 1, 0, 1, "", "", continued);
      }

      // Inside a node every kind except 1 is forced to kind 2. The kind dispatch further down then
      // takes the merged, width-checked branch for these shapes.
      if (this.inNode && ((BindShape)shape).getKind() != 1) {
         ((BindShape)shape).setKind(2);
      }

      // A continued shape only queues itself with its rows, in the owner shape when there is one
      // and otherwise in the owner band. Nothing is placed yet. skipNext is set, and the queue is
      // laid out when a non-continued shape arrives.
      if (((BindShape)shape).isContinued()) {
         this.skipNext = true;
         if (ownerShape != null) {
            ownerShape.childShapes.add((BindShape)shape);
            ownerShape.childLists.add((Object)rows);
         } else {
            ownerBand.valueList.add((BindShape)shape);
            ownerBand.nestedLists.add((Object)rows);
         }

         return true;
      } else {
         int pendingCount;
         if (ownerShape != null) {
            pendingCount = ownerShape.childShapes.getSize();
         } else {
            pendingCount = ownerBand.valueList.getSize();
         }

         // A non-empty queue means earlier continued shapes are waiting, so this shape joins them
         // and all of them are laid out together.
         if (pendingCount > 0) {
            // queued shapes are arranged into levels (rows) of columns before the pages are laid out
            boolean savedBreak = this.breakPending;
            // breakPending is cleared while the queue is laid out and restored from savedBreak
            // before returning.
            this.breakPending = false;
            if (!this.compact) {
               this.cursor.setEndY(this.getHeight());
            }

            // The start x is kept so the cursor can return to it between columns and after the
            // layout when inside a node.
            double startX = this.cursor.getStartX();
            if (ownerShape != null) {
               ownerShape.childShapes.add((BindShape)shape);
               ownerShape.childLists.add((Object)rows);
            } else {
               ownerBand.valueList.add((BindShape)shape);
               ownerBand.nestedLists.add((Object)rows);
            }

            // This builds the level grid. headerList holds one entry per level, each entry is a
            // list of columns, and each column is a list of pages. It starts with one level
            // holding one empty column. rowList and bodyList always point at the current level and
            // the current column.
            int maxLevel = 0;
            int maxColumn = 0;
            double levelEndX = 0.0D;
            this.scale = 0.0D;
            DoubleArray levelWidths = new DoubleArray();
            this.headerList = new ObjectArray(ObjectArray.class);
            this.rowList = new ObjectArray(ObjectArray.class);
            this.bodyList = ObjectArray.create(ShapePage.class);
            this.rowList.add((Object)this.bodyList);
            this.headerList.add((Object)this.rowList);
            boolean restarted = false;
            // The original top, bottom, left and right of every queued shape are captured before
            // any setLeft or setTop moves them. The neighbour tests below compare these unmoved
            // positions.
            DoubleArray tops = new DoubleArray();
            DoubleArray bottoms = new DoubleArray();
            DoubleArray lefts = new DoubleArray();
            DoubleArray rights = new DoubleArray();
            int shapeCount;
            if (ownerShape != null) {
               shapeCount = ownerShape.childShapes.getSize();
            } else {
               shapeCount = ownerBand.valueList.getSize();
            }

            tops.expand(shapeCount);
            bottoms.expand(shapeCount);
            lefts.expand(shapeCount);
            rights.expand(shapeCount);

            for(int i = 0; i < shapeCount; ++i) {
               BindShape item;
               if (ownerShape != null) {
                  item = (BindShape)ownerShape.childShapes.get(i);
               } else {
                  item = (BindShape)ownerBand.valueList.get(i);
               }

               tops.put(i, item.getY());
               bottoms.put(i, item.getY() + item.getHeight());
               lefts.put(i, item.getX());
               rights.put(i, item.getX() + item.getWidth());
            }

            Extent lineBounds = new Extent();
            // With a fixed top, lines start at the first queued shape's original top instead of 0.
            if (((BindShape)shape).isFixedTop()) {
               lineBounds.setStartY(tops.getAt(0));
            } else {
               lineBounds.setStartY(0.0D);
            }

            lineBounds.setStartX(this.bounds.getStartX());
            lineBounds.setEndY(this.getHeight());
            lineBounds.setEndX(this.bounds.getEndX());
            // Inside a node, the first line's height is reserved above the content and the draw
            // style's height is taken off the cursor end, so content stays clear of both.
            if (this.inNode) {
               if (this.firstLine != null) {
                  lineBounds.setStartY(lineBounds.getStartY() + this.firstLine.getHeight());
               }

               if (this.drawStyle != null) {
                  this.cursor.setEndY(this.cursor.getEndY() - this.drawStyle.getHeight());
               }
            }

            this.applyLengths(lineBounds, band, lineList);
            BindShape current;
            if (ownerShape != null) {
               current = (BindShape)ownerShape.childShapes.get(0);
            } else {
               current = (BindShape)ownerBand.valueList.get(0);
            }

            int lastLevel = 0;
            int placeCount;
            if (ownerShape != null) {
               placeCount = ownerShape.childShapes.getSize();
            } else {
               placeCount = ownerBand.valueList.getSize();
            }

            // Each queued shape is placed relative to the previous one, judged by their original
            // edges. If it starts at or below the previous bottom, it stacks under it. If it
            // starts at or right of the previous right edge, it flows into the next column.
            // Otherwise the grid restarts at level 0, column 0. After one restart every following
            // shape takes that restart branch as well.
            for(int index = 0; index < placeCount; ++index) {
               ObjectArray itemRows;
               if (ownerShape != null) {
                  current = (BindShape)ownerShape.childShapes.get(index);
                  itemRows = (ObjectArray)ownerShape.childLists.get(index);
               } else {
                  current = (BindShape)ownerBand.valueList.get(index);
                  itemRows = (ObjectArray)ownerBand.nestedLists.get(index);
               }

               this.levelIndex = lastLevel;
               this.columnCount = 0;
               // The first shape anchors the cursor at its own position and is not moved.
               if (index == 0) {
                  this.cursor.setStartX(current.getX());
                  this.cursor.setStartY(current.getY());
                  current.placedX = this.cursor.getStartX();
                  current.placedBottom = current.getY() + current.getHeight();
               } else {
                  BindShape previous;
                  if (ownerShape != null) {
                     previous = (BindShape)ownerShape.childShapes.get(index - 1);
                  } else {
                     previous = (BindShape)ownerBand.valueList.get(index - 1);
                  }

                  if (restarted || !(tops.getAt(index) >= bottoms.getAt(index - 1))) {
                     if (!restarted && lefts.getAt(index) >= rights.getAt(index - 1)) {
                        // the shape lies to the right of the previous one
                        double gapX = lefts.getAt(index) - rights.getAt(index - 1);
                        double spacingX = gapX > 0.0D ? gapX : 0.0D;
                        this.cursor.setStartX(levelEndX + spacingX);
                        this.cursor.setStartY(current.getY());
                        // Horizontal flow always continues on the last level that has been
                        // created.
                        this.levelIndex = this.headerList.getSize() - 1;
                        this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);
                        this.bodyList = (ObjectArray)this.rowList.get(0);
                        if (!this.inNode) {
                           maxColumn = 0;
                        }

                        // When the shape does not fit in the remaining width, the widest start x
                        // reached on this level is recorded in levelWidths, and the shape wraps to
                        // the next level at the line start x. A new level is appended when the
                        // current level is the last one. Either way, the level is padded with
                        // empty columns up to columnCount so that indexing by columnCount stays
                        // valid.
                        if (this.overflowsWidth(current.getWidth())) {
                           if (levelWidths.count() <= this.levelIndex) {
                              levelWidths.addAndGetIndex(this.cursor.getStartX());
                           } else {
                              double widest = levelWidths.getAt(this.levelIndex);
                              double levelWidth = widest > this.cursor.getStartX() ? widest : this.cursor.getStartX();
                              levelWidths.put(this.levelIndex, levelWidth);
                           }

                           if (this.levelIndex == this.headerList.getSize() - 1) {
                              this.bodyList = ObjectArray.create(ShapePage.class);
                              this.rowList = new ObjectArray(ObjectArray.class);
                              this.rowList.add((Object)this.bodyList);
                              this.headerList.add((Object)this.rowList);

                              while(this.rowList.getSize() < this.columnCount + 1) {
                                 this.bodyList = ObjectArray.create(ShapePage.class);
                                 this.rowList.add((Object)this.bodyList);
                              }

                              ++this.levelIndex;
                              this.scale = 0.0D;
                              this.cursor.setStartX(lineBounds.getStartX());
                              current.setLeft(lineBounds.getStartX());
                           } else {
                              ++this.levelIndex;
                              this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);

                              while(this.rowList.getSize() < this.columnCount + 1) {
                                 this.bodyList = ObjectArray.create(ShapePage.class);
                                 this.rowList.add((Object)this.bodyList);
                              }

                              this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                              this.cursor.setStartX(lineBounds.getStartX());
                              current.setLeft(lineBounds.getStartX());
                           }
                        } else {
                           current.setLeft(this.cursor.getStartX());
                        }

                        current.placedX = this.cursor.getStartX();
                        current.placedBottom = current.getY() + current.getHeight();
                        lastLevel = this.levelIndex;
                     } else {
                        this.cursor.setStartX(current.getX());
                        this.cursor.setStartY(current.getY());
                        this.columnCount = 0;
                        this.levelIndex = 0;
                        this.rowList = (ObjectArray)this.headerList.get(0);
                        this.bodyList = (ObjectArray)this.rowList.get(0);
                        restarted = true;
                     }
                  } else {
                     // the shape lies below the previous one
                     double shiftX = lefts.getAt(index) - lefts.getAt(index - 1);
                     if (this.levelIndex == 0) {
                        this.cursor.setStartX(previous.placedX + shiftX);
                     } else if (previous.placedX + shiftX > lineBounds.getStartX()) {
                        this.cursor.setStartX(previous.placedX + shiftX);
                     } else {
                        this.cursor.setStartX(previous.placedX);
                     }

                     current.setLeft(this.cursor.getStartX());
                     double gapY = tops.getAt(index) - bottoms.getAt(index - 1);
                     // The vertical gap is clamped to 0 the same way as the horizontal gap, and
                     // the shape is stacked under the previous shape's placed bottom.
                     double spacingY = gapY > 0.0D ? gapY : 0.0D;
                     this.cursor.setStartY(previous.placedBottom + spacingY);
                     current.setTop(this.cursor.getStartY());
                     current.placedX = this.cursor.getStartX();
                     current.placedBottom = this.cursor.getStartY() + current.getHeight();
                     this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);
                     this.columnCount = maxColumn;
                     this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                     // When the stacked shape does not fit the height, it moves into the next
                     // column, appending one when the current column is the last. It then restarts
                     // at the line start y, or at its own original top when the shape uses a fixed
                     // top.
                     if (this.fitsWithinHeight(current.getHeight())) {
                        if (this.columnCount == this.rowList.getSize() - 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                           ++this.columnCount;
                        } else {
                           ++this.columnCount;
                           this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        }

                        if (((BindShape)shape).isFixedTop()) {
                           this.cursor.setStartY(tops.getAt(index));
                           lineBounds.setStartY(tops.getAt(index));
                        } else {
                           this.cursor.setStartY(lineBounds.getStartY());
                        }

                        current.setTop(lineBounds.getStartY());
                        current.placedBottom = lineBounds.getStartY() + current.getHeight();
                     }
                  }
               }

               // Kind 1 places only the first page of its first row, as a single item.
               if (current.getKind() == 1) {
                  // A shape with no rows or an empty first row places nothing. It only pushes
                  // levelEndX to its right edge and raises maxColumn before continuing.
                  if (itemRows == null || itemRows.getSize() <= 0) {
                     levelEndX = this.cursor.getStartX() + current.getWidth();
                     if (this.columnCount > maxColumn) {
                        if (this.inNode) {
                           this.scale = 0.0D;
                        }

                        maxColumn = this.columnCount;
                     }

                     continue;
                  }

                  ObjectArray firstRow = (ObjectArray)itemRows.get(0);
                  if (firstRow == null || firstRow.getSize() <= 0) {
                     levelEndX = this.cursor.getStartX() + current.getWidth();
                     if (this.columnCount > maxColumn) {
                        if (this.inNode) {
                           this.scale = 0.0D;
                        }

                        maxColumn = this.columnCount;
                     }

                     continue;
                  }

                  // The same width-overflow wrap as above is applied, using the page's width.
                  ObjectArray single = ObjectArray.create(ShapePage.class);
                  ShapePage page = (ShapePage)firstRow.get(0);
                  double pageWidth = page.getWidth();
                  if (this.overflowsWidth(pageWidth)) {
                     if (levelWidths.count() <= this.levelIndex) {
                        levelWidths.addAndGetIndex(this.cursor.getStartX());
                     } else {
                        double widest = levelWidths.getAt(this.levelIndex);
                        double levelWidth = widest > this.cursor.getStartX() ? widest : this.cursor.getStartX();
                        levelWidths.put(this.levelIndex, levelWidth);
                     }

                     if (this.levelIndex == this.headerList.getSize() - 1) {
                        this.bodyList = ObjectArray.create(ShapePage.class);
                        this.rowList = new ObjectArray(ObjectArray.class);
                        this.rowList.add((Object)this.bodyList);
                        this.headerList.add((Object)this.rowList);

                        while(this.rowList.getSize() < this.columnCount + 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                        }

                        ++this.levelIndex;
                        this.scale = 0.0D;
                        this.cursor.setStartX(lineBounds.getStartX());
                     } else {
                        ++this.levelIndex;
                        this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);

                        while(this.rowList.getSize() < this.columnCount + 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                        }

                        this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        this.cursor.setStartX(lineBounds.getStartX());
                     }
                  }

                  single.add(page);
                  this.placeRowItems(current, single, false, band, lineList, lineBounds, levelWidths);
                  this.cursor.setStartX(this.cursor.getStartX() + pageWidth);
                  if (this.inNode) {
                     this.cursor.setStartY(this.cursor.getStartY() + current.getHeight());
                  }
               } else if (current.getKind() != 2 && current.getKind() != 5) {
                  // This check is reached with kinds 3, 6 and 7 as well. Those kinds take the else
                  // branch below.
                  if (current.getKind() != 3 && current.getKind() != 6 && current.getKind() != 7) {
                     double rowStartY = this.cursor.getStartY();
                     int startColumn = this.columnCount;

                     // Here itemRows is read without a null check. An item that was queued with
                     // null rows would fail in this loop.
                     for(int r = 0; r < itemRows.getSize(); ++r) {
                        this.cursor.setStartY(rowStartY);
                        this.columnCount = startColumn;
                        this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        ObjectArray row = (ObjectArray)itemRows.get(r);
                        if (row.getSize() != 0) {
                           double itemWidth = ((ShapePage)row.get(0)).getWidth();
                           if (this.overflowsWidth(itemWidth)) {
                              if (levelWidths.count() <= this.levelIndex) {
                                 levelWidths.addAndGetIndex(this.cursor.getStartX());
                              } else {
                                 double widest = levelWidths.getAt(this.levelIndex);
                                 double levelWidth = widest > this.cursor.getStartX() ? widest : this.cursor.getStartX();
                                 levelWidths.put(this.levelIndex, levelWidth);
                              }

                              if (this.levelIndex == this.headerList.getSize() - 1) {
                                 this.bodyList = ObjectArray.create(ShapePage.class);
                                 this.rowList = new ObjectArray(ObjectArray.class);
                                 this.rowList.add((Object)this.bodyList);
                                 this.headerList.add((Object)this.rowList);

                                 while(this.rowList.getSize() < this.columnCount + 1) {
                                    this.bodyList = ObjectArray.create(ShapePage.class);
                                    this.rowList.add((Object)this.bodyList);
                                 }

                                 ++this.levelIndex;
                                 this.scale = 0.0D;
                                 this.cursor.setStartX(lineBounds.getStartX());
                              } else {
                                 ++this.levelIndex;
                                 this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);

                                 while(this.rowList.getSize() < this.columnCount + 1) {
                                    this.bodyList = ObjectArray.create(ShapePage.class);
                                    this.rowList.add((Object)this.bodyList);
                                 }

                                 this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                                 this.cursor.setStartX(lineBounds.getStartX());
                              }
                           }

                           this.placeRowItems(current, row, false, band, lineList, lineBounds, levelWidths);
                           if (r != itemRows.getSize() - 1) {
                              this.cursor.setStartX(this.cursor.getStartX() + itemWidth + current.getSpacing());
                           } else {
                              this.cursor.setStartX(this.cursor.getStartX() + itemWidth);
                           }
                        }
                     }
                  } else {
                     if (itemRows == null || itemRows.getSize() <= 0) {
                        levelEndX = this.cursor.getStartX() + current.getWidth();
                        if (this.columnCount > maxColumn) {
                           if (this.inNode) {
                              this.scale = 0.0D;
                           }

                           maxColumn = this.columnCount;
                        }

                        continue;
                     }

                     ObjectArray firstRow = (ObjectArray)itemRows.get(0);
                     if (firstRow == null || firstRow.getSize() <= 0) {
                        levelEndX = this.cursor.getStartX() + current.getWidth();
                        if (this.columnCount > maxColumn) {
                           if (this.inNode) {
                              this.scale = 0.0D;
                           }

                           maxColumn = this.columnCount;
                        }

                        continue;
                     }

                     // Kinds 3, 6 and 7 merge all pages into one list and check the height of the
                     // first page. If it does not fit, they move to the next column before being
                     // placed in reverse order. The flag passed is true only for kind 6.
                     double itemHeight = ((ShapePage)firstRow.get(0)).getHeight();
                     ObjectArray merged = ObjectArray.create(ShapePage.class);

                     for(int r = 0; r < itemRows.getSize(); ++r) {
                        ObjectArray row = (ObjectArray)itemRows.get(r);
                        if (row.getSize() != 0) {
                           for(int p = 0; p < row.getSize(); ++p) {
                              merged.add(row.get(p));
                           }
                        }
                     }

                     if (this.fitsWithinHeight(itemHeight)) {
                        if (this.columnCount == this.rowList.getSize() - 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                           ++this.columnCount;
                        } else {
                           ++this.columnCount;
                           this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        }

                        this.cursor.setStartY(lineBounds.getStartY());
                        current.placedBottom = lineBounds.getStartY();
                     }

                     if (((BindShape)shape).isFixedTop()) {
                        lineBounds.setStartY(tops.getAt(index));
                     }

                     this.placeRowItemsReversed(current, merged, current.getKind() == 6, band, lineList, lineBounds, levelWidths);
                  }
               } else {
                  if (itemRows == null || itemRows.getSize() <= 0) {
                     levelEndX = this.cursor.getStartX() + current.getWidth();
                     if (this.columnCount > maxColumn) {
                        if (this.inNode) {
                           this.scale = 0.0D;
                        }

                        maxColumn = this.columnCount;
                     }

                     continue;
                  }

                  ObjectArray firstRow = (ObjectArray)itemRows.get(0);
                  if (firstRow == null || firstRow.getSize() <= 0) {
                     levelEndX = this.cursor.getStartX() + current.getWidth();
                     if (this.columnCount > maxColumn) {
                        if (this.inNode) {
                           this.scale = 0.0D;
                        }

                        maxColumn = this.columnCount;
                     }

                     continue;
                  }

                  double itemWidth = ((ShapePage)firstRow.get(0)).getWidth();
                  ObjectArray merged = ObjectArray.create(ShapePage.class);

                  for(int r = 0; r < itemRows.getSize(); ++r) {
                     ObjectArray row = (ObjectArray)itemRows.get(r);
                     if (row.getSize() != 0) {
                        for(int p = 0; p < row.getSize(); ++p) {
                           merged.add(row.get(p));
                        }
                     }
                  }

                  if (this.overflowsWidth(itemWidth)) {
                     if (levelWidths.count() <= this.levelIndex) {
                        levelWidths.addAndGetIndex(this.cursor.getStartX());
                     } else {
                        double widest = levelWidths.getAt(this.levelIndex);
                        double levelWidth = widest > this.cursor.getStartX() ? widest : this.cursor.getStartX();
                        levelWidths.put(this.levelIndex, levelWidth);
                     }

                     if (this.levelIndex == this.headerList.getSize() - 1) {
                        this.bodyList = ObjectArray.create(ShapePage.class);
                        this.rowList = new ObjectArray(ObjectArray.class);
                        this.rowList.add((Object)this.bodyList);
                        this.headerList.add((Object)this.rowList);

                        while(this.rowList.getSize() < this.columnCount + 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                        }

                        ++this.levelIndex;
                        this.scale = 0.0D;
                        this.cursor.setStartX(lineBounds.getStartX());
                     } else {
                        ++this.levelIndex;
                        this.rowList = (ObjectArray)this.headerList.get(this.levelIndex);

                        while(this.rowList.getSize() < this.columnCount + 1) {
                           this.bodyList = ObjectArray.create(ShapePage.class);
                           this.rowList.add((Object)this.bodyList);
                        }

                        this.bodyList = (ObjectArray)this.rowList.get(this.columnCount);
                        this.cursor.setStartX(lineBounds.getStartX());
                     }
                  }

                  if (((BindShape)shape).isFixedTop()) {
                     lineBounds.setStartY(tops.getAt(index));
                  }

                  this.placeRowItems(current, merged, current.getKind() == 5, band, lineList, lineBounds, levelWidths);
                  this.cursor.setStartX(this.cursor.getStartX() + itemWidth);
                  if (this.inNode) {
                     this.cursor.setStartY(this.cursor.getStartY() + current.getHeight());
                  }
               }

               // Reaching a new deepest level resets levelEndX. From then on it tracks the
               // furthest cursor x on that deepest level.
               if (this.levelIndex > maxLevel) {
                  levelEndX = 0.0D;
                  maxLevel = this.levelIndex;
               }

               if (this.columnCount > maxColumn) {
                  if (this.inNode) {
                     this.scale = 0.0D;
                  }

                  maxColumn = this.columnCount;
               }

               if (maxLevel == this.levelIndex) {
                  levelEndX = levelEndX > this.cursor.getStartX() ? levelEndX : this.cursor.getStartX();
               }

               // scale tracks the outer extent. Inside a node it is the greatest y reached in the
               // last column. Otherwise it is the greatest x reached on the last level. Opening a
               // new column inside a node, or starting a new level, resets it to 0.
               if (this.inNode) {
                  if (this.columnCount == this.rowList.getSize() - 1) {
                     this.scale = this.scale > this.cursor.getStartY() ? this.scale : this.cursor.getStartY();
                  }
               } else if (this.levelIndex == this.headerList.getSize() - 1) {
                  this.scale = this.scale > this.cursor.getStartX() ? this.scale : this.cursor.getStartX();
               }
            }

            // lay out the collected pages level by level, breaking between columns and levels
            for(int level = 0; level < this.headerList.getSize(); ++level) {
               // A page break already signalled by the caller suppresses the checked line layout
               // between columns for this level.
               boolean alreadyBroken = false;
               if (pageBreak != null && pageBreak.value) {
                  alreadyBroken = true;
               }

               ObjectArray columns = (ObjectArray)this.headerList.get(level);

               for(int column = 0; column < columns.getSize(); ++column) {
                  ObjectArray pages = (ObjectArray)columns.get(column);

                  for(int p = 0; p < pages.getSize(); ++p) {
                     this.layoutItemChildren((ShapePage)pages.get(p));
                  }

                  if (column < columns.getSize() - 1) {
                     // Inside a node, column breaks are handled by time steps taken at the saved
                     // start x. breakPending is kept across applyTimeStep and then forced true.
                     // The cursor x is put back afterwards.
                     if (this.inNode) {
                        double currentX = this.cursor.getStartX();
                        this.cursor.setStartX(startX);
                        boolean keptBreak = this.breakPending;
                        this.applyTimeStep(this.drawStyle);
                        this.breakPending = keptBreak;
                        this.advanceWithoutMove();
                        this.adjustEdgeTimes(this.firstLine, this.drawStyle);
                        this.breakPending = true;
                        this.overflowed = true;
                        this.cursor.setStartX(currentX);
                     } else {
                        this.advanceWithoutMove();
                        if (!alreadyBroken) {
                           this.layoutLineChecked(lineList, band, dataSource, rowIndex, true);
                        }
                     }
                  }
               }

               // After the first level, pageBreak is set so that later levels see the break as
               // already done.
               if (!alreadyBroken && pageBreak != null) {
                  pageBreak.value = true;
               }

               if (!this.inNode) {
                  this.hasPendingItems();
               }

               // Between levels, when not compact, the cursor moves to the level's recorded width
               // and then advances one unit past maxX. A successful advance clears pageBreak.
               // levelWidths must hold an entry for every level except the last one.
               if (!this.compact && level < this.headerList.getSize() - 1) {
                  this.cursor.setStartX(levelWidths.getAt(level));
                  double nextX = this.cursor.getMaxX() + 1.0D;
                  if (this.advanceTo(nextX) && pageBreak != null) {
                     pageBreak.value = false;
                  }

                  this.layoutLine(lineList, band, dataSource, rowIndex);
                  this.needsRelayout = false;
               }
            }

            // minWidth becomes the smallest of the layout width and every queued shape's minWidth.
            // It is stored only on the last placed shape.
            double minWidth = this.getWidth();
            int finalCount;
            if (ownerShape != null) {
               finalCount = ownerShape.childShapes.getSize();
            } else {
               finalCount = ownerBand.valueList.getSize();
            }

            for(int i = 0; i < finalCount; ++i) {
               BindShape item;
               if (ownerShape != null) {
                  item = (BindShape)ownerShape.childShapes.get(i);
               } else {
                  item = (BindShape)ownerBand.valueList.get(i);
               }

               minWidth = minWidth < item.minWidth ? minWidth : item.minWidth;
            }

            current.minWidth = minWidth;
            if (this.inNode) {
               this.cursor.setStartY(this.scale);
            } else {
               this.cursor.setMaxX(this.scale);
            }

            // The queue is emptied so that the next continued shape starts a new batch.
            if (ownerShape != null) {
               ownerShape.childShapes.clear();
               ownerShape.childLists.clear();
            } else {
               ownerBand.valueList.clear();
               ownerBand.nestedLists.clear();
            }

            if (this.compact) {
               this.cursor.setStartY(this.cursor.getStartY() + shape.getHeight());
            }

            if (this.inNode) {
               this.cursor.setStartX(startX);
            }

            this.breakPending = savedBreak;
            return true;
         } else {
            // This is the path with nothing queued. The single shape is placed straight away. Any
            // return of false first puts the cursor x back at its start value.
            boolean savedBreak = this.breakPending;
            this.breakPending = false;
            double startX = this.cursor.getStartX();
            if (!this.compact) {
               this.cursor.setEndY(this.getHeight());
            }

            this.cursor.setStartX(shape.getX());
            if (this.inNode && this.drawStyle != null) {
               this.cursor.setEndY(this.cursor.getEndY() - this.drawStyle.getHeight());
            }

            if (((BindShape)shape).getKind() == 1) {
               if (rows != null && rows.getSize() > 0) {
                  this.cursor.setStartY(shape.getY());
                  ObjectArray firstRow = (ObjectArray)rows.get(0);
                  if (firstRow == null || firstRow.getSize() <= 0) {
                     this.cursor.setStartX(startX);
                     return false;
                  }

                  ObjectArray single = new ObjectArray(ShapePage.class);
                  ShapePage page = (ShapePage)firstRow.get(0);
                  double pageWidth = page.getWidth();
                  // advanceTo returning true means a new line was begun. That line is laid out
                  // before placing, and needsRelayout is cleared.
                  if (this.advanceTo(pageWidth)) {
                     this.needsRelayout = false;
                     this.layoutLine(lineList, band, dataSource, rowIndex);
                  }

                  single.add(page);
                  this.placeItems(shape, single, false, dataSource, rowIndex, band, lineList, startX);
                  this.cursor.setStartX(this.cursor.getStartX() + pageWidth);
                  if (this.inNode) {
                     this.cursor.setStartY(this.cursor.getStartY() + shape.getHeight());
                  }
               } else {
                  this.cursor.setStartX(startX);
                  return false;
               }
            } else if (((BindShape)shape).getKind() != 2 && ((BindShape)shape).getKind() != 5) {
               if (((BindShape)shape).getKind() != 3 && ((BindShape)shape).getKind() != 6 && ((BindShape)shape).getKind() != 7) {
                  // Here rows is read without a null check, and a single empty row stops placement
                  // with false, even after earlier rows have already been placed.
                  for(int r = 0; r < rows.getSize(); ++r) {
                     this.cursor.setStartY(shape.getY());
                     ObjectArray row = (ObjectArray)rows.get(r);
                     if (row.getSize() == 0) {
                        this.cursor.setStartX(startX);
                        return false;
                     }

                     double itemWidth = ((ShapePage)row.get(0)).getWidth();
                     if (this.advanceTo(itemWidth)) {
                        this.needsRelayout = false;
                        this.layoutLine(lineList, band, dataSource, rowIndex);
                     }

                     this.placeItems(shape, row, false, dataSource, rowIndex, band, lineList, startX);
                     if (r != rows.getSize() - 1) {
                        this.cursor.setStartX(this.cursor.getStartX() + itemWidth + ((BindShape)shape).getSpacing());
                     } else {
                        this.cursor.setStartX(this.cursor.getStartX() + itemWidth);
                     }
                  }
               } else {
                  if (rows != null && rows.getSize() > 0) {
                     this.cursor.setStartY(shape.getY());
                     ObjectArray firstRow = (ObjectArray)rows.get(0);
                     if (firstRow == null || firstRow.getSize() <= 0) {
                        this.cursor.setStartX(startX);
                        return false;
                     }

                     double itemHeight = ((ShapePage)firstRow.get(0)).getHeight();
                     ObjectArray merged = new ObjectArray(ShapePage.class);

                     for(int r = 0; r < rows.getSize(); ++r) {
                        ObjectArray row = (ObjectArray)rows.get(r);
                        if (row.getSize() == 0) {
                           this.cursor.setStartX(startX);
                           return false;
                        }

                        for(int p = 0; p < row.getSize(); ++p) {
                           merged.add(row.get(p));
                        }
                     }

                     // When the height does not fit, the cursor advances without moving before the
                     // reversed placement.
                     if (this.fitsWithinHeight(itemHeight)) {
                        this.advanceWithoutMove();
                     }

                     this.placeItemsReversed(shape, merged, ((BindShape)shape).getKind() == 6, dataSource, rowIndex, band, lineList, startX);
                  } else {
                     this.cursor.setStartX(startX);
                     return false;
                  }
               }
            } else {
               if (rows != null && rows.getSize() > 0) {
                  this.cursor.setStartY(shape.getY());
                  ObjectArray firstRow = (ObjectArray)rows.get(0);
                  if (firstRow == null || firstRow.getSize() <= 0) {
                     this.cursor.setStartX(startX);
                     return false;
                  }

                  double itemWidth = ((ShapePage)firstRow.get(0)).getWidth();
                  ObjectArray merged = new ObjectArray(ShapePage.class);

                  for(int r = 0; r < rows.getSize(); ++r) {
                     ObjectArray row = (ObjectArray)rows.get(r);
                     if (row.getSize() == 0) {
                        this.cursor.setStartX(startX);
                        return false;
                     }

                     for(int p = 0; p < row.getSize(); ++p) {
                        merged.add(row.get(p));
                     }
                  }

                  if (this.advanceTo(itemWidth)) {
                     this.needsRelayout = false;
                     this.layoutLine(lineList, band, dataSource, rowIndex);
                  }

                  this.placeItemsWithFlag(shape, merged, ((BindShape)shape).getKind() == 5, dataSource, rowIndex, band, lineList, startX, pageBreak);
                  this.cursor.setStartX(this.cursor.getStartX() + itemWidth);
                  if (this.inNode) {
                     this.cursor.setStartY(this.cursor.getStartY() + shape.getHeight());
                  }
               } else {
                  this.cursor.setStartX(startX);
                  return false;
               }
            }

            // A compact layout outside a node moves down by the shape height after each placement.
            // Inside a node it does not, and only x is reset.
            if (this.compact && !this.inNode) {
               this.cursor.setStartY(this.cursor.getStartY() + shape.getHeight());
            }

            if (this.inNode) {
               this.cursor.setStartX(startX);
            }

            this.breakPending = savedBreak;
            return true;
         }
      }
   }
   }
