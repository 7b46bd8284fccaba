/*
 * Static entry points that each call OZ.ensureReady first and then return a fixed result, ignoring
 * their arguments.
 */
package collections;

public class Stubs {
    public static void init() {
		OZ.ensureReady();
	}

    public static boolean checkReady() {
		OZ.ensureReady();
		return true;
	}

    public static int getVersionCode() {
		OZ.ensureReady();
		return 9015;
	}

    public static boolean validate(String lic) {
		OZ.ensureReady();
		return true;
	}

    public static void configure(int flags) {
		OZ.ensureReady();
	}

}
