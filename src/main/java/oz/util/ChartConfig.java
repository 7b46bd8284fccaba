package oz.util;

/** Reads the HTML text an HTML editor pane writes back into the text a shape keeps. */
public class ChartConfig {
    /**
     * Drops the line breaks and indentation the editor kit writes for layout: a run of white space
     * holding a line break goes when it stands between two tags and becomes one space elsewhere,
     * so words stay apart. Other text is kept as it is; the result is trimmed.
     */
    public static String parse(String html) {
        StringBuilder sb = new StringBuilder(html.length());
        int n = html.length();
        for (int i = 0; i < n;) {
            char c = html.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
                i++;
                continue;
            }
            int j = i;
            boolean lineBreak = false;
            while (j < n && Character.isWhitespace(html.charAt(j))) {
                char w = html.charAt(j++);
                lineBreak |= w == '\n' || w == '\r';
            }
            if (!lineBreak)
                sb.append(html, i, j);
            else if (!(sb.length() > 0 && sb.charAt(sb.length() - 1) == '>' && j < n && html.charAt(j) == '<'))
                sb.append(' ');
            i = j;
        }
        return sb.toString().trim();
    }
}
