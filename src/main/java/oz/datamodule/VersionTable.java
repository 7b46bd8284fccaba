package oz.datamodule;

//	List of supported versions
public class VersionTable
{
	//	A 0 entry ends the list
	public static final int[] VERSIONS =
	{
		2030,
		2040,
		0
	};

}
