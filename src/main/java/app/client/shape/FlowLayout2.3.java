package app.client.shape;

import common.io.DataStreamException;

import java.io.IOException;

import collections.BooleanHolder;
import collections.ChainedHashMap;
import collections.OZ;
import oz.client.data.BaseDataSource;
import oz.client.data.SystemDataSource;
import oz.client.render.Canvas;
import app.client.util.Extent;
import oz.d.sinks.DataSink;
import oz.viewer.layout.PageFrame;

public class FlowLayout2 extends CompositeShape
{
   public SystemDataSource output;
   protected boolean compact;
   protected boolean looped;
   protected boolean complete;
   private String label;
   private int depth;
   public int frameIndex2;
   private int colCount;
   private int depth2;
   private double savedPosition;
   private boolean dirty;
   private boolean bordered;
   private boolean active;
   private boolean needsRelayout;
   private boolean breakPending;
   private boolean compacted;
   private boolean measured;
   private boolean overflowed;
   private boolean expanded;
   private boolean hovered;
   private boolean dragging;
   private boolean grouped;
   private boolean editable;
   private boolean overflowed2;
   private boolean inNode;
   private BandShape drawStyle;
   private boolean visible4;
   private ShapePage anchors;
   private collections.ObjectArray frames;
   private DataSink frameSink;
   private int frameIndex;
   private int cycleIndex;
   private Band headNode;
   private Band footerItem;
   private Band currentLine;
   private collections.ObjectArray bodyParts;
   private collections.ObjectArray children3;
   private collections.ObjectArray children2;
   private Band borderItem;
   private collections.ObjectArray altSteps;
   private Extent cursor;
   private Extent bounds;
   private PageFrame viewport;
   public ChainedHashMap anchor = new ChainedHashMap();
   public ChainedHashMap endState = new ChainedHashMap();
   private Canvas context;
   private boolean fillBlanks;
   private boolean closed;
   private boolean fresh;

   /**
    * Starts a fresh playback run. A firstFrame of 1 goes through initPageIndex; any other value is
    * written straight to output field 3 as the starting frame label. The return value is whatever
    * playSequence reports: whether a type-75 item matched sourceName and masterName.
    */
   protected boolean initPlayback(boolean fresh, Canvas context, SystemDataSource output, int firstFrame, int step, int colCount, DataSink frameSink, String sourceName, String masterName)
   {
      this.context = context;
      this.frameSink = frameSink;
      this.output = output;
      if (firstFrame == 1)
      {
         this.initPageIndex();
      }
      else
      {
         // Field 3 of output holds the current frame label throughout this class, and every change
         // to frameIndex2 is followed by a write here.
         this.output.setFieldValue(OZ.toText(Integer.valueOf(firstFrame)), 3);
      }

      // bordered and active must both be true before the first setupFrame. bordered lets the
      // footerItem band run once, and either flag lets a first-page-skip header reserve its
      // height.
      this.bordered = true;
      this.active = true;
      this.looped = false;
      this.complete = false;
      // The first page is created here, but it is only added to frames when playSequence calls
      // setupFrame.
      this.anchors = new ShapePage(this.parent, this.report, this.viewport, fresh);
      this.frames = new collections.ObjectArray(ShapePage.class);
      // frameIndex2 is the visible frame number; depth2 is the column within the current group and
      // colCount is the number of columns in that group.
      this.frameIndex2 = firstFrame;
      this.depth2 = step;
      this.colCount = colCount;
      this.cursor = new Extent();
      this.bounds = new Extent();

      try
      {
         // keeps the IOException handler acceptable to the compiler
         if (false)
         {
            throw (IOException) null;
         }
         return this.playSequence(sourceName, masterName, fresh);
      }
      catch (IOException ioException)
      {
         throw new DataStreamException(ioException);
      }
   }

   /**
    * Restarts layout on an existing page. Numbering continues from the page's x origin plus one,
    * depth2 and colCount reset to a single column, and footerItem is cleared so no footer band is
    * replayed.
    */
   protected void restartFromFrame(ShapePage page, Canvas context, DataSink frameSink)
   {
      this.context = context;
      this.frameSink = frameSink;
      this.initPageIndex();
      this.bordered = true;
      this.active = true;
      this.looped = false;
      this.complete = false;
      this.anchors = page;
      this.frames = new collections.ObjectArray(ShapePage.class);
      this.frameIndex2 = page.getXOrigin() + 1;
      this.depth2 = 0;
      this.colCount = 1;
      this.cursor = new Extent();
      this.bounds = new Extent();
      this.footerItem = null;

      try
      {
         // keeps the IOException handler acceptable to the compiler
         if (false)
         {
            throw (IOException) null;
         }
         // The result of playSequence is discarded here; only its side effects on the frames and
         // the sink matter.
         this.playSequence("", "", false);
         return;
      }
      catch (IOException ioException)
      {
         throw new DataStreamException(ioException);
      }
   }

   public double getAvailableWidth()
   {
      // In compact mode there is no width limit, and -1 is returned in place of a real remaining
      // width.
      return this.compact ? -1.0D : this.cursor.getWidth();
   }

   /**
    * Returns true only when height is more than 0.0001 greater than the remaining cursor width, so
    * true means the height does not fit. playStep reads the result that way. For example, a width
    * of 100 and a height of 100.00005 returns false; a height of 100.001 returns true. Compact
    * mode never reports an overflow.
    */
   public boolean fitsWithinWidth(double height)
   {
      if (this.compact)
      {
         return false;
      }

      if (this.cursor.getWidth() + 0.0001D >= height)
      {
         return false;
      }

      return true;
   }

   /**
    * Same rule as fitsWithinWidth but against the cursor height: true only when height exceeds it
    * by more than 0.0001.
    */
   public boolean fitsWithinHeight(double height)
   {
      if (this.compact)
      {
         return false;
      }

      if (this.cursor.getHeight() + 0.0001D >= height)
      {
         return false;
      }

      return true;
   }

   public String getFrameLabel()
   {
      return OZ.toText(Integer.valueOf(this.frameIndex2));
   }

   private boolean hasPendingItems()
   {
      return this.stepBackAndShow(true);
   }

   /**
    * Rewinds to the first column of the current group. frameIndex2 drops by depth2 (frame 7 at
    * depth 2 becomes frame 5), and anchors goes back to frames[0]. frames must therefore be
    * non-empty here.
    */
   private boolean stepBackAndShow(boolean showLabel)
   {
      if (this.compact)
      {
         return true;
      }

      this.frameIndex2 -= this.depth2;
      this.depth2 = 0;
      this.anchors = (ShapePage)this.frames.get(this.depth2);
      if (showLabel)
      {
         this.output.setFieldValue(this.getFrameLabel(), 3);
      }

      return true;
   }

   private boolean advanceWithoutMove()
   {
      return this.advanceBy(0.0D);
   }

   /**
    * Moves to the next column. While depth2 is below colCount, it reuses the page already stored
    * in frames. Once columns run out, it closes the current line and opens a new page, growing
    * colCount by one.
    */
   private boolean advanceBy(double startY)
   {
      if (this.compact)
      {
         return true;
      }

      ++this.depth2;
      if (this.depth2 < this.colCount)
      {
         // With a break pending, depth2 is stepped back so the same column page is reused, yet
         // frameIndex2 still advances.
         if (this.breakPending)
         {
            --this.depth2;
         }

         this.anchors = (ShapePage)this.frames.get(this.depth2);
         this.cursor.setStartY(startY);
         ++this.frameIndex2;
         this.output.setFieldValue(this.getFrameLabel(), 3);
      }
      else
      {
         if (this.breakPending)
         {
            // With a break pending, the current page is dropped from frames and the counts are
            // wound back one, so the new page below takes its place rather than adding to it.
            for (int i = 0; i < this.frames.getSize(); ++i)
            {
               if (this.frames.get(i) == this.anchors)
               {
                  this.frames.removeAt(i);
                  break;
               }
            }

            --this.colCount;
            --this.frameIndex2;
         }

         // The x start is saved because commitStep resets the cursor to 0. It is restored
         // afterwards so the new column continues at the same vertical position.
         double savedStartX = this.cursor.getStartX();
         if (this.currentLine != null)
         {
            Band band = this.currentLine.resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               this.prepareValues(band, null, 0);
               if (band.isVisible5())
               {
                  if (this.compact)
                  {
                     // In compact mode the band goes at cursor max x minus its own height, after
                     // the start has been moved past it.
                     this.cursor.setStartX(this.cursor.getStartX() + this.currentLine.getBandHeight());
                     this.placeItems(band, this.cursor.getMaxX() - this.currentLine.getBandHeight(), null, 0, null, null);
                  }
                  else
                  {
                     this.placeItems(band, this.getContentHeight() - this.currentLine.getBandHeight(), null, 0, null, null);
                  }
               }
            }
         }

         this.anchors = new ShapePage(this.parent, this.report, this.viewport, this.fresh);
         ++this.frameIndex2;
         this.output.setFieldValue(this.getFrameLabel(), 3);
         // commitStep appends the new page to frames and lays out its header, label and
         // alternating band.
         this.commitStep();
         this.cursor.setStartX(savedStartX);
         this.cursor.setStartY(startY);
         ++this.colCount;
      }

      this.overflowed2 = true;
      return true;
   }

   /**
    * Runs the whole sequence: layout, the first page setup, all children, body parts from the
    * bottom up, then finishPlayback. If isPlayable fails, nothing is laid out, and the sink is
    * finished only when fillBlanks is set and it is not closed.
    */
   private boolean playSequence(String sourceName, String masterName, boolean fresh)
   {
      this.fresh = fresh;
      this.layoutPage();
      if (!this.isPlayable())
      {
         if (this.fillBlanks && !this.closed)
         {
            this.frameSink.finish();
         }

         return false;
      }

      int count = 0;
      double total = 0.0D;
      if (this.bodyParts.getSize() > 0)
      {
         // Only the first body part's isIgnoreNewPage decides editable. editable makes the last
         // child set looped.
         this.editable = ((Band)this.bodyParts.get(0)).isIgnoreNewPage();
      }

      this.setupFrame(true);
      boolean matched = this.playUntilMatch(sourceName, masterName);
      if (this.bodyParts.getSize() > 0)
      {
         // Body parts are walked from last to first. Bottom-aligned parts are placed against the
         // end of the cursor, so the last one in the list ends up lowest.
         for (int i = this.bodyParts.getSize() - 1; i > -1; --i)
         {
            Band band = ((Band)this.bodyParts.get(i)).resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               double height = this.prepareValues(band, null, 0);
               // Undoes a forced page break that an earlier step left pending (compacted), by
               // going back to the position saved before the break.
               if (!this.compact && band.isIgnoreNewPage() && this.compacted && !this.dragging)
               {
                  this.cursor.setStartX(this.savedPosition);
                  this.compacted = false;
                  this.needsRelayout = false;
                  int flag = 1;
               }

               if (band.isVisible5())
               {
                  // hovered means playStep already reserved room for the body parts at the page
                  // end, so no further page break is checked.
                  if (!this.hovered)
                  {
                     this.advanceTo(height);
                  }

                  // A band that is not top-down is placed flush with the cursor end, and the
                  // cursor start then jumps to that end.
                  if (!this.compact && !band.isTopDown())
                  {
                     double bandHeight = ((Band)this.bodyParts.get(i)).getBandHeight();
                     this.placeItems(band, this.cursor.getEndX() - bandHeight, null, 0, null, null);
                     this.cursor.setStartX(this.cursor.getEndX());
                  }
                  else
                  {
                     double placed = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
                     this.cursor.setStartX(this.cursor.getStartX() + placed);
                  }
               }
            }
         }
      }

      this.finishPlayback();
      return matched;
   }

   private boolean commitStep()
   {
      return this.setupFrame(false);
   }

   /**
    * Builds a locked, non-printable shape that copies this shape's borders, texts, margins and
    * paints. It is sized by the given width and height at origin 0,0.
    */
   private ReportShape buildFrameView(double width, double height)
   {
      ReportShape frameView = new ReportShape(this.anchors, false);
      frameView.setTop(0.0D);
      frameView.setLeft(0.0D);
      frameView.setHeight(height);
      frameView.setWidth(width);
      frameView.setLocked(true);
      frameView.setPrintable(false);
      frameView.setHidden(false);
      frameView.setLinkable(false);
      frameView.setTopBorder(this.getTopBorder());
      frameView.setLeftBorder(this.getLeftBorder());
      frameView.setBottomBorder(this.getBottomBorder());
      frameView.setRightBorder(this.getRightBorder());
      frameView.setHeaderText(this.getHeaderText());
      frameView.setFooterText(this.getFooterText());
      frameView.setGroupText(this.getGroupText());
      frameView.setSummaryText(this.getSummaryText());
      frameView.setMarginLeft(this.getLeftMargin());
      frameView.setMarginRight(this.getRightMargin());
      frameView.setMarginTop(this.getTopMargin());
      frameView.setMarginBottom(this.getBottomMargin());
      frameView.setFillPaint(this.getFillPaint());
      frameView.setBorderPaint(this.getBorderPaint());
      frameView.setTextPaint(this.getTextPaint());
      frameView.setShadowPaint(this.getShadowPaint());
      return frameView;
   }

   /**
    * Adds anchors to frames and prepares it as a fresh page. The cursor is reset, then the label,
    * frame view, alternating band, header and (on the first call only) the footer item are placed.
    * Order matters: markShapeCount is taken after the decorative shapes and before the header.
    */
   private boolean setupFrame(boolean resize)
   {
      this.frames.add(this.anchors);
      this.cursor.setStartX(0.0D);
      if (this.compact)
      {
         this.cursor.setStartY(0.0D);
         // 2.147483647E9 is Integer.MAX_VALUE as a double, used as an effectively unbounded end in
         // compact mode.
         this.cursor.setEndX(2.147483647E9D);
         this.cursor.setEndY(2.147483647E9D);
         this.cursor.setMaxY(this.getContentWidth());
      }
      else
      {
         this.cursor.setEndX(this.getWidth());
         this.cursor.setEndY(this.getContentWidth());
      }

      this.bounds.setStartX(this.cursor.getStartX());
      // bounds uses this shape's height as its end x, while the cursor uses its width.
      this.bounds.setEndX(this.getHeight());
      this.bounds.setEndY(this.getContentWidth());
      // For bind type 7 the offset takes the width, and on the first setup only, width3 takes the
      // height.
      if (this instanceof BindShape && ((BindShape)this).getBindType() == 7)
      {
         this.setOffsetX(this.getWidth());
         if (resize)
         {
            this.setWidth3(this.getHeight());
         }
      }

      if (this.borderItem != null)
      {
         // The border band's height is reserved at the bottom of every page, in both cursor and
         // bounds.
         this.cursor.setEndX(this.cursor.getEndX() - this.borderItem.getBandHeight());
         this.bounds.setEndX(this.bounds.getEndX() - this.borderItem.getBandHeight());
      }

      this.anchors.setTop(0.0D);
      this.anchors.setLeft(0.0D);
      if (!this.compact)
      {
         this.anchors.setHeight(this.getContentHeight());
         this.anchors.setWidth(this.getContentWidth());
      }

      if (!OZ.isEmpty(this.label))
      {
         ReportShape labelShape = new ReportShape(this.anchors);
         labelShape.setLocked(true);
         labelShape.setKind(1);
         labelShape.setProperty("PAINTTYPE", OZ.toText(Integer.valueOf(2)));
         labelShape.setTopBorder(oz.client.NumericValue.getZero());
         labelShape.setLeftBorder(oz.client.NumericValue.getZero());
         labelShape.setBottomBorder(oz.client.NumericValue.getZero());
         labelShape.setRightBorder(oz.client.NumericValue.getZero());
         labelShape.setTop(0.0D);
         labelShape.setLeft(0.0D);
         labelShape.setHeight(this.getContentHeight());
         labelShape.setWidth(this.getContentWidth());
         labelShape.setDisplayText(this.label);
         // The label shape is shown only when expanded is false.
         labelShape.setShown(!this.expanded);
         labelShape.setPrintable(false);
         labelShape.setProperty("IMGSTYLE", this.getScaleModeName());
         labelShape.setHighlighted(true);
         this.anchors.addChild(labelShape);
      }

      if (!this.compact && this.dirty)
      {
         ReportShape frameView = this.buildFrameView(this.getContentWidth(), this.getContentHeight());
         this.anchors.addChild(frameView);
      }

      Band altStep = null;
      // Alternating bands are picked in rotation, one per page. With 3 bands and cycleIndex 4,
      // band 1 is used. Nothing is picked in the report's compact mode.
      int altCount = this.altSteps.getSize();
      if (altCount != 0 && !this.report.compactMode)
      {
         int altIndex = this.cycleIndex % altCount;
         altStep = (Band)this.altSteps.get(altIndex);
         ++this.cycleIndex;
      }

      if (altStep != null)
      {
         // The cursor is saved and reset to the full page so the alternating band is laid out from
         // the page origin. It is then restored so the band takes no space from the flow.
         double startX = this.cursor.getStartX();
         double endX = this.cursor.getEndX();
         double startY = this.cursor.getStartY();
         double endY = this.cursor.getEndY();
         this.cursor.setStartX(0.0D);
         this.cursor.setStartY(0.0D);
         if (this.compact)
         {
            this.cursor.setEndX(2.147483647E9D);
            this.cursor.setEndY(2.147483647E9D);
            this.cursor.setMaxY(this.getContentWidth());
         }
         else
         {
            this.cursor.setEndX(this.getWidth());
            this.cursor.setEndY(this.getContentWidth());
         }

         Band band = altStep.resolveSelf();
         band.prepare();
         if (band.isActive())
         {
            this.prepareValues(band, null, 0);
            if (band.isVisible5())
            {
               this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
            }
         }

         this.cursor.setStartX(startX);
         this.cursor.setEndX(endX);
         this.cursor.setStartY(startY);
         this.cursor.setEndY(endY);
      }

      // Taken after the label, frame view and alternating band are added, so those shapes come
      // before the mark.
      this.anchors.markShapeCount();
      if (this.headNode != null)
      {
         // A first-page-skip header that is either bordered or active is prepared but not placed.
         // Its height is only reserved in bounds, and the cursor stays at 0.
         if (this.headNode.isFirstPageSkip() && (this.bordered || this.active))
         {
            Band band = this.headNode.resolveSelf();
            band.prepare();
            double height = this.prepareValues(band, null, 0);
            this.bounds.setStartX(height);
            this.cursor.setStartX(0.0D);
         }
         else
         {
            Band band = this.headNode.resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               this.prepareValues(band, null, 0);
               if (band.isVisible5())
               {
                  // The cursor start becomes the header height, while bounds adds it to any start
                  // it already has.
                  double placed = this.placeItemsWithFlags(band, 0.0D, null, 0, null, null, false, true);
                  this.cursor.setStartX(placed + 0.0D);
                  this.bounds.setStartX(placed + this.bounds.getStartX());
               }
            }
         }
      }
      else
      {
         this.cursor.setStartX(0.0D);
      }

      // The current line's height is reserved at the bottom of the page only when the band is
      // active and visible at setup time.
      if (this.currentLine != null && !this.compact && !this.compact && this.currentLine.isActive() && this.currentLine.isVisible5())
      {
         double height = this.currentLine.getBandHeight();
         this.cursor.setEndX(this.cursor.getEndX() - height);
         this.bounds.setEndX(this.bounds.getEndX() - height);
      }

      // bordered is cleared at once, so the footer item block runs only on the first page of a
      // run.
      if (this.bordered)
      {
         this.bordered = false;
         if (this.footerItem != null)
         {
            collections.ObjectArray headerBands = collections.ObjectArray.create(Band.class);
            this.collectSummaryBands(this.footerItem.getHeaderValues(), headerBands);
            if (headerBands.getSize() > 0)
            {
               this.layoutChildren(headerBands);
            }

            Band band = this.footerItem.resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               this.prepareValues(band, null, 0);
               if (band.isVisible5())
               {
                  double placed = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
                  this.cursor.setStartX(this.cursor.getStartX() + placed);
               }
            }

            // A footer item that forces a new page pushes a break by asking for one unit more than
            // the remaining width. The position before the break is kept in savedPosition for the
            // body parts to return to.
            if (!this.compact && this.footerItem.isForceNewPage())
            {
               this.savedPosition = this.cursor.getStartX();
               this.advanceTo(this.cursor.getWidth() + 1.0D);
               this.compacted = true;
            }

            collections.ObjectArray footerBands = collections.ObjectArray.create(Band.class);
            this.collectRowTotalBands(this.footerItem.getFooterValues(), footerBands);
            if (footerBands.getSize() > 0)
            {
               this.layoutChildren(footerBands);
            }
         }

         if (this.currentLine != null && this.currentLine.getChildren().getSize() > 0)
         {
            this.needsRelayout = false;
         }
      }

      return true;
   }

   private boolean advanceTo(double height)
   {
      return this.tryAdvanceTo(height, false);
   }

   /**
    * Breaks to a new page when height exceeds the remaining width by more than 0.0001, and returns
    * true only in that case. Depending on state, the current page is either dropped (needsRelayout
    * and not looped) or finished and sent to the sink (unless complete).
    */
   private boolean tryAdvanceTo(double height, boolean pageEndStop)
   {
      this.compacted = false;
      if (this.compact)
      {
         return false;
      }

      if (height > this.cursor.getWidth() + 0.0001D)
      {
         this.grouped = true;
         // The current page was only just opened by a previous break and received nothing. It is
         // removed, and frameIndex2 and cycleIndex are wound back so the next setup reuses the
         // same number and alternating band.
         if (this.needsRelayout && !this.looped)
         {
            for (int i = 0; i < this.frames.getSize(); ++i)
            {
               if (this.frames.get(i) == this.anchors)
               {
                  this.frames.removeAt(i);
                  break;
               }
            }

            // This subtraction is matched by the addition of colCount below, so the frame number
            // ends where it started.
            this.frameIndex2 -= this.colCount;
            --this.cycleIndex;
         }
         else
         {
            if (!this.complete)
            {
               if (this.borderItem != null)
               {
                  ShapePage savedPage = this.anchors;
                  double placed = 0.0D;
                  int savedFrameIndex = this.frameIndex2;

                  // The border band is stamped on every page of the group, with frameIndex2
                  // stepped so each page sees its own label. The index is restored afterwards.
                  for (int i = 0; i < this.frames.getSize(); ++i)
                  {
                     this.anchors = (ShapePage)this.frames.get(i);
                     Band band = this.borderItem.resolveSelf();
                     band.prepare();
                     if (band.isActive())
                     {
                        this.prepareValues(band, null, 0);
                        if (band.isVisible5())
                        {
                           placed = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
                        }
                     }

                     ++this.frameIndex2;
                     this.output.setFieldValue(this.getFrameLabel(), 3);
                  }

                  this.frameIndex2 = savedFrameIndex;
                  this.output.setFieldValue(this.getFrameLabel(), 3);
                  this.savedPosition = this.cursor.getStartX() + placed;
                  this.anchors = savedPage;
               }

               // The current line goes on the last page of the group unless this break comes from
               // a page-end stop and the line skips the last page.
               if (this.currentLine != null && (!pageEndStop || !this.currentLine.isLastPageSkip()))
               {
                  ShapePage savedPage = this.anchors;
                  this.anchors = (ShapePage)this.frames.get(this.frames.getSize() - 1);
                  Band band = this.currentLine.resolveSelf();
                  band.prepare();
                  if (band.isActive())
                  {
                     this.prepareValues(band, null, 0);
                     if (band.isVisible5())
                     {
                        this.placeItemsWithFlags(band, this.getContentHeight() - this.currentLine.getBandHeight(), null, 0, null, null, false, true);
                     }
                  }

                  this.anchors = savedPage;
               }

               if (this.frames.getCount() > 0)
               {
                  ShapePage savedPage = this.anchors;
                  for (int i = 0; i < this.frames.getCount(); ++i)
                  {
                     this.anchors = (ShapePage)this.frames.get(i);
                     this.rotateItems();
                  }

                  this.anchors = savedPage;
               }

               // frames is handed to the sink under the post-increment of frameIndex, so each
               // batch gets its own sequence number. The final false marks it as not the last
               // batch.
               this.frameSink.accept(this.frames, this.frameIndex++, false, false);
               this.active = false;
            }

            // When complete is set, the old frames list is kept and no new page is started;
            // complete is just cleared.
            if (!this.complete)
            {
               this.frames = new collections.ObjectArray(ShapePage.class);
            }
         }

         if (!this.complete)
         {
            this.anchors = new ShapePage(this.parent, this.report, this.viewport, this.fresh);
            // The new page's number skips past every column of the group just closed, for example
            // frame 4 with 3 columns becomes 7.
            this.frameIndex2 += this.colCount;
            this.output.setFieldValue(this.getFrameLabel(), 3);
            this.commitStep();
            // needsRelayout marks this page as opened by a break, so an immediate second break, or
            // finishPlayback, drops it if still empty.
            this.needsRelayout = true;
            this.measured = true;
            this.depth2 = 0;
            this.colCount = 1;
         }
         else
         {
            this.depth2 = 0;
            this.colCount = 1;
            this.complete = false;
         }

         this.overflowed2 = true;
         return true;
      }

      return false;
   }

   /**
    * Ends playback. A page opened by a break but never used is dropped. Otherwise border and line
    * bands are placed, and the frames go to the sink as the last batch if the current page
    * received new shapes. frames and anchors are always null afterwards.
    */
   private boolean finishPlayback()
   {
      if (this.needsRelayout && !this.compact)
      {
         for (int i = 0; i < this.frames.getSize(); ++i)
         {
            if (this.frames.get(i) == this.anchors)
            {
               this.frames.removeAt(i);
               --this.frameIndex2;
               break;
            }
         }
      }
      else
      {
         if (this.borderItem != null)
         {
            ShapePage savedPage = this.anchors;
            double placed = 0.0D;
            int savedFrameIndex = this.frameIndex2;

            for (int i = 0; i < this.frames.getSize(); ++i)
            {
               this.anchors = (ShapePage)this.frames.get(i);
               Band band = this.borderItem.resolveSelf();
               band.prepare();
               if (band.isActive())
               {
                  this.prepareValues(band, null, 0);
                  if (band.isVisible5())
                  {
                     placed = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
                  }
               }

               ++this.frameIndex2;
               this.output.setFieldValue(this.getFrameLabel(), 3);
            }

            this.frameIndex2 = savedFrameIndex;
            this.output.setFieldValue(this.getFrameLabel(), 3);
            this.savedPosition = this.cursor.getStartX() + placed;
            this.cursor.setStartX(this.cursor.getStartX() + placed);
            this.anchors = savedPage;
         }

         if (this.currentLine != null && !this.compact && !this.currentLine.isLastPageSkip())
         {
            ShapePage savedPage = this.anchors;
            this.anchors = (ShapePage)this.frames.get(this.frames.getSize() - 1);
            Band band = this.currentLine.resolveSelf();
            band.prepare();
            if (band.isActive())
            {
               this.prepareValues(band, null, 0);
               if (band.isVisible5())
               {
                  this.cursor.setStartX(this.cursor.getStartX() + this.currentLine.getBandHeight());
                  this.placeItemsWithFlags(band, this.getContentHeight() - this.currentLine.getBandHeight(), null, 0, null, null, false, true);
               }
            }

            this.anchors = savedPage;
         }

         if (this.compact)
         {
            if (this.currentLine != null && !this.currentLine.isLastPageSkip())
            {
               Band band = this.currentLine.resolveSelf();
               band.prepare();
               if (band.isActive())
               {
                  this.prepareValues(band, null, 0);
                  if (band.isVisible5())
                  {
                     this.cursor.setStartX(this.cursor.getStartX() + this.currentLine.getBandHeight());
                     this.placeItems(band, this.cursor.getMaxX() - this.currentLine.getBandHeight(), null, 0, null, null);
                  }
               }
            }

            // In compact mode the page takes its size from how far the cursor reached.
            this.anchors.setHeight(this.cursor.getMaxX());
            this.anchors.setWidth(this.cursor.getMaxY());
            if (this.dirty)
            {
               ReportShape frameView = this.buildFrameView(this.getContentWidth(), this.getContentHeight());
               collections.ObjectArray children = this.anchors.getChildren();
               // the frame view goes behind the label shape when there is one
               if (!OZ.isEmpty(this.label))
               {
                  // Index 1 keeps the frame view after the label shape that setupFrame added
                  // first, and index 0 puts it first when there is no label.
                  children.insertBefore(1, frameView);
               }
               else
               {
                  children.insertBefore(0, frameView);
               }
            }
         }

         // A page with no shapes added since its mark is dropped and not sent. In that case the
         // sink receives nothing from this call.
         if (!this.anchors.hasNewShapes())
         {
            for (int i = 0; i < this.frames.getSize(); ++i)
            {
               if (this.frames.get(i) == this.anchors)
               {
                  this.frames.removeAt(i);
                  break;
               }
            }
         }
         else
         {
            if (this.frames.getCount() > 0)
            {
               ShapePage savedPage = this.anchors;
               for (int i = 0; i < this.frames.getCount(); ++i)
               {
                  this.anchors = (ShapePage)this.frames.get(i);
                  this.rotateItems();
               }

               this.anchors = savedPage;
            }

            // The final true marks this as the last batch of the run.
            this.frameSink.accept(this.frames, this.frameIndex++, false, true);
            this.active = false;
            this.frames = null;
         }
      }

      if (this.fillBlanks && !this.closed)
      {
         this.frameSink.finish();
      }

      this.anchors = null;
      this.frames = null;
      return true;
   }

   /**
    * Lays out one data list node. It breaks the page if the node's height does not fit, runs its
    * script and rewinds to the first column. A false from the script stops the whole sequence.
    */
   private boolean playNode(DataListShape node)
   {
      node.prepare();
      if (node.isActive())
      {
         this.cursor.setStartY(0.0D);
         if (!this.compact)
         {
            this.cursor.setEndY(this.getContentWidth());
         }

         double height = node.getBandHeight();
         this.advanceTo(height);
         boolean succeeded = this.runScript(node);
         if (!succeeded)
         {
            return succeeded;
         }

         this.stepBackAndShow(false);
         if (!this.compact && node.isForceNewPage())
         {
            // complete copies looped, so on the last looped child the forced break that follows
            // does not open or send a new page.
            this.complete = this.looped;
            this.cursor.setStartX(this.cursor.getStartX() + height);
            this.savedPosition = this.cursor.getStartX();
            this.advanceTo(this.cursor.getWidth() + 1.0D);
            this.compacted = true;
            this.measured = true;
         }
         else
         {
            this.cursor.setStartX(this.cursor.getStartX() + height);
         }

         return succeeded;
      }

      return true;
   }

   /**
    * Plays each child in order and stops at the first one that fails. Types 4 and 75 go to
    * processItem, 10 to playStep and 77 to expandRow. Any other type is treated as a
    * DataListShape.
    */
   private boolean playUntilMatch(String sourceName, String masterName)
   {
      int first = 1;
      boolean matched = false;
      if (this.children3 == null)
      {
         return matched;
      }

      for (int i = 0; i < this.children3.getSize(); ++i)
      {
         // Only the last child can set looped, and only when editable is set.
         if (i == this.children3.getSize() - 1 && this.editable)
         {
            this.looped = true;
         }

         if (this.anchors != null && this.anchors.isHidden())
         {
            this.measured = true;
         }
         else
         {
            this.measured = false;
         }

         Band item = (Band)this.children3.get(i);
         if (item.getType() != 4 && item.getType() != 75)
         {
            if (item.getType() == 10)
            {
               if (!this.playStep(item, i == this.children3.getSize() - 1))
               {
                  return matched;
               }
            }
            else if (item.getType() == 77)
            {
               if (!this.expandRow(item))
               {
                  return matched;
               }
            }
            else
            {
               this.inNode = true;
               boolean succeeded = this.playNode((DataListShape)item);
               this.inNode = false;
               if (!succeeded)
               {
                  return matched;
               }
            }
         }
         else
         {
            if (item.getType() == 75)
            {
               BaseDataSource source = ((DataBoundShape)item).getStyleSheet();
               // A match needs a style sheet, a non-empty masterName, and equal source and master
               // names. Once true it stays true for the rest of the loop.
               if (source != null && !OZ.isNullOrEmpty(masterName) && source.getSourceName().equals(sourceName) && source.getMasterName().equals(masterName))
               {
                  matched = true;
               }
            }

            if (!this.processItem(item, new collections.ObjectArray(Band.class), 0, 0))
            {
               return matched;
            }
         }
      }

      return matched;
   }

   /**
    * Places a repeating band up to its repeat count. The count is re-read from the resolved band
    * on every pass, so it can shrink or reach 0 while the loop runs. The original count is
    * restored at the end.
    */
   private boolean playStep(Band step, boolean isLast)
   {
      int stopped = 0;
      int unusedCount = 0;
      int repeat = step.getRepeatNum();
      this.compacted = false;
      int originalRepeat = repeat;
      Band band = null;

      int index;
      for (index = 0; index < repeat; ++index)
      {
         band = step.resolveSelf();
         band.prepare();
         repeat = band.getRepeatNum();
         if (repeat == 0)
         {
            break;
         }

         boolean pageEndStop = band.getPageEndStop();
         double endX = this.cursor.getEndX();
         // On the last child with a page-end stop, room for all body parts is reserved at the page
         // end. If the cursor already passes that point, the reservation is undone.
         if (isLast && pageEndStop && this.bodyParts.getSize() > 0)
         {
            this.hovered = false;

            for (int i = 0; i < this.bodyParts.getSize(); ++i)
            {
               Band part = (Band)this.bodyParts.get(i);
               this.cursor.setEndX(this.cursor.getEndX() - part.getBandHeight());
            }

            if (this.cursor.getStartX() <= this.cursor.getEndX())
            {
               this.hovered = true;
            }
            else
            {
               this.cursor.setEndX(endX);
            }
         }

         if (band.isActive())
         {
            double height = 0.0D;
            if (band.isVisible5())
            {
               height = this.prepareValues(band, null, 0);
               boolean overflows = this.fitsWithinWidth(height);
               // An overflowing page-end-stop band breaks the page at most once, then stops the
               // loop without being placed.
               if (overflows && pageEndStop)
               {
                  stopped = 1;
                  if (!this.hovered)
                  {
                     this.tryAdvanceTo(height, pageEndStop);
                     this.hovered = true;
                  }
               }
               else if (overflows)
               {
                  this.advanceTo(height);
               }

               if (stopped == 0)
               {
                  height = this.placeItems(band, this.cursor.getStartX(), null, 0, null, null);
               }
            }
            else
            {
               this.prepareValues(band, null, 0);
            }

            if (stopped != 0)
            {
               if (isLast && pageEndStop)
               {
                  this.cursor.setEndX(endX);
               }
               break;
            }

            this.cursor.setStartX(this.cursor.getStartX() + height);
         }

         if (isLast && pageEndStop)
         {
            this.cursor.setEndX(endX);
            this.hovered = false;
         }
      }

      if (band != null)
      {
         band.setRepeatNum(originalRepeat);
         // A forced new page follows only when the loop ran the full count with non-zero counts,
         // and not in compact mode.
         if (band.isActive() && index == repeat && repeat != 0 && originalRepeat != 0 && band.isForceNewPage() && !this.compact)
         {
            this.complete = this.looped;
            this.savedPosition = this.cursor.getStartX();
            this.advanceTo(this.cursor.getWidth() + 1.0D);
            this.compacted = true;
            this.measured = true;
         }
      }

      return true;
   }

   /**
    * Adds the heights of visible bands and the measured step to the extent's start x. It does
    * nothing in compact mode.
    */
   private void applyLengths(Extent extent, Band step, collections.ObjectArray bands)
   {
      if (!this.compact)
      {
         if (bands != null)
         {
            for (int i = 0; i < bands.getSize(); ++i)
            {
               Band band = (Band)bands.get(i);
               if (band.isVisible5())
               {
                  extent.setStartX(extent.getStartX() + band.getBandHeight());
               }
            }
         }

         if (step != null)
         {
            extent.setStartX(extent.getStartX() + this.measureStep(step));
         }
      }
   }

   /**
    * Height of a step plus its summary bands above and row total bands below, each measured
    * recursively.
    */
   private double measureStep(Band step)
   {
      double total = 0.0D;
      collections.ObjectArray headerBands = collections.ObjectArray.create(Band.class);
      this.collectSummaryBands(step.getHeaderValues(), headerBands);
      if (headerBands.getSize() > 0)
      {
         total += this.measureSteps(headerBands, 0.0D);
      }

      if (step.isActive() && step.isVisible5())
      {
         total += step.getBandHeight();
      }

      collections.ObjectArray footerBands = collections.ObjectArray.create(Band.class);
      this.collectRowTotalBands(step.getFooterValues(), footerBands);
      if (footerBands.getSize() > 0)
      {
         total += this.measureSteps(footerBands, 0.0D);
      }

      return total;
   }

   private double measureSteps(collections.ObjectArray bands, double total)
   {
      for (int i = 0; i < bands.getSize(); ++i)
      {
         Band band = (Band)bands.get(i);
         collections.ObjectArray headerBands = collections.ObjectArray.create(Band.class);
         this.collectSummaryBands(band.getHeaderValues(), headerBands);
         if (headerBands.getSize() > 0)
         {
            total += this.measureSteps(headerBands, 0.0D);
         }

         if (band.isActive() && band.isVisible5())
         {
            int repeat = band.getRepeatNum();
            // A repeating band counts once per repeat. Height 12 with repeat 3 adds 36, and a
            // repeat of 0 adds nothing.
            total += band.getBandHeight() * repeat;
         }

         collections.ObjectArray footerBands = collections.ObjectArray.create(Band.class);
         this.collectRowTotalBands(band.getFooterValues(), footerBands);
         if (footerBands.getSize() > 0)
         {
            total += this.measureSteps(footerBands, 0.0D);
         }
      }

      return total;
   }

   private void dispatchAll(collections.ObjectArray items, BaseDataSource source, int row, DataBoundShape owner, collections.ObjectArray collected, Band header, Band footer, boolean flag, BooleanHolder result)
   {
      this.dispatchAll(items, source, row, owner, collected, header, footer, flag, result, false);
   }

   /**
    * Lays out each item in list order with the same arguments. The count is read once, before the
    * loop.
    */
   private void dispatchAll(collections.ObjectArray items, BaseDataSource source, int row, DataBoundShape owner, collections.ObjectArray collected, Band header, Band footer, boolean flag, BooleanHolder result, boolean extra)
   {
      int count = items.getSize();
      for (int i = 0; i < count; ++i)
      {
         this.layoutItem((Band)items.get(i), source, row, owner, collected, header, footer, flag, result, extra);
      }
   }

   private void dispatchStep(Band item, BaseDataSource source, int row, DataBoundShape owner, collections.ObjectArray collected, Band header, Band footer, boolean flag, BooleanHolder result)
   {
      this.layoutItem(item, source, row, owner, collected, header, footer, flag, result, false);
   }
}
