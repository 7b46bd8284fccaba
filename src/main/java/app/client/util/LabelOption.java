/*
 * Plain holder for a label text, an enabled flag and a value that every constructor sets to -1.
 */
package app.client.util;

public class LabelOption
{
	public String label;
	public boolean enabled;
	public double value;
	
	public LabelOption()
	{
  this("",false);
	}
	
	public LabelOption(String label)
	{
	 this(label,false);
	}
	public LabelOption(String label,boolean enabled)
	{
	 this.label = label;
	 this.enabled = enabled;
	 value=-1d;
	}

}
