/*
 * Keeps a list of installed TrueType-backed fonts and finds, for a char, the first one that can
 * display it, caching the answer per char. The constructor scans every font the local graphics
 * environment reports, and addFont appends more later. getFallbackIndex returns a 1-based
 * position, which getFontNameAt turns back into a name.
 */
package font.cache;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import collections.ObjectArray;
import oz.client.FontLoader;
import sun.font.Font2D;

public final class FontFallback
{
   private ObjectArray fallbackFonts = new ObjectArray(Font2D.class);
   /**
    * A lazily filled two-level cache in which 0 marks an entry not yet looked up; this works
    * because the stored indexes are 1-based.
    */
   private int[][] glyphCache = new int[512][];
   private static FontFallback instance;
   private FontFallback()
   {
      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      Font[] fonts = env.getAllFonts();
      Locale mylocale = Locale.getDefault();
      for (Font font : fonts)
      {
         Font2D f2 = null;
         try
         {
            // A font that is already loaded is first resolved through getFont2D, with a
            // name-and-style lookup if that throws. Fonts whose lookup fails are skipped.
            if (FontLoader.isLoaded(font.getFontName(mylocale)))
            {
               try
               {
                  f2 = FontRegistry.getFont2D(font);
               }
               catch (Exception ex2)
               {
                  f2 = FontRegistry.findFont2D(font.getFontName(mylocale), font.getStyle(), 1);
               }
            }
            else
            {
               f2 = FontRegistry.findFont2D(font.getFontName(mylocale), font.getStyle(), 1);
            }
         }
         catch (Exception ex)
         {
            continue;
         }
         if (f2 != null)
         {
            String proxyEng = f2.toString();
            // Only fonts whose Font2D text starts with the TrueType marker are kept.
            if (proxyEng.startsWith("** TrueType"))
            {
               fallbackFonts.add(f2);
            }
         }
      }
   }
   public void addFont(Font f)
   {
      Locale mylocale = Locale.getDefault();
      Font2D f2 = null;
      try
      {
         if (FontLoader.isLoaded(f.getFontName(mylocale)))
         {
            try
            {
               f2 = FontRegistry.getFont2D(f);
            }
            catch (Exception ex2)
            {
               f2 = FontRegistry.findFont2D(f.getFontName(mylocale), f.getStyle(), 1);
            }
         }
         else
         {
            f2 = FontRegistry.findFont2D(f.getFontName(mylocale), f.getStyle(), 1);
         }
      }
      catch (Exception ex)
      {
         return;
      }
      if (f2 == null)
      {
         return;
      }
      String proxyEng = f2.toString();
      if (proxyEng.startsWith("** TrueType"))
      {
         synchronized(fallbackFonts)
         {
            fallbackFonts.add(f2);
         }
      }
   }
   private int findFallbackIndex(char chr)
   {
      synchronized(fallbackFonts)
      {
         for (int j = 0; j < fallbackFonts.getCount(); ++j)
         {
            Font2D fnt = (Font2D) (fallbackFonts.getAt(j));
            if (fnt.canDisplay(chr))
            {
               // Positions are returned 1-based; when no font can display the char, 1 is returned,
               // which means the first font.
               return j + 1;
            }
         }
         return 1;
      }
   }
   public synchronized int getFallbackIndex(char chr)
   {
      // 512 tables of 128 entries cover the whole char range
      int tableIdx = chr >> 7;
      int[] table = glyphCache[tableIdx];
      if (table == null)
      {
         table = new int[128];
         glyphCache[tableIdx] = table;
      }
      int entryIdx = chr & 127;
      if (table[entryIdx] == 0)
      {
         // A cached index is never recomputed, so fonts added later only change chars that have
         // not yet been looked up.
         table[entryIdx] = findFallbackIndex(chr);
      }
      return table[entryIdx];
   }
   public String getFontNameAt(int index)
   {
      String retval;
      synchronized (fallbackFonts)
      {
         // index must be 1 or more and within the list, since it is shifted back to 0-based here.
         retval = ((Font2D)fallbackFonts.get(index - 1)).getFontName(Locale.getDefault());
      }
      return retval;
   }
   public static synchronized FontFallback getInstance()
   {
      if (instance == null)
      {
         instance = new FontFallback();
      }
      return instance;
   }
}
