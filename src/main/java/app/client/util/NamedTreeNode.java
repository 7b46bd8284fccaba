package app.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import collections.ObjectArray;

/**
	A named node of a tree.
*/
public class NamedTreeNode
{
	/** The name of this TreeNode. */
	private String name;

	private String fullPathName;
	
	/** The children of this TreeNode. */
	private ObjectArray children;
	/** The parent of this TreeNode. */
	private NamedTreeNode parent;

	public NamedTreeNode()
	{
	 name="";
	 fullPathName="";

	 parent=null;
   children=null;
	}
	
	public NamedTreeNode(String name)
	{
	 this.name=name;
	 fullPathName="";

	 parent=null;
   children=null;
	}

	/**
	 * Deep copy; the copy becomes a root, and fullPathName is left unset until getFullPath runs.
	 */
	public NamedTreeNode(NamedTreeNode p)
	{
	 parent=null;
	 
	 name=p.name;
	 if(p.children!=null)
	 {
	  children=new ObjectArray(NamedTreeNode.class);
		NamedTreeNode node;
		for(int i=0;i<p.children.getCount();i++)
		{
		 node=(NamedTreeNode)p.children.get(i);
		 addChild(new NamedTreeNode(node));
		}
	 }
	 else children=null;
	}
	
	public NamedTreeNode(CJDataInputStream in, int version) throws IOException
	{
	 parent=null;
   children=null;
	 fullPathName="";
	 
	 name=in.readUTF2();
	 int count=in.readInt();
	 // A negative count marks a leaf, so children stays null; a count of 0 gives an empty,
	 // non-null child list.
	 if(count<0) return;
	 
	 children = new ObjectArray(NamedTreeNode.class);
	 NamedTreeNode c;
	 for(int i=0;i<count;i++)
	 {
	  c = new NamedTreeNode(in,version);
	  c.parent = this;
		children.push(c);
	 }
	}

	// A child count of -1 marks a node without children.
	public void writeTo(CJDataOutputStream out, int version) throws IOException
	{
	 out.writeUTF2(name);
	 int count=children==null?-1:children.length();
	 out.writeInt(count);
	 
	 // For a leaf the count is -1, so the loop is skipped.
	 for(int i=0;i<count;i++)
	  ((NamedTreeNode)children.getAt(i)).writeTo(out,version);
	}
	
	/** Returns the name of this TreeNode. */
	public String getName()
	{return name;}
	/** Returns true if this TreeNode is the root TreeNode, ie. has no parent. */
	public boolean isRoot()
	{return parent==null;}
	/** Returns true if this TreeNode is a leaf TreeNode, ie. has no children. */
	public boolean isLeaf()
	{
	 return children==null;
	}

/**
	Returns a copy of this node hung under copies of its ancestors, leaving out the root;
	null for the root itself.
*/
	public NamedTreeNode copyAncestry()
	{
	 if(parent==null) return null;
	 NamedTreeNode child=new NamedTreeNode(name);
	 // Recursion stops at the root, so the chain starts with the root's child.
	 NamedTreeNode parent=this.parent.copyAncestry();
	 if(parent==null) return child;
	 parent.addChild(child);
	 return child;
	}
	
	public NamedTreeNode firstLeaf()
	{
	 if(children==null) return this;
	 if(0<children.getCount()) 
	 {
	  return((NamedTreeNode)children.getAt(0)).firstLeaf();
	 }
	 return this;
	}

	public NamedTreeNode getParent()
	{return parent;}
	public int depth()
	{
		NamedTreeNode root=parent;
		int depth=0;
		while (root!=null) {
			root=root.parent;
			depth++;
		}
		return depth;
	}
	public int childCount()
	{
	 if(children==null) return 0;
	 return children.getCount();
	}

	public void removeFromParent()
	{
	 if(parent==null) return;
	 parent.removeChild(this);
	}
	
	/**
	return: child
	*/
	public NamedTreeNode removeChild(NamedTreeNode child)
	{
  	if(children==null)
	  {
      child.parent=null;
      return child;
    }
		int count=children.getCount();
		for (int i=0;i<count;i++) {
			if (children.getAt(i)==child) {
				children.delete(i);
				break;
			}
		}
    // An emptied list becomes null again, keeping isLeaf true for nodes without children.
    if(children.getCount()<1) children=null;
    child.parent=null;
		return child;
	}

	/**
	return: child
	*/
	public NamedTreeNode addChild(NamedTreeNode child)
	{
	 if(children==null) children = new ObjectArray(NamedTreeNode.class);
	 children.appendIndex(child);
	 child.parent = this;
	 return child;
	}
	
	/** 
	Adds a new TreeNode with given name as a direct child of this TreeNode.
	return: the child that is added. 
	*/
	public NamedTreeNode addNamedChild(String name)
	{
	 return addChild(new NamedTreeNode(name));
	}
	
	public NamedTreeNode getChild(int index)
	{
	 if(children==null) return null;
	 return (NamedTreeNode)children.getAt(index);
	}
	
	/**
		Returns the nodes at the given level of the whole tree; null for level 0.
	*/
	public ObjectArray nodesAtLevel(int levelDepth)
	{
	 // Levels count from the whole tree's root, so collectAtDepth is offset by this node's own
	 // depth.
	 if(levelDepth==0) return null; 
	 ObjectArray nodes = new ObjectArray(NamedTreeNode.class);
	 collectAtDepth(nodes, levelDepth-depth());
	 return nodes;
	}
	
	/**
		Pads shorter branches with empty nodes so that all leaves lie at the same depth.
	*/
	public void normalize()
	{
	 int treeHeight=height();

	 if(treeHeight<2) return;
    
	 padLevels(treeHeight);
	}
	
	private void padLevels(int missing)
	{
	 // Each leaf above the target depth gets one empty-named child; for missing of 2 or less, only
	 // the current node is padded.
	 if(children==null) addNamedChild(""); 
	 if(missing>2) for(int i=0;i<children.getCount();i++) ((NamedTreeNode)children.getAt(i)).padLevels(missing-1);
	}
	
	/** 
	Returns the number of leaves under this TreeNode, 1 for a leaf.
	*/
	public int leafCount()
	{
	 if(children==null) return 1;
	 int sum=0;
	 for (int i=0;i<children.getCount();i++) {
	 sum+=((NamedTreeNode)children.getAt(i)).leafCount();
	 }
	 return sum;
	}
	
/** 
	Returns the max depth (+1) of the subtree of this node.
*/
	public int height()
	{
	 if(children==null) return 1;
	  
	 int max=0;
	 // Uses OZ.max; an empty non-null child list gives a height of 1.
	 for(int i=0;i<children.getCount();i++) max=OZ.max(max,((NamedTreeNode)children.getAt(i)).height());
	 return max+1;
	}

	public String getFullPath()
	{
	 fullPathName=name;
	 // Names are joined with a fixed separator; the root's name is never included.
	 if(parent==null || parent.isRoot()) return name;
	 NamedTreeNode node = parent;
	 while(node!=null && !node.isRoot())
	 {
	  fullPathName = node.name+"#%$oz*&^"+fullPathName;
	  node = node.parent;
	 }
	 return fullPathName;
	}
	
	public ObjectArray flatten(boolean inverted)
	{
	 ObjectArray nodes = new ObjectArray(NamedTreeNode.class);
   
	 // The node itself is never included; the output is a pre-order list of its descendants,
	 // reversed per level when inverted.
	 if(children==null) return nodes;
   
   if(inverted)
   {
	  for(int i=children.getCount()-1;i>=0;i--) 
	   ((NamedTreeNode)children.getAt(i)).collectAll(nodes,inverted);
	  return nodes;
	 }
	 
	 for(int i=0;i<children.getCount();i++) 
	  ((NamedTreeNode)children.getAt(i)).collectAll(nodes,inverted);
	 return nodes;
	}

// private methods:
	private void collectAtDepth( ObjectArray nodes, int depth)
	{
   if (children==null) return;
	 // depth counts down from the caller; at 1, this node's children are collected.
	 if (depth==1) 
		 for (int i=0;i<children.getCount();i++) {
			 nodes.appendIndex((NamedTreeNode)children.getAt(i));
		 }
	 else
		for (int i=0;i<children.getCount();i++) {
			((NamedTreeNode)children.getAt(i)).collectAtDepth(nodes, depth-1);
		}
	}
	
	private void collectAll(ObjectArray nodes,boolean inverted)
	{
   nodes.appendIndex(this);
   if(children==null) return;
   
   if(inverted)
   {
    for(int i=children.length()-1;i>=0;i--)
     ((NamedTreeNode)children.getAt(i)).collectAll(nodes,inverted);
    return;
   }
   
   for(int i=0;i<children.length();i++)
    ((NamedTreeNode)children.getAt(i)).collectAll(nodes,inverted);
	}

}
