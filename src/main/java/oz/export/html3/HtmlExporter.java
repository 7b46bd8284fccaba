/*
 * Turns the shapes of report pages into one HTML page whose body is a table, plus absolutely
 * positioned layers for shapes that do not fit the table. collectShapes or addPage fill cells,
 * then updateHasContent must run, because export tests hasContent and returns an empty string when
 * it is false; setContext or setPageLayout must also run first, since buildHtml dereferences
 * layout. export builds grid lines with computeGrid, records cell coverage with markOccupancy
 * unless compact is set, and then buildHtml picks CSS classes, collects images and writes the
 * markup. Image numbers, file numbers and class numbers come from counters on
 * ThreadContext.current(), so exporters in one thread context never reuse a name.
 */
package oz.export.html3;

import java.util.Set;

import common.io.fs.SafeFileOutputStream;
import collections.ChainedHashMap;
import collections.ThreadContext;
import collections.Disposable;
import collections.FloatArrayList;
import collections.FloatMap;
import collections.IntArrayList;
import collections.IntRect;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.client.AsyncImage;
import oz.client.Point2D2;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.client.repository.ImageData;
import oz.client.repository.RepositoryAgent;
import app.client.shape.FormInputShape;
import app.client.shape.FormatUtil;
import app.client.shape.LinkParams;
import app.client.shape.ListShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import oz.export.excel.IndexList;
import oz.export.excel.IntPair;
import oz.export.hwpml.HwpmlExporter;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.settings.OutputSettings;

/**
 * Exports the shapes of a report page to an HTML document laid out as a table.
 * 
 * <p>The export performs a multi-step process:
 * 
 * <ol>
 *   <li><b>Layout Analysis:</b> Build a grid of cell boundaries from the bounds of the collected shapes</li>
 *   <li><b>Occupancy Marking:</b> Record which shapes cover each grid cell</li>
 *   <li><b>Style Extraction:</b> Extract fonts, colors, borders, and alignment from shapes into CSS classes</li>
 *   <li><b>HTML Generation:</b> Produce HTML table markup</li>
 *   <li><b>Resource Export:</b> Collect image data or write image files</li>
 * </ol>
 * 
 * <p>Depending on {@link #isEmbeddedMode()} and the configured suffix, images are referenced as written files,
 * as {@code cid:} links, or embedded as base64 data URIs.
 * 
 * <p><b>Grid construction:</b> The html3 exporter builds a grid by collecting unique X/Y coordinates
 * from all shape bounds. Coordinates closer than xTolerance/yTolerance to the previous grid line
 * are snapped to that line, reducing table complexity. Once the column index passes 255, further
 * x coordinates are dropped. Shapes spanning multiple grid rows/columns become
 * rowspan/colspan in the resulting table.
 * 
 * @see ReportShape
 * @see ViewerContext
 */
public class HtmlExporter implements Disposable {

	/**
	 * buildHtml tests a lowercased extension against these entries with indexOf, so an extension
	 * counts as known when it contains one of them; its loop runs over exactly eight entries, the
	 * length of this array.
	 */
	protected static final String[] imageExtensions = new String[] { ".jpg", ".jpeg", ".bmp", ".gif", ".png", ".wmf", ".emf", ".pict" };

	protected ObjectArray cells; // collected export elements
	protected FloatArrayList columnStops; // x coordinates of the grid lines
	protected FloatArrayList rowStops; // y coordinates of the grid lines
	protected ObjectArray gridSlots; // one IndexList per grid cell
	protected ObjectArray boundaryPoints; // candidate cells while placing an overlapping element
	/**
	 * Supplies read-only mode, zoom, font override, font path and render options to the style,
	 * link and image code.
	 */
	protected OutputSettings context;
	/**
	 * Set only by updateHasContent; export does nothing while it is false, and dispose keeps the
	 * grid lists in that case.
	 */
	protected boolean hasContent;
	/**
	 * columnCount and rowCount are set by computeGrid and size every grid structure, as
	 * columnCount * rowCount cells.
	 */
	protected int columnCount;
	protected int rowCount;
	protected int cellCount; // number of collected elements
	protected boolean compact; // skips occupancy marking when set
	protected ViewerContext sheet;
	protected String imageDir; // path prefix for image names
	protected String fileName; // last path segment of imageDir
	protected int xTolerance; // minimum distance between column lines
	protected int yTolerance; // minimum distance between row lines
	/**
	 * buildHtml reads variables, layout mode, clip and font DPI from this when it creates its
	 * renderer, so it must be set before export.
	 */
	protected ReportEngine layout;
	private ObjectArray tempFiles; // paths of written image files
	private Point2D2 clientContext; // set by setContext, never read
	
	public HtmlExporter(OutputSettings context, ViewerContext param, String imageDir, ObjectArray tempFiles) {
		this.layout = null;
		this.context = context;
		this.sheet = param;
		this.tempFiles = tempFiles;
		this.compact = false;
		this.hasContent = false;
		this.cells = new ObjectArray(ExportElement.class);
		this.columnCount = 0;
		this.rowCount = 0;
		this.gridSlots = null;
		this.columnStops = null;
		this.rowStops = null;
		this.cellCount = 0;
		this.imageDir = imageDir;
		// The part after the last backslash, e.g. "C:\out\page" gives "page"; with no backslash
		// lastIndexOf returns -1 and the whole string is kept.
		this.fileName = OZ.substring(imageDir, imageDir.lastIndexOf('\\') + 1, imageDir.length());
		// Edge coordinates less than 2 units past the previous grid line merge into that line, in
		// both directions.
		this.xTolerance = 2;
		this.yTolerance = 2;
	}

	/**
	 * Keeps dispose from clearing twice.
	 */
	private boolean disposed = false;

	/**
	 * Release the references held by this exporter.
	 * 
	 * <p>Drops the collected elements and grid structures so they can be garbage collected.
	 * Safe to call multiple times (idempotent).
	 */
	public void dispose() {
		if (!this.disposed) {
			this.cells = null;
			// Without content export never ran, so no grid was built and only the element list is
			// dropped; with compact set markOccupancy never created gridSlots.
			if (this.hasContent) {
				this.columnStops = null;
				this.rowStops = null;
				if (!this.compact) {
					this.gridSlots = null;
				}
			}
			this.disposed = true;
		}
	}

	/**
	 * Determine whether this export has any shapes to render.
	 * 
	 * @return
	 *		{@code true} if {@code cellCount} > 0; {@code false} otherwise
	 */
	/** The folder the page and its images are written to (the one given to the constructor). */
	String getFolder() {
		return this.imageDir;
	}

	/**
	 * Must run after all pages are collected and before export, because export reads hasContent,
	 * not cellCount; with no element collected it returns false.
	 */
	boolean updateHasContent() {
		if (this.cellCount < 1) {
			this.hasContent = false;
		} else {
			this.hasContent = true;
		}
		return this.hasContent;
	}

	/**
	 * Collect the shapes of a page that lie within the export area and shift their coordinates.
	 * 
	 * <p>A shape is included when it:
	 * <ul>
	 *   <li>passes {@code isExportMht()}</li>
	 *   <li>has a non-negative width and height</li>
	 *   <li>ends right of {@code extractX} and below {@code extractY}</li>
	 *   <li>is accepted by {@link HwpmlExporter#acceptsShape}</li>
	 * </ul>
	 * 
	 * <p>Shapes that start above or left of the export area have their dimensions clipped;
	 * all included shapes are then shifted by the given offsets.
	 * 
	 * @param page the source page
	 * @param extractX left edge of the export area
	 * @param extractY top edge of the export area
	 * @param offsetX offset added to the y coordinate
	 * @param offsetY offset added to the x coordinate
	 * @param generation not used
	 * @param multiPage not used
	 */
	void collectShapes(ShapePage page, double extractX, double extractY, int offsetX, int offsetY, int generation, boolean multiPage) {
		int skipped = 0;
		ObjectArray shapes = page.getShapes();
		float screenOX = (float)extractX;
		float screenOY = (float)extractY;

		int totalShapes = shapes.getSize();

		for(int i = 0; i < totalShapes; ++i) {
			ReportComponent shape = (ReportComponent)shapes.get(i);
			// A shape is kept only if its right and bottom edges lie at or past the export origin,
			// e.g. left 10 and width 30 with extractX 50 gives 40 - 50 < 0 and the shape is
			// dropped.
			if (shape.isExportMht() && !(shape.getLeftEdge() < 0.0F) && !(shape.getTopEdge() < 0.0F) && 
					!(shape.getLeft() + shape.getLeftEdge() - extractX < 0.0D) && 
					!(shape.getTop() + shape.getTopEdge() - extractY < 0.0D) && 
					HwpmlExporter.acceptsShape(shape, this.context)) {
				ExportElement cellMeta = new ExportElement(shape);
				// cellCount bounds every later loop over cells, so it must match the number of
				// appended elements.
				this.cellCount++;
				skipped++;
				// Clipping left edge: width grows by x and x becomes 0, e.g. x -5 and width 30
				// give width 25 at x 0.
				if (cellMeta.x < extractX - 0.001) {
					cellMeta.width += cellMeta.x;
					cellMeta.x = 0.0F;
				}

				// The top edge is clipped the same way and the y position is then moved by offsetX
				// in both branches.
				if (cellMeta.y < extractY - 0.001) {
					cellMeta.height += cellMeta.y;
					cellMeta.y = (float)offsetX;
				} else {
					cellMeta.y += (float)offsetX;
				}

				// This test runs on the already clipped x, so a clipped element (x 0) passes it
				// only when extractX is below 0.001; either way x ends up moved by offsetY.
				if (cellMeta.x < extractX - 0.001) {
					cellMeta.width += cellMeta.x;
					cellMeta.x = (float)offsetY;
				} else {
					cellMeta.x += (float)offsetY;
				}

				this.cells.appendIndex(cellMeta);
			}
		}

	}

	String export(ChainedHashMap hashOfCells, ChainedHashMap images, ChainedHashMap hashed) {
		if (this.hasContent) {
			this.computeGrid();
			if (!this.compact) {
				this.markOccupancy();
			}

			return this.buildHtml(hashOfCells, images, hashed);
		} else {
			return "";
		}
	}

	/** The page frame (its size is kept) and the report the pages come from. */
	void setPageLayout(oz.client.OZRect bounds, ReportEngine layout) {
		setContext(bounds.getSize(), layout);
	}

	/** Adds the shapes of a page, as collectShapes does. */
	void addPage(ShapePage page, double extractX, double extractY, int offsetX, int offsetY, int generation, boolean multiPage) {
		collectShapes(page, extractX, extractY, offsetX, offsetY, generation, multiPage);
	}

	void setContext(Point2D2 clientContext, ReportEngine layout) {
		this.clientContext = clientContext;
		this.layout = layout;
	}

	/**
	 * Finds the grid lines from element edges and gives each element four grid indices; the
	 * snapping below compares each key with the last accepted line, so it relies on keySet
	 * yielding values in ascending order.
	 */
	void computeGrid() {
		// collect the distinct y and x coordinates of all element edges
		FloatMap yStops = new FloatMap();
		FloatMap xStops = new FloatMap();
		int step = 1;

		for(int i = 0; i < this.cellCount; ++i) {
			ExportElement element = (ExportElement)this.cells.getAt(i);
			// The map values are placeholders here; the loops below overwrite each with the grid
			// index the coordinate snaps to.
			yStops.put(Float.valueOf(element.y), Integer.valueOf(0));
			yStops.put(Float.valueOf(element.y + element.height), Integer.valueOf(0));
			xStops.put(Float.valueOf(element.x), Integer.valueOf(0));
			xStops.put(Float.valueOf(element.x + element.width), Integer.valueOf(0));
		}

		// release the old grid lines
		if (this.columnStops != null) {
			this.columnStops.clear();
			this.columnStops = null;
		}

		if (this.rowStops != null) {
			this.rowStops.clear();
			this.rowStops = null;
		}

		this.columnStops = new FloatArrayList();
		this.rowStops = new FloatArrayList();

		int index = -1;
		float last = -10000.0F;

		// row lines: coordinates closer than yTolerance to the previous line share its row index
		for(Float key : (Set<Float>) yStops.keySet()) {
			float value = key;
			if (last + this.yTolerance <= value) {
				last = value;
				++index;
				this.rowStops.addGetIndex(value);
			}

			yStops.put(Float.valueOf(value), Integer.valueOf(index));
		}

		last = -10000.0F;
		index = -1;

		// column lines likewise; coordinates past column index 255 are dropped
		for(Float key : (Set<Float>) xStops.keySet()) {
			float value = key;
			// The test comes before the increment, so index can still reach 256 and at most 257
			// column lines are stored; every later x key is removed from the map.
			if (index <= 255) {
				if (last + this.xTolerance <= value) {
					last = value;
					++index;
					this.columnStops.addGetIndex(value);
				}

				xStops.put(Float.valueOf(value), Integer.valueOf(index));
			} else {
				xStops.remove(Float.valueOf(value));
			}
		}

		this.columnCount = this.columnStops.length();
		this.rowCount = this.rowStops.length();

		// Field use: rowIndex gets the column of x, columnIndex the column of the right edge,
		// pageIndex the row of y and groupIndex the row of the bottom edge; an element covers
		// columns rowIndex to columnIndex - 1 and rows pageIndex to groupIndex - 1.
		for(int i = 0; i < this.cellCount; ++i) {
			ExportElement element = (ExportElement)this.cells.getAt(i);
			// The lookups hit because the keys were built with the same float sums; a coordinate
			// dropped past column 255 misses and leaves its index unchanged.
			if (xStops.containsKey(Float.valueOf(element.x))) {
				element.rowIndex = ((Integer)xStops.get(Float.valueOf(element.x))).intValue();
			}

			if (xStops.containsKey(Float.valueOf(element.x + element.width))) {
				element.columnIndex = ((Integer)xStops.get(Float.valueOf(element.x + element.width))).intValue();
			}
			if (yStops.containsKey(Float.valueOf(element.y))) {
				element.pageIndex = ((Integer)yStops.get(Float.valueOf(element.y))).intValue();
			}

			if (yStops.containsKey(Float.valueOf(element.y + element.height))) {
				element.groupIndex = ((Integer)yStops.get(Float.valueOf(element.y + element.height))).intValue();
			}

			// An element whose left edge has a column but whose right edge was dropped is
			// stretched to the last column line.
			if (element.rowIndex != -1 && element.columnIndex == -1) {
				element.columnIndex = this.columnCount - 1;
			}
		}

	}

	void markOccupancy() {
		// Records for every grid cell the elements covering it. Then, going through the elements
		// in reverse order, an element whose cells are all shared with others gets zOrder 1 and
		// gives up those cells; any other element gets zOrder 3.
		if (this.gridSlots != null) {
			this.gridSlots = null;
		}

		// Slots are stored row by row: the slot for (row, col) is at row * columnCount + col.
		this.gridSlots = new ObjectArray(IndexList.class);
		if (this.columnCount * this.rowCount > 0) {
			this.gridSlots.grow(this.columnCount * this.rowCount);
		}

		for(int i = 0; i < this.columnCount * this.rowCount; ++i) {
			this.gridSlots.put(i, new IndexList());
		}

		int startRow = -1;
		int endRow = -1;
		int startCol = -1;
		int endCol = -1;

		// First pass: every element adds its own index to each slot in its half-open area.
		for(int index = 0; index < this.cellCount; ++index) {
			ExportElement cell = (ExportElement)this.cells.getAt(index);
			int kind = -1;
			cell.element.getType();
			startCol = cell.rowIndex;
			endCol = cell.columnIndex;
			startRow = cell.pageIndex;
			endRow = cell.groupIndex;

			for(int col = startCol; col <= endCol - 1; ++col) {
				for(int row = startRow; row <= endRow - 1; ++row) {
					((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).add(index);
				}
			}
		}

		// Walking backwards lets later elements give way first; e.g. two elements on one cell:
		// index 1 sees count 2, gets zOrder 1 and leaves the slot, so index 0 then sees count 1
		// and gets zOrder 3.
		for(int index = this.cellCount - 1; index > -1; --index) {
			ExportElement cell = (ExportElement)this.cells.getAt(index);
			int kind = -1;
			cell.element.getType();
			startCol = cell.rowIndex;
			endCol = cell.columnIndex;
			startRow = cell.pageIndex;
			endRow = cell.groupIndex;
			int shared = 0;
			int total = 0;

			for(int col = startCol; col <= endCol - 1; ++col) {
				for(int row = startRow; row <= endRow - 1; ++row) {
					if (((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).count > 1) {
						++shared;
					}

					++total;
				}
			}

			// An element covering no cell has shared == total == 0 and so also gets zOrder 1.
			if (shared == total) {
				cell.zOrder = 1;

				for(int col = startCol; col <= endCol - 1; ++col) {
					for(int row = startRow; row <= endRow - 1; ++row) {
						((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).remove(index);
					}
				}
			} else {
				cell.zOrder = 3;
			}
		}

	}

	/**
	 * Called from buildHtml for each element still at zOrder 3, in element order, so dirty marks
	 * set by earlier elements decide what later ones may take.
	 */
	void collectBoundary(int index) {
		// Decides how an element with zOrder 3 is placed:
		// no shared cell - zOrder 0 and its cells are claimed;
		// all cells shared - zOrder 1 and it is removed from its cells;
		// otherwise the unclaimed cells next to claimed ones, and unclaimed corner cells, are collected
		// in boundaryPoints and findLargestRect picks the area the element gets.
		ExportElement element = (ExportElement)this.cells.getAt(index);
		int startCol = element.rowIndex;
		int endCol = element.columnIndex;
		int startRow = element.pageIndex;
		int endRow = element.groupIndex;
		int shared = 0;
		int total = 0;

		for(int col = startCol; col <= endCol - 1; ++col) {
			for(int row = startRow; row <= endRow - 1; ++row) {
				if (((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).count > 1) {
					++shared;
				}

				++total;
			}
		}

		// dirty marks a slot as claimed by a placed element; findLargestRect and later calls treat
		// claimed slots as blocked.
		if (shared == 0) {
			element.zOrder = 0;

			for(int col = startCol; col <= endCol - 1; ++col) {
				for(int row = startRow; row <= endRow - 1; ++row) {
					((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).dirty = true;
				}
			}

		} else if (shared == total) {
			element.zOrder = 1;

			for(int col = startCol; col <= endCol - 1; ++col) {
				for(int row = startRow; row <= endRow - 1; ++row) {
					((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).remove(index);
				}
			}

		} else {
			boolean hasClaimed = false;
			// Candidates are stored as IntPair(col, row): first is the column, second the row, the
			// order findLargestRect reads them in.
			this.boundaryPoints = new ObjectArray(IntPair.class);

			for(int col = startCol; col <= endCol - 1; ++col) {
				for(int row = startRow; row <= endRow - 1; ++row) {
					if (((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).dirty) {
						hasClaimed = true;

						// unclaimed neighbours of a claimed cell become candidates
						if (row - 1 >= startRow && !((IndexList)this.gridSlots.getAt((row - 1) * this.columnCount + col)).dirty) {
							boolean found = false;

							for(int k = 0; k < this.boundaryPoints.sizeOf(); ++k) {
								if (((IntPair)this.boundaryPoints.getAt(k)).first == row - 1 && ((IntPair)this.boundaryPoints.getAt(k)).second == col) {
									found = true;
									break;
								}
							}

							if (!found) {
								this.boundaryPoints.appendIndex(new IntPair(col, row - 1));
							}
						}

						if (row + 1 <= endRow - 1 && !((IndexList)this.gridSlots.getAt((row + 1) * this.columnCount + col)).dirty) {
							boolean found = false;

							for(int k = 0; k < this.boundaryPoints.sizeOf(); ++k) {
								if (((IntPair)this.boundaryPoints.getAt(k)).first == row + 1 && ((IntPair)this.boundaryPoints.getAt(k)).second == col) {
									found = true;
									break;
								}
							}

							if (!found) {
								this.boundaryPoints.appendIndex(new IntPair(col, row + 1));
							}
						}

						if (col - 1 >= startCol && !((IndexList)this.gridSlots.getAt(row * this.columnCount + (col - 1))).dirty) {
							boolean found = false;

							for(int k = 0; k < this.boundaryPoints.sizeOf(); ++k) {
								if (((IntPair)this.boundaryPoints.getAt(k)).first == row && ((IntPair)this.boundaryPoints.getAt(k)).second == col - 1) {
									found = true;
									break;
								}
							}

							if (!found) {
								this.boundaryPoints.appendIndex(new IntPair(col - 1, row));
							}
						}

						if (col + 1 <= endCol - 1 && !((IndexList)this.gridSlots.getAt(row * this.columnCount + (col + 1))).dirty) {
							boolean found = false;

							for(int k = 0; k < this.boundaryPoints.sizeOf(); ++k) {
								if (((IntPair)this.boundaryPoints.getAt(k)).first == row && ((IntPair)this.boundaryPoints.getAt(k)).second == col + 1) {
									found = true;
									break;
								}
							}

							if (!found) {
								this.boundaryPoints.appendIndex(new IntPair(col + 1, row));
							}
						}
					// unclaimed corner cells of the element's area are candidates too
					} else if ((row == startRow || row == endRow - 1) && (col == startCol || col == endCol - 1)) {
						boolean found = false;

						for(int k = 0; k < this.boundaryPoints.sizeOf(); ++k) {
							if (((IntPair)this.boundaryPoints.getAt(k)).first == row && ((IntPair)this.boundaryPoints.getAt(k)).second == col) {
								found = true;
								break;
							}
						}

						if (!found) {
							this.boundaryPoints.appendIndex(new IntPair(col, row));
						}
					}
				}
			}

			// With shared cells but none claimed yet, the element simply claims its whole area.
			if (hasClaimed == true) {
				this.findLargestRect(index);
			} else {
				element.zOrder = 0;

				for(int col = startCol; col <= endCol - 1; ++col) {
					for(int row = startRow; row <= endRow - 1; ++row) {
						((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).dirty = true;
					}
				}
			}

			// boundaryPoints lives only for one call; findLargestRect reads it before it is
			// dropped.
			this.boundaryPoints = null;
		}
	}

	/**
	 * Shrinks an element to the largest free rectangle spanned by two boundary candidates and
	 * claims it; it sets zOrder 2 first, so the element keeps zOrder 2 even when no candidate
	 * exists.
	 */
	void findLargestRect(int index) {
		ExportElement element = (ExportElement)this.cells.getAt(index);
		float bestArea = -1.0F;
		int bestFirstStart = -1;
		int bestSecondStart = -1;
		int bestFirstEnd = -1;
		int bestSecondEnd = -1;
		float width = -1.0F;
		float height = -1.0F;
		element.zOrder = 2;
		if (this.boundaryPoints.sizeOf() < 1 ) {
			return;
		}

		// One candidate: the element shrinks to that single cell, e.g. IntPair(3, 5) gives columns
		// 3 to 3 and rows 5 to 5 (columnIndex 4, groupIndex 6).
		if (this.boundaryPoints.sizeOf() == 1) {
			element.rowIndex = ((IntPair)this.boundaryPoints.getAt(0)).first;
			element.pageIndex = ((IntPair)this.boundaryPoints.getAt(0)).second;
			element.columnIndex = element.rowIndex + 1;
			element.groupIndex = element.pageIndex + 1;
		} else {

			// among all pairs of candidates, keep the largest rectangle they span that holds no claimed cell
			for(int i = 0; i < this.boundaryPoints.sizeOf() - 1; ++i) {

				for(int j = i + 1; j < this.boundaryPoints.sizeOf(); ++j) {
					int blocked = 0;
					int firstStart;
					int firstEnd;
					// Each pair spans an inclusive rectangle from the smaller to the larger column
					// and row; any claimed slot inside rules it out.
					if (((IntPair)this.boundaryPoints.getAt(i)).first <= ((IntPair)this.boundaryPoints.getAt(j)).first) {
						firstStart = ((IntPair)this.boundaryPoints.getAt(i)).first;
						firstEnd = ((IntPair)this.boundaryPoints.getAt(j)).first;
					} else {
						firstStart = ((IntPair)this.boundaryPoints.getAt(j)).first;
						firstEnd = ((IntPair)this.boundaryPoints.getAt(i)).first;
					}

					int secondStart;
					int secondEnd;
					if (((IntPair)this.boundaryPoints.getAt(i)).second <= ((IntPair)this.boundaryPoints.getAt(j)).second) {
						secondStart = ((IntPair)this.boundaryPoints.getAt(i)).second;
						secondEnd = ((IntPair)this.boundaryPoints.getAt(j)).second;
					} else {
						secondStart = ((IntPair)this.boundaryPoints.getAt(j)).second;
						secondEnd = ((IntPair)this.boundaryPoints.getAt(i)).second;
					}

					for(int col = firstStart; col <= firstEnd; ++col) {
						for(int row = secondStart; row <= secondEnd; ++row) {
							if (((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).dirty) {
								blocked = 1;
								break;
							}
						}

						if (blocked == 1) {
							break;
						}
					}

					if (blocked == 0) {
						// Area is measured in layout units from the line after the last cell, e.g.
						// stops [0, 5, 10, 20] and columns 1 to 2 give width 20 - 5 = 15.
						if (firstStart == firstEnd) {
							width = this.columnStops.getAt(firstStart + 1) - this.columnStops.getAt(firstStart);
						} else {
							width = this.columnStops.getAt(firstEnd + 1) - this.columnStops.getAt(firstStart);
						}

						if (secondStart == secondEnd) {
							height = this.rowStops.getAt(secondStart + 1) - this.rowStops.getAt(secondStart);
						} else {
							height = this.rowStops.getAt(secondEnd + 1) - this.rowStops.getAt(secondStart);
						}
						// Strict comparison keeps the first pair found among rectangles of equal
						// area.
						if (bestArea < width * height) {
							bestArea = width * height;
							bestFirstStart = firstStart;
							bestSecondStart = secondStart;
							bestFirstEnd = firstEnd;
							bestSecondEnd = secondEnd;
						}
					}
				}
			}

			// If every pair was blocked the best values stay -1, so rowIndex and pageIndex become
			// -1 and the end indices 0, and the claim loop marks nothing.
			element.rowIndex = bestFirstStart;
			element.pageIndex = bestSecondStart;
			element.columnIndex = bestFirstEnd + 1;
			element.groupIndex = bestSecondEnd + 1;

			for(int col = bestFirstStart; col <= bestFirstEnd; ++col) {
				for(int row = bestSecondStart; row <= bestSecondEnd; ++row) {
					((IndexList)this.gridSlots.getAt(row * this.columnCount + col)).dirty = true;
				}
			}

		}
	}

	String buildHtml(ChainedHashMap hashOfCells, ChainedHashMap images, ChainedHashMap hashed) {
		// Created once and reused for every text cell; setRenderContext later switches it to each
		// shape's own report.
		GraphicsRenderer renderer = new GraphicsRenderer(null, this.layout.variables, false, this.layout.getLayoutMode(), this.layout.clipX, this.layout.getFontDpi());
		int tableWidth = 0;

		// owner of each grid cell, stored one row and one column further on
		ExportElement[] grid = new ExportElement[this.rowCount * this.columnCount];

		for(int i = 0; i < this.rowCount * this.columnCount; ++i) {
			grid[i] = null;
		}

		int cellTotal = this.cells.length();
		IntArrayList shapeBoundary = new IntArrayList();

		// Elements are placed in collection order: the first one to reach a set of cells owns
		// them, and anything overlapping an owned cell becomes a layer.
		for (int index = 0; index < cellTotal; index++) {
			ExportElement cell = (ExportElement)this.cells.getAt(index);
			if (cell.zOrder == 3 && !this.compact) {
				// collectBoundary may move or shrink the element, so the area tested below is the
				// one it chose.
				this.collectBoundary(index);
			}

			int taken = 0;

			for (int columnIndex = cell.rowIndex; columnIndex < cell.columnIndex; columnIndex++) {
				for (int row = cell.pageIndex; row < cell.groupIndex; ++row) {
					if (grid[(columnIndex + 1) * this.rowCount + (row + 1)] != null) {
						taken++;
					}
				}
			}

			if (taken == 0) {
				for (int col = cell.rowIndex; col < cell.columnIndex; ++col) {
					for (int row = cell.pageIndex; row < cell.groupIndex; ++row) {
						if (grid[(col + 1) * this.rowCount + (row + 1)] == null) {
							cell.zOrder = 0;
							grid[(col + 1) * this.rowCount + (row + 1)] = cell;
						}
					}
				}
			} else {
				// overlapping elements are written as layers after the table
				cell.zOrder = 2;
				shapeBoundary.addGetIndex(index);
			}

			ReportComponent shape = cell.element;
			boolean exportAsImage = false;
			int type = cell.element.getType();

			// Kinds other than 7 and 8 get a style key and are rendered to an image.
			int kind = ShapeCodes.getTailKind(type);
			if (kind != 7 && kind != 8) {
				exportAsImage = true;
				cell.label = this.getStyleKey(hashOfCells, cell);
			} else {
				ReportShape reportShape = (ReportShape)cell.element;
				boolean hasTextValue = false;
				if (type == 82 && !OZ.isEmpty(((FormInputShape)reportShape).getTextValue())) {
					hasTextValue = true;
				}

				// Checked case by case, types 82 and 57, kind 8, and kind 7 with sub-kind 1 or 8
				// only get a style key and are written as text; other kind 7 shapes take the
				// image-source branch when their sub-kind is 2, and otherwise get a borderless
				// style and are rendered to an image.
				if ((kind != 7 || reportShape.getSubKind() != 1 && reportShape.getSubKind() != 8) && (82 != type && 57 != type || !OZ.isNotEmpty(((FormInputShape)reportShape).getTextValue())) && (kind != 8 || 82 == type || 57 == type)) {
					if ((82 != type && 57 != type || !OZ.isNotEmpty(((FormInputShape)reportShape).getTextValue())) && (kind != 8 || 82 == type || 57 == type)) {
						if ((82 != type && 57 != type || !OZ.isEmpty(((FormInputShape)reportShape).getTextValue())) && (kind != 8 || 82 == type || 57 == type)) {
							if (kind == 8 && 82 != type && 57 != type) {
								cell.label = this.getStyleKey(hashOfCells, cell);
							} else if (reportShape.getSubKind() == 2 || hasTextValue) {
								String source = reportShape.getValue();
								if (type == 82) {
									source = ((FormInputShape)reportShape).getTextValue();
								}

								cell.label = this.getStyleKey(hashOfCells, cell);
								// hashed maps an image source to the path already given to it, so
								// a repeated source reuses one image entry instead of being loaded
								// again.
								if (hashed.containsKey(source)) {
									cell.content = (String)hashed.get(source);
								} else {
									byte[] imageBytes = null;
									ResultHolder path = new ResultHolder(source);
									// The path is normalised and its parameters are stripped
									// before the loader resolves it, so variants of one source
									// resolve the same way.
									path.value = OZ.normalizePath((String)path.value);
									path.value = OZ.stripParams((String)path.value);
									RepositoryAgent loader = reportShape.report.getResourceLoader();
									if (loader != null) {
										ImageData imageData = new ImageData();
										// resolveSourceType returns the source type code and fills
										// imageData with the item name, local path, web path and
										// server used by the branches below.
										int sourceType = loader.resolveSourceType(path, imageData);
										String imageFileName = imageData.itemName;
										String extension = "";
										boolean knownExtension = false;
										String fileExtension;
										// When regionMatches reports 0 against "data:" the
										// extension is "tmp" and counted as known, without looking
										// at a file name.
										if (OZ.regionMatches((String)path.value, "data:", 5) == 0) {
											fileExtension = "tmp";
											knownExtension = true;
										} else {
											// The extension is the tail of the item name from its
											// last dot, lowercased, e.g. "Logo.PNG" gives ".png",
											// which matches the table; a name with no dot keeps an
											// empty extension and is not known.
											int dotIndex = imageFileName.lastIndexOf('.');
											if (dotIndex > -1) {
												extension = OZ.tail(imageFileName, imageFileName.length() - dotIndex);
											}

											fileExtension = extension.toLowerCase();

											for(int i = 0; i < 8; ++i) {
												if (fileExtension.indexOf(imageExtensions[i]) != -1) {
													knownExtension = true;
													break;
												}
											}
										}

										// Only known extensions are linked or copied; anything
										// else falls back to rendering the shape as an image.
										if (knownExtension) {
											// A source the loader already holds locally is handled
											// as type 3, i.e. loaded through loadItem like any
											// other non-file type.
											if (loader.hasLocalCopy((String)path.value)) {
												sourceType = 3;
											}

											String target;
											// Embedded mode without a suffix writes or links real
											// files; otherwise the bytes are encoded into images
											// and end up in a data URI or cid reference.
											if (this.isEmbeddedMode() && !OZ.isNotEmpty(ThreadContext.current().suffix)) {
												if (sourceType != 2 && sourceType != 5) {
													// Types 6 and 4 are not loaded: images maps the new
													// name straight to the web path plus item path, or
													// to the HTTP server value, and an empty target
													// records nothing.
													if (sourceType == 6 || sourceType == 4) {
														if (sourceType == 6) {
															target = imageData.webPath + imageData.getItemPath();
														} else {
															target = imageData.httpServer;
														}

														if (!OZ.isEmpty(target)) {
															// The stride counter is shared through
															// ThreadContext.current(), so image numbers stay unique
															// across exporters in the same context. %03d widens
															// past 999 without wrapping.
															path.value = String.format("%s\\image%03d%s", this.imageDir, ThreadContext.current().stride++, fileExtension);
															cell.content = (String)path.value;
															int slash = ((String)path.value).lastIndexOf('\\');
															// The images key is the bare file name after the
															// last backslash, e.g. "image007.png", the same key
															// buildImageTag derives from cell.content.
															images.put(OZ.substring((String)path.value, slash + 1, ((String)path.value).length()), target);
															hashed.put(source, cell.content);
														}
													} else {
														ResultHolder loaded = new ResultHolder(null);

														try {
															// A failed load is ignored; with no bytes the path
															// is emptied and neither cell.content nor hashed is
															// set.
															loader.loadItem(path, loaded, false);
														} catch (Throwable e) {
														}

														if (loaded.value != null) {
															// Example: imageDir "C:\out", stride 7 and ".png"
															// give "C:\out\image007.png"; the stride advances
															// only when bytes arrived.
															path.value = String.format("%s\\image%03d%s", this.imageDir, ThreadContext.current().stride++, fileExtension);
															imageBytes = ((OZByteArray)loaded.value).toArray();
														} else {
															path.value = "";
														}

														if (!OZ.isEmpty((String)path.value)) {
															cell.content = (String)path.value;
															int slash = ((String)path.value).lastIndexOf('\\');
															// writeImageFile stores the bytes under its own
															// contains_img name and maps this image name to it.
															this.writeImageFile(OZ.substring((String)path.value, slash + 1, ((String)path.value).length()), imageBytes, images);
															hashed.put(source, cell.content);
														}
													}
												} else {
													// Local file sources get both a new image name and a
													// new contains_img number; the file is copied as
													// that .jpg and images maps the name to the full
													// copy path.
													target = String.format("%s\\image%03d%s", this.imageDir, ThreadContext.current().stride++, fileExtension);
													ThreadContext.current().offset++;
													String copyPath = this.imageDir + "\\contains_img_" + ThreadContext.current().offset + ".jpg";

													try {
														// A failed or throwing copy empties the path, so the
														// cell gets no content and the source is not cached.
														if (oz.export.html.HtmlExporter.copyFile(imageData.localPath, copyPath, null)) {
															path.value = target;
														} else {
															path.value = "";
														}
													} catch (Exception e) {
														path.value = "";
													}

													if (!OZ.isEmpty((String)path.value)) {
														cell.content = (String)path.value;
														int slash = ((String)path.value).lastIndexOf('\\');
														images.put(OZ.substring((String)path.value, slash + 1, ((String)path.value).length()), copyPath);
														hashed.put(source, cell.content);
													}
												}
											} else {
												// Here the bytes are only read, not written:
												// loadItem for most types, a direct file read for
												// types 2 and 5.
												if (sourceType != 2 && sourceType != 5) {
													ResultHolder loaded = new ResultHolder(null);

													try {
														loader.loadItem(path, loaded, false);
													} catch (Throwable e) {
													}

													if (loaded.value != null) {
														path.value = String.format("%s\\image%03d%s", this.imageDir, ThreadContext.current().stride++, fileExtension);
														imageBytes = ((OZByteArray)loaded.value).toArray();
													} else {
														path.value = "";
													}
												} else {
													target = String.format("%s\\image%03d%s", this.imageDir, ThreadContext.current().stride++, fileExtension);

													try {
														imageBytes = OZ.readFileBytes(imageData.localPath);
														path.value = target;
													} catch (Exception e) {
														path.value = "";
													}
												}

												if (!OZ.isEmpty((String)path.value)) {
													cell.content = (String)path.value;
													int slash = ((String)path.value).lastIndexOf('\\');
													// images holds the encoded bytes, which
													// buildImageTag later places after a
													// data:image/jpg;base64 prefix.
													images.put(OZ.substring((String)path.value, slash + 1, ((String)path.value).length()), ExportUtils.encodeBytes(imageBytes));
													hashed.put(source, cell.content);
												}
											}
										} else {
											exportAsImage = true;
										}
									}
								}
							} else {
								cell.label = this.buildStyleKey(hashOfCells, cell, true);
								exportAsImage = true;
							}
						} else {
							cell.label = this.getStyleKey(hashOfCells, cell);
						}
					} else {
						cell.label = this.getStyleKey(hashOfCells, cell);
					}
				} else {
					cell.label = this.getStyleKey(hashOfCells, cell);
				}
			}

			// render the element itself to an image
			if (exportAsImage) {
				ResultHolder outPath = new ResultHolder("");
				byte[] bytes = this.exportImage(shape, outPath);
				cell.content = (String)outPath.value;
				int slash = cell.content.lastIndexOf('\\');
				String name = OZ.substring(cell.content, slash + 1, cell.content.length());
				String imageName = String.format("%s", name);
				if (this.isEmbeddedMode() && !OZ.isNotEmpty(ThreadContext.current().suffix)) {
					this.writeImageFile(imageName, bytes, images);
				} else {
					images.put(imageName, ExportUtils.encodeBytes(bytes));
				}
			}

		}

		// The xl24 class is the fallback for empty cells, the col tags and the trailing spacer
		// column.
		TextBuffer html = new TextBuffer();
		html.append("<html> \n");
		html.append("<head>\n");
		html.append("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
		html.append("<style>\n");
		html.append("<!--table\n");
		html.append("@page\n");
		html.append("{margin:0in 0in 0in 0in;}\n");
		html.append(".xl24\n");
		html.append("\t{padding-top:0px;\n");
		html.append("\tpadding-right:0px;\n");
		html.append("\tpadding-left:0px;\n");
		html.append("\tcolor:black;\n");
		html.append("\tfont-size:10.0pt;\n");
		html.append("\tfont-weight:400;\n");
		html.append("\tfont-style:normal;\n");
		html.append("\ttext-decoration:none;\n");
		html.append("\tfont-family:Arial, sans-serif;\n");
		html.append("\ttext-align:general;\n");
		html.append("\tvertical-align:bottom;\n");
		html.append("\tborder:none;\n");
		html.append("\twhite-space:nowrap;\n");
		html.append("\tborder:none;}\n");
		html.append("\n");

		// One CSS class per distinct style; styles of kind 1 and 2 get only an absolute position,
		// the others the full text and border rules.
		for(String key : (Set<String>) hashOfCells.keySet()) {
			DataCell style = (DataCell)hashOfCells.get(key);
			html.append(String.format(".%s\n", style.className));
			if (style.kind != 1 && style.kind != 2) {
				html.append(String.format("{padding-left:%dpx;\n\tpadding-top:%dpx;\n\tpadding-right:%dpx;\n\tpadding-bottom:%dpx;\n\t", style.padding.left, style.padding.top, style.padding.right, style.padding.bottom));
				int color = Canvas.parseColor(style.fontColor);
				html.append(String.format("color:#%02X%02X%02X;\n\t", OZ.redOf(color), OZ.greenOf(color), OZ.blueOf(color)));
				if (style.bold) {
					html.append("font-weight:700;\n\t");
				} else {
					html.append("font-weight:400;\n\t");
				}

				if (style.italic) {
					html.append("font-style:italic;\n\t");
				} else {
					html.append("font-style:normal;\n\t");
				}

				html.append("text-decoration:none;\n\t");
				html.append(String.format("font-size:%d.0pt;\n\t", style.fontSize));
				html.append(String.format("font-family:%s, monospace;\n\t", style.fontFamily));
				// buildStyleKey already scaled the spacing by 0.9, so it is scaled twice, e.g.
				// spacing 2 is stored as 1.8 and written as "  1.620pt" (%7.3f pads to seven
				// characters).
				html.append(String.format("letter-spacing:%7.3fpt;\n\t", 0.9D * style.letterSpacing));
				double lineHeight = 0.0D;
				// Text modes 1 and 6 add the vertical shift to the font pixel height; the div in
				// the text cell then moves the text up by half of that shift.
				if (style.textMode != 1 && style.textMode != 6) {
					lineHeight = (double)((float)Canvas.fontPixels(style.fontSize));
				} else {
					lineHeight = (double)((float)(Canvas.fontPixels(style.fontSize) + style.verticalShift));
				}

				html.append(String.format("line-height:%7.3fpt;\n\t", lineHeight));
				String align = "";
				// Matching is by substring, so only "Left", "Center" and "Right" set an alignment;
				// the empty value used for non-text shapes yields "general".
				if (-1 != style.horizontalAlign.indexOf("Left")) {
					align = String.format("text-align:left;\n\t");
				} else if (-1 != style.horizontalAlign.indexOf("Center")) {
					align = String.format("text-align:center;\n\t");
				} else if (-1 != style.horizontalAlign.indexOf("Right")) {
					align = String.format("text-align:right;\n\t");
				} else {
					align = String.format("text-align:general;\n\t");
				}

				html.append(align);
				align = "";
				if (-1 != style.verticalAlign.indexOf("Top")) {
					align = String.format("vertical-align:top;\n\t");
				} else if (-1 != style.verticalAlign.indexOf("Middle")) {
					align = String.format("vertical-align:middle;\n\t");
				} else {
					align = String.format("vertical-align:bottom;\n\t");
				}

				html.append(align);

				int red = OZ.redOf(style.topBorderColor);
				int green = OZ.greenOf(style.topBorderColor);
				int blue = OZ.blueOf(style.topBorderColor);
				html.append(String.format("border-top:%dpx solid #%02X%02X%02X;\n\t", style.borders.top, red, green, blue));

				red = OZ.redOf(style.rightBorderColor);
				green = OZ.greenOf(style.rightBorderColor);
				blue = OZ.blueOf(style.rightBorderColor);
				html.append(String.format("border-right:%dpx solid #%02X%02X%02X;\n\t", style.borders.right, red, green, blue));

				red = OZ.redOf(style.bottomBorderColor);
				green = OZ.greenOf(style.bottomBorderColor);
				blue = OZ.blueOf(style.bottomBorderColor);
				html.append(String.format("border-bottom:%dpx solid #%02X%02X%02X;\n\t", style.borders.bottom, red, green, blue));

				red = OZ.redOf(style.leftBorderColor);
				green = OZ.greenOf(style.leftBorderColor);
				blue = OZ.blueOf(style.leftBorderColor);
				html.append(String.format("border-left:%dpx solid #%02X%02X%02X;\n\t", style.borders.left, red, green, blue));

				color = Canvas.parseColor(style.backColor);
				html.append(String.format("background:#%02X%02X%02X;\n\t", OZ.redOf(color), OZ.greenOf(color), OZ.blueOf(color)));
				// buildStyleKey stores "True" or "False", so the comparison ignores case.
				if (style.wrapText.compareToIgnoreCase("true") == 0) {
					html.append("white-space:normal;}");
				} else {
					html.append("white-space:nowrap;}");
				}

				html.append("\n");
			} else {
				// Positions are scaled by 1.338, the factor used for every coordinate in this
				// output, and rounded by roundPx.
				int left = (int)OZ.roundPx(style.posX * 1.338D);
				int top = (int)OZ.roundPx(style.posY * 1.338D);
				html.append(String.format("\t{\n\tLEFT: %dpx; POSITION: absolute; TOP: %dpx; BACKGROUND-COLOR: transparent\n\t}", left, top));
				html.append("\n");
			}
		}

		html.append("-->\n");
		html.append("</style>\n");
		html.append("</head>\n");
		html.append("\n");
		html.append("<body link=blue vlink=purple  leftmargin=0, topmargin=0>\n");
		html.append("\n");

		// The first column runs from 0 to the first line, later columns are the gaps between
		// lines; 64 more pixels are added for the spacer column written after them.
		for(int i = 0; i < this.columnCount; ++i) {
			float width;
			if (i == 0) {
				width = this.columnStops.getAt(i);
			} else {
				width = this.columnStops.getAt(i) - this.columnStops.getAt(i - 1);
			}

			tableWidth += (int)OZ.roundPx(width * 1.338D);
		}

		html.append(String.format("<table x:str border=0 cellpadding=0 cellspacing=0 width=%d style='border-collapse: collapse;table-layout:fixed'>\n", tableWidth + 64));
		IntArrayList columnWidths = new IntArrayList();

		for(int i = 0; i < this.columnCount; ++i) {
			float width;
			if (i == 0) {
				// Each width is rounded on its own, so the col widths can differ by rounding from
				// the tableWidth sum above.
				width = (int)OZ.roundPx(this.columnStops.getAt(i) * 1.338D);
			} else {
				width = (int)OZ.roundPx((this.columnStops.getAt(i) - this.columnStops.getAt(i - 1)) * 1.338D);
			}

			columnWidths.addGetIndex((int)width);
			html.append(String.format("<col class=xl24 width=%d >\n", (int)width));
		}

		html.append("<col class=xl24 width=64 >\n");

		for(int row = 0; row < this.rowCount; ++row) {
			int rowHeight;
			if (row == 0) {
				rowHeight = (int)OZ.roundPx(this.rowStops.getAt(row) * 1.338D);
			} else {
				rowHeight = (int)OZ.roundPx((this.rowStops.getAt(row) - this.rowStops.getAt(row - 1)) * 1.338D);
			}

			TextBuffer rowHtml = new TextBuffer();
			boolean firstCell = true;
			boolean autoHeight = false;

			for(int col = 0; col < this.columnCount; ++col) {
				// Reads the grid with the unshifted index; see the note where grid is declared.
				ExportElement cell = grid[col * this.rowCount + row];
				int colSpan = 1;
				int rowSpan = 1;
				String part = "";
				// An empty run is merged into one cell, e.g. col 2 empty with 3 and 4 empty and 5
				// taken gives span 2, col jumps to 4, span becomes 3 and "colspan=3" is written;
				// the loop's ++col then reaches 5.
				if (cell == null) {
					// join this cell with the empty cells that follow it
					int span = 0;

					for(int next = col + 1; next < this.columnCount && grid[next * this.rowCount + row] == null; ++next) {
						++span;
					}

					String emptyCell;
					// The row's first cell omits "<td" because the row header written after this
					// loop opens it as "<td height=N".
					if (firstCell) {
						firstCell = false;
						col += span;
						++span;
						if (span == 1) {
							emptyCell = " class=xl24> </td>\n";
						} else {
							emptyCell = String.format(" colspan=%d class=xl24> </td>\n", span);
						}
					} else {
						col += span;
						++span;
						if (span == 1) {
							emptyCell = String.format("<td class=xl24> </td>\n");
						} else {
							emptyCell = String.format("<td colspan=%d class=xl24> </td>\n", span);
						}
					}

					rowHtml.append(emptyCell);
				} else if (cell.rowIndex == col - 1 && cell.pageIndex == row - 1 && cell.zOrder != 1 && cell.zOrder != 2) {
					colSpan = cell.columnIndex - cell.rowIndex;
					rowSpan = cell.groupIndex - cell.pageIndex;
					// Spans are at least 1, e.g. for an element whose right edge snapped onto its
					// left edge.
					if (colSpan < 1) {
						colSpan = 1;
					}

					if (rowSpan < 1) {
						rowSpan = 1;
					}

					DataCell cellStyle = (DataCell)hashOfCells.get(cell.label);
					String className = "";
					if (cellStyle != null) {
						className = cellStyle.className;
					}

					// With no registered style the class name falls back to "x124".
					if (OZ.isEmpty(className)) {
						className = "x124";
					}

					LinkParams link = null;
					boolean linkedCell = false;
					int kind = ShapeCodes.getTailKind(cell.element.getType());
					if (kind == 7 || kind == 8) {
						ReportShape linkShape = (ReportShape)cell.element;
						link = linkShape.getLinkAt(0.0D, 0.0D);
						// The whole cell is wrapped in a link only in read-only mode, for sub-kind
						// 2 shapes whose link kind is 17 or 18.
						linkedCell = this.context.isReadOnly() && link != null && linkShape.getSubKind() == 2 && (link.getKind() == 17 || link.getKind() == 18);
					}
					String cellStart;
					// The first-cell branch takes priority, so the first written cell of a row
					// never gets the opening anchor.
					if (firstCell) {
						firstCell = false;
						cellStart = " ";
					} else if (linkedCell) {
						cellStart = "<a href=\"" + FormatUtil.escapeXml(link.getUrlText());
						if (link.data.length() != 0) {
							cellStart = cellStart + "?";
							cellStart = cellStart + FormatUtil.escapeXml(link.data);
						}

						cellStart = cellStart + "\" target=\"";
						cellStart = cellStart + FormatUtil.escapeXml(link.target);
						cellStart = cellStart + "\">";
						cellStart = cellStart + "<td ";
					} else {
						cellStart = "<td ";
					}

					part = cellStart;
					rowHtml.append(part);
					// Widths go only on the first row's cells; later rows take widths from the col
					// tags.
					if (row == 0) {
						rowHtml.append(String.format(" width=%d ", columnWidths.getAt(col)));
					}

					if (rowSpan > 1 && colSpan > 1) {
						part = String.format("rowspan=%d colspan=%d class=%s", rowSpan, colSpan, className);
					} else if (rowSpan > 1) {
						part = String.format("rowspan=%d class=%s", rowSpan, className);
					} else if (colSpan > 1) {
						part = String.format("colspan=%d class=%s", colSpan, className);
					} else {
						part = String.format("class=%s", className);
					}

					rowHtml.append(part);
					// Image size covers the whole span, e.g. row 2 with rowSpan 2 uses rowStops[3]
					// - rowStops[1] scaled by 1.338.
					if (!OZ.isEmpty(cell.content)) {
						int imageHeight;
						if (row == 0) {
							imageHeight = (int)OZ.roundPx(this.rowStops.getAt(row + rowSpan - 1) * 1.338D);
						} else {
							imageHeight = (int)OZ.roundPx(this.rowStops.getAt(row + rowSpan - 1) * 1.338D) - (int)OZ.roundPx(this.rowStops.getAt(row - 1) * 1.338D);
						}

						int imageWidth;
						if (col == 0) {
							imageWidth = (int)OZ.roundPx(this.columnStops.getAt(col + colSpan - 1) * 1.338D);
						} else {
							imageWidth = (int)OZ.roundPx((this.columnStops.getAt(col + colSpan - 1) - this.columnStops.getAt(col - 1)) * 1.338D);
						}

						// buildImageTag output starts with the style attribute and the ">" that
						// close this td opening tag.
						rowHtml.append(this.buildImageTag(cell, images, imageWidth, imageHeight));
						rowHtml.append(" </td>\n");
					} else {
						rowHtml.append(">");
						if (kind != 7 && kind != 8) {
							part = String.format("</td>");
						} else {
							ReportShape textShape = (ReportShape)cell.element;
							// Sub-kind 8 values are written as they stand, without escaping; a
							// selectable one drops the fixed height from the row.
							if (textShape.getSubKind() == 8) {
								renderer.setRenderContext(textShape.report.variables, textShape.report.getLayoutMode(), textShape.report.clipX, textShape.report.getFontDpi());
								part = String.format("%s</td>", textShape.getValue());
								if (textShape.isSelectable()) {
									autoHeight = true;
								}
							} else {
								boolean textField = false;
								if (kind == 7 && textShape.getSubKind() == 1) {
									textField = true;
								}

								String text;
								// Type 55 lists: CRLF becomes LF, alignment codes 1 and 4 add a
								// formatLines prefix, and after escaping each LF becomes <BR> and
								// each space &nbsp; so spacing survives.
								if (textShape.getType() == 55) {
									String listText = ((ListShape)textShape).getValue().replace("\r\n", "\n");
									String prefix = "";
									if (textShape.getCodedAlignment() == 1) {
										prefix = oz.export.html.HtmlExporter.formatLines(listText, 1);
									} else if (textShape.getCodedAlignment() == 4) {
										prefix = oz.export.html.HtmlExporter.formatLines(listText, 4);
									}

									listText = prefix + listText;
									text = ("<nobr/>" + FormatUtil.escapeXml(listText)).replace("\n", "<BR>").replace(" ", "&nbsp;");
								} else {
									text = oz.export.html.HtmlExporter.textContent(renderer, textShape, textField, null, true, false, false);
								}

								// For directions 1 and 6 the text is wrapped in a relative div
								// moved up by half the vertical shift, e.g. shift 4 gives
								// top:-2.000pt.
								if (textShape.getDirection() == 1 || textShape.getDirection() == 6) {
									if (cellStyle.verticalShift != 0.0D) {
										String shift = String.format("<div style=\"display:inline;position:relative;top:%7.3fpt;\">", -(cellStyle.verticalShift / 2.0D));
										text = shift + text;
										text = text + "</div>";
									}
								}

								// Read-only text fields with a link of kind 17 or 18 get the
								// anchor inside the cell rather than around it.
								if (this.context.isReadOnly() && link != null && textField && (link.getKind() == 17 || link.getKind() == 18)) {
									String anchor = "<a href=\"" + FormatUtil.escapeXml(link.getUrlText());
									if (link.data.length() != 0) {
										anchor = anchor + "?";
										anchor = anchor + FormatUtil.escapeXml(link.data);
									}

									anchor = anchor + "\" target=\"";
									anchor = anchor + FormatUtil.escapeXml(link.target);
									anchor = anchor + "\">";
									anchor = anchor + text;
									part = anchor + "</a></td>";
								} else {
									part = String.format("%s</td>", text);
									if (linkedCell) {
										part = part + "</a>";
									}
								}
							}
						}

						rowHtml.append(part);
					}

					rowHtml.append("\n");
				}
			}

			// A row holding a selectable sub-kind 8 cell gets no height so it can grow; otherwise
			// the row and its first cell carry the rounded height.
			if (autoHeight == false) {
				html.append(String.format("<tr height=%d >\n", rowHeight));
				if (!firstCell) {
					html.append(String.format("<td height=%d", rowHeight));
				}
			} else {
				html.append("<tr >\n");
				if (!firstCell) {
					html.append("<td");
				}
			}

			html.append(rowHtml.toString());
			// An empty cell per row matches the 64-pixel spacer column.
			html.append("<td></td>\n");
			html.append("</tr>\n");
		}

		html.append("\n");
		html.append("</table>\n\n");
		// zIndex is passed by value and renderOverlay increments only its own copy, so every layer
		// is written with z-index 1.
		int zIndex = 1;
		ExportElement overlay = null;
		int overlayCount = shapeBoundary.count();

		for(int i = 0; i < overlayCount; ++i) {
			overlay = (ExportElement)this.cells.getAt(shapeBoundary.getAt(i));
			html.append(this.renderOverlay(overlay, images, hashOfCells, overlay.element, zIndex));
		}

		// The index list is emptied once all layers are written.
		shapeBoundary.reset();
		html.append("</body>\n\n");
		html.append("</html>\n\n");
		return html.toString();
	}

	/**
	 * Layers that already got an image in buildHtml keep it; the rest are rendered here, and a
	 * layer without a registered style yields an empty string.
	 */
	public String renderOverlay(ExportElement cell, ChainedHashMap images, ChainedHashMap hashOfCells, ReportComponent shape, int zIndex) {
		// Overlays whose content was not filled earlier are rendered now. The image is stored
		// in images the same way buildHtml stores rendered elements.
		if (cell.content.length() == 0) {
			ResultHolder path = new ResultHolder("");
			byte[] bytes = this.exportImage(shape, path);
			cell.content = (String)path.value;
			int slash = cell.content.lastIndexOf('\\');
			String name = cell.content.substring(slash + 1, cell.content.length());
			if (this.isEmbeddedMode() && !OZ.isNotEmpty(ThreadContext.current().suffix)) {
				this.writeImageFile(name, bytes, images);
			} else {
				images.put(name, ExportUtils.encodeBytes(bytes));
			}
		}

		String label = cell.label;
		String overlayHtml = "";
		DataCell style = (DataCell)hashOfCells.get(label);

		if (style != null) {
			// The inner "<div" is completed by the style attribute and ">" at the start of
			// buildImageTag's output; the width and height passed are the shape's edge sizes
			// scaled by 1.338.
			overlayHtml = String.format("<div class=%s style=\"z-index:%d\"><div", style.className, zIndex++);
			overlayHtml = overlayHtml + this.buildImageTag(cell, images, (int) OZ.roundPx(cell.element.getLeftEdge() * 1.338D), (int) OZ.roundPx(cell.element.getTopEdge() * 1.338D));
			overlayHtml = overlayHtml + "</div></div>\n";
		}

		return overlayHtml;
	}

	/**
	 * Takes the current stride as the image number and then advances it, e.g. stride 12 gives
	 * "...\image012.jpg"; the name always ends in .jpg, whatever the renderer returns.
	 */
	byte[] exportImage(ReportComponent shape, ResultHolder path) {
		String imagePath = String.format("%s\\image%03d.jpg", this.imageDir, ThreadContext.current().stride);
		++ThreadContext.current().stride;
		path.value = imagePath;
		return HwpmlExporter.toJpegWithOptions(shape, this.context.getRenderOptions(), false, false);
	}

	private String buildImageTag(ExportElement cell, ChainedHashMap images, int width, int height) {
		String content = cell.content;
		// Backslashes become slashes, so the key is the bare name after the last separator,
		// matching the keys stored in images.
		String imageName = content.replace("\\", "/");
		imageName = OZ.substring(imageName, imageName.lastIndexOf('/') + 1, imageName.length());
		String source;
		// The src is the mapped path or URL in embedded mode without a suffix, a cid reference
		// with a suffix, and a quoted base64 data URI outside embedded mode.
		if (this.isEmbeddedMode()) {
			if (!OZ.isNotEmpty(ThreadContext.current().suffix)) {
				source = (String)images.get(imageName);
			} else {
				source = "cid:" + imageName;
			}
		} else {
			String encoded = (String)images.get(imageName);
			StringBuffer buffer = new StringBuffer();
			buffer.append("'data:image/jpg;base64,");
			buffer.append(encoded).append("'");
			source = buffer.toString();
		}

		// Default image size is the element size, possibly changed below by the fit modes.
		int imageWidth = (int)OZ.roundPx(cell.width * 1.338D);
		int imageHeight = (int)OZ.roundPx(cell.height * 1.338D);
		int type = cell.element.getType();
		int marginLeft = 0;
		int marginTop = 0;
		LinkParams link = null;
		// Background modes apply only to shapes whose head kind is 7 and whose sub-kind is 2 or
		// type is 82.
		if (ShapeCodes.getHeadKind(type) == 7) {
			ReportShape shape = (ReportShape)cell.element;
			link = shape.getLinkAt(0.0D, 0.0D);
			if (shape.getSubKind() == 2 || shape.getType() == 82) {
				int mode = shape.getBackgroundMode();
				double offset = shape.getBackgroundOffset();
				// A non-negative offset or any mode outside 2, 5, 6, 7, 15, 16 and 17 returns a
				// background-image style at once, so no img tag and no link anchor is written for
				// such shapes.
				if (offset >= 0.0D || mode != 2 && mode != 5 && mode != 15 && mode != 6 && mode != 16 && mode != 7 && mode != 17) {
					String repeat = "";
					// The offset moves the background up, e.g. offset 10 gives a position of 0pt
					// and the formatted value of -10 pt.
					if (offset >= 0.0D) {
						repeat = "no-repeat;background-position:0pt " + OZ.formatPx((int)(-offset)) + "pt\">";
					} else if (mode == 3) {
						repeat = "repeat\">";
					} else if (mode == 1) {
						repeat = "no-repeat;background-position:center center\">";
					} else if (mode == 0) {
						repeat = "no-repeat\">";
					} else if (mode == 8) {
						repeat = "no-repeat;background-position:top center\">";
					} else if (mode == 9) {
						repeat = "no-repeat;background-position:top right\">";
					} else if (mode == 10) {
						repeat = "no-repeat;background-position:center left\">";
					} else if (mode == 11) {
						repeat = "no-repeat;background-position:center right\">";
					} else if (mode == 12) {
						repeat = "no-repeat;background-position:bottom left\">";
					} else if (mode == 13) {
						repeat = "no-repeat;background-position:bottom center\">";
					} else if (mode == 14) {
						repeat = "no-repeat;background-position:bottom right\">";
					} else {
						repeat = "no-repeat\">";
					}

					return String.format(" style=\"background-image:url(%s);width:%d;height:%d;background-repeat:%s" 
							, source
							, (int)OZ.roundPx(cell.width * 1.338D)
							, (int)OZ.roundPx(cell.height * 1.338D)
							, repeat);
				}

				// fit the image into the element, keeping its aspect ratio
				if (mode != 2) {
					AsyncImage image = shape.getImageObject();
					if (image != null) {
						double sourceWidth = image.getWidth();
						double sourceHeight = image.getHeight();
						if (mode == 5 || mode == 15) {
							int fitted = imageHeight;
							// A zero source width or height leaves the element size unchanged
							// instead of dividing by zero.
							if (sourceWidth > 0.0D) {
								fitted = (int)OZ.roundPx(sourceHeight * shape.getLeftEdge() / sourceWidth * 1.338D);
							}
							if (mode == 15) {
								marginTop = (imageHeight - fitted) / 2;
							}

							imageHeight = fitted;
						} else if (mode == 6 || mode == 16) {
							int fitted = imageWidth;
							if (sourceHeight > 0.0D) {
								fitted = (int)OZ.roundPx(sourceWidth * shape.getTopEdge() / sourceHeight * 1.338D);
							}
							if (mode == 16) {
								marginLeft = (imageWidth - fitted) / 2;
							}

							imageWidth = fitted;
						} else if ((mode == 7 || mode == 17) && sourceWidth > 0.0D && sourceHeight > 0.0D) {
							if (shape.getLeftEdge() / sourceWidth < shape.getTopEdge() / sourceHeight) {
								int fitted = (int)OZ.roundPx(sourceHeight * shape.getLeftEdge() / sourceWidth * 1.338D);
								if (mode == 17) {
									marginTop = (imageHeight - fitted) / 2;
								}

								imageHeight = fitted;
							} else {
								int fitted = (int)OZ.roundPx(sourceWidth * shape.getTopEdge() / sourceHeight * 1.338D);
								if (mode == 17) {
									marginLeft = (imageWidth - fitted) / 2;
								}

								imageWidth = fitted;
							}
						}

						// The cached image is cleared after its size is read.
						shape.clearImageCache();
					}
				}
			}
		}

		// Starts with the attribute and ">" that finish the caller's opening tag.
		String tag = String.format(" style=\"text-align:left;vertical-align:top\">");
		// The img is wrapped in a link only in read-only mode and only for link kinds 17 and 18.
		boolean linked = this.context.isReadOnly() && link != null && (link.getKind() == 17 || link.getKind() == 18);
		if (linked) {
			tag = tag + "<a href=\"";
			tag = tag + FormatUtil.escapeXml(link.getUrlText());
			if (link.data.length() != 0) {
				tag = tag + "?";
				tag = tag + FormatUtil.escapeXml(link.data);
			}

			tag = tag + "\" target=\"";
			tag = tag + FormatUtil.escapeXml(link.target);
			tag = tag + "\">";
		}

		// Types 23 and 24 use the size passed by the caller less one pixel each way; type 57 uses
		// its own width less one.
		if (type != 23 && type != 24) {
			if (type == 57) {
				tag = tag + String.format("<img width=%d height=%d style=\"margin-left:%dpx;margin-top:%dpx\" src=\"%s\">", imageWidth - 1, imageHeight, marginLeft, marginTop, source);
			} else {
				tag = tag + String.format("<img width=%d height=%d style=\"margin-left:%dpx;margin-top:%dpx\" src=\"%s\">", imageWidth, imageHeight, marginLeft, marginTop, source);
			}
		} else {
			tag = tag + String.format("<img width=%d height=%d style=\"margin-left:%dpx;margin-top:%dpx\" src=\"%s\">", width - 1, height - 1, marginLeft, marginTop, source);
		}

		if (linked) {
			tag = tag + "</a>";
		}

		return tag;
	}

	/**
	 * Extract shape style attributes and map to a reusable CSS class during HTML export.
	 * 
	 * @see #buildStyleKey(ChainedHashMap, ExportElement, boolean)
	 */
	String getStyleKey(ChainedHashMap hashOfCells, ExportElement exportElement) {
		return this.buildStyleKey(hashOfCells, exportElement, false);
	}

	/**
	 * Extract shape style attributes and map to a reusable CSS class during HTML export.
	 * 
	 * <p>This method implements the core shape-to-CSS transformation for the html3 exporter:
	 * <ul>
	 *   <li><b>Extract typography:</b> font, size, weight, style (bold/italic)</li>
	 *   <li><b>Extract colors:</b> fore color (text), back color (fill)</li>
	 *   <li><b>Extract alignment:</b> horizontal (left/center/right), vertical (top/middle/bottom)</li>
	 *   <li><b>Extract borders:</b> Each edge (top, left, bottom, right) with color and width</li>
	 *   <li><b>Extract spacing:</b> Padding (left/top/right/bottom)</li>
	 *   <li><b>Create style key:</b> Unique identifier combining all properties</li>
	 *   <li><b>Register class:</b> Create HTML CSS class name (x0, x1, x2, ...) for a new style</li>
	 * </ul>
	 * 
	 * @param hashOfCells existing CSS classes registry
	 * @param exportElement the shape to extract styles from
	 * @param narrowTable when {@code true}, border widths are left out
	 * @return the key of the style in {@code hashOfCells}
	 */
	String buildStyleKey(ChainedHashMap hashOfCells, ExportElement exportElement, boolean narrowTable) {
		// Defaults apply to text shapes that leave a value unset; a transparent shape keeps the
		// white background string.
		String backColor = "255,255,255";
		String fontFamily = "굴림";
		int fontSize = 12;
		boolean bold = false;
		boolean italic = false;
		String fontColor = "255,255,255";
		String verticalAlign = "Middle";
		String horizontalAlign = "Center";
		String wrapText = "False";
		int leftBorderColor = 0;
		int rightBorderColor = 0;
		int topBorderColor = 0;
		int bottomBorderColor = 0;
		IntRect borders = new IntRect(0, 0, 0, 0);
		IntRect padding = new IntRect(0, 0, 0, 0);
		String extra = "";
		double letterSpacing = 0.0D;
		double heightValue = 0.0D;
		int textMode = 0;
		int type = exportElement.element.getType();
		int kind = ShapeCodes.getTailKind(type);
		// Non-text kinds blank all font and alignment parts, so they share a class whenever their
		// zOrder and remaining parts match.
		if (kind != 7 && kind != 8) {
			fontFamily = "";
			fontSize = 0;
			bold = false;
			italic = false;
			fontColor = Canvas.toColorString(0);
			verticalAlign = "";
			horizontalAlign = "";
		} else {
			if (!exportElement.element.isTransparent() ) {
				// Type 82 with a text value always gets a white background, whatever its own
				// background colour.
				if (type == 82 && ((FormInputShape)exportElement.element).getTextValue().length() != 0) {
					backColor = Canvas.toColorString(OZ.packRgb(255, 255, 255));
				} else {
					backColor = Canvas.toColorString(exportElement.element.getBgColor());
				}
			}

			ReportShape shape = (ReportShape)exportElement.element;
			// The 0.9 scale here is applied again when the CSS is written.
			letterSpacing = shape.getSpacing() * 0.9D;
			heightValue = shape.getWrapSpace();
			textMode = shape.getDirection();
			// In overwrite mode every text shape uses the font from context.getPath(); otherwise
			// the font name is resolved through the report variables when they exist.
			if (this.context.isOverwrite()) {
				fontFamily = this.context.getPath();
			} else {
				ShapeSpec fontSpec = shape.getFont();
				String fontName = fontSpec.getName();
				if (shape.report.variables != null) {
					fontName = shape.report.variables.resolve(fontSpec.getName());
				}

				fontFamily = ShapeSpec.resolveName(fontName, fontSpec.isMirrored());
			}

			// A positive zoom replaces every shape's font size.
			if (this.context.getZoom() > 0) {
				fontSize = this.context.getZoom();
			} else {
				fontSize = shape.getFontSize();
			}

			if (shape.hasLowFlag1()) {
				bold = true;
			}

			if (shape.hasLowFlag2()) {
				italic = true;
			}

			fontColor = Canvas.toColorString(shape.getFgColor());
			// Codes 0 to 2 pick an alignment directly; any other code picks by the stretch flag.
			if (shape.getVAlignCode() == 0) {
				verticalAlign = "Middle";
			} else if (shape.getVAlignCode() == 1) {
				verticalAlign = "Top";
			} else if (shape.getVAlignCode() == 2) {
				verticalAlign = "Bottom";
			} else if (shape.isVStretch()) {
				verticalAlign = "Top";
			} else {
				verticalAlign = "Bottom";
			}

			if (shape.getHAlignCode() == 0) {
				horizontalAlign = "Center";
			} else if (shape.getHAlignCode() == 1) {
				horizontalAlign = "Left";
			} else if (shape.getHAlignCode() == 2) {
				horizontalAlign = "Right";
			} else if (shape.isHStretch()) {
				horizontalAlign = "Left";
			} else {
				horizontalAlign = "Right";
			}

			String value = shape.getValue();
			// Wrapping is on when isBold() returns true or the value has a line break.
			if (shape.isBold() || value.indexOf("\n") != -1) {
				wrapText = "True";
			}

			// Thickness becomes pixels as thickness * 96 / 72 with a minimum of 1, then truncated,
			// e.g. 0.75 gives 1 and 2.0 gives 2.666 and so 2; a zero thickness gives no border,
			// and narrowTable leaves all four at 0.
			if (!shape.isPrintable3() && !narrowTable) {
				double thickness = shape.getTopEdge2().getThickness();
				borders.left = (int)(thickness > 0.0D ? OZ.maxOf(thickness * 96.0D / 72.0D, 1.0D) : 0.0D);
				thickness = shape.getLeftEdge2().getThickness();
				borders.top = (int)(thickness > 0.0D ? OZ.maxOf(thickness * 96.0D / 72.0D, 1.0D) : 0.0D);
				thickness = shape.getBottomEdge().getThickness();
				borders.right = (int)(thickness > 0.0D ? OZ.maxOf(thickness * 96.0D / 72.0D, 1.0D) : 0.0D);
				thickness = shape.getRightEdge().getThickness();
				borders.bottom = (int)(thickness > 0.0D ? OZ.maxOf(thickness * 96.0D / 72.0D, 1.0D) : 0.0D);
			}

			if (kind == 7 && (shape.getSubKind() == 1 || shape.getSubKind() == 8)) {
				double inset = shape.getLeftMarginValue();
				padding.left = (int)(inset > 0.0D ? OZ.maxOf(inset * 96.0D / 72.0D, 1.0D) : 0.0D);
				inset = shape.getTopMarginValue();
				padding.top = (int)(inset > 0.0D ? OZ.maxOf(inset * 96.0D / 72.0D, 1.0D) : 0.0D);
				inset = shape.getRightMarginValue();
				padding.right = (int)(inset > 0.0D ? OZ.maxOf(inset * 96.0D / 72.0D, 1.0D) : 0.0D);
				inset = shape.getBottomMarginValue();
				padding.bottom = (int)(inset > 0.0D ? OZ.maxOf(inset * 96.0D / 72.0D, 1.0D) : 0.0D);
			}

			leftBorderColor = shape.getOpacity2();
			rightBorderColor = shape.getLineWidth();
			topBorderColor = shape.getZOrder();
			bottomBorderColor = shape.getDashLength();
		}

		String styleKey;
		// Layer keys start with "a" and include x and y, so layers at different positions never
		// share a class; other keys start with "b" and include padding, so identical table cells
		// share one class.
		if (exportElement.zOrder == 1 || exportElement.zOrder == 2) {
			styleKey = (new StringBuffer("a")).append(backColor).append(",").append(fontFamily).append(",").append(fontSize).append(",").append(bold).append(",").append(italic).append(",").append(fontColor).append(",").append(verticalAlign).append(",").append(horizontalAlign).append(",").append(wrapText).append(",").append(leftBorderColor).append(",").append(rightBorderColor).append(",").append(topBorderColor).append(",").append(bottomBorderColor).append(",").append(borders.left).append(",").append(borders.top).append(",").append(borders.right).append(",").append(borders.bottom).append(",").append(extra).append(",").append(exportElement.zOrder).append(",").append(exportElement.x).append(",").append(exportElement.y).append(",").append(letterSpacing).append(",").append(heightValue).toString();
		} else {
			styleKey = (new StringBuffer("b")).append(backColor).append(",").append(fontFamily).append(",").append(fontSize).append(",").append(bold).append(",").append(italic).append(",").append(fontColor).append(",").append(verticalAlign).append(",").append(horizontalAlign).append(",").append(wrapText).append(",").append(leftBorderColor).append(",").append(rightBorderColor).append(",").append(topBorderColor).append(",").append(bottomBorderColor).append(",").append(borders.left).append(",").append(borders.top).append(",").append(borders.right).append(",").append(borders.bottom).append(",").append(extra).append(",").append(exportElement.zOrder).append(",").append(padding.left).append(",").append(padding.top).append(",").append(padding.right).append(",").append(padding.bottom).append(",").append(letterSpacing).append(",").append(heightValue).toString();
		}

		// Only a new key creates a DataCell and takes a class number; repeated keys reuse the
		// existing class.
		if (!hashOfCells.containsKey(styleKey)) {
			DataCell style = new DataCell(backColor, fontFamily, fontSize, bold, italic, fontColor, verticalAlign, horizontalAlign, wrapText, leftBorderColor, rightBorderColor, topBorderColor, bottomBorderColor, borders, padding, extra, exportElement.zOrder, exportElement.x, exportElement.y, letterSpacing, heightValue, textMode);
			// Class numbers come from a counter shared through ThreadContext, so names stay unique
			// across exporters in the same context.
			style.className = String.format("x%d", ThreadContext.current().base++);
			hashOfCells.put(styleKey, style);
		}

		return styleKey;
	}

	String getImageDir() {
		return this.imageDir;
	}

	/**
	 * Embedded mode holds when the thread context is locked or when the server API is not in use.
	 */
	private boolean isEmbeddedMode() {
		return ThreadContext.current().locked || !OZReportAPI.isServerAPI();
	}

	private void writeImageFile(String name, byte[] data, ChainedHashMap images) {
		SafeFileOutputStream output = null;
		// The counter advances before the write, so a failed write still uses up its number and
		// later files never reuse it.
		++ThreadContext.current().offset;
		String path = (this.imageDir + "\\contains_img_" + ThreadContext.current().offset + ".jpg").replace("\\", "/");

		try {
			output = new SafeFileOutputStream(path);
			output.write(data);
			// Only written files are added to tempFiles; a failed write records nothing and leaves
			// the name out of images.
			this.tempFiles.appendIndex(path);
			// images maps the name to suffix + "contains_img_" + number + ".jpg", the name of the
			// file that was just written.
			images.put(name, ThreadContext.current().suffix + "contains_img_" + ThreadContext.current().offset + ".jpg");
		} catch (Throwable e) {
			// a failed write leaves the image out
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
			}

		}

	}
}
