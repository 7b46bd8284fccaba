package oz.cframework.cp.client;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.ObjectArray;
import app.client.util.CJOZAttributeList;

/**
 * <b>OZDataStore는 OZDataSet과 OZAction 목록을 가지는 Object입니다.</b>
 */ 
public class OZDataStore extends OZJNIEnable
{
	private ObjectArray m_pSets;      

	private ObjectArray m_pActions;    

	public OZDataStore()
	{
		// A store built without a name is named "temp".
		this("temp");
	}
	
	/**
	 * @param name
	 */
	public OZDataStore(String name)
	{
		m_pSets = new ObjectArray(OZDataSet.class);
		m_pActions = new ObjectArray(OZAction.class);
				
		this.attr_list = new CJOZAttributeList();
		this.attr_list.put("NAME", name);
	}	
	
	public ObjectArray	getDataSetList()
	{
		return this.m_pSets;
	}
	
	public ObjectArray	getActionList()
	{
		return this.m_pActions;
	}
	
	/**
	 * OZDataSet Object를 추가합니다.
	 * @param set
	 */
	public void addSet(final OZDataSet set)
	{
		m_pSets.add(set);
	}

	public void addSetList(final ObjectArray sets)
	{
		// Every element must be an OZDataSet. The new sets keep their order and follow those
		// already present.
		for(int idx = 0; idx < sets.getSize(); idx++)
			addSet((OZDataSet)sets.get(idx));
	}	
	
	/**
	 * Always returns true.
	 */
	public boolean	removeSetALL()
	{
		m_pSets.reset();
		return true;
	}
	
	/**
	 * OZDataSet의 Reference Name으로 OZDataSet을 삭제한다. 삭제가 성공되면 true, 실패되면 false를 반환한다.
	 * @param strName
	 * @return
	 */
	public boolean	removeSet(final String strName)
	{
		// Scanning from the end removes the last set with that name, while getDataSet returns the
		// first. With repeated names the two calls therefore reach different sets.
		for(int idx = m_pSets.getSize() - 1; idx >= 0; idx--)
		{
			if (((OZDataSet)m_pSets.get(idx)).getName().equals(strName))
			{
				m_pSets.removeAt(idx);
				return true;
			}
		}
		return false;
	}

	/**
	 * OZDataSet의 Reference Name으로 OZDataSet을 반환합니다. 없으면 null을 반환합니다.
	 * @param strName
	 * @return
	 */
	public OZDataSet getDataSet(final String strName)
	{
		for(int idx=0; idx < m_pSets.getSize(); idx++)
		{
			OZDataSet pSet = (OZDataSet)m_pSets.get(idx);
			if(pSet.getName().equals(strName))
				return pSet; 
		}
		return null;
	}	
	/**
	 * 새로운 OZAction Object를 추가합니다.
	 * @param action
	 */
	public void addAction(final OZAction action)
	{
		m_pActions.add(action);
	}

	/**
	 * 이름으로 OZAction을 삭제한다. 삭제되면 true를 반환한다.
	 * @param strName
	 * @return
	 */
	public boolean removeAction(final String strName)
	{
		// Only the first action with that name is removed.
		for(int idx = 0; idx < m_pActions.getSize(); idx++)
		{
			if(((OZAction)m_pActions.get(idx)).getName().equals(strName))
			{
				m_pActions.removeAt(idx);
				return true;
			}
		}
		return false;
	}	
	
	/**
	 *  스트림에서 classId와 속성 목록을 읽는다.
	 */
	@Override
	public void read(final CJDataInputStream pInStream) throws IOException
	{
		// The stream must hold the class id as an int, then the attribute list.
		classId = pInStream.readInt(); 
		attr_list.read(pInStream);
	}	

}
