/*
 * Parses input-mask patterns and applies them to text. parse splits a pattern at ';' into
 * alternatives. Each alternative is a list of fragments that alternate between placeholder runs
 * (kind 1) and literal runs (kind -1), and parse also records each alternative's total character
 * count. format walks one alternative's fragments in order: matchForward fills placeholder slots
 * and matchExact copies literals into a shared result array. Both methods update a shared orphan
 * array and a thumb index that tells the next fragment where to resume in the input. format also
 * maps the caret into the output and can report match metrics. matches checks whether text already
 * fits an alternative exactly.
 */
package oz.client.shape.format;

import collections.IntArrayList;
import collections.IntHolder;
import collections.IntRect;
import collections.ObjectArray;
import oz.util.TextBuffer;

public class FormatPattern
{
    /**
     * Positive for a placeholder run and negative for a literal run; parse only ever assigns 1 or
     * -1.
     */
    public int kind;
    /**
     * The fragment's characters. Letter placeholders may carry the 0x100 uppercase flag or the
     * 0x200 lowercase flag that parse or's in.
     */
    public String text;

    // given a char, determine whether it matches the pattern
    //
    private static char matchChar(
        char ach,
        char ch,
        boolean bIgnoreForeignChr)
    {
        // Returns the accepted character, possibly case-converted, or 0 for no match. The 0x100
        // and 0x200 flags on ach are honoured only by the letter classes, so 'L'|0x100 against 'b'
        // yields 'B'. A char with any bit of 0xff00 set counts as foreign, and it is accepted only
        // by the classes that allow it and only when bIgnoreForeignChr is false.
        switch (ach)
        {
            case '#' :
                return (((ch >= '0') && (ch <= '9'))    // match digits
                    || (ch == ' ')                      //   or blanks
                    || (ch == '+')                      //   or signs
                    || (ch == '-')) ? ch : 0;
            case '0' :                                  // match digits
                return
                    ((ch >= '0') && (ch <= '9')) ? ch : 0;
            case '9' :
                return
                    ((ch >= '0') && (ch <= '9'))        // match digits or blanks
                    || (ch == ' ') ? ch : 0;
            // 'A' takes digits, letters and, unless ignored, foreign chars, but never a blank.
            case 'A' :
            case 'A' | 0x100 :
            case 'A' | 0x200 :
                if ((ch >= '0') && (ch <= '9'))            // match digits
                    return ch;

                if ((ch >= 'A') && (ch <= 'Z'))
                    return (ach & 0x200) != 0
                        ? (char)((ch - 'A') + 'a') : ch;

                if ((ch >= 'a') && (ch <= 'z'))
                    return (ach & 0x100) != 0
                        ? (char)((ch - 'a') + 'A') : ch;

                return (!bIgnoreForeignChr && ((ch & 0xff00) != 0)) ? ch : 0;

            // 'L' takes ASCII letters only; foreign chars and blanks fail whatever
            // bIgnoreForeignChr says.
            case 'L' :
            case 'L' | 0x100 :
            case 'L' | 0x200 :
                // if it's not alphabetic, fail immediately
                if ((ch >= 'A') && (ch <= 'Z'))
                    return (ach & 0x200) != 0
                        ? (char)((ch - 'A') + 'a') : ch;

                if ((ch >= 'a') && (ch <= 'z'))
                    return (ach & 0x100) != 0
                        ? (char)((ch - 'a') + 'A') : ch;

                return 0;

            case 'C' :
            case 'C' | 0x100 :
            case 'C' | 0x200 :
                if ((ch >= 'A') && (ch <= 'Z'))     // match an alphabetic char
                    return (ach & 0x200) != 0
                        ? (char)((ch - 'A') + 'a') : ch;

                if ((ch >= 'a') && (ch <= 'z'))
                    return (ach & 0x100) != 0
                        ? (char)((ch - 'a') + 'A') : ch;

                return (!bIgnoreForeignChr && ((ch & 0xff00) != 0))  // allow any unicode sysmbols
                    || (ch == ' ') ? ch : 0;                        // or include blanks

            case '&' :
            case '&' | 0x100 :
            case '&' | 0x200 :
                if ((ch >= 'A') && (ch <= 'Z'))     // match an alphabetic char
                    return (ach & 0x200) != 0
                        ? (char)((ch - 'A') + 'a') : ch;

                if ((ch >= 'a') && (ch <= 'z'))
                    return (ach & 0x100) != 0
                        ? (char)((ch - 'a') + 'A') : ch;

                return (!bIgnoreForeignChr && ((ch & 0xff00) != 0))  // allow any unicode sysmbols
                    ? ch : 0;                                       // don't allow blanks

            // '?' never takes foreign chars, only letters and a blank.
            case '?' :
            case '?' | 0x100 :
            case '?' | 0x200 :
                if ((ch >= 'A') && (ch <= 'Z'))     // match an alphabetic char
                    return (ach & 0x200) != 0
                        ? (char)((ch - 'A') + 'a') : ch;

                if ((ch >= 'a') && (ch <= 'z'))
                    return (ach & 0x100) != 0
                        ? (char)((ch - 'a') + 'A') : ch;

                return (ch == ' ') ? ch : 0;        // or include blanks

            case 'a' :
            case 'a' | 0x100 :
            case 'a' | 0x200 :
                if ((ch >= '0') && (ch <= '9'))     // match digits
                    return ch;

                if ((ch >= 'A') && (ch <= 'Z'))     // match an alphabetic char
                    return (ach & 0x200) != 0
                        ? (char)((ch - 'A') + 'a') : ch;

                if ((ch >= 'a') && (ch <= 'z'))
                    return (ach & 0x100) != 0
                        ? (char)((ch - 'a') + 'A') : ch;

                return (!bIgnoreForeignChr && ((ch & 0xff00) != 0))  // allow any unicode sysmbols
                    || (ch == ' ') ? ch : 0;                        // or include blanks
        }

        // Pattern characters outside the classes above match nothing.
        return 0;
    }

    //
    // given a format segment of a pattern, match the characters
    // of the input against its placeholders.
    //
    private static int matchForward(
        int i,
        String text,
        int textOffset,
        int textLen,
        String pat,
        int patOffset,
        int patLen,
        char[] result,
        boolean[] gotResult,
        IntHolder thumbIndex,
        boolean[] orphans,
        char missing,
        boolean bIgnoreForeignChr,
        String nextLit)
    {
        // i is the caret in text. i2 becomes the result index just after the last consumed char
        // that sat right before the caret, and it stays -1 if no such char was consumed. The text
        // window is [textOffset, textOffset+textLen) and this fragment's slots are [patOffset,
        // patOffset+patLen) in result.
        int i2 = -1;

        // Unfilled slots default to the placeholder char, so gaps in the input show up as missing.
        for (int j2 = patOffset; j2 < (patOffset + patLen); j2++)
        {
            result[j2] = missing;
            gotResult[j2] = false;
        }

        // j walks the text window and k is the first unfilled slot. Each inner pass tries slots
        // from k onward against the char at j, so a slot that rejects the char keeps the
        // placeholder and is skipped.
        for (int j = 0, k = 0; (j < textLen) && (k < patLen); )
        {
            int j1, k1;

            for (j1 = j, k1 = k; (j1 < textLen) && (k1 < patLen); k1++)
            {
                char ach = text.charAt(j1 + textOffset);
                // A char equal to the placeholder is kept as is, so placeholders already shown in
                // the text refill their slots instead of being rejected.
                char au = ach != missing
                    ? matchChar(pat.charAt(k1), ach, bIgnoreForeignChr)
                    : ach;

                if (au > 0)
                {
                    result[k1 + patOffset] = au;
                    gotResult[k1 + patOffset] = true;
                    orphans[j1 + textOffset] = false;
                    // thumbIndex ends at the last consumed text index, and format resumes the next
                    // fragment one past it.
                    thumbIndex.value = j1 + textOffset;

                    // The caret sits right after this char, so it maps to just after the slot that
                    // took it. For example, textOffset 0, i 3 and the char at text index 2 going
                    // into slot 5 give i2 6.
                    if (j1 + textOffset + 1 == i)
                        i2 = k1 + patOffset + 1;

                    j = j1 + 1;
                    k = k1 + 1;
                    j1++;
                }
                else if (nextLit.length() > 0)
                {
                    // When the next fragment is a literal, a text char equal to that literal's
                    // first char ends this fragment early so the literal can claim it. Any other
                    // rejected char just moves on to the next slot.
                    boolean b = ((text.length() - j1) - textOffset) >= 1;

                    if (b && (nextLit.charAt(0) != text.charAt(0 + j1 + textOffset)))
                        continue;

                    if (b)
                    {
                        // Jumping j to the window end stops both loops and leaves the remaining
                        // slots as placeholders.
                        j = j1 = textLen;
                        break;
                    }
                }
            }

            // The char at j was not consumed and is passed over. If the caret sat just after it,
            // the caret maps to the first unfilled slot.
            if (j1 == j)
            {
                if (j + textOffset + 1 == i)
                    i2 = k + patOffset;

                j++;
            }
        }

        if (i < 0)
            // force input to be invalid
            return -1;
        else if (i <= textOffset)
            // don't adjust anything
            return i;
        else if (i > (textOffset + textLen))
            // force input to end
            return patOffset + patLen;
        else if (i2 < 0)
            // don't know what to do, be conservative
            return ((i - textOffset) <= (textLen / 2))
                ? patOffset : (patOffset + patLen);
        else
            // caret was among literals which matched input
            return i2;
    }


    //
    // given a literal segment of a pattern,
    // find occorunces of the exact literal in the input string
    //
    private static int matchExact(
        int i,
        String text,
        int textOffset,
        int textLen,
        String pat,
        int patOffset,
        int patLen,
        char[] result,
        boolean[] gotResult,
        IntHolder thumbIndex,
        boolean[] orphans,
        char missing)
    {
        // The literal is written into result up front, so it appears in the output even when the
        // input lacks it. gotResult stays false for chars the input did not supply, and format
        // later counts these for metrics.
        for (int j = patOffset; j < (patOffset + patLen); j++)
        {
            result[j] = pat.charAt(j - patOffset);
            gotResult[j] = false;
        }

        int j, k;

        // This is the same greedy scan as matchForward, but a slot accepts only an identical char
        // and the placeholder gets no special treatment. A text char that matches no remaining
        // literal char is passed over.
        for (j = 0, k = 0; (j < textLen) && (k < patLen); )
        {
            int j1, k1;

            for (j1 = j, k1 = k; (j1 < textLen) && (k1 < patLen); k1++)
                if (pat.charAt(k1) == text.charAt(j1 + textOffset))
                {
                    result[k1 + patOffset] = text.charAt(j1 + textOffset);
                    gotResult[k1 + patOffset] = true;
                    orphans[j1 + textOffset] = false;
                    thumbIndex.value = j1 + textOffset;
                    j = j1 + 1;
                    k = k1 + 1;
                    j1++;
                }

            if (j1 == j)
                j++;
        }

        // The caret is never placed inside a literal: once it is past this window's start, it
        // always moves to the literal's end.
        if (i < 0)
            // force input to be invalid
            return -1;
        else if (i <= textOffset)
            // don't adjust anything
            return i;
        else
            // force input to end
            return patOffset + patLen;
    }


    /**
     * Returns one fragment list per ';'-separated alternative and appends each alternative's total
     * length to segLens at the same index. Example: "(999) 999-9999" yields "(", "999", ") ",
     * "999", "-", "9999" with kinds -1, 1, -1, 1, -1, 1 and length 14.
     */
    public static ObjectArray parse(String pat, IntArrayList segLens)
    {
        // bEscape marks that the previous char was a backslash. nCase is 1 for uppercase, -1 for
        // lowercase and 0 for none. nPrevKind records what buf holds: 1 for placeholders, -1 for
        // literals, 0 for nothing yet.
        boolean bEscape = false;
        int nCase = 0;
        int nSegLen = 0;
        ObjectArray seg = new ObjectArray(FormatPattern.class);
        ObjectArray result = new ObjectArray(ObjectArray.class);
        TextBuffer buf = new TextBuffer();
        int nPrevKind = 0;

        for (int i = 0; i < pat.length(); i++)
        {
            char ach = pat.charAt(i);

            // An escaped char is always a literal, even a placeholder or control char, and it
            // joins any literal run already in buf.
            if (bEscape)
            {
                bEscape = false;

                if (nPrevKind > 0)
                {
                    FormatPattern frag = new FormatPattern();
                    frag.kind = 1;
                    frag.text = buf.toString();
                    nSegLen += buf.length();
                    buf.clear();
                    seg.push(frag);
                }

                buf.appendChar(ach);
                nPrevKind = -1;
            }
            else
                switch (ach)
                {
                    case '\\' :     // escaping switches off formatting
                        bEscape = true;
                        break;

                    // Case markers emit nothing themselves and apply to every later letter
                    // placeholder, including those in later alternatives, because ';' does not
                    // reset nCase.
                    case '|' :      // switch off case conversion
                        nCase = 0;
                        break;

                    case '>' :      // convert to uppercase past this point
                        nCase = 1;
                        break;

                    case '<' :      // convert to lowercase past this point
                        nCase = -1;
                        break;

                    // Digit placeholders are never case-flagged, so matchChar sees them plain.
                    case '#' :
                    case '0' :
                    case '9' :
                        if (nPrevKind < 0)
                        {
                            FormatPattern frag = new FormatPattern();
                            frag.kind = -1;
                            frag.text = buf.toString();
                            nSegLen += buf.length();
                            buf.clear();
                            seg.push(frag);
                        }

                        buf.appendChar(ach);
                        nPrevKind = 1;
                        break;

                    case 'a' :      // digit, alpha or blank
                    case '?' :      // alpha or blank
                    case 'C' :      // alpha or blank, including foreign chars
                    case 'L' :      // alpha, no space
                    case 'A' :      // digit or alpha
                    case '&' :      // alpha, including foreign chars

                        if (nPrevKind < 0)
                        {       // start new literal
                            FormatPattern frag = new FormatPattern();
                            frag.kind = -1;
                            frag.text = buf.toString();
                            nSegLen += buf.length();
                            buf.clear();
                            seg.push(frag);
                        }

                        // The case flag is or'ed into the stored char, so 'L' after '>' is stored
                        // as 'L'|0x100 and matchChar uppercases what it accepts.
                        if (nCase > 0)
                            buf.appendChar(
                                (char)(ach | 0x100));
                        else if (nCase < 0)
                            buf.appendChar(
                                (char)(ach | 0x200));
                        else
                            buf.appendChar(ach);

                        nPrevKind = 1;
                        break;

                    case ';' :          // end of current pattern
                    {
                        if (nPrevKind < 0)
                        {   // flush pending literals
                            FormatPattern frag = new FormatPattern();
                            frag.kind = -1;
                            frag.text = buf.toString();
                            nSegLen += buf.length();
                            seg.push(frag);
                        }
                        else if (nPrevKind > 0)
                        {   // flush pending format segment
                            FormatPattern frag = new FormatPattern();
                            frag.kind = 1;
                            frag.text = buf.toString();
                            nSegLen += buf.length();
                            seg.push(frag);
                        }

                        // advance to next segment
                        result.appendIndex(seg);
                        // An alternative is committed here even when it is empty, so ";;" yields a
                        // first alternative of length 0.
                        segLens.addGetIndex(nSegLen);
                        seg = new ObjectArray(FormatPattern.class);
                        nSegLen = 0;
                        buf = new TextBuffer();
                        bEscape = false;
                        nPrevKind = 0;
                        break;
                    }
                    // Any other char is literal text and ends a placeholder run.
                    default:
                        if (nPrevKind > 0)
                        {   // flush pending format segment
                            FormatPattern frag = new FormatPattern();
                            frag.kind = 1;
                            frag.text = buf.toString();
                            nSegLen += buf.length();
                            buf.clear();
                            seg.push(frag);
                        }

                        buf.appendChar(ach);
                        nPrevKind = -1;
                        break;
                }
        }

        // A backslash at the very end is dropped, because bEscape is only acted on when a
        // following char exists.
        if (nPrevKind < 0)
        {   // commit final pending literal, if any
            FormatPattern frag = new FormatPattern();
            frag.kind = -1;
            frag.text = buf.toString();
            nSegLen += buf.length();
            seg.push(frag);
        }
        else if (nPrevKind > 0)
        {   // flush pending format segment
            FormatPattern frag = new FormatPattern();
            frag.kind = 1;
            frag.text = buf.toString();
            nSegLen += buf.length();
            seg.push(frag);
        }

        // commit final segment
        if (nSegLen > 0)
        {
            // Unlike ';', the end of the pattern adds an alternative only if it has characters, so
            // a trailing ';' adds nothing more.
            result.appendIndex(seg);
            segLens.addGetIndex(nSegLen);
        }

        return result;
    }

    // returns true if the given text matches the segment of the format
    //
    public static boolean matches(
        String text,
        ObjectArray seg,
        int nSegLen,
        boolean bStrict)
    {
        // The length must equal the alternative's exactly, which also keeps text.charAt(i++)
        // inside the string below.
        if (text.length() != nSegLen)
            return false;

        int i = 0;

        for (int j = 0; j < seg.getCount(); j++)
        {
            String pat = ((FormatPattern)seg.getAt(j)).text;

            // A placeholder slot needs only a nonzero matchChar result, so case flags don't force
            // case here: 'b' passes an uppercase 'L' slot. bStrict is passed on as the
            // foreign-char flag.
            if (((FormatPattern)seg.getAt(j)).kind > 0)
            {
                for (int k = 0; k < pat.length(); k++)
                    if (matchChar(pat.charAt(k), text.charAt(i++), bStrict) > 0)
                        ;
                    else
                        return false;
            }
            else
            {
                for (int k = 0; k < pat.length(); k++)
                    if (pat.charAt(k) == text.charAt(i++))
                        ;
                    else
                        return false;
            }
        }

        return true;
    }

    //
    //  format the text and return result
    //
    public static String format(
        String text,
        int i,
        ObjectArray seg,
        int nSegLen,
        char missing,
        IntHolder iReplace,
        IntRect metrics,
        boolean bIgnoreForeignChr,
        boolean bFull)
    {
        // bResult and result are indexed by output position across the whole alternative. bOrphan
        // is indexed by input position and stays true for input chars that no fragment consumed.
        boolean[] bResult = new boolean[nSegLen];
        char[] result = new char[nSegLen];
        // j becomes the output caret, k is the input index where the next fragment starts
        // scanning, and l is the output position of the current fragment.
        int j = i;
        int k = 0;
        int l = 0;
        IntHolder thumb = new IntHolder(0);
        boolean[] bOrphan = new boolean[text.length()];

        for (int i1 = 0; i1 < text.length(); i1++)
            bOrphan[i1] = true;

        for (int j1 = 0; j1 < seg.getCount(); j1++)
        {
            String pat = ((FormatPattern)seg.getAt(j1)).text;
            int i2;

            // Reset for each fragment, so a fragment that consumes nothing leaves k unchanged and
            // the next fragment rescans the same input.
            thumb.value = -1;

            // A placeholder fragment gets the next fragment's text as its stop literal. parse
            // alternates kinds, so that text is a literal, or empty for the last fragment.
            if (((FormatPattern)seg.getAt(j1)).kind > 0)
                i2 = matchForward(
                    i,
                    text,
                    k,
                    text.length() - k,
                    pat,
                    l,
                    pat.length(),
                    result,
                    bResult,
                    thumb,
                    bOrphan,
                    missing,
                    bIgnoreForeignChr,
                    (j1 + 1) < seg.getCount()
                        ? ((FormatPattern)seg.getAt(j1 + 1)).text : "");
            else
                i2 = matchExact(
                    i,
                    text,
                    k,
                    text.length() - k,
                    pat,
                    l,
                    pat.length(),
                    result,
                    bResult,
                    thumb,
                    bOrphan,
                    missing);

            if (thumb.value >= 0)
            {
                // Only fragments whose scan starts before the caret may move it, so the last such
                // fragment that consumed input decides the output caret.
                if ((i >= 0)
                    && (i > k)  // caret is adjustable (not sealed in)
                )
                    if (i > text.length())
                        j = i2;         // caret was at end
                    else if (i2 >= 0)
                        j = i2;         // caret was inside segment

                // The next fragment resumes just past the last char this one consumed.
                k = thumb.value + 1;
            }

            l += pat.length();
        }

        if ((k == 0) && (j > 0))
            // nothing matched so far, clear all
            j = 0;
        else if ((i >= 0) && (j >= 0))
            // caret was within segment - coerce to literals
            for (int k1 = 0, i3 = 0; k1 < seg.getCount(); k1++)
            {
                // A caret landing exactly at a literal fragment's start is pushed past that
                // literal, so typing continues in the next placeholder run. For "(999) 999", j 4
                // at the start of ") " becomes 6.
                String s3 = ((FormatPattern)seg.getAt(k1)).text;

                if (i3 == j)
                {   // caret was exactly between segments
                    if (((FormatPattern)seg.getAt(k1)).kind <= 0)
                        j += s3.length();

                    // else no change
                }
                else if (i3 > j)
                    break;

                i3 += s3.length();
            }

        int l1 = 0;
        int l2 = 0;
        int i3 = 0;
        int j3 = 0;
        int k3 = 0;

        // The counts are needed only to truncate the output or fill metrics. l1 and l2 are the
        // total and filled placeholder slots, i3 and j3 the total and matched literal chars, and
        // k3 is one past the last filled output position.
        if (!bFull || (metrics != null))
        {
            for (int l3 = 0, i4 = 0; l3 < seg.getCount(); l3++)
            {
                String pat = ((FormatPattern)seg.getAt(l3)).text;

                if (((FormatPattern)seg.getAt(l3)).kind > 0)
                {
                    for (int k4 = 0; k4 < pat.length(); k4++)
                        if (bResult[i4 + k4])
                        {
                            l2++;
                            k3 = i4 + k4 + 1;
                        }
                    l1 += pat.length();
                }
                else
                {
                    for (int l4 = 0; l4 < pat.length(); l4++)
                        if (bResult[i4 + l4])
                        {
                            j3++;
                            k3 = i4 + l4 + 1;
                        }
                    i3 += pat.length();
                }

                i4 += pat.length();
            }
        }

        // bFull keeps the whole mask, placeholders included. Otherwise the output stops after the
        // last filled position, dropping trailing unfilled slots and literals.
        if (bFull)
            k3 = result.length;

        if (metrics != null)
        {
            // left counts the consumed input chars. top and right are per mille of placeholder
            // slots filled and literal chars matched, and each is 1000 when there are none. For
            // example, 3 of 10 slots filled gives top 300.
            metrics.left = 0;
            for (int l2b = 0; l2b < bOrphan.length; l2b++)
            {
                if (!bOrphan[l2b])
                    metrics.left++;
            }

            if (l1 == 0)
                metrics.top = 1000;
            else
                metrics.top = (int)((1000.0 * l2) / l1);

            if (i3 == 0)
                metrics.right = 1000;
            else
                metrics.right = (int)((1000.0 * j3) / i3);
        }

        String s = "";

        s = new String(result, 0, k3);

        // The caret is clamped so it never exceeds the returned length.
        if (j >= k3)
            j = k3;

        iReplace.value = j;

        return s;
    }
}
