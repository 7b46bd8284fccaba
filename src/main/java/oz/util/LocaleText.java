/*
 * Returns fixed locale strings (language and country codes, day and month names, AM and PM
 * markers, number separators) looked up by an integer index in one of five per-language switch
 * tables. getText picks the table from the low ten bits of its lctype argument, sending two values
 * to English and Korean and every other value to a table chosen from the JVM default locale. The
 * index argument then selects the entry, and an index a table does not list gives "". The pack
 * helpers build the bit-packed int keys such as DATE_TYPE and TIME_KEY.
 */
package oz.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * All members are static and no state is kept, so results depend only on the arguments and, for
 * some calls, on the default locale at the moment of the call.
 */
public class LocaleText {
    /**
     * Shifts group's low 16 bits up to start at bit 10 and ORs in paramid's low 16 bits, e.g.
     * packType(0, 2) = 2 << 10 = 0x800 and packType(0, 1) = 0x400; getType later keeps only bits
     * 0–9, so for a small paramid it returns paramid and drops group, e.g. getType(0x800) = 0.
     */
    static public int packType(int paramid, int group) {
        return ((group & 0xffff) << 10) | (paramid & 0xffff);
    }

    /**
     * Keeps the low ten bits (mask 0x3ff = 1023), the field getText switches on; DATE_TYPE (0x800)
     * therefore reads as type 0.
     */
    static public int getType(int typefield) {
        return typefield & 0x000003ff;
    }

    /**
     * Keeps the low 16 bits, which drops whatever pack put in the upper half, so getIndex(pack(p,
     * i)) gives p & 0xffff rather than i.
     */
    static public int getIndex(int typefield) {
        return typefield & 0x0000ffff;
    }

    /**
     * Puts index in bits 16–31 and paramid in bits 0–15; with index 0 the result is just paramid &
     * 0xffff, e.g. pack(0x800, 0) = 0x800, and an index of 0x8000 or more makes the int negative.
     */
    static public int pack(int paramid, int index) {
        return ((index & 0xffff) << 16) | (paramid & 0xffff);
    }

    /** The date style of the default pair; packType(STYLE_DEFAULT, 2) is DATE_TYPE. */
    public static final int STYLE_DEFAULT        = 0;
    /**
     * Worked out, DATE_TYPE = 2 << 10 = 2048 (0x800) and TIME_TYPE = 1 << 10 = 1024 (0x400).
     */
    public static final int DATE_TYPE            = packType( 0, 2 );
    public static final int TIME_TYPE            = packType( 0, 1 );
    /**
     * With index 0 the keys equal their types, DATE_KEY 0x800 and TIME_KEY 0x400; passed to
     * getText as lctype, both mask to 0 and fall through to the default-locale table.
     */
    public static final int DATE_KEY             = pack( DATE_TYPE, 0 );
    public static final int TIME_KEY             = pack( TIME_TYPE, 0 );

    /**
     * lctype only chooses the table, and index is passed on unchanged to pick the entry. getIndex
     * then getType reduces lctype to lctype & 0x3ff, e.g. 0x1409 gives 0x009 (English) and 0x0412
     * gives 0x012 (Korean); any other result, including 0 from DATE_KEY or TIME_KEY, goes to
     * getLocaleText.
     */
    public static String getText(int lctype, int index) {
        switch( getType(getIndex(lctype)) ) {
            case 0x00000009:    // english
                return getEnglishText(index);

            case 0x00000012:    // korean
                return getKoreanText(index);
        }
        // The Japanese and both Chinese tables are reached only through this default-locale path,
        // never selected by lctype.
        return getLocaleText(index);
    }
    /**
     * Compares Locale.getDefault().toString() for exact equality, so only the four listed
     * language_country strings choose a non-English table; "ko" alone, "zh_HK" or a locale
     * carrying a variant or script suffix all get English. The default locale is read again for
     * each comparison.
     */
    static String getLocaleText(int index) {
        if( Locale.getDefault().toString().equals("ko_KR") ) {
            return getKoreanText(index);
        } else if( Locale.getDefault().toString().equals("ja_JP") ) {
            return getJapaneseText(index);
        } else if( Locale.getDefault().toString().equals("zh_CN") ) {
            return getChineseSimplifiedText(index);
        } else if( Locale.getDefault().toString().equals("zh_TW") ) {
            return getChineseTraditionalText(index);
        } else {
            return getEnglishText(index);
        }
    }
    /**
     * Day names run from Monday at 0x2a to Sunday at 0x30 with abbreviations at 0x31–0x37; months
     * sit at 0x38–0x43 with abbreviations at 0x44–0x4f, so month n is 0x37 + n, e.g. March is
     * 0x3a. Every table uses these same codes, and an unlisted index falls out of the switch to
     * "".
     */
    static String getEnglishText(int index) {
        switch (index) {
            case 0x00001001: //LOCALE_SENGLANGUAGE
                return "English";
            case 0x00000003: //LOCALE_SABBREVLANGNAME
                return "ENU";
            case 0x00000005: //LOCALE_ICOUNTRY
                return "1";

            // First day of week "6" and first week "0" are the same strings in all five tables;
            // only names, codes and separators differ between them.
            case 0x0000100c: //LOCALE_IFIRSTDAYOFWEEK
                return "6";
            case 0x0000100d: //LOCALE_IFIRSTWEEKOFYEAR
                return "0";
            case 0x0000000e: //LOCALE_SDECIMAL
                // Separators are computed on each call from DecimalFormatSymbols for a fixed
                // Locale constant, not the default locale, so the English table gives Locale.US
                // symbols whatever the default is.
                return getDecimalSeparator2(Locale.US);
            case 0x0000000f: //LOCALE_STHOUSAND
                return getGroupingSeparator2(Locale.US);

            case 0x00000028: //LOCALE_S1159
                return "AM";
            case 0x00000029: //LOCALE_S2359
                return "PM";
            case 0x0000002a: //LOCALE_SDAYNAME1 MON
                return "Monday";
            case 0x0000002b: //LOCALE_SDAYNAME2 TUE
                return "Tuesday";
            case 0x0000002c: //LOCALE_SDAYNAME3 WED
                return "Wednesday";
            case 0x0000002d: //LOCALE_SDAYNAME4 THUR
                return "Thursday";
            case 0x0000002e: //LOCALE_SDAYNAME5 FRI
                return "Friday";
            case 0x0000002f: //LOCALE_SDAYNAME6 SAT
                return "Saturday";
            case 0x00000030: //LOCALE_SDAYNAME7 SUN
                return "Sunday";
            case 0x00000031: //LOCALE_SABBREVDAYNAME1 MON
                return "Mon";
            case 0x00000032: //LOCALE_SABBREVDAYNAME2 TUE
                return "Tue";
            case 0x00000033: //LOCALE_SABBREVDAYNAME3 WED
                return "Wed";
            case 0x00000034: //LOCALE_SABBREVDAYNAME4 THUR
                return "Thu";
            case 0x00000035: //LOCALE_SABBREVDAYNAME5 FRI
                return "Fri";
            case 0x00000036: //LOCALE_SABBREVDAYNAME6 SAT
                return "Sat";
            case 0x00000037: //LOCALE_SABBREVDAYNAME7 SUN
                return "Sun";

            // These two codes return "" in every table, which is also the result for an unlisted
            // index, so a caller cannot tell the two cases apart.
            case 0x0000100e:
                return "";
            case 0x0000100f:
                return "";

            //monthname
            case 0x00000038: //LOCALE_SMONTHNAME1
                return "January";
            case 0x00000039: //LOCALE_SMONTHNAME2
                return "February";
            case 0x0000003a: //LOCALE_SMONTHNAME3
                return "March";
            case 0x0000003b: //LOCALE_SMONTHNAME4
                return "April";
            case 0x0000003c: //LOCALE_SMONTHNAME5
                return "May";
            case 0x0000003d: //LOCALE_SMONTHNAME6
                return "June";
            case 0x0000003e: //LOCALE_SMONTHNAME7
                return "July";
            case 0x0000003f: //LOCALE_SMONTHNAME8
                return "August";
            case 0x00000040: //LOCALE_SMONTHNAME9
                return "September";
            case 0x00000041: //LOCALE_SMONTHNAME10
                return "October";
            case 0x00000042: //LOCALE_SMONTHNAME11
                return "November";
            case 0x00000043: //LOCALE_SMONTHNAME12
                return "December";

            //abbreviated monthname
            case 0x00000044: //LOCALE_SABBREVMONTHNAME1
                return "Jan";
            case 0x00000045: //LOCALE_SABBREVMONTHNAME2
                return "Feb";
            case 0x00000046: //LOCALE_SABBREVMONTHNAME3
                return "Mar";
            case 0x00000047: //LOCALE_SABBREVMONTHNAME4
                return "Apr";
            case 0x00000048: //LOCALE_SABBREVMONTHNAME5
                return "May";
            case 0x00000049: //LOCALE_SABBREVMONTHNAME6
                return "Jun";
            case 0x0000004a: //LOCALE_SABBREVMONTHNAME7
                return "Jul";
            case 0x0000004b: //LOCALE_SABBREVMONTHNAME8
                return "Aug";
            case 0x0000004c: //LOCALE_SABBREVMONTHNAME9
                return "Sep";
            case 0x0000004d: //LOCALE_SABBREVMONTHNAME10
                return "Oct";
            case 0x0000004e: //LOCALE_SABBREVMONTHNAME11
                return "Nov";
            case 0x0000004f: //LOCALE_SABBREVMONTHNAME12
                return "Dec";
        }
        return "";
    }
    /**
     * Reached by lctype type 0x12 or by default locale "ko_KR"; separators come from Locale.KOREA.
     */
    static String getKoreanText(int index) {
        switch (index) {
            case 0x00001001: //LOCALE_SENGLANGUAGE
                return "Korean";
            case 0x00000003: //LOCALE_SABBREVLANGNAME
                return "KOR";
            case 0x00000005: //LOCALE_ICOUNTRY
                return "82";

            case 0x0000100c: //LOCALE_IFIRSTDAYOFWEEK
                return "6";
            case 0x0000100d: //LOCALE_IFIRSTWEEKOFYEAR
                return "0";
            case 0x0000000e: //LOCALE_SDECIMAL
                return getDecimalSeparator2(Locale.KOREA);
            case 0x0000000f: //LOCALE_STHOUSAND
                return getGroupingSeparator2(Locale.KOREA);

            case 0x00000028: //LOCALE_S1159
                return "오전";
            case 0x00000029: //LOCALE_S2359
                return "오후";
            case 0x0000002a: //LOCALE_SDAYNAME1 MON
                return "월요일";
            case 0x0000002b: //LOCALE_SDAYNAME2 TUE
                return "화요일";
            case 0x0000002c: //LOCALE_SDAYNAME3 WED
                return "수요일";
            case 0x0000002d: //LOCALE_SDAYNAME4 THUR
                return "목요일";
            case 0x0000002e: //LOCALE_SDAYNAME5 FRI
                return "금요일";
            case 0x0000002f: //LOCALE_SDAYNAME6 SAT
                return "토요일";
            case 0x00000030: //LOCALE_SDAYNAME7 SUN
                return "일요일";
            case 0x00000031: //LOCALE_SABBREVDAYNAME1 MON
                return "월";
            case 0x00000032: //LOCALE_SABBREVDAYNAME2 TUE
                return "화";
            case 0x00000033: //LOCALE_SABBREVDAYNAME3 WED
                return "수";
            case 0x00000034: //LOCALE_SABBREVDAYNAME4 THUR
                return "목";
            case 0x00000035: //LOCALE_SABBREVDAYNAME5 FRI
                return "금";
            case 0x00000036: //LOCALE_SABBREVDAYNAME6 SAT
                return "토";
            case 0x00000037: //LOCALE_SABBREVDAYNAME7 SUN
                return "일";

            case 0x0000100e:
                return "";
            case 0x0000100f:
                return "";

            // These unlabeled month cases use the same 0x38–0x43 codes as the English table and
            // return the month number followed by 월, e.g. 0x3a gives "3월".
            case 0x00000038:
                return "1월";
            case 0x00000039:
                return "2월";
            case 0x0000003a:
                return "3월";
            case 0x0000003b:
                return "4월";
            case 0x0000003c:
                return "5월";
            case 0x0000003d:
                return "6월";
            case 0x0000003e:
                return "7월";
            case 0x0000003f:
                return "8월";
            case 0x00000040:
                return "9월";
            case 0x00000041:
                return "10월";
            case 0x00000042:
                return "11월";
            case 0x00000043:
                return "12월";



            // Abbreviated months return exactly the same strings as the full month names, so 0x44
            // and 0x38 both give "1월".
            case 0x00000044:
                return "1월";
            case 0x00000045:
                return "2월";
            case 0x00000046:
                return "3월";
            case 0x00000047:
                return "4월";
            case 0x00000048:
                return "5월";
            case 0x00000049:
                return "6월";
            case 0x0000004a:
                return "7월";
            case 0x0000004b:
                return "8월";
            case 0x0000004c:
                return "9월";
            case 0x0000004d:
                return "10월";
            case 0x0000004e:
                return "11월";
            case 0x0000004f:
                return "12월";
        }
        return "";
    }
    /**
     * Reached only when the default locale string is "ja_JP"; separators come from Locale.JAPAN,
     * and the text is written as Unicode escapes.
     */
    static String getJapaneseText(int index) {
        switch (index) {
            case 0x00001001: //LOCALE_SENGLANGUAGE
                return "Japanese";
            case 0x00000003: //LOCALE_SABBREVLANGNAME
                return "JAP";
            case 0x00000005: //LOCALE_ICOUNTRY
                return "81";

            case 0x0000100c: //LOCALE_IFIRSTDAYOFWEEK
                return "6";
            case 0x0000100d: //LOCALE_IFIRSTWEEKOFYEAR
                return "0";
            case 0x0000000e: //LOCALE_SDECIMAL
                return getDecimalSeparator2(Locale.JAPAN);
            case 0x0000000f: //LOCALE_STHOUSAND
                return getGroupingSeparator2(Locale.JAPAN);

            case 0x00000028: //LOCALE_S1159
                return "\u5348\u524D";
            case 0x00000029: //LOCALE_S2359
                return "\u5348\u5F8C";
            case 0x0000002a: //LOCALE_SDAYNAME1 MON
                return "\u6708\u66DC\u65E5";
            case 0x0000002b: //LOCALE_SDAYNAME2 TUE
                return "\u706B\u66DC\u65E5";
            case 0x0000002c: //LOCALE_SDAYNAME3 WED
                return "\u6C34\u66DC\u65E5";
            case 0x0000002d: //LOCALE_SDAYNAME4 THUR
                return "\u6728\u66DC\u65E5";
            case 0x0000002e: //LOCALE_SDAYNAME5 FRI
                return "\u91D1\u66DC\u65E5";
            case 0x0000002f: //LOCALE_SDAYNAME6 SAT
                return "\u571F\u66DC\u65E5";
            case 0x00000030: //LOCALE_SDAYNAME7 SUN
                return "\u65E5\u66DC\u65E5";
            case 0x00000031: //LOCALE_SABBREVDAYNAME1 MON
                return "\u6708";
            case 0x00000032: //LOCALE_SABBREVDAYNAME2 TUE
                return "\u706B";
            case 0x00000033: //LOCALE_SABBREVDAYNAME3 WED
                return "\u6C34";
            case 0x00000034: //LOCALE_SABBREVDAYNAME4 THUR
                return "\u6728";
            case 0x00000035: //LOCALE_SABBREVDAYNAME5 FRI
                return "\u91D1";
            case 0x00000036: //LOCALE_SABBREVDAYNAME6 SAT
                return "\u571F";
            case 0x00000037: //LOCALE_SABBREVDAYNAME7 SUN
                return "\u65E5";

            case 0x0000100e:
                return "";
            case 0x0000100f:
                return "";

            //monthname
            case 0x00000038: //LOCALE_SMONTHNAME1
                return "1\u6708";
            case 0x00000039: //LOCALE_SMONTHNAME2
                return "2\u6708";
            case 0x0000003a: //LOCALE_SMONTHNAME3
                return "3\u6708";
            case 0x0000003b: //LOCALE_SMONTHNAME4
                return "4\u6708";
            case 0x0000003c: //LOCALE_SMONTHNAME5
                return "5\u6708";
            case 0x0000003d: //LOCALE_SMONTHNAME6
                return "6\u6708";
            case 0x0000003e: //LOCALE_SMONTHNAME7
                return "7\u6708";
            case 0x0000003f: //LOCALE_SMONTHNAME8
                return "8\u6708";
            case 0x00000040: //LOCALE_SMONTHNAME9
                return "9\u6708";
            case 0x00000041: //LOCALE_SMONTHNAME10
                return "10\u6708";
            case 0x00000042: //LOCALE_SMONTHNAME11
                return "11\u6708";
            case 0x00000043: //LOCALE_SMONTHNAME12
                return "12\u6708";

            //abbreviated monthname
            case 0x00000044: //LOCALE_SABBREVMONTHNAME1
                // Abbreviated month codes return the same strings as the full month codes.
                return "1\u6708";
            case 0x00000045: //LOCALE_SABBREVMONTHNAME2
                return "2\u6708";
            case 0x00000046: //LOCALE_SABBREVMONTHNAME3
                return "3\u6708";
            case 0x00000047: //LOCALE_SABBREVMONTHNAME4
                return "4\u6708";
            case 0x00000048: //LOCALE_SABBREVMONTHNAME5
                return "5\u6708";
            case 0x00000049: //LOCALE_SABBREVMONTHNAME6
                return "6\u6708";
            case 0x0000004a: //LOCALE_SABBREVMONTHNAME7
                return "7\u6708";
            case 0x0000004b: //LOCALE_SABBREVMONTHNAME8
                return "8\u6708";
            case 0x0000004c: //LOCALE_SABBREVMONTHNAME9
                return "9\u6708";
            case 0x0000004d: //LOCALE_SABBREVMONTHNAME10
                return "10\u6708";
            case 0x0000004e: //LOCALE_SABBREVMONTHNAME11
                return "11\u6708";
            case 0x0000004f: //LOCALE_SABBREVMONTHNAME12
                return "12\u6708";
        }
        return "";
    }
    /**
     * Reached only when the default locale string is "zh_CN"; separators come from Locale.CHINA.
     * Unlike the English table, abbreviated day codes 0x31–0x37 return the same strings as full
     * day codes 0x2a–0x30.
     */
    static String getChineseSimplifiedText(int index) {
        switch (index) {
            case 0x00001001: //LOCALE_SENGLANGUAGE
                return "Chinese";
            case 0x00000003: //LOCALE_SABBREVLANGNAME
                return "CHS";
            case 0x00000005: //LOCALE_ICOUNTRY
                return "86";

            case 0x0000100c: //LOCALE_IFIRSTDAYOFWEEK
                return "6";
            case 0x0000100d: //LOCALE_IFIRSTWEEKOFYEAR
                return "0";
            case 0x0000000e: //LOCALE_SDECIMAL
                return getDecimalSeparator2(Locale.CHINA);
            case 0x0000000f: //LOCALE_STHOUSAND
                return getGroupingSeparator2(Locale.CHINA);

            case 0x00000028: //LOCALE_S1159
                return "\u4E0A\u5348";
            case 0x00000029: //LOCALE_S2359
                return "\u4E0B\u5348";
            case 0x0000002a: //LOCALE_SDAYNAME1 MON
                return "\u661F\u671F\u4E00";
            case 0x0000002b: //LOCALE_SDAYNAME2 TUE
                return "\u661F\u671F\u4E8C";
            case 0x0000002c: //LOCALE_SDAYNAME3 WED
                return "\u661F\u671F\u4E09";
            case 0x0000002d: //LOCALE_SDAYNAME4 THUR
                return "\u661F\u671F\u56DB";
            case 0x0000002e: //LOCALE_SDAYNAME5 FRI
                return "\u661F\u671F\u4E94";
            case 0x0000002f: //LOCALE_SDAYNAME6 SAT
                return "\u661F\u671F\u516D";
            case 0x00000030: //LOCALE_SDAYNAME7 SUN
                return "\u661F\u671F\u65E5";
            case 0x00000031: //LOCALE_SABBREVDAYNAME1 MON
                return "\u661F\u671F\u4E00";
            case 0x00000032: //LOCALE_SABBREVDAYNAME2 TUE
                return "\u661F\u671F\u4E8C";
            case 0x00000033: //LOCALE_SABBREVDAYNAME3 WED
                return "\u661F\u671F\u4E09";
            case 0x00000034: //LOCALE_SABBREVDAYNAME4 THUR
                return "\u661F\u671F\u56DB";
            case 0x00000035: //LOCALE_SABBREVDAYNAME5 FRI
                return "\u661F\u671F\u4E94";
            case 0x00000036: //LOCALE_SABBREVDAYNAME6 SAT
                return "\u661F\u671F\u516D";
            case 0x00000037: //LOCALE_SABBREVDAYNAME7 SUN
                return "\u661F\u671F\u65E5";

            case 0x0000100e:
                return "";
            case 0x0000100f:
                return "";

            //monthname
            case 0x00000038: //LOCALE_SMONTHNAME1
                // Months here use escaped characters rather than ASCII digits before the shared
                // suffix, one character for months 1–10 and two for 11 and 12, and codes 0x44–0x4f
                // repeat the same strings.
                return "\u4E00\u6708";
            case 0x00000039: //LOCALE_SMONTHNAME2
                return "\u4E8C\u6708";
            case 0x0000003a: //LOCALE_SMONTHNAME3
                return "\u4E09\u6708";
            case 0x0000003b: //LOCALE_SMONTHNAME4
                return "\u56DB\u6708";
            case 0x0000003c: //LOCALE_SMONTHNAME5
                return "\u4E94\u6708";
            case 0x0000003d: //LOCALE_SMONTHNAME6
                return "\u516D\u6708";
            case 0x0000003e: //LOCALE_SMONTHNAME7
                return "\u4E03\u6708";
            case 0x0000003f: //LOCALE_SMONTHNAME8
                return "\u516B\u6708";
            case 0x00000040: //LOCALE_SMONTHNAME9
                return "\u4E5D\u6708";
            case 0x00000041: //LOCALE_SMONTHNAME10
                return "\u5341\u6708";
            case 0x00000042: //LOCALE_SMONTHNAME11
                return "\u5341\u4E00\u6708";
            case 0x00000043: //LOCALE_SMONTHNAME12
                return "\u5341\u4E8C\u6708";

            //abbreviated monthname
            case 0x00000044: //LOCALE_SABBREVMONTHNAME1
                return "\u4E00\u6708";
            case 0x00000045: //LOCALE_SABBREVMONTHNAME2
                return "\u4E8C\u6708";
            case 0x00000046: //LOCALE_SABBREVMONTHNAME3
                return "\u4E09\u6708";
            case 0x00000047: //LOCALE_SABBREVMONTHNAME4
                return "\u56DB\u6708";
            case 0x00000048: //LOCALE_SABBREVMONTHNAME5
                return "\u4E94\u6708";
            case 0x00000049: //LOCALE_SABBREVMONTHNAME6
                return "\u516D\u6708";
            case 0x0000004a: //LOCALE_SABBREVMONTHNAME7
                return "\u4E03\u6708";
            case 0x0000004b: //LOCALE_SABBREVMONTHNAME8
                return "\u516B\u6708";
            case 0x0000004c: //LOCALE_SABBREVMONTHNAME9
                return "\u4E5D\u6708";
            case 0x0000004d: //LOCALE_SABBREVMONTHNAME10
                return "\u5341\u6708";
            case 0x0000004e: //LOCALE_SABBREVMONTHNAME11
                return "\u5341\u4E00\u6708";
            case 0x0000004f: //LOCALE_SABBREVMONTHNAME12
                return "\u5341\u4E8C\u6708";

        }
        return "";
    }
    /**
     * Reached only when the default locale string is "zh_TW"; names and AM/PM markers are the same
     * escaped strings as the Simplified table, and only the code "CHT", country "886" and the
     * Locale.TAIWAN separators differ.
     */
    static String getChineseTraditionalText(int index) {
        switch (index) {
            case 0x00001001: //LOCALE_SENGLANGUAGE
                return "Chinese";
            case 0x00000003: //LOCALE_SABBREVLANGNAME
                return "CHT";
            case 0x00000005: //LOCALE_ICOUNTRY
                return "886";

            case 0x0000100c: //LOCALE_IFIRSTDAYOFWEEK
                return "6";
            case 0x0000100d: //LOCALE_IFIRSTWEEKOFYEAR
                return "0";
            case 0x0000000e: //LOCALE_SDECIMAL
                return getDecimalSeparator2(Locale.TAIWAN);
            case 0x0000000f: //LOCALE_STHOUSAND
                return getGroupingSeparator2(Locale.TAIWAN);

            case 0x00000028: //LOCALE_S1159
                return "\u4E0A\u5348";
            case 0x00000029: //LOCALE_S2359
                return "\u4E0B\u5348";
            case 0x0000002a: //LOCALE_SDAYNAME1 MON
                return "\u661F\u671F\u4E00";
            case 0x0000002b: //LOCALE_SDAYNAME2 TUE
                return "\u661F\u671F\u4E8C";
            case 0x0000002c: //LOCALE_SDAYNAME3 WED
                return "\u661F\u671F\u4E09";
            case 0x0000002d: //LOCALE_SDAYNAME4 THUR
                return "\u661F\u671F\u56DB";
            case 0x0000002e: //LOCALE_SDAYNAME5 FRI
                return "\u661F\u671F\u4E94";
            case 0x0000002f: //LOCALE_SDAYNAME6 SAT
                return "\u661F\u671F\u516D";
            case 0x00000030: //LOCALE_SDAYNAME7 SUN
                return "\u661F\u671F\u65E5";
            case 0x00000031: //LOCALE_SABBREVDAYNAME1 MON
                return "\u661F\u671F\u4E00";
            case 0x00000032: //LOCALE_SABBREVDAYNAME2 TUE
                return "\u661F\u671F\u4E8C";
            case 0x00000033: //LOCALE_SABBREVDAYNAME3 WED
                return "\u661F\u671F\u4E09";
            case 0x00000034: //LOCALE_SABBREVDAYNAME4 THUR
                return "\u661F\u671F\u56DB";
            case 0x00000035: //LOCALE_SABBREVDAYNAME5 FRI
                return "\u661F\u671F\u4E94";
            case 0x00000036: //LOCALE_SABBREVDAYNAME6 SAT
                return "\u661F\u671F\u516D";
            case 0x00000037: //LOCALE_SABBREVDAYNAME7 SUN
                return "\u661F\u671F\u65E5";

            case 0x0000100e:
                return "";
            case 0x0000100f:
                return "";

            //monthname
            case 0x00000038: //LOCALE_SMONTHNAME1
                return "\u4E00\u6708";
            case 0x00000039: //LOCALE_SMONTHNAME2
                return "\u4E8C\u6708";
            case 0x0000003a: //LOCALE_SMONTHNAME3
                return "\u4E09\u6708";
            case 0x0000003b: //LOCALE_SMONTHNAME4
                return "\u56DB\u6708";
            case 0x0000003c: //LOCALE_SMONTHNAME5
                return "\u4E94\u6708";
            case 0x0000003d: //LOCALE_SMONTHNAME6
                return "\u516D\u6708";
            case 0x0000003e: //LOCALE_SMONTHNAME7
                return "\u4E03\u6708";
            case 0x0000003f: //LOCALE_SMONTHNAME8
                return "\u516B\u6708";
            case 0x00000040: //LOCALE_SMONTHNAME9
                return "\u4E5D\u6708";
            case 0x00000041: //LOCALE_SMONTHNAME10
                return "\u5341\u6708";
            case 0x00000042: //LOCALE_SMONTHNAME11
                return "\u5341\u4E00\u6708";
            case 0x00000043: //LOCALE_SMONTHNAME12
                return "\u5341\u4E8C\u6708";

            //abbreviated monthname
            case 0x00000044: //LOCALE_SABBREVMONTHNAME1
                return "\u4E00\u6708";
            case 0x00000045: //LOCALE_SABBREVMONTHNAME2
                return "\u4E8C\u6708";
            case 0x00000046: //LOCALE_SABBREVMONTHNAME3
                return "\u4E09\u6708";
            case 0x00000047: //LOCALE_SABBREVMONTHNAME4
                return "\u56DB\u6708";
            case 0x00000048: //LOCALE_SABBREVMONTHNAME5
                return "\u4E94\u6708";
            case 0x00000049: //LOCALE_SABBREVMONTHNAME6
                return "\u516D\u6708";
            case 0x0000004a: //LOCALE_SABBREVMONTHNAME7
                return "\u4E03\u6708";
            case 0x0000004b: //LOCALE_SABBREVMONTHNAME8
                return "\u516B\u6708";
            case 0x0000004c: //LOCALE_SABBREVMONTHNAME9
                return "\u4E5D\u6708";
            case 0x0000004d: //LOCALE_SABBREVMONTHNAME10
                return "\u5341\u6708";
            case 0x0000004e: //LOCALE_SABBREVMONTHNAME11
                return "\u5341\u4E00\u6708";
            case 0x0000004f: //LOCALE_SABBREVMONTHNAME12
                return "\u5341\u4E8C\u6708";

        }
        return "";
    }

    /**
     * Public wrappers that forward to the *2 methods unchanged, so both pairs give the same result
     * for the same Locale.
     */
    public static String getGroupingSeparator(Locale loc) {
        return getGroupingSeparator2(loc);
    }

    public static String getDecimalSeparator(Locale loc) {
        return getDecimalSeparator2(loc);
    }

    /**
     * Builds a new DecimalFormatSymbols for loc on every call and returns its single grouping
     * character as a one-character String, e.g. "," for Locale.US.
     */
    public static String getGroupingSeparator2(Locale loc) {
        return String.valueOf((new DecimalFormatSymbols(loc)).getGroupingSeparator()) ;
    }
    /**
     * Same pattern for the decimal character, e.g. "." for Locale.US; nothing is cached, so each
     * SDECIMAL lookup in the tables builds a fresh symbols object.
     */
    public static String getDecimalSeparator2(Locale loc) {
        return String.valueOf( (new DecimalFormatSymbols(loc)).getDecimalSeparator() );
    }

}
