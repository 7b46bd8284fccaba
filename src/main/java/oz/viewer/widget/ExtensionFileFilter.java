package oz.viewer.widget;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Implements file selection using a filter that accepts all files
 * ending with a certain extension. Text used to describe the kind
 * of files accepted is provided as a parameter.
 * @param extension The filename extension used by filter.
 * @param description A short description of the kind of files
 *    that this filter accepts. This description is presented
 *    to the user when he uses the file selection dialog box
 *    to choose a file.
 */
public class ExtensionFileFilter extends FileFilter {
	
	private String extension = "";
	private String description = "";
	
	public ExtensionFileFilter (String extension, String description) {
		this.extension = extension;
		this.description = description;
	}
	
	public boolean accept (File file) {
		// Directories are always accepted so the file chooser can still open them and navigate
		// into subfolders.
		if (file.isDirectory()) return true;
		String fileName = file.getName();
		// A plain case-sensitive suffix test on the whole name, with no separate dot check.
		if ( fileName.endsWith (this.extension) ) return true;
		return false;
	}
	
	public String getDescription() { return description; }

}
