/*
 * Lays out a table held in a StyledBox, whose entries are rows and whose TextState children are
 * cells, and splits the result into height-limited chunks. runLayoutPasses runs once. It places
 * every cell into a row-by-column grid and measures content and declared sizes into per-column and
 * per-row TrackInfo constraints. It then resolves column widths against a target width, and
 * afterwards row heights against a target height. Each layout() call rebuilds an output Table from
 * those sizes and fills rows into the given height, laying out cell content in chunks through
 * cached BlockFlow objects. It also writes a copy of the placed rows into the StyledBox returned
 * by getResult. The cursor, cellStates, pendingSpans and edgeGrid fields keep their values between
 * calls, so configure and setAvailableSize must come before the first layout or computeHeight.
 */
package oz.html.convert.layout;

import collections.BooleanHolder;
import collections.IntDoubleMap;
import collections.DoubleValue;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.OZRect;
import oz.client.render.Canvas;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.Box;
import oz.html.tags.box.StyleState;
import oz.html.tags.box.StyledBox;
import oz.html.tags.box.TextState;
import oz.render.box.Cell;
import oz.render.box.BoxNode;
import oz.render.box.PaddedBox;
import oz.render.box.Table;
import oz.html.convert.BlockFlow;
import oz.html.convert.LayoutHolder;

public class Block
{
    /**
     * Canvas passed to every content measurement and BlockFlow; it stays null until configure is
     * called.
     */
    private Canvas context;
    private boolean rightToLeft;
    private double viewportHeight;
    private double zoom;
    private double availableWidth;
    private double availableHeight;
    private double targetWidth;
    private double targetHeight;
    private boolean allowOverflow;
    private boolean heightAdjustable;
    /**
     * Set in initColumnsAndRows from table.getAlpha(); any positive value also adds 2 units of
     * border space per cell in the sizing arithmetic.
     */
    private double borderWidth = 0;
    /**
     * Taken from table.getVerticalScale(); it is added on both sides of each cell when measuring
     * content.
     */
    private double cellPadding = 0;
    /**
     * Taken from table.getHorizontalScale(); it is the gap counted between adjacent tracks and
     * around the table edges.
     */
    private double cellSpacing = 0;
    private StyledBox table;
    private StyledBox result;
    /**
     * Row-by-column grid holding each cell's TextState at its top-left slot and TextState.SPANNED
     * on the other slots it covers.
     */
    private Grid cellGrid = new Grid();
    private int columnCount;
    private int rowCount;
    /**
     * One TrackInfo per column, holding the measured constraints and, after layoutColumns, the
     * resolved width in size.
     */
    private ObjectArray columnInfos = new ObjectArray(TrackInfo.class);
    private ObjectArray rowInfos = new ObjectArray(TrackInfo.class);
    /**
     * Constraints of multi-column cells, keyed by start index and span count; it is sized
     * columnCount by columnCount+1 so a span count equal to the column count still fits.
     */
    private Grid columnSpanGrid = new Grid();
    private Grid rowSpanGrid = new Grid();
    /**
     * Makes runLayoutPasses idempotent, because initColumnsAndRows pushes new TrackInfo objects
     * and would duplicate them on a second run.
     */
    private boolean laidOut = false;
    /**
     * Parallels cellGrid. It holds a LayoutHolder at each cell origin, which caches that cell's
     * BlockFlow across layout calls, and LayoutHolder.EMPTY on covered slots.
     */
    private Grid edgeGrid = new Grid();
    /**
     * One CellState per column. It records which source row holds the row-spanning cell currently
     * being continued in that column (rowIndex) and whether it has finished (done).
     */
    private ObjectArray cellStates = new ObjectArray(CellState.class);
    private DataCell cursor;
    private boolean hasPercentColumns;
    private boolean hasAutoColumns;
    private boolean hasFixedColumns;
    private boolean hasPercentRows;
    private boolean hasAutoRows;
    private boolean hasFixedRows;
    /**
     * Per column, the number of rows of a row-spanning cell that did not fit in the current output
     * and still have to be covered by a later chunk.
     */
    private IntArrayList pendingSpans = new IntArrayList();
    /**
     * Replaced by a fresh Table on every layout() call through buildOutput.
     */
    private Table solution = null;

    /**
     * The constructor only stores the table; all measuring is deferred to runLayoutPasses, so
     * canvas and sizes can be supplied afterwards.
     */
    public Block( StyledBox table )
    {
        this.table = table;
        cursor = new DataCell();
    }

    private int getRowCount()
    {
        return table.getEntryCount();
    }

    /**
     * The column count is the widest row, where width is the sum of each child's getLineSpacing
     * (its column span). A row with cells spanning 2 and 1 counts 3. Slots taken by row spans from
     * earlier rows are not added here.
     */
    private int computeColumnCount()
    {
        int maxColumns = 0;
        for( int row = 0; row < table.getEntryCount(); row++ )
        {
            StyleState styleRow = table.getEntry( row );
            int columns = 0;
            int childCount = styleRow.childCount();
            for( int child = 0; child < childCount; child++ )
            {
                columns += styleRow.getChild( child ).getLineSpacing();
            }
            maxColumns = Math.max( maxColumns, columns );
        }
        return maxColumns;
    }

    /**
     * Only tracks already marked resolved contribute, so distributeAutoColumns can compute how
     * much width the fixed and percent columns left over.
     */
    private double sumResolvedColumnWidths()
    {
        double sum = 0;
        for( int i = 0; i < columnCount; i++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( i );
            if( info.resolved )
            {
                sum = sum + info.size;
            }
        }
        return sum;
    }

    private double sumResolvedRowHeights()
    {
        double sum = 0;
        for( int i = 0; i < rowCount; i++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( i );
            if( info.resolved )
            {
                sum = sum + info.size;
            }
        }
        return sum;
    }

    /**
     * Sizes the track lists and span grids from the table and reads the border, padding and
     * spacing values that every later pass uses.
     */
    private void initColumnsAndRows()
    {
        columnCount = computeColumnCount();
        rowCount = getRowCount();
        for( int i = 0; i < columnCount; i++ )
        {
            columnInfos.push( new TrackInfo() );
        }
        columnSpanGrid.setDimensions( columnCount, columnCount + 1 );
        for( int i = 0; i < rowCount; i++ )
        {
            rowInfos.push( new TrackInfo() );
        }
        rowSpanGrid.setDimensions( rowCount, rowCount + 1 );
        borderWidth = table.getAlpha();
        cellPadding = table.getVerticalScale();
        cellSpacing = table.getHorizontalScale();
    }

    /**
     * Places each child of a source row into the first null slot of that row. Covered slots were
     * already filled by row spans from earlier rows, so they are skipped. Example: if row 0 has A
     * spanning two rows and then B, A goes to (0,0) with (1,0) marked SPANNED and B goes to (0,1).
     * Row 1's first child then lands at (1,1). getLineWidth is used as the row span and
     * getLineSpacing as the column span.
     */
    private void populateCellGrid()
    {
        int column = 0;
        int gridRow = 0;
        cellGrid.setDimensions( rowCount, columnCount );
        edgeGrid.setDimensions( rowCount, columnCount );
        // cellStates gets exactly one entry per column, each replaced by a new CellState so no
        // column shares state with another.
        cellStates.setSize( columnCount );
        for( int i = 0; i < cellStates.getCount(); ++i )
        {
            cellStates.set( i, new CellState() );
        }
        for( int sourceRow = 0; sourceRow < rowCount; sourceRow++ )
        {
            StyleState styleRow = table.getEntry( sourceRow );
            int childCount = styleRow.childCount();
        
            for( int child = 0; child < childCount; child++ )
            {
                for( int c = 0; c < columnCount; c++ )
                {
                    if( cellGrid.get( sourceRow, c ) == null )
                    {
                        column = c;
                        break;
                    }
                }
                TextState state = styleRow.getChild( child );
                // The whole rectangle is marked SPANNED first and the origin slot is then
                // overwritten with the real state, so only the origin holds the cell.
                cellGrid.fillSpan( gridRow, column, state.getLineWidth(), state.getLineSpacing(), TextState.SPANNED );
                cellGrid.put( gridRow, column, state );
                // The edge grid mirrors the cell grid, giving each origin its own new
                // LayoutHolder; layoutCell later reads it by (source row, column).
                edgeGrid.fillSpan( gridRow, column, state.getLineWidth(), state.getLineSpacing(), LayoutHolder.EMPTY);
                edgeGrid.put( gridRow, column, new LayoutHolder() );
                // Advancing by the column span makes the next child look for a free slot after
                // this cell; the scan above can still move it further right.
                column += state.getLineSpacing();
            }
            gridRow++;
        }
    }

    /**
     * Measures each origin cell's minimum (computeSize mode 0) and maximum (mode 1) width, plus
     * padding on both sides and 2 when a border is set. Example: padding 3 with a border gives 8,
     * so content with minimum 40 yields 48. Single-column cells raise their column's TrackInfo.
     * Wider cells are merged into columnSpanGrid instead. Column sizes are not resolved yet, so
     * this must run before layoutColumns.
     */
    private void measureColumnConstraints()
    {
        
        double borderSpace = ( borderWidth > 0 ) ? 2 : 0;
        double paddingTotal = cellPadding * 2 + borderSpace;
        for( int row = 0; row < rowCount; row++ )
        {
            int spanColumn = 0;
            for( int column = 0; column < columnCount; column++ )
            {
                TrackInfo info = (TrackInfo)columnInfos.get( column );
                TextState state = (TextState)cellGrid.get( row, column );
                if( state != TextState.EMPTY && state != TextState.SPANNED )
                {
                    double minWidth = 0;
                    double maxWidth = 0;
                    Box box = state.getBorder();
                    // A cell without a border box contributes zero widths but still records its
                    // declared size type and spacing.
                    if( box != null )
                    {
                        minWidth = box.computeSize( 0, availableWidth, context, state.isVisible(), zoom ) + paddingTotal;
                        maxWidth = box.computeSize( 1, availableWidth, context, state.isVisible(), zoom ) + paddingTotal;
                    }
                    if( state.getLineSpacing() <= 1 )
                    {
                        info.minSize = Math.max( info.minSize, minWidth );
                        info.maxSize = Math.max( info.maxSize, maxWidth );
                        // sizeType keeps the largest code seen in the column, so a 3 from any cell
                        // outranks a 2, which outranks a 1.
                        info.sizeType = Math.max( info.sizeType, state.getSpacingDigits() );
                        switch( state.getSpacingDigits() )
                        {
                        case 0:
                            // A declared size of type 0 only raises the maximum width; it does not
                            // mark the column as fixed or percent.
                            info.maxSize = Math.max( info.maxSize, state.getSpacing() );
                            break;
                        case 2:
                            info.fixedSize = Math.max( info.fixedSize, state.getSpacing() );
                            break;
                        case 3:
                            info.percentSize = Math.max( info.percentSize, state.getSpacing() );
                            break;
                        default:
                            // nothing
                        }
                    }
                    else
                    {
                        // spanColumn is the running total of column spans of origin cells met so
                        // far in this row. The span count is clipped to the columns left after it,
                        // so the grid key stays in range.
                        int spanCount = Math.min( state.getLineSpacing(), columnInfos.getCount() - spanColumn );
                        TrackInfo spanInfo = (TrackInfo)columnSpanGrid.get( spanColumn, spanCount );
                        if( spanInfo == null )
                        {
                            spanInfo = new TrackInfo();
                            columnSpanGrid.put( spanColumn, spanCount, spanInfo );
                        }
                        spanInfo.minSize = Math.max( spanInfo.minSize, minWidth );
                        spanInfo.maxSize = Math.max( spanInfo.maxSize, maxWidth );
                        spanInfo.sizeType = Math.max( spanInfo.sizeType, state.getSpacingDigits() );
                        switch( state.getSpacingDigits() )
                        {
                        case 2:
                            spanInfo.fixedSize = Math.max( spanInfo.fixedSize, state.getSpacing() );
                            break;
                        case 3:
                            spanInfo.percentSize = Math.max( spanInfo.percentSize, state.getSpacing() );
                            break;
                        default:
                            // nothing
                        }
                    }
                    // Only origin cells advance spanColumn; SPANNED and EMPTY slots do not.
                    spanColumn += state.getLineSpacing();
                }
            }
        }
    }

    /**
     * Width available to content in a cell spanning span columns from start: each resolved column
     * width less the border space, plus the spacing between the spanned columns. Example: columns
     * 100 and 60 with a border and spacing 4 give 4 + 98 + 58 = 160. It reads resolved sizes, so
     * it is only meaningful after layoutColumns.
     */
    private double spanWidth( int start, int span )
    {
        double borderSpace = ( borderWidth > 0 ) ? 2 : 0;
        double total = cellSpacing * ( span - 1 );
        for( int i = 0; i < span; i++ )
        {
            total = total + ( ( ( TrackInfo )columnInfos.get( start + i ) ).size - borderSpace );
        }
        return total;
    }

    /**
     * Builds row constraints in two steps. First, each row's own declared height comes from
     * getScale (type) and getRatio (value). Then each origin cell's content height is measured at
     * the width of the columns it spans, plus padding and border space. Cells spanning one row
     * raise that row directly. Taller spans go into rowSpanGrid, keyed by a running row counter
     * and the clipped span count, the same way as columns.
     */
    private void measureRowConstraints()
    {
        
        double borderSpace = ( borderWidth > 0 ) ? 2 : 0;
        double paddingTotal = cellPadding * 2 + borderSpace;
        for( int row = 0; row < rowCount; row++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( row );
            StyleState styleRow = table.getEntry( row );
            info.sizeType = Math.max( info.sizeType, styleRow.getScale() );
            switch( styleRow.getScale() )
            {
            case 0:
                info.maxSize = Math.max( info.maxSize, styleRow.getRatio() );
                break;
            case 2:
                info.fixedSize = Math.max( info.fixedSize, styleRow.getRatio() );
                break;
            case 3:
                info.percentSize = Math.max( info.percentSize, styleRow.getRatio() );
                break;
            default:
                // nothing
            }
        }
        for( int column = 0; column < columnCount; column++ )
        {
            int spanRow = 0;
            for( int row = 0; row < rowCount; row++ )
            {
                TrackInfo info = (TrackInfo)rowInfos.get( row );
                TextState state = (TextState)cellGrid.get( row, column );
                if( state != TextState.EMPTY && state != TextState.SPANNED )
                {
                    double minHeight = 0;
                    Box box = state.getBorder();
                    if( box != null )
                    {
                        box.setParent( null );
                        // Height is measured with computeExtent at the resolved span width, which
                        // is why runLayoutPasses does all column work before this method.
                        minHeight = box.computeExtent( spanWidth( column, state.getLineSpacing() ), context, state.isVisible(), zoom, viewportHeight ) + paddingTotal;
                    }
                    if( state.getLineWidth() <= 1 )
                    {
                        info.minSize = Math.max( info.minSize, minHeight );
                        // Content height raises both minSize and maxSize, so an auto row never
                        // ends below its content.
                        info.maxSize = Math.max( info.maxSize, minHeight );
                        info.sizeType = Math.max( info.sizeType, state.getWeightDigits() );
                        switch( state.getWeightDigits() )
                        {
                        case 0:
                            info.maxSize = Math.max( info.maxSize, state.getWeight() );
                            break;
                        case 2:
                            info.fixedSize = Math.max( info.fixedSize, state.getWeight() );
                            break;
                        case 3:
                            info.percentSize = Math.max( info.percentSize, state.getWeight() );
                            break;
                        default:
                            // nothing
                        }
                    }
                    else
                    {
                        int spanCount = Math.min( state.getLineWidth(), rowInfos.getCount() - spanRow );
                        TrackInfo spanInfo = (TrackInfo)rowSpanGrid.get( spanRow, spanCount );
                        if( spanInfo == null )
                        {
                            spanInfo = new TrackInfo();
                            rowSpanGrid.put( spanRow, spanCount, spanInfo );
                        }
                        spanInfo.minSize = Math.max( spanInfo.minSize, minHeight );
                        spanInfo.maxSize = Math.max( spanInfo.maxSize, minHeight );
                        spanInfo.sizeType = Math.max( spanInfo.sizeType, state.getWeightDigits() );
                        switch( state.getWeightDigits() )
                        {
                        case 2:
                            spanInfo.fixedSize = Math.max( spanInfo.fixedSize, state.getWeight() );
                            break;
                        case 3:
                            spanInfo.percentSize = Math.max( spanInfo.percentSize, state.getWeight() );
                            break;
                        default:
                            // nothing
                        }
                    }
                    spanRow += state.getLineWidth();
                }
            }
        }
    }

    /**
     * Resets and then sets flags for the size types present. A type-0 column sets none of them.
     */
    private void scanColumnTypes()
    {
        
        hasAutoColumns = false;
        hasPercentColumns = false;
        hasFixedColumns = false;
        for( int i = 0; i < columnCount; i++ )
        {
            switch( ((TrackInfo)columnInfos.get( i )).sizeType )
            {
            case 1:
                hasAutoColumns = true;
                break;
            case 2:
                hasFixedColumns = true;
                break;
            case 3:
                hasPercentColumns = true;
                break;
            default:
                // nothing
            }
        }
    }

    private void scanRowTypes()
    {
        
        hasAutoRows = false;
        hasPercentRows = false;
        hasFixedRows = false;
        for( int i = 0; i < rowCount; i++ )
        {
            switch( ((TrackInfo)rowInfos.get( i )).sizeType )
            {
            case 1:
                hasAutoRows = true;
                break;
            case 2:
                hasFixedRows = true;
                break;
            case 3:
                hasPercentRows = true;
                break;
            default:
                // nothing
            }
        }
    }

    /**
     * Table width unit 1 takes the whole available width, 2 takes getFontSize as an absolute
     * width, and 3 takes that value as a percentage. Example: 800 at 50 gives 400. Any other unit
     * leaves targetWidth unchanged.
     */
    private void resolveTargetWidth()
    {
        
        switch( table.getFontSizeUnit() )
        {
        case 1:
            targetWidth = availableWidth;
            break;
        case 2:
            targetWidth = table.getFontSize();
            break;
        case 3:
            targetWidth = ( availableWidth * table.getFontSize() ) / 100.0;
            break;
        default:
            // nothing
        }
        // allowOverflow lets auto columns take a share of the leftover width and lets the shrink
        // and expand passes apply ratios above 1. It is true when any percent column exists or the
        // table width is absolute or a percentage.
        allowOverflow = hasPercentColumns || ( table.getFontSizeUnit() == 2 ) || ( table.getFontSizeUnit() == 3 );
    }

    /**
     * Same unit scheme for height, using getLineHeight. Only units 2 and 3 set heightAdjustable,
     * which lets the row expand and shrink passes apply ratios above 1.
     */
    private void resolveTargetHeight()
    {
        
        switch( table.getLineHeightUnit() )
        {
        case 1:
            targetHeight = availableHeight;
            heightAdjustable = false;
            break;
        case 2:
            targetHeight = table.getLineHeight();
            heightAdjustable = true;
            break;
        case 3:
            targetHeight = ( availableHeight * table.getLineHeight() ) / 100.0;
            heightAdjustable = true;
            break;
        default:
            // nothing
        }
    }

    /**
     * A fixed column never ends narrower than its widest content. Example: fixed 100 with content
     * maximum 140 gives 140.
     */
    private void fixFixedColumns()
    {
        for( int i = 0; i < columnCount; i++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( i );
            if( info.sizeType == 2 )
            {
                info.resolved = true;
                info.size = Math.max( info.fixedSize, info.maxSize );
            }
        }
    }

    /**
     * When auto columns exist, percentages are taken of the full available width. Otherwise they
     * are normalised against their own sum so together they fill it. Example: available 600 with
     * 20% and 40% columns gives 200 and 400 without auto columns, and 120 and 240 with them. Each
     * result is floored at the column's maxSize, and clamped records when that floor won.
     */
    private void distributePercentColumns( double available )
    {
        if( !hasPercentColumns )
        {
            return;
        }
        double percentBase = available;
        double percentTotal = 0;
        if( hasAutoColumns )
        {
            percentTotal = 100;
        }
        else
        {
            for( int i = 0; i < columnCount; i++ )
            {
                TrackInfo info = (TrackInfo)columnInfos.get( i );
                if( !info.resolved && ( info.sizeType == 3 ) )
                {
                    percentTotal = percentTotal + info.percentSize;
                }
            }
        }
        for( int i = 0; i < columnCount; i++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( i );
            if( !info.resolved && ( info.sizeType == 3 ) )
            {
                info.resolved = true;
                info.size = Math.max( ( percentBase * info.percentSize ) / percentTotal, info.maxSize );
                info.clamped = info.size <= info.maxSize;
            }
        }
    }

    /**
     * remaining is whatever the resolved fixed and percent columns left over. Without
     * allowOverflow each auto column simply takes its minSize. With it, each takes a log-weighted
     * share, at least its maxSize. Example: remaining 300 and minimum widths 10 and 100 give logs
     * 1 and 2, so shares are 100 and 200. A column with minSize 0 gets a share of minus infinity
     * and falls back to maxSize.
     */
    private void distributeAutoColumns( double available )
    {
        double remaining = available - sumResolvedColumnWidths();
        // columns share the remaining width by the base-10 logarithm of their minimum width
        double logSum = 0;
        for( int i = 0; i < columnCount; i++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( i );
            if( !info.resolved && ( info.sizeType == 1 ) && ( info.minSize > 0 ) )
            {
                logSum = logSum + Math.log( info.minSize ) * 0.4342944819032518;
            }
        }
        for( int i = 0; i < columnCount; i++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( i );
            if( !info.resolved && ( info.sizeType == 1 ) )
            {
                info.resolved = true;
                double share = 0;
                if( allowOverflow )
                {
                    share = Math.max( ( remaining * ( ( Math.log( info.minSize ) * 0.4342944819032518 ) / logSum ) ), info.maxSize );
                }
                info.size = Math.max( share, info.minSize );
                // clamped marks columns left at their minimum; expandAutoColumns later picks these
                // up and shrinkAutoColumns leaves them alone.
                info.clamped = info.size <= info.minSize;
            }
        }
    }

    /**
     * Scales unclamped auto columns so that they plus every other column fill the available width,
     * never below each column's minSize. Example: available 500 and total 600, of which 400 is
     * shrinkable, gives (500 − 200) / 400 = 0.75. The NaN test skips the 0/0 case where nothing is
     * shrinkable.
     */
    private void shrinkAutoColumns( double available )
    {
        double totalSize = 0;
        double shrinkableSize = 0;
        double spare = 0;
        for( int i = 0; i < columnCount; i++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( i );
            totalSize = totalSize + info.size;
            if( info.sizeType == 1 && !info.clamped )
            {
                shrinkableSize = shrinkableSize + info.size;
            }
        }
        double ratio = ( available - ( totalSize - shrinkableSize ) ) / shrinkableSize;
        if( ( allowOverflow || ( ratio <= 1 ) ) && !Double.isNaN( ratio ) )
        {
            for( int i = 0; i < columnCount; i++ )
            {
                TrackInfo info = (TrackInfo)columnInfos.get( i );
                if( ( info.sizeType == 1 ) && !info.clamped )
                {
                    info.size = Math.max( info.size * ratio, info.minSize );
                    info.clamped = info.size <= info.minSize;
                }
            }
        }
    }

    /**
     * Applies the same kind of ratio to auto columns that were clamped at their minimum, raising
     * each to at least its maxSize. Ratios above 1 are applied only with allowOverflow.
     */
    private void expandAutoColumns( double available )
    {
        double totalSize = 0;
        double expandableSize = 0;
        double spare = 0;
        for( int i = 0; i < columnCount; i++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( i );
            totalSize = totalSize + info.size;
            if( info.sizeType == 1 && info.clamped )
            {
                expandableSize = expandableSize + info.size;
            }
        }
        double ratio = ( available - ( totalSize - expandableSize ) ) / expandableSize;
        if( allowOverflow || !( ratio > 1 ) )
        {
            for( int i = 0; i < columnCount; i++ )
            {
                TrackInfo info = (TrackInfo)columnInfos.get( i );
                if( ( info.sizeType == 1 ) && info.clamped )
                {
                    info.size = Math.max( info.size * ratio, info.maxSize );
                    info.clamped = info.size <= info.minSize;
                }
            }
        }
    }

    /**
     * Only percent columns wider than their content maxSize are rescaled to fit the leftover
     * width, and none goes below maxSize.
     */
    private void shrinkPercentColumns( double available )
    {
        double totalSize = 0;
        double shrinkableSize = 0;
        double spare = 0;
        for( int i = 0; i < columnCount; i++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( i );
            totalSize = totalSize + info.size;
            if( info.sizeType == 3 && ( info.size > info.maxSize ) )
            {
                shrinkableSize = shrinkableSize + info.size;
            }
        }
        double ratio = ( available - ( totalSize - shrinkableSize ) ) / shrinkableSize;
        if( allowOverflow || !( ratio > 1 ) )
        {
            for( int i = 0; i < columnCount; i++ )
            {
                TrackInfo info = (TrackInfo)columnInfos.get( i );
                if( ( info.sizeType == 3 ) && ( info.size > info.maxSize ) )
                {
                    info.size = Math.max( info.size * ratio, info.maxSize );
                    info.clamped = info.size <= info.minSize;
                }
            }
        }
    }

    /**
     * Visits span entries by increasing span count, so narrower spans adjust their columns before
     * wider spans measure them. For each entry, before is the current width of the covered
     * columns. The columns are widened through distributeSpan when it is below the needed amount.
     * That amount is the fixed size for type 2, the minimum width for type 1, and a percentage of
     * available for type 3. Example: a type-2 span of 300 over columns 100 and 120 (220) calls
     * distributeSpan(300, start, 2).
     */
    private void distributeSpanColumns( double available )
    {
        int secondSize = columnSpanGrid.getSecondSize();
        int firstSize = columnSpanGrid.getFirstSize();
        for( int span = 0; span < secondSize; span++ )
        {
            for( int start = 0; start < firstSize; start++ )
            {
                TrackInfo info = (TrackInfo)columnSpanGrid.get( start, span );
                if( info != null )
                {
                    double before = 0;
                    for( int k = 0; k < span; k++ )
                    {
                        before = before + ( ( TrackInfo ) columnInfos.get( start + k ) ).size;
                    }
                    info.size = before;
                    if( ( info.sizeType == 2 ) && ( before < info.fixedSize ) )
                    {
                        info.size = info.fixedSize;
                        distributeSpan( info.fixedSize, start, span );
                    }
                    if( ( info.sizeType == 1 ) && ( before < info.minSize ) )
                    {
                        info.size = info.minSize;
                        distributeSpan( info.minSize, start, span );
                    }
                    if( info.sizeType == 3 )
                    {
                        double target = ( info.percentSize / 100 ) * available;
                        if( before < target )
                        {
                            info.size = target;
                            distributeSpan( target, start, span );
                        }
                    }
                }
            }
        }
    }

    /**
     * Widens the columns under one spanning cell to reach target. Auto and percent columns are
     * first rescaled in proportion to their current widths, each floored at its maxSize. Example:
     * target 300 over flex columns 100 and 50 gives 200 and 100. When every flex column is 0 wide,
     * each one receives the whole target. The positive leftover, target minus the new flex total,
     * then scales fixed columns by leftover/fixedSum, also floored at maxSize.
     */
    private void distributeSpan( double target, int start, int span )
    {
        double flexSum = 0;
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( start + offset );
            if( info.sizeType == 3 || info.sizeType == 1 )
            {
                flexSum = flexSum + info.size;
            }
        }
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( start + offset );
            if( info.sizeType == 3 || info.sizeType == 1 )
            {
                if( ( info.size == 0 ) && ( flexSum == 0 ) )
                {
                    info.size = target;
                }
                else
                {
                    info.size = Math.max( ( target * info.size ) / flexSum, info.maxSize );
                }
            }
        }
        double flexTotal = 0;
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( start + offset );
            if( info.sizeType == 3 || info.sizeType == 1 )
            {
                flexTotal = flexTotal + info.size;
            }
        }
        double remainder = target - flexTotal;
        double fixedSum = 0;
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)columnInfos.get( start + offset );
            if( info.sizeType == 2 )
            {
                fixedSum = fixedSum + info.size;
            }
        }
        double fixedScale;
        if( fixedSum == 0 )
        {
            fixedScale = 0;
        }
        else
        {
            fixedScale = remainder / fixedSum;
        }
        if( fixedScale > 0 && !Double.isNaN( fixedScale ) )
        {
            for( int offset = 0; offset < span; offset++ )
            {
                TrackInfo info = (TrackInfo)columnInfos.get( start + offset );
                if( info.sizeType == 2 )
                {
                    info.size = Math.max( info.size * fixedScale, info.maxSize );
                }
            }
        }
    }

    /**
     * The width left for columns is the target width minus the table border (borderWidth × 2 ×
     * 0.75), one spacing plus border space per column, and one final spacing. Example: target 600,
     * borderWidth 2, spacing 4 and 3 columns gives 600 − (3 + 18 + 4) = 575. Fixed and percent
     * columns must resolve before distributeAutoColumns, which divides only what they left.
     */
    private void layoutColumns()
    {
        
        int columns = columnCount;
        double border = borderWidth * 2 * 0.75;
        double borderSpace = ( borderWidth > 0 ) ? 2 : 0;
        double spacing = cellSpacing;
        double available = targetWidth - ( border + ( spacing + borderSpace ) * columns + spacing );
        fixFixedColumns();
        distributePercentColumns( available );
        distributeAutoColumns( available );
        distributeSpanColumns( available );
        shrinkAutoColumns( available );
        expandAutoColumns( available );
        shrinkPercentColumns( available );
    }

    /**
     * Same rule as distributePercentColumns, applied to rows.
     */
    private void distributePercentRows( double available )
    {
        if( !hasPercentRows )
        {
            return;
        }
        double percentBase = available;
        double percentTotal = 0;
        if( hasAutoRows )
        {
            percentTotal = 100;
        }
        else
        {
            for( int i = 0; i < rowCount; i++ )
            {
                TrackInfo info = (TrackInfo)rowInfos.get( i );
                if( !info.resolved && ( info.sizeType == 3 ) )
                {
                    percentTotal = percentTotal + info.percentSize;
                }
            }
        }
        for( int i = 0; i < rowCount; i++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( i );
            if( !info.resolved && ( info.sizeType == 3 ) )
            {
                info.resolved = true;
                info.size = Math.max( ( percentBase * info.percentSize ) / percentTotal, info.maxSize );
                info.clamped = info.size <= info.maxSize;
            }
        }
    }

    /**
     * Each unresolved auto row takes the larger of its declared or content maximum and its
     * minimum; no sharing of leftover height happens here.
     */
    private void distributeAutoRows( double available )
    {
        double remaining = available - sumResolvedRowHeights();
        for( int i = 0; i < rowCount; i++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( i );
            if( !info.resolved && ( info.sizeType == 1 ) )
            {
                info.resolved = true;
                info.size = Math.max( info.maxSize, info.minSize );
                info.clamped = info.size <= info.minSize;
            }
        }
    }

    /**
     * Grows auto rows so that all rows fill the available height. Example: available 400 with auto
     * rows 100 and 100 and other rows 100 gives (400 − 100) / 200 = 1.5, so each becomes 150. A
     * ratio below 1 returns early, so rows never shrink here, and growth above 1 requires
     * heightAdjustable.
     */
    private void expandAutoRows( double available )
    {
        double totalSize = 0;
        double expandableSize = 0;
        double spare = 0;
        for( int i = 0; i < rowCount; i++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( i );
            totalSize = totalSize + info.size;
            if( info.sizeType == 1 )
            {
                expandableSize = expandableSize + info.size;
            }
        }
        double ratio = ( available - ( totalSize - expandableSize ) ) / expandableSize;
        if( heightAdjustable || !( ratio > 1 ) )
        {
            if( ratio < 1 )
            {
                return;
            }
            for( int i = 0; i < rowCount; i++ )
            {
                TrackInfo info = (TrackInfo)rowInfos.get( i );
                if( info.sizeType == 1 )
                {
                    info.size = Math.max( info.size * ratio, info.minSize );
                    info.clamped = info.size <= info.minSize;
                }
            }
        }
    }

    /**
     * Recomputes every percent row, not only unresolved ones. With auto rows, the table height is
     * inferred by scaling the non-percent total up so the percentages fit. Example: non-percent
     * rows of 300 and percentages summing to 25 give 400, so a 25% row gets 100. If the
     * percentages reach 100, the non-percent total is used unchanged. Without auto rows,
     * percentages apply to available. Each result is floored at maxSize.
     */
    private void distributeRemainingPercentRows( double available )
    {
        if( !hasPercentRows )
        {
            return;
        }
        double percentTotal = 0;
        double total = 0;
        for( int i = 0; i < rowCount; i++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( i );
            if( info.sizeType == 3 )
            {
                percentTotal = percentTotal + info.percentSize;
            }
        }
        if( hasAutoRows )
        {
            for( int i = 0; i < rowCount; i++ )
            {
                TrackInfo info = (TrackInfo)rowInfos.get( i );
                if( info.sizeType != 3 )
                {
                    total = total + info.size;
                }
            }
            if( percentTotal < 100 )
            {
                total = ( total * 100 ) / ( 100 - percentTotal );
            }
        }
        else
        {
            total = available;
        }
        for( int i = 0; i < rowCount; i++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( i );
            if( info.sizeType == 3 )
            {
                info.resolved = true;
                info.size = Math.max( ( total * info.percentSize ) / 100, info.maxSize );
                info.clamped = info.size <= info.maxSize;
            }
        }
    }

    /**
     * Same rescaling as shrinkPercentColumns, with ratios above 1 allowed only when
     * heightAdjustable.
     */
    private void shrinkPercentRows( double available )
    {
        double totalSize = 0;
        double shrinkableSize = 0;
        double spare = 0;
        for( int i = 0; i < rowCount; i++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( i );
            totalSize = totalSize + info.size;
            if( info.sizeType == 3 && ( info.size > info.maxSize ) )
            {
                shrinkableSize = shrinkableSize + info.size;
            }
        }
        double ratio = ( available - ( totalSize - shrinkableSize ) ) / shrinkableSize;
        if( heightAdjustable || !( ratio > 1 ) )
        {
            for( int i = 0; i < rowCount; i++ )
            {
                TrackInfo info = (TrackInfo)rowInfos.get( i );
                if( ( info.sizeType == 3 ) && ( info.size > info.maxSize ) )
                {
                    info.size = Math.max( info.size * ratio, info.maxSize );
                    info.clamped = info.size <= info.minSize;
                }
            }
        }
    }

    /**
     * Same traversal as distributeSpanColumns over rowSpanGrid, with distributeRowSpan doing the
     * widening.
     */
    private void distributeRowSpans( double available )
    {
        
        int secondSize = rowSpanGrid.getSecondSize();
        int firstSize = rowSpanGrid.getFirstSize();
        for( int span = 0; span < secondSize; span++ )
        {
            for( int start = 0; start < firstSize; start++ )
            {
                TrackInfo info = (TrackInfo)rowSpanGrid.get( start, span );
                if( info != null )
                {
                    double before = 0;
                    for( int k = 0; k < span; k++ )
                    {
                        before = before + ( ( TrackInfo ) rowInfos.get( start + k ) ).size;
                    }
                    info.size = before;
                    if( ( info.sizeType == 2 ) && ( before < info.fixedSize ) )
                    {
                        info.size = info.fixedSize;
                        distributeRowSpan( info.fixedSize, start, span );
                    }
                    if( ( info.sizeType == 1 ) && ( before < info.minSize ) )
                    {
                        info.size = info.minSize;
                        distributeRowSpan( info.minSize, start, span );
                    }
                    if( info.sizeType == 3 )
                    {
                        double target = ( info.percentSize / 100 ) * available;
                        if( before < target )
                        {
                            info.size = target;
                            distributeRowSpan( target, start, span );
                        }
                    }
                }
            }
        }
    }

    /**
     * Like distributeSpan, but fixed rows divide the leftover in proportion to their current
     * heights instead of being multiplied by a scale. Example: leftover 60 over fixed rows 20 and
     * 40 gives 20 and 40, each floored at maxSize. There is no check that the leftover is
     * positive. When every fixed row is 0, each gets the whole leftover.
     */
    private void distributeRowSpan( double target, int start, int span )
    {
        double flexSum = 0;
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( start + offset );
            if( info.sizeType == 3 || info.sizeType == 1 )
            {
                flexSum = flexSum + info.size;
            }
        }
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( start + offset );
            if( info.sizeType == 3 || info.sizeType == 1 )
            {
                if( ( info.size == 0 ) && ( flexSum == 0 ) )
                {
                    info.size = target;
                }
                else
                {
                    info.size = Math.max( ( target * info.size ) / flexSum, info.maxSize );
                }
            }
        }
        double flexTotal = 0;
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( start + offset );
            if( info.sizeType == 3 || info.sizeType == 1 )
            {
                flexTotal = flexTotal + info.size;
            }
        }
        double remainder = target - flexTotal;
        double fixedSum = 0;
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( start + offset );
            if( info.sizeType == 2 )
            {
                fixedSum = fixedSum + info.size;
            }
        }
        for( int offset = 0; offset < span; offset++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( start + offset );
            if( info.sizeType == 2 )
            {
                if( ( info.size == 0 ) && ( fixedSum == 0 ) )
                {
                    info.size = remainder;
                }
                else
                {
                    info.size = Math.max( ( remainder * info.size ) / fixedSum, info.maxSize );
                }
            }
        }
    }

    /**
     * Same available-space formula as layoutColumns, using rows. Auto rows are resolved before
     * percent rows here. distributeRemainingPercentRows then recomputes every percent row from the
     * final auto heights.
     */
    private void layoutRows()
    {
        
        int rows = rowCount;
        double border = borderWidth * 2 * 0.75;
        double borderSpace = ( borderWidth > 0 ) ? 2 : 0;
        double spacing = cellSpacing;
        double available = targetHeight - ( border + ( spacing + borderSpace ) * rows + spacing );
        fixFixedRows();
        distributeAutoRows( available );
        distributePercentRows( available );
        distributeRowSpans( available );
        expandAutoRows( available );
        distributeRemainingPercentRows( available );
        shrinkPercentRows( available );
    }

    /**
     * Same rule as fixFixedColumns: declared fixed height, but never below content.
     */
    private void fixFixedRows()
    {
        for( int i = 0; i < rowCount; i++ )
        {
            TrackInfo info = (TrackInfo)rowInfos.get( i );
            if( info.sizeType == 2 )
            {
                info.resolved = true;
                info.size = Math.max( info.fixedSize, info.maxSize );
            }
        }
    }

    /**
     * Columns are fully resolved before row measurement starts, because measureRowConstraints
     * measures cell heights at the resolved column widths. After the first run, later calls return
     * at once, so changes from configure or setAvailableSize no longer affect track sizes.
     */
    private void runLayoutPasses()
    {
        if( laidOut )
        {
            return;
        }
        initColumnsAndRows();
        populateCellGrid();
        measureColumnConstraints();
        scanColumnTypes();
        resolveTargetWidth();
        layoutColumns();
        measureRowConstraints();
        scanRowTypes();
        resolveTargetHeight();
        layoutRows();
        laidOut = true;
    }

    public StyledBox getResult()
    {
        return result;
    }

    /**
     * Stores rendering context for later measuring and chunk layout; it must be called before the
     * first layout or computeHeight.
     */
    public void configure( Canvas canvas, boolean rightToLeft, double viewportHeight, double zoom )
    {
        this.context = canvas;
        this.rightToLeft = rightToLeft;
        this.viewportHeight = viewportHeight;
        this.zoom = zoom;
    }

    /**
     * The width and height read by resolveTargetWidth and resolveTargetHeight; they take effect
     * only if set before the passes first run.
     */
    public void setAvailableSize( double width, double height )
    {
        this.availableWidth = width;
        this.availableHeight = height;
    }

    /**
     * Creates a new output Table carrying the table's style values and the resolved column widths.
     * Output row i corresponds to source row cursor.sourceRow + i, so rows already emitted in
     * earlier chunks are left out. Each row's sizeType is stored through setColumnAlign, and
     * layout() reads it back when writing row heights into the result.
     */
    private void buildOutput()
    {
        solution = new Table( table.getContext() );
        solution.setCellGap( cellPadding );
        solution.setCellPadding( cellSpacing );
        solution.setBorderWidth( borderWidth );
        solution.setCellSpacing( table.getTextColor() );
        solution.setRowPadding( table.getBorderColor() );
        solution.setColPadding( table.getShadowColor() );
        if( table.isFillSet() )
        {
            solution.setBorderColor( table.getFillColor() );
        }
        solution.setBorderStyle( table.getTextAlign() );
        solution.setBorderSides( table.getBackgroundColor() );
        solution.setCellAt( rowCount, columnCount );
        for( int i = 0; i < columnCount; i++ )
        {
            double size = ((TrackInfo)columnInfos.get( i )).size;
            solution.setColumnWidth( i, ((TrackInfo)columnInfos.get( i )).size );
        }
        int visibleRows = rowCount - cursor.sourceRow;
        for( int i = 0; i < visibleRows; i++ )
        {
            int rowIndex = cursor.sourceRow + i;
            solution.setRowHeight( i, ((TrackInfo)rowInfos.get( rowIndex )).size );
            solution.setColumnAlign( i, ((TrackInfo)rowInfos.get( rowIndex )).sizeType );
        }
    }

    /**
     * Bounded variant: the cell's content height is limited by the rows it spans.
     */
    private boolean layoutCell( TextState state, int row, int sourceRow, int column, double available, DoubleValue measured, BooleanHolder emptyOut )
    {
        return layoutCell( state, row, sourceRow, column, available, measured, emptyOut, false );
    }

    /**
     * Fills output cell (row, column) from state and lays out its content chunk. It returns true
     * when the content is finished or absent, and false when available is 0 or content remains.
     * measured receives the content height, or 0 when nothing was produced. An available of -1
     * means the height of the output rows the cell spans.
     */
    private boolean layoutCell( TextState state, int row, int sourceRow, int column, double available, DoubleValue measured, BooleanHolder emptyOut, boolean unbounded )
    {
        emptyOut.value = false;
        ResultHolder contentResult = new ResultHolder( null );
        ResultHolder styleResult = new ResultHolder( null );
        boolean placed = true;
        if( available == 0 )
        {
            return false;
        }
        Cell cell = solution.getCell( row, column );
        StyleState styleRow = table.getEntry( sourceRow );
        cell.setRow( sourceRow );
        if( styleRow.isColorSet() )
        {
            // The row colour is applied first so that a cell's own value set just below overrides
            // it.
            cell.setBackgroundColor( styleRow.getColor() );
        }
        if( state.isTabStopSet() )
        {
            cell.setBackgroundColor( state.getTabStop() );
        }
        cell.setVerticalAlign( state.getAlign() );
        cell.setAlign( state.getIndent() );
        cell.setColSpan( state.getLineSpacing() );
        cell.setFillColor( state.getFillColor() );
        cell.setTextColor( state.getTextColor() );
        cell.setBorderColor( state.getBorderColor() );
        int rowSpan = state.getLineWidth();
        int extra = 0;
        // A positive pending count for this column replaces the state's row span through
        // OZ.adjustSpan.
        if( column < pendingSpans.count() )
        {
            extra = pendingSpans.getAt( column );
        }
        if( extra > 0 )
        {
            rowSpan = OZ.adjustSpan( extra, rowSpan );
        }
        // A span reaching past cursor.placedRows is cut down, but never below 1 row.
        if( row + rowSpan > cursor.placedRows )
        {
            rowSpan = Math.max( 1, Math.min( cursor.placedRows - row, rowSpan + sourceRow - cursor.firstRow ) );
        }
        cell.setRowSpan( rowSpan );
        // The rows cut off are recorded in pendingSpans so a later chunk knows how many are still
        // owed. Example: a three-row span cut to 2 with nothing pending stores 1.
        if( extra > 0 )
        {
            pendingSpans.putGrow( column, extra - rowSpan );
        }
        else
        {
            pendingSpans.putGrow( column, state.getLineWidth() - rowSpan );
        }
        if( available == -1 )
        {
            available = solution.rowSpan( row, rowSpan );
            if( available == 0 )
            {
                return false;
            }
        }
        BlockBox contentBox = state.getBorder();
        cell.setText( state.getLabel() );
        if( contentBox != null )
        {
            // The holder caches this cell's BlockFlow between calls. dirty marks a flow already
            // finished, so no new flow is built for it.
            LayoutHolder holder = (LayoutHolder)edgeGrid.get( sourceRow, column );
            if( !holder.dirty && holder.layout == null )
            {
                // The content is wrapped in a new BlockBox owned by the output table before the
                // flow is created.
                BlockBox copyBox = new BlockBox( solution.getOwner() );
                copyBox.addChild( contentBox );
                holder.layout = new BlockFlow( copyBox, context, true, viewportHeight );
            }
            if( holder.layout != null )
            {
                double spanWidth = solution.columnSpan( column, state.getLineSpacing() );
                double spanHeight = solution.rowSpan( row, rowSpan );
                if( unbounded )
                {
                    // In the unbounded mode the span height stops limiting the chunk, so only
                    // available caps it.
                    spanHeight = 65535;
                }
                OZRect rect = new OZRect( 0, 0, spanWidth, Math.min( available, spanHeight ) );
                // The cell gap is removed on all four sides before the chunk is laid out, so
                // content sits inside the padding.
                rect.deflateEdges( solution.getCellGap(), solution.getCellGap(), solution.getCellGap(), solution.getCellGap() );
                holder.layout.layoutChunk( 1, rect.getWidth(), rect.getHeight(), rightToLeft, viewportHeight, zoom, contentResult, styleResult );
                cell.setContent( (BoxNode)contentResult.value );
                cell.setStyle( (BlockBox)styleResult.value );
                // A finished flow has its root's children cleared and its holder released and
                // marked dirty. A row-spanning cell also moves its column's CellState rowIndex
                // down by its span.
                if( holder.layout.isDone( viewportHeight ) )
                {
                    BlockBox root = holder.layout.getRoot();
                    if( root != null )
                    {
                        root.clearChildren();
                        root = null;
                    }
                    holder.layout = null;
                    holder.dirty = true;
                    placed = true;
                    if( state.getLineWidth() > 1 )
                    {
                        ((CellState)cellStates.get( column )).rowIndex += state.getLineWidth();
                    }
                }
                else
                {
                    placed = false;
                }
            }
        }
        emptyOut.value = ( contentResult.value == null );
        if( emptyOut.value )
        {
            measured.value = 0;
        }
        else
        {
            measured.value = ( (PaddedBox) contentResult.value ).measure( context, viewportHeight );
        }
        return placed;
    }

    /**
     * Lays out the single-row cells of source row cursor.sourceRow into the current output row. It
     * returns true only when the whole row fit and the cursor moved to the next source row.
     * emptyOut is set when nothing could be placed: either no height is left or every cell is
     * unfinished and empty. Cells spanning more than one row are skipped here and handled later in
     * layout.
     */
    private boolean placeNextRow( BooleanHolder emptyOut )
    {
        
        emptyOut.value = false;
        double borderSpace = ( borderWidth > 0 ) ? 2 : 0;
        // The height budget is what remains on the cursor less border space, clamped at 0 so a
        // spent budget is reported as empty.
        double available = Math.max( 0, cursor.remainingHeight - borderSpace );
        if( available == 0 )
        {
            emptyOut.value = true;
            return false;
        }
        int allPlaced = 1;
        int allEmpty = 1;
        double maxBottom = 0;
        for( int column = 0; column < cellGrid.getSecondSize(); column++ )
        {
            TextState state = (TextState)cellGrid.get( cursor.sourceRow, column );
            if( ( state != TextState.EMPTY && state != TextState.SPANNED ) && ( state.getLineWidth() == 1 ) )
            {
                DoubleValue measured = new DoubleValue( 0 );
                BooleanHolder cellEmpty = new BooleanHolder( false );
                boolean placed = layoutCell( state, cursor.getTableRow(), cursor.sourceRow, column, available, measured, cellEmpty );
                allPlaced = allPlaced != 0 && placed ? 1 : 0;
                allEmpty = allEmpty != 0 && cellEmpty.value ? 1 : 0;
                // maxBottom tracks the tallest content in the row, including padding on both
                // sides.
                maxBottom = Math.max( maxBottom, measured.value + cellPadding * 2 );
            }
        }
        boolean placedAny = false;
        if( allPlaced == 0 && allEmpty != 0 )
        {
            emptyOut.value = true;
            return false;
        }
        double rowHeight = solution.getRowHeight( cursor.getTableRow() );
        int spare = 0;
        // When the planned height plus padding exceeds the budget, the row is cut to the remaining
        // height and the method returns false so the caller stops. The source row advances only if
        // every cell finished. Example: remaining 100, border space 2 and padding 3 give a budget
        // of 98. A planned 95 needs 101, so the row is set to 100 − 2 − 6 = 92.
        if( ( rowHeight + cellPadding * 2 ) > available )
        {
            double fit = cursor.remainingHeight - borderSpace - cellPadding * 2;
            solution.setRowHeight( cursor.getTableRow(), fit );
            cursor.remainingHeight = cursor.remainingHeight - ( ( fit + borderSpace ) + cellSpacing * 2 );
            if( allPlaced != 0 )
            {
                cursor.sourceRow += 1;
            }
        }
        else
        {
            // When the row fits, it takes the larger of its planned height and its tallest
            // content, and that height plus border space and one spacing is taken from the budget.
            if( rowHeight > maxBottom )
            {
                maxBottom = rowHeight;
            }
            solution.setRowHeight( cursor.getTableRow(), maxBottom );
            cursor.remainingHeight = cursor.remainingHeight - ( maxBottom + borderSpace + cellSpacing );
            cursor.sourceRow += 1;
            placedAny = true;
        }
        return placedAny;
    }

    /**
     * Height of the first rows output rows, including the spacing between them.
     */
    private double totalRowsHeight( int rows )
    {
        double total = cellSpacing * ( Math.max( 0, rows ) - 1 );
        for( int i = 0; i < rows; i++ )
        {
            total = total + solution.getRowHeight( i );
        }
        return total;
    }

    /**
     * Stretches the first rows output rows proportionally so they reach height plus padding on
     * both sides; rows are never shrunk. Example: rows 40 and 60 with spacing 0, height 144 and
     * padding 3 give target 150 and ratio 1.5, so the rows become 60 and 90.
     */
    private void scaleRows( int rows, double height )
    {
        double target = height + cellPadding * 2;
        double current = totalRowsHeight( rows );
        if( current >= target )
        {
            return;
        }
        double ratio = target / current;
        for( int i = 0; i < rows; i++ )
        {
            solution.setRowHeight( i, solution.getRowHeight( i ) * ratio );
        }
    }

    /**
     * Produces the next chunk of the table within available height. output receives the Table, or
     * null when no row was placed, and the method returns true when content remains for another
     * call. Continued row-spanning cells are laid out first. Then whole rows are placed until the
     * budget, the source rows or a row's content runs out. Row-spanning cells over the placed rows
     * come next. Finally a copied StyledBox describing the placed cells is built.
     */
    public boolean layout( double available, ResultHolder output )
    {
        runLayoutPasses();
        double border = borderWidth * 2 * 0.75;
        double borderSpace = ( borderWidth > 0 ) ? 2 : 0;
        // The cursor budget excludes the table border and a spacing at top and bottom.
        double remaining = available - ( border + cellSpacing * 2 );
        cursor.setAvailableHeight( remaining );
        buildOutput();
        boolean hasMore = false;
        int retryRow = -1;
        IntDoubleMap heights = new IntDoubleMap();
        double pendingHeight = 0;
        // Cells that spanned several rows and were unfinished in the previous call are resumed in
        // output row 0 without a height cap. For each resulting span length, heights keeps the
        // tallest content seen, so rows can be stretched once that many rows are placed.
        if( cursor.needsRetry )
        {
            for( int column = 0; column < columnCount; column++ )
            {
                if( !((CellState)cellStates.get( column )).done )
                {
                    int sourceRow = ((CellState)cellStates.get( column )).rowIndex;
                    TextState state = (TextState)cellGrid.get( sourceRow, column );
                    if( state == TextState.SPANNED )
                    {
                        sourceRow = ((CellState)cellStates.get( column )).rowIndex;
                        state = (TextState)cellGrid.get( sourceRow, column );
                    }
                    if( ( state != TextState.EMPTY ) && ( state.getLineWidth() > 1 ) )
                    {
                        BooleanHolder emptyFlag = new BooleanHolder( false );
                        DoubleValue measured = new DoubleValue( -1 );
                        if( layoutCell( state, 0, sourceRow, column, cursor.remainingHeight, measured, emptyFlag, true ) )
                        {
                            ((CellState)cellStates.get( column )).done = true;
                        }
                        pendingHeight = Math.max( pendingHeight, measured.value );
                        // The resumed cell spans the rest of its original rows counted from
                        // cursor.firstRow, never fewer than 1.
                        int spanRows = Math.max( 1, sourceRow + state.getLineWidth() - cursor.firstRow );
                        solution.cellAt( 0, column ).setRowSpan( spanRows );
                        if( !heights.hasHeight( spanRows ) || Double.isNaN( heights.getHeight( spanRows ) ) )
                        {
                            heights.setHeight( spanRows, pendingHeight );
                        }
                        else
                        {
                            if( heights.getHeight( spanRows ) < pendingHeight )
                            {
                                heights.setHeight( spanRows, pendingHeight );
                            }
                        }
                    }
                }
            }
        }
        int remainingRows = rowCount - cursor.firstRow;
        int spare = 0;
        for( int step = 0; step < remainingRows; step++ )
        {
            BooleanHolder emptyFlag = new BooleanHolder( false );
            boolean placed = placeNextRow( emptyFlag );
            if( emptyFlag.value )
            {
                hasMore = !placed;
                break;
            }
            // The key step + 1 is the number of rows placed so far; a recorded span height of that
            // length stretches those rows through scaleRows.
            if( heights.hasHeight( step + 1 ) && !Double.isNaN( heights.getHeight( step + 1 ) ) )
            {
                scaleRows( step + 1, heights.getHeight( step + 1 ) );
            }
            cursor.placedRows += 1;
            if( cursor.sourceRow >= rowCount )
            {
                break;
            }
            if( !placed )
            {
                hasMore = true;
                break;
            }
        }
        // When resumed spanning cells had content but no source rows remained, a row is added to
        // hold that content, sized to the tallest of it plus padding.
        boolean addedRow = cursor.needsRetry && remainingRows == 0 && pendingHeight > 0;
        if( addedRow )
        {
            solution.setRowHeight( 0, pendingHeight + cellPadding * 2 );
            for( int column = 0; column < columnCount; column++ )
            {
                // Calling getCell on each slot still equal to Cell.EMPTY gives the added row a
                // cell in every column.
                if( solution.cellAt( 0, column ) == Cell.EMPTY )
                {
                    solution.getCell( 0, column );
                }
            }
            cursor.placedRows += 1;
        }
        int coveredFlag = 0;
        for( int column = 0; column < columnCount; column++ )
        {
            if( (TextState)cellGrid.get( cursor.firstRow, column ) == TextState.SPANNED )
            {
                coveredFlag = 1;
                break;
            }
        }
        // If this chunk's first source row has a covered slot, every column still owing span rows
        // gets one more.
        if( coveredFlag != 0 )
        {
            for( int i = 0; i < pendingSpans.count(); i++ )
            {
                if( pendingSpans.getAt( i ) > 0 )
                {
                    pendingSpans.put( i, pendingSpans.getAt( i ) + 1 );
                }
            }
        }
        cursor.needsRetry = false;
        // For each placed row, row-spanning cells starting there are laid out over the rows they
        // cover, marking their column done or not. A span continued from an earlier chunk is
        // handled only on row 0, starting from the origin row stored in its column's CellState. A
        // cell that does not finish sets needsRetry so the next call resumes it first.
        for( int row = 0; row < cursor.placedRows; row++ )
        {
            double rowMax = 0;
            for( int column = 0; column < columnCount; column++ )
            {
                int unusedSpan = 0;
                int gridRow = cursor.firstRow + row;
                TextState state = (TextState)cellGrid.get( gridRow, column );
                if( state == TextState.SPANNED )
                {
                    if( row != 0 )
                    {
                        continue;
                    }
                    gridRow = ((CellState)cellStates.get( column )).rowIndex;
                    state = (TextState)cellGrid.get( gridRow, column );
                    int unusedFlag = 1;
                }
                else
                {
                    if( state == null || state.getLineWidth() <= 1 )
                    {
                        continue;
                    }
                    ((CellState)cellStates.get( column )).rowIndex = gridRow;
                }
                ((CellState)cellStates.get( column )).done = true;
                if( state != TextState.EMPTY && state != TextState.SPANNED && !solution.isCellSet( row, column ) && state.getLineWidth() > 1 )
                {
                    DoubleValue measured = new DoubleValue( 0 );
                    // An available of -1 makes layoutCell use the height of the output rows the
                    // cell spans.
                    boolean placed = layoutCell( state, row, gridRow, column, -1, measured, new BooleanHolder( false ) );
                    rowMax = Math.max( rowMax, measured.value + cellPadding * 2 );
                    if( placed )
                    {
                        ((CellState)cellStates.get( column )).done = true;
                    }
                    else
                    {
                        ((CellState)cellStates.get( column )).done = false;
                        hasMore = true;
                        cursor.needsRetry = true;
                    }
                }
                ((CellState)cellStates.get( column )).rowIndex = gridRow;
            }
        }
        solution.addRow( cursor.placedRows );
        if( cursor.placedRows > 0 )
        {
            // The result starts as a copy of the table, and one copy of the matching source row is
            // added for each output row.
            result = (StyledBox)table.copy();
            result.getVerticalScale();
            double totalHeight = 0;
            for( int row = 0; row < solution.getRowCount(); row++ )
            {
                int styleRowIndex = cursor.firstRow + row;
                // When an extra row was added for resumed content, output rows map to source rows
                // one earlier.
                if( addedRow )
                {
                    styleRowIndex -= 1;
                }
                StyleState styleRow = table.getEntry( styleRowIndex );
                if( styleRow != null )
                {
                    StyleState rowCopy = styleRow.copy();
                    totalHeight = totalHeight + solution.getRowHeight( row );
                    result.addEntry( rowCopy );
                    for( int column = 0; column < solution.getColumnCount(); column++ )
                    {
                        Cell cell = solution.cellAt( row, column );
                        // The value read back here is the row sizeType that buildOutput passed to
                        // setColumnAlign; rows whose value is not 1 get their output height
                        // written into the copy.
                        if( solution.getColumnAlign( row ) != 1 )
                        {
                            rowCopy.setRatio( solution.getRowHeight( row ) );
                        }
                        if( cell != Cell.EMPTY )
                        {
                            TextState newState = rowCopy.addChild();
                            double spanWidth = 0;
                            // The cell's width is the sum of the output widths of the columns it
                            // spans. Its height sums only the spanned rows whose stored type is
                            // not 1, and a zero height leaves the copied weight unchanged.
                            for( int k = 0; k < cell.getColSpan(); k++ )
                            {
                                spanWidth = spanWidth + solution.getColumnWidth( column + k );
                            }
                            double spanHeight = 0;
                            for( int k = 0; k < cell.getRowSpan(); k++ )
                            {
                                if( solution.getColumnAlign( row + k ) != 1 )
                                {
                                    spanHeight = spanHeight + solution.getRowHeight( row + k );
                                }
                            }
                            newState.setSpacing( spanWidth );
                            if( spanHeight != 0 )
                            {
                                newState.setWeight( spanHeight );
                            }
                            newState.setAlign( cell.getVerticalAlign() );
                            newState.setIndent( cell.getAlign() );
                            newState.setLineSpacing( cell.getColSpan() );
                            newState.setLineWidth( cell.getRowSpan() );
                            if( cell.hasFillColor() )
                            {
                                newState.setTabStop( cell.getFillColor() );
                            }
                            BlockBox cellBox = cell.getStyle();
                            // The content style is moved from the output cell into the new state
                            // and cleared on the cell, so only the new state holds it.
                            cell.setStyle( null );
                            newState.setLabel( cell.getText() );
                            newState.setBorder( cellBox );
                        }
                    }
                }
            }
            // Unless the table's height unit is 1, the result's height is set to the sum of the
            // output row heights with unit 2.
            if( result.getLineHeightUnit() != 1 )
            {
                result.setLineHeight( totalHeight, 2 );
            }
            output.value = solution;
        }
        else
        {
            output.value = null;
        }
        return hasMore;
    }

    /**
     * Runs the sizing passes if needed, then returns the table border plus one spacing plus, for
     * each column, its resolved width and one spacing. Example: border 3, spacing 4 and columns
     * 100 and 200 give 3 + 4 + 104 + 204 = 315.
     */
    public double computeHeight()
    {
        runLayoutPasses();
        double border = borderWidth * 2 * 0.75;
        double borderSpace = ( borderWidth > 0 ) ? 2 : 0;
        double spacing = cellSpacing;
        double total = border + spacing;
        for( int i = 0; i < columnCount; i++ )
        {
            total = total + ( ( ( TrackInfo )columnInfos.get( i ) ).size + spacing );
        }
        return total;
    }
}
