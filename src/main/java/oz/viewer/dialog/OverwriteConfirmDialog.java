/*
 * Shows a modal three-button prompt with a file path and a message below it. showDialog blocks
 * until a button hides the dialog, then returns result: 1 from confirm, and 0 from cancel or from
 * a completed save-as. After a save-as, filePath holds the newly chosen path, and the caller can
 * read it once showDialog returns.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import common.io.fs.SafeFile;
import collections.BaseDialog;
import collections.OZ;
import collections.ResultHolder;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.MessageLookup;
import oz.viewer.controls.Messages;
import oz.viewer.widget.ExtensionFileFilter;

/**
 * 내보내기시 오버라이트가 되면 확인메시지 출력
 */
public class OverwriteConfirmDialog extends BaseDialog
    implements ActionListener
{
    /**
     * Path shown in the message. saveAs replaces it with the chosen file, extension included.
     */
    public String filePath;
    /**
     * 창상태
     */
    private int status;
    /**
     * 결과
     */
    private int result = 1;
    private ViewerContext viewer = null;
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    private JButton saveAsButton = new JButton();
    private JLabel messageLabel = new JLabel();

    /**
     * Uses a null layout with fixed bounds: the message sits on top and the three buttons stand
     * side by side below it.
     */
    public OverwriteConfirmDialog(ViewerContext viewer1)
    {
        viewer = viewer1;
        status = 0;
        setModal(true);
        setResizable(false);
        setLayout(null);
        setTitle(Messages.getString("Report Viewer"));
        setSize(350, 150);
        messageLabel.setBounds(20, 10, 260, 50);
        add(messageLabel);
        cancelButton.setText(MessageLookup.getString("3339"));
        cancelButton.addActionListener(this);
        cancelButton.setBounds(20, 70, 80, 20);
        add(cancelButton);
        okButton.setText(MessageLookup.getString("33391"));
        okButton.addActionListener(this);
        okButton.setBounds(105, 70, 80, 20);
        add(okButton);
        saveAsButton.setText(MessageLookup.getString("3340"));
        saveAsButton.addActionListener(this);
        saveAsButton.setBounds(190, 70, 150, 20);
        add(saveAsButton);
    }

    /**
     * Builds an HTML label with the path on the first line and the message text under it; the path
     * is inserted as given.
     */
    public void setFilePath(String s)
    {
        filePath = s;
        s = "";

        s = (new StringBuilder()).append("<HTML>").append(filePath).append("</BR>").append(MessageLookup.getString("62024")).append("<BR>").toString();

        messageLabel.setText(s);
    }

    @Override
    public int showDialog()
    {
        Messages.centerDialog(this);
        setVisible(true);
        // setVisible blocks here because the dialog is modal. Closing the window without a button
        // leaves result at its initial 1.
        return result;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if(cancelButton == actionevent.getSource())
            cancel();
        else
        if(okButton == actionevent.getSource())
            confirm();
        else
        if(saveAsButton == actionevent.getSource())
            saveAs();
    }

    /**
     * Save-as also sets 0, so result alone does not tell the two apart; filePath does.
     */
    public void cancel()
    {
        result = 0;
        setVisible(false);
    }

    /**
     * Opens a file chooser in the folder of filePath, filtered to the current file's extension. On
     * approval, filePath becomes the chosen path, with the extension appended when missing, and
     * the dialog closes with result 0. Dismissing the chooser keeps this dialog open.
     */
    public void saveAs()
    {
        ResultHolder desc = new ResultHolder("");
        ResultHolder pattern = new ResultHolder("");
        ResultHolder defaultExt = new ResultHolder("");

        String s = "";
        String s1 = "";

        int i;
        String dir;
        // Only a backslash separates the folder. With none, i is -1, the folder is empty and the
        // whole path is the file name.
        i = filePath.lastIndexOf("\\");
        dir = filePath.substring(0, i + 1);

        configureFormat(filePath.substring(i + 1, filePath.length()), desc, pattern, defaultExt);

        OverwriteConfirmFileChooser filechooser = new OverwriteConfirmFileChooser();
        filechooser.setCurrentDirectory(new SafeFile(dir));
        filechooser.setFileFilter(new ExtensionFileFilter((String)defaultExt.value, (String)desc.value));
        filechooser.setAcceptAllFileFilterUsed(false);
        filechooser.setFileHidingEnabled(true);
        // 0 is JFileChooser.FILES_ONLY.
        filechooser.setFileSelectionMode(0);
        filechooser.setDialogTitle(Messages.getString("save.path.dlg.title.label"));
        // 0 is JFileChooser.APPROVE_OPTION.
        if(0 == filechooser.showSaveDialog(this))
        {
            filePath = filechooser.getSelectedFile().getAbsolutePath();
            if(!filePath.endsWith((new StringBuilder()).append(".").append(defaultExt).toString()))
                filePath = (new StringBuilder()).append(filePath).append(".").append(defaultExt).toString();
            result = 0;
            setVisible(false);
        }
    }

    /**
     * Fills the description, pattern and default extension from the text after the last dot of the
     * file name, or from the whole name when it has no dot. An extension with no branch gets the
     * catch-all *.* with default extension *.
     */
    private void configureFormat(String fileName1, ResultHolder desc1, ResultHolder pattern1, ResultHolder defExt1)
    {
        String s = fileName1.substring(fileName1.lastIndexOf('.') + 1, fileName1.length());
        if(OZ.compare(s, "xls") == 0)
        {
            desc1.value = "Microsoft 97-2003 Excel File(*.xls) |*.xls";
            pattern1.value = "*.xls";
            defExt1.value = "xls";
        } else
        if(OZ.compare(s, "xlsx") == 0)
        {
            desc1.value = "Microsoft Excel File(*.xlsx)\0*.xlsx";
            pattern1.value = "*.xlsx";
            defExt1.value = "xlsx";
        } else
        if(OZ.compare(s, "nxl") == 0)
        {
            desc1.value = "Haansoft Nexcel File(*.nxl) |*.nxl";
            pattern1.value = "*.nxl";
            defExt1.value = "nxl";
        } else
        if(OZ.compare(s, "ppt") == 0)
        {
            desc1.value = "Microsoft Presentation File(*.ppt) |*.ppt";
            pattern1.value = "*.ppt";
            defExt1.value = "ppt";
        } else
        if(OZ.compare(s, "doc") == 0)
        {
            desc1.value = "Microsoft Word Document(*.doc) |*.doc";
            pattern1.value = "*.doc";
            defExt1.value = "doc";
        } else
        if(OZ.compare(s, "rtf") == 0)
        {
            desc1.value = "Rich Text Format File(*.rtf) |*.rtf";
            pattern1.value = "*.rtf";
            defExt1.value = "rtf";
        } else
        if(OZ.compare(s, "pdf") == 0)
        {
            desc1.value = "Adobe PDF File(*.pdf)|*.pdf";
            pattern1.value = "*.pdf";
            defExt1.value = "pdf";
        } else
        if(OZ.compare(s, "txt") == 0)
        {
            desc1.value = "Tab Separated Text(*.txt) |*.txt";
            pattern1.value = "*.txt";
            defExt1.value = "txt";
        } else
        if(OZ.compare(s, "csv") == 0)
        {
            desc1.value = "Comma Separated Values File(*.csv) |*.csv";
            pattern1.value = "*.csv";
            defExt1.value = "csv";
        } else
        if(OZ.compare(s, "svg") == 0)
        {
            desc1.value = "Scalable Vector Graphics(*.svg) |*.svg";
            pattern1.value = "*.svg";
            defExt1.value = "svg";
        } else
        if(OZ.compare(s, "html") == 0)
        {
            desc1.value = "Web Page(*.html) |*.html";
            pattern1.value = "*.html";
            defExt1.value = "html";
        } else
        if(OZ.compare(s, "jpg") == 0)
        {
            desc1.value = "JPEG Image(*.jpg) |*.jpg";
            pattern1.value = "*.jpg";
            defExt1.value = "jpg";
        } else
        if(OZ.compare(s, "png") == 0)
        {
            desc1.value = "PNG Image(*.png) |*.png";
            pattern1.value = "*.png";
            defExt1.value = "png";
        } else
        if(OZ.compare(s, "gif") == 0)
        {
            desc1.value = "GIF Image(*.gif) |*.gif";
            pattern1.value = "*.gif";
            defExt1.value = "gif";
        } else
        if(OZ.compare(s, "tif") == 0)
        {
            desc1.value = "TIFF Image(*.tif) |*.tif";
            pattern1.value = "*.tif";
            defExt1.value = "tif";
        } else
        if(OZ.compare(s, "hml") == 0)
        {
            desc1.value = "Hangul File(*.hml) |*.hml";
            pattern1.value = "*.hml";
            defExt1.value = "hml";
        } else
        if(OZ.compare(s, "hwp") == 0)
        {
            desc1.value = "Hangul File(*.hwp) |*.hwp";
            pattern1.value = "*.hwp";
            defExt1.value = "hwp";
        } else
        if(OZ.compare(s, "ozd") == 0)
        {
            desc1.value = "OZ Report Data File(*.ozd) |*.ozd";
            pattern1.value = "*.ozd";
            defExt1.value = "ozd";
        } else
        if(OZ.compare(s, "mht") == 0)
        {
            desc1.value = "Web Page Save File(*.mht) |*.mht";
            pattern1.value = "*.mht";
            defExt1.value = "mht";
        } else
        if(OZ.compare(s, "gul") == 0)
        {
            desc1.value = "Jungum Global File(*.gul) |*.gul";
            pattern1.value = "*.gul";
            defExt1.value = "gul";
        } else
        if(OZ.compare(s, "xla") == 0)
        {
            desc1.value = "Microsoft Office Excel 97-2003 Add-In (*.xla) |*.xla";
            pattern1.value = "*.xla";
            defExt1.value = "xla";
        } else
        {
            desc1.value = "*.*";
            pattern1.value = "*.*";
            defExt1.value = "*";
        }
    }

    /**
     * 1 is also the starting value, so a confirm and a plain window close look the same.
     */
    public void confirm()
    {
        result = 1;
        setVisible(false);
    }
}
