/*
 * Holds the description of one data source: its type, names, URL and parameter charset, set by
 * attribute key, plus a map of extras and a map of parameters whose values are FieldSettings. The
 * collecting methods walk the parameters map and gather keys or (max row, name) pairs for the
 * loader, in the order the map iterates its keys.
 */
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
  /**
   * The URL and charset start empty and change only through setAttribute with the keys URL or
   * PARAMCHARSET.
   */
  private String url = "";
  private String paramCharset = "";
  public ParamSet attributeSet = new ParamSet();
  public ObjectArray serviceInfos = new ObjectArray(OZServiceDataInfo.class);
  public ObjectArray dataSets = new ObjectArray(OZDataSet.class);

  /**
   * Filled by getMissingKeys, which returns this same list to its callers.
   */
  private ObjectArray missingKeys;
  public ChainedHashMap extras;
  public ChainedHashMap parameters;
  
  public DataSourceInfo()
  {
    this(0, "", "", "", "");
  }
  
  public DataSourceInfo(int type) {
    this(type, "", "", "", "");
  }
  
  public DataSourceInfo(int type, String name) {
    this(type, name, "", "", "");
  }
  
  /**
   * The shorter constructors pass empty strings, and type 0 when no type is given. The maps and
   * the list are always created here, so they are not null after construction.
   */
  public DataSourceInfo(int type, String name, String group, String category, String odiName)
  {
    this.type = type;
    this.name = name;
    this.group = group;
    this.category = category;
    this.odiName = odiName;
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
  
  public boolean setProperty(String name, String value) {
    return setAttribute(name, value);
  }

  /**
   * Matches keys exactly, case included, and stores the value in the matching field; TYPE is
   * converted with OZ.toInt. Any other key returns false and changes nothing.
   */
  public boolean setAttribute(String key, String value)
  {
    if (key.equals("NAME")) {
      name = value;
    } else if (key.equals("GROUP")) {
      group = value;
    } else if (key.equals("CATEGORY")) {
      category = value;
    } else if (key.equals("ODINAME")) {
      odiName = value;
    } else if (key.equals("TYPE")) {
      type = OZ.toInt(value);
    } else if (key.equals("URL")) {
      url = value;
    } else {
      if (!key.equals("PARAMCHARSET")) {
        return false;
      }
      paramCharset = value;
    }
    
    return true;
  }
  
  /**
   * Appends the key of each parameter whose FieldSettings is not used to the kept list, then
   * returns that list. Each value in parameters must be a FieldSettings, or the cast fails.
   */
  public ObjectArray getMissingKeys()
  {
    if (parameters != null) {
      Iterator keys = parameters.keySet().iterator();
      while (keys.hasNext()) {
        String key = (String)keys.next();
        FieldSettings parameter = (FieldSettings)parameters.get(key);
        if (parameter != null) {
          if (!parameter.isUsed()) {
            missingKeys.appendIndex(key);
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

  /**
   * Pushes a NameValue of max row and parameter name for each parameter whose max row, converted
   * with OZ.toInt, is above zero. For example, a max row of 500 adds (500, name), while 0 adds
   * nothing.
   */
  public void collectOptionValues(ObjectArray maxRowList) {
    if (parameters != null) {
      Iterator keys = parameters.keySet().iterator();
      while (keys.hasNext()) {
        String key = (String)keys.next();
        FieldSettings parameter = (FieldSettings)parameters.get(key);
        if (parameter != null) {
          int maxRow = OZ.toInt(parameter.getMaxRow());
          if (maxRow > 0) {
            maxRowList.push(new NameValue(maxRow, parameter.getName()));
          }
        }
      }
    }
  }
  
  /**
   * Appends the key of each parameter that is not exportable to the caller's list; the list is not
   * cleared first.
   */
  public void collectUnset(ObjectArray unsetKeys) {
    if (parameters != null) {
      Iterator keys = parameters.keySet().iterator();
      while (keys.hasNext()) {
        String key = (String)keys.next();
        FieldSettings parameter = (FieldSettings)parameters.get(key);
        if (parameter != null) {
          if (!parameter.isExportable()) {
            unsetKeys.appendIndex(key);
          }
        }
      }
    }
  }

  /** The parameter charset, as the loader hands it to the data manager's FX module request. */
  public String getFilter() { return getParamCharset(); }
}
