/*
 * Holds a chart series as parallel lists: one label per item, one key per row, per row a value
 * list for each series with sub values, and string tags. A cursor over the keys works like the
 * other series: getRowCount resets index to -1, each getColumnCount moves to the next key, and
 * readString and getValueAt then read that row. The stream constructor reads fields in exactly the
 * order write emits them, so both must change together. The copy constructor duplicates every list
 * level and keeps nulls where they occur.
 */
package app.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DoubleArray;
import collections.ObjectArray;
import oz.client.OZSerializer;
import app.client.shape.chart.StringRow;

public class SeriesRecord extends TextRecord
{
  protected StringRow startValues;
  protected StringRow endValues;
  protected int index=-1;
  protected ObjectArray labels;
  protected ObjectArray keys;
  protected ObjectArray values;
  protected ObjectArray tags;
  private int rangeStart=0;
  private int rangeEnd=0;
  public String label2="";
  
  public SeriesRecord(ObjectArray values,ObjectArray labels,ObjectArray keys, ObjectArray tags,StringRow startValues, StringRow endValues)
	{
   this.values = values;
   this.labels = labels;
	 this.keys = keys;
	 this.tags = tags;
  	 
  	 this.startValues=startValues;
  	 this.endValues=endValues;
  	 
  	 // A record without tags starts disabled; enabled is inherited.
  	 if(tags==null) enabled=false;
	}
	
	public SeriesRecord(CJDataInputStream in, int version) throws IOException
	{
   super(in,version);
   
   startValues=new StringRow(in,version);
   endValues=new StringRow(in,version);
   rangeStart=in.readInt();
   rangeEnd=in.readInt();
   labels=OZSerializer.readStringList(in);
   keys=OZSerializer.readStringList(in);
   values=OZSerializer.readDoubleCube(in);
   tags=OZSerializer.readStringTable(in);
   if(tags==null) enabled=false;
   // label2 is read only from streams of version 3008 or later; write emits it under the same rule.
   if(version>=3008)
    label2=in.readUTF2();
   else label2="";
  }
  
  public SeriesRecord(SeriesRecord p)
  {
   super(p);
   
   rangeStart=p.rangeStart;
   rangeEnd=p.rangeEnd;
   
   if(p.startValues!=null)
   {
    startValues=new StringRow(p.startValues);
   }
   else startValues=null;
   if(p.endValues!=null)
   {
    endValues=new StringRow(p.endValues);
   }
   else endValues=null;
   
   if(p.labels!=null)
   {
    labels=new ObjectArray(String.class);
    for(int k=0;k<p.labels.getCount();k++)
    {
     labels.push(p.labels.get(k));
    }
   }
   else labels=null;
   
   if(p.keys!=null)
   {
    keys=new ObjectArray(String.class);
    for(int k=0;k<p.keys.getCount();k++)
    {
     keys.push(p.keys.get(k));
    }
   }
   else keys=null;
   
   if(p.values!=null) // double[][][]
   {
    // Rows, series lists and sub value arrays are each built anew, so changing a value in the copy
    // leaves p unchanged. Null rows and cells stay null.
    values=new ObjectArray(ObjectArray.class);
    for(int k=0;k<p.values.getCount();k++)
    {
     ObjectArray row=(ObjectArray)p.values.get(k);
     if(row==null)
      values.push(null);
     else
     {
      ObjectArray newRow = new ObjectArray(DoubleArray.class);
      for(int k2=0;k2<row.getCount();k2++)
      {
       DoubleArray cell=(DoubleArray)row.get(k2);
       if(cell==null)
        newRow.push(null);
       else
       {
        DoubleArray newCell = new DoubleArray();
        for(int k3=0;k3<cell.getLength();k3++)
        {
         newCell.append(cell.get(k3));
        }
        newRow.push(newCell);
       }
      }
      values.push(newRow);
     }
    }
   }
   else values=null;
   
   if(p.tags!=null) // String[][]
   {
    // Only the row lists are new; the tag strings themselves are shared with p.
    tags=new ObjectArray(ObjectArray.class);
    for(int k=0;k<p.tags.getCount();k++)
    {
     ObjectArray row=(ObjectArray)p.tags.get(k);
     if(row==null)
      tags.push(null);
     else
     {
      ObjectArray newRow = new ObjectArray(String.class);
      for(int k3=0;k3<row.getCount();k3++)
      {
       newRow.push(row.get(k3));
      }
      tags.push(newRow);
     }
    }
   }
   else tags=null;
  }
  
  public TextRecord getParent()
  {
   return new SeriesRecord(this);
  }
  
  public void write(CJDataOutputStream out,int version) throws IOException
  {
   super.write(out,version);
   startValues.write(out,version);
   endValues.write(out,version);
   out.writeInt(rangeStart);
   out.writeInt(rangeEnd);
   OZSerializer.writeStringList(out,labels);
   OZSerializer.writeStringList(out,keys);
   OZSerializer.writeDoubleCube(out,values);
   OZSerializer.writeStringTable(out,tags);
   if(version>=3008)
    out.writeUTF2(label2);
  }
	
	public int getRowCount()
	{
	 index=-1;
	 return 0; 
	}
	
	public int getColumnCount()
	{	
	 // With 3 keys, the calls after getRowCount return 1, 1, 1 and then 0, leaving index at 2.
	 if(keys.length() <= index+1) return 0;
	 index++;
	 return 1; 	 
	}
	           
  public int countFrom(int start)
  {
   // Always -1; index is left where it was.
   return -1;
  }

	public int size()  
  {
    return labels.length(); 
  }
  
  public String getItem(int index)
	{
   if(labels==null || index<0|| labels.length()<=index) return null;
   
   return (String)labels.get(index);
  }
  
  public int getMinCount()
  {
   return keys.length();
  }
  
  public int getFlag()
  {
   return keys.length();
  }

	public String readString()
   {
    if(keys==null || index<0|| keys.getCount()<=index) return null;
    
    return (String)keys.get(index);
   }
   
   public String readAltString()
   {
    if(keys==null || index<0|| keys.getCount()<=index) return null;
    
    return (String)keys.get(index);
   }
   
   public double getValue(int seriesIndex)
   {
    return getValueAt(seriesIndex,0);
   }
   
   public double getValueAt(int seriesIndex,int subIndex)
   {
    // Looks up values[index][seriesIndex][subIndex] for the current key row. A missing or
    // out-of-range level at any step gives NaN, which includes every call before the first
    // getColumnCount.
    if(values==null || index<0|| values.getCount()<=index) return Double.NaN;
    ObjectArray items = (ObjectArray)values.get(index);
    if(items==null || seriesIndex<0 || items.getCount()<=seriesIndex) return Double.NaN;
    DoubleArray subItems=(DoubleArray)items.get(seriesIndex);
    if(subItems==null || subIndex<0 || subItems.getLength()<=subIndex) return Double.NaN;
    
    return subItems.get(subIndex);
   }
   
   public void setRange(int end,int start)
   {
    // The end comes first and the start second.
    rangeEnd=end;
    rangeStart=start;
   }
   
   /** The high part of rangeKey (its start); the label painters take the low digit as the font style. */
   public int getFontSize()
   {
    return rangeStart;
   }

   public int rangeKey()
   {
    // Puts the start in the tens and the width in the low digit: start 2 and end 5 give 2*10+3=23.
    // The width stays in one digit only while end-start is between 0 and 9.
    return rangeStart*10+(rangeEnd-rangeStart);
   }
     
 public int getKind() 
 {
  return 3;
 }
 
}
