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
    }
    
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
}
