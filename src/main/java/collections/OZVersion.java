package collections;

import oz.cframework.cp.message.OZCPMessageAbstract;

/** The version numbers this client announces. */
public class OZVersion {
    /** The communication protocol version, the one every CP message reports (getVersion()). */
    public static int getCPVersion() {
        return OZCPMessageAbstract.OZ30_CP_VERSION;
    }
}
