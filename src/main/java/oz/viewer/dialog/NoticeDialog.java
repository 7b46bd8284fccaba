/*
 * A modal notice window shows a subject, a message body and a scrollable detail text, then lays
 * itself out when it first appears. Callers stage text with setContent and setReply before showing
 * it. componentShown pushes the staged strings into the widgets through swapFields(false), records
 * the full height, collapses the window with toggleDetails, and moves components by a computed
 * amount through shiftUp. The send button expands or collapses the lower detail part. A mouse
 * press on the link label hands the reply text and address to the parent context, and close sets
 * result to 0.
 */
package oz.viewer.dialog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.event.MouseInputListener;

import collections.BaseDialog;
import collections.OZ;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;
import oz.viewer.link.LinkLabel;

public class NoticeDialog 
    extends BaseDialog
    implements ActionListener, ComponentListener, MouseInputListener
{

  /**
   * Used only by sendReply, which hides the parent's popup and runs an action through it.
   */
  private ViewerContext parent = null;
  
  private JLabel subjectLabel;
  private JLabel subjectValue;
  private JTextArea messageArea;
  private JButton sendButton;
  private JButton closeButton;
  private JLabel replyLabel;
  private LinkLabel clickArea;
  private JTextArea detailArea;
  private JScrollPane detailScroll;
    
  private JLabel messageLabel;
  
  private String subject;
  /**
   * savedText, sender and message stage text between setContent or setReply and componentShown,
   * which copies them into the widgets.
   */
  private String savedText;
  private String sender;
  private String message;
  private JLabel subjectTitle;
  
  /**
   * The full height is captured in componentShown; toggleDetails restores it when expanding.
   */
  private int savedHeight;
  /**
   * Starts as true, so the first toggleDetails call, made in componentShown, collapses the window.
   */
  private boolean expanded;
  private String replyTo;
  /**
   * swapFields(true) in the constructor points this at clickArea. As a result, setReply writes its
   * link text onto the same label that receives mouse presses.
   */
  private LinkLabel replyField;
  
  public NoticeDialog(ViewerContext parent)
  {
    super((parent!=null)?parent.frame:null);
    
    this.parent = parent;
    
    subject = "";
    replyTo = "";
    
    expanded = true;
    
    setModal(true);

    setResizable(false);

    this.setLayout(null);

    setTitle(Messages.get(MessageLookup.getString("61036"))); 

    this.setSize(405,400);
    
    // Listening to its own component events is what triggers the layout pass in componentShown.
    addComponentListener(this);
    
    subjectLabel = new JLabel();
    subjectLabel.setText(Messages.get("1265"));
    subjectLabel.setBounds(10,10,100,20);
    add(subjectLabel);
    
    subjectValue = new JLabel();
    subjectValue.setBounds(115,10,200,20);
    add(subjectValue);
    
    subjectTitle = new JLabel();
    subjectTitle.setText(Messages.get("1266"));
    subjectTitle.setBounds(10,40,150,20);
    add(subjectTitle);
    
    messageArea = new JTextArea();
    messageArea.setBounds(10,62,380,100);
    messageArea.setEditable(false);
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    messageArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    messageArea.setFont(messageArea.getFont().deriveFont(12f));
    add(messageArea);
    
    sendButton = new JButton();
    sendButton.setText(Messages.get("1164_"));  
    sendButton.setBounds(10,170,120,25);
    sendButton.addActionListener(this);
    add(sendButton);

    closeButton = new JButton();
    closeButton.setText(MessageLookup.getString("60014")); 
    closeButton.setBounds(300,170,90,25);
    closeButton.addActionListener(this);
    add(closeButton);
    
    replyLabel = new JLabel();
    replyLabel.setText(Messages.get("1267")); 
    replyLabel.setBounds(10,205,100,20);
    add(replyLabel);

    detailArea = new JTextArea();
    detailArea.setEditable(false);
    detailArea.setWrapStyleWord(true);
    detailArea.setLineWrap(true);
    detailArea.setFont(detailArea.getFont().deriveFont(12f));

    detailScroll = new JScrollPane(detailArea);
    detailScroll.setBounds(10,227,380,120);
    add(detailScroll);
    
    clickArea = new LinkLabel();
    // Mouse presses on this label reach mousePressed, which sends the reply.
    clickArea.addMouseListener(this);
    
    messageLabel = new JLabel();

    // This runs after every widget exists, so the staging fields take the widgets' initial text
    // and replyField takes clickArea. setContent and setReply overwrite these values later.
    swapFields(true);
    getRootPane().setDefaultButton(closeButton);
  }
  
  /**
   * When toStore is true, widget text is read into the staging fields; when false, it is written
   * back. Each direction also aligns replyField and clickArea.
   */
  private void swapFields(boolean toStore)
  {
    if (toStore) {
      savedText = messageArea.getText();
      sender = detailArea.getText();
      message = messageLabel.getText();
      replyField = clickArea;
    } else {
      messageArea.setText(savedText);
      detailArea.setText(sender);
      messageLabel.setText(message);
      clickArea = replyField;
    }
  }
  
  /**
   * Only stores the values; subject reaches subjectValue, and the body and originator reach the
   * text areas, once componentShown runs.
   */
  public void setContent(String subject, String bodyText, String originator)
  {
    this.subject = subject;
    savedText = bodyText;
    sender = originator;
  }
  
  @Override
  protected boolean beforeShow()
  {
    Messages.position(this);
    toFront();
    return true;
  }
  
  /**
   * Must follow construction, because replyField is set there. The link text lands on the label at
   * once, while the status text waits for componentShown.
   */
  public void setReply(String status, String replyText, String mailTo)
  {
    message = status;
    this.replyField.setLinkText(replyText);
    this.replyTo = mailTo;
  }
  
  /**
   * Only the height changes. Collapsed height is the send button's bottom plus 35; with the button
   * at y 170 and height 25, that gives 230. Expanding restores savedHeight.
   */
  public void toggleDetails()
  {
    Rectangle rect = getBounds();
    Rectangle buttons = sendButton.getBounds();
    
    if (expanded) {
      this.setBounds(rect.x,rect.y,rect.width,buttons.y+buttons.height+35);
    
      expanded = false;
    } else {
      this.setBounds(rect.x,rect.y,rect.width,savedHeight);
    
      expanded = true;
    }
  }
  
  /**
   * Shrinks the window by deltaY and moves each listed component up by deltaY; a negative deltaY
   * grows the window and moves them down. One Rectangle is refilled in place through
   * getBounds(Rectangle). messageLabel and clickArea are not in this list, so the caller moves
   * them.
   */
  public void shiftUp(int deltaY)
  {
    Rectangle rect = getBounds();
    setBounds(rect.x,rect.y,rect.width,rect.height-deltaY);
    
    Rectangle old = subjectLabel.getBounds();
    subjectLabel.setBounds(old.x,old.y-deltaY,old.width,old.height);
    subjectValue.getBounds(old);
    subjectValue.setBounds(old.x,old.y-deltaY,old.width,old.height);
    subjectTitle.getBounds(old);
    subjectTitle.setBounds(old.x,old.y-deltaY,old.width,old.height);
    replyLabel.getBounds(old);
    replyLabel.setBounds(old.x,old.y-deltaY,old.width,old.height);
    
    sendButton.getBounds(old);
    sendButton.setBounds(old.x,old.y-deltaY,old.width,old.height);
    closeButton.getBounds(old);
    closeButton.setBounds(old.x,old.y-deltaY,old.width,old.height);
    
    messageArea.getBounds(old);
    messageArea.setBounds(old.x,old.y-deltaY,old.width,old.height);
    detailScroll.getBounds(old);

    detailScroll.setBounds(old.x,old.y-deltaY,old.width,old.height);
  }
  
  @Override
	public void actionPerformed(ActionEvent evt)
  {
    // sendButton toggles the detail section; sending happens only through a mouse press on the
    // link label.
    if (evt.getSource()==sendButton) {
      onDetailsClicked();
    } else if (evt.getSource()==closeButton) {
      result = 0;
      this.setVisible(false);
    }
  }
  
  private void onDetailsClicked()
  {
    toggleDetails();
  }

  /**
   * Reads the reply text from the label, hides the parent's popup if it has one, and passes the
   * text and replyTo to parent.performAction with code 2125. It then hides the window and sets
   * result to 0.
   */
  private void sendReply()
  {
    String replyText = replyField.getText();
    if (parent.popup!=null)
      parent.popup.setVisible(false);
    parent.performAction(2125,(Object)replyText,(Object)replyTo);
    
    this.setVisible(false);
    result = 0;
  }
  
  @Override
	public void mousePressed(MouseEvent m)
  {
    sendReply();
  }

  @Override
	public void componentShown(ComponentEvent e)
  {
    // When OZ.isEmpty reports no detail text, the send button is disabled, so the detail part
    // stays collapsed.
    if (OZ.isEmpty(sender)) {
      sendButton.setEnabled(false);
    }

    subjectValue.setText(subject);
    
    // Swapping before any measuring ensures the widgets hold the staged text while bounds are
    // read.
    swapFields(false);
    
    // The height is captured before collapsing, so toggleDetails can later restore the full size.
    savedHeight = this.getBounds().height;
    toggleDetails();
    
    if (OZ.isEmpty(message)&&
        OZ.isEmpty(replyField.getLinkText())) {
      
      // With neither a status message nor link text, both labels are parked offscreen at zero
      // size. Everything else shifts by the distance from messageLabel's top to subjectLabel's
      // top, and savedHeight is reduced by the same amount so that a later expand stays
      // consistent.
      Rectangle msgBounds = messageLabel.getBounds();
      int shift = subjectLabel.getBounds().y-msgBounds.y;
      savedHeight-=shift;
      messageLabel.setBounds(-10,-10,0,0);
      clickArea.setBounds(-10,-10,0,0);
      shiftUp(shift);
    } else {
      // The label grows to one row per newline-separated part, plus one. For example, "a\nb"
      // splits into 2 parts, giving count 3, so a 20 px label becomes 60 px and deltaY is -(60-20)
      // = -40. shiftUp(-40) then grows the window by 40 and moves components down 40, and the link
      // label moves down 40 as well.
      String clean = message.replaceAll("\\n","\n");
      String[] split = clean.split("\n");
      int count = split.length+1;
      
      messageLabel.setText(message);
    
      Rectangle orig = messageLabel.getBounds();
      
      int previousHeight = orig.height;
      messageLabel.setBounds(orig.x,orig.y,orig.width,orig.height*count);
      int deltaY = (orig.height*count-previousHeight)*-1;
    
      messageLabel.getBounds();
      Rectangle linkBounds = clickArea.getBounds();
    
      clickArea.setBounds(linkBounds.x,linkBounds.y-deltaY,linkBounds.width,linkBounds.height);
    
      shiftUp(deltaY);
    }

    // When link text is present, it becomes the label's visible text and is underlined.
    if (!OZ.isEmpty(replyField.getLinkText())) {
      replyField.setText(replyField.getLinkText());
      replyField.setUnderlined(1);
    }
  }
  
  @Override
	public void componentResized(ComponentEvent e) {}
  @Override
	public void componentMoved(ComponentEvent e) {}
  @Override
	public void componentHidden(ComponentEvent e) {}

  // Stubs

  @Override
	public void mouseEntered(MouseEvent m) {}
  @Override
	public void mouseExited(MouseEvent m) {}
  @Override
	public void mouseClicked(MouseEvent m) {}

	@Override
	public void mouseReleased(MouseEvent event) {}
	
	@Override
	public void mouseDragged(MouseEvent event) {}
	
	@Override
	public void mouseMoved(MouseEvent event) {}

}
