/*
 * Lays out a Gantt-style schedule: a table of per-row fields on the left and, to its right, one
 * cell per time period holding plan and result bars, cut into pages. isHit must run first: it
 * binds the children to the data sheet and collects header prototypes into fixedBars, dividerBars
 * and, for prType 1 or 3, per-row subBars. computePoints then reads the data rows into taskRows,
 * equalizes widths and heights, places the row table into page groups, derives the date range and
 * period count, builds period titles and per-cell bar geometry, and lays the chart out page by
 * page. collectGroups finally pairs each row-table group with the chart pages at the same index
 * into the returned list. The steps share state through fields that they fill in this order, and
 * getStart, getEnd and getStep read that state back afterwards.
 */
package app.client.shape;

import java.util.Calendar;

import collections.BooleanArrayList;
import collections.DocumentException;
import collections.DoubleArray;
import collections.DoubleKeyNode;
import collections.OZ;
import collections.ObjectArray;
import collections.SortedKeyMap;
import oz.client.data.BaseDataSource;
import oz.client.data.NullDataException;
import oz.client.render.Canvas;
import app.client.util.ZonedCalendar;
import app.client.util.Extent;
import app.client.util.ValueFormatter;
import oz.util.DateTime;
import oz.util.LocaleText;
import oz.util.StringUtil;
import oz.viewer.resources.MessageLookup;

/**
 * Implements PlotShape. One coordinate convention holds throughout: an Extent's StartY and EndY
 * carry horizontal positions and StartX and EndX vertical ones, as the setLeft and setTop calls
 * show, while getLeftEdge is read as a component's width and getTopEdge as its height, as the
 * width sums in computeStacking and addRowBars show.
 */
public class GanttBarLayout implements PlotShape
{
    // Part 1 : Field

    private ScheduleShape config;
    /**
     * Data source bound in isHit. Every read goes through it with sheetIndex, and several steps
     * use its row cursor (resetRow, hasNextRow) only to count or pace rows while the values come
     * from taskRows.
     */
    private BaseDataSource params;
    /**
     * Canvas handed in by isHit and passed to createView for selectable row cells and for the
     * labels and critical marks built in makeBarPhases.
     */
    private Canvas canvas;

    /**
     * Filled from config.getPlanItems in order and sized preNum + postNum + 6 by createBarLists.
     * The first preNum + postNum slots head the pre/post columns, the next four head the
     * plan/result area, and slots preNum + postNum + 4 and + 5 are the prototypes copied into
     * subBars.
     */
    private ObjectArray fixedBars;   	    // <-- Group Bar 1회 만드는 자료구조
    /**
     * Filled from config.getResultItems. Slot 0 is the prototype and height of the upper title
     * band in makeBarPhases, slot 1 the prototype of each period title in makeBarTitles.
     */
    private ObjectArray dividerBars;         // <-- Sub Bar 1회 만드는 자료구조

    /**
     * One plan label per data row, indexed by row. Allocated in computePoints only when
     * isShowPlanLabel is true; makeBarPhases duplicates an entry each time it draws a plan label.
     */
    private ObjectArray startMarks;       // Plan Bar 단계
    /**
     * Result counterpart of startMarks, allocated only when isShowResultLabel is true.
     */
    private ObjectArray endMarks;      // Result Bar 단계
    /**
     * For prType 1 or 3: one two-element list per data row holding fresh duplicates of the two
     * sub-bar prototypes, so that computeStacking can give each row its own plan-line and
     * result-line heights.
     */
    private ObjectArray subBars;           //    SplitBar 시 사용

    /**
     * Indexed [row][child column], each entry a duplicate of config.getChild filled with that
     * row's values. Column layout: preNum pre fields, postNum post fields, then at preNum +
     * postNum the plan start, plan end, result start and result end fields that computeDateRange
     * and makeBarForms read as times.
     */
    private ObjectArray taskRows; // 1회로 만들어지는 Bar 구조체를 Row 단위로 만든다.
    /**
     * Indexed [row][period]: one GanttBarCell per data row and period, built by makeBarForms and
     * duplicated onto pages by makeBarPhases.
     */
    private ObjectArray formRows; // 최종적으로 만들어지는 Bar 구조체를 Row,Period 단위로 만든다.

    /**
     * Row-table groups from assignPositions, one list of placed components per vertical page;
     * addRowBars pairs entry i with allGroups entry i.
     */
    private ObjectArray groups;     // 한번에 찍는 Bar 뭉치의 개수

    /**
     * Group being filled by assignPositions; addRowBars later reuses the field for the group it is
     * merging, and getEnd reads its last component.
     */
    private ObjectArray currentGroup;
    /**
     * Chart pages from makeBarPhases: one entry per vertical page, each a list of horizontal
     * pages, each a list of placed components.
     */
    private ObjectArray allGroups;
    /**
     * Horizontal pages of the vertical page being built in makeBarPhases or merged in addRowBars.
     */
    private ObjectArray currentRow;
    /**
     * Components of one horizontal chart page. getStep reads whichever page was assigned to this
     * field last.
     */
    private ObjectArray currentBars;
    private DateTime fromDate = new DateTime();             // <-- 시작 날짜 갖고 있는 곳
    private DateTime toDate = new DateTime();               // <-- 종료 날짜 갖고 있는 곳

    /**
     * Calendar on the first period. computeDateRange replaces the constructor's instance for every
     * supported time type, snapping it to the period boundary; makeBarForms and makeBarPhases wrap
     * it in new ZonedCalendar instances and advance those.
     */
    private ZonedCalendar dateCursor;
    /**
     * Period title components, one per period, built by makeBarTitles from dividerBars slot 1.
     */
    private ObjectArray titles;
    /**
     * Set to the report reference time in computeDateRange; its fields 1, 2 and 3 are read as
     * year, month (minus one before comparison with Calendar.MONTH) and day to place the today
     * marker.
     */
    private DateTime calendarTemplate = new DateTime();

    /**
     * Next free fixedBars slot for addFixedBar.
     */
    private int barIndex;
    /**
     * Next free dividerBars slot for addSecondBar.
     */
    private int secondIndex;
    private int barCount;
    /**
     * Number of data rows, from countRows at the start of computePoints.
     */
    private int rowCount;                      // <-- count Row
    /**
     * Number of time periods, that is chart columns, set by computeDateRange for the chosen time
     * type.
     */
    private int periodCount;

    /**
     * Extent of the first page, given to computePoints; the row table and the first chart page
     * start from it.
     */
    private Extent reportStart;
    /**
     * Extent used for continuation pages, both further down and further right.
     */
    private Extent reportEnd;

    /**
     * Height of each data row as placed by assignPositions; makeBarPhases paginates rows and sizes
     * cells with these values.
     */
    private DoubleArray rowHeights;
    /**
     * Right edge of the row table after assignPositions; chart cells start there on the first
     * horizontal page, and on every one when isFixedPosition is set.
     */
    private double lastY;

    /**
     * Critical state per data row, filled in computePoints from the critical field; only the value
     * 1 sets it.
     */
    private BooleanArrayList flags;
    /**
     * Return value of computePoints: one entry per group, each a list of horizontal pages, each a
     * list of components to draw.
     */
    private ObjectArray result;
    private ObjectArray tmpRow;
    private ObjectArray tmpBars;
    /**
     * Bottom of each row-table group, appended by assignPositions and handed out in order by
     * getStart.
     */
    private DoubleArray rowEnds;
    /**
     * Read position in rowEnds for getStart.
     */
    private int rowCursor;
    /**
     * Number of labels appended at the end of the most recently built chart page; getStep skips
     * past them.
     */
    private int barsInRow;
	/**
	 * Sheet index from isHit, passed to every data-source call.
	 */
	private int sheetIndex;	

    // Part 2 : Constructor

    public GanttBarLayout(ScheduleShape config)
    {
        // The config supplies every prototype, flag and type code the later steps read.
        this.config = config;   //bar view info
        this.periodCount = 0;
        this.rowCount = 0;
        this.barCount = 0;
        this.secondIndex = 0;
        this.barIndex = 0;
        // rowHeights is resized per layout in assignPositions, so an empty array suffices here.
        this.rowHeights = new DoubleArray();
        this.lastY = 0;
        // rowEnds is created only here and later only appended to, so getStart reads entries in
        // the order assignPositions appended them across calls.
        this.rowEnds = new DoubleArray();
        this.rowCursor = 0;
        this.flags = new BooleanArrayList();

        // Initial calendar only; computeDateRange assigns a new dateCursor before titles and bars
        // use it.
        dateCursor = new ZonedCalendar(this.config.report.context);
        this.sheetIndex = 0;
        this.barsInRow = 0;
    }

    // Part 3 : Method

    // 3.1 Bar 1조각 or 2조각을 만든다.

    private void addFixedBar(ReportComponent item)
    {
        // Stores item at the next fixedBars slot. isHit calls it once per plan item, so slot order
        // follows config.getPlanItems; createBarLists must have allocated fixedBars first.
        fixedBars.set(barIndex++, item);
    }

    /**
     * Same pattern for dividerBars, which createBarLists allocates with two slots, matching the
     * slot 0 and slot 1 uses in makeBarTitles and makeBarPhases.
     */
    private void addSecondBar(ReportComponent item)
    {
        dividerBars.set(secondIndex++, item);
    }

    /**
     * For prType 1, 2 or 3 fixedBars gets preNum + postNum + 6 slots (both branches size it
     * alike); for any other prType it is not reassigned. dividerBars always gets a fresh two-slot
     * array.
     */
    private void createBarLists()
    {
        // case1 : 단일 막대
        if (config.getPrType() == 1 || config.getPrType() == 3)
        {
            fixedBars = new ObjectArray(ReportComponent.class, config.getPreNum() + config.getPostNum() + 6);
        }
        // case2 : 중앙 분리 막대
        else if (config.getPrType() == 2)
        {
            fixedBars = new ObjectArray(ReportComponent.class, config.getPreNum() + config.getPostNum() + 6);
        }
        // 공통
        dividerBars = new ObjectArray(ReportComponent.class, 2);
    }

    // 3.2 bar 개수 만큼 그속성 정보(시작점) 만들기 (group단위)
    public double getStart()
    {
        // Returns the next group bottom and advances rowCursor, so successive calls walk the
        // groups in the order assignPositions closed them.
        return rowEnds.get(rowCursor++);
    }

    // 3.3 bar 개수 만큼 그속성 정보(끝점) 만들기 (group단위)
    public double getEnd()
    {
        // Bottom of the current group: top plus height of its last component, which
        // assignPositions pushed as the final cell of the group's last row.
        ReportComponent item = (ReportComponent) currentGroup.get(currentGroup.getCount() - 1);
        return item.getTop() + item.getTopEdge();
    }

    // 3.4 bar 개수 만큼 그속성 정보(draw&&clip step값) 만들기 (Bar 1조각 당)
    public double getStep()
    {
        // Skips the trailing barsInRow labels of currentBars and returns the right edge (left plus
        // width) of the component just before them.
        ReportComponent item = (ReportComponent) currentBars.get(currentBars.getCount() - 1 - barsInRow);
        return item.getLeft() + item.getLeftEdge();
    }

    // 3.5 MAIN STEP1 - 막대 시작,끝(X,Y)

    public boolean isHit(Canvas canvas, BaseDataSource source, int index)
    {
        // Records canvas, source and sheet for the later steps; must run before computePoints.
        // Every path returns true.
        this.canvas = canvas;
        this.params = source;
        this.sheetIndex = index;

        // 3.5.1 User Data 에서 Plan Bar Level 만큼 계산해서 고정 색인을 검색한다.
        // Bar Form 1)Group 2)Bar 3)Sub Bar 4)Bar 눈금에 사용되는 것! 따라서 정해진 것이므로 고정!

        for (int i = 0; i < config.getChildCount(); i++)
        {
        	((ReportShape)config.getChild(i)).bindSource(this.params, this.sheetIndex);
        }

        // Children are bound to the sheet above; createBarLists then sizes fixedBars before plan
        // items are stored into it.
        createBarLists();

        ObjectArray planItems = config.getPlanItems();
        ObjectArray resultItems = config.getResultItems();

        for (int i = 0; i < planItems.getCount(); i++)
        {
            // Each plan item is linked to the owner and rendered before being stored as a header
            // prototype.
            ReportComponent item = (ReportComponent) planItems.get(i);
            item.setLinked(config.getOwner());
            ((ReportShape)item).renderContent();
            addFixedBar(item);
        }

        // 3.5.2 치우치지 않는 막대에 대한 조치 (prType이 단일 , 정 가운데 분리)
        if (config.getPrType() == 1 || config.getPrType() == 3)
        {
            // Separate sub-bar pairs per row are needed because computeStacking sets them to that
            // row's plan-line and result-line heights.
            subBars = new ObjectArray(ObjectArray.class, params.countRows(this.sheetIndex));
            for (int i = 0; i < subBars.getCount(); i++)
            {
                subBars.set(i, new ObjectArray(ReportComponent.class, 2));
            }

            // base skips the pre/post headers and the four plan/result headers; for example 2 pre
            // and 1 post fields make base 7, so slots 7 and 8 are copied for each row.
            int base = config.getPreNum() + config.getPostNum() + 4;

            for (int row = 0; row < params.countRows(this.sheetIndex); row++)
            {
                for (int col = 0; col < 2; col++)
                {
                    ((ObjectArray) subBars.get(row)) .set(col, ((ReportComponent) fixedBars.get(base + col)) .duplicate());
                    ((ReportShape)(((ObjectArray) subBars.get(row)).get(col)))
                            .setLinked(config.getOwner());
                    ((ReportShape)(((ObjectArray) subBars.get(row)).get(col)))
                            .renderContent();
                }
            }
        }

        // Result items fill dividerBars in order; only slots 0 and 1 exist.
        for (int i = 0; i < resultItems.getCount(); i++)
            addSecondBar((ReportComponent) resultItems.get(i));



        return true;
    }


    /**
     * True when the shape's page field equals an entry of config's indent list; a null page field
     * or an empty list gives false. computePoints uses it to pick the cells that get an indent
     * prefix.
     */
    private boolean hasRowName(ReportShape shape)
    {
    	ObjectArray names= config.getIndentList();
    	for(int i=0;i<names.getCount();i++){
    		if(shape.getPageField() != null && shape.getPageField().equals(names.get(i)))
    			return true;
    	}
        return false;
    }



    // 3.6 MAIN STEP2 - 막대 tiles 크기 및 Data 고정(X,Y) -> 좌표 만들기

    public ObjectArray computePoints(Extent start, Extent end)
    {
        // Entry point after isHit. Reads the sheet row by row into taskRows and the label arrays,
        // then runs the layout steps in a fixed order, each relying on fields set by the ones
        // before. Returns result, or null when prType is negative or the date, form or page step
        // fails.
        this.rowCount = params.countRows(this.sheetIndex);
        // One list per row sized to the child count, so column indexes match config.getChild
        // indexes.
        this.taskRows = new ObjectArray(ObjectArray.class, rowCount);
        for (int i = 0; i < taskRows.getCount(); i++)
        {
            taskRows.set(i, new ObjectArray(ReportComponent.class, config.getChildCount()));
        }
        // flags is sized before rows are read because the loop writes it by row index.
        flags.setLength(rowCount);

        String planLabelText = "";
        String resultLabelText = "";
        String labelItem = "";
        // row counts data rows as hasNextRow advances the cursor; it indexes taskRows, flags,
        // startMarks and endMarks.
        int row = 0;
        int level = 0;

        // 3.6.0 config 정보에서 select flag 와 indent flag 확인
        boolean prLabelFlag = config.isShowPlanLabel();
        boolean rsLabelFlag = config.isShowResultLabel();
        boolean flagGlowToday = config.isShowToday();
        boolean flagGlowSunday = config.isShowSunday();
        boolean flagGlowSaturday = config.isShowSaturday();
        boolean flagIndent = config.isUseIndent();
        String tmpCriticalField = config.getCriticalField();
        String tmpLevelField = config.getLevelField();
        int gapCount = config.getIndentGap();

        // 3.6.1 막대 옆의 설명문자열 만들기 위해 instance를 만든다.

        if (prLabelFlag) startMarks = new ObjectArray(ReportComponent.class, rowCount);
        // The label arrays exist only under their flags; makeBarPhases reads them only when the
        // same flags produced visible labels.
        if (rsLabelFlag) endMarks = new ObjectArray(ReportComponent.class, rowCount);

        // Runs once per data row; the getString calls inside take no row argument and read the row
        // hasNextRow moved to.
        while (params.hasNextRow(this.sheetIndex))
        {

            // 3.6.2 Plan, Result Field Instance 가 숫자인가 (2조각이면 총 4개)
            for (int col = 0; col < config.getChildCount(); col++)
            {
                // Reset per column; the critical field is reread for every column of the row and
                // rewrites that row's flag with the same value each time.
                int flagCriticalInt = 0;

                // Component Instance 를 복제하여 text 채워넣고, Position 결정.
                ReportComponent item = config.getChild(col).duplicate();
                // A fresh duplicate receives this row's values, leaving the config child as the
                // prototype for the next row.
                item.setLinked(config.getOwner());

                // 3.6.3 Indent에 사용할 Text 만듬. Text Style 정보는 Row name 객체가 가진다.
                if ((tmpCriticalField != null))
                {
                    String tmpFlagCritical = "";
                    try
                    {
                        // A null critical value counts as 0, not critical; a non-numeric one is
                        // reported and leaves flagCriticalInt at 0.
                        tmpFlagCritical = params.getString(this.sheetIndex, params.getFieldIndex(tmpCriticalField));
                    } catch (NullDataException e)
                    {
                        tmpFlagCritical = "0";
                    }
                    try
                    {
                        flagCriticalInt = OZ.parseInt(tmpFlagCritical);
                    }
                    catch (DocumentException e)
                    {
                        OZ.SEND_ERROR("ERROR: Critical Field instanceof not number type");
                    }

                    // Only exactly 1 marks the row critical; makeBarForms and makeBarPhases then
                    // show a mark at the plan start in place of a plan bar.
                    if(flagCriticalInt == 1)
                        flags.set(row, true);
                    else
                        flags.set(row, false);

                }

                // The indent prefix applies only when a level field is set, indenting is enabled
                // and the cell's page field is in the indent list; other cells are just rendered.
                if (tmpLevelField != null && flagIndent && hasRowName((ReportShape)item))
                {

                    ((ReportShape)item).renderContent();
                    String tmpLevelText;

                    try
                    {
                        // A null level reads as 0 and a non-numeric one is reported and stays 0;
                        // levels of 1 or less add no prefix.
                        tmpLevelText = params.getString(this.sheetIndex, params.getFieldIndex(tmpLevelField));
                    }
                    catch (NullDataException e)
                    {
                        tmpLevelText = "0";
                    }

                    level = 0;
                    try
                    {
                        level = OZ.parseInt(tmpLevelText);
                    } catch (DocumentException e)
                    {
                        OZ.SEND_ERROR("ERROR: Level Field instanceof not number type");
                    }

                    labelItem = "";
                    String renderMark = " ";

                    // Prefix is (level - 1) times gapCount spaces: level 3 with gap 2 gives 4
                    // spaces before the caption.
                    for (int i = 0; i < (level - 1); i++)
                    {
                            for (int j = 0; j < gapCount; j++)
                                labelItem += renderMark;
                    }

                    // The caption is read after renderContent, so the prefix is put in front of
                    // the text rendered for this row.
                    String existedText = ((ReportShape)item).getCaption();
                    labelItem += existedText;
                    ((ReportShape)item).setFormulaText(labelItem);
                }

                else
                {
                    ((ReportShape)item).renderContent();
                }

                ((ObjectArray) taskRows.get(row)).set(col, item);

            }
            // 3.6.3 막대 옆의 설명문자열 Field Name 을 수정한다.
            // 3.6.3.1 Plan Feild
            if (prLabelFlag)
            {
                try
                {
                    // A null plan label value gives empty label text.
                    planLabelText = params.getString(this.sheetIndex, params.getFieldIndex(config.getPlanLabelField()));
                } catch (NullDataException e)
                {
                    planLabelText = "";
                }

                // Each row's label is a duplicate of config.getPlanBar bound to this sheet with
                // its field and text set; makeBarPhases duplicates it again wherever it is placed.
                ChartLabelShape markPlan = (ChartLabelShape) config.getPlanBar().duplicate();

                markPlan.setLinked(config.getOwner());
                markPlan.bindSource(params, this.sheetIndex);
                markPlan.setLabelField(config.getPlanLabelField());
                markPlan.setFormulaText(planLabelText);

                startMarks.set(row, markPlan);
            }
            // 3.6.3.1 Result Feild
            if (rsLabelFlag)
            {
                try
                {
                    // A null result label value gives empty label text.
                    resultLabelText = params.getString(this.sheetIndex, params.getFieldIndex(config.getResultLabelField()));
                } catch (NullDataException e)
                {
                    resultLabelText = "";
                }

                // Same construction as the plan label, from config.getResultBar.
                ChartLabelShape markResult = (ChartLabelShape) config.getResultBar().duplicate();

                markResult.setLinked(config.getOwner());
                markResult.bindSource(params, this.sheetIndex);
                markResult.setLabelField(config.getResultLabelField());
                markResult.setFormulaText(resultLabelText);
                endMarks.set(row, markResult);
            }
            row++;
        }

        // Page extents are stored here; assignPositions and makeBarPhases read them.
        this.reportStart = start;
        this.reportEnd = end;

        // A negative prType stops before layout: the source cursor is advanced until hasNextRow
        // reports no more rows and null is returned. Each later null return drains the cursor the
        // same way.
        if (config.getPrType() < 0)
        {
            while(params.hasNextRow(this.sheetIndex)){}
            return null;
        }

        // 3.6.4 제한 크기 ( 범위 안에서 Clip Rect 생성 ) DataArray 계산 ( 좌표 )

        computeStacking();

        // 3.6.5 기준 시작점 ( 3.6.3 ) 계산 ( Origin + step x 행번호, ...) DataArray 계산 ( 좌표 )
        assignPositions();       //좌표 계산

        // 3.6.6 FromDate, ToDate 계산 및 사용좌표 결정
        if (!computeDateRange())
        {
            // A date-range failure (unsupported type, unreadable date, or to-date before
            // from-date) ends the layout with null.
            while(params.hasNextRow(this.sheetIndex)){}
            return null;
        }

        // 3.6.7 Year, Qater, MM, Week, Date, Hours, Today 계산
        // 3.6.7.1 막대 위에 년월일 타이틀 배열을 만든다.
        makeBarTitles();

        // 3.6.7.1.1 Date Data 를 면적으로 계산하여 Plan~Result 막대 부분을 만든다.
        if (!makeBarForms()) {while(params.hasNextRow(this.sheetIndex)){} return null;}

        // 3.6.7.1.2 막대에 문자열 조각을 만든다.
        if (!makeBarPhases()) {while(params.hasNextRow(this.sheetIndex)){} return null;}

        // 3.6.8 완성된 DataArray list 에 의해 복수 Bar 를 설정한다.
        collectGroups();

        // One entry per row-table group, built by collectGroups just above.
        return result;

    }

    /**
     * Equalizes sizes so the table lines up: each column takes the widest width any row has for
     * it, each row one height for all its cells, and the header prototypes in fixedBars are
     * widened to match. prType 1 and 3 stack the four middle fields in two lines; prType 2 lays
     * them side by side.
     */
    private void computeStacking()
    {
        int pre = config.getPreNum();
        int post = config.getPostNum();
        int preposts = pre + post;

        // additional settings
        for (int i = 0; i < rowCount; i++)
        {
            for (int j = 0; j < config.getChildCount(); j++)    // include plan, result field
            {
                ReportShape tmp = (ReportShape) ((ObjectArray) taskRows.get(i)) .get(j);
                if (tmp.isSelectable())
                {
                    // createView runs on selectable cells before any width or height is read
                    // below.
                    tmp.createView(canvas, 51);
                }
            }
        }

        // Column order for prType 1 and 3: pre/post fields, then plan start, plan end, result
        // start, result end; plan fields form the upper line and result fields the lower one.
        if (config.getPrType() == 1 || config.getPrType() == 3)
        {
            // (1) Group Bar 개수는 Unit 단위 - 단일 or 분리
            //     Sub Bar 개수는 Unit 내부에 있어도 단일 이면 1개
            //    <--       Pre, Post                  --><-- Main  -->
            // (2) Row ,  W1, W2,  Pre, Post,           M1,  S1,  M2, S2

            for (int group1 = 0; group1 < preposts; group1++)
            {
                // Each pre/post column takes its widest row: widths 40, 55 and 48 in three rows
                // make all three cells and header slot group1 55 wide.
                double m = 0;
                for (int j = 0; j < rowCount; j++)
                {
                    m = OZ.max(m, ((ReportComponent) ((ObjectArray) taskRows .get(j)).get(group1)) .getLeftEdge());
                }
                for (int j = 0; j < rowCount; j++)
                {
                    ((ReportComponent) ((ObjectArray) taskRows .get(j)) .get(group1)) .setWidth(m);
                }
                ((ReportComponent) fixedBars .get(group1)) .setWidth(m);
            }

            // Plan start sits above result start and plan end above result end, so each vertical
            // pair shares the wider of its two columns and header slot group1 + 2 takes that
            // width. After the loop the header at preposts + 1 is widened to span the two below
            // it: sub-header widths 70 and 90 make it 160.
            for (int group1 = preposts; group1 < preposts + 2; group1++)
            {
                double maxValue = 0;
                for (int j = 0; j < rowCount; j++)
                {
                    maxValue = OZ.max(OZ.max(maxValue, ((ReportComponent) ((ObjectArray) taskRows.get(j)) .get(group1)) .getLeftEdge()),
                            ((ReportComponent) ((ObjectArray) taskRows .get(j)).get(group1 + 2)) .getLeftEdge());
                }
                for (int j = 0; j < rowCount; j++)
                {
                    ((ReportComponent) ((ObjectArray) taskRows.get(j)) .get(group1)) .setWidth(maxValue);
                    ((ReportComponent) ((ObjectArray) taskRows.get(j)) .get(group1 + 2)) .setWidth(maxValue);
                }
                ((ReportComponent) fixedBars.get(group1 + 2)).setWidth(maxValue);
            }
            ((ReportComponent) fixedBars .get(preposts + 1)) .setWidth(((ReportComponent) fixedBars .get(preposts + 2)).getLeftEdge()
                    + ((ReportComponent) fixedBars.get(preposts + 3)) .getLeftEdge());

            for (int i = 0; i < rowCount; i++)
            {
                double tmpH = 0;
                for (int j = 0; j < preposts; j++)
                {
                    tmpH = OZ.max(tmpH, ((ReportComponent) ((ObjectArray) taskRows.get(i)) .get(j)) .getTopEdge());
                }

                double m2ing = OZ.max(((ReportComponent) ((ObjectArray) taskRows .get(i)) .get(preposts)) .getTopEdge(),
                        ((ReportComponent) ((ObjectArray) taskRows .get(i)) .get(preposts + 1)) .getTopEdge());
                double s2ing = OZ.max(((ReportComponent) ((ObjectArray) taskRows .get(i)) .get(preposts + 2)) .getTopEdge(),
                        ((ReportComponent) ((ObjectArray) taskRows .get(i)) .get(preposts + 3)) .getTopEdge());

                if (tmpH > (m2ing + s2ing))
                {
                    m2ing = (tmpH / 2.0);
                    s2ing = tmpH - m2ing;
                }
                else
                    {
                    tmpH = (m2ing + s2ing);
                }

                // Pre/post cells span the full row; middle cells and this row's subBars take their
                // line's height, so the two lines stack exactly within the row.
                for (int j = 0; j < preposts; j++)
                {
                    ((ReportComponent) ((ObjectArray) taskRows.get(i)) .get(j)) .setHeight(tmpH);
                }

                ((ReportComponent) ((ObjectArray) taskRows.get(i)) .get(preposts)) .setHeight(m2ing);
                ((ReportComponent) ((ObjectArray) taskRows .get(i)) .get(preposts + 1)) .setHeight(m2ing);

                ((ReportComponent) ((ObjectArray) taskRows .get(i)) .get(preposts + 2)) .setHeight(s2ing);
                ((ReportComponent) ((ObjectArray) taskRows .get(i)) .get(preposts + 3)) .setHeight(s2ing);

                ((ReportComponent) ((ObjectArray) subBars.get(i)) .get(0)) .setHeight(m2ing);
                ((ReportComponent) ((ObjectArray) subBars.get(i)) .get(1)) .setHeight(s2ing);
            }
        }
        else if (config.getPrType() == 2)
        {
            // (1) Group Bar 개수는 Unit 단위 - 단일 or 분리
            //     Sub Bar 개수는 Unit 내부에 있어도 단일 이면 1개
            //    <--       Pre, Post                  ---><--   M1  ><---  S1 -->
            // (2) Row ,  W1, W2,  Pre, Post,           M11, M12,          S11, S12

            for (int i = 0; i < preposts + 4; i++)
            {
                // With the middle fields in one line, every column from 0 to preposts + 3 simply
                // takes its widest row; only pre/post header widths are set in this loop.
                double maxValue = 0;
                for (int j = 0; j < rowCount; j++)
                    maxValue = OZ.max(maxValue, ((ReportComponent) ((ObjectArray) taskRows .get(j)).get(i)) .getLeftEdge());
                for (int j = 0; j < rowCount; j++)
                    ((ReportComponent) ((ObjectArray) taskRows.get(j)) .get(i)) .setWidth(maxValue);
                if (i < preposts) ((ReportComponent) fixedBars.get(i)) .setWidth(maxValue);
            }
            // The four sub-headers take row 0's middle widths, which the loop above made equal for
            // all rows. The header at preposts then spans sub-headers + 2 and + 3, the one at
            // preposts + 1 spans + 4 and + 5.
            for (int i = 0; i < 4; i++)
                ((ReportComponent) fixedBars .get(preposts + i + 2)) .setWidth(((ReportComponent) ((ObjectArray) taskRows.get(0)) .get(preposts + i)) .getLeftEdge());

            ((ReportComponent) fixedBars .get(preposts)) .setWidth(((ReportComponent) fixedBars .get(preposts + 2)).getLeftEdge()
                    + ((ReportComponent) fixedBars.get(preposts + 3)) .getLeftEdge());

            ((ReportComponent) fixedBars .get(preposts + 1)) .setWidth(((ReportComponent) fixedBars .get(preposts + 4)).getLeftEdge()
                    + ((ReportComponent) fixedBars.get(preposts + 5)) .getLeftEdge());

            // Each row's height is its tallest cell across all preposts + 4 columns, applied to
            // all those cells.
            for (int i = 0; i < rowCount; i++)
            {
                double maxValue = 0;
                for (int j = 0; j < preposts + 4; j++)
                    maxValue = OZ.max(maxValue, ((ReportComponent) ((ObjectArray) taskRows.get(i)) .get(j)) .getTopEdge());

                for (int j = 0; j < preposts + 4; j++)
                    ((ReportComponent) ((ObjectArray) taskRows.get(i)) .get(j)) .setHeight(maxValue);
            }
        }
    }

    /**
     * Places header and row cells as absolute components, row under row, and cuts them into groups
     * where the page height runs out. startPos's StartY is the horizontal cursor and StartX the
     * vertical one; tmpY keeps the left margin each row returns to.
     */
    private void assignPositions()
    {
        Extent startPos = new Extent();
        this.groups = new ObjectArray(ObjectArray.class);

        // tmpNo = 1 asks for a new group before the next row; tmpFlag records that a header was
        // emitted, so without isFixedTitle only the first group gets one.
        int tmpNo = 1;
        int tmpFlag = 0;
        int pre = config.getPreNum();
        int post = config.getPostNum();
        int preposts = pre + post;
        double itemHigh = 0;
        // rowHeights is resized and zeroed before rows write their heights into it.
        rowHeights.setSize(rowCount);
        OZ.fill(rowHeights.getData(), 0.0, 0, rowCount);

        // startPos starts from the first page's extent, so the first group begins at its top-left.
        startPos.setStartY(this.reportStart.getStartY());
        startPos.setStartX(this.reportStart.getStartX());
        startPos.setEndY(this.reportStart.getEndY());
        startPos.setEndX(this.reportStart.getEndX());
        double tmpY = startPos.getStartY();

        boolean headerRepeat = config.isFixedTitle();
        int prType = config.getPrType();
        int fieldPreNum = config.getPreNum();
        int fieldPostNum = config.getPostNum();

        for (int i = 0; i < rowCount; i++)
        {
            if (tmpNo != 0)
            {
                this.currentGroup = new ObjectArray(ReportComponent.class);
                tmpNo = 0;
                if (tmpFlag == 0 || headerRepeat)
                {
                    tmpFlag = 1;

                    // Pre-field headers go left to right; itemHigh keeps the height of the last
                    // header placed and later moves the cursor below the header.
                    for (int j = 0; j < fieldPreNum; j++) // pre-og
                    {
                        ReportComponent item = ((ReportComponent) fixedBars.get(j)).duplicate();
                        item.setLinked(config.getOwner());
                        item.setLeft(startPos.getStartY());
                        item.setTop(startPos.getStartX());
                        startPos.setStartY(startPos.getStartY() + item.getLeftEdge());
                        this.currentGroup.push(item);
                        itemHigh = item.getTopEdge();
                    }

                    // prType 3 gets no middle headers; prType 1 and 2 build two header levels,
                    // with a spanning header over its sub-headers.
                    if (prType != 3) // if not triple
                    {
                        if (prType == 1)
                        {
                            ReportComponent item = ((ReportComponent) fixedBars .get(preposts)).duplicate();
                            item.setLinked(config.getOwner());
                            item.setLeft(startPos.getStartY());
                            item.setTop(startPos.getStartX());
                            startPos.setStartY(startPos.getStartY() + item .getLeftEdge());
                            this.currentGroup.push(item);

                            // item1 spans item2 and item3: the vertical cursor drops by its height
                            // for them and returns to tmp afterwards, so the post headers stay on
                            // the header's top line.
                            ReportComponent item1 = ((ReportComponent) fixedBars .get(preposts + 1)).duplicate();
                            item1.setLinked(config.getOwner());
                            item1.setLeft(startPos.getStartY());
                            item1.setTop(startPos.getStartX());
                            double tmp = startPos.getStartX();
                            startPos.setStartX(startPos.getStartX() + item1 .getTopEdge());
                            this.currentGroup.push(item1);

                            ReportComponent item2 = ((ReportComponent) fixedBars .get(preposts + 2)).duplicate();
                            item2.setLinked(config.getOwner());
                            item2.setLeft(startPos.getStartY());
                            item2.setTop(startPos.getStartX());
                            startPos.setStartY(startPos.getStartY() + item2 .getLeftEdge());
                            this.currentGroup.push(item2);

                            ReportComponent item3 = ((ReportComponent) fixedBars .get(preposts + 3)).duplicate();
                            item3.setLinked(config.getOwner());
                            item3.setLeft(startPos.getStartY());
                            item3.setTop(startPos.getStartX());
                            startPos.setStartY(startPos.getStartY() + item3 .getLeftEdge());
                            startPos.setStartX(tmp);
                            this.currentGroup.push(item3);
                        }
                        else if (prType == 2)
                        {
                            ReportComponent item = ((ReportComponent) fixedBars .get(preposts)).duplicate();
                            item.setLinked(config.getOwner());
                            item.setLeft(startPos.getStartY());
                            item.setTop(startPos.getStartX());

                            // item and item1 sit side by side on the top line; the cursor then
                            // returns to item's left (tmpX) and drops by item1's height so the
                            // four sub-headers run beneath both, and tmpY1 restores the top line
                            // afterwards.
                            double tmpX = startPos.getStartY();
                            double tmpY1 = startPos.getStartX();

                            startPos.setStartY(startPos.getStartY() + item .getLeftEdge());
                            this.currentGroup.push(item);

                            ReportComponent item1 = ((ReportComponent) fixedBars .get(preposts + 1)).duplicate();
                            item1.setLinked(config.getOwner());
                            item1.setLeft(startPos.getStartY());
                            item1.setTop(startPos.getStartX());
                            startPos.setStartY(tmpX);
                            startPos.setStartX(startPos.getStartX() + item1 .getTopEdge());
                            this.currentGroup.push(item1);

                            for (int j = 2; j < 6; j++)
                            {
                                ReportComponent item2 = ((ReportComponent) fixedBars .get(preposts + j)).duplicate();
                                item2.setLinked(config.getOwner());
                                item2.setLeft(startPos.getStartY());
                                item2.setTop(startPos.getStartX());
                                startPos.setStartY(startPos.getStartY() + item2 .getLeftEdge());
                                this.currentGroup.push(item2);
                            }
                            startPos.setStartX(tmpY1);
                        }
                    }
                    // Post headers come from the slots right after the pre headers.
                    for (int j = 0; j < fieldPostNum; j++) // post-og
                    {
                        ReportComponent item = ((ReportComponent) fixedBars.get(j + pre)) .duplicate();
                        item.setLinked(config.getOwner());
                        item.setLeft(startPos.getStartY());
                        item.setTop(startPos.getStartX());
                        startPos.setStartY(startPos.getStartY() + item.getLeftEdge());
                        this.currentGroup.push(item);
                        itemHigh = item.getTopEdge();
                    }
                    // Back to the left margin and one header height down, where this group's first
                    // row goes.
                    startPos.setStartY(tmpY);
                    startPos.setStartX(startPos.getStartX() + itemHigh);
                }
            }

            // Row cells follow the header's left-to-right order: pre fields, middle fields, post
            // fields.
            for (int j = 0; j < pre; j++)
            {
                ReportComponent item = ((ReportComponent) ((ObjectArray) taskRows .get(i)).get(j)).duplicate();
                item.setLinked(config.getOwner());
                item.setLeft(startPos.getStartY());
                item.setTop(startPos.getStartX());
                startPos.setStartY(startPos.getStartY() + item.getLeftEdge());
                this.currentGroup.push(item);
                itemHigh = item.getTopEdge();
            }

            if (prType != 3) // if not triple
            {
                if (prType == 1)
                {
                    // prType 1 rows have two lines: subBars cell 0, plan start and plan end; then,
                    // back at tmpSX and one plan-line height lower, subBars cell 1, result start
                    // and result end. tmpSY restores the row top for the post fields.
                    ReportComponent item = ((ReportComponent) ((ObjectArray) subBars .get(i)).get(0)).duplicate();

                    item.setLinked(config.getOwner());
                    item.setLeft(startPos.getStartY());
                    item.setTop(startPos.getStartX());
                    double tmpSX = startPos.getStartY();
                    double tmpSY = startPos.getStartX();
                    startPos.setStartY(startPos.getStartY() + item .getLeftEdge());
                    this.currentGroup.push(item);

                    ReportComponent item1 = ((ReportComponent) ((ObjectArray) taskRows .get(i)).get(preposts)).duplicate();
                    item1.setLinked(config.getOwner());
                    item1.setLeft(startPos.getStartY());
                    item1.setTop(startPos.getStartX());
                    startPos.setStartY(startPos.getStartY() + item1 .getLeftEdge());
                    this.currentGroup.push(item1);

                    ReportComponent item2 = ((ReportComponent) ((ObjectArray) taskRows .get(i)).get(preposts + 1)).duplicate();
                    item2.setLinked(config.getOwner());
                    item2.setLeft(startPos.getStartY());
                    item2.setTop(startPos.getStartX());
                    startPos.setStartY(tmpSX);
                    startPos.setStartX(startPos.getStartX() + item2 .getTopEdge());
                    this.currentGroup.push(item2);

                    ReportComponent item3 = ((ReportComponent) ((ObjectArray) subBars.get(i)).get(1)).duplicate();
                    item3.setLinked(config.getOwner());
                    item3.setLeft(startPos.getStartY());
                    item3.setTop(startPos.getStartX());
                    startPos.setStartY(startPos.getStartY() + item3.getLeftEdge());
                    this.currentGroup.push(item3);

                    ReportComponent item4 = ((ReportComponent) ((ObjectArray) taskRows .get(i)).get(preposts + 2)).duplicate();
                    item4.setLinked(config.getOwner());
                    item4.setLeft(startPos.getStartY());
                    item4.setTop(startPos.getStartX());
                    startPos.setStartY(startPos.getStartY() + item4 .getLeftEdge());
                    this.currentGroup.push(item4);

                    ReportComponent item5 = ((ReportComponent) ((ObjectArray) taskRows .get(i)).get(preposts + 3)).duplicate();
                    item5.setLinked(config.getOwner());
                    item5.setLeft(startPos.getStartY());
                    item5.setTop(startPos.getStartX());
                    startPos.setStartY(startPos.getStartY() + item5 .getLeftEdge());
                    startPos.setStartX(tmpSY);
                    this.currentGroup.push(item5);
                }
                else if (prType == 2)
                {
                    // prType 2 places the four middle fields in one line.
                    for (int j = 0; j < 4; j++)
                    {
                        ReportComponent item = ((ReportComponent) ((ObjectArray) taskRows .get(i)).get(preposts + j)).duplicate();
                        item.setLinked(config.getOwner());
                        item.setLeft(startPos.getStartY());
                        item.setTop(startPos.getStartX());
                        startPos.setStartY(startPos.getStartY() + item .getLeftEdge());

                        this.currentGroup.push(item);
                    }
                }
            }

            // Post fields are the columns right after the pre fields; itemHigh ends as the height
            // of the last pre/post cell, which computeStacking set to the row height.
            for (int j = 0; j < post; j++)
            {
                ReportComponent item = ((ReportComponent) ((ObjectArray) taskRows .get(i)).get(pre + j)).duplicate();
                item.setLinked(config.getOwner());
                item.setLeft(startPos.getStartY());
                item.setTop(startPos.getStartX());
                startPos.setStartY(startPos.getStartY() + item.getLeftEdge());
                this.currentGroup.push(item);
                itemHigh = item.getTopEdge();
            }

            // lastY keeps the row's right edge; after the last row it is the chart's left edge in
            // makeBarPhases.
            this.lastY = startPos.getStartY();
            startPos.setStartY(tmpY);
            startPos.setStartX(startPos.getStartX() + itemHigh);

            // Recorded for makeBarPhases, which paginates rows again from these heights.
            this.rowHeights.set(i, itemHigh);
            // A group closes after the last row or when startPos reports less height than the row
            // just placed; that row stays in the closing group. rowEnds gets the group bottom and
            // the cursor moves to reportEnd for the next group. collectGroups pairs these groups
            // with makeBarPhases' vertical pages by index, so both must break rows into pages
            // alike.
            if ((startPos.getHeight() < itemHigh) || i == rowCount - 1)
            {
                tmpNo = 1;
                this.rowEnds.append(startPos.getStartX());
                startPos.setStartX(this.reportEnd.getStartX());
                startPos.setEndX(this.reportEnd.getEndX());
                this.groups.push(this.currentGroup);
            }
        }
    }

    /**
     * Finds fromDate and toDate, then the period count and first period (dateCursor) for the
     * configured time type. Field-based dates come from taskRows cells via getNumericValue, where
     * -1 fails the step; the data source cursor only paces the loops. Returns false after
     * reporting an error.
     */
    private boolean computeDateRange()
    {
        ZonedCalendar cal = new ZonedCalendar(config.report.context);
        ZonedCalendar calToDate = new ZonedCalendar(config.report.context);
        int preposts = config.getPreNum() + config.getPostNum();

        DateTime minFromDate = new DateTime();
        DateTime minToDate = new DateTime();
        DateTime currentDateTime = new DateTime();
        int rowNum = 0;

        long checkType = 0;

        // 8.2.1 default set

        fromDate.setTime(config.report.getReferenceTime());
        // toDate and calendarTemplate start at the report reference time too; calendarTemplate
        // keeps it for the today marker.
        this.toDate.setTime(config.report.getReferenceTime());
        this.calendarTemplate.setTime(config.report.getReferenceTime());

        // 8.2.2 사용자가 선택한 from, to 날짜에 대한 처리

        this.params.resetRow(this.sheetIndex);
        // After the reset this first hasNextRow puts the cursor on row 0, whose value seeds the
        // minimum; each further hasNextRow in the loop then pairs with rowNum 1, 2 and so on.
        this.params.hasNextRow(this.sheetIndex);
        int fromType = config.getFromType();
        // fromType 21: the earliest of all plan starts (column preposts) and of the nonzero result
        // starts (column preposts + 2).
        if(fromType == 21)    // filed type
        {
            checkType = ((ReportShape)((ObjectArray) taskRows.get(0)).get(preposts)) .getNumericValue();
            if (checkType == -1)
            {
                OZ.SEND_ERROR("Unsupported type in OZCGantt : timeType");
                return false;
            }
            else
            {
                minFromDate.setTime(checkType);
            }

            while (this.params.hasNextRow(this.sheetIndex))
            {
                rowNum++;
                checkType = ((ReportShape)((ObjectArray) taskRows .get(rowNum)).get(preposts)).getNumericValue();
                if (checkType == -1)
                {
                    OZ.SEND_ERROR("Unsupported type in OZCGantt : timeType");
                    return false;
                }
                currentDateTime.setTime(checkType);
                if (currentDateTime.isBefore(minFromDate)) // Compare
                    minFromDate = new DateTime(currentDateTime.getTime2());
            }

            // Second pass from a fresh reset: the loop condition itself consumes row 0, so rowNum
            // starts at 0 and grows after each read.
            this.params.resetRow(this.sheetIndex);
            rowNum = 0;
            while (this.params.hasNextRow(this.sheetIndex))
            {
                checkType = ((ReportShape)((ObjectArray) taskRows .get(rowNum)).get(preposts+2)).getNumericValue();
                if (checkType == -1)
                {
                    OZ.SEND_ERROR("Unsupported type in OZCGantt : timeType");
                    return false;
                }
                currentDateTime.setTime(checkType);
                // A result start of 0 means no value and is skipped.
                if (currentDateTime.getTime2() != 0 && currentDateTime.isBefore(minFromDate)) // Compare
                    minFromDate = new DateTime(currentDateTime.getTime2());

                rowNum++;
            }
            fromDate = minFromDate;
        }

        else if (fromType == 22 || fromType == 24)   // use OZParam's parameter value
        {
            // fromType 22 reads the gt_fromDate field in row 0 of config's named source, fromType
            // 24 of the report's data source. An empty string fails; a null value is reported and
            // keeps the reference time; a string ValueFormatter cannot parse (null result) also
            // keeps it.
            try
            {
            	BaseDataSource o;

            	if(fromType == 24)
                    o = config.report.getDataSource();
            	else
                    o = config.report.getNamedSource(config.getOdiName(), "OZParam");

                String tmpStr = o.getString(0, o.getFieldIndex("gt_fromDate"));
                if (tmpStr.equals(""))
                {
                    OZ.SEND_ERROR("Error: gt_fromDate Field instanceof not set!!");
                    return false;
                }

                DateTime tmpDateTime = ValueFormatter.parseDate(tmpStr, config.report.context);
                if (tmpDateTime != null)
                {
                    fromDate.setTime(tmpDateTime.getTime2());
                }
            }
            catch (NullDataException e)
            {
                OZ.SEND_ERROR("Error: gt_fromDate Field instanceof not set!!");
            }
        }
        else if (fromType == 23)   // use static date input
        {
            // fromType 23: the configured fixed date is applied below, after the to-date is
            // resolved.
            ;
        }
        else
        {
            // Any other fromType fails.
            OZ.SEND_ERROR("Unsupported type in OZCGantt : fromType");
            return false;
        }

        // Same reset-and-advance for the to-date scan.
        this.params.resetRow(this.sheetIndex);
        this.params.hasNextRow(this.sheetIndex);
        rowNum = 0;
        int toType = config.getToType();
        // toType 31 mirrors 21 with maxima: the latest of all plan ends (preposts + 1) and of the
        // nonzero result ends (preposts + 3).
        if (toType == 31)    // filed type
        {
            checkType = ((ReportShape)((ObjectArray) taskRows.get(0)).get(preposts + 1)).getNumericValue();
            if (checkType == -1)
            {
                OZ.SEND_ERROR("Unsupported type in OZCGantt : timeType");
                return false;
            }
            else
            {
                minToDate.setTime(checkType);
            }

            while (this.params.hasNextRow(this.sheetIndex))
            {
                rowNum++;
                checkType = ((ReportShape)((ObjectArray) taskRows .get(rowNum)).get(preposts + 1)).getNumericValue();
                if (checkType == -1)
                {
                    OZ.SEND_ERROR("Unsupported type in OZCGantt : timeType");
                    return false;
                }
                currentDateTime.setTime(checkType);
                if (currentDateTime.isAfter(minToDate))
                    minToDate = new DateTime(currentDateTime.getTime2());
            }
            this.params.resetRow(this.sheetIndex);
            rowNum = 0;

            while (this.params.hasNextRow(this.sheetIndex))
            {
                checkType = ((ReportShape)((ObjectArray) taskRows .get(rowNum)).get(preposts+3)).getNumericValue();
                if (checkType == -1)
                {
                    OZ.SEND_ERROR("Unsupported type in OZCGantt : timeType");
                    return false;
                }
                currentDateTime.setTime(checkType);
                if (currentDateTime.getTime2() != 0 && currentDateTime.isAfter(minToDate))
                    minToDate = new DateTime(currentDateTime.getTime2());
                rowNum++;
            }
            this.toDate = minToDate;
        }
        else if (toType == 32 || toType == 34)   // use OZParam's parameter value
        {
            // toType 32 and 34 read gt_toDate the same way; an empty string is reported and
            // parsing still proceeds, and a null parse result leaves toDate at the reference time.
            try
            {
            	BaseDataSource o;
            	if(toType == 34)
                    o = config.report.getDataSource();
            	else
                    o = config.report.getNamedSource(config.getOdiName(), "OZParam");

                String tmpStr = o.getString(0, o.getFieldIndex("gt_toDate"));
                if (tmpStr.equals(""))
                {
                    OZ.SEND_ERROR("Error: gt_toDate Field instanceof not set!!");
                }
                DateTime tmpDateTime = ValueFormatter.parseDate(tmpStr, config.report.context);

                if (tmpDateTime != null)
                {
                    toDate.setTime(tmpDateTime.getTime2());
                }
            }
            catch (NullDataException e)
            {
                OZ.SEND_ERROR("Error: gt_toDate Field instanceof not set!!");
            }
        }
        else if (toType == 33)   // use Static date input
        {
            // toType 33: fixed date applied below.
            ;
        }
        else
        {
            OZ.SEND_ERROR("Unsupported type in OZCGantt : toType");
            return false;
        }

// 날짜 값을 날짜로 처리하는 부분..

        int year = 0;
        int month = 0;
        int day = 0;

        // The fixed date is split on '-' into year, month and day: parts Y, 3 and 15 set field 1
        // to Y, field 2 to 2 (month minus one) and field 3 to 15. A zero in any part fails after
        // the fields were set.
        if (fromType == 23)
        {
            String[] strdate = StringUtil.split("-", config.getFromDate());
            year = OZ.parseInt(strdate[0]);
            this.fromDate.set(1, year);

            month = OZ.parseInt(strdate[1]);
            this.fromDate.set(2, month - 1);

            day = OZ.parseInt(strdate[2]);
            this.fromDate.set(3, day);

            if (year == 0 || month == 0 || day == 0)
            {
                OZ.SEND_ERROR("Date instanceof not set / Date instanceof wrong!!");
                return false;
            }
        }
        if (toType == 33)
        {
            String[] strdate = StringUtil.split("-", config.getToDate());
            year = OZ.parseInt(strdate[0]);
            this.toDate.set(1, year);

            month = OZ.parseInt(strdate[1]);
            this.toDate.set(2, month - 1);

            day = OZ.parseInt(strdate[2]);
            this.toDate.set(3, day);

            if (year == 0 || month == 0 || day == 0)
            {
                OZ.SEND_ERROR("Date instanceof not set / Date instanceof wrong!!");
                return false;
            }
        }

        // A range ending before it starts fails; equal dates pass.
        if (this.toDate.isBefore(this.fromDate))
        {
            OZ.SEND_ERROR("ERROR: ToDate < FromDate");
            return false;
        }

        // Both dates get field 5 set to 0 before periods are counted.
        this.fromDate.set(5, 0);
        this.toDate.set(5, 0);

        // 8.2.3 막대의 크기 ( periodCount ) 및 시작 시각 결정

        int timeType = config.getTimeType();

        // Yearly: periods = to-year minus from-year plus 1, so a range inside one year gives 1;
        // dateCursor starts at fromDate itself.
        if (timeType == 41) // 1 yearly
        {
            calToDate.setTime(toDate.getTime2());
            year = calToDate.get(Calendar.YEAR);

            calToDate.setTime(fromDate.getTime2());
            this.dateCursor = new ZonedCalendar(calToDate);

            year -= calToDate.get(Calendar.YEAR);
            this.periodCount = year + 1;
        }
        else if (timeType == 42) // 2 quaterly
        {
            // stage1 - get correct date
            cal.setTime(this.fromDate.getTime2());
            // Quarterly: the start is snapped back to the first day of its quarter and the end
            // forward to the quarter's last day, so partial quarters count whole.
            calToDate.setTime(this.toDate.getTime2());

            int tmpMonth = cal.get(Calendar.MONTH);

            // case : 시작달이 1 ~ 3 월
            if (tmpMonth == 0 || tmpMonth == 1 || tmpMonth == 2)
            {
                cal.set(Calendar.MONTH, 0); // January
                cal.set(Calendar.DATE, 1);  // 1'st day
            }
            //  case : 시작달이 4 ~ 6 월
            else if (tmpMonth == 3 || tmpMonth == 4 || tmpMonth == 5)
            {
                cal.set(Calendar.MONTH, 3); // April
                cal.set(Calendar.DATE, 1);  // 1'st day
            }
            // case : 시작달이 7 ~ 9 월
            else if (tmpMonth == 6 || tmpMonth == 7 || tmpMonth == 8)
            {
                cal.set(Calendar.MONTH, 6); // July
                cal.set(Calendar.DATE, 1);  // 1'st day
            }
            // case : 시작달이 10 ~ 12 월
            else
            {
                cal.set(Calendar.MONTH, 9); // October
                cal.set(Calendar.DATE, 1);  // 1'st day
            }

            // stage2 - get correct end date

            tmpMonth = calToDate.get(Calendar.MONTH);
            if (tmpMonth == 0 || tmpMonth == 1 || tmpMonth == 2)
            {
                calToDate.set(Calendar.MONTH, 2); // 31 days
                calToDate.set(Calendar.DATE, 31);
            }
            else if (tmpMonth == 3 || tmpMonth == 4 || tmpMonth == 5)
            {
                calToDate.set(Calendar.MONTH, 5); // 30 days
                calToDate.set(Calendar.DATE, 30);
            }
            else if (tmpMonth == 6 || tmpMonth == 7 || tmpMonth == 8)
            {
                calToDate.set(Calendar.MONTH, 8); // 30 days
                calToDate.set(Calendar.DATE, 30);
            }
            else
            {
                calToDate.set(Calendar.MONTH, 11); // 31 days
                calToDate.set(Calendar.DATE, 31);
            }

            this.dateCursor = new ZonedCalendar(cal);

            // Counts quarter-end months (2, 5, 8, 11) while stepping monthly. Start month 4 and
            // end month 10 snap to day 1 of month 3 and day 31 of month 11; months 3 to 11 pass
            // and months 5, 8 and 11 give 3.
            int quarter = 0;
            while (cal.isOnOrBefore(calToDate))
            {
                // 분기의 마지막 달마다 하나씩 센다.
                if (cal.get(Calendar.MONTH) == 2 ||
                        cal.get(Calendar.MONTH) == 5 ||
                        cal.get(Calendar.MONTH) == 8 ||
                        cal.get(Calendar.MONTH) == 11)
                    quarter++;

                cal.add(Calendar.MONTH, 1);
            }
            this.periodCount = quarter;

        }
        else if (timeType == 43) // 3 'monthly'
        {
            // Monthly: periods = (toYear*12 + toMonth) minus (fromYear*12 + fromMonth) plus 1;
            // month 10 of one year to month 1 of the next gives 12 + 1 - 10 + 1 = 4.
            calToDate.setTime(toDate.getTime2());
            year = calToDate.get(Calendar.YEAR) * 12;
            year += calToDate.get(Calendar.MONTH);

            calToDate.setTime(fromDate.getTime2());
            this.dateCursor = new ZonedCalendar(calToDate);

            year -= (calToDate.get(Calendar.YEAR) * 12);
            year -= calToDate.get(Calendar.MONTH);
            this.periodCount = year + 1;

        }
        else if (timeType == 44) // 4 weekly
        {
            // Weekly: the week starts on Sunday for sundayOrder 101 and Monday for 102, set before
            // the dates are loaded.
            cal.resetField(Calendar.WEEK_OF_MONTH);
            int config_sunday = config.getSundayOrder();
            if (config_sunday == 101) cal.setFirstDayOfWeek(Calendar.SUNDAY);
            else if (config_sunday == 102) cal.setFirstDayOfWeek(Calendar.MONDAY);

            cal.setTime(this.fromDate.getTime2());
            calToDate.setTime(this.toDate.getTime2());

            // cal moves forward by getDayCount() minus its day of week, and that position becomes
            // dateCursor; makeBarTitles applies the same shift to its first title so titles and
            // bars line up.
            int lastday = cal.get(Calendar.DAY_OF_WEEK);
            int nLag = cal.getDayCount() - lastday;

            cal.add(Calendar.DATE, nLag);

            this.dateCursor = new ZonedCalendar(cal);
            // Counts 7-day steps while cal is on or before the end; one more is added when cal,
            // already past the end, still has the end's year, month and date.
            int repeat = 0;
            while (cal.isOnOrBefore(calToDate))
            {
                repeat++;
                cal.add(Calendar.DATE, 7);
            }

            if (cal.get(Calendar.YEAR) == calToDate.get(Calendar.YEAR)
                    && cal.get(Calendar.MONTH) == calToDate.get(Calendar.MONTH)
                    && cal.get(Calendar.DATE) == calToDate.get(Calendar.DATE))
            {
                repeat++;
            }

            periodCount = repeat;

        }
        else if (timeType == 45) // 5 daily
        {
            cal.setTime(this.fromDate.getTime2());
            calToDate.setTime(this.toDate.getTime2());
            this.dateCursor = new ZonedCalendar(cal);

            // Daily: the do-while counts at least one day and periodCount adds one more, so from
            // and to on the same day give repeat 1 and 2 periods.
            int repeat = 0;
            do
            {
                repeat++;
                cal.add(Calendar.DATE, 1);
            } while (cal.isOnOrBefore(calToDate));
            this.periodCount = repeat + 1;

        }
        else if (timeType == 46) // 6 hourly
        {
            cal.setTime(this.fromDate.getTime2());
            calToDate.setTime(this.toDate.getTime2());
            // Hourly: the end is stretched to the last millisecond of its day, so that day is
            // fully covered; a start at the beginning of that same day gives 24 periods.
            ZonedCalendar toDateEnd = new ZonedCalendar(calToDate);
            toDateEnd.set(Calendar.HOUR_OF_DAY, 23); // 23:59:59.999
            toDateEnd.set(Calendar.MINUTE, 59);
            toDateEnd.set(Calendar.SECOND, 59);
            toDateEnd.set(Calendar.MILLISECOND, 999);

            this.dateCursor = new ZonedCalendar(cal);

            int repeat = 0;
            do
            {
                repeat++;
                cal.add(Calendar.HOUR_OF_DAY, 1);
            } while (cal.isOnOrBefore(toDateEnd));
            this.periodCount = repeat;

        }
        else
        {
            // Time types other than 41 to 46 fail.
            OZ.SEND_ERROR("Unsupported type in OZCGantt : timeType");
            return false;
        }

        return true;
    }

    /**
     * Builds one title per period from dividerBars slot 1, walking a calendar from fromDate by the
     * period length and formatting the text by time type and language. Korean text appends the
     * looked-up suffixes; the ENGLISH and other branches give the same plain numbers.
     */
    private void makeBarTitles()
    {
        ZonedCalendar cal = new ZonedCalendar(this.config.report.context);
        int refCount;
        boolean isFirst = false;
        String YEAR_K = MessageLookup.getString("61081");
        String QUARTER_K = MessageLookup.getString("61082");
        String MONTH_K = MessageLookup.getString("61083");
        String WEEK_K = MessageLookup.getString("61084");

        // 8.3.7.1 막대 타이틀 배열 생성
        this.titles = new ObjectArray(ReportComponent.class, this.periodCount);

        cal.setTime(this.fromDate.getTime2());


        if (this.config.getSundayOrder() == 101) cal.setFirstDayOfWeek(Calendar.SUNDAY);
        else if (this.config.getSundayOrder() == 102) cal.setFirstDayOfWeek(Calendar.MONDAY);

        int weekNo = 0;
        // flagWeekDate 0 (extra type 142) makes Korean weekly titles show a running week number in
        // place of month and day.
        int flagWeekDate = 1;
        if (this.config.getExtraType() == 142)
            flagWeekDate = 0;

        // The language comes from LocaleText unless the session locale is en_us, which forces
        // ENGLISH.
        String language = LocaleText.getText(LocaleText.DATE_KEY, 4097);
        String langCode = this.config.report.getSession().getOptions().getEnvironment().getLocale();
        if (!OZ.isBlank(langCode))
        {
            if (OZ.compare(langCode, "en_us") == 0)
                language = "ENGLISH";
        }

        int timeType = this.config.getTimeType();

        for (int i = 0; i < periodCount; i++)
        {
            ReportShape cm = (ReportShape) ((ReportComponent) dividerBars.get(1)).duplicate();
            cm.setLinked(this.config.getOwner());

            // 8.3.7.2 연 단위 Title Setting
            if (timeType == 41)
            {
                // Yearly titles show each period's year, one year apart.
                refCount = cal.get(Calendar.YEAR);

                if (OZ.compare(language, "KOREAN") == 0)
                {
                    cm.setFormulaText(OZ.toText(refCount) + YEAR_K);
                }
                else if (OZ.compare(language, "ENGLISH") == 0)
                {
                    cm.setFormulaText(OZ.toText(refCount));
                }
                else
                {
                    cm.setFormulaText(OZ.toText(refCount));
                }

                cal.add(Calendar.YEAR, 1);
            }
            //8.3.7.3 분기 단위 Title Setting
            else if (timeType == 42)
            {
                // Quarterly titles are named from the calendar's month (0-2 first quarter, 3-5
                // second, 6-8 third, else fourth), three months apart; since the calendar starts
                // at fromDate, a start in month 4 names the first title quarter 2 and the next
                // quarter 3.
                refCount = cal.get(Calendar.MONTH);

                if (refCount >= 0 && refCount <= 2)
                {
                    if (OZ.compare(language, "KOREAN") == 0)
                    {
                        cm.setFormulaText("1" + QUARTER_K);
                    }
                    else if (OZ.compare(language, "ENGLISH") == 0)
                    {
                        cm.setFormulaText("Quarter 1");
                    }
                    else
                    {
                        cm.setFormulaText("Quarter 1");
                    }
                }
                else if (refCount >= 3 && refCount <= 5)
                {
                    if (OZ.compare(language, "KOREAN") == 0)
                    {
                        cm.setFormulaText("2" + QUARTER_K);
                    }
                    else if (OZ.compare(language, "ENGLISH") == 0)
                    {
                        cm.setFormulaText("Quarter 2");
                    }
                    else
                    {
                        cm.setFormulaText("Quarter 2");
                    }
                }
                else if (refCount >= 6 && refCount <= 8)
                {
                    if (OZ.compare(language, "KOREAN") == 0)
                    {
                        cm.setFormulaText("3" + QUARTER_K);
                    }
                    else if (OZ.compare(language, "ENGLISH") == 0)
                    {
                        cm.setFormulaText("Quarter 3");
                    }
                    else
                    {
                        cm.setFormulaText("Quarter 3");
                    }
                }
                else
                {
                    if (OZ.compare(language, "KOREAN") == 0)
                    {
                        cm.setFormulaText("4" + QUARTER_K);
                    }
                    else if (OZ.compare(language, "ENGLISH") == 0)
                    {
                        cm.setFormulaText("Quarter 4");
                    }
                    else
                    {
                        cm.setFormulaText("Quarter 4");
                    }
                }
                cal.add(Calendar.MONTH, 3);
            }

            //8.3.7.4 '월'단위 Title Setting
            else if (timeType == 43)
            {
                cal.set(Calendar.DATE, 1); // prevent overflowing.. ex) Jan 31 + 1 = Mar 03
                refCount = cal.get(Calendar.MONTH);

                if (OZ.compare(language, "KOREAN") == 0)
                {
                    cm.setFormulaText(OZ.toText(refCount + 1) + MONTH_K);
                }
                else if (OZ.compare(language, "ENGLISH") == 0)
                {
                    cm.setFormulaText(OZ.toText(refCount + 1));
                }
                else
                {
                    cm.setFormulaText(OZ.toText(refCount + 1));
                }
                cal.add(Calendar.MONTH, 1);
            }
            //8.3.7.5 '주'단위 Title Setting
            else if (timeType == 44)
            {
                int nDays;

                // 주단위의 경우 주 시작일로부터 계산을 해야한다.
                if (!isFirst)
                {
                    // The first weekly title applies the shift computeDateRange used for
                    // dateCursor, so titles line up with bar columns.
                    nDays = cal.getDayCount() - cal.get(Calendar.DAY_OF_WEEK);
                    cal.add(Calendar.DATE, nDays);
                    isFirst = true;
                }

                // weekNo starts at the calendar's WEEK_OF_MONTH and then counts up; when the
                // calendar's week of month falls below the counter, a new month began and the
                // counter restarts at 1.
                if (weekNo == 0)
                {
                    weekNo = cal.get(Calendar.WEEK_OF_MONTH);
                }
                else
                {
                    if (weekNo > cal.get(Calendar.WEEK_OF_MONTH))
                        weekNo = 1;
                    else
                        weekNo++;
                }

                refCount = cal.get(Calendar.MONTH);
                int dayOfMonth = cal.get(Calendar.DATE);

                if (OZ.compare(language, "KOREAN") == 0)
                {
                    if (flagWeekDate != 0)
                    {
                        // Weekly text shows the week's first month and day, with suffixes in
                        // Korean, or only the week number when flagWeekDate is 0.
                        cm.setFormulaText(OZ.toText(refCount + 1) + MONTH_K + " " + OZ.toText(dayOfMonth) + WEEK_K);
                    }
                    else
                    {
                        String weekStr = OZ.toText(weekNo) + "째주";
                        cm.setFormulaText(weekStr);
                    }
                }
                else if (OZ.compare(language, "ENGLISH") == 0)
                {
                    cm.setFormulaText(OZ.toText(refCount + 1) + " / " + OZ.toText(dayOfMonth));
                }
                else
                {
                    cm.setFormulaText(OZ.toText(refCount + 1) + " / " + OZ.toText(dayOfMonth));
                }

                cal.add(Calendar.DATE, 7);
            }
            //8.3.7.6 '일'단위 Title Setting
            else if (timeType == 45)
            {
                // Daily titles show the day of month.
                refCount = cal.get(Calendar.DATE);
                cm.setFormulaText(OZ.toText(refCount));
                cal.add(Calendar.DATE, 1);
            }
            //8.3.7.7 '시간'단위 Title Setting
            else if (timeType == 46)
            {
                // Hourly titles show the hour of day.
                refCount = cal.get(Calendar.HOUR_OF_DAY);
                cm.setFormulaText(OZ.toText(refCount));
                cal.add(Calendar.HOUR_OF_DAY, 1);
            }
            else
            {
                // computeDateRange rejects the same unsupported types earlier; here the method
                // returns with titles only partly filled.
                OZ.SEND_ERROR("Unsupported timeType in OZCGantt : makeBarTitle");
                return;
            }

            // Stored at its period index; refreshDataSource runs after the text is set.
            this.titles.set(i, cm);
            cm.refreshDataSource();
        }
    }

    // 날짜 Data 를 한 칸 폭에 대한 비율로 계산하여 Plan, Result 막대 위치를 정한다.
    private boolean makeBarForms()
    {
        // For each data row and period, fills a GanttBarCell with offsets inside the cell:
        // planStart and resultStart where a bar begins, planLength and resultLength how far it
        // runs, plus today position, critical state and label visibility. Offsets are fractions of
        // cellWidth, the header's width.
        boolean showPlanLabel = config.isShowPlanLabel();
        boolean showResultLabel = config.isShowResultLabel();
        config.isShowToday();
        config.isShowSunday();
        config.isShowSaturday();

        DateTime planStartDate = new DateTime();
        DateTime planEndDate = new DateTime();
        DateTime resultStartDate = new DateTime();
        DateTime resultEndDate = new DateTime();

        ZonedCalendar planStartCal = new ZonedCalendar(this.config.report.context);
        ZonedCalendar planEndCal = new ZonedCalendar(this.config.report.context);
        ZonedCalendar resultStartCal = new ZonedCalendar(this.config.report.context);
        ZonedCalendar resultEndCal = new ZonedCalendar(this.config.report.context);
        ZonedCalendar todayCal = new ZonedCalendar(this.config.report.context);

        int pre = config.getPreNum();
        int post = config.getPostNum();
        int preposts = pre + post;

        double cellWidth = this.config.getHeader().getLeftEdge();    // 한 칸의 폭
        double position = 0;

        // Reference year and zero-based month, compared with Calendar.YEAR and Calendar.MONTH
        // below for the today marker.
        int refYear = this.calendarTemplate.get(1);
        int refMonth = this.calendarTemplate.get(2) - 1;
        this.calendarTemplate.get(3);

        // formRows is sized rowCount by periodCount before cells are stored.
        this.formRows = new ObjectArray(ObjectArray.class, rowCount);
        for (int i = 0; i < this.formRows.getCount(); i++)
        {
            this.formRows.set(i, new ObjectArray(GanttBarCell.class, periodCount));
        }

        int planBarType = config.getPlanBarType();
        int resultBarType = config.getResultBarType();
        int timeType = config.getTimeType();
        int sundayOrder = config.getSundayOrder();

        // The source cursor is reset and stepped once per row alongside idxRow; the dates
        // themselves come from taskRows columns preposts to preposts + 3.
        this.params.resetRow(this.sheetIndex);
        for (int idxRow = 0; idxRow < this.rowCount; idxRow++)
        {
            this.params.hasNextRow(this.sheetIndex);
            ReportShape planStartField = (ReportShape)((ObjectArray)this.taskRows.get(idxRow)).get(preposts);
            ReportShape planEndField = (ReportShape)((ObjectArray)this.taskRows.get(idxRow)).get(preposts + 1);
            ReportShape resultStartField = (ReportShape)((ObjectArray)this.taskRows.get(idxRow)).get(preposts + 2);
            ReportShape resultEndField = (ReportShape)((ObjectArray)this.taskRows.get(idxRow)).get(preposts + 3);
            long planStartTime = planStartField.getNumericValue();
            long planEndTime = planEndField.getNumericValue();
            long resultStartTime = resultStartField.getNumericValue();
            long resultEndTime = resultEndField.getNumericValue();
            // Any of the four dates unusable as time (-1) aborts the whole step.
            if (planStartTime == -1 || planEndTime == -1 || resultStartTime == -1 || resultEndTime == -1)
            {
                OZ.SEND_ERROR("Plan/Result Field instanceof WRONG/NOT Date Type !!!");
                return false;
            }
            planStartDate.setTime(planStartTime);
            planEndDate.setTime(planEndTime);
            resultStartDate.setTime(resultStartTime);
            resultEndDate.setTime(resultEndTime);

            // for IT field have a zero input
            planStartCal.setTime(planStartDate.getTime2());
            planEndCal.setTime(planEndDate.getTime2());
            resultStartCal.setTime(resultStartDate.getTime2());
            resultEndCal.setTime(resultEndDate.getTime2());
            // A zero time means no date: a missing start moves to year 2999 and a missing end to
            // year 999, so for periods between those years no branch below fires for it and that
            // bar gets no start or length.
            if (planStartTime == 0) planStartCal.set(Calendar.YEAR, 2999);
            if (planEndTime == 0) planEndCal.set(Calendar.YEAR, 999);
            if (resultStartTime == 0) resultStartCal.set(Calendar.YEAR, 2999);
            if (resultEndTime == 0) resultEndCal.set(Calendar.YEAR, 999);

            todayCal.setTime(this.calendarTemplate.getTime2());
            // Each row walks its own calendar from dateCursor, so every row sees the same period
            // sequence.
            ZonedCalendar calCursor = new ZonedCalendar(this.dateCursor);

            for (int idxCol = 0; idxCol < this.periodCount; idxCol++)
            {
                GanttBarCell newRenderBar = (GanttBarCell) this.config.getHeader().duplicate();
                newRenderBar.setLinked(this.config.getOwner());
                // The cell keeps the row's cell list; makeBarPhases clears it on its page copies.
                newRenderBar.setRowItems((ObjectArray) this.taskRows.elementAt(idxRow));

                // Yearly periods compare years only.
                if (timeType == 41) // yearly
                {
                    int cursorYear = calCursor.get(Calendar.YEAR);
                    int planStartYear = planStartCal.get(Calendar.YEAR);
                    int planEndYear = planEndCal.get(Calendar.YEAR);
                    int resultStartYear = resultStartCal.get(Calendar.YEAR);
                    int resultEndYear = resultEndCal.get(Calendar.YEAR);

                    // Plan 시작점
                    if (cursorYear == planStartYear)
                    {
                        // A start inside the period sits at (day of year - 1)/365 of the width,
                        // /366 in leap years: cellWidth 365 and day 10 give 9.
                        double dayIndex = planStartCal.get(Calendar.DAY_OF_YEAR) - 1;
                        if (planStartCal.isLeapYear(planStartYear))
                            position = cellWidth * (dayIndex / 366.0);
                        else
                            position = cellWidth * (dayIndex / 365.0);
                        newRenderBar.setPlanStart(position);
                        // Critical rows mark the start cell critical and show the plan label there
                        // whenever labels are on; later cells get no plan start from the branch
                        // below, so makeBarPhases draws a mark rather than a bar.
                        if (this.flags.get(idxRow))
                        {
                            newRenderBar.setCritical(true);
                            if (showPlanLabel) newRenderBar.setPlanLabelVisible(true);
                        }
                        // planBarType 112 shows the plan label in the start period and 111 in the
                        // end period; result labels use 122 and 121 the same way.
                        if (showPlanLabel && planBarType == 112) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (cursorYear > planStartYear && !this.flags.get(idxRow))
                    {
                        newRenderBar.setPlanStart(0.0);
                    }

                    // Plan 끝점
                    if (cursorYear == planEndYear)
                    {
                        // Ends use the day of year without the minus one, so the end day is
                        // covered: start day 10 and end day 20 with cellWidth 365 give length 11.
                        // Periods before the end year run to the cell's right edge.
                        double dayIndex = planEndCal.get(Calendar.DAY_OF_YEAR);
                        if (planEndCal.isLeapYear(planEndYear))
                            position = cellWidth * (dayIndex / 366.0);
                        else
                            position = cellWidth * (dayIndex / 365.0);
                        newRenderBar.setPlanLength(position - newRenderBar.getPlanStart());
                        if (showPlanLabel && planBarType == 111) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (cursorYear < planEndYear)
                    {
                        newRenderBar.setPlanLength(cellWidth - newRenderBar.getPlanStart());
                    }

                    // Result 시작점
                    if (cursorYear == resultStartYear)
                    {
                        // Result bars follow the plan rules without the critical handling.
                        double dayIndex = resultStartCal.get(Calendar.DAY_OF_YEAR) - 1;
                        if (resultStartCal.isLeapYear(resultStartYear))
                            position = cellWidth * (dayIndex / 366.0);
                        else
                            position = cellWidth * (dayIndex / 365.0);
                        newRenderBar.setResultStart(position);
                        if (showResultLabel && resultBarType == 122) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (cursorYear > resultStartYear)
                    {
                        newRenderBar.setResultStart(0.0);
                    }

                    // Result 끝점
                    if (cursorYear == resultEndYear)
                    {
                        double dayIndex = resultEndCal.get(Calendar.DAY_OF_YEAR);
                        if (resultEndCal.isLeapYear(resultEndYear))
                            position = cellWidth * (dayIndex / 366.0);
                        else
                            position = cellWidth * (dayIndex / 365.0);
                        newRenderBar.setResultLength(position - newRenderBar.getResultStart());
                        if (showResultLabel && resultBarType == 121) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (cursorYear < resultEndYear)
                    {
                        newRenderBar.setResultLength(cellWidth - newRenderBar.getResultStart());
                    }

                    // Today
                    if (cursorYear == refYear)
                    {
                        // If position plus one day's width (cellWidth/365) reaches cellWidth,
                        // position becomes cellWidth minus that width, keeping the marker inside
                        // the cell.
                        double dayIndex = todayCal.get(Calendar.DAY_OF_YEAR) - 1;
                        double dayWidth = cellWidth / 365.0;
                        if (todayCal.isLeapYear(todayCal.get(Calendar.YEAR)))
                            position = cellWidth * (dayIndex / 366.0);
                        else
                            position = cellWidth * (dayIndex / 365.0);
                        if (position + dayWidth >= cellWidth)
                            position = cellWidth - dayWidth;
                        newRenderBar.setTodayPosition(position);
                    }
                    // One year per period.
                    calCursor.add(Calendar.YEAR, 1);
                }
                else if (timeType == 42) // quarterly
                {
                    int cursorYear = calCursor.get(Calendar.YEAR);
                    int planStartYear = planStartCal.get(Calendar.YEAR);
                    int planEndYear = planEndCal.get(Calendar.YEAR);
                    int resultStartYear = resultStartCal.get(Calendar.YEAR);
                    int resultEndYear = resultEndCal.get(Calendar.YEAR);
                    int cursorMonth = calCursor.get(Calendar.MONTH);
                    int planStartMonth = planStartCal.get(Calendar.MONTH);
                    int planEndMonth = planEndCal.get(Calendar.MONTH);
                    int resultStartMonth = resultStartCal.get(Calendar.MONTH);
                    int resultEndMonth = resultEndCal.get(Calendar.MONTH);

                    // Plan 시작점
                    if (cursorYear == planStartYear && planStartMonth >= cursorMonth && planStartMonth <= cursorMonth + 2)
                    {
                        // dateCursor was snapped to quarter starts, so a month from cursorMonth to
                        // cursorMonth + 2 lies in this period. The day index is counted from the
                        // quarter's first day by subtracting earlier quarters' days (90, 181, 273;
                        // 91, 182, 274 in leap years) and divided by the quarter's length: day of
                        // year 100 in a non-leap year gives (99 - 90)/91 of the width.
                        double dayIndex = planStartCal.get(Calendar.DAY_OF_YEAR) - 1;
                        if (planStartMonth >= 0 && planStartMonth <= 2)
                        {
                            if (planStartCal.isLeapYear(planStartYear))
                                position = cellWidth * (dayIndex / 91.0);
                            else
                                position = cellWidth * (dayIndex / 90.0);
                        }
                        else if (planStartMonth >= 3 && planStartMonth <= 5)
                        {
                            double quarterDay;
                            if (planStartCal.isLeapYear(planStartYear)) quarterDay = dayIndex - 91.0;
                            else quarterDay = dayIndex - 90.0;
                            position = cellWidth * (quarterDay / 91.0);
                        }
                        else if (planStartMonth >= 6 && planStartMonth <= 8)
                        {
                            double quarterDay;
                            if (planStartCal.isLeapYear(planStartYear)) quarterDay = dayIndex - 182.0;
                            else quarterDay = dayIndex - 181.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        else
                        {
                            double quarterDay;
                            if (planStartCal.isLeapYear(planStartYear)) quarterDay = dayIndex - 274.0;
                            else quarterDay = dayIndex - 273.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        newRenderBar.setPlanStart(position);
                        if (this.flags.get(idxRow))
                        {
                            newRenderBar.setCritical(true);
                            if (showPlanLabel) newRenderBar.setPlanLabelVisible(true);
                        }
                        if (showPlanLabel && planBarType == 112) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if ((cursorYear > planStartYear || cursorYear == planStartYear && cursorMonth > planStartMonth) && !this.flags.get(idxRow))
                    {
                        newRenderBar.setPlanStart(0.0);
                    }

                    // Plan 끝점
                    if (cursorYear == planEndYear && planEndMonth >= cursorMonth && planEndMonth <= cursorMonth + 2)
                    {
                        double dayIndex = planEndCal.get(Calendar.DAY_OF_YEAR);
                        if (planEndMonth >= 0 && planEndMonth <= 2)
                        {
                            if (planEndCal.isLeapYear(planEndYear))
                                position = cellWidth * (dayIndex / 91.0);
                            else
                                position = cellWidth * (dayIndex / 90.0);
                        }
                        else if (planEndMonth >= 3 && planEndMonth <= 5)
                        {
                            double quarterDay;
                            if (planEndCal.isLeapYear(planEndYear)) quarterDay = dayIndex - 91.0;
                            else quarterDay = dayIndex - 90.0;
                            position = cellWidth * (quarterDay / 91.0);
                        }
                        else if (planEndMonth >= 6 && planEndMonth <= 8)
                        {
                            double quarterDay;
                            if (planEndCal.isLeapYear(planEndYear)) quarterDay = dayIndex - 182.0;
                            else quarterDay = dayIndex - 181.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        else
                        {
                            double quarterDay;
                            if (planEndCal.isLeapYear(planEndYear)) quarterDay = dayIndex - 274.0;
                            else quarterDay = dayIndex - 273.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        newRenderBar.setPlanLength(position - newRenderBar.getPlanStart());
                        // An end computed beyond the cell is cut back to the cell's right edge.
                        if (position > cellWidth)
                            newRenderBar.setPlanLength(cellWidth - newRenderBar.getPlanStart());
                        if (showPlanLabel && planBarType == 111) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (cursorYear < planEndYear || cursorYear == planEndYear && cursorMonth < planEndMonth)
                    {
                        newRenderBar.setPlanLength(cellWidth - newRenderBar.getPlanStart());
                    }

                    // Result 시작점
                    if (cursorYear == resultStartYear && resultStartMonth >= cursorMonth && resultStartMonth <= cursorMonth + 2)
                    {
                        double dayIndex = resultStartCal.get(Calendar.DAY_OF_YEAR) - 1;
                        if (resultStartMonth >= 0 && resultStartMonth <= 2)
                        {
                            if (resultStartCal.isLeapYear(resultStartYear))
                                position = cellWidth * (dayIndex / 91.0);
                            else
                                position = cellWidth * (dayIndex / 90.0);
                        }
                        else if (resultStartMonth >= 3 && resultStartMonth <= 5)
                        {
                            double quarterDay;
                            if (resultStartCal.isLeapYear(resultStartYear)) quarterDay = dayIndex - 91.0;
                            else quarterDay = dayIndex - 90.0;
                            position = cellWidth * (quarterDay / 91.0);
                        }
                        else if (resultStartMonth >= 6 && resultStartMonth <= 8)
                        {
                            double quarterDay;
                            if (resultStartCal.isLeapYear(resultStartYear)) quarterDay = dayIndex - 182.0;
                            else quarterDay = dayIndex - 181.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        else
                        {
                            double quarterDay;
                            if (resultStartCal.isLeapYear(resultStartYear)) quarterDay = dayIndex - 274.0;
                            else quarterDay = dayIndex - 273.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        newRenderBar.setResultStart(position);
                        if (showResultLabel && resultBarType == 122) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (cursorYear > resultStartYear || cursorYear == resultStartYear && cursorMonth > resultStartMonth)
                    {
                        newRenderBar.setResultStart(0.0);
                    }

                    // Result 끝점
                    if (cursorYear == resultEndYear && resultEndMonth >= cursorMonth && resultEndMonth <= cursorMonth + 2)
                    {
                        double dayIndex = resultEndCal.get(Calendar.DAY_OF_YEAR);
                        if (resultEndMonth >= 0 && resultEndMonth <= 2)
                        {
                            if (resultEndCal.isLeapYear(resultEndYear))
                                position = cellWidth * (dayIndex / 91.0);
                            else
                                position = cellWidth * (dayIndex / 90.0);
                        }
                        else if (resultEndMonth >= 3 && resultEndMonth <= 5)
                        {
                            double quarterDay;
                            if (resultEndCal.isLeapYear(resultEndYear)) quarterDay = dayIndex - 91.0;
                            else quarterDay = dayIndex - 90.0;
                            position = cellWidth * (quarterDay / 91.0);
                        }
                        else if (resultEndMonth >= 6 && resultEndMonth <= 8)
                        {
                            double quarterDay;
                            if (resultEndCal.isLeapYear(resultEndYear)) quarterDay = dayIndex - 182.0;
                            else quarterDay = dayIndex - 181.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        else
                        {
                            double quarterDay;
                            if (resultEndCal.isLeapYear(resultEndYear)) quarterDay = dayIndex - 274.0;
                            else quarterDay = dayIndex - 273.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        newRenderBar.setResultLength(position - newRenderBar.getResultStart());
                        if (position > cellWidth)
                            newRenderBar.setResultLength(cellWidth - newRenderBar.getResultStart());
                        if (showResultLabel && resultBarType == 121) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (cursorYear < resultEndYear || cursorYear == resultEndYear && cursorMonth < resultEndMonth)
                    {
                        newRenderBar.setResultLength(cellWidth - newRenderBar.getResultStart());
                    }

                    // Today
                    if (cursorYear == refYear && refMonth >= cursorMonth && refMonth <= cursorMonth + 2)
                    {
                        // The today quarter is chosen from refYear and refMonth, and the clamp
                        // uses a one-day width of cellWidth/91.
                        double dayIndex = todayCal.get(Calendar.DAY_OF_YEAR) - 1;
                        double dayWidth = cellWidth / 91.0;
                        if (refMonth >= 0 && refMonth <= 2)
                        {
                            if (todayCal.isLeapYear(refYear))
                                position = cellWidth * (dayIndex / 91.0);
                            else
                                position = cellWidth * (dayIndex / 90.0);
                        }
                        else if (refMonth >= 3 && refMonth <= 5)
                        {
                            double quarterDay;
                            if (todayCal.isLeapYear(refYear)) quarterDay = dayIndex - 91.0;
                            else quarterDay = dayIndex - 90.0;
                            position = cellWidth * (quarterDay / 91.0);
                        }
                        else if (refMonth >= 6 && refMonth <= 8)
                        {
                            double quarterDay;
                            if (todayCal.isLeapYear(refYear)) quarterDay = dayIndex - 182.0;
                            else quarterDay = dayIndex - 181.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        else
                        {
                            double quarterDay;
                            if (todayCal.isLeapYear(refYear)) quarterDay = dayIndex - 274.0;
                            else quarterDay = dayIndex - 273.0;
                            position = cellWidth * (quarterDay / 92.0);
                        }
                        if (position + dayWidth >= cellWidth)
                            position = cellWidth - dayWidth;
                        newRenderBar.setTodayPosition(position);
                    }
                    // Three months per period.
                    calCursor.add(Calendar.MONTH, 3);
                }
                else if (timeType == 43) // monthly
                {
                    // The cursor is pinned to day 1 so adding months cannot spill into a later
                    // month.
                    calCursor.set(Calendar.DATE, 1);
                    int cursorYear = calCursor.get(Calendar.YEAR);
                    int planStartYear = planStartCal.get(Calendar.YEAR);
                    int planEndYear = planEndCal.get(Calendar.YEAR);
                    int resultStartYear = resultStartCal.get(Calendar.YEAR);
                    int resultEndYear = resultEndCal.get(Calendar.YEAR);
                    int cursorMonth = calCursor.get(Calendar.MONTH);
                    int planStartMonth = planStartCal.get(Calendar.MONTH);
                    int planEndMonth = planEndCal.get(Calendar.MONTH);
                    int resultStartMonth = resultStartCal.get(Calendar.MONTH);
                    int resultEndMonth = resultEndCal.get(Calendar.MONTH);

                    // Plan 시작점
                    if (cursorYear == planStartYear && cursorMonth == planStartMonth)
                    {
                        // Starts scale by the month's length (31, 30, 29 or 28 days): day 16 of a
                        // 30-day month gives 15/30, half the cell.
                        double dayIndex = planStartCal.get(Calendar.DATE) - 1;
                        int month = planStartCal.get(Calendar.MONTH);
                        if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9 || month == 11)
                            position = cellWidth * (dayIndex / 31.0);
                        else if (month == 3 || month == 5 || month == 8 || month == 10)
                            position = cellWidth * (dayIndex / 30.0);
                        else if (month == 1 && planStartCal.isLeapYear(planStartCal.get(Calendar.YEAR)))
                            position = cellWidth * (dayIndex / 29.0);
                        else
                            position = cellWidth * (dayIndex / 28.0);
                        newRenderBar.setPlanStart(position);
                        if (this.flags.get(idxRow))
                        {
                            newRenderBar.setCritical(true);
                            if (showPlanLabel) newRenderBar.setPlanLabelVisible(true);
                        }
                        if (showPlanLabel && planBarType == 112) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if ((cursorYear > planStartYear || cursorYear == planStartYear && cursorMonth > planStartMonth) && !this.flags.get(idxRow))
                    {
                        newRenderBar.setPlanStart(0.0);
                    }

                    // Plan 끝점
                    if (cursorYear == planEndYear && cursorMonth == planEndMonth)
                    {
                        // Ends use the day number itself, covering the end day: day 15 of a 30-day
                        // month gives 15/30.
                        double dayIndex = planEndCal.get(Calendar.DATE);
                        int month = planEndCal.get(Calendar.MONTH);
                        if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9 || month == 11)
                            position = cellWidth * (dayIndex / 31.0);
                        else if (month == 3 || month == 5 || month == 8 || month == 10)
                            position = cellWidth * (dayIndex / 30.0);
                        else if (month == 1 && planEndCal.isLeapYear(planEndCal.get(Calendar.YEAR)))
                            position = cellWidth * (dayIndex / 29.0);
                        else
                            position = cellWidth * (dayIndex / 28.0);
                        newRenderBar.setPlanLength(position - newRenderBar.getPlanStart());
                        if (showPlanLabel && planBarType == 111) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (cursorYear < planEndYear || cursorYear == planEndYear && cursorMonth < planEndMonth)
                    {
                        newRenderBar.setPlanLength(cellWidth - newRenderBar.getPlanStart());
                    }

                    // Result 시작점
                    if (cursorYear == resultStartYear && cursorMonth == resultStartMonth)
                    {
                        double dayIndex = resultStartCal.get(Calendar.DATE) - 1;
                        int month = resultStartCal.get(Calendar.MONTH);
                        if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9 || month == 11)
                            position = cellWidth * (dayIndex / 31.0);
                        else if (month == 3 || month == 5 || month == 8 || month == 10)
                            position = cellWidth * (dayIndex / 30.0);
                        else if (month == 1 && resultStartCal.isLeapYear(resultStartCal.get(Calendar.YEAR)))
                            position = cellWidth * (dayIndex / 29.0);
                        else
                            position = cellWidth * (dayIndex / 28.0);
                        newRenderBar.setResultStart(position);
                        if (showResultLabel && resultBarType == 122) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (cursorYear > resultStartYear || cursorYear == resultStartYear && cursorMonth > resultStartMonth)
                    {
                        newRenderBar.setResultStart(0.0);
                    }

                    // Result 끝점
                    if (cursorYear == resultEndYear && cursorMonth == resultEndMonth)
                    {
                        double dayIndex = resultEndCal.get(Calendar.DATE);
                        int month = resultEndCal.get(Calendar.MONTH);
                        if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9 || month == 11)
                            position = cellWidth * (dayIndex / 31.0);
                        else if (month == 3 || month == 5 || month == 8 || month == 10)
                            position = cellWidth * (dayIndex / 30.0);
                        else if (month == 1 && resultEndCal.isLeapYear(resultEndCal.get(Calendar.YEAR)))
                            position = cellWidth * (dayIndex / 29.0);
                        else
                            position = cellWidth * (dayIndex / 28.0);
                        newRenderBar.setResultLength(position - newRenderBar.getResultStart());
                        if (showResultLabel && resultBarType == 121) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (cursorYear < resultEndYear || cursorYear == resultEndYear && cursorMonth < resultEndMonth)
                    {
                        newRenderBar.setResultLength(cellWidth - newRenderBar.getResultStart());
                    }

                    // Today
                    if (cursorYear == refYear && cursorMonth == refMonth)
                    {
                        // The today clamp uses a fixed one-day width of cellWidth/30.
                        double dayIndex = todayCal.get(Calendar.DATE) - 1;
                        double dayWidth = cellWidth / 30.0;
                        int month = todayCal.get(Calendar.MONTH);
                        if (month == 0 || month == 2 || month == 4 || month == 6 || month == 7 || month == 9 || month == 11)
                            position = cellWidth * (dayIndex / 31.0);
                        else if (month == 3 || month == 5 || month == 8 || month == 10)
                            position = cellWidth * (dayIndex / 30.0);
                        else if (month == 1 && todayCal.isLeapYear(todayCal.get(Calendar.YEAR)))
                            position = cellWidth * (dayIndex / 29.0);
                        else
                            position = cellWidth * (dayIndex / 28.0);
                        if (position + dayWidth >= cellWidth)
                            position = cellWidth - dayWidth;
                        newRenderBar.setTodayPosition(position);
                    }
                    calCursor.add(Calendar.MONTH, 1);
                }
                else if (timeType == 44) // weekly
                {
                    // Start and end cells are found with isWithinWeek on a new calendar at the
                    // cursor, because isWithinWeek advances the calendar it receives; the fields
                    // read here drive the before/after tests.
                    int cursorYear = calCursor.get(Calendar.YEAR);
                    int planStartYear = planStartCal.get(Calendar.YEAR);
                    int planEndYear = planEndCal.get(Calendar.YEAR);
                    int resultStartYear = resultStartCal.get(Calendar.YEAR);
                    int resultEndYear = resultEndCal.get(Calendar.YEAR);
                    int cursorMonth = calCursor.get(Calendar.MONTH);
                    int planStartMonth = planStartCal.get(Calendar.MONTH);
                    int planEndMonth = planEndCal.get(Calendar.MONTH);
                    int resultStartMonth = resultStartCal.get(Calendar.MONTH);
                    int resultEndMonth = resultEndCal.get(Calendar.MONTH);
                    int cursorDay = calCursor.get(Calendar.DATE);
                    int planStartDay = planStartCal.get(Calendar.DATE);
                    int planEndDay = planEndCal.get(Calendar.DATE);
                    int resultStartDay = resultStartCal.get(Calendar.DATE);
                    int resultEndDay = resultEndCal.get(Calendar.DATE);

                    // Plan 시작점
                    if (isWithinWeek(new ZonedCalendar(calCursor), planStartCal))
                    {
                        // With sundayOrder 101, DAY_OF_WEEK - 1 puts Sunday at 0 and Saturday at
                        // 6. With 102, (DAY_OF_WEEK + 7) % 8 - 1 puts Monday (2) at 0, Saturday
                        // (7) at 5 and Sunday (1) at -1, remapped to 6. The offset is then scaled
                        // by cellWidth/7.
                        if (sundayOrder == 101)
                        {
                            position = planStartCal.get(Calendar.DAY_OF_WEEK) - 1;
                        }
                        else if (sundayOrder == 102)
                        {
                            position = (planStartCal.get(Calendar.DAY_OF_WEEK) + 7) % 8 - 1;
                            if (position == -1.0) position = 6.0;
                        }
                        position = cellWidth * (position / 7.0);
                        newRenderBar.setPlanStart(position);
                        if (this.flags.get(idxRow))
                        {
                            newRenderBar.setCritical(true);
                            if (showPlanLabel) newRenderBar.setPlanLabelVisible(true);
                        }
                        if (showPlanLabel && planBarType == 112) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if ((cursorYear > planStartYear || cursorYear == planStartYear && cursorMonth > planStartMonth
                            || cursorYear == planStartYear && cursorMonth == planStartMonth && cursorDay > planStartDay) && !this.flags.get(idxRow))
                    {
                        // The after-start test compares year, month, then day of the period's
                        // first day.
                        newRenderBar.setPlanStart(0.0);
                    }

                    // Plan 끝점
                    if (isWithinWeek(new ZonedCalendar(calCursor), planEndCal))
                    {
                        // End offsets are one larger so the end day is covered: 101 puts Saturday
                        // at 7, while 102 puts Monday at 1 and remaps Sunday's 0 to 7.
                        if (sundayOrder == 101)
                        {
                            position = planEndCal.get(Calendar.DAY_OF_WEEK);
                        }
                        else if (sundayOrder == 102)
                        {
                            position = (planEndCal.get(Calendar.DAY_OF_WEEK) + 7) % 8;
                            if (position == 0.0) position = 7.0;
                        }
                        position = cellWidth * (position / 7.0);
                        newRenderBar.setPlanLength(position - newRenderBar.getPlanStart());
                        if (showPlanLabel && planBarType == 111) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (cursorYear < planEndYear || cursorYear == planEndYear && cursorMonth < planEndMonth
                            || cursorYear == planEndYear && cursorMonth == planEndMonth && cursorDay < planEndDay)
                    {
                        newRenderBar.setPlanLength(cellWidth - newRenderBar.getPlanStart());
                    }

                    // Result 시작점
                    if (isWithinWeek(new ZonedCalendar(calCursor), resultStartCal))
                    {
                        if (sundayOrder == 101)
                        {
                            position = resultStartCal.get(Calendar.DAY_OF_WEEK) - 1;
                        }
                        else if (sundayOrder == 102)
                        {
                            position = (resultStartCal.get(Calendar.DAY_OF_WEEK) + 7) % 8 - 1;
                            if (position == -1.0) position = 6.0;
                        }
                        position = cellWidth * (position / 7.0);
                        newRenderBar.setResultStart(position);
                        if (showResultLabel && resultBarType == 122) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (cursorYear > resultStartYear || cursorYear == resultStartYear && cursorMonth > resultStartMonth
                            || cursorYear == resultStartYear && cursorMonth == resultStartMonth && cursorDay > resultStartDay)
                    {
                        newRenderBar.setResultStart(0.0);
                    }

                    // Result 끝점
                    if (isWithinWeek(new ZonedCalendar(calCursor), resultEndCal))
                    {
                        if (sundayOrder == 101)
                        {
                            position = resultEndCal.get(Calendar.DAY_OF_WEEK);
                        }
                        else if (sundayOrder == 102)
                        {
                            position = (resultEndCal.get(Calendar.DAY_OF_WEEK) + 7) % 8;
                            if (position == 0.0) position = 7.0;
                        }
                        position = cellWidth * (position / 7.0);
                        newRenderBar.setResultLength(position - newRenderBar.getResultStart());
                        if (showResultLabel && resultBarType == 121) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (cursorYear < resultEndYear || cursorYear == resultEndYear && cursorMonth < resultEndMonth
                            || cursorYear == resultEndYear && cursorMonth == resultEndMonth && cursorDay < resultEndDay)
                    {
                        newRenderBar.setResultLength(cellWidth - newRenderBar.getResultStart());
                    }

                    // Today
                    if (isWithinWeek(new ZonedCalendar(calCursor), todayCal))
                    {
                        // The weekly today marker takes the start-offset rule and is not clamped.
                        if (sundayOrder == 101)
                        {
                            position = todayCal.get(Calendar.DAY_OF_WEEK) - 1;
                        }
                        else if (sundayOrder == 102)
                        {
                            position = (todayCal.get(Calendar.DAY_OF_WEEK) + 7) % 8 - 1;
                            if (position == -1.0) position = 6.0;
                        }
                        position = cellWidth * (position / 7.0);
                        newRenderBar.setTodayPosition(position);
                    }
                    calCursor.add(Calendar.DATE, 7);
                }
                else if (timeType == 45) // daily
                {
                    // Daily cells are all or nothing: a cell inside the span starts at 0 and runs
                    // the full cellWidth, start and end cells included.
                    if (calCursor.get(Calendar.YEAR) == planStartCal.get(Calendar.YEAR)
                            && calCursor.get(Calendar.MONTH) == planStartCal.get(Calendar.MONTH)
                            && calCursor.get(Calendar.DATE) == planStartCal.get(Calendar.DATE))
                    {
                        newRenderBar.setPlanStart(0.0);
                        if (this.flags.get(idxRow))
                        {
                            newRenderBar.setCritical(true);
                            if (showPlanLabel) newRenderBar.setPlanLabelVisible(true);
                        }
                        if (showPlanLabel && planBarType == 112) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (calCursor.isAfter(planStartCal) && !this.flags.get(idxRow))
                    {
                        newRenderBar.setPlanStart(0.0);
                    }

                    if (calCursor.get(Calendar.YEAR) == planEndCal.get(Calendar.YEAR)
                            && calCursor.get(Calendar.MONTH) == planEndCal.get(Calendar.MONTH)
                            && calCursor.get(Calendar.DATE) == planEndCal.get(Calendar.DATE))
                    {
                        newRenderBar.setPlanLength(cellWidth);
                        if (showPlanLabel && planBarType == 111) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (calCursor.isOnOrBefore(planEndCal))
                    {
                        newRenderBar.setPlanLength(cellWidth);
                    }

                    if (calCursor.get(Calendar.YEAR) == resultStartCal.get(Calendar.YEAR)
                            && calCursor.get(Calendar.MONTH) == resultStartCal.get(Calendar.MONTH)
                            && calCursor.get(Calendar.DATE) == resultStartCal.get(Calendar.DATE))
                    {
                        newRenderBar.setResultStart(0.0);
                        if (showResultLabel && resultBarType == 122) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (calCursor.isAfter(resultStartCal))
                    {
                        newRenderBar.setResultStart(0.0);
                    }

                    if (calCursor.get(Calendar.YEAR) == resultEndCal.get(Calendar.YEAR)
                            && calCursor.get(Calendar.MONTH) == resultEndCal.get(Calendar.MONTH)
                            && calCursor.get(Calendar.DATE) == resultEndCal.get(Calendar.DATE))
                    {
                        newRenderBar.setResultLength(cellWidth);
                        if (showResultLabel && resultBarType == 121) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (calCursor.isOnOrBefore(resultEndCal))
                    {
                        newRenderBar.setResultLength(cellWidth);
                    }
                    calCursor.add(Calendar.DATE, 1);
                }
                else if (timeType == 46) // hourly
                {
                    // Hourly cells work like daily ones, compared down to the hour of day.
                    if (calCursor.get(Calendar.YEAR) == planStartCal.get(Calendar.YEAR)
                            && calCursor.get(Calendar.MONTH) == planStartCal.get(Calendar.MONTH)
                            && calCursor.get(Calendar.DATE) == planStartCal.get(Calendar.DATE)
                            && calCursor.get(Calendar.HOUR_OF_DAY) == planStartCal.get(Calendar.HOUR_OF_DAY))
                    {
                        newRenderBar.setPlanStart(0.0);
                        if (this.flags.get(idxRow))
                        {
                            newRenderBar.setCritical(true);
                            if (showPlanLabel) newRenderBar.setPlanLabelVisible(true);
                        }
                        if (showPlanLabel && planBarType == 112) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (calCursor.isAfter(planStartCal) && !this.flags.get(idxRow))
                    {
                        newRenderBar.setPlanStart(0.0);
                    }

                    if (calCursor.get(Calendar.YEAR) == planEndCal.get(Calendar.YEAR)
                            && calCursor.get(Calendar.MONTH) == planEndCal.get(Calendar.MONTH)
                            && calCursor.get(Calendar.DATE) == planEndCal.get(Calendar.DATE)
                            && calCursor.get(Calendar.HOUR_OF_DAY) == planEndCal.get(Calendar.HOUR_OF_DAY))
                    {
                        newRenderBar.setPlanLength(cellWidth);
                        if (showPlanLabel && planBarType == 111) newRenderBar.setPlanLabelVisible(true);
                    }
                    else if (calCursor.isOnOrBefore(planEndCal))
                    {
                        newRenderBar.setPlanLength(cellWidth);
                    }

                    if (calCursor.get(Calendar.YEAR) == resultStartCal.get(Calendar.YEAR)
                            && calCursor.get(Calendar.MONTH) == resultStartCal.get(Calendar.MONTH)
                            && calCursor.get(Calendar.DATE) == resultStartCal.get(Calendar.DATE)
                            && calCursor.get(Calendar.HOUR_OF_DAY) == resultStartCal.get(Calendar.HOUR_OF_DAY))
                    {
                        newRenderBar.setResultStart(0.0);
                        if (showResultLabel && resultBarType == 122) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (calCursor.isAfter(resultStartCal))
                    {
                        newRenderBar.setResultStart(0.0);
                    }

                    if (calCursor.get(Calendar.YEAR) == resultEndCal.get(Calendar.YEAR)
                            && calCursor.get(Calendar.MONTH) == resultEndCal.get(Calendar.MONTH)
                            && calCursor.get(Calendar.DATE) == resultEndCal.get(Calendar.DATE)
                            && calCursor.get(Calendar.HOUR_OF_DAY) == resultEndCal.get(Calendar.HOUR_OF_DAY))
                    {
                        newRenderBar.setResultLength(cellWidth);
                        if (showResultLabel && resultBarType == 121) newRenderBar.setResultLabelVisible(true);
                    }
                    else if (calCursor.isOnOrBefore(resultEndCal))
                    {
                        newRenderBar.setResultLength(cellWidth);
                    }
                    calCursor.add(Calendar.HOUR_OF_DAY, 1);
                }
                else
                {
                    OZ.SEND_ERROR("Unsupported timeType in OZCGantt : makeBarForm");
                    return false;
                }

                // Each cell takes its row's height from assignPositions before it is stored.
                newRenderBar.setHeight(this.rowHeights.get(idxRow));
                ((ObjectArray) this.formRows.get(idxRow)).set(idxCol, newRenderBar);
                newRenderBar.refreshDataSource();
            }
        }
        return true;
    }

    // cal1 부터 7일 안에 cal2 의 날짜가 있는지 확인한다. (cal1 은 변경된다)
    private boolean isWithinWeek(ZonedCalendar cal1, ZonedCalendar cal2)
    {
        // True when cal2's calendar date equals cal1's date or one of the next six, ignoring time
        // of day; a cursor on a Monday matches dates through the following Sunday. cal1 is
        // advanced by up to six days, so callers pass a new calendar.
        int aYear = cal1.get(Calendar.YEAR);
        int aMon = cal1.get(Calendar.MONTH);
        int aDay = cal1.get(Calendar.DATE);

        int bYear = cal2.get(Calendar.YEAR);
        int bMon = cal2.get(Calendar.MONTH);
        int bDay = cal2.get(Calendar.DATE);

        if (aYear == bYear && aMon == bMon && aDay == bDay) return true;

        for (int i = 0; i < 6; i++)
        {
            cal1.add(Calendar.DATE, 1);

            aYear = cal1.get(Calendar.YEAR);
            aMon = cal1.get(Calendar.MONTH);
            aDay = cal1.get(Calendar.DATE);

            if (aYear == bYear && aMon == bMon && aDay == bDay) return true;
        }
        return false;
    }

    // 계산된 막대 정보로 페이지 단위의 도형(막대, 라벨, 타이틀)을 배치한다.
    private boolean makeBarPhases()
    {
        // Lays the chart out in pages: the outer loop takes as many rows as fit vertically, the
        // inner loop as many periods as fit horizontally, and each horizontal page collects
        // titles, cells, today lines, bars and labels at absolute positions. Results go to
        // allGroups, one entry per vertical page holding its horizontal pages.
        boolean planLabelFlag = this.config.isShowPlanLabel();
        boolean resultLabelFlag = this.config.isShowResultLabel();
        boolean showToday = this.config.isShowToday();
        boolean showSunday = this.config.isShowSunday();
        boolean showSaturday = this.config.isShowSaturday();
        this.config.isUseIndent();
        Extent pos = new Extent();
        this.allGroups = new ObjectArray(ObjectArray.class);
        double cellWidth = this.config.getHeader().getLeftEdge();
        int rowStart = 0;
        double titleHeight = 0;
        int heightIndex = 0;
        double titleLeft = 0;
        double titleTop = 0;
        double titleWidth = 0;
        // Today's year, zero-based month and day, for the today fill in daily and hourly charts.
        int todayYear = this.calendarTemplate.get(1);
        int todayMonth = this.calendarTemplate.get(2) - 1;
        int todayDay = this.calendarTemplate.get(3);
        String YEAR_K = MessageLookup.getString("61081");
        String MONTH_K = MessageLookup.getString("61083");
        String WEEK_K = MessageLookup.getString("61084");
        pos.setEndY(this.reportStart.getEndY());
        pos.setEndX(this.reportStart.getEndX());
        String language = LocaleText.getText(LocaleText.DATE_KEY, 4097);
        String langCode = this.config.report.getSession().getOptions().getEnvironment().getLocale();
        if (!OZ.isBlank(langCode) && OZ.compare(langCode, "en_us") == 0)
        {
            language = "ENGLISH";
        }
        int rowIndex = 0;
        this.config.getSundayOrder();
        int prBarType = this.config.getPrBarType();
        int planBarType = this.config.getPlanBarType();
        int resultBarType = this.config.getResultBarType();
        int timeType = this.config.getTimeType();
        boolean fixedTitle = this.config.isFixedTitle();
        boolean fixedPosition = this.config.isFixedPosition();

        while (rowIndex < rowCount)
        {
            this.currentRow = new ObjectArray(ObjectArray.class);
            // The first vertical page uses reportStart's vertical span, later ones reportEnd's.
            if (rowIndex == 0)
            {
                pos.setStartX(this.reportStart.getStartX());
                pos.setEndX(this.reportStart.getEndX());
            }
            else
            {
                pos.setStartX(this.reportEnd.getStartX());
                pos.setEndX(this.reportEnd.getEndX());
            }

            // 이 페이지에 들어가는 행 수를 구한다.
            double availHeight = pos.getHeight();
            // Pages carrying the header (the first, or all with isFixedTitle) lose the height of
            // both title bands.
            if (rowIndex == 0 || fixedTitle)
            {
                availHeight = availHeight - ((ReportComponent) dividerBars.get(0)).getTopEdge() - ((ReportComponent) dividerBars.get(1)).getTopEdge();
            }
            int rowsOnPage = 0;
            // Rows are counted from heightIndex while they fit: 100 available with heights 30, 30,
            // 30, 30 takes 3 and leaves 10. heightIndex persists across pages and wraps modulo
            // rowCount, so a page taller than the remaining rows can count past them; the clamp
            // below trims that. The 5000 cap ends the loop if rows keep fitting, as zero-height
            // rows would.
            while (availHeight >= this.rowHeights.get(heightIndex))
            {
                availHeight -= this.rowHeights.get(heightIndex);
                heightIndex = (heightIndex + 1) % rowCount;
                if (++rowsOnPage > 5000)
                {
                    rowsOnPage = (int) OZ.floor(pos.getHeight() - 1.0);
                    break;
                }
            }
            // A row taller than the page still takes a page of its own, as in assignPositions.
            if (rowsOnPage == 0)
            {
                rowsOnPage = 1;
                heightIndex = (heightIndex + 1) % rowCount;
            }
            // The last page takes only the rows left.
            if (rowCount - rowStart < rowsOnPage)
            {
                rowsOnPage = rowCount - rowStart;
            }

            // Each horizontal page of this vertical page restarts at rowTop.
            double rowTop = pos.getStartX();
            // titleCursor drives the upper title band and barCursor the weekend and today checks;
            // both restart at dateCursor for each vertical page.
            ZonedCalendar titleCursor = new ZonedCalendar(this.dateCursor);
            ZonedCalendar barCursor = new ZonedCalendar(titleCursor);
            // colLimit counts periods assigned including the current page; colStart is the current
            // page's first period.
            int colLimit = 0;
            int colStart = 0;
            while (colLimit < periodCount)
            {
                ObjectArray labels = new ObjectArray(ReportComponent.class);
                this.currentBars = new ObjectArray(ReportComponent.class);
                // Later horizontal pages start at reportEnd's left unless isFixedPosition is set;
                // then each starts at lastY, since addRowBars repeats the row table on every page.
                if (colLimit != 0 && !fixedPosition)
                {
                    pos.setStartY(this.reportEnd.getStartY());
                    pos.setEndY(this.reportEnd.getEndY());
                }
                else
                {
                    pos.setStartY(this.lastY);
                    pos.setEndY(this.reportStart.getEndY());
                }
                pos.setStartX(rowTop);

                // 이 페이지에 들어가는 기간 칸 수
                int colsOnPage = (int) (OZ.floor(pos.getWidth()) / OZ.floor(cellWidth));
                // colsOnPage is the floored page width over the floored cell width, truncated: 500
                // wide with cells of 60 gives 8. A page narrower than one cell fails the layout.
                if (colsOnPage <= 0)
                {
                    OZ.SEND_ERROR("Table Form instanceof bigger than Report Width !!");
                    labels.clear();
                    return false;
                }
                // colLimit grows by the full page capacity before colsOnPage is trimmed to the
                // periods left; the label rules below test colLimit against colsOnPage and
                // periodCount.
                colLimit += colsOnPage;
                if (periodCount - colStart < colsOnPage)
                {
                    colsOnPage = periodCount - colStart;
                }

                // Header pages: titleTop and titleLeft mark the upper band's origin, period titles
                // sit below it one cell apart, and the cursor drops by the title height before the
                // first row.
                if (rowIndex == 0 || fixedTitle)
                {
                    titleTop = pos.getStartX();
                    titleLeft = pos.getStartY();
                    pos.setStartX(pos.getStartX() + ((ReportComponent) dividerBars.get(0)).getTopEdge());
                    double startLeft = pos.getStartY();
                    for (int col = colStart; col < colStart + colsOnPage; col++)
                    {
                        ReportShape title = (ReportShape) ((ReportComponent) this.titles.get(col)).duplicate();
                        title.setLinked(this.config.getOwner());
                        title.setTop(pos.getStartX());
                        title.setLeft(pos.getStartY());
                        pos.setStartY(pos.getStartY() + cellWidth);
                        titleHeight = title.getTopEdge();
                        // Yearly titles also grow upward over the upper band, which gets no title
                        // of its own for yearly charts.
                        if (timeType == 41)
                        {
                            title.setHeight(title.getTopEdge() + ((ReportComponent) dividerBars.get(0)).getTopEdge());
                            title.setTop(title.getTop() - ((ReportComponent) dividerBars.get(0)).getTopEdge());
                        }
                        this.currentBars.push(title);
                    }
                    pos.setStartY(startLeft);
                    pos.setStartX(pos.getStartX() + titleHeight);
                }

                for (int col = colStart; col < colStart + colsOnPage; col++)
                {
                    // colTop lets the cursor return to the column top after the rows.
                    double colTop = pos.getStartX();
                    int cursorYear = barCursor.get(Calendar.YEAR);
                    int cursorMonth = barCursor.get(Calendar.MONTH);
                    int cursorDay = barCursor.get(Calendar.DATE);
                    for (int row = rowStart; row < rowStart + rowsOnPage; row++)
                    {
                        GanttBarCell cell = (GanttBarCell) ((GanttBarCell) ((ObjectArray) this.formRows.get(row)).get(col)).duplicate();
                        cell.setLinked(this.config.getOwner());
                        cell.setTop(pos.getStartX());
                        cell.setLeft(pos.getStartY());
                        double barHeight = cell.getTopEdge();
                        // Weekend and today fills apply to daily and hourly columns; in
                        // java.util.Calendar DAY_OF_WEEK 7 is Saturday and 1 Sunday. The today
                        // fill is applied last, so it wins on a day that is both.
                        if (showSaturday && (timeType == 45 || timeType == 46) && barCursor.get(Calendar.DAY_OF_WEEK) == 7)
                        {
                            cell.setFillColor(this.config.getSaturdayColor());
                        }
                        if (showSunday && (timeType == 45 || timeType == 46) && barCursor.get(Calendar.DAY_OF_WEEK) == 1)
                        {
                            cell.setFillColor(this.config.getSundayColor());
                        }
                        if (showToday && (timeType == 45 || timeType == 46) && cursorYear == todayYear && cursorMonth == todayMonth && cursorDay == todayDay)
                        {
                            cell.setFillColor(this.config.getTodayColor());
                        }
                        this.currentBars.push(cell);

                        // Today 선
                        if (showToday && cell.getTodayPosition() >= 0.0)
                        {
                            // Today lines span the row height and are one day wide for the period
                            // length (cellWidth/365, /91, /30 or /7); a negative today position
                            // means the cell has none. Daily and hourly charts rely on the cell
                            // fill.
                            if (timeType == 41)
                            {
                                ValueShape todayBar = new ValueShape(this.config);
                                todayBar.setTop(pos.getStartX());
                                todayBar.setLeft(pos.getStartY() + cell.getTodayPosition());
                                todayBar.setHeight(barHeight);
                                todayBar.setWidth(cellWidth / 365.0);
                                todayBar.setFillColor(this.config.getTodayColor());
                                todayBar.setSecondColor(this.config.getTodayColor());
                                this.currentBars.push(todayBar);
                            }
                            else if (timeType == 42)
                            {
                                ValueShape todayBar = new ValueShape(this.config);
                                todayBar.setTop(pos.getStartX());
                                todayBar.setLeft(pos.getStartY() + cell.getTodayPosition());
                                todayBar.setHeight(barHeight);
                                todayBar.setWidth(cellWidth / 91.0);
                                todayBar.setFillColor(this.config.getTodayColor());
                                todayBar.setSecondColor(this.config.getTodayColor());
                                this.currentBars.push(todayBar);
                            }
                            else if (timeType == 43)
                            {
                                ValueShape todayBar = new ValueShape(this.config);
                                todayBar.setTop(pos.getStartX());
                                todayBar.setLeft(pos.getStartY() + cell.getTodayPosition());
                                todayBar.setHeight(barHeight);
                                todayBar.setWidth(cellWidth / 30.0);
                                todayBar.setFillColor(this.config.getTodayColor());
                                todayBar.setSecondColor(this.config.getTodayColor());
                                this.currentBars.push(todayBar);
                            }
                            else if (timeType == 44)
                            {
                                ValueShape todayBar = new ValueShape(this.config);
                                todayBar.setTop(pos.getStartX());
                                todayBar.setLeft(pos.getStartY() + cell.getTodayPosition());
                                todayBar.setHeight(barHeight);
                                todayBar.setWidth(cellWidth / 7.0);
                                todayBar.setFillColor(this.config.getTodayColor());
                                todayBar.setSecondColor(this.config.getTodayColor());
                                this.currentBars.push(todayBar);
                            }
                            else if (timeType != 45 && timeType != 46)
                            {
                                OZ.SEND_ERROR("Unsupported timeType in OZCGantt : makeBarFormPhase2");
                                return false;
                            }
                        }

                        // Plan 막대
                        if (cell.getPlanStart() >= 0.0 && cell.getPlanLength() >= 0.0)
                        {
                            // Critical rows draw a small red text mark centred on the plan start
                            // in place of a bar, and put the plan label 10 units right of the
                            // mark.
                            if (cell.isCritical())
                            {
                                ChartLabelShape mark = new ChartLabelShape(this.config);
                                mark.setFormulaText("\u25c6");
                                mark.setHeight(5.0);
                                mark.setWidth(5.0);
                                mark.createView(canvas, 51);
                                mark.setTextColor(OZ.rgb(255, 0, 0));
                                // The mark's top follows the bar band of the bar type, raised by
                                // 3.
                                if (prBarType == 51)
                                {
                                    mark.setTop(pos.getStartX() + barHeight / 5.0 - 3.0);
                                }
                                else if (prBarType == 52)
                                {
                                    mark.setTop(pos.getStartX() + barHeight / 4.0 - 3.0);
                                }
                                else if (prBarType == 53)
                                {
                                    mark.setTop(pos.getStartX() + barHeight / 5.0 - 3.0);
                                }
                                mark.setLeft(pos.getStartY() + cell.getPlanStart() - mark.getLeftEdge() / 2.0);
                                labels.push(mark);
                                if (cell.isPlanLabelVisible())
                                {
                                    ReportComponent label = ((ReportComponent) startMarks.get(row)).duplicate();
                                    label.setLinked(this.config.getOwner());
                                    label.setLeft(mark.getLeft() + 10.0);
                                    label.setTop(pos.getStartX() + barHeight / 5.0);
                                    ((ChartLabelShape) label).createView(canvas, 51);
                                    // A label running past the page's right edge (EndY) is pulled
                                    // left so its right edge meets it: width 80 with 50 left to
                                    // the edge moves it 30 left.
                                    if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                    {
                                        label.setLeft(pos.getEndY() - label.getLeftEdge());
                                    }
                                    labels.push(label);
                                }
                            }
                            else
                            {
                                ValueShape planBar = new ValueShape(this.config);
                                // Plan bar band by prBarType, with row height h: 51 covers h/5 to
                                // 2h/5, 52 covers h/4 to 3h/4, 53 covers 3h/10 to h/2. With h = 20
                                // that is 4-8, 5-15 and 6-10.
                                if (prBarType == 51)
                                {
                                    planBar.setTop(pos.getStartX() + barHeight / 5.0);
                                    planBar.setHeight(barHeight / 5.0);
                                }
                                else if (prBarType == 52)
                                {
                                    planBar.setTop(pos.getStartX() + barHeight / 4.0);
                                    planBar.setHeight(barHeight / 2.0);
                                }
                                else if (prBarType == 53)
                                {
                                    planBar.setTop(pos.getStartX() + barHeight / 2.0 - barHeight / 5.0);
                                    planBar.setHeight(barHeight / 5.0);
                                }
                                planBar.setFillColor(cell.getPlanColor());
                                // Without a gradient the second colour repeats the first, giving a
                                // flat fill.
                                if (cell.isPlanGradient())
                                {
                                    planBar.setSecondColor(cell.getPlanSecondColor());
                                    planBar.setGradientType(cell.getPlanGradientType());
                                }
                                else
                                {
                                    planBar.setSecondColor(cell.getPlanColor());
                                }
                                if (cell.getPlanStart() >= 0.0)
                                {
                                    planBar.setLeft(pos.getStartY() + cell.getPlanStart());
                                }
                                else
                                {
                                    planBar.setLeft(pos.getStartY());
                                }
                                if (cell.getPlanLength() >= 0.0)
                                {
                                    planBar.setWidth(cell.getPlanLength());
                                }
                                else
                                {
                                    planBar.setWidth(cellWidth);
                                }
                                this.currentBars.push(planBar);
                                // Label type 112 anchors at the bar's left, 111 at its right end.
                                if (cell.isPlanLabelVisible())
                                {
                                    if (planBarType == 112)
                                    {
                                        ReportComponent label = ((ReportComponent) startMarks.get(row)).duplicate();
                                        label.setLinked(this.config.getOwner());
                                        label.setLeft(planBar.getLeft());
                                        label.setTop(pos.getStartX() + barHeight / 5.0 - 3.0);
                                        ((ChartLabelShape) label).createView(canvas, 51);
                                        if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                        {
                                            label.setLeft(pos.getEndY() - label.getLeftEdge());
                                        }
                                        labels.push(label);
                                    }
                                    else if (planBarType == 111)
                                    {
                                        ReportComponent label = ((ReportComponent) startMarks.get(row)).duplicate();
                                        label.setLinked(this.config.getOwner());
                                        label.setLeft(planBar.getLeft() + planBar.getLeftEdge());
                                        label.setTop(pos.getStartX() + barHeight / 5.0 - 3.0);
                                        ((ChartLabelShape) label).createView(canvas, 51);
                                        if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                        {
                                            label.setLeft(pos.getEndY() - label.getLeftEdge());
                                        }
                                        labels.push(label);
                                    }
                                }
                                else if (planLabelFlag && col == colStart && planBarType == 112 && colLimit == colsOnPage)
                                {
                                    // With no label marked in the cell, a 112 label still goes on
                                    // a bar in the page's first column when colLimit equals
                                    // colsOnPage (an untrimmed first horizontal page), so a bar
                                    // that began before the first period still gets a start label.
                                    ReportComponent label = ((ReportComponent) startMarks.get(row)).duplicate();
                                    label.setLinked(this.config.getOwner());
                                    label.setLeft(planBar.getLeft());
                                    label.setTop(pos.getStartX() + barHeight / 5.0 - 3.0);
                                    ((ChartLabelShape) label).createView(canvas, 51);
                                    if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                    {
                                        label.setLeft(pos.getEndY() - label.getLeftEdge());
                                    }
                                    labels.push(label);
                                }
                                else if (planLabelFlag && col == colStart + colsOnPage - 1 && planBarType == 111 && colLimit >= periodCount)
                                {
                                    // Likewise a 111 label goes on the page's last column once
                                    // colLimit reaches periodCount, the last horizontal page, for
                                    // a bar still running at the chart's end.
                                    ReportComponent label = ((ReportComponent) startMarks.get(row)).duplicate();
                                    label.setLinked(this.config.getOwner());
                                    label.setLeft(planBar.getLeft() + planBar.getLeftEdge());
                                    label.setTop(pos.getStartX() + barHeight / 5.0 - 3.0);
                                    ((ChartLabelShape) label).createView(canvas, 51);
                                    if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                    {
                                        label.setLeft(pos.getEndY() - label.getLeftEdge());
                                    }
                                    labels.push(label);
                                }
                            }
                        }

                        // Result 막대
                        if (cell.getResultStart() >= 0.0 && cell.getResultLength() >= 0.0)
                        {
                            // Result bars are h/5 tall starting at 3h/5 (51), 2h/5 (52) or h/2
                            // (53); with h = 20 that is 12-16, 8-12 or 10-14, so under 52 the
                            // result bar lies within the plan bar's band.
                            ValueShape resultBar = new ValueShape(this.config);
                            resultBar.setHeight(barHeight / 5.0);
                            if (prBarType == 51)
                            {
                                resultBar.setTop(pos.getStartX() + barHeight * 3.0 / 5.0);
                            }
                            else if (prBarType == 52)
                            {
                                resultBar.setTop(pos.getStartX() + barHeight * 2.0 / 5.0);
                            }
                            else if (prBarType == 53)
                            {
                                resultBar.setTop(pos.getStartX() + barHeight / 2.0);
                            }
                            resultBar.setFillColor(cell.getResultColor());
                            if (cell.isResultGradient())
                            {
                                resultBar.setSecondColor(cell.getResultSecondColor());
                                resultBar.setGradientType(cell.getResultGradientType());
                            }
                            else
                            {
                                resultBar.setSecondColor(cell.getResultColor());
                            }
                            if (cell.getResultStart() >= 0.0)
                            {
                                resultBar.setLeft(pos.getStartY() + cell.getResultStart());
                            }
                            else
                            {
                                resultBar.setLeft(pos.getStartY());
                            }
                            if (cell.getResultLength() >= 0.0)
                            {
                                resultBar.setWidth(cell.getResultLength());
                            }
                            else
                            {
                                resultBar.setWidth(cellWidth);
                            }
                            this.currentBars.push(resultBar);
                            if (cell.isResultLabelVisible())
                            {
                                if (resultBarType == 122)
                                {
                                    // Result labels follow the plan label rules: 122 at the bar's
                                    // left, 121 at its right end.
                                    ReportComponent label = ((ReportComponent) this.endMarks.get(row)).duplicate();
                                    label.setLinked(this.config.getOwner());
                                    label.setLeft(resultBar.getLeft());
                                    label.setTop(pos.getStartX() + barHeight * 3.0 / 5.0 - 3.0);
                                    ((ChartLabelShape) label).createView(canvas, 51);
                                    if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                    {
                                        label.setLeft(pos.getEndY() - label.getLeftEdge());
                                    }
                                    labels.push(label);
                                }
                                else if (resultBarType == 121)
                                {
                                    ReportComponent label = ((ReportComponent) this.endMarks.get(row)).duplicate();
                                    label.setLinked(this.config.getOwner());
                                    label.setLeft(resultBar.getLeft() + resultBar.getLeftEdge());
                                    label.setTop(pos.getStartX() + barHeight * 3.0 / 5.0 - 3.0);
                                    ((ChartLabelShape) label).createView(canvas, 51);
                                    if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                    {
                                        label.setLeft(pos.getEndY() - label.getLeftEdge());
                                    }
                                    labels.push(label);
                                }
                            }
                            else if (resultLabelFlag && col == colStart && resultBarType == 122 && colLimit == colsOnPage)
                            {
                                ReportComponent label = ((ReportComponent) this.endMarks.get(row)).duplicate();
                                label.setLinked(this.config.getOwner());
                                label.setLeft(resultBar.getLeft());
                                label.setTop(pos.getStartX() + barHeight * 3.0 / 5.0 - 3.0);
                                ((ChartLabelShape) label).createView(canvas, 51);
                                if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                {
                                    label.setLeft(pos.getEndY() - label.getLeftEdge());
                                }
                                labels.push(label);
                            }
                            else if (resultLabelFlag && col == colStart + colsOnPage - 1 && resultBarType == 121 && colLimit >= periodCount)
                            {
                                ReportComponent label = ((ReportComponent) this.endMarks.get(row)).duplicate();
                                label.setLinked(this.config.getOwner());
                                label.setLeft(resultBar.getLeft() + resultBar.getLeftEdge());
                                label.setTop(pos.getStartX() + barHeight * 3.0 / 5.0 - 3.0);
                                ((ChartLabelShape) label).createView(canvas, 51);
                                if (label.getLeftEdge() > pos.getEndY() - label.getLeft())
                                {
                                    label.setLeft(pos.getEndY() - label.getLeftEdge());
                                }
                                labels.push(label);
                            }
                        }
                        // Down one row; setRowItems(null) drops the row-cell list from the page
                        // copy.
                        pos.setStartX(pos.getStartX() + barHeight);
                        cell.setRowItems((ObjectArray) null);
                    }

                    // 상위 타이틀 (년, 월, 일)
                    if (rowIndex == 0 || fixedTitle)
                    {
                        // Upper title band: column widths gather in titleWidth until the grouping
                        // unit changes after the step (year for quarterly and monthly, month for
                        // weekly and daily, day for hourly) or the page's last column is reached,
                        // then one spanning title is emitted. Monthly from month 10: columns 10
                        // and 11 form one title two cells wide labelled with the year.
                        ReportShape upperTitle = null;
                        if (timeType == 41)
                        {
                            // Yearly charts only advance the cursor here.
                            titleCursor.add(Calendar.YEAR, 1);
                        }
                        else if (timeType == 42)
                        {
                            titleWidth += cellWidth;
                            int year = titleCursor.get(Calendar.YEAR);
                            titleCursor.add(Calendar.MONTH, 3);
                            if (year != titleCursor.get(Calendar.YEAR) || col == colStart + colsOnPage - 1)
                            {
                                upperTitle = (ReportShape) ((ReportComponent) dividerBars.get(0)).duplicate();
                                upperTitle.setLinked(this.config.getOwner());
                                upperTitle.setTop(titleTop);
                                upperTitle.setLeft(titleLeft);
                                upperTitle.setWidth(titleWidth);
                                String text;
                                if (OZ.compare(language, "KOREAN") == 0)
                                {
                                    text = OZ.toText(year) + YEAR_K;
                                }
                                else if (OZ.compare(language, "ENGLISH") == 0)
                                {
                                    text = OZ.toText(year);
                                }
                                else
                                {
                                    text = OZ.toText(year);
                                }
                                upperTitle.setFormulaText(text);
                                this.currentBars.push(upperTitle);
                                titleLeft += titleWidth;
                                titleWidth = 0.0;
                            }
                        }
                        else if (timeType == 43)
                        {
                            titleWidth += cellWidth;
                            int year = titleCursor.get(Calendar.YEAR);
                            titleCursor.add(Calendar.MONTH, 1);
                            if (year != titleCursor.get(Calendar.YEAR) || col == colStart + colsOnPage - 1)
                            {
                                upperTitle = (ReportShape) ((ReportComponent) dividerBars.get(0)).duplicate();
                                upperTitle.setLinked(this.config.getOwner());
                                upperTitle.setTop(titleTop);
                                upperTitle.setLeft(titleLeft);
                                upperTitle.setWidth(titleWidth);
                                String text;
                                if (OZ.compare(language, "KOREAN") == 0)
                                {
                                    text = OZ.toText(year) + YEAR_K;
                                }
                                else if (OZ.compare(language, "ENGLISH") == 0)
                                {
                                    text = OZ.toText(year);
                                }
                                else
                                {
                                    text = OZ.toText(year);
                                }
                                upperTitle.setFormulaText(text);
                                this.currentBars.push(upperTitle);
                                titleLeft += titleWidth;
                                titleWidth = 0.0;
                            }
                        }
                        else if (timeType == 44)
                        {
                            titleWidth += cellWidth;
                            int year = titleCursor.get(Calendar.YEAR);
                            int month = titleCursor.get(Calendar.MONTH);
                            titleCursor.add(Calendar.DATE, 7);
                            int nextYear = titleCursor.get(Calendar.YEAR);
                            int nextMonth = titleCursor.get(Calendar.MONTH);
                            if (year != nextYear || year == nextYear && month != nextMonth || col == colStart + colsOnPage - 1)
                            {
                                upperTitle = (ReportShape) ((ReportComponent) dividerBars.get(0)).duplicate();
                                upperTitle.setLinked(this.config.getOwner());
                                upperTitle.setTop(titleTop);
                                upperTitle.setLeft(titleLeft);
                                upperTitle.setWidth(titleWidth);
                                String text;
                                if (OZ.compare(language, "KOREAN") == 0)
                                {
                                    text = OZ.toText(year) + YEAR_K + OZ.toText(month + 1) + MONTH_K;
                                }
                                else if (OZ.compare(language, "ENGLISH") == 0)
                                {
                                    text = OZ.toText(year) + " / " + OZ.toText(month + 1);
                                }
                                else
                                {
                                    text = OZ.toText(year) + " / " + OZ.toText(month + 1);
                                }
                                upperTitle.setFormulaText(text);
                                this.currentBars.push(upperTitle);
                                titleLeft += titleWidth;
                                titleWidth = 0.0;
                            }
                        }
                        else if (timeType == 45)
                        {
                            titleWidth += cellWidth;
                            int year = titleCursor.get(Calendar.YEAR);
                            int month = titleCursor.get(Calendar.MONTH);
                            titleCursor.add(Calendar.DATE, 1);
                            int nextYear = titleCursor.get(Calendar.YEAR);
                            int nextMonth = titleCursor.get(Calendar.MONTH);
                            if (year != nextYear || year == nextYear && month != nextMonth || col == colStart + colsOnPage - 1)
                            {
                                upperTitle = (ReportShape) ((ReportComponent) dividerBars.get(0)).duplicate();
                                upperTitle.setLinked(this.config.getOwner());
                                upperTitle.setTop(titleTop);
                                upperTitle.setLeft(titleLeft);
                                upperTitle.setWidth(titleWidth);
                                String text;
                                if (OZ.compare(language, "KOREAN") == 0)
                                {
                                    text = OZ.toText(year) + YEAR_K + OZ.toText(month + 1) + MONTH_K;
                                }
                                else if (OZ.compare(language, "ENGLISH") == 0)
                                {
                                    text = OZ.toText(year) + " / " + OZ.toText(month + 1);
                                }
                                else
                                {
                                    text = OZ.toText(year) + " / " + OZ.toText(month + 1);
                                }
                                upperTitle.setFormulaText(text);
                                this.currentBars.push(upperTitle);
                                titleLeft += titleWidth;
                                titleWidth = 0.0;
                            }
                        }
                        else if (timeType == 46)
                        {
                            titleWidth += cellWidth;
                            int year = titleCursor.get(Calendar.YEAR);
                            int month = titleCursor.get(Calendar.MONTH);
                            int day = titleCursor.get(Calendar.DATE);
                            titleCursor.add(Calendar.HOUR_OF_DAY, 1);
                            int nextYear = titleCursor.get(Calendar.YEAR);
                            int nextMonth = titleCursor.get(Calendar.MONTH);
                            int nextDay = titleCursor.get(Calendar.DATE);
                            if (year != nextYear || year == nextYear && month != nextMonth || year == nextYear && month == nextMonth && day != nextDay
                                    || col == colStart + colsOnPage - 1)
                            {
                                upperTitle = (ReportShape) ((ReportComponent) dividerBars.get(0)).duplicate();
                                upperTitle.setLinked(this.config.getOwner());
                                upperTitle.setTop(titleTop);
                                upperTitle.setLeft(titleLeft);
                                upperTitle.setWidth(titleWidth);
                                String text;
                                if (OZ.compare(language, "KOREAN") == 0)
                                {
                                    text = OZ.toText(year) + YEAR_K + OZ.toText(month + 1) + MONTH_K
                                            + OZ.toText(day) + WEEK_K;
                                }
                                else if (OZ.compare(language, "ENGLISH") == 0)
                                {
                                    text = OZ.toText(year) + " / " + OZ.toText(month + 1) + " / "
                                            + OZ.toText(day);
                                }
                                else
                                {
                                    text = OZ.toText(year) + " / " + OZ.toText(month + 1) + " / "
                                            + OZ.toText(day);
                                }
                                upperTitle.setFormulaText(text);
                                this.currentBars.push(upperTitle);
                                titleLeft += titleWidth;
                                titleWidth = 0.0;
                            }
                        }
                        else
                        {
                            OZ.SEND_ERROR("Unsupported timeType in OZCGantt : makeBarFormPhase2");
                            return false;
                        }
                        // refreshDataSource runs only when a title was emitted for this column.
                        if (upperTitle != null)
                        {
                            upperTitle.refreshDataSource();
                        }
                    }

                    // barCursor moves one period per column, in step with makeBarForms.
                    if (timeType == 41)
                    {
                        barCursor.add(Calendar.YEAR, 1);
                    }
                    else if (timeType == 42)
                    {
                        barCursor.add(Calendar.MONTH, 3);
                    }
                    else if (timeType == 43)
                    {
                        barCursor.add(Calendar.MONTH, 1);
                    }
                    else if (timeType == 44)
                    {
                        barCursor.add(Calendar.DATE, 7);
                    }
                    else if (timeType == 45)
                    {
                        barCursor.add(Calendar.DATE, 1);
                    }
                    else if (timeType == 46)
                    {
                        barCursor.add(Calendar.HOUR_OF_DAY, 1);
                    }
                    // Back to the column top, one cell to the right.
                    pos.setStartX(colTop);
                    pos.setStartY(pos.getStartY() + cellWidth);
                }

                // 라벨은 막대 위에 그려지도록 마지막에 추가한다.
                barsInRow = labels.getCount();
                // barsInRow is overwritten per page, so after the loops it counts the labels of
                // the last page built.
                for (int i = 0; i < barsInRow; i++)
                {
                    ChartLabelShape label = (ChartLabelShape) labels.get(i);
                    this.currentBars.push(label);
                }
                this.currentRow.push(this.currentBars);
                // The next horizontal page starts at the first unplaced period, with an empty
                // label list.
                colStart += colsOnPage;
                labels.clear();
            }
            this.allGroups.push(this.currentRow);
            // rowIndex and rowStart advance together by the rows placed on this page.
            rowIndex += rowsOnPage;
            rowStart += rowsOnPage;
        }
        return true;
    }


    // 3.7 MAIN STEP3 - 모든 막대 그리기 ( Group, Bar, Sub Bar 내부 분할 조각 ...)
    private void collectGroups()
    {
        // Builds result: for each row-table group from assignPositions, addRowBars joins it with
        // the chart pages at the same allGroups index into a list of pages.
        int first = 1;
        result = new ObjectArray(ObjectArray.class);
        barCount = 0;
        for (int i = 0; i < groups.getCount(); i++)
        {
            this.tmpRow = new ObjectArray(ObjectArray.class);
            addRowBars(i, this.tmpRow);
            result.push(tmpRow);
        }
    }

    /**
     * Joins row-table group groupIndex with the chart pages of the same vertical page. The first
     * page carries the group's components followed by its chart components; later pages carry the
     * chart components, preceded by duplicates of the row table when isFixedPosition is set.
     */
    private void addRowBars(int groupIndex, ObjectArray joinedPages)
    {
        // tmpBars collects the first page's output.
        this.tmpBars = new ObjectArray(ReportComponent.class);

        this.currentGroup = (ObjectArray) this.groups.get(groupIndex);
        this.currentRow = (ObjectArray) this.allGroups.get(groupIndex);
        this.currentBars = (ObjectArray) this.currentRow.get(0);

        int count = this.currentGroup.getCount();
        for (int i = 0; i < count; i++)
        {
            this.tmpBars.push(this.currentGroup.get(i));
        }

        if (this.currentBars != null)
        {
            // ValueShape bars (plan, result, today lines) with the same top are folded into the
            // first one seen: its width grows by each later one's width while its left stays.
            // Per-cell plan pieces of widths 20, 60, 60 and 30 in one row become one bar of width
            // 170. Merged bars follow the other components, ordered by top through SortedKeyMap.
            SortedKeyMap keyedBars = new SortedKeyMap();

            for (int i = 0; i < this.currentBars.getCount(); i++)
            {
                ReportComponent item = (ReportComponent) this.currentBars.get(i);

                // 1. 같은 위치의 막대는 폭을 합친다.
                if (item instanceof ValueShape)
                {
                    if (keyedBars.containsKey(item.getTop()))
                    {
                        ReportComponent tmp = (ReportComponent) keyedBars .get(item.getTop());
                        tmp.setWidth(tmp.getLeftEdge() + item.getLeftEdge());
                    }
                    else
                    {
                        keyedBars.put(item.getTop(), item);
                    }
                }
                // 2. 그외의 Bar type 들..
                else
                {
                    // Titles, cells, marks and labels are kept in page order.
                    this.tmpBars.push(item);
                }
            }

            for (DoubleKeyNode node = keyedBars.first(); node != null; node = keyedBars
                    .next(node))
            {
                this.tmpBars.push(node.getValue());
            }
        }

        joinedPages.push(tmpBars);
        boolean fixedPosition = config.isFixedPosition();
        // Later horizontal pages repeat the row table as duplicates only when isFixedPosition is
        // set, then merge bars as on the first page.
        for (int i = 1; i < this.currentRow.getCount(); i++)
        {
            this.tmpBars = new ObjectArray(ReportComponent.class);
            this.currentBars = (ObjectArray) this.currentRow.get(i);

            if (fixedPosition)
            {
                for (int j = 0; j < count; j++)
                {
                    this.tmpBars.push(((ReportComponent) this.currentGroup .get(j)).duplicate());
                }
            }

            if (this.currentBars != null)
            {
                SortedKeyMap keyedBars = new SortedKeyMap();
                for (int j = 0; j < this.currentBars.getCount(); j++)
                {
                    ReportComponent item = (ReportComponent) this.currentBars
                            .get(j);
                    // 1. 같은 위치의 막대는 폭을 합친다.
                    if (item instanceof ValueShape)
                    {
                        if (keyedBars.containsKey(item.getTop()))
                        {
                            ReportComponent tmp = (ReportComponent) keyedBars
                                    .get(item.getTop());
                            tmp.setWidth(tmp.getLeftEdge() + item.getLeftEdge());
                        }
                        else
                        {
                            keyedBars.put(item.getTop(), item);
                        }
                    }
                    // 2. 그외의 Bar type 들..
                    else
                    {
                        this.tmpBars.push(item);
                    }
                }

                for (DoubleKeyNode node = keyedBars.first(); node != null; node = keyedBars.next(node))
                {
                    this.tmpBars.push(node.getValue());
                }
            }
            joinedPages.push(tmpBars);
        }
    }
}
