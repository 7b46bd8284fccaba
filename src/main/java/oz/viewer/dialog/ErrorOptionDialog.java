/*
 * Shows a small modal dialog with three check boxes that edit a three-bit flag value given to the
 * constructor. beforeShow sets the boxes from the bits; OK rebuilds the bits from the boxes and
 * sets result 0, while Cancel sets result 1 and leaves the flags as they were. getFlags then
 * returns the current value.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import collections.BaseDialog;
import collections.ObjectArray;
import oz.viewer.controls.Messages;
import oz.viewer.resources.MessageLookup;

public class ErrorOptionDialog extends BaseDialog
    implements ActionListener
{
    /**
     * Bit 1 maps to the first box, bit 2 to the second and bit 4 to the third; e.g. 5 checks the
     * first and third.
     */
    private int flags;
    private JCheckBox firstBox, secondBox, thirdBox;
    private JButton okButton, cancelButton;

    public ErrorOptionDialog(JDialog owner, int flags)
    {
        super(owner);
        this.flags = flags;
        setModal(true);
        setResizable(false);
        setTitle(Messages.getLocalizedString("barcode.error.option.dlg.title"));
        setSize(210, 150);
        setLayout(null);
        Messages.centerOnDialog(owner, this);

        firstBox = new JCheckBox();
        firstBox.setText(MessageLookup.getString("3335"));
        firstBox.setBounds(15, 15, 220, 20);
        add(firstBox);

        secondBox = new JCheckBox();
        secondBox.setText(MessageLookup.getString("3336"));
        secondBox.setBounds(15, 40, 220, 20);
        add(secondBox);

        thirdBox = new JCheckBox();
        thirdBox.setText(MessageLookup.getString("3337"));
        thirdBox.setBounds(15, 65, 220, 20);
        add(thirdBox);

        okButton = new JButton();
        okButton.setText(MessageLookup.getString("60014"));
        okButton.addActionListener(this);
        okButton.setBounds(20, 95, 80, 20);
        add(okButton);

        cancelButton = new JButton();
        cancelButton.setText(MessageLookup.getString("60015"));
        cancelButton.addActionListener(this);
        cancelButton.setBounds(105, 95, 80, 20);
        add(cancelButton);
    }

    @Override
    protected boolean beforeShow()
    {
        registerEscapeKey();
        return true;
    }

    /**
     * Clears all boxes first, so a reused dialog shows only the bits of the current flags.
     */
    public void registerEscapeKey()
    {
        firstBox.setSelected(false);
        secondBox.setSelected(false);
        thirdBox.setSelected(false);

        if ((flags & 1) != 0)
        {
            firstBox.setSelected(true);
        }
        if ((flags & 2) != 0)
        {
            secondBox.setSelected(true);
        }
        if ((flags & 4) != 0)
        {
            thirdBox.setSelected(true);
        }
    }

    public void saveOptions()
    {
        new ObjectArray(String.class);
        // Starting from 0 drops any bit other than 1, 2 and 4: flags 9 with only the first box
        // left checked become 1.
        flags = 0;

        if (firstBox.isSelected())
        {
            flags = 1;
        }
        if (secondBox.isSelected())
        {
            flags |= 2;
        }
        if (thirdBox.isSelected())
        {
            flags |= 4;
        }
    }

    public void confirm()
    {
        saveOptions();
        result = 0;
        setVisible(false);
    }

    public int getFlags()
    {
        return this.flags;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (okButton == event.getSource())
        {
            confirm();
        }
        else if (cancelButton == event.getSource())
        {
            // Cancel keeps the previous flags, including bits the boxes do not show.
            result = 1;
            setVisible(false);
        }
    }
}
