/*
 * Lays out the printable shapes of report pages as a spreadsheet grid and sends them to a
 * SheetWriter as cells, merged ranges, pictures and drawing objects. First addShapes or paginate
 * turns each accepted shape into a ShapeBounds in cells; paginate places each later page below the
 * earlier ones. Then checkHasCells sets the flag that exportCells tests. exportCells collects
 * sorted row and column edges from every cell's sides and maps each cell to grid indexes. It marks
 * overlaps through the occupancy grid, then writes column widths, row heights and one object per
 * cell. The ShapeBounds states, the occupancy grid and xOffset/yOffset are shared state, read and
 * changed in that order.
 */
package oz.export.excel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import common.io.DataStreamException;
import common.io.http.HttpStreamSource;
import collections.ChainedHashMap;
import collections.IntIntMap;
import collections.ThreadContext;
import collections.DocumentException;
import collections.DoubleArray;
import collections.DoubleKeyNode;
import collections.FloatArrayList;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import collections.SortedKeyMap;
import oz.client.AsyncImage;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.Point2D2;
import oz.client.ShapeSpec;
import oz.client.render.GraphicsRenderer;
import oz.client.repository.ImageData;
import oz.client.repository.RepositoryAgent;
import app.client.shape.ArrowShape;
import app.client.shape.BoxShape;
import app.client.shape.FormInputShape;
import app.client.shape.LineShape;
import app.client.shape.LinkParams;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import app.client.shape.ValueShape;
import oz.export.html.HtmlExporter;
import oz.export.hwpml.HwpmlExporter;
import oz.export.ppt.PptSlideExporter;
import oz.render.box.LineBox;
import oz.render.box.PaddedBox;
import oz.render.box.TextNode;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageManager;
import oz.viewer.error.ErrorReporter;
import oz.viewer.settings.PageSettings;

public class SheetExporter
{

	/**
	 * Extensions are matched as substrings of the lower-cased suffix after the item name's last
	 * '.', so they are given here in lower case with the dot.
	 */
	protected static final String	imageExtensions[]	= {".jpg", ".jpeg", ".bmp", ".gif", ".png", ".pict"};

	/**
	 * Holds every ShapeBounds in the order it was added; occupancy lists and resolveOverlap refer
	 * to cells by their index here, so removing entries shifts later indexes.
	 */
	protected ObjectArray			cells;														// ShapeBounds
	/**
	 * Sorted, thinned x positions of cell sides from buildGridEdges; a cell's startColumn and
	 * endColumn are indexes into this array, with endColumn exclusive.
	 */
	protected DoubleArray			columnEdges;
	protected DoubleArray			rowEdges;
	/**
	 * One IndexList per grid slot, stored row by row at index row * columnCount + column; rebuilt
	 * by buildOccupancy whenever spanning is off.
	 */
	protected ObjectArray			occupancy;													// IndexList
	/**
	 * Scratch list of (column, row) candidate corners that resolveOverlap fills and
	 * fitIntoFreeArea reads; it is replaced by a new empty list after each use.
	 */
	protected ObjectArray			borderPoints;												// IntPair
	protected PageSettings			options;
	protected boolean				hasCells;
	protected int					columnCount;
	protected int					rowCount;
	protected int					cellCount;
	/**
	 * When false, exportCells builds the occupancy grid and writeCells resolves overlapping cells;
	 * no method in this class sets it to true.
	 */
	protected boolean				spanEnabled;

	protected final static int		imageExtensionCount	= imageExtensions.length;

	protected ViewerContext			context;

	/**
	 * Minimum distance two kept edges must have in buildGridEdges; a value below 1 also makes
	 * addShapes and paginate snap positions to the grid.
	 */
	protected int					xScale;
	protected int					yScale;

	/**
	 * Added to every grid index sent to the writer; starts at 1 and becomes 0 once writeCells
	 * drops a too-narrow leading column, and is never set back to 1 here.
	 */
	private int						xOffset;
	private int						yOffset;
	private Point2D2				target;
	/**
	 * Page-boundary y values recorded by paginate when borders and numbers are printed;
	 * buildGridEdges turns them into row breaks and then empties the list.
	 */
	public FloatArrayList			pageBreaks;

	public SheetExporter( PageSettings options, ViewerContext context )
	{
		this.options = options;
		this.context = context;
		spanEnabled = false;
		hasCells = false;
		columnCount = 0;
		rowCount = 0;
		cells = new ObjectArray( ShapeBounds.class );
		cellCount = 0;
		xScale = 1;
		yScale = 1;
		xOffset = 1;
		yOffset = 1;
		pageBreaks = new FloatArrayList();
	}

	/**
	 * Requires cells to be added and checkHasCells to have set hasCells first; the grid must exist
	 * before occupancy, and both before writeCells, because each step reads the indexes the
	 * previous one set.
	 */
	public void exportCells( SheetWriter writer, int sheetIndex, ShapePage sourcePage, PageManager pageManager )
	{
		if( hasCells == true )
		{
			buildGridEdges( writer );
			if( spanEnabled == false ) buildOccupancy();
			writeCells( writer, sheetIndex, sourcePage, pageManager );
		}
	}

	/**
	 * Applies the same filters as addShapes: printable, non-negative size, not wholly left of or
	 * above the origin, accepted by HwpmlExporter. It then counts the distinct integer top and
	 * bottom y values of the shapes that pass. For example, shapes spanning 0–20 and 20–50 give 0,
	 * 20 and 50, so 3.
	 */
	public int countCells( ShapePage sourcePage, double xOrigin, double yOrigin )
	{
		ReportComponent shape = null;
		ObjectArray allShapes = sourcePage.getShapes();
		IntIntMap rowTable = new IntIntMap();
		boolean accepted = false;
		int posY = 0;
		int height = 0;
		int sizeY = -1;
		int sizeZ = -1;
		int count = allShapes.getSize();
		for( int i = 0; i < count; i++ )
		{
			shape = (ReportComponent)allShapes.get( i );
			if( shape.isPrintable() == false ) continue;
			if( shape.getWidth() < 0 ) continue;
			if( shape.getHeight() < 0 ) continue;
			if( ( shape.getX() + shape.getWidth() - xOrigin ) < 0 ) continue;
			if( ( shape.getY() + shape.getHeight() - yOrigin ) < 0 ) continue;
			accepted = HwpmlExporter.acceptsShape( shape, options );
			if( accepted == false ) continue;
			posY = (int)shape.getY();
			height = (int)shape.getHeight();
			if( rowTable.contains( posY ) == false ) rowTable.addRange( posY, posY );
			if( rowTable.contains( posY + height ) == false ) rowTable.addRange( posY + height, posY + height );
		}
		return rowTable.count();
	}

	/**
	 * Converts each accepted shape into a ShapeBounds and appends it to cells, adjusting its
	 * position before the grid is built. With the ignore-empty-pages option, the rows chosen by
	 * the page selection are removed afterwards. The page-range mode decides whether that applies
	 * on the first page only, on every page but the first, or on every page.
	 */
	public void addShapes( ShapePage sourcePage, double xOrigin, double yOrigin, boolean firstPage )
	{
		ReportComponent shape = null;
		ObjectArray allShapes = null;
		ShapeBounds workingCell = null;
		allShapes = sourcePage.getShapes();
		boolean accepted = false;
		double sizeX = 20d;
		double sizeW = 10d;
		int count = allShapes.getSize();
		for( int i = 0; i < count; i++ )
		{
			shape = (ReportComponent)allShapes.get( i );
			if( shape.isPrintable() == false ) continue;
			if( shape.getWidth() < 0 ) continue;
			if( shape.getHeight() < 0 ) continue;
			if( ( shape.getX() + shape.getWidth() - xOrigin ) < 0 ) continue;
			if( ( shape.getY() + shape.getHeight() - yOrigin ) < 0 ) continue;
			accepted = HwpmlExporter.acceptsShape( shape, options );
			if( accepted == false ) continue;
			workingCell = new ShapeBounds( shape, sourcePage, i );
			// Below unit scale both ends are snapped separately and the width is taken as their
			// difference, so neighbouring cells that share an edge still share it after snapping.
			if( xScale < 1 )
			{
				workingCell.width = OZ.snapToGrid( workingCell.x + workingCell.width ) - OZ.snapToGrid( workingCell.x );
				workingCell.x = OZ.snapToGrid( workingCell.x );
			}
			if( yScale < 1 )
			{
				workingCell.height = OZ.snapToGrid( workingCell.y + workingCell.height ) - OZ.snapToGrid( workingCell.y );
				workingCell.y = OZ.snapToGrid( workingCell.y );
			}
			// A cell starting left of the origin is moved to 0 and its old x is added to its
			// width; the 0.0001 tolerance keeps a cell that starts exactly on the origin from
			// being moved by rounding noise.
			if( ( workingCell.x + 0.0001 ) < xOrigin )
			{
				workingCell.width += workingCell.x;
				workingCell.x = 0;
			}
			if( ( workingCell.y + 0.0001 ) < yOrigin )
			{
				workingCell.height += workingCell.y;
				workingCell.y = 0;
			}
			// With borders printed, every cell is shifted 20 left and 10 up.
			if( options.isPrintBorders() )
			{
				workingCell.x -= sizeX;
				workingCell.y -= sizeW;
			}
			cells.push( workingCell );
			cellCount++;
		}
		// removeSelectedRows is given the whole list here (start 0, cellCount entries), so cells
		// from any page added earlier are also candidates for removal.
		if( options.isIgnoreEmptyPages() == true )
		{
			if( OZ.compareStrings( options.getPageRangeMode(), "firstpageexcept" ) == 0 )
			{
				if( firstPage == false ) removeSelectedRows( 0, cellCount );
			}
			else if( OZ.compareStrings( options.getPageRangeMode(), "firstpageonly" ) == 0 )
			{
				if( firstPage == true ) removeSelectedRows( 0, cellCount );
			}
			else removeSelectedRows( 0, cellCount );
		}
	}

	/**
	 * Like addShapes, but moves every cell of this page down by pageHeight so pages stack in one
	 * grid. It only removes the selected rows among this page's own cells. With borders printed it
	 * also adds a marker cell at the page boundary.
	 */
	public void paginate( ShapePage sourcePage, double xOrigin, double yOrigin, int pageHeight, int breakId, boolean firstPage )
	{
		// Without borders, each break adds 30 to the offset: for example, pageHeight 1000 with
		// breakId 2 becomes 1060.
		if( options.isPrintBorders() == false ) pageHeight += 30 * breakId;
		ReportComponent shape = null;
		ObjectArray allShapes = null;
		ShapeBounds workingCell = null;
		int shapeCount = 0;
		allShapes = sourcePage.getShapes();
		boolean accepted = false;
		double sizeX = 20d;
		double sizeW = 10d;
		int count = allShapes.getSize();
		for( int i = 0; i < count; i++ )
		{
			shape = (ReportComponent)allShapes.get( i );
			if( shape.isPrintable() == false ) continue;
			if( shape.getWidth() < 0 ) continue;
			if( shape.getHeight() < 0 ) continue;
			if( ( shape.getX() + shape.getWidth() - xOrigin ) < 0 ) continue;
			if( ( shape.getY() + shape.getHeight() - yOrigin ) < 0 ) continue;
			accepted = HwpmlExporter.acceptsShape( shape, options );
			if( accepted == false ) continue;
			workingCell = new ShapeBounds( shape, sourcePage, i );
			if( xScale < 1 )
			{
				workingCell.width = OZ.snapToGrid( workingCell.x + workingCell.width ) - OZ.snapToGrid( workingCell.x );
				workingCell.x = OZ.snapToGrid( workingCell.x );
			}
			if( yScale < 1 )
			{
				workingCell.height = OZ.snapToGrid( workingCell.y + workingCell.height ) - OZ.snapToGrid( workingCell.y );
				workingCell.y = OZ.snapToGrid( workingCell.y );
			}
			// shapeCount counts only this call's cells, so cellCount - shapeCount is the index of
			// this page's first cell in cells, which the removal below relies on.
			cellCount++;
			shapeCount++;
			if( ( workingCell.x + 0.0001 ) < xOrigin )
			{
				workingCell.width += workingCell.x;
				workingCell.x = 0;
			}
			// A cell starting above the origin is pinned to the top of this page's band at
			// pageHeight, and its height grows by its old y; the other cells are moved down by
			// pageHeight.
			if( ( workingCell.y + 0.0001 ) < yOrigin )
			{
				workingCell.height += workingCell.y;
				workingCell.y = pageHeight;
			}
			else
			{
				workingCell.y += pageHeight;
			}
			if( options.isPrintBorders() )
			{
				workingCell.x -= sizeX;
				workingCell.y -= sizeW;
			}
			cells.push( workingCell );
		}
		// The marker cell is appended after this step, so row removal never touches it.
		if( options.isIgnoreEmptyPages() == true )
		{
			if( OZ.compareStrings( options.getPageRangeMode(), "firstpageexcept" ) == 0 )
			{
				if( firstPage == false ) removeSelectedRows( cellCount - shapeCount, shapeCount );
			}
			else if( OZ.compareStrings( options.getPageRangeMode(), "firstpageonly" ) == 0 )
			{
				if( firstPage == true ) removeSelectedRows( cellCount - shapeCount, shapeCount );
			}
			else removeSelectedRows( cellCount - shapeCount, shapeCount );
		}
		// The marker only needs a y so its row edge exists; buildGridEdges later looks up the
		// recorded pageHeight among the row keys to set the writer's row break.
		if( ( options.isPrintBorders() == true ) && ( pageHeight != 0 ) )
		{
			// marker cell that keeps the page boundary as a row edge
			workingCell = new ShapeBounds( null, null, -1 );
			workingCell.y = pageHeight;
			cells.appendIndex( workingCell );
			cellCount++;
			shapeCount++;
			if( options.isPrintNumbers() == true )
			{
				pageBreaks.addGetIndex( (float)pageHeight );
			}
		}
	}

	/**
	 * Must run after all cells are added; exportCells does nothing while hasCells is false.
	 */
	public boolean checkHasCells()
	{
		if( cellCount < 1 ) hasCells = false;
		else hasCells = true;
		return hasCells;
	}

	/**
	 * Both factors feed buildGridEdges, which keeps an edge only if it lies at least this far past
	 * the previous kept one, and addShapes and paginate, which snap when a factor is below 1.
	 */
	public void setScale( int scaleX, int scaleY )
	{
		xScale = scaleX;
		yScale = scaleY;
	}

	public void setTarget( Point2D2 point )
	{
		target = point;
	}

	/** The page size (x width, y height) the grid of the next sheet is built for. */
	public void buildGridEdges( Point2D2 pageSize )
	{
		setTarget( pageSize );
	}

	/**
	 * Writes column widths and row heights from the edge arrays and then each cell in index order.
	 * A cell becomes a text or number cell, a picture, a drawing object or a rendered JPEG,
	 * depending on its shape kind and overlap state. Occupancy marks made while writing earlier
	 * cells limit where later overlapping cells may go.
	 */
	protected void writeCells( SheetWriter writer, int sheetIndex, ShapePage sourcePage, PageManager pageManager )
	{
		ReportComponent shape = null;
		ShapeBounds workingCell = null;
		BoxShape box = null;
		// A single renderer, configured per shape, is used for rich text; imageCache lives only
		// for this call and maps an image source to its bytes, so repeated sources are fetched
		// once per sheet.
		GraphicsRenderer renderer = new GraphicsRenderer( null, sourcePage.report.variables, false, sourcePage.report.getLayoutMode(), sourcePage.report.clipX, sourcePage.report.getFontDpi() );
		ChainedHashMap imageCache = new ChainedHashMap();
		int currentRow = -1;
		int currentColumn = -1;
		int formatIndex = -1;
		int imageId = -1;
		double fontSize = 0.0;
		int fontMode = 0;
		int firstEdge = -1;
		int secondEdge = -1;
		int thirdEdge = -1;
		int fourthEdge = -1;
		double rowHeight = 20.03;
		int hideColumns = 0;
		// The width of column i is the gap to the previous edge, or edge 0 itself for column 0. It
		// is scaled by 17, then divided by 16 if under 16, otherwise reduced by 7 and divided by
		// 9, capped at 2550 and multiplied by 24.685. A gap of 10 gives 170, then 18.11, then
		// about 447.
		for( int i = 0; i < columnCount; i++ )
		{
			double sizeZ = 0;
			if( i == 0 ) sizeZ = columnEdges.getAt( i );
			else sizeZ = columnEdges.getAt( i ) - columnEdges.getAt( i - 1 );
			sizeZ = sizeZ * 17;
			if( sizeZ < 16 ) sizeZ = sizeZ / 16;
			else sizeZ = ( sizeZ - 7 ) / 9;
			if( sizeZ > 2550 ) sizeZ = 2550;
			sizeZ = sizeZ * 24.685;
			// A leading gap that ends under 20 (a gap of 0.5 gives about 13) is dropped, and
			// xOffset becomes 0 so every later column and cell moves one slot left; any other
			// narrow column is widened to 20.
			if( sizeZ < 20 )
			{
				if( i == 0 )
				{
					hideColumns = 1;
					xOffset = 0;
					continue;
				}
				sizeZ = 20;
			}
			// The indexes are passed with the hidden first slot subtracted.
			writer.setColumnWidth( i - hideColumns, (int)sizeZ );
		}
		int hideRows = 0;
		// Each edge is scaled by 20.03 and snapped before subtracting, so before clamping the row
		// heights add up to the snapped position of the last edge; heights are capped at 4090 ×
		// 20.03 and raised to 15, and a short first row is dropped as with columns.
		for( int i = 0; i < rowCount; i++ )
		{
			int sizeY = 0;
			if( i == 0 ) sizeY = (int)OZ.snapToGrid( rowEdges.getValue( i ) * rowHeight );
			else sizeY = (int)OZ.snapToGrid( rowEdges.getValue( i ) * rowHeight ) - (int)OZ.snapToGrid( rowEdges.getValue( i - 1 ) * rowHeight );
			if( sizeY > 4090 * rowHeight ) sizeY = (int)( 4090 * rowHeight );
			if( sizeY < 15 )
			{
				if( i == 0 )
				{
					hideRows = 1;
					yOffset = 0;
					continue;
				}
				sizeY = 15;
			}
			writer.setRowHeight( i - hideRows, sizeY );
		}
		// Cells come from cells in index order; each cell's state and grid indexes may be changed
		// by resolveOverlap before the writer sees them.
		for( int i = 0; i < cellCount; i++ )
		{
			workingCell = (ShapeBounds)cells.get( i );
			// buildOccupancy gives state 1 to a cell with no span as well, since zero covered
			// slots counts as all overlapping, and this check skips such cells.
			if( workingCell.state == 1 )
			{
				if( workingCell.startColumn == workingCell.endColumn || workingCell.startRow == workingCell.endRow ) continue;
			}
			// Only partly overlapping cells are resolved, and only now, so the outcome depends on
			// which earlier cells already marked their slots.
			if( ( workingCell.state == 3 ) || ( workingCell.state == 2 ) )
			{
				if( spanEnabled == false ) resolveOverlap( i );
			}
			shape = workingCell.resolveShape( pageManager );
			if( shape == null ) continue;
			int shapeKind = shape.getShapeType();
			int beginCol = workingCell.startColumn;
			int endCol = workingCell.endColumn;
			int beginRow = workingCell.startRow;
			int endRow = workingCell.endRow;
			// A start column of -1 means the cell begins past the column limit or fitIntoFreeArea
			// found no free rectangle, and nothing is written for it.
			if( beginCol != -1 )
			{
				int tailCode = ShapeCodes.getTailKind( shapeKind );
				// Tail codes 7 and 8 mark report shapes that may become text or number cells or
				// pictures; every other kind is handled as a drawing object or rendered image in
				// the outer else.
				if( ( tailCode == 7 ) || ( tailCode == 8 ) )
				{
					ReportShape report = (ReportShape)shape;
					int subKind = report.getSubKind();
					boolean hasInputText = false;
					if( ( shapeKind == 82 ) && ( ( (FormInputShape)report ).getInputText().length() != 0 ) ) hasInputText = true;
					// A report shape fully covered by other cells cannot own grid cells, so unless
					// its sub-kind is 5 it is rendered to JPEG and placed as a floating picture
					// over its range. The name comes from the thread-wide counter, which is then
					// advanced.
					if( ( ( workingCell.state == 1 ) ) && ( subKind != 5 ) )
					{
						byte bytes2[] = renderImage( shape );
						if( bytes2 != null )
						{
							writer.addImage( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, ThreadContext.current().limit + ".jpg", bytes2 );
							ThreadContext.current().limit++;
						}
					}
					else if( ( ( tailCode == 7 ) && ( ( subKind == 1 ) || ( subKind == 8 ) ) ) || ( ( ( 82 == shapeKind ) || ( 57 == shapeKind ) ) && ( OZ.isNumeric( ( (FormInputShape)report ).getInputText() ) == true ) ) || ( ( tailCode == 8 ) && !( ( 82 == shapeKind ) || ( 57 == shapeKind ) ) ) )
					{
						// A shape reaches this branch as a cell value if it is tail code 7 with
						// sub-kind 1 or 8, or kind 82 or 57 whose input text is numeric, or tail
						// code 8 of any other kind.
						int fontHeight = -1;
						boolean attributeA = false;
						boolean attributeB = false;
						String hyperLinkText = "";
						String textString = "";
						String formatSpec = "";
						// formatSpec becomes the first argument of registerSource; with a page
						// list it is the output format from the options, otherwise the shape
						// spec's name, passed through the report's nameMapper when there is one
						// and then through resolveName.
						if( options.isHasPageList() ) formatSpec = options.getOutputFormat();
						else
						{
							ShapeSpec shapeSpec = report.getShapeSpec();
							String name = shapeSpec.getName();
							if( report.report.nameMapper != null ) name = report.report.nameMapper.map( shapeSpec.getName() );
							formatSpec = ShapeSpec.resolveName( name, shapeSpec.isMirrored() );
						}
						int quotePrefix = 0;
						// A positive getCopyCount() value replaces the shape's own getFontSize()
						// as the size passed to registerSource.
						if( options.getCopyCount() > 0 ) fontHeight = options.getCopyCount();
						else fontHeight = report.getFontSize();
						// Sub-kind 8 text is produced by the shared renderer after it is set to
						// this shape's report variables, layout mode, clip and font DPI;
						// horizontal alignment code 4 removes its line breaks. Other sub-kinds use
						// HwpmlExporter.maskedText.
						if( report.getSubKind() == 8 )
						{
							renderer.configure( report.report.variables, report.report.getLayoutMode(), report.report.clipX, report.report.getFontDpi() );
							textString = report.renderText( renderer );
							if( report.getHAlignCode() == 4 ) textString = OZ.replaceAll( textString, "\n", "" );
						}
						else textString = HwpmlExporter.maskedText( report );
						if( textString.length() > 32767 )
						{
							textString = textString.substring( 0, 32767 ); // 32767자 이상이면 제거한다.
						}
						boolean shouldNormalize = false;
						double numericValue = 0;
						// When the writer reports sheet -1, sheetIndex is used, and the styling
						// block below is skipped because the two are then equal; it runs only when
						// the writer reports another real sheet.
						int currentSheet = writer.getCurrentSheet();
						if( currentSheet == -1 ) currentSheet = sheetIndex;
						writer.setCurrentSheet( currentSheet );
						if( currentSheet != sheetIndex )
						{
							if( report.hasLowFlag1() ) attributeA = true;
							if( report.hasLowFlag2() ) attributeB = true;
							// The two low flags become the attributes passed to registerSource,
							// and colours go through OZ.toWriterUnits unless the writer uses raw
							// units.
							if( report.getSubKind() != 8 )
							{
								if( writer.usesRawUnits() ) formatIndex = writer.registerSource( formatSpec, fontHeight, report.getFgColor(), attributeA, attributeB );
								else
									formatIndex = writer.registerSource( formatSpec, fontHeight, OZ.toWriterUnits( report.getFgColor() ), attributeA, attributeB );
							}
							else
							{
								// Walks each LineBox child of the built box and registers the
								// owner font of every leaf TextNode; formatIndex ends up as the
								// last leaf's index, or keeps its earlier value when the box is
								// null or has no leaves.
								TextNode textline = null;
								PaddedBox pb = report.buildBox( renderer );
								int pbc = 0;
								if( pb != null ) pbc = pb.childCount();
								int j = 0;
								while( j < pbc )
								{
									if( pb.getChild( j ) instanceof LineBox )
									{
										LineBox line2 = (LineBox)pb.getChild( j );
										int lbc = line2.childCount();
										for( int k = 0; k < lbc; k++ )
										{
											if( line2.getChild( k ).isLeaf() == true )
											{
												textline = (TextNode)line2.getChild( k );
												formatIndex = writer.registerSource( textline.getOwner().getFontFamily(), textline.getOwner().getFontSize(), textline.getOwner().getColor(), attributeA, attributeB );
											}
										}
									}
									j++;
								}
							}
							writer.setFormatIndex( formatIndex );
							// Repeat-header mode always uses "General"; otherwise, if a number
							// format is set, the text is classified to decide between a numeric
							// value and text, and with no number format the cell is text ("@")
							// unless longer than 255.
							if( options.isRepeatHeader() ) writer.setFormat( "General" );
							else if( options.isNumberFormatSet() == true )
							{
								boolean resubmitted = false;
								if( ( textString != null ) && ( !textString.equals( "" ) ) )
								{
									boolean needLocale = true;
									boolean needPoint = true;
									// With a forced format, a date format skips classification, so
									// the value stays text; a format that is neither date nor
									// plain keeps the alternate separator in the number.
									if( options.isForceFormat() == true )
									{
										if( ( NumberFormatChecker.isDateFormat( report.getFormat() ) ) ) needLocale = false;
										else if( !( NumberFormatChecker.isPlainFormat( report.getFormat() ) ) ) needPoint = false;
									}
									if( needLocale == true )
									{
										// classify returns a case; every case except 0 sets
										// quotePrefix to mark the text as a number and computes
										// numericValue from a normalised copy of the text.
										switch( NumberFormatChecker.classify( textString ) )
										{
											// Case 0 stays text; only when footers and a forced
											// plain format are both on is the text cleared and
											// marked as resubmitted, which later selects
											// "General".
											case 0:
												if( options.isPrintFooters() && options.isForceFormat()
														&& NumberFormatChecker.isPlainFormat( report.getFormat() ) )
												{
													textString = "";
													resubmitted = true;
												}
												break;
											// Cases 1 to 4 use a point as the decimal mark: 2 and
											// 4 strip the alternate separator when needPoint
											// allows, and 3 and 4 are negatives.
											case 1:
												quotePrefix = 1;
												textString = OZ.trimNumber( textString );
												numericValue = OZ.toDouble( textString );
												break;
											case 2:
												quotePrefix = 1;
												if( needPoint == true )
												{
													String stripped = OZ.replaceAll( textString, String.valueOf( NumberFormatChecker.ALT_SEPARATOR.charAt( 0 ) ), "" );
													textString = stripped;
												}
												textString = OZ.trimNumber( textString );
												numericValue = OZ.toDouble( textString );
												break;
											// Every '-' is removed before trimming and a single
											// '-' is put back in front, so the number keeps
											// exactly one leading sign.
											case 3:
												quotePrefix = 1;
												textString = OZ.replaceAll( textString, "-", "" );
												textString = OZ.trimNumber( textString );
												textString = "-" + textString;
												numericValue = OZ.toDouble( textString );
												break;
											case 4:
												quotePrefix = 1;
												textString = OZ.replaceAll( textString, "-", "" );
												if( needPoint == true )
												{
													textString = OZ.replaceAll( textString, String.valueOf( NumberFormatChecker.ALT_SEPARATOR.charAt( 0 ) ), "" );
												}
												textString = OZ.trimNumber( textString );
												textString = "-" + textString;
												numericValue = OZ.toDouble( textString );
												break;
											// Cases 5 and 10 are treated as numbers with value 0
											// and leave the text as it is.
											case 5:
												quotePrefix = 1;
												numericValue = 0;
												break;
											case 6:
												quotePrefix = 1;
												textString = OZ.trimNumber( textString );
												textString = OZ.replaceChar( textString, ',', '.' );
												numericValue = OZ.toDouble( textString );
												break;
											case 7:
												quotePrefix = 1;
												if( needPoint == true )
												{
													String stripped = OZ.replaceAll( textString, String.valueOf( NumberFormatChecker.ALT_SEPARATOR.charAt( 0 ) ), "" );
													textString = stripped;
												}
												textString = OZ.trimNumber( textString );
												textString = OZ.replaceChar( textString, ',', '.' );
												numericValue = OZ.toDouble( textString );
												break;
											case 8:
												quotePrefix = 1;
												textString = OZ.replaceAll( textString, "-", "" );
												textString = OZ.trimNumber( textString );
												textString = OZ.replaceChar( textString, ',', '.' );
												textString = "-" + textString;
												numericValue = OZ.toDouble( textString );
												break;
											case 9:
												quotePrefix = 1;
												textString = OZ.replaceAll( textString, "-", "" );
												if( needPoint == true )
												{
													textString = OZ.replaceAll( textString, String.valueOf( NumberFormatChecker.ALT_SEPARATOR.charAt( 0 ) ), "" );
												}
												textString = OZ.trimNumber( textString );
												textString = OZ.replaceChar( textString, ',', '.' );
												textString = "-" + textString;
												numericValue = OZ.toDouble( textString );
												break;
											case 10:
												quotePrefix = 1;
												numericValue = 0;
												break;
										}
									}
								}
								else textString = "";
								// For numbers, a forced plain format writes the option's number
								// format, or the shape's own when the option is empty, and marks
								// the value for a numeric cell. A forced non-plain format keeps
								// the text. Without forcing, the option's format is used and the
								// value is written as a number.
								if( quotePrefix != 0 )
								{
									if( options.isForceFormat() == true )
									{
										if( NumberFormatChecker.isPlainFormat( report.getFormat() ) == true )
										{
											String numberFormat = options.getNumberFormat();
											// Trailing commas are cut off the format, so "#,##0,,"
											// becomes "#,##0".
											if( numberFormat.length() == 0 ) numberFormat = report.getFormat();
											while( ( ( numberFormat.length() > 0 ) && ( numberFormat.charAt( numberFormat.length() - 1 ) == ',' ) ) ) numberFormat = numberFormat.substring( 0, numberFormat.length() - 1 );
											writer.setFormat( numberFormat );
											shouldNormalize = true;
										}
										else
										{
											if( textString.length() > 255 ) writer.setFormat( "General" ); // 255자 이하만 텍스트로 인식한다.
											else writer.setFormat( "@" );
										}
									}
									else
									{
										writer.setFormat( options.getNumberFormat() );
										shouldNormalize = true;
									}
								}
								else
								{
									// Text over 255 characters and resubmitted text get "General";
									// other text gets "@".
									if( textString.length() > 255 )
									{
										writer.setFormat( "General" ); // 255자 이하만 텍스트로 인식한다.
									}
									else if( ( resubmitted == true ) || ( textString.length() > 255 ) ) writer.setFormat( "General" );
									else writer.setFormat( "@" );
								}
							}
							else
							{
								if( textString.length() > 255 )
								{
									writer.setFormat( "General" ); // 255자 이하만 텍스트로 인식한다.
								}
								else writer.setFormat( "@" );
							}
							// Coded alignment and the VSTRETCH and HSTRETCH flags decide
							// whether the lines are reversed and their trailing whitespace
							// removed.
							if( report.getCodedAlignment() == 5 )
							{
								if( report.isVStretch() )
								{
									textString = OZ.stripTrailing( PptSlideExporter.reverseSplit( textString, "\n" ) );
								}
								if( !( report.isHStretch() ) )
								{
									textString = PptSlideExporter.reverseSplit( textString, "\n" );
								}
							}
							else if( ( report.getCodedAlignment() == 2 ) || ( report.getCodedAlignment() == 6 ) )
							{
								if( !( report.isHStretch() ) )
								{
									textString = OZ.stripTrailing( PptSlideExporter.reverseSplit( textString, "\n" ) );
								}
								if( !( report.isVStretch() ) )
								{
									textString = PptSlideExporter.reverseSplit( textString, "\n" );
								}
							}
							else
							{
								if( !( report.isVStretch() ) )
								{
									textString = OZ.stripTrailing( PptSlideExporter.reverseSplit( textString, "\n" ) );
								}
								if( report.isHStretch() )
								{
									textString = PptSlideExporter.reverseSplit( textString, "\n" );
								}
							}
							// Bold text or text with a line break gets wrap-text; otherwise
							// shrink-to-fit is set only when the print-headers option is on.
							if( ( report.isBold() == true ) || ( textString.indexOf( "\n" ) != -1 ) )
							{
								writer.setWrapText( true );
							}
							else
							{
								if( options.isPrintHeaders() ) writer.setShrinkToFit( true );
							}
							// Maps the stored codes to the writer's vertical and horizontal alignment codes.
							// Any value not listed sets nothing.
							if( report.getVAlignCode() == 0 ) writer.setVerticalAlignment( 1 );
							else if( report.getVAlignCode() == 1 ) writer.setVerticalAlignment( 0 );
							else if( report.getVAlignCode() == 2 ) writer.setVerticalAlignment( 2 );
							else if( report.getVAlignCode() == 3 ) writer.setVerticalAlignment( 4 );
							else if( report.getVAlignCode() == 4 ) writer.setVerticalAlignment( 3 );
							if( report.getHAlignCode() == 0 ) writer.setHorizontalAlignment( 2 );
							else if( report.getHAlignCode() == 1 ) writer.setHorizontalAlignment( 1 );
							else if( report.getHAlignCode() == 2 ) writer.setHorizontalAlignment( 3 );
							else if( report.getHAlignCode() == 3 ) writer.setHorizontalAlignment( 7 );
							else if( report.getHAlignCode() == 4 ) writer.setHorizontalAlignment( 5 );
							// Unless the shape is transparent, its background colour is passed to
							// setIndent, converted with OZ.toWriterUnits unless the writer uses
							// raw units.
							if( report.isTransparent() == false )
							{
								if( writer.usesRawUnits() ) writer.setIndent( report.getBgColor() );
								else writer.setIndent( OZ.toWriterUnits( report.getBgColor() ) );
							}
							// When isPrintable3() is false, each side with a positive edge width
							// gets a chartType style and a width. The side codes are 0x01 left,
							// 0x02 top, 0x08 right and 0x04 bottom, each paired with the width
							// getter shown.
							if( report.isPrintable3() == false )
							{
								if( report.getLeftEdge2().getWidth() > 0 )
								{
									writer.setBorderColor( 0x01, chartType( report.getLeftEdge2(), report.getStrokeColor() ) );
									if( writer.usesRawUnits() ) writer.setBorderWidth( 0x01, report.getLineWidth2() );
									else writer.setBorderWidth( 0x01, OZ.toWriterUnits( report.getLineWidth2() ) );
								}
								if( report.getTopEdge2().getWidth() > 0 )
								{
									writer.setBorderColor( 0x02, chartType( report.getTopEdge2(), report.getFillColor() ) );
									if( writer.usesRawUnits() ) writer.setBorderWidth( 0x02, report.getOpacity2() );
									else writer.setBorderWidth( 0x02, OZ.toWriterUnits( report.getOpacity2() ) );
								}
								if( report.getRightEdge().getWidth() > 0 )
								{
									writer.setBorderColor( 0x08, chartType( report.getRightEdge(), report.getShadowColor() ) );
									if( writer.usesRawUnits() ) writer.setBorderWidth( 0x08, report.getDashLength() );
									else writer.setBorderWidth( 0x08, OZ.toWriterUnits( report.getDashLength() ) );
								}
								if( report.getBottomEdge().getWidth() > 0 )
								{
									writer.setBorderColor( 0x04, chartType( report.getBottomEdge(), report.getHighlightColor() ) );
									if( writer.usesRawUnits() ) writer.setBorderWidth( 0x04, report.getLineWidth() );
									else writer.setBorderWidth( 0x04, OZ.toWriterUnits( report.getLineWidth() ) );
								}
							}
							// Coded alignments 1 and 5 set rotation 360, 3 and 4 set -90, and the
							// rest set none.
							if( ( report.getCodedAlignment() == 1 ) || ( report.getCodedAlignment() == 5 ) ) writer.setRotation( 360 );
							else if( ( report.getCodedAlignment() == 3 ) || ( report.getCodedAlignment() == 4 ) ) writer.setRotation( -90 );
							// finishSheet's result replaces currentSheet, so the cell value
							// written below goes to the sheet it returns.
							currentSheet = writer.finishSheet( currentSheet );
						}
						// Empty text still writes a blank cell, so the formatting set above is
						// applied to the grid position.
						if( textString.length() == 0 ) writer.setBlankCell( beginCol + xOffset, beginRow + yOffset, currentSheet );
						else
						{
							String urlString2 = "";
							// A link is attached only in read-only mode and only for frame kinds
							// 17 and 18; its URL text is written as a note, then the text cell is
							// written at the same position.
							LinkParams lp = shape.getFrameAt( 0, 0 );
							if( options.isReadOnly() == true && lp != null )
							{
								if( lp.getKind() == 17 || lp.getKind() == 18 ) urlString2 = lp.getUrlText();
							}
							// A numeric cell is written only when repeat-header is off, a number
							// format is set and the number branch above chose a number format;
							// everything else is written as text.
							if( options.isRepeatHeader() == false && options.isNumberFormatSet() == true && shouldNormalize == true )
							{
								writer.setNumericCell( beginCol + xOffset, beginRow + yOffset, currentSheet, numericValue );
							}
							else if( ( urlString2 != null ) && ( urlString2.length() != 0 ) )
							{
								writer.setTextCellWithNote( beginCol + xOffset, beginRow + yOffset, currentSheet, textString, urlString2 );
								writer.setTextCell( beginCol + xOffset, beginRow + yOffset, currentSheet, textString );
							}
							else writer.setTextCell( beginCol + xOffset, beginRow + yOffset, currentSheet, textString );
						}
						// End indexes are exclusive edge indexes, so one is subtracted: start
						// column 2 to end column 5 on rows 3–4 merges columns 2 to 4 on row 3,
						// while end column 3 with end row 4 is a single cell and is not merged.
						if( ( ( beginRow + yOffset ) != ( endRow + yOffset - 1 ) ) || ( ( beginCol + xOffset ) != ( endCol + xOffset - 1 ) ) )
						{
							writer.mergeCells( beginCol + xOffset, beginRow + yOffset, endCol + xOffset - 1, endRow + yOffset - 1 );
						}
					}
					else if( ( report.getSubKind() == 2 ) && ( ( ( (ReportShape)shape ).getCropOffset() >= 0 ) || ( ( (ReportShape)shape ).getCropMode() != 3 ) ) )
					{
						// Sub-kind 2 shapes become pictures anchored to their grid range. A shape
						// with a negative crop offset and crop mode 3 does not take this branch.
						// Form input text, when present, replaces the shape text as the image
						// source.
						String sourceText = ((ReportShape)shape).getText();
						if( hasInputText ) sourceText = ((FormInputShape)report).getInputText();
						boolean imageFlag = false;
						String resolvedSource = OZ.trim( sourceText );
						// Without a repository agent the fetch steps are skipped and the shape
						// falls through to the rendered image below.
						RepositoryAgent agent = ((ReportShape)shape).report.getRepositoryAgent();
						byte bytes[] = null;
						if( agent != null )
						{
							ImageData imgData = new ImageData();
							ResultHolder sourceInfo = new ResultHolder( resolvedSource );
							int filterSuccess = agent.resolveSourceType( sourceInfo, imgData );
							resolvedSource = (String)sourceInfo.value;
							String requestKey = imgData.itemName;
							String filename = "";
							int fileFound = 0;
							// A source not beginning with "data:" counts as an image file only if
							// the extension of the resolved item name is in imageExtensions; other
							// sources are loaded from the shape's own image further down.
							if( OZ.compareStringsAt( resolvedSource, "data:", 5 ) != 0 )
							{
								int d = requestKey.lastIndexOf( '.' );
								if( d > -1 ) filename = OZ.substringFrom( requestKey, d );
								filename = filename.toLowerCase();
								for( int k = 0; k < imageExtensionCount; k++ )
								{
									if( filename.indexOf( imageExtensions[k] ) != -1 )
									{
										fileFound = 1;
										break;
									}
								}
							}
							else
							{
								// For a data URI the extension is read from the media type, so
								// "data:image/png;base64,..." gives ".png"; any other data URI is
								// named "tmp".
								int q = resolvedSource.indexOf( ";base64", 11 );
								if( ( OZ.compareStringsAt( resolvedSource, "data:image/", 11 ) == 0 ) && q > 11 ) filename = "." + resolvedSource.substring( 11, q );
								else filename = "tmp";
								fileFound = 1;
							}
							if( fileFound != 0 )
							{
								// A source the agent holds locally is treated as code 3, which
								// sends it through the cache and getItemBytes path rather than the
								// file copy.
								if( agent.hasLocalCopy( resolvedSource ) ) filterSuccess = 3;
								if( ( filterSuccess == 2 ) || ( filterSuccess == 5 ) )
								{
									String tempFile = context.app.getTempDir();
									// For codes 2 and 5 the file is copied into the temp directory
									// under a counter-based name; with counter 7 and ".png" it
									// becomes image007.png there. Any copy or read failure clears
									// resolvedSource, so no picture is added.
									String targetFilename2 = String.format( "%s\\image%03d%s", tempFile, ThreadContext.current().limit++, filename );
									try
									{
										if( HtmlExporter.copyFile( imgData.fullPath, targetFilename2, null ) == true )
										{
											resolvedSource = targetFilename2;
										}
										else resolvedSource = "";
									}
									catch( Exception t )
									{
										resolvedSource = "";
									}
									try
									{
										bytes = OZ.readFileBytes( resolvedSource );
									}
									catch( Throwable io )
									{
										resolvedSource = "";
									}
								}
								else
								{
									// The cache is keyed by the resolved source; a miss fetches
									// the bytes from the agent.
									if( imageCache.containsKey( resolvedSource ) ) bytes = (byte[])imageCache.get( resolvedSource );
									else
									{
										String tag = resolvedSource;
										try
										{
											bytes = agent.getItemBytes( resolvedSource, false, false );
										}
										catch( Throwable io )
										{
											DocumentException.printStackTrace_Debug( io );
											resolvedSource = "";
										}
										// The result is cached under the source even when the
										// fetch failed and bytes is null, so the same source is
										// not requested again in this sheet.
										imageCache.put( tag, bytes );
									}
								}
								if( ( resolvedSource.length() != 0 ) && ( bytes != null ) )
								{
									String identifier = resolvedSource;
									// A picture keeps the source as its name unless the agent
									// returned -1, in which case a counter-based ".jpg" name is
									// used.
									if( filterSuccess == -1 ) identifier = ThreadContext.current().limit++ + ".jpg";
									imageId = writer.addImage( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, identifier, bytes );
									imageFlag = true;
								}
							}
							else
							{
								// The counter is advanced before the picture is known to load, so
								// a failed load still uses up a name.
								String imagePathName = ThreadContext.current().limit++ + ".jpg";
								if( imageCache.containsKey( resolvedSource ) )
								{
									bytes = (byte[])imageCache.get( resolvedSource );
									imageId = writer.addImage( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, imagePathName, bytes );
									imageFlag = true;
								}
								else
								{
									AsyncImage source = ((ReportShape)shape).getAsyncImage();
									if( source != null )
									{
										// The shape's image is awaited, encoded as JPEG in memory
										// with ImageIO's disk cache off, cached under the source
										// and added; the shape's image is then cleared. An
										// encoding IOException becomes a DataStreamException that
										// ends writeCells.
										BufferedImage img = source.getImageBlocking();
										if( img != null )
										{
											ByteArrayOutputStream out = new ByteArrayOutputStream();
											try
											{
												ImageIO.setUseCache( false );
												ImageIO.write( img, "jpeg", out );
											}
											catch( IOException ex )
											{
												throw new DataStreamException( ex );
											}
											bytes = out.toByteArray();
											imageCache.put( resolvedSource, bytes );
											imageId = writer.addImage( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, imagePathName, bytes );
											imageFlag = true;
										}
										((ReportShape)shape).clearImage();
									}
								}
								if( imageFlag == false )
								{
									OZ.SEND_ERROR( "\"" + sourceText + "\"" + " : " + ErrorReporter.getErrorText( 1020090006 ) );
								}
							}
						}
						// When every source step failed, the shape itself is rendered as a square
						// JPEG so the cell still shows something.
						if( imageFlag == false )
						{
							bytes = renderImage( shape, true );
							if( bytes != null )
							{
								imageId = writer.addImage( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, ThreadContext.current().limit + ".jpg", bytes );
								ThreadContext.current().limit++;
							}
						}
						writer.setPictureIndex( imageId );
						// With all four edges drawn, the picture gets a border whose thickness is
						// the thinnest edge width in whole steps, capped at 3: a thinnest edge of
						// 2.5 gives 2.0, and under 1 gives 0.
						if( ( report.isPrintable3() == false ) && ( report.getTopEdge2().getWidth() > 0 ) && ( report.getBottomEdge().getWidth() > 0 ) && ( report.getRightEdge().getWidth() > 0 ) && ( report.getLeftEdge2().getWidth() > 0 ) )
						{
							double borderWidth = java.lang.Math.min( java.lang.Math.min( java.lang.Math.min( report.getTopEdge2().getWidth(), report.getBottomEdge().getWidth() ), report.getRightEdge().getWidth() ), report.getLeftEdge2().getWidth() );
							writer.setPictureMode( 0 );
							if( borderWidth < 1 ) writer.setLineThickness( 0.0 );
							else if( borderWidth < 2 ) writer.setLineThickness( 1.0 );
							else if( borderWidth < 3 ) writer.setLineThickness( 2.0 );
							else writer.setLineThickness( 3.0 );
							writer.setImageFit( true );
						}
						// A negative crop offset with crop mode 2 keeps the picture uncropped.
						if( ( ( ( (ReportShape)shape ).getCropOffset() < 0 ) && ( ( (ReportShape)shape ).getCropMode() == 2 ) ) ) continue;
						BufferedImage image = ( (ReportShape)shape ).getImage();
						// Cropping needs the pixel size: the shape's image is used if held,
						// otherwise the fetched bytes are decoded, or with no bytes the source is
						// downloaded over HTTP. Any failure leaves image null, which skips
						// cropping below.
						if( image == null )
						{
							if( bytes != null )
							{
								try
								{
									image = AsyncImage.decodeImage( bytes );
								}
								catch( Throwable u )
								{
									;
								}
							}
							else
							{
								HttpStreamSource hs = new HttpStreamSource();
								try
								{
									hs.connect( resolvedSource );
									ByteArrayOutputStream out = new ByteArrayOutputStream();
									hs.copyTo( out );
									image = AsyncImage.decodeImage( out.toByteArray() );
								}
								catch( Throwable u )
								{
									;
								}
								finally
								{
									hs.disconnect();
								}
							}
							((ReportShape)shape).clearImage();
						}
						// pixel size at 96 dpi converted to points
						float imageWidth = image != null ? (float)(int)( image.getWidth() * 72 / 96.0 ) : -1;
						// For example, a 400 × 300 px image becomes 300 × 225 points.
						float imageHeight = image != null ? (float)(int)( image.getHeight() * 72 / 96.0 ) : -1;
						double shapeWidth = shape.getWidth();
						double shapeHeight = shape.getHeight();
						// This check also keeps every divisor in the crop formulas below positive.
						if( !( ( imageWidth > 0 ) && ( imageHeight > 0 ) && ( shapeWidth > 0 ) && ( shapeHeight > 0 ) ) )
						{
							continue;
						}
						double offsetTop = ( (ReportShape)shape ).getCropOffset();
						int cropMode = ( (ReportShape)shape ).getCropMode();
						// A non-negative crop offset always uses mode 0 with that offset as the
						// top crop; otherwise the offset counts as 0.
						if( offsetTop >= 0 )
						{
							cropMode = 0;
						}
						else offsetTop = 0;
						// Crop values are fractions of 65536 of the image size. For a 400 × 300
						// image in a 300 × 200 shape with offset 50: right is 65536 × 100 / 400 =
						// 16384, top is 65536 × 50 / 300 = 10922, bottom is 65536 × 50 / 300 =
						// 10922.
						if( cropMode == 0 )
						{
							writer.setCropRight( (int)( 65536 * ( imageWidth - shapeWidth ) / imageWidth ) );
							writer.setCropTop( (int)( 65536 * ( offsetTop ) / imageHeight ) );
							writer.setCropBottom( (int)( 65536 * ( imageHeight - shapeHeight - ( offsetTop ) ) / imageHeight ) );
						}
						else if( cropMode == 1 )
						{
							// Centres the image by removing half the excess on each side: a
							// 400-wide image in a 300-wide shape loses 8192/65536 at left and at
							// right.
							writer.setCropLeft( (int)( 65536 * ( imageWidth - shapeWidth ) / 2 / imageWidth ) );
							writer.setCropRight( (int)( 65536 * ( imageWidth - shapeWidth ) / 2 / imageWidth ) );
							writer.setCropTop( (int)( 65536 * ( imageHeight - shapeHeight ) / 2 / imageHeight ) );
							writer.setCropBottom( (int)( 65536 * ( imageHeight - shapeHeight ) / 2 / imageHeight ) );
						}
						else if( cropMode == 5 )
						{
							// Scales the image to the shape's width and crops the height excess
							// from the bottom: 400 × 300 into 200 × 100 scales to 150 high, and 50
							// over maps back to 100 image points, giving 65536 × 100 / 300 =
							// 21845.
							writer.setCropBottom( (int)( 65536 * ( imageHeight * shapeWidth / imageWidth - shapeHeight ) * imageWidth / shapeWidth / imageHeight ) );
						}
						else if( cropMode == 15 )
						{
							// Same width scaling as mode 5, but the excess is split equally
							// between top and bottom.
							int cropValue = (int)( 65536 * ( ( imageHeight * shapeWidth / imageWidth - shapeHeight ) * imageWidth / shapeWidth / 2 ) / imageHeight );
							writer.setCropTop( cropValue );
							writer.setCropBottom( cropValue );
						}
						else if( cropMode == 6 )
						{
							// Modes 6 and 16 mirror 5 and 15 on the other axis: the image is
							// scaled to the shape's height and the width excess is cut from the
							// right, or split between left and right.
							writer.setCropRight( (int)( 65536 * ( imageWidth * shapeHeight / imageHeight - shapeWidth ) * imageHeight / shapeHeight / imageWidth ) );
						}
						else if( cropMode == 16 )
						{
							int cropValue = (int)( 65536 * ( ( imageWidth * shapeHeight / imageHeight - shapeWidth ) * imageHeight / shapeHeight / 2 ) / imageWidth );
							writer.setCropLeft( cropValue );
							writer.setCropRight( cropValue );
						}
						else if( cropMode == 7 )
						{
							// Modes 7 and 17 compare the width and height scale ratios. When the
							// width ratio is smaller they use the mode 5 or 15 height formula,
							// otherwise the mode 6 or 16 width formula.
							if( ( shapeWidth / imageWidth ) < ( shapeHeight / imageHeight ) ) writer.setCropBottom( (int)( 65536 * ( imageHeight * shapeWidth / imageWidth - shapeHeight ) * imageWidth / shapeWidth / imageHeight ) );
							else
								writer.setCropRight( (int)( 65536 * ( imageWidth * shapeHeight / imageHeight - shapeWidth ) * imageHeight / shapeHeight / imageWidth ) );
						}
						else if( cropMode == 17 )
						{
							if( ( shapeWidth / imageWidth ) < ( shapeHeight / imageHeight ) )
							{
								int cropValue = (int)( 65536 * ( ( imageHeight * shapeWidth / imageWidth - shapeHeight ) * imageWidth / shapeWidth / 2 ) / imageHeight );
								writer.setCropTop( cropValue );
								writer.setCropBottom( cropValue );
							}
							else
							{
								int cropValue = (int)( 65536 * ( ( imageWidth * shapeHeight / imageHeight - shapeWidth ) * imageHeight / shapeHeight / 2 ) / imageWidth );
								writer.setCropLeft( cropValue );
								writer.setCropRight( cropValue );
							}
						}
						else if( cropMode == 8 )
						{
							// Modes 8 to 14 crop without scaling and choose which sides lose the
							// excess. Mode 8 keeps top centre, 9 top right, 10 middle left, 11
							// middle right, 12 bottom left, 13 bottom centre and 14 bottom right.
							writer.setCropLeft( (int)( 65536 * ( imageWidth - shapeWidth ) / 2 / imageWidth ) );
							writer.setCropRight( (int)( 65536 * ( imageWidth - shapeWidth ) / 2 / imageWidth ) );
							writer.setCropBottom( (int)( 65536 * ( imageHeight - shapeHeight ) / imageHeight ) );
						}
						else if( cropMode == 9 )
						{
							writer.setCropLeft( (int)( 65536 * ( imageWidth - shapeWidth ) / imageWidth ) );
							writer.setCropBottom( (int)( 65536 * ( imageHeight - shapeHeight ) / imageHeight ) );
						}
						else if( cropMode == 10 )
						{
							writer.setCropTop( (int)( 65536 * ( imageHeight - shapeHeight ) / 2 / imageHeight ) );
							writer.setCropBottom( (int)( 65536 * ( imageHeight - shapeHeight ) / 2 / imageHeight ) );
							writer.setCropRight( (int)( 65536 * ( imageWidth - shapeWidth ) / imageWidth ) );
						}
						else if( cropMode == 11 )
						{
							writer.setCropLeft( (int)( 65536 * ( imageWidth - shapeWidth ) / imageWidth ) );
							writer.setCropTop( (int)( 65536 * ( imageHeight - shapeHeight ) / 2 / imageHeight ) );
							writer.setCropBottom( (int)( 65536 * ( imageHeight - shapeHeight ) / 2 / imageHeight ) );
						}
						else if( cropMode == 12 )
						{
							writer.setCropTop( (int)( 65536 * ( imageHeight - shapeHeight ) / imageHeight ) );
							writer.setCropRight( (int)( 65536 * ( imageWidth - shapeWidth ) / imageWidth ) );
						}
						else if( cropMode == 13 )
						{
							writer.setCropLeft( (int)( 65536 * ( imageWidth - shapeWidth ) / 2 / imageWidth ) );
							writer.setCropRight( (int)( 65536 * ( imageWidth - shapeWidth ) / 2 / imageWidth ) );
							writer.setCropTop( (int)( 65536 * ( imageHeight - shapeHeight ) / imageHeight ) );
						}
						else if( cropMode == 14 )
						{
							writer.setCropLeft( (int)( 65536 * ( imageWidth - shapeWidth ) / imageWidth ) );
							writer.setCropTop( (int)( 65536 * ( imageHeight - shapeHeight ) / imageHeight ) );
						}
					}
					else
					{
						// Report shapes that are neither values nor pictures are rendered to JPEG
						// and placed over their range.
						byte bytes2[] = renderImage( shape );
						if( bytes2 != null )
						{
							imageId = writer.addImage( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, ThreadContext.current().limit + ".jpg", bytes2 );
							ThreadContext.current().limit++;
						}
					}
				}
				else
				{
					// Kinds 23, 24, 25 and 49 become drawing objects spanning the cell range; any
					// other kind is rendered to JPEG.
					if( shapeKind == 23 )
					{
						ValueShape valueShape = (ValueShape)shape;
						// A zero corner radius gives region style 1; otherwise style 2 is used and
						// the radius becomes the border style.
						if( valueShape.getCornerRadius() == 0 ) writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, 1 );
						else
						{
							writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, 2 );
							writer.setBorderStyle( (int)( valueShape.getCornerRadius() ) );
						}
						if( valueShape.getLineWidth() <= 0 ) writer.setLineEnabled( false );
						else writer.setLineWidth( (float)( valueShape.getLineWidth() ) );
						if( writer.usesRawUnits() ) writer.setBackColor( valueShape.getLineColor() );
						else writer.setBackColor( OZ.toWriterUnits( valueShape.getLineColor() ) );
						// Both branches pass the background colour to setBorderSize; transparency
						// only adds turning the fill off.
						if( valueShape.isTransparent() == true )
						{
							if( writer.usesRawUnits() ) writer.setBorderSize( valueShape.getBgColor() );
							else writer.setBorderSize( OZ.toWriterUnits( valueShape.getBgColor() ) );
							writer.setFillEnabled( false );
						}
						else
						{
							if( writer.usesRawUnits() ) writer.setBorderSize( valueShape.getBgColor() );
							else writer.setBorderSize( OZ.toWriterUnits( valueShape.getBgColor() ) );
						}
					}
					else if( shapeKind == 24 )
					{
						// A box uses region style 3 and the same line, colour and fill rules as
						// the value shape above.
						box = (BoxShape)shape;
						writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, 3 );
						if( box.getLineWidth() <= 0 ) writer.setLineEnabled( false );
						else writer.setLineWidth( (float)( box.getLineWidth() ) );
						if( writer.usesRawUnits() ) writer.setBackColor( box.getLineColor() );
						else writer.setBackColor( OZ.toWriterUnits( box.getLineColor() ) );
						if( box.isTransparent() == true )
						{
							if( writer.usesRawUnits() ) writer.setBorderSize( box.getBgColor() );
							else writer.setBorderSize( OZ.toWriterUnits( box.getBgColor() ) );
							writer.setFillEnabled( false );
						}
						else
						{
							if( writer.usesRawUnits() ) writer.setBorderSize( box.getBgColor() );
							else writer.setBorderSize( OZ.toWriterUnits( box.getBgColor() ) );
						}
					}
					else if( shapeKind == 25 )
					{
						LineShape line = (LineShape)shape;
						// Line types 1 and 2 draw along the start row or start column; 3 runs from
						// the bottom-left corner to the top-right and 4 from top-left to
						// bottom-right. Any other type sets no region.
						switch( line.getLineType() )
						{
							case 1:
								writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, beginRow + yOffset, 20 );
								break;
							case 2:
								writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, beginCol + xOffset, endRow + yOffset, 20 );
								break;
							case 3:
								writer.setRegionStyle( beginCol + xOffset, endRow + yOffset, endCol + xOffset, beginRow + yOffset, 20 );
								break;
							case 4:
								writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, 20 );
								break;
						}
						if( line.getLineWidth() <= 0 ) writer.setLineEnabled( false );
						else writer.setLineWidth( (float)( line.getLineWidth() ) );
						if( writer.usesRawUnits() ) writer.setBackColor( line.getLineColor() );
						else writer.setBackColor( OZ.toWriterUnits( line.getLineColor() ) );
						// Weight 1 selects fill pattern 5; otherwise pattern 6 is set only when
						// both lengths are positive.
						if( line.getWeight() == 1 ) writer.setFillPattern( 5 );
						else if( ( line.getLengthY() > 0 ) && ( line.getLengthX() > 0 ) ) writer.setFillPattern( 6 );
						// A plain line has no arrowheads at either end.
						writer.setLineHead( 0, 0, 0 );
						writer.setLineTail( 0, 0, 0 );
					}
					else if( shapeKind == 49 )
					{
						ArrowShape arrow = (ArrowShape)shape;
						int headType = 1;
						switch( arrow.getLineType() )
						{
							case 1:
								writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, beginRow + yOffset, 20 );
								break;
							case 2:
								writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, beginCol + xOffset, endRow + yOffset, 20 );
								break;
							case 3:
								writer.setRegionStyle( beginCol + xOffset, endRow + yOffset, endCol + xOffset, beginRow + yOffset, 20 );
								break;
							case 4:
								writer.setRegionStyle( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, 20 );
								break;
						}
						int arrowLength = 0;
						int arrowWidth = 0;
						// Arrow size over 10 maps to writer size 2, over 5 to 1, and 5 or less to
						// 0, used for both head length and width.
						if( arrow.getSize() > 10 )
						{
							arrowLength = 2;
							arrowWidth = 2;
						}
						else if( arrow.getSize() > 5 )
						{
							arrowLength = 1;
							arrowWidth = 1;
						}
						else
						{
							arrowLength = 0;
							arrowWidth = 0;
						}
						// Head styles 1 and 2 keep their number, 3 becomes 5, 4 becomes 3, and 5
						// and 6 both become 4; any other style keeps the default 1.
						switch( arrow.getHeadStyle() )
						{
							case 1:
								headType = 1;
								break;
							case 2:
								headType = 2;
								break;
							case 3:
								headType = 5;
								break;
							case 4:
								headType = 3;
								break;
							case 5:
								headType = 4;
								break;
							case 6:
								headType = 4;
								break;
						}
						// Tail style 1 draws the head at the start only, 2 at the end only, and
						// any other value at both ends.
						if( arrow.getTailStyle() == 1 ) writer.setLineHead( headType, arrowLength, arrowWidth );
						else if( arrow.getTailStyle() == 2 ) writer.setLineTail( headType, arrowLength, arrowWidth );
						else
						{
							writer.setLineHead( headType, arrowLength, arrowWidth );
							writer.setLineTail( headType, arrowLength, arrowWidth );
						}
						if( arrow.getLineWidth() <= 0 ) writer.setLineEnabled( false );
						else writer.setLineWidth( (float)( arrow.getLineWidth() ) );
						if( writer.usesRawUnits() ) writer.setBackColor( arrow.getLineColor() );
						else writer.setBackColor( OZ.toWriterUnits( arrow.getLineColor() ) );
						if( ( arrow.getLengthY() > 0 ) && ( arrow.getLengthX() > 0 ) ) writer.setFillPattern( 6 );
					}
					else
					{
						// Kinds without a drawing-object form are rendered to JPEG.
						byte bytes2[] = renderImage( shape );
						if( bytes2 != null )
						{
							imageId = writer.addImage( beginCol + xOffset, beginRow + yOffset, endCol + xOffset, endRow + yOffset, ThreadContext.current().limit + ".jpg", bytes2 );
							ThreadContext.current().limit++;
						}
					}
				}
			}
		}
	}

	/**
	 * Collects every cell's four sides as keys in two sorted maps. It walks the keys in order,
	 * merging any edge closer than the scale to the last kept edge into that edge's index. Each
	 * map value becomes the edge's grid index, and the cells then take their start and end indexes
	 * from these maps.
	 */
	protected void buildGridEdges( SheetWriter writer )
	{
		ShapeBounds workingCell = null;
		DoubleKeyNode scanNode = null;
		SortedKeyMap rows = new SortedKeyMap();
		SortedKeyMap columns = new SortedKeyMap();
		int previous = 1;
		// Putting the same position twice leaves one key, so duplicate sides collapse before
		// thinning.
		for( int i = 0; i < cellCount; i++ )
		{
			workingCell = (ShapeBounds)cells.get( i );
			rows.put( workingCell.y, Integer.valueOf( 0 ) );
			rows.put( workingCell.y + workingCell.height, Integer.valueOf( 0 ) );
			columns.put( workingCell.x, Integer.valueOf( 0 ) );
			columns.put( workingCell.x + workingCell.width, Integer.valueOf( 0 ) );
		}
		columnEdges = new DoubleArray();
		rowEdges = new DoubleArray();
		double previousY = -10000.00;
		int indexY = -1;
		scanNode = rows.first();
		double rowEdge = 0;
		while( scanNode != null )
		{
			rowEdge = scanNode.getKey();
			scanNode = rows.next( scanNode );
			// The start value -10000 keeps the first key. With yScale 1, keys 0, 0.5 and 3 give
			// rowEdges [0, 3], and 0.5 maps to index 0 with 0.
			if( ( previousY + yScale ) <= rowEdge )
			{
				previousY = rowEdge;
				rowEdges.addAndGetIndex( rowEdge );
				indexY++;
			}
			// Every key, kept or merged, gets the index of the last kept edge, so a cell side that
			// was merged still resolves to a grid index.
			rows.put( rowEdge, Integer.valueOf( indexY ) );
		}
		double previousX = -10000.00;
		double columnEdge = 0;
		int indexX = -1;
		scanNode = columns.first();
		while( scanNode != null )
		{
			columnEdge = scanNode.getKey();
			scanNode = columns.next( scanNode );
			// At most 257 column edges are kept, indexes 0 to 256. Edges after that map to -1.
			if( indexX <= 255 )
			{
				if( ( previousX + xScale ) <= columnEdge )
				{
					previousX = columnEdge;
					columnEdges.addAndGetIndex( columnEdge );
					indexX++;
				}
				columns.put( columnEdge, Integer.valueOf( indexX ) );
			}
			else
			{
				// edges past the sheet's column limit are dropped
				columns.put( columnEdge, Integer.valueOf( -1 ) );
				continue;
			}
		}
		columnCount = columnEdges.getSize();
		rowCount = rowEdges.getSize();
		for( int i = 0; i < cellCount; i++ )
		{
			workingCell = (ShapeBounds)cells.get( i );
			// The lookups use the same double positions put into the maps above, so every side
			// finds its key.
			workingCell.startColumn = (Integer)columns.get( workingCell.x );
			workingCell.endColumn = (Integer)columns.get( workingCell.x + workingCell.width );
			workingCell.startRow = (Integer)rows.get( workingCell.y );
			workingCell.endRow = (Integer)rows.get( workingCell.y + workingCell.height );
			// A cell that starts inside the column limit but ends past it is cut at the last kept
			// column edge.
			if( ( workingCell.startColumn != -1 ) && ( workingCell.endColumn == -1 ) ) workingCell.endColumn = columnCount - 1;
		}
		// Each recorded page height is a row key through the marker cells from paginate, and its
		// index becomes a row break; the list is cleared so the next sheet starts empty.
		if( options.isPrintNumbers() == true )
		{
			int size = pageBreaks.size();
			for( int i = 0; i < size; i++ )
			{
				writer.setRowBreak( (Integer)rows.get( pageBreaks.getAt( i ) ) );
			}
			pageBreaks.reset();
		}
	}

	/**
	 * Fills one list per grid slot with the indexes of the enabled cells covering it. Then, from
	 * the last cell to the first, a cell whose every slot is shared becomes state 1 and leaves
	 * those slots. Otherwise it becomes state 3, to be resolved later by resolveOverlap.
	 */
	protected void buildOccupancy()
	{
		ShapeBounds shapeA = null;
		occupancy = new ObjectArray( IndexList.class );
		if( ( columnCount * rowCount ) > 0 ) occupancy.grow( columnCount * rowCount );
		for( int i = 0; i < ( columnCount * rowCount ); i++ )
		{
			occupancy.put( i, new IndexList() );
		}
		int beginCol = -1;
		int endCol = -1;
		int beginRow = -1;
		int endRow = -1;
		// Ranges include the start index and exclude the end index, matching the edge-index
		// meaning of startColumn and endColumn.
		for( int i = 0; i < cellCount; i++ )
		{
			shapeA = (ShapeBounds)cells.get( i );
			if( shapeA.enabled == true )
			{
				beginCol = shapeA.startColumn;
				endCol = shapeA.endColumn;
				beginRow = shapeA.startRow;
				endRow = shapeA.endRow;
				for( int j = beginCol; j <= ( endCol - 1 ); j++ )
					for( int k = beginRow; k <= ( endRow - 1 ); k++ )
					{
						( (IndexList)occupancy.get( k * columnCount + j ) ).add( i );
					}
			}
		}
		// Walking backwards means a later cell that is fully covered is removed first, so an
		// earlier cell it covered may no longer count as shared when its turn comes.
		for( int i = cellCount - 1; i > -1; i-- )
		{
			shapeA = (ShapeBounds)cells.get( i );
			if( shapeA.enabled == true )
			{
				beginCol = shapeA.startColumn;
				endCol = shapeA.endColumn;
				beginRow = shapeA.startRow;
				endRow = shapeA.endRow;
				int overlapCount = 0;
				int totalCount = 0;
				for( int j = beginCol; j <= ( endCol - 1 ); j++ )
					for( int k = beginRow; k <= ( endRow - 1 ); k++ )
					{
						if( ( (IndexList)occupancy.get( k * columnCount + j ) ).count > 1 ) overlapCount++;
						totalCount++;
					}
				// A cell with no span has zero slots, so both counts are 0 and it also becomes
				// state 1; writeCells skips such cells.
				if( overlapCount == totalCount )
				{
					shapeA.state = 1;
					for( int j = beginCol; j <= ( endCol - 1 ); j++ )
						for( int k = beginRow; k <= ( endRow - 1 ); k++ )
						{
							( (IndexList)occupancy.get( k * columnCount + j ) ).remove( i );
						}
				}
				else shapeA.state = 3;
			}
		}
	}

	/**
	 * Decides where a partly overlapping cell may go, using the slot marks left by cells already
	 * written. A cell with no shared slot takes its whole range and a fully shared one becomes a
	 * floating picture. Otherwise its border points are gathered and fitIntoFreeArea shrinks it
	 * into free space.
	 */
	protected void resolveOverlap( int id )
	{
		ShapeBounds workingCell = (ShapeBounds)cells.get( id );
		int beginCol = workingCell.startColumn;
		int endCol = workingCell.endColumn;
		int beginRow = workingCell.startRow;
		int endRow = workingCell.endRow;
		int overlapCount = 0;
		int totalCount = 0;
		for( int j = beginCol; j <= ( endCol - 1 ); j++ )
			for( int k = beginRow; k <= ( endRow - 1 ); k++ )
			{
				if( ( (IndexList)occupancy.get( k * columnCount + j ) ).count > 1 ) overlapCount++;
				totalCount++;
			}
		// The cell keeps its full range and marks every slot, so later overlapping cells avoid it.
		if( overlapCount == 0 )
		{
			workingCell.state = 0;
			for( int j = beginCol; j <= ( endCol - 1 ); j++ )
				for( int k = beginRow; k <= ( endRow - 1 ); k++ )
				{
					( (IndexList)occupancy.get( k * columnCount + j ) ).dirty = true;
				}
		}
		else if( overlapCount == totalCount )
		{
			// A cell whose every slot is shared is taken out of its slots and written as a
			// floating picture, as in buildOccupancy.
			workingCell.state = 1;
			for( int j = beginCol; j <= ( endCol - 1 ); j++ )
				for( int k = beginRow; k <= ( endRow - 1 ); k++ )
				{
					( (IndexList)occupancy.get( k * columnCount + j ) ).remove( id );
				}
		}
		else
		{
			// Gathers candidate corners inside the cell's range. Each unmarked in-range neighbour
			// above, below, left or right of a marked slot is recorded, and so is each unmarked
			// slot at one of the range's four corners.
			borderPoints = new ObjectArray( IntPair.class );
			boolean containedDirty = false;
			for( int j = beginCol; j <= ( endCol - 1 ); j++ )
			{
				for( int k = beginRow; k <= ( endRow - 1 ); k++ )
				{
					if( ( (IndexList)occupancy.get( k * columnCount + j ) ).dirty == true )
					{
						containedDirty = true;
						if( ( ( k - 1 ) < beginRow ) == false ) // 위
						{
							if( ( (IndexList)occupancy.get( ( k - 1 ) * columnCount + j ) ).dirty == false )
							{
								boolean foundInBorderPoints = false;
								for( int f = 0; f < borderPoints.getSize(); f++ )
								{
									if( ( (IntPair)borderPoints.get( f ) ).first == k - 1 )
									{
										if( ( (IntPair)borderPoints.get( f ) ).second == j )
										{
											foundInBorderPoints = true;
											break;
										}
									}
								}
								if( foundInBorderPoints == false ) borderPoints.push( new IntPair( j, k - 1 ) );
							}
						}
						if( ( ( k + 1 ) > ( endRow - 1 ) ) == false ) // 아래
						{
							if( ( (IndexList)occupancy.get( ( k + 1 ) * columnCount + j ) ).dirty == false )
							{
								boolean foundInBorderPoints = false;
								for( int f = 0; f < borderPoints.getSize(); f++ )
								{
									if( ( (IntPair)borderPoints.get( f ) ).first == k + 1 )
									{
										if( ( (IntPair)borderPoints.get( f ) ).second == j )
										{
											foundInBorderPoints = true;
											break;
										}
									}
								}
								if( foundInBorderPoints == false ) borderPoints.push( new IntPair( j, k + 1 ) );
							}
						}
						if( ( ( j - 1 ) < beginCol ) == false ) // 왼쪽
						{
							if( ( (IndexList)occupancy.get( k * columnCount + ( j - 1 ) ) ).dirty == false )
							{
								boolean foundInBorderPoints = false;
								for( int f = 0; f < borderPoints.getSize(); f++ )
								{
									if( ( (IntPair)borderPoints.get( f ) ).first == k )
									{
										if( ( (IntPair)borderPoints.get( f ) ).second == j - 1 )
										{
											foundInBorderPoints = true;
											break;
										}
									}
								}
								if( foundInBorderPoints == false ) borderPoints.push( new IntPair( j - 1, k ) );
							}
						}
						if( ( ( j + 1 ) > ( endCol - 1 ) ) == false ) // 오른쪽
						{
							if( ( (IndexList)occupancy.get( k * columnCount + ( j + 1 ) ) ).dirty == false )
							{
								boolean foundInBorderPoints = false;
								for( int f = 0; f < borderPoints.getSize(); f++ )
								{
									if( ( (IntPair)borderPoints.get( f ) ).first == k )
									{
										if( ( (IntPair)borderPoints.get( f ) ).second == j + 1 )
										{
											foundInBorderPoints = true;
											break;
										}
									}
								}
								if( foundInBorderPoints == false ) borderPoints.push( new IntPair( j + 1, k ) );
							}
						}
					}
					else
					{
						// Unmarked slots count as candidates only at the range's four corners;
						// unmarked interior slots are reached through their marked neighbours.
						if( ( ( k == beginRow ) || ( k == ( endRow - 1 ) ) ) && ( ( j == beginCol ) || ( j == ( endCol - 1 ) ) ) )
						{
							boolean foundInBorderPoints = false;
							for( int f = 0; f < borderPoints.getSize(); f++ )
							{
								if( ( (IntPair)borderPoints.get( f ) ).first == k )
								{
									if( ( (IntPair)borderPoints.get( f ) ).second == j )
									{
										foundInBorderPoints = true;
										break;
									}
								}
							}
							if( foundInBorderPoints == false ) borderPoints.push( new IntPair( j, k ) );
						}
					}
				}
			}
			// Only when some slot is already marked does the cell need shrinking; otherwise it
			// claims its full range like an unshared cell.
			if( containedDirty )
			{
				fitIntoFreeArea( id );
			}
			else
			{
				workingCell.state = 0;
				for( int j = beginCol; j <= ( endCol - 1 ); j++ )
					for( int k = beginRow; k <= ( endRow - 1 ); k++ )
					{
						( (IndexList)occupancy.get( k * columnCount + j ) ).dirty = true;
					}
			}
			// Cleared so the next call starts with no leftover points.
			borderPoints = new ObjectArray( IntPair.class );
		}
	}

	// Shrinks the cell to the largest free rectangle spanned by two of its border points.
	protected void fitIntoFreeArea( int id )
	{
		ShapeBounds shapeA = (ShapeBounds)cells.get( id );
		double maxArea = -1;
		int maxBeginCol = -1;
		int maxBeginRow = -1;
		int maxEndCol = -1;
		int maxEndRow = -1;
		double tempHeight = -1.0;
		double tempWidth = -1.0;
		boolean selected = false;
		int minX = -1;
		int minY = -1;
		int maxX = -1;
		int maxY = -1;
		// State 2 is set first; with no border points the cell keeps its old range.
		shapeA.state = 2;
		if( borderPoints.getSize() < 1 ) return;
		// A single point gives a one-slot cell at that column and row.
		if( borderPoints.getSize() == 1 )
		{
			shapeA.startColumn = ( (IntPair)borderPoints.get( 0 ) ).first;
			shapeA.startRow = ( (IntPair)borderPoints.get( 0 ) ).second;
			shapeA.endColumn = shapeA.startColumn + 1;
			shapeA.endRow = shapeA.startRow + 1;
		}
		else
		{
			// Each pair of points spans a bounding rectangle; the rectangle with no marked slot
			// and the largest area measured in edge distance is kept.
			for( int j = 0; j < borderPoints.getSize() - 1; j++ )
			{
				for( int i = j + 1; i < borderPoints.getSize(); i++ )
				{
					boolean elementCheck = false;
					minX = -1;
					minY = -1;
					maxX = -1;
					maxY = -1;
					if( ( (IntPair)borderPoints.get( j ) ).first <= ( (IntPair)borderPoints.get( i ) ).first )
					{
						minX = ( (IntPair)borderPoints.get( j ) ).first;
						maxX = ( (IntPair)borderPoints.get( i ) ).first;
					}
					else
					{
						minX = ( (IntPair)borderPoints.get( i ) ).first;
						maxX = ( (IntPair)borderPoints.get( j ) ).first;
					}
					if( ( (IntPair)borderPoints.get( j ) ).second <= ( (IntPair)borderPoints.get( i ) ).second )
					{
						minY = ( (IntPair)borderPoints.get( j ) ).second;
						maxY = ( (IntPair)borderPoints.get( i ) ).second;
					}
					else
					{
						minY = ( (IntPair)borderPoints.get( i ) ).second;
						maxY = ( (IntPair)borderPoints.get( j ) ).second;
					}
					// Any marked slot inside rules the rectangle out.
					for( int k = minX; k <= maxX; k++ )
					{
						for( int l = minY; l <= maxY; l++ )
						{
							if( ( (IndexList)occupancy.get( l * columnCount + k ) ).dirty == true )
							{
								elementCheck = true;
								break;
							}
						}
						if( elementCheck == true ) break;
					}
					if( !elementCheck )
					{
						tempWidth = -1;
						// With column edges [0, 10, 30, 60], points at columns 1 and 2 span 60 -
						// 10 = 50; combined with rows 0–1 over row edges [0, 20, 50] that is 50 ×
						// 50 = 2500.
						if( minX == maxX ) tempWidth = columnEdges.getAt( minX + 1 ) - columnEdges.getAt( minX );
						else tempWidth = columnEdges.getAt( maxX + 1 ) - columnEdges.getAt( minX );
						tempHeight = -1;
						if( minY == maxY ) tempHeight = rowEdges.getAt( minY + 1 ) - rowEdges.getAt( minY );
						else tempHeight = rowEdges.getAt( maxY + 1 ) - rowEdges.getAt( minY );
						if( ( maxArea ) < ( tempWidth * tempHeight ) )
						{
							maxArea = tempWidth * tempHeight;
							maxBeginCol = minX;
							maxBeginRow = minY;
							maxEndCol = maxX;
							maxEndRow = maxY;
						}
					}
				}
			}
			// If no rectangle was free, maxArea stays -1 and the cell gets start -1 and end 0, so
			// writeCells skips it because of the -1 start column.
			shapeA.startColumn = maxBeginCol;
			shapeA.startRow = maxBeginRow;
			shapeA.endColumn = maxEndCol + 1;
			shapeA.endRow = maxEndRow + 1;
			// The chosen slots are marked so cells written later avoid them.
			if( maxArea >= 0 ) for( int k = maxBeginCol; k <= maxEndCol; k++ )
				for( int l = maxBeginRow; l <= maxEndRow; l++ )
					( (IndexList)occupancy.get( l * columnCount + k ) ).dirty = true;
		}
	}

	/**
	 * Renders without the square option.
	 */
	protected byte[] renderImage( ReportComponent shape )
	{
		return renderImage( shape, false );
	}

	protected byte[] renderImage( ReportComponent shape, boolean square )
	{
		// JPEG quality comes from the page settings; the square flag is passed through to
		// HwpmlExporter.
		return HwpmlExporter.toJpegWithOptions( shape, options.getJpegQuality(), square, false );
	}

	// Removes the cells lying on the distinct row positions picked by the page selection.
	protected void removeSelectedRows( int startIndex, int count )
	{
		// Expects count to equal cellCount - startIndex, so the y values fill remain from index 0.
		if( count < 1 ) return;
		IntArrayList remain = new IntArrayList( count );
		// Collects the integer y of each cell in the range, before sorting and duplicate removal.
		for( int i = startIndex; i < cellCount; i++ )
		{
			remain.set( i - startIndex, (int)( (ShapeBounds)cells.get( i ) ).y );
		}
		// Sorting and keeping only rising values leaves the distinct y positions: 40, 0, 40 and 90
		// give 0, 40 and 90.
		OZ.quickSort( remain.backingArray(), 0, count - 1 );
		IntArrayList remain2 = new IntArrayList();
		// An empty range has already returned, so index 0 exists here.
		remain2.append( remain.get( 0 ) );
		int current = remain.get( 0 );
		for( int i = 1; i < count; i++ )
		{
			if( remain.get( i ) > current )
			{
				current = remain.get( i );
				remain2.append( current );
			}
		}
		IntArrayList remain3 = new IntArrayList();
		int remain2Size = remain2.size();
		IntArrayList pageSelection = options.getPageSelection();
		// Each page-selection number indexes the distinct positions and is clamped to the last
		// one: with 0, 40 and 90 and selection {1, 7}, the positions 40 and 90 are chosen. An
		// empty selection removes nothing.
		for( int i = 0; i < pageSelection.size(); i++ )
		{
			int index = pageSelection.get( i );
			if( remain2Size <= index ) index = remain2Size - 1;
			remain3.append( remain2.get( index ) );
		}
		int currentY = -1;
		int currentRemainY = -1;
		int currentRemainCount = remain3.size();
		// Every cell in the range lying on a chosen y is removed; i is stepped back because
		// removal shifts the next cell into this slot.
		for( int i = startIndex; i < cellCount; i++ )
		{
			currentY = (int)( (ShapeBounds)cells.get( i ) ).y;
			for( int j = 0; j < currentRemainCount; j++ )
			{
				if( currentY == remain3.get( j ) )
				{
					cells.removeCount( i, 1 );
					cellCount--;
					i--;
					break;
				}
			}
		}
	}

	// Maps a border's width, dash values and path to a sheet border style code.
	public static int chartType( NumericValue values, PathList paths )
	{
		// A value array always gives 6. Otherwise width under 2 with no path gives 1, and with a
		// path gives 11, 9, 3, 7 or 4 by point-pair count and first values. Width 2 or more gives
		// 12, 10 or 8 with a path, and 2 or 5 by width without one. A NaN width fails both tests
		// and falls to the last 1.
		double chartType = values.getWidth();
		DoubleArray source = null;
		DoubleArray sampled = null;
		int sampleCount = 2;
		double sample = 0;
		source = values.getValues();
		sampled = paths.getPath( 0 );
		if( source != null ) return 6;
		else
		{
			if( chartType < 2 )
			{
				if( sampled != null )
				{
					// Path values come in pairs, so 6 values give 3 pairs and style 11, and 4
					// values give 2 pairs and style 9.
					sampleCount = sampled.count() / 2;
					if( sampleCount >= 3 ) return 11;
					else if( sampleCount == 2 ) return 9;
					else
					{
						// With one pair, a first value greater than the second gives 3; otherwise
						// a first value under 2 gives 7, else 4.
						sample = sampled.getValue( 0 );
						if( sample > sampled.getValue( 1 ) ) return 3;
						else if( sample < 2.0 ) return 7;
						else return 4;
					}
				}
				else return 1;
			}
			else if( chartType >= 2 )
			{
				// For thick borders a path gives 12 for three or more pairs, 10 for two and 8
				// otherwise; without a path, widths from 2 up to 4 give 2 and 4 or more give 5.
				if( sampled != null )
				{
					sampleCount = sampled.count() / 2;
					if( sampleCount >= 3 ) return 12;
					else if( sampleCount == 2 ) return 10;
					else
						return 8;
				}
				else if( chartType < 4 ) return 2;
				else return 5;
			}
			else return 1;
		}
	}
}
