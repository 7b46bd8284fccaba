package oz.viewer.app;

import java.io.File;

/**
 * Constants of the viewer application shared by its packages.
 */
public class AppConstants {

	/** Separator between a folder and a file name on this platform. */
	public static final String PATH_SEPARATOR = File.separator;
}
