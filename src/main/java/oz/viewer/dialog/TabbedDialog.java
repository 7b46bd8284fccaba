/*
 * Modal dialog that holds option pages in a tab pane above OK and Cancel buttons. addPage sorts
 * each page by its tab id into a default page (id 0) or an active page (any other id). Before
 * showing, both pages are refreshed and the window is sized by the active page's id. On OK both
 * pages must commit before the dialog closes with result 0, and Cancel closes with result 1.
 * setPage and removePage move the selected page in and out of the tab pane and record whether it
 * is currently removed.
 */
package oz.viewer.dialog;

import oz.viewer.ui.dialog.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import app.system.SystemUtils;
import collections.BaseDialog;
import oz.viewer.resources.ResourceLoader;

public class TabbedDialog extends BaseDialog implements ActionListener {
	protected JTabbedPane tabPane = new JTabbedPane();
	protected JButton okButton = new JButton();
	protected JButton cancelButton = new JButton();
	private TabPanel defaultTab = null;
	private TabPanel activeTab = null;
	public TabPanel selectedPage;
	private boolean removed = false;
	int langOffset = 0;

	public TabbedDialog(JDialog parentDialog, String title)
	{
		super(parentDialog);
		selectedPage = null;
		init();
	}

	/**
	 * A null page re-adds the page chosen earlier; if none was ever chosen, nothing happens.
	 */
	public void setPage(TabPanel page)
	{
		if (page != null)
		{
			selectedPage = page;
		}
		if (selectedPage != null)
		{
			addPage(selectedPage);
			removed = false;
		}
	}

	public void removePage()
	{
		if (selectedPage != null)
		{
			tabPane.remove(selectedPage);
			removed = true;
		}
	}

	public boolean isRemoved()
	{
		return removed;
	}

	private void init()
	{
		setTitle(oz.viewer.controls.Messages.getMessage("61079"));
		setModal(true);
		setLayout(null);
		setResizable(false);

		okButton.setText(oz.viewer.resources.MessageLookup.getString("60014"));
		okButton.addActionListener(this);

		cancelButton.setText(oz.viewer.resources.MessageLookup
				.getString("60015"));
		cancelButton.addActionListener(this);
		add(tabPane);
		add(okButton);
		add(cancelButton);
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Picks a width and height by tab id, adding 130 to the width for ja_JP, then derives the tab
	 * pane and button bounds from them. For id 1, not on a Mac and not ja_JP, 400 by 285 gives a
	 * 374 by 211 tab pane at (10,10), buttons at y 227, OK at x 178 and Cancel at x 284.
	 */
	public void layoutFor(int tabType)
	{
		if (ResourceLoader.language.equalsIgnoreCase("ja_JP"))
		{
			langOffset = 130;
		}
		else
		{
			langOffset = 0;
		}
		int width = 0;
		int height = 0;
		switch (tabType)
		{
		case 1:
			if (SystemUtils.isMac())
			{
				width = 410 + langOffset;
			}
			else
			{
				width = 400 + langOffset;
			}
			height = 285;
			break;
		case 2:
			if (SystemUtils.isMac())
			{
				width = 420 + langOffset;
			}
			else
			{
				width = 410 + langOffset;
			}
			if (SystemUtils.isMac() || SystemUtils.isLinux())
			{
				height = 770;
			}
			else
			{
				height = 745;
			}
			break;
		case 3:
			if (SystemUtils.isMac())
			{
				width = 420 + langOffset;
			}
			else
			{
				width = 410 + langOffset;
			}
			if (SystemUtils.isMac() || SystemUtils.isLinux())
			{
				height = 770;
			}
			else
			{
				height = 745;
			}
			break;
		// Ids 4 to 10 get the same size as any other id, including the -1 used when there is no
		// active page.
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:

			if (SystemUtils.isMac())
			{
				width = 425 + langOffset;
				height = 770;
			}
			else
			{
				width = 405 + langOffset;
				height = 745;
			}
			break;
		default:
			if (SystemUtils.isMac())
			{
				width = 425 + langOffset;
				height = 770;
			}
			else
			{
				width = 405 + langOffset;
				height = 745;
			}
			break;
		}

		final int spacing = 6;

		final int clientLeft = 10;
		final int clientTop = 10;

		final int buttonWidth = 100;
		final int buttonHeight = 20;

		final int clientWidth = width - 2 * clientLeft - spacing;
		final int clientHeight = height - (buttonHeight + (spacing * 2))
				- (spacing * 7);

		final int buttonLeft = clientLeft + clientWidth;
		final int buttonTop = clientTop + clientHeight + spacing;

		setSize(width, height);

		tabPane.setBounds(clientLeft, clientTop, clientWidth, clientHeight);

		okButton.setBounds(buttonLeft - buttonWidth - spacing - buttonWidth,
				buttonTop, buttonWidth, buttonHeight);
		cancelButton.setBounds(buttonLeft - buttonWidth, buttonTop, buttonWidth,
				buttonHeight);
	}

	/**
	 * A later page with a non-zero id replaces the earlier active page, although both stay in the
	 * tab pane.
	 */
	public void addPage(TabPanel tab)
	{
		if (tab == null || tab.getTabId() == 0)
			defaultTab = tab;
		else
			activeTab = tab;

		tab.setParentTabs(this);

		tabPane.addTab(tab.getTitle(), tab);
	}

	public int getPageCount()
	{
		return tabPane.getTabCount();
	}

	@Override
	protected boolean beforeShow()
	{
		// The default page is refreshed before the active one, and the layout uses -1 when there
		// is no active page.
		if (defaultTab != null)
			defaultTab.refresh();

		if (activeTab != null)
		{
			layoutFor(activeTab.getTabId());
			activeTab.refresh();
		}
		else
			layoutFor(-1);

		oz.viewer.controls.Messages.centerDialog((JDialog) getParent(), this);
		return true;
	}

	public void actionPerformed(ActionEvent ea)
	{
		if (ea.getSource() == okButton)
		{
			// The default page commits first, and the active page is asked only if that succeeds.
			// Any refusal leaves the dialog open with result 1.
			boolean canGo = false;

			if (defaultTab != null)
				canGo = defaultTab.commit();
			else
				canGo = true;

			if (canGo == true)
			{
				if (activeTab != null)
					canGo = activeTab.commit();
				else
					canGo = true;

				if (canGo == true)
				{
					result = 0;
					setVisible(false);
				}
				else
					result = 1;
			}
			else
				result = 1;

		}
		else if (ea.getSource() == cancelButton)
		{
			result = 1;
			setVisible(false);
		}
	}

	public TabPanel getPage(int tabIndex)
	{
		return ((TabPanel) tabPane.getComponentAt(tabIndex));
	}
}
