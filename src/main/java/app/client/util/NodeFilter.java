/*
 * Filters a list of NameList items by the names they carry at given positions and lists the
 * distinct names that remain. selectPath narrows the list one position at a time, then optionally
 * by a set of keys. selectValues runs distinctValues over that result. Filtering never changes
 * items, but when no filter applies, selectPath returns items itself rather than a copy.
 */
package app.client.util;

import collections.ObjectArray;

public class NodeFilter 
{
 public ObjectArray items = new ObjectArray(NameList.class);
	
 public NodeFilter()
 {
 }
 
 private ObjectArray distinctValues(int subLabelIndex,ObjectArray items)
 {
  ObjectArray values = new ObjectArray(String.class);
  String value;
  String lastValue;
  boolean unique;
  NameList item;

  // Keeps first occurrences in item order: items [A,x], [B,y], [A,z] at index 0 give [A,B]. A null
  // name never matches an earlier entry, so each null is added again.
  for(int i = 0; i < items.getSize(); i++)
  {
   item = (NameList)items.get(i);
   value = item.getName(subLabelIndex);
   unique = true;
   for(int j = 0; j < values.getSize(); j++) 
   {
    lastValue = (String)values.get(j);
    if(lastValue!=null && lastValue.equals(value))
    {
     unique = false;
     break;
    }
   }
   if(unique) values.push(item.getName(subLabelIndex));
  }
  return values;
 }
 
 // Distinct names at subLabelIndex among the items selected by labelRow and, if given, keys.
 public ObjectArray selectValues(int subLabelIndex,TextRow labelRow,ObjectArray keys,int outerRangeSelectionSubIndex)
 {
  ObjectArray filtered;
  
  if(labelRow==null) return distinctValues(subLabelIndex,items);
  if(keys!=null)
   filtered=selectPath(labelRow,keys,outerRangeSelectionSubIndex);
  else
   filtered=select(labelRow);
  ObjectArray values = distinctValues(subLabelIndex,filtered);
  if(filtered!=items) filtered=null;
  return values;
 }
 
 public ObjectArray select(TextRow labelRow)
 {
  return selectPath(labelRow,null,0);
 }
 
 // Keeps the items that match every non-virtual label of labelRow at its index and, if keys is given, one of the keys at outerRangeSelectionSubIndex.
 public ObjectArray selectPath(TextRow labelRow,ObjectArray keys,int outerRangeSelectionSubIndex)
 {
  ObjectArray valuesIn = items;
  ObjectArray valuesOut;
  String value;
  int i;

  for(i = 0; i < labelRow.size(); i++)
  {
   value = labelRow.getText(i);
   // Positions that hold the marker string match any item and are skipped.
   if(value.equals("^%OZ_VIRTUAL_NULL$#")) continue;
   
   valuesOut = new ObjectArray(NameList.class);
   filterByValue(value,i,valuesIn,valuesOut);
   if(valuesIn!=items) 
    valuesIn=null;
   valuesIn=valuesOut;
  }

  int level=0;
  if(keys!=null) 
  {
   valuesOut = new ObjectArray(NameList.class);
   level = outerRangeSelectionSubIndex;
   // Example: items [A,X], [A,Y] and [B,X] with labels [A, marker] keep the first two, and keys
   // {Y} at sub index 1 then keep only [A,Y].
   filterByKeys(keys,level,valuesIn,valuesOut);
   if(valuesIn!=items) valuesIn=null;
   valuesIn=valuesOut;
  }
  
  return valuesIn;
 }
 
 private void filterByValue(String value,int index,ObjectArray valuesIn,ObjectArray valuesOut)
 {
  NameList name;
  for(int i=0;i<valuesIn.getSize();i++)
  {
   name = (NameList)valuesIn.get(i);
   if(name.getName(index).equals(value)) valuesOut.push(name);
  }
 }

 private void filterByKeys(ObjectArray keys,int index,ObjectArray valuesIn,ObjectArray valuesOut)
 {
  String value;
  NameList name;
  
  for(int i=0;i<valuesIn.getSize();i++)
  {
   name = (NameList)valuesIn.get(i);
   value = name.getName(index);
   for(int j=0;j<keys.getSize();j++)
   {
    // The break adds an item at most once, even if several keys match it.
    if(value.equals(keys.get(j)))
    {
     valuesOut.push(name);
     break;
    }
   }
  }
 }
  
 public String toString()
 {
  return items.toString();
 }

}
