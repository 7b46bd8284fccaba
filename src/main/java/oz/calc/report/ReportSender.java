/*
 * Forwards an id and parameter pair to the viewer held in ThreadContext.current() as command 1130.
 * It does nothing when the report API is active or no viewer is set, and the attach hook is empty.
 */
package oz.calc.report;

import collections.ThreadContext;
import oz.api.OZReportAPI;
import oz.viewer.action.ViewerContext;

public class ReportSender {

    public static void onViewerAttached(ViewerContext viewer) {

    }

    public static void sendReport(String id, String param) {
        ViewerContext viewer = null;
        if (ThreadContext.current().viewerRef != null)
            viewer = (ViewerContext) ThreadContext.current().viewerRef.get();
        if (!OZReportAPI.isAPI() && viewer != null) {
            // forwards the pair to the attached viewer as command 1130
            viewer.dispatch(1130, (Object) id, (Object) param);
        }
    }
}
