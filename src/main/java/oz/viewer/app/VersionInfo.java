/*
 * Turns the BuildVersion constants and a localized product name into fixed version, edition,
 * protocol and release strings. logInfo writes them as a framed banner through OZ.SEND_INFO,
 * followed by Java, OS and language details. A verified flag is kept separately through its setter
 * and getter.
 */
package oz.viewer.app;

import collections.OZ;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.MessageLookup;

public class VersionInfo {
    /**
     * Built once when the class loads, from the first four characters of BUILD_VERSION.
     */
    private final static String COMPATIBLE_PROTOCOL = "Compatible common protocol : " + getProtocolPrefix();

    private boolean verified;

    private ViewerContext listener;

    public VersionInfo(ViewerContext listener) {
        this.listener = listener;
        verified = false;
    }

    public String getVersionString() {
        // Same text as getVersion with a "Version - " label in front.
        return "Version - " + BuildVersion.BUILD_OZ_NUMBER + ',' + BuildVersion.BUILD_VERSION;
    }

    /** Version number, for example "70,2015,0902,201". */
    public String getVersion() {
        return BuildVersion.BUILD_OZ_NUMBER + ',' + BuildVersion.BUILD_VERSION;
    }

    /** The viewer's name in the current language. */
    public String getProductName() {
        return MessageLookup.getString("128");
    }

    /** The edition from the name space, for example "OZ 70 001". */
    public String getEditionName() {
        // Strips the label by its literal length, so the label text and this offset stay in step.
        return getNameSpace().substring("Name Space - ".length());
    }

    public String getBuildNumber() {
        return BuildVersion.BUILD_VERSION;
    }

    public String getNameSpace() {
        return "Name Space - " + "OZ 70 001";
    }

    public String getCompatibleProtocol() {
        return COMPATIBLE_PROTOCOL;
    }

    public String getCompany() {
        return "Acme Corp. (OZ)";
    }

    public String getReleaseMode() {
        return "Release mode - e";
    }

    public void logInfo() {
        OZ.SEND_INFO("*****************************");
        OZ.SEND_INFO(getCompany());
        OZ.SEND_INFO(getVersionString());
        OZ.SEND_INFO(getNameSpace());
        OZ.SEND_INFO(getCompatibleProtocol());
        OZ.SEND_INFO(getReleaseMode());
        // System properties are concatenated directly, so a missing property shows as "null".
        OZ.SEND_INFO("Java Version - " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + ", "
                + System.getProperty("user.language"));
        OZ.SEND_INFO("*****************************");
    }

    public boolean isTrialMode() {
        // Always false; no trial check exists.
        return false;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public static String getProtocolPrefix() {
        // Throws StringIndexOutOfBoundsException if BUILD_VERSION is shorter than four characters.
        return BuildVersion.BUILD_VERSION.substring(0, 4);
    }
}
