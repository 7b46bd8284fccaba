package oz.export.pdf;

import java.util.Collection;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.Disposable;
import collections.OZ;
import oz.export.stream.BaseStream;
import font.cache.FontRegistry;
import font.cache.FontSpec;
import font.cache.TrueTypeFont;

/**
 * The FontManager class maintains a list of all fonts being used within a document.
 */
public class FontManager implements Disposable {

  /**
   * Finalization disposes the fonts if dispose was never called.
   */
  @Override
  protected void finalize() throws Throwable {
    dispose();
    super.finalize();
  }

  protected boolean disposed = false;

  /**
   * Disposes the FontManager object.
   */
  public void dispose() {
    // The disposed flag makes repeated calls do nothing.
    if (!disposed) {
      for (PdfFont aFont : (Collection<PdfFont>) fonts.values()) {
        aFont.dispose();
      }
      fonts.clear();
      disposed = true;
    }
  }

  /**
   * Will load a font, and return the object that represents it.  If the font has
   * already been loaded into mapping list, then the font isn't loaded.
   *
   * @param baseName name of the base font
   * @param bold whether the bold variant is looked up first
   * @return The PDF font object
   */
  public PdfFont getFont(String baseName, boolean bold) {
    BaseStream stream = null;
    TrueTypeFont font = null;
    String name;
    // spaces in font name are always '#20'
    String baseNameII = OZ.replaceText(baseName, "#20", " ");
    String streamName = baseNameII;
    name = streamName;
    FontRegistry registry = FontRegistry.getInstance();
    FontSpec spec = null;
    // For bold, "NameBold" is tried before "Name Bold", then the plain name as a fallback.
    if (bold) {
      spec = registry.findSpec(baseNameII + "Bold");
      if (spec == null) {
        spec = registry.findSpec(baseNameII + " Bold");
      }
    }
    if (spec == null) {
      spec = registry.findSpec(baseNameII);
    }

    if (spec != null) {
      try {
        font = spec.buildFont();
      } catch (AppError ex) {
        // A font that may not be embedded yields null; any other AppError is swallowed and falls
        // through to the font table lookup.
        if (ex.getMessage().equalsIgnoreCase("TTF_CANNOT_EMBEDDING_FONT")) {
          return null;
        }
      }
    }
    if (font == null) {
      if (bold) {
        name = baseNameII + "Bold";
        stream = registry.openFontTable(name);

        if (stream == null) {
          name = baseNameII + " Bold";
          stream = registry.openFontTable(name);
        }
      }
      if (stream == null) {
        name = baseNameII;
        stream = registry.openFontTable(name);
      }
      if (stream == null) {
        return null;
      }
    }

    PdfFont theFont = null;
    // Table fonts are cached by resolved lookup name; registry fonts by spec file name, so
    // different names sharing one file reuse a single PdfFont.
    if (font == null) {
      // check if the font is already present
      if (fonts.containsKey(name)) {
        theFont = (PdfFont) fonts.get(name);
        stream = null;
      } else {
        // this font must created
        theFont = new PdfFont(stream);
        // add the font
        fonts.put(name, theFont);
      }
    } else {
      name = spec.getFileName();
      if (fonts.containsKey(name)) {
        theFont = (PdfFont) fonts.get(name);
      } else {
        theFont = new PdfFont(font);
        // add the font
        fonts.put(name, theFont);
      }
    }
    return theFont;
  }

  /**
   * Writes the font objects to destination stream.
   *
   * @param writer The PDF document writer
   */
  public void writeTo(PdfDocument writer) {
    // Every cached font is embedded, whether or not it was used after loading.
    for (PdfFont aFont : (Collection<PdfFont>) fonts.values()) {
      aFont.embedInto(writer);
    }
  }

  // a map of string to font
  private ChainedHashMap fonts = new ChainedHashMap();
}
