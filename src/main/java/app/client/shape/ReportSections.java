package app.client.shape;

import collections.AbstractTree;

/**
 * Groups the header, footer, detail and summary trees; enabled starts false.
 */
public class ReportSections extends CompositeShape {
    public ReportSections(CompositeShape comp) {
        super(comp);
    }

    public AbstractTree header = new AbstractTree();
    public AbstractTree footer = new AbstractTree();
    public AbstractTree detail = new AbstractTree();
    public AbstractTree summary = new AbstractTree();
    public boolean enabled = false;
}
