/*
 * Holds the four header fields of a data-module stream and reads or writes them in one fixed
 * order: tag, version, label, options. read throws IOException before the label is read if the tag
 * differs from the expected one or the version is missing from VersionTable. write emits the same
 * order without checks, so a header written here reads back with read.
 */
package oz.datamodule;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

//	Read data-module header
public class DataModuleHeader
{
	private String tag = "OZBINDEDDATAMODULE";
	/**
	 * Defaults to the second VersionTable entry, 2040.
	 */
	private int version = VersionTable.VERSIONS[1];
	private String label = "";
	private int options = 0;
	
	public String getTag()
	{
		return this.tag;
	}	
	
	public int getVersion()
	{
		return this.version;
	}

	public String getLabel()
	{
		return this.label;
	}

	public int getOptions()
	{
		return this.options;
	}
	

    public  void read(CJDataInputStream dataInputStream) throws IOException
    {
	    this.tag = dataInputStream.readUTF2();
	    
	    // check that we've opened a valid module
	    String tagCheck = "OZBINDEDDATAMODULE";
	    boolean valid = tagCheck.equals(this.tag);
	    if (!valid)
			throw	new IOException("[OZ Error Code : 15010] It's not SDM file." );  
	    
	    this.version = dataInputStream.readInt();
		
		if (!	isSupportedVersion( this.version ))
		{        
			String msg ="[OZ Error Code : 15012 ] Invalid version of OZ Data Module Streaming. Expected " + VersionTable.VERSIONS[1] + ", but read " + this.version;
		 	throw	new IOException(msg );  
		}	          

	    this.label = dataInputStream.readUTF2();
	    
	    this.options = dataInputStream.readInt();
	}

    public void write(CJDataOutputStream dataOutputStream) throws IOException
    {
	    dataOutputStream.writeUTF2(this.tag);
    	dataOutputStream.writeInt(this.version);
	    dataOutputStream.writeUTF2(this.label);
	    dataOutputStream.writeInt(this.options);
	}
	
	public void set(String tag_, int version_, String label_, int options_)
	{
		// Empty arguments fall back to the defaults: an empty tag to the expected tag, and a
		// version of zero or less to VERSIONS[1]; options is taken as given.
		if (tag_.length() == 0)
			tag = "OZBINDEDDATAMODULE";
		else
			tag = tag_;

		if (version_ <= 0)
			version = VersionTable.VERSIONS[1];
		else
			version = version_;
		
		if (label_.length() == 0)
			label = "";
		else
			label = label_;
		
		options = options_;
	}
	
	public boolean matchesVersion(int version_)
	{
		return version_ == this.version;		
	}
		
	public static boolean isSupportedVersion(int version)
	{	         
  		// Scans until the 0 entry that ends VersionTable: 2030 returns true at i = 0, while 2050
  		// passes 2030 and 2040 and stops at the 0, returning false.
  		for (int i=0; VersionTable.VERSIONS[i] !=0; i++)
  		{
  			if (VersionTable.VERSIONS[i] == version)
  			{
  			  	return true;
  			 }
  		 }
  		
  		return false;
	}		
}
