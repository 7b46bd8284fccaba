/*
 * Keeps the state every report item shares and moves it between text settings, script objects and
 * two binary record layouts. Geometry, visibility, uid, frame and links sit in fields. Name, type,
 * flags, export bits, tooltip and styling sit in a PropertyBag keyed by integer ids, and instance
 * setters store the bag each call returns back into properties. A static registry packs each
 * setting name into an id, a value type and storage flags, and setProperty, getProperty,
 * putDefaults and the property readers and writers switch on that packing. Scripts are string
 * properties run through the report's ScriptContext, on the Swing event thread when required.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DataStreamException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import javax.swing.SwingUtilities;

import collections.AbstractTree;
import collections.BooleanHolder;
import collections.ChainedHashMap;
import collections.IntIntMap;
import collections.ThreadContext;
import collections.IntObjectMap;
import collections.IntDoubleMap;
import collections.DocumentException;
import collections.ElementNode;
import collections.Entry;
import collections.IntHolder;
import collections.MutableEntry;
import collections.OZ;
import collections.ObjectArray;
import collections.PropertyBag;
import oz.api.OZReportAPI;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.PathList;
import oz.client.Point2D2;
import oz.client.Range;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.FieldValues;
import oz.client.data.QueryOptions;
import oz.client.render.Canvas;
import oz.script.ops.CompiledFormula;
import oz.script.ops.DoubleValue;
import oz.script.ops.EvalException;
import oz.script.ops.EvalException;
import oz.script.ops.IntValue;
import oz.script.ops.ScriptContext;
import oz.viewer.canvas.ViewerCanvas;

import org.mozilla.javascript.Scriptable;

/**
 * A named visual component within a report layout that supports geometry,
 * properties, scripting, tooltips, serialization, and viewer integration.
 */
public abstract class ReportComponent {
    /**
     * Maps property ids to their value type and storage flags.
     */
    private static final IntIntMap typeTable;
    /**
     * Maps property names to their id combined with value type and storage flags.
     */
    private static final ChainedHashMap propertyIds;
    /**
     * Owner report engine.
     */
    public ReportEngine report;
    /**
     * Frame parameters, or null when none are set.
     */
    public LinkParams frame;
    /**
     * Compiled script state.
     */
    public QueryOptions scriptState;
    /**
     * Bounding box in report coordinates.
     */
    protected double left, top, width, height;
    /**
     * Unique identifier within the report.
     */
    protected int uid;
    /**
     * Parent compositeshape that owns this item.
     */
    protected CompositeShape parent;
    /**
     * Linked compositeshape used to resolve the data source.
     */
    protected CompositeShape linked;
    /**
     * Visible flag, stored with the item.
     */
    protected boolean visible;
    /**
     * Extended property values by property id.
     */
    public PropertyBag properties;
    /**
     * View item used for repaint and layout refresh.
     */
    public ShapePage viewItem;
    /**
     * Report item type.
     */
    private int m_Type;

    /**
     * Registers a property name with its id, value type and storage flags.
     */
    private static void register(int id, String name, int valueType, int flags) {
        // The packed entry keeps the id in the low 24 bits, which readers recover with the mask
        // 16777215 (0xFFFFFF). Bit 24 (16777216) and bit 26 (67108864) carry the storage flags,
        // and the value type sits in the bits kept by the mask -100663296 (0xFA000000). For
        // example, NAME packs 65540 | 536870912 | 83886080 into 0x25010004, which gives back id
        // 65540 and type 536870912.
        propertyIds.put(name, valueType | flags | id);
        // typeTable drops the id and keeps only type and flags, so the writers can look an id up
        // and test its flag bits without knowing its name; they add the id back with key |
        // typeFlags.
        typeTable.put(id, valueType | flags);
    }

    /**
     * Gives each registered property of one id group (id >> 16) that the bag does not hold yet
     * the empty value of its type, as a new shape's constructor does (AccumulatingShape,
     * ColoredShape): setProperty takes its typed path only for ids the bag holds, and the getters
     * read them before the form sets any.
     */
    protected void putDefaults(int group) {
        // Scans every registered id, not just one group, and filters by group below. The group is
        // the id's top bits: 1179649 (0x120001) >> 16 = 18, and 2229762 (0x220602) >> 16 = 34.
        for (collections.IntIntMapIterator it = typeTable.keys().iterator(); it.hasNext();) {
            int id = it.getChild().getKey();
            // Values already in the bag are left untouched, so calling putDefaults after a bag was
            // read from a stream only fills the gaps.
            if ((id >> 16) != group || this.properties.hasKey(id))
                continue;
            // The type mask drops the two flag bits, so NAME and ALTERNATIVETEXT (flags 83886080)
            // land on the same string case as strings without flags.
            switch (typeTable.get(id) & -100663296) {
                // The NumericValue kind gets the value from NumericValue.getZero rather than a new
                // object built here for each id.
                case 301989888: this.properties = this.properties.setObject(id, NumericValue.getZero()); break;
                case 536870912: this.properties = this.properties.setString(id, ""); break;
                case 570425344: this.properties = this.properties.setObject(id, new PathList("")); break;
                // numbers as Double, as ShapeBase's setters and getters keep these same ids
                case 805306368: case 838860800: case 1342177280: case 1879048192:
                    this.properties = this.properties.setDouble(id, 0); break;
                case 1073741824: this.properties = this.properties.setBool(id, false); break;
                case 1107296256: this.properties = this.properties.setObject(id, new Range("")); break;
                // Plain ints and the colour kind 1610612736 both fall to this default and start at
                // int 0. Here the colour is stored with setInt, while setProperty stores colours
                // with setIntValue.
                default: this.properties = this.properties.setInt(id, 0); break;
            }
        }
    }

    /**
     * Initializes a report component with a possible owner.
     */
    public ReportComponent(CompositeShape parent) {
        this.scriptable = null;
        // The bag must exist before any setter below runs, because setType, setName,
        // setExportFlags and the rest each call a method on properties and store its result back.
        this.properties = PropertyBag.create();
        this.parent = parent;
        this.m_Type = 0;
        this.left = 0.0D;
        this.top = 0.0D;
        // New items start 10 by 10 at the origin until a layout or setProperty moves or resizes
        // them.
        this.width = 10.0D;
        this.height = 10.0D;
        // setType writes both m_Type, which getType reads, and id 65541, which the compact stream
        // layout later uses to restore m_Type.
        this.setType(0);
        this.setSubType(0);
        this.setName("");
        // A new item starts not visible. The visible flag is separate from the hidden flag that
        // isInvisible reports.
        this.visible = false;
        this.frame = null;
        // Takes the current value of the mode counter on ThreadContext.current() and
        // post-increments it. For example, with mode 7 the item gets uid 7 and mode becomes 8.
        this.uid = ThreadContext.current().mode++;
        this.report = null;
        // Without a parent, report stays null until setReport or attach. getScriptable, evalScript
        // and resolveBinding dereference report, so it has to be set before they are called.
        if (this.parent != null) {
            this.report = this.parent.report;
        }

        this.linked = null;
        // 4096 is the default export state: while bit 4096 is set, getFlagBit answers every format
        // from the no-print flag.
        this.setExportFlags(4096);
        // setScriptCode stores the text null when the code normalizes to empty, and runScript
        // treats that text as no script.
        this.setScriptCode("");
        this.setFlagsField(0);
        this.setTooltip("");
        this.setAlternativeText("");
        // A new QueryOptions gives runScript a place to cache its compiled filter. The stream
        // constructor leaves scriptState null instead.
        this.scriptState = new QueryOptions();
        this.viewItem = null;
        // syncReport copies report into the engine, context and status aliases. It must run after
        // every change to report.
        this.syncReport();
    }

    /**
     * Creates a copy of another item against a new parent.
     */
    public ReportComponent(ReportComponent source, CompositeShape parent) {
        this.scriptable = null;
        this.properties = PropertyBag.orNew(source.properties);
        this.parent = parent;
        // report is taken from the source item, not from the new parent as in the first
        // constructor.
        this.report = source.report;
        this.left = source.left;
        this.top = source.top;
        this.width = source.width;
        this.height = source.height;
        this.visible = source.visible;
        // hidden is copied here although no stream layout stores it, so a copy keeps a runtime
        // hide that was made on its source.
        this.hidden = source.hidden;
        this.frame = source.frame;
        this.linked = source.linked;
        // A copy never reuses the source uid; it draws the next value from the same counter as a
        // new item.
        this.uid = ThreadContext.current().mode++;
        // scriptState, frame and linked are shared references. The copy and its source therefore
        // use one QueryOptions, including its compiled filter and enabled state, and one
        // LinkParams. createFrame on either item replaces only that item's frame.
        this.scriptState = source.scriptState;
        // m_Type is copied directly rather than through setType, so getType matches the source
        // even if the copied bag does not hold 65541.
        this.m_Type = source.m_Type;
        this.viewItem = null;
        this.syncReport();
    }

    /**
     * Reconstructs a report component from a binary shape record.
     */
    public ReportComponent(CompositeShape parent, CJDataInputStream stream, int version) throws IOException {
        // A null buffer selects the full record layout that write produces.
        this(parent, stream, version, null);
    }

    /**
     * Reads one item record. With a null buffer it reads the full layout of write; otherwise it
     * reads the compact layout of writeWithProperties, whose properties come from buffer under the
     * id read first. version decides which optional fields the stream holds, so it must be the
     * version the record was written with.
     */
    public ReportComponent(CompositeShape parent, CJDataInputStream stream, int version, IntObjectMap buffer) throws IOException {
        this.scriptable = null;
        this.parent = parent;
        this.viewItem = null;
        if (this.parent != null) {
            this.report = this.parent.report;
        }

        this.linked = null;
        // Full layout: a new bag is filled through the setters, in the same order in which write
        // emits the fields.
        if (buffer == null) {
            this.properties = PropertyBag.create();
            this.parent = parent;
            if (this.parent != null) {
                this.report = this.parent.report;
            }

            this.linked = null;
            // scriptState stays null for loaded items, and runScript skips compiling while it is
            // null.
            this.scriptState = null;
            // write emits left, top, width and height, then two zero floats, then left and top
            // again. Both extra floats are read and dropped, and the second left and top pair
            // replaces the first.
            this.left = OZ.readFloat(stream);
            this.top = OZ.readFloat(stream);
            this.width = OZ.readFloat(stream);
            this.height = OZ.readFloat(stream);
            OZ.readFloat(stream);
            OZ.readFloat(stream);
            this.left = OZ.readFloat(stream);
            this.top = OZ.readFloat(stream);
            // Type and flags follow the eight floats, each as a plain int.
            this.setType(stream.readInt());
            this.setFlagsField(stream.readInt());
            // A false marker means write found an empty title and stored no string, so the name is
            // set to empty text.
            if (stream.readBoolean()) {
                this.setName(stream.readUTF2());
            } else {
                this.setName("");
            }

            this.visible = stream.readBoolean();
            if (stream.readBoolean()) {
                // LinkParams reads its own fields using the same version. A false marker leaves
                // the item without a frame.
                this.frame = new LinkParams(stream, version);
            } else {
                this.frame = null;
            }

            // Fields added in later formats are read only from their version onward, and older
            // records get the defaults of a new item. For example, version 3020 reads uid and
            // export flags but takes subtype 0 and empty tooltip and alternative text.
            if (version >= 3005) {
                this.uid = stream.readInt();
            } else {
                this.uid = ThreadContext.current().mode++;
            }

            if (version >= 3019) {
                this.setExportFlags(stream.readInt());
            } else {
                this.setExportFlags(4096);
            }

            if (version >= 3029) {
                this.setSubType(stream.readInt());
            } else {
                this.setSubType(0);
            }

            if (version >= 5043) {
                this.setTooltip(stream.readUTF2());
            } else {
                this.setTooltip("");
            }

            if (version >= 6023) {
                this.setAlternativeText(stream.readUTF2());
            } else {
                this.setAlternativeText("");
            }
        } else {
            // Compact layout: the record starts with a bag id, and buffer must already map that id
            // to its PropertyBag, as writeWithProperties arranged when writing. The bag carries
            // name, type, flags and export flags.
            this.properties = (PropertyBag) buffer.get(stream.readInt());
            // The four floats come in the order width, height, left, top, which differs from the
            // full layout.
            this.width = OZ.readFloat(stream);
            this.height = OZ.readFloat(stream);
            this.left = OZ.readFloat(stream);
            this.top = OZ.readFloat(stream);
            // Odd versions carry uid, visible and frame after the floats. Even versions carry none
            // of these, so the item gets a new uid, visible false and no frame.
            if (version % 2 == 1) {
                this.uid = stream.readInt();
                // Odd versions below 5003 hold one more left and top pair, which replaces the pair
                // read above.
                if (version < 5003) {
                    this.left = OZ.readFloat(stream);
                    this.top = OZ.readFloat(stream);
                }

                this.visible = stream.readBoolean();
                if (stream.readBoolean()) {
                    this.frame = new LinkParams(stream, version);
                } else {
                    this.frame = null;
                }
            } else {
                this.uid = ThreadContext.current().mode++;
                this.visible = false;
                this.frame = null;
            }

            // A bag written in an older format may lack subtype, tooltip or alternative text.
            // These setters add them so that the getters have a value to read.
            if (!this.properties.hasProperty(65542)) {
                this.setSubType(0);
            }

            if (!this.properties.hasProperty(65543)) {
                this.setTooltip("");
            }

            if (!this.properties.hasProperty(65544)) {
                this.setAlternativeText("");
            }

            // The compact layout has no separate type field, so getType is restored from id 65541
            // in the bag.
            this.m_Type = this.properties.getInt(65541);
        }
        // Both layouts end by copying report into the aliases. report came from the parent and is
        // null when no parent was given.
        this.syncReport();
    }

    /**
     * Sets the x coordinate of this item.
     */
    public void setLeft(double left) {
        this.left = left;
    }

    /**
     * Returns the x coordinate of this item.
     */
    public double getLeft() {
        return this.left;
    }

    /**
     * Sets the y coordinate of this item.
     */
    public void setTop(double top) {
        this.top = top;
    }

    /**
     * Returns the y coordinate of this item.
     */
    public double getTop() {
        return this.top;
    }

    /**
     * Sets the designer width.
     */
    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Returns the width.
     */
    public double getLeftEdge() {
        // getProperty answers WIDTH through this getter. getWidth, getShapeWidth and getSizeY read
        // the same width field.
        return this.width;
    }

    /**
     * Sets the designer height.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Returns the height.
     */
    public double getTopEdge() {
        // getProperty answers HEIGHT through this getter. getHeight, getShapeHeight and getSizeX
        // read the same height field.
        return this.height;
    }

    /**
     * Indicates whether report item carries selectable content.
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Paints this item; does nothing by default.
     */
    public void paint(Canvas canvas, ObjectArray items, IntDoubleMap first, IntDoubleMap second) {
    }

    /**
     * Applies logical highlight state to this report item.
     */
    public void setHighlighted(boolean highlighted) {
    }

    /**
     * Indicates whether this report item participates in designer dragging.
     */
    public boolean isDraggable() {
        return false;
    }

    /**
     * Sets the visible flag.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the visible flag.
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Returns the per item unique identifier.
     */
    public int getUid() {
        return this.uid;
    }

    /**
     * Draws this item at the requested offset instead of its stored coordinates.
     */
    public void drawAt(Canvas canvas, double x, double y) {
    }

    /**
     * Sets an integer value; ignored by default.
     */
    public void applyStyle(int value) {
    }

    /**
     * Returns black as the default color value.
     */
    public int getFgColor() {
        return OZ.rgb(0, 0, 0);
    }

    /**
     * Sets the background color; ignored by default.
     */
    public void setBackColor(int color) {
    }

    /**
     * Returns white as the default color value.
     */
    public int getBgColor() {
        return OZ.rgb(255, 255, 255);
    }

    /**
     * Returns true by default.
     */
    public boolean isPrintable() {
        return true;
    }

    /**
     * Returns a copy of the item for the same parent.
     */
    public ReportComponent duplicate() {
        // copyFor returns null in this class, so duplicate yields null unless a subclass overrides
        // copyFor.
        return this.copyFor(this.parent);
    }

    /**
     * Creates a copy attached to the supplied parent; returns null by default.
     */
    public ReportComponent copyFor(CompositeShape parent) {
        return null;
    }

    /**
     * Releases references used by runtime state.
     */
    public void release() {
        // After release, runScript skips compiling because scriptState is null, and findParentComp
        // and findOwnerComp return null because parent is null. report and properties are kept.
        this.linked = null;
        this.scriptState = null;
        this.parent = null;
    }

    /**
     * Sets the movable flag.
     */
    public void setMovable(boolean enabled) {
        // The XOR flips the bit worth 1 only when the current state differs, so repeated calls
        // with the same value leave the flags alone. For example, flags 5 with setMovable(false)
        // becomes 4, while setMovable(true) on 5 changes nothing.
        if (this.isMovable() != enabled) {
            this.setFlagsField(this.getFlagsField() ^ 1);
        }
    }

    /**
     * Sets the editable flag.
     */
    public void setEditable(boolean enabled) {
        // Same pattern with the bit worth 2: flags 1 with setEditable(true) becomes 3.
        if (this.isEditable() != enabled) {
            this.setFlagsField(this.getFlagsField() ^ 2);
        }
    }

    /**
     * Sets the changeable flag.
     */
    public void setChangeable(boolean enabled) {
        if (this.isChangeable() != enabled) {
            this.setFlagsField(this.getFlagsField() ^ 4);
        }
    }

    /**
     * Sets the print only flag.
     */
    public void setPrintOnly(boolean enabled) {
        // The bit worth 8 is read by isPrintOnly, isPrintOnlyFlag, isScreenHidden and
        // isShownOnScreen, so setting it hides the item on screen.
        if (this.isPrintOnly() != enabled) {
            this.setFlagsField(this.getFlagsField() ^ 8);
        }
    }

    /**
     * Sets the no print flag.
     */
    public void setNoPrint(boolean enabled) {
        // The bit worth 16 drives isNoPrint. While the export flags hold the 4096 default,
        // isNoPrint also decides every export format.
        if (this.isNoPrint() != enabled) {
            this.setFlagsField(this.getFlagsField() ^ 16);
        }
    }

    /**
     * Sets whether the render area is transparent.
     */
    public void setTransparent(boolean enabled) {
        if (this.isTransparent() != enabled) {
            this.setFlagsField(this.getFlagsField() ^ 32);
        }
    }

    /**
     * Sets the weak copy flag.
     */
    public void setWeakCopy(boolean enabled) {
        if (this.isWeakCopy() != enabled) {
            this.setFlagsField(this.getFlagsField() ^ 64);
        }
    }

    /**
     * Indicates whether the movable flag is set.
     */
    public boolean isMovable() {
        // >>> binds tighter than &, so this reads (flags >>> 0) & 1. Bits 0 to 6 match the masks 1
        // to 64 that the setters XOR.
        return (this.getFlagsField() >>> 0 & 1) == 1;
    }

    /**
     * Indicates whether the editable flag is set.
     */
    public boolean isEditable() {
        return (this.getFlagsField() >>> 1 & 1) == 1;
    }

    /**
     * Indicates whether the changeable flag is set.
     */
    public boolean isChangeable() {
        return (this.getFlagsField() >>> 2 & 1) == 1;
    }

    /**
     * Indicates whether the print only flag is set.
     */
    public boolean isPrintOnly() {
        return (this.getFlagsField() >>> 3 & 1) == 1;
    }

    /**
     * Indicates whether the print only flag is set.
     */
    public boolean isPrintOnlyFlag() {
        // Reads the same bit as isPrintOnly, so the two always agree.
        return (this.getFlagsField() >>> 3 & 1) == 1;
    }

    /**
     * Indicates whether this item is suppressed during printing.
     */
    public boolean isNoPrint() {
        return (this.getFlagsField() >>> 4 & 1) == 1;
    }

    /**
     * Indicates whether this item is suppressed during printing.
     */
    public boolean isNoPrintFlag() {
        // Reads the same bit as isNoPrint, so the two always agree.
        return (this.getFlagsField() >>> 4 & 1) == 1;
    }

    /**
     * Indicates whether render area is transparent.
     */
    public boolean isTransparent() {
        return (this.getFlagsField() >>> 5 & 1) == 1;
    }

    /**
     * Indicates whether this item is marked as weak copy.
     */
    public boolean isWeakCopy() {
        return (this.getFlagsField() >>> 6 & 1) == 1;
    }

    /**
     * Indicates whether this item is fixed in movable, editable, and changeable terms.
     */
    public boolean isFixed() {
        // Only bits 0 to 2 matter: flags 8 (print only) is still fixed, while flags 1 is not.
        return !this.isMovable() && !this.isEditable() && !this.isChangeable();
    }

    /**
     * Draws this item at its own stored offset.
     */
    public void drawDefault(Canvas canvas) {
        // drawAt does nothing in this class, so drawing happens only in subclasses that override
        // it.
        this.drawAt(canvas, this.left, this.top);
    }

    /**
     * Returns this item when it is a report (type 100) or region (type 42), else asks the parent.
     */
    public ReportLayout findParentComp() {
        // The null parent test comes first, so an item without a parent returns null even when its
        // own type is 100 or 42. Otherwise the search climbs parent by parent until it finds a
        // report or region type.
        if (this.parent == null) {
            return null;
        } else if (this.getType() != 100 && this.getType() != 42) {
            return this.parent.findParentComp();
        } else {
            // Types 100 and 42 are assumed to be ReportLayout instances. Any other class with those
            // types would fail this cast.
            return (ReportLayout)this;
        }
    }

    /**
     * Returns this item when it is a report (type 100), else asks the parent.
     */
    public ReportLayout findOwnerComp() {
        // Only type 100 stops the climb here. A region (type 42) is passed over and the search
        // continues to its parent, and a parentless item again returns null.
        if (this.parent == null) {
            return null;
        } else {
            return this.getType() == 100 ? (ReportLayout)this : this.parent.findOwnerComp();
        }
    }

    /**
     * Returns the direct parent compositeshape.
     */
    public CompositeShape getParent() {
        return this.parent;
    }

    /**
     * Returns the linked compositeshape.
     */
    public CompositeShape getLinked() {
        return this.linked;
    }

    /**
     * Sets the linked compositeshape.
     */
    public void setLinked(CompositeShape linked) {
        this.linked = linked;
    }

    /**
     * Changes the direct parent of this item.
     */
    public void setParent(CompositeShape parent) {
        this.parent = parent;
    }

    /**
     * Assigns the owner {@link ReportEngine}.
     */
    public void setReport(ReportEngine report) {
        this.report = report;
        this.syncReport();
    }

    /**
     * Initialization hook; does nothing by default.
     */
    public void init() {
    }

    /**
     * Sets a property by name from its string form; returns false if the name is unknown.
     */
    public boolean setProperty(String name, String value) {
        // A registered name takes the typed path only while the bag already holds its id, which is
        // why putDefaults fills ids first. An unregistered name, an id the bag lacks, or a type
        // with no case falls through to the fixed names below.
        if (propertyIds.containsKey(name)) {
            int entry = (Integer)propertyIds.get(name);
            // The two masks undo the packing done in register: the type mask drops the storage
            // flags, and the id mask keeps the low 24 bits.
            int valueType = entry & -100663296;
            int id = entry & 16777215;
            if (this.properties.hasKey(id)) {
                switch (valueType) {
                    case 268435456:
                        // OZ.parseInt turns the text into the int stored for plain int ids.
                        this.properties = this.properties.setInt(id, OZ.parseInt(value));
                        return true;
                    case 301989888:
                        // The NumericValue, PathList and Range kinds are each built from the raw
                        // text by their own constructor.
                        this.properties = this.properties.setObject(id, new NumericValue(value));
                        return true;
                    case 536870912:
                        if (id == 65538) {
                            // SCRIPTCODE is routed through setScriptCode, so empty code becomes
                            // the text null, as it does for a new item.
                            this.setScriptCode(value);
                            return true;
                        }

                        this.properties = this.properties.setString(id, value);
                        return true;
                    case 570425344:
                        this.properties = this.properties.setObject(id, new PathList(value));
                        return true;
                    case 805306368:
                        // The 805306368 kind is stored with setFloat from OZ.parseFloat. Empty
                        // text gets no special handling here, unlike the 838860800 and 1879048192
                        // kinds.
                        this.properties = this.properties.setFloat(id, OZ.parseFloat(value));
                        return true;
                    case 838860800:
                        // For the 838860800 kind, empty text is kept as NaN, and getProperty
                        // returns NaN as empty text, so an empty setting reads back as it was set.
                        if (value.length() == 0) {
                            this.properties = this.properties.setDouble(id, Double.NaN);
                        } else {
                            this.properties = this.properties.setDouble(id, OZ.parseFloat(value));
                        }

                        return true;
                    case 1073741824:
                        // Only true, in any letter case, gives true; yes, 1 or empty text all
                        // store false.
                        this.properties = this.properties.setBool(id, value.toLowerCase().equals("true"));
                        return true;
                    case 1107296256:
                        this.properties = this.properties.setObject(id, new Range(value));
                        return true;
                    case 1342177280:
                        this.properties = this.properties.setDouble(id, OZ.parseFloat(value));
                        return true;
                    case 1610612736:
                        // Colours go through OZ.decodeColor after parsing and are stored with
                        // setIntValue. getProperty reverses this with readInt and OZ.encodeColor.
                        this.properties = this.properties.setIntValue(id, OZ.decodeColor(OZ.parseInt(value)));
                        return true;
                    case 1879048192:
                        if (value.length() == 0) {
                            // The 1879048192 kind keeps empty text as a float NaN and reads it
                            // back as empty text.
                            this.properties = this.properties.setFloat(id, Float.NaN);
                        } else {
                            this.properties = this.properties.setFloat(id, OZ.parseFloat(value));
                        }

                        return true;
                }
            }
        }

        // Geometry and flag names act on fields or on the flags word rather than on a bag id.
        if (name.equals("LEFT")) {
            this.setLeft(OZ.parseFloat(value));
        } else if (name.equals("TOP")) {
            this.setTop(OZ.parseFloat(value));
        } else if (name.equals("WIDTH")) {
            this.setWidth(OZ.parseFloat(value));
        } else if (name.equals("HEIGHT")) {
            this.setHeight(OZ.parseFloat(value));
        } else if (name.equals("TRANSPARENT")) {
            this.setTransparent(value.toLowerCase().equals("true"));
        } else if (name.equals("MOVABLE")) {
            this.setMovable(value.toLowerCase().equals("true"));
        } else if (name.equals("EDITABLE")) {
            this.setEditable(value.toLowerCase().equals("true"));
        } else if (name.equals("CHANGEABLE")) {
            this.setChangeable(value.toLowerCase().equals("true"));
        } else if (name.equals("PRINTONLY")) {
            this.setPrintOnly(value.toLowerCase().equals("true"));
        } else if (name.equals("NOPRINT")) {
            this.setNoPrint(value.toLowerCase().equals("true"));
        } else if (name.equals("WEAKCOPY")) {
            this.setWeakCopy(value.toLowerCase().equals("true"));
        } else if (name.equals("TOOLTIPTEXT")) {
            // Tooltip text arrives with markers for line break, tab and semicolon, which are
            // replaced in this order. For example, a~OZ#CRLFb$OZ$c becomes a, a newline, then b;c.
            value = OZ.replace(value, "~OZ#CRLF", "\n");
            value = OZ.replace(value, "~OZ#TAB", "\t");
            value = OZ.replace(value, "$OZ$", ";");
            this.setTooltip(value);
        } else {
            // ALTERNATIVETEXT is registered under 65544. When the bag holds that id, the typed
            // string path above stores the value and returns before reaching here, and its markers
            // are left unreplaced. This branch runs only for a bag without 65544.
            if (!name.equals("ALTERNATIVETEXT")) {
                return false;
            }

            value = OZ.replace(value, "~OZ#CRLF", "\n");
            value = OZ.replace(value, "~OZ#TAB", "\t");
            value = OZ.replace(value, "$OZ$", ";");
            this.setAlternativeText(value);
        }

        // Every fixed name that matched reports true.
        return true;
    }

    /** Makes the component part of the given report. */
    public void attach(ReportEngine report) {
        this.report = report;
        this.syncReport();
    }

    /**
     * Returns the value of a property by name.
     */
    public Object getProperty(String name) {
        // Mirrors setProperty: typed values only for ids the bag holds, then the fixed names, then
        // OZ.UNDEFINED.
        if (propertyIds.containsKey(name)) {
            int entry = (Integer)propertyIds.get(name);
            int valueType = entry & -100663296;
            int id = entry & 16777215;
            if (this.properties.hasKey(id)) {
                switch (valueType) {
                    case 268435456:
                        // Numbers come back wrapped: ints and colours as IntValue, floats and
                        // doubles as DoubleValue. Strings, booleans and the object kinds are
                        // returned as stored.
                        return new IntValue(this.properties.getInt(id));
                    case 301989888:
                        return this.properties.getObject(id);
                    case 536870912:
                        return this.properties.getString(id);
                    case 570425344:
                        return this.properties.getObject(id);
                    case 805306368:
                        return new DoubleValue(this.properties.getFloat(id));
                    case 838860800:
                        double doubleValue = this.properties.getDouble(id);
                        // NaN is how setProperty records empty text for this kind, so it is turned
                        // back into an empty string.
                        if (Double.isNaN(doubleValue)) {
                            return "";
                        }

                        return new DoubleValue(doubleValue);
                    case 1073741824:
                        return this.properties.getBool(id);
                    case 1107296256:
                        return this.properties.getObject(id);
                    case 1342177280:
                        return new DoubleValue(this.properties.getDouble(id));
                    case 1610612736:
                        // readInt and encodeColor undo the decodeColor and setIntValue done by
                        // setProperty, so the text form of a colour round-trips.
                        return new IntValue(OZ.encodeColor(this.properties.readInt(id)));
                    case 1879048192:
                        double floatValue = this.properties.getFloat(id);
                        // The float NaN widens to a double NaN, which Double.isNaN still detects.
                        if (Double.isNaN(floatValue)) {
                            return "";
                        }

                        return new DoubleValue(floatValue);
                }
            }
        }

        if (name.equals("LEFT")) {
            return new DoubleValue(this.getLeft());
        } else if (name.equals("TOP")) {
            return new DoubleValue(this.getTop());
        } else if (name.equals("WIDTH")) {
            return new DoubleValue(this.getLeftEdge());
        } else if (name.equals("HEIGHT")) {
            return new DoubleValue(this.getTopEdge());
        } else if (name.equals("TRANSPARENT")) {
            return this.isTransparent();
        } else if (name.equals("MOVABLE")) {
            return this.isMovable();
        } else if (name.equals("EDITABLE")) {
            return this.isEditable();
        } else if (name.equals("CHANGEABLE")) {
            return this.isChangeable();
        } else if (name.equals("PRINTONLY")) {
            return this.isPrintOnly();
        } else if (name.equals("NOPRINT")) {
            return this.isNoPrint();
        } else if (name.equals("WEAKCOPY")) {
            return this.isWeakCopy();
        } else if (name.equals("TOOLTIPTEXT")) {
            return this.getTooltip();
        } else if (name.equals("ALTERNATIVETEXT")) {
            return this.getAlternativeText();
        } else {
            // An unknown name yields OZ.UNDEFINED, not null.
            return OZ.UNDEFINED;
        }
    }

    /**
     * Returns a short diagnostic representation of this component.
     */
    @Override
    public String toString() {
        String typeName = OZ.stringOf(Integer.valueOf(this.getType()));
        return " OZCComp<" + typeName + "> ";
    }

    /**
     * Returns the tooltip to display for the supplied local coordinates.
     */
    public String getTooltipAt(double x, double y) {
        return this.getTooltip();
    }

    /**
     * Indicates whether frame parameters are present.
     */
    public boolean hasFrame() {
        if (this.frame != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the frame parameters for the supplied local coordinates.
     */
    public LinkParams getFrameAt(double x, double y) {
        // prepare is called on the frame each time before it is returned, and the same frame is
        // returned for every point.
        if (this.frame == null) {
            return null;
        } else {
            this.frame.prepare();
            return this.frame;
        }
    }

    /**
     * Returns the frame parameters.
     */
    public LinkParams getLayout() {
        return this.frame;
    }

    /**
     * Allocates new frame parameters for this item.
     */
    public LinkParams createFrame(int type) {
        // Always replaces any existing frame, whereas getLink keeps a frame that already exists.
        this.frame = new LinkParams(type);
        return this.frame;
    }

    /**
     * Passes the mask 65535 to applyFlags.
     */
    public void clearFlags() {
        // 65535 covers the low 16 bits. applyFlags does nothing in this class.
        this.applyFlags(65535);
    }

    /**
     * Hook for a flag mask; does nothing by default.
     */
    public void applyFlags(int mask) {
    }

    /**
     * Returns the embedded script source.
     */
    public String getScriptCode() {
        // An id that was never set gives empty text, not whatever getString would return for a
        // missing id.
        if (!this.properties.hasProperty(65538)) {
            return "";
        } else {
            return this.properties.getString(65538);
        }
    }

    /**
     * Sets the embedded script source.
     */
    public void setScriptCode(String code) {
        // OZ.normalize runs first. When its result is empty, the stored text is null, which
        // runScript later skips by comparing with null.
        String normalized = OZ.normalize(code);
        if (normalized.length() == 0) {
            normalized = "null";
        }

        this.properties = this.properties.setString(65538, normalized);
    }

    /**
     * Applies the supplied export flags.
     */
    public void setExportFlags(int flags) {
        // 65534 is widened to 268374014 (0x0FFF0FFE), the full set of format bits that
        // setAllExportBits and hasAnyExportBit use.
        if (flags == 65534) {
            flags = 268374014;
        }

        // Stored under 65537 (EXPORT), which carries the storage flag. writeProperties therefore
        // writes it as well, in addition to the explicit field in write.
        this.properties = this.properties.setInt(65537, flags);
    }

    /**
     * Returns the current export flags.
     */
    public int getExportFlags() {
        return this.properties.getInt(65537);
    }

    /**
     * Returns the display name of a direction enum value.
     */
    public String getDirectionName(int direction) {
        // Direction values 1 to 4 have names; 0, negative values and anything above 4 give empty
        // text.
        switch (direction) {
            case 1:
                return "Horizontal";
            case 2:
                return "Vertical";
            case 3:
                return "Slash";
            case 4:
                return "BackSlash";
            default:
                return "";
        }
    }

    /**
     * Sets all export format bits when true; the default value 4096 is cleared first.
     */
    public void setAllExportBits(boolean enabled) {
        int flags = this.getExportFlags();
        // The 4096 default is dropped before adding bits, because it does not belong to the format
        // mask. Adding bits to it would leave a mixed value.
        if (flags == 4096) {
            flags = 0;
        }

        // With false the value is kept, except that the 4096 default becomes 0; so
        // setAllExportBits(false) on a default item turns every format off. With true, a value of
        // 4096 becomes 0x0FFF0FFE.
        if (enabled) {
            flags |= 268374014;
        }

        this.setExportFlags(flags);
    }

    /**
     * Indicates whether any export format is enabled.
     */
    public boolean hasAnyExportBit() {
        if ((this.getExportFlags() & 268374014) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears all export flags when true.
     */
    public void setNoExportBits(boolean enabled) {
        // Only true changes anything; false leaves the export flags as they are.
        this.getExportFlags();
        if (enabled) {
            this.setExportFlags(0);
        }

    }

    /**
     * Always false, since the mask is zero.
     */
    public boolean hasNoExportBits() {
        if ((this.getExportFlags() & 0) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the export flags to 4096 when true, else to 0.
     */
    public void setNoBorder(boolean enabled) {
        // true restores the 4096 default and discards any format bits; false stores 0, which turns
        // every format off.
        if (enabled) {
            this.setExportFlags(4096);
        } else {
            this.setExportFlags(0);
        }

    }

    /**
     * Indicates whether export flag 4096 is present.
     */
    public boolean hasNoBorder() {
        // Tests the bit, so a value that holds 4096 together with other bits also counts.
        if ((this.getExportFlags() & 4096) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the export flag bit.
     */
    public void setFlagBit(int bit, boolean enabled) {
        // Acts only when the effective state, as getFlagBit reports it, differs from the request.
        if (this.getFlagBit(bit) != enabled) {
            int flags = this.getExportFlags();
            // The 4096 default is first turned into an explicit set: all formats when the item
            // prints and none when it is no-print. It is then changed by one bit. For example,
            // 4096 with printing on and setExportPdfBit(false) gives 0x0FFF0FFE - 2 = 0x0FFF0FFC.
            if (flags == 4096) {
                if (this.isNoPrint()) {
                    flags = 0;
                } else {
                    flags = 268374014;
                }
            }

            // The subtraction runs only when the bit is set, so it never borrows from other bits
            // and acts like clearing the bit. For example, 0x0FFF0FFE with bit 4 cleared gives
            // 0x0FFF0FFA.
            if (enabled) {
                flags |= bit;
            } else if ((flags & bit) != 0) {
                flags -= bit;
            }

            this.setExportFlags(flags);
        }
    }

    /**
     * Returns the export flag bit.
     */
    protected boolean getFlagBit(int bit) {
        int flags = this.getExportFlags();
        // Any value with bit 4096 set is treated as the default, and every format then follows
        // no-print. For example, 4096 with no-print off makes isExportPdf and isExportPng both
        // true.
        if ((flags & 4096) != 0) {
            return !this.isNoPrint();
        } else {
            // Otherwise each format is its own bit; for example, flags 34 exports PDF (2) and HTML
            // (32) only.
            return (flags & bit) != 0;
        }
    }

    /**
     * Sets the bit 2 export state.
     */
    public void setExportPdfBit(boolean enabled) {
        // Each format setter and getter passes one bit to setFlagBit or getFlagBit. All sixteen
        // bits lie inside 0x0FFF0FFE, so setAllExportBits covers every one of them.
        this.setFlagBit(2, enabled);
    }

    /**
     * Returns the bit 2 export state.
     */
    public boolean isExportPdf() {
        return this.getFlagBit(2);
    }

    /**
     * Sets the bit 4 export state.
     */
    public void setExportXlsBit(boolean enabled) {
        this.setFlagBit(4, enabled);
    }

    /**
     * Returns the bit 4 export state.
     */
    public boolean isExportXls() {
        return this.getFlagBit(4);
    }

    /**
     * Sets the bit 8 export state.
     */
    public void setExportDocBit(boolean enabled) {
        this.setFlagBit(8, enabled);
    }

    /**
     * Returns the bit 8 export state.
     */
    public boolean isExportDoc() {
        return this.getFlagBit(8);
    }

    /**
     * Sets the bit 16 export state.
     */
    public void setExportPptBit(boolean enabled) {
        this.setFlagBit(16, enabled);
    }

    /**
     * Returns the bit 16 export state.
     */
    public boolean isExportPpt() {
        return this.getFlagBit(16);
    }

    /**
     * Sets the bit 32 export state.
     */
    public void setExportHtmlBit(boolean enabled) {
        this.setFlagBit(32, enabled);
    }

    /**
     * Returns the bit 32 export state.
     */
    public boolean isExportHtml() {
        return this.getFlagBit(32);
    }

    /**
     * Sets the bit 64 export state.
     */
    public void setExportTxtBit(boolean enabled) {
        this.setFlagBit(64, enabled);
    }

    /**
     * Returns the bit 64 export state.
     */
    public boolean isExportTxt() {
        return this.getFlagBit(64);
    }

    /**
     * Sets the bit 128 export state.
     */
    public void setExportCsvBit(boolean enabled) {
        this.setFlagBit(128, enabled);
    }

    /**
     * Returns the bit 128 export state.
     */
    public boolean isExportCsv() {
        return this.getFlagBit(128);
    }

    /**
     * Sets the bit 256 export state.
     */
    public void setExportJpgBit(boolean enabled) {
        this.setFlagBit(256, enabled);
    }

    /**
     * Returns the bit 256 export state.
     */
    public boolean isExportJpg() {
        return this.getFlagBit(256);
    }

    /**
     * Sets the bit 1048576 export state.
     */
    public void setExportPngBit(boolean enabled) {
        // PNG and GIF use bits 1048576 and 2097152, which lie above the low 16 bits but within the
        // 0x0FFF0000 half of the full mask.
        this.setFlagBit(1048576, enabled);
    }

    /**
     * Returns the bit 1048576 export state.
     */
    public boolean isExportPng() {
        return this.getFlagBit(1048576);
    }

    /**
     * Sets the bit 2097152 export state.
     */
    public void setExportGifBit(boolean enabled) {
        this.setFlagBit(2097152, enabled);
    }

    /**
     * Returns the bit 2097152 export state.
     */
    public boolean isExportGif() {
        return this.getFlagBit(2097152);
    }

    /**
     * Sets the bit 512 export state.
     */
    public void setExportSvgBit(boolean enabled) {
        this.setFlagBit(512, enabled);
    }

    /**
     * Returns the bit 512 export state.
     */
    public boolean isExportSvg() {
        return this.getFlagBit(512);
    }

    /**
     * Sets the bit 1024 export state.
     */
    public void setExportTifBit(boolean enabled) {
        this.setFlagBit(1024, enabled);
    }

    /**
     * Returns the bit 1024 export state.
     */
    public boolean isExportTif() {
        return this.getFlagBit(1024);
    }

    /**
     * Sets the bit 2048 export state.
     */
    public void setExportHmlBit(boolean enabled) {
        this.setFlagBit(2048, enabled);
    }

    /**
     * Returns the bit 2048 export state.
     */
    public boolean isExportHml() {
        return this.getFlagBit(2048);
    }

    /**
     * Sets the bit 65536 export state.
     */
    public void setExportMhtBit(boolean enabled) {
        this.setFlagBit(65536, enabled);
    }

    /**
     * Returns the bit 65536 export state.
     */
    public boolean isExportMht() {
        return this.getFlagBit(65536);
    }

    /**
     * Sets the bit 131072 export state.
     */
    public void setExportBankbookBit(boolean enabled) {
        this.setFlagBit(131072, enabled);
    }

    /**
     * Returns the bit 131072 export state.
     */
    public boolean isExportBankbook() {
        return this.getFlagBit(131072);
    }

    /**
     * Sets the bit 262144 export state.
     */
    public void setExportGulBit(boolean enabled) {
        this.setFlagBit(262144, enabled);
    }

    /**
     * Returns the bit 262144 export state.
     */
    public boolean isExportGul() {
        return this.getFlagBit(262144);
    }

    /**
     * Compiles the script on first use, runs it against this item, then runs the script
     * stored under property 2229762. Returns false when compiling or running fails.
     */
    public boolean runScript(String script, BaseDataSource dataSource, int index) {
        // One buffer collects the error text for whichever failure path runs.
        StringBuffer message = new StringBuffer();
        // Compiling happens only when scriptState exists and showAll is set. A released or
        // stream-loaded item, whose scriptState is null, goes straight to the 2229762 script.
        if (this.scriptState != null && this.scriptState.showAll) {
            if (this.scriptState.filter == null) {
                // Empty code and the null placeholder from setScriptCode both count as no script.
                // OZ.compare is given length 4, the length of null.
                if (!OZ.isEmpty(script) && OZ.compare(script, "null", 4) != 0) {
                    // The compiled filter is cached on scriptState, so it is built once per
                    // QueryOptions, and copies made by the copy constructor share that
                    // QueryOptions.
                    this.scriptState.filter = new CompiledFormula(this, script, dataSource, index);

                    try {
                        // A failed first run is reported with the script name and the error text.
                        // enabled is then false, which blocks this item's script from then on.
                        this.scriptState.filter.run();
                        this.scriptState.enabled = true;
                    } catch (EvalException ex) {
                        EvalException.printStackTrace_Debug(ex);
                        message.append(this.getScriptName());
                        message.append(ex.GetErrorMessageSuper());
                        OZ.SEND_ERROR(message.toString());
                        this.scriptState.enabled = false;
                    }

                    // The filter stays set after a failed run, so later calls take the else branch
                    // below and return false at once without retrying.
                    if (!this.scriptState.enabled) {
                        return false;
                    }

                    try {
                        // setHost binds the compiled filter to this item. On failure, a short
                        // notice and then the name with the error text are sent as two messages.
                        this.scriptState.filter.setHost(this);
                    } catch (EvalException ex) {
                        message.append(this.getScriptName());
                        message.append(": Script has runtime error...");
                        OZ.SEND_ERROR(message.toString());
                        StringBuffer detail = new StringBuffer();
                        detail.append(this.getScriptName());
                        detail.append(":");
                        detail.append(ex.GetErrorMessageSuper());
                        OZ.SEND_ERROR(detail.toString());
                        return false;
                    }
                } else {
                    // With no script, showAll is cleared so that later calls skip this block
                    // entirely.
                    this.scriptState.showAll = false;
                }
            } else {
                // Later calls reuse the cached filter and rebind it to this item, so items that
                // share the QueryOptions rebind it in turn.
                if (!this.scriptState.enabled) {
                    return false;
                }

                try {
                    this.scriptState.filter.setHost(this);
                } catch (EvalException ex) {
                    message.append(this.getScriptName());
                    message.append(":Script has runtime error...");
                    OZ.SEND_ERROR(message.toString());
                    StringBuffer detail = new StringBuffer();
                    detail.append(this.getScriptName());
                    detail.append(":");
                    detail.append(ex.GetErrorMessageSuper());
                    OZ.SEND_ERROR(detail.toString());
                    return false;
                }
            }
        }

        // Reached after any successful bind and whenever the block was skipped, and the method
        // returns true in each of those cases.
        this.runScriptProperty(2229762);
        return true;
    }

    /**
     * Runs the script stored under property 2229764.
     */
    public void clearScriptError() {
        // Nothing runs when the bag lacks 2229764 or holds empty text for it.
        this.runScriptProperty(2229764);
    }

    /**
     * Writes binary report data.
     */
    public void write(CJDataOutputStream stream, int version) throws IOException {
        // Full record layout, read back by the constructor when its buffer is null. Doubles are
        // narrowed to float, so coordinates keep only float precision on a round trip.
        OZ.writeFloat(stream, (float)this.left);
        OZ.writeFloat(stream, (float)this.top);
        OZ.writeFloat(stream, (float)this.width);
        OZ.writeFloat(stream, (float)this.height);
        // Two zero floats fill the slots that the reader reads and drops. They are followed by
        // left and top again, the pair the reader keeps.
        OZ.writeFloat(stream, 0.0F);
        OZ.writeFloat(stream, 0.0F);
        OZ.writeFloat(stream, (float)this.left);
        OZ.writeFloat(stream, (float)this.top);
        stream.writeInt(this.getType());
        stream.writeInt(this.getFlagsField());
        // An empty title writes only a false marker, and the reader then sets an empty name.
        if (this.getTitle().length() == 0) {
            stream.writeBoolean(false);
        } else {
            stream.writeBoolean(true);
            stream.writeUTF2(this.getTitle());
        }

        stream.writeBoolean(this.visible);
        if (this.frame == null) {
            stream.writeBoolean(false);
        } else {
            stream.writeBoolean(true);
            this.frame.write(stream, version);
        }

        // These five fields are written whatever the version. The constructor reads each of them
        // only from a certain version on (3005, 3019, 3029, 5043, 6023), so a record written here
        // reads back in full only with version 6023 or higher.
        stream.writeInt(this.uid);
        stream.writeInt(this.getExportFlags());
        stream.writeInt(this.getSubType());
        stream.writeUTF2(this.getTooltip());
        stream.writeUTF2(this.getAlternativeText());
    }

    /**
     * Writes binary report data, registering the property chain in the buffer.
     */
    public void writeWithProperties(CJDataOutputStream stream, IntObjectMap buffer, int version) throws IOException {
        // Registers the bag and each of its ancestors by id, so that they can be written out and
        // then found again when the compact record is read.
        for(PropertyBag bag = this.properties; bag != null; bag = bag.getParent()) {
            buffer.put(bag.getId(), bag);
        }

        // Only the nearest bag's id goes into the record, and the reader takes that bag from its
        // buffer.
        stream.writeInt(this.properties.getId());
        // The floats follow in width, height, left, top order, which is what the compact reader
        // expects.
        OZ.writeFloat(stream, (float)this.width);
        OZ.writeFloat(stream, (float)this.height);
        OZ.writeFloat(stream, (float)this.left);
        OZ.writeFloat(stream, (float)this.top);
        // Odd versions add uid, visible and frame, matching the reader's odd branch. Even versions
        // stop here, and the reader then makes a new uid.
        if (version % 2 == 1) {
            stream.writeInt(this.uid);
            stream.writeBoolean(this.visible);
            if (this.frame == null) {
                stream.writeBoolean(false);
            } else {
                stream.writeBoolean(true);
                this.frame.write(stream, version);
            }
        }

    }

    /**
     * Indicates whether this item overlaps the rectangle.
     */
    public boolean intersects(OZRect rect) {
        return this.intersectsIn(rect, (Point2D2)null);
    }

    /**
     * Indicates whether this item overlaps the rectangle, optionally mirrored around the origin point.
     */
    public boolean intersectsIn(OZRect rect, Point2D2 origin) {
        // Edges are exclusive on both sides, so a rectangle that only touches the item does not
        // overlap it. For example, an item at left 0 with width 10 and a rectangle with left 10
        // give false.
        if (origin == null) {
            if (rect.left >= this.left + this.width) {
                return false;
            }

            if (rect.right <= this.left) {
                return false;
            }

            if (rect.top >= this.top + this.height) {
                return false;
            }

            if (rect.bottom <= this.top) {
                return false;
            }
        } else {
            // With an origin, the item is mirrored through that point: it spans origin.x - (left +
            // width) to origin.x - left, and likewise vertically. For example, origin x 100 with
            // left 10 and width 20 gives 70 to 90.
            if (rect.left >= origin.x - this.left) {
                return false;
            }

            if (rect.right <= origin.x - (this.left + this.width)) {
                return false;
            }

            if (rect.top >= origin.y - this.top) {
                return false;
            }

            if (rect.bottom <= origin.y - (this.top + this.height)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Assigns the display name.
     */
    public void setName(String name) {
        // Stored under 65540 (NAME); getTitle, getName, getObjectName and getFormKey all read it
        // back.
        this.properties = this.properties.setString(65540, name);
    }

    /**
     * Returns the display name.
     */
    public String getTitle() {
        return this.properties.getString(65540);
    }

    /**
     * Sets the report item type.
     */
    public void setType(int type) {
        // m_Type and id 65541 are kept equal here. getType reads only m_Type, so writing 65541 by
        // any other route does not change what getType returns.
        this.m_Type = type;
        this.properties = this.properties.setInt(65541, type);
    }

    /**
     * Returns the report item type.
     */
    public int getType() {
        return this.m_Type;
    }

    /**
     * Sets the subtype property.
     */
    public void setSubType(int subType) {
        this.properties = this.properties.setInt(65542, subType);
    }

    /**
     * Returns the subtype property.
     */
    public int getSubType() {
        return this.properties.getInt(65542);
    }

    /**
     * Sets the flags field used by viewer and designer state.
     */
    public void setFlagsField(int flags) {
        // Id 65539 holds the bits 1 to 64 that the movable, editable, changeable, print only, no
        // print, transparent and weak copy setters flip.
        this.properties = this.properties.setInt(65539, flags);
    }

    /**
     * Returns the flags field used by viewer and designer state.
     */
    public int getFlagsField() {
        return this.properties.getInt(65539);
    }

    /**
     * Writes the properties held directly by the bag, skipping ids without the storage flag.
     */
    public static void writeProperties(PropertyBag bag, CJDataOutputStream stream, int version) {
        try {
            // Output layout: the bag id, the parent id or -1 for a root, the entry count, then one
            // header and value per entry, which is the order readProperties reads.
            stream.writeInt(bag.id);
            if (bag.getParent() == null) {
                stream.writeInt(-1);
            } else {
                stream.writeInt(bag.getParent().id);
            }

            int unused = 0;
            int count = 0;
            // The first pass only counts entries. It applies the same filter as the writing pass,
            // so the count matches the entries that follow; a bag without a table writes count 0.
            if (bag.table != null) {
                ElementNode entries = bag.table.entries().iterator();
                while (entries.hasNext()) {
                    int key = entries.next().getKey();
                    int typeFlags = typeTable.get(key);
                    if (typeTable.containsKey(key)) {
                        typeFlags = typeTable.get(key);
                    }

                    // Ids without the storage bit 16777216 are skipped, and on even versions so
                    // are ids with bit 67108864. For example, NAME (flags 83886080) is written for
                    // version 7 but not for version 8.
                    if ((typeFlags & 16777216) == 0 || (typeFlags & 67108864) != 0 && version % 2 == 0) {
                        continue;
                    }

                    ++count;
                }
            }

            stream.writeInt(count);
            if (bag.table != null) {
                ElementNode entries = bag.table.entries().iterator();
                while (entries.hasNext()) {
                    MutableEntry entry = entries.next();
                    int key = entry.getKey();
                    Object value = entry.getValue();
                    // An id missing from typeTable keeps flags 0 and so is never written.
                    int typeFlags = 0;
                    if (typeTable.containsKey(key)) {
                        typeFlags = typeTable.get(key);
                    }

                    if ((typeFlags & 16777216) == 0 || (typeFlags & 67108864) != 0 && version % 2 == 0) {
                        continue;
                    }

                    // The header keeps id and flags together. readProperties takes the type with
                    // the 0xFA000000 mask and the id with the 0xFFFFFF mask.
                    stream.writeInt(key | typeFlags);
                    switch (typeFlags & -100663296) {
                        case 268435456:
                            // The casts expect the stored Java type to match the registered kind,
                            // for example Integer for plain ints and Double for the two double
                            // kinds.
                            stream.writeInt((Integer)value);
                            break;
                        case 301989888:
                            ((NumericValue)value).write(stream, version);
                            break;
                        case 536870912:
                            stream.writeUTF2(String.valueOf(value));
                            break;
                        case 570425344:
                            ((PathList)value).write(stream, version);
                            break;
                        case 805306368:
                        case 1879048192:
                            // Both float kinds go through Number.floatValue, so a Float or a
                            // Double stored under these ids writes the same way.
                            OZ.writeFloat(stream, ((Number)value).floatValue());
                            break;
                        case 838860800:
                        case 1342177280:
                            stream.writeDouble((Double)value);
                            break;
                        case 1073741824:
                            stream.writeBoolean((Boolean)value);
                            break;
                        case 1107296256:
                            ((Range)value).write(stream, version);
                            break;
                        case 1610612736:
                            // Colours are encoded again with OZ.encodeColor, and readProperties
                            // decodes them on the way back in.
                            stream.writeInt(OZ.encodeColor(((Integer)value).intValue()));
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (IOException ex) {
            // IOException is rethrown wrapped in DataStreamException, which must be unchecked
            // since the method declares no throws clause.
            throw new DataStreamException(ex);
        }
    }

    /**
     * Writes the properties of the whole bag chain; the nearest bag wins for each id.
     */
    public static void writeAllProperties(PropertyBag bag, CJDataOutputStream stream, int version) {
        int unused = 0;
        // collected keeps the first value found for each id while walking from this bag up through
        // its parents, so a nearer bag overrides its ancestors.
        AbstractTree collected = new AbstractTree();

        for(; bag != null; bag = bag.getParent()) {
            if (bag.table != null) {
                ElementNode entries = bag.table.entries().iterator();
                while (entries.hasNext()) {
                    MutableEntry entry = entries.next();
                    int key = entry.getKey();
                    Object value = entry.getValue();
                    int typeFlags = 0;
                    if (typeTable.containsKey(key)) {
                        typeFlags = typeTable.get(key);
                    }

                    // Unlike writeProperties, this leaves out ids with bit 67108864 for every
                    // version, and it skips ids that are already collected.
                    if ((typeFlags & 16777216) == 0 || (typeFlags & 67108864) != 0 || collected.containsKey(key)) {
                        continue;
                    }

                    collected.put(key, value);
                }
            }
        }

        // Only headers and values are written, with no bag id, parent id or count before them.
        try {
            for (Entry entry : (Set<Entry>) collected.entrySet()) {
                int key = entry.getKey();
                Object value = entry.getValue();
                int unusedFlags = 0;
                // Every collected key passed the storage test, so its typeTable entry exists here.
                int typeFlags = typeTable.get(key);
                stream.writeInt(key | typeFlags);
                switch (typeFlags & -100663296) {
                    case 268435456:
                        stream.writeInt((Integer)value);
                        break;
                    case 301989888:
                        ((NumericValue)value).write(stream, version);
                        break;
                    case 536870912:
                        stream.writeUTF2(String.valueOf(value));
                        break;
                    case 570425344:
                        ((PathList)value).write(stream, version);
                        break;
                    case 805306368:
                    case 1879048192:
                        OZ.writeFloat(stream, ((Number)value).floatValue());
                        break;
                    case 838860800:
                    case 1342177280:
                        stream.writeDouble((Double)value);
                        break;
                    case 1073741824:
                        stream.writeBoolean((Boolean)value);
                        break;
                    case 1107296256:
                        ((Range)value).write(stream, version);
                        break;
                    case 1610612736:
                        stream.writeInt(OZ.encodeColor(((Integer)value).intValue()));
                        break;
                    default:
                        break;
                }
            }

        } catch (IOException ex) {
            throw new DataStreamException(ex);
        }
    }

    /**
     * Reads a property bag; values are skipped when the bag already existed.
     */
    public static PropertyBag readProperties(CJDataInputStream stream, int version, IntHolder parentId, boolean shared) throws IOException {
        // existing reports whether getOrCreate returned a bag already known under that id. If so,
        // every value is still read so the stream stays aligned, but none of them is stored.
        BooleanHolder existing = new BooleanHolder(false);
        PropertyBag bag = PropertyBag.getOrCreate(stream.readInt(), shared, existing);
        // The parent id goes back to the caller through the holder; -1 marks a root.
        parentId.value = stream.readInt();
        int count = stream.readInt();

        for(int i = 0; i < count; ++i) {
            int header = stream.readInt();
            // Dispatch uses the type bits carried in the header itself, so each value is read by
            // the kind written with it.
            switch (header & -100663296) {
                case 268435456:
                    if (existing.value) {
                        stream.readInt();
                    } else {
                        bag.setInt(header & 16777215, stream.readInt());
                    }
                    break;
                case 301989888:
                    if (existing.value) {
                        new NumericValue(stream, version);
                    } else {
                        bag.setObject(header & 16777215, new NumericValue(stream, version));
                    }
                    break;
                case 536870912:
                    if (existing.value) {
                        stream.readUTF2();
                    } else {
                        bag.setString(header & 16777215, stream.readUTF2());
                    }
                    break;
                case 570425344:
                    if (existing.value) {
                        new PathList(stream, version);
                    } else {
                        bag.setObject(header & 16777215, new PathList(stream, version));
                    }
                    break;
                case 805306368:
                case 1879048192:
                    if (existing.value) {
                        OZ.readFloat(stream);
                    } else {
                        bag.setFloat(header & 16777215, OZ.readFloat(stream));
                    }
                    break;
                case 838860800:
                case 1342177280:
                    if (existing.value) {
                        stream.readDouble();
                    } else {
                        bag.setDouble(header & 16777215, stream.readDouble());
                    }
                    break;
                case 1073741824:
                    if (existing.value) {
                        stream.readBoolean();
                    } else {
                        bag.setBool(header & 16777215, stream.readBoolean());
                    }
                    break;
                case 1107296256:
                    if (existing.value) {
                        new Range(stream, version);
                    } else {
                        bag.setObject(header & 16777215, new Range(stream, version));
                    }
                    break;
                case 1610612736:
                    if (existing.value) {
                        stream.readInt();
                    } else if ((header & 16777215) == 1179656) {
                        // FRAMECOLOR is spread to the four side colors
                        int color = OZ.decodeColor(stream.readInt());
                        // For example, a FRAMECOLOR header with an encoded colour sets the four
                        // side colours 1179681 to 1179684 to the one decoded value and stores no
                        // 1179656 entry.
                        bag.setIntValue(1179681, color);
                        bag.setIntValue(1179682, color);
                        bag.setIntValue(1179683, color);
                        bag.setIntValue(1179684, color);
                    } else {
                        bag.setIntValue(header & 16777215, OZ.decodeColor(stream.readInt()));
                    }
                    break;
                default:
                    // An unknown kind consumes no value bytes.
                    break;
            }
        }

        // Even versions leave out flagged ids such as NAME (bit 67108864) when writing, so a new
        // root bag read from such a stream gets an empty name here.
        if (!existing.value && parentId.value == -1 && version % 2 == 0) {
            bag.setString(65540, "");
        }

        return bag;
    }

    /**
     * Resolves the data source of the linked item and stores its order in the holder.
     */
    public BaseDataSource resolveValue(IntHolder order) {
        BaseDataSource source = null;
        // order is reset first, so it holds 0 whenever no source is found.
        order.value = 0;
        if (this.linked == null) {
            return source;
        } else {
            // The linked item's type decides which class it is cast to and how its source is
            // found; types not listed here yield null.
            switch (this.linked.getType()) {
                case 4:
                case 75:
                    // Data-bound items of types 4 and 75 give their own style sheet and order
                    // directly.
                    source = ((DataBoundShape)this.linked).getStyleSheet();
                    order.value = ((DataBoundShape)this.linked).getOrder();
                    break;
                case 5:
                case 7:
                case 76:
                    // These band types find the named data band through the linked item's report
                    // or region. A lookup error is logged and leaves the source null.
                    if (this.linked.findParentComp() != null) {
                        try {
                            // A label that names no data band leaves the source null.
                            Band band = this.linked.findParentComp().findDataBand(((Band)this.linked).getLabel());
                            if (band != null) {
                                source = band.getValue(order);
                            }
                        } catch (DocumentException ex) {
                            DocumentException.printStackTrace_Debug(ex);
                        }
                    }
                    break;
                case 13:
                case 15:
                    if (((BandShape)this.linked).groupParent != null) {
                        try {
                            // Types 13 and 15 ask their group parent for the group named by the
                            // label and take that group's source and order.
                            source = ((BandShape)this.linked).groupParent.findGroup(((BandShape)this.linked).getLabel()).getValue(order);
                        } catch (DocumentException ex) {
                            DocumentException.printStackTrace_Debug(ex);
                        }
                    }
                    break;
                case 14:
                    // Type 14 gives its own style sheet and order, as types 4 and 75 do.
                    source = ((DataShape)this.linked).getStyleSheet();
                    order.value = ((DataShape)this.linked).getOrder();
                    break;
                case 19:
                case 20:
                    if (this.linked.findParentComp() != null) {
                        try {
                            ReportComponent component = this.linked.findParentComp().findComponent(((Band)this.linked).getLabel());
                            if (component != null) {
                                // getValue on the found component starts this resolution again
                                // from that component's own link, so a chain of links is followed
                                // one step per component.
                                source = component.getValue(order);
                            }
                        } catch (DocumentException ex) {
                            DocumentException.printStackTrace_Debug(ex);
                        }
                    }
                    break;
                case 21:
                    if (this.linked.findParentComp() != null) {
                        String label = ((Band)this.linked).getLabel();

                        try {
                            // A data band with the label is tried first, then any band with it. A
                            // DocumentException here is swallowed without logging.
                            Band band = this.linked.findParentComp().findDataBand(label);
                            if (band == null) {
                                band = this.linked.findParentComp().findBand(label);
                            }

                            source = band.getValue(order);
                        } catch (DocumentException ex) {
                        }
                    }
                    break;
                case 72:
                case 73:
                    if (((BandShape)this.linked).groupParent != null) {
                        try {
                            // Types 72 and 73 look the label up among the group parent's
                            // components and follow that component's link.
                            ReportComponent component = ((BandShape)this.linked).groupParent.findComponent(((BandShape)this.linked).getLabel());
                            if (component != null) {
                                source = component.getValue(order);
                            }
                        } catch (DocumentException ex) {
                            DocumentException.printStackTrace_Debug(ex);
                        }
                    }
                    break;
                default:
                    break;
            }

            return source;
        }
    }

    /**
     * Delegates to resolveValue. resolveValue calls this method on the components it finds, so an
     * override changes how links through that component resolve.
     */
    public BaseDataSource getValue(IntHolder order) {
        return this.resolveValue(order);
    }

    /**
     * Finds the data bound item this item belongs to, falling back to the parent.
     */
    public ElementRef findBinding() {
        // Types 4, 75 and 14 are their own binding, and band and group types follow the named
        // band, group or component. When none of these returns, the parent's binding is used.
        switch (this.getType()) {
            case 4:
            case 75:
                return (ElementRef)this;
            case 5:
            case 7:
            case 76:
                if (this.findParentComp() != null) {
                    try {
                        Band band = this.findParentComp().findDataBand(((Band)this).getLabel());
                        if (band != null) {
                            return band.findBinding();
                        }
                    } catch (DocumentException ex) {
                        DocumentException.printStackTrace_Debug(ex);
                    }
                }
                break;
            case 13:
            case 15:
                if (((BandShape)this).groupParent != null) {
                    try {
                        // The binding of the found group is cast to DataShape before it is
                        // returned.
                        return (DataShape)((BandShape)this).groupParent.findGroup(((BandShape)this).getLabel()).findBinding();
                    } catch (DocumentException ex) {
                        DocumentException.printStackTrace_Debug(ex);
                    }
                }
                break;
            case 14:
                return (ElementRef)this;
            case 19:
            case 20:
                if (this.findParentComp() != null) {
                    try {
                        ReportComponent component = this.findParentComp().findComponent(((Band)this).getLabel());
                        if (component != null) {
                            return component.findBinding();
                        }
                    } catch (DocumentException ex) {
                        DocumentException.printStackTrace_Debug(ex);
                    }
                }
                break;
            case 21:
                if (this.findParentComp() != null) {
                    String label = ((Band)this).getLabel();

                    try {
                        Band band = this.findParentComp().findDataBand(label);
                        if (band == null) {
                            band = this.findParentComp().findBand(label);
                        }

                        return band.findBinding();
                    } catch (DocumentException ex) {
                    }
                }
                break;
            case 72:
            case 73:
                if (((BandShape)this).groupParent != null) {
                    try {
                        ReportComponent component = ((BandShape)this).groupParent.findComponent(((BandShape)this).getLabel());
                        if (component != null) {
                            return component.findBinding();
                        }
                    } catch (DocumentException ex) {
                        DocumentException.printStackTrace_Debug(ex);
                    }
                }
                break;
            case 77:
                if (this.findParentComp() != null) {
                    // Type 77 follows the data band named as its master; this lookup has no
                    // DocumentException handler around it.
                    Band master = this.findParentComp().findDataBand(((SubReport)this).getMasterName());
                    if (master != null) {
                        return master.findBinding();
                    }
                }
                break;
            default:
                break;
        }

        // The owner != this test keeps an item that is its own parent from recursing without end.
        CompositeShape owner = this.getParent();
        if (owner != null && owner != this) {
            return owner.findBinding();
        } else {
            return null;
        }
    }

    /**
     * Paints this item; does nothing by default.
     */
    public void paintWith(Canvas canvas, ObjectArray items) {
    }

    /**
     * Script object cached for this item; scriptContext records the context it was made in.
     */
    protected Scriptable scriptable = null;

    protected ScriptContext scriptContext = null;

    /**
     * Returns the script object for this item, recreating it when the active context changed.
     */
    public Scriptable getScriptable(boolean create) {
        // report must be set, since the active context comes from it.
        ScriptContext context = this.report.getActiveContext();
        // A cached object made under another context is dropped and rebuilt, so a change of active
        // context gives a new object bound to the new scope.
        if (this.scriptable != null && this.scriptContext != context) {
            this.scriptable = null;
        }

        if (this.scriptable == null) {
            this.scriptContext = context;
            switch (this.getType()) {
                // Each type number picks the script class that is constructed with this item as
                // its only argument; types not listed get OZCCompCmd.
                case 1:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCPageHeaderBandCmd", new Object[]{this});
                    break;
                case 2:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCBandCmd", new Object[]{this});
                    break;
                case 3:
                    // Type 3 builds nothing, so scriptable stays null and every call returns null
                    // after recording the context.
                    break;
                case 4:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataBandCmd", new Object[]{this});
                    break;
                case 5:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataBandCmd", new Object[]{this});
                    break;
                case 6:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCTailBandCmd", new Object[]{this});
                    break;
                case 7:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataBandCmd", new Object[]{this});
                    break;
                case 8:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCBandCmd", new Object[]{this});
                    break;
                case 9:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCPageFooterBandCmd", new Object[]{this});
                    break;
                case 10:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCBandCmd", new Object[]{this});
                    break;
                case 11:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCSideBandCmd", new Object[]{this});
                    break;
                case 12:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCExpanderCmd", new Object[]{this});
                    break;
                case 13:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataExpanderBandCmd", new Object[]{this});
                    break;
                case 14:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataExpanderBandCmd", new Object[]{this});
                    break;
                case 15:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataExpanderBandCmd", new Object[]{this});
                    break;
                case 16:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCExpanderCmd", new Object[]{this});
                    break;
                case 17:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCExpanderCmd", new Object[]{this});
                    break;
                case 18:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCExpanderCmd", new Object[]{this});
                    break;
                case 19:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCBandCmd", new Object[]{this});
                    break;
                case 20:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCBandCmd", new Object[]{this});
                    break;
                case 21:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataBandCmd", new Object[]{this});
                    break;
                case 23:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCRectCmd", new Object[]{this});
                    break;
                case 24:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCCircleCmd", new Object[]{this});
                    break;
                case 25:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCLineCmd", new Object[]{this});
                    break;
                case 32:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCCompCmd", new Object[]{this});
                    break;
                case 33:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCCrosstabCmd", new Object[]{this});
                    break;
                case 34:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCChartCmd", new Object[]{this});
                    break;
                case 39:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCCompCmd", new Object[]{this});
                    break;
                case 40:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCCrosstabCmd", new Object[]{this});
                    break;
                case 41:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCTableCmd", new Object[]{this});
                    break;
                case 42:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCRegionCmd", new Object[]{this});
                    break;
                case 44:
                    // For type 44 the result depends on the Java class: a FlaggedShape gets
                    // OZCTableLabelCmd and anything else gets OZCOneCmd.
                    if (this instanceof FlaggedShape) {
                        this.scriptable = context.jsContext.newObject(context.scope, "OZCTableLabelCmd", new Object[]{this});
                    } else {
                        this.scriptable = context.jsContext.newObject(context.scope, "OZCOneCmd", new Object[]{this});
                    }
                    break;
                case 45:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCNoteCmd", new Object[]{this});
                    break;
                case 46:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCGanttCmd", new Object[]{this});
                    break;
                case 47:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCOneCmd", new Object[]{this});
                    break;
                case 49:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCArrowCmd", new Object[]{this});
                    break;
                case 50:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCOneICCmd", new Object[]{this});
                    break;
                case 51:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCButtonCmd", new Object[]{this});
                    break;
                case 52:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCRadioButtonCmd", new Object[]{this});
                    break;
                case 53:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCCheckBoxCmd", new Object[]{this});
                    break;
                case 54:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCTextBoxCmd", new Object[]{this});
                    break;
                case 55:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCListBoxCmd", new Object[]{this});
                    break;
                case 56:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCCompCmd", new Object[]{this});
                    break;
                case 57:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCSignPadCmd", new Object[]{this});
                    break;
                case 58:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCVoiceRecorderCmd", new Object[]{this});
                    break;
                case 59:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDateTimePickerCmd", new Object[]{this});
                    break;
                case 60:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCNumericUpDownCmd", new Object[]{this});
                    break;
                case 61:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCMShapeCmd", new Object[]{this});
                    break;
                case 62:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCChartLabelCmd", new Object[]{this});
                    break;
                case 63:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCTShapeCmd", new Object[]{this});
                    break;
                case 64:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCVShapeCmd", new Object[]{this});
                    break;
                case 71:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCExpanderCmd", new Object[]{this});
                    break;
                case 72:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCExpanderCmd", new Object[]{this});
                    break;
                case 73:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCExpanderCmd", new Object[]{this});
                    break;
                case 75:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataBandCmd", new Object[]{this});
                    break;
                case 76:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCDataBandCmd", new Object[]{this});
                    break;
                case 77:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCSubReportBandCmd", new Object[]{this});
                    break;
                case 80:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCOneCmd", new Object[]{this});
                    break;
                case 81:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCRadioButtonGroupCmd", new Object[]{this});
                    break;
                case 82:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCImagePickerCmd", new Object[]{this});
                    break;
                case 100:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCReportCmd", new Object[]{this});
                    break;
                case 101:
                // Types 101 and 103 share the band class with types 2, 8, 10, 19 and 20.
                case 103:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCBandCmd", new Object[]{this});
                    break;
                case 301:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCNumberFilterCmd", new Object[]{this});
                    break;
                case 302:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCStringFilterCmd", new Object[]{this});
                    break;
                case 303:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZBarcodeScanFilterCmd", new Object[]{this});
                    break;
                default:
                    this.scriptable = context.jsContext.newObject(context.scope, "OZCCompCmd", new Object[]{this});
                    break;
            }
        }

        return this.scriptable;
    }

    /**
     * Runs the script under id only when the bag holds non-empty text for it; evalScript repeats
     * the empty test for direct callers.
     */
    public void runScriptProperty(int id) {
        if (this.properties.hasProperty(id) && this.properties.getString(id).length() > 0) {
            this.evalScript(id);
        }

    }

    /**
     * Same guard as runScriptProperty, passing flag on to evalScriptBool.
     */
    public void runBoolScriptProperty(int id, boolean flag) {
        if (this.properties.hasProperty(id) && this.properties.getString(id).length() > 0) {
            this.evalScriptBool(id, flag);
        }

    }

    /**
     * Runs the script stored under the property id, on the event thread when required.
     */
    protected Object evalScript(int id) {
        // Returns null without running when the text is empty or no context is found; otherwise it
        // returns the value the task left in the context.
        String script = this.properties.getString(id);
        if (script.length() == 0) {
            return null;
        } else {
            Object value = null;
            ScriptContext context = null;
            // Ids 2229762, 2229768 and 2229773 prefer the active context and fall back to the
            // primary one; every other id uses only the primary context.
            if (id != 2229762 && id != 2229768 && id != 2229773) {
                context = this.report.getPrimaryContext();
            } else {
                context = this.report.getActiveContext();
                if (context == null) {
                    context = this.report.getPrimaryContext();
                }
            }

            if (context == null) {
                return null;
            } else {
                ScriptContext target = context;
                Runnable task = new ScriptKeyEventTask(this, target, script, id);
                // The task runs inline in API mode, on the Swing event thread, or on the context's
                // own thread. From any other thread, invokeAndWait runs it on the event thread and
                // blocks until it finishes.
                if (!OZReportAPI.isAPI() && !SwingUtilities.isEventDispatchThread() && target.threadId != Thread.currentThread().getId()) {
                    try {
                        SwingUtilities.invokeAndWait(task);
                    } catch (InterruptedException ex) {
                        // Interruption and task failures are reported, and the method still
                        // returns whatever target.result holds at that point.
                        OZ.SEND_ERROR(ex.getMessage());
                        EvalException.printStackTrace_Debug(ex);
                    } catch (InvocationTargetException ex) {
                        OZ.SEND_ERROR(ex.getMessage());
                        EvalException.printStackTrace_Debug(ex);
                    }
                } else {
                    task.run();
                }

                return target.result;
            }
        }
    }

    /**
     * Like evalScript, but always on the primary context, with flag passed to the task along with
     * the script and the id.
     */
    protected Object evalScriptBool(int id, boolean flag) {
        String script = this.properties.getString(id);
        if (script.length() == 0) {
            return null;
        } else {
            ScriptContext context = this.report.getPrimaryContext();
            if (context == null) {
                return null;
            } else {
                ScriptContext target = context;
                Runnable task = new ScriptEventTask(this, target, script, flag, id);
                if (!OZReportAPI.isAPI() && !SwingUtilities.isEventDispatchThread() && target.threadId != Thread.currentThread().getId()) {
                    try {
                        SwingUtilities.invokeAndWait(task);
                    } catch (InterruptedException ex) {
                        OZ.SEND_ERROR(ex.getMessage());
                        EvalException.printStackTrace_Debug(ex);
                    } catch (InvocationTargetException ex) {
                        OZ.SEND_ERROR(ex.getMessage());
                        EvalException.printStackTrace_Debug(ex);
                    }
                } else {
                    task.run();
                }

                return target.result;
            }
        }
    }

    /**
     * Runs the event script under id, handing the canvas and the point to the task, by the same
     * thread rule as evalScript; no value is returned.
     */
    public void fireEvent(int id, Canvas canvas, double x, double y) {
        if (this.properties.hasProperty(id)) {
            String script = this.properties.getString(id);
            if (script.length() != 0) {
                ScriptContext context = this.report.getPrimaryContext();
                if (context != null) {
                    Runnable task = new ScriptRunner(this, context, script, canvas, x, y, id);
                    if (!OZReportAPI.isAPI() && !SwingUtilities.isEventDispatchThread() && context.threadId != Thread.currentThread().getId()) {
                        try {
                            SwingUtilities.invokeAndWait(task);
                        } catch (InterruptedException ex) {
                            OZ.SEND_ERROR(ex.getMessage());
                            EvalException.printStackTrace_Debug(ex);
                        } catch (InvocationTargetException ex) {
                            OZ.SEND_ERROR(ex.getMessage());
                            EvalException.printStackTrace_Debug(ex);
                        }
                    } else {
                        task.run();
                    }

                }
            }
        }
    }

    /**
     * Finds the report's source for the data set and field and returns it. order gets a row order
     * only when that source is also the one this item reaches, either through its own link or
     * through FieldValues.resolveField.
     */
    protected BaseDataSource resolveBinding(String dataSetName, String fieldName, IntHolder order) {
        BaseDataSource symbol = this.report.findSymbol(dataSetName, fieldName);
        // order stays 0 whenever the symbol is not found.
        order.value = 0;
        if (symbol != null) {
            BaseDataSource own = this.resolveValue(order);
            // When the item's own link already leads to the symbol, the order that resolveValue
            // set is kept.
            if (own != symbol) {
                order.value = 0;
                Object previous = null;
                IntHolder fieldOrder = new IntHolder(0);
                DataSource field = FieldValues.resolveField(this.report, null, 0, this, dataSetName, fieldName, "", fieldOrder);
                // A negative order from the field lookup is clamped to 0.
                if (fieldOrder.value < 0) {
                    fieldOrder.value = 0;
                }

                if (symbol == field) {
                    order.value = fieldOrder.value;
                }
            }
        }

        return symbol;
    }

    public void executeProperty(int id) {
        this.runScriptProperty(id);
    }

    /**
     * Sets the tooltip text.
     */
    public void setTooltip(String text) {
        // Id 65543 has no registered name, so setProperty reaches it only through TOOLTIPTEXT,
        // which replaces the markers first.
        this.properties = this.properties.setString(65543, text);
    }

    /**
     * Returns the tooltip text.
     */
    public String getTooltip() {
        return this.properties.getString(65543);
    }

    /**
     * Sets the alternative text.
     */
    public void setAlternativeText(String text) {
        this.properties = this.properties.setString(65544, text);
    }

    /**
     * Returns the alternative text.
     */
    public String getAlternativeText() {
        return this.properties.getString(65544);
    }

    /**
     * Sets the script component name, stored under the same id as the alternative text.
     */
    public void setScriptName(String name) {
        // Writes the same id as setAlternativeText, so whichever of the two runs last wins, and
        // runScript's error messages start with that text.
        this.properties = this.properties.setString(65544, name);
    }

    /**
     * Returns the script component name used in error messages.
     */
    public String getScriptName() {
        return this.properties.getString(65544);
    }

    /**
     * Hook taking a canvas; does nothing by default.
     */
    public void prepareDraw(Canvas canvas) {
    }

    public void refreshView(boolean flag) {
        this.refreshView(flag, 16);
    }

    /**
     * Marks the view item dirty and repaints it in the viewer canvases, depending on the run flags.
     */
    public void refreshView(boolean flag, int mode) {
        // Needs both a view item and a report. A run flag word that is nonzero and has any bit of
        // 0x1a returns before anything is marked.
        if (this.viewItem != null && this.report != null) {
            int runFlags = this.report.getRunFlags();
            if (runFlags != 0 && (runFlags & 0x1a) != 0) {
                return;
            }

            if (this.viewItem != null) {
                // For every other run flag word, including 0, the view item is marked dirty.
                this.viewItem.setDirty(true);
            }

            // Canvases are invalidated only when the flags hit 0x1eca0. For example, 0x20 passes
            // both tests and repaints, 0 only marks the item dirty, and 2 returns early.
            if (runFlags != 0 && (runFlags & 0x1eca0) != 0) {
                ViewerCanvas secondary = this.report.getViewer().owner.getActiveCanvas();
                ViewerCanvas current = this.report.getViewer().getCanvas();
                current.invalidate(this.viewItem);
                // The viewer owner's active canvas is repainted as well when it is a different
                // canvas and the canvas settings are linked.
                if (secondary != null && secondary != current && this.report.getViewer().owner.getSettings().getCanvasSettings().isLinked()) {
                    secondary.invalidate(this.viewItem);
                }
            }
        }
    }

    /**
     * Returns an empty string by default.
     */
    public String getDescription() {
        return "";
    }

    /**
     * Returns whether the print only flag is not set.
     */
    public boolean isShownOnScreen(boolean flag) {
        return !this.isPrintOnly();
    }

    // ---- members the pages, layouts, scripts and exporters call

    /** The report, under the names the shapes and scripts also use; kept equal to report. */
    public ReportEngine engine;
    public ReportEngine context;
    public ReportEngine status;
    /** State handed down by applyState. */
    protected int state;
    /** Whether the item is left out when focus moves between inputs. */
    protected boolean noFocus;

    /**
     * Must run after every assignment to report. The constructors, setReport and attach call it;
     * assigning the public report field directly leaves the aliases on the old value.
     */
    protected void syncReport() {
        this.engine = this.report;
        this.context = this.report;
        this.status = this.report;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    public double getX() {
        return this.left;
    }

    public double getY() {
        return this.top;
    }

    public void setX(double x) {
        this.left = x;
    }

    public void setY(double y) {
        this.top = y;
    }

    /** The extent along the layout cursor's x, which runs down the page (ReportLayout): the height. */
    public double getSizeX() {
        return this.height;
    }

    /** The extent along the layout cursor's y, which runs across the page: the width. */
    public double getSizeY() {
        return this.width;
    }

    public double getShapeHeight() {
        return this.height;
    }

    public double getShapeWidth() {
        return this.width;
    }

    public void setShapeHeight(double height) {
        this.setHeight(height);
    }

    public void setShapeType(int type) {
        this.setType(type);
    }

    public int getShapeType() {
        return this.getType();
    }

    /** FGCOLOR and BGCOLOR, the text and the background colour. */
    public int getForegroundColor() {
        return this.getFgColor();
    }

    public int getBackgroundColor() {
        return this.getBgColor();
    }

    /** The shape's unique id. */
    public int getId() {
        return this.getUid();
    }

    public static void writeProperty(PropertyBag bag, CJDataOutputStream stream, int version) {
        writeProperties(bag, stream, version);
    }

    public static PropertyBag readProperty(CJDataInputStream stream, int version, IntHolder parentId, boolean shared) throws IOException {
        return readProperties(stream, version, parentId, shared);
    }

    public String getName() {
        return this.getTitle();
    }

    /** The flags word (movable, editable, changeable, print only, no print, transparent, weak copy). */
    public void setFlags(int flags) {
        this.setFlagsField(flags);
    }

    public int getFlags() {
        return this.getFlagsField();
    }

    /**
     * True when any bit of flag is set in the flags word; for example, hasFlag(24) is true for
     * print only or no print.
     */
    protected boolean hasFlag(int flag) {
        return (this.getFlagsField() & flag) != 0;
    }

    /** Set for items read from files older than the current layout rules (7013). */
    protected int compatibilityMode;

    public void setCompatibilityMode(int mode) {
        // Nothing in this class sets the mode other than this setter, so it starts at 0.
        this.compatibilityMode = mode;
    }

    public int getCompatibilityMode() {
        return this.compatibilityMode;
    }

    /** The name the item is known by to scripts and forms: its title. */
    public String getObjectName() {
        return this.getTitle();
    }

    public String getIndexedName() {
        return this.getTitle();
    }

    /** The key a form input is registered under in the report (its name). */
    public String getFormKey() {
        return this.getTitle();
    }

    /**
     * Hidden from view (a form's or a script's visibility, setHidden): the pages skip drawing it.
     * It is not the visible flag, which the text search sets on its hit (TextSearch).
     */
    public boolean isInvisible() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Not part of any stream layout, so items read from a stream start with hidden false; the copy
     * constructor carries it over.
     */
    private boolean hidden;

    /** Hidden on screen: hidden, or printed only. */
    public boolean isScreenHidden() {
        return this.isInvisible() || this.isPrintOnly();
    }

    /** Shown in the print preview: whatever is printed. */
    public boolean isPreviewable() {
        return !this.isNoPrint();
    }

    /** Exported at all: by the print flag while the default 4096 stands, else by the format bits. */
    public boolean isExportable() {
        return (this.getExportFlags() & 4096) != 0 ? !this.isNoPrint() : this.hasAnyExportBit();
    }

    /**
     * Reads the same bit as isExportHtml, under the same 4096 default rule; the next two mirror
     * isExportPdf and isExportDoc.
     */
    public boolean isHtmlExportable() {
        return this.getFlagBit(32);
    }

    public boolean isPdfExportable() {
        return this.getFlagBit(2);
    }

    public boolean isDocExportable() {
        return this.getFlagBit(8);
    }

    public void setNotPrint(boolean enabled) {
        this.setNoPrint(enabled);
    }

    public void setNoFocus(boolean enabled) {
        // noFocus is neither serialized nor copied by the copy constructor, so copies and loaded
        // items start with it false.
        this.noFocus = enabled;
    }

    public boolean isNoFocus() {
        return this.noFocus;
    }

    // export switches by format; the bits are the ones AttributeReader reads for the same tags
    public void setExportAll(boolean enabled) { this.setAllExportBits(enabled); }
    /**
     * true puts back the 4096 default and false stores 0, as in setNoBorder.
     */
    public void setExportByPrintable(boolean enabled) { this.setNoBorder(enabled); }
    public void setExportBankbook(boolean enabled) { this.setExportBankbookBit(enabled); }
    /**
     * false leaves the export flags unchanged.
     */
    public void setExportNothing(boolean enabled) { this.setNoExportBits(enabled); }
    public void setExportCsv(boolean enabled) { this.setExportCsvBit(enabled); }
    public void setExportDoc(boolean enabled) { this.setExportDocBit(enabled); }
    public void setExportGul(boolean enabled) { this.setExportGulBit(enabled); }
    public void setExportGif(boolean enabled) { this.setExportGifBit(enabled); }
    public void setExportHml(boolean enabled) { this.setExportHmlBit(enabled); }
    public void setExportHtml(boolean enabled) { this.setExportHtmlBit(enabled); }
    public void setExportMht(boolean enabled) { this.setExportMhtBit(enabled); }
    public void setExportPdf(boolean enabled) { this.setExportPdfBit(enabled); }
    public void setExportPpt(boolean enabled) { this.setExportPptBit(enabled); }
    public void setExportPng(boolean enabled) { this.setExportPngBit(enabled); }
    public void setExportSvg(boolean enabled) { this.setExportSvgBit(enabled); }
    public void setExportTxt(boolean enabled) { this.setExportTxtBit(enabled); }
    public void setExportTif(boolean enabled) { this.setExportTifBit(enabled); }
    public void setExportXls(boolean enabled) { this.setExportXlsBit(enabled); }
    public void setExportJpg(boolean enabled) { this.setExportJpgBit(enabled); }

    /** Sets a setting by its template name. */
    public void setAttribute(String name, String value) {
        // setProperty's false result for an unknown name is dropped, so an unknown template name
        // is ignored without notice.
        this.setProperty(name, value);
    }

    /** The link of the item, made with the given kind when it has none yet. */
    public LinkParams getLink(int kind) {
        if (this.frame == null) {
            // kind is used only when a frame is created; an existing frame is returned unchanged
            // whatever its kind.
            this.frame = new LinkParams(kind);
        }
        return this.frame;
    }

    public BaseDataSource getBindingSource(IntHolder order) {
        return this.resolveValue(order);
    }

    public Scriptable getScriptObject(boolean create) {
        return this.getScriptable(create);
    }

    public void refresh(boolean purge) {
        this.refreshView(purge);
    }

    /** Draws the item at its own position. */
    public void draw(Canvas canvas) {
        this.drawDefault(canvas);
    }

    /** Drops what was laid out for the item so that it is made again; true when done. */
    public boolean invalidate() {
        // Marks and repaints through refreshView(false) and reports true whatever refreshView did.
        this.refreshView(false);
        return true;
    }

    /** Brings the item's content up to date (the page evaluates its items after a data change). */
    public void evaluate() {
    }

    /** The compositeshape the item resolves its data through. */
    public void setContainer(CompositeShape container) {
        // The container is the linked item, which resolveValue reads to find the data source.
        this.setLinked(container);
    }

    public CompositeShape getContainer() {
        return this.linked;
    }

    public void setState(int state) {
        // state is kept only in memory; no stream layout or copy carries it.
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public void applyState(int state) {
        this.setState(state);
    }

    /** Called when the viewer's view port changes (preview, rotation). */
    public void onViewportChanged(boolean preview, int rotation) {
        // The item is marked dirty and repainted through refreshView(false).
        this.refreshView(false);
    }

    static {
        // Static initialisation runs before any instance exists, so putDefaults, setProperty and
        // the stream helpers always see the full registry.
        typeTable = new IntIntMap();
        propertyIds = new ChainedHashMap();
        // 16777216 marks ids that the property writers serialize. 83886080 adds bit 67108864,
        // which even versions, and writeAllProperties for every version, leave out. Ids with flag
        // 0, such as SCRIPTCODE, are never written by them.
        register(65537, "EXPORT", 268435456, 16777216);
        register(65538, "SCRIPTCODE", 536870912, 0);
        // An empty name still records the id's type and flags in typeTable, which the writers and
        // putDefaults use; by name, such an id can be reached only through the empty string.
        register(65539, "", 268435456, 16777216);
        register(65540, "NAME", 536870912, 83886080);
        register(65541, "", 268435456, 16777216);
        register(65542, "", 268435456, 83886080);
        register(65543, "", 536870912, 16777216);
        // 65544 is registered under two names, and both resolve to the same bag slot; the
        // ALTERNATIVETEXT call that follows registers it again with flags 83886080.
        register(65544, "OZSCRIPTCOMPNAME", 536870912, 0);
        register(65544, "ALTERNATIVETEXT", 536870912, 83886080);
        register(1114113, "AUTOSIZE", 1073741824, 83886080);
        register(1114114, "AUTOSMALLER", 1073741824, 83886080);
        register(1114115, "RIGHTRELATED", 536870912, 0);
        register(1114116, "DOWNRELATED", 536870912, 0);
        // The 0x12xxxx ids form group 18 for putDefaults(18). The four DRAW values use the
        // NumericValue kind.
        register(1179649, "DRAWLEFT", 301989888, 16777216);
        register(1179650, "DRAWTOP", 301989888, 16777216);
        register(1179651, "DRAWRIGHT", 301989888, 16777216);
        register(1179652, "DRAWBOTTOM", 301989888, 16777216);
        register(1179653, "CLIP", 1073741824, 16777216);
        register(1179654, "NOFRAME", 1073741824, 16777216);
        register(1179655, "CRLFTOLF", 1073741824, 16777216);
        // FRAMECOLOR is registered here without the storage flag and again further down with it.
        // readProperties spreads a FRAMECOLOR value it reads over the four side colours.
        register(1179656, "FRAMECOLOR", 1610612736, 0);
        register(1179657, "BGCOLOR", 1610612736, 16777216);
        register(1179658, "FGCOLOR", 1610612736, 16777216);
        register(1179659, "FORMAT", 536870912, 83886080);
        register(1179660, "NULLTYPE", 268435456, 16777216);
        register(1179661, "FONTNAME", 536870912, 16777216);
        register(1179662, "FONTSIZE", 268435456, 16777216);
        register(1179663, "FONTSTYLE", 268435456, 16777216);
        // Dash patterns use the PathList kind, which setProperty builds from text with new
        // PathList(value).
        register(1179665, "DASHLEFT", 570425344, 16777216);
        register(1179666, "DASHTOP", 570425344, 16777216);
        register(1179667, "DASHRIGHT", 570425344, 16777216);
        register(1179668, "DASHBOTTOM", 570425344, 16777216);
        register(1179669, "DASHOFFSETLEFT", 1879048192, 16777216);
        register(1179670, "DASHOFFSETTOP", 1879048192, 16777216);
        register(1179671, "DASHOFFSETRIGHT", 1879048192, 16777216);
        register(1179672, "DASHOFFSETBOTTOM", 1879048192, 16777216);
        register(1179673, "USEGRADIENT", 1073741824, 16777216);
        register(1179674, "GRADIENTCOLOR", 1610612736, 16777216);
        register(1179675, "GRADIENTTYPE", 268435456, 16777216);
        register(1179681, "FRAMECOLORLEFT", 1610612736, 16777216);
        register(1179682, "FRAMECOLORRIGHT", 1610612736, 16777216);
        register(1179683, "FRAMECOLORTOP", 1610612736, 16777216);
        register(1179684, "FRAMECOLORBOTTOM", 1610612736, 16777216);
        register(1179685, "FONTSTRETCH", 268435456, 16777216);
        register(1179686, "FGLINECOLOR", 1610612736, 16777216);
        register(1245441, "WORDWRAP", 1073741824, 16777216);
        register(1245442, "ANDSYMBOL", 1073741824, 16777216);
        register(1245443, "VSTRETCH", 1073741824, 16777216);
        register(1245444, "HSTRETCH", 1073741824, 16777216);
        register(1245445, "HALIGN", 268435456, 16777216);
        register(1245446, "VALIGN", 268435456, 16777216);
        register(1245447, "STRETCHTYPE", 268435456, 16777216);
        register(1245448, "", 268435456, 16777216);
        register(1245449, "WORDWRAPTYPE", 268435456, 16777216);
        register(1245450, "", 268435456, 16777216);
        register(1245451, "SPACING", 805306368, 16777216);
        register(1245452, "WRAPSPACE", 805306368, 16777216);
        register(1245453, "LEFTMARGIN", 805306368, 16777216);
        register(1245454, "TOPMARGIN", 805306368, 16777216);
        register(1245455, "RIGHTMARGIN", 805306368, 16777216);
        register(1245456, "BOTTOMMARGIN", 805306368, 16777216);
        register(1245457, "TEXTINDENT", 805306368, 16777216);
        register(1245458, "", 1073741824, 16777216);
        register(1245459, "TEXTROTATION", 268435456, 16777216);
        // The 0x21xxxx ids, group 33.
        register(2162689, "PAINTALLOW", 536870912, 16777216);
        register(2162690, "DATATYPE", 268435456, 83886080);
        register(2162691, "PAINTTYPE", 268435456, 16777216);
        register(2162692, "BackgroundAlpha", 268435456, 16777216);
        register(2162693, "FrameDrawingMode", 268435456, 16777216);
        register(2162694, "DATASETNAME", 536870912, 83886080);
        register(2162695, "ODINAME", 536870912, 83886080);
        register(2162696, "COLNAME", 536870912, 83886080);
        register(2162697, "EXP", 536870912, 0);
        register(2162698, "SEPERATOR", 536870912, 83886080);
        register(2162699, "TOC_LEVEL", 268435456, 83886080);
        register(2162700, "", 1073741824, 16777216);
        register(2162701, "", 268435456, 0);
        register(2162702, "SUMMRYTYPE", 268435456, 0);
        register(2162705, "DISTINCTCOLUMN", 536870912, 0);
        register(2162706, "CONDITIONCOLUMN", 536870912, 0);
        register(2162707, "IGNOREERROR", 1073741824, 0);
        register(2162708, "GROUPINGRULE", 268435456, 0);
        register(2162709, "FrameCheck", 268435456, 16777216);
        register(2162710, "", 536870912, 0);
        register(2162711, "", 536870912, 0);
        register(2162712, "", 536870912, 16777216);
        register(2162713, "", 1073741824, 16777216);
        register(2162945, "CAPTION", 536870912, 16777216);
        register(2162946, "RATIO", 268435456, 16777216);
        register(2162947, "MARGIONS", 805306368, 16777216);
        register(2162948, "", 268435456, 0);
        register(2162949, "APRINTSCALE", 268435456, 16777216);
        register(2162950, "TEXTPOSITION", 268435456, 16777216);
        register(2162951, "TEXTGAP", 805306368, 16777216);
        register(2162952, "DATAPOSITION", 268435456, 16777216);
        register(2162953, "DATAGAP", 805306368, 16777216);
        register(2162954, "STYLE", 268435456, 16777216);
        register(2162955, "H_ALIGNMENT", 268435456, 16777216);
        register(2162956, "BARCODE_ROTATION", 268435456, 16777216);
        register(2162957, "BARCODE_ERROROPTION", 268435456, 16777216);
        register(2162958, "SCALE", 805306368, 16777216);
        register(2163201, "PDF417_ROWNUM", 268435456, 16777216);
        register(2163202, "PDF417_COLNUM", 268435456, 16777216);
        register(2163203, "PDF417_ECC", 268435456, 16777216);
        register(2163204, "PDF417_XSCALE", 268435456, 16777216);
        register(2163205, "PDF417_YSCALE", 268435456, 16777216);
        register(2163208, "QR_ENCODING", 268435456, 16777216);
        register(2163209, "QR_ECC", 268435456, 16777216);
        register(2163217, "QR_MARGIN", 805306368, 16777216);
        register(2163216, "DM_ENCODING", 268435456, 16777216);
        register(2163218, "DM_MARGIN", 268435456, 16777216);
        register(2163457, "CAPTION_2D", 536870912, 16777216);
        register(2163458, "MARGINS_2D", 805306368, 16777216);
        register(2163459, "APRINTSCALE_2D", 268435456, 16777216);
        register(2163460, "TEXTGAP_2D", 805306368, 16777216);
        register(2163461, "TEXTPOSITION_2D", 268435456, 16777216);
        register(2163462, "COLUMNS", 268435456, 16777216);
        register(2163463, "ROWS", 268435456, 16777216);
        register(2163464, "ECLEVEL", 268435456, 16777216);
        register(2163465, "MODE", 268435456, 16777216);
        register(2163466, "XDIM", 268435456, 16777216);
        register(2163467, "TRUNCATED", 1073741824, 16777216);
        register(2163468, "XYRATIO", 1342177280, 16777216);
        register(2163469, "", 268435456, 16777216);
        register(2163713, "", 268435456, 16777216);
        register(2163714, "IMG_DPI", 268435456, 16777216);
        register(2163715, "IMG_USE_THREAD", 1073741824, 16777216);
        register(2163716, "", 805306368, 16777216);
        register(2163969, "USERCLASSNAME", 536870912, 16777216);
        register(2228481, "ARROWTYPE", 268435456, 16777216);
        register(2228482, "ARROWDIRECT", 268435456, 16777216);
        register(2228483, "ARROWARROWSIZE", 805306368, 16777216);
        register(2228737, "", 268435456, 16777216);
        register(2228738, "DASH", 805306368, 16777216);
        register(2228739, "GAP", 805306368, 16777216);
        register(2228740, "LINEDASHTYPE", 268435456, 16777216);
        register(2228993, "ROUND", 805306368, 16777216);
        register(2229249, "THICKNESS", 805306368, 16777216);
        // Repeats FRAMECOLOR, BGCOLOR and FGCOLOR; for FRAMECOLOR, this later call is the one that
        // adds the storage flag.
        register(1179656, "FRAMECOLOR", 1610612736, 16777216);
        register(1179657, "BGCOLOR", 1610612736, 16777216);
        register(1179658, "FGCOLOR", 1610612736, 16777216);
        register(2229521, "BUTTONTYPE", 268435456, 16777216);
        register(2229522, "PROTOCOL", 268435456, 16777216);
        register(2229523, "URL", 536870912, 16777216);
        register(2229537, "CHECKED", 1073741824, 16777216);
        register(2229553, "SELECTEDIDX", 268435456, 16777216);
        register(2229554, "MAXIDX", 268435456, 16777216);
        register(2229555, "BUTTONALIGN", 268435456, 16777216);
        register(2229569, "GROUPNAME", 536870912, 16777216);
        register(2229537, "CHECKED", 1073741824, 16777216);
        register(2229570, "", 268435456, 16777216);
        register(2229585, "MULTILINE", 1073741824, 16777216);
        register(2229586, "MAXLENGTH", 268435456, 16777216);
        register(2229587, "HIDDEN", 1073741824, 16777216);
        register(2229588, "SHOWPASSWORDCHAR", 1073741824, 16777216);
        register(2229601, "SHOWDEVIDELINE", 1073741824, 16777216);
        register(2229617, "ROW", 536870912, 0);
        register(2229618, "COLUMN", 536870912, 0);
        register(2229619, "VALUE", 536870912, 0);
        register(2229620, "ROWPRIORITY", 1073741824, 0);
        register(2229621, "ISBLANK", 1073741824, 0);
        register(2229622, "BLANKTYPE", 268435456, 16777216);
        register(2229623, "PIVOTSUMMARYTYPE", 268435456, 16777216);
        register(2229633, "PIVOT", 536870912, 0);
        register(2229649, "AUTOSPLIT", 1073741824, 0);
        register(2229650, "GROUPING", 1073741824, 0);
        register(2229651, "", 536870912, 0);
        register(2229652, "", 268435456, 0);
        register(2229653, "", 268435456, 0);
        register(2229761, "FIXEDNEWPAGE", 1073741824, 0);
        // 2229762 is the script runScript runs last and one of the three ids that evalScript runs
        // in the active context; 2229768 and 2229773 are the other two.
        register(2229762, "", 536870912, 0);
        register(2229763, "", 536870912, 0);
        // 2229764 is the script clearScriptError runs.
        register(2229764, "", 536870912, 16777216);
        register(2229765, "", 536870912, 16777216);
        register(2229766, "", 536870912, 16777216);
        register(2229767, "", 536870912, 0);
        register(2229768, "", 536870912, 0);
        register(2229769, "", 536870912, 16777216);
        register(2229770, "", 536870912, 16777216);
        register(2229771, "", 536870912, 16777216);
        register(2229772, "", 536870912, 16777216);
        register(2229773, "", 536870912, 0);
        register(2229774, "", 536870912, 16777216);
        register(2229775, "", 536870912, 16777216);
        register(2229786, "", 536870912, 16777216);
        register(2229776, "FORMID", 536870912, 16777216);
        register(2229777, "CHECKVALUE", 536870912, 16777216);
        register(2229778, "UNCHECKVALUE", 536870912, 16777216);
        register(2229779, "", 536870912, 0);
        register(2229780, "MAXDATE", 536870912, 16777216);
        register(2229781, "MINDATE", 536870912, 16777216);
        // The 1342177280 kind holds doubles that setProperty parses with no empty-text rule.
        register(2229782, "INCREMENT", 1342177280, 16777216);
        register(2229783, "MINVAL", 1342177280, 16777216);
        register(2229784, "MAXVAL", 1342177280, 16777216);
        register(2229793, "", 536870912, 16777216);
        register(2229794, "SIGNIMGWIDTH", 268435456, 16777216);
        register(2229795, "SIGNIMGHEIGHT", 268435456, 16777216);
        register(2229796, "SIGNIMGFORMAT", 268435456, 16777216);
        register(2229797, "SENDABLE", 1073741824, 16777216);
        register(2229798, "CHECKHALIGN", 268435456, 16777216);
        register(2229799, "KEYBOARDTYPE", 268435456, 16777216);
        register(2229800, "ENABLE", 1073741824, 16777216);
        register(2229801, "CHECKFRAMETHICK", 805306368, 16777216);
        register(2229808, "CHECKFRAMECOLOR", 1610612736, 16777216);
        register(2229809, "CHECKFRAMESTYLE", 268435456, 16777216);
        register(2229810, "CHECKFRAMESIZE", 805306368, 16777216);
        register(2229811, "RADIOHALIGN", 268435456, 16777216);
        register(2229812, "RADIOFRAMETHICK", 805306368, 16777216);
        register(2229813, "RADIOFRAMECOLOR", 1610612736, 16777216);
        register(2229814, "RADIOFRAMESTYLE", 268435456, 16777216);
        register(2229815, "RADIOFRAMESIZE", 805306368, 16777216);
        register(2229816, "SIGNTHICK", 805306368, 16777216);
        register(2229817, "SIGNVALUE", 536870912, 16777216);
        register(2229824, "UNSIGNVALUE", 536870912, 16777216);
        register(2229825, "PICKVALUE", 536870912, 16777216);
        register(2229826, "UNPICKVALUE", 536870912, 16777216);
        register(2229827, "LEFTCLICKMARGIN", 805306368, 16777216);
        register(2229828, "TOPCLICKMARGIN", 805306368, 16777216);
        register(2229829, "RIGHTCLICKMARGIN", 805306368, 16777216);
        register(2229830, "BOTTOMCLICKMARGIN", 805306368, 16777216);
        register(2229831, "SIGNGROUPNAME", 536870912, 16777216);
        register(2229832, "KEYBOARDPARAMETER", 536870912, 16777216);
        register(2229833, "CHECKMARKCOLOR", 1610612736, 16777216);
        register(2229840, "RADIOMARKCOLOR", 1610612736, 16777216);
        register(2229841, "RADIOUNCHECKABLE", 1073741824, 16777216);
        register(2229842, "CHECKSTYLE", 268435456, 16777216);
        register(2229843, "CAMERADPI", 268435456, 16777216);
        register(2229844, "CAMERAZOOM", 268435456, 16777216);
        register(2229845, "IMAGEPICKMODE", 268435456, 16777216);
        register(2229846, "CHECKFRAMEBGCOLOR", 1610612736, 16777216);
        register(2229847, "RADIOFRAMEBGCOLOR", 1610612736, 16777216);
        register(2229848, "MULTISCREENINPUTTYPE", 268435456, 16777216);
        register(2229849, "SIGNCOLOR", 1610612736, 16777216);
        register(2229856, "", 268435456, 16777216);
        register(2229857, "TEXTFILTER", 536870912, 16777216);
        register(2229858, "USETHOUSANSSEPARATOR", 1073741824, 16777216);
        register(2229859, "USENEGATIVESIGN", 1073741824, 16777216);
        register(2229860, "MINPRECISION", 268435456, 16777216);
        register(2229861, "MAXPRECISION", 268435456, 16777216);
        // For the 838860800 kind, empty text becomes NaN and reads back as empty text.
        register(2229862, "NUMFILTERMAX", 838860800, 16777216);
        register(2229863, "NUMFILTERMIN", 838860800, 16777216);
        register(2229864, "NUMFILTERPREFIX", 536870912, 16777216);
        register(2229865, "NUMFILTERSUFFIX", 536870912, 16777216);
        register(2229872, "FILTERPROMPTCHAR", 268435456, 16777216);
        register(2229873, "FILTERFORMAT", 536870912, 16777216);
        register(2229874, "NEXTFORMID", 536870912, 16777216);
        register(2229875, "PREVFORMID", 536870912, 16777216);
        register(2229876, "ALLOWEMPTY", 1073741824, 16777216);
        register(2229877, "TEXTINPUTMODE", 268435456, 16777216);
        register(2229878, "BARCODEFILTER", 536870912, 16777216);
        register(2229879, "", 536870912, 16777216);
        register(2229880, "", 536870912, 16777216);
        register(2229881, "", 536870912, 16777216);
        register(2229888, "BARCODESCANTYPE", 268435456, 16777216);
        register(2230017, "", 536870912, 16777216);
        // Corner radii use the Range kind, which setProperty builds from text with new
        // Range(value).
        register(2230018, "RADIUSTOPLEFT", 1107296256, 16777216);
        register(2230019, "RADIUSTOPRIGHT", 1107296256, 16777216);
        register(2230020, "RADIUSBOTTOMRIGHT", 1107296256, 16777216);
        register(2230021, "RADIUSBOTTOMLEFT", 1107296256, 16777216);
        register(2230022, "PADDINGLEFT", 805306368, 16777216);
        register(2230023, "PADDINGTOP", 805306368, 16777216);
        register(2230024, "PADDINGRIGHT", 805306368, 16777216);
        register(2230025, "PADDINGBOTTOM", 805306368, 16777216);
        register(2230026, "ALLOWEMPTYVALUE", 1073741824, 16777216);
    }
}
