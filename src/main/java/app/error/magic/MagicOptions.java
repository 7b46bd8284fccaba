package app.error.magic;

/**
 * The option bytes of a file header: type (64 marks an encrypted body), level, extra and flags.
 */
public class MagicOptions {
	public int type;
	public int level;
	public int extra;
	public int flags;
}
