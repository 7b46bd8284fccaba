/*
 * Writes a PDF SubmitForm action whose target is the URL prefix plus an optional suffix. Before
 * writing, it asks the document's form to collect the fields named by url, or every field when url
 * is empty, into its annotation list. It then lists their object numbers under /Fields.
 */
package oz.export.pdf;

import collections.OZ;
import collections.ObjectArray;

public class PdfSubmitFormAction extends PdfObject
{
  @Override
  public void write()
  {
    int fieldFlags = 0;
    byte[] fdfSuffix = null;

    getWriter().getAcroForm().writeFields(getUrl(),
                                          annotations,
                                          true);

    // Method 2 gives flags 0 and the suffix "#FDF", method 1 gives 4 and no suffix, and any other
    // value gives 12. exportAll then adds 2.
    if( method!=2 )
    {
      if( method!=1 )
      {
        fieldFlags |= 8;
      }
      fieldFlags |= 4;
      fdfSuffix = OZ.toBytes("");
    }
    else
    {
      fdfSuffix = OZ.toBytes("#FDF");
    }
    if( exportAll )
    {
      fieldFlags |= 2;
    }
    // beginObject runs before the URL is encrypted because encryption uses this object's number.
    objectNumber = getWriter().beginObject(objectNumber);
    getWriter().writeLineCounted("/S /SubmitForm",14);
    getWriter().writeTextCounted("/F <</FS /URL /F (",18);
    getWriter().writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
                                               getWriter().protectionEnabled,
                                               getWriter().fileKey,
                                               getObjectNumber(),
                                               OZ.toBytes(OZ.bytesToString(urlPrefix)+
                                                 OZ.bytesToString(fdfSuffix)))));
    getWriter().writeLineCounted(")>>",3);
    if( annotations.size()>0 || fields.length()>0 )
    {
      getWriter().writeTextCounted("/Fields [",9);
      for( int i = 0; i<annotations.size(); i++ )
      {
        FormField f = annotations.get(i);
        // Signature fields are left out of /Fields unless they are also checkbox or button
        // widgets.
        if( (f instanceof SignatureField) && 
            !(f instanceof CheckBoxWidget) &&
            !(f instanceof ButtonWidget) )
        {
          continue;
        }
        getWriter().writeText(PdfUtil.formatInt(f.objectNumber));
        getWriter().writeTextCounted(" 0 R ",5);
      }
      for( int i = 0; i<fields.length(); i++ )
      {
        RadioGroup d = (RadioGroup)fields.getAt(i);
        getWriter().writeText(PdfUtil.formatInt(d.objectNumber));
        getWriter().writeTextCounted(" 0 R ",5);
      }
      getWriter().writeLineCounted("]",1);
    }
    getWriter().writeTextCounted("/Flags ",7);
    getWriter().writeLine(PdfUtil.formatInt(fieldFlags));
    if( next!=null )
    {
      getWriter().writeTextCounted("/Next ",6);
      getWriter().writeText(PdfUtil.formatInt(next.getObjectNumber()));
      getWriter().writeLineCounted(" 0 R",4);
    }
    getWriter().writeDictEnd();
    getWriter().writeObjectEnd();
  }

  public void setUrlPrefix(byte[] str)
  {
    // A prefix whose decoded text is empty is rejected with AnnotationCreateError.
    if( OZ.isEmpty(OZ.bytesToString(str)) )
    {
      throw new AnnotationCreateError("SURLCannotBeEmpty");
    }
    urlPrefix = str;
  }

  public void setMethod(int val)
  {
    method = val;
  }
  public String getUrl()
  {
    return url;
  }
  public void setUrl(String u)
  {
    url = u;
  }
  
  public PdfSubmitFormAction()
  {
    super();
    // Every action starts with a default prefix and method 0, so its flags are 12 until setMethod
    // changes them.
    setUrlPrefix(OZ.toBytes("http://www.reportvendor.example"));
    annotations = new FormFieldList();
    method = 0;
  }
  
  private ObjectArray fields = new ObjectArray(FormField.class);
  private FormFieldList annotations;
  private boolean exportAll = false;
  private byte[] urlPrefix;
  private String url;
  private int method;
}
