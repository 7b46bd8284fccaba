/*
 * Describes one font face: its family, file, size, style flags and a set of names keyed by face
 * index. Names get a Bold, Italic or Light suffix when the matching flag is on, whether the flag
 * is set before or after addName. collectNames lists the file name and then every stored name, and
 * buildFont opens a TrueTypeFont from the family name.
 */
package font.cache;

import collections.IntObjectMap;
import collections.ElementNode;
import collections.MutableEntry;
import collections.OZ;
import collections.ObjectArray;

public class FontSpec
{
   private String familyName;
   private String fileName;
   private IntObjectMap names = new IntObjectMap();
   private boolean simulated;
   private boolean bold, italic, light;
   private int size;
   public FontSpec()
   {
      familyName = "";
      fileName = "";
      simulated = false;
      bold = false;
      italic = false;
      light = false;
      size = 0;
   }
   /**
    * When set, appends "Bold" to every stored name that lacks it; clearing the flag never removes the
    * suffix.
    */
   public void setBold(boolean isBold)
   {
      bold = isBold;
      for (ElementNode an = names.values().iterator(); an.hasNext(); )
      {
         // Each entry is updated in place through its binding, so no names are added or removed.
         MutableEntry me = an.getBinding();
         String nm = (String)me.getValue();
         int indx = nm.indexOf("Bold");
         if (isBold && indx < 0) me.setValue(nm + "Bold");
      }
   }
   public void setItalic(boolean isItalic)
   {
      italic = isItalic;
      for (ElementNode an = names.values().iterator(); an.hasNext(); )
      {
         MutableEntry me = an.getBinding();
         String nm = (String)me.getValue();
         int indx = nm.indexOf("Italic");
         if (isItalic && indx < 0) me.setValue(nm + "Italic");
      }
   }
   public void setLight(boolean isLight)
   {
      light = isLight;
      for (ElementNode an = names.values().iterator(); an.hasNext(); )
      {
         MutableEntry me = an.getBinding();
         String nm = (String)me.getValue();
         int indx = nm.indexOf("Light");
         if (isLight && indx < 0) me.setValue(nm + "Light");
      }
      
   }
   public void setSimulated(boolean isSimulated)
   {
      simulated = isSimulated;
   }
   public boolean isSimulated()
   {
      return simulated;
   }
   public void setSize(int newSize)
   {
      size = newSize;
   }
   public int getSize()
   {
      return size;
   }
   public void setFamilyName(String newName)
   {
      familyName = newName;
   }
   public String getFamilyName()
   {
      return familyName;
   }
   public void setFileName(String newName)
   {
      fileName = newName;
   }
   public String getFileName()
   {
      return fileName;
   }
   /**
    * Empty names are dropped. The suffix checks are case-sensitive substring tests, so with bold
    * and italic set, Sans becomes SansBoldItalic, while SansBold only gains Italic.
    */
   public void addName(int fontFaceIndex, String fontName)
   {
      if (fontName.length() == 0) { return; }
      if (bold)
      {
         int indx = fontName.indexOf("Bold");
         if (indx < 0) { fontName = fontName + "Bold"; }
      }
      if (italic)
      {
         int indx = fontName.indexOf("Italic");
         if (indx < 0) { fontName = fontName + "Italic"; }
      }
      if (light)
      {
         int indx = fontName.indexOf("Light");
         if (indx < 0) { fontName = fontName + "Light"; }
      }
      names.put(fontFaceIndex, fontName);
   }
   public void collectNames(ObjectArray out)
   {
      // A null or empty file name is left out, so the list then holds only face names.
      boolean res = OZ.isNullOrEmpty(fileName);
      if (!res) out.appendIndex(fileName);
      for (ElementNode an = names.values().iterator(); an.hasNext(); )
      {
         Object val = an.getBinding().getValue();
         out.appendIndex(val);
      }
   }
   public TrueTypeFont buildFont()
   {
      TrueTypeFont result = new TrueTypeFont();
      boolean multiple = this.isSimulated();
      // A simulated spec is opened by family name and size; any other spec by family name alone.
      if (multiple) { result.loadFontAt(this.getFamilyName(), this.getSize()); }
      else { result.loadSingleFont(this.getFamilyName()); }
      return result;
   }
}
