/*
 * An int-keyed tree map built on AbstractTree that allows several entries with the same key. put
 * links a new node as a leaf and passes it to rebalance. Lookups start from findNode or findMatch,
 * then use successor to walk forward through equal keys.
 */
package collections;

public class IntTreeMap extends AbstractTree{

    /**
     * A key that does not compare below a node's key goes right, so a repeated key adds another
     * entry after the existing ones instead of replacing it; the result is always null.
     */
    public Object put(int key, Object value){
        Entry node = root;
        if(node == null){
            modified();
            root = new Entry(key, value, null);
            rebalance(root);
        }else{
            while(true){
                if(compareKeys(key, node.key) < 0){
                    if(node.left != null){
                        node = node.left;
                    }else{
                        modified();
                        node.left = new Entry(key, value, node);
                        rebalance(node.left);
                        break;
                    }
                }else{
                    if(node.right == null){
                        modified();
                        node.right = new Entry(key, value, node);
                        rebalance(node.right);
                        break;
                    }else node = node.right;
                }
            }
        }
        return null;
    }

    @Override
    public Source cursor(){
        return new TreeCursor(this);
    }

    @Override
    public Entry getEntry(int key){
        Entry node = findNode(key);
        if(node == null) return null;
        while(node.left != null && node.left.key == node.key) node = node.left;
        return node;
    }

    /**
     * Start here, then call nextMatchingEntry(entry, key) until it returns null to walk the
     * entries that share this key.
     */
    public Entry findFirstEntry(int key){
        Entry node = findMatch(key);
        if(node == null) return null;
        while(node.left != null && node.left.key == node.key) node = node.left;
        return node;
    }

    public Entry nextMatchingEntry(Entry entry, int key){
        entry = successor(entry);
        if(entry != null && key == entry.key) return entry;
        return null;
    }

    /**
     * The outer loop repeats findMatch until it returns null, so removal continues even when a
     * successor run stops early. Returns the value of the last removed entry, or null if nothing
     * matched.
     */
    @Override
    public Object removeKey(int key){
        Object result = null;
        Entry node;
        Entry next;
        while(true){
            node = findMatch(key);
            if(node == null) break;
            do{
                result = node.value;
                removeNode(node);
                next = successor(node);
                node = next;
            }while(next != null && key == next.key);
        }
        return result;
    }

}
