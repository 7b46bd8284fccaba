package oz.cframework.cp.client;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.ChainedHashMap;
import collections.ObjectArray;
import collections.ResultHolder;
import app.client.util.CJOZAttributeList;

/**
 * <b>OZDataSet은 필드 목록과 속성 목록을 가지는 데이터셋 Object입니다.</b>
 */
public class OZDataSet 
						extends OZJNIEnable
{
	/**
	 * The list and fieldmap must describe the same fields. Edits made straight on the list
	 * returned by getFieldList do not reach fieldmap.
	 */
	private ObjectArray     fields;
	private ObjectArray     calFields;
	private ChainedHashMap  fieldmap = new ChainedHashMap();
	private ObjectArray ws_dacs;

	public OZDataSet() 
	{
		this.attr_list = new CJOZAttributeList();
		
		fields         = new ObjectArray(OZField.class);
		ws_dacs        = new ObjectArray(OZJNIEnable.class);
	}
	
	/**
	 * Get MasterSet Name
	 * 
	 * MASTERSET 속성 값을 반환합니다.
	 * @return String
	 * 
	 * <b>Sample code </b>
	 * <pre>
	 *  ...
	 *  OZDataSet dataSet = pStore.getDataSet&#40;"DataSets"&#41;;
	 *  strName = dataSet.getMasterSetName&#40;&#41;;
	 *  ...
	 * </pre>
	 */
	public String getMasterSetName()
	{
		return this.attr_list.get("MASTERSET");
	}
	
	/**
	 * 필드 목록을 설정하고 이름으로 찾을 수 있도록 등록한다.
	 * @param fieldList
	 */
	public void setFieldList(ObjectArray fieldList)
	{
		// The given list is kept as is, and the name map is rebuilt from it.
		this.fields = fieldList;
		this.fieldmap = new ChainedHashMap();
		// Walking backwards means the first field with a repeated name is put last. Name lookups
		// then return the earliest match, the same rule add follows.
		for(int idx=this.fields.getSize()-1; idx >=0; idx--)
		{
			fieldmap.put(((OZField)this.fields.get(idx)).getName(), this.fields.get(idx));
		}
	}
	
	public ObjectArray getFieldList()
	{
		return this.fields;
	}
	
	public void setCalFieldList(ObjectArray calFields)
	{
		this.calFields = calFields;
	}
	
	public ObjectArray getCalFieldList()
	{
		return this.calFields;
	}

	@Override
	public void read(final CJDataInputStream pInStream) throws IOException
	{
		// The stream must hold the class id as an int, then the attribute list, in that order.
		classId = pInStream.readInt(); 
		attr_list.read(pInStream);
	}	

	/**
	 * 새로운 필드를 추가한다.
	 * @param field
	 */
	public void add(final OZField field)
	{
		
		this.fields.add(field);
		// A repeated name is still added to the list, but the map keeps the field that was
		// registered first.
		if(!this.fieldmap.containsKey(field.getName()))
		{
			this.fieldmap.put(field.getName(), field);
		}
	}
	/**
	 * 이름으로 필드를 찾아 field에 담는다. 찾지 못하면 false를 반환한다.
	 * @param strFieldName
	 * @param field
	 * @return
	 */
	public boolean getField(final String strFieldName, final ResultHolder field)
	{
		if(!this.fieldmap.containsKey(strFieldName))
		{
			return false;
		}
		field.value = this.fieldmap.get(strFieldName);
		return true;
	}	
	
	/**
	 * 이름으로 필드를 삭제한다. 삭제되면 true를 반환한다.
	 * @param strFieldName
	 * @return
	 */
	public boolean removeField(final String strFieldName)
	{
		boolean blnFound = false;

		// Only the first field with that name is removed.
		for(int idx = 0; idx < this.fields.getSize(); idx++)
		{
			if(((OZField)this.fields.get(idx)).getName().equals(strFieldName))
			{
				this.fields.removeAt(idx);
				// The map entry is removed by name, so a remaining field with the same name can no
				// longer be found through getField.
				this.fieldmap.remove(strFieldName);
				blnFound = true;
				break;
			}
		}
		return blnFound;
	}
	
	public void removeAllField()
	{
		this.fields.reset();
		this.fieldmap = new ChainedHashMap();
	}
	
	public boolean isInsertRowAvailable()
	{
		// An empty INSERT_ROW_QUERY value means no insert query is defined.
		return this.attr_list.get("INSERT_ROW_QUERY").length() != 0;
	}
	
	public boolean isDeleteRowAvailable()
	{
		return this.attr_list.get("DELETE_ROW_QUERY").length() != 0;
	}
	
	/**
	 * 해당 필드에 값 수정 쿼리가 정의되어 있는지 확인한다.
	 * @param strName
	 * @return
	 */
	public boolean isUpdateFieldAvailable(String strName)
	{
		ResultHolder field = new ResultHolder(null);
		
		// An unknown field name gives false, not an error.
		if(this.getField(strName, field))
		{
			return ((OZField)field.value).attr_list.get("MODIFY_FIELD_VALUE_QUERY").length() != 0;
		}
		else
			return false;
	}	
	
	
	public void addWSDac(final OZJNIEnable dac)
	{
		this.ws_dacs.add(dac);
	}
	
	public void setWSDacList(final ObjectArray list)
	{
		this.ws_dacs = list;
	}
	
	public ObjectArray getWSDacList()
	{
		return this.ws_dacs;
	}

	
}
