/*
 * Turns a parsed HTML element tree into a tree of layout boxes. convert seeds a state stack and a
 * root container box, then convertNode walks the tree recursively. For each element it parses the
 * style attribute, pushes a state if font styles are present, runs the handler registered for the
 * exact tag name, applies inline styles, converts the children, and finally pops every box and
 * state pushed for that element. Handlers share the converter's output buffer, state stack, style
 * map and counters through the ElementContext. Tags in the skip set are dropped together with
 * their children.
 */
package oz.html.convert;

import java.util.Set;

import collections.ChainedHashMap;
import collections.ThreadContext;
import collections.OZ;
import app.client.shape.ShapeAttributes;
import oz.util.TextBuffer;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.ContainerBox;
import oz.html.tags.box.StyledBox;
import oz.html.tags.box.TextBox;
import oz.html.tags.box.TextState;
import oz.html.dom.HtmlElement;
import oz.html.dom.HtmlNode;
import oz.html.dom.TextNode;

public class HtmlConverter {
    /**
     * Keys are upper-case tag names compared exactly with element.getName(), so a tag spelled in
     * another case finds no handler.
     */
    private static final ChainedHashMap tagHandlers;

    private OutputBuffer outputBuffer = new OutputBuffer();
    private StateStack stateStack;
    /**
     * Per-element values written by handlers; the ordered list handler stores its start counter
     * here under the list element.
     */
    private ChainedHashMap styleMap = new ChainedHashMap();
    /**
     * Lower-case names, looked up only after the tag has been lowercased; a matching element's
     * children are never converted.
     */
    private static final ChainedHashMap skipTags = new ChainedHashMap();
    /**
     * Starts each conversion with a sentinel set by convert; it is never set to FONT or to an
     * empty name.
     */
    private String currentTag = "";
    private ShapeAttributes font;
    /**
     * Passed into every ElementContext that convertNode creates.
     */
    private boolean keepFormat = false;

    public void setFont(ShapeAttributes font) {
        this.font = font;
    }

    public ShapeAttributes getFont() {
        return this.font;
    }

    public void setKeepFormat(boolean keepFormat) {
        this.keepFormat = keepFormat;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    /** The handlers read the current tag name, the list item counters and the shape drawn under these names. */
    public String getName() {
        return currentTag;
    }

    // per list element: the number of its items so far
    private ChainedHashMap counters = new ChainedHashMap();

    public ChainedHashMap getCounters() {
        return counters;
    }

    public ShapeAttributes getRenderTarget() {
        return font;
    }

    public int alignment = -1;

    /**
     * A fresh state stack is built from the document on each call, and the root container takes
     * its first state and the alignment field. consumeBreaks is true only for this root call, so
     * BR trimming applies only among the root's direct children.
     */
    public ContainerBox convert(HtmlElement rootElement, HtmlDocument document) {
        currentTag = "__HTML_BEGIN__";
        stateStack = new StateStack(document);
        ContainerBox box = new ContainerBox(stateStack.current());
        box.setAlignment(this.alignment);
        outputBuffer.push(box);
        convertNode(rootElement, null, null, true);
        return (ContainerBox) outputBuffer.getResult();
    }

    public ChainedHashMap getStyleMap() {
        return styleMap;
    }

    /**
     * parent is the caller's lastElement, usually the previously converted sibling rather than the
     * DOM parent; nextNode is the following sibling.
     */
    private void convertNode(HtmlElement element, HtmlNode parent, HtmlNode nextNode, boolean consumeBreaks) {
        ElementContext ctx = new ElementContext(this, element, parent, nextNode, this.stateStack, this.outputBuffer, keepFormat);
        HtmlElement lastElement = null;

        String tag = element.getName();

        HtmlElement preserveElement = null;
        if (parent != null && parent.isElement()) {
            preserveElement = (HtmlElement) parent;
        }
        boolean isSkippable = false;

        // Style parsing and the optional state push run before the handler, so handlers such as
        // the table cell code can read and remove entries in ctx's style map.
        applyStyleAttribute(ctx);
        applyFontStyle(ctx);

        if (tagHandlers.containsKey(tag)) {
            ((TagHandler) tagHandlers.get(element.getName())).handle(ctx);
        } else {
            // With no handler, the enclosing element is kept as the element before the first
            // child, and the tag is lowercased for the skip lookup and for currentTag.
            lastElement = preserveElement;
            tag = tag.toLowerCase();
            if (tag.length() > 0 && skipTags.containsKey(tag)) {
                isSkippable = true;
            }
        }

        // Runs after the handler, so font values land on the current state, whether pushed by
        // applyFontStyle or by the handler, and text-align lands on whatever block the handler
        // made current.
        applyInlineStyles(ctx);

        if (!isSkippable) {
            // Set before the children so their handlers see this element's name, and set again
            // after them because each child overwrites it.
            if (!tag.equals("") && !tag.equals("FONT")) {
                currentTag = tag;
            }

            for (int i = 0; i < element.getChildren().count(); i++) {
                Object node = element.getChildren().get(i);
                HtmlNode nextSibling = null;
                if (element.getChildren().length() > i + 1) {
                    nextSibling = (HtmlNode) element.getChildren().get(i + 1);
                }
                if (node instanceof TextNode) {
                    // Empty text nodes add nothing; each non-empty one becomes a text box drawn
                    // with the current state.
                    String nodeText = ((TextNode) node).getText();
                    if (nodeText.length() > 0) {
                        outputBuffer.currentBlock().addBox(new TextBox(nodeText, stateStack.current()));
                        lastElement = ThreadContext.current().config;
                    }
                }

                if (node instanceof HtmlElement) {
                    // Below the root every child element is converted; at the root, BR children go
                    // through the scan below, and a BR that is the last child is dropped.
                    if (!consumeBreaks || !((HtmlElement) node).getName().equals("BR")) {
                        convertNode((HtmlElement) node, lastElement, nextSibling, false);
                    } else if (i != element.getChildren().length() - 1) {
                        // At the top level a BR is kept only when something other than BR follows it.
                        int j = 1;
                        // Scans past consecutive BRs: the first text node or non-BR element after
                        // them keeps this BR, and if only BRs remain it is dropped. E.g. for
                        // children BR, BR, text, the first BR sees a BR and then text and is kept,
                        // and so is the second.
                        while (element.getChildren().length() > i + j) {
                            Object nextChild = element.getChildren().get(i + j++);
                            if (!(nextChild instanceof HtmlElement)) {
                                convertNode((HtmlElement) node, lastElement, nextNode, false);
                                break;
                            }
                            if (!((HtmlElement) nextChild).getName().equals("BR")) {
                                convertNode((HtmlElement) node, lastElement, nextNode, false);
                                break;
                            }
                        }
                    }
                    // Set even for a dropped BR, so the next sibling sees it as the previous
                    // element.
                    lastElement = (HtmlElement) node;
                }
            }
        }

        // Undoes, after the children, as many box and state pushes as the context reports for this
        // element, so a handler's boxes and styles cover only its own subtree.
        for (int i = 0; i < ctx.outputCount(); i++) {
            this.outputBuffer.pop();
        }

        for (int i = 0; i < ctx.stateCount(); i++) {
            this.stateStack.pop();
        }

        if (!tag.equals("") && !tag.equals("FONT")) {
            currentTag = tag;
        }
    }

    /**
     * Compared exactly, so lower-case names are not treated as list tags.
     */
    private static final String[] listTags = {
        "OL",
        "UL",
        "LI",
        "DL",
        "DD",
        "DT"
    };

    public static boolean isListTag(HtmlElement e) {
        // A null element counts as not a list tag.
        if (e == null) {
            return false;
        }
        for (int i = 0; i < listTags.length; i++) {
            if (listTags[i].equals(e.getName())) {
                return true;
            }
        }
        return false;
    }

    private static final TagHandler paragraphHandler = new ParagraphHandler();
    private static final TagHandler lineBreakHandler = new TextNodeHandler();

    private static final TagHandler boldHandler = new BoldTagHandler();
    private static final TagHandler italicHandler = new ItalicTagHandler();
    private static final TagHandler underlineHandler = new UnderlineTagHandler();
    private static final TagHandler strikeHandler = new StrikeTagHandler();

    /**
     * Stores each name:value pair of the style attribute in ctx's style map; with no style
     * attribute the map is left as it was.
     */
    private static void applyStyleAttribute(ElementContext ctx) {
        String styleAttr = (String) ctx.getElement().getAttributes().get("style");
        if (OZ.isEmpty(styleAttr)) {
            return;
        }
        ChainedHashMap styles = ctx.getStyles();
        StyleParser parser = new StyleParser(styleAttr);
        while (parser.next()) {
            styles.put(parser.getName(), parser.getValue());
        }
    }

    /**
     * Rebuilds the style attribute from only those declarations whose names are still in ctx's
     * style map, in source order and joined by semicolons. E.g. "width:50%;color:red" after width
     * was removed yields "color:red". Returns an empty string when there is no style attribute.
     */
    static String buildStyleAttribute(ElementContext ctx) {
        String styleAttr = (String) ctx.getElement().getAttributes().get("style");
        if (OZ.isEmpty(styleAttr)) {
            return "";
        }
        ChainedHashMap styles = ctx.getStyles();
        TextBuffer textBuffer = new TextBuffer();
        StyleParser parser = new StyleParser(styleAttr);
        while (parser.next()) {
            String name = parser.getName();
            if (styles.containsKey(name)) {
                if (textBuffer.length() > 0) {
                    textBuffer.appendChar(';');
                }
                textBuffer.append(name);
                textBuffer.appendChar(':');
                textBuffer.append(parser.getValue());
            }
        }
        return textBuffer.toString();
    }

    /**
     * Pushes one new state when any font-related style is present, so the values applied later
     * change a state of this element only; it is popped with the others after the children.
     * text-align alone needs no state because it is applied to the block.
     */
    private static void applyFontStyle(ElementContext ctx) {
        ChainedHashMap styles = ctx.getStyles();
        if (styles.size() == 0) {
            return;
        }
        if (styles.containsKey("font-family") || styles.containsKey("font-size") || styles.containsKey("color") || styles.containsKey("line-height")) {
            ctx.pushState();
        }
    }

    private static void applyInlineStyles(ElementContext ctx) {
        ChainedHashMap styles = ctx.getStyles();
        if (styles.size() == 0) {
            return;
        }
        for (String name : (Set<String>) styles.keySet()) {
            String value = (String) styles.get(name);
            if (OZ.compareIgnoreCase(name, "font-size") == 0) {
                // Points from parsePoints are truncated to an int.
                ctx.getStateStack().current().setFontSize((int) StyleValues.parsePoints(value));
            } else if (OZ.compareIgnoreCase(name, "font-family") == 0) {
                // Only the first family of a list is used, with quotes stripped: "'Times New
                // Roman', serif" becomes Times New Roman, and an empty result is ignored.
                int comma = value.indexOf(44);
                if (comma >= 0) {
                    value = value.substring(0, comma);
                }
                value = OZ.trim(OZ.replace(OZ.replace(value, "'", ""), "\"", ""));
                if (!OZ.isEmpty(value)) {
                    ctx.getStateStack().current().setFontFamily(value);
                }
            } else if (OZ.compareIgnoreCase(name, "color") == 0) {
                value = OZ.trim(value);
                if (!OZ.isEmpty(value)) {
                    int c = StyleValues.parseColor(value);
                    ctx.getStateStack().current().setColor(c);
                }
            } else if (OZ.compareIgnoreCase(name, "line-height") == 0) {
                // line-height is applied only when parseUnit reports unit 2; values in other units
                // are ignored.
                if (StyleValues.parseUnit(value) == 2) {
                    ctx.getStateStack().current().setLineHeight((int) StyleValues.parsePoints(value));
                }
            } else if (OZ.compareIgnoreCase(name, "text-align") == 0) {
                // text-align changes the alignment of the current output block rather than a text
                // state.
                ctx.getOutput().currentBlock().setAlignment(StyleValues.parseAlign(value));
            }
        }
    }

    private static final TagHandler fontHandler = new FontTagHandler();

    private static final TagHandler tableHandler = new TableTagHandler();
    private static final TagHandler rowHandler = new CellTagHandler();

    /**
     * A new block box carrying the current state becomes the cell's content container and is
     * pushed as the current output, so the cell's children are laid into it. The cell state's
     * fields carry the cell properties: indent for horizontal alignment, align for vertical,
     * spacing and weight for width and height with their units, line width for rowspan, line
     * spacing for colspan and tab stop for background. The serializer reads them back the same
     * way.
     */
    static final void applyTableCellAttributes(ElementContext ctx, StyledBox block, TextState state) {
        BlockBox border = new BlockBox(ctx.getStateStack().current());
        state.setBorder(border);

        String alignAttr = OZ.trim((String) ctx.getElement().getAttributes().get("align"));
        state.setIndent(StyleValues.parseAlign(alignAttr));
        border.setAlignment(StyleValues.parseAlign(alignAttr));

        String valignAttr = OZ.trim((String) ctx.getElement().getAttributes().get("valign"));
        state.setAlign(StyleValues.parseVerticalAlign(valignAttr));

        String widthAttr = OZ.trim((String) ctx.getElement().getAttributes().get("width"));
        if (!OZ.isEmpty(widthAttr)) {
            state.setSpacing(StyleValues.parseDimension(widthAttr), StyleValues.parseUnit(widthAttr));
        }
        // A width in the style map overrides the attribute and is then removed, so
        // buildStyleAttribute leaves it out of the stored label.
        if (ctx.getStyles().containsKey("width")) {
            String w = OZ.trim((String) ctx.getStyles().get("width"));
            if (!OZ.isEmpty(w)) {
                state.setSpacing(StyleValues.parseDimension(w), StyleValues.parseUnit(w));
            }
            ctx.getStyles().remove("width");
        }

        String heightAttr = OZ.trim((String) ctx.getElement().getAttributes().get("height"));
        if (!OZ.isEmpty(heightAttr)) {
            state.setWeight(StyleValues.parseDimension(heightAttr), StyleValues.parseUnit(heightAttr));
        }
        // Same as width: the style value wins over the attribute and is removed afterwards.
        if (ctx.getStyles().containsKey("height")) {
            String y = OZ.trim((String) ctx.getStyles().get("height"));
            if (!OZ.isEmpty(y)) {
                state.setWeight(StyleValues.parseDimension(y), StyleValues.parseUnit(y));
            }
            ctx.getStyles().remove("height");
        }

        String rowspanAttr = OZ.trim((String) ctx.getElement().getAttributes().get("rowspan"));
        // Stored even when 1; the serializer writes rowspan and colspan only for values above 1.
        state.setLineWidth((int) OZ.parseNumber(rowspanAttr));

        String colspanAttr = OZ.trim((String) ctx.getElement().getAttributes().get("colspan"));
        state.setLineSpacing((int) OZ.parseNumber(colspanAttr));

        String bgcolorAttr = OZ.trim((String) ctx.getElement().getAttributes().get("bgcolor"));
        if (bgcolorAttr != null && !OZ.isBlank(bgcolorAttr)) {
            state.setTabStop(StyleValues.parseColor(bgcolorAttr));
        }

        String bordercolorAttr = OZ.trim((String) ctx.getElement().getAttributes().get("bordercolor"));
        state.setFillColor(OZ.isBlank(bordercolorAttr) ? block.getTextColor() : StyleValues.parseColor(bordercolorAttr));

        String bordercolorlightAttr = OZ.trim((String) ctx.getElement().getAttributes().get("bordercolorlight"));
        state.setFillColor(OZ.isBlank(bordercolorlightAttr) ? block.getTextColor() : StyleValues.parseColor(bordercolorlightAttr));

        String bordercolordarkAttr = OZ.trim((String) ctx.getElement().getAttributes().get("bordercolordark"));
        state.setFillColor(OZ.isBlank(bordercolordarkAttr) ? block.getTextColor() : StyleValues.parseColor(bordercolordarkAttr));

        // From here on the cell's block is the current output; the style overrides below change
        // only the cell state.
        ctx.pushBox(border);

        // Style values for vertical-align, text-align and background replace the ones taken from
        // attributes.
        if (ctx.getStyles().containsKey("vertical-align")) {
            state.setAlign(StyleValues.parseVerticalAlign((String) ctx.getStyles().get("vertical-align")));
        }
        if (ctx.getStyles().containsKey("text-align")) {
            state.setIndent(StyleValues.parseAlign((String) ctx.getStyles().get("text-align")));
        }
        if (ctx.getStyles().containsKey("background")) {
            state.setTabStop(StyleValues.parseColor((String) ctx.getStyles().get("background")));
        }

        // Built last, after width and height have been removed from the style map.
        state.setLabel(HtmlConverter.buildStyleAttribute(ctx));
    }

    private static final TagHandler headerCellHandler = new HeaderCellHandler();
    private static final TagHandler cellHandler = new CellHandler();

    private static final TagHandler divHandler = new DivHandler();

    /**
     * Counts e itself and each ancestor with exactly this name, following getParent until null.
     * E.g. for an LI in a UL inside another UL, counting UL from the LI gives 2.
     */
    static int countTagOccurrences(HtmlElement e, String tagName) {
        int count = 0;
        HtmlElement c = e;
        while (c != null) {
            if (c.getName().equals(tagName)) {
                count++;
            }
            c = c.getParent();
        }
        return count;
    }

    static final String[] bulletSymbols = {
        "\u25cf",
        "\u25cb",
        "\u25a0"
    };

    private static final TagHandler olHandler = new OrderedListHandler();
    private static final TagHandler ulHandler = new UnorderedListHandler();
    private static final TagHandler listItemHandler = new ListItemHandler();
    private static final TagHandler definitionListHandler = new DefinitionListHandler();
    private static final TagHandler definitionTermHandler = new DefinitionTermHandler();
    private static final TagHandler definitionDescHandler = new DefinitionDataHandler();

    private static final TagHandler superscriptHandler = new SuperscriptHandler();
    private static final TagHandler subscriptHandler = new SubscriptHandler();

    private static final TagHandler imageHandler = new ImageHandler();
    private static final TagHandler spanHandler = new SpanHandler();

    static {
        tagHandlers = createTagHandlers();
        skipTags.put("title", 0);
        skipTags.put("script", 0);
        skipTags.put("style", 0);
        skipTags.put("applet", 0);
        skipTags.put("object", 0);
        skipTags.put("param", 0);
    }

    /**
     * Several tags share one handler: STRONG with B, EM with I, and STRIKE with S.
     */
    private static final ChainedHashMap createTagHandlers() {
        ChainedHashMap tags = new ChainedHashMap();
        tags.put("P", paragraphHandler);
        tags.put("BR", lineBreakHandler);

        tags.put("FONT", fontHandler);
        tags.put("DIV", divHandler);

        tags.put("B", boldHandler);
        tags.put("STRONG", boldHandler);
        tags.put("I", italicHandler);
        tags.put("EM", italicHandler);
        tags.put("U", underlineHandler);

        tags.put("S", strikeHandler);
        tags.put("STRIKE", strikeHandler);

        tags.put("UL", ulHandler);
        tags.put("OL", olHandler);
        tags.put("LI", listItemHandler);

        tags.put("DL", definitionListHandler);
        tags.put("DT", definitionTermHandler);
        tags.put("DD", definitionDescHandler);

        tags.put("TABLE", tableHandler);
        tags.put("TR", rowHandler);
        tags.put("TH", headerCellHandler);
        tags.put("TD", cellHandler);
        tags.put("SUP", superscriptHandler);
        tags.put("SUB", subscriptHandler);

        tags.put("IMG", imageHandler);
        tags.put("SPAN", spanHandler);

        return tags;
    }
}
