package oz.viewer.ui.dialog;

import oz.viewer.dialog.TabbedDialog;

import javax.swing.JPanel;

import oz.viewer.settings.BaseOptions;

/**
 * Base class for data-driven tab panes. Each tab receives a reference to
 * the parent composite, the tab identifier and the settings object it edits.
 *
 * Subclasses should implement getDefaultTitle() and apply()/refresh()
 * to map between configuration objects and UI controls.
 */
public abstract class TabPanel extends JPanel
{
    // Link to the container that hosts the tabs
    private TabbedDialog parentTabs = null;

    // The settings object that backs the tab's UI
    protected BaseOptions settings;

    // Numeric identifier of the tab
    private int tabId = 0;

    // Optional custom title overriding the default
    private String customTitle;

    /**
     * Absolute layout; subclasses place every child with setBounds. settings stays null until
     * setDocument is called.
     */
    public TabPanel(int id)
    {
        tabId = id;
        settings = null;
        setLayout(null);
    }

    public int getTabId()
    {
        return tabId;
    }

    public BaseOptions getDocument()
    {
        return settings;
    }

    public void setDocument(BaseOptions doc)
    {
        settings = doc;
    }

    /** Same as getDocument / setDocument. */
    public BaseOptions getSettings()
    {
        return settings;
    }

    public void setOptions(BaseOptions doc)
    {
        settings = doc;
    }

    public void setCustomTitle(String name)
    {
        customTitle = name;
    }

    public void setParentTabs(TabbedDialog tabs)
    {
        parentTabs = tabs;
    }

    public TabbedDialog getParentTabs()
    {
        return parentTabs;
    }

    /**
     * The result from apply() is passed through; false means the tab refused the current input.
     */
    public boolean commit()
    {
        return apply();
    }

    public String getTitle()
    {
        // A null or empty custom title falls back to the subclass default.
        if (customTitle != null && customTitle.length() != 0)
            return customTitle;

        return getDefaultTitle();
    }

    // Concrete tab classes must provide a default caption
    protected abstract String getDefaultTitle();

    // Persist UI state back into the settings object
    protected abstract boolean apply();

    // Refresh UI controls from the settings object
    public abstract void refresh();
}
