package oz.api;

/**
 * One viewer event for an embedding program: its type, the command name (e.g. OZPrintCommand)
 * and the command's arguments.
 */
public class OZEmbededEvent
{
	private final int type;
	private final String command;
	private final Object[] args;

	public OZEmbededEvent(int type, String command, Object[] args)
	{
		this.type = type;
		this.command = command;
		this.args = args;
	}

	public int getType()
	{
		return type;
	}

	public String getCommand()
	{
		return command;
	}

	public Object[] getArgs()
	{
		return args;
	}
}
