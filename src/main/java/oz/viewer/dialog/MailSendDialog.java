/*
 * Collects recipients, copies, subject and body for mailing exported files, and lets the user edit
 * the mail server settings. The caller binds an ExportSettings object and a file list first;
 * populateAttachments loads the mail fields from the settings and builds the read-only attachment
 * line from the file names. beforeShow fills the widgets, shrinking the dialog when the body is
 * hidden, and Send copies the edited text back into the same settings before setting result 0.
 * Mail fields and server settings live in general ExportSettings properties such as keywords and
 * header text.
 */
package oz.viewer.dialog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import collections.BaseDialog;
import collections.OZ;
import collections.ObjectArray;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.ExportSettings;

public class MailSendDialog extends BaseDialog implements ActionListener
{
    protected int rowLimit;
    protected String recipient;
    protected String ccList, bccList;
    protected String title;
    protected String body;
    /**
     * Comma-separated names of the files to attach; it starts empty and populateAttachments
     * appends to it.
     */
    protected String attachments;
    protected boolean modified;
    /**
     * Set only by populateAttachments, but beforeShow, sendMail and registerEscapeKey read it, so
     * bind must run before the dialog is shown.
     */
    private ExportSettings document;

    private JTextField toField;
    private JTextField ccField;
    private JTextField bccField;
    private JTextField titleField;
    private JTextField attachField;
    private JLabel bodyLabel;
    private JTextArea bodyArea;
    private JScrollPane bodyScroll;
    private JButton extraButton;
    private JButton sendButton;
    private JButton cancelButton;

    public MailSendDialog(ViewerContext parent)
    {
        super(parent.frame);
        attachments = ""; //$NON-NLS-1$

        rowLimit = 25;
        modified = false;
        setModal(true);
        setResizable(false);
        setTitle(Messages.getLocalizedString("mail.send.text"));
        setSize(500, 500);
        setLayout(null);
        Messages.centerOnContainer(parent, this);

        toField = new JTextField();
        toField.setBounds(10, 35, 475, 25);
        add(toField);

        JLabel toLabel = new JLabel();
        toLabel.setText(Messages.getLocalizedString("mail.recieve.person.text"));
        toLabel.setLabelFor(toField);
        toLabel.setBounds(10, 10, 150, 20);
        add(toLabel);

        ccField = new JTextField();
        ccField.setBounds(10, 90, 475, 25);
        add(ccField);

        JLabel ccLabel = new JLabel();
        ccLabel.setText(Messages.getLocalizedString("mail.recieve.cc.text"));
        ccLabel.setLabelFor(ccField);
        ccLabel.setBounds(10, 65, 150, 20);
        add(ccLabel);

        bccField = new JTextField();
        bccField.setBounds(10, 145, 475, 25);
        add(bccField);

        JLabel bccLabel = new JLabel();
        bccLabel.setText(Messages.getLocalizedString("mail.recieve.bcc.text"));
        bccLabel.setLabelFor(bccField);
        bccLabel.setBounds(10, 120, 150, 20);
        add(bccLabel);

        titleField = new JTextField();
        titleField.setBounds(10, 200, 475, 25);
        add(titleField);

        JLabel titleLabel = new JLabel();
        titleLabel.setText(Messages.getLocalizedString("mail.title.text"));
        titleLabel.setLabelFor(titleField);
        titleLabel.setBounds(10, 175, 150, 20);
        add(titleLabel);

        attachField = new JTextField();
        attachField.setBounds(10, 255, 475, 25);
        // The attachment list comes from the bound files, not from typing; sendMail reads it back
        // but stores it nowhere in the settings.
        attachField.setEditable(false);
        add(attachField);

        JLabel attachLabel = new JLabel();
        attachLabel.setText(Messages.getLocalizedString("mail.attatch.text"));
        attachLabel.setLabelFor(attachField);
        attachLabel.setBounds(10, 230, 150, 20);
        add(attachLabel);

        bodyArea = new JTextArea();
        bodyArea.setLineWrap(true);
        bodyScroll = new JScrollPane(bodyArea);
        bodyScroll.setBounds(10, 310, 475, 120);
        // Line wrap is on and the horizontal bar is off, so long lines wrap instead of scrolling
        // sideways.
        bodyScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        bodyScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(bodyScroll);

        bodyLabel = new JLabel();
        bodyLabel.setText(Messages.getLocalizedString("mail.contents.text"));
        bodyLabel.setLabelFor(bodyArea);
        bodyLabel.setBounds(10, 285, 150, 20);
        add(bodyLabel);

        extraButton = new JButton();
        extraButton.setText(Messages.getLocalizedString("1165_1"));
        extraButton.addActionListener(this);
        extraButton.setBounds(10, 440, 120, 25);
        add(extraButton);

        sendButton = new JButton();
        sendButton.setText(Messages.getLocalizedString("mail.send.ok.text"));
        sendButton.addActionListener(this);
        sendButton.setBounds(280, 440, 100, 25);
        add(sendButton);

        cancelButton = new JButton();
        cancelButton.setText(MessageLookup.getString("60015"));
        cancelButton.addActionListener(this);
        cancelButton.setBounds(385, 440, 100, 25);
        add(cancelButton);

        JRootPane rootPane = this.getRootPane();
        rootPane.setDefaultButton(sendButton);

    }

    /**
     * true reads every widget into the fields; false writes the fields into the widgets.
     */
    private void transferFields(boolean read)
    {
        if (read)
        {
            recipient = toField.getText();
            ccList = ccField.getText();
            bccList = bccField.getText();
            title = titleField.getText();
            attachments = attachField.getText();
            body = bodyArea.getText();
        }
        else
        {
            toField.setText(recipient);
            ccField.setText(ccList);
            bccField.setText(bccList);
            titleField.setText(title);
            attachField.setText(attachments);
            bodyArea.setText(body);
        }
    }

    @Override
    protected boolean beforeShow()
    {
        // Without compression the body label and area are hidden and the space they took is
        // removed.
        if (!document.isCompress())
        {
            Rectangle r1 = this.bodyLabel.getBounds();
            this.bodyLabel.setVisible(false);
            Rectangle r2 = this.bodyScroll.getBounds();
            this.bodyScroll.setVisible(false);
            // delta is 20 + 120 = 140, so the buttons move from y 440 to 300 and the 500-high
            // dialog becomes 360 high.
            int delta = r1.height + r2.height;
            Rectangle r3, r4, r5;
            r3 = this.extraButton.getBounds();
            r4 = this.sendButton.getBounds();
            r5 = this.cancelButton.getBounds();
            this.extraButton.setBounds(r3.x, r3.y - delta, r3.width, r3.height);
            this.sendButton.setBounds(r4.x, r4.y - delta, r4.width, r4.height);
            this.cancelButton.setBounds(r5.x, r5.y - delta, r5.width, r5.height);
            Rectangle dr = this.getBounds();
            this.setBounds(dr.x, dr.y, dr.width, dr.height - delta);
        }
        transferFields(false);
        return true;
    }

    /**
     * Edits the mail server settings (kept in title, margin, subject, encryption and the two
     * passwords) in the SMTP settings dialog, and copies them back only when it returns 0.
     */
    void registerEscapeKey()
    {
        SmtpSettingsDialog dialog = new SmtpSettingsDialog(this);
        dialog.server = document.getTitle();
        dialog.port = document.getMargin();
        dialog.sender = document.getSubject();
        dialog.authEnabled = document.isEncrypted();
        dialog.authUser = document.getOwnerPassword();
        dialog.authPassword = document.getUserPassword();
        if (0 == dialog.showDialog())
        {
            document.setTitle(dialog.server);
            document.setMargin(dialog.port);
            document.setSubject(dialog.sender);
            document.setEncrypted(dialog.authEnabled);

            // User and password are copied back only when isEncrypted is true after the update;
            // otherwise the stored values stay.
            if (document.isEncrypted())
                {
                document.setOwnerPassword(dialog.authUser);
                document.setUserPassword(dialog.authPassword);
            }
        }
    }

    /** Binds the mail settings and the files to attach (populateAttachments). */
    public void bind(ExportSettings doc, ObjectArray files)
    {
        populateAttachments(doc, files);
    }

    /**
     * Mapping used here and in sendMail: keywords hold the recipients, header text the copies,
     * footer text the blind copies, creator the subject and producer the body. An empty file list
     * leaves attachments as it was.
     */
    public void populateAttachments(ExportSettings doc, ObjectArray files)
    {
        document = doc;
        recipient = document.getKeywords();
        ccList = document.getHeaderText();
        bccList = document.getFooterText();
        title = document.getCreator();
        body = document.getProducer();

        boolean htmlPresent = false;
        int limit = files.length();
        String header = ""; //$NON-NLS-1$
        // A non-empty log file name replaces the first file's base name inside the attachment
        // names.
        String singleName = doc.getLogFile();
        String filter = ""; //$NON-NLS-1$
        for (int i = 0; i < limit; i++)
        {
            String str = (String)files.getAt(i);
            // Backslashes become slashes so lastIndexOf finds the name after either separator; for
            // a bare name x is -1 and the whole string is used.
            str = str.replace('\\', '/');
            int x = str.lastIndexOf('/');

            if (i != 0)
                attachments += ", "; //$NON-NLS-1$
            else
            {
                // The first file sets header, its name without the extension, and whether the list
                // starts with an .html file. Its name needs a dot: with none, dot is -1 and
                // substring throws.
                String first = str.substring(x + 1, str.length());
                int dot = first.lastIndexOf('.');
                if (str.length() > 5)
                {
                    String cmp = str.substring(str.length() - 5, str.length());
                    if (OZ.compareIgnoreCase(cmp, ".html") == 0) //$NON-NLS-1$
                        htmlPresent = true;
                }
                header = first.substring(0, dot);
            }

            String name = str.substring(x + 1, str.length());
            // when an html file leads the list, only html files get the new name
            if (singleName.length() > 0
                && (!htmlPresent || str.length() > 5
                    && OZ.compareIgnoreCase(str.substring(str.length() - 5, str.length()), ".html") == 0)) //$NON-NLS-1$
            {
                // Worked case: files C:\out\report.html and C:\out\report_1.png with log name
                // mail.html. The first gives header report and htmlPresent true; the extensions
                // match, so singleName becomes mail and the name mail.html. The .png fails the
                // html test and stays report_1.png, giving mail.html, report_1.png.
                int dot = name.lastIndexOf('.');
                int y = singleName.lastIndexOf('.');
                if (dot > 0 && y > 0)
                {
                    filter = name.substring(dot, name.length());
                    String filter2 = singleName.substring(y, singleName.length());
                    // The log name loses its extension only when it equals the file's, ignoring
                    // case; mail.pdf against report.html keeps it and gives mail.pdf.html.
                    if (OZ.compareIgnoreCase(filter, filter2) == 0)
                        singleName = singleName.substring(0, y);
                }

                // replace swaps every occurrence of header in the name, not only a leading one.
                name = name.replace(header, singleName);
            }
            attachments += name;
        }
    }

    /**
     * Writes the widgets back into the bound settings using the mapping populateAttachments reads,
     * then sets result 0 and hides.
     */
    void sendMail()
    {
        transferFields(true);
        document.setKeywords(recipient);
        document.setHeaderText(ccList);
        document.setFooterText(bccList);
        document.setCreator(title);
        document.setProducer(body);
        result = 0;
        setVisible(false);
    }

    /**
     * The extra button opens the server settings through registerEscapeKey and keeps this dialog
     * open; Cancel sets result 1 and changes no settings.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == extraButton)
            registerEscapeKey();
        else if (event.getSource() == cancelButton)
        {
            result = 1;
            setVisible(false);
        }
        else if (event.getSource() == sendButton)
        {
            sendMail();
        }
    }
}
