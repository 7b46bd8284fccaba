/*
 * Runs the modal export dialog, in which the user picks an output format, a direction and a save
 * path, and then starts the export through an ExportController. setPage must be called before the
 * dialog is shown, because it supplies app, options and session, and beforeShow and every handler
 * read them. beforeShow sets the locale flag, fills the format and direction combos, applies the
 * disabled-control setting and derives the first path, in that order. All buttons and both combos
 * route through actionPerformed. OK ends in confirmSave, which writes the choices into the export
 * settings and then exports at once or hands the work to ExportTask or ReportExportTask.
 * ExportTask reads savePath, app, viewer and exporter directly, so those fields are state shared
 * with it.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.HtmlTab;

import oz.viewer.ui.dialog.TabPanel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import app.ui.swing.AutoWidthComboBox;
import common.io.fs.SafeFile;
import collections.BaseDialog;
import collections.ChainedHashMap;
import collections.CodepageInfo;
import collections.Disposable;
import collections.ElementNode;
import collections.LibraryProbe;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.locale.LocaleInfo;
import oz.util.StringUtil;
import oz.viewer.action.ViewerActions;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.event.ReportMessages;
import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.PageManager;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.ExportSettings2;
import oz.viewer.controls.Messages;
import oz.viewer.widget.BackgroundTask;

/**
 * Acts as its own listener for the four buttons, both combos and its own component events. After
 * dispose its controls and settings are nulled, so an instance cannot be shown again.
 */
public class ExportDialog extends BaseDialog implements ActionListener,
		ComponentListener, Disposable {

	/**
	 * Holds either standard labels from ExportSettings2.FormatLabels or the custom labels of the
	 * extension list; getSelectedExtension turns the selected text back into a format code.
	 */
	public JComboBox formatCombo = new AutoWidthComboBox();
	public JComboBox directionCombo = new AutoWidthComboBox();
	public JTextField pathField = new JTextField();
	/**
	 * Working copy of the output path. syncPathField copies it to or from pathField, and
	 * ExportTask reads it for every page it exports.
	 */
	public String savePath = "";
	public JButton browseButton = new JButton();
	public JButton optionButton = new JButton();
	public JButton okButton = new JButton();
	public JButton cancelButton = new JButton();
	/**
	 * Export settings of the bound page. It is null until setPage runs, and beforeShow
	 * dereferences it, so the dialog cannot be shown without a page.
	 */
	private ExportSettings2 options;
	/**
	 * Settings object of the bound page (page.getOptions()), assigned in setPage; runExport,
	 * confirmSave and ExportTask read the export, per-format and environment options through it.
	 */
	oz.viewer.settings.ViewerContext app;
	private ReportViewer pageInfo;
	private PageManager session;
	/**
	 * Taken from the viewer context in the constructor; dispose releases and disposes it only when
	 * the dialog is not in direct mode.
	 */
	ExportController exporter;
	ViewerContext viewer;
	/**
	 * Maps each custom label of the extension list to its format code. It stays empty when no
	 * extension list is configured, and every lookup then falls back to comparing the selected
	 * text with FormatLabels.
	 */
	private ChainedHashMap extensionMap = new ChainedHashMap();
	/**
	 * Decides which exporter the context hands out, keeps dispose from releasing it, and makes
	 * runExport export through the page manager instead of exporter.openFile.
	 */
	private boolean directMode;
	/**
	 * Computed in beforeShow before the combo is filled; it gates the entries at indexes 14 to 16
	 * in fillFormats, getSelectedExtension, buildOutputPath and resolveOutputPath.
	 */
	private boolean koEnLocale;
	/**
	 * Set when confirmSave stored the save path as the export file name for a zip export; dispose
	 * then clears that file name again.
	 */
	private boolean pathDeferred;
	/**
	 * 100 leaves the format free and preselects the stored one. Any other value is an index into
	 * FormatCodes and FormatLabels that is forced, locks the combo and is named in the title by
	 * updateTitle.
	 */
	private int formatCode;
	private String sourceName;
	private String sourceTag;
	private String sourceId;
	/**
	 * Format-specific page of the options dialog; showOptionsDialog builds it and sets it back to
	 * null once that dialog closes.
	 */
	private TabPanel exportTask = null;
	private ViewerActions settings;
	/**
	 * Only the format-list branch of fillFormats sets this, and it counts distinct listed codes
	 * rather than the entries actually added to the combo.
	 */
	private boolean singleItem = false;

	/**
	 * Uses the viewer from ErrorReporter outside direct mode, with formatCode 100 so that any
	 * format can be chosen.
	 */
	public ExportDialog() {
		this(false, ErrorReporter.getViewer(), null, 100);
	}

	/**
	 * Same as the four-argument form with no parent and formatCode 100, which leaves the format
	 * free.
	 */
	public ExportDialog(boolean direct, ViewerContext viewer) {
		this(direct, viewer, null, 100);
	}

	/**
	 * Places labels, combos, the path field and the buttons at fixed pixel bounds. The combos stay
	 * empty until beforeShow, because their contents depend on the page passed to setPage.
	 */
	public ExportDialog(boolean direct, ViewerContext viewer, Container parent, int formatCode) {

		super(viewer.owner);

		String exportDlg;
		directMode = direct;
		this.viewer = viewer;
		this.app = null;
		this.options = null;
		this.pageInfo = null;
		// The direct flag is passed on so that the context returns the exporter for that mode;
		// dispose later releases it through viewer.releaseExporter.
		this.exporter = viewer.getExporter(direct);

		this.koEnLocale = false;
		this.pathDeferred = false;
		this.formatCode = formatCode;
		this.settings = viewer.getActions();
		exportDlg = Messages.get("1164");

		setTitle(exportDlg);
		setResizable(false);

		// The layout is null, so this size and every setBounds below are absolute pixels; moving a
		// control means editing its bounds.
		setSize(340, 225);

		setModal(true);
		setLayout(null);
		// Registered so that componentShown can move the focus to the path field when only one
		// format is listed.
		addComponentListener(this);

		JLabel formatLabel = new JLabel(Messages.get("file.List.label"));
		formatLabel.setOpaque(true);
		formatLabel.setBounds(10, 10, 100, 20);
		add(formatLabel);
		// Ties the label to the combo for keyboard mnemonics and accessibility, as Swing's
		// setLabelFor does.
		formatLabel.setLabelFor(formatCombo);
		formatCombo.setEditable(false);
		// Up to fifteen formats are visible in the popup before it scrolls.
		formatCombo.setMaximumRowCount(15);
		formatCombo.setBounds(10, 30, 315, 20);
		add(formatCombo);

		JLabel directionLabel = new JLabel(Messages.get("export.List.label"));
		directionLabel.setOpaque(true);
		directionLabel.setBounds(10, 60, 100, 20);
		add(directionLabel);
		directionLabel.setLabelFor(directionCombo);
		directionCombo.setEditable(false);
		directionCombo.setBounds(10, 80, 315, 20);
		add(directionCombo);

		JLabel pathLabel = new JLabel(Messages.get("save.path.label"));
		pathLabel.setOpaque(true);
		pathLabel.setBounds(10, 110, 100, 20);
		add(pathLabel);

		pathLabel.setLabelFor(pathField);
		pathField.setBounds(10, 130, 230, 25);
		add(pathField);
		// All four buttons share actionPerformed, which tells them apart by the event source.
		browseButton.addActionListener(this);
		browseButton.setText(Messages.get("32886"));

		browseButton.setBounds(250, 130, 75, 20);
		add(browseButton);
		optionButton.addActionListener(this);
		optionButton.setText(Messages.get("option.text"));

		optionButton.setBounds(10, 170, 70, 20);
		add(optionButton);
		okButton.addActionListener(this);
		String ok = Messages.get("60014");
		okButton.setText(ok);

		okButton.setBounds(130, 170, 90, 20);
		add(okButton);
		cancelButton.addActionListener(this);
		String cancel = Messages.get("60015");
		cancelButton.setText(cancel);

		cancelButton.setBounds(230, 170, 95, 20);
		add(cancelButton);

		Messages.apply(viewer, this);

		// Pressing Enter in the dialog triggers the OK button and so confirmSave.
		this.getRootPane().setDefaultButton(okButton);

	}

	/**
	 * Relies on the disposed flag, so a dialog that the caller already disposed is not torn down a
	 * second time.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * Guards dispose so that its body runs once, although finalize and explicit calls can both
	 * reach it.
	 */
	protected boolean disposed = false;

	/**
	 * Releases the exporter unless in direct mode, then nulls every reference the dialog holds, so
	 * any handler that runs afterwards finds null fields.
	 */
	@Override
	public void dispose() {

		if (!disposed) {
			disposed = true;
			super.dispose();
			if (!directMode && exporter != null) {
				if (options != null) {
					// Undoes the file name that confirmSave took from the save path when no file
					// name had been set.
					if (pathDeferred) {
						options.setFileName("", true);
					}
					// Reads as (thread export and no exports still counted by the viewer) or no
					// thread export. With thread export on and, say, two exports still counted,
					// the exporter is kept for them; without thread export it is always released.
					if (viewer.getExportCount() == 0 && options.isThreadExport()
							|| !options.isThreadExport()) {
						viewer.releaseExporter();
						exporter.dispose();
						exporter = null;
					}
				} else {
					// Without export settings the exporter is released unconditionally.
					viewer.releaseExporter();
					exporter.dispose();
					exporter = null;
				}
			}
			// viewer.owner is cleared on the context object passed to the constructor, so any
			// other holder of that object sees the change too.
			settings = null;
			viewer.owner = null;
			viewer = null;
			options = null;
			app = null;
			pageInfo = null;
			session = null;
			formatCombo = null;
			directionCombo = null;
			pathField = null;
			browseButton = null;
			optionButton = null;
			okButton = null;
			cancelButton = null;
			extensionMap = null;
			if (this.getRootPane() != null) {
				this.getRootPane().removeAll();
			}
			this.removeComponentListener(this);
			removeAll();
			// Exceptions from the superclass finalizer are ignored, so dispose always completes
			// its cleanup.
			try {
				super.finalize();
			} catch (Throwable ignored) {
			}
		}
	}

	/** Same as setPage: the report the dialog exports. */
	public void setDocument(ReportViewer page) {
		setPage(page);
	}

	/** The report the dialog exports (setPage). */
	public void setReport(ReportViewer page) {
		setPage(page);
	}

	/**
	 * Binds the dialog to a report: it takes the report's settings, page manager and export
	 * settings and hands the page to the exporter. runExport calls it again in direct mode, and
	 * ExportTask calls it for each page.
	 */
	public void setPage(ReportViewer page) {
		this.pageInfo = page;
		this.app = page.getOptions();
		this.session = page.getPageManager();
		options = this.app.getExportSettings();
		exporter.setDocument(page);
	}

	/**
	 * Fills formatCombo from one of four sources, checked in order: viewer mode in direct mode,
	 * the extension list of custom labels, the plain format list, or a built-in default list. A
	 * candidate is added only when its gate passes (license and OZD flags for index 11, exporter
	 * support flags, LibraryProbe checks, koEnLocale), so the combo can be shorter than the
	 * configured list, or empty.
	 */
	private void fillFormats() {

		String fTemp;
		boolean found;

		// With no usable exporter the combo stays empty; applyOptionRestrictions disables OK for
		// the same condition.
		if (!exporter.isAvailable()) {
			return;
		}

		// Direct export in viewer mode offers only the entries at indexes 5 and 4, in that order.
		if (directMode && app.getExportSettings().isViewerMode()) {
			formatCombo.addItem(ExportSettings2.FormatLabels.get(5));
			formatCombo.addItem(ExportSettings2.FormatLabels.get(4));
		} else {

			// The extension list holds "[code,label]" pairs; only usable formats are added.
			if (!OZ.isEmpty(app.getExportSettings().getExtensionList())) {

				int idx;
				String tempKey;
				String temp;
				// Keeps the labels in configuration order for the combo, while extensionMap
				// answers label-to-code lookups.
				ObjectArray uniqueExtensions = new ObjectArray(String.class);

				String ext = app.getExportSettings().getExtensionList();
				// Pieces without a comma are skipped, so they add neither a map entry nor a combo
				// item.
				String[] extTemp = StringUtil.split("]", ext);
				for (int i = 0; i < extTemp.length; i++) {
					temp = OZ.trim(OZ.remove(extTemp[i], "["));
					idx = temp.indexOf(",");

					if (idx >= 0) {
						tempKey = OZ.mid(temp, 0, idx);
						fTemp = OZ.substringFrom(temp, idx + 1);
						// Keyed by label, so when two pairs share a label the map keeps the code
						// of the later one.
						extensionMap.put(fTemp, tempKey);
						uniqueExtensions.appendIndex(fTemp);
					}
				}

				// Each label is checked against its code with the same gates as in the other
				// branches, and continue stops at the first branch that adds it. A code that
				// matches no branch, or fails its gate, is not shown.
				for (int i = 0; i < uniqueExtensions.length(); i++) {
					fTemp = (String) uniqueExtensions.getAt(i);
					tempKey = (String) extensionMap.get(fTemp);

					// The entry at index 11 needs an unrestricted license, and neither OZD export
					// nor OZD save may be disabled in the viewer options.
					if (!viewer.license.isRestricted()
							&& !app.getViewerOptions().isOzdExportDisabled()
							&& !app.getViewerOptions().isOzdSaveDisabled()
							&& tempKey.compareTo((String) ExportSettings2.FormatCodes.get(11)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(3)) == 0
							&& exporter.pdfSupported) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(0)) == 0
							&& exporter.excelSupported) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(23)) == 0
							&& exporter.excelSupported) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(17)) == 0
							&& exporter.excelSupported) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (LibraryProbe.isEnabled()
							&& tempKey.compareTo((String) ExportSettings2.FormatCodes.get(2)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (LibraryProbe.hasPoi()
							&& tempKey.compareTo((String) ExportSettings2.FormatCodes.get(1)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(8)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(5)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(4)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(9)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(24)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(25)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (LibraryProbe.hasTiffWriter()
							&& tempKey.compareTo((String) ExportSettings2.FormatCodes.get(10)) == 0
							&& exporter.tiffSupported) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(6)) == 0) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(14)) == 0
							&& koEnLocale) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(15)) == 0
							&& koEnLocale) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(16)) == 0
							&& koEnLocale) {
						formatCombo.addItem(fTemp);
						continue;
					}

					if (tempKey.compareTo((String) ExportSettings2.FormatCodes.get(19)) == 0) {
						formatCombo.addItem(fTemp);
					}
				}

				return;
			}

			// Used only when no extension list is set; here the entries are format codes separated
			// by commas.
			String pszFormatOri = app.getExportSettings().getFormatList();

			if (!OZ.isEmpty(pszFormatOri)) {
				ObjectArray uniqueExtensions = new ObjectArray(String.class);
				// Codes are lower-cased and trimmed, then duplicates are dropped by a linear scan,
				// so entries such as "PDF" and " pdf" count once.
				String[] extTemp = StringUtil.split(",", pszFormatOri);
				for (int i = 0; i < extTemp.length; i++) {
					fTemp = extTemp[i].toLowerCase().trim();
					found = false;
					for (int j = 0; j < uniqueExtensions.sizeOf(); j++) {
						String item = (String) uniqueExtensions.getAt(j);
						if (item.equals(fTemp)) {
							found = true;
							break;
						}
					}
					if (!found) {
						uniqueExtensions.appendIndex(fTemp);
					}
				}

				// Shows the standard label for each listed code. The else-if chain gives at most
				// one label per code, and an unknown code or a failed gate adds nothing.
				for (int i = 0; i < uniqueExtensions.sizeOf(); i++) {
					fTemp = (String) uniqueExtensions.getAt(i);
					if (!viewer.license.isRestricted()
							&& !app.getViewerOptions().isOzdExportDisabled()
							&& !app.getViewerOptions().isOzdSaveDisabled()
							&& fTemp.compareTo((String) ExportSettings2.FormatCodes.get(11)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(11));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(3)) == 0
							&& exporter.pdfSupported) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(3));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(0)) == 0
							&& exporter.excelSupported) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(0));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(23)) == 0
							&& exporter.excelSupported) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(23));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(17)) == 0
							&& exporter.excelSupported) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(17));
					} else if (LibraryProbe.isEnabled()
							&& fTemp.compareTo((String) ExportSettings2.FormatCodes.get(2)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(2));
					} else if (LibraryProbe.hasPoi()
							&& fTemp.compareTo((String) ExportSettings2.FormatCodes.get(1)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(1));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(8)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(8));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(5)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(5));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(4)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(4));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(9)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(9));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(24)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(24));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(25)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(25));
					} else if (LibraryProbe.hasTiffWriter()
							&& fTemp.compareTo((String) ExportSettings2.FormatCodes.get(10)) == 0
							&& exporter.tiffSupported) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(10));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(6)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(6));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(14)) == 0
							&& koEnLocale) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(14));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(15)) == 0
							&& koEnLocale) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(15));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(16)) == 0
							&& koEnLocale) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(16));
					} else if (fTemp.compareTo((String) ExportSettings2.FormatCodes.get(19)) == 0) {
						formatCombo.addItem(ExportSettings2.FormatLabels.get(19));
					}
				}

				// With a single format the path field gets the focus when shown.
				if (uniqueExtensions.sizeOf() == 1) {
					singleItem = true;
				}
			} else {
				// With neither list configured, the default set is offered in a fixed order.
				// Entries 15 and 16 require koEnLocale, and index 14 is not part of this list.
				if (!viewer.license.isRestricted()
						&& !app.getViewerOptions().isOzdExportDisabled()
						&& !app.getViewerOptions().isOzdSaveDisabled()) {
					formatCombo.addItem(ExportSettings2.FormatLabels.get(11));
				}

				if (exporter.pdfSupported) {
					formatCombo.addItem(ExportSettings2.FormatLabels.get(3));
				}

				if (exporter.excelSupported) {
					formatCombo.addItem(ExportSettings2.FormatLabels.get(0));
					formatCombo.addItem(ExportSettings2.FormatLabels.get(23));
				}

				if (LibraryProbe.isEnabled()) {
					formatCombo.addItem(ExportSettings2.FormatLabels.get(2));
				}
				if (LibraryProbe.hasPoi()) {
					formatCombo.addItem(ExportSettings2.FormatLabels.get(1));
				}

				formatCombo.addItem(ExportSettings2.FormatLabels.get(8));
				formatCombo.addItem(ExportSettings2.FormatLabels.get(5));
				formatCombo.addItem(ExportSettings2.FormatLabels.get(4));
				formatCombo.addItem(ExportSettings2.FormatLabels.get(9));
				formatCombo.addItem(ExportSettings2.FormatLabels.get(24));
				formatCombo.addItem(ExportSettings2.FormatLabels.get(25));
				if (LibraryProbe.hasTiffWriter() && exporter.tiffSupported) {
					formatCombo.addItem(ExportSettings2.FormatLabels.get(10));
				}

				formatCombo.addItem(ExportSettings2.FormatLabels.get(6));

				if (koEnLocale) {
					formatCombo.addItem(ExportSettings2.FormatLabels.get(15));
					formatCombo.addItem(ExportSettings2.FormatLabels.get(16));
				}
				formatCombo.addItem(ExportSettings2.FormatLabels.get(19));
			}
		}
	}

	/**
	 * Offers two directions and selects the stored one. A stored 2 has no entry of its own and
	 * selects index 1. Any index other than 0 disables the path field and Browse, as
	 * onDirectionChanged does later.
	 */
	private void fillDirections() {
		directionCombo.addItem(MessageLookup.getString("61115"));
		directionCombo.addItem(MessageLookup.getString("61152"));

		// Without export settings the combo keeps Swing's automatic selection of the first item
		// added, index 0.
		if (options != null) {
			int direct = options.getDirection();
			if (direct == 2) {
				direct = 1;
			}
			directionCombo.setSelectedIndex(direct);
			if (direct != 0) {
				browseButton.setEnabled(false);
				pathField.setEnabled(false);
			}
		}
	}

	/**
	 * Returns the display label whose FormatCodes entry equals the given code exactly, or "" when
	 * none does; initFromOptions uses it to preselect the stored format.
	 */
	private String findFormatCode(String pszFormat) {
		CodepageInfo iter = ExportSettings2.FormatCodes.keys().iterator();
		int idx;
		while (iter.hasNext()) {
			idx = iter.next();
			if (pszFormat.compareTo((String) ExportSettings2.FormatCodes.get(idx)) == 0) {
				return (String) ExportSettings2.FormatLabels.get(idx);
			}
		}
		return "";
	}

	// check if this feature is disabled in the options
	private void applyOptionRestrictions() {
		// Parses the disabled-control setting the same way as the format list and disables the
		// named controls; "path" covers the field and Browse together. The token "true" disables
		// path, Browse, direction and Option but leaves the format combo enabled. app and options
		// are assigned together in setPage, so this check also covers options.
		if (app != null) {
			String newOption = options.getDisabledControls();
			if (newOption.length() > 0) {
				ObjectArray uniqueExtensions = new ObjectArray(String.class);
				String[] extTemp = StringUtil.split(",", newOption);
				for (int i = 0; i < extTemp.length; i++) {
					String fTemp = extTemp[i].toLowerCase().trim();
					boolean found = false;
					for (int j = 0; j < uniqueExtensions.sizeOf(); j++) {
						String item = (String) uniqueExtensions.getAt(j);
						if (item.equals(fTemp)) {
							found = true;
							break;
						}
					}
					if (!found) {
						uniqueExtensions.appendIndex(fTemp);
					}
				}
				for (int i = 0; i < uniqueExtensions.sizeOf(); i++) {
					String fTemp = (String) uniqueExtensions.getAt(i);
					if (OZ.compareIgnoreCase(fTemp, "format") == 0) {
						formatCombo.setEnabled(false);
					} else if (OZ.compareIgnoreCase(fTemp, "direction") == 0) {
						directionCombo.setEnabled(false);
					} else if (OZ.compareIgnoreCase(fTemp, "path") == 0) {
						pathField.setEnabled(false);
						browseButton.setEnabled(false);
					} else if (OZ.compareIgnoreCase(fTemp, "option") == 0) {
						optionButton.setEnabled(false);
					} else if (OZ.compareIgnoreCase(fTemp, "true") == 0) // all of them
					{
						pathField.setEnabled(false);
						browseButton.setEnabled(false);
						directionCombo.setEnabled(false);
						optionButton.setEnabled(false);
					}
				}
			}
		}
		// Checked whether or not a page is bound, so OK is disabled whenever the exporter reports
		// that it is unavailable.
		if (!exporter.isAvailable()) {
			okButton.setEnabled(false);
		}
	}

	/**
	 * Selects the starting format, then derives savePath from that format's default file, switches
	 * its extension to the selected code, and finally shows the path in the field. Without a bound
	 * page only the last step runs, which writes the empty savePath into the field.
	 */
	private void initFromOptions() {

		if (app != null) {

			String pszFormat = "";
			String extension = "";
			int idx;
			// 100 preselects the format stored in the settings; any other value selects the fixed
			// entry and locks the combo.
			if (this.formatCode == 100) {
				pszFormat = options.getFormat();
				extension = findFormatCode(pszFormat);
			} else {
				idx = this.formatCode;
				pszFormat = (String) ExportSettings2.FormatCodes.get(idx);
				extension = (String) ExportSettings2.FormatLabels.get(idx);
				formatCombo.setEnabled(false);
			}

			boolean found = selectFormat(extension);

			// The stored code can belong to a custom label of the extension list, so the map is
			// searched for a label carrying that code; failing that, the first entry is selected.
			if (!found) {
				String tempStr = "";
				for (String tempKey : (Set<String>) extensionMap.keySet()) {
					tempStr = (String) extensionMap.get(tempKey);
					if (tempStr.length() != 0 && OZ.compareIgnoreCase(tempStr, pszFormat) == 0) {
						found = selectFormat(tempKey);
						break;
					}
				}
				if (!found) {
					if (formatCombo.getItemCount() > 0) {
						formatCombo.setSelectedIndex(0);
					}
				}
			}

			// buildOutputPath reads the combo selection, so the selection above must be made
			// first.
			savePath = this.buildOutputPath();
			if (savePath.length() != 0) {
				// With no dot, idx is -1 and the whole path is taken as the extension; the idx
				// check below then rejects the rewrite.
				idx = savePath.lastIndexOf('.');
				String fileName = savePath.substring(idx + 1,
						savePath.length());
				boolean included = false;
				int exportCode = 0;
				CodepageInfo iter = ExportSettings2.FormatCodes.keys().iterator();
				while (iter.hasNext()) {
					exportCode = iter.next();
					if (OZ.compareIgnoreCase(fileName,
							(String) ExportSettings2.FormatCodes.get(exportCode)) == 0) {
						included = true;
						break;
					}
				}

				// The dot must come after the last backslash and the last slash, so a dotted
				// folder such as C:\a.b\report is left alone. Example: with "ozd" among the codes,
				// C:\out\r.ozd and a selection whose code is han97 becomes C:\out\r.hml.
				if (idx != -1 && idx >= savePath.lastIndexOf('\\')
						&& idx >= savePath.lastIndexOf('/') && included) {
					String formatCode = this.getSelectedExtension();
					app.getExportSettings().setFormat(formatCode);

					// Zip export turns the path of every format except ozd and hdm into a .zip
					// path.
					if (options.isZipExport()
							&& OZ.compareIgnoreCase(formatCode, "ozd") != 0
							&& OZ.compareIgnoreCase(formatCode, "hdm") != 0) {
						formatCode = "zip";
					} else if (formatCode.equals("han97")) {
						formatCode = "hml";
					}

					savePath = savePath.substring(0, idx + 1);
					savePath += formatCode;
				}
			} else {
				// With no per-format default file, the general default path is used.
				savePath = options.getDefaultPath();
			}

			if (app.getEnvironment().isPlugin()) {
				app.getExportSettings().setNotifyHost(false);
			}

			// Folder mode replaces whatever was derived with the export folder.
			if (app.getExportSettings().isFolderMode()) {
				savePath = options.getExportPath();
			}

			this.sourceName = app.getPdfOptions().getTitle();
			this.sourceTag = app.getPdfOptions().getSubject();
			this.sourceId = app.getOzdOptions().getId();
		}

		this.syncPathField(false);
	}

	/**
	 * Resolves the selected combo text to a format code. A custom label goes through extensionMap;
	 * otherwise the text is matched against FormatLabels and the code at the same index is
	 * returned. Entries 14 to 16 resolve only when koEnLocale is set, and unmatched text yields
	 * "". Handlers call it anew, so the result always reflects the current selection.
	 */
	final String getSelectedExtension() {

		String selectedFormat = (String) formatCombo.getSelectedItem();
		String aliasName = (String) extensionMap.get(selectedFormat);
		String extension = "";
		if (aliasName != null && aliasName.length() != 0) {
			extension = aliasName;
		} else {
			// Local copy of the selected text; inside this block it hides the formatCombo field.
			String formatCombo = selectedFormat;
			if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(0)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(0);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(23)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(23);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(17)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(17);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(3)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(3);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(1)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(1);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(2)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(2);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(4)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(4);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(5)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(5);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(6)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(6);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(8)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(8);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(9)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(9);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(24)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(24);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(25)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(25);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(10)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(10);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(14)) == 0
					&& koEnLocale) {
				extension = (String) ExportSettings2.FormatCodes.get(14);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(15)) == 0
					&& koEnLocale) {
				extension = (String) ExportSettings2.FormatCodes.get(15);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(16)) == 0
					&& koEnLocale) {
				extension = (String) ExportSettings2.FormatCodes.get(16);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(11)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(11);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(19)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(19);
			} else if (formatCombo.compareTo((String) ExportSettings2.FormatLabels.get(20)) == 0) {
				extension = (String) ExportSettings2.FormatCodes.get(20);
			}
		}

		return extension;
	}

	/**
	 * Returns the chooser mask for the selected format and accepts either a label or a code. Zip
	 * export yields *.zip for every format except index 11, and unknown text yields *.*.
	 * browseSavePath uses the mask as the first file name when it has no usable name.
	 */
	private String getFileFilterPattern() {

		String selectedFormat = (String) formatCombo.getSelectedItem();
		String aliasName = (String) extensionMap.get(selectedFormat);
		String pszExtensionMask = "";
		if (aliasName == null || aliasName.length() == 0) {
			aliasName = selectedFormat;
		}

		if (options.isZipExport()
				&& aliasName.compareTo((String) ExportSettings2.FormatLabels.get(11)) != 0
				&& aliasName.compareTo((String) ExportSettings2.FormatCodes.get(11)) != 0) {
			pszExtensionMask = "*.zip";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(0)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(0)) == 0) {
			pszExtensionMask = "*.xls";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(23)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(23)) == 0) {
			pszExtensionMask = "*.xlsx";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(17)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(17)) == 0) {
			pszExtensionMask = "*.nxl";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(1)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(1)) == 0) {
			pszExtensionMask = "*.ppt";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(2)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(2)) == 0) {
			pszExtensionMask = "*.doc";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(3)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(3)) == 0) {
			pszExtensionMask = "*.pdf";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(4)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(4)) == 0) {
			pszExtensionMask = "*.txt";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(5)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(5)) == 0) {
			pszExtensionMask = "*.csv";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(6)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(6)) == 0) {
			pszExtensionMask = "*.svg";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(8)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(8)) == 0) {
			pszExtensionMask = "*.htm;*.html";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(9)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(9)) == 0) {
			pszExtensionMask = "*.jpeg;*.jpg";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(24)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(24)) == 0) {
			pszExtensionMask = "*.png;*.png";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(25)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(25)) == 0) {
			pszExtensionMask = "*.gif;*.gif";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(10)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(10)) == 0) {
			pszExtensionMask = "*.tiff;*.tif";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(14)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(14)) == 0) {
			pszExtensionMask = "*.hml";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(15)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(15)) == 0) {
			pszExtensionMask = "*.hwp";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(16)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(16)) == 0) {
			pszExtensionMask = "*.hml";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(11)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(11)) == 0) {
			pszExtensionMask = "*.ozd";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(19)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(19)) == 0) {
			pszExtensionMask = "*.mht";
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(20)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(20)) == 0) {
			pszExtensionMask = "*.zip";
		} else {
			pszExtensionMask = "*.*";
		}
		return pszExtensionMask;
	}

	/**
	 * Calls apply() on the option set of the selected format, resolved the same way as in
	 * getFileFilterPattern; text that matches no branch applies nothing. runExport calls it just
	 * before exporting.
	 */
	private void setFormatOptions() {

		String selectedFormat = (String) formatCombo.getSelectedItem();
		String aliasName = (String) extensionMap.get(selectedFormat);
		if (aliasName == null || aliasName.length() == 0) {
			aliasName = selectedFormat;
		}

		if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(0)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(0)) == 0) {
			app.getXlsOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(17)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(17)) == 0) {
			app.getXlsOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(3)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(3)) == 0) {
			app.getPdfOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(1)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(1)) == 0) {
			app.getPptOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(2)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(2)) == 0) {
			app.getDocOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(4)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(4)) == 0) {
			app.getTxtOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(5)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(5)) == 0) {
			app.getCsvOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(6)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(6)) == 0) {
			app.getSvgOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(8)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(8)) == 0) {
			app.getHtmlOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(9)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(9)) == 0) {
			app.getJpgOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(24)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(24)) == 0) {
			app.getPngOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(25)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(25)) == 0) {
			app.getGifOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(10)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(10)) == 0) {
			app.getTiffOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(14)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(14)) == 0) {
			app.getHwpOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(15)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(15)) == 0) {
			app.getHwpOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(16)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(16)) == 0) {
			app.getHmlOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(19)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(19)) == 0) {
			app.getMhtOptions().apply();
		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(11)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(11)) == 0) {
			app.getOzdOptions().apply();
		}
	}

	/**
	 * Writes the dialog's choices into the export settings and starts one export. dest becomes the
	 * stored direction, and sendEvent is passed on to exporter.openFile. confirmSave calls it with
	 * false, and ExportTask calls it with true for each page.
	 */
	final void runExport(final int dest, final boolean sendEvent) {

		String formatCode = "";

		// Folder mode stores savePath as the target folder, and also as the zip folder for zip
		// exports. Otherwise savePath becomes the export path, except for a zip export that is not
		// threaded.
		if (app.getExportSettings().isFolderMode()) {

			app.getExportSettings().setFolder(savePath);

			if (app.getExportSettings().isZipExport()) {
				app.getExportSettings().setZipFolder(savePath);
			}

		} else {
			if (!app.getExportSettings().isZipExport()
					|| (app.getExportSettings().isZipExport() && app.getExportSettings().isThreadExport())) {
				app.getExportSettings().setExportPath(savePath);
			}
		}

		formatCode = this.getSelectedExtension();

		app.getExportSettings().setFormat(formatCode);
		app.getExportSettings().setDirection(dest);

		// Per-format options are applied unless the export is a zip outside folder mode.
		if (!app.getExportSettings().isZipExport()
				|| (app.getExportSettings().isZipExport() && app.getExportSettings().isFolderMode())) {
			this.setFormatOptions();
		}
		// Direct mode outside a plugin first rebinds the page, which refreshes app, options and
		// session, and then lets the page manager run the export. Every other case opens the file
		// through the exporter.
		if (directMode && !viewer.getOptions().getEnvironment().isPlugin()) {
			this.setPage(this.pageInfo);
			this.session.export(this.exporter,
					app.getExportSettings().isViewerMode());
		} else {
			exporter.openFile(this.getSelectedExtension(), sendEvent);
		}
	}

	/**
	 * Looks up the default file of the selected format by its standard label only, so a custom
	 * label from the extension list finds nothing and yields "". In zip mode, unless index 11 is
	 * selected, the folder and file name are replaced from the zip settings.
	 */
	private String buildOutputPath() {
		String exportFormat = (String) formatCombo.getSelectedItem();
		boolean autoSuffix = true;
		String pszPath = "";

		if (exportFormat == null) {
			exportFormat = "";
		}

		if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(0)) == 0
				|| exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(17)) == 0) {
			pszPath = app.getXlsOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(1)) == 0) {
			pszPath = app.getPptOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(2)) == 0) {
			pszPath = app.getDocOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(3)) == 0) {
			pszPath = app.getPdfOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(4)) == 0) {
			pszPath = app.getTxtOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(5)) == 0) {
			pszPath = app.getCsvOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(6)) == 0) {
			pszPath = app.getSvgOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(8)) == 0) {
			pszPath = app.getHtmlOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(9)) == 0) {
			pszPath = app.getJpgOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(24)) == 0) {
			pszPath = app.getPngOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(25)) == 0) {
			pszPath = app.getGifOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(10)) == 0) {
			pszPath = app.getTiffOptions().getDefaultFile();
		} else if ((exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(14)) == 0
				|| exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(15)) == 0)
				&& koEnLocale) {
			pszPath = app.getHwpOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(16)) == 0
				&& koEnLocale) {
			pszPath = app.getHmlOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(19)) == 0) {
			pszPath = app.getMhtOptions().getDefaultFile();
		} else if (exportFormat.compareTo((String) ExportSettings2.FormatLabels.get(11)) == 0) {
			pszPath = app.getOzdOptions().getDefaultFile();
			autoSuffix = false;
		}
		if (options.isZipExport() && autoSuffix) {
			if (!OZ.isBlank(options.getZipFolder())) {
				// Only a backslash counts as a separator here, and the zip folder is prefixed as
				// given without adding one. Example: C:\a\r.pdf with zip folder D:\z\ becomes
				// D:\z\r.pdf.
				int index = pszPath.lastIndexOf('\\');
				pszPath = options.getZipFolder() + pszPath.substring(index + 1, pszPath.length());
			}

			// The file part is replaced by the zip name, and .zip is appended when the last four
			// characters differ from it. Example: D:\z\r.pdf with zip name pack becomes D:\z\pack
			// and then D:\z\pack.zip.
			if (!OZ.isBlank(options.getZipFileName())) {
				int index = pszPath.lastIndexOf('\\');
				pszPath = pszPath.substring(0, index + 1) + options.getZipFileName();
				if (OZ.compareIgnoreCase(pszPath.substring(pszPath.length() - 4, pszPath.length()), ".zip") != 0) {
					pszPath += ".zip";
				}
			}
		}
		return pszPath;
	}

	/**
	 * Returns the stored file path of the format currently in the export settings, not the combo,
	 * and puts that format's folder into suffixHolder. Codes at indexes 0 and 17 match by prefix
	 * and the rest exactly; no match leaves both empty. The result depends on the last setFormat
	 * call, made in initFromOptions, onFormatChanged, confirmSave or runExport.
	 */
	private String resolveOutputPath(ResultHolder suffixHolder) {

		String formatCode = app.getExportSettings().getFormat();
		String pszPath = "";
		if (formatCode.indexOf((String) ExportSettings2.FormatCodes.get(0)) == 0) {
			pszPath = app.getXlsOptions().getFilePath();
			suffixHolder.value = app.getXlsOptions().getFolder();
		} else if (formatCode.indexOf((String) ExportSettings2.FormatCodes.get(17)) == 0) {
			pszPath = app.getXlsOptions().getFilePath();
			suffixHolder.value = app.getXlsOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(1)) == 0) {
			pszPath = app.getPptOptions().getFilePath();
			suffixHolder.value = app.getPptOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(2)) == 0) {
			pszPath = app.getDocOptions().getFilePath();
			suffixHolder.value = app.getDocOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(3)) == 0) {
			pszPath = app.getPdfOptions().getFilePath();
			suffixHolder.value = app.getPdfOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(4)) == 0) {
			pszPath = app.getTxtOptions().getFilePath();
			suffixHolder.value = app.getTxtOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(5)) == 0) {
			pszPath = app.getCsvOptions().getFilePath();
			suffixHolder.value = app.getCsvOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(6)) == 0) {
			pszPath = app.getSvgOptions().getFilePath();
			suffixHolder.value = app.getSvgOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(8)) == 0) {
			pszPath = app.getHtmlOptions().getFilePath();
			suffixHolder.value = app.getHtmlOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(9)) == 0) {
			pszPath = app.getJpgOptions().getFilePath();
			suffixHolder.value = app.getJpgOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(24)) == 0) {
			pszPath = app.getPngOptions().getFilePath();
			suffixHolder.value = app.getPngOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(25)) == 0) {
			pszPath = app.getGifOptions().getFilePath();
			suffixHolder.value = app.getGifOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(10)) == 0) {
			pszPath = app.getTiffOptions().getFilePath();
			suffixHolder.value = app.getTiffOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(14)) == 0
				&& koEnLocale) {
			pszPath = app.getHwpOptions().getFilePath();
			suffixHolder.value = app.getHwpOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(15)) == 0
				&& koEnLocale) {
			pszPath = app.getHwpOptions().getFilePath();
			suffixHolder.value = app.getHwpOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(16)) == 0
				&& koEnLocale) {
			pszPath = app.getHmlOptions().getFilePath();
			suffixHolder.value = app.getHmlOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(19)) == 0) {
			pszPath = app.getMhtOptions().getFilePath();
			suffixHolder.value = app.getMhtOptions().getFolder();
		} else if (formatCode.compareTo((String) ExportSettings2.FormatCodes.get(11)) == 0) {
			pszPath = app.getOzdOptions().getFilePath();
			suffixHolder.value = app.getOzdOptions().getFolder();
		}

		// When a save path exists and a stored path was found, the stored extension is replaced by
		// the format code, or by zip in zip mode. Example: C:\a\r.old with format ozd becomes
		// C:\a\r.ozd.
		if (!OZ.isEmpty(savePath) && !OZ.isEmpty(pszPath)) {

			int idx = pszPath.lastIndexOf('.');
			if (idx >= 0) {
				pszPath = pszPath.substring(0, idx + 1);
			}

			if (options.isZipExport()) {
				pszPath += "zip";
			} else {
				pszPath += formatCode;
			}
		}
		return pszPath;
	}

	// A dialog opened for a fixed format shows that format in its title.
	private void updateTitle() {

		// Indexes 14 and 15 share one message. An index without a case leaves this empty, and the
		// title is then set to an empty string.
		String title = "";

		// With 100 the constructor's generic title stays in place.
		if (this.formatCode != 100) {
			switch (this.formatCode) {
			case 0:
				title = MessageLookup.getString("9");
				break;

			case 1:
				title = MessageLookup.getString("13");
				break;

			case 2:
				title = MessageLookup.getString("10");
				break;

			case 3:
				title = MessageLookup.getString("8");
				break;

			case 4:
				title = MessageLookup.getString("15");
				break;

			case 5:
				title = MessageLookup.getString("16");
				break;

			case 6:
				title = MessageLookup.getString("14");
				break;

			case 8:
				title = MessageLookup.getString("12");
				break;

			case 9:
				title = MessageLookup.getString("18");
				break;

			case 10:
				title = MessageLookup.getString("17");
				break;

			case 11:
				title = MessageLookup.getString("11");
				break;

			case 14:
			case 15:
				title = MessageLookup.getString("19");
				break;

			case 16:
				title = MessageLookup.getString("22");
				break;

			case 17:
				title = MessageLookup.getString("38");
				break;

			case 19:
				title = MessageLookup.getString("34");
				break;

			case 23:
				title = MessageLookup.getString("32894");
				break;

			case 24:
				title = MessageLookup.getString("39");
				break;

			case 25:
				title = MessageLookup.getString("40");
				break;

			default:
				break;
			}

			this.setTitle(title.trim());

		}
	}

	/**
	 * true copies the field into savePath, and false shows savePath in the field. Handlers read
	 * the field first and write it back after changing the path.
	 */
	public void syncPathField(boolean getValue) {
		if (getValue) {
			this.savePath = pathField.getText();
		} else {
			pathField.setText(this.savePath);
		}
	}

	/**
	 * Prepares the contents before the dialog appears, and the order matters. koEnLocale must be
	 * final before fillFormats. Each combo gets its listener only after it is filled, so adding
	 * items and selecting the stored direction do not reach actionPerformed.
	 */
	@Override
	protected boolean beforeShow() {
		String currPlatform = LocaleInfo.getLocaleName();
		String appPlatform = viewer.getOptions().getEnvironment().getLocale();
		currPlatform = currPlatform.toLowerCase();
		appPlatform = appPlatform.toLowerCase();

		// Korean and US English locales enable the extra HWP/HML formats.
		if (appPlatform.compareTo("") == 0) {
			// An empty application locale falls back to the system locale. A set one is used
			// alone, even when the system locale would match.
			if (OZ.compareIgnoreCase(currPlatform, "ko_kr") == 0
					|| OZ.compareIgnoreCase(currPlatform, "en_us") == 0) {
				koEnLocale = true;
			}
		} else if (OZ.compareIgnoreCase(appPlatform, "ko_kr") == 0
				|| OZ.compareIgnoreCase(appPlatform, "en_us") == 0) {
			koEnLocale = true;
		}
		// A settings flag enables the extra formats for any locale.
		if (!koEnLocale) {
			if (options.isLocalFormatsEnabled()) {
				koEnLocale = true;
			}
		}

		fillFormats();
		formatCombo.addActionListener(this);
		fillDirections();
		directionCombo.addActionListener(this);

		applyOptionRestrictions();
		// Selections made here fire formatCombo's action event, because Swing's setSelectedItem
		// always fires one, so onFormatChanged runs before initFromOptions sets savePath itself.
		initFromOptions();

		updateTitle();

		return true;
	}

	/**
	 * Handles OK. It validates the path, stores the file name, format and direction in the export
	 * settings, then exports. Errors go to ErrorReporter and return early, leaving the dialog
	 * open. Threaded exports go to ExportTask and folder mode to ReportExportTask; everything else
	 * runs here before the dialog is hidden.
	 */
	public void confirmSave() {

		syncPathField(true);

		// File names are checked only outside folder mode, where savePath names a file.
		if (!app.getExportSettings().isFolderMode()) {
			savePath = OZ.replace(savePath, ".zip", "");

			String fileName = "";

			// A zip export of any format other than ozd and hdm stores savePath as the zip path
			// and validates the zip file name instead of the save path.
			if (app.getExportSettings().isZipExport()
					&& (OZ.compareIgnoreCase(getSelectedExtension(), "ozd") != 0
					&& OZ.compareIgnoreCase(getSelectedExtension(), "hdm") != 0)) {
				app.getExportSettings().setZipPath(savePath);
				fileName = app.getExportSettings().getZipFileName();
				if (OZ.isBlank(app.getExportSettings().getFileName())) {
					// With no file name yet, savePath becomes the file name, and pathDeferred lets
					// dispose clear it again.
					pathDeferred = true;
					app.getExportSettings().setFileName(savePath, true);
				}
				else
				{
					String newExtension;
					String fileName14;
					// An existing file name has its extension switched to the selected code, with
					// han97 mapped to hml. With "ozd" among the codes, rep.ozd becomes rep.hml. A
					// name without a dot, or with an extension that is not a format code, is kept.
					int nPos = app.getExportSettings().getFileName().lastIndexOf('.');

					if (nPos > -1) {

						newExtension = getSelectedExtension();

						if (OZ.compareIgnoreCase(newExtension, "han97") == 0) {
							newExtension = "hml";
						}

						fileName14 = app.getExportSettings().getFileName()
								.substring(nPos + 1,
										app.getExportSettings().getFileName().length());

						// The stored file name is only renamed when it ends in a known format extension.
						boolean found = false;
						CodepageInfo iter = ExportSettings2.FormatCodes.keys().iterator();
						while (iter.hasNext()) {
							int exportCode = iter.next();
							if (OZ.compareIgnoreCase(fileName14,
									(String) ExportSettings2.FormatCodes.get(exportCode)) == 0) {
								found = true;
								break;
							}
						}

						if (found) {
							String renamedFile = app.getExportSettings().getFileName().substring(0,
									nPos + 1)
									+ newExtension;
							app.getExportSettings().setFileName(renamedFile, true);
						}
					}
				}

			} else {

				app.getExportSettings().setFileName(savePath, true);
				fileName = app.getExportSettings().getFileName();
			}
			// The name checked is the zip file name or the stored file name, never the full path,
			// so the separators in savePath do not trip this test. Any of these characters in the
			// name aborts with an error.
			String fileName_invalid_exportPath = "\\/:*?\"<>|";
			for (int i = fileName_invalid_exportPath.length(); --i >= 0;) {
				char ch = fileName_invalid_exportPath.charAt(i);
				if (fileName.indexOf(ch) >= 0) {
					ErrorReporter.reportError(1020090000, 1020090013);
					return;
				}
			}

		}

		// The format code is stored again here, after the file checks, for every mode including
		// folder mode.
		app.getExportSettings().setFormat(getSelectedExtension());

		int direction = directionCombo.getSelectedIndex();
		// Direction 0 writes a file, so it needs a path unless the settings mark the path
		// optional.
		if (direction == 0 && savePath.length() == 0
				&& !app.getExportSettings().isPathOptional()) {
			ErrorReporter.reportError(1020090000, 1020090001);
			return;
		}
		// Direction 1 carries no path, and the path checks below are then skipped.
		if (direction == 1) {
			savePath = "";
		}
		if (!OZ.isBlank(savePath)) {
			if (savePath.length() > 4 && OZ.compareIgnoreCase(
					savePath.substring(savePath.length() - 4, savePath.length()), ".zip") == 0) {
				savePath = savePath.substring(0, savePath.length() - 4);
			}

			// A bare file name with no separator gets the same error as an empty path, so the path
			// must include a folder.
			if (savePath.indexOf('\\') == -1 && savePath.indexOf('/') == -1
					&& savePath.length() != 0) {
				ErrorReporter.reportError(1020090000, 1020090001);
				return;
			}
		}

		exporter.direction = direction;
		boolean progressAllowed = false;
		// The page selected now is handed to the background task, which selects it again when it
		// finishes.
		ReportViewer viewer1 = this.viewer.getReportViewer();

		String ext = getSelectedExtension();

		progressAllowed = viewer.isProgressAllowed(app, ext);
		// Threaded export runs as a task, except in direct mode and for OZD, JPG, PNG and GIF,
		// which fall through to the branches below.
		if (app.getExportSettings().isThreadExport()
				&& !directMode && OZ.compareIgnoreCase(ext, "OZD") != 0
				&& OZ.compareIgnoreCase(ext, "JPG") != 0
				&& OZ.compareIgnoreCase(ext, "PNG") != 0 && OZ.compareIgnoreCase(ext, "GIF") != 0) {

			// progressAllowed and direction go into ExportTask's combined flag and pageIndex.
			BackgroundTask task = new ExportTask(this, progressAllowed, direction, viewer1);
			if (OZReportAPI.isAPI()) {   //	OZ Report API
				task.run();
			} else {   //	OZ Viewer
				task.start();
			}
		} else if (app.getExportSettings().isFolderMode()) {
			BackgroundTask task = new ReportExportTask(this, progressAllowed, direction, viewer1);
			if (OZReportAPI.isAPI()) {   //	OZ Report API
				task.run();
			} else {	//	OZ Viewer
				task.start();
			}
		} else {
			// Synchronous path: a progress export when allowed and enabled outside a plugin, a
			// stream export when configured, otherwise runExport; OZD always takes runExport.
			// ExportTask hides the dialog itself at the end of its compute.
			if (progressAllowed && app.getViewerOptions().isProgressEnabled()
					&& !app.getEnvironment().isPlugin()
					&& OZ.compareIgnoreCase(ext, "OZD") != 0) {
				exporter.runExportWithProgress(app, false);
			} else if (app.getExportSettings().isStreamExport() && OZ.compareIgnoreCase(ext, "OZD") != 0) {
				exporter.runStreamExport(app, false);
			} else {
				runExport(direction, false);
			}
			this.setVisible(false);
		}
	}

	/**
	 * Opens a save chooser and puts the chosen path into savePath and the field. Folder mode picks
	 * a directory. Otherwise it picks a file, starting from a stored name, and appends the
	 * selected format's extension when it is missing. Cancelling keeps savePath but still rewrites
	 * the field from it, replacing any unsynced typed text.
	 */
	public void browseSavePath() {

		JFileChooser chooser = null;
		if (app.getExportSettings().isFolderMode()) {
			String saveFolder = "";
			ResultHolder suffixHolder = new ResultHolder("");
			// Only the folder from suffixHolder is used here; the export path setting is the
			// fallback.
			resolveOutputPath(suffixHolder);
			if (((String) suffixHolder.value).length() != 0) {
				saveFolder = (String) suffixHolder.value;
			} else if (options.getExportPath().length() != 0) {
				saveFolder = options.getExportPath();
			}
			chooser = new OverwriteConfirmFileChooser();
			chooser.setCurrentDirectory(new SafeFile(saveFolder));
			chooser.setFileFilter(null);
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileHidingEnabled(true);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			String dialogTitle = Messages.get("save.path.dlg.title.label");
			chooser.setDialogTitle(dialogTitle);
			int result = chooser.showSaveDialog(this);
			if (JFileChooser.APPROVE_OPTION == result) {
				// The chosen directory's absolute path becomes savePath, which runExport later
				// stores as the export folder.
				savePath = chooser.getSelectedFile().getAbsolutePath();
			}
			this.syncPathField(false);
			return;
		} else {
			ResultHolder suffixHolder = new ResultHolder("");
			String pszSavePath = resolveOutputPath(suffixHolder);
			String saveFolder = "";
			String exportName = "";

			// For zip exports other than ozd, the zip file name and the zip folder take precedence
			// over the per-format values.
			if (options.isZipExport()
					&& !OZ.isBlank(options.getZipFileName())
					&& OZ.compareIgnoreCase(options.getFormat(), "ozd") != 0) {
				pszSavePath = options.getZipFileName();
			}
			if (options.isZipExport()
					&& !OZ.isBlank(options.getZipFolder())
					&& OZ.compareIgnoreCase(options.getFormat(), "ozd") != 0) {
				suffixHolder.value = options.getZipFolder();
			}

			boolean validPath = true;
			// A name holding a separator or reserved character is rejected as the chooser's first
			// name. A resolved full path such as C:\a\r.pdf fails, and because validPath is then
			// false the stored file name is not tried either, so the mask from
			// getFileFilterPattern becomes the first name.
			String illegalChars = "\\/:*?\"<>|";
			for (int i = illegalChars.length(); --i >= 0;) {
				char ch = illegalChars.charAt(i);
				if (pszSavePath.indexOf(ch) >= 0) {
					validPath = false;
					break;
				}
			}

			if (pszSavePath.length() == 0 || !validPath) {
				if (options.getFileName().length() != 0
						&& validPath) {
					pszSavePath = options.getFileName();
					exportName = String.format("%s", options.getFileName());
				} else {
					exportName = getFileFilterPattern();
					pszSavePath = exportName;
				}
			}

			// The folder comes from the per-format or zip folder, else from the export path.
			if (((String) suffixHolder.value).length() != 0)
			{
				saveFolder = (String) suffixHolder.value;
			} else if (options.getExportPath().length() != 0) {
				saveFolder = options.getExportPath();
			}

			if (options.isZipExport()) {

				// Zip mode filters on zip; otherwise the filter uses the selected format code.
				FileFilter zipFilter = ProgressTimerListener.forExtension("zip");

				chooser = new OverwriteConfirmFileChooser();
				chooser.setCurrentDirectory(new SafeFile(saveFolder));
				chooser.setSelectedFile(new SafeFile(pszSavePath));
				chooser.setFileFilter(zipFilter);
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			} else {
				FileFilter fixFilter = ProgressTimerListener.forExtension(getSelectedExtension());
				chooser = new OverwriteConfirmFileChooser();

				chooser.setCurrentDirectory(new SafeFile(saveFolder));
				chooser.setSelectedFile(new SafeFile(pszSavePath));
				chooser.setFileFilter(fixFilter);
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			}
			String dialogTitle = Messages.get("save.path.dlg.title.label");
			chooser.setDialogTitle(dialogTitle);
			int result = chooser.showSaveDialog(this);

			if (JFileChooser.APPROVE_OPTION == result) {
				savePath = chooser.getSelectedFile().getAbsolutePath();
				String LCP = savePath.toLowerCase();
				String ext = "";
				if (options.isZipExport()) {
					ext = "zip";
				} else {
					ext = getSelectedExtension();
				}

				// Both sides are compared in lower case. A name typed without the extension, such
				// as report with code ozd, becomes report.ozd.
				if (!LCP.endsWith("." + ext.toLowerCase())) {
					// The entry at index 16 appends the code of index 14 instead of its own.
					if (ext.equals(ExportSettings2.FormatCodes.get(16))) {
						String extension = (String) ExportSettings2.FormatCodes.get(14);
						savePath += "." + extension;
					} else if (ext.equals(ExportSettings2.FormatCodes.get(9))) {
						// For the entry at index 9, a name ending in .bmp is also accepted
						// unchanged.
						if (!savePath.endsWith(".bmp")) {
							savePath += "." + ext;
						}
					} else {
						savePath += "." + ext;
					}
				}
			}
			this.syncPathField(false);
		}

	}

	/**
	 * Handles Cancel. When host notification is on, it sends the export path and file name to the
	 * host, or raises the event through ReportMessages in runtime mode 2. It then hides the
	 * dialog.
	 */
	public void sendToHost() {
		if (app.getExportSettings().isNotifyHost()
				|| app.getContext().getSettings().isNotifyEnabled()) {

			if (viewer.runtime.mode != 2) {
				ObjectArray data = new ObjectArray(String.class);
				data.appendIndex(String.valueOf(0));
				data.appendIndex(app.getExportSettings().getExportPath());
				data.appendIndex(app.getExportSettings().getFileName());
				data.appendIndex(String.valueOf(0));
				data.appendIndex("");
				this.viewer.host.sendCommand("OZExportCommand", data);
			} else {
				ReportMessages.sendExportDialogEvent(
						String.valueOf(0),
						app.getExportSettings().getExportPath(),
						app.getExportSettings().getFileName(), String.valueOf(0), "");
			}
		}

		// Posted with "{}" whether or not notification is on, except in runtime mode 2.
		if (viewer.runtime.mode != 2) {
			ObjectArray data = new ObjectArray(String.class);
			data.appendIndex("{}");
			this.viewer.host.postCommand("OZExportMemoryStreamCallBack", data,
					true);
		}
		this.setVisible(false);
	}

	/**
	 * Opens a tabbed options dialog for the selected format: a general HtmlTab with watermark and
	 * progress choices, plus a format-specific panel. The entry at index 11 gets only its password
	 * panel. Accepting copies the watermark choices into the context settings, and afterwards
	 * savePath's extension is realigned with the zip setting.
	 */
	public void showOptionsDialog() {

		String selectedFormat = (String) formatCombo.getSelectedItem();
		String aliasName = (String) extensionMap.get(selectedFormat);
		if (aliasName == null || aliasName.length() == 0) {
			aliasName = selectedFormat;
		}

		boolean hasWatermark = false;
		HtmlTab optionPage = null;
		int useMode = 0;
		// Progress style: 0 for simple progress and also when progress is off, 1 for progress
		// without detail, 2 for detailed progress.
		if (app.getViewerOptions().isSimpleProgress() && app.getViewerOptions().isProgressEnabled()) {
			useMode = 0;
		} else if (app.getViewerOptions().isProgressEnabled() && !app.getViewerOptions().isDetailProgress()) {
			useMode = 1;
		} else if (app.getViewerOptions().isProgressEnabled() && app.getViewerOptions().isDetailProgress()) {
			useMode = 2;
		}

		// The general tab is told whether the page manager holds any watermark.
		if (session.getWatermarks() != null && session.getWatermarks().sizeOf() > 0) {
			hasWatermark = true;
		}

		if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(0)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(0)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getXlsOptions());
			exportTask = new ExcelOptionPanel(app.getXlsOptions(), false, false);

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(23)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(23)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getXlsxOptions());
			exportTask = new ExcelOptionPanel(app.getXlsxOptions(), false, true);

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(17)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(17)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getXlsOptions());
			exportTask = new ExcelOptionPanel(app.getXlsOptions(), true, false);
			exportTask.setCustomTitle(MessageLookup.getString("62028"));

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(1)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(1)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getPptOptions());
			exportTask = new CheckOptionPanel(app.getPptOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(2)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(2)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getDocOptions());
			exportTask = new DocOptionPanel(app.getDocOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(3)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(3)) == 0) {

			optionPage = new HtmlTab(hasWatermark, false, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getPdfOptions());
			exportTask = new DocumentSecurityPanel(app.getPdfOptions());
			exportTask.setCustomTitle(MessageLookup.getString("61119"));

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(4)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(4)) == 0) {

			optionPage = new HtmlTab(hasWatermark, false, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getTxtOptions());
			// Fixed-length text gets no separator panel, so only the general tab is shown.
			if (!app.getTxtOptions().isFixedLength()) {
				exportTask = new SeparatorPanel(app.getTxtOptions(), false);
			}

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(5)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(5)) == 0) {

			optionPage = new HtmlTab(hasWatermark, false, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getCsvOptions());
			exportTask = new SeparatorPanel(app.getCsvOptions(), false, true);
			exportTask.setCustomTitle(MessageLookup.getString("61118"));

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(6)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(6)) == 0) {

			optionPage = new HtmlTab(hasWatermark, false, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getSvgOptions());
			exportTask = new SaveOptionPanel(app.getSvgOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(8)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(8)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getHtmlOptions());
			exportTask = new HtmlOptionsPanel(app.getHtmlOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(9)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(9)) == 0) {

			optionPage = new HtmlTab(hasWatermark, false, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getJpgOptions());
			exportTask = new JpgOptionPanel(app.getJpgOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(24)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(24)) == 0) {

			optionPage = new HtmlTab(hasWatermark, false, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getPngOptions());
			exportTask = new JpgRatioPanel(app.getPngOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(25)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(25)) == 0) {

			optionPage = new HtmlTab(hasWatermark, false, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getGifOptions());
			exportTask = new JpgRatioOptionPanel(app.getGifOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(10)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(10)) == 0) {

			optionPage = new HtmlTab(hasWatermark, false, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getTiffOptions());
			exportTask = new TiffOptionPanel(app.getTiffOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(14)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(14)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatLabels.get(15)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(15)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getHwpOptions());
			exportTask = new HangulOptionPanel(app.getHwpOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(16)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(16)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getHmlOptions());
			exportTask = new HangulOptionPanel(app.getHmlOptions(), true);

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(19)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(19)) == 0) {

			optionPage = new HtmlTab(hasWatermark, true, useMode, app.getEnvironment().isPlugin());
			optionPage.setOptions(app.getMhtOptions());
			exportTask = new MhtSaveOptionPanel(app.getMhtOptions());

		} else if (aliasName.compareTo((String) ExportSettings2.FormatLabels.get(11)) == 0
				|| aliasName.compareTo((String) ExportSettings2.FormatCodes.get(11)) == 0) {

			exportTask = new ProjectPasswordPanel(app.getOzdOptions());
		}

		// The general tab starts from the current export flags and the chosen label or code, so it
		// reflects the dialog's state.
		if (optionPage != null) {
			optionPage.getSettings().setStreamExport(app.getExportSettings().isStreamExport());
			optionPage.getSettings().setPathOptional(app.getExportSettings().isPathOptional());
			optionPage.getSettings().setThreadExport(app.getExportSettings().isThreadExport());
			optionPage.getSettings().setFolderMode(app.getExportSettings().isFolderMode());
			optionPage.getSettings().setSaveOptions(app.getExportSettings().isSaveOptions());
			optionPage.getSettings().setFormat(aliasName);

			optionPage.getSettings().setProgressStyle(app.getViewerOptions().getProgressStyle());
			optionPage.getSettings().setDocumentInfo(this.viewer.getDocumentInfo());
		}

		TabbedDialog pageDlg = new TabbedDialog(this, "61079");

		if (optionPage != null) {
			pageDlg.addPage(optionPage);
		}

		if (exportTask != null) {
			pageDlg.setPage(exportTask);
		}

		int result = pageDlg.showDialog();
		// 0 is treated as accepted; any other result discards the general tab's watermark choices.
		if (0 == result) {
			if (optionPage != null) {
				// useFirstMode goes to the tab's own settings for the new format, or else to the
				// shared watermark settings.
				if (optionPage.getSettings().isNewFormat()) {
					optionPage.getSettings().setNewFormatMode(optionPage.useFirstMode);
				} else {
					app.getContext()
							.getWatermarkSettings()
							.setFirstMode(optionPage.useFirstMode);
				}
				app.getContext()
						.getWatermarkSettings()
						.setSecondMode(optionPage.useSecondMode);
				app.getContext()
						.getWatermarkSettings()
						.setWatermarkText(optionPage.getSettings().getWatermarkText());
				app.getContext()
						.getWatermarkSettings()
						.setWatermarkImage(optionPage.getSettings().getWatermarkImage());
				app.getContext()
						.getWatermarkSettings()
						.setWatermarkPosition(optionPage.getSettings().getWatermarkPosition());
			}
		}

		if (optionPage != null) {
			optionPage = null;
		}
		if (exportTask != null) {
			exportTask = null;
		}

		// Realigns the path's extension after the options may have toggled zip export. With zip
		// on, C:\a\r.ozd (code ozd) becomes C:\a\r.zip. With zip off, C:\a\r.zip becomes
		// C:\a\r.ozd again.
		String ext = "";
		ext = getSelectedExtension();
		int extNameLen = ext.length();
		boolean bZipOzExport = app.getExportSettings().isZipExport();
		if (!OZ.isBlank(savePath)) {
			if (bZipOzExport) {
				if (OZ.compareIgnoreCase(
						savePath.substring(
								savePath.length() - extNameLen, savePath
										.length()), ext) == 0) {
					savePath = savePath.substring(0,
							savePath.length() - extNameLen)
							+ "zip";
					this.syncPathField(false);
				}
			} else {
				if (OZ.compareIgnoreCase(savePath.substring(savePath
								.length() - extNameLen, savePath
								.length()), "zip") == 0) {
					savePath = savePath.substring(0,
							savePath.length() - 3)
							+ ext;
					this.syncPathField(false);
				}
			}
		}
	}

	/**
	 * Handles a format change. It rebuilds savePath from the new format's default file, falling
	 * back to the default path and then to the text already in the field. It rewrites a known
	 * extension to the new code (zip in zip mode, hml for han97) and stores the new code as the
	 * export format. The field is rewritten from savePath unless the path ends up empty.
	 */
	public void onFormatChanged() {

		String extension;
		boolean included;
		boolean changed = false;

		syncPathField(true);

		String pszPath = buildOutputPath();

		if (OZ.isBlank(pszPath)) {
			pszPath = options.getDefaultPath();
		}
		if (!OZ.isBlank(pszPath)) {
			savePath = pszPath;
		}

		// An empty path leaves the field as it was read, so there is nothing to rewrite.
		if (savePath.length() == 0) {
			return;
		}

		// Same extension rule as in initFromOptions: C:\out\r.ozd with code han97 becomes
		// C:\out\r.hml.
		int idx = savePath.lastIndexOf('.');
		String fileName = savePath.substring(idx + 1);

		// Enumerate export formats...
		included = false;
		ElementNode iter = ExportSettings2.FormatCodes.entries().iterator();
		while (iter.hasNext()) {
			if (OZ.compareIgnoreCase(fileName, (String) iter.next().getValue()) == 0) {
				included = true;
				break;
			}
		}

		if (idx != -1 && idx >= savePath.lastIndexOf('\\')
				&& idx >= savePath.lastIndexOf('/') && included) {
			extension = getSelectedExtension();
			app.getExportSettings().setFormat(extension);

			if (options.isZipExport()
					&& (OZ.compareIgnoreCase(extension, "ozd") != 0
					&& OZ.compareIgnoreCase(extension, "hdm") != 0)) {
				extension = "zip";
			} else if (extension.compareTo("han97") == 0) {
				extension = "hml";
			}
			changed = true;
			savePath = OZ.left(savePath, idx + 1);
			savePath += extension;
			this.syncPathField(false);
		}
		if (!changed) {
			this.syncPathField(false);
		}
	}

	/**
	 * Direction 0 enables the path field and Browse; every other index disables and locks them.
	 * The choice is written straight into options, before OK is pressed.
	 */
	public void onDirectionChanged() {

		int direction = directionCombo.getSelectedIndex();
		if (direction == 0) {
			browseButton.setEnabled(true);
			pathField.setEnabled(true);
			pathField.setEditable(true);
		} else {
			browseButton.setEnabled(false);
			pathField.setEnabled(false);
			pathField.setEditable(false);
		}

		if (options != null) {
			options.setDirection(direction);
		}
	}

	/**
	 * Dispatches by event source. Cancel goes to sendToHost, which notifies the host before hiding
	 * the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			browseSavePath();
		} else if (e.getSource() == cancelButton) {
			sendToHost();
		} else if (e.getSource() == okButton) {
			confirmSave();
		} else if (e.getSource() == optionButton) {
			showOptionsDialog();
		} else if (e.getSource() == directionCombo) {
			onDirectionChanged();
		} else if (e.getSource() == formatCombo) {
			onFormatChanged();
		}
	}

	/**
	 * Selects the first item equal to the given text and reports whether one was found; an empty
	 * combo returns false.
	 */
	public boolean selectFormat(String format) {
		int count = formatCombo.getItemCount();
		for (int i = 0; i < count; i++) {
			if (formatCombo.getItemAt(i).equals(format)) {
				formatCombo.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs once the dialog is visible, so the focus request can take effect.
	 */
	public void componentShown(ComponentEvent e) {
		if (singleItem) {
			pathField.requestFocusInWindow();
		}
	}


	public void componentHidden(ComponentEvent e) {
	}


	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}
}
