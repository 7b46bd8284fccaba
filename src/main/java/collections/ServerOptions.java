package collections;

/**
 * Export options a server run may set; one instance shared by the process. The MHT exporter wraps
 * its page in a MIME multipart (with the images) when useMimeWrapper is true, and a server run
 * embeds only when allowEmbedding is set.
 */
public class ServerOptions {
    private static final ServerOptions shared = new ServerOptions();

    public static ServerOptions current() {
        return shared;
    }

    /** true, "true", "yes" or "1" turns the MIME wrapper on (read with OZ.isTrue). */
    public Object useMimeWrapper = Boolean.TRUE;
    public boolean allowEmbedding;
}
