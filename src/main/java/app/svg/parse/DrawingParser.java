package app.svg.parse;

import collections.IntObjectMap;
import collections.IntArrayList;
import collections.OZ;
import collections.ResultHolder;
import oz.html.HtmlTag;
import oz.html.ObservableText;
import oz.html.TextChangeListener;
import oz.html.Tokenizer;
import oz.viewer.json.StringUtil;

/**
 * Parses a drawing document made of pages, objects and a string table
 * and renders it into a Scene
 *
 */
public final class DrawingParser extends ValueParser implements TextChangeListener
  {

  /*-------------------------------------------------------------------------
   * PUBLIC
   *------------------------------------------------------------------------*/

  /**
   * Create a file parser
   *
   */
  public DrawingParser(String text)
    {
    docName  = text;                 // Document handed to the tokenizer
    state    = 0;                    // Initial state
    store    = new Scene();          // Image database
    engine   = new RecordingPainter(store); // Rendering engine
    scaleX   = 0f;                   // X increment for text
    x        = 0f;                   // X origin for text
    scaleY   = 0f;                   // Y increment for text
    y        = 0f;                   // Y origin for text
    scale    = 0f;                   // Glyph scale
    pageNum  = 0;                    // Page object id
    objectId = 0;                    // Current object id
    maskIdx  = 0;                    // Pending mask object id
    maskFlag = false;                // A mask is pending
    }


  /**
   * Returns the completed document when parsing is complete
   *
   */
  public Scene getDocument() {return store;}


  /**
   * Parses the whole drawing text (skipSeparators) and returns the document it built
   *
   */
  public Scene parse()
    {
    skipSeparators(true);
    if (validating && !stringMap.containsKey(pageNum))
      throw new IllegalStateException("drawing has no page object " + pageNum);
    return getDocument();
    }


  /**
   * A validating parse fails on a document whose page names no object with content
   *
   */
  public void setValidating(boolean validating)
    {this.validating = validating;}


  /**
   * When namespace aware, tag names are read without their prefix ("oz:page" is "page")
   *
   */
  public void setNamespaceAware(boolean namespaceAware)
    {this.namespaceAware = namespaceAware;}


  /**
   * Event handler
   *
   */
  public void handleEvent(ObservableText chunk)
    {
    // Kind 1 is a tag and kind 2 is text; text is kept only while inside an "o" element.
    switch (chunk.getKind())
      {
      case 1:
        HtmlTag ta = (HtmlTag)chunk;
        String name = ta.getTagName();
        if (namespaceAware)
          name = name.substring(name.indexOf(':') + 1);
        final boolean opening = ta.isOpening();
        final boolean closing = ta.isClosing();
        if (name.equals("o"))
          {
          if (opening)
            {
            objectId = StringUtil.integer(ta.getAttribute("n"));
            state = 4; // accepting data
            }
          // A tag that is both opening and closing sets state 4 and then 1 at once, so it stores
          // no content.
          if (closing) state = 1; // idle
          break;
          }
        if (name.equals("stringtable"))
          {
          if (opening)
            state = 3; // accepting strings table
          if (closing)
            state = 1; // idle
          break;
          }
        if (name.equals("page"))
          {
          if (opening)
            {
            // The page's "r" attribute names the object parsed first.
            pageNum = StringUtil.integer(ta.getAttribute("r"));
            state = 2; // inside page
            }
          if (closing)
            state = 1; // idle
          break;
          }
        if (name.equals("s"))
          {
          if (opening)
            {
            // These entries are what an '@index' in a quoted value resolves to.
            int key = StringUtil.integer(ta.getAttribute("k"));
            String val = ta.getAttribute("v");
            // add entry to map
            strings.put(key,val);
            }
          break;
          }
        break;

      case 2:
        switch (state)
          {
          case 4: // accepting data
            stringMap.put(objectId,chunk.getText());
            break;
          default:
            break;
          }
        break;
      }
    }


  /**
   * Parse the content text of the object having the specified id
   *
   */
  protected void runElement(int data, boolean flag)
    {
    String s;
    // Ids with no stored content are skipped silently.
    if (stringMap.containsKey(data))
      {
      s = (String)stringMap.get(data);
      boolean usep = false;
      // Text position, scale and any pending mask are reset per object, so no state leaks from the
      // object parsed before.
      maskFlag = false;
      objectId = data;
      x      = 0f;
      scaleX = 0f;
      y      = 0f;
      scaleY = 0f;
      scale  = 0f;
      // Only non-page objects that a 'U' command or a mask gave a group are drawn inside it. The
      // group is ended after parsing, so openGroup and endGroup stay paired.
      if (data!=pageNum)
        {
        if (pageMap.containsKey(data))
          {
          int secondary = (Integer)pageMap.get(data);
          engine.openGroup(secondary);
          usep = true;
          }
        }
      setText(s);
      // This calls the inherited command loop; this class's own skipSeparators would tokenize the
      // whole document again.
      super.skipSeparators(flag); // parse content
      if (usep)
        engine.endGroup();
      }
    }


  /**
   * Tokenize the document, then parse the page and every object
   * queued while parsing
   *
   */
  @Override
  public boolean skipSeparators(boolean flag)
    {
    // The whole document is tokenized first, which fills the content and string tables before any
    // object is parsed.
    Tokenizer formatter = new Tokenizer(docName);
    formatter.setDecodeEntities(false);
    formatter.setListener(this);         // create listener
    formatter.run(this);                 // this handler

    // Objects queued by 'U' or by a mask while parsing are handled later in this same loop.
    stack.push(pageNum);
    while (stack.count()>0)
      runElement(stack.removeFirst(),flag);
    return true;
    }


  /*-------------------------------------------------------------------------
   * IMPLEMENTATION key-value pair manipulator
   *------------------------------------------------------------------------*/

  @Override
  protected String parseString(int key)
    {
    if (strings.containsKey(key))
      return (String)strings.get(key);

    // A missing key yields this placeholder text rather than an error.
    return "[invalid string]";
    }


  @Override
  protected boolean isMatch(char current)
    {
    switch(current)
      {
      case 'V':
        engine.applyColorToAll();
        break;

      case 'W':
        engine.applyColorAndLineStyle();
        break;

      case 'v':
        engine.applyLineStyleToAll();
        break;

      case 'U': // Group with a scaled rectangle, or start of a mask
        // For type 1 the next drawn shape becomes the object's group, as a mask. Any other type
        // reads a rectangle and builds the group now.
        int type = (int)parseFloat();
        // This local shadows the field objectId, which stays unchanged.
        int objectId = (int)parseFloat();
        float xx,yy,ww,hh;

        if (type==1)
          {
          maskFlag = true;
          maskIdx = objectId;
          engine.beginGroup();
          }
        else
          {
          xx = parseFloat();
          yy = parseFloat();
          ww = parseFloat();
          hh = parseFloat();
          int enode = engine.beginGroup();
          engine.addScaledRect(xx,yy,ww,hh);
          engine.endGroup();
          // The object is queued, and runElement later draws its content inside this group.
          pageMap.put(objectId,enode);
          stack.push(objectId);
          }
        break;

      case 'D': // path data
      case 'H':
      case 'B':

        // A separate reader parses the path from the current position. The position advances only
        // if parsePath succeeds; otherwise it stays just after the command letter.
        PathStringReader parser = new PathStringReader(text);
        parser.setPosition(position);
        parser.setPainter(engine);

        if (parser.parsePath(current=='B'))
          position = parser.getPosition();

        // A pending mask is completed by the first path, ellipse, curve or plain rectangle.
        // Characters and gradient rectangles leave it pending.
        if (maskFlag)
          {
          maskFlag = false;
          engine.flushPath();
          int rendid = engine.currentGroupId(); // get node id
          engine.endGroup();                    // end frame for mask
          pageMap.put(maskIdx,rendid);
          stack.push(maskIdx);
          maskIdx = -1;
          }
        break;

      case 'O': // glyph scale
        scale = parseFloat();
        break;

      case 'X': // X-origin value
        x = parseFloat();
        // Setting an origin clears its increment.
        scaleX = 0f;
        break;

      case 'x': // X increment by value
        // The increment replaces rather than adds: X10 then x2 draws at 12, and a further x3 draws
        // at 13.
        scaleX = parseFloat();
        break;

      case 'Y': // Y origin value
        y = parseFloat();
        scaleY = 0f;
        break;

      case 'y': // Y increment by value
        scaleY = parseFloat();
        break;

      case 'E': // Draw an ellipse (bounding rectangle)
        xx = parseFloat();
        yy = parseFloat();
        ww = parseFloat();
        hh = parseFloat();
        engine.drawOval(xx,yy,ww,hh);
        if (maskFlag)
          {
          maskFlag = false;
          engine.flushPath();
          int rid = engine.currentGroupId();
          engine.endGroup();
          pageMap.put(maskIdx,rid);
          stack.push(maskIdx);
          maskIdx = -1;
          }
        break;

      case 'R': // Draw a curve with x,y coordinates
        xx = parseFloat();
        yy = parseFloat();
        ww = parseFloat();
        hh = parseFloat();
        float ex = parseFloat();
        float why= parseFloat();
        engine.drawCurve(xx,yy,ww,hh,ex,why);
        if (maskFlag)
          {
          maskFlag = false;
          engine.flushPath();
          int rid = engine.currentGroupId();
          engine.endGroup();
          pageMap.put(maskIdx,rid);
          stack.push(maskIdx);
          maskIdx = -1;
          }
        break;

      case 'r': // Draw a rectangle (x,y,w,h)
        xx = parseFloat();
        yy = parseFloat();
        ww = parseFloat();
        hh = parseFloat();
        engine.drawRect(xx,yy,ww,hh);
        if (maskFlag)
          {
          maskFlag = false;
          engine.flushPath();
          int rid = engine.currentGroupId();
          engine.endGroup();
          pageMap.put(maskIdx,rid);
          stack.push(maskIdx);
          maskIdx = -1;
          }
        break;

      case 'g': // Draw a short character at the current text position
        // The code arrives as a float and is truncated, so 65.7 gives 65.
        char value = (char)parseFloat();
        engine.drawShortChar(x+scaleX,y+scaleY,scale,(short)value);
        break;

      case 'c': // Draw a character at the current text position
        value = (char)parseFloat();
        engine.drawChar(x+scaleX,y+scaleY,scale,value);
        break;

      case 'f': // set text color
        int color = parseColor();
        engine.setTextColor(color);
        break;

      case 'P': // set line colour
        color = parseColor();
        engine.setLineColor(color);
        break;

      case 'F': // set color
        color = parseColor();
        engine.setColor(color);
        break;

      case 'p': // set pen width
        float w = parseFloat();
        engine.setStrokeWidth(w);
        break;

      case 'h': // set font height
        float fs = parseFloat();
        engine.setFontSize(fs);
        break;

      case 'G': // ignored
        // The ignored commands read no arguments, so whatever follows is taken as the next
        // command.
        OZ.noop();
        break;

      case 'I': // ignored
        OZ.noop();
        break;

      case 'n': // set font name
        String name = parseQuoted();
        engine.setFontName(name);
        break;

      case 'b': // set bold: '+' enables
        ResultHolder holder = new ResultHolder(Character.valueOf('\0'));
        // The next non-separator character is consumed. Only '+' enables, anything else disables,
        // and at end of text nothing changes.
        if (nextChar(holder))
          engine.setBold((Character)holder.value=='+');
        break;

      case 'i': // set italic: '+' enables
        holder = new ResultHolder(Character.valueOf('\0'));
        if (nextChar(holder))
          engine.setItalic((Character)holder.value=='+');
        break;

      case 't': // ignored
        OZ.noop();
        break;

      case 'a': // Draw a rectangle (x,y,width,height) using a gradient
                // code,color1,color2
        xx = parseFloat();
        yy = parseFloat();
        ww = parseFloat();
        hh = parseFloat();
        int code = (int)parseFloat();
        int start = parseColor();
        int end   = parseColor();
        engine.drawGradientRect(xx,yy,ww,hh,code,start,end);
        break;

      default:
        // Returning false stops the command loop, which rewinds to before this character.
        return false;
      }

    return true;
    }


  // Forward tokenizer events to the parser passed as user data

  public void onChanged(Tokenizer formatter, ObservableText chunk, Object userdata)
    {
    // userdata must be a DrawingParser; skipSeparators passes this parser.
    DrawingParser parser = (DrawingParser)userdata;
    parser.handleEvent(chunk);
    }


  /**
   * Change the drawing opacity mode
   *
   */
  public void setDrawing(boolean opaque)
    {engine.setOpaque(opaque);}


  /*-------------------------------------------------------------------------
   * PRIVATE (Fields)
   *------------------------------------------------------------------------*/

  // Group id for each object id
  private IntObjectMap pageMap = new IntObjectMap();

  // Content text for each object id
  private IntObjectMap stringMap = new IntObjectMap();

  // String table
  private IntObjectMap strings = new IntObjectMap();

  // Document handed to the tokenizer
  private String docName;

  // Parse options the page sets (see setValidating, setNamespaceAware)
  private boolean validating, namespaceAware;

  // Rendering target we are rendering to
  private RecordingPainter engine;

  // Resulting drawing object that is created upon completion of file parse
  private Scene store;

  // Current text offsets and scale
  private float scaleX, x, scaleY, y, scale;

  // Current state
  private int state, objectId, pageNum, maskIdx;

  // Mask flag
  private boolean maskFlag;

  // Object ids waiting to be parsed
  private IntArrayList stack = new IntArrayList();

  }



// The End //
