/*
 * Builds the viewer's main menu bar with File, View, Edit and Help menus, each filled in the
 * constructor with items whose text comes from message keys. Unlike the popup menu, every item
 * here is always created, and none is enabled, disabled or checked in this code. Clicks go to the
 * menuFactory listener held by the passed ViewerActions, which does the dispatching. After
 * building, the constructor points the zoom and layout alias fields at the View menu's items,
 * while the function items that are not shown are separate instances added to no menu.
 */
package oz.viewer.controls;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import oz.viewer.action.ViewerActions;

/**
 * Public fields let outside code read and change item state directly.
 */
public class MenuBar extends JMenuBar {
	/**
	 * Must be set before any item is added, because addItem reads its menuFactory.
	 */
	public ViewerActions viewer = null;
	// File.
	public JMenu fileMenu = null;
	public JMenuItem openItem = null;
	public JMenuItem saveItem = null;
	public JMenuItem printItem = null;
	public JMenuItem closeItem = null;
	public JMenuItem closeAllItem = null;
	public JMenuItem exitItem = null;
	// View.
	public JMenu viewMenu = null;
	public JCheckBoxMenuItem treeItem = null;
	public JCheckBoxMenuItem thumbnailItem = null;
	public JMenuItem pageItem = null;
	public JMenuItem realSizeItem = null;
	public JMenuItem screenItem = null;
	public JMenuItem widthItem = null;
	public JMenuItem contentsItem = null;
	public JMenuItem printWidthItem = null;
	public JMenuItem singlePageItem = null;
	public JMenuItem singlePageContinuousItem = null;
	public JMenuItem continuousItem = null;
	// Edit.
	public JMenu editMenu = null;
	public JCheckBoxMenuItem handModeItem = null;
	public JCheckBoxMenuItem editModeItem = null;
	public JCheckBoxMenuItem textSelectItem = null;
	public JCheckBoxMenuItem commentModeItem = null;
	// Help.
	public JMenu helpMenu = null;
	public JMenuItem helpItem = null;
	public JMenuItem infoItem = null;
	// The view menu's zoom and layout items under the names the viewer actions check them by zoom
	// type (100 real size, 101 screen, 102 width, 103 contents, 104 print width, as ZoomButton) and
	// page layout (1 single page, 17 single page continuous, 16 continuous).
	public JMenuItem zoom100Item, zoomFitPageItem, zoomFitWidthItem, zoomFitPageTwoItem, zoomFitWidthTwoItem;
	public JMenuItem singleLayoutItem, doubleLayoutItem, continuousLayoutItem;
	// Items of functions this menu bar does not show; the viewer actions still keep their state.
	public JCheckBoxMenuItem leftPaneItem = new JCheckBoxMenuItem(), rightPaneItem = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem commentToolItem = new JCheckBoxMenuItem(), textToolItem = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem zoomToolItem = new JCheckBoxMenuItem();
	public JMenuItem runReportItem = new JMenuItem(), searchItem = new JMenuItem(), findNextItem = new JMenuItem();
	public JMenuItem sideBarItem = new JMenuItem(), markupItem = new JMenuItem(), layersItem = new JMenuItem();
	
	/**
	 * Creates the menu bar.
	 * @param viewer
	 */
	public MenuBar(ViewerActions viewer) {
		// Assigned first because every addItem call below dereferences viewer.menuFactory.
		this.viewer = viewer;
		// File menu --------------
		this.fileMenu = new JMenu(Messages.getString("file.menu.label"));
		// Alt+F opens the File menu; inside it, Close All uses F again as its own mnemonic, which
		// applies only within the open menu.
		this.fileMenu.setMnemonic(KeyEvent.VK_F);
		// Open ---------
		this.openItem = new JMenuItem();
		this.openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_MASK));
		this.addItem(this.fileMenu,this.openItem,"open.label",KeyEvent.VK_O);
		// Save ---------
		this.saveItem = new JMenuItem();
		this.saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK));
		this.addItem(this.fileMenu,this.saveItem,"save.label",KeyEvent.VK_S);
		// Print ---------
		this.printItem = new JMenuItem();
		this.printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_MASK));
		this.addItem(this.fileMenu,this.printItem,"print.label",KeyEvent.VK_P);
		// Separates open, save and print from the close and exit items.
		this.fileMenu.addSeparator();
		// Close ---------
		this.closeItem = new JMenuItem();
		this.addItem(this.fileMenu,this.closeItem,"close.label",KeyEvent.VK_C);
		// Close all ---------
		this.closeAllItem = new JMenuItem();
		this.addItem(this.fileMenu,this.closeAllItem,"allClose.label",KeyEvent.VK_F);
		// Exit ---------
		this.exitItem = new JMenuItem();
		this.addItem(this.fileMenu,this.exitItem,"exit.label",KeyEvent.VK_X);
		this.add(this.fileMenu);
		
		// View menu --------------
		this.viewMenu = new JMenu(Messages.getString("view.menu.label"));
		// Tree -------------
		this.treeItem = new JCheckBoxMenuItem();
		this.addItem(this.viewMenu,this.treeItem,"tree.label");
		// Thumbnail -------------
		this.thumbnailItem = new JCheckBoxMenuItem();
		this.addItem(this.viewMenu,this.thumbnailItem,"thumbnail.label");
		// Page -------------
		this.pageItem = new JMenuItem();
		this.addItem(this.viewMenu,this.pageItem,"page.label");
		// Separates the panel items from the zoom sizes.
		this.viewMenu.addSeparator();
		// Real size --------------
		this.realSizeItem = new JMenuItem();
		this.addItem(this.viewMenu,this.realSizeItem,"realSize.label");
		// Screen --------------
		this.screenItem = new JMenuItem();
		this.addItem(this.viewMenu,this.screenItem,"screen.label");
		// Width --------------
		this.widthItem = new JMenuItem();
		this.addItem(this.viewMenu,this.widthItem,"width.label");
		// Contents --------------
		this.contentsItem = new JMenuItem();
		this.addItem(this.viewMenu,this.contentsItem,"contents.label");
		// Print width --------------
		this.printWidthItem = new JMenuItem();
		this.addItem(this.viewMenu,this.printWidthItem,"pirntWidth.label");
		// Separates the zoom sizes from the page layouts.
		this.viewMenu.addSeparator();
		// Single page --------------
		this.singlePageItem = new JMenuItem();
		this.addItem(this.viewMenu,this.singlePageItem,"singlePage.label");
		// Single page continuous --------------
		this.singlePageContinuousItem = new JMenuItem();
		this.addItem(this.viewMenu,this.singlePageContinuousItem,"singlePageContinuous.label");
		// Continuous --------------
		this.continuousItem = new JMenuItem();
		this.addItem(this.viewMenu,this.continuousItem,"continuous.label");
		this.add(this.viewMenu);
		
		// Edit menu --------------
		this.editMenu = new JMenu(Messages.getString("edit.menu.label"));
		this.editMenu.setMnemonic(KeyEvent.VK_T);
		// Hand mode -------------
		this.handModeItem = new JCheckBoxMenuItem();
		this.addItem(this.editMenu,this.handModeItem,"hand.mode.label");
		// Edit mode -------------
		this.editModeItem = new JCheckBoxMenuItem();
		this.addItem(this.editMenu,this.editModeItem,"edit.mode.label");
		// Text select mode -------------
		this.textSelectItem = new JCheckBoxMenuItem();
		this.addItem(this.editMenu,this.textSelectItem,"textselect.mode.label");
		// Comment mode -------------
		this.commentModeItem = new JCheckBoxMenuItem();
		this.addItem(this.editMenu,this.commentModeItem,"comment.mode.label");
		this.add(this.editMenu);
		
		// Help menu.
		this.helpMenu = new JMenu(Messages.getString("help.menu.label"));
		this.helpMenu.setMnemonic(KeyEvent.VK_H);
		// Help -------------
		this.helpItem = new JMenuItem();
		this.addItem(this.helpMenu,this.helpItem,"help.label");
		// Info -------------
		this.infoItem = new JMenuItem();
		this.addItem(this.helpMenu,this.infoItem,"info.label",KeyEvent.VK_A);
		this.add(this.helpMenu);
		// The aliases must be assigned after the items exist, or they would copy null. Each alias
		// is the same object as its View menu item, so state set through either name shows in the
		// menu.
		zoom100Item = realSizeItem; zoomFitPageItem = screenItem; zoomFitWidthItem = widthItem;
		zoomFitPageTwoItem = contentsItem; zoomFitWidthTwoItem = printWidthItem;
		singleLayoutItem = singlePageItem; doubleLayoutItem = singlePageContinuousItem; continuousLayoutItem = continuousItem;
	}
	
	/**
	 * Adds an item without mnemonic.
	 * @param menu
	 * @param item
	 * @param label
	 */
	private void addItem(JMenu menu,JMenuItem item,String label) {
		this.addItem(menu,item,label,-1);
	}
	/**
	 * Adds an item; a negative mnemonic sets none.
	 * @param menu
	 * @param item
	 * @param label
	 * @param mnemonic
	 */
	private void addItem(JMenu menu,JMenuItem item,String label,int mnemonic) {
		// Every item reports to the shared menuFactory listener; this bar handles no events
		// itself.
		item.addActionListener(this.viewer.menuFactory);
		item.setText(Messages.getString(label));
		// The three-argument form passes -1, so those items get no mnemonic.
		if(mnemonic >= 0) {
			item.setMnemonic(mnemonic);
		}
		menu.add(item);
	}

}
