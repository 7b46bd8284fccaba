package oz.viewer.export;

import java.util.Iterator;

import app.system.SystemUtils;
import collections.CodepageInfo;
import collections.IntObjectMap;
import collections.OZ;
import collections.ObjectArray;
import oz.api.OZReportAPI;
import oz.locale.LocaleInfo;
import oz.viewer.error.ErrorReporter;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.IoUtils;
import oz.viewer.json.JsonArray;
import oz.viewer.json.JsonObject;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.DocumentSettings;
import oz.viewer.settings.ExportSettings2;
import oz.viewer.settings.ViewerContext;
import oz.viewer.dialog.ConfirmPathDialog;
import oz.viewer.widget.BackgroundTask;

/**
 * All the work happens in compute. The constructor only stores its arguments, and compute reads
 * and writes most of its state through the owning controller rather than through these fields.
 */
class ExportTask extends BackgroundTask
{
    /**
     * The list passed in as documents. compute assigns it to exporter.paramList, so each later
     * clear of paramList empties this same list object.
     */
    private ObjectArray document;
    /**
     * The request string that every format test searches by substring. compute replaces it with
     * the general format when it is empty. It also removes the code-23 name from it once the
     * code-23 block has been entered, so later tests no longer see that name.
     */
    private String exportCodes;
    /**
     * Overwritten at the start of compute from exporter.exportState. It is also set to true when
     * no output path exists and open-after-save is on. When it is true, the general output path
     * saved before the pass is written back after all formats.
     */
    private boolean saveRequested;
    /**
     * Receives a copy of exporter.settings in the finally block when list mode is on, and is set
     * to null right after.
     */
    private ViewerContext listener;
    /**
     * Shared with the controller that created the task. Its fields carry the settings, the
     * progress dialog, the current output file and the parameter list between compute and the
     * controller's export methods.
     */
    final ExportController exporter;
    
    /**
     * The exportItems string is matched by substring against the names in
     * ExportSettings2.FORMAT_NAMES. An empty string means the format from the general options is
     * used. The saveSettings argument is overwritten by exporter.exportState as soon as the task
     * runs.
     */
    public ExportTask(ExportController owner, ObjectArray documents, String exportItems, boolean saveSettings, ViewerContext viewerContext)
    {
        super();
        exporter = owner;
        document = documents;
        exportCodes = exportItems;
        saveRequested = saveSettings;
        listener = viewerContext;
    }
    
    /**
     * Returns null on every path, including the early exits, the catch block and the normal end.
     * Callers therefore learn the outcome only through events, dialogs, the error reporter and the
     * controller's fields.
     */
    @Override
    public Object compute()
    {
        try 
        {
            // Reused three times: for the general target value, for each key while scanning
            // FORMAT_NAMES, and for the TIFF encoding when that event is built.
            int exportCode;	
            boolean success;
            String name;
            
            // The saveSettings value given to the constructor is discarded here. Any nonzero
            // exportState counts as a save request, for example 2 gives true and 0 gives false.
            saveRequested = (exporter.exportState) != 0;
            
            exporter.exportFormat = exporter.settings.getGeneralOptions().getExportFormat();
            
            // A true result ends the pass before paramList is assigned. The finally block still
            // runs, so the progress dialog is hidden and the viewer's export state is reset even
            // on this early exit.
            if (exporter.confirmOverwrite())
            {
                return null;
            }

            // One object serves every Export event below. The format, target and report-name
            // entries are put once here, and each format block adds its own keys on top before
            // calling finish.
            JsonObject jsonReporter = new JsonObject();
            JsonArray names = new JsonArray();
            int reserved = 0;
            
            // From here on paramList and this task's document field refer to the same ObjectArray.
            // The Hdm block and the final cleanup clear it through paramList.
            exporter.paramList = document;
            
            // Every fireEvent call in this method sits under this same check. When events are off,
            // the common entries are never gathered and no Export event is sent.
            if (exporter.viewer.isEventEnabled())
            {
                jsonReporter.put("format", exporter.settings.getGeneralOptions().getFormat());
                exportCode = exporter.settings.getGeneralOptions().getTarget();
                // Target 0 maps to "disk", and 1 or 2 map to "ozmail". Any other value leaves the
                // "target" key unset.
                if (exportCode == 0) 
                {
                    jsonReporter.put("target", "disk");
                } 
                else if (exportCode == 1 || exportCode == 2) 
                {
                    jsonReporter.put("target", "ozmail");
                }
                
                // When reports is null the "reportname" key is left out entirely. When every
                // report is hidden the key is still put, holding an empty array.
                if (exporter.viewer.reports != null) 
                {
                    for (int i = 0; i < exporter.viewer.reports.count(); i++) 
                    {
                        final ReportViewer view = exporter.viewer.reports.get(i).getReport();
                        if (!view.isHidden()) 
                        {
                            names.add(view.getReportName());
                        }
                    }
                    jsonReporter.put("reportname", names);
                }                
            }

            // An empty request falls back to the general format string. A non-empty request is
            // used exactly as given, even when it matches none of the format names.
            if (exportCodes.length() == 0)
            {
                exportCodes = exporter.settings.getGeneralOptions().getFormat();
            }
            
            // The path shown in the confirmation dialog. It stays "" when no format name matches,
            // and the dialog then opens with an empty path.
            String primaryFile = "";
            
            // A code counts as requested when its name occurs anywhere in exportCodes. A name that
            // is contained inside another requested name therefore also matches.
            IntObjectMap formatTypeNames = ExportSettings2.FORMAT_NAMES;
            if (exporter.settings.getGeneralOptions().isListMode()) 
            {
                final String listFile = exporter.settings.getGeneralOptions().getListFile();
                // In list mode the path is the list file plus CRLF. An empty list file gives
                // exactly "\r\n", which the check before the dialog turns into an error, and a
                // null list file gives "null\r\n" through String.valueOf.
                primaryFile = String.valueOf(listFile) + "\r\n";
            } 
            else 
            {
                // Keys come in the iteration order of FORMAT_NAMES. When several names match, the
                // last matched code with a case below decides primaryFile, except code 26, which
                // appends to the value already there.
                CodepageInfo codeIterator = formatTypeNames.keys().iterator();
                while (codeIterator.hasNext())
                {
                    exportCode = codeIterator.nextInt();
                    String formatType = (String)formatTypeNames.get(exportCode);
                    if (exportCodes.indexOf(formatType, 0) != -1) 
                    {
                        // A matched code with no case here, such as 12 or 23, leaves primaryFile
                        // as it was.
                        switch (exportCode) 
                        {
                            case 1: 
                            {
                                primaryFile = exporter.settings.getPptOptions().getFileName();
                                break;
                            }
                            case 2: 
                            {
                                primaryFile = exporter.settings.getWordOptions().getFileName();
                                break;
                            }
                            case 4: 
                            {
                                primaryFile = exporter.settings.getTextOptions().getFileName();
                                break;
                            }
                            case 6: 
                            {
                                primaryFile = exporter.settings.getSvgOptions().getFileName();
                                break;
                            }
                            case 16: 
                            {
                                primaryFile = exporter.settings.getPageOptions().getFileName();
                                break;
                            }
                            // Codes 15 and 14 share the Hwp option set, so both show the same file
                            // name.
                            case 15: 
                            case 14: 
                            {
                                primaryFile = exporter.settings.getHwpOptions().getFileName();
                                break;
                            }
                            // Code 17 reads the same Excel option set as code 0.
                            case 17: 
                            {
                                primaryFile = exporter.settings.getExcelOptions().getFileName();
                                break;
                            }
                            // Whatever the code-23 checks below find, primaryFile ends up as the
                            // Excel options file name for code 0.
                            case 0: 
                            {
                                if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(23)) != -1) 
                                {
                                    final String pdfFile = exporter.settings.getCalcOptions().getFileName();
                                    // Every occurrence of the code-23 name is removed before the
                                    // search. The code-0 name must therefore appear on its own,
                                    // not only inside the code-23 name.
                                    if (exportCodes.replace((CharSequence)ExportSettings2.FORMAT_NAMES.get(23), "").indexOf((String)ExportSettings2.FORMAT_NAMES.get(0)) != -1) 
                                    {
                                        String sessionFile = String.valueOf(pdfFile) + "\r\n";
                                        sessionFile = String.valueOf(sessionFile) + exporter.settings.getExcelOptions().getFileName();
                                    }
                                }
                                primaryFile = exporter.settings.getExcelOptions().getFileName();
                                break;
                            }
                            case 22: 
                            {
                                primaryFile = exporter.settings.getHtmlExportOptions().getFileName();
                                break;
                            }
                            case 26: 
                            {
                                // This case appends instead of replacing. If an earlier matched
                                // code set "a.x" and the page file name is "b", the result is
                                // "a.xb".
                                primaryFile = String.valueOf(primaryFile) + exporter.settings.getPageFileOptions().getFileName();
                                break;
                            }
                            case 3: 
                            {
                                primaryFile = exporter.settings.getPdfOptions().getFileName();
                                break;
                            }
                            case 5: 
                            {
                                primaryFile = exporter.settings.getCsvOptions().getFileName();
                                break;
                            }
                            case 8: 
                            {
                                primaryFile = exporter.settings.getHtmlPageOptions().getFileName();
                                break;
                            }
                            case 11: 
                            {
                                primaryFile = exporter.settings.getMergeOptions().getFileName();
                                break;
                            }
                            case 24: 
                            {
                                primaryFile = exporter.settings.getImageListOptions().getFileName();
                                break;
                            }
                            case 25: 
                            {
                                primaryFile = exporter.settings.getImageSetOptions().getFileName();
                                break;
                            }
                            case 10: 
                            {
                                primaryFile = exporter.settings.getTiffOptions().getFileName();
                                break;
                            }
                            case 19: 
                            {
                                primaryFile = exporter.settings.getMhtOptions().getFileName();
                                break;
                            }
                            case 9: 
                            {
                                primaryFile = exporter.settings.getImageOptions().getFileName();
                                break;
                            }
                            case 13: 
                            {
                                // The Hdm options supply getOutputFile here, not getFileName as
                                // the other option sets do.
                                primaryFile = exporter.settings.getHdmOptions().getOutputFile();
                                break;
                            }
                        }
                    }
                }
            }

            // The dialog runs only when prompt mode is not 1, confirmation is enabled, and quiet
            // mode and close-on-finish are not both on. Quiet plus close-on-finish skips it, while
            // quiet alone still shows it.
            if (exporter.settings.getGeneralOptions().getPromptMode() != 1 && exporter.settings.getGeneralOptions().isConfirmEnabled()
                    && (!exporter.settings.getGeneralOptions().isQuietMode() || !exporter.settings.getGeneralOptions().isCloseOnFinish())) 
            {
                // Exactly "\r\n" can arise only from list mode with an empty list file. That case
                // reports an error and stops, while an empty primaryFile still reaches the dialog.
                if (!primaryFile.equals("\r\n")) 
                {
                    final ConfirmPathDialog dialog = new ConfirmPathDialog(exporter.progressDialog, primaryFile);
                    // Any nonzero result counts as a cancel. notifyExport(0, -1) is called and the
                    // progress dialog is hidden before returning; the finally block then hides it
                    // again and resets the export state.
                    if (dialog.showDialog() != 0) 
                    {
                        exporter.notifyExport(0, -1);
                        if (exporter.progressDialog != null) 
                        {
                            exporter.progressDialog.setVisible(false);
                        }
                        return null;
                    }
                } 
                else 
                {
                    ErrorReporter.reportError(1020090000, 1020090010);
                    if (exporter.progressDialog != null) 
                    {
                        exporter.progressDialog.setVisible(false);
                    }
                    return null;
                }
            }
            
            // The progress dialog is refreshed once before the format blocks and once after them.
            if (exporter.progressDialog != null) 
            {
                exporter.progressDialog.refresh();
            }
            
            // Read once here. Most blocks from code 23 through code 11 test it, while codes 4 and
            // 5 and every block from code 13 on ignore it.
            exporter.skipSave = exporter.settings.getGeneralOptions().isSkipSave();
            // When the code-12 name appears, savePPT opens each block from code 23 through code 11
            // whatever its own name match, skipSave, autoSave, pdfMode or batchSave say. The inner
            // isFormatEnabled and confirmTarget checks still apply, and the blocks from code 13 on
            // ignore savePPT.
            boolean savePPT = false;
            if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(12)) != -1) 
            {
                savePPT = true;
            }

            boolean canUseApp = false;
            boolean saveShadow = false;
            String localeInfo = LocaleInfo.getLocaleName();
            // The server API, or an exact compare match with "ko_kr" or "en_us", enables the
            // app-based formats. Otherwise the general option isAppExportAllowed can still enable
            // them. canUseApp gates only codes 14, 15 and 16.
            if (OZReportAPI.isServerAPI() || (OZ.compare(localeInfo, "ko_kr") == 0) || (OZ.compare(localeInfo, "en_us") == 0)) 
            {
                saveShadow = true;
                canUseApp = saveShadow;
            }
            
            if (!canUseApp) 
            {
                if (exporter.settings.getGeneralOptions().isAppExportAllowed()) 
                {
                    canUseApp = true;
                }
            }
            
            if (!saveShadow) 
            {
                if (exporter.settings.getGeneralOptions().isShadowAllowed()) 
                {
                    final boolean b = true;
                }
            }
            
            // This is the controller's ReportViewer, not the ObjectArray field of the same name.
            // Its context supplies the logging, close-on-finish, open-after-save, list-mode and
            // target options used in the rest of the pass, apart from exporter.settings.
            final ReportViewer currentView = exporter.document;
            // Writes a timing message here, and a matching message after all formats are done,
            // each followed by IoUtils.buildHeader output.
            if (currentView.getContext().getLogOptions().isTimingEnabled()) 
            {
                exporter.viewer.log(MessageLookup.getString("61077") + IoUtils.buildHeader());
            }
            
            // Saved before setOutputName changes the directory and file name, so that it can be
            // written back once every format has run.
            String oldOutputFile = exporter.settings.getGeneralOptions().getOutputPath();
            // A missing output path together with open-after-save also forces a save request.
            // saveRequested is set to true so that the old path is restored afterwards.
            if (saveRequested || (OZ.isEmpty(oldOutputFile) && exporter.settings.getGeneralOptions().isOpenAfterSave())) 
            {
                saveRequested = true;
                // If the code-13 name appears and the Hdm extension is not empty, that extension
                // names the file. Otherwise the whole request string is passed as the extension:
                // with exportCodes "abc" and source name "r.x", the name becomes "r.abc".
                if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(13)) != -1 && exporter.settings.getHdmOptions().getExtension().length() != 0) 
                {
                    setOutputName(exporter.settings, exporter.settings.getHdmOptions().getExtension());
                } 
                else 
                {
                    setOutputName(exporter.settings, exportCodes);
                }
            }
            
            // success keeps only the result of the last format written. openAfterSave further down
            // checks that value alone.
            success = true;
            // Reset to 0 before any format in this pass runs.
            exporter.exportCount = 0;
            
            name = "";
            
            // Code 23 needs autoSave and no skipSave, unless savePPT is set. Once the block is
            // entered, the code-23 name is removed from exportCodes, so the code-0 test and the
            // final open-after-save check no longer see it.
            if (((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(23)) != -1) && (!(exporter.skipSave) && (exporter.autoSave)))
                    || (savePPT)) 
            {
                // Both checks must pass. Because of &&, confirmTarget is not called at all when
                // isFormatEnabled returns false, and the same pattern holds in every block below.
                if (exporter.isFormatEnabled(exporter.settings.getCalcOptions(), 23) && exporter.confirmTarget(exporter.settings.getCalcOptions(), 23)) 
                {
                    // The output file is set on the controller and on the viewer before the export
                    // call, so the export method and the event fields see the path of this format.
                    exporter.outputFile = exporter.settings.getCalcOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportCalcSheet();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        // fillZipParams is given the success value of this format, so each event
                        // carries its own result even though success is overwritten by every later
                        // format.
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getCalcOptions());
                        exporter.fillCalcParams(jsonReporter);
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
                exportCodes = OZ.replace(exportCodes, (String) ExportSettings2.FORMAT_NAMES.get(23), "");
            }
            // Code 0 carries the same autoSave and skipSave rule as code 23. Its name is searched
            // only after the code-23 name has been removed from the request.
            if (((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(0)) != -1) && (!(exporter.skipSave) && (exporter.autoSave)))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getExcelOptions(), 0) && exporter.confirmTarget(exporter.settings.getExcelOptions(), 0)) 
                {
                    exporter.outputFile = exporter.settings.getExcelOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportSheet(false);
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getExcelOptions());
                        exporter.fillExcelParams(jsonReporter);
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            // Code 17 uses the same Excel options and full path as code 0. The two differ only in
            // the flag passed to exportSheet.
            if (((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(17)) != -1) && (!(exporter.skipSave) && (exporter.autoSave)))
                    || savePPT) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getExcelOptions(), 17) && exporter.confirmTarget(exporter.settings.getExcelOptions(), 17)) 
                {
                    exporter.outputFile = exporter.settings.getExcelOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportSheet(true);
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getExcelOptions());
                        exporter.fillExcelParams(jsonReporter);
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            // With && binding tighter than ||, codes 1 and 2 need only their name and no skipSave,
            // and autoSave is not checked. savePPT alone is also enough.
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(1)) != -1) && (!(exporter.skipSave))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getPptOptions(), 1) && exporter.confirmTarget(exporter.settings.getPptOptions(), 1)) 
                {
                    exporter.outputFile = exporter.settings.getPptOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportPpt();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getPptOptions());
                        jsonReporter.putWithFlag("saveastable", exporter.settings.getPptOptions().isSaveAsTable(), true);
                        jsonReporter.putWithFlag("savebyhtml", exporter.settings.getPptOptions().isSaveByHtml(), true);
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(2)) != -1) && (!(exporter.skipSave))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getWordOptions(), 2) && exporter.confirmTarget(exporter.settings.getWordOptions(), 2)) 
                {
                    exporter.outputFile = exporter.settings.getWordOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportExcel();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getWordOptions());
                        jsonReporter.putWithFlag("saveastable", exporter.settings.getWordOptions().isSaveAsTable(), true);
                        jsonReporter.putWithFlag("saveasxml", exporter.settings.getWordOptions().isSaveAsXml(), true);
                        jsonReporter.putWithFlag("savelinkurl", exporter.settings.getWordOptions().isSaveLinkUrl(), true);
                        jsonReporter.putWithFlag("savelinktoc", exporter.settings.getWordOptions().isSaveLinkToc(), true);
                        jsonReporter.putWithFlag("savetoheaderfooter", exporter.settings.getWordOptions().isSaveToHeaderFooter(), true);
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            // Code 3 additionally requires pdfMode, unless savePPT is set.
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(3)) != -1) && (!(exporter.skipSave) && (exporter.pdfMode))
                    || (savePPT)) 
            {
                // When the PDF options allow overwriting, confirmTarget is skipped for this
                // format.
                if (exporter.isFormatEnabled(exporter.settings.getPdfOptions(), 3) && (exporter.settings.getPdfOptions().isOverwriteAllowed() || exporter.confirmTarget(exporter.settings.getPdfOptions(), 3))) 
                {
                    exporter.outputFile = exporter.settings.getPdfOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportPdf();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getPdfOptions());
                        jsonReporter.put("title", exporter.settings.getPdfOptions().getTitle());
                        jsonReporter.put("subject", exporter.settings.getPdfOptions().getSubject());
                        jsonReporter.put("author", exporter.settings.getPdfOptions().getAuthor());
                        jsonReporter.put("producer", exporter.settings.getPdfOptions().getProducer());
                        jsonReporter.put("keyword", exporter.settings.getPdfOptions().getKeyword());
                        // The event reports only whether a user password is set, as a flag. An
                        // empty string gives false and any other value gives true; the master
                        // password below follows the same rule.
                        if (exporter.settings.getPdfOptions().getUserPassword().compareTo("") == 0) 
                        {
                            jsonReporter.putWithFlag("userpassword", false, true);
                        } else 
                        {
                            jsonReporter.putWithFlag("userpassword", true, true);
                        }
                        if (exporter.settings.getPdfOptions().getMasterPassword().compareTo("") == 0) 
                        {
                            jsonReporter.putWithFlag("masterpassword", false, true);
                        } else 
                        {
                            jsonReporter.putWithFlag("masterpassword", true, true);
                        }
                        jsonReporter.putWithFlag("printable", exporter.settings.getPdfOptions().isPrintable(), true);
                        jsonReporter.putWithFlag("savecharttoimage", exporter.settings.getPdfOptions().isSaveChartToImage(), true);
                        jsonReporter.putWithFlag("fontembedding", exporter.settings.getPdfOptions().isFontEmbedding(), true);
                        jsonReporter.putWithFlag("savelinkurl", exporter.settings.getPdfOptions().isSaveLinkUrl(), true);
                        jsonReporter.putWithFlag("savelinktoc", exporter.settings.getPdfOptions().isSaveLinkToc(), true);
                        jsonReporter.putWithFlag("contentscopy", exporter.settings.getPdfOptions().isContentsCopy(), true);
                        // The numeric changeable setting is boxed and looked up in
                        // PERMISSION_NAMES, so the event carries the mapped name rather than the
                        // number.
                        jsonReporter.put("changeable", DocumentSettings.PERMISSION_NAMES.get(Integer.valueOf(exporter.settings.getPdfOptions().getChangeable())));
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            // Codes 4 and 5 check only their name or savePPT; skipSave does not affect them.
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(4)) != -1) || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getTextOptions(), 4) && exporter.confirmTarget(exporter.settings.getTextOptions(), 4)) 
                {
                    exporter.outputFile = exporter.settings.getTextOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportTextDefault();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getTextOptions());
                        jsonReporter.putWithFlag("addseparator", exporter.settings.getTextOptions().isAddSeparator(), true);
                        jsonReporter.put("separator", exporter.settings.getTextOptions().getSeparator());
                        jsonReporter.put("pagestyle", exporter.settings.getTextOptions().getPageStyle());
                        jsonReporter.put("pagetitle", exporter.settings.getTextOptions().getPageTitle());
                        jsonReporter.put("pageline", exporter.settings.getTextOptions().getPageLine());
                        // The remove range is sent as "from-to", so the values 2 and 5 give "2-5".
                        // The same local name is reused by the CSV block.
                        name = String.format("%d-%d", exporter.settings.getTextOptions().getRemoveFrom(), exporter.settings.getTextOptions().getRemoveTo());
                        jsonReporter.put("removerange", name);
                        jsonReporter.putWithFlag("exceptfirstpage", exporter.settings.getTextOptions().isExceptFirstPage(), true);
                        jsonReporter.putWithFlag("saveastable", exporter.settings.getTextOptions().isSaveAsTable(), true);
                        jsonReporter.put("charset", exporter.settings.getTextOptions().getCharset());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(5)) != -1) || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getCsvOptions(), 5) && exporter.confirmTarget(exporter.settings.getCsvOptions(), 5)) 
                {
                    exporter.outputFile = exporter.settings.getCsvOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportTextSimple();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getCsvOptions());
                        jsonReporter.putWithFlag("addseparator", exporter.settings.getCsvOptions().isAddSeparator(), true);
                        jsonReporter.put("separator", exporter.settings.getCsvOptions().getSeparator());
                        jsonReporter.put("pagestyle", exporter.settings.getCsvOptions().getPageStyle());
                        jsonReporter.put("pagetitle", exporter.settings.getCsvOptions().getPageTitle());
                        jsonReporter.put("pageline", exporter.settings.getCsvOptions().getPageLine());
                        name = String.format("%d-%d", exporter.settings.getCsvOptions().getRemoveFrom(), exporter.settings.getCsvOptions().getRemoveTo());
                        jsonReporter.put("removerange", name);
                        jsonReporter.putWithFlag("exceptfirstpage", exporter.settings.getCsvOptions().isExceptFirstPage(), true);
                        jsonReporter.putWithFlag("saveastable", exporter.settings.getCsvOptions().isSaveAsTable(), true);
                        jsonReporter.put("charset", exporter.settings.getCsvOptions().getCharset());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            // Code 8 needs its name and no skipSave, or savePPT.
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 8)) != -1 && (!(exporter.skipSave)))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getHtmlPageOptions(), 8) && exporter.confirmTarget(exporter.settings.getHtmlPageOptions(), 8)) 
                {
                    exporter.outputFile = exporter.settings.getHtmlPageOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportCsv();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getHtmlPageOptions());
                        // A font size of -1 turns usefontsize off, yet the raw -1 is still sent in
                        // the fontsize entry.
                        if (exporter.settings.getHtmlPageOptions().getFontSize() == -1) 
                        {
                            jsonReporter.putWithFlag("usefontsize", false, true);
                        } else 
                        {
                            jsonReporter.putWithFlag("usefontsize", true, true);
                        }
                        jsonReporter.put("fontsize", exporter.settings.getHtmlPageOptions().getFontSize());
                        // In list mode the image path is sent as an empty string instead of the
                        // configured one.
                        jsonReporter.put("imagepath", exporter.settings.getGeneralOptions().isListMode() ? "" : exporter.settings.getHtmlPageOptions().getImagePath());
                        jsonReporter.put("horizontal", exporter.settings.getHtmlPageOptions().getHorizontal());
                        jsonReporter.put("vertical", exporter.settings.getHtmlPageOptions().getVertical());
                        jsonReporter.put("offsetx", exporter.settings.getHtmlPageOptions().getOffsetX());
                        jsonReporter.put("offsety", exporter.settings.getHtmlPageOptions().getOffsetY());
                        jsonReporter.putWithFlag("savebypage", exporter.settings.getHtmlPageOptions().isSaveByPage(), true);
                        jsonReporter.put("charset", exporter.settings.getHtmlPageOptions().getCharset());
                        // Unlike the other flags, savelinkurl is put here as a Boolean object, not
                        // through putWithFlag.
                        jsonReporter.put("savelinkurl", Boolean.valueOf(exporter.settings.getHtmlPageOptions().isSaveLinkUrl()));
                        jsonReporter.putWithFlag("savelinktoc", exporter.settings.getHtmlPageOptions().isSaveLinkToc(), true);
                        jsonReporter.put("pagetitle", exporter.settings.getHtmlPageOptions().getPageTitle());
                        jsonReporter.put("version", exporter.settings.getHtmlPageOptions().getVersion());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 6)) != -1 && (!(exporter.skipSave)))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getSvgOptions(), 6) && exporter.confirmTarget(exporter.settings.getSvgOptions(), 6)) 
                {
                    exporter.outputFile = exporter.settings.getSvgOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportSvg(false);
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getSvgOptions());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 9)) != -1 && (!(exporter.skipSave)))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getImageOptions(), 9) && exporter.confirmTarget(exporter.settings.getImageOptions(), 9)) 
                {
                    exporter.outputFile = exporter.settings.getImageOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportMail();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getImageOptions());
                        jsonReporter.put("zoom", exporter.settings.getImageOptions().getZoom());
                        jsonReporter.put("quality", exporter.settings.getImageOptions().getQuality());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(24)) != -1 && (!(exporter.skipSave)))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getImageListOptions(), 24) && exporter.confirmTarget(exporter.settings.getImageListOptions(), 24)) 
                {
                    exporter.outputFile = exporter.settings.getImageListOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportHtmlPages();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getImageListOptions());
                        jsonReporter.put("zoom", exporter.settings.getImageListOptions().getZoom());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(25)) != -1 && (!(exporter.skipSave)))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getImageSetOptions(), 25) && exporter.confirmTarget(exporter.settings.getImageSetOptions(), 25)) 
                {
                    exporter.outputFile = exporter.settings.getImageSetOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportSwf();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getImageSetOptions());
                        jsonReporter.put("zoom", exporter.settings.getImageSetOptions().getZoom());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            // Code 10 also requires batchSave, unless savePPT is set.
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(10)) != -1) && (!(exporter.skipSave) && (exporter.batchSave))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getTiffOptions(), 10) && exporter.confirmTarget(exporter.settings.getTiffOptions(), 10)) 
                {
                    exporter.outputFile = exporter.settings.getTiffOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportList();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getTiffOptions());
                        String encode = "";
                        exportCode = exporter.settings.getTiffOptions().getEncoding();
                        // Encoding 3 gives "G3" and 4 gives "G4". Any other value sends an empty
                        // string.
                        if (exportCode == 3) 
                        {
                            encode = "G3";
                        } 
                        else if (exportCode == 4) 
                        {
                            encode = "G4";
                        }
                        jsonReporter.put("encode", encode);
                        jsonReporter.putWithFlag("savemultipage", exporter.settings.getTiffOptions().isSaveMultiPage(), true);
                        jsonReporter.put("zoom", exporter.settings.getTiffOptions().getZoom());
                        // Size mode 0 maps to "zoom" and 1 maps to "size". Every other value maps
                        // to "dpi".
                        final String sizeMode = exporter.settings.getTiffOptions().getSizeMode() == 0 ? "zoom" : ((1 == exporter.settings.getTiffOptions().getSizeMode()) ? "size" : "dpi");
                        jsonReporter.put("sizemode", sizeMode);
                        jsonReporter.put("width", exporter.settings.getTiffOptions().getWidth());
                        jsonReporter.put("height", exporter.settings.getTiffOptions().getHeight());
                        jsonReporter.put("dpi", exporter.settings.getTiffOptions().getDpi());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            if ((exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(11)) != -1 && (!(exporter.skipSave)))
                    || (savePPT)) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getMergeOptions(), 11) && exporter.confirmTarget(exporter.settings.getMergeOptions(), 11)) 
                {
                    exporter.outputFile = exporter.settings.getMergeOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportReportDocument();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        // Code 11 builds its event from fillBasicParams plus an explicit "code"
                        // flag holding success, instead of fillZipParams.
                        exporter.fillBasicParams(jsonReporter);
                        jsonReporter.putWithFlag("code", success, true);
                        jsonReporter.putWithFlag("saveall", exporter.settings.getMergeOptions().isSaveAll(), true);
                        jsonReporter.putWithFlag("memoallowed", exporter.settings.getMergeOptions().isMemoAllowed(), true);
                        jsonReporter.putWithFlag("savelink", exporter.settings.getMergeOptions().isSaveLink(), true);
                        // The password is reported only as a flag: false when it equals the fixed
                        // default string, and true for any other value.
                        if (exporter.settings.getMergeOptions().getPassword().compareTo("DEFAULT_PROJECT_PASSWORD") == 0) 
                        {
                            jsonReporter.putWithFlag("password", false, true);
                        } else 
                        {
                            jsonReporter.putWithFlag("password", true, true);
                        }
                        jsonReporter.putWithFlag("includeimage", exporter.settings.getMergeOptions().isSaveLink(), true);
                        jsonReporter.putWithFlag("includeedits", exporter.settings.getMergeOptions().isIncludeEdits(), true);
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            // Code 13 ignores skipSave and savePPT and passes null options to both checks. Its
            // path comes from getOutputFile.
            if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 13)) != -1) 
            {
                if (exporter.isFormatEnabled(null, 13) && exporter.confirmTarget(null, 13)) 
                {
                    exporter.outputFile = exporter.settings.getHdmOptions().getOutputFile();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportHdm();
                    // If the viewer no longer contains exporter.document after the Hdm export,
                    // paramList is cleared at once, and with it this task's document list.
                    if (!exporter.viewer.containsReport(exporter.document)) 
                    {
                        exporter.paramList.clear();
                    }
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillBasicParams(jsonReporter);
                        jsonReporter.putWithFlag("code", success, true);
                        jsonReporter.put("separator", exporter.settings.getHdmOptions().getSeparator());
                        jsonReporter.putWithFlag("indent", exporter.settings.getHdmOptions().isIndent(), true);
                        jsonReporter.put("extension", exporter.settings.getHdmOptions().getExtension());
                        jsonReporter.put("charset", exporter.settings.getHdmOptions().getCharset());
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 14)) != -1) 
            {
                // When canUseApp is false, codes 14, 15 and 16 are skipped without a message, and
                // success keeps the result of an earlier format.
                if (canUseApp) 
                {
                    if (exporter.isFormatEnabled(exporter.settings.getHwpOptions(), 14) && exporter.confirmTarget(exporter.settings.getHwpOptions(), 14)) 
                    {
                        exporter.outputFile = exporter.settings.getHwpOptions().getFullPath();
                        exporter.viewer.setCurrentFile(exporter.outputFile);
                        success = exporter.exportHwp(false);
                        if (exporter.viewer.isEventEnabled()) 
                        {
                            exporter.fillZipParams(jsonReporter, success, exporter.settings.getHwpOptions());
                            exporter.fillKeepLabelParams(jsonReporter);
                            exporter.viewer.fireEvent("Export", jsonReporter.finish());
                        }
                    }
                }
            }
            if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(15)) != -1) 
            {
                if (canUseApp) 
                {
                    if (exporter.isFormatEnabled(exporter.settings.getHwpOptions(), 15) && exporter.confirmTarget(exporter.settings.getHwpOptions(), 15)) 
                    {
                        exporter.outputFile = exporter.settings.getHwpOptions().getFullPath();
                        exporter.viewer.setCurrentFile(exporter.outputFile);
                        // Code 15 runs exportHwp(true) and code 14 runs exportHwp(false). Both use
                        // the same Hwp options and full path.
                        success = exporter.exportHwp(true);
                        if (exporter.viewer.isEventEnabled()) 
                        {
                            exporter.fillZipParams(jsonReporter, success, exporter.settings.getHwpOptions());
                            exporter.fillKeepLabelParams(jsonReporter);
                            exporter.viewer.fireEvent("Export", jsonReporter.finish());
                        }
                    }
                }
            }
            if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get(16)) != -1) 
            {
                if (canUseApp) 
                {
                    if (exporter.isFormatEnabled(exporter.settings.getPageOptions(), 16) && exporter.confirmTarget(exporter.settings.getPageOptions(), 16)) 
                    {
                        exporter.outputFile = exporter.settings.getPageOptions().getFullPath();
                        exporter.viewer.setCurrentFile(exporter.outputFile);
                        success = exporter.exportChart();
                        if (exporter.viewer.isEventEnabled()) 
                        {
                            exporter.fillZipParams(jsonReporter, success, exporter.settings.getPageOptions());
                            jsonReporter.putWithFlag("keeplabelsize", exporter.settings.getPageOptions().isKeepLabelSize(), true);
                            jsonReporter.putWithFlag("saveastable", exporter.settings.getPageOptions().isSaveAsTable(), true);
                            jsonReporter.putWithFlag("savelinkurl", exporter.settings.getPageOptions().isSaveLinkUrl(), true);
                            jsonReporter.putWithFlag("savelinktoc", exporter.settings.getPageOptions().isSaveLinkToc(), true);
                            exporter.viewer.fireEvent("Export", jsonReporter.finish());
                        }
                    }
                }
            }
            if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 19)) != -1) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getMhtOptions(), 19) && exporter.confirmTarget(exporter.settings.getMhtOptions(), 19)) 
                {
                    exporter.outputFile = exporter.settings.getMhtOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportDiagram();
                    if (exporter.viewer.isEventEnabled()) 
                    {
                        exporter.fillZipParams(jsonReporter, success, exporter.settings.getMhtOptions());
                        jsonReporter.put("savefont", exporter.settings.getMhtOptions().getSaveFont());
                        jsonReporter.put("savefontsize", exporter.settings.getMhtOptions().getSaveFontSize());
                        jsonReporter.putWithFlag("savelinkurl", exporter.settings.getMhtOptions().isSaveLinkUrl(), true);
                        exporter.viewer.fireEvent("Export", jsonReporter.finish());
                    }
                }
            }
            // Formats 22 and 26 fire no Export event. They only update success.
            if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 22)) != -1) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getHtmlExportOptions(), 22) && exporter.confirmTarget(exporter.settings.getHtmlExportOptions(), 22)) 
                {
                    exporter.outputFile = exporter.settings.getHtmlExportOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportImage();
                }
            }
            if (exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 26)) != -1) 
            {
                if (exporter.isFormatEnabled(exporter.settings.getPageFileOptions(), 26) && exporter.confirmTarget(exporter.settings.getPageFileOptions(), 26)) 
                {
                    exporter.outputFile = exporter.settings.getPageFileOptions().getFullPath();
                    exporter.viewer.setCurrentFile(exporter.outputFile);
                    success = exporter.exportBinary();
                }
            }
            
            // Writes back the general output path that held before setOutputName changed it.
            // Without this, the next export would start from the generated name.
            if (saveRequested) 
            {
                exporter.settings.getGeneralOptions().setOutputPath(oldOutputFile, true);
            }

            // In verbose mode a completion message is shown through the error reporter after all
            // formats.
            if (exporter.verbose) 
            {
                ErrorReporter.reportError(1020090000, 1020090007);
            }
            
            if (exporter.progressDialog != null) 
            {
                exporter.progressDialog.refresh();
            }
            
            if (currentView.getContext().getLogOptions().isTimingEnabled()) 
            {
                exporter.viewer.log(MessageLookup.getString("61078") + IoUtils.buildHeader());
            }
            
            // Taken from currentView's context, not from exporter.settings. When close-on-finish
            // is on but exports are still pending, neither the release block nor refreshView runs.
            final boolean closeOnFinish = currentView.getContext().getGeneralOptions().isCloseOnFinish();
            if (closeOnFinish && exporter.viewer.getPendingCount() == 0) 
            {
                // Every exporter cached for this pass is released.
                exporter.disposeHashtable();
                exporter.disposeExcelExport();
                exporter.disposeListExport();
                exporter.disposeBinaryExport();
                exporter.disposePptExport();
                exporter.disposeTextExport();
                exporter.disposeCsvExport();
                exporter.disposeHtmlExport();
                exporter.disposeSwfExport();
                exporter.disposeImageExport();
                exporter.disposePdfExport();
                exporter.disposeMailExport();
                exporter.clearSavedExport();
                exporter.refreshView();
                // A page is restored only when a target page is set and pendingIndex is not -1.
                // pendingIndex is reset to -1 whether or not the restore succeeded; a failed
                // restore reports an error.
                if (!OZ.isEmpty(exporter.document.getContext().getGeneralOptions().getTargetPage()) && exporter.pendingIndex != -1) 
                {
                    final boolean restored = exporter.restorePage(exporter.document, exporter.pendingIndex);
                    if (!restored) 
                    {
                        ErrorReporter.reportError(1020090000, 1020090004);
                    }
                    exporter.pendingIndex = -1;
                }
            } 
            else if (!closeOnFinish) 
            {
                exporter.refreshView();
            }
            
            // Equivalent to close-on-finish being off or no exports pending. The paramList cleanup
            // at the end uses the same test.
            if (!closeOnFinish || (closeOnFinish && exporter.viewer.getPendingCount() == 0)) 
            {
                // Opening after save requires list mode or the absence of an export handler on the
                // viewer.
                final boolean openAfterSave = currentView.getContext().getGeneralOptions().isOpenAfterSave()
                        && (currentView.getContext().getGeneralOptions().isListMode() || exporter.viewer.getExportHandler() == null);
                // The saved file is opened only when the last format that ran succeeded and the
                // code-11 name is absent from the request. For example, a failed first format
                // followed by a successful one still opens the file.
                if (success && openAfterSave && exportCodes.indexOf((String)ExportSettings2.FORMAT_NAMES.get( 11)) == -1) 
                {
                    try 
                    {
                        // Waits half a second before opening the file. An interrupt cuts the wait
                        // short and the open goes ahead.
                        Thread.sleep(500L);
                    } 
                    catch (InterruptedException ex) {}
                    
                    try 
                    {
                        if (currentView.getContext().getGeneralOptions().isListMode()) 
                        {
                            // List mode opens only the first key returned by the exported-files
                            // map's iterator. An empty map opens nothing.
                            final Iterator iterator = exporter.viewer.getExportedFiles().keySet().iterator();
                            String firstFile = "";
                            if (iterator.hasNext()) 
                            {
                                firstFile = (String) iterator.next();
                                SystemUtils.openFile(firstFile);
                            }
                        } 
                        else 
                        {
                            SystemUtils.openFile(exporter.outputFile);
                        }
                    } 
                    catch (Exception e) 
                    {
                        // The error text names exporter.outputFile even when list mode tried to
                        // open a different file.
                        ErrorReporter.reportErrorWithText(1020090000, 1020090011, String.format("filename : %s\r\n%s", exporter.outputFile, ErrorReporter.describe(e)));
                    }
                }
            }
            // Without deferred output, paramList is handed to dispatchExport together with the
            // target from currentView's general options.
            if (!exporter.viewer.deferOutput) 
            {
                exporter.dispatchExport(exporter.paramList, currentView.getContext().getGeneralOptions().getTarget(), exporter.settings);
            }

            // Only a non-empty list is queued for deferred output, so an empty pass adds nothing
            // to outputQueue.
            if (exporter.viewer.deferOutput && exporter.paramList.size() > 0)
            {
                // A copy of the list is queued, so the clear below leaves the queued entry intact.
                exporter.viewer.outputQueue.add(new ObjectArray(String.class, exporter.paramList));
            }

            // paramList is emptied only under the same condition that allows the file to be
            // opened, so pending exports keep their entries.
            if (exporter.paramList != null && exporter.paramList.size() > 0) 
            {
                if (!closeOnFinish || (closeOnFinish && exporter.viewer.getPendingCount() == 0)) 
                {
                    exporter.paramList.clear();
                }
            }

        }
        catch (Throwable e) 
        {
            ErrorReporter.reportErrorWithText(1020090000, 1020220002, ErrorReporter.describe(e));
            return null;
        } 
        finally 
        {
            // The finally block runs on every exit, including the early returns after
            // confirmOverwrite and the path dialog, so the progress dialog is hidden in each case.
            if (exporter.progressDialog != null) 
            {
                exporter.progressDialog.setVisible(false);
            }
            exporter.viewer.resetExportState();
            // List mode is read from exporter.document's context. In that mode the documents are
            // closed, the list export is finished and the export state is reset a second time
            // before the settings are copied into listener.
            if (exporter.document.getContext().getGeneralOptions().isListMode()) 
            {
                exporter.closeDocuments();
                exporter.viewer.finishListExport();
                exporter.viewer.resetExportState();
                listener.copyFrom(exporter.settings);
                listener = null;
            }
        }
        
        return null;
    }

    /**
     * Builds an output file name from the document's export name, or from its source name when
     * that is empty. The name gets the given extension, and the result is stored as the general
     * directory and file name.
     */
    private void setOutputName(ViewerContext ViewerContext, String extension) 
    {
        String oldName = ViewerContext.getDocumentInfo().getExportName();
        if (oldName.length() == 0) 
        {
            oldName = ViewerContext.getDocumentInfo().getSourceName();
        }
        
        // replace the current extension unless the name already contains the requested one
        if (oldName.indexOf(extension, 0) == -1) 
        {
            // 46 is the char code of '.', so only the part after the last dot is replaced. A name
            // with no dot, such as "report", simply gains ".xyz".
            final int lastIndex = oldName.lastIndexOf(46);
            if (lastIndex != -1) 
            {
                oldName = oldName.substring(0, lastIndex);
            }
            oldName = String.valueOf(oldName) + ".";
            oldName = String.valueOf(oldName) + extension;
        }
        
        // The directory always comes from the viewer's last directory, whatever directory the
        // general options held before.
        ViewerContext.getGeneralOptions().setDirectory(exporter.viewer.lastDirectory.getPath());
        ViewerContext.getGeneralOptions().setFileName(oldName);
        // baseName is taken from the output path assembled from the new directory and name. The
        // viewer's current file is then read from exporter.settings, which is the same object as
        // the argument in the only call in compute.
        exporter.baseName = ViewerContext.getGeneralOptions().getOutputPath();
        exporter.viewer.setCurrentFile(exporter.settings.getGeneralOptions().getOutputPath());
    }       
}
