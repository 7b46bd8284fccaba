/*
 * Writes a PDF URI action, encrypting and escaping the URI, with a link to a next action when one
 * is set.
 */
package oz.export.pdf;

public class PdfUriAction extends PdfObject
{
  public String uri;

  @Override
  public void write()
  {
    objectNumber = getWriter().beginObject(objectNumber);
    getWriter().writeTextCounted("/S /URI /URI (",14);
    // The number from beginObject must be assigned before encryption, which is keyed on the object
    // number.
    getWriter().writeBytes(PdfUtil.escapeString(Encryptor.encryptString(
                                             getWriter().protectionEnabled,
                                             getWriter().fileKey,
                                             getObjectNumber(),
                                             uri)));
    getWriter().writeLineCounted(")",1);
    if( next!=null )
    {
      getWriter().writeTextCounted("/Next ",6);
      getWriter().writeText(String.valueOf(next.getObjectNumber()));
      getWriter().writeLineCounted(" 0 R",4);
    }
    getWriter().writeDictEnd();
    getWriter().writeObjectEnd();
  }
  public void setUri(String u)
  {
    // A null or empty URI throws AnnotationCreateError and leaves uri unchanged.
    if( u!=null && u.length()!=0 )
    {
      uri = u;
      return;
    }
    throw new AnnotationCreateError("SURLCannotBeEmpty");
  }
}
