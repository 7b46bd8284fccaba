/*
 * Acts as the context handed to a calculated-field script. Setting records the report engine, ODI
 * name, data set, field name, field type and zero-based row. The script can read these, look up
 * other fields through the same engine, and store its result with SetFieldData, which the caller
 * then reads back with GetFieldData. Setting must come before any lookup, because the lookups call
 * m_pTemplate. GetDataSetValue and IsDataSetValueNull resolve data sets and rows the same way, but
 * the first returns null on failure while the second sends each failure to OZ.reportError with
 * code 1003.
 */
package oz.client.shape.cmd;

import collections.OZ;
import collections.DocumentException;
import collections.ResultHolder;
import oz.script.ops.EvalException;
import oz.client.data.DataSource;
import oz.client.data.DataSourceException;
import oz.client.data.FieldValues;
import app.client.shape.ReportEngine;

public class OZCCalFieldCmd extends OZCmd
{
    private static final long serialVersionUID = -8137582260763491518L;

    /**
     * Passes null to OZCmd because this command wraps a field context rather than a component.
     */
    public OZCCalFieldCmd()
    {
        super(null);
    }

    /**
     * Stores the context that every later jsFunction call reads. The values are kept as given,
     * with no validation.
     */
    public void Setting(ReportEngine pTemplate, String strODIName, String strDataSetName, String strFieldName, int nFieldType, int nRowIndex)
    {
        m_pTemplate = pTemplate;
        m_strODIName = strODIName;
        m_strDataSetName = strDataSetName;
        m_strFieldName = strFieldName;
        m_nFieldType = nFieldType;
        m_nRowIndex = nRowIndex;
    }

    /**
     * Returns what the script last gave SetFieldData, or null if it never called it.
     */
    public Object GetFieldData()
    {
        return m_data;
    }

    public String jsFunction_GetDataSetName()
    {
        return m_strDataSetName;
    }

    public String jsFunction_GetFieldName()
    {
        return m_strFieldName;
    }

    /**
     * Maps the stored type code to a type name. Any code not listed falls to default and gives
     * "VARCHAR", the same as code 12.
     */
    public String jsFunction_GetFieldType()
    {
        switch(m_nFieldType)
        {
        default:
            return "VARCHAR";

        case 1: // '\001'
            return "CHAR";

        case 12: // '\f'
            return "VARCHAR";

        case -1: 
            return "LONGVARCHAR";

        case 3: // '\003'
            return "DECIMAL";

        case 2: // '\002'
            return "NUMERIC";

        case -7: 
            return "BIT";

        case -6: 
            return "TINYINT";

        case 5: // '\005'
            return "SMALLINT";

        case 4: // '\004'
            return "INTEGER";

        case -5: 
            return "BIGINT";

        case 6: // '\006'
            return "FLOAT";

        case 7: // '\007'
            return "REAL";

        case 8: // '\b'
            return "DOUBLE";

        case -3: 
            return "VARBINARY";

        case -2: 
            return "BINARY";

        case -4: 
            return "LONGVARBINARY";

        case 91: // '['
            return "DATE";

        case 92: // '\\'
            return "TIME";

        case 93: // ']'
            return "TIMESTAMP";

        case 2005: 
            return "CLOB";

        case 2004: 
            return "BLOB";

        case -112: 
            return "STRING";
        }
    }

    /**
     * The row is stored zero-based and returned one-based, so stored row 0 is reported as 1.
     */
    public int jsFunction_GetDataSetRowIndex()
    {
        return m_nRowIndex + 1;
    }

    /**
     * Null becomes "". The column info is split into a data set part and a field part, and an
     * empty data set part means this field's own data set. OZFormParam, OZSystem and OZResource
     * are looked up with an empty ODI name, and every other data set within m_strODIName. If the
     * data set is not found, the result is null.
     */
    public Object jsFunction_GetDataSetValue(String strColumnInfo)
    {
        if(strColumnInfo == null)
            strColumnInfo = "";
        Object val = null;
        ResultHolder strDataSetName = new ResultHolder(strColumnInfo);
        ResultHolder strFieldName = new ResultHolder("");
        OZ.splitColumnInfo(strDataSetName, strFieldName);
        DataSource pFindDataSet = null;
        if(((String)strDataSetName.value).length() == 0)
            strDataSetName.value = m_strDataSetName;
        if(OZ.compareString((String)strDataSetName.value, "OZFormParam") == 0 || OZ.compareString((String)strDataSetName.value, "OZSystem") == 0 || OZ.compareString((String)strDataSetName.value, "OZResource") == 0)
        {
            pFindDataSet = m_pTemplate.findSymbol("", (String)strDataSetName.value);
        } else
        {
            pFindDataSet = m_pTemplate.findSymbol(m_strODIName, (String)strDataSetName.value);
        }
        if(pFindDataSet == null)
            return null;
        // Reading from this field's own data set uses the current row, and any other data set
        // starts at row 0.
        int nRow = strDataSetName.value.equals(m_strDataSetName) ? m_nRowIndex : 0;
        if(!strDataSetName.value.equals(m_strDataSetName))
        {
            // For an ordinary data set other than this field's own, the method walks up the master
            // chain from its own data set through getMasterODIName and getMasterDataSetName. The
            // loop ends when findSymbol returns null or the requested data set is reached.
            if(OZ.compareString((String)strDataSetName.value, "OZFormParam") != 0 && OZ.compareString((String)strDataSetName.value, "OZSystem") != 0 && OZ.compareString((String)strDataSetName.value, "OZResource") != 0 && OZ.compareString((String)strDataSetName.value, "OZParam") != 0)
            {
                // the requested data set must be an ancestor of this field's data set
                DataSource pMainDataSet = m_pTemplate.findSymbol(m_strODIName, m_strDataSetName);
                boolean bFind = false;
                do
                {
                    if(pMainDataSet == null)
                        break;
                    pMainDataSet = m_pTemplate.findSymbol(pMainDataSet.getMasterODIName(), pMainDataSet.getMasterDataSetName());
                    if(pFindDataSet == pMainDataSet)
                    {
                        bFind = true;
                        break;
                    }
                } while(true);
                if(!bFind)
                    return null;
                // The lookup key is the source name and the data set name joined by a slash.
                String strKey = (new StringBuilder(String.valueOf(pFindDataSet.getSourceName()))).append("/").append(pFindDataSet.getDataSetName()).toString();
                if(!m_pTemplate.tempValues.containsKey(strKey))
                    nRow = 0;
            }
        } else
        if(strFieldName.value.equals(m_strFieldName))
            return null;
        // The field type is looked up from the field's index and used to read the value at nRow,
        // which toJavaValue then converts. Any exception is swallowed, so a missing field gives
        // null.
        try
        {
            pFindDataSet.getFieldType(pFindDataSet.getFieldIndex((String)strFieldName.value));
            if(pFindDataSet != null)
                val = FieldValues.toJavaValue(FieldValues.readFieldValue(null, (String)strFieldName.value, (String)strFieldName.value, pFindDataSet, nRow, pFindDataSet.getFieldType(pFindDataSet.getFieldIndex((String)strFieldName.value)), 0, 0));
        }
        catch(EvalException ee) { }
        catch(DataSourceException ee) { }
        catch(DocumentException ee) { }
        catch(Throwable exception1) { }
        return val;
    }

    public void jsFunction_SetFieldData(Object data)
    {
        m_data = data;
    }

    /**
     * Resolves the data set, row and master chain exactly as GetDataSetValue does, but reports
     * each failure through OZ.reportError instead of returning. The same errors are a missing data
     * set, a data set that is not an ancestor, and a field that refers to itself.
     */
    public boolean jsFunction_IsDataSetValueNull(String strColumnInfo)
    {
        boolean bRet = false;
        if(strColumnInfo == null)
            strColumnInfo = "";
        DataSource pFindDataSet = null;
        ResultHolder strDataSetName = new ResultHolder(strColumnInfo);
        ResultHolder strFieldName = new ResultHolder("");
        OZ.splitColumnInfo(strDataSetName, strFieldName);
        if(((String)strDataSetName.value).length() == 0)
            strDataSetName.value = m_strDataSetName;
        if(OZ.compareString((String)strDataSetName.value, "OZFormParam") == 0 || OZ.compareString((String)strDataSetName.value, "OZSystem") == 0 || OZ.compareString((String)strDataSetName.value, "OZResource") == 0)
        {
            pFindDataSet = m_pTemplate.findSymbol("", (String)strDataSetName.value);
        } else
        {
            pFindDataSet = m_pTemplate.findSymbol(m_strODIName, (String)strDataSetName.value);
        }
        if(pFindDataSet == null)
            OZ.reportError(1003, (new StringBuilder("data set not found : ")).append(strColumnInfo).toString());
        int nRow = strDataSetName.value.equals(m_strDataSetName) ? m_nRowIndex : 0;
        if(!strDataSetName.value.equals(m_strDataSetName))
        {
            if(OZ.compareString((String)strDataSetName.value, "OZFormParam") != 0 && OZ.compareString((String)strDataSetName.value, "OZSystem") != 0 && OZ.compareString((String)strDataSetName.value, "OZResource") != 0 && OZ.compareString((String)strDataSetName.value, "OZParam") != 0)
            {
                // the requested data set must be an ancestor of this field's data set
                DataSource pMainDataSet = m_pTemplate.findSymbol(m_strODIName, m_strDataSetName);
                boolean bFind = false;
                do
                {
                    if(pMainDataSet == null)
                        break;
                    pMainDataSet = m_pTemplate.findSymbol(pMainDataSet.getMasterODIName(), pMainDataSet.getMasterDataSetName());
                    if(pFindDataSet == pMainDataSet)
                    {
                        bFind = true;
                        break;
                    }
                } while(true);
                if(!bFind)
                    OZ.reportError(1003, (new StringBuilder("data set not found : ")).append(strColumnInfo).toString());
                else
                {
                    String strKey = (new StringBuilder(String.valueOf(pFindDataSet.getSourceName()))).append("/").append(pFindDataSet.getDataSetName()).toString();
                    if(!m_pTemplate.tempValues.containsKey(strKey))
                        nRow = 0;
                }
            }
        } else
        if(strFieldName.value.equals(m_strFieldName))
            OZ.reportError(1003, (new StringBuilder("data field is myself : ")).append(strColumnInfo).toString());
        // isFieldNull is asked about the resolved row. Any exception is reported with its message,
        // and the method then returns false.
        try
        {
            bRet = pFindDataSet.isFieldNull(nRow, (String)strFieldName.value);
        }
        catch(DataSourceException e)
        {
            OZ.reportError(1003, (new StringBuilder("IsDataSetValueNull: ")).append(e.GetErrorMessageSuper()).toString());
        }
        catch(DocumentException e)
        {
            OZ.reportError(1003, (new StringBuilder("IsDataSetValueNull: ")).append(e.GetErrorMessageSuper()).toString());
        }
        catch(Throwable e)
        {
            OZ.reportError(1003, (new StringBuilder("IsDataSetValueNull: ")).append(e.getMessage()).toString());
        }
        return bRet;
    }

    private ReportEngine m_pTemplate;
    private String m_strODIName;
    private String m_strDataSetName;
    private String m_strFieldName;
    private int m_nFieldType;
    /**
     * Zero-based index of the row being calculated. It is used directly as the row for reads from
     * this field's own data set.
     */
    private int m_nRowIndex;
    /**
     * Result set by the script through SetFieldData and read back by GetFieldData.
     */
    private Object m_data;
}
