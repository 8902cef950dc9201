/*
 * Matches a pattern node against the start of a string and returns the matched prefix as an
 * RETree, or null when nothing matches. Each node has a left side and a right side, each an RE
 * pattern or another node, and a mode byte that chooses how they combine. evaluate dispatches on
 * the kind of side, and subclasses can add more kinds.
 */
package Parser;

import RegularExpression.RE;

import java.util.LinkedList;

public class REProcessor {
    // Parse types
    protected static final byte ANDNOT = 0;
    protected static final byte OR = 1;
    protected static final byte FOLLOW = 2;
    protected static final byte STAR = 3;
    protected static final byte PLUS = 4;
    protected static final byte MAYBE = 5;
    
    private boolean caseSensitive = true;
    private Object left;
    private Object right;
    /**
     * One of the parse types; with the no-argument constructor it stays 0 (ANDNOT) and both sides
     * are null, so such a node never matches.
     */
    private byte mode;
    
    public REProcessor() {
    }
    
    public REProcessor(Object left, Object right, byte mode) {
        this.left = left;
        this.right = right;
        this.mode = mode;
    }
    
    public RETree beginningMatches(String str) throws Exception {
        if (mode == ANDNOT || mode == OR) {
            if (left == null || right == null) return null;
            if (mode == ANDNOT) {
                RETree leftresult = evaluate(left, str), rightresult;
                if (leftresult == null) return null;
                // The right side sees only the text the left matched, so its result is never
                // longer, and the left match is dropped only when the right covers all of it. If
                // left matches abc and right matches ab, abc is kept.
                rightresult = evaluate(right, str.substring(0, leftresult.size()));
                if (rightresult != null && leftresult.size() <= rightresult.size())
                    return null;
                return leftresult;
            } else if (mode == OR) {
                // Both sides try the same text; the longer match wins and a tie goes to the right
                // side.
                RETree leftresult = evaluate(left, str), rightresult = evaluate(right, str);
                if (leftresult == null && rightresult == null) return null;
                else if (leftresult == null) return rightresult;
                else if (rightresult == null) return leftresult;
                else if (leftresult.size() > rightresult.size()) return leftresult;
                else return rightresult;
            }
        } else if (mode == FOLLOW) {
            if (left == null) return null;
            if (right == null) {
                return evaluate(left, str);
            }
            RETree lefttree, righttree;
            lefttree = evaluate(left, str);
            if (lefttree != null) {
                // The right side continues where the left match ended.
                righttree = evaluate(right, str.substring(lefttree.size()));
                if (righttree != null) {
                    RETree returntree = new RETree();
                    returntree.branches = new LinkedList();
                    
                    // An untyped list result is spliced in branch by branch so sequences stay
                    // flat, while a typed result or plain text stays one child.
                    if (lefttree.type != null || lefttree.branches instanceof String)
                        ((LinkedList)returntree.branches).add(lefttree);
                    else if (lefttree.branches instanceof LinkedList)
                        for(int i = 0; i < ((LinkedList)lefttree.branches).size(); i++)
                            ((LinkedList)returntree.branches).add(((LinkedList)lefttree.branches).get(i));
                    
                    if (righttree.type != null || righttree.branches instanceof String)
                        ((LinkedList)returntree.branches).add(righttree);
                    else if (righttree.branches instanceof LinkedList)
                        for(int i = 0; i < ((LinkedList)righttree.branches).size(); i++)
                            ((LinkedList)returntree.branches).add(((LinkedList)righttree.branches).get(i));
                    
                    return returntree;
                } else return null;
            } else return null;
        } else if (mode == STAR) {
            if (left == null) return null;
            RETree leftresult, returntree = new RETree();
            returntree.branches = new LinkedList();
            // The loop repeats while the left side matches and always succeeds, giving an empty
            // list for zero matches. It stops at an empty match of the left side, which would not
            // advance i, keeping what was matched before; the same holds for PLUS.
            for(int i = 0; (leftresult = evaluate(left, str.substring(i))) != null && leftresult.size() > 0; i += leftresult.size())
                ((LinkedList)returntree.branches).add(leftresult);
            return returntree;
        } else if (mode == PLUS) {
            if (left == null) return null;
            RETree leftresult, returntree = new RETree();
            returntree.branches = new LinkedList();
            // At least one match is required; after that it repeats as STAR does.
            if ((leftresult = evaluate(left, str)) == null) return null;
            else ((LinkedList)returntree.branches).add(leftresult);
            for(int i = leftresult.size(); (leftresult = evaluate(left, str.substring(i))) != null && leftresult.size() > 0; i += leftresult.size())
                ((LinkedList)returntree.branches).add(leftresult);
            return returntree;
        } else if (mode == MAYBE) {
            if (left == null) return null;
            RETree leftresult = evaluate(left, str);
            // No match still succeeds with an empty leaf of size 0, so nothing is consumed.
            if (leftresult == null) return new RETree("", null);
            else return leftresult;
        }
        return null;
    }
    
    /**
     * A side that is neither an REProcessor nor an RE fails the cast, so subclasses must handle
     * other kinds first.
     */
    protected RETree evaluate(Object side, String str) throws Exception {
        RETree result = null;
        if (side instanceof REProcessor)
            result = ((REProcessor)side).beginningMatches(str);
        else {
            Object[] subresult = ((RE)side).beginningMatches(str);
            // The first entry is read as the match flag and the second as the length of the
            // matched prefix, which becomes the leaf text.
            if (((Boolean)subresult[0]).booleanValue()) {
                result = new RETree();
                result.branches = str.substring(0, ((Integer)subresult[1]).intValue());
            }
        }
        return result;
    }
}
