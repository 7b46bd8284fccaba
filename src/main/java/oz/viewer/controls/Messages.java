/*
 * Holds shared resources and helpers for viewer dialogs: preloaded icons, cursors, borders and
 * strokes, lazily built image cursors, message boxes, dialog placement, localized text lookup,
 * combo box searching, spinner text access and scroll-pane key bindings. Everything is static. The
 * image cursors sit in static fields filled on first request and reused afterwards. Many short
 * methods near the end only forward to the main helpers under other names, so changing a main
 * helper changes all its aliases. The placement helpers read the dialog's current size, so they
 * should run after the dialog has been sized.
 */
package oz.viewer.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import collections.OZ;
import oz.viewer.action.KeyAction;
import oz.viewer.action.ViewerActions;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceLoader;
import oz.viewer.widget.LengthEditor;
import oz.viewer.widget.LengthModel;

public class Messages
{

   /**
    * The icons are loaded through OZ.getResource when the class is first used, so every image must
    * be on the resource path by then.
    */
   public static final ImageIcon separatorIcon         = new ImageIcon(
                                                          OZ.getResource("seperator.gif"));
   public static final ImageIcon viewerIcon            = new ImageIcon(
                                                          OZ.getResource("viewer.gif"));
   public static final ImageIcon rootNodeIcon          = new ImageIcon(
                                                          OZ.getResource("rootNode.gif"));
   public static final ImageIcon reportNodeIcon        = new ImageIcon(
                                                          OZ.getResource("reportNode.gif"));
   public static final ImageIcon contentsNodeIcon      = new ImageIcon(
                                                          OZ.getResource("contentsNode.gif"));
   public static final ImageIcon selectContentsNodeIcon      = new ImageIcon(
                                                          OZ.getResource("selectContentsNode.gif"));							  
 

   /**
    * Shared predefined cursor instances. defaultCursor is also what createCursor returns when an
    * image cannot be read.
    */
   public static final Cursor    waitCursor            = Cursor
                                                          .getPredefinedCursor(Cursor.WAIT_CURSOR);
   public static final Cursor    defaultCursor         = Cursor
                                                          .getPredefinedCursor(Cursor.DEFAULT_CURSOR);

   private static final MouseAdapter sharedMouseListener = new IdleMouseAdapter();

   // borders

   public static final Border    blackBorder           = BorderFactory
                                                          .createLineBorder(new Color(0, 0, 0), 1);
   public static final Border    blueBorder            = BorderFactory
                                                          .createLineBorder(new Color(0, 0, 255), 1);
   public static final Border    yellowBorder          = BorderFactory
                                                          .createLineBorder(new Color(255, 255, 0), 1);
   

   // cursors

   public static final Cursor    moveCursor            = new Cursor(
                                                          Cursor.MOVE_CURSOR);
   /**
    * These are new Cursor objects of the predefined types, separate from the instances that
    * getPredefinedCursor returns.
    */
   public static final Cursor    handCursor            = new Cursor(
                                                          Cursor.HAND_CURSOR);
   public static final Cursor    crosshairCursor       = new Cursor(
                                                          Cursor.CROSSHAIR_CURSOR);
   public static final Cursor    arrowCursor           = new Cursor(
                                                          Cursor.DEFAULT_CURSOR);
   // resize cursors
   public static final Cursor    nwResizeCursor        = new Cursor(
                                                          Cursor.NW_RESIZE_CURSOR);
   /**
    * The eight resize cursors cover one edge or corner each and are named by compass direction.
    */
   public static final Cursor    northResizeCursor     = new Cursor(
                                                          Cursor.N_RESIZE_CURSOR);
   public static final Cursor    neResizeCursor        = new Cursor(
                                                          Cursor.NE_RESIZE_CURSOR);
   public static final Cursor    westResizeCursor      = new Cursor(
                                                          Cursor.W_RESIZE_CURSOR);
   public static final Cursor    eastResizeCursor      = new Cursor(
                                                          Cursor.E_RESIZE_CURSOR);
   public static final Cursor    swResizeCursor        = new Cursor(
                                                          Cursor.SW_RESIZE_CURSOR);
   public static final Cursor    southResizeCursor     = new Cursor(
                                                          Cursor.S_RESIZE_CURSOR);
   public static final Cursor    seResizeCursor        = new Cursor(
                                                          Cursor.SE_RESIZE_CURSOR);

   // text cursor
   public static final Cursor    textCursor            = new Cursor(
                                                          Cursor.TEXT_CURSOR);

   /**
    * Lazily created image cursors, one per image name that loadCursor handles; each stays null
    * until first requested.
    */
   private static Cursor         cachedHandCursor      = null;
   private static Cursor         cachedHandGrabCursor  = null;
   private static Cursor         cachedPenCursor       = null;
   private static Cursor         cachedHPenCursor      = null;
   private static Cursor         cachedEraserCursor    = null;
   private static Cursor         cachedSignCursor      = null;

   /**
    * Returns the cached cursor for one of six exact image names, building it on the first request;
    * any other name returns null. The hand cursors use hot spot (13,13), the pen and eraser
    * cursors (11,28) and the sign cursor (12,30). These points are in the padded image that
    * createCursor builds. Once a cursor is cached, later calls return it whatever panel is passed.
    */
   public static Cursor loadCursor(String pCursor, JPanel pPanel)
   {

      // On a cache miss the cursor is built and stored; on a hit it is returned directly.
      if ("handcurs.gif".equals(pCursor))
      {
         if (null == cachedHandCursor)
         {
            cachedHandCursor = createCursor(pCursor, pPanel, 13, 13);

         }
         return cachedHandCursor;
      }

      else if ("handgrab.gif".equals(pCursor))
      {
         if (null == cachedHandGrabCursor)
         {
            cachedHandGrabCursor = createCursor(pCursor, pPanel, 13, 13);

         }
         return cachedHandGrabCursor;
      }

      else if ("_pencursor.gif".equals(pCursor))
      {
         if (null == cachedPenCursor)
         {
            cachedPenCursor = createCursor(pCursor, pPanel, 11, 28);

         }
         return cachedPenCursor;
      }
      else if ("_hpencurosr.gif".equals(pCursor))
      {
         if (null == cachedHPenCursor)
         {
            cachedHPenCursor = createCursor(pCursor, pPanel, 11, 28);

         }
         return cachedHPenCursor;
      }
      else if ("_eraserpen.gif".equals(pCursor))
      {
         if (null == cachedEraserCursor)
         {
            cachedEraserCursor = createCursor(pCursor, pPanel, 11, 28);

         }
         return cachedEraserCursor;
      }
      else if ("_signpen.gif".equals(pCursor))
      {
         if (null == cachedSignCursor)
         {
            cachedSignCursor = createCursor(pCursor, pPanel, 12, 30);

         }
         return cachedSignCursor;
      }
      else
      {
         return null;
      }
   }

   /**
    * Creates a custom cursor from the named image resource with the given hot
    * spot; falls back to the default cursor if the image cannot be read.
    */
   private static Cursor createCursor(String pCursor, JPanel pPanel,
                                      int hotSpotX, int hotSpotY)
   {
      Cursor cursor = null;
      InputStream _in = null;
      try
      {
         _in = OZ.getResourceStream(pCursor);

         // The canvas takes the platform's preferred size for a 32x32 request, which may not be
         // 32x32, and the hot spot is measured in this canvas.
         Dimension supportedSize = Toolkit.getDefaultToolkit()
               .getBestCursorSize(32, 32);
         // With the cache off, ImageIO reads the stream in memory rather than through a temporary
         // file. This setting is global to ImageIO, not local to this call.
         ImageIO.setUseCache(false);
         BufferedImage bufferedImage = ImageIO.read(_in);
         // A transparent ABGR canvas, so pixels the image does not cover stay invisible in the
         // cursor.
         BufferedImage bufferedImage2 = new BufferedImage(supportedSize.width,
               supportedSize.height, BufferedImage.TYPE_4BYTE_ABGR);
         Graphics2D _g = bufferedImage2.createGraphics();
         _g.setColor(Color.BLACK);
         // The image is drawn 5 pixels in from the top-left corner, so a hot spot of (13,13) lies
         // 8 pixels into the image itself.
         _g.drawImage(bufferedImage, 5, 5, null);

         cursor = Toolkit.getDefaultToolkit().createCustomCursor(bufferedImage2,
               new Point(hotSpotX, hotSpotY), pCursor);

      }
      catch (IOException e)
      {
         // Only read failures reach this fallback, which returns the shared default arrow cursor.
         cursor = defaultCursor;
      }

      finally
      {
         // Errors while closing are swallowed, so they cannot replace the cursor already built or
         // chosen.
         try
         {
            if (_in != null)
            {
               _in.close();
            }
         }
         catch (Exception e)
         {
         }
      }

      return cursor;
   }

   // etched borders

   public static final Border    loweredEtchedBorder   = BorderFactory
                                                          .createEtchedBorder(1);
   /**
    * Etched border types 1 and 0 are EtchedBorder.LOWERED and EtchedBorder.RAISED.
    */
   public static final Border    raisedEtchedBorder    = BorderFactory
                                                          .createEtchedBorder(0);

   /**
    * One-pixel line drawn as 2 pixels on and 2 off, because a one-element dash array is used for
    * both dashes and gaps.
    */
   public static final BasicStroke dashedStroke        = new BasicStroke(1.0f,
                                                          BasicStroke.CAP_BUTT,
                                                          BasicStroke.JOIN_BEVEL,
                                                          0.0f,
                                                          new float[] { 2.0f },
                                                          0.0f);

   /**
    * Solid one- and two-pixel strokes with the default caps and joins.
    */
   public static final BasicStroke thinStroke          = new BasicStroke(1f);

   public static final BasicStroke thickStroke         = new BasicStroke(2f);

   /**
    * Alpha 100 out of 255 lets the content beneath show through, about 40 percent opaque.
    */
   public static final Color    translucentBlue        = new Color(0, 0, 255, 100);

   /**
    * Builds the rectangle spanned by two corner points given in any order: the smaller x and y
    * become the origin and the differences become the size. Example: p1=(50,40) and p2=(10,80)
    * take the second branch, giving x=10, y=40, width 40 and height 40.
    */
   public static Rectangle rectangleBetween(Point p1, Point p2)
   {
      Rectangle r = new Rectangle();
      // x2 bigger
      if (p2.x > p1.x && p2.y > p1.y)
      {
         r.x = p1.x;
         r.y = p1.y;
         r.width = p2.x - p1.x;
         r.height = p2.y - p1.y;
      }
      // x1 bigger
      else if (p2.x < p1.x && p2.y > p1.y)
      {
         // p2 is left of p1 and below it, so x comes from p2 and y from p1.
         r.x = p2.x;
         r.y = p1.y;
         r.width = p1.x - p2.x;
         r.height = p2.y - p1.y;
      }
      else if (p2.x > p1.x && p2.y < p1.y)
      {
         // p2 is right of p1 and above it, so x comes from p1 and y from p2.
         r.x = p1.x;
         r.y = p2.y;
         r.width = p2.x - p1.x;
         r.height = p1.y - p2.y;
      }
      else
      {
         // remaining cases: p2 taken as the top left corner
         r.x = p2.x;
         r.y = p2.y;
         r.width = p1.x - p2.x;
         r.height = p1.y - p2.y;
      }
      return r;
   }

   /**
    * The three message boxes share one title, looked up under key "128", and differ only in their
    * icon type. Each blocks until the user closes it.
    */
   public static void showError(Component parent, String message)
   {
      JOptionPane.showMessageDialog(parent, message,
            MessageLookup.getString("128"), JOptionPane.ERROR_MESSAGE);
   }

   public static void showInformation(Component parent, String message)
   {
      JOptionPane.showMessageDialog(parent, message,
            MessageLookup.getString("128"), JOptionPane.INFORMATION_MESSAGE);
   }

   public static void showWarning(Component parent, String message)
   {
      JOptionPane.showMessageDialog(parent, message,
            MessageLookup.getString("128"), JOptionPane.WARNING_MESSAGE);
   }

   /**
    * Centres the dialog over the viewer's frame, or over its applet when there is no frame. It
    * falls back to the screen centre when neither exists or the container is not on screen.
    * Example: a 200x100 dialog over an 800x600 frame at (100,50) is placed at (400,300).
    */
   public static void centerOnContainer(ViewerContext viewerContext, JDialog dialog)
   {
      // if no container center on screen
      Container container=null;
      if (viewerContext.frame!=null)
      {
         container = viewerContext.frame;
      }
      else
      {
         container = viewerContext.applet;
      }

      if (container == null)
      {
         centerOnScreen(dialog);
         return;
      }

      // Sizes are read at this moment, so a dialog not yet packed has size 0x0 and its corner
      // lands at the container's centre.
      Dimension parentSize = container.getSize();
      Dimension dialogSize = dialog.getSize();

      Point parentLocation = null;
      try
      {
         // getLocationOnScreen throws while the container is not showing; any failure here centres
         // the dialog on the screen instead.
         parentLocation = container.getLocationOnScreen();

      }
      catch (Throwable abs)
      {
         centerOnScreen(dialog);
         return;
      }
      Point dialogLocation = new Point();

      // Integer division. The result can be negative when the dialog is larger than the container,
      // which puts the dialog above or left of the container's corner.
      dialogLocation.x = parentSize.width / 2 - dialogSize.width / 2
            + parentLocation.x;
      dialogLocation.y = parentSize.height / 2 - dialogSize.height / 2
            + parentLocation.y;

      dialog.setLocation(dialogLocation);
   }

   /**
    * Uses the default toolkit's screen size, so with several monitors the centre is that of the
    * default screen.
    */
   public static void centerOnScreen(JDialog dialog)
   {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();

      Dimension dialogSize = dialog.getSize();

      Point dialogLocation = new Point();
      // Example: a 1920x1080 screen and a 400x300 dialog give the location (760,390).
      dialogLocation.x = screenSize.width / 2 - dialogSize.width / 2;
      dialogLocation.y = screenSize.height / 2 - dialogSize.height / 2;

      dialog.setLocation(dialogLocation);
   }

   /**
    * Same arithmetic as centerOnContainer, with another dialog as the container. Falls back to the
    * screen centre when the parent is not showing.
    */
   public static void centerOnDialog(JDialog parent, JDialog dialog)
   {

      Dimension parentSize = parent.getSize();
      Dimension dialogSize = dialog.getSize();

      Point parentLocation = null;
      try
      {
         parentLocation = parent.getLocationOnScreen();

      }
      catch (Throwable abs)
      {
         centerOnScreen(dialog);
         return;
      }
      Point dialogLocation = new Point();

      dialogLocation.x = parentSize.width / 2 - dialogSize.width / 2
            + parentLocation.x;
      dialogLocation.y = parentSize.height / 2 - dialogSize.height / 2
            + parentLocation.y;

      dialog.setLocation(dialogLocation);
   }

   /**
    * Any failure of the bundle lookup returns the key itself, whether the key is missing or the
    * bundle is unavailable. A missing entry therefore shows its key instead of raising an error.
    */
   public static String getLocalizedString(String pKey)
   {
      String str = null;
      try
      {
         str = ResourceLoader.bundle.getString(pKey);

      }
      catch (Throwable s)
      {
         str = pKey;
      }
      return str;
   }

   /**
    * Selects the item that findBestMatch finds and returns its index; on -1 the current selection
    * is left unchanged.
    */
   public static int selectBestMatch(JComboBox combo, int startIndex, String toFind)
   {
      int i = findBestMatch(combo, startIndex, toFind);
      if (i != -1)
      {
         combo.setSelectedIndex(i);
      }

      return i;
   }

   /**
    * Exact-match counterpart of selectBestMatch, built on indexOfItem.
    */
   public static int selectItem(JComboBox combo, int startIndex, String toFind)
   {
      int i = indexOfItem(combo, startIndex, toFind);
      if (i != -1)
      {
         combo.setSelectedIndex(i);
      }

      return i;
   }

   /**
    * Scans from startIndex (-1 counts as 0) for the first item equal to toFind and returns -1 when
    * none matches. The comparison uses String.equals, so only String items can match and toFind
    * must not be null.
    */
   public static int indexOfItem(JComboBox combo, int startIndex, String toFind)
   {
      if (startIndex == -1)
      {
         startIndex = 0;
      }
      int returnIndex = -1;

      int size = combo.getItemCount();

      for (int i = startIndex; i < size; i++)
      {
         Object item = combo.getItemAt(i);
         // exact match
         if (toFind.equals(item))
         {
            returnIndex = i;
            break;
         }
      }

      return returnIndex;
   }

   // case insensitive match on combo
   public static int findBestMatch(JComboBox combo, int startIndex, String toFind)
   {
      if (startIndex == -1)
      {
         startIndex = 0;
      }

      // Tracks the item where toFind appears earliest; the strict less-than keeps the first item
      // among ties. Example: items "Arial", "Courier New" and "New York" with toFind "new" give
      // positions -1, 8 and 0, so index 2 wins. An item exactly equal to "new" would instead be
      // returned at once.
      int bestPosition = Integer.MAX_VALUE;
      int bestIndex = Integer.MAX_VALUE;

      int startfromIndex = startIndex;

      int size = combo.getItemCount();

      for (int i = startfromIndex; i < size; i++)
      {
         // toString is called on every item, so no item may be null; lower-casing both sides makes
         // the search case-insensitive.
         int pos = combo.getItemAt(i).toString().toLowerCase().indexOf(
               toFind.toLowerCase());
         // exact match
         if (combo.getItemAt(i).toString().toLowerCase().equals(toFind.toLowerCase()))
         {
            return i;
         }
         else if (pos > -1 && bestPosition > pos)
         {
            bestPosition = pos;
            bestIndex = i;

         }
      }
      // bestPosition still at MAX_VALUE means no item contained toFind at all.
      if (bestPosition == Integer.MAX_VALUE || bestIndex < 0)
      {
         return -1;
      }
      return bestIndex;

   }

   /**
    * Positions the dialog x,y pixels from the viewer panel's top-left corner on screen. If the
    * panel's position is not available, it uses the applet's corner, or the frame's corner when
    * there is no applet.
    */
   public static void setDialogOffset(ViewerContext viewerContext, JDialog dialog, int x, int y)
   {
      try
      {
         // The panel's screen position is asked for once per coordinate; it throws while the panel
         // is not showing, which leads to the fallbacks.
         dialog.setLocation(viewerContext.panel.getLocationOnScreen().x+x,viewerContext.panel.getLocationOnScreen().y+y);
      }
      catch (Throwable abs)
      {
         // These fallback lookups are outside the try, so they need an applet or frame that is
         // showing on screen.
         if (viewerContext.applet!=null)
         {
          dialog.setLocation(viewerContext.applet.getLocationOnScreen().x+x,viewerContext.applet.getLocationOnScreen().y+y);
         }
         else
         { 
           dialog.setLocation(viewerContext.frame.getLocationOnScreen().x+x,viewerContext.frame.getLocationOnScreen().y+y);
				 }  
      }
   }

   /**
    * Shows scroll bars only as needed and uses 16-pixel unit steps. Navigation keys are bound in
    * the pane's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so they work while any component inside
    * has focus. Each binding name maps to a KeyAction that carries its key code for valueView.
    */
   public static void configureScrollPane(JScrollPane pane, ViewerActions valueView)
   {
      // show scroll bars only when needed
      pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

      // set scroll increments to 16
      pane.getVerticalScrollBar().setUnitIncrement(16);
      pane.getHorizontalScrollBar().setUnitIncrement(16);

      // key bindings for page movements
      InputMap inputMap = pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "VK_UP");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
            "VK_PAGE_UP");
      // Ctrl+Page Up and Ctrl+Page Down reuse the plain action names, so they behave exactly like
      // the plain keys.
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK),
            "VK_PAGE_UP");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
            "VK_PAGE_DOWN");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK),
            "VK_PAGE_DOWN");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0),
            "VK_NUMPAD3");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0),
            "VK_NUMPAD9");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "VK_DOWN");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "VK_LEFT");
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "VK_RIGHT");
      // Home and End (with or without Ctrl) go to the first and last page here, before the split
      // pane around the pages takes them for its divider.
      for (int key : new int[] { KeyEvent.VK_HOME, KeyEvent.VK_END }) {
         String name = key == KeyEvent.VK_HOME ? "VK_HOME" : "VK_END";
         inputMap.put(KeyStroke.getKeyStroke(key, 0), name);
         inputMap.put(KeyStroke.getKeyStroke(key, KeyEvent.CTRL_MASK), name);
         pane.getActionMap().put(name, new KeyAction(valueView, key));
      }
      // Each name here must match an input map name exactly; a key bound to a name with no action
      // does nothing.
      pane.getActionMap().put("VK_LEFT", new KeyAction(valueView, KeyEvent.VK_LEFT));
      pane.getActionMap().put("VK_UP", new KeyAction(valueView, KeyEvent.VK_UP));
      pane.getActionMap().put("VK_DOWN", new KeyAction(valueView, KeyEvent.VK_DOWN));
      pane.getActionMap().put("VK_RIGHT",
            new KeyAction(valueView, KeyEvent.VK_RIGHT));
      pane.getActionMap().put("VK_NUMPAD3",
            new KeyAction(valueView, KeyEvent.VK_NUMPAD3));
      pane.getActionMap().put("VK_NUMPAD9",
            new KeyAction(valueView, KeyEvent.VK_NUMPAD9));
      pane.getActionMap().put("VK_PAGE_UP",
            new KeyAction(valueView, KeyEvent.VK_PAGE_UP));
      pane.getActionMap().put("VK_PAGE_DOWN", new KeyAction(valueView, KeyEvent.VK_PAGE_DOWN));

   }

   /**
    * Reads the text currently shown, not the committed value. The editor must be a LengthEditor or
    * a JSpinner.DefaultEditor, or the cast fails.
    */
   public static String getSpinnerText(JSpinner spinner)
   {
      if (spinner.getEditor() instanceof LengthEditor)
      {
         return ((LengthEditor) spinner.getEditor()).getTextField().getText();

      }
      else
      {
         return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getText();

      }

   }

   public static void setSpinnerText(JSpinner spinner, String text)
   {
      // For a LengthEditor, the LengthModel parses the text first and the field then shows the
      // text as given. Other editors only have their field text set, and the model value is not
      // touched here.
      if (spinner.getEditor() instanceof LengthEditor)
      {
         ((LengthModel) spinner.getModel()).parseText(text);
         ((LengthEditor) spinner.getEditor()).getTextField().setText(text);

      }
      else
      {
         ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText(text);

      }

   }

   
   /**
    * Registers Escape on the dialog's root pane with WHEN_IN_FOCUSED_WINDOW, so it fires a
    * CloseDialogAction for this dialog whichever component holds focus. A null dialog is ignored.
    */
   public static void bindEscapeToClose(JDialog dialog)
   {
     if (dialog!=null)
      {  
      CloseDialogAction closeDialogAction=new CloseDialogAction(dialog);
      dialog.getRootPane().registerKeyboardAction(closeDialogAction,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
   
   }

   // ---- the names that the callers use ----------------------------------------------------

   /** Bundle text of a message key, as getLocalizedString: the key itself when it is missing. */
   public static String getString(String pKey) { return getLocalizedString(pKey); }
   public static String get(String pKey) { return getLocalizedString(pKey); }
   public static String getMessage(String pKey) { return getLocalizedString(pKey); }
   public static String getText(String pKey) { return getLocalizedString(pKey); }
   public static String text(String pKey) { return getLocalizedString(pKey); }
   public static String translate(String pKey) { return getLocalizedString(pKey); }
   /**
    * Despite its name, formatToolTip does no formatting beyond the same lookup.
    */
   public static String formatToolTip(String pKey) { return getLocalizedString(pKey); }

   /** Borders of titled option groups and panels. */
   public static final Border    panelBorder           = BorderFactory.createEtchedBorder();
   /**
    * Each of these names is a separate etched border instance, all using the default lowered etch.
    */
   public static final Border    groupBorder           = BorderFactory.createEtchedBorder();
   public static final Border    border                = BorderFactory.createEtchedBorder();
   public static final Border    titleBorder           = BorderFactory.createEtchedBorder();
   public static final Border    defaultBorder         = BorderFactory.createEtchedBorder();
   public static final Border    BORDER                = BorderFactory.createEtchedBorder();
   public static final Border    BORDER_TITLE          = BorderFactory.createEtchedBorder();
   /**
    * An empty border with zero insets, so tool bars get no visible frame.
    */
   public static final Border    toolBarBorder         = BorderFactory.createEmptyBorder();

   /** Stroke of the selection marquee: 2 pixel dashes (as dashedStroke). */
   public static final BasicStroke SELECTION_STYLE     = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                                                          BasicStroke.JOIN_BEVEL, 0.0f,
                                                          new float[] { 2.0f }, 0.0f);

   /**
    * The shared predefined hand cursor; handCursor above is a separate new Cursor of the same
    * type.
    */
   public static final Cursor    HAND_CURSOR           = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

   /** Error box for a failure message. */
   public static void show(Component parent, String message)
   {
      showError(parent, message);
   }

   /**
    * With no parent, the box is centred on the screen, and it always shows the error icon whatever
    * the title says.
    */
   public static void showMessage(String title, String message)
   {
      JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
   }

   /** Case-insensitive best match, as selectBestMatch and findBestMatch. */
   public static int select(JComboBox combo, int startIndex, String toFind)
   {
      return selectBestMatch(combo, startIndex, toFind);
   }

   /**
    * findIndex only finds; select also changes the combo's selection.
    */
   public static int findIndex(JComboBox combo, int startIndex, String toFind)
   {
      return findBestMatch(combo, startIndex, toFind);
   }

   /** Exact match, as indexOfItem and selectItem. */
   public static int findItem(JComboBox combo, int startIndex, String toFind)
   {
      return indexOfItem(combo, startIndex, toFind);
   }

   public static int selectExact(JComboBox combo, int startIndex, String toFind)
   {
      return selectItem(combo, startIndex, toFind);
   }

   /** Centres the dialog over the viewer's frame or applet (centerOnContainer). */
   public static void centerOn(ViewerContext viewerContext, JDialog dialog)
   {
      centerOnContainer(viewerContext, dialog);
   }

   /**
    * Like the other aliases here, init does nothing beyond centring the dialog; it neither sizes
    * it nor sets any defaults.
    */
   public static void init(ViewerContext viewerContext, JDialog dialog)
   {
      centerOnContainer(viewerContext, dialog);
   }

   public static void positionInViewer(ViewerContext viewerContext, JDialog dialog)
   {
      centerOnContainer(viewerContext, dialog);
   }

   public static void apply(ViewerContext viewerContext, JDialog dialog)
   {
      centerOnContainer(viewerContext, dialog);
   }

   public static void applyDefaults(ViewerContext viewerContext, JDialog dialog)
   {
      centerOnContainer(viewerContext, dialog);
   }

   public static void setupDialog(ViewerContext viewerContext, JDialog dialog)
   {
      centerOnContainer(viewerContext, dialog);
   }

   public static void placeDialog(ViewerContext viewerContext, JDialog dialog)
   {
      centerOnContainer(viewerContext, dialog);
   }

   /** Places the dialog x,y pixels from the viewer panel's corner (setDialogOffset). */
   public static void placeDialog(ViewerContext viewerContext, JDialog dialog, int x, int y)
   {
      setDialogOffset(viewerContext, dialog, x, y);
   }

   /** Centres the dialog over another dialog (centerOnDialog). */
   public static void centerOn(JDialog parent, JDialog dialog)
   {
      centerOnDialog(parent, dialog);
   }

   public static void centerDialog(JDialog parent, JDialog dialog)
   {
      centerOnDialog(parent, dialog);
   }

   public static void positionRelativeTo(JDialog parent, JDialog dialog)
   {
      centerOnDialog(parent, dialog);
   }

   /** Centres the dialog on the screen (centerOnScreen). */
   public static void centerDialog(JDialog dialog)
   {
      centerOnScreen(dialog);
   }

   public static void position(JDialog dialog)
   {
      centerOnScreen(dialog);
   }

   /** Lays the dialog's components out in the orientation of the current locale. */
   public static void localize(JDialog dialog)
   {
      if (dialog != null)
      {
         // applyComponentOrientation also reaches every child component, so a right-to-left locale
         // mirrors the whole dialog.
         dialog.applyComponentOrientation(java.awt.ComponentOrientation.getOrientation(dialog.getLocale()));
      }
   }

   public static void applyLocale(JDialog dialog)
   {
      localize(dialog);
   }

   /** The common set-up step of a dialog: Escape closes it (bindEscapeToClose). */
   public static void initDialog(JDialog dialog)
   {
      bindEscapeToClose(dialog);
   }

   public static void prepareDialog(JDialog dialog)
   {
      bindEscapeToClose(dialog);
   }

   public static void finishDialog(JDialog dialog)
   {
      bindEscapeToClose(dialog);
   }

   /**
    * Only binds Escape to close the dialog; no help content is opened here.
    */
   public static void openHelp(JDialog dialog)
   {
      bindEscapeToClose(dialog);
   }

   /** Key bindings of the scroll pane (configureScrollPane). */
   public static void install(JScrollPane pane, ViewerActions valueView)
   {
      configureScrollPane(pane, valueView);
   }
}
