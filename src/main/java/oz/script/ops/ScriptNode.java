package oz.script.ops;

/**
 * ScriptNode is an interface for a node in the tree that represents a script.
 */
public interface ScriptNode {

  /**
   * Resets the node.
   */
  public void reset();

  /**
   * Finishes the node.
   */
  public void finish();

  /**
   * Adds a child to the node.
   */
  public void addChild(ScriptNode child);
  /**
   * Adds a child at the given position among the children.
   */
  public void insertChild(ScriptNode child, int index);

  /**
   * Evaluates this node.
   */
  public void evaluate();

}
