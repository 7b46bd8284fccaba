package oz.client.data;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import common.io.fs.SafeFileOutputStream;
import collections.ChainedHashMap;
import collections.ThreadContext;
import app.error.AppError;
import collections.DoubleArray;
import collections.FileUtil;
import collections.IntArrayList;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.util.DaylightRule;
import oz.datamodule.DataModuleException;
import oz.datamodule.field.StringField;
import oz.datamodule.field.ValueBase;
import oz.script.ops.CompiledFormula;
import oz.script.ops.EvalException;
import oz.util.DateFormatter;

/**
 * Data source whose row access returns empty defaults. isRowValid is false, so every aggregation
 * below stops at once and returns its starting value unless a subclass overrides the row methods.
 */
public abstract class AbstractDataSource implements DataSource {
	
	public ReportEngine shape;

	// Enable flag
	protected boolean enabled;

	// Filter expression
	protected String filter;

	// Sort expression
	protected String sort;

	// Dataset name
	protected String dataSetName;
	protected String sourceName;

	// Values
	protected ObjectArray values;
	protected boolean active;

	protected DateFormatter dateFormatter;

	// Hashmap for seen data
	protected ChainedHashMap seen;
	protected String cacheDir;
	protected int position;
	
	public AbstractDataSource(ReportEngine engine, String sourceName, String dataSetName, boolean enabled) {
		dateFormatter = new DateFormatter();
		seen = new ChainedHashMap();
		this.shape = engine;
		filter = "";
		sort = "";
		this.sourceName = sourceName;
		this.dataSetName = dataSetName;
		active = false;
		this.enabled = enabled;
		// cacheDir is <temp>/oz and is created only when the temp folder is non-empty. Otherwise
		// it becomes "", which routes saveTempImage to the image store.
		cacheDir = engine.getTempFolder() + File.separator + "oz";
		if (engine.getTempFolder().length() > 0)
			FileUtil.ensureDirs(cacheDir);
		else
			cacheDir = "";
		// -1 is the position before any setPosition call.
		position = -1;
	}

	@Override
	public void prepareRows(int i) {
		resetRow(i);
	}

	@Override
	public String getFieldName(int i) {
		return null;
	}

	@Override
	public double getDouble(int iPage, int i) {
		return getForcedDouble(iPage, i);
	}

	@Override
	public String getString(int iPage, int i) {
		return null;
	}

	@Override
	public boolean isRowValid(int i) {
		return false;
	}

	@Override
	public int getIntValue(int i, int c) {
		return moveTo(i, c, false);
	}

	@Override
	public int moveTo(int iPage, int i, boolean flag) {
		return 0;
	}

	@Override
	public int getRowSize(int i) {
		return 0;
	}

	@Override
	public boolean isEmptyAt(int i, int j) {
		return false;
	}

	@Override
	public int countRows2(int i) {
		return 0;
	}

	@Override
	public int getFieldIndex(int i) {
		return 0;
	}

	@Override
	public int getFieldLength(int i) {
		return 0;
	}

	@Override
	public int lookupIndex(String s) {
		return 0;
	}

	@Override
	public void rewind() {
	}

	@Override
	public int getColumnCount() {
		return 0;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean flag) {
		active = flag;
	}

	@Override
	public int indexOfField(String tag) {
		return 0;
	}

	@Override
	public long getLong(int iPage, int i) {
		return -1L;
	}

	@Override
	public boolean equalsAt(int i, String tag) {
		return false;
	}

	@Override
	public boolean applySort(boolean fromExpression, ObjectArray queries) {
		return false;
	}

	@Override
	public boolean applyGroupSort(boolean more, int level, ObjectArray queries) {
		return false;
	}

	@Override
	public int groupCount(boolean more, int level) {
		return 0;
	}

	@Override
	public boolean loadValue(boolean more, int level, int index, ValueBase value) {
		return false;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public boolean isRowAvailable(int i) {
		return true;
	}

	@Override
	public int mapRowIndex(int i) {
		return i;
	}

	public DaylightRule getTimeZone() {
		return shape.timeZone;
	}

	public String getDatasetName() {
		return dataSetName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	/** The ODI this data set comes from: the name the report looks it up by with the data set name. */
	public String getOdiName() {
		return sourceName;
	}

	/** The data set's key; nothing sets it yet. */
	protected String key;

	public String getKey() {
		return key;
	}

	/**
	 * The 0-based index of the row-th (0-based) row once duplicate rows are removed: the rows are
	 * read in order, and a row counts only when its field values differ from those of every earlier
	 * row. A row past the last distinct row gives -1. The cursor is put back afterwards.
	 */
	public int getDistinctRow(int row) {
		if (row < 0)
			return -1;
		StateRestorerAlt cursor = new StateRestorerAlt(this, 0);
		try {
			ChainedHashMap rowKeys = new ChainedHashMap();
			prepareRows(0);
			for (int index = 0; hasNextRow(0); index++) {
				StringBuilder rowKey = new StringBuilder();
				for (int field = 0; field < getCount(); field++)
					rowKey.append(getString(0, field)).append('\u0000');
				if (rowKeys.containsKey(rowKey.toString()))
					continue;
				if (rowKeys.size() == row)
					return index;
				rowKeys.put(rowKey.toString(), index);
			}
			return -1;
		} finally {
			cursor.restore();
		}
	}

	// the master data set (MASTERSET) this one holds the detail rows of; "" for none
	protected String masterName = "";

	public String getMasterName() {
		return masterName;
	}

	public String getMasterDataSetName() {
		return masterName;
	}

	/** A master data set lies in the same ODI; "" when there is none. */
	public String getMasterODIName() {
		return masterName.length() == 0 ? "" : sourceName;
	}

	@Override
	public String getSourceName() {
		return sourceName;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean flag) {
		enabled = flag;
	}

	@Override
	public int getValueCount() {
		if (values != null)
			return values.length();
		else
			return 0;
	}

	/**
	 * Save a embedded image to a temporary file
	 * @param value is the raw image data
	 * @return the file URL, or an image store key in server mode
	 */
	protected synchronized String saveTempImage(byte value[]) {
		// Files are written only outside server mode and with a cache folder. Otherwise the bytes
		// go to the report context's image store.
		if (!OZReportAPI.isServerAPI() && cacheDir.length() != 0) {
			String image;
			String fullName;
			if (value == null || value.length == 0)
				return "";
			image = "";
			// The extension comes from the leading bytes: "GIF", "BM", or 0xFF 0xD8 for JPEG.
			// Other data gets no extension.
			if (value.length > 2 && 0 == OZ.compareBytes(value, "GIF", 3))
				image = ".gif";
			else if (value.length > 1 && 0 == OZ.compareBytes(value, "BM", 2))
				image = ".bmp";
			else if (value.length > 1 && (value[0] & 0xff) == 255 && (value[1] & 0xff) == 216)
				image = ".jpg";
			OutputStream fOut = null;
			try {
				String pathName = cacheDir + "/";
				// name it by version ID
				String vid = String.format("%d", ThreadContext.current().version);
				// The file is named by the context's version counter. For example, version 12 with
				// JPEG data gives <cacheDir>/12.jpg.
				fullName = pathName + vid + image;
				fOut = new SafeFileOutputStream(fullName);
				fOut.write(value);
			} catch (IOException e) {
				OZ.logMessage("error in temporary saving of DB image file");
				return "";
			} finally {
				if (fOut != null)
					try {
						fOut.close();
					} catch (Exception e) {
						// ignore
					}
			}
			// make the path
			fullName = "file://" + cacheDir + "/";
			String vid = String.format("%d", ThreadContext.current().version);
			fullName = fullName + vid + image;
			// The counter advances only after a successful write, so the URL uses the same number
			// as the file. A failed write returns "", and the next call reuses that number.
			ThreadContext.current().version++;
			return fullName;
		} else {
			String id;
			// nextImageId is read, stored and incremented under the store's lock, so callers that
			// lock the same store never share an id.
			synchronized (shape.getReportContext().imageStore) {
				// The returned id is "@" + image id + ";" + byte length, e.g. "@7;1024". The store
				// key is the bare id "7".
				id = new String("@" + shape.getReportContext().nextImageId + ";" + value.length);
				shape.getReportContext().imageStore.put(String.valueOf(shape.getReportContext().nextImageId), value);
				shape.getReportContext().nextImageId++;
				return id;
			}
		}
	}

	@Override
	public void resetForScan() {
		seen.clear();
	}

	/**
	 * sumValues Get the sum of valueIndex column over all groups.
	 * 
	 * @return the sum of valueIndex column over all groups.
	 * @param startAt
	 *            is the index of the first row to scan.
	 * @param index
	 *            is the column to sum.
	 * @param forgetIndex
	 *            is the column used as a key to ignore redundancies.
	 * @param suppressIndex
	 *            is the column used to eliminate the rows based on its true branch value.
	 * @param isDistinct
	 *            if set, rows that fail to read are skipped.
	 */
	@Override
	public double sumCached(int startAt, int index, int forgetIndex, int suppressIndex, boolean isDistinct) {
		double s;
		int i;
		// Created before prepareRows so that restore() in finally covers the whole scan, including
		// the rethrows below.
		StateRestorerAlt cursor = new StateRestorerAlt(this, startAt);
		try {
			s = 0.0D;
			i = 0;
			prepareRows(startAt);
			if (isDistinct) {
				// distinct mode
				while (hasNextRow(startAt)) {
					try {
						// The suppress check comes before the forget check, so a suppressed row
						// never enters seen and cannot hide a later row with the same key.
						if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
							continue;
						if (forgetIndex >= 0) {
							String v = getString(startAt, forgetIndex);
							if (seen.containsKey(v))
								continue;
							// seen is not cleared by this method. A key recorded here, or by an
							// earlier call, skips matching rows until clearSeen() runs. Only key
							// presence is used; the stored value is never read.
							seen.put(v, i);
						}
						s += getDouble(startAt, index);
					} catch (Error err) {
						// skip rows that fail to read
						continue;
					}
				}
			} else {
				// lightweight normal mode
				try {
					while (hasNextRow(startAt)) {
						try {
							if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
								continue;
							if (forgetIndex >= 0) {
								String v = getString(startAt, forgetIndex);
								if (seen.containsKey(v))
									continue;
								seen.put(v, i);
							}
						} catch (Error err) {
							// skip rows that fail to read
							continue;
						}
						// In normal mode this read is outside the per-row catch, so an Error from
						// the value column propagates. Only Errors from the suppress and forget
						// checks skip the row; distinct mode skips in both cases.
						s += getDouble(startAt, index);
					}
				} catch (DataModuleException ex) {
					// A DataModuleException is reported as a DataSourceException naming the
					// dataset and the summed field. NullDataException and DataSourceException are
					// rethrown unchanged rather than wrapped.
					throw new DataSourceException("IOZDataSource: OZBindException", dataSetName, getFieldName(index));
				} catch (NullDataException ex) {
					throw ex;
				} catch (DataSourceException ex) {
					throw ex;
				}
			}
			return s;
		} finally {
			cursor.restore();
		}
	}

	@Override
	public DoubleArray getMinMaxCached(int startAt, int index, int forgetIndex, int suppressIndex, boolean isDistinct) {

		StateRestorerAlt cursor = new StateRestorerAlt(this, startAt);
		try {

			double sum = 0.0;
			double nVal = 0.0;
			int i = 0;

			// Initialize rows
			prepareRows(startAt);

			// Check distinct
			if (isDistinct) {

				// Distinct mode
				while (hasNextRow(startAt)) {
					try {
						if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
							continue;
						if (forgetIndex >= 0) {
							String v = getString(startAt, forgetIndex);
							if (seen.containsKey(v))
								continue;
							seen.put(v, i);
						}
						double tmp = getDouble(startAt, index);
						sum = sum + tmp;
						nVal++;
					} catch (Error err) {
						// skip rows that fail to read
						continue;
					}
				}
			} else {
				// Lightweight normal mode
				try {
					while (hasNextRow(startAt)) {
						try {
							if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
								continue;
							if (forgetIndex >= 0) {
								String v = getString(startAt, forgetIndex);
								if (seen.containsKey(v))
									continue;
								seen.put(v, i);
							}
						} catch (Error err) {
							// skip rows that fail to read
							continue;
						}
						double tmp = getDouble(startAt, index);
						sum = sum + tmp;
						nVal++;
					}
				} catch (DataModuleException ex) {
					throw new DataSourceException("IOZDataSource: OZBindException", dataSetName, getFieldName(index));
				} catch (NullDataException ex) {
					throw ex;
				} catch (DataSourceException ex) {
					throw ex;
				}
			}

			// results[0] is the sum and results[1] the count of values added. For values 2, 4, 6
			// it is [12.0, 3.0], a mean of 4.0. With no qualifying rows both are 0, so a mean
			// would divide by zero.
			DoubleArray results = new DoubleArray();
			results.expand(2);
			results.put(0, sum); // sum
			results.put(1, nVal); // number of values
			return results;
		} finally {
			cursor.restore();
		}
	}

	@Override
	public DoubleArray getRangeCached(int startAt, int index, int forgetIndex, int suppressIndex, boolean distinct) {

		StateRestorerAlt cursor = new StateRestorerAlt(this, startAt);
		try {
			DoubleArray results = new DoubleArray();
			results.expand(2);
			int i = 0;
			prepareRows(startAt);
			// These placeholders are overwritten before returning.
			results.put(0, -1.7976931348623157E308D); // max
			results.put(1, Double.MAX_VALUE); // min;

			double max = -Double.MAX_VALUE;
			double min = Double.MAX_VALUE;

			// Check mode
			if (distinct) {
				while (hasNextRow(startAt)) {
					try {
						// Check suppress filter
						if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
							continue;

						// Check forget index
						if (forgetIndex >= 0) {
							String v = getString(startAt, forgetIndex);
							if (seen.containsKey(v))
								continue;
							seen.put(v, i);
						}
						double t = getDouble(startAt, index);
						max = OZ.max(max, t);
						min = OZ.min(min, t);
					} catch (Error err) {
						// skip rows that fail to read
						continue;
					}
				}
			} else {
				// Lightweight normal mode
				try {
					while (hasNextRow(startAt)) {
						try {
							if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
								continue;
							if (forgetIndex >= 0) {
								String v = getString(startAt, forgetIndex);
								if (seen.containsKey(v))
									continue;
								seen.put(v, i);
							}
						} catch (Error err) {
							// skip rows that fail to read
							continue;
						}
						double t = getDouble(startAt, index);
						max = OZ.max(max, t);
						min = OZ.min(min, t);

					}
				} catch (DataModuleException ex) {
					throw new DataSourceException("IOZDataSource: OZBindException", dataSetName, getFieldName(index));
				} catch (NullDataException ex) {
					throw ex;
				} catch (DataSourceException ex) {
					throw ex;
				}
			}
			// With no qualifying rows, max stays -Double.MAX_VALUE and min stays Double.MAX_VALUE,
			// so max < min marks an empty set. For values 3, -1, 8 the result is [8.0, -1.0].
			results.put(0, max);
			results.put(1, min);
			return results;
		} finally {
			cursor.restore();
		}
	}

	@Override
	public int countEquals(int startAt, int valueIndex, int forgetIndex, int suppressIndex, String refString, boolean isDistinct) {
		int i;
		int j1;
		StateRestorerAlt cursor = new StateRestorerAlt(this, startAt);
		try {
			i = 0;
			j1 = 0;
			prepareRows(startAt);
			if (isDistinct) {
				// distinct mode
				while (hasNextRow(startAt)) {
					try {
						if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
							continue;
						if (forgetIndex >= 0) {
							String v = getString(startAt, forgetIndex);
							if (seen.containsKey(v))
								continue;
							seen.put(v, j1);
						}
						String rawString = getString(startAt, valueIndex);
						// refString must not be null. A null cell value simply fails the
						// comparison.
						if (refString.equals(rawString))
							i++;
					} catch (Error err) {
						// skip rows that fail to read
						continue;
					}
				}
			} else {
				// lightweight normal mode
				try {
					while (hasNextRow(startAt)) {
						try {
							if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
								continue;
							if (forgetIndex >= 0) {
								String v = getString(startAt, forgetIndex);
								if (seen.containsKey(v))
									continue;
								seen.put(v, j1);
							}
						} catch (Error err) {
							// skip rows that fail to read
							continue;
						}
						String rawString = getString(startAt, valueIndex);
						if (refString.equals(rawString))
							i++;
					}
				} catch (DataModuleException ex) {
					throw new DataSourceException("IOZDataSource: OZBindException", dataSetName, getFieldName(valueIndex));
				} catch (NullDataException ex) {
					throw ex;
				} catch (DataSourceException ex) {
					throw ex;
				}
			}
			return i;
		} finally {
			cursor.restore();
		}
	}

	@Override
	/**
	 * countNonEmpty Counts the rows of this DATA SOURCE that pass the suppress
	 * column and, if a forget column is given, have a key not seen before.
	 * If both columns are less than 0 (zero), all rows are counted.
	 * 
	 * @return  the number of counted rows
	 * @param startAt
	 *            is the index of the first row to scan.
	 * @param forgetIndex
	 *            is the index of the column used to eliminate redundancies.
	 * @param suppressIndex
	 *            is the index of the column used to suppress rows.
	 * @param isDistinct
	 *            if set, rows that fail to read are skipped.
	 */
	public int countCached(int startAt, int forgetIndex, int suppressIndex, boolean isDistinct) {
		// With neither column given, countAll answers directly, without prepareRows, the seen map
		// or isDistinct.
		if (forgetIndex < 0 && suppressIndex < 0)
			return countRows2(startAt);
		StateRestorerAlt cursor;
		int i;
		int j1;
		cursor = new StateRestorerAlt(this, startAt);
		try {
			i = 0;
			j1 = 0;
			prepareRows(startAt);
			if (isDistinct) {
				while (hasNextRow(startAt)) {
					try {
						if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
							continue;
						if (forgetIndex >= 0) {
							String v = getString(startAt, forgetIndex);
							if (seen.containsKey(v))
								continue;
							seen.put(v, j1);
						}
						i++;
					} catch (Error err) {
						// skip rows that fail to read
						continue;
					}
				}
			} else {
				try {
					while (hasNextRow(startAt)) {
						try {
							if (suppressIndex >= 0 && !isTrueAt(startAt, suppressIndex))
								continue;
							if (forgetIndex >= 0) {
								String v = getString(startAt, forgetIndex);
								if (seen.containsKey(v))
									continue;
								seen.put(v, j1);
							}
						} catch (Error err) {
							// skip rows that fail to read
							continue;
						}
						i++;
					}
				} catch (DataModuleException ex) {
					// No field label is given because no value column is read.
					throw new DataSourceException("IOZDataSource: OZBindException", dataSetName, "");
				} catch (NullDataException ex) {
					throw ex;
				} catch (DataSourceException ex) {
					throw ex;
				}
			}
			return i;
		} finally {
			cursor.restore();
		}
	}

	@Override
	public String toString() {
		return "DATASET NAME is " + dataSetName;
	}

	@Override
	public void setFilter(String filter2) {
		this.filter = filter2;
	}

	@Override
	public String getFilter() {
		return filter;
	}

	@Override
	public void setSort(String sort2) {
		this.sort = sort2;
	}

	@Override
	public String getSort() {
		return sort;
	}

	@Override
	public void setValues(ObjectArray pairs) {
		this.values = pairs;
	}

	/**
	 * Evaluates a calculated field for the given row.
	 * @param startAt
	 * @param field
	 * @return the result as a string/double Object
	 * @throws DataSourceException
	 */
	protected Object evaluateCalcField(int startAt, ValueBase field) {
		String filterExp;
		filterExp = field.getText();
		// The "ozjs:" prefix is matched case-insensitively on its first 5 characters. The whole
		// text then goes to the report engine instead of the formula compiler; without an engine
		// it is an error.
		if (0 == OZ.compareNoCase(filterExp, "ozjs:", 5)) {
			// just process this directly
			if (shape != null) {
				ResultHolder refOk = new ResultHolder(false);
				
				StateRestorerAlt cursor = new StateRestorerAlt(this, 0);
				try {
					// The return value is ignored. The call sits inside the try so restore()
					// follows it even when evaluation throws.
					this.getIntAtFlag(0, startAt + 1, true);
					Object result = shape.fetchFieldData(this, startAt, (StringField) field, filterExp, refOk);
					// refOk starts false, and the result is accepted only when it holds true
					// afterwards.
					if (!(Boolean) refOk.value)
						throw new DataSourceException(field.getLabel() + ":[Calculated Field] Script has runtime error: ", dataSetName, field.getLabel());
					return result;
				} finally {
					cursor.restore();
				}
			} else {
				throw new DataSourceException("CALFIELD ERROR", dataSetName, field.getLabel());
			}

		}
		// A QueryOptions stored on the field is reused, so each field compiles once. A field whose
		// earlier compile failed keeps enabled false and throws CALFIELD ERROR on every later call
		// without recompiling.
		QueryOptions options = (QueryOptions) ((StringField) field).getValue();
		if (options != null) {
			if (false == options.enabled) {
				throw new DataSourceException("CALFIELD ERROR", dataSetName, field.getLabel());
			}
			try {
				options.filter.setContext(this, 0);
				options.filter.setHost((ReportComponent) null);
				
				StateRestorerAlt cursor = new StateRestorerAlt(this, 0);
				try {
					this.getIntAtFlag(0, startAt + 1, true);
					Object result = options.filter.getResult();
					if (result == null)
						throw new DataSourceException(field.getLabel() + ":[Calculated Field] Script has runtime error: ", dataSetName, field.getLabel());
					return result;
				} finally {
					cursor.restore();
				}
			} catch (EvalException ex) {
				// Severity 6 escapes as the original EvalException. All other evaluation errors
				// become a DataSourceException carrying the script message.
				if (ex.severity == 6)
					throw ex;
				String tmp = ex.GetErrorMessageSuper();
				throw new DataSourceException(field.getLabel() + ":[Calculated Field] Script has runtime error: " + tmp, dataSetName, field.getLabel());
			}
		}

		// An empty formula yields "" and nothing is cached on the field, so this check repeats on
		// every call.
		if (filterExp.equals("") || filterExp.length() == 0)
			return "";

		boolean decode;
		decode = false;
		// Entity decoding applies only when the engine reports an empty document. Without an
		// engine the text is used as is.
		if (shape != null)
			decode = shape.isEmptyDocument();
		// convert &#number; entity codes to characters
		if (decode) {
			filterExp = AbstractDataSource.decodeEntities(filterExp);
		}
		// create the query options
		options = new QueryOptions();
		((StringField) field).setValue(options);

		// a literal "null" counts as empty
		if (filterExp.equals("null"))
			filterExp = "";

		// compile the formula
		options.filter = new CompiledFormula(dataSetName + "." + field.getLabel(), filterExp, this, 0);
		((StringField) field).setValue(options);
		if (options.filter == null)
			return "";
		try {
			options.filter.run();
			// enabled becomes true only after run() succeeds. The error branch reports the message
			// and leaves it false, which ends in CALFIELD ERROR below.
			options.enabled = true;

		} catch (EvalException ex) {
			AppError.printStackTrace_Debug(ex);
			OZ.SEND_ERROR(ex.GetErrorMessageSuper());
			options.enabled = false;
		}

		if (options.enabled) {
			try {
				options.filter.setHost((ReportComponent) null);
				
				StateRestorerAlt cursor = new StateRestorerAlt(this, 0);
				try {
					this.getIntAtFlag(0, startAt + 1, true);
					Object result = options.filter.getResult();
					if (result == null)
						throw new DataSourceException(field.getLabel() + ":[Calculated Field] Script has runtime error: ", dataSetName, field.getLabel());
					return result;
				} finally {
					cursor.restore();
				}
			} catch (EvalException ex) {
				if (ex.severity == 6)
					throw ex;
				throw new DataSourceException(field.getLabel() + ":[Calculated Field] Script has runtime error: " + ex.GetErrorMessageSuper(), dataSetName, field.getLabel());
			}
		}
		// Reached only when the compile run failed.
		throw new DataSourceException("CALFIELD ERROR", dataSetName, field.getLabel());
	}

		/** The script function convertCharCode: the &#number; codes of line turned into characters. */
	public static String convertCharCode(String line) {
		return decodeEntities(line);
	}

	/** The same decoding, as HtmlEntities applies it before its named entities. */
	public static String normalize(String line) {
		return decodeEntities(line);
	}

/**
	 * Process out all the &#number; escapes
	 * 
	 * @param line
	 *            input string
	 * @return string with possible translated characters
	 */
	public static String decodeEntities(String line) {
		String line2;
		if (line.equals(""))
			return "";
		int length = line.length();
		StringBuffer b = new StringBuffer();
		char[] src = new char[length];
		line.getChars(0, length, src, 0);
		int cursor = 0;
		// Each "&#digits;" becomes the char of its number, and text between escapes is copied
		// unchanged. Example: "A&#66;C" gives "ABC".
		for (;;) {
			// find next escape start
			int start = line.indexOf("&#", cursor);
			if (start < 0) {
				b.append(src, cursor, length - cursor);
				break;
			}
			if (cursor < start) {
				// spans up to the next substitution
				b.append(src, cursor, start - cursor);
			}
			cursor = start + 2;
			int end = line.indexOf(";", cursor);
			// An unterminated escape keeps everything from "&#" onward, so "x&#65" stays "x&#65".
			if (end < 0) {
				// no terminator: keep the rest unchanged
				b.append(src, start, length - start);
				break;
			}
			// An empty escape "&#;" is dropped without output.
			if (cursor < end) {
				String data = line.substring(cursor, end);
				int ch = OZ.parseInt(data);
				// The cast keeps only the low 16 bits. For example, 65601 becomes 65, so code
				// points above 0xFFFF do not survive.
				b.append((char) ch);
			}
			cursor = end + 1;
		}
		line2 = b.toString();
		return line2;
	}

	@Override
	public boolean hasNextRow(int iPage) {
		return isRowValid(iPage);
	}

	@Override
	public int getRowValue(int i) {
		return getRowSize(i);
	}

	@Override
	public int getIntAt(int startAt, int index) {
		return getIntAtFlag(startAt, index, false);
	}

	@Override
	public int getIntAtFlag(int startAt, int index, boolean checkDate) {
		return moveTo(startAt, index, checkDate);
	}

	@Override
	public boolean isNullAt(int iPage, int i) {
		return isEmptyAt(iPage, i);
	}

	@Override
	public boolean isTrueAt(int startAt, int index) {
		return parseBool(getString(startAt, index));
	}

	/**
	 * (static) Returns false for "0", "0.0", ".0", a single "F", "f", "N" or "n",
	 * and for "false" and "no" as matched by OZ.compareNoCase. Anything else,
	 * including an empty string, is true.
	 */
	public static boolean parseBool(String str) {
		// A null argument throws NullPointerException here. "00", "0.00" and "yes" all count as
		// true.
		if (str.length() == 0)
			return true; // empty counts as true
		switch (str.charAt(0)) {
		case 48: // '0'
			if (str.length() == 1)
				return false;
			if (str.equals("0.0"))
				return false;
			if (str.equals(".0"))
				return false;
			break;
		case 78: // 'N'
		case 110: // 'n'
			if (str.length() == 1)
				return false;
			if (0 == OZ.compareNoCase(str, "no"))
				return false;
			break;
		case 70: // 'F'
		case 102: // 'f'
			if (str.length() == 1)
				return false;
			if (0 == OZ.compareNoCase(str, "false"))
				return false;
			break;
		default:
			break;
		}
		return true;
	}

	/*
	 * (static) Comparison for sort, obviously.
	 */
	static int dataSource2_SortCompare(SortRecord r1, SortRecord r2) {
		int flag;
		// String.compareTo orders by UTF-16 code units, so case matters: "B" sorts before "a".
		flag = r1.text.compareTo(r2.text);
		if (flag != 0) // ties are ordered by input order
			return flag;
		else
			return (r1.ordinal < r2.ordinal) ? -1 : (r1.ordinal == r2.ordinal) ? 0 : 1;
	}

	/**
	 * Equal weights fall back to count, which holds the row number.
	 */
	static int dataSource2_SortCompare(CellInfo c1, CellInfo c2) {
		if (c1.weight < c2.weight)
			return -1;
		else if (c1.weight == c2.weight)
			return c1.count < c2.count ? -1 : (c1.count == c2.count) ? 0 : 1;
		else
			return 1;
	}

	static int _dataSource2_SortCompare_(SortRecord r1, SortRecord r2, ChainedHashMap hash) {
		int flag;
		if (hash != null) {
			int order1, order2;
			if (hash.containsKey(r1.text))
				order1 = ((Integer)hash.get(r1.text)).intValue();
			else
				order1 = 0;
			if (hash.containsKey(r2.text))
				order2 = ((Integer)hash.get(r2.text)).intValue();
			else
				order2 = 0;
			// Keys found in hash sort by their Integer order. Keys not found (order 0) follow all
			// mapped ones and sort among themselves by text. With {"B"=1, "A"=2}, the order is B,
			// A, C, D; a key mapped to 0 counts as unmapped.
			if ((order1 == 0) && (order2 == 0)) {
				flag = r1.text.compareTo(r2.text);
			} else if (order1 == 0) {
				flag = 1;
			} else if (order2 == 0) {
				flag = -1;
			} else {
				(flag) = (order1 < order2) ? -1 : (order1 == order2) ? 0 : 1;
			}
		} else
			flag = r1.text.compareTo(r2.text);

		// The ordinal tiebreak keeps equal keys in input order.
		if (flag != 0) // ties are ordered by input order
			return flag;
		else
			return (r1.ordinal < r2.ordinal) ? -1 : (r1.ordinal == r2.ordinal) ? 0 : 1;
	}

	/**
	 * Reorders index[start..end] by the text of column i, where each entry of index is a row
	 * number. Unreadable cells sort as "", and ordinal keeps the row number for tie order.
	 */
	private void sortTextColumn(IntArrayList index, int start, int end, int i, boolean asc) {
		ObjectArray source2 = new ObjectArray(IntPoint.class);
		int nextInRecord2 = 0;
		source2.addReturningIndex(new IntPoint(start, end));
		nextInRecord2 = 0;
		// create unsorted list of records as text from the data
		ObjectArray list = new ObjectArray(SortRecord.class);
		for (int ii = start; ii <= end; ii++) {
			SortRecord r;
			int row = index.getAt(ii);
			this.getIntValue(nextInRecord2, row);
			r = new SortRecord(this);
			r.ordinal = row;
			try {
				r.text = this.getString(nextInRecord2, i);
			} catch (Error err) {
				r.text = "";
			}
			list.appendIndex(r);
		}
		// sort the data
		list.sort(0, end - start, asc, new RecordComparator(this));
		for (int ii = start; ii <= end; ii++) {
			SortRecord r = (SortRecord) list.get(ii - start);
			index.put(ii, r.ordinal);
		}
	}

	/**
	 * Reorders index[start..end] by the numeric value of column i. Unreadable cells sort as 0.
	 */
	private void sortNumericColumn(IntArrayList index, int start, int end, int i, boolean asc) {
		ObjectArray source2 = new ObjectArray(IntPoint.class);
		int nextInRecord2 = 0;
		source2.addReturningIndex(new IntPoint(start, end));
		nextInRecord2 = 0;
		// create unsorted list of records as numbers from the data
		ObjectArray list = new ObjectArray(CellInfo.class);
		for (int ii = start; ii <= end; ii++) {
			CellInfo r;
			int row = index.getAt(ii);
			this.getIntValue(nextInRecord2, row);
			r = new CellInfo(this);
			r.count = row;
			try {
				r.weight = this.getDouble(nextInRecord2, i);
			} catch (Error err) {
				r.weight = 0;
			}
			list.appendIndex(r);
		}
		// sort the data
		list.sort(0, end - start, asc, new GroupComparator(this));
		for (int ii = start; ii <= end; ii++) {
			CellInfo r = (CellInfo) list.get(ii - start);
			index.put(ii, r.count);
		}
	}

	/**
	 * path is prepended to every cell text before the map-ordered comparison (see sortLevels).
	 */
	public void sortMappedColumn(IntArrayList index, int start, int end, int i, boolean asc, ChainedHashMap map, String path) {
		ObjectArray source2 = new ObjectArray(IntPoint.class);
		int nextInRecord2 = 0;
		source2.addReturningIndex(new IntPoint(start, end));
		nextInRecord2 = 0;
		// create unsorted list of records as text from the data
		ObjectArray list = new ObjectArray(SortRecord.class);
		for (int ii = start; ii <= end; ii++) {
			SortRecord r;
			int row = index.getAt(ii);
			this.getIntValue(nextInRecord2, row);
			r = new SortRecord(this);
			r.ordinal = row;
			try {
				r.text = path + this.getString(nextInRecord2, i);
			} catch (Error err) {
				r.text = "";
			}
			list.appendIndex(r);
		}
		// sort the data
		list.sort(0, end - start, asc, new ItemComparator(this, map));
		for (int ii = start; ii <= end; ii++) {
			SortRecord r = (SortRecord) list.get(ii - start);
			index.put(ii, r.ordinal);
		}
	}

	public void sortLevels(IntArrayList index, int start, int end, ObjectArray queries, int level, String path) {
		// Ranges of zero or one row need no sorting and end the recursion.
		if (start >= end) // nothing to sort
			return;
		int i = 0;
		int type = 0;
		boolean asc = false;
		IndexedQuery query = (IndexedQuery) queries.getAt(level);
		// query.index packs three fields: bits 24-31 hold the sort type, bits 20-23 a non-zero
		// ascending flag, and bits 0-7 the column. Example: 0x02100003 is a text sort (2),
		// ascending, on column 3. Columns above 255 cannot be expressed.
		type = (query.index & 0xFF000000) >>> 24;
		i = query.index & 0xFF;
		asc = ((query.index & 0x00F00000) >>> 20) != 0;

		// sort this level
		if (type == 2)
			sortTextColumn(index, start, end, i, asc);
		else if (type == 4)
			sortNumericColumn(index, start, end, i, asc);
		else if (type == 8) {
			sortMappedColumn(index, start, end, i, asc, query.query, path);
		}

		// The last query level has no deeper groups to split.
		if (level == (queries.length() - 1))
			return;

		// the list is now sorted and final on this level. Call the next level
		// on each matching record range.
		String tmp = "";
		String lastValue = "";
		int groupStart = start;
		int ii;
		for (ii = start; ii <= end; ii++) {
			this.getIntValue(0, index.getAt(ii));
			try {
				tmp = this.getString(0, i);
			} catch (Error err) {
				tmp = "";
			}

			if (ii == start) {
				lastValue = tmp;
				groupStart = ii;
				continue;
			}

			// Group boundaries are found by comparing adjacent string values. A nested level
			// therefore sees one run per distinct value only when this level left equal values
			// next to each other. Types other than 2, 4 and 8 sort nothing here but still recurse.
			if (!lastValue.equals(tmp)) {
				// end of a group
				sortLevels(index, groupStart, ii - 1, queries, level + 1, path + lastValue + "%oz@");
				groupStart = ii;
				lastValue = tmp;
				continue;
			}
		}
		// end of the last group
		sortLevels(index, groupStart, ii - 1, queries, level + 1, path + lastValue + "%oz@");
	}

	@Override
	public void sortRows(IntArrayList index, int i, int type, boolean asc, ChainedHashMap map) {
		// Out-of-range columns, types other than 2, 4 and 8, and an empty index all return with
		// index untouched.
		if (i < 0 || i >= getColumnCount())
			return;
		if (!(type == 2) && !(type == 4) && !(type == 8)) {
			return;
		}
		int start = 0;
		int end = 0;

		end = index.count() - 1;
		if (end < 0)
			return;
		start = 0;

		if (type == 2)
			sortTextColumn(index, start, end, i, asc);
		else if (type == 4)
			sortNumericColumn(index, start, end, i, asc);
		else if (type == 8) {
			sortMappedColumn(index, start, end, i, asc, map, "");
		}
	}

	static int compareRows(SortKey a, SortKey b, ObjectArray keys) {
		int flag = 0;
		int len = keys.length();
		int i = 0;
		int i1 = 0;
		int type = 0;
		boolean asc = false;
		IndexedQuery query = null;
		for (i1 = 0; i1 < len; i1++) {
			query = (IndexedQuery) keys.getAt(i1);
			i = query.index & 0xFF;
			type = (query.index & 0xFF000000) >>> 24;

			// Types other than 2, 4 and 8 leave flag at 0 from the previous key, so that key
			// counts as equal.
			if (type == 2) {
				flag = ((String) a.value.getAt(i1)).compareTo((String) b.value.getAt(i1));
			} else if (type == 4) {
				// Numeric keys hold Double values. A NaN on either side is neither less nor equal,
				// so it yields 1.
				double x = (Double) a.value.getAt(i1);
				double y = (Double) b.value.getAt(i1);

				if (x < y) {
					flag = -1;
				} else if (x == y) {
					flag = 0;
				} else {
					flag = 1;
				}

			} else if (type == 8) {
				// MAPPED
				if (query.query != null) {
					int order1;
					int order2;
					// Same mapped-order rule as _dataSource2_SortCompare_: mapped values come
					// first by their order, and unmapped values follow by text.
					if (query.query.containsKey(a.value.getAt(i1)))
						order1 = ((Integer)query.query.get(a.value.getAt(i1))).intValue();
					else
						order1 = 0;
					if (query.query.containsKey(b.value.getAt(i1)))
						order2 = ((Integer)query.query.get(b.value.getAt(i1))).intValue();
					else
						order2 = 0;
					if ((order1 == 0) && (order2 == 0)) {
						flag = ((String) a.value.getAt(i1)).compareTo((String) b.value.getAt(i1));
					} else if (order1 == 0) {
						flag = 1;
					} else if (order2 == 0) {
						flag = -1;
					} else {
						(flag) = (order1 < order2) ? -1 : (order1 == order2) ? 0 : 1;
					}
				} else
					flag = ((String) a.value.getAt(i1)).compareTo((String) b.value.getAt(i1));
			}

			// The first key that differs decides, and its own direction bit flips the sign when it
			// is descending.
			if (flag != 0) {
				asc = ((query.index & 0x00F00000) >>> 20) != 0; // sort
																// ascending on
																// this column
				if (!asc)
					flag *= -1;
				break; // now we can return this result
			} else { // equal value, use next order of the query to sort this
						// group
				continue; // look at next sort order
			}
		}
		// Rows equal on every key fall back to their original row index. The sign follows the last
		// key's direction, so a descending last key reverses input order among ties.
		if (flag == 0) { // equal on all orders of sort, must sort by order of
							// records in original Data Source
			if (a.index < b.index) {
				flag = -1;
			} else if (a.index == b.index) {
				flag = 0;
			} else {
				flag = 1;
			}
			if (((query.index & 0x00F00000) >>> 20) != 0) {
				// ascending on this column
			} else
				flag *= -1;
		}
		return flag; // number 1 signals that a is later than b in sort order
	}

	/*
	 * Sorts the row index by all given query orders.
	 */
	public void sortAll(IntArrayList index, ObjectArray queries) {
		int i = 0;
		int i1 = 0;
		int len = queries.length();
		int start = 0;
		int end = 0;

		// A single key goes through sortRows, which accepts only types 2, 4 and 8; other types
		// leave index unchanged.
		if (len == 1) { // use main sort option
			IndexedQuery query = (IndexedQuery) queries.getAt(0);
			i = query.index & 0xFF;
			int type = (query.index & 0xFF000000) >>> 24;
			boolean asc = ((query.index & 0x00F00000) >>> 20) != 0;
			sortRows(index, i, type, asc, query.query);
			return;
		}

		// multi-orders sort
		end = index.count() - 1; // records in this block
		if (end < 0)
			return;
		start = 0;

		// create unsorted list of records from the data
		int nextInRecord2 = 0;
		ObjectArray source2 = new ObjectArray(IntPoint.class);
		source2.addReturningIndex(new IntPoint(start, end));
		int nextInRecord = 0;
		int i2 = 0;
		ObjectArray list = new ObjectArray(SortKey.class);
		for (int ii = start; ii <= end; ii++) {
			SortKey k;
			i = index.getAt(ii);
			this.getIntValue(nextInRecord2, i);
			k = new SortKey(this, len);
			k.index = i;
			// save additional key columns
			for (i2 = 0; i2 < len; i2++) {
				IndexedQuery query = (IndexedQuery) queries.getAt(i2);
				i = query.index & 0xFF;
				i1 = (query.index & 0xFF000000) >>> 24;
				// Key values are read once per row: numeric keys as Double, all other types as
				// String. A failed read stores "" or 0.0, so the comparator never meets a missing
				// value.
				if (i1 != 4) {
					try {
						k.value.put(i2, this.getString(nextInRecord2, i));
					} catch (Error err) {
						k.value.put(i2, "");
					}
				} else {
					try {
						k.value.put(i2, new Double(this.getDouble(nextInRecord2, i)));
					} catch (Error err) {
						k.value.put(i2, new Double(0));
					}
				}
			}
			list.appendIndex(k);
		}
		// sort the data
		list.sort(start, end, true, (new SortKeyComparator(this, queries)));
		// write the sorted row order back into the index
		for (int ii = start; ii <= end; ii++) {
			SortKey k = (SortKey) list.get(ii - start);
			// list holds rows from position 0, so ii - start maps back to index positions.
			index.put(ii, k.index);
		}
	}
	
	@Override
	public int getPosition() {
		return position;
	}
	
	@Override
	public void setPosition(int newPosition) {
		this.position = newPosition;
	}

}
