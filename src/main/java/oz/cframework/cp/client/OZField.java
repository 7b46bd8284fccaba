package oz.cframework.cp.client;

import app.error.AppError;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.OZ;
import app.client.util.CJOZAttributeList;
import oz.datamodule.SqlTypes;

/**
 * <b>Field는 OZDataSet을 구성하고 있는 Field Object입니다.</b>
 */
public class OZField extends OZJNIEnable
{
	// Field Types
	public static final int DATA        = 0x00000001;
	public static final int CALCULATED  = 0x00000002;

	public OZField() 
	{
		// With a null name no NAME attribute is stored.
		this(null);
	}
	
	/**
	 * 새로운 OZField를 생성한다.
	 * @param strName
	 */
	public OZField(final String strName) 
	{
		this.attr_list = new CJOZAttributeList();
		if(strName != null)
			this.attr_list.put("NAME", strName);
	}		
	
	/**
	 * NAME 속성 뒤에 Type 이름을 붙여 반환한다.
	 */
	@Override
	public String toString()
	{
		// The name and the type name are joined with no separator.
		return this.attr_list.get("NAME") + SqlTypes.nameOf(getType());
	}
	
	/**
	 * OZField의 Type을 확인한다. 
	 * 
	 * @Sample
	 * <pre>
	 *  field.getType();
	 * </pre>
	 */	
	public int getType()
	{
		return OZ.parseType(this.attr_list.get("TYPE"));
	}
	
	/**
	 * OZField의 Type을 확인한다. 
	 * <ul>
	 * <li>DATA = 0x00000001; PARSINGCODE가 없는 필드</li>
	 * <li>CALCULATED = 0x00000002; PARSINGCODE가 있는 필드</li>
	 * </ul>
	 * 
	 * @Sample
	 * <pre>
	 *  field.getType2();
	 * </pre>
	 */	
	public int getType2()
	{
		try
		{		
			// A PARSINGCODE of one character or less counts as DATA, not CALCULATED.
			if(this.attr_list.get("PARSINGCODE").length() > 1) 
				return OZField.CALCULATED;
			else
				return OZField.DATA;	
		}
		catch (AppError ex)
		{
			// An AppError while reading the attribute also falls back to DATA.
			return OZField.DATA; // 기본값..
		}		
	}
	
	/**
	 * OZField의 VALUE 문자열을 반환한다.
	 * @return
	 */
	public String getValue()
	{
	    return this.attr_list.get("VALUE");                                                                                                                           
	}
		
	/**
	 * OZField의 VALUE를 세팅한다.
	 * @param strValue
	 */
	public void setValue(final String strValue)
	{
		this.attr_list.put("VALUE", strValue);    
	}		

	@Override
	public void read(final CJDataInputStream pInStream) throws IOException
	{
		classId = pInStream.readInt(); 
		attr_list.read(pInStream);
	}	
}
