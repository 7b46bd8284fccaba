/*
 * Lays out a tree of HTML boxes into one or more padded output boxes. Each call fills one chunk
 * and resumes where the previous chunk stopped. A stack of cursors (nodeChain) walks the source
 * tree, while nodeStack holds copies of the open ancestors, so each chunk carries its own partial
 * tree of the content it shows. Words, images and table pieces collect on a pending line, which is
 * measured and appended when a new line starts or a block boundary is reached. Vertical margins
 * wait in pendingMargin and collapse to their maximum, and under strict fitting content that would
 * pass maxHeight ends the chunk, leaving unfinished text or table in fields for the next call.
 */
package oz.html.convert;

import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import app.client.util.LabelOption;
import app.client.util.TextLayout;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.Box;
import oz.html.tags.box.ContainerBox;
import oz.html.tags.box.ImageBox;
import oz.html.tags.box.ListMarkerBox;
import oz.html.tags.box.StyledBox;
import oz.html.tags.box.TextBox;
import oz.html.tags.box.VerticalSpace;
import oz.html.convert.layout.Block;
import oz.render.box.LineBox;
import oz.render.box.MarkerBox;
import oz.render.box.BoxNode;
import oz.render.box.PaddedBox;
import oz.render.box.TextNode;

public class BlockFlow
{
  private BlockBox root;

  private Canvas context;

  /**
   * Output box of the chunk in progress; startBox replaces it on each chunk, and it is set to null
   * when the chunk produced nothing.
   */
  private PaddedBox box;

  /**
   * Root copy at the bottom of nodeStack for the current chunk, handed back to the caller through
   * the context holder.
   */
  private BlockBox lastBox;

  /**
   * Copies of the open source blocks for the current chunk, root first; laid-out content is added
   * to the last entry.
   */
  private ObjectArray nodeStack = new ObjectArray(BlockBox.class);

  /**
   * Text of words placed on the pending line but not yet committed; it moves into the text copy
   * once the line is flushed, or is prepended as a new text box at the start of the next chunk.
   */
  private ObjectArray textStack = new ObjectArray(String.class);

  /**
   * Style context of the last text remainder, used to build the text box for carried-over words
   * when the next chunk starts.
   */
  private HtmlDocument pendingNode;

  /**
   * Line being filled, or null between lines; it survives across chunks when it could not be
   * flushed.
   */
  private LineBox pendingLine;

  /**
   * Table layout in progress, kept while the table still has rows left so the next chunk continues
   * it.
   */
  private Block floatNode = null;

  /**
   * Horizontal position on the pending line, starting at the list indent plus the first-line
   * indent.
   */
  private double lineX = 0.0D;

  /**
   * Height already used in the current chunk by lines, gaps and margins.
   */
  private double lineY = 0.0D;

  /**
   * Collapsed vertical margin waiting to be emitted before the next line; NaN means none is
   * pending, and it starts at 0.0 rather than NaN.
   */
  private double pendingMargin = 0.0D;

  /**
   * Text indent of the paragraph entered last, added to lineX on its first line only.
   */
  private double savedMargin = 0.0D;

  private boolean firstLine = true;

  private boolean started = false;

  private double maxWidth;

  private double maxHeight;

  private TextBox currentText;

  private String currentWord;

  /**
   * Cursor stack from the root down to the block being laid out; each entry gives its current
   * child through getNode and its block through getState.
   */
  private ObjectArray nodeChain = new ObjectArray(DateValue.class);

  /**
   * One indent per open UL, OL or DL, each 30 plus the wrap value current when the list was
   * entered.
   */
  private DoubleArray listStack = new DoubleArray();

  private boolean fitMode;

  private boolean strictFit;

  /**
   * Whether the last wrapped piece of the previous text was whitespace only; passed back to
   * wrapText for the next text.
   */
  private boolean spaceCarry;

  public int depth;

  /**
   * fit becomes strictFit; when it is false, canFit always allows more content and flushPending
   * never refuses a line.
   */
  public BlockFlow(BlockBox root, Canvas context, boolean fit, double padding)
  {
    this.root = root;
    this.context = context;
    this.strictFit = fit;
    this.pendingLine = null;
    this.depth = 1;
    this.spaceCarry = false;
  }

  public BlockBox getRoot() { return this.root; }

  /**
   * Lays out the whole flow in one call with a positive inset and no strict image or table fit,
   * returning the output box or null when nothing was produced; scale is passed where the chunk
   * methods take the spacing value wrap.
   */
  public PaddedBox layoutFlow(double width, double height, boolean fit, double padding, double scale)
  {
    ResultHolder layout = new ResultHolder(null);
    ResultHolder result = new ResultHolder(null);
    layoutChunkFull(1, width, height, fit, padding, scale, result, layout, false, 0.0D);
    if (layout != null);
    return (PaddedBox)result.value;
  }

  /**
   * Chunk variant with strict image and table fitting; returns false once the flow is exhausted or
   * the chunk came out empty.
   */
  public boolean layoutChunk(int inset, double width, double height, boolean fit, double padding, double wrap, ResultHolder chunk, ResultHolder context)
  {
    return layoutChunkFull(inset, width, height, fit, padding, wrap, chunk, context, true, 0.0D);
  }

  /**
   * Fills one chunk of the given width and height: rebuilds the chunk tree, re-adds carried-over
   * text, then consumes nodes until one no longer fits. The output box goes to chunk and the root
   * copy to context.
   */
  public boolean layoutChunkFull(int inset, double width, double height, boolean fit, double padding, double wrap, ResultHolder chunk, ResultHolder context, boolean strict, double availWidth)
  {
    if ((isChainEmpty()) && (this.pendingLine == null) && (this.floatNode == null) && (this.started)) {
      return false;
    }

    int count = 0;

    this.fitMode = fit;
    String text = "";
    startBox(width, height);

    // Words left on a line from the previous chunk are joined into one text box, so the new
    // chunk's tree contains the text that line shows.
    while (this.textStack.getCount() != 0) {
      text = text + (String)this.textStack.get(0);
      this.textStack.removeAt(0);
    }
    if (!OZ.isEmpty(text)) {
      TextBox node = new TextBox(text, this.pendingNode);

      ((BlockBox)this.nodeStack.get(this.nodeStack.getCount() - 1)).addChild(node);
    }

    // Each pass lays out the current child of the innermost cursor, then closeListItem moves on to
    // the next child.
    while ((!isChainEmpty()) && (canFit(padding)))
    {
      Box node = ((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getNode();
      if ((node instanceof VerticalSpace))
      {
        VerticalSpace blank = (VerticalSpace)node;
        // A fixed space ends the line and adds its height as a collapsing margin; the next line
        // starts at the list indent, plus the paragraph's first-line indent if that is still
        // pending.
        if (blank.isFixed())
        {
          flushPending(padding);
          addMargin(blank.getHeight());
          this.lineX = sumListHeights();
          if (this.firstLine) {
            this.firstLine = false;
            this.lineX += this.savedMargin;
          }
        }
        else
        {
          flushPending(padding);
          // A block boundary normally opens a new line; for list entries after the first, a new
          // line opens only when the parent is not P or DIV and either has its own parent or is a
          // ContainerBox.
          if ((((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).isList()) && (((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getIndex() > 1)) {
            Box prev = node.getParent();
            String tag = prev.getTagName();

            if ((!tag.equals("P")) && (!tag.equals("DIV")) && ((prev.getParent() != null) || ((prev instanceof ContainerBox))))
            {
              closeInline();
            }
          }
          else {
            closeInline();
          }
        }

        ((BlockBox)this.nodeStack.get(this.nodeStack.getCount() - 1)).addChild(node.copy());
      }

      // Summed left and right margins of the node and its ancestors narrow the width given to each
      // layout method; e.g. maxWidth 400 with left margins 20 and right margins 10 leaves 370.
      double leftWidth = measureWidth(node);
      double leftHeight = measureHeight(node);

      if (((node instanceof ImageBox) ? !layoutImage(node, this.maxWidth - leftWidth - leftHeight, this.maxHeight - this.lineY, fit, padding, wrap, strict, availWidth)
          : ((node instanceof TextBox)) && (this.fitMode ? !layoutWords(node, this.maxWidth - leftWidth - leftHeight, padding, wrap) : !layoutWordsNoWrap(node, this.maxWidth - leftWidth - leftHeight, padding, wrap)))
          || (((node instanceof StyledBox)) && (!layoutTable(node, this.maxWidth - leftWidth - leftHeight, this.maxHeight - this.lineY, fit, padding, wrap, strict)))) {
        // A false result means the node did not fit, so the chunk ends and the same node is tried
        // again on the next call.
        break;
      }
      closeListItem(padding, wrap);
    }
    boolean ok = true;
    // Without fitting, the box widens to its measured content width whenever that exceeds the
    // requested width.
    if (!this.fitMode) {
      this.box.setOffsetX(Math.max(this.box.measureBox(this.context, wrap, false), width));
    }

    // A margin still pending with no line to follow becomes an empty spacer node counted in lineY;
    // NaN then marks it consumed.
    if ((this.pendingLine == null) && (!Double.isNaN(this.pendingMargin))) {
      BoxNode pending = new BoxNode(new HtmlDocument(), true);

      pending.setBounds(0.0D, this.pendingMargin, 0.0D, 0.0D);

      this.box.addChild(pending);
      this.lineY += this.pendingMargin;
      this.pendingMargin = (0.0D / 0.0D);
    }

    // A last line that fits is committed; one that does not is dropped when inset is positive and
    // otherwise stays pending.
    if (this.pendingLine != null)
    {
      if (canFit(padding)) {
        flushPending(padding);
      }
      else if (inset > 0) {
        this.pendingLine = null;
      }
    }

    // A chunk with no line, no children and no carried text counts as empty: both holders receive
    // null and false is returned.
    if ((this.pendingLine == null) && (this.box.isEmpty()) && (text.length() == 0)) {
      this.box = null;
      this.lastBox = null;
      ok = false;
    }

    chunk.value = this.box;
    context.value = this.lastBox;

    return ok;
  }

  public boolean isDone(double padding) { return (this.nodeChain.getCount() == 0) && (this.pendingLine == null); }

  /**
   * Adds the left margin of the node and of each ancestor up to the root; e.g. margins 5 and 10
   * give 15.
   */
  private static double measureWidth(Box node)
  {
    double total = 0.0D;
    while (node != null) {
      total += node.getMargin().left;
      node = node.getParent();
    }
    return total;
  }

  /**
   * Same walk as measureWidth, but over right margins.
   */
  private static double measureHeight(Box node) {
    double total = 0.0D;
    while (node != null) {
      total += node.getMargin().right;
      node = node.getParent();
    }
    return total;
  }

  /**
   * Starts a fresh output box and rebuilds nodeStack from a copy of root plus a copy of each
   * deeper cursor's block, each nested in the previous one. The first call also builds the cursor
   * chain through pushNode.
   */
  private void startBox(double width, double height) {
    this.box = new PaddedBox();
    this.box.setOffsetX(width);
    this.box.setOffsetY(height);
    this.lineY = 0.0D;
    this.maxWidth = width;
    this.maxHeight = height;
    if (!this.started) {
      pushNode(0.0D);
      this.started = true;
    }

    this.nodeStack.setSize(0);

    BlockBox node = (BlockBox)this.root.copy();

    this.nodeStack.push(node);

    BlockBox parent = node;
    for (int i = 1; i < this.nodeChain.getCount(); i++) {
      node = (BlockBox)((DateValue)this.nodeChain.get(i)).getState().copy();

      this.nodeStack.push(node);
      parent.addChild(node);
      parent = node;
    }

    this.lastBox = ((BlockBox)this.nodeStack.get(0));
  }

  /**
   * Opens a pending line for the innermost cursor when none exists; its x is the summed left
   * margins plus lineX, and it records at which child and line offset of the block it begins.
   */
  private void closeInline()
  {
    if ((!isChainEmpty()) && (this.pendingLine == null))
    {
      this.lineX = sumListHeights();

      if (this.firstLine) {
        this.firstLine = false;
        this.lineX += this.savedMargin;
      }
      Box node = ((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getNode();

      this.pendingLine = new LineBox(node.getContext());
      this.pendingLine.setLineStart(((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getState().childCount());

      this.pendingLine.setLineOffset(((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getState().lineOffset());

      double x = measureWidth(node) + this.lineX;

      double y = measureHeight(node);

      this.pendingLine.setBounds(x, 0.0D, y, 0.0D);
    }
  }

  /**
   * Margins collapse to the larger one: a pending 12 and a new 8 leave 12.
   */
  private void addMargin(double amount) {
    if (Double.isNaN(this.pendingMargin))
      this.pendingMargin = amount;
    else
      this.pendingMargin = OZ.max(this.pendingMargin, amount);
  }

  private boolean flushPending(double wrap) {
    if (this.pendingLine != null) {
      double height = this.pendingLine.measure(this.context, wrap);

      if ((this.strictFit) && (this.lineY + height > this.maxHeight)) {
        return false;
      }
      if (!Double.isNaN(this.pendingMargin)) {
        BoxNode margin = new BoxNode(new HtmlDocument(), true);

        margin.setBounds(0.0D, this.pendingMargin, 0.0D, 0.0D);

        this.box.addChild(margin);
        this.lineY += this.pendingMargin;
        this.pendingMargin = (0.0D / 0.0D);
      }
      this.lineY += height;
      this.lineY += wrap;

      this.box.addChild(this.pendingLine);
    }

    this.pendingLine = null;
    return true;
  }

  /**
   * Resets the cursor chain to the root and descends through block children, recording paragraph
   * indents; an open pending line is re-anchored to each deeper block, and a closed one is
   * flushed.
   */
  private void pushNode(double wrap) {
    this.nodeChain.setSize(0);
    this.nodeChain.push(new DateValue(this.root));

    while ((((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getNode() instanceof BlockBox)) {
      BlockBox node = (BlockBox)((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getNode();

      this.nodeChain.push(new DateValue(node));

      if (node.isParagraph()) {
        this.firstLine = true;
        this.savedMargin = node.textIndent;
      }
      if (this.pendingLine != null)
      {
        if (this.pendingLine.isOpen()) {
          this.pendingLine.setLineStart(((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getState().childCount());

          this.pendingLine.setLineOffset(((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getState().lineOffset());
        }
        else
        {
          flushPending(wrap);
        }
      }
    }
  }

  /**
   * Moves the innermost cursor to its next child. A used-up block has its cursor, output copy and
   * any list indent popped; otherwise the method descends into block children, copying each into
   * the output, pushing list indents and cursors, and re-anchoring an open pending line.
   */
  private void closeListItem(double padding, double wrap) {
    boolean marked = ((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getNode() instanceof ListMarkerBox;

    ((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).advance();

    if (((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).isExhausted()) {
      this.nodeChain.pop();

      BlockBox prev = (BlockBox)this.nodeStack.pop();

      String tag = prev.getTagName();

      if ((tag.equals("UL")) || (tag.equals("OL")) || (tag.equals("DL")))
        this.listStack.pop();
    } else {
      while ((((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getNode() instanceof BlockBox)) {
        BlockBox prev = (BlockBox)((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getNode();
        BlockBox node = (BlockBox)prev.copy();

        ((BlockBox)this.nodeStack.get(this.nodeStack.getCount() - 1)).addChild(node);
        this.nodeStack.push(node);

        String tag = prev.getTagName();

        if ((tag.equals("UL")) || (tag.equals("OL")) || (tag.equals("DL"))) {
          // List indent of 30 plus wrap, e.g. 32 with a wrap of 2.
          this.listStack.append(30.0D + wrap);
        }
        this.nodeChain.push(new DateValue(prev));

        if (prev.isParagraph()) {
          this.firstLine = true;
          this.savedMargin = prev.textIndent;
        }

        if ((this.pendingLine == null) || (!this.pendingLine.isOpen()))
        {
          continue;
        }
        this.pendingLine.setLineStart(((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getState().childCount());

        this.pendingLine.setLineOffset(((DateValue)this.nodeChain.get(this.nodeChain.getCount() - 1)).getState().lineOffset());
      }
    }
  }

  private boolean isChainEmpty() {
    return this.nodeChain.getCount() == 0;
  }

  /**
   * Under strict fitting, lineY plus the pending line's height must stay within maxHeight; e.g. 90
   * + 12 against 100 fails.
   */
  private boolean canFit(double wrap) {
    if (!this.strictFit) {
      return true;
    }
    double height = 0.0D;

    if (this.pendingLine != null) {
      height = this.pendingLine.measure(this.context, wrap);
    }

    return this.lineY + height <= this.maxHeight;
  }

  /**
   * Wraps the remaining text of a text box into pieces. Each piece but the last closes its line
   * and is flushed; the last stays on the open line and advances lineX. Returns false when a line
   * cannot be flushed, leaving the unplaced text in currentWord for the next chunk.
   */
  private boolean layoutWords(Box node, double width, double padding, double wrap) {
    boolean more = false;
    String added = "";

    // Only a new text box resets currentWord, so text left from an earlier chunk resumes where it
    // stopped.
    if (this.currentText != (TextBox)node) {
      this.currentText = ((TextBox)node);
      this.currentWord = this.currentText.getText();
    }

    boolean list = node instanceof ListMarkerBox;
    // The canvas switches to the text's style for measuring and is restored in the finally block,
    // including on early return.
    ShapeSpec shape = this.currentText.getContext().saveState(this.context);

    TextNode wordNode = null;
    try
    {
      if (this.fitMode) {
        double height = sumListHeights();
        // When the width left after list indents is used up, the current line is flushed before
        // wrapping.
        if (width <= height) {
          if (!flushPending(padding))
            return more;
          while (this.textStack.getCount() > 0) {
            added = added + (String)this.textStack.get(0);
            this.textStack.removeAt(0);
          }

        }

        if ((this.pendingLine == null) && (this.firstLine)) {
          this.lineX = (sumListHeights() + this.savedMargin);
        }
        ObjectArray words = new ObjectArray(LabelOption.class);

        TextLayout.wrapText(this.context, this.currentWord, words, width - height, this.lineX - height, 4, true, false, 1, wrap, this.depth, this.spaceCarry, 0.0D, false);

        int count = words.length();
        if (count > 0) {
          // Records whether the last piece is whitespace only, so the next wrap call knows a space
          // is carried over.
          this.spaceCarry = (OZ.trim(((LabelOption)words.getAt(count - 1)).label).length() == 0);
        }

        boolean prevSpace = false;
        for (int i = 0; i < count; i++) {
          String part = ((LabelOption)words.get(i)).label;

          if (this.pendingLine == null) {
            closeInline();
          }
          wordNode = list ? new MarkerBox(part, ((ListMarkerBox)node).isOrdered(), this.currentText.getContext()) : new TextNode(part, this.currentText.getContext());

          boolean space = this.pendingLine.getKind() == 4;

          wordNode.trailingSpace = ((LabelOption)words.getAt(i)).enabled;
          wordNode.leadingSpace = prevSpace;

          prevSpace = wordNode.trailingSpace;

          if (!list) {
            this.textStack.push(part);
          }
          this.pendingLine.addItem(wordNode);

          // A piece other than the last fills its line, so the line is committed here and its text
          // counted as added.
          if (i != count - 1)
          {
            if (!flushPending(padding)) {
              // the word did not fit, so it is not part of the laid-out text
              this.textStack.dropLast();
              return more;
            }
            while (this.textStack.getCount() > 0) {
              added = added + (String)this.textStack.get(0);
              this.textStack.removeAt(0);
            }

            // Consumed characters leave currentWord, so a later refusal leaves only the unplaced
            // text.
            this.currentWord = OZ.dropChars(this.currentWord, part.length());
          } else {
            this.lineX += wordNode.measure(this.context, wrap, space);

            this.lineX += wrap;
            this.currentWord = OZ.dropChars(this.currentWord, part.length());
          }
        }
        wordNode = null;
      }

      more = true;

      return more;
    }
    finally
    {
      this.currentText.getContext().restoreState(this.context, shape);
      if (this.fitMode) {
        // A closed line that fits counts its remaining words as committed too.
        if ((more) && (this.pendingLine != null) && (!this.pendingLine.isOpen()) && (canFit(padding)))
        {
          while (this.textStack.getCount() > 0) {
            added = added + (String)this.textStack.get(0);
            this.textStack.removeAt(0);
          }

        }

        // The text committed in this call is added to the output as a copy of the node, also when
        // the chunk ended early.
        TextBox remainder = (TextBox)node.copy();

        this.pendingNode = remainder.getContext();

        remainder.setText(added);
        ((BlockBox)this.nodeStack.get(this.nodeStack.getCount() - 1)).addChild(remainder);
      }
    }
  }

  /**
   * Non-wrapping variant: puts all remaining text of the node on the pending line as one item and
   * copies the node into the output; in fit mode it returns false at once.
   */
  private boolean layoutWordsNoWrap(Box node, double width, double padding, double wrap)
  {
    if (this.fitMode) {
      return false;
    }
    if (this.currentText != (TextBox)node) {
      this.currentText = ((TextBox)node);
      this.currentWord = this.currentText.getText();
    }

    boolean list = node instanceof ListMarkerBox;
    ShapeSpec shape = this.currentText.getContext().saveState(this.context);

    if (!OZ.isEmpty(this.currentWord)) {
      if (this.pendingLine == null) {
        closeInline();
      }
      TextNode wordNode = list ? new MarkerBox(this.currentWord, ((ListMarkerBox)node).isOrdered(), this.currentText.getContext()) : new TextNode(this.currentWord, this.currentText.getContext());

      this.pendingLine.addItem(wordNode);
      ((BlockBox)this.nodeStack.get(this.nodeStack.getCount() - 1)).addChild(node.copy());
    }

    this.currentText.getContext().restoreState(this.context, shape);

    return true;
  }

  /**
   * Lays out a table through a Block kept in floatNode across chunks, given the remaining height
   * under strict fitting and a very large limit otherwise. The produced piece goes on the pending
   * line and the Block's result into the output. Returns true once the table is finished; while
   * rows remain it flushes the line and returns false to end the chunk.
   */
  private boolean layoutTable(Box node, double width, double height, boolean fit, double padding, double wrap, boolean strict)
  {
    if (this.pendingLine == null) {
      closeInline();
    }
    StyledBox table = (StyledBox)node;

    if (this.floatNode == null) {
      this.floatNode = new Block(table);
    }
    this.floatNode.setAvailableSize(width, height);
    this.floatNode.configure(this.context, fit, padding, wrap);

    ResultHolder floatResult = new ResultHolder(null);
    boolean someLeft;
    if (strict)
      someLeft = this.floatNode.layout(height, floatResult);
    else {
      // without a strict fit the table is laid out with practically no height limit
      someLeft = this.floatNode.layout(1048575.0D, floatResult);
    }
    if (floatResult.value != null) {
      this.pendingLine.addItem((BoxNode)floatResult.value);
      ((BlockBox)this.nodeStack.get(this.nodeStack.getCount() - 1)).addChild(this.floatNode.getResult());
    }

    if (!someLeft) {
      this.floatNode = null;
    }
    if (someLeft) {
      flushPending(padding);
    }
    return !someLeft;
  }

  /**
   * Sums list indents from index 1 on, so the first entry is not counted; e.g. entries 32 and 32
   * give 32.
   */
  private double sumListHeights() {
    double height = 0.0D;

    for (int i = 1; i < this.listStack.getLength(); i++) {
      height += this.listStack.get(i);
    }
    return height;
  }

  /**
   * Places an image on the pending line. In fit mode an image wider than the rest of the line
   * first flushes the line and opens a new one, and the height check then uses the whole remaining
   * chunk height; e.g. width 200, lineX 150 and an image 80 wide start a new line.
   */
  private boolean layoutImage(Box node, double width, double height, boolean fit, double padding, double wrap, boolean strict, double availWidth)
  {
    ImageBox imageBox = (ImageBox)node;

    if ((fit) && (width - this.lineX < imageBox.getWidth()))
    {
      if (!flushPending(padding)) {
        return false;
      }
      if (this.pendingLine == null) {
        closeInline();
      }
      height = this.maxHeight - this.lineY;
    }
    // Under strict fitting the image is deferred to the next chunk when it is taller than the
    // height left and availWidth exceeds its height.
    if ((strict) && (height < imageBox.getHeight()) && (availWidth > imageBox.getHeight())) {
      return false;
    }
    if (this.pendingLine == null) {
      closeInline();
    }
    oz.render.box.ImageBox result = new oz.render.box.ImageBox(imageBox.getImage(), imageBox.getWidth(), imageBox.getHeight(), node.getContext());

    this.pendingLine.addItem(result);
    ((BlockBox)this.nodeStack.getAt(this.nodeStack.length() - 1)).addChild(imageBox.copy());

    // Only fit mode tracks the horizontal position, adding the image width plus wrap.
    if (fit) {
      this.lineX += result.measure(this.context, wrap, false);
      this.lineX += wrap;
    }

    return true;
  }
}
