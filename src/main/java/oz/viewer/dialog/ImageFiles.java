package oz.viewer.dialog;

/**
 * The file name extensions of the image types the image path dialog offers.
 */
final class ImageFiles
{
    static final String[] extensions = { ".bmp", ".gif", ".jpg", ".jpeg", ".tif", ".tga", ".pct",
            ".pgm", ".psd", ".ppm", ".png", ".pcx", ".pcd", ".sgi", ".eps" };

    private ImageFiles()
    {
    }
}
