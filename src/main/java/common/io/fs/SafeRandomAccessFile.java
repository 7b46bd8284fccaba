/*
 * RandomAccessFile opened either from a File, wrapped in SafeFile unless it already is one, or
 * from a path string with both slash kinds turned into the platform separator; the mode passes
 * through unchanged.
 */
package common.io.fs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * RandomAccessFile that normalizes path separators and opens files through SafeFile
 */
public class SafeRandomAccessFile extends RandomAccessFile {

	public SafeRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(( file instanceof SafeFile ) ? file : new SafeFile(file.getAbsolutePath()), mode);
		
	}

	public SafeRandomAccessFile(String name, String mode) throws FileNotFoundException {
		super((name != null) ? ((name.replace("\\", File.separator)).replace("/", File.separator)) : null, mode);

	}

}
