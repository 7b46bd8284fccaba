/*
 * Turns an element name into an integer type code, ignoring case, with -1 for names it does not
 * know. lookupCode upper-cases the name and answers from a static cache when it can; otherwise it
 * asks codeOf, which tests the name against a fixed list of literals, and stores the answer. The
 * mapping is many-to-one: several names share a code, so a code cannot be turned back into a
 * single name.
 */
package oz.client;

import collections.ChainedHashMap;

import java.util.Locale;

/**
 * Maps element names to their type codes; unknown names give -1.
 */
public class TokenCodes {
	
	/**
	 * Tests exact, case-sensitive equality in order and returns on the first match. Every literal
	 * is upper case, so callers must pass upper-case text, as lookupCode does; a null name throws
	 * at the first equals call.
	 */
	private static int codeOf(String s) {
		// HOTSPRING and OZREPORT both give 1.
		if (s.equals("HOTSPRING")) return 1;
		// VERSION gives 0, which stays distinct from the -1 used for unknown names.
		if (s.equals("VERSION")) return 0;
		if (s.equals("ONESHAPE")) return 390;
		if (s.equals("OZBAND")) return 3;
		if (s.equals("OZFORMPARAMS")) return 904;
		if (s.equals("OZFORMPARAM")) return 905;
		if (s.equals("OZRESOURCES")) return 941;
		if (s.equals("OZRESOURCE")) return 942;
		if (s.equals("OZFORMCALCULATEDPARAM")) return 906;
		if (s.equals("OZDATASERVICE")) return 914;
		if (s.equals("OZEXTENDEDDATA")) return 223;
		if (s.equals("OZODILIST")) return 907;
		if (s.equals("OZODIITEM")) return 908;
		if (s.equals("OZFORMSET")) return 909;
		if (s.equals("OZFXITEM")) return 912;
		if (s.equals("OZCSVITEM")) return 915;
		if (s.equals("OZXMLITEM")) return 917;
		if (s.equals("OZJSONITEM")) return 918;
		if (s.equals("OZFXSET")) return 913;
		if (s.equals("FORMCALCULATEFIELD")) return 910;
		if (s.equals("OZBACKBAND")) return 33;
		if (s.equals("OZFOREBAND")) return 36;
		if (s.equals("OZVIRTUALBAND")) return 34;
		if (s.equals("OZDATABAND")) return 4;
		if (s.equals("OZSUBREPORTBAND")) return 35;
		if (s.equals("DATAFIELD")) return 205;
		if (s.equals("CSVDATAFIELD")) return 222;
		if (s.equals("XMLDATAFIELD")) return 228;
		if (s.equals("JSONDATAFIELD")) return 229;
		if (s.equals("PARAMFIELD")) return 206;
		if (s.equals("OZDATAMODULE")) return 211;
		if (s.equals("IGNORENULLDATA")) return 900;
		if (s.equals("OZREPORT")) return 1;
		if (s.equals("OZFONTDESC")) return 901;
		if (s.equals("OZFONTFAMILY")) return 902;
		// DBINFO shares code 2 with every database vendor name below, with or without the OZ
		// prefix.
		if (s.equals("DBINFO")) return 2;
		// OZQUERY and SQLDATASOURCE both give 201.
		if (s.equals("OZQUERY")) return 201;
		if (s.equals("OZSIDEBAND")) return 5;
		if (s.equals("OZLINE")) return 301;
		if (s.equals("OZRECT")) return 302;
		if (s.equals("OZCIRCLE")) return 303;
		if (s.equals("OZTABLELABEL")) return 810;
		if (s.equals("OZCROSSTAB")) return 401;
		if (s.equals("OZCROSSTAB2")) return 406;
		if (s.equals("OZCTMAINTITLESHAPE")) return 405;
		if (s.equals("OZCTTITLESHAPE")) return 402;
		if (s.equals("OZCTVALUESHAPE")) return 403;
		if (s.equals("OZCTVALUETITLESHAPE")) return 404;
		if (s.equals("OZGROUPVALUESHAPE")) return 407;
		if (s.equals("OZCTPIVOTS")) return 411;
		if (s.equals("OZCTGROUPPIVOT")) return 421;
		if (s.equals("OZCTVALUEPIVOTS")) return 412;
		if (s.equals("OZCTVALUEPIVOT")) return 423;
		if (s.equals("OZCTSUMMARYPIVOT")) return 422;
		if (s.equals("CHARTLABEL")) return 750;
		if (s.equals("OZCHART")) return 501;
		// OZGROUP, OZGROUP2 and OZTABLE give 511, 515 and 514, so codes need not follow the order
		// of the checks.
		if (s.equals("OZGROUP")) return 511;
		if (s.equals("OZGROUP2")) return 515;
		if (s.equals("OZTABLE")) return 514;
		if (s.equals("OZGROUPLABEL2")) return 314;
		if (s.equals("OZGROUPTEXT")) return 513;
		if (s.equals("OZEXPANDER")) return 701;
		if (s.equals("OZDATAEXPANDER")) return 702;
		// OZGROUP3 and the six group names after it take consecutive codes 601 to 607.
		if (s.equals("OZGROUP3")) return 601;
		if (s.equals("GROUPBASIS")) return 602;
		if (s.equals("GBODY")) return 603;
		if (s.equals("GHEADER")) return 604;
		if (s.equals("GFOOTER")) return 605;
		if (s.equals("GPHEADER")) return 606;
		if (s.equals("GPFOOTER")) return 607;
		if (s.equals("OZNOTE")) return 316;
		if (s.equals("OZARROW")) return 320;
		if (s.equals("OZREGION")) return 705;
		if (s.equals("REPORTINFO")) return 101;
		// OZPARAMETERSET and PARAMETERSOURCE both give 202.
		if (s.equals("OZPARAMETERSET")) return 202;
		if (s.equals("OZPARAMETERSTORE")) return 212;
		if (s.equals("DEFAULTLABEL")) return 104;
		if (s.equals("BASICLABEL")) return 105;
		if (s.equals("OZORACLE")) return 2;
		if (s.equals("OZSYBASE")) return 2;
		if (s.equals("OZINFORMIX")) return 2;
		if (s.equals("OZODBC")) return 2;
		if (s.equals("OZMS-SQL")) return 2;
		if (s.equals("OZUNI-SQL")) return 2;
		if (s.equals("OZUSER-DEFINED")) return 2;
		if (s.equals("OZDATALABEL")) return 306;
		if (s.equals("OZIMAGE")) return 312;
		if (s.equals("OZFORMATLABEL")) return 305;
		if (s.equals("OZGROUPLABEL")) return 512;
		if (s.equals("OZEXPLABEL")) return 313;
		if (s.equals("OZBARCODE")) return 309;
		if (s.equals("OZBARCODE2")) return 315;
		if (s.equals("OZDBURLIMAGE")) return 308;
		if (s.equals("OZLABEL")) return 304;
		if (s.equals("OZIMAGEDATALABEL")) return 307;
		if (s.equals("OZPARAMLABEL")) return 310;
		if (s.equals("OZSYSTEMLABEL")) return 311;
		if (s.equals("OZTABLESTATIC")) return 820;
		if (s.equals("OZTTLABEL")) return 520;
		// Names starting OZIC use codes 531 to 554, and the OZTABLE control names further down use
		// 561 to 571.
		if (s.equals("OZICBUTTON")) return 531;
		if (s.equals("OZICRADIOBUTTON")) return 532;
		if (s.equals("OZICRADIOBUTTONGROUP")) return 540;
		if (s.equals("OZICRADIOBUTTONGROUPROOT")) return 542;
		if (s.equals("OZICRADIOBUTTONGROUPROOT")) return 542;
		if (s.equals("OZICNUMBERTEXTFILTER")) return 552;
		if (s.equals("OZICSTRINGTEXTFILTER")) return 553;
		if (s.equals("OZICBARCODESCANFILTER")) return 554;
		if (s.equals("OZICCHECKBOX")) return 533;
		if (s.equals("OZICTEXTBOX")) return 534;
		if (s.equals("OZICLISTBOX")) return 535;
		if (s.equals("OZICSIGNPAD")) return 536;
		if (s.equals("OZICVOICERECORDER")) return 537;
		if (s.equals("OZICDATETIMEPICKER")) return 538;
		if (s.equals("OZICNUMERICUPDOWN")) return 539;
		if (s.equals("OZICIMAGEPICKER")) return 541;
		if (s.equals("OZTABLEBUTTON")) return 561;
		if (s.equals("OZTABLERADIOBUTTON")) return 562;
		if (s.equals("OZTABLECHECKBOX")) return 563;
		if (s.equals("OZTABLETEXTBOX")) return 564;
		if (s.equals("OZTABLELISTBOX")) return 565;
		if (s.equals("OZTABLESIGNPAD")) return 566;
		if (s.equals("OZTABLEVOICERECORDER")) return 567;
		if (s.equals("OZTABLEDATETIMEPICKER")) return 568;
		if (s.equals("OZTABLENUMERICUPDOWN")) return 569;
		if (s.equals("OZTABLEIMAGEPICKER")) return 571;
		if (s.equals("CALCULATEFIELD")) return 209;
		if (s.equals("OZUDSTORE")) return 207;
		if (s.equals("OZUDSET")) return 208;
		if (s.equals("OZSHADOWDATAGROUP")) return 210;
		if (s.equals("OZSHADOWDATASET")) return 213;
		if (s.equals("OZHTTPSTORE")) return 214;
		if (s.equals("OZFILESTORE")) return 215;
		if (s.equals("OZXMLSET")) return 216;
		if (s.equals("OZCSVSET")) return 217;
		if (s.equals("OZJSONSET")) return 227;
		if (s.equals("OZSDMSET")) return 218;
		if (s.equals("OZPIVOTINGSET")) return 219;
		if (s.equals("OZHTTPSTATEMENT")) return 220;
		if (s.equals("OZFILESTATEMENT")) return 221;
		if (s.equals("OZGANTT")) return 801;
		if (s.equals("OZGTBAR")) return 802;
		if (s.equals("OZGANTTLABEL")) return 803;
		if (s.equals("OZGTBARTITLE")) return 804;
		if (s.equals("GTPLANLABEL")) return 805;
		if (s.equals("GTRESULTLABEL")) return 806;
		if (s.equals("SQLDATASOURCE")) return 201;
		if (s.equals("URLDATASOURCE")) return 203;
		if (s.equals("TXTDATASOURCE")) return 204;
		// These plain vendor names give 2, the same as their OZ-prefixed forms above.
		if (s.equals("ORACLE")) return 2;
		if (s.equals("SYBASE")) return 2;
		if (s.equals("INFORMIX")) return 2;
		if (s.equals("ODBC")) return 2;
		if (s.equals("TD")) return 252;
		if (s.equals("TR")) return 253;
		if (s.equals("STARTSQLSTRING")) return 102;
		if (s.equals("ENDSQLSTRING")) return 103;
		if (s.equals("PARAMETERSOURCE")) return 202;
		if (s.equals("OZGRIDINFO")) return 911;
		if (s.equals("EVENT")) return 920;
		if (s.equals("OZPARAMETERTOOLBARCOMBOBOX")) return 930;
		if (s.equals("OZPARAMETERTOOLBARTEXTBOX")) return 931;
		if (s.equals("OZPARAMETERTOOLBARS")) return 932;
		if (s.equals("OZGROUPBAND")) return 933;
		if (s.equals("OZGROUPHEADERBAND")) return 934;
		if (s.equals("OZGROUPFOOTERBAND")) return 935;
		if (s.equals("OZEXTENDEDDATA")) return 223;
		if (s.equals("OZJOINSET")) return 224;
		if (s.equals("JOINDATAFIELD")) return 225;
		if (s.equals("JOINKEY")) return 226;
		// Any name not listed gives -1, and lookupCode caches that result too.
		return -1;
	}

	/**
	 * Maps upper-cased names to boxed codes. It is touched only inside the synchronized
	 * lookupCode, and entries are never removed, so it keeps one entry for each distinct name ever
	 * asked for, known or not.
	 */
	private static final ChainedHashMap cache = new ChainedHashMap();
	
	/**
	 * Because the key is the upper-cased text, "ozband" and "OzBand" share one cache entry and
	 * both give 3; a null argument throws a NullPointerException at the upper-casing.
	 */
	public static synchronized int lookupCode(String str) {
		// Upper-casing uses the root locale, so the keys match the literals under every default
		// locale.
		String s = str.toUpperCase(Locale.ROOT);
		int code;
		// A hit returns the stored code, which may be -1 for a name already found unknown.
		if (cache.containsKey(s))
			return (Integer) cache.get(s);
		else {
			code = codeOf(s);
			// Storing -1 as well means an unknown name goes through codeOf only once.
			cache.put(s, code);
			return code;
		}
	}
}
