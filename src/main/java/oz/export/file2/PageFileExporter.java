package oz.export.file2;

import common.io.CJDataOutputStream;
import common.io.fs.SafeFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import collections.ChainedHashMap;
import collections.IntHolder;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.Point2D2;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.PageFrame;
import oz.viewer.layout.PageManager;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.FrameSettings;

// Exports the pages of a document as individual binary files.

public class PageFileExporter
   {
   private FrameSettings settings;
   private PageManager pages;
   private String basePath;
   private ViewerContext exportOptions;
   private ObjectArray document;

   private String outputDir;
   private String baseName;

   /**
    * basePath becomes a forward-slash path without extension; outputDir keeps its trailing slash.
    * With no slash after index 0, outputDir and baseName stay null.
    */
   public PageFileExporter(FrameSettings settings,
      PageManager pages, String basePath,
      ViewerContext exportOptions, ObjectArray document)
      {
      this.settings = settings;
      this.pages = pages;
      this.basePath = basePath;

      // Normalize the path and strip off the file extension.
      this.basePath = OZ.convertPath(this.basePath);
      this.basePath = OZ.cleanPath(this.basePath);
      this.basePath = this.basePath.replace('\\', '/');
      // A dot at index 0 is not treated as an extension; a dot in a directory name with none in
      // the file name would still be cut.
      if(this.basePath.lastIndexOf('.') > 0)
         this.basePath = OZ.left(this.basePath,
            this.basePath.lastIndexOf('.'));

      String tmp = this.basePath;
      int slash = tmp.lastIndexOf('/');
      if(slash > 0)
         outputDir = OZ.left(tmp,slash+1);

      if(slash > 0)
         baseName = OZ.substringFrom(tmp,slash+1);

      this.exportOptions = exportOptions;
      this.document = document;
      }

   /**
    * save leaves the page bytes in the per-thread memFiles table under this name (memory file
    * api) or in the file itself; the file then gets a header prepended.
    */
   private void writePage(String fileName, ShapePage p)
      {
      // Store file into memory so we can write it to disk.
      p.saveToFile(fileName, true, true, false, new
         IntHolder(0), -1);

      byte[] data = null;
      byte[] dataToWrite = null;

      // Separators are normalized so the lookup key matches the one used by save.
      fileName = fileName.replace("\\",File.separator).
         replace("/",File.separator);
      // Without the memory file api (no table for this thread) save wrote the page to disk.
      Hashtable memory = (Hashtable)SafeFileOutputStream.memFiles.get();
      data = memory != null ? (byte[])memory.get(fileName) : OZ.readFileBytes(fileName);


      PageFrame frame = p.getFrame();
      Point2D2 size = frame.getSizeCopy();
      OZRect margins = frame.getMarginsCopy();

      // Write out the size and margins of this page.
      ByteArrayOutputStream outOne = new ByteArrayOutputStream();
      CJDataOutputStream out = new CJDataOutputStream(outOne);
      try
         {
         // Write the page's visibility flag.
         boolean visible = frame.isVisible();
         // The header layout is one boolean then six floats: width, height, and left, top, right
         // and bottom margins, followed by the saved page bytes.
         out.writeBoolean(visible);
         }
      catch(IOException e)
         {
         e.printStackTrace();
         }
      try
         {
         out.writeFloat((float)size.x);
         out.writeFloat((float)size.y);
         out.writeFloat((float)margins.left);
         out.writeFloat((float)margins.top);
         out.writeFloat((float)margins.right);
         out.writeFloat((float)margins.bottom);
         // If no bytes were found, data is null; the exception is swallowed and the file gets only
         // what was written before.
         out.write(data,0,data.length);
         out.flush();
         out.close();
         }
      catch(Exception ex)
         {}

      // Write the header and the page data to the file.
      OutputStream out2 = null;
      data = outOne.toByteArray();
      try
         {
         out2 = new BufferedOutputStream(
            new SafeFileOutputStream(fileName,exportOptions.getSafeConditions()));
         try
            {
            out2.write(data,0,data.length);
            }
         catch(IOException e)
            {
            e.printStackTrace();
            }
         }
      catch(FileNotFoundException e)
         {
         e.printStackTrace();
         }
      finally
         {
         if(out2 != null)
            {
            try
               {
               out2.close();
               }
            catch(IOException e)
               {
               e.printStackTrace();
               }
            }
         }
      }

   public boolean export(String format)
      {
      // An empty layout reports failure without writing anything.
      if(pages.getLineCount() < 1)
         return false;

      String s = "";
      String pageName = null;
      int item = 1;

      new IntHolder(0);
      // Shared across pages so that getValidName can keep generated names unique within one
      // export.
      ChainedHashMap container = new ChainedHashMap();

      try
         {
         if(settings.getPageMode() == 1)        // All pages
            {
            // Traverse through the page layout and write out each page.
            for(int line = 0; line < pages.getLineCount(); line++)
               {
               for(int pg = 0; pg < pages.getPageCountAt(line); pg++)
                  {
                  ShapePage shpage = pages.getPage(line,pg);
                  if(shpage == null)
                     continue;

                  pageName = shpage.getExportFileName(
                     2097152, baseName, "");

                  // Did we provide a custom page name?
                  if(OZ.isEmpty(pageName) || pageName.equals(
                        baseName))
                     {
                     // No, construct an ordinal numeric page name.
                     if(OZ.isEmpty(pageName) || pageName.equals(baseName) )
                        {
                        // The first page takes the plain base name; later ones get _line_page
                        // suffixes, numbered from 1.
                        if(line == 0 && pg == 0)
                           s = basePath + "." +
                              format;
                        else
                           {
                           s = basePath + "_" +
                              (line+1) +
                              "_" + (pg+1) + "." +
                              format;
                           // The page is renamed to the full generated path.
                           shpage.setName(s);
                           }
                        }
                     }
                  else
                     {
                     // Yes, build a valid file name from the page name.
                     s = shpage.getValidName(pageName, container, outputDir,
                        4194304);

                     s = outputDir + s + "." + format;
                     }

                  // Store file into memory so we can write it to disk.
                  writePage(s,shpage);
                  } // for (int pg
               } // for (int line
            } // if (settings
         else if(settings.getPageMode() == 2) // This Sheet
            {
            ShapePage shpage =
               pages.getPage(pages.getTreeWidth(),
               pages.getGridSpan());
            // No current sheet still counts as success.
            if(shpage == null)
               return true;

            pageName = shpage.getExportFileName(
               2097152, baseName, "");

            // Did we provide a custom page name?
            if(OZ.isEmpty(pageName) || pageName.equals(baseName))
               s = basePath + "." + format;
            else
               {
               // Build a valid file name from the page name.
               s = shpage.getValidName(pageName, container, outputDir,
                  4194304);

               s = outputDir + s + "." + format;
               }

            // Store file into memory so we can write it to disk.
            writePage(s,shpage);
            }
         else if(settings.getPageMode() == 3) // Visible pages
            {
            ObjectArray visibleEntries =
               pages.getVisiblePages();
            if(visibleEntries == null)
               {
               ErrorReporter.reportError(1020040000, 1020220001);
               return false;
               }

            for(int h = 0; h < visibleEntries.sizeOf(); h++)
               {
               IntPoint entry = (IntPoint)(
                  visibleEntries.getAt(
                  h));

               ShapePage shpage = pages.getPageAt(entry);
               if(shpage == null)
                  continue;

               pageName = shpage.getExportFileName(
                  2097152, baseName, "");

               // Did we provide a custom page name?
               if(OZ.isEmpty(pageName) || pageName.equals(
                     baseName))
                  {
                  // No, construct an ordinal numeric page name.
                  if(OZ.isEmpty(pageName) || pageName.equals(baseName) )
                     {
                     // Numbering follows position in the visible list, so the second visible page
                     // gets _2_1.
                     if(h == 0)
                        s = basePath + "." + format;
                     else
                        {
                        s = basePath + "_" +
                           (h+1) + "_1." + format;
                        shpage.setName(s);
                        }
                     }
                  }
               else
                  {
                  // Yes, build a valid file name from the page name.
                  s = shpage.getValidName(pageName, container, outputDir,
                     4194304);

                  s = outputDir + s + "." + format;
                  }

               // Store file into memory so we can write it to disk.
               writePage(s,shpage);
               }
            }
         else if(settings.getPageMode() == 4) // Range of pages
            {
            ObjectArray rangeEntries = null;

            int start = settings.getStartPage();
            int end = settings.getEndPage();
            // The range is clipped to 1..getFirstCount before the check.
            if(start <= 0)
               start = 1;

            if(end > pages.getFirstCount())
               end = pages.getFirstCount();

            if(start > end)
               {
               ErrorReporter.reportError(1020040000, 1020220001);
               return false;
               }

            rangeEntries = pages.getEntriesInRange(
               start, end);
            if(rangeEntries == null)
               {
               ErrorReporter.reportError(1020040000, 1020220001);
               return false;
               }

            for(int h = 0; h < rangeEntries.sizeOf(); h++)
               {
               IntPoint entry = (IntPoint)(
                  rangeEntries.getAt(
                  h));

               ShapePage shpage = pages.getPageAt(entry);
               if(shpage == null)
                  continue;

               pageName = shpage.getExportFileName(
                  2097152, baseName, "");

               // Did we provide a custom page name?
               if(OZ.isEmpty(pageName) || pageName.equals(
                     baseName))
                  {
                  // No, construct an ordinal numeric page name.
                  if(OZ.isEmpty(pageName) || pageName.equals(baseName) )
                     {
                     if(h == 0)
                        s = basePath + "." + format;
                     else
                        {
                        s = basePath + "_" +
                           (h+1) + "_1." + format;
                        shpage.setName(s);
                        }
                     }
                  }
               else
                  {
                  // Yes, build a valid file name from the page name.
                  s = shpage.getValidName(pageName, container, outputDir,
                     4194304);

                  s = outputDir + s + "." + format;
                  }

               // Store file into memory so we can write it to disk.
               writePage(s,shpage);
               }

            // The range list is reset only after all pages are written.
            rangeEntries.reset();
            } // else if (settings
         }
      catch(Throwable ignore)
         {
         ErrorReporter.reportErrorWithText(1020090000,
            1020090012,
            MessageLookup.getString("61158") );
         
         return false;
         }
      
      return true;
      }
   }
