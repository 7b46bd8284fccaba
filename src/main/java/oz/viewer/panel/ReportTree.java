package oz.viewer.panel;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oz.viewer.action.ViewerActions;
import oz.viewer.grid.ReportViewer;

/**
 * Navigator tree of the viewer: one node per open report (identified by its display index) with
 * the report's outline entries below it. Choosing an entry shows its page in that report.
 */
public class ReportTree extends JPanel implements TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	/** A report node: the report and its display index. */
	static final class ReportNode {
		final ReportViewer report;
		final int index;

		ReportNode(ReportViewer report, int index) {
			this.report = report;
			this.index = index;
		}

		@Override
		public String toString() {
			return report.getReportName();
		}
	}

	/** An outline entry: its title, outline level and page (1-based running number). */
	static final class Entry {
		final String name;
		final int level;
		final int page;
		final int position;

		Entry(String name, int level, int page, int position) {
			this.name = name;
			this.level = level;
			this.page = page;
			this.position = position;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public final JScrollPane scrollPane;
	public final JPanel holder;
	private final JTree tree;
	private final DefaultTreeModel model;
	private DefaultMutableTreeNode root;
	private final int setting;
	private String rootName = "";
	private ViewerActions actions;
	private boolean editable;

	/** setting is the viewer's navigator setting; bit 1 shows the root node. */
	public ReportTree(int setting) {
		this.setting = setting;
		root = new DefaultMutableTreeNode(rootName);
		model = new DefaultTreeModel(root);
		tree = new JTree(model);
		tree.setRootVisible((setting & 1) != 0);
		tree.addTreeSelectionListener(this);
		holder = new JPanel(new BorderLayout());
		holder.add(tree, BorderLayout.CENTER);
		scrollPane = new JScrollPane(holder);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}

	/** editable: reports chosen in the tree may be closed by the viewer. */
	public void attachViewer(ViewerActions actions, boolean editable) {
		this.actions = actions;
		this.editable = editable;
	}

	public void setRootName(String name) {
		rootName = name == null ? "" : name;
		root.setUserObject(rootName);
		model.nodeChanged(root);
	}

	public void buildRoot() {
		root = new DefaultMutableTreeNode(rootName);
		model.setRoot(root);
		tree.setRootVisible((setting & 1) != 0);
	}

	public void clearTree() {
		root.removeAllChildren();
		model.reload();
	}

	public JTree getTree() {
		return tree;
	}

	private DefaultMutableTreeNode findReportNode(int index) {
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
			if (((ReportNode) n.getUserObject()).index == index)
				return n;
		}
		return null;
	}

	/** Adds an outline entry of the report; level 1 entries sit right under the report node. */
	public void addReportNode(ReportViewer report, String name, int level, int page, int position) {
		DefaultMutableTreeNode parent = findReportNode(report.getDisplayMode());
		if (parent == null) {
			parent = new DefaultMutableTreeNode(new ReportNode(report, report.getDisplayMode()));
			model.insertNodeInto(parent, root, root.getChildCount());
		}
		for (int l = 1; l < level && parent.getChildCount() > 0; l++)
			parent = (DefaultMutableTreeNode) parent.getLastChild();
		model.insertNodeInto(new DefaultMutableTreeNode(new Entry(name, level, page, position)), parent,
				parent.getChildCount());
		tree.expandPath(new TreePath(parent.getPath()));
	}

	public void selectNodeByIndex(int index) {
		DefaultMutableTreeNode n = findReportNode(index);
		if (n != null)
			tree.setSelectionPath(new TreePath(n.getPath()));
	}

	/** Display index of the report of the selected node, -1 without a selection. */
	public int getSelectedIndex() {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return -1;
		for (Object o : path.getPath()) {
			Object user = ((DefaultMutableTreeNode) o).getUserObject();
			if (user instanceof ReportNode)
				return ((ReportNode) user).index;
		}
		return -1;
	}

	public boolean canEditSelection() {
		return editable && getSelectedIndex() != -1;
	}

	/** Drops the node of the report with this display index. */
	public void removeSelectedIndex(int index) {
		DefaultMutableTreeNode n = findReportNode(index);
		if (n != null)
			model.removeNodeFromParent(n);
	}

	/** Brings the node that shows the current page of the report with this index into view. */
	public void setHighlight(TreeNode node, int index) {
		if (findReportNode(index) != null && node instanceof DefaultMutableTreeNode)
			tree.scrollPathToVisible(new TreePath(((DefaultMutableTreeNode) node).getPath()));
		tree.repaint();
	}

	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getNewLeadSelectionPath();
		if (path == null || actions == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!(node.getUserObject() instanceof Entry))
			return;
		Enumeration<?> up = node.pathFromAncestorEnumeration(root);
		while (up.hasMoreElements()) {
			Object user = ((DefaultMutableTreeNode) up.nextElement()).getUserObject();
			if (user instanceof ReportNode) {
				ReportViewer report = ((ReportNode) user).report;
				if (report.getPageView() != null)
					report.getPageView().goToPage(((Entry) node.getUserObject()).page, true, true);
				return;
			}
		}
	}
}
