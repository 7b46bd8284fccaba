/*
 * Shows a modal print dialog whose controls load from a PrintSettings and are written back to it
 * when OK is pressed. setPrintData must run before the dialog is shown, because loadSettings uses
 * both document and printJob. beforeShow then loads the labels and fills each control: the printer
 * list, which also fills the paper list, then orientation, copies, range, read-only state and file
 * mode. Control events arrive through actionPerformed and stateChanged. OK calls applySettings and
 * then prints, previews, defers the print or prints several documents. Cancel reports a print
 * command and fires events. The settings, document and printJob fields are shared by every step.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.error.AppError;
import app.ui.swing.AutoWidthComboBox;
import common.io.fs.SafeFile;
import collections.BaseDialog;
import collections.IntSize;
import collections.Disposable;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ShapePage;
import oz.util.StringUtil;
import oz.viewer.action.ViewerContext;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.error.ErrorReporter;
import oz.viewer.event.ReportMessages;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonArray;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageFrame;
import oz.viewer.layout.PageManager;
import oz.viewer.print.PaperSizeMapper;
import oz.viewer.print.PrintJob;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.PrintSettings;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.controls.Messages;
import oz.viewer.widget.ExtensionFileFilter;

/**
 * 인쇄 대화상자.
 */
public class PrintDialog extends BaseDialog implements ActionListener, ChangeListener, Disposable {
	/**
	 * Copied from settings.isSilentPrint() at the end of loadPaperList; nothing in this class
	 * reads it.
	 */
	public boolean silentPrint;
	/**
	 * Whether the page range text field is enabled; updateRangeField applies it, and it is true
	 * only while the range radio is chosen.
	 */
	private boolean rangeEnabled;
	/**
	 * Set by setPrintData; supplies the page tree, page count, report name and the preview or
	 * later-print calls.
	 */
	public PageManager document;
	public boolean dirty;
	/**
	 * print argument
	 */
	public PrintSettings settings;
	/**
	 * 인쇄작업
	 */
	private PrintJob printJob;
	/**
	 * Set when OK queues the print for later; dispose then leaves printJob alone, since the queued
	 * print still uses it.
	 */
	private boolean printDeferred;
	/**
	 * Built by loadPaperList only for mixed layouts, as a message prefix followed by the page
	 * paper names in brackets. The dialog compares the selected paper with it, ignoring case, to
	 * lock orientation and to label the job.
	 */
	private String reportOptionLabel = "";
	/**
	 * Loaded in beforeShow; used as a paper combo item and as the fallback paper name when no
	 * lookup finds one.
	 */
	private String printerDefaultLabel = "";
	private String customPaperLabel = "";
	private ViewerContext app;
	public boolean previewOnly;
	/**
	 * Text parsed by applySettings into the print count; a value that fails to parse makes
	 * applySettings report a print command and return false.
	 */
	public String copies;
	/**
	 * Mirrors the last value passed to setControlsEnabled and is handed to the options dialog.
	 */
	public boolean optionsEnabled;
	private JCheckBox multiDocBox;
	private JCheckBox copiesCheck;
	private JCheckBox collateCheck;
	private JCheckBox printToFileBox;
	private JButton optionsButton;
	private JSpinner copiesSpinner;
	private JTextField pageRangeField;
	private JRadioButton rangeRadio;
	private JRadioButton currentPageRadio;
	private JRadioButton allPagesRadio;
	private JRadioButton evenOddRadio;
	private JRadioButton landscapeRadio;
	private JRadioButton portraitRadio;
	private AutoWidthComboBox paperCombo;
	private JComboBox printerCombo;
	/**
	 * Text that syncPaperSize writes into paperSizeField; loadPrinterList and onPrinterChanged set
	 * it to the default paper name.
	 */
	private String savedPaperSize;
	public JCheckBox fitToPageBox;
	private JButton propertiesButton;
	private JTextField paperSizeField;
	private JButton okButton;
	private JButton cancelButton;

	// ////////////////////////////////////////////////////////////////////////////////////////////
	//
	// BASE FUNCTION
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////
	public PrintDialog() {
		this(false, null);
	}

	/**
	 * Stores the context and creates a PrintJob bound to it before any settings are known;
	 * setPrintData attaches the document and settings later. The rest places every control at
	 * fixed coordinates.
	 */
	public PrintDialog(boolean previewOnly, ViewerContext app) {
		super(app.ownerFrame);

		this.app = app;
		savedPaperSize = "";

		this.app = app;
		settings = null;
		this.document = null;
		// The job exists from construction so that setPrintData can attach to it and loadSettings
		// can query its engine, page list and page info.
		this.printJob = new PrintJob(true, app);
		this.silentPrint = false;
		this.rangeEnabled = false;
		this.previewOnly = previewOnly;
		this.dirty = false;
		this.optionsEnabled = true;
		// Default copies text; applySettings turns it into the print count unless setCopies
		// replaces it.
		this.copies = "2";
		this.printDeferred = false;

		// Being modal, a setVisible(true) call on this dialog blocks until a handler hides it.
		setModal(true);
		setResizable(false);

		{
			// main 창 속성 설정
			setLayout(null);
			setTitle(Messages.get("print.text"));
			setSize(500, 395);

			Messages.applyDefaults(app, this);
		}

		{
			// Printer Group Box / 프린터 선택
			final JPanel panel = new JPanel();
			panel.setLayout(null);
			panel.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder,
					Messages.get("printer.text")));
			panel.setBounds(7, 5, 480, 70);
			add(panel);

			// 프린터 콤보박스
			printerCombo = new AutoWidthComboBox();
			printerCombo.setBounds(80, 17, 380, 20);
			panel.add(printerCombo);

			// 라벨
			final JLabel label = new JLabel();
			label.setText(Messages.get("name.text"));
			label.setLabelFor(printerCombo);
			label.setBounds(17, 17, 60, 20);
			panel.add(label);

			// 파일체크
			printToFileBox = new JCheckBox();
			// Read by confirmSaveToFile; the lock file mode in loadSettings hides it (mode 1) or
			// disables it (mode 2).
			printToFileBox.setText(Messages.get("1166_1"));
			printToFileBox.setBounds(350, 40, 120, 20);
			panel.add(printToFileBox);
		}

		{
			// Paper Direction Group Box
			final JPanel panel = new JPanel();
			panel.setLayout(null);
			panel.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder,
					Messages.get("paper.direction.text")));
			panel.setBounds(7, 80, 235, 50);
			add(panel);

			// Direction Radio Button
			final ButtonGroup buttonGroup = new ButtonGroup();
			{
				portraitRadio = new JRadioButton();
				portraitRadio.setText(Messages.get("1236"));
				portraitRadio.setBounds(15, 20, 100, 20);
				// Both orientation radios share one group; applySettings writes 1 for portrait and
				// 0 for anything else.
				buttonGroup.add(portraitRadio);
				panel.add(portraitRadio);
			}

			{
				landscapeRadio = new JRadioButton();
				landscapeRadio.setText(Messages.get("1237"));
				landscapeRadio.setBounds(125, 20, 100, 20);
				buttonGroup.add(landscapeRadio);
				panel.add(landscapeRadio);
			}
		}

		{
			// Multi Document Group Box
			final JPanel panel = new JPanel();
			panel.setLayout(null);
			panel.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder,
					Messages.get("multi.document.text")));
			panel.setBounds(7, 140, 235, 50);
			add(panel);

			// Multiple Document Checkbox
			multiDocBox = new JCheckBox();
			multiDocBox.addActionListener(this);
			multiDocBox.setText(Messages.get("1027"));
			multiDocBox.setBounds(15, 20, 200, 20);
			// Starts disabled; loadRangeSettings enables it only when multi-document use is
			// possible.
			multiDocBox.setEnabled(false);
			panel.add(multiDocBox);
		}

		{
			// Range Group Box
			final JPanel panel = new JPanel();
			panel.setLayout(null);
			panel.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder,
					Messages.get("print.range.text")));
			panel.setBounds(7, 195, 235, 135);
			add(panel);

			// Range Radio Button
			final ButtonGroup buttonGroup = new ButtonGroup();
			{
				// The four range radios share one group; applyPageRange maps all pages, current
				// page, range and even/odd to modes 1, 2, 3 and 4.
				allPagesRadio = new JRadioButton();
				allPagesRadio.addActionListener(this);
				allPagesRadio.setText(Messages.get("1028"));
				allPagesRadio.setBounds(15, 20, 80, 20);
				buttonGroup.add(allPagesRadio);
				panel.add(allPagesRadio);
			}

			{
				currentPageRadio = new JRadioButton();
				currentPageRadio.addActionListener(this);
				currentPageRadio.setText(Messages.get("1081"));
				currentPageRadio.setBounds(100, 20, 130, 20);
				buttonGroup.add(currentPageRadio);
				panel.add(currentPageRadio);
			}

			{
				evenOddRadio = new JRadioButton();
				evenOddRadio.addActionListener(this);
				evenOddRadio.setText(Messages.get("1082"));
				evenOddRadio.setBounds(15, 45, 120, 20);
				buttonGroup.add(evenOddRadio);
				panel.add(evenOddRadio);
			}
			{
				rangeRadio = new JRadioButton();
				rangeRadio.addActionListener(this);
				rangeRadio.setText(Messages.get("1031"));
				rangeRadio.setBounds(15, 70, 120, 20);
				buttonGroup.add(rangeRadio);
				panel.add(rangeRadio);
			}

			// Enabled only while rangeEnabled is true; onOkPressed validates its text with
			// isValidPageRange when the range radio is chosen.
			pageRangeField = new JTextField();
			pageRangeField.setBounds(140, 70, 85, 20);
			panel.add(pageRangeField);

			final JLabel label1 = new JLabel();
			label1.setText(Messages.get("page.range.detail.text1"));
			label1.setBounds(10, 90, 215, 13);
			panel.add(label1);

			final JLabel label2 = new JLabel();
			label2.setText(Messages.get("page.range.detail.text2"));
			label2.setBounds(10, 103, 215, 13);
			panel.add(label2);

			final JLabel label3 = new JLabel();
			label3.setText(Messages.get("page.range.detail.text3"));
			label3.setBounds(10, 116, 215, 13);
			panel.add(label3);

		}

		{
			// Number of Copies Group Box
			final JPanel panel = new JPanel();
			panel.setLayout(null);
			panel.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder,
					Messages.get("print.number.count.text")));
			panel.setBounds(252, 80, 235, 110);
			add(panel);

			// Copies Spinner
			copiesSpinner = new JSpinner();
			// The listener stays on the spinner when beforeShow swaps in a new model, so each
			// value change re-evaluates collate through stateChanged.
			copiesSpinner.addChangeListener(this);
			copiesSpinner.setBounds(90, 25, 70, 20);
			panel.add(copiesSpinner);

			// Number of Copies Label
			final JLabel label4 = new JLabel();
			label4.setText(Messages.get("number.count.text"));
			label4.setLabelFor(copiesSpinner);
			label4.setBounds(15, 25, 60, 20);
			panel.add(label4);

			final JLabel label5 = new JLabel();
			label5.setText(Messages.get("count.text"));
			label5.setLabelFor(copiesSpinner);
			label5.setBounds(180, 25, 60, 20);
			panel.add(label5);

			// Copies Checkbox
			copiesCheck = new JCheckBox();
			copiesCheck.addActionListener(this);
			copiesCheck.setText(Messages.get("1038"));
			copiesCheck.setBounds(60, 50, 170, 20);
			// Together with a spinner value above 1, this check decides whether collate can be
			// chosen.
			panel.add(copiesCheck);

			// Collate Checkbox
			collateCheck = new JCheckBox();
			collateCheck.addActionListener(this);
			collateCheck.setText(Messages.get("1039"));
			collateCheck.setBounds(60, 75, 170, 20);
			panel.add(collateCheck);
		}

		{
			// Paper Setup Group Box
			final JPanel panel = new JPanel();
			panel.setLayout(null);
			panel.setBorder(BorderFactory.createTitledBorder(Messages.groupBorder,
					Messages.get("paper.setup.text")));
			panel.setBounds(252, 195, 235, 135);
			add(panel);

			// Design Paper Label
			paperSizeField = new JTextField();
			// Display only; it shows savedPaperSize, which syncPaperSize and updateCollateState
			// write into it.
			paperSizeField.setEnabled(false);
			paperSizeField.setEditable(false);
			paperSizeField.setBounds(110, 20, 112, 20);
			panel.add(paperSizeField);

			final JLabel label6 = new JLabel();
			label6.setText(Messages.get("desing.paper.text"));
			label6.setLabelFor(paperSizeField);
			label6.setBounds(15, 20, 90, 20);
			panel.add(label6);

			// Paper Combo Box
			paperCombo = new AutoWidthComboBox();
			// Attached before the combo is filled, so the selections loadPaperList makes also run
			// onPaperSelected and lock or unlock orientation.
			paperCombo.addActionListener(this);

			paperCombo.setBounds(15, 60, 112, 20);
			panel.add(paperCombo);

			final JLabel label7 = new JLabel();
			label7.setText(Messages.get("print.possible.paper.text"));
			label7.setLabelFor(paperCombo);
			label7.setBounds(15, 40, 90, 20);
			panel.add(label7);

			// Properties Button
			propertiesButton = new JButton();
			propertiesButton.addActionListener(this);
			propertiesButton.setText(Messages.get("1035"));
			propertiesButton.setBounds(133, 60, 82, 20);
			panel.add(propertiesButton);

			// Fit to Page Checkbox
			fitToPageBox = new JCheckBox();
			fitToPageBox.setText(Messages.get("1051"));
			fitToPageBox.setBounds(13, 84, 150, 20);
			panel.add(fitToPageBox);
		}

		// Options button
		optionsButton = new JButton();
		optionsButton.addActionListener(this);
		optionsButton.setText(Messages.get("option.text"));
		optionsButton.setBounds(8, 335, 80, 25);
		add(optionsButton);

		// OK button
		okButton = new JButton();
		okButton.addActionListener(this);
		okButton.setText(MessageLookup.getString("60014"));
		okButton.setBounds(306, 335, 80, 25);
		add(okButton);

		// Cancel button
		cancelButton = new JButton();
		cancelButton.addActionListener(this);
		cancelButton.setText(MessageLookup.getString("60015"));
		cancelButton.setBounds(406, 335, 80, 25);
		add(cancelButton);

		// Enter triggers OK through the root pane default button.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * With true, reads the field into savedPaperSize; with false, writes savedPaperSize back into
	 * the field.
	 */
	public void syncPaperSize(boolean fetchOnly) {
		if (fetchOnly) {
			savedPaperSize = paperSizeField.getText();
		} else {
			paperSizeField.setText(savedPaperSize);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	//
	// ON INIT
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected boolean beforeShow() {
		// Both labels must be loaded before loadSettings, because loadPaperList adds them as combo
		// items and resolvePaperName falls back to printerDefaultLabel.
		printerDefaultLabel = MessageLookup.getString("61016");
		customPaperLabel = MessageLookup.getString("61018");

		// The spinner gets its 1 to 100 model before loadCopiesSettings sets the stored copy
		// count.
		initCopiesSpinner();

		loadSettings();
		// Always returns true.
		return true;
	}

	private void initCopiesSpinner() {
		// Fresh model with a 1 to 100 range starting at 1, replacing the spinner's default model.
		final SpinnerNumberModel snm = new SpinnerNumberModel();
		snm.setMaximum(100);
		snm.setMinimum(1);
		snm.setValue(1);
		copiesSpinner.setModel(snm);
		copiesSpinner.updateUI();
	}

	/**
	 * 기존 설정값 적용
	 */
	private void loadSettings() {
		// Without settings the controls keep their constructor defaults and no printer or paper is
		// listed.
		if (settings == null) {
			return;
		}

		// ///////////////////////////////////////////////////////////////////////////
		// Printer 세팅
		// ///////////////////////////////////////////////////////////////////////////
		loadPrinterList();

		refreshDirectionState();

		// load paper direction
		loadPaperDirection();

		// load number of copies
		loadCopiesSettings();

		// load range setting
		loadRangeSettings();

		// check readonly
		applyReadOnlyState();

		// 파일 설정
		switch (settings.getLockFileMode()) {
		// File mode 1 hides the print-to-file box, 2 disables it, and any other value leaves it as
		// it is.
		case 1:
			printToFileBox.setVisible(false);
			break;
		case 2:
			printToFileBox.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 페이지 현황 및 페이지 설정
	 */
	private void loadRangeSettings() {
		// rangeEnabled 설정파악
		rangeEnabled = false;
		updateRangeField();

		// 기존 설정값 페이지 체크에 반영
		if (settings.getRangeMode() == 1) {
			allPagesRadio.setSelected(true);
		} else if (settings.getRangeMode() == 2) {
			currentPageRadio.setSelected(true);
		} else if (settings.getRangeMode() == 3) {
			rangeRadio.setSelected(true);
			rangeEnabled = true;
			updateRangeField();

			if (!OZ.isEmpty(settings.getPages())) {
				pageRangeField.setText(settings.getPages());
			}
		} else {
			allPagesRadio.setSelected(true);
		}

		// Even/odd stays disabled unless the job has a non-empty page list, checked below.
		evenOddRadio.setEnabled(false);

		// 한 페이지 전체 적용
		if (settings.isFitToPage() == false && settings.isFitToPageLocked()) {
			fitToPageBox.setSelected(false);
			fitToPageBox.setEnabled(false);
		} else {
			fitToPageBox.setEnabled(true);
			fitToPageBox.setSelected(settings.isFitToPage());
		}

		// 페이지 갯수
		if (printJob.getPageList() != null && printJob.getPageList().sizeOf() > 0) {
			evenOddRadio.setEnabled(true);
		}

		// Multi-document is possible when the viewer option allows it or the environment lists at
		// least one document. The box is checked only when the settings also ask for it, and that
		// choice is written into the current viewer's print options.
		final ViewerOptions viewerOptions = app.getCurrentViewer().getParameters().getViewerOptions();
		if (settings.isMultiDocument() && (viewerOptions.isMultiDocumentEnabled() || app.getEnvironment().getDocumentList().size() > 0)) {
			multiDocBox.setEnabled(true);
			multiDocBox.setSelected(true);
			app.getCurrentViewer().getParameters().getPrintOptions().setMultiDocument(true);
			setSettingsEnabled(true);
		} else if (viewerOptions.isMultiDocumentEnabled() || app.getEnvironment().getDocumentList().size() > 0) {
			multiDocBox.setEnabled(true);
			setSettingsEnabled(false);
		}

		// Runs last, so a title that restricts multi-document use on a special tree overrides the
		// enabling above.
		final Layout tree = document.getTree();
		if (app.getEnvironment().getTitleInfo().isMultiDocumentRestricted() && tree.isSpecial()) {
			// Title이 multi document 기능 제한일때
			multiDocBox.setEnabled(false);
			multiDocBox.setSelected(false);
			app.getCurrentViewer().getParameters().getPrintOptions().setMultiDocument(false);
		}
	}

	// 옵션 READ ONLY 일때
	private void applyReadOnlyState() {
		// Only disables the controls; the read-only flag also keeps multiDocBox disabled inside
		// setControlsEnabled.
		if (settings.isReadOnly()) {
			setControlsEnabled(false);
		}
	}

	/**
	 * Passing true, meaning multi-document is on, disables the per-document controls unless the
	 * current viewer is in batch mode. Passing false always enables them.
	 */
	private void setSettingsEnabled(boolean all) {
		if (!all || app.getCurrentViewer().getParameters().getPrintOptions().isBatchMode() == true) {
			setControlsEnabled(true);
		} else {
			setControlsEnabled(false);
		}
	}

	/**
	 * Enables or disables most controls together. multiDocBox follows only the read-only flag.
	 * Even/odd is touched only when pages exist, orientation only when the layout is not mixed.
	 */
	private void setControlsEnabled(boolean value) {
		allPagesRadio.setEnabled(value);

		multiDocBox.setEnabled(settings.isReadOnly() ? false : true);
		printToFileBox.setEnabled(value);
		currentPageRadio.setEnabled(value);
		if (printJob.getPageList() != null && printJob.getPageList().sizeOf() > 0) {
			evenOddRadio.setEnabled(value);
		}
		rangeRadio.setEnabled(value);
		rangeRadio.setEnabled(value);
		pageRangeField.setEnabled(value);
		copiesSpinner.setEnabled(value);
		copiesCheck.setEnabled(value);
		collateCheck.setEnabled(value);
		fitToPageBox.setEnabled(value);

		if (printJob.hasMixedLayout() == false) {
			landscapeRadio.setEnabled(value);
			portraitRadio.setEnabled(value);
		}

		paperCombo.setEnabled(value);
		optionsEnabled = value;
	}

	private void updateRangeField() {
		pageRangeField.setEnabled(rangeEnabled);
	}

	/**
	 * The copies check is set when the settings say so but is never cleared here; collate is then
	 * re-evaluated from the new spinner value.
	 */
	private void loadCopiesSettings() {
		final int copyCount = settings.getCopyCount();
		copiesSpinner.setValue(copyCount);
		if (settings.isCopiesChecked()) {
			copiesCheck.setSelected(true);
		}
		updateCollateState();
	}

	/**
	 * Restores the paper size field first, then allows collate only for more than one copy with
	 * the copies box checked. For example, 3 copies plus check enables collate and selects it if
	 * the settings ask; 1 copy disables and clears it.
	 */
	private void updateCollateState() {
		syncPaperSize(false);

		// 부수가 2 이상이고 체크된 경우에만 collate 선택 가능
		if (NumericUtils.parseChecked((copiesSpinner.getValue().toString())) > 1 && copiesCheck.isSelected()) {
			collateCheck.setEnabled(true);
			if (settings.isCollate()) {
				collateCheck.setSelected(true);
			}
		} else {
			collateCheck.setEnabled(false);
			collateCheck.setSelected(false);
		}
	}

	/**
	 * Orientation 1 selects portrait and 0 landscape; any other value follows the portrait flag of
	 * the job's page info.
	 */
	private void loadPaperDirection() {
		if (settings.getOrientation() == 1) {
			portraitRadio.setSelected(true);
		} else if (settings.getOrientation() == 0) {
			landscapeRadio.setSelected(true);
		} else {
			// default에 있는 page정보로 설정
			final int orientation = !printJob.getPageInfo().isPortrait() ? 0 : 1;
			if (orientation == 0) {
				landscapeRadio.setSelected(true);
			} else {
				portraitRadio.setSelected(true);
			}
		}

		// report option 용지일 때는 방향전환 불가
		if (reportOptionLabel.compareToIgnoreCase(getSelectedPaperName()) == 0) {
			landscapeRadio.setEnabled(false);
			portraitRadio.setEnabled(false);
		}
	}

	/**
	 * Returns an empty string when the paper combo has no selection.
	 */
	private String getSelectedPaperName() {
		String paperName = "";

		if (paperCombo.getSelectedIndex() != -1) {
			paperName = paperCombo.getSelectedItem().toString();

		}

		return paperName;
	}

	private void refreshDirectionState() {
		updateDirectionRadios();
	}

	/** Called by the options dialog once it has stored its options: the controls that follow them are set again. */
	public void refreshOptions() {
		refreshDirectionState();
	}

	/**
	 * mixed size 여부에 따라 방향 변경
	 */
	public void updateDirectionRadios() {
		boolean enabled = true;

		if (supportsMultiDoc() && multiDocBox.isSelected() == false) {
			enabled = false;
		}

		if (printJob.hasMixedLayout()) {
			enabled = false;
		}

		landscapeRadio.setEnabled(enabled);
		portraitRadio.setEnabled(enabled);
	}

	private boolean supportsMultiDoc() {
		// Reports only the multi-paper setting.
		return settings.isMultiPaper();
	}

	/**
	 * Fills the printer combo with the engine's printers, optionally narrowed by two
	 * reflection-loaded libraries. It then selects the stored, the default or the first printer,
	 * builds the paper list and sets the default paper text. Every library method is invoked with
	 * a null receiver, so it must be static.
	 */
	private void loadPrinterList() {
		final String printerName = null;
		final ObjectArray printerNames = printJob.getEngine().getPrinterNames();
		// With no printer names the combo stays empty, no paper list is built and the combo
		// listener is never attached.
		if (printerNames == null) {
			return;
		}

		ObjectArray usablePrinters = null;
		try {
			if (!OZ.isEmpty(settings.getPrinterLibrary())) {
				// Once a printer library is named, the filter list starts empty: if the library
				// reports 0 printers, none of the engine's printers is shown.
				usablePrinters = new ObjectArray(String.class);
				final String libname = settings.getPrinterLibrary();

				Class<?> cls = null;
				// A class cached by an earlier call is reused; dispose clears that cache.
				if (settings.getPrinterLibraryClass() != null) {
					cls = settings.getPrinterLibraryClass();
				} else {
					cls = OZ.loadClass(libname);
				}

				if (cls == null) {
					ErrorReporter.reportErrorWithText(1020020000, 1020020014, "Fail load library");
					return;
				} else {
					settings.setPrinterLibraryClass(cls);
				}

				Method fpGetUsablePrinterCount = null;
				try {
					fpGetUsablePrinterCount = cls.getMethod("OZ_GetUsablePrinterCount");
				} catch (final Exception ex) {
					fpGetUsablePrinterCount = null;
				}

				Method fpGetUsablePrinters = null;
				try {
					fpGetUsablePrinters = cls.getMethod("OZ_GetUsablePrinters", String.class, int.class);
				} catch (final Exception ex) {
					fpGetUsablePrinters = null;
				}

				// Both methods are required; if either is missing, an error is reported and no
				// printer is listed.
				if (fpGetUsablePrinterCount == null || fpGetUsablePrinters == null) {
					// 반드시 있어야 한다.
					ErrorReporter.reportErrorWithText(1020020000, 1020020014, "Fail load library");
					return;
				}

				// The count sizes the array that OZ_GetUsablePrinters fills; for example, a count
				// of 2 gives a two-slot array and two names copied into the filter.
				final int printerCount = (Integer) fpGetUsablePrinterCount.invoke(null);
				Object retobj = null;
				final String[] printerList = new String[printerCount];
				retobj = fpGetUsablePrinters.invoke(null, printerList, printerCount);

				if (printerCount > 0) {
					usablePrinters = new ObjectArray(String.class);
					for (int k = 0; k < printerCount; k++) {
						usablePrinters.add(printerList[k]);
					}
				}

				for (int k = 0; k < printerCount; k++) {
					printerList[k] = null;
				}
			}
			// A filter library replaces any list built by the printer library whenever one of its
			// methods assigns usablePrinters.
			if (!OZ.isEmpty(settings.getPrinterFilterLibrary())) {
				Method fpGetUsablePrintersByName = null;
				Method fpGetUsablePrinters = null;
				Method fpGetUsablePrintersEx = null;

				final Class<?> cls = app.loadLibraryClass(settings.getPrinterFilterLibrary());
				if (cls != null) {
					try {
						fpGetUsablePrintersByName = cls.getMethod("OZ_GetUsablePrintersByName", int.class,
								String[].class, String[].class, String[].class);
					} catch (final Exception ex) {
						fpGetUsablePrintersByName = null;
					}
					try {
						fpGetUsablePrinters = cls.getMethod("OZ_GetUsablePrinters", int.class, String[].class,
								String[].class);
					} catch (final Exception ex) {
						fpGetUsablePrinters = null;
					}
					try {
						fpGetUsablePrintersEx = cls.getMethod("OZ_GetUsablePrintersEx", int.class, String[].class,
								String[].class, String[].class);
					} catch (final Exception ex) {
						fpGetUsablePrintersEx = null;
					}

					/**
					 * Virtual Printer 지원 여부
					 */
					final int oldCnt = printerNames.count();
					Method fpSupportPrint = null;
					try {
						fpSupportPrint = cls.getMethod("OZ_SupportPrint", String.class, String.class);
					} catch (final Exception ex) {
						fpSupportPrint = null;
					}

					// OZ_SupportPrint is preferred when present: each printer is kept only if it
					// returns true for that printer's name and info.
					if (fpSupportPrint != null) {
						usablePrinters = new ObjectArray(String.class);
						String t_prname;
						String t_prinfo;
						for (int j = 0; j < oldCnt; j++) {
							t_prname = (String) printerNames.get(j);
							t_prinfo = printJob.getEngine().getPrinterInfo().toInfo((String) printerNames.get(j));
							final boolean bSupport = (Boolean) fpSupportPrint.invoke(null, t_prname, t_prinfo);
							if (bSupport) {
								usablePrinters.add(t_prname);
							}
						}
					} else {
						int newCnt = 0;
						int usableCnt = 0;
						String[] usableNames = null;

						Object retobj;
						final String[] f__name = new String[oldCnt];
						final String[] f__info = new String[oldCnt];
						for (int j = 0; j < oldCnt; j++) {
							f__name[j] = (String) printerNames.get(j);
							f__info[j] = printJob.getEngine().getPrinterInfo().toInfo((String) printerNames.get(j));
						}
						// OZ_GetUsablePrintersByName is called twice: first with a null output to
						// get the count, then with an array of that size. The second call's return
						// gives how many returned names to keep.
						if (fpGetUsablePrintersByName != null) {
							// 새로운 Method 가 있으면 이를 사용한다.
							newCnt = (Integer) fpGetUsablePrintersByName.invoke(null, oldCnt, f__name, f__info, null);
							if (newCnt > 0) {
								String[] byName = new String[newCnt];
								retobj = fpGetUsablePrintersByName.invoke(null, oldCnt, f__name, f__info, (Object) byName);

								usableCnt = (Integer) retobj;
								usablePrinters = new ObjectArray(String.class);
								for (int i = 0; i < usableCnt; i++) {
									usablePrinters.add(byName[i]);
								}
								for (int i = 0; i < newCnt; i++) {
									byName[i] = null;
								}
								byName = null;
							}
						} else if (fpGetUsablePrintersEx != null) {
							usableNames = new String[(Integer) fpGetUsablePrintersEx.invoke(null, oldCnt, f__name, f__info, null)];
							retobj = fpGetUsablePrintersEx.invoke(null, oldCnt, f__name, f__info, usableNames);
							newCnt = (Integer) retobj;
							usableCnt = newCnt;
						} else if (fpGetUsablePrinters != null) {
							retobj = fpGetUsablePrinters.invoke(null, oldCnt, f__info, null);
							newCnt = (Integer) retobj;
							usableNames = new String[newCnt];
							retobj = fpGetUsablePrinters.invoke(null, oldCnt, f__info, usableNames);
							usableCnt = (Integer) retobj;
						}

						// Entries from the Ex and plain variants are info strings, so they are
						// turned back into printer names with toName before filtering.
						if (fpGetUsablePrintersByName == null && (fpGetUsablePrintersEx != null || fpGetUsablePrinters != null)) {
							usablePrinters = new ObjectArray(String.class);
							for (int i = 0; i < usableCnt; i++) {
								final String tmp_str = usableNames[i];
								usablePrinters.add(printJob.getEngine().getPrinterInfo().toName(tmp_str));
							}
						}

						for (int j = 0; j < oldCnt; j++) {
							f__name[j] = null;
						}

						for (int j = 0; j < oldCnt; j++) {
							f__info[j] = null;
						}

						if (usableNames != null) {
							for (int j = 0; j < newCnt; j++) {
								usableNames[j] = null;
							}
							usableNames = null;
						}
					}
				}
			}
		} catch (final Exception ex) {
			// Printer 리스트를 모듈로 받아오는 오류는 Exception 무시.
		}

		final String defaultName = printJob.getEngine().getDefaultPrinterName();

		// Keeps the engine's order. A null filter keeps every printer; otherwise a name stays only
		// if it matches a filter entry, ignoring case.
		for (int i = 0; i < printerNames.sizeOf(); i++) {
			final String orgName = (String) printerNames.get(i);
			boolean isChecked = false;
			if (usablePrinters != null) {
				for (int j = 0; j < usablePrinters.sizeOf(); j++) {
					if (orgName.compareToIgnoreCase((String) usablePrinters.get(j)) == 0) {
						isChecked = true;
						break;
					}
				}
				if (isChecked) {
					printerCombo.addItem(orgName);
				}
			} else {
				printerCombo.addItem(orgName);
			}
		}

		if (usablePrinters != null) {
			usablePrinters = null;
		}

		// No printer left: an error is shown when enabled, using the custom message when one is
		// set.
		if (printerCombo.getItemCount() == 0) {
			if (settings.isNoPrinterErrorEnabled() == true) {
				final String error = settings.getNoPrinterMessage();
				if (OZ.isEmpty(error) == false) {
					ErrorReporter.showErrorDialog(app.getCache().getMessage(1020020000), 1020020005, error, "");
				} else {
					ErrorReporter.reportError(1020020000, 1020020005);
				}
			}
		}

		// 세팅에 이미 프린터가 명시되었으면 선택
		String prInfo = settings.getPrinterName();
		if (!OZ.isEmpty(prInfo)) {
			// resolve
			prInfo = printJob.getEngine().getPrinterInfo().resolve(settings.getPrinterName());
		}

		int i = Messages.findItem(printerCombo, -1,  prInfo);
		if (i == -1) {
			if (printerCombo.getItemCount() > 0) {
				i = Messages.findItem(printerCombo, -1,  defaultName);
				if (i == -1) {
					printerCombo.setSelectedIndex(0);
				} else {
					printerCombo.setSelectedIndex(i);
				}
			}
		} else {
			printerCombo.setSelectedIndex(i);
		}

		// Needs the printer selected above, because loadPaperList asks printJob for that printer's
		// papers.
		loadPaperList();

		savedPaperSize = getDefaultPaperName();
		if (OZ.isEmpty(savedPaperSize)) {
			savedPaperSize = printerDefaultLabel;
		}

		// With no printers OK stays disabled, so nothing can be printed from this dialog.
		if (printerCombo.getItemCount() <= 0) {
			okButton.setEnabled(false);
		}

		syncPaperSize(false);

		// listener 연결
		printerCombo.addActionListener(this);
	}

	private String getDefaultPaperName() {
		return resolvePaperName(-1);
	}

	/**
	 * A code of -1 takes the paper code of the current page's frame when section 0 has pages. The
	 * printer's name for the mapped code is tried first, then PaperSizeMapper's name, then
	 * printerDefaultLabel, so the result is empty only if that label is still empty.
	 */
	private String resolvePaperName(int paperCode) {
		int currentCode = 0;
		if (paperCode == -1) {
			final Layout tree = document.getTree();
			final ObjectArray firstPages = tree.getPages(0);
			if (firstPages != null && firstPages.length() > 0) {
				currentCode = PaperSizeMapper.toPaperCode(tree.getPage(document.getCurrentSection(), document.getCurrentPage()).getFrame().getPaperCode());
			} else {
				currentCode = PaperSizeMapper.toPaperCode(paperCode);
			}
		} else {
			currentCode = PaperSizeMapper.toPaperCode(paperCode);
		}

		String paperName = printJob.getPrinter().getPaperName(currentCode);

		if (OZ.isEmpty(paperName)) {
			paperName = PaperSizeMapper.getPaperNameForCode(currentCode);

			if (OZ.isEmpty(paperName)) {
				paperName = printerDefaultLabel;
			}
		}
		return paperName;
	}

	/**
	 * Rebuilds the paper combo for the selected printer and selects the stored paper or a
	 * fallback. Item order is the report option label (mixed layouts only), printer default,
	 * custom, then the printer's papers without code 256.
	 */
	private void loadPaperList() {
		paperCombo.removeAllItems();

		if (printerCombo.getItemCount() > 0) {
			printJob.setPrinterName( getSelectedPrinterName());

			// Without a printer object for the selection, the combo stays empty and silentPrint is
			// not updated.
			if (printJob.getPrinter() == null) {
				return;
			}

			// For mixed layouts, each page's paper name is appended only when it differs from the
			// previous page's. Pages A4, A4, B5 give the prefix plus "(A4,B5)".
			if (printJob.hasMixedLayout()) {
				// report option에 따른 분류
				reportOptionLabel = MessageLookup.getString("33");
				reportOptionLabel = reportOptionLabel + "(";

				String bufLabel = "";
				String tPaperName = "";

				final Layout tree = document.getTree();
				final int sectionCount = tree.getSectionCount();
				for (int j = 0; j < sectionCount; j++) {
					final ObjectArray pages = tree.getSectionPages(j);
					if (pages != null) {
						final int pageCount = tree.getPageCount(j);
						for (int m = 0; m < pageCount; m++) {
							final PageFrame frame = ((ShapePage) pages.elementAt(m)).getFrame();
							final int paperCode = PaperSizeMapper.toPaperCode(frame.getPaperCode());

							tPaperName = printJob.getPrinter().getPaperName(paperCode);

							// Fallback chain for a page: the printer's name for the code, then
							// resolvePaperName, then the printer paper matching the frame size
							// when that name is empty or has no positive printer code.
							if (OZ.isEmpty(tPaperName)) {
								tPaperName = resolvePaperName(paperCode);
								final int tpc = printJob.getPrinter().getPaperCode(tPaperName);

								if (tPaperName.compareTo("") == 0 || tpc <= 0) {
									IntSize size = frame.getSize();
									tPaperName = printJob.getPrinter().findPaperName(size);
								}
							}

							if (!bufLabel.equals(tPaperName)) {
								bufLabel = tPaperName;
								if (j > 0 || m > 0) {
									reportOptionLabel = reportOptionLabel + ",";
								}

								reportOptionLabel = reportOptionLabel + tPaperName;
							}
						}
					}
				}
				reportOptionLabel = reportOptionLabel + ")";

				paperCombo.addItem(reportOptionLabel);

			}

			paperCombo.addItem(printerDefaultLabel);
			paperCombo.addItem(customPaperLabel);

			// 프린터가 지원하는 용지 (코드 256 제외)
			final ObjectArray papers = printJob.getPrinter().getPaperNames();
			final int psize[] = printJob.getPrinter().getPaperCodes();

			// Assumes getPaperNames and getPaperCodes list the same papers in the same order,
			// since the index j is used for both.
			for (int j = 0; j < papers.sizeOf(); j++) {
				if (psize[j] != 256) {
					paperCombo.addItem(papers.get(j));
				}
			}

			boolean isMatch = false;

			// A stored paper name is matched exactly first. Otherwise it is read as a paper index,
			// then as a printer paper name. A positive code found this way selects nothing itself:
			// isMatch stays false and the fallback below picks the item.
			String bLabel = settings.getPaperName();
			boolean isFlag = false;
			if (bLabel.compareTo("") != 0) {
				// FETCH PAPER NAME

				if (Messages.selectExact(paperCombo, -1, bLabel) != -1) {
					isMatch = true; // matchFound
				} else {

					int pc = PaperSizeMapper.parsePaperIndex(bLabel);
					boolean pcs = false;
					if (pc == 0) {
						pc = printJob.getPrinter().getPaperCode(bLabel);
						if (pc > 0) {
							pcs = true; // isPCSetting
						}
					}
					// No code at all: the report option item is tried first, which also locks
					// landscape. Otherwise the page info paper code is mapped and the printer's
					// name for it is selected.
					if (pc <= 0) {
						// multisize label found
						if (Messages.selectItem(paperCombo, -1, reportOptionLabel) != -1) {
							isMatch = true;
							// 리포트 옵션 용지이면 방향 전환 막음
							landscapeRadio.setEnabled(false);
						} else {
							if (pc <= 0) {
								// restore paper size
								pc = printJob.getPageInfo().getPaperCode();
							}
							if (pcs == false && pc > 0) {
								pc = PaperSizeMapper.toPaperCode(pc);
							}
							bLabel = printJob.getPrinter().getPaperName(pc);
							if (Messages.selectItem(paperCombo, -1, bLabel) != -1) {
								isMatch = true;
							}
						}
					}

				}
			} else {
				// With no stored name, a custom-paper setting selects the custom item; otherwise
				// the report option item is tried, and it exists only for mixed layouts.
				if (settings.isCustomPaper()) {
					if (Messages.selectItem(paperCombo, -1, customPaperLabel) != -1) {
						isMatch = true;
					}
				} else {
					// report option
					if (Messages.selectItem(paperCombo, -1, reportOptionLabel) != -1) {
						isMatch = true;
						landscapeRadio.setEnabled(false);
					}
				}
			}

			// Fallback: select the default paper name when the printer has a positive code for it.
			// Otherwise select the printer paper matching the page info size, or the first item
			// when that is not listed.
			if (isMatch == false) {
				final String paperName = getDefaultPaperName();
				final int index = printJob.getPrinter().getPaperCode(paperName);

				if (paperName.compareTo("") == 0 || index <= 0) {
					final IntSize pDim = printJob.getPageInfo().getPaperSize();
					bLabel = printJob.getPrinter().findPaperName(pDim);
					if (Messages.selectItem(paperCombo, -1, bLabel) == -1) {
						paperCombo.setSelectedIndex(0);
					}
				} else {
					Messages.selectItem(paperCombo, -1, paperName);
				}

			}

		} else {
			// No printers means no papers, so the paper combo is disabled.
			paperCombo.setEnabled(false);
		}

		silentPrint = settings.isSilentPrint();
	}

	private String getSelectedPrinterName() {
		String printerName = "";

		if (printerCombo.getSelectedIndex() != -1) {
			printerName = printerCombo.getSelectedItem().toString();
		}

		return printerName;
	}

	/** The document and print settings the dialog shows (setPrintData). */
	public void setup(PageManager document, PrintSettings settings) {
		setPrintData(document, settings);
	}

	/**
	 * Must run before the dialog is shown; it attaches the document and settings to printJob,
	 * which the loading code then queries.
	 */
	public void setPrintData(PageManager document, PrintSettings settings) {
		this.document = document;
		this.settings = settings;

		printJob.attach(this.document, settings);
	}

	public void setCopies(String copies) {
		this.copies = copies;
	}

	public String getCopies() {
		return copies;
	}

	/**
	 * Accepts comma-separated pages or a-b ranges of digits, each inside 1 to the document's page
	 * count. With 10 pages, "1-3,5" passes, while "3-1", "0", "11" and "" fail. Any character
	 * other than a digit, comma or hyphen fails at once.
	 */
	public boolean isValidPageRange(String pageRange) {
		if (pageRange.length() == 0) {
			return false;
		}

		final int pRlen = pageRange.length();
		for (int i = 0; i < pRlen; i++) {
			final char ch = pageRange.charAt(i);
			if ((ch < '0' || ch > '9') && ch != ',' && ch != '-') {
				return false;
			}
		}

		final int pageMax = document.getPageCount();
		int rangeBegin = -1, rangeEnd = -1;
		final String pageList[] = StringUtil.split(",", pageRange);
		for (int i = 0; i < pageList.length; i++) {
			final int dashIndex = pageList[i].indexOf('-');
			if (dashIndex != -1) {
				rangeBegin = OZ.toInt(pageList[i].substring(0, dashIndex));
				rangeEnd = OZ.toInt(pageList[i].substring(dashIndex + 1, pageList[i].length()));
				if (rangeBegin < 1 || rangeEnd < 1 || rangeBegin > rangeEnd || rangeEnd > pageMax) {
					return false;
				}
			} else {
				if (OZ.toInt(pageList[i]) < 1 || OZ.toInt(pageList[i]) > pageMax) {
					return false;
				}
			}
		}

		return true;
	}


	/**
	 * Of the four range radios, only this one enables the page range field; the other handlers
	 * below disable it.
	 */
	public void onRangeSelected() {
		rangeEnabled = true;
		updateRangeField();
	}

	void onAllPagesSelected() {
		rangeEnabled = false;
		updateRangeField();
	}

	void onCurrentPageSelected() {
		rangeEnabled = false;
		updateRangeField();
	}

	void onEvenOddSelected() {
		rangeEnabled = false;
		updateRangeField();
	}

	/**
	 * Checking the box disables the per-document controls unless the viewer is in batch mode;
	 * unchecking enables them again.
	 */
	public void onMultiDocChanged() {
		if (multiDocBox.isSelected()) {
			setSettingsEnabled(true);
		} else {
			setSettingsEnabled(false);
		}
	}

	public void onCopiesChecked() {
		settings.setCopiesChecked(multiDocBox.isSelected());
		// Collate availability is re-evaluated whenever the copies box is toggled.
		updateCollateState();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	//
	// 설정 저장
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////
	public void onOkPressed() {

		// An invalid range reports an error and returns with the dialog still open.
		if (rangeRadio.isSelected()) {
			if (!isValidPageRange(pageRangeField.getText())) {
				ErrorReporter.reportError(1020020000, 1020020015);
				return;
			}
		}

		// A cancelled file chooser sets result 0 and hides the dialog without printing.
		if (!confirmSaveToFile()) {
			result = 0;
		} else {

			// A deferred print needs all five conditions. The dialog hides first, then queues the
			// job and returns without setting result.
			if (multiDocBox.isSelected() == false && settings.isLargePagePrint() == false && previewOnly == false
					&& settings.isDeferredPrint() == true && app.getCurrentViewer().getParameters().getViewerOptions().isDeferredPrintDisabled() == false) {
				printDeferred = true;
				setVisible(false);
				queuePrint();
				return;
			} else {
				try {
					// Any throwable from printing is rethrown wrapped in AppError, so the dialog
					// is not hidden on that path.
					printAll();
				} catch (final Throwable ex) {
					throw new AppError(ex);
				}
			}
			result = 0;
		}

		setVisible(false);

	}

	public void onCancelPressed() {
		// Sends the print command report, which carries a failure code, before hiding.
		reportPrintCommand();

		// In batch mode the cancellation is recorded in settings and handed to the context.
		if (app.getCurrentViewer().getParameters().getPrintOptions().isBatchMode() == true) {
			settings.setPrintCancelled(true);
			app.applyPrintSettings(settings);
		}

		setVisible(false);
		// result is 1 here, while the OK paths set 0.
		result = 1;

		app.fireEvent(30, "false");

		app.fireEvent(27, "");
	}

	/**
	 * Clears the custom and applied flags first, so they end true only when applyPaperSettings
	 * accepts the selection. The custom item leaves customPaper true but paperApplied false.
	 */
	public void applyBaseSettings() {
		settings.setCustomPaper(false);
		settings.setPaperApplied(false);

		if (!applyPaperSettings()) {
			return;
		}

		settings.setPaperApplied(true);
		if (supportsMultiDoc()) {
			settings.setMultiPaperApplied(true);
		}
	}

	public void applyAllSettings() {
		applyBaseSettings();
		applyPageRange();
	}

	/**
	 * If no range radio is selected, the stored range mode is left unchanged.
	 */
	public void applyPageRange() {

		if (allPagesRadio.isSelected()) {
			settings.setRangeMode(1);
		} else if (currentPageRadio.isSelected()) {
			settings.setRangeMode(2);
		} else if (rangeRadio.isSelected()) {
			settings.setRangeMode(3);
		} else if (evenOddRadio.isSelected()) {
			settings.setRangeMode(4);
		}
	}

	/**
	 * Stores the selected paper name, then returns true for multi-paper settings and for any
	 * specific paper. It returns false for the printer default and custom items, marking the
	 * custom choice in settings.
	 */
	public boolean applyPaperSettings() {
		// 용지 설정
		settings.setPaperName(getSelectedPaperName());

		if (settings.isMultiPaper()) {
			return true;
		}

		if (getSelectedPaperName().equals(printerDefaultLabel)) {
			return false;
		}

		if (getSelectedPaperName().equals(customPaperLabel)) {
			settings.setCustomPaper(true);
			return false;
		}

		final int paperMode = landscapeRadio.isSelected() ? 0 : 1;

		// paper direction
		if((!printJob.getPageInfo().isPortrait() ? 0 : 1) != paperMode){
			return true;
		}

		return true;
	}

	public void queuePrint() {

		// Settings are written first; if copies parsing fails, nothing is queued.
		if (!applySettings()) {
			return;
		}

		document.printLater(printJob);
	}

	/**
	 * Chooses how to print. A single document or a large-page print goes to preview, a normal
	 * print or a silent reprint of the report. Multi-document printing runs per viewer in batch
	 * mode, else through the context, unless the large-page query applies, which prints only the
	 * current document.
	 */
	public void printAll() throws IOException {
		final boolean perPageLarge = settings.isLargePagePrint();
		if (multiDocBox.isSelected() == false || perPageLarge == true) {
			// preview | print
			if (previewOnly) {
				printQueued();
			} else {
				if (perPageLarge == false) {
					printSingle();
				} else {
					printSilently();
				}
			}
		} else {
			if (app.hasLargePageQuery(app.getCurrentViewer()) == false) {
				// Its result is ignored, so multi-document printing goes on even when copies
				// parsing fails.
				applySettings();
				if (app.getCurrentViewer().getParameters().getPrintOptions().isBatchMode() == true) {
					if (!app.prepareBatchPrint(false, app.getCurrentViewer().getParameters().getPrintOptions().getBatchTarget(), -1)) {
						return;
					}
					// 문서별로 인쇄하고 결과를 모은다
					final JsonArray printInfos = new JsonArray();
					final JsonObject printInfo = new JsonObject();
					// Each viewer not marked skipped gets its own job on the shared settings. A
					// finished job is disposed at once; a running one is left on the viewer's
					// print state.
					for (int i = 0; i < app.pageList.getCount(); i++) {
						final ReportViewer viewer = app.pageList.get(i).getViewer();
						if (!viewer.isPrintSkipped()) {
							final PrintJob viewerJob = new PrintJob(true, app, viewer);
							viewerJob.attach(viewer.getPageManager(), settings);
							final boolean printed = viewerJob.print();
							if (!viewerJob.getEngine().isRunning()) {
								// When a viewer's job has already finished, it is disposed here.
								viewerJob.dispose();
							} else {
								viewer.getPrintState().printJob = viewerJob;
							}
							// Per-viewer results are gathered into an array that is sent as the
							// "MultiPrint" script event under "printinfo".
							if (app.isEventEnabled()) {
								printInfo.clear();
								printInfo.put("code", Boolean.valueOf(printed), true);
								ViewerContext.putPrintInfo(printInfo, viewer, viewer.getPrintState().printJob);
								printInfos.add("", printInfo);
							}
						}
					}
					if (app.isEventEnabled()) {
						final JsonObject multiPrintInfo = new JsonObject();
						multiPrintInfo.putArray("printinfo", printInfos);
						app.fireScriptEvent("MultiPrint", multiPrintInfo.toJsonString());
					}
				} else {
					app.runMultiPrint(settings);
				}
			} else {
				// 큰페이지까지 질의하는 멀티페이지
				if (app.getCurrentViewer().getParameters().getPrintOptions().isBatchMode() == true) {
					applySettings();
					app.applyPrintSettings(settings);

					if (previewOnly) {
						printQueued();
					} else {
						printSingle();
					}
				} else {
					if (previewOnly) {
						printQueued();
					} else {
						printSingle();
					}
				}
			}
		}
	}

	/**
	 * Returns without printing when the document is not ready or settings fail.
	 */
	public void printSingle() {
		if (!document.isReady()) {
			return;
		}
		if (!applySettings()) {
			return;
		}

		// print, delete printjob
		printJob.print();

		// A finished job is disposed and cleared; a running one is passed to the current viewer so
		// it outlives the dialog. Either way dispose() later leaves it alone.
		if (!printJob.getEngine().isRunning()) {
			printJob.dispose();
			printJob = null;
		} else {
			app.getCurrentViewer().getPrintState().printJob = printJob;
		}
	}

	public void printQueued() {
		if (!applySettings()) {
			return;
		}
		// The job stays owned by the preview; dispose skips it because printQueued is called only
		// when previewOnly is set.
		document.preview(printJob);
	}

	/**
	 * Copies every control value into settings and printJob, returning false only if a copies
	 * value fails to parse. The page text is stored even when the range radio is not chosen. The
	 * copies-checked flag can be set here but never cleared.
	 */
	public boolean applySettings() {
		applyAllSettings();
		settings.setFitToPage(fitToPageBox.isSelected());

		if (portraitRadio.isSelected()) {
			settings.setOrientation(1);
		} else {
			settings.setOrientation(0);
		}

		settings.setPrinterName(getSelectedPrinterName());
		printJob.getEngine().setPrinterInfo(settings.getPrinterName());

		// The report option paper is passed to the job under a fixed label instead of its
		// displayed text.
		if (reportOptionLabel.compareToIgnoreCase(getSelectedPaperName()) == 0) {
			printJob.setPaperLabel("By Report Option");
		} else {
			printJob.setPaperLabel(getSelectedPaperName());
		}

		printJob.setPaperName(getSelectedPaperName());

		final String pRange = pageRangeField.getText();
		settings.setPages(pRange);

		if (copiesCheck.isSelected()) {
			settings.setCopiesChecked(true);
		}

		try {
			// For example, a spinner value of 3 stores a copy count of 3; zero or less leaves the
			// stored count.
			final int copies_s = NumericUtils.parseChecked(copiesSpinner.getValue().toString());
			if (copies_s > 0) {
				settings.setCopyCount(copies_s);
			}
		} catch (final Throwable e) {
			return false;
		}

		try {
			final String copies_c = getCopies();
			// Parses the copies text, "2" by default, into the print count; if parsing throws, a
			// print command is reported before false is returned.
			settings.setPrintCount(NumericUtils.parseChecked(copies_c));
		} catch (final Throwable e) {
			reportPrintCommand();
			return false;
		}

		return true;
	}

	/**
	 * Opens the page info dialog on the shared settings and on the printer's paper for the
	 * selected name.
	 */
	public void openPaperSettings() {
		final PageInfoDialog gridPoint = new PageInfoDialog(this);
		gridPoint.setSettings(settings);
		gridPoint.setPaper(printJob.getPrinter().getPaper(getSelectedPaperName()));
		gridPoint.showDialog();
	}

	/**
	 * The options dialog shares the same settings and printJob and gets the current
	 * multi-document, enable and printer state.
	 */
	public void openOptionsDialog() {
		final PrintOptionsDialog entity = new PrintOptionsDialog(document, this, settings, app, printJob);

		entity.setMultiDocument(multiDocBox.isSelected());
		entity.setOptionsEnabled(optionsEnabled);
		entity.setPrinterName(getSelectedPrinterName());
		entity.showDialog();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Print to File
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////

	private static final JFileChooser fileChooser;

	static {
		fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(new SafeFile("*.prn"));
		fileChooser.setFileFilter(new ExtensionFileFilter("prn", "Print Files(*.prn)"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setDialogTitle(Messages.get("save.path.dlg.title.label"));
	}

	/**
	 * Always writes the file and multi-document choices into the current viewer's print options,
	 * then asks for a file only when printing to file. Returns false only if that chooser is
	 * cancelled.
	 */
	public boolean confirmSaveToFile() {
		// file control
		app.getCurrentViewer().getParameters().getPrintOptions().setPrintToFile(printToFileBox.isSelected());
		app.getCurrentViewer().getParameters().getPrintOptions().setMultiDocument(multiDocBox.isSelected());

		if (!printToFileBox.isSelected()) {
			return true;
		}
		if (JFileChooser.APPROVE_OPTION == fileChooser.showSaveDialog(this)) {
			// ".prn" is always appended: choosing "out" yields an absolute path ending in
			// "out.prn".
			printJob.setOutputFile((fileChooser.getSelectedFile().getAbsolutePath() + ".prn"));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs only when the settings request a print command or the viewer options enable it. The
	 * same values go either to the command dispatcher or, in mode 2, to ReportMessages, followed
	 * by a "Print" script event unless events are disabled. bSuccess is constant, so the code sent
	 * is always false.
	 */
	public void reportPrintCommand() {

		final boolean bSuccess = false;

		if (printJob.getSettings().isPrintCommandRequested() || printJob.getSettings().getSource().getViewerOptions().isPrintCommandEnabled()) {
			String status = "";
			if (ErrorReporter.getViewer() != null) {
				// The status message comes from the error reporter's viewer cache when one exists,
				// else from the context cache, else stays empty.
				status = ErrorReporter.getViewer().getCache().getMessage(1020020003);
			} else if (app != null && app.getCache() != null) {
				status = app.getCache().getMessage(1020020003);
			}

			if (app.param.mode != 2) {
				final ObjectArray params = new ObjectArray(String.class);
				params.add(status);
				params.add(NumericUtils.intToString(1));
				params.add(document.getReportName());
				params.add(getSelectedPrinterName());
				params.add(NumericUtils.intToString(settings.getCopyCount()));
				params.add(NumericUtils.intToString(0));
				params.add(settings.getDocumentName());
				params.add(settings.getSource().getExportOptions().getFileName());
				params.add(printJob.getEngine().getPrinterInfo().toInfo(getSelectedPrinterName()));
				params.add(settings.getUserData());
				app.commandDispatcher.dispatch("OZPrintCommand", params);
			} else {
				ReportMessages.sendPrintCommand(status, NumericUtils.intToString(1), document.getReportName(), getSelectedPrinterName(),
						NumericUtils.intToString(settings.getCopyCount()), NumericUtils.intToString(0),
						settings.getDocumentName(), settings.getSource().getExportOptions().getFileName(),
						printJob.getEngine().getPrinterInfo().toInfo(getSelectedPrinterName()), settings.getUserData());
			}

			if (app.isEventEnabled() && !app.getCurrentViewer().getParameters().getPrintOptions().isEventDisabled()) {
				final JsonObject jsonObj = new JsonObject();
				jsonObj.put("code", bSuccess, true);
				ViewerContext.putPrintInfo(jsonObj, app.getCurrentViewer(), printJob);
				app.fireScriptEvent("Print", jsonObj.toJsonString());
			}
		}
	}

	public void printSilently() throws IOException {
		// Fully qualified to tell this settings ViewerContext from the imported action
		// ViewerContext that app uses.
		final oz.viewer.settings.ViewerContext dp = new oz.viewer.settings.ViewerContext();
		if (!applySettings()) {
			return;
		}
		// The report source is copied into a new context set up for a non-interactive silent
		// print, then reopened through openReport.
		settings.getSource().copyTo(dp);
		dp.getViewerOptions().setInteractive(false);
		dp.getViewerOptions().setMode("print");
		dp.getPrintOptions().setPrintMode("silent");
		dp.getPrintOptions().setSilent(true);

		// Job and print names get the work directory and separator in front, for example a job "a"
		// becomes work directory + SEPARATOR + "a". Their enabled flags are cleared; with
		// print-name-only, just the print name is changed.
		if (dp.getExportOptions().hasJobName() && !dp.getExportOptions().isPrintNameOnly()) {
			// jobname
			String bufName = String.format("%s%s%s", app.param.getWorkDirectory(), ReportWorkspace.SEPARATOR,
					dp.getExportOptions().getJobName());
			dp.getExportOptions().setJobName(bufName);

			// printname
			bufName = String.format("%s%s%s", app.param.getWorkDirectory(), ReportWorkspace.SEPARATOR, dp.getExportOptions().getPrintName());
			dp.getExportOptions().setPrintName(bufName);
			dp.getExportOptions().setJobNameEnabled(false);
			dp.getExportOptions().setPrintNameEnabled(false);
		} else if (dp.getExportOptions().isPrintNameOnly()) {
			// printname
			final String bufName = String.format("%s%s%s", app.param.getWorkDirectory(), ReportWorkspace.SEPARATOR,
					dp.getExportOptions().getPrintName());
			dp.getExportOptions().setPrintName(bufName);
			dp.getExportOptions().setPrintNameEnabled(false);
		}

		app.openReport(dp, true, false);

	}

	public void onSpinnerChanged() {
		updateCollateState();
	}

	public void onCollateChanged() {
		// Written into settings at once, not on OK, so the change is kept even if the dialog is
		// cancelled.
		settings.setCollate(collateCheck.isSelected());
	}

	/**
	 * Routes each event by comparing its source with each control. printerCombo events arrive only
	 * after loadPrinterList has attached the listener.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == optionsButton) {
			openOptionsDialog();
		} else if (event.getSource() == rangeRadio) {
			onRangeSelected();
		} else if (event.getSource() == currentPageRadio) {
			onCurrentPageSelected();
		} else if (event.getSource() == allPagesRadio) {
			onAllPagesSelected();
		} else if (event.getSource() == evenOddRadio) {
			onEvenOddSelected();
		} else if (event.getSource() == multiDocBox) {
			onMultiDocChanged();
		} else if (event.getSource() == copiesCheck) {
			onCopiesChecked();
		} else if (event.getSource() == collateCheck) {
			onCollateChanged();
		} else if (event.getSource() == propertiesButton) {
			openPaperSettings();
		} else if (event.getSource() == okButton) {
			onOkPressed();
		} else if (event.getSource() == cancelButton) {
			onCancelPressed();
		} else if (event.getSource() == printerCombo) {
			onPrinterChanged();
		} else if(event.getSource() == paperCombo){
			onPaperSelected();
		}
	}

	public void onPaperSelected() {
		// report option 용지 선택 시에만 방향 변경 불가
		if (reportOptionLabel.compareToIgnoreCase(getSelectedPaperName()) == 0) {
			landscapeRadio.setEnabled(false);
			portraitRadio.setEnabled(false);
		} else {
			landscapeRadio.setEnabled(true);
			portraitRadio.setEnabled(true);
		}
	}
	
	/**
	 * Rebuilds the paper list for the new printer, then shows that printer's default paper name.
	 */
	public void onPrinterChanged() {
		loadPaperList();
		savedPaperSize = getDefaultPaperName();
		syncPaperSize(false);
	}

	/**
	 * Only the copies spinner registers this listener.
	 */
	public void stateChanged(ChangeEvent textChanged) {
		onSpinnerChanged();
	}

	@Override
	public void dispose() {
		super.dispose();

		// Clears the cached library class so the next loadPrinterList resolves it again.
		if (settings != null && settings.getPrinterLibraryClass() != null) {
			settings.setPrinterLibraryClass(null);
		}

		// The job is kept when the print was queued, a preview owns it, it was already disposed,
		// or its engine is still running; otherwise it is disposed here.
		if (printDeferred || previewOnly || printJob == null || printJob.getEngine().isRunning()) {
		} else {
			printJob.dispose();
		}

	}

	public boolean isDefaultPaper() {
		// True only when the selected paper is the report option item, ignoring case.
		if (reportOptionLabel.equalsIgnoreCase(getSelectedPaperName())) {
			return true;
		}

		return false;
	}
}
