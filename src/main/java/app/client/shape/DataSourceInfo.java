package app.client.shape;

import java.util.Iterator;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import oz.cframework.cp.client.OZDataSet;
import oz.cframework.cp.client.OZServiceDataInfo;
import oz.datamodule.NameValue;
import oz.datamodule.ParamSet;

public class DataSourceInfo
{
  private int type;
  private String name;
  private String group;
  private String category;
  private String odiName;
  private String url = "";
  private String paramCharset = "";
  public ParamSet attributeSet = new ParamSet();
  public ObjectArray serviceInfos = new ObjectArray(OZServiceDataInfo.class);
  public ObjectArray dataSets = new ObjectArray(OZDataSet.class);

  private ObjectArray missingKeys;
  public ChainedHashMap extras;
  public ChainedHashMap parameters;
  
  public DataSourceInfo()
  {
    this(0, "", "", "", "");
  }
  
  public DataSourceInfo(int paramInt) {
    this(paramInt, "", "", "", "");
  }
  
  public DataSourceInfo(int paramInt, String paramString) {
    this(paramInt, paramString, "", "", "");
  }
  
  public DataSourceInfo(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    type = paramInt;
    name = paramString1;
    group = paramString2;
    category = paramString3;
    odiName = paramString4;
    extras = new ChainedHashMap();
    parameters = new ChainedHashMap();
    missingKeys = new ObjectArray(String.class);
  }
  
  public String getName() {
    return name;
  }
  
  public String getCategory() {
    return category;
  }
  
  public String getOdiName() {
    return odiName;
  }
  
  public String getUrl() {
    return url;
  }
  
  public int getType() {
    return type;
  }
  
  public String getParamCharset() {
    return paramCharset;
  }
  
  /**
   * Known keys are matched case sensitively; an unknown key changes nothing and returns false, so
   * callers can tell it was not used.
   */
  public boolean setProperty(String name, String value) {
    return setAttribute(name, value);
  }

  public boolean setAttribute(String paramString1, String paramString2)
  {
    if (paramString1.equals("NAME")) {
      name = paramString2;
    } else if (paramString1.equals("GROUP")) {
      group = paramString2;
    } else if (paramString1.equals("CATEGORY")) {
      category = paramString2;
    } else if (paramString1.equals("ODINAME")) {
      odiName = paramString2;
    } else if (paramString1.equals("TYPE")) {
      // TYPE is parsed with OZ.toInt, so a malformed value changes the type to whatever that call
      // yields.
      type = OZ.toInt(paramString2);
    } else if (paramString1.equals("URL")) {
      url = paramString2;
    } else {
      if (!paramString1.equals("PARAMCHARSET")) {
        return false;
      }
      paramCharset = paramString2;
    }
    
    return true;
  }
  
  /**
   * Keys are appended on every call without clearing, so calling this twice lists each unused
   * parameter twice.
   */
  public ObjectArray getMissingKeys()
  {
    if (parameters != null) {
      Iterator localIterator = parameters.keySet().iterator();
      while (localIterator.hasNext()) {
        String str = (String)localIterator.next();
        FieldSettings localFieldSettings = (FieldSettings)parameters.get(str);
        if (localFieldSettings != null) {
          boolean bool = localFieldSettings.isUsed();
          if (!bool) {
            missingKeys.appendIndex(str);
          }
        }
      }
    }
    return missingKeys;
  }
  
  /*
   * The loader asks the data manager for this source's module with the two lists these give
   * (OZDataManager.getHCDataModule(key, refresh, invalidDataSetList, maxRowList, limit)): the data
   * sets the report does not use, and (max row, data set) of those fetched with a row limit.
   */
  public ObjectArray getFormalParams() { return getMissingKeys(); }
  public void setFilters(ObjectArray maxRowList) { collectOptionValues(maxRowList); }

  public void collectOptionValues(ObjectArray paramObjectArray) {
    if (parameters != null) {
      Object localObject = null;
      Iterator localIterator = parameters.keySet().iterator();
      while (localIterator.hasNext()) {
        String str = (String)localIterator.next();
        FieldSettings localFieldSettings = (FieldSettings)parameters.get(str);
        if (localFieldSettings != null) {
          // Only parameters whose max row parses to a positive count are collected; zero, negative
          // or unparsable values are skipped.
          int i = OZ.toInt(localFieldSettings.getMaxRow());
          if (i > 0) {
            paramObjectArray.push(new NameValue(i, localFieldSettings.getName()));
          }
        }
      }
    }
  }
  
  /**
   * Adds the key of every parameter that is not exportable; the caller's array is appended to,
   * never cleared.
   */
  public void collectUnset(ObjectArray paramObjectArray) {
    if (parameters != null) {
      Object localObject = null;
      Iterator localIterator = parameters.keySet().iterator();
      while (localIterator.hasNext()) {
        String str = (String)localIterator.next();
        FieldSettings localFieldSettings = (FieldSettings)parameters.get(str);
        if (localFieldSettings != null) {
          boolean bool = localFieldSettings.isExportable();
          if (!bool) {
            paramObjectArray.appendIndex(str);
          }
        }
      }
    }
  }

  /** The parameter charset, as the loader hands it to the data manager's FX module request. */
  public String getFilter() { return getParamCharset(); }
}
