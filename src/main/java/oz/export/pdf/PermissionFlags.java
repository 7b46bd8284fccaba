package oz.export.pdf;

public class PermissionFlags {
	boolean print;
	boolean modify;
	boolean copy;
	boolean annotate;
	
}
