/*
 * Static text helpers: zero-padded lowercase hex, XML text escaping, a regex replace wrapper, and
 * locale values fixed once at class load. The static fields take their initializers first because
 * they sit above the static block, which then stores the bundle name and CJK flag that the getters
 * return.
 */
package app.client.shape;

import java.util.Locale;

import oz.locale.LocaleInfo;
import oz.util.TextBuffer;

public class FormatUtil {
    private FormatUtil(){

    }
    /**
     * Prepends the value % 16 digit on each pass, then left-pads with '0' up to len without
     * truncating: (255, 4) gives "ff", then "00ff"; (0, 2) skips the loop and gives "00".
     */
    public static String toHexPadded(int value, int len){
        String s = "";

        for (int i=value; i>0; i /= 16)
                s = "0123456789abcdef".charAt(i%16) + s;

        if (s.length() < len){
            for (int i = s.length(); i<len; i++)
                    s = "0123456789abcdef".charAt(0) + s;
        }

        return s;
    }

    private static String bundleName = "";
    private static String listSeparator = ",";
    private static String decimalSeparator = ".";
    private static boolean isCjkLocale = false;

    static {
        // 表示言語を取得
        if (bundleName.length() < 1) {
            bundleName = LocaleInfo.getBundleName();

            // 日本語、韓国語、中国語ならＣＪＫ系とみなす
            String lang = Locale.getDefault().getLanguage();
            // Only the default locale's language code is checked, so any region of ja, ko or zh
            // counts.
            isCjkLocale = (lang.equals("ko") || lang.equals("ja") || lang.equals("zh"));

            listSeparator = ",";

            decimalSeparator = ".";
        }
    }

    public static String getBundleName() {
        return bundleName;
    }

    public static boolean isCjkLocaleFlag() {
        return isCjkLocale;
    }

    public static String getDecimalSeparator() {
        return decimalSeparator;
    }

    public static String getListSeparator() {
        return listSeparator;
    }

    public static String replacePattern(String template, String regex, String replacement){
        return template.replaceAll(regex, replacement);
    }

    /**
     * Escapes <, > and &, keeps tab, CR and LF, drops other characters below 0x20, and leaves
     * quotes as they are: "a<b" followed by U+0001 gives "a&lt;b".
     */
    public static String escapeXml(String s) {
        TextBuffer result = new TextBuffer();
        int len = s.length();
        for(int i=0; i<len; i++)
        {
            char c = s.charAt(i);
            switch (c) {
                case '<':
                  result.append("&lt;");
                  break;
                case '>':
                  result.append("&gt;");
                  break;
                case '&':
                  result.append("&amp;");
                  break;
                case '\t':
                case '\r':
                case '\n':
                  result.appendChar(c);
                  break;
                default:
                  if (c < 0x20)
                  {
                    // 00-1f 文字は WFC により許可されないため出力しない
                    break;
                  }

                  result.appendChar(c);
            }
        }

        return result.toString();
    }
}
