/*
 * Finds text in report shapes page by page and keeps the found shape selected and visible. search
 * walks the page grid from the position stored in the SearchRange, forward or backward by the
 * mode, and each page scan passes candidate shapes to matchShape. matchShape compares the text,
 * writes the match back into the range so the next call resumes from it, and scrolls a canvas to
 * it. selected and pending are shared with selectByIndex and clearSelection; after reset, the next
 * match hides the old selection first.
 */
package oz.viewer.search;

import collections.ObjectArray;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerContext;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.SearchRange;

public class TextSearch {
private ReportComponent selected=null;
private boolean pending=true;
/** whether the report on view is fitted to the width (the search follows the view's fit) */
private boolean pageFit;
public void setPageFit(boolean value) { pageFit = value; }
public boolean isPageFit() { return pageFit; }
public TextSearch() {
}
/**
 * Mode values: 1 searches forward, 2 requires the whole text to match, 4 makes the match case
 * sensitive. The start line resumes at the range's column; forward, later lines start at column 0,
 * and backward, earlier lines start at their last page. Returns true at the first page reporting a
 * match, and false once the grid is exhausted.
 */
public boolean search(SearchRange range,int mode,String seekStr,PageNavigator owner,PageManager pManager) {        
  // bit 1 of the mode: search forward
  if((mode&1)!=0) {          
    //  Line      
    for(int i=range.getRow();i<pManager.getLineCount();i++) {
      //  Column      
      for(int j=(i==range.getRow()?range.getColumn():0);j<pManager.getPageCountAt(i);j++) {
        if(searchShape(range,mode,seekStr,owner,pManager.getPage(i,j),i,j)) return true;
      }
    }    
  } else {    
    // Line
    for(int i=range.getRow();i>=0;i--) {   
      // Column
      for(int j=(i==range.getRow()?range.getColumn():pManager.getPageCountAt(i)-1);j>=0;j--) {
        if(searchBackward(range,mode,seekStr,owner,pManager.getPage(i,j),i,j)) return true;
      }
    }
  }
  return false;
}
public void reset() {
  pending=true;
}
boolean searchShape(SearchRange range,int mode,String seekStr,PageNavigator owner,ShapePage page,int i,int j) {
  // Find the next matching report shape in the given page (page)
  ReportShape cle=null;
  boolean isReport=false;
  boolean isSuccess=true;
  if(page==null) return true;
  ObjectArray tArray=page.getChildren();
  int k=0;
  // On the range's own page, a pending range starts at its stored index, so that shape is tested,
  // and pending is cleared. Otherwise the scan begins one past the index so the last match is not
  // found again; for example, index 4 starts at child 5. Other pages start at 0.
  if(range.getRow()==i && range.getColumn()==j) {
    if(range.isPending()) {
      k=range.getIndex();
      range.setPending(false);
    } else {
      k=range.getIndex()+1;
    }
  } else {
    k=0;
  }
  int len=tArray.getSize();
  for(;k<len;k++) {
    ReportComponent ed=(ReportComponent)tArray.get(k);
    isReport=false;
    // Only children whose type has tail kind 7 and whose sub-kind is 1 are tested.
    if(ShapeCodes.getTailKind(ed.getType())==7) {
      cle=(ReportShape)ed;
      isReport=true;
    } 
    if(isReport && cle.getSubKind()==1) {
      isSuccess=matchShape(range,mode,seekStr,owner,ed,i,j,k,cle.getValue());
      if(isSuccess) {
        return true;
      }
    }
  }  
  return false;
}
boolean searchBackward(SearchRange range,int mode,String seekStr,PageNavigator owner,ShapePage page,int i,int j) {
  // Find the previous matching report shape in the given page (page)
  ReportShape cle=null;
  boolean isReport=false;
  boolean isSuccess=true;
  if(page==null) return true;
  ObjectArray tArray=page.getChildren();
  int k=0;
  // Backward, the range's own page resumes one before the stored index (index 0 gives -1, so no
  // child is tested), and other pages start at their last child. The clamp keeps a stale index
  // within the child list.
  if(range.getRow()==i && range.getColumn()==j) {
    k=range.getIndex()-1;    
  } else {
    k=tArray.getSize()-1;
  }
  if(k>=tArray.getSize()) k=tArray.getSize()-1;
  for(;k>=0;k--) {
    ReportComponent ed=(ReportComponent)tArray.get(k);    
    isReport=false;
    if(ShapeCodes.getTailKind(ed.getType())==7) {
      cle=(ReportShape)ed;
      isReport=true;
    } 
    if(isReport && cle.getSubKind()==1) {      
      isSuccess=matchShape(range,mode,seekStr,owner,ed,i,j,k,cle.getValue());      
      if(isSuccess) {        
        return true;
      }
    }
  }  
  return false;
}
boolean matchShape(SearchRange range,int mode,String seekStr,PageNavigator owner,ReportComponent ed,int i,int j,int k,String shapeStr) {
  // Check if string matching is case sensitive or not (bit 4 of the mode)
  if((mode&4)==0) {
    shapeStr=shapeStr.toLowerCase();
    seekStr=seekStr.toLowerCase();
  }    
  // bit 2 of the mode: the whole text must match
  if((mode&2)!=0) {
    if(!shapeStr.equals(seekStr)) return false;
  } else {
    if((shapeStr.indexOf(seekStr))==-1) return false;
  }   
  // After reset, the first match hides the previous selection. Later matches only hide the range's
  // highlight.
  if(pending) {
    clearSelection(true);
    pending=false;
  }
  selected=ed;
  if(range.getHighlight()!=null) {
    range.getHighlight().setVisible(false);
  }
  ed.setVisible(true);
  // The range is updated before the layout check, so even when false is returned the next search
  // resumes from this shape.
  range.setRow(i);
  range.setColumn(j);
  range.setIndex(k);
  range.setShape(ed);
  Layout layout=owner.getViewer().getModel().getLayoutEngine().getTree();
  if(layout.fits(i,j)) {
    // in view mode 1 move to the page unless it is already the current one
    if(owner.getViewer().getModel().getLayoutEngine().getCurrentMode()==1 && (i!=layout.getCurrentIndex() || j!=layout.getOffset())) {
      owner.getPage(i,j,true);
    }
    ShapePage page=layout.getItemAt(i,j);
    if(page!=null) {
      ViewerContext parent=owner.getViewer().getModel().viewerComponent;
      // When the panel is active and an active canvas exists, that canvas is repainted and
      // scrolled; otherwise the owner's viewer is.
      if(parent.getOptions().getPanel().isActive() && parent.getActiveCanvas()!=null) {
        parent.getActiveCanvas().repaintAll();
        parent.getActiveCanvas().onInit();
      } else {
        owner.getViewer().repaintAll();
        owner.getViewer().onInit();
      }
      ViewerCanvas canvas=null;
      if(parent.getOptions().getPanel().isActive() && parent.getActiveCanvas()!=null) {
        canvas=parent.getActiveCanvas();
      } else {
        canvas=owner.getViewer();
      }
      if(canvas!=null) {
        canvas.ensureVisible(page,ed);
      }
      return true;
    }
  }
  return false;
}
/**
 * Selects the first child whose head kind is 7 (not the tail kind used by search) and whose uid
 * equals id. Clearing pending stops the next match from hiding this shape through clearSelection.
 * When visible is true, every child is hidden and only the chosen one is shown. If no uid matches,
 * nothing changes.
 */
public void selectByIndex(ShapePage page,PageNavigator owner,int id,boolean visible) {
  ObjectArray children=page.getChildren();
  ReportComponent shape=null;
  ReportShape entity=null;
  boolean isReport=false;
  for(int i=0,len=children.getCount();i<len;i++) {
    shape=(ReportComponent)children.get(i);
    isReport=false;
    if(ShapeCodes.getHeadKind(shape.getType())==7) {
      entity=(ReportShape)shape;
      isReport=true;
    } 
    if(!isReport) continue;
    if(id==entity.getUid()) {
      clearSelection(visible);
      pending=false;
      if(visible) {
        for(int j=0;j<len;j++) {
          ((ReportComponent)children.get(j)).setVisible(false);
        }
        shape.setVisible(true);
      }
      selected=shape;
      ViewerCanvas canvas=null;
      ViewerContext parent=owner.getViewer().getModel().viewerComponent;
      if(parent.getOptions().getPanel().isActive() && parent.getActiveCanvas()!=null) {        
        canvas=parent.getActiveCanvas();
      } else {
        canvas=owner.getViewer();
      }
      if(canvas!=null) {
        canvas.ensureVisible(page,shape);
      }
      break;
    }
  }
}
/**
 * Forgets the selected shape, hiding it only when visible is true. Does nothing when no shape is
 * selected.
 */
public void clearSelection(boolean visible) {  
  if(selected==null) return;
  if(visible) selected.setVisible(false);
  selected=null;
}
}
