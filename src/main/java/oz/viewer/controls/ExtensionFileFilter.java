/*
 * Limits a file chooser to directories and to files ending in one export extension, matched
 * without regard to case. The constructor looks through ExportSettings2.extensions for the entry
 * whose value equals the given file type. It then reads that entry's key from
 * ExportSettings2.descriptions to get the text the chooser shows. accept and getDescription only
 * read the fields the constructor set.
 */
package oz.viewer.controls;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import collections.ElementNode;
import collections.MutableEntry;
import oz.viewer.settings.ExportSettings2;

/**
 *default file filter for extensions
 */

public class ExtensionFileFilter extends FileFilter
{

      private String extension=null;
      private String fileType=null;
      private String description=null;

			public ExtensionFileFilter(String fileType)
			{
        this.fileType=fileType;
				ElementNode elementNode = ExportSettings2.extensions.entries().iterator();
				MutableEntry entry;
				// Stays 0 when no extension equals fileType, so the description stored under key 0
				// is used then.
				int key=0;
				while (elementNode.hasNext())
				{
			  		entry = elementNode.next();
						String extension = (String) ExportSettings2.extensions.get(entry.getKey());
						// This comparison is case-sensitive, unlike accept: "pdf" matches only an
						// entry stored as "pdf".
						if (extension.equals(fileType))
						{
							key=entry.getKey();
							break;
						}
				}
				
        description=(String)ExportSettings2.descriptions.get(key);
        // Upper-cased with a leading dot, e.g. "pdf" becomes ".PDF", to compare against
        // upper-cased file names in accept.
        extension="."+this.fileType.toUpperCase();
      }
			
      @Override
      public boolean accept(File f)
			{
        //always accept directories so they can be browsed
					if (f.isDirectory())
					{
						return true;
					}
					// allow files with the filter's extension
					String extension = f.getName().toUpperCase();
					// Both sides are upper case, so "Report.pdf" (REPORT.PDF) passes a ".PDF"
					// filter. The dot keeps a name such as "xpdf" from matching.
					if (extension.endsWith(this.extension))
					{ 
      		return true;
					}
					return false;
				}

       @Override
       public String getDescription()
			 {
				return description;
			 }
}
