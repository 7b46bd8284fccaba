package oz.export.pdf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import collections.ChainedHashMap;
import collections.IntPoint;
import collections.OZ;
import oz.client.render.GraphicsRenderer;
import oz.client.render.Canvas;
import app.client.shape.ShapePage;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.resources.MessageLookup;

public class ImageExporter
{
  //############################################################################
  //# Private Variables
  //############################################################################
  private oz.viewer.settings.JpgOptions exportSettings;
  
  private oz.viewer.layout.PageManager document;
  
  private String basePath;
  
  private oz.viewer.action.ViewerContext viewContext;
  
  private collections.ObjectArray exportedFiles;
  
  /** directory of the export file */
  private String directory;
  
  /** export file name */
  private String fileName;
  
  
  //############################################################################
  //# Constructor Method
  //############################################################################
  public ImageExporter(oz.viewer.settings.JpgOptions pS, oz.viewer.layout.PageManager doc, String fPath, oz.viewer.action.ViewerContext vC, collections.ObjectArray expFiles)
  {
    // Assign fields from params
    exportSettings = pS;
    document = doc;
    basePath = fPath;
    
    // The base path is expanded and normalized before its extension and directory are cut, and
    // backslashes become '/' so the lastIndexOf('/') searches below also find Windows separators.
    basePath = OZ.expandPath(basePath);
    basePath = OZ.normalizePath(basePath);
    basePath = basePath.replace('\\', '/');
    
    // strip the file extension
    if (basePath.lastIndexOf('.') > basePath.lastIndexOf('/') + 1)
    {
      // Only a dot after the first character counts as an extension, so a name like ".report" is
      // kept whole.
      basePath = OZ.left(basePath, basePath.lastIndexOf('.'));
    }
    
    String fullPath = basePath;
    // A separator at index 0 or none at all leaves directory and fileName null, so link-name
    // matching and directory joins then work with null.
    int pos = fullPath.lastIndexOf('/');
    if (pos > 0)
      directory = OZ.left(fullPath, pos+1);
    
    if (pos > 0)
      fileName = OZ.substringFrom(fullPath, pos+1);
    
    viewContext = vC;
    
    exportedFiles = expFiles;
  }
  
  //############################################################################
  //# Functional Methods
  //############################################################################
  public boolean export(String format)
  {
   // An empty document exports nothing and reports failure without showing an error.
   if(document.getLineCount() < 1)
   {
     return false;
   }
   
   // variable for string version of file name
   String strImageFileName = "";
   
   // int to determine the start page of multiple page
   int startPage = 1;

   // One name map is shared by every page of this export, so resolveFileName sees the names
   // already handed out in the same run.
   ChainedHashMap names = new ChainedHashMap();
   try
   {
     //-------------------------------------
     // export whole document
     if ( exportSettings.getExportMode() == 1)
     {
       // loop through pages
       for(int col, line=0; line < document.getLineCount(); line++)
       {
         for(col = 0; col < document.getPageCountAt(line); col++)
         {
           ShapePage pe = document.getPage(line, col);
           
           if (pe != null)
           {
             // The link value falls back to fileName, so equality with fileName means the page
             // gave no name of its own.
             String nameInFile = pe.getLinkValue(256, fileName, "");
             String fullPath = nameInFile;
             
             // A page with its own link name is written as directory + name + format and gets no
             // line/column suffix, so two pages resolving to the same name share a path.
             if (!OZ.isEmpty(nameInFile) && !nameInFile.equals(fileName))
             {
               // the file name was given in link info, resolve it for this page
               String name = nameInFile;
               
               nameInFile = pe.resolveFileName(name, names, directory, 256);
               
               // complete file path is: directory + the name of the file specified in FILENAME link + "." + file extension
               strImageFileName = directory + nameInFile + "." + format;
             }
             else
             {
               // the file name was not in link info, resolve it for this page
               String name = nameInFile;
               nameInFile = pe.resolveFileName(name, names, directory, 256);
               
               
               // check if first page
               if(line == 0 && col == 0)
               {
                 // determine the image file name of this branch for the first page
                 // if the resolved name is the same object as the link name, just add format name
                 if (nameInFile == name)
                 {
                   // Example: base "/out/rep" and format "png" give "/out/rep.png" for the first
                   // page.
                   strImageFileName = basePath + "." + format;
                 }
                 else
                 {
                   // get the path of the file where the document is located
                   // and add the resolved file name with format
                   strImageFileName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + nameInFile + "." + format;
                 }
               }
               else
               {
                 // determine image file name of this branch
                 // if the resolved name is the same object as the link name, just add format name
                 if (nameInFile == name)
                 {
                   // Later pages get 1-based line and column, e.g. line 1, col 2 gives
                   // "/out/rep_2_3.png".
                   strImageFileName = basePath + "_" + (line + 1) + "_" + (col + 1) + "." + format;
                 }
                 else
                 {
                   // get the path of the file where the document is located
                   // and add the resolved file name with format
                   strImageFileName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + nameInFile + "_" + (line + 1) + "_" + (col + 1) + "." + format;
                 }
                 
                 // record this, cause we're beginning new file
                 pe.setFileName(strImageFileName);
               }
             }
             // save the page in the requested format
             writeImage(pe, strImageFileName, format, exportedFiles);
           }
         }
       }
       return true;
     }
     //-------------------------------------
     // export current page
     else if ( exportSettings.getExportMode() == 2)
     {
       // The current page is looked up by tree width and grid span as its line and column.
       ShapePage tempPage = document.getPage(document.getTreeWidth(), document.getGridSpan());
       
       if (tempPage != null)
       {
         String nameInFile = tempPage.getLinkValue(256, fileName, "");
         String fullPath = nameInFile;
         
         if (!OZ.isEmpty(nameInFile) && !nameInFile.equals(fileName))
         {
           // the file name was given in link info, resolve it for this page
           String name = nameInFile;
           
           nameInFile = tempPage.resolveFileName(name, names, directory, 256);
           
           // complete file path is: directory + the name of the file specified in FILENAME link + "." + file extension
           strImageFileName = directory + nameInFile + "." + format;
         }
         else
         {
           // the file name was not in link info, resolve it for this page
           String name = nameInFile;
           
           nameInFile = tempPage.resolveFileName(name, names, directory, 256);
           
           // if the resolved name is the same object as the link name, just add format name
           if (nameInFile == name)
           {
             strImageFileName = basePath + "." + format;
           }
           else
           {
             // get the path of the file where the document is located
             // and add the resolved file name with format
             strImageFileName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + nameInFile + "." + format;
           }
         }
         // save the page in the requested format
         writeImage(tempPage, strImageFileName, format, exportedFiles);
       }
       // A missing current page still returns true with nothing written.
       return true;
     }
     //-------------------------------------
     // export all visible pages
     else if ( exportSettings.getExportMode() == 3)
     {
       // loop through pages
       ShapePage entry = null;
       
       // Visible pages arrive as IntPoint positions; a null list is reported as an error and fails
       // the export.
       collections.ObjectArray pages = document.getVisiblePages();
       
       if (pages == null)
       {
         ErrorReporter.reportError(1020040000, 1020220001);
         return false;
       }
       
       for(int pageIter=0; pageIter < pages.sizeOf(); pageIter++)
       {
         IntPoint p = (IntPoint)pages.getAt(pageIter);
         
         // get the page at this position
         entry = document.getPageAt(p);
         
         if(entry != null)
         {
           String nameInFile = entry.getLinkValue(256, fileName, "");
           String fullPath = nameInFile;
           
           if (!OZ.isEmpty(nameInFile) && !nameInFile.equals(fileName))
           {
             // the file name was given in link info, resolve it for this page
             String name = nameInFile;
             
             nameInFile = entry.resolveFileName(name, names, directory, 256);
             
             // complete file path is: directory + the name of the file specified in FILENAME link + "." + file extension
             strImageFileName = directory + nameInFile + "." + format;
           }
           else
           {
             // the file name was not in link info, resolve it for this page
             String name = nameInFile;
             nameInFile = entry.resolveFileName(name, names, directory, 256);
             
             
             // check if first page
             if(pageIter == 0)
             {
               // determine the image file name of this branch for the first page
               // if the resolved name is the same object as the link name, just add format name
               if (nameInFile == name)
               {
                 strImageFileName = basePath + "." + format;
               }
               else
               {
                 // get the path of the file where the document is located
                 // and add the resolved file name with format
                 strImageFileName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + nameInFile + "." + format;
               }
             }
             else
             {
               // determine image file name of this branch
               // if the resolved name is the same object as the link name, just add format name
               if (nameInFile == name)
               {
                 // Visible and range pages are numbered by list position, always with column "_1",
                 // e.g. the third entry gives "/out/rep_3_1.png".
                 strImageFileName = basePath + "_" + (pageIter + 1) + "_1." + format;
               }
               else
               {
                 // This path holds the directory, the resolved name and the number.
                 strImageFileName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + nameInFile + "_" + (pageIter + 1) + "_1." + format;
               }
               
               // record this, cause we're beginning new file
               entry.setFileName(strImageFileName);
             }
           }
           // save the page in the requested format
           writeImage(entry, strImageFileName, format, exportedFiles);
         }
       }
       return true;
     }
     //-------------------------------------
     // export the page range
     else if ( exportSettings.getExportMode() == 4)
     {
       // loop through pages
       ShapePage entry = null;
       
       int pageStart = exportSettings.getPageRangeStart();
       int pageEnd = exportSettings.getPageRangeEnd();
       
       //Page number start with 1
       if(pageStart <= 0)
       {
         pageStart = 1;
       }
       
       int pageCount = document.getFirstCount();
       
       if(pageEnd > pageCount)
       {
         pageEnd = pageCount;
       }
       
       
       if ((pageStart) > (pageEnd))
       {
         ErrorReporter.reportError(1020040000, 1020220001);
         return false;
       }
       
       collections.ObjectArray pages = document.getEntriesInRange(pageStart, pageEnd);
       
       if (pages == null)
       {
         ErrorReporter.reportError(1020040000, 1020220001);
         return false;
       }
       
       for(int pageIter=0; pageIter < pages.sizeOf(); pageIter++)
       {
         IntPoint currentIndex = (IntPoint)pages.getAt(pageIter);
         
         // get the next entry from the book
         entry = document.getPageAt(currentIndex);
         
         if(entry != null)
         {
           String nameInFile = entry.getLinkValue(256, fileName, "");
           String fullPath = nameInFile;
           
           if (!OZ.isEmpty(nameInFile) && !nameInFile.equals(fileName))
           {
             // the file name was given in link info, resolve it for this page
             String name = nameInFile;
             
             nameInFile = entry.resolveFileName(name, names, directory, 256);
             
             // complete file path is: directory + the name of the file specified in FILENAME link + "." + file extension
             strImageFileName = directory + nameInFile + "." + format;
           }
           else
           {
             // the file name was not in link info, resolve it for this page
             String name = nameInFile;
             nameInFile = entry.resolveFileName(name, names, directory, 256);
             
             
             // check if first page
             if(pageIter == 0)
             {
               // determine the image file name of this branch for the first page
               // if the resolved name is the same object as the link name, just add format name
               if (nameInFile == name)
               {
                 strImageFileName = basePath + "." + format;
               }
               else
               {
                 // get the path of the file where the document is located
                 // and add the resolved file name with format
                 strImageFileName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + nameInFile + "." + format;
               }
             }
             else
             {
               // determine image file name of this branch
               // if the resolved name is the same object as the link name, just add format name
               if (nameInFile == name)
               {
                 strImageFileName = basePath + "_" + (pageIter + 1) + "_1." + format;
               }
               else
               {
                 strImageFileName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + nameInFile + "_" + (pageIter + 1) + "_1." + format;
               }
               
               // record this, cause we're beginning new file
               entry.setFileName(strImageFileName);
             }
           }
           // save the page in the requested format
           writeImage(entry, strImageFileName, format, exportedFiles);
         }
       }
       // release the page list
       pages.reset();
       return true;
     }
     // Any other export mode writes nothing but still returns true.
     return true;
   }
   catch(Throwable ouch)
   {
     ErrorReporter.reportErrorWithText(1020090000, 1020090012, MessageLookup.getString("61158"));
     return false;
   }
  }

  /**
   * method to write the image to a file
   */
  private void writeImage(ShapePage page, String strImageFileName, String format, collections.ObjectArray exppagedata)
  {
    // create graphics 2D
    Graphics2D g = null;
    Canvas rend = null;
    
    //Get screen dpi
    int dpi = viewContext.getScreen().getDpi();
    
    // Paper size is in points (1/72 inch); at 96 dpi a 612-point width gives 816 pixels.
    double dWidth = (page.getPageFormat().getPaperSize().width) * dpi / 72.0;
    double dHeight = (page.getPageFormat().getPaperSize().height) * dpi / 72.0;
    
    // scale factor applied to the image size
    float quality = (exportSettings.getCharSpacing())/100.0f;
    
    BufferedImage bufferedImage = null;
    try
    {
      bufferedImage = new BufferedImage((int)OZ.round(dWidth*quality), (int)OZ.round(dHeight*quality), BufferedImage.TYPE_INT_RGB);
      g = bufferedImage.createGraphics();
    }
    catch(Throwable t)
    {
      // Buffer creation failures, such as a zero size or lack of memory, are rethrown and reach
      // export's catch.
      throw new ReportableException(ErrorReporter.formatThrowable(t));
    }
    //fill white background for private image
    g.setColor(Color.white);
    
    g.fillRect(0, 0, (int)OZ.round(dWidth*quality), (int)OZ.round(dHeight*quality));
    
    // Need to set the render config
    rend = new GraphicsRenderer(g, page.report.variables, page.report.isAntialiasing(), page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi(), dpi, quality, null, 3);
    
    // render the page into the Graphics2D
    page.drawShapes(rend, page, 4);
    // save the image in the specified format
    if ((format.compareToIgnoreCase("jpg")) == 0 || (format.compareToIgnoreCase("jpeg")) == 0)
    {
      try
      {
        // The char-spacing maximum setting is passed to saveJpeg as its last argument.
        oz.util.ImageFiles.saveJpeg(strImageFileName, viewContext.getFileContext(), bufferedImage, exportSettings.getCharSpacingMax());
      }
      catch(Throwable t)
      {
        ErrorReporter.reportErrorWithText(1020090000, 1020090003, ErrorReporter.formatThrowable(t));
        return;
      }
      finally
      {
        if (rend != null)
          rend.dispose();
        if (g != null)
          g.dispose();
      }
      // A file is added to the export list only after a write without error.
      exppagedata.appendIndex(strImageFileName);
    }
    else if (format.equalsIgnoreCase("bmp"))
    {
      java.io.BufferedOutputStream os = null;
      javax.imageio.stream.ImageOutputStream ios = null;
      javax.imageio.ImageWriter writer = null;
      try
      {
        os = new java.io.BufferedOutputStream(new common.io.fs.SafeFileOutputStream(strImageFileName, viewContext.getFileContext()));
        //Prepare a BufferedImage output for Image I/O API
        java.util.Iterator writers = javax.imageio.ImageIO.getImageWritersByFormatName("bmp");
        writer = (javax.imageio.ImageWriter)writers.next();
        
        // Turning off the ImageIO disk cache keeps the stream buffering in memory.
        ImageIO.setUseCache(false);
        
        ios = javax.imageio.ImageIO.createImageOutputStream(os);
        writer.setOutput(ios);
        
        //use default setting of image writer
        writer.write(null, new javax.imageio.IIOImage(bufferedImage,null,null), null);
        ios.flush();
      }
      catch(Throwable t)
      {
        ErrorReporter.reportErrorWithText(1020090000, 1020090003, ErrorReporter.formatThrowable(t));
        return;
      }
      finally
      {
        if (rend != null)
          rend.dispose();
        if (g != null)
          g.dispose();
        // Closing errors are dropped, since the file was already written or the failure reported.
        try
        {
          if (ios != null)
            ios.close();
        }
        catch(java.io.IOException ioe)
        {}
        if (writer != null)
          writer.dispose();
        try
        {
          if (os != null)
            os.close();
        }
        catch(java.io.IOException ioe)
        {}
      }
      exppagedata.appendIndex(strImageFileName);
    }
  }
}
