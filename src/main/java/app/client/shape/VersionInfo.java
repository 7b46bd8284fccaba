package app.client.shape;

/**
 * Format version of a loaded report, as the report's layout code reads it.
 */
public class VersionInfo {
    private final int version;

    public VersionInfo(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
