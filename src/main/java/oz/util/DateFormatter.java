/*
 * Formats the held DateTime as text, and parses text back into a DateTime, using
 * SimpleDateFormat-style pattern letters and per-locale tables of patterns, month, weekday and
 * AM/PM names. Every format or parse call first runs resolveLocale, which may strip a
 * "locale/xx/XX/" prefix and then calls applyLocale to refill those tables and cachedLocaleKey.
 * formatPattern walks the pattern in formatInto against the field calendar. parseWithOffset walks
 * the pattern, checks literal characters and hands each run of letters to parseField, which writes
 * into workCalendar through parseNumber or parseText before the result is copied into the caller's
 * DateTime. The tables are instance state, so each call depends on the locale left by the one
 * before it.
 */
package oz.util;

import collections.ChainedHashMap;
import collections.GrowableCharArray;
import collections.OZ;
import collections.ResultHolder;
import app.client.util.ZonedCalendar;
import app.client.util.DaylightRule;

public class DateFormatter
{
	/**
	 * Slots 0-3 hold the time patterns and 4-7 the date patterns, each in full, long, medium and
	 * short order; slot 8 is a "{1} {0}" combination template. formatTime reads patterns[style]
	 * and formatDate reads patterns[4+style].
	 */
	public String[] patterns = new String[9];
	public String[] months       = new String[12];
	public String[] shortMonths  = new String[12];
	public String[] weekdays     = new String[7];
	public String[] shortWeekdays= new String[7];
	public String[] ampmMarkers  = new String[2];
	public String[] eras         = new String[2];
	/**
	 * Thirteen entries, unlike months: parseText scans all 13 for MONTH. Slot 12 is "" in the
	 * fixed-name locales, so it never matches, and it comes from keys 4110/4111 in the text-table
	 * branch.
	 */
	public String[] monthNames = new String[13];
	public String[] shortMonthNames = new String[13];
	// 1 ko/KR, 2 en/US, 3 ja/JP, 4 zh/CN, 5 zh/TW, anything else uses the locale text table
	private int localeStyle = 0;
	public void setState(DateTime value)
	{
		calendar.setTime(value.getTime2());
	}
	public DateTime getState()
	{
		return new DateTime(calendar.getTime2());
	}
	/**
	 * The date is changed through workCalendar so that the held time keeps its other fields; any
	 * parse state left in workCalendar is overwritten.
	 */
	public void setDayOfMonth(int value)
	{
		workCalendar.setTime(calendar.getTime2());
		workCalendar.setField(DATE,value);
		calendar.setTime(workCalendar.getTime());
	}
	/**
	 * Any Error thrown by the calendar is swallowed, and 0 is returned in its place.
	 */
	public int getField(int index)
	{
		int result=0;
		try
		{
			result=calendar.get(index);
		}
		catch(Error err){}
		return result;
	}
	/**
	 * Only style 2 changes the date/time style pair, and style 0 uses LocaleText.DATE_KEY, so
	 * other styles share one key; the early return therefore also compares localeStyle, and styles
	 * 1, 3, 4 and 5 still rebuild the name tables.
	 */
	public void applyLocale(int LocaleStyle)
	{
		int dateStyle=LocaleText.STYLE_DEFAULT;
		int timeStyle=2;
		switch(LocaleStyle)
		{
			case 2:
				dateStyle=9;
				timeStyle=1;
				break;
		}
		int type=LocaleText.packType(dateStyle,timeStyle);
		int key=LocaleText.pack(type,0);
		if(LocaleStyle==0)key=LocaleText.DATE_KEY;
		if(cachedLocaleKey==key&&localeStyle==LocaleStyle)return;
		// cachedLocaleKey must be stored before the lookup(3) below, because lookup reads the
		// table that this key selects.
		cachedLocaleKey=key;
		localeStyle=LocaleStyle;
		String locale=lookup(3);
		if(locale.equals("KOR"))
		{
			// The pattern set is chosen by the text table's locale code, while the name tables
			// below are chosen by localeStyle, so the two can come from different locales.
			String[] localePatterns=
			{
				//full
				"hh'\uc2dc'mm'\ubd84'ss'\ucd08' a z",
				//long
				"hh'\uc2dc'mm'\ubd84'ss'\ucd08' a",
				"hh:mm:ss a",
				"h:mm a",
				//full
				"yyyy'\ub144'MM'\uc6d4'dd'\uc77c' EEEE",
				//long
				"yyyy'\ub144'MM'\uc6d4'dd'\uc77c' EE",
				"yyyy/M/d",
				"yy/M/d",
				//datetime
				"{1} {0}"
			};
			for(int i=0;i<localePatterns.length;i++)
				patterns[i]=localePatterns[i];
		}
		else
		{
			String[] localePatterns=
			{
				"h:mm:ss 'o''clock' a z",
				"h:mm:ss a z",
				"h:mm:ss a",
				"h:mm a",
				"EEEE, MMMM d, yyyy",
				"MMMM d, yyyy",
				"dd-MMM-yy",
				"M/d/yy",
				"{1} {0}"
			};
			for(int i=0;i<localePatterns.length;i++)
				patterns[i]=localePatterns[i];
			// For these three codes only the long date pattern (slot 5) is replaced; the
			// English-order patterns stay in the other slots.
			if(OZ.strncmp(locale,"JAP",3)==0
			||OZ.strncmp(locale,"CHS",3)==0
			||OZ.strncmp(locale,"CHT",3)==0)
			{
				patterns[5]="yyyy'\u5e74'MM'\u6708'dd'\u65e5'";
			}
		}
		String name="";
		// The fixed name sets for styles 1-5 replace the text-table names; any other style,
		// including 0, reads them through lookup.
		if(localeStyle==2)
		{
			months[0]="January";
			months[1]="February";
			months[2]="March";
			months[3]="April";
			months[4]="May";
			months[5]="June";
			months[6]="July";
			months[7]="August";
			months[8]="September";
			months[9]="October";
			months[10]="November";
			months[11]="December";
			ampmMarkers[0]="AM";
			ampmMarkers[1]="PM";
			for(int m=0;m<12;m++)
			{
				// Short English forms are the first three letters, e.g. "September" becomes "Sep".
				shortMonths[m]=months[m].substring(0,3);
				monthNames[m] = months[m];
				shortMonthNames[m] = shortMonths[m];
			}
			monthNames[12] = "";
			shortMonthNames[12] = "";
			weekdays[0]="Sunday";
			weekdays[1]="Monday";
			weekdays[2]="Tuesday";
			weekdays[3]="Wednesday";
			weekdays[4]="Thursday";
			weekdays[5]="Friday";
			weekdays[6]="Saturday";
			for(int i=0;i<7;i++)
			{
				shortWeekdays[i]=weekdays[i].substring(0,3);
			}
		} 
		else if(localeStyle==1)
		{
			months[0]="1\uc6d4";
			months[1]="2\uc6d4";
			months[2]="3\uc6d4";
			months[3]="4\uc6d4";
			months[4]="5\uc6d4";
			months[5]="6\uc6d4";
			months[6]="7\uc6d4";
			months[7]="8\uc6d4";
			months[8]="9\uc6d4";
			months[9]="10\uc6d4";
			months[10]="11\uc6d4";
			months[11]="12\uc6d4";
			ampmMarkers[0]="\uc624\uc804";
			ampmMarkers[1]="\uc624\ud6c4";
			for(int m=0;m<12;m++)
			{
				// In this style the short and full month names are the same strings.
				shortMonths[m]=months[m];
				monthNames[m] = months[m];
				shortMonthNames[m] = months[m];
			}
			monthNames[12] = "";
			shortMonthNames[12] = "";
			shortWeekdays[0]="\uc77c";
			shortWeekdays[1]="\uc6d4";
			shortWeekdays[2]="\ud654";
			shortWeekdays[3]="\uc218";
			shortWeekdays[4]="\ubaa9";
			shortWeekdays[5]="\uae08";
			shortWeekdays[6]="\ud1a0";
			for(int i=0;i<7;i++)
			{
				// Each full weekday name is its short name plus a fixed suffix, so the two tables
				// differ only by that suffix.
				weekdays[i]=shortWeekdays[i]+"\uc694\uc77c";
			}
		} 
		else if(localeStyle==3)
		{
			months[0]="1\u6708";
			months[1]="2\u6708";
			months[2]="3\u6708";
			months[3]="4\u6708";
			months[4]="5\u6708";
			months[5]="6\u6708";
			months[6]="7\u6708";
			months[7]="8\u6708";
			months[8]="9\u6708";
			months[9]="10\u6708";
			months[10]="11\u6708";
			months[11]="12\u6708";
			ampmMarkers[0]="\u5348\u524d";
			ampmMarkers[1]="\u5348\u5f8c";
			for(int m=0;m<12;m++)
			{
				shortMonths[m]=months[m];
				monthNames[m] = months[m];
				shortMonthNames[m] = months[m];
			}
			monthNames[12] = "";
			shortMonthNames[12] = "";
			shortWeekdays[0]="\u65e5";
			shortWeekdays[1]="\u6708";
			shortWeekdays[2]="\u706b";
			shortWeekdays[3]="\u6c34";
			shortWeekdays[4]="\u6728";
			shortWeekdays[5]="\u91d1";
			shortWeekdays[6]="\u571f";
			for(int i=0;i<7;i++)
			{
				weekdays[i]=shortWeekdays[i]+"\u66dc\u65e5";
			}
		} else if(localeStyle==4
				||localeStyle==5)
		{
			months[0]="\u4e00\u6708";
			months[1]="\u4e8c\u6708";
			months[2]="\u4e09\u6708";
			months[3]="\u56db\u6708";
			months[4]="\u4e94\u6708";
			months[5]="\u516d\u6708";
			months[6]="\u4e03\u6708";
			months[7]="\u516b\u6708";
			months[8]="\u4e5d\u6708";
			months[9]="\u5341\u6708";
			months[10]="\u5341\u4e00\u6708";
			months[11]="\u5341\u4e8c\u6708";
			ampmMarkers[0]="\u4e0a\u5348";
			ampmMarkers[1]="\u4e0b\u5348";
			for(int m=0;m<12;m++)
			{
				shortMonths[m]=months[m];
				monthNames[m] = months[m];
				shortMonthNames[m] = months[m];
			}
			monthNames[12] = "";
			shortMonthNames[12] = "";
			shortWeekdays[0]="\u661f\u671f\u65e5";
			shortWeekdays[1]="\u661f\u671f\u4e00";
			shortWeekdays[2]="\u661f\u671f\u4e8c";
			shortWeekdays[3]="\u661f\u671f\u4e09";
			shortWeekdays[4]="\u661f\u671f\u56db";
			shortWeekdays[5]="\u661f\u671f\u4e94";
			shortWeekdays[6]="\u661f\u671f\u516d";
			for(int i=0;i<7;i++)
			{
				// In these styles full and short weekday names are identical.
				weekdays[i] = shortWeekdays[i];
			}
		}
		else
		{
			// Full month names come from keys 56-67 and short names from 68-79, except that a KOR
			// table reuses the full name for the short form.
			for(int m=0;m<12;m++)
			{
				name=lookup(56+m);
				months[m]=name;
				if(locale.equals("KOR"))shortMonths[m]=name;
				else
				{
					name=lookup(68+m);
					shortMonths[m]=name;
				}
			}
			// Both key arrays are ordered Sunday first, matching the 7-slot tables indexed by
			// day-of-week minus one; Sunday's keys (48 and 55) come after Saturday's in the key
			// numbering.
			int daysOfWeek[]=
				{
					48,42,43,44,
					45,46,47
				};
			int shortDaysOfWeek[]=
				{
					55,49,50,51,
					52,53,54
				};
			for(int d=0;d<7;d++)
			{
				name=lookup(daysOfWeek[d]);
				weekdays[d]=name;
				name=lookup(shortDaysOfWeek[d]);
				shortWeekdays[d]=name;
			}
			name=lookup(40);
			ampmMarkers[0]=name;
			name=lookup(41);
			ampmMarkers[1]=name;
			int monthNamesKeys[]=
				{
					56,57,58,
					59,60,61,
					62,63,64,
					65,66,67,
					4110
				}; 
			int shortMonthNamesKeys[]=
				{
					68,69,70,
					71,72,73,
					74,75,76,
					77,78,79,
					4111
				};
			// The 13-entry name tables used by parsing are filled in a separate pass, since only
			// they take the thirteenth key.
			for(int m=0;m<13;m++)
			{
				name=lookup(monthNamesKeys[m]);
				monthNames[m]=name;
				name=lookup(shortMonthNamesKeys[m]);
				shortMonthNames[m]=name;
			}
		}
		// The position of each letter here is the fieldNum in parseField and the index into
		// fieldMap, so the order must not change: G=0, y=1, M=2, k=4, E=9, a=14, h=15, z=17.
		patternLetters = "GyMdkHmsSEDFwWahKz";
		ZonedCalendar today=new ZonedCalendar();
		today.setTime(new DateTime().getTime2());
		// Two-digit years are later read relative to this base, the current year minus 80. This
		// step runs only when the locale actually changes, because of the early return above.
		twoDigitYearBase=today.get(YEAR)-80;
		// Era names are the same for every locale.
		eras[0]="BC";
		eras[1]="AD";
	}
	/**
	 * Locale 0 is passed, so unless the pattern carries a locale prefix the tables go back to the
	 * default text table.
	 */
	public String format(String pattern)
	{
		return formatPattern(pattern,0);
	}
	private ChainedHashMap state=new ChainedHashMap();
	private int cachedLocaleKey;
	private String patternLetters;
	// a pattern of the form "locale/xx/XX/<pattern>" selects the locale named in it
	private String resolveLocale(String pattern, int locale) {
		String localeName, rest;
		if (pattern.length() > 13 && pattern.indexOf("locale/") == 0) {
			localeName = pattern.substring(7, 12);
			rest = pattern.substring(13);
			pattern = rest;
			
			if (OZ.strcmp(localeName, "en/US") == 0)
				locale = 2;
			else if (OZ.strcmp(localeName, "ko/KR") == 0)
				locale = 1;
			else if (OZ.strcmp(localeName, "ja/JP") == 0)
				locale = 3;
			else if (OZ.strcmp(localeName, "zh/CN") == 0)
				locale = 4;
			else if (OZ.strcmp(localeName, "zh/TW") == 0)
				locale = 5;
			
			
		}
		applyLocale(locale);
		return pattern;
	}
	public String formatPattern(String pattern,int Locale)
	{
		// The default is built from patterns as left by the previous applyLocale, before this
		// call's locale is resolved.
		if(pattern.equals("")) pattern=patterns[4]+" "+patterns[4];
		pattern = resolveLocale(pattern, Locale);
		ResultHolder result=new ResultHolder("");
		int errorNumber=formatInto(
			result,calendar,pattern);
		// formatInto returns a nonzero code only for an era value other than 0 or 1.
		if(errorNumber!=0)
		{
			throw new DataException("Format Error Code: "+errorNumber+"\n");
		}
		return (String)result.value;
	}
	public String formatDate(int style)
	{
		// style 0-3 picks full to short; 4+style indexes patterns.
		return format(patterns[4+style]);
	}
	public String formatTime(int style)
	{
		return format(patterns[style]);
	}
	public String formatDateTime(int dateStyle,int timeStyle)
	{
		// The date and time patterns are joined with a space rather than through the "{1} {0}"
		// template in slot 8.
		return format(
			patterns[4+dateStyle]+" "+patterns[timeStyle]);
	}
	public void parse(ResultHolder time,String dateString,
		String format)
	{
		parseWithOffset(time,dateString,format,0);
	}
	/**
	 * time.value must already hold a DateTime, which receives the parsed time. On any mismatch
	 * time.value is set to null and the method returns without throwing. An empty input sets time
	 * 0, and an empty format takes the same default as formatPattern.
	 */
	public void parseWithOffset(ResultHolder time,String dateString,
		String format,int locale)
	{
		if(dateString.equals(""))
		{
			((DateTime)time.value).setTime(0L); 		//empty time
			return;
		}
		if(format.equals(""))
			format=patterns[4]+' '+patterns[4];
		format = resolveLocale(format, locale);
		Cell pos=new Cell(0);
		int offset=pos.value;
		int clearOffset=offset;
		// A one-element array lets parseField report back that a two-digit year equalled the base.
		boolean[] twoDigitYear=new boolean[] {false};
		// Cleared so that fields absent from the pattern do not carry values from an earlier parse
		// or from setDayOfMonth.
		workCalendar.clear();
		// lastChar counts the current run of equal pattern letters, or the literal characters
		// matched inside quotes; nextField is the letter of that run.
		boolean isLiteral=false;
		char nextField=0;
		int lastChar=0;
		// becomes 0 right after a quoted literal is closed
		int nextPattern=1;
		int i,j;
		for(i=0;i<format.length();i++)
		{
			char ch=format.charAt(i);

			if(isLiteral)
			{
				// A closing quote with no characters since the opening one is an empty pair, "''",
				// which stands for an apostrophe that must appear in the input.
				if(ch=='\'')
				{
					isLiteral=false;
					if(lastChar==0)
					{
						if(offset<dateString.length()
						&& (ch==dateString.charAt(offset)))
						{
							offset++;
						}
						else { pos.value=clearOffset; pos.index = offset; time.value=null; return; }
					}
					lastChar=0;
					// nextPattern is reset so that a quote opening right after this one is seen as
					// a doubled apostrophe inside quoted text.
					nextPattern=0;
				}
				else
				{
					if(offset>=dateString.length()
					|| (ch!=dateString.charAt(offset)))
					{pos.value=clearOffset; pos.index = offset; time.value=null; return; }
					lastChar++;
					offset++;
				}
			}
			else
			{
				if(ch=='\'')
				{
					isLiteral=true;
					// A letter run that ends at a quote is parsed without a width limit.
					if(lastChar>0)
					{
						j=offset;
						offset=parseField(dateString,offset,nextField,lastChar, false, twoDigitYear);
						if(offset<0) {pos.value=clearOffset;pos.index = j; time.value=null; return; }
						lastChar=0;
					}
					// Trace of "'o''clock'": the first quote opens, 'o' is matched, the next quote
					// closes and sets nextPattern to 0, and the following quote sees 0, so it must
					// match an apostrophe in the input before "clock" is matched.
					if(nextPattern==0)
					{
						j=offset;
						if((offset<dateString.length())
						&&(ch==dateString.charAt(offset)))
						{
							offset++;
							lastChar=1;
						}
						else { pos.value=clearOffset; pos.index = j;time.value=null; return; }
					}
				}
				else if(((ch >= 'a') && (ch <= 'z')) ||
						((ch >= 'A') && (ch <= 'Z')))
				{
					// A new letter directly after another field has no separator between them, so
					// the previous run is parsed with a width limit. For example, in "HHmm" on
					// "0930" the HH run sees only "09" and leaves "30" for mm.
					if((ch!=nextField)&&(lastChar>0))
					{
						j=offset;
						offset=parseField(dateString,offset,nextField,lastChar, true, twoDigitYear);
						if(offset<0) {pos.value=clearOffset;pos.index = j; time.value=null; return; }
						nextField=ch;
						lastChar=1;
					}
					else
					{
						if (ch!=nextField) 
							nextField=ch;
						lastChar++;
					}
				}
				else
				{
					// A separator ends the run: the field is parsed without a width limit, and the
					// separator itself must then match the next input character.
					if(lastChar>0)
					{
						j=offset;
						offset=parseField(dateString,offset,nextField,lastChar, false, twoDigitYear);
						if(offset<0) {pos.value=clearOffset;pos.index = j; time.value=null; return; }
						if((offset>=dateString.length())||(ch!=dateString.charAt(offset)))
						{pos.value=clearOffset;pos.index = j; time.value=null; return; }
						offset++;
						lastChar=0;
						nextField=0;
					}
					else
					{
						if((offset<dateString.length())
						&&(ch==dateString.charAt(offset)))
						{
							offset++;
						}
						else { pos.value=clearOffset; pos.index = offset; time.value=null; return; }
					}
				}
				// Counts every unquoted pattern character, so the doubled-quote test above fires
				// only when nothing comes between the closing and the opening quote.
				nextPattern++;
			}
		}
		// The last field in the pattern is parsed without a width limit.
		if(lastChar>0)
		{
			j=offset;
			offset=parseField(dateString,offset,nextField,lastChar, false, twoDigitYear);
			if(offset<0) {pos.value=clearOffset;pos.index = j; time.value=null; return; }
		}
		pos.value=offset;
		// When the two-digit year equalled the base, the year is read back from the built time,
		// and if it comes out below the base it is replaced by base plus 100.
		if(twoDigitYear[0])
		{
			ZonedCalendar y=new ZonedCalendar(workCalendar);
			((DateTime)time.value).setTime(workCalendar.getTime());
			int curYear=((DateTime)time.value).get(YEAR);
			if(curYear<twoDigitYearBase)
			{
				y.setField(YEAR,twoDigitYearBase+100);
				((DateTime)time.value).setTime(y.getTime());
			}
		}
		else ((DateTime)time.value).setTime(workCalendar.getTime());
	}
	public DateFormatter()
	{
		applyLocale(0);
	}
	/**
	 * Both calendars get the rule, and the two-digit base is recomputed in that rule's zone. The
	 * next locale change recomputes it with a default ZonedCalendar.
	 */
	public void initialize(DaylightRule rule)
	{
		workCalendar.setRule(rule);
		calendar.calendar.setRule(rule);

		ZonedCalendar today=new ZonedCalendar(rule);
		today.setTime(new DateTime().getTime2());
		twoDigitYearBase=today.get(YEAR)-80;
	}
	/**
	 * Each letter run is counted in patternCount and written only at its last letter, when the
	 * next character differs. Numbers use "%0Nd", with N the run length; for example, "dd" on day
	 * 5 gives "%02d" and "05". j follows the buffer length, and the calendar parameter hides the
	 * field of the same name.
	 */
	public int formatInto(ResultHolder result,DateTime calendar,
		String pattern)
	{
		int ch;
		int hour;
		int i=0,j=0;
		int length=pattern.length();
/*
 Pattern letters
 G                 Era        AD                    Text
 y                 Year       1996; 96              Number
 M                 Month      July; Jul; 07         Text; Number
 w                 Week Year  27                    Number
 W                 Week Month 2                     Number
 D                 Day of Year 189                  Number
 d                 Day of Month 10                  Number
 F                 Day of Week in Month 2           Number
 E                 Day of Week Tuesday; Tue         Text
 a                 am/pm marker PM                  Text
 H                 Hour in day (0-23) 0             Number
 k                 Hour in day (1-24) 24            Number
 K                 Hour in am/pm (0-11) 0           Number
 h                 Hour in am/pm (1-12) 12          Number
 m                 Minute in hour 30                Number
 s                 Second in minute 55              Number
 S                 Millisecond 978                  Number
 z                 Time zone  GMT+09:00             Text
 Text: 4 or more pattern letters give the full form, fewer the short form.
 Month: 1 or 2 letters give the number, 3 the short name, 4 or more the full name.
 Year: fewer than 4 letters give two digits, 4 or more the full year.
 Other numbers are zero-padded to the count of pattern letters.
*/
		GrowableCharArray buffer = new GrowableCharArray();
		int[] patternCount = new int[26];
		int quoteCount = 0;
		for (i = 0; i < length; i++) {
			ch = pattern.charAt(i);
			switch(ch){
				// The text up to the next quote is copied as it stands, and a quote directly
				// followed by another quote writes a single apostrophe.
				case '\'':
					quoteCount++;
					if(quoteCount > 0){
						int k = i +1;
						int quoteLength = 0;
						//find how many characters are inside the quote
						while(i< length-1 && pattern.charAt(i+1) != '\''){
							quoteLength++;
							i++;								
						}

						if(quoteLength > 0){
							i ++;
							final String litString = OZ.substr(pattern,k,quoteLength);
							OZ.sprintf(buffer, j,"%s",litString);
						}else{ 
							OZ.sprintf(buffer, j,"'");
							i++;
						}	
						quoteCount = 0;
						j = buffer.getLength();
					}
					break;
				case 'D':
					patternCount[6-4]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'D') break;				
					// With three letters this gives "03d", and the leading "%" makes "%03d".
					final String dayOfYearFmt=String.format("0%dd",patternCount[6-4]);

					OZ.sprintf(buffer, j,"%"+dayOfYearFmt,
						calendar.calendar.get(DAY_OF_YEAR));
					patternCount[6-4]=0;
					j = buffer.getLength();
					break;
				case 'E':
					patternCount[7-4]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'E') break;				
					// One to three letters give the short weekday and four or more the full name;
					// DAY_OF_WEEK minus one indexes the 7-slot tables.
					if(patternCount[7-4]>0)
					{
						if(patternCount[7-4]>0
						&&patternCount[7-4]<=3)
						{
							OZ.sprintf(buffer, j,"%s",
							shortWeekdays[calendar.calendar.get(DAY_OF_WEEK)-1]);
						}
						else if(patternCount[7-4]>3)
						{
							OZ.sprintf(buffer, j,"%s",
							weekdays[calendar.calendar.get(DAY_OF_WEEK)-1]);
						}
					}
					patternCount[7-4]=0;
					j = buffer.getLength();
					break;
				case 'F':
					patternCount[8-4]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'F') break;				
					final String dayOfWeekInMonthFmt=String.format("0%dd",patternCount[8-4]);

					OZ.sprintf(buffer, j,"%"+dayOfWeekInMonthFmt,
						calendar.calendar.get(DAY_OF_WEEK_IN_MONTH));
					patternCount[8-4]=0;
					j = buffer.getLength();
					break;
				case 'G':
					patternCount[0]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'G') break;								
					// Era text is fixed here, not taken from eras. An era other than 0 or 1 stops
					// formatting with code 1, leaving result untouched.
					if(calendar.calendar.get(ERA) == 1)
						OZ.sprintf(buffer, j,"%s","AD");
					else if(calendar.calendar.get(ERA) == 0)
						OZ.sprintf(buffer, j,"%s","BC");
					else{
						return 1;
					}
					patternCount[0]=0;
					j = buffer.getLength();
					break;

				case 'H':
					patternCount[10]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'H') break;		
					
					final String hourFmt=String.format("0%dd",patternCount[10]);

					// Field 11 is the hour of the day, 0-23.
					OZ.sprintf(buffer, j,"%"+hourFmt,calendar.calendar.get(11));
					patternCount[10]=0;
					j = buffer.getLength();
					break;
				case 'K':
					patternCount[19]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'K') break;									
					
					final String hour0Fmt=String.format("0%dd",patternCount[19]);

					// The hour modulo 12 gives 0-11, so noon and midnight both print 0.
					OZ.sprintf(buffer, j,"%"+hour0Fmt,calendar.calendar.get(11)%12);
					patternCount[19]=0;
					j = buffer.getLength();
					break;
				case 'M':
					patternCount[2]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'M') break;	
					final String monthFmt=String.format("0%dd",patternCount[2]);

					final String strValue="%"+monthFmt;

					// One or two letters print the number (MONTH is zero-based, hence +1, as
					// parseField subtracts 1), three the short name and four or more the full
					// name.
					if(patternCount[2]>0&&patternCount[2]<3)
						OZ.sprintf(buffer, j,strValue,
						calendar.calendar.get(MONTH)+1);
					else if(patternCount[2]==3)
						OZ.sprintf(buffer, j,"%s",
						shortMonths[calendar.calendar.get(MONTH)]);
					else if(patternCount[2]>3)
						OZ.sprintf(buffer, j,"%s",
						months[calendar.calendar.get(MONTH)]);
					patternCount[2]=0;
					j = buffer.getLength();
					break;
				case 'S':
					patternCount[15]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'S') break;	
					final String msFmt=String.format("0%dd",patternCount[15]);

					OZ.sprintf(buffer, j,"%"+msFmt,
						calendar.calendar.get(14));
					patternCount[15]=0;
					j = buffer.getLength();
					break;
				case 'W':
					patternCount[4]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'W') break;	
					final String weekOfMonth=String.format("0%dd",patternCount[4]);

					OZ.sprintf(buffer, j,"%"+weekOfMonth,
						calendar.calendar.get(WEEK_OF_MONTH));
					patternCount[4]=0;
					j = buffer.getLength();
					break;
				case 'a':
					patternCount[11]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'a') break;	
					int ampmMarkerIndex;
					// Hours 0-11 take marker 0 and hours 12-23 marker 1.
					if(calendar.calendar.get(11)<12)
						ampmMarkerIndex=0;
					else 
						ampmMarkerIndex=1;
					OZ.sprintf(buffer, j,"%s",ampmMarkers[ampmMarkerIndex]);
					patternCount[11]=0;
					j = buffer.getLength();
					break;
				case 'd':
					patternCount[5]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'd') break;

					final String dayOfMonth=String.format("0%dd",patternCount[5]);

					OZ.sprintf(buffer, j,"%"+dayOfMonth,
						calendar.calendar.get(DATE));
					patternCount[5]=0;
					j = buffer.getLength();
					break;				
				case 'h':
					patternCount[9]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'h') break;

					// Hour 0 becomes 12, so 13:00 gives 1 and 00:30 gives 12.
					hour=calendar.calendar.get(11)%12;
					if(hour==0)hour=12;

					final String amFmt=String.format("0%dd",patternCount[9]);

					OZ.sprintf(buffer, j,"%"+amFmt,hour);
					patternCount[9]=0;
					j = buffer.getLength();
					break;				
				case 'k':
					patternCount[20]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'k') break;

					// Hour 0 becomes 24, and every other hour stays the same.
					hour=calendar.calendar.get(11)%24;
					if(hour==0)hour=24;
					final String hourOfDayFmt=String.format("0%dd",patternCount[20]);

					OZ.sprintf(buffer, j,"%"+hourOfDayFmt,hour);
					patternCount[20]=0;
					j = buffer.getLength();
					break;			
				case 'm':
					patternCount[12]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'm') break;

					final String minuteFmt=String.format("0%dd",patternCount[12]);

					OZ.sprintf(buffer, j,"%"+minuteFmt,
						calendar.calendar.get(12));
					patternCount[12]=0;
					j = buffer.getLength();
					break;
				case 's':
					patternCount[13]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 's') break;
					final String secondFmt=String.format("0%dd",patternCount[13]);

					OZ.sprintf(buffer, j,"%"+secondFmt,
						calendar.calendar.get(13));
					patternCount[13]=0;
					j = buffer.getLength();
					break;
				case 'w':
					patternCount[3]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'w') break;
					final String weekOfYearFmt=String.format("0%dd",patternCount[3]);

					OZ.sprintf(buffer, j,"%"+weekOfYearFmt,
						calendar.calendar.get(WEEK_OF_YEAR));
					patternCount[3]=0;
					j = buffer.getLength();
					break;
				case 'y':
					patternCount[1]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'y') break;
					// Any count below four prints year mod 100 padded to two digits, so 2005 gives
					// "05"; four or more letters print the full year.
					if(patternCount[1]>0&&patternCount[1]<4)
						OZ.sprintf(buffer, j,"%02d",
							calendar.calendar.get(YEAR)%100);
					else if(patternCount[1]>=4)
						OZ.sprintf(buffer, j,"%d",
							calendar.calendar.get(YEAR));
					patternCount[1]=0;
					j = buffer.getLength();
					break;
				case 'z':
					patternCount[25]++;
					if(pattern.length() > i+1 
						&& pattern.charAt(i+1) == 'z') break;	
					// Field 15, the zone offset in milliseconds, is divided into whole hours, and
					// minutes print as "00"; 32400000 gives "GMT+09:00".
					OZ.sprintf(buffer, j,"GMT+%02d:00",
						calendar.calendar.get(15)/3600000);
					patternCount[25]=0;
					j = buffer.getLength();
					break;
				// Every other character is copied unchanged, including letters with no case here.
				default:
					j = buffer.getLength();
					if(j >= buffer.getLength())
						buffer.setLength(j+1);
					buffer.setCharAt(j, pattern.charAt(i));
					j++;
					break;	
			}
		}
		result.value=buffer.toString();
		return 0;
	}
	// calendar field for each letter of patternLetters
	private static final int[] fieldMap=
		{0,1,2,5,11,11,
			12,13,14,7,
			6,8,3,4,
			9,10,10,15};
	private int twoDigitYearBase;
	/**
	 * Returns the offset after the field, or the start offset negated on failure. Spaces and tabs
	 * before the field are skipped by the loop. With atend set, numbers are read only from the
	 * first offset+width characters of the input.
	 */
	public int parseField(String dateString,int offset,
		char field,int width, boolean atend, boolean[] twoDigitYear)
	{
		int value=0;
		int textData=0;
		Cell offsetCell=new Cell(0);
		offsetCell.value=offset;
		int fieldValue=-1;
		int fieldNum=patternLetters.indexOf(field);
		if(fieldNum==-1)
		{
			return -offset;
		}
		int fieldType=fieldMap[fieldNum];
		while(offsetCell.value<dateString.length())
		{
			char ch=dateString.charAt(offsetCell.value);
			if((ch!=' ')&&(ch!='\t'))
			{
				// The hour fields k and h, a numeric month and the year are read here before the
				// switch; other numeric fields are read in the default case.
				if(((fieldNum==4)||(fieldNum==15))
				||((fieldNum==2)&&(width<=2))
				||(fieldNum==1))
				{
					if(atend)
					{
						if(offset+width>dateString.length())
							{return -(offset);}
						value=parseNumber(
							OZ.substr(dateString,0,
							offset+width),offsetCell);
					}
					else
					{
						value=parseNumber(dateString,offsetCell);
					}
					if(value<0)
					{
						return -offset;
					}
				}
				switch(fieldNum)
				{
					case 0:
						return parseText(dateString,offset,
							fieldType,eras);
					case 1:
						// Two typed digits are expanded around the base. With a base of 1950, 49
						// becomes 2049, 50 becomes 1950 and sets the flag, and 51 becomes 1951.
						if((width<=2)
						&&(offsetCell.value-offset==2)
						&&(isDigit(dateString.charAt(offset)))
						&&(isDigit(dateString.charAt(offset+1))))
						{
							int base=twoDigitYearBase%100;
							twoDigitYear[0]=(value==base);
							value+=(twoDigitYearBase/100)*100+
								(value<base?100:0);
						}
						workCalendar.set(fieldType,value);
						return offsetCell.value;
					case 2:
						// One or two letters read a number, minus 1 for the zero-based MONTH;
						// otherwise full names are tried before short names.
						if(width<=2)
						{
							workCalendar.set(fieldType,value-1);
							return offsetCell.value;
						}
						textData=0;
						if((textData=parseText(dateString,offset,
							fieldType,monthNames))>0) return textData;
						if((textData=parseText(dateString,offset,
							fieldType,shortMonthNames))>0) return textData;
						return textData;
					case 4:
						if(value==workCalendar.getField(11)+1)
							value=0;
						workCalendar.set(11,value);
						return offsetCell.value;
					case 15:
						if(value==workCalendar.getValue(HOUR)+1)
							value=0;
						workCalendar.set(HOUR,value);
						return offsetCell.value;
					case 9:
						textData=0;
						if((textData=parseText(dateString,offset,
							fieldType,weekdays))>0) return textData;
						if((textData=parseText(dateString,offset,
							fieldType,shortWeekdays))>0) return textData;
						return textData;
					case 14:
						return parseText(dateString,offset,fieldType,
							ampmMarkers);
					// The input must start with "GMT" (any case). A sign is then optional: without
					// one the offset is 0. After the sign "9", "09:30" and "0930" give 540, 570
					// and 570 minutes; values of 24 or more are read as HHMM.
					case 17:
						String gmt="GMT";
						int sign = 0;
						int tzTime = 0;
						if (dateString.length() - offset >= gmt.length()) {
							if (dateString.regionMatches(true, offset, gmt, 0, gmt.length())) {
								workCalendar.set(16, 0);
								offsetCell.value = offset + gmt.length();
								
								if (dateString.length() >=  offsetCell.value + 1 ) {
									if (dateString.charAt(offsetCell.value) == '+')
										sign = 1;
									else if (dateString.charAt(offsetCell.value) == '-')
										sign = -1;
								}
								if(sign ==0 ) {
									workCalendar.set(15, 0);
									return offsetCell.value;
								}
								offsetCell.value++;
								
								tzTime = parseNumber(dateString, offsetCell);
								if(tzTime < 0) return -offset;
								if(offsetCell.value < dateString.length()
									&& dateString.charAt(offsetCell.value) == ':'){
									tzTime = tzTime * 60;
									offsetCell.value++;
									textData = parseNumber(dateString, offsetCell);
									if(textData < 0) return -offset;
									tzTime = tzTime + textData;
								} else if(tzTime < 24) tzTime = tzTime * 60;
								else
									tzTime = (tzTime/100)*60 + tzTime % 100;
							}
						}
						if(sign != 0) {
							int zoneOffset = sign * tzTime  * 60 *1000;
							// Under a daylight rule one hour goes into field 16 and is taken off
							// the zone offset, so the two still add up to the parsed offset.
							if (workCalendar.getRule().isDaylight()){
								workCalendar.set(16, 3600 * 1000);
								zoneOffset -= 3600 * 1000;
							}
							workCalendar.set(15, zoneOffset);
							return offsetCell.value;
						}
						return -offset;
					// Other numeric fields store the number unchanged in their mapped field, e.g.
					// 'd' in field 5.
					default:
						if(atend)
						{
							if(offset+width>dateString.length())
								{ return -offset; }
							value=parseNumber(
								OZ.substr(dateString,0,
								offset+width),offsetCell);
						}
						else
						{
							value=parseNumber(dateString,offsetCell);
						}
						if(value>=0)
						{
							workCalendar.set(fieldType,value);
						}
						else
						{
							return -offset;
						}
						return offsetCell.value;
				}
			}
			offsetCell.value++;
		}
		return -offset;
	}
	/**
	 * Reads the digits starting at offset.value and moves the Cell past them. Returns -1 when the
	 * first character is not a digit.
	 */
	public int parseNumber(String dateString,Cell offset)
	{
		String number=
			OZ.substr(dateString,offset.value,
			dateString.length()-offset.value);
		for(int t=0;t<number.length();t++)
		{
			char ch=number.charAt(t);
			if((ch<'0')||(ch>'9'))
			{
				if(t==0) return -1;
				int value=
					OZ.atoi(number.substring(0,t));
				offset.value+=t;
				return value;
			}
		}
		int value=OZ.atoi(number);
		offset.value+=number.length();
		return value;
	}
	/**
	 * Picks the longest entry that matches the input at offset, ignoring case, and stores its
	 * index in the field. Empty entries never match because their length cannot exceed bestLength.
	 * Only the ERA, DAY_OF_WEEK, MONTH and AM_PM field types give a list length; any other type
	 * matches nothing and returns -offset.
	 */
	public int parseText(String dateString,int offset,
		int fieldType,String[] list)
	{
		int index=-1;
		String string;
		String item;
		int length=0;
		int bestLength=0;
		int listLength=0;
		switch(fieldType)
		{
		case ERA: listLength=2; break;	
		case DAY_OF_WEEK:listLength=7; break;
		case MONTH:listLength=13; break;
		case AM_PM:listLength=2; break;
		}
		for(int t=0;t<listLength;t++)
		{
			item=list[t];
			length=item.length();
			string=OZ.substr(dateString,offset,
				length).toLowerCase();
			String itemLowerCase=item.toLowerCase();
			if((length>bestLength)
				&&(string.indexOf(itemLowerCase)>=0))
			{
				index=t;
				bestLength=length;
			}
		}
		if(index<0) 
		{
			return -offset;
		}
		workCalendar.set(fieldType,index);
		return offset+bestLength;
	}
	/**
	 * The value that formatting reads and that setState, getState and setDayOfMonth change.
	 */
	private DateTime calendar=new DateTime();
	/**
	 * Scratch calendar that parsing builds the result in, and that setDayOfMonth borrows.
	 */
	private ZonedCalendar workCalendar=new ZonedCalendar();
	// calendar field indexes
	private final int ERA=0;
	private final int YEAR=1;
	private final int MONTH=2;
	private final int WEEK_OF_YEAR=3;
	private final int WEEK_OF_MONTH=4;
	private final int DATE=5;
	private final int DAY_OF_YEAR=6;
	private final int DAY_OF_WEEK=7;
	private final int DAY_OF_WEEK_IN_MONTH=8;
	private final int AM_PM=9;
	private final int HOUR=10;
	/**
	 * Reads from the LocaleText table chosen by cachedLocaleKey, so the result depends on the last
	 * applyLocale.
	 */
	public String lookup(int index)
	{
		return LocaleText.getText(cachedLocaleKey,index);
	}
	/**
	 * Only ASCII '0'-'9' count as digits.
	 */
	public boolean isDigit(char c)
	{
		if(c>='0'&&c<='9') return true;
		return false;
	}
}
