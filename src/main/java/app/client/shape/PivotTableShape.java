package app.client.shape;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;

public class PivotTableShape extends CompositeShape {

	private ToggleShape dataSource;
	private PivotHeaderShape seriesFormats[];
	private boolean seriesSet[];
	private String seriesNames[];
	private boolean seriesNamesSet[];
	private int aggregations[];
	private ObjectArray valueGroups;
	private boolean valueGroupSet[];
	private ObjectArray categoryGroups;
	private boolean categoryGroupSet[];
	private boolean showTitle;
	private boolean fixedTitle;
	private ObjectArray fieldNames;
	private ObjectArray aggregationNames;
	private int fieldCount;
	private String dataset;
	private String odiName;
	private BaseDataSource dataSet;
	private boolean layoutFlag;
	private ScanState rowStates[];
	private int rowIndex;
	private ScanState colStates[];
	private int colIndex;
	private boolean depthFlag;
	private int layoutMode;
	private int depthLevel;
	private int revision;

	public PivotTableShape(PivotTableShape pivottableshape, CompositeShape compositeshape) {
		super(pivottableshape, compositeshape);
		dataset = "";
		odiName = "";
		revision = pivottableshape.revision;
		odiName = pivottableshape.odiName;
		showTitle = pivottableshape.showTitle;
		fixedTitle = pivottableshape.fixedTitle;
		fieldCount = pivottableshape.fieldCount;
		rowIndex = pivottableshape.rowIndex;
		colIndex = pivottableshape.colIndex;
		layoutFlag = pivottableshape.layoutFlag;
		depthFlag = pivottableshape.depthFlag;
		layoutMode = pivottableshape.layoutMode;
		depthLevel = pivottableshape.depthLevel;
		fieldNames = new ObjectArray(String.class);
		// Name lists and flag arrays get fresh containers, but the elements, formats, states and
		// data references are shared with the source.
		for (int i = 0; i < pivottableshape.fieldNames.getSize(); i++) {
			fieldNames.push(pivottableshape.fieldNames.get(i));
		}

		aggregationNames = new ObjectArray(String.class);
		for (int j = 0; j < pivottableshape.aggregationNames.sizeOf(); j++) {
			aggregationNames.push(pivottableshape.aggregationNames.getAt(j));
		}

		rowStates = new ScanState[pivottableshape.rowStates.length];
		for (int k = 0; k < pivottableshape.rowStates.length; k++) {
			rowStates[k] = pivottableshape.rowStates[k];
		}

		colStates = new ScanState[pivottableshape.colStates.length];
		for (int i1 = 0; i1 < pivottableshape.colStates.length; i1++) {
			colStates[i1] = pivottableshape.colStates[i1];
		}

		seriesFormats = new PivotHeaderShape[pivottableshape.seriesFormats.length];
		for (int j1 = 0; j1 < pivottableshape.seriesFormats.length; j1++) {
			seriesFormats[j1] = pivottableshape.seriesFormats[j1];
		}

		seriesSet = new boolean[pivottableshape.seriesSet.length];
		for (int k1 = 0; k1 < pivottableshape.seriesSet.length; k1++) {
			seriesSet[k1] = pivottableshape.seriesSet[k1];
		}

		seriesNames = new String[pivottableshape.seriesNames.length];
		for (int i2 = 0; i2 < pivottableshape.seriesNames.length; i2++) {
			seriesNames[i2] = pivottableshape.seriesNames[i2];
		}

		seriesNamesSet = new boolean[pivottableshape.seriesNamesSet.length];
		for (int j2 = 0; j2 < pivottableshape.seriesNamesSet.length; j2++) {
			seriesNamesSet[j2] = pivottableshape.seriesNamesSet[j2];
		}

		aggregations = new int[pivottableshape.aggregations.length];
		for (int k2 = 0; k2 < pivottableshape.aggregations.length; k2++) {
			aggregations[k2] = pivottableshape.aggregations[k2];
		}

		dataSource = pivottableshape.dataSource;
		dataSet = pivottableshape.dataSet;
		valueGroups = new ObjectArray(ObjectArray.class);
		// The inner value and category group arrays themselves are shared, so pushing cells into a
		// copy's group also changes the source.
		for (int l2 = 0; l2 < pivottableshape.valueGroups.sizeOf(); l2++) {
			valueGroups.push(pivottableshape.valueGroups.get(l2));
		}

		valueGroupSet = new boolean[pivottableshape.valueGroupSet.length];
		for (int i3 = 0; i3 < pivottableshape.valueGroupSet.length; i3++) {
			valueGroupSet[i3] = pivottableshape.valueGroupSet[i3];
		}

		categoryGroups = new ObjectArray(ObjectArray.class);
		for (int j3 = 0; j3 < pivottableshape.categoryGroups.sizeOf(); j3++) {
			categoryGroups.push(pivottableshape.categoryGroups.get(j3));
		}

		categoryGroupSet = new boolean[pivottableshape.categoryGroupSet.length];
		for (int k3 = 0; k3 < pivottableshape.categoryGroupSet.length; k3++) {
			categoryGroupSet[k3] = pivottableshape.categoryGroupSet[k3];
		}

	}

	public PivotTableShape(CompositeShape compositeshape) {
		super(compositeshape);
		dataset = "";
		odiName = "";
		fixedTitle = false;
		showTitle = false;
		fieldCount = 0;
		colIndex = 0;
		rowIndex = 0;
		layoutFlag = false;
		depthFlag = false;
		depthLevel = 0;
		layoutMode = 0;
		odiName = "";
		fieldNames = new ObjectArray(String.class);
		aggregationNames = new ObjectArray(String.class);
		rowStates = new ScanState[0];
		colStates = new ScanState[0];
		// Fixed slot counts: 8 series formats, 4 series names and aggregations, 9 value groups and
		// 3 category groups; indexes outside these throw.
		seriesFormats = new PivotHeaderShape[8];
		seriesSet = new boolean[8];
		seriesNames = new String[4];
		seriesNamesSet = new boolean[4];
		aggregations = new int[4];
		// Zero marks a slot with no aggregation chosen; codes 1 to 5 come from setAggregation.
		OZ.fill(aggregations, 0, 0, 4);
		dataSet = null;
		valueGroups = new ObjectArray(ObjectArray.class);
		valueGroupSet = new boolean[9];
		categoryGroups = new ObjectArray(ObjectArray.class);
		categoryGroupSet = new boolean[3];
		for (int i = 0; i < 8; i++)
			seriesSet[i] = false;

		for (int j = 0; j < 9; j++) {
			ObjectArray objectarray = new ObjectArray(PivotCell.class);
			valueGroups.add(objectarray);
			valueGroupSet[j] = false;
		}

		for (int k = 0; k < 4; k++)
			seriesNamesSet[k] = false;

		for (int l = 0; l < 3; l++) {
			ObjectArray objectarray1 = new ObjectArray(PivotCell.class);
			categoryGroups.add(objectarray1);
			categoryGroupSet[l] = false;
		}

		setType(32);
		revision = 0;
	}

	public void setOdiName(String s) {
		odiName = s;
	}

	public void setDataSource(ToggleShape toggleshape) {
		dataSource = toggleshape;
	}

	public boolean addFieldName(String s) {
		fieldNames.push(s);
		return true;
	}

	public boolean addAggregationName(String s) {
		aggregationNames.push(s);
		return true;
	}

	public boolean setDataset(String s) {
		dataset = s;
		return true;
	}

	public String getDataset() {
		return dataset;
	}

	public void setFixedTitle(boolean flag) {
		// This sets depthFlag rather than fixedTitle; fixedTitle is driven by applyTitleProperty.
		depthFlag = flag;
	}

	@Override
	public ReportComponent copyFor(CompositeShape compositeshape) {
		return new PivotTableShape(this, compositeshape);
	}

	/** The template's parts of the pivot: a header by its kind, a cell by its kind, the data toggle. */
	public boolean addHeader(PivotHeaderShape header, int kind) {
		return setSeriesFormat(header, kind);
	}

	public boolean addCell(PivotCell cell, int kind) {
		return addValueGroup(cell, kind);
	}

	public void addToggle(ToggleShape toggle) {
		setDataSource(toggle);
	}

	public boolean setSeriesFormat(PivotHeaderShape pivotheadershape, int i) {
		seriesFormats[i] = pivotheadershape;
		seriesSet[i] = true;
		return true;
	}

	// indexes 100 to 102 select the category groups, any other index a value group
	public boolean addValueGroup(PivotCell pivotcell, int i) {
		if (i == 100) {
			ObjectArray objectarray = (ObjectArray) categoryGroups.get(0);
			objectarray.push(pivotcell);
			categoryGroupSet[0] = true;
		} else if (i == 101) {
			ObjectArray objectarray1 = (ObjectArray) categoryGroups.get(1);
			objectarray1.push(pivotcell);
			categoryGroupSet[1] = true;
		} else if (i == 102) {
			ObjectArray objectarray2 = (ObjectArray) categoryGroups.get(2);
			objectarray2.push(pivotcell);
			categoryGroupSet[2] = true;
		} else {
			ObjectArray objectarray3 = (ObjectArray) valueGroups.get(i);
			objectarray3.push(pivotcell);
			valueGroupSet[i] = true;
		}
		return true;
	}

	public boolean setSeriesName(String s, int i) {
		seriesNames[i] = s;
		seriesNamesSet[i] = true;
		return true;
	}

	public boolean setAggregation(String s, int i) {
		// An unknown name leaves the slot unchanged but still reports success.
		if (s.equals("SUM") == true)
			aggregations[i] = 1;
		else if (s.equals("AVG") == true)
			aggregations[i] = 2;
		else if (s.equals("MAX") == true)
			aggregations[i] = 3;
		else if (s.equals("MIN") == true)
			aggregations[i] = 4;
		else if (s.equals("CNT") == true)
			aggregations[i] = 5;
		return true;
	}

	@Override
	public void init() {
		// The revision is passed in and read back so the binding can record the revision it
		// resolved.
		IntHolder intholder = new IntHolder(revision);
		dataSet = resolveBinding(odiName, getDataset(), intholder);
		revision = intholder.value;
		super.init();
	}

	@Override
	public boolean setProperty(String s, String s1) {
		// Base properties take priority; only names the parent rejects are tried here.
		if (super.setProperty(s, s1))
			return true;
		if (OZ.compare(s, "DATASET") == 0)
			setDataset(s1);
		else if (s.equals("ODINAME"))
			setOdiName(s1);
		else if (OZ.compare(s, "FIXEDTITLE") == 0)
			setFixedTitle(OZ.compare(s1, "true") == 0);
		else
			return false;
		return true;
	}

	public void applyLayoutProperty(String s, String s1) {
		if (OZ.compare(s, "LAYOUT") == 0) {
			// LAYOUT 2 selects slot base 2 and LAYOUT 1 base 0, so with DEPTH the series slot is 0
			// to 3; other values keep the previous mode.
			if (s1.equals("2"))
				layoutMode = 2;
			else if (s1.equals("1"))
				layoutMode = 0;
		} else if (OZ.compare(s, "DEPTH") == 0) {
			if (s1.equals("1"))
				depthLevel = 1;
			else if (s1.equals("0"))
				depthLevel = 0;
		} else if (OZ.compare(s, "FIELDNAME") == 0)
			setSeriesName(s1, layoutMode + depthLevel);
	}

	public void applyAggregationProperty(String s, String s1) {
		if (OZ.compare(s, "DEPTH") == 0) {
			if (s1.equals("1"))
				depthLevel = 1;
			else if (s1.equals("0"))
				depthLevel = 0;
		} else if (OZ.compare(s, "AGGREGATION") == 0)
			setAggregation(s1, layoutMode + depthLevel);
	}

	public void applyTitleProperty(String s, String s1) {
		if (OZ.compare(s, "LAYOUT") == 0) {
			if (s1.equals("2"))
				fixedTitle = true;
			else if (s1.equals("1"))
				fixedTitle = false;
		} else if (OZ.compare(s, "SHOWTITLE") == 0)
			showTitle = OZ.compare(s1, "true") == 0;
		else if (OZ.compare(s, "FIELDNAME") == 0) {
			// fieldCount tracks names added through this path only; addFieldName alone does not
			// change it.
			addFieldName(s1);
			fieldCount++;
		} else if (OZ.compare(s, "AGGREGATION") == 0)
			addAggregationName(s1);
	}
}
