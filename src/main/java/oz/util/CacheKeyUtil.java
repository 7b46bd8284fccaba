package oz.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Names of the repository's cache files. */
public class CacheKeyUtil {
    /**
     * The file name an item's cache descriptor is kept under: the SHA-1 digest of the descriptor's
     * UTF-8 bytes in hex, so any descriptor gives a fixed-length name safe for every file system.
     */
    public static String toCacheKey(String descriptor) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(descriptor.getBytes(StandardCharsets.UTF_8));
            HexBuilder hex = new HexBuilder(digest.length);
            for (int i = 0; i < digest.length; i++)
                hex.setByte(i, digest[i]);
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
