/*
 * Extends the tree series with a second named tree, tree2, that supplies the items, while the
 * inherited tree still drives the row cursor and buildLabel. setTree2 mirrors setTree for tree2:
 * it records depth3 as the height minus one, pads tree2 with normalize and selects level 0, the
 * deepest nodes. The item, value label, flag and size methods all read levelNodes2. On the stream,
 * the parent's data and first tree come before tree2, so write and the stream constructor must
 * keep that order.
 */
package app.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DoubleArray;
import collections.ObjectArray;
import app.client.shape.chart.StringRow;

public class ChartNestedSeries extends ChartTreeSeries
{
	private DoubleArray weights2=null;
	private NamedTreeNode tree2; 
  private ObjectArray levelNodes2=null;
	private int depth3=1,currentLevel2=-1;
	
	public ChartNestedSeries(ObjectArray path, NamedTreeNode tree2, NamedTreeNode tree, 
                           ObjectArray timeFilters, ObjectArray nodeCountFilters, 
                           ObjectArray pathFilters, StringRow itemLabels, StringRow subItemLabels,
                           boolean outlier) 
	{
		// Null goes to the parent as pathLabels and tree becomes the inherited tree. tree2 is set
		// only after this call, once the fields below have their initial values.
		super(path,null,tree,timeFilters,nodeCountFilters,pathFilters,itemLabels,subItemLabels,outlier);

 		setTree2(tree2);
	}
	
	public ChartNestedSeries(CJDataInputStream in, int version) throws IOException
	{
   super(in,version);
   
 	 setTree2(new NamedTreeNode(in,version));
  }
  
  public ChartNestedSeries(ChartNestedSeries p)
  {
   super(p);
   // Deep-copies tree2; the parent's copy constructor copies the inherited tree.
   setTree2(new NamedTreeNode(p.tree2));
  }
  
  public TextRecord getParent()
  {
   return new ChartNestedSeries(this);
  }
  
  public void write(CJDataOutputStream out, int version) throws IOException
	{
	 super.write(out,version);
	 tree2.writeTo(out,version);
	}
  
	public StringRow buildValueLabel(int index)
	{
   StringRow label = new StringRow(valueFormat);
   NamedTreeNode node;
   
   if(levelNodes2==null || index<0|| levelNodes2.length()<=index) return label;

	 node=(NamedTreeNode)levelNodes2.get(index);
	 // Fills cells from the end using depth3-currentLevel2 levels of tree2.
	 for (int i=0;i<depth3-currentLevel2;i++)
		{
   	 label.setCell(node.getName(),label.getSize()-1-i);
		 node=node.getParent();
		} 
	 return label;
	}
	
	public DoubleArray getItemWeights()
	{
	 return weights2;
	}

	public int getDefaultLevel() 
	{
	 return depth3;
	}

	public void setLevel(int levelDepth)
	{
	 // Return if the level of detail doesn't change:
	 if(currentLevel2==levelDepth) return;
	 
	 currentLevel2=levelDepth;
	 
   if (levelNodes2!=null) levelNodes2=null;
	 
	 // Level 0 asks for nodes at depth depth3, the leaves after padding. A level equal to depth3
	 // yields null, and any other level picks the nodes that many steps above the leaves.
	 levelNodes2=tree2.nodesAtLevel((depth3-levelDepth));
	}

 public int getDefaultFlag(int index)
 {
  if(levelNodes2==null || index<0|| levelNodes2.getCount()<=index) return 1;
  
  // With tree2 as root a, child b and grandchildren c and d, level 1 selects b, which gives 2.
  return((NamedTreeNode)levelNodes2.get(index)).leafCount();
 }

//--------------------------------------------------------------------------
// Common overridden methods.
//--------------------------------------------------------------------------
  
  public int size()
  {
   // Returns 0 when levelNodes2 is null, which happens when the level equals depth3.
   return levelNodes2==null ? 0 : levelNodes2.getCount();
  }

  public String getItem(int index)
	{
   if(levelNodes2==null || index<0|| levelNodes2.getCount()<=index) return null;
   
   return((NamedTreeNode)levelNodes2.get(index)).getName();
  }
  
  public String getLabelOf(int index)
	{
   if(levelNodes2==null || index<0|| levelNodes2.getCount()<=index) return null;
   
   // Joins the names from the root's child down to this node with a fixed separator, leaving out
   // the root.
   return ((NamedTreeNode)levelNodes2.get(index)).getFullPath();
	}
	
	public NamedTreeNode getTree2() 
	{
   return tree2;
  }
    
  public int getKind() 
  {
   return 5;
  }

//--------------------------------------------------------------------------
// Internal methods.
//--------------------------------------------------------------------------

  protected void setTree2(NamedTreeNode tree2)
  {
   this.tree2=tree2;
	 // A bare root has height 1, which gives depth3 0 and no weights2. Level 0 then equals depth3,
	 // so the item list is empty.
	 depth3=this.tree2.height()-1;
	 
	 if(weights2!=null) weights2=null;
	 
	 if(depth3>1)
	 {
	  weights2=new DoubleArray();
	  weights2.expand(depth3);
	  for(int k=0;k<depth3;k++) weights2.append(0.0);
	 }
	 
   this.tree2.normalize();
	 setLevel(0);
  }

}
