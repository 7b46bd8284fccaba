package oz.export.pdf;

public class FieldFlags {
	boolean hidden;
	boolean readOnly;
	boolean required;
	boolean noExport;
	
}
