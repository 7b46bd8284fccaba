/*
 * Renders report pages to PNG files, one file per page. The constructor reduces the document path
 * to an extension-free base and splits it into directory and file-name parts. export picks pages
 * by range mode (every page, the current page, the selected pages or a numbered range), derives a
 * file name for each page and hands it to renderImage. renderImage paints the page onto a white
 * bitmap sized from paper size, DPI and zoom, saves it and appends the path to the shared output
 * list. One fileMap is passed to every resolveFileName call of a single export, so names are
 * resolved against each other only within that call.
 */
package oz.export.image2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import collections.ChainedHashMap;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ShapePage;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.util.ImageFiles;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.layout.PageManager;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.PngOptions;

public class ImageExporter {
    /**
     * Supplies the range mode, the start and end page for mode 4 and the zoom percent used when
     * rendering.
     */
    private PngOptions view;
    private PageManager sheetModel;
    private String docPath;
    private ViewerContext settings;
    private ObjectArray outputList;
    /**
     * Directory part of docPath, including the trailing slash; stays null when the path has no
     * slash past index 0.
     */
    private String dirPath;
    /**
     * File name part of docPath without extension; null under the same condition as dirPath, and
     * compared against each page's split name.
     */
    private String fileBase;

    public ImageExporter(PngOptions view1,PageManager sheet,String docPath1,ViewerContext settings1,ObjectArray outputList1)
    {
        view=view1;
        sheetModel=sheet;
        docPath = docPath1;
        docPath=OZ.normalizeFileName(docPath);
        docPath=OZ.trimFileName(docPath);

        // Backslashes become forward slashes so that every later lastIndexOf('/') search also
        // works on Windows paths.
        docPath=docPath.replace('\\', '/');
        // The extension is stripped only when a dot comes at least two characters after the last
        // slash: 'C:/out/report.png' becomes 'C:/out/report', while '/out/.cfg' keeps its
        // leading-dot name.
        if(docPath.lastIndexOf('.') > docPath.lastIndexOf('/') + 1)
            docPath = OZ.mid(docPath,0,docPath.lastIndexOf('.')); //확장자 제거

        String sysPath = docPath;
        int idx = sysPath.lastIndexOf('/');

        // For 'C:/out/report' idx is 6, giving dirPath 'C:/out/' and fileBase 'report'; with no
        // slash, or only one at index 0, both stay null.
        if(idx > 0)
            dirPath = OZ.mid(sysPath,0,idx+1); // get directory

        if(idx > 0)
            fileBase = OZ.fromIndex(sysPath,idx+1); // get filename

        settings=settings1;
        outputList=outputList1;
    }

    public boolean export(String format)
    {
        // With no sections nothing is written and export returns false.
        if(sheetModel.getSectionCount() < 1)
            return false;

        String path = "";
        boolean useStableName = false;
        ChainedHashMap fileMap = new ChainedHashMap();

        try{
            // Range mode 1 walks every page of every section in order.
            if(view.getRangeMode() == 1)
            {
                for(int i=0;i<sheetModel.getSectionCount();i++){
                    for(int ii=0;ii<sheetModel.getPageCount(i);ii++){
                        ShapePage page = sheetModel.getPage(i,ii);


                        if(page!=null)
                        {
                            // A split name that is empty or equal to fileBase means the page has
                            // no name of its own, so it is named after the document; any other
                            // name goes to the else branch.
                            String fn = page.getSplitName(1048576,fileBase,"");
                            if(OZ.isEmpty(fn) || fn.equals(fileBase))
                            {
                                if(OZ.isEmpty(fn) || fn.equals(fileBase))
                                {
                                    path = page.resolveFileName(fn,fileMap,dirPath,1048576);

                                    // The very first page gets the plain document name, later
                                    // pages get 1-based section and page numbers, e.g. section 0
                                    // page 1 of 'C:/out/report' becomes 'C:/out/report_1_2.png'.
                                    // path==fn compares references, so docPath is used only when
                                    // resolveFileName returns fn itself; otherwise the resolved
                                    // name is placed in docPath's directory.
                                    if(i == 0 && ii == 0){
                                        if(path==fn)
                                            path = docPath +"."+ format;
                                        else
                                            path = docPath.substring(0,docPath.lastIndexOf("/")+1) + path +"."+ format;
                                    }else{
                                        if(path==fn)
                                            path = docPath +"_"+ (i+1)+"_"+(ii+1) +"."+ format;
                                        else
                                            path = docPath.substring(0,docPath.lastIndexOf("/")+1) + path +"_"+ (i+1)+"_"+(ii+1)+"."+ format;

                                        // Only numbered pages record their export path on the
                                        // page; the first page and individually named pages do
                                        // not.
                                        page.setExportPath(path);
                                    }
                                }
                            }
                            else
                            {
                                // A page with its own split name is written as dirPath plus its
                                // resolved name, without numbering.
                                useStableName = true;
                                String fullFn = path = page.resolveFileName(fn,fileMap,dirPath,1048576);
                                path = dirPath + fullFn +"."+ format;
                            }

                            renderImage(page,path,format,outputList);
                        }
                    }
                }
                return true;
            }
            else if(view.getRangeMode() == 2)
            {
                // Range mode 2 exports only the page at the current section and page index, always
                // under the unnumbered name.
                ShapePage page = sheetModel.getPage(sheetModel.getCurrentSection(),sheetModel.getCurrentPage());
                if(page!=null)
                {
                    String fn = page.getSplitName(1048576,fileBase,"");
                    if(OZ.isEmpty(fn) || fn.equals(fileBase))
                    {
                        path = page.resolveFileName(fn,fileMap,dirPath,1048576);
                        if(path==fn)
                            path = docPath +"."+ format;
                        else
                            path = docPath.substring(0,docPath.lastIndexOf("/")+1) + path +"."+ format;
                    }
                    else
                    {
                        String fullFn = path = page.resolveFileName(fn,fileMap,dirPath,1048576);
                        path = dirPath + fullFn +"."+ format;
                    }

                    renderImage(page,path,format,outputList);
                }

                return true;
            }
            else if(view.getRangeMode() == 3)
            {
                int i;
                // Mode 3 uses the pages selected in the page manager; a null selection is reported
                // as an error and nothing is written.
                ObjectArray selected = sheetModel.getSelectedPages();

                if(selected == null)
                {
                    ErrorReporter.reportError(1020040000, 1020220001);
                    return false;
                }

                for(i=0;i<selected.size();i++)
                {
                    ShapePage page = sheetModel.getPageAt((IntPoint)selected.get(i));
                    if(page!=null){
                        String fn = page.getSplitName(1048576,fileBase,"");
                        if(OZ.isEmpty(fn) || fn.equals(fileBase))
                        {
                            if(OZ.isEmpty(fn) || fn.equals(fileBase))
                            {
                                path = page.resolveFileName(fn,fileMap,dirPath,1048576);
                                // Numbering here uses the position in the selection with the page
                                // part fixed at 1, so the third selected page becomes
                                // 'report_3_1.png'.
                                if(i == 0){
                                    if(path==fn)
                                        path = docPath +"."+ format;
                                    else
                                        path = docPath.substring(0,docPath.lastIndexOf("/")+1) + path +"."+ format;
                                }else{
                                    if(path==fn)
                                        path = docPath +"_"+ (i+1)+"_1." + format;
                                    else
                                        path = docPath.substring(0,docPath.lastIndexOf("/")+1) + path + "_"+ (i+1)+"_1." +format;

                                    page.setExportPath(path);
                                }
                            }
                        }
                        else
                        {
                            useStableName = true;
                            String fullFn = path = page.resolveFileName(fn,fileMap,dirPath,1048576);
                            path = dirPath + fullFn +"."+ format;
                        }

                        renderImage(page,path,format,outputList);
                    }
                }

                return true;
            }
            else if(view.getRangeMode() == 4)
            {
                int i;

                // Mode 4 clamps the requested range: a start of zero or less becomes 1 and an end
                // past the total page count becomes the total, so 0..50 on a 12-page report
                // becomes 1..12; a start still above the end is reported as an error.
                int start_p = view.getStartPage();
                int end_p = view.getEndPage();
                if(start_p<=0) start_p = 1;
                if(end_p > sheetModel.getTotalPageCount()) end_p = sheetModel.getTotalPageCount();
                if(start_p > end_p)
                {
                    ErrorReporter.reportError(1020040000, 1020220001);
                    return false;
                }

                ObjectArray selected = sheetModel.getPageRange(start_p,end_p);
                if(selected!=null)
                {
                    for(i=0;i<selected.size();i++)
                    {
                        ShapePage page = sheetModel.getPageAt((IntPoint)selected.get(i));
                        if(page!=null)
                        {
                            String fn = page.getSplitName(1048576,fileBase,"");
                            if(OZ.isEmpty(fn) || fn.equals(fileBase))
                            {
                                if(OZ.isEmpty(fn) || fn.equals(fileBase))
                                {
                                    path = page.resolveFileName(fn,fileMap,dirPath,1048576);
                                    if(i == 0){
                                        if(path==fn)
                                            path = docPath +"."+ format;
                                        else
                                            path = docPath.substring(0,docPath.lastIndexOf("/")+1) + path +"."+ format;
                                    }else{
                                        if(path==fn)
                                            path = docPath +"_"+ (i+1)+"_1." + format;
                                        else
                                            path = docPath.substring(0,docPath.lastIndexOf("/")+1) + path + "_"+ (i+1)+"_1." +format;

                                        page.setExportPath(path);
                                    }
                                }
                            }
                            else
                            {
                                useStableName = true;
                                String fullFn = path = page.resolveFileName(fn,fileMap,dirPath,1048576);
                                path = dirPath + fullFn +"."+ format;
                            }

                            renderImage(page,path,format,outputList);
                        }
                    }

                    // The range list is released only after the loop completes; an exception
                    // thrown inside skips this release.
                    selected.release();
                }
                else
                {
                    ErrorReporter.reportError(1020040000, 1020220001);
                    return false;
                }
            }
        }catch(Throwable e){
            // Any failure, including a ReportableException from renderImage, is reported with one
            // generic message and makes export return false; paths already written stay in
            // outputList.
            ErrorReporter.reportErrorDetail(1020090000, 1020090012,MessageLookup.getString("61158"));
            return false;
        }

        // Mode 4 ends here; a range mode outside 1 to 4 also returns true with nothing exported.
        return true;
    }

    private void renderImage(ShapePage page,String file,String format,ObjectArray outputList)
    {
        BufferedImage image=null;
        Graphics2D komg = null;
        int dpi = settings.getConfig().getDpi();
        // Paper size is scaled by dpi/72 and then by the zoom percent: a width of 595 at 96 dpi
        // gives about 793.3 pixels, and zoom 150 turns that into 1190 after rounding.
        double width = page.getPageInfo().getPaperSize().width*dpi/72.0;
        double height = page.getPageInfo().getPaperSize().height*dpi/72.0;
        float scale = view.getZoom()/100.0f;

        try{
            // Failure to allocate or open the bitmap, such as running out of memory on a huge
            // page, is rethrown as a ReportableException for export to report.
            image = new BufferedImage( (int)OZ.round(width*scale),(int)OZ.round(height*scale), BufferedImage.TYPE_INT_ARGB);
            komg = image.createGraphics();
        }catch(Throwable e){
            throw new ReportableException(ErrorReporter.formatThrowable(e));
        }

        // A new ARGB bitmap starts fully transparent, so the page area is painted white before the
        // shapes are drawn.
        komg.setColor(Color.white);
        komg.fillRect(0,0,(int)OZ.round(width*scale),(int)OZ.round(height*scale));
        Canvas shapeCanvas =new GraphicsRenderer(komg,page.report.variables,page.report.isAntialiasing(),page.report.getLayoutMode(),page.report.clipX,page.report.getFontDpi(),dpi,scale,null,3);
        page.drawShapes(shapeCanvas,page,6);

        try{
            // The bitmap is always encoded as PNG; format only contributes the file extension.
            ImageFiles.savePng(file,settings.getFileContext(),image);
        }catch(Throwable e){
            // On a save failure the error is reported and the path is not added to outputList; the
            // finally block still disposes the canvas and the graphics context.
            ErrorReporter.reportErrorDetail(1020090000, 1020090003,ErrorReporter.formatThrowable(e));
            return;
        }finally{
            if(shapeCanvas != null)
                shapeCanvas.dispose();
            if(komg != null)
                komg.dispose();
        }

        // Only files saved without error reach the output list.
        outputList.add(file);
    }
}
