/*
 * Document filter for a ScrollTextField that drops inserts and replacements which would push the
 * text past the shape's maximum length, where 0 means no limit. It also drops any text containing
 * a newline when the shape is single-line or read-only. While config.settingText is set, the
 * length limit is ignored but the newline rule still applies. Rejected edits are dropped without
 * an exception.
 */
package oz.client.shape.input;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class TextLengthFilter extends DocumentFilter {
   ScrollTextField config;

   public TextLengthFilter(ScrollTextField config) {
      this.config = config;
   }

   /**
    * Counts \n characters; for example, a\nb\n gives 2. Callers only test whether the count is
    * below 1.
    */
   private int countNewlines(String s) {
      String rest = new String(s);

      int count;
      int pos;
      for(count = 0; rest.length() > 0; rest = rest.substring(pos + 1)) {
         pos = rest.indexOf("\n");
         if (pos == -1) {
            break;
         }

         ++count;
      }

      return count;
   }

   public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
      if (fb.getDocument().getLength() + string.length() <= this.config.shape.getMaxLength() || this.config.shape.getMaxLength() == 0 || this.config.settingText) {
         if (!this.config.shape.isMultiLine() || this.config.shape.isReadOnly()) {
            if (this.countNewlines(string) < 1) {
               super.insertString(fb, offset, string, attr);
            }

            return;
         }

         super.insertString(fb, offset, string, attr);
      }

   }

   public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
      // The resulting length is the current length plus the new text minus the replaced span. With
      // 10 characters and a limit of 10, replacing 2 characters with 3 gives 11, so the edit is
      // refused.
      if (fb.getDocument().getLength() + text.length() - length <= this.config.shape.getMaxLength() || this.config.shape.getMaxLength() == 0 || this.config.settingText) {
         if (!this.config.shape.isMultiLine() || this.config.shape.isReadOnly()) {
            if (this.countNewlines(text) < 1) {
               super.replace(fb, offset, length, text, attrs);
            }

            return;
         }

         super.replace(fb, offset, length, text, attrs);
      }

   }
}
