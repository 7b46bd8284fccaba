/*
 * Provides a small modal dialog that edits a block of text in a scrolling text area with OK and
 * Cancel buttons. The text passed in is converted to CRLF line breaks for display. OK copies the
 * area's contents back and sets result 0; Cancel sets result 1 and leaves the stored text as it
 * was on entry.
 */
package oz.client.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import collections.BaseDialog;
import oz.viewer.controls.Messages;
import oz.viewer.resources.MessageLookup;

public class TextEditDialog extends BaseDialog implements ActionListener {

    private String Title = "";
    private String Text = "";
    private JTextArea textArea = null;
    private JButton okButton = null;
    private JButton cancelButton = null;

   public TextEditDialog(String a_Title,  String a_Text, JDialog a_owner) {
        super(a_owner);
        setModal(true);
        setResizable(false);
        // Null layout: the scroll pane and buttons are placed with fixed bounds inside the 300x240
        // window.
        setLayout(null);
        setSize(300, 240);

        Messages.centerOn(a_owner, this);

        Text = a_Text;
        Title = a_Title;

   	    // Turns each "\n" into "\r\n" before display. This converted string is also what getText
   	    // returns if the dialog is cancelled.
   	    Text = Text.replaceAll("\n", "\r\n");

	    textArea = new JTextArea();
	    textArea.setText(Text);


        JScrollPane areaScrollPane = new JScrollPane(textArea);
        areaScrollPane.setHorizontalScrollBarPolicy(
                                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setVerticalScrollBarPolicy(
                                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setBounds(5, 5,
                280,
                180);
	    add(areaScrollPane);

        okButton = new JButton();
        okButton.addActionListener(this);
        okButton.setText(MessageLookup.getString("60014"));
        okButton.setBounds(120,
                190,
                80, 20);
        add(okButton);

        cancelButton = new JButton();
        cancelButton.addActionListener(this);
        cancelButton.setText(MessageLookup.getString("60015"));
        cancelButton.setBounds(205,
                190,
                80, 20);
        add(cancelButton);

        setTitle(Title);

	}

    /**
     * The only point where user edits reach Text; it is called only from the OK branch.
     */
    public void saveText() {
	    Text = textArea.getText();
    }

    /** 0 after OK, 1 after Cancel. */
    public int getResult() {
        return result;
    }

    public String getText() {
        return Text;
    }

    /**
     * Both buttons only hide the window, which ends the modal show and leaves result for the
     * caller to read.
     */
    public void actionPerformed(ActionEvent a_ae) {
        if (a_ae.getSource() == okButton) {
            saveText();
            result = 0;
            setVisible(false);
        } else if (a_ae.getSource() == cancelButton) {
            result = 1;
            setVisible(false);
        }
    }

}
