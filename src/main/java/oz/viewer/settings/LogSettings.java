/*
 * Holds logging settings: a numeric level parsed from keywords, a display level, output targets,
 * stack trace and flush flags, a line limit, and rotation values (retention, compression, timing).
 * copyTo copies every field but the context into another instance.
 */
package oz.viewer.settings;

public class LogSettings {
    
    /**
     * Public, and also written by the string setLevel; it starts at 0 because the constructor
     * leaves it unset.
     */
    public int level;
    private boolean logToFile;
    private boolean logToConsole;
    public int displayLevel;
    private boolean stackTrace;
    private int maxLines;
    private boolean autoFlush;
    private ViewerContext context;

    public int getLevel() {
        return this.level;
    }

    /**
     * Private, used by copyTo; it stores any integer without the keyword checks.
     */
    private void setLevel(int level) {
        this.level = level;
    }

    /**
     * Only the display level starts non-zero, at 1; level, maxLines, retention and all flags start
     * at 0 or false.
     */
    public LogSettings(ViewerContext context) {
        this.stackTrace = false;
        this.maxLines = 0;
        this.context = context;
        this.logToConsole = false;
        this.logToFile = false;
        this.displayLevel = 1;
        this.autoFlush = false;
    }
    
    // 0 = none, 1 = info, 2 = error, 3 = debug
    public void setLevel(String str) {
        // The input is lower-cased first, so "ERROR" gives 2 and "True" gives 3. A word matching
        // none of the keywords, empty included, leaves the level as it was.
        str = str.toLowerCase();
        if (str.compareTo("true") == 0) {
            this.level = 3;
        } else 
            if (str.compareTo("false") == 0) {
                this.level = 0;
        } else 
        if (str.compareTo("none") == 0) {
            this.level = 0;
        } else 
        if (str.compareTo("error") == 0) {
            this.level = 2;
        } else 
        if (str.compareTo("info") == 0) {
            this.level = 1;
        } else 
        if (str.compareTo("debug") == 0) {
            this.level = 3;
        }
    }
    
    public void setLogToFile(boolean value) {
        this.logToFile = value;
    }
    
    public boolean isLogToFile() {
        return this.logToFile;
    }
    
    public void setLogToConsole(boolean value) {
        this.logToConsole = value;
    }
    
    public boolean isLogToConsole() {
        return this.logToConsole;
    }
 
    public void setStackTrace(boolean value) {
        this.stackTrace = value;
    }
    
    public boolean isStackTrace() {
        return this.stackTrace;
    }
    
    public void setMaxLines(int value) {
        this.maxLines = value;
    }
    
    public int getMaxLines() {
        return this.maxLines;
    }
    
    public void setAutoFlush(boolean value) {
        this.autoFlush = value;
    }
    
    public boolean isAutoFlush() {
        return this.autoFlush;
    }
    
    public void copyTo(LogSettings settings) {
        // Mixes direct field writes and setters. The private setLevel(int) overload is chosen
        // because level is an int, so no keyword parsing happens.
        settings.retention = retention; settings.compress = compress; settings.timingEnabled = timingEnabled;
        settings.setLevel(this.level);
        settings.setLogToFile(this.logToFile);
        settings.setLogToConsole(this.logToConsole);
        settings.displayLevel = this.displayLevel;
        settings.stackTrace = this.stackTrace;
        settings.maxLines = this.maxLines;
        settings.autoFlush = this.autoFlush;
    }


    /**
     * Both start at 0 and false; setRetention stores any value, negative included.
     */
    private int retention;
    private boolean compress, timingEnabled;

    /** The age in days up to which old logs are kept when the logs are rotated. */
    public int getRetention() { return retention; }
    public void setRetention(int n) { retention = n; }
    public boolean isCompress() { return compress; }
    public void setCompress(boolean b) { compress = b; }
    /** The export writes its timing into the log. */
    public boolean isTimingEnabled() { return timingEnabled; }
    public void setTimingEnabled(boolean b) { timingEnabled = b; }
}
