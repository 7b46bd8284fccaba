package oz.viewer.dialog;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRootPane;

import collections.BaseDialog;
import oz.viewer.action.ViewerContext;
import oz.viewer.controls.Messages;
import oz.viewer.resources.MessageLookup;

public class AboutDialog extends BaseDialog implements ActionListener
{
    /**
     * Texts for the product-name, edition, build and license labels; they reach the labels only
     * when beforeShow runs.
     */
    public String productName, editionName, buildNumber, licenseInfo;
    private JLabel iconLabel, titleLabel;
    private JLabel copyrightLabel, productInfoLabel;
    private JButton okButton;
    private JLabel productNameLabel, editionLabel, buildLabel, licenseLabel;
    private Image logo;
    private String productTitle;

    public AboutDialog(ViewerContext parent)
    {
        super(parent.frame);
        this.productTitle = parent.getTitle();
        this.logo = parent.loadIcon();

        setModal(true);
        setResizable(false);
        setTitle(Messages.getLocalizedString("oz.reoprt.viewer.information.text"));
        setSize(510, 300);
        // With no layout manager, each child keeps the pixel bounds given by its setBounds call
        // inside the 510 by 300 window.
        setLayout(null);
        Messages.centerOnContainer(parent, this);

        iconLabel = new JLabel();
        // Uses the logo loaded by the parent when there is one, else the shared viewer icon.
        if(logo != null)
        {
            ImageIcon icon = new ImageIcon();
            icon.setImage(logo);
            iconLabel.setIcon(icon);
        }
        else
        {
            iconLabel.setIcon(Messages.viewerIcon);
        }
        iconLabel.setBounds(30, 30, 32, 32);
        add(iconLabel);
            
        titleLabel = new JLabel();
        // An empty parent title falls back to a localized default title.
        if(productTitle.length() != 0)
        {
            titleLabel.setText(productTitle);
        }
        else
        {
            titleLabel.setText(Messages.getLocalizedString("Forcs(R) OZ Report Viewer"));
        }
        titleLabel.setBounds(80, 25, 400, 20);
        add(titleLabel);

        copyrightLabel = new JLabel();
        copyrightLabel.setText(Messages.getLocalizedString("Copyright (C) 1995-" + Calendar.getInstance().get(Calendar.YEAR) + " Example Soft Co.,Ltd. All rights reserved."));
        copyrightLabel.setBounds(80, 45, 400, 20);
        add(copyrightLabel);

        licenseLabel = new JLabel();
        licenseLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        licenseLabel.setBounds(80, 75, 400, 105);
        licenseLabel.setVerticalAlignment(JLabel.TOP);
        add(licenseLabel);

        productInfoLabel = new JLabel();
        productInfoLabel.setText(Messages.getLocalizedString("product.information.text"));
        productInfoLabel.setBounds(80, 180, 100, 20);
        add(productInfoLabel);

        editionLabel = new JLabel();
        editionLabel.setBounds(85, 200, 300, 20);
        add(editionLabel);

        buildLabel = new JLabel();
        buildLabel.setBounds(85, 220, 300, 20);
        add(buildLabel);

        productNameLabel = new JLabel();
        productNameLabel.setBounds(85, 240, 300, 20);
        add(productNameLabel);

        okButton = new JButton();
        okButton.setText(MessageLookup.getString("60014"));
        okButton.addActionListener(this);
        okButton.setBounds(380, 240, 100, 20);
        add(okButton);

        // Read once here; the labels show these values unless a caller overwrites the fields
        // before showing.
        productName = parent.appHelper.getProductName();
        editionName = parent.appHelper.getEditionName();
        buildNumber = parent.appHelper.getBuildNumber();
        licenseInfo = MessageLookup.getString("61052");


        JRootPane rootPane = this.getRootPane();
        // Enter presses OK, which hides the dialog.
        rootPane.setDefaultButton(okButton);
    }

    /**
     * true pulls the four label texts into the fields; false pushes the fields into the labels.
     */
    public void transferFields(boolean read)
    {
        if (read)
        {
            productName = productNameLabel.getText();
            editionName = editionLabel.getText();
            buildNumber = buildLabel.getText();
            licenseInfo = licenseLabel.getText();
        }
        else
        {
            productNameLabel.setText(productName);
            editionLabel.setText(editionName);
            buildLabel.setText(buildNumber);
            licenseLabel.setText(licenseInfo);
        }
    }

    @Override
    protected boolean beforeShow()
    {
        transferFields(false);
        return true;
    }

    /**
     * Only the OK button registers this listener, and it hides the dialog rather than disposing
     * it.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (okButton == event.getSource())
        {
            setVisible(false);
        }
    }
}
