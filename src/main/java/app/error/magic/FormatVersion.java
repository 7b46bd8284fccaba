package app.error.magic;

/**
 * The version that a file header carries: major.minor.revision.build, one byte each.
 */
public class FormatVersion {
	public int major;
	public int minor;
	public int revision;
	public int build;
}
