/*
 * Draws a barcode's modules on a Canvas, either across the page (print) or stacked at 90 or 270
 * degrees (printVertical), and draws a crossed box with drawX. Each renderer takes a module width,
 * either configured or fitted to the rectangle. It then walks the code once to place the
 * human-readable text runs and draws one bar per module through fillBar. On a PrintCanvas the work
 * passes to private variants that give every module the same whole number of device pixels using
 * drawVerticalLines or drawHorizontalLines. The caller's top_rc is moved in place as modules are
 * drawn, and the last text run is centered against that moved edge, so the text is drawn after the
 * bars.
 */
package oz.client.util;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import barcode.Barcode;
import oz.client.OZRect;
import oz.client.render.Canvas;
import oz.client.render.PrintCanvas;
import app.client.shape.ReportShape;

/**
 * Draws barcode bars and their text, either horizontally or rotated by 90 or 270 degrees.
 * Bar codes per module: '0' blank, '1' full bar, '2' half margin bar, '3' and '4' short bars, '5' inset bar.
 */
public class Hyperlink
{
  /**
   * Gets the module width, draws the text runs that a 0 text char closes, selects a pen and no
   * brush, draws each module while pushing top_rc.left right, restores the pen and brush, then
   * draws the last open text run. L, T and height are passed on only to the PrintCanvas variant.
   */
  public static void print(Canvas dc, ReportShape rs, Barcode b, double L, double T, OZRect top_rc, double height, double band_left, double band_top, double margin){
    double character_width = rs.getCharacterWidth();
    String code = b.getCode();
    // A configured width that is not positive means the whole symbol is fitted into top_rc: every
    // module of every character (or of the single getBars(-1) run) is counted and the width is
    // divided by that count, so 95 modules in a rectangle 190 wide give 2 per module.
    if(character_width <= 0){
      int width = 0;
      if(b.hasCharacterBars()){
        int count = code.length();
        for(int i = 0; i < count; i++){
          String char_bars = b.getBars(i);
          width += char_bars.length();
        }
      }
      else {
        String char_bars = b.getBars(-1);
        width = char_bars.length();
      }
      character_width = top_rc.getWidth() / width;
    }
    // Only a positive width goes to the pixel-snapping path; a rectangle of zero width fits to 0
    // and is drawn by the plain code below.
    if(character_width > 0 && dc instanceof PrintCanvas){
      printToPrintCanvas((PrintCanvas) dc, rs, b, L, T, top_rc, height, band_left, band_top, margin, character_width);
      return;
    }
    // This first pass draws text only: text chars are gathered into a run, and each character
    // whose text char is 0 flushes the run centered between band_left and the x where that
    // character's bars begin.
    String text = "";
    double right = top_rc.left;
    int text_position = rs.getTextPosition();
    for(int i = 0; i < code.length(); i++){
      // With text_position 0 nothing is gathered, so the trailing draw at the end is skipped as
      // well.
      if(text_position != 0){
        char text_char = b.getTextChar(i);
        if(text_char != 0 ){
          text += text_char;
        }
        else {
          // With band_left 10, right 70 and a string 20 wide, the run starts at 10 + (70 - 10 -
          // 20) / 2 = 30; band_left then moves to 70 for the next run.
          dc.drawString(band_left + (right - band_left - dc.getStringWidth(text)) / (double) 2, band_top, text, 0, 1, false, 0.0, 0.0, false);
          band_left = right;
          text = "";
        }
      }//end if text on
      String char_bars = b.getBars(i);
      // right follows the start of the next character's bars, using the same module width that the
      // bars below use.
      right += character_width * char_bars.length();
    }//end for chars

    // The pen takes the shape colour and no brush is selected; both earlier selections are kept so
    // they can be restored after the bars.
    ColorValue saved_color = dc.selectPen(dc.createPen(rs.getColor()));
    Brush saved_brush = dc.selectBrush((Brush) null);

    // Each character's own module string is drawn in order; otherwise getBars(-1) gives the whole
    // symbol as one string and the else branch draws it the same way.
    if(b.hasCharacterBars()){
      for(int i = 0; i < code.length(); i++){
        String char_bars = b.getBars(i);
        for(int j = 0; j < char_bars.length(); j++){
          if(char_bars.charAt(j) == '0'){
            //leave 0s blank
          }
          else if(char_bars.charAt(j) == '1'){
            // A '1' bar runs from the top down to margin above the bottom.
            fillBar(dc, top_rc.left, top_rc.top, top_rc.left + character_width, top_rc.bottom - margin);
          }
          else if(char_bars.charAt(j) == '2'){
            // A '2' bar stops only half the margin above the bottom, so it reaches lower than a
            // '1' bar.
            fillBar(dc, top_rc.left, top_rc.top, top_rc.left + character_width, top_rc.bottom - margin / 2);
          }
          else if(char_bars.charAt(j) == '3'){
            // '3' and '4' use a band at most 16 tall, centered in the height less the margin:
            // height 40 and margin 8 give 32, so pad is 8 and the band runs from top+8 to top+24.
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            // The '3' bar fills the lower two fifths of the band; for a band of 16 the offset is
            // 9.6, so the bar spans top+pad+9.6 to top+pad+16.
            double bar_offset = 3 * height_limit / 5;
            fillBar(dc, top_rc.left, top_rc.top + pad + bar_offset, top_rc.left + character_width, top_rc.top + pad + bar_offset + (height_limit - bar_offset));
          }
          else if(char_bars.charAt(j) == '4'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            // A '4' bar fills the whole capped band.
            fillBar(dc, top_rc.left, top_rc.top + pad, top_rc.left + character_width, top_rc.top + pad + height_limit);
          }//end if draw 4
          else if(char_bars.charAt(j) == '5'){
            // A '5' bar is inset by the margin at both top and bottom.
            fillBar(dc, top_rc.left, top_rc.top + margin, top_rc.left + character_width, top_rc.bottom - margin);
          }//end if draw 5

          // Every module, blank ones too, moves the caller's top_rc.left, so after the call the
          // rectangle starts at the right edge of the symbol.
          top_rc.left += character_width;
        }

      }//end for digits
    }
    else{
      // One module string for the whole symbol; the cases below match the per-character branch.
      String char_bars = b.getBars(-1);
      for(int j = 0; j < char_bars.length(); j++){
        if(char_bars.charAt(j) == '0'){
          //leave 0s blank
        }
        else if(char_bars.charAt(j) == '1'){
          fillBar(dc, top_rc.left, top_rc.top, top_rc.left + character_width, top_rc.bottom - margin);
        }
        else if(char_bars.charAt(j) == '2'){
          fillBar(dc, top_rc.left, top_rc.top, top_rc.left + character_width, top_rc.bottom - margin / 2);
        }
        else if(char_bars.charAt(j) == '3'){
          double height_limit = top_rc.getHeight() - margin;
          double pad=0;
          if(height_limit > 16){
            pad = (height_limit - 16) / 2;
            height_limit = 16;
          }
          double bar_offset = 3 * height_limit / 5;
          fillBar(dc, top_rc.left, top_rc.top + pad + bar_offset, top_rc.left + character_width, top_rc.top + pad + bar_offset + (height_limit - bar_offset));
        }
        else if(char_bars.charAt(j) == '4'){
          double height_limit = top_rc.getHeight() - margin;
          double pad=0;
          if(height_limit > 16){
            pad = (height_limit - 16) / 2;
            height_limit = 16;
          }
          fillBar(dc, top_rc.left, top_rc.top + pad, top_rc.left + character_width, top_rc.top + pad + height_limit);
        }//end if draw 4
        else if(char_bars.charAt(j) == '5'){
          fillBar(dc, top_rc.left, top_rc.top + margin, top_rc.left + character_width, top_rc.bottom - margin);
        }//end if draw 5

        // The same one-module move as in the per-character branch.
        top_rc.left += character_width;
      }//end for straight
    }//end if weird

    // The pen and brush are restored before the last text run is drawn.
    dc.selectBrush(saved_brush);
    dc.selectPen(saved_color);

    // A run that no 0 text char flushed is drawn here, centered between band_left and the moved
    // top_rc.left.
    if(text.length() > 0){
      double text_width = dc.getStringWidth(text);
      dc.drawString(band_left + (top_rc.left - band_left - text_width) / (double) 2, band_top, text, 0, 1, false, 0.0, 0.0, false);
    }
  }//end print()

  /**
   * The rotated counterpart of print: modules run along y, downward from top_rc.top at 90 degrees
   * and upward from top_rc.bottom at 270, with the text placed beside them at band_left.
   */
  public static void printVertical(Canvas dc, ReportShape rs, Barcode b, double L, double T, OZRect top_rc, double height, double band_left, double band_top, double margin){

    double character_width = rs.getCharacterWidth();
    String code = b.getCode();
    if(character_width <= 0){
      int width = 0;
      if(b.hasCharacterBars()){
        int count = code.length();
        for(int i = 0; i < count; i++){
          String char_bars = b.getBars(i);
          width += char_bars.length();
        }
      }
      else {
        String char_bars = b.getBars(-1);
        width = char_bars.length();
      }
      // The fitted width is divided from the height, since the modules are stacked along y.
      character_width = top_rc.getHeight() / width;
    }
    // The PrintCanvas hand-off here does not first check that the width is positive.
    if(dc instanceof PrintCanvas){
      printVerticalToPrintCanvas((PrintCanvas) dc, rs, b, L, T, top_rc, height, band_left, band_top, margin, character_width);
      return;
    }
    String text = "";
    // right_margin is the moving edge along the bar direction: it starts at top_rc.top and grows
    // at 90 degrees, or starts at top_rc.bottom and shrinks at 270.
    double right_margin = top_rc.top;
    int rotation = rs.getRotation();
    if(rotation == 270){
      right_margin = top_rc.bottom;
    }
    int text_position = rs.getTextPosition();
    for(int i = 0; i < code.length(); i++){
      if(text_position != 0){
        char text_char = b.getTextChar(i);
        if(text_char != 0 ){
          text += text_char;
        }
        else {
          if(rotation == 90){
            // The run is centered between band_top and right_margin, and the ascent is added to
            // the vertical position.
            dc.drawString(band_left, band_top + (right_margin - band_top - dc.getStringWidth(text)) / (double) 2 + dc.getAscent(), text, 0, 4, false, 0.0, 0.0, false);
          }
          else if(rotation == 270){
            // At 270 degrees the run goes through OZ.rotateText first, and the rotated string is
            // the one measured and drawn.
            String rotated = OZ.rotateText(text);
            dc.drawString(band_left, band_top + (right_margin - band_top - dc.getStringWidth(rotated)) / (double) 2 + dc.getAscent(), rotated, 0, 5, false, 0.0, 0.0, false);
          }
          // The next run is centered starting where this character's bars begin.
          band_top = right_margin;
          text = "";
        }
      }//end if text on
      String char_bars = b.getBars(i);
      if(rotation == 90){
        right_margin += character_width * char_bars.length();
      }
      else if(rotation == 270){
        right_margin -= character_width * char_bars.length();
      }

    }

    // The pen takes the shape colour and no brush is selected, as in print.
    ColorValue saved_color = dc.selectPen(dc.createPen(rs.getColor()));
    Brush saved_brush = dc.selectBrush((Brush) null);

    if(b.hasCharacterBars()){
      for(int i = 0; i < code.length(); i++){
        String char_bars = b.getBars(i);
        for(int j = 0; j < char_bars.length(); j++){
          if(char_bars.charAt(j) == '0'){
            //0s are blank
          }
          else if(char_bars.charAt(j) == '1'){
            if(rotation == 90){
              // At 90 degrees a bar spans x from left + margin to right and takes one module of
              // height below top_rc.top.
              fillBar(dc, top_rc.left + margin, top_rc.top, top_rc.right, top_rc.top + character_width);
            }
            else if(rotation == 270){
              // At 270 degrees the margin comes off the right end instead, and the bar takes one
              // module above top_rc.bottom.
              fillBar(dc, top_rc.left, top_rc.bottom - character_width, top_rc.right - margin, top_rc.bottom);
            }
          }
          else if(char_bars.charAt(j) == '2'){

            if(rotation == 90){
              // A '2' bar loses only half the margin, so it is longer than a '1' bar at that end.
              fillBar(dc, top_rc.left + margin / 2, top_rc.top, top_rc.right, top_rc.top + character_width);
            }
            else if(rotation == 270){
              fillBar(dc, top_rc.left, top_rc.bottom - character_width, top_rc.right - margin / 2, top_rc.bottom);
            }
          }//end if draw 2
          else if(char_bars.charAt(j) == '3'){

            // The capped band of 16 is laid across x here: measured from the left at 90 degrees
            // and mirrored from the right at 270.
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            double bar_offset = 3 * height_limit / 5;
            if(rotation == 90){
              fillBar(dc, top_rc.left + pad + bar_offset, top_rc.top, top_rc.left + pad + bar_offset + (height_limit - bar_offset), top_rc.top + character_width);
            }
            else if(rotation == 270){
              // Mirrored: with pad 8 and a band of 16 the offset is 9.6, so the bar spans right-24
              // to right-17.6.
              fillBar(dc, top_rc.right - (pad + (height_limit - bar_offset) + bar_offset), top_rc.bottom - character_width, top_rc.right - (pad + bar_offset), top_rc.bottom);
            }
          }
          else if(char_bars.charAt(j) == '4'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            if(rotation == 90){
              fillBar(dc, top_rc.left + pad, top_rc.top, top_rc.left + pad + height_limit, top_rc.top + character_width);
            }
            else if(rotation == 270){
              // At 270 degrees the '4' bar runs from right-(pad+band) to right-pad.
              fillBar(dc, top_rc.right - (pad + height_limit), top_rc.bottom - character_width, top_rc.right - pad, top_rc.bottom);
            }
          }//end if draw 4
          else if(char_bars.charAt(j) == '5'){
            // The '5' bar is placed at the edge the bars are advancing: top_rc.bottom at 270
            // degrees, top_rc.top otherwise.
            if(rotation == 270){
              fillBar(dc, top_rc.left + margin, top_rc.bottom - character_width, top_rc.right - margin, top_rc.bottom);
            }
            else{
              fillBar(dc, top_rc.left + margin, top_rc.top, top_rc.right - margin, top_rc.top + character_width);
            }
          }//end if draw 5

          // The stacking edge of the caller's top_rc moves one module: top goes down at 90
          // degrees, bottom goes up at 270.
          if(rotation == 90){
            top_rc.top += character_width;
          }
          else if(rotation == 270){
            top_rc.bottom -= character_width;
          }
        }

      }//end for digits
    }
    else{
      // One module string for the whole symbol, drawn with the same cases as above.
      String char_bars = b.getBars(-1);
      for(int j = 0; j < char_bars.length(); j++){
        if(char_bars.charAt(j) == '0'){
          //leave 0s blank
        }
        else if(char_bars.charAt(j) == '1'){
          if(rotation == 90){
            fillBar(dc, top_rc.left + margin, top_rc.top, top_rc.right, top_rc.top + character_width);
          }
          else if(rotation == 270){
            fillBar(dc, top_rc.left, top_rc.bottom - character_width, top_rc.right - margin, top_rc.bottom);
          }
        }
        else if(char_bars.charAt(j) == '2'){

          if(rotation == 90){
            fillBar(dc, top_rc.left + margin / 2, top_rc.top, top_rc.right, top_rc.top + character_width);
          }
          else if(rotation == 270){
            fillBar(dc, top_rc.left, top_rc.bottom - character_width, top_rc.right - margin / 2, top_rc.bottom);
          }
        }//end if draw 2
        else if(char_bars.charAt(j) == '3'){

          double height_limit = top_rc.getHeight() - margin;
          double pad=0;
          if(height_limit > 16){
            pad = (height_limit - 16) / 2;
            height_limit = 16;
          }
          double bar_offset = 3 * height_limit / 5;
          if(rotation == 90){
            fillBar(dc, top_rc.left + pad + bar_offset, top_rc.top, top_rc.left + pad + bar_offset + (height_limit - bar_offset), top_rc.top + character_width);
          }
          else if(rotation == 270){
            fillBar(dc, top_rc.right - (pad + (height_limit - bar_offset) + bar_offset), top_rc.bottom - character_width, top_rc.right - (pad + bar_offset), top_rc.bottom);
          }
        }
        else if(char_bars.charAt(j) == '4'){
          double height_limit = top_rc.getHeight() - margin;
          double pad=0;
          if(height_limit > 16){
            pad = (height_limit - 16) / 2;
            height_limit = 16;
          }
          if(rotation == 90){
            fillBar(dc, top_rc.left + pad, top_rc.top, top_rc.left + pad + height_limit, top_rc.top + character_width);
          }
          else if(rotation == 270){
            fillBar(dc, top_rc.right - (pad + height_limit), top_rc.bottom - character_width, top_rc.right - pad, top_rc.bottom);
          }
        }//end if draw 4
        else if(char_bars.charAt(j) == '5'){
          if(rotation == 270){
            fillBar(dc, top_rc.left + margin, top_rc.bottom - character_width, top_rc.right - margin, top_rc.bottom);
          }
          else{
            fillBar(dc, top_rc.left + margin, top_rc.top, top_rc.right - margin, top_rc.top + character_width);
          }
        }//end if draw 5

        // The same one-module move as in the per-character branch.
        if(rotation == 90){
          top_rc.top += character_width;
        }
        else if(rotation == 270){
          top_rc.bottom -= character_width;
        }
      }//end for straight
    }//end if weird

    dc.selectBrush(saved_brush);
    dc.selectPen(saved_color);

    if(text.length() > 0){
      if(rotation == 90){
        double text_width = dc.getStringWidth(text);
        // The final text is centered against the edge the bars advance: top_rc.top at 90 degrees
        // and top_rc.bottom at 270 degrees.
        dc.drawString(band_left, band_top + (top_rc.top - band_top - text_width) / (double) 2 + dc.getAscent(), text, 0, 4, false, 0.0, 0.0, false);
      }
      else if(rotation == 270){
        // At 270 degrees the last run is rotated and measured the same way as the runs flushed in
        // the loop.
        String rotated = OZ.rotateText(text);
        double text_width = dc.getStringWidth(rotated);
        dc.drawString(band_left, band_top + (top_rc.bottom - band_top - text_width) / (double) 2 + dc.getAscent(), rotated, 0, 5, false, 0.0, 0.0, false);
      }
    }
  }//end printVertical()

  // Draws the bars as device-pixel lines so every module gets the same whole-pixel width.
  private static void printToPrintCanvas(PrintCanvas pc, ReportShape rs, Barcode b, double L, double T, OZRect top_rc, double height, double band_left, double band_top, double margin, double character_width){
    // The text runs are laid out in logical units from character_width, as in print, apart from
    // the pixel snapping of the bars below.
    String code = b.getCode();
    String text = "";
    double right = top_rc.left;
    int text_position = rs.getTextPosition();
    // This uses the character width print() passes: the configured one, or its fallback.
    int width_percentage = rs.getWidthPercentage();
    for(int i = 0; i < code.length(); i++){
      if(text_position != 0){
        char text_char = b.getTextChar(i);
        if(text_char != 0 ){
          text += text_char;
        }
        else {
          pc.drawString(band_left + (right - band_left - pc.getStringWidth(text)) / (double) 2, band_top, text, 0, 1, false, 0.0, 0.0, false);
          band_left = right;
          text = "";
        }
      }//end if text on
      String char_bars = b.getBars(i);
      right += character_width * char_bars.length();
    }
    // Counts all modules so the symbol can be sized in device pixels.
    int width=0;
    if(b.hasCharacterBars()){
      for(int i = 0; i < code.length(); i++){
        String char_bars = b.getBars(i);
        for(int j = 0; j < char_bars.length(); j++){
          width++;
        }
      }
    }
    else{
      String char_bars = b.getBars(-1);
      width = char_bars.length();
    }
    // Module width in whole device pixels, scaled by the width percentage: scale 4, width 2 and
    // 100 percent give 8 pixels, and 50 percent gives 4.
    int visual_CharWidth = (int) OZ.round(pc.getScale() * character_width * width_percentage / 100);
    // Working on a copy keeps the caller's top_rc for the '3'/'4' band heights; the symbol is
    // centered across a span of height units along x.
    OZRect outerQuietZone = new OZRect(top_rc);
    // With height 200 and 95 modules of 8 pixels at scale 4, the symbol is 190 units, so left
    // moves in by 5 and right becomes left + 190.
    outerQuietZone.left += (height - (width * visual_CharWidth / pc.getScale())) / 2;
    outerQuietZone.right = outerQuietZone.left + (width * visual_CharWidth / pc.getScale());

    // Each module starts at orig_x + count * visual_CharWidth, so the positions follow the count
    // and do not drift.
    int x = pc.toDeviceX(outerQuietZone.left);
    int orig_x = x;
    int count = 0;

    // A device brush in the shape colour with no pen; both earlier selections are restored after
    // the bars.
    Brush brush = pc.createDeviceBrush(1, rs.getColor());
    ColorValue pen = pc.selectPen((ColorValue) null);
    Brush previous = pc.selectBrush(brush);

    if(b.hasCharacterBars()){
      for(int i = 0; i < code.length(); i++){
        String char_bars = b.getBars(i);
        for(int j = 0; j < char_bars.length(); j++){
          if(char_bars.charAt(j) == '0'){
            //leave 0s blank
          }
          else if(char_bars.charAt(j) == '1'){
            // A '1' bar runs from the quiet-zone top to margin above its bottom, visual_CharWidth
            // pixel columns wide.
            drawVerticalLines(pc, outerQuietZone.top, outerQuietZone.bottom - margin, x, visual_CharWidth);
          }
          else if(char_bars.charAt(j) == '2'){
            drawVerticalLines(pc, outerQuietZone.top, outerQuietZone.bottom - margin / 2, x, visual_CharWidth);
          }
          else if(char_bars.charAt(j) == '3'){
            // The '3' and '4' bands still come from top_rc's height, with the same cap of 16 and
            // centering as print.
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            double bar_offset = 3 * height_limit / 5;
            drawVerticalLines(pc, outerQuietZone.top + pad + bar_offset, outerQuietZone.top + pad + bar_offset + (height_limit - bar_offset), x, visual_CharWidth);
          }
          else if(char_bars.charAt(j) == '4'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            drawVerticalLines(pc, outerQuietZone.top + pad, outerQuietZone.top + pad + height_limit, x, visual_CharWidth);
          }//end if draw 4
          else if(char_bars.charAt(j) == '5'){
            drawVerticalLines(pc, outerQuietZone.top + margin, outerQuietZone.bottom - margin, x, visual_CharWidth);
          }//end if draw 5
          // top_rc moves one module at a time so the last text run can be centered against its
          // left edge; the bars themselves use x.
          top_rc.left += character_width;
          top_rc.right += character_width;
          count++;
          // x is worked out again from count, so blank modules move it too.
          x = orig_x + count * visual_CharWidth;
        }

      }//end for digits
    }
    else{
      String char_bars = b.getBars(-1);
      for(int j = 0; j < char_bars.length(); j++){
            if(char_bars.charAt(j) == '0'){
            }
            else if(char_bars.charAt(j) == '1'){
              drawVerticalLines(pc, outerQuietZone.top, outerQuietZone.bottom - margin, x, visual_CharWidth);
            }
            else if(char_bars.charAt(j) == '2'){
              // In this single-run branch a '2' bar spans the whole quiet-zone height, with no
              // margin taken off.
              drawVerticalLines(pc, outerQuietZone.top, outerQuietZone.bottom, x, visual_CharWidth);
            }
            else if(char_bars.charAt(j) == '3'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            double bar_offset = 3 * height_limit / 5;
            drawVerticalLines(pc, outerQuietZone.top + pad + bar_offset, outerQuietZone.top + pad + bar_offset + (height_limit - bar_offset), x, visual_CharWidth);
          }
          else if(char_bars.charAt(j) == '4'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
                drawVerticalLines(pc, outerQuietZone.top + pad, outerQuietZone.top + pad + height_limit, x, visual_CharWidth);
          }//end if draw 4
          else if(char_bars.charAt(j) == '5'){
                drawVerticalLines(pc, outerQuietZone.top + margin, outerQuietZone.bottom - margin, x, visual_CharWidth);
          }//end if draw 5

        // The same move of top_rc and x as in the per-character branch.
        top_rc.left += character_width;
        top_rc.right += character_width;
        count++;
        x = orig_x + count * visual_CharWidth;
      }//end for straight
    }//end if weird

    pc.selectBrush(previous);
    pc.selectPen(pen);

    if(text.length() > 0){
      double text_width = pc.getStringWidth(text);
      // The last run is centered against top_rc.left after it has moved by every module.
      pc.drawString(band_left + (top_rc.left - band_left - text_width) / (double) 2, band_top, text, 0, 1, false, 0.0, 0.0, false);
    }
  }

  // Rotated variant of printToPrintCanvas: bars become horizontal device-pixel lines.
  private static void printVerticalToPrintCanvas(PrintCanvas pc, ReportShape rs, Barcode b, double L, double T, OZRect top_rc, double height, double band_left, double band_top, double margin, double character_width){
    // The same text layout as printVertical, then pixel-snapped horizontal lines stacked along y,
    // downward at 90 degrees and upward at 270.
    String code = b.getCode();
    String text = "";
    double right_margin = top_rc.top;
    int rotation = rs.getRotation();
    if(rotation == 270){
      right_margin = top_rc.bottom;
    }
    int text_position = rs.getTextPosition();
    int width_percentage = rs.getWidthPercentage();
    for(int i = 0; i < code.length(); i++){
      if(text_position != 0){
        char text_char = b.getTextChar(i);
        if(text_char != 0 ){
          text += text_char;
        }
        else {
          if(rotation == 90){
            pc.drawString(band_left, band_top + (right_margin - band_top - pc.getStringWidth(text)) / (double) 2 + pc.getAscent(), text, 0, 4, false, 0.0, 0.0, false);
          }
          else if(rotation == 270){
            String rotated = OZ.rotateText(text);
            pc.drawString(band_left, band_top + (right_margin - band_top - pc.getStringWidth(rotated)) / (double) 2 + pc.getAscent(), rotated, 0, 5, false, 0.0, 0.0, false);
          }
          band_top = right_margin;
          text = "";
        }
      }//end if text on
      String char_bars = b.getBars(i);
      if(rotation == 90){
        right_margin += character_width * char_bars.length();
      }
      else if(rotation == 270){
        right_margin -= character_width * char_bars.length();
      }
    }
    // Pixel width of one module, worked out as in printToPrintCanvas.
    int visual_CharWidth = (int) OZ.round(pc.getScale() * character_width * width_percentage / 100);
    int width=0;
    if(b.hasCharacterBars()){
      for(int i = 0; i < code.length(); i++){
        String char_bars = b.getBars(i);
        for(int j = 0; j < char_bars.length(); j++){
          width++;
        }
      }
    }
    else{
      String char_bars = b.getBars(-1);
      width = char_bars.length();
    }

    // Centered along y this time: top moves in by half the spare height, and bottom is set from
    // the symbol length.
    OZRect outerQuietZone = new OZRect(top_rc);
    outerQuietZone.top += (height - (width * visual_CharWidth / pc.getScale())) / 2;
    outerQuietZone.bottom = outerQuietZone.top + (width * visual_CharWidth / pc.getScale());

    int y1 = pc.toDeviceY(outerQuietZone.top);

    if(rotation == 270){
      // At 270 degrees stacking starts from the device y of the bottom edge and moves upward.
      y1 = pc.toDeviceY(outerQuietZone.bottom);
    }
    int orig_y = y1;
    int count = 0;


    Brush brush = pc.createDeviceBrush(1, rs.getColor());
    ColorValue pen = pc.selectPen((ColorValue) null);
    Brush previous = pc.selectBrush(brush);

    if(b.hasCharacterBars()){
      for(int i = 0; i < code.length(); i++){
        String char_bars = b.getBars(i);
        for(int j = 0; j < char_bars.length(); j++){
          if(char_bars.charAt(j) == '0'){
            //leave 0s blank
          }
          else if(char_bars.charAt(j) == '1'){
            if(rotation == 90){
              // The value returned lands in y1, but y1 is worked out again from count after each
              // module, so blank modules also move one visual_CharWidth.
              y1 = drawHorizontalLines(pc, outerQuietZone.left + margin, outerQuietZone.right, y1, visual_CharWidth, rotation);
            }
            else if(rotation == 270){
              y1 = drawHorizontalLines(pc, outerQuietZone.left, outerQuietZone.right - margin, y1, visual_CharWidth, rotation);
            }
          }
          else if(char_bars.charAt(j) == '2'){
            if(rotation == 90){
              y1 = drawHorizontalLines(pc, outerQuietZone.left + margin / 2, outerQuietZone.right, y1, visual_CharWidth, rotation);
            }
            else if(rotation == 270){
              y1 = drawHorizontalLines(pc, outerQuietZone.left, outerQuietZone.right - margin / 2, y1, visual_CharWidth, rotation);
            }
          }
          else if(char_bars.charAt(j) == '3'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            double bar_offset = 3 * height_limit / 5;
            if(rotation == 90){
              // At 90 degrees the '3' band is measured in from the right end of the quiet zone; at
              // 270 it is measured from the left.
              y1 = drawHorizontalLines(pc, outerQuietZone.right - pad - bar_offset, outerQuietZone.right - (pad + (height_limit - bar_offset) + bar_offset), y1, visual_CharWidth, rotation);
            }
            else if(rotation == 270){
              y1 = drawHorizontalLines(pc, outerQuietZone.left + pad + bar_offset, outerQuietZone.left + pad + bar_offset + (height_limit - bar_offset), y1, visual_CharWidth, rotation);
            }
          }
          else if(char_bars.charAt(j) == '4'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            if(rotation == 90){
              y1 = drawHorizontalLines(pc, outerQuietZone.right - pad, outerQuietZone.right - (pad + height_limit), y1, visual_CharWidth, rotation);
            }
            else if(rotation == 270){
              y1 = drawHorizontalLines(pc, outerQuietZone.left + pad, outerQuietZone.left + pad + height_limit, y1, visual_CharWidth, rotation);
            }
          }//end if draw 4
          else if(char_bars.charAt(j) == '5'){
            // A '5' bar is inset by the margin at both ends for either rotation.
            y1 = drawHorizontalLines(pc, outerQuietZone.left + margin, outerQuietZone.right - margin, y1, visual_CharWidth, rotation);
          }//end if draw 5

          // top_rc.top and top_rc.bottom both move whatever the rotation. Text placed afterwards
          // uses the shifted top at 90 degrees and the shifted bottom at 270.
          top_rc.top += character_width;
          top_rc.bottom -= character_width;
          count++;
          if(rotation == 90){
            // Row start worked out from the count: downward at 90 degrees, upward at 270.
            y1 = orig_y + count * visual_CharWidth;
          }
          else if(rotation == 270){
            y1 = orig_y - count * visual_CharWidth;
          }

        }
      }//end for digits
    }
    else{
      String char_bars = b.getBars(-1);
      for(int j = 0; j < char_bars.length(); j++){
            if(char_bars.charAt(j) == '0'){
            }
            else if(char_bars.charAt(j) == '1'){
              if(rotation == 90){
                y1 = drawHorizontalLines(pc, outerQuietZone.left + margin, outerQuietZone.right, y1, visual_CharWidth, rotation);
              }
              else if(rotation == 270){
                y1 = drawHorizontalLines(pc, outerQuietZone.left, outerQuietZone.right - margin, y1, visual_CharWidth, rotation);
              }
            }
            else if(char_bars.charAt(j) == '2'){
              if(rotation == 90){
                // In this single-run branch a '2' bar spans the whole quiet-zone width for both
                // rotations.
                y1 = drawHorizontalLines(pc, outerQuietZone.left, outerQuietZone.right, y1, visual_CharWidth, rotation);

              }
              else if(rotation == 270){
                y1 = drawHorizontalLines(pc, outerQuietZone.left, outerQuietZone.right, y1, visual_CharWidth, rotation);
              }
            }
            else if(char_bars.charAt(j) == '3'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            double bar_offset = 3 * height_limit / 5;
            if(rotation == 90){
              y1 = drawHorizontalLines(pc, outerQuietZone.right - pad - bar_offset, outerQuietZone.right - (pad + (height_limit - bar_offset) + bar_offset), y1, visual_CharWidth, rotation);
            }
            else if(rotation == 270){
              y1 = drawHorizontalLines(pc, outerQuietZone.left + pad + bar_offset, outerQuietZone.left + pad + bar_offset + (height_limit - bar_offset), y1, visual_CharWidth, rotation);
            }
          }
          else if(char_bars.charAt(j) == '4'){
            double height_limit = top_rc.getHeight() - margin;
            double pad=0;
            if(height_limit > 16){
              pad = (height_limit - 16) / 2;
              height_limit = 16;
            }
            if(rotation == 90){
              y1 = drawHorizontalLines(pc, outerQuietZone.right - pad, outerQuietZone.right - (pad + height_limit), y1, visual_CharWidth, rotation);
            }
            else if(rotation == 270){
              y1 = drawHorizontalLines(pc, outerQuietZone.left + pad, outerQuietZone.left + pad + height_limit, y1, visual_CharWidth, rotation);
            }
          }//end if draw 4
          else if(char_bars.charAt(j) == '5'){
                y1 = drawHorizontalLines(pc, outerQuietZone.left + margin, outerQuietZone.right - margin, y1, visual_CharWidth, rotation);
          }//end if draw 5

        // The same moves of top_rc and y1 as in the per-character branch.
        top_rc.top += character_width;
        top_rc.bottom -= character_width;
        count++;
        if(rotation == 90){
            y1 = orig_y + count * visual_CharWidth;
          }
          else if(rotation == 270){
            y1 = orig_y - count * visual_CharWidth;
          }
      }//end for straight
    }//end if weird

    pc.selectBrush(previous);
    pc.selectPen(pen);

    if(text.length() > 0){
      if(rotation == 90){
        double text_width = pc.getStringWidth(text);
        // At 90 degrees the span ends at top_rc.top, which moved down one character_width per
        // module.
        pc.drawString(band_left, band_top + (top_rc.top - band_top - text_width) / (double) 2 + pc.getAscent(), text, 0, 4, false, 0.0, 0.0, false);
      }
      else if(rotation == 270){
        String rotated = OZ.rotateText(text);
        double text_width = pc.getStringWidth(rotated);
        pc.drawString(band_left, band_top + (top_rc.bottom - band_top - text_width) / (double) 2 + pc.getAscent(), rotated, 0, 5, false, 0.0, 0.0, false);
      }
    }
  }

  // Normalizes the corners so that the first point is the top-left one before filling.
  private static void fillBar(Canvas dc, double flP, double siP, double scP, double eiP){
    // Swapping by value lets callers pass mirrored coordinates in either order: y from 24 to 17.6
    // becomes 17.6 to 24.
    if(siP > eiP){
      double temp = eiP;
      eiP = siP;
      siP = temp;
    }
    if(flP > scP){
      double temp = scP;
      scP = flP;
      flP = temp;
    }
    dc.drawBox(flP, siP, scP, eiP, true);
  }
  /**
   * Draws width one-pixel vertical lines in one path, at device columns x, x+1 and on, each from
   * the device y of siP to that of eiP, and returns the column after the last; a width of 0 draws
   * nothing and returns x.
   */
  private static int drawVerticalLines(PrintCanvas pc, double siP, double eiP, int x, int width){
    int y_1 = pc.toDeviceY(siP);
    int y_2 = pc.toDeviceY(eiP);
    pc.beginPath();
    for(int i = 0; i < width; i++){
      pc.moveToDevice(x, y_1);
      pc.lineToDevice(x, y_2);
      x++;
    }
    pc.endPath();
    return x;
  }
  /**
   * Draws width one-pixel rows between the device x of flP and scP in one path, moving down a row
   * at 90 degrees and up at any other rotation, and returns the row after the last.
   */
  private static int drawHorizontalLines(PrintCanvas pc, double flP, double scP, int y, int width, int rotation){
    int x1 = pc.toDeviceX(flP);
    int x2 = pc.toDeviceX(scP);
    pc.beginPath();
    for(int i = 0; i < width; i++){
      pc.moveToDevice(x1, y);
      pc.lineToDevice(x2, y);
      if(rotation == 90){
        y++;
      }
      else{
        y--;
      }

    }
    pc.endPath();
    return y;
  }
  /**
   * Draws rc as a rectangle with a brush in the shape colour and no pen selected, then both
   * diagonals in one path, and restores the earlier pen and brush.
   */
  public static void drawX(Canvas dc, ReportShape rs, OZRect rc){
    Brush brush = dc.createBrush(1.0, rs.getColor());
    ColorValue pen = dc.selectPen((ColorValue) null);
    Brush previous = dc.selectBrush(brush);
    dc.drawRectangle(rc.left, rc.top, rc.right, rc.bottom);
    dc.beginPath();
    dc.moveTo(rc.left, rc.top);
    dc.lineTo(rc.right, rc.bottom);
    dc.moveTo(rc.left, rc.bottom);
    dc.lineTo(rc.right, rc.top);
    dc.endPath();
    dc.selectPen(pen);
    dc.selectBrush(previous);
  }//end drawX()
}
