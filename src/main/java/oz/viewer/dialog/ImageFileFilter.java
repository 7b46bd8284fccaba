/*
 * Limits a Swing file chooser to directories and to files whose name ends, ignoring case, with any
 * entry of ImageFiles.extensions.
 */
package oz.viewer.dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ImageFileFilter extends FileFilter
{
    @Override
    public boolean accept(File f)
    {
        if (f.isDirectory()) return true;
        for (int i = 0; i < ImageFiles.extensions.length; i++)
        {
            // Both sides are upper-cased, so a name ending in upper case matches a lower-case
            // entry of the same text.
            if (f.isDirectory() || f.getName().toUpperCase().endsWith(ImageFiles.extensions[i].toUpperCase()))
                return true;
        }
        return false;
    }

    @Override
    public String getDescription()
    {
        return "Image files (*.bmp;*.gif;*.jpg;*.jpeg;*.tif;*.tga;*.pct;*.pgm;*.psd;*.ppm;*.png;*.pcx;*.pcd;*.sgi;*.eps)"; //$NON-NLS-1$
    }
}
