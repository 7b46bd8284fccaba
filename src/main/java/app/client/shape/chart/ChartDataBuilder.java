/*
 * Turns the rows of one data source into pages of chart shapes. fillRows first merges every row
 * into a RecordCursor, one record per distinct key of left and group column values, combining
 * measures by sum, average, max or min. buildPivot or buildNested then walks the key columns
 * recursively, either value by value or by folding the trailing columns into paged NamedTreeNode
 * trees, and the emit methods read records back into series objects wrapped in ChartTextShape.
 * Values are fetched by filling keyBuffer with a complete key and calling findRecord, while keyRow
 * holds the partial key passed to getRowWithKey and getRowFull when listing the next column's
 * values. The result is a list of pages, each a list of shapes, cut by the model's category page
 * size and end index.
 */
package app.client.shape.chart;

import collections.ChainedHashMap;
import collections.DoubleArray;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import app.client.shape.ChartTextShape;
import app.client.shape.ChartShape;
import app.client.shape.ShapeElement;
import app.client.shape.ReportComponent;
import app.client.shape.ChartModel;
import app.client.util.ChartNestedSeries;
import app.client.util.ChartSeriesData;
import app.client.util.ChartLevelSeries;
import app.client.util.ChartTreeSeries;
import app.client.util.NameList;
import app.client.util.LagSeries;
import app.client.util.RecordCursor;
import app.client.util.SequenceRun;
import app.client.util.SeriesRecord;
import app.client.util.TextRow;
import app.client.util.NamedTreeNode;

/**
 * Configuration read in fillRows and recursion state such as keyBuffer and emittedCount live in
 * fields shared by all methods, so one buildData call must finish before another starts on the
 * same instance, and concurrent calls on one instance would overwrite each other's state.
 */
public class ChartDataBuilder
{
	/**
	 * Row count the data source reports for the index given to buildData; set in fillRows before
	 * any row is read.
	 */
	private int				rowCount;
	/**
	 * True when the series-ref list names at least one column; text values then live from slot
	 * textOffset onward in every record.
	 */
	private boolean				hasTextColumns;
	/**
	 * True when the value-ref list names columns; their numbers sit right after the text slots and
	 * are merged with a running mean or sum.
	 */
	private boolean				hasSecondaryColumns;
	/**
	 * Set in buildNested only when group filling is on and enabled and there are at least two
	 * group columns; it forces the group rollup and selects the SequenceRun and LagSeries series
	 * types.
	 */
	private boolean				hasSubtotals;
	private boolean				pivoted;
	/**
	 * When true the trailing groupDepth group columns are folded into paged trees instead of being
	 * walked one value at a time.
	 */
	private boolean				groupRollup;
	/**
	 * When true the trailing levelCount left columns are folded into paged trees; always false for
	 * a pivot.
	 */
	private boolean				leftRollup;
	/**
	 * Number of trailing group columns merged into each group tree; buildNested raises it to at
	 * least 2 for subtotals and clamps it to the group column count.
	 */
	private int				groupDepth;
	/**
	 * Number of trailing left levels folded into each left tree; it may be one more than the left
	 * column count when the measure names form an extra tree level.
	 */
	private int				levelCount;
	/**
	 * Chart model read throughout; buildNested temporarily overrides some of its flags and
	 * defaultRow changes several visibility settings on it.
	 */
	private ChartModel	settings;
	/**
	 * Merged records keyed by left, group and (for a pivot) pivot values, with the slot layout
	 * described at fillRows; null until fillRows gets past its column checks.
	 */
	private RecordCursor		aggregator;
	/**
	 * Chart shape that supplies the render context and the empty-chart option and that owns every
	 * ChartTextShape created here.
	 */
	private ChartShape			context;
	/**
	 * Measure column names; measure m is stored in record slot m and its aggregation name comes
	 * from settings.getSubtitleAt(m).
	 */
	private ObjectArray			measures;
	/**
	 * Group columns; their values occupy key slots L to L + G - 1 and the last one supplies the
	 * category labels of most charts.
	 */
	private ObjectArray			groupColumns;
	/**
	 * Left columns; their values occupy key slots 0 to L - 1 and split the output into pages or
	 * series.
	 */
	private ObjectArray			leftColumns;
	private ObjectArray			textColumns;
	private ObjectArray			secondaryColumns;
	/**
	 * Complete key of the record to read next: the recursion writes the current value of each
	 * walked level, and the emit methods fill the remaining slots just before each findRecord
	 * call. Dropped to null when a build finishes.
	 */
	private NameList			keyBuffer;
	/**
	 * Number of leaf values placed in the tree set currently being built; reset to 0 before each
	 * advanceTree or advanceTreeLevel run and used to start a new page every pageSize leaves.
	 */
	private int				emittedCount;
	/**
	 * Selects which folded left level holds measure names in the level-series code; only assigned
	 * in the constructor, where it gets 0.
	 */
	private int				currentLevel;
	/**
	 * Group-striped flag and end index as they were before buildNested overrode them; written back
	 * on its exits.
	 */
	private boolean				savedGroupStriped;
	private int				savedEndIndex;
	/**
	 * True when the marker-ref list names at least one column; lower values are then read from
	 * lowerOffset.
	 */
	private boolean				hasLowerBounds;
	private boolean				hasUpperBounds;
	/**
	 * Slot of the first text column, right after the M measure slots and the count slot at index
	 * M.
	 */
	private int				textOffset;
	/**
	 * Slot of the first lower column, right after measures, count, text and secondary slots.
	 */
	private int				lowerOffset;
	/**
	 * Slot of the first upper column; it skips the lower slots only when there are lower columns.
	 */
	private int				upperOffset;

	/**
	 * Only stores the chart shape and model; the column lists, offsets and aggregator are set by
	 * fillRows, so buildData is the entry point that prepares everything the private methods need.
	 */
	public ChartDataBuilder(ChartShape chartShape, ChartModel attributes)
	{
		hasSecondaryColumns = false;

		hasSubtotals = false;

		pivoted = false;

		groupRollup = false;

		leftRollup = false;

		groupDepth = 1;

		levelCount = 1;

		hasLowerBounds = false;

		hasUpperBounds = false;

		rowCount = 0;

		hasTextColumns = false;

		settings = attributes;
		aggregator = null;
		context = chartShape;
		emittedCount = 0;
		currentLevel = 0;
		savedGroupStriped = false;
		savedEndIndex = 0;
		// fillRows recomputes these three offsets from the column counts before any of them is
		// read.
		textOffset = 1;
		lowerOffset = 1;
		upperOffset = 1;
	}

	/**
	 * Returns the pages of shapes, or null when fillRows rejects the column setup; buildNested and
	 * buildPivot can also return null. Zero data rows still pass fillRows and lead to empty pages
	 * or the default row.
	 */
	public ObjectArray buildData(BaseDataSource dataSource, int dataIndex)
	{
		// pivoted must be read before fillRows, which gives each key an extra slot for the second
		// measure's value when it is set.
		pivoted = settings.isPivoted();
		if (fillRows(dataSource, dataIndex))
		{
			if (pivoted)
			{
				return buildPivot();
			}
			return buildNested();
		}
		return null;
	}

	/**
	 * Shell sort of the category labels by numeric value that moves the value, text, lower and
	 * upper entries at the same index together with each label, so all arrays stay aligned; texts,
	 * lowers and uppers may be null and are then skipped. The sort is not stable, so equal keys
	 * may change order.
	 */
	public static void sortParallel(ObjectArray values, ObjectArray labels, ObjectArray texts, ObjectArray lowers, ObjectArray uppers)
	{
		int gap = 1;
		int count = labels.getCount();
		Object textRow = null;
		DoubleArray lowerRow = null;
		DoubleArray upperRow = null;
		// Gap sequence 1, 4, 13, 40 and so on: with 14 labels the gap grows 1, 4, 13 and stops
		// because 13 exceeds 14 / 3 = 4, so the passes below run with gaps 13, 4 and 1.
		for (; gap <= count / 3; gap = gap * 3 + 1) {}
		// Each pass is an insertion sort over elements gap apart; the final pass with gap 1 leaves
		// the labels in ascending key order.
		for (; gap > 0; gap = (gap - 1) / 3)
		{
			for (int k = gap; k < count; k++)
			{
				// The entry at k is held aside with its parallel rows while entries with larger
				// keys, gap positions back, shift forward into its place.
				double sortKey = OZ.toDouble((String)labels.getAt(k));
				Object valueRow = (DoubleArray)values.getAt(k);
				if (texts != null) {
					textRow = (ObjectArray)texts.getAt(k);
				}
				if (lowers != null) {
					lowerRow = (DoubleArray)lowers.getAt(k);
				}
				if (uppers != null) {
					upperRow = (DoubleArray)uppers.getAt(k);
				}
				int m;
				// m > gap - 1 keeps m - gap at index 0 or above; the loop ends at the first
				// earlier key not larger than sortKey.
				for (m = k; (m > gap - 1) && (OZ.toDouble((String)labels.getAt(m - gap)) > sortKey); m -= gap)
				{
					labels.put(m, labels.getAt(m - gap));
					values.put(m, values.getAt(m - gap));
					if (texts != null) {
						texts.put(m, texts.getAt(m - gap));
					}
					if (lowers != null) {
						lowers.put(m, lowers.getAt(m - gap));
					}
					if (uppers != null) {
						uppers.put(m, uppers.getAt(m - gap));
					}
				}
				// The label is written back as the text of its parsed double, not as the original
				// string.
				labels.put(m, String.valueOf(sortKey));
				values.put(m, valueRow);
				if (texts != null) {
					texts.put(m, textRow);
				}
				if (lowers != null) {
					lowers.put(m, lowerRow);
				}
				if (uppers != null) {
					uppers.put(m, upperRow);
				}
			}
		}
	}

	/**
	 * Reads the column lists from settings, derives the record layout and merges every data row
	 * into aggregator. For M measures, T text, S secondary, L lower and U upper columns a record
	 * holds measures in 0 to M - 1, the merged-row count in M, text from M + 1, secondary from M +
	 * T + 1, lower from lowerOffset and upper from upperOffset. Returns false before the
	 * aggregator is created when the columns cannot form a chart, and true even if no row was
	 * read.
	 */
	private boolean fillRows(BaseDataSource dataSource, int dataIndex)
	{
		// Key order is fixed here: the z-axis list supplies the outer left key columns and the
		// y-axis list the group columns, so every key starts with the L left values followed by
		// the G group values.
		leftColumns = settings.getZAxisRef();
		groupColumns = settings.getYAxisRef();
		measures = settings.getLegendRef();
		textColumns = settings.getSeriesRef();
		hasTextColumns = (textColumns.getCount() > 0);
		secondaryColumns = settings.getValueRef();
		hasSecondaryColumns = (secondaryColumns.getCount() > 0);
		// textOffset = M + 1 skips the measures and the count slot; with 2 measures text starts at
		// slot 3.
		textOffset = (measures.getCount() + 1);

		ObjectArray lowerColumns = settings.getMarkerRef();
		ObjectArray upperColumns = settings.getTooltipRef();

		hasLowerBounds = (lowerColumns.getCount() > 0);
		hasUpperBounds = (upperColumns.getCount() > 0);
		// The bound columns follow the measures, the count slot, the text columns and the
		// secondary columns.
		lowerOffset = (measures.getCount() + textColumns.getCount() + secondaryColumns.getCount() + 1);
		upperOffset = (measures.getCount() + textColumns.getCount() + secondaryColumns.getCount() + 1);
		// upperOffset moves past the lower slots only when there are any. Example with M = 2, T =
		// 1, S = 1, two lower and two upper columns: lowerOffset = 5, upperOffset = 7, and records
		// are 2 + 1 + 1 + 2 + 2 + 1 = 9 slots wide.
		if (hasLowerBounds) {
			upperOffset += lowerColumns.getCount();
		}
		// numericKey is 1 for effective chart type 3; the last group value is then stored as the
		// text of getForcedDouble rather than the raw string.
		int numericKey = settings.getEffectiveChartType() == 3 ? 1 : 0;
		rowCount = dataSource.countRows(dataIndex);
		// A pivot needs a second measure because measure 1's value becomes the extra key slot;
		// other charts need at least one key column and at least one measure.
		if (pivoted)
		{
			if (measures.getCount() < 2) {
				return false;
			}
		}
		else if (((groupColumns.getCount() == 0) && (leftColumns.getCount() == 0)) || (measures.getCount() == 0)) {
			return false;
		}
		int j = 0;
		// One slot for each measure, text, secondary, lower and upper column, plus the count slot
		// at index M.
		aggregator = new RecordCursor(measures.getCount() + textColumns.getCount() + secondaryColumns.getCount() + lowerColumns.getCount() + upperColumns.getCount() + 1);

		// avgSums and avgCounts keep the running sum and row count of each averaged measure per
		// key, because a record only stores the current mean; entries are keyed by the joined key
		// names plus the measure name and index.
		ChainedHashMap avgSums = new ChainedHashMap();
		ChainedHashMap avgCounts = new ChainedHashMap();

		// For subtypes 612, 610 and 615 each row gets a unique last group value, so rows are never
		// merged; stripMarkers later removes the added prefix from the labels.
		boolean sequenced = false;
		if ((settings.getChartSubtype() == 612) || (settings.getChartSubtype() == 610) || (settings.getChartSubtype() == 615)) {
			sequenced = true;
		}
		String prefix = "";
		int sequence = 0;
		// Per row: build the key, then either merge into the existing record or fill a new one.
		while (dataSource.hasNextRow(dataIndex))
		{
			// Key slots: left values at 0 to L - 1, group values at L to L + G - 1, and for a
			// pivot the second measure's value at L + G.
			NameList key = new NameList(leftColumns.getCount() + groupColumns.getCount() + (pivoted ? 1 : 0));
			try
			{
				for (int m = 0; m < leftColumns.getCount(); m++) {
					key.setName(dataSource.getString(dataIndex, dataSource.getFieldIndex((String)leftColumns.get(m))), m);
				}
				int m;
				// All group columns except the last are copied as strings; the last one is written
				// below with its optional prefix and numeric form.
				for (m = 0; m < groupColumns.getCount() - 1; m++) {
					key.setName(dataSource.getString(dataIndex, dataSource.getFieldIndex((String)groupColumns.get(m))), m + leftColumns.getCount());
				}
				if (m < groupColumns.length())
				{
					// the sequence prefix keeps every row as its own category for these chart subtypes
					if (sequenced) {
						// The prefix is the running row number followed by a fixed marker, so row
						// 3 with value North gets a key starting with 3, then the marker, then
						// North.
						prefix = sequence++ + "#%$oz*&^";
					}
					if (numericKey != 0) {
						key.setName(prefix + String.valueOf(dataSource.getForcedDouble(dataIndex, dataSource.getFieldIndex((String)groupColumns.get(m)))), m + leftColumns.getCount());
					}
					else {
						key.setName(prefix + dataSource.getString(dataIndex, dataSource.getFieldIndex((String)groupColumns.get(m))), m + leftColumns.getCount());
					}
				}
				// The pivot slot holds the second measure column read as a string, so rows with
				// different values of that measure never merge.
				if (pivoted) {
					key.setName(dataSource.getString(dataIndex, dataSource.getFieldIndex((String)measures.get(1))), groupColumns.getCount() + leftColumns.getCount());
				}
			}
			catch (Error e)
			{
				// A row whose key fields throw an Error is skipped and adds nothing to any record
				// or count.
				continue;
			}
			// A true result leads into the merge branch, which reads the existing count; a false
			// result fills fresh values and sets the count to 1.
			if (aggregator.insertRecord(key))
			{
				// Slot M holds how many rows have been merged into this record. mergedCount is that count
				// including the current row.
				int mergedCount = (int)aggregator.getDouble(measures.getCount());
				mergedCount++;
				// Each measure is merged by the aggregation name from settings.getSubtitleAt(m):
				// sum, avg, max or min; any other name keeps the stored value once one exists.
				for (int m = 0; m < measures.getCount(); m++)
				{
					double incoming;
					try
					{
						// A measure whose value throws an Error keeps its stored value for this
						// row, while the count still increases.
						incoming = dataSource.getForcedDouble(dataIndex, dataSource.getFieldIndex((String)measures.get(m)));
					}
					catch (Error e)
					{
						continue;
					}
					double stored = aggregator.getDouble(m);
					String aggregation = settings.getSubtitleAt(m);
					// A stored NaN means the record has no usable number yet, so the branch
					// further down replaces it instead of combining.
					if (!Double.isNaN(stored))
					{
						if (aggregation.equals("sum"))
							stored += incoming;
						else if (aggregation.equals("avg"))
						{
							// Example for values 4, 6 and 8 under one key: the first row stores 4;
							// the second finds no entry, so sum = 4 + 6 = 10, count = 2 and the
							// mean is 5; the third gives sum 18, count 3 and mean 6.
							String avgKey = key.joinNames() + (String)measures.get(m) + String.valueOf(m);

							double sum = !avgSums.containsKey(avgKey) ? stored + incoming : ((Double)avgSums.get(avgKey)).doubleValue() + incoming;

							avgSums.put(avgKey, sum);

							int i1 = 1;
							// The first merge counts 2 because the stored value came from the
							// record's first row.
							int count = !avgCounts.containsKey(avgKey) ? 2 : ((Integer)avgCounts.get(avgKey)).intValue() + 1;

							avgCounts.put(avgKey, count);

							stored = sum / count;
						}
						else if (aggregation.equals("max"))
						{
							if (stored < incoming)
								stored = incoming;
						}
						else if (aggregation.equals("min")) {
							if (stored > incoming)
								stored = incoming;
						}
					}
					else if (aggregation.equals("avg"))
					{
						// Same averaging key as the branch above, so a record that started with
						// NaN and its later merges share one running sum.
						String avgKey = key.joinNames() + (String)measures.get(m) + String.valueOf(m);

						double sum = !avgSums.containsKey(avgKey) ? incoming : ((Double)avgSums.get(avgKey)).doubleValue() + incoming;

						avgSums.put(avgKey, sum);

						int i2 = 1;
						// When the stored value is NaN, the count starts at 1 and the sum starts
						// from the incoming value.
						int count = !avgCounts.containsKey(avgKey) ? 1 : ((Integer)avgCounts.get(avgKey)).intValue() + 1;

						avgCounts.put(avgKey, count);

						stored = sum / count;
					}
					else
					{
						stored = incoming;
					}
					aggregator.setDouble(m, stored);
				}
				// Secondary columns average with a running mean over mergedCount instead of the
				// side maps, and take their aggregation name from settings.getTitleAt(m).
				if (hasSecondaryColumns)
					for (int m = 0; m < secondaryColumns.getCount(); m++)
					{
						double incoming;
						try
						{
							incoming = dataSource.getForcedDouble(dataIndex, dataSource.getFieldIndex((String)secondaryColumns.get(m)));
						}
						catch (Error e)
						{
							continue;
						}
						double stored = aggregator.getDouble(m + (measures.getCount() + textColumns.getCount() + 1));
						if (!Double.isNaN(stored))
						{
							String aggregation = settings.getTitleAt(m);
							// For avg, a stored 5 after two rows and an incoming 8 with
							// mergedCount 3 give (5 * 2 + 8) / 3 = 6.
							if (aggregation.equals("sum"))
								stored += incoming;
							else if (aggregation.equals("avg"))
								stored = (stored * (mergedCount - 1) + incoming) / mergedCount;
							else if (aggregation.equals("max"))
							{
								if (stored < incoming)
									stored = incoming;
							}
							else if (aggregation.equals("min")) {
								if (stored > incoming)
									stored = incoming;
							}
						}
						else stored = incoming;

						// Secondary slot m is M + T + 1 + m, right after the text slots.
						aggregator.setDouble(m + (measures.getCount() + textColumns.getCount() + 1), stored);
					}
				// The count is written last, so the averaging above still sees the previous count
				// through mergedCount-1.
				aggregator.setDouble(measures.getCount(), mergedCount);

			}
			else
			{
				// New record: any Throwable while reading a measure stores null in its slot
				// through setString instead of a number.
				for (int m = 0; m < measures.getCount(); m++) {
					try
					{
						aggregator.setDouble(m, dataSource.getForcedDouble(dataIndex, dataSource.getFieldIndex((String)measures.get(m))));
					}
					catch (Throwable e)
					{
						aggregator.setString(m, (String)null);
					}
				}
				// Text, lower and upper slots are written only here, for the first row of a key;
				// merged rows never change them.
				if (hasTextColumns) {
					for (int m = 0; m < textColumns.getCount(); m++) {
						try
						{
							aggregator.setString(textOffset + m, dataSource.getString(dataIndex, dataSource.getFieldIndex((String)textColumns.get(m))));
						}
						catch (Throwable e)
						{
							aggregator.setString(textOffset + m, (String)null);
						}
					}
				}
				if (hasSecondaryColumns) {
					for (int m = 0; m < secondaryColumns.getCount(); m++) {
						try
						{
							aggregator.setDouble(m + (measures.getCount() + textColumns.getCount() + 1), dataSource.getForcedDouble(dataIndex, dataSource.getFieldIndex((String)secondaryColumns.get(m))));
						}
						catch (Error e)
						{
							aggregator.setString(m + (measures.getCount() + textColumns.getCount() + 1), (String)null);
						}
					}
				}
				if (hasLowerBounds) {
					for (int m = 0; m < lowerColumns.getCount(); m++)
					{
						// An empty name in the lower list leaves that slot null, so later lower
						// columns keep their fixed positions.
						if (((String)lowerColumns.get(m)).length() == 0) {
							aggregator.setString(lowerOffset + m, (String)null);
						}
						else
							try {
								// Bound columns are read by name through getDoubleByName, unlike
								// measures, which go through getFieldIndex.
								aggregator.setDouble(lowerOffset + m, dataSource.getDoubleByName(dataIndex, (String)lowerColumns.get(m)));
							}
							catch (Error e)
							{
								aggregator.setString(lowerOffset + m, (String)null);
							}
					}
				}
				if (hasUpperBounds) {
					for (int m = 0; m < upperColumns.getCount(); m++)
					{
						if (((String)upperColumns.get(m)).length() == 0) {
							aggregator.setString(upperOffset + m, (String)null);
						}
						else
							try {
								aggregator.setDouble(upperOffset + m, dataSource.getDoubleByName(dataIndex, (String)upperColumns.get(m)));
							}
							catch (Error e)
							{
								aggregator.setString(upperOffset + m, (String)null);
							}
					}
				}
				// The count slot starts at 1 for the record's first row; merges raise it by one
				// per row.
				aggregator.setDouble(measures.getCount(), 1.0D);
			}
		}
		return true;
	}

	/**
	 * Walks the merged keys of a non-pivoted chart and returns pages of shapes. It first settles
	 * the rollup flags and depths from settings, then picks one recursive walker by which key
	 * columns exist, and restores the group-striped flag and end index on every exit past the
	 * measure check.
	 */
	private ObjectArray buildNested()
	{
		// Saved before any override so each exit below can write them back.
		savedGroupStriped = settings.isGroupStriped();
		savedEndIndex = settings.getEndIndex();
		if (measures.getCount() == 0) {
			return null;
		}
		boolean categoryAxis = settings.getEffectiveChartType() == 1;

		// For effective chart types other than 1, the end index becomes Integer.MAX_VALUE; group
		// page counts divide by it, so all group values fit on one page. Smooth and snapped are
		// turned on here and not restored.
		if (!categoryAxis)
		{
			settings.setSmooth(true);
			settings.setSnapped(true);
			settings.setGroupStriped(true);
			settings.setEndIndex(Integer.MAX_VALUE);
		}

		// Subtotals need the fill flag, its enabled flag and at least two group columns.
		hasSubtotals = settings.isGroupFilled();
		if (hasSubtotals)
			hasSubtotals = settings.isGroupFilledEnabled();
		if (groupColumns.getCount() < 2)
			hasSubtotals = false;
		groupRollup = settings.isGroupRollup();
		groupDepth = settings.getGroupRollupDepth();
		if (groupRollup)
			groupRollup = settings.isGroupRollupEnabled();
		// Subtotals force the group rollup with a depth of at least 2, so a configured depth of 1
		// becomes 2.
		if (hasSubtotals) {
			groupRollup = true;
			groupDepth = OZ.max(groupDepth, 2);
		}
		// The rollup is dropped without group columns or for chart types other than 1, and the
		// depth is then clamped to the group column count.
		if (groupColumns.getCount() < 1)
			groupRollup = false;
		if (!categoryAxis) {
			groupRollup = false;
		}
		if (groupDepth > groupColumns.getCount()) {
			groupDepth = groupColumns.getCount();
		}
		// Left rollup needs its flag, its enabled flag and at least one left column.
		leftRollup = settings.isLeftRollup();
		levelCount = settings.getLeftRollupDepth();
		if (leftRollup)
			leftRollup = settings.isLeftRollupEnabled();
		if (leftColumns.getCount() < 1)
			leftRollup = false;
		// levelCount may reach L + 1 when several measures form the series, since the measure
		// names then add a tree level; with L = 2, a depth of 5 and 3 measures by measure it
		// becomes 3, otherwise 2.
		if ((leftColumns.getCount() > 0) && (measures.getCount() > 1) && (settings.isSeriesByMeasure()) && (levelCount > leftColumns.getCount()))

			levelCount = (leftColumns.getCount() + 1);
		else if (levelCount > leftColumns.getCount())
			levelCount = leftColumns.getCount();
		// keyBuffer and keyRow both span the L left and G group slots: keyRow carries the prefix
		// for listing values, keyBuffer the complete key for findRecord.
		keyBuffer = new NameList(leftColumns.getCount() + groupColumns.getCount());

		TextRow keyRow = new TextRow(leftColumns.getCount() + groupColumns.getCount());

		// With left columns the walkers produce one page per combination of the walked left
		// values.
		if (leftColumns.getCount() > 0) {
			ObjectArray result;
			// Series by measure with several measures and group columns: expandOffset folds left
			// levels into trees with a measure level, expandCross gives each last-level left value
			// its own page.
			if ((groupColumns.length() > 0) && (measures.getCount() > 1) && (settings.isSeriesByMeasure()))
			{
				if (leftRollup)
					result = expandOffset(null, keyRow, "^%OZ_VIRTUAL_NULL$#", 0);
				else
					result = expandCross(null, keyRow, "^%OZ_VIRTUAL_NULL$#", 0);
			}
			else if ((!leftRollup) || (pivoted))
				result = expandLevel(null, keyRow, "^%OZ_VIRTUAL_NULL$#", 0);
			else {
				result = expandLeaves(null, keyRow, "^%OZ_VIRTUAL_NULL$#", 0);
			}
			// keyBuffer is only meaningful during one build and is dropped here.
			keyBuffer = null;
			settings.setGroupStriped(savedGroupStriped);
			settings.setEndIndex(savedEndIndex);
			// With the empty-chart option, a result with no pages, or with a single empty page, is
			// replaced by one page holding defaultRow.
			if ((context.isEmptyChartShown()) && ((result == null) || (result.getCount() < 1) || ((result.getCount() == 1) && (((ObjectArray)result.getAt(0)).getCount() < 1))))
			{
				if (result != null) {
					if (result.getCount() > 0) {
						for (int i1 = 0; i1 < result.getCount(); i1++) {
							int n = 0;
							ObjectArray oldPage = (ObjectArray)result.getAt(i1);
						}
					}
				}
				result = new ObjectArray(ObjectArray.class);
				ObjectArray page = new ObjectArray(ReportComponent.class);
				result.push(page);
				page.push(defaultRow());
			}

			return result;
		}

		// No left columns but several measures: the measures become the series and are split into
		// pages by the category page size.
		if (measures.getCount() > 1) {
			ObjectArray result = new ObjectArray(ObjectArray.class);
			ObjectArray shapes = new ObjectArray(ReportComponent.class);
			ObjectArray page;
			// Example: 7 measures with page size 3 give 2.33, which truncates to 2 and is raised
			// to 3 pages.
			double exactPages = (double)measures.getCount() / settings.getCategoryPageSize();
			int pageCount = (int)exactPages;
			if (exactPages - pageCount > 0.0D) {
				pageCount++;
			}
			if (groupRollup)
				page = expandByLabelRollup(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", "^%OZ_VIRTUAL_NULL$#", 0, 1);

			else
				page = expandByLabel(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", "^%OZ_VIRTUAL_NULL$#", 0, pageCount);

			keyBuffer = null;
			settings.setGroupStriped(savedGroupStriped);
			settings.setEndIndex(savedEndIndex);
			// Same empty-chart replacement as above, applied to the single page built here.
			if ((context.isEmptyChartShown()) && ((page == null) || (page.getCount() < 1))) {
				page = new ObjectArray(ReportComponent.class);
				page.push(defaultRow());
			}
			result.push(page);

			return result;
		}
		if (groupColumns.getCount() == 0) {
			keyBuffer = null;
			settings.setGroupStriped(savedGroupStriped);
			settings.setEndIndex(savedEndIndex);
			return null;
		}

		// One measure and no left columns: the walk runs with a single filter holding one empty
		// string, so emitRows fetches one record per category and leaves the left slots untouched.
		ObjectArray result = new ObjectArray(ObjectArray.class);
		ObjectArray shapes = new ObjectArray(ReportComponent.class);
		ObjectArray leftFilters = new ObjectArray(ObjectArray.class);
		ObjectArray emptyFilter = new ObjectArray(String.class);
		emptyFilter.push("");
		leftFilters.push(emptyFilter);
		ObjectArray page;
		if (groupRollup)
			page = expandGroupsRollup(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", leftFilters, null, 0, 1);

		else
			page = expandGroups(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", leftFilters, null, 0, 1);

		keyBuffer = null;
		settings.setGroupStriped(savedGroupStriped);
		settings.setEndIndex(savedEndIndex);
		if ((context.isEmptyChartShown()) && ((page == null) || (page.getCount() < 1)))
		{
			page = new ObjectArray(ReportComponent.class);
			page.push(defaultRow());
		}
		result.push(page);
		return result;
	}

	/**
	 * Pivot path: each key has an extra slot for the second measure's value, which emitCells turns
	 * into columns of rows. Rollups and subtotals are switched off; with left columns expandLevel
	 * pages by left values and reaches expandByValues, otherwise one page is built directly.
	 */
	private ObjectArray buildPivot()
	{
		if (measures.getCount() < 2) {
			return null;
		}
		hasSubtotals = false;
		groupRollup = false;
		leftRollup = false;
		// One slot more than buildNested, for the pivot value at index L + G.
		keyBuffer = new NameList(leftColumns.getCount() + groupColumns.getCount() + 1);
		TextRow keyRow = new TextRow(leftColumns.getCount() + groupColumns.getCount() + 1);
		if (leftColumns.getCount() > 0) {
			ObjectArray result = expandLevel(null, keyRow, "^%OZ_VIRTUAL_NULL$#", 0);
			keyBuffer = null;
			return result;
		}
		ObjectArray result = new ObjectArray(ObjectArray.class);
		result.push(expandByValues(new ObjectArray(ReportComponent.class), keyRow, "^%OZ_VIRTUAL_NULL$#", new ObjectArray(String.class), 0, 1));

		keyBuffer = null;
		return result;
	}

	/**
	 * Recurses over the left key columns one value at a time until the last one; there the values
	 * under the current prefix are cut into category pages and handed to the group walk, or to
	 * expandByValues for a pivot. Each last-level call adds one page to result, so with L = 2
	 * there is one page per value of left column 0, and with L = 1 a single page.
	 */
	private ObjectArray expandLevel(ObjectArray result, TextRow keyRow, String parentValue, int level)
	{
		if (level + 1 == leftColumns.getCount())
		{
			ObjectArray leftValues;
			if (level == 0) {
				result = new ObjectArray(ObjectArray.class);
				leftValues = aggregator.getRow(level);
			}
			else {
				// The child writes its parent's value into keyRow at level - 1 before querying,
				// because the caller only passed it as parentValue.
				keyRow.setName(parentValue, level - 1);
				leftValues = aggregator.getRowWithKey(level, keyRow);
			}
			// Example: 5 values with page size 2 give 2.5, so 3 pages.
			double exactPages = (double)leftValues.getCount() / settings.getCategoryPageSize();
			int pageCount = (int)exactPages;
			if (exactPages > pageCount) {
				pageCount++;
			}
			ObjectArray shapes = new ObjectArray(ReportComponent.class);
			// Without a shared key the group walk queries a cleared copy, so its group values are
			// not limited to the current left prefix and the caller's keyRow stays intact.
			if (!settings.isKeyShared()) {
				keyRow = keyRow.copy();
				keyRow.clear();
			}
			ObjectArray page;
			if (pivoted) {
				page = expandByValues(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", leftValues, 0, pageCount);
			}
			else
			{
				// Each filter is a slice of leftValues: 5 values with page size 2 give [v0, v1],
				// [v2, v3] and [v4]; an empty slice still gets an empty filter so indexes match
				// pages.
				ObjectArray pageFilters = new ObjectArray(ObjectArray.class);
				for (int j = 0; j < pageCount; j++) {
					int first = settings.getCategoryPageSize() * j;

					int end = OZ.min(leftValues.getCount(), settings.getCategoryPageSize() * (j + 1));

					if (end - first < 1) {
						pageFilters.push(ObjectArray.create(String.class));
					} else {
						ObjectArray filter = ObjectArray.create(String.class);
						for (int n = first; n < end; n++)
							filter.push(leftValues.getAt(n));
						pageFilters.push(filter);
					}
				}
				if (groupRollup)
					page = expandGroupsRollup(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", pageFilters, null, 0, pageCount);

				else {
					page = expandGroups(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", pageFilters, null, 0, pageCount);
				}
			}

			// With a shared key the group slots written during the walk are cleared so the next
			// left value starts from a clean group prefix.
			if (settings.isKeyShared()) {
				for (int i1 = 0; i1 < groupColumns.getCount(); i1++) {
					keyRow.clearAt(leftColumns.getCount() + i1);
				}
			}
			result.push(page);
			return result;
		}
		ObjectArray levelValues;
		// Level 0 starts a new result and clears the whole key; deeper calls clear the slots from
		// this level on, then set the parent's value.
		if (level < 1) {
			keyRow.clear();
			levelValues = aggregator.getRow(level);
			result = new ObjectArray(ObjectArray.class);
		}
		else {
			for (int i = level; i < keyRow.size(); i++) {
				keyRow.clearAt(i);
			}
			keyRow.setName(parentValue, level - 1);

			levelValues = aggregator.getRowWithKey(level, keyRow);
		}
		// keyBuffer keeps the value of this level for the titles and record lookups done further
		// down.
		for (int i = 0; i < levelValues.getCount(); i++) {
			keyBuffer.setName((String)levelValues.getAt(i), level);

			result = expandLevel(result, keyRow, (String)levelValues.getAt(i), level + 1);
		}


		return result;
	}

	/**
	 * Left rollup form of expandLevel: recursion stops levelCount levels before the end and
	 * advanceTree folds the remaining left columns into trees of at most the category page size in
	 * leaves, one tree per page. With L = 3 and levelCount = 2, column 0 is walked value by value
	 * and columns 1 and 2 are folded.
	 */
	private ObjectArray expandLeaves(ObjectArray result, TextRow keyRow, String parentValue, int level)
	{
		if (level + levelCount == leftColumns.getCount())
		{
			if (level == 0) {
				result = new ObjectArray(ObjectArray.class);
			} else {
				keyRow.setName(parentValue, level - 1);
			}
			ObjectArray trees = ObjectArray.create(NamedTreeNode.class);

			NamedTreeNode root = new NamedTreeNode();

			trees.push(root);
			emittedCount = 0;

			// emittedCount must start at 0 so the first tree fills completely; trees gains one
			// root for each further page.
			advanceTree(trees, root, keyRow, null, 0, leftColumns.getCount(), settings.getCategoryPageSize(), level);

			int pageCount = trees.getCount();
			// Clears the key slots used by advanceTree so the group walk sees only the outer
			// prefix.
			for (int j = 0; j < leftColumns.getCount() - level; j++) {
				keyRow.clearAt(level + j);
			}
			ObjectArray shapes = new ObjectArray(ReportComponent.class);
			if (!settings.isKeyShared()) {
				keyRow = keyRow.copy();
				keyRow.clear();
			}
			ObjectArray pageFilters;
			// With page filtering each filter holds the leaf names of one tree, that is the last
			// left column's values on that page.
			if (settings.isFilteredByPage())
			{
				pageFilters = new ObjectArray(ObjectArray.class);
				for (int j = 0; j < pageCount; j++) {
					NamedTreeNode tree = (NamedTreeNode)trees.getAt(j);

					ObjectArray leaves = tree.nodesAtLevel(tree.height() - 1);

					if (leaves != null) {
						ObjectArray filter = new ObjectArray(String.class);
						for (int k = 0; k < leaves.getCount(); k++) {
							filter.push(((NamedTreeNode)leaves.getAt(k)).getName());
						}
						pageFilters.push(filter);

					}
				}
			}
			else {
				pageFilters = null;
			}

			ObjectArray page;
			// The trees are passed as leftValues, so each emitted page uses the tree of the same
			// index as its series.
			if (groupRollup)
				page = expandGroupsRollup(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", pageFilters, trees, 0, pageCount);

			else {
				page = expandGroups(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", pageFilters, trees, 0, pageCount);
			}
			if (pageFilters != null) {
				Object localObject2 = null;
			}
			if (settings.isKeyShared()) {
				for (int j = 0; j < groupColumns.getCount(); j++) {
					keyRow.clearAt(leftColumns.getCount() + j);
				}
			}
			result.push(page);
			if (trees != null) {
				Object localObject3 = null;
			}
			return result;
		}
		ObjectArray levelValues;
		if (level < 1) {
			keyRow.clear();
			levelValues = aggregator.getRow(level);
			result = new ObjectArray(ReportComponent.class);
		} else {
			for (int j = level; j < keyRow.size(); j++) {
				keyRow.clearAt(j);
			}
			keyRow.setName(parentValue, level - 1);

			levelValues = aggregator.getRowWithKey(level, keyRow);
		}
		for (int j = 0; j < levelValues.getCount(); j++) {
			keyBuffer.setName((String)levelValues.getAt(j), level);

			result = expandLeaves(result, keyRow, (String)levelValues.getAt(j), level + 1);
		}


		return result;
	}

	/**
	 * Series-by-measure walk without left rollup: each value of the last left column becomes its
	 * own page, whose series are the measures and whose label is that value. The measure page
	 * count is the measure count over the category page size, rounded up; 4 measures with size 3
	 * give 2.
	 */
	private ObjectArray expandCross(ObjectArray result, TextRow keyRow, String parentValue, int level)
	{
		if (level + 1 == leftColumns.getCount())
		{
			ObjectArray leftValues;
			if (level == 0) {
				result = new ObjectArray(ObjectArray.class);
				leftValues = aggregator.getRow(level);
			} else {
				keyRow.setName(parentValue, level - 1);
				leftValues = aggregator.getRowWithKey(level, keyRow);
			}
			double exactPages = (double)measures.getCount() / settings.getCategoryPageSize();
			int pageCount = (int)exactPages;
			if (exactPages - pageCount > 0.0D) {
				pageCount++;
			}
			// Without a shared key the cleared copy stays empty, so group values are listed across
			// all records; with a shared key the left value narrows them.
			if (!settings.isKeyShared()) {
				keyRow = keyRow.copy();
				keyRow.clear();
			}
			for (int j = 0; j < leftValues.getCount(); j++) {
				ObjectArray shapes = new ObjectArray(ReportComponent.class);
				if (!settings.isKeyShared()) {
					keyRow.clear();
				} else
					keyRow.setName((String)leftValues.getAt(j), level);
				keyBuffer.setName((String)leftValues.getAt(j), level);

				ObjectArray page;
				if (groupRollup)
					page = expandByLabelRollup(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", (String)leftValues.getAt(j), 0, 1);

				else {
					page = expandByLabel(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", (String)leftValues.getAt(j), 0, pageCount);
				}
				// With a shared key the left value is removed again so the next one starts clean.
				if (settings.isKeyShared()) {
					keyRow.clearAt(level);
				}
				result.push(page);
			}
			if (settings.isKeyShared()) {
				for (int j = 0; j < groupColumns.getCount(); j++) {
					keyRow.clearAt(leftColumns.getCount() + j);
				}
			}


			return result;
		}
		ObjectArray levelValues;
		if (level < 1) {
			keyRow.clear();
			levelValues = aggregator.getRow(level);
			result = new ObjectArray(ObjectArray.class);
		} else {
			for (int i = level; i < keyRow.size(); i++) {
				keyRow.clearAt(i);
			}
			keyRow.setName(parentValue, level - 1);

			levelValues = aggregator.getRowWithKey(level, keyRow);
		}
		for (int i = 0; i < levelValues.getCount(); i++) {
			keyBuffer.setName((String)levelValues.getAt(i), level);

			result = expandCross(result, keyRow, (String)levelValues.getAt(i), level + 1);
		}


		return result;
	}

	/**
	 * Series-by-measure walk with left rollup: it stops when level + levelCount - 1 == L, one
	 * level earlier than expandLeaves, because the measure names fill a tree level.
	 * advanceTreeLevel builds the paged trees and the label-group walkers emit shapes with
	 * parentValue as the series label; with L = 2 and levelCount 3 it stops at level 0 and all
	 * left columns plus the measures go into the trees.
	 */
	private ObjectArray expandOffset(ObjectArray result, TextRow keyRow, String parentValue, int level)
	{
		if (level + levelCount - 1 == leftColumns.getCount())
		{
			if (level == 0) {
				result = new ObjectArray(ObjectArray.class);
			} else {
				keyRow.setName(parentValue, level - 1);
			}
			ObjectArray trees = new ObjectArray(NamedTreeNode.class);

			NamedTreeNode root = new NamedTreeNode();

			trees.push(root);
			emittedCount = 0;

			advanceTreeLevel(trees, root, keyRow, 0, leftColumns.getCount(), settings.getCategoryPageSize(), level);

			int pageCount = trees.getCount();
			// The levelCount - 1 key slots touched by the tree build are cleared here.
			for (int j = 0; j < levelCount - 1; j++) {
				keyRow.clearAt(level + j);
			}
			ObjectArray shapes = new ObjectArray(ReportComponent.class);
			if (!settings.isKeyShared()) {
				keyRow = keyRow.copy();
				keyRow.clear();
			}
			ObjectArray pageFilters;
			if (settings.isFilteredByPage())
			{
				pageFilters = new ObjectArray(ObjectArray.class);
				for (int j = 0; j < pageCount; j++) {
					NamedTreeNode tree = (NamedTreeNode)trees.getAt(j);
					ObjectArray leaves = tree.nodesAtLevel(tree.height() - 1);

					if (leaves != null) {
						ObjectArray filter = new ObjectArray(String.class);

						for (int k = 0; k < leaves.getCount(); k++) {
							filter.push(((NamedTreeNode)leaves.getAt(k)).getName());
						}
						pageFilters.push(filter);

					}
				}
			}
			else {
				pageFilters = null;
			}

			ObjectArray page;
			// The parent value is passed as the label, so each set of trees is titled by the left
			// value above the folded levels.
			if (groupRollup)
				page = expandByLabelRollupGroups(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", pageFilters, trees, parentValue, 0, pageCount);

			else
				page = expandByLabelGroups(shapes, keyRow, "^%OZ_VIRTUAL_NULL$#", pageFilters, trees, parentValue, 0, pageCount);

			if (pageFilters != null) {
				Object localObject2 = null;
			}
			if (settings.isKeyShared()) {
				for (int j = 0; j < groupColumns.getCount(); j++) {
					keyRow.clearAt(leftColumns.getCount() + j);
				}
			}
			result.push(page);
			if (trees != null) {
				Object localObject3 = null;
			}
			return result;
		}
		ObjectArray levelValues;
		if (level < 1) {
			keyRow.clear();
			levelValues = aggregator.getRow(level);
			result = new ObjectArray(ObjectArray.class);
		} else {
			for (int j = level; j < keyRow.size(); j++) {
				keyRow.clearAt(j);
			}
			keyRow.setName(parentValue, level - 1);

			levelValues = aggregator.getRowWithKey(level, keyRow);
		}
		for (int j = 0; j < levelValues.getCount(); j++) {
			keyBuffer.setName((String)levelValues.getAt(j), level);

			result = expandOffset(result, keyRow, (String)levelValues.getAt(j), level + 1);
		}


		return result;
	}

	/**
	 * Walks the group columns value by value down to the last one, whose values become the
	 * categories of emitRows; one emitRows call runs for each measure and left page. Without group
	 * columns the measures become the categories through emitMeasureRows.
	 */
	private ObjectArray expandGroups(ObjectArray result, TextRow keyRow, String parentValue, ObjectArray pageFilters, ObjectArray leftValues, int level, int pageCount)
	{
		if (groupColumns.getCount() < 1) {
			ObjectArray measureNames = new ObjectArray(String.class);
			for (int i = 0; i < measures.length(); i++) {
				measureNames.append(measures.getAt(i));
			}
			int i = 0;
			// Measure categories are paged by the end index; 5 measures with end index 2 give 3
			// pages.
			double exactPages = (double)measureNames.length() / settings.getEndIndex();
			int measurePageCount = (int)exactPages;
			if (exactPages > measurePageCount)
				measurePageCount++;
			for (int k = 0; k < pageCount; k++) {
				// pageFilters and leftValues are indexed by the same page k, so the filter and the
				// tree built for a page stay paired.
				result = emitMeasureRows(result, pageFilters == null ? null : (ObjectArray)pageFilters.getAt(k), leftValues == null ? null : (NamedTreeNode)leftValues.getAt(k), measureNames, measurePageCount);
			}


			return result;
		}
		if (level + 1 == groupColumns.getCount()) {
			ObjectArray groupValues = null;
			int groupPageCount = 0;
			if (level != 0) {
				keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			}
			// Without page filtering the group values and their page count are the same for every
			// measure and left page, so they are computed once here.
			if (!settings.isFilteredByPage()) {
				groupValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
				double exactPages = (double)groupValues.getCount() / settings.getEndIndex();
				groupPageCount = (int)exactPages;
				if (exactPages > groupPageCount) {
					groupPageCount++;
				}
			}
			for (int j = 0; j < measures.getCount(); j++) {
				for (int k = 0; k < pageCount; k++) {
					// With page filtering the group values are listed again for each left page,
					// matched against that page's filter on the last left column when the filter
					// has entries.
					if (settings.isFilteredByPage()) {
						// No filters means no pages, so the loop for this measure stops.
						if ((pageFilters == null) || (pageFilters.getCount() < 1)) {
							break;
						}
						if ((leftColumns.getCount() >= 1) && (((ObjectArray)pageFilters.get(k)).getCount() >= 1)) {
							groupValues = aggregator.getRowFull(leftColumns.getCount() + level, keyRow, (ObjectArray)pageFilters.get(k), leftColumns.getCount() - 1);
						} else {
							groupValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
						}
						double exactPages = (double)groupValues.getCount() / settings.getEndIndex();
						groupPageCount = (int)exactPages;
						if (exactPages > groupPageCount) {
							groupPageCount++;
						}
					}
					// groupPageCount comes from whichever branch above ran; emitRows emits one
					// shape per group page.
					result = emitRows(result, pageFilters == null ? null : (ObjectArray)pageFilters.getAt(k), leftValues == null ? null : (NamedTreeNode)leftValues.getAt(k), groupValues, pageCount, groupPageCount, (String)measures.getAt(j), j);
					// Reset so a later page never reuses a list computed for another page's
					// filter.
					if (settings.isFilteredByPage()) {
						groupValues = null;
					}
				}
			}
			return result;
		}
		ObjectArray levelValues;
		// At level 0 all group slots are cleared; deeper levels clear from their own slot on and
		// set the parent's value.
		if (level < 1) {
			for (int i = 0; i < groupColumns.getCount(); i++) {
				keyRow.clearAt(leftColumns.getCount() + i);
			}
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		} else {
			for (int i = level; i < groupColumns.length(); i++) {
				keyRow.clearAt(leftColumns.length() + i);
			}
			keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		}
		for (int i = 0; i < levelValues.getCount(); i++) {
			// The group value goes into keyBuffer at slot L + level for lookups and titles further
			// down.
			keyBuffer.setName((String)levelValues.getAt(i), leftColumns.getCount() + level);
			result = expandGroups(result, keyRow, (String)levelValues.getAt(i), pageFilters, leftValues, level + 1, pageCount);
		}
		return result;
	}

	/**
	 * Group rollup form of expandGroups: walks the outer group columns until groupDepth remain,
	 * then builds group trees from the rest through advanceTree, paged by the end index, and emits
	 * one shape per measure, left page and tree. With G = 3 and depth 2, group column 0 is walked
	 * and columns 1 and 2 are folded.
	 */
	private ObjectArray expandGroupsRollup(ObjectArray result, TextRow keyRow, String parentValue, ObjectArray pageFilters, ObjectArray leftValues, int level, int pageCount)
	{
		if (level + groupDepth == groupColumns.getCount()) {
			int groupPageCount = 0;
			if (level != 0) {
				keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			}
			ObjectArray groupTrees = null;
			// Without page filtering one set of group trees serves all measures and left pages;
			// with it the trees are rebuilt for each left page from that page's filter.
			if (!settings.isFilteredByPage()) {
				groupTrees = new ObjectArray(NamedTreeNode.class);
				NamedTreeNode root = new NamedTreeNode();
				groupTrees.push(root);
				emittedCount = 0;
				// Columns start at slot L, the first group slot, and the build starts at the
				// current level, so only the trailing groupDepth columns are folded.
				advanceTree(groupTrees, root, keyRow, null, leftColumns.getCount(), groupColumns.getCount(), settings.getEndIndex(), level);
				groupPageCount = groupTrees.getCount();
				// Clears the group slots written during the tree build so the emit step and the
				// next sibling start from the walked prefix.
				for (int j = 0; j < groupColumns.getCount() - level; j++) {
					keyRow.clearAt(leftColumns.getCount() + level + j);
				}
			}
			for (int j = 0; j < measures.getCount(); j++) {
				for (int k = 0; k < pageCount; k++) {
					if (settings.isFilteredByPage()) {
						groupTrees = new ObjectArray(NamedTreeNode.class);
						NamedTreeNode root = new NamedTreeNode();
						groupTrees.push(root);
						emittedCount = 0;
						advanceTree(groupTrees, root, keyRow, (ObjectArray)pageFilters.getAt(k), leftColumns.getCount(), groupColumns.getCount(), settings.getEndIndex(), level);
						groupPageCount = groupTrees.getCount();
						for (int m = 0; m < groupColumns.getCount() - level; m++) {
							keyRow.clearAt(leftColumns.getCount() + level + m);
						}
					}
					// The tree list goes to emitRowsRollup, which reads one tree per group page.
					result = emitRowsRollup(result, pageFilters == null ? null : (ObjectArray)pageFilters.getAt(k), leftValues == null ? null : (NamedTreeNode)leftValues.getAt(k), groupTrees, pageCount, groupPageCount, (String)measures.getAt(j), j);
					if (settings.isFilteredByPage()) {
						groupTrees = null;
					}
				}
			}
			return result;
		}
		ObjectArray levelValues;
		if (level < 1) {
			for (int i = 0; i < groupColumns.getCount(); i++) {
				keyRow.clearAt(leftColumns.getCount() + i);
			}
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		} else {
			for (int i = level; i < groupColumns.length(); i++) {
				keyRow.clearAt(leftColumns.length() + i);
			}
			keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		}
		for (int i = 0; i < levelValues.getCount(); i++) {
			keyBuffer.setName((String)levelValues.getAt(i), leftColumns.getCount() + level);
			result = expandGroupsRollup(result, keyRow, (String)levelValues.getAt(i), pageFilters, leftValues, level + 1, pageCount);
		}
		return result;
	}

	/**
	 * Pivot emission: one emitCells call per measure and page. Afterwards the last key slot and
	 * the last left slot of keyRow are cleared, the latter having been set by emitCells.
	 */
	private ObjectArray expandByValues(ObjectArray result, TextRow keyRow, String parentValue, ObjectArray leftValues, int level, int pageCount)
	{
		new ObjectArray(String.class);
		for (int i = 0; i < measures.getCount(); i++) {
			for (int j = 0; j < pageCount; j++) {
				result = emitCells(result, leftValues, keyRow, pageCount, j);
				if (leftColumns.getCount() + groupColumns.getCount() > 0) {
					keyRow.clearAt(leftColumns.getCount() + groupColumns.getCount() - 1);
				}
				if (leftColumns.getCount() > 0) {
					keyRow.clearAt(leftColumns.getCount() - 1);
				}
			}
		}
		return result;
	}

	/**
	 * Series-by-measure emission for one label: walks the group columns to the last one, then
	 * calls emitLabelRows once per measure page with that page's measures and the group values as
	 * categories. Measure page j starts at category page size times j, so with 5 measures and size
	 * 2 the pages start at 0, 2 and 4.
	 */
	private ObjectArray expandByLabel(ObjectArray result, TextRow keyRow, String parentValue, String label, int level, int pageCount)
	{
		// Without group columns there is a single category with an empty label, so the group value
		// list stays empty and one group page is passed.
		if (groupColumns.getCount() < 1) {
			ObjectArray groupValues = new ObjectArray(String.class);
			for (int i = 0; i < pageCount; i++) {
				int firstMeasure = settings.getCategoryPageSize() * i;
				int endMeasure = OZ.min(measures.getCount(), settings.getCategoryPageSize() * (i + 1));
				ObjectArray pageMeasures;
				if (endMeasure - firstMeasure < 1) {
					pageMeasures = new ObjectArray(String.class);
				} else {
					pageMeasures = new ObjectArray(String.class);
					for (int m = firstMeasure; m < endMeasure; m++) {
						pageMeasures.push(measures.getAt(m));
					}
				}
				// firstMeasure lets emitLabelRows read the page's measures from slots firstMeasure
				// onward.
				result = emitLabelRows(result, label, groupValues, pageMeasures, 1, firstMeasure);
			}
			return result;
		}
		if (level + 1 == groupColumns.getCount()) {
			if (level != 0) {
				keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			}
			// Group values of the last group column under the current prefix, paged by the end
			// index.
			ObjectArray groupValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
			double exactPages = (double)groupValues.getCount() / settings.getEndIndex();
			int groupPageCount = (int)exactPages;
			if (exactPages > groupPageCount) {
				groupPageCount++;
			}
			for (int j = 0; j < pageCount; j++) {
				int firstMeasure = settings.getCategoryPageSize() * j;
				int endMeasure = OZ.min(measures.getCount(), settings.getCategoryPageSize() * (j + 1));
				ObjectArray pageMeasures;
				if (endMeasure - firstMeasure < 1) {
					pageMeasures = new ObjectArray(String.class);
				} else {
					pageMeasures = new ObjectArray(String.class);
					for (int n = firstMeasure; n < endMeasure; n++) {
						pageMeasures.push(measures.getAt(n));
					}
				}
				result = emitLabelRows(result, label, groupValues, pageMeasures, groupPageCount, firstMeasure);
			}
			return result;
		}
		ObjectArray levelValues;
		if (level < 1) {
			for (int i = 0; i < groupColumns.getCount(); i++) {
				keyRow.clearAt(leftColumns.getCount() + i);
			}
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		} else {
			for (int i = level; i < groupColumns.length(); i++) {
				keyRow.clearAt(leftColumns.length() + i);
			}
			keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		}
		for (int i = 0; i < levelValues.getCount(); i++) {
			keyBuffer.setName((String)levelValues.getAt(i), leftColumns.getCount() + level);
			result = expandByLabel(result, keyRow, (String)levelValues.getAt(i), label, level + 1, pageCount);
		}
		return result;
	}

	/**
	 * Rollup form of expandByLabel. Below the top level it continues through itself.
	 */
	private ObjectArray expandByLabelRollup(ObjectArray result, TextRow keyRow, String parentValue, String label, int level, int pageCount)
	{
		// Stops when groupDepth group columns remain and folds them into trees with advanceTree,
		// paged by the end index; every measure page then gets one shape per tree.
		if (level + groupDepth == groupColumns.getCount()) {
			if (level != 0) {
				keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			}
			ObjectArray groupTrees = new ObjectArray(NamedTreeNode.class);
			NamedTreeNode root = new NamedTreeNode();
			groupTrees.push(root);
			// emittedCount restarts so the first group tree fills completely.
			emittedCount = 0;
			advanceTree(groupTrees, root, keyRow, null, leftColumns.getCount(), groupColumns.getCount(), settings.getEndIndex(), level);
			int groupPageCount = groupTrees.getCount();
			for (int j = 0; j < groupColumns.getCount() - level; j++) {
				keyRow.clearAt(leftColumns.getCount() + level + j);
			}
			for (int j = 0; j < pageCount; j++) {
				int firstMeasure = settings.getCategoryPageSize() * j;
				int endMeasure = OZ.min(measures.getCount(), settings.getCategoryPageSize() * (j + 1));
				ObjectArray pageMeasures;
				if (endMeasure - firstMeasure < 1) {
					pageMeasures = new ObjectArray(String.class);
				} else {
					pageMeasures = new ObjectArray(String.class);
					for (int n = firstMeasure; n < endMeasure; n++) {
						pageMeasures.push(measures.getAt(n));
					}
				}
				// The same trees serve every measure page, since the categories do not depend on
				// the measures.
				result = emitLabelRowsRollup(result, label, groupTrees, pageMeasures, groupPageCount, firstMeasure);
			}
			return result;
		}
		ObjectArray levelValues;
		if (level < 1) {
			for (int i = 0; i < groupColumns.getCount(); i++) {
				keyRow.clearAt(leftColumns.getCount() + i);
			}
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		} else {
			for (int i = level; i < groupColumns.length(); i++) {
				keyRow.clearAt(leftColumns.length() + i);
			}
			keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		}
		for (int i = 0; i < levelValues.getCount(); i++) {
			keyBuffer.setName((String)levelValues.getAt(i), leftColumns.getCount() + level);
			result = expandByLabelRollup(result, keyRow, (String)levelValues.getAt(i), label, level + 1, pageCount);
		}
		return result;
	}

	/**
	 * Label-series emission for expandOffset: series come from the left trees that include a
	 * measure level, categories from the last group column. With page filtering, when the measure
	 * names sit at the leaf level (currentLevel == levelCount - 1), the filter is built from the
	 * level above the leaves and matched on left column L - 2; otherwise the page filter is
	 * matched on column L - 1.
	 */
	private ObjectArray expandByLabelGroups(ObjectArray result, TextRow keyRow, String parentValue, ObjectArray pageFilters, ObjectArray leftValues, String label, int level, int pageCount)
	{
		ObjectArray groupValues = null;
		if (groupColumns.getCount() < 1) {
			ObjectArray noGroups = new ObjectArray(String.class);
			for (int i = 0; i < pageCount; i++) {
				// Without group columns each left tree page gets one shape with a single empty
				// category.
				result = emitPivotRows(result, leftValues == null ? null : (NamedTreeNode)leftValues.getAt(i), label, noGroups, 1);
			}
			return result;
		}
		if (level + 1 == groupColumns.getCount()) {
			int groupPageCount = 0;
			if (level != 0) {
				keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			}
			if (!settings.isFilteredByPage()) {
				groupValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
				double exactPages = (double)groupValues.getCount() / settings.getEndIndex();
				groupPageCount = (int)exactPages;
				if (exactPages > groupPageCount) {
					groupPageCount++;
				}
			}
			for (int j = 0; j < pageCount; j++) {
				if (settings.isFilteredByPage()) {
					if ((pageFilters == null) || (pageFilters.getCount() < 1)) {
						break;
					}
					if ((leftColumns.getCount() >= 1) && (((ObjectArray)pageFilters.get(j)).getCount() >= 1)) {
						if (currentLevel == levelCount - 1) {
							NamedTreeNode leftTree = (NamedTreeNode)leftValues.getAt(j);
							ObjectArray parents = leftTree.nodesAtLevel(leftTree.height() - 2);
							if (parents != null) {
								ObjectArray filter = new ObjectArray(String.class);
								for (int k = 0; k < parents.getCount(); k++) {
									filter.append(((NamedTreeNode)parents.getAt(k)).getName());
								}
								groupValues = aggregator.getRowFull(leftColumns.getCount() + level, keyRow, filter, leftColumns.getCount() - 2);
							}
						} else {
							groupValues = aggregator.getRowFull(leftColumns.getCount() + level, keyRow, (ObjectArray)pageFilters.get(j), leftColumns.getCount() - 1);
						}
					} else {
						groupValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
					}
					double exactPages = (double)groupValues.getCount() / settings.getEndIndex();
					groupPageCount = (int)exactPages;
					if (exactPages > groupPageCount) {
						groupPageCount++;
					}
				}
				// One emitPivotRows call per left page, pairing the page's tree with the group
				// values found for it.
				result = emitPivotRows(result, leftValues == null ? null : (NamedTreeNode)leftValues.getAt(j), label, groupValues, groupPageCount);
				if (settings.isFilteredByPage()) {
					groupValues = null;
				}
			}
			return result;
		}
		ObjectArray levelValues;
		if (level < 1) {
			for (int i = 0; i < groupColumns.getCount(); i++) {
				keyRow.clearAt(leftColumns.getCount() + i);
			}
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		} else {
			for (int i = level; i < groupColumns.length(); i++) {
				keyRow.clearAt(leftColumns.length() + i);
			}
			keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		}
		for (int i = 0; i < levelValues.getCount(); i++) {
			keyBuffer.setName((String)levelValues.getAt(i), leftColumns.getCount() + level);
			result = expandByLabelGroups(result, keyRow, (String)levelValues.getAt(i), pageFilters, leftValues, label, level + 1, pageCount);
		}
		return result;
	}

	/**
	 * Rollup form of expandByLabelGroups: the trailing groupDepth group columns become trees
	 * through advanceTree, and emitPivotRowsRollup pairs each left tree with the group trees built
	 * for the same page.
	 */
	private ObjectArray expandByLabelRollupGroups(ObjectArray result, TextRow keyRow, String parentValue, ObjectArray pageFilters, ObjectArray leftValues, String label, int level, int pageCount)
	{
		if (level + groupDepth == groupColumns.getCount()) {
			int groupPageCount = 0;
			if (level != 0) {
				keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			}
			ObjectArray groupTrees = null;
			if (!settings.isFilteredByPage()) {
				groupTrees = new ObjectArray(NamedTreeNode.class);
				NamedTreeNode root = new NamedTreeNode();
				groupTrees.push(root);
				emittedCount = 0;
				advanceTree(groupTrees, root, keyRow, null, leftColumns.getCount(), groupColumns.getCount(), settings.getEndIndex(), level);
				groupPageCount = groupTrees.getCount();
				for (int j = 0; j < groupColumns.getCount() - level; j++) {
					keyRow.clearAt(leftColumns.getCount() + level + j);
				}
			}
			for (int j = 0; j < pageCount; j++) {
				if (settings.isFilteredByPage()) {
					groupTrees = new ObjectArray(NamedTreeNode.class);
					NamedTreeNode root = new NamedTreeNode();
					groupTrees.push(root);
					emittedCount = 0;
					ObjectArray filter = null;
					// When the measure names are the leaves, the filter comes from the names one
					// level above them; otherwise the page's own filter is used.
					if (currentLevel == levelCount - 1) {
						NamedTreeNode leftTree = (NamedTreeNode)leftValues.getAt(j);
						ObjectArray parents = leftTree.nodesAtLevel(leftTree.height() - 2);
						if (parents != null) {
							filter = new ObjectArray(String.class);
							for (int k = 0; k < parents.getCount(); k++) {
								filter.push(((NamedTreeNode)parents.getAt(k)).getName());
							}
						}
					} else {
						filter = (ObjectArray)pageFilters.getAt(j);
					}
					advanceTree(groupTrees, root, keyRow, filter, leftColumns.getCount(), groupColumns.getCount(), settings.getEndIndex(), level);
					if (currentLevel == levelCount - 1) {
						Object localObject2 = null;
					}
					groupPageCount = groupTrees.getCount();
					for (int k = 0; k < groupColumns.getCount() - level; k++) {
						keyRow.clearAt(leftColumns.getCount() + level + k);
					}
				}
				// groupPageCount is the number of group trees, so each left page emits one shape
				// per group tree.
				result = emitPivotRowsRollup(result, leftValues == null ? null : (NamedTreeNode)leftValues.getAt(j), label, groupTrees, groupPageCount);
				if (settings.isFilteredByPage()) {
					groupTrees = null;
				}
			}
			if (groupTrees != null) {
				Object localObject3 = null;
			}
			return result;
		}
		ObjectArray levelValues;
		if (level < 1) {
			for (int i = 0; i < groupColumns.getCount(); i++) {
				keyRow.clearAt(leftColumns.getCount() + i);
			}
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		} else {
			for (int i = level; i < groupColumns.length(); i++) {
				keyRow.clearAt(leftColumns.length() + i);
			}
			keyRow.setName(parentValue, leftColumns.getCount() + level - 1);
			levelValues = aggregator.getRowWithKey(leftColumns.getCount() + level, keyRow);
		}
		for (int i = 0; i < levelValues.getCount(); i++) {
			keyBuffer.setName((String)levelValues.getAt(i), leftColumns.getCount() + level);
			result = expandByLabelRollupGroups(result, keyRow, (String)levelValues.getAt(i), pageFilters, leftValues, label, level + 1, pageCount);
		}
		return result;
	}

	/**
	 * Builds one pivot page covering at most the category page size of left values. For each left
	 * value it lists the pivot values (slot L + G) under the key and adds, per pivot position j, a
	 * row of all measures plus any secondary values to column j. Axis titles default to measure 1
	 * for X and measure 0 for Y.
	 */
	private ObjectArray emitCells(ObjectArray result, ObjectArray leftValues, TextRow keyRow, int pageCount, int page)
	{
		ObjectArray values = new ObjectArray(ObjectArray.class);
		ObjectArray labels = new ObjectArray(String.class);
		ObjectArray seriesNames = new ObjectArray(String.class);
		ObjectArray texts = null;
		if (hasTextColumns) {
			texts = new ObjectArray(ObjectArray.class);
		}
		StringRow groupLabels = new StringRow(groupColumns.getCount());
		StringRow leftLabels = new StringRow(leftColumns.getCount());
		// Labels for the outer group and left levels come from the current keyBuffer; the last
		// level of each is left to the categories.
		for (int i = 0; i < groupColumns.getCount() - 1; i++) {
			groupLabels.setCell(keyBuffer.getName(leftColumns.getCount() + i), i);
		}
		for (int i = 0; i < leftColumns.getCount() - 1; i++) {
			leftLabels.setCell(keyBuffer.getName(i), i);
		}
		ObjectArray columns = new ObjectArray(ObjectArray.class);
		ObjectArray textColumnsOut = null;
		if (hasTextColumns) {
			textColumnsOut = new ObjectArray(ObjectArray.class);
		}
		// Page p covers left values from size * p up to size * (p + 1) - 1; with size 4, page 1
		// covers indexes 4 to 7, and the loop breaks at the end of leftValues.
		for (int i = settings.getCategoryPageSize() * page; i < settings.getCategoryPageSize() * (page + 1); i++) {
			if (leftColumns.getCount() > 0) {
				if (i + 1 > leftValues.getCount()) {
					break;
				}
				labels.push(leftValues.getAt(i));
				keyBuffer.setName((String)leftValues.getAt(i), leftColumns.getCount() - 1);
				keyRow.setName((String)leftValues.getAt(i), leftColumns.getCount() - 1);
			} else {
				// Without left columns there is a single category with an empty label.
				if (i > 0) {
					break;
				}
				labels.push("");
			}
			// keys are the pivot values listed with keyRow, which now holds the current left value
			// in slot L - 1.
			ObjectArray keys = aggregator.getRowWithKey(leftColumns.getCount() + groupColumns.getCount(), keyRow);
			for (int j = 0; j < keys.getCount(); j++) {
				ObjectArray column;
				// Column j collects the j-th pivot value's rows across the left values; columns
				// are created on first use.
				if (columns.getCount() <= j) {
					column = new ObjectArray(DoubleArray.class);
					columns.push(column);
				} else {
					column = (ObjectArray)columns.getAt(j);
				}
				keyBuffer.setName((String)keys.getAt(j), leftColumns.getCount() + groupColumns.getCount());
				DoubleArray row = new DoubleArray();
				aggregator.findRecord(keyBuffer);
				for (int k = 0; k < measures.getCount(); k++) {
					row.add(aggregator.getDouble(k));
				}
				int found = 0;
				// Slot 1, the second measure, is read as a string and added to seriesNames only
				// once per distinct value.
				String name = aggregator.getString(1);
				for (int m = 0; m < seriesNames.getCount(); m++) {
					if (((String)seriesNames.getAt(m)).equals(name)) {
						found = 1;
					}
				}
				if (found == 0) {
					seriesNames.push(name);
				}
				if (hasTextColumns) {
					ObjectArray textColumn;
					if (textColumnsOut.getCount() <= j) {
						textColumn = new ObjectArray(String.class);
						textColumnsOut.push(textColumn);
					} else {
						textColumn = (ObjectArray)textColumnsOut.getAt(j);
					}
					// Only the first text slot is read for each row.
					textColumn.push(aggregator.getString(textOffset));
				}
				if (hasSecondaryColumns) {
					for (int m = 0; m < secondaryColumns.getCount(); m++) {
						row.add(aggregator.getDouble(measures.getCount() + textColumns.getCount() + m + 1));
					}
				}
				column.push(row);
			}
		}
		for (int i = 0; i < columns.getCount(); i++) {
			values.append(columns.getAt(i));
		}
		if (hasTextColumns) {
			for (int i = 0; i < textColumnsOut.getCount(); i++) {
				texts.append(textColumnsOut.getAt(i));
			}
		}
		SeriesRecord series = new SeriesRecord(values, labels, seriesNames, texts, groupLabels, leftLabels);
		// With secondary columns the first range value covers measures plus secondary values; the
		// second is always the measure count.
		series.setRange(hasSecondaryColumns ? measures.getCount() + secondaryColumns.getCount() : measures.getCount(), measures.getCount());
		series.setSeriesStyle(settings.getSeriesStyle());
		String xAxisTitle = settings.getXAxisTitle();
		if (xAxisTitle.length() == 0) {
			series.setXAxisTitle((String)measures.getAt(1));
		} else {
			series.setXAxisTitle(xAxisTitle);
		}
		String xAxisLabel = settings.getXAxisLabel();
		if (xAxisLabel.length() == 0) {
			series.setXAxisLabel((String)measures.getAt(1));
		} else {
			series.setXAxisLabel(xAxisLabel);
		}
		String groupTitle = settings.getGroupTitle();
		if (groupTitle.length() == 0) {
			if (groupColumns.getCount() > 1) {
				// In the pivot buffer of L + G + 1 slots, size - 2 is index L + G - 1, the last
				// group column's slot.
				series.setGroupTitle(keyBuffer.getName(keyBuffer.size() - 2));
			}
		} else {
			series.setGroupTitle(groupTitle);
		}
		String seriesTitle = settings.getSeriesTitle();
		if (seriesTitle.length() != 0) {
			series.setSeriesTitle(seriesTitle);
		} else if (leftColumns.getCount() > 1) {
			// With several left columns the series title is the value of the left column just
			// above the one used for categories.
			series.setSeriesTitle(keyBuffer.getName(leftColumns.getCount() - 2));
		} else if (leftColumns.getCount() == 1) {
			series.setSeriesTitle((String)leftColumns.getAt(leftColumns.getCount() - 1));
		}
		String yAxisTitle = settings.getYAxisTitle();
		if (yAxisTitle.length() == 0) {
			series.setYAxisTitle((String)measures.getAt(0));
		} else {
			series.setYAxisTitle(yAxisTitle);
		}
		String yAxisLabel = settings.getYAxisLabel();
		if (yAxisLabel.length() == 0) {
			series.setYAxisLabel((String)measures.getAt(0));
		} else {
			series.setYAxisLabel(yAxisLabel);
		}
		result.push(new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true));
		return result;
	}

	/**
	 * Emits one shape per group page for one measure. Categories are the page's group values;
	 * series are the names in leftFilter or the leaves of leftTree. For each category and series
	 * it completes keyBuffer, fetches the record and reads the measure's value and the text, lower
	 * and upper slots at measureIndex past their offsets.
	 */
	private ObjectArray emitRows(ObjectArray result, ObjectArray leftFilter, NamedTreeNode leftTree, ObjectArray groupValues, int pageCount, int groupPageCount, String measureName, int measureIndex)
	{
		for (int page = 0; page < groupPageCount; page++) {
			ObjectArray leaves = null;
			// A left tree without leaves produces no shape for the page; the leaves assigned
			// inside this condition are the ones the series loop reads.
			if ((leftTree == null) || ((leaves = leftTree.nodesAtLevel(leftTree.height() - 1)) != null)) {
				ObjectArray values = new ObjectArray(DoubleArray.class);
				ObjectArray labels = new ObjectArray(String.class);
				ObjectArray texts = null;
				ObjectArray textRow = null;
				ObjectArray lowers = null;
				DoubleArray lowerRow = null;
				ObjectArray uppers = null;
				DoubleArray upperRow = null;
				if (hasTextColumns) {
					texts = new ObjectArray(ObjectArray.class);
				}
				if (hasLowerBounds) {
					lowers = new ObjectArray(DoubleArray.class);
				}
				if (hasUpperBounds) {
					uppers = new ObjectArray(DoubleArray.class);
				}
				StringRow groupLabels = new StringRow(groupColumns.getCount());
				StringRow leftLabels = new StringRow(leftColumns.getCount());
				for (int i = 0; i < groupColumns.getCount() - 1; i++) {
					groupLabels.setCell(keyBuffer.getName(leftColumns.getCount() + i), i);
				}
				// Left labels cover only the walked levels; the levelCount folded levels come from
				// the tree.
				for (int i = 0; i < leftColumns.getCount() - levelCount; i++) {
					leftLabels.setCell(keyBuffer.getName(i), i);
				}
				// Category page p covers group values from endIndex * p up to endIndex * (p + 1) -
				// 1; with the end index set to Integer.MAX_VALUE by buildNested there is one page.
				for (int i = settings.getEndIndex() * page; i < settings.getEndIndex() * (page + 1); i++) {
					if (groupColumns.getCount() > 0) {
						if (i + 1 > groupValues.getCount()) {
							break;
						}
						labels.append(groupValues.getAt(i));
						// The last group slot of keyBuffer takes the category so the lookups below
						// match it.
						keyBuffer.setName((String)groupValues.getAt(i), leftColumns.getCount() + groupColumns.getCount() - 1);
					} else {
						// Without group columns only the first index of the page yields a
						// category, with an empty label.
						if (i > settings.getEndIndex() * page) {
							break;
						}
						labels.push("");
					}
					DoubleArray row = new DoubleArray();
					if (hasTextColumns) {
						textRow = new ObjectArray(String.class);
					}
					if (hasLowerBounds) {
						lowerRow = new DoubleArray();
					}
					if (hasUpperBounds) {
						upperRow = new DoubleArray();
					}
					// With a filter each name goes into the last left slot, while the other left
					// slots keep the values set by the recursion.
					if (leftTree == null) {
						for (int j = 0; j < leftFilter.getCount(); j++) {
							if (leftColumns.getCount() > 0) {
								keyBuffer.setName((String)leftFilter.getAt(j), leftColumns.getCount() - 1);
							}
							aggregator.findRecord(keyBuffer);
							row.add(aggregator.getDouble(measureIndex));
							if (hasTextColumns) {
								textRow.append(aggregator.getString(textOffset + measureIndex));
							}
							if (hasLowerBounds) {
								lowerRow.append(aggregator.getDouble(lowerOffset + measureIndex));
							}
							if (hasUpperBounds) {
								upperRow.append(aggregator.getDouble(upperOffset + measureIndex));
							}
						}
					} else {
						for (int j = 0; j < leaves.getCount(); j++) {
							NamedTreeNode node = (NamedTreeNode)leaves.get(j);
							// Walking levelCount ancestors from a leaf writes the folded values
							// into left slots L - 1, L - 2 and so on; with levelCount 2 the leaf
							// goes to L - 1 and its parent to L - 2.
							for (int k = 0; k < levelCount; k++) {
								keyBuffer.setName(node.getName(), leftColumns.getCount() - 1 - k);
								node = node.getParent();
							}
							aggregator.findRecord(keyBuffer);
							row.add(aggregator.getDouble(measureIndex));
							if (hasTextColumns) {
								textRow.append(aggregator.getString(textOffset + measureIndex));
							}
							if (hasLowerBounds) {
								lowerRow.append(aggregator.getDouble(lowerOffset + measureIndex));
							}
							if (hasUpperBounds) {
								upperRow.append(aggregator.getDouble(upperOffset + measureIndex));
							}
						}
					}
					values.push(row);
					if (hasTextColumns) {
						texts.append(textRow);
					}
					if (hasLowerBounds) {
						lowers.append(lowerRow);
					}
					if (hasUpperBounds) {
						uppers.append(upperRow);
					}
				}
				// Categories are sorted by numeric label unless the chart type is 1 or
				// stripMarkers handled prefixed labels, which keep their row order.
				if ((settings.getEffectiveChartType() != 1) && (!stripMarkers(labels))) {
					sortParallel(values, labels, texts, lowers, uppers);
				}
				ChartSeriesData series;
				if (leftTree == null) {
					// Directions: every series gets -1 when this measure is in the inverted list
					// and 1 otherwise; an empty inverted list leaves null.
					ObjectArray names = new ObjectArray(String.class, leftFilter);
					IntArrayList directions = new IntArrayList();
					ObjectArray inverted = settings.getInvertedSeries();
					if (inverted.getCount() > 0) {
						int found = 0;
						for (int i = 0; i < inverted.length(); i++) {
							if (measureName.equals(inverted.getAt(i))) {
								found = 1;
								break;
							}
						}
						for (int i = 0; i < names.length(); i++) {
							directions.push(found != 0 ? -1 : 1);
						}
					}
					series = new ChartSeriesData(values, names, labels, texts, lowers, uppers, groupLabels, leftLabels, true);
					if (directions.getCount() < 1) {
						directions = null;
					}
					series.setCategoryMap(directions);
				} else {
					IntArrayList directions = new IntArrayList();
					ObjectArray inverted = settings.getInvertedSeries();
					if (inverted.getCount() > 0) {
						int found = 0;
						for (int i = 0; i < inverted.length(); i++) {
							if (measureName.equals(inverted.getAt(i))) {
								found = 1;
								break;
							}
						}
						for (int i = 0; i < leaves.length(); i++) {
							directions.push(found != 0 ? -1 : 1);
						}
					}
					series = new ChartLevelSeries(values, new NamedTreeNode(leftTree), labels, texts, lowers, uppers, groupLabels, leftLabels, true);
					if (directions.getCount() < 1) {
						directions = null;
					}
					series.setCategoryMap(directions);
				}
				// For chart type 3 the series formula comes from the format of settings.properties
				// entry 6: STRING maps to yyyy-MM-dd, a D_, d_ or date_ prefix is cut by passing
				// its length as the offset, and any other format stays as read.
				if (settings.getEffectiveChartType() == 3) {
					series.formula = ((ShapeElement)settings.properties.get(6)).getFormat();
					if (series.formula.equals("STRING")) {
						series.formula = "yyyy-MM-dd";
					} else if ((series.formula.indexOf("D_") != 0) && (series.formula.indexOf("d_") != 0)) {
						if (series.formula.indexOf("date_") == 0) {
							series.formula = OZ.substring(series.formula, 5);
						}
					} else {
						series.formula = OZ.substring(series.formula, 2);
					}
				}
				series.setSeriesStyle(settings.getSeriesStyle());
				String xAxisTitle = settings.getXAxisTitle();
				// Axis titles default to the last group column, whose values are the categories.
				if ((xAxisTitle.length() == 0) && (groupColumns.getCount() > 0)) {
					series.setXAxisTitle((String)groupColumns.getAt(groupColumns.getCount() - 1));
				} else {
					series.setXAxisTitle(xAxisTitle);
				}
				String xAxisLabel = settings.getXAxisLabel();
				if ((xAxisLabel.length() == 0) && (groupColumns.getCount() > 0)) {
					series.setXAxisLabel((String)groupColumns.getAt(groupColumns.getCount() - 1));
				} else {
					series.setXAxisLabel(xAxisLabel);
				}
				String groupTitle = settings.getGroupTitle();
				// keyBuffer.size() - 2 is the second-to-last group slot, the group level just
				// above the categories.
				if (groupTitle.length() == 0) {
					if (groupColumns.getCount() > 1) {
						series.setGroupTitle(keyBuffer.getName(keyBuffer.size() - 2));
					}
				} else {
					series.setGroupTitle(groupTitle);
				}
				String seriesTitle = settings.getSeriesTitle();
				// Series title order: the configured title, which also becomes the legend title;
				// then the value of the walked left level just above the folded ones; then, when
				// every left level is folded, the measure name with several measures or the first
				// left column name.
				if (seriesTitle.length() != 0) {
					series.setSeriesTitle(seriesTitle);
					series.setLegendTitle(seriesTitle);
				} else if (leftColumns.getCount() > levelCount) {
					series.setSeriesTitle(keyBuffer.getName(leftColumns.getCount() - levelCount - 1));
				} else if (leftColumns.getCount() == levelCount) {
					if (measures.getCount() > 1) {
						series.setSeriesTitle((String)measures.getAt(measureIndex));
					} else if (leftColumns.getCount() > 0) {
						series.setSeriesTitle((String)leftColumns.getAt(leftColumns.getCount() - levelCount));
					}
				}
				// Legend title defaults to the measure name with several measures, otherwise to
				// the last group column name.
				if (seriesTitle.length() == 0) {
					if (measures.getCount() > 1) {
						series.setLegendTitle((String)measures.getAt(measureIndex));
					} else if (groupColumns.getCount() > 0) {
						series.setLegendTitle((String)groupColumns.getAt(groupColumns.getCount() - 1));
					}
				}
				// Y and Y2 axis titles and labels default to the measure name.
				String yAxisTitle = settings.getYAxisTitle();
				if (yAxisTitle.length() == 0) {
					series.setYAxisTitle(measureName);
				} else {
					series.setYAxisTitle(yAxisTitle);
				}
				String yAxisLabel = settings.getYAxisLabel();
				if (yAxisLabel.length() == 0) {
					series.setYAxisLabel(measureName);
				} else {
					series.setYAxisLabel(yAxisLabel);
				}
				String y2AxisTitle = settings.getY2AxisTitle();
				if (y2AxisTitle.length() == 0) {
					series.setY2AxisTitle(measureName);
				} else {
					series.setY2AxisTitle(y2AxisTitle);
				}
				String y2AxisLabel = settings.getY2AxisLabel();
				if (y2AxisLabel.length() == 0) {
					series.setY2AxisLabel(measureName);
				} else {
					series.setY2AxisLabel(y2AxisLabel);
				}
				result.push(new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true));
			}
		}
		return result;
	}

	/**
	 * Rollup form of emitRows: each group page is a tree whose leaves are the categories, and each
	 * leaf's ancestors fill the last groupDepth group slots of keyBuffer. The series type depends
	 * on whether a left tree is given and whether subtotals are on.
	 */
	private ObjectArray emitRowsRollup(ObjectArray result, ObjectArray leftFilter, NamedTreeNode leftTree, ObjectArray groupTrees, int pageCount, int groupPageCount, String measureName, int measureIndex)
	{
		for (int page = 0; page < groupPageCount; page++) {
			ObjectArray leaves = null;
			if ((leftTree == null) || ((leaves = leftTree.nodesAtLevel(leftTree.height() - 1)) != null)) {
				// groupTrees has one entry per group page, so page indexes the tree built for it.
				NamedTreeNode groupTree = new NamedTreeNode((NamedTreeNode)groupTrees.getAt(page));
				ObjectArray groupLeaves = groupTree.nodesAtLevel(groupTree.height() - 1);
				// A group tree without leaves produces no shape for that page.
				if (groupLeaves == null) {
					Object localObject1 = null;
				} else {
					ObjectArray values = new ObjectArray(DoubleArray.class);
					ObjectArray texts = null;
					ObjectArray textRow = null;
					ObjectArray lowers = null;
					DoubleArray lowerRow = null;
					ObjectArray uppers = null;
					DoubleArray upperRow = null;
					if (hasTextColumns) {
						texts = new ObjectArray(ObjectArray.class);
					}
					if (hasLowerBounds) {
						lowers = new ObjectArray(DoubleArray.class);
					}
					if (hasUpperBounds) {
						uppers = new ObjectArray(DoubleArray.class);
					}
					StringRow groupLabels = new StringRow(groupColumns.getCount());
					StringRow leftLabels = new StringRow(leftColumns.getCount());
					// Group labels cover the walked group levels, G - groupDepth of them.
					for (int i = 0; i < groupColumns.getCount() - groupDepth; i++) {
						groupLabels.setCell(keyBuffer.getName(leftColumns.getCount() + i), i);
					}
					for (int i = 0; i < leftColumns.getCount() - levelCount; i++) {
						leftLabels.setCell(keyBuffer.getName(i), i);
					}
					for (int i = 0; i < groupLeaves.getCount(); i++) {
						NamedTreeNode groupNode = (NamedTreeNode)groupLeaves.get(i);
						// With groupDepth 2 the leaf goes into slot L + G - 1 and its parent into
						// L + G - 2.
						for (int j = 0; j < groupDepth; j++) {
							keyBuffer.setName(groupNode.getName(), leftColumns.getCount() + groupColumns.getCount() - 1 - j);
							groupNode = groupNode.getParent();
						}
						DoubleArray row = new DoubleArray();
						if (hasTextColumns) {
							textRow = new ObjectArray(String.class);
						}
						if (hasLowerBounds) {
							lowerRow = new DoubleArray();
						}
						if (hasUpperBounds) {
							upperRow = new DoubleArray();
						}
						if (leftTree == null) {
							for (int j = 0; j < leftFilter.getCount(); j++) {
								if (leftColumns.getCount() > 0) {
									keyBuffer.setName((String)leftFilter.getAt(j), leftColumns.getCount() - 1);
								}
								aggregator.findRecord(keyBuffer);
								row.add(aggregator.getDouble(measureIndex));
								if (hasTextColumns) {
									textRow.append(aggregator.getString(textOffset + measureIndex));
								}
								if (hasLowerBounds) {
									lowerRow.append(aggregator.getDouble(lowerOffset + measureIndex));
								}
								if (hasUpperBounds) {
									upperRow.append(aggregator.getDouble(upperOffset + measureIndex));
								}
							}
						} else {
							for (int j = 0; j < leaves.getCount(); j++) {
								NamedTreeNode node = (NamedTreeNode)leaves.get(j);
								for (int k = 0; k < levelCount; k++) {
									keyBuffer.setName(node.getName(), leftColumns.getCount() - 1 - k);
									node = node.getParent();
								}
								aggregator.findRecord(keyBuffer);
								row.add(aggregator.getDouble(measureIndex));
								if (hasTextColumns) {
									textRow.append(aggregator.getString(textOffset + measureIndex));
								}
								if (hasLowerBounds) {
									lowerRow.append(aggregator.getDouble(lowerOffset + measureIndex));
								}
								if (hasUpperBounds) {
									upperRow.append(aggregator.getDouble(upperOffset + measureIndex));
								}
							}
						}
						values.push(row);
						if (hasTextColumns) {
							texts.append(textRow);
						}
						if (hasLowerBounds) {
							lowers.append(lowerRow);
						}
						if (hasUpperBounds) {
							uppers.append(upperRow);
						}
					}
					IntArrayList directions = new IntArrayList();
					ObjectArray inverted = settings.getInvertedSeries();
					ChartTreeSeries series;
					if (leftTree == null) {
						ObjectArray names = new ObjectArray(String.class, leftFilter);
						if (inverted.getCount() > 0) {
							int found = 0;
							for (int i = 0; i < inverted.length(); i++) {
								if (measureName.equals(inverted.getAt(i))) {
									found = 1;
									break;
								}
							}
							for (int i = 0; i < names.length(); i++) {
								directions.push(found != 0 ? -1 : 1);
							}
						}
						// Subtotals select SequenceRun for filter series and LagSeries for tree
						// series; otherwise ChartTreeSeries and ChartNestedSeries are used.
						if (hasSubtotals) {
							series = new SequenceRun(values, names, groupTree, texts, lowers, uppers, groupLabels, leftLabels, true);
						} else {
							series = new ChartTreeSeries(values, names, groupTree, texts, lowers, uppers, groupLabels, leftLabels, true);
						}
						if (directions.getCount() < 1) {
							directions = null;
						}
						series.setCategoryMap(directions);
					} else {
						if (inverted.getCount() > 0) {
							int found = 0;
							for (int i = 0; i < inverted.length(); i++) {
								if (measureName.equals(inverted.getAt(i))) {
									found = 1;
									break;
								}
							}
							for (int i = 0; i < leaves.length(); i++) {
								directions.push(found != 0 ? -1 : 1);
							}
						}
						if (hasSubtotals) {
							series = new LagSeries(values, new NamedTreeNode(leftTree), groupTree, texts, lowers, uppers, groupLabels, leftLabels, true);
						} else {
							series = new ChartNestedSeries(values, new NamedTreeNode(leftTree), groupTree, texts, lowers, uppers, groupLabels, leftLabels, true);
						}
						if (directions.getCount() < 1) {
							directions = null;
						}
						series.setCategoryMap(directions);
					}
					series.setSeriesStyle(settings.getSeriesStyle());
					String xAxisTitle = settings.getXAxisTitle();
					// Axis and group titles default to the deepest walked group column, index G -
					// groupDepth - 1, only when at least one group column was walked.
					if ((xAxisTitle.length() == 0) && (groupColumns.getCount() > groupDepth)) {
						series.setXAxisTitle((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
					} else {
						series.setXAxisTitle(xAxisTitle);
					}
					String xAxisLabel = settings.getXAxisLabel();
					if ((xAxisLabel.length() == 0) && (groupColumns.getCount() > groupDepth)) {
						series.setXAxisLabel((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
					} else {
						series.setXAxisLabel(xAxisLabel);
					}
					String groupTitle = settings.getGroupTitle();
					if (groupTitle.length() == 0) {
						if (groupColumns.getCount() > groupDepth) {
							series.setGroupTitle(keyBuffer.getName(keyBuffer.size() - groupDepth - 1));
						}
					} else {
						series.setGroupTitle(groupTitle);
					}
					String seriesTitle = settings.getSeriesTitle();
					if (seriesTitle.length() != 0) {
						series.setSeriesTitle(seriesTitle);
						series.setLegendTitle(seriesTitle);
					} else if (leftColumns.getCount() > levelCount) {
						series.setSeriesTitle(keyBuffer.getName(leftColumns.getCount() - levelCount - 1));
					} else if (leftColumns.getCount() == levelCount) {
						if (measures.getCount() > 1) {
							series.setSeriesTitle((String)measures.getAt(measureIndex));
						} else if (leftColumns.getCount() > 0) {
							series.setSeriesTitle((String)leftColumns.getAt(leftColumns.getCount() - levelCount));
						}
					}
					// Legend title defaults to the deepest walked group column name when no series
					// title is configured.
					if ((seriesTitle.length() == 0) && (groupColumns.getCount() > groupDepth)) {
						series.setLegendTitle((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
					}
					String yAxisTitle = settings.getYAxisTitle();
					if (yAxisTitle.length() == 0) {
						series.setYAxisTitle(measureName);
					} else {
						series.setYAxisTitle(yAxisTitle);
					}
					String yAxisLabel = settings.getYAxisLabel();
					if (yAxisLabel.length() == 0) {
						series.setYAxisLabel(measureName);
					} else {
						series.setYAxisLabel(yAxisLabel);
					}
					String y2AxisTitle = settings.getY2AxisTitle();
					if (y2AxisTitle.length() == 0) {
						series.setY2AxisTitle(measureName);
					} else {
						series.setY2AxisTitle(y2AxisTitle);
					}
					String y2AxisLabel = settings.getY2AxisLabel();
					if (y2AxisLabel.length() == 0) {
						series.setY2AxisLabel(measureName);
					} else {
						series.setY2AxisLabel(y2AxisLabel);
					}
					result.push(new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true));
				}
			}
		}
		return result;
	}

	/**
	 * Emits shapes for one label and one measure page: the series are the page's measures and the
	 * categories the group values, paged by the end index. One findRecord per category serves all
	 * measures, which are read from slot firstMeasure + j.
	 */
	private ObjectArray emitLabelRows(ObjectArray result, String label, ObjectArray groupValues, ObjectArray pageMeasures, int pageCount, int firstMeasure)
	{
		for (int page = 0; page < pageCount; page++) {
			ObjectArray values = new ObjectArray(DoubleArray.class);
			// names receives the same elements as pageMeasures through a raw array copy after
			// setCount sizes it.
			ObjectArray names = new ObjectArray(String.class, pageMeasures.capacity());
			names.setCount(pageMeasures.getCount());
			System.arraycopy(pageMeasures.getArray(), 0, names.getArray(), 0, pageMeasures.getCount());
			ObjectArray labels = new ObjectArray(String.class);
			ObjectArray texts = null;
			ObjectArray textRow = null;
			ObjectArray lowers = null;
			DoubleArray lowerRow = null;
			ObjectArray uppers = null;
			DoubleArray upperRow = null;
			if (hasTextColumns) {
				texts = new ObjectArray(ObjectArray.class);
			}
			if (hasLowerBounds) {
				lowers = new ObjectArray(DoubleArray.class);
			}
			if (hasUpperBounds) {
				uppers = new ObjectArray(DoubleArray.class);
			}
			StringRow groupLabels = new StringRow(groupColumns.getCount());
			// Left labels include every left level, since each left value here is a page of its
			// own.
			StringRow leftLabels = new StringRow(leftColumns.getCount() + 1);
			for (int i = 0; i < groupColumns.getCount() - 1; i++) {
				groupLabels.setCell(keyBuffer.getName(leftColumns.getCount() + i), i);
			}
			for (int i = 0; i < leftColumns.getCount(); i++) {
				leftLabels.setCell(keyBuffer.getName(i), i);
			}
			for (int i = settings.getEndIndex() * page; i < settings.getEndIndex() * (page + 1); i++) {
				if (groupColumns.getCount() > 0) {
					if (i + 1 > groupValues.getCount()) {
						break;
					}
					labels.push(groupValues.getAt(i));
					keyBuffer.setName((String)groupValues.getAt(i), leftColumns.getCount() + groupColumns.getCount() - 1);
				} else {
					if (i > settings.getEndIndex() * page) {
						break;
					}
					labels.push("");
				}
				// keyBuffer now holds the left prefix and the category, so this lookup serves
				// every measure in the row.
				aggregator.findRecord(keyBuffer);
				DoubleArray row = new DoubleArray();
				if (hasTextColumns) {
					textRow = new ObjectArray(String.class);
				}
				if (hasLowerBounds) {
					lowerRow = new DoubleArray();
				}
				if (hasUpperBounds) {
					upperRow = new DoubleArray();
				}
				for (int j = 0; j < pageMeasures.getCount(); j++) {
					row.add(aggregator.getDouble(firstMeasure + j));
					if (hasTextColumns) {
						textRow.append(aggregator.getString(textOffset + firstMeasure + j));
					}
					if (hasLowerBounds) {
						lowerRow.append(aggregator.getDouble(lowerOffset + firstMeasure + j));
					}
					if (hasUpperBounds) {
						upperRow.append(aggregator.getDouble(upperOffset + firstMeasure + j));
					}
				}
				values.push(row);
				if (hasTextColumns) {
					texts.append(textRow);
				}
				if (hasLowerBounds) {
					lowers.append(lowerRow);
				}
				if (hasUpperBounds) {
					uppers.append(upperRow);
				}
			}
			// Same sorting rule as emitRows: sorted by numeric label unless the chart type is 1 or
			// the labels were prefixed.
			if ((settings.getEffectiveChartType() != 1) && (!stripMarkers(labels))) {
				sortParallel(values, labels, texts, lowers, uppers);
			}
			ChartSeriesData series = new ChartSeriesData(values, names, labels, texts, lowers, uppers, groupLabels, leftLabels, true);
			if (settings.getEffectiveChartType() == 3) {
				series.formula = ((ShapeElement)settings.properties.get(6)).getFormat();
				if (series.formula.equals("STRING")) {
					series.formula = "yyyy-MM-dd";
				} else if ((series.formula.indexOf("D_") != 0) && (series.formula.indexOf("d_") != 0)) {
					if (series.formula.indexOf("date_") == 0) {
						series.formula = OZ.substring(series.formula, 5);
					}
				} else {
					series.formula = OZ.substring(series.formula, 2);
				}
			}
			series.setSeriesStyle(settings.getSeriesStyle());
			String xAxisTitle = settings.getXAxisTitle();
			if ((xAxisTitle.length() == 0) && (groupColumns.getCount() > 0)) {
				series.setXAxisTitle((String)groupColumns.getAt(groupColumns.getCount() - 1));
			} else {
				series.setXAxisTitle(xAxisTitle);
			}
			String xAxisLabel = settings.getXAxisLabel();
			if ((xAxisLabel.length() == 0) && (groupColumns.getCount() > 0)) {
				series.setXAxisLabel((String)groupColumns.getAt(groupColumns.getCount() - 1));
			} else {
				series.setXAxisLabel(xAxisLabel);
			}
			String groupTitle = settings.getGroupTitle();
			if (groupTitle.length() == 0) {
				if (groupColumns.getCount() > 1) {
					series.setGroupTitle(keyBuffer.getName(keyBuffer.size() - 2));
				}
			} else {
				series.setGroupTitle(groupTitle);
			}
			String seriesTitle = settings.getSeriesTitle();
			if (seriesTitle.length() != 0) {
				series.setSeriesTitle(seriesTitle);
				series.setLegendTitle(seriesTitle);
			} else if (!label.equals("^%OZ_VIRTUAL_NULL$#")) {
				series.setSeriesTitle(label);
				series.setLegendTitle(label);
			} else if (groupColumns.getCount() > 0) {
				series.setLegendTitle((String)groupColumns.getAt(groupColumns.getCount() - 1));
			}
			String yAxisTitle = settings.getYAxisTitle();
			// Y and Y2 titles default to the left value one level above the last, read from
			// keyBuffer, when there are at least two left columns.
			if ((yAxisTitle.length() == 0) && (leftColumns.getCount() > 1)) {
				series.setYAxisTitle(keyBuffer.getName(leftColumns.getCount() - 2));
			} else {
				series.setYAxisTitle(yAxisTitle);
			}
			String yAxisLabel = settings.getYAxisLabel();
			if ((yAxisLabel.length() == 0) && (leftColumns.getCount() > 1)) {
				series.setYAxisLabel(keyBuffer.getName(leftColumns.getCount() - 2));
			} else {
				series.setYAxisLabel(yAxisLabel);
			}
			String y2AxisTitle = settings.getY2AxisTitle();
			if ((y2AxisTitle.length() == 0) && (leftColumns.getCount() > 1)) {
				series.setY2AxisTitle(keyBuffer.getName(leftColumns.getCount() - 2));
			} else {
				series.setY2AxisTitle(y2AxisTitle);
			}
			String y2AxisLabel = settings.getY2AxisLabel();
			if ((y2AxisLabel.length() == 0) && (leftColumns.getCount() > 1)) {
				series.setY2AxisLabel(keyBuffer.getName(leftColumns.getCount() - 2));
			} else {
				series.setY2AxisLabel(y2AxisLabel);
			}
			// Each measure series gets -1 when its name is in the inverted list and 1 otherwise,
			// so the list is null only when the page has no measures.
			ObjectArray inverted = settings.getInvertedSeries();
			IntArrayList directions = new IntArrayList();
			for (int i = 0; i < names.getCount(); i++) {
				int found = 0;
				for (int j = 0; j < inverted.getCount(); j++) {
					if (((String)names.getAt(i)).equals(inverted.getAt(j))) {
						found = 1;
						break;
					}
				}
				directions.add(found != 0 ? -1 : 1);
			}
			if (directions.getCount() < 1) {
				directions = null;
			}
			series.setCategoryMap(directions);
			result.push(new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true));
		}
		return result;
	}

	/**
	 * Used when there are no group columns: categories are measure names, paged by the end index,
	 * and series are the filter names or tree leaves. Category i reads measure slot i and its text
	 * and bound slots at the same offset.
	 */
	private ObjectArray emitMeasureRows(ObjectArray result, ObjectArray leftFilter, NamedTreeNode leftTree, ObjectArray measureNames, int pageCount)
	{
		for (int page = 0; page < pageCount; page++) {
			ObjectArray leaves = null;
			if ((leftTree == null) || ((leaves = leftTree.nodesAtLevel(leftTree.height() - 1)) != null)) {
				ObjectArray values = new ObjectArray(DoubleArray.class);
				ObjectArray labels = new ObjectArray(String.class);
				ObjectArray texts = null;
				ObjectArray textRow = null;
				ObjectArray lowers = null;
				DoubleArray lowerRow = null;
				ObjectArray uppers = null;
				DoubleArray upperRow = null;
				if (hasTextColumns) {
					texts = new ObjectArray(ObjectArray.class);
				}
				if (hasLowerBounds) {
					lowers = new ObjectArray(DoubleArray.class);
				}
				if (hasUpperBounds) {
					uppers = new ObjectArray(DoubleArray.class);
				}
				StringRow groupLabels = new StringRow(1);
				StringRow leftLabels = new StringRow(leftColumns.length());
				for (int i = 0; i < leftColumns.length() - levelCount; i++) {
					leftLabels.setCell(keyBuffer.getName(i), i);
				}
				// The second condition stops at the last measure; 5 measures with end index 2 give
				// pages 0 to 1, 2 to 3 and 4.
				for (int i = settings.getEndIndex() * page; (i < settings.getEndIndex() * (page + 1)) && (i + 1 <= measureNames.length()); i++) {
					labels.append(measureNames.getAt(i));
					DoubleArray row = new DoubleArray();
					if (hasTextColumns) {
						textRow = new ObjectArray(String.class);
					}
					if (hasLowerBounds) {
						lowerRow = new DoubleArray();
					}
					if (hasUpperBounds) {
						upperRow = new DoubleArray();
					}
					if (leftTree == null) {
						for (int j = 0; j < leftFilter.length(); j++) {
							if (leftColumns.length() > 0) {
								keyBuffer.setName((String)leftFilter.getAt(j), leftColumns.length() - 1);
							}
							aggregator.findRecord(keyBuffer);
							row.append(aggregator.getDouble(i));
							if (hasTextColumns) {
								textRow.append(aggregator.getString(textOffset + i));
							}
							if (hasLowerBounds) {
								lowerRow.append(aggregator.getDouble(lowerOffset + i));
							}
							if (hasUpperBounds) {
								upperRow.append(aggregator.getDouble(upperOffset + i));
							}
						}
					} else {
						for (int j = 0; j < leaves.length(); j++) {
							NamedTreeNode node = (NamedTreeNode)leaves.get(j);
							for (int k = 0; k < levelCount; k++) {
								keyBuffer.setName(node.getName(), leftColumns.length() - 1 - k);
								node = node.getParent();
							}
							aggregator.findRecord(keyBuffer);
							row.append(aggregator.getDouble(i));
							if (hasTextColumns) {
								textRow.append(aggregator.getString(textOffset + i));
							}
							if (hasLowerBounds) {
								lowerRow.append(aggregator.getDouble(lowerOffset + i));
							}
							if (hasUpperBounds) {
								upperRow.append(aggregator.getDouble(upperOffset + i));
							}
						}
					}
					values.append(row);
					if (hasTextColumns) {
						texts.append(textRow);
					}
					if (hasLowerBounds) {
						lowers.append(lowerRow);
					}
					if (hasUpperBounds) {
						uppers.append(upperRow);
					}
				}
				ChartSeriesData series;
				if (leftTree == null) {
					ObjectArray names = new ObjectArray(String.class, leftFilter);
					series = new ChartSeriesData(values, names, labels, texts, lowers, uppers, groupLabels, leftLabels, true);
				} else {
					leaves.release();
					series = new ChartLevelSeries(values, new NamedTreeNode(leftTree), labels, texts, lowers, uppers, groupLabels, leftLabels, true);
				}
				series.setSeriesStyle(settings.getSeriesStyle());
				// Titles come straight from settings with no defaults derived from column names.
				series.setXAxisTitle(settings.getXAxisTitle());
				series.setXAxisLabel(settings.getXAxisLabel());
				series.setGroupTitle(settings.getGroupTitle());
				String seriesTitle = settings.getSeriesTitle();
				if (seriesTitle.length() != 0) {
					series.setSeriesTitle(seriesTitle);
					series.setLegendTitle(seriesTitle);
				} else if (leftColumns.length() > levelCount) {
					series.setSeriesTitle(keyBuffer.getName(leftColumns.length() - levelCount - 1));
				}
				series.setYAxisTitle(settings.getYAxisTitle());
				series.setYAxisLabel(settings.getYAxisLabel());
				result.append(new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true));
			}
		}
		return result;
	}

	/**
	 * Rollup form of emitLabelRows: categories are the leaves of one group tree per page, and each
	 * leaf's groupDepth ancestors fill the trailing group slots before one findRecord serves all
	 * of the page's measures.
	 */
	private ObjectArray emitLabelRowsRollup(ObjectArray result, String label, ObjectArray groupTrees, ObjectArray pageMeasures, int pageCount, int firstMeasure)
	{
		for (int page = 0; page < pageCount; page++) {
			NamedTreeNode groupTree = new NamedTreeNode((NamedTreeNode)groupTrees.getAt(page));
			ObjectArray groupLeaves = groupTree.nodesAtLevel(groupTree.height() - 1);
			if (groupLeaves == null) {
				Object localObject1 = null;
			} else {
				ObjectArray values = new ObjectArray(DoubleArray.class);
				ObjectArray names = new ObjectArray(String.class);
				names.setCount(pageMeasures.getCount());
				System.arraycopy(pageMeasures.getArray(), 0, names.getArray(), 0, pageMeasures.getCount());
				ObjectArray texts = null;
				ObjectArray textRow = null;
				ObjectArray lowers = null;
				DoubleArray lowerRow = null;
				ObjectArray uppers = null;
				DoubleArray upperRow = null;
				if (hasTextColumns) {
					texts = new ObjectArray(ObjectArray.class);
				}
				if (hasLowerBounds) {
					lowers = new ObjectArray(DoubleArray.class);
				}
				if (hasUpperBounds) {
					uppers = new ObjectArray(DoubleArray.class);
				}
				StringRow groupLabels = new StringRow(groupColumns.getCount());
				StringRow leftLabels = new StringRow(leftColumns.getCount() + 1);
				for (int i = 0; i < groupColumns.getCount() - groupDepth; i++) {
					groupLabels.setCell(keyBuffer.getName(leftColumns.getCount() + i), i);
				}
				for (int i = 0; i < leftColumns.getCount(); i++) {
					leftLabels.setCell(keyBuffer.getName(i), i);
				}
				for (int i = 0; i < groupLeaves.getCount(); i++) {
					NamedTreeNode node = (NamedTreeNode)groupLeaves.get(i);
					for (int j = 0; j < groupDepth; j++) {
						keyBuffer.setName(node.getName(), leftColumns.getCount() + groupColumns.getCount() - 1 - j);
						node = node.getParent();
					}
					aggregator.findRecord(keyBuffer);
					DoubleArray row = new DoubleArray();
					if (hasTextColumns) {
						textRow = new ObjectArray(String.class);
					}
					if (hasLowerBounds) {
						lowerRow = new DoubleArray();
					}
					if (hasUpperBounds) {
						upperRow = new DoubleArray();
					}
					for (int j = 0; j < pageMeasures.getCount(); j++) {
						row.add(aggregator.getDouble(firstMeasure + j));
						if (hasTextColumns) {
							textRow.append(aggregator.getString(textOffset + firstMeasure + j));
						}
						if (hasLowerBounds) {
							lowerRow.append(aggregator.getDouble(lowerOffset + firstMeasure + j));
						}
						if (hasUpperBounds) {
							upperRow.append(aggregator.getDouble(upperOffset + firstMeasure + j));
						}
					}
					values.push(row);
					if (hasTextColumns) {
						texts.append(textRow);
					}
					if (hasLowerBounds) {
						lowers.append(lowerRow);
					}
					if (hasUpperBounds) {
						uppers.append(upperRow);
					}
				}
				ChartTreeSeries series;
				// Subtotals select SequenceRun over the group tree, otherwise ChartTreeSeries.
				if (hasSubtotals) {
					series = new SequenceRun(values, names, groupTree, texts, lowers, uppers, groupLabels, leftLabels, true);
				} else {
					series = new ChartTreeSeries(values, names, groupTree, texts, lowers, uppers, groupLabels, leftLabels, true);
				}
				series.setSeriesStyle(settings.getSeriesStyle());
				String xAxisTitle = settings.getXAxisTitle();
				if ((xAxisTitle.length() == 0) && (groupColumns.getCount() > groupDepth)) {
					series.setXAxisTitle((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
				} else {
					series.setXAxisTitle(xAxisTitle);
				}
				String xAxisLabel = settings.getXAxisLabel();
				if ((xAxisLabel.length() == 0) && (groupColumns.getCount() > groupDepth)) {
					series.setXAxisLabel((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
				} else {
					series.setXAxisLabel(xAxisLabel);
				}
				String groupTitle = settings.getGroupTitle();
				if (groupTitle.length() == 0) {
					if (groupColumns.getCount() > groupDepth) {
						series.setGroupTitle(keyBuffer.getName(keyBuffer.size() - groupDepth - 1));
					}
				} else {
					series.setGroupTitle(groupTitle);
				}
				String seriesTitle = settings.getSeriesTitle();
				if (seriesTitle.length() != 0) {
					series.setSeriesTitle(seriesTitle);
					series.setLegendTitle(seriesTitle);
				} else if (!label.equals("^%OZ_VIRTUAL_NULL$#")) {
					series.setSeriesTitle(label);
					series.setLegendTitle(label);
				} else if (groupColumns.getCount() > groupDepth) {
					series.setLegendTitle((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
				}
				series.setYAxisTitle(settings.getYAxisTitle());
				series.setYAxisLabel(settings.getYAxisLabel());
				series.setY2AxisTitle(settings.getY2AxisTitle());
				series.setY2AxisLabel(settings.getY2AxisLabel());
				ObjectArray inverted = settings.getInvertedSeries();
				IntArrayList directions = new IntArrayList();
				for (int i = 0; i < names.getCount(); i++) {
					int found = 0;
					for (int j = 0; j < inverted.getCount(); j++) {
						if (((String)names.getAt(i)).equals(inverted.getAt(j))) {
							found = 1;
							break;
						}
					}
					directions.add(found != 0 ? -1 : 1);
				}
				if (directions.getCount() < 1) {
					directions = null;
				}
				series.setCategoryMap(directions);
				result.push(new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true));
			}
		}
		return result;
	}

	/**
	 * Builds paged trees of key values for columns firstColumn + level through firstColumn +
	 * columnCount - 1. Inner levels recurse once per value; at the last level the values become
	 * leaves, and after every pageSize leaves a new root holding a copy of the current branch is
	 * pushed onto pages, so each page keeps the full path. Returns the node the caller continues
	 * from, which may lie in a newer tree.
	 */
	private NamedTreeNode advanceTree(ObjectArray pages, NamedTreeNode node, TextRow keyRow, ObjectArray filterValues, int firstColumn, int columnCount, int pageSize, int level)
	{
		// Every level but the last recurses; the last level adds leaves and handles page breaks.
		if (level < columnCount - 1) {
			ObjectArray levelValues;
			// Without keyRow the values are not narrowed; with left columns and a non-empty
			// filter, getRowFull also matches column firstColumn - 1 against the filter.
			if (keyRow == null) {
				levelValues = aggregator.getRow(firstColumn + level);
			} else if ((leftColumns.getCount() >= 1) && (filterValues != null) && (filterValues.getCount() >= 1)) {
				levelValues = aggregator.getRowFull(firstColumn + level, keyRow, filterValues, firstColumn - 1);
			} else {
				levelValues = aggregator.getRowWithKey(firstColumn + level, keyRow);
			}
			for (int i = 0; i < levelValues.getCount(); i++) {
				if (keyRow != null) {
					// Each value is set in keyRow for the deeper query and cleared afterwards so
					// siblings do not see it.
					keyRow.setName((String)levelValues.getAt(i), firstColumn + level);
				}
				// Continuing from the returned node's parent lets a page break deep in the
				// recursion move this level onto the copied branch in the new tree.
				node = advanceTree(pages, node.addNamedChild((String)levelValues.getAt(i)), keyRow, filterValues, firstColumn, columnCount, pageSize, level + 1).getParent();
				if (keyRow != null) {
					keyRow.clearAt(firstColumn + level);
				}
			}
			if (levelValues != null) {
				Object localObject1 = null;
			}
			return node;
		}
		ObjectArray levelValues;
		if (keyRow == null) {
			levelValues = aggregator.getRow(firstColumn + level);
		} else if ((leftColumns.getCount() >= 1) && (filterValues != null) && (filterValues.getCount() >= 1)) {
			levelValues = aggregator.getRowFull(firstColumn + level, keyRow, filterValues, firstColumn - 1);
		} else {
			levelValues = aggregator.getRowWithKey(firstColumn + level, keyRow);
		}
		for (int i = 0; i < levelValues.getCount(); i++) {
			// a full page starts a new tree that continues the current branch
			if ((emittedCount > 0) && (emittedCount % pageSize == 0)) {
				// Example with pageSize 3 and leaves a1, a2 under A and b1, b2 under B: page 1
				// gets A with a1, a2 and B with b1; at b2 the count is 3, so page 2 starts with a
				// copy of the path to B and receives b2.
				NamedTreeNode newRoot = new NamedTreeNode();
				pages.push(newRoot);
				NamedTreeNode oldNode = node;
				NamedTreeNode branch = node.copyAncestry();
				// At the top level there is no branch to copy, so the new root itself takes the
				// leaves.
				if (branch == null) {
					branch = newRoot;
				} else {
					for (; branch.getParent() != null; branch = branch.getParent()) {}
					newRoot.addChild(branch);
				}
				node = branch.firstLeaf(); // branch is one copied chain, so its only leaf
				NamedTreeNode parent;
				// If the old node received no leaves on its page, for example B when a page fills
				// right after A's last leaf, it and any parents left childless are removed from
				// the old tree.
				for (; oldNode.isLeaf() && (oldNode.getParent() != null); oldNode = parent) {
					parent = oldNode.getParent();
					oldNode.removeFromParent();
				}
			}
			node.addNamedChild((String)levelValues.getAt(i));
			// The count spans all branches of the current build, so pages break on total leaves
			// and not per branch.
			emittedCount++;
		}
		if (levelValues != null) {
			Object localObject3 = null;
		}
		return node;
	}

	/**
	 * Level-series emission where the left trees contain a measure level: each leaf's measure is
	 * found on the level chosen by currentLevel, and the other levels fill left key slots,
	 * skipping the measure level. Categories are group values paged by the end index.
	 */
	private ObjectArray emitPivotRows(ObjectArray result, NamedTreeNode leftTree, String label, ObjectArray groupValues, int pageCount)
	{
		for (int page = 0; page < pageCount; page++) {
			ObjectArray leaves = null;
			if ((leftTree == null) || ((leaves = leftTree.nodesAtLevel(leftTree.height() - 1)) != null)) {
				ObjectArray values = new ObjectArray(DoubleArray.class);
				ObjectArray labels = new ObjectArray(String.class);
				ObjectArray texts = null;
				ObjectArray textRow = null;
				ObjectArray lowers = null;
				DoubleArray lowerRow = null;
				ObjectArray uppers = null;
				DoubleArray upperRow = null;
				if (hasTextColumns) {
					texts = new ObjectArray(ObjectArray.class);
				}
				if (hasLowerBounds) {
					lowers = new ObjectArray(DoubleArray.class);
				}
				if (hasUpperBounds) {
					uppers = new ObjectArray(DoubleArray.class);
				}
				StringRow groupLabels = new StringRow(groupColumns.getCount());
				StringRow leftLabels = new StringRow(leftColumns.getCount() + 1);
				for (int i = 0; i < groupColumns.getCount() - 1; i++) {
					groupLabels.setCell(keyBuffer.getName(leftColumns.getCount() + i), i);
				}
				// One extra left label slot, since the trees have one level more than the left
				// columns.
				for (int i = 0; i < leftColumns.getCount() - levelCount + 1; i++) {
					leftLabels.setCell(keyBuffer.getName(i), i);
				}
				// measureIndexes starts at 0 for every leaf and is filled from the trees in the
				// loop below.
				IntArrayList measureIndexes = new IntArrayList(leaves.getCount());
				for (int i = leaves.getCount() - 1; i >= 0; i--) {
					measureIndexes.set(i, 0);
				}
				ObjectArray inverted = settings.getInvertedSeries();
				IntArrayList directions = new IntArrayList();
				// find the measure each leaf stands for at the current level
				for (int i = 0; i < leaves.getCount(); i++) {
					NamedTreeNode node = (NamedTreeNode)leaves.get(i);
					for (int j = 0; j < levelCount; j++) {
						// With currentLevel 0 the match is at the top folded level, levelCount - 1
						// steps up from the leaf; its name is looked up in measures, keeping index
						// 0 when absent, and in the inverted list for the direction.
						if (currentLevel == levelCount - j - 1) {
							for (int k = 0; k < measures.getCount(); k++) {
								if (((String)measures.get(k)).equals(node.getName())) {
									measureIndexes.set(i, k);
									break;
								}
							}
							int found = 0;
							for (int k = 0; k < inverted.getCount(); k++) {
								if (((String)inverted.get(k)).equals(node.getName())) {
									found = 1;
									break;
								}
							}
							directions.add(found != 0 ? -1 : 1);
							break;
						}
						node = node.getParent();
					}
				}
				// Categories follow the same paging rule as emitRows, with one empty label when
				// there are no group columns.
				for (int i = settings.getEndIndex() * page; i < settings.getEndIndex() * (page + 1); i++) {
					if (groupColumns.getCount() > 0) {
						if (i + 1 > groupValues.getCount()) {
							break;
						}
						labels.push(groupValues.getAt(i));
						keyBuffer.setName((String)groupValues.getAt(i), leftColumns.getCount() + groupColumns.getCount() - 1);
					} else {
						if (i > settings.getEndIndex() * page) {
							break;
						}
						labels.push("");
					}
					DoubleArray row = new DoubleArray();
					if (hasTextColumns) {
						textRow = new ObjectArray(String.class);
					}
					if (hasLowerBounds) {
						lowerRow = new DoubleArray();
					}
					if (hasUpperBounds) {
						upperRow = new DoubleArray();
					}
					for (int j = 0; j < leaves.getCount(); j++) {
						NamedTreeNode node = (NamedTreeNode)leaves.get(j);
						for (int k = 0; k < levelCount; k++) {
							// Levels above the measure level use slot L - k and levels below it
							// use L - 1 - k, because the measure level takes no key slot; with
							// currentLevel 0 only the second case occurs.
							if (currentLevel != levelCount - k - 1) {
								if (currentLevel > levelCount - k - 1) {
									keyBuffer.setName(node.getName(), leftColumns.getCount() - k);
								} else {
									keyBuffer.setName(node.getName(), leftColumns.getCount() - 1 - k);
								}
							}
							node = node.getParent();
						}
						aggregator.findRecord(keyBuffer);
						// The value is read from the slot of the leaf's own measure, found
						// earlier.
						row.add(aggregator.getDouble(measureIndexes.get(j)));
						if (hasTextColumns) {
							textRow.append(aggregator.getString(textOffset + measureIndexes.get(j)));
						}
						if (hasLowerBounds) {
							lowerRow.append(aggregator.getDouble(lowerOffset + measureIndexes.get(j)));
						}
						if (hasUpperBounds) {
							upperRow.append(aggregator.getDouble(upperOffset + measureIndexes.get(j)));
						}
					}
					values.push(row);
					if (hasTextColumns) {
						texts.append(textRow);
					}
					if (hasLowerBounds) {
						lowers.append(lowerRow);
					}
					if (hasUpperBounds) {
						uppers.append(upperRow);
					}
				}
				if ((settings.getEffectiveChartType() != 1) && (!stripMarkers(labels))) {
					sortParallel(values, labels, texts, lowers, uppers);
				}
				// Always a level series built over the left tree, since the series here follow the
				// tree leaves.
				ChartSeriesData series = new ChartLevelSeries(values, new NamedTreeNode(leftTree), labels, texts, lowers, uppers, groupLabels, leftLabels, true);
				if (settings.getEffectiveChartType() == 3) {
					series.formula = ((ShapeElement)settings.properties.get(6)).getFormat();
					if (series.formula.equals("STRING")) {
						series.formula = "yyyy-MM-dd";
					} else if ((series.formula.indexOf("D_") != 0) && (series.formula.indexOf("d_") != 0)) {
						if (series.formula.indexOf("date_") == 0) {
							series.formula = OZ.substring(series.formula, 5);
						}
					} else {
						series.formula = OZ.substring(series.formula, 2);
					}
				}
				series.setSeriesStyle(settings.getSeriesStyle());
				String xAxisTitle = settings.getXAxisTitle();
				if ((xAxisTitle.length() == 0) && (groupColumns.getCount() > 0)) {
					series.setXAxisTitle((String)groupColumns.getAt(groupColumns.getCount() - 1));
				} else {
					series.setXAxisTitle(xAxisTitle);
				}
				String xAxisLabel = settings.getXAxisLabel();
				if ((xAxisLabel.length() == 0) && (groupColumns.getCount() > 0)) {
					series.setXAxisLabel((String)groupColumns.getAt(groupColumns.getCount() - 1));
				} else {
					series.setXAxisLabel(xAxisLabel);
				}
				String groupTitle = settings.getGroupTitle();
				if (groupTitle.length() == 0) {
					if (groupColumns.getCount() > 1) {
						series.setGroupTitle(keyBuffer.getName(keyBuffer.size() - 2));
					}
				} else {
					series.setGroupTitle(groupTitle);
				}
				String seriesTitle = settings.getSeriesTitle();
				if (seriesTitle.length() != 0) {
					series.setSeriesTitle(seriesTitle);
					series.setLegendTitle(seriesTitle);
				} else if (!label.equals("^%OZ_VIRTUAL_NULL$#")) {
					series.setSeriesTitle(label);
					series.setLegendTitle(label);
				} else if (groupColumns.getCount() > 0) {
					series.setLegendTitle((String)groupColumns.getAt(groupColumns.getCount() - 1));
				}
				series.setYAxisTitle(settings.getYAxisTitle());
				series.setYAxisLabel(settings.getYAxisLabel());
				series.setY2AxisTitle(settings.getY2AxisTitle());
				series.setY2AxisLabel(settings.getY2AxisLabel());
				if (directions.length() < 1) {
					directions = null;
				}
				series.setCategoryMap(directions);
				result.push(new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true));
			}
		}
		return result;
	}

	/**
	 * Rollup form of emitPivotRows: categories are the leaves of one group tree per page, and
	 * nothing is emitted for any page without a left tree.
	 */
	private ObjectArray emitPivotRowsRollup(ObjectArray result, NamedTreeNode leftTree, String label, ObjectArray groupTrees, int pageCount)
	{
		for (int page = 0; page < pageCount; page++) {
			if (leftTree != null) {
				ObjectArray leaves = leftTree.nodesAtLevel(leftTree.height() - 1);
				if (leaves != null) {
					NamedTreeNode groupTree = new NamedTreeNode((NamedTreeNode)groupTrees.getAt(page));
					ObjectArray groupLeaves = groupTree.nodesAtLevel(groupTree.height() - 1);
					if (groupLeaves == null) {
						Object localObject1 = null;
					} else {
						ObjectArray values = new ObjectArray(DoubleArray.class);
						ObjectArray texts = null;
						ObjectArray textRow = null;
						ObjectArray lowers = null;
						DoubleArray lowerRow = null;
						ObjectArray uppers = null;
						DoubleArray upperRow = null;
						if (hasTextColumns) {
							texts = new ObjectArray(ObjectArray.class);
						}
						if (hasLowerBounds) {
							lowers = new ObjectArray(DoubleArray.class);
						}
						if (hasUpperBounds) {
							uppers = new ObjectArray(DoubleArray.class);
						}
						StringRow groupLabels = new StringRow(groupColumns.getCount());
						StringRow leftLabels = new StringRow(leftColumns.getCount() + 1);
						for (int i = 0; i < groupColumns.getCount() - groupDepth; i++) {
							groupLabels.setCell(keyBuffer.getName(leftColumns.getCount() + i), i);
						}
						for (int i = 0; i < leftColumns.getCount() - levelCount + 1; i++) {
							leftLabels.setCell(keyBuffer.getName(i), i);
						}
						// Same measure and direction search as emitPivotRows, with an int array in
						// place of the index list.
						int[] measureIndexes = new int[leaves.getCount()];
						ObjectArray inverted = settings.getInvertedSeries();
						IntArrayList directions = new IntArrayList();
						for (int i = 0; i < leaves.getCount(); i++) {
							NamedTreeNode node = (NamedTreeNode)leaves.get(i);
							for (int j = 0; j < levelCount; j++) {
								if (currentLevel == levelCount - j - 1) {
									for (int k = 0; k < measures.getCount(); k++) {
										if (((String)measures.get(k)).equals(node.getName())) {
											measureIndexes[i] = k;
											break;
										}
									}
									int found = 0;
									for (int k = 0; k < inverted.getCount(); k++) {
										if (((String)inverted.get(k)).equals(node.getName())) {
											found = 1;
											break;
										}
									}
									directions.add(found != 0 ? -1 : 1);
									break;
								}
								node = node.getParent();
							}
						}
						for (int i = 0; i < groupLeaves.getCount(); i++) {
							NamedTreeNode groupNode = (NamedTreeNode)groupLeaves.get(i);
							// The leaf's groupDepth ancestors fill the trailing group slots, the
							// leaf itself in slot L + G - 1.
							for (int j = 0; j < groupDepth; j++) {
								keyBuffer.setName(groupNode.getName(), leftColumns.getCount() + groupColumns.getCount() - 1 - j);
								groupNode = groupNode.getParent();
							}
							DoubleArray row = new DoubleArray();
							if (hasTextColumns) {
								textRow = new ObjectArray(String.class);
							}
							if (hasLowerBounds) {
								lowerRow = new DoubleArray();
							}
							if (hasUpperBounds) {
								upperRow = new DoubleArray();
							}
							for (int j = 0; j < leaves.getCount(); j++) {
								NamedTreeNode node = (NamedTreeNode)leaves.get(j);
								for (int k = 0; k < levelCount; k++) {
									if (currentLevel != levelCount - k - 1) {
										if (currentLevel > levelCount - k - 1) {
											keyBuffer.setName(node.getName(), leftColumns.getCount() - k);
										} else {
											keyBuffer.setName(node.getName(), leftColumns.getCount() - 1 - k);
										}
									}
									node = node.getParent();
								}
								aggregator.findRecord(keyBuffer);
								row.add(aggregator.getDouble(measureIndexes[j]));
								if (hasTextColumns) {
									textRow.append(aggregator.getString(textOffset + measureIndexes[j]));
								}
								if (hasLowerBounds) {
									lowerRow.append(aggregator.getDouble(lowerOffset + measureIndexes[j]));
								}
								if (hasUpperBounds) {
									upperRow.append(aggregator.getDouble(upperOffset + measureIndexes[j]));
								}
							}
							values.push(row);
							if (hasTextColumns) {
								texts.append(textRow);
							}
							if (hasLowerBounds) {
								lowers.append(lowerRow);
							}
							if (hasUpperBounds) {
								uppers.append(upperRow);
							}
						}
						ChartSeriesData series;
						// Subtotals select LagSeries, otherwise ChartNestedSeries, both over the
						// left and group trees.
						if (hasSubtotals) {
							series = new LagSeries(values, new NamedTreeNode(leftTree), groupTree, texts, lowers, uppers, groupLabels, leftLabels, true);
						} else {
							series = new ChartNestedSeries(values, new NamedTreeNode(leftTree), groupTree, texts, lowers, uppers, groupLabels, leftLabels, true);
						}
						series.setSeriesStyle(settings.getSeriesStyle());
						String xAxisTitle = settings.getXAxisTitle();
						if ((xAxisTitle.length() == 0) && (groupColumns.getCount() > groupDepth)) {
							series.setXAxisTitle((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
						} else {
							series.setXAxisTitle(xAxisTitle);
						}
						String xAxisLabel = settings.getXAxisLabel();
						if ((xAxisLabel.length() == 0) && (groupColumns.getCount() > groupDepth)) {
							series.setXAxisLabel((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
						} else {
							series.setXAxisLabel(xAxisLabel);
						}
						String groupTitle = settings.getGroupTitle();
						if (groupTitle.length() == 0) {
							if (groupColumns.getCount() > groupDepth) {
								series.setGroupTitle(keyBuffer.getName(keyBuffer.size() - groupDepth - 1));
							}
						} else {
							series.setGroupTitle(groupTitle);
						}
						String seriesTitle = settings.getSeriesTitle();
						if (seriesTitle.length() != 0) {
							series.setSeriesTitle(seriesTitle);
							series.setLegendTitle(seriesTitle);
						} else if (!label.equals("^%OZ_VIRTUAL_NULL$#")) {
							series.setSeriesTitle(label);
							series.setLegendTitle(label);
						} else if (groupColumns.getCount() > groupDepth) {
							series.setLegendTitle((String)groupColumns.getAt(groupColumns.getCount() - groupDepth - 1));
						}
						series.setYAxisTitle(settings.getYAxisTitle());
						series.setYAxisLabel(settings.getYAxisLabel());
						series.setY2AxisTitle(settings.getY2AxisTitle());
						series.setY2AxisLabel(settings.getY2AxisLabel());
						if (directions.getCount() < 1) {
							directions = null;
						}
						series.setCategoryMap(directions);
						result.push(new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Variant of advanceTree for expandOffset that inserts the measure names as one tree level.
	 * When level - columnCount + levelCount - 1 equals currentLevel the measures take that level,
	 * and the calls below it pass firstColumn - 1 so later levels still read the next key column.
	 * With currentLevel 0, L = 2 and levelCount 3, the levels are measures, then left column 0,
	 * then left column 1 as leaves.
	 */
	private NamedTreeNode advanceTreeLevel(ObjectArray pages, NamedTreeNode node, TextRow keyRow, int firstColumn, int columnCount, int pageSize, int level)
	{
		// at the selected level the measures themselves form the tree nodes
		if (currentLevel == level - columnCount + levelCount - 1) {
			// Below the measure level each measure starts its own branch, and the key columns
			// continue under it.
			if (level < columnCount) {
				for (int i = 0; i < measures.getCount(); i++) {
					node = advanceTreeLevel(pages, node.addNamedChild((String)measures.getAt(i)), keyRow, firstColumn - 1, columnCount, pageSize, level + 1).getParent();
				}
				return node;
			}
			// At the last level the measures are the leaves and are paged like key values.
			for (int i = 0; i < measures.getCount(); i++) {
				if ((emittedCount > 0) && (emittedCount % pageSize == 0)) {
					NamedTreeNode newRoot = new NamedTreeNode();
					pages.append(newRoot);
					NamedTreeNode oldNode = node;
					NamedTreeNode branch = node.copyAncestry();
					if (branch == null) {
						branch = newRoot;
					} else {
						for (; branch.getParent() != null; branch = branch.getParent()) {}
						newRoot.addChild(branch);
					}
					node = branch.firstLeaf(); // branch is one copied chain, so its only leaf
					NamedTreeNode parent;
					for (; oldNode.isLeaf() && (oldNode.getParent() != null); oldNode = parent) {
						parent = oldNode.getParent();
						oldNode.removeFromParent();
					}
				}
				node.addNamedChild((String)measures.getAt(i));
				emittedCount++;
			}
			return node;
		}
		// Inner key levels recurse like advanceTree, without the page filter.
		if (level < columnCount) {
			ObjectArray levelValues;
			if (keyRow == null) {
				levelValues = aggregator.getRow(firstColumn + level);
			} else {
				levelValues = aggregator.getRowWithKey(firstColumn + level, keyRow);
			}
			for (int i = 0; i < levelValues.getCount(); i++) {
				if (keyRow != null) {
					keyRow.setName((String)levelValues.getAt(i), firstColumn + level);
				}
				node = advanceTreeLevel(pages, node.addNamedChild((String)levelValues.getAt(i)), keyRow, firstColumn, columnCount, pageSize, level + 1).getParent();
				if (keyRow != null) {
					keyRow.clearAt(firstColumn + level);
				}
			}
			if (levelValues != null) {
				Object localObject2 = null;
			}
			return node;
		}
		ObjectArray levelValues;
		if (keyRow == null) {
			levelValues = aggregator.getRow(firstColumn + level);
		} else {
			levelValues = aggregator.getRowWithKey(firstColumn + level, keyRow);
		}
		// Last key level: values become leaves with the same page break and pruning as
		// advanceTree.
		for (int i = 0; i < levelValues.getCount(); i++) {
			if ((emittedCount > 0) && (emittedCount % pageSize == 0)) {
				NamedTreeNode newRoot = new NamedTreeNode();
				pages.append(newRoot);
				NamedTreeNode oldNode = node;
				NamedTreeNode branch = node.copyAncestry();
				if (branch == null) {
					branch = newRoot;
				} else {
					for (; branch.getParent() != null; branch = branch.getParent()) {}
					newRoot.addChild(branch);
				}
				node = branch.firstLeaf(); // branch is one copied chain, so its only leaf
				NamedTreeNode parent;
				for (; oldNode.isLeaf() && (oldNode.getParent() != null); oldNode = parent) {
					parent = oldNode.getParent();
					oldNode.removeFromParent();
				}
			}
			node.addNamedChild((String)levelValues.getAt(i));
			emittedCount++;
		}
		if (levelValues != null) {
			Object localObject4 = null;
		}
		return node;
	}

	/**
	 * Shape used when the chart has no data: one series, one empty label and a NaN value. It also
	 * hides the legend, values, grid, axis and tooltip and sets base value 0 and series count 1 on
	 * the shared settings, which stay changed after this call.
	 */
	private ReportComponent defaultRow()
	{
		StringRow groupLabels = new StringRow(1);
		StringRow leftLabels = new StringRow(1);
		ObjectArray names = new ObjectArray(String.class);
		names.push("");
		ObjectArray labels = new ObjectArray(String.class);
		labels.push("");
		ObjectArray values = new ObjectArray(DoubleArray.class);
		DoubleArray row = new DoubleArray();
		row.add(Double.NaN);
		values.push(row);
		ChartSeriesData series = new ChartSeriesData(values, names, labels, null, null, null, groupLabels, leftLabels, true);
		series.setSeriesStyle(settings.getSeriesStyle());
		series.setXAxisTitle(settings.getXAxisTitle());
		series.setXAxisLabel(settings.getXAxisLabel());
		series.setGroupTitle(settings.getGroupTitle());
		series.setSeriesTitle(settings.getSeriesTitle());
		series.setLegendTitle(settings.getSeriesTitle());
		series.setYAxisTitle(settings.getYAxisTitle());
		series.setYAxisLabel(settings.getYAxisLabel());
		settings.setLegendVisible(false);
		settings.setValueVisible(false);
		settings.setGridVisible(false);
		settings.setAxisVisible(false);
		settings.setTooltipVisible(false);
		settings.setBaseValue(0.0D);
		settings.setSeriesCount(1);
		return new ChartTextShape(new ChartRootUnit(settings.getPlotStyle(context.getRenderContext()), series, true), context, context.getRenderContext(), true);
	}

	/**
	 * Acts only for subtypes 612, 610 and 615, whose last group values carry the row-number prefix
	 * from fillRows: it cuts each label after the marker and returns true so callers skip the
	 * numeric sort and keep row order. Other subtypes return false with labels untouched.
	 */
	private boolean stripMarkers(ObjectArray rightValues)
	{
		if ((settings.getChartSubtype() != 612) && (settings.getChartSubtype() != 610) && (settings.getChartSubtype() != 615)) {
			return false;
		}
		// The cut starts right after the marker, so its length is added to the position where it
		// is found.
		int length = "#%$oz*&^".length();
		int count = rightValues.length();
		for (int i = 0; i < count; i++) {
			String label = (String)rightValues.getAt(i);
			// Labels without the marker stay as they are; 3 followed by the marker and North
			// becomes North.
			int indexOf = label.indexOf("#%$oz*&^");
			if (indexOf != -1) {
				rightValues.put(i, OZ.substring(label, indexOf + length));
			}
		}
		return true;
	}
}
