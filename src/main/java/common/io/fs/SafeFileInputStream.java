/*
 * FileInputStream whose string constructor turns both slash kinds into the platform separator, and
 * whose File constructor wraps a plain File in a SafeFile built from its absolute path.
 */
package common.io.fs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * FileInputStream that normalizes path separators and opens files through SafeFile
 */
public class SafeFileInputStream extends FileInputStream {

	public SafeFileInputStream(String name) throws FileNotFoundException {

		super((name != null) ? ((name.replace("\\", File.separator)).replace("/", File.separator)) : null);

	}
	
	public SafeFileInputStream(File file) throws FileNotFoundException {

		super(( file instanceof SafeFile ) ? file : new SafeFile(file.getAbsolutePath()));

	}
}
