/*
 * Holds the actions of one PDF document in order. add binds each action to that document and
 * returns its slot, and get and indexOf map between slots and actions.
 */
package oz.export.pdf;

public class ActionList
{
  public ActionList(PdfDocument writer)
  {
   // Initialize with writer
   this.writer = writer;
  }
  
  //############################################################################
  //# Private Variables
  //############################################################################
  private collections.ObjectArray actions = new collections.ObjectArray(PdfObject.class);
  
  private PdfDocument writer;
  
  //############################################################################
  //# Functional Methods
  //############################################################################
  public void clear()
  {
   actions.clear();
  }
  
  public int add(PdfObject action)
  {
   // bind the action to the writer and return its index
   actions.add(action);
   action.setWriter(writer);
   // The new action is last, so its slot is the size minus one: the third action added after clear
   // gets 2.
   return actions.getSize() - 1;
  }
  
  public int indexOf(PdfObject action)
  {
   for (int index = 0; index < actions.getSize(); index++)
   {
    // Matches by identity, not equals, so an action added twice reports its first slot.
    if (actions.get(index) == action) { return index; }
   }
  
   return -1;
  }
  
  public int size()
  {
   return actions.getSize();
  }
  
  public PdfObject get(int index)
  {
   // out of range indices give null
   if (index < actions.getSize())
    return (PdfObject)actions.get(index);
   return null;
  }
}
