package oz.locale;

import java.util.Locale;

public class LocaleInfo
{
    /**
     * Both parts come from the default locale in lower case, e.g. language "en" and country "us"
     * give "en_us".
     */
    public static String getLocaleTag()
    {
        return getLanguageCode() + "_" + getCountryCode();
    }

    public static String getCountryCode()
    {
        return Locale.getDefault().getCountry().toLowerCase();
    }

    public static String getLanguageCode()
    {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    /**
     * Compares the whole default locale string ignoring case, so a locale carrying a variant
     * matches no entry and gets Arial.
     */
    public static String getFontNameForLocale()
    {
        if (Locale.getDefault().toString().equalsIgnoreCase("ko_kr"))
            return "굴림";
        if (Locale.getDefault().toString().equalsIgnoreCase("ja_jp"))
            return "ＭＳ 明朝";
        if (Locale.getDefault().toString().equalsIgnoreCase("zh_cn"))
            return "SimSun";
        if (Locale.getDefault().toString().equalsIgnoreCase("zh_tw"))
            return "MingLiU";
        return "Arial";
    }

    public static String getLanguage()
    {
        return getLanguageCode();
    }

    public static String getCountry()
    {
        return getCountryCode();
    }

    /** The default locale as a tag, e.g. "ko_kr" (getLocaleTag). */
    public static String getLocaleName()
    {
        return getLocaleTag();
    }

    public static String getDefault()
    {
        return getLocaleTag();
    }

    public static String getDefaultLanguage()
    {
        return getLocaleTag();
    }

    /**
     * The locale tried when the default locale has no resources: its language alone, e.g. "ko"
     * for "ko_kr" (en_us is tried after it).
     */
    public static String getFallbackLocale()
    {
        return getLanguageCode();
    }

    /** The default font name of the locale (getFontNameForLocale). */
    public static String getBundleName()
    {
        return getFontNameForLocale();
    }
}
