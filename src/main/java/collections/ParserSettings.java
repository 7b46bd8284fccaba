package collections;

/** Switches of the report template parser. */
public class ParserSettings {
    /** When set, a formula's text chunks are all kept, not only those that continue the last one. */
    public static boolean acceptAnyChunk;
}
