/*
 * Serialises a scene into a text vector format wrapped in XML. The ElementRenderer walk calls the
 * hooks here, and each hook appends opcodes and operands to current, the SvgWriter of the snapshot
 * being walked. beginPage gives each snapshot id below 0x40000000 its own writer, and endPage
 * returns to the enclosing writer. Each writer caches the colour, line width, font and position it
 * last wrote, so unchanged values are skipped. Once the walk ends, writeDocument emits the page, a
 * shared string table and one element per snapshot.
 */
package app.svg.parse;

import java.util.Iterator;
import java.util.Set;

import collections.ChainedHashMap;
import collections.IntObjectMap;
import collections.IntArrayList;
import collections.OZ;
import oz.util.TextBuffer;

public final class VectorImageWriter extends ElementRenderer {
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * One past the highest snapshot id that got a writer; bounds the output loop in writeDocument.
	 */
	private int elementCount = 0;
	private TextBuffer output;
	private int stringCounter = 0;
	private ChainedHashMap stringIndex;
	private IntObjectMap elementMap;
	/**
	 * Ids of the snapshots being walked, innermost last.
	 */
	private IntArrayList idStack;
	private SvgWriter current;
	
	public VectorImageWriter(final Scene source) {
        super(source);
        output = new TextBuffer();
        stringIndex = new ChainedHashMap();
		elementMap = new IntObjectMap();
		idStack = new IntArrayList();
	}
	
	private void writeNumber(final int value) {
		current.writeInt(value);
	}
	
	private void writeOp(final int code) {
		current.writeSpacedInt(code);
	}
	
	private void writeChar(final char value) {
		current.writeChar(value);
	}
	
	private float writeFloat(final float value) {
		return current.writeFloat(value, 4);
	}
	
	private float writeFloatPrecision(final float value, final int precision) {
		return current.writeFloat(value, precision);
	}
	
	private void writeInt(final int value) {
		current.writeColor(value);
	}

	// Strings are written as '@' plus an index into the string table
	private void writeStringRef(final String value) {
		// Example: the first new string gets index 1 and is written as @1, the next new string
		// gets @2, and a repeat of the first writes @1 again.
		int key = -1;

		if(!stringIndex.containsKey(value)) {
			key = ++stringCounter;
			stringIndex.put(value, key);
			
		} else {
			key = (Integer)stringIndex.get(value);
		}
		
		current.writeChar('@');
		current.writeInt(key);
	}
	
	public void setOutput(final Object output) {
		this.output = (TextBuffer)output;
	}
	
	public void writeDocument() {
        // The walk must run first, because it fills elementMap and stringIndex, which the XML
        // below is built from.
        super.writeDocument();
		boolean pretty = true;

		output.append("<ozvectorimage version=\"1.0\">");

		if(pretty) {
			output.appendChar('\n');
		}

		output.append("<page r=\"");
		output.appendInt(source.getVersion());
		output.append("\"></page>");

		if(pretty) {
			output.appendChar('\n');
		}

		if(stringIndex.size() == 0) {
			output.append("<stringtable></stringtable>");
			
		} else {
			output.append("<stringtable>");

			if(pretty) {
				output.appendChar('\n');
			}

			// Entries follow the map's iteration order rather than index order; in values, only
			// double quotes are escaped, with a backslash.
			Object key = "";
			Set keys = stringIndex.keySet();
			Iterator iter = keys.iterator();

			while(iter.hasNext()) {
				key = iter.next();
				int index = (Integer)stringIndex.get(key);
				output.append("<s ");
				output.append("k=\"");
				output.appendInt(index);
				output.append("\" v=\"");
				String escapedValue = OZ.replace((String)key,"\"","\\\"");
				output.append(escapedValue);
				output.append("\"></s>");

				if(pretty) {
					output.appendChar('\n');
				}
			}

			output.append("</stringtable>");

			if(pretty) {
				output.appendChar('\n');
			}
		}

		// Objects are emitted in ascending id order; ids without a writer are skipped.
		for(int i = 0;i < elementCount;i++) {
			if(elementMap.containsKey(i)) {
				SvgWriter e = (SvgWriter)elementMap.get(i);

				output.append("<o n=\"");
				output.appendInt(i);

				if(e.out.length() == 0) {
					output.append("\"></o>");

				} else {
					output.append("\">");
					output.append(e.out.toString());
					output.append("</o>");
				}

				if(pretty) {
					output.appendChar('\n');
				}
			}
		}

		output.append("</ozvectorimage>");
	}

	protected void renderGroup(final Event event) {
		// Unlike the base class, this recurses first and never calls the group hooks. Once the
		// nested walk returns, current is the enclosing writer again, so the group record follows
		// in that writer.
		if(event.depth >= 0) {
			super.renderElements(event.depth);
		}

		// A visible group with an outline is followed by the outline's shape; otherwise its bounds
		// are written.
		final boolean next = event.visible && event.parent != null;
		writeOp(event.kind);
		writeNumber(next ? 1:0);
		writeNumber(event.depth);

		if(next) {
			drawElement(event.parent);

		} else {
			writeFloat(event.left);
			writeFloat(event.top);
			writeFloat(event.right);
			writeFloat(event.bottom);
		}
	}

	protected void onGroupStartRecord(final Event event) {
		// Only a null event is accepted; anything else reports through OZ.unexpected.
		if(event == null) {
			return;
		}

		OZ.unexpected();
	}

	protected void onGroupEndRecord(final Event event) {
		if(event == null) {
			return;
		}

		OZ.unexpected();
	}

	protected void renderTextRecord(final Event event) {
		writeOp(0x61);
		writeFloat(event.left);
		writeFloat(event.top);
		writeFloat(event.right);
		writeFloat(event.bottom);
		writeNumber(event.colorR);
		writeInt(event.colorG);
		writeInt(event.colorB);
	}
	
	protected void onUnknownRecord(final Event event) {
		OZ.unexpected();
	}
	
	protected void applyTransform(final Event event) {
		applyTextStyle(event.colorA);
		if(current.pressure != event.pressure) {
			writeOp(0x4F);
			writeFloat(event.pressure);
			current.pressure = event.pressure;
		}
		
		boolean ya = current.position.x != event.left;
		boolean yb = current.position.y != event.top;
		
		// Y is always written in absolute form with two decimals, and the value that
		// writeFloatPrecision returns is kept as writtenPosition.y.
		if(yb) {
			writeOp(0x59);
			current.writtenPosition.y = writeFloatPrecision(event.top, 2);
			current.position.y = event.top;
			yb = true;
		}
		
		// X is written absolute after a Y change, otherwise relative to the last written X
		if(ya) {
			if(yb) {
				writeOp(0x58);
				current.writtenPosition.x = writeFloatPrecision(event.left, 2);
				current.position.x = event.left;
			} else {
				writeOp(0x78);
				writeFloatPrecision((float)((event.left - current.writtenPosition.x)), 2);
				current.position.x = event.left;
			}
		}
		
		// The opcode and button are written for every transform record, whether or not anything
		// else changed.
		writeOp(0x67);
		writeNumber(event.button);		
	}
	
	protected void applyDefs(final Event event) {
		OZ.unexpected();
	}
	
	protected void applyClip(final Event event) {
		OZ.unexpected();
	}
	
	protected void applyText(final Event event) {
		OZ.unexpected();
	}
	
	protected void drawFillShape(final Event event) {
		// A TextPainter appends the path text straight into this writer's buffer, after the kind
		// and a space.
		writeOp(event.kind);
		writeChar(' ');
		TextPainter text = new TextPainter(current.out);
		ElementRenderer.readPath(event.image, text);
	}
	
	protected void drawStrokeShape(final Event event) {
    	final int kind = event.kind;

		// Kinds 69 and 114 write only their bounds; kind 82 also writes scaleX and scaleY.
		switch(kind) {
			case 69: {
				writeOp(0x45);
				writeFloat(event.left);
				writeFloat(event.top);
				writeFloat(event.right);
				writeFloat(event.bottom);
				break;
			}

			case 82: {
				writeOp(0x52);
				writeFloat(event.left);
				writeFloat(event.top);
				writeFloat(event.right);
				writeFloat(event.bottom);
				writeFloat(event.scaleX);
				writeFloat(event.scaleY);
				break;
			}

			case 114: {
				writeOp(0x72);
				writeFloat(event.left);
				writeFloat(event.top);
				writeFloat(event.right);
				writeFloat(event.bottom);
				break;
			}

			default: {
				break;
			}
		}
	}
	
	protected void onElementStart() {
	}
	
	protected void onElementEnd() {
	}
	
	protected void beginPage(final int id) {
	    super.beginPage(id);		
		
		// ids from 0x40000000 upwards get no object of their own
		if(id >= 1073741824) {
			return;
		}

		// Each snapshot gets a fresh writer, so its caches start over and its first elements write
		// out every value that differs from the new writer's initial state.
		SvgWriter writer = new SvgWriter();
		this.elementMap.put(id, writer);
		idStack.addGetIndex(id);
		current = writer;
		elementCount = OZ.maxInt(elementCount, id + 1);
	}
	
	protected void endPage(final int id) {
	    super.endPage(id);
		
		if(id >= 1073741824) {
			return;
		}

		// Pops this id and makes the enclosing snapshot's writer current again; once the stack is
		// empty, current keeps pointing at the writer just closed.
		idStack.setSize(idStack.count() - 1);

		if(idStack.count() > 0) {
			final int index = idStack.getAt(idStack.count() - 1);

			if(elementMap.containsKey(index)) {
				current = (SvgWriter)elementMap.get(index);
			}

		} 
	}
	
	protected void setPaintEnabled(final boolean enable) {
	}
	
	protected void paintWithFlags(final Event event, final boolean hasLineStyle, final boolean hasColor) {
		if(hasLineStyle && hasColor) {
			writeOp('W');

		} else if(hasLineStyle) {
			writeOp('v');

		} else if(hasColor) {
			writeOp('V');
		}
	}
	
	protected void drawStrokeStyle(final StyleRecord style) {
		if(style == null) {
			return;
		}
		
		// Colour and width are compared with this writer's cache, so a value repeated within one
		// snapshot is written once.
		if(current.lineColor != style.color) {
			writeOp(0x50);
			writeInt(style.color);
			current.lineColor = style.color;
		}
		
		if(current.lineWidth != style.lineWidth) {
			writeOp(0x70);
			writeFloat(style.lineWidth);
			current.lineWidth = style.lineWidth;
		}
	}
	
	protected void applyColor(final int color) {
		// applyPaint already skips unchanged colours, but its cache is reset at every page
		// boundary; this per-writer check decides whether the fill colour is written again.
		if(current.opacity != color) {
			writeOp(0x46);
			writeInt(color);
			current.opacity = color;
		}
	}
	
	protected void drawTextStyle(final StyleRecord style) {
		// Font names are written through the string table; italic and bold are written as '+' or
		// '-' only when they change.
		if(!current.fontName.equals(style.fontName)) {
			writeOp(0x6E);
			writeStringRef(style.fontName);
			current.fontName = style.fontName;
		}
		
		if(current.fontSize != style.fontSize) {
			writeOp(0x68);
			writeFloat(style.fontSize);
			current.fontSize = style.fontSize;
		}
		
		if(current.italic != style.italic) {
			writeOp(0x62);
			writeChar(style.italic ? '+':'-');
			current.italic = style.italic;
		}
		
		if(current.bold != style.bold) {
			writeOp(0x69);
			writeChar(style.bold ? '+':'-');
			current.bold = style.bold;
		}
	}
	
	protected void applyTextColor(final int value) {
		if(current.textColor != value) {
			writeOp(0x66);
			writeInt(value);
			current.textColor = value;
		}
	}
}
