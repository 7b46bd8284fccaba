/*
 * A multi-line text shape (type 45) carrying top and bottom margins, left and right margins, an
 * indent and a charset. setProperty and getProperty handle the top margin, bottom margin and
 * charset by name and pass other names to ReportShape. loadExternalText replaces the displayed
 * text with the contents of the resource the value names, unless the content source is 2.
 */
package app.client.shape;

import app.error.AppError;
import collections.OZ;
import oz.script.ops.DoubleValue;
import oz.util.DelimitedReader;

public class NoteSettings extends ReportShape
{
    private double topMargin;
    private double bottomMargin;
    private String charset;
    private double leftMargin;
    private double rightMargin;
    private double indent;

    public NoteSettings(CompositeShape comp)
    {
        super(comp);
        setType(45);

        // Defaults are 10 for the top and bottom margins, 0 for the left and right margins and the
        // indent, and UTF-8 for the charset.
        this.topMargin = 10.0D;
        this.bottomMargin = 10.0D;
        this.charset = "UTF-8";
        this.leftMargin = 0.0D;
        this.rightMargin = 0.0D;
        this.indent = 0.0D;

        setMultiLine(true);
    }

    public NoteSettings(NoteSettings t, CompositeShape comp)
    {
        super(t, comp);
        this.topMargin = t.topMargin;
        this.bottomMargin = t.bottomMargin;
        this.charset = t.charset;
        this.leftMargin = t.leftMargin;
        this.rightMargin = t.rightMargin;
        this.indent = t.indent;
    }

    @Override
    public ReportComponent copyFor(CompositeShape comp)
    {
        refreshIndex();
        return new NoteSettings(this, comp);
    }

    public double getLeftMargin()
    {
        return this.leftMargin;
    }

    public void setLeftMargin(double margin)
    {
        this.leftMargin = margin;
    }

    public double getRightMargin()
    {
        return this.rightMargin;
    }

    public void setRightMargin(double margin)
    {
        this.rightMargin = margin;
    }

    public double getIndent()
    {
        return this.indent;
    }

    public void setIndent(double indent)
    {
        this.indent = indent;
    }

    public double getTopMargin()
    {
        return this.topMargin;
    }

    public void setTopMargin(double margin)
    {
        this.topMargin = margin;
    }

    public double getBottomMargin()
    {
        return this.bottomMargin;
    }

    public void setBottomMargin(double margin)
    {
        this.bottomMargin = margin;
    }

    public String getCharset()
    {
        return this.charset;
    }

    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    @Override
    public boolean setProperty(String name, String value)
    {
        // Names are matched case-sensitively with equals. The left and right margins and the
        // indent are not reachable by name here, only through their setters.
        if (name.equals("NOTETOPMARGIN")) {
            setTopMargin(OZ.parseDouble(value));
        }
        else if (name.equals("NOTEBOTTOMMARGIN")) {
            setBottomMargin(OZ.parseDouble(value));
        }
        else if (name.equals("CHARSET")) {
            setCharset(value);
        }
        else {
            return super.setProperty(name, value);
        }
        return true;
    }

    @Override
    public Object getProperty(String name)
    {
        // Margins come back wrapped as DoubleValue and the charset as a plain string. Other names
        // go to the base class, and null means no class knows the name.
        if (name.equals("NOTETOPMARGIN"))
            return new DoubleValue(getTopMargin());
        if (name.equals("NOTEBOTTOMMARGIN"))
            return new DoubleValue(getBottomMargin());
        if (name.equals("CHARSET")) {
            return getCharset();
        }
        Object orv = super.getProperty(name);
        if (orv != null) {
            return orv;
        }
        return null;
    }

    /** Where the note's text comes from (template CONTENTSOURCE); 2 is the text as given, never loaded. */
    public int getContentSource()
    {
        return intAttr("CONTENTSOURCE");
    }

    public void loadExternalText()
    {
        // For any source other than 2, the current value is treated as a possible resource name.
        if (getContentSource() != 2) {
            setDisplayText(readExternalText(getValue()));
        }
    }

    // A single-line value that looks like a file, URL or path is replaced by the loaded text.
    private String readExternalText(String text)
    {
        String original = text;
        // Values shorter than 5 characters, or containing a newline, are never loaded.
        if (text.length() < 5) {
            return original;
        }
        if (text.indexOf(10) >= 0) {
            return original;
        }
        String scheme = OZ.substring(text, 0, 4).toLowerCase();
        if (!scheme.equals("file") && !scheme.equals("http") && !scheme.equals("ozp:") && scheme.indexOf(47) < 0 && scheme.indexOf(92) < 0) {
            return original;
        }
        try {
            // On any loader or decoding failure the error is printed for debugging and the
            // original value is kept.
            byte[] data = this.report.getResourceLoader().getItemBytes(text, false, false);
            return DelimitedReader.decodeBytes(data, data.length);
        } catch (Throwable e) {
            AppError.printStackTrace_Debug(e);
            return original;
        }
    }
}
