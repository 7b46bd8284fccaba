/*
 * Counts the fill and stroke records whose geometry hits a fixed rectangle given at construction,
 * and marks each hit in a per-page Frame buffer. The base renderer calls beginPage, then the shape
 * callbacks, then endPage. beginPage fetches the page's Frame from source, and endPage removes
 * that Frame and drops the reference, so addRecord works only between the two calls. Every styling
 * and non-shape callback is a no-op. count is never reset here, so it accumulates across pages.
 */
package app.svg.parse;

public final class RegionCounter extends ElementRenderer
{
    private float left;
    private float top;
    private float right;
    private float bottom;
    private int index;
    private int count;
    private Frame cache;
    
    public RegionCounter(Scene scene, float left, float top, float right, float bottom)
    {
        super(scene);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.count = 0;
        // index stays -1 until beginPage supplies a page, and the first cache is built from that
        // value.
        this.index = -1;
        this.cache = new Frame(index);
    }
    
    public int getCount()
    {
        return(count);
    }
    
    /**
     * The event's index is used as a byte offset into the page buffer; for example, index 12
     * holding 0x05 becomes 0x85. Marking the same record twice leaves the byte unchanged but still
     * increments count.
     */
    protected void addRecord(Event event)
    {
        if (GeometryUtil.hitTest(left, top, right, bottom, event))
        {
            // Set the high bit of the byte at the record's index, then restore the buffer position
            int position = cache.getBuffer().getPosition();
            
            cache.getBuffer().setPosition(event.index);
            int flags = cache.getBuffer().readByte();
            // Seeks back to the same offset so that the write replaces the byte just read.
            cache.getBuffer().setPosition(event.index);
            
            flags |= 0x80;
            cache.getBuffer().writeByte(flags);
            cache.getBuffer().setPosition(position);
            
            count++;
        }
    }
    
    @Override
    protected void beginPage(int index)
    {
        super.beginPage(index);
        this.index = index;
        this.cache = this.source.getItem(index);
    }
    
    @Override
    protected void endPage(int index)
    {
        // Removes the item by the index stored in beginPage, not by the argument.
        this.source.removeItem(this.index);
        this.cache = null;
        super.endPage(index);
    }
    
    @Override
    protected void setPaintEnabled(boolean enabled)
    {}
    
    @Override
    public void setOutput(Object target)
    {}
    
    @Override
    protected void onGroupStartRecord(Event event)
    {}
    
    @Override
    protected void onGroupEndRecord(Event event)
    {}
    
    @Override
    protected void renderTextRecord(Event event)
    {}
    
    @Override
    protected void onUnknownRecord(Event event)
    {}
    
    @Override
    protected void applyTransform(Event event)
    {}
    
    @Override
    protected void applyDefs(Event event)
    {}
    
    @Override
    protected void applyClip(Event event)
    {}
    
    @Override
    protected void applyText(Event event)
    {}
    
    @Override
    protected void drawFillShape(Event event)
    {
        this.addRecord(event);
    }
    
    @Override
    protected void drawStrokeShape(Event event)
    {
        this.addRecord(event);
    }
    
    @Override
    protected void drawStrokeStyle(StyleRecord style)
    {}
    
    @Override
    protected void applyColor(int color)
    {}
    
    @Override
    protected void drawTextStyle(StyleRecord style)
    {}
    
    @Override
    protected void applyTextColor(int color)
    {}

    @Override
    protected void paintWithFlags(Event record, boolean hasLineStyle, boolean hasColor)
    {}
}
