/*
 * Lays out a left-side panel with a thin toolbar holding an X close button above a
 * single-selection tree in a scroll pane. Clicking the button hides the viewer's left pane. The
 * class is abstract and does not implement TreeSelectionListener, so filling the tree and reacting
 * to selections fall to subclasses.
 */
package oz.viewer.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import oz.viewer.action.ViewerActions;

/**
 * Tree component in left side.
 */
abstract public class TreePanel extends JPanel implements ActionListener,TreeSelectionListener {
	/**
	 * Not set here; a subclass must assign it before the close button is clicked, because
	 * actionPerformed dereferences it.
	 */
	protected ViewerActions viewer;
	public JTree tree = null;
	public JToolBar toolBar = null;
	public JButton closeButton = null;
	public JScrollPane scrollPane = null;
	
	/**
	 * Creates tree panel.
	 */
	public TreePanel() {
		this.tree = new JTree();
		// Selecting a path in code expands its ancestors so the selected node stays visible.
		this.tree.setExpandsSelectedPaths(true);
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Tool bar.
		this.toolBar = new JToolBar();
		this.toolBar.setBorder(Messages.toolBarBorder);
		this.toolBar.setLayout(new BorderLayout());
		this.toolBar.setFloatable(false);
		// The PAGE_START slot of BorderLayout stretches the width, so only the 15-pixel height
		// takes effect.
		this.toolBar.setPreferredSize(new Dimension(0,15));
		// Close button.
		this.closeButton = new JButton();
		this.closeButton.setBorderPainted(false);
		this.closeButton.setPreferredSize(new Dimension(20,15));		
		// Font.
		this.closeButton.setFont(new Font(null,Font.BOLD,11));
		// Text.
		this.closeButton.setText("X");
		this.closeButton.addActionListener(this);
		this.toolBar.add(this.closeButton,BorderLayout.LINE_END);
		this.setLayout(new BorderLayout());
		this.add(this.toolBar,BorderLayout.PAGE_START);
		// Scroll pane.
		this.scrollPane = new JScrollPane(this.tree);
		this.add(this.scrollPane,BorderLayout.CENTER);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(arg0.getSource() == this.closeButton) {
			// Hides the whole left pane rather than removing this panel.
			this.viewer.setLeftPaneVisible(false);
		}
	}

}
