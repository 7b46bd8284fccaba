/*
 * Writes the pages of a PageManager to pdf files through a PdfOutput writer. It acts as the
 * ShapeVisitor that draws each shape onto a BorderRenderer, and it turns form inputs into pdf form
 * fields when form export is on. export() either writes each selected page to its own file or runs
 * exportSingleDocument. That path first calls collectPages to group the pages' bookmarks per
 * output file, then renders the pages, opening files through resolveFileName and writing each
 * file's outline with addBookmarkTree before its pages are drawn. The outline fills linkTargets,
 * which visit reads to turn bookmark links into jumps, while pdfDocument and pageWriter hold the
 * open file until the next file or dispose replaces or finishes it.
 */
package oz.export.pdf;

import java.awt.image.BufferedImage;
import java.util.Locale;

import collections.BooleanHolder;
import collections.ChainedHashMap;
import collections.IntIntMap;
import collections.Disposable;
import collections.DocumentException;
import collections.IntArrayList;
import collections.IntPoint;
import collections.LocaleCodes;
import collections.OZ;
import collections.ObjectArray;
import oz.cframework.cp.io.Environment;
import oz.client.ShapeSpec;
import oz.client.render.BorderRenderer;
import oz.client.render.Canvas;
import app.client.shape.BooleanCaptionShape;
import app.client.shape.ChartTextShape;
import app.client.shape.DateField;
import app.client.shape.EmbeddedFormShape;
import app.client.shape.FormInputShape;
import app.client.shape.RadioButtonShape;
import app.client.shape.LinkParams;
import app.client.shape.ListShape;
import app.client.shape.PasswordField;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import app.client.shape.ShapeVisitor;
import app.client.shape.NumericUpDownShape;
import oz.export.hwpml.HwpmlExporter;
import oz.util.DelimitedReader;
import oz.viewer.action.IndexEntry;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.DocumentSettings;

public class PdfPageExporter implements ShapeVisitor, Disposable
{
  private PageManager document;
  private DocumentSettings options;
  private String baseName;
  /**
   * Read from options.getPassword(); when non-empty, exportMultipleFiles names each file through
   * ShapeFileName instead of a running number.
   */
  private String namePrefix;
  private ViewerContext viewContext;
  /**
   * Every pdf file name is appended here once its file has been opened (single document) or fully
   * written (one file per page), in creation order.
   */
  private ObjectArray outputFiles;

  /**
   * Renderer for the file currently open in single-document export, null when none is open; while
   * it is non-null, dispose finishes that file before releasing it.
   */
  private BorderRenderer pageWriter;
  /**
   * Replaced by openDocument with a fresh writer for each output file; the renderer and every form
   * field call in visit write through it.
   */
  private PdfOutput pdfDocument;
  /**
   * Minimum digit count numberedName pads to, taken from the length of the string returned by
   * options.getEncryptionMode().
   */
  private int numberWidth;
  private int pageCount;
  /**
   * Added to every bookmark page position in addBookmarks; under fixedName it grows by
   * document.getFirstCount() after each successful single-document export, so positions recorded
   * by a later call are shifted past the earlier pages.
   */
  private int pageIndexOffset;
  /* Link targets (page position, level) by bookmark path. */
  private ChainedHashMap linkTargets = new ChainedHashMap();
  /**
   * From the page settings' isFixed flag. When set, every page's target name is forced to the file
   * name part of baseName, an open file is never switched for another, and the first outline of
   * each call is written even without opening a file.
   */
  private boolean fixedName;

  public PdfPageExporter(DocumentSettings exportOptions,
                         PageManager documentManager, 
                         String filename,
                         ViewerContext viewContext, ObjectArray outputFiles)
  {
    options = exportOptions;
    document = documentManager;
    baseName = filename;
    this.viewContext = viewContext;
    this.outputFiles = outputFiles;
    pageWriter = null;
    pdfDocument = null;
    pageIndexOffset = 0;
    pageCount = 0;
    // Normalises the name once for all exports: " C:\out\rep.pdf " is trimmed, its backslashes
    // become slashes and the extension is cut because the dot follows the first character, leaving
    // "C:/out/rep".
    baseName = baseName.trim();
    baseName = OZ.replaceChar(baseName, '\\', '/');
    if (baseName.lastIndexOf('.') > 0) {
      baseName = OZ.safeSubstring(baseName, 0, baseName.lastIndexOf('.'));
    }
    namePrefix = options.getPassword();
    numberWidth = options.getEncryptionMode().length();
    fixedName =
      viewContext.getDocumentState().getPageSettings().getPageInfo().isFixed();
    // openDocument replaces this writer for each output file; a ReportableException here just
    // leaves pdfDocument null.
    try {
      pdfDocument = new PdfOutputWriter();
    }
    catch (ReportableException re) {
      pdfDocument = null;
    }
  }

  @Override
  protected void finalize() throws Throwable
  {
    // Because of the disposed flag, this does nothing more when dispose already ran.
    dispose();
    super.finalize();
  }

  /**
   * Makes dispose idempotent: the first call finishes and releases the open file and writer, later
   * calls return at once.
   */
  protected boolean disposed = false;
  public void dispose()
  {
    if (!disposed) {
      // A non-null pageWriter means single-document export left its last file open, so it is
      // finished through closePdf(false) before the renderer is released.
      if (pageWriter != null) {
        finishDocument();
        pageWriter.dispose();
        pageWriter = null;
      }
      if (pdfDocument != null) {
        pdfDocument.dispose();
      }
      pdfDocument = null;
      disposed = true;
    }
  }

  /**
   * Draws one shape. In form mode form inputs become PDF form fields.
   */
  public void visit(Canvas canvas, ReportComponent element,
                    boolean isBackground, int stackLevel)
  {
    // The type code picks one of four paths: a pdf form field, an image render of certain shapes,
    // background painting, or the shape's default drawing; link annotations are then added for
    // every shape that passed the hidden-field check.
    int type = -1;
    type = element.getType();
    /* A hidden field of type 54 is drawn only when form fields are exported. */
    if (Environment.s_beForm && options.isModifyAllowed() || type != 54 ||
        !((PasswordField)element).isFieldHidden()) {
      // Fields are made only when s_beForm and isModifyAllowed both hold and the type's tail kind
      // is 8; the box runs from (left, top) to left plus getLeftEdge and top plus getTopEdge, so
      // those two values act as extents here.
      if (Environment.s_beForm && options.isModifyAllowed() &&
          ShapeCodes.getTailKind(type) == 8) {
        String value = null;
        FormInputShape field = (FormInputShape)element;
        value = field.getValue2();
        // A null or empty getValue2 falls back to getTitle for the value handed to each add call.
        if (OZ.isNullOrEmpty(value)) {
          value = field.getTitle();
        }
        double left = field.getLeft();
        double top = field.getTop();
        double right = left + field.getLeftEdge();
        double bottom = top + field.getTopEdge();
        // Stays null for types without a pdf field and for a type-51 shape whose getLeft2 is not
        // 1, 2 or 3; a null field skips all font and colour setup below.
        Object pdffield = null;

        switch (type) {
          case 51:
            {
              EmbeddedFormShape htmlField = (EmbeddedFormShape)field;
              // getLeft2 selects the widget: 3 adds a button, 1 a check box with an optional
              // caption, 2 a check box that is then passed to finishWidget.
              if (htmlField.getLeft2() == 3) {
                pdffield = pdfDocument.addButton(left, top, right, bottom, value);
                break;
              }
              if (htmlField.getLeft2() == 1) {
                pdffield = pdfDocument.addCheckBox(left, top, right, bottom,
                                                   value, htmlField.getFieldValue());
                String caption = htmlField.getLabel3();
                if (!OZ.isNullOrEmpty(caption)) {
                  pdfDocument.setCaption(pdffield, caption);
                }
                break;
              }
              if (htmlField.getLeft2() == 2) {
                pdffield = pdfDocument.addCheckBox(left, top, right, bottom,
                                                   value, htmlField.getFieldValue());
                pdfDocument.finishWidget(pdffield);
              }
            }
            break;

          case 52:
            {
              RadioButtonShape textField = (RadioButtonShape)field;
              // The name falls back to the field value when getName2 is empty; isChecked is passed
              // as the last argument.
              String name = textField.getName2();
              if (OZ.isNullOrEmpty(name)) {
                name = textField.getFieldValue();
              }
              pdffield = pdfDocument.addTextField(left, top, right, bottom,
                                                  value,
                                                  textField.getFieldValue(),
                                                  name,
                                                  textField.isChecked());
            }
            break;

          case 53:
            {
              BooleanCaptionShape boolField = (BooleanCaptionShape)field;
              // The combo box is built from the true and false captions, with isValue and the
              // field value passed alongside them.
              String trueItem = boolField.getTrueCaption();
              String falseItem = boolField.getFalseCaption();
              pdffield = pdfDocument.addComboBox(left, top,
                                                 right, bottom, value,
                                                 boolField.getFieldValue(),
                                                 boolField.isValue(),
                                                 trueItem,
                                                 falseItem);
            }
            break;

          case 54:
            {
              PasswordField fieldShape = (PasswordField)field;
              // The boolean argument is true only for a shape that isVisible6 and is not a
              // password; afterwards the hidden flag locks the field and getLineWidth2 sets its
              // border width.
              pdffield = pdfDocument.addInputField(left, top, right, bottom,
                                                   value,
                                        fieldShape.isVisible6() &&
                                        !fieldShape.isPassword(),
                                        fieldShape.getFieldValue());
              pdfDocument.setLocked(pdffield, fieldShape.isFieldHidden());
              pdfDocument.setBorderWidth(pdffield, fieldShape.getLineWidth2());
            }
            break;

          case 55:
            {
              ListShape listField = (ListShape)field;
              pdffield = pdfDocument.addListBox(left, top, right, bottom,
                                                value,
                                                listField.isEditable());
              // Any item equal to the selected field value is added as selected; blank items are
              // skipped.
              String selected = listField.getFieldValue();
              String items = listField.getItems();
              if (Environment.s_beForm) {
                // Items are read as comma-separated records with quoting enabled, and only the
                // first field of each record becomes an item, so a line a,b adds just a.
                DelimitedReader reader = new DelimitedReader(items);
                reader.setQuotesEnabled(true);
                reader.setFieldSeparator(",");
                try {
                  ObjectArray fields = new ObjectArray(String.class);
                  while (true) {
                    fields.grow(0);
                    // readRecord returning false ends the list; an exception while reading is
                    // caught below and ends it too, keeping items already added.
                    if (!reader.readRecord(fields)) {
                      break;
                    }
                    if (fields.length() > 0) {
                      String item = (String)fields.getAt(0);
                      if (!OZ.isNullOrEmpty(item)) {
                        pdfDocument.addListItem(pdffield,
                                                item, selected.equals(item));
                      }
                    }
                  } // end while-loop
                }
                catch (Exception exc) {}
              }
              else {
                int npos = 0;
                String[] token = items.split("\n");
                for (String line : token) {
                  line = OZ.trimOrEmpty(line);
                  if (!OZ.isNullOrEmpty(line)) {
                    pdfDocument.addListItem(pdffield, line, selected.equals(line));
                  }
                }
              }
            }
            break;

          case 59:
            {
              // Types 59 and 60 both become input fields with the boolean argument fixed to false
              // and the shape's field value.
              DateField dateField = (DateField)field;
              pdffield = pdfDocument.addInputField(left, top,
                                                   right, bottom, value,
                                                   false, dateField.getFieldValue());
            }
            break;

          case 60:
            {
              NumericUpDownShape formattedField = (NumericUpDownShape)field;
              pdffield = pdfDocument.addInputField(left, top,
                                                   right, bottom, value,
                                                   false, formattedField.getFieldValue());
            }
            break;

          default:
            // Other tail-kind-8 types get no pdf field and are drawn like ordinary shapes.
            field.drawDefault(canvas);
            break;
        } // end switch
        if (pdffield != null) {
          // The font name is mapped through the report's variables when they exist, then resolved
          // with the mirrored flag; the codepage always comes from the JVM default locale, not
          // from the field.
          ShapeSpec font = field.getFont();
          String pdfFontFamily = font.getName();
          if (field.report.variables != null) {
            pdfFontFamily = field.report.variables.mapFontName(font.getName());
          }
          pdfFontFamily = ShapeSpec.resolveName(pdfFontFamily,
                                                font.isMirrored());
          pdfDocument.setFont(pdffield, pdfFontFamily,
                              field.getFontSize(),
                              field.hasLowFlag1(),
                              field.hasLowFlag2(),
                              LocaleCodes.getCodepage(Locale.getDefault()));
          // Colours are split into channels and scaled to 0..1: a channel of 255 gives 1.0 and 128
          // about 0.502. getFgColor supplies the background, getDashLength the border unless
          // isPrintable3, and getBgColor the text colour unless the field is transparent.
          int color = field.getFgColor(); // fill
          double red = OZ.redOf(color)/255.;
          double green = OZ.greenOf(color)/255.;
          double blue = OZ.blueOf(color)/255.;
          pdfDocument.setBackgroundColor(pdffield, red, green, blue);
          if (!field.isPrintable3()) {
            color = field.getDashLength();
            double r = OZ.redOf(color)/255.;
            double gr = OZ.greenOf(color)/255.;
            double bl = OZ.blueOf(color)/255.;
            pdfDocument.setBorderColor(pdffield, r, gr, bl);
          }
          if (!field.isTransparent()) {
            color = field.getBgColor();
            double r = OZ.redOf(color)/255.;
            double gr = OZ.greenOf(color)/255.;
            double bl = OZ.blueOf(color)/255.;
            pdfDocument.setTextColor(pdffield, r, gr, bl);
          }
          if (!OZ.isNullOrEmpty(OZ.trimOrEmpty(field.getGroupName()))) {
          }
        }
      }
      else if (ShapeCodes.getHeadKind(type) == 7 &&
               ((ReportShape)element).getSubKind() == 5 ||
               ShapeCodes.getHeadKind(type) == 3 &&
               options.isChartImage()) {
        // Head kind 7 with sub kind 5, and head kind 3 when isChartImage is on, are rasterised and
        // placed over their box; on the foreground pass the shape is then painted again on top of
        // that image. A null image skips the placement.
        BufferedImage img = renderShape(element, true);
        if (img != null) {
          ((BorderRenderer)canvas).paintImage(img, element.getLeft(),
                                       element.getTop(),
                                       element.getLeftEdge(),
                                       element.getTopEdge());
        }
        if (!isBackground) {
          if (ShapeCodes.getHeadKind(type) == 7) {
            ((ReportShape)element).paintShape(canvas,
                                        element.getLeft(), element.getTop());
          }
          else if (ShapeCodes.getHeadKind(type) == 3) {
            ((ChartTextShape)element).paintShape(canvas,
                                              element.getLeft(), element.getTop());
          }
        }
      }
      else if (isBackground) {
        ((ReportShape)element).paintBackground(canvas,
                                               element.getLeft(), element.getTop());
        ((ReportShape)element).paintByKind(canvas,
                                           element.getLeft(), element.getTop());
      }
      else {
        // Any other shape draws itself on the foreground pass; on the background pass, above, it
        // is cast to ReportShape and gets background then kind-specific painting.
        element.drawDefault(canvas);
      }
      /* Draw link annotations. */
      LinkParams lp = element.getFrameAt(0.0, 0.0);
      // Kinds 17 and 18 take the else branch and become hyperlink text over the shape's box when
      // hyperlinks are on and the text is non-empty; kind 33 becomes a jump only when bookmark
      // links are on and its URL is a key in linkTargets; other kinds add nothing.
      if (lp != null) {
        if (lp.getKind() != 17 &&
            lp.getKind() != 18) {
          if (lp.getKind() == 33) {
            String linkName = lp.getUrl();
            if (options.isBookmarkLinkEnabled() &&
                linkName.length() > 0 &&
                linkTargets.containsKey(linkName)) {
              // pt.x is the page position and pt.y the bookmark level, as stored by addBookmark
              // and addBookmarkTree; the box is cut to whole units and its top moved down by one.
              IntPoint pt = (IntPoint)linkTargets.get(linkName);
              ((BorderRenderer)canvas).setViewport((int)element.getLeft(),
                                           (int)element.getTop() + 1,
                                           (int)(element.getLeft() +
                                           element.getLeftEdge()),
                                           (int)(element.getTop() +
                                           element.getTopEdge()),
                                           pt.x, pt.y);
            }
          }
        }
        else {
          String linkName = lp.getUrlText();
          if (options.isHyperlinkEnabled() &&
              linkName.length() > 0) {
            ((BorderRenderer)canvas).drawText((int)element.getLeft(),
                                              (int)element.getTop() + 1,
                                              (int)(element.getLeft() +
                                                    element.getLeftEdge()),
                                              (int)(element.getTop() +
                                                    element.getTopEdge()),
                                              linkName);
          }
        }
      }
      return;
    }
  }

  /**
   * visit always asks for a transparent image; the result is used only when not null.
   */
  private BufferedImage renderShape(ReportComponent iconShape, boolean isTransparent)
  {
    return HwpmlExporter.renderImage(iconShape,
                                   options.getResolution(),
                                   false, isTransparent);
  }

  /**
   * Swaps only the options and page source; the open file, pageWriter, linkTargets and
   * pageIndexOffset carry over into the next export call.
   */
  public void reset(DocumentSettings exportOptions,
                    PageManager documentManager)
  {
    options = exportOptions;
    document = documentManager;
  }

  public boolean export()
  {
    // Split pages give one file per page; otherwise pages go to one document, or to several when
    // their resolved target names start new files.
    if (options.isSplitPages()) {
      return exportMultipleFiles();
    }
    return exportSingleDocument();
  }

  /**
   * Creates a new pdf document for the file and applies the security
   * settings. Returns false if the file could not be opened.
   */
  boolean openDocument(String pdfFilename)
  {
    // A fresh writer is created per file, and a construction failure returns false before any file
    // is touched.
    try {
      pdfDocument = new PdfOutputWriter();
    }
    catch (ReportableException re) {
      pdfDocument = null;
      return false;
    }
    // A failed open is reported with ": " and the file name, e.g. ": out/rep.pdf", and ends the
    // export with false.
    if (pdfDocument.open(pdfFilename) == -1) {
      String text = "";
      text += (": ");
      ErrorReporter.reportErrorWithText(1020200000,
                       1020200002,
                       (text + pdfFilename));
      return false;
    }
    // Encryption turns on as soon as any restriction is asked for: a non-empty getKeywords or
    // getLanguage, printing or print-allowed switched off, or a permission level other than 3.
    // With both values empty, both flags on and level 3, the file stays unencrypted.
    if (!OZ.isNullOrEmpty(options.getKeywords()) ||
        !OZ.isNullOrEmpty(options.getLanguage()) ||
        !options.isPrintable() ||
        !options.isPrintAllowed() ||
        options.getPermissionLevel() != 3) {
      pdfDocument.setEncrypted(true);
    }
    // A non-empty getKeywords becomes the user password and a non-empty getLanguage the owner
    // password; empty values set neither.
    if (!OZ.isNullOrEmpty(options.getKeywords())) {
      pdfDocument.setUserPassword(options.getKeywords());
    }
    if (!OZ.isNullOrEmpty(options.getLanguage())) {
      pdfDocument.setOwnerPassword(options.getLanguage());
    }
    pdfDocument.setPrintable(options.isPrintable());
    pdfDocument.setContentCopyAllowed(options.isPrintAllowed());
    // Permission levels 0..3 map to the annotate (low bit) and modify (high bit) flags: 0 clears
    // both, 1 allows annotating, 2 modifying, 3 both; other values leave both untouched.
    if (options.getPermissionLevel() == 0) {
      pdfDocument.setModifyAllowed(false);
      pdfDocument.setAnnotateAllowed(false);
    }
    else if (options.getPermissionLevel() == 1) {
      pdfDocument.setModifyAllowed(false);
      pdfDocument.setAnnotateAllowed(true);
    }
    else if (options.getPermissionLevel() == 2) {
      pdfDocument.setModifyAllowed(true);
      pdfDocument.setAnnotateAllowed(false);
    }
    else if (options.getPermissionLevel() == 3) {
      pdfDocument.setModifyAllowed(true);
      pdfDocument.setAnnotateAllowed(true);
    }
    // Extractable output is always made copyable; only without it does isCopyable decide.
    if (options.isExtractable()) {
      pdfDocument.setExtractable(true);
      pdfDocument.setCopyable(true);
    }
    else {
      pdfDocument.setCopyable(options.isCopyable());
    }
    if (options.isAccessible()) {
      pdfDocument.setAccessible(true);
      pdfDocument.setBufferSize(options.getBufferSize());
    }
    return true;
  }

  /**
   * pageWriter must still be non-null here, since closePdf(false) asks it whether fill is enabled;
   * dispose only calls this while it is.
   */
  private void finishDocument()
  {
    closePdf(false);
  }

  private void closePdf(boolean reset)
  {
    // With reset true pdfDocument.reset always runs before close; with false it runs only when
    // pageWriter reports fill enabled.
    if (reset) {
      pdfDocument.reset();
    }
    else if (pageWriter.isFillEnabled()) {
      pdfDocument.reset();
    }
    pdfDocument.close();
  }

  /** 
   * Collects, per output file, the bookmarks of the exported pages and
   * the page positions they point to.
   */
  private void collectPages
  (ObjectArray bookmarks,
   ObjectArray pagePositions)
  {
    // path is baseName after its last slash, or empty when there is no slash past the first
    // character; it matches the filename exportSingleDocument passes to resolveFileName, so both
    // passes compare targets against the same name.
    String prefix = baseName;
    String path = "";
    int npos = -1;

    if ((npos = prefix.lastIndexOf('/')) > 0) {
      path = prefix.substring(npos + 1);
    }
    // These holders are local to this pass. forceFile turns true whenever resolvePageName starts a
    // new output file, which opens a new bookmark array and position list.
    BooleanHolder resetState = new BooleanHolder(false);
    BooleanHolder forceFile = new BooleanHolder(false);
    String currentFileKey = "";
    // Zero-based page position within the current output file; it restarts at 0 with each new
    // file, so bookmark positions are relative to that file.
    int xspan = 0;
    Layout layout = document.getTree();
    ObjectArray pageBookmarks = null;
    IntArrayList listPositions = null;
    ShapePage smp = null;

    // The modes mirror the page selection of exportSingleDocument: 1 walks every line and page, 2
    // takes the page at getTreeWidth and getGridSpan, 3 the visible pages and 4 a clamped range.
    // Pages come from the layout and are reloaded from the document only when a refresh is
    // pending.
    if (options.getExportMode() == 1) {
      for (int pn = 0; pn < document.getLineCount(); pn++) {
        for (int dx = 0; dx < document.getPageCountAt(pn); dx++) {
          smp = layout.getItemAt(pn, dx);
          if (smp != null) {
            if (smp.isPendingRefresh()) {
              smp = document.getPage(pn, dx);
            }
            currentFileKey =
              resolvePageName(path, smp,
                currentFileKey,
                resetState,
                forceFile);
            // An empty key means no target name has been resolved yet, so collecting stops and
            // later pages get no bookmarks.
            if (currentFileKey.length() == 0) {
              return;
            }
            // A new file gets a new bookmark array and a matching position list, appended at the
            // same index in both outputs.
            if (forceFile.value) {
              xspan = 0;
              pageBookmarks = new ObjectArray(IndexEntry.class);
              listPositions = new IntArrayList();
              bookmarks.appendIndex(pageBookmarks);
              pagePositions.appendIndex(listPositions);
            }
            addBookmarks(smp, xspan, pageBookmarks, listPositions);
            xspan++;
          } // end if smp!=null
        }
      }
    }
    else if (options.getExportMode() == 2) {
      smp = layout.getItemAt
        (document.getTreeWidth(),
         document.getGridSpan());
      if (smp != null) {
        if (smp.isPendingRefresh()) {
          smp = document.getPage
            (document.getTreeWidth(),
            document.getGridSpan());
        }
        currentFileKey = resolvePageName(path, smp, currentFileKey,
                                         resetState,
                                         forceFile);
        if (currentFileKey.length() == 0) {
          return;
        }
        if (forceFile.value) {
          xspan = 0;
          pageBookmarks = new ObjectArray(IndexEntry.class);
          listPositions = new IntArrayList();
          bookmarks.appendIndex(pageBookmarks);
          pagePositions.appendIndex(listPositions);
        }
        addBookmarks(smp, xspan, pageBookmarks, listPositions);
        xspan++;
      }
    }
    else if (options.getExportMode() == 3) {
      ObjectArray pt = document.getVisiblePages();
      if (pt == null) {
        return;
      }
      for (int index = 0; index < pt.sizeOf(); index++) {
        smp = layout.getItemAt(((IntPoint)pt.getAt(index)).x,
                            ((IntPoint)pt.getAt(index)).y);
        if (smp != null) {
          if (smp.isPendingRefresh()) {
            smp = document.getPage
              (((IntPoint)pt.getAt(index)).x,
               ((IntPoint)pt.getAt(index)).y);
          }
          currentFileKey =
            resolvePageName(path, smp,
              currentFileKey,
              resetState,
              forceFile);
          if (currentFileKey.length() == 0) {
            return;
          }
          if (forceFile.value) {
            xspan = 0;
            pageBookmarks = new ObjectArray(IndexEntry.class);
            listPositions = new IntArrayList();
            bookmarks.appendIndex(pageBookmarks);
            pagePositions.appendIndex(listPositions);
          }
          addBookmarks(smp, xspan, pageBookmarks, listPositions);
          xspan++;
        } // end if smp!=null
      }
    }
    else if (options.getExportMode() == 4) {
      // The range is clamped to 1..getFirstCount(): start 0 and end 50 on a document where
      // getFirstCount() is 12 give 1..12, while start 5 and end 3 collect nothing.
      int pageStart = options.getPageRangeStart();
      int pageEnd = options.getPageRangeEnd();
      if (pageStart <= 0) {
        pageStart = 1;
      }
      if (pageEnd > document.getFirstCount()) {
        pageEnd = document.getFirstCount();
      }
      if (pageStart > pageEnd) {
        return;
      }
      ObjectArray pt = document.getEntriesInRange(pageStart, pageEnd);
      if (pt == null) {
        return;
      }
      for (int index = 0; index < pt.sizeOf(); index++) {
        smp = layout.getItemAt(((IntPoint)pt.getAt(index)).x,
          ((IntPoint)pt.getAt(index)).y);
        if (smp != null) {
          if (smp.isPendingRefresh()) {
            smp = document.getPage(((IntPoint)pt.getAt(index)).x,
              ((IntPoint)pt.getAt(index)).y);
          }
          currentFileKey =
            resolvePageName(path, smp,
              currentFileKey,
              resetState,
              forceFile);
          if (currentFileKey.length() == 0) {
            return;
          }
          if (forceFile.value) {
            xspan = 0;
            pageBookmarks = new ObjectArray(IndexEntry.class);
            listPositions = new IntArrayList();
            bookmarks.appendIndex(pageBookmarks);
            pagePositions.appendIndex(listPositions);
          }
          addBookmarks(smp, xspan, pageBookmarks, listPositions);
          xspan++;
        } // end if smp!=null
      }
      // exportSingleDocument fetches the range again for its own loop.
      pt.reset();
      pt = null;
    }
  }

  private void addBookmarks
  (ShapePage smp, int pagePosition,
   ObjectArray pageBookmarks,
   IntArrayList listPositions)
  {
    if (pageBookmarks == null) {
      return;
    }
    ObjectArray smpBookmarks;
    // Every cached index entry is checked for each page: one belongs to the page when its pageSeq
    // equals the page's saveStatus, and it is stored with the page's position plus
    // pageIndexOffset, e.g. the third page of a file with an offset of 10 gives 12. The position
    // list gets one value per stored entry, in cached order.
    smpBookmarks = document.getCachedPages();
    int nmark = smpBookmarks.length();
    for (int k = 0; k < nmark; k++) {
      IndexEntry nextMark = 
        (IndexEntry)smpBookmarks.getAt(k);
      if (nextMark.pageSeq == smp.saveStatus) {
        pageBookmarks.appendIndex(nextMark);
        listPositions.addGetIndex
        (pagePosition + pageIndexOffset);
      }
    }
  }

  private void renderPage(ShapePage smp,
      BorderRenderer canvas)
  {
    // This exporter is handed to drawShapes as the ShapeVisitor, so the page's shapes are drawn
    // through visit.
    smp.drawShapes(canvas, this, 3);
  }

  /**
   * Builds the linkTargets key by walking up the parent chain and prepending each text, then the
   * starting entry's path if any: a leaf B under A with path dir gives dir/A/B.
   */
  private String bookmarkPath(IndexEntry bookmark)
  {
    IndexEntry nextMark = bookmark;
    String bookmarkPath = "";
    while (nextMark != null) {
      if (bookmarkPath.length() == 0) {
        bookmarkPath = nextMark.text;
      }
      else {
        bookmarkPath = nextMark.text + "/" + bookmarkPath;
      }
      nextMark = nextMark.parent;
    }
    if (bookmark.path.length() != 0) {
      bookmarkPath = bookmark.path + "/" + bookmarkPath;
    }
    return bookmarkPath;
  }

  /**
   * Adds the outline entry for a parent bookmark, and its own parents
   * first, unless it was already added.
   */
  private int addBookmark
  (IndexEntry nextMark, int pagePosition,
   IntIntMap outlineKeys,
   ChainedHashMap rootOutlineKeys,
   boolean forceDir)
  {
    // outlineKeys holds outline ids by entry id for the current file, so a parent shared by many
    // entries is written once and its id reused.
    if (outlineKeys.contains(nextMark.id)) {
      return outlineKeys.get(nextMark.id);
    }
    int parentId = 0;
    IndexEntry parent = nextMark.parent;
    if (parent != null) {
      parentId = addBookmark(parent, pagePosition,
        outlineKeys, rootOutlineKeys, forceDir);
    }
    else if (forceDir) {
      if (nextMark.path.length() != 0) {
        if (!rootOutlineKeys.containsKey(nextMark.path)) {
          parentId = pdfDocument.addOutline(0, nextMark.path, pagePosition, 0);
          linkTargets.put(nextMark.path, new IntPoint(pagePosition, 0));
          rootOutlineKeys.put(nextMark.path, parentId);
        }
        else {
          parentId = ((Integer)rootOutlineKeys.get(nextMark.path)).intValue();
        }
      }
    }
    // Parents are added at level 0 and at the position of the entry that first needed them, unlike
    // addBookmarkTree, which passes each entry's own level.
    int outlineId = pdfDocument.addOutline(parentId, nextMark.text,
      pagePosition, 0);
    linkTargets.put(bookmarkPath(nextMark),
                    new IntPoint(pagePosition, 0));
    outlineKeys.put(nextMark.id, outlineId);
    return outlineId;
  }

  /**
   * Writes the outline of one output file and records the link targets.
   */
  private void addBookmarkTree
  (ObjectArray pageBookmarks,
   IntArrayList listPositions,
   boolean forceDir)
  {
    if (pageBookmarks == null) {
      return;
    }
    // Both maps are new for each output file, so outline ids and directory roots are never shared
    // between files.
    IntIntMap outlineKeys = new IntIntMap();
    ChainedHashMap rootOutlineKeys = new ChainedHashMap();
    int outlineId;
    int nmark = pageBookmarks.length();
    // Entries are handled in stored order, with listPositions.getAt(k) as each one's page:
    // ancestors are created first through addBookmark, then the entry with its own level, and each
    // outline is also stored in linkTargets under its bookmark path for visit to resolve.
    for (int k = 0; k < nmark; k++) {
      IndexEntry nextMark =
        (IndexEntry)pageBookmarks.getAt(k);
      int parentId = 0;
      IndexEntry parent = nextMark.parent;
      if (parent != null) {
        parentId = addBookmark(parent, listPositions.getAt(k),
          outlineKeys, rootOutlineKeys, forceDir);
      }
      else if (forceDir && nextMark.path.length() != 0) {
        if (!rootOutlineKeys.containsKey(nextMark.path)) {
          parentId = pdfDocument.addOutline(0, nextMark.path, listPositions.getAt(k), 0);
          linkTargets.put(nextMark.path,
            new IntPoint(listPositions.getAt(k), 0));
          rootOutlineKeys.put(nextMark.path, parentId);
        }
        else {
          parentId = ((Integer)rootOutlineKeys.get(nextMark.path)).intValue();
        }
      }
      outlineId = pdfDocument.addOutline(parentId,
                                         nextMark.text,
                                         listPositions.getAt(k),
                                         nextMark.level);
      linkTargets.put(bookmarkPath(nextMark),
                      new IntPoint(listPositions.getAt(k),
                                   nextMark.level));
      // Recording the id lets a later entry whose parent is this one reuse its outline.
      outlineKeys.put(nextMark.id, outlineId);
    } // end for
  }

  /**
   * A non-empty target name opens a new file when no writer exists, or when a key is already
   * current and fixedName is off; otherwise the open file continues. An empty target leaves key
   * and file unchanged. Returns the current key, or an empty string when opening fails.
   */
  private String resolveFileName(String baseId,
                                 String fileName,
                                 ShapePage smp, String currentFileKey,
                                 ChainedHashMap resetCounts,
                                 BooleanHolder resetState)
  {
    // resetState tells exportSingleDocument whether this call opened a file, which is when that
    // file's outline is written.
    resetState.value = false;
    String targetName = smp.resolveTarget(2, fileName,
                                         currentFileKey);
    if (fixedName) {
      if (!targetName.equals(fileName)) {
        targetName = fileName;
      }
    }
    if (!OZ.isNullOrEmpty(targetName)) {
      if (!OZ.isNullOrEmpty(currentFileKey) && !fixedName ||
          pageWriter == null) {
        currentFileKey = targetName;
        if (pageWriter != null) {
          // The previous file is closed with a forced reset and its renderer released before the
          // next file opens.
          closePdf(true);
          pageWriter.dispose();
          pageWriter = null;
        }
        String shapeName = smp.resolveName(targetName,
                                           resetCounts,
                                           baseId, 2);
        // baseId keeps the trailing slash, so out/ plus a resolved name part gives out/part.pdf;
        // every file of one export passes the same resetCounts map to resolveName.
        String filename = baseId + shapeName + ".pdf";
        resetState.value = true;
        if (!openDocument(filename)) {
          return "";
        }
        // setupDocument works on the writer openDocument just made, and the renderer must be built
        // afterwards so it writes to that new pdfDocument.
        setupDocument();
        pageWriter = new BorderRenderer(smp.context.variables, filename,
                                               3, pdfDocument,
                                               viewContext, smp.context.getLayoutMode(),
                                               smp.context.clipX, smp.context.getFontDpi(),
                                               options.getTimeout(),
                                               options.isCopyable());
        outputFiles.appendIndex(filename);
      }
      else {
        currentFileKey = targetName;
        pageWriter.setFillMode(false);
      }
    }
    return currentFileKey;
  }

  private String resolvePageName(String fileName,
                                 ShapePage smp,
                                 String currentFileKey,
                                 BooleanHolder resetState,
                                 BooleanHolder forceFile)
  {
    // Runs the same target and fixedName rules as resolveFileName but opens nothing, with
    // resetState standing in for the writer check and forceFile marking where a new file would
    // start; both must split pages at the same places, because exportSingleDocument picks bookmark
    // arrays by counting the files whose outlines it writes.
    forceFile.value = false;
    String targetName = smp.resolveTarget(2,
                                          fileName, currentFileKey);
    if (fixedName) {
      if (!targetName.equals(fileName)) {
        targetName = fileName;
      }
    }
    if (!OZ.isNullOrEmpty(targetName)) {
      if (!OZ.isNullOrEmpty(currentFileKey) && !fixedName ||
          !resetState.value) {
        currentFileKey = targetName;
        resetState.value = true;
        forceFile.value = true;
      }
      else {
        currentFileKey = targetName;
      }
    }
    return currentFileKey;
  }

  private void setupDocument()
  {
    // Called once per file, right after openDocument and before the renderer is created.
    pdfDocument.setMetadata(options.getCompanyName(),
                               options.getProductName(),
                               options.getOutputName(),
                               options.getReportTitle(),
                               options.getSubject());
    pdfDocument.setPdfReady(true);
  }

  /**
   * Appends a zero-padded number to the name, separated by "_" unless
   * the name ends with "/".
   */
  public String numberedName(String prefix, int number)
  {
    String numbered = "";
    // Pads with leading zeros up to numberWidth but never cuts digits: width 3 turns 7 into 007
    // and leaves 1234 as is. Prefix out/rep gives out/rep_007, prefix out/ gives out/007.
    String digits = String.format("%d", Integer.valueOf(number));
    int length = digits.length();
    for (int k = 0; k < numberWidth - length; k++) {
      digits = "0" + digits;
    }
    if (OZ.right(prefix, 1).equals("/")) {
      numbered = prefix + digits;
    }
    else {
      numbered = prefix + "_" + digits;
    }
    return numbered;
  }

  /**
   * Writes the selected pages into one pdf, or into several when pages
   * resolve to different target names.
   */
  boolean exportSingleDocument()
  {
    String tmpFilename = "";
    String baseId = "";
    int npos = -1;

    // baseId is baseName up to and including its last slash and filename the rest; with no slash
    // past the first character both stay empty.
    tmpFilename = baseName;
    if ((npos = tmpFilename.lastIndexOf('/')) > 0) {
      baseId = OZ.safeSubstring(tmpFilename, 0, npos + 1);
    }
    String filename = "";
    if (npos > 0) {
      filename = OZ.substringFrom(tmpFilename, npos + 1);
    }
    ChainedHashMap resetCounts = new ChainedHashMap();
    ShapePage smp = null;

    String currentFileKey = "";
    // One bookmark array and one position list per output file, all filled by collectPages before
    // any file is opened.
    ObjectArray bookmarkArrays = new ObjectArray
    (ObjectArray.class);
    ObjectArray listPositionArrays = new ObjectArray
    (IntArrayList.class);
    BooleanHolder resetState = new BooleanHolder(false);
    // Counts files whose outline has been written and indexes the arrays above, in the same order
    // collectPages created them.
    int xspan = 0;

    // Not a file switch here: it becomes the forceDir flag of addBookmarkTree, on for a special
    // tree or fixedName, so root bookmarks are grouped under one outline per path.
    BooleanHolder forceFile = new BooleanHolder(false);
    if (document.getTree().isSpecial() ||
        fixedName) {
      forceFile.value = true;
    }
    // Makes the first page write its outline even when no file is opened, which happens under
    // fixedName when an earlier call left its file open.
    boolean fixedTree = fixedName;
    try {
      collectPages(bookmarkArrays, listPositionArrays);
      // Each selected page runs the same steps: resolve or open its file, begin a page of the
      // viewport's size, set the render context, write the file's outline when this page starts
      // it, render and end the page. Writing the outline before rendering means links on any page
      // can reach bookmarks on later pages of the same file.
      if (options.getExportMode() == 1) {
        for (int pn = 0; pn < document.getLineCount(); pn++) {
          for (int dx = 0; dx < document.getPageCountAt(pn); dx++) {
            smp = document.getPage(pn, dx);
            if (smp != null) {
              currentFileKey = resolveFileName(baseId,
                filename, smp, currentFileKey, resetCounts, resetState);
              if (OZ.isNullOrEmpty(currentFileKey)) {
                return false;
              }
              pageWriter.beginPage
                (smp.getViewport().getBounds().getWidth(), 
                smp.getViewport().getBounds().getHeight(),
                smp.context.getAgent());
              pageWriter.setRenderContext(smp.context.variables,
                                   smp.context.getLayoutMode(),
                                   smp.context.clipX, smp.context.getFontDpi());
              if (resetState.value || fixedTree) {
                fixedTree = false;
                // Clearing drops the previous file's targets, so links only jump within the file
                // being written.
                linkTargets.clear();
                addBookmarkTree((ObjectArray)bookmarkArrays.getAt(xspan),
                  (IntArrayList)listPositionArrays.getAt(xspan), forceFile.value);
                xspan++;
              }
              renderPage(smp, pageWriter);
              pageWriter.endPage();
            } // end if page!=null
          } // end for all pages
        }
      }
      else if (options.getExportMode() == 2) {
        smp = document.getPage
          (document.getTreeWidth(),
           document.getGridSpan());
        if (smp != null) {
          currentFileKey = resolveFileName(baseId,
                                           filename, smp, currentFileKey,
                                           resetCounts,
                                           resetState);
          if (OZ.isNullOrEmpty(currentFileKey)) {
            return false;
          }
          pageWriter.beginPage(smp.getViewport().getBounds().getWidth(), 
            smp.getViewport().getBounds().getHeight(), smp.context.getAgent());
          pageWriter.setRenderContext(smp.context.variables,
                               smp.context.getLayoutMode(),
                               smp.context.clipX, smp.context.getFontDpi());
          if (resetState.value || fixedTree) {
            fixedTree = false;
            linkTargets.clear();
            addBookmarkTree((ObjectArray)bookmarkArrays.getAt(xspan),
              (IntArrayList)listPositionArrays.getAt(xspan), forceFile.value);
            xspan++;
          }
          renderPage(smp, pageWriter);
          pageWriter.endPage();
        }
      }
      else if (options.getExportMode() == 3) {
        ObjectArray pt = document.getVisiblePages();
        if (pt == null) {
          // Releases any renderer left from an earlier call and reports an error instead of
          // writing.
          if (pageWriter != null) {
            pageWriter.dispose();
            pageWriter = null;
          }
          ErrorReporter
            .reportError(1020040000,
                         1020220001);
          return false;
        }
        for (int index = 0; index < pt.sizeOf(); index++) {
          smp = document.getPageAt((IntPoint)pt.getAt(index));
          if (smp != null) {
            currentFileKey = resolveFileName(baseId,
              filename, smp, currentFileKey, resetCounts, resetState);
            if (OZ.isNullOrEmpty(currentFileKey)) {
              return false;
            }
            pageWriter.beginPage
            (smp.getViewport().getBounds().getWidth(), 
             smp.getViewport().getBounds().getHeight(),
             smp.context.getAgent());
            pageWriter.setRenderContext(smp.context.variables,
                                 smp.context.getLayoutMode(),
                                 smp.context.clipX, smp.context.getFontDpi());
            if (resetState.value || fixedTree) {
              fixedTree = false;
              linkTargets.clear();
              addBookmarkTree((ObjectArray)bookmarkArrays.getAt(xspan),
                (IntArrayList)listPositionArrays.getAt(xspan), forceFile.value);
              xspan++;
            }
            renderPage(smp, pageWriter);
            pageWriter.endPage();
          } // end if smp!=null
        }
      }
      else if (options.getExportMode() == 4) {
        // Clamped as in collectPages; an empty range and a missing entry list are both reported as
        // errors after releasing any leftover renderer.
        int pageStart = options.getPageRangeStart();
        int pageEnd = options.getPageRangeEnd();
        if (pageStart <= 0) {
          pageStart = 1;
        }
        if (pageEnd > document.getFirstCount()) {
          pageEnd = document.getFirstCount();
        }
        if (pageStart > pageEnd) {
          if (pageWriter != null) {
            pageWriter.dispose();
            pageWriter = null;
          }
          ErrorReporter
            .reportError(1020040000,
                         1020220001);
          return false;
        }
        ObjectArray pt = document.getEntriesInRange(pageStart, pageEnd);
        if (pt == null) {
          if (pageWriter != null) {
            pageWriter.dispose();
            pageWriter = null;
          }
          ErrorReporter
            .reportError(1020040000,
                         1020220001);
          return false;
        }
        for (int index = 0; index < pt.sizeOf(); index++) {
          smp = document.getPageAt((IntPoint)pt.getAt(index));
          if (smp != null) {
            currentFileKey = resolveFileName(baseId,
                filename, smp, currentFileKey, resetCounts, resetState);
            if (OZ.isNullOrEmpty(currentFileKey)) {
              return false;
            }
            pageWriter.beginPage
            (smp.getViewport().getBounds().getWidth(), 
             smp.getViewport().getBounds().getHeight(),
             smp.context.getAgent());
            pageWriter.setRenderContext(smp.context.variables,
                                 smp.context.getLayoutMode(),
                                 smp.context.clipX, smp.context.getFontDpi());
            if (resetState.value || fixedTree) {
              fixedTree = false;
              linkTargets.clear();
              addBookmarkTree((ObjectArray)bookmarkArrays.getAt(xspan),
                (IntArrayList)listPositionArrays.getAt(xspan), forceFile.value);
              xspan++;
            }
            renderPage(smp, pageWriter);
            pageWriter.endPage();
          } // end if smp!=null
        }
        pt.reset();
        pt = null;
      }
    } // end try
    catch (Throwable exc) {
      // Any failure, errors included, is traced, reported with its description and ends the export
      // with false; a file already open is left for dispose.
      DocumentException.printStackTrace_Debug(exc);
      ErrorReporter.reportErrorWithText(1020200000,
        1020200003,
        ErrorReporter.describe(exc));
      return false;
    }
    // The last file is still open here, and under fixedName later calls keep writing into it, so
    // their bookmark positions are shifted by document.getFirstCount().
    if (fixedName) {
      pageIndexOffset += document.getFirstCount();
    }
    return true;
  }

  /**
   * Writes each selected page into its own pdf file.
   */
  boolean exportMultipleFiles()
  {
    // Each selected page gets a file that is opened, set up, rendered and closed before the next
    // page; no outline and no link targets are written on this path.
    String tmpFilename = "";
    String baseId = "";
    tmpFilename = baseName;

    ShapePage smp = null;
    // fileCount numbers files from 1 and grows only for pages that exist; metaNames counts repeats
    // of each name ShapeFileName produces.
    int fileCount = 1;
    int tagOrder = 0;
    ChainedHashMap metaNames = new ChainedHashMap();

    try {
      if (options.getExportMode() == 1) {
        for (int pn = 0; pn < document.getLineCount(); pn++) {
          for (int dx = 0; dx < document.getPageCountAt(pn); dx++) {
            smp = document.getPage(pn, dx);
            if (smp != null) {
              String filename = "";
              // Without a prefix, baseName out/rep with numberWidth 3 gives out/rep_001.pdf,
              // out/rep_002.pdf and so on. With one, a repeated name gets a counter: the second
              // inv becomes inv_1 with numberWidth 0, or inv_01 with numberWidth 2.
              if (OZ.isNullOrEmpty(namePrefix)) {
                filename = numberedName(tmpFilename, fileCount) + ".pdf";
              }
              else {
                filename =
                  new ShapeFileName(smp, namePrefix, tmpFilename)
                    .getFileName();
                tagOrder = 0;
                if (metaNames.containsKey(filename)) {
                  tagOrder = ((Integer)metaNames.get(filename)).intValue();
                  tagOrder += 1;
                  metaNames.put(filename, tagOrder);
                  filename = numberedName(filename, tagOrder);
                }
                else {
                  metaNames.put(filename, tagOrder);
                }
                filename = filename + ".pdf";
              }
              if (!openDocument(filename)) {
                return false;
              }
              setupDocument();

              // This local renderer shadows the pageWriter field, so the field stays null and each
              // file is closed right here with a forced reset rather than by dispose.
              BorderRenderer pageWriter =
                new BorderRenderer(smp.context.variables,
                                        filename,
                                        3, this.pdfDocument,
                                        viewContext, smp.context.getLayoutMode(),
                                        smp.context.clipX, smp.context.getFontDpi(), 
                                        options.getTimeout(),
                                        options.isCopyable());
              pageWriter.beginPage(smp.getViewport().getBounds().getWidth(), 
                smp.getViewport().getBounds().getHeight(), smp.context.getAgent());
              renderPage(smp, pageWriter);
              pageWriter.endPage();
              if (pageWriter != null) {
                closePdf(true);
                pageWriter.dispose();
                pageWriter = null;
              }
              // Names are listed only after their file has been written and closed.
              outputFiles.appendIndex(filename);
              fileCount++;
            } // end if smp!=null
          } // end for all pages
        }
        // Each mode returns directly after its own branch.
        return true;
      }
      if (options.getExportMode() == 2) {
        smp = document.getPage
          (document.getTreeWidth(),
           document.getGridSpan());
        if (smp != null) {
          String filename = "";
          if (OZ.isNullOrEmpty(namePrefix)) {
            filename = numberedName(tmpFilename, fileCount) + ".pdf";
          }
          else {
            filename =
              new ShapeFileName(smp, namePrefix, tmpFilename)
                .getFileName();
            tagOrder = 0;
            if (metaNames.containsKey(filename)) {
              tagOrder = ((Integer)metaNames.get(filename)).intValue();
              tagOrder += 1;
              metaNames.put(filename, tagOrder);
              filename = numberedName(filename, tagOrder);
            }
            else {
              metaNames.put(filename, tagOrder);
            }
            filename = filename + ".pdf";
          }
          if (!openDocument(filename)) {
            return false;
          }
          setupDocument();

          BorderRenderer pageWriter =
            new BorderRenderer(smp.context.variables,
                                      filename,
                                      3, this.pdfDocument,
                                      viewContext, smp.context.getLayoutMode(),
                                      smp.context.clipX, smp.context.getFontDpi(),
                                      options.getTimeout(),
                                      options.isCopyable());
          pageWriter.beginPage(smp.getViewport().getBounds().getWidth(), 
            smp.getViewport().getBounds().getHeight(), smp.context.getAgent());
          renderPage(smp, pageWriter);
          pageWriter.endPage();
          if (pageWriter != null) {
            closePdf(true);
            pageWriter.dispose();
            pageWriter = null;
          }
          outputFiles.appendIndex(filename);
        }
        return true;
      }
      if (options.getExportMode() == 3) {
        ObjectArray pt = document.getVisiblePages();
        if (pt == null) {
          ErrorReporter
            .reportError(1020040000,
                         1020220001);
          return false;
        }
        for (int index = 0; index < pt.sizeOf(); index++) {
          smp = document.getPageAt
                        ((IntPoint)pt.getAt(index));
          if (smp != null) {
            String filename = "";
            if (OZ.isNullOrEmpty(namePrefix)) {
              filename = numberedName(tmpFilename, fileCount) + ".pdf";
            }
            else {
              filename =
                new ShapeFileName(smp, namePrefix, tmpFilename)
                  .getFileName();
              tagOrder = 0;
              if (metaNames.containsKey(filename)) {
                tagOrder = ((Integer)metaNames.get(filename)).intValue();
                tagOrder += 1;
                metaNames.put(filename, tagOrder);
                filename = numberedName(filename, tagOrder);
              }
              else {
                metaNames.put(filename, tagOrder);
              }
              filename = filename + ".pdf";
            }
            if (!openDocument(filename)) {
              return false;
            }
            setupDocument();

            BorderRenderer pageWriter =
              new BorderRenderer(smp.context.variables,
                                           filename,
                                           3, this.pdfDocument,
                                           viewContext, smp.context.getLayoutMode(),
                                           smp.context.clipX, smp.context.getFontDpi(),
                                           options.getTimeout(),
                                           options.isCopyable());
            pageWriter.beginPage
            (smp.getViewport().getBounds().getWidth(), 
             smp.getViewport().getBounds().getHeight(),
             smp.context.getAgent());
            renderPage(smp, pageWriter);
            pageWriter.endPage();
            if (pageWriter != null) {
              closePdf(true);
              pageWriter.dispose();
              pageWriter = null;
            }
            outputFiles.appendIndex(filename);
            fileCount++;
          } // end if smp!=null
        }
        return true;
      }
      if (options.getExportMode() == 4) {
        // Clamped as in collectPages: start 0 becomes 1 and an end past getFirstCount() is cut to
        // it; an empty range is reported as an error.
        int pageStart = options.getPageRangeStart();
        int pageEnd = options.getPageRangeEnd();
        if (pageStart <= 0) {
          pageStart = 1;
        }
        if (pageEnd > document.getFirstCount()) {
          pageEnd = document.getFirstCount();
        }
        if (pageStart > pageEnd) {
          ErrorReporter
            .reportError(1020040000,
                         1020220001);
          return false;
        }
        ObjectArray pt = document.getEntriesInRange(pageStart, pageEnd);
        if (pt == null) {
          ErrorReporter
            .reportError(1020040000,
                         1020220001);
          return false;
        }
        for (int index = 0; index < pt.sizeOf(); index++) {
          smp = document.getPageAt
                        ((IntPoint)pt.getAt(index));
          if (smp != null) {
            String filename = "";
            if (OZ.isNullOrEmpty(namePrefix)) {
              filename = numberedName(tmpFilename, fileCount) + ".pdf";
            }
            else {
              filename =
                new ShapeFileName(smp, namePrefix, tmpFilename)
                  .getFileName();
              tagOrder = 0;
              if (metaNames.containsKey(filename)) {
                tagOrder = ((Integer)metaNames.get(filename)).intValue();
                tagOrder += 1;
                metaNames.put(filename, tagOrder);
                filename = numberedName(filename, tagOrder);
              }
              else {
                metaNames.put(filename, tagOrder);
              }
              filename = filename + ".pdf";
            }
            if (!openDocument(filename)) {
              return false;
            }
            setupDocument();

            BorderRenderer pageWriter =
              new BorderRenderer(smp.context.variables,
                                           filename,
                                           3, this.pdfDocument,
                                           viewContext, smp.context.getLayoutMode(),
                                           smp.context.clipX, smp.context.getFontDpi(),
                                           options.getTimeout(),
                                           options.isCopyable());
            pageWriter.beginPage
            (smp.getViewport().getBounds().getWidth(), 
             smp.getViewport().getBounds().getHeight(),
             smp.context.getAgent());
            renderPage(smp, pageWriter);
            pageWriter.endPage();
            if (pageWriter != null) {
              closePdf(true);
              pageWriter.dispose();
              pageWriter = null;
            }
            outputFiles.appendIndex(filename);
            fileCount++;
          } // end if smp!=null
        }
        pt.reset();
        pt = null;
      }
      // Reached by mode 4 and by any mode outside 1 to 4, which writes nothing but still returns
      // true.
      return true;
    } // end try
    catch (Throwable exc) {
      // Files finished before the failure stay in outputFiles; the export ends with false.
      ErrorReporter.reportErrorWithText(1020200000,
        1020200003,
        ErrorReporter.describe(exc));
      return false;
    }
  }

}
