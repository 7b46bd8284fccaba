/*
 * Mutable pair of a name and an integer index, with public fields.
 */
package app.client.util;

class NamedIndex
{
	public String name;
	public int index;
	
	public NamedIndex(String name, int index)
	{
	 this.name = name;
	 this.index = index;
	}

}
