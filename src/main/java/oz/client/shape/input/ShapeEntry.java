/*
 * Plain data holder with public fields. One constructor records a position and label under a
 * parent embedded form and sets kind to 0; the other records a title, kind and size with no
 * parent.
 */
package oz.client.shape.input;

import app.client.shape.EmbeddedFormShape;
import app.client.shape.ReportEngine;

public class ShapeEntry {
	
	public int x;
	public int y;

	/**
	 * Label and title start out empty, so each constructor leaves the text it does not set as an
	 * empty string.
	 */
	public String label=""; 
	public String title=""; 
	public int kind;
	public int size;
	public ReportEngine shape;
	public EmbeddedFormShape parent;
	
	public ShapeEntry(EmbeddedFormShape parent, ReportEngine shape, int x, int y, String label) {
		this.x=x;
		this.y=y;
		this.label=label;
		this.shape=shape;
		this.parent=parent;
		this.kind=0;
	}
	public ShapeEntry(ReportEngine shape, String title,int kind, int size) {
		this.shape=shape;
		this.title=title;
		this.kind=kind;
		this.size=size;
		this.parent=null;
	}
	
}
