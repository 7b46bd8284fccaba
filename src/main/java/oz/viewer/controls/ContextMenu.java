/*
 * Builds right-click popup menus for a viewer canvas from one shared set of static menu items and
 * routes their clicks back to that canvas. buildPopup resets every item's enabled and checked
 * state, points the editing items at this instance and assembles a fresh popup of the requested
 * kind. setItemEnabled, setItemSelected and addItem then adjust or extend that popup by numeric
 * id. showPopup records the canvas weakly, hands the mode and view items to the canvas
 * controller's listener and shows the popup, after which actionPerformed turns editing-item clicks
 * into canvas calls. Since every instance shares the static items, the latest build and show
 * decide their listeners and which popup holds them.
 */
package oz.viewer.controls;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import oz.viewer.canvas.ViewerCanvas;

/**
 * An instance's own state is only the current popup and the canvas it was last shown over, while
 * the items themselves are class-wide.
 */
public class ContextMenu  implements ActionListener{
    
    /**
     * The popup that showPopup displays and addItem extends; buildPopup sets it for ids 0 to 2,
     * and clearPopup resets it to null, which makes both of those methods do nothing.
     */
    private JPopupMenu currentPopup = null;
    /**
     * Each of these three holds the most recently built popup of its kind; buildPopup replaces it
     * with a new JPopupMenu on every call of that kind rather than reusing the old one.
     */
    private JPopupMenu contentPopup = null;
    private JPopupMenu editPopup = null;
    private JPopupMenu handPopup = null;
    
    
    /**
     * Static items are created once per class load and shared by all instances and popups; Swing
     * lets a component sit in only one container, so adding an item to a newly built popup takes
     * it out of the popup it was in before.
     */
    public static final JCheckBoxMenuItem handModeItem = new JCheckBoxMenuItem();
    public static  final JCheckBoxMenuItem editModeItem = new JCheckBoxMenuItem();
    public static  final JCheckBoxMenuItem textSelectModeItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem commentModeItem = new JCheckBoxMenuItem();
    public static final JMenuItem prevPageItem = new JMenuItem();
    /** The same item under the name the action handler uses. */
    public static final JMenuItem previousPageItem = prevPageItem;
    public static final JMenuItem nextPageItem = new JMenuItem();
    public static final JMenuItem bigTooltipItem = new JMenuItem();
    public static final JMenuItem smallTooltipItem = new JMenuItem();
    public static final JMenuItem normalTooltipItem = new JMenuItem();
    /**
     * Submenu grouping the five view-size items; the hand popup is the only one buildPopup adds it
     * to.
     */
    private static final JMenu viewModeMenu = new JMenu();
    private static final JMenu pageDisplayMenu = new JMenu();
    public static final JCheckBoxMenuItem realSizeItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem screenItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem widthItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem contentsItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem printWidthItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem singlePageItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem singlePageContinuousItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem continuousItem = new JCheckBoxMenuItem();
    
    
    public static final JMenuItem changeAttrItem = new JMenuItem();
    public static final JCheckBoxMenuItem notPrintItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem contextEditModeItem = new JCheckBoxMenuItem();
    /**
     * Submenu holding the seven content-type items; buildPopup adds it to the content popup, and
     * addItem id 11 adds it to whatever popup is current.
     */
    private static final JMenu changeTypeMenu = new JMenu();
    public static final JCheckBoxMenuItem labelItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem imageItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem barcodeItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem pdf417Item = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem qrBarcodeItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem dmBarcodeItem = new JCheckBoxMenuItem();

    public static final JCheckBoxMenuItem htmlItem = new JCheckBoxMenuItem();

    public static final JMenuItem saveAsImageItem = new JMenuItem();
    public static final JMenuItem initializeInputItem = new JMenuItem();
    public static final JMenuItem copyAttrItem = new JMenuItem();
    public static final JMenuItem selectAllItem = new JMenuItem();
    public static final JMenuItem deselectAllItem = new JMenuItem();
    // Tool items of the comment and view tools: no popup here shows them, the viewer actions keep
    // their enabled and checked state with the matching toolbar buttons.
    public static final JCheckBoxMenuItem penToolItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem highlightToolItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem eraserToolItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem rulerItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem handItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem commentToolItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem textToolItem = new JCheckBoxMenuItem();
    public static final JCheckBoxMenuItem zoomToolItem = new JCheckBoxMenuItem();
    
    /**
     * Canvas the popup was last shown over, held weakly so an open menu does not keep that canvas
     * reachable; actionPerformed ignores clicks when it is null or cleared.
     */
    private WeakReference viewerRef = null;
    
    static {
        // Texts are looked up once through Messages when the class loads; nothing in this class
        // sets them again.
        changeTypeMenu.setText(Messages.getString("context.menu.chagne.type.label"));
        imageItem.setText(Messages.getString("context.menu.image.label"));
        barcodeItem.setText(Messages.getString("context.menu.barcode.label"));
        pdf417Item.setText(Messages.getString("context.menu.pdf417.label"));
        qrBarcodeItem.setText(Messages.getString("context.menu.qrbarcode.label"));
        dmBarcodeItem.setText(Messages.getString("context.menu.dmbarcode.label"));
        htmlItem.setText(Messages.getString("context.menu.html.label"));
        
        labelItem.setText(Messages.getString("context.menu.label.label"));
        changeAttrItem.setText(Messages.getString("context.menu.chagne.attr.label"));
        notPrintItem.setText(Messages.getString("context.menu.not.print.label"));
        contextEditModeItem.setText(Messages.getString("context.menu.edit.mode.label"));
        
        handModeItem.setText(Messages.getString("hand.mode.label"));
        editModeItem.setText(Messages.getString("edit.mode.label"));
        textSelectModeItem.setText(Messages.getString("textselect.mode.label"));
        commentModeItem.setText(Messages.getString("comment.mode.label"));
        prevPageItem.setText(Messages.getString("hand.popup.pre.page.label"));
        nextPageItem.setText(Messages.getString("hand.popup.next.page.label"));
        bigTooltipItem.setText(Messages.getString("big.tooltip"));
        smallTooltipItem.setText(Messages.getString("small.tooltip"));
        normalTooltipItem.setText(Messages.getString("normal.tooltip"));
        viewModeMenu.setText(Messages.getString("hand.popup.view.mode.label"));
        realSizeItem.setText(Messages.getString("realSize.label"));
        screenItem.setText(Messages.getString("screen.label"));
        widthItem.setText(Messages.getString("width.label"));
        contentsItem.setText(Messages.getString("contents.label"));
        printWidthItem.setText(Messages.getString("pirntWidth.label"));
        pageDisplayMenu.setText(Messages.getString("hand.popup.page.display.label"));
        singlePageItem.setText(Messages.getString("singlePage.label"));
        singlePageContinuousItem.setText(Messages.getString("singlePageContinuous.label"));
        continuousItem.setText(Messages.getString("continuous.label"));
        saveAsImageItem.setText(Messages.getString("context.menu.edit.saveasimage"));
        initializeInputItem.setText(Messages.getString("context.menu.edit.initializeinputdata"));
        copyAttrItem.setText(Messages.getString("context.menu.copy.attr.label"));
        selectAllItem.setText(Messages.getString("context.menu.selectall.attr.label"));
        deselectAllItem.setText(Messages.getString("context.menu.deselectall.attr.label"));
        
        // Ctrl+C for copy attributes, Ctrl+A for select all and Ctrl+Shift+A for deselect all; the
        // two masks of the last one are combined by bitwise OR.
        copyAttrItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK));
        deselectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.SHIFT_MASK | Event.CTRL_MASK));
        
        // Submenu contents are fixed here; buildPopup adds only the submenus themselves, so the
        // items inside keep their order across rebuilds.
        changeTypeMenu.add(labelItem);
        changeTypeMenu.add(imageItem);
        changeTypeMenu.add(barcodeItem);
        changeTypeMenu.add(pdf417Item);
        changeTypeMenu.add(qrBarcodeItem);
        changeTypeMenu.add(dmBarcodeItem);
        changeTypeMenu.add(htmlItem);

        viewModeMenu.add(realSizeItem);
        viewModeMenu.add(screenItem);
        viewModeMenu.add(widthItem);
        viewModeMenu.add(contentsItem);
        viewModeMenu.add(printWidthItem);
        
        
        pageDisplayMenu.add(singlePageItem);
        pageDisplayMenu.add(singlePageContinuousItem);
        pageDisplayMenu.add(continuousItem);
        
    }
    
    /**
     * Drops the current popup so later showPopup and addItem calls do nothing until buildPopup
     * runs again; the per-kind popup fields are left as they are.
     */
    public void clearPopup() {
        currentPopup = null;
    }
    
    // id: 0 = content popup, 1 = edit popup, 2 = hand popup
    public void buildPopup(int id) {
        // Each editing item gets this instance as its only listener, so rebuilding many times
        // never stacks duplicate listeners, and a click reaches actionPerformed once, on the
        // instance that built last.
        replaceListener(changeAttrItem,this);
        replaceListener(labelItem,this);
        replaceListener(imageItem,this);
        replaceListener(barcodeItem,this);
        replaceListener(pdf417Item,this);
        replaceListener(qrBarcodeItem,this);
        replaceListener(dmBarcodeItem,this);
        replaceListener(htmlItem,this);
        replaceListener(notPrintItem,this);
        replaceListener(contextEditModeItem,this);
        replaceListener(saveAsImageItem,this);
        replaceListener(copyAttrItem,this);
        replaceListener(selectAllItem,this);
        replaceListener(deselectAllItem,this);
        replaceListener(initializeInputItem,this);
        // Every item is re-enabled before the kind is chosen, so state left by an earlier
        // setItemEnabled call does not carry into the new popup; callers disable items again after
        // building.
        handModeItem.setEnabled(true);
        editModeItem.setEnabled(true);
        textSelectModeItem.setEnabled(true);
        commentModeItem.setEnabled(true);
        prevPageItem.setEnabled(true);
        nextPageItem.setEnabled(true);
        bigTooltipItem.setEnabled(true);
        smallTooltipItem.setEnabled(true);
        normalTooltipItem.setEnabled(true);
        viewModeMenu.setEnabled(true);
        realSizeItem.setEnabled(true);
        screenItem.setEnabled(true);
        widthItem.setEnabled(true);
        contentsItem.setEnabled(true);
        printWidthItem.setEnabled(true);
        pageDisplayMenu.setEnabled(true);
        singlePageItem.setEnabled(true);
        singlePageContinuousItem.setEnabled(true);
        continuousItem.setEnabled(true);
        
        changeAttrItem.setEnabled(true);
        notPrintItem.setEnabled(true);
        contextEditModeItem.setEnabled(true);
        changeTypeMenu.setEnabled(true);
        labelItem.setEnabled(true);
        imageItem.setEnabled(true);
        barcodeItem.setEnabled(true);
        pdf417Item.setEnabled(true);
        qrBarcodeItem.setEnabled(true);
        dmBarcodeItem.setEnabled(true);
        htmlItem.setEnabled(true);
        saveAsImageItem.setEnabled(true);
        initializeInputItem.setEnabled(true);
        
        copyAttrItem.setEnabled(true);
        selectAllItem.setEnabled(true);
        deselectAllItem.setEnabled(true);
        
        // Likewise every check mark is cleared, including the selected state of the plain items
        // and submenus; callers restore the current modes with setItemSelected after building.
        handModeItem.setSelected(false);
        editModeItem.setSelected(false);
        textSelectModeItem.setSelected(false);
        commentModeItem.setSelected(false);
        prevPageItem.setSelected(false);
        nextPageItem.setSelected(false);
        bigTooltipItem.setSelected(false);
        smallTooltipItem.setSelected(false);
        normalTooltipItem.setSelected(false);
        viewModeMenu.setSelected(false);
        pageDisplayMenu.setSelected(false);
        realSizeItem.setSelected(false);
        screenItem.setSelected(false);
        widthItem.setSelected(false);
        contentsItem.setSelected(false);
        printWidthItem.setSelected(false);
        singlePageItem.setSelected(false);
        singlePageContinuousItem.setSelected(false);
        continuousItem.setSelected(false);
        
        changeAttrItem.setSelected(false);
        notPrintItem.setSelected(false);
        contextEditModeItem.setSelected(false);
        changeTypeMenu.setSelected(false);
        labelItem.setSelected(false);
        imageItem.setSelected(false);
        barcodeItem.setSelected(false);
        pdf417Item.setSelected(false);
        qrBarcodeItem.setSelected(false);
        dmBarcodeItem.setSelected(false);
        htmlItem.setSelected(false);
        copyAttrItem.setSelected(false);
        selectAllItem.setSelected(false);
        deselectAllItem.setSelected(false);
        
        // Any id other than 0, 1 or 2 still performs the resets above but leaves currentPopup as
        // it was, e.g. buildPopup(5) after buildPopup(2) keeps the hand popup current.
        switch (id) {
            case 0:
                // Content popup: change attributes, the type submenu and the not-print check item,
                // split by separators.
                contentPopup = new JPopupMenu();
                
                contentPopup.add(changeAttrItem);
                contentPopup.addSeparator();
                contentPopup.add(changeTypeMenu);
                contentPopup.addSeparator();
                contentPopup.add(notPrintItem);
                currentPopup = contentPopup;
                break;
            case 1:
                
                // Edit popup: change attributes, not-print and the edit-mode check item, with no
                // type submenu.
                editPopup = new JPopupMenu();
                
                editPopup.add(changeAttrItem);
                editPopup.addSeparator();
                editPopup.add(notPrintItem);
                editPopup.addSeparator();
                editPopup.add(contextEditModeItem);
                currentPopup = editPopup;
                break;
            case 2:
                
                // Hand popup: the four mode items, page navigation, the three tooltip-size items
                // and the view-size and page-display submenus; none of these listen to this
                // instance, because showPopup hands them to the controller's listener.
                handPopup = new JPopupMenu();
               
                handPopup.add(handModeItem);
                handPopup.add(editModeItem);
                handPopup.add(textSelectModeItem);
                handPopup.add(commentModeItem);
                handPopup.addSeparator();
                handPopup.add(prevPageItem);
                handPopup.add(nextPageItem);
                handPopup.addSeparator();
                handPopup.add(bigTooltipItem);
                handPopup.add(smallTooltipItem);
                handPopup.add(normalTooltipItem);
                handPopup.add(viewModeMenu);
                handPopup.add(pageDisplayMenu);
                
                
                currentPopup = handPopup;
                break;
            default:
                break;
        }
    }
    
    /**
     * Enables or disables one item picked by numeric id; ids that match no case, such as 15 or 16,
     * are ignored. Ids 0, 1, 7, 14, 32871 and 32872 name the same items as in addItem.
     */
    public void setItemEnabled(int id,boolean enabled) {
        switch (id) {
            // Ids 8 and 9, the page navigation items, appear only in this method.
            case 8:
                prevPageItem.setEnabled(enabled);
                break;
            case 9:
                nextPageItem.setEnabled(enabled);
                break;
            case 0:
                notPrintItem.setEnabled(enabled);
                break;
            case 1:
                contextEditModeItem.setEnabled(enabled);
                break;
            case 2:
                htmlItem.setEnabled(enabled);
                break;
            case 3:
                pdf417Item.setEnabled(enabled);
                break;
            case 4:
                barcodeItem.setEnabled(enabled);
                break;            
            case 12:
                qrBarcodeItem.setEnabled(enabled);
                break;                
            case 13:
                dmBarcodeItem.setEnabled(enabled);
                break;    
            case 5:
                imageItem.setEnabled(enabled);
                break;
            case 6:
                labelItem.setEnabled(enabled);
                break;
            case 7:
                changeAttrItem.setEnabled(enabled);
                break;
            case 14:
                copyAttrItem.setEnabled(enabled);
                break;
            case 32871:
                saveAsImageItem.setEnabled(enabled);
                break;
            case 32872:
                initializeInputItem.setEnabled(enabled);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Checks or unchecks one item picked by numeric id; ids 0 to 7, 12 and 13 name the same items
     * as in setItemEnabled, while the ids from 32876 up reach the mode, view-size and page-display
     * items. Unknown ids are ignored.
     */
    public void setItemSelected(int id,boolean selected) {
        
        switch (id) {
            
            case 0:
                notPrintItem.setSelected(selected);
                break;
            case 1:
                contextEditModeItem.setSelected(selected);
                break;
            case 2:
                htmlItem.setSelected(selected);
                break;
            case 3:
                pdf417Item.setSelected(selected);
                break;
            case 4:
                barcodeItem.setSelected(selected);
                break;   
            case 12:
                qrBarcodeItem.setSelected(selected);
                break;    
            case 13:
                dmBarcodeItem.setSelected(selected);
                break;    
            case 5:
                imageItem.setSelected(selected);
                break;
            case 6:
                labelItem.setSelected(selected);
                break;
            case 7:
                changeAttrItem.setSelected(selected);
                break;
            // The mode items are independent check items, so checking one here does not uncheck
            // the others; the caller clears them with further calls.
            case 32889:
                handModeItem.setSelected(selected);
                break;
            case 32890:
                editModeItem.setSelected(selected);
                break;
            case 32895:
                textSelectModeItem.setSelected(selected);
                break;
            case 32929:
                commentModeItem.setSelected(selected);
                break;
            case 32876:
                realSizeItem.setSelected(selected);
                break;
            case 32877:
                screenItem.setSelected(selected);
                break;
            case 32878:
                widthItem.setSelected(selected);
                break;
            case 32879:
                contentsItem.setSelected(selected);
                break;
            case 32880:
                printWidthItem.setSelected(selected);
                break;
            case 32883:
                continuousItem.setSelected(selected);
                break;
            case 32881:
                singlePageItem.setSelected(selected);
                break;
            case 32882:
                singlePageContinuousItem.setSelected(selected);
                break;
            default:
                break;
        }
    }
    
    // removes every listener of the button, then registers only the given one
    private void replaceListener(AbstractButton ab, ActionListener l) {
        // getActionListeners returns an array, so removing each entry while walking it does not
        // disturb the loop; an empty array goes straight to adding.
        ActionListener[] als = ab.getActionListeners();
        if (als.length > 0) {
            for (int i = 0; i < als.length; i++) {
                ab.removeActionListener(als[i]);
            }
        }
        // The button ends with just the given listener, and calling this twice with the same
        // listener still leaves one.
        ab.addActionListener(l);
    }
    
    /**
     * Shows the current popup at (x, y) in the coordinate space of the canvas's drawing component.
     * It must follow buildPopup: if no popup is current, only the canvas reference is updated and
     * nothing is shown.
     */
    public void showPopup(int id,int x,int y,ViewerCanvas cc) {
        // Recorded before the null check, so actionPerformed targets this canvas even when no
        // popup is shown.
        viewerRef = new WeakReference<>(cc);
        // Listeners are reassigned on each show because the items are shared between canvases, and
        // the clicks must go to the controller of the canvas being clicked.
        if (currentPopup != null) {
            // hand popup items are handled by the viewer's own listener
            replaceListener(handModeItem, cc.context.getController().menuActionListener);
            replaceListener(editModeItem, cc.context.getController().menuActionListener);
            replaceListener(textSelectModeItem, cc.context.getController().menuActionListener);
            replaceListener(commentModeItem, cc.context.getController().menuActionListener);
            replaceListener(prevPageItem, cc.context.getController().menuActionListener);
            replaceListener(nextPageItem, cc.context.getController().menuActionListener);
            replaceListener(bigTooltipItem, cc.context.getController().menuActionListener);
            replaceListener(smallTooltipItem, cc.context.getController().menuActionListener);
            replaceListener(normalTooltipItem, cc.context.getController().menuActionListener);
            replaceListener(realSizeItem, cc.context.getController().menuActionListener);
            replaceListener(screenItem, cc.context.getController().menuActionListener);
            replaceListener(widthItem, cc.context.getController().menuActionListener);
            replaceListener(contentsItem, cc.context.getController().menuActionListener);
            replaceListener(printWidthItem, cc.context.getController().menuActionListener);
            replaceListener(singlePageItem, cc.context.getController().menuActionListener);
            replaceListener(singlePageContinuousItem, cc.context.getController().menuActionListener);
            replaceListener(continuousItem, cc.context.getController().menuActionListener);
            // Shown only after all listeners point at this canvas's controller, so the first click
            // already reaches the right one.
            currentPopup.show(cc.canvas, x, y);
        }
    }

    /**
     * Runs only for the editing items that buildPopup wired to this instance; it compares the
     * event source by identity and calls one method on the recorded canvas.
     */
    public void actionPerformed(ActionEvent e) {
        // If the canvas has been collected or showPopup was never called, the click is dropped
        // silently.
        if (viewerRef != null && viewerRef.get() != null) {
            // Mapping as coded: changeAttrItem calls cancel; labelItem, imageItem, barcodeItem,
            // pdf417Item, qrBarcodeItem, dmBarcodeItem and htmlItem call runCommandOne, Two,
            // Three, Seven, Nine, Ten and Eight; notPrintItem calls undoStep; contextEditModeItem
            // calls redoStep; copyAttrItem calls refreshEditors; selectAllItem calls startEdit;
            // initializeInputItem calls clearTextShape.
            if (changeAttrItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).cancel();
            } else if (labelItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).runCommandOne();
            } else if (imageItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).runCommandTwo();
            } else if (barcodeItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).runCommandThree();
            } else if (pdf417Item == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).runCommandSeven();
            } else if (qrBarcodeItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).runCommandNine();
            } else if (dmBarcodeItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).runCommandTen();  
            } else if (htmlItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).runCommandEight();
            } else if (notPrintItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).undoStep();
            } else if (contextEditModeItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).redoStep();
            } else if (saveAsImageItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).saveAsImage();
            } else if (copyAttrItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).refreshEditors();
            }else if (selectAllItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).startEdit();
            } else if (deselectAllItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).deselectAll();
            } else if (initializeInputItem == e.getSource()) {
                ((ViewerCanvas) viewerRef.get()).clearTextShape();
            }
            
        }
    }

    // 10 adds a separator, other ids add the matching item
    public void addItem(int sI) {
        // Without a current popup nothing is added, so buildPopup with 0, 1 or 2 has to run first.
        if (currentPopup == null) return;
        // An item taken from another popup moves here, and adding an item already in this popup
        // moves it to the end.
        switch (sI) {
            case 10:
                currentPopup.addSeparator();
                break;   
            case 0:
                currentPopup.add(notPrintItem);
                break;
            case 1:
                currentPopup.add(contextEditModeItem);
                break;
            // Id 11 adds the whole type submenu, and its seven items come along with it.
            case 11:
                currentPopup.add(changeTypeMenu);
                break;
            case 7:
                currentPopup.add(changeAttrItem);
                break;
            case 14:
                currentPopup.add(copyAttrItem);
                break;
            case 15:
                currentPopup.add(selectAllItem);
                break;
            case 16:
                currentPopup.add(deselectAllItem);
                break;
            // These two ids match setItemEnabled, so a caller can add each of these items and
            // toggle it with the same id.
            case 32871:
                currentPopup.add(saveAsImageItem);
                break;
            case 32872:
                currentPopup.add(initializeInputItem);
                break;
            default:
                break;
        }
    }
    
}
