package oz.datamodule;

/**
 * One parameter of a ParamSet: its name and its value.
 */
public class NameValuePair
{
	public String name;
	public String value;

	public String getValue()
	{
		return value;
	}
}
