/*
 * Walks the records of a scene snapshot and turns each one into calls on abstract hooks that a
 * subclass implements to produce output. renderElements reads records one at a time into a reused
 * Event and brackets them with beginPage and endPage. renderElement dispatches on the record kind,
 * and group records recurse into another snapshot through renderGroup. The active line style, text
 * style and colour are cached so that style hooks fire only on a change, and these caches are
 * reset at the start and end of every snapshot. readPath is a static decoder that replays a path
 * stream into any Painter.
 */
package app.svg.parse;

import oz.export.stream.BaseStream;

public abstract class ElementRenderer {
	/**
	 * Set to null by dispose; writeDocument and every style lookup read snapshots from it.
	 */
	protected Scene source;
	private boolean firstPass;
	private boolean nested;
	private int depth;
	/**
	 * Id of the snapshot decoded into lineState, or -1 for none; applyPaint compares against it so
	 * it can skip rereading the same style.
	 */
	protected int currentLineStyle;
	protected int currentTextStyle;
	/**
	 * Last fill colour handed to applyColor; 0xFFFFFF is the no-colour value.
	 */
	protected int currentColor;
	protected int currentOpacity;
	protected String currentId = "";
    protected StyleRecord textState;
	protected StyleRecord lineState;

    public ElementRenderer(final Scene source) {
    	// Both records must exist before resetState runs below, since it clears their tags.
    	this.textState = new StyleRecord();
    	this.lineState = new StyleRecord();
        this.source = source;
        this.firstPass = true;
        this.nested = false;
        this.depth = 0;
		this.currentOpacity = 0;
		this.currentColor = 0;
        // Replaces the zero colour set above with 0xFFFFFF and sets both style ids to -1, so the
        // first element loads its style afresh.
        resetState();
    }

    public abstract void setOutput(final Object output);

    protected void onElementStart() {
    }

    protected void onElementEnd() {
    }

    protected abstract void setPaintEnabled(final boolean enable);
    protected abstract void drawFillShape(final Event event);
    protected abstract void drawStrokeShape(final Event event);
    protected abstract void paintWithFlags(final Event event, final boolean hasLineStyle, final boolean hasColor);
    protected abstract void drawStrokeStyle(final StyleRecord style);
    protected abstract void applyColor(final int color);
    protected abstract void drawTextStyle(final StyleRecord style);
	protected abstract void applyTextColor(int color);
	protected abstract void onGroupStartRecord(final Event event);
	protected abstract void onGroupEndRecord(final Event event);
	protected abstract void renderTextRecord(final Event event);
	protected abstract void onUnknownRecord(final Event event);
	protected abstract void applyTransform(final Event event);
	protected abstract void applyDefs(final Event event);
	protected abstract void applyClip(final Event event);
	protected abstract void applyText(final Event event);

    /** Walks every record of the scene (RegionCounter counts hits so, with no output). */
    public void run() {
        writeDocument();
    }

    /** Renders the scene into output (what setOutput takes: a TextBuffer for the vector writer). */
    public void write(final Object output) {
        setOutput(output);
        writeDocument();
    }

    /** Lets go of the scene once the document is written. */
    public void dispose() {
        this.source = null;
    }

    public void writeDocument() {
    	// Starts from the snapshot whose id is the scene's version; nested groups are reached from
    	// there by recursion.
    	renderElements(this.source.getVersion());
    }

    protected void renderElements(final int id) {
        // An id of -1 means there is no snapshot. Neither this case nor a null stream triggers
        // beginPage or endPage.
        if(id == -1) {
            return;
        }

        // readRecord refills this one Event for every record of the snapshot, so hooks should not
        // keep it past the call. A nested group gets its own Event through the recursive call.
        final Event event = new Event();
        final BaseStream stream = this.source.getSnapshot(id);

        if(stream == null) {
            return;
        }

        beginPage(id);

        while(ShapeNode.readRecord(stream, event)) {
            renderElement(event);
        }

        endPage(id);
    }

	/**
	 * Runs on entry to and exit from every snapshot, so cached styles and colours never carry
	 * across a group boundary and the next element emits its style again.
	 */
	protected void resetState() {
        currentLineStyle = -1;
        currentTextStyle = -1;
        currentColor = 0xFFFFFF;
        currentId = "";
        this.lineState.tag = 0;
        this.textState.tag = 0;
	}
	
    protected void beginPage(final int id) {
		resetState();
    }

    protected void endPage(final int id) {
		resetState();
    }

    /**
     * Kinds 69, 82 and 114 are stroke shapes and 66, 68 and 72 are fill shapes; any other kind
     * draws nothing.
     */
    protected void drawElement(final Event event) {
    	switch(event.kind) {
    		case 69:
    		case 82:
    		case 114:
		        drawStrokeShape(event);
		        break;

    		case 66: 
    		case 68: 
    		case 72: 
		        drawFillShape(event);
		        break;
    	}
    }

    // Returns 0x2 when a line style is active and 0x1 when a colour is given
    protected int applyPaint(final int lineStyleId, final int color) {
		// Example: with currentLineStyle at -1, a call with lineStyleId 5 and color 0xFF0000 reads
		// snapshot 5. If that holds a style, both bits are set and 3 is returned. A repeat call
		// returns 3 again without rereading the style or calling applyColor, though
		// drawStrokeStyle runs each time.
		int marker = 0;

        // The line style snapshot is read again only when its id changes; a negative id or an
        // empty stream clears the line style.
        if(this.currentLineStyle != lineStyleId) {
    		this.currentLineStyle = lineStyleId;

        	if(lineStyleId >= 0) {
	            final BaseStream stream = source.getSnapshot(lineStyleId);

	            if(StyleElement.readStyle(stream, this.lineState) == false) {
	    	        this.lineState.tag = 0;
	            }
        	} else {
        		this.lineState.tag = 0;
        	}
        }

        if(this.lineState.tag != 0) {
			marker |= 0x2;
            drawStrokeStyle(this.lineState);
        }
        
        // 0xFFFFFF means no colour; applyColor fires only when the colour changes, though the
        // marker is set every time.
        if(color != 0xFFFFFF) {
			marker |= 0x1;
        	
	        if(this.currentColor != color) {
	            applyColor(color);
	        }
	        
	        this.currentColor = color;
        }
        
        return marker;
    }

    /**
     * Splits the marker from applyPaint back into its two bits: 0x2 for the line style and 0x1 for
     * the colour.
     */
    protected void paintElement(final Event event,final int flags) {
        paintWithFlags(event,(flags & 0x2) != 0,(flags & 0x1) != 0);
    }

    /**
     * Text style lookup mirrors applyPaint, but its style is emitted only on a change while
     * its colour is pushed on every call.
     */
    protected void applyTextStyle(final int textStyleId) {
    	final boolean remap = this.currentTextStyle != textStyleId;
    	
    	if(remap) {
    		this.currentTextStyle = textStyleId;

    		if(textStyleId >= 0) {
		        final BaseStream stream = source.getSnapshot(textStyleId);
		        if(StyleElement.readStyle(stream, this.textState) == false) {
		        	this.textState.tag = 0;
		        } 
    		} else {
        		this.textState.tag = 0;
        	}
        }
        
        if(this.textState.tag != 0) {
            if(remap) {
            	drawTextStyle(this.textState);
            }
            
            applyTextColor(this.textState.color);
        }
    }

	protected void renderElement(final Event event) {
		// Records flagged pressed are skipped before any hook runs.
		if(event.pressed) {
			return;
		}

		// Painting is re-enabled for each record according to firstPass before dispatch.
		setPaintEnabled(firstPass);

		switch(event.kind) {
			case 85: {
				renderGroup(event);
				break;
			}

			case 114: {
				onElementStart();						
				// Outside a nested context, painting is switched off while kind 114 is drawn and
				// then restored to the firstPass setting.
				if(!this.nested) {
					this.setPaintEnabled(false);
				}
				// The record's flags field is passed as the line style id and its code as the fill
				// colour.
				final int flags = this.applyPaint(event.flags, event.code);
				drawElement(event);
				paintElement(event, flags);
				if(!this.nested) {
					this.setPaintEnabled(this.firstPass);
				}
				onElementEnd();
				break;
			}

			case 66: 
			case 68: 
			case 69: 
			case 72: 
			case 82: {
				onElementStart();						
				final int flags = this.applyPaint(event.flags, event.code);
				drawElement(event);
				paintElement(event, flags);
				onElementEnd();
				break;
			}

			case 103: {
				this.applyTransform(event);
				break;
			}

			case 99: {
				this.applyClip(event);
				break;
			}

			case 71: {
				this.applyDefs(event);
				break;
			}

			case 97: {
				this.renderTextRecord(event);
				break;
			}

			case 116: {
				this.applyText(event);
				break;
			}

			case 73: {
				this.onUnknownRecord(event);
				break;
			}

			default: {
				break;
			}
		}
	}

	/**
	 * The group's outline is event.parent, which the start and end hooks receive. The hooks wrap
	 * the nested walk only for visible groups, and a negative depth means there is no snapshot to
	 * walk.
	 */
	protected void renderGroup(final Event event) {

		if(event.visible) {
			onGroupStartRecord(event.parent);
		}

		if(event.depth >= 0) {
			renderElements(event.depth);
		}

		if(event.visible) {
			onGroupEndRecord(event.parent);
		}
	}


    public static void readPath(final BaseStream stream, final Painter sink) {
        // Decoding always starts at byte 0, so the caller's read position is saved here and
        // restored at the end.
        final int pos = stream.getPosition();
        stream.setPosition(0);
        // header byte: high nibble = extra bytes on a move, low nibble = extra bytes on every point
        final int flags = stream.readByte() & 0xFF;
        final int moveExtra = (flags >>> 4) & 0xF;
        final int pointExtra = flags & 0xF;
        // Example: header 0x21 gives moveExtra 2 and pointExtra 1, so the buffer holds 3 bytes. A
        // move fills all three, while every other segment overwrites only the first byte and
        // leaves the rest as the last move set them.
        final int trailer = (moveExtra + pointExtra);
        final byte[] bytes = new byte[trailer];
		// The sink receives the whole header byte, both nibbles included.
		sink.setPathStyle(flags);

        // Each pass reads one opcode and its operands; an unknown opcode reads no operands and is
        // skipped.
        for(;;) {
            final int code = ShapeNode.readOpcode(stream);
            final float x;
            final float y;
            
            switch(code) {
            	case 76: {
    				x = ShapeNode.readFloat(stream);
    				y = ShapeNode.readFloat(stream);
    				ShapeNode.readBytes(stream, bytes, 0, pointExtra);   					
    				sink.lineTo(x, y, bytes);
     				break;
    			}
            	
    			case 81: {
    				final float cx = ShapeNode.readFloat(stream);
    				final float cy = ShapeNode.readFloat(stream);
    				final float toX = ShapeNode.readFloat(stream);
    				final float toY = ShapeNode.readFloat(stream);
    				ShapeNode.readBytes(stream, bytes, 0, pointExtra);
    				sink.quadTo(cx, cy, toX, toY, bytes);
    				break;
    			}

    			case 67: {
    				final float cx1 = ShapeNode.readFloat(stream);
    				final float cy1 = ShapeNode.readFloat(stream);
    				final float cx2 = ShapeNode.readFloat(stream);
    				final float cy2 = ShapeNode.readFloat(stream);
    				x = ShapeNode.readFloat(stream);
    				y = ShapeNode.readFloat(stream);
    				ShapeNode.readBytes(stream, bytes, 0, pointExtra);
    				sink.cubicTo(cx1, cy1, cx2, cy2, x, y, bytes);
    				break;
    			}

    			case 90: {
    				sink.closePath();
    				break;
    			}

    			case 77: {
    				x = ShapeNode.readFloat(stream);
    				y = ShapeNode.readFloat(stream);     			
    				ShapeNode.readBytes(stream, bytes, 0, moveExtra + pointExtra);
    				sink.moveTo(x, y, bytes);
    				break;
    			}

    			default:
    			case 63: {
    				break;
    			}
            }
            
			// Decoding stops after opcode 63, at the end of the stream, or once the sink stops
			// recording. Each check comes after an opcode is handled, so at least one opcode is
			// always read.
			if(code == 63) break;
            if(stream.getPosition() == stream.getLength()) break;
			if(sink.isRecording() == false) break;
        }

        stream.setPosition(pos);
	}
}
