/*
 * Turns one level of a named tree into a chart series that is read through a row cursor. setTree
 * pads the tree, records its depth and selects level 0, the deepest nodes, through setRowIndex.
 * The caller resets the cursor with getRowCount and steps it with getColumnCount or countFrom. The
 * reading methods use the node under the cursor. When there is none, before the first step or past
 * the end, they return an empty label, NaN, null or the given index.
 */
package app.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.chart.StringRow;

public class ChartTreeSeries extends ChartSeriesData
{
	protected DoubleArray weights=null;
	protected NamedTreeNode tree; 
  protected ObjectArray levelNodes=null;
	protected int depth=1,level=-1;
	/** The node of the current level the row cursor is on (-1 before the first). */
	protected int rowIndex=-1;
	
	public ChartTreeSeries(ObjectArray path, ObjectArray pathLabels, NamedTreeNode tree, ObjectArray timeFilters, ObjectArray nodeCountFilters, ObjectArray pathFilters, StringRow itemLabels, StringRow subItemLabels,boolean outlier) 
	{
		super(path,pathLabels,null,timeFilters,nodeCountFilters,pathFilters,itemLabels,subItemLabels,outlier);

 		setTree(tree);
	}
	
	public ChartTreeSeries(CJDataInputStream in, int version) throws IOException
	{
   super(in,version);
   
 	 setTree(new NamedTreeNode(in,version));
  }
  
  public ChartTreeSeries(ChartTreeSeries p)
  {
   super(p);
   setTree(new NamedTreeNode(p.tree));
  }
  
  public TextRecord getParent()
  {
   return new ChartTreeSeries(this);
  }
  
  public void write(CJDataOutputStream out, int version) throws IOException
	{
	 super.write(out,version);
	 tree.writeTo(out,version);
	}

	public StringRow buildLabel()
	{
   StringRow label = new StringRow(labelFormat);
   NamedTreeNode node;
   
   if(levelNodes==null || rowIndex<0|| levelNodes.getCount()<=rowIndex) return label;
   
	 node=(NamedTreeNode)levelNodes.get(rowIndex);
	 // Fills cells from the last one backwards, walking up one parent per cell; this needs
	 // depth-level ancestors below the root.
	 for (int i=0;i<depth-level;i++)
		{
   	 label.setCell(node.getName(),label.getSize()-1-i);
		 node=node.getParent();
		} 
	 return label;
	}
	
	public DoubleArray getNumericRow()
	{
	 return weights;
	}
	
	public int getDefaultGroup() 
	{
	 return depth;
	}

	/** The level of detail setRowIndex selected (-1 before the first). */
	public int currentLevel()
	{
	 return level;
	}

	public void setRowIndex(int levelDepth)
	{
	 // Return if the level of detail doesn't change:
	 if(level==levelDepth) return;
	 
	 // Changes only the level; rowIndex keeps its old position, so reset the cursor with
	 // getRowCount before reading the new level's nodes.
	 level=levelDepth;
	 levelNodes=tree.nodesAtLevel((depth-levelDepth));
	}

 public int identity(int index)
 {
  if(levelNodes==null || rowIndex<0|| levelNodes.getCount()<=rowIndex) return index;
  
  // Scales the index by the current node's leaf count: a node with 3 leaves and index 2 give 6.
  return ((NamedTreeNode)levelNodes.get(rowIndex)).leafCount() * index;
 }
 
 public int getRowCount()
	{
	 // Puts the cursor before the first node and reports no rows. getColumnCount then returns 1
	 // per node: with 3 nodes the calls after a reset return 1, 1, 1 and then 0.
	 rowIndex=-1;
	 return 0; 
	}
	
	public int getColumnCount()
	{
	 if(levelNodes==null || levelNodes.getCount()<=rowIndex+1) return 0; 
	 rowIndex++;
	 return 1;
	}

  public int countFrom(int start)
  {
   if (levelNodes==null || levelNodes.getCount()<1) return -1; 
   // Above level 0, each level node takes one column.
   if(level>0) start = 1;
	 // The first call after a reset puts the cursor on node 0 and returns start, or the node count
	 // when that is no larger than start. Later calls move the cursor by start and return -1 once
	 // that would reach the end. With 5 nodes at level 0 and start 2, the calls return 2 (node 0),
	 // 2 (node 2), 2 (node 4) and then -1.
	 if(rowIndex<0)
	 {
	  rowIndex=0;
	  if(levelNodes.getCount() <= rowIndex+start) return levelNodes.getCount()-rowIndex;
	  return start;
	 }          
   if(levelNodes.getCount() <= rowIndex+start) return -1; 
   rowIndex+=start;
	 return start;
  }

  // Indexes below 1 or past the level nodes always count as periodic.
  public boolean isPeriodic(int k, int count)
  {
   // With 6 nodes and count 2, k 4 is periodic and k 3 is not.
   if( (k>=1) && (levelNodes.getCount()>=(k+1)) )
   {
    if(k%count == 0) return true; 
   }
   else return true;
   return false;
  }
  
	public int getMinCount() {
		return levelNodes==null ? 0 : levelNodes.getCount();
	}
	
	public int getFlag()
	{
	 return levelNodes==null ? 0 : levelNodes.getCount();
	}

	public double getCurrentValue()
	{
   if(levelNodes==null || rowIndex<0|| levelNodes.getCount()<=rowIndex) return Double.NaN;
   
   return OZ.toDouble( ((NamedTreeNode)levelNodes.get(rowIndex)).getName() );
	}
	
	public String readAltString()
	{
   if(levelNodes==null || rowIndex<0|| levelNodes.getCount()<=rowIndex) return null;
   
   return ((NamedTreeNode)levelNodes.get(rowIndex)).getName();
	}

	public String readString()
	{
   if(levelNodes==null || rowIndex<0|| levelNodes.getCount()<=rowIndex) return null;
   
   return ((NamedTreeNode)levelNodes.get(rowIndex)).getName();
	}
	
	public String getCurrentValueText()
	{
   if(levelNodes==null || rowIndex<0|| levelNodes.getCount()<=rowIndex) return null;
   
   return ((NamedTreeNode)levelNodes.get(rowIndex)).getFullPath();
	}

  public NamedTreeNode getTree() 
  {
   return tree;
  }
  
  public int getKind() 
  {
   return 2;
  }

//--------------------------------------------------------------------------
// Internal methods.
//--------------------------------------------------------------------------

  protected void setTree(NamedTreeNode tree)
  {
 	 this.tree=tree;
	 // A tree of height 4 gives depth 3; normalize below keeps that height.
	 depth=this.tree.height()-1;
	 
	 if(weights!=null) weights=null;
	 
	 // weights stays null for depth 1 or less; otherwise it is rebuilt by appending depth zeros.
	 if(depth>1)
	 {
	  weights=new DoubleArray();
	  weights.setSize(depth);
	  for(int k=0;k<depth;k++) weights.append(0.0);
	 }
	 
	 this.tree.normalize();
	 // Field initializers have already set level to -1 when the constructors get here, so this
	 // call selects the deepest nodes instead of returning early.
	 setRowIndex(0);
  }
  
  
}
