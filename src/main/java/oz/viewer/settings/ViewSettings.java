/*
 * Keeps the display settings of a view: the background colour, page, zoom, offset and label, plus
 * the toolbar, smoothing, fit and auto-show switches. The string setters parse their input. Zoom
 * and offset are clamped, while page and colour, on a parse error, show an error dialog and keep
 * the old value. copyTo carries every setting to another instance but not the owner.
 */
package oz.viewer.settings;

import collections.IntHolder;
import collections.OZ;
import oz.viewer.error.ErrorReporter;

public class ViewSettings {

	private int backgroundColor;
	private boolean showToolbar;
	private boolean smoothing;
	private boolean autoFit;
	private int page;
	private double zoom;
	private double offset;
	private String label;
	private ViewerContext owner;
	
	public ViewSettings(ViewerContext owner) {
		this.owner = owner;
		backgroundColor = OZ.rgb(255, 255, 255);
		autoFit = false;
		page = 0;
		zoom = 1.0;
		offset = 0.0;
		showToolbar = true;
		smoothing = true;
		label = "";
	}
	
	public int getPage() {
		return page;
	}

	/**
	 * Seeds the holder with the current page, so when parsePage returns early on empty or
	 * unparsable input the page stays as it was.
	 */
	public void setPage(String s) {
		IntHolder pageIndex = new IntHolder(page);
		parsePage(s, pageIndex);
		page = pageIndex.value;
	}
	
	// On a parse failure the error is reported and pageIndex is left unchanged.
	public void parsePage(String s, IntHolder pageIndex) {
		if (s.length() == 0) {
			return;
		}
		// The holder starts at 1, and a value of 0 after parseColorCode is treated as failure.
		// setBackgroundColor below uses the same parser and the same error dialog.
		IntHolder colorError = new IntHolder(1);
		int intColor = oz.viewer.json.NumericUtils.parseColorCode(s, colorError);
		if (colorError.value == 0) {
			String title = ErrorReporter.translate("61125");
			String listTitle = ErrorReporter.translate("61126");
			oz.viewer.error.ErrorReporter.showErrorDialog(
				title, 
				1020010001, 
				listTitle, 
				s
			);
			return;
		}
		pageIndex.value = intColor;
	}

	public void setBackgroundColor(String s) {
		// Empty input keeps the current colour without an error; only a non-empty string that
		// fails to parse opens the dialog.
		if (s.length() == 0) {
			return;
		}
		
		IntHolder colorError = new IntHolder(1);
		int intColor = oz.viewer.json.NumericUtils.parseColorCode(s, colorError);
		if (colorError.value == 0) {
			String title = ErrorReporter.translate("61125");
			String listTitle = ErrorReporter.translate("61126");
			oz.viewer.error.ErrorReporter.showErrorDialog(
				title, 
				1020010001, 
				listTitle, 
				s
			);
			return;
		}
		this.backgroundColor = intColor;
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	public void setShowToolbar(boolean b) {
		this.showToolbar = b;
	}
	
	public boolean isShowToolbar() {
		return showToolbar;
	}
	
	public void setSmoothing(boolean b) {
		this.smoothing = b;
	}
	
	public boolean isSmoothing() {
		return smoothing;
	}
	
	public void setAutoFit(boolean b) {
		this.autoFit = b;
	}
	
	public boolean isAutoFit() {
		return autoFit;
	}

	public void setZoom(String s) {
		// Negative results are replaced by 1.0, so "-2" gives a zoom of 1.0, while zero is kept as
		// it is.
		this.zoom = OZ.toDouble(s);
		if (this.zoom < 0.0) 
			this.zoom = 1.0;
	}
	
	public double getZoom() {
		return zoom;
	}
	
	public void setOffset(String s) {
		// Negative results are clamped to 0.0 rather than reset to some other default.
		this.offset = OZ.toDouble(s);
		if (this.offset < 0.0) 
			this.offset = 0.0;
	}
	
	public double getOffset() {
		return offset;
	}

	public void setLabel(String s) {
		label = s;
	}
	
	public String getLabel() {
		return label;
	}

	public void copyTo(ViewSettings o) {
		o.page = page;
		o.backgroundColor = backgroundColor;
		o.smoothing = smoothing;
		o.showToolbar = showToolbar;
		o.autoFit = autoFit;
		o.offset = offset;
		o.label = label;
		o.zoom = zoom;		
		o.autoShow = autoShow;
	}

	private boolean autoShow;

	/** The view is shown by itself once the report is loaded. */
	public boolean isAutoShow() { return autoShow; }
	public void setAutoShow(boolean b) { autoShow = b; }

}
