/*
 * Holds a four-part version number, major.minor.patch.build, in public fields; the no-argument
 * constructor delegates to the four-argument one with 1.1.1.1.
 */
package app.container;

public class TransformConfig
{
    public int versionMajor;
    public int versionMinor;
    public int versionPatch;
    public int versionBuild;
    
    public TransformConfig()
    {
        this(1,1,1,1);
    }
    
    public TransformConfig(int major, int minor, int patch, int build)
    {
        this.versionMajor = major;
        this.versionMinor = minor;
        this.versionPatch = patch;
        this.versionBuild = build;
    }
}
