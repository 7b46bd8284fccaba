/*
 * Turns painter calls into scene records. Paths, rectangles, ovals and curves are queued in
 * commands until an apply method stamps the current fill color and/or line style id on them and
 * passes each one to addShape; gradients and glyphs go straight to addShape. addShape writes a
 * shape into the top-level frame at once, or adds it to the innermost open group, whose own frame
 * is filled when that group is itself added. The constructor locks the scene and takes its
 * top-level frame, and release unlocks it, so all drawing calls belong between the two.
 */
package app.svg.parse;

import collections.ObjectArray;

/**
 * A Painter that records rendering operations into a {@link Scene}.
 */
public final class RecordingPainter extends Painter
{
	/**
	 * Current text and line style. Setters raise the matching dirty flag only when a value
	 * actually changed, and the next id request writes the style out.
	 */
	private TextStyle textState;
	private LineStyle graphicsState;
	private boolean textDirty = false;
	
	private Scene resource;
	private Frame frame;

	/**
	 * Path under construction: beginPath creates it and endPath moves it into the queue.
	 */
	private PathNode currentPath;
	/**
	 * Shapes waiting for a fill color or line style. The apply methods drain this queue and then
	 * reset it.
	 */
	private ObjectArray commands;
	/**
	 * When set, addShape appends to this group's children instead of rendering or grouping.
	 */
	private GroupNode recordingGroup;
	
	/**
	 * Coordinate mapping used by the transform helpers. The offset is added first, then the scale
	 * is applied, and with these defaults a point maps to itself.
	 */
	private float scale = 1.0f;
	private int color;
	
	private float offsetX = 0;
	private float offsetY = 0;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private boolean opaque;
	
	/**
	 * Innermost open group. groupStack holds every open group, outermost first.
	 */
	private GroupNode currentGroup;
	private ObjectArray groupStack;
	
	private int lineStyleId;
	private int textId;
	
	private boolean lineStyleDirty = false;

	@Override
	public boolean isRecording() { return true; }

	/**
	 * A shape goes to one of three places: the recording group's children if one is set, else the
	 * innermost open group, else an immediate write into the top-level frame. A null shape is
	 * ignored.
	 */
	protected void addShape(ShapeNode shape)
	{
		if (shape == null)
			return;

		if (recordingGroup == null)
		{
			if (currentGroup == null)
			{
				shape.renderTo(resource, this.frame);
			}
            else
			{
				currentGroup.expandBounds(shape.minX, shape.minY);
				currentGroup.expandBounds(shape.maxX, shape.maxY);
				currentGroup.addChild(shape);
			}
		}
        else
		{
			recordingGroup.children.appendIndex(shape);
		}
	}

	/**
	 * Returns the line style id, allocating a fresh one only when a line width or colour
	 * change marked the style dirty. It stays -1 until then.
	 */
	protected int getLineStyleId()
	{
		// While the style is clean the cached id is returned, so every shape drawn between two
		// style changes shares one style record.
		if (lineStyleDirty)
		{
			// The style is written into the frame for the new id before removeItem is called for
			// that id; only the id is kept.
			int result = resource.newPathId();
			Frame p = resource.getItem(result);
			graphicsState.write(resource, p);
			lineStyleId = result;
			resource.removeItem(result);
			
			lineStyleDirty = false;
		}

		return lineStyleId;
	}

	/**
	 * This is the text-style counterpart of getLineStyleId. It is used for glyph records and stays -1
	 * until a text property changes.
	 */
	protected int getTextStyleId()
	{
		if (textDirty)
		{
			int result = resource.newPathId();
			Frame p = resource.getItem(result);
			textState.write(resource, p);
			textId = result;
			resource.removeItem(result);
			
			textDirty = false;
		}

		return textId;
	}

	protected float scaleSize(float value) { return value * scale; }
	/**
	 * Offset applies before scale: with offsetX 10 and scaleX 2, x 5 maps to (10 + 5) * 2 = 30.
	 */
	protected float transformX(float value) { return (offsetX + value) * scaleX; }
	protected float transformY(float value) { return (offsetY + value) * scaleY; }
	protected float scaleX(float value) { return value * scaleX; }
	protected float scaleY(float value) { return value * scaleY; }

	public void setStrokeWidth(float strokeWidth)
	{
		boolean changed = graphicsState.setWidth(strokeWidth);
		// The flag is sticky. A later call that reports no change does not clear a pending
		// rewrite; only getLineStyleId clears it.
		lineStyleDirty = lineStyleDirty || changed;
	}

	public void setOpaque(boolean value) { opaque = value; }

	// Forces full alpha unless the color keeps its own transparency
	private static int applyOpacity(boolean mask, int value)
	{
		// With mask false the top byte is forced to 0xff, so 0x336699 becomes 0xff336699. With
		// mask true the value passes through unchanged.
		return mask ? value : value | 0xff000000;
	}
	
	public void setColor(int value)
	{
		// The color is only stored here. It is stamped onto queued shapes later by applyColorToAll
		// or applyColorAndLineStyle.
		this.color = applyOpacity(opaque, value);
	}

	public void setLineColor(int value)
	{
		int filtered = applyOpacity(opaque, value);
		boolean changed = graphicsState.setColor(filtered);
		lineStyleDirty = lineStyleDirty || changed;
	}

	public void setTextColor(int value)
	{
		value = applyOpacity(opaque, value);

		boolean changed = textState.setColor(value);
		textDirty = textDirty || changed;
	}
	
	public void setFontName(String name)
	{
		boolean changed = textState.setText(name);
		textDirty = textDirty || changed;
	}
	
	public void setFontSize(float fontSize)
	{
		boolean changed = textState.setSize(fontSize);
		textDirty = textDirty || changed;
	}
	
	public void setBold(boolean value)
	{
		boolean changed = textState.setBold(value);
		textDirty = textDirty || changed;
	}

	public void setItalic(boolean value)
	{
		boolean changed = textState.setItalic(value);
		textDirty = textDirty || changed;
	}
	
	public void drawRect(float x1, float y1, float x2, float y2)
	{
		RectNode shape = new RectNode();
		// Rectangles and ovals are only queued. Nothing is written until an apply method gives
		// them a fill and a line style.
		shape.includeRect(transformX(x1), transformY(y1), transformX(x2), transformY(y2));
		commands.appendIndex(shape);
	}

	public void drawOval(float x1, float y1, float x2, float y2)
	{
		RectNode shape = new RectNode();
		// 'E' replaces the default 'r' type code, and readRecord decodes both the same way.
		shape.type = 'E';
		shape.includeRect(transformX(x1), transformY(y1), transformX(x2), transformY(y2));
		commands.appendIndex(shape);
	}
	
	public void drawCurve(float x1, float y1, float x2, float y2, float targetX, float targetY)
	{
		PositionWriter shape = new PositionWriter();

		shape.includeRect(transformX(x1), transformY(y1), transformX(x2), transformY(y2));
		shape.setOffset(scaleX(targetX), scaleY(targetY));

		commands.appendIndex(shape);
	}

	protected void pushGroup()
	{
		currentGroup = new GroupNode();
		groupStack.appendIndex(currentGroup);
	}
	
	protected GroupNode popGroup()
	{
		GroupNode result = currentGroup;
		
		if (groupStack.length() > 0)
		{
			// Shrinks the stack by one. currentGroup becomes the new top entry, or null when no
			// group is left open; with an empty stack the current group is returned as it is.
			groupStack.grow(groupStack.length() - 1);
			if (groupStack.length() == 0)
				currentGroup = null;
			else
				currentGroup = (GroupNode)groupStack.getAt(groupStack.length() - 1);
		}
		
		return result;
	}

	public int beginGroup() { return openGroup(-1); }

	/**
	 * Passing -1 allocates a new id, and the group writes a full record into its parent. Passing
	 * an existing id marks the group reference-only: its children go into that id's frame, but no
	 * record is written in the parent.
	 */
	public int openGroup(int groupId)
	{
		pushGroup();
		if (groupId == -1)
		{
			groupId = resource.newTextId();
			currentGroup.referenceOnly = false;
		}
		else
		{
			currentGroup.referenceOnly = true;
		}
		
		currentGroup.groupId = groupId;
		return groupId;
	}

	public int endGroup()
	{
		// Without an open group nothing happens and -1 is returned.
		if (currentGroup == null)
			return -1;
		
		GroupNode group = popGroup();
		// addShape places the popped group into the enclosing group. If it was outermost, addShape
		// renders it into the top-level frame, and only then are its children written into its own
		// frame.
		addShape(group);

		return group.groupId;
	}

	public int currentGroupId()
	{
		if (currentGroup == null)
			return -1;

		return currentGroup.groupId;
	}

    public static final float POWERS_OF_TEN[] = {0, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};
	/**
	 * Widens the current group's bounds with a rectangle that is first multiplied by scale and
	 * then transformed. It is ignored when no group is open.
	 */
	public void addScaledRect(float x1, float y1, float x2, float y2)
	{
		if (currentGroup == null)
			return;

		currentGroup.includeRect(
			transformX(scaleSize(x1)),
			transformY(scaleSize(y1)),
			transformX(scaleSize(x2)),
			transformY(scaleSize(y2)));
	}

	public void finishGroup()
	{
		endGroup();
	}

	@Override
	public void beginPath(boolean recording)
	{
		// Any unfinished path is queued first, so beginPath never drops a path. The recording flag
		// becomes the new path's outlined flag.
		endPath();
		currentPath = new PathNode(recording);
	}

	@Override
	public void setPathStyle(int attrs)
	{
		// This applies only to a path that is already open, and PathStringReader calls it before
		// beginPath.
		if (currentPath != null)
			currentPath.setPrecision(attrs);
	}

	@Override
	public void endPath()
	{
		if (currentPath == null)
			return;

		commands.appendIndex(currentPath);
		currentPath = null;
	}

	@Override
	public void closePath() { if (currentPath != null) currentPath.finish(); }

	@Override
	public void moveTo(float x, float y, byte[] data)
	{
		// Coordinates go through transformX and transformY before reaching the path; the embedded
		// bytes pass through unchanged.
		if (currentPath != null)
			currentPath.moveTo(transformX(x), transformY(y), data);
	}

	@Override
	public void lineTo(float x, float y, byte[] data)
	{
		if (currentPath != null)
			currentPath.lineTo(transformX(x), transformY(y), data);
	}

	@Override
	public void quadTo(float x1, float y1, float x2, float y2, byte[] data)
	{
		if (currentPath != null)
			currentPath.quadTo(transformX(x1), transformY(y1), transformX(x2), transformY(y2), data);
	}

	@Override
	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, byte[] data)
	{
		if (currentPath != null)
			currentPath.cubicTo(transformX(x1), transformY(y1), transformX(x2), transformY(y2), transformX(x3), transformY(y3), data);
	}

	public void restoreGroup()
	{
		// With nothing queued, no group is opened.
		if (commands.length() == 0)
			return;

		// Takes the most recently queued shape out of the queue and makes it the inline child of a
		// new group sized by its bounds. The group stays open, so the caller must end it.
		int index = commands.sizeOf() - 1;
		ShapeNode p = (ShapeNode)commands.getAt(index);
		commands.delete(index);

		beginGroup();
		addScaledRect(p.minX, p.minY, p.maxX, p.maxY);
		currentGroup.child = p;
	}
	
	/**
	 * Completes a pending mask: DrawingParser calls it right after the first shape of the mask is
	 * queued, then reads currentGroupId and ends the group, so the shape is wrapped as restoreGroup
	 * does.
	 */
	public void flushPath()
	{
		restoreGroup();
	}
	
	public void applyColorToAll()
	{
		// endPath runs first so that the path still under construction gets the color too.
		endPath();
		int len = commands.length();
		for (int i = 0; i < len; i++)
		{
			PaintNode p = (PaintNode)commands.getAt(i);
			p.setFillColor(this.color);
			addShape(p);
		}
		// The queue is reset after the loop so that shapes already handed to addShape are not
		// applied again.
		commands.reset();
	}

	public void applyLineStyleToAll()
	{
		endPath();
		int len = commands.length();
		for (int i = 0; i < len; i++)
		{
			PaintNode p = (PaintNode)commands.getAt(i);
			// Only the first call can allocate a new style id; the later calls return the cached
			// one.
			p.setLineStyleId(getLineStyleId());
			addShape(p);
		}
		commands.reset();
	}

	public void applyColorAndLineStyle()
	{
		endPath();
		// The id is fetched once before the loop, so every shape in this batch gets the same one.
		int lineStyleId = getLineStyleId();

		int len = commands.length();
		for (int i = 0; i < len; i++)
		{
			PaintNode p = (PaintNode)commands.getAt(i);
			p.setFillColor(this.color);
			p.setLineStyleId(lineStyleId);
			addShape(p);
		}
		commands.reset();
	}

	public void drawGradientRect(float x1, float y1, float x2, float y2, int gradientId, int color1, int color2)
	{
		// Gradient colors follow the same opacity rule as other colors. The gradient skips the
		// queue and goes straight to addShape.
		color1 = applyOpacity(opaque, color1);
		color2 = applyOpacity(opaque, color2);

		GradientNode gradient = new GradientNode();
		gradient.setGradient(transformX(x1), transformY(y1), transformX(x2), transformY(y2), gradientId, color1, color2);
		addShape(gradient);
	}

	public void drawShortChar(float x, float y, float z, short character)
	{
		ShortRecord p = new ShortRecord();
		// Glyphs use the text style id, which is allocated here if a text property changed since
		// the last glyph.
		p.init(getTextStyleId(), transformX(x), transformY(y), character);
		p.z = z;
		addShape(p);
	}

	public void drawChar(float x, float y, float z, char character)
	{
		CharRecord p = new CharRecord();
		p.init(getTextStyleId(), transformX(x), transformY(y), character);
		p.z = z;
		addShape(p);
	}

	public Scene release()
	{
		// finishGroup closes only the innermost open group, so any outer groups stay on the stack.
		// Queued shapes that were never applied are discarded, and the scene is unlocked.
		synchronized(resource)
		{
			finishGroup();
			commands.reset();

			if (resource != null)
				resource.setLocked(false);
				
			frame = null;
			return resource;
		}
	}

	public RecordingPainter(Scene resource)
	{
		this.resource = resource;
		
		graphicsState = null;
		textState = null;
		currentGroup = null;
		recordingGroup = null;
		currentPath = null;
		commands = new ObjectArray(PaintNode.class);
		groupStack = new ObjectArray(GroupNode.class);
		opaque = false;
		
		// The lock is taken here and released only by release.
		synchronized(resource)
		{
			resource.setLocked(true);
		    
			lineStyleId = -1;
			graphicsState = new LineStyle();
			// The initial colour has no alpha bits, since it does not pass through
			// applyOpacity.
			color = 0xFFFFFF;
			
			textId = -1;
			textState = new TextStyle();
		
			// A version of -1 means the scene has no top-level frame id yet, so one is allocated
			// and stored. Later painters on the same scene find that id and write into the same
			// frame.
			int oldId = resource.getVersion();
			if (oldId == -1)
			{
				oldId = resource.newTextId();
				resource.setVersion(oldId);
			}
			
			frame = resource.getItem(oldId);
			resource.removeItem(oldId);
		}
	}
}
