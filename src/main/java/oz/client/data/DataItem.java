package oz.client.data;

/**
 * The data item a band layout is bound to (ReportLayout.dataItem). The layout keeps the reference
 * only; it reads no member of it.
 */
public class DataItem
{
}
