/*
 * Keeps outline items in a flat array in creation order. Each new item is linked to its parent and
 * to the previous sibling under that same parent.
 */
package oz.export.pdf;

import collections.ObjectArray;

public class PdfObjectTree
{  
  private PdfDocument writer;
  
  public PdfObjectTree(PdfDocument w)
  {
    super();
    writer = w;
  }

  public PdfDocument getWriter()
  {
    return writer;
  }

  public void clear()
  {
  }

  private OutlineItem createNode(OutlineItem par)
  {
    OutlineItem node;

    node = new OutlineItem(this);
    node.parent = par;
    node.next = null;
    OutlineItem prev = null;

    // Scans for the sibling under the same parent whose next is still null, which is the current
    // last one, and takes the first match. Root items use a null parent.
    for (int i = 0; i < nodes.length(); i++)
    {
      OutlineItem x = (OutlineItem)nodes.getAt(i);

      if( x.parent == par && x.next == null )
      {
         prev = x;
         break;
      }
    }
    if( prev!=null )
    {
      prev.next = node;
    }
    node.prev = prev;
    // The flat list keeps every node whatever its depth, and size and getNode index into it.
    nodes.appendIndex(node);

    if( par!=null )
    {
      par.children.appendIndex(node);
    }

    return(node);
  }

  public OutlineItem addNode(OutlineItem par, 
                             String t, 
                             PdfObject act, 
                             int attr)
  {
    OutlineItem node;
    node = createNode(par);

    node.setTitle(t);
    node.setAction(act);
    node.setTitleEncoding(attr);
    return(node);
  }

  public int size()
  {
    return(nodes.getSize());
  }

  public OutlineItem getNode(int i)
  {
    return((OutlineItem)nodes.get(i));
  }

  public ObjectArray nodes = new ObjectArray(OutlineItem.class);
  public int count = 0;
}
