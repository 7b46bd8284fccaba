/*
 * Translates integer chart codes into a pair of category number and sub-category number, and turns
 * such a pair back into a code, using fixed switch tables with no fields or shared state.
 * categoryOf and subCategoryOf are independent lookups over the same set of codes, and codeOf
 * reverses them; any combination not listed yields -1. For every listed code outside category 8,
 * apart from 93 and 393, codeOf(categoryOf(c), subCategoryOf(c)) returns c. The three tables
 * therefore have to be edited together whenever a code is added or moved.
 */
package oz.client.shape.chart;

/**
 * Maps chart codes to a category and a sub-category, and back.
 */
public class ChartConfig {
    
    /**
     * Returns a category from 0 to 16 for a listed code, or -1 otherwise. For example,
     * categoryOf(40) gives 0 and categoryOf(244) gives 5.
     */
    public int categoryOf(int p_code){
        switch(p_code){
            case 0:
            case 5:
            case 10:
            case 15:
            case 20:
            case 25:
            case 40:
            case 90:
            case 440:
            // Ten codes fall into category 0, one for each sub-category from 0 to 9, so codeOf
            // needs a branch for each of those ten sub-categories.
            case 490: return 0;
            case 1:
            case 11:
            case 21:
            case 41:
            case 51:
            case 61:
            case 71:
            case 91:
            case 471:
            case 491: return 1;
            case 2:
            case 12:
            case 22:
            case 100:
            case 101:
            case 105:
            // Category 8 gathers seven codes, but codeOf maps only sub-categories 0 and 1 of it
            // back, to 2 and 502.
            case 502: return 8;
            case 3:
            case 43:
            case 93:
            case 303:
            case 343:
            case 393: return 9;
            case 4:
            case 14:
            case 24:
            case 44:
            case 54:
            case 64:
            case 94:
            case 444:
            case 494: return 7;
            case 6:
            case 16:
            // Codes 6, 16 and 26 and the next group 7, 17 and 27 both return 10. subCategoryOf
            // tells them apart, giving 3 to 5 to the first group and 0 to 2 to the second.
            case 26: return 10;
            case 7:
            case 17:
            case 27: return 10;
            case 8:
            case 508: return 11;
            case 9:
            case 19:
            case 29:
            case 49:
            case 449:
            case 509:
            case 519:
            case 529: return 12;
            case 201:
            case 211:
            case 221:
            case 241:
            case 251:
            case 261: return 2;
            case 202:
            case 212:
            case 222:
            case 242:
            case 252:
            case 262:
            case 272:
            case 472: return 3;
            case 203:
            case 213:
            case 223:
            case 243:
            case 253:
            case 263: return 4;
            case 244:
            case 245:
            case 254:
            case 255:
            case 264:
            case 265:
            case 274:
            case 474: return 5;
            case 246:
            case 247:
            case 256:
            case 257:
            case 266:
            case 267:
            case 276:
            case 476: return 6;
            case 500:
            case 505:
            case 510:
            case 515:
            case 520:
            case 525: return 13;
            case 504:
            case 514:
            case 524:
            case 554:
            case 564: return 14;
            case 603: return 15;
            case 610:
            case 612:
            case 615: return 16;
        }
        // Any code not matched above, including negative values, reaches this line and is reported
        // as category -1.
        return -1;
    }
    
    
    
    /**
     * Returns the position of a code inside its category, from 0 to 9, or -1. It ignores the
     * category, so the same number recurs across categories: codes 1, 202 and 244 all give 0. Pair
     * it with categoryOf to identify a code.
     */
    public int subCategoryOf(int p_code){
        switch(p_code){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 201:
            case 202:
            case 203:
            case 244:
            case 246:
            case 504:
            case 505:
            case 603:
            case 612: return 0;
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
            case 19:
            case 211:
            case 212:
            case 213:
            case 254:
            case 256:
            case 303:
            case 502:
            case 508:
            case 514:
            case 515:
            case 610: return 1;
            case 21:
            case 22:
            case 24:
            case 25:
            case 27:
            case 29:
            case 43:
            case 221:
            case 222:
            case 223:
            case 264:
            case 266:
            case 524:
            case 525:
            case 615: return 2;
            case 0:
            case 6:
            case 41:
            case 44:
            case 101:
            case 241:
            case 242:
            case 243:
            case 245:
            case 247:
            case 343:
            case 500:
            case 509:
            case 554: return 3;
            case 10:
            case 16:
            case 51:
            case 54:
            case 105:
            case 251:
            case 252:
            case 253:
            case 255:
            case 257:
            case 510:
            case 519:
            case 564: return 4;
            case 20:
            case 26:
            case 61:
            case 64:
            case 100:
            case 261:
            case 262:
            case 263:
            case 265:
            case 267:
            case 520:
            case 529: return 5;
            case 40:
            case 49:
            case 71:
            case 94:
            case 272:
            case 274:
            case 276: return 6;
            case 90:
            case 91:
            case 444:
            case 449:
            case 472:
            case 474:
            case 476: return 7;
            case 440:
            case 471:
            case 494: return 8;
            case 490:
            case 491: return 9;
            // Codes 93 and 393 are listed explicitly yet return -1, the same value unknown codes
            // get. categoryOf still places them in category 9, but no pair passed to codeOf
            // produces them.
            case 93:
            case 393: return -1;
        }
        
        // Unlisted codes also get -1, so a -1 here alone does not separate 93 or 393 from an
        // unknown code; categoryOf does.
        return -1;
    }
    
    /**
     * Switches on the category first, then tests the sub-category through a chain of ifs. For
     * example, codeOf(5, 3) enters case 5, fails the tests for 0 to 2 and returns 245, while
     * codeOf(5, 8) matches nothing, breaks out and returns -1.
     */
    public int codeOf(int p_categoryCode, int p_subCategoryCode){
        switch(p_categoryCode){
            // The cases are not in numeric order. Each must end in a return or break, or the
            // sub-category would be tested against the next category's table.
            case 15: 
                if (p_subCategoryCode == 0)return 603;
                break;
            // Sub-category 0 is not code 0 here: codeOf(0, 0) returns 5 and codeOf(0, 3) returns
            // 0, mirroring subCategoryOf.
            case 0:
                if (p_subCategoryCode == 0)return 5;
                if (p_subCategoryCode == 1)return 15;
                if (p_subCategoryCode == 2)return 25;
                if (p_subCategoryCode == 3)return 0;
                if (p_subCategoryCode == 4)return 10;
                if (p_subCategoryCode == 5)return 20;
                if (p_subCategoryCode == 6)return 40;
                if (p_subCategoryCode == 7)return 90;
                if (p_subCategoryCode == 8)return 440;
                if (p_subCategoryCode == 9)return 490;
                
                // Breaking out instead of returning sends any unmatched sub-category to the -1 at
                // the end.
                break;
            case 1:
                if (p_subCategoryCode == 0)return 1;
                if (p_subCategoryCode == 1)return 11;
                if (p_subCategoryCode == 2)return 21;
                if (p_subCategoryCode == 3)return 41;
                if (p_subCategoryCode == 4)return 51;
                if (p_subCategoryCode == 5)return 61;
                if (p_subCategoryCode == 6)return 71;
                if (p_subCategoryCode == 7)return 91;
                if (p_subCategoryCode == 8)return 471;
                if (p_subCategoryCode == 9)return 491;
                break;
            case 16:
                if (p_subCategoryCode == 0)return 612;
                if (p_subCategoryCode == 1)return 610;
                if (p_subCategoryCode == 2)return 615;
                break;
            case 2:
                if (p_subCategoryCode == 0)return 201;
                if (p_subCategoryCode == 1)return 211;
                if (p_subCategoryCode == 2)return 221;
                if (p_subCategoryCode == 3)return 241;
                if (p_subCategoryCode == 4)return 251;
                if (p_subCategoryCode == 5)return 261;
                break;
            case 3: 
                if (p_subCategoryCode == 0)return 202;
                if (p_subCategoryCode == 1)return 212;
                if (p_subCategoryCode == 2)return 222;
                if (p_subCategoryCode == 3)return 242;
                if (p_subCategoryCode == 4)return 252;
                if (p_subCategoryCode == 5)return 262;
                if (p_subCategoryCode == 6)return 272;
                if (p_subCategoryCode == 7)return 472;
                break;
            case 4:
                if (p_subCategoryCode == 0)return 203;
                if (p_subCategoryCode == 1)return 213;
                if (p_subCategoryCode == 2)return 223;
                if (p_subCategoryCode == 3)return 243;
                if (p_subCategoryCode == 4)return 253;
                if (p_subCategoryCode == 5)return 263;
                break;
            case 5:
                if (p_subCategoryCode == 0)return 244;
                if (p_subCategoryCode == 1)return 254;
                if (p_subCategoryCode == 2)return 264;
                if (p_subCategoryCode == 3)return 245;
                if (p_subCategoryCode == 4)return 255;
                if (p_subCategoryCode == 5)return 265;
                if (p_subCategoryCode == 6)return 274;
                if (p_subCategoryCode == 7)return 474;
                break;
            case 6:
                if (p_subCategoryCode == 0)return 246;
                if (p_subCategoryCode == 1)return 256;
                if (p_subCategoryCode == 2)return 266;
                if (p_subCategoryCode == 3)return 247;
                if (p_subCategoryCode == 4)return 257;
                if (p_subCategoryCode == 5)return 267;
                if (p_subCategoryCode == 6)return 276;
                if (p_subCategoryCode == 7)return 476;
                break;
            case 7:
                if (p_subCategoryCode == 0)return 4;
                if (p_subCategoryCode == 1)return 14;
                if (p_subCategoryCode == 2)return 24;
                if (p_subCategoryCode == 3)return 44;
                if (p_subCategoryCode == 4)return 54;
                if (p_subCategoryCode == 5)return 64;
                if (p_subCategoryCode == 6)return 94;
                if (p_subCategoryCode == 7)return 444;
                if (p_subCategoryCode == 8)return 494;
                break;
            // Only sub-categories 0 and 1 are answered here, so codeOf(8, 2) returns -1 even
            // though code 22 reports category 8 and sub-category 2.
            case 8:
                if (p_subCategoryCode == 0)return 2;
                if (p_subCategoryCode == 1)return 502;
                break;
            // Codes 93 and 393 have sub-category -1 and so have no entry in this branch.
            case 9:
                if (p_subCategoryCode == 0)return 3;
                if (p_subCategoryCode == 1)return 303;
                if (p_subCategoryCode == 2)return 43;
                if (p_subCategoryCode == 3)return 343;
                break;
            // Codes ending in 7 take sub-categories 0 to 2 and codes ending in 6 take 3 to 5,
            // matching subCategoryOf.
            case 10:
                if (p_subCategoryCode == 0)return 7;
                if (p_subCategoryCode == 1)return 17;
                if (p_subCategoryCode == 2)return 27;
                if (p_subCategoryCode == 3)return 6;
                if (p_subCategoryCode == 4)return 16;
                if (p_subCategoryCode == 5)return 26;
                break;
            case 12:
                if (p_subCategoryCode == 0)return 9;
                if (p_subCategoryCode == 1)return 19;
                if (p_subCategoryCode == 2)return 29;
                if (p_subCategoryCode == 3)return 509;
                if (p_subCategoryCode == 4)return 519;
                if (p_subCategoryCode == 5)return 529;
                if (p_subCategoryCode == 6)return 49;
                if (p_subCategoryCode == 7)return 449;
                break;
            case 11:
                if (p_subCategoryCode == 0)return 8;
                if (p_subCategoryCode == 1)return 508;
                break;
            // Sub-categories 0 to 2 map to codes ending in 5 (505, 515, 525) and 3 to 5 map to
            // codes ending in 0 (500, 510, 520), the same split category 0 uses.
            case 13:
                if (p_subCategoryCode == 0)return 505;
                if (p_subCategoryCode == 1)return 515;
                if (p_subCategoryCode == 2)return 525;
                if (p_subCategoryCode == 3)return 500;
                if (p_subCategoryCode == 4)return 510;
                if (p_subCategoryCode == 5)return 520;
                break;
            // As the last case it needs no break; an unmatched sub-category leaves the switch and
            // reaches the -1 below.
            case 14:
                if (p_subCategoryCode == 0)return 504;
                if (p_subCategoryCode == 1)return 514;
                if (p_subCategoryCode == 2)return 524;
                if (p_subCategoryCode == 3)return 554;
                if (p_subCategoryCode == 4)return 564;
        }
        // Reached for any category without a case, such as -1, and for any sub-category a category
        // branch does not list.
        return -1;
    }
}
