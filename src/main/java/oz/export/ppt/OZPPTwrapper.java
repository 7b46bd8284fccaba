/*
 * Builds PowerPoint slide shows through Apache POI HSLF behind a single shared wrapper whose
 * methods take and return plain Object handles, casting each back to SlideShow, Slide, TextBox,
 * Picture, Line, AutoShape or the inner table group; a wrong handle type fails with
 * ClassCastException. A caller creates a slide show, sets its page size, creates slides and
 * shapes, sets bounds and styling on each shape, adds shapes to a slide or table, and finally
 * writes the show to a path. Bounds are written straight into each shape's Escher anchor records,
 * scaled by 576/72 = 8 and divided by 1000, with a flag bit choosing between child and client
 * anchor. The table group gathers its cells and a row-heights record at construction and adds them
 * to itself when POI inserts it into a sheet.
 */
package oz.export.ppt;

import common.io.fs.SafeFileOutputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.ddf.EscherArrayProperty;
import org.apache.poi.ddf.EscherChildAnchorRecord;
import org.apache.poi.ddf.EscherClientAnchorRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.ddf.EscherSpgrRecord;
import org.apache.poi.hslf.model.AutoShape;
import org.apache.poi.hslf.model.Line;
import org.apache.poi.hslf.model.Picture;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.ShapeGroup;
import org.apache.poi.hslf.model.Sheet;
import org.apache.poi.hslf.model.SimpleShape;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TableCell;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.RichTextRun;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.apache.poi.util.LittleEndian;

import collections.DoublePoint;
import collections.OZ;
import oz.client.OZRect;
import oz.viewer.error.ReportableException;

/**
 * PowerPoint wrapper for the Apache POI HSLF library.
 */
public class OZPPTwrapper {

	// Single instance of class
	
	private static final OZPPTwrapper	instance = new OZPPTwrapper();
	
	/**
	 * The instance is built when the class loads and the wrapper has no instance fields, so every
	 * caller shares it and all document state lives in the handles passed in.
	 */
	public static final OZPPTwrapper	getInstance(){
		return instance;
	}
	
	// Private for singleton... 
	private OZPPTwrapper(){
		
	}
	
	// Generally speaking everything is in points (72 pts to the inch). The POI library
	// operates in 1/576th of an inch.
	
	/**
	 * generic converter from OZRect to Rectangle2D (the rect's fields are passed as they are)
	 * @param r
	 * @return
	 */
	
	public Rectangle2D.Double toRectangle(OZRect	r){
		// Rectangle2D.Double takes (x, y, width, height), so x holds left, y holds bottom, width
		// holds right and height holds top; the bounds code below forms far edges as x + width and
		// y + height from these values.
		return new Rectangle2D.Double(r.left, r.bottom, r.right, r.top);
	
	}
	
	
	// Slide show & slide
	
	public Object createSlideShow(){
		// Any failure while building the empty SlideShow is rethrown wrapped in
		// ReportableException, which must be unchecked since no throws clause is declared.
		try {
			Object obj =  new SlideShow();
			return obj;
		}
		catch (Exception e) { 
			throw new ReportableException(e);
		}
	}
	
	public void releaseSlideShow(Object target){
		target = null;
	}
	
	/** The page size in whole points. */
	public void setPageSize2(Object target, collections.IntSize size){
		((SlideShow)target).setPageSize(new Dimension(size.width, size.height));
	}

	/**
	 * Dimension.setSize(double, double) rounds each value up to a whole number, so 595.3 by 841.9
	 * points becomes 596 by 842.
	 */
	public void setPageSize2(Object target, DoublePoint ptSize){
		Dimension	d = new Dimension();
		d.setSize(ptSize.x, ptSize.y);
		
		((SlideShow)target).setPageSize(d);
	}
	
	public int addPicture2(Object target, byte[] picture){
		 // The second argument of SlideShow.addPicture is the picture format, so this fixed value
		 // is applied to every byte array passed in, whatever its actual content.
		 int pictureIndex = 5;
		 
		 try {
			 // The returned index identifies the stored picture and is the value createPicture
			 // expects.
			 return ((SlideShow)target).addPicture(picture, pictureIndex);
		 }
		 catch(IOException e){ 
			 throw new ReportableException(e);
		 }
	}
	
	// Create a slide
	
	public Object createSlide2(Object target){
		try { 
			return ((SlideShow)target).createSlide();
		}
		catch(Exception e) { 
			throw new ReportableException(e);
		} 
	}
	
	// Add shape to slide
	
	public void addShape2(Object slide, Object t){
		((Slide)slide).addShape((Shape)t);
	}
	
	//////////////////////////////////  Handle lines for boxes  ////////////////////
	
	
	// Line width
	
	public void setLineWidth3(Object target, double width){
		((SimpleShape)target).setLineWidth(width);
	}
	
	// Line color
	
	public void setLineColor2(Object target, int r, int g, int b){
		// java.awt.Color throws IllegalArgumentException if any component lies outside 0 to 255.
		Color col = new Color(r, g, b);
		((SimpleShape)target).setLineColor(col);
	}
	
	
	// Fill color
	
	public void setFillColor2(Object target, int rgb){
		// Color(int) reads red from bits 16 to 23, green from 8 to 15 and blue from 0 to 7, with
		// alpha forced opaque, so 0x00FF00 gives pure green.
		Color col = new Color(rgb);
		((SimpleShape)target).setFillColor(col);
	}
	
	
	// Set some kind of shape property
	
	public void setShapeProperty(Object target, int property, long value){
		EscherContainerRecord spContainer = ((SimpleShape)target).getSpContainer();
	
		EscherOptRecord opt = (EscherOptRecord)Shape.getEscherChild(spContainer, EscherOptRecord.RECORD_ID);
		
		// The property id is narrowed to short and the value to int, so a long above
		// Integer.MAX_VALUE keeps only its low 32 bits.
		Shape.setEscherProperty(opt, (short) property, (int)value);
	}

	// Create and return a text box
	
	public Object createTextBox(){
		TextBox	rect = new TextBox();
		EscherContainerRecord spContainer = rect.getSpContainer();
		
		EscherOptRecord opt = (EscherOptRecord)Shape.getEscherChild(spContainer, EscherOptRecord.RECORD_ID);
			
		// Set before the box is returned, so every text box made here carries this property unless
		// a caller overrides it with setShapeProperty.
		Shape.setEscherProperty(opt, (short)191, 131072);
	
		return rect;
		
	}

	public void releaseTextBox(Object target){
		target = null;
	}
	
	// Set text against a shape
		
	public void setText4(Object target, String s){
		((TextBox)target).getTextRun().setText(s);
	}
	
	public void setBounds(Object target, OZRect zr){
		setShapeBounds((Shape)target, toRectangle(zr));
	}
	
	// The following setters apply to the last rich text run of the box.
	
	public void setFontSize3(Object target, int fontSize){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 // If the text has no rich runs, length - 1 is -1 and the lookup throws
		 // ArrayIndexOutOfBoundsException; styling on earlier runs is left as it was.
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 
		 rtr.setFontSize(fontSize);
	}
	
	public void setFontName2(Object target, String name){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 rtr.setFontName(name);
	}
	
	public void setBold2(Object target, boolean bold){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 
		 rtr.setBold(bold);
	}

	public void setItalic2(Object target, boolean italic){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 
		 rtr.setItalic(italic);
	}
	
	public void setUnderlined2(Object target, boolean underline){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 
		 rtr.setUnderlined(underline);
	}
	
	public void setFontColor2(Object target, int rgb){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 
		 rtr.setFontColor(new Color(rgb));
	}
	
	public void setAlignment2(Object target, int alignment){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 
		 rtr.setAlignment(alignment);
	}
	
    /**
     * Specifies the vertical alignment for the text
     *
     * @param anchor the vertical alignment.
     */
	 
	public void setVerticalAlignment2(Object target, int anchor){
		((TextBox)target).setVerticalAlignment(anchor);
	}
	
	public void setMarginBottom2(Object target, int marginBottom)
    {
        ((TextBox)target).setMarginBottom(marginBottom);
    }
	
	public void  setMarginLeft2(Object target, int marginLeft)
    {
        ((TextBox)target).setMarginLeft(marginLeft);
    }
	
	public void setMarginRight2(Object target, int marginRight)
    {
        ((TextBox)target).setMarginRight(marginRight);
    }
	
	public void setMarginTop2(Object target, int marginTop)
    {
        ((TextBox)target).setMarginTop(marginTop);
    }
	
	public void setWordWrap2(Object target, int wrap)
    {
        ((TextBox)target).setWordWrap(wrap);
    }
	
	// Static object creation
	
	public Object createAutoShape(int type){
		
		AutoShape auto = new AutoShape(type);
				
		return auto;
	}
	
	public void releaseAutoShape(Object target){
		target = null;
	}
	
	public void setAutoShapeBounds(Object target, OZRect zr){
		// Same path as setBounds; setShapeBounds decides between child and client anchor from the
		// shape's own flags.
		setShapeBounds((Shape)target, toRectangle(zr));
	}
	
	// Fill color for auto shape
	
	public void setAutoShapeFillColor(Object target, int r, int g, int b){
		Color col = new Color(r, g, b);
		((AutoShape)target).setFillColor(col);
	}
	
	/////////////////////////////////////////////////////////////
	// Create a picture object
	
	public Object createPicture(int pictureIndex){
		// Expects the index returned by addPicture2 for the same slide show.
		Picture p = new Picture(pictureIndex);
		return p;
	}
	
	public void releasePicture(Object target){
		target = null;
	}
	
	public void setPictureBounds(Object target, OZRect zr){
		setShapeBounds((Shape)target, toRectangle(zr));
	}
	
	// Set properties : These should be named...
	
	public void setTransparentColor(Object target, int propertyValue){
		// The five picture setters differ only in this fixed property id; the value is written
		// unconverted, and a non-Picture target throws ClassCastException.
		final short property = 263;
		EscherContainerRecord spContainer = ((Picture)target).getSpContainer();
		
		EscherOptRecord opt = (EscherOptRecord)Shape.getEscherChild(spContainer, EscherOptRecord.RECORD_ID);
			
		Shape.setEscherProperty(opt, property, propertyValue);
	}
	
	public void setCropFromLeft(Object target, int propertyValue){
		final short property = 258;
		EscherContainerRecord spContainer = ((Picture)target).getSpContainer();
		
		EscherOptRecord opt = (EscherOptRecord)Shape.getEscherChild(spContainer, EscherOptRecord.RECORD_ID);
			
		Shape.setEscherProperty(opt, property, propertyValue);
	}	
	
	public void setCropFromTop(Object target, int propertyValue){
		final short property = 256;
		EscherContainerRecord spContainer = ((Picture)target).getSpContainer();
		
		EscherOptRecord opt = (EscherOptRecord)Shape.getEscherChild(spContainer, EscherOptRecord.RECORD_ID);
			
		Shape.setEscherProperty(opt, property, propertyValue);
	}	
	
	public void setCropFromRight(Object target, int propertyValue){
		final short property = 259;
		EscherContainerRecord spContainer = ((Picture)target).getSpContainer();
		
		EscherOptRecord opt = (EscherOptRecord)Shape.getEscherChild(spContainer, EscherOptRecord.RECORD_ID);
			
		Shape.setEscherProperty(opt, property, propertyValue);
	}

	public void setCropFromBottom(Object target, int propertyValue){
		final short property = 257;
		EscherContainerRecord spContainer = ((Picture)target).getSpContainer();
		
		EscherOptRecord opt = (EscherOptRecord)Shape.getEscherChild(spContainer, EscherOptRecord.RECORD_ID);
			
		Shape.setEscherProperty(opt, property, propertyValue);
	}
	
	/////////////////////////////////////////////////////////////////////////
	///  L I N E S
	/////////////////////////////////////////////////////////////////////////
	
	public Object createLine(){
		return new Line();
	}
	
	public void releaseLine(Object target){
		target = null;
	}
	
	// Specify the bounds for a line
	
	public void setLineBounds(Object target, OZRect zr){
		setShapeBounds((Shape)target, toRectangle(zr));
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// 		Shape bounds
	//////////////////////////////////////////////////////////////////////////////////////////
	
	// Set the bounds for different object types
	
	private void setShapeBounds(Shape shape, Rectangle2D.Double dPt2Inches){
		// Both anchor branches scale each edge by 576 / 72 / 1000 before OZ.round; for x = 72000
		// that is 72000 * 8 / 1000 = 576.0.
		EscherContainerRecord spContainer = shape.getSpContainer();
	
		EscherSpRecord	o = shape.getSpContainer().getChildById(EscherSpRecord.RECORD_ID);
		
		// Child shapes use the child anchor, all others the client anchor.
		
		if ((o.getFlags() & 2) != 0){
			// Child anchors keep int fields, so Dx1/Dy1 take the near edges and Dx2/Dy2 the sums x
			// + width and y + height.
			EscherChildAnchorRecord childAnchorRecord = (EscherChildAnchorRecord) Shape.getEscherChild(spContainer, EscherChildAnchorRecord.RECORD_ID);
			
			// POI is working in 1/576ths inch ==> multiply by 8
			
			childAnchorRecord.setDx1((int)OZ.round(dPt2Inches.x * 576.0 / 72.0 / 1000.0));
			childAnchorRecord.setDy1((int)OZ.round(dPt2Inches.y * 576.0 / 72.0 / 1000.0));
			childAnchorRecord.setDx2((int)OZ.round((dPt2Inches.width + dPt2Inches.x) * 576.0 / 72.0 / 1000.0));
			childAnchorRecord.setDy2((int)OZ.round((dPt2Inches.height + dPt2Inches.y) * 576.0 / 72.0 / 1000.0));	
		}
		else {
			// The client anchor fields receive, in order, y, x, x + width and y + height, each
			// narrowed to short, so a scaled value above 32767 wraps around.
			EscherClientAnchorRecord anchor = (EscherClientAnchorRecord)Shape.getEscherChild(spContainer, EscherClientAnchorRecord.RECORD_ID);
			anchor.setFlag((short)(int)OZ.round(dPt2Inches.y * 576.0 / 72.0 / 1000.0));
			anchor.setCol1((short)(int)OZ.round(dPt2Inches.x * 576.0 / 72.0 / 1000.0));
			anchor.setDx1((short)(int)OZ.round((dPt2Inches.width + dPt2Inches.x) * 576.0 / 72.0 / 1000.0));
			anchor.setRow1((short)(int)OZ.round((dPt2Inches.height + dPt2Inches.y) * 576.0 / 72.0 / 1000.0));
		}	
	}
	
	private void setGroupBounds(ShapeGroup group, Rectangle2D.Double r){
		List<?> spContainer = group.getSpContainer().getChildRecords();
		
        // The first child of the group's container is the group's own shape container, which holds
        // both the client anchor and the group rectangle record.
        EscherContainerRecord groupShapeContainer = (EscherContainerRecord) spContainer.get(0);
               
        // Bounding rectangle   
        EscherClientAnchorRecord childAnchorRecord = (EscherClientAnchorRecord) Shape.getEscherChild(groupShapeContainer, EscherClientAnchorRecord.RECORD_ID);   
        
        // The anchor is re-read from a buffer whose header declares 8 data bytes, all zero, so its
        // four short fields start from zero before the setters below.
        byte[] exportData = new byte[16];
        LittleEndian.putUShort(exportData, 0, 0x00000000);  		//   uint16        unused1;
        LittleEndian.putUShort(exportData, 2, 0x00000000);  		//   uint16        unused2;
        LittleEndian.putInt(   exportData, 4,  0x00000008);			//   uint32        size;   // top, left, right and bottom.  8
        childAnchorRecord.fillFields(exportData, 0, null);
              
        // POI is working in 1/576ths inch ==> multiply by 8
        
		childAnchorRecord.setFlag((short)(int)OZ.round(r.y * 576.0 / 72.0 / 1000.0));
		// Same field order and scaling as the client-anchor branch of setShapeBounds.
		childAnchorRecord.setCol1((short)(int)OZ.round(r.x * 576.0 / 72.0 / 1000.0));
		childAnchorRecord.setDx1((short)(int)OZ.round((r.width + r.x) * 576.0 / 72.0 / 1000.0));
		childAnchorRecord.setRow1((short)(int)OZ.round((r.height + r.y) * 576.0 / 72.0 / 1000.0));

	    // Optional bounding rectangle, used if a group shape is part of another group shape.
        EscherSpgrRecord bounds = (EscherSpgrRecord) Shape.getEscherChild(groupShapeContainer, EscherSpgrRecord.RECORD_ID); 
        // The group rectangle takes the same four scaled edges as int, so it is not narrowed to
        // short like the anchor.
        bounds.setRectX1((int)OZ.round(r.x * 576.0 / 72.0 / 1000.0));
		bounds.setRectY1((int)OZ.round(r.y * 576.0 / 72.0 / 1000.0));
		bounds.setRectX2((int)OZ.round((r.x + r.width) * 576.0 / 72.0 / 1000.0));
		bounds.setRectY2((int)OZ.round((r.y + r.height) * 576.0 / 72.0 / 1000.0));
        
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// 		Saving slide show
	//////////////////////////////////////////////////////////////////////////////////////////

	// Don't forget to close the stream here
	
	public void writeSlideShow(Object target, String pathName, Hashtable hashProps){
			
		// Starts as null so the finally block can tell whether the stream was ever opened.
		SafeFileOutputStream	out = null;
	
		try {
			out = new SafeFileOutputStream(pathName, hashProps);
			((SlideShow)target).write( out);
		}
		
		catch (Throwable	e) { 
			// Catching Throwable means Errors raised while writing also reach the caller as
			// ReportableException.
			throw new ReportableException(e);
		}

		finally {
			 // An IOException on close is dropped, so a failure at that point is not reported.
			 try { if (out != null) out.close(); }
			 catch (IOException e) { }
		}
	} 
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// 		Tables  / Cells / Borders / Lines
	//////////////////////////////////////////////////////////////////////////////////////////

	protected class OZ_Table extends ShapeGroup {
		
		protected static final int 	BORDER_TOP = 1,
									BORDER_RIGHT = 2,
									BORDER_BOTTOM = 3,
									BORDER_LEFT = 4,
									BORDERS_ALL = 5,
									BORDERS_OUTSIDE = 6,
									BORDERS_INSIDE = 7,
									BORDERS_NONE = 8;
		
		/**
		 * Filled with one TableCell per slot by the constructor but only added to the group in
		 * afterInsert.
		 */
		protected TableCell[]	cells;
		/**
		 * Held by reference and read only in afterInsert, so changes a caller makes to the array
		 * before insertion end up in the row heights.
		 */
		protected double[]		heights;
		
		public OZ_Table(int rows, double[] heights, int nbrCells){
			super();
			
			this.heights = heights;
			
			// The cell count is taken as given; nothing ties it to rows or to the length of
			// heights.
			cells = new TableCell[nbrCells];
			
			for (int i=0; i < cells.length; i++) {
				cells[i] = new TableCell(this);
				cells[i].getTextRun().setRunType(4);
			}
			
			// A 1 by 1 placeholder anchor so the group has anchor records; setTableBounds replaces
			// the values later.
			setAnchor(new Rectangle(0, 0, 1,1));
			List spContainer = ((EscherContainerRecord)getSpContainer().getChild(0)).getChildRecords();
			
			// define table rows
			
			EscherOptRecord tableRows = new EscherOptRecord();
			tableRows.setRecordId((short)-3806);
			tableRows.addEscherProperty(new EscherSimpleProperty((short) 927, 1));
			EscherArrayProperty tableRowProp = new EscherArrayProperty((short)17312, false, null);
			// Each element is 4 bytes and both counts equal rows; afterInsert writes the actual
			// heights into these elements.
			tableRowProp.setSizeOfElements(4);
			tableRowProp.setNumberOfElementsInArray(rows);
			tableRowProp.setNumberOfElementsInMemory(rows);
			tableRows.addEscherProperty(tableRowProp);
			// Inserting before the last child makes this record second-to-last, which afterInsert
			// relies on when it reads size() - 2.
			spContainer.add(spContainer.size()-1, tableRows);
		}
		
		// Miscellaneous
		
		public TableCell getCell(int cellIndex){
			// An index outside 0 to nbrCells - 1 throws ArrayIndexOutOfBoundsException.
			return cells[cellIndex];
		}
			
		protected void afterInsert(Sheet sheet) {
			// POI runs afterInsert when the group is added to a sheet, for example through
			// addShape2, so cells and borders join the group only at that moment.
			List<?> spgr = ((EscherContainerRecord)getSpContainer().getChild(0)).getChildRecords();
	        // set absolute row heights
	        EscherOptRecord tableRows = (EscherOptRecord)spgr.get(spgr.size()-2);
	        // Index 1 is the array property, the second property the constructor added.
	        EscherArrayProperty p = (EscherArrayProperty)tableRows.getEscherProperty(1);
	        
	        // Dynamically add elements
	        for (int i=0; i < heights.length; i++){
	        	// Points times 8 gives 1/576-inch units, truncated by the cast: 20.1 pt becomes
	        	// 160.8, stored as 160.
	        	int heightInPixels = (int)(heights[i] * 576.0 / 72.0);
	        	byte[] height = new byte[4];
	            LittleEndian.putInt(height, heightInPixels);
	            p.setElement(i, height);
	        }

			for (int i=0; i < cells.length; i++) {
	        	
	        	TableCell cell = cells[i];
	        	// Each cell is added before its borders, and only borders the cell actually
	        	// returns are added.
	        	addShape(cell);
	        	
	        	Line border;
	        	if ((border = cell.getBorderTop()) != null) { addShape(border); }
	        	if ((border = cell.getBorderRight()) != null) {	addShape(border); }
	        	if ((border = cell.getBorderBottom()) != null) { addShape(border);	}
	        	if ((border = cell.getBorderLeft()) != null) { addShape(border); }
			}
		}

	}
	
	////    Tables  ////
	
	public Object createTable(int nRows, double[] wPts, int nbrCells){
		// wPts is stored as the table's row heights in points, not as widths.
		OZ_Table	table = new OZ_Table(nRows, wPts, nbrCells);
		return table;
	}
	
	public void releaseTable(Object table){
		table = null;
	}
	
	// Return a cell as shape
	
	public Object getCell2(Object table, int cellNbr){
		Object cell = ((OZ_Table)table).getCell(cellNbr);
		return cell;
	}

	// Create table bounds 
	
	public void setTableBounds(Object t, double x, double y, double cx, double cy){
		
		// The frame's far corner is built as (x + cx, y + cy) before the usual OZRect conversion.
		OZRect	zOzTableFrame = new OZRect(x, y, x + cx, y + cy);
		Rectangle2D.Double	outerRect = toRectangle(zOzTableFrame);
	      	        
    	OZ_Table tableTest = (OZ_Table)t;
    	
    	// setGroupBounds fills both records first; the code below then writes the same anchor and
    	// rectangle again with its own rounding, and those later values are the ones kept.
    	setGroupBounds(tableTest,toRectangle(zOzTableFrame));

		List spContainer = tableTest.getSpContainer().getChildRecords();
        
        EscherContainerRecord groupShapeContainer = (EscherContainerRecord)spContainer.get(0);
        
        // Bounding rectangle   
        EscherClientAnchorRecord childAnchorRecord = (EscherClientAnchorRecord)Shape.getEscherChild(groupShapeContainer,EscherClientAnchorRecord.RECORD_ID);   
		
        byte[] exportData = new byte[16];
        LittleEndian.putUShort(exportData, 0, 0x00000000);  		//   uint16        unused1;
        LittleEndian.putUShort(exportData, 2, 0x00000000);  		//   uint16        unused2;
        LittleEndian.putInt(   exportData, 4,  0x00000008);			//   uint32        size;   // top, left, right and bottom.  8
        childAnchorRecord.fillFields(exportData, 0, null);
		
		// Here each value is divided by 1000 and passed through OZ.round before the multiply by 8,
		// so results are always multiples of 8, unlike setGroupBounds, which scales before
		// OZ.round.
		childAnchorRecord.setFlag((short)(OZ.round(outerRect.y / 1000) * 8));
		childAnchorRecord.setCol1((short)(OZ.round(outerRect.x / 1000) * 8));
		childAnchorRecord.setDx1((short)(OZ.round((outerRect.width + outerRect.x) / 1000) * 8));
		childAnchorRecord.setRow1((short)(OZ.round((outerRect.height + outerRect.y) / 1000) * 8));

	    // Optional bounding rectangle, used if a group shape is part of another group shape.
        EscherSpgrRecord bounds = (EscherSpgrRecord)Shape.getEscherChild(groupShapeContainer, EscherSpgrRecord.RECORD_ID);   
        // The group rectangle gets the same multiple-of-8 values as ints.
        bounds.setRectX1(((int)(OZ.round(outerRect.x / 1000)) * 8));  
		bounds.setRectY1(((int)(OZ.round(outerRect.y / 1000)) * 8));  
		bounds.setRectX2(((int)(OZ.round((outerRect.x + outerRect.width) / 1000)) * 8));
		bounds.setRectY2(((int)(OZ.round((outerRect.y + outerRect.height) / 1000)) * 8)); 
	} 
	
	/////////////////// Set a shape Rectangle by delegating //////////
	
	public void setShapeRect(Object target, double x, double y, double cx, double cy){
	    	
	  // Public form of setShapeBounds taking origin and size; it chooses the anchor the same way
	  // but uses the divide, OZ.round, then multiply-by-8 order of setTableBounds.
	  OZRect	zozShapeFrame = new OZRect(x, y, x + cx, y + cy);
	  
	  Rectangle2D.Double dPt2Inches = toRectangle(zozShapeFrame);
	  
	  Shape	shape = (Shape)target;
	  EscherContainerRecord spContainer = shape.getSpContainer();

	  // Once the flags indicate that the child anchor is used, all changes go to the child anchor, not to the client anchor
			
	  EscherSpRecord	o = shape.getSpContainer().getChildById(EscherSpRecord.RECORD_ID);
			
	  if ((o.getFlags() & 2) != 0){
						
		  EscherChildAnchorRecord childAnchorRecord = (EscherChildAnchorRecord) Shape.getEscherChild(spContainer, EscherChildAnchorRecord.RECORD_ID);
				
		  // With this order, 72400 gives 72.4 before OZ.round, then times 8, whereas
		  // setShapeBounds would pass 579.2 to OZ.round.
		  childAnchorRecord.setDx1((int)OZ.round(dPt2Inches.x / 1000) * 8);
		  childAnchorRecord.setDy1((int)OZ.round(dPt2Inches.y / 1000) * 8);
		  childAnchorRecord.setDx2((int)OZ.round((dPt2Inches.width + dPt2Inches.x) / 1000) * 8);
		  childAnchorRecord.setDy2((int)OZ.round((dPt2Inches.height + dPt2Inches.y) / 1000) * 8);	
	  }
	  else {
		  EscherClientAnchorRecord anchor = (EscherClientAnchorRecord)Shape.getEscherChild(spContainer, EscherClientAnchorRecord.RECORD_ID);
		
		  // Same field order as setShapeBounds: flag gets y, col1 gets x, dx1 and row1 get the far
		  // edges, each narrowed to short.
		  anchor.setFlag((short)(OZ.round(dPt2Inches.y / 1000) * 8));
		  anchor.setCol1((short)(OZ.round(dPt2Inches.x / 1000) * 8));
		  anchor.setDx1((short)(OZ.round((dPt2Inches.width + dPt2Inches.x) / 1000) * 8));
		  anchor.setRow1((short)(OZ.round((dPt2Inches.height + dPt2Inches.y) / 1000) * 8)); 
	  } 
	}
	
	/////////////
	
	// Append text to a shape
	
	public void appendText2(Object target, String s){
		((TextBox)target).getTextRun().appendText(s);
	}
	
	/**
	 * Sets the character property named "offset" on the last run only; an empty run array throws
	 * as in the other run setters.
	 */
	public void setCharOffset(Object target, int offset){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 rtr.setCharTextPropVal("offset", offset);
	}
	
	public void setLineSpacing(Object target, double pts){
		 RichTextRun[] 	richTextRuns = ((TextBox)target).getTextRun().getRichTextRuns();
		 RichTextRun	rtr = richTextRuns[richTextRuns.length - 1]; 
		 // Points times 8 gives 1/576-inch units, stored negated: 12 pt gives 96.0 before OZ.round
		 // and is then written as its negative.
		 int lineSpacing = -((int)OZ.round(pts * 576.0 / 72.0));
		 rtr.setParaTextPropVal("linespacing", lineSpacing);
	}
	
	// Add autoshape to table
	
	public void addTableShape(Object table, Object shape){
		((OZ_Table)table).addShape((Shape)shape);
	}
	
	// Design note: line for each border separate
	
	public Object	createTableBorder(Object table){
		OZ_Table t = (OZ_Table)table;
		// The line is created with the table as its parent but is not added here; adding it is up
		// to the caller, for example through addTableShape or a cell border.
		Line tableBorder = new Line(t);
	
		EscherOptRecord opt = (EscherOptRecord)Shape.getEscherChild(tableBorder.getSpContainer(), EscherOptRecord.RECORD_ID);
		// These four fixed property values are applied to every border line made here.
		Shape.setEscherProperty(opt, (short)324, -1);		
		Shape.setEscherProperty(opt, (short)383, -1);
		Shape.setEscherProperty(opt, (short)575, 131072);
		Shape.setEscherProperty(opt, (short)703, 524288);
		
		
		return tableBorder;
	}
	
}
