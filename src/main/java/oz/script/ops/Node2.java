/*
 * A singly linked node that carries an index, a token, a count and the next node.
 */
package oz.script.ops;

final class Node2{
	int index;
	Token value;
	int count;
	Node2 next;
}
