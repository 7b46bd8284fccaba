/*
 * Holds one string, null until setValue; the constructor ignores its context, and copyTo hands the
 * value to the target's setValue.
 */
package oz.viewer.settings;

public class StringOption {
    private String value;

    public StringOption(ViewerContext context) {
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return this.value;
    }

    public void copyTo(StringOption option) {
        option.setValue(this.value);
    }
    
}
