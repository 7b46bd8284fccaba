package app.svg.parse;

import collections.IntObjectMap;
import collections.ElementNode;
import collections.MutableEntry;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;
import oz.export.stream.MemoryStreamView;

/**
 * Maintains an in memory map of rendering objects that can be accessed
 * by object ids.
 *
 */
public final class Scene
  {

  /*-------------------------------------------------------------------------
   * PUBLIC
   *------------------------------------------------------------------------*/

  /**
   * Create drawing
   *
   */
  public Scene()
    {
    dirty = false;
    version = -1;
    nextId = 0;
    // Path ids count up from 0x40000001 and text ids from 1, so the two ranges stay apart while
    // text ids remain below 0x40000000.
    nextHighId = 0x40000000;
    }


  /**
   * Return a duplicate of the data map. Contained streams are copied
   * together with their current position.
   *
   */
  public Scene copy()
    {
    // The copy takes over the id counters, so both scenes continue numbering from the same values.
    Scene sdoc = new Scene();
    sdoc.nextId    = nextId;
    sdoc.nextHighId= nextHighId;
    sdoc.dirty     = dirty;
    sdoc.scale     = scale;
    sdoc.version   = version;

    // Copy the input map
    for (ElementNode it = busyMap.entrySet().iterator(); it.hasNext();)
      {
      MutableEntry item = it.getBinding();
      int id = item.getKey();
      BufferStream buf = (BufferStream)item.getValue();

      // Each held stream is duplicated together with its position, so reads on the copy do not
      // move the original. Null entries stay null.
      if (buf!=null)
        {
        BufferStream n = new BufferStream();
        n.copyFrom(buf,0,buf.getLength());
        n.setPosition(buf.getPosition());
        buf = n;
        }

      sdoc.busyMap.put(id,buf);
      }

    // Copy the object database if any defined
    for (ElementNode it = objects.entrySet().iterator(); it.hasNext();)
      {
      MutableEntry item = it.getBinding();
      int id = item.getKey();
      Frame srcobj = (Frame)item.getValue();

      if (srcobj!=null)
        {
        // Each frame is replaced by its own copy(); null entries stay null.
        srcobj = srcobj.copy();
        }

      sdoc.objects.put(id,srcobj);
      }

    return sdoc;
    }


  // Set the version code assigned to this object

  public void setVersion(int version) {this.version = version;}


  // Return the version code assigned to this object

  public int getVersion() {return version;}


  // Activate the object specified, and return a reference to it
  // if successful, or null if not instantiated

  public Frame getItem(int objectid) {return getItemLocked(objectid,false);}


  /**
   * Activate the object specified, and return a reference to it
   * if successful, or null if not instantiated.
   *
   * Waits until no other caller holds the object, then marks it
   * as held until removeItem is called.
   *
   */
  public Frame getItemLocked(int objectid, boolean dispose)
    {
    // An id that was never created returns null at once, without waiting.
    if (objects.containsKey(objectid))
      {
      Frame img = (Frame)objects.get(objectid);

      while (true)
        {
        synchronized(this)
          {
          if (busyMap.containsKey(objectid))
            {
            try {Thread.sleep(10);}catch(InterruptedException eix){}
            continue;
            }

          if (dispose) img.dispose();
          // The stream entry marks the object as held. Until removeItem is called with the same
          // id, later calls for that id keep waiting.
          busyMap.put(objectid,img.getBuffer());
          }

        return img;
        }
      }

    return null;
    }


  /**
   * Release the hold taken on the specified object
   *
   */
  public void removeItem(int objectid)
    {
    synchronized(this)
      {
      busyMap.remove(objectid);
      }
    }


  // Create a new frame with the next low id, add it to the
  // database and return the id assigned.

  public int newTextId()
    {
    // Pre-increment, so the first text id is 1 and 0 is never assigned.
    int itemid = ++nextId;
    Frame img = new Frame(itemid);
    objects.put(itemid,img);
    return itemid;
    }


  /**
   * Create a new frame with the next high id, add it to the
   * database and return the id assigned.
   *
   */
  public int newPathId()
    {
    int itemid = ++nextHighId;
    Frame img = new Frame(itemid);
    objects.put(itemid,img);
    return itemid;
    }


  // Return a read-only view of the frame having the id specified.
  // Returns null if the object is not found

  public BaseStream getSnapshot(int id)
    {
    if (objects.containsKey(id))
      {
      BufferStream buf = ((Frame)objects.get(id)).getBuffer();
      // The view spans the frame buffer's length at the time of the call.
      return new MemoryStreamView(buf,0,buf.getLength());
      }
    else return null;
    }


  /**
   * Count the objects that intersect the rectangle specified.
   *
   */
  public int addRect(float x1, float y1, float x2, float y2)
    {
    RegionCounter ctr = new RegionCounter(this,x1,y1,x2,y2);
    ctr.run();
    return ctr.getCount();
    }


  /*-------------------------------------------------------------------------
   * PROTECTED (bundle operations)
   *------------------------------------------------------------------------*/

  // Set the lock state of this object

  protected void setLocked(boolean lock)
    {synchronized(this){dirty=lock;}}


  /*-------------------------------------------------------------------------
   * PRIVATE
   *------------------------------------------------------------------------*/

  private double scale;
  private int nextId, nextHighId, version;
  private boolean dirty;

  // Streams of the objects currently held, by object id
  private IntObjectMap busyMap = new IntObjectMap();

  // Rendering objects held in memory, by object id
  private IntObjectMap objects = new IntObjectMap();



  }



// The End //
