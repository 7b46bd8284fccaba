/*
 * Finds the TrueType files behind the platform's installed fonts, parses them into font specs and
 * looks specs up by name, ignoring case. It reaches the JDK's internal font manager through
 * reflection, so it runs whether or not the FontManagerFactory class exists. Construction lists
 * the files, opens each one, and then indexes every spec under all of its names. registerFont adds
 * one more font later, and openFontTable reads a registered font's file into memory. A static map
 * from font name to file path is filled along the way and shared by all instances.
 */
package font.cache;

import app.error.AppError;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Vector;
import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;
import oz.export.stream.FileStream;
import sun.font.Font2D;
import sun.font.FontManager;

public class FontRegistry
{
   private static FontRegistry instance = null;
   public static synchronized FontRegistry getInstance()
   {
      if (instance == null)
      {
         instance = new FontRegistry();
      }
      return instance;
   }
   public FontRegistry()
   {
      super();
      // fontSpecs is already set here because field initializers run before the constructor body.
      // Specs are indexed only after every file has been opened.
      loadFontFiles(fontSpecs);
      registerSpecs(fontSpecs);
   }

   /**
    * Takes everything after the last fileName= marker in a Font2D description. With no marker the
    * result is empty, which callers treat as no file.
    */
   private static String extractFileName(String msg) {
      int pos = msg.lastIndexOf("fileName=");
      if (pos < 0) { return ""; }
      return msg.substring(pos+9);
   }
   
   @SuppressWarnings("unchecked")
   public static Font2D findFont2D(String name, int style, int typeHint) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
   {
      Class<?> fontManagerFactory = null;
      try
      {
         // When FontManagerFactory exists, findFont2D is called on the instance it returns;
         // otherwise the static FontManager method is used. Reflection errors propagate to the
         // caller.
         fontManagerFactory = Class.forName("sun.font.FontManagerFactory");
      }
      catch(ClassNotFoundException ex)
      {
         // no FontManagerFactory: use the static FontManager method
         Class<?> fontManager = Class.forName("sun.font.FontManager");
         Method m2D = fontManager.getDeclaredMethod("findFont2D", String.class, int.class, int.class);
         return (Font2D)m2D.invoke(null, name, style, typeHint);
      }
      if (fontManagerFactory != null)
      {
         Method m = fontManagerFactory.getDeclaredMethod("getInstance");
         FontManager fontManager = (FontManager)m.invoke(null);
         Method m2D = FontManager.class.getDeclaredMethod("findFont2D", String.class, int.class, int.class);
         return (Font2D)m2D.invoke(fontManager, name, style, typeHint);
      }
      return null;
   }
   @SuppressWarnings("unchecked")
   public static Font2D getFont2D(Font f) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
   {
      Class<?> fontManagerFactory = null;
      try
      {
         fontManagerFactory = Class.forName("sun.font.FontManagerFactory");
      }
      catch(ClassNotFoundException ex)
      {
         // no FontManagerFactory: use the static FontManager method
         Class<?> fontManager = Class.forName("sun.font.FontManager");
         Method m2D = fontManager.getDeclaredMethod("getFont2D", Font.class);
         return (Font2D)m2D.invoke(null, f);
      }
      if (fontManagerFactory != null)
      {
         Method m = fontManagerFactory.getDeclaredMethod("getInstance");
         FontManager fontManager = (FontManager)m.invoke(null);
         try
         {
            Method m2D = FontManager.class.getDeclaredMethod("getFont2D", Font.class);
            return (Font2D)m2D.invoke(fontManager, f);
         }
         catch(NoSuchMethodException ex)
         {
            // FontManager has no getFont2D: go through FontAccess
            Class<?> fontAccess = Class.forName("sun.font.FontAccess");
            Method m0 = fontAccess.getDeclaredMethod("getFontAccess");
            Object fontAccessImpl = m0.invoke(null);
            Method m2D = fontAccess.getDeclaredMethod("getFont2D", Font.class);
            return (Font2D)m2D.invoke(fontAccessImpl, f);
         }
      }
      return null;
   }
   private static String[] listTrueTypeFileNames()
   {
      try
      {
         GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
         Font[] fonts = env.getAllFonts();
         Locale mylocale = Locale.getDefault();
         Vector<String> result = new Vector<String>();
         for (Font font : fonts)
         {
            Font2D f2 = null;
            // Fonts are looked up by localized name and style. Only TrueType-backed fonts with a
            // non-empty file name are listed and recorded.
            f2 = findFont2D(font.getFontName(mylocale), font.getStyle(), 1);
            if (f2 != null)
            {
               String proxyEng = f2.toString();
               if (proxyEng.startsWith("** TrueType"))
               {
                  String key = f2.getFontName(mylocale);
                  String fname = extractFileName(proxyEng);
                  if (!OZ.isEmpty(fname))
                  {
                     result.add(fname);
                     synchronized (fileNameByFontName)
                     {
                        fileNameByFontName.put(key, fname);
                     }
                  }
               }
            }

         }
         return result.toArray(new String[0]);
      }
      catch(Exception ex)
      {
         // Any exception here, including reflection failures, is turned into an Error, which the
         // constructor does not catch.
         throw new Error("NOT_SUPPORT");
      }
   }
   static String fileExtension(String zipEntryName)
   {
      // Returns the text from the last dot, dot included, so a.b.TTC gives .TTC and a name with no
      // dot gives an empty string.
      int pos = zipEntryName.lastIndexOf('.');
      if (pos >= 0)
      {
         return zipEntryName.substring(pos);
      }
      return "";
   }
   private static final ChainedHashMap fileNameByFontName = new ChainedHashMap();
   private ObjectArray fontSpecs = new ObjectArray(FontSpec.class);
   private ChainedHashMap specsByName = new ChainedHashMap();
   private void loadFontFiles(ObjectArray output)
   {
      String[] fileNames = listTrueTypeFileNames();
      for (String name : fileNames)
      {
         String ext = fileExtension(name);
         try
         {
            // Collection files go through forEachFont, which appends the specs it reads to output;
            // other files open as a single spec. An AppError from either path is swallowed, so one
            // unreadable file does not stop the scan.
            if (OZ.compareStrings(ext, ".TTC") == 0)
            {
               TrueTypeFont.forEachFont(name, output);
            }
            else
            {
               try
               {
                  FontSpec spec = TrueTypeFont.openFont(name);
                  output.appendIndex(spec);
               } catch (AppError ex) {}
            }
         } catch (AppError ex) {}
      }
   }
   public void registerFont(Font f)
   {
      Locale mylocale = Locale.getDefault();
      Font2D f2 = null;
      try
      {
         // getFont2D is tried first, and the name lookup runs only if it throws. If both fail, f2
         // stays null and the font is ignored.
         try
         {
            f2 = getFont2D(f);
         }
         catch (Exception ex2)
         {
            f2 = findFont2D(f.getFontName(mylocale), f.getStyle(), 1);
         }
      }
      catch (Exception ex)
      {
      }
      if (f2 == null)
      {
         return;
      }
      String proxyEng = f2.toString();
      if (proxyEng.startsWith("** TrueType"))
      {
         String key = f2.getFontName(mylocale);
         String fname = extractFileName(proxyEng);
         if (!OZ.isEmpty(fname))
         {
            synchronized (fileNameByFontName)
            {
               fileNameByFontName.put(key, fname);
            }
            // The file is opened before the name index is locked, so parsing happens outside the
            // lock.
            FontSpec spec = TrueTypeFont.openFont(fname);
            ObjectArray names = new ObjectArray(String.class);
            spec.collectNames(names);
            synchronized (this)
            {
               for (int i = 0; i < names.length(); ++i)
               {
                  String name = (String)names.getAt(i);
                  // Names are stored upper-cased to match findSpec, and a later spec with the same
                  // name replaces an earlier one.
                  specsByName.put(name.toUpperCase(), spec);
               }
            }
         }
      }
   }
   
   /**
    * Reads the whole file recorded for the font name into memory; returns null when no spec
    * matches.
    */
   public BaseStream openFontTable(String fontName) { 
      String fileName = "";
      synchronized(fileNameByFontName)
      {
         if (fileNameByFontName.containsKey(fontName))
         {
            fileName = (String)fileNameByFontName.get(fontName);
         }
      }
      // The spec lookup ignores case, while the file map is keyed by the exact font name.
      FontSpec spec = findSpec(fontName);
      if (spec == null) return null;
      String filepath = fileName;
      BufferStream result = new BufferStream();
      FileStream fs = new FileStream(filepath, 0x0010);
      result.copyFrom(fs, 0, fs.getLength());
      return result;
   }
   private void registerSpecs(ObjectArray specs)
   {
      ObjectArray names = new ObjectArray(String.class);
      for (int i = 0; i < specs.length(); ++i)
      {
         FontSpec spec = (FontSpec)specs.getAt(i);
         // The name list is reused across specs, so it is reset before each one.
         names.reset();
         spec.collectNames(names);
         synchronized(this)
         {
            for (int j = 0; j < names.length(); ++j)
            {
               String name = (String)names.getAt(j);
               specsByName.put(name.toUpperCase(), spec);
            }
         }
      }
   }
   public synchronized FontSpec findSpec(String fontName)
   {
      // Upper-casing the query makes the lookup case-insensitive, since every key is stored
      // upper-cased.
      String nname = fontName.toUpperCase();
      if (specsByName.containsKey(nname))
      {
         return (FontSpec)specsByName.get(nname);
      }
      return null;
   }
}
