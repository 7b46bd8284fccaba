/*
 * Builds and rebuilds the viewer's Swing toolbar from a ToolbarOptions object. The constructor
 * sets default visibility flags. setOptions or setOptionsAndResize stores the options and calls
 * loadOptions, which copies each option's bit 0 into a flag and then switches off whole groups
 * whose members are all hidden. rebuild clears the toolbar and walks the first twelve layout
 * codes, calling one group method per code; each group method creates a button on first use,
 * re-adds the same instance on later rebuilds, and may close the group with a separator. Options
 * must be set before rebuild, because layout and options start null and both are read while
 * building.
 */
package oz.viewer.panel;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import collections.IntSize;
import collections.Flags;
import collections.IntArrayList;
import collections.OZ;
import app.client.shape.ReportLayout;
import oz.viewer.action.ViewerActions;
import oz.viewer.canvas.PageNumberField;
import oz.viewer.json.NumericUtils;
import oz.viewer.settings.ToolbarOptions;
import oz.viewer.controls.FormBuilder;
import oz.viewer.controls.ViewerToolBarBase;
import oz.viewer.controls.ZoomButton;
import oz.viewer.controls.ZoomComboBox;
import oz.viewer.controls.ZoomItem;
import oz.viewer.widget.ToolBarSeparator;

/**
 * Reads and sets fields inherited from ViewerToolBarBase (buttonSize, buttonBackground, settings,
 * statusLabel, zoomComboBox, panel, viewer) and relies on its helpers registerToolButton,
 * addStyledButton, registerButton, configureButton, initButton and decorate to create or restyle
 * buttons.
 */
public class ViewerToolbar extends ViewerToolBarBase {

	/**
	 * Placement code from 1 to 4, chosen in setOptions: 1 is "First", 2 "West", 3 "Last" and 4
	 * "East", as getPositionName maps them. Codes 2 and 4 are the side placements, where the
	 * search form, zoom combo box, page field and page label are left out and updatePreferredSize
	 * adds 12 pixels of width.
	 */
	public int position;
	
	/**
	 * Null until setOptions or setOptionsAndResize runs; loadOptions, updatePreferredSize,
	 * addSearchButton, addPageLabel, addPageField and populateZoomCombo all dereference it.
	 */
	private ToolbarOptions options = null;
	
	/**
	 * Group codes in toolbar order, taken from options.getLayout(); rebuild reads entries 0
	 * through 11 and maps each code to one group method.
	 */
	private IntArrayList layout; 
	
	private int zoom;
	
	/**
	 * When false, every group method returns before adding anything, so rebuild leaves the toolbar
	 * empty.
	 */
	private boolean toolbarVisible; 
	
	/**
	 * Decides whether groups end with a separator. loadOptions copies it from the options, and
	 * setOptions then forces it off for the side placements; it also keeps loadOptions from
	 * clearing pageMode.
	 */
	private boolean separators;

	/**
	 * Gates the whole sidebar group, tree, thumbnail, refresh and parameter included; loadOptions
	 * clears it when memo, data, line, arrow, rectangle and circle are all hidden, whatever those
	 * four are set to.
	 */
	private boolean sidebarVisible;
	
	private boolean treeVisible; 
	
	private boolean thumbnailVisible;
	
	private boolean pageSetupVisible; 

	private boolean fileButtonsVisible; 
	
	/**
	 * Picks the branch of addPageNavButtons: false shows first/previous, the page field, the label
	 * and next/last; true shows the page toggle and the up, down, left and right scroll buttons.
	 */
	public boolean pageMode; 
	
	private boolean fullLeftVisible; 
	
	private boolean fullDownVisible; 
	
	private boolean upVisible; 
	
	private boolean fullUpVisible; 
	
	private boolean fullRightVisible; 

	private boolean handModeVisible;
	
	private boolean editModeVisible;
	
	private boolean textSelectModeVisible;

	private boolean extraValue;
	
	private boolean rightVisible; 
	
	private boolean leftVisible; 
	
	private boolean downVisible; 
	
	private boolean zoomVisible; 
	
	private boolean saveVisible; 
	
	private boolean dataVisible; 
	
	private boolean findVisible; 
	
	private boolean bigVisible; 
	
	private boolean smallVisible; 
	
	private boolean normalVisible; 
	
	private boolean zoomComboVisible; 
	
	private boolean refreshVisible; 
	
	private boolean closeVisible; 
	
	private boolean closeAllVisible; 
	
	private boolean parameterVisible; 
	
	private boolean pageToggleVisible; 
	
	private boolean openVisible; 
	
	private boolean memoVisible; 
	
	private boolean lineVisible; 
	
	private boolean arrowVisible; 

	private boolean rectangleVisible; 
	
	private boolean circleVisible; 
	
	private boolean helpVisible; 
	
	private boolean infoVisible; 

	/**
	 * Packed RGB colour, or -1 for none; applyBackground passes it to new Color(int), which takes
	 * the low 24 bits and makes the colour opaque.
	 */
	private int backgroundColor;
	
	private boolean searchVisible; 
	
	/**
	 * Gates page navigation when pageMode is false; loadOptions clears it when the first-page
	 * buttons, page field, page label and next-page buttons are all off.
	 */
	public boolean pageNavVisible;
	
	public boolean firstPageVisible;
	
	/**
	 * Bit flags: bit 0 shows the page field and bit 1 makes it read-only. The default 1 gives an
	 * editable field, 3 a read-only one, and 2 hides it.
	 */
	public int pageFieldMode;
	
	public boolean pageLabelVisible; 
	
	public boolean nextPageVisible;
	
	private boolean mhtVisible; 
	
	private boolean orientationVisible; 
	
	private boolean bufferedFlag; // unused
	
	private boolean mailVisible;

	private boolean hml97Visible;
	
	private boolean hmlVisible;
	
	private boolean svgVisible; 
	
	private boolean tifVisible; 
	
	private boolean jpgVisible; 
	
	private boolean pngVisible; 
	
	private boolean gifVisible; 
	
	private boolean txtVisible; 
	
	private boolean csvVisible; 
	
	private boolean htmlVisible; 
	
	private boolean pptVisible;
	
	private boolean ozdVisible; 
	
	private boolean docVisible; 
	
	private boolean xlsVisible; 

	private boolean xlsxVisible; 
	
	private boolean nxlVisible; 
	
	private boolean pdfVisible; 
	
	private boolean printVisible; 
	
	private boolean bankBookPrintVisible; 

	private boolean singleFitVisible;
	
	private boolean continuousFitVisible; 
	
	private boolean extraFlag; 

	private boolean fitFlag; 
	
	private boolean etcVisible; 
	

	/**
	 * Each button stays null until its group is first built; later rebuilds re-add the same
	 * instance, so the object the host reaches through these public fields stays the same from one
	 * rebuild to the next.
	 */
	public JButton openButton, closeButton, closeAllButton, saveButton, printButton, pageSetupButton;
	public JButton bankBookPrintButton, mailButton, ozdButton, pdfButton, xlsButton, xlsxButton, nxlButton, docButton,
			pptButton, htmlButton, csvButton, txtButton, jpgButton, pngButton, gifButton, tifButton, svgButton, hmlButton,
			hml97Button, mhtButton;
	public JButton infoButton, helpButton, etcButton, searchParamButton, findButton, refreshButton, parameterButton, dataButton;
	public JButton firstPageButton, previousPageButton, nextPageButton, lastPageButton, fullUpButton, upButton, downButton,
			fullDownButton, fullLeftButton, leftButton, rightButton, fullRightButton, continuousFitButton, singleFitButton;
	public JToggleButton handModeButton, editModeButton, textSelectModeButton, commentModeButton, pageButton, treeButton,
			thumbnailButton, memoButton, lineButton, arrowButton, rectangleButton, circleButton, orientationButton;
	/**
	 * Created with initButton on first use and restyled with decorate afterwards, instead of the
	 * registerToolButton and addStyledButton pair the other buttons use.
	 */
	public ZoomButton zoomOutButton, zoomInButton, normalZoomButton;

	// Controls that ViewerActions updates by these names; this toolbar builds none of them, so they
	// stay null and the update methods skip them.
	public JComponent bookmarkButton, copyButton, cutButton, editButton, findNextButton, flipButton, gridButton,
			handButton, layersButton, markupButton, newButton, rulerButton, runReportButton,
			scrollDownButton, scrollLeftButton, scrollRightButton, scrollUpButton, searchButton, sideBarButton;
	public JButton pasteButton, annotateButton, attachButton, cropButton, drawButton, exportToolButton, fillButton, formButton,
			guideButton, imageButton, layerButton, measureButton, mediaButton, notesButton, outlineButton,
			printToolButton, redactButton, rotateButton, signButton, textButton, undoButton;
	public JToggleButton commentToolButton, leftPaneButton, rightPaneButton, sidePanelButton, textToolButton,
			zoomToolButton;
	public ZoomButton eraserTool, highlightTool, penTool;

	// Controls that ActionHandler dispatches on by these names; no toolbar slot builds them, so they
	// stay null.
	public JButton toolButtonA, toolButtonD, toolButtonF, toolButtonL, toolButtonApplyForm,
			toolButtonSubmit, toolButtonResetForm, toolButtonInfo, toolButtonOptions, toolButtonAm, toolButtonAn;
	public JToggleButton toolToggleRuler;

	// The hub's names for the page field, the page label, the zoom box and the search form.
	public PageNumberField pageField, pageSpinner, pageTextField;
	/**
	 * Alias of the inherited statusLabel, set when addPageLabel first creates it; null until then.
	 */
	public JLabel pageCountLabel;
	/**
	 * Alias of the inherited zoomComboBox, set once when addZoomButtons first creates the combo
	 * box.
	 */
	public ZoomComboBox zoomSlider;
	/**
	 * Alias of the inherited panel; addSearchButton replaces both with a new FormBuilder on every
	 * rebuild that shows the search form.
	 */
	public FormBuilder fieldPanel;
	/** Form field panels above, between and below the toolbar rows; the hub refreshes the first set one. */
	public FormBuilder topPanel, middlePanel, bottomPanel;

	/**
	 * The viewer hub given to the constructor; loadOptions reads its access options and
	 * addModeButtons reads its comment settings.
	 */
	private ViewerActions host;  

	/**
	 * Inclusive percentage bounds for zoom combo entries, applied only when populateZoomCombo
	 * fills the combo box.
	 */
	private double minZoom;
	
	private double maxZoom;
	
	/**
	 * Fills in defaults that hold until setOptions replaces them: top placement with separators;
	 * save, print, tree, thumbnail, refresh, memo, data, zoom in and out, the zoom combo, find,
	 * search and page navigation shown; every export format hidden. layout stays null, so rebuild
	 * cannot run before options are set.
	 */
	public ViewerToolbar(ViewerActions host) {
		super(host);
		// All three public names point at the inherited page field object, so the hub reaches the
		// same field whichever name it uses.
		pageField = pageSpinner = pageTextField = settings;
		
		this.host = host;
		
		this.position = 1;
		this.layout = null;
		this.zoom = 1; 
		
		this.toolbarVisible = true;
		this.separators = true;

		this.fileButtonsVisible = true;
		this.openVisible = false;
		this.closeVisible = false;
		this.closeAllVisible = false;
		this.saveVisible = true;
		this.printVisible = true;
		
		this.sidebarVisible = true;
		this.treeVisible = true;
		this.thumbnailVisible = true;
		this.refreshVisible = true;
		this.parameterVisible = false;
		this.memoVisible = true;
		this.dataVisible = true;
		
		this.pageMode = false;
		this.pageToggleVisible = false;
		this.fullUpVisible = false;
		this.upVisible = false;
		this.downVisible = false;
		this.fullDownVisible = false;
		this.fullLeftVisible = false;
		this.leftVisible = false;
		this.rightVisible = false;
		this.fullRightVisible = false;

		this.handModeVisible = false;
		this.editModeVisible = false;
		this.textSelectModeVisible = false;
		this.extraValue = false;
		
		this.zoomVisible = true;
		this.zoomComboVisible = true;
		this.bigVisible = true;
		this.smallVisible = true;
		this.normalVisible = false;
		
		this.lineVisible = false;
		this.arrowVisible = false;
		this.rectangleVisible = false;
		this.circleVisible = false;
		
		this.options = null;
		
		this.backgroundColor = -1;
		
		this.pageNavVisible = true;
		this.firstPageVisible = true;
		// Bit 0 set and bit 1 clear: the page field is shown and editable.
		this.pageFieldMode = 1;
		this.pageLabelVisible = true;
		this.nextPageVisible = true;
		
		this.bankBookPrintVisible = false;
		this.mailVisible = false;
		
		this.ozdVisible = false;
		this.pdfVisible = false;
		this.xlsVisible = false;
		this.xlsxVisible = false;
		this.nxlVisible = false;
		this.docVisible = false;
		this.pptVisible = false;
		this.htmlVisible = false;
		this.csvVisible = false;
		this.txtVisible = false;
		this.jpgVisible = false;
		this.pngVisible = false;
		this.gifVisible = false;
		this.tifVisible = false;
		this.svgVisible = false;
		this.hmlVisible = false;
		this.hml97Visible = false;
		this.mhtVisible = false;
		this.fitFlag = true;
		
		this.pageSetupVisible = false;
		this.orientationVisible = true;
		this.singleFitVisible = true;
		this.continuousFitVisible = true;
		this.extraFlag = true;
		
		this.findVisible = true;
		this.searchVisible = true;
		
		this.infoVisible = false;
		this.helpVisible = false;
		this.etcVisible = true;
		
		// Zoom combo bounds in percent; with these values a zoom size of 10 or 200000 is dropped,
		// while 20 and 100000 are kept.
		this.minZoom = 20;
		this.maxZoom = 100000;
	}
	
	/**
	 * Loads the options first and maps the placement code only afterwards, because loadOptions
	 * overwrites separators from the options and the side placements must switch it off later.
	 * Option code 5 becomes 3 ("Last"), 1 becomes 2 ("West", no separators), 2 becomes 4 ("East",
	 * no separators) and 4 becomes 1 ("First"). Any other code leaves position unchanged. Unlike
	 * setOptionsAndResize, it does not recompute the button size.
	 */
	public void setOptions(ToolbarOptions options) {
		this.options = options;
		
		loadOptions();
		
		if (options.getPosition() == 5) {
			this.position = 3;
		} else if (options.getPosition() == 1) {
			this.position = 2;
			this.separators = false;
		} else if (options.getPosition() == 2) {
			this.position = 4;
			this.separators = false;
		} else if (options.getPosition() == 4) {
			this.position = 1;
		}
	}
	
	/**
	 * Returns BorderLayout constraint strings, where "First" and "Last" are the values of
	 * PAGE_START and PAGE_END. Position 1 and any unmapped value fall through to "First".
	 */
	public String getPositionName() {
		if (this.position == 3) {
			return "Last";
		} else if (this.position == 2) {
			return "West";
		} else if (this.position == 4) {
			return "East";
		} else {
			return "First";
		}
	}
	
	/** The hub's name for getPositionName(): the BorderLayout constraint of this toolbar. */
	public String getAlignment() {
		return getPositionName();
	}

	public void setButtonIcon(AbstractButton button, String icon, String tooltip) {
		applyIconText(button, icon, tooltip);
	}

	/**
	 * With the -1 sentinel, the inherited buttonBackground becomes null and the toolbar background
	 * is left as it is. Any other value becomes the toolbar background and is kept in
	 * buttonBackground. When Flags.isEnabled() returns true, the viewer's main panel is also set
	 * to left-to-right orientation.
	 */
	public void applyBackground() {
		if (backgroundColor != -1) {
			this.buttonBackground = new Color(backgroundColor);
			setBackground(buttonBackground);
		} else {
			this.buttonBackground = null;
		}

		if (Flags.isEnabled()) {
			viewer.viewer.mainPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		}
	}
	
	/**
	 * Most getters return an int whose bit 0 is the visibility, so 3 or 1 shows a control and 2 or
	 * 0 hides it. separators, pageLabelVisible and extraValue arrive as booleans, and
	 * pageFieldMode keeps all its bits. Each group gate is first copied from its own option; the
	 * checks at the end can only switch it off. A group therefore shows only when its own bit is
	 * set and at least one member is on.
	 */
	public void loadOptions() {
		layout = options.getLayout();
		
		zoom = options.getZoom();
		toolbarVisible = (options.getToolbarVisible() & 1) != 0;
		separators = options.getSeparators(); 
		
		sidebarVisible = (options.getSidebarVisible() & 1) != 0;
		treeVisible = (options.getTreeVisible() & 1) != 0;
		thumbnailVisible = (options.getThumbnailVisible() & 1) != 0;
		
		pageSetupVisible = (options.getPageSetupVisible() & 1) != 0;
		fileButtonsVisible = (options.getFileButtonsVisible() & 1) != 0;
		this.pageMode = (options.getPageMode() & 1) != 0;

		fullLeftVisible = (options.getFullLeftVisible() & 1) != 0;
		fullDownVisible = (options.getFullDownVisible() & 1) != 0;
		upVisible = (options.getUpVisible() & 1) != 0;
		fullUpVisible = (options.getFullUpVisible() & 1) != 0;
		fullRightVisible = (options.getFullRightVisible() & 1) != 0;
		
		rightVisible = (options.getRightVisible() & 1) != 0;
		leftVisible = (options.getLeftVisible() & 1) != 0;
		downVisible = (options.getDownVisible() & 1) != 0;
		zoomVisible = (options.getZoomVisible() & 1) != 0;
		saveVisible = (options.getSaveVisible() & 1) != 0;
		dataVisible = (options.getDataVisible() & 1) != 0;
		findVisible = (options.getFindVisible() & 1) != 0;
		printVisible = (options.getPrintVisible() & 1) != 0;
		
		bigVisible = (options.getBigVisible() & 1) != 0;
		smallVisible = (options.getSmallVisible() & 1) != 0;
		normalVisible = (options.getNormalVisible() & 1) != 0;
		
		zoomComboVisible = (options.getZoomComboVisible() & 1) != 0;
		refreshVisible = (options.getRefreshVisible() & 1) != 0;
		closeVisible = (options.getCloseVisible() & 1) != 0;
		closeAllVisible = (options.getCloseAllVisible() & 1) != 0;
		parameterVisible = (options.getParameterVisible() & 1) != 0;
		pageToggleVisible = (options.getPageToggleVisible() & 1) != 0;
		openVisible = (options.getOpenVisible() & 1) != 0;
		memoVisible = (options.getMemoVisible() & 1) != 0;
		
		lineVisible = (options.getLineVisible() & 1) != 0;
		arrowVisible = (options.getArrowVisible() & 1) != 0;
		rectangleVisible = (options.getRectangleVisible() & 1) != 0;
		circleVisible = (options.getCircleVisible() & 1) != 0;

		helpVisible = (options.getHelpVisible() & 1) != 0;
		infoVisible = (options.getInfoVisible() & 1) != 0;
		etcVisible = (options.getEtcVisible() & 1) != 0;
		
		// Kept as a raw int; -1 means applyBackground applies no custom colour.
		backgroundColor = options.getBackgroundColor();
		
		searchVisible = (options.getSearchVisible() & 1) != 0;
		pageNavVisible = (options.getPageNavVisible() & 1) != 0;
		firstPageVisible = (options.getFirstPageVisible() & 1) != 0;
		pageFieldMode = options.getPageFieldMode();
		// Unlike its neighbours, a plain boolean with no bit mask.
		pageLabelVisible = options.getPageLabelVisible();
		nextPageVisible = (options.getNextPageVisible() & 1) != 0;
		
		pdfVisible = (options.getPdfVisible() & 1) != 0;
		xlsVisible = (options.getXlsVisible() & 1) != 0;
		xlsxVisible = (options.getXlsxVisible() & 1) != 0;
		nxlVisible = (options.getNxlVisible() & 1) != 0;
		docVisible = (options.getDocVisible() & 1) != 0;
		// the ozd export button is always hidden when restricted, embedded or print-only
		if (!host.viewer.getOptions().getAccessOptions().isRestricted() && !options.getConfig().getDocument().isEmbedded() && !options.getConfig().getDocument().isPrintOnly()) {
			ozdVisible = (options.getOzdVisible() & 1) != 0;
		} else {
			ozdVisible = ((options.getOzdVisible() & 0) != 0);
		}
		pptVisible = (options.getPptVisible() & 1) != 0;
		htmlVisible = (options.getHtmlVisible() & 1) != 0;
		csvVisible = (options.getCsvVisible() & 1) != 0;
		txtVisible = (options.getTxtVisible() & 1) != 0;
		jpgVisible = (options.getJpgVisible() & 1) != 0;
		pngVisible = (options.getPngVisible() & 1) != 0;
		gifVisible = (options.getGifVisible() & 1) != 0;
		tifVisible = (options.getTifVisible() & 1) != 0;
		svgVisible = (options.getSvgVisible() & 1) != 0;
		hmlVisible = (options.getHmlVisible() & 1) != 0;
		hml97Visible = (options.getHml97Visible() & 1) != 0;
		mhtVisible = (options.getMhtVisible() & 1) != 0;
		
		bankBookPrintVisible = (options.getBankBookPrintVisible() & 1) != 0;
		mailVisible = (options.getMailVisible() & 1) != 0;
		bufferedFlag =  (options.getBufferedFlag() & 1) != 0;
		
		this.orientationVisible = (options.getOrientationVisible() & 1) != 0;

		this.handModeVisible = (options.getHandModeVisible() & 1) != 0;
		this.editModeVisible = (options.getEditModeVisible() & 1) != 0;
		this.textSelectModeVisible = (options.getTextSelectModeVisible() & 1) != 0;
		this.extraValue = options.getExtraValue();
		
		singleFitVisible = (options.getSingleFitVisible() & 1) != 0;
		continuousFitVisible = (options.getContinuousFitVisible() & 1) != 0;
		
		// For example, with firstPageVisible false, pageFieldMode 2, and the label and next
		// buttons hidden, 2 & 1 is 0, so navigation is hidden and addPageNavButtons adds neither
		// buttons nor a separator.
		if(!firstPageVisible && (pageFieldMode&1)==0 && !pageLabelVisible && !nextPageVisible) {
			pageNavVisible=false;
		}
		
		// The file group shows only if at least one of print, save, open, close or close-all is
		// on; otherwise addFileOpenButtons adds nothing, not even its separator.
		if(!printVisible && !saveVisible && !openVisible && !closeVisible && !closeAllVisible) {
			fileButtonsVisible=false;
		}
		
		if(!memoVisible && !dataVisible && !lineVisible && !arrowVisible && !rectangleVisible && !circleVisible) {
			sidebarVisible=false;
		}
		
		// separators is part of this test, so while separators are on, pageMode keeps the option's
		// value even when every scroll button and the page toggle are hidden.
		if(!fullRightVisible && !rightVisible && !leftVisible && !fullLeftVisible && !separators && !fullDownVisible &&
				!downVisible && !upVisible && !fullUpVisible && !pageToggleVisible) {
			this.pageMode=false;
		}
		
		// normalVisible is not tested, so a configuration with only the normal-zoom button on
		// hides the whole zoom group.
		if(!zoomComboVisible && !smallVisible && !bigVisible) {
			zoomVisible=false;
		}
		
		if(!orientationVisible && !singleFitVisible && !continuousFitVisible) {
			fitFlag=false;
		}
		
		if(!findVisible) {
			extraFlag=false;
		}
		
		if(!firstPageVisible && (pageFieldMode&1)==0 && !pageLabelVisible && !nextPageVisible) {
			pageNavVisible=false;
		}
	}
	
	/**
	 * Unlike setOptions, keeps the current position and the separators value as loaded. It then
	 * recomputes buttonSize and the preferred size from the options' icon size.
	 */
	public void setOptionsAndResize(ToolbarOptions options) {
		this.options = options;
		loadOptions();
		updatePreferredSize();
	}
	
	/**
	 * A top or bottom toolbar is as high as the rows its flow layout needs at the width of its
	 * container, so buttons past the first row stay in view.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		int width = getParent() == null ? 0 : getParent().getWidth();
		// Side toolbars keep the base size, as do a toolbar with no parent or a zero-width parent
		// and one whose preferred size was never set. When a preferred size is set, super returns
		// it, so size.height is the one-row height from updatePreferredSize.
		if (position == 2 || position == 4 || width <= 0 || !isPreferredSizeSet())
			return size;
		// Simulates left-to-right wrapping by preferred widths. With a parent width of 100 and
		// visible widths 40, 40 and 40, x reaches 80; then 80 + 40 > 100 starts row 2, so the
		// toolbar is two rows high. The x > 0 test keeps a component wider than the parent on its
		// own row instead of counting an empty row first. Hidden components count as zero width.
		int x = 0, rows = 1;
		for (java.awt.Component c : getComponents()) {
			int w = c.isVisible() ? c.getPreferredSize().width : 0;
			if (x > 0 && x + w > width) {
				rows++;
				x = 0;
			}
			x += w;
		}
		return new Dimension(size.width, rows * size.height);
	}

	/**
	 * Pads the options' icon size by 7 pixels horizontally and 6 vertically, so a 16×16 icon gives
	 * 23×22 buttons. Side toolbars get 12 more pixels of width (35×22); top and bottom ones take
	 * exactly buttonSize. createSeparator and addPageLabel take their height from buttonSize, so
	 * they match this size only when it ran before rebuild.
	 */
	private void updatePreferredSize() {
		IntSize size = options.getSize();
		buttonSize = new Dimension(size.width + 7, size.height + 6);
		
		if (position == 2 || position == 4) {
			setPreferredSize(new Dimension(buttonSize.width + 12, buttonSize.height));
		} else {
			setPreferredSize(buttonSize);
		}
	}
	
	/**
	 * Hand, edit and text-select modes follow the usual pattern of create once, re-add later. The
	 * comment-mode button appears whenever comments are enabled, independent of the three mode
	 * flags.
	 */
	private void addModeButtons() {
		if (!toolbarVisible) return;
		
		if (this.handModeVisible) {
			if (handModeButton == null) {
				handModeButton = new JToggleButton();
				registerToolButton(handModeButton, "handMode.gif", "hand.mode.tooltip");
			} else {
				addStyledButton(handModeButton);
			}
		}
		
		if (this.editModeVisible) {
			if (editModeButton == null) {
				editModeButton = new JToggleButton();
				registerToolButton(editModeButton, "editMode.gif", "edit.mode.tooltip");
			} else {
				addStyledButton(editModeButton);
			}
		}

		if (this.textSelectModeVisible) {
			if (textSelectModeButton == null) {
				textSelectModeButton = new JToggleButton();
				registerToolButton(textSelectModeButton, "textSelectMode.gif", "textselect.mode.tooltip");
			} else {
				addStyledButton(textSelectModeButton);
			}
		}

		// On later rebuilds the comment button goes through registerButton with the current icon
		// and tooltip instead of addStyledButton, so a switch between input and comment mode since
		// the last rebuild shows up. The icon follows the current mode, while the tooltip key
		// names the other mode.
		if (host.viewer.getSettings().getCommentSettings().isCommentEnabled()) {
			if (commentModeButton == null) {
				commentModeButton = new JToggleButton();
				
				if (host.viewer.getSettings().getCommentSettings().isInputMode()) {
					registerToolButton(commentModeButton, "input_mode.gif", "comment.mode.tooltip");
				} else {
					registerToolButton(commentModeButton, "comment_mode.gif", "input.mode.tooltip");
				}
			} else {
				if (host.viewer.getSettings().getCommentSettings().isInputMode()) {
					registerButton(commentModeButton, "input_mode.gif", "comment.mode.tooltip", false);
				} else {
					registerButton(commentModeButton, "comment_mode.gif", "input.mode.tooltip", false);
				}
			}
		}
		
		// Only the three mode flags decide the separator, so a group holding just the comment-mode
		// button gets none.
		if (separators && (this.handModeVisible || this.editModeVisible || this.textSelectModeVisible)) {
			this.add(createSeparator());
		}
	}
	
	/**
	 * removeAll detaches every child, but the button fields keep their instances, and the group
	 * methods re-add them in layout order. Codes 4 and 5 both add page navigation, and unknown
	 * codes add nothing. A code listed twice calls its group twice: Swing moves an already-added
	 * button to the later spot, while a new separator is created each time, so two separators
	 * appear.
	 */
	public void rebuild() {
		this.removeAll();
		for (int i = 0; i < 12; i++) {
			if (layout.get(i) == 0) { // 파일버튼
				addFileOpenButtons();
			} else if (layout.get(i) == 3) { // 사이드바
				addSidebarButtons();
			} else if (layout.get(i) == 4 || layout.get(i) == 5) { // 컨텐츠버튼
				addPageNavButtons();
			} else if (layout.get(i) == 6) { // 줌버튼
				addZoomButtons();
			} else if (layout.get(i) == 10) { // 정보버튼
				addInfoButton();
			} else if (layout.get(i) == 1) { // EXPORT버튼
				addExportButtons();
			} else if (layout.get(i) == 9) { // 검색버튼
				addSearchButton();
			} else if (layout.get(i) == 2) { // 동작모드버튼
				addModeButtons();
			} else if (layout.get(i) == 7) { // Layout버튼
				addLayoutButtons();
			} else if (layout.get(i) == 8) { // 찾기버튼
				addFindButton();
			} else if (layout.get(i) == 11) { // 도움버튼
				addHelpButton();
			} else if (layout.get(i) == 12) { // 기타버튼
				addEtcButton();
			}
		}
	}

	/**
	 * Needs a report with a page model, a non-zero page count and a top or bottom placement. A new
	 * FormBuilder and a new searchParamButton are built on each such rebuild, unlike the other
	 * buttons, which are reused. Bit 1 of the search option shows the fields disabled: 3 gives a
	 * disabled form and 1 an enabled one, while 2 never gets here because loadOptions reads bit 0
	 * as hidden.
	 */
	private void addSearchButton() {
		if (!(toolbarVisible && searchVisible))
			return;

		if (viewer.viewer.getReport() == null || viewer.viewer.getReport().getPageModel() == null)
			return;
		
		if (viewer.viewer.getReport().getPageModel().getPrintSettings().getPageCount() == 0)
			return;

		if (position == 2 || position == 4)
			return;

		panel = new FormBuilder(viewer);
		fieldPanel = panel;

		if ((options.getSearchVisible() & 2) != 0) {
			panel.setFieldsEnabled(false);
		}

		panel.setFieldsVisible(true);
		panel.addAllTo(this);

		searchParamButton = new JButton();
		registerToolButton(searchParamButton, "searchParam.gif", "searchParam.tooltip");

		if (this.separators)
			this.add(createSeparator());
	}

	/**
	 * Eight pixels wide and as high as the inherited buttonSize, which must already be set.
	 */
	private JLabel createSeparator() {
		ToolBarSeparator separator = new ToolBarSeparator();
		separator.setPreferredSize(new Dimension(8, buttonSize.height));
		separator.updateIcon();
		return separator;
	}
	
	/**
	 * f records whether any export button was added, so the separator follows only a non-empty
	 * group. Buttons go in the fixed order below, whatever the layout says.
	 */
	private void addExportButtons() {
		if (!toolbarVisible) return;
		
		boolean f = false; 
		
		if (bankBookPrintVisible) {
			if (bankBookPrintButton == null) {
				bankBookPrintButton = new JButton();
				registerToolButton(bankBookPrintButton, "bankBookPrint.gif", "bankBookPrint.tooltip");
			} else {
				addStyledButton(bankBookPrintButton);
			}
			f = true; 
		} 
		
		if (mailVisible) {
			if (mailButton == null) {
				mailButton = new JButton();
				registerToolButton(mailButton, "mail.gif", "mail.tooltip");
			} else {
				addStyledButton(mailButton);
			}
			f = true; 
		}
		
		if (ozdVisible) {
			if (ozdButton == null) {
				ozdButton = new JButton();
				registerToolButton(ozdButton, "ozd.gif", "ozd.tooltip");
			} else {
				addStyledButton(ozdButton);
			}
			f = true; 
		} 
		
		if (pdfVisible) {
			if (pdfButton == null) {
				pdfButton = new JButton();
				registerToolButton(pdfButton, "pdf.gif", "pdf.tooltip");
			} else {
				addStyledButton(pdfButton);
			}
			f = true; 
		} 
		
		if (xlsVisible) {
			if (xlsButton == null) {
				xlsButton = new JButton();
				registerToolButton(xlsButton, "xls.gif", "xls.tooltip");
			} else {
				addStyledButton(xlsButton);
			}
			f = true; 
		} 
		
		if (xlsxVisible) {
			if (xlsxButton == null) {
				xlsxButton = new JButton();
				registerToolButton(xlsxButton, "xlsx.gif", "xlsx.tooltip");
			} else {
				addStyledButton(xlsxButton);
			}
			f = true; 
		}
		
		if (nxlVisible) {
			if (nxlButton == null) {
				nxlButton = new JButton();
				registerToolButton(nxlButton, "nxl.gif", "nxl.tooltip");
			} else {
				addStyledButton(nxlButton);
			}
			f = true; 
		}
		
		if (docVisible) {
			if (docButton == null) {
				docButton = new JButton();
				registerToolButton(docButton, "doc.gif", "doc.tooltip");
			} else {
				addStyledButton(docButton);
			}
			f = true; 
		} 
		
		if (pptVisible) {
			if (pptButton == null) {
				pptButton = new JButton();
				registerToolButton(pptButton, "ppt.gif", "ppt.tooltip");
			} else {
				addStyledButton(pptButton);
			}
			f = true; 
		} 
		
		if (htmlVisible) {
			if (htmlButton == null) {
				htmlButton = new JButton();
				registerToolButton(htmlButton, "html.gif", "html.tooltip");
			} else {
				addStyledButton(htmlButton);
			}
			f = true; 
		} 
		
		if (csvVisible) {
			if (csvButton == null) {
				csvButton = new JButton();
				registerToolButton(csvButton, "csv.gif", "csv.tooltip");
			} else {
				addStyledButton(csvButton);
			}
			f = true; 
		} 
		
		if (txtVisible) {
			if (txtButton == null) {
				txtButton = new JButton();
				registerToolButton(txtButton, "txt.gif", "txt.tooltip");
			} else {
				addStyledButton(txtButton);
			}
			f = true; 
		} 
		
		if (jpgVisible) {
			if (jpgButton == null) {
				jpgButton = new JButton();
				registerToolButton(jpgButton, "jpg.gif", "jpg.tooltip");
			} else {
				addStyledButton(jpgButton);
			}
			f = true; 
		} 
		
		if (pngVisible) {
			if (pngButton == null) {
				pngButton = new JButton();
				registerToolButton(pngButton, "png.gif", "png.tooltip");
			} else {
				addStyledButton(pngButton);
			}
			f = true; 
		} 
		
		if (gifVisible) {
			if (gifButton == null) {
				gifButton = new JButton();
				registerToolButton(gifButton, "gif.gif", "gif.tooltip");
			} else {
				addStyledButton(gifButton);
			}
			f = true; 
		} 
		
		if (tifVisible) {
			if (tifButton == null) {
				tifButton = new JButton();
				registerToolButton(tifButton, "tif.gif", "tif.tooltip");
			} else {
				addStyledButton(tifButton);
			}
			f = true; 
		} 
		
		if (svgVisible) {
			if (svgButton == null) {
				svgButton = new JButton();
				registerToolButton(svgButton, "svg.gif", "svg.tooltip");
			} else {
				addStyledButton(svgButton);
			}
			f = true; 
		} 
		
		if (hmlVisible) {
			if (hmlButton == null) {
				hmlButton = new JButton();
				registerToolButton(hmlButton, "hml.gif", "hml.tooltip");
			} else {
				addStyledButton(hmlButton);
			}
			f = true; 
		}
		
		if (hml97Visible) {
			if (hml97Button == null) {
				hml97Button = new JButton();
				registerToolButton(hml97Button, "hml97.gif", "hml97.tooltip");
			} else {
				addStyledButton(hml97Button);
			}
			f = true; 
		} 
		
		if (mhtVisible) {
			if (mhtButton == null) {
				mhtButton = new JButton();
				registerToolButton(mhtButton, "mht.gif", "mht.tooltip");
			} else {
				addStyledButton(mhtButton);
			}
			f = true; 
		}

		if (this.separators && f) this.add(createSeparator()); 
	}
	
	/**
	 * The separator comes only when the info button itself is shown, as in addHelpButton and
	 * addFindButton.
	 */
	private void addInfoButton() {
		if (!toolbarVisible) return;
		
		if (infoVisible) {
			if (infoButton == null) {
				infoButton = new JButton();
				registerToolButton(infoButton, "info.gif", "info.tooltip");
			} else {
				addStyledButton(infoButton);
			}
			
			if (this.separators) this.add(createSeparator()); 
		}
	}
	
	private void addHelpButton() {
		if (!toolbarVisible) return;
		
		if (helpVisible) {
			if (helpButton == null) {
				helpButton = new JButton();
				registerToolButton(helpButton, "help.gif", "help.tooltip");
			} else {
				addStyledButton(helpButton);
			}
			
			if (this.separators) this.add(createSeparator()); 
		}
	}
	
	/**
	 * Never adds a separator, whether or not the button is shown.
	 */
	private void addEtcButton() {
		if (!toolbarVisible) return;
		
		if (etcVisible) {
			if (etcButton == null) {
				etcButton = new JButton();
				registerToolButton(etcButton, "etc.gif", "etc.tooltip");
			} else {
				addStyledButton(etcButton);
			}
		}
	}

	/**
	 * The zoom combo box is created and filled only once, so later changes to the zoom sizes or to
	 * setZoomRange never reach it. Side toolbars leave it out, but they still get the three zoom
	 * buttons.
	 */
	private void addZoomButtons() {
		if (!(toolbarVisible && zoomVisible)) return;
		
		if (smallVisible) {
			if (zoomOutButton == null) {
				zoomOutButton = new ZoomButton(viewer.viewer);
				initButton(zoomOutButton, "small.gif", "small.tooltip");
			} else {
				decorate(zoomOutButton);
			}
		}
		
		if (bigVisible) {
			if (zoomInButton == null) {
				zoomInButton = new ZoomButton(viewer.viewer);
				initButton(zoomInButton, "big.gif", "big.tooltip");
			} else {
				decorate(zoomInButton);
			}
		}
		
		if (normalVisible) {
			if (normalZoomButton == null) {
				normalZoomButton = new ZoomButton(viewer.viewer);
				initButton(normalZoomButton, "normal.gif", "normal.tooltip");
			} else {
				decorate(normalZoomButton);
			}
		}
		
		if (zoomComboVisible && position != 2 && position != 4) {
			if (zoomComboBox == null) {
				zoomComboBox = new ZoomComboBox(viewer);
				zoomSlider = zoomComboBox;
				populateZoomCombo();
				add(zoomComboBox);
			} else {
				add(zoomComboBox);
			}
		}
		
		if (separators) this.add(createSeparator());
	}
	
	/**
	 * Runs when either pageMode or pageNavVisible is on. firstPageVisible controls both the first
	 * and previous buttons, and nextPageVisible both next and last. The separator follows even
	 * when the chosen branch added nothing, for example with pageMode on and every scroll button
	 * hidden.
	 */
	private void addPageNavButtons() {
		if (!(toolbarVisible && (this.pageMode || this.pageNavVisible))) return;
		
		if (!this.pageMode) {
			if (firstPageVisible) {
				if (firstPageButton == null) {
					firstPageButton = new JButton();
					registerToolButton(firstPageButton, "fullLeft.gif", "firstpage.tooltip");
				} else {
					addStyledButton(firstPageButton);
				}
				
				if (previousPageButton == null) {
					previousPageButton = new JButton();
					registerToolButton(previousPageButton, "left.gif", "previouspage.tooltip");
				} else {
					addStyledButton(previousPageButton);
				}
			}
			
			if ((pageFieldMode & 1) != 0) {
				addPageField();
			}
			
			if (pageLabelVisible) addPageLabel();
			
			if (nextPageVisible) {
				if (nextPageButton == null) {
					nextPageButton = new JButton();
					registerToolButton(nextPageButton, "right.gif", "nextpage.tooltip");
				} else {
					addStyledButton(nextPageButton);
				}
				
				if (lastPageButton == null) {
					lastPageButton = new JButton();
					registerToolButton(lastPageButton, "fullRight.gif", "lastpage.tooltip");
				} else {
					addStyledButton(lastPageButton);
				}
			}
		} else {
			if (this.pageToggleVisible) {
				if (pageButton == null) {
					pageButton = new JToggleButton();
					registerToolButton(pageButton, "page.gif", "page.tooltip");
				} else {
					addStyledButton(pageButton);
				}
			}
			
			if (this.fullUpVisible) {
				if (fullUpButton == null) {
					fullUpButton = new JButton();
					registerToolButton(fullUpButton, "fullUp.gif", "fullUp.tooltip");
				} else {
					addStyledButton(fullUpButton);
				}
			}
			
			if (this.upVisible) {
				if (upButton == null) {
					upButton = new JButton();
					registerToolButton(upButton, "up.gif", "up.tooltip");
				} else {
					addStyledButton(upButton);
				}
			}
			
			if (this.downVisible) {
				if (downButton == null) {
					downButton = new JButton();
					registerToolButton(downButton, "down.gif", "down.tooltip");
				} else {
					addStyledButton(downButton);
				}
			}
			
			if (this.fullDownVisible) {
				if (fullDownButton == null) {
					fullDownButton = new JButton();
					registerToolButton(fullDownButton, "fullDown.gif", "fullDown.tooltip");
				} else {
					addStyledButton(fullDownButton);
				}
			}
			
			if (this.fullLeftVisible) {
				if (fullLeftButton == null) {
					fullLeftButton = new JButton();
					registerToolButton(fullLeftButton, "fullLeft.gif", "fullLeft.tooltip");
				} else {
					addStyledButton(fullLeftButton);
				}
			}
			
			if (this.leftVisible) {
				if (leftButton == null) {
					leftButton = new JButton();
					registerToolButton(leftButton, "left.gif", "left.tooltip");
				} else {
					addStyledButton(leftButton);
				}
			}
			
			if (this.rightVisible) {
				if (rightButton == null) {
					rightButton = new JButton();
					registerToolButton(rightButton, "right.gif", "right.tooltip");
				} else {
					addStyledButton(rightButton);
				}
			}
			
			if (this.fullRightVisible) {
				if (fullRightButton == null) {
					fullRightButton = new JButton();
					registerToolButton(fullRightButton, "fullRight.gif", "fullRight.tooltip");
				} else {
					addStyledButton(fullRightButton);
				}
			}
		}

		if (separators) this.add(createSeparator());
	}
	
	/**
	 * The width is 35 plus any positive extra width: an extra width of 10 gives 45, while 0 or a
	 * negative value leaves 35. The label is created once and has its text cleared on later
	 * rebuilds; side toolbars add nothing.
	 */
	private void addPageLabel() {
		if (pageLabelVisible) {
			int w = 35;
			
			int extraWidth = options.getExtraWidth(); 
			if (extraWidth > 0) {
				w += extraWidth;
			}
			
			if (position != 2 && position != 4) {
				if (statusLabel == null) {
					statusLabel = new JLabel();
					pageCountLabel = statusLabel;
					statusLabel.setOpaque(false);
				} else {
					statusLabel.setText("");
					this.updateUI();
				}
				
				statusLabel.setPreferredSize(new Dimension(w, buttonSize.height));
								
				add(statusLabel);				
			}
		}
	}
	
	/**
	 * The width is 30 plus any positive extra width, with a fixed height of 19 instead of
	 * buttonSize's height. Bit 1 of pageFieldMode makes the field read-only, and the field is
	 * bound to the viewer again on every rebuild that shows it.
	 */
	private void addPageField() {
		if ((pageFieldMode & 1) != 0) {
			int w = 30;  
			
			int extraWidth = options.getExtraWidth(); 
			if (extraWidth > 0) {
				w += extraWidth;
			}
			
			if (position != 2 && position != 4) {
				settings.setText("");
				settings.setPreferredSize(new Dimension(w, 19));
				settings.setVisible(true);
				settings.setAutoscrolls(true);
				settings.setHorizontalAlignment(JLabel.CENTER);
				
				if ((pageFieldMode & 2) != 0) {
					settings.setEditable(false);
				}
				
				settings.bindViewer(viewer.viewer);
				
				add(settings);				
			}
		}
	}
	
	/**
	 * Order is tree, thumbnail, refresh, parameter, memo, line, arrow, rectangle, circle, data;
	 * the separator follows whenever the group gate passes.
	 */
	private void addSidebarButtons() {
		if (!(toolbarVisible && sidebarVisible)) return;

		if (treeVisible) {
			if (treeButton == null) {
				treeButton = new JToggleButton();
				registerToolButton(treeButton, "tree.gif", "tree.tooltip");
			} else {
				addStyledButton(treeButton);
			}
		}
		
		if (thumbnailVisible) {
			if (thumbnailButton == null) {
				thumbnailButton = new JToggleButton();
				registerToolButton(thumbnailButton, "thumbnail.gif", "thumbnail.tooltip");
			} else {
				addStyledButton(thumbnailButton);
			}
		}
		
		if (refreshVisible) {
			if (refreshButton == null) {
				refreshButton = new JButton();
				registerToolButton(refreshButton, "refresh.gif", "refresh.tooltip");
			} else {
				addStyledButton(refreshButton);
			}
		}
		
		if (parameterVisible) {
			if (parameterButton == null) {
				parameterButton = new JButton();
				registerToolButton(parameterButton, "parameter.gif", "parameter.tooltip");
			} else {
				addStyledButton(parameterButton);
			}
		}
		
		if (memoVisible) {
			if (memoButton == null) {
				memoButton = new JToggleButton();
				registerToolButton(memoButton, "memo.gif", "memo.tooltip");
			} else {
				addStyledButton(memoButton);
			}
		}
		
		if (lineVisible) {
			if (lineButton == null) {
				lineButton = new JToggleButton();
				registerToolButton(lineButton, "line.gif", "line.tooltip");
			} else {
				addStyledButton(lineButton);
			}
		}
		
		if (arrowVisible) {
			if (arrowButton == null) {
				arrowButton = new JToggleButton();
				registerToolButton(arrowButton, "arrow.gif", "arrow.tooltip");
			} else {
				addStyledButton(arrowButton);
			}
		}
		
		if (rectangleVisible) {
			if (rectangleButton == null) {
				rectangleButton = new JToggleButton();
				registerToolButton(rectangleButton, "rectangle.gif", "rect.tooltip");
			} else {
				addStyledButton(rectangleButton);
			}
		}
		
		if (circleVisible) {
			if (circleButton == null) {
				circleButton = new JToggleButton();
				registerToolButton(circleButton, "circle.gif", "circle.tooltip");
			} else {
				addStyledButton(circleButton);
			}
		}
		
		if (dataVisible) {
			if (dataButton == null) {
				dataButton = new JButton();
				registerToolButton(dataButton, "data.gif", "data.tooltip");
			} else {
				addStyledButton(dataButton);
			}
		}

		if (this.separators) this.add(createSeparator());
	}
	
	/**
	 * Adds open, close, close-all, save and print in that order; loadOptions guarantees at least
	 * one of them is on once this passes the gate.
	 */
	private void addFileOpenButtons() {
		if (!(toolbarVisible && fileButtonsVisible)) return;

		if (this.openVisible) {
			if (openButton == null) {
				openButton = new JButton();
				registerToolButton(openButton, "open.gif", "open.tooltip");
			} else {
				addStyledButton(openButton);
			}
		}
		
		if (this.closeVisible) {
			if (closeButton == null) {
				closeButton = new JButton();
				registerToolButton(closeButton, "close.gif", "close.tooltip");
			} else {
				addStyledButton(closeButton);
			}
		}
		
		if (this.closeAllVisible) {
			if (closeAllButton == null) {
				closeAllButton = new JButton();
				registerToolButton(closeAllButton, "closeall.gif", "closeall.tooltip");
			} else {
				addStyledButton(closeAllButton);
			}
		}
		
		if (saveVisible) {
			if (saveButton == null) {
				saveButton = new JButton();
				registerToolButton(saveButton, "save.gif", "save.tooltip");
			} else {
				addStyledButton(saveButton);
			}
		}
		
		if (printVisible) {
			if (printButton == null) {
				printButton = new JButton();
				registerToolButton(printButton, "print.gif", "print.tooltip");
			} else {
				addStyledButton(printButton);
			}
		}
		
		if (this.separators) this.add(createSeparator());
	}
	
	/**
	 * Unlike the other groups, the orientation button goes to configureButton on later rebuilds,
	 * so its icon and tooltip follow the current page orientation.
	 */
	private void addLayoutButtons() {
		if (!toolbarVisible) return;
		
		if (pageSetupVisible) {
			if (pageSetupButton == null) {
				pageSetupButton = new JButton();
				registerToolButton(pageSetupButton, "pagesetup.gif", "pagesetup.tooltip");
			} else {
				addStyledButton(pageSetupButton);
			}
		}
		
		if (orientationVisible) {
			// The orientation icon follows the first item of the page model, which must exist and
			// be a ReportLayout. A vertical page shows "tovert"; a horizontal page, or no report or
			// page model, shows "tohori".
			if (viewer.viewer.getReport() != null && viewer.viewer.getReport().getPageModel() != null && ((ReportLayout) viewer.viewer.getReport().getPageModel().getItems().get(0)).getPageSetup().isVertical()) {
				if (orientationButton == null) {
					orientationButton = new JToggleButton();
					registerToolButton(orientationButton, "tovert.gif", "tovert.tooltip");
				} else {
					configureButton(orientationButton, "tovert.gif", "tovert.tooltip");
				}
			} else if (viewer.viewer.getReport() != null && viewer.viewer.getReport().getPageModel() != null && !((ReportLayout) viewer.viewer.getReport().getPageModel().getItems().get(0)).getPageSetup().isVertical()) {
				if (orientationButton == null) {
					orientationButton = new JToggleButton();
					registerToolButton(orientationButton, "tohori.gif", "tohori.tooltip");
				} else {
					configureButton(orientationButton, "tohori.gif", "tohori.tooltip");
				}
			} else {
				if (orientationButton == null) {
					orientationButton = new JToggleButton();
					registerToolButton(orientationButton, "tohori.gif", "tohori.tooltip");
				} else {
					configureButton(orientationButton, "tohori.gif", "tohori.tooltip");
				}
			}
		}
		
		if (continuousFitVisible) {
			if (continuousFitButton == null) {
				continuousFitButton = new JButton();
				registerToolButton(continuousFitButton, "continuous_fittowidth.gif", "continuous_fittowidth.tooltip");
			} else {
				addStyledButton(continuousFitButton);
			}
		}
		
		if (singleFitVisible) {
			if (singleFitButton == null) {
				singleFitButton = new JButton();
				registerToolButton(singleFitButton, "single_fittoframe.gif", "single_fittoframe.tooltip");
			} else {
				addStyledButton(singleFitButton);
			}
		}
		
		// A separator is added only when at least one of the four flags is on.
		if (!(this.separators && (this.pageSetupVisible || this.orientationVisible || this.continuousFitVisible || this.singleFitVisible)))
			return;
		
		this.add(createSeparator());
	}
	
	private void addFindButton() {
		if (!toolbarVisible) return;

		if (findVisible) {
			if (findButton == null) {
				findButton = new JButton();
				registerToolButton(findButton, "find.gif", "find.tooltip");
			} else {
				addStyledButton(findButton);
			}
			
			if (separators) this.add(createSeparator());
		}
	}
	
	/**
	 * Only affects populateZoomCombo, which runs once when the combo box is first created; a call
	 * after that leaves the existing items as they are.
	 */
	public void setZoomRange(double minZoom, double maxZoom) {
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}
	
	/**
	 * Splits the options' zoom list on commas, and StringTokenizer skips empty tokens, so
	 * "50,,100" yields two. Tokens for which NumericUtils.classify returns 1 are parsed and kept
	 * only if they fall within minZoom..maxZoom inclusive. Each item takes its value from the
	 * trimmed token and its label from the token plus "%". With the default range, "10" is dropped
	 * without a message, while a token that classify rejects goes, inside a formatted message, to
	 * OZ.SEND_ERROR and adds no item.
	 */
	private void populateZoomCombo() {
		String zoomSizes = options.getZoomSizes();
		
		StringTokenizer t = new StringTokenizer(zoomSizes, ",");
		while (t.hasMoreElements()) {
			String ss = (String) t.nextElement();
			int t2 = NumericUtils.classify(ss);
			if (t2 == 1) {
				int v = NumericUtils.parseChecked(ss);
				if (v >= minZoom && maxZoom >= v) {
					zoomComboBox.addItem(new ZoomItem(Integer.valueOf(ss.trim()), ss + "%"));
				}
			} else {
				OZ.SEND_ERROR(String.format("Invalid zoomsize (%s)", ss));
			}
		}
	}
	
}
