package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.cframework.cp.message.repository.OZRepositoryConst;

/**
 * Base of the messages the client sends to the report server: the environment (user, session,
 * protocol version) and the request's sub-type, followed by what each request adds.
 */
public abstract class OZCPRequestAbstract extends OZCPMessageAbstract implements OZFrameworkConst, OZRepositoryConst
{
	protected int type;

	public OZCPRequestAbstract()
	{}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void read(CJDataInputStream a_cin) throws IOException
	{
		env.read(a_cin);
	}

	public void write(CJDataOutputStream a_cout) throws IOException
	{
		env.write(a_cout);
	}
}
