/*
 * Writes a PDF JavaScript action as one indirect object. The script is turned into Unicode bytes,
 * passed through the writer's encryption keyed by this object's number, and escaped into a literal
 * string. A following action, if set, is chained by reference.
 */
package oz.export.pdf;

public class JavaScriptAction
extends PdfObject
{
  //############################################################################
  //# Private Variables
  //############################################################################
  private String script = "";

  public JavaScriptAction()
  {
  }

  public JavaScriptAction(String script)
  {
    this.script = script;
  }
  
  //############################################################################
  //# Functional Methods
  //############################################################################
  // Writes the JavaScript action object, linking to the next action if present
  @Override
  public void write()
  {
   getWriter().beginObject(objectNumber);
   // The number is the length of the literal: 20 for this text, 6 for "/Next " and 4 for " 0 R".
   getWriter().writeTextCounted("/S /JavaScript /JS (", 20);
   getWriter().writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(
      getWriter().protectionEnabled,
      getWriter().fileKey, getObjectNumber(), PdfUtil.toUnicodeBytes(script))));
   getWriter().writeLineCounted(")", 1);
   if (next != null)
   {
     getWriter().writeTextCounted("/Next ", 6);
     getWriter().writeText(PdfUtil.formatInt(next.getObjectNumber()));
     getWriter().writeLineCounted(" 0 R", 4);
   }
   getWriter().writeDictEnd();
   getWriter().writeObjectEnd();
  }
}
