package app.client.shape;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.Range;
import oz.client.data.RowBuffer;
import oz.client.data.SystemDataSource;
import oz.client.render.Canvas;
import oz.data.api.ObjectArrayReceiver;
import oz.data.impl.ObjectArrayCollector;
import oz.util.StringUtil;

/**
 * Composite shape for a banded report: addChild sorts each band into a per-type list, and
 * handleEvent links data bands and group headers to shared row segments before passing the same
 * segment map to every child band.
 */
public class FlowLayout2 extends CompositeShape 
{
	public SystemDataSource output;

	protected boolean									compact;
	protected boolean									looped;
	protected boolean									complete;

	private String									label;
	private int										depth;
	public int										frameIndex2;
	private int									colCount;
	private int										depth2;

	private double									savedPosition;
	private boolean									dirty;				
	private boolean									bordered;
	private boolean										needsRelayout;

	private boolean									breakPending;
	private boolean									compacted;
	private boolean									measured;
	private boolean									overflowed;
	private boolean									expanded; 
	private boolean									autoFit;

	// names of the bands that hang directly under this report
	private ObjectArray								labels;

	private Band									headNode;
	private Band									footerItem;
	private Band									currentLine;

	private ObjectArray								bodyParts;

	private ObjectArray								dataBands;
	private ObjectArray								outerParts;
	private ObjectArray								groupFooterBands;
	private ObjectArray								columnHeaderBands;

	private ObjectArray								crossTabBands;

	private ObjectArray								frontParts;
	private ObjectArray								backParts;

	private ObjectArray								detailFields;
	private ObjectArray								overlayBands;

	private Band									borderItem;
    private ObjectArray altSteps;
    private ObjectArray backgroundBands;

	private ChainedHashMap			attributeMap											= new ChainedHashMap();   			
	public	ChainedHashMap 			anchor = new ChainedHashMap(); 

	public	ChainedHashMap 			endState = new ChainedHashMap(); 

	private boolean fillBlanks;
	private boolean closed;
	
    @Override
    public void handleEvent(CompositeShape layout, ChainedHashMap segmentMap)
    {
        GroupingShape prevGroupHeader = null;

        RowBuffer standardSegment = null;

        String bandListKey = "";
        // number of group headers chained in a row under the same band list key
        int groupCount = 0;

        ElementRef masterRef = null;

        ElementRef boundRef = null;

        Band footerBand = null;
        // The binding is kept only when hint and code are non-empty and order is non-zero;
        // otherwise boundRef stays null and every binding branch below is skipped.
        boundRef = 
          (layout != null ? layout.findBinding() : null);
        if (boundRef != null) {
          if ((boundRef.getHint().length() == 0) || 
            (boundRef.getCode().length() == 0) || 
            (boundRef.getOrder() == 0)){
            boundRef = null;
          }
        }
        for (int i1 = 0; i1 < this.dataBands.getSize(); ++i1) {
          Band band = (Band)this.dataBands.get(i1);
          int bandType = band.getType();
          if (bandType == 4) { // data band
            DataBoundShape dataBand = (DataBoundShape)band; 
            ObjectArray umdKeysList = dataBand.getUmdFieldList();
            boolean isByBindingFlag = false;
            Band dbTitleMatch = findDataBand(dataBand.getMasterName());

            // With no master of the given name among this report's data bands, the layout binding
            // stands in as master, but only when its hint and code are not blank.
            if ((dbTitleMatch == null) && (layout != null)) {
              masterRef = layout.findBinding();
              if (masterRef != null) {
                if ((OZ.isBlank(masterRef.getHint())) || 
                  (OZ.isBlank(masterRef.getCode())))
                  masterRef = null;
              }
              // When the binding belongs to another owner component it counts as master only on an
              // exact code and hint match, which also marks the band as bound through the binding.
              // Within the same owner the binding's title must equal the master name.
              if ((masterRef != null) && 
                (((ReportComponent)masterRef).findOwnerComp() != band.findOwnerComp())) {
                if ((masterRef.getCode().equals(dataBand.getCode())) && 
                  (masterRef.getHint().equals(dataBand.getHint()))) {
                  isByBindingFlag = true;
                  dbTitleMatch = (Band)masterRef;
                }
              }
              else if (masterRef != null) {
                if (masterRef.getTitle().equals(dataBand.getMasterName()))
                  dbTitleMatch = (Band)masterRef;
              }
            }
            // a data band that follows a chain of group headers continues their last segment
            if ((groupCount > 0) && (prevGroupHeader != null) && 
              (bandListKey.equals(band.getTitle())) && 
              (segmentMap.containsKey(
              dataBand.getCode() + 
              '/' + dataBand
              .getHint()))) {
              ObjectArray userDefinedRefs;
              if ((userDefinedRefs = 
                (ObjectArray)segmentMap.get(dataBand.getCode() + 
                '/' + dataBand.getHint())).
                getSize() > 0)
              {
                standardSegment = (RowBuffer)userDefinedRefs
                  .get(userDefinedRefs.getSize() - 1);

                // The data band's order lands just past the last segment's values. For example,
                // rowIndex 3 with 2 values gives order 5.
                dataBand.setOrder(
                  standardSegment.rowIndex + standardSegment.values.length());

                prevGroupHeader.setChildName(band.getTitle());

                dataBand.setMasterName(prevGroupHeader.getTitle());

                // Ends the header chain so a following header begins a new segment.
                groupCount = 0;

                if ((umdKeysList != null) && (umdKeysList.length() > 0)) {
                  if (dbTitleMatch != null)
                    copyStyle(dataBand, standardSegment, 
                      segmentMap, (DataBoundShape)dbTitleMatch);
                }
                // The band is now joined to the chain; the generic segment creation below must not
                // run for it.
                continue;
              }
            }
            if (dbTitleMatch != null) {
              if ((umdKeysList != null) && (umdKeysList.length() > 0)) {
                // Only the branches below that reach createSegment start a new segment. A master
                // with no sort fields and order 0, outside the binding case, leaves the band's
                // order unchanged.
                standardSegment = 
                  createSegment(dataBand
                  .getCode() + 
                  '/' + dataBand
                  .getHint(), segmentMap);
                dataBand.setOrder(standardSegment.rowIndex + 
                  standardSegment.values.length());
                copyStyle(dataBand, standardSegment, segmentMap, 
                  (DataBoundShape)dbTitleMatch);
              }
              else if (isByBindingFlag && (boundRef != null)) {
                standardSegment = 
                  createSegment(dataBand
                  .getCode() + 
                  '/' + dataBand
                  .getHint(), segmentMap);
                // Always true here when createSegment registers the key in segmentMap; the check
                // guards the cast.
                if (segmentMap.containsKey(
                  dataBand.getCode() + 
                  '/' + dataBand.getHint()))
                {
                  copyTrimmed(band, boundRef, 
                    (ObjectArray)segmentMap.get(dataBand
                    .getCode() + '/' + dataBand
                    .getHint()), 
                    standardSegment);
                }
                dataBand.setOrder(standardSegment.rowIndex + 
                  standardSegment.values.length());
              }
              else if (((DataBoundShape)dbTitleMatch).getOrder() > 0) {
                standardSegment = 
                  createSegment(dataBand
                  .getCode() + 
                  '/' + dataBand
                  .getHint(), segmentMap);
                dataBand.setOrder(standardSegment.rowIndex + 
                  standardSegment.values.length());
              }
            }
            else if ((boundRef != null) && 
              (dataBand.getCode().equals(boundRef.getCode())))
            {
              if ((((ReportComponent)boundRef).findOwnerComp() != band.findOwnerComp()) || 
                (!dataBand.getHint().equals(boundRef.getHint())))
              {
                // Climbs the band's path one parent at a time until the path is empty. The first
                // ancestor equal to the binding's "code/hint" gets a segment, and the loop stops.
                for (String parentPath = 
                  ScheduleShape.getParentPath(dataBand
                  .getCode(), dataBand
                  .getHint()); parentPath.length() > 0;
                  parentPath = 
                  ScheduleShape.getParentPath(dataBand
                  .getCode(), parentPath))
                {
                  if (parentPath.equals(boundRef.getCode() + '/' + 
                    boundRef.getHint())) {
                    standardSegment = 
                      createSegment(dataBand
                      .getCode() + 
                      '/' + dataBand
                      .getHint(), segmentMap);
                    dataBand.setOrder(standardSegment.rowIndex + 
                      standardSegment.values.length());
                    break;
                  }
                }
                // standardSegment can still hold a segment from an earlier loop iteration, in
                // which case this fallback is skipped even when no ancestor matched.
                if (standardSegment == null)
                {
                  String masterName = dataBand
                    .getMasterName();
                  footerBand = 
                    ((ReportComponent)boundRef).findParentComp().findDataBand(masterName);
                  if (footerBand != null) {
                    standardSegment = 
                      createSegment(dataBand
                      .getCode() + 
                      '/' + dataBand
                      .getHint(), segmentMap);
                    dataBand.setOrder(standardSegment.rowIndex + 
                      standardSegment.values.length());
                    copyStyle(dataBand, standardSegment, 
                      segmentMap, 
                      (DataBoundShape)footerBand);
                  }
                }
              }
              else {
                // Same owner with the same code and hint: the band takes the binding's order
                // directly.
                dataBand.setOrder(boundRef.getOrder());
              }
            }
          }
          else if (bandType == 75) // group header
          {
              GroupingShape hbGh = (GroupingShape)band;
              String bandTitle = band.getLabel();
              Band hbMatch = findDataBand(bandTitle);
              if (hbMatch != null) {
                DataBoundShape groupedBand = (DataBoundShape)hbMatch;
                String dbCode = 
                  groupedBand.getCode();
                String band4Hint = 
                  groupedBand.getHint();

                // A grouped band without code or hint cannot key a segment, so the header's order
                // is cleared to 0.
                if ((dbCode.length() == 0) || 
                  (band4Hint.length() == 0)) {
                  hbGh.setOrder(0);
                }
                else {
                  // Code is set twice; the second call repeats the first.
                  hbGh.setCode(groupedBand.getCode());
                  hbGh.setHint(groupedBand.getHint());
                  hbGh.setCode(groupedBand.getCode());
                  // Switching to another grouped band's label restarts the chain count.
                  if (!bandListKey.equals(bandTitle)) {
                    groupCount = 0;

                    bandListKey = bandTitle;
                  }
                  Band lastMatchedBand = 
                    findLastBand(bandTitle);
                  if (lastMatchedBand != null) {
                    lastMatchedBand.setParent(hbGh.getTitle());
                  }
                  // Only the first header of a chain takes over the grouped band's header, footer
                  // and fixed flags. Later headers in the chain use their own fixed-group-header
                  // flag.
                  if (groupCount == 0) {
                    Band hbGhMatch = 
                      findGroupHeader(
                      groupedBand
                      .getTitle());
                    Band hgMatch = 
                      findGroupFooter(
                      groupedBand
                      .getTitle());
                    if (hbGhMatch != null)
                      hbGhMatch.setParent(hbGh.getTitle());
                    if (hgMatch != null)
                      hgMatch.setParent(hbGh
                        .getTitle());
                    hbGh
                      .setFixedTitle(
                      groupedBand
                      .isFixedTitle());
                    hbGh.setMasterFixed(
                      groupedBand
                      .isMasterFixed());
                    // The grouped band's master-fixed flag is overwritten with its own
                    // fixed-group-header value after the old value has been copied to the header.
                    groupedBand
                      .setMasterFixed(
                      groupedBand
                      .isFixedGroupHeader());
                  }
                  else {
                    hbGh.setMasterFixed(
                      hbGh
                      .isFixedGroupHeader());
                  }

                  ObjectArray gfBands;
                  if (!segmentMap.containsKey(
                    dbCode + 
                    '/' + band4Hint)) {
                    gfBands = new ObjectArray(RowBuffer.class);
                    segmentMap.put(dbCode + 
                      '/' + band4Hint, 
                      gfBands);
                  }
                  else {
                    gfBands = (ObjectArray)segmentMap.get(dbCode + 
                      '/' + band4Hint);
                  }
                  standardSegment = null;
                  // The first header of a chain opens a new segment one row past the previous one.
                  // For example, a last segment at rowIndex 4 with 3 values gives rowIndex 8; an
                  // empty list gives rowIndex 1.
                  if (groupCount == 0) {
                    int i2 = 0;
                    if (gfBands.getSize() > 0)
                    {
                      RowBuffer lastSegment = 
                        (RowBuffer)gfBands.get(
                        gfBands.getSize() - 1);
                      i2 = lastSegment.rowIndex + lastSegment.values.length();
                    }
                    standardSegment = new RowBuffer();
                    standardSegment.rowIndex = (i2 + 1);
                    gfBands.add(standardSegment);

                    if ((boundRef != null) && 
                      dbCode
                      .equals(boundRef.getCode())) {
                      if (band4Hint
                        .equals(boundRef
                        .getHint()))
                        copyTrimmed(band, 
                          boundRef, 
                          gfBands, 
                          standardSegment);
                    }
                  }
                  else {
                    // Chained headers add their field to the same last segment, so the whole chain
                    // sorts within one RowBuffer.
                    if ((prevGroupHeader != null) && 
                      (gfBands.getSize() > 0)) {
                      standardSegment = 
                        (RowBuffer)gfBands.get(gfBands
                        .getSize() - 1);
                    }
                  }
                  // A null segment here means a chained header with an empty list; the header then
                  // keeps its order and does not join the chain.
                  if (standardSegment != null)
                  {
                    hbGh.setOrder(standardSegment.rowIndex + 
                      standardSegment.values.length());

                    ObjectArray groupFields = 
                      hbGh.getGroupingFieldList();
                    if ((groupFields != null) && (groupFields.length() > 0))
                    {
                      ObjectArray sortKey = 
                        hbGh.getGroupingSortStateList();
                      ObjectArray sortOption = 
                        hbGh.getGroupingSortOptionsList();
                      int temp = 0;
                      // only the first grouping field is taken over
                      if (temp < groupFields
                        .length()) {
                        standardSegment.values.append(groupFields
                          .getAt(temp));
                        standardSegment.nameColumn
                          .append(groupFields
                          .getAt(temp));
                        // A missing or shorter sort list defaults to "Ascending", and a missing
                        // options list to "None". The four columns are appended together so they
                        // stay the same length.
                        if ((sortKey == null) || 
                          (temp >= sortKey
                          .length())) {
                          standardSegment.valueColumn
                            .append("Ascending");
                        }
                        else standardSegment.valueColumn
                            .append(sortKey
                            .getAt(temp));

                        if ((sortOption == null) || 
                          (temp >= sortOption
                          .length())) {
                          standardSegment.typeColumn
                            .append("None");
                        }
                        else standardSegment.typeColumn
                            .append(sortOption
                            .getAt(temp));
                      }

                    }

                    // no grouping fields: fall back to the first page field of the header's shapes
                    else
                    {
                      ObjectArray children = 
                        hbGh.getChildren();
                      int count = children
                        .getSize();
                      boolean fieldDefined = false;
                      for (int chunkIndex = 0; chunkIndex < count; 
                        ++chunkIndex) {
                        ReportComponent rc = 
                          ((ReportComponent)children
                          .get(chunkIndex));
                        int rt = rc.getType();
                        // Only shapes of type 44 or 45 with kind 2 and a non-empty page field
                        // qualify. The first match wins.
                        if (((rt != 44) && 
                          (rt != 45)) || 
                          (((ReportShape)rc)
                          .getKind() != 2))
                          continue;
                        String sField = 
                          ((ReportShape)rc)
                          .getPageField();
                        if (sField
                          .length() <= 0)
                          continue;
                        standardSegment.values.append(sField);
                        standardSegment.nameColumn.append(sField);
                        standardSegment.valueColumn.append("Ascending");
                        standardSegment.typeColumn.append("None");
                        fieldDefined = true;
                        break;
                      }
                      // An empty field is still appended so the segment's columns stay aligned
                      // with one entry per header.
                      if (!fieldDefined) {
                        String blank = ""; 
                        standardSegment.values.append(blank);
                        standardSegment.nameColumn.append(blank);
                        standardSegment.valueColumn.append("Ascending");
                        standardSegment.typeColumn.append("None");
                      }
                    }

                    if (groupCount == 0) {
                      String bandLabel = 
                        groupedBand.getMasterName();
                      hbGh.setMasterName(bandLabel);
                      // A master name equal to this report's title, or naming no data band here,
                      // means the grouped band hangs directly under this report, so the report's
                      // own label list is edited.
                      boolean bandLabelLogic = 
                        bandLabel
                        .compareTo(getTitle()) == 0;
                      if (!bandLabelLogic) {
                        hbMatch = findDataBand(bandLabel);
                        if (hbMatch == null) 
                          bandLabelLogic = true;
                      }
                      // replace the data band's name by the group header's in the owning list
                      if (bandLabelLogic) {
                        if (this.labels == null) {
                          this.labels = new ObjectArray(String.class);
                        }
                        // Each occurrence of the data band's name is swapped in place for the
                        // header's title, keeping list positions.
                        for (int index = 0; 
                          index < this.labels
                          .length(); ++index) {
                          if (!((String)this.labels
                            .getAt(index))
                            .equals(bandTitle))
                            continue;
                          this.labels
                            .delete(index);
                          this.labels
                            .insertAt(index, 
                            hbGh.getTitle());
                        }
                      }
                      else if (hbMatch != null) {
                        // Otherwise the grouped band's name is replaced in its master's sub-data
                        // list instead.
                        ObjectArray list = 
                          ((DataBoundShape)hbMatch)
                          .getSubDataList();
                        if (list != null) {
                          for (int index = 0; 
                            index < list
                            .length(); ++index) {
                            if (!((String)list
                              .getAt(index))
                              .equals(bandTitle))
                              continue;
                            list.delete(index);
                            list.insertAt(index, 
                              hbGh
                              .getTitle());
                          }
                        }
                      }
                    }
                    else {
                      // A chained header becomes the child of the previous header and takes it as
                      // master.
                      prevGroupHeader.setChildName(
                        hbGh.getTitle());
                      hbGh.setMasterName(
                        prevGroupHeader.getTitle());
                    }
                    // continue skips the reset below, so the chain survives only when a header is
                    // directly followed by another band of the same list.
                    groupCount = groupCount + 1;
                    prevGroupHeader = hbGh;
                    continue;
                  }
                }
              }
              else {
                hbGh.setOrder(0);
              }
          }
          // Any band that neither continued a chain nor is a chaining header breaks the chain.
          groupCount = 0;
        }
        // After linking, every child band handles the event with this report and the same segment
        // map, in a fixed order of lists.
        for (int i1 = 0; i1 < this.dataBands.getSize(); ++i1) {
          Band sourceBand = 
            (Band)this.dataBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.groupFooterBands.getSize(); ++i1) {
          Band sourceBand = 
            (Band)this.groupFooterBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.columnHeaderBands
          .getSize(); ++i1) {
          Band sourceBand = 
            (Band)this.columnHeaderBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.crossTabBands.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.crossTabBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.bodyParts.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.bodyParts.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.frontParts.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.frontParts.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.backParts.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.backParts.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.outerParts.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.outerParts.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.overlayBands.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.overlayBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        if (this.headNode != null) {
          this.headNode.handleEvent(this, segmentMap);
        }
        if (this.currentLine != null) {
          this.currentLine.handleEvent(this, segmentMap);
        }
        if (this.footerItem != null) {
          this.footerItem.handleEvent(this, segmentMap);
        }
        if (this.borderItem != null) {
          this.borderItem.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.altSteps.getSize(); 
          ++i1) {
          Band sourceBand = (Band)this.altSteps.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
        for (int i1 = 0; i1 < this.backgroundBands
          .getSize(); ++i1) {
          Band sourceBand = 
            (Band)this.backgroundBands.get(i1);
          sourceBand.handleEvent(this, segmentMap);
        }
    }
	
	public void setLabels(String text, boolean distinct)
	{
		// Always replaces the list, so an empty text leaves it empty rather than null.
		labels = new ObjectArray(String.class);
		if (text.length() < 1) {
			return;
		}
		if (distinct) {
			labels.addAll(StringUtil.splitDistinct("#%$oz*&^", text));
		} else {
			labels.addAll(StringUtil.split("#%$oz*&^", text));
		}
	}

	public ObjectArray getLabels() {
		return labels;
	}

	public void setReportTitle(String title) {
		label = title;
	}

	public String getReportTitle() {
		return label;
}
	public void setScaleMode(int scaleMode) {
		this.depth = scaleMode;
	}

	public String getScaleModeName()
	{
		// Value 4 and values above 17 or below 0 fall through to "Normal".
		switch (depth) {
		case 0:
			return "Normal";
		case 1:
			return "Center";
		case 2:
			return "Fit";
		case 3:
			return "Tile";
		case 5:
			return "FitByWidth";
		case 6:
			return "FitByHeight";
		case 7:
			return "Isotropic";
		case 8:
			return "TopCenter";
		case 9:
			return "TopRight";
		case 10:
			return "MiddleLeft";
		case 11:
			return "MiddleRight";
		case 12:
			return "BottomLeft";
		case 13:
			return "BottomCenter";
		case 14:
			return "BottomRight";
		case 15:
			return "FitByWidth_Center";
		case 16:
			return "FitByHeight_Center";
		case 17:
			return "Isotropic_Center";
		}
		return "Normal";
	}

	public void setSortEnabled(boolean enabled) {
		expanded = enabled;
	}

	public void setDirty(boolean value) {
		dirty = value;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setTopBorder(NumericValue content) {
		// Each property is stored under a fixed numeric key; `with` returns a new property set
		// that must be assigned back.
		properties = properties.with(1179650, content);
	}

	public NumericValue getTopBorder() {
		return (NumericValue)properties.get(1179650);
	}

	public void setLeftBorder(NumericValue content)
	{
		properties = properties.with(1179649, content);
	}

	public NumericValue getLeftBorder() {
		return (NumericValue)properties.get(1179649);
	}

	public void setBottomBorder(NumericValue content) {
		properties = properties.with(1179652, content);
	}

	public NumericValue getBottomBorder() {
		return (NumericValue)properties.get(1179652);
	}

	public void setRightBorder(NumericValue content) {
		properties = properties.with(1179651, content);
	}

	public NumericValue getRightBorder() {
		return (NumericValue)properties.get(1179651);
	}

	public void setHeaderText(PathList content) {
		properties = properties.with(1179666, content);
	}

	public PathList getHeaderText() {
		return (PathList)properties.get(1179666);
	}

	public void setFooterText(PathList content) {
		properties = properties.with(1179665, content);
	}

	public PathList getFooterText() {
		return (PathList)properties.get(1179665);
	}

	public void setGroupText(PathList content) {
		properties = properties.with(1179668, content);
	}

	public PathList getGroupText() {
		return (PathList)properties.get(1179668);
	}

	public void setSummaryText(PathList content) {
		properties = properties.with(1179667, content);
	}

	public PathList getSummaryText() {
		return (PathList)properties.get(1179667);
	}

	public void setLeftMargin(double value) {
		properties = properties.with(1179670, value);
	}

	public double getLeftMargin() {
		return properties.getDouble(1179670);
	}

	public void setRightMargin(double value) {
		properties = properties.with(1179669, value);
	}

	public double getRightMargin() {
		return properties.getDouble(1179669);
	}

	public void setTopMargin(double value) {
		properties = properties.with(1179672, value);
	}

	public double getTopMargin() {
		return properties.getDouble(1179672);
	}

	public void setBottomMargin(double value) {
		properties = properties.with(1179671, value);
	}

	public double getBottomMargin() {
		return properties.getDouble(1179671);
	}

	public Range getFillPaint()
{
		return (Range)properties.get(2230018);
	}

	public void setFillPaint(Range range)
{
		properties = properties.with(2230018, range);
	}

	public Range getBorderPaint()
{
		return (Range)properties.get(2230019);
	}

	public void setBorderPaint(Range range)
{
		properties = properties.with(2230019, range);
	}

	public Range getTextPaint()
{
		return (Range)properties.get(2230020);
	}

	public void setTextPaint(Range range)
{
		properties = properties.with(2230020, range);
	}

	public Range getShadowPaint()
{
		return (Range)properties.get(2230021);
	}

	public void setShadowPaint(Range range)
{
		properties = properties.with(2230021, range);
	}

	public void setAutoFit(boolean value) {
		autoFit = value;
	}

	public boolean isAutoFit() {
		return autoFit;
	}
	
	protected void initPageIndex() {
		// Resets the page index to 1 and publishes it to slot 3 of the output, unless the report
		// is closed.
		if (!this.closed) {
			frameIndex2 = 1;
			output.setValue(OZ.toValue(frameIndex2), 3);
		}
	}

	public void registerField(ReportShape shape)
	{
		// Each registration is keyed by the shape's title, so a later shape with the same title
		// replaces the earlier entry.
		ShapeState status = new ShapeState();
		status.tag = shape.getTitle();
		status.label = shape.getCaption(); 
		attributeMap.put(status.tag, status);
	}

	@Override
	public void addChild(ReportComponent item) {
		super.addChild(item);
		// Every child must be a Band, or the cast throws. Types 1, 2, 6 and 9 hold a single band,
		// and a later band of the same type replaces the earlier one.
		Band band = (Band)item;
		switch (band.getType())	
        {
        case 1: //header
		    headNode = band;
			break;
        case 4: //data part
			dataBands.add(band);
		    break;
        case 7: //columnHeader
			columnHeaderBands.add(band);
			break;
        // Types 4, 10, 11, 75 and 77 all go to dataBands, which handleEvent walks in this
        // insertion order. Type 10 is also kept in detailFields.
        case 11:
        	dataBands.add(band);
        	break;
        case 10:
        	dataBands.add(band);
        	detailFields.add(band);         	
			break;
        case 8: //detail
        	bodyParts.add(band);
			break;
        case 5:                      
		    groupFooterBands.add(band);   
			break;
        case 19: // summary banded
		    frontParts.add(band);  	
			break;
        case 20: // row total banded
		    backParts.add(band);    
			break;
        case 77:                     
			dataBands.add(band);
			break;
		case 2: //footer
			footerItem = band;
			break;  
		case 6: //border
			borderItem = band;
			break;  
		case 103: //background
			backgroundBands.add(band);
			break;  
		case 101:
			altSteps.add(band);
			break;			
        case 9: //line
		    currentLine = band; 
			break;  
		case 21:  //child overlays
			overlayBands.add(band);
			break;                                      
        case  75: //Grouping        
            dataBands.add(band);
 			break;                 
        case  76: //CrossTab
            crossTabBands.add(band);
			break;                 
		// Unknown types are still added through super but belong to no list here, so handleEvent
		// never reaches them.
		default: 
			OZ.SEND_DEBUG("OZCReport: addBand:  Unknown band type: " + band.getType());
			break;
		}	
	}

	/**
	 * Searches groupFooterBands by label; handleEvent uses the result as the grouped band's
	 * header.
	 */
	private Band findGroupHeader(String name) {
        for (int i = 0; i < this.groupFooterBands.getSize();
                ++i) {
            Band band = (Band)this.groupFooterBands.get(i);
            if (band.getLabel().equals(name))
                return band;
        }
        return null;
    }

	/**
	 * Scans from the end, so with duplicate labels the last match wins, unlike findBand.
	 */
	private Band findLastBand(String name) {
		for (int i = this.crossTabBands.getSize() - 1; i >= 0; --i) {
			Band band = (Band)this.crossTabBands.get(i);
			if (band.getLabel().equals(name)) {
				return band;
			}
		}
		return null;
	}

	public Band findBand(String name) {
		for (int i = 0; i < this.crossTabBands.getSize(); ++i) {
			Band band = (Band)this.crossTabBands.get(i);
			if (band.getLabel().equals(name))
				return band;
		}
		return null;
	}

	/**
	 * Searches columnHeaderBands by label; handleEvent uses the result as the grouped band's
	 * footer.
	 */
	private Band findGroupFooter(String name) {
		for (int i = 0; i < this.columnHeaderBands.getSize(); ++i) {
			Band band = (Band)this.columnHeaderBands.get(i);
			if (band.getLabel().equals(name))
				return band; 
		}
		return null;
	}

	private void collectSummaryBands(ObjectArray names, ObjectArray result) {
		if (names == null) {
			return;
		}
		int i = names.length();
		for (int j = 0; j < i; ++j) {
			String name = (String)names.getAt(j);
			// Adds every band with a matching title, so duplicates are all collected, unlike
			// collectDataBands.
			for (int k = 0; k < this.frontParts.getSize(); ++k) {
				Band band = (Band)this.frontParts.get(k);
				if (band.getTitle().equals(name))
					result.add(band);
			}
		}
	}

	private void collectRowTotalBands(ObjectArray names, ObjectArray result) {
		if (names == null) {
			return;
		}
		int i = names.length();
		for (int j = 0; j < i; ++j) {
			String name = (String)names.getAt(j);
			for (int k = 0; k < this.backParts.getSize(); ++k) {
				Band band = (Band)this.backParts.get(k);
				if (band.getTitle().equals(name)) {
					result.add(band);
				}
			}
		}
	}

	public void collectOverlayBands(ObjectArray names, ObjectArray result) {
		if (names == null) {
			return;
		}
		for (int i = 0; i < names.length(); ++i) {
			String name = (String)names.getAt(i);
			for (int j = 0; j < this.overlayBands.getSize(); ++j) {
				Band band = (Band)this.overlayBands.get(j);
				if (band.getTitle().equals(name)) {
					result.add(band);
				}
			}
		}
	}

	public Band findCrossTabBand(String name) {
		String str = name;
		if (str.length() == 0)
			return null;
		// The loop bound is dataBands' size while items come from crossTabBands.
		for (int i = 0; i < this.dataBands.getSize(); ++i) {
			Band band = (Band)this.crossTabBands.get(i);
			if (band.getTitle().equals(str))
				return band;
		}
		return null;
	} 

	public Band findDataBand(String name) {
		// An empty name never matches. The first band with an equal title is returned.
		if (name.length() == 0)
			return null;
		for (int i = 0; i < this.dataBands.getSize(); ++i) {
			Band band = (Band)this.dataBands.get(i);
			if (band.getTitle().equals(name))
				return band;
		}
		return null;
	}

	public void collectDataBands(ObjectArray names, ObjectArray result) {
		if (names == null) {
			return;
		}
		int i = names.length();
		for (int j = 0; j < i; ++j) {
			String name = (String)names.getAt(j);
			for (int k = 0; k < this.dataBands.getSize(); ++k) {
				Band band = (Band)this.dataBands.get(k);
				// Only the first matching band per name is added; names without a match are
				// skipped.
				if (band.getTitle().equals(name)) {
					result.add(band);
					break;
				}
			}
		}
	}

	public ObjectArray createBandList(boolean isMeasure, Canvas canvas, SystemDataSource dataSource, boolean isLooped) {
		ObjectArrayCollector bandList = new ObjectArrayCollector();
		// A band list is built with max2 = 1 and blank filling on, and collected into a plain
		// array.
		buildBands(isMeasure, canvas, dataSource, 1, isLooped, true, bandList);
		return bandList.getItems();
		}

	public void buildBands(boolean isMeasure, Canvas canvas, SystemDataSource dataSource, int max2, boolean compact, boolean fillBlanks, ObjectArrayReceiver receiver)
	{
		// These flags are stored on the report before playback starts, so they apply to the whole
		// build.
		this.compact = compact; 
		this.fillBlanks = fillBlanks;
		initPlayback(isMeasure, canvas, dataSource, max2, 0, 1, receiver, "", "");
  }	
    
}
