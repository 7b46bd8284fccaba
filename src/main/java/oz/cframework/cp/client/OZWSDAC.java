/*
 * Keeps an ordered list of fields plus an index by name. add and setFieldList feed both, and
 * getField reads only the index. removeField drops the first list entry with a matching name and
 * also removes that name from the index.
 */
package oz.cframework.cp.client;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.ChainedHashMap;
import collections.ObjectArray;
import collections.ResultHolder;
import app.client.util.CJOZAttributeList;

public class OZWSDAC extends OZJNIEnable{

	private ChainedHashMap fieldmap = new ChainedHashMap();
	private ObjectArray fields;
	
	public OZWSDAC() {
		attr_list = new CJOZAttributeList();
		fields = new ObjectArray(OZJNIEnable.class);
	}

	@Override
	public void read(CJDataInputStream in) throws IOException {
		classId = in.readInt();
		attr_list.read(in);
	}
	

	public void setFieldList(ObjectArray fields) {
		this.fields = fields;
		// Walks backwards so the first field with a given name is put last; if put replaces, the
		// first field wins, which matches add's first-wins rule.
		for (int i = this.fields.getSize() - 1; i >= 0; i--) {
			fieldmap.put(((OZWSInputField)this.fields.get(i)).getName(), this.fields.get(i));
		}
	}
	public ObjectArray getFieldList() {
		return fields;
	}
	
	public void add(OZJNIEnable a_field) {
		fields.add(a_field);
		//same name field use first, do not replace.
		if (!fieldmap.containsKey(a_field.getName())) {
			fieldmap.put(a_field.getName(), a_field);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public boolean getField(String field_name, ResultHolder retval) {
		
		if(!fieldmap.containsKey(field_name)){
			return false;
		}
		// An unknown name returns false and leaves retval untouched, so callers must check the
		// result before reading retval.value.
		retval.value = fieldmap.get(field_name);
		return true;
	}

	public boolean removeField(String field_name) {
		for (int i = 0; i < this.fields.getSize(); i++)
		{
			// Each entry is cast to OZWSInputField, so every field in the list must be of that
			// type.
			OZWSInputField l_field = (OZWSInputField)this.fields.get(i);
			if (l_field.getName().equals(field_name))
			{
				this.fields.removeAt(i);
				this.fieldmap.remove(field_name);
				return true;
			}
			
		}
		return false;
	}

}
