package RegularExpression;

import java.util.BitSet;
import java.util.LinkedList;

/**
 * Regular expression. The pattern is read into a tree of RE nodes; matching finds every position
 * where a match can end, so the longest prefix wins and a repeat gives back what the rest needs.
 * "/" escapes the next char and "/s" is any white-space char, "." is any char, "[...]" and
 * "[^...]" are sets, "#xHH" is a char by its code, "|", "(", ")", "*", "+" and "?" work as usual,
 * and the char 0 matches the empty text.
 */
public class RE {
    // Node types
    private static final byte CHARS = 0;
    private static final byte OR = 1;
    private static final byte FOLLOW = 2;
    private static final byte STAR = 3;
    private static final byte PLUS = 4;
    private static final byte MAYBE = 5;
    private static final byte EMPTY = 6;
    
    private boolean caseSensitive = true;
    private RE left;
    private RE right;
    private byte mode;
    // A CHARS node holds pairs of lowest and highest char; negated matches the chars outside them.
    private String ranges = "";
    private boolean negated = false;
    
    // The public RE reads its pattern into root; index is the read position.
    private RE root;
    private String pattern;
    private int index = 0;
    
    public RE(String pattern, boolean caseSensitive) {
        this.pattern = pattern;
        this.caseSensitive = caseSensitive;
        root = parseOr();
        // parseOr returns only at the end or at a ")" it has no "(" for, so any text left means an
        // extra ")".
        if (index < pattern.length())
            throw new IllegalArgumentException("unbalanced ) in " + pattern);
    }
    
    private RE(byte mode, RE left, RE right) {
        this.mode = mode;
        this.left = left;
        this.right = right;
    }
    
    /**
     * Gives {Boolean matched, Integer length}: whether some prefix of str, the empty one included,
     * matches the whole pattern, and the length of the longest such prefix.
     */
    public Object[] beginningMatches(String str) {
        int end = longestMatch(str, 0);
        // Math.max turns -1 into a length of 0, so only the Boolean tells "no match" from "empty
        // match".
        return new Object[]{Boolean.valueOf(end >= 0), Integer.valueOf(Math.max(end, 0))};
    }
    
    /**
     * The pieces of str between the matches, scanning from the left; empty matches are passed
     * over.
     */
    public String[] split(String str) {
        LinkedList pieces = new LinkedList();
        int begin = 0;
        for(int i = 0; i < str.length(); i++) {
            int end = longestMatch(str, i);
            // A match with end == i is empty and does not cut. Setting i = end - 1 lets the loop's
            // i++ resume right after the match. For example, "\n" in "a\nb" ends at 2, gives "a",
            // and the scan goes on from 2.
            if (end > i) {
                pieces.add(str.substring(begin, i));
                begin = end;
                i = end - 1;
            }
        }
        // The rest is always added. A match at the very end leaves a trailing "", and an empty str
        // gives {""}.
        pieces.add(str.substring(begin));
        return (String[])pieces.toArray(new String[0]);
    }
    
    /**
     * str with each match that split cuts at replaced by with, taken literally.
     */
    public String replace(String str, String with) {
        // String.join puts with only between pieces, so "$1" or "\\" in it get no special meaning.
        return String.join(with, split(str));
    }
    
    /**
     * The end of the longest match that starts at start, or -1 when there is none.
     */
    private int longestMatch(String str, int start) {
        BitSet starts = new BitSet();
        starts.set(start);
        // BitSet.length() is the highest set bit plus one, so this gives the furthest end. An
        // empty set gives 0 - 1 = -1. For example, ends {0, 2, 4} give 4.
        return root.ends(str, starts).length() - 1;
    }
    
    /**
     * The positions where a match of this node can end, from any of the start positions. The
     * result is always a new set.
     */
    private BitSet ends(String str, BitSet starts) {
        BitSet returnset;
        if (mode == CHARS) {
            returnset = new BitSet();
            // A start equal to str.length() has no char left, so it yields no end.
            for(int i = starts.nextSetBit(0); i >= 0 && i < str.length(); i = starts.nextSetBit(i + 1))
                if (matches(str.charAt(i))) returnset.set(i + 1);
        } else if (mode == OR) {
            returnset = left.ends(str, starts);
            returnset.or(right.ends(str, starts));
        } else if (mode == FOLLOW) {
            returnset = right.ends(str, left.ends(str, starts));
        } else if (mode == MAYBE) {
            returnset = left.ends(str, starts);
            // Keeping the starts is the zero-times case.
            returnset.or(starts);
        } else if (mode == EMPTY) {
            returnset = (BitSet)starts.clone();
        } else {
            // STAR and PLUS add the ends of one more repeat until no new position turns up, so
            // every count of repeats is kept for what follows.
            returnset = mode == STAR ? (BitSet)starts.clone() : left.ends(str, starts);
            // added holds only ends not seen before. Positions never exceed str.length(), and a
            // repeat that matches empty adds nothing, so the loop always stops. For example,
            // "(ab)*" on "ababc" from {0} adds {2}, then {4}, then nothing.
            BitSet added = (BitSet)returnset.clone();
            while (!added.isEmpty()) {
                added = left.ends(str, added);
                added.andNot(returnset);
                returnset.or(added);
            }
        }
        return returnset;
    }
    
    private boolean matches(char c) {
        // Without case, c, its lower case and its upper case are all tried before negation, so
        // "[^a]" also refuses "A".
        boolean found = inRanges(c) || (!caseSensitive && (inRanges(Character.toLowerCase(c)) || inRanges(Character.toUpperCase(c))));
        return found != negated;
    }
    
    private boolean inRanges(char c) {
        // ranges is read two chars at a time as low and high.
        for(int i = 0; i < ranges.length(); i += 2)
            if (ranges.charAt(i) <= c && c <= ranges.charAt(i + 1)) return true;
        return false;
    }
    
    /**
     * Alternatives separated by "|", read up to an unmatched ")" or the end of the pattern.
     */
    private RE parseOr() {
        RE returnre = parseFollow();
        while (index < pattern.length() && pattern.charAt(index) == '|') {
            index++;
            returnre = new RE(OR, returnre, parseFollow());
        }
        return returnre;
    }
    
    /**
     * A sequence, read up to a "|", a ")" or the end of the pattern; an empty one matches the
     * empty text.
     */
    private RE parseFollow() {
        RE returnre = null;
        while (index < pattern.length() && pattern.charAt(index) != '|' && pattern.charAt(index) != ')')
            returnre = returnre == null ? parseRepeat() : new RE(FOLLOW, returnre, parseRepeat());
        // An empty sequence, as in "a|" or "()", becomes EMPTY so it matches the empty text.
        return returnre == null ? new RE(EMPTY, null, null) : returnre;
    }
    
    private RE parseRepeat() {
        RE returnre = parseAtom();
        // Repeat signs stack, so "a*?" wraps the STAR in a MAYBE.
        while (index < pattern.length() && "*+?".indexOf(pattern.charAt(index)) >= 0) {
            char c = pattern.charAt(index++);
            returnre = new RE(c == '*' ? STAR : c == '+' ? PLUS : MAYBE, returnre, null);
        }
        return returnre;
    }
    
    private RE parseAtom() {
        // parseFollow calls this only while index < pattern.length() and the char is not "|" or
        // ")".
        char c = pattern.charAt(index);
        if (c == '(') {
            index++;
            RE returnre = parseOr();
            // Skips the closing ")".
            index++;
            return returnre;
        } else if (c == '[') {
            index++;
            return parseSet();
        } else if (c == 0) {
            index++;
            return new RE(EMPTY, null, null);
        } else if (c == '.') {
            index++;
            // No ranges, negated: every char matches.
            return chars("", true);
        } else if (pattern.startsWith("/s", index)) {
            index += 2;
            // Tab, line feed, vertical tab, form feed, carriage return and space.
            return chars("\t\r  ", false);
        }
        c = parseChar();
        // A single char is the range from c to c.
        return chars("" + c + c, false);
    }
    
    /**
     * Reads a set after its "[" up to the closing "]": chars and ranges such as "a-z"; a leading
     * "^" negates it.
     */
    private RE parseSet() {
        boolean negatedset = index < pattern.length() && pattern.charAt(index) == '^';
        if (negatedset) index++;
        String setranges = "";
        while (index < pattern.length() && pattern.charAt(index) != ']') {
            // parseChar handles "/]", so an escaped "]" goes into the set instead of closing it.
            char low = parseChar(), high = low;
            // A "-" just before "]" is not a range, so "[a-]" holds "a" and "-".
            if (index + 1 < pattern.length() && pattern.charAt(index) == '-' && pattern.charAt(index + 1) != ']') {
                index++;
                high = parseChar();
            }
            setranges += "" + low + high;
        }
        // Skips the closing "]".
        index++;
        return chars(setranges, negatedset);
    }
    
    /**
     * Reads one char: "/c" is c itself, "#x" with hex digits after it is the char with that code,
     * and any other char is itself.
     */
    private char parseChar() {
        char c = pattern.charAt(index++);
        // A "/" at the very end of the pattern stays a plain "/".
        if (c == '/' && index < pattern.length())
            return pattern.charAt(index++);
        if (c == '#' && pattern.startsWith("x", index)) {
            int end = index + 1;
            // Only upper-case hex digits count.
            while (end < pattern.length() && "0123456789ABCDEF".indexOf(pattern.charAt(end)) >= 0)
                end++;
            // "#x" with no digits after it is kept as "#", and "x" is read as the next char.
            if (end > index + 1) {
                // Digits past the int range make parseInt throw NumberFormatException. The cast
                // keeps only the low 16 bits.
                c = (char)Integer.parseInt(pattern.substring(index + 1, end), 16);
                index = end;
            }
        }
        return c;
    }
    
    private RE chars(String charranges, boolean negatedchars) {
        RE returnre = new RE(CHARS, null, null);
        returnre.ranges = charranges;
        returnre.negated = negatedchars;
        // matches reads the node's own field, so each CHARS node takes the flag of the RE that
        // built it.
        returnre.caseSensitive = caseSensitive;
        return returnre;
    }
}
