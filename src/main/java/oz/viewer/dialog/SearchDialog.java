/*
 * Non-modal find dialog that keeps its options as bits in searchFlags. actionPerformed keeps these
 * bits in step with the check boxes and the direction radio buttons. The Next button sets the
 * search-requested bit, and performSearch hands the field text and flags to the viewer's findText.
 * Close clears everything through reset and hides the window. The Next button is enabled only
 * while the field holds text, which is checked on each key release.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oz.viewer.action.ViewerActions;
import oz.viewer.settings.SearchRange;

public class SearchDialog extends JDialog implements KeyListener, ActionListener
{
	private ViewerActions viewer = null;
	// bit 1: downward, bit 2: whole words, bit 4: case sensitive, bit 8: search requested
	public int searchFlags = 0;
	private String searchText;

	public SearchDialog(String searchText, int flags, ViewerActions appViewer)
	{
		// The viewer's frame owns the dialog.
		super(appViewer.viewer.frame);
		this.viewer = appViewer;
		this.searchFlags = flags;
		this.searchText = searchText;
		// pager and options are the same SearchRange object as searchResult, so a change made
		// through one is seen through all three.
		searchResult = new SearchRange();
		pager = searchResult;
		options = searchResult;
		setModal(false);
		setLayout(null);
		setResizable(false);
		setSize(520, 125);
		setTitle(oz.viewer.controls.Messages.getMessage("32886"));

		oz.viewer.controls.Messages.placeDialog(viewer.viewer, this, 48, 100);

		JLabel searchLabel = new JLabel();
		searchLabel.setText(oz.viewer.controls.Messages
				.getMessage("search.contents.text"));
		// searchField is declared at the end of the class, but its initializer runs before this
		// constructor body, so it already exists here.
		searchLabel.setLabelFor(searchField);
		searchLabel.setBounds(5, 8, 115, 20);
		add(searchLabel);

		searchField.addKeyListener(this);
		searchField.setBounds(125, 8, 270, 20);
		searchField.setText(searchText);
		add(searchField);

		nextButton.setText(oz.viewer.controls.Messages.getMessage("next.search.text"));
		nextButton.setMnemonic(KeyEvent.VK_F);
		nextButton.addActionListener(this);
		nextButton.setBounds(400, 6, 105, 25);
		// The button is then enabled only when the starting text is non-empty; an empty string
		// leaves it off.
		nextButton.setEnabled(false);
		if (searchText.length() == 0)
			nextButton.setEnabled(false);
		else
			nextButton.setEnabled(true);

		add(nextButton);

		closeButton.setText(oz.viewer.resources.MessageLookup.getString("60015"));
		closeButton.addActionListener(this);
		closeButton.setBounds(400, 34, 105, 25);
		add(closeButton);

		wordUnitBox.setText(oz.viewer.controls.Messages.getMessage("word.unit.text"));
		wordUnitBox.setMnemonic(KeyEvent.VK_W);
		wordUnitBox.setBounds(3, 35, 180, 20);
		wordUnitBox.addActionListener(this);
		add(wordUnitBox);
		// Each option control starts from its bit. A set bit 1 selects the down button and a clear
		// bit 1 selects the up button.
		if ((this.searchFlags & 2) == 2)
			wordUnitBox.setSelected(true);
		else
			wordUnitBox.setSelected(false);

		caseSensitiveBox.setText(oz.viewer.controls.Messages
				.getMessage("case.sensetive.text"));
		caseSensitiveBox.setMnemonic(KeyEvent.VK_C);
		caseSensitiveBox.setBounds(3, 60, 205, 20);
		caseSensitiveBox.addActionListener(this);
		add(caseSensitiveBox);

		if ((this.searchFlags & 4) == 4)
			caseSensitiveBox.setSelected(true);
		else
			caseSensitiveBox.setSelected(false);

		upButton.setText(oz.viewer.controls.Messages.getMessage("up.search.text"));
		upButton.setMnemonic(KeyEvent.VK_U);
		upButton.setBounds(5, 10, 80, 20);
		upButton.addActionListener(this);

		downButton.setText(oz.viewer.controls.Messages.getMessage("down.search.text"));
		downButton.setMnemonic(KeyEvent.VK_D);
		downButton.setBounds(85, 10, 90, 20);
		downButton.addActionListener(this);

		ButtonGroup searchDirectionGroup = new ButtonGroup();
		searchDirectionGroup.add(upButton);
		searchDirectionGroup.add(downButton);

		if ((this.searchFlags & 1) == 1)
			downButton.setSelected(true);
		else
			upButton.setSelected(true);

		JLabel directionLabel = new JLabel();
		directionLabel.setText(oz.viewer.controls.Messages
				.getMessage("search.direction.text"));
		directionLabel.setOpaque(true);
		// The opaque label sits at y 35, so it overlaps the top of the direction panel placed at y
		// 45. Its width is the measured text width plus 5 pixels.
		directionLabel.setBounds(
				225,
				35,
				directionLabel.getFontMetrics(directionLabel.getFont())
						.stringWidth(
								oz.viewer.controls.Messages
										.getMessage("search.direction.text"))
						+ 5, 20);
		add(directionLabel);

		JPanel directionPanel = new JPanel();

		directionPanel.setLayout(null);
		directionPanel.setBorder(oz.viewer.controls.Messages.defaultBorder);
		directionPanel.setBounds(215, 45, 180, 35);
		directionPanel.add(upButton);
		directionPanel.add(downButton);
		add(directionPanel);

		getRootPane().setDefaultButton(nextButton);
		oz.viewer.controls.Messages.finishDialog(this);
	}

	/**
	 * Also refreshes searchText from the field, so later reads see what the user typed.
	 */
	public String getSearchText()
	{
		searchText = searchField.getText();
		return searchText;
	}

	/**
	 * Restores the defaults: empty text, options off and direction down. searchFlags becomes 1,
	 * which also clears the search-requested bit.
	 */
	public void reset()
	{
		searchField.setText("");
		wordUnitBox.setSelected(false);
		caseSensitiveBox.setSelected(false);
		upButton.setSelected(false);
		downButton.setSelected(true);
		nextButton.setEnabled(false);
		searchText = "";
		searchFlags = 1;
	}

	public void performSearch()
	{
		// Does nothing until bit 8 is set. After the first Next, the bit stays set until reset.
		if ((this.searchFlags & 8) != 0)
		{
			String str = getSearchText();
			int flags = this.searchFlags;
			viewer.viewer.findText(false, str, flags);
		}
	}

	public void actionPerformed(ActionEvent ea)
	{
		if (ea.getSource() == nextButton)
		{
			searchFlags |= 8;
			performSearch();
		}
		else if (ea.getSource() == closeButton)
		{
			reset();
			setVisible(false);
		}
		else if (ea.getSource() == wordUnitBox)
		{
			// Unchecking toggles bit 2 with XOR. The box and the bit start in step from the
			// constructor and from reset, and checking sets the bit, so the toggle clears it.
			if (wordUnitBox.isSelected())
				searchFlags |= 2;
			else
				searchFlags ^= 2;
		}
		else if (ea.getSource() == caseSensitiveBox)
		{
			if (caseSensitiveBox.isSelected())
				searchFlags |= 4;
			else
				searchFlags ^= 4;
		}
		else if (ea.getSource() == downButton)
		{
			// Clicking down sets bit 1; for example, flags 6 become 7.
			if (downButton.isSelected())
				searchFlags |= 1;
			else
				searchFlags ^= 1;
		}
		else if (ea.getSource() == upButton)
		{
			// Selecting up clears bit 1; for example, flags 7 become 6.
			if (!upButton.isSelected())
				searchFlags |= 1;
			else
				searchFlags &= ~1;
		}
	}

	public void keyPressed(KeyEvent ke)
	{
	}

	/**
	 * Runs after every key, so the Next button follows the field: enabled when it has text,
	 * disabled when it is empty.
	 */
	public void keyReleased(KeyEvent ke)
	{
		if (searchField.getText() != null
				&& searchField.getText().length() > 0)
			nextButton.setEnabled(true);
		else
			nextButton.setEnabled(false);
	}

	public void keyTyped(KeyEvent ke)
	{
	}

	public oz.viewer.settings.SearchRange searchResult;
	/** The pages the search runs over (their count and first page), kept with the search range. */
	public oz.viewer.settings.SearchRange pager;
	/** Where the next search starts (row and column), kept with the search range. */
	public oz.viewer.settings.SearchRange options;
	private JTextField searchField = new JTextField();
	private JCheckBox wordUnitBox = new JCheckBox();
	private JCheckBox caseSensitiveBox = new JCheckBox();
	private JRadioButton upButton = new JRadioButton();
	private JRadioButton downButton = new JRadioButton();
	private JButton nextButton = new JButton();
	private JButton closeButton = new JButton();
}
