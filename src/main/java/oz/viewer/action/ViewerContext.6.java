package oz.viewer.action;

import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Set;
import javax.swing.JDialog;
import javax.swing.JPanel;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.data.BaseDataSource;
import app.client.shape.DataSourceInfo;
import app.client.shape.ShapePage;
import oz.datamodule.ParamSet;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.canvas.FieldComponent;
import oz.viewer.canvas.PageComponent;
import oz.viewer.config.ConfigLoader;
import oz.viewer.param.CompositeParamSource;
import oz.viewer.param.MapParamSource;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonObject;
import oz.viewer.layout.DataLoader;
import oz.viewer.request.RequestSettings;
import oz.viewer.selection.ItemList;
import oz.viewer.settings.LineList;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.dialog.RealtimeDialog;
import oz.viewer.panel.PenToolBar;
import oz.viewer.panel.ProgressPanel;
import oz.viewer.panel.ViewerToolbar;

public class ViewerContext implements ComponentListener {

    protected ViewerActions actions = null;
    public JPanel panel;
    public ReportWorkspace app;
    public ViewerOptions options;
    public RealtimeDialog controller;
    public ProgressPanel scaleControl;
    public ViewerToolbar exporter;
    public PenToolBar dataSource;
    public JDialog dialog;
    public int pageIndex;
    public ItemList pageList;
    public boolean busy;
    public boolean pending;
    public MemoryExport memoryExport;

    /**
     * Rebuilds the active report's options from the settings and parameters, then runs the command
     * with a bitmask of changed comment states. The mask is 1 for mode, 2 for bar visibility and 4
     * for hidden-at-input. With no active report the command still runs, with flags 0. Always
     * returns 0.
     */
    public int applyCommand(String command, String settings, String parameters) {
        ConfigLoader configLoader = new ConfigLoader();
        CompositeParamSource paramSource = new CompositeParamSource(app.getNote(), settings, app.getEnvironment());
        paramSource.loadWithSeparator(null, settings, parameters);
        CompositeParamSource params = paramSource;
        ReportViewer activeReport = getActiveReport();
        int flags = 0;
        if (activeReport != null) {
            // The lines are copied before setOptions, while the old options are still attached to
            // the report.
            LineList items = new LineList();
            activeReport.getOptions().getDisplay().getLines().copyTo(items);
            boolean b = false;
            if (OZ.compareText(command, "commentbar_pen_all") == 0 || OZ.compareText(command, "commentbar_highlightpen_all") == 0 || OZ.compareText(command, "commentbar_eraser_all") == 0 || OZ.compareText(command, "commentbar_clear_all") == 0 || OZ.compareText(command, "commentbar_update_all") == 0 || OZ.compareText(command, "mode_comment_all") == 0 || OZ.compareText(command, "mode_input_all") == 0 || OZ.compareText(command, "show_commentbar_all") == 0 || OZ.compareText(command, "hide_commentbar_all") == 0 || OZ.compareText(command, "hide_comment_at_inputmode") == 0 || OZ.compareText(command, "show_comment_at_inputmode") == 0 || OZ.compareText(command, "hide_comment_at_inputmode_all") == 0 || OZ.compareText(command, "show_comment_at_inputmode_all") == 0) {
                // For comment-related commands, the global comment settings take the active
                // report's current values first. They are copied back into the new config at 92 so
                // the reload does not reset them.
                getGlobalOptions().getCommentSettings().copyFrom(getActiveReport().getOptions().getCommentSettings());
                b = true;
            }
            if (OZ.compareText(command, "save_memorystream") == 0) {
                if (memoryExport == null) {
                    memoryExport = new MemoryExport();
                }
            }
            // These are snapshots of the global comment state taken before the reload. They are
            // compared at 93-100 to build the change flags. For example, if comment mode and bar
            // visibility both change but hidden-at-input does not, flags becomes 1|2 = 3.
            boolean bl = getGlobalOptions().getCommentSettings().isCommentMode();
            boolean ba = getGlobalOptions().getCommentSettings().isCommentBarVisible();
            boolean bm = getGlobalOptions().getCommentSettings().isCommentHiddenAtInput();
            ViewerOptions config1 = new ViewerOptions();
            configLoader.loadReport(params, getActiveReport().getOptions()).applyTo(config1);
            // The report id and document are recorded only while the export is in state 0. This
            // happens before setOptions swaps the report's options.
            if (memoryExport != null) {
                if (memoryExport.state == 0) {
                    memoryExport.reportId = activeReport.getId();
                    memoryExport.document = activeReport.getDocument();
                }
            }
            // The options are replaced wholesale by config1, so the display lines copied at 61-62
            // are put back right after. Without this, reloading would drop the report's current
            // line list.
            activeReport.setOptions(config1);
            activeReport.getOptions().getDisplay().setLines(items);
            activeReport.getPages().reportInfo = config1.getReportInfo();
            DataLoader dataLoader = activeReport.getDataLoader();
            if (dataLoader != null) {
                dataLoader.applyOptions(config1);
            }
            if (b) {
                config1.getCommentSettings().copyFrom(getGlobalOptions().getCommentSettings());
                if (bl != getGlobalOptions().getCommentSettings().isCommentMode()) {
                    flags |= 1;
                }
                if (ba != getGlobalOptions().getCommentSettings().isCommentBarVisible()) {
                    flags |= 2;
                }
                if (bm != getGlobalOptions().getCommentSettings().isCommentHiddenAtInput()) {
                    flags |= 4;
                }
                actions.refreshToolbar(getActiveReport());
            }
        }
        executeCommand(command, flags);
        return 0;
    }

    /**
     * Moves to the first, previous, next or last report, skipping reports whose model is busy.
     * Each loop steps in the same direction as the action. It stops at the first page that is not
     * busy, or when no page exists at the index. An unknown action leaves the target at 0.
     */
    private void navigateReport(String action) {
        int target = 0;
        if (action.equals("home_report")) {
            target = 0;
            PageComponent pageCanvas = findPageById(target);
            while (pageCanvas != null && pageCanvas.getModel().isBusy()) {
                target++;
                pageCanvas = findPageById(target);
            }
        } else if (action.equals("prev_report")) {
            target = getActiveReport().getIndex() - 1;
            PageComponent pageCanvas = findPageById(target);
            while (pageCanvas != null && pageCanvas.getModel().isBusy()) {
                target--;
                pageCanvas = findPageById(target);
            }
        } else if (action.equals("next_report")) {
            target = getActiveReport().getIndex() + 1;
            PageComponent pageCanvas = findPageById(target);
            while (pageCanvas != null && pageCanvas.getModel().isBusy()) {
                target++;
                pageCanvas = findPageById(target);
            }
        } else if (action.equals("end_report")) {
            target = getPageCount() - 1;
            PageComponent pageCanvas = findPageById(target);
            while (pageCanvas != null && pageCanvas.getModel().isBusy()) {
                target--;
                pageCanvas = findPageById(target);
            }
        }
        switchToPage(target, false);
        int bottomPage;
        if (getRenderer().canvas.isVisible()) {
            // The page number is read after the switch and before repaint and relayout, so the
            // view can scroll back to it once the layout is rebuilt.
            bottomPage = getPageNumber(false);
            getRenderer().repaintAll(true);
            getRenderer().updateLayout();
            getRenderer().scrollToPage(bottomPage);
        }
        // The MoveReport event is fired only when report access is allowed.
        if (hasReportAccess()) {
            JsonObject json = new JsonObject();
            json.put("reportname", getActiveReport().getOptions().getReportInfo().getReportName());
            json.put("index", getActiveReport().getIndex());
            fireUserAction("MoveReport", json.finish());
        }
    }

    /**
     * actionData must be an Integer report id. payloadData must hold at least five strings:
     * refresh type, component type, component name, and then the redraw and reflow flags as "true"
     * or anything else. An id that matches no page is ignored, and the method still returns 0.
     */
    private int dispatchRefresh(Object actionData, Object payloadData) throws IOException {
        int settingsHash = (Integer) actionData;
        String[] payload = (String[]) (String[]) payloadData;
        String refreshType = payload[0];
        String componentType = payload[1];
        String componentName = payload[2];
        boolean b = 0 == OZ.compareText(payload[3], "true");
        boolean b2 = 0 == OZ.compareText(payload[4], "true");
        ReportViewer targetReport = null;
        for (int i = 0; i < pageList.size(); i++) {
            ReportViewer tabExport = pageList.get(i).getModel();
            if (tabExport.getId() == settingsHash) {
                targetReport = tabExport;
                break;
            }
        }
        if (targetReport == null) {
            return 0;
        }
        refreshByType(targetReport.getIndex(), refreshType, componentType, componentName, b, b2);
        return 0;
    }

    /**
     * Maps the refresh type to a load mode: "label" is 3, "report" is 2 and "data" is 1. Any other
     * type, or a missing page, does nothing.
     */
    public void refreshByType(int reportIndex, String refreshType, String componentType, String payload, boolean redraw, boolean reflow) throws IOException {
        int loadMode;
        if (OZ.compareText(refreshType, "label") == 0) {
            loadMode = 3;
        } else if (OZ.compareText(refreshType, "report") == 0) {
            loadMode = 2;
        } else if (OZ.compareText(refreshType, "data") == 0) {
            loadMode = 1;
        } else {
            return;
        }
        PageComponent pageCanvas = findPageById(reportIndex);
        if (pageCanvas == null) {
            return;
        }
        ReportViewer model = pageCanvas.getModel();
        // A data refresh is skipped when the report is bound to a fixed data file.
        if (loadMode == 1 && !OZ.isEmpty(model.getOptions().getReportInfo().getDataFile()) && model.getOptions().getReportInfo().isDataFixed()) {
            return;
        }
        ChainedHashMap formParamMap = new ChainedHashMap();
        ConfigLoader configLoader = new ConfigLoader();
        MapParamSource paramSource = new MapParamSource(null, app.getNote());
        paramSource.loadLines(componentType, payload);
        ViewerOptions parsedParams = configLoader.load(paramSource);
        ObjectArray dataItems = model.getDataModule().getDataSets();
        ParamSet reportParams = model.getDataModule().getParams();
        if (parsedParams.getReportInfo().isMergeParams()) {
            parsedParams.getReportInfo().mergeParams(reportParams);
        }
        parsedParams.getReportInfo().setDefaultParams(new ParamSet(reportParams));
        ParamSet formParamSet = parsedParams.getReportInfo().getFormParams();
        if (formParamSet != null) {
            int j = formParamSet.count();
            for (int k = 0; k < j; k++) {
                // Every form parameter is stored once under "OZFormParam,<name>" and once per data
                // set as "<dataset>,<name>". For example, form param x=1 with data sets A and B
                // gives the keys "OZFormParam,x", "A,x" and "B,x".
                formParamMap.put(String.format("OZFormParam,%s", formParamSet.getEntry(k).name), formParamSet.getEntry(k).value);
                for (int m = 0; m < dataItems.size(); m++) {
                    DataSourceInfo sourceInfo = (DataSourceInfo) dataItems.get(m);
                    formParamMap.put(String.format("%s,%s", sourceInfo.getName(), formParamSet.getEntry(k).name), formParamSet.getEntry(k).value);
                }
            }
        }
        ChainedHashMap requestMap = parsedParams.getRequests().getRequestMap();
        // Request parameters are written after the form parameters. For the same
        // "<dataset>,<name>" key, the request value replaces the form value.
        for (String dsName : (Set<String>) requestMap.keySet()) {
            RequestSettings requestSettings = (RequestSettings) requestMap.get(dsName);
            for (int i = 0; i < dataItems.size(); i++) {
                String currentDsName = ((DataSourceInfo) dataItems.get(i)).getName();
                if (!requestSettings.getDataSetName().equalsIgnoreCase(currentDsName)) {
                    continue;
                }
                // Field names of the data set's "OZParam" source become default keys with empty
                // values. Only the first data set whose name matches, ignoring case, is used.
                BaseDataSource dataSource = model.getDataModule().findDataSource(currentDsName, "OZParam");
                if (dataSource != null) {
                    ChainedHashMap keySet = new ChainedHashMap();
                    for (int m = 0; m < dataSource.getFieldCount(); m++) {
                        keySet.put(dataSource.getFieldName(m), "");
                    }
                    ParamSet headerKeys = new ParamSet(keySet);
                    if (parsedParams.getReportInfo().isMergeParams()) {
                        requestSettings.mergeParams(headerKeys);
                    }
                    requestSettings.setDefaultParams(headerKeys);
                }
                break;
            }
            ParamSet requestParams = requestSettings.getParams();
            if (requestParams != null) {
                int j = requestParams.count();
                for (int k = 0; k < j; k++) {
                    formParamMap.put(String.format("%s,%s", dsName, requestParams.getEntry(k).name), requestParams.getEntry(k).value);
                }
            }
        }
        performRefresh(loadMode, model, formParamMap, redraw, reflow);
    }

    /**
     * refreshCode 1 reloads data, 2 rebinds the report and 3 only sets text. Every formParamMap
     * key is split on the first comma into a prefix and a name. A key without a comma fails on
     * parts[1] in modes 1 and 2 and in the label branches.
     */
    public void performRefresh(int refreshCode, ReportViewer sourcePage,
            ChainedHashMap formParamMap, boolean redraw, boolean reflow) throws IOException {
        if (3 != refreshCode) {
            assignUniqueId(sourcePage.getIndex());
            ObjectArray dataItems = sourcePage.getDataModule().getDataSets();
            // Stored settings only fill keys the caller did not supply, so caller values always
            // win.
            for (String key : (Set<String>) sourcePage.settings.keySet()) {
                String value = (String) sourcePage.settings.get(key);
                if (!formParamMap.containsKey(key)) {
                    formParamMap.put(key, value);
                }
            }
            for (int i = 0; i < dataItems.size(); i++) {
                DataSourceInfo sourceInfo = (DataSourceInfo) dataItems.get(i);
                RequestSettings requestSettings = sourcePage.getOptions().getRequests().findRequest(sourceInfo.getName());
                ParamSet requestParams;
                if (requestSettings != null) {
                    requestParams = requestSettings.getParams();
                } else {
                    requestParams = sourcePage.getOptions().getReportInfo().getFormParams();
                }
                if (requestParams != null) {
                    for (String fieldName : (Set<String>) formParamMap.keySet()) {
                        String fieldValue = (String) formParamMap.get(fieldName);
                        String fieldKey = String.format("%s", fieldName);
                        ResultHolder outParam = new ResultHolder("");
                        String[] parts = fieldKey.split(",");
                        // Only keys whose prefix matches this data set's name go into its
                        // parameters. Existing names are updated and new ones are added.
                        if (OZ.compareText(parts[0], sourceInfo.getName()) == 0) {
                            if (requestParams.find(parts[1], outParam)) {
                                requestParams.update(parts[1], fieldValue);
                            } else {
                                requestParams.add(parts[1], fieldValue);
                            }
                        }
                    }
                } else {
                    ParamSet formParam = new ParamSet();
                    for (String fieldName : (Set<String>) formParamMap.keySet()) {
                        String fieldValue = (String) formParamMap.get(fieldName);
                        String fieldKey = String.format("%s", fieldName);
                        String[] parts = fieldKey.split(",");
                        if (OZ.compareText(parts[0], sourceInfo.getName()) == 0) {
                            formParam.add(parts[1], fieldValue);
                        }
                    }
                    if (requestSettings != null) {
                        requestSettings.setParams(formParam);
                    } else {
                        sourcePage.getOptions().getReportInfo().setFormParams(formParam);
                    }
                }
            }
            ParamSet hostParams = sourcePage.getOptions().getReportInfo().getFormParams();
            if (hostParams != null) {
                for (String fieldName : (Set<String>) formParamMap.keySet()) {
                    String fieldValue = (String) formParamMap.get(fieldName);
                    String fieldKey = String.format("%s", fieldName);
                    String[] parts = fieldKey.split(",");
                    // The "OZFormParam" prefix marks report-level form parameters, as opposed to
                    // per-data-set ones.
                    if (OZ.compareText(parts[0], "OZFormParam") == 0) {
                        if (!hostParams.update(parts[1], fieldValue)) {
                            hostParams.add(parts[1], fieldValue);
                        }
                    }
                }
            } else {
                ParamSet formParam = new ParamSet();
                for (String fieldName : (Set<String>) formParamMap.keySet()) {
                    String fieldValue = (String) formParamMap.get(fieldName);
                    String fieldKey = String.format("%s", fieldName);
                    String[] parts = fieldKey.split(",");
                    if (OZ.compareText(parts[0], "OZFormParam") == 0) {
                        formParam.add(parts[1], fieldValue);
                    }
                }
                sourcePage.getOptions().getReportInfo().setFormParams(formParam);
            }
            // The stored settings have now been merged into the parameters, so they are cleared.
            // Otherwise they would fill in again on the next refresh.
            sourcePage.settings.clear();
        } else {
            sourcePage.getDataModule().applyValues(formParamMap);
            for (String fieldName : (Set<String>) formParamMap.keySet()) {
                String fieldValue = (String) formParamMap.get(fieldName);
                // In label mode the values are kept in settings, so the next data or report
                // refresh picks them up at 258.
                sourcePage.settings.put(fieldName, fieldValue);
            }
            for (int i = 0; i < exporter.fieldPanel.fields.size(); i++) {
                FieldComponent field = (FieldComponent) exporter.fieldPanel.fields.get(i);
                String fieldKey = String.format("%s,%s", field.getDataSetName(), field.getFieldName());
                if (formParamMap.containsKey(fieldKey)) {
                    field.setText((String) formParamMap.get(fieldKey));
                }
            }
            // Label mode finishes synchronously, so the pending flag is cleared here.
            pending = false;
        }
        if (options.getEventSettings().isNotifyEnabled()) {
            JsonObject json = new JsonObject();
            json.put("reportname", getActiveReport().getOptions().getReportInfo().getReportName());
            switch (refreshCode) {
                case 1: {
                    json.put("Action", "Action_Refresh");
                    break;
                }
                case 2: {
                    json.put("Action", "Action_ReBinding");
                    break;
                }
                case 3: {
                    json.put("Action", "Action_SetText");
                    break;
                }
            }
            for (String fieldName : (Set<String>) formParamMap.keySet()) {
                String fieldValue = (String) formParamMap.get(fieldName);
                String fieldKey = String.format("%s", fieldName);
                String[] parts = fieldKey.split(",");
                if (parts != null && parts.length > 1) {
                    json.put("odiname", parts[0]);
                    json.put("fieldname", parts[1]);
                    json.put("value", fieldValue);
                }
            }
            fireUserAction("SearchParameter", json.finish());
        }
        // The scroll position is captured before the reload, so it can be restored when redraw
        // reset the viewport.
        int scrollLeft = sourcePage.getPages().getScrollX();
        int scrollTop = sourcePage.getPages().getScrollY();
        switch (refreshCode) {
            case 1: {
                if (redraw) {
                    sourcePage.getViewport().reset();
                }
                // The second argument is true for a data refresh and false for a rebind. If
                // loading fails, the page is reopened and the method returns, so autoShow is
                // skipped.
                if (!sourcePage.loadReport(false, true, formParamMap, false, reflow)) {
                    openPage(sourcePage, true);
                    return;
                }
                if (redraw) {
                    sourcePage.getPageView().scrollTo(scrollLeft, scrollTop, false, true, true);
                }
                sourcePage.resetCanvas();
                break;
            }
            case 2: {
                if (redraw) {
                    sourcePage.getViewport().reset();
                }
                if (!sourcePage.loadReport(false, false, formParamMap, false, reflow)) {
                    openPage(sourcePage, true);
                    return;
                }
                if (redraw) {
                    sourcePage.getPageView().scrollTo(scrollLeft, scrollTop, false, true, true);
                }
                sourcePage.resetCanvas();
                break;
            }
            case 3: {
                // Label mode only resolves links on the existing pages. Data is not reloaded.
                for (int i = 0; i < sourcePage.getPages().getRowCount(); i++) {
                    for (int j = 0; j < sourcePage.getPages().getColumnCount(i); j++) {
                        ShapePage pageObject = sourcePage.getPages().getPage(i, j);
                        if (pageObject != null) {
                            pageObject.resolveLinks(formParamMap);
                        }
                    }
                }
                sourcePage.resetCanvas();
                break;
            }
        }
        // Auto-show runs only after a successful refresh, because a failed load returns early
        // above.
        if (options.getViewSettings().isAutoShow()) {
            showPage(sourcePage.getIndex());
        }
    }
}
