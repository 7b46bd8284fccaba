/*
 * Commits the editor's current text and caret position to its field through commitText when run.
 */
package oz.client.shape.input;

class CaretUpdateTask implements Runnable {
   final TextPaneEditor editor;

   CaretUpdateTask(TextPaneEditor editor) {
      this.editor = editor;
   }

   public void run() {
      this.editor.field.commitText(this.editor.getText(), this.editor.getCaretPosition());
   }
}
