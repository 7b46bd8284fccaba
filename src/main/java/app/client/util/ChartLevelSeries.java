/*
 * Presents one level of a named tree as the items of a chart series. setTree pads the tree so
 * every leaf lies at the same depth, records that depth and selects level 0, the deepest nodes.
 * setLevel then swaps in the nodes that lie that many steps above the leaves. The item, label,
 * flag and size methods all read the levelNodes list that setLevel filled. write puts the tree
 * after the base data, in the order the stream constructor reads it back.
 */
package app.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DoubleArray;
import collections.ObjectArray;
import app.client.shape.chart.StringRow;

public class ChartLevelSeries extends ChartSeriesData
{
	private DoubleArray weights=null;
	private NamedTreeNode tree; 
  private ObjectArray levelNodes=null;
	private int depth=1,currentLevel=-1;
	
	public ChartLevelSeries(ObjectArray path, NamedTreeNode tree, ObjectArray pathLabels, ObjectArray timeFilters, ObjectArray nodeCountFilters, ObjectArray pathFilters, StringRow itemLabels, StringRow subItemLabels,boolean outlier) 
	{
		super(path,null,pathLabels,timeFilters,nodeCountFilters,pathFilters,itemLabels,subItemLabels,outlier);

 		setTree(tree);
	}
	
	public ChartLevelSeries(CJDataInputStream in, int version) throws IOException
	{
   super(in,version);
   
 	 setTree(new NamedTreeNode(in,version));
  }
  
  public ChartLevelSeries(ChartLevelSeries p)
  {
   super(p);
   setTree(new NamedTreeNode(p.tree));
  }
  
  public TextRecord getParent()
  {
   // Builds a new series through the copy constructor, which copies the tree node by node.
   return new ChartLevelSeries(this);
  }

  public void write(CJDataOutputStream out, int version) throws IOException
	{
	 super.write(out,version);
	 tree.writeTo(out,version);
	}

	public StringRow buildValueLabel(int index)
	{
   StringRow label = new StringRow(valueFormat);
   NamedTreeNode node;
   
   if(levelNodes==null || index<0|| levelNodes.length()<=index) return label;
   
	 node=(NamedTreeNode)levelNodes.get(index);
	 // Walks depth-currentLevel steps up from the node and fills cells from the last one
	 // backwards, so the root is never written. With depth 3 at level 1, a node at depth 2 puts
	 // its parent's name in the second-last cell and its own name in the last.
	 for (int i=0;i<depth-currentLevel;i++)
		{
   	 label.setCell(node.getName(),label.getSize()-1-i);
		 node=node.getParent();
		} 
	 return label;
	}
	
	public DoubleArray getItemWeights()
	{
	 return weights;
	}
	
	public int getDefaultLevel() 
	{
	 return depth;
	}
	
	public void setLevel(int levelDepth)
	{
	 // Return if the level of detail doesn't change:
	 if(currentLevel==levelDepth) return;
	 
	 currentLevel=levelDepth;
	 // Level 0 maps to depth minus 0; when levelDepth equals depth, nodesAtLevel gives null and
	 // size() returns 0.
	 levelNodes=tree.nodesAtLevel((depth-levelDepth));
	}

 public int getDefaultFlag(int index)
 {
  if(levelNodes==null || index<0|| levelNodes.length()<=index) return 1;
  
  // The count includes the empty leaves that normalize added.
  return ((NamedTreeNode)levelNodes.get(index)).leafCount();
 }
 
//--------------------------------------------------------------------------
// Common overridden methods.
//--------------------------------------------------------------------------
  
  public int size()
  {
   // Returns 0 when levelNodes is null.
   return levelNodes==null ? 0 : levelNodes.getCount();
  }

  public String getItem(int index)
	{
   if(levelNodes==null || index<0|| levelNodes.getCount()<=index) return null;
   
   return((NamedTreeNode)levelNodes.get(index)).getName();
  }
  
  public String getLabelOf(int index)
	{
   if(levelNodes==null || index<0|| levelNodes.getCount()<=index) return null;
   
   return ((NamedTreeNode)levelNodes.get(index)).getFullPath();
	}

  public NamedTreeNode getTree2() 
  {
   return tree;
  }
  
  public int getKind() 
  {
   return 4;
  }

//--------------------------------------------------------------------------
// Internal methods.
//--------------------------------------------------------------------------

  protected void setTree(NamedTreeNode tree)
  {
 	 this.tree=tree;
	 // Taken before normalize, which pads shorter branches but keeps the height: a tree of height
	 // 4 gives depth 3.
	 depth=this.tree.height()-1;
	 
	 if(weights!=null) weights=null;
	 
	 if(depth>1)
	 {
	  weights=new DoubleArray();
	  weights.expand(depth);
	  for(int k=0;k<depth;k++) weights.append(0.0);
	 }
	 
	 this.tree.normalize();
	 // Field initializers run after the super call, so in the constructors currentLevel is still
	 // -1 here and this call fills levelNodes with the deepest nodes.
	 setLevel(0);
  }
}
