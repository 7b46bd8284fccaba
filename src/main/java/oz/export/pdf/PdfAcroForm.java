/*
 * Builds a PDF interactive form and writes it out as PDF objects. Dotted field names are kept in a
 * map of top-level containers keyed by the part before the first dot, and deeper parts are
 * resolved by the containers themselves. Undotted fields go into a flat widget list.
 * writeAnnotation first writes a font resource object, then every container, then the form
 * dictionary that refers to them by object number. writeFields gathers widgets and fields into a
 * caller's list, which is how the submit action uses it.
 */
package oz.export.pdf;

import java.util.Collection;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;

public class PdfAcroForm extends FormField
{
  private PdfDocument writer;

  public PdfAcroForm(PdfDocument w)
  {
    super(w);
    widgets = new FormFieldList();
    writer = w;
  }

  @Override
  public void writeAnnotation()
  {
    // The resource dictionary is written first so its object number is known when /DR refers to it
    // below. Each count argument equals the length of its string, here 8 for "/Font <<", and must
    // change whenever the literal changes.
    int resourceObject = writer.beginObject(0);
    writer.writeTextCounted("/Font <<",8);
    for( int i=0; i<fonts.getSize(); i++ )
    {
      // Each font is written as "/name num 0 R ", so a font F1 at object 12 gives "/F1 12 0 R ".
      FontEntry entry = (FontEntry)fonts.get(i);
      writer.writeTextCounted("/",1);
      writer.writeText(entry.fontName);
      writer.writeTextCounted(" ",1);
      writer.writeText(String.valueOf(entry.objectNumber));
      writer.writeTextCounted(" 0 R ",5);
    }
    writer.writeLineCounted(">>",2);
    writer.writeDictEnd();
    writer.writeObjectEnd();

    // Containers are written before the form dictionary so that every objectNumber listed under
    // /Fields has already been assigned.
    for(FieldContainer f: (Collection<FieldContainer>)fieldMap.values())
    {
      f.writeAnnotation();
    }
    objectNumber = writer.beginObject(objectNumber);
    writer.writeTextCounted("/Fields [",9);
    for(FieldContainer f: (Collection<FieldContainer>)fieldMap.values())
    {
      writer.writeText(String.valueOf(f.objectNumber));
      writer.writeTextCounted(" 0 R ",5);
    }

    writer.writeTextCounted("]",1);
    writer.writeTextCounted("/DR ",4);
    writer.writeText(String.valueOf(resourceObject));
    writer.writeLineCounted(" 0 R",4);
    writer.writeTextCounted("/CO [", 5);
    // Only PdfLink widgets that have a destination go into /CO; other widgets, and links without a
    // destination, are skipped.
    for( int i = 0; i<widgets.size(); i++ )
    {
      FormField f = widgets.get(i);
      if( !(f instanceof PdfLink) )
      {
        continue;
      }
      if( ((PdfLink)f).getDestination()==null )
      {
        continue;
      }
      writer.writeText(String.valueOf(f.objectNumber));
      writer.writeTextCounted(" 0 R ", 5);
    }
    writer.writeTextCounted("]", 1);
    writer.writeDictEnd();
    writer.writeObjectEnd();
  }

  public void clear()
  {
    widgets.clear();
    fonts.clear();
    fieldDicts.clear();
    fieldMap.clear();
  }

  public boolean isEmpty()
  {
    // Fonts and fieldDicts are not checked, so a form that holds only fonts still counts as empty.
    return((fieldMap.size()==0)&&(widgets.size()==0));
  }

  public FormFieldList getWidgets()
  {
    return(widgets);
  }

  public ObjectArray getFonts()
  {
    return(fonts);
  }

  public FieldContainer findField(String name)
  {
    // Splits at the first dot. For "order.item.qty" it looks up "order" in the map and asks that
    // container for "item.qty"; a missing head returns null.
    String first = name;
    String rest = "";
    int n = name.indexOf('.');
    if( n>=0 )
    {
      first = OZ.left(name, n);
      rest = name.substring(n+1);
    }
    FieldContainer child = (FieldContainer)fieldMap.get(first);

    if( child==null )
    {
      return(null);
    }
    if( OZ.isEmpty(rest) )
    {
      return(child);
    }
    return(child.findChild(rest));
  }

  public FieldContainer getOrCreateField(String name)
  {
    String first = name;
    String tail = "";
    int n = name.indexOf('.');
    if( n>=0 )
    {
      first = OZ.left(name, n);
      tail = name.substring(n+1);
    }
    FieldContainer child = (FieldContainer)fieldMap.get(first);

    // An existing head is reused, and the tail is resolved under it.
    if( child!=null )
    {
      return(OZ.isEmpty(tail) ? child : child.getOrCreateChild(tail));
    }
    // Top-level containers created here always take the document's first page.
    child = new FieldContainer(writer.getPage(0),first);
    fieldMap.put(first, child);

    if( OZ.isEmpty(tail) )
    {
      return(child);
    }
    return(child.getOrCreateChild(tail));
  }

  public void addField(String name, FormField field)
  {
    String parentName = "";
    String fieldName = name;
    // Splits the name at the last '.'. A name without a dot goes straight into the widget list
    // with this form as its parent, while dotted names are added under their container. The parent
    // is created only for a non-empty parentName.
    int n = name.lastIndexOf('.');
    if( n>=0 )
    {
      parentName = OZ.left(name, n);
      fieldName = name.substring(n+1);
    }
    // For "order.qty" the parent is "order", which is looked up first and created if it is absent.
    FieldContainer parent = findField(parentName);

    if( parent==null && !OZ.isEmpty(parentName) )
    {
      parent = getOrCreateField(parentName);
    }

    if( OZ.isEmpty(parentName) )
    {
      getWidgets().add(field);
      field.setParent(this);
    }
    else
    {
      parent.addChild(field);
    }
  }

  public void writeFields(String fdfName, FormFieldList list, boolean all)
  {
    FieldContainer field;

    // An empty name collects every widget and every top-level container. With all set, each
    // container adds its whole subtree; otherwise it adds only itself. A non-empty name collects
    // just that field's subtree, and an unknown name adds nothing.
    if( OZ.isEmpty(fdfName) )
    {
      for( int i = 0; i<widgets.size(); i++ )
        list.add(widgets.get(i));

      for(FieldContainer f: (Collection<FieldContainer>)fieldMap.values())
      {
        if( all )
        {
          f.collectFields("", list, all);
        }
        else
        {
          list.add(f);
        }
      }
    }
    else
    {
      field = findField(fdfName);
      if( field!=null )
      {
        field.collectFields("", list, all);
      }
    }
  }

  public ObjectArray fieldDicts = new ObjectArray(RadioGroup.class);

  /**
   * Top-level FieldContainer objects, keyed by their first name part.
   */
  private ChainedHashMap fieldMap = new ChainedHashMap();
  private FormFieldList widgets;

  private ObjectArray fonts = new ObjectArray(FontEntry.class);
}
