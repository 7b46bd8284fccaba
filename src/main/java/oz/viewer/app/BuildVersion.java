/*
 * Holds the fixed build identifiers that VersionInfo formats for display and logging.
 */
package oz.viewer.app;

public class BuildVersion
{
    public final static String BUILD_VERSION = "2015,0902,201";

    public final static String BUILD_OZ_NUMBER = "70";
}
