package oz.viewer.layout;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ShapePage;
import oz.viewer.grid.ReportViewer;

/*
 * Represents a group of bands
 */
public class BandContainer extends BandFlags implements Layout {

	private ObjectArray children;
	private int      combinedState;
	private int    position;
	private int    cursorOffset;
	private int    cursorIndex;
	private int    limit;
	private int    span;
	private boolean  expanded;
	private int    offset;


    /**
     * The elements argument is only checked for emptiness; no children are taken from it.
     */
    public BandContainer(ObjectArray elements) {
    	this.span = 1;
		this.children = new ObjectArray(Band.class);
		this.expanded = true; // children initially expanded
		this.limit = 0;
		reset(); // reset all values

		offset = 0;        
        if ((elements == null) || (elements.getSize() == 0)) return;
    }

	/*
	 * Pass content to the child at the given index, or reset it when there is none
	 */
	public void load(ObjectArray items, int index, boolean override) {
		// With empty input, override resets the cursor state and, if the index is not -1, the band
		// at that index.
		if ((items == null)||(items.getSize() == 0)) {
			if (override) 
				resetChildren(index);
			return;
		}
		Layout parent = (Layout) children.getAt(index);
		if (parent != null){
			Layout child = parent;
			// attach content to child
			child.load(items, index, override);		
			// accumulate the maximum size of children for container total length
			if (!child.isSelected()) 
				combinedState = OZ.maxInt(combinedState, child.getMaxSize()); 
			return;
		}
    	    
	}

	public void addSize(int requiredSize, int index) {
		Layout child = (Layout) children.getAt(index);
		if (child == null) return;
		child.addSize(requiredSize, index);
		// accumulate the maximum size of children for container total length
		if (!child.isSelected()) 
			combinedState = OZ.maxInt(combinedState, child.getMaxSize()); 

	}

	/*
	 * Reset box size for subsequent sizing after selective expansion or contraction
	 */
	private void reset() {
		// Index -1 clears only the cursor and size state and leaves the children untouched.
		resetChildren(-1);
	}

	private void resetChildren(int index) {
        combinedState = 0;
        position      = 0;
        cursorOffset  = 0;
        cursorIndex   = 0;
        selected = false;
        if (index == -1) return; 
        int sizeOf = children.sizeOf();
        Band child = null;
        for (int i = 0; i < sizeOf; i++) {
           // Only the child at the given index is reset; the loop merely confirms that the index
           // is within the child count.
           child = (Band) children.getAt(index);
           if ((child == null)||(i != index)) continue;        
           child.reset();
	   } 
	}

    /* 
     * Get the overall size of all visible children
     */
    public int getTotalSize() {
    	int totalSize = 0;
    	int sizeOf = children.sizeOf();
    	Band child = null;
    	for (int i = 0; i < sizeOf; i++) {
	        child = (Band) children.getAt(i);
	        if ((child == null ||  !child.hasItems()) || 
	        (child.isSelected())) continue;
	        totalSize += child.getTotalSize(); 
    	}
    	return totalSize;
    }
    
    /*
     * Get the total size of the child at the given index
     */
    public int getLeadingGap(int browsedIndex) { 
    	int gap = 0;
    	int sizeOf = children.sizeOf();
    	Band child = null;
    	for (int i = 0; i < sizeOf; i++) {
	        // Adds at most the one child at browsedIndex; the result is 0 when that child is
	        // absent, empty or selected.
	        child = (Band) children.getAt(browsedIndex);
	        if ((i != browsedIndex)||(child == null)||
            !child.hasItems() || (child.isSelected())) continue;
	        gap += child.getTotalSize(); 
	        break;
    	}
    	return gap;
    }

    /*
     * Get the accumulated total size up to and including the given index
     */
    public int getCountAt(int browsedIndex) {
    	int result = 0;
    	Band child = null;
    	for (int i = 0; i <= browsedIndex; i++) {
	        child = (Band) children.getAt(i);
	        if ((child == null)||(!child.hasItems())|| 
	        (child.isSelected())) continue;
	        result += child.getTotalSize(); 
    	}
    	return result;
    }

	/*
     * Get the combined size of all visible children
     */
    public int getSize() {
    	int result = 0;
    	int sizeOf = children.sizeOf();
    	Band child = null;
    	for (int i = 0; i < sizeOf; i++) {
	        child = (Band) children.getAt(i);
	        if ((child == null)||(!child.hasItems())|| 
	        (child.isSelected())) continue;
	        result += child.getSize(); 
    	}
    	return result;
    }

	/*
	 * Get the size at a browse point starting at 0
	 */
	public int getSizeAt(int browsedIndex) {
		// With no items this returns 1 so callers still loop over one segment. An index past the
		// total gives -1.
		if (getTotalItems() < 1)  return 1;
        if (browsedIndex > getTotalItems())  return -1;

        int result = 0;
        int sizeOf = children.sizeOf();
        Band child = null;       
		int totalItems = 0; 
		int startSlot = 0;
   	    // Visible bands are treated as one run of items. startSlot holds the count before the
   	    // current band. Example: bands with 3 and 2 items put index 4 at item 1 of the second
   	    // band.
   	    for (int i = 0; i < sizeOf; i++) {
			// activeBands contiguously over total Content
  	        child = (Band) children.getAt(i);
  	        if ((child == null) || (child.isSelected())) continue;
  	        totalItems += child.sizes.hasItems();  
			if ((browsedIndex+1)<= totalItems) 
			    return (child.sizes.getItems(browsedIndex - startSlot)); 
			else startSlot = totalItems;
  	    }
   	    return result;
	}

	/*
	 * Get total length of all active and visible bands
	 * up to the current index
	 */
	public int computeLength() {
		// The position is the sum of item sizes before the cursor item plus the offset inside it.
		// Example: sizes 10 and 20 with cursor index 2 and offset 5 give 35.
		if (getTotalItems() < 1)  return 0;
		cursorIndex = getCurrentIndex();
		cursorOffset = getOffset();
		
        // first band
        if (cursorIndex == 0) {
        	position = cursorOffset;
        	return position;
        }
        int result = 0;
        int sizeOf = children.sizeOf();
        Band child = null;       
		int totalItems = 0; 
		int nested = 0;
   	    for (int i = 0; i < sizeOf; i++) {
			// activeBands contiguously over total Content
  	        child = (Band) children.getAt(i);
  	        if ((child == null) || (child.isSelected())) continue;
  	        // iterate over all child cells
			nested = 0;
    		while (true) {
		     	if (nested >= child.sizes.hasItems()) break;
		     	result += child.sizes.getItems(nested);
	 		    // The check comes after the add, so when it matches, the result includes the item
	 		    // just before the cursor item.
	 		    if ((cursorIndex -1) == totalItems) {
	 		    	position = result;
	 		    	position += cursorOffset;
	 			    return position;
	 		    }
	 		    totalItems = totalItems+1;
		     	nested = nested+1;
    		}
  	    }
		// If the cursor lies past every item, the previously stored position is returned
		// unchanged.
		return position;
	}


	/*
	 * Get the cursor offset
	 */
	public int getOffset() {
		return cursorOffset;
	}

	/*
	 * get current cell index
	 */
	public int getCurrentIndex() {
		return cursorIndex;
	}

	/*
	 * get current cell size
	 */
	public int getCurrentSize() {
		if (getTotalItems() < 1)  return 1;
        int sizeOf = children.sizeOf();
        int result = 0;
        Band child = null;       
		int totalItems = 0; 
		int startSlot = 0;
   	    for (int i = 0; i < sizeOf; i++) {
			// activeBands contiguously over total Content
  	        child = (Band) children.getAt(i);
  	        if ((child == null) || (child.isSelected())) continue;
  	        totalItems += child.sizes.hasItems();  
			if ((cursorIndex+1)<= totalItems) 
			    return (child.sizes.getItems
			    (cursorIndex - startSlot)); 
			else startSlot = totalItems;
  	    }
   	    return result;
	}

    /*
     * Get the maximum size of the visible children
     */
    public int getMaxSize() {
		return combinedState;
	}


	/*
	 * Determines if a cell fits a given viewportSize
	 */
	public boolean fits(int listIndex, int viewportSize) {
    	if ((listIndex < 0) || (viewportSize < 0))
        { return false; }
        int totalItems = getTotalItems();
    	if (totalItems < 1) return false;
        if (listIndex > totalItems) return false;
   		int itemsTotal = 0;
        Band child = null;       
        int sizeOf = children.sizeOf();
		int startSlot = 0;
   	    for (int i = 0; i < sizeOf; i++) {
			// activeBands contiguously over total Content
  	        child = (Band) children.getAt(i);
  	        if ((child == null) || (child.isSelected())) continue;
  	        itemsTotal += child.sizes.hasItems();
			if ((listIndex+1) > itemsTotal)
				startSlot = itemsTotal;
			else {
				int currentSize = child.sizes.getItems(listIndex - startSlot);
   				if (viewportSize > currentSize)
				    return false;
   				else
					return true;
			}
   	    }
   		return true;
    }


	/*
	 * Try to move the cursor and return success
	 */
	public boolean moveCursor(int newOffset) {
		if (getTotalItems() < 1) return false;	
        int sizeOf = children.sizeOf();
        Band child = null;       
		int itemsTotal = 0; 
		int startSlot = 0;
   	    for (int i = 0; i < sizeOf; i++) {
			// activeBands contiguously over total Content
  	        child = (Band) children.getAt(i);
  	        if ((child == null) || (child.isSelected())) continue;
  	        itemsTotal += child.sizes.hasItems();  
			if ((cursorIndex+1) > itemsTotal)
				startSlot = itemsTotal;
			else if (child.sizes.getItems(cursorIndex - startSlot) > newOffset) {						
			    this.cursorOffset = newOffset;
			    return true;
			}
			else return false;
  	    }
		return false;
	}

	/*
	 * Try to select a browse axis index and return success
	 */

	public boolean selectIndex(int viewportIndex, int newOffset) {
        // The index is stored before moveCursor runs, so a failed offset move still leaves the new
        // index in place.
        if (viewportIndex < getTotalItems()) { 
			this.cursorIndex = viewportIndex;
			return moveCursor(newOffset);
		}
		return false;
	}

	/*
	 * Determine whether there are any items
	 */
	public boolean hasItems() {
		if (getTotalItems() < 1) { return false; }
		return true;
	}

	/*
	 * Insert a child at the given position
	 */
	public void resetItems(Layout content, int viewportSize) {
		// Inserting only raises the max size. Because of the cast, the content must be a Band or
		// null.
		children.insertAt  (viewportSize, (Band) content);
		// accumulate the maximum size of children for container total length
  	    if (content != null) 
	        combinedState = OZ.maxInt(this.combinedState, 
   		    content.getMaxSize());  			
	}

	/*
	 * Get total amount of list items
	 */
	public int getTotalItems() {
		int count = 0;
		int sizeOf = children.sizeOf();
		Band child = null;
		for (int i = 0; i < sizeOf; i++) {
			child = (Band)children.getAt(i);
			if ((child == null)|| (child.isSelected())) continue;
			count += child.sizes.hasItems();
		}
		return count;
	}

	/*
	 * Let the child at the given index create its items
	 */
	public void createItems(int remainder) {
		Band  column = (Band) children.getAt(remainder);
        if (column != null) {
        	column.createItems(remainder);
        }
	}

	/*
	 * Return the items of the child at the given index
	 */
	public ObjectArray getItems(int remainder) {
		if ( children.sizeOf() == 0) return null;
		ObjectArray rowItems = null;
		Band column = (Band) children.getAt(remainder);
        if (column == null) return null;
    	rowItems = column.getItems(remainder);
    	return rowItems;
    }

	/*
	 * Return a specific data band by coordinates
	 */
	public ObjectArray getRow(int remainder) {
		ObjectArray rowItems = null;
		Band column = null;
		int sizeOf = children.sizeOf();
          for (int i = 0; i < sizeOf; i++) {
		 column = (Band) children.getAt(i);
         if ((column == null) || !column.hasItems() || (column.isSelected())) 
         { continue; }
         if (column.getSize() < (remainder+1))
        	 remainder = remainder - column.getSize(); 
         else {
         // This looks up items with the loop position i, not the adjusted remainder; the row's
         // item is then picked by remainder.
         if (column.getItems(i) != null && column.getItems(i).getSize() > remainder)
        	 return  (ObjectArray)column.getItems(i).get(remainder);
         }
      }
		return rowItems;
	}

	/*
	 * Return a specific page by coordinates
	 */
	public ShapePage getItemAt(int browse, int elementIndex) {
		Band page = null;
	    int sizeOf = children.sizeOf();
        for (int i = 0; i < sizeOf; i++) {
      	    page = (Band) children.getAt(i);
            if ((page == null)|| !page.hasItems() || (page.isSelected())) 
            		 continue;
	        // Converts a global browse index into a band-local one by subtracting the sizes of the
	        // earlier visible bands.
	        if ((browse+1) <= page.getSize()) 
	            return (page.getItemAt(browse,elementIndex));
	        browse = browse - page.getSize(); 
	   }
	   return null;
	}

	/*
	 * Get total length of all active and visible bands
	 * up to the current index
	 */
	public int getLeftGap(int browsedIndex) {
        int result = 0;
        Band child = null;
  	    for (int i = 0; i < browsedIndex; i++) {
   	        child = (Band) children.getAt(i);
  	        if ((child == null)|| !child.hasItems() || (child.isSelected())) 
  	        	continue;
  	        result += child.getSize();
  	    }
		return result;
	}

	/*
	 * Get total length of all active and visible bands
	 * up to the current index
	 */
	public int getRightGap(int index) {
		int result = 0;
		Band child = null;
		for (int i = 0; i <= index; i++) {
  	        child = (Band) children.getAt(i);
  	        if ((child == null)|| !child.hasItems() || (child.isSelected())) 
  	        	continue;
  	        result += child.getSize();
  	    }
		return result;
	}

	/**
	 * Returns the first child whose cumulative size up to that child exceeds remainder, or -1 when
	 * none does.
	 */
	public int findIndex(int remainder) {
	    int sizeOf = children.sizeOf();
  	    int result = 0;
	    for (int i = 0; i < sizeOf; i++) {
	        result = getRightGap(i);
	 	    if (result > remainder) return i;
       }
	   return -1;		
	}

	/*
	 * Move a child to a new position
	 */
	public void setRange(int to, int from) {
		Layout value = (Layout) children.getAt(from);
		children.delete(from);
		children.insertAt  (to, (Band) value);
	}

	/*
	 * Get the child at the given index
	 */
	public Layout getChild(int index) {
		return (Layout) children.getAt(index);
	}

	public void setSpacing(int spaceValue) {
	}

	public void setPadding(int paddingValue) {
	}

	public int getSpacingAt(int eventCode) {
        int sizeOf = OZ.minInt(children.sizeOf(), eventCode+1);
        int result = 0;
        Band child = null;
	    for (int i = 0; i < sizeOf; i++) {
	        child = (Band) children.getAt(i);
	        if ((child == null)|| (child.isSelected())) continue;
	        result += child.getSpacingFor(0);
        }
	    return result;
		}
	
	public int getSpacingFor(int Type) {
	    int sizeOf = children.sizeOf();
	    Band child = null;
	    for (int i = 0; i < sizeOf; i++) {
	 	  child = (Band) children.getAt(i);
	      if ((i != Type) || (child == null)|| (child.isSelected())) continue;
		  return child.getSpacingFor(0);
        }
	  return 0;
	}

	public int getPaddingAt(int section) {
	    int sizeOf = children.sizeOf();
	    Band child = null;
	    for (int i = 0; i < sizeOf; i++) {
	 	  child = (Band) children.getAt(i);
	      if ((i != section) || (child == null)|| (child.isSelected())) continue;
		  return child.getPaddingAt(0);
        }
	  return 0;
	}

	public int getPadding() {
	  int sizeOf = children.sizeOf();
	  int result = 0;
	  Band child = null;
	  for (int i = 0; i < sizeOf; i++) {
  	    child = (Band) children.getAt(i);
        if ((child == null) || (child.isSelected())) continue;
	    result += child.getPaddingAt(0);
      }
	  return result;
	}

	/*
	 * Returns true whether all children are closed
	 * and the container close mark is num children
	 * or more
	 */
	public boolean isClosed() {
        int sizeOf = children.sizeOf();
  		// Closed requires more children than limit minus offset, and every non-null child must
  		// report closed.
  		if (sizeOf <= (limit-this.offset)) return false;
        Band child = null;
   	    for (int i = 0; i < sizeOf; i++) {
  	        child = (Band) children.getAt(i);
  	        if ((child == null) || (child.isClosed())) continue;
  	        return false;
  	    }
    	return true;
	}

	public void close() {
	}

	public void setSpan(int value) {
		limit = value;
	}

	/*
	 * Get the largest horizontal scale of the visible children
	 */
	public double getScaleX() {
        int sizeOf = children.sizeOf();
        Layout child = null;
        double result = 0;
   	    for (int i = 0; i < sizeOf; i++) {
   	        child = (Layout)children.getAt(i);
   	        if ((child == null) || (child.isSelected())) continue;
   	        result = OZ.max(result,child.getScaleX());
   	    }
   	    return result;
	}

	/*
	 * Get the sum of the vertical scales of the visible children
	 */
   public double getScaleY() {
       int sizeOf = children.sizeOf();
       Layout child = null;
       double result = 0;
   	   for (int i = 0; i < sizeOf; i++) {
   	        child = (Layout)children.getAt(i);
  	        if ((child == null) || (child.isSelected())) continue;
  	        result += child.getScaleY();
  	    }
   	    return result;
   }

   public void setScaleX(double value) {
   }

   public void setScaleY(double value) {
   }

   /*
	 * Get amount of child cells
	 */
  public int getKind() {
  		return children.sizeOf();
  }

  public boolean isSpecial() {
	  return true;
  }

   /*
	 * Layout all elements for the passed span
	 */
  public void layout(int pSpan, boolean pExpanded,
		  ReportViewer model) {
	  if (pSpan > 0) span = pSpan;
	  expanded = pExpanded;
	  int sizeOf = children.sizeOf();
      Layout child = null;
 	  for (int i = 0; i < sizeOf; i++) {
	        child = (Layout)children.getAt(i);
    	    if (child != null)
    	        child.layout(pSpan,pExpanded,model);
 	  }
  }
  
  /*
	 * Get span
	 */
  public int getSpan() {
	  return span;
  }

  /*
	 * Get whether expanded
	 */
  public boolean isExpanded() {
 	  return expanded;
  }

  /*
	 * Set offset
	 */
  public void setOffset(int pOffset) {
 	  this.offset = pOffset;
  }
  
  /*
	 * A container is never selected
	 */
  public boolean isSelected() {
 	  return false;
  }

  /*
   * Set the selected state of a child and recompute cursor and sizes
   */
  public void setChildVisible(boolean visible, int index ) {
	   ((Band) this.children.getAt(index)).setSelected(visible);
	   int sizeOf = children.sizeOf();
	   Band child = null;  
	   int total = 0;
	   int result = 0;
	   combinedState = 0;
       for (int i = 0; i < sizeOf; i++) {
    	   child = (Band ) children.getAt(i);
		   if ((child != null) && (index == i)) {
		    	// The flag is the child's selected (hidden) state: hidereport passes true, showreport
		    	// false. When hiding, a position inside the toggled child snaps to the child's start; a
		    	// position after it moves back by the child's total size. When showing, a position at or
		    	// after the child's start moves forward by that size.
		    	if (!visible) {
		    	  if (position >= result) position += child.getTotalSize();
		    	} else if (position < (result + child.getTotalSize())) {
		    	  if   (position >= result)
		    	       position = result;
		    	} else position -= child.getTotalSize();
		        // When hiding, a cursor inside the toggled child goes to its first item with a zero
		        // offset; a cursor beyond it moves back by the child's size. When showing, a cursor
		        // at or after the child's start moves forward by that size.
		        if (!visible) {
		          if (cursorIndex >= total) cursorIndex += child.getSize();
		        } else if (cursorIndex < (total + child.getSize())) {
		      	  if   (cursorIndex >= total) {
		      	       cursorIndex = total;
                       cursorOffset = 0;
                  }
		        } else cursorIndex -= child.getSize();
	        }
	        if ((child == null)||(child.isSelected())) continue;
	        int sizeLoop = 0;
	 	    while (true) {
		    if  (sizeLoop < child.sizes.hasItems()) {
		    	result += child.sizes.getRightGap(sizeLoop);
		        total = total + 1;
		        sizeLoop+=1;
	            } else break;
	        }
	 	    this.combinedState = OZ.maxInt(combinedState, child.getMaxSize());
    
      }
   }

  // Page-tree answers for the whole group: child i is the tree of display mode i.
  private boolean grouped;
  private boolean changed;
  private int startNumber;
  private int horizontalGap;
  private int verticalGap;
  private double width;
  private double height;
  private Object groupOptions;

  private Band band(int mode) {
	  return (mode < 0 || mode >= children.sizeOf()) ? null : (Band) children.getAt(mode);
  }

  public void applyGroupOptions(Object options) {
	  this.groupOptions = options;
  }

  public int getLayoutMode() { return span; }
  public boolean isSorted() { return expanded; }
  public boolean isGrouped() { return grouped; }
  public void setGrouped(boolean value) { grouped = value; }
  public boolean isNumbered() { return true; }
  public boolean isOffsetEnabled() { return true; }
  public void setChanged(boolean value) { changed = value; }
  public void setHorizontalGap(int gap) { horizontalGap = gap; }
  public void setVerticalGap(int gap) { verticalGap = gap; }
  public double getWidth() { return width; }
  public void setWidth(double w) { width = w; }
  public double getHeight() { return height; }
  public void setHeight(double h) { height = h; }
  public int getDepth() { return children.sizeOf(); }
  public int getColumnCount() { return getMaxSize(); }
  public void finishLayout() {
	  for (int i = 0; i < children.sizeOf(); i++)
		  if (band(i) != null) band(i).finishLayout();
	  changed = false;
  }
  public boolean hasSubLayouts() { return true; }
  public Layout getSubLayout(int mode) { return getChild(mode); }
  public ObjectArray getPages(int mode) { return band(mode) == null ? null : band(mode).getPages(mode); }
  public void preparePages(int mode) { if (band(mode) != null) band(mode).preparePages(mode); }
  public void replacePages(ObjectArray rows, int mode, boolean keep) {
	  if (band(mode) != null) band(mode).replacePages(rows, mode, keep);
  }
  public int getPageCount() {
	  int n = 0;
	  for (int i = 0; i < children.sizeOf(); i++)
		  if (band(i) != null && !band(i).isSelected()) n += band(i).getPageCount();
	  return n;
  }
  public int getPageCount(int section) { return band(section) == null ? 0 : band(section).getPageCount(); }
  public int getTotalPages() { return getPageCount(); }
  public int getPagesBefore(int mode) {
	  int n = 0;
	  for (int i = 0; i <= mode && i < children.sizeOf(); i++)
		  if (band(i) != null && !band(i).isSelected()) n += getPageCount(i);
	  return n;
  }
  public int getModeOffset(int mode) { return getPagesBefore(mode - 1); }
  public int getSectionCount() { return children.sizeOf(); }
  public ObjectArray getSectionPages(int section) { return band(section) == null ? null : band(section).getSectionPages(section); }
  public int getSectionStart(int section) { return startNumber; }
  public int getSectionOffset(int section) { return getPageCount(section); }
  public int getSectionBase(int section) { return getModeOffset(section); }
  public int getStartNumber() { return startNumber; }
  public int getPageOffset(int section) { return getModeOffset(section) + startNumber; }
  public int getRowCount() { return getSize(); }
  public int getRowSize(int row) {
	  for (int i = 0; i < children.sizeOf(); i++) {
		  Band b = band(i);
		  if (b == null || !b.hasItems() || b.isSelected()) continue;
		  if (row < b.getSize()) return b.getRowSize(row);
		  row -= b.getSize();
	  }
	  return 0;
  }
  public boolean hasPage(int row, int column) { return getItemAt(row, column) != null; }
  public ShapePage getPage(int row, int column) { return getItemAt(row, column); }
  public int getRow() { return cursorIndex; }
  public int getColumn() { return cursorOffset; }
  public int getCurrentRow() { return cursorIndex; }
  public int getCurrentColumn() { return cursorOffset; }
  public void moveTo(int position, int mode) {
	  Band b = band(mode);
	  if (b == null) return;
	  b.moveTo(position, mode);
	  selectIndex(getLeftGap(mode) + b.getCurrentRow(), b.getCurrentColumn());
  }
}
