/*
 * Builds nine productions by hand in one shared array and checks what beginningMatches returns for
 * each. The result is either a tree, whose collapse gives the matched text, or null when no prefix
 * matches. Each production is a list of pattern strings and integer references to other
 * productions. Entries may refer to slots that are filled after them, so initializeProcessors runs
 * only once the whole array is built.
 */
package Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

public class ProductionProcessorTest {
    /**
     * Each constant is both an index into production and the token that refers to that production
     * inside a pattern list.
     */
    private static final int NUMBER = 0, IDENT = 1, LIST = 2, KEYWORD = 3, ITEM = 4, ITEMS = 5, SOME = 6, OPTIONAL = 7, EMPTYGROUP = 8;
    private ProductionProcessor[] production = new ProductionProcessor[9];
    
    @Before
    public void buildProductions() throws Exception {
        production[NUMBER] = new ProductionProcessor(production, "number", new Object[]{"[0-9]+"});
        // The tests below expect the "-" parts to remove each listed word from what the first
        // pattern matches.
        production[IDENT] = new ProductionProcessor(production, "ident", new Object[]{"[a-z]+", "-", "if", "-", "else"});
        // The escaped "/(" and "/)" are literal parentheses, while the bare "(" and ")" group. The
        // list is one number or ident followed by any number of comma-separated ones.
        production[LIST] = new ProductionProcessor(production, "list", new Object[]{
            "/(", "(", NUMBER, "|", IDENT, ")", "(", ",", " ", "?", "(", NUMBER, "|", IDENT, ")", ")", "*", "/)"});
        // The leading false makes this production match without regard to case, as
        // matchesCaseInsensitive expects.
        production[KEYWORD] = new ProductionProcessor(false, production, "keyword", new Object[]{"begin", "!", "+"});
        // The "\0" alternative lets item match the empty text, so ITEMS and SOME repeat something
        // that can be empty.
        production[ITEM] = new ProductionProcessor(production, "item", new Object[]{"x", "|", "\0"});
        production[ITEMS] = new ProductionProcessor(production, "items", new Object[]{ITEM, "*"});
        production[SOME] = new ProductionProcessor(production, "some", new Object[]{ITEM, "+"});
        production[OPTIONAL] = new ProductionProcessor(production, "optional", new Object[]{"x", "|"});
        production[EMPTYGROUP] = new ProductionProcessor(production, "emptygroup", new Object[]{"(", ")", "y"});
        // This loop runs only after every slot is filled, since LIST, ITEMS and SOME refer to
        // other entries by index.
        for(int i = 0; i < production.length; i++)
            production[i].initializeProcessors();
    }
    
    @Test
    public void matchesProductions() throws Exception {
        RETree tree = production[LIST].beginningMatches("(1, ab,23)x");
        assertEquals("(1, ab,23)", tree.collapse());
        // The size of 10 equals the length of the collapsed text "(1, ab,23)".
        assertEquals(10, tree.size());
        assertEquals("list: [(,number: 1,[,, ,ident: ab],[,,,number: 23],)]", tree.toString());
        assertEquals("list: [(,number: 7,)]", production[LIST].beginningMatches("(7)").toString());
        // The word "if" is taken out of ident and is no number, so the whole list gives null
        // rather than a shorter tree.
        assertNull(production[LIST].beginningMatches("(1,if)"));
        assertNull(production[LIST].beginningMatches("(1,ab"));
    }
    
    @Test
    public void matchesCaseInsensitive() throws Exception {
        assertEquals("BeGin!!", production[KEYWORD].beginningMatches("BeGin!!x").collapse());
        // "!+" needs at least one "!", so "BeGin" alone fails.
        assertNull(production[KEYWORD].beginningMatches("BeGin"));
    }
    
    @Test
    public void minusChainTakesOutEveryRight() throws Exception {
        assertEquals("ident: abc", production[IDENT].beginningMatches("abc").toString());
        assertNull(production[IDENT].beginningMatches("if"));
        assertNull(production[IDENT].beginningMatches("else"));
    }
    
    /**
     * The timeout stops a repeat that might otherwise loop forever over an item matching the empty
     * text.
     */
    @Test(timeout = 5000)
    public void repeatsStopAtAnEmptyMatch() throws Exception {
        assertEquals("xx", production[ITEMS].beginningMatches("xxy").collapse());
        assertEquals("xx", production[SOME].beginningMatches("xxy").collapse());
        // SOME still matches before "y" because item can be empty, giving a tree of size 0 instead
        // of null.
        assertEquals(0, production[SOME].beginningMatches("y").size());
    }
    
    @Test
    public void emptyGroupsMatchTheEmptyText() throws Exception {
        assertEquals("x", production[OPTIONAL].beginningMatches("xy").collapse());
        assertEquals(0, production[OPTIONAL].beginningMatches("y").size());
        // The empty group adds nothing, so only "y" is matched.
        assertEquals("y", production[EMPTYGROUP].beginningMatches("yz").collapse());
    }
}
