/*
 * Keeps form fields in insertion order. add returns the slot a field lands in, and get reads a
 * field back by that slot.
 */
package oz.export.pdf;

public class FormFieldList
{
  //############################################################################
  //# Private Variables
  //############################################################################
  private collections.ObjectArray items = new collections.ObjectArray(FormField.class);
  
  //############################################################################
  //# Functional Methods
  //############################################################################
  public int add(FormField item)
  {
   // returns the index the item was added at
   int index = items.getCount();
   // The count is read before the append, so the returned slot equals the number of fields added
   // before this one.
   items.add(item);
   return index;
  }
  
  public int indexOf(FormField item)
  {
   return items.indexOf(item);
  }
  
  public void clear()
  {
   items.clear();
  }
  
  public int size()
  {
   return items.getSize();
  }
  
  public FormField get(int index)
  {
   return (FormField)items.get(index);
  }
}
