/*
 * A Runnable that hands the script in source's buffer to owner. A wrapped owner executes it inside
 * with (Global) and with (ReportTemplate) blocks, passing depth plus one; otherwise the text is
 * appended to owner's buffer.
 */
package oz.script.ops;

class ScriptAppender implements Runnable {
  final ScriptContext source;
  final int depth;
  final ScriptContext owner;

  ScriptAppender(ScriptContext owner, ScriptContext source, int lineNo) {
    this.owner = owner;
    this.source = source;
    this.depth = lineNo;
  }

  public void run() {
    if (owner.wrapped) {
      owner.execute("with (Global){with (ReportTemplate){"+source.buffer.toString()+"}}",this.depth+1,null,null);
    }
    else {
      owner.buffer.append(source.buffer.toString());
    }
  }
}
