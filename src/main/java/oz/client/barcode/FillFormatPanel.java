/*
 * Builds the fill tab of a line-style dialog and moves fill settings between its controls, a
 * preview shape and the dialog's shapes. On first display, ensureLoaded sets up the transparency
 * spinner. loadFromChart then compares every shape against the dialog's label shape, fills the
 * controls, and records in the same* flags which settings agree. Each control event calls
 * syncToModel, which writes the current controls onto the preview's shape and repaints it. commit
 * calls applyToChart, which writes them onto each selected shape and, when the viewer allows user
 * actions, fires one ChangeComp event with old and new values. switchSnapshot copies the two check
 * boxes and the spinner text to and from the fillSelected, gradientSelected and transparencyText
 * fields.
 */
package oz.client.barcode;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import collections.IntRect;
import collections.OZ;
import oz.cframework.cp.io.Environment;
import oz.client.render.Canvas;
import app.client.shape.ChartLabelShape;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import oz.client.annotation.ColorSwatchButton;
import oz.client.annotation.SingleTypeShapeCollection;
import oz.viewer.action.ViewerContext;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;
import oz.viewer.widget.ToggleCheckBox;

/**
 * Fill tab inside LineStyleDialog: configures a shape's fill colour,
 * opacity, and gradient settings.
 */
public class FillFormatPanel extends BaseChangePanel implements ActionListener, KeyListener, ChangeListener {

	/**
	 * Create the panel.
	 */
	public FillFormatPanel() {
		// Stays empty until loadFromChart finds one alpha shared by all shapes;
		// switchSnapshot(false) then writes it into the spinner.
		transparencyText = "";
		
		// With a null layout every child needs explicit bounds, which is why each component below
		// calls setBounds.
		setLayout(null);
		
		//Fill
		JPanel fillPanel = new JPanel();
		fillPanel.setLayout(null);
		fillPanel.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("chart.format.change.fill")));
		fillPanel.setBounds(7, 5, 170, 200);
		add(fillPanel);
		
		// The check box state is passed to setTransparent, so checked means transparent; that is
		// why onFillToggled disables the colour and alpha controls when it is checked.
		fillCheckBox = new ToggleCheckBox();
		fillCheckBox.addActionListener(this);
		fillCheckBox.setText(MessageLookup.getString("3162"));
		fillCheckBox.setBounds(10, 22, 150, 20);
		fillPanel.add(fillCheckBox);
		
		JLabel fillColorLabel = new JLabel();
		fillColorLabel.setText(Messages.getString("chart.format.change.color.label"));
		fillColorLabel.setLabelFor(fillColorButton);
		fillColorLabel.setBounds(12, 47, 150, 20);
		fillPanel.add(fillColorLabel);
		
		fillColorButton = new ColorSwatchButton();
		fillColorButton.addActionListener(this);
		fillColorButton.setBounds(12, 70, 145, 20);
		fillPanel.add(fillColorButton);
		
		JLabel transparencyLabel = new JLabel();
		transparencyLabel.setText(Messages.getString("chart.format.change.trans.label"));
		transparencyLabel.setLabelFor(transparencySpinner);
		transparencyLabel.setBounds(12, 95, 150, 20);
		fillPanel.add(transparencyLabel);
		
		// Its number model and key listener are installed later by initTransparencySpinner, on
		// first load, not here.
		transparencySpinner = new JSpinner();
		transparencySpinner.addChangeListener(this);
		transparencySpinner.setBounds(12, 118, 145, 20);
		fillPanel.add(transparencySpinner);
		
		//Gradation
		JPanel gradientPanel = new JPanel();
		gradientPanel.setLayout(null);
		gradientPanel.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("chart.format.change.fill.gradation")));
		gradientPanel.setBounds(182, 5, 275, 200);
		add(gradientPanel);
		
		gradientCheckBox = new ToggleCheckBox();
		gradientCheckBox.addActionListener(this);
		gradientCheckBox.setText(Messages.getString("chart.format.change.use.grad"));
		gradientCheckBox.setBounds(10, 22, 150, 20);
		gradientPanel.add(gradientCheckBox);
		
		JLabel gradientColorLabel = new JLabel();
		gradientColorLabel.setText(Messages.getString("chart.format.change.color.label"));
		gradientColorLabel.setLabelFor(gradientColorButton);
		gradientColorLabel.setBounds(12, 47, 60, 20);
		gradientPanel.add(gradientColorLabel);
		
		gradientColorButton = new ColorSwatchButton();
		gradientColorButton.addActionListener(this);
		gradientColorButton.setBounds(75, 47, 145, 20);
		gradientPanel.add(gradientColorButton);
		
		JPanel directionPanel = new JPanel();
		directionPanel.setLayout(null);
		directionPanel.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("search.direction.text")));
		directionPanel.setBounds(10, 65, 255, 65);
		gradientPanel.add(directionPanel);
		
		// The four direction radios share one group, so at most one is selected; getDirectionCode
		// turns that one into a base code of 1 to 4.
		ButtonGroup directionGroup = new ButtonGroup();
		directionLeftRightRadio = new JRadioButton();
		directionLeftRightRadio.addActionListener(this);
		directionLeftRightRadio.setText(Messages.getString("3171"));
		directionLeftRightRadio.setBounds(10, 17, 120, 20);
		directionGroup.add(directionLeftRightRadio);
		directionPanel.add(directionLeftRightRadio);
		
		directionTopBottomRadio = new JRadioButton();
		directionTopBottomRadio.addActionListener(this);
		directionTopBottomRadio.setText(Messages.getString("3174"));
		directionTopBottomRadio.setBounds(10, 37, 120, 20);
		directionGroup.add(directionTopBottomRadio);
		directionPanel.add(directionTopBottomRadio);
		
		directionLeftTopRadio = new JRadioButton();
		directionLeftTopRadio.addActionListener(this);
		directionLeftTopRadio.setText(Messages.getString("3173"));
		directionLeftTopRadio.setBounds(130, 17, 120, 20);
		directionGroup.add(directionLeftTopRadio);
		directionPanel.add(directionLeftTopRadio);
		
		directionLeftBottomRadio = new JRadioButton();
		directionLeftBottomRadio.addActionListener(this);
		directionLeftBottomRadio.setText(Messages.getString("3167"));
		directionLeftBottomRadio.setBounds(130, 37, 120, 20);
		directionGroup.add(directionLeftBottomRadio);
		directionPanel.add(directionLeftBottomRadio);
		
		JPanel startPositionPanel = new JPanel();
		startPositionPanel.setLayout(null);
		startPositionPanel.setBorder(BorderFactory.createTitledBorder(Messages.titleBorder, Messages.getString("chart.format.change.start.pos")));
		startPositionPanel.setBounds(10, 130, 255, 65);
		gradientPanel.add(startPositionPanel);
		
		// The start-position radios form a second group; getDirectionCode adds an offset of 0, 4,
		// 65536 or 65540 for the one selected.
		ButtonGroup startPositionGroup = new ButtonGroup();
		startTopRadio = new JRadioButton();
		startTopRadio.addActionListener(this);
		startTopRadio.setText(Messages.getString("3170"));
		startTopRadio.setBounds(10, 17, 120, 20);
		startPositionGroup.add(startTopRadio);
		startPositionPanel.add(startTopRadio);
		
		startRightRadio = new JRadioButton();
		startRightRadio.addActionListener(this);
		startRightRadio.setText(Messages.getString("3169"));
		startRightRadio.setBounds(10, 37, 120, 20);
		startPositionGroup.add(startRightRadio);
		startPositionPanel.add(startRightRadio);
		
		startLeftRadio = new JRadioButton();
		startLeftRadio.addActionListener(this);
		startLeftRadio.setText(Messages.getString("3168"));
		startLeftRadio.setBounds(130, 17, 120, 20);
		startPositionGroup.add(startLeftRadio);
		startPositionPanel.add(startLeftRadio);
		
		startBottomRadio = new JRadioButton();
		startBottomRadio.addActionListener(this);
		startBottomRadio.setText(Messages.getString("3172"));
		startBottomRadio.setBounds(130, 37, 120, 20);
		startPositionGroup.add(startBottomRadio);
		startPositionPanel.add(startBottomRadio);
	}
	
	@Override
	public String getTitle() {
		return Messages.getString("chart.format.change.fill");
	}
	
	@Override
	protected boolean ensureLoaded() {
		// Loading runs once per panel; later calls return at once, so the controls keep the user's
		// edits when the tab is shown again.
		if (loaded)
			return true;
		
		loaded = true;
		// The spinner must have its model before loadFromChart runs, because its final
		// switchSnapshot(false) writes the loaded alpha text into the spinner.
		initTransparencySpinner();
		loadFromChart();
		return true;
	}
	
	void initTransparencySpinner() {
		SpinnerNumberModel numModel = new SpinnerNumberModel();
		// The model allows values from -32767 to 32767, but clampTransparency rewrites the text
		// into 0..255 after each key release or value change.
		numModel.setMaximum(32767);
		numModel.setMinimum(-32767);
		numModel.setValue(0);
		transparencySpinner.setModel(numModel);

		// JSpinner.setModel replaces a default editor, so the key listener is attached only after
		// the new model is set, to the new editor's text field. The cast requires the editor to be
		// a JSpinner.DefaultEditor.
		JTextField spinnerTextField = ((JSpinner.DefaultEditor) transparencySpinner.getEditor()).getTextField();
		spinnerTextField.addKeyListener(this);
		transparencySpinner.updateUI();
	}
	
	void loadFromChart() {
		// Without a dialog or a label shape, the method returns and leaves every control as it
		// was.
		LineStyleDialog dialog = getDialog();
		if(dialog == null)
			return;
		
		ChartLabelShape label = dialog.getLabelShape();
		if (label == null)
			return;
		
		// Each flag starts true and is cleared when any shape differs from the label shape in that
		// setting; sameFill is cleared on any difference. The three flags kept as fields are read
		// later by close and applyToChart.
		boolean sameTransparent = true;
		sameFill = true;
		sameFillColor = true;
		boolean sameTransparency = true;
		boolean sameGradientUse = true;
		sameGradientColor = true;
		boolean sameGradientType = true;

		SingleTypeShapeCollection shapes = dialog.getShapes();
		int canRefreshCount = shapes.size();
		
		// Every shape in the collection is compared, selected or not, while applyToChart writes
		// only to the selected ones.
		for(int i = 0; i < canRefreshCount; i++){
			
			ReportShape shape = (ReportShape)shapes.getShapeAt(i);
			
			if(label.isTransparent() != shape.isTransparent()){
				sameTransparent = false;
				sameFill = false;
			}
			
			if(label.getBackColor() != shape.getBackColor()){
				sameFillColor = false;
				sameFill = false;
			}
			
			if(label.getBackgroundAlpha() != shape.getBackgroundAlpha()){
				sameTransparency = false;
				sameFill = false;
			}
			
			if(label.isUseGradient() != shape.isUseGradient()){
				sameGradientUse = false;
				sameFill = false;
			}
			
			if(label.getGradientColor() != shape.getGradientColor()){
				sameGradientColor = false;
				sameFill = false;
			}
				
			if(label.getGradientType() != shape.getGradientType()){
				sameGradientType = false;
				sameFill = false;
			}
		}
		
		// With one shared transparency state, checked disables the colour and alpha controls; the
		// check box itself is set from fillSelected by switchSnapshot(false) at the end.
		if(sameTransparent){
			fillSelected = label.isTransparent();
			fillColorButton.setEnabled(!fillSelected);
			transparencySpinner.setEnabled(!fillSelected);
		}
		else {
			// Mixed transparency shows the box checked and the colour button disabled; the spinner
			// is disabled here only when the options page's typeEnabled is true.
			fillSelected = true;
			fillCheckBox.setSelected(fillSelected);
			fillColorButton.setEnabled(false);
			if (dialog.optionsPage.typeEnabled){
				transparencySpinner.setEnabled(false);
			}
		}
		
		// With mixed colours the button keeps its current background, and applyToChart will not
		// write it unless the user picks a colour.
		if(sameFillColor){
			fillColorButton.setBackground(new Color(label.getBackColor()));
		}
		
		if(sameTransparency){
			// With mixed alphas, transparencyText keeps its previous value, which is empty on
			// first load.
			transparencyText = String.format("%d", label.getBackgroundAlpha());
		}
		
		// Outside form mode, a false typeEnabled always disables the spinner. In form mode, the
		// shape types listed below are exempt from this rule.
		if(!Environment.s_beForm){
			if (!dialog.optionsPage.typeEnabled){
				transparencySpinner.setEnabled(false);
			}
		}
		else{
			if(!dialog.optionsPage.typeEnabled && label.getShapeType() != 52 && 
					label.getShapeType() != 53 && label.getShapeType() != 54 && label.getShapeType() != 55 &&
				    label.getShapeType() != 59 && label.getShapeType() != 60 && label.getShapeType() != 82 &&
				    label.getShapeType() != 57 && label.getShapeType() != 51 && label.getShapeType() != 58){
				transparencySpinner.setEnabled(false);
			}
		}

		// With a shared gradient setting, the box, colour button and all eight radios follow it.
		// Mixed settings show the box checked and disable everything else.
		if(sameGradientUse){
			gradientSelected = label.isUseGradient();
			gradientCheckBox.setSelected(gradientSelected);
			gradientColorButton.setEnabled(gradientSelected);
			directionLeftRightRadio.setEnabled(gradientSelected);
			directionTopBottomRadio.setEnabled(gradientSelected);
			directionLeftTopRadio.setEnabled(gradientSelected);
			directionLeftBottomRadio.setEnabled(gradientSelected);
			startTopRadio.setEnabled(gradientSelected);
			startRightRadio.setEnabled(gradientSelected);
			startLeftRadio.setEnabled(gradientSelected);
			startBottomRadio.setEnabled(gradientSelected);
		}
		else{
			gradientSelected = true;
			gradientCheckBox.setSelected(gradientSelected);
			gradientColorButton.setEnabled(false);
			directionLeftRightRadio.setEnabled(false);
			directionTopBottomRadio.setEnabled(false);
			directionLeftTopRadio.setEnabled(false);
			directionLeftBottomRadio.setEnabled(false);
			startTopRadio.setEnabled(false);
			startRightRadio.setEnabled(false);
			startLeftRadio.setEnabled(false);
			startBottomRadio.setEnabled(false);
		}

		// When gradient colours differ, the button keeps its colour and applyToChart skips writing
		// it.
		if(sameGradientColor){
			gradientColorButton.setBackground(new Color(label.getGradientColor()));
		}

		// Radios are preset only when all shapes share one gradient type; otherwise they keep
		// whatever was selected before, possibly nothing.
		if(sameGradientType){
			selectRadiosForCode(label.getGradientType());
		}
		
		// For shapes whose tail kind is 8, the gradient check box is disabled, except in form mode
		// for shape types 52 to 55, 59 and 60.
		if(ShapeCodes.getTailKind(label.getShapeType()) == 8){
			if(!Environment.s_beForm){
				gradientCheckBox.setEnabled(false);
			}
			else{
				if(label.getShapeType() != 52 && label.getShapeType() != 53 && 
						label.getShapeType() != 54 && label.getShapeType() != 55 &&
						label.getShapeType() != 59 && label.getShapeType() != 60){
					gradientCheckBox.setEnabled(false);
				}
			}
		}
		
		// Pushes fillSelected, transparencyText and gradientSelected into the two check boxes and
		// the spinner. When the transparency state is shared, this is the only place the fill
		// check box gets set.
		switchSnapshot(false);
	}
	
	void applyToChart(){
		LineStyleDialog dialog = getDialog();
		if(dialog == null){
			return;
		}
		
		boolean isChange = false;
		// Captures the on-screen check boxes and spinner text first, so the loop below reads
		// transparencyText as the user left it.
		switchSnapshot(true);
		
		JsonObject changeInfo = new JsonObject();
		JsonObject newValue = new JsonObject();
		JsonObject oldValue = new JsonObject();
		ViewerContext context = dialog.viewer;
		// Change reporting is on only when a viewer context exists and allows user actions; every
		// isChange step below depends on this.
		if (context != null && context.isUserActionEnabled()) {
			isChange = true;
			changeInfo.put("reportname", context.getActiveReport().getParams().getReportInfo().getReportName());
		}
		
		SingleTypeShapeCollection shapes = dialog.getShapes();
		int canRefreshCount = shapes.size();
		
		// Only selected shapes are written. compname, oldValue and newValue are single objects
		// overwritten for each selected shape, so the one event fired after the loop carries the
		// last selected shape's name and values.
		for(int i = 0; i < canRefreshCount; i++){
			
			ReportShape shape = (ReportShape)shapes.getShapeAt(i);
			
			if(shape.isSelected()){
				shape.refresh();
				if (isChange)
					changeInfo.put("compname", shape.getName());

				if (isChange)
					oldValue.put("transparent", OZ.toFlagString(shape.isTransparent()));
				
				// A getState() of 2 skips the write and keeps each shape's own transparency; any
				// other state writes isSelected().
				if(2 != fillCheckBox.getState()){
					shape.setTransparent(fillCheckBox.isSelected());
				}

				if (isChange)
					newValue.put("transparent", OZ.toFlagString(shape.isTransparent()));
				
				if (isChange)
					oldValue.put("backcolor", Canvas.toColorString(shape.getBackColor()));
				
				// The colour is written only if all shapes shared it at load or the user has
				// picked one since; otherwise the shapes keep their differing colours.
				if(sameFillColor){
					shape.setBackColor(fillColorButton.getBackground().getRGB());
				}

				if (isChange)
					newValue.put("backcolor", Canvas.toColorString(shape.getBackColor()));
				
				if (isChange)
					oldValue.put("backgroundalpha", Integer.valueOf(shape.getBackgroundAlpha()));
				
				// Empty spinner text leaves alpha unchanged. Otherwise the parsed text goes to
				// every selected shape; for example, "128" sets alpha 128.
				if(!OZ.isEmpty(transparencyText)){
					shape.setBackgroundAlpha(OZ.toInt(transparencyText));
				}

				if (isChange)
					newValue.put("backgroundalpha", Integer.valueOf(shape.getBackgroundAlpha()));
				
				if (isChange)
					oldValue.put("usegradient", OZ.toFlagString(shape.isUseGradient()));
				
				// The same state-2 rule as for transparency: that state keeps each shape's own
				// gradient use.
				if(2 != gradientCheckBox.getState()){
					shape.setUseGradient(gradientCheckBox.isSelected());
				}

				if (isChange)
					newValue.put("usegradient", OZ.toFlagString(shape.isUseGradient()));
				
				if (isChange)
					oldValue.put("gradientcolor", Canvas.toColorString(shape.getGradientColor()));
				
				if(sameGradientColor){
					shape.setGradientColor(gradientColorButton.getBackground().getRGB());
				}

				if (isChange)
					newValue.put("gradientcolor", Canvas.toColorString(shape.getGradientColor()));
				
				// Gradient types are logged by name through directionName; codes that it does not
				// list are logged as an empty string.
				if (isChange)
					oldValue.put("gradienttype", directionName(shape.getGradientType()));
				
				// getDirectionCode returns 0 only when no direction radio is selected and the
				// start is left or unselected; that case keeps each shape's own type.
				if(0 != getDirectionCode()){
					shape.setGradientType(getDirectionCode());
				}

				if (isChange)
					newValue.put("gradienttype", directionName(shape.getGradientType()));
			}
		}
		
		// One ChangeComp event covers the whole commit and carries the report name, component
		// name, and old and new values.
		if (isChange) {
			changeInfo.put("newvalue", newValue);
			changeInfo.put("oldvalue", oldValue);
			context.fireEvent("ChangeComp", changeInfo.finish());
		}
	}
	
	@Override
	public void commit() {
		// Skipped when the tab was never loaded, so controls that were never filled from the
		// shapes are not written to them.
		if (!loaded)
			return;
		
		applyToChart();
	}
	
	@Override
	public boolean close() {
		// Fixes the preview panel's place at the bottom of this tab before the preview is moved
		// into it.
		previewPanel.setBounds( 5, 245, 450, 120);
		
		LineStyleDialog dialog = getDialog();
		if(dialog == null)
			return true;
		
		if(dialog.getPreview() == null)
			return true;
		
		// the preview is only shown when all shapes share the same fill settings
		if(sameFill){
			dialog.getPreview().setVisible(true);
		}
		else{
			dialog.getPreview().setVisible(false);
		}

		IntRect prev = new IntRect(dialog.getPreview().getBounds());
		IntRect panl = new IntRect(previewPanel.getBounds());

		if (prev.getWidth() != 370) {
			prev.right = 370;
		}
		if (prev.getHeight() != 87) {
			prev.bottom = 87;
		}

		// Centres the preview horizontally and places it 7 pixels above the panel's bottom. For
		// example, a 450 by 120 panel and a 370 by 87 preview give x = (450 - 370) / 2 = 40 and y
		// = 120 - 87 - 7 = 26.
		int x_0 = (panl.getWidth() - prev.getWidth()) / 2;
		int y_0 = panl.getHeight() - prev.getHeight() - 7;
		// The preview is reparented into previewPanel, and that panel is added to this tab, so the
		// preview shows here.
		dialog.getPreview().setParent( previewPanel);
		dialog.getPreview().setBounds( x_0, y_0, prev.getWidth(), prev.getHeight());
		previewPanel.add( dialog.getPreview());
		add( previewPanel);

		return true;
	}
	
	void syncToModel(){
		// Reads the controls into the snapshot fields first, so fillSelected, gradientSelected and
		// transparencyText match the screen.
		switchSnapshot( true);
		try{
			LineStyleDialog dialog = getDialog();
			if(dialog == null)
				return;
			
			// Writes go to the preview's own shape; the dialog's shapes change only in
			// applyToChart. Unlike applyToChart, every value is written here, even ones the shapes
			// disagreed on at load.
			ChartLabelShape label = dialog.getPreview().getShape();

			fillSelected = fillCheckBox.isSelected();
			label.setTransparent( fillSelected);
			
			label.setBackColor( fillColorButton.getBackground().getRGB());
			
			label.setBackgroundAlpha( OZ.toInt( transparencyText));
			
			gradientSelected = gradientCheckBox.isSelected();
			label.setUseGradient( gradientSelected);
			
			
			label.setGradientColor( gradientColorButton.getBackground().getRGB());
			
			// For example, the Top_Bottom direction radio with the Bottom start radio gives 1 +
			// 65536 = 65537.
			label.setGradientType( getDirectionCode());
			
			label.refresh();
			dialog.getPreview().repaint();
		}
		catch( Throwable ex){
			loadFromChart();
		}
	}
	
	/**
	 * Routes each control's action to its handler. All eight radios share onRadioChanged, which
	 * only refreshes the preview.
	 */
	public void actionPerformed( ActionEvent evt){
		if( evt.getSource() == fillCheckBox){
			onFillToggled();
		}
		else if( evt.getSource() == fillColorButton){
			onFillColorPick();
		}
		else if( evt.getSource() == gradientCheckBox){
			onGradientToggled();
		}
		else if( evt.getSource() == gradientColorButton){
			onGradientColorPick();
		}
		else if( directionLeftRightRadio == evt.getSource()){
			onRadioChanged();
		}
		else if( directionTopBottomRadio == evt.getSource()){
			onRadioChanged();
		}
		else if( directionLeftTopRadio == evt.getSource()){
			onRadioChanged();
		}
		else if( directionLeftBottomRadio == evt.getSource()){
			onRadioChanged();
		}
		else if( startTopRadio == evt.getSource()){
			onRadioChanged();
		}
		else if( startRightRadio == evt.getSource()){
			onRadioChanged();
		}
		else if( startLeftRadio == evt.getSource()){
			onRadioChanged();
		}
		else if( startBottomRadio == evt.getSource()){
			onRadioChanged();
		}
	}

	void onFillToggled(){
		LineStyleDialog dialog = getDialog();
		if(dialog == null)
			return;
		
		ChartLabelShape label = dialog.getLabelShape();
		if(label == null)
			return;
		
		// Checked means transparent, so the fill colour and alpha controls are disabled while it
		// is checked.
		if(fillCheckBox.isSelected()){
			fillColorButton.setEnabled(false);
			transparencySpinner.setEnabled(false);
		}
		else{
			fillColorButton.setEnabled(true);
			transparencySpinner.setEnabled(true);
		}
		syncToModel();
	}

	void onFillColorPick(){
		// JColorChooser.showDialog returns null on cancel, which leaves the colour and flag
		// unchanged; the preview is refreshed either way.
		Color color = JColorChooser.showDialog(this, Messages.getString("color.text.message"), fillColorButton.getBackground());
		if(color != null){
			fillColorButton.setBackground(color);
			fillColorButton.invalidate();
			// Marks the colour as chosen, so applyToChart writes it to all selected shapes even if
			// they differed at load.
			sameFillColor = true;
		}
		syncToModel();
	}

	void onGradientColorPick(){
		Color color = JColorChooser.showDialog(this, Messages.getString("color.text.message"), gradientColorButton.getBackground());
		if(color != null){
			gradientColorButton.setBackground(color);
			gradientColorButton.invalidate();
			// Marks the gradient colour as chosen, so applyToChart writes it to every selected
			// shape.
			sameGradientColor = true;
		}
		syncToModel();
	}

	void onRadioChanged(){
		syncToModel();
	}

	void onRefresh(){
		syncToModel();
	}

	void onGradientToggled(){
		switchSnapshot(true);
		
		// Unlike the fill box, checking this box enables its colour button and all eight radios.
		if(gradientCheckBox.isSelected()){
			gradientColorButton.setEnabled(true);
			directionLeftRightRadio.setEnabled(true);
			directionTopBottomRadio.setEnabled(true);
			directionLeftTopRadio.setEnabled(true);
			directionLeftBottomRadio.setEnabled(true);
			startTopRadio.setEnabled(true);
			startRightRadio.setEnabled(true);
			startLeftRadio.setEnabled(true);
			startBottomRadio.setEnabled(true);
		}
		else{
			gradientColorButton.setEnabled(false);
			directionLeftRightRadio.setEnabled(false);
			directionTopBottomRadio.setEnabled(false);
			directionLeftTopRadio.setEnabled(false);
			directionLeftBottomRadio.setEnabled(false);
			startTopRadio.setEnabled(false);
			startRightRadio.setEnabled(false);
			startLeftRadio.setEnabled(false);
			startBottomRadio.setEnabled(false);
		}
		
		syncToModel();
	}

    // first selects the direction radio, then the start position radio
    void selectRadiosForCode(int gradientType) {
        // Negative codes select nothing; other codes not listed below leave both groups unchanged.
        if (gradientType < 0) {
            return;
        }
        
        switch(gradientType){
            // Codes 2, 6, 65538 and 65542 share a direction. Code 0 selects the same radios as 6,
            // so getDirectionCode reads them back as 6.
            case 0:
            case 2:
            case 6:
            case 65538:
            case 65542:
                directionLeftRightRadio.setSelected(true);
                break;
            case 1:
            case 5:
            case 65537:
            case 65541:
                directionTopBottomRadio.setSelected(true);
                break;
            case 3:
            case 7:
            case 65539:
            case 65543:
                directionLeftBottomRadio.setSelected(true);
                break;
            case 4:
            case 8:
            case 65540:
            case 65544:
                directionLeftTopRadio.setSelected(true);
                break;
            default:
                break;
        }
        
        // The start radio depends on the code's range: 1 to 4 is left, 5 to 8 is top, 65537 to
        // 65540 is bottom, 65541 to 65544 is right, and 0 is top. This reverses getDirectionCode:
        // 65542 = 2 + 65540 selects Left-Right and Right.
        switch(gradientType){
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                startTopRadio.setSelected(true);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                startLeftRadio.setSelected(true);
                break;
            case 65537:
            case 65538:
            case 65539:
            case 65540:
                startBottomRadio.setSelected(true);
                break;
            case 65541:
            case 65542:
            case 65543:
            case 65544:
                startRightRadio.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Adds a base code for the direction radio (2, 1, 4 or 3, or 0 if none is selected) to an
     * offset for the start radio (0, 65536, 4 or 65540). For example, the LeftTop direction with
     * the Right start gives 4 + 65540 = 65544.
     */
    int getDirectionCode(){
		int code = 0;

		if(directionLeftRightRadio.isSelected()){
			code = 2;
		}
		else if(directionTopBottomRadio.isSelected()){
			code = 1;
		}
		else if(directionLeftTopRadio.isSelected()){
			code = 4;
		}
		else if(directionLeftBottomRadio.isSelected()){
			code = 3;
		}
		
		if(startLeftRadio.isSelected()){
			code += 0;
		}
		else if(startBottomRadio.isSelected()){
			code += 65536;
		}
		else if(startTopRadio.isSelected()){
			code += 4;
		}
		else if(startRightRadio.isSelected()){
			code += 65540;
		}
		return code;
	}
	
	void clampTransparency(){
		// Reads the spinner text first, so the clamp works on what was just typed or spun.
		switchSnapshot(true);
		
		int transparency = OZ.toInt(transparencyText);
		
		// For example, -5 becomes "0", 300 becomes "255" and 128 stays "128"; the result is always
		// rewritten as a plain decimal string.
		if(transparency <= 0){
			transparencyText = String.format("%d", 0);
		}
		else if(transparency > 255){
			transparencyText = String.format("%d", 255);
		}
		else{
			transparencyText = String.format("%d", transparency);
		}
		// Writes the clamped text back into the spinner, then refreshes the preview.
		switchSnapshot(false);
		onRefresh(); // preview updates
	}

	/**
	 * Gives the names logged for old and new gradient types in ChangeComp events; any other code
	 * yields an empty string.
	 */
	String directionName(int code){
		String name = "";

		switch(code){
		case 0:
			name = "Default";
			break;
		case 1:
			name = "Top_Bottom";
			break;
		case 2:
			name = "Left_Right";
			break;
		case 3:
			name = "LeftBottom_RightTop";
			break;
		case 4:
			name = "LeftTop_BottomRight";
			break;
		case 5:
			name = "Top_Center_Bottom";
			break;
		case 6:
			name = "Left_Center_Right";
			break;
		case 7:
			name = "LeftBottom_Center_RightTop";
			break;
		case 8:
			name = "LeftTop_Center_BottomRight";
			break;
		case 65537:
			name = "Bottom_Top";
			break;
		case 65538:
			name = "Right_Left";
			break;
		case 65539:
			name = "RightTop_LeftBottom";
			break;
		case 65540:
			name = "BottomRight_LeftTop";
			break;
		case 65541:
			name = "Bottom_Center_Top";
			break;
		case 65542:
			name = "Right_Center_Left";
			break;
		case 65543:
			name = "RightTop_Center_LeftBottom";
			break;
		case 65544:
			name = "BottomRight_Center_LeftTop";
			break;
		default:
			break;
		}

		return name;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// intentionally empty
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Each key release in the spinner's text field clamps the value and refreshes the preview,
		// so both follow typing.
		clampTransparency();
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// intentionally empty
	}

	public void stateChanged(ChangeEvent evt){
		// Only changes from the transparency spinner are handled; they clamp the value just as
		// typing does.
		if(evt.getSource() == transparencySpinner){
			clampTransparency();
		}
	}
	
	protected void switchSnapshot(boolean save){
		// With save set, copies the two check boxes and the spinner text into fields; otherwise
		// writes those fields back into the controls. No other control is covered.
		if(save){
			fillSelected = fillCheckBox.isSelected();
			transparencyText = Messages.getSpinnerText(transparencySpinner);
			gradientSelected = gradientCheckBox.isSelected();
		}
		else{
			fillCheckBox.setSelected(fillSelected);
			Messages.setSpinnerText(transparencySpinner, transparencyText);
			gradientCheckBox.setSelected(gradientSelected);
		}
	}


      /**
       * Cleared by loadFromChart on any difference between shapes; close shows the preview only
       * while this is true.
       */
      protected boolean sameFill;             //whether the shape have same fill option
      protected boolean sameFillColor;        //whether the shape have same fill color
      protected boolean sameGradientColor;    //whether the shape have same gradient color


    public ToggleCheckBox fillCheckBox;
    public ColorSwatchButton fillColorButton;
     public JSpinner transparencySpinner;
     /**
      * Spinner text as last snapshotted: applyToChart skips alpha when it is empty, and
      * clampTransparency keeps it within 0..255.
      */
     public String transparencyText ="";

    public ToggleCheckBox gradientCheckBox;
    public ColorSwatchButton gradientColorButton;

    /**
     * These four direction radios and four start radios are combined by getDirectionCode into one
     * gradient type code.
     */
    public JRadioButton directionLeftRightRadio;
     public JRadioButton directionTopBottomRadio;
     public JRadioButton directionLeftTopRadio;
     public JRadioButton directionLeftBottomRadio;
     public JRadioButton startTopRadio;
     public JRadioButton startRightRadio;
    public JRadioButton startLeftRadio;
     public JRadioButton startBottomRadio;

    // last saved check box states, see switchSnapshot
     public boolean fillSelected;
    //for gradient
     public boolean gradientSelected;
}
