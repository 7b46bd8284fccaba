/*
 * An element found by prefix, label and index, as SubReport.findElement returns. It exposes a
 * style sheet, title, label, hint, code and order, and resolve finds a further element the same
 * way.
 */
package app.client.shape;

import oz.client.data.BaseDataSource;

public abstract interface ElementRef
{
    public abstract BaseDataSource getStyleSheet();

    public abstract String getTitle();

    public abstract String getLabel2();

    public abstract String getHint();

    public abstract String getCode();

    public abstract int getOrder();

    public abstract ElementRef resolve(String prefix, String label, String index);
}
