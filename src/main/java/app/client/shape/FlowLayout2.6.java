package app.client.shape;

import collections.BooleanHolder;
import collections.ChainedHashMap;
import collections.CodepageTable;
import collections.DoubleValue;
import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;
import collections.TreeNode2;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSourceException;
import oz.client.render.Canvas;
import app.client.util.Extent;

// Lays out the child items of bands, measuring and placing each one in turn.
public class FlowLayout2 extends CompositeShape {
	protected boolean compact;
	protected boolean complete;
	
	private String label;
	private int depth;
	public int frameIndex2;
	private int colCount;
	private int depth2;
	private boolean active;
	private boolean needsRelayout;
	private boolean measured;
	private boolean grouped;
	private boolean overflowed2;
	private boolean skipNext;
	private int columnCount;
	private boolean inNode;
	private BandShape drawStyle;
	private boolean visible4;
	
	private ShapePage anchors;
	private Band currentLine;
	private ObjectArray children2;
	private ObjectArray backgroundBands;
	private Extent cursor;
	private ChainedHashMap attributeMap = new ChainedHashMap(); // <String(title), Block>
	public ChainedHashMap anchor = new ChainedHashMap();
	private Canvas context;

	// Prepare a band's items; return the band's height, or for a selectable band the lowest item bottom
	// measureOnly == true: leave the data-bound items alone
	private double measureLine(Band band, BaseDataSource dataSource, int rowIndex, boolean measureOnly) {
		double min = band.getTopEdge();
		ObjectArray items = band.getChildren();
		
		for (int i = 0; i < items.getSize(); i++) {
			ReportComponent rc = (ReportComponent) items.get(i);
			rc.setLinked(band);
			
			switch (rc.getType()) {
				case 42:
					if (measureOnly)
						continue;
					BindShape bindShape = (BindShape) rc;
					// The shape is offset by the part of the band below its bottom edge, with
					// negatives clamped to 0; for example, a band of height 50 and an item with
					// bottom 30 give 20.
					double beginX = min - rc.getTop() - rc.getTopEdge();
					bindShape.offsetX = (beginX > 0 ? beginX : 0);
	
					if (i > 0) {
						ReportComponent prevRc = (ReportComponent) items.get(i - 1);
						// Two nested layouts in a row: the earlier one is set up as a frame before
						// this one is placed.
						if (prevRc.getType() == 42)
							((BindShape) prevRc).setupFrame(true);
					}
					continue;
				case 33:
					if (measureOnly)
						continue;
					((CrossTab) rc).setCursorPos(dataSource, rowIndex);
					((CrossTab) rc).reset2();
					continue;
				case 40:
					if (measureOnly)
						continue;
					((CrossTab) rc).setCursorPos(dataSource, rowIndex);
					((CrossTab) rc).reset2();
					continue;
				case 23:
				case 24:
				case 25:
				case 49:
					((ColoredShape) rc).refresh();
					continue;
				case 34:
					if (measureOnly)
						continue;
					((ChartShape) rc).selectData(dataSource, rowIndex);
					((ChartShape) rc).redraw();
					continue;
				case 32:
				case 39:
					continue;
				case 46:
					if (measureOnly)
						continue;
					((ScheduleShape) rc).setDataIndex(dataSource, rowIndex);
					((ScheduleShape) rc).refreshTitle();
					continue;
				case 41:
					if (measureOnly)
						continue;
					((TableShape) rc).setDataRow(dataSource, rowIndex);
					((TableShape) rc).showAll();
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
					ReportShape rs = (ReportShape) rc;
					switch (rs.getKind()) {
						case 6:
							if (rs.getTargetName().equals("") || rs.getTargetName().equals("Self")) {
								propagateStyle(rs, band, false);
							}
							break;
							
						default:
							rs.renderContent();
							rs.clearDataSource();
							break;
					}
					break;
				case 45:
					NoteSettings noteSettings = (NoteSettings) rc;
					
					noteSettings.renderContent();
					noteSettings.formatText();
					switch (band.getType()) {
						case 1:
						case 9:
	
							break;
						
						default:
							noteSettings.setLeftMargin(noteSettings.getTop());
							noteSettings.setRightMargin(noteSettings.getTopEdge());
							break;
					}
					break;
			}
			if (rc.isSelectable() && rc.getType() != 45)
				rc.paint(context, items, band.doubleValues, band.otherDoubleValues);
		}
		band.reset();
	
		// Calc max item bottom edge
		if (band.isSelectable()) {
			// A selectable band measures to its lowest item bottom, including per-band shifts, and
			// not to its declared height. An empty band gives 0.
			double extent = 0;
			for (int i = 0; i < items.getSize(); i++) {
				ReportComponent rc = (ReportComponent) items.get(i);
				double extent2 = rc.getTop() + rc.getTopEdge() + band.getSecondaryNumber(rc.getUid());
				extent = (extent >= extent2 ? extent : extent2);
			}
			min = extent;
		}
		return min;
	}

	private void layoutLine(ObjectArray upper, Band band, BaseDataSource ds, int row) {
		layoutLineChecked(upper, band, ds, row, false);
	}
	
	// Layout a logical block with its header and footer bands
	// layOutLndMeasureOnly: place the bands above the cursor without advancing it
	// upper: header band list
	private void layoutLineChecked(ObjectArray upper, Band band, BaseDataSource ds, int row, boolean layOutLndMeasureOnly) {
		if (layOutLndMeasureOnly && !ScheduleShape.measureEnabled)
			return;
		
		// Do upper decorations
		if (upper != null) {
			double blockTop = cursor.getStartY();
			DataBoundShape prevBand = null;
			
			for (int i = 0; i < upper.getSize(); i++) {
				Band decoBand = (Band) upper.get(i);
				Band bandSelf = decoBand.resolveSelf();
				double offsetX = 0;
				DataBoundShape relBand;
				
				// Types 4 and 75 carry their own data and become the source for later type-21
				// bands. Other bands take the data from the next entry in the list, so such a band
				// must not be last.
				if (decoBand.getType() == 4 || decoBand.getType() == 75) {
					relBand = (DataBoundShape) decoBand;
					prevBand = relBand;
				} else {
					if (decoBand.getType() == 21) {
						relBand = prevBand;
						if (relBand != null)
							bandSelf.setSuppressed(relBand.isSuppressed());
					} else {
						relBand = (DataBoundShape) upper.get(i + 1);
						
						if (decoBand.getType() == 5) {
							ObjectArray children1 = ObjectArray.create(Band.class);
							collectSummaryBands(decoBand.getHeaderValues(), children1);
							
							if (children1.getSize() > 0)
								layoutChildren(children1);
		
							offsetX = relBand.getTopEdge();
						}
					}
				}
				bandSelf.prepare();
				if (bandSelf.isPrintable()) {
					if (bandSelf.isFlowLayout()) { 
						double height = measureLine(bandSelf, relBand.getStyleSheet(), relBand.getOrder(), layOutLndMeasureOnly);
						// Measure-only placement puts the band above the cursor, at the cursor
						// minus the band height and offset, and leaves the cursor where it is.
						if (layOutLndMeasureOnly)
							placeItemsWithStops(bandSelf, cursor.getStartX() - (height + offsetX), relBand.getStyleSheet(), relBand.getOrder(), null, null, false, false, layOutLndMeasureOnly);
						else {
							double xShift = placeItems(bandSelf, cursor.getStartX(), relBand.getStyleSheet(), relBand.getOrder(), null, null);
							cursor.setStartX(cursor.getStartX() + xShift);
						}
					} else {
						measureLine(bandSelf, relBand.getStyleSheet(), relBand.getOrder(), layOutLndMeasureOnly);				
					}
				}
				
				if (decoBand.getType() == 5) {
					ObjectArray children2 = ObjectArray.create(Band.class);
					collectRowTotalBands(decoBand.getFooterValues(), children2);
					
					if (children2.getSize() > 0)
						layoutChildren(children2);
				}
			}
			// The header bands must not change the vertical position, so it is restored after they
			// are laid out.
			cursor.setStartY(blockTop);
		}
		
		// Do block and below
		if (band != null) {
			ObjectArray children1 = ObjectArray.create(Band.class);
			collectSummaryBands(band.getHeaderValues(), children1);
			
			if (children1.getSize() > 0)
				layoutChildren(children1);
		
			Band bandSelf = band.resolveSelf();
			bandSelf.prepare();
			if (bandSelf.isPrintable()) {
				double xShift = 0;
				
				if (bandSelf.isFlowLayout()) {
					double height = layoutAtom(bandSelf, ds, row);
					if (layOutLndMeasureOnly) {
						placeItems(bandSelf, cursor.getStartX() - height, ds, row, null, null);
					} else {
						// Advance the cursor
						xShift = placeItems(bandSelf, cursor.getStartX(), ds, row, null, null);
						cursor.setStartX(cursor.getStartX() + xShift);
					}
				} else
					layoutAtom(bandSelf, ds, row);
			}
			
			ObjectArray children2 = ObjectArray.create(Band.class);
			collectRowTotalBands(band.getFooterValues(), children2);
			
			if (children2.getSize() > 0) {
				layoutChildren(children2);
			}
		}
		
		overflowed2 = true;
	}
	
	// Layout a list of report nodes, then the given node
	private void layoutNodes(ObjectArray nodes, BandShape rowTitleNode, BaseDataSource ds, int row) {
		// Do listed nodes
		if (nodes != null) {
			for (int i = 0; i < nodes.getSize(); i++) {
				final BandShape originNode = (BandShape) nodes.get(i);
				// Each node is copied before layout, so the listed nodes themselves are not
				// changed.
				BandShape node = originNode.copyBandShape();
				
				double height = 0;
				if (node.isVisible8()) {
					DataShape node2;
					if (node.getType() == 14) {
						measureBlock(node);
						node2 = (DataShape) node;
					} else {
						measureBlock(node);
						// A node of a type other than 14 takes its data from the next list entry,
						// so such a node must not be last.
						node2 = (DataShape) nodes.get(i + 1);
					}
					
					height = layoutRow(node, node2.getStyleSheet(), node2.getOrder());
					cursor.setStartY(cursor.getStartY() + height);
				} else {
					if (node.getType() == 14)
						measureBlock(node);
					else
						measureBlock(((BandShape) nodes.get(i + 1)).copyBandShape());
				}
			}
		}
		
		// Do this node
		if (rowTitleNode != null) {
			BandShape node = rowTitleNode.copyBandShape();
			node.updateBinding();
			if (node.isPrintable4()) {
				double height = 0;
				if (node.isVisible8()) {
					measureBlock(node);
					height = layoutRow(node, ds, row);
					cursor.setStartY(cursor.getStartY() + height);
				} else
					measureBlock(node);
			}
		}
		
		overflowed2 = true;
	}
	
	// Place the band's items at the given offset; return the extent to advance the cursor by
	private double placeItems(Band band, double beginY, BaseDataSource ds, int order, Band upperBand, ObjectArray inlineReports) {
		return placeItemsFull(band, beginY, ds, order, upperBand, inlineReports, false, false, false, null, null);
	}
	
	private double placeItemsWithFlags(Band band, double beginY, BaseDataSource ds, int order, Band upperBand, ObjectArray inlineReports, boolean compact, boolean limited) {
		return placeItemsFull(band, beginY, ds, order, upperBand, inlineReports, compact, limited, false, null, null);
	}
	
	// skipLinks: leave out the data-bound items
	private double placeItemsWithStops(Band band, double beginY, BaseDataSource ds, int order, Band upperBand, ObjectArray inlineReports, boolean compact, boolean limited, boolean skipLinks) {
		return placeItemsFull(band, beginY, ds, order, upperBand, inlineReports, compact, limited, skipLinks, null, null);
	}
	
	private double placeItemsFull(Band band, double offsetY, BaseDataSource ds, int order, Band upperBand, ObjectArray inlineReports, boolean compact, boolean limited, boolean skipLinks, DoubleValue objResult, BooleanHolder objResult2) {
		double min = band.getTopEdge();
		// The running extent starts at the band's full height shifted by the offset; for example,
		// a 20-high band placed at offset 100 gives 120. Case 42 compares the cursor against the
		// range 100..120 and snaps it to 120.
		double extent = min + offsetY;
		double maxHeight = 0;
		double eatByMe = 0;
		
		boolean resetFlags = false;
		double savedStartX = cursor.getStartX();
		int anchor = -1;
		ObjectArray items = band.getChildren();
		if (band.getChildCount() > 0) {
			// resetFlags ends up true only when every item of this band is one of the data-bound
			// types 32, 33, 34, 40, 41, 42 or 46. Any other item clears it and ends the scan, so
			// needsRelayout carries on to the next band only after a band made entirely of such
			// items.
			if (needsRelayout) { // Previous band held only data-bound items
				for (int i = 0; i < items.getSize(); i++) {
					int type = ((ReportComponent) items.get(i)).getType();
					if (type != 33 &&
						type != 32 &&
						type != 34 &&
						type != 41 &&
						type != 40 &&
						type != 42 &&
						type != 46) {
						resetFlags = false;
						break;
					} else
						resetFlags = true;
				}
			}
			needsRelayout = false;
			measured = false;
		}
		
		double xMin = cursor.getStartX();
		CodepageTable spanKeys = new CodepageTable();
		boolean hasChange = false;
		boolean canShiftSpanY = false;
	
		for (int i = 0; i < items.getSize(); i++) {
			ReportComponent rc = (ReportComponent) items.get(i);
			double min3 = rc.getTop() + rc.getTopEdge() + band.getSecondaryNumber(rc.getUid());
	
			// The item is moved in place by the offset plus its per-band shift, so a second call
			// on the same band shifts it again. min3 was taken before this move and so stays
			// relative to the band.
			rc.setTop(offsetY + rc.getTop() + band.getSecondaryNumber(rc.getUid()));
			rc.setLeft(rc.getLeft() + band.getNumber(rc.getUid()));
			
			switch (rc.getType()) {
				case 32:
					if (skipLinks)
						continue;
					
					// eatByMe keeps the largest item bottom relative to the band, ignoring the
					// offset and per-band shift; for example, top 110 and height 15 at offset 100
					// give 25. Every data-bound case uses the same expression.
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					placeWrapperInPivotTable((PivotTableShape) rc);
					resetFlags = false;
					break;
					
				case 33:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					if ((band.isSuppressed() && ((CrossTab) rc).getLayout2() == ds) ||
						!placeFlow((CrossTab) rc, ds, order, upperBand, inlineReports, objResult2)) {
						// When an embedded item places nothing and the cursor has not moved since
						// this band began, nothing of the band has been used up, so the whole band
						// height is returned again.
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						// A failed item is dropped from the lowest-bottom tracking. The `continue`
						// in cases 33, 40 and 41 skips the maximum step; the `break` in the other
						// failure branches reaches it with zero.
						min3 = 0;
						continue;
					} else
						resetFlags = false;
					break;
					
				case 34:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					rc.setLinked(band);
					if (!tryLayoutAnchor((ChartShape) rc, ds, order, upperBand, inlineReports)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						break;
					} else
						resetFlags = false;
					break;
					
				case 40:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					if ((band.isSuppressed() && ((CrossTab) rc).getLayout2() == ds) ||
						!placeFlow((CrossTab) rc, ds, order, upperBand, inlineReports, objResult2)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						continue;
					} else
						resetFlags = false;
					break;
					
				case 41:
					if (skipLinks)
						continue;
	
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					if (placeWrapper((TableShape) rc, ds, order, upperBand, inlineReports, band, objResult2)) {
						resetFlags = false;
						// If the rest of the band after the table would run past the cursor's end,
						// the full band height is treated as used, so nothing is returned for it.
						if (cursor.getStartX() + min - eatByMe > cursor.getEndX())
							eatByMe = min;
					} else {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
	
						min3 = 0;
						continue;
					}
					break;
					
				case 45:
					switch (band.getType()) {
						case 1:
						case 9:
							
							// In band types 1 and 9 a note is turned into type 44 and kept as a
							// plain anchored item instead of being placed as a block.
							rc.setType(44);
							anchors.add((ReportComponent) items.get(i)); // land to anchor
							break;
							
						default:
							((NoteSettings) rc).setIndent(min - ((NoteSettings) rc).copy() - ((NoteSettings) rc).getSubtitleRef());
							double eatByNote = band.getSecondaryNumber(rc.getUid());
							
							((NoteSettings) rc).setLeftMargin(((NoteSettings) rc).copy() + band.getSecondaryNumber(rc.getUid()));
							eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
							if (placeBlock((NoteSettings) rc, ds, order, upperBand, inlineReports, band.isSelectable(), eatByNote, limited))
								eatByMe = min;
							else {
								if (savedStartX == cursor.getStartX())
									eatByMe = 0;
								
								min3 = 0;
								break;
							}
							break;
					}
					break;
					
				case 42:
					if (skipLinks)
						continue;
					
					grouped = false;
					if (!placeRun((FlowLayout2) rc, ds, order, upperBand, inlineReports, band, null, objResult2)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						break;
					}
					
					// skipNext is cleared here after one use, so it affects only a single nested
					// layout.
					if (skipNext) {
						skipNext = false;
						break;
					}
					
					if (!band.isSelectable()) {
						// Cursor within this band's extent: move it to the band's end
						if (cursor.getStartX() >= extent - min && cursor.getStartX() <= extent && !grouped) {
							cursor.setStartX(extent);
						} else {
							cursor.setStartX(cursor.getStartX() + ((BindShape) rc).offsetX);
						}
					}
					
					eatByMe = min;
					resetFlags = false;
					break;
					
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
					ReportShape rs = (ReportShape) rc;
					// The empty statement makes this `if` do nothing, so the switch below always
					// runs, whatever loadData returns.
					if (rs.loadData(ds, order))
						;					
						switch (rs.getKind()) {
							case 6:
								// attributeMap holds one Block per title. A repeated title in a
								// later frame reuses the stored text, while the same frame merges
								// the item into the stored shape.
								if (attributeMap.containsKey(rs.getTitle())) {
									Block block = (Block)attributeMap.get(rs.getTitle());
								
									int titleModel = rs.getTitleMode();
									
									// Title mode 3 never adopts text, and a closed block is left
									// alone. The block's frame is set to frameIndex2 at the end of
									// this case, so this branch runs only once per frame change.
									if (titleModel != 3 && !block.closed && block.frame != frameIndex2 && rs.isMergeable()) {
										// Repeated field; adopt the stored text
										rs.setDisplayText(block.text);
										rs.refreshDataSource();
										hasChange = true;
										if (rs.getDisplayText().length() > 0) {
											rs.applyCaptionOrSymbol();
											if (rs.isMultiLine())
												rs.setDisplayText(OZ.replace(rs.getDisplayText(), "\r\n", "\n"));
										}
										if (rs.isSelectable()) {
											rs.paint(context, items, band.doubleValues, band.otherDoubleValues);
										}
									}
									
									if (!block.closed && (block.frame == frameIndex2 || !rs.isMergeable())) {
										if (titleModel == 2 || titleModel == 3) {
											if (titleModel == 2)
												rs.setDisplayText("");
												
											anchors.add((ReportComponent) items.get(i)); // land to anchor
											block.shape = rc;
										} else if (titleModel == 4 && block.shape != null) {
											if (block.frame != frameIndex2) {
												if (block.merged) {
													rs.setDisplayText("");
													rs.refreshDataSource();
													hasChange = true;
													if (rs.getDisplayText().length() > 0) {
														rs.applyCaptionOrSymbol();
														if (rs.isMultiLine())
															rs.setDisplayText(OZ.replace(rs.getDisplayText(), "\r\n", "\n"));
														if (rs.isSelectable()) {
															rs.paint(context, items, band.doubleValues, band.otherDoubleValues);
														}
													}
													
													anchors.add((ReportComponent) items.get(i)); // land to anchor
													block.shape = rc;
												}
											} else if (rs.getSpanInfo() != null) {
												// Deferred region merge
												if (!block.aligned && rs.getSpanInfo().row == 0) {
													// The low 24 bits of the span id are masked off, so
													// all cells of one span block share a key; for
													// example, 0x05000012 and 0x05000034 both become
													// 0x05000000.
													int blockId = rs.getSpanInfo().id & ~ 0xffffff;
													if (band.cellSettings.containsKey(blockId))
														block.aligned = ((IntRect) band.cellSettings.get(blockId)).bottom == rs.getSpanInfo().rowSpan;
												}
												
												// Items are merged only when exactly stacked: the
												// stored shape's bottom equals this item's top, and
												// both share the same left edge and width, compared
												// with OZ.nearlyEqual.
												if (block.aligned && OZ.nearlyEqual(block.shape.getTop() + block.shape.getTopEdge(), rs.getTop()) && 
														OZ.nearlyEqual(block.shape.getLeft(), rs.getLeft()) && 
														OZ.nearlyEqual(block.shape.getLeftEdge(), rs.getLeftEdge())) {
													// Directly below the stored shape; extend its span
													ReportShape anchorShape = (ReportShape) block.shape;
													SpanInfo spanInfo = anchorShape.getSpanInfo();
												
													anchorShape.setSpan(spanInfo.id, spanInfo.col, spanInfo.row, spanInfo.colSpan, spanInfo.rowSpan + rs.getSpanInfo().rowSpan);
													block.shape.setHeight(block.shape.getTopEdge() + rs.getTopEdge());
													block.merged = true;
													
													int blockId = spanInfo.id & ~ 0xffffff;
													int newThick = spanInfo.id;
													// spanKeys holds 0 for a block that was seen but
													// never merged, and a combined id once it has
													// merged. The second pass below relies on that 0.
													if (spanKeys.containsKey(blockId))
														newThick = spanKeys.get(blockId);
													
													int dNetEdge;
													if (newThick != 0)
														dNetEdge = OZ.combine(newThick, spanInfo.id);
													else
														dNetEdge = spanInfo.id;
													spanKeys.put(blockId, dNetEdge);
													canShiftSpanY = true;
												}
											} else {
												// Directly below the stored shape; merge extents
												if (OZ.nearlyEqual(block.shape.getTop() + block.shape.getTopEdge(), rs.getTop()) && 
														OZ.nearlyEqual(block.shape.getLeft(), rs.getLeft()) && 
														OZ.nearlyEqual(block.shape.getLeftEdge(), rs.getLeftEdge())) {
													block.shape.setHeight(block.shape.getTopEdge() + rs.getTopEdge());
													block.merged = true;
												}
											}
										}
									} else {
										anchors.add((ReportComponent) items.get(i)); // land to anchor
										block.shape = rc;
									}
									
									if (rs.getSpanInfo() != null) { // Remember each span block
										int blockId = rs.getSpanInfo().id & ~ 0xffffff;
										
										if (!spanKeys.containsKey(blockId)) {
											spanKeys.put(blockId, 0);
											canShiftSpanY = true;
										}
									}																			
									
									block.frame = frameIndex2;
								}
								break;
								
							default:
								anchors.add((ReportComponent) items.get(i)); // land to anchor
								break;
						} 
					rs.clearDataSource();
					break;
				
				case 46:
					if (skipLinks)
						continue;
					
					eatByMe = eatByMe >= rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid()) ? eatByMe : rc.getTop() + rc.getTopEdge() - offsetY - band.getSecondaryNumber(rc.getUid());
					if ((band.isSuppressed() && ((CrossTab) rc).getLayout2() == ds) ||
						!placeSchedule((ScheduleShape) rc, ds, order, upperBand, inlineReports, objResult2)) {
						if (savedStartX == cursor.getStartX())
							eatByMe = 0;
						
						min3 = 0;
						break;
					}
					resetFlags = false;
					break;
				
				default:
					anchors.add((ReportComponent) items.get(i)); // land to anchor
					break;
			}
	
			// Track the lowest item bottom
			maxHeight = maxHeight >= min3 ? maxHeight : min3;
		}
		
		overflowed2 = false;
		
		if (resetFlags)
			needsRelayout = true;
		
		if (hasChange) {
			band.reset();
		}
		
		// This second pass runs after all items are placed, because spanKeys is only complete
		// then. It moves the row of every span cell by the block's stored top plus bottom, then
		// sets top to top plus bottom for merged blocks and resets it to 0 for the others.
		if (canShiftSpanY) {
			for (int i = 0; i < items.getSize(); i++) {
				ReportComponent rc = (ReportComponent) items.get(i);
				if (rc.getType() == 44) {
					ReportShape rs = (ReportShape) rc;
					SpanInfo spanInfo = rs.getSpanInfo();
					if (spanInfo != null) {
						int blockId = spanInfo.id & ~ 0xffffff;
						if (spanKeys.containsKey(blockId)) {
							int dNetEdge = spanKeys.get(blockId);
							if (dNetEdge != 0 && band.cellSettings.containsKey(blockId)) {
								IntRect cn1 = (IntRect) band.cellSettings.get(blockId);
								if (cn1.top + cn1.bottom > 0)
									rs.setSpan(dNetEdge, spanInfo.col, spanInfo.row + cn1.top + cn1.bottom, spanInfo.colSpan, spanInfo.rowSpan);
							}
						}
					}
				}
			}
			
			for (TreeNode2 node = spanKeys.keys().iterator(); node.hasNext(); ) {
				int blockId = node.getChild().getKey();
				
				if (spanKeys.get(blockId) != 0) {
					if (band.cellSettings.containsKey(blockId)) {
						IntRect cn1 = (IntRect) band.cellSettings.get(blockId);
						// The row offset builds up across calls for as long as the block keeps
						// merging.
						cn1.top += cn1.bottom;
						band.cellSettings.put(blockId, cn1);
					}
				} else {
					if (band.cellSettings.containsKey(blockId)) {
						IntRect cn1 = (IntRect) band.cellSettings.get(blockId);
						cn1.top = 0;
						band.cellSettings.put(blockId, cn1);
					}
				}
			}
		}
		
		// A selectable band returns the part of its lowest item bottom that the cursor's advance
		// has not yet covered, and never less than 0. A non-selectable band returns its height
		// minus what embedded items used up.
		if (band.isSelectable()) {
			if (hasChange) {
				for (int i = 0; i < items.getSize(); i++) {
					ReportComponent rc = (ReportComponent) items.get(i);
					double min3;
					switch (rc.getType()) {
						case 32:
						case 33:
						case 34:
						case 40:
						case 41:
						case 42:
						case 45:
						case 46:
							continue;
													
						default:
							// After text changes, the lowest bottom is measured again from the
							// items' current positions, leaving out the embedded types, whose
							// sizes were already counted.
							min3 = rc.getTop() + rc.getTopEdge() - offsetY;
							maxHeight = maxHeight >= min3 ? maxHeight : min3;
					}
				}
			}
			if (objResult != null)
				objResult.value = cursor.getStartX() - xMin;
			
			if (eatByMe > 0) {
				// The small tolerance absorbs floating-point error, so an embedded item that
				// reaches the lowest bottom leaves nothing to advance.
				if (eatByMe + 0.0001 >= maxHeight)
					return 0;
				double rest = maxHeight - (cursor.getStartX() - xMin);
				return rest > 0 ? rest : 0;
			}
			if (objResult != null)
				objResult.value = maxHeight;
			return maxHeight;
		}

		return min - eatByMe;
	}
	
	// Build the chart's data and lay it out; false if there is none or building failed
	private boolean tryLayoutAnchor(ChartShape chState, BaseDataSource dataSource, int rowIndex, Band band, ObjectArray items) {
		ObjectArray noteIds = null;
		
		try {
			noteIds = chState.buildChart(dataSource, rowIndex);
		} catch (DataSourceException e) {
			OZ.SEND_DEBUG(e.GetErrorMessageSuper());
			return false;
		}
		// A null result means the chart has no data, so it is treated like a failure and nothing
		// is placed.
		if (noteIds == null)
			return false;
		
		return layoutItems(chState, dataSource, rowIndex, band, items, noteIds);
	}

}
