/*
 * Routes action events from tool-set buttons, side toolbar controls, static ZoomButton and
 * ContextMenu items, and pen-panel buttons to the matching ViewerActions method. It finds the
 * match by comparing the event source with each known control by reference. The handler holds one
 * ViewerActions reference, set in the constructor and released by clear, and reads every control
 * through it (getToolSet(), viewer.toolBar, getPenPanel()) or through the static menu items.
 * actionPerformed runs two chains in turn: a long if/else-if chain where the first matching
 * control wins, then a separate pen-panel chain that is tested on every event whenever a pen panel
 * exists.
 */
package oz.viewer.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oz.viewer.action.ViewerActions;

// Instances of this class are placed as listeners of specified controls  
public class ActionHandler implements ActionListener {  
     
  /**
   * Source of every control that events are compared against, and target of every dispatched call;
   * clear sets it to null.
   */
  protected ViewerActions context;
  
  /**
   * The handler must be registered on the same control instances that the tool set, side toolbar
   * and pen panel expose, because matching is by identity and a copy of a control never matches.
   */
  public ActionHandler(ViewerActions in) {
    context = in;    
  } 
  
  // Releases the reference to the viewer actions
  public void clear() {
    // Once this has run, actionPerformed must not be reached again, since its very first
    // comparison reads context.getToolSet().
    context = null;
  }
  
  // Called to handle toolbar/sidebar button click 
  public void actionPerformed(ActionEvent arg) {    
    // The source is compared with ==, so only the exact component objects registered with this
    // handler can match.
    Object eventObject = arg.getSource();
    
    // Most early branches pair a tool-set button with its side toolbar counterpart so both run the
    // same action. Because the whole block is one else-if chain, a source that matches an earlier
    // branch never reaches a later one.
    if ((context.getToolSet().openButton == eventObject) || (context.viewer.toolBar.sideButtonK == eventObject)) {      
      context.openDocument()      ;
    }
    else if ((context.getToolSet().toolButtonL == eventObject) || (context.viewer.toolBar.sideButtonL == eventObject)) {      
      context.runReportIfAllowed()      ;
    }
    else if ((context.getToolSet().printButton == eventObject) || (context.viewer.toolBar.sideButtonM == eventObject)) {      
      context.printReport()      ;
    }   
    else if ((context.getToolSet().thumbnailButton == eventObject) || (context.viewer.toolBar.sideToggleN == eventObject)) {      
      context.toggleRightPane ();
    }    
    else if ((context.getToolSet().treeButton == eventObject) || (context.viewer.toolBar.sideToggleO == eventObject)) {      
      context.toggleLeftPane()      ;
    }    
    else if (context.getToolSet().refreshButton == eventObject) {      
      context.refreshView()      ;
    }    
    else if (context.getToolSet().parameterButton == eventObject) {      
      context.toggleSearchPanel()      ;
    }    
    else if (context.getToolSet().memoButton == eventObject) {      
      context.toggleHighlight ();      
    }    
    else if (context.getToolSet().lineButton == eventObject) {      
      context.toggleStamp ();      
    }    
    else if (context.getToolSet().arrowButton == eventObject) {      
      context.toggleNote()      ;
    }    
    else if (context.getToolSet().rectangleButton == eventObject) {      
      context.toggleShape()      ;
    }     
    else if (context.getToolSet().circleButton == eventObject) {      
      context.toggleLine()      ;
    }  
    else if (context.getToolSet().saveButton == eventObject) {      
      context.saveReport()      ;
    }  
    else if (context.getToolSet().findButton == eventObject) {      
      context.showFindDialog();
    }    
    else if (context.getToolSet().pageButton == eventObject) {      
      context.toggleSidePanel()      ;
    }  
    
    else if ((context.viewer.toolBar.sideButtonP == eventObject) || (context.getToolSet().pageSetupButton == eventObject)) {      
      context.showPageSetup()      ;
    }  
    else if ((context.getToolSet().infoButton == eventObject) || (context.viewer.toolBar.sideButtonLeft == eventObject)) {      
      context.showAboutDialog()      ;
    }  
    else if ((context.getToolSet().helpButton == eventObject) || (context.viewer.toolBar.sideButtonM2 == eventObject)) {      
      context.openHelp()      ;
    }  
    else if ((context.getToolSet().closeAllButton == eventObject) || (context.viewer.toolBar.sideButtonN == eventObject)) {      
      context.closeAllReports()      ;
    }   
    else if ((context.getToolSet().closeButton == eventObject) || (context.viewer.toolBar.sideButtonAk == eventObject)) {      
      context.reopenReport()      ;
    }     

    else if ((context.getToolSet().zoomOutButton.getMainButton() == eventObject)) {      
      context.fitPageIfAllowed()      ;
    }    
    
    else if (ContextMenu.smallTooltipItem == eventObject) {      
      // The context-menu counterpart calls fitPage directly, rather than the IfAllowed variant
      // that the toolbar button uses.
      context.fitPage()      ;
    }    
    
    else if ((context.getToolSet().zoomInButton.getMainButton() == eventObject)) {      
      // Same split as zoom-out: the zoom-in main button calls resetZoomIfAllowed, while the
      // context-menu item below calls resetZoom without the check.
      context.resetZoomIfAllowed()      ;
    }    
    
    else if (ContextMenu.bigTooltipItem == eventObject) {      
      context.resetZoom()      ;
    }      
    
    else if ((context.viewer.toolBar.sideRealSize == eventObject) || (ZoomButton.realSizeItem == eventObject) || (ContextMenu.realSizeItem == eventObject)) {      
      // Each zoom and page-layout choice accepts three sources: the side toolbar control, the
      // static ZoomButton item and the static ContextMenu item. Every zoom setter in this group
      // receives false.
      context.setZoomNormal(false)      ;
    }   
    else if ((context.viewer.toolBar.sideScreen == eventObject) || (ZoomButton.screenItem == eventObject) || (ContextMenu.screenItem == eventObject)) {      
      context.setZoomFitToFrame(false)      ;
    }        
    else if ((context.viewer.toolBar.sideWidth == eventObject) || (ZoomButton.widthItem == eventObject) || (ContextMenu.widthItem == eventObject)) {      
      context.setZoomFitToWidth(false)      ;
    }        
    else if ((context.viewer.toolBar.sideContents == eventObject) || (ZoomButton.contentsItem == eventObject) || (ContextMenu.contentsItem == eventObject)) {      
      context.setZoomFitToContents(false)      ;
    }        
    else if ((context.viewer.toolBar.sidePrintWidth == eventObject) || (ZoomButton.printWidthItem == eventObject) || (ContextMenu.printWidthItem == eventObject)) {      
      context.setZoomPrintSize(false)      ;
    }    
    else if ((context.viewer.toolBar.sideSinglePage == eventObject) || (ZoomButton.singlePageItem == eventObject) || (ContextMenu.singlePageItem == eventObject)) {      
      context.setSinglePageView() ;
    }        
    else if ((context.viewer.toolBar.sideSinglePageContinuous == eventObject) || (ZoomButton.singlePageContinuousItem == eventObject) || (ContextMenu.singlePageContinuousItem == eventObject)) {      
      context.setSinglePageContinuousView()  ;    
    }    
    else if ((context.viewer.toolBar.sideContinuous == eventObject) || (ZoomButton.continuousItem == eventObject) || (ContextMenu.continuousItem == eventObject)) {      
      context.setContinuousView() ;    
    }       
    
    else if ((context.getToolSet().continuousFitButton == eventObject)) {      
      // continuousFitButton goes through fitWidthIfAllowed, while toolButtonA, matched next, calls
      // fitWidth directly.
      context.fitWidthIfAllowed() ;    
    }  
    
    else if ((context.getToolSet().toolButtonA == eventObject)) {      
      context.fitWidth() ;    
    }  

    else if ((context.getToolSet().nextPageButton == eventObject)) {      
      context.rotateLeft() ;    
    }  

    else if ((context.getToolSet().lastPageButton == eventObject)) {      
      context.rotateRight() ;    
    }

    else if ((context.getToolSet().toolButtonD == eventObject)) {      
      context.refreshViewport() ;    
    }  

    else if ((context.getToolSet().previousPageButton == eventObject)) {      
      context.flipHorizontal() ;    
    }  

    else if ((context.getToolSet().toolButtonF == eventObject)) {      
      context.refreshToolbar() ;    
    }  

    else if ((context.getToolSet().firstPageButton == eventObject)) {      
      context.flipVertical() ;    
    }  

    else if ((context.getToolSet().orientationButton == eventObject)) {      
      context.invertOrientation() ;    
    }  

    else if (ContextMenu.previousPageItem == eventObject) {
      // Context-menu page navigation calls the viewer model directly instead of a ViewerActions
      // method.
      context.viewer.goPreviousPage();
    }

    else if ((context.getToolSet().toolButtonApplyForm == eventObject)) {      
      context.applyFormValues() ;    
    }

    else if ((context.getToolSet().toolButtonSubmit == eventObject)) {
      context.submitForm() ;
    }

    else if (ContextMenu.nextPageItem == eventObject) {
      context.viewer.goNextPage();
    }

    else if ((context.getToolSet().toolButtonResetForm == eventObject)) {
      context.resetForm() ;
    }

    else if ((context.getToolSet().toolButtonInfo == eventObject)) {
      context.showInfo() ;
    }

    else if ((context.getToolSet().toolButtonOptions == eventObject)) {
      context.showOptions() ;
    }

    else if ((context.viewer.toolBar.printButton == eventObject)) {      
      // This is the side toolbar's own printButton, a different object from the tool set's
      // printButton matched earlier, and it opens the file chooser.
      context.showFileChooser() ;    
    }  
    
    else if ((context.getToolSet().mailButton == eventObject)) {      
      context.reloadReport() ;    
    }  

    else if ((context.getToolSet().ozdButton == eventObject)) {      
      // Each export-format button calls its own applyToolMode method, one per button, with no
      // argument passed.
      context.applyToolMode11() ;    
    }    

    else if ((context.getToolSet().pdfButton == eventObject)) {      
      context.applyToolMode3() ;    
    }  

    else if ((context.getToolSet().xlsButton == eventObject)) {      
      context.applyToolMode0() ;    
    }  

    else if ((context.getToolSet().xlsxButton == eventObject)) {      
      context.applyToolMode23() ;    
    }    

    else if ((context.getToolSet().nxlButton == eventObject)) {      
      context.applyToolMode17() ;    
    }  

    else if ((context.getToolSet().docButton == eventObject)) {      
      context.applyToolMode2() ;    
    }    

    else if ((context.getToolSet().pptButton == eventObject)) {      
      context.applyToolMode1() ;    
    }    

    else if ((context.getToolSet().htmlButton == eventObject)) {      
      context.applyToolMode8() ;    
    }  

    else if ((context.getToolSet().txtButton == eventObject)) {      
      context.applyToolMode4() ;    
    } 

    else if ((context.getToolSet().csvButton == eventObject)) {      
      context.applyToolMode5() ;    
    }     

    else if ((context.getToolSet().tifButton == eventObject)) {      
      context.applyToolMode10() ;    
    }

    else if ((context.getToolSet().svgButton == eventObject)) {      
      context.applyToolMode6() ;    
    }

    else if ((context.getToolSet().jpgButton == eventObject)) {      
      context.applyToolMode9() ;    
    }

    else if ((context.getToolSet().pngButton == eventObject)) {      
      context.applyToolMode24() ;    
    }
   
    else if ((context.getToolSet().gifButton == eventObject)) {      
      context.applyToolMode25() ;    
    }

   else if ((context.getToolSet().hmlButton == eventObject)) {      
      context.applyToolMode15() ;    
    }    
   
    else if ((context.getToolSet().hml97Button == eventObject)) {      
      context.applyToolMode16() ;    
    }
      else if ((context.getToolSet().mhtButton == eventObject)) {      
      context.applyToolMode19() ;    
    }    
    
    else if ((context.getToolSet().normalZoomButton != null) && (context.getToolSet().normalZoomButton.getMainButton() == eventObject)) {      
      context.applyZoomTo101() ;    
    } 
    
    else if (ContextMenu.normalTooltipItem == eventObject) {
      // The context-menu counterpart of the normal-zoom button calls a different method,
      // applyZoomTo102.
      context.applyZoomTo102();
    }
    
    else if (context.getToolSet().toolToggleRuler == eventObject) {      
      context.toggleRulerTool();    
    }
    
    else if ((context.getToolSet().handModeButton == eventObject) || (context.viewer.toolBar.sideHand == eventObject) || (ContextMenu.handModeItem == eventObject)) {      
      // Each interaction mode (hand, edit, text select, comment) accepts the tool-set button, the
      // side toolbar control and the ContextMenu item, all leading to one call.
      context.applyLayoutAw();    
    }
       
    else if ((context.getToolSet().editModeButton == eventObject) || (context.viewer.toolBar.sideEdit == eventObject) || ((ContextMenu.editModeItem == eventObject))) {      
      context.applyLayoutAx();    
    }
    
    else if ((context.getToolSet().textSelectModeButton == eventObject) || (context.viewer.toolBar.sideTextSelect == eventObject) || (ContextMenu.textSelectModeItem == eventObject)) {      
      context.applyLayoutAy();    
    }
    
    else if ((context.getToolSet().commentModeButton == eventObject) || (context.viewer.toolBar.sideComment == eventObject) || (ContextMenu.commentModeItem == eventObject)) {      
      context.refreshCommentMode();    
    }
    
    else if ((context.getToolSet().commentModeButton == eventObject)) {   
      context.refreshCommentMode();    
    }
    
    else if ((context.getToolSet().toolButtonAm == eventObject)) {      
      context.applyLayoutAm();    
    }  
    
    else if ((context.getToolSet().toolButtonAn == eventObject)) {      
      context.applyLayoutAn();    
    } 
    
    else if ((context.getToolSet().etcButton == eventObject)) {
      // Last branch of the first chain; an event that matches none of the branches does nothing
      // here and continues to the pen-panel checks.
      context.showZoomMenu();    
    }
        
    // This block runs after the first chain whether or not that chain matched. The null check
    // skips the whole block when no pen panel exists, so no button field is read from a missing
    // panel.
    if (context.getPenPanel() != null) {
      // getPenPanel() is called again for each comparison, so every test reads whatever pen panel
      // is current at that moment.
      if (context.getPenPanel().resetCommentButton == eventObject) {
        context.resetCommentMode()    ;
      }
      else if (context.getPenPanel().penButton == eventObject) {
        context.togglePenMode()    ;
      }
      else if (context.getPenPanel().highlightPenButton == eventObject) {
        context.toggleHighlighterMode();
      }
      else if (context.getPenPanel().eraserButton == eventObject) {
        context.toggleMarkupMode();
      }      
      else if (context.getPenPanel().clearAllButton == eventObject) {
        context.clearAllComments();
      }            
      else if (context.getPenPanel().decreasePenButton == eventObject) {
        // Each click of a width or size button makes exactly one step call; no repeat or amount is
        // applied here.
        context.decreasePenWidth();        
      }
      else if (context.getPenPanel().increasePenButton == eventObject) {
        context.increasePenWidth();        
      }
      else if (context.getPenPanel().increaseEraserButton == eventObject) {
        context.increaseEraserSize();        
      } 
      else if (context.getPenPanel().blackButton == eventObject) {
        // Three fixed colour buttons are handled; any other pen-panel control that reaches this
        // point is ignored.
        context.setColorBlack();        
      }
      
      else if (context.getPenPanel().redButton == eventObject) {
        context.setColorRed();        
      }
      
      else if (context.getPenPanel().blueButton == eventObject) {
        context.setColorBlue();        
      }
                  
    }
  }

}
