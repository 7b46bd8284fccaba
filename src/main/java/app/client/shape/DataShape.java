/*
 * Binds a band shape to a data cursor chosen by an ODI name and a dataset, and keeps master,
 * header and footer names, the fixed-title and fixed-master flags and a list of linked sub-data
 * shapes. init and stop look the cursor up through report.findSymbol, and init then sets valid
 * from it. setProperty and getProperty let the base class answer first, and getProperty uses
 * OZ.LOCK to mean "not handled". resolve searches the linked shapes and nested layouts for a
 * binding, and updateCell pushes row positions down the same links.
 */
package app.client.shape;

import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.util.StringUtil;

public class DataShape extends BandShape implements ElementRef {
	public boolean valid;

	protected boolean fixedTitle;
	protected boolean fixedMaster;

	protected String dataset;
	protected String master;
	protected String headerName;
	protected String footerName;
	protected String odiName;

	protected int pivotIndex;
	protected ObjectArray subDataList;
	/**
	 * Set only by init and stop from report.findSymbol; null when nothing matched, which
	 * getStyleSheet, isEmpty and checkValid pass on.
	 */
	protected BaseDataSource dataCursor;

	public DataShape(CompositeShape owner) {
		super(owner);
		this.fixedTitle = false;
		this.fixedMaster = false;
		this.master = "";
		this.dataset = "";
		this.headerName = "";
		this.footerName = "";
		this.odiName = "";
		this.pivotIndex = 0;
		this.valid = false;
	}

	public DataShape(DataShape ds, CompositeShape owner) {
		super(ds, owner);
		this.pivotIndex = ds.pivotIndex;

		this.fixedTitle = ds.fixedTitle;
		this.fixedMaster = ds.fixedMaster;

		this.master = ds.master;
		this.dataset = ds.dataset;
		this.odiName = ds.odiName;

		this.headerName = ds.headerName;
		this.footerName = ds.footerName;
		// The cursor and subDataList are shared by reference with the source shape, not copied.
		this.dataCursor = ds.dataCursor;
		this.subDataList = ds.subDataList;
		this.valid = ds.valid;
	}

	public String getCode() {
		return this.odiName;
	}

	public void setOdiName(String s) {
		this.odiName = s;
	}

	@Override
	public ReportComponent copyFor(CompositeShape owner) {
		return new DataShape(this, owner);
	}

	/**
	 * Always replaces the list, so an empty s leaves an empty list rather than the previous one.
	 * The flag chooses splitDistinct over split; both cut s at the "#%$oz*&^" separator, e.g.
	 * "A#%$oz*&^B" yields A and B.
	 */
	public void buildSubDataList(String s, boolean flag) {
		this.subDataList = new ObjectArray(String.class);

		if (s.length() < 1)
			return;

		String[] vl = null;
		if (flag)
			vl = StringUtil.splitDistinct("#%$oz*&^", s);
		else
			vl = StringUtil.split("#%$oz*&^", s);

		this.subDataList.appendAll(vl);
	}

	public ObjectArray getSubDataList() {
		return this.subDataList;
	}

	/**
	 * Builds a list of the same length, fills in only the non-empty entries and joins it with the
	 * separator buildSubDataList splits on; a null or empty list gives "".
	 */
	public String formatSubDataList() {
		if (this.subDataList == null || this.subDataList.getCount() == 0)
			return "";

		ObjectArray vl = new ObjectArray(String.class,
				this.subDataList.getCount());

		for (int i = 0; i < this.subDataList.getCount(); i++) {
			String s = (String) this.subDataList.get(i);
			if (!OZ.isEmpty(s))
				vl.set(i, s);
		}

		return StringUtil.join("#%$oz*&^", vl);
	}

	public void setFixedTitle(boolean fixedTitle) {
		this.fixedTitle = fixedTitle;
	}

	public boolean isFixedTitle() {
		return fixedTitle;
	}

	public void setFixedMaster(boolean fixedMaster) {
		this.fixedMaster = fixedMaster;
	}

	public boolean isFixedMaster() {
		return fixedMaster;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getHint() {
		return dataset;
	}

	public BaseDataSource getStyleSheet() {
		return dataCursor;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getLabel2() {
		return this.master;
	}


	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public String getHeaderName() {
		return this.headerName;
	}

	public void setFooterName(String footerName) {
		this.footerName = footerName;
	}

	public String getFooterName() {
		return this.footerName;
	}


	@Override
	public void stop() {
		// The cursor is looked up again before the base stop runs; in init it is looked up after
		// the base init and before checkValid, which reads it.
		this.dataCursor = this.report.findSymbol(this.odiName, this.dataset);
		super.stop();
	}

	@Override
	public void init() {
		super.init();
		this.dataCursor = this.report.findSymbol(this.odiName, this.dataset);
		this.valid = checkValid();
	}

	@Override
	public boolean setProperty(String name, String value) {
		// Names the base class accepts are never handled here; unknown names return false so the
		// caller knows nothing was set.
		if (super.setProperty(name, value)) {
			return true;
		}

		if (name.equals("DATASET")) {
			setDataset(value);
		} else if (name.equals("ODINAME")) {
			setOdiName(value);
		} else if (name.equals("MASTER")) {
			setMaster(value);
		} else if (name.equals("HEADERNAME")) {
			setHeaderName(value);
		} else if (name.equals("FOOTERNAME")) {
			setFooterName(value);
		} else if (name.equals("FIXEDTITLE")) {
			// Only a value OZ.compare finds equal to "true" sets the flag; anything else clears
			// it.
			setFixedTitle(OZ.compare(value, "true") == 0);
		} else if (name.equals("SUBDATALIST")) {
			buildSubDataList(value, true);
		} else if (name.equals("FIXEDMASTER")) {
			setFixedMaster(OZ.compare(value, "true") == 0);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public Object getProperty(String name) {
		Object ret = super.getProperty(name);
		// The base class returns OZ.LOCK for names it does not know; this method returns the same
		// sentinel for names it does not know either.
		if (ret != OZ.LOCK) {
			return ret;
		}

		if (name.equals("DATASET")) {
			return getHint();
		} else if (name.equals("ODINAME")) {
			return getCode();
		} else if (name.equals("MASTER")) {
			return getLabel2();
		} else if (name.equals("HEADERNAME")) {
			return getHeaderName();
		} else if (name.equals("FOOTERNAME")) {
			return getFooterName();
		} else if (name.equals("FIXEDTITLE")) {
			return isFixedTitle();
		} else if (name.equals("SUBDATALIST")) {
			return formatSubDataList();
		} else if (name.equals("FIXEDMASTER")) {
			return isFixedMaster();
		}

		return OZ.LOCK;
	}

	public int getOrder() {
		return this.pivotIndex;
	}

	public void setPivotIndex(int pivotIndex1) {
		this.pivotIndex = pivotIndex1;
	}

	/**
	 * First collects the band shapes named in the sub-data list through groupParent. A linked
	 * binding matches when its dataset equals dataset and odiName is empty or equal; it is
	 * returned at once when odiName is given or master is empty, otherwise only if
	 * getFieldIndex(master) does not throw. A binding that is not returned is searched
	 * recursively, and only after all links fail are child layouts of type 42 asked through
	 * findElement; null when nothing matches.
	 */
	public ElementRef resolve(String odiName, String dataset, String master) {
		ElementRef slave = null;
		ObjectArray ds = ObjectArray.create(BandShape.class);

		if (this.groupParent != null) {
			this.groupParent.collectShapes(getSubDataList(), ds);
		}

		for (int i = 0; i < ds.getSize(); i++) {
			ReportComponent bi = (ReportComponent) ds.get(i);

			slave = bi.findBinding();
			if (slave != null) {
				DataSource styleSheet = slave.getStyleSheet();
				if (styleSheet != null
						&& styleSheet.getDatasetName().equals(dataset)
						&& (odiName.length() == 0 || styleSheet.getOdiName()
								.equals(odiName))) {
					if (odiName.length() != 0 || master.length() == 0) {
						return slave;
					}

					// a data source that rejects the master is skipped
					try {
						styleSheet.getFieldIndex(master);
						return slave;
					} catch (Throwable e) {
					}
				}

				slave = slave.resolve(odiName, dataset, master);
				if (slave != null) {
					return slave;
				}
			}
		}

		ReportComponent groupItem = null;
		int count = this.children.getSize();
		for (int i = 0; i < count; i++) {
			groupItem = (ReportComponent) this.children.get(i);

			if (groupItem.getType() == 42) {
				slave = ((ReportLayout) groupItem).findElement(odiName, dataset,
						master);

				if (slave != null) {
					return slave;
				}
			}
		}

		return null;
	}
	
	/**
	 * Seeks the cursor at this shape's pivot index and stops when the position did not change.
	 * Otherwise each linked shape gets countDistinct and getRowPosition at that index as its new
	 * start and size. The cursor must be non-null, and each collected shape is cast to DataShape.
	 */
	public void updateCell(int iStart, int iVisibleSize)  {
		BaseDataSource wb = getStyleSheet();

		int index = getOrder();
		wb.seekRow(index, iStart, iVisibleSize);

		boolean b = wb.isPositionChanged(index);
		if (!b) {
			return;
		}

		ObjectArray ds = ObjectArray.create(BandShape.class);
		if (this.groupParent != null) {
			this.groupParent.collectShapes(getSubDataList(), ds);
		}

		iStart = wb.countDistinct(index);
		iVisibleSize = wb.getRowPosition(index);
		if (ds.getSize() > 0) {

			for (int i = 0; i < ds.getSize(); i++) {
				DataShape bs = (DataShape) ds.get(i);
				bs.updateCell(iStart, iVisibleSize);
			}
		}
	}
	
	/**
	 * False with no cursor; otherwise the base class checks whether the shape is bound to the
	 * cursor's source and dataset names.
	 */
	public boolean checkValid() {
		BaseDataSource styleSheet = getStyleSheet();
		if (styleSheet == null) {
			return false;
		}
		
		return super.isBoundTo(styleSheet.getSourceName(), styleSheet.getDatasetName());
	}

	/** Bindings made by this node in the current layout pass, and their groups. */
	public ObjectArray bindings;
	public ObjectArray bindingGroups;

	/** FIXEDTITLE: the title band is laid out again above this node after a page break. */
	public boolean isHeaderRepeated() {
		return this.fixedTitle;
	}

	/** FIXEDMASTER: the parent nodes are laid out again above this node after a page break. */
	public boolean isParentRepeated() {
		return this.fixedMaster;
	}

	/** Whether the band's data cursor has no rows (or the band is bound to none). */
	public boolean isEmpty() {
		return dataCursor == null || dataCursor.getCount() == 0;
	}
}
