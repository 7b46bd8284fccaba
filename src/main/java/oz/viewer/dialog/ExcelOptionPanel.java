/*
 * Builds an absolutely positioned option tab whose checkboxes, radio groups, editable combos and
 * spinners mirror a PageSettings object. refresh copies the settings into the controls through
 * loadFromSettings, whose steps set selections and enabled states and run disableIfLocked after
 * the enabling steps. apply writes the controls back through saveSettings, which returns false
 * when the print-area text is rejected. Between the two, actionPerformed routes clicks to handlers
 * that keep dependent controls enabled, disabled or cleared, and focusLost turns an emptied top or
 * bottom spinner into 0. The rangeValid flag is set while loading and carried over to saving,
 * where it picks how the print-area text is parsed.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import collections.OZ;
import oz.util.FontNames;
import oz.viewer.controls.Messages;
import oz.viewer.json.IoUtils;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.settings.PageSettings;
import app.ui.fontsize.FontSizeComboBox;
import app.ui.swing.AutoWidthComboBox;

/**
 * Registers itself as action listener on most checkboxes and radios, and as focus listener on the
 * top and bottom spinner text fields; the radios of group3 and group4, footerCheck and the text
 * fields carry no listener.
 */
public class ExcelOptionPanel extends TabPanel implements ActionListener, FocusListener {
   /**
    * Read by every load step and written by saveSettings; it is assigned once in the constructor.
    */
   private PageSettings settings;
   /**
    * Chooses the parser saveSettings hands the print-area text to: true sends it to
    * applyPageRange, false to applyPageList. It starts true, and loadPrintArea sets it false in
    * the branch that shows the page list text.
    */
   private boolean rangeValid;
   JRadioButton     sheetModeRadio;
   JRadioButton     fileModeRadio;
   JCheckBox        fileModeCheck;
   JRadioButton     pageModeRadio;
   JRadioButton     pageModeAltRadio;
   JRadioButton     pageRangeRadio;
   JRadioButton     pageRangeAltRadio;
   JCheckBox        skipEmptyCheck;
   JComboBox        sheetNameCombo;
   FontSizeComboBox pageNumberField;
   JCheckBox        printAreaCheck;
   JTextField       printAreaField;
   JRadioButton     firstPageExceptRadio;
   JRadioButton     firstPageOnlyRadio;
   JRadioButton     allPagesRadio;
   JLabel           hintLabel;
   JCheckBox        headerCheck;
   JTextField       headerField;
   JCheckBox        footerCheck;
   JCheckBox        noHeaderCheck;
   JCheckBox        marginCheck;
   JSpinner         topMarginSpinner;
   JSpinner         bottomMarginSpinner;
   JCheckBox        fitPageCheck;
   JSpinner         leftMarginSpinner;
   JSpinner         rightMarginSpinner;
   JCheckBox        hiddenSheetsCheck;
   JCheckBox        printGridCheck;

   // extra width added to the panels for Japanese labels
   int              japaneseOffset = 0;
   /**
    * Selects which lookup getDefaultTitle uses for the tab title.
    */
   private boolean  titleByCode;
   /**
    * When true, the advanced panel and hiddenSheetsCheck are never created, so hiddenSheetsCheck
    * stays null and each later use is guarded by this flag.
    */
   private boolean  advancedHidden;

   /**
    * Creates a new ExcelOptionPanel.
    * @param em the PageSettings to edit
    */
   public ExcelOptionPanel(PageSettings em, boolean titleByCode, boolean advancedHidden) {
      super(3);

      this.settings = em;
      this.advancedHidden = advancedHidden;
      this.titleByCode = titleByCode;
      rangeValid = true;

      // The language match ignores case. Under ja_JP, full-width panels grow by 130 px and
      // half-width panels by 65 px, so a side-by-side pair still ends at the full width:
      // drawingPanel spans 7 to 314 and printGridPanel 315 to 502, which matches 7 + 495.
      if(ResourceLoader.language.equalsIgnoreCase("ja_JP"))
         japaneseOffset = 130;
      else
         japaneseOffset = 0;

      // Null layout means each child is placed only by its setBounds call, so a resized or
      // relabelled control needs its bounds edited by hand. The top-level panels stack downward at
      // y 0, 80, 160, 205, 250, 355, 440, 485 and 530.
      JPanel radioPanel1 = new JPanel();
      radioPanel1.setLayout( null );
      radioPanel1.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label1" ) ) );
      radioPanel1.setBounds( 7,0,365 + japaneseOffset,80 );
      add( radioPanel1 );

      // Makes sheetModeRadio and fileModeRadio mutually exclusive. fileModeCheck sits outside the
      // group, indented under the file radio; the mode handlers enable it for file mode and
      // disable it for sheet mode.
      ButtonGroup group1 = new ButtonGroup();

      sheetModeRadio = new JRadioButton();
      sheetModeRadio.addActionListener( this );
      sheetModeRadio.setText( Messages.getString( "excel.option.dlg.label2" ) );
      sheetModeRadio.setBounds( 23,15,200,20 );
      group1.add( sheetModeRadio );
      radioPanel1.add( sheetModeRadio );

      fileModeRadio = new JRadioButton();
      fileModeRadio.addActionListener( this );
      fileModeRadio.setText( Messages.getString( "excel.option.dlg.label3" ) );
      fileModeRadio.setBounds( 23,35,250,20 );
      group1.add( fileModeRadio );
      radioPanel1.add( fileModeRadio );

      fileModeCheck = new JCheckBox();
      fileModeCheck.addActionListener( this );
      fileModeCheck.setText( Messages.getString( "excel.option.dlg.label4" ) );
      fileModeCheck.setBounds( 46,55,230,20 );
      radioPanel1.add( fileModeCheck );

      JPanel radioPanel2 = new JPanel();
      radioPanel2.setLayout( null );
      radioPanel2.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label5" ) ) );
      radioPanel2.setBounds( 7,80,365 + japaneseOffset,80 );
      add( radioPanel2 );

      ButtonGroup group2 = new ButtonGroup();

      pageModeRadio = new JRadioButton();
      pageModeRadio.addActionListener( this );
      pageModeRadio.setText( Messages.getString( "excel.option.dlg.label6" ) );
      pageModeRadio.setBounds( 23,15,200,20 );
      group2.add( pageModeRadio );
      radioPanel2.add( pageModeRadio );

      pageModeAltRadio = new JRadioButton();
      pageModeAltRadio.addActionListener( this );
      pageModeAltRadio.setText( Messages.getString( "excel.option.dlg.label7" ) );
      pageModeAltRadio.setBounds( 23,35,200,20 );
      group2.add( pageModeAltRadio );
      radioPanel2.add( pageModeAltRadio );

      // A separate group, so the two range radios keep a choice independent of the page-mode pair.
      // They have no listener, and their selection is read only in saveSettings when
      // pageModeAltRadio is chosen.
      ButtonGroup group3 = new ButtonGroup();
      pageRangeRadio = new JRadioButton();
      pageRangeRadio.setText( Messages.getString( "excel.option.dlg.label8" ) );
      pageRangeRadio.setBounds( 46,55,150,20 );
      group3.add( pageRangeRadio );
      radioPanel2.add( pageRangeRadio );

      pageRangeAltRadio = new JRadioButton();
      pageRangeAltRadio.setText( Messages.getString( "excel.option.dlg.label9" ) );
      pageRangeAltRadio.setBounds( 196,55,150,20 );
      group3.add( pageRangeAltRadio );
      radioPanel2.add( pageRangeAltRadio );

      JPanel drawingPanel = new JPanel();
      drawingPanel.setLayout( null );
      drawingPanel.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label10" ) ) );
      drawingPanel.setBounds( 7,160,242 + japaneseOffset / 2,45 );
      add( drawingPanel );

      skipEmptyCheck = new JCheckBox();
      skipEmptyCheck.addActionListener( this );
      skipEmptyCheck.setText( Messages.getString( "excel.option.dlg.label11" ) );
      skipEmptyCheck.setBounds( 13,15,225,20 );
      drawingPanel.add( skipEmptyCheck );

      // actionPerformed has no branch for printGridCheck, so its state takes effect only when
      // saveSettings passes it to setPrintBackground.
      JPanel printGridPanel = new JPanel();
      printGridPanel.setLayout( null );
      printGridPanel.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.labe131" ) ) );
      printGridPanel.setBounds( 250 + japaneseOffset / 2,160,122 + japaneseOffset / 2,45 );
      add( printGridPanel );

      printGridCheck = new JCheckBox();
      printGridCheck.addActionListener( this );
      printGridCheck.setText( Messages.getString( "excel.option.dlg.labe132" ) );
      printGridCheck.setBounds( 3,15,115,20 );
      printGridPanel.add( printGridCheck );

      JPanel outputPanel1 = new JPanel();
      outputPanel1.setLayout( null );
      outputPanel1.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label12" ) ) );
      outputPanel1.setBounds( 7,205,365 + japaneseOffset,45 );
      add( outputPanel1 );

      // Editable, so saveSettings reads the editor's typed text rather than the selected item;
      // loadSheetNames fills the items.
      sheetNameCombo = new AutoWidthComboBox();
      sheetNameCombo.setBounds( 70,19,150,20 );
      sheetNameCombo.setEditable( true );
      outputPanel1.add( sheetNameCombo );

      JLabel sheetCombolabel = new JLabel();
      sheetCombolabel.setText( Messages.getString( "excel.option.dlg.label29" ) );
      sheetCombolabel.setLabelFor( sheetNameCombo );
      sheetCombolabel.setBounds( 10,15,60,20 );
      outputPanel1.add( sheetCombolabel );

      // Also editable; loadSheetNames fills it, and saveSettings passes its editor text to
      // setCopyCountText.
      pageNumberField = new FontSizeComboBox();
      pageNumberField.setBounds( 280,19,70,20 );
      pageNumberField.setEditable( true );
      outputPanel1.add( pageNumberField );

      JLabel pageNumberFieldLabel = new JLabel();
      pageNumberFieldLabel.setText( Messages.getString( "excel.option.dlg.labe130" ) );
      pageNumberFieldLabel.setLabelFor( pageNumberField );
      pageNumberFieldLabel.setBounds( 230,15,50,20 );
      outputPanel1.add( pageNumberFieldLabel );

      JPanel printAreaPanel = new JPanel();
      printAreaPanel.setLayout( null );
      printAreaPanel.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label14" ) ) );
      printAreaPanel.setBounds( 7,250,365 + japaneseOffset,105 );
      add( printAreaPanel );

      printAreaCheck = new JCheckBox();
      printAreaCheck.addActionListener( this );
      printAreaCheck.setText( Messages.getString( "excel.option.dlg.label15" ) );
      printAreaCheck.setBounds( 23,15,160,20 );
      printAreaPanel.add( printAreaCheck );

      printAreaField = new JTextField();
      printAreaField.setBounds( 28,39,150,20 );
      printAreaPanel.add( printAreaField );

      // The three print-area radios have no listener; onPrintAreaToggled and loadPrintArea enable
      // and disable them together with printAreaField.
      ButtonGroup group4 = new ButtonGroup();

      firstPageExceptRadio = new JRadioButton();
      firstPageExceptRadio.setText( Messages.getString( "excel.option.dlg.label16" ) );
      firstPageExceptRadio.setBounds( 190,12,150,17 );
      group4.add( firstPageExceptRadio );
      printAreaPanel.add( firstPageExceptRadio );

      firstPageOnlyRadio = new JRadioButton();
      firstPageOnlyRadio.setText( Messages.getString( "excel.option.dlg.label17" ) );
      firstPageOnlyRadio.setBounds( 190,29,150,17 );
      group4.add( firstPageOnlyRadio );
      printAreaPanel.add( firstPageOnlyRadio );

      allPagesRadio = new JRadioButton();
      allPagesRadio.setText( Messages.getString( "excel.option.dlg.label18" ) );
      allPagesRadio.setBounds( 190,46,150,17 );
      group4.add( allPagesRadio );
      printAreaPanel.add( allPagesRadio );

      // loadPrintArea sets its text to one of two MessageLookup strings, depending on which
      // print-area text it showed.
      hintLabel = new JLabel();
      hintLabel.setBounds( 28,60,320 + japaneseOffset,40 );
      printAreaPanel.add( hintLabel );

      JPanel headerPanel = new JPanel();
      headerPanel.setLayout( null );
      headerPanel.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label19" ) ) );
      headerPanel.setBounds( 7,355,365 + japaneseOffset,85 );
      add( headerPanel );

      headerCheck = new JCheckBox();
      headerCheck.addActionListener( this );
      headerCheck.setText( Messages.getString( "excel.option.dlg.label20" ) );
      headerCheck.setBounds( 23,14,245,20 );
      headerPanel.add( headerCheck );

      headerField = new JTextField();
      headerField.setBounds( 270,16,85,20 );
      headerPanel.add( headerField );

      footerCheck = new JCheckBox();
      footerCheck.setText( Messages.getString( "excel.option.dlg.label21" ) );
      footerCheck.setBounds( 46,37,270,20 );
      headerPanel.add( footerCheck );

      // noHeaderCheck and headerCheck exclude each other through onHeaderToggled and
      // onNoHeaderToggled rather than a ButtonGroup, so both can be cleared at once.
      noHeaderCheck = new JCheckBox();
      noHeaderCheck.addActionListener( this );
      noHeaderCheck.setText( Messages.getString( "excel.option.dlg.label28" ) );
      noHeaderCheck.setBounds( 23,61,240,20 );
      headerPanel.add( noHeaderCheck );

      JPanel exportPanel1 = new JPanel();
      exportPanel1.setLayout( null );
      exportPanel1.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label22" ) ) );
      exportPanel1.setBounds( 7,440,365 + japaneseOffset,45 );
      add( exportPanel1 );

      // marginCheck and skipEmptyCheck disable each other through onMarginsToggled and
      // onSkipEmptyToggled.
      marginCheck = new JCheckBox();
      marginCheck.addActionListener( this );
      marginCheck.setText( Messages.getString( "excel.option.dlg.label22" ) );
      marginCheck.setBounds( 20,15,160,20 );
      exportPanel1.add( marginCheck );

      topMarginSpinner = new JSpinner();
      topMarginSpinner.setBounds( 213,15,50,20 );
      exportPanel1.add( topMarginSpinner );

      JLabel topMarginLabel = new JLabel();
      topMarginLabel.setText( Messages.getString( "excel.option.dlg.label23" ) );
      topMarginLabel.setLabelFor( topMarginSpinner );
      topMarginLabel.setBounds( 180,15,40,20 );
      exportPanel1.add( topMarginLabel );

      bottomMarginSpinner = new JSpinner();
      bottomMarginSpinner.setBounds( 308,15,50,20 );
      exportPanel1.add( bottomMarginSpinner );

      JLabel bottomMarginLabel = new JLabel();
      bottomMarginLabel.setText( Messages.getString( "excel.option.dlg.label24" ) );
      bottomMarginLabel.setLabelFor( bottomMarginSpinner );
      bottomMarginLabel.setBounds( 270,15,45,20 );
      exportPanel1.add( bottomMarginLabel );

      JPanel marginPanel = new JPanel();
      marginPanel.setLayout( null );
      marginPanel.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label25" ) ) );
      marginPanel.setBounds( 7,485,221 + japaneseOffset / 2,45 );
      add( marginPanel );

      leftMarginSpinner = new JSpinner();
      leftMarginSpinner.setBounds( 50,16,40,20 );
      marginPanel.add( leftMarginSpinner );

      JLabel leftMarginLabel = new JLabel();
      leftMarginLabel.setText( Messages.getString( "excel.option.dlg.label23-1" ) );
      leftMarginLabel.setLabelFor( leftMarginSpinner );
      leftMarginLabel.setBounds( 10,16,40,20 );
      marginPanel.add( leftMarginLabel );

      JLabel leftMarginLabelPt = new JLabel();
      leftMarginLabelPt.setText( Messages.getString( "pt" ) );
      leftMarginLabelPt.setLabelFor( leftMarginSpinner );
      leftMarginLabelPt.setBounds( 94,16,20,20 );
      marginPanel.add( leftMarginLabelPt );

      this.rightMarginSpinner = new JSpinner();
      this.rightMarginSpinner.setBounds( 161,16,40,20 );
      marginPanel.add( this.rightMarginSpinner );

      JLabel rightMarginLabel = new JLabel();
      rightMarginLabel.setText( Messages.getString( "excel.option.dlg.label24-1" ) );
      rightMarginLabel.setLabelFor( this.rightMarginSpinner );
      rightMarginLabel.setBounds( 115,16,37,20 );
      marginPanel.add( rightMarginLabel );

      JLabel rightMarginLabelPt = new JLabel();
      rightMarginLabelPt.setText( Messages.getString( "pt" ) );
      rightMarginLabelPt.setLabelFor( this.rightMarginSpinner );
      rightMarginLabelPt.setBounds( 203,16,20,20 );
      marginPanel.add( rightMarginLabelPt );

      JPanel pageOptionPanel = new JPanel();
      pageOptionPanel.setLayout( null );
      pageOptionPanel.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.labe133" ) ) );
      pageOptionPanel.setBounds( 226 + japaneseOffset / 2,485,146 + japaneseOffset / 2,45 );
      add( pageOptionPanel );

      fitPageCheck = new JCheckBox();
      fitPageCheck.addActionListener( this );
      fitPageCheck.setText( Messages.getString( "excel.option.dlg.labe134" ) );
      fitPageCheck.setBounds( 3,15,138 + japaneseOffset / 2,20 );
      pageOptionPanel.add( fitPageCheck );

      // Built only when advanced options are shown, adding one more 45 px row at y 530.
      if(!advancedHidden) {
         JPanel advancedPanel = new JPanel();
         advancedPanel.setLayout( null );
         advancedPanel.setBorder( BorderFactory.createTitledBorder( Messages.panelBorder,Messages.getString( "excel.option.dlg.label26" ) ) );
         advancedPanel.setBounds( 7,530,365 + japaneseOffset,45 );
         add( advancedPanel );
         hiddenSheetsCheck = new JCheckBox();
         hiddenSheetsCheck.addActionListener( this );
         hiddenSheetsCheck.setText( Messages.getString("excel.option.dlg.label27"));
         hiddenSheetsCheck.setBounds( 23,15,260,20);
         advancedPanel.add(hiddenSheetsCheck);
      }
      // Each spinner gets its own SpinnerNumberModel, because a shared model would move all
      // spinners together. Each model ranges 0 to 100 in steps of 1, starts at Integer 1, and
      // saveSettings casts getValue to Integer.
      SpinnerNumberModel spinModel = new SpinnerNumberModel();
      spinModel.setMaximum( 100 );
      spinModel.setMinimum( 0 );
      spinModel.setValue( 1 );
      topMarginSpinner.setModel( spinModel );
      ( ( JSpinner.DefaultEditor )topMarginSpinner.getEditor() ).getTextField().addFocusListener( this );
      topMarginSpinner.updateUI();

      SpinnerNumberModel top = new SpinnerNumberModel();
      top.setMaximum(100);
      top.setMinimum(0);
      top.setValue(1);
      bottomMarginSpinner.setModel( top );
      ((JSpinner.DefaultEditor) bottomMarginSpinner.getEditor()).getTextField().addFocusListener( this );
      bottomMarginSpinner.updateUI();

      // The left and right spinners get no focus listener, so focusLost only handles empty text in
      // the top and bottom ones.
      SpinnerNumberModel left = new SpinnerNumberModel();
      left.setMaximum(100);
      left.setMinimum(0);
      left.setValue(1);
      leftMarginSpinner.setModel( left );
      leftMarginSpinner.updateUI();

      SpinnerNumberModel right = new SpinnerNumberModel();
      right.setMaximum(100);
      right.setMinimum(0);
      right.setValue(1);
      this.rightMarginSpinner.setModel( right );
      this.rightMarginSpinner.updateUI();
   }

   /**
    * Save this property panel 's value.
    */
   @Override
   public boolean apply() {
      // notifyChanged is empty here, so the result is just that of saveSettings. On false, the
      // settings that saveSettings already wrote stay written.
      notifyChanged(true);
      if(!saveSettings())
         return false;
      return true;
	}

   /**
    * Called by apply and by the mode handlers; it has an empty body and does nothing in this
    * class.
    */
   public void notifyChanged(boolean isChanged) {
   }

   @Override
   protected String getDefaultTitle() {
      // titleByCode chooses a numbered MessageLookup entry over the Messages key for the tab
      // title.
      if(titleByCode)
         return MessageLookup.getString("62028");
      return Messages.getString("excel.option.dlg.tab.title");
   }

   /**
    * Set all values on this property panel.
    */
   @Override
   public void refresh() {
      loadFromSettings();
   }

   /**
    * Runs when sheetModeRadio fires, and acts only when it is selected. It enables skipEmptyCheck
    * and the left and right spinners, whose values saveSettings stores only in sheet mode, and
    * disables fileModeCheck.
    */
   void onSheetModeChanged() {
      notifyChanged(true);
      if(sheetModeRadio.isSelected()) {
         skipEmptyCheck.setEnabled(true);
         fileModeCheck.setEnabled(false);
         leftMarginSpinner.setEnabled(true);
         rightMarginSpinner.setEnabled(true);
      }

   }

   /**
    * Empty. fileModeCheck takes effect only when saveSettings maps it to style type 2 or 3.
    */
   void onFileModeCheckChanged() {
   }

   /**
    * Reverse of onSheetModeChanged: file mode disables skipEmptyCheck and the offset spinners and
    * enables fileModeCheck.
    */
   void onFileModeChanged() {
      notifyChanged(true);
      if(fileModeRadio.isSelected()) {
         skipEmptyCheck.setEnabled(false);
         fileModeCheck.setEnabled(true);
         leftMarginSpinner.setEnabled(false);
         rightMarginSpinner.setEnabled(false);
      }

   }

   /**
    * Enables the two range radios, whose choice saveSettings stores as the page order only while
    * this radio, not pageModeRadio, is selected.
    */
   void onPageModeAltChanged() {
      notifyChanged(true);
      if(pageModeAltRadio.isSelected()) {
         pageRangeRadio.setEnabled(true);
         pageRangeAltRadio.setEnabled(true);
      }

   }

   /**
    * With split mode 2, saveSettings ignores the page order, so the range radios are greyed out.
    */
   void onPageModeChanged() {
      notifyChanged(true);
      if(pageModeRadio.isSelected()) {
         pageRangeRadio.setEnabled(false);
         pageRangeAltRadio.setEnabled(false);
      }

   }

   void onMarginsToggled() {
      // A checked margin box enables the top and bottom spinners and disables skipEmptyCheck;
      // unchecking it reverses all three.
      if(marginCheck.isSelected()) {
         this.topMarginSpinner.setEnabled(true);
         this.bottomMarginSpinner.setEnabled(true);
         this.skipEmptyCheck.setEnabled(false);
      } else {
         this.topMarginSpinner.setEnabled(false);
         this.bottomMarginSpinner.setEnabled(false);
         this.skipEmptyCheck.setEnabled(true);
      }

   }

   /**
    * Order matters: disableIfLocked runs after the steps that enable controls, so locked settings
    * end with those controls disabled whatever the earlier steps chose. setSelected does not fire
    * ActionEvents, so no handler runs during loading, and each load step sets enabled states
    * itself.
    */
   void loadFromSettings() {
      this.loadSheetMode();
      this.loadPageMode();
      this.loadSheetNames();
      this.loadPrintArea();
      this.loadHeaders();
      this.loadMargins();
      this.loadRange();
      this.disableIfLocked();
      this.loadAdvancedOptions();
      // saveSettings stores fitPageCheck through setPrintHeaders, so it is read back from
      // isPrintHeaders.
      fitPageCheck.setSelected(settings.isPrintHeaders());
   }

   /**
    * Maps the style type to the mode radios: 1 is sheet mode, 2 is file mode with fileModeCheck
    * on, and 3 is file mode with it off. Any other value selects no radio and leaves enabled
    * states untouched. saveSettings writes the same three numbers.
    */
   void loadSheetMode() {
      if(settings != null) {
         if(settings.getStyleType() == 1) {
            sheetModeRadio.setSelected(true);
            skipEmptyCheck.setEnabled(true);
            fileModeCheck.setEnabled(false);
         } else if(settings.getStyleType()== 2) {
            fileModeRadio.setSelected(true);
            fileModeCheck.setSelected(true);
            fileModeCheck.setEnabled(true);
            skipEmptyCheck.setEnabled(false);
         } else if(settings.getStyleType()== 3) {
            fileModeRadio.setSelected(true);
            fileModeCheck.setSelected(false);
            fileModeCheck.setEnabled(true);
            skipEmptyCheck.setEnabled(false);
         }
      }

   }

   /**
    * Split mode 2 selects pageModeRadio and greys out the range radios; any other value selects
    * pageModeAltRadio. Page order 2 selects pageRangeRadio and anything else selects
    * pageRangeAltRadio, matching saveSettings, where pageRangeAltRadio gives 1.
    */
   void loadPageMode() {
      if(settings != null) {
         if(settings.getSheetSplitMode()== 2) {
            pageModeRadio.setSelected(true);
            pageRangeRadio.setEnabled(false);
            pageRangeAltRadio.setEnabled(false);
         } else {
            pageModeAltRadio.setSelected(true);
            pageRangeRadio.setEnabled(true);
            pageRangeAltRadio.setEnabled(true);
         }

         if(settings.getPageOrder()== 2) {
            pageRangeRadio.setSelected(true);
         } else {
            pageRangeAltRadio.setSelected(true);
         }

         // skipEmptyCheck mirrors isShowGrid and is written back with setShowGrid.
         if(settings.isShowGrid()) {
            skipEmptyCheck.setSelected(true);
         } else {
            skipEmptyCheck.setSelected(false);
         }
      }

   }

   /**
    * Adds a blank entry first and then every name from FontNames, so index 0 is the blank choice.
    */
   void loadSheetNames() {
      List fontNames = FontNames.getFontNames();
      Iterator iterator = fontNames.iterator();

      sheetNameCombo.addItem("");

      while(iterator.hasNext()) {
         sheetNameCombo.addItem(iterator.next());
      }

      // With a page list set, the selection falls back in order: the stored output format if it is
      // listed, else the name from IoUtils.resolveDevice(false) if it is listed, else index 0.
      // Without a page list, index 0 is chosen.
      if(settings.isHasPageList()) {
         if(fontNames.contains(settings.getOutputFormat())) {
            Messages.selectItem(sheetNameCombo, -1, settings.getOutputFormat());
         } else if(fontNames.contains(IoUtils.resolveDevice(false))) {
            Messages.selectItem(sheetNameCombo, -1, IoUtils.resolveDevice(false));
         } else if(sheetNameCombo.getItemCount() > 0) {
            sheetNameCombo.setSelectedIndex(0);
         }
      } else if(sheetNameCombo.getItemCount() > 0) {
         sheetNameCombo.setSelectedIndex(0);
      }

      pageNumberField.addItem("");
      pageNumberField.loadList();
      pageNumberField.setSelectedIndex(0);
      // A positive copy count is shown as text, for example 3 becomes "3". The text is added to
      // the list only when indexOfItem from index 0 returns -1, and is then selected. Zero or a
      // negative count leaves index 0 selected.
      int copies = settings.getCopyCount();
      if(copies > 0) {
         String copiesText = "" + copies;
         if(Messages.indexOfItem(pageNumberField, 0, copiesText) == -1) {
            pageNumberField.addItem(copiesText);
         }

         Messages.selectItem(pageNumberField, -1, copiesText);
      }

   }

   /**
    * The page list takes precedence. When OZ.isEmpty returns false for its text, that text fills
    * printAreaField, the hint switches, and rangeValid is cleared so the text is saved back as a
    * page list. Otherwise the page range text is shown and rangeValid keeps its current value.
    */
   void loadPrintArea() {
      if(settings != null) {
         String hint = MessageLookup.getString("5");
         if(!OZ.isEmpty(settings.getPageListText())) {
            printAreaField.setText(settings.getPageListText());
            hint = MessageLookup.getString("4");
            rangeValid = false;
         } else {
            printAreaField.setText(settings.getPageRangeText());
         }

         hintLabel.setText(hint);
         // These compare the mode text by value with equals, so any string with the same
         // characters matches.
         if("firstpageexcept".equals(settings.getPageRangeMode())) {
            firstPageExceptRadio.setSelected(true);
         } else if("firstpageonly".equals(settings.getPageRangeMode())) {
            firstPageOnlyRadio.setSelected(true);
         } else {
            allPagesRadio.setSelected(true);
         }

         // isIgnoreEmptyPages sets printAreaCheck and the enabled state of the field and its three
         // radios, the same rule onPrintAreaToggled applies on a click. saveSettings writes the
         // flag back via setIgnoreEmptyPages.
         if(settings.isIgnoreEmptyPages()) {
            printAreaCheck.setSelected(true);
            printAreaField.setEnabled(true);
            firstPageExceptRadio.setEnabled(true);
            firstPageOnlyRadio.setEnabled(true);
            allPagesRadio.setEnabled(true);
         } else {
            printAreaCheck.setSelected(false);
            printAreaField.setEnabled(false);
            firstPageExceptRadio.setEnabled(false);
            firstPageOnlyRadio.setEnabled(false);
            allPagesRadio.setEnabled(false);
         }
      }

   }

   /**
    * Checking the header box clears noHeaderCheck, and unchecking it clears footerCheck.
    * headerField and footerCheck are then enabled exactly when the header box is checked, so the
    * footer option is available only alongside a header.
    */
   void onHeaderToggled() {
      boolean selected = headerCheck.isSelected();
      if(selected) {
         noHeaderCheck.setSelected(false);
      } else {
         footerCheck.setSelected(false);
      }

      headerField.setEnabled(selected);
      footerCheck.setEnabled(selected);
   }

   /**
    * Only checking does anything: it clears and disables the header options. Unchecking leaves
    * them as they are, so headerField and footerCheck stay disabled until headerCheck is clicked
    * again.
    */
   void onNoHeaderToggled() {
      if(noHeaderCheck.isSelected()) {
         headerCheck.setSelected(false);
         footerCheck.setSelected(false);
         headerField.setEnabled(false);
         footerCheck.setEnabled(false);
      }

   }

   void onPrintAreaToggled() {
      if(printAreaCheck.isSelected()) {
         printAreaField.setEnabled(true);
         firstPageExceptRadio.setEnabled(true);
         firstPageOnlyRadio.setEnabled(true);
         allPagesRadio.setEnabled(true);
      } else {
         printAreaField.setEnabled(false);
         firstPageExceptRadio.setEnabled(false);
         firstPageOnlyRadio.setEnabled(false);
         allPagesRadio.setEnabled(false);
      }

   }

   /**
    * Checking skipEmptyCheck clears and disables marginCheck. setSelected fires no ActionEvent, so
    * onMarginsToggled does not run and the top and bottom spinners keep their enabled state.
    */
   void onSkipEmptyToggled() {
      if(skipEmptyCheck.isSelected()) {
         marginCheck.setEnabled(false);
         marginCheck.setSelected(false);
      } else {
         marginCheck.setEnabled(true);
      }

   }

   /**
    * Precedence: isRepeatHeader checks noHeaderCheck; otherwise isNumberFormatSet checks
    * headerCheck; otherwise isForceFormat alone checks headerCheck and footerCheck; otherwise the
    * header options are cleared. In the first two cases footerCheck also follows isForceFormat.
    * The format text is loaded in every case.
    */
   void loadHeaders() {
      if(settings != null) {
         if(settings.isRepeatHeader()) {
            noHeaderCheck.setSelected(true);
            headerField.setEnabled(false);
            footerCheck.setEnabled(false);
            if(settings.isForceFormat()) {
               footerCheck.setSelected(true);
            }
         } else if(settings.isNumberFormatSet()) {
            headerCheck.setSelected(true);
            headerField.setEnabled(true);
            footerCheck.setEnabled(true);
            if(settings.isForceFormat()) {
               footerCheck.setSelected(true);
            }
         } else if(settings.isForceFormat()) {
            headerCheck.setSelected(true);
            footerCheck.setEnabled(true);
            footerCheck.setSelected(true);
         } else {
            headerCheck.setSelected(false);
            headerField.setEnabled(false);
            footerCheck.setEnabled(false);
         }

         headerField.setText(settings.getNumberFormat());
      }

   }

   /**
    * isRangeActive checks marginCheck, and when it is false the top and bottom spinners are
    * disabled. Start and end are loaded either way; saveSettings stores 0 and 0 when the box is
    * unchecked.
    */
   void loadMargins() {
      if(settings != null) {
         if(settings.isRangeActive()) {
            marginCheck.setSelected(true);
         } else {
            topMarginSpinner.setEnabled(false);
            bottomMarginSpinner.setEnabled(false);
         }

         topMarginSpinner.setValue(settings.getRangeStart());
         bottomMarginSpinner.setValue(settings.getRangeEnd());
      }

   }

   /**
    * Offsets are loaded only for style type 1, the same condition under which saveSettings stores
    * them; other types disable the left and right spinners.
    */
   void loadRange() {
      if(settings != null) {
         if(settings.getStyleType() == 1) {
            leftMarginSpinner.setValue(settings.getHorizontalOffset());
            rightMarginSpinner.setValue(settings.getVerticalOffset());
         } else {
            leftMarginSpinner.setEnabled(false);
            rightMarginSpinner.setEnabled(false);
         }
      }
   }

   /**
    * Writes each control back in a fixed order. If the print-area text is rejected, it returns
    * false part way through, after style type, split mode, page order, output format and copy
    * count are already written; otherwise it returns true.
    */
   boolean saveSettings() {
      boolean selected;
      // sheetModeRadio gives style type 1. Otherwise fileModeCheck decides between 2 (checked) and
      // 3 (unchecked), the numbers loadSheetMode reads.
      if(this.sheetModeRadio.isSelected()) {
         settings.setStyleType(1);
      } else if(this.fileModeCheck.isSelected()) {
         settings.setStyleType(2);
      } else {
         settings.setStyleType(3);
      }

      // The page order is written only with split mode 1; split mode 2 leaves the stored order
      // untouched.
      if(this.pageModeRadio.isSelected()) {
         settings.setSheetSplitMode(2);
      } else {
         settings.setSheetSplitMode(1);
         if(pageRangeAltRadio.isSelected()) {
            settings.setPageOrder(1);
         } else {
            settings.setPageOrder(2);
         }
      }

      // Reads the editor's text field, so typed text is saved even when it matches no list item.
      // The second argument is the negation of OZ.isEmpty on that text.
      String sheetName = ((JTextField)sheetNameCombo.getEditor().getEditorComponent()).getText();
      settings.setOutputFormat(sheetName, !OZ.isEmpty(sheetName));
      String copyCountText = ((JTextField)pageNumberField.getEditor().getEditorComponent()).getText();
      settings.setCopyCountText(copyCountText);
      String text;
      // rangeValid picks the parser, and a false result from applyPageRange or applyPageList
      // aborts the save. When the box is unchecked, the page list is reset with an empty string
      // and the flag is cleared.
      if(this.printAreaCheck.isSelected()) {
         text = printAreaField.getText();
         if(this.rangeValid) {
            if(!settings.applyPageRange(text)) {
               return false;
            }
         } else if(!settings.applyPageList(text)) {
            return false;
         }
         settings.setIgnoreEmptyPages(true);
      } else {
         settings.applyPageList("");
         settings.setIgnoreEmptyPages(false);
      }

      if(this.firstPageExceptRadio.isSelected()) {
         settings.setPageRangeMode("firstpageexcept");
      } else if(this.firstPageOnlyRadio.isSelected()) {
         settings.setPageRangeMode("firstpageonly");
      } else {
         settings.setPageRangeMode("allpage");
      }

      if(skipEmptyCheck.isSelected()) {
         settings.setShowGrid(true);
      } else {
         settings.setShowGrid(false);
      }

      // The header text is always stored, with headerCheck's state as the second argument; the
      // footer and no-header flags are stored independently of it.
      text = headerField.getText();
      settings.setNumberFormat(text, headerCheck.isSelected());
      settings.setForceFormat(footerCheck.isSelected());
      selected = noHeaderCheck.isSelected();
      settings.setRepeatHeader(selected);
      int start;
      int end;
      // Spinner values are cast to Integer. Unchecked margins store an inactive 0 to 0 range,
      // which loadMargins later shows with the spinners disabled.
      if(this.marginCheck.isSelected()) {
         start = ((Integer)topMarginSpinner.getValue()).intValue();
         end = ((Integer)bottomMarginSpinner.getValue()).intValue();
         settings.setRange(start, end, true);
      } else {
         settings.setRange(0,0,false);
      }

      // Offsets are written only in sheet mode, so file mode keeps whatever offsets were stored
      // before.
      if(this.sheetModeRadio.isSelected()) {
         start = ((Integer)leftMarginSpinner.getValue()).intValue();
         end = ((Integer)rightMarginSpinner.getValue()).intValue();
         settings.setOffsets(start, end);
      }

      // hiddenSheetsCheck exists only when advanced options are shown, hence the guard.
      if(!this.advancedHidden) {
         settings.setPageSelectionEnabled(this.hiddenSheetsCheck.isSelected());
      }

      settings.setPrintBackground(printGridCheck.isSelected());
      settings.setPrintHeaders(this.fitPageCheck.isSelected());
      return true;
   }

   /**
    * Locked settings disable the mode, output, print-area, header and offset controls.
    * marginCheck, the top and bottom spinners, headerField, the print-area radios, printGridCheck,
    * fitPageCheck and hiddenSheetsCheck keep whatever state the load steps gave them.
    */
   void disableIfLocked() {
      if(settings!= null && settings.isLocked()) {
         sheetNameCombo.setEnabled(false);
         pageNumberField.setEnabled(false);
         printAreaCheck.setEnabled(false);
         printAreaField.setEnabled(false);
         headerCheck.setEnabled(false);
         noHeaderCheck.setEnabled(false);
         footerCheck.setEnabled(false);
         pageModeRadio.setEnabled(false);
         pageModeAltRadio.setEnabled(false);
         pageRangeRadio.setEnabled(false);
         pageRangeAltRadio.setEnabled(false);
         skipEmptyCheck.setEnabled(false);
         sheetModeRadio.setEnabled(false);
         fileModeCheck.setEnabled(false);
         fileModeRadio.setEnabled(false);
         leftMarginSpinner.setEnabled(false);
         rightMarginSpinner.setEnabled(false);
      }

   }

   /**
    * hiddenSheetsCheck is only ever set checked here, never cleared, and only when it exists;
    * printGridCheck mirrors isPrintBackground.
    */
   void loadAdvancedOptions() {
      if(settings != null) {
         if(!this.advancedHidden && settings.isPageSelectionEnabled()) {
            hiddenSheetsCheck.setSelected(true);
         }
         printGridCheck.setSelected(settings.isPrintBackground());
      }

   }

   /**
    * Dispatches by comparing the event source by identity. printGridCheck, fitPageCheck and
    * hiddenSheetsCheck also send events here but match no branch, so clicking them changes nothing
    * until saveSettings.
    */
   public void actionPerformed(ActionEvent event) {
      if(this.sheetModeRadio == event.getSource()) {
         onSheetModeChanged();
      } else if(this.fileModeCheck == event.getSource()) {
         onFileModeCheckChanged();
      } else if(fileModeRadio == event.getSource()) {
         this.onFileModeChanged();
      } else if(this.pageModeRadio == event.getSource()) {
         this.onPageModeChanged();
      } else if(this.pageModeAltRadio == event.getSource()) {
         this.onPageModeAltChanged();
      } else if(this.printAreaCheck == event.getSource()) {
         this.onPrintAreaToggled();
      } else if(this.headerCheck == event.getSource()) {
         this.onHeaderToggled();
      } else if(this.skipEmptyCheck == event.getSource()) {
         this.onSkipEmptyToggled();
      } else if(this.marginCheck == event.getSource()) {
         this.onMarginsToggled();
      } else if(this.noHeaderCheck == event.getSource()) {
         this.onNoHeaderToggled();
      }

   }

   public void focusGained(FocusEvent event) {
   }

   /**
    * An empty editor text on leaving the top or bottom spinner is replaced by 0, the model
    * minimum; for example, clearing the top field and tabbing away sets the top value to 0.
    */
   public void focusLost(FocusEvent event) {
      if(event.getSource() == ((JSpinner.DefaultEditor)this.topMarginSpinner.getEditor()).getTextField() && ((JSpinner.DefaultEditor)topMarginSpinner.getEditor()).getTextField().getText().equals("")) {
         topMarginSpinner.setValue(0);
      }

      if(event.getSource() == ((JSpinner.DefaultEditor) bottomMarginSpinner.getEditor()).getTextField() && ((JSpinner.DefaultEditor)bottomMarginSpinner.getEditor()).getTextField().getText().equals("")) {
         bottomMarginSpinner.setValue(0);
      }

   }
}
