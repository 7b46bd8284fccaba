/*
 * Public field-only holder for one project parameter; it has no behaviour.
 */
package oz.viewer.action;

public class ProjectParamHolder
{
  public String name;
  public int    type;
  public int    offset;
  public int    length;
  public String label;
  public Object value;
  public int    flags;
  public int    index;
}
