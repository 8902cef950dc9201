/*
 * Checks RE through beginningMatches, split and replace, one test per pattern feature: escapes,
 * sets, hex chars, alternatives, repeats that give back chars, the char 0 and case folding. Most
 * checks go through match, which turns the matched and length pair into one int.
 */
package RegularExpression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RETest {
    /**
     * The length of the longest prefix of text that pattern matches, or -1 when none does.
     */
    private static int match(String pattern, boolean caseSensitive, String text) {
        Object[] result = new RE(pattern, caseSensitive).beginningMatches(text);
        // Returning -1 for no match keeps a failed match apart from a matched empty prefix, which
        // gives 0.
        return ((Boolean)result[0]).booleanValue() ? ((Integer)result[1]).intValue() : -1;
    }
    
    private static int match(String pattern, String text) {
        return match(pattern, true, text);
    }
    
    @Test
    public void escapesAndWhiteSpace() {
        assertEquals(3, match("/(c/)", "(c)x"));
        assertEquals(-1, match("/(c/)", "c"));
        assertEquals(2, match("//.", "/x"));
        assertEquals(3, match("/s+", " \t\nx"));
        assertEquals(-1, match("/s+", "s"));
        // A star with nothing to repeat still matches, with length 0.
        assertEquals(0, match("/s*", "x"));
    }
    
    @Test
    public void anyChar() {
        assertEquals(3, match("a.c", "a\nc"));
        assertEquals(-1, match("a.c", "ac"));
    }
    
    @Test
    public void setsAndNegatedSets() {
        assertEquals(4, match("[a-z_0-9]+", "a_9zX"));
        // Inside the set, "/]" is a literal "]" and "//" is "/", so the negated set shuts out
        // both.
        assertEquals(1, match("[^/]//]", "a"));
        assertEquals(-1, match("[^/]//]", "]"));
        assertEquals(-1, match("[^/]//]", "/"));
        // A "-" right before "]" is a plain char, not the start of a range.
        assertEquals(2, match("[a-]+", "-a"));
        assertEquals(1, match("[#x00-#xFF]", "\u00ff"));
        assertEquals(-1, match("[#x00-#xFF]", "\u0100"));
    }
    
    @Test
    public void hexChars() {
        assertEquals(2, match("#x41#x42", "AB"));
        // The escaped "#" keeps "#x" literal, and [0-9A-F]+ then takes "4" and stops at "G",
        // giving 3.
        assertEquals(3, match("/#x[0-9A-F]+", "#x4G"));
        assertEquals(2, match("#y", "#y"));
    }
    
    @Test
    public void longestAlternativeWins() {
        // Every end position is kept and the largest one wins, so both orders of the alternatives
        // give 2.
        assertEquals(2, match("a|ab", "abc"));
        assertEquals(2, match("ab|a", "abc"));
        assertEquals(-1, match("s|u", "x"));
    }
    
    @Test
    public void groupsAndRepeatsGiveBack() {
        // [0-9]+ gives ends {1,2}, "." matches only from 2, giving end 3, and the last [0-9]+
        // gives end 4.
        assertEquals(4, match("[0-9]+/.[0-9]+", "12.5"));
        assertEquals(-1, match("[0-9]+/.[0-9]+", "12."));
        assertEquals(5, match("(ab)*c", "ababc"));
        // (a|b)+ gives ends {1,2,3,4}, and b matches from 1, 2 and 3, so the longest end is 4.
        assertEquals(4, match("(a|b)+b", "abbbc"));
        assertEquals(-1, match("a+", "b"));
        assertEquals(1, match("ab?", "ac"));
        // The star gives ends {0,2,4}, and d? adds 5 from 4.
        assertEquals(5, match("(a(b|c))*d?", "abacd"));
    }
    
    @Test
    public void charZeroMatchesEmptyText() {
        assertEquals(0, match("\0", "abc"));
        assertEquals(2, match("a\0b", "ab"));
    }
    
    @Test
    public void caseInsensitive() {
        assertEquals(3, match("abc", false, "AbC"));
        assertEquals(-1, match("abc", true, "AbC"));
        assertEquals(3, match("[a-c]+", false, "CBA"));
        // Case folding is checked before negation, so "A" is found as "a" and the negation then
        // rejects it.
        assertEquals(-1, match("[^a]", false, "A"));
    }
    
    @Test
    public void splitAndReplace() {
        // Two newlines in a row leave an empty piece between them, and a trailing newline leaves
        // an empty last piece.
        assertArrayEquals(new String[]{"a", "b", "", "c", ""}, new RE("\n", true).split("a\nb\n\nc\n"));
        assertArrayEquals(new String[]{"a", "b"}, new RE(",/s*", true).split("a,  b"));
        assertEquals("say \\\"hi\\\"", new RE("\"", true).replace("say \"hi\"", "\\\""));
        // The text is joined literally, so "$1" stays as it is, and "xx" is cut as one match.
        assertEquals("a$1b", new RE("x+", true).replace("axxb", "$1"));
    }
}
