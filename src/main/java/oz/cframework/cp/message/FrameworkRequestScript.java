/*
 * Carries a script request: a component name, script code and database field list and, for type
 * 1201, parallel lists of component names and script codes. write emits the superclass header, the
 * type, then the fields for that type. read restores the header and type but no body fields.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ObjectArray;

public class FrameworkRequestScript extends OZCPRequestAbstract {

	protected String compName;
	protected String scriptcode;
	/**
	 * Used by both 1201 and 1202 without a null check, so it must be set before write for those
	 * types.
	 */
	protected ObjectArray dbFieldList;

	protected ObjectArray compNames;
	protected ObjectArray scriptcodes;


	public FrameworkRequestScript() {
		setClassName("oz.framework.cp.message.FrameworkRequestScript");
	}

	public ObjectArray getDBFieldList(){
		return dbFieldList;
	}

	public void setDBFieldList(ObjectArray d){
		dbFieldList=d;
	}
	public String getCompName(){
		return compName;
	}

	public void setCompName(String l){
		compName=l;
	}
	public String getScriptCode(){
		return scriptcode;
	}
	public void setScriptCode(String s){
		scriptcode=s;
	}

	public ObjectArray getCompNames(){
		return compNames;
	}

	public void setCompNames(ObjectArray s){
		compNames=s;
	}

	public ObjectArray getScriptCodes(){
		return scriptcodes;
	}
	public void setScriptCodes(ObjectArray s){
		scriptcodes=s;
	}
	
	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);

		setType(stream.readInt());

		switch (type) {

		}
	}

    public void write(CJDataOutputStream stream) throws IOException  {
        super.write(stream);

        stream.writeInt(getType());

        int i,j;
        i=0;j=0;

        // Any type other than 1201 or 1202 writes only the header and the type int.
        switch (type)  {

		case 1201:

			stream.writeString(compName);
			stream.writeString(scriptcode);
			j=dbFieldList.length();
			stream.writeInt(j);
			for(i=0;i<j;i++){
				stream.writeString((String)dbFieldList.getAt(i));
			}

			// The count comes from compNames. scriptcodes must hold at least as many entries, and
			// each index is written as the name followed by its code.
			j=compNames.length();
			stream.writeInt(j);
			for(i=0;i<j;i++){
				stream.writeString((String)compNames.getAt(i));
				stream.writeString((String)scriptcodes.getAt(i));
			}

			break;

		// Same layout as 1201, but without the component/script pairs.
		case 1202:

			stream.writeString(compName);
			stream.writeString(scriptcode);
			j=dbFieldList.length();
			stream.writeInt(j);
			for(i=0;i<j;i++){
				stream.writeString((String)dbFieldList.getAt(i));
			}

			break;


		}


	}

}
