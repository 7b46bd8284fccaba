/*
 * Builds a ReportEngine object tree from an XML report template by acting as a SAX handler, after
 * first unwrapping a byte buffer that may carry an "ozR" or "OZR" header and possibly encrypted
 * content. The caller constructs the parser with viewer, data and script settings and then calls
 * parse(), which feeds startElement, characters and endElement. Each start element is turned into
 * a token by TokenCodes.lookupCode and either creates a shape, data source or setting, or adjusts
 * one made by an earlier element. The fields hold the shared parse state: the current container
 * and its stack, the last text-like shape and collected text, the open data source, and per-kind
 * "last seen" shapes that later child elements attach to. Event scripts come either from
 * EVENT-style elements or, when an external script is configured, from a script table built once
 * in the constructor.
 */
package oz.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.error.AppError;
import app.error.magic.MagicChecker;
import common.io.KeyedDecryptInputStream;
import collections.ChainedHashMap;
import collections.DocumentException;
import collections.Entry;
import collections.IntRect;
import collections.ThreadContext;
import collections.OZ;
import collections.ObjectArray;
import collections.ParserSettings;
import collections.ResultHolder;
import oz.cframework.cp.client.OZCSVDataInfo;
import oz.cframework.cp.client.OZDataManager;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZField;
import oz.cframework.cp.client.OZJNIEnable;
import oz.cframework.cp.client.OZJSONDataInfo;
import oz.cframework.cp.client.OZServiceDataInfo;
import oz.cframework.cp.client.OZXMLDataInfo;
import oz.client.data.FormField;
import oz.client.repository.RepositoryAgent;
import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.BindShape;
import app.client.shape.BoxShape;
import app.client.shape.ArrowShape;
import app.client.shape.CellStyle;
import app.client.shape.ChartLabelShape;
import app.client.shape.ChartShape;
import app.client.shape.CompositeShape;
import app.client.shape.CrossTab;
import app.client.shape.CrossTabChart;
import app.client.shape.DataBoundShape;
import app.client.shape.DataListShape;
import app.client.shape.BooleanCaptionShape;
import app.client.shape.DataSourceInfo;
import app.client.shape.DateField;
import app.client.shape.EmbeddedFormShape;
import app.client.shape.FieldBinding;
import app.client.shape.FieldSettings;
import app.client.shape.FlaggedShape;
import app.client.shape.ReportLayout;
import app.client.shape.FormInputShape;
import app.client.shape.RadioButtonGroup;
import app.client.shape.FormatUtil;
import app.client.shape.GroupingShape;
import app.client.shape.ImageShape;
import app.client.shape.JoinSettings;
import app.client.shape.LineShape;
import app.client.shape.ListShape;
import app.client.shape.NoteSettings;
import app.client.shape.PanelShape;
import app.client.shape.PasswordField;
import app.client.shape.PivotCell;
import app.client.shape.PivotHeaderShape;
import app.client.shape.PivotTableShape;
import app.client.shape.PlanBarShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.shape.ReportSections;
import app.client.shape.ReportShape;
import app.client.shape.ScheduleShape;
import app.client.shape.ShapeDescriptor;
import app.client.shape.ShapePage;
import app.client.shape.TextBoxStyle;
import app.client.shape.SubReport;
import app.client.shape.TableShape;
import app.client.shape.TextAttributes;
import app.client.shape.RadioButtonShape;
import app.client.shape.NumericUpDownShape;
import app.client.shape.ImagePickerShape;
import app.client.shape.VoiceRecorderShape;
import app.client.shape.ToggleShape;
import app.client.shape.ValueShape;
import oz.client.shape.format.FixedShape;
import oz.client.shape.format.MaskShape;
import oz.client.shape.format.NumberShape;
import oz.client.shape.format.ShapeBase;
import oz.locale.LocaleInfo;
import oz.util.DateFormatter;
import oz.util.DateTime;
import oz.util.StringUtil;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.PageFrame;

/**
 * SAX callbacks drive the whole build, and all state lives in instance fields, so each instance is
 * meant for one template. The tree is returned by parse().
 */
public class ReportTemplateParser extends DefaultHandler {

	// flag marking shapes that are placed inside a group
	private static final int MASK_INGROUP = 0x10000000;

	/**
	 * Passed unchanged to the ReportEngine constructor when the token-1 element is read.
	 */
	private String timeZone;

	/**
	 * blockIndex holds the type of the current container and is refreshed every time
	 * currentContainer changes; leaf shapes copy it as their subtype. reportId is only handed on
	 * to the ReportEngine constructor.
	 */
	private int blockIndex, reportId;

	// Parsing parameters
	private String workingDir, formName;

	/**
	 * Taken from the isAdmin constructor argument and passed as the last ReportEngine constructor
	 * argument.
	 */
	private boolean previewMode;

	/**
	 * Token of the most recent start element other than 920. characters() uses it to decide
	 * whether text is collected, and addFieldScript uses it to choose between the 910 naming and
	 * the form-parameter naming. It starts at -1, so no text is collected before the first
	 * element.
	 */
	private int lastElementCode;

	// State
	private ObjectArray shapeStack;

	/**
	 * Starts at 4 and is set to 6 by a 514 table and to 7 by an 801 schedule. Nothing resets it,
	 * so a later 512 element attaches to whichever of the two was seen last.
	 */
	private int containerMode;

	/**
	 * True after a 406 or 515 crosstab and false after a 401 pivot table. It decides whether the
	 * 402–423 elements that follow go to gridShape/cellStyle or to tableShape.
	 */
	private boolean inGroup;

	// Parsed data
	private String textBuffer;

	// UI Shapes
	private ReportLayout pageShape;

	/**
	 * Set by each 105 element and used as the base of every following 104 TextAttributes. A 104
	 * that comes before any 105 gets a null base.
	 */
	private TextBoxStyle styleDef;

	/**
	 * Pivot table from the last 401 element; the 402–423 elements target it while inGroup is
	 * false.
	 */
	private PivotTableShape tableShape;

	/**
	 * Crosstab or crosstab chart from the last 406 or 515; the 402–421 elements target it while
	 * inGroup is true.
	 */
	private CrossTab gridShape;

	/**
	 * Last row or column style from a 421 or 423 inside a crosstab. A 402 header in a crosstab is
	 * added to this style, so one of those must come before it.
	 */
	private CellStyle cellStyle;

	/**
	 * Table from the last 514 element; 520 items and 512 shapes in mode 6 are added to it.
	 */
	private TableShape frameShape;

	/**
	 * Schedule from the last 801 element. It is the parent of the 802–806 elements and of 512
	 * shapes in mode 7.
	 */
	private ScheduleShape chartShape;

	/**
	 * Axis of the current schedule, replaced by each 802.
	 */
	private PlanBarShape axisShape;

	/**
	 * Bar element from the last 805 or 806 under the current schedule.
	 */
	private ChartLabelShape legendShape;

	/**
	 * Chart from the last 501; a 750 title element looks up its title item here.
	 */
	private ChartShape barChart;

	/**
	 * Last block that went through the script-naming step in startElement. Event scripts from 920
	 * elements attach their function names to it.
	 */
	private ReportComponent currentShape;

	/**
	 * Last text-like shape created. endElement stores the collected text into it according to its
	 * kind, so it must be the shape whose element is closing.
	 */
	private ReportShape textShape;

	/**
	 * Toggle created by the last 405 or 407 element.
	 */
	private ToggleShape listShape;

	/**
	 * Header created by the last 402 element.
	 */
	private PivotHeaderShape fieldShape;

	/**
	 * Header created by the last 404 element.
	 */
	private PivotHeaderShape sectionShape;

	/**
	 * Cell created by the last 403 element.
	 */
	private PivotCell lineShape;

	// Hierarchy
	private CompositeShape currentContainer;

	/**
	 * Set by 908, 912 and 914 and cleared when those elements end. Elements 206, 216/217/227,
	 * 909/913 and 915/917/918 write into it, so they must be nested inside one.
	 */
	private DataSourceInfo dataSource;

	// Data Information
	private FieldSettings currentField;

	/**
	 * Last FormField from a 906 or 910 element. addFieldScript builds names from it, and the end
	 * of a 910 fills its value from the collected text.
	 */
	private FormField formParam;

	/**
	 * Defaults to "2.0" and is replaced by any VERSION attribute on a token 0 or 1 element.
	 */
	private String formatVersion;

	// Report data
	private Date reportDate;

	// App inputs & output
	private ReportEngine report;

	/**
	 * Handed to the ReportEngine constructor only.
	 */
	private RepositoryAgent callback;

	/**
	 * Handed to the ReportEngine constructor only.
	 */
	private OZDataManager dataManager;

	/**
	 * Source of the viewer and server options read throughout. The external-script option in
	 * particular switches between table-driven and element-driven scripts.
	 */
	private ReportViewer viewerContext;

	/**
	 * Built once by the token-1 element and shared by every 101 page and 705 bind shape.
	 */
	private PageFrame pageLayout;

	/**
	 * Service info from the last 915, 917 or 918. 216/217/227 elements append data sets to its
	 * m_pSets.
	 */
	private OZServiceDataInfo dataInfo;

	/**
	 * Data set of the enclosing 216/217/227/909/913 element, cleared when it ends. 205 and 206 add
	 * a field only while it is non-null.
	 */
	private OZDataSet dataSet;

	/**
	 * Nesting count of 705 bind shapes. While it is above zero, every leaf subtype gets
	 * MASK_INGROUP ORed in; for example, blockIndex 5 becomes 0x10000005.
	 */
	private int groupDepth;

	/**
	 * User language used by the 941 element to pick one entry out of each multi-language value.
	 */
	private String language;

	/**
	 * Index chosen by 941 into each split value. It stays -1 until then, and 942 stores empty text
	 * while it is -1.
	 */
	private int languageIndex;

	/**
	 * Passed to report.setLastAccess right after the ReportEngine is made.
	 */
	private long startTime;

	/**
	 * Prefix of every function-script and event-script key, as in
	 * "<namespace>.ReportTemplate.Functions".
	 */
	private String namespace;

	/**
	 * When non-empty, compiled into the three script tables under
	 * "<namespace>.ReportTemplate.ExternalFunctions" while the token-1 element is read.
	 */
	private String externalFunctions = "";

	/**
	 * Raw SCRIPT_BEGIN/SCRIPT_END text that parseScriptBlocks turns into scriptTable.
	 */
	private String scriptSource = "";

	private String pendingText = "";

	/**
	 * Maps a dotted rule name to an ObjectArray of alternating event names and bodies, with
	 * newlines and tabs stored as ~OZ#CRLF and ~OZ#TAB markers. It is null when no external script
	 * is set or when a block fails to parse.
	 */
	private ChainedHashMap scriptTable = null;

	/**
	 * Numeric form of formatVersion, 0 until a token-0 element parses it. Values below 7 switch
	 * list shapes to the older item text and style handling.
	 */
	private double versionNumber;

	/**
	 * Stores the inputs and resets the parse state. When the viewer has an external script, the
	 * script table is built here, before any element is read, so the naming step in startElement
	 * can look rules up as shapes appear.
	 */
	public ReportTemplateParser(ReportViewer _appCallback, OZDataManager db, RepositoryAgent reportQuery, int reportIndex, String workPath, String id, boolean isAdmin, String _language, String strTimeZone, long startTime, String _namespace, String _externalFunctions, String _scriptSource) {
		super();
		this.callback = reportQuery;
		this.dataManager = db;
		this.reportId = reportIndex;
		this.workingDir = workPath;
		this.formName = id;
		this.viewerContext = _appCallback;
		this.namespace = _namespace;
		this.externalFunctions = _externalFunctions;
		this.scriptSource = _scriptSource;
		// scriptTable must exist before parseScriptBlocks runs, because that method fills it,
		// clears it or sets it to null.
		if (this.viewerContext.getOptions().getViewerOptions().getExternalScript().length() != 0) {
			this.scriptTable = new ChainedHashMap();
			this.parseScriptBlocks();
		} else {
			this.scriptTable = null;
		}
		this.previewMode = isAdmin;
		this.lastElementCode = -1;
		this.shapeStack = new ObjectArray(CompositeShape.class);
		// Mode 4 means 512 shapes use currentContainer as parent until a 514 or 801 changes the
		// mode.
		this.containerMode = 4;
		this.inGroup = false;
		this.textBuffer = "";
		this.styleDef = null;
		this.formatVersion = "2.0";
		this.reportDate = null;
		this.blockIndex = 0;
		this.groupDepth = 0;
		this.language = _language;
		this.languageIndex = -1;
		this.timeZone = strTimeZone;
		this.startTime = startTime;
		this.versionNumber = 0;
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	/**
	 * Maps qName to a token and runs the matching case, which may create and attach an object and
	 * set currentBlock. Then, for any block created, it computes a dotted script name and attaches
	 * scripts. Finally it clears the text buffer for text-collecting tokens and records the token
	 * for characters(). Container cases push the old container on shapeStack, and endElement pops
	 * it for the same tokens.
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
		// Cleared on every start element so text inside the next shape is collected again; only a
		// 920 event element sets it back to true.
		inEventValue = false;
		ReportComponent currentBlock = null;
		try {
			int tokenId = TokenCodes.lookupCode(qName);
			switch (tokenId) {
			// Reads the format version and clears bits of report.clipX by threshold. This element
			// uses this.report, which only the token-1 element creates, so it has to come after
			// that one. For example, VERSION "5.5" keeps bit 8 (not below 6 is false), clears bit
			// 4 (above 5.01), sets compact and clears bit 2 (above 5), and clears bit 1 (above 4).
			case 0: {
				String strVer = attributes.getValue("VERSION");
				if (strVer != null) {
					this.formatVersion = strVer;
				}
				if (!OZ.isEmpty(this.formatVersion)) {
					this.versionNumber = OZ.toDouble(this.formatVersion);
					if (!(versionNumber < 6)) {
						this.report.clipX &= (~8);
					}
					if (versionNumber > 5.01) {
						this.report.clipX &= (~4);
					}
					if (versionNumber > 5) {
						this.report.compact = true;
						this.report.clipX &= (~2);
					}
					if (versionNumber > 4) {
						this.report.clipX &= (~1);
					}
				}
				// DATE is read as a millisecond count. A value that fails to convert is logged and
				// leaves reportDate null instead of stopping the parse.
				strVer = attributes.getValue("DATE");
				if (strVer != null) {
					try {
						this.reportDate = new java.util.Date((long) OZ.toDouble(strVer));
					} catch (Throwable throwable) {
						DocumentException.printStackTrace_Debug(throwable);
						this.reportDate = null;
					}
				}
				break;
			}
			// Creates the report root and its shared page frame. Every later page, bind shape and
			// naming step depends on report, pageLayout and currentContainer being set here.
			case 1: {
				String strVer = attributes.getValue("VERSION");
				if (strVer != null) {
					this.formatVersion = strVer;
				}
				this.report = new ReportEngine(viewerContext, dataManager, callback, reportId, workingDir, formName, timeZone, previewMode);
				this.report.setLastAccess(startTime);
				currentBlock = this.report;
				pageLayout = new PageFrame(viewerContext, 0, new Point2D2(0, 0), 0, 0, 0, 0);
				// Each margin attribute reads the current margin rectangle, changes one side and
				// writes it back, so margin attributes can come in any order without erasing each
				// other. Unknown attributes are ignored here and are passed to applyAttributes
				// below.
				for (int i = 0; i < attributes.getLength(); i++) {
					String strAttr = attributes.getQName(i);
					String strVal = attributes.getValue(i);

					if (strAttr.equals("ORIENTATION")) {
						pageLayout.setLandscape(OZ.compareIgnoreCase(strVal, "true") == 0);
					} else if (strAttr.equals("PAPERSIZE")) {
						pageLayout.setPaperSize(OZ.toInt(strVal));
					} else if (strAttr.equals("PAPERWIDTH")) {
						pageLayout.setPaperDimension(new Point2D2(OZ.toDouble(strVal), pageLayout.getPaperDimension().y));
					} else if (strAttr.equals("PAPERHEIGHT")) {
						pageLayout.setPaperDimension(new Point2D2(pageLayout.getPaperDimension().x, OZ.toDouble(strVal)));
					} else if (strAttr.equals("LEFTMARGIN")) {
						OZRect rc = pageLayout.getMargins();
						rc.left = OZ.toDouble(strVal);
						pageLayout.setMargins(rc);
					} else if (strAttr.equals("TOPMARGIN")) {
						OZRect rc = pageLayout.getMargins();
						rc.top = OZ.toDouble(strVal);
						pageLayout.setMargins(rc);
					} else if (strAttr.equals("BOTTOMMARGIN")) {
						OZRect rc = pageLayout.getMargins();
						rc.bottom = OZ.toDouble(strVal);
						pageLayout.setMargins(rc);
					} else if (strAttr.equals("RIGHTMARGIN")) {
						OZRect rc = pageLayout.getMargins();
						rc.right = OZ.toDouble(strVal);
						pageLayout.setMargins(rc);
					} else if (strAttr.equals("BOOKBINDMARGIN")) {
						pageLayout.setBookbindMargin((double) OZ.toInt(strVal));
					} else if (strAttr.equals("BOOKBINDING")) {
						pageLayout.setBookbinding(OZ.toInt(strVal));
					} else if (strAttr.equals("LEFTFREEZEPANESIZE")) {
						pageLayout.padding.left = OZ.toInt(strVal);
					} else if (strAttr.equals("TOPFREEZEPANESIZE")) {
						pageLayout.padding.top = OZ.toInt(strVal);
					} else if (strAttr.equals("RIGHTFREEZEPANESIZE")) {
						pageLayout.padding.right = OZ.toInt(strVal);
					} else if (strAttr.equals("BOTTOMFREEZEPANESIZE")) {
						pageLayout.padding.bottom = OZ.toInt(strVal);
					}
				}
				// The body gets "var This = ReportTemplate;\n" in front and is stored under the
				// same key in all three script tables.
				if (this.externalFunctions.length() != 0) {
					String funcName = String.format("%s.ReportTemplate.%s", this.namespace, "ExternalFunctions");
					ReportEngine.urlEncode(funcName);

					String compiledScript = "var This = ReportTemplate;\n";
					compiledScript += this.externalFunctions;
					report.putScriptPrimary(funcName, compiledScript);
					report.putScriptSecondary(funcName, compiledScript);
					report.putScriptTertiary(funcName, compiledScript);
				}
				this.applyAttributes(report, attributes);
				// From here on, pages and top-level containers attach directly to the report, and
				// blockIndex takes the report's type.
				currentContainer = report;
				blockIndex = report.getType();
				break;
			}
			// Container pattern shared by the cases that follow: push the old container, create
			// the child under it, attach it, then make it current. endElement pops for exactly
			// these tokens, so a nested element closes back to its parent.
			case 3:
			case 33:
			case 36: {
				shapeStack.push(currentContainer);
				Band currentLayout = new Band(currentContainer);
				currentBlock = currentLayout;
				this.applyAttributes(currentBlock, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = (CompositeShape) currentLayout;
				blockIndex = currentLayout.getType();
				break;
			}
			case 4: {
				shapeStack.push(currentContainer);
				PanelShape currentLayout = new PanelShape(currentContainer);
				this.applyAttributes(currentLayout, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = (CompositeShape) currentLayout;
				blockIndex = currentLayout.getType();
				currentBlock = currentLayout;
				break;
			}
			case 5: {
				shapeStack.push(currentContainer);
				DataListShape currentLayout = new DataListShape(currentContainer);
				this.applyAttributes(currentLayout, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = (CompositeShape) currentLayout;
				blockIndex = currentLayout.getType();
				currentBlock = currentLayout;
				break;
			}
			case 35: {
				shapeStack.push(currentContainer);
				SubReport currentLayout = new SubReport(currentContainer);
				this.applyAttributes(currentLayout, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = (CompositeShape) currentLayout;
				blockIndex = currentLayout.getType();
				currentBlock = currentLayout;
				break;
			}
			// Only sets the two report flags that are present; "true" in any letter case turns a
			// flag on and any other text turns it off.
			case 211: {
				String strIgnoreNull = attributes.getValue("IGNOREnullDATA");
				if (strIgnoreNull != null) {
					report.setIgnoreNullData(OZ.compareIgnoreCase(strIgnoreNull, "true") == 0);
				}
				strIgnoreNull = attributes.getValue("SCRIPTBCE");
				if (strIgnoreNull != null) {
					report.setScriptBce(OZ.compareIgnoreCase(strIgnoreNull, "true") == 0);
				}
				break;
			}
			// Adds a field with default TYPE "12" and then copies every attribute, mapping NAME or
			// FIELDNAME to NAME. Because the copy comes after the default, FIELDNAME="AMT"
			// TYPE="3" gives NAME AMT and TYPE 3. dataSet must be open.
			case 222:
			case 228:
			case 229: {
				OZField fd = new OZField();
				fd.setAttr("TYPE", "12");
				dataSet.getFieldList().append(fd);

				for (int i = 0; i < attributes.getLength(); i++) {
					String strAttr = attributes.getQName(i);
					if (!(OZ.compareIgnoreCase(strAttr, "NAME") == 0 || OZ.compareIgnoreCase(strAttr, "FIELDNAME") == 0)) {
						fd.setAttr(strAttr, attributes.getValue(i));
					} else {
						fd.setAttr("NAME", attributes.getValue(i));
					}
				}
				break;
			}
			// Same field building as the case above, but it is skipped when no data set is open.
			case 205: {
				if (dataSet != null) {
					OZField fd = new OZField();
					fd.setAttr("TYPE", "12");
					dataSet.getFieldList().append(fd);

					for (int i = 0; i < attributes.getLength(); i++) {
						String strAttr = attributes.getQName(i);
						if (!(OZ.compareIgnoreCase(strAttr, "NAME") == 0 || OZ.compareIgnoreCase(strAttr, "FIELDNAME") == 0)) {
							fd.setAttr(strAttr, attributes.getValue(i));
						} else {
							fd.setAttr("NAME", attributes.getValue(i));
						}
					}
				}
				break;
			}
			// Besides the optional field, FIELDNAME/VALUE go into the data source's attribute set
			// with ~OZ#CRLF and ~OZ#TAB turned into newline and tab. A missing VALUE stores an
			// empty string.
			case 206: {
				if (dataSet != null) {
					OZField fd = new OZField();
					fd.setAttr("TYPE", "12");
					dataSet.getFieldList().append(fd);

					for (int i = 0; i < attributes.getLength(); i++) {
						String strAttr = attributes.getQName(i);
						if (!(OZ.compareIgnoreCase(strAttr, "NAME") == 0 || OZ.compareIgnoreCase(strAttr, "FIELDNAME") == 0)) {
							fd.setAttr(strAttr, attributes.getValue(i));
						} else {
							// Name은 NAME 으로 통일한다.
							fd.setAttr("NAME", attributes.getValue(i));
						}
					}
				}
				String strFieldName = attributes.getValue("FIELDNAME");
				String strVal = attributes.getValue("VALUE");

				if (strFieldName != null) {
					if (strVal != null) {
						strVal = OZ.replace(strVal, "~OZ#CRLF", "\n");
						strVal = OZ.replace(strVal, "~OZ#TAB", "\t");
						dataSource.attributeSet.set(strFieldName, strVal);
					} else {
						dataSource.attributeSet.set(strFieldName, "");
					}
				}
				break;
			}
			// Registers a FieldSettings under its name in the data source and builds a data set
			// from the same attributes. The data set is appended to the last service info's
			// m_pSets, so a 915/917/918 must come first.
			case 227:
			case 216:
			case 217: {
				currentField = new FieldSettings();
				this.applyAttributes(currentField, attributes);
				dataSource.parameters.put(currentField.getName(), currentField);
				dataSet = new OZDataSet();
				this.applyAttributes(dataSet, attributes);
				dataInfo.m_pSets.append(dataSet);
				break;
			}
			// A join becomes currentField so the 225 and 226 elements inside it can add bindings
			// and key pairs. Its name is also appended to the ordered name list.
			case 224: {
				currentField = new JoinSettings();
				this.applyAttributes(currentField, attributes);
				report.joinInfo.settings.put(currentField.getName(), currentField);
				report.joinInfo.names.append(currentField.getName());
				break;
			}
			// The cast needs currentField to still be the JoinSettings from the enclosing 224; any
			// other type is reported as a DocumentException by the outer catch.
			case 225: {
				FieldBinding m = new FieldBinding();
				this.applyAttributes(m, attributes);
				((JoinSettings) currentField).fieldRefs.add(m);
				break;
			}
			// A pair is added only when both keys are present, which keeps leftNames and
			// rightNames the same length.
			case 226: {
				String strLeft = attributes.getValue("LEFTKEY");
				String strRight = attributes.getValue("RIGHTKEY");

				if ((strLeft != null) && (strRight != null)) {
					((JoinSettings) currentField).leftNames.add(strLeft);
					((JoinSettings) currentField).rightNames.add(strRight);
				}
				break;
			}
			// Pages do not push the stack; they replace currentContainer outright. The frame index
			// is the page count at the time of the call. Once more than one page exists and no
			// report type was set, the type becomes 2.
			case 101: {
				pageShape = new ReportLayout(report);
				pageShape.setPageFrame(pageLayout, report.getPages().size());
				this.applyAttributes(pageShape, attributes);
				report.addChild((ReportComponent) pageShape);
				currentContainer = pageShape;
				blockIndex = currentContainer.getType();
				currentBlock = pageShape;
				if (report.getPages().size() > 1 && !report.isReportTypeSet()) {
					report.setReportType(2);
				}
				break;
			}
			case 902: {
				String fontName = attributes.getValue("NAME");
				String fontReal = attributes.getValue("FONTFAMILY");
				if (fontName != null && fontReal != null) {
					// The font alias goes into the report's font alias table, which the report's
					// renderers and exporters resolve font names with (FontNameAliases.getAlias).
					report.addAlias(fontName, fontReal);
				}
				break;
			}
			// The attributes are layered on the last 105 style definition.
			case 104: {
				TextAttributes t = new TextAttributes(styleDef);
				this.applyAttributes(t, attributes);
				report.addTextAttributes(t);
				break;
			}
			case 105: {
				styleDef = new TextBoxStyle();
				this.applyAttributes(styleDef, attributes);
				break;
			}
			// Stores a style value with the CRLF/TAB markers decoded, plus its TYPE number, which
			// defaults to 12 when absent. Elements without FIELDNAME are ignored.
			case 905: {
				String strFieldName = attributes.getValue("FIELDNAME");
				String strVal = attributes.getValue("VALUE");
				String typenum = attributes.getValue("TYPE");

				if (strFieldName != null) {
					if (strVal != null) {
						strVal = OZ.replace(strVal, "~OZ#CRLF", "\n");
						strVal = OZ.replace(strVal, "~OZ#TAB", "\t");
						report.getStyleSet().set(strFieldName, strVal);
					} else {
						report.getStyleSet().set(strFieldName, "");
					}
					if (typenum != null) {
						report.getValueMap().put(strFieldName, OZ.toInt(typenum));
					} else {
						report.getValueMap().put(strFieldName, 12);
					}
				}
				break;
			}
			// Report-level form parameter. A script type of 1 forces the value to "ozjs:". With an
			// external script, lastElementCode is set to this token first, so addFieldScript takes
			// the OZFormParam naming branch and can pull a body from scriptTable.
			case 906: {
				FormField formParam2 = new FormField();
				this.applyAttributes(formParam2, attributes);
				report.getDataFieldList().add(formParam2);
				formParam = formParam2;
				String strVal = attributes.getValue("VALUE");
				if (strVal != null) {
					strVal = OZ.replace(strVal, "~OZ#CRLF", "\n");
					strVal = OZ.replace(strVal, "~OZ#TAB", "\t");
					formParam2.setValue(strVal);
				}
				if (formParam.getScriptType() == 1) {
					formParam.setValue("ozjs:");
				}
				if (this.viewerContext.getOptions().getViewerOptions().getExternalScript().length() != 0) {
					if (scriptTable != null) {
						this.lastElementCode = tokenId;
						this.addFieldScript("GetFieldData", "");
					}
				}
				break;
			}
			// Same as 216/217/227, except the new data set is appended to dataSource.dataSets
			// instead of a service info.
			case 909:
			case 913: {
				currentField = new FieldSettings();
				this.applyAttributes(currentField, attributes);
				dataSource.parameters.put(currentField.getName(), currentField);
				dataSet = new OZDataSet();
				this.applyAttributes(dataSet, attributes);
				dataSource.dataSets.append(dataSet);
				break;
			}
			// A parameter of the current field. Setting lastElementCode to 910 before
			// addFieldScript selects the "<source>.<field>.<param>" naming, and the element's text
			// later becomes its value if it has none.
			case 910: {
				FormField p2 = new FormField();
				this.applyAttributes(p2, attributes);
				currentField.getFormFields().add(p2);
				formParam = p2;
				if (this.viewerContext.getOptions().getViewerOptions().getExternalScript().length() != 0) {
					if (scriptTable != null) {
						this.lastElementCode = tokenId;
						this.addFieldScript("GetFieldData", "");
					}
				}
				break;
			}
			// Each of these three cases starts a data source, appends it to the report and leaves
			// it open until its element ends.
			case 908: {
				dataSource = new DataSourceInfo();
				this.applyAttributes(dataSource, attributes);
				report.getDataSources().append(dataSource);
				break;
			}
			case 912: {
				dataSource = new DataSourceInfo(1);
				this.applyAttributes(dataSource, attributes);
				report.getDataSources().append(dataSource);
				break;
			}
			// Not given any attributes. endElement removes it again if no service info was added
			// inside it.
			case 914: {
				dataSource = new DataSourceInfo(2, "DataService");
				report.getDataSources().append(dataSource);
				break;
			}
			// Design mode follows the viewer option but is forced off when a server URL is set.
			// Known attributes are taken by setAttr; only attributes it rejects reach the mode
			// checks. DESIGNMODE/DESIGNDATA apply in design mode and VIEWMODE/VIEWDATA otherwise,
			// so outside design mode DESIGNMODE=3 VIEWMODE=1 gives m_nType 1.
			case 915: {
				dataInfo = new OZCSVDataInfo();
				boolean m_bDesignMode = this.viewerContext.getOptions().getViewerOptions().isDesignMode();
				if (this.viewerContext.getOptions().getServerOptions().getServerUrl().length() != 0) {
					m_bDesignMode = false;
				}
				for (int i = 0; i < attributes.getLength(); i++) {
					if (!dataInfo.setAttr(attributes.getQName(i), attributes.getValue(i))) {
						if (OZ.compareIgnoreCase(attributes.getQName(i), "DESIGNMODE") == 0) {
							if (m_bDesignMode) {
								dataInfo.m_nType = OZ.toInt(attributes.getValue(i));
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "VIEWMODE") == 0) {
							if (!m_bDesignMode) {
								dataInfo.m_nType = OZ.toInt(attributes.getValue(i));
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "DESIGNDATA") == 0) {
							if (m_bDesignMode) {
								dataInfo.m_strURL = attributes.getValue(i);
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "VIEWDATA") == 0) {
							if (!m_bDesignMode) {
								dataInfo.m_strURL = attributes.getValue(i);
							}
							continue;
						}
					}
				}
				// In design mode with type 3, the CSV layout is fixed to these separators and
				// flags, which replaces whatever the attributes set.
				if (m_bDesignMode) {
					if (dataInfo.m_nType == 3) {
						((OZCSVDataInfo) dataInfo).m_strColSep = "TAB";
						((OZCSVDataInfo) dataInfo).m_strRowSep = "LINEFEED";
						((OZCSVDataInfo) dataInfo).m_strNullMark = "NULL";
						((OZCSVDataInfo) dataInfo).m_strSetSep = "//EOR//";
						((OZCSVDataInfo) dataInfo).m_bFieldNameInclude = true;
						((OZCSVDataInfo) dataInfo).m_bFieldTypeInclude = true;
						((OZCSVDataInfo) dataInfo).m_bQuoteProcess = true;
						((OZCSVDataInfo) dataInfo).m_bIgnoreEmptyRow = false;
					}
				}
				dataSource.serviceInfos.append(dataInfo);
				break;
			}
			// Same mode selection as the CSV case, without the fixed layout.
			case 917: {
				dataInfo = new OZXMLDataInfo();
				boolean m_bDesignMode = this.viewerContext.getOptions().getViewerOptions().isDesignMode();
				if (this.viewerContext.getOptions().getServerOptions().getServerUrl().length() != 0) {
					m_bDesignMode = false;
				}
				for (int i = 0; i < attributes.getLength(); i++) {
					if (!dataInfo.setAttr(attributes.getQName(i), attributes.getValue(i))) {
						if (OZ.compareIgnoreCase(attributes.getQName(i), "DESIGNMODE") == 0) {
							if (m_bDesignMode) {
								dataInfo.m_nType = OZ.toInt(attributes.getValue(i));
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "VIEWMODE") == 0) {
							if (!m_bDesignMode) {
								dataInfo.m_nType = OZ.toInt(attributes.getValue(i));
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "DESIGNDATA") == 0) {
							if (m_bDesignMode) {
								dataInfo.m_strURL = attributes.getValue(i);
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "VIEWDATA") == 0) {
							if (!m_bDesignMode) {
								dataInfo.m_strURL = attributes.getValue(i);
							}
							continue;
						}
					}
				}
				dataSource.serviceInfos.append(dataInfo);
				break;
			}
			// Same mode selection as the CSV case, for the JSON service info.
			case 918: {
				dataInfo = new OZJSONDataInfo();
				boolean m_bDesignMode = this.viewerContext.getOptions().getViewerOptions().isDesignMode();
				if (this.viewerContext.getOptions().getServerOptions().getServerUrl().length() != 0) {
					m_bDesignMode = false;
				}
				for (int i = 0; i < attributes.getLength(); i++) {
					if (!dataInfo.setAttr(attributes.getQName(i), attributes.getValue(i))) {
						if (OZ.compareIgnoreCase(attributes.getQName(i), "DESIGNMODE") == 0) {
							if (m_bDesignMode) {
								dataInfo.m_nType = OZ.toInt(attributes.getValue(i));
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "VIEWMODE") == 0) {
							if (!m_bDesignMode) {
								dataInfo.m_nType = OZ.toInt(attributes.getValue(i));
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "DESIGNDATA") == 0) {
							if (m_bDesignMode) {
								dataInfo.m_strURL = attributes.getValue(i);
							}
							continue;
						}
						if (OZ.compareIgnoreCase(attributes.getQName(i), "VIEWDATA") == 0) {
							if (!m_bDesignMode) {
								dataInfo.m_strURL = attributes.getValue(i);
							}
							continue;
						}
					}
				}
				dataSource.serviceInfos.append(dataInfo);
				break;
			}
			// Defines an item of kind 1 only when NAME is present. Caption, text and value have
			// their markers decoded, and missing numbers default to action 3, width 100 and mode
			// 0.
			case 930: {
				String odiName = attributes.getValue("ODINAME");
				String strName = attributes.getValue("NAME");
				String strCaption = attributes.getValue("CAPTION");
				String strWidth = attributes.getValue("PARAMTOOLBARWIDTH");
				String strValue = attributes.getValue("TEXT");
				String strParamValue = attributes.getValue("VALUE");
				String strAction = attributes.getValue("ACTION");
				String strMode = attributes.getValue("MODE");
				if (strName != null) {
					if (strCaption != null) {
						strCaption = OZ.replace(strCaption, "~OZ#CRLF", "\n");
						strCaption = OZ.replace(strCaption, "~OZ#TAB", "\t");
					}
					if (strValue != null) {
						strValue = OZ.replace(strValue, "~OZ#CRLF", "\n");
						strValue = OZ.replace(strValue, "~OZ#TAB", "\t");
					}
					if (strParamValue != null) {
						strParamValue = OZ.replace(strParamValue, "~OZ#CRLF", "\n");
						strParamValue = OZ.replace(strParamValue, "~OZ#TAB", "\t");
					}
					ShapeDescriptor adi = new ShapeDescriptor(odiName, strName, 1, (strCaption == null) ? "" : strCaption, (strValue == null) ? "" : strValue, (strParamValue == null) ? "" : strParamValue, (strAction == null) ? 3 : OZ.toInt(strAction), (strWidth == null) ? 100 : OZ.toInt(strWidth), (strMode == null) ? 0 : OZ.toInt(strMode));
					report.getAdList().add(adi);
				}
				break;
			}
			// Kind 2 item with empty text and value. Its missing width defaults to 60 rather than
			// 100.
			case 931: {
				String odiName = attributes.getValue("ODINAME");
				String strName = attributes.getValue("NAME");
				String strCaption = attributes.getValue("CAPTION");
				String strWidth = attributes.getValue("PARAMTOOLBARWIDTH");
				String strAction = attributes.getValue("ACTION");
				String strMode = attributes.getValue("MODE");
				if (strName != null) {
					if (strCaption != null) {
						strCaption = OZ.replace(strCaption, "~OZ#CRLF", "\n");
						strCaption = OZ.replace(strCaption, "~OZ#TAB", "\t");
					}
					ShapeDescriptor adi = new ShapeDescriptor(odiName, strName, 2, (strCaption == null) ? "" : strCaption, "", "", (strAction == null) ? 3 : OZ.toInt(strAction), (strWidth == null) ? 60 : OZ.toInt(strWidth), (strMode == null) ? 0 : OZ.toInt(strMode));
					report.getAdList().add(adi);
				}
				break;
			}
			// Mode 7 makes following 512 shapes attach to this schedule until a 514 switches
			// modes.
			case 801: {
				chartShape = new ScheduleShape(currentContainer);
				currentBlock = (ReportComponent) chartShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				containerMode = 7;
				break;
			}
			// The two bar colors are copied from the schedule after the element's attributes, so
			// these calls have the last word on the axis fill colors.
			case 802: {
				axisShape = new PlanBarShape(chartShape);
				currentBlock = (ReportComponent) axisShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				axisShape.setPlanFillColor(chartShape.getPlanBarColor());
				axisShape.setResultFillColor(chartShape.getResultBarColor());
				chartShape.setAxis(axisShape);
				break;
			}
			// Text items are parented to the schedule, not the container. Their element text
			// becomes formula text at the end tag.
			case 804: {
				textShape = new ReportShape(chartShape);
				currentBlock = (ReportComponent) textShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				chartShape.addResultItem(currentBlock);
				break;
			}
			case 803: {
				textShape = new ReportShape(chartShape);
				currentBlock = (ReportComponent) textShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				chartShape.addPlanItem(currentBlock);
				break;
			}
			// Bar shapes under the schedule, split into result bars (806) and plan bars (805).
			case 806: {
				legendShape = new ChartLabelShape(chartShape);
				currentBlock = (ReportComponent) legendShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				chartShape.addResultBar(legendShape);
				break;
			}
			case 805: {
				legendShape = new ChartLabelShape(chartShape);
				currentBlock = (ReportComponent) legendShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				chartShape.addPlanBar(legendShape);
				break;
			}
			// Defaults go into the chart model before the attributes are applied. Styles below 100
			// whose last digit is 6 or 7 get barTransparent: STYLE 16 qualifies, 106 does not, and
			// a missing STYLE stays -1, whose remainder is -1.
			case 501: {
				barChart = new ChartShape(currentContainer);
				currentBlock = (ReportComponent) barChart;
				barChart.chartModel.put("ANGLE_OPT", "360");
				barChart.chartModel.put("PIE_REVERSE", "false");

				int chartStyle = -1;
				String strStyle = attributes.getValue("STYLE");
				if (strStyle != null) {
					chartStyle = OZ.toInt(strStyle);
				}
				if (chartStyle < 100 && (chartStyle % 10 == 6 || chartStyle % 10 == 7)) {
					barChart.chartModel.put("barTransparent", "true");
				}
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			// Configures an existing title item of the chart from the last 501, chosen by
			// CHARTLABELTYPE with 0 as the default. Nothing new is attached.
			case 750: {
				int titleType = 0;
				String s = attributes.getValue("CHARTLABELTYPE");
				if (s != null) {
					titleType = OZ.toInt(s);
				}
				ChartLabelShape titleShape = barChart.getTitleItem(titleType);
				this.applyAttributes(titleShape, attributes);
				titleShape.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				break;
			}
			case 933:
			case 934: {
				shapeStack.push(currentContainer);
				GroupingShape currentLayout = new GroupingShape(currentContainer);
				this.applyAttributes(currentLayout, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = (CompositeShape) currentLayout;
				blockIndex = currentLayout.getType();
				currentBlock = currentLayout;
				break;
			}
			case 935: {
				shapeStack.push(currentContainer);
				Band currentLayout = new Band(currentContainer);
				this.applyAttributes(currentLayout, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = (CompositeShape) currentLayout;
				blockIndex = currentLayout.getType();
				currentBlock = currentLayout;
				break;
			}
			// groupParent is the container that was current before this one, cast to
			// DataListShape. A 701 must therefore sit directly inside the element that made a
			// DataListShape container.
			case 701: {
				shapeStack.push(currentContainer);
				CompositeShape dle = currentContainer;
				BandShape currentLayout = new BandShape(currentContainer);
				this.applyAttributes(currentLayout, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = (CompositeShape) currentLayout;
				((BandShape) currentContainer).groupParent = (DataListShape) dle;
				blockIndex = currentLayout.getType();
				currentBlock = currentLayout;
				break;
			}
			case 702: {
				shapeStack.push(currentContainer);
				DataBoundShape currentLayout = new DataBoundShape(currentContainer);
				this.applyAttributes(currentLayout, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = (CompositeShape) currentLayout;
				blockIndex = currentLayout.getType();
				currentBlock = currentLayout;
				break;
			}
			// Opens a section set that 810 and the 56x/57x shapes register into until the 820 end
			// tag lays them out. It does not change currentContainer or the stack.
			case 820: {
				sectionsDef = new ReportSections(currentContainer);
				String bshow = attributes.getValue("AUTOSIZE");
				if (bshow != null) {
					sectionsDef.autoSize = (OZ.compareIgnoreCase(bshow, "true") == 0);
				}
				break;
			}
			// Bound to the shared page frame at index 0. groupDepth rises here and falls at the
			// end tag, so every leaf inside gets MASK_INGROUP in its subtype.
			case 705: {
				shapeStack.push(currentContainer);
				final BindShape currentLayout = new BindShape(currentContainer);
				currentBlock = currentLayout;
				currentLayout.attachPageFrame(pageLayout, 0);
				this.applyAttributes(currentBlock, attributes);
				currentContainer.addChild((ReportComponent) (currentLayout));
				currentContainer = currentLayout;
				blockIndex = currentContainer.getType();
				groupDepth++;
				break;
			}
			case 310:
			case 306: {
				textShape = new ReportShape(currentContainer);
				currentBlock = textShape;
				textShape.setKind(2);
				this.applyAttributes(currentBlock, attributes);
				textShape.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			// Borders are reset after the attributes, so border settings in the element do not
			// survive. STYLE is copied to IMGSTYLE only when IMGSTYLE itself is missing.
			case 307:
			case 308: {
				textShape = new ReportShape(currentContainer);
				currentBlock = textShape;
				textShape.setKind(2);
				textShape.setProperty("PAINTTYPE", OZ.toText(Integer.valueOf(2)));
				this.applyAttributes(currentBlock, attributes);
				textShape.setLeftBorder(BorderStyle.none());
				textShape.setTopBorder(BorderStyle.none());
				textShape.setRightBorder(BorderStyle.none());
				textShape.setBottomBorder(BorderStyle.none());
				if (attributes.getValue("IMGSTYLE") == null) {
					String strStyle = attributes.getValue("STYLE");
					if (strStyle != null) {
						textShape.setProperty("IMGSTYLE", strStyle);
					}
				}
				textShape.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			case 309: {
				textShape = new ReportShape(currentContainer);
				currentBlock = textShape;
				textShape.setKind(2);
				textShape.setProperty("PAINTTYPE", OZ.toText(Integer.valueOf(3)));
				this.applyAttributes(currentBlock, attributes);
				textShape.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			case 311: {
				textShape = new ReportShape(currentContainer);
				currentBlock = textShape;
				textShape.setKind(3);
				this.applyAttributes(currentBlock, attributes);
				textShape.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			case 312: {
				textShape = new ReportShape(currentContainer);
				currentBlock = textShape;
				textShape.setKind(1);
				textShape.setProperty("PAINTTYPE", OZ.toText(Integer.valueOf(2)));
				this.applyAttributes(currentBlock, attributes);
				textShape.setLeftBorder(BorderStyle.none());
				textShape.setTopBorder(BorderStyle.none());
				textShape.setRightBorder(BorderStyle.none());
				textShape.setBottomBorder(BorderStyle.none());
				if (attributes.getValue("IMGSTYLE") == null) {
					String strStyle = attributes.getValue("STYLE");
					if (strStyle != null) {
						textShape.setProperty("IMGSTYLE", strStyle);
					}
				}
				String strSrc = attributes.getValue("SRC");
				if (strSrc != null) {
					textShape.setSource(strSrc);
				}
				textShape.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			case 313: {
				textShape = new ReportShape(currentContainer);
				currentBlock = textShape;
				textShape.setKind(5);
				this.applyAttributes(currentBlock, attributes);
				textShape.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			// The kind is set again after the attributes so no attribute can change it. An empty
			// reference becomes "Self".
			case 314: {
				textShape = new ReportShape(currentContainer);
				currentBlock = textShape;
				textShape.setKind(6);
				this.applyAttributes(currentBlock, attributes);
				textShape.setKind(6);
				if (textShape.getReference().equals("")) {
					textShape.setReference("Self");
				}
				textShape.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			// The 56x/57x tokens build the same shapes as their 53x/54x partners but are also
			// passed to trackAutoSizeShape. That only has an effect inside an open 820 section
			// set.
			case 531:
			case 561: {
				textShape = new EmbeddedFormShape(currentContainer);
				if (tokenId == 561) {
					((EmbeddedFormShape) textShape).setEmbedMode(0);
				}
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 561) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			case 532:
			case 562: {
				textShape = new RadioButtonShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(1);
				// Input stays enabled only if the shape is editable and the attributes left input
				// enabled.
				this.applyAttributes(currentBlock, attributes);
				((FormInputShape) textShape).setInputEnabled(textShape.isEditable() && ((FormInputShape) textShape).isInputEnabled());
				textShape.setSelectable(false);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 562) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			case 533:
			case 563: {
				textShape = new BooleanCaptionShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				((FormInputShape) textShape).setInputEnabled(textShape.isEditable() && ((FormInputShape) textShape).isInputEnabled());
				textShape.setSelectable(false);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 563) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			case 564:
			case 534: {
				textShape = new PasswordField(currentContainer);
				currentBlock = (ReportComponent) textShape;
				// When bit 0x40 of report.dataFlags is set, frame mode 0 is applied before the
				// attributes, which can still override it.
				if ((report.dataFlags & 0x40) != 0) {
					textShape.setFrameMode(0);
				}
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				((FormInputShape) textShape).setInputEnabled(textShape.isEditable() && ((FormInputShape) textShape).isInputEnabled());
				textShape.setSelectable(false);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 564) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			case 565:
			case 535: {
				textShape = new ListShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				if ((report.dataFlags & 0x40) != 0) {
					textShape.setFrameMode(0);
				}
				// Only the untracked variant gets the gray 160,160,160 line defaults, set before
				// the attributes so explicit colors win.
				if (tokenId != 565) {
					textShape.setLeftLineColor(OZ.rgb(160, 160, 160));
					textShape.setRightLineColor(OZ.rgb(160, 160, 160));
					textShape.setTopLineColor(OZ.rgb(160, 160, 160));
					textShape.setBottomLineColor(OZ.rgb(160, 160, 160));
				}
				textShape.setKind(1);
				// Before version 7 the look style is preset to 2, and after the attributes it is
				// mapped. A look style of 2 becomes list style 2 with look style 1; anything else
				// becomes list style 1 with look style 2. A version-6 list with no look style
				// attribute therefore ends as list style 2, look style 1.
				if (versionNumber < 7) {
					textShape.setLookStyle(2);
				}
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				if (versionNumber < 7) {
					if (textShape.getLookStyle() == 2) {
						((ListShape) textShape).setListStyle(2);
						textShape.setLookStyle(1);
					} else {
						((ListShape) textShape).setListStyle(1);
						textShape.setLookStyle(2);
					}
				}
				currentContainer.addChild(currentBlock);
				if (tokenId == 565) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			case 536:
			case 566: {
				textShape = new ImageShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 566) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			case 537:
			case 567: {
				textShape = new VoiceRecorderShape(currentContainer);
				if (tokenId == 567) {
					((VoiceRecorderShape) textShape).setDateMode(0);
				}
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 567) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			case 538:
			case 568: {
				textShape = new DateField(currentContainer);
				currentBlock = (ReportComponent) textShape;
				if ((report.dataFlags & 0x40) != 0) {
					textShape.setFrameMode(0);
				}
				if (tokenId != 568) {
					textShape.setLeftLineColor(OZ.rgb(160, 160, 160));
					textShape.setRightLineColor(OZ.rgb(160, 160, 160));
					textShape.setTopLineColor(OZ.rgb(160, 160, 160));
					textShape.setBottomLineColor(OZ.rgb(160, 160, 160));
				}
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 568) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			case 539:
			case 569: {
				textShape = new NumericUpDownShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				if ((report.dataFlags & 0x40) != 0) {
					textShape.setFrameMode(0);
				}
				if (tokenId != 569) {
					textShape.setLeftLineColor(OZ.rgb(160, 160, 160));
					textShape.setRightLineColor(OZ.rgb(160, 160, 160));
					textShape.setTopLineColor(OZ.rgb(160, 160, 160));
					textShape.setBottomLineColor(OZ.rgb(160, 160, 160));
				}
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 569) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			// Attached to the report's form field list, not to the container, and given no
			// subtype.
			case 540: {
				final RadioButtonGroup formInputShape2 = new RadioButtonGroup(report);
				currentBlock = (ReportComponent) formInputShape2;
				this.applyAttributes(currentBlock, attributes);
				report.getFormFields().append((ReportComponent) formInputShape2);
				break;
			}
			case 571:
			case 541: {
				textShape = new ImagePickerShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				textShape.setSubKind(1);
				currentContainer.addChild(currentBlock);
				if (tokenId == 571) {
					trackAutoSizeShape(currentBlock);
				}
				break;
			}
			// Format definitions are parented to the report and registered with addFormat, not
			// placed in the container.
			case 552: {
				final NumberShape formInputShape2 = new NumberShape(report);
				currentBlock = (ReportComponent) formInputShape2;
				this.applyAttributes(currentBlock, attributes);
				report.addFormat((ShapeBase) currentBlock);
				break;
			}
			case 553: {
				final MaskShape formInputShape2 = new MaskShape(report);
				currentBlock = (ReportComponent) formInputShape2;
				this.applyAttributes(currentBlock, attributes);
				report.addFormat((ShapeBase) currentBlock);
				break;
			}
			case 554: {
				final FixedShape formInputShape2 = new FixedShape(report);
				currentBlock = (ReportComponent) formInputShape2;
				this.applyAttributes(currentBlock, attributes);
				report.addFormat((ShapeBase) currentBlock);
				break;
			}
			case 301: {
				currentBlock = (ReportComponent) new LineShape(currentContainer);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			case 302: {
				currentBlock = (ReportComponent) new ValueShape(currentContainer);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			case 303: {
				currentBlock = (ReportComponent) new BoxShape(currentContainer);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			// Item parented to and stored in the table from the last 514.
			case 520: {
				textShape = new ReportShape(frameShape);
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				frameShape.addItem((ReportShape) (currentBlock));
				break;
			}
			case 304: {
				textShape = new ReportShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			case 316: {
				textShape = new NoteSettings(currentContainer);
				currentBlock = (ReportComponent) textShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			// A PAINTTYPE of 4 leaves the switch before any shape is made, so currentBlock stays
			// null and the naming step is skipped. A value that fails to convert is logged and the
			// shape is built anyway.
			case 390: {
				try {
					String s = attributes.getValue("PAINTTYPE");
					if (s != null) {
						int paintType = OZ.toInt(s);
						if (paintType == 4) {
							break;
						}
					}
				} catch (Throwable t) {
					DocumentException.printStackTrace_Debug(t);
				}
				textShape = new ReportShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			// Clearing inGroup routes the following header, toggle, cell and style elements to
			// this pivot table.
			case 401: {
				tableShape = new PivotTableShape(currentContainer);
				currentBlock = (ReportComponent) tableShape;
				this.applyAttributes((ReportComponent) tableShape, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				inGroup = false;
				break;
			}
			// Inside a crosstab the header joins the last cell style; otherwise it goes to the
			// pivot table at the header index that its attributes set.
			case 402: {
				if (inGroup) {
					fieldShape = new PivotHeaderShape(gridShape);
				} else {
					fieldShape = new PivotHeaderShape(tableShape);
				}
				currentBlock = (ReportComponent) fieldShape;
				fieldShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				if (inGroup)
					cellStyle.addHeader(fieldShape);
				else
					tableShape.addHeader(fieldShape, fieldShape.getHeaderIndex());
				textShape = fieldShape;
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				break;
			}
			case 407:
			case 405: {
				if (inGroup) {
					listShape = new ToggleShape(gridShape);
				} else {
					listShape = new ToggleShape(tableShape);
				}
				currentBlock = (ReportComponent) listShape;
				listShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				if (inGroup)
					gridShape.addToggle(listShape);
				else
					tableShape.addToggle(listShape);
				textShape = listShape;
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				break;
			}
			// Only a crosstab registers this header. Outside one it is built and becomes textShape
			// but is not added to the table.
			case 404: {
				if (inGroup) {
					sectionShape = new PivotHeaderShape(gridShape);
				} else {
					sectionShape = new PivotHeaderShape(tableShape);
				}
				currentBlock = (ReportComponent) sectionShape;
				sectionShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				if (inGroup)
					gridShape.addHeader(sectionShape);
				textShape = sectionShape;
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				break;
			}
			case 403: {
				if (inGroup) {
					lineShape = new PivotCell(gridShape);
				} else {
					lineShape = new PivotCell(tableShape);
				}
				currentBlock = (ReportComponent) lineShape;
				lineShape.setKind(1);
				this.applyAttributes(currentBlock, attributes);
				if (inGroup)
					gridShape.addCell(lineShape);
				else
					tableShape.addCell(lineShape, lineShape.getCellIndex());
				textShape = lineShape;
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				break;
			}
			// Inside a crosstab, 421 and 423 add row and column styles. In a pivot table, 421 and
			// 411 apply layout properties, 423 and 412 apply title properties, and 422 applies
			// aggregation properties.
			case 421: {
				if (inGroup) {
					cellStyle = new CellStyle();
					this.applyAttributes(cellStyle, attributes);
					gridShape.addRowStyle(cellStyle);
				} else {
					this.applyAttributes(tableShape, attributes);
				}
				break;
			}
			case 423: {
				if (inGroup) {
					cellStyle = new CellStyle();
					this.applyAttributes(cellStyle, attributes);
					gridShape.addColumnStyle(cellStyle);
				} else {
					this.applyExtraAttributes(tableShape, attributes);
				}
				break;
			}
			// In a crosstab this sets grid properties; 422 and 411 do nothing there.
			case 412: {
				if (inGroup) {
					this.applyFillAttributes(gridShape, attributes);
				} else {
					this.applyExtraAttributes(tableShape, attributes);
				}
				break;
			}
			case 422: {
				if (inGroup) {
				} else {
					this.addAttributesB(tableShape, attributes);
				}
				break;
			}
			case 411: {
				if (inGroup) {
				} else {
					this.applyAttributes(tableShape, attributes);
				}
				break;
			}
			// initialize runs after the attributes, so it sees their values. Setting inGroup
			// routes the following 402–421 elements here.
			case 406: {
				gridShape = new CrossTab(currentContainer);
				currentBlock = (ReportComponent) gridShape;
				this.applyAttributes(currentBlock, attributes);
				gridShape.initialize();
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				inGroup = true;
				break;
			}
			case 515: {
				gridShape = new CrossTabChart(currentContainer);
				currentBlock = (ReportComponent) gridShape;
				this.applyAttributes(currentBlock, attributes);
				gridShape.initialize();
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				inGroup = true;
				break;
			}
			case 514: {
				frameShape = new TableShape(currentContainer);
				currentBlock = (ReportComponent) frameShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				containerMode = 6;
				break;
			}
			// The parent and the attach target follow containerMode. In mode 6 the shape goes to
			// the last table, and in mode 7 to the last schedule. In mode 4 it is parented to
			// currentContainer but never added to it.
			case 512: {
				textShape = (containerMode == 6) ? new FlaggedShape(frameShape) : (containerMode == 7) ? new FlaggedShape(chartShape) : new FlaggedShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				textShape.setKind(2);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				if (containerMode == 6) {
					frameShape.addChild(currentBlock);
				} else if (containerMode == 7) {
					chartShape.addChild(currentBlock);
				}
				break;
			}
			// Skipped when placed directly on a page or when PAINTTYPE is 4. Otherwise it is
			// always offered to the open section set.
			case 810: {
				if (currentContainer instanceof ReportLayout) {
					break;
				}
				try {
					String s = attributes.getValue("PAINTTYPE");
					if (s != null) {
						int paintType = OZ.toInt(s);
						if (paintType == 4) {
							break;
						}
					}
				} catch (Throwable t) {
					DocumentException.printStackTrace_Debug(t);
				}
				textShape = new ReportShape(currentContainer);
				currentBlock = (ReportComponent) textShape;
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				this.trackAutoSizeShape(currentBlock);
				break;
			}
			case 320: {
				currentBlock = (ReportComponent) new ArrowShape(currentContainer);
				this.applyAttributes(currentBlock, attributes);
				currentBlock.setSubType((this.groupDepth > 0) ? MASK_INGROUP | blockIndex : blockIndex);
				currentContainer.addChild(currentBlock);
				break;
			}
			// Sets inEventValue so characters() ignores the element's text, and a lone newline
			// left in the buffer is dropped. Without an external script, "Functions" becomes a
			// report function script, "GetFieldData" a field script for the last parameter, and
			// any other name an event script on currentShape. With an external script the body is
			// ignored here because scriptTable supplies scripts.
			case 920: {
				inEventValue = true;
				if ("\n".equals(textBuffer)) {
					textBuffer = "";
				}
				String strEventName = attributes.getValue("NAME");
				String strVal = attributes.getValue("EVENTVALUE");
				strVal = OZ.trim(strVal);
				if (strVal.length() > 0) {
					strVal = OZ.replace(strVal, "~OZ#CRLF", "\n");
					strVal = OZ.replace(strVal, "~OZ#TAB", "\t");
					if (this.viewerContext.getOptions().getViewerOptions().getExternalScript().length() == 0) {
						if (strEventName.equals("Functions")) {
							this.addFunctionScript(strEventName, strVal);
						} else if (strEventName.equals("GetFieldData")) {
							this.addFieldScript(strEventName, strVal);
						} else {
							this.addEventScript(currentShape.getScriptName(), strEventName, strVal);
						}
					}
				}
				break;
			}
			// LANG is split into entries. The user language is matched exactly after "_" becomes
			// "/", then by the part before "/". If neither matches, the default locale language is
			// tried the same way, and if that fails too, entry 0 is used. With entries "ko" and
			// "en_US", user "en_US" matches entry 1 exactly, while "en_GB" matches it through its
			// "en" prefix.
			case 941: {
				String s = attributes.getValue("LANG");
				if (s != null) {
					String t[] = StringUtil.split("#%$oz*&^", s);
					String userlang = this.language;
					for (int i = 0; i < 2; i++) {
						if (!OZ.isBlank(userlang)) {
							userlang = userlang.replace('_', '/').toLowerCase();
							for (int k = 0; k < t.length; k++) {
								String y = t[k].trim().replace('_', '/');
								if (OZ.compareIgnoreCase(y, userlang) == 0) {
									languageIndex = k;
									report.setOutputName(y);
									break;
								}
							}
							if (languageIndex < 0) {
								int pos = userlang.indexOf('/');
								if (pos > 0) {
									userlang = userlang.substring(0, pos);
								}
								for (int k = 0; k < t.length; k++) {
									String y = t[k].trim().replace('_', '/');
									pos = y.indexOf('/');
									if (pos > 0) {
										y = y.substring(0, pos);
									}
									if (OZ.compareIgnoreCase(y, userlang) == 0) {
										languageIndex = k;
										report.setOutputName(y);
										break;
									}
								}
							}
							if (languageIndex >= 0) {
								break;
							}
							userlang = LocaleInfo.getDefaultLanguage();
						} else {
							userlang = LocaleInfo.getDefaultLanguage();
						}
					}
					if (languageIndex < 0) {
						languageIndex = 0;
						if (t.length > 0) {
							String y = t[0].trim();
							report.setOutputName(y);
						}
					}
				}
				break;
			}
			// Picks the entry at languageIndex out of the split value. With index 1 and two
			// entries the second is stored. A value with fewer entries, a missing VALUE or an
			// unresolved language stores an empty string.
			case 942: {
				String strName = attributes.getValue("FIELDNAME");
				String strVal = attributes.getValue("VALUE");

				if (strName != null) {
					if (strVal != null && languageIndex >= 0) {
						strVal = OZ.replace(strVal, "~OZ#CRLF", "\n");
						strVal = OZ.replace(strVal, "~OZ#TAB", "\t");
						String t[] = StringUtil.split("#%$oz*&^", strVal);
						if (t.length > languageIndex) {
							this.report.getStyleSetAlt().set(strName, t[languageIndex]);
						} else {
							this.report.getStyleSetAlt().set(strName, "");
						}
					} else {
						this.report.getStyleSetAlt().set(strName, "");
					}
				}
				break;
			}
			default:
				break;
			}
			// Builds the dotted script name of the new block. A type-200 block is "ReportTemplate"
			// and a type-81 block is "ReportTemplate.<title>". Otherwise the name joins the page
			// title, the container title (only without an external script and for container types
			// other than 42, 100 and 200), the parent title for parent types 32, 33, 40, 41 and
			// 46, and the block's own title. For example, page P1, an unlisted container B and
			// shape T give "P1.B.T".
			if (currentBlock != null) {
				currentShape = currentBlock;
				String pathName = "";
				String ruleName = "";
				if (currentShape.getType() == 200) {
					ruleName = "ReportTemplate";
				} else if (currentShape.getType() == 81) {
					ruleName = "ReportTemplate." + currentShape.getTitle();
				} else {
					// Other blocks need pageShape from an earlier 101 element.
					if (pageShape != currentShape) {
						ruleName = pageShape.getTitle();
					}
					if (currentContainer != null) {
						int type2 = currentContainer.getType();
						switch (type2) {
						case 42:
						case 100:
						case 200:
							break;
						default:
							if ((this.viewerContext.getOptions().getViewerOptions().getExternalScript().length() == 0) && currentContainer != currentShape) {
								if (ruleName.length() > 0) {
									ruleName = ruleName + "." + currentContainer.getTitle();
								} else {
									ruleName = currentContainer.getTitle();
								}
							}
							break;
						}
					}
					ReportComponent parent = currentShape.getParent();
					if (parent != null) {
						final int type = parent.getType();
						switch (type) {
						case 32:
						case 33:
						case 40:
						case 41:
						case 46:
							if (ruleName.length() > 0) {
								ruleName = ruleName + "." + parent.getTitle();
							} else {
								ruleName = parent.getTitle();
							}
							break;
						default:
							break;
						}
					}
					if (ruleName.length() > 0) {
						ruleName = ruleName + "." + currentShape.getTitle();
					} else {
						ruleName = currentShape.getTitle();
					}
				}
				currentShape.setScriptName(ruleName);

				// With an external script, SCRIPTCODE is cleared first, then every event/body pair
				// stored under this name is applied. "Functions" bodies become report functions,
				// "OZScript" bodies become SCRIPTCODE, and other names become event scripts.
				if (this.viewerContext.getOptions().getViewerOptions().getExternalScript().length() != 0) {
					if (scriptTable != null) {
						currentBlock.setProperty("SCRIPTCODE", "");
						if (scriptTable.containsKey(ruleName)) {
							ObjectArray scripts = (ObjectArray) scriptTable.get(ruleName);
							for (int i = 0; i < scripts.length(); i += 2) {
								if (((String) scripts.getAt(i)).equals("Functions")) {
									this.addFunctionScript((String) scripts.getAt(i), (String) scripts.getAt(i + 1));
								} else if (((String) scripts.getAt(i)).equals("OZScript")) {
									currentBlock.setProperty("SCRIPTCODE", (String) scripts.getAt(i + 1));
								} else {
									this.addEventScript(currentShape.getScriptName(), (String) scripts.getAt(i), (String) scripts.getAt(i + 1));
								}
							}
						}
					}
				}
			}
			// Text-collecting tokens start with an empty buffer and lineCount -1, so characters()
			// accepts the first chunk wherever it starts. The list matches the one in
			// characters().
			switch (tokenId) {
			case 304:
			case 316:
			case 390:
			case 402:
			case 403:
			case 404:
			case 405:
			case 407:
			case 520:
			case 531:
			case 532:
			case 533:
			case 534:
			case 535:
			case 536:
			case 537:
			case 538:
			case 539:
			case 541:
			case 561:
			case 562:
			case 563:
			case 564:
			case 565:
			case 566:
			case 567:
			case 568:
			case 569:
			case 571:
			case 803:
			case 804:
			case 810:
			case 910: {
				textBuffer = "";
				lineCount = -1;
				break;
			}
			default:
				break;
			}

			// Event elements leave lastElementCode alone, so text after them still belongs to the
			// enclosing shape.
			if (tokenId != 920) {
				lastElementCode = tokenId;
			}
		} catch (DocumentException css) {
			throw css;
		} catch (Throwable t) {
			throw new DocumentException(t, qName + " : xml parsing error (startElement)");
		}
	}

	/**
	 * Registers a report-level function under "<namespace>.ReportTemplate.<eventName>", for
	 * example "ns.ReportTemplate.Functions". The body has its markers decoded, gets "var This =
	 * ReportTemplate;\n" in front, and is stored in all three script tables.
	 */
	private void addFunctionScript(String eventName, String strVal) {
		String funcName = "", eventFunc = "", funcList = "", some = "";
		strVal = FormatUtil.replacePattern(strVal, "~OZ#CRLF", "\n");
		strVal = FormatUtil.replacePattern(strVal, "~OZ#TAB", "\t");
		funcName = String.format("%s.ReportTemplate.%s", this.namespace, eventName);
		ReportEngine.urlEncode(funcName);

		String compiledScript = "var This = ReportTemplate;\n";
		compiledScript += strVal;
		report.putScriptPrimary(funcName, compiledScript);
		report.putScriptSecondary(funcName, compiledScript);
		report.putScriptTertiary(funcName, compiledScript);
	}

	/**
	 * Builds "OZScript.<source>.<field>.<param>.<event>" after a 910, or
	 * "OZScript..OZFormParam.<param>.<event>" otherwise, so data source DS, field F and parameter
	 * P give "OZScript.DS.F.P.GetFieldData". With an external script, the first body stored for
	 * the matching rule replaces strVal. An empty body returns without changes. Otherwise the
	 * parameter value becomes "ozjs:" and the body is wrapped as a function of This.
	 */
	private void addFieldScript(String eventName, String strVal) {
		String funcName = "", eventFunc = "", funcList = "", some = "";
		funcName = "";
		if (this.lastElementCode == 910) {
			funcName = String.format("OZScript.%s.%s.%s.%s", this.dataSourceKind(), this.currentField.getName(), this.formParam.getName(), eventName);
			if (this.viewerContext.getOptions().getViewerOptions().getExternalScript().length() != 0) {
				if (scriptTable != null && scriptTable.containsKey(this.dataSourceKind() + '.' + this.currentField.getName() + '.' + this.formParam.getName())) {
					strVal = (String) ((ObjectArray) scriptTable.get(this.dataSourceKind() + '.' + this.currentField.getName() + '.' + this.formParam.getName())).getAt(1);
				}
			}
		} else {
			funcName = String.format("OZScript.%s.%s.%s.%s", "", "OZFormParam", this.formParam.getName(), eventName);
			if (this.viewerContext.getOptions().getViewerOptions().getExternalScript().length() != 0) {
				if (scriptTable != null && scriptTable.containsKey("OZFormParam." + this.formParam.getName())) {
					strVal = (String) ((ObjectArray) scriptTable.get("OZFormParam." + this.formParam.getName())).getAt(1);
				}
			}
		}
		strVal = FormatUtil.replacePattern(strVal, "~OZ#CRLF", "\n");
		strVal = FormatUtil.replacePattern(strVal, "~OZ#TAB", "\t");
		if (strVal.length() == 0) {
			return;
		}
		formParam.setValue("ozjs:");
		String encodedName = ReportEngine.urlEncode(funcName);
		strVal = String.format("%s = function(This){with (This){\n%s\n}};", encodedName, strVal);
		report.setScriptField(funcName, encodedName, strVal);
	}

	/**
	 * Name of the open data source, or "ExtendedData" when none is open.
	 */
	private String dataSourceKind() {
		if (dataSource != null) {
			return dataSource.getName();
		}
		return "ExtendedData";
	}

	/**
	 * Scans the lines and returns false as soon as a non-empty line appears outside a block
	 * without starting with "SCRIPT_BEGIN ". startBlock counts lines since the block opened and
	 * returns to 0 at a "SCRIPT_END" line. So "x\nSCRIPT_BEGIN a.b" fails, and text made only of
	 * blocks passes.
	 */
	private boolean hasScriptBlocks() {
		String[] blocks = StringUtil.split("\n", scriptSource);
		int startBlock = 0;
		for (int i = 0; i < blocks.length; i++) {
			String p = blocks[i];
			if (p.length() == 0 || p.equals("\n")) {
				continue;
			}
			boolean isStart = p.startsWith("SCRIPT_BEGIN ");
			if (startBlock == 0 && !isStart) {
				return false;
			}
			startBlock++;
			if (p.equals("SCRIPT_END"))
				startBlock = 0;
		}
		return true;
	}

	/**
	 * Splits the trimmed source on "SCRIPT_BEGIN ". In each piece the header line is split at its
	 * last dot into rule and event, and the body runs up to the character before "SCRIPT_END".
	 * "SCRIPT_BEGIN P1.T.OnClick\nfoo()\nSCRIPT_END" gives rule "P1.T", event "OnClick" and body
	 * "foo()". A header without a dot or a missing end marker sets scriptTable to null, dropping
	 * every rule read so far.
	 */
	private void parseScriptBlocks() {
		scriptSource = OZ.trim(scriptSource);
		if (!hasScriptBlocks()) {
			scriptTable.clear();
			return;
		}
		String[] blocks = StringUtil.split("SCRIPT_BEGIN ", scriptSource);
		for (int i = 0; i < blocks.length; i++) {
			String p = blocks[i];
			if (p.length() == 0)
				continue;
			int pos = p.indexOf("\n");
			int pos2 = p.substring(0, pos).lastIndexOf('.');
			int pos3 = p.indexOf("SCRIPT_END", pos + 1);
			if (pos2 < 0 || pos < 0 || pos3 < 0) {
				scriptTable = null;
				return;
			}
			String rule = OZ.trim(p.substring(0, pos2));
			// A header like ".OnStartUp" leaves an empty rule after the leading dot is removed,
			// and an empty rule is filed under "ReportTemplate".
			if (rule.length() > 0 && rule.charAt(0) == '.') {
				rule = rule.substring(1, rule.length());
			}
			if (rule.length() == 0) {
				rule = "ReportTemplate";
			}
			String event = OZ.trim(p.substring(pos2 + 1, pos));
			String something = OZ.trim(p.substring(pos + 1, pos3 - 1));
			// Newlines and tabs are stored as markers so the body goes through the same decoding
			// as bodies read from element attributes.
			something = something.replace("\n", "~OZ#CRLF");
			something = something.replace("\t", "~OZ#TAB");
			ObjectArray scripts;
			if (!scriptTable.containsKey(rule)) {
				scripts = new ObjectArray(String.class);
				scriptTable.put(rule, scripts);
			} else {
				scripts = (ObjectArray) scriptTable.get(rule);
			}
			scripts.add(event);
			scripts.add(something);
		}
	}

	/**
	 * Wraps a shape's event body in a JavaScript function named by URL-encoding
	 * "<namespace>.<scriptName>.<event>". The argument list depends on the event, and errors are
	 * caught and sent to Global._ERROR. The function goes into the primary or secondary table, and
	 * its name is stored under a numeric property key on currentShape, or on the report for
	 * OnStartUp. Empty bodies are skipped, and an unlisted plain event builds the wrapper but
	 * stores nothing.
	 */
	private void addEventScript(String t, String strEventName, String strValue) {
		String strVal = OZ.trim(strValue);
		if (OZ.isEmpty(strVal))
			return;
		strVal = OZ.replace(strVal, "~OZ#CRLF", "\n");
		strVal = OZ.replace(strVal, "~OZ#TAB", "\t");
		String scriptKey = String.format("%s.%s.%s", namespace, t, strEventName);
		String funcName = ReportEngine.urlEncode(scriptKey);
		String compiledFunc;
		// Takes four arguments before This, in the order ozarg_4 down to ozarg_1.
		if (strEventName.equals("OnExternalEvent")) {
			compiledFunc = String.format("%s = function(ozarg_4,ozarg_3,ozarg_2,ozarg_1,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2230017, funcName);
		} else if (strEventName.equals("OnResponse")) {
			compiledFunc = String.format("%s = function(ozarg_message,ozarg_code,ozarg_result,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2229786, funcName);
		} else if (strEventName.equals("OnPreDraw")) {
			// (ctx, This)
			compiledFunc = String.format("%s = function(ctx,This){try{with (ctx){with (This){\n%s\n}}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2229769, funcName);
		} else if (strEventName.equals("OnPostDraw")) {
			// (ctx, This)
			compiledFunc = String.format("%s = function(ctx,This){try{with (ctx){with (This){\n%s\n}}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2229770, funcName);
		} else if (strEventName.equals("OnFocus")) {
			compiledFunc = String.format("%s = function(ozarg_mainScreen,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2229774, funcName);
		} else if (strEventName.equals("OnKillFocus")) {
			compiledFunc = String.format("%s = function(ozarg_mainScreen,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2229775, funcName);
		} else if (strEventName.equals("OnValueChanged")) {
			compiledFunc = String.format("%s = function(ozarg_mainScreen,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2229766, funcName);
		} else if (strEventName.equals("OnClick")) {
			compiledFunc = String.format("%s = function(ozarg_mainScreen,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2229771, funcName);
		} else if (strEventName.equals("OnFilter")) {
			compiledFunc = String.format("%s = function(ozarg_type,ozarg_data,This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			report.putScriptPrimary(scriptKey, compiledFunc);
			currentShape.properties = currentShape.properties.put(2229787, funcName);
		} else {
			// (This)
			compiledFunc = String.format("%s = function(This){try{with (This){\n%s\n}}catch(oze){Global._ERROR(\"<<Script Error reporting.>>%s \"+oze.message);}};", funcName, strVal, funcName);
			// OnStartUp is recorded on the report's properties; OnBind, OnStartBind and
			// OnAddToPage go to the secondary table, and the other events to the primary table.
			if (strEventName.equals("OnStartUp")) {
				report.putScriptPrimary(scriptKey, compiledFunc);
				report.properties = report.properties.put(2229763, funcName);
			} else if (strEventName.equals("OnEndBind")) {
				report.putScriptPrimary(scriptKey, compiledFunc);
				currentShape.properties = currentShape.properties.put(2229764, funcName);
			} else if (strEventName.equals("OnPostChartBuild")) {
				report.putScriptPrimary(scriptKey, compiledFunc);
				currentShape.properties = currentShape.properties.put(2229765, funcName);
			} else if (strEventName.equals("OnBind")) {
				report.putScriptSecondary(scriptKey, compiledFunc);
				currentShape.properties = currentShape.properties.put(2229762, funcName);
			} else if (strEventName.equals("OnStartBind")) {
				report.putScriptSecondary(scriptKey, compiledFunc);
				currentShape.properties = currentShape.properties.put(2229768, funcName);
			} else if (strEventName.equals("OnInitialize")) {
				report.putScriptPrimary(scriptKey, compiledFunc);
				currentShape.properties = currentShape.properties.put(2229767, funcName);
			} else if (strEventName.equals("OnCheckValidity")) {
				report.putScriptPrimary(scriptKey, compiledFunc);
				currentShape.properties = currentShape.properties.put(2229772, funcName);
			} else if (strEventName.equals("OnAddToPage")) {
				report.putScriptSecondary(scriptKey, compiledFunc);
				currentShape.properties = currentShape.properties.put(2229773, funcName);
			}
		}
	}

	/**
	 * Finishes the element that closes. Container tokens break to the popContainer call at the
	 * bottom, while all other handled tokens return early. Text-like tokens copy the collected
	 * text into textShape, data tokens close their open source or set, and 820 lays out its
	 * section set.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		try {
			int tokenId = TokenCodes.lookupCode(qName);
			switch (tokenId) {
			// Closing the root clears the stack and returns before the pop, leaving the report as
			// the current container.
			case 1: {
				shapeStack.clear();
				currentContainer = report;
				blockIndex = currentContainer.getType();
				return;
			}
			case 3:
			case 4:
			case 5:
			case 33:
			case 35:
			case 36:
			case 701:
			case 702:
			case 933:
			case 934:
			case 935: {
				break;
			}
			case 216:
			case 217:
			case 227:
			case 909:
			case 913: {
				dataSet = null;
				return;
			}
			// A 810 directly on a page made no shape, so its text is not stored. Otherwise it
			// falls into the shared text handling below.
			case 810:
				if (currentContainer instanceof ReportLayout) {
					return;
				}
				// falls through
			case 304:
			case 316:
			case 390:
			case 402:
			case 403:
			case 404:
			case 405:
			case 407:
			case 520:
			case 531:
			case 532:
			case 533:
			case 534:
			case 536:
			case 537:
			case 541:
			case 561:
			case 562:
			case 563:
			case 564:
			case 566:
			case 567:
			case 571:
			case 803:
			case 804: {
				// Only kind-1 shapes take the collected text as formula text; other kinds drop it.
				switch (textShape.getKind()) {
				case 1: {
					textShape.setFormulaText(textBuffer);
					return;
				}
				default:
					return;
				}
			}
			// Before version 7 the item list comes from the element text of a kind-1 list.
			// buildItems runs for every version.
			case 535:
			case 565: {
				if (versionNumber < 7) {
					switch (textShape.getKind()) {
					case 1: {
						((ListShape) textShape).setItemsText(textBuffer);
						break;
					}
					default:
						break;
					}
				}
				((ListShape) textShape).buildItems();
				return;
			}
			// Empty text or "TODAY" in any letter case uses the report base time. Other text is
			// parsed as "MM/dd/yyyy" with the shape's style. A parse failure falls back to a fresh
			// DateTime(), and the result is formatted by the date field.
			case 538:
			case 568: {
				switch (textShape.getKind()) {
				case 1: {
					ResultHolder holder;
					if (textBuffer.length() != 0 && OZ.compareIgnoreCase(textBuffer, "TODAY") != 0) {
						try {
							holder = new ResultHolder(new DateTime());
							DateFormatter formatter = new DateFormatter();
							formatter.initialize(textShape.getStyle());
							formatter.parse(holder, textBuffer, "MM/dd/yyyy");
						} catch (Exception e) {
							holder = null;
						}
						if (holder == null) {
							holder = new ResultHolder(new DateTime());
						}
					} else {
						holder = new ResultHolder(new DateTime(report.getBaseTime()));
					}
					textShape.setFormulaText(((DateField) textShape).formatDate((DateTime) holder.value));
					return;
				}
				default:
					return;
				}
			}
			case 539:
			case 569: {
				switch (textShape.getKind()) {
				case 1: {
					// An empty numeric field starts at "0".
					if (textBuffer.length() == 0) {
						textShape.setFormulaText("0");
						return;
					}
					textShape.setFormulaText(textBuffer);
					return;
				}
				default:
					return;
				}
			}
			// Balances the increment at the start tag before the pop restores the outer container.
			case 705: {
				groupDepth--;
				break;
			}
			// assignIndices turns the recorded coordinates into row and column indices. Each
			// tracked shape then gets a start index and span from its edges, so a top at row 1 and
			// a bottom at row 3 give a row span of 2. Shapes with an edge missing from the maps or
			// a span that is not positive are skipped, and irTable grows to the largest end row
			// and column.
			case 820: {
				ShapePage.assignIndices(sectionsDef.columns, sectionsDef.rows, sectionsDef.rowEnds, sectionsDef.columnEnds);
				ObjectArray circ = sectionsDef.getShapes();

				IntRect irTable = new IntRect(0, 0, -1, -1);
				// Each section set gets a distinct key from the per-thread counter shifted left 24
				// bits, so a count of 3 gives 0x03000000.
				ThreadContext.current().tokenCount++;
				int key = (ThreadContext.current().tokenCount << 24);
				int index, span, index2, span2, column;
				for (index = 0; index < circ.size(); index++) {
					ReportShape shapeFrom = (ReportShape) circ.elementAt(index);
					Entry e, e2;
					e = sectionsDef.rows.getEntry((int) OZ.round(shapeFrom.getY()));
					if (e == null) {
						continue;
					}
					index2 = (Integer) e.getValue();
					e2 = sectionsDef.rows.getEntry((int) OZ.round(shapeFrom.getY() + shapeFrom.getHeight()));
					if (e2 == null) {
						continue;
					}
					span2 = (Integer) e2.getValue() - index2;
					e = sectionsDef.columns.getEntry((int) OZ.round(shapeFrom.getX()));
					if (e == null) {
						continue;
					}
					column = (Integer) e.getValue();
					e2 = sectionsDef.columns.getEntry((int) OZ.round(shapeFrom.getX() + shapeFrom.getWidth()));
					if (e2 == null) {
						continue;
					}
					span = (Integer) e2.getValue() - column;
					if ((span2 > 0) && (span > 0)) {
						shapeFrom.setSpan(key, column, index2, span, span2);
						irTable.right = OZ.max(irTable.right, column + span);
						irTable.bottom = OZ.max(irTable.bottom, index2 + span2);
					}
				}
				// The container resizes only when the set was marked auto-size. handleSelect
				// always receives the key and bounds, and irTable keeps right and bottom at -1
				// when no shape was placed.
				if (sectionsDef.autoSize) {
					currentContainer.onResize(key, key);
				}
				currentContainer.handleSelect(key, irTable);
				// Clearing sectionsDef stops trackAutoSizeShape from adding later shapes.
				sectionsDef = null;
				return;
			}
			case 908: {
				dataSource = null;
				return;
			}
			case 910: {
				// The element text is used only when the value is still empty, so a VALUE
				// attribute or the "ozjs:" marker from a script takes precedence.
				if (OZ.isEmpty(formParam.getValue())) {
					formParam.setValue(textBuffer);
				}
				return;
			}
			case 912: {
				dataSource = null;
				return;
			}
			// Removes the last data source of the report if it got no service info, which is the
			// one this element appended.
			case 914: {
				if (dataSource.serviceInfos.size() == 0) {
					report.getDataSources().removeAt(report.getDataSources().size() - 1);
				}
				dataSource = null;
				return;
			}
			default:
				return;
			}
			this.popContainer();
		} catch (Throwable t) {
			throw new DocumentException(t, qName + " : xml parsing error (endElement)");
		}
	}

	/**
	 * Offset in the parser's character array just past the last accepted chunk; -1 accepts a chunk
	 * at any offset.
	 */
	private int lineCount = -1;

	/**
	 * True while inside a 920 event element, so its text is not added to the shape's buffer.
	 */
	private boolean inEventValue = false;

	/**
	 * Collects element text only after text-collecting tokens. A chunk is dropped when the
	 * characters just before it in the parser's array are "/>" or "/>\r". It is also dropped when
	 * it neither continues the previous chunk nor starts at 0, unless the buffer is fresh or
	 * ParserSettings.acceptAnyChunk is set. Whitespace-only chunks are dropped until some content
	 * arrives, so "\n  " then "abc" then "\r\ndef" yields "abc\ndef".
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		switch (lastElementCode) {
		case 304:
		case 316:
		case 390:
		case 402:
		case 403:
		case 404:
		case 405:
		case 407:
		case 520:
		case 531:
		case 532:
		case 533:
		case 534:
		case 535:
		case 536:
		case 537:
		case 538:
		case 539:
		case 541:
		case 561:
		case 562:
		case 563:
		case 564:
		case 565:
		case 566:
		case 567:
		case 568:
		case 569:
		case 571:
		case 803:
		case 804:
		case 810:
		case 910: {
			// formula
			String val = new String(ch, start, length);
			if (!inEventValue) {
				if (start > 3 && "/>\r".equals(new String(ch, start - 3, 3))) {
					return;
				}
				if (start > 2 && "/>".equals(new String(ch, start - 2, 2))) {
					return;
				}
				if (!(lineCount == -1 || lineCount == start || start == 0 || ParserSettings.acceptAnyChunk)) {
					return;
				}
				if (textBuffer.length() > 0 || val.trim().length() > 0) {
					textBuffer = textBuffer + val;
					textBuffer = OZ.replace(textBuffer, "\r\n", "\n");
					lineCount = start + length;
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Registers a shape in the open section set. Its rounded top and bottom go into rows and its
	 * left and right into columns, with the far edges also in rowEnds and columnEnds. A shape at y
	 * 10.4 with height 20 adds rows 10 and 30. In a compact report a growable textShape turns on
	 * auto-size. Nothing happens outside a 820 element.
	 */
	private void trackAutoSizeShape(final ReportComponent v) {
		if (sectionsDef != null) {
			sectionsDef.addShape(v);
			sectionsDef.rows.put((int) OZ.round(v.getY()), 0);
			sectionsDef.rows.put((int) OZ.round(v.getY() + v.getHeight()), 0);
			sectionsDef.rowEnds.put((int) OZ.round(v.getY() + v.getHeight()), 0);
			sectionsDef.columns.put((int) OZ.round(v.getX()), 0);
			sectionsDef.columns.put((int) OZ.round(v.getX() + v.getWidth()), 0);
			sectionsDef.columnEnds.put((int) OZ.round(v.getX() + v.getWidth()), 0);
			if (report.compact && textShape.isGrowable()) {
				sectionsDef.autoSize = true;
			}
		}
	}

	/**
	 * Non-null only between the start and end of a 820 element.
	 */
	private ReportSections sectionsDef;

	/**
	 * A null buffer returns the current report, which is null before any parse. An "ozR" wrapper
	 * is unwrapped first: it is decrypted when flagged, then the second big-endian int of an
	 * 8-byte header gives the payload length. The payload must then start with an "OZR" header or
	 * with "<?xml". SAX configuration and parse errors are logged, and the report built so far is
	 * returned.
	 */
	public ReportEngine parse(byte[] buffer, int size) throws IOException {
		if (buffer == null) {
			return report;
		}
		int po = 0;
		MagicChecker k = new MagicChecker("ozR");
		if ((po = k.locate(buffer)) != 0) {
			try {
				// When the header's first byte is 64 the payload is decrypted with the header's
				// pass key. A missing key ends the parse with a null report.
				boolean isEncrypt = (k.getHeader() != null && k.getHeader()[0] == 64);
				if (isEncrypt) {
					String passKey = k.getPassKey();
					if (OZ.isEmpty(passKey)) {
						return (report = null);
					}
					byte[] out = KeyedDecryptInputStream.decryptBytes(true, passKey, true, buffer, po, size - po);
					// A null result from decryptBytes keeps the original bytes, and size becomes
					// the length after the header offset.
					if (out == null) {
						size = size - po;
					} else {
						size = out.length;
						buffer = out;
						po = 0;
					}
				} else {
					size = size - po;
				}
			} catch (AppError ee) {
				OZ.SEND_ERROR(ee.GetErrorMessageSuper());
				return (report = null);
			}
			int w1 = ((((int) buffer[po]) << 24) & 0xFF000000) | ((((int) buffer[po + 1]) << 16) & 0x00FF0000) | ((((int) buffer[po + 2]) << 8) & 0x0000FF00) | (((int) buffer[po + 3]) & 0x000000FF);
			// The second header int is the payload length; bytes 00 00 01 00 give 256. A buffer
			// with fewer remaining bytes than that yields a null report.
			int w2 = ((((int) buffer[po + 4]) << 24) & 0xFF000000) | ((((int) buffer[po + 5]) << 16) & 0x00FF0000) | ((((int) buffer[po + 6]) << 8) & 0x0000FF00) | (((int) buffer[po + 7]) & 0x000000FF);
			po += 8;
			size -= 8;
			if (size < w2) {
				return (report = null);
			}
			size = w2;
			byte[] out = new byte[w2];
			System.arraycopy(buffer, po, out, 0, w2);
			buffer = out;
		}
		ByteArrayInputStream inStr = null;
		k.setMagic("OZR");
		// The inner header is handled the same way, except the bytes after it are opened as a
		// stream instead of being copied.
		if ((po = k.locate(buffer)) != 0) {
			try {
				final boolean isEncrypt = (k.getHeader() != null && k.getHeader()[0] == 64);
				if (isEncrypt) {
					String passKey = k.getPassKey();
					if (OZ.isEmpty(passKey)) {
						return (report = null);
					}
					byte[] out = KeyedDecryptInputStream.decryptBytes(true, passKey, true, buffer, po, size - po);
					if (out == null) {
						inStr = OZ.openRange(buffer, po, size - po);
					} else {
						inStr = OZ.openBytes(out);
					}
				} else {
					inStr = OZ.openRange(buffer, po, size - po);
				}
			} catch (AppError ee) {
				OZ.SEND_ERROR(ee.GetErrorMessageSuper());
				return (report = null);
			}
		} else {
			// Plain templates must be longer than five bytes and begin with "<?xml"; anything else
			// returns a null report.
			if (size <= 5 || OZ.compareBytes(buffer, "<?xml", 5) != 0) {
				return (report = null);
			}
			inStr = OZ.openRange(buffer, 0, size);
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			disableExternalEntities(factory);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(inStr, this);
		} catch (ParserConfigurationException pce) {
			DocumentException.printStackTrace_Debug(pce);
		} catch (SAXException sxe) {
			DocumentException.printStackTrace_Debug(sxe);
		}
		return report;
	}

	/**
	 * Turns off external general and parameter entities so the template cannot pull in outside
	 * content. A parser that rejects either feature is left with its default, and parsing
	 * continues.
	 */
	private static void disableExternalEntities(SAXParserFactory factory) {
		String[] features = { "http://xml.org/sax/features/external-general-entities", "http://xml.org/sax/features/external-parameter-entities" };
		for (String feature : features) {
			try {
				factory.setFeature(feature, false);
			} catch (Exception e) {
				// the parser does not support this feature
			}
		}
	}

	/**
	 * Copies every attribute, in document order, to the data source's property setter.
	 */
	private void applyAttributes(final DataSourceInfo a, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			this.applyAttributes(a, attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final DataSourceInfo a, final String name, final String value) {
		a.setProperty(name, value);
	}

	/**
	 * Copies every attribute to the field settings' property setter.
	 */
	private void applyAttributes(final FieldSettings a, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			this.applyAttributes(a, attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final FieldSettings a, final String name, final String value) {
		a.setProperty(name, value);
	}

	/**
	 * Form fields take each attribute through applyProperty instead of setProperty.
	 */
	private void applyAttributes(final FormField a, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			this.applyAttributes(a, attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final FormField a, final String name, final String value) {
		a.applyProperty(name, value);
	}

	/**
	 * PAINTTYPE is applied first and then again in the loop, so properties that depend on the
	 * paint type see it regardless of where it appears in the attribute list.
	 */
	private void applyAttributes(final ReportComponent a, final Attributes attr) {
		if ((attr.getValue("PAINTTYPE")) != null) {
			this.applyAttributes(a, "PAINTTYPE", attr.getValue("PAINTTYPE"));
		}
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			this.applyAttributes(a, attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final ReportComponent a, final String key, final String value) {
		a.setProperty(key, value);
	}

	/**
	 * Copies every attribute into the style definition.
	 */
	private void applyAttributes(final TextBoxStyle definition, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			definition.setProperty(attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final TextAttributes odi, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			odi.setProperty(attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final CellStyle pivotStyle, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			pivotStyle.setProperty(attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	/**
	 * Pivot tables route attributes to their layout property setter, not to the generic
	 * ReportComponent overload.
	 */
	private void applyAttributes(final PivotTableShape pivotTableModel, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			pivotTableModel.applyLayoutProperty(attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	/**
	 * Used for 423 and 412 outside a crosstab; every attribute becomes a title property.
	 */
	private void applyExtraAttributes(final PivotTableShape pivotTableModel, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			pivotTableModel.applyTitleProperty(attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	/**
	 * Used for 422 outside a crosstab; every attribute becomes an aggregation property.
	 */
	private void addAttributesB(final PivotTableShape pivotTableModel, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			pivotTableModel.applyAggregationProperty(attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	/**
	 * Used for 412 inside a crosstab; every attribute becomes a grid property.
	 */
	private void applyFillAttributes(final CrossTab pivotTableModel, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			pivotTableModel.setGridProperty(attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final FieldBinding a, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			this.applyAttributes(a, attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final FieldBinding a, final String key, final String value) {
		a.setProperty(key, value);
	}

	/**
	 * Targets handled here receive attributes through setAttr, as the field-building cases do for
	 * OZField directly.
	 */
	private void applyAttributes(final OZJNIEnable a, final Attributes attr) {
		for (int attrIndex = 0; attrIndex < attr.getLength(); attrIndex++) {
			this.applyAttributes(a, attr.getQName(attrIndex), attr.getValue(attrIndex));
		}
	}

	private void applyAttributes(final OZJNIEnable a, final String key, final String value) {
		a.setAttr(key, value);
	}

	/**
	 * Restores the container saved by the matching start element and refreshes blockIndex, so
	 * later leaf subtypes use the outer container's type.
	 */
	private void popContainer() {
		currentContainer = (CompositeShape) shapeStack.pop();
		blockIndex = currentContainer.getType();
	}

}
