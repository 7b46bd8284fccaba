/*
 * Turns an HTML string into drawable text in three cached stages. parseText builds the element
 * tree. computeLayout converts that tree into a layout tree using font, colors and alignment from
 * ShapeAttributes. computePositions flows the layout into a PaddedBox sized to the surface minus
 * margins. Each stage has a dirty flag and marks the next stage dirty, so an earlier invalidation
 * forces every later stage to rerun. layoutText runs whichever stages are dirty and serves
 * drawText, getTextContent and getTextPosition, while appendLines reuses the first two stages but
 * flows lines itself.
 */
package app.client.util;

import collections.DocumentException;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.Point2D2;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import app.client.shape.ShapeAttributes;
import oz.html.convert.BlockFlow;
import oz.html.convert.HtmlConverter;
import oz.html.convert.HtmlDocument;
import oz.html.convert.HtmlSerializer;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.ContainerBox;
import oz.render.box.PaddedBox;
import oz.html.dom.HtmlElement;
import oz.html.dom.HtmlParser;

public class TextRenderer {
	private HtmlElement textModel;
	private ContainerBox layoutResult;
	/**
	 * Output of stage 3 and the value layoutText returns; it is null when there is nothing to
	 * place or the cache was dropped.
	 */
	private PaddedBox layoutBlock;
	
	/**
	 * The flags start true, so the first layoutText call runs all three stages. They are not tied
	 * to the arguments: a later call with other text, attributes or sizes reuses the cached result
	 * until the matching invalidate method is called.
	 */
	private boolean textDirty = true;
	private boolean layoutDirty = true;
	private boolean positionDirty = true;
	
	public TextRenderer() {
		this.textModel = null;
		this.layoutResult = null;
		this.layoutBlock = null;
	}
	
	/**
	 * Only textDirty is raised here; parseText and computeLayout raise the later flags in turn, so
	 * all three stages rerun.
	 */
	public void invalidateAll(){
		this.textDirty = true;
		this.textModel = null;
		this.layoutResult = null;
		this.layoutBlock = null;
	}
	
	/**
	 * Keeps the parsed tree; use when attributes read by computeLayout change but the text does
	 * not.
	 */
	public void invalidateLayout(){
		this.layoutDirty = true;
		this.layoutResult = null;
		this.layoutBlock = null;
	}
	
	/**
	 * Use when only the surface size, margins or other placement inputs change.
	 */
	public void invalidatePosition(){
		this.positionDirty = true;
		this.layoutBlock = null;
	}
	
	// Step 1 : Process HTML text
	private void parseText(String text, ShapeAttributes pa){
		// Empty text yields no model, which makes the later stages produce null and layoutText
		// return null.
		if (text.length() == 0) {
			// Currently there is no text
			this.textModel = null;
		} else {
			// Section 1: Text processing...
			this.textModel = HtmlParser.parseHtml(text);
		}
		this.textDirty = false;
		this.layoutDirty = true;
	}
	
	// Step 2 : Calculate text flow
	private void computeLayout(ShapeAttributes pa){
		if(this.textModel == null){
			this.layoutResult = null;
			return;
		}
		// Section 2a: Prepare layout document object...
		HtmlDocument ht2 = new HtmlDocument();
		{
			ShapeSpec font = pa.getFont();
			ht2.setFontFamily(font.getName());
			ht2.setFontSize(font.getIndex());
			ht2.setColors(pa.getFgColor(), pa.getFgLineColor());
			ht2.setColors(pa.getFgColor(), pa.getFgColor());
			ht2.setStyleBits(font.getBits());
		}
		
		// Section 2b: Convert the parsed text tree into layout tree...
		HtmlConverter htmlConverter = new HtmlConverter();
		{
			htmlConverter.setFont(pa);
			htmlConverter.alignment = pa.getHAlignCode();
			htmlConverter.setKeepFormat(pa.isWrapped());
		}				
		this.layoutResult = htmlConverter.convert(this.textModel, ht2);
		this.layoutDirty = false;
		this.positionDirty = true;
	}
	
	// Step 3 : Compute positions in canvas
	private void computePositions( Canvas canvas, ShapeAttributes pa, double surfaceW, double desiredDestH ){
		if(this.layoutResult == null) {
			this.layoutBlock = null;
			return;
		}
		// Set basic positions of text blocks on canvas...
		BlockFlow blockFlow = new BlockFlow(this.layoutResult, canvas, false, pa.getWrapSpace());
		
		blockFlow.depth = pa.getRotation();
		
		// The available box is the surface minus margins; for example, surfaceW 200 with left
		// margin 10 and right margin 15 gives a width of 175.
		this.layoutBlock = blockFlow.layoutFlow(surfaceW - pa.getLeftMarginValue() - pa.getRightMarginValue(), desiredDestH - pa.getTopMarginValue() - pa.getBottomMarginValue()
			, pa.isBold(), pa.getWrapSpace(), pa.getSpacing());
		this.positionDirty = false;
	}
	
	// Steps 1,2,3 -in one-
	public PaddedBox layoutText(Canvas canvas, String text, ShapeAttributes pa, double surfaceW, double desiredDestH) {
		try {
			if (this.textDirty) {
				this.parseText(text, pa);
			}
			if (this.layoutDirty) {
				this.computeLayout(pa);
			}
			if (this.positionDirty) {
				this.computePositions(canvas, pa, surfaceW, desiredDestH);
			}
			return this.layoutBlock;
		} catch(Error ex) {
			// Only Errors are caught, so other exceptions propagate. positionDirty is raised so
			// the next call retries at least stage 3, and null is returned as for empty text.
			DocumentException.printStackTrace_Debug(ex);
			this.positionDirty = true; // For later retries...
			return null;
		}
	}
	
	// Section 4 : Draw text on canvas
	public void drawText(Canvas canvas, String text, ShapeAttributes pa, double D0, double dD1, double surfaceW, double desiredDestH) {
		PaddedBox blocks = this.layoutText(canvas, text, pa, surfaceW, desiredDestH);
		if(blocks != null) {
			// Default line spacing; the justify case may replace it with the gap that spreads
			// lines over the box.
			double height = pa.getWrapSpace();
			
			double textX = D0 + pa.getLeftMarginValue();
			
			double textY = dD1 + pa.getTopMarginValue();
			
			// Alignment codes: 0 centers, 2 aligns to the bottom, 3 and 4 justify, and any other
			// code keeps the top position computed above.
			switch(pa.getTextAlign()) {
			case 0: // middle
			{
				// Remeasure vertical size of the font (in pixels)...
				ShapeSpec prev = blocks.getOwner().saveState(canvas);
				
				// The font size is read between saveState and restoreState, so the canvas is left
				// as it was.
				double fontSize = canvas.getFontSize();
				
				// Example for the next assignment: with dD1 0, desiredDestH 100, top and bottom
				// margins 5, measured height 40 and font size 12, textY is 0 + 5 + 6 + (100 - 40 -
				// 10)/2 = 36. Both halves are truncated to int.
				blocks.getOwner().restoreState(canvas, prev);
				
				// vertical original position + ( fontSize/2 ) + half of the free space
				textY = dD1 + pa.getTopMarginValue() + (int)(fontSize/2)
					+ (int)((desiredDestH - blocks.measureHeight(canvas, pa.getWrapSpace()) - pa.getTopMarginValue() - pa.getBottomMarginValue())/2);
				break;
			}
			case 2: // bottom
				textY = dD1 + desiredDestH - blocks.measureHeight(canvas, pa.getWrapSpace()) - pa.getBottomMarginValue();
				break;
			case 3:
			case 4: // justify
			{
				// With one line or none, the code skips straight to the centering below.
				int lineCount = blocks.countLines();
				
				if(lineCount > 1) {
					double cHeight = desiredDestH - pa.getTopMarginValue() - pa.getBottomMarginValue();
					
					// Gap per line break: content height 90, a measured height of 60 with zero
					// spacing, and 4 lines give 30 / 3 = 10.
					height = (cHeight - blocks.measureHeight(canvas, 0.0)) / (lineCount - 1);
					
					// A gap at least as large as the normal spacing is kept and the text stays at
					// the top. A smaller gap is replaced by the normal spacing and the text is
					// centered instead.
					if(height >= pa.getWrapSpace()) {
						break;
					}
					height = pa.getWrapSpace();
				}
				
				// lines do not fill the box: center vertically instead
				ShapeSpec prev = blocks.getOwner().saveState(canvas);
				
				double fontSize = canvas.getFontSize();
				
				blocks.getOwner().restoreState(canvas, prev);
				
				textY = dD1 + pa.getTopMarginValue() + (int)(fontSize/2)
					+ (int)((desiredDestH - blocks.measureHeight(canvas, pa.getWrapSpace()) - pa.getTopMarginValue() - pa.getBottomMarginValue())/2);
				break;
			}
			default: // top
				break;
			}
			
			blocks.render(canvas, textX, textY, height, pa.getSpacing(), pa.isAndSymbol());
		}
	}
	
	public String getTextContent(Canvas canvas, String text, ShapeAttributes pa, double surfaceW, double desiredDestH) {
	    
		PaddedBox blockFlow = this.layoutText(canvas, text, pa, surfaceW, desiredDestH);
		if(blockFlow != null) {
	 		StringBuffer buf = new StringBuffer();
	 		blockFlow.appendTo(buf);
	 		return buf.toString();
	 	}
		return "";
	}
	
	public Point2D2 getTextPosition(Canvas graphics, String text, ShapeAttributes pa, double surfaceW, double desiredDestH) {
	 
		PaddedBox blockFlow = this.layoutText(graphics, text, pa, surfaceW, desiredDestH);
		if(blockFlow == null) {
			// With no layout, the full available size is reported.
			return new Point2D2(surfaceW, desiredDestH);
		}
			
		double xpos;
		double ypos;

	  	// When pa.isBold() is true, the width is the whole surface; otherwise it is the measured
	  	// text width plus the horizontal margins.
	  	if(!pa.isBold()) {
	  		xpos = blockFlow.measureWidth(graphics, pa.getSpacing(), false) + pa.getLeftMarginValue() + pa.getRightMarginValue();
	  	} else {
	  		xpos = surfaceW;
	  	}
	  	
	  	ypos = blockFlow.measureHeight(graphics, pa.getWrapSpace()) + pa.getTopMarginValue() + pa.getBottomMarginValue();
		 
		return new Point2D2(xpos, ypos);
	}
	
	/**
	 * Flows the text one line at a time and appends each line, serialized back to HTML, to lines.
	 */
	public void appendLines(Canvas canvas, String html, ShapeAttributes pa, double surfaceW, double initY, int targetLines, double maxY, ObjectArray lines) {
		try {
			if (this.textDirty) {
				this.parseText(html, pa);
			}
			if (this.layoutDirty) {
				this.computeLayout(pa);
			}
			
			// Since we do not reuse the layout value, set dirty flag...
			this.positionDirty = true;
			// Dropping the cached block makes the next layoutText recompute stage 3, since this
			// method flows the text with its own BlockFlow.
			this.layoutBlock = null;
		} catch(Error ex) {
			DocumentException.printStackTrace_Debug(ex);
			this.positionDirty = true; // For later retries...
			return;
		}

		if(this.layoutResult == null) {
			return;
		}
		BlockFlow blockFlow = new BlockFlow(this.layoutResult, canvas, true, pa.getWrapSpace());
		
		blockFlow.depth = pa.getRotation();
					
		ResultHolder ref = new ResultHolder(null); // for owner
		ResultHolder line = new ResultHolder(null); // for line
	
		double vpos = initY;
		
		int index = 0;
		
		// index counts chunks from 0, and the loop stops when layoutChunkFull returns false. The
		// height passed is vpos minus the vertical margins.
		while(blockFlow.layoutChunkFull(index ++, surfaceW - pa.getLeftMarginValue() - pa.getRightMarginValue()
			, vpos - pa.getTopMarginValue() - pa.getBottomMarginValue()
			, pa.isBold()
			, pa.getWrapSpace(), pa.getSpacing(), ref, line
			, true, maxY - pa.getTopMarginValue() - pa.getBottomMarginValue())) {
					
			lines.appendIndex(HtmlSerializer.convert((BlockBox)line.value, false
				, pa.isWrapped()).toString());
			
			targetLines --;
			
			if(targetLines > 0) {
				vpos = initY;
			} else {
				vpos = maxY;
			}
		} 
	}
}
