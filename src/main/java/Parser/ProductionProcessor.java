/*
 * Compiles a production's right-hand side into a table of SubProductionProcessor nodes and matches
 * text against it. The right-hand side is a token array of pattern strings, Integer slot numbers
 * and the operators ( ) | - * + ?. The build first nests parentheses, then splits on |, then on -,
 * then on sequence and postfix repetition. Each node is recorded as a five-entry array: slot, left
 * side, right side, mode and type. Slots below production.length hold the shared productions, this
 * production's root sits at slot production.length, and each new node takes the next number.
 * initializeProcessors must run, once the production array is filled, before beginningMatches.
 */
package Parser;

import RegularExpression.RE;

import java.util.LinkedList;

public class ProductionProcessor extends SubProductionProcessor {
    /**
     * An Integer token is used directly as a slot number, so values below this array's length name
     * these productions; only the length is read before initializeProcessors.
     */
    private ProductionProcessor[] production;
    /**
     * Pending nodes as Object[5] entries of slot, left side, right side, mode byte and type,
     * turned into processors by initializeProcessors.
     */
    private LinkedList subproductionlist = new LinkedList();
    /**
     * Last slot number handed out; it starts at the root slot and each pre-increment reserves the
     * next one.
     */
    private int numsubproductions;
    private boolean casesensitive = true;
    
    /**
     * Only production.length is read here, so the shared array may still be filling.
     */
    public ProductionProcessor(ProductionProcessor[] production, String type, Object[] right) throws Exception {
        this.production = production;
        this.type = type;
        numsubproductions = production.length;
        buildSubProductionProcessors(right, numsubproductions);
    }
    
    /**
     * The flag is set before the build because the RE objects are created during it.
     */
    public ProductionProcessor(boolean casesensitive, ProductionProcessor[] production, String type, Object[] right) throws Exception {
        this.casesensitive = casesensitive;
        this.production = production;
        this.type = type;
        numsubproductions = production.length;
        buildSubProductionProcessors(right, numsubproductions);
    }
    
    public void initializeProcessors() {
        // Every build call adds exactly one entry at the slot it was given, and every reserved
        // slot is handed to one such call, so the entries fill the tail of the array one to one.
        subproduction = new SubProductionProcessor[production.length + subproductionlist.size()];
        // Productions are copied by reference now, so the production array must be complete before
        // this call.
        System.arraycopy(production, 0, subproduction, 0, production.length);
        for(int i = 0; i < subproductionlist.size(); i++) {
            Object[] entry = (Object[])subproductionlist.get(i);
            // All nodes share this array, so a node placed later in the loop is still found at
            // match time.
            subproduction[((Integer)entry[0]).intValue()] = new SubProductionProcessor(subproduction, entry[1], entry[2], ((Byte)entry[3]).byteValue(), (String)entry[4]);
        }
    }
    
    /**
     * A result with no type is labelled in place, while a typed result, such as another
     * production's, is wrapped in a new node so its own label stays.
     */
    public RETree beginningMatches(String str) throws Exception {
        RETree subtree = subproduction[production.length].beginningMatches(str);
        if (subtree == null) return null;
        if (subtree.type == null) {
            subtree.type = type;
            return subtree;
        }
        RETree returntree = new RETree();
        returntree.branches = new LinkedList();
        ((LinkedList)returntree.branches).add(subtree);
        returntree.type = type;
        return returntree;
    }
    
    /**
     * Splitting order sets precedence: | binds loosest, then -, then sequence and postfix
     * operators; basenum is the slot the built node must occupy. For a b | c at slot P this gives
     * OR at P with slots P+1 and P+2, then FOLLOW of a and b at P+1 and c alone at P+2.
     */
    private void buildSubProductionProcessors(Object[] right, int basenum) throws Exception {
        // Also runs on already nested input, where Object[] elements pass through because they
        // never equal "(".
        right = collectGroups(right);
        Object[] orgroups = separateOrGroups(right);
        if (orgroups.length == 1) {
            Object[] minusgroups = separateMinusGroups(((Object[])orgroups[0]));
            if (minusgroups.length == 1) {
                processGroups((Object[])minusgroups[0], basenum);
            } else {
                processMinusGroups(minusgroups, basenum);
            }
        } else {
            processOrGroups(orgroups, basenum);
        }
    }
    
    /**
     * Builds a sequence of items, each a pattern string, an Integer slot or a nested Object[]
     * group that gets a fresh slot. Sequences nest to the right, so a b c becomes a followed by (b
     * c).
     */
    private void processGroups(Object[] groups, int basenum) throws Exception {
        // An empty group or alternative still fills its slot, with the char 0 that matches the
        // empty text.
        if (groups.length == 0) groups = new Object[]{"\0"};
        // A single item becomes FOLLOW with a null right side, which matches the left side alone.
        if (groups.length == 1) {
            Object[] subpattern = new Object[5];
            
            subpattern[0] = new Integer(basenum);
            if (groups[0] instanceof String)
                subpattern[1] = new RE((String)groups[0], casesensitive);
            else if (groups[0] instanceof Integer)
                subpattern[1] = groups[0];
            else if (groups[0] instanceof Object[])
                subpattern[1] = new Integer(++numsubproductions);
            subpattern[2] = null;
            subpattern[3] = new Byte(FOLLOW);
            subpattern[4] = null;
            subproductionlist.add(subpattern);
            
            if (groups[0] instanceof Object[])
                buildSubProductionProcessors((Object[])groups[0], ((Integer)subpattern[1]).intValue());
        } else if (groups.length >= 2 && groups[1] instanceof String && (groups[1].equals("*") || groups[1].equals("+") || groups[1].equals("?"))) {
            Object[] subpattern = new Object[5], subpattern2;
            
            // If items follow the operator, the repetition needs a slot of its own, and basenum
            // goes to the FOLLOW node below.
            if (groups.length > 2)
                subpattern[0] = new Integer(++numsubproductions);
            else
                subpattern[0] = new Integer(basenum);
            if (groups[0] instanceof String)
                subpattern[1] = new RE((String)groups[0], casesensitive);
            else if (groups[0] instanceof Integer)
                subpattern[1] = groups[0];
            else if (groups[0] instanceof Object[])
                subpattern[1] = new Integer(++numsubproductions);
            subpattern[2] = null;
            if (groups[1].equals("*"))
                subpattern[3] = new Byte(STAR);
            else if (groups[1].equals("+"))
                subpattern[3] = new Byte(PLUS);
            else
                subpattern[3] = new Byte(MAYBE);
            subpattern[4] = null;
            subproductionlist.add(subpattern);
            
            if (groups[0] instanceof Object[])
                buildSubProductionProcessors((Object[])groups[0], ((Integer)subpattern[1]).intValue());
            
            // For a * b at slot P: STAR of a at P+1, then FOLLOW at P with left P+1 and right P+2,
            // and b built at P+2.
            if (groups.length > 2) {
                subpattern2 = new Object[groups.length - 2];
                for(int i = 2; i < groups.length; i++)
                    subpattern2[i - 2] = groups[i];
                Object[] repeated = subpattern;
                subpattern = new Object[5];
                subpattern[0] = new Integer(basenum);
                subpattern[1] = repeated[0];
                subpattern[2] = new Integer(++numsubproductions);
                subpattern[3] = new Byte(FOLLOW);
                subpattern[4] = null;
                subproductionlist.add(subpattern);
                processGroups(subpattern2, ((Integer)subpattern[2]).intValue());
            }
        } else {
            Object[] subpattern;
            // Three or more items: the first is followed by the rest, which is built at a fresh
            // slot.
            if (groups.length > 2) {
                Object[] subpattern2 = new Object[groups.length - 1];
                for(int i = 1; i < groups.length; i++)
                    subpattern2[i - 1] = groups[i];
                
                subpattern = new Object[5];
                subpattern[0] = new Integer(basenum);
                if (groups[0] instanceof String)
                    subpattern[1] = new RE((String)groups[0], casesensitive);
                else if (groups[0] instanceof Integer)
                    subpattern[1] = groups[0];
                else if (groups[0] instanceof Object[])
                    subpattern[1] = new Integer(++numsubproductions);
                subpattern[2] = new Integer(++numsubproductions);
                subpattern[3] = new Byte(FOLLOW);
                subpattern[4] = null;
                subproductionlist.add(subpattern);
                
                if (groups[0] instanceof Object[])
                    buildSubProductionProcessors((Object[])groups[0], ((Integer)subpattern[1]).intValue());
                processGroups(subpattern2, ((Integer)subpattern[2]).intValue());
            } else if (groups.length > 0) {
                // Only two-item sequences without a postfix operator get here, and the two items
                // become the sides of one FOLLOW node.
                subpattern = new Object[5];
                subpattern[0] = new Integer(basenum);
                if (groups[0] instanceof String)
                    subpattern[1] = new RE((String)groups[0], casesensitive);
                else if (groups[0] instanceof Integer)
                    subpattern[1] = groups[0];
                else if (groups[0] instanceof Object[])
                    subpattern[1] = new Integer(++numsubproductions);
                if (groups[1] instanceof String)
                    subpattern[2] = new RE((String)groups[1], casesensitive);
                else if (groups[1] instanceof Integer)
                    subpattern[2] = groups[1];
                else if (groups[1] instanceof Object[])
                    subpattern[2] = new Integer(++numsubproductions);
                subpattern[3] = new Byte(FOLLOW);
                subpattern[4] = null;
                subproductionlist.add(subpattern);
                
                if (groups[0] instanceof Object[])
                    buildSubProductionProcessors((Object[])groups[0], ((Integer)subpattern[1]).intValue());
                if (groups[1] instanceof Object[])
                    buildSubProductionProcessors((Object[])groups[1], ((Integer)subpattern[2]).intValue());
            }
        }
    }
    
    /**
     * Builds a left-to-right chain of ANDNOT nodes. "a-b-c" becomes (a-b)-c, so the subtraction
     * groups to the left and takes out of a what any of the others matches.
     */
    private void processMinusGroups(Object[] groups, int basenum) throws Exception {
        // The last group is the right side and the earlier ones recurse as the left, keeping the
        // chain left-nested. For a-b-c at slot P: ANDNOT at P with P+1 and P+2, then a-b becomes
        // ANDNOT at P+1 of P+3 and P+4, and c is built at P+2.
        if (groups.length > 2) {
            Object[] subpattern2, subpattern;
            subpattern2 = new Object[groups.length - 1];
            for(int i = 0; i < groups.length - 1; i++)
                subpattern2[i] = groups[i];
            subpattern = new Object[5];
            subpattern[0] = new Integer(basenum);
            subpattern[1] = new Integer(++numsubproductions);
            subpattern[2] = new Integer(++numsubproductions);
            subpattern[3] = new Byte(ANDNOT);
            subpattern[4] = null;
            subproductionlist.add(subpattern);
            
            processMinusGroups(subpattern2, ((Integer)subpattern[1]).intValue());
            buildSubProductionProcessors(((Object[])groups[groups.length - 1]), ((Integer)subpattern[2]).intValue());
        } else {
            // Exactly two groups here: a single group goes to processGroups, and the recursion
            // above stops at two.
            Object[] subpattern;
            subpattern = new Object[5];
            subpattern[0] = new Integer(basenum);
            subpattern[1] = new Integer(++numsubproductions);
            subpattern[2] = new Integer(++numsubproductions);
            subpattern[3] = new Byte(ANDNOT);
            subpattern[4] = null;
            subproductionlist.add(subpattern);
            
            buildSubProductionProcessors(((Object[])groups[0]), ((Integer)subpattern[1]).intValue());
            buildSubProductionProcessors((Object[])groups[1], ((Integer)subpattern[2]).intValue());
        }
    }
    
    private void processOrGroups(Object[] orgroups, int basenum) throws Exception {
        // Alternatives nest to the right, unlike the minus chain: a|b|c becomes OR of a and (b|c),
        // the latter at a fresh slot.
        if (orgroups.length > 2) {
            Object[] subpattern2, subpattern;
            subpattern2 = new Object[orgroups.length - 1];
            for(int i = 1; i < orgroups.length; i++)
                subpattern2[i - 1] = orgroups[i];
            subpattern = new Object[5];
            subpattern[0] = new Integer(basenum);
            subpattern[1] = new Integer(++numsubproductions);
            subpattern[2] = new Integer(++numsubproductions);
            subpattern[3] = new Byte(OR);
            subpattern[4] = null;
            subproductionlist.add(subpattern);
            
            buildSubProductionProcessors(((Object[])orgroups[0]), ((Integer)subpattern[1]).intValue());
            processOrGroups(subpattern2, ((Integer)subpattern[2]).intValue());
        } else {
            Object[] subpattern;
            subpattern = new Object[5];
            subpattern[0] = new Integer(basenum);
            subpattern[1] = new Integer(++numsubproductions);
            subpattern[2] = new Integer(++numsubproductions);
            subpattern[3] = new Byte(OR);
            subpattern[4] = null;
            subproductionlist.add(subpattern);
            
            buildSubProductionProcessors(((Object[])orgroups[0]), ((Integer)subpattern[1]).intValue());
            buildSubProductionProcessors((Object[])orgroups[1], ((Integer)subpattern[2]).intValue());
        }
    }
    
    /**
     * Replaces each top-level parenthesised run with one Object[] of its contents and keeps inner
     * parentheses as tokens for later recursion. For ( a ( b ) ) c the result is [[a, (, b, )],
     * c].
     */
    private Object[] collectGroups(Object[] source) {
        LinkedList collection = new LinkedList();
        LinkedList subcollection;
        int nestlevel;
        for(int i = 0; i < source.length; i++) {
            if (source[i].equals("(")) {
                subcollection = new LinkedList();
                nestlevel = 1;
                for(i++; i < source.length; i++) {
                    if (source[i].equals("("))
                        nestlevel++;
                    else if (source[i].equals(")"))
                        nestlevel--;
                    if (nestlevel == 0) {
                        collection.add(subcollection.toArray());
                        // This leaves i on the closing parenthesis, so the outer loop's increment
                        // steps past it.
                        break;
                    } else
                        subcollection.add(source[i]);
                }
            } else
                collection.add(source[i]);
        }
        return collection.toArray();
    }
    
    /**
     * Splits at each top-level "-"; minus signs at either end or side by side produce empty
     * groups.
     */
    private Object[] separateMinusGroups(Object[] minusgroupsstring) {
        LinkedList list = new LinkedList();
        LinkedList sublist = new LinkedList();
        for(int i = 0; i < minusgroupsstring.length; i++)
            if (minusgroupsstring[i].equals("-")) {
                list.add(sublist.toArray());
                sublist = new LinkedList();
            } else
                sublist.add(minusgroupsstring[i]);
        
        list.add(sublist.toArray());
        
        return list.toArray();
    }
    
    /**
     * Parentheses are nested before this split, so a | inside a group stays with that group.
     */
    private Object[] separateOrGroups(Object[] orgroupsstring) {
        LinkedList list = new LinkedList();
        LinkedList sublist = new LinkedList();
        for(int i = 0; i < orgroupsstring.length; i++)
            if (orgroupsstring[i].equals("|")) {
                list.add(sublist.toArray());
                sublist = new LinkedList();
            } else
                sublist.add(orgroupsstring[i]);
        
        list.add(sublist.toArray());
        
        return list.toArray();
    }
}
