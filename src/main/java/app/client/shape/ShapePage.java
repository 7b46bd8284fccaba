/*
 * Holds one report page as a composite of shape components and moves it between memory and a page
 * file. savePage and saveToFile write a signed, versioned header and then the shapes, either plain
 * or gzip-compressed, optionally with a shared property table; after that resetContents drops the
 * shapes and sets bit 0 of flags. readFileWithFlag and readFromPath check the header, build a
 * format number from its version and hand the stream to readPage, which rebuilds each shape from
 * its type code and clears the bit again. Moves and anchors asked for while the shapes are dropped
 * are held back and applied when the bit clears. The page also draws its shapes, merges
 * neighbouring table cells, fills page-number fields, and keeps export, zip and sheet naming
 * settings that many forwarding methods expose.
 */
package app.client.shape;

import common.io.BufferInputStream;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DataStreamException;
import common.io.DecompressingInputStream;
import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.tree.TreeNode;

import app.error.magic.FormatVersion;
import app.error.magic.MagicChecker;

import collections.ChainedHashMap;
import collections.IntIntMap;
import collections.IntObjectMap;
import collections.DocumentException;
import collections.ElementNode;
import collections.FileUtil;
import collections.IntArrayList;
import collections.IntHolder;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.PropertyBag;
import collections.ResultHolder;
import collections.AbstractTree;
import collections.Entry;
import oz.cframework.cp.io.Environment;
import oz.client.OZRect;
import oz.client.annotation.PenAnnotationPanel;
import oz.client.data.BaseDataSource;
import oz.client.data.SystemDataSource;
import oz.client.render.Canvas;
import oz.client.render.BackdropPainter;
import oz.script.ops.ScriptContext;
import oz.util.Base64Codec;
import oz.util.StringUtil;
import oz.util.TextBuffer;
import app.svg.parse.ElementFactory;
import app.svg.parse.DrawLayer;
import app.svg.parse.DrawingParser;
import app.svg.parse.ElementRenderer;
import app.svg.parse.Scene;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.export.ZipEntryList;
import oz.viewer.layout.PageFrame;
import oz.viewer.grid.ReportViewer;
import oz.viewer.error.ReportableException;

import org.mozilla.javascript.Scriptable;

/**
 * Serves as its own ShapeVisitor: draw(Canvas) passes this page to drawShapes, so visit decides
 * how each shape is painted. paintBackdrop provides the BackdropPainter side.
 */
public class ShapePage extends CompositeShape implements BackdropPainter, ShapeVisitor
{
	private int pageKind;
	/**
	 * Stays -1 until setPageInfo or setPageGeometry runs; toXml writes it as the INDEX attribute.
	 */
	private int pageIndex;
	/**
	 * setPageInfo clamps it to at least 1, while setPageGeometry and updatePageNumbersWith store
	 * the value as given. It feeds the Page_Number and Page_Of_Total fields and the system data
	 * source.
	 */
	private int pageNumber;
	private int pageId;
	private int pageSub;
	
	/**
	 * Base path of the page file with no extension; ".opg" or ".opz" is appended when reading or
	 * writing. It is also the prefix of every read and write error message.
	 */
	private String pageFilePath;
	
	/**
	 * Holds shapes read with their stored flag set, plus page-number field shapes that addChild
	 * adds. writePage records membership as the boolean after each shape, and
	 * updatePageNumbersWith fills the field texts. It is null until the first addSelection, and
	 * resetContents sets it back to null.
	 */
	private ObjectArray selection = null;
	
	/**
	 * Bit field read by the is/has getters: bit 0 loaded, 1 closed, 2 hidden, 3 needs layout, 4
	 * printed, 5 pending refresh, 6 render dirty, 7 right edge, 8 bottom edge, 9 selectable, 11
	 * auto wrap. Bit 0 set means the shapes were dropped and must be read back before use.
	 */
	private int flags;
	
	public int saveStatus;
	private double zoomX;

	private double zoomY;
	/**
	 * pendingDx and pendingDy add up the offsets moveShapes receives while the shapes are dropped.
	 * setLoaded(false) applies them and resets them to zero.
	 */
	private double pendingDx;
	private double pendingDy;

	/**
	 * Anchor waiting for applyAnchor while the shapes are dropped; -1 means there is none.
	 */
	private int pendingAnchor;
	public OZRect activeTool;
	private PageFrame viewport;
	private boolean modified;
	/**
	 * The child count captured by markShapeCount; hasNewShapes reports whether shapes were added
	 * since.
	 */
	private int markCount;

	/**
	 * When set, getDrawingText takes its scene from this panel instead of from drawing.
	 */
	public PenAnnotationPanel shapeLayer;
	/**
	 * Scene parsed by setDrawing. drawShapes paints it as a layer only when Environment.s_beForm
	 * is set.
	 */
	public Scene drawing;
	/**
	 * Created lazily by the setters. Every getter returns "" while it is null, so pages with no
	 * naming set need no object.
	 */
	private ShapeProperties settings = null;

	public ObjectArray pendingDrawing;
	private TreeNode treeNode;

	/**
	 * setPageInfo sets both origins to the same value, while setPageGeometry changes only xOrigin.
	 */
	private int xOrigin;
	private int yOrigin;
	private int rightEdge;
	private int bottomEdge;
	private int printRange;
	

	/**
	 * When true, addChild skips all its bookkeeping (value fill, registration, binding, flag
	 * setting) and only attaches the shape.
	 */
	private boolean skipRefresh;

	public ShapePage(CompositeShape parent, ReportEngine viewer, PageFrame pageFrame, boolean skipRefresh)
	{
		super(parent);
		// report and viewer both refer to the engine handed in.
		this.report = viewer;
		this.viewer = viewer;
		this.syncReport();
		this.pageIndex = -1;
		this.pageId = -1;
		this.pageSub = -1;
		this.pageFilePath = "";
		// flags is cleared before the two setters below run, so the page starts at 0x28: needs
		// layout (0x8) and pending refresh (0x20). Bit 0 is clear, so readPage and readFromPath
		// return at once until resetContents sets it.
		this.flags = 0;
		this.setNeedsLayout(true);
		this.setPendingRefresh(true);
		this.pendingDx = 0;
		this.pendingDy = 0;
		this.pendingAnchor = -1;
		this.viewport = pageFrame;
		this.markCount = 0;
		this.saveStatus = -1;
		this.xOrigin = 0;
		this.yOrigin = 0;
		this.rightEdge = 0;
		this.bottomEdge = 0;
		this.printRange = 0;
		this.zoomX = 0.0;
		this.zoomY = 0.0;
		this.pageKind = 0;
		this.activeTool = null;
		this.drawing = null;
		this.modified = false;
		this.settings = null;
		this.skipRefresh = skipRefresh;
	}

	/**
	 * Rebuilds the shapes from a stream in the given format. It acts only while bit 0 is set;
	 * otherwise it closes the stream (unless keepLocked) and returns. Formats above 5000 whose
	 * last three digits are at most 100 carry a property table first and go through
	 * readPageWithMap. Other formats above 5000 drop 100 and are read plainly. Example: 7013 or
	 * 7014 takes the table path, while 7113 becomes 7013 and is read plainly.
	 */
	public void readPage(int pageNumber, CJDataInputStream in, final int fmt, final boolean keepLocked)
	{
		if (in == null)
			return;
		
		if (!isLoaded())
		{
			if (!keepLocked && in != null)
				try
				{
					in.close();
				}
				catch (final Throwable t)
				{
					DocumentException.printStackTrace_Debug(t);
				}
			return;
		}

		try
		{
			int shapeFormat = fmt;
			if (shapeFormat > 5000)
			{
				// newer formats carry a shared property table ahead of the shapes
				if (shapeFormat % 1000 <= 100)
				{
					final IntObjectMap propertyRegistry = new IntObjectMap();
					final IntIntMap mappings = new IntIntMap();

					// Skips the two ints saveToFile writes ahead of the table, 0 and then 1.
					in.readInt();
					in.readInt();

					int componentCount = in.readInt();

					for (int i = 0; i < componentCount; ++i)
					{
						final IntHolder parentId = new IntHolder(0);
						// readProperties returns the bag and stores in parentId the id of the bag
						// it inherits from.
						final PropertyBag props = ReportComponent.readProperties(in, shapeFormat, parentId, true);

						propertyRegistry.put(props.getId(), props);
						mappings.put(props.getId(), parentId.value);
					}

					// Parents are linked in a second pass, after every bag has been read, so a bag
					// may name a parent that comes later in the stream. A parent id with no bag in
					// the registry leaves the bag with no parent.
					final ElementNode node = propertyRegistry.entrySet().iterator();

					while (node.hasNext())
					{
						final PropertyBag props = (PropertyBag) node.next().getValue();
						PropertyBag owner = null;

						int ownerId = -1;

						if (mappings.containsKey(props.getId()))
							ownerId = mappings.get(props.getId());

						if (ownerId != -1)
							owner = (PropertyBag) propertyRegistry.get(ownerId);

						if (owner != null)
							props.setParent(owner);
					}

					// readPageWithMap reads the shapes, resolves their property references through
					// the registry, fills the page numbers and clears bit 0. The code below only
					// has to close the stream.
					this.readPageWithMap(pageNumber, in, shapeFormat, propertyRegistry);

					// The stream is closed here because the return skips the close at the end of
					// the plain path.
					if (!keepLocked && in != null)
						try
						{
							in.close();
						}
						catch (final Throwable t)
						{
							DocumentException.printStackTrace_Debug(t);
						}
					return;
				}

				// Example: 7113 from an OPG or gzip header becomes 7013, the shape format the
				// plain constructors read.
				shapeFormat -= 100;
			}

			// Clears children and the selection list, so a failed earlier read cannot leave stale
			// shapes behind.
			this.resetContents();
			// A negative count reads no shapes and leaves the page empty.
			final int count = in.readInt();
			if (count >= 0)
			{
				for (int i = 0; i < count; ++i)
				{
					ReportComponent item;
					final int type = in.readInt();
					// The type code chooses the class, and each constructor reads its own fields
					// from the stream, so this order must match item.write. Unknown codes fall
					// back to ReportShape.
					switch (type)
					{
						case 23:
						{
							item = new ValueShape(this, in, shapeFormat);
							break;
						}
						case 24:
						{
							item = new BoxShape(this, in, shapeFormat);
							break;
						}
						case 25:
						{
							item = new LineShape(this, in, shapeFormat);
							break;
						}
						case 49:
						{
							item = new ArrowShape(this, in, shapeFormat);
							break;
						}
						case 57:
						{
							item = new ImageShape(this, in, shapeFormat);
							break;
						}
						case 34:
						{
							item = new ChartTextShape(this, in, shapeFormat);
							break;
						}
						case 62:
						{
							item = new ChartLabelShape(this, in, shapeFormat);
							break;
						}
						case 55:
						{
							item = new ListShape(this, in, shapeFormat);
							break;
						}
						case 51:
						{
							item = new EmbeddedFormShape(this, in, shapeFormat);
							break;
						}
						case 52:
						{
							item = new RadioButtonShape(this, in, shapeFormat);
							break;
						}
						case 60:
						{
							item = new NumericUpDownShape(this, in, shapeFormat);
							break;
						}
						case 82:
						{
							item = new ImagePickerShape(this, in, shapeFormat);
							break;
						}
						case 58:
						{
							item = new VoiceRecorderShape(this, in, shapeFormat);
							break;
						}
						case 53:
						{
							item = new BooleanCaptionShape(this, in, shapeFormat);
							break;
						}
						case 54:
						{
							item = new PasswordField(this, in, shapeFormat);
							break;
						}
						case 59:
						{
							item = new DateField(this, in, shapeFormat);
							break;
						}
						case 61:
						{
							item = new ToggleShape(this, in, shapeFormat);
							break;
						}
						case 63:
						{
							item = new PivotHeaderShape(this, in, shapeFormat);
							break;
						}
						case 64:
						{
							item = new PivotCell(this, in, shapeFormat);
							break;
						}
						case 83:
						{
							item = new MemoRectangleShape(this, in, shapeFormat);
							break;
						}
						case 84:
						{
							item = new MemoCircleShape(this, in, shapeFormat);
							break;
						}
						case 85:
						{
							item = new MemoLineShape(this, in, shapeFormat);
							break;
						}
						case 86:
						{
							item = new MemoArrowShape(this, in, shapeFormat);
							break;
						}
						case 80:
						{
							item = new MemoLabel(this, in, shapeFormat);
							break;
						}
						default:
						{
							item = new ReportShape(this, in, shapeFormat);
							break;
						}
					}

					item.viewItem = this;

					// For input-shape codes, an input already registered under the same form key
					// replaces the shape just read. A page read back again therefore shares the
					// existing instance and its state. Otherwise the new shape is registered.
					// Either way its bytes have already been consumed.
					switch (item.getType())
					{
						case 51:
						case 52:
						case 53:
						case 54:
						case 55:
						case 57:
						case 58:
						case 59:
						case 60:
						case 82:
						{
							final ReportComponent iwork = this.report.getFormInputs().find(item.getFormKey());
							if (iwork != null)
								item = iwork;
							else
								this.report.getFormInputs().register((FormInputShape) item);
							break;
						}
					}

					// One boolean follows each shape and says whether it was in the selection
					// list. writePage writes it in the same place.
					final boolean bS = in.readBoolean();
					if (bS)
						addSelection(item);
					// The shape is added to children directly, not through addChild, so binding
					// and flag setting do not run a second time.
					children.add(item);
				}
			}
			if (!keepLocked && in != null)
				try
				{
					in.close();
				}
				catch (final Throwable t)
				{
					DocumentException.printStackTrace_Debug(t);
				}
		}
		catch (final Throwable t)
		{
			if (!keepLocked && in != null)
				try
				{
					in.close();
				}
				catch (final Throwable t2)
				{
					DocumentException.printStackTrace_Debug(t2);
				}

			ReportableException.printStackTrace_Debug(t);
			OZ.SEND_ERROR(this.pageFilePath + " read error!!");
			OZ.SEND_ERROR(t.getMessage());
		}

		// Runs after a failure too. The value passed as pageNumber is used as the total page count
		// for Total_Page and Page_Of_Total.
		this.updatePageNumbers(pageNumber);
		// Clears bit 0, and setLoaded then applies any pending move and anchor to the shapes just
		// read.
		this.setLoaded(false);
	}

	/**
	 * Same loop as the plain path, but each constructor also receives the property registry; the
	 * memo shapes 83 to 86 take none. It never closes the stream, because readPage closes it. It
	 * does nothing when in or propMap is null or bit 0 is clear.
	 */
	public void readPageWithMap(int pageNumber, final CJDataInputStream in, final int fmt, final IntObjectMap propMap)
	{
		if (in == null || propMap == null)
			return;
		
		if (!isLoaded())
			return;
		
		try
		{
			this.resetContents();
			final int count = in.readInt();
			if (count >= 0)
			{
				for (int i = 0; i < count; ++i)
				{
					ReportComponent item;
					final int type = in.readInt();
					switch (type)
					{
						case 23:
						{
							item = new ValueShape(this, in, fmt, propMap);
							break;
						}
						case 24:
						{
							item = new BoxShape(this, in, fmt, propMap);
							break;
						}
						case 25:
						{
							item = new LineShape(this, in, fmt, propMap);
							break;
						}
						case 49:
						{
							item = new ArrowShape(this, in, fmt, propMap);
							break;
						}
						case 57:
						{
							item = new ImageShape(this, in, fmt, propMap);
							break;
						}
						case 34:
						{
							item = new ChartTextShape(this, in, fmt, propMap);
							break;
						}
						case 62:
						{
							item = new ChartLabelShape(this, in, fmt, propMap);
							break;
						}
						case 55:
						{
							item = new ListShape(this, in, fmt, propMap);
							break;
						}
						case 51:
						{
							item = new EmbeddedFormShape(this, in, fmt, propMap);
							break;
						}
						case 52:
						{
							item = new RadioButtonShape(this, in, fmt, propMap);
							break;
						}
						case 60:
						{
							item = new NumericUpDownShape(this, in, fmt, propMap);
							break;
						}
						case 82:
						{
							item = new ImagePickerShape(this, in, fmt, propMap);
							break;
						}
						case 58:
						{
							item = new VoiceRecorderShape(this, in, fmt, propMap);
							break;
						}
						case 53:
						{
							item = new BooleanCaptionShape(this, in, fmt, propMap);
							break;
						}
						case 54:
						{
							item = new PasswordField(this, in, fmt, propMap);
							break;
						}
						case 59:
						{
							item = new DateField(this, in, fmt, propMap);
							break;
						}
						case 61:
						{
							item = new ToggleShape(this, in, fmt, propMap);
							break;
						}
						case 63:
						{
							item = new PivotHeaderShape(this, in, fmt, propMap);
							break;
						}
						case 64:
						{
							item = new PivotCell(this, in, fmt, propMap);
							break;
						}
						case 83:
						{
							item = new MemoRectangleShape(this, in, fmt);
							break;
						}
						case 84:
						{
							item = new MemoCircleShape(this, in, fmt);
							break;
						}
						case 85:
						{
							item = new MemoLineShape(this, in, fmt);
							break;
						}
						case 86:
						{
							item = new MemoArrowShape(this, in, fmt);
							break;
						}
						case 80:
						{
							item = new MemoLabel(this, in, fmt, propMap);
							break;
						}
						default:
						{
							item = new ReportShape(this, in, fmt, propMap);
							break;
						}
					}

					item.viewItem = this;

					switch (item.getType())
					{
						case 51:
						case 52:
						case 53:
						case 54:
						case 55:
						case 57:
						case 58:
						case 59:
						case 60:
						case 82:
						{
							// Looks the input up through report.findFormInput, where the plain
							// path uses getFormInputs().find.
							final ReportComponent iwork = this.report.findFormInput(item.getFormKey());
							if (iwork != null)
								item = iwork;
							else
								this.report.getFormInputs().register((FormInputShape) item);
							break;
						}
					}

					final boolean bS = in.readBoolean();
					if (bS)
						addSelection(item);
					children.add(item);
				}
			}
		}
		catch (final Throwable t)
		{
			ReportableException.printStackTrace_Debug(t);
			OZ.SEND_ERROR(this.pageFilePath + " read error!!");
			OZ.SEND_ERROR(t.getMessage());
		}

		this.updatePageNumbers(pageNumber);
		this.setLoaded(false);
	}

	/**
	 * Drops the shapes and sets bit 0, so the read methods will accept a stream and the write
	 * methods do nothing. Settings, drawing, path and geometry stay as they are.
	 */
	public void resetContents()
	{
		this.selection = null;
		this.children.clear();
		this.pendingDrawing = null;
		this.setLoaded(true);
		this.setNeedsLayout(false);
	}

	public int getPageIndex()
	{
		return this.pageIndex;
	}

	public int getPageId()
	{
		return this.pageId;
	}

	public int getPageSub()
	{
		return this.pageSub;
	}

	/**
	 * Bit 0 is flipped first, because moveShapes and applyAnchor change the shapes only once it is
	 * clear. With the bit still set they would just add to the pending values again.
	 */
	public void setLoaded(final boolean isLoaded)
	{
		if (this.isLoaded() == isLoaded)
			return;
		this.flags ^= 0x1;
		if (!isLoaded)
		{
			this.moveShapes(this.pendingDx, this.pendingDy);
			this.applyAnchor(this.pendingAnchor);
		}
	}

	/**
	 * Each of these setters flips its bit with XOR only when the current value differs, so XOR
	 * sets or clears as asked, and setting the same value twice changes nothing.
	 */
	public void setClosed(final boolean isClosed)
	{
		if (this.isClosed() == isClosed)
			return;
		this.flags ^= 0x2;
	}

	public void setHidden(final boolean isHidden)
	{
		if (this.isHidden() == isHidden)
			return;
		this.flags ^= 0x4;
	}

	public void setNeedsLayout(final boolean needsLayout)
	{
		if (this.isNeedsLayout() == needsLayout)
			return;
		this.flags ^= 0x8;
	}

	public void setPrinted(final boolean isPrinted)
	{
		if (this.isPrinted() == isPrinted)
			return;
		this.flags ^= 0x10;
	}

	/** Set when the page must be drawn again. */
	private boolean dirty;
	/** Set when a form input on the page changed its value. */
	private boolean changed;
	/** The page's own script object, made in the report's script context. */
	private Scriptable scriptObject;

	public void setDirty(final boolean dirty)
	{
		this.dirty = dirty;
	}

	public boolean isDirty()
	{
		return this.dirty;
	}

	/**
	 * Setting changed also marks the page dirty; clearing changed leaves dirty as it was.
	 */
	public void setChanged(final boolean changed)
	{
		this.changed = changed;
		if (changed)
			this.dirty = true;
	}

	public boolean isChanged()
	{
		return this.changed;
	}

	public void setPendingRefresh(final boolean pendingRefresh)
	{
		if (this.isPendingRefresh() == pendingRefresh)
			return;
		this.flags ^= 0x20;
	}

	public void setRenderDirty(final boolean isRenderDirty)
	{
		if (this.isRenderDirty() == isRenderDirty)
			return;
		this.flags ^= 0x40;
	}

	public void setHasRightEdge(final boolean hasRightEdge)
	{
		if (this.hasRightEdge() == hasRightEdge)
			return;
		this.flags ^= 0x80;
	}

	public void setHasBottomEdge(final boolean hasBottomEdge)
	{
		if (this.hasBottomEdge() == hasBottomEdge)
			return;
		this.flags ^= 0x100;
	}

	public void setSelectable(final boolean isSelectable)
	{
		if (this.isSelectable3() == isSelectable)
			return;
		this.flags ^= 0x200;
	}

	public void setAutoWrap(final boolean autoWrap)
	{
		if (this.isAutoWrap() == autoWrap)
			return;
		this.flags ^= 0x800;
	}

	/**
	 * Example: flags 0x28 gives false here, and true for isNeedsLayout (bit 3) and
	 * isPendingRefresh (bit 5).
	 */
	public boolean isLoaded()
	{
		return (this.flags >>> 0 & 0x1) == 0x1;
	}

	public boolean isClosed()
	{
		return (this.flags >>> 1 & 0x1) == 0x1;
	}

	public boolean isHidden()
	{
		return (this.flags >>> 2 & 0x1) == 0x1;
	}

	public boolean isNeedsLayout()
	{
		return (this.flags >>> 3 & 0x1) == 0x1;
	}

	public boolean isPrinted()
	{
		return (this.flags >>> 4 & 0x1) == 0x1;
	}

	public boolean isPendingRefresh()
	{
		return (this.flags >>> 5 & 0x1) == 0x1;
	}

	public boolean isRenderDirty()
	{
		return (this.flags >>> 6 & 0x1) == 0x1;
	}

	public boolean hasRightEdge()
	{
		return (this.flags >>> 7 & 0x1) == 0x1;
	}

	public boolean hasBottomEdge()
	{
		return (this.flags >>> 8 & 0x1) == 0x1;
	}

	public boolean isSelectable3()
	{
		return (this.flags >>> 9 & 0x1) == 0x1;
	}

	public boolean isAutoWrap()
	{
		return (this.flags >>> 11 & 0x1) == 0x1;
	}

	/**
	 * id is stored as both pageId and pageIndex, and origin as both xOrigin and yOrigin.
	 */
	public void setPageInfo(final String folder, final int kind, final int id, final int sub, final int origin,
			final int number, final boolean skipMkdir)
	{
		this.pageKind = kind;
		this.pageId = id;
		this.pageIndex = id;
		this.pageSub = sub;
		this.yOrigin = origin;
		this.xOrigin = origin;
		this.pageNumber = OZ.max(1, number);
		// pages are stored in folders of 200
		this.pageFilePath = String.format("%s/%d_%d/", folder, Integer.valueOf(this.pageId / 200 * 200),
				Integer.valueOf((this.pageId / 200 + 1) * 200));
		// skipMkdir true skips creating the folder. A failed creation is only logged, and the path
		// is kept.
		if (!skipMkdir && !FileUtil.makeDirs(this.pageFilePath))
			OZ.log("error in temporary saving of page file");
		this.pageFilePath = this.pageFilePath + "ozpage_" + this.pageId + "_" + this.pageSub;
	}

	public void addSelection(final Object o)
	{
		if (this.selection == null)
			this.selection = new ObjectArray(Object.class);
		this.selection.add(o);
	}

	public boolean hasSelection()
	{
		if (this.selection == null)
			return false;
		return this.selection.size() > 0;
	}

	public void updatePageNumbers(final int totalPages)
	{
		this.updatePageNumbersWith(totalPages, -1);
	}

	/**
	 * A selection list of null returns before page is applied, so pageNumber stays unchanged in
	 * that case. Only kind-3 ReportShape entries named Total_Page, Page_Of_Total or Page_Number
	 * change; other entries are skipped.
	 */
	public void updatePageNumbersWith(final int totalPages, final int page)
	{
		if (this.selection == null)
			return;
		if (page != -1)
			this.pageNumber = page;
		for (int i = 0; i < selection.size(); ++i)
		{
			final Object e = selection.get(i);
			if (e instanceof ReportShape)
			{
				switch (((ReportShape) e).getKind())
				{
					case 3:
					{
						if (((ReportShape) e).getFieldName().equals("Total_Page"))
						{
							if (totalPages > 0)
								((ReportShape) e).setText(OZ.intToString(Integer.valueOf(totalPages)));
							else
								((ReportShape) e).setText("");
						}
						else if (((ReportShape) e).getFieldName().equals("Page_Of_Total"))
						{
							// Example: pageNumber 3, totalPages 10 and a separator " / " give "3 /
							// 10". A total of 0 or less, or a page of 0 or less, blanks the text.
							if (totalPages > 0 && this.pageNumber > 0)
							{
								((ReportShape) e).setText(this.pageNumber + ((ReportShape) e).getSeparator() + totalPages);
							}
							else
								((ReportShape) e).setText("");
						}
						else if (((ReportShape) e).getFieldName().equals("Page_Number"))
						{
							if (this.pageNumber > 0)
								((ReportShape) e).setText(OZ.intToString(Integer.valueOf(this.pageNumber)));
							else
								((ReportShape) e).setText("");
						}
					}
				}
			}
		}
	}

	/**
	 * Always points the shape back at this page. Unless skipRefresh is set, it first fills field
	 * values, sets page flags and registers and binds input shapes.
	 */
	@Override
	public void addChild(ReportComponent shape)
	{
		shape.viewItem = this;
		if (!skipRefresh)
		{
			final ReportViewer t = this.report.getViewer();
			// When the viewer mode is above 0, a kind-4 text or cell shape takes its text from the
			// viewer's settings under the key "dataset,field", then refreshes it.
			if (t.mode > 0 && (ShapeCodes.isTextType(shape.getType()) || ShapeCodes.isCellType(shape.getType())))
			{
				final ReportShape item = (ReportShape) shape;
				if (item.getKind() == 4)
				{
					final String id = item.getDataSetName() + "," + item.getFieldName();
					if (t.settings.containsKey(id))
					{
						item.setText((String) t.settings.get(id));
						item.refreshText();
					}
				}
			}
			boolean updateLayout = false;
			switch (shape.getType())
			{
				case 44:
				case 63:
				case 64:
				case 47:
				case 61:
				{
					updateLayout = true;
					break;
				}
				// Code 52 has no break, so it falls into the next group and is also registered,
				// bound and marked for layout checks.
				case 52:
				{
					this.setSelectable(true);
				}
				case 51:
				case 53:
				case 54:
				case 59:
				case 60:
				{
					this.report.getFormInputs().register((FormInputShape) shape);
					updateLayout = true;
					this.setSelectable(true);
					// Binding failures are swallowed, so the shape is added to the page even if
					// binding fails.
					try
					{
						((FormInputShape) shape).bind(t.formData, t.formContext);
					}
					catch (final Exception ex)
					{
					}
					break;
				}
				// These codes are registered and bound but leave updateLayout false, so the
				// page-number and merge-key checks below skip them.
				case 55:
				case 58:
				case 57:
				case 82:
				{
					this.report.getFormInputs().register((FormInputShape) shape);
					this.setSelectable(true);
					try
					{
						((FormInputShape) shape).bind(t.formData, t.formContext);
					}
					catch (final Exception ex2)
					{
					}
					break;
				}
			}
			if (updateLayout)
			{
				// Page-number field shapes join the selection list, so updatePageNumbers can fill
				// them once the total is known.
				if (((ReportShape) shape).getKind() == 3
						&& (((ReportShape) shape).getFieldName().equals("Total_Page")
								|| ((ReportShape) shape).getFieldName().equals("Page_Of_Total") || ((ReportShape) shape).getFieldName()
								.equals("Page_Number")))
					this.addSelection(shape);
				// A vertical merge key sets the right-edge bit, which turns on the vertical
				// (height) pass in mergeCellsAndPrepare. A horizontal key sets the bottom-edge bit
				// for the horizontal (width) pass.
				if (!this.hasRightEdge() && !OZ.isNullOrEmpty(((ReportShape) shape).getVerticalMergeKey()))
					this.setHasRightEdge(true);
				if (!this.hasBottomEdge() && !OZ.isNullOrEmpty(((ReportShape) shape).getHorizontalMergeKey()))
					this.setHasBottomEdge(true);
			}
			// A non-empty string under property 2229773 sets the auto-wrap bit, and autoFit needs
			// that bit before it runs this property's script on every shape.
			if (shape.properties.has(2229773) && shape.properties.getString(2229773).length() != 0)
				this.setAutoWrap(true);
		}
		super.addChild(shape);
	}

	/**
	 * Writes the page to its file and drops the shapes. It does nothing while bit 0 is set. With a
	 * report pageStore present, no file is written, and only hidden pages drop their shapes.
	 */
	public void savePage(final boolean isMHT, final boolean isOPZ)
	{
		if (this.isLoaded())
			return;
		if (report.pageStore != null)
		{
			if (this.isHidden())
				this.resetContents();
			return;
		}
		final IntHolder length = new IntHolder(0);
		String filePath;
		if (isMHT)
			filePath = this.pageFilePath + ".opz";
		else
			filePath = this.pageFilePath + ".opg";
		// A page that needs layout is always rewritten. Otherwise an existing file is reused and
		// the shapes are just dropped; a missing file is written.
		if (this.isNeedsLayout())
		{
			// zip is false, so writePage or writeComponents drops the shapes after writing and bit
			// 0 ends up set.
			this.saveToFile(filePath, isMHT, false, isOPZ, length, -1);
			this.setNeedsLayout(false);
		}
		else
		{
			final SafeFile file = new SafeFile(filePath);
			if (file.exists())
			{
				this.resetContents();
			}
			else
			{
				this.saveToFile(filePath, isMHT, false, isOPZ, length, -1);
				this.setNeedsLayout(false);
			}
		}
	}

	/**
	 * Works in two stages. The header goes straight to the file, and a failure there sets length
	 * to -1 and returns. The body is then built in memory and copied over after its stream is
	 * closed. Afterwards length holds the file's size on disk, or -1 when bit 0 was set.
	 */
	public void saveToFile(final String filePath, final boolean isMHT, boolean zip, final boolean isOPZ,
			IntHolder length, final int lastIndex)
	{
		if (this.isLoaded())
		{
			length.value = -1;
			return;
		}
		OutputStream o = null;
		CJDataOutputStream out = null;
		try
		{
			o = new BufferedOutputStream(new SafeFileOutputStream(filePath));
			String sig;
			// The signature is "OPZ" for MHT or OPZ output and "OPG" otherwise. readFromPath uses
			// it, not the extension, to choose decompression.
			if (isMHT || isOPZ)
				sig = "OPZ";
			else
				sig = "OPG";
			final OZByteArray headerStream = new OZByteArray();
			final MagicChecker h = new MagicChecker(sig);
			final FormatVersion version = new FormatVersion();
			// With readFromPath's major*1000 + minor*100 + revision*10 + build, these headers read
			// back as 7014 (OPZ, zip), 7013 (OPZ) or 7113 (any other), which selects the matching
			// readPage path.
			version.major = 7;
			version.revision = 1;
			if (isOPZ)
			{
				version.minor = 0;
				if (zip)
					version.build = 4;
				else
					version.build = 3;
			}
			else
			{
				version.minor = 1;
				version.build = 3;
			}
			h.setVersion(version);
			h.writeTo((DataOutput) headerStream);
			o.write(headerStream.array(), 0, headerStream.size());
		}
		catch (final Exception ex)
		{
			OZ.SEND_ERROR(this.pageFilePath + " write error!!");
			OZ.SEND_ERROR(ex.getMessage());
			try
			{
				o.close();
			}
			catch (final Throwable t)
			{
			}
			length.value = -1;
			return;
		}
		catch (final Throwable t)
		{
			OZ.SEND_ERROR(this.pageFilePath + " write error!!");
			try
			{
				o.close();
			}
			catch (final Throwable t2)
			{
			}
			length.value = -1;
			return;
		}
		try
		{
			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			// Plain OPG bodies are written uncompressed, in the layout readPage reads for format
			// 7113 after its 100 is dropped.
			if (!isMHT && !isOPZ)
			{
				out = new CJDataOutputStream(buffer);
				this.writePage(out, zip, lastIndex);
			}
			else
			{
				// The body order is: ints 0 and 1, the property count, the properties, and then
				// the component bytes. This matches readPage's table path.
				out = new CJDataOutputStream(new BufferedOutputStream(new GZIPOutputStream(buffer)));
				if (isOPZ)
				{
					ObjectArray propertyList = null;
					// With zip, buildPropertyMap swaps each child's bag for a shared one so
					// identical bags are written once. The original bags are put back after
					// writeComponents.
					if (zip)
					{
						propertyList = this.buildPropertyMap(lastIndex);
					}
					int fmt = 7013;
					if (zip)
						++fmt;
					// Components go into a separate buffer first, because writing them fills
					// propMap, and propMap must come before them in the stream.
					final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(4096);
					final CJDataOutputStream baos = new CJDataOutputStream(byteStream);
					final IntObjectMap propMap = new IntObjectMap();
					// Passing zip as withFullContent keeps the shapes only for zip output.
					// Otherwise writeComponents drops them, and propertyList is null, so nothing
					// needs restoring.
					this.writeComponents(baos, fmt, propMap, zip, lastIndex);
					if (propertyList != null)
					{
						// put back the original property chains replaced by buildPropertyMap
						final int count = (this.children == null) ? -1 : this.children.size();
						for (int j = 0; j < count; ++j)
						{
							final ReportComponent item = (ReportComponent) this.children.get(j);
							// Children whose x is below lastIndex were skipped by
							// buildPropertyMap, so their bags were never replaced. Example: with
							// lastIndex 100, a shape at x 40 keeps its bag.
							if (lastIndex > -1 && item.getX() < lastIndex)
								continue;
							item.properties = (PropertyBag) propertyList.elementAt(j);
						}
					}
					out.writeInt(0);
					out.writeInt(1);
					out.writeInt(propMap.size());
					final ElementNode node = propMap.entrySet().iterator();
					while (node.hasNext())
					{
						ReportComponent.writeProperties((PropertyBag) node.next().getValue(), out, fmt);
					}
					baos.flush();
					byteStream.writeTo(out);
				}
				else
				{
					this.writePage(out, zip, lastIndex);
				}
			}
			// Closing finishes the gzip stream and writes its trailer into buffer, so the bytes
			// copied next are a complete archive.
			out.close();
			final byte[] bytes = buffer.toByteArray();
			o.write(bytes, 0, bytes.length);
		}
		catch (final IOException e4)
		{
			throw new DataStreamException(e4);
		}
		finally
		{
			// The file is closed whether or not writing failed, and its size on disk is reported
			// through length.
			try
			{
				o.close();
				length.value = (int) new SafeFile(filePath).length();
			}
			catch (IOException e5)
			{
			}
		}
	}

	/**
	 * Returns a list, indexed by child position, of each child's original bag (null for skipped
	 * children), and sets each child's bag to a shared one. It runs once per page: the closed bit
	 * guards it, and later calls return null.
	 */
	public ObjectArray buildPropertyMap(final int lastIndex)
	{
		if (this.isClosed())
			return null;
		this.setClosed(true);

		final int fmt = 7013;
		final int count = (this.children == null) ? -1 : this.children.size();
		final ObjectArray propertyList = new ObjectArray(PropertyBag.class);
		propertyList.setSize(count);
		final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(4096);
		final CJDataOutputStream baos = new CJDataOutputStream(byteStream);
		final ChainedHashMap propMap = new ChainedHashMap();

		for (int i = 0; i < count; ++i)
		{
			final ReportComponent item = (ReportComponent) this.children.get(i);
			if (lastIndex > -1 && item.getX() < lastIndex)
				continue;
			PropertyBag propertyBag = item.properties;
			propertyList.set(i, propertyBag);
			byteStream.reset();
			// A bag's serialized bytes, Base64-encoded, form its key, so bags with equal content
			// share one key however they were built.
			ReportComponent.writeAllProperties(propertyBag, baos, fmt);
			final String key = Base64Codec.encode(byteStream.toByteArray());
			if (key.length() > 0)
			{
				// The first bag with a given key picks the representative; later children whose
				// bags produce the same key take that same bag. Example: two cells with identical
				// properties end up sharing one bag, and it is written once.
				if (propMap.containsKey(key))
					propertyBag = (PropertyBag) propMap.get(key);
				else
				{
					// Walks up past ancestors with no entries of their own, stopping at the root,
					// so the representative is the nearest bag that actually holds values.
					while (propertyBag.getParent() != null && (propertyBag.table == null || propertyBag.table.size() < 1))
					{
						propertyBag = propertyBag.getParent();
					}
					propMap.put(key, propertyBag);
				}
			}
			else
			{
				while (propertyBag.getParent() != null && (propertyBag.table == null || propertyBag.table.size() < 1))
				{
					propertyBag = propertyBag.getParent();
				}
			}
			item.properties = propertyBag;
		}

		return propertyList;
	}

	/**
	 * Writes the shape count and then, for each shape, its type, its data in format 7013 and a
	 * selection-membership boolean, while holding a write handle from the report. While bit 0 is
	 * set it only closes the stream.
	 */
	public void writePage(final CJDataOutputStream out, final boolean withFullContent, final int lastIndex)
	{
		if (out == null)
			return;
		if (this.isLoaded())
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				ReportableException.printStackTrace_Debug(e);
			}
			return;
		}
		int handle = this.report.acquireWriteHandle();
		try
		{
			this.report.attachStream(handle, out);
			final int count = (this.children == null) ? -1 : this.children.size();
			int realCount = 0;
			// With a lastIndex, only shapes whose x is at least lastIndex are counted, so the
			// count matches the records written below.
			if (lastIndex != -1)
			{
				for (int i = 0; i < count; ++i)
				{
					final ReportComponent item = (ReportComponent) this.children.get(i);
					if (lastIndex > -1 && item.getX() < lastIndex)
						continue;
					++realCount;
				}
				out.writeInt(realCount);
			}
			else
				out.writeInt(count);
			for (int j = 0; j < count; ++j)
			{
				final ReportComponent item = (ReportComponent) this.children.get(j);
				if (lastIndex != -1 && item.getX() < lastIndex)
					continue;
				out.writeInt(item.getType());
				item.write(out, 7013);
				if (this.selection != null)
				{
					boolean available = false;
					for (int m = 0; m < this.selection.size(); ++m)
					{
						// Membership is by reference, so an equal but different shape object
						// counts as not in the selection list.
						if ((ReportComponent) this.selection.get(m) == item)
							available = true;
					}
					out.writeBoolean(available);
				}
				else
					out.writeBoolean(false);
			}
			out.flush();
			if (out != null)
				try
				{
					out.close();
					this.report.releaseWriteHandle(handle);
				}
				catch (Throwable t2)
				{
					ReportableException.printStackTrace_Debug(t2);
				}
		}
		catch (final Exception ex)
		{
			if (out != null)
				try
				{
					out.close();
					this.report.releaseWriteHandle(handle);
				}
				catch (Throwable t3)
				{
				}
			ReportableException.printStackTrace_Debug(ex);
			OZ.SEND_ERROR(this.pageFilePath + " write error!!");
			OZ.SEND_ERROR(ex.getMessage());
		}
		catch (final Throwable t4)
		{
			if (out != null)
				try
				{
					out.close();
					this.report.releaseWriteHandle(handle);
				}
				catch (Throwable t5)
				{
				}
			OZ.SEND_ERROR(this.pageFilePath + " write error!!");
		}
		// Without full content the shapes are dropped even after an error, leaving bit 0 set.
		// savePage depends on this.
		if (!withFullContent)
			this.resetContents();
	}

	/**
	 * Writes the same record layout as writePage, but each shape puts its property bags into
	 * propMap instead of writing them inline. With full content every selection boolean is written
	 * as false.
	 */
	public void writeComponents(final CJDataOutputStream baos, final int fmt, final IntObjectMap propMap,
			final boolean withFullContent, final int lastIndex)
	{
		if (baos == null || propMap == null)
			return;
		if (this.isLoaded())
			return;
		try
		{
			final int count = (this.children == null) ? -1 : this.children.size();
			int realCount = 0;
			if (lastIndex != -1)
			{
				for (int i = 0; i < count; ++i)
				{
					final ReportComponent item = (ReportComponent) this.children.get(i);
					if (lastIndex > -1 && item.getX() < lastIndex)
						continue;
					++realCount;
				}
				baos.writeInt(realCount);
			}
			else
				baos.writeInt(count);
			for (int j = 0; j < count; ++j)
			{
				final ReportComponent item = (ReportComponent) this.children.get(j);
				if (lastIndex > -1 && item.getX() < lastIndex)
					continue;
				baos.writeInt(item.getType());
				item.writeWithProperties(baos, propMap, fmt);
				if (!withFullContent && this.selection != null)
				{
					boolean available = false;
					for (int m = 0; m < this.selection.size(); ++m)
					{
						if ((ReportComponent) this.selection.get(m) == item)
							available = true;
					}
					baos.writeBoolean(available);
				}
				else
					baos.writeBoolean(false);
			}
		}
		catch (final Exception ex)
		{
			OZ.SEND_ERROR(this.pageFilePath + " write error!!");
			OZ.SEND_ERROR(ex.getMessage());
		}
		catch (final Throwable t4)
		{
			OZ.SEND_ERROR(this.pageFilePath + " write error!!");
		}
		if (!withFullContent)
			this.resetContents();
	}

	/**
	 * The extension follows isOPZ, but readFromPath chooses decompression from the file's
	 * signature.
	 */
	public void readFileWithFlag(final int pageNumber, final boolean isOPZ)
	{
		if (!this.isLoaded())
			return;
		String filePath;
		if (isOPZ)
			filePath = this.pageFilePath + ".opz";
		else
			filePath = this.pageFilePath + ".opg";
		this.readFromPath(pageNumber, filePath);
	}

	/**
	 * Reads the whole file into memory and parses the header with no expected signature, so either
	 * kind is accepted; a result of 0 means failure. Every failure path still fills the page
	 * numbers and clears bit 0, so the page counts as loaded but has no shapes.
	 */
	public void readFromPath(final int pageNumber, final String filePath)
	{
		if (!this.isLoaded())
			return;
		OZByteArray o = new OZByteArray();
		boolean isOPZCompatible = false;
		int fmt = 0;
		try
		{
			try
			{
				o = OZ.readFile(filePath);
			}
			catch (IOException e)
			{
				ReportableException.printStackTrace_Debug(e);
				OZ.SEND_ERROR(this.pageFilePath + " read error!!");
				this.updatePageNumbers(pageNumber);
				this.setLoaded(false);
				return;
			}
			final MagicChecker header = new MagicChecker("");
			int result = header.read(o);
			if (result == 0)
			{
				OZ.SEND_ERROR(this.pageFilePath + " read error!!");
				this.updatePageNumbers(pageNumber);
				this.setLoaded(false);
				return;
			}
			if (OZ.compareStrings(header.getSignature(), "OPZ") == 0)
				isOPZCompatible = true;
			fmt = header.getVersion().major * 1000 + header.getVersion().minor * 100 + header.getVersion().revision * 10
					+ header.getVersion().build;
		}
		catch (final Exception ex)
		{
			ReportableException.printStackTrace_Debug(ex);
			OZ.SEND_ERROR(this.pageFilePath + " read error!!");
			OZ.SEND_ERROR(ex.getMessage());
			this.updatePageNumbers(pageNumber);
			this.setLoaded(false);
			return;
		}
		catch (final Throwable t)
		{
			ReportableException.printStackTrace_Debug(t);
			OZ.SEND_ERROR(this.pageFilePath + " read error!!");
			this.updatePageNumbers(pageNumber);
			this.setLoaded(false);
			return;
		}
		if (isOPZCompatible)
		{
			CJDataInputStream in = null;
			try
			{
				// OPZ files with a format above 3013 are gzip-compressed; older ones go through
				// DecompressingInputStream.
				if (fmt > 3013)
					try
					{
						in = new CJDataInputStream(new BufferedInputStream(new GZIPInputStream(
								new BufferInputStream(o))));
					}
					catch (IOException e2)
					{
						throw new DataStreamException(e2);
					}
				else
					in = new CJDataInputStream(new DecompressingInputStream(new BufferInputStream(o)));
				// keepLocked is false, so readPage closes the stream itself; the finally block
				// only ensures it is closed.
				this.readPage(pageNumber, in, fmt, false);
			}
			finally
			{
				if (in != null)
					try
					{
						in.close();
					}
					catch (IOException e3)
					{
					}
			}
		}
		else
		{
			CJDataInputStream in3 = null;
			try
			{
				in3 = new CJDataInputStream(new BufferInputStream(o));
				this.readPage(pageNumber, in3, fmt, false);
			}
			finally
			{
				if (in3 != null)
					try
					{
						in3.close();
					}
					catch (IOException e4)
					{
					}
			}
		}
	}

	public String getFilePathOpg()
	{
		return this.pageFilePath + ".opg";
	}

	/**
	 * A missing file is written with zip and OPZ content, so the shapes stay in memory and the
	 * bags are shared. An existing file is reused, and its size goes into length. With isReqAndGen
	 * false the ".opg" name still receives OPZ-signed content.
	 */
	public String getFilePath(final boolean isReqAndGen, final IntHolder length, final int lastindex)
	{
		String filePath = "";
		if (isReqAndGen)
			filePath = this.pageFilePath + ".opz";
		else
			filePath = this.pageFilePath + ".opg";
		final File file = new SafeFile(filePath);
		if (!file.exists())
		{
			this.saveToFile(filePath, isReqAndGen, true, true, length, lastindex);
		}
		else
			length.value = (int) file.length();
		return filePath;
	}

	public String getPageFilePath()
	{
		return this.pageFilePath;
	}

	/**
	 * Leaves yOrigin unchanged, unlike setPageInfo.
	 */
	public void setPageGeometry(final int pageIndex, final int pageSub, final int pageNumber, final int orgx,
			final int rightMargin, final int bottomMargin, final int rangeValue)
	{
		this.pageIndex = pageIndex;
		this.pageSub = pageSub;
		this.pageNumber = pageNumber;
		this.xOrigin = orgx;
		this.rightEdge = rightMargin;
		this.bottomEdge = bottomMargin;
		this.printRange = rangeValue;
	}

	/**
	 * Draws the children in order up to, but not including, shape, and returns how many were
	 * drawn. Shapes that are invisible, outside area, or lie wholly left of or above the origin
	 * are skipped; example: x -50 with width 30 ends at -20 and is skipped.
	 */
	public int paintBackdrop(final Canvas canvas, final OZRect area, final Object shape)
	{
		int shapeCount = 0;
		final int count = this.children.size();
		for (int i = 0; i < count; ++i)
		{
			final Object elem = this.children.get(i);
			if (shape == elem)
				return shapeCount;
			final ReportComponent item = (ReportComponent) elem;
			if (!item.intersects(area) || item.isInvisible())
				continue;
			if (item.getX() + item.getWidth() < 0.0)
				continue;
			if (item.getY() + item.getHeight() < 0.0)
				continue;
			item.draw(canvas);
			++shapeCount;
		}
		return shapeCount;
	}

	/**
	 * Kind-4 text or cell shapes whose "dataset,field" key is in the table take that value as
	 * text. Each match marks the page for layout. A null value becomes the text "null" through
	 * String.valueOf.
	 */
	public void applyFieldValues(ChainedHashMap valueTable)
	{
		for (int count = this.children.size(), i = 0; i < count; ++i)
		{
			ReportComponent item = (ReportComponent) this.children.get(i);
			if (ShapeCodes.isTextType(item.getType()) || ShapeCodes.isCellType(item.getType()))
			{
				final ReportShape boxItem = (ReportShape) item;
				if (boxItem.getKind() == 4)
				{
					final String id = boxItem.getDataSetName() + "," + boxItem.getFieldName();
					if (valueTable.containsKey(id))
					{
						boxItem.setText(String.valueOf(valueTable.get(id)));
						boxItem.refreshText();
						this.setNeedsLayout(true);
					}
				}
			}
		}
	}

	/**
	 * While the shapes are dropped, offsets only add up. Example: (5,0) and then (3,2) leave a
	 * pending (8,2) that is applied on the next read. A zero move of loaded shapes returns before
	 * marking layout.
	 */
	public void moveShapes(final double ddx, final double ddy)
	{
		if (this.isLoaded())
		{
			this.pendingDx += ddx;
			this.pendingDy += ddy;
		}
		else
		{
			if (ddx == 0.0 && ddy == 0.0)
				return;
			for (int i = 0, count = this.children.size(); i < count; ++i)
			{
				final ReportComponent shape = (ReportComponent) this.children.get(i);
				shape.setX(shape.getX() + ddx);
				shape.setY(shape.getY() + ddy);
			}
			this.setNeedsLayout(true);
			this.pendingDx = 0.0;
			this.pendingDy = 0.0;
		}
	}

	/**
	 * Only shapes of type 34, read as ChartTextShape, receive the anchor; -1 asks for nothing.
	 */
	public void applyAnchor(final int lastIndex)
	{
		if (this.isLoaded())
		{
			this.pendingAnchor = lastIndex;
		}
		else
		{
			if (lastIndex == -1)
				return;
			for (int i = 0, count = this.children.size(); i < count; ++i)
			{
				final ReportComponent shape = (ReportComponent) this.children.get(i);
				if (shape.getType() == 34)
					((ChartTextShape) shape).setAnchor(lastIndex);
			}
			this.pendingAnchor = -1;
			this.setNeedsLayout(true);
		}
	}

	public PageFrame getViewport()
	{
		return this.viewport;
	}

	public void markShapeCount()
	{
		this.markCount = this.children.size();
	}

	public boolean hasNewShapes()
	{
		return this.markCount < this.children.size();
	}

	/**
	 * Runs only once per pending-refresh bit and only while the shapes are present. System fields
	 * 3, 4 and 5 get the page number, the total and "n/total"; example: page 2 of 7 gives "2", "7"
	 * and "2/7".
	 */
	public void refreshDataSource(final int totalPages)
	{
		if (!this.isPendingRefresh())
			return;
		if (this.isLoaded())
			return;
		this.setPendingRefresh(false);
		final BaseDataSource dp = this.report.getDataSource();
		if (dp != null)
		{
			final SystemDataSource sdp = (SystemDataSource) dp;
			sdp.setFieldValue(OZ.intToString(Integer.valueOf(this.pageNumber)), 3);
			sdp.setFieldValue(OZ.intToString(Integer.valueOf(totalPages)), 4);
			sdp.setFieldValue(OZ.intToString(Integer.valueOf(this.pageNumber)) + "/" + OZ.intToString(Integer.valueOf(totalPages)), 5);
		}
		// The page is the report's current page only while its shapes evaluate, and it is cleared
		// afterwards.
		this.report.setCurrentPage(this);
		for (int count = (this.children == null) ? -1 : this.children.size(), i = 0; i < count; ++i)
		{
			final ReportComponent item = (ReportComponent) this.children.get(i);
			item.setContainer((CompositeShape) null);
			item.evaluate();
		}
		this.report.setCurrentPage((ShapePage) null);
	}

	/**
	 * Only the first non-null node is kept; later calls are ignored.
	 */
	public void setTreeNode(final TreeNode node)
	{
		if (this.treeNode == null)
			this.treeNode = node;
	}

	public TreeNode getTreeNode()
	{
		return this.treeNode;
	}

	/**
	 * Needs the auto-wrap bit from addChild, and makes the page current while each shape runs that
	 * property's script.
	 */
	public void autoFit()
	{
		if (!this.isAutoWrap())
			return;
		int count = (this.children == null) ? -1 : this.children.size();
		this.report.setCurrentPage(this);
		for (int i = 0; i < count; ++i)
		{
			((ReportComponent) this.children.get(i)).runScriptProperty(2229773);
		}
		this.report.setCurrentPage((ShapePage) null);
	}

	@Override
	public void draw(final Canvas canvas)
	{
		// Visibility 5 excludes shapes hidden on screen, and the page itself acts as the visitor.
		this.drawShapes(canvas, this, 5, null);
	}

	public void draw(final Canvas canvas, final OZRect area)
	{
		this.drawShapes(canvas, this, 5, area);
	}

	// true when the shape is not drawn in the given output mode
	private boolean isExcluded(ReportComponent comp, int visibility)
	{
		// Cases 0 and 5 test a hiding flag, and the others test a permission flag. Any visibility
		// not listed excludes every shape.
		switch (visibility)
		{
			case 0:
			{
				if (!comp.isInvisible())
					return false;
				break;
			}
			case 1:
			{
				if (comp.isPrintable())
					return false;
				break;
			}
			case 2:
			{
				if (comp.isPreviewable())
					return false;
				break;
			}
			case 3:
			{
				if (comp.isExportable())
					return false;
				break;
			}
			case 4:
			{
				if (comp.isHtmlExportable())
					return false;
				break;
			}
			case 5:
			{
				if (!comp.isScreenHidden())
					return false;
				break;
			}
			case 6:
			{
				if (comp.isPdfExportable())
					return false;
				break;
			}
			case 7:
			{
				if (comp.isDocExportable())
					return false;
				break;
			}
		}
		return true;
	}

	/**
	 * notGroup true, used for cells of a merged group, paints background and foreground at the
	 * shape's position; drawMergedGroup then draws the borders. Otherwise the shape draws itself.
	 */
	public void visit(Canvas canvas, ReportComponent r, boolean notGroup, int objIndex)
	{
		if (notGroup)
		{
			((ReportShape) r).drawBackground(canvas, r.getX(), r.getY());
			((ReportShape) r).drawForeground(canvas, r.getX(), r.getY());
		}
		else
		{
			r.draw(canvas);
		}
	}

	public void drawShapes(final Canvas canvas, final ShapeVisitor visitor, final int visibility)
	{
		this.drawShapes(canvas, visitor, visibility, null);
	}

	/**
	 * Visits every shape that is shown in this visibility and is inside clip. Without a clip, a
	 * shape must not lie wholly left of or above the origin. When merged-cell borders are on,
	 * grouped cells are gathered and drawn as one unit.
	 */
	public void drawShapes(final Canvas canvas, final ShapeVisitor visitor, final int visibility, final OZRect clip)
	{
		final int count = this.children.count();
		if (!this.report.mergeCellBorders)
		{
			for (int i = 0; i < count; ++i)
			{
				ReportComponent item = (ReportComponent) this.children.get(i);
				if (!this.isExcluded(item, visibility) && (clip != null ? item.intersects(clip)
						: !(item.getX() + item.getWidth() < 0.0) && !(item.getY() + item.getHeight() < 0.0)))
					visitor.visit(canvas, item, false, i);
			}
		}
		else
		{
			// cells of one merged group are collected and drawn together
			final ObjectArray drawList = new ObjectArray(ReportComponent.class);
			final IntArrayList indexList = new IntArrayList();
			final IntObjectMap groupTable = new IntObjectMap();
			for (int i = 0; i < count; ++i)
			{
				ReportComponent item = (ReportComponent) this.children.get(i);
				if (!this.isExcluded(item, visibility) && (clip != null ? item.intersects(clip)
						: !(item.getX() + item.getWidth() < 0.0) && !(item.getY() + item.getHeight() < 0.0)))
				{
					if (item.getType() == 44 || ShapeCodes.isCellType(item.getType()))
					{
						final SpanInfo span = ((ReportShape) item).getSpan();
						// Only span ids with a bit set above the low 24 bits form a group.
						// Example: 0x01000005 is grouped, 0x000005 is drawn alone.
						if (span != null && (span.id & ~0xffffff) != 0)
						{
							LayoutState state;
							if (!groupTable.containsKey(span.id))
							{
								state = new LayoutState(this);
								state.setType(56);
								state.groupId = span.id;
								// The group takes the draw-list slot of its first member, with
								// index -1, so it is drawn at that member's place in the order.
								drawList.addElement(state);
								indexList.add(-1);
								groupTable.put(span.id, state);
							}
							else
								state = (LayoutState) groupTable.get(span.id);
							state.addChild(item);
							state.indices.addIndex(i);
							// Group bounds take the smallest start and the largest end. Example:
							// cells at col 0 span 2 and col 2 span 1 give firstCol 0 and lastCol
							// 3.
							state.firstCol = OZ.min(state.firstCol, span.col);
							state.firstRow = OZ.min(state.firstRow, span.row);
							state.lastCol = OZ.max(state.lastCol, span.col + span.colSpan);
							state.lastRow = OZ.max(state.lastRow, span.row + span.rowSpan);
							continue;
						}
					}
					drawList.addElement(item);
					indexList.add(i);
				}
			}
			for (int i = 0; i < drawList.count(); ++i)
			{
				final ReportComponent item = (ReportComponent) drawList.get(i);
				if (item.getType() == 56)
					this.drawMergedGroup(canvas, visitor, (LayoutState) item);
				else
					visitor.visit(canvas, item, false, indexList.get(i));
			}
		}
		// Visibility 0 uses layer value 17; print, export, HTML, PDF and document output use their
		// option's form layer; 2 and 5 draw no layer. Values 17, 16 and 1 pick a mode, and other
		// positive values keep DrawLayer's default.
		if (Environment.s_beForm && this.drawing != null)
		{
			int layerFlag = 0;
			switch (visibility)
			{
				case 0:
				{
					layerFlag = 17;
					break;
				}
				case 1:
				{
					layerFlag = this.report.getViewer().getOptions().getPrintOption().getFormLayer();
					break;
				}
				case 3:
				{
					layerFlag = this.report.getViewer().getOptions().getExportOption().getFormLayer();
					break;
				}
				case 4:
				{
					layerFlag = this.report.getViewer().getOptions().getHtmlOption().getFormLayer();
					break;
				}
				case 6:
				{
					layerFlag = this.report.getViewer().getOptions().getPdfOption().getFormLayer();
					break;
				}
				case 7:
				{
					layerFlag = this.report.getViewer().getOptions().getDocOption().getFormLayer();
					break;
				}
			}
			if (layerFlag > 0)
			{
				final DrawLayer dl = new DrawLayer(this.drawing);
				if (layerFlag == 17)
					dl.setMode(0);
				else if (layerFlag == 16)
					dl.setMode(1);
				else if (layerFlag == 1)
					dl.setMode(-1);
				dl.write(canvas);
				dl.dispose();
			}
		}
	}

	/**
	 * Empty or inverted bounds draw nothing. Each cell is painted without borders, and then the
	 * borders of the whole group are collected, sorted and drawn together.
	 */
	private void drawMergedGroup(final Canvas canvas, final ShapeVisitor visitor, final LayoutState view)
	{
		if (view.lastCol <= view.firstCol || view.lastRow <= view.firstRow)
		{
			return;
		}
		final ObjectArray items = view.getChildren();
		int count = items.size();
		final ObjectArray layout = new ObjectArray(ReportShape.class,
				(view.lastCol - view.firstCol) * (view.lastRow - view.firstRow));
		double maxRightEdge = -1.7976931348623157E308;
		double maxBottomEdge = -1.7976931348623157E308;
		for (int i = 0; i < count; ++i)
		{
			final ReportShape item = (ReportShape) items.get(i);
			visitor.visit(canvas, item, true, view.indices.get(i));
			final SpanInfo span = item.getSpan();
			for (int colOffset = 0; colOffset < span.colSpan; ++colOffset)
			{
				for (int rowOffset = 0; rowOffset < span.rowSpan; ++rowOffset)
				{
					// The grid is stored column by column: slot = (col - firstCol) * rows + (row -
					// firstRow). Example: 2 rows, a cell at col 1 row 1 goes to slot 3. A spanning
					// cell fills every slot it covers.
					layout.setAt((span.col - view.firstCol + colOffset) * (view.lastRow - view.firstRow) + span.row
							- view.firstRow + rowOffset, item);
				}
			}
			// maxRightEdge is the largest x among first-column cells and maxBottomEdge the largest
			// y among first-row cells. Either falls back to 0 when no cell matched.
			if (span.col == view.firstCol)
				maxRightEdge = OZ.maxDouble(maxRightEdge, item.getX());
			if (span.row == view.firstRow)
				maxBottomEdge = OZ.maxDouble(maxBottomEdge, item.getY());
		}
		if (maxRightEdge == -1.7976931348623157E308)
			maxRightEdge = 0.0;
		if (maxBottomEdge == -1.7976931348623157E308)
			maxBottomEdge = 0.0;
		final ObjectArray keys = new ObjectArray(SortKey.class);
		for (int i = 0; i < count; ++i)
		{
			final ReportShape item = (ReportShape) items.get(i);
			item.collectBorders(layout, view.firstCol, view.firstRow, view.lastCol, view.lastRow, keys, i);
		}
		SortKey.quickSort(keys, 0, keys.count() - 1);
		for (int region = keys.length(), i = 0; i < region; ++i)
		{
			final SortKey key = (SortKey) keys.elementAt(i);
			// Pinned keys are skipped. Border types 1 and 2 align to maxBottomEdge, and the others
			// to maxRightEdge.
			if (key.pinned)
				continue;
			double rightAlignX = 0.0;
			switch (key.type)
			{
				case 1:
				case 2:
				{
					rightAlignX = maxBottomEdge;
					break;
				}
				default:
				{
					rightAlignX = maxRightEdge;
					break;
				}
			}
			canvas.drawEdgeBorders(key.type, key.sortX, key.sortY, key.width, key.height, key.handleOne, key.handleThree, key.handleTwo,
					key.handleFour, key.shape, rightAlignX, key.sequence);
		}
	}

	/**
	 * Names other than the five listed are ignored, though settings is still created.
	 */
	public void setPasswordField(final String name, final String value)
	{
		if (this.settings == null)
			this.settings = new ShapeProperties();
		if (OZ.compareStrings(name, "html.password") == 0)
		{
			this.settings.setHtmlPassword(value);
		}
		else if (OZ.compareStrings(name, "mht.password") == 0)
		{
			this.settings.setMhtPassword(value);
		}
		else if (OZ.compareStrings(name, "export.zippassword") == 0)
		{
			this.settings.setZipPassword(value);
		}
		else if (OZ.compareStrings(name, "export.zipfilename_prefix") == 0)
		{
			this.settings.setZipPrefix(value);
		}
		else if (OZ.compareStrings(name, "export.zipfilename_postfix") == 0)
		{
			this.settings.setZipPostfix(value);
		}
	}

	public String getHtmlPassword()
	{
		if (this.settings == null)
			return "";
		return this.settings.getHtmlPassword();
	}

	public String getMhtPassword()
	{
		if (this.settings == null)
			return "";
		return this.settings.getMhtPassword();
	}

	/**
	 * The folder is returned only when flag shares a bit with the stored export flags. Example:
	 * stored 0x6 with flag 0x2 gives the folder, and flag 0x1 gives "".
	 */
	public String getExportFolder(final int flag)
	{
		if (this.settings == null || (this.settings.getExportFlags() & flag) == 0x0)
			return "";
		return this.settings.getExportFolder();
	}

	/**
	 * Only the first call with values takes effect: it applies only while prefix, postfix and
	 * folder are all empty.
	 */
	public void setExportNaming(final int flag, final String _prefix, final String _postfix, final String _folder)
	{
		if (this.settings == null)
			this.settings = new ShapeProperties();
		if (this.settings.getFilePrefix().length() == 0 && this.settings.getFilePostfix().length() == 0
				&& OZ.isNullOrEmpty(this.settings.getExportFolder()))
		{
			this.settings.setExportFlags(flag);
			this.settings.setFilePrefix(_prefix);
			this.settings.setFilePostfix(_postfix);
			this.settings.setExportFolder(_folder);
		}
	}

	public String registerExportFile(String key, final ChainedHashMap mapPic, final String zipValue, final int flag)
	{
		int val = 0;
		// repeated names get a running number suffix
		if (mapPic.containsKey(key))
		{
			// Example: "a" first stores 0 and returns "a"; the second time the count becomes 1,
			// the key becomes "a_1", and "a_1" is stored with 0.
			val = (Integer) mapPic.get(key);
			++val;
			mapPic.put(key, val);
			key = key + "_" + OZ.intToString(Integer.valueOf(val));
			mapPic.put(key, 0);
		}
		else
			mapPic.put(key, val);
		final String zip = this.getExportFolder(flag);
		String foldername = zip;
		if (!OZ.isNullOrEmpty(zip))
			foldername = OZ.replaceAll(zip, "\\", "/");
		// With zip on, the key is added as a zip entry under the folder and returned without it.
		// Otherwise a folder is created under zipValue and prefixed to the key.
		if (this.report.getViewer().getOptions().getZipOption().isZipEnabled())
		{
			this.addZipEntry(key, foldername);
		}
		else if (!OZ.isNullOrEmpty(foldername))
		{
			FileUtil.makeDirs(zipValue + foldername);
			return foldername + key;
		}
		return key;
	}

	/**
	 * With no naming in effect, an empty previous name returns dir (and adds it to the zip when
	 * zip is on), and a non-empty one returns "". Otherwise the name is prefix + dir + postfix; it
	 * returns "" when that equals the previous name, and otherwise the name with unsafe characters
	 * replaced.
	 */
	public String getExportFileName(final int flag, final String dir, final String key)
	{
		if (this.settings == null || (this.settings.getExportFlags() & flag) == 0x0
				|| OZ.isBlank(this.settings.getFilePrefix()) && OZ.isBlank(this.settings.getFilePostfix()))
		{
			if (key.length() == 0)
			{
				if (this.report.getViewer().getOptions().getZipOption().isZipEnabled())
				{
					if (OZ.isNullOrEmpty(key))
					{
						String foldername;
						final String zip = foldername = this.getExportFolder(flag);
						if (!OZ.isNullOrEmpty(zip))
							foldername = OZ.replaceAll(zip, "\\", "/");
						this.addZipEntry(dir, foldername);
					}
				}
				return dir;
			}
			return "";
		}
		else
		{
			String fName = this.settings.getFilePrefix() + dir + this.settings.getFilePostfix();
			if (key.equals(fName))
				return "";
			final String chars = "\\/:*?\"<>| ";
			// Example: prefix "rpt_", dir "Q1 sales", no postfix gives "rpt_Q1_sales", since the
			// backslash, slash, colon, asterisk, question mark, quote, angle brackets, bar and
			// space all become '_'.
			for (int i = chars.length() - 1; i >= 0; --i)
			{
				fName = OZ.replaceChar(fName, chars.charAt(i), '_');
			}
			return fName;
		}
	}

	public void addZipEntry(final String zipValue)
	{
		this.addZipEntry(zipValue, "");
	}

	/**
	 * Does nothing unless zip is on. Page settings take precedence over the viewer's zip options
	 * for password, prefix and postfix. Each comma-separated format adds one entry to the zip list
	 * for the computed zip path, and names already present are skipped.
	 */
	public void addZipEntry(final String zipValue, final String key)
	{
		if (!this.report.getViewer().getOptions().getZipOption().isZipEnabled())
			return;
		String zipPassword = "";
		String zipFilenamePrefix = "";
		String zipFilenamePostfix = "";
		if (this.settings != null)
			zipPassword = this.settings.getZipPassword();
		if (OZ.isNullOrEmpty(zipPassword))
			zipPassword = this.report.getViewer().getOptions().getZipOption().getZipPassword();
		String extension = this.report.getViewer().getOptions().getZipOption().getFormat();
		// The format "han97" is stored under the extension "hml".
		if (OZ.compareStrings(extension, "han97") == 0)
			extension = "hml";
		final String p = this.report.getViewer().frame.getLastName();
		int slashPos = p.lastIndexOf('\\');
		if (slashPos == -1)
			slashPos = p.lastIndexOf('/');
		int dotPos = p.lastIndexOf('.');
		if (dotPos == -1)
			dotPos = p.length();
		String firstPart = "";
		String middlePart = "";
		String lastPart = "";
		// Splits the viewer's last output name. Example: "C:\out\report.pdf" gives firstPart
		// "C:\out\", middlePart "report" and lastPart ".pdf". With no dot, lastPart is "".
		if (slashPos > -1)
			firstPart = p.substring(0, slashPos + 1);
		if (dotPos > slashPos && slashPos > -1)
			middlePart = p.substring(slashPos + 1, dotPos);
		if (dotPos > -1)
			lastPart = p.substring(dotPos, p.length());
		if (OZ.isNullOrEmpty(lastPart))
		{
			final String defaultExtension = "." + extension;
		}
		String zipFilename = this.report.getViewer().getOptions().getZipOption().getZipFileName();
		if (OZ.isNullOrEmpty(zipFilename))
		{
			if (OZ.isNullOrEmpty(middlePart))
			{
				zipFilename = this.report.getViewer().getDocument().getName() + lastPart;
			}
			else
				zipFilename = middlePart + lastPart;
		}
		String zipFolder = this.report.getViewer().getOptions().getZipOption().getZipFolder();
		if (OZ.isNullOrEmpty(zipFolder))
			zipFolder = firstPart;
		if (this.settings != null)
			zipFilenamePrefix = this.settings.getZipPrefix();
		if (OZ.isNullOrEmpty(zipFilenamePrefix))
			zipFilenamePrefix = this.report.getViewer().getOptions().getZipOption().getZipPrefix();
		if (this.settings != null)
			zipFilenamePostfix = this.settings.getZipPostfix();
		if (OZ.isNullOrEmpty(zipFilenamePostfix))
			zipFilenamePostfix = this.report.getViewer().getOptions().getZipOption().getZipPostfix();
		final int zipPos = zipFilename.length() - 4;
		// Example: name "report.pdf" with prefix "A_" and postfix "_v" becomes "A_report.pdf",
		// then "A_report.pdf.zip", then "A_report.pdf_v.zip".
		if (!OZ.isNullOrEmpty(zipFilenamePrefix))
			zipFilename = zipFilenamePrefix + zipFilename;
		if (zipFilename.length() < 4 || OZ.compareStrings(
				zipFilename.substring(zipFilename.length() - 4, zipFilename.length()), ".zip") != 0)
			zipFilename += ".zip";
		if (zipFilename.length() >= 4 && !OZ.isNullOrEmpty(zipFilenamePostfix))
		{
			zipFilename = zipFilename.substring(0, zipFilename.length() - 4) + zipFilenamePostfix
					+ zipFilename.substring(zipFilename.length() - 4, zipFilename.length());
		}
		// Backslashes become slashes, so both spellings of a path reach the same list in the
		// frame's zip map.
		final String currentKey = OZ.replaceAll(zipFolder + zipFilename, "\\", "/");
		final ChainedHashMap zipContainer = this.report.getViewer().frame.getZipEntries();
		ZipEntryList zipObj = null;
		if (!zipContainer.containsKey(currentKey))
		{
			zipObj = new ZipEntryList();
			zipContainer.put(currentKey, zipObj);
		}
		else
			zipObj = (ZipEntryList) zipContainer.get(currentKey);
		final int length = zipObj.getEntries().length();
		boolean sameZipName = false;
		final String[] token = StringUtil.split(",", extension);
		for (int i = 0; i < token.length; ++i)
		{
			final String ext = "." + OZ.trim(token[i]);
			String st = "";
			// A zipValue with a slash after its first character is used as it is, and otherwise
			// placed in firstPart. A name with no dot takes lastPart. Then the format's extension
			// is added unless it is already there, or the format is html and the name ends in
			// ".jpg".
			if (zipValue.lastIndexOf('/') > 0)
				st = zipValue;
			else
				st = firstPart + zipValue;
			final int point = st.lastIndexOf('.');
			if (point < 0)
				st += lastPart;
			if (OZ.compareStrings(st.substring(st.length() - ext.length(), st.length()), ext) != 0
					&& (OZ.compareStrings(extension, "html") != 0 || st.length() < 4 || OZ.compareStrings(
							st.substring(st.length() - 4, st.length()), ".jpg") != 0))
				st += ext;
			sameZipName = false;
			for (int j = 0; j < length; ++j)
			{
				if (OZ.compareStrings((String) zipObj.getEntries().elementAt(j), st) == 0)
				{
					sameZipName = true;
					break;
				}
			}
			if (!sameZipName)
				zipObj.addEntry(zipPassword, st, key);
		}
	}

	@Override
	public Scriptable getScriptObject(final boolean force)
	{
		final ScriptContext _cx = this.report.getScriptContext();
		// The object is cached per script context and made again once the report's context
		// changes. Rhino builds it with the OZCPageCmd constructor and this page as its argument.
		if (this.scriptObject != null && this.scriptContext != _cx)
			this.scriptObject = null;
		if (this.scriptObject == null)
		{
			this.scriptContext = _cx;
			this.scriptObject = _cx.context.newObject(_cx.scope,
					"OZCPageCmd", new Object[] { this });
		}
		return this.scriptObject;
	}

	/**
	 * Invalidates every child, and always returns true.
	 */
	@Override
	public boolean invalidate()
	{
		for (int i = 0; i < this.children.size(); ++i)
		{
			final ReportComponent e = (ReportComponent) this.children.get(i);
			e.invalidate();
		}
		return true;
	}

	public int getXOrigin()
	{
		return this.xOrigin;
	}

	public int getYOrigin()
	{
		return this.yOrigin;
	}

	public int getRightEdge()
	{
		return this.rightEdge;
	}

	public int getBottomEdge()
	{
		return this.bottomEdge;
	}

	public int getPrintRange()
	{
		return this.printRange;
	}

	public int getPageKind()
	{
		return this.pageKind;
	}

	public String getPrimaryValue()
	{
		if (this.settings == null)
			return "";
		return this.settings.getPrimaryValue();
	}

	public String getKeyValue()
	{
		if (this.settings == null)
			return "";
		return this.settings.getKeyValue();
	}

	public String getNameValue()
	{
		if (this.settings == null)
			return "";
		return this.settings.getNameValue();
	}

	public void setLabel(final String value)
	{
		if (this.settings == null)
			this.settings = new ShapeProperties();
		// setLabel and setKey keep the first non-empty value; later calls are ignored.
		if (this.settings.getLabel().length() != 0)
			return;
		this.settings.setLabel(value);
	}

	public String getLabel()
	{
		if (this.settings == null)
			return "";
		return this.settings.getLabel();
	}

	public void setKey(final String key, final String value)
	{
		if (this.settings == null)
			this.settings = new ShapeProperties();
		if (this.settings.getKey().length() != 0)
			return;
		this.settings.setKey(key);
		this.settings.setKeyName(value);
	}

	public String getKey()
	{
		if (this.settings == null)
			return "";
		return this.settings.getKey();
	}

	public String getKeyName()
	{
		if (this.settings == null)
			return "";
		if (this.settings.getKeyName().length() != 0)
			return this.settings.getKeyName();
		// A page with settings but no key name gives "noname", while a page with no settings gives
		// "".
		return "noname";
	}

	public void setExportName(final String _key, final String pv, final String kv, final String nv)
	{
		if (this.settings == null)
			this.settings = new ShapeProperties();
		// Applies only while no export name is set. A non-empty key sets the name and all three
		// values. An empty key sets the values only if all three are still empty.
		if (this.settings.getExportName().length() == 0)
		{
			if (_key.length() != 0)
			{
				this.settings.setExportName(_key);
				this.settings.setPrimaryValue(pv);
				this.settings.setKeyValue(kv);
				this.settings.setNameValue(nv);
			}
			else if (this.settings.getPrimaryValue().length() == 0 && this.settings.getKeyValue().length() == 0
					&& this.settings.getNameValue().length() == 0)
			{
				this.settings.setPrimaryValue(pv);
				this.settings.setKeyValue(kv);
				this.settings.setNameValue(nv);
			}
		}
	}

	public String registerExportName(final ChainedHashMap nameCounts, final String key)
	{
		return this.registerExportName(nameCounts, key, null);
	}

	/**
	 * Counts the page's own export name when it has one, and initKey otherwise, with the same "_n"
	 * suffixing as registerExportFile. holder gets the name before any suffix. It returns "" when
	 * the page has no export name of its own, though the count is still recorded.
	 */
	public String registerExportName(final ChainedHashMap nameCounts, final String initKey, final ResultHolder holder)
	{
		int val = 0;
		String key = initKey;
		if (this.settings == null || this.settings.getExportName().length() == 0)
			key = initKey;
		else
			key = this.settings.getExportName();
		if (holder != null)
			holder.value = key;
		if (nameCounts.containsKey(key))
		{
			val = (Integer) nameCounts.get(key);
			++val;
			nameCounts.put(key, val);
			key = key + "_" + OZ.intToString(Integer.valueOf(val));
			nameCounts.put(key, 0);
		}
		else
			nameCounts.put(key, val);
		if (this.settings == null || this.settings.getExportName().length() == 0)
			return "";
		return key;
	}

	/**
	 * With an empty previous name it is true whenever the page has an export name. Otherwise it is
	 * true only when the page's name is non-empty and different.
	 */
	public boolean hasOtherExportName(final String key)
	{
		if (key.length() == 0)
		{
			if (this.settings != null && this.settings.getExportName().length() != 0)
				return true;
		}
		else if (this.settings != null && this.settings.getExportName().length() != 0
				&& !key.equals(this.settings.getExportName()))
			return true;
		return false;
	}

	public double getZoomX()
	{
		return this.zoomX;
	}

	public double getZoomY()
	{
		return this.zoomY;
	}

	public void setZoomX(final double x)
	{
		this.zoomX = x;
	}

	public void setZoomY(final double y)
	{
		this.zoomY = y;
	}

	@Override
	public void prepareDraw(final Canvas r)
	{
		for (int count = this.children.size(), i = 0; i < count; ++i)
		{
			final ReportComponent shapeItem = (ReportComponent) this.children.get(i);
			shapeItem.prepareDraw(r);
		}
	}

	/**
	 * With neither edge bit set, the shapes are only prepared. Otherwise grouped cells are
	 * collected first, then the horizontal and vertical passes merge cells into the neighbour that
	 * their merge key names, and finally the shapes are prepared.
	 */
	public void mergeCellsAndPrepare(final Canvas r)
	{
		if (!this.hasBottomEdge() && !this.hasRightEdge())
			this.prepareDraw(r);
		else
		{
			final int count = this.children.size();
			final IntObjectMap groupTable = new IntObjectMap();
			ReportComponent item = null;
			for (int i = 0; i < count; ++i)
			{
				item = (ReportComponent) this.children.get(i);
				if (item.getType() != 44 && !ShapeCodes.isCellType(item.getType()))
					continue;
				final SpanInfo span = ((ReportShape) item).getSpan();
				if (span == null)
					continue;
				// Uses the same test as drawShapes: only span ids with a high-byte bit form a
				// group. rowIndex and columnIndex become the group's extent, the largest row +
				// rowSpan and col + colSpan.
				if ((span.id & 0xFF000000) == 0x0)
					continue;
				LayoutState state = null;
				if (!groupTable.containsKey(span.id))
				{
					state = new LayoutState(this);
					state.setType(56);
					state.groupId = span.id;
					groupTable.put(span.id, state);
				}
				else
					state = (LayoutState) groupTable.get(span.id);
				state.addChild(item);
				state.rowIndex = OZ.max(state.rowIndex, span.row + span.rowSpan);
				state.columnIndex = OZ.max(state.columnIndex, span.col + span.colSpan);
			}
			ReportShape itemBelow = null;
			// Walks backwards, because mergeShape removes child j, and indices below j stay valid.
			if (this.hasBottomEdge())
				for (int j = count - 1; j >= 0; --j)
				{
					item = (ReportComponent) this.children.get(j);
					if (item.getType() != 44 && !ShapeCodes.isCellType(item.getType()))
						continue;
					final ReportShape cell = (ReportShape) item;
					final String mergeKey = cell.getHorizontalMergeKey();
					if (OZ.isNullOrEmpty(mergeKey))
						continue;
					final int left = (int) OZ.round(cell.getX());
					final int top = (int) OZ.round(cell.getY());
					final int bottom = (int) OZ.round(cell.getY() + cell.getHeight());
					final SpanInfo cellSpan = cell.getSpan();
					int cellGroupId = 0;
					if (cellSpan != null)
						cellGroupId = cellSpan.id;
					itemBelow = null;
					// Looks back and then forward for a cell named by the merge key, with the same
					// rounded top and bottom and a right edge at this cell's left. Example: a cell
					// at x 100..150 merges into "A" at x 40..100 on the same rows, which becomes
					// 110 wide.
					for (int k = j - 1; k >= 0; --k)
					{
						item = (ReportComponent) this.children.get(k);
						if (item.getType() != 44 && !ShapeCodes.isCellType(item.getType()) || !item.getName().equals(mergeKey))
						{
							itemBelow = null;
						}
						else
						{
							itemBelow = (ReportShape) item;
							if (top != (int) OZ.round(itemBelow.getY()))
							{
								itemBelow = null;
							}
							else if (bottom != (int) OZ.round(itemBelow.getY() + itemBelow.getHeight()))
							{
								itemBelow = null;
							}
							else if (left != (int) OZ.round(itemBelow.getX()
									+ itemBelow.getWidth()))
								itemBelow = null;
							else
								break;
						}
					}
					if (itemBelow == null)
						for (int k = j + 1; k < this.children.size(); ++k)
						{
							item = (ReportComponent) this.children.get(k);
							if (item.getType() != 44 && !ShapeCodes.isCellType(item.getType()) || !item.getName().equals(mergeKey))
							{
								itemBelow = null;
							}
							else
							{
								itemBelow = (ReportShape) item;
								if (top != (int) OZ.round(itemBelow.getY()))
								{
									itemBelow = null;
								}
								else if (bottom != (int) OZ.round(itemBelow.getY() + itemBelow.getHeight()))
								{
									itemBelow = null;
								}
								else
								{
									if (left == (int) OZ.round(itemBelow.getX()
											+ itemBelow.getWidth()))
										break;
									itemBelow = null;
								}
							}
						}
					if (itemBelow != null)
						this.mergeCells(j, false, cell, itemBelow, groupTable);
				}
			if (this.hasRightEdge())
				for (int j = this.children.size() - 1; j >= 0; --j)
				{
					item = (ReportComponent) this.children.get(j);
					if (item.getType() != 44 && !ShapeCodes.isCellType(item.getType()))
						continue;
					final ReportShape cell = (ReportShape) item;
					final String mergeKey = cell.getVerticalMergeKey();
					if (OZ.isNullOrEmpty(mergeKey))
						continue;
					final int top = (int) OZ.round(cell.getY());
					final int left = (int) OZ.round(cell.getX());
					final int right = (int) OZ.round(cell.getX() + cell.getWidth());
					final SpanInfo cellSpan = cell.getSpan();
					int cellGroupId = 0;
					if (cellSpan != null)
						cellGroupId = cellSpan.id;
					itemBelow = null;
					// Vertical pass: the target needs the same left and right and must end exactly
					// where this cell starts, and the merge then adds height instead of width.
					for (int k = j - 1; k >= 0; --k)
					{
						item = (ReportComponent) this.children.get(k);
						if (item.getType() != 44 && !ShapeCodes.isCellType(item.getType()) || !item.getName().equals(mergeKey))
						{
							itemBelow = null;
						}
						else
						{
							itemBelow = (ReportShape) item;
							if (left != (int) OZ.round(itemBelow.getX()))
							{
								itemBelow = null;
							}
							else if (right != (int) OZ.round(itemBelow.getX() + itemBelow.getWidth()))
							{
								itemBelow = null;
							}
							else if (top != (int) OZ.round(itemBelow.getY()
									+ itemBelow.getHeight()))
								itemBelow = null;
							else
								break;
						}
					}
					if (itemBelow == null)
						for (int k = j + 1; k < this.children.size(); ++k)
						{
							item = (ReportComponent) this.children.get(k);
							if (item.getType() != 44 && !ShapeCodes.isCellType(item.getType()) || !item.getName().equals(mergeKey))
							{
								itemBelow = null;
							}
							else
							{
								itemBelow = (ReportShape) item;
								if (left != (int) OZ.round(itemBelow.getX()))
								{
									itemBelow = null;
								}
								else if (right != (int) OZ.round(itemBelow.getX() + itemBelow.getWidth()))
								{
									itemBelow = null;
								}
								else if (top != (int) OZ.round(itemBelow.getY()
										+ itemBelow.getHeight()))
								{
									itemBelow = null;
								}
								else
									break;
							}
						}
					if (itemBelow != null)
						this.mergeCells(j, true, cell, itemBelow, groupTable);
				}
			this.prepareDraw(r);
		}
	}

	/**
	 * Returns whether a merge happened. Two ungrouped cells merge directly. Cells in the same
	 * collected group merge through mergeInGroup. Cells in different groups merge only if this
	 * cell is on its group's first row (vertical) or first column, and the target lies on the far
	 * edge of its own group; mixed grouped and ungrouped cells never merge.
	 */
	private boolean mergeCells(final int i, final boolean dir, final ReportShape item, final ReportShape itemBelow,
			final IntObjectMap groupTable)
	{
		final SpanInfo span = item.getSpan();
		final SpanInfo spanBelow = itemBelow.getSpan();

		if (span == null || span.id == 0)
		{
			if (spanBelow == null || spanBelow.id == 0)
			{
				this.mergeShape(i, dir, item, itemBelow);
				return true;
			}
			return false;
		}

		if (spanBelow == null)
			return false;
		if (spanBelow.id == 0)
			return false;

		if (span.id == spanBelow.id)
		{
			if (groupTable.containsKey(span.id))
				return this.mergeInGroup(i, dir, item, itemBelow, (LayoutState) groupTable.get(span.id));
			return false;
		}

		if (dir)
		{
			if (span.row != 0)
				return false;
		}
		else if (span.col != 0)
			return false;

		if (!groupTable.containsKey(spanBelow.id))
			return false;
		final LayoutState targetGroup = (LayoutState) groupTable.get(spanBelow.id);
		if (dir)
		{
			if (spanBelow.row + spanBelow.rowSpan != targetGroup.rowIndex)
				return false;
		}
		else if (spanBelow.col + spanBelow.colSpan != targetGroup.columnIndex)
			return false;

		if (!groupTable.containsKey(span.id))
			return false;
		final ObjectArray sourceCells = ((LayoutState) groupTable.get(span.id)).getChildren();
		final ObjectArray targetCells = targetGroup.getChildren();

		// move the other cells of the first group into the second group
		for (int count = sourceCells.size(), j = 0; j < count; ++j)
		{
			final ReportComponent ic = (ReportComponent) sourceCells.get(j);
			if (ic == item)
				continue;
			targetCells.add(ic);
			final SpanInfo movedSpan = ((ReportShape) ic).getSpan();
			movedSpan.id = targetGroup.groupId;
			if (dir)
				movedSpan.row += targetGroup.rowIndex;
			else
				movedSpan.col += targetGroup.columnIndex;
		}

		this.mergeShape(i, dir, item, itemBelow);
		groupTable.remove(span.id);

		// topEdges holds each cell's top and bottom, and bottomEdges only bottoms; leftEdges and
		// rightEdges do the same for x. After assignIndices, topEdges maps y to a row and
		// leftEdges maps x to a column.
		final AbstractTree bottomEdges = new AbstractTree();
		final AbstractTree topEdges = new AbstractTree();
		final AbstractTree rightEdges = new AbstractTree();
		final AbstractTree leftEdges = new AbstractTree();

		for (int count = targetCells.size(), j = 0; j < count; ++j)
		{
			final ReportComponent ic = (ReportComponent) targetCells.get(j);
			topEdges.put((int)OZ.round(ic.getY()), 0);
			topEdges.put((int)OZ.round(ic.getY() + ic.getHeight()), 0);
			bottomEdges.put((int)OZ.round(ic.getY() + ic.getHeight()), 0);
			leftEdges.put((int)OZ.round(ic.getX()), 0);
			leftEdges.put((int)OZ.round(ic.getX() + ic.getWidth()), 0);
			rightEdges.put((int)OZ.round(ic.getX() + ic.getWidth()), 0);
		}

		ShapePage.assignIndices(leftEdges, topEdges, bottomEdges, rightEdges);

		targetGroup.columnIndex = 0;
		targetGroup.rowIndex = 0;

		for (int count = targetCells.size(), j = 0; j < count; ++j)
		{
			final ReportShape cell = (ReportShape) targetCells.get(j);
			final Entry topEntry = topEdges.find((int)OZ.round(cell.getY()));
			// A cell whose edges are missing, or whose span would be zero or negative, keeps its
			// old span and does not count toward the new extent.
			if (topEntry == null)
				continue;
			final int row = (int) topEntry.getValue();
			final Entry bottomEntry = topEdges.find((int)OZ.round(cell.getY() + cell.getHeight()));
			if (bottomEntry == null)
				continue;
			final int height = (int) bottomEntry.getValue() - row;
			final Entry leftEntry = leftEdges.find((int)OZ.round(cell.getX()));
			if (leftEntry == null)
				continue;
			final int column = (int) leftEntry.getValue();
			final Entry rightEntry = leftEdges.find((int)OZ.round(cell.getX() + cell.getWidth()));
			if (rightEntry == null)
				continue;
			final int width = (int) rightEntry.getValue() - column;
			if (height <= 0 || width <= 0)
				continue;
			cell.assignSpan(targetGroup.groupId, column, row, width, height);
			targetGroup.rowIndex = OZ.max(targetGroup.rowIndex, row + height);
			targetGroup.columnIndex = OZ.max(targetGroup.columnIndex, column + width);
		}

		return true;
	}

	// turns the collected coordinates of both axes into running cell indices
	public static void assignIndices(final AbstractTree leftEdges, final AbstractTree topEdges, final AbstractTree bottomEdges, final AbstractTree rightEdges)
	{
		int index = 0;
		Entry entry = topEdges.first();
		int edge = 0;
		while (entry != null)
		{
			edge = entry.getKey();
			entry = topEdges.next(entry);
			// A coordinate that is not a bottom edge and has no bottom edge one unit before it
			// keeps the current index, and the counter does not advance, so the next coordinate
			// shares that index.
			if (index > 0 && !bottomEdges.containsKey(edge))
			{
				if (bottomEdges.containsKey(edge - 1))
				{
					--index;
					topEdges.put(edge, index);
				}
				else
				{
					topEdges.put(edge, index);
					--index;
				}
			}
			else
				topEdges.put(edge, index);
			++index;
		}
		Entry lastEntry = bottomEdges.last();
		// If the last bottom edge lies one unit after another edge that is both a top and a
		// bottom, it takes that edge's index.
		if (lastEntry != null)
		{
			edge = lastEntry.getKey();
			if (bottomEdges.containsKey(edge - 1) && topEdges.containsKey(edge - 1))
				topEdges.put(edge, (int) topEdges.get(edge - 1));
		}

		index = 0;
		entry = leftEdges.first();
		while (entry != null)
		{
			edge = entry.getKey();
			entry = leftEdges.next(entry);
			if (index > 0 && !rightEdges.containsKey(edge))
			{
				if (rightEdges.containsKey(edge - 1))
				{
					--index;
					leftEdges.put(edge, index);
				}
				else
				{
					leftEdges.put(edge, index);
					--index;
				}
			}
			else
				leftEdges.put(edge, index);
			++index;
		}
		lastEntry = rightEdges.last();
		if (lastEntry != null)
		{
			edge = lastEntry.getKey();
			if (rightEdges.containsKey(edge - 1) && leftEdges.containsKey(edge - 1))
				leftEdges.put(edge, (int) leftEdges.get(edge - 1));
		}
	}

	/**
	 * The target must lie directly before the cell in the grid (target row + rowSpan == cell row,
	 * or the same for columns). Its span grows by the cell's span, and the cell leaves the group
	 * and the page.
	 */
	private boolean mergeInGroup(final int i, final boolean dir, final ReportShape item, final ReportShape itemBelow,
			final LayoutState group)
	{
		final SpanInfo span = item.getSpan();
		final SpanInfo spanBelow = itemBelow.getSpan();

		if (dir)
		{
			if (spanBelow.row + spanBelow.rowSpan != span.row)
				return false;

			spanBelow.rowSpan += span.rowSpan;
		}
		else
		{
			if (spanBelow.col + spanBelow.colSpan != span.col)
				return false;
			spanBelow.colSpan += span.colSpan;
		}

		final ObjectArray groupCells = group.getChildren();
		for (int count = groupCells.size(), j = 0; j < count; ++j)
		{
			final ReportComponent ic = (ReportComponent) groupCells.get(j);
			if (ic == item)
			{
				groupCells.removeAt(j);
				break;
			}
		}

		this.mergeShape(i, dir, item, itemBelow);
		return true;
	}

	/**
	 * The target grows by the removed cell's height (vertical) or width, and takes over its bottom
	 * or right border settings. i must be the removed cell's index in children.
	 */
	private void mergeShape(final int i, final boolean dir, final ReportShape item, final ReportShape itemBelow)
	{
		if (dir)
		{
			itemBelow.setHeight(itemBelow.getHeight() + item.getHeight());

			itemBelow.setBottomLine(item.getBottomLine());
			itemBelow.setBottomLineColor(item.getBottomLineColor());
			itemBelow.setBottomInset(item.getBottomInset());
			itemBelow.setBottomOffset(item.getBottomOffset());
		}
		else
		{
			itemBelow.setWidth(itemBelow.getWidth() + item.getWidth());

			itemBelow.setRightLine(item.getRightLine());
			itemBelow.setRightLineColor(item.getRightLineColor());
			itemBelow.setRightInset(item.getRightInset());
			itemBelow.setRightOffset(item.getRightOffset());
		}

		// A removed page-number field is dropped from the selection list, so updatePageNumbers no
		// longer writes to it.
		if (this.selection != null && item.getKind() == 3
				&& (item.getFieldName().equals("Total_Page") || item.getFieldName().equals("Page_Of_Total") || item.getFieldName().equals(
						"Page_Number")))
		{
			for (int k = 0; k < this.selection.size(); ++k)
			{
				if (this.selection.get(k) == item)
				{
					this.selection.removeAt(k);
					break;
				}
			}
		}

		this.children.removeAt(i);
	}

	@Override
	public void onViewportChanged(boolean b_preView, int nRotate)
	{
		if (this.report != null)
		{
			final int m_viewport_curr = this.report.getViewState();
			// Any bit of 0x1a in the report's view state makes this a no-op. Bits of 0x1eca0 also
			// invalidate the page on the viewer's canvas and on the active canvas when that is a
			// different one.
			if (m_viewport_curr != 0 && (m_viewport_curr & 0x1a) != 0)
				return;

			setNeedsLayout(true);

			if (m_viewport_curr != 0 && (m_viewport_curr & 0x1eca0) != 0)
			{
				final ViewerCanvas active = this.report.getViewer().frame.getActiveCanvas();
				final ViewerCanvas vc = this.report.getViewer().getCanvas();
				vc.invalidatePage(this);
				if (active != null && active != vc)
					active.invalidatePage(this);
			}
		}
	}

	/** The page's drawing (pen annotations) as text; the same as getDrawingText. */
	public String getDrawingXml()
	{
		return this.getDrawingText();
	}

	public String getDrawingText()
	{
		Scene myDrawing = this.drawing;
		if (this.shapeLayer != null)
		{
			myDrawing = this.shapeLayer.getScene();
		}
		if (myDrawing == null)
			return "";
		final TextBuffer buffer = new TextBuffer();
		final ElementRenderer renderer = ElementFactory.create(myDrawing, 3);
		renderer.write(buffer);
		renderer.dispose();
		return buffer.toString();
	}

	/**
	 * An empty string or a failed parse leaves no drawing; the parse error is swallowed. A pending
	 * drawing is discarded either way.
	 */
	public void setDrawing(final String drawing)
	{
		this.pendingDrawing = null;
		if (drawing.length() == 0)
		{
			this.drawing = null;
		}
		else
		{
			try
			{
				final DrawingParser dp = new DrawingParser(drawing);
				dp.setValidating(true);
				dp.setNamespaceAware(true);
				this.drawing = dp.parse();
			}
			catch (final Exception e)
			{
				this.drawing = null;
			}
		}
	}

	public void setModified(final boolean modified)
	{
		this.modified = modified;
	}

	public boolean isModified()
	{
		return this.modified;
	}

	public ReportComponent getChild(final int n)
	{
		if (n < 0)
			return null;
		if (n >= this.children.size())
			return null;
		return (ReportComponent) this.children.get(n);
	}

	/**
	 * n counts from 0 among children with the given name. Example: n 1 returns the second match,
	 * and null comes back when there are fewer matches.
	 */
	public ReportComponent findChild(final String name, final int n)
	{
		if (n < 0)
			return null;
		int nCount = 0;
		int childrenCount = this.children.size();
		for (int i = 0; i < childrenCount; ++i)
		{
			ReportComponent ic = (ReportComponent) this.children.get(i);
			if (ic.getName().equals(name))
			{
				if (nCount == n)
					return (ReportComponent) this.children.get(i);
				else
					++nCount;
			}
		}
		return null;
	}

	public int countChildren(final String name)
	{
		int nCount = 0;
		final int childrenCount = this.children.size();
		for (int i = 0; i < childrenCount; ++i)
		{
			final ReportComponent ic = (ReportComponent) this.children.get(i);
			if (ic.getName().equals(name))
			{
				++nCount;
			}
		}
		return nCount;
	}

	public int getChildCount()
	{
		return this.children.size();
	}

	/**
	 * The original's span is removed before duplicating and restored afterwards, so the copy
	 * carries no cell span. The copy takes the given properties and goes through addChild for
	 * registration and binding.
	 */
	public FormInputShape cloneShape(final String fieldName, final String properties)
	{
		final FormInputShape orgShp = this.report.findShape(fieldName);
		if (orgShp == null)
			return null;
		SpanInfo tempSpan = orgShp.getSpan();
		if (tempSpan != null)
			orgShp.setSpan((SpanInfo) null);
		final FormInputShape newShape = (FormInputShape) orgShp.duplicate();
		if (tempSpan != null)
			orgShp.setSpan(tempSpan);
		newShape.applyProperties(properties);
		this.addChild(newShape);
		return newShape;
	}

	/** Lands a laid-out shape on this page (see addChild). */
	public void add(ReportComponent shape)
	{
		addChild(shape);
	}

	public void addItem(ReportComponent shape)
	{
		addChild(shape);
	}

	public void addShape(ReportComponent shape)
	{
		addChild(shape);
	}

	// ---- the export naming routines under the names the exporters call them by

	/** The page's export file name for an output kind (see getExportFileName). */
	public String getExportName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String getSplitName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String formatName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String resolveName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String getParam(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String getPageName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String getLinkValue(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String computeFileName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String resolveTarget(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String getSectionName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String getFileName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }
	public String resolveBaseName(int kind, String baseName, String previous) { return getExportFileName(kind, baseName, previous); }

	/** The file name to write in dir, made unique against the names used (see registerExportFile). */
	public String resolveFileName(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }
	public String buildFileName(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }
	public String saveToFolder(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }
	public String getValidName(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }
	public String getModuleName(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }
	public String formatName(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }
	public String buildPath(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }
	public String resolveName(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }
	public String formatFileName(String name, ChainedHashMap used, String dir, int kind) { return registerExportFile(name, used, dir, kind); }

	/**
	 * Returns "" unless the page has an export name of its own (see registerExportName).
	 */
	public String uniqueName(ChainedHashMap used, String key) { return registerExportName(used, key); }
	public String uniqueName(ChainedHashMap used, String key, ResultHolder holder) { return registerExportName(used, key, holder); }

	/** The output sub-folder for an output kind (see getExportFolder). */
	public String getSplitDirectory(int kind) { return getExportFolder(kind); }
	public String getOutputDirectory(int kind) { return getExportFolder(kind); }
	public String getDirectory(int kind) { return getExportFolder(kind); }

	/** The path the page was last written to by an exporter. */
	private String outputPath = "";

	/**
	 * This single-argument setExportName changes only outputPath, not the export name in settings.
	 */
	public void setOutputName(String path) { this.outputPath = path == null ? "" : path; }
	public void setExportName(String path) { setOutputName(path); }
	public void setFileName(String path) { setOutputName(path); }
	public void setExportPath(String path) { setOutputName(path); }
	public String getOutputName() { return outputPath; }

	/**
	 * Whether the page still waits for the report's page count: it holds page number fields
	 * (Total_Page, Page_Of_Total, Page_Number), which updatePageNumbers fills.
	 */
	public boolean hasPendingData() { return hasSelection(); }
	public boolean hasPageNumber() { return hasSelection(); }

	/** Gives the page the final page count, writes it out and closes it. */
	public void saveAndClose(int totalPages)
	{
		updatePageNumbers(totalPages);
		refreshDataSource(totalPages);
		savePage(false, false);
		setClosed(true);
	}

	// ---- the page's members under the names the commands, viewer and exporters read

	/** The report the page belongs to (the report handed to the constructor, as report). */
	public ReportEngine viewer;

	/** The page's shapes. */
	public ObjectArray getShapes() { return getChildren(); }
	/** The page frame (paper size, margins, orientation). */
	public PageFrame getFrame() { return getViewport(); }
	public PageFrame getPageFormat() { return getViewport(); }
	public ReportComponent findShapeByName(String name) { return findChild(name, 0); }
	public ReportComponent findShapeByNameAndIndex(String name, int index) { return findChild(name, index); }
	public ReportComponent getShapeAt(int index) { return getChild(index); }
	public int countShapesNamed(String name) { return countChildren(name); }
	public int getComponentCount() { return getChildCount(); }
	public void setDrawingText(String drawing) { setDrawing(drawing); }

	/** The output sub-folder for an output kind, as HTML and sheet exports ask for it (see getExportFolder). */
	public String getParamText(int kind) { return getExportFolder(kind); }
	public String getStringProperty(int kind) { return getExportFolder(kind); }
	public String getSettingValue(int kind) { return getExportFolder(kind); }
	/** The password an HTML export of the page asks for (html.password). */
	public String getPassword() { return getHtmlPassword(); }

	/** The page still has to be rendered (the render-dirty flag). */
	public boolean needsRender() { return isRenderDirty(); }

	/**
	 * The page manager's cache: a page beyond the cache limit is written to its page file and its
	 * shapes dropped (savePage), and read back from that file when it is shown again
	 * (readFileWithFlag, which also refills the page number fields with the given count). The same
	 * flag picks the file kind both ways.
	 */
	public void swapOut(boolean opz, boolean grouped) { savePage(opz, grouped); }

	/** Whether the page's shapes were dropped (resetContents) and must be read again from its file. */
	public boolean needsReload() { return isLoaded(); }

	/**
	 * Whether the page starts a new named sheet: it has its own export (sheet) name and that name
	 * is not the previous one (the name uniqueName hands back).
	 */
	public boolean matchesPrefix(String previousName) { return hasOtherExportName(previousName); }
	public void swapIn(int pageCount, boolean opz) { readFileWithFlag(pageCount, opz); }

	/**
	 * The page manager hands a page with page number fields the count computePageOffset gives, as
	 * readFromPath hands it to updatePageNumbers when the page comes back from its file.
	 */
	public void updateNumberOffset(int pageCount) { updatePageNumbers(pageCount); }
	public void setNumberOffset(int pageCount) { updatePageNumbers(pageCount); }

	/** Set once the report has rendered the page's blocks (ReportEngine.renderBlockTo). */
	private boolean rendered;
	public void setRendered(boolean rendered) { this.rendered = rendered; }
	public boolean isRendered() { return rendered; }

	/** The page's frame (paper size, orientation, margins), as the exporters read it. */
	public PageFrame getPageInfo() { return getViewport(); }
	public void setNeedsRender(boolean needsRender) { setRenderDirty(needsRender); }

	/** The paper size of the page frame, in points (unit 0). */
	public oz.viewer.layout.Rect getPaperSize()
	{
		// With no viewport a default point is used.
		oz.client.Point2D2 size = getViewport() == null ? new oz.client.Point2D2() : getViewport().getSizeCopy();
		return new oz.viewer.layout.Rect(size.x, size.y, 0);
	}

	/** Puts the form parameter values (by "dataset,field") into the page's fields (see applyFieldValues). */
	public void resolveLinks(ChainedHashMap values) { applyFieldValues(values); }

	/** The canvas the page is laid out for; layoutShapes merges its cells and prepares its shapes on it. */
	private Canvas layoutCanvas;

	public void setCanvas(Canvas canvas) { this.layoutCanvas = canvas; }

	/**
	 * Does nothing until setCanvas has supplied a canvas.
	 */
	public void layoutShapes()
	{
		if (this.layoutCanvas != null)
			mergeCellsAndPrepare(this.layoutCanvas);
	}

	/** Draws the page's shapes on a (printer) canvas through a visitor, within the clip (see drawShapes). */
	public void drawPage(Canvas canvas, ShapeVisitor visitor, int visibility, OZRect clip)
	{
		drawShapes(canvas, visitor, visibility, clip);
	}

	// ---- members the page scripts (OZCPageCmd), the page manager and the sheet exporters call

	/** SetExcelSheetName: the sheet name, area, worksheet and page order are the page's export name values (setExportName). */
	public void setExcelSheetName(String sheetName, String areaName, String worksheetName, String pageOrder)
	{
		setExportName(sheetName, areaName, worksheetName, pageOrder);
	}

	/** The sheet's page order ("OverThenDown" or "DownThenOver") SetExcelSheetName gave. */
	public String getOrderMode()
	{
		// setExcelSheetName stores pageOrder as the name value, but only if setExportName accepted
		// the values.
		return this.settings == null ? "" : this.settings.getNameValue();
	}

	/** The sheet header and footer texts of the page and the footer's alignment (nothing in a template sets them yet). */
	private String headerText = "", footerText = "", footerAlign = "";
	public String getHeader() { return headerText; }
	public String getFooter() { return footerText; }
	public String getHeaderText() { return headerText; }
	public String getFooterText() { return footerText; }
	public String getFooterAlign() { return footerAlign; }

	/** The passwords the page script gives a spreadsheet export: to open it, to protect and to modify it. */
	private String excelOpenPassword = "", excelProtectPassword = "", excelModifyPassword;
	public void setExcelOpenPassword(String password) { this.excelOpenPassword = password == null ? "" : password; }
	public String getExcelOpenPassword() { return excelOpenPassword; }
	public void setExcelModifyPassword(String protectPassword, String modifyPassword)
	{
		this.excelProtectPassword = protectPassword == null ? "" : protectPassword;
		this.excelModifyPassword = modifyPassword;
	}
	public String getExcelProtectPassword() { return excelProtectPassword; }
	public String getExcelModifyPassword() { return excelModifyPassword; }

	/** SetExportFileName: the file name and folder a page's export of the given kinds is written under, and its text encoding. */
	private int exportFileKinds;
	private String exportFileName = "", exportDirName = "", exportEncoding = "";
	public void setExportFileName(int kinds, String fileName, String dirName, String encoding)
	{
		this.exportFileKinds = kinds;
		this.exportFileName = fileName == null ? "" : fileName;
		this.exportDirName = dirName == null ? "" : dirName;
		this.exportEncoding = encoding == null ? "" : encoding;
	}
	/**
	 * These getters return the stored value only when kind shares a bit with the kinds
	 * SetExportFileName gave.
	 */
	public String getExportFileName(int kind) { return (exportFileKinds & kind) != 0 ? exportFileName : ""; }
	public String getExportDirName(int kind) { return (exportFileKinds & kind) != 0 ? exportDirName : ""; }
	public String getExportEncoding(int kind) { return (exportFileKinds & kind) != 0 ? exportEncoding : ""; }

	/** AddCloneInputComponent: a copy of the input component named oldName, named newName, on this page. */
	public ReportComponent replaceShape(String oldName, String newName)
	{
		// cloneShape adds the copy to the page before it is renamed here.
		FormInputShape copy = cloneShape(oldName, "");
		if (copy != null)
			copy.setName(newName);
		return copy;
	}

	/** Set by the page manager on a page that holds the form's bookmark shape "dashin_bmt". */
	private boolean formMode;
	public void setFormMode(boolean formMode) { this.formMode = formMode; }
	public boolean isFormMode() { return formMode; }

	/** The document title a print of this page carries: the report's name. */
	public String getDocument() { return this.report.getReportName(); }

	/**
	 * The page's data as XML for a barcode print: each text or input shape's name and shown text,
	 * in page order; a DIVIDE mark stands before the shape at pageDivPos (none when it is negative).
	 * withHeader puts the XML declaration first; len receives the text's length in UTF-8 bytes.
	 */
	public String toXml(boolean withHeader, collections.IntHolder len, int pageDivPos)
	{
		StringBuilder sb = new StringBuilder();
		if (withHeader)
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<PAGE INDEX=\"").append(getPageIndex()).append("\">\n");
		for (int i = 0; i < getChildCount(); i++)
		{
			ReportComponent item = getChild(i);
			// The DIVIDE mark is written before the type check, so it appears even when the shape
			// at that position is skipped. A pageDivPos at or beyond the child count writes none.
			if (i == pageDivPos)
				sb.append("<DIVIDE/>\n");
			if (!ShapeCodes.isIndexShape(item.getType()))
				continue;
			sb.append("<ITEM NAME=\"").append(xmlText(item.getName())).append("\">")
				.append(xmlText(item instanceof FormInputShape ? ((FormInputShape) item).getValueText()
					: ((ReportShape) item).getDisplayText())).append("</ITEM>\n");
		}
		sb.append("</PAGE>\n");
		String xml = sb.toString();
		// len counts UTF-8 bytes, which exceeds the character count for non-ASCII text.
		if (len != null)
			len.value = xml.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
		return xml;
	}

	private static String xmlText(String s)
	{
		if (s == null)
			return "";
		// The ampersand is replaced first, so the entities added afterwards are not escaped again.
		// Example: a&b<c becomes a&amp;b&lt;c.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The canvas the page's shapes are measured with: its layout canvas, else one made from the report's render settings. */
	public Canvas getRenderer()
	{
		if (this.layoutCanvas != null)
			return this.layoutCanvas;
		// Without a layout canvas, each call builds a new renderer from the report's current
		// settings.
		return new oz.client.render.GraphicsRenderer(null, this.report.variables, false, this.report.getLayoutMode(),
				this.report.clipX, this.report.getFontDpi());
	}
}
