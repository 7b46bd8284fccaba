package oz.html;

import java.util.Iterator;
import java.util.Map;

import collections.ChainedHashMap;
import collections.OZ;
import oz.client.data.AbstractDataSource;
import oz.util.TextBuffer;

/**
 * Static entity tables shared by every caller. enableWideSpace changes namedChars for the whole process,
 * so it affects all later decode calls.
 */
public class HtmlEntities {
	/**
	 * Maps an entity name, without '&' and ';', to its char. Lookups are case-sensitive, so
	 * "Agrave" and "agrave" are different entries.
	 */
	private static final ChainedHashMap namedChars = new ChainedHashMap();
	/**
	 * Reverse of namedChars, used by encode. It maps each char to the entity name written for it.
	 */
	private static final ChainedHashMap charNames = new ChainedHashMap();
	static {
		namedChars.put("nbsp", (char)32);  //no-break space, decoded as a plain space until enableWideSpace is called
		namedChars.put("iexcl", (char)161);  //inverted exclamation mark, U+00A1 ISOlat1
		namedChars.put("cent", (char)162);  //cent sign, U+00A2 ISOlat1
		namedChars.put("pound", (char)163);  //pound sign, U+00A3 ISOlat1
		namedChars.put("curren", (char)164);  //currency sign, U+00A4 ISOlat1
		namedChars.put("yen", (char)165);  //yen sign = yuan sign, U+00A5 ISOlat1
		namedChars.put("brvbar", (char)166);  //broken bar = broken vertical bar, U+00A6 ISOlat1
		namedChars.put("sect", (char)167);  //section sign, U+00A7 ISOlat1
		namedChars.put("uml", (char)168);  //diaeresis = spacing diaeresis, U+00A8 ISOdia
		namedChars.put("copy", (char)169);  //copyright sign, U+00A9 ISOlat1
		namedChars.put("ordf", (char)170);  //feminine ordinal indicator, U+00AA ISOlat1
		namedChars.put("laquo", (char)171);  //left-pointing double angle quotation mark = left pointing guillemet, U+00AB ISOlat1
		namedChars.put("not", (char)172);  //not sign, U+00AC ISOnum
		namedChars.put("shy", (char)173);  //soft hyphen = discretionary hyphen, U+00AD ISOlat1
		namedChars.put("reg", (char)174);  //registered sign = registered trade mark sign, U+00AE ISOlat1
		namedChars.put("macr", (char)175);  //macron = spacing macron = overline = APL overbar, U+00AF ISOdia
		namedChars.put("deg", (char)176);  //degree sign, U+00B0 ISOlat1
		namedChars.put("plusmn", (char)177);  //plus-minus sign = plus-or-minus sign, U+00B1 ISOlat1
		namedChars.put("sup2", (char)178);  //superscript two = superscript digit two = squared, U+00B2 ISOlat1
		namedChars.put("sup3", (char)179);  //superscript three = superscript digit three = cubed, U+00B3 ISOlat1
		namedChars.put("acute", (char)180);  //acute accent = spacing acute, U+00B4 ISOdia
		namedChars.put("micro", (char)181);  //micro sign, U+00B5 ISOlat1
		namedChars.put("para", (char)182);  //pilcrow sign = paragraph sign, U+00B6 ISOlat1
		namedChars.put("middot", (char)183);  //middle dot = Georgian comma = Greek middle dot, U+00B7 ISOlat1
		namedChars.put("cedil", (char)184);  //cedilla = spacing cedilla, U+00B8 ISOdia
		namedChars.put("sup1", (char)185);  //superscript one = superscript digit one, U+00B9 ISOlat1
		namedChars.put("ordm", (char)186);  //masculine ordinal indicator, U+00BA ISOlat1
		namedChars.put("raquo", (char)187);  //right-pointing double angle quotation mark = right pointing guillemet, U+00BB ISOlat1
		namedChars.put("frac14", (char)188);  //vulgar fraction one quarter = fraction one quarter, U+00BC ISOlat1
		namedChars.put("frac12", (char)189);  //vulgar fraction one half = fraction one half, U+00BD ISOlat1
		namedChars.put("frac34", (char)190);  //vulgar fraction three quarters = fraction three quarters, U+00BE ISOlat1
		namedChars.put("iquest", (char)191);  //inverted question mark = turned question mark, U+00BF ISOlat1
		namedChars.put("Agrave", (char)192);  //latin capital letter A with grave = latin capital letter A grave, U+00C0 ISOlat1
		namedChars.put("Aacute", (char)193);  //latin capital letter A with acute, U+00C1 ISOlat1
		namedChars.put("Acirc", (char)194);  //latin capital letter A with circumflex, U+00C2 ISOlat1
		namedChars.put("Atilde", (char)195);  //latin capital letter A with tilde, U+00C3 ISOlat1
		namedChars.put("Auml", (char)196);  //latin capital letter A with diaeresis, U+00C4 ISOlat1
		namedChars.put("Aring", (char)197);  //latin capital letter A with ring above = latin capital letter A ring, U+00C5 ISOlat1
		namedChars.put("AElig", (char)198);  //latin capital letter AE = latin capital ligature AE, U+00C6 ISOlat1
		namedChars.put("Ccedil", (char)199);  //latin capital letter C with cedilla, U+00C7 ISOlat1
		namedChars.put("Egrave", (char)200);  //latin capital letter E with grave, U+00C8 ISOlat1
		namedChars.put("Eacute", (char)201);  //latin capital letter E with acute, U+00C9 ISOlat1
		namedChars.put("Ecirc", (char)202);  //latin capital letter E with circumflex, U+00CA ISOlat1
		namedChars.put("Euml", (char)203);  //latin capital letter E with diaeresis, U+00CB ISOlat1
		namedChars.put("Igrave", (char)204);  //latin capital letter I with grave, U+00CC ISOlat1
		namedChars.put("Iacute", (char)205);  //latin capital letter I with acute, U+00CD ISOlat1
		namedChars.put("Icirc", (char)206);  //latin capital letter I with circumflex, U+00CE ISOlat1
		namedChars.put("Iuml", (char)207);  //latin capital letter I with diaeresis, U+00CF ISOlat1
		namedChars.put("ETH", (char)208);  //latin capital letter ETH, U+00D0 ISOlat1
		namedChars.put("Ntilde", (char)209);  //latin capital letter N with tilde, U+00D1 ISOlat1
		namedChars.put("Ograve", (char)210);  //latin capital letter O with grave, U+00D2 ISOlat1
		namedChars.put("Oacute", (char)211);  //latin capital letter O with acute, U+00D3 ISOlat1
		namedChars.put("Ocirc", (char)212);  //latin capital letter O with circumflex, U+00D4 ISOlat1
		namedChars.put("Otilde", (char)213);  //latin capital letter O with tilde, U+00D5 ISOlat1
		namedChars.put("Ouml", (char)214);  //latin capital letter O with diaeresis, U+00D6 ISOlat1
		namedChars.put("times", (char)215);  //multiplication sign, U+00D7 ISOnum
		namedChars.put("Oslash", (char)216);  //latin capital letter O with stroke = latin capital letter O slash, U+00D8 ISOlat1
		namedChars.put("Ugrave", (char)217);  //latin capital letter U with grave, U+00D9 ISOlat1
		namedChars.put("Uacute", (char)218);  //latin capital letter U with acute, U+00DA ISOlat1
		namedChars.put("Ucirc", (char)219);  //latin capital letter U with circumflex, U+00DB ISOlat1
		namedChars.put("Uuml", (char)220);  //latin capital letter U with diaeresis, U+00DC ISOlat1
		namedChars.put("Yacute", (char)221);  //latin capital letter Y with acute, U+00DD ISOlat1
		namedChars.put("THORN", (char)222);  //latin capital letter THORN, U+00DE ISOlat1
		namedChars.put("szlig", (char)223);  //latin small letter sharp s = ess-zed, U+00DF ISOlat1
		namedChars.put("agrave", (char)224);  //latin small letter a with grave = latin small letter a grave, U+00E0 ISOlat1
		namedChars.put("aacute", (char)225);  //latin small letter a with acute, U+00E1 ISOlat1
		namedChars.put("acirc", (char)226);  //latin small letter a with circumflex, U+00E2 ISOlat1
		namedChars.put("atilde", (char)227);  //latin small letter a with tilde, U+00E3 ISOlat1
		namedChars.put("auml", (char)228);  //latin small letter a with diaeresis, U+00E4 ISOlat1
		namedChars.put("aring", (char)229);  //latin small letter a with ring above = latin small letter a ring, U+00E5 ISOlat1
		namedChars.put("aelig", (char)230);  //latin small letter ae = latin small ligature ae, U+00E6 ISOlat1
		namedChars.put("ccedil", (char)231);  //latin small letter c with cedilla, U+00E7 ISOlat1
		namedChars.put("egrave", (char)232);  //latin small letter e with grave, U+00E8 ISOlat1
		namedChars.put("eacute", (char)233);  //latin small letter e with acute, U+00E9 ISOlat1
		namedChars.put("ecirc", (char)234);  //latin small letter e with circumflex, U+00EA ISOlat1
		namedChars.put("euml", (char)235);  //latin small letter e with diaeresis, U+00EB ISOlat1
		namedChars.put("igrave", (char)236);  //latin small letter i with grave, U+00EC ISOlat1
		namedChars.put("iacute", (char)237);  //latin small letter i with acute, U+00ED ISOlat1
		namedChars.put("icirc", (char)238);  //latin small letter i with circumflex, U+00EE ISOlat1
		namedChars.put("iuml", (char)239);  //latin small letter i with diaeresis, U+00EF ISOlat1
		namedChars.put("eth", (char)240);  //latin small letter eth, U+00F0 ISOlat1
		namedChars.put("ntilde", (char)241);  //latin small letter n with tilde, U+00F1 ISOlat1
		namedChars.put("ograve", (char)242);  //latin small letter o with grave, U+00F2 ISOlat1
		namedChars.put("oacute", (char)243);  //latin small letter o with acute, U+00F3 ISOlat1
		namedChars.put("ocirc", (char)244);  //latin small letter o with circumflex, U+00F4 ISOlat1
		namedChars.put("otilde", (char)245);  //latin small letter o with tilde, U+00F5 ISOlat1
		namedChars.put("ouml", (char)246);  //latin small letter o with diaeresis, U+00F6 ISOlat1
		namedChars.put("divide", (char)247);  //division sign, U+00F7 ISOnum
		namedChars.put("oslash", (char)248);  //latin small letter o with stroke, = latin small letter o slash, U+00F8 ISOlat1
		namedChars.put("ugrave", (char)249);  //latin small letter u with grave, U+00F9 ISOlat1
		namedChars.put("uacute", (char)250);  //latin small letter u with acute, U+00FA ISOlat1
		namedChars.put("ucirc", (char)251);  //latin small letter u with circumflex, U+00FB ISOlat1
		namedChars.put("uuml", (char)252);  //latin small letter u with diaeresis, U+00FC ISOlat1
		namedChars.put("yacute", (char)253);  //latin small letter y with acute, U+00FD ISOlat1
		namedChars.put("thorn", (char)254);  //latin small letter thorn, U+00FE ISOlat1
		namedChars.put("yuml", (char)255);  //latin small letter y with diaeresis, U+00FF ISOlat1
		namedChars.put("fnof", (char)402);  //latin small f with hook = function = florin, U+0192 ISOtech
		namedChars.put("Alpha", (char)913);  //greek capital letter alpha, U+0391
		namedChars.put("Beta", (char)914);  //greek capital letter beta, U+0392
		namedChars.put("Gamma", (char)915);  //greek capital letter gamma, U+0393 ISOgrk3
		namedChars.put("Delta", (char)916);  //greek capital letter delta, U+0394 ISOgrk3
		namedChars.put("Epsilon", (char)917);  //greek capital letter epsilon, U+0395
		namedChars.put("Zeta", (char)918);  //greek capital letter zeta, U+0396
		namedChars.put("Eta", (char)919);  //greek capital letter eta, U+0397
		namedChars.put("Theta", (char)920);  //greek capital letter theta, U+0398 ISOgrk3
		namedChars.put("Iota", (char)921);  //greek capital letter iota, U+0399
		namedChars.put("Kappa", (char)922);  //greek capital letter kappa, U+039A
		namedChars.put("Lambda", (char)923);  //greek capital letter lambda, U+039B ISOgrk3
		namedChars.put("Mu", (char)924);  //greek capital letter mu, U+039C
		namedChars.put("Nu", (char)925);  //greek capital letter nu, U+039D
		namedChars.put("Xi", (char)926);  //greek capital letter xi, U+039E ISOgrk3
		namedChars.put("Omicron", (char)927);  //greek capital letter omicron, U+039F
		namedChars.put("Pi", (char)928);  //greek capital letter pi, U+03A0 ISOgrk3
		namedChars.put("Rho", (char)929);  //greek capital letter rho, U+03A1
		namedChars.put("Sigma", (char)931);  //greek capital letter sigma, U+03A3 ISOgrk3
		namedChars.put("Tau", (char)932);  //greek capital letter tau, U+03A4
		namedChars.put("Upsilon", (char)933);  //greek capital letter upsilon, U+03A5 ISOgrk3
		namedChars.put("Phi", (char)934);  //greek capital letter phi, U+03A6 ISOgrk3
		namedChars.put("Chi", (char)935);  //greek capital letter chi, U+03A7
		namedChars.put("Psi", (char)936);  //greek capital letter psi, U+03A8 ISOgrk3
		namedChars.put("Omega", (char)937);  //greek capital letter omega, U+03A9 ISOgrk3
		namedChars.put("alpha", (char)945);  //greek small letter alpha, U+03B1 ISOgrk3
		namedChars.put("beta", (char)946);  //greek small letter beta, U+03B2 ISOgrk3
		namedChars.put("gamma", (char)947);  //greek small letter gamma, U+03B3 ISOgrk3
		namedChars.put("delta", (char)948);  //greek small letter delta, U+03B4 ISOgrk3
		namedChars.put("epsilon", (char)949);  //greek small letter epsilon, U+03B5 ISOgrk3
		namedChars.put("zeta", (char)950);  //greek small letter zeta, U+03B6 ISOgrk3
		namedChars.put("eta", (char)951);  //greek small letter eta, U+03B7 ISOgrk3
		namedChars.put("theta", (char)952);  //greek small letter theta, U+03B8 ISOgrk3
		namedChars.put("iota", (char)953);  //greek small letter iota, U+03B9 ISOgrk3
		namedChars.put("kappa", (char)954);  //greek small letter kappa, U+03BA ISOgrk3
		namedChars.put("lambda", (char)955);  //greek small letter lambda, U+03BB ISOgrk3
		namedChars.put("mu", (char)956);  //greek small letter mu, U+03BC ISOgrk3
		namedChars.put("nu", (char)957);  //greek small letter nu, U+03BD ISOgrk3
		namedChars.put("xi", (char)958);  //greek small letter xi, U+03BE ISOgrk3
		namedChars.put("omicron", (char)959);  //greek small letter omicron, U+03BF NEW
		namedChars.put("pi", (char)960);  //greek small letter pi, U+03C0 ISOgrk3
		namedChars.put("rho", (char)961);  //greek small letter rho, U+03C1 ISOgrk3
		namedChars.put("sigmaf", (char)962);  //greek small letter final sigma, U+03C2 ISOgrk3
		namedChars.put("sigma", (char)963);  //greek small letter sigma, U+03C3 ISOgrk3
		namedChars.put("tau", (char)964);  //greek small letter tau, U+03C4 ISOgrk3
		namedChars.put("upsilon", (char)965);  //greek small letter upsilon, U+03C5 ISOgrk3
		namedChars.put("phi", (char)966);  //greek small letter phi, U+03C6 ISOgrk3
		namedChars.put("chi", (char)967);  //greek small letter chi, U+03C7 ISOgrk3
		namedChars.put("psi", (char)968);  //greek small letter psi, U+03C8 ISOgrk3
		namedChars.put("omega", (char)969);  //greek small letter omega, U+03C9 ISOgrk3
		namedChars.put("thetasym", (char)977);  //greek small letter theta symbol, U+03D1 NEW
		namedChars.put("upsih", (char)978);  //greek upsilon with hook symbol, U+03D2 NEW
		namedChars.put("piv", (char)982);  //greek pi symbol, U+03D6 ISOgrk3
		namedChars.put("bull", (char)8226);  //bullet = black small circle, U+2022 ISOpub
		namedChars.put("hellip", (char)8230);  //horizontal ellipsis = three dot leader, U+2026 ISOpub
		namedChars.put("prime", (char)8242);  //prime = minutes = feet, U+2032 ISOtech
		namedChars.put("Prime", (char)8243);  //double prime = seconds = inches, U+2033 ISOtech
		namedChars.put("oline", (char)8254);  //overline = spacing overscore, U+203E NEW
		namedChars.put("frasl", (char)8260);  //fraction slash, U+2044 NEW
		namedChars.put("weierp", (char)8472);  //script capital P = power set = Weierstrass p, U+2118 ISOamso
		namedChars.put("image", (char)8465);  //blackletter capital I = imaginary part, U+2111 ISOamso
		namedChars.put("real", (char)8476);  //blackletter capital R = real part symbol, U+211C ISOamso
		namedChars.put("trade", (char)8482);  //trade mark sign, U+2122 ISOnum
		namedChars.put("alefsym", (char)8501);  //alef symbol = first transfinite cardinal, U+2135 NEW
		namedChars.put("larr", (char)8592);  //leftwards arrow, U+2190 ISOnum
		namedChars.put("uarr", (char)8593);  //upwards arrow, U+2191 ISOnum
		namedChars.put("rarr", (char)8594);  //rightwards arrow, U+2192 ISOnum
		namedChars.put("darr", (char)8595);  //downwards arrow, U+2193 ISOnum
		namedChars.put("harr", (char)8596);  //left right arrow, U+2194 ISOamsa
		namedChars.put("crarr", (char)8629);  //downwards arrow with corner leftwards = carriage return, U+21B5 NEW
		namedChars.put("lArr", (char)8656);  //leftwards double arrow, U+21D0 ISOtech
		namedChars.put("uArr", (char)8657);  //upwards double arrow, U+21D1 ISOamsa
		namedChars.put("rArr", (char)8658);  //rightwards double arrow, U+21D2 ISOtech
		namedChars.put("dArr", (char)8659);  //downwards double arrow, U+21D3 ISOamsa
		namedChars.put("hArr", (char)8660);  //left right double arrow, U+21D4 ISOamsa
		namedChars.put("forall", (char)8704);  //for all, U+2200 ISOtech
		namedChars.put("part", (char)8706);  //partial differential, U+2202 ISOtech
		namedChars.put("exist", (char)8707);  //there exists, U+2203 ISOtech
		namedChars.put("empty", (char)8709);  //empty set = null set, U+2205 ISOamso
		namedChars.put("nabla", (char)8711);  //nabla = backward difference, U+2207 ISOtech
		namedChars.put("isin", (char)8712);  //element of, U+2208 ISOtech
		namedChars.put("notin", (char)8713);  //not an element of, U+2209 ISOtech
		namedChars.put("ni", (char)8715);  //contains as member, U+220B ISOtech
		namedChars.put("prod", (char)8719);  //n-ary product = product sign, U+220F ISOamsb
		namedChars.put("sum", (char)8721);  //n-ary sumation, U+2211 ISOamsb
		namedChars.put("minus", (char)8722);  //minus sign, U+2212 ISOtech
		namedChars.put("lowast", (char)8727);  //asterisk operator, U+2217 ISOtech
		namedChars.put("radic", (char)8730);  //square root = radical sign, U+221A ISOtech
		namedChars.put("prop", (char)8733);  //proportional to, U+221D ISOtech
		namedChars.put("infin", (char)8734);  //infinity, U+221E ISOtech
		namedChars.put("ang", (char)8736);  //angle, U+2220 ISOamso
		namedChars.put("and", (char)8743);  //logical and = wedge, U+2227 ISOtech
		namedChars.put("or", (char)8744);  //logical or = vee, U+2228 ISOtech
		namedChars.put("cap", (char)8745);  //intersection = cap, U+2229 ISOtech
		namedChars.put("cup", (char)8746);  //union = cup, U+222A ISOtech
		namedChars.put("int", (char)8747);  //integral, U+222B ISOtech
		namedChars.put("there4", (char)8756);  //therefore, U+2234 ISOtech
		namedChars.put("sim", (char)8764);  //tilde operator = varies with = similar to, U+223C ISOtech
		namedChars.put("cong", (char)8773);  //approximately equal to, U+2245 ISOtech
		namedChars.put("asymp", (char)8776);  //almost equal to = asymptotic to, U+2248 ISOamsr
		namedChars.put("ne", (char)8800);  //not equal to, U+2260 ISOtech
		namedChars.put("equiv", (char)8801);  //identical to, U+2261 ISOtech
		namedChars.put("le", (char)8804);  //less-than or equal to, U+2264 ISOtech
		namedChars.put("ge", (char)8805);  //greater-than or equal to, U+2265 ISOtech
		namedChars.put("sub", (char)8834);  //subset of, U+2282 ISOtech
		namedChars.put("sup", (char)8835);  //superset of, U+2283 ISOtech
		namedChars.put("nsub", (char)8836);  //not a subset of, U+2284 ISOamsn
		namedChars.put("sube", (char)8838);  //subset of or equal to, U+2286 ISOtech
		namedChars.put("supe", (char)8839);  //superset of or equal to, U+2287 ISOtech
		namedChars.put("oplus", (char)8853);  //circled plus = direct sum, U+2295 ISOamsb
		namedChars.put("otimes", (char)8855);  //circled times = vector product, U+2297 ISOamsb
		namedChars.put("perp", (char)8869);  //up tack = orthogonal to = perpendicular, U+22A5 ISOtech
		namedChars.put("sdot", (char)8901);  //dot operator, U+22C5 ISOamsb
		namedChars.put("lceil", (char)8968);  //left ceiling = APL upstile, U+2308 ISOamsc  
		namedChars.put("rceil", (char)8969);  //right ceiling, U+2309 ISOamsc  
		namedChars.put("lfloor", (char)8970);  //left floor = APL downstile, U+230A ISOamsc  
		namedChars.put("rfloor", (char)8971);  //right floor, U+230B ISOamsc  
		namedChars.put("lang", (char)9001);  //left-pointing angle bracket = bra, U+2329 ISOtech
		namedChars.put("rang", (char)9002);  //right-pointing angle bracket = ket, U+232A ISOtech
		namedChars.put("loz", (char)9674);  //lozenge, U+25CA ISOpub
		namedChars.put("spades", (char)9824);  //black spade suit, U+2660 ISOpub
		namedChars.put("clubs", (char)9827);  //black club suit = shamrock, U+2663 ISOpub
		namedChars.put("hearts", (char)9829);  //black heart suit = valentine, U+2665 ISOpub
		namedChars.put("diams", (char)9830);  //black diamond suit, U+2666 ISOpub
		namedChars.put("quot", (char)34);  //quotation mark = APL quote, U+0022 ISOnum
		namedChars.put("amp", (char)38);  //ampersand, U+0026 ISOnum
		namedChars.put("lt", (char)60);  //less-than sign, U+003C ISOnum
		namedChars.put("gt", (char)62);  //greater-than sign, U+003E ISOnum
		namedChars.put("OElig", (char)338);  //latin capital ligature OE, U+0152 ISOlat2
		namedChars.put("oelig", (char)339);  //latin small ligature oe, U+0153 ISOlat2
		namedChars.put("Scaron", (char)352);  //latin capital letter S with caron, U+0160 ISOlat2
		namedChars.put("scaron", (char)353);  //latin small letter s with caron, U+0161 ISOlat2
		namedChars.put("Yuml", (char)376);  //latin capital letter Y with diaeresis, U+0178 ISOlat2
		namedChars.put("circ", (char)710);  //modifier letter circumflex accent, U+02C6 ISOpub
		namedChars.put("tilde", (char)732);  //small tilde, U+02DC ISOdia
		namedChars.put("ensp", (char)8194);  //en space, U+2002 ISOpub
		namedChars.put("emsp", (char)8195);  //em space, U+2003 ISOpub
		namedChars.put("thinsp", (char)8201);  //thin space, U+2009 ISOpub
		namedChars.put("zwnj", (char)8204);  //zero width non-joiner, U+200C
		namedChars.put("zwj", (char)8205);  //zero width joiner, U+200D
		namedChars.put("lrm", (char)8206);  //left-to-right mark, U+200E
		namedChars.put("rlm", (char)8207);  //right-to-left mark, U+200F
		namedChars.put("ndash", (char)8211);  //en dash, U+2013 ISOpub
		namedChars.put("mdash", (char)8212);  //em dash, U+2014 ISOpub
		namedChars.put("lsquo", (char)8216);  //left single quotation mark, U+2018 ISOnum
		namedChars.put("rsquo", (char)8217);  //right single quotation mark, U+2019 ISOnum
		namedChars.put("sbquo", (char)8218);  //single low-9 quotation mark, U+201A NEW
		namedChars.put("ldquo", (char)8220);  //left double quotation mark, U+201C ISOnum
		namedChars.put("rdquo", (char)8221);  //right double quotation mark, U+201D ISOnum
		namedChars.put("bdquo", (char)8222);  //double low-9 quotation mark, U+201E NEW
		namedChars.put("dagger", (char)8224);  //dagger, U+2020 ISOpub
		namedChars.put("Dagger", (char)8225);  //double dagger, U+2021 ISOpub
		namedChars.put("permil", (char)8240);  //per mille sign, U+2030 ISOtech
		namedChars.put("lsaquo", (char)8249);  //single left-pointing angle quotation mark, U+2039
		namedChars.put("rsaquo", (char)8250);  //single right-pointing angle quotation mark, U+203A
		namedChars.put("euro", (char)8364);  //euro sign, U+20AC NEW

		// Builds the reverse table from the forward one. Every value in namedChars is distinct, so
		// no char gets two names here.
		Iterator it = namedChars.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			Character value = (Character) entry.getValue();
			charNames.put(value, key);
		}
		// Both the no-break space and a plain space encode as "nbsp". This means encode writes
		// every ordinary space as &nbsp;.
		charNames.put((char) 160, "nbsp");
		charNames.put((char) 32, "nbsp");
	}

	/**
	 * Replaces named entities with their chars. An unknown name, a numeric form such as "&#65;"
	 * and a trailing '&' with no ';' are copied unchanged. "&;" yields nothing. A null str throws.
	 * Example: "a&lt;b&foo;" gives "a<b&foo;".
	 */
	public static String decode(String str) {
		if (str.equals(""))
			return "";
		int len = str.length();
		StringBuffer buf = new StringBuffer();
		char[] chAr = new char[len];
		str.getChars(0, len, chAr, 0);
		int si = 0; // continue search index
		int ei = 0;
		for (;;) {
			// Finds the next '&' from where the last entity ended. Text before it is copied as is.
			ei = str.indexOf("&", si); // entity index
			if (ei < 0) {
				buf.append(chAr, si, len - si);
				break;
			}
			if (si < ei)
				buf.append(chAr, si, ei - si);
			int bsi = ei + 1; // between search index
			// The name runs up to the first ';' after '&', however far away. In "a & b; c" the
			// name is " b", which is not found and is copied back unchanged.
			ei = str.indexOf(";", bsi); // entity end index
			if (ei < 0) {
				// no closing ';': the rest starting at '&' is copied as is
				buf.append(chAr, bsi - 1, len - bsi + 1);
				break;
			}
			// An empty name ("&;") appends nothing, so that pair is dropped from the output.
			if (bsi < ei) {
				String name = str.substring(bsi, ei);
				if (namedChars.containsKey(name)) {
					char c = ((Character) namedChars.get(name)).charValue();
					buf.append(c);
				} else {  // does not fit a named character, copied as is
					buf.append('&');
					buf.append(name);
					buf.append(';');
				}
			}
			// Resumes scanning just past the ';'.
			si = ei + 1;
		}
		String res = buf.toString();
		return res;
	}

	/**
	 * Writes each char that has a name as "&name;" and copies all other chars as they are. Because
	 * '&' maps to "amp", existing ampersands are escaped too. Example: "a b&" gives
	 * "a&nbsp;b&amp;". Empty input gives "".
	 */
	public static String encode(String str) {
		StringBuffer buf = new StringBuffer();
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (charNames.containsKey(c)) {
				String name = (String) charNames.get(c);
				buf.append('&');
				buf.append(name);
				buf.append(';');
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
	
	
	/**
	 * Trims leading line breaks and collapses runs of whitespace. It then normalizes and decodes
	 * the text. Null or empty text returns "", as does text made only of line breaks or a single
	 * space after collapsing.
	 */
	public static String cleanText(String text) {
		if (OZ.isEmpty(text))
			return "";
		// The length check inside the loop stops charAt(0) from throwing once every char has been
		// cut.
		while (text.charAt(0)=='\n' || text.charAt(0)=='\r') {
			text = OZ.cutStart(text,1);
			
			if (text.length()==0) {
				
				return "";
			}
		}
		 
		// When the text starts with a no-break space, every whitespace run becomes a no-break
		// space rather than a plain one. Java's \s covers only ASCII whitespace, so existing
		// U+00A0 chars are left in place.
		if (text.charAt(0)=='\u00a0') {
			text =  text.replaceAll("\\s+", "\u00a0");  // &nbsp;
		}
		else 
			text =  text.replaceAll("\\s+", " ");
		if (text.equals(" ")) 
			return "";
		// Decoding happens after the whitespace collapse, so spaces produced by entities such as
		// &nbsp; are not collapsed.
		return decode(AbstractDataSource.normalize(text));
	}
	
	/**
	 * Returns how many chars the quoted run at from takes, with both quotes counted. It returns -1
	 * if the char at from is not ' or ". If the closing quote is missing, it counts to the end of
	 * text. Example: "ab" followed by x, from 0, gives 4. The index from must be inside text, or
	 * charAt throws.
	 */
	public static int quotedLength(String text, int from) {
		int si = from;
		int len = text.length();
		char c = text.charAt(si++);
		if (!(c=='"' || c=='\''))
			return -1;
		char q = c;
		c = 0;
		// Reads the first char after the opening quote up front. This makes an empty pair ""
		// return 2.
		c = text.charAt(si++);
		for (;si<len;) {
			if (c==q)
				break;
			c = text.charAt(si++);
		}
		return si-from;
	}
	
	/**
	 * Returns the chars between the quote at from and its matching quote, without the quotes.
	 * Example: "ab" gives ab. If text[from] is not a quote, it returns "". An unclosed quote
	 * returns the rest of text.
	 */
	public static String readQuoted(String text, int from) {
		TextBuffer tb = new TextBuffer();
		int si = from;
		int len = text.length();
		char c = text.charAt(si++);
		if (!(c=='"' || c=='\''))
			return "";
		char q = c;
		c = 0;
		c = text.charAt(si);
		for (;si<len;) {
			if (c==q)
				break;
			c = text.charAt(si++);
			// Checks right after reading so the closing quote is never appended.
			if (c==q)
				break;
			tb.appendChar(c);
		}
		return tb.toString();
	}

	// makes &nbsp; decode to a no-break space instead of a plain space
	public static void enableWideSpace() {
		namedChars.put("nbsp", (char)160);
	}
	
}
