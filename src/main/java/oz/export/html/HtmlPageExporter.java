package oz.export.html;

import common.io.fs.SafeFileOutputStream;

import java.io.IOException;
import java.io.OutputStreamWriter;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.Disposable;
import collections.IntPoint;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.client.repository.RepositoryAgent;
import app.client.shape.ShapePage;
import oz.util.DelimitedReader;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.PageManager;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.HtmlExportSettings;

public class HtmlPageExporter implements Disposable
{
  private ChainedHashMap pageBuffer;
  private HtmlExportSettings viewer;
  private PageManager document;
  private String baseName;
  private String fileName;
  private String outputPath;
  private String titleText;
  private String passwordHtml;
  private String extension = "";
  private int pageWidth, pageHeight, marginX, marginY, gapX, gapY;
  private ViewerContext context;
  private ObjectArray pageList;
  private boolean singleFile, firstPage;
  private int pageCount;
  private SafeFileOutputStream outputStream;
  private TextBuffer headBuffer, bodyBuffer;
  private ExportOptions pageWriter;
  private int offsetY;

  public HtmlPageExporter(HtmlExportSettings settings, PageManager source, String filePath, ViewerContext base, ObjectArray pageNames)
  {
    context = base;
    viewer = settings;
    document = source;
    outputPath = filePath;
    pageList = pageNames;
    outputStream = null;
    headBuffer = null;
    bodyBuffer = null;
    pageWriter = null;
    pageCount = 1;
    offsetY = 0;
    
    String cleanPath = OZ.normalizePath(OZ.resolvePath(filePath));
    cleanPath = cleanPath.replace('\\', '/');

    fileName = OZ.left(cleanPath, cleanPath.lastIndexOf('/') + 1);
    baseName = OZ.mid(cleanPath, fileName.length(), cleanPath.lastIndexOf('.') - cleanPath.lastIndexOf('/') - 1);
    var extStart = cleanPath.lastIndexOf('.');
    if (extStart != -1)
      extension = cleanPath.substring(extStart);

    pageWidth = settings.getPageWidth();
    pageHeight = settings.getPageHeight();
    marginX = settings.getMarginX();
    marginY = settings.getMarginY();
    gapX = settings.getMarginX();
    gapY = settings.getMarginY();
    var dc = this.context.getActiveReport().getOptions().getExportOptions();
    singleFile = dc.isSingleFile();
    
    pageBuffer = new ChainedHashMap();
    firstPage = true;
    titleText = "";
    passwordHtml = "";
  } 

  public boolean export()
  {
    try
    {
      if (!this.isProtectedPage(viewer.getSource()))
      {
        ErrorReporter.reportError(1020320000, 1020090014);
        return(false);
      }

      String html_name = context.getActiveReport().getOptions().getExportOptions().isOmitHtmlName() ? "" : viewer.getHtmlName();
      String hiddenFilePath = OZ.normalizePath(OZ.resolvePath(html_name));
      int repeatBackground = viewer.getRepeatBackground();

      if (hiddenFilePath.length() == 0)
        hiddenFilePath = fileName;
        
      String lastParam = "";
      ChainedHashMap nameMap = new ChainedHashMap();

      if (viewer.isSplitPages() && !singleFile)
      {
        String pageName = "";
        String name = "";

        if (viewer.getExportType() == 1)
        {
          for (int row = 0; row < document.getRowCount(); row++)
            for (int col = 0; col < document.getColumnCount(row); col++)
            {
              ShapePage shape = document.getPage(row, col);
              if (shape == null)
                continue;

              captureTitle(shape);

              var param = shape.getParam(32, baseName, "");

              if (!OZ.isNullOrEmpty(param) && !param.equals(baseName))
                pageName = shape.formatName(param, nameMap, "", 32);
              else if (param.equals(baseName))
              {
                if (row == 0 && col == 0)
                  pageName = baseName;
                else
                {
                  pageName = baseName + "_" + (row + 1) + "_" + (col + 1);
                  shape.setName(pageName);
                }
              }

              writePage(shape, fileName, pageName, hiddenFilePath, pageList);
            }
        } 
        else if (viewer.getExportType() == 2)
        {
          ShapePage visibleShape = document.getPage(document.getCurrentRow(), document.getCurrentColumn());
          if (visibleShape != null)
          {
            captureTitle(visibleShape);

            var param = visibleShape.getParam(32, baseName, "");
            if (!OZ.isNullOrEmpty(param) && !param.equals(baseName))
              pageName = visibleShape.formatName(param, nameMap, fileName, 32);
            else
              pageName = baseName;

            writePage(visibleShape, fileName, pageName, hiddenFilePath, pageList);
          }
        } 
        else if (viewer.getExportType() == 3)
        {
          var selectedPages = document.getSelectedPages();
          if (selectedPages == null)
          {
            ErrorReporter.reportError(1020040000, 1020220001);
            return(false);
          }

          for (int i = 0; i < selectedPages.size(); i++)
          {
            ShapePage shape = document.getPageAt((IntPoint)selectedPages.get(i));
            if (shape == null)
              continue;

            captureTitle(shape);

            String param = shape.getParam(32, baseName, "");
            if (!OZ.isNullOrEmpty(param) && !param.equals(baseName))
              pageName = shape.formatName(param, nameMap, fileName, 32);
            else if (param.equals(baseName))
            {
              if (i == 0)
                pageName = baseName;
              else
              {
                name = baseName + "_" + (i + 1) + "_" + 1;
                shape.setName(name);
                pageName = name;
              }
            }

            writePage(shape, fileName, pageName, hiddenFilePath, pageList);
          }
        } 
        else if (viewer.getExportType() == 4)
        {
          int startRow = viewer.getStartPage();
          int endRow = viewer.getEndPage();

          startRow = (startRow > 0) ? startRow : 1;
          endRow = (endRow > document.getPageCount()) ? document.getPageCount() : endRow;

          if (startRow > endRow)
          {
            ErrorReporter.reportError(1020040000, 1020220001);
            return(false);
          }

          var selectedPages = document.getPageRange(startRow, endRow);
          if (selectedPages == null)
          {
            ErrorReporter.reportError(1020040000, 1020220001);
            return(false);
          }

          for (int i = 0; i < selectedPages.size(); i++)
          {
            ShapePage shape = document.getPageAt((IntPoint)selectedPages.get(i));     
            if (shape == null)
              continue;

            captureTitle(shape);

            String param = shape.getParam(32, baseName, "");
            if (!OZ.isNullOrEmpty(param) && !param.equals(baseName))
              pageName = shape.formatName(param, nameMap, fileName, 32);
            else if (param.equals(baseName))
            {
              if (i == 0)
                pageName = baseName;
              else
              {
                pageName = baseName + "_" + (i + 1) + "_" + 1;
                shape.setName(pageName);
              }
            }

            writePage(shape, fileName, pageName, hiddenFilePath, pageList);
          }
          selectedPages.reset();
          selectedPages = null;
        }
        
        return(true);
      }

      int startRow = 0, endRow = 0;

      String name = "";
      String pageTitle = "";
      boolean firstPass = true;

      if (viewer.getExportType() == 1)
      {
        int rowIndex = 0;
        for (int row = 0; row < document.getRowCount(); row++)
        {
          int colIndex = 0;
          for (int col = 0; col < document.getColumnCount(row); col++)
          {
            ShapePage shape = document.getPage(row, col);
            if (shape == null)
              continue;
            if (pageTitle.length() == 0)
              pageTitle = baseName;

            var param = shape.getParam(32, baseName, lastParam);
            if (!OZ.isNullOrEmpty(param) && (!singleFile || pageCount <= 1))
            {
              lastParam = param;
              if (pageCount != 1)
              {
                flushPage();
                rowIndex = 0;
                colIndex = 0;
                firstPass = true;
              }
              if (firstPass)
              {
                captureTitle(shape);
                firstPass = false;
              }
              pageTitle = shape.formatName(param, nameMap, fileName, 32);
              name = shape.getParamText(32);
              outputPath = fileName + pageTitle + extension;
              if (!openOutput())
                return(false);
            }

            startRow = shape.getViewport().getSize().width;
            endRow = shape.getViewport().getSize().height;

            new HtmlExporter(
              viewer, 
              shape, 
              headBuffer, 
              bodyBuffer, 
              marginX, 
              marginY, 
              (startRow + pageWidth) * colIndex + gapX, 
              (endRow + pageHeight) * rowIndex + gapY + offsetY, 
              startRow, 
              endRow, 
              fileName, 
              pageTitle, 
              hiddenFilePath, 
              pageWriter, 
              pageList, 
              repeatBackground, 
              context, 
              pageBuffer, 
              col == 0, 
              col == document.getColumnCount(row) - 1, 
              row == 0, 
              name);

            firstPage = false;
            pageCount++;
            colIndex++;
          }
          rowIndex++;
        }
        if (singleFile)
          offsetY += (endRow + pageHeight) * rowIndex + gapY;
      } 
      else if (viewer.getExportType() == 2)
      {
        ShapePage visibleShape = document.getPage(document.getCurrentRow(), document.getCurrentColumn());
        if (visibleShape != null)
        {
          captureTitle(visibleShape);

          pageTitle = baseName;
          var param = visibleShape.getParam(32, baseName, lastParam);
          if (!OZ.isNullOrEmpty(param) && (!singleFile || pageCount <= 1))
          {
            if (pageCount != 1)
              flushPage();

            pageTitle = visibleShape.formatName(param, nameMap, fileName, 32);
            name = visibleShape.getParamText(32);
            outputPath = fileName + pageTitle + extension;
            if (!openOutput())
              return(false);
          }

          startRow = visibleShape.getViewport().getSize().width;
          endRow = visibleShape.getViewport().getSize().height;

          new HtmlExporter(
            viewer, 
            visibleShape, 
            headBuffer, 
            bodyBuffer, 
            marginX, 
            marginY, 
            gapX, 
            gapY + offsetY, 
            startRow, 
            endRow, 
            fileName, 
            pageTitle, 
            hiddenFilePath, 
            pageWriter, 
            pageList, 
            repeatBackground, 
            context, 
            pageBuffer, 
            true, 
            true, 
            true, 
            name);

          firstPage = false;

          if (singleFile)
            offsetY += endRow;
        }
      } 
      else if (viewer.getExportType() == 3)
      {
        ObjectArray selectedPages = document.getSelectedPages();
        if (selectedPages == null)
        {
          ErrorReporter.reportError(1020040000, 1020220001);
          return(false);
        }
        int i = 0, written = 0;
        for (i = 0; i < selectedPages.size(); i++)
        {
          ShapePage shape = document.getPageAt((IntPoint)selectedPages.get(i));
          if (shape == null)
            continue;
          if (pageTitle.length() == 0)
            pageTitle = baseName;

          String param = shape.getParam(32, baseName, lastParam);
          if (!OZ.isNullOrEmpty(param) && (!singleFile || pageCount <= 1))
          {
            lastParam = param;
            if (pageCount != 1)
            {
              flushPage();
              written = 0;
              firstPass = true;
            }
            if (firstPass)
            {
              captureTitle(shape);
              firstPass = false;
            }
            pageTitle = shape.formatName(param, nameMap, fileName, 32);
            name = shape.getParamText(32);
            outputPath = fileName + pageTitle + extension;
            if (!openOutput())
              return(false);
          }

          startRow = shape.getViewport().getSize().width;
          endRow = shape.getViewport().getSize().height;

          pageCount++;

          new HtmlExporter(
            viewer, 
            shape, 
            headBuffer, 
            bodyBuffer, 
            marginX, 
            marginY, 
            gapX, 
            (endRow + pageHeight) * written + gapY + offsetY, 
            startRow, 
            endRow, 
            fileName, 
            pageTitle, 
            hiddenFilePath, 
            pageWriter, 
            pageList, 
            repeatBackground, 
            context, 
            pageBuffer, 
            true, 
            true, 
            true, 
            name);

          firstPage = false;
          written++;
        }
        if (singleFile)
          offsetY += (endRow + pageHeight) * i + gapY;
      } 
      else if (viewer.getExportType() == 4)
      {
        startRow = viewer.getStartPage();
        endRow = viewer.getEndPage();
        startRow = (startRow > 0) ? startRow : 1;
        endRow = (endRow > document.getPageCount()) ? document.getPageCount() : endRow;

        if (startRow > endRow)
        {
          ErrorReporter.reportError(1020040000, 1020220001);
          return(false);
        }

        var selectedPages = document.getPageRange(startRow, endRow);
        if (selectedPages == null)
        {
          ErrorReporter.reportError(1020040000, 1020220001);
          return(false);
        }
        int i = 0, written = 0;
        for (i = 0; i < selectedPages.size(); i++)
        {
          ShapePage shape = document.getPageAt((IntPoint)selectedPages.get(i));
          if (shape == null)
            continue;
          if (pageTitle.length() == 0)
            pageTitle = baseName;

          String param = shape.getParam(32, baseName, lastParam);
          if (!OZ.isNullOrEmpty(param) && (!singleFile || pageCount <= 1))
          {
            lastParam = param;
            if (pageCount != 1)
            {
              flushPage();
              written = 0;
              firstPass = true;
            }
            if (firstPass)
            {
              captureTitle(shape);
              firstPass = false;
            }
            pageTitle = shape.formatName(param, nameMap, fileName, 32);
            name = shape.getParamText(32);
            outputPath = fileName + pageTitle + extension;
            if (!openOutput())
              return(false);
          }

          startRow = shape.getViewport().getSize().width;
          endRow = shape.getViewport().getSize().height;

          pageCount++;

          new HtmlExporter(
            viewer, 
            shape, 
            headBuffer, 
            bodyBuffer, 
            marginX, 
            marginY, 
            gapX, 
            (endRow + pageHeight) * written + gapY + offsetY, 
            startRow, 
            endRow, 
            fileName, 
            pageTitle, 
            hiddenFilePath, 
            pageWriter, 
            pageList, 
            repeatBackground, 
            context, 
            pageBuffer, 
            true, 
            true, 
            true, 
            name);

          firstPage = false;
          written++;
        }
        if (singleFile)
          offsetY += (endRow + pageHeight) * i + gapY;

        selectedPages.reset();
        selectedPages = null;
      }

      if (!singleFile)
      {
        pageWriter = null;
        
        writeDocument(outputStream, headBuffer, bodyBuffer);

        headBuffer = null;
        bodyBuffer = null;
      }
      else if (pageList.length() == 0)
        pageList.appendIndex(outputPath);

      return(true);
    }
    finally
    { 
      try
      {
        if (outputStream != null && !singleFile)
          outputStream.close();
      }
      catch (Throwable ex) { } 
    }
  }

  private void captureTitle(ShapePage shape)
  {
    if (titleText.length() == 0)
      titleText = shape.getPassword();

    if (titleText.length() == 0)
      titleText = viewer.getPassword();
  }

  void writePage(ShapePage shape, String htmlName, String valueA, String valueB, ObjectArray pageList)
  {
    SafeFileOutputStream stream;
    try
    {
      stream = new SafeFileOutputStream(htmlName + valueA + extension, context.getFileOptions());
    } catch (Throwable ex)
    {
      ErrorReporter.reportErrorWithText(1020090000, 1020090003, ErrorReporter.formatThrowable(ex));
      return;
    } 

    try
    {
      TextBuffer headOut = new TextBuffer();
      TextBuffer bodyOut = new TextBuffer();

      pageList.appendIndex(htmlName + valueA + extension);

      headOut.append("<html>\n");
      headOut.append("<head>\n");

      if (OZReportAPI.isServerAPI())
      {
        headOut.append("<meta name=\"robots\" content=\"noarchive,noindex,nofollow\">\n");
        headOut.append("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
      }

      if (viewer.getEncoding().equals("utf-8"))
        headOut.append("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");

      int startX = shape.getViewport().getSize().width;
      int endX = shape.getViewport().getSize().height;

      new HtmlExporter(
        viewer, 
        gapX, 
        gapY, 
        shape, 
        headOut, 
        bodyOut, 
        marginX, 
        marginY, 
        startX, 
        endX, 
        htmlName, 
        valueA, 
        valueB, 
        pageList, 
        viewer.getRepeatBackground(), 
        context, 
        pageBuffer);

      firstPage = false;

      writeDocument(stream, headOut, bodyOut);
    } finally
    { 
      pageWriter = null;
      headBuffer = null;
      bodyBuffer = null;
      try
      {
        stream.close();
      } catch (IOException ex) { }
    }
  }

  void writeDocument(SafeFileOutputStream stream, TextBuffer headOut, TextBuffer bodyOut)
  {
    firstPage = true;
    headOut.append("-->\n");
    headOut.append("</style>\n");
    headOut.append("</head>\n");
    headOut.append("<body style=\"margin:0px\" bgcolor=\"#FFFFFF\" text=\"#000000\">\n");

    if (!isAsciiSafe(titleText))
      titleText = "";

    String html_source = "";
    if (titleText.length() != 0)
    {
      viewer.getSource();
      String value = "";
      // Password prompt page; its placeholders receive the key hash and the encrypted page
      if (passwordHtml.length() == 0)
      {
        value += "<html>\n";
        value += "<script language='JavaScript' type='text/JavaScript'>\n";
        value += "<!-- Decrypt function -->\n";
        value += "function Decrypt(errormsg){\n";
        value += "  try\t{\n";
        value += "    var cliperText; var pwd;\n \t\tcliperText = document.frm._viewData.value;\n \t\tpwd = document.frm.pwd.value;";
        value += "\n    var h = 0; for (var i = 0; i < pwd.length; i++) h = (31*h + pwd.charCodeAt(i))|0;\n\n";
        value += "    <!-- Confirm password start -->\n \t\tif(Math.abs(h<<h) != unescape('<!-- Do not edit this line -->";
        value += "')) {\n \t\t  alert(errormsg);\n \t\t  document.frm.pwd.value = '';\n \t\t  document.frm.pwd.focus();\n \t\t  return;\n \t\t}";
        value += "\n    <!-- Confirm password end -->\n\n";
        value += " \t\tcliperText = document.frm._viewData.value;\n \t\tpwd = document.frm.pwd.value;\n \t\tvar bin = unescape(cliperText).split(',');";
        value += "\n \t\tvar text = '';\n \t\tvar strKey = pwd;\n \t\tfor (var i = 0; i < bin.length; i++)  {\n \t\t  text = text + String.fromCharCode(Number(bin[i]) + strKey.charCodeAt(i % strKey.length));";
        value += "\n \t\t}\n \t\tdocument.write(text);\n  }\n  catch (err)\t{\n    alert(err.description);\n    return;\n  }\n}\n</script>\n<body>";
        value += "\n<form name='frm' id='frm'>\n\n<!--  Modify allowed from here -->\n<!--  Please Customize User Interface -->\n <table width='320'>";
        value += "\n <tr align='center'><td height='35' colspan='2'></td></tr>\n <tr><td width='170' align='right' style='padding-right:7px'><input type='password' name='pwd' id='pwd' class='form' value='' size='15' maxlength='100' onkeypress='if(window.event.keyCode==13) return false;'></td>            ";
        value += "\n     <td width='150'> <input type='button' value='' onclick='Decrypt(\"Invalid Password!\");'></td>";
        value += "\n </tr>\n </table>\n<!--  Modify allowed end -->\n\n <!--  Encrypted original file -->\n <input type='hidden' name='_viewData' value=\"<!-- Do not edit this line -->\">\n</form>\n</body>\n</html>";
      }
      else
        value += passwordHtml;

      value = value.replace("unescape('<!-- Do not edit this line -->", "unescape('" + hashToEscapes(titleText));
      value = value.replace("value=\"<!-- Do not edit this line -->",  "value=\"" + encryptData(headOut.toString() + bodyOut.toString() + "</body>\n</html>\n", titleText));
      html_source = value;
    }

    try
    {
      if (OZReportAPI.isServerAPI())
      {
        OutputStreamWriter writer = new OutputStreamWriter(stream, "utf-8");
        
        writer.write(headOut.toString());

        String bodySource = bodyOut.toString();
		
        if (titleText.length() != 0)
        {
          writer.write(html_source);
          titleText = "";
        }
        else
        {
          writer.write(bodySource);
          writer.write("</body>\n");
          writer.write("</html>\n");
        }
        writer.flush();
      }
      else
      {  
        if (viewer.getEncoding().equals("unicode"))
        {
          OutputStreamWriter writer = new OutputStreamWriter(stream, "UnicodeLittle");
          
          writer.write(headOut.toString());

          String bodySource = bodyOut.toString();
          if (titleText.length() != 0)
          {
            writer.write(html_source);
            titleText = "";
          }
          else
          {
            writer.write(bodySource);
            writer.write("</body>\n");
            writer.write("</html>\n");
          }
          writer.flush();
            
        }
        else if (viewer.getEncoding().equals("utf-8"))
        {
          byte[] encoded = null;
          if (!OZ.isNullOrEmpty(titleText))
          {
            OutputStreamWriter writer = new OutputStreamWriter(stream, "utf-8");
            writer.write(html_source);
            writer.flush();
            titleText = "";
          }
          else
          {
            OutputStreamWriter writer = new OutputStreamWriter(stream, "utf-8");
          
            writer.write(headOut.toString());
            writer.flush();
          
            writer = new OutputStreamWriter(stream, "utf-8");
          
            writer.write(bodyOut.toString());
            writer.flush();
          
            stream.write("</body>\n".getBytes());
            stream.write("</html>\n".getBytes());
          }
        }
        else if (titleText.length() != 0)
        {
          stream.write(html_source.getBytes());
          titleText = "";
        }
        else
        {
          stream.write(headOut.toString().getBytes());
          stream.write(bodyOut.toString().getBytes());
          stream.write("</body>\n".getBytes());
          stream.write("</html>\n".getBytes());
        }
      }
    }
    catch (Throwable ex)
    {
      throw new AppError(ex);
    }
  }

  public static String encryptData(String source, String key)
  {
    if (key.length() < 1)
      return("");

    int srcSize = source.length();
    int keyLength = key.length();
    TextBuffer bin = new TextBuffer();
    int value;

    for (int i = 0; i < srcSize; i++)
    {
      value = Integer.valueOf((int)source.charAt(i) - (int)key.charAt(i % keyLength)).intValue();
      if (i ==  srcSize - 1)
        bin.appendInt(value);
      else
      {
        bin.appendInt(value);
        bin.append(",");
      }
    }
    return(urlEncode(bin.toString()));

  }

  public static String urlEncode(String instr)
  {
    int strlen = instr.length();
    TextBuffer bin = new TextBuffer();
    for (int i = 0; i < strlen; i++)
    {
      if (((instr.charAt(i) >= 65) && (instr.charAt(i) <= 122))
        || ((instr.charAt(i) >= 48) && (instr.charAt(i) <= 57)) 
        || (instr.charAt(i) == 64) 
        || (instr.charAt(i) == 42) 
        || (instr.charAt(i) == 45) 
        || (instr.charAt(i) == 95) 
        || (instr.charAt(i) == 43) 
        || (instr.charAt(i) == 46) 
        || (instr.charAt(i) == 47))
      {
        bin.appendChar(instr.charAt(i));
      }
      else if (instr.charAt(i) < 256)
      {
        bin.append(String.format("%%%02X", (int)instr.charAt(i)));
      } else
      {
        bin.append(String.format("&#x%04X", (int)instr.charAt(i)));
      }
    }
    return(bin.toString());
  }

  public static String hashToEscapes(String source)
  {
    if (source.length() < 0)
      return("");
    int iHash = 0;
    int iBits = 0;
    String target = "";
    String ptraux = "";

    // Get simple hash of string
    for (int i = 0; i < source.length(); i++)
      iHash = (31 * iHash + (int)source.charAt(i)); 

    // Left shift the hash by hash modulo 32
    int value;
    if (iHash % 32 >= 0)
      value = Math.abs(iHash << (iHash % 32));
    else
      value = Math.abs(iHash << (32 + (iHash % 32)));

    ptraux = "";

    // Format the decimal result as "\xNN" escapes for the page script's unescape() check
    String dest = String.format("%d", value);
    String escape;
    for (int i = 0; i < dest.length(); i++)
    {
      char ch = dest.charAt(i);
      escape = "";
      escape = String.format("\\x%x", (int)ch);
      target = target + escape; 
    }
    return(target);
  } 

  public void setSource(HtmlExportSettings settings, PageManager source)
  {
    viewer = settings;
    document = source;
  }

 
  boolean openOutput()
  {
    pageWriter = new ExportOptions();
    try
    {
      outputStream = new SafeFileOutputStream(outputPath, this.context.getFileOptions());
    } catch (Throwable ex)
    {
      ErrorReporter.reportErrorWithText(1020090000, 1020090003, ErrorReporter.formatThrowable(ex));
      return(false);
    } 

    if (headBuffer == null)
      headBuffer = new TextBuffer();
    if (bodyBuffer == null)
      bodyBuffer = new TextBuffer();

    pageList.appendIndex(outputPath);

    if (OZ.compare(viewer.getHtmlVersion(), "4.01") == 0)
      headBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\">\n");
    headBuffer.append("<html>\n");
    headBuffer.append("<head>\n");

    if (OZReportAPI.isServerAPI())
    {
      headBuffer.append("<meta name=\"robots\" content=\"noarchive,noindex,nofollow\">\n");
      headBuffer.append("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
    }
    else
      if (viewer.getEncoding().equals("utf-8"))
        headBuffer.append("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");

    return(true);
  }

  void flushPage()
  {
    if (pageWriter != null)
      pageWriter = null;

    writeDocument(outputStream, headBuffer, bodyBuffer);

    if (headBuffer != null)
      headBuffer = null;
    if (bodyBuffer != null)
      bodyBuffer = null;

    if (outputStream != null)
    {
      try
      {
        outputStream.close();
      } catch (IOException ex) { }
      outputStream = null;
    }
  }

  public static boolean isAsciiSafe(String instr)
  {
    int strlen = instr.length();
    if (strlen < 1)
      return(false);
    for (int i = 0; i < strlen; i++)
    {
      if ((instr.charAt(i) < 0) || (instr.charAt(i) > 127))
      {
        OZ.SEND_ERROR(MessageLookup.getString("1319"));
        return(false);
      }
    }
    return(true);
  }

  public void setPasswordHtml(String source)
  {
    passwordHtml = source;
  }

  public boolean isProtectedPage(String source)
  {
    if (source.length() == 0)
      return(true);
    String value = "";
    ResultHolder result = new ResultHolder(null);
    ResultHolder source2Check = new ResultHolder(source);
    
    try
    {
      RepositoryAgent rda = context.getActiveReport().getRepositoryAgent();
      if (rda == null)
        return(false);
      try
      {
        rda.loadItem(source2Check, result, false);
      } 
      catch (Throwable ex) 
      { 
      }

      if (result != null)
      {
        value = DelimitedReader.decodeBytes(((OZByteArray)result.value).array(), ((OZByteArray)result.value).length());
      }

      if ((value.indexOf("unescape('<!-- Do not edit this line -->'")  < 0) || (value.indexOf("value=\"<!-- Do not edit this line -->") < 0))
        return(false);

      setPasswordHtml(value);
    } 
    catch (Exception exc) { return(false); }

    return(true);
  }

 
  @Override
  protected void finalize() throws Throwable
  {
    dispose();
    super.finalize();
  }

  protected boolean disposed = false;

  
  public void dispose()
  {
    if (!disposed)
    {
      if (singleFile)
        flushPage();

      disposed = true;
    }
  }

}
