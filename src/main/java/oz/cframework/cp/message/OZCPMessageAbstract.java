/*
 * Base for protocol messages, holding a protocol version number, a class-name string and an
 * Environment. The version starts at OZ30_CP_VERSION and can be changed with setVersion. The
 * version constants rise in value in declaration order, and the last one is aliased as
 * OZ30_CP_VERSION_AFTER_CURRENT. Subclasses such as FrameworkResponseServerInfo set the class name
 * in their constructors.
 */
package oz.cframework.cp.message;

import oz.cframework.cp.io.Environment;

public class OZCPMessageAbstract
{

	public final static int OZ30_CP_VERSION = 10001;
	public final static int OZ30_CP_VERSION_USL25 = 10002;
	public final static int OZ30_CP_VERSION_USL30 = 10003;

	public final static int OZ30_CP_VERSION_AFTER_20040630 = 20040630;
	public final static int OZ30_CP_VERSION_AFTER_20040715 = 20040715;
	public final static int OZ30_CP_VERSION_AFTER_20040909 = 20040909;
	public final static int OZ30_CP_VERSION_AFTER_20041025 = 20041025;
	public final static int OZ30_CP_VERSION_AFTER_20041026 = 20041026;
	public final static int OZ30_CP_VERSION_AFTER_20050126 = 20050126;
	public final static int OZ30_CP_VERSION_AFTER_20050330 = 20050330;
	public final static int OZ30_CP_VERSION_AFTER_20050407 = 20050407;
	public final static int OZ30_CP_VERSION_AFTER_20050708 = 20050708;
	public final static int OZ30_CP_VERSION_AFTER_20050712 = 20050712;
	public final static int OZ30_CP_VERSION_AFTER_20050715 = 20050715;
	public final static int OZ30_CP_VERSION_AFTER_20051223 = 20051223;
	public final static int OZ30_CP_VERSION_AFTER_20060206 = 20060206;
	public final static int OZ30_CP_VERSION_AFTER_20060526 = 20060526;	
	public final static int OZ30_CP_VERSION_AFTER_20060614 = 20060614;
	public final static int OZ30_CP_VERSION_AFTER_20061201 = 20061201;
	public final static int OZ30_CP_VERSION_AFTER_20070103 = 20070103;
	public final static int OZ30_CP_VERSION_AFTER_20070618 = 20070618;
	public final static int OZOLAP_CP_VERSION_AFTER_20070901 = 20070901;
		
	public final static int OZOLAP_CP_VERSION_AFTER_20080411 = 20080411;
	public final static int OZOLAP_CP_VERSION_AFTER_20080505 = 20080505;
	public final static int OZOLAP_CP_VERSION_AFTER_20080601 = 20080601;
	public final static int OZOLAP_CP_VERSION_AFTER_20080804 = 20080804;
	public final static int OZOLAP_CP_VERSION_AFTER_20080901 = 20080901;
	public final static int OZOLAP_CP_VERSION_AFTER_20081001 = 20081001;
	public final static int OZOLAP_CP_VERSION_AFTER_20090323 = 20090323;
	public final static int OZOLAP_CP_VERSION_AFTER_20110224 = 20110224;
	public final static int OZOLAP_CP_VERSION_AFTER_20140527 = 20140527;

	/**
	 * Equals the highest constant above; if a newer constant is added, this alias has to be
	 * pointed at it.
	 */
	public final static int OZ30_CP_VERSION_AFTER_CURRENT = OZOLAP_CP_VERSION_AFTER_20140527;	
	
	/**
	 * Each message creates its own Environment, and getEnvironment returns this same instance, not
	 * a copy.
	 */
	public Environment env = new Environment(); 	

	/**
	 * Stays empty until a subclass or caller sets it with setClassName.
	 */
	protected String m_strClassName = "";
	
	/**
	 * Defaults to the lowest constant, 10001, until setVersion is called.
	 */
	protected int m_nVersion = OZCPMessageAbstract.OZ30_CP_VERSION;
	
	/**
	 * Accepts any int; nothing here checks it against the declared constants.
	 */
	public void setVersion(int version)
	{
		m_nVersion = version;
	}
	public int getVersion()
	{
		return m_nVersion;
	}

	public String getClassName()
	{
		return m_strClassName;
	}

	public void setClassName(String a_strClassName)
	{
		this.m_strClassName = a_strClassName;
	}

	public Environment getEnvironment()
	{
		return this.env;
	}
	
}
