/*
 * Shows one message in a read-only, word-wrapped text area inside a small modal dialog with an OK
 * button. Callers set the text with setMessage or setPaper before showing. beforeShow copies it
 * into the area, so text set while the dialog is visible appears only on the next show.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import collections.BaseDialog;
import oz.viewer.controls.Messages;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.PrintSettings;

public class PageInfoDialog extends BaseDialog implements ActionListener
{
    private PrintSettings source;

    /**
     * Starts empty, so showing without a message gives a blank area.
     */
    private String message = ""; //$NON-NLS-1$
    private JTextArea messageArea;
    private JButton okButton;
    

    public PageInfoDialog()
    {
        this(null);
    }

    public PageInfoDialog(JDialog parent)
    {
        super(parent);
        setModal(true);
        setLayout(null);
        setResizable(false);
        setTitle(Messages.getLocalizedString("page.information.text"));
        setSize(215, 220);
        Messages.centerOnDialog(parent, this);

        messageArea = new JTextArea();
        messageArea.setEditable(false);
        // Breaks lines at word boundaries rather than mid-word; setLineWrap below turns wrapping
        // on.
        messageArea.setWrapStyleWord(true);
        Border border = BorderFactory.createBevelBorder(1);
        messageArea.setBorder(border);
        messageArea.setLineWrap(true);
        messageArea.setBounds(10, 10, 187, 150);
        add(messageArea);

        okButton = new JButton();
        okButton.setText(MessageLookup.getString("60014"));
        okButton.addActionListener(this);
        okButton.setBounds(97, 165, 100, 25);
        add(okButton);

        JRootPane rootPane = this.getRootPane();
        // Enter presses OK, which hides the dialog.
        rootPane.setDefaultButton(okButton);
    }

    @Override
    protected boolean beforeShow()
    {
        messageArea.setText(message);
        return true;
    }

    public void setSource(PrintSettings source)
    {
        this.source = source;
    }

    /**
     * Only stores the text; it reaches the area when beforeShow runs.
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /** Same as setSource. */
    public void setSettings(PrintSettings source)
    {
        setSource(source);
    }

    /** Shows the size of the chosen paper, in points: "595 x 842". */
    public void setPaper(collections.IntSize size)
    {
        // A null size gives an empty message instead of a null dereference.
        setMessage(size == null ? "" : size.width + " x " + size.height);
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == okButton)
            setVisible(false);
    }
}
