package oz.cframework.cp.message.repositoryex;

import oz.cframework.cp.message.OZCPResponseAbstract;

/**
 * Base for repository responses whose payload layout is chosen by the CP type read after the
 * common header.
 */
public class OZRepositoryResponseExImpl extends OZCPResponseAbstract implements OZRepositoryExCPConst
{
	protected int m_CPType;

	public OZRepositoryResponseExImpl()
	{
	}

	public void setCPType(int i_nType)
	{
		m_CPType = i_nType;
	}

	public int getCPType()
	{
		return m_CPType;
	}
}
