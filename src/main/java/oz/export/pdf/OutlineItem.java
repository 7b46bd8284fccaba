package oz.export.pdf;

import collections.OZ;
import collections.ObjectArray;

/**
 * One node of the document outline, linked to its parent and siblings; its object number must be
 * assigned before other nodes reference it.
 */
public class OutlineItem {

  private PdfObjectTree owner;
  private String title;
  private boolean open;
  private int titleEncoding;
  private PdfObject action;
  private int color;

  public OutlineItem(PdfObjectTree aNode) {

    // Every node needs an owner, since write and setAction reach the writer through it.
    if (aNode == null) {
      throw new AnnotationCreateError("SOutlineNodeMustHaveOwner");
    }
    owner = aNode;
  }

  private DrawState fontStyle = new DrawState(this);

  public ObjectArray children = new ObjectArray(OutlineItem.class);

  public int objectNumber;
  public OutlineItem parent;
  public OutlineItem prev;
  public OutlineItem next;

  public void write() {

    PdfDocument writer = owner.getWriter();
    // Children and siblings are referenced by their objectNumber, so those must already be
    // assigned when this node is written.
    objectNumber = writer.beginObject(objectNumber);

    // encoding 0 writes the title as a literal string, otherwise as a hex string
    if (this.titleEncoding == 0) {
      writer.writeTextCounted("/Title (", 8);

      writer.writeBytes(
          PdfUtil.escapeString(Encryptor.encryptString(writer.protectionEnabled, writer.fileKey,
              objectNumber, title)));
      writer.writeLineCounted(")", 1);
    } else {
      writer.writeTextCounted("/Title <", 8);

      writer.writeText(
          Encryptor.encryptStringToHex(writer.protectionEnabled, writer.fileKey, objectNumber, title));
      writer.writeLineCounted(">", 1);
    }

    // Colour and style flags are written only when pdfVersion is 14; black (0) omits /C, and bold
    // adds 2 and italic 1, so both give /F 3.
    if (writer.pdfVersion == 14) {
      if (color != 0) {
        writer.writeTextCounted("/C [", 4);
        writer.writeText(PdfUtil.formatDouble(OZ.red(color) / 255.0));
        writer.writeTextCounted(" ", 1);
        writer.writeText(PdfUtil.formatDouble(OZ.green(color) / 255.0));
        writer.writeTextCounted(" ", 1);
        writer.writeText(PdfUtil.formatDouble(OZ.blue(color) / 255.0));
        writer.writeLineCounted(" ]", 2);
      }
      int flags = 0;
      if (fontStyle.bold) {
        flags |= 2;
      }
      if (fontStyle.italic) {
        flags |= 1;
      }
      if (flags != 0) {
        writer.writeTextCounted("/F ", 3);
        writer.writeLine(PdfUtil.formatInt(flags));
      }
    }
    if (children.getSize() != 0) {
      // minus means hide the content
      if (open) // open content
      {
        writer.writeTextCounted("/Count ", 7);
        // Count is the number of direct children only, not all descendants.
        writer.writeLine(PdfUtil.formatInt(children.getSize()));
      } else // a negative count hides the content
      {
        writer.writeTextCounted("/Count -", 8);
        writer.writeLine(PdfUtil.formatInt(children.getSize()));
      }
      writer.writeTextCounted("/First ", 7);
      writer.writeText(PdfUtil.formatInt(getFirstChild().objectNumber));
      writer.writeLineCounted(" 0 R", 4);
      writer.writeTextCounted("/Last ", 6);
      writer.writeText(PdfUtil.formatInt(getLastChild().objectNumber));
      writer.writeLineCounted(" 0 R", 4);
    }
    // if nil, then this is a root
    if (parent == null) {
      // A root node points to the tree's count as its parent object number.
      writer.writeTextCounted("/Parent ", 8);
      writer.writeText(PdfUtil.formatInt(owner.count));
      writer.writeLineCounted(" 0 R", 4);
    } else {
      writer.writeTextCounted("/Parent ", 8);
      writer.writeText(PdfUtil.formatInt(parent.objectNumber));
      writer.writeLineCounted(" 0 R", 4);
    }
    if (next != null) {
      writer.writeTextCounted("/Next ", 6);
      writer.writeText(PdfUtil.formatInt(next.objectNumber));
      writer.writeLineCounted(" 0 R", 4);
    }
    if (prev != null) {
      writer.writeTextCounted("/Prev ", 6);
      writer.writeText(PdfUtil.formatInt(prev.objectNumber));
      writer.writeLineCounted(" 0 R", 4);
    }

    if (action != null) {
      writer.writeTextCounted("/A ", 3);
      writer.writeText(PdfUtil.formatInt(action.getObjectNumber()));
      writer.writeLineCounted(" 0 R", 4);
    }

    writer.writeDictEnd();
    writer.writeObjectEnd();
  }

  public OutlineItem getFirstChild() {
    if (getChildCount() == 0) {
      return (null);
    }

    // get first node that has no previous sibling, should be the first node
    for (int i = 0; i < children.getSize(); ++i) {
      OutlineItem aNode = (OutlineItem) children.get(i);
      if (aNode.prev == null) {
        return (aNode);
      }
    }
    return (null);
  }

  public OutlineItem getLastChild() {

    if (getChildCount() == 0) {
      return (null);
    }

    // get first node that has no next sibling, should be the last node
    for (int i = 0; i < children.getSize(); ++i) {
      OutlineItem aNode = (OutlineItem) children.get(i);
      if (aNode.next == null) {
        return (aNode);
      }
    }
    return (null);
  }

  /**
   * Specifies an action to be performed when this outline is activated.
   *
   * @param action the action; ignored when null
   */
  public void setAction(PdfObject action) {
    // A non-null action is registered with the writer before it is kept; null leaves any earlier
    // action in place.
    if (action != null) {
      owner.getWriter().addAction(action);
      this.action = action;
    }
  }



  /**
   * Sets the title of this outline. This is the visible title of that outline.
   *
   * @param aName The title
   */
  public void setTitle(String aName) {
    title = aName;
  }

  /**
   * Gets the number of children of this outline node.
   *
   * @return The number of children of this outline
   */
  public int getChildCount() {
    return children.getSize();
  }

  public void setTitleEncoding(int titleEncoding) {
    this.titleEncoding = titleEncoding;
  }

}
