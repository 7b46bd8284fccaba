/*
 * Decodes repository responses by type. Type 700 reads a property list into prop, 703 reads the
 * repository type, and 704 reads the available and default options plus parallel option and
 * depends-on lists. write emits the header and type, and the property list for 700 only. prop is
 * never created here, so setProperty must supply one before a type-700 read or write.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntArrayList;
import app.client.util.CJOZAttributeList;

public class FrameworkResponseRepository extends OZCPResponseAbstract
{
	
	protected int type;
	
	protected CJOZAttributeList prop;

	protected int m_repositoryType;
	protected int m_availableOptions;
	protected int m_defaultOption;
	/**
	 * Both lists stay null until a type-704 response is read, after which they have equal length.
	 */
	protected IntArrayList m_options;
	protected IntArrayList m_dependsOns;

	public FrameworkResponseRepository()
	{
		setClassName("oz.framework.cp.message.FrameworkResponseRepository");	
		// -1 marks that no repository type has been received yet.
		m_repositoryType=-1;
		m_availableOptions=0;
		m_defaultOption=0;
	}
	
	public void setType(int t)
	{
		type= t;
	}
	
	public int getType()
	{
	
		return type;
	}

	public CJOZAttributeList getProperty()
	{
		return this.prop;
	}
	public void setProperty(CJOZAttributeList p)
	{
		this.prop = p;
	}	

	public int GetRepositoryType()
	{
		return m_repositoryType;
	}
	public int GetAvailableOptions()
	{
		return m_availableOptions;
	}
	public int GetDefaultOption()
	{
		return m_defaultOption;
	}
	public IntArrayList GetOptions()
	{
		return m_options;
	}
	public IntArrayList GetDependsOns()
	{
		return m_dependsOns;
	}	
	
	public void read(CJDataInputStream pStream) throws IOException
	{
		super.read(pStream);
		int i, j;
		setType(pStream.readInt());
		switch (type) {
     		case 700:
				this.prop.read(pStream);
			break;
			case 703:
				m_repositoryType = pStream.readInt();
			break;
			case 704:
				m_availableOptions = pStream.readInt();
				m_defaultOption = pStream.readInt();
				j = pStream.readInt();
				// The count is bounded to 0..65535 before the lists are created, so a corrupt
				// value raises an IOException instead of sizing huge lists.
				if (j < 0 || j > 0xffff) {
					throw new IOException("Error: repository option count is out of range(" + j + ").");
				}
				m_options = new IntArrayList(j);
				m_dependsOns = new IntArrayList(j);
				// entries arrive in reverse order
				for(i = j - 1; i >= 0; i --)
				{
					// Each entry arrives as an option followed by its depends-on value. With j =
					// 3, the first pair read lands at index 2 and the last at index 0.
					m_options.set(i,pStream.readInt());
					m_dependsOns.set(i,pStream.readInt());
				}
			break;
			
			
		}
	}
	
	public void write(CJDataOutputStream pStream) throws IOException
	{
		super.write(pStream);
		pStream.writeInt(getType());
		// Types other than 700 write only the header and the type int.
		switch (type) {
     		case 700:	
     			this.prop.write(pStream);
     			break;
			
		}
	}
}
