package oz.viewer.settings;

public class FlagOptions extends BaseOptions {
    private boolean enabled;
    
    public FlagOptions(ViewerContext context) {
        super(context);
        this.enabled = false;
    }
    
    /**
     * Copies the base fields as well as the enabled flag.
     */
    public void copyEnabledTo(FlagOptions options) {
        super.copyTo(options);
        options.enabled = this.enabled;
        copyExportFieldsTo(options);
    }
    
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }

    // ---- members named as the exporters and the export events read them ----
    /** The parameter root of the report the form is exported from. */
    public ViewerContext getReportParams() { return this.context; }
    private boolean formMode;
    public boolean isFormMode() { return formMode; }
    public void setFormMode(boolean v) { formMode = v; }
    private void copyExportFieldsTo(FlagOptions o) {
       o.formMode = formMode;
    }
}
