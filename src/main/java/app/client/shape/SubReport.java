/*
 * A band that, once started, links to a ReportLayout section found by its subreport name and
 * forwards element lookups, box updates, text checks and events to it. The master and subreport
 * names are set through setProperty under MASTER and SUBREPORTNAME. start must run before
 * forwarding does anything, because only start, or setSubReport within the package, sets the link.
 * handleEvent gives the section the band named by masterName when the parent has one.
 */
package app.client.shape;

import collections.ChainedHashMap;

/**
 * A band that hands its lookup, field and event calls to a linked ReportLayout section; all of them
 * do nothing while none is linked.
 */
public class SubReport extends app.client.shape.Band
{
    protected String masterName = "";
    protected String subreportName = "";
    /**
     * Package-private. It is set by start or setSubReport, and copies share it.
     */
    ReportLayout subReport = null;

    public SubReport(CompositeShape comp)
    {
        super(comp);
    }

    public SubReport(SubReport src, CompositeShape comp)
    {
        super(src, comp);
        this.masterName = src.masterName;
        this.subreportName = src.subreportName;
        // Copies the reference, so the copy forwards to the same section object as the source.
        this.subReport = src.subReport;
    }

    @Override
    public ReportComponent copyFor(CompositeShape comp)
    {
        return new SubReport(this, comp);
    }

    public void setMasterName(String master)
    {
        this.masterName = master;
    }

    public String getMasterName()
    {
        return this.masterName;
    }

    public void setSubreportName(String subreportName)
    {
        this.subreportName = subreportName;
    }

    public String getSubreportName()
    {
        return this.subreportName;
    }

    public ReportLayout getSubReport()
    {
        return this.subReport;
    }

    void setSubReport(ReportLayout subRep)
    {
        this.subReport = subRep;
    }

    @Override
    public boolean setProperty(String name, String newVal)
    {
        // Base-class properties take precedence; MASTER and SUBREPORTNAME are matched
        // case-sensitively only after the base declines.
        if (super.setProperty(name, newVal)) {
            return true;
        }
        if (name.equals("MASTER")) {
            setMasterName(newVal);
        } else if (name.equals("SUBREPORTNAME")) {
            setSubreportName(newVal);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Object getProperty(String name)
    {
        // The base class is asked first, so a base value for the same name shadows these two.
        Object orv = super.getProperty(name);
        if (orv != null) {
            return orv;
        }
        if (name.equals("MASTER"))
            return getMasterName();
        if (name.equals("SUBREPORTNAME")) {
            return getSubreportName();
        }
        return null;
    }

    public ElementRef findElement(String prefix, String label, String index)
    {
        if (this.subReport != null) {
            ElementRef rv = this.subReport.findElement(prefix, label, index);
            if (rv != null) {
                return rv;
            }
        }
        return null;
    }

    public void addBox(String prefix, String label, int i1, int i2, int i3, int i4)
    {
        // Forwards the four integers unchanged, with an empty string as the final argument.
        if (this.subReport != null)
            this.subReport.updateFields(prefix, label, i1, i2, i3, i4, "");
    }

    public boolean containsText(String prefix, String label)
    {
        if (this.subReport != null) {
            // Asks the section with an empty third argument; false when no section is linked.
            return this.subReport.hasMatch(prefix, label, "");
        }
        return false;
    }

    @Override
    public void start()
    {
        // Linking happens only for report type 1 with a non-empty subreport name. Otherwise any
        // existing link is left as is. When the name is not found the link becomes null, and when
        // it is found the section is told this band owns it.
        if ((this.subreportName.length() != 0) && (this.report.getReportType() == 1))
        {
            this.subReport = this.report.findSection(this.subreportName);
            if (this.subReport != null) {
                this.subReport.setOwner(this);
            }
        }
    }

    @Override
    public void handleEvent(CompositeShape comp, ChainedHashMap variables)
    {
        if (this.subReport != null) {
            app.client.shape.Band master = null;
            // The master band is looked up by masterName in the parent. When there is no parent or
            // no such band, the parent itself, possibly null, is passed to the section instead.
            if (findParentComp() != null) {
                master = findParentComp().findBand(this.masterName);
            }
            if (master == null) {
                this.subReport.handleEvent(findParentComp(), variables);
            } else
                this.subReport.handleEvent(master, variables);
        }
    }
}
