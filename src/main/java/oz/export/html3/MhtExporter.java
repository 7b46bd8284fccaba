package oz.export.html3;

import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import collections.ChainedHashMap;
import collections.ThreadContext;
import collections.Disposable;
import collections.IntPoint;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import collections.ServerOptions;
import oz.api.OZReportAPI;
import oz.util.Base64Codec;
import oz.util.DelimitedReader;
import oz.util.TextBuffer;
import oz.client.repository.RepositoryAgent;
import app.client.shape.FormatUtil;
import app.client.shape.ShapePage;
import oz.export.html.HtmlPageExporter;
import oz.viewer.layout.PageFrame;
import oz.viewer.layout.PageManager;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.settings.OutputSettings;

public class MhtExporter implements Disposable
{

    private String fileTitle;
    private String templateHtml;
    private OutputSettings viewerHost;
    private PageManager dataSource;
    private String outputPath;
    private String baseName;
    private String fileName;
    private ViewerContext session;
    private ObjectArray outputList;
    private boolean succeeded;
    private String folderPath;
    private boolean splitPages;
    private int pageCount;
    private int offsetY;
    private int offsetX;
    private HtmlExporter pageWriter;

    public MhtExporter(OutputSettings settings, PageManager pm, String path, ViewerContext sess, ObjectArray outs)
    {
        viewerHost = settings;
        dataSource = pm;
        outputPath = path;
        outputList = outs;
        session = sess;
        pageCount = 1;
        offsetY = 0;
        pageWriter = null;
        offsetX = 0;
        String lpath = path.replace('\\', '/');
        fileName = OZ.left(lpath, lpath.lastIndexOf('/') + 1);
        baseName = OZ.mid(lpath, fileName.length(), lpath.lastIndexOf('.') - lpath.lastIndexOf('/') - 1);
        splitPages = session.getCurrentViewer().getParams().getExportOptions().isDeferredWrite();
        fileTitle = "";
        templateHtml = "";
    }

    public boolean export()
    {
        if (!verifyTemplate(viewerHost.getTemplatePath()))
        {
            ErrorReporter.report(1020330000, 1020090014);
            return false;
        }

        succeeded = false;
        boolean clearTitle = true;
        int lastItem;

        outputPath = OZ.replaceChar(outputPath, '/', '\\');
        lastItem = outputPath.lastIndexOf('\\');
        folderPath = OZ.mid(outputPath, 0, lastItem);

        String shortName = OZ.mid(outputPath, lastItem + 1, outputPath.length());
        String namespace = OZ.mid(shortName, 0, shortName.indexOf("."));

        //Base64 encoding of the base name
        final String base64 = new String(Base64Codec.encode(namespace.getBytes()));
        //Unsupported characters in file name: \/:*?" <>|
        final String unsupportChars = "\\/:*?\"<>|";
        String _namespace = base64;

        for (int j = unsupportChars.length() - 1; j >= 0; j--)
        {
            _namespace = _namespace.replace(unsupportChars.charAt(j), '_');
        }

        String filePath = this.outputPath;
        String tempFolder = String.format("%s\\%s.files", this.folderPath, _namespace);//e.g, "c:\\C0D7E122.files"

        PageFrame frame = null;
        int top = 0;
        int left = 0;
        int vert = 0;
        String lastPage = "";
        ChainedHashMap pageNames = new ChainedHashMap();

        String pageName;

        if (viewerHost.getRangeType() == 1)
        {
            int vfeed = 0;
            int hfeed = 0;

            for (int y = 0; y < dataSource.getRowCount(); y++)
            {
                for (int x = 0; x < dataSource.getColumnCount(y); x++)
                {
                    ShapePage page = dataSource.getPage(y, x);

                    if (page != null)
                    {
                        if (frame == null || frame != page.getFrame())
                        {
                            frame = page.getFrame();
                        }

                        double lmar = frame.getMarginsCopy().left;
                        double tmar = frame.getMarginsCopy().top;

                        vfeed = frame.getPageSize().height;
                        hfeed = frame.getPageSize().width;

                        String module;

                        pageName = page.getPageName(65536, baseName, lastPage);

                        //A named page starts a new file unless pages are merged after the first one
                        if (!OZ.isEmpty(pageName) && (!splitPages || pageCount <= 1))
                        {
                            lastPage = pageName;

                            if (pageWriter != null)
                            {
                                writeMhtFile(filePath);
                                clearTitle = true;
                                pageWriter.dispose();
                                pageWriter = null;
                                offsetX = 0;
                                vert = 0;
                                left = 0;
                                offsetY = 0;
                                top = 0;
                            }

                            module = page.getModuleName(pageName, pageNames, fileName, 65536);
                            filePath = fileName + module + ".mht";
                        }

                        if (clearTitle)
                        {
                            if (fileTitle.length() == 0)
                            {
                                fileTitle = page.getMhtPassword();
                            }

                            if (fileTitle.length() == 0)
                            {
                                fileTitle = viewerHost.getDefaultTitle();
                            }

                            clearTitle = false;
                        }

                        if (pageWriter == null)
                        {
                            pageWriter = new HtmlExporter(viewerHost, session, tempFolder, outputList);
                            //Pass page layout to HTML converter
                            pageWriter.setPageLayout(frame.getBounds(), page.report);
                        }

                        //Export opened page
                        pageWriter.addPage(page, lmar, tmar, this.offsetY, top, this.offsetX, clearTitle);
                        top = top + (hfeed - 20);
                        pageCount += 1;
                    }
                }

                this.offsetY = this.offsetY + (vfeed - 30);
                top = 0;
            }
        }
        else if (viewerHost.getRangeType() == 2)
        {
            ShapePage page = dataSource.getPage(dataSource.getCurrentRow(), dataSource.getCurrentColumn());

            if (page != null)
            {
                if (fileTitle.length() == 0)
                {
                    fileTitle = page.getMhtPassword();
                }

                if (fileTitle.length() == 0)
                {
                    fileTitle = viewerHost.getDefaultTitle();
                }

                if (frame == null || frame != page.getFrame())
                {
                    frame = page.getFrame();
                }

                double leftMargin = frame.getMarginsCopy().left;
                double topMargin = frame.getMarginsCopy().top;
                int vfeed = frame.getPageSize().height;
                int hfeed = frame.getPageSize().width;
                String module;

                pageName = page.getPageName(65536, baseName, lastPage);

                if (!OZ.isEmpty(pageName) && (!splitPages || pageCount <= 1))
                {
                    String ppageName = pageName;

                    if (pageWriter != null)
                    {
                        writeMhtFile(filePath);
                        pageWriter.dispose();
                        pageWriter = null;
                        offsetX = 0;
                        vert = 0;
                        left = 0;
                        offsetY = 0;
                        top = 0;
                    }
                    module = page.getModuleName(pageName, pageNames, fileName, 65536);
                    filePath = fileName + module + ".mht";
                }

                if (pageWriter == null)
                {
                    pageWriter = new HtmlExporter(viewerHost, session, tempFolder, outputList);
                    //Pass page layout to HTML converter
                    pageWriter.setPageLayout(frame.getBounds(), page.report);
                }

                //Export opened page
                pageWriter.addPage(page, leftMargin, topMargin, this.offsetY, top, this.offsetX, clearTitle);
                top = top + (hfeed - 20);
            }
            pageCount += 1;
        }
        else if (viewerHost.getRangeType() == 3)
        {
            ObjectArray allPages = dataSource.getAllPages();

            if (allPages == null)
            {
                ErrorReporter.report(1020040000, 1020220001);
                return false;
            }

            //Open each page and export it
            for (int i = 0; i < allPages.count(); i++)
            {
                ShapePage page = dataSource.getPageAt((IntPoint) allPages.getAt(i));

                if (page != null)
                {
                    if (frame == null || frame != page.getFrame())
                    {
                        frame = page.getFrame();
                    }

                    double leftMargin = frame.getMarginsCopy().left;
                    double topMargin = frame.getMarginsCopy().top;
                    int vfeed = frame.getPageSize().height;
                    int hfeed = frame.getPageSize().width;
                    String module;

                    pageName = page.getPageName(65536, baseName, lastPage);

                    if (!OZ.isEmpty(pageName) && (!splitPages || pageCount <= 1))
                    {
                        lastPage = pageName;

                        if (pageWriter != null)
                        {
                            writeMhtFile(filePath);
                            clearTitle = true;
                            pageWriter.dispose();
                            pageWriter = null;
                            offsetX = 0;
                            vert = 0;
                            left = 0;
                            offsetY = 0;
                            top = 0;
                        }

                        if (fileTitle.length() == 0)
                        {
                            fileTitle = page.getMhtPassword();
                        }

                        if (fileTitle.length() == 0)
                        {
                            fileTitle = viewerHost.getDefaultTitle();
                        }

                        module = page.getModuleName(pageName, pageNames, fileName, 65536);
                        filePath = fileName + module + ".mht";
                    }

                    if (pageWriter == null)
                    {
                        pageWriter = new HtmlExporter(viewerHost, session, tempFolder, outputList);
                        //Pass page layout to HTML converter
                        pageWriter.setPageLayout(frame.getBounds(), page.report);
                    }
                    //Export opened page
                    pageWriter.addPage(page, leftMargin, topMargin, this.offsetY, top, this.offsetX, clearTitle);
                    this.offsetY = this.offsetY + (vfeed - 30);
                    pageCount++;
                }
            }
        }
        else if (viewerHost.getRangeType() == 4)
        {
            int p1 = viewerHost.getStartPage();
            int p2 = viewerHost.getEndPage();

            if (p1 <= 0)
            {
                p1 = 1;
            }

            if (p2 > dataSource.getPageCount())
            {
                p2 = dataSource.getPageCount();
            }

            if (p1 > p2)
            {
                ErrorReporter.report(1020040000, 1020220001);
                return false;
            }

            ObjectArray pagesScope = dataSource.getPageRange(p1, p2);

            if (pagesScope == null)
            {
                ErrorReporter.report(1020040000, 1020220001);
                return false;
            }

            for (int i = 0; i < pagesScope.count(); i++)
            {
                ShapePage page = dataSource.getPageAt((IntPoint) pagesScope.getAt(i));

                if (page != null)
                {
                    if (frame == null || frame != page.getFrame())
                    {
                        frame = page.getFrame();
                    }

                    double leftMargin = frame.getMarginsCopy().left;
                    double topMargin = frame.getMarginsCopy().top;
                    int vfeed = frame.getPageSize().height;
                    int hfeed = frame.getPageSize().width;
                    String module;

                    pageName = page.getPageName(65536, baseName, lastPage);

                    if (!OZ.isEmpty(pageName) && (!splitPages || pageCount <= 1))
                    {
                        lastPage = pageName;

                        if (pageWriter != null)
                        {
                            writeMhtFile(filePath);
                            clearTitle = true;
                            pageWriter.dispose();
                            pageWriter = null;
                            offsetX = 0;
                            vert = 0;
                            left = 0;
                            offsetY = 0;
                            top = 0;
                        }

                        if (fileTitle.length() == 0)
                        {
                            fileTitle = page.getMhtPassword();
                        }

                        if (fileTitle.length() == 0)
                        {
                            fileTitle = viewerHost.getDefaultTitle();
                        }

                        module = page.getModuleName(pageName, pageNames, fileName, 65536);
                        filePath = fileName + module + ".mht";
                    }

                    if (pageWriter == null)
                    {
                        pageWriter = new HtmlExporter(viewerHost, session, tempFolder, outputList);
                        //Pass page layout to HTML converter
                        pageWriter.setPageLayout(frame.getBounds(), page.report);
                    }
                    //Render specified page
                    pageWriter.addPage(page, leftMargin, topMargin, this.offsetY, top, this.offsetX, clearTitle);
                    this.offsetY = this.offsetY + (vfeed - 30);
                    pageCount++;
                }
            }
        }

        if(!splitPages)
        {
            if (pageWriter != null)
            {
                writeMhtFile(filePath);
                outputList.appendIndex(filePath);
            }
        }
        else
        {
            //No file recorded yet: record the current one, it is written on dispose
            if(outputList.length() == 0)
            {
                this.outputPath = filePath;
                outputList.appendIndex(outputPath);
            }
        }

        // Delete temporary directory
        SafeFile tempDir = new SafeFile(tempFolder);
        tempDir.delete();

        return true;
    }

    boolean writeMhtFile(String filePath)
    {
        // flush html
        ChainedHashMap images = new ChainedHashMap();
        String html = "";

        if (pageWriter.updateHasContent())
        {
            ChainedHashMap styleMap = new ChainedHashMap();
            ChainedHashMap linkMap = new ChainedHashMap();
            // the pictures become parts of this file, referenced by cid: (a non-empty suffix)
            String suffix = ThreadContext.current().suffix;
            ThreadContext.current().suffix = "cid:";
            try
            {
                html = pageWriter.export(styleMap, images, linkMap);
            }
            finally
            {
                ThreadContext.current().suffix = suffix;
            }
        }

        if (isEmbeddingAllowed() && OZ.isTrue(ServerOptions.current().useMimeWrapper))
        {
            TextBuffer sb = new TextBuffer();
            String boundaryText = "----=_NextPart_" + System.currentTimeMillis();

            sb.append("From: <Windows Internet Explorer 7>\n");
            sb.append("MIME-Version: 1.0\n");
            sb.append("Content-Type: multipart/related;\n");
            sb.append("\ttype=\"text/html\";\n");
            sb.append(String.format("\tboundary=\"%s\"\n", boundaryText));
            sb.append("X-MimeOLE: Produced By Microsoft MimeOLE V6.00.2900.3350\n");
            sb.append("This is a multi-part message in MIME format.\n");
            sb.append("\n");

            if (!OZ.isEmpty(html))
            {
                String tempFolder = String.format("%s\\Sheet001.htm", pageWriter.getFolder());

                sb.append(String.format("--%s\n", boundaryText));
                String fileUrl = tempFolder.replace(folderPath, "C:/CE594992").replace('\\', '/');
                sb.append(String.format("Content-Location: file:///%s\n", fileUrl));
                sb.append("Content-Transfer-Encoding: quoted-printable\n");
                sb.append("Content-Type: text/html; charset=\"utf-8\"\n");
                sb.append("\n");
                sb.append(FormatUtil.replacePattern(html, "=", "=3D"));
            }

            // add images
            Iterator it = images.keySet().iterator();
            while (it.hasNext())
            {
                String key = (String) it.next();
                String name = (String) images.get(key);

                sb.append("\n");
                sb.append(String.format("--%s\n", boundaryText));
                String nname = key;
                sb.append(String.format("Content-ID: <%s>\n", key));
                sb.append("Content-Transfer-Encoding: base64\n");
                String type = OZ.mid(key, key.lastIndexOf('.') + 1, key.length());
                sb.append(String.format("Content-Type: image/%s\n", type));
                sb.append("\n");
                sb.append(name);
            }

            sb.append("\n");
            sb.append(String.format("--%s--\n", boundaryText));

            html = sb.toString();
        }

        OutputStreamWriter outBuffer = null;
        try
        {
          // encrypt only body
          int spos = html.indexOf("<html>");
          int epos = spos > 0 ? html.indexOf("------=_NextPart_", spos) : -1;
          if (!HtmlPageExporter.isAsciiSafe(fileTitle))
          {
            fileTitle = "";
          }
          if (fileTitle.length() != 0)
          {
            String str2append = "";
            String str2replace = "";
            if (templateHtml.length() == 0)
            {
              templateHtml = "<html>\n";
              templateHtml = templateHtml + "<script language='JavaScript' type='text/JavaScript'>\n";
              templateHtml = templateHtml + "<!-- Decrypt function -->\n";
              templateHtml = templateHtml + "function Decrypt(errormsg){\n";
              templateHtml = templateHtml + "  try\t{\n";
              templateHtml = templateHtml + "    var cliperText; var pwd;\n";
              templateHtml = templateHtml + " \t\tcliperText = document.frm._viewData.value;\n";
              templateHtml = templateHtml + " \t\tpwd = document.frm.pwd.value;";
              templateHtml = templateHtml + "\n";
              templateHtml = templateHtml + "    var h = 0; for (var i = 0; i < pwd.length; i++) h = (31*h + pwd.charCodeAt(i))|0;\n\n";
              templateHtml = templateHtml + "    <!-- Confirm password start -->\n";
              templateHtml = templateHtml + " \t\tif(Math.abs(h<<h) != unescape('<!-- Do not edit this line -->";
              templateHtml = templateHtml + "')) {\n";
              templateHtml = templateHtml + " \t\t  alert(errormsg);\n";
              templateHtml = templateHtml + " \t\t  document.frm.pwd.value = '';\n";
              templateHtml = templateHtml + " \t\t  document.frm.pwd.focus();\n";
              templateHtml = templateHtml + " \t\t  return;\n";
              templateHtml = templateHtml + " \t\t}";
              templateHtml = templateHtml + "\n";
              templateHtml = templateHtml + "    <!-- Confirm password end -->\n\n";
              templateHtml = templateHtml + " \t\tcliperText = document.frm._viewData.value;\n";
              templateHtml = templateHtml + " \t\tpwd = document.frm.pwd.value;\n";
              templateHtml = templateHtml + " \t\tvar bin = unescape(cliperText).split(',');";
              templateHtml = templateHtml + "\n";
              templateHtml = templateHtml + " \t\tvar text = '';\n";
              templateHtml = templateHtml + " \t\tvar strKey = pwd;\n";
              templateHtml = templateHtml + " \t\tfor (var i = 0; i < bin.length; i++)  {\n";
              templateHtml = templateHtml + " \t\t  text = text + String.fromCharCode(Number(bin[i]) + strKey.charCodeAt(i % strKey.length));";
              templateHtml = templateHtml + "\n";
              templateHtml = templateHtml + " \t\t}\n";
              templateHtml = templateHtml + " \t\tdocument.write(text);\n";
              templateHtml = templateHtml + "  }\n";
              templateHtml = templateHtml + "  catch (err)\t{\n";
              templateHtml = templateHtml + "    alert(err.description);\n";
              templateHtml = templateHtml + "    return;\n";
              templateHtml = templateHtml + "  }\n";
              templateHtml = templateHtml + "}\n";
              templateHtml = templateHtml + "</script>\n";
              templateHtml = templateHtml + "<body>";
              templateHtml = templateHtml + "\n";
              templateHtml = templateHtml + "<form name='frm' id='frm'>\n\n";
              templateHtml = templateHtml + "<!--  Modify allowed from here -->\n";
              templateHtml = templateHtml + "<!--  Please Customize User Interface -->\n ";
              templateHtml = templateHtml + "<table width='320'>";
              templateHtml = templateHtml + "\n ";
              templateHtml = templateHtml + "<tr align='center'><td height='35' colspan='2'></td></tr>\n ";
              templateHtml = templateHtml + "<tr><td width='170' align='right' style='padding-right:7px'><input type='password' name='pwd' id='pwd' class='form' value='' size='15' maxlength='100' onkeypress='if(window.event.keyCode==13) return false;'></td>            ";
              templateHtml = templateHtml + "\n     ";
              templateHtml = templateHtml + "<td width='150'> <input type='button' value='' onclick='Decrypt(\"Invalid Password!\");'></td>";
              templateHtml = templateHtml + "\n ";
              templateHtml = templateHtml + "</tr>\n ";
              templateHtml = templateHtml + "</table>\n";
              templateHtml = templateHtml + "<!--  Modify allowed end -->\n\n ";
              templateHtml = templateHtml + "<!--  Encrypted original file -->\n ";
              templateHtml = templateHtml + "<input type='hidden' name='_viewData' value=\"<!-- Do not edit this line -->\">\n";
              templateHtml = templateHtml + "</form>\n";
              templateHtml = templateHtml + "</body>\n";
              templateHtml = templateHtml + "</html>";

            }
            str2append = templateHtml;

            String bodyStr = html.substring(spos, epos);
            String encBodyStr = HtmlPageExporter.encryptData(bodyStr.replace("=3D", "="), fileTitle);
            String bodyStrOut = str2append.replace("unescape('<!-- Do not edit this line -->", "unescape('" + HtmlPageExporter.hashToEscapes(fileTitle));
            bodyStrOut = bodyStrOut.replace("value=\"<!-- Do not edit this line -->", "value=\"" + encBodyStr);
            bodyStrOut = bodyStrOut.replace("=", "=3D");

            html = html.substring(0, spos) + bodyStrOut + "\n\n" + html.substring(epos, html.length());
          }

          outBuffer = new OutputStreamWriter(new SafeFileOutputStream(filePath, session.getOutputContext()), "UTF-8");
          outBuffer.write(OZ.replaceText(html, "\n", "\r\n"));
          outBuffer.flush();
          this.fileTitle = "";
        }
        catch (Throwable ex)
        {
            //Error writing the file
            ErrorReporter.report(1020090000, 1020090003);
            return false;
        }
        finally
        {
            try
            {
                if (outBuffer != null)
                {
                    outBuffer.close();
                }
            }
            catch (IOException ex)
            {
                //Ignore
            }
        }

        //Return success
        return true;
    }

    public void setTemplate(String template)
    {

        this.templateHtml = template;
    }

    public boolean verifyTemplate(String fnam)
    {
        // no template configured
        if (fnam.length() == 0)
        {
            return true;
        }

        String template = "";
        ResultHolder rslt = new ResultHolder(null);
        ResultHolder path = new ResultHolder(fnam);
        try
        {
            // read from repository
            RepositoryAgent ra = session.getCurrentViewer().getRepositoryAgent();
            if (ra == null)
            {
                return false;
            }

            try
            {
                ra.loadItem(path, rslt, false);
            }
            catch (Throwable e)
            {
                // Nothing
            }

            if (rslt != null)
            {
                template = DelimitedReader.decodeBytes(((OZByteArray) rslt.value).array(), ((OZByteArray) rslt.value).length());
            }

            // the template must contain both placeholders
            if (template.indexOf("unescape('<!-- Do not edit this line -->'") < 0 || template.indexOf("value=\"<!-- Do not edit this line -->") < 0)
            {
                return false;
            }
            this.setTemplate(template);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public void setContext(OutputSettings viewer, PageManager cont)
    {
        viewerHost = viewer;
        dataSource = cont;
    }

    @Override
    protected void finalize() throws java.lang.Throwable
    {
        dispose();
        super.finalize();
    }
    protected boolean disposed = false;

    @Override
    public void dispose()
    {
        if (!disposed)
        {
            if (splitPages && pageWriter != null)
            {
                writeMhtFile(this.outputPath);
            }

            if (pageWriter != null)
            {
                pageWriter.dispose();
                pageWriter = null;
            }
            disposed = true;
        }
    }

    private boolean isEmbeddingAllowed()
    {
        return ServerOptions.current().allowEmbedding || !OZReportAPI.isServerAPI();
    }
}
