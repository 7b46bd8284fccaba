/*
 * Orders strings by String.compareTo, comparing their UTF-16 code units in sequence.
 */
package app.client.util;

class TextComparator extends StringComparator {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
