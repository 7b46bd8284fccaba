/*
 * Builds a popup menu for the document view and routes each item's clicks to the viewer actions.
 * The constructor fixes all items, enabled states and check marks once, from the current report.
 * It reads the report's view flags to decide which items exist, the menu options and runtime state
 * to enable them, and the controller, split pane, page bar and mode controller to set check marks.
 * Items the flags hide are never created and stay null, so every later step tests for null first.
 * show places the finished menu relative to a component, and actionPerformed matches the clicked
 * item by identity and calls the matching ViewerActions method.
 */
package oz.viewer.controls;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import oz.cframework.cp.io.Environment;
import oz.client.Point2D2;
import oz.client.OZRect;
import app.client.shape.ReportLayout;
import oz.viewer.action.ViewerActions;
import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;
import oz.viewer.settings.ViewFlags;

/**
 * Popup menu of the document view.
 */
public class EtcButtonMenu implements ActionListener
{
	private JPopupMenu popup = null;
	/**
	 * Each item field stays null when the view flags hide that item; the enabling steps, the
	 * check-mark steps and actionPerformed all rely on that null to skip it.
	 */
	private JMenuItem openItem, closeItem, closeAllItem;
	private JMenuItem saveItem;
	private JMenuItem printItem;
	private JCheckBoxMenuItem handModeItem;
	private JCheckBoxMenuItem editModeItem;
	private JCheckBoxMenuItem textSelectItem;
	private JCheckBoxMenuItem commentModeItem;
	private JCheckBoxMenuItem treeItem;
	private JCheckBoxMenuItem thumbnailItem;
	private JMenuItem refreshItem;
	private JCheckBoxMenuItem memoItem;
	private JCheckBoxMenuItem lineItem;
	private JCheckBoxMenuItem arrowItem;
	private JCheckBoxMenuItem rectItem;
	private JCheckBoxMenuItem circleItem;
	private JMenuItem dataItem;
	
	private JCheckBoxMenuItem pageTooltipItem;
	private JMenuItem pageItem;
	private JCheckBoxMenuItem horizontalItem;
	private JMenuItem fitWidthItem;
	private JMenuItem fitFrameItem;
	private JMenuItem findItem;
	private JMenuItem copyXmlItem;
	private JMenuItem copyJsonItem;
	private JMenuItem infoItem;
	private JMenuItem helpItem;
	/**
	 * Supplies the report viewer, controller, split pane, page bar, mode controller and actions;
	 * kept after construction for actionPerformed.
	 */
	private ViewerContext viewer = null;
	
	/**
	 * Creates the popup menu.
	 * @param viewer Viewer context.
	 */
	public EtcButtonMenu(ViewerContext viewer)
	{
		this.viewer = viewer;
		popup = new JPopupMenu();
		
		// grid may be null when there is no report view; flags then stays null and every item that
		// is shown by default gets created.
		ReportViewer grid = viewer.getReportViewer();
		ViewFlags flags = null;
		if(grid != null) {
			if(grid.getReport() != null) {
				flags = grid.getReport().getViewFlags();
			}
		}
		
		// hasSub records whether the current group added any item, so a separator follows only
		// non-empty groups; it is reset before each group.
		boolean hasSub = false;
		// Items tested with "flags == null ||" are shown by default when there are no flags; items
		// tested with "flags != null &&" appear only when flags exist and turn them on.
		if(flags == null || flags.showOpen()) {
			hasSub = true;
			this.openItem = new JMenuItem();
			// The Ctrl+O accelerator is set here, while the O mnemonic is set inside addItem.
			this.openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_MASK));
			
			this.addItem(popup,this.openItem,"open.label",KeyEvent.VK_O);
		}
		if(flags == null || flags.showClose()) {
			hasSub = true;
			this.closeItem = new JMenuItem();
			this.addItem(popup,this.closeItem,"close.label",KeyEvent.VK_C);
		}
		if(flags == null || flags.showCloseAll()) {
			hasSub = true;
			this.closeAllItem = new JMenuItem();
			this.addItem(popup,this.closeAllItem,"allClose.label",KeyEvent.VK_F);
		}
		// Save and print need explicit flags, so with no report loaded neither item exists.
		if(flags != null && flags.showSave()) {
			hasSub = true;
			this.saveItem = new JMenuItem();
			this.saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_MASK));
			this.addItem(popup,this.saveItem,"save.label",KeyEvent.VK_S);
		}
		
		if(flags != null && flags.showPrint()) {
			hasSub = true;
			this.printItem = new JMenuItem();
			this.printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_MASK));
			this.addItem(popup,this.printItem,"print.label",KeyEvent.VK_P);
		}
		
		if(hasSub) {
			popup.addSeparator();
		}
		
		// Edit mode --------------
		hasSub = false;
		if(flags == null || flags.showHandMode()) {
			hasSub = true;
			this.handModeItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.handModeItem,"hand.mode.label");
		}
		if(flags == null || flags.showEditMode()) {
			hasSub = true;
			this.editModeItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.editModeItem,"edit.mode.label");		
		}
		if(flags == null || flags.showTextSelect()) {
			hasSub = true;
			this.textSelectItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.textSelectItem,"textselect.mode.label");
		}
		
		//comment mode
		if(viewer.getController() != null && viewer.getController().getState().isCommentSupported() && Environment.s_beForm) {
			hasSub = true;
			this.commentModeItem = new JCheckBoxMenuItem();
			this.addItem(popup,commentModeItem,"comment.mode.label");		
		}
		
		if(hasSub) {
			popup.addSeparator();
		}
		
		hasSub = false;
		if(flags == null || flags.showTree()) {
			hasSub = true;
			this.treeItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.treeItem,"tree.label");
		}
		if(flags == null || flags.showThumbnail()) {
			hasSub = true;
			this.thumbnailItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.thumbnailItem,"thumbnail.label");
		}
		if(flags == null || flags.showRefresh()) {
			hasSub = true;
			this.refreshItem = new JMenuItem();
			this.addItem(popup,this.refreshItem,"refresh.tooltip");			
		}
		// Memo, the four drawing items and data appear only when flags enable them.
		if(flags != null && flags.showMemo()) {
			hasSub = true;
			this.memoItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.memoItem,"memo.tooltip");			
		}
		
		if(flags != null && flags.showLine()) {
			hasSub = true;
			this.lineItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.lineItem,"line.tooltip");			
		}
		if(flags != null && flags.showArrow()) {
			hasSub = true;
			this.arrowItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.arrowItem,"arrow.tooltip");			
		}
		if(flags != null && flags.showRect()) {
			hasSub = true;
			this.rectItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.rectItem,"rect.tooltip");			
		}
		if(flags != null && flags.showCircle()) {
			hasSub = true;
			this.circleItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.circleItem,"circle.tooltip");			
		}
		
		if(flags != null && flags.showData()) {
			hasSub = true;
			this.dataItem = new JMenuItem();
			this.addItem(popup,this.dataItem,"data.tooltip");			
		}
		
		if(hasSub) {
			popup.addSeparator();
		}
		
		hasSub = false;
		// The page bar toggle forms its own separator group.
		if(flags == null || flags.showPageBar()) {
			hasSub = true;
			this.pageTooltipItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.pageTooltipItem,"page.tooltip");
		}
		if(hasSub) {
			popup.addSeparator();
		}
		
		hasSub = false;
		if(flags == null || flags.showPageSetup()) {
			hasSub = true;
			this.pageItem = new JMenuItem();
			this.addItem(popup,this.pageItem,"page.label");
		}

		if(flags != null && flags.showHorizontal()) {
			hasSub = true;
			this.horizontalItem = new JCheckBoxMenuItem();
			this.addItem(popup,this.horizontalItem,"tohori.tooltip");
		}
		
		if(flags != null && flags.showFitToWidth()) {
			hasSub = true;
			this.fitWidthItem = new JMenuItem();
			this.addItem(popup,this.fitWidthItem,"continuous_fittowidth.tooltip");
		}
		
		if(flags != null && flags.showFitToFrame()) {
			hasSub = true;
			this.fitFrameItem = new JMenuItem();
			this.addItem(popup,this.fitFrameItem,"single_fittoframe.tooltip");
		}
		
		if(hasSub) {
			popup.addSeparator();
		}
		
		hasSub = false;
		if(flags != null && flags.showFind()) {
			hasSub = true;
			this.findItem = new JMenuItem();
			this.addItem(popup,this.findItem,"find.tooltip");
		}
		if(hasSub) {
			popup.addSeparator();
		}
		
		//xml
		hasSub = false;
		// flags is non-null only when both grid and its report were non-null, so this report chain
		// can be dereferenced. The item also needs s_beForm and input copying not disabled in the
		// report settings.
		if(flags != null && Environment.s_beForm && flags.showCopyInputXml() && !viewer.getReportViewer().getReport().getSettings().isInputCopyDisabled()) {
			hasSub = true;
			this.copyXmlItem = new JMenuItem();
			this.addItem(popup,this.copyXmlItem,"copyinputxml.tooltip");
		}
		
		//json
		if(flags != null && Environment.s_beForm && flags.showCopyInputJson() && !viewer.getReportViewer().getReport().getSettings().isInputCopyDisabled()) {
			hasSub = true;
			this.copyJsonItem = new JMenuItem();
			this.addItem(popup,this.copyJsonItem,"copyinputjson.tooltip");
		}
		
		if(hasSub) {
			popup.addSeparator();
		}
		
		hasSub = false;
		// The last group gets no trailing separator.
		if(flags == null || flags.showInfo()) {
			hasSub = true;
			this.infoItem = new JMenuItem();
			this.addItem(popup,this.infoItem,"info.label",KeyEvent.VK_A);
		}
		if(flags == null || flags.showHelp()) {
			hasSub = true;
			this.helpItem = new JMenuItem();
			this.addItem(popup,this.helpItem,"help.label");
		}
		
		// With no report viewer flags is null, so every item guarded by "flags == null ||" exists
		// and can be disabled without null checks. The comment item depends on the controller
		// instead and is checked. The early return skips all the steps below, which read grid.
		if(grid == null) {
			this.closeItem.setEnabled(false);
			this.closeAllItem.setEnabled(false);
			this.handModeItem.setEnabled(false);
			this.editModeItem.setEnabled(false);
			this.textSelectItem.setEnabled(false);
			if(this.commentModeItem != null)
				this.commentModeItem.setEnabled(false);
			this.pageTooltipItem.setEnabled(false);
			this.pageItem.setEnabled(false);
			this.treeItem.setEnabled(false);
			this.thumbnailItem.setEnabled(false);
			this.refreshItem.setEnabled(false);
			return;
		}
		
		// Bit 2 of a menu option disables the item.
		if(this.openItem != null) {
			if(grid.getReport() != null) {
				// For example an option of 3 gives 3 & 2 = 2, so f is false and the item is
				// disabled; an option of 1 gives 0 and the item stays enabled.
				boolean f = ((grid.getReport().getMenuOptions().getOpenOption() & 2) == 0);
				this.openItem.setEnabled(f);
			}
		}
		if(this.closeItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getCloseOption() & 2) == 0);
				this.closeItem.setEnabled(f);
			}
		}
		if(this.closeAllItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getCloseAllOption() & 2) == 0);
				this.closeAllItem.setEnabled(f);
			}
		}
		if(this.handModeItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getHandModeOption() & 2) == 0);
				this.handModeItem.setEnabled(f);
			}
		}
		if(this.editModeItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getEditModeOption() & 2) == 0);
				this.editModeItem.setEnabled(f);
			}
		}
		if(this.textSelectItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getTextSelectOption() & 2) == 0);
				// Text selection also needs the report settings to allow selectable text; either
				// condition alone disables it.
				f = grid.getReport().getSettings().isTextSelectable() && f;
				this.textSelectItem.setEnabled(f);
			}
		}
		if(this.pageTooltipItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getPageBarOption() & 2) == 0);
				this.pageTooltipItem.setEnabled(f);
			}
		}
		if(pageItem != null) {
			if(grid.getReport() != null) {
				// Page setup is disabled when the pages do not all share the first page's layout.
				boolean redundantpage = false;
				// The layout comparison runs only in view mode 1 with more than one page. Each
				// page is cast to ReportLayout, so any other page type would throw
				// ClassCastException here.
				if(grid.getRuntime().getViewMode() == 1 && grid.getRuntime().getPages().size() > 1 ) {
					// The first page's size, orientation and margins are the reference that every
					// later page is compared against.
					ReportLayout fl_first = (ReportLayout)grid.getRuntime().getPages().get(0);
					Point2D2 ppp_first = fl_first.getPageSetup().getSizeCopy();
					boolean f_first = fl_first.getPageSetup().isLandscape();
					OZRect rect_first = fl_first.getPageSetup().getMargins();
					
					for(int i = 1; i < grid.getRuntime().getPages().size(); i++) {
						ReportLayout fl = (ReportLayout)grid.getRuntime().getPages().get(i);
						Point2D2 ppp = fl.getPageSetup().getSizeCopy();
						boolean f = fl.getPageSetup().isLandscape();
						OZRect rect = fl.getPageSetup().getMargins();
						
						// Any difference in width, height, landscape or one of the four margins
						// disables the item and stops the loop. For example, if pages 0 and 1 are
						// portrait and page 2 is landscape, the item is disabled at i = 2 whatever
						// the menu option says.
						if(ppp_first.x != ppp.x
								|| ppp_first.y != ppp.y
								|| f_first != f
								|| rect_first.left != rect.left
								|| rect_first.top != rect.top
								|| rect_first.right != rect.right
								|| rect_first.bottom != rect.bottom) {
							pageItem.setEnabled(false);
							redundantpage = true;
							break;
						}
					}
				}
				// Only when all pages matched, or the comparison was skipped, does the option bit
				// decide.
				if(redundantpage == false) {
					boolean f = ((grid.getReport().getMenuOptions().getPageSetupOption() & 2) == 0);
					this.pageItem.setEnabled(f);
				}
			}
		}
		if(this.treeItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getTreeOption() & 2) == 0);
				this.treeItem.setEnabled(f);
			}
		}
		if(this.thumbnailItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getThumbnailOption() & 2) == 0);
				this.thumbnailItem.setEnabled(f);
			}
		}
		if(this.refreshItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getRefreshOption() & 2) == 0);
				this.refreshItem.setEnabled(f);
				
				// A non-empty data text or data path disables refresh even when the option allows
				// it, so this check must come after setEnabled(f).
				if(grid.getReport().getDataInfo().getDataText().length() != 0
						|| grid.getReport().getDataInfo().getDataPath().length() != 0) {
					this.refreshItem.setEnabled(false);
				}
			}
		}
		if(this.helpItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getHelpOption() & 2) == 0);
				this.helpItem.setEnabled(f);
			}
		}
		if(this.infoItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getInfoOption() & 2) == 0);
				this.infoItem.setEnabled(f);
			}
		}
		if(this.saveItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getSaveOption() & 2) == 0);
				this.saveItem.setEnabled(f);
			}
		}
		
		if(this.printItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getPrintOption() & 2) == 0);
				this.printItem.setEnabled(f);
			}
		}
		
		if(this.memoItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getMemoOption() & 2) == 0);
				this.memoItem.setEnabled(f);
			}
		}
		
		if(this.lineItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getLineOption() & 2) == 0);
				this.lineItem.setEnabled(f);

				// In edit mode 1, the mode that checks the hand item below, the drawing item is
				// disabled after the option check; arrow, rect and circle get the same override.
				if(grid.getRuntime().getEditMode() == 1) {
					this.lineItem.setEnabled(false);
				}
			}
		}
		
		if(this.arrowItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getArrowOption() & 2) == 0);
				this.arrowItem.setEnabled(f);

				if(grid.getRuntime().getEditMode() == 1) {
					this.arrowItem.setEnabled(false);
				}
			}
		}
		
		if(this.rectItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getRectOption() & 2) == 0);
				this.rectItem.setEnabled(f);

				if(grid.getRuntime().getEditMode() == 1) {
					this.rectItem.setEnabled(false);
				}
			}
		}
		
		if(this.circleItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getCircleOption() & 2) == 0);
				this.circleItem.setEnabled(f);

				if(grid.getRuntime().getEditMode() == 1) {
					this.circleItem.setEnabled(false);
				}
			}
		}
		
		if(this.dataItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getDataOption() & 2) == 0);
				this.dataItem.setEnabled(f);
			}
		}
		
		if(this.horizontalItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getHorizontalOption() & 2) == 0);
				this.horizontalItem.setEnabled(f);
			}
		}
		
		if(this.fitWidthItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getFitToWidthOption() & 2) == 0);
				this.fitWidthItem.setEnabled(f);
			}
		}
		
		if(this.fitFrameItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getFitToFrameOption() & 2) == 0);
				this.fitFrameItem.setEnabled(f);
			}
		}
		
		if(this.findItem != null) {
			if(grid.getReport() != null) {
				boolean f = ((grid.getReport().getMenuOptions().getFindOption() & 2) == 0);
				this.findItem.setEnabled(f);
			}
		}
		
		// The hand, edit and text select check marks follow runtime edit modes 1, 2 and 3
		// respectively. When a controller exists and is not in normal mode, all three are cleared;
		// without a controller only the edit mode decides.
		if(this.handModeItem != null) {
			if(viewer.getController() != null) {
				if(viewer.getController().getState().isNormalMode()) {
					// Current mode checking(hand mode). 
					if(grid.getRuntime().getEditMode() == 1) {
						this.handModeItem.setSelected(true);
					}
					else {
						this.handModeItem.setSelected(false);
					}
				}
				else {
					this.handModeItem.setSelected(false);
				}
			}
			else {
				// Current mode checking(hand mode). 
				if(grid.getRuntime().getEditMode() == 1) {
					this.handModeItem.setSelected(true);
				}
				else {
					this.handModeItem.setSelected(false);
				}
			}
		}
		
		// Same pattern as the hand item, keyed to edit mode 2.
		if(this.editModeItem != null) {
			if(viewer.getController() != null) {
				if(viewer.getController().getState().isNormalMode()) {
					// Current mode checking(edit mode).
					if(grid.getRuntime().getEditMode() == 2) {
						this.editModeItem.setSelected(true);
					}
					else {
						this.editModeItem.setSelected(false);
					}
				}
				else {
					this.editModeItem.setSelected(false);
				}
			}
			else {
				// Current mode checking(edit mode).
				if(grid.getRuntime().getEditMode() == 2) {
					this.editModeItem.setSelected(true);
				}
				else {
					this.editModeItem.setSelected(false);
				}
			}
		}
		
		// Same pattern again, keyed to edit mode 3.
		if(this.textSelectItem != null) {
			if(viewer.getController() != null) {
				if(viewer.getController().getState().isNormalMode()) {
					// Current mode checking(text select mode).
					if(grid.getRuntime().getEditMode() == 3) {
						this.textSelectItem.setSelected(true);
					}
					else {
						this.textSelectItem.setSelected(false);
					}
				}
				else {
					this.textSelectItem.setSelected(false);
				}
			}
			else {
				// Current mode checking(text select mode).
				if(grid.getRuntime().getEditMode() == 3) {
					this.textSelectItem.setSelected(true);
				}
				else {
					this.textSelectItem.setSelected(false);
				}
			}
		}
		
		// The comment item is checked exactly when a controller exists and is not in normal mode,
		// which is the reverse of the clearing above.
		if(this.commentModeItem != null) {
			if(viewer.getController() != null) {
				if(viewer.getController().getState().isNormalMode()) {
					this.commentModeItem.setSelected(false);
				}
				else {
					// Current mode checking(comment mode).
					this.commentModeItem.setSelected(true);
				}
			}
			else {
				this.commentModeItem.setSelected(false);
			}
		}
		
		// Tree and thumbnail share the split pane's left side, so at most one of them is checked:
		// the one whose panel is the visible left component.
		if(treeItem != null)
			treeItem.setSelected(viewer.splitPane.isLeftPaneVisible() && (viewer.splitPane.getLeftComponent() == viewer.treePanel));
		
		if(this.thumbnailItem != null)
			if(viewer.splitPane.isLeftPaneVisible() && viewer.splitPane.getLeftComponent() == viewer.thumbnailPanel) {
				this.thumbnailItem.setSelected(true);
			}
			else {
				this.thumbnailItem.setSelected(false);
			}
		
		// Without a page bar the item is left unchecked.
		if(this.pageTooltipItem != null)
			if(viewer.pageBar != null && viewer.pageBar != null)
				this.pageTooltipItem.setSelected(viewer.pageBar.isVisible());
			else {
				this.pageTooltipItem.setSelected(false);
			}
		
		// Memo and all four drawing items are checked whenever the mode controller's mode is
		// non-zero, so they are checked or cleared together, not by which tool is active.
		if(this.memoItem != null)
			if(viewer.getModeController().getMode() != 0)
				this.memoItem.setSelected(true);
			else {
				this.memoItem.setSelected(false);
			}
		
		if(this.lineItem != null) {
			if(viewer.getModeController().getMode() != 0)
				this.lineItem.setSelected(true);
			else {
				this.lineItem.setSelected(false);
			}
		}
		if(this.arrowItem != null) {
			if(viewer.getModeController().getMode() != 0)
				this.arrowItem.setSelected(true);
			else {
				this.arrowItem.setSelected(false);
			}
		}
		if(this.rectItem != null) {
			if(viewer.getModeController().getMode() != 0)
				this.rectItem.setSelected(true);
			else {
				this.rectItem.setSelected(false);
			}
		}
		if(this.circleItem != null) {
			if(viewer.getModeController().getMode() != 0)
				this.circleItem.setSelected(true);
			else {
				this.circleItem.setSelected(false);
			}
		}
		
		// When the actions report horizontal layout as available, the option bit decides enabling
		// and the check follows grid.isHorizontal(). Otherwise the item is disabled and its check
		// is left untouched.
		if(this.horizontalItem != null) {
			if(viewer.getActions().isHorizontalAvailable(grid)) {
				boolean f = true;
				if(grid != null)
					if(grid.getReport() != null)
						f = ((grid.getReport().getMenuOptions().getHorizontalOption() & 2) == 0);
				this.horizontalItem.setEnabled(f);
				this.horizontalItem.setSelected(grid.isHorizontal());
			}
			else {
				this.horizontalItem.setEnabled(false);
			}
		}
	}
	
	/**
	 * Show popup menu.
	 * @param x Position X.
	 * @param y Position Y.
	 * @param parent Parent component of menu.
	 */
	/** Shows the menu under the given toolbar button (show). */
	public void showAt(int x, int y, javax.swing.JButton button) {
		// Delegates to show with the button as parent, so x and y are taken in the button's
		// coordinate space.
		show(x, y, button);
	}

	public void show(int x , int y , Component parent) {
		if(this.popup != null) {
			// JPopupMenu.show takes the invoker first and places the menu at x, y in that
			// component's coordinates.
			this.popup.show(parent,x,y);
		}
	}
	
	/**
	 * Adds an item without mnemonic.
	 * @param menu
	 * @param item
	 * @param label
	 */
	private void addItem(JPopupMenu menu,JMenuItem item,String label) {
		// -1 is the negative value that the four-argument form treats as no mnemonic.
		this.addItem(menu,item,label,-1);
	}

	/**
	 * Adds an item; a negative mnemonic sets none.
	 * @param menu
	 * @param item
	 * @param label
	 * @param mnemonic
	 */
	private void addItem(JPopupMenu menu,JMenuItem item,String label,int mnemonic) {
		// label is a message key; Messages resolves the text that is displayed.
		item.setText(Messages.getString(label));
		// listener
		item.addActionListener(this);
		if(mnemonic >= 0) {
			item.setMnemonic(mnemonic);
		}
		
		menu.add(item);
	}

	/**
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// An item that was never created is null and cannot equal the source, which every
		// ActionEvent has, so hidden items need no guard.
		Object src = event.getSource();
		// The actions are fetched from the context on each event.
		ViewerActions actions = this.viewer.getActions();
		
		// Each of the 28 item fields has one branch; a source matching none of them does nothing.
		if(this.openItem == src) {
			actions.open();
		}
		else if(this.treeItem == src) {
			actions.toggleTree();
		}
		else if(this.thumbnailItem == src) {
			actions.toggleThumbnail();
		}
		else if(this.refreshItem == src) {
			actions.refresh();
		}
		else if(this.pageTooltipItem == src) {
			actions.togglePageBar();
		}
		else if(this.pageItem == src) {
			actions.showPageSetup();
		}
		else if(this.infoItem == src) {
			actions.showInfo();
		}
		else if(this.helpItem == src) {
			actions.showHelp();
		}
		else if(this.closeItem == src) {
			actions.close();
		}
		else if(this.closeAllItem == src) {
			actions.closeAll();
		}
		else if(this.handModeItem == src) {
			actions.setHandMode();
		}
		else if(this.editModeItem == src) {
			actions.setEditMode();
		}
		else if(this.textSelectItem == src) {
			actions.setTextSelectMode();
		}
		else if(this.commentModeItem == src) {
			actions.setCommentMode();
		}
		else if(this.saveItem == src) {
			actions.save();
		}
		else if(this.printItem == src) {
			actions.print();
		}
		else if(this.memoItem == src) {
			actions.drawMemo();
		}
		else if(this.lineItem == src) {
			actions.drawLine();
		}
		else if(this.arrowItem == src) {
			actions.drawArrow();
		}
		else if(this.rectItem == src) {
			actions.drawRect();
		}
		else if(this.circleItem == src) {
			actions.drawCircle();
		}
		else if(this.dataItem == src) {
			actions.showData();
		}
		else if(this.horizontalItem == src) {
			actions.toggleHorizontal();
		}
		else if(this.fitWidthItem == src) {
			actions.continuousFitToWidth();
		}
		else if(this.fitFrameItem == src) {
			actions.singleFitToFrame();
		}
		else if(this.findItem == src) {
			actions.find();
		}
		else if(this.copyXmlItem == src) {
			actions.copyInputXml();
		}
		//json 
		else if(this.copyJsonItem == src) {
			actions.copyInputJson();
		}
	}

}
