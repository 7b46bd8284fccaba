package app.client.shape;

/** A chart label seen for its value format (the date pattern of the time axis labels, label 6). */
public interface FormatAttribute {
    String getFormat();
}
