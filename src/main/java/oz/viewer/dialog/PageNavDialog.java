/*
 * Non-modal navigation panel for a paged grid. Twelve arrow buttons move through the PageNavigator
 * passed to setModel, three read-only fields show range, page and position, and a toggle button
 * shows or hides a PreviewPanel tree. setModel binds the navigator and its layout and registers
 * the dialog as its listener. refresh and updatePosition then reset the controls, fill the fields
 * and enable only the moves the layout allows. Hiding the dialog collapses the tree and asks the
 * controller to sync its toggle.
 */
package oz.viewer.dialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import collections.OZ;
import oz.viewer.action.ViewerActions;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;

/**
 * <pre>
 *  페이지 네비게이션 창
 * </pre>
 */
public class PageNavDialog extends JDialog implements ActionListener, ComponentListener, WindowListener {

	/**
	 * Supplies the owner window and the viewer whose status text setPositionLabel updates, and is
	 * told when the dialog hides.
	 */
	protected  oz.viewer.action.ViewerActions controller;
	/**
	 * Bound by setModel and null until then; every move method dereferences it, which works
	 * because all buttons start disabled.
	 */
	protected  oz.viewer.canvas.PageNavigator model;
	/**
	 * Layout of the navigator's grid; every count shown in the fields comes from it.
	 */
	protected  oz.viewer.layout.Layout pageInfo;
	public PreviewPanel treePanel;
	
	/**
	 * True while the tree is toggled on; refresh and setStructureActive touch the tree only then.
	 * onClose hides the tree without clearing this flag.
	 */
	protected boolean structureVisible;

	/**
	 * Builds the dialog hidden, with components at fixed bounds. The buttons and fields used here
	 * are set by their field declarations, which Java runs before this constructor body even
	 * though they appear later in the class.
	 */
	public PageNavDialog(ViewerActions controller) {
		super(controller.viewer.owner);
		
		this.controller = controller;

		setVisible(false);
		
		setResizable(false);
		setModal(false);
		
		setSize(new Dimension(235, 335));
		setTitle(Messages.getString("32791"));
		setLayout(null);

		addComponentListener(this);
		JPanel panel = new JPanel();
		panel.setBounds(10, 10, 210, 160);
		panel.setLayout(null);
		panel.setBorder(Messages.panelBorder);
		add(panel);
		// Rows sit at y 10, 30, 70, 110 and 130 inside the first panel, and the x values 10, 40,
		// 90, 140 and 170 form the columns.
		int y = 10;
		addButton(panel, firstRowButton, 10, y);
		addButton(panel, prevRowButton, 90, y);
		addButton(panel, firstColumnButton, 170, y);
		y += 20;
		addButton(panel, nextRowButton, 90, y);
		y += 40;
		addButton(panel, firstPageButton, 10, y);
		addButton(panel, prevPageButton, 40, y);
		addButton(panel, nextPageButton, 140, y);
		addButton(panel, lastPageButton, 170, y);
		y += 40;
		addButton(panel, nextColumnButton, 90, y);
		y += 20;
		addButton(panel, lastRowButton, 10, y);
		addButton(panel, prevColumnButton, 90, y);
		addButton(panel, lastColumnButton, 170, y);

		JPanel panel1 = new JPanel();
		// Placed 5 pixels under the first panel, at y 10 + 160 + 5 = 175.
		panel1.setBounds(10, panel.getY() + panel.getHeight() + 5, 210, 100);
		panel1.setLayout(null);
		panel1.setBorder(Messages.panelBorder);
		add(panel1);

		y = 10;
		// The third argument is the field's x position; each row is 30 pixels lower than the last.
		addField(panel1, rangeField, 80 + 10, y, Messages.getString("1046"));
		y += 20 + 10;
		addField(panel1, pageField, 80 + 10, y, Messages.getString("1042"));
		y += 20 + 10;
		addField(panel1, positionField, 80 + 10, y, Messages.getString("61066"));

		// Below the second panel at y 175 + 100 + 5 = 280; the tree panel follows at 280 + 20 + 10
		// = 310.
		structureButton.setBounds(10, panel1.getY() + panel1.getHeight() + 5, 210, 20);
		structureButton.setText(Messages.getString("report.structure.view.text"));
		structureButton.addActionListener(this);
		add(structureButton);
		
		treePanel = new PreviewPanel(this);
		treePanel.setBounds(5, structureButton.getY() + structureButton.getHeight() + 10, 220, 150);
		treePanel.build();
		add(treePanel);
		
		getRootPane().setDefaultButton(structureButton);
		Messages.initDialog(this);
	}

	/**
	 * Every button starts disabled at 30 by 20 pixels until updatePosition enables the valid
	 * moves.
	 */
	private void addButton(JPanel panel, JButton btn, int x, int y) {
		btn.setSize(30, 20);
		btn.setLocation(x, y);
		btn.addActionListener(this);
		btn.setEnabled(false);
		panel.add(btn);
	}

	/**
	 * The label sits at x 10 and is 50 wide. The field is 110 wide, right-aligned (4 is
	 * SwingConstants.RIGHT) and read-only.
	 */
	private void addField(JPanel panel, JTextField textField, int width, int y, String title) {
		JLabel label = new JLabel(title);
		label.setSize(50, 20);
		label.setLocation(10, y);
		label.setLabelFor(textField);
		panel.add(label);

		textField.setSize(110, 20);
		textField.setHorizontalAlignment(4);
		textField.setLocation(width, y);
		textField.setEditable(false);
		panel.add(textField);
	}
	
	/**
	 * A null navigator clears the controls and disables the structure view. Otherwise the
	 * navigator is bound and this dialog becomes its listener. A hidden dialog only updates the
	 * position field, and the rest waits for refresh.
	 */
	public void setModel(PageNavigator atom) {
		if (atom == null) {
			resetControls();
			
			setStructureActive(false);
			structureButton.setEnabled(false);
			return;
		} 
		structureButton.setEnabled(true);

		this.model = atom;
		this.pageInfo = this.model.getGrid();
		this.model.setListener(this);

		if (isDialogVisible()) {
			refresh();
		} else {
			setPositionLabel(this.pageInfo.getTotalSize(), this.pageInfo.computeLength());
		}
	}

	private boolean isDialogVisible() {
		return isVisible();
	}

	/**
	 * Rebuilds the display from the layout: it resets everything, then re-enables the moves for
	 * the current offset and index. Negative values become 0 only when neither is positive, so
	 * offset -1 with index -1 becomes 0 and 0.
	 */
	public void refresh() {
		if (structureVisible) { treePanel.setItem(model); }

		resetControls();

		setPositionLabel(pageInfo.getTotalSize(), pageInfo.computeLength());
		if ((pageInfo.getOffset() > 0) || (pageInfo.getCurrentIndex() > 0)) {
			updatePosition(pageInfo.getOffset(), pageInfo.getCurrentIndex());
		} else {
			updatePosition(0, 0);
		}
	}
	
	/**
	 * Does nothing while the tree is toggled off; switching it on also refreshes the controls.
	 */
	void setStructureActive(boolean active) {
		if (structureVisible) {
			treePanel.showInDialog(this, active);
			if (active) refresh();
		}
	}

	/**
	 * <pre>
	 *  모든 컨트롤을 초기화 한다.
	 * </pre>
	 */
	public void resetControls() {
		// Icons are switched to their off state and the buttons disabled as separate steps; the -1
		// arguments blank all three fields.
		updateFirstColumnIcon(false);
		updateFirstRowIcon(false);

		updatePrevRowIcon(false);
		updateNextRowIcon(false);

		updateFirstPageIcon(false);
		updatePrevPageIcon(false);
		updateNextPageIcon(false);
		updateLastPageIcon(false);

		updateLastRowIcon(false);
		updateLastColumnIcon(false);

		updatePrevColumnIconAlt(false);
		updateNextColumnIcon(false);

		prevColumnButton.setEnabled(false);
		nextColumnButton.setEnabled(false);
		prevPageButton.setEnabled(false);
		lastRowButton.setEnabled(false);
		firstPageButton.setEnabled(false);
		firstRowButton.setEnabled(false);
		nextPageButton.setEnabled(false);
		lastPageButton.setEnabled(false);
		lastColumnButton.setEnabled(false);
		firstColumnButton.setEnabled(false);
		prevRowButton.setEnabled(false);
		nextRowButton.setEnabled(false);

		setRangeLabel(0, -1);
		setPageLabel(-1);
		setPositionLabel(-1, -1);
	}

	/**
	 * Toggles by the panel's own shown state and records the result in structureVisible. The tree
	 * is reloaded from the model each time it opens.
	 */
	public void toggleStructure() {
		if (!treePanel.isShown()) {
			treePanel.setItem(model);
			treePanel.showInDialog(this, true);
			structureVisible = true;
		} else {
			treePanel.showInDialog(this, false);
			structureVisible = false;
		}
	}

	/**
	 * Takes a 0-based offset and index, shows them 1-based and enables each move by command
	 * number, as mapped in setControlEnabled. The previous and next row buttons (5, 6) need the
	 * previous index to hold at least offsetPos entries; the column pair (7, 8) checks the next
	 * index. Example: at 1-based (3, 1) with getSizeAt(1) returning 5, buttons 7 and 8 are enabled
	 * because 5 >= 3.
	 */
	public void updatePosition(int offsetPos, int currentIndex) {
		// 0 기반 위치를 1 기반으로 변환
		offsetPos++;
		currentIndex++;

		setRangeLabel(offsetPos, currentIndex);
		setPageLabel(pageInfo.getCurrentIndex());
		setPositionLabel(pageInfo.getTotalSize(), pageInfo.computeLength());

		if (currentIndex == 1) {
			setControlEnabled(5, false);
			setControlEnabled(6, false);
		} else if (pageInfo.getSizeAt(currentIndex - 2) >= offsetPos) {
			setControlEnabled(5, true);
			setControlEnabled(6, true);
		} else {
			setControlEnabled(5, false);
			setControlEnabled(6, false);
		}
		if (currentIndex == pageInfo.getSize()) {
			setControlEnabled(7, false);
			setControlEnabled(8, false);
		} else if (pageInfo.getSizeAt(currentIndex) >= offsetPos) {
			setControlEnabled(7, true);
			setControlEnabled(8, true);
		} else {
			setControlEnabled(7, false);
			setControlEnabled(8, false);
		}

		// First and previous page (1, 2) are off at offset 1; next and last page (3, 4) are off at
		// the current size.
		if (offsetPos == 1) {
			setControlEnabled(1, false);
			setControlEnabled(2, false);
		} else {
			setControlEnabled(1, true);
			setControlEnabled(2, true);
		}
		if (offsetPos == pageInfo.getCurrentSize()) {
			setControlEnabled(4, false);
			setControlEnabled(3, false);
		} else {
			setControlEnabled(4, true);
			setControlEnabled(3, true);
		}
		// Corner buttons: 9 is off only at offset 1 of index 1, and 12 only at the last offset of
		// the last index; 11 and 10 test the first-index/last-offset and last-index/first-offset
		// corners.
		if ((offsetPos == 1) && (currentIndex == 1)) {
			setControlEnabled(9, false);
		} else if ((offsetPos > 1) || (currentIndex > 1)) {
			setControlEnabled(9, true);
		}
		if ((currentIndex == 1) && (offsetPos == pageInfo.getSizeAt(pageInfo.getCurrentIndex()))) {
			setControlEnabled(11, false);
		} else {
			setControlEnabled(11, true);
		}
		if ((currentIndex == pageInfo.getSize()) && (offsetPos == 1)) {
			setControlEnabled(10, false);
		} else {
			setControlEnabled(10, true);
		}
		if ((currentIndex == pageInfo.getSize()) && (offsetPos == pageInfo.getSizeAt(pageInfo.getCurrentIndex()))) {
			setControlEnabled(12, false);
		} else {
			setControlEnabled(12, true);
		}

		// The tree panel's zoom follows the layout's computed length.
		treePanel.setZoom(pageInfo.computeLength());
	}

	/**
	 * 버튼 활성화 여부
	 * @param command
	 * @param enabled
	 */
	public void setControlEnabled(int command, boolean enabled) {
		// Maps a command number to one button and switches its icon and enabled state together;
		// numbers outside 1 to 12 do nothing.
		if (command == 5) {
			updatePrevRowIcon(enabled);
			prevRowButton.setEnabled(enabled);
		} else if (command == 6) {
			updateNextRowIcon(enabled);
			nextRowButton.setEnabled(enabled);
		} else if (command == 7) {
			updatePrevColumnIconAlt(enabled);
			prevColumnButton.setEnabled(enabled);
		} else if (command == 8) {
			updateNextColumnIcon(enabled);
			nextColumnButton.setEnabled(enabled);
		} else if (command == 1) {
			updateFirstPageIcon(enabled);
			firstPageButton.setEnabled(enabled);
		} else if (command == 2) {
			updatePrevPageIcon(enabled);
			prevPageButton.setEnabled(enabled);
		} else if (command == 4) {
			updateLastPageIcon(enabled);
			lastPageButton.setEnabled(enabled);
		} else if (command == 3) {
			updateNextPageIcon(enabled);
			nextPageButton.setEnabled(enabled);
		} else if (command == 11) {
			updateFirstColumnIcon(enabled);
			firstColumnButton.setEnabled(enabled);
		} else if (command == 10) {
			updateLastRowIcon(enabled);
			lastRowButton.setEnabled(enabled);
		} else if (command == 12) {
			updateLastColumnIcon(enabled);
			lastColumnButton.setEnabled(enabled);
		} else if (command == 9) {
			updateFirstRowIcon(enabled);
			firstRowButton.setEnabled(enabled);
		}
	}

	/**
	 * -1 blanks the field. Otherwise it shows the 1-based index over the total, so index 2 of 7
	 * appears as "3 / 7".
	 */
	public void setPageLabel(int currentIndex) {
		String str;
		if (currentIndex == -1) {
			str = "";
		} else {
			str = String.format("%d / %d", currentIndex + 1, pageInfo.getSize());
		}
		this.pageField.setText(str);
	}

	/**
	 * Expects the 1-based index from updatePosition, hence the -1 when reading the size: offset 3
	 * at index 2 shows 3 over getSizeAt(1).
	 */
	public void setRangeLabel(int offsetPos, int currentIndex) {
		String str;
		if (currentIndex == -1) {
			str = "";
		} else {
			str = String.format("%d / %d", offsetPos, pageInfo.getSizeAt(currentIndex - 1));
		}
		this.rangeField.setText(str);
	}

	/**
	 * Shows maxPos + 1 over maxOffsetPos, so (10, 4) appears as "5 / 10", and passes the same text
	 * to the viewer's status; -1 blanks both.
	 */
	public void setPositionLabel(int maxOffsetPos, int maxPos) {
		maxPos++;
		String str;
		if (maxOffsetPos == -1) {
			str = "";
		} else {
			str = String.format("%d / %d", maxPos, maxOffsetPos);
		}
		this.positionField.setText(str);
		controller.viewer.setStatus(29, str);
	}

	/**
	 * Like setStructureActive but without the refresh, and it returns early while treePanel is
	 * null.
	 */
	public void applyStructure(boolean active) {
		if (treePanel == null) {
			return;
		}
		if (!structureVisible) {
			return;
		}
		treePanel.showInDialog(this, active);
	}

	/**
	 * These wrappers each forward one boolean to a navigator move; actionPerformed decides which
	 * button passes true or false.
	 */
	public void setAutoFit(boolean toggle) {
		model.moveFirst(toggle);
	}

	public void setPaging(boolean toggle) {
		model.movePrevious(toggle);
	}

	public void setPageBreak(boolean toggle) {
		model.moveLast(toggle);
	}

	public void setBorderFit(boolean toggle) {
		model.moveNext(toggle);
	}

	public void setLayoutWrap(boolean toggle) {
		model.goFirst(toggle);
	}

	public void setRowWrap(boolean toggle) {
		model.goLast(toggle);
	}

	public void setRegion(int offsetPos, int maxOffsetPos) {
		model.getPage(offsetPos, maxOffsetPos);
	}

	/**
	 * Icons load on first use and are cached, with both states loaded together from image names
	 * looked up by message key.
	 */
	private ImageIcon firstColumnOnIcon;
	private ImageIcon firstColumnOffIcon;

	public void updateFirstColumnIcon(boolean active) {
		if (firstColumnOnIcon == null) {
			firstColumnOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("248")));
		}

		if (firstColumnOffIcon == null) {
			firstColumnOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("249")));
		}
		firstColumnButton.setIcon(active ? firstColumnOnIcon : firstColumnOffIcon);
	}

	private ImageIcon firstRowOnIcon;
	private ImageIcon firstRowOffIcon;

	void updateFirstRowIcon(boolean active) {
		if (firstRowOnIcon == null) {
			firstRowOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("251")));
		}
		if (firstRowOffIcon == null) {
			firstRowOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("252")));
		}
		firstRowButton.setIcon(active ? firstRowOnIcon : firstRowOffIcon);
	}

	private ImageIcon prevRowOnIcon;
	private ImageIcon prevRowOffIcon;

	void updatePrevRowIcon(boolean active) {
		if (this.prevRowOnIcon == null) {
			this.prevRowOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("253")));
		}
		if (prevRowOffIcon == null) {
			prevRowOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("254")));
		}
		prevRowButton.setIcon(active ? this.prevRowOnIcon : prevRowOffIcon);
	}

	private ImageIcon nextRowOnIcon;
	private ImageIcon nextRowOffIcon;

	void updateNextRowIcon(boolean active) {
		if (nextRowOnIcon == null) {
			nextRowOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("255")));
		}
		if (nextRowOffIcon == null) {
			nextRowOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("256")));
		}
		nextRowButton.setIcon(active ? nextRowOnIcon : nextRowOffIcon);
	}

	private ImageIcon firstPageOnIcon;
	private ImageIcon firstPageOffIcon;

	void updateFirstPageIcon(boolean active) {
		if (firstPageOnIcon == null) {
			firstPageOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("257")));
		}
		if (firstPageOffIcon == null) {
			firstPageOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("258")));
		}
		firstPageButton.setIcon(active ? firstPageOnIcon : firstPageOffIcon);
	}

	private ImageIcon prevPageOnIcon;
	private ImageIcon prevPageOffIcon;

	void updatePrevPageIcon(boolean active) {
		if (prevPageOnIcon == null) {
			prevPageOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("259")));
		}
		if (prevPageOffIcon == null) {
			prevPageOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("260")));
		}
		prevPageButton.setIcon(active ? prevPageOnIcon : prevPageOffIcon);
	}

	private ImageIcon nextPageOnIcon;
	private ImageIcon nextPageOffIcon;

	void updateNextPageIcon(boolean active) {
		if (nextPageOnIcon == null) {
			nextPageOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("261")));
		}
		if (nextPageOffIcon == null) {
			nextPageOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("262")));
		}
		nextPageButton.setIcon(active ? nextPageOnIcon : nextPageOffIcon);
	}

	private ImageIcon lastPageOnIcon;
	private ImageIcon lastPageOffIcon;

	void updateLastPageIcon(boolean active) {
		if (lastPageOnIcon == null) {
			lastPageOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("263")));
		}
		if (lastPageOffIcon == null) {
			lastPageOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("264")));
		}
		lastPageButton.setIcon(active ? lastPageOnIcon : lastPageOffIcon);
	}

	private ImageIcon lastRowOnIcon;
	private ImageIcon lastRowOffIcon;

	void updateLastRowIcon(boolean active) {
		if (lastRowOnIcon == null) {
			lastRowOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("265")));
		}
		if (lastRowOffIcon == null) {
			lastRowOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("266")));
		}
		lastRowButton.setIcon(active ? lastRowOnIcon : lastRowOffIcon);
	}

	private ImageIcon lastColumnOnIcon;
	private ImageIcon lastColumnOffIcon;

	void updateLastColumnIcon(boolean active) {
		if (lastColumnOnIcon == null) {
			lastColumnOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("267")));
		}
		if (lastColumnOffIcon == null) {
			lastColumnOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("268")));
		}
		lastColumnButton.setIcon(active ? lastColumnOnIcon : lastColumnOffIcon);
	}

	private ImageIcon prevColumnOnIcon;
	private ImageIcon prevColumnOffIcon;

	void updatePrevColumnIconAlt(boolean active) {
		if (prevColumnOnIcon == null) {
			prevColumnOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("269")));
		}
		if (prevColumnOffIcon == null) {
			prevColumnOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("270")));
		}
		prevColumnButton.setIcon(active ? prevColumnOnIcon : prevColumnOffIcon);
	}

	private ImageIcon nextColumnOnIcon;
	private ImageIcon nextColumnOffIcon;

	void updateNextColumnIcon(boolean active) {
		if (nextColumnOnIcon == null) {
			nextColumnOnIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("271")));
		}
		if (nextColumnOffIcon == null) {
			nextColumnOffIcon = new ImageIcon(OZ.loadImage(MessageLookup.getString("272")));
		}
		nextColumnButton.setIcon(active ? nextColumnOnIcon : nextColumnOffIcon);
	}
	
	/**
	 * Set before the constructor body runs, like every field initializer.
	 */
	public JTextField pageField = new JTextField();
	public JTextField rangeField = new JTextField();
	public JTextField positionField = new JTextField();
	public JButton firstPageButton = new JButton();
	public JButton nextRowButton = new JButton();
	public JButton prevColumnButton = new JButton();
	public JButton structureButton = new JButton();
	public JButton firstColumnButton = new JButton();
	public JButton lastColumnButton = new JButton();
	public JButton nextPageButton = new JButton();
	public JButton prevRowButton = new JButton();
	public JButton firstRowButton = new JButton();
	public JButton lastRowButton = new JButton();
	public JButton prevPageButton = new JButton();
	public JButton lastPageButton = new JButton();
	public JButton nextColumnButton = new JButton();

	/**
	 * Two buttons share each navigator call and differ only in the boolean: moveFirst takes
	 * previous-row (true) and first-page (false), movePrevious next-row and previous-page,
	 * moveLast previous-column and last-page, moveNext next-column and next-page, goFirst
	 * first-row and first-column, goLast last-row and last-column.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == nextColumnButton) {
			setBorderFit(true);
		} else if (source == lastPageButton) {
			setPageBreak(false);
		} else if (source == prevPageButton) {
			setPaging(false);
		} else if (source == lastRowButton) {
			setRowWrap(true);
		} else if (source == firstRowButton) {
			setLayoutWrap(true);
		} else if (source == prevRowButton) {
			setAutoFit(true);
		} else if (source == nextPageButton) {
			setBorderFit(false);
		} else if (source == lastColumnButton) {
			setRowWrap(false);
		} else if (source == firstColumnButton) {
			setLayoutWrap(false);
		} else if (source == structureButton) {
			toggleStructure();
		} else if (source == prevColumnButton) {
			setPageBreak(true);
		} else if (source == nextRowButton) {
			setPaging(true);
		} else if (source == firstPageButton) {
			setAutoFit(false);
		}
	}

	public void componentResized(ComponentEvent e) {

	}

	public void componentMoved(ComponentEvent e) {

	}

	public void componentShown(ComponentEvent e) {

	}

	/**
	 * Hiding the dialog by any means runs onClose.
	 */
	public void componentHidden(ComponentEvent e) {
		onClose();
	}

	public void windowOpened(WindowEvent e) {

	}

	public void windowClosing(WindowEvent e) {

	}

	/**
	 * Hides the tree panel but leaves structureVisible unchanged, then lets the controller update
	 * its panel toggle.
	 */
	private void onClose() {
		if (treePanel != null) {
			treePanel.showInDialog(this, false);
		}
		controller.syncPanelToggle();
	}

	public void windowClosed(WindowEvent arg0) {
		onClose();
	}

	public void windowIconified(WindowEvent arg0) { }

	public void windowDeiconified(WindowEvent arg0) { }

	public void windowActivated(WindowEvent arg0) { }

	public void windowDeactivated(WindowEvent arg0) { }
}
