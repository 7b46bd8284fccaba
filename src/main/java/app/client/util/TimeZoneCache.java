/*
 * Maps zone names to DaylightRule entries from a fixed built-in table and picks a default entry
 * that resembles the platform's own time zone. findZone does all the work. On its first call it
 * fills a static list in a fixed order. In exact mode it scans names and returns null on a miss;
 * otherwise it first makes sure a cached default exists, then scans names and falls back to that
 * default. getZone and isKnownZone are thin wrappers that choose the mode and the name. The table
 * and the cached default are static and shared by every caller, and because findZone is
 * synchronized and is the only code touching them, every read and write of both happens under the
 * class lock.
 */
package app.client.util;

import java.util.Calendar;
import java.util.TimeZone;

import collections.OZ;
import collections.ObjectArray;

/**
 * Supports getting an appropriate time zone for a specified zone name or
 * falling back to the default time zone if a specified time zone is not
 * in the built-in zone list. Caches the default time zone so it does not have to
 * be re-determined each time.
 */
public class TimeZoneCache {

	/**
	 * Built on first use and never rebuilt. Order matters in two ways. A name lookup returns the
	 * first entry whose name compares equal. The default-zone search picks the first entry whose
	 * raw offset and daylight use match, else the first whose raw offset matches.
	 */
	private static ObjectArray zones = null;
	
	/** Cached default zone; an exact lookup that finds a zone replaces it */
	private static DaylightRule defaultZone;
	
	/** Gets the default time zone */
	public static DaylightRule getZone() {
		// Passing the empty name with exact false builds the table if needed and computes and
		// caches the default on first use. The call then returns at the empty-name check, so it
		// never runs the name scan. It never returns null: either a cached entry comes back, or
		// the search result does, or a fresh GMT rule when no table entry carries the platform
		// offset.
		return findZone("", false);
	}
	
	/** Returns whether the named zone is in the zone list */
	public static boolean isKnownZone(String val) {
		// Exact mode is used so that an unknown name yields null, and therefore false, rather than
		// the default. A name that is found also becomes the cached default returned by later
		// getZone calls, and passing "null" empties that cache. val must not be null, since the
		// exact branch calls val.equals on it.
		return (findZone(val, true) != null);
	}
	
	/**
	 * Gets a zone that matches the specified zone name.
	 * @param val  Name of zone to get, or "" for the default system
	 *             zone (which will be cached); "null" with exact clears the cached zone.
	 * @param exact  True to get null if a matching zone not found, false to
	 *               return the default zone instead.
	 * @return  Matching zone if exact, or matching or default zone otherwise.
	 */
	public static synchronized DaylightRule findZone(String val, boolean exact) {
		
		// The table is built lazily on the first call of either mode and kept for the life of the
		// class. The synchronized modifier stops two threads arriving at once from both seeing
		// null and building it twice.
		if(zones == null) {
			// Every element added below is a DaylightRule, and the casts in each of the four
			// search loops further down rely on that.
			zones = new ObjectArray(DaylightRule.class);
		
			// One local is reused for every entry; each rule is added to the list immediately
			// after it is constructed, so reassigning z loses nothing.
			DaylightRule z;
			// Offsets are in milliseconds, the unit of Calendar.ZONE_OFFSET, which getRawOffset is
			// later compared against: -39600000 is -11 hours and 50400000 is +14 hours. Entries
			// run mostly from the most negative offset to the most positive. Within one offset,
			// list order decides which entry the default search finds first.
			z = new DaylightRule(-39600000, "Pacific/Niue"); zones.add(z);
			z = new DaylightRule(-39600000, "Pacific/Apia"); zones.add(z);
			z = new DaylightRule(-39600000, "MIT"); zones.add(z);
			z = new DaylightRule(-39600000, "Pacific/Pago_Pago"); zones.add(z);
			z = new DaylightRule(-36000000, "Pacific/Tahiti"); zones.add(z);
			z = new DaylightRule(-36000000, "Pacific/Fakaofo"); zones.add(z);
			z = new DaylightRule(-36000000, "Pacific/Honolulu"); zones.add(z);
			z = new DaylightRule(-36000000, "HST"); zones.add(z);
			// Entries built with more than two arguments carry further rule values that
			// DaylightRule itself interprets. The searches in this class read nothing of an entry
			// except its name, getRawOffset and isDaylight.
			z = new DaylightRule(-36000000, "America/Adak", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-36000000, "Pacific/Rarotonga"); zones.add(z);
			z = new DaylightRule(-34200000, "Pacific/Marquesas"); zones.add(z);
			z = new DaylightRule(-32400000, "Pacific/Gambier"); zones.add(z);
			z = new DaylightRule(-32400000, "America/Anchorage", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-32400000, "AST", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-30600000, "Pacific/Pitcairn"); zones.add(z);
			z = new DaylightRule(-28800000, "America/Vancouver", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-28800000, "America/Tijuana", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-28800000, "America/Los_Angeles", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-28800000, "PST", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-25200000, "America/Dawson_Creek"); zones.add(z);
			z = new DaylightRule(-25200000, "America/Phoenix"); zones.add(z);
			z = new DaylightRule(-25200000, "PNT"); zones.add(z);
			z = new DaylightRule(-25200000, "America/Edmonton", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-25200000, "America/Mazatlan", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-25200000, "America/Denver", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-25200000, "MST", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-21600000, "America/Belize"); zones.add(z);
			z = new DaylightRule(-21600000, "America/Regina"); zones.add(z);
			z = new DaylightRule(-21600000, "Pacific/Galapagos"); zones.add(z);
			z = new DaylightRule(-21600000, "America/Guatemala"); zones.add(z);
			z = new DaylightRule(-21600000, "America/Tegucigalpa"); zones.add(z);
			z = new DaylightRule(-21600000, "America/El_Salvador"); zones.add(z);
			z = new DaylightRule(-21600000, "America/Costa_Rica"); zones.add(z);
			z = new DaylightRule(-21600000, "America/Winnipeg", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-21600000, "Pacific/Easter", 9, 9, -1, 0, 2, 9, -1, 0, 3600000); zones.add(z);
			z = new DaylightRule(-21600000, "America/Mexico_City", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-21600000, "America/Chicago", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-21600000, "CST", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-18000000, "America/Porto_Acre"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Bogota"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Guayaquil"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Jamaica"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Cayman"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Managua"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Panama"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Lima"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Indianapolis"); zones.add(z);
			z = new DaylightRule(-18000000, "IET"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Nassau", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-18000000, "America/Montreal", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			// This form takes two values beyond the eleven-argument entries. They are passed
			// straight to DaylightRule and are not read anywhere in this class.
			z = new DaylightRule(-18000000, "America/Havana", 2, -1, 1, 0, 9, -1, 1, 0, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(-18000000, "America/Port-au-Prince"); zones.add(z);
			z = new DaylightRule(-18000000, "America/Grand_Turk", 3, 1, -1, 0, 9, -1, 1, 0, 3600000); zones.add(z);
			z = new DaylightRule(-18000000, "America/New_York", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-18000000, "EST", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-14400000, "America/Antigua"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Anguilla"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Curacao"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Aruba"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Barbados"); zones.add(z);
			z = new DaylightRule(-14400000, "America/La_Paz"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Manaus"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Dominica"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Santo_Domingo"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Grenada"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Guadeloupe"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Guyana"); zones.add(z);
			z = new DaylightRule(-14400000, "America/St_Kitts"); zones.add(z);
			z = new DaylightRule(-14400000, "America/St_Lucia"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Martinique"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Montserrat"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Puerto_Rico"); zones.add(z);
			z = new DaylightRule(-14400000, "PRT"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Port_of_Spain"); zones.add(z);
			z = new DaylightRule(-14400000, "America/St_Vincent"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Tortola"); zones.add(z);
			z = new DaylightRule(-14400000, "America/St_Thomas"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Caracas"); zones.add(z);
			z = new DaylightRule(-14400000, "Antarctica/Palmer", 9, 9, -1, 0, 2, 9, -1, 0, 3600000); zones.add(z);
			z = new DaylightRule(-14400000, "Atlantic/Bermuda", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-14400000, "America/Cuiaba"); zones.add(z);
			z = new DaylightRule(-14400000, "America/Halifax", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-14400000, "Atlantic/Stanley", 8, 8, -1, 0, 3, 16, -1, 0, 3600000); zones.add(z);
			z = new DaylightRule(-14400000, "America/Thule", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-14400000, "America/Asuncion", 9, 1, -1, 0, 1, -1, 1, 0, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(-14400000, "America/Santiago", 9, 9, -1, 0, 2, 9, -1, 0, 3600000); zones.add(z);
			z = new DaylightRule(-12600000, "America/St_Johns", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-12600000, "CNT", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-10800000, "America/Fortaleza"); zones.add(z);
			z = new DaylightRule(-10800000, "America/Cayenne"); zones.add(z);
			z = new DaylightRule(-10800000, "America/Paramaribo"); zones.add(z);
			z = new DaylightRule(-10800000, "America/Montevideo"); zones.add(z);
			z = new DaylightRule(-10800000, "America/Buenos_Aires"); zones.add(z);
			z = new DaylightRule(-10800000, "AGT"); zones.add(z);
			z = new DaylightRule(-10800000, "America/Godthab", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(-10800000, "America/Miquelon", 3, 1, -1, 7200000, 9, -1, 1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(-10800000, "America/Sao_Paulo", 9, 8, -1, 0, 1, 15, -1, 0, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(-10800000, "BET", 9, 8, -1, 0, 1, 15, -1, 0, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(-7200000, "America/Noronha"); zones.add(z);
			z = new DaylightRule(-7200000, "Atlantic/South_Georgia"); zones.add(z);
			z = new DaylightRule(-3600000, "Atlantic/Jan_Mayen"); zones.add(z);
			z = new DaylightRule(-3600000, "Atlantic/Cape_Verde"); zones.add(z);
			z = new DaylightRule(-3600000, "America/Scoresbysund", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(-3600000, "Atlantic/Azores", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(0, "Africa/Ouagadougou"); zones.add(z);
			z = new DaylightRule(0, "Africa/Abidjan"); zones.add(z);
			z = new DaylightRule(0, "Africa/Accra"); zones.add(z);
			z = new DaylightRule(0, "Africa/Banjul"); zones.add(z);
			z = new DaylightRule(0, "Africa/Conakry"); zones.add(z);
			z = new DaylightRule(0, "Africa/Bissau"); zones.add(z);
			z = new DaylightRule(0, "Atlantic/Reykjavik"); zones.add(z);
			z = new DaylightRule(0, "Africa/Monrovia"); zones.add(z);
			z = new DaylightRule(0, "Africa/Casablanca"); zones.add(z);
			z = new DaylightRule(0, "Africa/Timbuktu"); zones.add(z);
			z = new DaylightRule(0, "Africa/Nouakchott"); zones.add(z);
			z = new DaylightRule(0, "Atlantic/St_Helena"); zones.add(z);
			z = new DaylightRule(0, "Africa/Freetown"); zones.add(z);
			z = new DaylightRule(0, "Africa/Dakar"); zones.add(z);
			z = new DaylightRule(0, "Africa/Sao_Tome"); zones.add(z);
			z = new DaylightRule(0, "Africa/Lome"); zones.add(z);
			// A name search finds this entry. The GMT rule created when no entry carries the
			// platform offset is a separate object, not this one.
			z = new DaylightRule(0, "GMT"); zones.add(z);
			z = new DaylightRule(0, "UTC"); zones.add(z);
			z = new DaylightRule(0, "Atlantic/Faeroe", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(0, "Atlantic/Canary", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(0, "Europe/Dublin", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(0, "Europe/Lisbon", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(0, "Europe/London", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Luanda"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Porto-Novo"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Bangui"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Kinshasa"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Douala"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Libreville"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Malabo"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Niamey"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Lagos"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Ndjamena"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Tunis"); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Algiers"); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Andorra", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Tirane", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Vienna", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Brussels", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Zurich", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Prague", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Berlin", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Copenhagen", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Madrid", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Gibraltar", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Budapest", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Rome", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Vaduz", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Luxembourg", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			// Africa/Tripoli sits among the 3600000 entries but carries 7200000. It is also the
			// first 7200000 entry in the list, so the raw-offset fallback for a platform offset of
			// 7200000 returns it rather than "Africa/Bujumbura".
			z = new DaylightRule(7200000, "Africa/Tripoli"); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Monaco", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Malta", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Africa/Windhoek", 8, 1, -1, 7200000, 3, 1, -1, 7200000, 3600000); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Amsterdam", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Oslo", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Warsaw", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Stockholm", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Belgrade", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "Europe/Paris", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(3600000, "ECT", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Bujumbura"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Gaborone"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Lubumbashi"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Maseru"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Blantyre"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Maputo"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Kigali"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Khartoum"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Mbabane"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Lusaka"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Harare"); zones.add(z);
			z = new DaylightRule(7200000, "CAT"); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Johannesburg"); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Sofia", 2, -1, 1, 0, 9, -1, 1, 0, 3600000); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Minsk", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(7200000, "Asia/Nicosia", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Tallinn", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "Africa/Cairo", 3, 22, -6, 0, 8, -1, 5, 82800000, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(7200000, "ART", 3, 22, -6, 0, 8, -1, 5, 82800000, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Helsinki", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Athens", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "Asia/Jerusalem", 3, 1, -6, 7200000, 8, 1, -6, 7200000, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(7200000, "Asia/Amman"); zones.add(z);
			z = new DaylightRule(7200000, "Asia/Beirut", 2, -1, 1, 0, 8, -1, 1, 0, 3600000); zones.add(z);
			// Europe/Vilnius carries 3600000 while its neighbours carry 7200000. Because
			// "Africa/Luanda" comes earlier with the same offset, the raw-offset fallback for
			// 3600000 never reaches this entry.
			z = new DaylightRule(3600000, "Europe/Vilnius", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Riga", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Chisinau", 2, -1, 1, 0, 9, -1, 1, 0, 3600000); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Bucharest", 2, -1, 1, 0, 9, -1, 1, 0, 3600000); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Kaliningrad", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(7200000, "Asia/Damascus", 3, 1, 0, 0, 9, 1, 0, 0, 3600000); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Kiev", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "Europe/Istanbul", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(7200000, "EET", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(10800000, "Asia/Bahrain"); zones.add(z);
			z = new DaylightRule(10800000, "Africa/Djibouti"); zones.add(z);
			z = new DaylightRule(10800000, "Africa/Asmera"); zones.add(z);
			z = new DaylightRule(10800000, "Africa/Addis_Ababa"); zones.add(z);
			z = new DaylightRule(10800000, "EAT"); zones.add(z);
			z = new DaylightRule(10800000, "Africa/Nairobi"); zones.add(z);
			z = new DaylightRule(10800000, "Indian/Comoro"); zones.add(z);
			z = new DaylightRule(10800000, "Asia/Kuwait"); zones.add(z);
			z = new DaylightRule(10800000, "Indian/Antananarivo"); zones.add(z);
			z = new DaylightRule(10800000, "Asia/Qatar"); zones.add(z);
			z = new DaylightRule(10800000, "Africa/Mogadishu"); zones.add(z);
			z = new DaylightRule(10800000, "Africa/Dar_es_Salaam"); zones.add(z);
			z = new DaylightRule(10800000, "Africa/Kampala"); zones.add(z);
			z = new DaylightRule(10800000, "Asia/Aden"); zones.add(z);
			z = new DaylightRule(10800000, "Indian/Mayotte"); zones.add(z);
			z = new DaylightRule(10800000, "Asia/Riyadh"); zones.add(z);
			z = new DaylightRule(10800000, "Asia/Baghdad", 3, 1, 0, 10800000, 9, 1, 0, 14400000, 3600000); zones.add(z);
			// Europe/Simferopol carries 7200000 amid the 10800000 entries. Earlier entries already
			// carry 7200000, so the raw-offset fallback never lands here.
			z = new DaylightRule(7200000, "Europe/Simferopol", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 2, 2); zones.add(z);
			z = new DaylightRule(10800000, "Europe/Moscow", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(12600000, "Asia/Tehran", 2, 20, 0, 0, 8, 22, 0, 0, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(12600000, "MET", 2, 20, 0, 0, 8, 22, 0, 0, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(14400000, "Asia/Dubai"); zones.add(z);
			z = new DaylightRule(14400000, "Indian/Mauritius"); zones.add(z);
			z = new DaylightRule(14400000, "Asia/Muscat"); zones.add(z);
			z = new DaylightRule(14400000, "Indian/Reunion"); zones.add(z);
			z = new DaylightRule(14400000, "Indian/Mahe"); zones.add(z);
			z = new DaylightRule(14400000, "Asia/Yerevan", 2, -1, 1, 7200000, 9, -1, 1, 7200000, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(14400000, "NET", 2, -1, 1, 7200000, 9, -1, 1, 7200000, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(14400000, "Asia/Baku", 2, -1, 1, 3600000, 9, -1, 1, 3600000, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(14400000, "Asia/Aqtau", 2, -1, 1, 0, 9, -1, 1, 0, 3600000); zones.add(z);
			z = new DaylightRule(14400000, "Europe/Samara", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(16200000, "Asia/Kabul"); zones.add(z);
			// Indian/Kerguelen carries 18000000 and comes before every other 18000000 entry, so
			// the raw-offset fallback for 18000000 returns it. "Asia/Tbilisi" right after it still
			// carries 14400000.
			z = new DaylightRule(18000000, "Indian/Kerguelen"); zones.add(z);
			z = new DaylightRule(14400000, "Asia/Tbilisi", 2, -1, 1, 0, 9, -1, 1, 0, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(18000000, "Indian/Chagos"); zones.add(z);
			z = new DaylightRule(18000000, "Indian/Maldives"); zones.add(z);
			z = new DaylightRule(18000000, "Asia/Dushanbe"); zones.add(z);
			z = new DaylightRule(18000000, "Asia/Ashkhabad"); zones.add(z);
			z = new DaylightRule(18000000, "Asia/Tashkent"); zones.add(z);
			z = new DaylightRule(18000000, "Asia/Karachi"); zones.add(z);
			z = new DaylightRule(18000000, "PLT"); zones.add(z);
			z = new DaylightRule(18000000, "Asia/Bishkek", 2, -1, 1, 9000000, 9, -1, 1, 9000000, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(18000000, "Asia/Aqtobe", 2, -1, 1, 0, 9, -1, 1, 0, 3600000); zones.add(z);
			z = new DaylightRule(18000000, "Asia/Yekaterinburg", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			// 19800000 is 5.5 hours. When the daylight-matching pass finds nothing for this
			// offset, the fallback returns "Asia/Calcutta" because it is the first entry with that
			// value.
			z = new DaylightRule(19800000, "Asia/Calcutta"); zones.add(z);
			z = new DaylightRule(19800000, "IST"); zones.add(z);
			z = new DaylightRule(20700000, "Asia/Katmandu"); zones.add(z);
			z = new DaylightRule(21600000, "Antarctica/Mawson"); zones.add(z);
			z = new DaylightRule(21600000, "Asia/Thimbu"); zones.add(z);
			z = new DaylightRule(21600000, "Asia/Colombo"); zones.add(z);
			z = new DaylightRule(21600000, "Asia/Dacca"); zones.add(z);
			z = new DaylightRule(21600000, "BST"); zones.add(z);
			z = new DaylightRule(21600000, "Asia/Almaty", 2, -1, 1, 0, 9, -1, 1, 0, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(21600000, "Asia/Novosibirsk", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(23400000, "Indian/Cocos"); zones.add(z);
			z = new DaylightRule(23400000, "Asia/Rangoon"); zones.add(z);
			z = new DaylightRule(25200000, "Indian/Christmas"); zones.add(z);
			z = new DaylightRule(25200000, "Asia/Jakarta"); zones.add(z);
			z = new DaylightRule(25200000, "Asia/Phnom_Penh"); zones.add(z);
			z = new DaylightRule(25200000, "Asia/Vientiane"); zones.add(z);
			z = new DaylightRule(25200000, "Asia/Saigon"); zones.add(z);
			z = new DaylightRule(25200000, "VST"); zones.add(z);
			z = new DaylightRule(25200000, "Asia/Bangkok"); zones.add(z);
			z = new DaylightRule(25200000, "Asia/Krasnoyarsk", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(28800000, "Antarctica/Casey"); zones.add(z);
			z = new DaylightRule(28800000, "Australia/Perth"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Brunei"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Hong_Kong"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Ujung_Pandang"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Macao"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Kuala_Lumpur"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Manila"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Singapore"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Taipei"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Shanghai"); zones.add(z);
			z = new DaylightRule(28800000, "CTT"); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Ulan_Bator", 2, -1, 1, 0, 8, -1, 1, 0, 3600000); zones.add(z);
			z = new DaylightRule(28800000, "Asia/Irkutsk", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(32400000, "Asia/Jayapura"); zones.add(z);
			z = new DaylightRule(32400000, "Asia/Pyongyang"); zones.add(z);
			z = new DaylightRule(32400000, "Asia/Seoul"); zones.add(z);
			z = new DaylightRule(32400000, "Pacific/Palau"); zones.add(z);
			z = new DaylightRule(32400000, "Asia/Tokyo"); zones.add(z);
			z = new DaylightRule(32400000, "JST"); zones.add(z);
			z = new DaylightRule(32400000, "Asia/Yakutsk", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(34200000, "Australia/Darwin"); zones.add(z);
			z = new DaylightRule(34200000, "ACT"); zones.add(z);
			z = new DaylightRule(34200000, "Australia/Adelaide", 7, -1, 1, 7200000, 2, -1, 1, 7200000, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(34200000, "Australia/Broken_Hill", 7, -1, 1, 7200000, 2, -1, 1, 7200000, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(36000000, "Australia/Hobart", 9, 1, -1, 7200000, 2, -1, 1, 7200000, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(36000000, "Antarctica/DumontDUrville"); zones.add(z);
			z = new DaylightRule(36000000, "Pacific/Truk"); zones.add(z);
			z = new DaylightRule(36000000, "Pacific/Guam"); zones.add(z);
			z = new DaylightRule(36000000, "Pacific/Saipan"); zones.add(z);
			z = new DaylightRule(36000000, "Pacific/Port_Moresby"); zones.add(z);
			z = new DaylightRule(36000000, "Australia/Brisbane"); zones.add(z);
			z = new DaylightRule(36000000, "Asia/Vladivostok", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(36000000, "Australia/Sydney", 7, -1, 1, 7200000, 2, -1, 1, 7200000, 3600000, 1, 1); zones.add(z);
			// AET's first rule values differ from those of "Australia/Sydney", so although both
			// carry 36000000, the two names do not produce identical rules.
			z = new DaylightRule(36000000, "AET", 7, 26, 0, 7200000, 2, -1, 1, 7200000, 3600000, 1, 1); zones.add(z);
			z = new DaylightRule(37800000, "Australia/Lord_Howe", 9, -1, 1, 7200000, 2, -1, 1, 7200000, 1800000, 1, 1); zones.add(z);
			z = new DaylightRule(39600000, "Pacific/Ponape"); zones.add(z);
			z = new DaylightRule(39600000, "Pacific/Efate"); zones.add(z);
			z = new DaylightRule(39600000, "Pacific/Guadalcanal"); zones.add(z);
			z = new DaylightRule(39600000, "SST"); zones.add(z);
			z = new DaylightRule(39600000, "Pacific/Noumea"); zones.add(z);
			z = new DaylightRule(39600000, "Asia/Magadan", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(41400000, "Pacific/Norfolk"); zones.add(z);
			// 43200000 is the value a platform offset of exactly 43200 is scaled to below. The
			// raw-offset fallback then returns "Pacific/Kosrae", the first entry carrying it.
			z = new DaylightRule(43200000, "Pacific/Kosrae"); zones.add(z);
			z = new DaylightRule(43200000, "Pacific/Tarawa"); zones.add(z);
			z = new DaylightRule(43200000, "Pacific/Majuro"); zones.add(z);
			z = new DaylightRule(43200000, "Pacific/Nauru"); zones.add(z);
			z = new DaylightRule(43200000, "Pacific/Funafuti"); zones.add(z);
			z = new DaylightRule(43200000, "Pacific/Wake"); zones.add(z);
			z = new DaylightRule(43200000, "Pacific/Wallis"); zones.add(z);
			z = new DaylightRule(43200000, "Pacific/Fiji", 10, 1, -1, 7200000, 1, -1, 1, 10800000, 3600000, 0, 0); zones.add(z);
			z = new DaylightRule(43200000, "Antarctica/McMurdo", 9, 1, -1, 7200000, 2, 15, -1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(43200000, "Asia/Kamchatka", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(43200000, "Pacific/Auckland", 9, 1, -1, 7200000, 2, 15, -1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(43200000, "NST", 9, 1, -1, 7200000, 2, 15, -1, 10800000, 3600000); zones.add(z);
			z = new DaylightRule(45900000, "Pacific/Chatham", 9, 1, -1, 9900000, 2, 15, -1, 13500000, 3600000); zones.add(z);
			z = new DaylightRule(46800000, "Pacific/Enderbury"); zones.add(z);
			z = new DaylightRule(46800000, "Pacific/Tongatapu"); zones.add(z);
			z = new DaylightRule(46800000, "Asia/Anadyr", 2, -1, 1, 7200000, 9, -1, 1, 10800000, 3600000); zones.add(z);
			// This is the last and largest offset in the table. A platform offset that no entry
			// carries makes both default searches come up empty.
			z = new DaylightRule(50400000, "Pacific/Kiritimati"); zones.add(z);
		}
		
		// Exact mode never computes or consults the platform default: it only scans names and
		// returns null on a miss. val must not be null here, because val.equals is called on it
		// before the scan.
		if(exact) {
			// Clearing the cache makes the next non-exact call repeat the platform search. The
			// scan below still runs afterwards, and an entry comparing equal to "null" would
			// refill the cache at once.
			if(val.equals("null"))
				defaultZone = null;
			int c = zones.length();
			for(int i=0; i<c; ++i) {
				DaylightRule z = (DaylightRule)zones.getAt(i);
				// A match is decided solely by OZ.compare returning 0 for the entry's name and
				// val, and the first such entry in table order wins.
				if(OZ.compare(z.getName(), val) == 0) {
					// Because the entry is stored before returning, the next getZone call returns
					// it without repeating the platform search.
					defaultZone = z;
					return defaultZone;
				}
			}
			// A miss leaves the cache as it was, apart from the clearing already done for "null".
			return null;
		}
		
		// The default is computed at most once per cache lifetime. Only the first non-exact call,
		// or the first one after "null" empties the cache, reaches the platform query. Later calls
		// reuse the stored entry even if the platform zone has changed since.
		if(defaultZone == null) {
			Calendar cal = Calendar.getInstance();
			// ZONE_OFFSET is the default zone's standard offset in milliseconds, without any
			// daylight shift, so it is comparable to the raw offsets in the table. The daylight
			// flag comes from TimeZone.getDefault rather than the Calendar, but both reflect the
			// platform default zone.
			int offset = cal.get(Calendar.ZONE_OFFSET);
			boolean dst = TimeZone.getDefault().useDaylightTime();
			// an offset of exactly 43200 is scaled to milliseconds
			if(offset == 43200)
				offset *= 1000;
			// r serves as both the loop cursor and the result. Each non-matching iteration resets
			// it to null, so after the loop it is non-null only if a break occurred.
			DaylightRule r = null;
			int c = zones.length();
			// The first entry with the same raw offset and the platform zone's use of daylight
			// saving wins, so list order decides the default. Without daylight saving, a platform
			// offset of -18000000 picks "America/Porto_Acre", 0 picks "Africa/Ouagadougou", and
			// 3600000 picks "Africa/Luanda"; with it, -18000000 picks "America/Nassau".
			for(int i=0; i<c; ++i) {
				r = (DaylightRule)zones.getAt(i);
				// The comparison is exact integer equality. A platform offset that differs from
				// every table value by any amount matches nothing here or in the fallback, and
				// ends in the GMT rule below.
				if(r.getRawOffset() == offset && r.isDaylight() == dst)
					break;
				r = null;
			}
			// When no entry has the same daylight use, the first entry with the same raw offset
			// is taken.
			if(r == null) {
				// This pass ignores daylight use, so it can return an entry whose isDaylight
				// differs from the platform's. Since the first loop failed, the result is simply
				// the earliest entry with the offset in table order.
				for(int i=0; i<c; ++i) {
					r = (DaylightRule)zones.getAt(i);
					if(r.getRawOffset() == offset)
						break;
					r = null;
				}
			}
			// The default is chosen by offset and daylight use, so its daylight rule may still
			// differ from the platform zone's dates.
			defaultZone = r;
			// This is reached only when no entry carries the platform offset at all. The rule
			// built here is a new object: a name search for "GMT" returns the table entry instead.
			// It stays the default until an exact match replaces it or "null" clears it.
			if(defaultZone == null)
				defaultZone = new DaylightRule(0, "GMT");
		}
			
		// An empty name asks for the default, so the name scan is skipped. val must not be null,
		// since length is called on it. This check comes after the default is ensured, so even a
		// named lookup pays for the platform search on its first call.
		if(val.length() == 0)
			return defaultZone;
		
		int c = zones.length();
		// Unlike the exact branch, a match here is returned without being stored as the cached
		// default, so it does not change what later getZone calls return.
		for(int i=0; i<c; ++i) {
			DaylightRule z = (DaylightRule)zones.getAt(i);
			if(OZ.compare(z.getName(), val) == 0)
				return z;
		}
		// Unknown names fall back to the default rather than null, so this path cannot tell a miss
		// from a lookup of the default's own name. isKnownZone uses exact mode, which returns null
		// on a miss.
		return defaultZone;
	}
}
