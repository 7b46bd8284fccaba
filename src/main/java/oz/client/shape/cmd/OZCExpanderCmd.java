/*
 * Gives scripts access to a band's layout settings on a BandShape, such as the dummy header and
 * footer counts, the page break and repeat count, printing, visibility, auto size and stopping at
 * the page end. It also lets scripts query how much room is left on the current page. Each getter
 * returns zero or false when m_pComp is null, and each setter then does nothing. Space queries
 * mark the report with 2 and convert between report units and points.
 */
package oz.client.shape.cmd;

import app.client.shape.BandShape;

public class OZCExpanderCmd extends OZCCompCmd {
    public OZCExpanderCmd(Object _component) { super(_component); }
    public OZCExpanderCmd() { super(); }

// 밴드에 설정된 Dummy Field의 개수를 얻거나 설정한다
    public int jsFunction_GetDummyHeaderCount() { if (m_pComp == null) return 0; return ((BandShape) m_pComp).getHeaderList().length(); }
    /**
     * The header list is resized through its own grow call, not replaced.
     */
    public void jsFunction_SetDummyHeaderCount(int newValue) {
    	if (m_pComp == null) return;
    	(((BandShape) m_pComp).getHeaderList()).grow(newValue); }
    public int jsFunction_GetDummyFooterCount() { if (m_pComp == null) return 0; return ((BandShape) m_pComp).getFooterList().length(); }
    public void jsFunction_SetDummyFooterCount(int newValue) {
    	if (m_pComp == null) return;
    	(((BandShape) m_pComp).getFooterList()).grow(newValue); }

// 밴드를 새로운 페이지에서 시작하는지 여부를 가져오거나 설정한다
    public boolean jsFunction_IsForceNewPage() { if (m_pComp == null) return false; return ((BandShape) m_pComp).isForceNewPage(); }
    public void jsFunction_SetForceNewPage(boolean newValue) {
    	if (m_pComp == null) return;
    	((BandShape) m_pComp).setForceNewPage(newValue); }

// 밴드를 여러번 반복출력할 횟수를 가져오거나 설정한다
    public int jsFunction_GetRepeatNumber() { if (m_pComp == null) return 0; return ((BandShape) m_pComp).getRepeatNum(); }
    public void jsFunction_SetRepeatNumber(int newValue) {
    	if (m_pComp == null) return;
    	((BandShape) m_pComp).setRepeatNum(newValue); }

// 밴드를 출력할지 여부를 가져오거나 설정한다
    public boolean jsFunction_IsEnable() { if (m_pComp == null) return false; return ((BandShape) m_pComp).isPrintable4(); }
    public void jsFunction_SetEnable(boolean newValue) {
    	if (m_pComp == null) return;
    	((BandShape) m_pComp).setPrintable(newValue); }

// 밴드를 화면에 표시할지 여부를 가져오거나 설정한다
    public boolean jsFunction_IsInvisible() { if (m_pComp == null) return false; return !((BandShape) m_pComp).isBandVisible(); }
    public void jsFunction_SetInvisible(boolean newValue) {
    	if (m_pComp == null) return;
    	((BandShape) m_pComp).setBandVisible(!newValue); }

// 밴드를 자동 크기로 확대하는지 여부를 가져오거나 설정한다
    public boolean jsFunction_IsAutoSize() { if (m_pComp == null) return false; return ((BandShape) m_pComp).isSelectable(); }
    public void jsFunction_SetAutoSize(boolean newValue) {
    	if (m_pComp == null) return;
    	((BandShape) m_pComp).setAutoSize(newValue); }

// 출력되는 페이지의 끝에 도달할 때 컨텐츠를 중단해야 되는지 여부를 가져오거나 설정한다
    public boolean jsFunction_IsStopAtPageEnd() { if (m_pComp == null) return false; return ((BandShape) m_pComp).isPageEndStop(); }
    public void jsFunction_SetStopAtPageEnd(boolean newValue) {
    	if (m_pComp == null) return;
    	((BandShape) m_pComp).setPageEndStop(newValue); }

// 현재 페이지에 남은 공간을 확인한다
    
    public boolean jsFunction_IsSpaceRemained(double d) {
    	if (m_pComp == null) return false; ((BandShape) m_pComp).report.markChanged(2);
    	d = ((BandShape) m_pComp).report.toPoints(d);
    	if (d > 0.0) {
    		return !((BandShape) m_pComp).findParentComp().hasRoomFor(d);
    	} else {
    		return !((BandShape) m_pComp).findParentComp().hasRoomFor(((BandShape) m_pComp).getTopEdge());
    	}
    }
    /**
     * The parent's available height is in points and is converted back to the report's units for
     * the script.
     */
    public double jsFunction_GetEmptySpace() {
    	if (m_pComp == null) return 0.0; ((BandShape) m_pComp).report.markChanged(2);
    	return ((BandShape) m_pComp).report.fromPoints(((BandShape) m_pComp).findParentComp().getAvailableHeight());
    }

}
