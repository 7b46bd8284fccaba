/*
 * Turns toolbar events from an HtmlEditDialog into edits of its text pane. actionPerformed matches
 * the event source against the dialog's toolbar controls. Bold, italic, underline, font family,
 * size and color build a SimpleAttributeSet that the dialog's editor applies, after which focus
 * goes back to the text pane. The list buttons hand off to toggleList, and the alignment buttons
 * run StyledEditorKit actions and then reload the pane's text. toggleList either renames the
 * enclosing list by rewriting the HTML text, or wraps the caret's paragraph in a new list and
 * reapplies its saved attributes.
 */
package oz.client.annotation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLDocument;

import collections.OZ;
import oz.viewer.controls.Messages;

/**
 *
 * ActionListener for the toolbar items
 *
 */
public class StyleToolbarListener implements ActionListener
{
    /**
     * The dialog whose toolbar controls are matched against event sources and whose editor
     * receives the changes.
     */
    private HtmlEditDialog editor;

    public StyleToolbarListener(HtmlEditDialog editor)
    {
        this.editor = editor;
    }

    /**
     * Alignment actions are built once per listener; StyledEditorKit actions work on the editor
     * pane passed as the event source.
     */
    private Action alignCenterAction = new StyledEditorKit.AlignmentAction("Center", StyleConstants.ALIGN_CENTER);
    private Action alignLeftAction   = new StyledEditorKit.AlignmentAction("Left-Align", StyleConstants.ALIGN_LEFT);
    private Action alignRightAction  = new StyledEditorKit.AlignmentAction("Right-Align", StyleConstants.ALIGN_RIGHT);

    public void actionPerformed(ActionEvent event)
    {
        // Events arriving while the dialog reports it is updating are dropped without touching the
        // document.
        if (editor.isUpdating())
            return;

        // Holds the single style change this event asks for; only branches that fall through reach
        // applyAttributes below.
        SimpleAttributeSet attr = new SimpleAttributeSet();
        JTextPane textPane = editor.getEditor().getTextPane();

        // Toggle buttons pass their new selected state, so the same button both sets and clears
        // bold, italic or underline.
        if (event.getSource() == editor.getToolbar().boldButton)
            StyleConstants.setBold(attr, editor.getToolbar().boldButton.isSelected());
        else if (event.getSource() == editor.getToolbar().italicButton)
            StyleConstants.setItalic(attr, editor.getToolbar().italicButton.isSelected());
        else if (event.getSource() == editor.getToolbar().underlineButton)
            StyleConstants.setUnderline(attr, editor.getToolbar().underlineButton.isSelected());
        else if (event.getSource() == editor.getToolbar().digitButton)
        {
            // List buttons return early because toggleList edits the document itself; no
            // attributes are applied and focus is not grabbed.
            toggleList("ol");
            return;
        }
        else if (event.getSource() == editor.getToolbar().charButton)
        {
            toggleList("ul");
            return;
        }
        else if (event.getSource() == editor.getToolbar().fontCombo)
        {
            // The selected item's string form is used as the font family name.
            String family = String.valueOf(editor.getToolbar().fontCombo.getSelectedItem());
            if (family == null)
                return;
            StyleConstants.setFontFamily(attr, family);
        }
        else if (event.getSource() == editor.getToolbar().sizeCombo)
        {
            // size stays 0 when parsing throws NumberFormatException, and 0 means no change; for
            // example "12" applies size 12, while "abc" leaves 0 and returns.
            int size = 0;
            String sizeString = String.valueOf(editor.getToolbar().sizeCombo.getSelectedItem());
            try
            {
                size = OZ.parseInt(sizeString, 10);
            }
            catch (NumberFormatException e) { }
            if (size == 0)
                return;
            StyleConstants.setFontSize(attr, size);
        }
        else if (event.getSource() == editor.getToolbar().colorButton)
        {
            // Focus handling is suppressed while the modal color chooser is open, and turned back
            // on in both the cancel and the chosen paths.
            editor.setFocusSuppressed(true);
            Color color = JColorChooser.showDialog(editor, Messages.getLocalizedString("color.text.message"), editor.getTextColor());
            // A null result means the chooser was closed without a choice, so nothing is applied.
            if (color == null)
            {
                editor.setFocusSuppressed(false);
                return;
            }
            StyleConstants.setForeground(attr, color);
            editor.setFocusSuppressed(false);
        }
        else if (event.getSource() == editor.getToolbar().centerButton)
        {
            // The text pane is the event source so the action applies the alignment to that pane;
            // the id and command both carry the alignment constant.
            alignCenterAction.actionPerformed(new ActionEvent(textPane, StyleConstants.ALIGN_CENTER, String.valueOf(StyleConstants.ALIGN_CENTER)));
            textPane.setText(textPane.getText()); // force re-layout
            // Alignment skips applyAttributes and the focus grab below.
            return;
        }
        else if (event.getSource() == editor.getToolbar().leftButton)
        {
            alignLeftAction.actionPerformed(new ActionEvent(textPane, StyleConstants.ALIGN_LEFT, String.valueOf(StyleConstants.ALIGN_LEFT)));
            textPane.setText(textPane.getText()); // force re-layout
            return;
        }
        else if (event.getSource() == editor.getToolbar().rightButton)
        {
            alignRightAction.actionPerformed(new ActionEvent(textPane, StyleConstants.ALIGN_RIGHT, String.valueOf(StyleConstants.ALIGN_RIGHT)));
            textPane.setText(textPane.getText()); // force re-layout
            return;
        }

        // At this point attr holds the one attribute set by the matching branch.
        editor.getEditor().applyAttributes(attr);

        // restore text focus to the textPane instead of whichever button was clicked
        textPane.grabFocus();
    }

    public void toggleList(String listTag)
    {
        // Toggle list as follows:
        // if the caret is already inside an <ol> or <ul>, switch that list to the requested type.
        // otherwise wrap the current paragraph in a new list, for example toggling with <ol>
        // <body><p>List item</p></body>
        // would result in
        // <body><ol><li><p>List item</p></li></ol></body>

        JTextPane textPane          = editor.getEditor().getTextPane();
        HTMLDocument htmlDoc        = (HTMLDocument)textPane.getDocument();
        // The caret offset is saved so it can be restored after the whole text is replaced.
        int caretPosition           = textPane.getCaretPosition();

        // runElem is the paragraph's first child; its attributes are captured and reapplied after
        // the paragraph is wrapped.
        HTMLDocument.BlockElement liElem = (HTMLDocument.BlockElement)htmlDoc.getParagraphElement(caretPosition);
        HTMLDocument.RunElement runElem = (HTMLDocument.RunElement)liElem.getElement(0);

        try
        {
            // Inside a list, the list's tag is switched in the HTML text instead of wrapping the
            // paragraph again.
            if (editor.getEditor().isInList())
            {
                // walk up the element chain until we reach the enclosing <ol> or <ul>
                Element e = htmlDoc.getParagraphElement(caretPosition);
                // Climbs to the nearest OL or UL ancestor, matching names case-insensitively.
                while (e != null && !e.getName().toUpperCase().equals("OL") && !e.getName().toUpperCase().equals("UL"))
                    e = e.getParentElement();

                listTag = listTag.toUpperCase();

                // The list already has the requested type, so nothing changes.
                if (e.getName().toUpperCase().equals(listTag))
                    return;

                String nonListTag = listTag.equals("OL") ? "UL" : "OL";

                // toggle to listTag
                Element parent = e.getParentElement();
                int parentChildren = parent.getElementCount();
                // index is the position of the list among its parent's children.
                int index = parent.getElementIndex(e.getStartOffset());

                // adjust index to count only preceding siblings that are nonListTag lists
                int nonListTagIdx = index;
                // Subtracts one for each earlier sibling that is not a nonListTag list, leaving
                // the list's rank among same-tag siblings; for example, with ol requested,
                // children p, ul, p, ul(caret) give index 3 and nonListTagIdx 1.
                for (int i = 0; i < parentChildren; i++)
                {
                    if (!parent.getElement(i).getName().toUpperCase().equals(nonListTag) && i < index)
                        nonListTagIdx--;
                }

                // Tags are searched in an upper-cased copy so matching ignores case, while edits
                // are made on the original text so content keeps its case.
                String htmlText     = textPane.getText();
                String htmlTextUC   = htmlText.toUpperCase();
                int startTag        = htmlTextUC.indexOf("<" + nonListTag);
                int endTag          = htmlTextUC.indexOf("</" + nonListTag);
                int idx             = 0;
                int start           = 0;
                int end             = 0;
                // Walks start and end tag positions in step, in document order, and rewrites the
                // pair whose rank equals nonListTagIdx.
                while (startTag != -1 && endTag != -1)
                {
                    start = startTag;
                    end = endTag;
                    if (nonListTagIdx == idx)
                    {
                        // Swaps the three-character "<UL" or "<OL" prefix and the five-character
                        // closing tag, keeping attributes and content between them; for example
                        // "<ul><li>a</li></ul>" becomes "<OL><li>a</li></OL>".
                        htmlText    = htmlText.substring(0, start) +
                                      "<" + listTag +
                                      htmlText.substring(start+3, end) +
                                      "</" + listTag + ">" +
                                      htmlText.substring(end+5);
                        // Moving idx past nonListTagIdx stops the check after the loop from
                        // rewriting a second time.
                        idx++;
                        break;
                    }
                    startTag = htmlTextUC.indexOf("<" + nonListTag, startTag+1);
                    endTag   = htmlTextUC.indexOf("</" + nonListTag, endTag+1);
                    idx++;
                }
                // When the loop ends without a rewrite and idx equals nonListTagIdx, the pair last
                // stored in start and end is rewritten.
                if (nonListTagIdx == idx)
                {
                    htmlText    = htmlText.substring(0, start) +
                                      "<" + listTag +
                                      htmlText.substring(start+3, end) +
                                      "</" + listTag + ">" +
                                      htmlText.substring(end+5);
                }
                // Reloading the text rebuilds the document; an old caret offset past the new end
                // throws IllegalArgumentException, which the catch below handles.
                textPane.setText(htmlText);
                textPane.setCaretPosition(caretPosition);
                return;
            }

            // turn it into a list
            String paraContent = htmlDoc.getText(liElem.getStartOffset(),
                                                 liElem.getEndOffset() - liElem.getStartOffset());

            // Paragraph and first-run attributes and offsets are captured before setOuterHTML
            // replaces the element.
            AttributeSet liAttributes   = liElem.getAttributes();
            int paraOffset              = liElem.getStartOffset();
            int paraLength              = liElem.getEndOffset() - paraOffset;
            AttributeSet runAttributes  = runElem.getAttributes();
            int runOffset               = runElem.getStartOffset();
            int runLength               = runElem.getEndOffset() - runOffset;

            // listTag is compared in lower case here, as the toolbar passes it; any value other
            // than "ol" gives an unordered list.
            if (listTag.equals("ol"))
                htmlDoc.setOuterHTML(liElem, "<ol><li><p>" + paraContent + "</p></li></ol>");
            else
                htmlDoc.setOuterHTML(liElem, "<ul><li><p>" + paraContent + "</p></li></ul>");

            // Reapplies the saved attributes at the offsets taken before the wrap, with false so
            // existing attributes are merged rather than replaced.
            htmlDoc.setCharacterAttributes(runOffset, runLength, runAttributes, false);
            htmlDoc.setParagraphAttributes(paraOffset, paraLength, liAttributes, false);
        }
        catch(Exception e)
        {
            // Failures, including BadLocationException or IOException from the document calls and
            // cast errors, are printed and the method returns with any edits already made left in
            // place.
            e.printStackTrace();
        }
    }
}
