/*
 * Writes a box tree back out as HTML elements. convert wraps the result in a container element,
 * and convertElement walks each block's children. Styled boxes become tables through appendTable;
 * other boxes are wrapped in font, b, i, u, s, sup and sub elements for each property that differs
 * from the enclosing block, then emitted as nested blocks, images, text or line breaks. Table
 * cells recurse into convertElement for their content blocks. With useStyles set, no property
 * counts as equal, so every property is written for each child.
 */
package oz.html.convert;

import collections.OZ;
import collections.ObjectArray;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.Box;
import oz.html.tags.box.ImageBox;
import oz.html.tags.box.ListMarkerBox;
import oz.html.tags.box.StyleState;
import oz.html.tags.box.StyledBox;
import oz.html.tags.box.TextBox;
import oz.html.tags.box.TextState;
import oz.html.tags.box.VerticalSpace;
import oz.html.dom.ContainerElement;
import oz.html.dom.HtmlElement;
import oz.html.dom.TextNode;
import oz.html.HtmlEntities;

public class HtmlSerializer {
    public static HtmlElement convert(BlockBox block, boolean useStyles, boolean simulateEMSizes) {
        ContainerElement c = new ContainerElement();
        // The given block is also the root for the whole recursion, and its font sizes serve as
        // the base for size conversion.
        convertElement(block, block, c, useStyles, simulateEMSizes);
        return c;
    }

    private static void convertElement(BlockBox block, BlockBox rootBlock, HtmlElement e, boolean useStyles, boolean simulateEMSizes) {
        HtmlElement p = e;

        String tag = block.getTagName();
        // The block's height field holds its alignment code: 0 center, 1 left, 2 right, 4 justify;
        // any other value writes no align.
        if (tag.equals("DIV")) {
            switch (block.getHeight()) {
                case 0:
                    e.getAttributes().put("align", "center");
                    break;
                case 1:
                    e.getAttributes().put("align", "left");
                    break;
                case 2:
                    e.getAttributes().put("align", "right");
                    break;
                case 4:
                    e.getAttributes().put("align", "justify");
                    break;
            }
        }

        for (int i = 0; i < block.childCount(); i++) {
            Box child = block.getChild(i);
            if (child instanceof StyledBox) {
                appendTable((StyledBox) child, rootBlock, e, useStyles);
            } else if (!(child instanceof ListMarkerBox)) {
                HtmlElement parent = e;
                // A font element is added only when family, size, color or line height differ from
                // the block; the later wrappers nest inside it.
                if (!hasSameStyle(block, child, 1, useStyles) || !hasSameStyle(block, child, 2, useStyles)
                        || !hasSameStyle(block, child, 3, useStyles) || !hasSameStyle(block, child, 8, useStyles)) {
                    HtmlElement font = new HtmlElement("font");
                    String style = "";
                    if (!hasSameStyle(block, child, 3, useStyles)) {
                        // A CSS color goes into the style string; otherwise the color becomes a
                        // lowercased font color attribute.
                        if (child.getContext().isCssColor()) {
                            style = style + "color:" + StyleValues.formatColor(child.getContext().getColor()) + ";";
                        } else {
                            font.getAttributes().put("color", StyleValues.formatColor(child.getContext().getColor()).toLowerCase());
                        }
                    }
                    if (!hasSameStyle(block, child, 1, useStyles)) {
                        font.getAttributes().put("face", child.getContext().getFontFamily());
                    }
                    if (!hasSameStyle(block, child, 2, useStyles)) {
                        // Maps the ratio to the root's font size onto a size number where 3 is the
                        // root size: a 16 pt child under a 12 pt root gives 16/12*3+0.5 = 4.5,
                        // truncated to 4.
                        if (simulateEMSizes) {
                            int size = (int) ((float) child.getContext().getFontSize() / rootBlock.getContext().getFontSize() * 3.0F + 0.5);
                            font.getAttributes().put("size", Integer.toString(size));
                        } else if (useStyles) {
                            int fontSize = child.getContext().getFontSize();
                            style = style + "font-size:" + fontSize + "pt;";
                        } else if (child.getContext().getExplicitSize() >= 0) {
                            int fontSize2 = child.getContext().getExplicitSize();
                            style = style + "font-size:" + Integer.toString(fontSize2) + "pt;";
                        } else {
                            // Use an HTML size 1-7 when the size matches one of its steps from the base size.
                            int fontSize3 = child.getContext().getFontSize();
                            // With a base of 16 the steps are 9 for 1, 13 for 2, 16 for 3, 18 for
                            // 4, 24 for 5, 32 for 6 and 48 for 7; any other size, e.g. 14, falls
                            // back to points.
                            if (OZ.round(rootBlock.getContext().getBaseFontSize() * 0.5625) == fontSize3) {
                                font.getAttributes().put("size", String.valueOf(1));
                            } else if (OZ.round(rootBlock.getContext().getBaseFontSize() * 0.8125) == fontSize3) {
                                font.getAttributes().put("size", String.valueOf(2));
                            } else if (OZ.round(rootBlock.getContext().getBaseFontSize() * 1.0) == fontSize3) {
                                font.getAttributes().put("size", String.valueOf(3));
                            } else if (OZ.round(rootBlock.getContext().getBaseFontSize() * 1.125) == fontSize3) {
                                font.getAttributes().put("size", String.valueOf(4));
                            } else if (OZ.round(rootBlock.getContext().getBaseFontSize() * 1.5) == fontSize3) {
                                font.getAttributes().put("size", String.valueOf(5));
                            } else if (OZ.round(rootBlock.getContext().getBaseFontSize() * 2.0) == fontSize3) {
                                font.getAttributes().put("size", String.valueOf(6));
                            } else if (OZ.round(rootBlock.getContext().getBaseFontSize() * 3.0) == fontSize3) {
                                font.getAttributes().put("size", String.valueOf(7));
                            } else {
                                style = style + "font-size:" + fontSize3 + "pt;";
                            }
                        }
                    }
                    if (!hasSameStyle(block, child, 8, useStyles)) {
                        int val = child.getContext().getLineHeight();
                        style = style + "line-height:" + val + "pt;";
                    }
                    if (!OZ.isEmpty(style)) {
                        font.getAttributes().put("style", style);
                    }
                    parent.getChildren().add(font);
                    parent = font;
                }
                // Each wrapper nests in the previous one, so the order is b, then i, then u, then
                // s; a property that is off or unchanged adds no level.
                HtmlElement bold = wrapStyleTag(parent, block, child, 4, "b", useStyles);
                HtmlElement i2 = wrapStyleTag(bold, block, child, 5, "i", useStyles);
                HtmlElement u = wrapStyleTag(i2, block, child, 6, "u", useStyles);
                HtmlElement strike = wrapStyleTag(u, block, child, 7, "s", useStyles);
                // Each script level adds one element nested in the last: true gives sup and false
                // gives sub, in list order.
                if (!block.getContext().hasSameScripts(child.getContext())) {
                    ObjectArray values = child.getContext().getScripts();
                    for (int j = 0; j < values.length(); j++) {
                        if (((Boolean) values.get(j)).booleanValue()) {
                            HtmlElement sup = new HtmlElement("sup");
                            strike.getChildren().append(sup);
                            strike = sup;
                        } else {
                            HtmlElement sub = new HtmlElement("sub");
                            strike.getChildren().append(sub);
                            strike = sub;
                        }
                    }
                }
                if (child instanceof BlockBox) {
                    BlockBox childBlock = (BlockBox) child;
                    // Blocks with a tag name and at least one child get their own lowercased
                    // element; otherwise their children are written straight into the current
                    // wrapper.
                    if (childBlock.getTagName().length() > 0 && childBlock.childCount() > 0) {
                        String tag2 = childBlock.getTagName().toLowerCase();
                        HtmlElement blockElement = new HtmlElement(tag2);
                        // An li keeps its explicit number as its value attribute unless order is
                        // -1.
                        if (tag2.equals("li") && childBlock.order != -1) {
                            blockElement.getAttributes().put("value", String.valueOf(childBlock.order));
                        }
                        // Uses the same alignment codes as the block itself, with -1 meaning no
                        // align attribute.
                        if (childBlock.getHeight() != -1) {
                            String align = "";
                            switch (childBlock.getHeight()) {
                                case 0:
                                    align = "center";
                                    break;
                                case 1:
                                    align = "left";
                                    break;
                                case 2:
                                    align = "right";
                                    break;
                                case 4:
                                    align = "justify";
                                    break;
                            }
                            blockElement.getAttributes().put("align", align);
                        }
                        // The box's lang string is written as its style attribute.
                        if (child.getLang().length() > 0) {
                            blockElement.getAttributes().put("style", child.getLang());
                        }
                        strike.getChildren().add(blockElement);
                        strike = blockElement;
                    }
                    convertElement(childBlock, rootBlock, strike, useStyles, simulateEMSizes);
                } else if (child instanceof ImageBox) {
                    ImageBox img = (ImageBox) child;
                    HtmlElement imgTag = new HtmlElement("img");
                    imgTag.setEndTagRequired(false);
                    imgTag.getAttributes().put("src", img.getText());
                    int width = img.getWidth();
                    int height = img.getHeight();
                    imgTag.getAttributes().put("width", StyleValues.formatLength(2, width));
                    imgTag.getAttributes().put("height", StyleValues.formatLength(2, height));
                    if (child.getLang().length() > 0) {
                        imgTag.getAttributes().put("style", child.getLang());
                    }
                    e.getChildren().append(imgTag);
                } else if (child instanceof TextBox) {
                    appendText((TextBox) child, strike);
                } else if ((child instanceof VerticalSpace) && !((VerticalSpace) child).isBlockLevel()) {
                    HtmlElement br = new HtmlElement("br");
                    br.setEndTagRequired(false);
                    e.getChildren().add(br);
                }
            }
        }
    }

    private static void appendText(TextBox str, HtmlElement e) {
        e.getChildren().add(new TextNode(HtmlEntities.encode(str.getText())));
    }

    /**
     * Type numbers used across this class: 1 family, 2 size, 3 color, 4 bold, 5 italic, 6
     * underline, 7 strikeout, 8 line height; any other number gives null.
     */
    public static Object getStyleValue(Box box, int type) {
        switch (type) {
            case 1:
                return box.getContext().getFontFamily();
            case 2:
                return box.getContext().getFontSize();
            case 3:
                return box.getContext().getColor();
            case 4:
                return box.getContext().isBold();
            case 5:
                return box.getContext().isItalic();
            case 6:
                return box.getContext().isUnderline();
            case 7:
                return box.getContext().isStrikeout();
            case 8:
                return box.getContext().getLineHeight();
            default:
                return null;
        }
    }

    /**
     * With useStyles every property counts as different, so each child writes all of them. Values
     * are compared with equals, so boxed sizes and colors compare by value.
     */
    public static boolean hasSameStyle(BlockBox block, Box child, int type, boolean useStyles) {
        return !useStyles && getStyleValue(block, type).equals(getStyleValue(child, type));
    }

    public static HtmlElement wrapStyleTag(HtmlElement e, BlockBox block, Box child, int type, String tag, boolean useStyles) {
        // Only a child whose flag is on is wrapped; unknown type numbers return null and are skipped.
        if (!hasSameStyle(block, child, type, useStyles) && Boolean.TRUE.equals(getStyleValue(child, type))) {
            HtmlElement styleElement = new HtmlElement(tag);
            e.getChildren().add(styleElement);
            return styleElement;
        }
        return e;
    }

    /**
     * Table-level properties come from StyledBox fields, and most are written only when they
     * differ from a default: a unit of 1 skips width or height, border needs a value above 0,
     * bordercolor is skipped for black, and the light and dark colors are written only when they
     * differ from bordercolor.
     */
    public static void appendTable(StyledBox block, BlockBox rootBlock, HtmlElement p, boolean useStyles) {
        HtmlElement table = new HtmlElement("table");
        if (block.getLang().length() > 0) {
            table.getAttributes().put("style", block.getLang());
        }
        if (block.getFontSizeUnit() != 1) {
            table.getAttributes().put("width", StyleValues.formatLength(block.getFontSizeUnit(), block.getFontSize()));
        }
        if (block.getLineHeightUnit() != 1) {
            table.getAttributes().put("height", StyleValues.formatLength(block.getLineHeightUnit(), block.getLineHeight()));
        }
        if (block.isFillSet()) {
            table.getAttributes().put("bgcolor", StyleValues.formatColor(block.getFillColor()));
        }
        if (block.getAlpha() > 0.0) {
            table.getAttributes().put("border", StyleValues.formatNumber(block.getAlpha()));
        }
        if (block.getTextColor() != OZ.rgb(0, 0, 0)) {
            table.getAttributes().put("bordercolor", StyleValues.formatColor(block.getTextColor()));
        }
        if (block.getBorderColor() != block.getTextColor()) {
            table.getAttributes().put("bordercolorlight", StyleValues.formatColor(block.getBorderColor()));
        }
        if (block.getShadowColor() != block.getTextColor()) {
            table.getAttributes().put("bordercolordark", StyleValues.formatColor(block.getShadowColor()));
        }
        // cellpadding and cellspacing are always written.
        table.getAttributes().put("cellpadding", StyleValues.formatNumber(block.getVerticalScale()));
        table.getAttributes().put("cellspacing", StyleValues.formatNumber(block.getHorizontalScale()));
        if (block.getTextAlign() != 0) {
            table.getAttributes().put("rules", StyleValues.formatRules(block.getTextAlign()));
        }
        // frame is written only when the value differs from this fixed default.
        if (block.getBackgroundColor() != 15790095) {
            table.getAttributes().put("frame", StyleValues.formatFrame(block.getBackgroundColor()));
        }
        p.getChildren().append(table);
        // Each row entry becomes a tr, and each of its cell states a td.
        for (int i = 0; i < block.getEntryCount(); i++) {
            StyleState row = block.getEntry(i);
            HtmlElement tr = new HtmlElement("tr");
            if (row.getText().length() > 0) {
                tr.getAttributes().put("style", row.getText());
            }
            if (row.getScale() != 1) {
                tr.getAttributes().put("height", StyleValues.formatLength(row.getScale(), row.getRatio()));
            }
            if (row.isColorSet()) {
                tr.getAttributes().put("bgcolor", StyleValues.formatColor(row.getColor()));
            }
            table.getChildren().append(tr);
            for (int j = 0; j < row.childCount(); j++) {
                TextState cell = row.getChild(j);
                HtmlElement td = new HtmlElement("td");
                // The converter marks header cells underlined, so they come back as th.
                if (cell.isUnderlined()) {
                    td.setName("th");
                }
                if (cell.getLabel().length() > 0) {
                    td.getAttributes().put("style", cell.getLabel());
                }
                if (!cell.isVisible()) {
                    td.getAttributes().put("nowrap", "true");
                }
                // Width and height are written unless their unit is 1, following the same rule as
                // the table.
                if (cell.getSpacingDigits() != 1) {
                    td.getAttributes().put("width", StyleValues.formatLength(cell.getSpacingDigits(), cell.getSpacing()));
                }
                if (cell.getWeightDigits() != 1) {
                    td.getAttributes().put("height", StyleValues.formatLength(cell.getWeightDigits(), cell.getWeight()));
                }
                // Spans of 1 or less write nothing.
                if (cell.getLineSpacing() > 1) {
                    td.getAttributes().put("colspan", StyleValues.formatNumber((double) cell.getLineSpacing()));
                }
                if (cell.getLineWidth() > 1) {
                    td.getAttributes().put("rowspan", StyleValues.formatNumber((double) cell.getLineWidth()));
                }
                if (cell.isTabStopSet()) {
                    td.getAttributes().put("bgcolor", StyleValues.formatColor(cell.getTabStop()));
                }
                // Horizontal alignment codes 0 and -1 write no align.
                if (!(cell.getIndent() == 0 || cell.getIndent() == -1)) {
                    td.getAttributes().put("align", StyleValues.formatAlign(cell.getIndent()));
                }
                if (cell.getAlign() != 0) {
                    td.getAttributes().put("valign", StyleValues.formatVerticalAlign(cell.getAlign()));
                }
                // Cell content is converted from the cell's block into a container element, always
                // without simulated em sizes, while sizes are still compared against the outer
                // root block.
                if (cell.getBorder() != null) {
                    ContainerElement container = new ContainerElement();
                    convertElement(cell.getBorder(), rootBlock, container, useStyles, false);
                    td.getChildren().append(container);
                }
                tr.getChildren().append(td);
            }
        }
    }
}
